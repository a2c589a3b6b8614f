/*
 * Shows a list of City or CategoryData entries as rows, each with a title and a checkbox that
 * mirrors the entry's selected flag. The raw BaseListAdapter type lets one list hold both kinds.
 * getView checks each entry's runtime type and reads the matching fields.
 */
package com.pelvalio.classified.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;

import java.util.List;

public class SelectableItemAdapter extends BaseListAdapter
{
    
    public SelectableItemAdapter(Context context, List list)
    {
        super(context, list);
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.item_selectable_list, null);
        }
        TextView tv_title = ViewUtils.get(convertView, R.id.select_title);
        CheckBox ck_select = ViewUtils.get(convertView, R.id.ck_select);
        // These defaults give an entry of neither type an empty title and an unchecked box,
        // instead of leaving a recycled row's values.
        String title = null;
        boolean selected = false;
        if (items.get(position) instanceof City)
        {
            City city = ((City) items.get(position));
            title = city.getCityName();
            selected = city.isSelected();
        }
        else if (items.get(position) instanceof CategoryData)
        {
            CategoryData data = ((CategoryData) items.get(position));
            title = data.getTitle();
            selected = data.isSelected();
        }
        tv_title.setText(title);
        // The checkbox only mirrors the model. Nothing here writes the user's taps back to
        // isSelected.
        ck_select.setChecked(selected);
        return convertView;
    }
}
