/*
 * Shop management dashboard: a grid of shortcuts that open other shop screens, plus a line chart
 * of order statistics over a week, month or quarter window. bindViews finds the views and fixes
 * the window start times from one clock reading, bindClick routes every shortcut and selector to
 * onClick, setAxis configures the chart once, and loadTableData fetches statistics for the chosen
 * window. The reply is kept in mShopVolumeInfo and drawn by showChart for the series named in
 * currentTypeString; the count, payment and commission selectors change that series without a new
 * request. Every click first requires a non-empty stored token.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean2.ProductFilter;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.mall.custom.MyMarkerView;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 店铺管理
 */
public class ShopManageActivity extends BaseActivity implements View.OnClickListener {

  private MainTitleBar mTitleBar;
  //我的订单
  private LinearLayout mLlMallOrder;
  //店铺
  private LinearLayout mLlShop;
  //结算中心
  private LinearLayout mLlSettlementCenter;
  //客户管理
  private LinearLayout mLlCustomerManage;
  //店铺信息
  private LinearLayout mLlShopInfo;
  //周
  private LinearLayout mLlWeek;
  //月
  private LinearLayout mLlMonth;
  //季
  private LinearLayout mLlQuarter;
  //交易笔数
  private LinearLayout mLlCount;
  //交易金额
  private LinearLayout mLlPayment;
  //佣金
  private LinearLayout mLlCommission;
  //去进货
  private LinearLayout mLlToBuy;
  //库存管理
  private LinearLayout mLlStockManage;

  //交易笔数
  private TextView mTvCountSelect;
  //交易金额
  private TextView mTvPaymentSelect;
  //佣金
  private TextView mTvCommissionSelect;
  //周
  private TextView mTvWeek;
  //月
  private TextView mTvMonth;
  //季
  private TextView mTvQuarter;

  //图表标题
  private TextView mTvChartTitle;
  //周指示器
  private View mViewWeekLine;
  //月指示器
  private View mViewMonthLine;
  //季指示器
  private View mViewQuarterLine;
  //折线图
  private LineChart mLineChart;

  /**
   * Last statistics reply, null until the first request succeeds. getPageNo, getMinPrice and
   * getMaxPrice hold the totals; getBrands, getTags and getCategories the count, payment and
   * commission series; getKeywords the date labels; getPageSize the value used for the count axis
   * maximum.
   */
  private ProductFilter mShopVolumeInfo;
  //当前选中类型
  private String currentTypeString;

  //六天前时间戳（一周）
  private long mWeekStartTime;
  //29天前时间戳（一月）
  private long mMonthStartTime;
  //89天前时间戳（一季度）
  private long mQuarterStartTime;
  //当前时间戳
  private long mTimeNow;
  //默认请求为一周
  private long mCurrentStartTime;
  private View viewStatusBar;

  @Override
  public void initViews() {
    ToastUtil.setStatusBarLightMode(this, true);
    setContentView(R.layout.yn_classified_activity_shop_manage);
    // Order matters: bindViews sets the window and type defaults that the request below reads, and
    // setAxis configures the chart before any data can arrive.
    bindViews();
    bindClick();
    setAxis();
    // The first load uses the week window and the payment series set at the end of bindViews.
    loadTableData(mCurrentStartTime, currentTypeString);


  }

