package com.pelvalio.classified.widget.viewflipper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

import com.pelvalio.classified.R;

/**
 * Flipper whose three buttons pass their tag to one listener. This view must be set as each
 * button's click listener for onClick to run.
 */
public class NoticeView extends ViewFlipper implements View.OnClickListener {
    private OnNoticeClickListener listener;

    public NoticeView(Context context) {
        super(context);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        // The tag must be a String or the cast throws ClassCastException. All three ids report the
        // same way, and clicks from other ids are ignored.
        String linkId=(String)v.getTag();
        switch (v.getId()){
            case R.id.btOne:
                listener.onNoticeClick(linkId);
                break;
            case R.id.btTwo:
                listener.onNoticeClick(linkId);
                break;
            case R.id.btThree:
                listener.onNoticeClick(linkId);
                break;
        }
    }

    public interface OnNoticeClickListener {
        void onNoticeClick(String id);
    }

    public void setOnNoticeClickListener(OnNoticeClickListener listener) {
        this.listener = listener;
    }
}
