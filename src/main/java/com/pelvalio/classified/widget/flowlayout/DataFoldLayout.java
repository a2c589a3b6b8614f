package com.pelvalio.classified.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tag container used in list rows and the search history; a FlowListView.
 */
public class DataFoldLayout extends FlowListView {

    public DataFoldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
