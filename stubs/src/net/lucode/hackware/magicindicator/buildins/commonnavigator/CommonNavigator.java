// Stand-in for MagicIndicator's CommonNavigator (not served by any registry): a row of the adapter's title views
// (sharing the width in adjust mode, else scrolling) with the adapter's indicator drawn over it. The selected
// title and the indicator follow the pager's events; the row scrolls the selected title to scrollPivotX.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private float scrollPivotX = 0.5f;
    private int leftPadding;
    private boolean attached;
    private int current;
    private HorizontalScrollView scrollView;
    private LinearLayout titleRow;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titles = new ArrayList<>();

    public CommonNavigator(Context context) {
        super(context);
    }

    /**
     * Unlike MagicIndicator, no data-set observer is registered and the adapter has no
     * notifyDataSetChanged, so once attached only another setAdapter call rebuilds the titles.
     */
    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        if (attached) {
            build();
        }
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        build();
    }

    private void build() {
        removeAllViews();
        titles.clear();
        indicator = null;
        if (adapter == null) {
            return;
        }
        Context context = getContext();
        scrollView = new HorizontalScrollView(context);
        scrollView.setFillViewport(true);
        scrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout content = new FrameLayout(context);
        titleRow = new LinearLayout(context);
        titleRow.setPadding(leftPadding, 0, 0, 0);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            titles.add(title);
            if (title instanceof View) {
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                titleRow.addView((View) title, lp);
            }
        }
        content.addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleRow.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> providePositions());
        current = Math.max(0, Math.min(current, count - 1));
        select(current);
    }

    private void providePositions() {
        if (indicator == null) {
            return;
        }
        List<Rect> bounds = new ArrayList<>(), contents = new ArrayList<>();
        for (int i = 0; i < titleRow.getChildCount(); i++) {
            View child = titleRow.getChildAt(i);
            Rect r = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            bounds.add(r);
            int w = child instanceof TextView
                    ? (int) ((TextView) child).getPaint().measureText(String.valueOf(((TextView) child).getText())) : r.width();
            w = Math.min(w, r.width());
            contents.add(new Rect(r.centerX() - w / 2, r.top, r.centerX() - w / 2 + w, r.bottom));
        }
        indicator.onPositionDataProvide(bounds, contents);
        indicator.onPageSelected(current);
        scrollTo(current);
    }

    private void select(int position) {
        current = position;
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) {
                titles.get(i).onSelected(i, titles.size());
            } else {
                titles.get(i).onDeselected(i, titles.size());
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        scrollTo(position);
    }

    private void scrollTo(int position) {
        if (adjustMode || scrollView == null || position < 0 || position >= titleRow.getChildCount()) {
            return;
        }
        View child = titleRow.getChildAt(position);
        int centre = (child.getLeft() + child.getRight()) / 2;
        scrollView.smoothScrollTo((int) (centre - scrollView.getWidth() * scrollPivotX), 0);
    }

    /**
     * Unlike MagicIndicator, which works out the scroll direction, onLeave and onEnter always get
     * leftToRight as true here, and the title row scrolls only on selection, not along with the
     * pager's drag.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titles.size();
        if (position >= 0 && position + 1 < count && positionOffset > 0) {
            titles.get(position).onLeave(position, count, positionOffset, true);
            titles.get(position + 1).onEnter(position + 1, count, positionOffset, true);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position >= 0 && position < Math.max(titles.size(), 1)) {
            select(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }
}
