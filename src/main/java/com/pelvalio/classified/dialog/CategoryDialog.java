/*
 * Shows a bottom sheet that lists categories under a title and reports the tapped one to the
 * caller. The public constructor stores its arguments, takes a SelectionHelper from
 * MyApplication.getMapState() and builds the views at once through initView, while onCreate later
 * sizes the window. A row tap passes the list and position to the helper, refreshes the adapter,
 * hands the helper's returned CategoryData to the callback with Status.OK and closes the dialog.
 */
package com.pelvalio.classified.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.adapter3.CategoryAdapter;
import com.pelvalio.classified.util.SelectionHelper;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;

import java.util.List;

public class CategoryDialog extends Dialog {

    private Context context;
    private SelectionHelper categoryHelper;
    private String title;
    private List<CategoryData> categories;
    private PluginResultCallback callback;

    /**
     * The fields must be assigned before initView runs, because initView reads title, categories
     * and context to fill the views and build the adapter.
     */
    public CategoryDialog(Context ctx, String title, List<CategoryData> categories, PluginResultCallback callback) {
        this(ctx, R.style.Dialog);
        this.callback = callback;
        this.title = title;
        this.categories = categories;
        this.context = ctx;
        this.categoryHelper = MyApplication.getMapState();
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_category);
        setCanceledOnTouchOutside(true);
        TextView category = findViewById(R.id.category);
        TextView btnClose = findViewById(R.id.btnClose);
        ListView mListView = findViewById(R.id.mListView);
        category.setText(title);
        btnClose.setOnClickListener(new SafeClickListener(v -> dismiss()));
        final CategoryAdapter categoryAdapter = new CategoryAdapter(context, categories);
        mListView.setAdapter(categoryAdapter);
        mListView.setOnItemClickListener(new SafeItemClickListener((adapterView, view, position, rowId) -> {
            // The CategoryData returned by the helper, not the adapter's row item, becomes the
            // result data passed to the callback.
            CategoryData parent = categoryHelper.selectCategoryAt(categories, position);
            categoryAdapter.notifyDataSetChanged();
            // The callback is not null-checked, so one must be supplied; it runs before dismiss,
            // while the dialog is still showing.
            callback.onResult(new PluginResult(Status.OK, parent));
            dismiss();
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window mWindow = getWindow();
        // With no window the method returns early and the theme's default size and position stay
        // in place.
        if (mWindow == null) {
            return;
        }
        Display display = mWindow.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Height is 60 percent of the display height, truncated to int: a 2000 px tall display
        // gives 1200 px, and the width spans the screen.
        lp.height = (int) (display.getHeight() * 0.6);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWindow.setWindowAnimations(R.style.dialog_animation);
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setAttributes(lp);
    }

    /**
     * Only applies the theme; the public constructor does the remaining setup.
     */
    private CategoryDialog(Context ctx, int theme) {
        super(ctx, theme);
    }
}
