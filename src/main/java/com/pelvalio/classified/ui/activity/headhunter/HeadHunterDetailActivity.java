/*
 * Loads one recruitment order by its "detail_id" and fills a detail screen with the order number,
 * counts, state, refund, payable and paid amounts, times, and a nested list of jobs with the
 * talents sent for each. loadDetail drives this through CircleApi.loadRecruitDetail, whose
 * Loading, OK, Error and Finish states switch the LoadingLayout. The same load runs first from the
 * intent extra, again from the error layout's refresh, and again when onActivityResult receives
 * data carrying a detail_id. The pay button creates an order through CircleApi.createOrder and
 * passes PayOrderActivity a Wallet built from the shown order number and payableMoney.
 * payableMoney is the state shared between the two paths, so the price paid depends on a detail
 * load having been parsed first.
 */
package com.pelvalio.classified.ui.activity.headhunter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.Recruit;
import com.pelvalio.classified.bean.wallet.Wallet;
import com.pelvalio.classified.ui.activity.wallet.PayOrderActivity;
import com.pelvalio.classified.ui.adapter.JobDetailAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class HeadHunterDetailActivity extends BaseActivity {


    private LoadingLayout loadingLayout;
    private MyListView jobList;
    private TextView orderNoView;
    private TextView stateView;
    private TextView reasonView;
    private TextView timeView;
    private TextView payTimeView;
    private TextView payableView;
    private TextView paidView;
    private TextView countView;
    private LinearLayout reasonLayout;
    private LinearLayout payTimeLayout;
    private LinearLayout paidLayout;
    private MainTitleBar titleBar;
    private TextView refundTimeView;
    private TextView refundView;
    private LinearLayout refundTimeLayout;
    private LinearLayout refundLayout;
    /**
     * Payable amount already divided by 100; written by loadDetail and read when the Wallet is
     * built, and 0.0 until a detail reply has been parsed.
     */
    private double payableMoney;
    private Button payButton;


    @Override
    public void initActivityName() {
        activityName = "HeadHunterDetailActivity";
    }

    @Override
    public void initListeners() {
        // The layout is set and the views found before initEvents, because initEvents attaches
        // listeners to those views.
        setContentView(R.layout.activity_hunter_detail);
        initViews();
        initEvents();
    }

    public void initViews() {
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        jobList = (MyListView) findView(R.id.listView);
        orderNoView = (TextView) findView(R.id.tv_order);
        stateView = (TextView) findView(R.id.tv_state);
        reasonView = (TextView) findView(R.id.tv_reason);
        timeView = (TextView) findView(R.id.tv_time);
        payTimeView = (TextView) findView(R.id.tv_payTime);
        payableView = (TextView) findView(R.id.tv_payable);
        paidView = (TextView) findView(R.id.tv_money);
        countView = (TextView) findView(R.id.tv_count);
        reasonLayout = (LinearLayout) findView(R.id.layout_reason);
        payTimeLayout = (LinearLayout) findView(R.id.layout_payTime);
        paidLayout = (LinearLayout) findView(R.id.layout_paid);
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        refundTimeLayout = (LinearLayout) findView(R.id.layout_refundTime);
        refundTimeView = (TextView) findView(R.id.tv_refundTime);
        refundLayout = (LinearLayout) findView(R.id.layout_refund);
        refundView = (TextView) findView(R.id.tv_refund);
        payButton = (Button) findView(R.id.bt_next);
    }

    private void initEvents() {
        // The id comes from the "detail_id" extra, the same key HeadHunterActivity uses when it
        // opens this screen.
        loadDetail(getIntent().getStringExtra("detail_id"));
        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleRightTextClickListener() {
            @Override
            public void onRightTextClick() {
                dialogManager.callPhone(HeadHunterDetailActivity.this, "000-00000000", null);
            }
        });

        // The error layout's retry reloads using the same intent id as the first load.
        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDetail(getIntent().getStringExtra("detail_id"));
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CircleApi.createOrder(HeadHunterDetailActivity.this, true, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getStatus()) {
                            case Finish:
                                dialogManager.dismissLoading();
                                break;
                            case Error:
                                ToastUtil.show(HeadHunterDetailActivity.this, "网络异常", 1500L);
                                break;
                            case Loading:
                                dialogManager.showLoading(HeadHunterDetailActivity.this);
                                break;
                            case OK:
                                Wallet wallet = new Wallet();
                                // The order id is read back from the on-screen order number, so it
                                // is whatever the last parsed detail reply showed, or the layout's
                                // text if none was parsed.
                                wallet.setOrderId(orderNoView.getText().toString().trim());
                                wallet.setProductId("-1");
                                // The price comes from payableMoney, which loadDetail has already
                                // divided by 100, and is formatted the same way as the payable
                                // text.
                                wallet.setPrice(StringUtils.formatMoney(payableMoney));
                                // The raw createOrder reply is passed on as a string inside the
                                // wallet.
                                wallet.setResult(result.getMessage().toString());
                                // The wallet travels under "wallet_data" with request code 0.
                                ActivityNavigator.navigateForResult(HeadHunterDetailActivity.this
                                        , PayOrderActivity.class, "wallet_data", wallet, 0);
                                // This screen closes as soon as the pay screen is started.
                                finish();
                                break;
                        }
                    }
                });
            }
        });

    }

    private void loadDetail(String id) {
        CircleApi.loadRecruitDetail(HeadHunterDetailActivity.this, id, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {

                switch (result.getStatus()) {
                    case Finish:
                        loadingLayout.hideLoading();
                        break;
                    case Error:
                        loadingLayout.showError();
                        break;
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        // The content is shown before parsing, so if parsing fails part way, the
                        // fields set up to that point stay visible.
                        loadingLayout.showContent();
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result.getMessage().toString());
                            JSONObject object = jsonObject.getJSONObject("Data");

                            String orderNo = object.optString("id");
                            orderNoView.setText(orderNo);

                            int total = object.optInt("num_person_total");
                            int jobNum = object.optInt("num_job_total");
                            countView.setText("全部" + jobNum + "个职位　预招" + total + "人");

                            int state = object.optInt("state");
                            int workState = object.optInt("work_state");
                            String reason = object.optString("state_reason");
                            // refund_time and paid_time are read as ints and turned back into
                            // strings for DateFormatter; 0, which is also what a missing field
                            // gives, hides the row.
                            int refundTime = object.optInt("refund_time");
                            if (refundTime == 0) {
                                refundTimeLayout.setVisibility(View.GONE);
                            } else {
                                refundTimeLayout.setVisibility(View.VISIBLE);
                                refundTimeView.setText(DateFormatter.format(refundTime + ""));
                            }
                            // refund_money is shown as the raw int after ￥, with no division or
                            // formatMoney; 0 or a missing field hides the row.
                            int refundMoney = object.optInt("refund_money");
                            if (refundMoney != 0) {
                                refundLayout.setVisibility(View.VISIBLE);
                                refundView.setText("￥" + refundMoney);
                            } else {
                                refundLayout.setVisibility(View.GONE);
                            }

                            // Only states 11, 2 and 12 change the state text, the reason row and
                            // the pay button, so any other state leaves them as the layout or an
                            // earlier load set them. Within state 11, only work_state 0 shows the
                            // pay button.
                            switch (state) {
                                case 11:
                                    if (workState == 0) {
                                        stateView.setText("待付款");
                                        payButton.setVisibility(View.VISIBLE);
                                    } else {
                                        stateView.setText("正在进行");
                                        payButton.setVisibility(View.GONE);
                                    }
                                    reasonLayout.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    stateView.setText("订单已完成");
                                    reasonLayout.setVisibility(View.GONE);
                                    payButton.setVisibility(View.GONE);
                                    break;
                                case 12:
                                    stateView.setText("订单已取消");
                                    reasonLayout.setVisibility(View.VISIBLE);
                                    reasonView.setText(reason);
                                    payButton.setVisibility(View.GONE);
                                    break;
                            }

                            // For example, a payable_money of 150000 becomes 1500.0; it is kept in
                            // payableMoney for the pay button and shown through formatMoney.
                            double payable = object.optDouble("payable_money") / 100;
                            payableMoney = payable;
                            payableView.setText("￥" + StringUtils.formatMoney(payableMoney));
                            double paid = object.optDouble("paid_money");
                            // The test is made on the raw value before the division by 100, so any
                            // nonzero amount shows the paid row.
                            if (paid != 0) {
                                paidLayout.setVisibility(View.VISIBLE);
                                paidView.setText("￥" + StringUtils.formatMoney(paid / 100));
                            } else {
                                paidLayout.setVisibility(View.GONE);
                            }


                            String time = object.optString("add_time");
                            // add_time is passed to DateFormatter as the string it was read as,
                            // unlike the int-based times below.
                            timeView.setText(DateFormatter.format(time));
                            int payTime = object.optInt("paid_time");
                            if (payTime != 0) {
                                payTimeLayout.setVisibility(View.VISIBLE);
                                payTimeView.setText(DateFormatter.format(payTime + ""));
                            } else {
                                payTimeLayout.setVisibility(View.GONE);
                            }

                            // jobs, categories and talents are read with get getters, so if any of
                            // them is missing a JSONException ends parsing there; the fields above
                            // stay set but the old job list is not replaced.
                            JSONArray array = object.getJSONArray("jobs");
                            List<Recruit> recruits = new ArrayList<Recruit>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jobObject = array.getJSONObject(i);
                                JSONObject cateOb = jobObject.getJSONObject("categories");
                                String job = cateOb.optString("subcate_title");
                                int num = jobObject.optInt("num_person_total");
                                int count = jobObject.optInt("num_person_finish");
                                String desc = jobObject.optString("recruitment");
                                int workStatue = jobObject.optInt("work_state");
                                JSONArray personArray = jobObject.getJSONArray("talents");
                                Recruit recruit = new Recruit();
                                recruit.setJob(job);
                                recruit.setWorkDesc(desc);
                                recruit.setTotal(num);
                                recruit.setNum(count);
                                recruit.setState(workStatue);
                                List<Recruit> workers = new ArrayList<Recruit>();
                                // setList receives the same workers list on each pass, so after
                                // the loop the job holds all its talents; a job with an empty
                                // talents array never has setList called.
                                for (int j = 0; j < personArray.length(); j++) {
                                    JSONObject personOb = personArray.getJSONObject(j);
                                    String name = personOb.optString("talent_name");
                                    String phone = personOb.optString("talent_mobile");
                                    int sentNum = personOb.optInt("talent_num");
                                    int sex = personOb.optInt("talent_sex");
                                    Recruit worker = new Recruit();
                                    worker.setName(name);
                                    worker.setPhoneNum(phone);
                                    worker.setNum(sentNum);
                                    worker.setSex(sex);
                                    workers.add(worker);
                                    recruit.setList(workers);
                                }
                                recruits.add(recruit);
                            }

                            // A new adapter replaces the old one on each successful load, so
                            // reloading does not stack jobs.
                            JobDetailAdapter jobAdapter = new JobDetailAdapter(HeadHunterDetailActivity.this, recruits);
                            jobList.setAdapter(jobAdapter);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent reloads the screen using its own detail_id; requestCode and
        // resultCode aren't checked, and a null Intent leaves the screen as it is.
        if (data != null) {
            loadDetail(data.getStringExtra("detail_id"));
        }
    }
}
