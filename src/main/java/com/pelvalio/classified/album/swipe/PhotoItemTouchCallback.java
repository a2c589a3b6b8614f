/*
 * Handles drag-to-reorder for a PhotoAdapter grid or list, highlighting the picked item and fading
 * it on swipe. getMovementFlags locks some items and lets the rest drag in four directions on a
 * grid or vertically elsewhere, always with swipe flags 0. onSelectedChanged paints selectedColor
 * when an item is picked up. clearView restores the white background and full opacity 300 ms after
 * release and then calls notifyDragFinished.
 */
package com.pelvalio.classified.album.swipe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.plugin.picture.album.adapter.PhotoAdapter;

public class PhotoItemTouchCallback extends ItemTouchHelper.Callback {
    private PhotoAdapter adapter;
    /**
     * Written back in clearView, after a drag ends, to undo the highlight.
     */
    private int defaultBackground = Color.WHITE;
    /**
     * Applied in onSelectedChanged while an item is being dragged.
     */
    private int selectedColor = Color.parseColor("#f5f5f5");

    public PhotoItemTouchCallback(PhotoAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        try {
            // Because && binds tighter than ||, drag is refused in two cases: the holder sits at
            // the last adapter position while the image list size is not 9, or the image at its
            // position is a video. With 9 images, only video items are locked.
            if ((adapter.getImages().size() != 9) && viewHolder.getAdapterPosition() == adapter
                    .getItemCount() - 1 || (adapter.getImages()
                    .get(viewHolder.getAdapterPosition())).isVideo()) {
                return 0;
            }
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
            } else {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // Reached only after the caught exception; 0 allows neither drag nor swipe.
        return 0;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            //滑动中
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);//随滑动距离逐渐透明
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        adapter.moveItem(fromPosition,toPosition);
        // Unlike ItemTouchCallback, every move is accepted regardless of any mode flag.
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        adapter.removeImage(pos);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {//通知选中状态改变
        // ACTION_STATE_IDLE comes on release, so only the start of a drag or swipe sets the color;
        // clearView clears it.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {//当item selected 时改变背景色
            viewHolder.itemView.setBackgroundColor(selectedColor);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewHolder.itemView.setAlpha(1f);
                    viewHolder.itemView.setBackgroundColor(defaultBackground);
                    adapter.notifyDragFinished();
                }
            }, 300);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
