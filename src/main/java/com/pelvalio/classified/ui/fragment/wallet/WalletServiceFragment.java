/*
 * Hosts a list screen that, once its data load runs, wires a refresh handler on the loading layout
 * and a scroll watcher on the list. createView inflates the layout and sizes the loading layout's
 * result image before loadData is reached. The scroll watcher works out whether the list rests at
 * its very top and passes that flag to an optional OnScrollTopListener.
 */
package com.pelvalio.classified.ui.fragment.wallet;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.DensityUtil;
import com.pelvalio.classified.ui.base.BaseLazyFragment;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;

public class WalletServiceFragment extends BaseLazyFragment {
    private ListView listView; // 列表视图
    private LoadingLayout loadingLayout;

    @Override
    protected void loadData() {

        setupListeners();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_wallet_listview, container, false);
        listView =  (ListView)findView(rootView, R.id.listView);
        loadingLayout =  (LoadingLayout)findView(rootView, R.id.loadingLayout);
        // The result image is forced to a 100dp square, converted to pixels for the hosting
        // activity's screen density.
        ViewGroup.LayoutParams resultImageParams = loadingLayout.resultImage.getLayoutParams();
        resultImageParams.height= DensityUtil.dpToPx(getActivity(),100.0F);
        resultImageParams.width= DensityUtil.dpToPx(getActivity(),100.0F);
        loadingLayout.resultImage.setLayoutParams(resultImageParams);
        return rootView;
    }
    /**
     * Receives the at-top flag on every scroll callback, not only when the flag changes; nothing
     * is reported while it is null.
     */
    private OnScrollTopListener scrollTopListener; // 列表滑动到顶部的回调
    public interface OnScrollTopListener {
        void onScrollTopChanged(boolean atTop);
    }
    private void setupListeners() {
        // A refresh runs loadData again, which calls setupListeners and installs new listeners in
        // place of the current ones.
        loadingLayout.setOnRefreshListener(new LoadingLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        // 设置列表监听器
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stays false when the list has no child views, so an empty list never counts as
                // at top.
                boolean atTop = false;
                if (listView != null && listView.getChildCount() > 0) {
                    boolean firstItemVisible = listView.getFirstVisiblePosition() == 0;
                    // Both checks are needed because position 0 can be visible while partly
                    // scrolled off: a first child whose top is -5 pixels gives false.
                    boolean topOfFirstItemVisible = listView.getChildAt(0).getTop() == 0;
                    atTop = firstItemVisible && topOfFirstItemVisible;
                }
                if (scrollTopListener != null) {
                    scrollTopListener.onScrollTopChanged(atTop);
                }
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onInvisible() {

    }
}
