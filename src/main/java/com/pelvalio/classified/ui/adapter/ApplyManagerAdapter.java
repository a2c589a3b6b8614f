/*
 * Agreeing and refusing are sent by CircleApplyAdapter; this subclass only takes over its handled
 * hook, so every application the server accepts is reported to the single OnApplyActionListener.
 */
package com.pelvalio.classified.ui.adapter;

import android.content.Context;

import com.pelvalio.classified.bean.circle.Circle;

import java.util.List;

/**
 * Applications to join a circle, handled as in CircleApplyAdapter; each handled one is reported as
 * onAction.
 */
public class ApplyManagerAdapter extends CircleApplyAdapter {

    private OnApplyActionListener actionListener;

    public ApplyManagerAdapter(Context context, List<Circle> applicants, int type) {
        super(context, applicants, type);
    }

    public void OnEditItemClickListener(OnApplyActionListener listener) {
        this.actionListener = listener;
    }

    public void updateData(List<Circle> applicants) {
        setData(applicants);
    }

    /**
     * Runs after the row is removed, in place of the parent's call to OnHandleListener, so a
     * listener set through the parent's overload is never told.
     */
    @Override
    void handled() {
        if (actionListener != null) {
            actionListener.onAction();
        }
    }

    public interface OnApplyActionListener {
        void onAction();
    }
}
