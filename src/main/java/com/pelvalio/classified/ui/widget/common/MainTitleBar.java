/*
 * A title bar whose title, right text, icons, text size and colours come from XML attributes, read
 * once in the constructor. initView then applies those values to the views inflated from
 * item_title_bar. It also makes the bar itself the click handler for the back area, both icons and
 * the right text. onClick sends each tap to whichever of four listener interfaces has been set.
 * The setters after initView change the views directly at runtime.
 */
package com.pelvalio.classified.ui.widget.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ToastUtil;

/**
 * 标题栏组件
 */
public class MainTitleBar extends RelativeLayout implements View.OnClickListener {


    private RelativeLayout rootView;

    private LinearLayout backLayout;


    private ImageView backIcon;

    private String title;//标题内容
    private String rightTitle;
    private int backIconRes;//返回键图标资源ID

    private int rightIconRes;//右图标资源ID
    private int rightTextColor;

    private int leftIconRes;//左图标资源ID

    /**
     * Pixel size from getDimension; 0 means the attribute was absent, and initView then uses 14sp.
     */
    private float textSize;
    private int bgColor;
    private int titleTextColor;

    private TextView titleTextView;
    private TextView rightTextView;

    private ImageView rightIcon;


    private ImageView leftIcon;


    private OnTitleRightTextClickListener rightTextListener;
    private OnTitleRightIconClickListener rightIconListener;
    private OnTitleLeftClickListener leftIconListener;
    private OnTitleBackClickListener backListener;

    public MainTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        //这里的R.styleable.MainTitleBar中MainTitleBar是和attrs文件中declare-styleable中对应
        TypedArray typedValue = context.obtainStyledAttributes(attrs, R.styleable.MainTitleBar);

        // The numeric indices are positions in the generated R.styleable.MainTitleBar array, so
        // each must match the index its attribute has there.
        title = typedValue.getString(9);
        rightTitle = typedValue.getString(6);
        backIconRes = typedValue.getResourceId(0, 0);
        rightIconRes = typedValue.getResourceId(5, 0);
        leftIconRes = typedValue.getResourceId(4, 0);
        textSize = typedValue.getDimension(8, 0);
        rightTextColor = typedValue.getColor(7, 0);
        // An unset background is white and an unset title colour is dark grey; the right text
        // colour and the three icon ids default to 0.
        bgColor = typedValue.getColor(3, Color.WHITE);
        titleTextColor = typedValue.getColor(10,
                Color.parseColor("#333333"));

        // The TypedArray must be recycled once all values are read, so nothing may read it after
        // this point.
        typedValue.recycle();

