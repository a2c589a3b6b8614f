/*
 * setImages resets the carousel: it cancels the pending advance, replaces the images, rebuilds the
 * dots and the adapter, and starts on the first real image. Page changes light the matching dot
 * through toRealIndex and are passed on to the outer listener. When a scroll settles on an edge
 * copy, the pager jumps without animation to the real page it repeats. The timed advance runs on
 * the main thread, re-posts itself, and is cancelled by setImages and when the view is detached.
 */
package com.pelvalio.classified.plugin.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.plugin.banner.listener.BannerClickListener;
import com.pelvalio.classified.plugin.banner.listener.PositionListener;
import com.pelvalio.classified.plugin.banner.view.BannerViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel. With more than one image the pager holds N + 2 pages: page 0 repeats the last
 * image and page N + 1 the first, so the real images sit on pages 1..N and the carousel wraps
 * without a jump. The page change listener gets these raw pager positions; taps report the image's
 * index 0..N-1.
 */
public class Banner extends FrameLayout implements ViewPager.OnPageChangeListener {
    private final BannerViewPager pager;
    private final LinearLayout indicator;
    /**
     * Bound to the main looper, so loopTask changes the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ImageBean> images = new ArrayList<>();
    private int placeholderRes;
    private int delay;
    private boolean autoLoop;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private BannerClickListener clickListener;
    private PositionListener positionListener;

    /**
     * Moves one page ahead and re-posts itself. With three images, page 3 goes to page 4, the copy
     * of the first image, and the idle jump then returns it to page 1. With fewer than two images
     * it stops without re-posting.
     */
    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1);
                handler.postDelayed(this, delay);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new BannerViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL);
        // The dots sit 8 dp above the bottom, centred over the pager.
        lp.bottomMargin = dp(8);
        addView(indicator, lp);
        pager.addOnPageChangeListener(this);
    }

    /**
     * Shows the images. indicatorStyle 1 draws a dot per image; placeholderRes shows while a URL
     * loads; with autoLoop the carousel moves on every delay ms.
     */
    public void setImages(List<ImageBean> list, int indicatorStyle, int placeholderRes, int delay, boolean autoLoop) {
        // Cancelled before the reset, so a repeated call never leaves an earlier loop running next
        // to the new one.
        handler.removeCallbacks(loopTask);
        images.clear();
        if (list != null) {
            images.addAll(list);
        }
        this.placeholderRes = placeholderRes;
        this.delay = delay;
        // A delay of 0 or less turns the loop off even when autoLoop is requested.
        this.autoLoop = autoLoop && delay > 0;
        indicator.removeAllViews();
        // One dot per image, and only with style 1 and at least two images, so dot i always
        // matches image index i.
        if (indicatorStyle == 1 && images.size() > 1) {
            for (int i = 0; i < images.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(dp(6), dp(6));
                dlp.leftMargin = dp(3);
                dlp.rightMargin = dp(3);
                indicator.addView(dot, dlp);
            }
        }
        // A new adapter on each call, because getCount depends on the new image count.
        pager.setAdapter(new ImageAdapter());
        // Page 1 holds the first real image when there are edge copies; with a single image there
        // is only page 0.
        pager.setCurrentItem(images.size() > 1 ? 1 : 0, false);
        // Lights the first image's dot directly.
        updateIndicator(0);
        if (this.autoLoop) {
            handler.postDelayed(loopTask, delay);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnBannerClickListener(BannerClickListener listener) {
        clickListener = listener;
    }

    public void setOnBannerListener(BannerClickListener listener) {
        clickListener = listener;
    }

    public void setPositionListener(PositionListener listener) {
        positionListener = listener;
    }

    /** Image index (0..N-1) shown on a pager page. */
    private int toRealIndex(int page) {
        int n = images.size();
        if (n <= 1) {
            return 0;
        }
        // The +n keeps Java's negative remainder from producing a negative index. With n = 3, page
        // 0 gives ((-1 % 3) + 3) % 3 = 2, the last image; page 4 gives 0, the first; page 2 gives
        // 1.
        return ((page - 1) % n + n) % n;
    }

    private void updateIndicator(int index) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            // The current dot turns white and the others gray; with no dots the loop does nothing.
            indicator.getChildAt(i).setBackgroundResource(i == index ? R.color.white : R.color.gray);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // The dots use the real index, while the outer listener still gets the raw pager position.
        updateIndicator(toRealIndex(position));
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once a move settles on a repeated edge page, jump to the real page it repeats.
        int n = images.size();
        // Waiting for the idle state keeps the jump from cutting into a drag. With n = 3, page 0
        // jumps to 3 and page 4 jumps to 1. Jumping without animation lets the user keep seeing
        // the same image.
        if (state == ViewPager.SCROLL_STATE_IDLE && n > 1) {
            int current = pager.getCurrentItem();
            if (current == 0) {
                pager.setCurrentItem(n, false);
            } else if (current == n + 1) {
                pager.setCurrentItem(1, false);
            }
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no advance stays queued for a view that is no longer on screen.
        handler.removeCallbacks(loopTask);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // The + 0.5f rounds to the nearest pixel: 6 dp at density 1.5 gives 9.5, stored as 9.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // N + 2 pages for two or more images, otherwise 0 or 1 page with no copies.
            return images.size() > 1 ? images.size() + 2 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Computed once, so a tap on an edge copy reports the index of the image it repeats.
            final int index = toRealIndex(position);
            ImageBean image = images.get(index);
            ImageView view = new ImageView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String url = image.getUploadImage();
            // The sources are tried in order: the URL through Glide (with the placeholder while it
            // loads, if one is given), then the bean's local resource, then the placeholder alone;
            // otherwise the page stays blank.
            if (url != null && !url.isEmpty()) {
                if (placeholderRes != 0) {
                    Glide.with(getContext()).load(url).placeholder(placeholderRes).into(view);
                } else {
                    Glide.with(getContext()).load(url).into(view);
                }
            } else if (image.getResource() != 0) {
                view.setImageResource(image.getResource());
            } else if (placeholderRes != 0) {
                view.setImageResource(placeholderRes);
            }
            // Both listeners get the same real index, 0..N-1.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onBannerClick(index);
                    }
                    if (positionListener != null) {
                        positionListener.onPositionSelected(index);
                    }
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page's ImageView that instantiateItem added and returned as its key.
            container.removeView((View) object);
        }
    }
}
