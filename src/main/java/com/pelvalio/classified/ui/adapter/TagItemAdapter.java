/*
 * Shows tags the user can select. Selected tags get a green background with white text, and the
 * others a black background with the title color. Selection is stored in each KeyValueBean's state
 * flag. A toggle rebinds all rows and reports the bean to the callback. selectedTags is never
 * changed here; it is only read to cap the selection.
 */
package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ToastUtil;

import java.util.List;

public class TagItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<KeyValueBean> tags;
    private ResultCallback callback;
    private List<KeyValueBean> selectedTags;

    public TagItemAdapter(Context context, List<KeyValueBean> tags, ResultCallback callback, List<KeyValueBean> selectedTags) {
        this.context = context;
        this.tags = tags;
        this.callback = callback;
        this.selectedTags = selectedTags;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the item's root view are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.item_tag_item, null);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final KeyValueBean item = tags.get(position);
        String value = item.getValue();
        // This value is captured at bind time and later used by the click handler to decide the
        // new state.
        final boolean selected = item.isState();
        if (selected) {
            ((TagViewHolder) holder).tagText.setBackgroundResource(R.drawable.tag_green_bg);
            ((TagViewHolder) holder).tagText.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            ((TagViewHolder) holder).tagText.setBackgroundResource(R.drawable.tag_black_bg);
            ((TagViewHolder) holder).tagText.setTextColor(ContextCompat.getColor(context, R.color.titleColor));
        }
        ((TagViewHolder) holder).tagText.setText(value);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When three or more tags are already selected, an unselected tag cannot be
                // selected and a toast appears instead. Selected tags can still be deselected.
                if (selectedTags.size() > 2 && !item.isState()) {
                    if (!item.isState()) {
                        ToastUtil.show(context, "最多选择三个标签！", 1500L);
                    }
                } else {
                    // This flips the state captured at bind time. notifyDataSetChanged rebinds
                    // every row, which refreshes that captured value before the next tap.
                    item.setState(!selected);
                    TagItemAdapter.this.notifyDataSetChanged();
                    // The callback receives the bean itself, with its new state already set.
                    callback.onResult(new PluginResult(Status.OK, item));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }


    /**
     * This only swaps the list reference, so the caller must call a notify method for the rows to
     * change.
     */
    public void setTags(List<KeyValueBean> tags) {
        this.tags = tags;
    }

    class TagViewHolder extends RecyclerView.ViewHolder {
        TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagText = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }
}
