/*
 * A vertical LinearLayout whose first child is a collapsible header. The layout measures itself
 * taller by maxY and scrolls its own content between minY and maxY, so the header slides away
 * while the rest fills the screen. dispatchTouchEvent turns vertical drags into scrollBy calls and
 * vertical flings into a Scroller fling. computeScroll then drives the fling: upward, it hands the
 * remaining velocity to the inner view through ScrollHelper once the header is collapsed;
 * downward, it scrolls only while the inner view is at its top or the touch began in the expand
 * area. Every move passes through the clamping scrollTo, which records currentY and notifies the
 * OnScrollListener.
 */
package com.pelvalio.classified.widget.viewpager;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.json.ToastUtil;

/**
 * 外层容器，包含一个滚动的View，可随手势滚动
 */
public class ScrollableLayout extends LinearLayout {
    /**
     * Set only when ACTION_UP starts a fling. UP means the content moves up and collapses the
     * header; computeScroll reads this value to choose its branch.
     */
    enum ScrollDirection {
        UP, //向上
        DOWN //向下
    }

    private int minFlingVelocity;//最小的滑动速度
    private int maxFlingVelocity;//最大的滑动速度
    private Scroller scroller;//Scroller是一个专门用于处理滚动效果的工具类，回弹的效果也主要靠它

    private float lastY;//上一次的Y值
    private float downX;//按下时X的值
    private float downY;//按下时Y的值
    private boolean verticalScroll;//是否垂直滚动
    /**
     * Recomputed on each ACTION_DOWN from where the finger lands. At ACTION_UP it lets a drag that
     * began on the header cancel child clicks even when the header is fully collapsed.
     */
    public boolean headerAtTop;//header view是否滑倒头了

    private boolean childIntercepted;//是否可以被拦截
    private boolean directionUndecided;//滚动方向是否确定
    /**
     * Scroller y from the previous computeScroll frame; the downward fling branch moves by the
     * difference from it.
     */
    private int lastScrollY;//最后一次滚动的Y
    private int touchSlop;//判定为拖动的最小移动像素数
    private VelocityTracker velocityTracker;//拖拽速率检测者
    private ScrollDirection scrollDirection;//滑动方向
    /**
     * Written only by scrollTo and always already clamped, so isScrolledToMax can compare it
     * exactly with maxY.
     */
    private int currentY; //当前的y值
    private int headerHeight;//头部navigate
    /**
     * A value of zero or less turns the extra area off, and innerAtTop then stays false.
     */
    private int clickHeadExpand; //点击头部展开，点击区间为展开高度+此值
    private View headerView;  //header顶部view
    private boolean innerAtTop;//内部是否在顶部
    private ScrollHelper helper;//辅助类
    private OnScrollListener scrollListener;//滑动监听
    private ViewPager viewPager;//当前显示的view

