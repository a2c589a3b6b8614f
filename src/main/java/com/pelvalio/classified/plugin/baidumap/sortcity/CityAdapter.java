/*
 * List adapter over city Location items in pinyin order. Each row shows the city name, and only
 * the first row of each initial letter also shows a letter header. findPositionForLetter does a
 * linear scan for the first item whose uppercased initial matches. It serves both the header check
 * in getView and the side-bar jump in CitySortActivity.
 */
package com.pelvalio.classified.plugin.baidumap.sortcity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.other.bean.Location;

import java.util.List;

public class CityAdapter extends BaseListAdapter<Location> {

    CityAdapter(Context context, List<Location> sourceDataList) {
        super(context, sourceDataList);
        items = sourceDataList;
    }

    /**
     * function: 返回首字母为该字母的第一个位置，没有则返回-1
     */
    int findPositionForLetter(int letter) {
        for (int i = 0; i < items.size(); i++) {
            // letter is a char code, so 'B' arrives as 66 and matches the first item whose
            // uppercased initial is B. -1 means that no city starts with it.
            if (items.get(i).getFirstPinYin().toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        Location location;
        location = items.get(position);
        if (contentView == null) {
            // Rows are recycled, so both visibility branches below must run on every call to clear
            // a header left over from an earlier position.
            contentView = inflater.inflate(R.layout.adapter_item, null);
        }
        TextView letterView = (TextView)contentView.findViewById(R.id.letter_tv);
        TextView nameView = (TextView)contentView.findViewById(R.id.name_tv);

        int section = location.getFirstPinYin().charAt(0);
        // Only the first row with a given initial shows the header. With Anshan at 0 and Anqing at
        // 1, only row 0 shows A.
        if (position == findPositionForLetter(section)) {
            letterView.setVisibility(View.VISIBLE);
            letterView.setText(location.getFirstPinYin());
        } else {
            letterView.setVisibility(View.GONE);
        }
        nameView.setText(location.getCity().getCityName());
        return contentView;
    }
}
