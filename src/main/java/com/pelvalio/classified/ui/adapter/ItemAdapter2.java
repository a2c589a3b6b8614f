package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * Rows of a list that can be edited (collections, deliveries): title, text, type and time. While
 * the list is in edit mode (an item's show flag) each row has a check box; ticking it sets the
 * item's checked flag and reports the item.
 */
public class ItemAdapter2 extends BaseListAdapter<ItemBean> {

    private ItemClickListener listener;

    public ItemAdapter2(Context context, List<ItemBean> items) {
        super(context, items);
    }

    public void setOnShowItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /** Reports a ticked or unticked item. */
    void checkChanged(ItemBean item) {
        if (listener != null) {
            listener.onItemCheckChanged(item);
        }
    }

    /** The lines of a row: title, text and detail. */
    String[] lines(ItemBean item) {
        return new String[]{item.getTitle(), item.getContent(), item.getType()};
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_check_row, parent, false);
        }
        CheckBox check = ViewUtils.findViewCached(convertView, R.id.cb_check);
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_title);
        TextView content = ViewUtils.findViewCached(convertView, R.id.tv_content);
        TextView info = ViewUtils.findViewCached(convertView, R.id.tv_info);
        TextView time = ViewUtils.findViewCached(convertView, R.id.tv_time);
        final ItemBean item = items.get(position);
        String[] lines = lines(item);
        title.setText(lines[0]);
        content.setText(lines[1]);
        content.setVisibility(lines[1] != null && !lines[1].isEmpty() ? View.VISIBLE : View.GONE);
        info.setText(lines[2]);
        time.setText(item.getTime());
        check.setVisibility(item.isShow() ? View.VISIBLE : View.GONE);
        check.setChecked(item.isChecked());
        check.setOnClickListener(v -> {
            item.setChecked(check.isChecked());
            checkChanged(item);
        });
        return convertView;
    }

    public interface ItemClickListener {
        void onItemCheckChanged(ItemBean item);
    }
}
