/*
 * EditText that registers itself as its own TextWatcher and, after each edit, trims the text
 * toward a price format. A lone dot is cleared, a second dot is removed by cutting the last
 * character, and digits past two decimals are deleted. Each setText or delete inside
 * afterTextChanged fires the watcher again, so the checks run again on the new text.
 */
package com.pelvalio.classified.widget.common;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * @description 输入Price的EditText，限制小数点及小数位数
 */
public class InputPriceEditText extends EditText implements TextWatcher {
    public InputPriceEditText(Context context) {
        super(context);
        registerWatcher();
    }

    public InputPriceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerWatcher();
    }

    public InputPriceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        registerWatcher();
    }

    private void registerWatcher() {
        this.addTextChangedListener(this);
    }

    //TextWatcher start
    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (getText().toString().length() == 1 && getText().toString().equals(".")) {
            setText("");
        }
        if (getText().length() > 1 && getText().toString().contains(".")) {
            // A second dot is found by searching from just past the first one; the text then loses
            // its last character, and the cursor is moved to the end because setText resets it.
            if (getText().toString().indexOf(".", getText().toString().indexOf(".") + 1) > 0) {
                setText(getText().toString().substring(0, getText().toString().length() - 1));
                setSelection(getText().toString().length());
            }
        }
        String temp = getText().toString();
        int pos = temp.indexOf(".");
        if (pos <= 0) return;//没有小数点或小数点在首位时不处理
        // In 12.345 the dot is at index 2 and three digits follow it, so delete(5, 6) drops the
        // final 5, giving 12.34.
        if (temp.length() - pos - 1 > 2) { //小数点后超过两位
            getText().delete(pos + 3, pos + 4);
        }
    }

}
