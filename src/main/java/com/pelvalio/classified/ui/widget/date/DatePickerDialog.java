package com.pelvalio.classified.ui.widget.date;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Bottom date (and optionally time) picker between a start and an end date ("yyyy-MM-dd" or
 * "yyyy-MM-dd HH:mm"). Confirm reports the choice as "yyyy-MM-dd", or "yyyy-MM-dd HH:mm" when the
 * time columns are shown.
 */
public class DatePickerDialog extends Dialog {
    private final OnDateSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final Calendar selected = Calendar.getInstance();
    private final TextView titleView;
    private final DatePickerView yearView, monthView, dayView, hourView, minuteView;
    private boolean showTime = true;

    public DatePickerDialog(Activity activity, OnDateSelectListener listener, String startDate, String endDate) {
        super(activity, R.style.BottomDialog);
        this.listener = listener;
        start = parse(startDate);
        end = parse(endDate);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(activity);
        int padding = dp(activity, 14);
        TextView cancel = barText(activity, "取消", padding);
        titleView = barText(activity, "", padding);
        titleView.setGravity(Gravity.CENTER);
        TextView confirm = barText(activity, "确定", padding);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm);
        root.addView(bar);

        LinearLayout columns = new LinearLayout(activity);
        yearView = column(activity, columns);
        monthView = column(activity, columns);
        dayView = column(activity, columns);
        hourView = column(activity, columns);
        minuteView = column(activity, columns);
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(activity, 180)));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            dismiss();
            if (this.listener != null) {
                this.listener.onDateSelected(format(selected, showTime));
            }
        });
        yearView.setOnSelectListener(text -> {
            int day = selected.get(Calendar.DAY_OF_MONTH);
            selected.set(Calendar.DAY_OF_MONTH, 1);
            selected.set(Calendar.YEAR, Integer.parseInt(text));
            selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
            refreshColumns();
        });
        monthView.setOnSelectListener(text -> {
            selected.set(Calendar.DAY_OF_MONTH, 1);
            selected.set(Calendar.MONTH, Integer.parseInt(text) - 1);
            refreshColumns();
        });
        dayView.setOnSelectListener(text -> {
            selected.set(Calendar.DAY_OF_MONTH, Integer.parseInt(text));
            refreshColumns();
        });
        hourView.setOnSelectListener(text -> {
            selected.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text));
            refreshColumns();
        });
        minuteView.setOnSelectListener(text -> selected.set(Calendar.MINUTE, Integer.parseInt(text)));
    }

    private static TextView barText(Activity activity, String text, int padding) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextSize(16);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    private static DatePickerView column(Activity activity, LinearLayout parent) {
        DatePickerView view = new DatePickerView(activity, null);
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return view;
    }

    private static int dp(Activity activity, int value) {
        return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Opens on the given date (same formats as the range), kept inside the range. */
    public void show(String time) {
        Calendar current = time == null || time.isEmpty() ? Calendar.getInstance() : parse(time);
        selected.setTimeInMillis(current.getTimeInMillis());
        refreshColumns();
        show();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
        hourView.setVisibility(showTime ? View.VISIBLE : View.GONE);
        minuteView.setVisibility(showTime ? View.VISIBLE : View.GONE);
    }

    public void setShowDay(boolean showDay) {
        dayView.setVisibility(showDay ? View.VISIBLE : View.GONE);
    }

    public void setLoop(boolean loop) {
        yearView.setIsLoop(loop);
        monthView.setIsLoop(loop);
        dayView.setIsLoop(loop);
        hourView.setIsLoop(loop);
        minuteView.setIsLoop(loop);
    }

    public void setShowAnim(boolean showAnim) {
        if (getWindow() != null) {
            getWindow().setWindowAnimations(showAnim ? R.style.dialog_animation : 0);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /** Clamps the choice into the range and fills each column with the values it allows. */
    private void refreshColumns() {
        if (selected.before(start)) {
            selected.setTimeInMillis(start.getTimeInMillis());
        }
        if (selected.after(end)) {
            selected.setTimeInMillis(end.getTimeInMillis());
        }
        int year = selected.get(Calendar.YEAR);
        int month = selected.get(Calendar.MONTH) + 1;
        int day = selected.get(Calendar.DAY_OF_MONTH);
        int hour = selected.get(Calendar.HOUR_OF_DAY);
        boolean startYear = year == start.get(Calendar.YEAR);
        boolean endYear = year == end.get(Calendar.YEAR);
        boolean startMonth = startYear && month == start.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && month == end.get(Calendar.MONTH) + 1;
        boolean startDay = startMonth && day == start.get(Calendar.DAY_OF_MONTH);
        boolean endDay = endMonth && day == end.get(Calendar.DAY_OF_MONTH);
        boolean startHour = startDay && hour == start.get(Calendar.HOUR_OF_DAY);
        boolean endHour = endDay && hour == end.get(Calendar.HOUR_OF_DAY);

        fill(yearView, start.get(Calendar.YEAR), end.get(Calendar.YEAR), year, "%d");
        fill(monthView, startYear ? start.get(Calendar.MONTH) + 1 : 1, endYear ? end.get(Calendar.MONTH) + 1 : 12, month, "%02d");
        fill(dayView, startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH), day, "%02d");
        fill(hourView, startDay ? start.get(Calendar.HOUR_OF_DAY) : 0, endDay ? end.get(Calendar.HOUR_OF_DAY) : 23, hour, "%02d");
        fill(minuteView, startHour ? start.get(Calendar.MINUTE) : 0, endHour ? end.get(Calendar.MINUTE) : 59,
                selected.get(Calendar.MINUTE), "%02d");
    }

    private static void fill(DatePickerView view, int from, int to, int current, String pattern) {
        List<String> values = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            values.add(String.format(Locale.CHINA, pattern, i));
        }
        view.setData(values);
        view.setSelected(String.format(Locale.CHINA, pattern, Math.max(from, Math.min(to, current))));
        view.setCanScroll(values.size() > 1);
    }

    /** Reads "yyyy-MM-dd" with an optional " HH:mm"; the seconds are zero. */
    private static Calendar parse(String text) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        String[] parts = text.trim().split("[- :]");
        calendar.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]),
                parts.length > 3 ? Integer.parseInt(parts[3]) : 0, parts.length > 4 ? Integer.parseInt(parts[4]) : 0);
        return calendar;
    }

    private static String format(Calendar calendar, boolean withTime) {
        String date = String.format(Locale.CHINA, "%d-%02d-%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        return withTime ? date + String.format(Locale.CHINA, " %02d:%02d",
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE)) : date;
    }

    public interface OnDateSelectListener {
        void onDateSelected(String time);
    }
}
