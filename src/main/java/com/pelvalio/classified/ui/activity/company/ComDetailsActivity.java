/*
 * Shows one company's detail page, chosen by the "detail_id" extra: name, size, description,
 * contact, phone, address, distance from the user, favourite state and a photo banner. loadDetail
 * requests the detail and maps each callback status onto the LoadingLayout. On a successful body,
 * fillData parses it into fields and views, and only then are the click listeners attached. The
 * fields filled there (coordinates, address, city, phone, name, collected) are shared state that
 * onClick later reads for correction, calling, map display, favouriting and navigation. A refresh
 * from the loading layout reruns loadDetail.
 */
package com.pelvalio.classified.ui.activity.company;

import androidx.viewpager.widget.ViewPager;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.plugin.baidumap.CityHelper;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.database.AnalyticsHelper;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.bean.common.Location;
import com.pelvalio.classified.plugin.baidumap.BaiduLocator;
import com.pelvalio.classified.plugin.banner.Banner;
import com.pelvalio.classified.plugin.banner.listener.BannerClickListener;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.plugin.banner.BannerHelper;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业详情
 */

public class ComDetailsActivity extends BaseActivity implements View.OnClickListener, LoadingLayout.OnRefreshListener {
    private LinearLayout rootView, errorLayout, favLayout;
    private TextView contactLabel, summaryView, nameView, sizeView, addressView, contactView, contentView, distanceView, pageIndicator;
    private RelativeLayout bannerLayout, callLayout;
    private ImageView mapButton, favIcon;
    /**
     * Set by fillData from the last loaded response and read by the click handlers; address keeps
     * its previous value when the response has a null "addr".
     */
    private String detailId, phone, companyName, companySize, contact, content, imageUrl, address, cityId, cityName, province;
    private List<ImageBean> previewBeans, bannerImages;
    private Banner banner;
    /**
     * Current favourite state. fillData sets it from "Extend.is_collect", and the favourite
     * callbacks flip it only after a successful server reply.
     */
    private boolean collected;
    private LoadingLayout loadingLayout;
    /**
     * latitude and longitude are the company's position; myLatitude and myLongitude are the
     * user's, parsed from saved preferences and left unchanged when that parse fails.
     */
    private double latitude, longitude, myLatitude, myLongitude;

    @Override
    public void initView() {
        activityName = "ComDetailsActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_com_details);
        bindViews();
        detailId = getIntent().getStringExtra("detail_id");
        // Read here for the initial state; the favourite click reads it again because the user may
        // have logged in from LoginActivity in the meantime.
        loginToken = preferences.getString("token", "");

        loadDetail();
    }

