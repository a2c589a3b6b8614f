/*
 * RecyclerView adapter over module name strings. Each row gets an icon and a label chosen by a
 * fixed switch, plus a delete icon that shows only in edit mode. Clicks go to
 * OnModuleRemoveListener: in edit mode they report a removal, otherwise they report the module to
 * open. Through ItemMoveListener, moveItem reorders the list while a drag runs and
 * notifyDragFinished rebinds every row afterwards. The list is held by reference, so moves and
 * removals change the caller's list. The listener must be set before any row is clicked.
 */
package com.pelvalio.classified.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.album.swipe.ItemMoveListener;
import com.pelvalio.classified.listener.SafeClickListener;

import java.util.Collections;
import java.util.List;

public class ModuleEditAdapter extends RecyclerView.Adapter<ModuleEditAdapter.ModuleViewHolder> implements ItemMoveListener {

    private OnModuleRemoveListener listener;
    /**
     * Bind and click both read this flag. Changing it does not notify the adapter, so visible rows
     * keep their delete icon state until they are rebound.
     */
    public boolean editMode;

    private Context context;
    private List<String> items;

    public ModuleEditAdapter(List<String> items, Context context) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only stores the flag; the caller has to refresh the rows for the change to show.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @NonNull
    @Override
    public ModuleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(2131427636, parent, false);
        return new ModuleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ModuleViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        String text = items.get(position);
        if (editMode) {
            holder.deleteIcon.setVisibility(View.VISIBLE);
        } else {
            holder.deleteIcon.setVisibility(View.GONE);
        }
        holder.deleteIcon.setImageResource(2131165591);
        // A name that matches no case leaves the icon and title that the recycled view showed
        // last.
        switch (text) {
            case "SaleBuy":
                holder.icon.setImageResource(2131165572);
                holder.title.setText("\u4f9b\u5e94\u6c42\u8d2d");
                break;
            case "Resume":
                holder.icon.setImageResource(2131165571);
                holder.title.setText("\u4eba\u624d\u63a8\u8350");
                break;
            case "Recruit":
                holder.icon.setImageResource(2131165570);
                holder.title.setText("\u5c97\u4f4d\u63a8\u8350");
                break;
            case "PigTrade":
                holder.icon.setImageResource(2131165568);
                holder.title.setText("\u751f\u732a\u4ea4\u6613");
                break;
            case "Renmai":
                holder.icon.setImageResource(2131165562);
                holder.title.setText("\u884c\u4e1a\u4eba\u8109");
                break;
            case "OrderInspert":
                holder.icon.setImageResource(2131165565);
                holder.title.setText("\u68c0\u6d4b\u4e0b\u5355");
                break;
            case "OrderWork_Company":
                holder.icon.setImageResource(2131165564);
                holder.title.setText("\u9884\u7ea6\u4e0a\u95e8");
                break;
            case "OrderWork_Org":
                holder.icon.setImageResource(2131165573);
                holder.title.setText("\u6211\u7684\u5de5\u5355");
                break;
            case "OrgShop":
                holder.icon.setImageResource(2131165567);
                holder.title.setText("\u7f51\u70b9\u7ba1\u7406");
                break;
            case "OrgCompany":
                holder.icon.setImageResource(2131165574);
                holder.title.setText("\u517b\u732a\u9ec4\u9875");
                break;
            case "ExpertPlatform":
                holder.icon.setImageResource(2131165569);
                holder.title.setText("\u732a\u75c5\u95ee\u8bca");
                break;
            case "ExpertCourse":
                holder.icon.setImageResource(2131165563);
                holder.title.setText("\u90a6\u90a6\u8bb2\u5802");
                break;
            case "BaikeDisease":
                holder.icon.setImageResource(2131165561);
                holder.title.setText("\u732a\u75c5\u767e\u79d1");
                break;
            case "Forum":
                holder.icon.setImageResource(2131165557);
                holder.title.setText("\u517b\u732a\u8bba\u575b");
                break;
            case "More":
                holder.icon.setImageResource(2131165566);
                holder.title.setText("\u66f4\u591a\u670d\u52a1");
                break;
        }
        // In edit mode a click removes the module, otherwise it opens it.
        holder.itemView.setOnClickListener(new SafeClickListener(v -> {
            // The position is read when the click happens, not when the row was bound, so it stays
            // correct after moves or removals that have not yet been rebound. NO_POSITION occurs
            // while the row is being removed or a layout is pending, and such clicks are dropped.
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition == RecyclerView.NO_POSITION) {
                return;
            }
            if (editMode) {
                // This only reports the position; the list itself changes only when removeItem is
                // called.
                listener.onModuleRemoved(currentPosition);
            } else {
                listener.onModuleClicked(items.get(currentPosition));
            }
        }));
    }

    /**
     * Later items shift down by one. notifyItemRemoved updates only that row instead of rebinding
     * the whole list.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A target equal to the list size lies one past the end and is ignored. For example, moving
     * from 1 to 3 in [A,B,C,D] swaps (1,2) and then (2,3), which gives [A,C,D,B].
     */
    public void moveItem(int fromPosition, int toPosition) {
        if (items.size() == toPosition) {
            return;
        }
        // Move the item one step at a time so the order of the others is kept.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        // One move notice for the whole jump matches the list's net change, even though the list
        // was changed through several swaps.
        notifyItemMoved(fromPosition, toPosition);
    }

    /** Binds every row again once a drag ends, so the positions the rows hold are current. */
    public void notifyDragFinished() {
        notifyDataSetChanged();
    }

    public void setOnModuleRemoveListener(OnModuleRemoveListener listener) {
        this.listener = listener;
    }

    /**
     * Receives row clicks. In edit mode the adapter calls onModuleRemoved with the row's current
     * position, otherwise onModuleClicked with the module name.
     */
    public interface OnModuleRemoveListener {

        void onModuleClicked(String text);

        void onModuleRemoved(int position);

    }


    /**
     * Caches the three views of a row so binding avoids repeated findViewById lookups.
     */
    static class ModuleViewHolder extends RecyclerView.ViewHolder {

        ImageView icon, deleteIcon;
        TextView title;

        ModuleViewHolder(View v) {
            super(v);

            icon = v.findViewById(R.id.icon);
            deleteIcon = v.findViewById(R.id.delete);
            title = v.findViewById(R.id.text);
        }
    }
}
