/*
 * Serves a fixed list of prepared ImageViews to a ViewPager. instantiateItem attaches the page's
 * view to the container and returns that same view as the page key. That is why isViewFromObject
 * is a plain identity check, and why destroyItem can cast the key back to a View to detach it.
 */
package com.pelvalio.classified.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The pages of the first-run guide, one prepared image view each.
 */
public class GuidePageAdapter extends PagerAdapter {

    private final List<ImageView> pages;

    public GuidePageAdapter(List<ImageView> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The same view instance comes back every time its page is shown, so destroyItem must have
        // detached it first; adding a view that still has a parent throws.
        container.addView(pages.get(position));
        return pages.get(position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