    private void loadDetail() {
        // The callback handles each status in its own case, so every stage of the request only
        // updates the loading layout for that stage.
        CircleApi.getDetail(true, detailId, AppConfig.baseUrl + "v2/enterprise/detail?", new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        // A body whose "Success" is false shows the empty-info view and leaves the
                        // views and listeners untouched.
                        if (isResponseError(String.valueOf(result.getMessage()))) {
                            loadingLayout.showNullInfo();
                        } else {
                            loadingLayout.hideLoadingView();
                            fillData(String.valueOf(result.getMessage()));
                            // Listeners are attached only after a successful fill, so before that,
                            // taps on the call, map, favourite and correction views do nothing. On
                            // a refresh this sets the same listener again.
                            setListeners();
                        }
                        break;
                    case Error:
                        loadingLayout.showConnectFail();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                }
            }
        });
    }

    /**
     * Returns true only when the body parses and "Success" is false. A body that is not JSON or
     * lacks "Success" throws, is logged and counts as not an error, so callers go on to parse it.
     */
    private boolean isResponseError(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (!json.getBoolean("Success")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @SuppressWarnings("ResourceType")
    public void bindViews() {
        bannerLayout = (RelativeLayout) findView(R.id.bannerLayout);
        rootView = (LinearLayout) findView(R.id.com_root_view);
        contactLabel = (TextView) findView(R.id.tv_contact);
        summaryView = (TextView) findView(R.id.tv_summary);
        errorLayout = (LinearLayout) findView(R.id.ll_error);
        nameView = (TextView) findView(R.id.com_name);
        sizeView = (TextView) findView(R.id.com_size);
        addressView = (TextView) findView(R.id.com_address);
        contactView = (TextView) findView(R.id.comContact);
        contentView = (TextView) findView(R.id.comContent);
        mapButton = (ImageView) findView(R.id.imageViewB);
        distanceView = (TextView) findView(R.id.com_distance);
        callLayout = (RelativeLayout) findView(R.id.com_call);
        favLayout = (LinearLayout) findView(R.id.fav);
        previewBeans = new ArrayList<>();
        bannerImages = new ArrayList<>();
        banner = (Banner) findView(R.id.comBanner);
        pageIndicator = (TextView) findView(R.id.tv_bannerPage);
        favIcon = (ImageView) findView(R.id.iv_fav);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        loadingLayout.setOnRefreshListener(this);

        banner.setOnBannerClickListener(new BannerClickListener() {
            @Override
            public void onBannerClick(int pos) {
                // pos indexes previewBeans, which fillData fills in step with the banner list, so
                // both share positions.
                ImagePicker.previewImages(ComDetailsActivity.this, previewBeans, pos);
            }
        });


        ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
        // Gives the banner a 4:3 shape: on a screen 1080 px wide the height becomes 810 px. The
        // multiplication happens before the integer division.
        params.height = ToastUtil.getScreenWidth(this) * 3 / 4;
        bannerLayout.setLayoutParams(params);

    }

    @Override
    public void onRefresh() {
        loadDetail();
    }

    private void setListeners() {
        errorLayout.setOnClickListener(this);
        callLayout.setOnClickListener(this);
        mapButton.setOnClickListener(this);
        rootView.setOnClickListener(this);
        favLayout.setOnClickListener(this);
        loadingLayout.setOnRefreshListener(this);
    }

    private void fillData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);

            JSONObject jsonObjectData = jsonObject.getJSONObject("Data");
            companyName = jsonObjectData.getString("comp_name");
            nameView.setText(companyName);


            // getJSONObject throws when "comp_size" is missing or not an object, which skips the
            // rest of fillData. An empty "subcate_title" hides the size but keeps its space, since
            // the view is set INVISIBLE rather than GONE.
            companySize = jsonObjectData.getJSONObject("comp_size").optString("subcate_title");
            if (companySize.equals("")) {
                sizeView.setVisibility(View.INVISIBLE);
            } else {
                sizeView.setVisibility(View.VISIBLE);
                sizeView.setText(companySize);
            }

            content = jsonObjectData.optString("content");
            // The content is rendered as HTML; an empty content hides the summary heading.
            contentView.setText(Html.fromHtml(content));
            if(content.equals(""))
            {
                summaryView.setVisibility(View.GONE);
            }

            contact = jsonObjectData.optString("contact");
            contactView.setText(contact);
            if(contact.equals("")) {
                contactLabel.setVisibility(View.GONE);
            }

            phone = jsonObjectData.optString("phone");
            // The call row is hidden when there is no phone, so the call dialog is reachable only
            // with a number.
            if(phone.equals(""))
            {
                callLayout.setVisibility(View.GONE);
            }else
            {
                callLayout.setVisibility(View.VISIBLE);
            }
            JSONObject jsonObjectAddress = jsonObjectData.getJSONObject("areas");
            if (!jsonObjectAddress.isNull("addr")) {
                address = jsonObjectAddress.getString("addr");
            }
            addressView.setText(address);

            province = jsonObjectAddress.optString("province");
            cityId = jsonObjectAddress.optString("city");
            cityName = jsonObjectAddress.optString("city_name");

            // A missing "location" object throws and skips distance, favourite state and banner; a
            // missing "lat" or "lng" makes optDouble return NaN.
            JSONObject jsonObjectLocation = jsonObjectAddress.getJSONObject("location");
            latitude = jsonObjectLocation.optDouble("lat");
            longitude = jsonObjectLocation.optDouble("lng");

            try {
                // Empty saved strings throw NumberFormatException, which leaves the distance text
                // as it was. The first parse can succeed and the second fail, in which case only
                // myLatitude is updated.
                myLatitude = Double.parseDouble(preferences.getString("locationLatitude", ""));
                myLongitude = Double.parseDouble(preferences.getString("locationLongitude", ""));
                double distance = DistanceUtil.getDistance(new LatLng(myLatitude, myLongitude), new LatLng(latitude, longitude));
                // Above 3000 m the distance shows truncated whole kilometres, so 4700.8 m gives
                // "4km". At or below 3000 m it shows whole metres, so 2999.9 m gives "2999m".
                if (distance > 3000) {
                    distanceView.setText((int) (distance / 1000) + "km");
                } else {
                    distanceView.setText((int) distance + "m");
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Without "Extend", collected keeps its previous value, which is false on the first
            // load.
            if (!jsonObject.isNull("Extend")) {
                JSONObject extendObject = jsonObject.getJSONObject("Extend");
                collected = extendObject.optBoolean("is_collect");
            }

            if (collected) {
                favIcon.setImageResource(R.drawable.dts_fav_1);
            } else {
                favIcon.setImageResource(R.drawable.dts_fav);
            }

            // Both lists are cleared first so a refresh does not append duplicates.
            previewBeans.clear();
            bannerImages.clear();
            if (!jsonObjectData.isNull("albums")) {
                JSONArray jsonArray = jsonObjectData.getJSONArray("albums");
                // A null "albums" leaves the banner layout's visibility unchanged; an empty array
                // hides it.
                if (jsonArray.length() == 0) {
                    bannerLayout.setVisibility(View.GONE);
                } else {
                    bannerLayout.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        imageUrl = jsonArray.getJSONObject(i).optString("img");
                        // Entries with an empty "img" are skipped in both lists, which keeps the
                        // two lists the same length. The preview bean carries the raw URL plus the
                        // "_640_480" size; the banner bean carries the URL that getSizedUrl
                        // returns for that size.
                        if (!imageUrl.equals("")) {
                            ImageBean imageBean = new ImageBean();
                            imageBean.setUploadUrl(imageUrl);
                            imageBean.setImageSize("_640_480");
                            previewBeans.add(imageBean);

                            ImageBean imageTemp = new ImageBean();
                            imageTemp.setUploadUrl(ImagePicker.getSizedUrl(imageUrl, "_640_480"));
                            imageTemp.setState(0);
                            bannerImages.add(imageTemp);
                        }
                    }
                }
            }
            BannerHelper.setBannerImages(banner, bannerImages, R.drawable.noimg3x4);//设置轮播图片
            AnalyticsHelper.record(this, companyName, detailId, "企业黄页");
            pageIndicator.setText("1/" + bannerImages.size());
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Positions are treated as shifted by one, with an extra page at each end. For
                    // 3 images, position 0 shows "3/3", positions 1 to 3 show themselves, and
                    // position 4 shows "1/3".
                    if (position > bannerImages.size()) {
                        position = 1;
                    }
                    int pos = position;
                    if (position == 0) {
                        pos = bannerImages.size();
                    }
                    pageIndicator.setText(pos + "/" + bannerImages.size());
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_error:
                // Hands the loaded position and address details, together with the id, name and
                // phone, to the correction dialog.
                Location location = new Location();
                location.setLat(latitude);
                location.setLng(longitude);
                location.setAddr(address);
                location.setCityName(cityName);
                location.setCityId(cityId);
                location.setProvince(province);
                dialogManager.showCorrectionDialog(this, detailId, location, companyName,phone);
                break;
            case R.id.com_call:
                dialogManager.showCallDialog(this,phone, null);
                break;

            case R.id.com_root_view:
                // Opens the company's location using the loaded coordinates, address and name.
                CityHelper.openLocation(this, latitude, longitude, address, companyName);
                break;

            case R.id.fav:
                loginToken = preferences.getString("token", "");
                if (loginToken.equals("")) {
                    ActivityNavigator.startActivity(this, LoginActivity.class);
                } else {
                    // Blocks repeat taps until the server replies. Both callbacks re-enable it
                    // once the request ends, whatever its outcome.
                    favLayout.setClickable(false);
                    // The request depends on the current state: cancelCollect when collected,
                    // addCollect otherwise. On OK, the state, toast and icon change only if the
                    // body does not report "Success" as false.
                    if (collected) {
                        ResultCallback callback = new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                switch (result.getStatus()) {
                                    case OK:
                                        favLayout.setClickable(true);
                                        if (!isResponseError(String.valueOf(result.getMessage()))) {
                                            collected = false;
                                            ToastUtil.showToast(ComDetailsActivity.this, "已取消", 1000L);
                                            favIcon.setImageResource(R.drawable.dts_fav);
                                        }
                                        break;
                                    case Error:
                                    case Finish:
                                        favLayout.setClickable(true);
                                        break;
                                }
                            }
                        };
                        CircleApi.cancelCollect(loginToken, "enterprise", detailId, this, callback);
                    } else {
                        ResultCallback callback = new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                switch (result.getStatus()) {
                                    case OK:
                                        favLayout.setClickable(true);
                                        if (!isResponseError(String.valueOf(result.getMessage()))) {
                                            collected = true;
                                            ToastUtil.showToast(ComDetailsActivity.this, "已收藏", 1000L);
                                            favIcon.setImageResource(R.drawable.dts_fav_1);
                                        }
                                        break;
                                    case Error:
                                    case Finish:
                                        favLayout.setClickable(true);
                                        break;
                                }
                            }
                        };
                        CircleApi.addCollect(loginToken, "enterprise", detailId, this, callback);
                    }
                }
                break;

            case R.id.imageViewB:
                // Built at tap time from the user's coordinates, while the company's coordinates
                // and address are read when the user confirms.
                final  String latLngText=myLatitude + "," +
                        myLongitude;
                // With both packages installed, a chooser dialog is shown. With only one
                // installed, a confirm dialog opens that app's route URI from the user to the
                // company. With neither installed, a toast says no map app is available.
                if (BaiduLocator.isAppInstalled("com.baidu.BaiduMap") && BaiduLocator.isAppInstalled("com.autonavi.minimap"))
                {
                    dialogManager.showNavigationDialog(this,String.valueOf(myLatitude),String.valueOf(myLongitude), String.valueOf(latitude), String.valueOf(longitude), address);
                }
                else if (BaiduLocator.isAppInstalled("com.baidu.BaiduMap")) {
                    messageDialog = new ConfirmDialog(ComDetailsActivity.this, true, "确定开始导航吗？", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The origin name comes from the saved "locationAddr" preference; the
                            // destination name is URI-encoded with Uri.encode.
                            String url = "baidumap://map/direction?origin=latlng:" + latLngText + "|name:" + preferences.getString("locationAddr", "") + // 起点名称
                                    "&destination=latlng:" +latitude + "," +
                                    longitude + "|name:" + Uri.encode(address);
                            BaiduLocator.openUri(ComDetailsActivity.this, url);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    messageDialog.show();
                }
                else if (BaiduLocator.isAppInstalled("com.autonavi.minimap"))
                {
                    messageDialog = new ConfirmDialog(ComDetailsActivity.this, true, "确定开始导航吗？", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // The route URI starts at the user's position, named "我的位置", and ends
                            // at the company's coordinates; dev, m and t are passed as fixed
                            // values.
                            String route = "androidamap://route?sourceApplication=softname" + "&slat=" + // 起点纬度
                                    myLatitude + "&slon=" + // 起点经度
                                    myLongitude + "&sname=我的位置"
                                    + "&dlat=" + // 终点纬度
                                    latitude + "&dlon=" + // 终点经度
                                    longitude + "&dev=" +
                                    0 + "&m=" +
                                    0 + "&t=" +
                                    1;
                            BaiduLocator.openUri(ComDetailsActivity.this, route);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    messageDialog.show();
                }
                else {
                    ToastUtil.showToast(this,"您未安装任何地图无法导航",1000L);
                }
                break;
        }
    }
}
