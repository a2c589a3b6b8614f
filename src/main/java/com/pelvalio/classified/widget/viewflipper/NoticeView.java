/*
 * A ViewFlipper that shows notice pages. setNoticeData inflates one page layout per inner list and
 * fills that page's three title buttons. Taps on those buttons come back through onClick to the
 * single OnNoticeClickListener stored by setOnNoticeClickListener. The listener is read at click
 * time, so it may be set before or after the data, but it must be set before the first tap.
 */
package com.pelvalio.classified.widget.viewflipper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.common.ClassifiedItem;

import java.util.List;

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
        // The tag holds the item id stored by setNoticeData. All three button ids forward it the
        // same way, and clicks from any other view id are ignored.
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

    /**
     * One page per inner list. Each page shows up to three titles on btOne, btTwo and btThree;
     * a button's tag is its item's id, which onClick hands to the listener.
     */
    public void setNoticeData(List<List<ClassifiedItem>> pages) {
        // Clearing first makes each call replace the pages rather than add to them. An empty outer
        // list leaves the flipper with no pages.
        removeAllViews();
        int[] buttonIds = {R.id.btOne, R.id.btTwo, R.id.btThree};
        for (List<ClassifiedItem> page : pages) {
            // Inflating with attachToRoot false lets the page take this flipper's layout params,
            // and addView below attaches it once it is filled.
            View pageView = LayoutInflater.from(getContext()).inflate(R.layout.view_notice_page, this, false);
            for (int i = 0; i < buttonIds.length; i++) {
                TextView button = pageView.findViewById(buttonIds[i]);
                // A page with fewer than three items hides its spare buttons and sets no listener
                // on them. Items past the third are never shown: a five-item page shows items 0 to
                // 2.
                if (i < page.size()) {
                    button.setText(page.get(i).getTitle());
                    button.setTag(page.get(i).getId());
                    button.setOnClickListener(this);
                } else {
                    button.setVisibility(GONE);
                }
            }
            addView(pageView);
        }
    }
}
