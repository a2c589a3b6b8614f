/*
 * Touch moves at the top of the list grow the header's visible height, and at the last row they
 * grow the footer's bottom margin, both damped by OFFSET_RADIO. On release, a header or footer
 * past its threshold starts a refresh or a load. A Scroller then animates the height or margin
 * back through computeScroll. The pullRefreshing and pullLoading flags allow one refresh and one
 * load at a time until stopRefresh, stopLoadMore or a footer reset clears them. The list is its
 * own scroll listener and forwards events to a listener set from outside, recording the row count
 * the touch code uses to find the last row.
 */
package com.pelvalio.classified.ui.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.pelvalio.classified.R;

/**
 * ListView with a pull-down refresh header (XHeaderView) and a load-more footer (XFooterView).
 * Pulling the header past its height and releasing calls the listener's refresh; pulling up at
 * the end, tapping the footer, or (with auto load) scrolling to the last row calls onLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    private static final String TEXT_NO_MORE = "没有更多了";
    private static final String TEXT_LOAD_FAILED = "加载失败，点击重试";
    /** Footer pull distance (px) past which a release loads more. */
    private static final int PULL_LOAD_MORE_DELTA = 50;
    /**
     * Divides finger movement. A 90 px drag changes the header height or footer margin by 90 / 1.8
     * = 50 px.
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * SCROLL_BACK_HEADER and SCROLL_BACK_FOOTER are the values of scrollBack, which tells
     * computeScroll whether to animate the header's height or the footer's margin.
     */
    private static final int SCROLL_BACK_HEADER = 0;
    private static final int SCROLL_BACK_FOOTER = 1;
    /**
     * Length in milliseconds of each snap-back animation.
     */
    private static final int SCROLL_DURATION = 400;

    /**
     * Raw y of the previous touch event. -1 means none is recorded yet.
     */
    private float lastY = -1;
    private Scroller scroller;
    private int scrollBack;
    private OnScrollListener scrollListener;
    private XListViewListener listener;

    private XHeaderView headerView;
    private View headerContent;
    /**
     * Full height of the header content, measured at first layout. A pull beyond it arms a
     * refresh, and it stays 0 until that layout.
     */
    private int headerHeight;
    private boolean enablePullRefresh = true;
    private boolean pullRefreshing;

    private XFooterView footerView;
    private boolean enablePullLoad;
    private boolean enableAutoLoad;
    private boolean pullLoading;
    private boolean footerAdded;
    /**
     * Row count from the latest onScroll, including header and footer. onTouchEvent compares the
     * last visible position with it to detect the end of the list.
     */
    private int totalItemCount;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        // super is called because this class overrides setOnScrollListener to only store outside
        // listeners. The list itself stays registered and passes each event on.
        super.setOnScrollListener(this);

        headerView = new XHeaderView(context);
        headerContent = headerView.findViewById(R.id.header_content);
        addHeaderView(headerView);

        footerView = new XFooterView(context);
        // A tap on the footer starts a load only while pull load is enabled, and loadMore ignores
        // taps during a running load.
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enablePullLoad) {
                    loadMore();
                }
            }
        });

        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (headerContent != null) {
                    // Measured once, because the listener removes itself after its first call.
                    headerHeight = headerContent.getHeight();
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in once, before the adapter, so it is the last row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        enablePullRefresh = enable;
        if (headerContent != null) {
            headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
        }
    }

    /** Disabling keeps the footer and its text; enabling shows the normal load-more hint. */
    public void setPullLoadEnable(boolean enable) {
        enablePullLoad = enable;
        if (enable) {
            pullLoading = false;
            footerView.setState(XFooterView.STATE_NORMAL);
            footerView.showNormalState();
        }
    }

    public void setAutoLoadEnable(boolean enable) {
        enableAutoLoad = enable;
    }

    public void enablePullRefresh() {
        setPullRefreshEnable(true);
    }

    public void setXListViewListener(XListViewListener l) {
        listener = l;
    }

    public void stopRefresh() {
        // A call with no refresh running does nothing. Otherwise pullRefreshing is cleared first,
        // so resetHeaderHeight animates the header down to 0.
        if (pullRefreshing) {
            pullRefreshing = false;
            headerView.setState(XHeaderView.STATE_NORMAL);
            resetHeaderHeight();
        }
    }

    public void stopLoadMore() {
        // Clears only the loading flag and spinner. The footer's margin is left to
        // resetFooterHeight.
        if (pullLoading) {
            pullLoading = false;
            footerView.setState(XFooterView.STATE_NORMAL);
        }
    }

    public void stopLoading() {
        stopRefresh();
        stopLoadMore();
    }

    public void stopLoad() {
        stopLoading();
    }

    public void setFooterText(String text) {
        // Clearing pullLoading lets the next tap, pull or auto load start another load. A tap
        // after showLoadMoreError therefore retries.
        pullLoading = false;
        footerView.setFooterHint(text);
    }

    public void setFooterBackground(int colorRes) {
        footerView.setBackgroundResource(colorRes);
    }

    /** Footer back to its normal "load more" hint. */
    public void resetFooter() {
        pullLoading = false;
        footerView.setState(XFooterView.STATE_NORMAL);
        footerView.showNormalState();
    }

    /**
     * The same as resetFooter.
     */
    public void resetLoadMore() { resetFooter(); }
    public void showLoadMore() { resetFooter(); }
    public void showLoadMoreFooter() { resetFooter(); }
    public void showHasMore() { resetFooter(); }
    public void setHasMoreData() { resetFooter(); }
    public void onLoadMoreReady() { resetFooter(); }
    public void finishLoadMore() { resetFooter(); }
    public void setLoadComplete() { resetFooter(); }
    public void completeLoad() { stopLoadMore(); }
    public void startLoadMore() { resetFooter(); }
    public void startRefresh() { resetFooter(); }
    public void setupFooter() { resetFooter(); }
    public void setupHeader() { resetFooter(); }
    public void init() { resetFooter(); }
    public void initFooter() { resetFooter(); }
    public void initHeader() { resetFooter(); }
    public void initLoadMore() { resetFooter(); }
    public void prepare() { resetFooter(); }
    public void resetState() { resetFooter(); }

    /** The footer says there is nothing more to load. */
    public void showNoMore() {
        // Goes through setFooterText, so pullLoading is cleared as well.
        setFooterText(TEXT_NO_MORE);
    }

    public void showNoMoreData() { showNoMore(); }
    public void setNoMoreData() { showNoMore(); }
    public void setNoMore() { showNoMore(); }
    public void showNoMoreFooter() { showNoMore(); }
    public void onLoadMoreEnd() { showNoMore(); }

    /** Loading more failed: the footer says so and a tap on it tries again. */
    public void showLoadMoreError() {
        setFooterText(TEXT_LOAD_FAILED);
    }

    public void showLoadFailed() { showLoadMoreError(); }
    public void showLoadError() { showLoadMoreError(); }
    public void showLoadMoreFailed() { showLoadMoreError(); }
    public void setLoadMoreFailed() { showLoadMoreError(); }
    public void onLoadMoreFailed() { showLoadMoreError(); }
    public void loadMoreFailed() { showLoadMoreError(); }
    public void showLoadMoreFail() { showLoadMoreError(); }
    public void showLoadFailFooter() { showLoadMoreError(); }

    public void hideFooter() {
        footerView.hideFooter();
    }

    public void showFooter() {
        footerView.showFooter();
    }

    public void hideHeader() {
        // Collapses the header and hides its content. showHeader restores only the content's
        // visibility, not the height.
        headerView.setVisibleHeight(0);
        if (headerContent != null) {
            headerContent.setVisibility(GONE);
        }
    }

    public void showHeader() {
        if (headerContent != null) {
            headerContent.setVisibility(enablePullRefresh ? VISIBLE : INVISIBLE);
        }
    }

    private void updateHeaderHeight(float delta) {
        // delta may be negative, shrinking the header as the finger moves back up.
        headerView.setVisibleHeight((int) delta + headerView.getVisibleHeight());
        if (enablePullRefresh && !pullRefreshing) {
            // Ready means a release now would refresh. With headerHeight 120, a visible height of
            // 121 is ready and 120 is not.
            headerView.setState(headerView.getVisibleHeight() > headerHeight
                    ? XHeaderView.STATE_READY : XHeaderView.STATE_NORMAL);
        }
        // Keeps the list on its first row so the growing header stays in view.
        setSelection(0);
    }

    private void resetHeaderHeight() {
        int height = headerView.getVisibleHeight();
        // A collapsed header has nothing to animate. A refreshing header at or below its full
        // height is left showing.
        if (height == 0 || (pullRefreshing && height <= headerHeight)) {
            return;
        }
        // While refreshing, the header snaps back to its full height so its refreshing state stays
        // visible, and otherwise it collapses to 0. With headerHeight 120 and a visible height of
        // 200 while refreshing, it animates from 200 to 120 over 400 ms.
        int finalHeight = pullRefreshing && height > headerHeight ? headerHeight : 0;
        scrollBack = SCROLL_BACK_HEADER;
        scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
        // The scroller only computes values and computeScroll applies them, so a redraw must be
        // requested to start the animation.
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        int height = footerView.getBottomMargin() + (int) delta;
        if (enablePullLoad && !pullLoading) {
            // A margin of 40 plus a 20 px delta gives 60, which is over PULL_LOAD_MORE_DELTA, so
            // the footer shows ready. Once a load is running the state is left alone.
            footerView.setState(height > PULL_LOAD_MORE_DELTA ? XFooterView.STATE_READY : XFooterView.STATE_NORMAL);
        }
        footerView.setBottomMargin(height);
    }

    private void resetFooterHeight() {
        int bottomMargin = footerView.getBottomMargin();
        // Only a footer pulled out past margin 0 animates back to 0.
        if (bottomMargin > 0) {
            scrollBack = SCROLL_BACK_FOOTER;
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
            invalidate();
        }
    }

    private void refresh() {
        if (enablePullRefresh && listener != null) {
            listener.onPullRefresh();
        }
    }

    /** Starts one load: the footer shows its spinner and the listener's onLoadMore runs. */
    private void loadMore() {
        // pullLoading stays true until stopLoadMore or a footer reset, so taps, pulls and auto
        // load cannot start a second load meanwhile.
        if (pullLoading) {
            return;
        }
        pullLoading = true;
        footerView.setState(XFooterView.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // After a release lastY is -1. Seeding it from the current event makes the first delta 0
        // instead of a jump measured from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // At the first row, a downward drag or a header already showing goes to the
                // header. Otherwise, at the last row, an upward drag or a footer already raised
                // goes to the footer. The footer's delta is negated, so an upward drag grows its
                // margin.
                if (getFirstVisiblePosition() == 0 && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footerView.getBottomMargin() > 0 || deltaY < 0)) {
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                // Every other action, up and cancel among them, ends the drag and settles the
                // header or footer.
                lastY = -1;
                if (getFirstVisiblePosition() == 0) {
                    if (enablePullRefresh && !pullRefreshing && headerView.getVisibleHeight() > headerHeight) {
                        // The flag is set before refresh runs, so later releases cannot start a
                        // second refresh until stopRefresh.
                        pullRefreshing = true;
                        headerView.setState(XHeaderView.STATE_REFRESHING);
                        refresh();
                    }
                    resetHeaderHeight();
                } else if (getLastVisiblePosition() == totalItemCount - 1) {
                    // A load starts only when the footer was pulled more than 50 px, which takes a
                    // drag of over 90 px at the 1.8 divisor.
                    if (enablePullLoad && footerView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
                        loadMore();
                    }
                    resetFooterHeight();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        // Applies the current animated value to whichever view scrollBack names. postInvalidate
        // schedules the next frame until computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            if (scrollBack == SCROLL_BACK_HEADER) {
                headerView.setVisibleHeight(scroller.getCurrY());
            } else {
                footerView.setBottomMargin(scroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The listener is stored, not registered, so this list keeps receiving scroll events and
        // passes them on.
        scrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.totalItemCount = totalItemCount;
        // Reaching the last row (the footer) loads the next page when auto load is on.
        if (enableAutoLoad && enablePullLoad && visibleItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()) {
            // Take 1 header, 1 footer and 10 rows, 12 in all. With first 5 and 7 visible, 5 + 7 >=
            // 12 and 12 > 2, so a load starts. The count check keeps a list with no adapter rows
            // from loading.
            loadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    /** Pull-to-refresh and load-more callbacks; a list with pull refresh off needs no onRefresh. */
    public interface XListViewListener {
        default void onRefresh() {
        }

        void onLoadMore();

        /** Called when the header is pulled and released; by default the same as onRefresh. */
        default void onPullRefresh() {
            onRefresh();
        }
    }

    /** Implementors whose onRefresh belongs to another view override onPullRefresh. */
    public interface OnXListViewListener extends XListViewListener {
    }

    /**
     * Another name for XListViewListener with the same callbacks and defaults.
     */
    public interface IXListViewListener extends XListViewListener {
    }
}
