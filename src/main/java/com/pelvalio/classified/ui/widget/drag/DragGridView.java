/*
 * Adds drag-to-reorder to GridView. A long press hides the pressed cell and floats a
 * half-transparent snapshot at 1.2 times its size in a WindowManager overlay that follows the
 * finger. When the finger enters another cell, each cell between the start and that target slides
 * one slot toward the start. When the last of those animations ends, the adapter swaps the two
 * items and the target becomes the new start. The touch handler, the long-click listener it
 * installs and the animation callbacks share dragging, animating and the position fields; the grid
 * also measures itself to its full content height.
 */
package com.pelvalio.classified.ui.widget.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.adapter3.ImageGridAdapter;

/**
 * 支持长按拖拽交换位置的GridView，实现了拖拽和移动时的位置交换动画
 */
public class DragGridView extends GridView {

    /**
     * 用于拖拽时添加、移动、删除拖拽View的WindowManager
     */
    private WindowManager windowManager;

    private ImageView dragView;//拖拽时的图片

    private WindowManager.LayoutParams dragParams;//执行其拖拽功能的view的参数

    private int rawOffsetX;//view与屏幕的偏移量,用于揭示view偏移(x)
    private int rawOffsetY;//用于揭示view偏移(y)

    private int dragOffsetX;//用于修正拖拽图片视图显示的位置偏移(x)
    private int dragOffsetY;//用于修正拖拽图片视图显示的位置偏移(y)

    private int downX;//点击时的x坐标
    private int downY;//点击时的y坐标

    private int startPosition;//开始拖动的item
    /**
     * Set by the long-click listener and cleared on release; only while it is set do moves drag
     * the overlay or start animations.
     */
    private boolean dragging = false;

    //需要被交换的位置
    private int targetPosition = -1;
    /**
     * True from the start of any cell animation until the last one of a step ends; moves are
     * ignored meanwhile, so steps do not overlap.
     */
    private boolean animating = false;

    /**
     * The last cell that triggered animations, so staying inside the same cell does not retrigger
     * them; reset to -1 on release.
     */
    private int lastTargetPosition = -1;

    public DragGridView(Context context) {
        super(context);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 让GridView按内容展开全部高度
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A MeasureSpec keeps its size in the low 30 bits, so MAX_VALUE >> 2 is the largest size
        // it can carry; AT_MOST then lets the grid report the height of every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    private void init() {
        windowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
    }

