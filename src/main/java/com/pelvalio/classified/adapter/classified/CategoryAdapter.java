/*
 * Shows category titles in a RecyclerView and keeps one category marked as selected. Each row
 * reads the selected flag stored on its CategoryData and draws the title larger and white when
 * set. A tap clears every flag, sets the tapped one, redraws all rows and reports the tapped
 * position to the optional listener. The selection lives on the shared list items rather than in
 * the adapter, so any caller holding the same list sees the change.
 */
package com.pelvalio.classified.adapter.classified;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.model.classified.CategoryItem;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.widget.common.IntValueListener;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder>
{
    /**
     * Held by reference from the constructor; getItemCount and binding read this same list, so
     * callers must not replace or shrink it without notifying the adapter.
     */
    private List<CategoryItem> categories;
    private Context context;
    private IntValueListener selectListener;

    public CategoryAdapter(List<CategoryItem> data, Context context) {
        this.categories = data;
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(CategoryHolder holder, final int position) {
        CategoryData category = categories.get(position).getCategory();
        holder.title.setText(category.getTitle());

        if (category.isSelected()) {
            holder.title.setTextSize(17);
            holder.title.setTextColor(Color.WHITE);
        } else {
            holder.title.setTextSize(15);
            holder.title.setTextColor(Color.parseColor("#FF80D1B3"));
        }

        // Clearing every flag before setting the tapped one means that after any tap exactly one
        // category is selected, even if several were flagged before.
        holder.itemView.setOnClickListener(v -> {
            for (int i = 0; i < categories.size(); i++) {
                categories.get(i).getCategory().setSelected(false);
            }
            categories.get(position).getCategory().setSelected(true);
            // A full refresh is needed because the previously selected row must also restyle, and
            // its position is not tracked; it also rebinds each row so its click handler captures
            // the current position.
            notifyDataSetChanged();

            // The listener stays null until setSelectListener is called, and taps then only change
            // the selection.
            if (selectListener != null) {
                selectListener.onValueChanged(position);
            }
        });
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        CategoryHolder holder = new CategoryHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setSelectListener(IntValueListener listener) {
        this.selectListener = listener;
    }

    /**
     * Caches the title view once per row, so binding does not search the row's views each time.
     */
    class CategoryHolder extends RecyclerView.ViewHolder
    {
        TextView title;

        CategoryHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.text_title);
        }
    }
}
