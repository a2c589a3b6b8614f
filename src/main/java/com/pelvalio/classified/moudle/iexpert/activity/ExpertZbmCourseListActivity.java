/*
 * Builds a two-section course screen switched by two bottom tabs: one section pages through course
 * lists, one per category from appData, and the other pages between purchased and collected course
 * lists. initViews binds every view and loads the categories before initView wires the listeners
 * and builds both pagers, each with its own MagicIndicator navigator. The collectTabSelected flag
 * is written by the video pager's page listener and read by the tab click handler, which uses it
 * to decide whether to show the title bar's right text. That right text toggles edit mode in
 * collectFragment, and a returned result that carries data refreshes buyFragment.
 */
package com.pelvalio.classified.moudle.iexpert.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.module.expert.fragment.ExpertCourseListFragment;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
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

/**
 * desc   : 专家中心-直播课课程列表
 */

public class ExpertZbmCourseListActivity extends BaseActivity implements View.OnClickListener, MainTitleBar.OnTitleRightClickListener {


    //标题栏
    public MainTitleBar titleBar;
    //专家布局（课程分类）
    private LinearLayout expertLayout;
    //课程分类指示器
    private MagicIndicator courseIndicator;
    //课程分类ViewPager布局
    private ViewPager courseViewPager;
    //我的视频布局
    private LinearLayout videoLayout;
    //已购买/我的收藏 指示器
    private MagicIndicator tabIndicator;
    //已购买/我的收藏 ViewPager布局
    private ViewPager tabViewPager;
    //专家Tab
    private LinearLayout expertTab;
    //我的视频Tab
    private LinearLayout videoTab;
    //专家底部图标
    private ImageView expertTabIcon;
    //我的视频底部图标
    private ImageView videoTabIcon;


    //课程分类
    private List<CategoryData> categories;

    //已购买Fragment页面
    public ExpertCourseListFragment buyFragment;

    //我的收藏Fragment页面
    public ExpertCourseListFragment collectFragment;

    /**
     * Reset to false when the expert tab is chosen; the edit state that the right text toggles
     * lives in collectFragment, not here.
     */
    public boolean editMode;

    //标识当前选中的是否是我的收藏
    public boolean collectTabSelected;


    @Override
    public void initViews() {

        // Colours the status bar before the layout is inflated.
        ToastUtil.setStatusBarColor(this, 2131034232);

        // Must come before every findViewById call below, since those look up views in this
        // layout.
        setContentView(2131427394);

        //高度随状态栏适配布局
        findViewById(2131231913);

        titleBar = findViewById(2131231965);

        expertLayout = findViewById(2131231428);
        courseIndicator = findViewById(2131231641);
        courseViewPager = findViewById(2131232449);

        videoLayout = findViewById(2131231518);
        tabIndicator = findViewById(2131231642);
        tabViewPager = findViewById(2131232450);

        expertTab = findViewById(2131231405);
        videoTab = findViewById(2131231447);
        expertTabIcon = findViewById(2131231223);
        videoTabIcon = findViewById(2131231246);

        // Loaded before initView because setupCourseTabs builds one fragment per entry and the
        // course navigator reads this same list for its count and titles.
        categories = appData.getExpertCourseCategories();

        initView();

    }


    /**
     * 初始化View布局
     */
    private void initView() {
        // The right text starts hidden; the video tab handler shows it again only when the collect
        // page was the last one selected.
        titleBar.setTitle_back_drawable(ContextCompat.getColor(this, 2131034232));
        titleBar.setTitle_right_text("编辑");
        titleBar.setTitle_right_textVisibility(View.GONE);

        // Starts with the same icon image that a click on the expert tab sets, so the expert
        // section begins as the selected one.
        expertTabIcon.setImageResource(2131165926);

        // Both tabs route to this activity's onClick through SafeClickListener, where they are
        // told apart by view id.
        expertTab.setOnClickListener(new SafeClickListener(this));
        videoTab.setOnClickListener(new SafeClickListener(this));
        // Clicks on the right text arrive in onRightTextClick.
        titleBar.setOnTitleTvRightOnClickListener(this);

        setupCourseTabs(); //课程分类ViewPager布局

        setupVideoTabs(); //已购买/我的收藏ViewPager布局
    }

