/*
 * Renders order cards from OrderInfo entries and routes user actions to an OrderActionListener
 * that the host supplies. getView fills the status, amount, order number and shop text, and builds
 * a horizontal strip of 60dp thumbnails from each item's brand field. It then picks the bottom
 * action buttons from a two-level switch on item count and total count. Taps on a thumbnail or the
 * scroll area report the row position through onOrderClick. Bottom-button taps are matched by
 * label text and forwarded with the order's remark as the order number, so a listener has to be
 * set before those buttons are tapped.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean2.OrderInfo;
import com.pelvalio.classified.bean2.ShopOrder;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.model.LabeledCount;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.widget.common.ItemBottomView;
import com.pelvalio.classified.widget.scroll.MyHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class OrderCardAdapter extends BaseListAdapter<OrderInfo> {

    /**
     * The host implements this contract and passes it to setListener. Most position arguments are
     * the list row index, but the first argument of pay is the order's item count.
     */
    public interface OrderActionListener {
        void confirmReceipt(String orderNo,int listViewPosition);//确认签收
        void cancelOrder(int optionPosition, String orderNo);//取消订单
        void closeOrder(int optionPosition, String orderNo);//关闭订单
        void checkReport(String orderNo);
        void completeDelivery(int optionPosition, String orderNo);
        void viewLogistics(String url);
        void pay(int optionPosition, String no);
        void updateTrackingNumber(String url, String position);
        void onOrderClick(int position);
    }

    /**
     * Stays null until setListener is called, and thumbnail and scroll taps are ignored while it
     * is null.
     */
    private OrderActionListener listener;

    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    public OrderCardAdapter(Context context, List<OrderInfo> list) {
        super(context, list);
    }

    @SuppressLint({"InflateParams", ""})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 引入布局
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_orders, null);
        }

        TextView tvReminder = (TextView) ViewUtils.findView(convertView, R.id.tv_number);
        TextView tvTrackingNo=(TextView) ViewUtils.findView(convertView, R.id.tv_trackingNo);
        // 订单状态
        TextView tvStatus = (TextView) ViewUtils.findView(convertView, R.id.tv_count);
        // 订单总金额
        TextView tvAmount = (TextView) ViewUtils.findView(convertView, R.id.tv_price);

        TextView tvShop = (TextView) ViewUtils.findView(convertView, R.id.tv_shop_name);
        TextView tvContact = (TextView) ViewUtils.findView(convertView, R.id.tv_shop_contact);
        final LinearLayout horizontalScrollView = (LinearLayout) ViewUtils.findView(convertView, R.id.linear_layout);
        LinearLayout llOrderStatus= (LinearLayout) ViewUtils.findView(convertView, R.id.ll_status);

        final ItemBottomView isvAction = (ItemBottomView) ViewUtils.findView(convertView, R.id.isv_action);

        View viewLine = ViewUtils.findView(convertView, R.id.view_line);
        MyHorizontalScrollView svContent = (MyHorizontalScrollView) ViewUtils.findView(convertView, R.id.sv_pop);

        final OrderInfo info = items.get(position);
        // Item counts 172 and 173 show the status layout instead of the reminder. Every other
        // value shows the reminder, filled from the address's discount amount.
        if (info.getItemCount() == 172|| info.getItemCount()==173) {

            llOrderStatus.setVisibility(View.VISIBLE);
            tvReminder.setVisibility(View.GONE);
        }else {

            llOrderStatus.setVisibility(View.GONE);
            tvReminder.setVisibility(View.VISIBLE);
            tvReminder.setText(info.getAddress().getDiscountAmount());
        }

        // Only the brand field of each order item is collected, and it is later passed to
        // ImageUtils.buildUrl as the thumbnail source. This gives one image per item, in list
        // order.
        List<ShopOrder.OrderItem> orderItems = info.getItems();
        List<String> imageUrls=new ArrayList<>();
        for (int i = 0; i < orderItems.size(); i++) {
            imageUrls.add(orderItems.get(i).getBrand());
        }
        tvShop.setText(info.getShop().getShopLogo());
        tvContact.setText(info.getShop().getContact());

        // Rows are recycled, so the strip is cleared first. Without this, thumbnails from an
        // earlier order would stay ahead of this order's images.
        horizontalScrollView.removeAllViews();
        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView imageView = new ImageView(context);//创建一个ImageView
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);//使图片不内缩放地填充到容声明的LinearLayout(该方法可以默认使imageView的宽度、高度)
            // Each thumbnail is 60dp square, and every one after the first gets a 10dp left
            // margin. For example, three items take 60*3 + 10*2 = 200dp of width.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ToastUtil.dp2px(context, 60.0F), ToastUtil.dp2px(context, 60.0F));//容器的宽度、高度

            if (i != 0) {
                params.leftMargin = ToastUtil.dp2px(context, 10.0F);
            }

            imageView.setLayoutParams(params);
            // Thumbnail taps and scroll-area taps both report the same row position, so a tap
            // anywhere on the strip opens the same order.
            imageView.setOnClickListener(new SafeClickListener(v -> {
                if (listener != null) {
                    listener.onOrderClick(position);
                }
            }));

            imageLoader.display(context
                    , ImageUtils.buildUrl(imageUrls.get(i), "")
                    , imageView
                    , 2, false, false, false, false
                    , R.drawable.ic_image_placeholder);

            horizontalScrollView.addView(imageView);
        }

        svContent.setOnClickMyScrollListener(()->{
            if (listener != null) {
                listener.onOrderClick(position);
            }
        });

        tvStatus.setText(""+ info.getStatus()+"");
        tvAmount.setText(StringUtils.formatAmount(Double.valueOf(info.getPayAmount())));
        tvTrackingNo.setText(info.getOrderNo());

        // When the delivery type is positive, the delivery name is appended straight after the
        // order number with no separator.
        if (info.getDelivery().getType()>0){

            tvTrackingNo.append(""+info.getDelivery().getName()+"");
        }
        tvTrackingNo.setVisibility(View.VISIBLE);
        // A fresh list is built on each bind, and every branch that shows buttons passes it to
        // setItems. A count pair that matches no case changes nothing here, so the action bar and
        // divider keep whatever state the recycled row last had.
        final List<LabeledCount> labeledCounts = new ArrayList<>();
        // The outer switch picks by item count (172, 173, 174, 137) and the inner switch by total
        // count. For example, 137 with total count 5 gives one gold entry, while 137 with 6, 8 or
        // 9 hides both the bar and its divider line.
        switch (info.getItemCount()){
            case 172:
                switch (info.getTotalCount()){
                    case 1:
                        labeledCounts.add(new LabeledCount(R.color.brown, R.drawable.cancel_button,""));
                        labeledCounts.add(new LabeledCount(R.color.brown, R.drawable.cancel_button,""));
                        isvAction.setItems(labeledCounts, context);
                        viewLine.setVisibility(View.VISIBLE);
                        break;

                    case 8:
                    case 9:
                    case 10:
                        isvAction.setVisibility(View.GONE);
                        viewLine.setVisibility(View.GONE);
                        break;
                }
                break;
            case 173:
                switch (info.getTotalCount()){
                    case 4:
                        labeledCounts.add(new LabeledCount(R.color.gold, R.drawable.cancel_button,""));
                        labeledCounts.add(new LabeledCount(R.color.gold, R.drawable.cancel_button,""));
                        isvAction.setItems(labeledCounts, context);
                        viewLine.setVisibility(View.VISIBLE);
                        break;
                    case 10:
                        isvAction.setVisibility(View.GONE);
                        viewLine.setVisibility(View.GONE);
                        break;
                }
                break;

            case 174:
                switch (info.getTotalCount()){
                    case 4:
                    case 10:
                        isvAction.setVisibility(View.GONE);
                        viewLine.setVisibility(View.GONE);

                        break;
                    case 5:

                        // For 174 with total count 5, an extra gold entry is added only when the
                        // shop has a non-empty website, so the bar holds one or two entries.
                        if (info.getShop().getWebsite()!=null&&!"".equals(info.getShop().getWebsite())){
                            labeledCounts.add(new LabeledCount(R.color.gold, R.drawable.cancel_button,""));
                        }
                        labeledCounts.add(new LabeledCount(R.color.orange, R.drawable.map_button_near,""));

                        isvAction.setItems(labeledCounts, context);
                        viewLine.setVisibility(View.VISIBLE);
                        break;

                }
                break;
            case 137:
                switch (info.getTotalCount()){
                    case 1:
                        // The pair 137/1 reuses buildDefaultActions, which returns a brown entry
                        // followed by an orange one.
                        isvAction.setItems(buildDefaultActions(), context);
                        viewLine.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        labeledCounts.add(new LabeledCount(R.color.orange, R.drawable.map_button_near,""));
                        isvAction.setItems(labeledCounts, context);
                        viewLine.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        labeledCounts.add(new LabeledCount(R.color.gold, R.drawable.cancel_button,""));
                        isvAction.setItems(labeledCounts, context);
                        viewLine.setVisibility(View.VISIBLE);
                        break;
                    case 6:
                        isvAction.setVisibility(View.GONE);
                        viewLine.setVisibility(View.GONE);
                        break;
                    case 8:

                    case 9:
                        isvAction.setVisibility(View.GONE);
                        viewLine.setVisibility(View.GONE);
                        break;
                    case 10:

                        // For 137/10 the delivery type decides. Type 0 shows one gold entry, and
                        // any other type hides the bar and its line.
                        if (info.getDelivery().getType()==0){
                            labeledCounts.add(new LabeledCount(R.color.gold, R.drawable.cancel_button,""));
                            isvAction.setItems(labeledCounts, context);
                            viewLine.setVisibility(View.VISIBLE);
                        }else {

                            isvAction.setVisibility(View.GONE);
                            viewLine.setVisibility(View.GONE);
                        }

                        break;

                }
                break;
        }

        // Buttons are matched by their display label, so a label with no matching case does
        // nothing. Every branch passes getRemark as the order number.
        isvAction.setOnBottomItemClick(name -> {
            // 匹配文字-click
            switch (name) {
                // Both payment labels call pay, which receives the item count rather than the row
                // position.
                case "立即支付":
                case "继续收款":
                    listener.pay(info.getItemCount(),info.getRemark());
                    break;
                case "完成配送":
                    listener.completeDelivery(position, info.getRemark());
                    break;

                case "检测报告":
                    listener.checkReport(info.getRemark());
                    break;
                case "查看物流":
                    listener.viewLogistics(info.getRemark());
                    break;
                case "确认签收":
                    listener.confirmReceipt(info.getRemark(),position);
                    break;
                case "取消订单":
                    // The cancel label calls cancelOrder only for item count 173. Any other count
                    // calls closeOrder instead.
                    if (info.getItemCount()==173){

                        listener.cancelOrder(position, info.getRemark());
                    }else {

                        listener.closeOrder(position, info.getRemark());
                    }

                    break;
                // Both tracking-number labels make the same call, with an empty second argument.
                case "更新快递单号":
                    listener.updateTrackingNumber(info.getRemark(), "");
                    break;
                case "上传快递单号":
                    listener.updateTrackingNumber(info.getRemark(), "");

            }
        });
        return convertView;
    }

    /**
     * Builds a new two-entry list on each call, so no two rows share one list instance.
     */
    private List<LabeledCount> buildDefaultActions() {
        List<LabeledCount> labeledCounts = new ArrayList<>();
        labeledCounts.add(new LabeledCount(R.color.brown, R.drawable.cancel_button,""));
        labeledCounts.add(new LabeledCount(R.color.orange, R.drawable.map_button_near,""));
        return labeledCounts;
    }
}
