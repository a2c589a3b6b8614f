package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import java.util.List;

/**
 * The identity checks of an account: personal (type 10) or company (type 21), with their state (0 not applied, 10 under review, 11 passed, 12 refused); the list opens the form for 0 and 12.
 */
public class AuthAdapter extends BaseListAdapter<DataBean> {

    public AuthAdapter(Context context, List<DataBean> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_title_info, parent, false);
        }
        TextView title = ViewUtils.findViewCached(convertView, R.id.tv_title);
        TextView info = ViewUtils.findViewCached(convertView, R.id.tv_info);
        DataBean item = items.get(position);
        title.setText(item.getType() == 21 ? "企业认证" : "个人认证");
        switch (item.getState()) {
            case 10:
                info.setText("审核中");
                break;
            case 11:
                info.setText("已认证");
                break;
            case 12:
                info.setText("未通过，重新认证");
                break;
            default:
                info.setText("未认证");
                break;
        }
        return convertView;
    }
}
