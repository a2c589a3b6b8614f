/*
 * Binds each KeyValueBean option to a row showing its value. The option whose state is true is
 * marked selected on its text and activated on its row, so the layout's state drawables can
 * highlight it. The public constructor uses item_menu_option; the protected one lets a subclass
 * supply another layout, which must still contain tv_option.
 */
package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;

import java.util.List;

/**
 * The first-level column of a two-level picker (area, category): each option's title, the picked one (state true) highlighted.
 */
public class MenuAdapter extends BaseListAdapter<KeyValueBean> {

    private final int layout;

    public MenuAdapter(Context context, List<KeyValueBean> options) {
        this(context, options, R.layout.item_menu_option);
    }

    protected MenuAdapter(Context context, List<KeyValueBean> options, int layout) {
        super(context, options);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
        }
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_option);
        KeyValueBean option = items.get(position);
        title.setText(option.getValue());
        // Both flags are set on every bind, true or false, so a recycled row drops the highlight
        // of the option it showed before.
        title.setSelected(option.isState());
        convertView.setActivated(option.isState());
        return convertView;
    }
}
