/*
 * Shows one news category as a row of swipeable pages, one per subcategory, with a tab strip above
 * them. The category key and title arrive as a KeyValueBean in the "news_data" intent extra. The
 * subcategory list is looked up from that key through RegionUtil and feeds both the fragment list
 * and the tab adapter, so tab i and page i come from the same entry. initListeners inflates the
 * layout, binds the views and then builds the pager, so the views exist before setupPager runs and
 * subCategories is filled before createNavigator reads it.
 */
package com.pelvalio.classified.ui.activity.info;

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
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.ui.adapter.MyPagerAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.fragment.news.NewsInfoFragment;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * 资讯条目页面
 */

public class NewsInfoActivity extends BaseActivity {
    private MainTitleBar titleBar;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * Filled in setupPager and read by the tab adapter for both the tab count and each tab's
     * label.
     */
    private List<KeyValueBean> subCategories;

    @Override
    public void initView() {
        activityName = "NewsInfoActivity";
    }

    @Override
    public void initListeners() {
        // The layout is set first because findViews looks its views up in it, and setupPager needs
        // those views.
        setContentView(R.layout.acitivity_news_info);
        findViews();
        setupPager();
    }

    public void findViews() {
        titleBar = (MainTitleBar) findView(R.id.news_title);
        viewPager = (ViewPager) findView(R.id.viewPager);
        magicIndicator = (MagicIndicator) findView(R.id.magicIndicator);
    }



    private void setupPager() {

        // The extra's key is the category code sent to every fragment, and its value is the text
        // shown in the title bar.
        KeyValueBean data = (KeyValueBean) getIntent().getSerializableExtra("news_data");
        String title = data.getValue();
        String category = data.getKey();

        List<Fragment> data_list = new ArrayList<>(); //fragment集合

        // Each subcategory gets its own NewsInfoFragment whose arguments carry the shared category
        // and that subcategory's key. Three subcategories give three pages, in the same order as
        // the tabs.
        subCategories = RegionUtil.getSubCategories(this, category);
        for(int i = 0; i < subCategories.size(); i++){
            data_list.add(new NewsInfoFragment());
            Bundle bundle = new Bundle();
            bundle.putString("newsCategory", category);
            bundle.putString("newsSubcate", subCategories.get(i).getKey());
            data_list.get(i).setArguments(bundle);
        }

        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), data_list));
        viewPager.setCurrentItem(0);
        // Keeps one page on each side of the current one alive, so a neighbouring fragment is
        // already built when the user swipes to it.
        viewPager.setOffscreenPageLimit(1);


        // Built only after subCategories is set, since createNavigator reads its size to pick the
        // layout mode. Binding afterwards makes the selected tab follow page swipes.
        magicIndicator.setNavigator(createNavigator());
        ViewPagerHelper.bind(magicIndicator, viewPager);
        titleBar.setTitle_text(title);
    }


    public CommonNavigator createNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        // 窄屏且分类较多时不平分宽度，允许横向滚动
        if(ToastUtil.px2dp(this, ToastUtil.getScreenWidth(this)) <= 360 && subCategories.size() > 4){
            // Example: a 360 dp wide screen with six subcategories keeps natural tab widths and
            // scrolls. Five subcategories on a 400 dp screen split the width evenly.
            commonNavigator.setAdjustMode(false);
        }else {
            commonNavigator.setAdjustMode(true);
        }
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns zero while the subcategory list is unset, so the navigator shows no
                // tabs.
                return subCategories == null ? 0 : subCategories.size();
            }

            @Override
            @SuppressLint("ResourceType")
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(subCategories.get(index).getValue());
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(NewsInfoActivity.this, R.color.titleColor));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(NewsInfoActivity.this, R.color.titleColor));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passing false jumps straight to the tapped page with no slide animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                // A 2.5 dp line with 2 dp rounded ends, as wide as the tab text, in the theme
                // colour. It accelerates when leaving a tab and decelerates when arriving.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 2.5));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(NewsInfoActivity.this, R.color.theme));
                return indicator;
            }
        });
        return commonNavigator;
    }
}
