/*
 * Drives drag-to-reorder for a RecyclerView backed by ModuleEditAdapter through ItemTouchHelper's
 * callback hooks. getMovementFlags allows dragging only while the adapter's editMode flag is set:
 * all four directions on a grid, vertical otherwise. onMove forwards each position change to
 * moveItem, and onSwiped forwards removal to removeItem. clearView restores full opacity and calls
 * notifyDragFinished 300 ms after the gesture ends.
 */
package com.pelvalio.classified.album.swipe;

import android.graphics.Canvas;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.ui.adapter.ModuleEditAdapter;

public class ItemTouchCallback extends ItemTouchHelper.Callback {

    /**
     * Holds the list that moves and removals act on, and supplies the editMode flag that gates
     * dragging.
     */
    private ModuleEditAdapter adapter;


    public ItemTouchCallback(ModuleEditAdapter mAdapter) {
        this.adapter = mAdapter;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            //滑动中
            float alpha = 1 - Math.abs(dX) / viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);//随滑动距离逐渐透明
            // The offset is applied by hand because super.onChildDraw is not called in this
            // branch.
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        adapter.moveItem(fromPosition, toPosition);
        // The adapter order has already changed here; the returned editMode only tells
        // ItemTouchHelper whether to treat the move as done.
        return adapter.editMode;
    }

    // 返回是否可以拖动或者滑动
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (adapter.editMode) {
            try {
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    // Swipe flags are 0 in every branch, so ItemTouchHelper offers dragging only.
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                } else {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }

            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return 0;
        } else {
            return makeMovementFlags(0, 0);
        }
    }
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        try {
            // The no-argument Handler posts to the calling thread's looper, so the reset runs 300
            // ms later on the thread that ran clearView.
            new Handler().postDelayed(() -> {
                viewHolder.itemView.setAlpha(1f);
                adapter.notifyDragFinished();

            }, 300);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        adapter.removeItem(pos);
    }

}
