/*
 * Shows the user's account page: a logged-out prompt, or the user's avatar, name, masked mobile,
 * balance, points and two count badges, plus a grid of shortcuts to account screens. createView
 * binds views and listeners, then calls loadIfReady, which picks the layout by whether a stored
 * token is empty and, when logged in, fetches figures through loadAccountInfo. Pull-to-refresh
 * goes through scheduleAccountLoad, and onScrollChanged allows it only while the scroll view is at
 * the top. onResume reloads on later resumes, and most shortcuts send users with an empty token to
 * UserActivity.
 */
package com.pelvalio.classified.home.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.LazyFragment;
import com.pelvalio.classified.moudle.forum.activity.ForumPersonActivity;
import com.pelvalio.classified.moudle.info.activity.MyPublishActivity;
import com.pelvalio.classified.moudle.mall.activity.MallOrderListActivity;
import com.pelvalio.classified.moudle.mall.activity.TakeDeliveryAddressActivity;
import com.pelvalio.classified.moudle.other.activity.CheckListActivity;
import com.pelvalio.classified.moudle.other.activity.SetUpActivity;
import com.pelvalio.classified.moudle.point.activity.PointMainActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitMainActivity;
import com.pelvalio.classified.moudle.service.activity.WalletMainActivity;
import com.pelvalio.classified.moudle.talent.activity.MyResumeListActivity;
import com.pelvalio.classified.moudle.user.activity.EditMaterialsActivity;
import com.pelvalio.classified.moudle.user.activity.HistoryActivity;
import com.pelvalio.classified.moudle.user.activity.MyCommentActivity;
import com.pelvalio.classified.moudle.user.activity.RecommendZxingActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.Objects;

import org.json.JSONObject;

/**
 * Acts as its own click and scroll listener, so every shortcut view routes into the single onClick
 * switch and the scroll view's observer calls onScrollChanged.
 */
public class MineFragment extends LazyFragment implements View.OnClickListener, ViewTreeObserver.OnScrollChangedListener {

