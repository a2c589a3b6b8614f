/*
 * Shows a consultation order screen with a title bar, a ViewPager of three ExpertOrderListFragment
 * pages and a MagicIndicator tab strip kept in step with the pager. initViews inflates the layout,
 * finds the views, creates an empty titles list and calls setupPager. setupPager fills the titles,
 * removes any fragments built by an earlier run, creates one fragment per title tagged with its
 * index, installs the adapter and then binds the navigator. The navigator's adapter reads titles,
 * so titles must be filled before createNavigator runs. onActivityResult reports RESULT_OK to the
 * caller whenever a child screen returns data.
 */
package com.pelvalio.classified.moudle.iexpert.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
import com.pelvalio.classified.module.expert.fragment.ExpertOrderListFragment;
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
public class ExpertZbmOrderListActivity extends BaseActivity {
    private MainTitleBar titleBar;
    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    /**
     * Tab labels; their count sets both how many fragments are created and what the navigator's
     * getCount returns, which keeps tabs and pages aligned.
     */
    private List<String> titles;
    /**
     * Fragments built by the last setupPager run, kept so that a later run can remove them from
     * the FragmentManager before building new ones.
     */
    private List<Fragment> fragments;

    @Override
    public void initViews() {
        this.setContentView(R.layout.activity_order_service_list);
        titleBar = findViewById(R.id.titlebar);
        viewPager = findViewById(R.id.viewpager_order_service);
        magicIndicator = findViewById(R.id.magic_indicator_order_service);
        titles = new ArrayList<>();
        // titles is only reset here, and setupPager appends its three labels each time it runs.
        setupPager();
    }


    private void setupPager() {
        //设置顶部栏
        titleBar.setTitleText("我的问诊");
        titles.add("全部");
        titles.add("问诊中");
        titles.add("已完成");
        //清空原fragment缓存
        FragmentManager fm = getSupportFragmentManager();
        // On the first run fragments is null, so nothing is removed; on later runs the removal is
        // committed and executed at once, so the old fragments are gone before the new adapter is
        // set.
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment item : fragments) {
                ft.remove(item);
            }
            ft.commit();
            fm.executePendingTransactions();
        }
        fragments = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            ExpertOrderListFragment fragment = new ExpertOrderListFragment();
            fragments.add(fragment);
            Bundle bundle = new Bundle();
            // Each fragment gets its tab index under "page", so the third title's fragment
            // receives 2.
            bundle.putInt("page", i);
            fragments.get(i).setArguments(bundle);
        }
        //给ViewPager设置适配器
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // Keeps one page on each side of the current one alive, so with three pages, sitting on
        // the middle one keeps all three.
        viewPager.setOffscreenPageLimit(1);
        //使顶部栏与viewpage联动
        magicIndicator.setNavigator(createNavigator());
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Builds the tab strip; getCount and getTitleView read titles when the navigator is laid out,
     * so titles must already be filled.
     */
    public CommonNavigator createNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        // With adjust mode off, each tab takes its own text width and the strip scrolls, instead
        // of the width being split evenly.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The underline is as wide as the tab text, not the whole tab.
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5f));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(ExpertZbmOrderListActivity.this, R.color.main_green));
                return indicator;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorFlipPagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(ExpertZbmOrderListActivity.this, R.color.tx_color_content));
                // Normal and selected colours are the same, so only the underline marks the
                // selected tab.
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(ExpertZbmOrderListActivity.this, R.color.tx_color_content));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passing false jumps straight to the page without the smooth-scroll
                        // animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }
        });
        return commonNavigator;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data, whatever the request or result code, makes this screen return
        // RESULT_OK with its own launch intent to its caller.
        if (data != null) {
            setResult(RESULT_OK, getIntent());
        }
    }
}
