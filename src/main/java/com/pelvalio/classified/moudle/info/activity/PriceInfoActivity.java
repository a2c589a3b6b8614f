/*
 * Shows five price lists as swipeable pages under a tab indicator whose titles follow the same
 * order. Every page is the same fragment, told apart by its type index and unit argument: three
 * pages priced per kilogram and two per tonne. ViewPagerHelper keeps the indicator in step with
 * the pager, and title clicks move the pager.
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
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
import com.pelvalio.classified.fragment.PriceListFragment;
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
 * Describe: 全国价格<br/>
 */
@SuppressLint("Registered")
public class PriceInfoActivity extends BaseActivity{

    private ViewPager viewPager;
    private MagicIndicator tabIndicator;

    @Override
    public void initViews() {
        // Views are looked up only after the layout is set, and initFragments needs the pager and
        // indicator that initViews10 finds.
        setContentView(R.layout.activity_info_price);
        initViews10();
        initFragments();
    }

    public void initViews10() {

        viewPager = findViewById(R.id.price_view_pager);
        tabIndicator = findViewById(R.id.base_tab_indicator);
        MainTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitleText("全国价格");
    }

    private void initFragments() {
        List<Fragment> fragments = new ArrayList<>();

        // Index 0 to 4 becomes the "type" argument and matches the title at the same position in
        // createNavigator.
        for (int index = 0; index < 5; index++) {
            PriceListFragment priceListFragment = new PriceListFragment();
            fragments.add(priceListFragment);
            Bundle bundle = new Bundle();
            bundle.putInt("type", index);
            // Types 0 to 2 get the per-kilogram unit and types 3 and 4 the per-tonne unit; the
            // loop reaches no other value, so every bundle carries a unit.
            if(index == 0 || index == 1 || index == 2){
                bundle.putString("unit", "元/公斤");
            } else if(index ==3 || index == 4){
                bundle.putString("unit", "元/吨");
            }
            // Fetches back the same fragment that was just added at this index.
            fragments.get(index).setArguments(bundle);

        }
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // Keeps one page on each side of the shown page alive.
        viewPager.setOffscreenPageLimit(1);

        tabIndicator.setNavigator(createNavigator());

        //当viewpager换到某一页,相应的Indicator也会跟着过去
        ViewPagerHelper.bind(tabIndicator, viewPager);

    }

    /**
     * Builds five evenly spread tabs; the count comes from the title list, so adding a page means
     * adding a title here and raising the loop bound in initFragments.
     */
    public CommonNavigator createNavigator() {

        List<String> titles = new ArrayList<>();
        titles.add("外三元");
        titles.add("内三元");
        titles.add("土杂猪");
        titles.add("玉米");
        titles.add("豆粕");


        CommonNavigator me = new CommonNavigator(this);
        me.setScrollPivotX(0.65F);
        // Adjust mode gives the tabs equal widths across the indicator instead of scrolling them.
        me.setAdjustMode(true);
        me.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws the line at the fixed 15 dp width set below rather than at
                // the width of the title.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
                indicator.setColors(ContextCompat.getColor(PriceInfoActivity.this, R.color.yellow_ffcc00));
                return indicator;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorFlipPagerTitleView titleView = new ColorFlipPagerTitleView(context);
                titleView.setText((CharSequence)titles.get(index));
                titleView.setNormalColor(ContextCompat.getColor(PriceInfoActivity.this, R.color.gray_aaaaaa));
                titleView.setSelectedColor(ContextCompat.getColor(PriceInfoActivity.this, R.color.gray_1a1a1a));
                // One text size is used for both the normal and selected states.
                titleView.setTextSize(14);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View clickedView) {
                        // Only the pager is moved here; ViewPagerHelper then moves the indicator
                        // to match.
                        viewPager.setCurrentItem(index, false);

                    }
                });
                return titleView;
            }
        });

        return me;
    }


}
