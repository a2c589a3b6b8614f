/*
 * Places a 50dp bottom panel over the layout whenever the window's visible height drops below the
 * height measured on the first resize. It also records which bound EditText last gained focus, so
 * that a click on the panel can ask for microphone permission and start speech input. bindInput
 * attaches the focus and resize listeners, and must be called before any of this state is set.
 * inputField, inputIndex and enabled are shared with RecordAudioPermissionCallback, which reads
 * them once permission is granted.
 */
package com.pelvalio.classified.widget.common;

import android.Manifest;
import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.json.ViewUtil;

public class InputPanelController {
    /**
     * RecordAudioPermissionCallback reads activity, inputField and inputIndex directly, so these
     * fields stay package-visible.
     */
    Activity activity;
    private boolean enabled;
    EditText inputField;
    int inputIndex;
    /**
     * Counts the resize callbacks handled while enabled; zero marks the first one, which captures
     * the reference height.
     */
    private int layoutCount;
    private LinearLayout panelView;
    private Rect visibleRect;
    /**
     * The visible-frame height taken on the first enabled resize, used as the keyboard-hidden
     * baseline for all later comparisons.
     */
    private int fullHeight;
    public InputPanelController(Activity activity) {
        layoutCount = 0;
        this.activity = activity;
        visibleRect = new Rect();
        enabled = true;
        // The panel view must exist in the activity's layout, because bindInput calls methods on
        // it without a null check.
        panelView = activity.findViewById(R.id.a_input_panel);

    }

    public void bindInput(final CustomLayout panelLayout, EditText inputElement, final boolean enabled, final int index) {
        // The most recently focused bound field decides enabled. A field bound with enabled false
        // still updates inputIndex but leaves inputField on the previous enabled field.
        inputElement.setOnFocusChangeListener((virtualKeyboard, focused) -> {
            if (focused) {
                InputPanelController keyboardController = this;
                keyboardController.enabled = enabled;
                if (enabled) {
                    keyboardController.inputField = (EditText) virtualKeyboard;
                }
                keyboardController.inputIndex = index;
            }
        });
        // Keeps the panel pinned above the soft keyboard while it is shown
        panelLayout.setOnSizeChangedListener((width, hight, oldWidth, oldHeight) -> {
            if (this.enabled) {
                // On the first callback the baseline is captured and the panel is hidden below, so
                // a keyboard already open at that moment is treated as the normal state.
                if (layoutCount == 0) {
                    panelLayout.getWindowVisibleDisplayFrame(visibleRect);
                    fullHeight = visibleRect.height();
                }
                panelLayout.getWindowVisibleDisplayFrame(visibleRect);
                int height = visibleRect.height();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtil.dpToPx(activity, 50F));
                layoutParams.gravity = Gravity.BOTTOM;
                // The margin is the height lost to the keyboard: for example, a full height of
                // 2000 and a visible height of 1200 give a topMargin of 800.
                layoutParams.topMargin = fullHeight - height;
                panelView.setLayoutParams(layoutParams);
                // Later callbacks show the panel only while the visible area is smaller than the
                // baseline; otherwise they zero bottomMargin and hide it.
                if (layoutCount != 0) {
                    if (height < fullHeight) {
                        panelView.setVisibility(View.VISIBLE);
                    } else {
                        layoutParams.bottomMargin = 0;
                        panelView.setLayoutParams(layoutParams);
                        panelView.setVisibility(View.GONE);
                    }
                } else {
                    panelView.setVisibility(View.GONE);
                }
                layoutCount++;
            } else {
                panelView.setVisibility(View.GONE);
            }
        });
        // The click handler casts activity to BaseActivity, so the controller requires that
        // subclass; each call re-registers the same handler.
        panelView.setOnClickListener(new SafeClickListener(view -> ((BaseActivity) activity).requestPermissionsThen(new String[]{Manifest.permission.RECORD_AUDIO}, new RecordAudioPermissionCallback(this))));
    }
}
