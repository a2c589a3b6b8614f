/*
 * Handles the result of an addToCart request made from CartItemAdapter's spec dialog. It flies an
 * icon toward the tapped view, raises the product's in-cart count (held in shopId) by one, shows
 * the new count and redraws the list. When the count was below 1, the animation view and the count
 * view are first animated into view; the adapter passes its minus button and number field as these
 * two views. Both the fly animation and updateQuantity go through the adapter's context, which
 * must be a ProductHomeActivity.
 */
package com.pelvalio.classified.adapter3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.bean2.Product;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.mall.activity.ProductHomeActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.json.ToastUtil;

class CartAnimationCallback implements PluginResultCallback {
    final CartItemAdapter adapter;
    final TextView sourceView;
    final View targetView;
    final Product item;
    final ImageView animView;
    final TextView countView;

    CartAnimationCallback(CartItemAdapter adapter, TextView sourceView, View targetView, Product item, ImageView animView, TextView countView) {
        this.adapter = adapter;
        this.sourceView = sourceView;
        this.targetView = targetView;
        this.item = item;
        this.animView = animView;
        this.countView = countView;
    }

    @Override
    public void onResult(PluginResult result) {
        int[] startLocation = new int[2];
        sourceView.getLocationInWindow(startLocation);
        int[] targetLocation = new int[2];
        targetView.getLocationInWindow(targetLocation);
        ImageView flyView = new ImageView(adapter.context);
        flyView.setImageResource(2131165746);
        if (item.getShopId() < 1) {
            animView.setAnimation(ToastUtil.createAddAnimation());
            animView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.VISIBLE);
        }
        ((ProductHomeActivity) adapter.context).playAddToCartAnimation(flyView, targetLocation);
        // Adds one to whatever count the product holds when the result arrives, so two results in
        // a row take a count of 0 to 1 and then to 2.
        item.setShopId(item.getShopId() + 1);
        countView.setText(String.valueOf(item.shopId));
        ((ProductHomeActivity) adapter.context).updateQuantity(item.subtitle, null, 0);
        adapter.notifyDataSetChanged();
    }
}
