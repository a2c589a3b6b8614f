package com.pelvalio.classified.ui.widget.viewpager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pelvalio.classified.ui.base.BaseLazyFragment;

/**
 * Page of a HeaderViewPager: a lazily loading fragment that names the view the header scrolls
 * with. Pages either implement BaseLazyFragment's methods or the onCreateContentView /
 * onFirstLoad / onPauseLazy / onResumeLazy set, which the former call.
 */
public abstract class HeaderViewPagerFragment extends BaseLazyFragment {

    public abstract View getScrollableView();

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    protected View onCreateContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void loadData() {
        onFirstLoad();
    }

    protected void onFirstLoad() {
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        onResumeLazy();
    }

    protected void onResumeLazy() {
    }

    @Override
    protected void onInvisible() {
        onPauseLazy();
    }

    protected void onPauseLazy() {
    }
}
