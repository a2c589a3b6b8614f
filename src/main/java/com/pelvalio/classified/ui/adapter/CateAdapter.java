package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.ui.widget.dialog.CircleDialog;

import java.util.List;

/**
 * The categories of a circle being edited. names holds the same titles in the same order and is
 * kept in step: renaming asks for a new title (the input dialog refuses names already taken),
 * deleting drops the category from both lists and tells the listener that the count changed.
 */
public class CateAdapter extends BaseListAdapter<KeyValueBean> {

    private final List<String> names;
    private OnCateChangedListener listener;

    public CateAdapter(Context context, List<KeyValueBean> categories, List<String> names) {
        super(context, categories);
        this.names = names;
    }

    public void setOnCateChangedListener(OnCateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_cate_edit, parent, false);
        }
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_title);
        TextView rename = ViewUtils.findViewCached(convertView, R.id.tv_rename);
        TextView delete = ViewUtils.findViewCached(convertView, R.id.tv_delete);
        final KeyValueBean category = items.get(position);
        title.setText(category.getValue());
        rename.setOnClickListener(v -> new CircleDialog().showInputDialog((Activity) context, "修改圈子分类",
                category.getValue(), names, result -> {
                    String name = result.getMessage().toString().trim();
                    int index = names.indexOf(category.getValue());
                    if (index >= 0) names.set(index, name);
                    category.setValue(name);
                    notifyDataSetChanged();
                }));
        delete.setOnClickListener(v -> {
            names.remove(category.getValue());
            items.remove(category);
            notifyDataSetChanged();
            if (listener != null) listener.onCateCountChanged();
        });
        return convertView;
    }

    public interface OnCateChangedListener {
        void onCateCountChanged();
    }
}
