/*
 * Wraps a DatePickerDialog and passes its show and setter calls straight through. It splits the
 * time string the dialog reports into year, month and day for the listener.
 */
package com.pelvalio.classified.widget.date;

import android.app.Activity;

import com.pelvalio.classified.ui.widget.date.DatePickerDialog;

/**
 * Date picker that reports year, month and day separately; a DatePickerDialog underneath.
 */
public class DatePicker {
    private final DatePickerDialog dialog;

    public DatePicker(Activity activity, final DateSelectListener listener, String startDate, String endDate) {
        dialog = new DatePickerDialog(activity, time -> {
            // Splits on a hyphen or a space, so a value shaped yyyy-MM-dd HH:mm gives four parts.
            // Only the first three go to the listener.
            String[] parts = time.split("[- ]");
            listener.onDateSelected(parts[0], parts[1], parts[2]);
        }, startDate, endDate);
    }

    public void show(String time) {
        dialog.show(time);
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void showSpecificTime(boolean show) {
        dialog.setShowTime(show);
    }

    public void setIsLoop(boolean loop) {
        dialog.setLoop(loop);
    }

    public void setCancelOutside(boolean cancelOutside) {
        dialog.setCancelable(cancelOutside);
    }

    public void setShowDay(boolean showDay) {
        dialog.setShowDay(showDay);
    }

    public interface DateSelectListener {
        void onDateSelected(String year, String month, String day);
    }
}
