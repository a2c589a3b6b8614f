/*
 * Shows the signed-in user's avatar and phone number above two tabs, personal verification and
 * company verification, each an AuthFragment built from a single server call. loadAuthInfo fetches
 * both statuses and stores the ID name, ID number and company name in fields. It then replaces the
 * fragments, giving each one a one-item DataBean list as "auth_data", and links the ViewPager to a
 * freshly built MagicIndicator tab strip. The info line under the phone number follows the
 * selected tab by reading those stored fields. The same load runs at startup, when LoadingLayout
 * asks for a refresh, and after a child activity returns an Intent, with the result code choosing
 * which tab opens.
 */
package com.pelvalio.classified.ui.activity.auth;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.ui.adapter.MyPagerAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.fragment.Auth.AuthFragment;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Registered suppression turns off lint's check that this activity is declared in the
 * manifest.
 */
@SuppressLint("Registered")
public class MainAuthActivity extends BaseActivity implements LoadingLayout.OnRefreshListener {

    private MainTitleBar titleBar;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private CircleImageView avatarImage; //头像
    private TextView phoneText;          //手机号
    private TextView infoText;    //认证信息
    private LoadingLayout loadingLayout;  //加载布局
    /**
     * The two AuthFragments from the last load. They are kept so the next load can remove them
     * from the FragmentManager before creating new ones.
     */
    private List<Fragment> fragments;
    /**
     * The listener added by the last load. It is kept so a reload can remove it rather than
     * stacking another listener on the ViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * These three fields are set on each successful load and read later by onPageSelected.
     * optString yields "" for a missing key, and "" is shown as 未认证.
     */
    private String idcardName;   //证件姓名
    private String idcardNo;     //证件号码
    private String companyName;  //公司名称

    @Override
    public void initActivityName() {
        activityName = "MainAuthActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before bindViews looks views up in it.
        setContentView(R.layout.activity_auth_main);
        bindViews();
        initData();
    }

    public void bindViews() {
        titleBar = (MainTitleBar) findViewById(R.id.titleBar);
        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        avatarImage = (CircleImageView) findViewById(R.id.avatar);
        phoneText = (TextView) findViewById(R.id.tv_phoneNum);
        infoText = (TextView) findViewById(R.id.tv_info);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
    }

