/*
 * Builds the personal-center tab, which has two alternative menus in one layout: a regular user
 * menu and an admin menu. Each resume re-reads login data from the shared preferences. The cached
 * token decides which menu is visible and whether a tapped item opens its target or the login
 * screen. Two admin items first ask the server for an authorization state through CircleApi and
 * branch on the JSON reply. The yellow-page item hands control to the host through
 * OnLocationCheckListener when no fresh location is cached.
 */
package com.pelvalio.classified.ui.fragment.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.NetworkUtil;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.ui.activity.auth.ComAuthActivity;
import com.pelvalio.classified.ui.activity.auth.MainAuthActivity;
import com.pelvalio.classified.ui.activity.common.SetUpActivity;
import com.pelvalio.classified.ui.activity.company.CompanyYellowPageActivity;
import com.pelvalio.classified.ui.activity.encyclopedia.EncyclopediaActivity;
import com.pelvalio.classified.ui.activity.headhunter.HeadHunterActivity;
import com.pelvalio.classified.ui.activity.intermediary.EnterIntermediaryActivity;
import com.pelvalio.classified.ui.activity.intermediary.PersonalIntermediaryActivity;
import com.pelvalio.classified.ui.activity.my.EditMaterialsActivity;
import com.pelvalio.classified.ui.activity.my.HistoryActivity;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.my.MyCircleActivity;
import com.pelvalio.classified.ui.activity.my.MyCollectionActivity;
import com.pelvalio.classified.ui.activity.my.MyCommentActivity;
import com.pelvalio.classified.ui.activity.my.RecommendZxingActivity;
import com.pelvalio.classified.ui.activity.publish.MyPigTradeActivity;
import com.pelvalio.classified.ui.activity.publish.MyPublishActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitMainActivity;
import com.pelvalio.classified.ui.activity.resume.MyResumeActivity;
import com.pelvalio.classified.ui.activity.wallet.WalletMainActivity;
import com.pelvalio.classified.ui.base.BaseFragment;
import com.pelvalio.classified.ui.test.CircleSquareActivityTest;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for every menu row, so onClick dispatches on the clicked
 * view's id. Rows that exist in both menus with the same target share one case.
 */
public class PersonalCenterFragment extends BaseFragment implements View.OnClickListener {
    /**
     * statusBarFix is an empty spacer view whose height is set at runtime to the status bar
     * height.
     */
    private View rootView, statusBarFix;
    /**
     * Rows of the regular user menu, shown inside userLayout; managerLayout holds the admin rows
     * declared below.
     */
    private LinearLayout managerLayout, userLayout, personLayout, publishLayout, recommendZxingLayout;
    private LinearLayout collectLayout, historyLayout, recruitLayout, resumeLayout, authLayout;
    private LinearLayout commentLayout, setupLayout, walletLayout, pigTradeLayout;
    // 管理员界面相应的一些item
    private LinearLayout mRecruitLayout, mHunterLayout, mIntermediaryLayout, mResumeLayout, mAuthLayout;
    private LinearLayout mWalletLayout, mYellowPageLayout, mEncyclopediaLayout, mCommentLayout, mMyCircleLayout;
    private LinearLayout mCircleLayout, mSetupLayout, mPigTradeLayout;
    private CircleImageView avatarImage;
    private TextView nameText, mobileText;
    /**
     * These are snapshots of preference values taken in updateUserInfo. onClick reads token from
     * here, so a login or logout made on another screen only takes effect after the next onResume.
     */
    private String token, avatar, nickName, userMobile;