  private void bindViews() {
    //绑定view
    mTitleBar = findViewById(R.id.mTitleBar);
    mLlWeek = findViewById(R.id.mLlWeek);
    mLlMonth = findViewById(R.id.mLlMonth);
    mLlQuarter = findViewById(R.id.mLlQuarter);
    mLlCount = findViewById(R.id.mLlCount);
    mLlPayment = findViewById(R.id.mLlPayment);
    mLlCommission = findViewById(R.id.mLlCommission);
    mLlToBuy = findViewById(R.id.mLlToBuy);
    mLlStockManage = findViewById(R.id.mLlStockManage);
    mTvWeek = findViewById(R.id.mTvWeek);
    mTvMonth = findViewById(R.id.mTvMonth);
    mTvQuarter = findViewById(R.id.mTvQuarter);
    mTvChartTitle = findViewById(2131232348);
    mViewWeekLine = findViewById(R.id.mViewWeekLine);
    mViewMonthLine = findViewById(R.id.mViewMonthLine);
    mViewQuarterLine = findViewById(R.id.mViewQuarterLine);
    viewStatusBar = findViewById(R.id.viewStatusBar);
    //店铺
    mLlShop = findViewById(R.id.mLlShop);
    //我的订单
    mLlMallOrder = findViewById(R.id.mLlMallOrder);
    //结算中心
    mLlSettlementCenter = findViewById(R.id.mLlSettlementCenter);
    //客户管理
    mLlCustomerManage = findViewById(R.id.mLlCustomerManage);
    //店铺信息
    mLlShopInfo = findViewById(R.id.mLlShopInfo);
    //交易笔数
    mTvCountSelect = findViewById(R.id.mTvCountSelect);
    //交易金额
    mTvPaymentSelect = findViewById(R.id.mTvPaymentSelect);
    //佣金
    mTvCommissionSelect = findViewById(R.id.mTvCommissionSelect);
    //折线图
    mLineChart = findViewById(R.id.mLineChart);
    // One clock reading is the end of every window; the three start times are fixed here and not
    // recomputed when a range selector is clicked later.
    mTimeNow = System.currentTimeMillis();
    long now = mTimeNow;
    // 518400000 ms is 6 × 86400000, six days back, so counting today the week window covers seven
    // days; the month and quarter offsets are 29 and 89 days in the same way.
    mWeekStartTime = now - 518400000L;
    mMonthStartTime = now - 2505600000L;
    mQuarterStartTime = now - 7689600000L;
    // Defaults match the initial request: the payment series over the week window.
    currentTypeString = "payment";
    mCurrentStartTime = mWeekStartTime;
  }