    /**
     * page is the tab shown after the rebuild: 0 for personal, 1 for company. Every call here
     * passes 0 as the second argument to getAuthInfo.
     */
    private void loadAuthInfo(final int page) {
        CircleApi.getAuthInfo(MainAuthActivity.this, 0, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // One callback receives each status in turn. Loading shows the spinner, OK hides
                // it and rebuilds the screen, Finish stops the animation, and Error shows the
                // connection-failure view.
                switch (result.getStatus()) {
                    case OK:
                        loadingLayout.hideLoadingView();
                        try {
                            JSONObject response = new JSONObject(result.getMessage().toString());
                            JSONObject data = response.getJSONObject("Data");
                            //获取个人认证状态
                            JSONObject idCardJs = data.optJSONObject("idcard");
                            // A missing idcard object is replaced with an empty one, so the reads
                            // below return 0 and "" instead of throwing.
                            if (idCardJs == null) idCardJs = new JSONObject();
                            int idcardType = idCardJs.optInt("auth_type");
                            int idcardState = idCardJs.optInt("state");
                            idcardName = idCardJs.optString("idcard_name");
                            idcardNo = idCardJs.optString("idcard_no");

                            // Each tab receives a list holding one DataBean that carries only
                            // auth_type and state.
                            DataBean idcardBean = new DataBean();
                            idcardBean.setType(idcardType);
                            idcardBean.setState(idcardState);
                            final List<DataBean> idcardList = new ArrayList<>();
                            idcardList.add(idcardBean);
                            //获取企业认证状态
                            JSONObject companyJs = data.optJSONObject("company_license");
                            // Company status is read the same way from company_license. Its
                            // company_name feeds the info line for tab 1.
                            int companyType = companyJs.optInt("auth_type");
                            int companyState = companyJs.optInt("state");
                            companyName = companyJs.optString("company_name");

                            DataBean companyBean = new DataBean();
                            companyBean.setType(companyType);
                            companyBean.setState(companyState);
                            final List<DataBean> companyList = new ArrayList<>();
                            companyList.add(companyBean);

                            // Two full-width spaces separate the name from the number. An empty
                            // name means the user has no personal verification.
                            if (!idcardName.equals("")) {
                                infoText.setText(idcardName + "　　" + idcardNo);
                            } else {
                                infoText.setText("未认证");
                            }

                            // The previous load's fragments are removed, and
                            // executePendingTransactions runs that removal immediately, before the
                            // new adapter is set. commitAllowingStateLoss lets the commit go
                            // through even if this callback arrives after the activity saved its
                            // state.
                            FragmentManager fm = getSupportFragmentManager();
                            if (fragments != null && fragments.size() > 0 && fm != null) {
                                FragmentTransaction transaction = fm.beginTransaction();
                                for (Fragment fragment : fragments) {
                                    transaction.remove(fragment);
                                }
                                transaction.commitAllowingStateLoss();
                                fm.executePendingTransactions();
                            }

                            createNavigator();
                            fragments = new ArrayList<>();
                            // Index 0 gets idcardList and index 1 gets companyList, matching the
                            // title order in createNavigator ("个人认证", then "企业认证").
                            for (int i = 0; i < 2; i++) {
                                fragments.add(new AuthFragment());
                                Bundle bundle = new Bundle();
                                if (i == 0) {
                                    // The lists are ArrayLists, which implement Serializable, so
                                    // this cast succeeds.
                                    bundle.putSerializable("auth_data", (Serializable) idcardList);
                                } else {
                                    bundle.putSerializable("auth_data", (Serializable) companyList);
                                }
                                fragments.get(i).setArguments(bundle);
                            }

                            viewPager.setAdapter(new MyPagerAdapter(
                                    getSupportFragmentManager(),
                                    fragments));

                            // page comes from the caller. For example, a result code of 1 in
                            // onActivityResult leads here with page 1 and opens the company tab.
                            viewPager.setCurrentItem(page);

                            // With two pages and a limit of 1, the page next to the current one is
                            // kept alive as well, so neither fragment is rebuilt when the user
                            // switches tabs.
                            viewPager.setOffscreenPageLimit(1);

                            // A new navigator is attached on every load. onPageSelected is then
                            // called by hand so the indicator starts on the tab setCurrentItem
                            // just chose.
                            magicIndicator.setNavigator(createNavigator());
                            magicIndicator.onPageSelected(viewPager.getCurrentItem());

                            // Removing the old listener before adding the new one keeps a single
                            // listener across reloads. The new listener is also stored for the
                            // next reload.
                            if (pageChangeListener != null) {
                                viewPager.removeOnPageChangeListener(pageChangeListener);
                            }
                            viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    // Forwarding the scroll offsets makes the indicator line
                                    // follow the drag between tabs.
                                    magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    magicIndicator.onPageSelected(position);
                                    // Position 0 shows the ID name and number, and position 1
                                    // shows the company name. Each falls back to 未认证 when its
                                    // value is empty.
                                    if (position == 0) {
                                        if (!idcardName.equals("")) {
                                            infoText.setText(idcardName + "　　" + idcardNo);
                                        } else {
                                            infoText.setText("未认证");
                                        }
                                    } else {
                                        if (!companyName.equals("")) {
                                            infoText.setText(companyName);
                                        } else {
                                            infoText.setText("未认证");
                                        }
                                    }
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                    magicIndicator.onPageScrollStateChanged(state);
                                }
                            });
                        } catch (JSONException e) {
                            // A malformed reply is only logged. The loading view was already
                            // hidden above, so the screen keeps its previous content.
                            e.printStackTrace();
                        }
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                    case Error:
                        loadingLayout.showConnectFail();
                        break;
                }
            }
        });
    }

    private void initData() {
        loadingLayout.setOnRefreshListener(this);
        // The back arrow is tinted with a fixed dark grey. The avatar and phone number come from
        // preferences, and empty strings are the defaults when nothing is stored.
        titleBar.setTitle_back_drawable(Color.parseColor("#2e2e2e"));
        //设置头像、手机号
        imageLoader.loadAvatar(preferences.getString("avatar", ""), avatarImage);
        phoneText.setText(StringUtils.formatMobile(preferences.getString("userMobile", "")));
        // The first load always opens the personal tab.
        loadAuthInfo(0);

        titleBar.setOnTitleIvRightOnClickListener(new MainTitleBar.OnTitleRightIconClickListener() {
            @Override
            public void onRightIconClick() {
                // The right title icon opens a call dialog for a fixed number.
                dialogManager.showCallDialog(MainAuthActivity.this, "0000-0000000", null);
            }
        });

    }

    /**
     * Builds a new tab strip with the two titles in the same order as the fragments. Adjust mode
     * spreads the titles across the width instead of letting them scroll.
     */
    public CommonNavigator createNavigator() {
        final List<String> titles = new ArrayList<>();
        titles.add("个人认证");
        titles.add("企业认证");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            @SuppressLint("ResourceType")
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(MainAuthActivity.this, R.color.titleColor));
                // Both states use titleColor, so the selected tab is marked by the indicator line
                // rather than by its text color.
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(MainAuthActivity.this, R.color.titleColor));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false switches pages without the smooth-scroll animation when a
                        // title is tapped.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT sizes the line to the title text. The line is 2.5dp tall with
                // 2dp rounded corners, and its start edge accelerates while its end edge
                // decelerates as it moves between tabs.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(MainAuthActivity.this, R.color.theme));
                return indicator;
            }
        });
        return commonNavigator;
    }

    @Override
    public void onRefresh() {
        // A refresh always reloads onto the personal tab.
        loadAuthInfo(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results that carry an Intent trigger a reload. RESULT_OK (-1) reopens tab 0, and
        // any other code opens tab 1. For example, ComAuthActivity returns code 1 with its intent,
        // so its result lands on the company tab.
        if (data != null) {
            if (resultCode == RESULT_OK) {
                loadAuthInfo(0);
            } else {
                loadAuthInfo(1);
            }
        }
    }
}
