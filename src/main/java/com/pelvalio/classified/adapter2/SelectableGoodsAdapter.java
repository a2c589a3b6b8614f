/*
 * Lists browsed listings with title, type and time, and lets each row be ticked while it is in
 * edit mode. getView binds the row from its ItemDetail. A click on the check box writes the box's
 * state into the item's favorite flag and then tells the listener, so the selection lives in the
 * items themselves.
 */
package com.pelvalio.classified.adapter2;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * Listings the user looked at, as ScanHistoryDao keeps them: title (sellerName), type
 * (description) and when (createdAt). In edit mode (reported) each row has a check box; ticking it
 * sets favorite and reports the listing.
 */
public class SelectableGoodsAdapter extends BaseListAdapter<ItemDetail> {

    /**
     * Optional; with none set, a tick still updates the item.
     */
    private ItemSelectListener selectListener;

    public SelectableGoodsAdapter(Context context, List<ItemDetail> items) {
        super(context, items);
    }

    public void setOnShowItemClickListener(ItemSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_check_row, parent, false);
        }
        // Kept final so the click lambda can read the box's state after the click.
        final CheckBox check = ViewUtils.get(convertView, R.id.cb_check);
        TextView title = ViewUtils.get(convertView, R.id.tv_title);
        ViewUtils.get(convertView, R.id.tv_content).setVisibility(View.GONE);
        TextView type = ViewUtils.get(convertView, R.id.tv_info);
        TextView time = ViewUtils.get(convertView, R.id.tv_time);
        final ItemDetail item = items.get(position);
        title.setText(item.getSellerName());
        type.setText(item.getDescription());
        time.setText(TimeUtils.format(item.getCreatedAt(), "yyyy-MM-dd HH:mm"));
        // Visibility follows each item's own reported flag, so edit mode is set item by item on
        // the data.
        check.setVisibility(item.getReported() ? View.VISIBLE : View.GONE);
        // The checked state comes from the item, so a recycled row never keeps the tick of the
        // item it showed before.
        check.setChecked(item.getFavorite());
        // An OnClickListener and not a change listener, so the setChecked call above does not fire
        // it while the row is bound.
        check.setOnClickListener(v -> {
            // The item is updated before the listener runs, so the listener already sees the new
            // favorite value.
            item.setFavorite(check.isChecked());
            if (selectListener != null) selectListener.onItemClick(item);
        });
        return convertView;
    }

    public interface ItemSelectListener {
        void onItemClick(ItemDetail item);
    }
}
