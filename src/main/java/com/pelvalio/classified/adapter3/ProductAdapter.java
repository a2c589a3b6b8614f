/*
 * Binds cart line rows (ShopOrder.OrderItem), each with an image, a name, a price, a
 * struck-through original price, a description and a quantity stepper. The plus and minus buttons
 * ask the hosting activity, a ProductHomeActivity or a ProductDetailActivity, to set the new count
 * through addToCart. Only when its PluginResultCallback runs does the adapter write the count into
 * the item, update or remove the row, and report the change through that activity's
 * updateQuantity. The items, inflater, imageLoader and context come from BaseListAdapter and are
 * shared by all rows.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean2.ShopOrder;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.mall.activity.ProductDetailActivity;
import com.pelvalio.classified.moudle.mall.activity.ProductHomeActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

/**
 * 商品列表适配器
 */
public class ProductAdapter extends BaseListAdapter<ShopOrder.OrderItem> {
    public ProductAdapter(Context context, List<ShopOrder.OrderItem> items) {
        super(context, items);
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are reused. A new layout is inflated only when the list hands over no old row, and
        // every view below is refilled on each call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_product, null);
        }
        TextView tvName = ViewUtils.findView(convertView, R.id.name);
        TextView tvPrice = ViewUtils.findView(convertView, R.id.price);
        final TextView tvQuantity = ViewUtils.findView(convertView, R.id.quantity);
        TextView tvDesc = ViewUtils.findView(convertView, R.id.desc);
        TextView tvOriginalPrice = ViewUtils.findView(convertView, R.id.originalPrice);
        ImageView ivMinuws = ViewUtils.findView(convertView, R.id.navReduce);
        ImageView ivAdd = ViewUtils.findView(convertView, R.id.navAddition);
        ImageView ivImage = ViewUtils.findView(convertView, R.id.imageView);
        final ShopOrder.OrderItem item = items.get(position);
        // The image URL gets "_180_180" added to its file name through
        // ImageUtils.addSuffixToFileName before it is loaded.
        imageLoader.loadWithTransforms(context, ImageUtils.addSuffixToFileName(item.getImageUrl(), "_180_180"), ivImage,
                2, false, false, false, false,
                R.drawable.default_image);
        tvName.setText(item.itemName);
        // Prices are divided by 100 before formatting, so a price of 1999 becomes "19.99", which
        // is passed to StringUtils.formatPrice and shown after a "¥" sign.
        tvPrice.setText("¥" + StringUtils.formatPrice(String.valueOf(item.price/100d)));

        // The original price shows only when it is positive and above the current price. For
        // example, 2999 against 1999 is shown struck through, while 0 or any value at or below
        // 1999 hides it.
        if (item.getOriginalPrice() > 0 && item.getOriginalPrice() > item.price) {
            tvOriginalPrice.setText("¥" + StringUtils.formatPrice(String.valueOf(item.getOriginalPrice()/100D)));
            // The strike-through flag is ORed into the paint's existing flags, so the other paint
            // flags stay set.
            tvOriginalPrice.getPaint().setFlags(tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tvOriginalPrice.setVisibility(View.VISIBLE);
        } else {
            tvOriginalPrice.setVisibility(View.GONE);
        }
        tvQuantity.setText(String.valueOf(item.count));
        tvDesc.setText(item.getDescription());
        ivAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A count of 99 is the ceiling, and pressing plus at 99 sends no request.
                if (item.count == 99) {
                    return;
                }
                // Any context that is not a ProductHomeActivity is cast to ProductDetailActivity,
                // so the adapter must be hosted by one of these two activities.
                if (context instanceof ProductHomeActivity) {
                    final int target = item.count + 1;
                    ((ProductHomeActivity) context).addToCart(item.getItemId(), target, item.stock,new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            // The local count and the text change only when the callback runs, not
                            // when the button is pressed. Plus passes 0 as the last argument to
                            // updateQuantity, once for each change of the count.
                            boolean changed = item.count != target;
                            // changed is read before this write. It is false when the count
                            // already equals target, and in that case updateQuantity is skipped.
                            item.setCount(target);
                            int quantity = item.count;
                            if (quantity == 0) {
                                // List.remove with an int removes by index, here the position
                                // captured when the row was bound.
                                items.remove(position);
                                notifyDataSetChanged();
                            } else {
                                tvQuantity.setText(String.valueOf(quantity));
                            }
                            if (changed) {
                                ((ProductHomeActivity)context).updateQuantity(item.sku, item.itemId, 0);
                            }
                        }
                    });
                } else {
                    final int target = item.count + 1;
                    ((ProductDetailActivity) context).addToCart(item.getItemId(), target, item.getStock(), new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            // Unlike the home branch, the detail branch writes the count and calls
                            // updateQuantity(itemId, 0) on every callback, with no changed check.
                            item.setCount(target);
                            int quantity = item.count;
                            if (quantity == 0) {
                                items.remove(position);
                                notifyDataSetChanged();
                            } else {
                                tvQuantity.setText(String.valueOf(quantity));
                            }
                            ((ProductDetailActivity) context).updateQuantity(item.itemId, 0);
                        }
                    });
                }
            }
        });
        ivMinuws.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof ProductHomeActivity) {
                    // Minus sends the count minus 1 and sets no lower bound here. A count of 1
                    // sends 0, which removes the row once the callback runs.
                    final int target = item.count - 1;
                    ((ProductHomeActivity) context).addToCart(item.getItemId(), target, item.stock,new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            boolean changed = item.count != target;
                            item.setCount(target);
                            // When the count reaches 0, this row's item is removed from items
                            // and the whole list is redrawn.
                            // Otherwise only this row's quantity text changes.
                            if (item.getCount() == 0) {
                                // Here the item is removed by object, through List.remove(Object),
                                // rather than by index.
                                items.remove(item);
                                notifyDataSetChanged();
                            } else {
                                tvQuantity.setText(String.valueOf(item.getCount()));
                            }
                            // Minus reports the change with 1 as the last argument, where plus
                            // uses 0.
                            if (changed) {
                                ((ProductHomeActivity)context).updateQuantity(item.sku, item.itemId, 1);
                            }
                        }
                    });
                } else {
                    final int target = item.count - 1;
                    ((ProductDetailActivity) context).addToCart(item.getItemId(), target, item.getStock(), new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            item.setCount(target);
                            if (item.getCount() == 0) {
                                items.remove(item);
                                notifyDataSetChanged();
                            } else {
                                tvQuantity.setText(String.valueOf(item.getCount()));
                            }
                            ((ProductDetailActivity) context).updateQuantity(item.itemId, 1);
                        }
                    });
                }
            }
        });
        return convertView;
    }
}
