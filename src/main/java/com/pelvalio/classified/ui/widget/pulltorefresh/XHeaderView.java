/*
 * Pull-to-refresh header whose shown height is set from outside. An inflated container, added at
 * height 0, holds an arrow, a hint text and a frame-animated progress image. setVisibleHeight
 * resizes that container, and bottom gravity keeps its content pinned to the bottom edge as it
 * grows. setState swaps the arrow for the spinner and rotates the arrow between NORMAL and READY,
 * comparing with the stored previous state. CustomScrollView drives it, reading getVisibleHeight
 * to add each drag delta and to animate the collapse.
 */
package com.pelvalio.classified.ui.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;

public class XHeaderView extends LinearLayout {
    private LinearLayout headerContainer;
    private ImageView arrowImage;
    /**
     * progressBar and progressAnimation belong to this header instance.
     */
    private ImageView progressBar;
    private TextView hintText;

    private Animation rotateUp, rotateDown;

    private final int rotateDuration = 180;

    private int state = 0;

    private boolean pending;

    public XHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public XHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Height 0, so the header is hidden until a pull gives it a visible height.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        headerContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.vw_header, null);
        addView(headerContainer, lp);
        setGravity(Gravity.BOTTOM);

        // Lookups on this view find the container's children because the container was added just
        // above.
        arrowImage = (ImageView) findViewById(R.id.header_arrow);
        hintText = (TextView) findViewById(R.id.header_hint_text);

        progressBar = (ImageView) findViewById(R.id.header_progressbar);

        rotateUp = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(rotateDuration);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(rotateDuration);
        rotateDown.setFillAfter(true);
    }

    public void setState(int state) {
        // pending starts false and is assigned only in this branch, so calls reach the update
        // below, including repeats of the current state.
        if (state == this.state && pending) {
            pending = true;
        } else {
            // Refreshing replaces the arrow with the spinner; every other state shows the arrow
            // and stops the spinner.
            if (state == STATE_REFRESHING) {
                arrowImage.clearAnimation();
                arrowImage.setVisibility(INVISIBLE);
                progressBar.setVisibility(VISIBLE);
                startProgressAnimation();
            } else {
                arrowImage.setVisibility(VISIBLE);
                progressBar.setVisibility(INVISIBLE);
                stopProgressAnimation();
            }
            switch (state) {
                case STATE_NORMAL:
                    // Falling back from READY turns the arrow from -180 back to 0 degrees.
                    if (this.state == STATE_READY) {
                        arrowImage.startAnimation(rotateDown);
                        startProgressAnimation();
                    }
                    if (this.state == STATE_REFRESHING) {
                        arrowImage.clearAnimation();
                        stopProgressAnimation();
                    }
                    hintText.setText(R.string.header_hint_refresh_normal);
                    break;
                case STATE_READY:
                    // The arrow flips only on entering READY, so repeated READY calls while
                    // dragging past the threshold don't restart the rotation.
                    if (this.state != STATE_READY) {
                        arrowImage.clearAnimation();
                        arrowImage.startAnimation(rotateUp);
                        hintText.setText(R.string.header_hint_refresh_ready);
                    }
                    break;
                case STATE_REFRESHING:
                    hintText.setText(R.string.header_hint_refresh_loading);
                    break;
                default:

            }
            // Stored last, so the cases above compare against the previous state.
            this.state = state;
        }
    }

    public void setVisibleHeight(int height) {
        int realHeight = height;
        // Negative heights clamp to 0, e.g. a drag that would give -20 collapses the header fully.
        if (realHeight < 0)
            realHeight = 0;
        LayoutParams lp = (LayoutParams) headerContainer
                .getLayoutParams();
        lp.height = realHeight;
        headerContainer.setLayoutParams(lp);
    }

    public int getVisibleHeight() {
        // Returns the laid-out height, which follows setVisibleHeight only after the next layout
        // pass; CustomScrollView adds each drag delta to this value.
        return headerContainer.getHeight();
    }


    private AnimationDrawable progressAnimation;

    private void startProgressAnimation() {
        if (null != progressBar) {
            // Requires the progress image's drawable to be an AnimationDrawable; it is read again
            // on every start.
            progressAnimation = (AnimationDrawable) progressBar.getDrawable();
            progressAnimation.start();
        }
    }
    private void stopProgressAnimation() {
        if (null != progressBar && null != progressAnimation && progressAnimation.isRunning()) {
            progressAnimation.stop();
        }
    }
    /**
     * setState compares against these; any other value shows the arrow and leaves the hint text
     * unchanged.
     */
    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;
}