    /**
     * The host sets this through setListener. The yellow-page item calls it when a location must
     * be obtained or refreshed before that page can open.
     */
    public OnLocationCheckListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false because the fragment framework adds the
        // returned view to the container itself.
        rootView = inflater.inflate(R.layout.fragment_personal_center, container, false);
        // initViews must run before adjustStatusBarHeight, because the latter resizes
        // statusBarFix, which is only assigned there.
        initViews();
        adjustStatusBarHeight(); // 自适应状态栏
        return rootView;
    }

    /**
     * Looks up every row once and registers this fragment as its click listener. A row that is
     * looked up but not registered below would never reach onClick.
     */
    private void initViews() {
        statusBarFix = findView(rootView, R.id.status_bar_fix);
        managerLayout = (LinearLayout) findView(rootView, R.id.layout_manager);
        userLayout = (LinearLayout) findView(rootView, R.id.layout_user);
        nameText = (TextView) findView(rootView, R.id.tv_name);
        mobileText = (TextView) findView(rootView, R.id.tv_mobile);
        avatarImage = (CircleImageView) findView(rootView, R.id.head_avatar);
        personLayout = (LinearLayout) findView(rootView, R.id.layout_person);
        publishLayout = (LinearLayout) findView(rootView, R.id.layout_publish);
        collectLayout = (LinearLayout) findView(rootView, R.id.layout_collect);
        historyLayout = (LinearLayout) findView(rootView, R.id.layout_history);
        recommendZxingLayout = (LinearLayout) findView(rootView, R.id.recommend_zxing);
        recruitLayout = (LinearLayout) findView(rootView, R.id.layout_recruit);
        resumeLayout = (LinearLayout) findView(rootView, R.id.layout_resume);
        authLayout = (LinearLayout) findView(rootView, R.id.layout_auth);
        commentLayout = (LinearLayout) findView(rootView, R.id.layout_comment);
        setupLayout = (LinearLayout) findView(rootView, R.id.layout_setup);
        walletLayout = (LinearLayout) findView(rootView, R.id.layout_wallet);
        pigTradeLayout = (LinearLayout) findView(rootView, R.id.layout_pig_trade);

        // 管理员界面item
        mRecruitLayout = (LinearLayout) findView(rootView, R.id.layout_m_recruit);
        mHunterLayout = (LinearLayout) findView(rootView, R.id.layout_m_hunter);
        mIntermediaryLayout = (LinearLayout) findView(rootView, R.id.layout_m_intermediary);
        mResumeLayout = (LinearLayout) findView(rootView, R.id.layout_m_resume);
        mAuthLayout = (LinearLayout) findView(rootView, R.id.layout_m_auth);
        mWalletLayout = (LinearLayout) findView(rootView, R.id.layout_m_wallet);
        mYellowPageLayout = (LinearLayout) findView(rootView, R.id.layout_m_yellow);
        mEncyclopediaLayout = (LinearLayout) findView(rootView, R.id.layout_m_encyclopedia);
        mCommentLayout = (LinearLayout) findView(rootView, R.id.layout_m_comment);
        mMyCircleLayout = (LinearLayout) findView(rootView, R.id.layout_m_mycircle);
        mCircleLayout = (LinearLayout) findView(rootView, R.id.layout_m_circle);
        mSetupLayout = (LinearLayout) findView(rootView, R.id.layout_m_setup);
        mPigTradeLayout = (LinearLayout) findView(rootView, R.id.layout_m_pig_trade);
        // Both menus are wired even though only one is visible at a time, so switching visibility
        // later needs no re-registration.
        personLayout.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        recommendZxingLayout.setOnClickListener(this);
        recruitLayout.setOnClickListener(this);
        resumeLayout.setOnClickListener(this);
        authLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);
        setupLayout.setOnClickListener(this);
        walletLayout.setOnClickListener(this);
        pigTradeLayout.setOnClickListener(this);
        // 管理员布局点击事件
        mRecruitLayout.setOnClickListener(this);
        mHunterLayout.setOnClickListener(this);
        mIntermediaryLayout.setOnClickListener(this);
        mResumeLayout.setOnClickListener(this);
        mAuthLayout.setOnClickListener(this);
        mWalletLayout.setOnClickListener(this);
        mYellowPageLayout.setOnClickListener(this);
        mEncyclopediaLayout.setOnClickListener(this);
        mCommentLayout.setOnClickListener(this);
        mMyCircleLayout.setOnClickListener(this);
        mCircleLayout.setOnClickListener(this);
        mSetupLayout.setOnClickListener(this);
        mPigTradeLayout.setOnClickListener(this);
    }

    // 使状态栏占位的高度适应状态栏高度
    private void adjustStatusBarHeight() {
        // The width fills the parent. The height is whatever ToastUtil.getStatusBarHeight returns
        // for the hosting activity, so the spacer matches the device's status bar.
        statusBarFix.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ToastUtil.getStatusBarHeight(getActivity())));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs in onResume rather than onCreateView. Returning from login, profile
        // editing or settings then shows the new name, avatar and menu without rebuilding the
        // view.
        updateUserInfo();
    }

    private void updateUserInfo() {
        // Every key defaults to an empty string, so a missing value is treated the same as logged
        // out or not set.
        token = preferences.getString("token", "");
        avatar = preferences.getString("avatar", "");
        nickName = preferences.getString("nickName", "");
        userMobile = preferences.getString("userMobile", "");
        // An empty avatar shows the bundled drawable; otherwise the stored value is handed to
        // imageLoader to fill the image view.
        if (avatar.equals("")) {
            avatarImage.setImageResource(R.drawable.im_admin);
        } else {
            imageLoader.loadImage(avatar, avatarImage);
        }
        if (nickName.equals("")) {
            // The logged-out label acts as a prompt: with an empty token, tapping layout_person
            // opens LoginActivity.
            nameText.setText("点击登录/注册");
        } else {
            nameText.setText(nickName);
        }
        if (userMobile.equals("")) {
            // The mobile row is removed from the layout when no number is stored, instead of
            // showing empty text.
            mobileText.setVisibility(View.GONE);
        } else {
            mobileText.setVisibility(View.VISIBLE);
            mobileText.setText(StringUtils.formatMobile(userMobile));
        }
        // level 为 5 或 9 时显示管理员界面
        if (token.equals("")) {
            // Without a token the user menu is always shown, whatever level is still stored, so a
            // leftover level cannot expose the admin menu after logout.
            managerLayout.setVisibility(View.GONE);
            userLayout.setVisibility(View.VISIBLE);
        } else {
            // The level is read with default 0, so a missing level falls through to the user menu.
            // For example, level 9 shows the admin menu and level 3 shows the user menu.
            if (preferences.getInt("level", 0) == 5
                    || preferences.getInt("level", 0) == 9) {
                managerLayout.setVisibility(View.VISIBLE);
                userLayout.setVisibility(View.GONE);
            } else {
                managerLayout.setVisibility(View.GONE);
                userLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The switch uses R.id values as case labels, which requires them to be compile-time
        // constants in this module.
        switch (v.getId()) {
            case R.id.recommend_zxing:
                ActivityNavigator.start(getActivity(), RecommendZxingActivity.class);
                break;
            case R.id.layout_person:
                // This is the common guard: an empty token sends the user to LoginActivity instead
                // of the target. The history, recommend, setup, encyclopedia, circle and
                // intermediary items skip this check.
                if (token.equals("")) {
                    ActivityNavigator.start(getActivity(), LoginActivity.class);
                } else {
                    ActivityNavigator.start(getActivity(), EditMaterialsActivity.class);
                }
                break;
            case R.id.layout_publish:
                if (token.equals("")) {
                    ActivityNavigator.start(getActivity(), LoginActivity.class);
                } else {
                    ActivityNavigator.start(getActivity(), MyPublishActivity.class);
                }
                break;
            case R.id.layout_collect:
                if (token.equals("")) {
                    ActivityNavigator.start(getActivity(), LoginActivity.class);
                } else {
                    ActivityNavigator.start(getActivity(), MyCollectionActivity.class);
                }
                break;
            case R.id.layout_history:
                ActivityNavigator.start(getActivity(), HistoryActivity.class);
                break;
            case R.id.layout_recruit:
            // Stacked case labels give the user row and its admin twin identical behavior.
            case R.id.layout_m_recruit:
                if (token.equals("")) {
                    ActivityNavigator.start(getActivity(), LoginActivity.class);
                } else {
                    ActivityNavigator.start(getActivity(), RecruitMainActivity.class);
                }
                break;
            case R.id.layout_resume:
            case R.id.layout_m_resume:
                if (token.equals("")) {
                    ActivityNavigator.start(getActivity(), LoginActivity.class);
                } else {
                    ActivityNavigator.start(getActivity(), MyResumeActivity.class);
                }
                break;
            case R.id.layout_comment:
            case R.id.layout_m_comment:
                if (token.equals("")) {
                    ActivityNavigator.start(getActivity(), LoginActivity.class);
                } else {
                    ActivityNavigator.start(getActivity(), MyCommentActivity.class);
                }
                break;
            case R.id.layout_auth:
            case R.id.layout_m_auth:
                if (token.equals("")) {
                    ActivityNavigator.start(getActivity(), LoginActivity.class);
                } else {
                    ActivityNavigator.start(getActivity(), MainAuthActivity.class);
                }
                break;
            case R.id.layout_setup:
            case R.id.layout_m_setup:
                ActivityNavigator.start(getActivity(), SetUpActivity.class);
                break;
            case R.id.layout_wallet:
            case R.id.layout_m_wallet:
                // A tap for which ToastUtil.isFastClick returns true is dropped entirely. This
                // keeps quick repeated taps from launching the screen twice.
                if (!ToastUtil.isFastClick()) {
                    if (token.equals("")) {
                        ActivityNavigator.start(getActivity(), LoginActivity.class);
                    } else {
                        ActivityNavigator.start(getActivity(), WalletMainActivity.class);
                    }
                }
                break;
            case R.id.layout_m_yellow:
                if (!ToastUtil.isFastClick()) {
                    if (token.equals("")) {
                        ActivityNavigator.start(getActivity(), LoginActivity.class);
                    } else {
                        // Connectivity is checked before any location logic. When offline, a
                        // dialog is shown and onClick returns at once, so neither the page nor the
                        // listener is reached.
                        if (!NetworkUtil.isNetworkConnected(getActivity())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("请检查您的网络");
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // The only button just closes the dialog; the user must tap
                                    // the item again once online.
                                    dialog.cancel();
                                }
                            });
                            builder.create().show();
                            return;
                        }
                        // A non-empty cached locationAddr that DateFormatter.isLocationExpired
                        // reports as not expired opens the yellow pages directly. An empty address
                        // or an expired one calls listener.onReady, leaving the host to obtain a
                        // location.
                        if (!preferences.getString("locationAddr", "").equals("")) {
                            if (!DateFormatter.isLocationExpired(preferences)) { // 已有定位且未过期时直接进入企业黄页
                                ActivityNavigator.start(getActivity(), CompanyYellowPageActivity.class);
                            } else {
                                listener.onReady();
                            }
                        } else {
                            listener.onReady();
                        }
                    }
                }
                break;
            case R.id.layout_m_encyclopedia:
                ActivityNavigator.start(getActivity(), EncyclopediaActivity.class);
                break;
            case R.id.layout_m_mycircle:
                if (token.equals("")) {
                    ActivityNavigator.start(getActivity(), LoginActivity.class);
                } else {
                    ActivityNavigator.start(getActivity(), MyCircleActivity.class);
                }
                break;
            case R.id.layout_m_circle:
                ActivityNavigator.start(getActivity(), CircleSquareActivityTest.class);
                break;
            case R.id.layout_m_hunter:
                if (token.equals("")) {
                    ActivityNavigator.start(getActivity(), LoginActivity.class);
                } else {
                    // checkAuthState is called with 21 and reports through several statuses.
                    // Loading shows the spinner, Finish dismisses it, Error shows a 1500 ms toast,
                    // and OK carries the server JSON in its message.
                    CircleApi.checkAuthState(getActivity(), 21, new ResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            switch (result.getStatus()) {
                                case Finish:
                                    dialogManager.dismissLoading();
                                    break;
                                case Error:
                                    ToastUtil.showToast(getActivity(), "网络异常", 1500L);
                                    break;
                                case Loading:
                                    dialogManager.showLoading(getActivity());
                                    break;
                                case OK:
                                    try {
                                        // The reply must contain a Data object. The state and
                                        // company_name fields are read with opt methods, so a
                                        // missing state counts as 0 and leads to the certification
                                        // prompt.
                                        JSONObject json = new JSONObject(result.getMessage().toString());
                                        JSONObject object = json.getJSONObject("Data").optJSONObject("company_license");
                                        int company_state = object.optInt("state");
                                        String comName = object.optString("company_name");

                                        PublishBean bean = new PublishBean();
                                        bean.setComName(comName);
                                        bean.setCompany_state(company_state);
                                        // States 0 and 12 both ask for company certification.
                                        // Confirming opens ComAuthActivity and cancelling does
                                        // nothing. Any other state opens HeadHunterActivity with
                                        // the company name as the "com_name" extra.
                                        if (company_state == 0 || company_state == 12) {
                                            new ConfirmDialog(getActivity(),
                                                    true, "请先完成企业认证！", new ConfirmDialog.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    ActivityNavigator.start(getActivity(), ComAuthActivity.class);
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            }).show();
                                        } else {
                                            // 进入猎头界面
                                            ActivityNavigator.startWithExtra(getActivity(), HeadHunterActivity.class,
                                                    "com_name", comName);
                                        }
                                    } catch (JSONException e) {
                                        // A parse failure is only logged; the user sees no toast
                                        // and no screen opens.
                                        e.printStackTrace();
                                    }
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.layout_m_intermediary:
                // Unlike the hunter item, the request is sent without checking the token, using
                // code 31. The jobagency object is read with getJSONObject, so its absence throws
                // JSONException and ends in the catch block.
                CircleApi.checkAuthState(getActivity(), 31, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getStatus()) {
                            case Finish:
                                dialogManager.dismissLoading();
                                break;
                            case Error:
                                ToastUtil.showToast(getActivity(), "网络异常", 1500L);
                                break;
                            case Loading:
                                dialogManager.showLoading(getActivity());
                                break;
                            case OK:
                                JSONObject json;
                                try {
                                    json = new JSONObject(result.getMessage().toString());
                                    JSONObject object = json.getJSONObject("Data").getJSONObject("jobagency");
                                    // Only four state values act. 0 or 12 opens the application
                                    // screen for a result, 10 shows the pending-review tip, and 11
                                    // opens the personal screen only when auth_mode is 1. Every
                                    // other combination does nothing.
                                    switch (object.optInt("state")) {
                                        case 0: // 跳转到申请界面
                                        case 12:
                                            // Request code 0 here pairs with case 0 in
                                            // onActivityResult, which confirms that the
                                            // application was submitted.
                                            ActivityNavigator.startForResult(PersonalCenterFragment.this, EnterIntermediaryActivity.class, 0);
                                            break;
                                        case 10: // 待审核
                                            dialogManager.showTipDialog(getActivity(), R.drawable.waiting, "您的中介申请正在审核中");
                                            break;
                                        case 11:
                                            if (object.optInt("auth_mode") == 1) { // 个人中介
                                                // 进入个人中介界面
                                                ActivityNavigator.start(getActivity(), PersonalIntermediaryActivity.class);
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
                break;
            case R.id.layout_m_pig_trade:
            case R.id.layout_pig_trade:
                if (!ToastUtil.isFastClick()) {
                    if (token.equals("")) {
                        ActivityNavigator.start(getActivity(), LoginActivity.class);
                    } else {
                        ActivityNavigator.start(getActivity(), MyPigTradeActivity.class);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 0:
                    dialogManager.showTipDialog(getActivity(), R.drawable.uploader, "您的中介申请已提交");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The host should set this before the yellow-page item can reach listener.onReady, which is
     * called directly on the field.
     */
    public void setListener(OnLocationCheckListener listener) {
        this.listener = listener;
    }

    /**
     * 交给上一级去处理的公共接口
     */
    public interface OnLocationCheckListener {
        /**
         * onReady takes no arguments; the host decides how to obtain a location and what to open
         * afterwards.
         */
        void onReady();
    }
}
