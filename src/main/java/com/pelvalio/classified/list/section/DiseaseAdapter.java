/*
 * Feeds a PinnedSectionListView with OptionItems shown either as section headers or as entries,
 * chosen by each item's type field. getItemViewType returns that type, and getView fills a
 * different TextView of the same inflated layout for type 0 and type 1.
 */
package com.pelvalio.classified.list.section;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.list.option.OptionItem;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.widget.scroll.PinnedSectionListView;

import java.util.List;

public class DiseaseAdapter extends BaseListAdapter<OptionItem> implements PinnedSectionListView.PinnedSection {

    public DiseaseAdapter(Context context, List<OptionItem> items) {
        super(context, items);
    }

    @Override
    public int getItemViewType(int position) {
        // Must be 0 or 1, as getViewTypeCount reports two types; the value is set through
        // OptionItem.setType.
        return items.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        // 2 种类型分组标题和分组
        return 2;
    }

    @Override
    public boolean isItemSelectable(int position) {
        // Only position 0 returns true, whatever its type.
        return position == 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        final OptionItem item = items.get(position);



        // Both types use one layout; ListView recycles views per type, so a reused view only ever
        // had the same TextView made visible.
        if (convertView == null) {
            convertView = inflater.inflate(2131427602, null);
        }

        if (type == 0) {
            TextView tvTitle = (TextView) ViewUtils.findView(convertView, 2131231110);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(item.getTitle());
        }

        if (type == 1){
            TextView tvTitle = (TextView) ViewUtils.findView(convertView, 2131230910);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(item.getTitle());
        }

        return convertView;
    }
}
