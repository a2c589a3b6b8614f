/*
 * Builds one list row per tag group and lays that group's tags out in a flow layout as chips, each
 * inflated separately. getView rebuilds every chip on each call, so a chip's colours always follow
 * the current state of its KeyValueBean. A tap changes that bean, refreshes the whole list and
 * then hands the bean to the callback. The selection cap only works if the owner keeps
 * selectedTags up to date through that callback, because the adapter only reads its size.
 */
package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.ui.widget.FlowLayout.FlowLayout;

import java.util.List;

/**
 * Tag groups: each ClassifiedItem is a group title over its key-value tags. Tapping a tag flips its
 * state and reports the tag to the callback, as TagItemAdapter does, and with the same cap of three:
 * while the selected list (kept by its owner) holds three or more, no unselected tag is selected.
 */
public class ClassifiedAdapter extends BaseListAdapter<ClassifiedItem> {

    private final ResultCallback callback;
    /**
     * Only its size is read here. Nothing in this adapter adds or removes tags, so if the owner
     * never updates it the cap never takes effect.
     */
    private final List<Object> selectedTags;

    public ClassifiedAdapter(Context context, List<ClassifiedItem> groups, ResultCallback callback, List<Object> selectedTags) {
        super(context, groups);
        this.callback = callback;
        this.selectedTags = selectedTags;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_classified_tags, parent, false);
        }
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_title);
        FlowLayout tagLayout = ViewUtils.findViewCached(convertView, R.id.fl_tags);
        ClassifiedItem group = items.get(position);
        title.setText(group.getTitle());
        // A recycled row still holds the previous group's chips, so they are cleared before the
        // new ones are added. A group whose tag list is null shows only its title.
        tagLayout.removeAllViews();
        if (group.getKeyValueBeans() != null) {
            for (KeyValueBean tag : group.getKeyValueBeans()) {
                tagLayout.addView(tagView(tagLayout, tag));
            }
        }
        return convertView;
    }

    private View tagView(ViewGroup parent, final KeyValueBean tag) {
        View view = inflater.inflate(R.layout.item_tag_item, parent, false);
        TextView text = view.findViewById(R.id.tv_content);
        text.setText(tag.getValue());
        // A selected tag gets the green background with white text, and an unselected one the
        // black background with the title colour.
        if (tag.isState()) {
            text.setBackgroundResource(R.drawable.tag_green_bg);
            text.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            text.setBackgroundResource(R.drawable.tag_black_bg);
            text.setTextColor(ContextCompat.getColor(context, R.color.titleColor));
        }
        view.setOnClickListener(v -> {
            // With three already selected (size 3 > 2), tapping an unselected tag only shows the
            // limit toast. Tapping a selected tag always gets through, so deselecting is never
            // blocked.
            if (selectedTags.size() > 2 && !tag.isState()) {
                if (!tag.isState()) {
                    ToastUtil.show(context, "最多选择三个标签！", 1500L);
                }
            } else {
                tag.setState(!tag.isState());
                // Every chip is redrawn from the new state before the callback runs. The callback
                // gets the same tag object whether it was selected or deselected, so the receiver
                // must read its state to tell which.
                notifyDataSetChanged();
                callback.onResult(new PluginResult(Status.OK, tag));
            }
        });
        return view;
    }
}
