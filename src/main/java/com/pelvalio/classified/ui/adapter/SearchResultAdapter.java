/*
 * Builds one row per encyclopedia entry found by a search, reusing a recycled row when the list
 * passes one in, and shows the entry's title with the search words marked.
 */
package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.plugin.encyclopedia.EncyclopediaEntry;

import java.util.List;

/**
 * Encyclopedia entries found by a search, the search words marked in each title.
 */
public class SearchResultAdapter extends BaseListAdapter<EncyclopediaEntry> {

    /**
     * Set once in the constructor, so every row marks the same words; showing another search's
     * words needs a new adapter.
     */
    private final String keyword;

    public SearchResultAdapter(Context context, List<EncyclopediaEntry> entries, String keyword) {
        super(context, entries);
        this.keyword = keyword;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_encyclopedia_entry, parent, false);
        }
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_title);
        // The title is set on every call, so a recycled row never keeps the previous entry's text.
        title.setText(AdapterActions.highlight(items.get(position).getTitle(), keyword));
        return convertView;
    }
}
