/*
 * Launch screen: it drops a duplicate launcher start and fires two requests, one that imports
 * certificates and one that caches the launch-screen banner URL. It then shows the logo and, on
 * first launch, a privacy dialog before navigating. Navigation checks the session, preloads data
 * and writes preference flags, then after a delay opens the guide page, an advert page or the main
 * screen. Each delayed jump goes through the shared handler, which onDestroy empties so none fire
 * after the activity is gone.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.content.Intent;
import android.os.Handler;
import android.widget.ImageView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.dialog.PrivacyDialog;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.home.activity.MainActivity;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页
 */
public class SplashActivity extends BaseActivity {

    private KeyValueDao keyValueDao;
    private ImageView imageView;
    private final Handler handler = new Handler();

    @Override
    public void initViews() {
        ToastUtil.setStatusBarTransparent(this, true);
        // When this activity is not the task root but was started by a launcher MAIN intent, a
        // task already exists and is being brought forward from the launcher icon, so this extra
        // copy closes itself instead of restarting the startup flow.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();

            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.activity_splash);

        // The response only feeds ResponseParser.importCertificates, and the invalid-token
        // callback is overridden to do nothing.
        FormRequest certRequest = (FormRequest) httpClient.newRequest();
        certRequest.url(AppConfig.sslConfigUrl);
        certRequest.execute(new BaseResponseHandler(this) {

            @Override
            public void onData(JSONObject response) {
                ResponseParser.importCertificates(SplashActivity.this, response);
            }

            @Override
            public void onInvalidToken() {
            }
        });

        FormRequest fRequest = (FormRequest) httpClient.newRequest();
        fRequest.url(AppConfig.bannerListUrl);
        fRequest.addParam("position", "LaunchScreen");
        fRequest.execute(new BaseResponseHandler(this) {

            @Override
            public void onData(JSONObject response) {
                try {
                    JSONArray rows = response.getJSONArray("Rows");
                    // An empty Rows array clears the cached URL, so later launches skip the
                    // advert. Otherwise only the first row is used, and a blank img_url leaves any
                    // earlier cache untouched; the lifetime passed is 7 * 24 * 3600 = 604800.
                    if (rows.length() == 0) {
                        /** cache null */
                        appHelper.removeCache("LaunchScreen");
                    } else {
                        JSONObject bannerData = rows.getJSONObject(0);
                        String ImgUrl = bannerData.optString("img_url");
                        if (!ImgUrl.equals("")) {
                            /** cache the banner image url */
                            appHelper.putCache("LaunchScreen", ImgUrl, 7 * 24 * 3600);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInvalidToken() {
            }
        });

        findViews();
        checkFirstLaunch();
    }

    /**
     * The logo is loaded before branching, so it is already shown when the privacy dialog appears.
     * A launchCount of 0 marks the first run, and the dialog's callback continues to navigateNext
     * whatever result it passes.
     */
    private void checkFirstLaunch() {
        ToastUtil.loadImage(this, imageView);
        int launchCount = prefs.getInt("launchCount", 0);
        if (launchCount == 0) {
            // 第一次启动，显示声明对话框
            PrivacyDialog privacyDialog = new PrivacyDialog(this, result -> {
                navigateNext();
            });
            privacyDialog.show();
        } else {
            // 非第一次启动，直接执行后续逻辑
            navigateNext();
        }
    }

    private void navigateNext() {
        userSession.checkSession(false, this, null);
        appData.preload();

        prefsEditor.putBoolean("isUpdate", true);
        prefsEditor.remove("isShowLocation");

        // commit writes synchronously, so the flags are stored before the next screen starts.
        prefsEditor.commit();

        // Only the main-screen path forwards this notification extra; the guide and advert paths
        // drop it.
        ChatBox chat = (ChatBox) getIntent().getSerializableExtra("notification");
        if (ResponseParser.shouldShowGuide(SplashActivity.this, keyValueDao)) {
            handler.postDelayed(() -> {
                ActivityLauncher.startActivity(SplashActivity.this, GuidePageActivity.class);
                finish();
            }, 3000);
            //引导页
        } else {
            String LaunchScreen = appHelper.getCache("LaunchScreen");
            // A cached banner URL picks the advert path with a 1000 ms delay, with null and ""
            // both counting as absent; without a URL the main screen opens after 3000 ms with the
            // notification. The cache read is whatever is stored when this runs, which may predate
            // the banner request above.
            if (LaunchScreen == null || LaunchScreen.equals("")) {
                //跳转首页
                handler.postDelayed(() -> {
                    ActivityLauncher.startActivityWithExtra(SplashActivity.this, MainActivity.class, "notification", chat);
                    finish();
                }, 3000);
            } else {
                //广告页
                handler.postDelayed(() -> {
                    ActivityLauncher.startActivity(SplashActivity.this, AdvertActivity.class);
                    finish();
                }, 1000);
            }
        }
    }

    /**
     * 控件绑定
     */

    public void findViews() {
        keyValueDao = new KeyValueDao(this);
        imageView = findViewById(R.id.logoIv);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending callback and message, cancelling any delayed
        // navigation.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
