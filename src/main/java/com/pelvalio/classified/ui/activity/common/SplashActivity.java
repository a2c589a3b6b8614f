/*
 * Shows the launch screen, then routes the user to the guide pages, the main screen or an advert
 * screen. initListeners starts an advert fetch whose images are downloaded with dataHelper, opens
 * a detail page when launched from a "vdetail" link, loads the saved token and city, and asks for
 * fine location. The permission callback and onPermissionsDenied both call navigateNext. It posts
 * one delayed task on the shared handler, which syncs city and user info, starts the next screen
 * and finishes this one. onDestroy drops any task still pending.
 */
package com.pelvalio.classified.ui.activity.common;

import android.Manifest;
import android.net.Uri;
import android.os.Handler;
import android.view.WindowManager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.plugin.baidumap.CityHelper;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.database.DataCache;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.json.NetworkUtil;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.plugin.baidumap.BaiduLocator;
import com.pelvalio.classified.ui.activity.company.ComDetailsActivity;
import com.pelvalio.classified.ui.activity.info.JobWantedDetailsActivity;
import com.pelvalio.classified.ui.activity.info.NewsActivity;
import com.pelvalio.classified.ui.activity.info.SupplyDetailsActivity;
import com.pelvalio.classified.ui.activity.info.WantedBuyDetailsActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitmentDetailsActivity;
import com.pelvalio.classified.ui.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 闪屏页
 */

public class SplashActivity extends BaseActivity {
    /**
     * Read from preferences in initData and read again in syncLocation, since a location fix
     * obtained after start-up may have changed the saved value.
     */
    private String cityCode;
    private DataCache cache;
    /**
     * Created with the activity on the main thread, so the delayed navigation tasks run on the UI
     * thread and can all be cancelled together in onDestroy.
     */
    private final Handler handler = new Handler();

    @Override
    public void initView() {
        activityName = "SplashActivity";
    }

