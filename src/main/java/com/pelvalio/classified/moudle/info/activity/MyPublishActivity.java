/*
 * Shows the user's own published items in two tabs, supply and purchase and pig trading, inside a
 * view pager driven by a MagicIndicator title strip. initViews runs the steps in the order they
 * depend on: findViews binds the views and creates the empty title list, initData attaches the
 * click handlers and fills the two titles, and setupPager builds the fragments and the navigator.
 * The titles list is shared state, and its order must match the fragment order in setupPager,
 * because clicking title index i switches the pager to page i. The starting tab comes from the
 * "publish_type" intent extra.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelvalio.classified.R;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
import com.pelvalio.classified.fragment.PigTradeTabsFragment;
import com.pelvalio.classified.fragment.TradeTabFragment;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.service.activity.MyServiceActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;
import com.pelvalio.classified.widget.viewpager.NoScrollViewPager;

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

/**
 * 我的发布：供应求购与生猪交易两个页卡
 */
@SuppressLint("Registered")
public class MyPublishActivity extends BaseActivity {

    private NoScrollViewPager viewPager;
    private LinearLayout backLayout;
    private MagicIndicator magicIndicator;
    private TextView serviceButton;

    /**
     * Filled by initData with one entry per tab. The navigator reads its size and entries, so it
     * must be populated before setupPager runs.
     */
    private List<String> titles; // 页卡标题


    /**
     * 绑定数据
     */
    private void initData() {

        backLayout.setOnClickListener(new SafeClickListener(view -> finish()));
        serviceButton.setOnClickListener(new SafeClickListener(view -> {
            // Opens MyServiceActivity and passes the "category" extra "51" through unchanged.
            ActivityLauncher.startActivityWithExtra(this, MyServiceActivity.class, "category", "51");
        }));

        // Indexes 0 and 1 here line up with TradeTabFragment and PigTradeTabsFragment in
        // setupPager.
        titles.add("供应求购");
        titles.add("生猪交易");

    }

    @Override
    public void initViews() {
        setContentView(R.layout.mypublish_activity);
        // Must run before initData, which uses backLayout, serviceButton and the titles list that
        // findViews creates.
        findViews();
        initData();
        // A missing "publish_type" extra gives 0, which opens the first tab; a value of 1 opens
        // the pig trading tab.
        setupPager(getIntent().getIntExtra("publish_type", 0));
    }

    public void findViews() {
        viewPager = this.findViewById(R.id.viewpager);
        backLayout = this.findViewById(R.id.back_ll);
        magicIndicator = this.findViewById(R.id.magicindicator);
        serviceButton = this.findViewById(R.id.post_info);
        titles = new ArrayList<>();
    }

    /**
     * Builds the title strip. Adjust mode spreads the titles across the width, and the navigator
     * creates each title view and the shared line indicator on demand from the titles list.
     */
    public CommonNavigator createNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reports zero tabs while the list is null, so the navigator draws nothing instead
                // of failing.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // With MODE_EXACTLY the fixed 15dp line width below
                // applies rather than the title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(MyPublishActivity.this, R.color.text_color_green));
                return indicator;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorFlipPagerTitleView colorFlipView = new ColorFlipPagerTitleView(context);
                colorFlipView.setText(titles.get(index));
                colorFlipView.setNormalColor(ContextCompat.getColor(MyPublishActivity.this, R.color.text_color_90));
                colorFlipView.setSelectedColor(ContextCompat.getColor(MyPublishActivity.this, R.color.text_color_4));
                colorFlipView.setNormalSize(14);
                colorFlipView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Passing false switches pages without the smooth scroll animation.
                colorFlipView.setOnClickListener(v -> viewPager.setCurrentItem(index, false));
                return colorFlipView;
            }

        });
        return commonNavigator;
    }

    /**
     * Builds both tab fragments and forwards each one its own origin extra from the launching
     * intent, defaulting to 0. It then wires the pager and indicator and selects page id.
     */
    public void setupPager(int id) {
        List<Fragment> fragments;
        fragments = new ArrayList<Fragment>();
        fragments.add(new TradeTabFragment());
        Bundle bundle = new Bundle();
        bundle.putInt("salebuy_from", getIntent().getIntExtra("salebuy_from", 0));
        fragments.get(0).setArguments(bundle);
        fragments.add(new PigTradeTabsFragment());
        Bundle pigTradeBundle = new Bundle();
        pigTradeBundle.putInt("pigtrade_from", getIntent().getIntExtra("pigtrade_from", 0));
        fragments.get(1).setArguments(pigTradeBundle);
        viewPager.setAdapter(new FragmentTabAdapter(this.getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(id);
        // With only two pages, a limit of 1 keeps the other page's fragment alive while one is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setNoScroll(true);

        magicIndicator.setNavigator(createNavigator());
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Syncs the indicator to the starting page. The setCurrentItem call above ran before
        // ViewPagerHelper.bind connected the indicator to the pager.
        magicIndicator.onPageSelected(id);

    }


}
