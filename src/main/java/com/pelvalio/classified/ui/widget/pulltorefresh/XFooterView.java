/*
 * Footer row for loading more items: a LinearLayout wrapping an inflated footer layout that holds
 * a hint text and a frame-animated progress image. setState switches between a normal hint, a
 * ready hint and a loading spinner, and keeps the state so repeated calls do nothing. The margin
 * and height helpers change the inflated view's LayoutParams to push or collapse it without
 * changing its visibility. The progress image must carry an AnimationDrawable, because starting
 * the spinner casts its drawable to one.
 */
package com.pelvalio.classified.ui.widget.pulltorefresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;

public class XFooterView extends LinearLayout {
    /**
     * Views of this footer instance.
     */
    private View footerView;
    private ImageView progressBar;
    private TextView hintText;
    private AnimationDrawable progressAnimation;

    private Animation rotateUp, rotateDown;

    private final int rotateDuration = 180;

    /**
     * Starts at STATE_NORMAL without the normal visuals being applied, so the layout's defaults
     * show until showNormalState or a state change.
     */
    private int state = 0;


    public XFooterView(Context context) {
        super(context);
        initView(context);
    }

    public XFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        footerView = LayoutInflater.from(context).inflate(R.layout.vw_footer, null);
        footerView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(footerView);
        progressBar = (ImageView) footerView.findViewById(R.id.footer_progressbar);
        hintText = (TextView) footerView.findViewById(R.id.footer_hint_text);

        rotateUp = new RotateAnimation(0, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateUp.setDuration(rotateDuration);
        rotateUp.setFillAfter(true);
        rotateDown = new RotateAnimation(180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateDown.setDuration(rotateDuration);
        rotateDown.setFillAfter(true);
    }

    public void setState(int state) {
        // Repeating the current state is ignored, e.g. setState(STATE_LOADING) twice starts the
        // spinner once.
        if (state == this.state) {
            return;
        }
        switch (state) {
            case XFooterView.STATE_NORMAL:
                showNormalState();
                break;
            case XFooterView.STATE_READY:
                if (this.state != STATE_READY) {
                    hintText.setVisibility(VISIBLE);
                    hintText.setText(R.string.footer_hint_load_ready);
                }
                break;
            case XFooterView.STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                startProgressAnimation();
                // Loading hides the hint text but keeps its space.
                hintText.setVisibility(View.INVISIBLE);
                break;
        }
        // Stored after the visuals, so each case above can still compare against the previous
        // state.
        this.state = state;
    }

    /**
     * Leaves the stored state unchanged, so a later setState to that same state is still skipped.
     */
    public void showNormalState() {
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(R.string.footer_hint_load_normal);
        progressBar.setVisibility(View.INVISIBLE);
        stopProgressAnimation();
    }

    public void setBottomMargin(int height) {
        // Negative values are ignored and the current margin is kept.
        if (height < 0) return;
        // The cast holds because initView gave footerView LinearLayout params and added it to this
        // LinearLayout.
        LayoutParams lp = (LayoutParams) footerView
                .getLayoutParams();
        lp.bottomMargin = height;
        footerView.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        LayoutParams lp = (LayoutParams) footerView
                .getLayoutParams();
        return lp.bottomMargin;
    }

    public void setFooterHint(String text) {
        // Changes neither the state nor the hint's visibility, so after LOADING the new text stays
        // hidden until a state change shows it.
        hintText.setText(text);
        progressBar.setVisibility(INVISIBLE);
        stopProgressAnimation();
    }

    public void hideFooter() {
        LayoutParams lp = (LayoutParams) footerView
                .getLayoutParams();
        // A height of 0 collapses the row while it stays VISIBLE; showFooter restores
        // wrap-content.
        lp.height = 0;
        footerView.setLayoutParams(lp);
    }

    public void showFooter() {
        LayoutParams lp = (LayoutParams) footerView
                .getLayoutParams();
        lp.height = LayoutParams.WRAP_CONTENT;
        footerView.setLayoutParams(lp);
    }

    private void startProgressAnimation() {
        if (null != progressBar) {
            // The drawable is read again on each start, so a drawable swapped onto the image is
            // picked up.
            progressAnimation = (AnimationDrawable) progressBar.getDrawable();
            progressAnimation.start();
        }
    }

    private void stopProgressAnimation() {
        // progressAnimation is null until the first start, so stopping before any loading does
        // nothing.
        if (null != progressBar && null != progressAnimation && progressAnimation.isRunning()) {
            progressAnimation.stop();
        }
    }

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_LOADING = 2;
}
