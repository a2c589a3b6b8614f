/*
 * Inflates the view_user_pane layout into this LinearLayout so that every constructor, whether
 * from code or from XML, yields the same child views.
 */
package com.pelvalio.classified.moudle.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.message.bean.ChartUserBean;

/**
 * 用户的渲染surface
 */
public class UserRtcSurface extends LinearLayout {

    public UserRtcSurface(Context context) {
        super(context);
        initView(context);
    }

    public UserRtcSurface(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public UserRtcSurface(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the parent attaches the inflated views directly as children of this
        // surface, with no extra wrapper.
        inflate(context, R.layout.view_user_pane, this);
    }

    public void setChartUser(ChartUserBean chartUserBean) {

    }

}