    /** Height left showing at the top once the header is scrolled away; -1: the status bar's. */
    protected int topOffset = -1;
    private int minY = 0;//这个值不变的
    private int maxY = 0;//这个是header的高度减去状态栏的高度

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public ScrollableLayout(Context context) {
        super(context);
        init(context);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(11)
    public ScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(21)
    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 初始化一些参数
     *
     * @param context
     */
    private void init(Context context) {
        // Shared by all constructors. The thresholds come from ViewConfiguration, so they scale
        // with screen density.
        helper = new ScrollHelper();
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();//最小滑动加速度
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @TargetApi(14)
    private int getCurrentVelocity(int dy, int duration) {
        int velocity = 0;
        if (scroller == null) return velocity;
        // Returns the Scroller's current speed from getCurrVelocity, which needs API 14, or 0 when
        // there is no Scroller.
        velocity = (int) scroller.getCurrVelocity();
        return velocity;
    }

    private void initVelocityTracker() {
        if (velocityTracker == null) {
            // Created lazily so ACTION_MOVE can record movement even if no ACTION_DOWN reached
            // this layout first.
            velocityTracker = VelocityTracker.obtain();
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {//如果返回true，表示动画还没有结束，返回false，表示动画结束
            //持续对currY进行修改时，单View就会随着currY进行滚动，动画消失后，View会复原，因此只能对外层容器进行滚动
            //这里的currY值是从Scroller中获得的，Scroller提供了一系列的startScroll函数用于初始化滚动数据和刷新界面。
            //这些函数最终都是地调用了computeScrollOffset函数来实现对滚动距离的计算
            final int currY = scroller.getCurrY();
            // On an upward fling the layout scrolls itself until the header is collapsed. The
            // check runs before this frame's scrollTo, so the frame that reaches maxY still moves
            // and the next frame hands off.
            if (scrollDirection == ScrollDirection.UP) {
                if (isScrolledToMax()) {//滚到头
                    // The remaining distance and time of the fling, plus the current speed, go to
                    // the inner view so the motion continues there. A final y of 1500 with a
                    // current y of 540 leaves dy 960.
                    int dy = subtract(scroller.getFinalY(), currY);//负 减去 当前的位置
                    int duration = subtract(scroller.getDuration(),
                            scroller.timePassed());
                    int velocity = getCurrentVelocity(dy, duration);
                    helper.fling(velocity, dy, duration);
                    // Ending the outer animation here keeps the layout and the inner view from
                    // scrolling at the same time.
                    scroller.forceFinished(true);//强制停止
                    return;
                } else {
                    scrollTo(0, currY);
                }
            } else {
                // A downward fling moves the layout only while the inner view is at its top or the
                // touch began in the expand area. Otherwise frames keep running and lastScrollY
                // keeps up, so once the inner view reaches its top, only the remaining deltas are
                // applied.
                if (helper.isAtTop() || innerAtTop) {
                    // Uses the change since the last frame, not currY itself: a lastScrollY of 400
                    // and a currY of 370 give dy -30, a scroll of 30 pixels toward minY.
                    int dy = subtract(currY, lastScrollY);
                    scrollTo(0, getScrollY() + dy);
                    // Stops once the header is fully shown; scrollTo has already clamped currentY
                    // at minY.
                    if (currentY <= minY) {
                        scroller.forceFinished(true);
                        return;
                    }
                }
            }

            invalidate();//调用invalidate()来间接调用computeScroll()
            lastScrollY = currY;
        }
    }

    private int subtract(int currY, int mLastY) {
        return currY - mLastY;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float newX = event.getX();
        float newY = event.getY();
        // dx and dy are total distances from the down point, not per-event steps; only offsetY
        // below is per-event.
        int dx = (int) Math.abs(newX - downX);
        int dy = (int) Math.abs(newY - downY);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN://事件开始
                childIntercepted = false;//子View将事件拦截
                directionUndecided = true;
                verticalScroll = true;
                downX = newX;
                downY = newY;
                lastY = newY;
                int scrollY = getScrollY();//获取滑动条当前的位置
                // Both flags compare the touch in content coordinates (downY plus the scroll) with
                // the header bounds, so they hold for the whole gesture.
                updateHeaderAtTop((int) downY, headerHeight, scrollY);//判断头部是否滑动到头部吧
                updateInnerAtTop((int) downY, headerHeight, scrollY);//判断为顶部
                resetVelocityTracker();//速率重置
                velocityTracker.addMovement(event);//这个方法是将移动事件添加到VelocityTracker管理器中以便统一查询加速度等数据
                scroller.forceFinished(true);
                /**
                 * 手指接触屏幕后，让当前的滑动中断
                 */
                break;
            case MotionEvent.ACTION_MOVE:
                if (childIntercepted) {
                    break;
                }
                initVelocityTracker();
                velocityTracker.addMovement(event);

                float offsetY = lastY - newY;
                // The direction is locked once per gesture, when movement along the dominant axis
                // first passes the touch slop. With dx 30, dy 10 and a slop of 24, the gesture
                // locks horizontal, and later vertical moves no longer scroll this layout.
                if (directionUndecided) {
                    if (dx > touchSlop && dx > dy) {//防止斜滑
                        directionUndecided = false;
                        verticalScroll = false;
                    } else if (dy > touchSlop && dy > dx) {
                        directionUndecided = false;
                        verticalScroll = true;
                    }
                }

                if (verticalScroll && dy > touchSlop && dy > dx) {//头部还有东西没有划出去
                    // Scrolls when the header is not fully collapsed, or when it is but the inner
                    // view is at its top or the touch began in the expand area. Otherwise the drag
                    // is left to the inner view.
                    if (!isScrolledToMax() || helper.isAtTop() || innerAtTop){
                        if (viewPager != null) {
                            // Keeps the ViewPager from taking the drag as a page swipe once this
                            // layout is moving.
                            viewPager.requestDisallowInterceptTouchEvent(true);
                        }
                        // offsetY is positive when the finger moves up, which scrolls the content
                        // up. The clamping scrollBy keeps the result between minY and maxY, and
                        // adding 0.5 rounds positive offsets to the nearest pixel.
                        scrollBy(0, (int) (offsetY + 0.5));//按指定的偏移量滚动其内容.记住+0.5
                    }
                }

                lastY = newY;
                break;
            case MotionEvent.ACTION_UP:
                // Taps and horizontal gestures skip fling handling and reach the children
                // unchanged below.
                if (!verticalScroll || dy <= dx || dy <= touchSlop) {
                    break;
                }
                //速率检测
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                // The velocity is in pixels per second, capped at maxFlingVelocity. The sign is
                // flipped so that positive means the finger moved up, matching a growing scrollY.
                float velocityY = -velocityTracker.getYVelocity();
                boolean shouldUpResetSuper = true;
                if (Math.abs(velocityY) > minFlingVelocity) {
                    scrollDirection = velocityY > 0 ? ScrollDirection.UP : ScrollDirection.DOWN;
                    // No fling starts when it would push past an end: upward while fully
                    // collapsed, or downward at scroll 0. shouldUpResetSuper then stays false, so
                    // the children receive the real UP.
                    if ((scrollDirection == ScrollDirection.UP && isScrolledToMax())
                            || (!isScrolledToMax() && getScrollY() == 0
                            && scrollDirection == ScrollDirection.DOWN)) {//满足条件时 让其回弹
                        shouldUpResetSuper = false;
                    } else {
                        // The Scroller's bounds are effectively unlimited; clamping happens in
                        // scrollTo during computeScroll.
                        scroller.fling(0, getScrollY(), 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE,
                                Integer.MAX_VALUE);//回弹的效果，inertia
                        // One step, plus lastScrollY taken from the current offset, gives
                        // computeScroll a base for its first delta, and invalidate starts the
                        // frames.
                        scroller.computeScrollOffset();
                        lastScrollY = getScrollY();
                        invalidate();
                    }

                }

                // After a vertical drag that began on the header or left it partly shown, children
                // get ACTION_CANCEL instead of UP, so the drag does not end as a click. This
                // covers slow drags too. The action is restored afterwards because the caller
                // still owns this event.
                if (shouldUpResetSuper && (headerAtTop || !isScrolledToMax())) {
                    int action = event.getAction();
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    boolean dispatch = super.dispatchTouchEvent(event);
                    event.setAction(action);
                    return dispatch;
                }
                break;
        }
        // Every other path passes the event on and reports it handled, whatever the children
        // return, so this layout keeps receiving the rest of the gesture.
        super.dispatchTouchEvent(event);//这个是如果不处理事件，传到下一层
        return true;
    }


    @Override
    protected void onFinishInflate() {
        if (headerView != null && !headerView.isClickable()) {
            headerView.setClickable(true);
        }

        // Only direct children are searched. If none is a ViewPager, viewPager stays null and
        // ACTION_MOVE skips the disallow request.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (view instanceof ViewPager) {
                viewPager = (ViewPager) view;
            }
        }
        super.onFinishInflate();
    }

