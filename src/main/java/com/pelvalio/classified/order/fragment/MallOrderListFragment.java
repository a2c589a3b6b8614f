package com.pelvalio.classified.order.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.list.fragment.PagedListFragment;
import com.pelvalio.classified.adapter3.OrderCardAdapter;
import com.pelvalio.classified.moudle.mall.activity.CheckoutCounterActivity;
import com.pelvalio.classified.moudle.mall.activity.ExpressDetailActivity;
import com.pelvalio.classified.moudle.mall.activity.InspectReportActivity;
import com.pelvalio.classified.moudle.mall.activity.MallOrderDetailActivity;
import com.pelvalio.classified.moudle.mall.activity.UploadExpressNoActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists mall orders for the order type given in the arguments. Actions on each card come back
 * through OrderActionListener.
 */
public class MallOrderListFragment extends PagedListFragment implements OrderCardAdapter.OrderActionListener {
    private OrderCardAdapter orderAdapter;
    private int orderType;

    @Override
    public void onDataParsed(JSONObject jsonObject) {
        // Page 1 replaces the list and builds a fresh adapter, while later pages append to it. A
        // page above 1 must therefore follow a parsed page 1, or the adapter is still null.
        if (page == 1) {
            items = ResponseParser.parseMallOrderList(jsonObject);
            orderAdapter = new OrderCardAdapter(getActivity(), items);
            orderAdapter.setListener(this);
            listView.setAdapter(orderAdapter);
        } else {
            items.addAll(ResponseParser.parseMallOrderList(jsonObject));
            orderAdapter.setItems(items);
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void cancelOrder(int orderId, String orderNo) {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(getActivity());
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(getActivity(), "取消订单后，客户支付的货款将原路退回，该笔订单的佣金会被取消", null, null, null));
        builder.setCancelTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
        builder.setConfirmTextColor(ContextCompat.getColor(getActivity(), R.color.black_2e2e2e));
        builder.setDividerHidden(true);
        builder.setConfirmListener(() -> {
            JSONObject object = new JSONObject();
            try {
                object.put("order_no", orderNo);
                // Type 173 adds user_type "22". Other types send order_no alone.
                if (orderType == 173) {
                    object.put("user_type", "22");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBuilder request = httpClient.newRequest();
            request.url(AppConfig.orderRefundApplyUrl);
            // This cast requires newRequest to return a JsonRequest.
            JsonRequest jsonRequest = (JsonRequest) request;
            jsonRequest.json(object);
            jsonRequest.execute(new CancelOrderRetryCallback(this, getActivity()));
        });
        builder.create().show();
    }

    @Override
    public void closeOrder(int orderId, String orderNo) {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(getActivity());
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(getActivity(), "确定取消该订单吗？", null, null, null));
        builder.setDividerHidden(true);
        builder.setConfirmListener(() -> {
            RequestBuilder request = httpClient.newRequest();
            request.url(AppConfig.closeOrderUrl);
            // Parameters are added through the PostRequest view, then the same object is executed
            // as a JsonRequest.
            PostRequest postRequest = (JsonRequest) request;
            postRequest.addParam("order_no", orderNo);
            ((JsonRequest) postRequest).execute(new CancelOrderCallback(this, getActivity()));
        });
        builder.create().show();
    }

    @Override
    public void pay(int type, String orderNo) {
        // The host activity finishes right after the checkout is launched, so this list is not
        // kept behind it. requireNonNull throws if the fragment is detached.
        ActivityLauncher.startActivityWithExtras(getActivity(), CheckoutCounterActivity.class, "number", orderNo, "order_type", type);
        Objects.requireNonNull(getActivity()).finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without an intent are ignored entirely, even RESULT_OK.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // Code 0 comes from the order detail screen. OK reloads from page 1, canceled closes
            // the host activity, and any other result does nothing.
            case 0:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        page = 1;
                        loadData(false, true, 0);
                        break;
                    case Activity.RESULT_CANCELED:
                        Objects.requireNonNull(getActivity()).finish();
                        break;
                }
                break;
            // Code 1 comes from the tracking-number upload and reloads whatever the result code
            // was.
            case 1:
                page = 1;
                loadData(false, true, 0);
        }
    }

