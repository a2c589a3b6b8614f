/*
 * Builds a configurable title bar from XML attributes. The constructor copies texts, image ids,
 * sizes and colours into fields. initViews then inflates the bar's layout into this view, applies
 * those values, and shows each side image or text only when it was configured. The back area, side
 * texts and side images register this view as their click listener, directly or wrapped in
 * SafeClickListener. onClick forwards each tap to that element's optional listener, and the back
 * area falls back to finishing the hosting Activity. The remaining public methods change the
 * inflated child views after construction.
 */
package com.pelvalio.classified.widget.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;

public class MainTitleBar extends RelativeLayout implements View.OnClickListener {

    private int backImageRes;
    private int leftImageRes;
    private int rightImageRes;
    private String leftText;
    private String rightText;
    private String titleText;
    private int titleColor;

    private float leftTextSize;
    private float rightTextSize;
    private int leftTextColor;
    private int rightTextColor;
    private int backgroundColor;

    private ImageView backImage;
    private ImageView leftImage;
    private ImageView rightImage;
    private TextView leftTextView;
    private TextView rightTextView;
    private TextView titleTextView;
    private RelativeLayout rootLayout;
    private LinearLayout backLayout;

    private OnTitleBackListener backListener;
    private OnTitleTvLeftListener leftTextListener;
    private OnTitleIvLeftListener leftImageListener;
    private OnTitleIvRightListener rightImageListener;
    private OnTitleTvRightListener rightTextListener;