  /**
   * 绑定点击事件
   */
  private void bindClick() {
    //设置状态栏高度
    viewStatusBar.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
        , ToastUtil.getStatusBarHeight(this)));
    //设置返回箭头颜色
    mTitleBar.setTitle_back_drawable(ContextCompat.getColor(this, 2131034221));
    //设置折线图高度为屏幕高度四分之一
    mLineChart.setLayoutParams(
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getScreenHeight(this) / 4));

    // Every clickable view gets a SafeClickListener built around this activity, and each one ends
    // in onClick below.
    mLlShop.setOnClickListener(new SafeClickListener(this));
    mLlMallOrder.setOnClickListener(new SafeClickListener(this));
    mLlSettlementCenter.setOnClickListener(new SafeClickListener(this));
    mLlCustomerManage.setOnClickListener(new SafeClickListener(this));
    mLlShopInfo.setOnClickListener(new SafeClickListener(this));
    mLlWeek.setOnClickListener(new SafeClickListener(this));
    mLlMonth.setOnClickListener(new SafeClickListener(this));
    mLlQuarter.setOnClickListener(new SafeClickListener(this));
    mLlCount.setOnClickListener(new SafeClickListener(this));
    mLlPayment.setOnClickListener(new SafeClickListener(this));
    mLlCommission.setOnClickListener(new SafeClickListener(this));
    mLlToBuy.setOnClickListener(new SafeClickListener(this));
    mLlStockManage.setOnClickListener(new SafeClickListener(this));

  }

  /**
   * 设置折线图参数
   */
  private void setAxis() {
    mLineChart.setDrawGridBackground(false);

    // no description text
    mLineChart.getDescription().setEnabled(false);

    // Touch stays enabled while drag, scale and pinch zoom are off, so the chart still receives
    // touches but cannot be moved or zoomed.
    mLineChart.setTouchEnabled(true);
    mLineChart.setDragEnabled(false);
    mLineChart.setScaleEnabled(false);
    //触摸缩放x,y轴
    mLineChart.setPinchZoom(false);

    mLineChart.getLegend().setEnabled(false);

    // Only the left Y axis is drawn; the data set in showChart is attached to it.
    mLineChart.getAxisRight().setEnabled(false);
    XAxis xAxis = mLineChart.getXAxis();

    // Passing true forces exactly seven X labels spread evenly across the range whatever the
    // window length; their text comes from the DateAxisFormatter set in showChart.
    xAxis.setLabelCount(7, true);
    xAxis.setDrawGridLines(false);
    xAxis.setGranularityEnabled(true);

    xAxis.setTextColor(ContextCompat.getColor(ShopManageActivity.this, R.color.text_color_gray));
    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

    YAxis yAxisLeft = mLineChart.getAxisLeft();
    yAxisLeft.setDrawGridLines(true);
    yAxisLeft.setDrawAxisLine(false);
    yAxisLeft.setSpaceTop(15f);
    //设置y 轴到0 不遮挡x轴
    yAxisLeft.setAxisMinimum(0f);
    // Six forced Y labels from the minimum of 0 up to the maximum that showChart sets or resets.
    yAxisLeft.setLabelCount(6, true);
  }

  /**
   * 设置图表
   */
  private void showChart(List<Entry> dataValues) {
    // Reads mShopVolumeInfo, so callers check it is non-null first. For the count series the Y
    // maximum is at least 5, e.g. getPageSize 3 gives 5 and 12 gives 12; other series let the
    // chart compute its own maximum.
    if (currentTypeString.equals("count")) {
      //保证最大值大于等于5
      mLineChart.getAxisLeft().setAxisMaximum((float) Math.max(mShopVolumeInfo.getPageSize(), 5));
    } else {
      mLineChart.getAxisLeft().resetAxisMaximum();
    }

    // A new marker per draw, given the current type and the date list so the popup text matches
    // the series being drawn.
    MyMarkerView mv = new MyMarkerView(this, R.layout.yn_classified_custom_marker_view);
    mv.setDataType(currentTypeString);
    mv.setDateList(mShopVolumeInfo.getKeywords());
    mv.setChartView(mLineChart);
    mLineChart.setMarker(mv);
    // The formatter maps each X index to an entry of getKeywords, so the labels follow the dates
    // of the current reply.
    mLineChart.getXAxis().setValueFormatter(new DateAxisFormatter(mShopVolumeInfo.getKeywords()));
    // create a dataset and give it a type
    LineDataSet set1 = new LineDataSet(dataValues, "");
    // Smooth horizontal bezier line with no point circles and no value text; setDrawFilled below
    // shades the area under it.
    set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
    set1.setDrawCircles(false);
    set1.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
    set1.setDrawCircleHole(false);
    set1.setLineWidth(2f);
    set1.setCircleColor(ContextCompat.getColor(this, R.color.colorPrimary));
    //依附左侧y轴
    set1.setAxisDependency(YAxis.AxisDependency.LEFT);
    set1.setDrawValues(false);
    //字体大小
    set1.setValueTextSize(12f);
    //字体颜色
    set1.setValueTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
    set1.setDrawFilled(true);
    set1.setFillColor(Color.parseColor("#86D5A3"));

    // create a data object with the data sets
    LineData data = new LineData(set1);

    // set data
    mLineChart.setData(data);

    // Animates along X over 300 ms; invalidate then redraws with the new data.
    mLineChart.animateX(300);
    mLineChart.invalidate();
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View v) {
    // A missing token reads as the empty default, so every click, including the range and series
    // selectors, opens the login screen instead.
    String token = prefs.getString("token", "");
    if (Objects.equals(token, "")) {
      ActivityLauncher.startActivity(this, UserActivity.class);
      return;
    }
    // Shortcut cases only start other screens; the week, month and quarter cases change the window
    // and reload; the three series cases only redraw from the stored reply.
    switch (v.getId()) {
      case R.id.mLlShop:
        //店铺
        ActivityLauncher.startActivityForResultWithExtra(this, ProductHomeActivity.class,
            "type", "shop", 0);
        break;
      case R.id.mLlMallOrder:
        //我的订单
        ActivityLauncher.startActivityWithExtra(this, MallOrderListActivity.class,
            "order_type", 173);
        break;
      case R.id.mLlSettlementCenter:
        //结算中心
        ActivityLauncher.startActivity(this, SettleAccountsCenterActivity.class);
        break;
      case R.id.mLlCustomerManage:
        //客户管理
        ActivityLauncher.startActivity(this, CustomerManageActivity.class);
        break;
      case R.id.mLlShopInfo:
        //店铺信息
        ActivityLauncher.startActivity(this, ShopInfoActivity.class);
        break;
      case R.id.mLlWeek:
        // resetUI greys all three range selectors first, so only the one highlighted next appears
        // selected.
        resetUI();
        mTvWeek.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mViewWeekLine.setVisibility(View.VISIBLE);
        //点击周 加载数据
        mCurrentStartTime = mWeekStartTime;
        // The series type is kept, so the reloaded data is drawn as the same series.
        loadTableData(mCurrentStartTime, currentTypeString);
        break;
      case R.id.mLlMonth:
        resetUI();
        mTvMonth.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mViewMonthLine.setVisibility(View.VISIBLE);
        //点击月 加载数据
        mCurrentStartTime = mMonthStartTime;
        loadTableData(mCurrentStartTime, currentTypeString);
        break;
      case R.id.mLlQuarter:
        resetUI();
        mTvQuarter.setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        mViewQuarterLine.setVisibility(View.VISIBLE);
        //点击季 加载数据
        mCurrentStartTime = mQuarterStartTime;
        loadTableData(mCurrentStartTime, currentTypeString);
        break;
      // The type is stored before the null check, so if no reply has arrived yet, the next reply
      // draws this series.
      case R.id.mLlCount:
        //点击交易笔数
        currentTypeString = "count";
        //点击交易笔数切换图表
        if (mShopVolumeInfo == null) return;
        showChart(mShopVolumeInfo.getBrands());
        //副标题
        mTvChartTitle.setText("交易笔数");

        break;
      case R.id.mLlPayment:
        //点击交易金额
        currentTypeString = "payment";
        if (mShopVolumeInfo == null) return;
        showChart(mShopVolumeInfo.getTags());
        //副标题
        mTvChartTitle.setText("交易金额");
        break;
      case R.id.mLlCommission:
        //点击佣金
        currentTypeString = "commission";
        if (mShopVolumeInfo == null) return;
        showChart(mShopVolumeInfo.getCategories());
        //副标题
        mTvChartTitle.setText("佣金");
        break;
      case R.id.mLlToBuy:
        //去进货
        ActivityLauncher.startActivityWithExtra(this, ProductHomeActivity.class,
            "type", "buy");
        break;
      case R.id.mLlStockManage:
        //库存管理
        ActivityLauncher.startActivity(this, StockManageActivity.class);
        break;
      default:
        break;
    }

  }

  /**
   * 重置UI
   */
  private void resetUI() {
    // Shared unselected state of the range selectors; each range case highlights one of them right
    // after.
    mTvWeek.setTextColor(ContextCompat.getColor(this, R.color.text_color_gray));
    mViewWeekLine.setVisibility(View.INVISIBLE);
    mTvMonth.setTextColor(ContextCompat.getColor(this, R.color.text_color_gray));
    mViewMonthLine.setVisibility(View.INVISIBLE);
    mTvQuarter.setTextColor(ContextCompat.getColor(this, R.color.text_color_gray));
    mViewQuarterLine.setVisibility(View.INVISIBLE);
  }

  /**
   * 拉取数据
   */
  private void loadTableData(long startTime, String typeString) {
    // Posts the window as millisecond timestamps: the start is the chosen window start and the end
    // is always mTimeNow from bindViews.
    RequestBuilder requestBuilder = httpClient.post();
    requestBuilder.url(AppConfig.orgMallShopOrderStatUrl);
    PostRequest postRequest = (PostRequest) requestBuilder;
    postRequest.addParams("start_date", String.valueOf(startTime));
    postRequest.addParams("end_date", String.valueOf(mTimeNow));
    ((FormRequest) postRequest).enqueue(new BaseResponseHandler(this) {

      @Override
      public void onData(JSONObject json) {
        // Replaces the stored reply, which later series clicks redraw without a new request.
        // Amounts below are divided by 100 before formatting, e.g. 12345 shows as 123.45, while
        // the count is shown as is.
        mShopVolumeInfo = ResponseParser.parseOrderStatistics(json);
        //总店铺交易笔数
        mTvCountSelect.setText(String.valueOf(mShopVolumeInfo.getPageNo()));
        //总交易金额
        mTvPaymentSelect.setText(StringUtils.formatMoney(mShopVolumeInfo.getMinPrice() / 100.0));
        //总佣金
        mTvCommissionSelect.setText(StringUtils.formatMoney(mShopVolumeInfo.getMaxPrice() / 100.0));
        // The series follows the type selected when the reply arrives, so it matches the axis,
        // marker and subtitle. An unknown type updates only the totals.
        switch (currentTypeString) {
          //交易笔数
          case "count":
            showChart(mShopVolumeInfo.getBrands());
            break;
          //交易金额
          case "payment":
            showChart(mShopVolumeInfo.getTags());
            break;
          //佣金
          case "commission":
            showChart(mShopVolumeInfo.getCategories());
            break;
          default:
            break;
        }
      }

      // Overridden with an empty body, so an invalid-token reply leaves the screen unchanged.
      @Override
      public void onInvalidToken() {
      }
    });
  }

  /**
   * X-axis label formatter that turns a chart X value into a date string from the list it was
   * built with.
   */
  public static class DateAxisFormatter extends ValueFormatter {

    private final List<String> dates;


    /**
     * x轴日期标签
     */
    public DateAxisFormatter(List<String> dates) {
      this.dates = dates;
    }

    @Override
    public String getFormattedValue(float value) {
      try {
        // The float is truncated to an index, e.g. 2.0 or 2.7 both give entry 2.
        return dates.get((int) value);
      } catch (Exception e) {
        e.printStackTrace();
        // Any lookup failure, such as an index past the end of the list, falls back to the first
        // date.
        return dates.get(0);
      }
    }
  }
}
