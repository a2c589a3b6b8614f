/*
 * Shows the child categories of one news category as swipeable tabs, one NewsListFragment per
 * child. initViews inflates the layout, finds the title bar, pager and indicator, then setupPages
 * reads the parent category from the intent extra and builds the pages. createNavigator builds the
 * tab strip from the same categories list, so tab index and page index match, and ViewPagerHelper
 * keeps the strip and pager in step while swiping.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.fragment.NewsListFragment;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.json.ToastUtil;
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

public class NewsInfoListActivity extends BaseActivity {

    private List<CategoryData> categories;
    private MainTitleBar titleBar;
    private MagicIndicator indicator;
    private ViewPager viewPager;

    private void setupPages() {

        // The extra's value is used as the screen title, its id as the parent category id, and its
        // key is passed on to every page.
        KeyValueBean info = (KeyValueBean) getIntent().getSerializableExtra("news_data");
        String key = info.getValue();
        String id = String.valueOf(info.getId());
        categories = locationHelper.getChildCategories(appData.getNewsCategories(), id);

        List<Fragment> fragmentList = new ArrayList<>();
        // Each fragment gets the same parent id and key, and the id of the child category at the
        // same index, so page i lists category i.
        for (int i = 0; i < categories.size(); i++) {
            fragmentList.add(new NewsListFragment());
            Bundle bundle = new Bundle();
            bundle.putString("newsCategory", id);
            bundle.putString("newsSubcate", categories.get(i).getId());
            bundle.putString("newsKey", info.getKey());
            fragmentList.get(i).setArguments(bundle);
        }

        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragmentList));
        viewPager.setCurrentItem(0);
        // Keeps at most one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);

        indicator.setNavigator(createNavigator());
        ViewPagerHelper.bind(indicator, viewPager);
        titleBar.setTitle_text(key);
    }

    @Override
    public void initViews() {

        setContentView(R.layout.activity_news_list);
        findViews();
        setupPages();
    }

    public void findViews() {

        titleBar = findViewById(R.id.news_title);
        viewPager = findViewById(R.id.viewPager);
        indicator = findViewById(R.id.indicator);
    }

    public CommonNavigator createNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Scroll pivot for the tab strip when the selected tab moves.
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the tabs evenly across the width without scrolling. It is used when
        // the screen is wider than 360 dp or there are at most 4 tabs; for example 6 tabs on a 360
        // dp screen stay scrollable.
        commonNavigator.setAdjustMode(ToastUtil.px2dp(this, ToastUtil.getScreenWidth(this)) > 360 || categories.size() <= 4);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                int count = 0;
                // Returns 0 tabs while categories is null.
                if (categories != null) {
                    count = categories.size();
                }
                return count;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {

                // Draws a 2.5 dp rounded line under the selected tab, as wide as its text, in the
                // primary color.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(NewsInfoListActivity.this, R.color.colorPrimary));
                return indicator;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorFlipPagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(context);
                colorFlipPagerTitleView.setText(categories.get(index).getTitle());
                // Normal and selected colors are the same gray, so only the size change from 13 to
                // 15 marks the selected tab.
                colorFlipPagerTitleView.setNormalColor(ContextCompat.getColor(NewsInfoListActivity.this, R.color.color_gray));
                colorFlipPagerTitleView.setSelectedColor(ContextCompat.getColor(NewsInfoListActivity.this, R.color.color_gray));
                colorFlipPagerTitleView.setNormalSize(13);
                colorFlipPagerTitleView.setSelectedSize(15);
                colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab jumps straight to its page without the slide animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return colorFlipPagerTitleView;
            }
        });

        return commonNavigator;
    }
}
