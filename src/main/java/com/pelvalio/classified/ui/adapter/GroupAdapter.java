/*
 * Binds each Group to a reused item_encyclopedia_group row, showing its title as plain text and
 * its content parsed from HTML by Html.fromHtml.
 */
package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.group.Group;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * The sections of an encyclopedia entry (cause, symptoms, ...): a heading over its text, which the
 * server sends as HTML.
 */
public class GroupAdapter extends BaseListAdapter<Group> {

    public GroupAdapter(Context context, List<Group> groups) {
        super(context, groups);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_encyclopedia_group, parent, false);
        }
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_title);
        TextView content = ViewUtils.findViewCached(convertView, R.id.tv_content);
        Group group = items.get(position);
        title.setText(group.getTitle());
        // A null content shows an empty string instead of being parsed. The text is set on every
        // bind, so a recycled row never keeps the previous section's body.
        content.setText(group.getContent() != null ? Html.fromHtml(group.getContent()) : "");
        return convertView;
    }
}
