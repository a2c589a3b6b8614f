/*
 * Shows three tabs of PigTradeFragment pages, published, under review and expired, in a ViewPager
 * with a MagicIndicator tab strip. initListeners inflates the layout, finds the views and calls
 * setupPages with the "pub_from" extra as the starting page. setupPages drops any fragments from
 * an earlier build, creates three new ones each given its index under "pig_trade", attaches the
 * adapter and binds the indicator. A result whose "isRefresh" extra is "modify" or "republish"
 * rebuilds every page, opening on tab 1 or 0 respectively.
 */
package com.pelvalio.classified.ui.activity.publish;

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

import com.pelvalio.classified.R;
import com.pelvalio.classified.ui.adapter.MyPagerAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 我的发布
 *
 */
@SuppressLint("Registered")
public class MyPigTradeActivity extends BaseActivity {

    private ViewPager viewPager;
    /**
     * Kept so the next setupPages call can remove these fragments from the FragmentManager before
     * building new ones.
     */
    private List<Fragment> fragments;
    private MagicIndicator indicator;

    @Override
    public void initView() {
        activityName = "MyPublishActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_my_publish);
        findViews();
        setupPages(getIntent().getIntExtra("pub_from", 0));
    }

    /**
     * 初始化控件
     */
    public void findViews() {
        viewPager = (ViewPager) findView(R.id.pub_viewPager);
        indicator = (MagicIndicator) findView(R.id.magicIndicator);
    }

    /**
     * 导航栏设置
     */
    public CommonNavigator createNavigator() {
        // Title order must match the fragment index passed as "pig_trade", 0 to 2.
        final List<String> titles = new ArrayList<>();
        titles.add("已发布");
        titles.add("审核中");
        titles.add("已失效");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f); //设置滚动的中心点
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            @SuppressLint("ResourceType")
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new ColorFlipPagerTitleView(context);
                titleView.setText(titles.get(index));
                // Normal and selected colors are the same, so only the line indicator shows which
                // tab is active.
                titleView.setNormalColor(ContextCompat.getColor(MyPigTradeActivity.this, R.color.titleColor));
                titleView.setSelectedColor(ContextCompat.getColor(MyPigTradeActivity.this, R.color.titleColor));
                titleView.setTextSize(14);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Switches pages directly, with no scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_WRAP_CONTENT sizes the line to the title text width rather than to the
                // whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(MyPigTradeActivity.this, R.color.theme));
                return indicator;
            }

        });
        return commonNavigator;
    }

    /**
     * viewPager适配器
     */
    private void setupPages(int page) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Old page fragments are removed and the transaction is executed immediately, so the
        // manager holds none of them when the new adapter is attached.
        if (fragments != null && fragments.size() > 0 && fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                ft.remove(fragment);
            }
            ft.commit();
            fragmentManager.executePendingTransactions();
        }
        fragments = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PigTradeFragment fragment = new PigTradeFragment();
            fragments.add(fragment);
            Bundle bundle = new Bundle();
            // Each page learns its tab from this index, which matches its title position.
            bundle.putInt("pig_trade", i);
            fragments.get(i).setArguments(bundle);
        }
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(page);
        // Keeps one neighbouring page on each side alive while off screen.
        viewPager.setOffscreenPageLimit(1);
        indicator.setNavigator(createNavigator());
        ViewPagerHelper.bind(indicator, viewPager);

        // The page is selected before the indicator is bound, so the indicator does not see that
        // change; a non-zero start page is pushed to it by hand, while page 0 already matches its
        // default.
        if (page != 0) {
            indicator.onPageSelected(page);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The extra's presence is checked via getSerializableExtra before it is read as a
            // String, so the switch never receives null. Values other than the two cases leave the
            // pages unchanged.
            if (data.getSerializableExtra("isRefresh") != null) {
                switch (data.getStringExtra("isRefresh")) {
                    case "modify":
                        setupPages(1);
                        break;
                    case "republish":
                        setupPages(0);
                        break;
                }
            }
        }
    }
}
