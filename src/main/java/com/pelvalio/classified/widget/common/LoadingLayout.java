/*
 * Overlay that switches between loading, empty and error states by changing the visibility of
 * child views inflated once in initView. The constructor reads the empty text, empty image and
 * swipe-refresh flag from XML before initView, which falls back to default resources when they are
 * absent. Retries go to one OnRetryListener, fired by the retry button or a pull to refresh. Each
 * state method sets the visibility of several children, so the last one called decides what shows.
 */
package com.pelvalio.classified.widget.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeClickListener;

/**
 * @description 加载状态LoadingLayout
 */
public class LoadingLayout extends RelativeLayout {
    public RelativeLayout rl_null_layout;
    public ImageView iv_loading, iv_back, load_null_image, load_error_image;
    public TextView load_null_text, load_null_sub_text;
    public Button bt_retry;
    public AnimationDrawable loadingAnimation;

    private String nullText;
    private SwipeRefreshLayout swipe_refresh;
    private int load_null_imageResId;
    private boolean swipe_refresh_enable;
    public OnRetryListener retryListener;

    /**
     * Kept because the back arrow casts it to Activity and finishes it, so this view must be
     * created with an Activity context.
     */
    private Context context;

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingLayout);
        this.nullText = typedArray.getString(R.styleable.LoadingLayout_load_null_text);
        this.load_null_imageResId = typedArray.getResourceId(R.styleable.LoadingLayout_load_null_image, 0);
        // Pull to refresh stays disabled unless swipe_refresh_enable is true in XML.
        this.swipe_refresh_enable = typedArray.getBoolean(R.styleable.LoadingLayout_swipe_refresh_enable, false);
        typedArray.recycle();

        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(2131427788, this, true);
        iv_loading = findViewById(R.id.iv_loading);
        iv_back = findViewById(R.id.iv_back);
        load_null_image = findViewById(R.id.load_null_image);
        load_error_image = findViewById(R.id.load_error_image);
        load_null_text = findViewById(R.id.load_null_text);
        load_null_sub_text = findViewById(R.id.load_null_sub_text);
        Button button = findViewById(2131230858);

        bt_retry = findViewById(R.id.bt_retry);
        rl_null_layout = findViewById(R.id.rl_null_layout);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        // The iv_loading image must be an AnimationDrawable for this cast; showLoading starts it
        // and hideLoading stops it.
        loadingAnimation = (AnimationDrawable) iv_loading.getDrawable();

        // The retry button does not show the spinner itself: showNullRetry hides the empty and
        // error views and calls the listener, leaving the next state to it.
        bt_retry.setOnClickListener(new SafeClickListener(view -> {
            showNullRetry();
        }));
        iv_back.setOnClickListener(new SafeClickListener(view -> {
            ((Activity) context).finish();
        }));

        // An id of 0 means no load_null_image was given, so a default image is used; a null
        // nullText likewise selects a default string.
        if (load_null_imageResId == 0) {
            load_null_image.setImageResource(2131165742);
        } else {
            load_null_image.setImageResource(load_null_imageResId);
        }
        if (nullText == null) {
            load_null_text.setText(2131624205);
        } else {
            load_null_text.setText(nullText);
        }

        swipe_refresh.setColorSchemeResources(2131034229);
        if (swipe_refresh_enable) {
            swipe_refresh.setEnabled(true);
            swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull to refresh calls onRetry 500 ms later, on a Handler bound to the
                    // looper of the thread that built this view.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryListener.onRetry();
                        }
                    }, 500);
                }
            });
        } else {
            swipe_refresh.setEnabled(false);
        }
    }

    /**
     * Hides only the spinner and the refresh indicator; the overlay stays visible until
     * showContent or hideNullLayout hides it.
     */
    public void hideLoading() {
        iv_loading.setVisibility(View.INVISIBLE);
        swipe_refresh.setRefreshing(false);
        loadingAnimation.stop();
    }

    /**
     * Error state: the refresh container, empty image and empty text are hidden, while the error
     * image, sub text, retry button and overlay are shown.
     */
    public void showError() {
        hideLoading();
        swipe_refresh.setVisibility(View.INVISIBLE);
        load_null_image.setVisibility(View.INVISIBLE);
        load_null_text.setVisibility(View.INVISIBLE);

        load_error_image.setVisibility(View.VISIBLE);
        load_null_sub_text.setVisibility(View.VISIBLE);
        bt_retry.setVisibility(View.VISIBLE);
        rl_null_layout.setVisibility(View.VISIBLE);
    }

    public void hideNullLayout() {
        rl_null_layout.setVisibility(View.INVISIBLE);
    }

    /**
     * Unlike showLoading, this neither makes the overlay visible nor starts the animation.
     */
    public void showNullRetry() {
        swipe_refresh.setVisibility(View.INVISIBLE);
        load_null_image.setVisibility(View.INVISIBLE);
        load_null_text.setVisibility(View.INVISIBLE);
        load_null_sub_text.setVisibility(View.INVISIBLE);
        load_error_image.setVisibility(View.INVISIBLE);
        bt_retry.setVisibility(View.INVISIBLE);

        if (retryListener != null) {
            retryListener.onRetry();
        }
    }


    public void setIv_backVisible(int visibility) {
        iv_back.setVisibility(visibility);
    }

    public void setLoadNullImage(int resource) {
        load_null_image.setImageResource(resource);
    }

    public void setLoadNullText(int resource) {
        load_null_text.setText(resource);
    }

    public void setLoadNullText(String text) {
        load_null_text.setText(text);
    }

    public interface OnRetryListener {
        void onRetry();
    }

    /**
     * Sets the OnRetryListener used by both the retry button and pull to refresh; only one is
     * kept.
     */
    public void setOnRefreshListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * The empty state shows swipe_refresh, so a pull can retry from here when enabled; bt_retry is
     * not touched, so it keeps whatever visibility the last state left.
     */
    public void showNullView() {
        hideLoading();
        swipe_refresh.setVisibility(VISIBLE);
        load_null_image.setVisibility(VISIBLE);
        load_null_text.setVisibility(VISIBLE);

        load_null_sub_text.setVisibility(View.INVISIBLE);
        load_error_image.setVisibility(View.INVISIBLE);

        rl_null_layout.setVisibility(VISIBLE);
    }

    /**
     * Loading hides the refresh container, the error and empty images, the sub text and the retry
     * button, shows the spinner and the overlay, then starts the animation.
     */
    public void showLoading() {
        swipe_refresh.setVisibility(View.INVISIBLE);
        load_error_image.setVisibility(View.INVISIBLE);
        load_null_image.setVisibility(View.INVISIBLE);
        bt_retry.setVisibility(View.INVISIBLE);
        iv_loading.setVisibility(VISIBLE);
        rl_null_layout.setVisibility(VISIBLE);
        load_null_sub_text.setVisibility(View.INVISIBLE);

        loadingAnimation.start();
    }

    // The screens reach the states above under these names too.

    /** Shows the content: the loading and empty layer is hidden. */
    public void showContent() {
        hideLoading();
        hideNullLayout();
    }

    /**
     * Aliases: stopLoading only hides the spinner and leaves the overlay as it is, unlike
     * showContent, and showEmpty does exactly what showNullView does.
     */
    public void stopLoading() {
        hideLoading();
    }

    public void showEmpty() {
        showNullView();
    }
}
