/*
 * Shows stock records for the stock id in the intent, in three tabs (all records, sales and
 * purchases), each a StockListFragment. bindViews binds the views of the shared order-list layout
 * and builds the tab list. setupPager then styles the title bar and creates one fragment per tab,
 * carrying the tab's operate_type and the stock_id. It also binds the ViewPager to a
 * MagicIndicator from createNavigator. The intent's "from" index picks the opening tab.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
import com.pelvalio.classified.order.fragment.StockListFragment;
import com.pelvalio.classified.moudle.base.BaseActivity;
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

@SuppressLint("Registered")
public class MallStockListActivity extends BaseActivity {

    private MainTitleBar titleBar;
    private ViewPager viewPager;
    private MagicIndicator tabIndicator;
    /**
     * Label and operate_type pairs in page order. They are built in bindViews, so setupPager must
     * run after it.
     */
    private List<KeyValueBean> tabItems;
    /**
     * statusBarView is the spacer under the translucent status bar. actionView is the layout's
     * scan action view, hidden on this screen.
     */
    private View statusBarView, actionView;

    private void setupPager() {
        // The spacer takes the status bar height because the status bar is
        // translucent.
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        titleBar.setTitle_back_drawable(ContextCompat.getColor(this, R.color.back_yellow));
        titleBar.setTitleText("库存记录");
        // The layout is shared with the order list, and its scan action is not used here.
        actionView.setVisibility(View.GONE);
        List<Fragment> fragments = new ArrayList<>();
        // One fragment per tab, so three here. Each gets its operate_type ("0", "21" or "11") and
        // the same stock_id, which is 0 when the extra is absent.
        for (int i = 0; i < tabItems.size(); i++) {
            fragments.add(new StockListFragment());
            Bundle bundle = new Bundle();
            bundle.putString("operate_type", tabItems.get(i).getValue());
            bundle.putInt("stock_id", getIntent().getIntExtra("stock_id", 0));
            fragments.get(i).setArguments(bundle);
        }
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        // A "from" of 1 opens the sales tab. The indicator is set to the same index below, so both
        // start in step.
        viewPager.setCurrentItem(getIntent().getIntExtra("from", 0));
        // Keeps one page on each side of the current one alive. With three tabs, all three stay
        // loaded while the middle one is shown.
        viewPager.setOffscreenPageLimit(1);
        tabIndicator.setNavigator(createNavigator());
        ViewPagerHelper.bind(tabIndicator, viewPager);
        tabIndicator.onPageSelected(getIntent().getIntExtra("from", 0));
    }

    @Override
    public void initViews() {
        ToastUtil.setTranslucentStatusBar(this, true);
        // Reuses the order list layout, which supplies the title bar, spacer, scan action view,
        // indicator and pager.
        setContentView(R.layout.activity_mall_order_list);
        bindViews();
        setupPager();
    }

    public void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        statusBarView = findViewById(R.id.action_view);
        tabIndicator = findViewById(R.id.tab_lay_out);
        actionView = findViewById(R.id.scan_action_view);
        viewPager = findViewById(R.id.view_pager);
        tabItems = new ArrayList<>();
        KeyValueBean all = new KeyValueBean();
        all.setKey("全部记录");
        all.setValue("0");
        KeyValueBean waiting = new KeyValueBean();
        waiting.setKey("销售记录");
        waiting.setValue("21");
        KeyValueBean finish = new KeyValueBean();
        finish.setKey("进货记录");
        finish.setValue("11");
        tabItems.add(all);
        tabItems.add(waiting);
        tabItems.add(finish);
    }

    public CommonNavigator createNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the three titles across the full width of the indicator.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabItems.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // Draws a 2.5 dp line with 2 dp rounded ends, as wide as its title. Its ends use
                // accelerate and decelerate interpolators as the page changes.
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(MallStockListActivity.this, R.color.text_yellow));
                return indicator;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorFlipPagerTitleView view = new ColorFlipPagerTitleView(context);
                view.setText(tabItems.get(index).getKey());
                view.setNormalColor(ContextCompat.getColor(MallStockListActivity.this, R.color.text_gray));
                view.setSelectedColor(ContextCompat.getColor(MallStockListActivity.this, R.color.text_yellow));
                // Normal and selected sizes are both 14, so selecting a tab changes only its
                // colour, from gray to yellow.
                view.setNormalSize(14);
                view.setSelectedSize(14);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passing false jumps straight to the tapped page without the scroll
                        // animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return view;
            }
        });
        return commonNavigator;
    }
}
