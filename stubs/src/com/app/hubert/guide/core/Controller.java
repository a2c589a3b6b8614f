// Stand-in for NewbieGuide's Controller (not served by any registry). A guide with a label shows once per install
// (remembered in the "NewbieGuide" preferences). Its page covers the activity: the background colour, the page's
// layout, and over each highlighted view a clear area whose tap goes to that highlight's click listener; a tap
// anywhere else closes the guide.
package com.app.hubert.guide.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighlightOptions;

/**
 * Only the first page is ever shown, unlike NewbieGuide, which pages through them all. The overlay
 * colour also covers each clear area, so highlights stay dimmed, not cut out.
 */
public class Controller {
    private final Builder builder;
    private FrameLayout overlay;

    Controller(Builder builder) {
        this.builder = builder;
    }

    void show() {
        SharedPreferences prefs = builder.activity.getSharedPreferences("NewbieGuide", Context.MODE_PRIVATE);
        if (builder.pages.isEmpty() || (builder.label != null && prefs.getBoolean(builder.label, false))) {
            return;
        }
        if (builder.label != null) {
            prefs.edit().putBoolean(builder.label, true).apply();
        }
        GuidePage page = builder.pages.get(0);
        ViewGroup decor = (ViewGroup) builder.activity.getWindow().getDecorView();
        overlay = new FrameLayout(builder.activity);
        overlay.setBackgroundColor(page.getBackgroundColor());
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> remove());
        if (page.getLayoutRes() != 0) {
            LayoutInflater.from(builder.activity).inflate(page.getLayoutRes(), overlay, true);
        }
        int[] decorAt = new int[2];
        decor.getLocationInWindow(decorAt);
        for (int i = 0; i < page.getHighlightViews().size(); i++) {
            View target = page.getHighlightViews().get(i);
            if (target == null) {
                continue;
            }
            HighlightOptions options = page.getHighlightOptions().get(i);
            int padding = page.getHighlightPaddings().get(i);
            int[] at = new int[2];
            target.getLocationInWindow(at);
            // Example: a 200x80 view at window (100,300), with decor at (0,0) and padding 10,
            // gives a 220x100 area with margins 90 and 290.
            Rect r = new Rect(at[0] - decorAt[0] - padding, at[1] - decorAt[1] - padding,
                    at[0] - decorAt[0] + target.getWidth() + padding, at[1] - decorAt[1] + target.getHeight() + padding);
            View hole = new View(builder.activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(Math.max(0, r.width()), Math.max(0, r.height()));
            lp.leftMargin = r.left;
            lp.topMargin = r.top;
            hole.setOnClickListener(options != null && options.getOnClickListener() != null ? options.getOnClickListener() : v -> remove());
            overlay.addView(hole, lp);
        }
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void remove() {
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
