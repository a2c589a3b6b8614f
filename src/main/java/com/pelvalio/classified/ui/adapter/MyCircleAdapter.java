/*
 * Lists the user's circles with a cover image, a title and a popularity count. Taps are reported
 * to the caller's ResultCallback, and the adapter does not navigate itself. The result carries the
 * tapped row's index with Status.OK, so the caller finds the circle in the same list it passed in.
 */
package com.pelvalio.classified.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.data.ImageLoader;

import java.util.List;

public class MyCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<Circle> circles;
    private ResultCallback callback;
    private ImageLoader imageLoader;

    public MyCircleAdapter(Context context, List<Circle> circles, ResultCallback callback) {
        this.context = context;
        this.circles = circles;
        this.callback = callback;
        this.imageLoader = MyApplication.getImageLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_circle, parent, false);
        return new MyCircleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Circle circle = circles.get(position);
        // An empty cover URL clears the image so a recycled row does not keep the previous cover.
        // A failed load is only printed.
        if (!circle.getCoverImage().isEmpty()) {
            try {
                imageLoader.displayImage(circle.getCoverImage(), ((MyCircleViewHolder) holder).coverImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((MyCircleViewHolder) holder).coverImage.setImageDrawable(null);
        }
        ((MyCircleViewHolder) holder).titleView.setText(circle.getTitle());
        ((MyCircleViewHolder) holder).countView.setText("人气" + circle.getUserCount());
        // position is captured at bind time, so it matches the caller's list only while every
        // change to that list is followed by a notify call.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(new PluginResult(Status.OK, Integer.valueOf(position)));
            }
        });
    }

    @Override
    public int getItemCount() {
        return circles.size();
    }

    class MyCircleViewHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView titleView, countView;

        public MyCircleViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
            titleView = (TextView) itemView.findViewById(R.id.circle_title);
            countView = (TextView) itemView.findViewById(R.id.circle_count);
        }
    }
}
