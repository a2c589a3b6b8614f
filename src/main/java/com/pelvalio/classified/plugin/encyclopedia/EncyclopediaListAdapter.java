/*
 * Lays out a flat list of encyclopedia entries as a pinned-section list: each row is a category
 * header or a plain entry, chosen from its type, and only header rows are pinned by
 * PinnedSectionListView. Both kinds show just the entry's title.
 */
package com.pelvalio.classified.plugin.encyclopedia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.widget.scroll.PinnedSectionListView;

import java.util.List;

/**
 * The encyclopedia's index: categories (type 0) as section headers that stay pinned at the top
 * while their entries (type 1) scroll under them.
 */
public class EncyclopediaListAdapter extends BaseListAdapter<EncyclopediaEntry> implements PinnedSectionListView.PinnedSection {

    public EncyclopediaListAdapter(Context context, List<EncyclopediaEntry> entries) {
        super(context, entries);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle header rows and entry rows separately, so a
        // convertView always has the layout its type needs.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Folds every non-zero type into 1; for example, types 2 and 5 both get the entry layout.
        return items.get(position).getType() == 0 ? 0 : 1;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        boolean header = getItemViewType(position) == 0;
        // A view is inflated only when none is recycled; since recycling keeps to one view type,
        // an existing view already has the right layout and only its title is rebound.
        if (convertView == null) {
            convertView = inflater.inflate(header ? R.layout.item_encyclopedia_section : R.layout.item_encyclopedia_entry,
                    parent, false);
        }
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_title);
        title.setText(items.get(position).getTitle());
        return convertView;
    }
}
