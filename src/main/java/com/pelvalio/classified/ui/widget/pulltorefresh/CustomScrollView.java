/*
 * Pull-to-refresh ScrollView that places its content below an XHeaderView, inside an inflated root
 * layout. onTouchEvent grows the header with damped finger movement while the view can be pulled
 * down. On release, handleRelease fires the refresh listeners if the header went past
 * headerHeight. resetHeader then animates the header back through the Scroller, and computeScroll
 * applies that animation frame by frame. When a title view and a content view are set,
 * dispatchTouchEvent hands vertical drags to an inner scrollable view once the title has scrolled
 * away or while the inner view is not at its top.
 */
package com.pelvalio.classified.ui.widget.pulltorefresh;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ToastUtil;

public class CustomScrollView extends ScrollView implements AbsListView.OnScrollListener {

    private XScrollViewListener scrollViewListener;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private XHeaderView headerView;
    private RelativeLayout headerContent;
    private TextView refreshTimeView;
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Raw Y of the previous touch event; -1 means none is recorded and onTouchEvent seeds it from
     * the next event.
     */
    private float lastRawY = -1;
    private boolean pullRefreshEnabled = true;
    private RefreshListener refreshListener;
    private boolean refreshing = false;
    private boolean autoRefreshEnabled = true;
    /**
     * Full height of the header content, read on the first layout; a header pulled taller than
     * this arms a refresh.
     */
    private int headerHeight;
    /**
     * 0 means the Scroller is animating the header height; computeScroll applies the animation
     * only in that mode.
     */
    private int scrollMode;
    private Scroller scroller;
    /**
     * Last offset seen by the polling Handler, used to tell whether scrolling has stopped.
     */
    private int lastScrollY;
    private View titleView;
    private View contentView;
    private View contentScrollableView;
    private float downY,downX;
    /**
     * Cached from the title's measured height on the first dispatch where that height is nonzero.
     */
    private int titleHeight;
    /**
     * How much taller contentView is than the inner scrollable view, cached once it is first
     * nonzero.
     */
    private int contentOverflow;
    private Matrix translateMatrix;
    private ScrollToBottomListener bottomListener;
    private boolean interceptToInner;
    private ObservableScrollViewListener observableListener;
    /**
     * Polls after a finger lift: each message reports the current offset and, while it still
     * differs from the last one, posts another in 5 ms, so the listener follows the fling and gets
     * a final value once it stops.
     */
    private Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int scrollY = getScrollY();
            if (lastScrollY  != scrollY) {
                lastScrollY = scrollY;
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 5);
            }
            if (null != observableListener) {
                observableListener.onScrollY(scrollY);
            }
        }
    };

    public void setupTitleView(View titleView) {
        this.titleView = titleView;
    }

    /**
     * Only records the view for the drag hand-off measurement and does not add it to the layout;
     * Java picks between this and the ViewGroup overload by the argument's static type.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
    }

    public void setContentInnerScrollableView(View scrollableView) {
        contentScrollableView = scrollableView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptToInner) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret;
        // Without both a title and a content view, every event takes the normal ScrollView path.
        if (null != titleView && null != contentView) {
            if (titleHeight == 0) {
                titleHeight = titleView.getMeasuredHeight();
            }
            // Cleared on every event, so only a move that is redirected in this call leaves it
            // set.
            interceptToInner = false;
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = ev.getY();
                    downX = ev.getX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (null != contentScrollableView) {
                        float curY = ev.getY();
                        float curX = ev.getX();
                        // Moves more horizontal than vertical since DOWN keep the normal path.
                        if (Math.abs(curY - downY) < Math.abs(curX - downX)) {
                            break;
                        }
                        // Example: content 1500 tall and inner view 1200 gives 300, and the
                        // redirected event's y is shifted up by 300 before the inner view sees it.
                        if (contentOverflow == 0) {
                            contentOverflow = contentView.getMeasuredHeight() - contentScrollableView.getMeasuredHeight();
                        }
                        translateMatrix = new Matrix();
                        translateMatrix.setTranslate(0, -contentOverflow);
                        // isUpSwipe is true when the finger has moved down the screen since DOWN
                        // (y grew); isDownSwipe when it has moved up.
                        boolean isUpSwipe = curY > downY;
                        boolean isDownSwipe = curY < downY;
                        // Finger moving up: once the outer view has scrolled at least the title's
                        // height, the inner view scrolls instead of this one.
                        if (isDownSwipe) {
                            if (getScrollY() >= titleHeight) {
                                interceptToInner = true;
                                ev.transform(translateMatrix);
                                // Returning here skips this view's own dispatch, so neither the
                                // header pull nor the outer scroll sees the move.
                                return contentScrollableView.dispatchTouchEvent(ev);
                            }
                        } else if (isUpSwipe){
                            if (!ToastUtil.isScrolledToTop(contentScrollableView)) {
                                interceptToInner = true;
                                ev.transform(translateMatrix);
                                return contentScrollableView.dispatchTouchEvent(ev);
                            }
                        }
                    }
                    break;
            }
            ret = super.dispatchTouchEvent(ev);
        } else {
            ret = super.dispatchTouchEvent(ev);
        }
        return ret;
    }

    public interface ScrollViewListener {

        void onScrollChanged(CustomScrollView scrollView,
                              int x, int y, int oldx, int oldy);

    }

    private ScrollViewListener scrollViewListenerExtra = null;


    public CustomScrollView(Context context) {
        super(context);
        initView(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The inflated root becomes this ScrollView's single child; the header goes into its
        // header_layout and content into its content_layout.
        rootLayout = (LinearLayout) View.inflate(context, R.layout.vw_xscrollview_layout, null);
        contentLayout = (LinearLayout) rootLayout.findViewById(R.id.content_layout);
        scroller = new Scroller(context, new DecelerateInterpolator());
        setOnScrollListener(this);
        headerView = new XHeaderView(context);
        headerContent = (RelativeLayout) headerView.findViewById(R.id.header_content);
        refreshTimeView = (TextView) headerView.findViewById(R.id.header_hint_time);
        ViewGroup headerLayout = (LinearLayout) rootLayout.findViewById(R.id.header_layout);
        headerLayout.addView(headerView);
        ViewTreeObserver observer = headerView.getViewTreeObserver();
        if (observer != null) {
            // headerHeight stays 0 until this first global layout; the listener then removes
            // itself, so later size changes are not picked up.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                @Override
                public void onGlobalLayout() {
                    headerHeight = headerContent.getHeight();
                    ViewTreeObserver observer = getViewTreeObserver();
                    if (observer != null) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            observer.removeGlobalOnLayoutListener(this);
                        } else {
                            observer.removeOnGlobalLayoutListener(this);
                        }
                    }
                }
            });
        }
        addView(rootLayout);
    }

    /**
     * Replaces any existing content; the new content is also the content view that the drag
     * hand-off measures. setView appends instead.
     */
    public void setContentView(ViewGroup contentList) {
        contentView = contentList;
        if (rootLayout != null) {
            if (contentLayout == null) {
                contentLayout = (LinearLayout) rootLayout.findViewById(R.id.content_layout);
            }
            if (contentLayout.getChildCount() > 0) {
                contentLayout.removeAllViews();
            }
            contentLayout.addView(contentList);
        }
    }

    public void setView(View contentView) {
        if (rootLayout != null) {
            if (contentLayout == null) {
                contentLayout = (LinearLayout) rootLayout.findViewById(R.id.content_layout);
            }
            // Appends below any existing content and leaves contentView unchanged.
            contentLayout.addView(contentView);
        }
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        // INVISIBLE hides the header content but keeps its space; triggerRefresh and handleRelease
        // also check the flag.
        headerContent.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setRefreshTime(String time) {
        refreshTimeView.setText(time);
    }

    public void setIXScrollViewListener(XScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    private void notifyScrollListener() {
        // Only a ViewScrollListener is told; it gets this view each time the header height changes
        // from a drag or from the animation.
        if (scrollListener instanceof ViewScrollListener) {
            ViewScrollListener viewScrollListener = (ViewScrollListener) scrollListener;
            viewScrollListener.onScrollViewAttached(this);
        }
    }

    private void updateHeaderHeight(float delta) {
        // delta is the damped finger movement, and a negative delta shrinks the header;
        // XHeaderView clamps the result at 0.
        int newHeight = (int) delta + headerView.getVisibleHeight();
        headerView.setVisibleHeight(newHeight);
        // During a refresh the header state is left alone; otherwise crossing headerHeight
        // switches between READY and NORMAL.
        if (pullRefreshEnabled && !refreshing) {
            if (headerView.getVisibleHeight() > headerHeight) {
                headerView.setState(XHeaderView.STATE_READY);
            } else {
                headerView.setState(XHeaderView.STATE_NORMAL);
            }
        }
        // Posted to run after this event is handled; it keeps the view scrolled to the top while
        // the header is pulled.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(View.FOCUS_UP);
            }
        });
    }

    private void resetHeader() {
        int height = headerView.getVisibleHeight();
        if (height == 0) {
            return;
        }
        // During a refresh, a header at or below full height stays showing.
        if (refreshing && height <= headerHeight) {
            return;
        }
        // default: scroll back to dismiss header.
        int finalHeight = 0;
        // Example: not refreshing at height 300 animates 300 to 0 over 400 ms; refreshing with
        // headerHeight 120 animates 300 to 120.
        if (refreshing && height > headerHeight) {
            finalHeight = headerHeight;
        }
        scrollMode = 0;
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Seeds lastRawY when no DOWN reached this method, so the first move gives a delta of 0.
        if (lastRawY == -1) {
            lastRawY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastRawY;
                lastRawY = ev.getRawY();
                // Works only while the view can be pulled down; once the header shows, upward
                // movement shrinks it too. Raw deltas are divided by 1.8, e.g. 90 px of finger
                // travel changes the header by 50 px.
                if (canPullDown() && (headerView.getVisibleHeight() > 0 || deltaY > 0)) {
                    updateHeaderHeight(deltaY / 1.8f);
                    notifyScrollListener();
                }
                break;
            // UP, CANCEL and any other action end the pull and reset the -1 marker.
            default:
                lastRawY = -1;
                handleRelease();
                break;
        }
        // Reports the offset on every touch event; after UP the polling Handler covers the fling.
        if (null != observableListener) {
            lastScrollY = getScrollY();
            observableListener.onScrollY(lastScrollY);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                scrollHandler.sendMessageDelayed(scrollHandler.obtainMessage(), 20);
        }
        // ScrollView's own handling always runs as well, so the content can scroll while the
        // header changes.
        return super.onTouchEvent(ev);
    }

    /**
     * A refresh starts only when the header is released beyond headerHeight. The header then
     * closes.
     */
    private void handleRelease() {
        if (canPullDown()) {
            // The listeners run synchronously and refreshing is cleared right after them, so
            // resetHeader sees no refresh and animates the header to 0.
            if (pullRefreshEnabled && headerView.getVisibleHeight() > headerHeight) {
                refreshing = true;
                headerView.setState(XHeaderView.STATE_REFRESHING);
                triggerRefresh();
                refreshing = false;
            }
            resetHeader();
        }
    }

    /**
     * Whether the scroll view is pulled to the top (or the header is showing),
     * so the pull gesture should move the header.
     */
    private boolean canPullDown() {
        // True at the top of the scroll, when the header is past full height, or when the content
        // layout sits below the top of the root.
        return (getScrollY() <= 0)
                || (headerView.getVisibleHeight() > headerHeight) || (contentLayout.getTop() > 0);

    }

    @Override
    public void computeScroll() {
        // While the header animation runs, each frame sets the header to the Scroller's current
        // value and asks for another frame.
        if (scroller.computeScrollOffset()) {
            if (scrollMode == 0) {
                headerView.setVisibleHeight(scroller.getCurrY());
            }
            postInvalidate();
            notifyScrollListener();
        }
        super.computeScroll();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        scrollListener = listener;
    }

    // implements AbsListView.OnScrollListener
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        getChildAt(getChildCount() - 1);
        // Forwards every scroll change to the listener set through setScrollViewListener.
        if (scrollViewListenerExtra != null) {
            scrollViewListenerExtra.onScrollChanged(this, x, y, oldx, oldy);
        }
        super.onScrollChanged(x, y, oldx, oldy);
    }


    @Override
    protected void onOverScrolled(int scrollX, int scrollY,
                                  boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // scrollY is 0 only at the top, so the top edge is never reported; clampedY tells the
        // listener whether the scroll stopped at an edge.
        if (scrollY != 0 && null != bottomListener) {
            bottomListener.onBottomReached(clampedY);
        }
    }

    public void setOnScrollToBottomLintener(ScrollToBottomListener bottomListener) {
        this.bottomListener = bottomListener;
    }

    // implements AbsListView.OnScrollListener
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }



    private void triggerRefresh() {
        // Checks the flag again, so with refresh disabled nothing is called.
        if (pullRefreshEnabled) {
            // Each listener fires independently when set.
            if (scrollViewListener != null) {
                scrollViewListener.onRefresh();
            }
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    }

    public void setOnObservableScrollViewListener(ObservableScrollViewListener listener) {
        this.observableListener = listener;
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListenerExtra = listener;
    }

    /**
     * For scroll listeners that want this view passed to them whenever the header moves.
     */
    public interface ViewScrollListener extends AbsListView.OnScrollListener {
        void onScrollViewAttached(View view);
    }

    public interface ObservableScrollViewListener {

        void onScrollY(int scrollY);
    }

    public interface XScrollViewListener {
        void onRefresh();
    }

    public interface RefreshListener {
        void onRefresh();
    }

    public interface ScrollToBottomListener {
        void onBottomReached(boolean isBottom);
    }

}
