package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.bean.common.Classify;
import com.pelvalio.classified.json.ViewUtils;

import java.util.List;

/**
 * The home list: sections of listings of several business types. An item with a Classify is a
 * section row: A "category" is a section header titled B, A "more" the link row of the section of
 * type B, A "loading" the placeholder of a load in progress (B "Loading") or failed (B "Error");
 * tapping the failed placeholder asks the refresh listener to load again.
 */
public class MagicHomeAdapter extends ClassifiedRowAdapter {

    private OnRefreshListener refreshListener;

    public MagicHomeAdapter(Context context, List<ClassifiedItem> items) {
        super(context, items);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    @Override
    String bizType() {
        return "";
    }

    @Override
    public int getViewTypeCount() {
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        Classify classify = items.get(position).getClassify();
        if (classify == null) {
            return super.getItemViewType(position);
        }
        switch (classify.getA()) {
            case "category":
                return 2;
            case "more":
                return 3;
            default:
                return 4;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassifiedItem item = items.get(position);
        int type = getItemViewType(position);
        if (type < 2) {
            if (item.getAdvert() != null) {
                return advertRow(convertView, parent, item.getAdvert());
            }
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_classified_row, parent, false);
            }
            bindRow(convertView, item, item.getBizType() != null ? item.getBizType() : "");
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_magic_home_section, parent, false);
        }
        TextView text = ViewUtils.findViewCached(convertView, R.id.tv_section);
        String b = item.getClassify().getB();
        convertView.setOnClickListener(null);
        convertView.setClickable(false);
        if (type == 2) {
            text.setText(b);
        } else if (type == 3) {
            text.setText("查看更多");
        } else if ("Error".equals(b)) {
            text.setText("加载失败，点击重试");
            convertView.setOnClickListener(v -> {
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            });
        } else {
            text.setText("加载中…");
        }
        return convertView;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
