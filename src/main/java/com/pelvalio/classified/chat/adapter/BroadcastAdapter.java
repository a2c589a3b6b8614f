/*
 * Fills broadcast list rows with a time, an optional title, the content, a link marker and a
 * rounded cover image. Each getView call resets every child's text or visibility from the
 * Broadcast at that position, so recycled rows never show stale data. The cover height is worked
 * out from the screen width on every bind, and the image URL has a size suffix added before it is
 * loaded.
 */
package com.pelvalio.classified.chat.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;
import com.pelvalio.classified.moudle.message.bean.Broadcast;

import java.util.List;

public class BroadcastAdapter extends BaseListAdapter<Broadcast> {
    public BroadcastAdapter(Context context, List<Broadcast> items) {
        super(context, items);
        // Sets the adapter's inflater from the given context, overwriting whatever value it had
        // before.
        this.inflater = LayoutInflater.from(context);
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Broadcast broadcast = items.get(position);
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.item_broadcast, null);
        }

        TextView tvTime = (TextView) ViewUtils.findView(convertView, R.id.tv_time);
        TextView tvTitle = (TextView) ViewUtils.findView(convertView, R.id.tv_title);
        TextView tvContent = (TextView) ViewUtils.findView(convertView, R.id.tv_content);
        ImageView ivCover = (ImageView) ViewUtils.findView(convertView, R.id.iv_cover);
        LinearLayout llLink = (LinearLayout) ViewUtils.findView(convertView, R.id.ll_link);

        // The title's visibility follows the title. An empty or missing title
        // hides the title.
        if (broadcast.getTitle() == null || broadcast.getTitle().isEmpty()) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(broadcast.getTitle());
            tvTitle.setVisibility(View.VISIBLE);
        }
        tvContent.setText(broadcast.getContent());
        // The time is shown with the "yyyy-MM-dd HH:mm" pattern through TimeUtils.
        tvTime.setText(TimeUtils.formatDate(broadcast.getTime(), "yyyy-MM-dd HH:mm"));
        // The link row is shown only for a non-null, non-empty URL, and it is hidden otherwise so
        // that a recycled row does not keep it.
        if (broadcast.getUrl() != null && !broadcast.getUrl().isEmpty()) {
            llLink.setVisibility(View.VISIBLE);
        } else {
            llLink.setVisibility(View.GONE);
        }

        // cover keeps a 24:11 ratio of the screen width minus 30dp
        ViewGroup.LayoutParams lp = ivCover.getLayoutParams();
        // The context must be an Activity, or the cast throws. Multiplying before dividing keeps
        // integer precision. For example, with a 1080 px screen and 30 dp equal to 90 px, the
        // height is 990 * 11 / 24 = 10890 / 24, which is 453 px after truncation.
        lp.height = (ToastUtil.getScreenWidth((Activity) context) - ToastUtil.dp2px(context, 30)) * 11/ 24;
        ivCover.setLayoutParams(lp);
        // The "_600_275" suffix is added to the image file name through ImageUtils, with corner
        // value 5 and default_image as the fallback drawable.
        imageLoader.loadRoundedImage(context, ImageUtils.addSuffixToFileName(broadcast.getImg(), "_600_275"), ivCover, 5, false
                        , false, true, true, R.drawable.default_image);

        return convertView;
    }
}