        // Must run after the attributes are read, because it applies these fields to the inflated
        // views.
        initView();
    }

    public void initView() {
        //由于控件中有按钮所以需要调用LayoutInflater来使其生效
        LayoutInflater.from(getContext()).inflate(R.layout.item_title_bar, this, true);
        rootView = (RelativeLayout) findViewById(R.id.root_view);
        rootView.setBackgroundColor(bgColor);

        backLayout = (LinearLayout) findViewById(R.id.title_layout_back);
        // The bar itself handles clicks for the back area, both icons and the right text; onClick
        // tells them apart by view id.
        backLayout.setOnClickListener(this);

        backIcon = (ImageView) findViewById(R.id.title_iv_back);
        backIcon.setImageResource(backIconRes);

        rightIcon = (ImageView) findViewById(R.id.title_iv_right);
        rightIcon.setImageResource(rightIconRes);
        rightIcon.setOnClickListener(this);

        leftIcon = (ImageView) findViewById(R.id.title_iv_left);
        leftIcon.setImageResource(leftIconRes);
        leftIcon.setOnClickListener(this);


        titleTextView = (TextView) findViewById(R.id.title_tv_text);
        titleTextView.setText(title);
        titleTextView.setTextColor(titleTextColor);

        rightTextView = (TextView) findViewById(R.id.title_tv_right);
        rightTextView.setText(rightTitle);
        rightTextView.setTextColor(rightTextColor);
        // getDimension returns pixels while setTextSize(float) takes sp, so the attribute value is
        // converted before use.
        if (textSize != 0) {
            rightTextView.setTextSize(ToastUtil.px2sp(getContext(), textSize));
        } else {
            rightTextView.setTextSize(14);
        }
        rightTextView.setOnClickListener(this);


    }


    public void setTitle_text(String title_string) {
        titleTextView.setText(title_string);
    }

    public void setTitle_left_image(int id) {
        leftIcon.setImageResource(id);
    }

    public void setTitle_right_image(int id) {
        rightIcon.setImageResource(id);
    }

    public void setTitle_iv_leftVisibility(int visible) {
        leftIcon.setVisibility(visible);
    }

    public void setTitle_iv_rightVisibility(int visible) {
        rightIcon.setVisibility(visible);
    }

    public void setTitleText(String titleStr) {
        titleTextView.setText(titleStr);
    }

    public void setTitle_right_textVisibility(int visbily) {
        rightTextView.setVisibility(visbily);
    }

    public void setTitle_tv_textVisibility(int visbily) {
        titleTextView.setVisibility(visbily);
    }

    public void setTitle_right_text(String text) {
        rightTextView.setText(text);
    }

    public void setTitle_right_textEnable(boolean enable) {
        rightTextView.setEnabled(enable);
    }
    public void setTitle_iv_leftEnable(boolean enable){
        leftIcon.setEnabled(enable);
    }

    /**
     * Replaces the right text colour read from XML; nothing here restores the XML colour
     * afterwards.
     */
    public void setRightTextThemeColor() {
        rightTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.theme));
    }

    /** Shows the right text (e.g. 编辑) in the theme colour. */
    public void showRightText() {
        setRightTextThemeColor();
        setTitle_right_textVisibility(VISIBLE);
    }

    /** Prepares the bar for a form screen: the right text in the theme colour. */
    public void initTitleBar() {
        setRightTextThemeColor();
    }

    public void setTitle_back_drawable(int color){
        backLayout.setBackgroundColor(color);
    }
    /**
     * Exposes the right icon for callers that need more than the image, visibility and click
     * setters.
     */
    public ImageView getTitle_iv_right(){
        return rightIcon;
    }



    @Override
    public void onClick(View v) {

        // Each case matches one of the four views registered in initView; taps from any other id
        // are ignored.
        switch (v.getId()) {
            case R.id.title_layout_back:
//                返回键
                if (backListener != null) {
                    backListener.onBackClick();
                } else {
                    ((Activity) getContext()).finish();
                }
                break;
            case R.id.title_iv_right:
//                右边那个图片
                if (null != rightIconListener) {
                    rightIconListener.onRightIconClick();
                }
                break;

            case R.id.title_tv_right:
                if (null != rightTextListener) {
                    rightTextListener.onRightTextClick();
                }
                break;
            case R.id.title_iv_left:
                if (null != leftIconListener) {
                    leftIconListener.onLeftClick();
                }
                break;

        }
    }

    /**
     * Each setter replaces any earlier listener. Passing null makes that tap do nothing, except
     * for the back area, which then finishes the Activity.
     */
    public void setOnTitleTvRightOnClickListener(OnTitleRightTextClickListener listener) {
        this.rightTextListener = listener;
    }

    public void setOnTitleIvRightOnClickListener(OnTitleRightIconClickListener listener){
        this.rightIconListener=listener;
    }
    public void setOnTitleIvLeftOnClickListener(OnTitleLeftClickListener listener){
        this.leftIconListener=listener;
    }
    public void setOnTitleBackOnClickListener(OnTitleBackClickListener listener){this.backListener=listener;}



    /**
     * 右文字控件点击监听接口
     */
    public interface OnTitleRightTextClickListener {
        void onRightTextClick();
    }
    /**
     * 右图标点击监听接口
     */
    public interface OnTitleRightIconClickListener {
        void onRightIconClick();
    }
    /**
     * 返回键监听接口
     */
    public interface OnTitleBackClickListener{
        void onBackClick();
    }
    /**
     * 左图标点击监听接口
     */
    public interface OnTitleLeftClickListener{
        void onLeftClick();
    }

    /**
     * The right text's listener under the method name some screens implement.
     */
    public interface OnTitleTvRightOnClickListener extends OnTitleRightTextClickListener {
        /**
         * Screens implementing this write only onTitleTvRightClick. The default onRightTextClick
         * forwards to it, so the listener can be passed to setOnTitleTvRightOnClickListener.
         */
        void onTitleTvRightClick();

        @Override
        default void onRightTextClick() {
            onTitleTvRightClick();
        }
    }

}
