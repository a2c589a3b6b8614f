/*
 * Shows a settlement center screen: a header with two money totals fetched from the shop settle
 * endpoint, and a two-tab pager of settled-order lists. initViews sets the layout, then bindViews
 * finds the views and builds mTitles, loadSummary starts the totals request, and setupPager
 * creates one list fragment per entry of mTitles. mTitles feeds both the pager pages and the tab
 * titles, so index i in the list is page i and tab i. bindViews must run before setupPager and
 * before the summary reply arrives, since both read the fields it fills.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.order.fragment.SettledOrderListFragment;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算中心页面
 */
public class SettleAccountsCenterActivity extends BaseActivity {


  /**
   * Tab definitions built in bindViews; each key is the tab label and each value is the page URL
   * handed to that tab's fragment.
   */
  private List<KeyValueBean> mTitles;
  private ViewPager mViewPager;
  private MagicIndicator mMagicIndicator;

  private TextView mTvSettlementMoney;
  private TextView mTvSettledMoney;
  private MainTitleBar mTitleBar;

  private View viewStatusBar;

  @Override
  public void initViews() {
    // Light status bar mode is set before the layout; bindViews later sizes a placeholder view to
    // the status bar height so content starts below it.
    ToastUtil.setStatusBarLightMode(this, true);
    setContentView(R.layout.yn_classified_activity_settle_accounts);
    bindViews();
    // The request is asynchronous, so the pager is set up while the totals are still loading and
    // the text views fill in whenever the reply lands.
    loadSummary();
    setupPager();
  }

  /**
   * 结算汇总
   */
  private void loadSummary() {
    RequestBuilder requestBuilder = httpClient.post();
    requestBuilder.url(AppConfig.orgMallShopSettleUrl);
    ((FormRequest) requestBuilder).enqueue(new BaseResponseHandler(this) {
      @SuppressLint("SetTextI18n")
      @Override
      public void onData(JSONObject json) {

        try {

          // getJSONObject throws JSONException when "Data" is absent, which the catch below prints
          // and leaves both totals as they were.
          JSONObject object = json.getJSONObject("Data");
          // optDouble returns NaN rather than throwing when a key is missing, so a partial "Data"
          // object still reaches the formatting below.
          double mTvSettlementMoneyNumber = object.optDouble("settleing_commission_money");
          double mTvSettledMoneyNumber = object.optDouble("settletotal_commission_money");
          // The server amounts are divided by 100 before formatting, e.g. 12345 becomes 123.45,
          // and the result is shown after the yuan sign.
          mTvSettlementMoney.setText("¥" + StringUtils.formatMoney(mTvSettlementMoneyNumber / 100.0));
          mTvSettledMoney.setText("¥" + StringUtils.formatMoney(mTvSettledMoneyNumber / 100.0));
        } catch (JSONException exception) {
          exception.printStackTrace();
        }
      }

      // Overridden with an empty body, so an invalid-token reply changes nothing on this screen.
      @Override
      public void onInvalidToken() {
      }
    });
  }

  /**
   * 设置viewpager适配器
   */
  private void setupPager() {
    ArrayList<Fragment> fragments = new ArrayList<>();
    // One new fragment per title, in title order, so page i loads the URL of mTitles entry i.
    for (int i = 0; i < mTitles.size(); i++) {
      fragments.add(new SettledOrderListFragment());
      Bundle bundle = new Bundle();
      // Each fragment gets its list address through the "url" argument; the two values come from
      // AppConfig in bindViews.
      bundle.putString("url", mTitles.get(i).getValue());
      fragments.get(i).setArguments(bundle);
    }

    FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
    mViewPager.setAdapter(adapter);
    //默认加载的界面
    mViewPager.setCurrentItem(0);
    // Keeps one page on each side of the current one alive, so with two tabs both fragments stay
    // created while switching.
    mViewPager.setOffscreenPageLimit(1);
    // The navigator is set before binding so ViewPagerHelper can forward page scroll and selection
    // events to it.
    mMagicIndicator.setNavigator(createNavigator());
    ViewPagerHelper.bind(mMagicIndicator, mViewPager);
  }

