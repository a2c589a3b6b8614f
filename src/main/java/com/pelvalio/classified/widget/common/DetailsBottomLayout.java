/*
 * Bottom bar of a details screen that inflates its layout and wraps each clickable child in a
 * SafeClickListener pointing back to this view. onClick turns the tapped child's id into a call on
 * OnBottomDetailClickListener. Several ids share one callback: ll_left and price_tag both report
 * tab 0, rl_right and rl_report both report, and rl_more and rl_signed both mean more. Taps do
 * nothing until a listener is set.
 */
package com.pelvalio.classified.widget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.TrackedClickListener;

/**
 * @description 底部按钮融合自定义控件
 */
public class DetailsBottomLayout extends RelativeLayout implements View.OnClickListener {

    private LinearLayout ll_call, ll_remove, ll_close;
    private LinearLayout ll_left, ll_right;
    private TextView price_tag, tv_buy_sign;
    private RelativeLayout rl_right, rl_report;
    private RelativeLayout rl_back_layout;

    private OnBottomDetailClickListener detailClickListener;

    private String encode;


    /**
     * All three constructors call initView, so the layout is inflated and wired however the view
     * is created.
     */
    public DetailsBottomLayout(Context context) {
        super(context);
        initView(context);
    }

    public DetailsBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DetailsBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(2131427567, this, true);
        LinearLayout ll_tags = findViewById(2131230844);
        findViewById(2131232459);
        findViewById(2131232460);
        LinearLayout ll_tag1 = findViewById(2131231773);
        LinearLayout ll_tag2 = findViewById(2131230944);
        LinearLayout ll_tag3 = findViewById(2131231805);
        LinearLayout ll_shadow_button = findViewById(2131230818);
        LinearLayout ll_click_button = findViewById(2131231790);

        ll_left = findViewById(R.id.ll_left);
        ll_right = findViewById(R.id.ll_right);

        ll_call = findViewById(R.id.ll_call);
        ll_remove = findViewById(R.id.ll_remove);
        ll_close = findViewById(R.id.ll_close);
        RelativeLayout rl_more = findViewById(R.id.rl_more);
        rl_right = findViewById(R.id.rl_right);

        price_tag = findViewById(R.id.price_tag);
        tv_buy_sign = findViewById(R.id.tv_buy_sign);

        LinearLayout ll_take_off = findViewById(2131231790);
        RelativeLayout rl_signed = findViewById(2131231791);
        rl_report = findViewById(R.id.rl_report);
        rl_back_layout = findViewById(R.id.rl_back_layout);
        // Each child gets its own SafeClickListener wrapping this view, so every tap ends in
        // onClick, where the view id picks the callback.
        ll_left.setOnClickListener(new SafeClickListener(this));
        ll_right.setOnClickListener(new SafeClickListener(this));

        ll_call.setOnClickListener(new SafeClickListener(this));
        ll_remove.setOnClickListener(new SafeClickListener(this));
        ll_close.setOnClickListener(new SafeClickListener(this));
        rl_right.setOnClickListener(new SafeClickListener(this));
        price_tag.setOnClickListener(new SafeClickListener(this));
        tv_buy_sign.setOnClickListener(new SafeClickListener(this));
        rl_report.setOnClickListener(new SafeClickListener(this));
        rl_back_layout.setOnClickListener(new SafeClickListener(this));
        rl_more.setOnClickListener(new SafeClickListener(this));
        rl_signed.setOnClickListener(new SafeClickListener(this));
        new TrackedClickListener(this, context, encode);
    }


    /**
     * The lint suppression is needed because the switch uses R.id values as case labels, which
     * lint flags since resource ids may not be constants.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Every child given a listener in initView has a case here; any other id falls through and
        // does nothing.
        switch (view.getId()) {
            case R.id.ll_left:
            case R.id.price_tag: //左侧Tab
                // Each branch checks the listener for null, so taps before
                // setOnBottomDetailClickListener are dropped.
                if (detailClickListener != null) {
                    detailClickListener.onTabClick(0);
                }
                break;

            case R.id.ll_right: //右侧Tab
                if (detailClickListener != null) {
                    detailClickListener.onTabClick(1);
                }
                break;

            case R.id.tv_buy_sign:
                if (detailClickListener != null) {
                    detailClickListener.onEditClick();
                }
                break;

            case R.id.ll_call:
                if (detailClickListener != null) {
                    detailClickListener.onCallClick();
                }
                break;

            case R.id.ll_remove:
                if (detailClickListener != null) {
                    detailClickListener.onRemoveClick();
                }
                break;

            case R.id.ll_close: //电话
                if (detailClickListener != null) {
                    detailClickListener.onPhoneClick();
                }
                break;

            // Two different children report the same callback.
            case R.id.rl_right: //举报
            case R.id.rl_report: //举报
                if (detailClickListener != null) {
                    detailClickListener.onReportClick();
                }
                break;

            case R.id.rl_back_layout: //back
                if (detailClickListener != null) {
                    detailClickListener.onBackClick();
                }
                break;
            case R.id.rl_more: //more
            // rl_signed, looked up by this numeric id in initView, also opens more.
            case 2131231791:
                if (detailClickListener != null) {
                    detailClickListener.onMoreClick();
                }
                break;
        }
    }


    /**
     * 设置encode
     *
     * @param encode encode值
     */
    public void setEncode(String encode) {
        this.encode = encode;
    }


    /**
     * An implementer must provide all eight callbacks; this class passes only 0 or 1 to
     * onTabClick.
     */
    public interface OnBottomDetailClickListener {
        void onBackClick();

        void onReportClick();

        void onCallClick(); //Call

        void onRemoveClick(); //Remove It

        void onPhoneClick();

        void onEditClick(); //Edit

        void onTabClick(int type); //点击左或者右侧Tab，0为左侧，1为右侧

        void onMoreClick();
    }

    /**
     * Replaces any earlier listener; null silences every callback.
     */
    public void setOnBottomDetailClickListener(OnBottomDetailClickListener listener) {
        this.detailClickListener = listener;
    }
}
