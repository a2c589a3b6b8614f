package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The reasons of a report or feedback as check boxes. The grid's click handler ticks a box and
 * records it here by the reason's key; the ticked keys, in the order ticked, are what is sent.
 */
public class ReasonAdapter extends BaseListAdapter<KeyValueBean> {

    private final List<String> selected = new ArrayList<>();

    public ReasonAdapter(Context context, List<KeyValueBean> reasons) {
        super(context, reasons);
    }

    public void setChecked(String key, boolean checked) {
        selected.remove(key);
        if (checked) {
            selected.add(key);
        }
    }

    public List<String> getSelectedItems() {
        return selected;
    }

    public List<String> getSelected() {
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_reason, parent, false);
        }
        CheckBox check = ViewUtils.findViewCached(convertView, R.id.cb_report);
        KeyValueBean reason = items.get(position);
        check.setText(reason.getValue());
        check.setChecked(selected.contains(reason.getKey()));
        return convertView;
    }
}