    private LinearLayout loginLayout, userInfoLayout, walletLayout, publishLayout, checkLayout, forumLayout, historyLayout, commentLayout;
    private LinearLayout pointLayout, qrCodeLayout, addressLayout, serviceLayout, orderLayout, recruitLayout, resumeLayout;
    private TextView nicknameText, mobileText, pointsText, balanceText, unreadBadge, couponBadge;
    private ImageView avatarView, settingsView;
    private FrameLayout pointFrame;
    /**
     * Set to true by bindViews so that the onResume right after createView skips a second
     * loadIfReady; onResume clears it, so every later resume reloads.
     */
    private boolean viewsBound;
    private ScrollView scrollView;
    private SwipeRefreshLayout refreshLayout;
    private View statusBarSpacer;

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated before bindViews because every findView call below searches
        // rootView.
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        // Views must be bound first: initListeners and loadIfReady both touch refreshLayout,
        // scrollView and the text views.
        bindViews();
        initListeners();
        loadIfReady();
        return rootView;
    }

    private void initListeners() {
        // Refresh pulls go through scheduleAccountLoad rather than loadAccountInfo, so a
        // logged-out pull just stops the spinner.
        refreshLayout.setOnRefreshListener(() -> scheduleAccountLoad());
        refreshLayout.setColorSchemeResources(R.color.text_on_top);
        // Registered here and removed in onDestroyView; between the two, each scroll calls
        // onScrollChanged.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this);
        // Sizes the spacer to the status bar height so content starts below it; requireNonNull
        // throws if the fragment has no activity at this point.
        statusBarSpacer.setLayoutParams(
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ToastUtil.getStatusBarHeight(Objects.requireNonNull(getActivity())))
        );
    }

    /**
     * Left empty because loading is driven by createView and onResume, not this inherited hook.
     */
    @Override
    protected void loadData() {
        // no-op
    }

    @Override
    protected void onInvisible() {
        // no-op
    }

    @Override
    public void onDestroyView() {
        // Removed before super.onDestroyView so the observer stops calling onScrollChanged once
        // this fragment's views are torn down.
        scrollView.getViewTreeObserver().removeOnScrollChangedListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // False on every resume except the first after createView, which already loaded, so
        // returning from a shortcut screen refreshes the login state and figures.
        if (!viewsBound) {
            loadIfReady();
        }
        viewsBound = false;
    }

    private void bindViews() {
        refreshLayout = (SwipeRefreshLayout) findView(rootView, R.id.refreshLayout);
        statusBarSpacer = findView(rootView, R.id.statusBar);
        scrollView = (ScrollView) findView(rootView, R.id.scrollView);
        pointFrame = (FrameLayout) findView(rootView, R.id.pointFrame);

        nicknameText = (TextView) findView(rootView, R.id.tv_user_nickname_00);
        pointsText = (TextView) findView(rootView, R.id.tv_point_value_00);
        unreadBadge = (TextView) findView(rootView, R.id.tv_news_count_00);
        couponBadge = (TextView) findView(rootView, R.id.tv_coupon_count_00);
        avatarView = (ImageView) findView(rootView, R.id.iv_user_avatar_00);
        loginLayout = (LinearLayout) findView(rootView, R.id.ly_login_00);
        userInfoLayout = (LinearLayout) findView(rootView, R.id.ly_user_info_00);
        mobileText = (TextView) findView(rootView, R.id.tv_mobile_00);
        balanceText = (TextView) findView(rootView, R.id.tv_balance_value_00);
        settingsView = (ImageView) findView(rootView, R.id.iv_setup_00);

        publishLayout = (LinearLayout) findView(rootView, R.id.ly_publish_00);
        checkLayout = (LinearLayout) findView(rootView, R.id.ly_check_00);
        historyLayout = (LinearLayout) findView(rootView, R.id.ly_history_00);
        forumLayout = (LinearLayout) findView(rootView, R.id.ly_forum_00);
        commentLayout = (LinearLayout) findView(rootView, R.id.ly_comment_00);
        qrCodeLayout = (LinearLayout) findView(rootView, R.id.ly_qr_code_00);
        addressLayout = (LinearLayout) findView(rootView, R.id.ly_address_00);
        serviceLayout = (LinearLayout) findView(rootView, R.id.ly_service_00);
        orderLayout = (LinearLayout) findView(rootView, R.id.ly_order_00);
        walletLayout = (LinearLayout) findView(rootView, R.id.ly_wallet_00);
        pointLayout = (LinearLayout) findView(rootView, R.id.ly_point_00);
        recruitLayout = (LinearLayout) findView(rootView, R.id.ly_job_00);
        resumeLayout = (LinearLayout) findView(rootView, R.id.ly_resume_00);

        // Each view gets its own SafeClickListener wrapping this fragment, so clicks from all 18
        // views reach the one onClick below.
        settingsView.setOnClickListener(new SafeClickListener(this));
        avatarView.setOnClickListener(new SafeClickListener(this));
        publishLayout.setOnClickListener(new SafeClickListener(this));
        orderLayout.setOnClickListener(new SafeClickListener(this));
        checkLayout.setOnClickListener(new SafeClickListener(this));
        historyLayout.setOnClickListener(new SafeClickListener(this));
        walletLayout.setOnClickListener(new SafeClickListener(this));
        pointLayout.setOnClickListener(new SafeClickListener(this));
        loginLayout.setOnClickListener(new SafeClickListener(this));
        userInfoLayout.setOnClickListener(new SafeClickListener(this));
        forumLayout.setOnClickListener(new SafeClickListener(this));
        commentLayout.setOnClickListener(new SafeClickListener(this));
        qrCodeLayout.setOnClickListener(new SafeClickListener(this));
        addressLayout.setOnClickListener(new SafeClickListener(this));
        serviceLayout.setOnClickListener(new SafeClickListener(this));
        recruitLayout.setOnClickListener(new SafeClickListener(this));
        resumeLayout.setOnClickListener(new SafeClickListener(this));
        pointFrame.setOnClickListener(new SafeClickListener(this));

        viewsBound = true;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Read once per click; an empty string means logged out and, for gated entries, redirects
        // to UserActivity instead of the target screen.
        String token = dbHelper.getToken();
        switch (v.getId()) {
            // Settings, login, history, QR code and customer service open without a token check;
            // every other entry is gated on the token.
            case R.id.iv_setup_00:
                ActivityLauncher.startActivity(getActivity(), SetUpActivity.class);
                break;
            case R.id.iv_user_avatar_00:
            case R.id.ly_user_info_00:
                if (token.equals(""))
                    ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                else ActivityLauncher.startActivity(getActivity(), EditMaterialsActivity.class);
                break;
            case R.id.pointFrame:
            case R.id.ly_point_00:
                if (token.equals(""))
                    ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                else ActivityLauncher.startActivity(getActivity(), PointMainActivity.class);
                break;
            case R.id.ly_login_00:
                ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                break;
            case R.id.ly_wallet_00:
                if (token.equals(""))
                    ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                else ActivityLauncher.startActivity(getActivity(), WalletMainActivity.class);
                break;
            case R.id.ly_publish_00:
                if (token.equals(""))
                    ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                else ActivityLauncher.startActivity(getActivity(), MyPublishActivity.class);
                break;
            case R.id.ly_order_00:
                if (token.equals(""))
                    ActivityLauncher.startActivity(getActivity(), UserActivity.class);
else ActivityLauncher.startActivity(getActivity(), MallOrderListActivity.class, "order_type", 137);
                break;
            case R.id.ly_job_00:
                if (token.equals(""))
                    ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                else ActivityLauncher.startActivity(getActivity(), RecruitMainActivity.class);
                break;
            case R.id.ly_resume_00:
                if (token.equals(""))
                    ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                else ActivityLauncher.startActivity(getActivity(), MyResumeListActivity.class);
                break;
            case R.id.ly_check_00:
                if (token.equals(""))
                    ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                else ActivityLauncher.startActivity(getActivity(), CheckListActivity.class, "check_type", "info");
                break;
            case R.id.ly_comment_00:
                if (token.equals(""))
                    ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                else ActivityLauncher.startActivity(getActivity(), MyCommentActivity.class);
                break;
            case R.id.ly_forum_00:
                if (token.equals(""))
                    ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                else ActivityLauncher.startActivity(getActivity(), ForumPersonActivity.class);
                break;
            case R.id.ly_history_00:
                ActivityLauncher.startActivity(getActivity(), HistoryActivity.class);
                break;
            case R.id.ly_qr_code_00:
                ActivityLauncher.startActivity(getActivity(), RecommendZxingActivity.class);
                break;
            case R.id.ly_service_00:
                // Customer service opens a choice dialog with a phone number and a prompt instead
                // of starting an activity.
                DialogUtils.showLoginGatedDialog(getActivity(), new ChoiceDialog.Builder(getActivity()),
                        false, "0000-00000000", "是否拨打人工客服电话", null);
                break;
            case R.id.ly_address_00:
                if (token.equals(""))
                    ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                else ActivityLauncher.startActivity(getActivity(), TakeDeliveryAddressActivity.class);
                break;
        }
    }

    @Override
    public void onScrollChanged() {
        // Pull-to-refresh is enabled only at scroll position 0; for example, at scrollY 120 it is
        // disabled, so a downward drag scrolls the content back instead of starting a refresh.
        refreshLayout.setEnabled(scrollView.getScrollY() == 0);
    }

    /**
     * 检测是否登录，显示对应内容
     */
    @SuppressLint("SetTextI18n")
    public void loadIfReady() {
        // An empty token selects the logged-out branch, which resets every figure and hides both
        // badges so nothing from a previous account stays on screen.
        if (dbHelper.getToken().equals("")) {

            loginLayout.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
            pointsText.setText("0");
            balanceText.setText("0.00");
            // Both figures are set back to 16sp together with their placeholder text "0" and
            // "0.00".
            pointsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            balanceText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            avatarView.setImageResource(R.mipmap.icon_default_avatar);
            unreadBadge.setVisibility(View.GONE);
            couponBadge.setVisibility(View.GONE);

        } else {
            // The stored avatar file name gets the "_100_100" suffix before loading, with
            // icon_default_avatar as the fallback image.
            appConfig.loadWithTransforms(getActivity(),
                    ImageUtils.addSuffixToFileName(prefs.getString("avatar", ""), "_100_100"),
                    avatarView, 6, false, false, false, false, R.mipmap.icon_default_avatar
            );
            nicknameText.setText(prefs.getString("nickName", ""));
            mobileText.setText(StringUtils.formatMobile(prefs.getString("userMobile", "")));

            loginLayout.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);

            // Only the logged-in branch fetches from the server; the name and mobile above come
            // from prefs, so they show before the request returns.
            loadAccountInfo();
        }
    }

    private void scheduleAccountLoad() {
        // Checks the token in prefs; if it is empty the spinner is stopped at once, since no
        // request will run to stop it in onComplete.
        if ("".equals(prefs.getString("token", ""))) {
            refreshLayout.setRefreshing(false);
            return;
        }
        // Waits 500 ms before requesting; the Handler is created on the thread that calls the
        // refresh listener.
        new Handler().postDelayed(this::loadAccountInfo, 500L);
    }

    private void loadAccountInfo() {
        RequestBuilder request = httpClient.newRequestBuilder();
        // The request only sets the URL; the builder is cast to FormRequest to execute it, so the
        // client must return that type.
        request.setUrl(AppConfig.userHomeDataUrl);
        ((FormRequest) request).execute(new BaseResponseHandler(getActivity()) {
            @Override
            public void onData(JSONObject data) {
                // The wallet parser returns a ResumeBean whose fields carry the figures: distance
                // is the balance, count the points, views and level the two badge counts.
                ResumeBean bean = ResponseParser.parseWallet(data);

                // The balance arrives in hundredths and is divided by 100D before formatting; for
                // example, 12345 becomes 123.45.
                balanceText.setText(StringUtils.formatMoney(bean.getDistance() / 100D));
                pointsText.setText(String.valueOf(bean.getCount()));

                // A count of 0 or less hides the badge instead of showing "0"; for example, 3
                // shows "3", 0 hides it.
                if (bean.getViews() > 0) {
                    unreadBadge.setText(String.valueOf(bean.getViews()));
                    unreadBadge.setVisibility(View.VISIBLE);
                } else {
                    unreadBadge.setVisibility(View.GONE);
                }

                if (bean.getLevel() > 0) {
                    couponBadge.setText(String.valueOf(bean.getLevel()));
                    couponBadge.setVisibility(View.VISIBLE);
                } else {
                    couponBadge.setVisibility(View.GONE);
                }
            }

            @Override
            public void onInvalidToken() {
                // On an invalid token, hides the loading indicator and re-runs the login check,
                // which shows the logged-out layout if the stored token is now empty, or issues
                // this request again otherwise.
                dbHelper.hideLoading();
                loadIfReady();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Stops the pull-to-refresh spinner after every request, whatever its result, once
                // the base handler's own completion work has run.
                refreshLayout.setRefreshing(false);
            }
        });
    }
}
