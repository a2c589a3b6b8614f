/*
 * Presents a bottom sheet with an optional title, a list from a caller-supplied BaseListAdapter,
 * an optional close icon and a bottom button, all configured through the nested Builder. Builder
 * collects the settings, build copies them into a new dialog, and onCreate sets either the custom
 * view or the default layout and wires whichever of the known views that content contains. Tapping
 * a row dismisses the dialog and reports the position to the ItemSelectListener, while the close
 * icon and the bottom button only dismiss.
 */
package com.pelvalio.classified.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseListAdapter;

public class OptionDialog extends Dialog implements AdapterView.OnItemClickListener {
    private BaseListAdapter adapter;
    private String title;
    private ItemSelectListener listener;
    private View customView;
    private boolean showCloseButton, hideBottomButton;
    private int textColor;
    private int backgroundColor;

    /**
     * Each setting is copied once, so a later Builder setter call does not change a dialog that
     * has already been built.
     */
    private OptionDialog(Builder builder) {
        super(builder.context, R.style.Dialog);
        this.adapter = builder.adapter;
        this.title = builder.title;
        this.customView = builder.customView;
        this.showCloseButton = builder.showCloseButton;
        this.hideBottomButton = builder.hideBottomButton;
        this.textColor = builder.textColor;
        this.backgroundColor = builder.backgroundColor;
        this.listener = builder.listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A custom view replaces the default layout entirely and must carry the ids looked up
        // below for those parts to work. The null checks on the close icon, the list and the
        // bottom button let it leave those out.
        if (customView != null) {
            setContentView(customView);
        } else {
            setContentView(R.layout.dialog_delete);
        }
        setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (display.getWidth() * 1.0);
        dialogWindow.setWindowAnimations(R.style.dialog_animation);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        TextView mTitle = findViewById(R.id.title);
        // When title is null the title view keeps the visibility it has in the layout; it is made
        // visible only when a title is given.
        if (title != null) {
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(title);
        }
        ImageView btnClose = findViewById(R.id.imgClose);
        if (btnClose != null) {
            if (this.showCloseButton) {
                btnClose.setVisibility(View.VISIBLE);
            } else {
                btnClose.setVisibility(View.GONE);
            }
            // The listener is attached whether or not the icon is visible; a GONE icon simply
            // receives no taps.
            btnClose.setOnClickListener(new SafeClickListener(v -> dismiss()));
        }

        ListView mListView = findViewById(R.id.mListView);
        if (mListView != null) {
            // Row clicks are routed through SafeItemClickListener to this dialog's onItemClick.
            mListView.setOnItemClickListener(new SafeItemClickListener(this));
            mListView.setAdapter(adapter);
        }
        View button = findViewById(R.id.btnClose);
        if (button != null) {
            if (this.hideBottomButton) {
                button.setVisibility(View.GONE);
            } else {
                button.setVisibility(View.VISIBLE);
            }
        }
        // Zero means no color was set, so the layout's own text color and background stay in
        // place. The button is cast to TextView here, so the view under this id must be a TextView
        // or a subclass of it.
        if (textColor != 0) {
            if (button != null) {
                ((TextView) button).setTextColor(textColor);
            }
        }
        if (backgroundColor != 0) {
            if (button != null) {
                button.setBackgroundColor(backgroundColor);
            }
        }
        if (button != null) {
            button.setOnClickListener(new SafeClickListener(view -> dismiss()));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener a row tap does nothing and the dialog stays open. With one, the
        // dialog is dismissed before onSelect receives the zero-based position.
        if (this.listener != null) {
            this.dismiss();
            this.listener.onSelect(position);
        }
    }

    /**
     * Fluent builder: each setter returns the same Builder, so calls can be chained before build.
     */
    public static class Builder {
        private BaseListAdapter adapter;
        private String title;
        private ItemSelectListener listener;
        private Context context;
        private View customView;
        private boolean showCloseButton, hideBottomButton;
        private double widthRatio;
        private int textColor;
        private int backgroundColor;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Each call creates a new dialog from the current settings, so calling it twice gives two
         * separate dialogs.
         */
        public OptionDialog build() {
            return new OptionDialog(this);
        }

        public Builder setHideBottomButton(boolean hideBottomButton) {
            this.hideBottomButton = hideBottomButton;
            return this;
        }

        public Builder setListener(ItemSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setAdapter(BaseListAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }
    }
}