    @Override
    public void initListeners() {
        // The request runs on its own; navigation does not wait for it to finish.
        CircleApi.getAdverts(null, "", "LaunchScreen", new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                if (result.getStatus().equals(Status.OK)) {
                    try {
                        // The body must be an object holding a "Rows" array; a malformed body or a
                        // missing "Rows" throws JSONException and nothing is downloaded.
                        JSONArray jsonArrays = new JSONObject(result.getMessage().toString()).getJSONArray("Rows");
                        for (int i = 0; i < jsonArrays.length(); i++) {
                            String imgurl = jsonArrays.getJSONObject(i).optString("img_url");
                            // Rows with a missing or empty "img_url" are skipped.
                            if (!imgurl.isEmpty()) {
                                // The file name and extension are cut from the URL. For
                                // ".../pic/banner01.jpg" the name is "banner01" and the extension
                                // is ".jpg"; a last segment without a dot has no extension.
                                int dot = imgurl.lastIndexOf(".") > imgurl.lastIndexOf("/") ? imgurl.lastIndexOf(".") : imgurl.length();
                                ImagePicker.downloadImage(SplashActivity.this, imgurl, imgurl.substring(imgurl.lastIndexOf("/") + 1, dot), imgurl.substring(dot).trim(), dataHelper);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_appstart);

        // A data URI is present only when the activity is started from a link. The host must be
        // "vdetail" and the last path segment picks the detail screen, with the "id" query
        // parameter passed on as "detail_id". For example, a path ending in "/news?id=42" opens
        // NewsActivity with detail_id "42", and an unknown segment opens nothing. The splash flow
        // below continues in every case.
        Uri uri = this.getIntent().getData();
        if (uri != null) {
            String detail_id = uri.getQueryParameter("id");
            String controller = uri.getLastPathSegment();
            if (uri.getHost().equals("vdetail") && controller != null) {
                switch (controller) {
                    case "sale":
                        ActivityNavigator.startActivity(this, SupplyDetailsActivity.class, "detail_id", detail_id);
                        break;
                    case "buy":
                        ActivityNavigator.startActivity(this, WantedBuyDetailsActivity.class, "detail_id", detail_id);
                        break;
                    case "recruit":
                        ActivityNavigator.startActivity(this, RecruitmentDetailsActivity.class, "detail_id", detail_id);
                        break;
                    case "jobwant":
                        ActivityNavigator.startActivity(this, JobWantedDetailsActivity.class, "detail_id", detail_id);
                        break;
                    case "news":
                        ActivityNavigator.startActivity(this, NewsActivity.class, "detail_id", detail_id);
                        break;
                    case "enterpriseArticle":
                        ActivityNavigator.startActivity(this, ComDetailsActivity.class, "detail_id", detail_id);
                        break;
                }
            }
        }
        // Must run before navigation, because needGuide reads cache and syncLocation reads
        // loginToken.
        initData();
        // The location result is used only to show a failure toast; navigateNext is called right
        // after startLocation, not from its callback.
        requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                BaiduLocator.startLocation(SplashActivity.this, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        if (result.getStatus().equals(Status.Error)) {
                            ToastUtil.showToast(SplashActivity.this,"定位失败",1500L);
                        }
                    }
                });
                navigateNext();
            }
        });
    }
    public void initData() {
        loginToken = preferences.getString("token", "");
        cityCode = preferences.getString("locationCityCode", "");
        cache = new DataCache(this);
    }

    // 同步定位城市与用户信息
    private void syncLocation() {
        cityCode = preferences.getString("locationCityCode", "");
        // Runs inside the delayed task just before the next screen starts, so it uses whatever
        // city code location has saved by then.
        CityHelper.syncCity(this, preferencesEditor, cityCode);
        userSession.syncUserInfo(this, loginToken, preferences, preferencesEditor, dataHelper);
    }

    @Override
    public void onPermissionsDenied() {
        super.onPermissionsDenied();
        ToastUtil.showToast(this,"未开启权限，定位失败",1500L);
        navigateNext();
    }
    private void navigateNext()
    {
        // There are three routes. Guide pages open after 3000 ms when needGuide is true. Otherwise
        // the main screen opens after 3000 ms when dataHelper has nothing under "LaunchScreen", or
        // the advert screen after 1000 ms when it has an entry. Each task syncs first, then
        // finishes this activity so Back does not return to the splash.
        if (needGuide()) {
            // 启动引导页
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                            syncLocation();
                            ActivityNavigator.startActivity(SplashActivity.this, GuidePageActivity.class);
                            SplashActivity.this.finish();

                }
            }, 3000);

        } else {
            if(dataHelper.get("LaunchScreen")==null) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            syncLocation();
                            ActivityNavigator.startActivity(SplashActivity.this, MainActivity.class);
                            SplashActivity.this.finish();
                    }
                }, 3000);
            }else
            {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        syncLocation();
                        ActivityNavigator.startActivity(SplashActivity.this, AdvertActivity.class);
                        SplashActivity.this.finish();

                    }
                }, 1000);
            }
        }
    }
    /**
     * True only in guide mode and when either no "GUIDE_ID" entry is cached or the cached one has
     * a different "version" from the installed version code or a false "has_looked". For example,
     * a cached {"version":5,"has_looked":true} with version code 6 gives true. A cached entry that
     * lacks a key or is not valid JSON throws and yields false.
     */
    private boolean needGuide() {
        boolean flag = false;
        try {
            if (MyApplication.getInstance().isGuide()) {
                String json = cache.getAsString("GUIDE_ID");
                if (json != null) {
                    JSONObject object = new JSONObject(json);
                    int version = object.getInt("version");
                    boolean has_looked = object.getBoolean("has_looked");
                    if (version != NetworkUtil.getVersionCode(this) || !has_looked) {
                        flag = true;
                    }
                } else {
                    flag = true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every callback and message, so a pending navigation task cannot
        // start a screen after this activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
