/*
 * Shows the recruiter home screen for a company and drives its draft-aware publish flow.
 * loadCompanyState asks CircleApi for the company's verification state and redraws the header for
 * one of four cases: unverified or failed, pending, verified without VIP, or verified with VIP. It
 * then passes the VIP flag to refreshFragments, which rebuilds the pager with three tabs or one.
 * The fields companyState, companyName and isRecruitVip are written by that load and read later by
 * the click handler and by onActivityResult. Request codes link the parts: 11 returns from the
 * auth screen, 12 from the VIP screen and 13 from the service list, and each triggers its own
 * partial refresh.
 */
package com.pelvalio.classified.ui.activity.recruit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.ui.activity.auth.ComAuthActivity;
import com.pelvalio.classified.ui.activity.vip.CompanyVipActivity;
import com.pelvalio.classified.ui.activity.wallet.ServiceListActivity;
import com.pelvalio.classified.ui.adapter.MyPagerAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.common.TagImageSpan;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class RecruitMainActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * Fragments currently given to the pager adapter; null until the first successful load, and
     * refreshFragments removes these from the fragment manager before replacing the list.
     */
    private List<Fragment> fragments;
    private Button publishSaveButton; //发布数据
    private ImageView warnIcon; //未认证或认证失败时的图标
    private TextView companyNameView; //公司名称
    private TextView stateView; //公司状态
    private TextView signView;
    private MainTitleBar titleBar;
    private TextView timeView; //到期时间
    private TextView countView; //剩余次数
    private TextView payView; //充值按钮
    private LinearLayout layoutInfo; //vip版块
    /**
     * Shown whenever the tab indicator is hidden (every non-VIP layout) and hidden in the VIP
     * layout.
     */
    private TextView recruitView;

    /**
     * Holds 0 until a load succeeds, so a tap on the state button before then takes the unverified
     * path and opens the auth screen.
     */
    private int companyState; //企业认证状态
    /**
     * Assigned only in the verified branch of the load; other states leave whatever value it
     * already had, and that value is what refreshFragments and the VIP screen then receive.
     */
    private boolean isRecruitVip; //是否为招聘VIP
    private String companyName; //企业名称
    private LoadingLayout loadingLayout;

    @Override
    public void initActivityName() {
        activityName = "RecruitMainActivity";
    }

    @Override
    public void initContentView() {
        // bindViews must run before initViews, because initViews dereferences the fields it fills.
        setContentView(R.layout.activity_recruit_main);
        bindViews();
        initViews();
    }

    public void bindViews() {
        companyNameView = findViewById(R.id.tv_com_name);
        stateView = findViewById(R.id.tv_state);
        signView = findViewById(R.id.tv_sign);
        timeView = findViewById(R.id.tv_time);
        countView = findViewById(R.id.tv_count);
        payView = findViewById(R.id.tv_pay);
        recruitView = findViewById(R.id.tv_recruit);
        warnIcon = findViewById(R.id.iv_warn);
        viewPager = findViewById(R.id.viewPager);
        magicIndicator = findViewById(R.id.magicIndicator);
        publishSaveButton = findViewById(R.id.publish_save);
        titleBar = findViewById(R.id.titleBar);
        layoutInfo = findViewById(R.id.layout_info);
        loadingLayout = findViewById(R.id.loadingLayout);
    }

    /**
     * Wires click handling for the publish, state and pay views, starts the first load, and
     * registers the loading layout's refresh callback. That callback repeats the same load, which
     * is how the connect-fail view retries.
     */
    private void initViews() {
        titleBar.setTitle_back_drawable(Color.parseColor("#22262e"));

        //设置发布按钮
        publishSaveButton.setText("添加发布招聘");
        publishSaveButton.setOnClickListener(this);
        stateView.setOnClickListener(this);
        payView.setOnClickListener(this);
        loadCompanyState();

        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCompanyState();
            }
        });

    }

    /**
     * 加载 企业状态
     */
    private void loadCompanyState() {

        CircleApi.getCompanyAuthState(this, new ResultCallback() {

            @Override
            public void onResult(PluginResult pluginResult) {
                // The callback may arrive several times per request: Loading shows the spinner, OK
                // parses the payload, Error shows the retry view and Finish stops the animation;
                // any other status does nothing.
                switch (pluginResult.getStatus()) {
                    case OK:

                        loadingLayout.hideLoadingView(); //隐藏数据加载View
                        stateView.setVisibility(View.VISIBLE); //设置状态visible
                        try {
                            // A missing "Data" object throws here, and the catch shows the
                            // connect-fail view with its retry.
                            JSONObject data = new JSONObject(pluginResult.getMessage().toString())
                                    .getJSONObject("Data");
                            // optInt yields 0 when "state" is absent, so a payload without it is
                            // drawn as the unverified case.
                            companyState = data.optInt("state");
                            companyName = data.optString("company_name");
                            // Codes follow the mapping noted in the publish handler: 0 none, 10
                            // pending, 11 verified, 12 failed. Any other value hits default and
                            // leaves the header as it was, but the fragments are still rebuilt
                            // below.
                            switch (companyState){
                                case 0:
                                case 12: // 未认证 ; 认证失败
                                    companyNameView.setText("暂无企业认证");
                                    signView.setVisibility(View.VISIBLE);
                                    stateView.setText("去企业认证>");
                                    stateView.setTextColor(Color.WHITE);
                                    stateView.setBackgroundResource(R.drawable.white_l_15_shape_bg);
                                    warnIcon.setVisibility(View.VISIBLE);
                                    layoutInfo.setVisibility(View.GONE);
                                    magicIndicator.setVisibility(View.GONE);
                                    recruitView.setVisibility(View.VISIBLE);
                                    break;
                                case 10: //认证中
                                    // The trailing space separates the name from the tag image
                                    // appended after it.
                                    companyNameView.setText(data.optString("company_name") + " ");
                                    stateView.setText("成为企业VIP>");
                                    stateView.setTextColor(Color.parseColor("#919191"));
                                    stateView.setBackgroundResource(R.drawable.vip_gray_15_shape_bg);
                                    signView.setVisibility(View.GONE);
                                    warnIcon.setVisibility(View.GONE);
                                    layoutInfo.setVisibility(View.GONE);
                                    TagImageSpan auditIcon = new TagImageSpan(RecruitMainActivity.this,
                                            R.drawable.tag_audit);
                                    // The four characters of "icon" are fully covered by the image
                                    // span, so the view shows the tag drawable instead of that
                                    // text, right after the company name.
                                    SpannableString auditText = new SpannableString("icon");
                                    auditText.setSpan(auditIcon, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    companyNameView.append(auditText);
                                    magicIndicator.setVisibility(View.GONE);
                                    recruitView.setVisibility(View.VISIBLE);
                                    break;
                                case 11: //已认证
                                    // optBoolean yields false when the key is absent, which
                                    // selects the non-VIP layout.
                                    isRecruitVip = data.optBoolean("is_recruit_vip");
                                    if (isRecruitVip) {
                                        warnIcon.setVisibility(View.GONE);
                                        signView.setVisibility(View.GONE);
                                        magicIndicator.setVisibility(View.VISIBLE);
                                        recruitView.setVisibility(View.GONE);
                                        layoutInfo.setVisibility(View.VISIBLE);
                                        companyNameView.setText(data.optString("company_name") + " ");
                                        stateView.setText("续费企业VIP>");
                                        stateView.setBackgroundResource(R.drawable.vip_purple_15_shape_bg);
                                        TagImageSpan icon = new TagImageSpan(RecruitMainActivity.this,
                                                R.drawable.ic_vip_login_golden);
                                        SpannableString spannableString = new SpannableString("icon");
                                        spannableString.setSpan(icon, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        companyNameView.append(spannableString);
                                        // countView keeps the remaining download count as plain
                                        // text; the reload listener built in refreshFragments
                                        // later parses it back to an integer, so it relies on this
                                        // field being a plain number.
                                        timeView.setText(DateFormatter.formatDate(data.optString("recruit_vip_endtime")) + " ");
                                        countView.setText(data.optString("recruit_vip_downcount"));
                                        // In the VIP layout the renew button appears only when
                                        // DateFormatter.isExpiringSoon reports the end time as
                                        // close; otherwise it is hidden.
                                        if (DateFormatter.isExpiringSoon(data.optString("recruit_vip_endtime"))) {
                                            stateView.setVisibility(View.VISIBLE);
                                        } else {
                                            stateView.setVisibility(View.GONE);
                                        }
                                    } else {
                                        magicIndicator.setVisibility(View.GONE);
                                        recruitView.setVisibility(View.VISIBLE);
                                        layoutInfo.setVisibility(View.GONE);
                                        companyNameView.setText(data.optString("company_name") + " ");
                                        stateView.setText("成为企业VIP>");
                                        stateView.setTextColor(Color.parseColor("#9f772c"));
                                        stateView.setBackgroundResource(R.drawable.vip_yellow_15_shape_bg);
                                        signView.setVisibility(View.GONE);
                                        warnIcon.setVisibility(View.GONE);
                                        TagImageSpan approveIcon = new TagImageSpan(RecruitMainActivity.this,
                                                R.drawable.tag_approve);
                                        SpannableString approveText = new SpannableString("icon");
                                        approveText.setSpan(approveIcon, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        companyNameView.append(approveText);
                                    }
                                    break;
                                default:
                                    break;

                            }
                            // Runs after every parsed OK response whatever the state, so each
                            // reload (refresh, retry, return from the VIP screen) recreates the
                            // pager contents.
                            refreshFragments(isRecruitVip);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure is treated like a network error and shows the retry
                            // view.
                            loadingLayout.showConnectFail();
                        }
                        break;
                    case Error:
                        loadingLayout.showConnectFail();
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                }

            }
        });
    }

    /**
     * Rebuilds the pager from scratch for the given VIP flag. executePendingTransactions forces
     * the removal of the old fragments to run now rather than later, so it completes before the
     * new adapter adds fresh fragments to the same manager.
     */
    private void refreshFragments(boolean isRecruitVip) {
        //先移除Fragment
        FragmentManager fmanager = getSupportFragmentManager();
        if (fragments != null && fragments.size() > 0 && fmanager != null) {
            FragmentTransaction transaction = fmanager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
            fmanager.executePendingTransactions();
        }

        fragments = new ArrayList<>();
        if (isRecruitVip) {
            // The VIP layout gets three fragments with recruit_type 0, 1 and 2, in the same order
            // as the titles built in createNavigator, so tab position i shows type i.
            for (int i = 0; i < 3; i++) {
                RecruitFragment recruitFragment = new RecruitFragment();
                fragments.add(recruitFragment);
                Bundle bundle = new Bundle();
                bundle.putInt("recruit_type", i);
                fragments.get(i).setArguments(bundle);
                // Only the type 1 fragment reports reloads. Each report lowers the shown count by
                // one, for example "5" becomes "4", without asking the server.
                if (i == 1) {
                    recruitFragment.setListener(new RecruitFragment.ReloadListener() {
                        @Override
                        public void onReload() {
                            countView.setText(Integer.parseInt(countView.getText().toString()) - 1 + "");
                        }
                    });
                }
            }
            viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
            viewPager.setCurrentItem(0);
            // Keeps one page on each side of the current one alive, so neighbouring tabs are not
            // recreated on every swipe.
            viewPager.setOffscreenPageLimit(1);
            magicIndicator.setNavigator(createNavigator());
            // Links indicator and pager so swipes move the title selection and title taps move the
            // pager.
            ViewPagerHelper.bind(magicIndicator, viewPager);
        } else {
            // The non-VIP layout has a single type 0 page and no navigator; the load code already
            // hid the indicator for these states.
            RecruitFragment recruitFragment = new RecruitFragment();
            fragments.add(recruitFragment);
            Bundle bundle = new Bundle();
            bundle.putInt("recruit_type", 0);  //非VIP用户，只显示企业招聘
            fragments.get(0).setArguments(bundle);
            viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
            viewPager.setCurrentItem(0);
            viewPager.setOffscreenPageLimit(1);
        }
    }

    /**
     * Builds three equal-width titles whose order must match the recruit_type order in
     * refreshFragments. Tapping a title jumps to its page without the scroll animation.
     */
    public CommonNavigator createNavigator() {
        CommonNavigator navigator;
        final List<String> titles = new ArrayList<>();
        titles.add("企业招聘");
        titles.add("人才推荐");
        titles.add("下载简历");
        navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(true); //均分屏幕
        CommonNavigatorAdapter bCommonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(position));
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(RecruitMainActivity.this, R.color.subColor));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(RecruitMainActivity.this, R.color.theme));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(position, false);
                    }
                });
                return simplePagerTitleView;

            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is supplied, so only the normal and selected title colours mark the
                // current tab.
                return null;
            }
        };
        navigator.setAdapter(bCommonNavigatorAdapter);
        return navigator;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_save:
                // Fetches quota and verification data for the publish form with the stored token.
                // Only OK is handled, so a failed request leaves the tap without visible effect.
                CircleApi.getPublishInfo(RecruitMainActivity.this, MyApplication.getPreferences().getString("token", ""), new ResultCallback() {
                    @Override
                    public void onResult(PluginResult pluginResult) {
                        switch (pluginResult.getStatus()) {
                            case OK:
                                try {
                                    JSONObject data = new JSONObject(pluginResult.getMessage().toString())
                                            .getJSONObject("Data");
                                    // getJSONObject and getInt throw when a key is missing; the
                                    // catch below only logs, so the form is not opened in that
                                    // case.
                                    JSONObject dayPublishCount = data.getJSONObject("day");
                                    int allCount = dayPublishCount.getInt("all_count"); //发布次数
                                    int paidCount = data.getInt("paid_count"); //收费次数
                                    JSONObject userAuthJSONObject = data.getJSONObject("user_auth");
                                    int companyState = userAuthJSONObject.optInt("company_state"); //0:无认证 10：认证中  11：已认证 ;12:认证失败
                                    String companyName = userAuthJSONObject.optString("company_name"); //认证通过 公司名称
                                    //判断其他类型的数据是否存在，存在是否需要清空？
                                    String saveSupplyJson = preferences.getString("saveSupplyJson", "");  //供应
                                    String saveBuyJson = preferences.getString("saveBuyJson", "");        //求购
                                    String saveRecruitJson = preferences.getString("saveRecruitJson", ""); //招聘
                                    String saveWantJobJson = preferences.getString("saveWantJobJson", ""); //求职

                                    String selectedType = null;

                                    // Drafts are checked in a fixed order (supply, buy, recruit,
                                    // job-wanted) and the first non-empty one wins. Example: with
                                    // both a supply and a recruit draft saved, selectedType
                                    // becomes "sale" and the dialog offers to drop the supply
                                    // draft.
                                    if (!saveSupplyJson.equals("")) {
                                        selectedType = "sale";
                                    } else if (!saveBuyJson.equals("")) {
                                        selectedType = "buy";
                                    } else if (!saveRecruitJson.equals("")) {
                                        selectedType = "recruit";
                                    } else if (!saveWantJobJson.equals("")) {
                                        selectedType = "jobwant";
                                    }

                                    // No draft, or only a recruit draft, opens the recruit form
                                    // directly. The break leaves the status switch, so no dialog
                                    // is shown.
                                    if (selectedType == null || "recruit".equals(selectedType)) {
                                        startRecruitedPage(RecruitMainActivity.this, CompanyRecruitedActivity.class,
                                                "recruit", allCount, paidCount, companyName, companyState);
                                        break;
                                    }
                                    String type = "";


                                    // Maps the draft key to the category label quoted in the
                                    // confirmation message.
                                    switch (selectedType) {
                                        case "sale":
                                            type = "供应信息";
                                            break;
                                        case "buy":
                                            type = "求购信息";
                                            break;
                                        case "recruit":
                                            type = "招聘信息";
                                            break;
                                        case "jobwant":
                                            type = "求职信息";
                                            break;
                                    }
                                    // selectedType is reassigned above, so it is not effectively
                                    // final; this copy lets the anonymous listener capture it.
                                    String finalSelectedType = selectedType;
                                    new ConfirmDialog(RecruitMainActivity.this, true, "换个类目发布，刚刚\"" + type + "\"类目的草稿就没有了哦，您真的确定要换吗？", new ConfirmDialog.ConfirmListener() {
                                                @Override
                                                public void onConfirm() {
                                                    // Removes only the draft that was found; a draft of
                                                    // a later category in the check order stays saved.
                                                    // The removal is committed before the form is
                                                    // opened.
                                                    switch (finalSelectedType) {
                                                        case "sale":
                                                            preferencesEditor.remove("saveSupplyJson");
                                                            break;
                                                        case "buy":
                                                            preferencesEditor.remove("saveBuyJson");
                                                            break;
                                                        case "recruit":
                                                            preferencesEditor.remove("saveRecruitJson");
                                                            break;
                                                        case "jobwant":
                                                            preferencesEditor.remove("saveWantJobJson");
                                                            break;
                                                    }
                                                    preferencesEditor.commit();
                                                    startRecruitedPage(RecruitMainActivity.this, CompanyRecruitedActivity.class,
                                                            "recruit", allCount, paidCount, companyName, companyState);
                                                }

                                                // Cancelling keeps the draft and stays on this page.
                                                @Override
                                                public void onCancel() {

                                                }
                                            })
                                            .show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }
                });
                break;
            case R.id.tv_com_name:
                loadCompanyState();
                break;
            case R.id.tv_pay:
                // Opens the service list for subcategory 15 with request code 13; on return,
                // onActivityResult reloads the count using the same subcategory 15.
                ActivityNavigator.startWithExtraForResult(RecruitMainActivity.this, ServiceListActivity.class,
                        "subcate", 15, 13);
                break;
            case R.id.tv_state:
                // Pending companies only get a toast; unverified or failed ones open the auth
                // screen (result 11), and verified ones open the VIP screen with the current name
                // and VIP flag (result 12). Other state values do nothing.
                switch (companyState) {
                    case 0: //未认证
                    case 12:
                        ActivityNavigator.startForResult(this, ComAuthActivity.class, 11);
                        break;
                    case 10: //认证中
                        ToastUtil.show(RecruitMainActivity.this, "待审核通过后，即可购买企业VIP", 3000);
                        break;
                    case 11: //已认证
                        ActivityNavigator.startWithExtrasForResult(this, CompanyVipActivity.class, "com_name", companyName,
                                "isVip", isRecruitVip, 12);
                        break;
                }
                break;
        }
    }


    /**
     * Packs the publish quota and verification details into one bundle passed under "pub_data",
     * with request code 0. The cast requires the context to be an Activity; the only callers pass
     * this activity. Code 0 matches none of the special cases in onActivityResult, so the return
     * is handled by the isRefresh branches.
     */
    private void startRecruitedPage(Context context, Class cls, String pubType, int pubCount, int paidCount,
                                    String company_name, int company_state) {
        Bundle bundle = new Bundle();
        bundle.putString("pub_type", pubType);
        bundle.putInt("pub_count", pubCount);
        bundle.putInt("paid_count", paidCount);
        bundle.putString("company_name", company_name);
        bundle.putInt("company_state", company_state);
        bundle.putInt("publish_from", 1);
        ActivityNavigator.startWithBundleForResult((Activity) context, cls, "pub_data", bundle, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns with no data intent are ignored entirely, so backing out of a child screen
        // without a result refreshes nothing. The request code is checked before the result code,
        // so codes 11, 12 and 13 act whatever result code arrives.
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) {
            return;
        }
        //刷新状态
        if (requestCode == 12) {
            loadCompanyState();
        }
        //刷新数量
        else if (requestCode == 13) {
            // Uses subcategory 15, the same one sent to the service list, and writes the returned
            // "Data" string straight into the count view.
            CircleApi.getServiceCount(this, 15, new ResultCallback() {
                @Override
                public void onResult(PluginResult callback) {
                    if (callback.getStatus().equals(Status.OK)) {
                        try {
                            String data = new JSONObject(callback.getMessage().toString()).optString("Data");
                            countView.setText(data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        //刷新信息
        else if (requestCode == 11) {
            // After the auth screen the header is switched to the pending layout locally from the
            // returned name, without a server call. companyState is set to 10 so the next tap on
            // the state button shows the pending toast.
            String company_name = data.getStringExtra("company_name");
            companyNameView.setText(company_name + " ");
            stateView.setText("成为企业VIP>");
            stateView.setTextColor(Color.parseColor("#919191"));
            stateView.setBackgroundResource(R.drawable.vip_gray_15_shape_bg);
            signView.setVisibility(View.GONE);
            warnIcon.setVisibility(View.GONE);
            layoutInfo.setVisibility(View.GONE);
            TagImageSpan icon = new TagImageSpan(RecruitMainActivity.this, R.drawable.tag_audit);
            SpannableString spannableString = new SpannableString("icon");
            spannableString.setSpan(icon, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            companyNameView.append(spannableString);
            magicIndicator.setVisibility(View.GONE);
            recruitView.setVisibility(View.VISIBLE);
            companyState = 10;
        } else if (resultCode == Activity.RESULT_OK && data.getStringExtra("isRefresh") != null) {
            switch (data.getStringExtra("isRefresh")) {
                case "delete":
                case "withdraw":
                    break;
                default:
                    refreshFragments(isRecruitVip);
                    break;
            }
        } else {
            // Any other return that carries data, including one without RESULT_OK, also rebuilds
            // the tabs.
            refreshFragments(isRecruitVip);
        }
    }
}
