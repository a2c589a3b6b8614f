/*
 * Shows a list of plain strings in a RecyclerView, one TextView row per entry, with no click
 * handling. The list is kept by reference, so a caller that changes it must notify the adapter
 * itself.
 */
package com.pelvalio.classified.adapter.classified;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;

import java.util.List;

public class StringListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final Context context;
    private final List<String> items;

    public StringListAdapter(Context context, List<String> data) {
        this.context = context;
        this.items = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflated without a parent, so the row root's layout params from XML are not applied.
        return new TextHolder(View.inflate(context, R.layout.item_string, null));
    }

    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates TextHolder instances.
        String ref = items.get(position);
        ((TextHolder) viewHolder).label.setText(ref);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TextHolder extends RecyclerView.ViewHolder
    {
        private TextView label;

        TextHolder(View view) {
            super(view);
            label = view.findViewById(R.id.title);
        }
    }
}
