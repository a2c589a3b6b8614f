package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pelvalio.classified.bean.common.DataBean;

import java.util.List;

/**
 * The identity checks of an account: personal (type 10) or company (type 21), with their state (0 not applied, 10 under review, 11 passed, 12 refused); the list opens the form for 0 and 12.
 */
public class AuthAdapter extends DataBeanAdapter {

    public AuthAdapter(Context context, List<DataBean> items) {
        super(context, items);
    }

    @Override
    protected void bind(DataBean item, TextView title, TextView info) {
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
    }
}
