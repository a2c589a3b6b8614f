/*
 * Shows the user's intermediary page: the avatar and formatted phone number from preferences, the
 * paid and pending commission fetched through CircleApi.getAgencyMoney, and a three-tab pager of
 * IntermediaryFragment pages. initListeners sets the layout, then initViews binds every view
 * before initData uses them. initData starts the money request, wires the withdraw and add-talent
 * buttons, and builds the pager through setupPager. Any activity result that carries a non-null
 * intent calls setupPager again, which discards the old fragments and recreates all three pages.
 */
package com.pelvalio.classified.ui.activity.intermediary;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.ui.activity.wallet.WithdrawCashActivity;
import com.pelvalio.classified.ui.adapter.MyPagerAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.fragment.intermediary.IntermediaryFragment;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class PersonalIntermediaryActivity extends BaseActivity {

    private String userMobile;
    private String avatarUrl;
    /**
     * Holds the current page fragments so setupPager can remove them from the FragmentManager
     * before building a new set; it stays null until the first setupPager call.
     */
    private List<Fragment> fragments;

    private Button publishSaveButton;
    private CircleImageView avatarView;
    private TextView phoneNumView;
    private TextView withdrawView;
    private TextView paidView;
    private TextView payableView;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private LoadingLayout loadingLayout;

    @Override
    public void initActivityName() {
        activityName = "PersonalIntermediaryActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before initViews, because every findView lookup resolves against
        // it.
        setContentView(R.layout.activity_personal_intermediary);
        initViews();
        initData();
    }

    public void initViews() {

        publishSaveButton = (Button) findViewById(R.id.publish_save);
        viewPager = (ViewPager) findView(R.id.viewPager);
        magicIndicator = (MagicIndicator) findView(R.id.magicIndicator);
        avatarView = (CircleImageView) findView(R.id.avatar);
        phoneNumView = (TextView) findView(R.id.tv_phoneNum);
        withdrawView = (TextView) findView(R.id.tv_withdraw);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        paidView = (TextView) findView(R.id.tv_paid);
        payableView = (TextView) findView(R.id.tv_payable);
    }

    /**
     * Requests the commission totals and drives loadingLayout from the callback's status. Loading
     * shows the spinner, OK hides it and fills the two amount views, Error shows the
     * connection-failure view and Finish stops the animation.
     */
    private void loadAgencyMoney() {
        CircleApi.getAgencyMoney(this, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        loadingLayout.hideLoadingView();
                        try {
                            // The message text must be a JSON object with a "Data" object inside.
                            // If it is not, JSONException is caught and printed, and the amount
                            // views keep their old text even though the loading view is already
                            // hidden.
                            JSONObject object = new JSONObject(result.getMessage().toString())
                                    .getJSONObject("Data");
                            // Amounts arrive in hundredths: a work_paid_money of 12345 becomes
                            // 123.45 before formatting. A missing key makes optDouble return NaN,
                            // and NaN is passed to formatMoney unchanged.
                            double paidmoney = object.optDouble("work_paid_money")/100d;
                            double payablemoney = object.optDouble("work_payable_money")/100d;

                            paidView.setText(StringUtils.formatMoney(paidmoney));
                            // The pending amount is shown behind a fixed text label, while the
                            // paid amount is shown on its own.
                            payableView.setText("待收佣金" + StringUtils.formatMoney(payablemoney));
                        } catch (JSONException e) {
                            e.printStackTrace();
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

    private void initData() {
        loadAgencyMoney();
        //去提现
        withdrawView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.start(PersonalIntermediaryActivity.this,WithdrawCashActivity.class);
            }
        });
        // Both values default to an empty string. An empty avatar URL falls back to the bundled
        // drawable instead of calling the image loader.
        avatarUrl = preferences.getString("avatar", "");
        userMobile = preferences.getString("userMobile", "");
        if (avatarUrl.equals("")) {
            avatarView.setImageResource(R.drawable.im_admin);
        } else {
            imageLoader.loadImage(avatarUrl, avatarView);
        }
        phoneNumView.setText(StringUtils.formatPhone(userMobile));
        publishSaveButton.setText("添加人才");
        publishSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 0 is not checked in onActivityResult; only a non-null returned
                // intent decides whether the pages are rebuilt.
                ActivityNavigator.startForResult(PersonalIntermediaryActivity.this, AddTalentActivity.class, 0);

            }
        });

        setupPager();

    }

    /**
     * Removes any existing fragments in one transaction before creating new ones.
     * commitAllowingStateLoss lets this run even after state has been saved, for example from
     * onActivityResult. executePendingTransactions finishes the removal before the new adapter is
     * attached.
     */
    private void setupPager() {
        FragmentManager fm = getSupportFragmentManager();
        if (fragments != null && fragments.size() > 0 && fm != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : fragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        fragments = new ArrayList<>();
        // Creates exactly three pages, each given its index as the "agency" argument. Values 0, 1
        // and 2 line up in order with the three titles in createNavigator, so the counts must stay
        // equal.
        for (int i = 0; i < 3; i++) {
            fragments.add(new IntermediaryFragment());
            Bundle bundle = new Bundle();
            bundle.putInt("agency", i);   //往Fragment传递一个参数
            fragments.get(i).setArguments(bundle);    //绑定传递的参数
        }

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        magicIndicator.setNavigator(createNavigator());
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Builds the tab strip bound to viewPager. The adapter count comes from the titles list, and
     * adjust mode spreads the tabs across the full width.
     */
    public CommonNavigator createNavigator() {

        final List<String> titles = new ArrayList<>(
                Arrays.asList("全部人才", "已上架", "未上架")
        );

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // titles is a final, non-empty local list, so this returns 3.
                return titles == null ? 0 : titles.size();
            }


            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorFlipPagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(context);
                colorFlipPagerTitleView.setText(titles.get(index));
                // Normal and selected colours are the same, so the tab text never changes colour;
                // only the line indicator marks the selected tab.
                colorFlipPagerTitleView.setNormalColor(ContextCompat.getColor(PersonalIntermediaryActivity.this, R.color.titleColor));
                colorFlipPagerTitleView.setSelectedColor(ContextCompat.getColor(PersonalIntermediaryActivity.this, R.color.titleColor));
                colorFlipPagerTitleView.setTextSize(14f);
                colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false jumps straight to the tapped page without a scroll
                        // animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return colorFlipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // Line height and corner radius are given in dp and converted to pixels for the
                // current screen density.
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2f));
                indicator.setColors(ContextCompat.getColor(PersonalIntermediaryActivity.this, R.color.theme));
                return indicator;
            }
        });
        return commonNavigator;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Neither requestCode nor resultCode is checked. A return with no intent, such as a plain
        // back press, keeps the current pages.
        if (data != null) {
            setupPager();
        }
    }
}
