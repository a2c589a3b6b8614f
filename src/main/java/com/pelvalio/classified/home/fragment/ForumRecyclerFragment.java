/*
 * Shows the forum topic feed inside a pager page as a recycler list that loads 20 topics per
 * request and fetches the next page when scrolled to the end. requestTopics is the single network
 * path: loadData, retry, activity results and the scroll listener all set page and call it. Its
 * callback decides from the row count whether more pages exist. The topic list, the adapter and
 * the load-more wrapper are rebuilt on page one and reused for later pages. Scrolling is blocked
 * while the parent HomeFragment's pager state is locked.
 */
package com.pelvalio.classified.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.forum.comment.adapter.TopicRecyclerAdapter;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.moudle.base.LazyViewPagerFragment;
import com.pelvalio.classified.moudle.forum.activity.ForumTopicDetailActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.widget.common.IntValueListener;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.scroll.LoadMoreAdapter;
import com.pelvalio.classified.widget.scroll.LoadMoreScrollListener;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumRecyclerFragment extends LazyViewPagerFragment implements LoadingLayout.OnRetryListener,IntValueListener {

    private RecyclerView recyclerView;
    private int page;
    /**
     * This flag gates the scroll listener. It is cleared when a page returns fewer than 20 rows or
     * a load-more page comes back empty, and set again by retry or a full page.
     */
    private boolean hasMore;
    private List<ForumTopicBean> topics;
    private TopicRecyclerAdapter adapter;
    private LoadMoreAdapter loadMoreAdapter;

    private void initViews() {
        recyclerView = (RecyclerView) findView(rootView, R.id.recyclerView);
        loadingLayout = (LoadingLayout) findView(rootView, R.id.loadingLayout);

        loadingLayout.setOnRefreshListener(this);
    }

    private void setupRecyclerView() {
        final HomeFragment parent = (HomeFragment) getParentFragment();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            //父页面锁定时禁止列表滚动
            @Override
            public boolean canScrollVertically() {
                // With no parent fragment, canScrollVertically returns false and the list never
                // scrolls.
                if (parent == null)
                    return false;

                if (parent.pagerState.locked) {
                    return false;
                } else {
                    return super.canScrollVertically();
                }
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new LoadMoreScrollListener() {
            @Override
            public void onLoadMore() {
                if(hasMore) {
                    loadMoreAdapter.setState(LoadMoreAdapter.STATE_LOADING);
                    // The footer switches to loading at once, while page is advanced and the
                    // request is sent 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            page++;
                            requestTopics(false, false, 2);
                        }
                    },500);
                }
            }
        });
        loadingLayout.setLoadNullImage(R.drawable.img_wechat);
    }

    private void enableLoadMore() {
        hasMore = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result that carries an Intent reloads the feed from page one; a result with no
        // data leaves the list as it is.
        if (data == null) return;
        page = 1;
        loadData();
    }

    public void scrollToTop() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    public View getScrollableView() {
        return recyclerView;
    }

    @Override
    protected void loadData() {
        page = 1;
        // showLoading and pull are both true and refresh is 0, so a failure here shows the full
        // error view.
        requestTopics(true, true, 0);
    }

    @Override
    public void onRetry() {
        // Paging is re-armed before reloading, since a short last page may have cleared hasMore.
        hasMore = true;
        page = 1;
        loadData();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment5, container, false);
        // initViews must run before setupRecyclerView, which uses the recyclerView and
        // loadingLayout found there.
        initViews();
        enableLoadMore();
        setupRecyclerView();
        return rootView;
    }

    /**
     * refresh tells the callbacks which caller ran: 0 for the first load, 2 for load more.
     * showLoading shows the loading overlay when the request starts, and pull empties the current
     * list before parsing.
     */
    private void requestTopics(final boolean showLoading, final boolean pull, final int refresh) {
        RequestBuilder req = httpClient.newPostRequest();
        req.setUrl(AppConfig.forumTopicPageUrl);
        FormRequest form = (PostRequest) req;
        form.addParam("page", String.valueOf(page));
        form.addParam("pageSize", "20");
        ((PostRequest) form).execute(new BaseResponseHandler(getActivity()) {

            @Override
            public void onData(JSONObject response) {
                // Clearing matters only when page is above one, because on page one the list is
                // replaced below anyway.
                if (pull && topics != null) {
                    topics.clear();
                }
                if (page == 1) {
                    topics = ResponseParser.parseTopics(response);
                    // An empty first page shows the empty view and returns before any adapter or
                    // paging state is set up.
                    if (topics.size() == 0) {
                        loadingLayout.showNullView();
                        return;
                    }
                    // The topic adapter is wrapped in a LoadMoreAdapter that adds the footer;
                    // later pages append to the same list and notify through the wrapper.
                    adapter = new TopicRecyclerAdapter(topics,ForumRecyclerFragment.this.getActivity());
                    adapter.setListener(ForumRecyclerFragment.this);
                    loadMoreAdapter = new LoadMoreAdapter(adapter);
                    recyclerView.setAdapter(loadMoreAdapter);
                } else {
                    if (topics != null) {
                        List<ForumTopicBean> moreTopics = ResponseParser.parseTopics(response);
                        topics.addAll(moreTopics);
                    }

                    loadMoreAdapter.notifyDataChanged();
                }

                JSONArray array = null;
                try {
                    array = ResponseParser.getRowsArray(response);
                    if (array.length() == 0) {
                        if (refresh == 2) {
                            //加载更多时没有数据，提示没有更多了
                            hasMore = false;
                            loadMoreAdapter.setState(LoadMoreAdapter.STATE_NO_MORE);
                        } else {
                            loadingLayout.showNullView();
                        }
                    } else {
                        // A page shorter than the 20 requested is taken as the last one: 13 rows
                        // end paging, while exactly 20 keep the footer in loading state.
                        if (array.length() < 20) {
                            hasMore = false;
                            loadMoreAdapter.setState(LoadMoreAdapter.STATE_NO_MORE);
                        } else {
                            hasMore = true;
                            loadMoreAdapter.setState(LoadMoreAdapter.STATE_LOADING);
                        }
                        // hideNullLayout runs for any non-empty page, so an earlier empty view
                        // doesn't stay on top.
                        loadingLayout.hideNullLayout();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInvalidToken() {

            }

            @Override
            public void onRequest(String responce, boolean cache) {
                super.onRequest(responce, cache);
                if(showLoading){
                    loadingLayout.showLoading();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
            }

            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                switch (refresh){
                    case 0:
                        loadingLayout.showError();
                        break;
                    case 2:
                        // Undoes the increment made before the failed load-more request, so a
                        // later attempt asks for the same page again.
                        page--;
                        loadMoreAdapter.setState(LoadMoreAdapter.STATE_NO_MORE);
                        break;
                }
            }
        });
    }

    @Override
    public void onValueChanged(int position) {
        // Indexes topics directly without an offset and starts the detail screen for a result with
        // request code 11; returning data reloads the feed in onActivityResult.
        ActivityLauncher.startFragmentActivityForResultWithExtras(this, ForumTopicDetailActivity.class
                , "detail_id", topics.get(position).getPosition(), "forum_type", 20,11);

    }
}
