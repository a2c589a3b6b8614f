package com.pelvalio.classified.ui.widget.magic;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.ui.widget.magic.layout.TranslatableLinearLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * A ViewPager of lists under a shared header (header views, then the tabs area). The header lies
 * over the top of the pages and scrolls up with the current page's list until the tabs reach
 * topOffset px from the top (below the title bar), where they stay. Each page's list
 * (InnerListView) keeps an empty first row as tall as the header less topOffset.
 */
public class MagicHeaderViewPager extends FrameLayout implements OuterScroller {
    /** True while the pager is being swiped; the header then ignores touches. */
    public boolean touchBlocked;

    private final int topOffset;
    private final ViewPager viewPager;
    private final TranslatableLinearLayout headerLayout;
    private final LinearLayout headerContent;
    private final LinearLayout tabsArea;
    private final SparseArray<Scrollable> scrollables = new SparseArray<>();
    private View tabsView;
    private MagicIndicator magicIndicator;
    private OnHeaderScrollListener headerScrollListener;
    private int headerScroll;

    public MagicHeaderViewPager(Context context, int topOffset) {
        super(context);
        this.topOffset = topOffset;
        viewPager = new ViewPager(context);
        // Fragment pager adapters need the pager to have an id.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        headerLayout = new TranslatableLinearLayout(context);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerLayout.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tabsArea = new LinearLayout(context);
        tabsArea.setOrientation(LinearLayout.VERTICAL);
        headerLayout.addView(tabsArea, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(headerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerLayout.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
                                       int oldRight, int oldBottom) {
                if (bottom - top != oldBottom - oldTop) {
                    // The header's height is known now: the lists resize their empty first rows.
                    for (int i = 0; i < scrollables.size(); i++) {
                        scrollables.valueAt(i).setOuterScroller(MagicHeaderViewPager.this, scrollables.keyAt(i));
                    }
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Scrollable page = scrollables.get(position);
                if (page != null) {
                    page.syncHeaderScroll(headerScroll);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                touchBlocked = state != ViewPager.SCROLL_STATE_IDLE;
            }
        });
        initTabsArea(tabsArea);
    }

    /** Fills the tabs area below the header; by default through onCreateTabs. */
    protected void initTabsArea(LinearLayout tabsParent) {
        onCreateTabs(tabsParent);
    }

    protected void onCreateTabs(LinearLayout tabsParent) {
    }

    /** The view that stays visible under topOffset once the header is scrolled up. */
    public void setTabsArea(View tabs) {
        tabsView = tabs;
    }

    public void setMagicIndicator(MagicIndicator indicator) {
        magicIndicator = indicator;
    }

    public void setNavigator(CommonNavigator navigator) {
        magicIndicator.setNavigator(navigator);
    }

    public void setHeaderView(View header) {
        headerContent.removeAllViews();
        addHeaderView(header);
    }

    public void addHeaderView(View header) {
        headerContent.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** An adapter that binds its pages (ScrollerBindable) gets this pager as their outer scroller. */
    public void setPagerAdapter(PagerAdapter adapter) {
        if (adapter instanceof ScrollerBindable) {
            ((ScrollerBindable) adapter).setOuterScroller(this);
        }
        viewPager.setAdapter(adapter);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        headerScrollListener = listener;
    }

    /** The header is measured at its full height, whatever room the container has. */
    public boolean shouldMeasureUnlimited() {
        return true;
    }

    @Override
    public int getHeaderHeight() {
        return Math.max(0, headerLayout.getHeight() - topOffset);
    }

    @Override
    public void registerScrollable(int index, Scrollable scrollable) {
        scrollables.put(index, scrollable);
    }

    @Override
    public void onInnerScroll(int index, int scrollY) {
        if (index != viewPager.getCurrentItem()) {
            return;
        }
        int tabsHeight = tabsView != null ? tabsView.getHeight() : tabsArea.getHeight();
        int max = Math.max(0, headerLayout.getHeight() - tabsHeight - topOffset);
        int scroll = Math.max(0, Math.min(scrollY, max));
        if (scroll != headerScroll) {
            headerScroll = scroll;
            headerLayout.scrollTo(0, scroll);
            if (headerScrollListener != null) {
                headerScrollListener.onHeaderScroll(scroll);
            }
        }
    }

    public interface OnHeaderScrollListener {
        void onHeaderScroll(int currentY);
    }
}