    /**
     * 主要的就是以下几点：
     * 在收到ACTION_DOWN时，获取到ACTION_DOWN时的位置坐标
     * 判断是否处于拖拽状态（dragging属性）
     * 在ACTION_MOVE事件中，更新dragView的位置，更新需要交换的位置对象
     * 在ACTION_UP事件中，回收拖拽的view，恢复被隐藏的item
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN://按下
                // Local coordinates, later combined with the touched cell's left and top to keep
                // the overlay at the same offset from the finger.
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                //长按状态
                setLongItemClick(ev);
                break;
            case MotionEvent.ACTION_MOVE://长按之后移动
                int currentX = (int) ev.getRawX();
                int currentY = (int) ev.getRawY();
                // Overlay position is the raw finger position plus the cell's left minus the local
                // down point. Example: a cell at left 200, pressed at local 250 and raw 300,
                // places the overlay at 250; moving to raw 340 puts it at 290, keeping pace with
                // the finger.
                if (dragging) {
                    //更新拖拽视图的位置
                    dragParams.x = currentX + dragOffsetX;
                    dragParams.y = currentY + dragOffsetY;
                    windowManager.updateViewLayout(dragView, dragParams);
                }
                //更新其他view的位置
                if (!animating && dragging) {
                    // pointToPosition returns -1 between cells, and that value is ignored.
                    targetPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (targetPosition != lastTargetPosition && targetPosition != -1) {
                        getChildAt(targetPosition).setVisibility(View.INVISIBLE);
                        // Example moving from 1 to 4: cells 2, 3 and 4 slide to slots 1, 2 and 3,
                        // and only the cell for 4 is flagged to finish the step. Moving from 4 to
                        // 1 instead slides cells 3, 2 and 1 forward one slot each.
                        if (targetPosition > startPosition) {
                            for (int i = startPosition + 1; i <= targetPosition; i++) {
                                animateItem(getChildAt(i), i, i - 1, i == targetPosition);
                            }
                        } else {
                            for (int i = startPosition - 1; i >= targetPosition; i--) {
                                animateItem(getChildAt(i), i, i + 1, i == targetPosition);
                            }
                        }
                        lastTargetPosition = targetPosition;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP://释放
                dragging = false;
                // The catch covers a release whose overlay is not attached to the window manager.
                if (dragView != null) {
                    try {
                        windowManager.removeView(dragView);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                // While a step is animating, the target cell is still hidden; otherwise the hidden
                // cell is at startPosition, which a finished swap has already moved onto the
                // target.
                if (animating) {
                    getChildAt(targetPosition - getFirstVisiblePosition()).setVisibility(View.VISIBLE);
                } else {
                    getChildAt(startPosition - getFirstVisiblePosition()).setVisibility(View.VISIBLE);
                }
                lastTargetPosition = -1;
                // Lets parents intercept touches again after the long press blocked them.
                requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every event still goes to GridView, whose own handling detects the long press that
        // starts the drag.
        return super.onTouchEvent(ev);
    }

    /**
     * 根据目标view和当前view的相对宽、高来进行一个相对的动画移动。
     * 动画执行前开始，设置animating为true。
     * 动画执行完毕，将源view中的数据交换到目标view索引下，
     * 最后重置交换状态，即animating = false，等待下一次交换。
     */
    private void animateItem(View view, int startPosition, int targetPosition,
                             final boolean showTop) {
        // The parameters shadow the fields; the listener below reaches the fields through
        // DragGridView.this.
        int moveHight = view.getHeight();
        int moveWidth = view.getWidth();
        int viewCount = getNumColumns();
        int startRow = startPosition / viewCount;
        int startColumnn = startPosition % viewCount;

        int targetRow = targetPosition / viewCount;
        int targetColumnn = targetPosition % viewCount;

        // Offsets come from the change in row and column. Example with 3 columns: slot 4 to 3
        // stays on row 1 and moves one column left, one cell width plus spacing; slot 3 to 2 goes
        // from row 1, column 0 to row 0, column 2, so two columns right and one row up.
        int offsetX = (moveWidth + getHorizontalSpacing())
                * (targetColumnn - startColumnn);
        int offsetY = (moveHight + getVerticalSpacing())
                * (targetRow - startRow);

        // No fill-after is set, so each cell is drawn back in its own slot when its animation
        // ends.
        TranslateAnimation animation = new TranslateAnimation(0, offsetX, 0, offsetY);
        animation.setDuration(300);
        view.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Only the last cell of a step does this. It reveals the dragged cell's slot,
                // swaps the items unless the dragged one is a video, and makes the target the new
                // start so the next move measures from there. A video item keeps its start
                // position, and animating is cleared either way.
                if (showTop) {
                    ImageBean selectBean = (ImageBean) getAdapter().getItem(DragGridView.this.startPosition);
                    getChildAt(DragGridView.this.startPosition).setVisibility(View.VISIBLE);

                    //替换
                    if (!selectBean.isVideo()) {
                        ImageGridAdapter adapter = (ImageGridAdapter) getAdapter();
                        adapter.swapItems(DragGridView.this.startPosition, DragGridView.this.targetPosition);
                        DragGridView.this.startPosition = DragGridView.this.targetPosition;
                    }
                    animating = false;
                }

            }
        });

    }

    private void setLongItemClick(MotionEvent motionEvent) {
        //计算view相对屏幕的偏移
        rawOffsetX = (int) (motionEvent.getRawX() - motionEvent.getX());
        rawOffsetY = (int) (motionEvent.getRawY() - motionEvent.getY());
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Runs when GridView detects the long press; from this point, moves drag the
                // overlay.
                dragging = true;
                startPosition = position;
                //隐藏点击时的view
                getChildAt(position).setVisibility(View.INVISIBLE);
                Bitmap itemBitmap = getItemBitmap(position);//点击时view的截图
                View childView = getChildAt(position);
                dragOffsetX = childView.getLeft() - DragGridView.this.downX;
                dragOffsetY = childView.getTop() - DragGridView.this.downY;

                dragView = createDragView(itemBitmap, childView.getX() + rawOffsetX, childView.getY() + rawOffsetY);
                //禁止父布局拦截触摸事件
                requestDisallowInterceptTouchEvent(true);
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    /**
     * 创建拖拽时显示的view，填充一个图片对象，并添加到WindowManager中
     */
    private ImageView createDragView(Bitmap bitmap, float x, float y) {
        //设置拖拽视图的初始位置
        dragParams = new WindowManager.LayoutParams();
        // Top-start gravity makes x and y the screen offsets of the overlay's top-left corner.
        dragParams.gravity = Gravity.TOP | Gravity.START;
        dragParams.x = (int) x;
        dragParams.y = (int) y;

        //拖拽时视图的透明度
        dragParams.alpha = 0.5f;
        //拖拽时视图的大小
        dragParams.width = (int) (bitmap.getWidth() * 1.2f);
        dragParams.height = (int) (bitmap.getHeight() * 1.2f);

        //拖拽时视图的属性
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // The flags stop the overlay from taking focus or touches, so move and release events keep
        // reaching the grid while it floats above; the translucent format lets the 0.5 alpha show.
        dragParams.format = PixelFormat.TRANSLUCENT;
        //不使用窗口动画
        dragParams.windowAnimations = 0;

        ImageView imageView = new ImageView(getContext()); // 绘制并显示悬浮图片
        imageView.setImageBitmap(bitmap);

        // The overlay lives in the window manager, outside the view tree, until onTouchEvent
        // removes it on release or cancel.
        windowManager.addView(imageView, dragParams);
        return imageView;
    }


    /**
     * 获取当前位置的item的截图
     */
    private Bitmap getItemBitmap(int position) {
        // Converts the adapter position to a child index; item views must be ViewGroups for the
        // cast below.
        View selectedView = getChildAt(position - getFirstVisiblePosition());

        ViewGroup viewGroup = (ViewGroup) selectedView;
        // Destroying the cache first makes the capture reflect the cell's current drawing.
        viewGroup.destroyDrawingCache();
        viewGroup.setDrawingCacheEnabled(true);
        return Bitmap.createBitmap(viewGroup.getDrawingCache());
    }

}
