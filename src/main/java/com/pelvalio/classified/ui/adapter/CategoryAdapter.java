/*
 * Shows category icons in a RecyclerView. Each row inflates a fixed layout and loads the drawable
 * whose resource name equals the category title. A click reports that category's id to the
 * callback as a PluginResult with Status.OK. The list is held by reference, so the caller must
 * notify the adapter after changing it.
 */
package com.pelvalio.classified.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {


    private Context context;
    private List<CategoryData> categories;
    private PluginResultCallback listener;

    public CategoryAdapter(Context context, List<CategoryData> categories, PluginResultCallback listener) {
        this.context = context;
        this.categories = categories;
        this.listener = listener;
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView.
        View v = LayoutInflater.from(context).inflate(2131427562, parent, false);
        return new CategoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // The category title is the name of its drawable resource.
        int id = context.getResources().getIdentifier(categories.get(position).getTitle(), "drawable", context.getPackageName());
        // getIdentifier returns 0 when no drawable has the title as its name.
        holder.icon.setImageResource(id);
        // The click uses the position captured when the row was bound, so the list must be rebound
        // after items move or are removed before that position is correct again.
        holder.icon.setOnClickListener(new SafeClickListener(v -> {
            listener.onResult(new PluginResult(Status.OK, categories.get(position).getId()));
        }));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        /**
         * The only view the holder keeps; the row shows nothing besides this icon.
         */
        CircleImageView icon;

        CategoryViewHolder(View v) {
            super(v);

            icon = (CircleImageView) v.findViewById(R.id.item_iv);
        }
    }
}