    /**
     * 课程分类ViewPager布局
     */
    private void setupCourseTabs() {
        // With no categories the indicator is hidden and the pager gets an adapter with zero
        // pages.
        if (categories.size() == 0) {
            courseIndicator.setVisibility(View.GONE);
        } else {
            courseIndicator.setVisibility(View.VISIBLE);
        }

        List<Fragment> fragments = new ArrayList<>();
        //每个课程分类对应一个Fragment
        for (int i = 0; i < categories.size(); i++) {
            // Fragment i is built from category i, so page i lines up with the navigator title at
            // position i, which reads the same index.
            fragments.add(new ExpertCourseListFragment());
            Bundle bundle = new Bundle();
            //标识来自课程tab
            bundle.putString("type", "course");
            bundle.putString("category", categories.get(i).getId());
            // Each course page gets "type"="course" plus its category id, which sets it apart from
            // the "buy" and "collect" pages built below.
            fragments.get(i).setArguments(bundle);

        }
        courseViewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        courseViewPager.setCurrentItem(0);
        // Keeps one page on each side of the current page alive.
        courseViewPager.setOffscreenPageLimit(1);

        courseIndicator.setNavigator(createCourseNavigator());
        // The bind call forwards pager events to the indicator; the video pager forwards them by
        // hand instead because it also needs side effects on selection.
        ViewPagerHelper.bind(courseIndicator, courseViewPager);
    }

    /**
     * 已购买/我的收藏ViewPager布局
     */
    private void setupVideoTabs() {
        List<Fragment> fragments = new ArrayList<>();

        //0已购买Fragment    1我的收藏Fragment
        buyFragment = new ExpertCourseListFragment();
        collectFragment = new ExpertCourseListFragment();
        // Page 0 is buyFragment and page 1 is collectFragment; createVideoNavigator's titles and
        // the position check in onPageSelected assume this order.
        fragments.add(buyFragment);
        fragments.add(collectFragment);

        Bundle buyArgs = new Bundle();
        //标识来自已购买课程
        buyArgs.putString("type", "buy");
        buyFragment.setArguments(buyArgs);
        Bundle collectArgs = new Bundle();
        //标识来自我的收藏课程
        collectArgs.putString("type", "collect");
        collectFragment.setArguments(collectArgs);

        tabViewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        tabViewPager.setCurrentItem(0);
        tabViewPager.setOffscreenPageLimit(1);

        tabIndicator.setNavigator(createVideoNavigator());
        // Passes all three scroll events on to tabIndicator, the same work a ViewPagerHelper bind
        // would do, and adds the handling in onPageSelected.
        tabViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
                tabIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int onPageScrolled) {
                tabIndicator.onPageScrolled(position, positionOffset, onPageScrolled);
            }