    /**
     * The only constructor takes an AttributeSet, so the bar is built by inflation from XML. Every
     * attribute is copied into a field before ta.recycle(), because a recycled TypedArray must not
     * be read. The side text colours default to 0, which as an ARGB value is fully transparent.
     * The text sizes default to 0, which initViews treats as unset.
     */
    public MainTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An image id of 0 means no image.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MainTitleBar);
        this.titleText = ta.getString(R.styleable.MainTitleBar_title_text);
        this.rightText = ta.getString(R.styleable.MainTitleBar_title_right_text);
        this.leftText = ta.getString(R.styleable.MainTitleBar_title_left_text);
        this.backImageRes = ta.getResourceId(R.styleable.MainTitleBar_title_back_drawable, 0);
        this.rightImageRes = ta.getResourceId(R.styleable.MainTitleBar_title_right_image, 0);
        this.leftImageRes = ta.getResourceId(R.styleable.MainTitleBar_title_left_image, 0);
        // getDimension returns pixels already scaled from the XML unit, so initViews has to
        // convert them back.
        this.rightTextSize = ta.getDimension(R.styleable.MainTitleBar_title_right_text_size, 0);
        this.leftTextSize = ta.getDimension(R.styleable.MainTitleBar_title_left_text_size, 0);
        this.rightTextColor = ta.getColor(R.styleable.MainTitleBar_title_right_text_color, 0);
        this.leftTextColor = ta.getColor(R.styleable.MainTitleBar_title_left_text_color, 0);
        this.backgroundColor = ta.getColor(R.styleable.MainTitleBar_title_background, Color.WHITE);
        this.titleColor = ta.getColor(R.styleable.MainTitleBar_title_text_color, Color.parseColor("#333333"));
        ta.recycle();
        initViews();
    }

    public void initViews() {
        // Inflating with attachToRoot true makes the layout's views children of this bar, which is
        // what lets the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(2131427681, this, true);
        rootLayout = (RelativeLayout) this.findViewById(R.id.title_bar_ll);
        rootLayout.setBackgroundColor(backgroundColor);
        backLayout = this.findViewById(R.id.title_back_ll);
        backLayout.setOnClickListener(new SafeClickListener(this));
        backImage = this.findViewById(R.id.title_bar_basisimageview_back);
        backImage.setImageResource(backImageRes);
        rightImage = this.findViewById(R.id.title_bar_basisimageview_right);
        rightImage.setImageResource(rightImageRes);
        rightImage.setOnClickListener(new SafeClickListener(this));
        // Images are switched to VISIBLE only here. With no resource, the visibility from the
        // layout file stays until setTitle_iv_rightVisibility or setTitle_iv_leftVisibility
        // changes it.
        if (0 != rightImageRes)
            rightImage.setVisibility(View.VISIBLE);
        leftImage = this.findViewById(R.id.title_bar_basisimageview_left);
        leftImage.setImageResource(leftImageRes);
        leftImage.setOnClickListener(new SafeClickListener(this));
        if (0 != leftImageRes) {
            leftImage.setVisibility(View.VISIBLE);
        }
        titleTextView = this.findViewById(R.id.title_bar_basicswitcher);
        titleTextView.setText(titleText);
        titleTextView.setTextColor(titleColor);
        leftTextView = this.findViewById(R.id.title_bar_basictextview_left);
        leftTextView.setText(leftText);
        leftTextView.setTextColor(leftTextColor);
        // A size of 0 means the attribute was absent and gives 14. Otherwise the pixel value goes
        // through ToastUtil.pxToSp, because TextView.setTextSize(float) takes sp.
        if (0 != leftTextSize) {
            leftTextView.setTextSize(ToastUtil.pxToSp(getContext(), leftTextSize));
        } else {
            leftTextView.setTextSize(14);
        }
        // Unlike the other clickable children, the left text registers this view directly rather
        // than through SafeClickListener.
        leftTextView.setOnClickListener(this);
        // Null and empty strings both count as no text, so the view keeps its layout visibility.
        if (null != leftText && !"".equals(leftText)) {
            leftTextView.setVisibility(View.VISIBLE);
        }
        rightTextView = this.findViewById(R.id.title_bar_basictextview_right);
        rightTextView.setText(rightText);
        rightTextView.setTextColor(rightTextColor);
        if (0 != rightTextSize) {
            rightTextView.setTextSize(ToastUtil.pxToSp(getContext(), rightTextSize));
        } else {
            rightTextView.setTextSize(14);
        }
        rightTextView.setOnClickListener(new SafeClickListener(this));
        if (null != rightText && !"".equals(rightText)) {
            rightTextView.setVisibility(View.VISIBLE);
        }
    }

    public void resetRightTextColor() {
        // ContextCompat.getColor resolves the colour resource against this view's context.
        rightTextView.setTextColor(ContextCompat.getColor(getContext(), 2131034229));
    }

    public ImageView getTitle_iv_right() {
        return rightImage;
    }

    /**
     * Returns the value read from the XML attribute, not the view's current text.
     * setTitle_right_text updates only rightTextView, so afterwards this getter still gives the
     * original string.
     */
    public String getTitle_right_text() {
        return rightText;
    }

    /**
     * Reads the live TextView, so it reflects setTitleText and setTitle_text.
     */
    public String getTitle_text() {
        return titleTextView.getText().toString();
    }

    public TextView getTitle_tv_right() {
        return rightTextView;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by the clicked view's id, so each child must keep the id it has in the
        // inflated layout. Every branch except the back area does nothing when its listener is
        // unset.
        switch (v.getId()) {
            case R.id.title_back_ll:
                // Without a back listener the bar closes the screen itself, which needs the bar's
                // context to be an Activity for the cast below.
                if (null != backListener) {
                    backListener.onBack();
                } else {
                    ((Activity) getContext()).finish();
                }
                break;
            case R.id.title_bar_basictextview_right:
                if (null != rightTextListener) {
                    rightTextListener.onRightTextClick();
                }
                break;
            case R.id.title_bar_basictextview_left:
                if (null != leftTextListener) {
                    leftTextListener.onLeftTextClick();
                }
                break;
            case R.id.title_bar_basisimageview_left:
                if (null != leftImageListener) {
                    leftImageListener.onLeftImageClick();
                }
                break;
            case R.id.title_bar_basisimageview_right:
                if (null != rightImageListener) {
                    rightImageListener.onRightImageClick();
                }
                break;
        }
    }

    public void setOnTitleBackOnClickListener(OnTitleBackListener listener) {
        this.backListener = listener;
    }

    public void setOnTitleIvLeftOnClickListener(OnTitleIvLeftListener listener) {
        this.leftImageListener = listener;
    }

    public void setOnTitleIvRightOnClickListener(OnTitleIvRightListener listener) {
        this.rightImageListener = listener;
    }

    public void setOnTitleTvLeftOnClickListener(OnTitleTvLeftListener listener) {
        this.leftTextListener = listener;
    }

    public void setOnTitleTvRightOnClickListener(OnTitleTvRightListener listener) {
        this.rightTextListener = listener;
    }

    public void setTitleText(String text) {
        titleTextView.setText(text);
    }

    /**
     * The argument is applied as a colour value to the back area's background, not as a drawable
     * or resource id.
     */
    public void setTitle_back_drawable(int colorId) {
        this.backLayout.setBackgroundColor(colorId);
    }

    public void setTitle_background_color(int color) {
        rootLayout.setBackgroundColor(color);
    }

    public void setTitle_iv_leftEnable(boolean state) {
        leftImage.setEnabled(state);
    }

    public void setTitle_iv_leftVisibility(int visibility) {
        leftImage.setVisibility(visibility);
    }

    public void setTitle_iv_rightVisibility(int visibility) {
        rightImage.setVisibility(visibility);
    }

    public void setTitle_left_image(int imageId) {
        leftImage.setImageResource(imageId);
    }

    public void setTitle_left_textVisibility(int visibility) {
        leftTextView.setVisibility(visibility);
    }

    public void setTitle_right_image(int imageId) {
        rightImage.setImageResource(imageId);
    }

    /**
     * Also forces the right text visible, even when it stayed hidden because no text was set in
     * XML.
     */
    public void setTitle_right_text(String text) {
        rightTextView.setText(text);
        rightTextView.setVisibility(View.VISIBLE);
    }

    /**
     * The int is used directly as an ARGB colour, not resolved as a resource id.
     */
    public void setTitle_right_textColor(int colorId) {
        rightTextView.setTextColor(colorId);
    }

    public void setTitle_right_textEnable(boolean state) {
        rightTextView.setEnabled(state);
    }

    public void setTitle_right_textVisibility(int visibility) {
        rightTextView.setVisibility(visibility);
    }

    /**
     * Same effect as setTitleText; both write straight to the title view.
     */
    public void setTitle_text(String text) {
        titleTextView.setText(text);
    }

    /**
     * setCompoundDrawables needs explicit bounds, so they are set to the drawable's minimum size.
     * The drawable is then placed left of the text with 5px padding, and passing null clears the
     * other three sides.
     */
    public void setTitle_tv_rightDrawable(int id) {
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        rightTextView.setCompoundDrawables(drawable, null, null, null);
        rightTextView.setCompoundDrawablePadding(5);
    }

    public void setTitle_tv_textVisibility(int visibility) {
        titleTextView.setVisibility(visibility);
    }

    public interface OnTitleBackListener {
        void onBack();
    }

    public interface OnTitleIvLeftListener {
        void onLeftImageClick();
    }

    public interface OnTitleIvRightListener {
        void onRightImageClick();
    }

    public interface OnTitleTvLeftListener {
        void onLeftTextClick();
    }

    public interface OnTitleTvRightListener {
        void onRightTextClick();
    }

    // Other names the screens use for the listeners above.
    public interface OnTitleRightClickListener extends OnTitleTvRightListener {
    }

    /**
     * Because these extend the base interfaces, an implementation of any of them can be passed to
     * the matching setter above.
     */
    public interface OnTitleTvRightClickListener extends OnTitleTvRightListener {
    }

    public interface OnTitleBackClickListener extends OnTitleBackListener {
    }

    public interface OnTitleLeftClickListener extends OnTitleTvLeftListener {
    }
}