  /**
   * 绑定view，初始化标题列表
   */
  private void bindViews() {
    //状态栏占位
    viewStatusBar = findViewById(R.id.viewStatusBar);
    mTitleBar = findViewById(R.id.mTitleBar);
    mTvSettlementMoney = findViewById(R.id.mTvSettlementMoney);
    mTvSettledMoney = findViewById(R.id.mTvSettledMoney);
    mMagicIndicator = findViewById(R.id.magicIndicator);
    mViewPager = findViewById(R.id.viewPager);
    // A new list on each call with exactly two entries added below, so the pager and the tab strip
    // both have two pages.
    mTitles = new ArrayList<>();
    KeyValueBean waitSettleTab = new KeyValueBean();
    waitSettleTab.setValue(AppConfig.orgMallWaitSettlePageUrl);
    waitSettleTab.setKey("待结算");

    KeyValueBean finishedSettleTab = new KeyValueBean();
    finishedSettleTab.setValue(AppConfig.orgMallFinishedSettlePageUrl);
    finishedSettleTab.setKey("已结算");
    mTitles.add(waitSettleTab);
    mTitles.add(finishedSettleTab);

    //设置状态栏高度
    viewStatusBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
        , ToastUtil.getStatusBarHeight(this)));
    //设置返回箭头颜色
    mTitleBar.setTitle_back_drawable(ContextCompat.getColor(this, 2131034221));
  }

  /**
   * Builds the tab strip: getCount and getTitleView read mTitles, so titles stay in step with
   * pages, and each title click jumps to its own page.
   */
  public CommonNavigator createNavigator() {

    CommonNavigator commonNavigator = new CommonNavigator(this);
    //设置标题和下划线的渐变模式
    commonNavigator.setScrollPivotX(0.65f);
    //设置是否填充父容器
    commonNavigator.setAdjustMode(false);
    commonNavigator.setLeftPadding(45);
    commonNavigator.setAdapter(new CommonNavigatorAdapter() {
      @Override
      public int getCount() {
        // Read on each call, so the count reflects mTitles at that moment.
        return mTitles.size();
      }

      @Override
      public IPagerIndicator getIndicator(Context context) {
        //设置指示器
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        //设置样式
        indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
        //设置指示器的高度
        indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
        //设置指示器的圆角弧度大小
        indicator.setRoundRadius(UIUtil.dip2px(context, 2));
        //设置指示器的加速器插值
        indicator.setStartInterpolator(new AccelerateInterpolator());
        //设置指示器终点的加速器插值
        indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
        //设置指示器的颜色
        indicator.setColors(ContextCompat.getColor(SettleAccountsCenterActivity.this, R.color.colorPrimary));
        // One line indicator that wraps the selected title's width, drawn in the primary color
        // with rounded ends.
        return indicator;
      }

      @SuppressLint("ResourceType")
      @Override
      public IPagerTitleView getTitleView(Context context, final int position) {
        ColorFlipPagerTitleView mColorFlipPagerTitleView = new ColorFlipPagerTitleView(context);
        mColorFlipPagerTitleView.setText(mTitles.get(position).getKey());
        mColorFlipPagerTitleView.setNormalColor(ContextCompat.getColor(SettleAccountsCenterActivity.this, 2131034148));
        mColorFlipPagerTitleView.setSelectedColor(ContextCompat.getColor(SettleAccountsCenterActivity.this, R.color.colorPrimary));
        mColorFlipPagerTitleView.setNormalSize(15);
        mColorFlipPagerTitleView.setSelectedSize(15);
        mColorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Passing false switches pages at once, without the scroll animation.
            mViewPager.setCurrentItem(position, false);
          }
        });
        return mColorFlipPagerTitleView;
      }
    });

    return commonNavigator;
  }
}
