/*
 * Fills one product row per Wallet. The selection mark reflects each product's selected flag,
 * which this adapter only reads. Whoever handles list clicks sets the flags and redraws the list.
 */
package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.wallet.Wallet;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * Paid services on sale: a selection mark, title, price and the struck-through original price. The list's click handler keeps one product selected; the row shows the mark.
 */
public class ServiceAdapter extends BaseListAdapter<Wallet> {

    public ServiceAdapter(Context context, List<Wallet> products) {
        super(context, products);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wallet_product, parent, false);
        }
        // Views are looked up through ViewUtils.findViewCached on every call, whether the row is
        // new or recycled.
        ImageView check = ViewUtils.findViewCached(convertView, R.id.iv_check);
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_title);
        TextView price = ViewUtils.findViewCached(convertView, R.id.tv_price);
        TextView original = ViewUtils.findViewCached(convertView, R.id.tv_original);
        Wallet product = items.get(position);
        // The mark follows isSelected at bind time, so a changed flag shows only after the list
        // redraws, for example after notifyDataSetChanged.
        check.setImageResource(product.isSelected() ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
        title.setText(product.getProduct());
        // The price goes out as the getter returns it, only prefixed with ¥; a price of 12.5 shows
        // as ¥12.5.
        price.setText("¥" + product.getPrice());
        original.setText("¥" + product.getOriginal());
        // The strike-through flag is ORed into the current flags, so other paint flags are kept.
        // Repeating this on a recycled row changes nothing.
        original.setPaintFlags(original.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        return convertView;
    }
}
