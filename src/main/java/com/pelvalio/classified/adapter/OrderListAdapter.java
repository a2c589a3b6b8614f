/*
 * Binds each OrderInfo to an item_order row and wires its two buttons to order actions chosen by
 * the order status. The main button opens a confirmation dialog. On confirm it posts the order
 * number to a status-specific endpoint, and a RequestCallback shows a result toast and calls the
 * registered OrderListener. The second button offers to call the seller's phone number. The
 * listener field is package-visible because RequestCallback reads it directly.
 */
package com.pelvalio.classified.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.course.model.OrderInfo;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.okhttp.request.ParamRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.List;

/**
 * 订单列表适配器
 */
public class OrderListAdapter extends BaseListAdapter<OrderInfo> {
    /**
     * Stays null until setListener is called; RequestCallback checks for null before it notifies.
     */
    OrderListener listener;
    public interface OrderListener {
        void onAction();
    }
    public OrderListAdapter(Context context, List<OrderInfo> items) {
        super(context, items);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_order, null);
        }
        ImageView image = (ImageView) ViewUtils.get(convertView, R.id.image);
        ImageView remarkFlag = (ImageView) ViewUtils.get(convertView, R.id.remark_flag);
        TextView textNumber = (TextView) ViewUtils.get(convertView, R.id.text_number);
        TextView textShopNo = (TextView) ViewUtils.get(convertView, R.id.text_shopNo);
        TextView textTime = (TextView) ViewUtils.get(convertView, R.id.text_order_time);
        TextView textAmount = (TextView) ViewUtils.get(convertView, R.id.text_price);
        TextView buttonAction = (TextView) ViewUtils.get(convertView, R.id.text_action);
        TextView buttonSecond = (TextView) ViewUtils.get(convertView, R.id.text_second);
        TextView textAmountType = (TextView) ViewUtils.get(convertView, R.id.text_amount_type);
        LinearLayout layoutTime = (LinearLayout) ViewUtils.get(convertView, R.id.layout_time);
        RelativeLayout layoutImage = (RelativeLayout) ViewUtils.get(convertView, R.id.layout_image);
        final OrderInfo info = items.get(position);
        textNumber.setText(info.getOrderNo());
        String imgUrl = "";
        // An explicit image URL takes priority and falls back to an error drawable if loading
        // fails. Otherwise the first uploaded image is used, and with neither the image area is
        // hidden.
        if(info.getImageUrl() != null && !"".equals(info.getImageUrl())) {
            imgUrl = info.getImageUrl();
            imageLoader.loadWithError(imgUrl, R.drawable.bg_error_course_image, image);
            layoutImage.setVisibility(View.VISIBLE);
        }else if (info.getImages().size() > 0) {
            layoutImage.setVisibility(View.VISIBLE);
            imgUrl = info.getImages().get(0).getUploadImage();
            imageLoader.load(imgUrl, image);
        }else{
            layoutImage.setVisibility(View.GONE);
        }
        if(info.getRemark() != null && !"".equals(info.getRemark())){
            remarkFlag.setVisibility(View.VISIBLE);
        }else{
            remarkFlag.setVisibility(View.GONE);
        }
        textShopNo.setText(StringUtils.formatText(info.getSellerName()));
        textTime.setText(TimeUtils.format(info.getCreateTime(), "yyyy/MM/dd/HH:mm"));
        // Prices are in hundredths, so a price of 2500 is shown as ¥ plus the rounded string of
        // 25.0. A price of zero or less falls back to the paid price.
        if(info.getPrice() > 0){
            textAmount.setText("¥" + StringUtils.roundAmount(StringUtils.toAmountString(info.getPrice() / 100.0)));
        }else{
            textAmount.setText("¥" + StringUtils.roundAmount(StringUtils.toAmountString(info.getPaidPrice() / 100.0)));
        }
        int status = info.getStatus();
        String message = null;
        String url = null;
        String resultText = null;
        // The time row and amount label are reset before the switch so a recycled row does not
        // keep the last status's values; statuses 1 and 4 override them.
        layoutTime.setVisibility(View.VISIBLE);
        textAmountType.setText("实付款：");
        // 按订单状态设置按钮文字、确认提示和请求地址
        switch(status){
            // Status 1 offers cancelling through the close endpoint plus a pay button, labels the
            // amount as payable and hides the time row.
            case 1:
                layoutTime.setVisibility(View.GONE);
                buttonAction.setText("取消订单");
                buttonSecond.setText("去支付");
                buttonSecond.setVisibility(View.VISIBLE);
                textAmountType.setText("应付款：");
                url = AppConfig.expertOrderCloseUrl;
                resultText = "已取消";
                message = "是否取消订单？";
                break;
            // Status 5 asks for confirmation and posts to the confirm endpoint.
            case 5:
                buttonAction.setText("确认完成");
                buttonSecond.setVisibility(View.VISIBLE);
                url = AppConfig.expertOrderConfirmUrl;
                message = "是否确认完成订单？";
                resultText = "已完成";
                break;
            case 4:
            case 10:
            case 9:
            case 8:
                // Status 4 shares this case block but cancels like status 1 without the second
                // button; statuses 8, 9 and 10 offer deletion instead.
                if(status == 4){
                    layoutTime.setVisibility(View.GONE);
                    textAmountType.setText("实付款：");
                    buttonAction.setText("取消订单");
                    url = AppConfig.expertOrderCloseUrl;
                    buttonSecond.setVisibility(View.GONE);
                    buttonAction.setText("取消订单");
                    resultText = "已取消";
                    message = "是否取消订单？";
                }else{
                    url = AppConfig.expertOrderDeleteUrl;
                    buttonAction.setText("删除");
                    buttonSecond.setVisibility(View.GONE);
                    message = "是否确认删除？";
                    resultText = "订单已删除";
                }
                break;
            // For any other status, message, url and result text stay null.
            default:
                break;
        }
        // Copied into final locals so the click lambdas capture this row's values.
        final String popupMessage = message;
        final String popupUrl = url;
        final String popupResultText = resultText;
        buttonAction.setOnClickListener(new SafeClickListener(v -> {
            final ChoiceDialog.Builder builder = new ChoiceDialog.Builder(context);
            builder.setPosition("main");
            final View messageView = DialogUtils.createMessageView(context, popupMessage, null, null, null);
            builder.setContentView(messageView);
            builder.setDividerHidden(true);
            // Runs only when the user confirms. The request sends order_no, and RequestCallback
            // receives the adapter so it can reach its context and listener.
            builder.setConfirmListener(() -> {
                RequestBuilder request = httpClient.post();
                request.setUrl(popupUrl);
                // The builder returned by post() must be a PostRequest for these casts to succeed.
                ParamRequest paramRequest = (PostRequest) request;
                paramRequest.addParam("order_no", info.getOrderNo());
                ((PostRequest) paramRequest).enqueue(new RequestCallback(OrderListAdapter.this, context, popupResultText));
            });
            builder.create().show();
        }));
        // Passes the seller's phone number and a prompt asking whether to call customer service.
        buttonSecond.setOnClickListener(new SafeClickListener(view -> {
            DialogUtils.showLoginGatedDialog(context, new ChoiceDialog.Builder(context), false,
                    info.getSellerPhone(), "是否拨打人工客服电话", null);
        }));
        return convertView;
    }

    /**
     * Registers the single callback that runs after an order action succeeds; a later call
     * replaces the earlier one.
     */
    public void setListener(OrderListener listener) {
        this.listener = listener;
    }
}
