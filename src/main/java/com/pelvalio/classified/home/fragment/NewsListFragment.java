/*
 * Shows one news category as a paged list view that loads 20 items per request, with
 * pull-to-refresh off and load-more on. requestNews sends the category and page, and its callback
 * sets the footer state from the row count. showNews parses the rows into items, replacing them on
 * page one and appending after that. Tapping a row opens the news detail screen for a result.
 * Touches are consumed while the parent HomeFragment's pager state is locked.
 */
package com.pelvalio.classified.home.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter2.ProductImageAdapter;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.LazyViewPagerFragment;
import com.pelvalio.classified.moudle.info.activity.NewsDetailsActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListFragment extends LazyViewPagerFragment implements XListView.XListViewListener,LoadingLayout.OnRetryListener {

    private XListView listView;
    /**
     * showNews rebuilds this list on page one, and load-more pages append to the same list.
     */
    private List<ItemDetail> items;
    private ProductImageAdapter adapter;
    /**
     * Read from the arguments on each loadData and sent with every request, including later pages.
     */
    private String category;
    private int page;

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        listView = (XListView) findView(rootView, R.id.listView);
        loadingLayout = (LoadingLayout) findView(rootView, R.id.loadingLayout);

        listView.initHeader();
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(true);
        loadingLayout.setOnRefreshListener(this);
        initItemClick();
        final HomeFragment parent = (HomeFragment) getParentFragment();
        if(parent!=null){
            // Returning the locked flag consumes every touch on the list while the pager is
            // locked, so rows can't be tapped or scrolled then.
            listView.setOnTouchListener(new View.OnTouchListener(){
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return parent.pagerState.locked;
                }
            });
        }
    }

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void loadData() {
        // Requires the fragment to have arguments; the category is re-read on every full reload.
        category = getArguments().getString("category");
        page = 1;
        requestNews(true, true, 0);
    }

    public void initItemClick() {
        listView.setOnItemClickListener(new SafeItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                try{
                    if(items.size()==0){
                        return;
                    }
                    // index is shifted by one, so the first data row sits at index 1 of the list
                    // view.
                    ItemDetail itemDetail = items.get(index - 1);
                    if(itemDetail.getOption()!=null){
                        String taskId = itemDetail.getOption().getTaskId();
                        if(!taskId.equals("")){
                        }

                    }else{
                        // Items without an option open NewsDetailsActivity with the item's
                        // getAvatar value as detail_id and request code 1.
                        ActivityLauncher.startActivityForResultWithExtra(getActivity(), NewsDetailsActivity.class, "detail_id", itemDetail.getAvatar(),1);
                    }

                }catch(Exception e){
                }

            }

        }));
    }

    public void scrollToTop() {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    private void handleResponse(JSONObject response) {

        showNews(response);
    }

    @Override
    public View getScrollableView() {
        return listView;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The page advances before the request, and onError steps it back if the load fails.
        page++;
        requestNews(false, false, 2);
    }

    @Override
    public void onRetry() {
        loadData();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment4, container, false);
        initViews();
        return rootView;
    }

    /**
     * refresh selects the error handling: 0 shows the full error view, 1 a toast, and 2 a failed
     * load-more footer.
     */
    private void requestNews(final boolean showLoading, final boolean pull, final int refresh) {
        RequestBuilder req = httpClient.newPostRequest();
        req.setUrl(AppConfig.newsPageUrl);
        FormRequest form = (PostRequest) req;
        form.addParam("category", category);
        form.addParam("subcate", "0");
        form.addParam("page", String.valueOf(page));
        form.addParam("pageSize", "20");
        ((PostRequest) form).execute(new BaseResponseHandler(getActivity()) {

            @Override
            public void onData(JSONObject response) {
                // A pull reload starts a new empty list, so the size check below treats the
                // response as a first page; showNews then replaces that list on page one.
                if (pull) {
                    items = new ArrayList<>();
                }
                JSONArray array = null;
                try {
                    // If the rows can't be read, the callback ends without touching the list or
                    // the footer.
                    array = ResponseParser.getRowsArray(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (array.length() == 0) {
                    // An empty response on a first page shows the empty view; on a later page it
                    // only stops the footer and auto-load.
                    if (items.size() == 0) {
                        loadingLayout.showNullView();
                    } else {
                        listView.setAutoLoadEnable(false);
                        listView.onLoadMoreEnd();
                    }
                } else {
                    loadingLayout.hideNullLayout();
                    // Fewer than the 20 requested rows marks the last page: 7 rows end paging,
                    // while 20 leave auto-load on for the next page.
                    if (array.length() < 20) {
                        listView.onLoadMoreEnd();
                        listView.setAutoLoadEnable(false);
                    } else {
                        listView.onLoadMoreReady();
                        listView.setAutoLoadEnable(true);
                    }
                    // showNews parses the rows a second time, from the whole response.
                    handleResponse(response);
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
                // Stops both the refresh header and the load-more footer along with the loading
                // overlay.
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onError(int code, String errorMsg) {
                super.onError(code, errorMsg);
                switch (refresh){
                    case 0:
                        loadingLayout.showError();
                        break;
                    case 1:
                        ToastUtil.show(NewsListFragment.this.getActivity(),"刷新失败",1500);
                        break;
                    case 2:
                        // Undoes the page increment from onLoadMore, so a retry asks for the same
                        // page.
                        page--;
                        listView.onLoadMoreFailed();
                        break;
                }
            }
        });
    }


    public void showNews(JSONObject response) {
        // Page one builds a new adapter over the parsed items; later pages append to the list and
        // reuse the adapter.
        if (page == 1) {
            items = ResponseParser.parseInfoList(response, (String) null);
            adapter = new ProductImageAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        } else {
            items.addAll(ResponseParser.parseInfoList(response, (String) null));
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }
}
