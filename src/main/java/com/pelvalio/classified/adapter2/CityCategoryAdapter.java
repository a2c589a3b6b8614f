/*
 * Shows a list that mixes City and CategoryData entries as single-title rows in a RecyclerView,
 * and reports taps by adapter position. onCreateViewHolder inflates item_city into an ItemHolder.
 * onBindViewHolder sets the title from whichever of the two types the entry is. The row's click
 * listener then passes a PluginResult with Status.OK and the position to the callback given at
 * construction. The list is held by reference, so its size and contents at bind time decide what
 * is shown.
 */
package com.pelvalio.classified.adapter2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

import java.util.List;

public class CityCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private Context            context;
    private List<?>            items;
    private PluginResultCallback listener;
    
    public CityCategoryAdapter(Context context, List<?> items, PluginResultCallback listener)
    {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // There is a single view type, so viewType is ignored. The row is inflated with no parent.
        return new ItemHolder(View.inflate(context, R.layout.item_city, null));
    }
    
    @SuppressLint("ResourceType")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder,
                                 @SuppressLint("RecyclerView") int position)
    {
        ItemHolder holder = (ItemHolder) viewHolder;
        TextView titleView = holder.titleView;
        LinearLayout layoutView = holder.layoutView;
        // An entry of any other type sets no title, so a recycled holder keeps the text it last
        // showed.
        if (items.get(position) instanceof City)
        {
            titleView.setText(((City) items.get(position)).getCityName());
        }
        else if (items.get(position) instanceof CategoryData)
        {
            titleView.setText(((CategoryData) items.get(position)).getTitle());
        }
        
        // The position is captured at bind time. Each bind replaces the previous listener with a
        // new SafeClickListener, so a tap reports this row's index.
        layoutView.setOnClickListener(new SafeClickListener(v -> listener.onResult(new PluginResult(Status.OK, position))));
    }
    
    @Override
    public int getItemCount()
    {
        return items.size();
    }
    
    /**
     * 类简述：ItemHolder
     * 类描述：用于绑定控件
     */
    class ItemHolder extends RecyclerView.ViewHolder
    {
        private TextView    titleView;
        private LinearLayout layoutView;
        
        ItemHolder(View itemView)
        {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            layoutView = itemView.findViewById(R.id.ll_title);
        }
    }
}
