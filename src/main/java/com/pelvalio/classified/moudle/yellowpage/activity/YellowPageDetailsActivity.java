/*
 * Shows one company record fetched by the id passed in the "detail_id" extra. initViews finds the
 * views, wires the listeners, then calls loadDetail. The response handler in loadDetail drives the
 * LoadingLayout states and hands the JSON to bindData. bindData parses it into the shared
 * yellowPage field and fills the text views, the image banner and the page counter. The banner,
 * the title-bar menu and the click handlers all read that field later. Any child screen that
 * returns an Intent triggers a reload and sets this screen's result to RESULT_OK for its caller.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.publish.PublishDraft;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.baidumap.MapHelper;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.banner.Banner;
import com.pelvalio.classified.plugin.banner.BannerHelper;
import com.pelvalio.classified.database.ChatUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.widget.common.JustifyTextView;
import com.pelvalio.classified.widget.common.KeyValuePopupWindow;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as its own click handler for the locate text, the address row and the member row, and as
 * the retry listener of the LoadingLayout.
 */
public class YellowPageDetailsActivity extends BaseActivity implements View.OnClickListener, LoadingLayout.OnRetryListener {

    /**
     * Company id read from the launching Intent; sent as "id" in every detail request and used as
     * the key when the visit is recorded in the browse history.
     */
    private String detailId;

    private RelativeLayout bannerContainer;
    private Banner banner;
    private TextView pageIndicator;

    private LoadingLayout mLoadingLayout;
    private MainTitleBar mTitleBar;
    private TextView nameText;
    private TextView addressText;
    private TextView businessTypeText;
    private TextView contactText;
    private TextView remarkText;
    private TextView introText;
    private TextView scopeText;
    private TextView locateText;
    private LinearLayout memberLayout;
    private LinearLayout remarkLayout;
    private JustifyTextView descriptionText;
    private TextView titleTextView;

    /**
     * Parsed company record; null until the first successful response and replaced on each reload.
     */
    private PublishDraft yellowPage;
    /**
     * Title-bar popup entries; their order matters, since the popup handler maps position 0 to
     * action type 3 and position 1 to action type 2.
     */
    private List<KeyValueBean> menuItems;


