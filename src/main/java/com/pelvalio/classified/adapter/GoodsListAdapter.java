/*
 * Binds each CourseBean to an item_course_vertical row whose styling depends on a mode string
 * fixed at construction. The "collect" and "list" modes use a transparent background with a top
 * divider. Every other mode uses a bottom divider, an item background and 15dp side margins.
 * Cover, avatar and text fields are read from the bean, and the count, duration and purchase-time
 * rows are hidden when their value is zero.
 */
package com.pelvalio.classified.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.course.model.CourseBean;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.json.ViewUtils;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 课程列表适配器
 */
public class GoodsListAdapter extends BaseListAdapter<CourseBean> {

    /**
     * Fixed for the adapter's lifetime, so every row takes the same styling branch and a recycled
     * row never has to undo the other branch.
     */
    private final String listMode;

    public GoodsListAdapter(Context context, List<CourseBean> items, String listMode) {
        super(context, items);
        this.listMode = listMode;
    }

    @SuppressLint({"InflateParams", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_course_vertical, null);
        }
        LinearLayout layoutMain = (LinearLayout) ViewUtils.get(convertView, R.id.layout_main);
        ImageView imgCover = (ImageView) ViewUtils.get(convertView, R.id.img_cover);
        CircleImageView imgAvatar = (CircleImageView) ViewUtils.get(convertView, R.id.img_avatar);
        TextView textTitle = (TextView) ViewUtils.get(convertView, R.id.text_title);
        TextView textTeacher = (TextView) ViewUtils.get(convertView, R.id.text_teacher);
        TextView textCount = (TextView) ViewUtils.get(convertView, R.id.text_count);
        TextView textDuration = (TextView) ViewUtils.get(convertView, R.id.text_duration);
        TextView textPrice = (TextView) ViewUtils.get(convertView, R.id.text_price);
        TextView textTime = (TextView) ViewUtils.get(convertView, R.id.text_time);
        View categoryBottomLine = ViewUtils.get(convertView, R.id.item_course_bottom_line);
        View categoryTopLine = ViewUtils.get(convertView, R.id.item_course_top_line);
        CheckBox checkBox = (CheckBox) ViewUtils.get(convertView, R.id.check_box);
        final CourseBean course = items.get(position);
        if ("collect".equals(listMode) || "list".equals(listMode)) {
            layoutMain.setBackgroundResource(R.drawable.bg_button_transparent_selector);
            categoryBottomLine.setVisibility(View.GONE);
            categoryTopLine.setVisibility(View.VISIBLE);
        } else {
            categoryBottomLine.setVisibility(View.VISIBLE);
            categoryTopLine.setVisibility(View.GONE);
            // The cast requires layout_main's parent to be a LinearLayout. The margins are changed
            // on the existing params and set back so the view lays out again.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutMain.getLayoutParams();
            layoutMain.setBackgroundResource(R.drawable.item_background_selector);
            layoutParams.setMargins(ToastUtil.dpToPx(context, 15.0F), 0, ToastUtil.dpToPx(context, 15.0F), 0);
            layoutMain.setLayoutParams(layoutParams);
        }
        // The cover URL is read from getPrice(), the avatar URL from getCreateTimeText() and the
        // title from getStatus().
        String imageUrl = course.getPrice();
        imageLoader.loadCover(imageUrl, imgCover);

        String avatarUrl = course.getCreateTimeText();
        imageLoader.loadAvatar(avatarUrl, imgAvatar);

        String title = course.getStatus();
        textTitle.setText(title);
        textTeacher.setText(course.getTeacher());

        if (course.getCount() != 0) {
            textCount.setText(context.getString(R.string.course_number, course.getCount()));
            textCount.setVisibility(View.VISIBLE);
        } else {
            textCount.setVisibility(View.GONE);
        }

        if (course.getTimestamp() != 0) {
            // The timestamp is divided by 60 before it is formatted into course_duration, so 3600
            // is shown as 60.
            textDuration.setText(context.getString(R.string.course_duration, (course.getTimestamp() / 60)));
            textDuration.setVisibility(View.VISIBLE);
        } else {
            textDuration.setVisibility(View.GONE);
        }

        if (course.getScore() != 0) {
            // Score is treated as hundredths: 1990 becomes 19.9, which is passed as text to
            // formatAmount and appended to the price label. A score of zero shows the fixed text
            // for free instead.
            textPrice.setText(context.getString(R.string.text_price) + StringUtils.formatAmount(String.valueOf(course.getScore() / 100.0)));
        } else {
            textPrice.setText("免费");
        }

        // Zero means there is no purchase time and hides the row; otherwise the value is formatted
        // as a year-month-day date after the purchase-time label.
        if (course.getUpdateTime() != 0) {
            textTime.setText("购买时间：" + TimeUtils.format(course.getUpdateTime(), "yyyy-MM-dd"));
            textTime.setVisibility(View.VISIBLE);
        } else {
            textTime.setVisibility(View.GONE);
        }

        // Checked state and checkbox visibility are set on every bind from two separate flags, so
        // a recycled row does not keep the previous course's selection.
        checkBox.setChecked(course.isChecked());
        if (course.isSelected()) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }

        return convertView;
    }

}
