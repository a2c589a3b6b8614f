package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Options that can be picked several at a time (welfare, job categories). The selection is a list
 * of option keys that may hold keys of options not shown now. Tapping a row flips it; the listener
 * hears an added option with its title and key, a removed one with its title.
 */
public class SelectableTagAdapter extends BaseListAdapter<KeyValueBean> {

    private final OnTagChangeListener listener;
    private List<String> selectedKeys = new ArrayList<>();

    public SelectableTagAdapter(Context context, List<KeyValueBean> options, OnTagChangeListener listener) {
        super(context, options);
        this.listener = listener;
    }

    public void setSelectedKeys(List<String> keys) {
        this.selectedKeys = keys != null ? keys : new ArrayList<>();
        refreshSelected();
    }

    public List<String> getSelectedKeys() {
        return selectedKeys;
    }

    public void setSelectedIds(List<String> ids) {
        setSelectedKeys(ids);
    }

    public List<String> getSelectedIds() {
        return selectedKeys;
    }

    /** Adds the key to the selection or takes it out. */
    public void setChecked(String key, boolean checked) {
        selectedKeys.remove(key);
        if (checked) {
            selectedKeys.add(key);
        }
    }

    /** Marks the state of each shown option after the selection. */
    public void refreshSelected() {
        if (items == null) return;
        for (KeyValueBean option : items) {
            option.setState(selectedKeys.contains(option.getKey()));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_selectable_tag, parent, false);
        }
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_tag);
        ImageView check = ViewUtils.findViewCached(convertView, R.id.iv_check);
        final KeyValueBean option = items.get(position);
        final boolean selected = selectedKeys.contains(option.getKey());
        title.setText(option.getValue());
        title.setSelected(selected);
        check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        convertView.setOnClickListener(v -> {
            setChecked(option.getKey(), !selected);
            option.setState(!selected);
            notifyDataSetChanged();
            if (listener != null) {
                if (selected) {
                    listener.onTagRemoved(option.getValue());
                } else {
                    listener.onTagAdded(option.getValue(), option.getKey());
                }
            }
        });
        return convertView;
    }

    public interface OnTagChangeListener {
        void onTagAdded(String title, String key);

        void onTagRemoved(String title);
    }
}
