/*
 * Lists the items of one order as a single card. The first row carries the title, middle rows are
 * plain, and the last row carries a footer with the order quantity, the goods-plus-freight total
 * and an optional freight line. Per-item prices arrive in hundredths and are divided by 100 before
 * formatting, while goodsAmount and freight are formatted as given. The order-level values are
 * fixed at construction and identical for every row, so only the row position and the item change
 * between binds.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean2.ShopOrder.OrderItem;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

public class OrderGoodsAdapter extends BaseListAdapter<OrderItem> {

    private final String title;
    private final int quantity;//quantity
    private final double goodsAmount;//商品总额
    private final double freight;//运费
    private final boolean showDiscount;

    /**
     * quantity, goodsAmount and freight are order totals that appear only in the last row's
     * footer. showDiscount toggles the per-item discount line for every row.
     */
    public OrderGoodsAdapter(Context context, List<OrderItem> list, String title, int quantity,
                             double goodsAmount, double freight, boolean showDiscount, int unit) {
        super(context, list);
        this.title=title;
        this.quantity=quantity;
        this.goodsAmount=goodsAmount;
        this.freight=freight;
        this.showDiscount=showDiscount;
    }

    @SuppressLint({"InflateParams", ""})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //引入布局
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_order_item, null);
        }

        ImageView ivItem = (ImageView) ViewUtils.findView(convertView, R.id.iv_item);
        TextView tvUrl = (TextView) ViewUtils.findView(convertView, R.id.tv_url);
        TextView tvDescription = (TextView) ViewUtils.findView(convertView, R.id.tv_name);

        TextView tvPrice = (TextView) ViewUtils.findView(convertView, R.id.tv_price);
        TextView tvOriginalPrice = (TextView) ViewUtils.findView(convertView, R.id.tv_originalPrice);

        TextView tvCount = (TextView) ViewUtils.findView(convertView, R.id.tv_count);
        // 规格
        TextView tvType=(TextView) ViewUtils.findView(convertView, R.id.tv_type);
        TextView tvQuantity=(TextView) ViewUtils.findView(convertView, R.id.tv_quantity);
        // 金额
        TextView tvAmount = (TextView) ViewUtils.findView(convertView, R.id.tv_amount);
        // 配送
        TextView tvFreight=(TextView) ViewUtils.findView(convertView, R.id.tv_freight);
        TextView tvRating=(TextView) ViewUtils.findView(convertView, R.id.tv_refund);
        LinearLayout llRating = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_rating);//物品优惠
        LinearLayout llBottom=(LinearLayout) ViewUtils.findView(convertView, R.id.ll_bottom);//商品明细底部
        LinearLayout llFreight= (LinearLayout) ViewUtils.findView(convertView, R.id.ll_freight);
        final OrderItem info = items.get(position);

        // Only the first row shows the title, so the list reads as one block under a single
        // heading.
        if (position==0){
            tvType.setVisibility(View.VISIBLE);
        }else {

            tvType.setVisibility(View.GONE);
        }

        if (position==items.size()-1){
            // The footer appears only on the last row. It is hidden there as well when quantity or
            // goodsAmount is zero.
            if (quantity==0||goodsAmount==0){
                llBottom.setVisibility(View.GONE);
            }else{
                llBottom.setVisibility(View.VISIBLE);
            }
        }else {
            llBottom.setVisibility(View.GONE);
        }

        // These backgrounds join the rows into one card. A single item gets the bottom-select
        // drawable. Otherwise the first row gets the top piece, the last row the bottom piece, and
        // middle rows a plain card colour. The single-item check runs first because that row is
        // both first and last.
        if (items.size()==1){
            convertView.setBackgroundResource(R.drawable.bg_bottom_select);
        }else if (position==0){
            convertView.setBackgroundResource(R.drawable.bg_top_select);
        }else if (position==items.size()-1){
            convertView.setBackgroundResource(R.drawable.bg_bottom_selected);
        }else {
            convertView.setBackgroundResource(R.color.bg_card_view);
        }
        //规格 标题
        tvType.setText(title);
        String strings = info.getBrand();
        imageLoader.display(context
                , ImageUtils.buildUrl(strings, "")
                , ivItem
                , 5, false, false, false, false
                , R.drawable.ic_image_placeholder);

        // 地址
        tvUrl.setText(info.getImageUrl());
        tvDescription.setText(info.getDescription());
        //折扣价
        tvPrice.setText(""+StringUtils.formatAmount(Double.valueOf(info.getPrice()/100.00)));
        //单价
        if (info.getOriginalPrice()>info.getPrice()){
            tvOriginalPrice.setText(""+StringUtils.formatAmount(Double.valueOf(info.getOriginalPrice()/100.00)));
            tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            tvOriginalPrice.setText("");
        }
        //显示优惠金额
        if (showDiscount){

            llRating.setVisibility(View.VISIBLE);
            // With discounts on, a zero or negative rating leaves the text empty while the
            // discount row stays visible.
            if (info.getRating() > 0.0 ){
                tvRating.setText(""+StringUtils.formatAmount(Double.valueOf(info.getRating()/100.00)));
            }else{
                tvRating.setText("");
            }
        }else {

            llRating.setVisibility(View.GONE);
        }

        // 数量
        tvCount.setText(""+info.getCount());
        //商品数量 规格
        tvQuantity.setText(""+quantity+"");
        // 金额
        tvAmount.setText(StringUtils.formatAmount(Double.valueOf(goodsAmount+freight)));
        // The freight line appears only when freight is positive, and it is hidden otherwise.
        if (freight > 0 ){
            llFreight.setVisibility(View.VISIBLE);
            //配送金额
            tvFreight.setText(""+StringUtils.formatAmount(Double.valueOf(freight)));
        }else {

            llFreight.setVisibility(View.GONE);
        }

        return convertView;
    }//getView
}
