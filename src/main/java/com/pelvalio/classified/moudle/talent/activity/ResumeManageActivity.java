/*
 * Shows the resume management screen: three ResumeListFragment pages under a tab strip. initViews
 * loads the layout, initView sets the title and reads the starting page index from the "from"
 * extra, and setupPages builds the pages and binds the MagicIndicator to the ViewPager.
 * createNavigator supplies the tab titles, the line indicator and tab clicks that switch pages.
 * The tab order in createNavigator must match the page order in setupPages, since both go by
 * index.
 */
package com.pelvalio.classified.moudle.talent.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.resume.list.ResumeListFragment;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;
import com.pelvalio.classified.widget.common.MainTitleBar;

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
public class ResumeManageActivity extends BaseActivity{

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;

    /****************************数据*********************************/

    private List<Fragment> fragments;
    private MainTitleBar titleBar;

    /**
     * Starting page index from the "from" extra, default 0; it is passed to setupPages as the
     * pager position.
     */
    private int from;

    private void setupPages(int position) {

        // If fragments already exist from an earlier call, they are removed first.
        // executePendingTransactions finishes the removal at once, before a new adapter attaches
        // the replacement pages.
        FragmentManager manager = getSupportFragmentManager();

        // 处理上次创建留下的 Fragment
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment mFragment : fragments) {
                transaction.remove(mFragment);
            }
            transaction.commit();
            manager.executePendingTransactions();
        }

        fragments = new ArrayList<>();
        // Index i is sent as "resume_type", so page 0 is received, 1 downloaded and 2 favorited,
        // in the same order as the titles in createNavigator.
        for (int i = 0; i < 3; i++) {
            ResumeListFragment resumeFragment = new ResumeListFragment();
            fragments.add(resumeFragment);

            //传递参数 0、1、2分别代表收到的的、下载的、收藏的简历
            Bundle bundle = new Bundle();
            bundle.putInt("resume_type", i);
            bundle.putString("biztype", "resume");
            fragments.get(i).setArguments(bundle);
        }

        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(position);
        // With three pages and a limit of 1, the middle page keeps both neighbours alive, while an
        // edge page keeps only the middle one.
        viewPager.setOffscreenPageLimit(1);

        magicIndicator.setNavigator(createNavigator());
        // The pager has already moved to position before binding, so a nonzero start is pushed to
        // the indicator directly to highlight the matching tab.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        if (position != 0) {
            magicIndicator.onPageSelected(position);
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_resume_manage);
        initView();
        setupPages(from);
    }

    public void initView() {
        titleBar = findViewById(R.id.main_title_bar_view);
        viewPager = findViewById(R.id.view_pager);
        magicIndicator = findViewById(R.id.magic_indicator);

        titleBar.setTitleText("简历管理");
        from = getIntent().getIntExtra("from", 0);
    }

    public CommonNavigator createNavigator() {
        final List<String> titles = new ArrayList<>();
        titles.add("收到的");
        titles.add("下载的");
        titles.add("收藏的");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode lets the three titles share the strip's width instead of scrolling.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(ResumeManageActivity.this, R.color.main_deep_translucent2));
                return indicator;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                ColorFlipPagerTitleView titleView = new ColorFlipPagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(ContextCompat.getColor(ResumeManageActivity.this, R.color.color_slate_gray));
                // Normal and selected colors are the same, so the title text does not change color
                // and the line indicator alone marks the current tab.
                titleView.setSelectedColor(ContextCompat.getColor(ResumeManageActivity.this, R.color.color_slate_gray));
                titleView.setTextSize(14);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false switches the page without the smooth scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return titleView;
            }
        });
        return commonNavigator;
    }
}
