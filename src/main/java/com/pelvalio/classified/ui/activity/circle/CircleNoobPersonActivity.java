/*
 * Shows a circle's blacklist and mute list as two swipeable pages under a tab indicator. initPager
 * gives both fragments the same group_id bundle, installs them in a ViewPager and binds a
 * MagicIndicator to it, using the navigator from createNavigator. ViewPagerHelper keeps the
 * selected tab and the current page in step. When the mute-list fragment reports a change, the
 * activity sets RESULT_OK with its launching intent, so the caller receives a non-null result
 * intent.
 */
package com.pelvalio.classified.ui.activity.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.pelvalio.classified.R;
import com.pelvalio.classified.ui.adapter.MyPagerAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.fragment.circle.CircleBlackListFragment;
import com.pelvalio.classified.ui.fragment.circle.CircleNoTalkFragment;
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
 * 黑名单&禁言名单
 */
public class CircleNoobPersonActivity extends BaseActivity {

    private MagicIndicator magicIndicator;

    private ViewPager viewPager;

    @Override
    public void initView() {
        activityName = "CircleNoobPersonActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before findViews looks up the pager and the indicator.
        setContentView(R.layout.activity_circle_noob_person);
        findViews();
        initPager();
    }

    public void findViews() {
        viewPager = (ViewPager) findView(R.id.viewPager);
        magicIndicator = (MagicIndicator) findView(R.id.magicIndicator);
    }

    /**
     * Builds a two-tab navigator. Title index 0 and 1 must match the fragment order in initPager,
     * because each tab's click selects the page with the same index.
     */
    public CommonNavigator createNavigator() {
        final List<String> titles = new ArrayList<>();
        titles.add("黑名单");
        titles.add("禁言名单");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65F);
        // Adjust mode makes the tabs share the navigator's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                // Normal and selected colors are the same, so the selected tab is marked by the
                // indicator line, not by text color.
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(CircleNoobPersonActivity.this, R.color.titleColor));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(CircleNoobPersonActivity.this, R.color.titleColor));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps to the page without a smooth scroll.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line is as wide as the title text, 2.5dp tall, with 2dp rounded corners;
                // dip2px converts these for this context.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(CircleNoobPersonActivity.this, R.color.theme));
                return indicator;
            }
        });
        return commonNavigator;
    }

    private void initPager() {
        List<Fragment> fragments = new ArrayList<>();
        // One Bundle instance is passed to both fragments, and each reads group_id from it.
        Bundle bundle = new Bundle();
        bundle.putString("group_id", getIntent().getStringExtra("group_id"));
        CircleBlackListFragment blackListFragment = new CircleBlackListFragment();
        CircleNoTalkFragment noTalkFragment = new CircleNoTalkFragment();
        // Only the mute-list fragment is given a change listener here.
        noTalkFragment.setListener(new CircleNoTalkFragment.OnDataChangedListener() {
            @Override
            public void onDataChanged() {
                // Passing getIntent makes the result data non-null, which CircleMemberActivity
                // checks before it reloads.
                setResult(RESULT_OK,getIntent());
            }
        });
        blackListFragment.setArguments(bundle);
        noTalkFragment.setArguments(bundle);
        fragments.add(blackListFragment);
        fragments.add(noTalkFragment);
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(),fragments));
        viewPager.setCurrentItem(0);
        // With two pages, a limit of 1 keeps the other page alive while one is shown.
        viewPager.setOffscreenPageLimit(1);
        // The navigator is installed before ViewPagerHelper.bind links page scroll and selection
        // events to it.
        magicIndicator.setNavigator(createNavigator());
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }
}
