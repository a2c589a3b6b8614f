/*
 * Wraps one inflated Button and styles it from the bcb_ XML attributes, then forwards taps through
 * a SafeClickListener to an optional OnButtonClickListener. The constructor must store the
 * attributes before initView runs, because initView applies them to the button right after
 * inflation.
 */
package com.pelvalio.classified.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeClickListener;

/**
 * @description 底部按钮
 */
public class BottomClickButton extends LinearLayout {
    private String text;
    private int backgroundResId;
    private int textColor;
    private Button button;

    private OnButtonClickListener clickListener;

    public interface OnButtonClickListener {
        void onClick2();
    }

    public void setOnButtonOnClickListener(OnButtonClickListener listener) {
        this.clickListener = listener;
    }

    public BottomClickButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BottomClickButton);
        this.text = typedArray.getString(R.styleable.BottomClickButton_bcb_text);
        this.backgroundResId = typedArray.getResourceId(R.styleable.BottomClickButton_bcb_background, 0);
        // Without bcb_text_color the text is white; without bcb_background the stored resource id
        // is 0.
        this.textColor = typedArray.getColor(R.styleable.BottomClickButton_bcb_text_color, Color.WHITE);
        typedArray.recycle();

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(2131427566, this, true);
        button = findViewById(R.id.button);
        button.setText(text);
        button.setBackgroundResource(backgroundResId);
        button.setTextColor(textColor);
        button.setOnClickListener(new SafeClickListener(view -> {
            // The listener field is read on each tap, so it can be set before or after inflation,
            // and taps before one is set do nothing.
            if (clickListener != null) {
                clickListener.onClick2();
            }
        }));
    }

    /**
     * Both setters write straight to the inflated button, so they work only after construction and
     * override the values taken from XML.
     */
    public void setButton_text(String text) {
        button.setText(text);
    }
    public void setButton_text_color(int textColor) {
        button.setTextColor(textColor);
    }

}
