/*
 * Shows two tabs of service packs, in progress and expired, each a CategoryListFragment in a
 * ViewPager with a MagicIndicator tab strip bound to it. Both fragments get the same "category"
 * from the launching intent and differ only in the list URL they receive. initViews fixes the call
 * order: findViews creates the titles list and reads the category, initTabs fills the titles, and
 * setupPager builds the fragments and the navigator, which reads titles for its count and labels.
 * Tab position i pairs titles.get(i) with fragmentList.get(i), so both lists must stay in the same
 * order.
 */
package com.pelvalio.classified.moudle.service.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
import com.pelvalio.classified.category.list.CategoryListFragment;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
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

@SuppressLint("Registered")
public class MyServiceActivity extends BaseActivity {
    private ViewPager viewPager;
    private LinearLayout backLayout;
    private MagicIndicator indicator;
    private List<String> titles;
    private String category;

    private void initTabs() {
        backLayout.setOnClickListener(new SafeClickListener(view -> finish()));
        // Title order matches the fragment order in setupPager: index 0 is the working list and
        // index 1 the finished list.
        titles.add("进行中");
        titles.add("已失效");
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_my_service);
        findViews();
        initTabs();
        setupPager();
    }

    public void setupPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        // Builds one fragment per tab; the loop bound of 2 must match the two titles added in
        // initTabs.
        for (int i = 0; i < 2; i++) {
            fragmentList.add(new CategoryListFragment());
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            if (i == 0) {
                bundle.putString("url", AppConfig.servicePackWorkingPageUrl);
            }
            if (i == 1) {
                bundle.putString("url", AppConfig.servicePackFinishPageUrl);
            }
            fragmentList.get(i).setArguments(bundle);
        }
        FragmentTabAdapter fragmentAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 1 keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(1);
        // 关联顶部导航和viewpager
        indicator.setNavigator(createNavigator());
        // Binding forwards pager scroll and selection events to the indicator, so the strip
        // follows swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    public void findViews() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        indicator = (MagicIndicator) findViewById(R.id.cate_tab_indicator);
        titles = new ArrayList<>();
        category = getIntent().getStringExtra("category");
    }

    public CommonNavigator createNavigator() {
        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.65F);
        // Adjust mode spreads the titles across the strip's width instead of letting it scroll.
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 before titles exists.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the underline at the fixed 15 dp width set below rather than
                // at the title's width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
                indicator.setColors(ContextCompat.getColor(MyServiceActivity.this, R.color.green));
                return indicator;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorFlipPagerTitleView titleView = new ColorFlipPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(ContextCompat.getColor(MyServiceActivity.this, R.color.black_text));
                titleView.setSelectedColor(ContextCompat.getColor(MyServiceActivity.this, R.color.gray_9));
                titleView.setNormalSize(14);
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // Tapping a title jumps straight to its page without a smooth scroll.
                titleView.setOnClickListener(view -> viewPager.setCurrentItem(index, false));
                return titleView;
            }
        });
        return navigator;
    }
}
