/*
 * Shows circles in a RecyclerView, one row each with a cover image, a title and a popularity and
 * heat line, and opens the circle's homepage when a row is tapped. The constructor stores the
 * given list itself rather than a copy, so the caller must call the adapter's notify methods after
 * changing that list. All images go through the application-wide image loader, which is fetched
 * once at construction.
 */
package com.pelvalio.classified.ui.adapter;

import android.app.Activity;
import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.data.ImageLoader;
import com.pelvalio.classified.ui.activity.circle.CircleHomepageActivity;

import java.util.List;

public class AllSquareCircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Circle> circles;
    private ImageLoader imageLoader;

    public AllSquareCircleAdapter(Context context, List<Circle> circles) {
        this.context = context;
        this.circles = circles;
        this.imageLoader = MyApplication.getImageLoader();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_square_circle, parent, false);
        return new SquareCircleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Circle circle = circles.get(position);
        // An empty cover URL clears the image instead of loading one, so a recycled row does not
        // keep showing the previous circle's cover.
        if (!circle.getCoverImage().isEmpty()) {
            // A failed load is only printed, so the title and detail text below are still bound.
            try {
                imageLoader.displayImage(circle.getCoverImage(), ((SquareCircleViewHolder) holder).coverImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ((SquareCircleViewHolder) holder).coverImage.setImageDrawable(null);
        }
        ((SquareCircleViewHolder) holder).titleView.setText(circle.getTitle());
        ((SquareCircleViewHolder) holder).detailView.setText(circle.getUserCount() + "人气" + "  " + circle.getHeat() + "热度");
        ((SquareCircleViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast to Activity means the adapter must be built with an Activity context;
                // the circle id goes along under the key group_id.
                ActivityNavigator.startActivity((Activity) context, CircleHomepageActivity.class, "group_id", circle.getId());
            }
        });
    }


    @Override
    public int getItemCount() {
        return circles.size();
    }


    /**
     * Looks up the row's three views once, when the holder is created, so binding does not search
     * the layout again.
     */
    class SquareCircleViewHolder extends RecyclerView.ViewHolder {

        ImageView coverImage;
        TextView titleView;
        TextView detailView;

        public SquareCircleViewHolder(View itemView) {
            super(itemView);
            coverImage = (ImageView) itemView.findViewById(R.id.cover_image);
            titleView = (TextView) itemView.findViewById(R.id.circle_title);
            detailView = (TextView) itemView.findViewById(R.id.circle_detail);
        }
    }

}
