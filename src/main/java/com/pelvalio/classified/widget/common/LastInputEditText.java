/*
 * EditText that puts the cursor back at the end of the text whenever the selection collapses to a
 * single point.
 */
package com.pelvalio.classified.widget.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * @description 光标始终保持在文本末尾的EditText
 */
@SuppressLint("AppCompatCustomView")
public class LastInputEditText extends EditText {
    public LastInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LastInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LastInputEditText(Context context) {
        super(context);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // Only a collapsed selection is moved, so dragging out a range still works, while a tap in
        // the middle of the text sends the cursor back to the end.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }
    }
}
