/*
 * Binds each Video to a list row, showing its cover image and its duration as minutes and seconds.
 * Row views are inflated once and reused through convertView, while the child views are looked up
 * again on every call.
 */
package com.pelvalio.classified.feature.video.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.ui.widget.common.SquareImageView;
import com.pelvalio.videoplayer.Video;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class VideoAdapter extends BaseListAdapter<Video> {

    public VideoAdapter(Context context, List<Video> items) {
        super(context, items);
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_video, null);
        }

        SquareImageView coverImageView = (SquareImageView) ViewUtils.findView(convertView, R.id.iv_video_cover);
        TextView durationText = (TextView) ViewUtils.findView(convertView, R.id.tv_video_duration);

        Video video = items.get(position);

        // Date(long) reads getDuration as milliseconds: 125000 gives 02:05. The pattern has no
        // hour field, so 3725000 also prints 02:05.
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        // the duration is a length of time, not a local clock time
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        durationText.setText(formatter.format(new Date(video.getDuration())));
        appConfig.loadImage(context, video.getPath(), coverImageView);
        return convertView;
    }

}
