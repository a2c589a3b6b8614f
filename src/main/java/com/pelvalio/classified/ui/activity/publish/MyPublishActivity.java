/*
 * Hosts four post-list tabs in a ViewPager with a MagicIndicator tab strip above it. initListeners
 * inflates the layout, finds both views and calls setupPages, which opens the tab whose index
 * comes from the "pub_from" extra (default 0). The tab titles in createNavigator and the fragments
 * in setupPages are matched only by list position, so both lists must stay the same length and in
 * the same order. A result whose "isRefresh" extra is "modify" rebuilds every page and opens the
 * second tab.
 */
package com.pelvalio.classified.ui.activity.publish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.pelvalio.classified.ui.fragment.publish.AuditingFragment;
import com.pelvalio.classified.ui.fragment.publish.PublishedFragment;
import com.pelvalio.classified.ui.fragment.publish.RefuseFragment;
import com.pelvalio.classified.ui.fragment.publish.RelateFragment;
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

/**
 * Description : 我的发布
 */
public class MyPublishActivity extends BaseActivity {

    /**
     * Rebuilt on every setupPages call; the previous instances are kept here only so they can be
     * removed from the FragmentManager first.
     */
    private List<Fragment> fragments;
    private MagicIndicator indicator;
    private ViewPager viewPager;

    @Override
    public void initView() {
        this.activityName = "MyPublishActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_my_publish);
        initViews();
        // An absent extra gives 0, the first tab; the value must be a valid page index.
        int fragmentItem = getIntent().getIntExtra("pub_from", 0);
        setupPages(fragmentItem);
    }

    public void initViews() {
        viewPager = (ViewPager) findView(R.id.pub_viewPager);
        indicator = (MagicIndicator) findView(R.id.magicIndicator);

    }

    /**
     * Builds a new navigator each time it is called; setupPages installs it on the indicator.
     */
    public CommonNavigator createNavigator() {
        final List<String> titles = new ArrayList<>();
        titles.add("我的发布");
        titles.add("审核中");
        titles.add("审核拒绝");
        titles.add("关联发布");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the titles across the full strip width instead of letting the strip
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The line spans the title's text width, not the whole tab; 2.5dp high with 2dp
                // rounded ends.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                // Different interpolators for the start and end points stretch the line while it
                // slides between tabs and shrink it again on arrival.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(MyPublishActivity.this, R.color.theme));
                return indicator;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ColorFlipPagerTitleView colorTransitionPagerTitleView = new ColorFlipPagerTitleView(context);
                colorTransitionPagerTitleView.setText(titles.get(position));
                // Normal and selected colors are the same, so titles never change color; only the
                // line marks the selected tab.
                colorTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(MyPublishActivity.this, R.color.titleColor));
                colorTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(MyPublishActivity.this, R.color.titleColor));
                colorTransitionPagerTitleView.setTextSize(14);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false jumps straight to the page with no smooth-scroll
                        // animation; the pager's change callback then moves the indicator.
                        viewPager.setCurrentItem(position, false);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }
        });
        return commonNavigator;
    }

    /**
     * The first call skips the removal block because fragments is still null.
     */
    private void setupPages(int currentItem) {
        FragmentManager fqm = getSupportFragmentManager();
        if (fragments != null && fragments.size() > 0 && fqm != null) {
            FragmentTransaction fragmentTransaction = fqm.beginTransaction();
            for (Fragment fragment : fragments) {
                fragmentTransaction.remove(fragment);
            }
            fragmentTransaction.commit();
            // Runs the removal at once rather than later, so the old fragments are gone before the
            // new adapter below adds fresh ones.
            fqm.executePendingTransactions();
        }

        fragments = new ArrayList<>();
        fragments.add(new PublishedFragment());
        fragments.add(new AuditingFragment());
        fragments.add(new RefuseFragment());
        fragments.add(new RelateFragment());

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(currentItem);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        indicator.setNavigator(createNavigator());
        ViewPagerHelper.bind(indicator, viewPager);
        // setCurrentItem ran before bind, so the indicator never saw that page change and is told
        // directly; index 0 is skipped.
        if (currentItem != 0) {
            indicator.onPageSelected(currentItem);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && data.getSerializableExtra("isRefresh") != null) {
            // Only "modify" is handled; any other value does nothing.
            switch (data.getStringExtra("isRefresh")) {
                case "modify":
                    // Opens on index 1, the second tab, with new fragment instances.
                    setupPages(1);
                    preferencesEditor.putBoolean("republish", true);
                    // commit writes the flag synchronously before the method returns.
                    preferencesEditor.commit();
                    break;
            }
        }
    }

}