            @Override
            public void onPageSelected(int position) {
                tabIndicator.onPageSelected(position);
                // Position 0 is the buy page: it clears the flag and hides the edit text. Any
                // other position is the collect page: it sets the flag, reloads the list, resets
                // the text to "编辑" and makes the fragment leave edit mode, so each visit starts in
                // view mode.
                if (position == 0) {
                    collectTabSelected = false;
                    titleBar.setTitle_right_textVisibility(View.GONE);
                } else {
                    collectTabSelected = true;
                    collectFragment.onRefresh();
                    titleBar.setTitle_right_text("编辑");
                    collectFragment.exitEditMode();
                }
            }

        });
    }

    /**
     * 课程分类ViewPager
     */
    public CommonNavigator createCourseNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Uses the same pivot as the video navigator.
        commonNavigator.setScrollPivotX(0.65f);
        // Unlike the two-tab navigator below, adjust mode stays off here.
        commonNavigator.setAdjustMode(false);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read at call time, so it matches the number of fragments built in
                // setupCourseTabs from the same list.
                return categories.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                //每个item下面的指示器
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                // dip2px turns dp values into pixels for the current screen density, here 2.5dp
                // for the line height and 2dp for the corner radius.
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(ExpertZbmCourseListActivity.this, 2131034229));
                return indicator;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                //每个item对应的样式
                ColorFlipPagerTitleView titleView = new ColorFlipPagerTitleView(context);
                titleView.setText(categories.get(position).getTitle());
                // Normal and selected use the same colour, so only the indicator line under a
                // title marks the selected one.
                titleView.setNormalColor(ContextCompat.getColor(ExpertZbmCourseListActivity.this, 2131034148));
                titleView.setSelectedColor(ContextCompat.getColor(ExpertZbmCourseListActivity.this, 2131034148));
                titleView.setTextSize(14);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Passing false jumps straight to the page without a smooth scroll.
                        courseViewPager.setCurrentItem(position, false);

                    }
                });
                return titleView;
            }
        });
        return commonNavigator;
    }

    /**
     * 已购买/我的收藏ViewPager
     */
    public CommonNavigator createVideoNavigator() {
        // Order must match the fragments in setupVideoTabs: index 0 is purchased and index 1 is
        // collected.
        final List<String> tabs = new ArrayList<>();
        tabs.add("已购买的");
        tabs.add("我的收藏");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        //适配长度
        commonNavigator.setAdjustMode(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabs.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                //每个item下面的指示器
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(ExpertZbmCourseListActivity.this, 2131034229));
                return indicator;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                //每个item对应的样式
                ColorFlipPagerTitleView titleView = new ColorFlipPagerTitleView(context);
                titleView.setText(tabs.get(position));
                titleView.setNormalColor(ContextCompat.getColor(ExpertZbmCourseListActivity.this, 2131034148));
                titleView.setSelectedColor(ContextCompat.getColor(ExpertZbmCourseListActivity.this, 2131034148));
                titleView.setTextSize(14);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the tapped page; the pager's listener then runs
                        // onPageSelected and its flag and title updates.
                        tabViewPager.setCurrentItem(position, false);
                    }
                });
                return titleView;
            }
        });
        return commonNavigator;
    }

    /**
     * 返回结果带有数据时刷新已购买的课程
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request or result code qualifies; only a non-null Intent triggers the reload.
        // buyFragment is already set because initViews runs setupVideoTabs.
        if (data != null) {
            //刷新已购买的课程
            buyFragment.onRefresh();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // The cases use the same ids as the views given this listener in initView: the expert tab
        // and the video tab.
        switch (v.getId()) {
            case 2131231405: //专家Tab点击事件处理
                // The expert section gets its selected icon and the video icon goes back to its
                // plain form; the video case swaps them the other way.
                expertTabIcon.setImageResource(2131165926);
                videoTabIcon.setImageResource(2131165932);
                expertLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                titleBar.setTitleText("邦邦讲堂");
                editMode = false;
                // The right text is only for the collect list, so it is always hidden in the
                // expert section.
                titleBar.setTitle_right_textVisibility(View.GONE);
                break;
            case 2131231447: //我的视频Tab点击事件处理
                expertTabIcon.setImageResource(2131165925);
                videoTabIcon.setImageResource(2131165933);
                expertLayout.setVisibility(View.GONE);
                videoLayout.setVisibility(View.VISIBLE);
                titleBar.setTitleText("我的视频");
                // The edit text comes back only if the collect page was the last one selected; the
                // collect list also leaves edit mode and is reloaded each time this tab is
                // re-entered.
                if (collectTabSelected) {
                    titleBar.setTitle_right_textVisibility(View.VISIBLE);
                    collectFragment.exitEditMode();
                    collectFragment.onRefresh();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRightTextClick() {

        // Hands the toggle to collectFragment, which holds the edit state; the activity's editMode
        // field does not change here.
        collectFragment.toggleEditMode();
    }
}
