/*
 * Shows a tabbed list of mall orders whose tabs and title depend on the intent's order_type.
 * bindViews reads order_type, builds candidate tabs that each pair a label with a page URL, and
 * keeps the subset for that type. setupPager then creates one fragment per kept tab, gives each
 * its URL and the order type, and binds the ViewPager to a MagicIndicator built by
 * createNavigator. The first tab's fragment is kept in allOrdersFragment so refreshAllOrders can
 * reload it. The intent's "from" index picks the opening tab.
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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
import com.pelvalio.classified.order.fragment.MallOrderListFragment;
import com.pelvalio.classified.order.fragment.MallOrderListFragment2;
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
public class MallOrderListActivity extends BaseActivity {

    private MainTitleBar titleBar;
    private View statusBarView, actionView;
    private ViewPager viewPager;
    private MagicIndicator tabIndicator;
    /**
     * The first page is always a MallOrderListFragment; every later page is a
     * MallOrderListFragment2.
     */
    private MallOrderListFragment allOrdersFragment;
    /**
     * Held so a repeat call to setupPager can remove the previous fragments from the
     * FragmentManager.
     */
    private List<Fragment> fragments;
    private int orderType;
    /**
     * Label and page-URL pairs, filled by bindViews and read by setupPager and the navigator
     * adapter. Their order is the page order.
     */
    private List<KeyValueBean> tabItems;

    @Override
    public void initViews() {
        ToastUtil.setTranslucentStatusBar(this, true);
        setContentView(R.layout.activity_mall_order_list);
        bindViews();
        setupPager();
    }

    /**
     * Calls onRetry on the first tab's fragment. This only works after setupPager has run, since
     * the field stays null until then.
     */
    public void refreshAllOrders() {
        allOrdersFragment.onRetry();
    }

    public void setupPager() {
        FragmentManager manager = getSupportFragmentManager();
        // On a repeat call the old fragments are removed. executePendingTransactions carries out
        // the removal at once, before the new adapter is installed.
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment item : fragments) {
                transaction.remove(item);
            }
            transaction.commit();
            manager.executePendingTransactions();
        }
        fragments = new ArrayList<>();
        allOrdersFragment = new MallOrderListFragment();
        fragments.add(allOrdersFragment);
        Bundle bundle = new Bundle();
        // tabItems must be non-empty here. bindViews fills it only for order types 137, 172, 173
        // and 174.
        bundle.putString("url", tabItems.get(0).getValue());
        bundle.putInt("order_type", orderType);
        fragments.get(0).setArguments(bundle);
        // Example: order_type 172 yields three tabs. Pages 1 and 2 then get a
        // MallOrderListFragment2 each, with the awaiting-payment and completed URLs.
        for (int i = 1; i < tabItems.size(); i++) {
            fragments.add(new MallOrderListFragment2());
            Bundle args = new Bundle();
            args.putString("url", tabItems.get(i).getValue());
            args.putInt("order_type", orderType);
            fragments.get(i).setArguments(args);
        }
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        // A "from" of 2 opens the third tab. The indicator is moved to the same index below, so
        // both start in step.
        viewPager.setCurrentItem(getIntent().getIntExtra("from", 0));
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        tabIndicator.setNavigator(createNavigator());
        ViewPagerHelper.bind(tabIndicator, viewPager);
        tabIndicator.onPageSelected(getIntent().getIntExtra("from", 0));
    }

    public void bindViews() {
        titleBar = findViewById(R.id.title_bar);
        statusBarView = findViewById(R.id.action_view);
        actionView = findViewById(R.id.scan_action_view);
        tabIndicator = findViewById(R.id.tab_lay_out);
        viewPager = findViewById(R.id.view_pager);
        // Defaults to 0 when the extra is absent.
        orderType = getIntent().getIntExtra("order_type", 0);
        tabItems = new ArrayList<>();
        // Seven candidate tabs are built. The switch below keeps only those that belong to this
        // order type.
        KeyValueBean all = new KeyValueBean();
        all.setKey("全部");
        all.setValue(AppConfig.allOrderPageUrl);
        KeyValueBean waiting = new KeyValueBean();
        waiting.setKey("待付款");
        waiting.setValue(AppConfig.waitPayPageUrl);
        KeyValueBean ing = new KeyValueBean();
        ing.setKey("进行中");
        ing.setValue(AppConfig.workingOrderPageUrl);
        KeyValueBean finish = new KeyValueBean();
        finish.setKey("已完成");
        finish.setValue(AppConfig.finishedOrderPageUrl);
        KeyValueBean send = new KeyValueBean();
        send.setKey("待发货");
        send.setValue(AppConfig.waitSendGoodsPageUrl);
        KeyValueBean receive = new KeyValueBean();
        receive.setKey("待收货");
        receive.setValue(AppConfig.waitReceiveGoodsPageUrl);
        // This tab reuses waitSendGoodsPageUrl, the same URL as the awaiting-shipment tab, under a
        // different label.
        KeyValueBean task = new KeyValueBean();
        task.setKey("待配送");
        task.setValue(AppConfig.waitSendGoodsPageUrl);

        // 137 and 174 give four tabs each, and 172 and 173 give three each. The scan action view
        // is shown only for 172 and 173. Any other value adds no tab and leaves the title
        // unchanged.
        switch (orderType) {
            // 我的订单
            case 137:
                tabItems.add(all);
                tabItems.add(waiting);
                tabItems.add(ing);
                tabItems.add(finish);
                titleBar.setTitleText("我的订单");
                actionView.setVisibility(View.GONE);
                break;
            // 开单记录
            case 172:
                tabItems.add(all);
                tabItems.add(waiting);
                tabItems.add(finish);
                titleBar.setTitleText("开单记录");
                actionView.setVisibility(View.VISIBLE);
                break;
            // 进货记录
            case 174:
                tabItems.add(all);
                tabItems.add(send);
                tabItems.add(receive);
                tabItems.add(finish);
                titleBar.setTitleText("进货记录");
                actionView.setVisibility(View.GONE);
                break;
            // 配送任务
            case 173:
                tabItems.add(all);
                tabItems.add(task);
                tabItems.add(finish);
                titleBar.setTitleText("配送任务");
                actionView.setVisibility(View.VISIBLE);
                break;
        }
        // The spacer takes the status bar height because the status bar is
        // translucent.
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        titleBar.setTitle_back_drawable(ContextCompat.getColor(this, R.color.back_yellow));
    }

    public CommonNavigator createNavigator() {
        // Adjust mode spreads the tab titles across the full width of the indicator.
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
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
                indicator.setColors(ContextCompat.getColor(MallOrderListActivity.this, R.color.text_yellow));
                return indicator;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorFlipPagerTitleView view = new ColorFlipPagerTitleView(context);
                view.setText(tabItems.get(index).getKey());
                view.setNormalColor(ContextCompat.getColor(MallOrderListActivity.this, R.color.text_gray));
                view.setSelectedColor(ContextCompat.getColor(MallOrderListActivity.this, R.color.text_yellow));
                // Normal and selected sizes are equal, so selection changes only the colour, from
                // gray to yellow.
                view.setNormalSize(14);
                view.setSelectedSize(14);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passing false jumps to the tapped page without the scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return view;
            }
        });
        return commonNavigator;
    }
}
