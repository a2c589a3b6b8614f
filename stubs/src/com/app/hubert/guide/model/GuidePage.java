// Stand-in for NewbieGuide's GuidePage (not served by any registry): background, layout and highlighted views of
// one guide page.
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {
    private int backgroundColor = 0xb2000000;
    private int layoutRes;
    private final List<View> views = new ArrayList<>();
    private final List<Integer> paddings = new ArrayList<>();
    private final List<HighlightOptions> options = new ArrayList<>();

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /**
     * Ignores clickToDismissIds, unlike NewbieGuide, where those views close the guide.
     */
    public GuidePage setLayoutRes(int layoutRes, int... clickToDismissIds) {
        this.layoutRes = layoutRes;
        return this;
    }

    /**
     * Shape and round are dropped; Controller makes each highlight a padded rectangle.
     */
    public GuidePage addHighLight(View view, HighLight.Shape shape, int round, int padding, HighlightOptions options) {
        views.add(view);
        paddings.add(padding);
        this.options.add(options);
        return this;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public List<View> getHighlightViews() {
        return views;
    }

    public List<Integer> getHighlightPaddings() {
        return paddings;
    }

    public List<HighlightOptions> getHighlightOptions() {
        return options;
    }
}