    @Override
    public void loadIfReady() {
        super.loadIfReady();
        loadingLayout2.setLoadNullImage(R.drawable.order_null);
        // getArguments must be non-null here. Type 137 selects the second-hand empty text.
        if (getArguments().getInt("order_type") == 137) {
            loadingLayout2.setLoadNullText(R.string.second_hand_order_null);
        } else {
            loadingLayout2.setLoadNullText(R.string.mall_order_null);
        }
    }

    @Override
    public void onOrderClick(int position) {
        // Uses the position as an index directly, unlike onListItemClick.
        ActivityLauncher.start(this, MallOrderDetailActivity.class, "order", items.get(position), 0);
    }

    @Override
    public void setupAdapter() {
        url = getArguments().getString("url");
    }

    @Override
    public void confirmReceipt(String type, int orderId) {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(getActivity());
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(getActivity(), "是否确认签收", null, null, null));
        builder.setDividerHidden(true);
        builder.setConfirmListener(() -> {
            RequestBuilder request = httpClient.newRequest();
            request.url(AppConfig.confirmOrderUrl);
            PostRequest postRequest = (JsonRequest) request;
            // The type argument is sent as the order_no value.
            postRequest.addParam("order_no", type);
            ((JsonRequest) postRequest).execute(new ReceiptCallback(this, getActivity()));
        });
        builder.create().show();
    }

    @Override
    public void prepareParams() {
        super.prepareParams();
        // orderType is read only here, so the dialogs that send user_type rely on this having run
        // first.
        Bundle arguments = getArguments();
        if (arguments != null) {
            orderType = arguments.getInt("order_type");
            params.put("order_type", String.valueOf(orderType));
            params.put("hasProducts", "1");
            if (orderType == 173) {
                params.put("user_type", "22");
            }
        }
    }

    @Override
    public void checkReport(String orderNo) {
        ActivityLauncher.start(getActivity(), InspectReportActivity.class, "order_no", orderNo);
    }

    @Override
    public void viewLogistics(String orderNo) {
        ActivityLauncher.start(getActivity(), ExpressDetailActivity.class, "order_no", orderNo);
    }

    @Override
    public void onListItemClick(AdapterView parent, int position) {
        // The list position is one ahead of items: position 1 opens items[0], and position 0 would
        // be out of range.
        ActivityLauncher.launch(this, MallOrderDetailActivity.class, "order", items.get(position - 1), 0);
    }

    @Override
    public void completeDelivery(int orderId, String type) {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(getActivity());
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(getActivity(), "请确认商品已经送达客户指定地点，请勿提前点击，以免影响贵店信誉", null, null, null));
        builder.setDividerHidden(true);
        builder.setCancelTextColor(ContextCompat.getColor(getActivity(), R.color.gray));
        builder.setConfirmTextColor(ContextCompat.getColor(getActivity(), R.color.black_2e2e2e));
        builder.setConfirmListener(() -> {
            RequestBuilder request = httpClient.newRequest();
            request.url(AppConfig.sendGoodsOrderUrl);
            PostRequest postRequest = (JsonRequest) request;
            postRequest.addParam("order_no", type);
            // Sends "22" for type 173 and "0" otherwise, whereas cancelOrder leaves user_type out
            // for other types.
            postRequest.addParam("user_type", String.valueOf(orderType == 173 ? 22 : 0));
            ((JsonRequest) postRequest).execute(new CompleteOrderCallback(this, getActivity()));
        });
        builder.create().show();
    }

    @Override
    public void updateTrackingNumber(String type, String statusType) {
        // Uses request code 1, which onActivityResult answers by reloading from page 1.
        ActivityLauncher.start(this, UploadExpressNoActivity.class, "order_no", type, "type", statusType, 1);
    }
}
