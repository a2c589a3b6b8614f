/*
 * Lets the user pick one of a list of service packages and pay for it. initViews wires listeners
 * in L, then M fetches the remaining counts for category 52 and adds them as a list header, and N
 * fetches the package list for category 52, subcate 31, selecting the first package. Tapping a row
 * makes it the only selected schedule and updates the shown price. The pay button fetches wallet
 * info, stores it in the selected schedule and opens PayToOrderActivity. A result for request code
 * 0 closes this screen with RESULT_OK, and other results reload the package list.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter.classified.ClassifiedItemAdapter;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.service.activity.MyServiceActivity;
import com.pelvalio.classified.moudle.service.activity.PayToOrderActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecruitVipActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, LoadingLayout.OnRetryListener {

    private ListView listView;
    private TextView payButton, totalPriceText, codeText, sizeText, scoreText, indexText;
    private List<Schedule> schedules;
    private View headerView;
    private ClassifiedItemAdapter itemAdapter;
    private LoadingLayout loadingLayout;
    private LinearLayout serviceLayoutFirst, serviceLayoutSecond;
    /**
     * The package the pay button uses; set to the first item when N's data arrives and replaced on
     * each row tap.
     */
    private Schedule selectedSchedule;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_recruit_vip);

        findViews();

        L();

        M();

        N();
    }

    public void findViews() {
        listView = findViewById(R.id.company_info_list);
        totalPriceText = findViewById(R.id.price_text);
        payButton = findViewById(R.id.pay_to_order_tv);
        loadingLayout = findViewById(R.id.loading_layout);
        // The header is inflated without a parent; M attaches it to the list only after its counts
        // load.
        headerView = View.inflate(this, R.layout.layout_service_pack_remaining, null);
        codeText = headerView.findViewById(R.id.recruit_text);
        sizeText = headerView.findViewById(R.id.recruit_top_text);
        scoreText = headerView.findViewById(R.id.post_top_text);
        indexText = headerView.findViewById(R.id.post_left_text);
        serviceLayoutFirst = headerView.findViewById(R.id.recruit_pack_first_layout);
        serviceLayoutSecond = headerView.findViewById(R.id.recruit_pack_second_layout);
    }


    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Request code 0 is the payment screen opened from the pay button, so its result finishes
        // this screen with RESULT_OK. Any other request code reloads the package list.
        if (requestCode == 0) {
            setResult(RESULT_OK, getIntent());
            finish();
        } else
            N();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recruit_pack_first_layout:
            case R.id.recruit_pack_second_layout:
                // Both count rows open the service screen for category 52, the same category that
                // M and N request.
                ActivityLauncher.startActivityWithExtra(this, MyServiceActivity.class, "category", "52");
                break;
            case R.id.pay_to_order_tv:
                // Paying needs a selected package; without one, a toast is shown and no request is
                // made.
                if (selectedSchedule == null) {
                    ToastUtil.show(this, "请选择套餐", 1500L);
                    return;
                }
                FormRequest httpRequest = (FormRequest) httpClient.post();
                httpRequest.url(AppConfig.walletInfoUrl);
                httpRequest.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject data) {
                        // The wallet JSON and the tag "recruit" are carried inside the schedule's
                        // desc and imageUrl fields, and the schedule is passed as the wallet_data
                        // extra.
                        selectedSchedule.setDesc(data.toString());
                        selectedSchedule.setImageUrl("recruit");
                        ActivityLauncher.startActivityForResultWithExtra(RecruitVipActivity.this, PayToOrderActivity.class, "wallet_data", selectedSchedule, 0);
                    }
                    @Override
                    public void onRequest(String url, boolean isCache) {
                        super.onRequest(url, isCache);
                        // A blocking progress dialog covers the wallet request and is dismissed in
                        // onComplete.
                        progressDialog.show();
                    }
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        progressDialog.dismiss();
                    }
                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(RecruitVipActivity.this, UserActivity.class);
                    }
                });
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the header view
        if (position < 1){
            return;
        }

        // Tapping the package that is already selected does nothing. Otherwise every package is
        // cleared and only the tapped one is marked visible.
        if (schedules.get(position - 1).isVisible()) {
            return;
        }
        for (int i = 0; i < schedules.size(); i++) {
            schedules.get(i).setVisible(false);
        }
        selectedSchedule = schedules.get(position - 1);
        selectedSchedule.setVisible(true);
        itemAdapter.notifyDataSetChanged();
        // The price is divided by 100 before formatting; for example, a getMaxPrice of 1990 is
        // shown as formatNumber(19.9).
        totalPriceText.setText(StringUtils.formatNumber(selectedSchedule.getMaxPrice() / 100.0));
    }

    @Override
    public void onRetry() {
        // Retry reruns both requests, since either one's failure can show the error view.
        M();

        N();
    }

    private void N() {
        FormRequest httpRequest = (FormRequest) httpClient.post();
        httpRequest.url(AppConfig.platformVasProductPageUrl);
        httpRequest.addParam("category", "52");
        httpRequest.addParam("subcate", "31");
        httpRequest.execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String url, boolean isCache) {
                super.onRequest(url, isCache);
                loadingLayout.showLoading();
            }

            @Override
            public void onData(JSONObject data) {
                // Replaces the list and adapter on each load. The first package starts selected,
                // so the pay button has a choice without any tap.
                schedules = ResponseParser.parseScheduleList(data);
                schedules.get(0).setVisible(true);
                selectedSchedule = schedules.get(0);
                selectedSchedule.setVisible(true);
                itemAdapter = new ClassifiedItemAdapter(RecruitVipActivity.this, schedules);
                listView.setAdapter(itemAdapter);
                totalPriceText.setText(StringUtils.formatNumber(selectedSchedule.getMaxPrice() / 100.0));
                loadingLayout.hideNullLayout();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
            }

            // An API-level error shows the empty view, while a transport error shows the error
            // view with retry.
            @Override
            public void onApiError(JSONObject data, String error) {
                super.onApiError(data, error);
                loadingLayout.showNullView();
            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
                loadingLayout.showError();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(RecruitVipActivity.this, UserActivity.class);
                finish();
            }
        });
    }

    private void M() {
        FormRequest httpRequest = (FormRequest) httpClient.post();
        httpRequest.url(AppConfig.servicePackStatisDataUrl);
        httpRequest.addParam("category", "52");
        httpRequest.execute(new BaseResponseHandler(this) {
            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
                loadingLayout.showError();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onData(JSONObject data) {
                try {
                    // The counts come from the Data object. The header is added only after they
                    // are set, so a parse failure leaves the list without it.
                    Schedule schedule = ResponseParser.parseSchedule(data.getJSONObject("Data"));
                    indexText.setText(schedule.getIndex() + "份");
                    scoreText.setText(schedule.getScore() + "次");
                    sizeText.setText(schedule.getSize() + "次");
                    codeText.setText(schedule.getCode() + "次");
                    listView.addHeaderView(headerView);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInvalidToken() {

            }
        });
    }

    private void L() {
        // The item listener is attached directly, not through SafeItemClickListener, unlike the
        // click listeners below.
        listView.setOnItemClickListener(this);

        serviceLayoutFirst.setOnClickListener(new SafeClickListener(this));
        serviceLayoutSecond.setOnClickListener(new SafeClickListener(this));
        payButton.setOnClickListener(new SafeClickListener(this));

        loadingLayout.setOnRefreshListener(this);

        // Shows 0 until N selects the first package and sets its price.
        totalPriceText.setText("0");
    }
}