    /**
     * Callers register the inner view supplier on this helper; the layout asks it for top checks
     * and for the fling handoff.
     */
    public ScrollHelper getHelper() {
        return helper;
    }

    /**
     * Set by onMeasure, so it reads 0 before the first measure.
     */
    public int getMaxY() {
        return maxY;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Child 0 is always taken as the header, so at least one child must exist before
        // measuring.
        headerView = getChildAt(0);
        measureChildWithMargins(headerView, widthMeasureSpec, 0, 0, 0);
        int y = topOffset >= 0 ? topOffset : ToastUtil.getStatusBarHeight(getContext());//系统顶部的高度时状态栏
        // maxY is how far the content can scroll: the header height less the part that stays
        // visible. A 600-pixel header with topOffset -1 and a 60-pixel status bar gives 540.
        maxY = headerView.getMeasuredHeight()  - y;//不能用minY，minY不变，其他不变
        headerHeight = headerView.getMeasuredHeight();
        int heightMeasureMode = MeasureSpec.EXACTLY;
        // The height passed on is the offered size plus maxY, forced to EXACTLY, so the children
        // below the header fill the screen once the header is scrolled away. An offered 1800
        // becomes 2340.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec)
                + maxY, heightMeasureMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void scrollBy(int x, int y) {
        int scrollY = getScrollY();
        // unconsumed is how far the target would fall outside minY to maxY. With scrollY 500, y
        // 100 and maxY 540, the target is 600 and unconsumed is 60, so only 40 is scrolled.
        int unconsumed = (y + scrollY) - ((y + scrollY >= maxY) ? maxY
                : ((y + scrollY < minY) ? minY : (y + scrollY)));
        super.scrollBy(x, y - unconsumed);
    }

    @Override
    public void scrollTo(int x, int y) {
        // View.scrollBy and the fling frames also end here, so this clamp and the listener call
        // cover every scroll. The listener fires even when the position does not change.
        if (y >= maxY) {
            y = maxY;
        } else if (y < minY) {
            y = minY;
        }

        currentY = y;
        if (scrollListener != null) {
            scrollListener.onScroll(y, maxY);
        }
        super.scrollTo(x, y);
    }

    /**
     * Takes effect on the next ACTION_DOWN, when innerAtTop is recomputed.
     */
    public void setClickHeadExpand(int height) {
        clickHeadExpand = height;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }

    /**************************
     * private method *
     **************************/
    private void resetVelocityTracker() {
        // Clearing on each ACTION_DOWN keeps one gesture's samples out of the next.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void updateInnerAtTop(int downY, int headerHeight, int scrollY) {
        if (clickHeadExpand <= 0) {
            innerAtTop = false;
            return;
        }
        // With a 600-pixel header, an expand of 100 and scrollY 540, a touch at downY 150 gives
        // 690, which is at most 700, so this is true.
        innerAtTop = (downY + scrollY) <= (headerHeight + clickHeadExpand);
    }

    private void updateHeaderAtTop(int downY, int headerHeight, int scrollY) {
        // A touch at downY 50 with scrollY 540 gives 590, which is at most a 600-pixel header, so
        // it counts as a touch on the header's visible strip.
        if ((downY + scrollY) <= headerHeight) {
            headerAtTop = true;
        } else {
            headerAtTop = false;
        }
    }

    public boolean isScrolledToMax() {
        // Exact equality works because scrollTo clamps currentY to maxY.
        return currentY == maxY;
    }
}
