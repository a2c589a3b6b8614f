/*
 * Shows the negotiation history of one refund as a paged list and lets the user revoke the refund
 * request. onRequestStart reads the refund from the "mall_refund" extra and adds its refund number
 * to the query, so each page is fetched for that refund. parseData rebuilds the adapter on page 1
 * and appends on later pages. The title bar's right text appears only for some refund statuses and
 * opens a confirm dialog, whose confirmation RevokeRefundAction handles.
 */
package com.pelvalio.classified.moudle.mall.activity;

import android.annotation.SuppressLint;
import android.view.View;

import com.pelvalio.classified.R;
import com.pelvalio.classified.adapter3.PostAdapter;
import com.pelvalio.classified.bean2.OrderInfo;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.moudle.other.activity.ListActivity;
import com.pelvalio.classified.resume.model.ResumeBean;

import org.json.JSONObject;

@SuppressLint("Registered")
public class RefundHistoryListActivity extends ListActivity<ResumeBean> implements View.OnClickListener {

    private PostAdapter adapter;
    /**
     * Set from the "mall_refund" extra in onRequestStart; initEvents reads its delivery's refund
     * status.
     */
    OrderInfo refundInfo;

    @Override
    public void initEvents() {
        super.initEvents();

        titleBar.setTitle_right_text("撤销申请");
        titleBar.resetRightTextColor();
        // The revoke action shows only for statuses 1 through 9. For example, 5 shows it, while 0
        // and 10 hide it.
        if (refundInfo.getDelivery().getRefundStatus() > 0 && refundInfo.getDelivery().getRefundStatus() < 10) {
            titleBar.setTitle_right_textVisibility(View.VISIBLE);
        } else {
            titleBar.setTitle_right_textVisibility(View.GONE);
        }
        titleBar.setOnTitleTvRightOnClickListener(() -> {
            ChoiceDialog.Builder builder = new ChoiceDialog.Builder(RefundHistoryListActivity.this);
            builder.setPosition("main");
            builder.setContentView(DialogUtils.createMessageView(RefundHistoryListActivity.this, "是否撤销退款申请？", null, null, null));
            builder.setDividerHidden(true);
            // Inside the lambda, this is the activity, and RevokeRefundAction receives it.
            builder.setConfirmListener(new RevokeRefundAction(this));

            builder
                .create()
                .show();
        });
    }

    @Override
    public void onRequestStart() {
        super.onRequestStart();

        refundInfo = (OrderInfo) getIntent().getSerializableExtra("mall_refund");
        // When the extra is missing, no refund_no is added to the query.
        if (refundInfo != null) {
            queryParams.put("refund_no", refundInfo.getDelivery().getRefundNo());
        }
    }

    @Override
    public void onItemSelected(int position) {
    }

    @Override
    public String getApiAction() {
        return AppConfig.refundConsultPageUrl;
    }

    @Override
    public String getTitleText() {
        return "协商历史";
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The customer service entry opens a login-gated dialog that offers to call the
            // number.
            case R.id.kefuTel:
                String tel = "400-000-0000";
                DialogUtils.showLoginGatedDialog(this, new ChoiceDialog.Builder(this), false, tel, "是否拨打人工客服电话", null);
                break;

            default:
                break;
        }
    }

    @Override
    public void parseData(JSONObject data) {
        // Page 1 replaces items and builds a new adapter; later pages append to items and refresh
        // the same adapter.
        if (page == 1) {
            items = ResponseParser.parseActivityLogs(data);
            adapter = new PostAdapter(this, items);
            listView.setAdapter(adapter);
        } else {
            items.addAll(ResponseParser.parseActivityLogs(data));
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }
}
