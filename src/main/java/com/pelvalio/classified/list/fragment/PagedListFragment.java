/*
 * Base fragment for a list filled page by page from POST requests, with pull-to-refresh, load-more
 * and a loading layout for empty, error and retry states. createView first calls
 * onFirstUserVisible so the subclass can build its adapter, then inflates the layout, and
 * initViews binds the views and ends by calling loadIfReady. Every reload goes through
 * loadData(showLoading, clearItems, loadMode), which sends page, a fixed pageSize of 20 and the
 * subclass's params. On success it sets the footer from the row count and hands the raw JSON to
 * onDataParsed, then onDataLoaded. The page field is state shared by refresh, load-more and error
 * handling.
 */
package com.pelvalio.classified.list.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.util.SelectionHelper;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.LazyFragment;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class PagedListFragment<T> extends LazyFragment implements LoadingLayout.OnRetryListener, XListView.XListViewListener, AdapterView.OnItemClickListener {
    /**
     * Endpoint every page request is POSTed to; it must be set before loadData runs.
     */
    public String url;

    /**
     * Rows kept across pages; loadData() replaces it with a new list, and a response with
     * clearItems set empties it before the subclass parses new rows.
     */
    public List<T> items;

    public XListView listView;

    public LoadingLayout loadingLayout2;

    /**
     * Rebuilt as a new map on every request and filled by prepareParams, so extra parameters never
     * carry over from an earlier request.
     */
    public Map<String, String> params;

    /**
     * When it equals "resume", responses are read with the resume row parser instead of the
     * generic rows array.
     */
    public String type;

    public String tag;

    /**
     * 1-based page number sent with each request; refresh, retry, activity results and loadData()
     * reset it to 1, and load-more increments it.
     */
    public int page;

    public int total;

    /**
     * Must run after the layout is inflated, since both views are looked up in rootView; the
     * fragment itself receives retry, pull and tap callbacks.
     */
    private void initViews() {
        loadingLayout2 = findView(rootView, R.id.loading_layout);
        listView = findView(rootView, R.id.lv_post_list);

        loadingLayout2.setOnRefreshListener(this);

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true);

        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new SafeItemClickListener(this));

        // Called last so an override of loadIfReady can rely on listView and loadingLayout2 being
        // bound.
        loadIfReady();
    }

    public void loadIfReady() {

    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass reads its arguments (url, type, ...) once, before its views are set up.
        onFirstUserVisible();
        rootView = inflater.inflate(R.layout.activity_listview, container, false);
        initViews();
        return rootView;
    }

    public abstract void setupAdapter();

    @Override
    protected void onInvisible() {
    }

    @Override
    public void onRefresh() {
        // After a 500 ms delay on a Handler tied to the calling thread's looper, reloads page 1
        // and clears the list without the loading overlay; page is reset inside the delayed task,
        // not at the moment of the pull.
        new Handler().postDelayed(() -> {
            page = 1;
            loadData(false, true, 0);
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; if it fails, onError's load-more branch decrements it so
        // the same page is requested again.
        page++;
        loadData(false, false, 2);
    }

    @Override
    protected void loadData() {
        // Initial load: a fresh list, page 1, the overlay shown and mode 0, so a failure shows the
        // error view.
        items = new ArrayList<>();
        page = 1;
        loadData(true, true, 0);
    }

    protected void onFirstUserVisible() {
        // prefs and cacheManager are filled only while null, so repeated calls keep the existing
        // instances.
        if (prefs == null) {
            prefs = MyApplication.getPreferences();
        }
        if (cacheManager == null) {
            cacheManager = new SelectionHelper();
        }
        setupAdapter();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries an Intent, whatever its request or result code, reloads page 1
        // in place; a null Intent leaves the list as it is.
        if (data == null) {
            return;
        }
        page = 1;
        loadData(false, true, 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // An IndexOutOfBoundsException from the subclass handler is swallowed, so that tap does
        // nothing.
        try {
            onListItemClick(parent, position);
        } catch (IndexOutOfBoundsException ignored) {

        }
    }

    public abstract void onListItemClick(AdapterView<?> parent, int position);

    public void prepareParams() {

    }

    /**
     * loadMode 0 means a first page or refresh and 2 means load-more; it decides how an empty page
     * and a network error are shown.
     */
    public void loadData(final boolean showLoading, final boolean clearItems, final int loadMode) {
        if (httpClient == null) {
            return;
        }
        params = new HashMap<>();
        prepareParams();

        FormRequest request = httpClient.post().url(url)
                .addParam("page", String.valueOf(page))
                .addParam("pageSize", "20").addParams(params);
        request.execute(new BaseResponseHandler(getActivity()) {
            @Override
            public void onData(JSONObject jsonObject) {
                // Clearing happens before parsing, so if parsing throws JSONException the list
                // stays empty and neither hook runs.
                if (clearItems) {
                    if (items != null) {
                        items.clear();
                    } else {
                        items = new ArrayList<>();
                    }
                }
                try {
                    JSONArray rows;
                    if ("resume".equals(type)) {
                        rows = ResponseParser.parseResumeRows(jsonObject);
                    } else {
                        rows = ResponseParser.getRowsArray(jsonObject);
                    }
                    if (rows.length() == 0) {
                        // An empty load-more page only ends paging with a no-more footer and keeps
                        // the existing rows; an empty first page shows the null view.
                        if (loadMode == 2) {
                            listView.setVisibility(View.VISIBLE);
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.showNoMore();
                        } else {
                            loadingLayout2.showNullView();
                        }
                    } else {
                        loadingLayout2.hideNullLayout();

                        // A short page is the last one: with 13 rows paging stops, while exactly
                        // 20 keeps it on, and an empty next page is then ended by the branch
                        // above.
                        if (rows.length() < 20) {
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.showNoMore();
                        } else {
                            listView.setAutoLoadEnable(true);
                            listView.setPullLoadEnable(true);
                            listView.resetFooter();
                        }
                    }

                    // The base class does not copy rows into items; the subclass does that in
                    // onDataParsed from the whole response.
                    onDataParsed(jsonObject);
                    onDataLoaded();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequest(String requestUuid, boolean isCanceled) {
                super.onRequest(requestUuid, isCanceled);
                if (showLoading) {
                    loadingLayout2.showLoading();
                }
            }

            @Override
            public void onComplete() {
                // Runs after success and failure alike, clearing the overlay and both pull
                // indicators.
                super.onComplete();
                loadingLayout2.hideLoading();
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onApiError(JSONObject jsonObject, String message) {
                super.onApiError(jsonObject, message);
                // An API-level error shows the null view in every load mode, load-more included.
                loadingLayout2.showNullView();
            }

            @Override
            public void onError(int statusCode, String error) {
                super.onError(statusCode, error);
                // Only modes 0 and 2 react here; any other value leaves the views unchanged.
                switch (loadMode) {
                    case 2:
                        page--;
                        listView.showLoadMoreError();
                        break;
                    case 0:
                        loadingLayout2.showError();
                        break;
                }
            }

            @Override
            public void onInvalidToken() {
                // If the fragment is detached, getActivity() is null and requireNonNull throws.
                ActivityLauncher.startActivity(getActivity(), UserActivity.class);
                Objects.requireNonNull(getActivity()).finish();
            }
        });
    }

    // 数据加载完成以后回调
    public void onDataLoaded() {

    }

    // 数据加载完成以后回调
    public abstract void onDataParsed(JSONObject jsonObject);

    @Override
    public void onRetry() {
        // A NullPointerException raised while starting the reload is printed and swallowed,
        // leaving page at 1.
        try {
            page = 1;
            loadData(true, true, 0);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
