package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * Topics found by a title search: the title with the search words marked, the circle it belongs to
 * (carried in userName), its answers (comment_num) and followers (like_num).
 */
public class ThreadSearchAdapter extends BaseListAdapter<Circle> {

    public ThreadSearchAdapter(Context context, List<Circle> threads) {
        super(context, threads);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_thread, parent, false);
        }
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_title);
        TextView info = ViewUtils.findViewCached(convertView, R.id.tv_info);
        Circle thread = items.get(position);
        title.setText(AdapterActions.highlight(thread.getTitle(), thread.getKeyword()));
        info.setText("来自" + thread.getUserName() + "  " + thread.getComment_num() + "回答  " + thread.getLike_num() + "关注");
        return convertView;
    }
}
