/*
 * RecyclerView adapter that shows ShopGroup entries as tags, using each group's closed flag as its
 * selection mark. A tap on a settled tag either clears its own flag, or clears every tag's flag
 * and sets it on the tapped one. It then notifies the listener and redraws the whole list, so each
 * tap leaves at most one tag selected. Unsettled tags get their own style and ignore taps. Flags
 * are written to the list passed to the constructor, so the caller sees the changes.
 */
package com.pelvalio.classified.adapter3;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean2.ShopGroup;

import java.util.List;

/**
 * 可选择的TAG框架
 *
 */

public class SelectableTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final List<ShopGroup> tags;

    private OnTagSelectedListener selectListener;

    public SelectableTagAdapter(Context context, List<ShopGroup> shopGroups) {
        this.context = context;
        this.tags=shopGroups;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View.inflate is given no parent here, so the root layout params of tag_normal are not
        // resolved against the RecyclerView.
        return new TagViewHolder(View.inflate(context, R.layout.tag_normal, null));
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        TextView tvTag = ((TagViewHolder) holder).tagView;

        ShopGroup currentTag=tags.get(position);

        // There are three looks. Closed tags use green on bg_corners. Otherwise, settled tags use
        // brown on bg_ring and unsettled tags use green3 on bg_solid, which overwrites the
        // brown/ring pair set just before the inner check.
        if (currentTag.isClosed()){
            tvTag.setTextColor(ContextCompat.getColor(context, R.color.green));
            tvTag.setBackgroundResource(R.drawable.bg_corners);
        }else {
            tvTag.setTextColor(ContextCompat.getColor(context, R.color.brown));
            tvTag.setBackgroundResource(R.drawable.bg_ring);
            if (currentTag.isSettled()){
                tvTag.setTextColor(ContextCompat.getColor(context, R.color.brown));
                tvTag.setBackgroundResource(R.drawable.bg_ring);
            }else {
                tvTag.setTextColor(ContextCompat.getColor(context, R.color.green3));
                tvTag.setBackgroundResource(R.drawable.bg_solid);
            }
        }

        tvTag.setText(currentTag.getShopName());

        // A click handler is attached only if a listener was set before binding. Rows bound
        // earlier get one only when they are bound again.
        if (selectListener != null) {
            tvTag.setOnClickListener(view -> {
                if (currentTag.isSettled()){
                    // The holder's position is read at tap time, because the position captured at
                    // bind can be stale. A negative value means the row has left the adapter, so
                    // the tap is dropped.
                    int adapterPosition = holder.getAdapterPosition();
                    if (adapterPosition < 0) return;
                    if (currentTag.isClosed()) {
                        tags.get(adapterPosition).setClosed(false);
                    } else {
                        for (ShopGroup tag : tags) {
                            tag.setClosed(false);
                        }
                        tags.get(adapterPosition).setClosed(true);
                    }
                    // The listener receives the bound tag's closed flag after the toggle, together
                    // with the row position.
                    selectListener.onTagSelected(currentTag.isClosed(), adapterPosition);
                    // A full refresh is needed because selecting one tag may have cleared the flag
                    // on any other row.
                    notifyDataSetChanged();
                }

            });
        }
    }

    public void setSelectListener(OnTagSelectedListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * 选择器监听
     */
    public interface OnTagSelectedListener {
        public void onTagSelected(boolean selected, int selectedTagIndex);
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {

        private TextView tagView;


        TagViewHolder(View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.tv_name);

        }
    }
}