    /**
     * Posts the id, a fixed vcollect flag of "1" and the logged-in user id (0 when no "loginId" is
     * stored) to the company detail endpoint. Runs at start-up, on pull-to-refresh, on retry and
     * after a child screen returns data.
     */
    private void loadDetail() {
        FormRequest request = httpClient.post();
        request.url(AppConfig.companyDetailUrl);
        PostRequest postRequest = (PostRequest) request;
        postRequest.addParam("id", detailId);
        postRequest.addParam("vcollect", "1");
        postRequest.addParam("uid", String.valueOf(prefs.getInt("loginId", 0)));
        postRequest.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onRequest(String url, boolean taskEnd) {
                        super.onRequest(url, taskEnd);
                        // Covers the page with the loading state while the request runs;
                        // onComplete removes it again.
                        mLoadingLayout.showLoading();
                    }

                    @Override
                    public void onData(JSONObject obj) {
                        // Clears any empty view left by an earlier failed load before the new data
                        // is bound.
                        mLoadingLayout.hideNullLayout();
                        bindData(obj);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        mLoadingLayout.hideLoading();
                    }

                    @Override
                    public void onInvalidToken() {
                        // With an expired token, opens the login screen under request code 201;
                        // when that screen returns an Intent, onActivityResult reloads the detail.
                        ActivityLauncher.startActivityForResult(YellowPageDetailsActivity.this, UserActivity.class, 201);
                    }

                    @Override
                    public void onApiError(JSONObject obj, String msg) {
                        super.onApiError(obj, msg);
                        // A server-side API error shows the empty view, while an HTTP or transport
                        // failure below shows the error view, whose retry calls onRetry.
                        mLoadingLayout.showNullView();
                    }


                    @Override
                    public void onError(int statusCode, String responseBody) {
                        super.onError(statusCode, responseBody);
                        mLoadingLayout.showError();
                    }
                });
    }

    /**
     * Must run after findViews, because every field used here is bound there.
     */
    private void bindListeners() {
        descriptionText.setTitleWidth(titleTextView);
        mLoadingLayout.setOnRefreshListener(this::loadDetail);

        // Banner taps open the full-screen preview at the tapped index; yellowPage is read at tap
        // time, so the preview uses the latest loaded images.
        banner.setOnBannerListener(index -> ImageUtils.previewImages(YellowPageDetailsActivity.this, yellowPage.getImages(), index));

        locateText.setOnClickListener(new SafeClickListener(this));
        findViewById(R.id.yellow_page_addr_layout).setOnClickListener(new SafeClickListener(this));
        memberLayout.setOnClickListener(new SafeClickListener(this));
        // Builds a new popup from the same menuItems list on each tap of the right title text.
        mTitleBar.setOnTitleTvRightOnClickListener(() -> {
            KeyValuePopupWindow popupWindow = new KeyValuePopupWindow(this, menuItems);
            popupWindow.setOnItemClick((parent, view, position, id) -> {
                // The menu can be opened before any detail has loaded; with no record there is
                // nothing to pass on, so the popup only closes.
                if (yellowPage == null) {
                    popupWindow.dismiss();
                    return;
                }
                switch (position) {
                    case 0: // 信息修改
                        // Both entries open the same screen with the record under the
                        // "yellow_page" extra and request code 0; only the action type set here (3
                        // versus 2) tells them apart.
                        yellowPage.setActionType(3);
                        ActivityLauncher.startActivityForResultWithExtra(this, YellowPageAddActivity.class, "yellow_page", yellowPage, 0);
                        popupWindow.dismiss();
                        break;
                    case 1: // 企业不存在
                        yellowPage.setActionType(2);
                        ActivityLauncher.startActivityForResultWithExtra(this, YellowPageAddActivity.class, "yellow_page", yellowPage, 0);
                        popupWindow.dismiss();
                        break;
                }
            });
            popupWindow.toggle(mTitleBar.getTitle_tv_right());
        });
    }

    @SuppressLint("SetTextI18n")
    private void bindData(JSONObject obj) {
        // Replaces the shared record, so every handler that runs after this sees the new instance.
        yellowPage = ResponseParser.parseCompany(obj);

        nameText.setText(yellowPage.getName());
        addressText.setText(yellowPage.getLocation().getAddress());
        businessTypeText.setText(yellowPage.getBusinessType());
        contactText.setText(yellowPage.getContact());
        // The introduction may be empty; in that case the view keeps whatever text it already
        // holds instead of being blanked.
        if (yellowPage.getIntroduce() != null && !yellowPage.getIntroduce().equals("")) // 可为空
            introText.setText(yellowPage.getIntroduce());
        scopeText.setText(yellowPage.getBusinessScope());

        // 备注
        if (yellowPage.getRemark() == null || yellowPage.getRemark().equals("") || yellowPage.getRemark().equals("0")) {
            // The remark row is hidden when the remark is null, empty or the string "0". Otherwise
            // the text is set and the row made visible again, which matters when a reload brings
            // back a remark.
            remarkLayout.setVisibility(View.GONE);
        } else {
            remarkText.setText(yellowPage.getRemark());
            remarkLayout.setVisibility(View.VISIBLE);
        }

        // With no images, the whole banner container is hidden and the banner is not set up.
        if (yellowPage.getImages().size() == 0) {
            bannerContainer.setVisibility(View.GONE);
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
            BannerHelper.setup(banner, 0, yellowPage.getImages(), R.drawable.placeholder_small, 5000, true);
        }
        // Starts the counter at the first image, e.g. "1/3" for three images.
        pageIndicator.setText("1/" + yellowPage.getImages().size());
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Maps the banner's page position to a 1-based counter. With 3 images, position 4
                // shows "1/3", position 0 shows "3/3", and positions 1 to 3 show as they are.
                if (position > yellowPage.getImages().size()) {
                    position = 1;
                }
                if (position == 0)
                    position = yellowPage.getImages().size();
                pageIndicator.setText(position + "/" + yellowPage.getImages().size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Adds this company to the local browse history under its name and id, with a fixed
        // category label.
        ChatUtils.recordHistory(this, yellowPage.getName(), detailId, "企业黄页");
    }

    @Override
    public void initViews() {
        // Order matters: views must be found before listeners are bound, and both must happen
        // before the request, whose callbacks use them.
        setContentView(R.layout.activity_yellow_page_details);
        findViews();
        bindListeners();
        loadDetail();
    }

    public void findViews() {
        // Read here, so findViews must run before loadDetail sends it.
        detailId = getIntent().getStringExtra("detail_id");
        bannerContainer = findViewById(R.id.banner_container);
        banner = findViewById(R.id.details_banner);
        pageIndicator = findViewById(R.id.page_indicator);
        ViewGroup.LayoutParams layoutParams = bannerContainer.getLayoutParams();
        // Gives the banner a 4:3 box based on the screen width. Multiplying before dividing keeps
        // integer precision: a 1080 px wide screen gives 3*1080/4 = 810 px.
        layoutParams.height = 3 * ToastUtil.getScreenWidth(this) / 4;
        bannerContainer.setLayoutParams(layoutParams);

        mLoadingLayout = findViewById(R.id.loading_layout);
        mTitleBar = findViewById(R.id.common_title_bar);
        nameText = findViewById(R.id.yellow_page_name);
        addressText = findViewById(R.id.yellow_page_addr);
        businessTypeText = findViewById(R.id.yellow_page_business_type);
        contactText = findViewById(R.id.yellow_page_contact);
        remarkText = findViewById(R.id.yellow_page_remark);

        introText = findViewById(R.id.yellow_page_introduce);
        scopeText = findViewById(R.id.yellow_page_business_scope);
        locateText = findViewById(R.id.yellow_page_locate_text);
        memberLayout = findViewById(R.id.member_layout);
        remarkLayout = findViewById(R.id.remark_layout);

        descriptionText = findViewById(R.id.company_description_text);
        titleTextView = findViewById(R.id.company_description_title);

        // The order of the two entries fixes which popup position each gets.
        menuItems = new ArrayList<>();
        KeyValueBean updateBean = new KeyValueBean();
        KeyValueBean delBean = new KeyValueBean();
        updateBean.setValue("信息修改　");
        delBean.setValue("企业不存在");
        updateBean.setFlag(R.drawable.icon_modify);
        delBean.setFlag(R.drawable.icon_delete);

        menuItems.add(updateBean);
        menuItems.add(delBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an Intent count, whatever the request code. For those, the
        // detail is reloaded and this screen reports RESULT_OK with its own launch Intent, so its
        // caller can refresh too.
        if (data == null)
            return;
        loadDetail();
        setResult(RESULT_OK, getIntent());
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yellow_page_locate_text:
                // Parses the stored latitude and longitude strings with Double.valueOf and passes
                // them, with the displayed address, to the map helper's navigation chooser.
                // Non-numeric strings make Double.valueOf throw.
                MapHelper.navigateTo(this, new ChoiceDialog.Builder(this), alertBuilder, Double.valueOf(yellowPage.getLocation().getLat()), Double.valueOf(yellowPage.getLocation().getLng()), addressText.getText().toString());
                break;
            case R.id.yellow_page_addr_layout:
                // Copies the record's info onto its location before opening the map, so the map
                // screen gets both from one object.
                yellowPage.getLocation().setInfo(yellowPage.getInfo());
                MapHelper.showMap(this, yellowPage.getLocation());
                break;
            case R.id.member_layout:
                // Opens member management, passing this company's id under "comp_id", the extra
                // that screen reads for its requests and for adding members.
                ActivityLauncher.startActivityWithExtra(this, YellowPageMemberManageActivity.class, "comp_id", yellowPage.getId());
                break;
        }
    }

    @Override
    public void onRetry() {
        // Retry from the error view repeats the same detail request.
        loadDetail();
    }
}
