/*
 * Abstract base for screens that show a server-side paged list in an XListView, with
 * pull-to-refresh, load-more and a LoadingLayout for the spinner, error and empty states.
 * Subclasses supply the title, the endpoint URL and parseData. They also create the items list,
 * which parseData fills. requestData is the single path for every load and posts page, a fixed
 * pageSize of 20 and queryParams. Its actionType says whether the call is a first load, a refresh
 * or a load-more, and that choice decides how errors and empty results are shown. The shared page
 * counter is reset to 1 by refresh and activity results, raised by load-more, and rolled back when
 * a load-more fails.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public abstract class ListActivity<T> extends BaseActivity implements XListView.XListViewListener, AdapterView.OnItemClickListener {

    /**
     * A 1-based page number sent with each request; it is set to 1 in initViews before the first
     * request.
     */
    public int page;

    public TextView emptyView;

    public MainTitleBar titleBar;

    /**
     * Never assigned in this class, so a subclass must create it; the null checks only skip
     * clearing and the empty test, and parseData is expected to add rows into it.
     */
    public List<T> items;

    public XListView listView;

    public LoadingLayout loadingLayout;

    /**
     * Extra form parameters sent with every page request. The map is created before initWidgets
     * runs, so a subclass can fill in filters there, ahead of the first request.
     */
    public Map<String, String> queryParams;

    private void setupListView() {
        titleBar.setTitleText(getTitleText());
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new SafeItemClickListener(this));
        // A retry from the error or empty view acts as a first load with the spinner shown, using
        // whatever value page currently holds.
        loadingLayout.setOnRefreshListener(() -> requestData(true, true, 0));
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_list);
        listView = findViewById(R.id.lvListActivity_listView);
        titleBar = findViewById(R.id.mtbBar);
        emptyView = findViewById(R.id.laLoadingLayout_emptyView);
        loadingLayout = findViewById(R.id.laLoadingLayout);
        queryParams = new HashMap<>();

        // initWidgets runs before the first request so subclass setup is in place, while
        // initEvents runs only after the request has been sent.
        initWidgets();
        setupListView();
        page = 1;

        requestData(true, true, 0);
        initEvents();
    }

    // actionType: 0 first load, 1 pull-to-refresh, 2 load more
    public void requestData(boolean isShowLoading, boolean isFirst, int actionType) {
        onRequestStart();
        FormRequest fr = (FormRequest) httpClient.builder();
        fr.setUrl(getApiAction());
        // page is copied when the request is sent because onLoadMore or onRefresh can change it
        // before the response arrives. A failure rolls back from this copy: if page 3 fails, page
        // becomes 2, and the next scroll asks for page 3 again.
        final int requestedPage = page;
        fr.addParam("page", String.valueOf(page));
        // The page size is fixed at 20, and the "fewer than 20 rows means last page" test in
        // onData depends on this value matching.
        fr.addParam("pageSize", "20");
        fr.addParams(queryParams);
        fr.execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String url, boolean hasCache) {
                super.onRequest(url, hasCache);
                if (isShowLoading) {
                    loadingLayout.showLoading();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                loadingLayout.hideLoading();
                listView.stopRefresh();
                listView.stopLoadMore();
            }

            @Override
            public void onError(int statusCode, String errorMsg) {
                super.onError(statusCode, errorMsg);
                // Only a first load replaces the screen with the error view; a failed refresh
                // leaves the current rows, and a failed load-more rolls back page and shows the
                // footer error.
                if (actionType == 0) {
                    loadingLayout.showError();
                } else if (actionType == 2) {
                    page = requestedPage - 1;
                    listView.showLoadMoreError();
                }
            }

            @Override
            public void onApiError(JSONObject json, String msg) {
                super.onApiError(json, msg);
                if (actionType == 0) {
                    // An API-level error on a first load shows the empty view, while a load-more
                    // rolls back page without any footer message.
                    loadingLayout.showNullView();
                } else if (actionType == 2) {
                    page = requestedPage - 1;
                }
            }

            @Override
            public void onData(JSONObject json) {
                loadingLayout.hideNullLayout();
                try {
                    // isFirst is true for first loads and refreshes, so their rows replace the
                    // list, while a load-more keeps existing rows for parseData to append to.
                    if (isFirst && items != null) {
                        items.clear();
                    }
                    JSONArray array = ResponseParser.getRowsArray(json);
                    if (array.length() == 0) {
                        // An empty page during load-more means the previous page was the last, so
                        // the list stays visible and paging is switched off; an empty first load
                        // or refresh shows the empty view instead.
                        if (actionType == 2) {
                            listView.setVisibility(View.VISIBLE);
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.showNoMore();
                        } else {
                            loadingLayout.showNullView();
                        }
                    } else {
                        loadingLayout.hideNullLayout();
                        // For example, a page of 20 rows keeps load-more enabled, while a page of
                        // 13 rows marks it as the last page and disables pulling up for more.
                        if (array.length() < 20) {
                            listView.setAutoLoadEnable(false);
                            listView.setPullLoadEnable(false);
                            listView.showNoMore();
                        } else {
                            listView.setAutoLoadEnable(true);
                            listView.setPullLoadEnable(true);
                            listView.showLoadMore();
                        }
                    }
                    parseData(json);
                    // This is checked again after parseData because the rows a subclass keeps can
                    // differ from the raw array, and only a first load falls back to the empty
                    // view.
                    if (items != null && items.size() == 0 && actionType == 0) {
                        loadingLayout.showNullView();
                    }
                    onRequestFinish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingLayout.hideNullLayout();
                    parseData(json);
                    if (items != null && items.size() == 0 && actionType == 0) {
                        loadingLayout.showNullView();
                    }
                }
            }

            @Override
            public void onInvalidToken() {
                // An invalid session sends the user to UserActivity and closes this list.
                ActivityLauncher.startActivity(ListActivity.this, UserActivity.class);
                finish();
            }
        });
    }

    public void initWidgets() {

    }

    public void initEvents() {
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The refresh request is posted 500 ms later on a main-looper Handler, without the spinner
        // and with isFirst set so the rows are replaced.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData(false, true, 1);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request; onError and onApiError put it back to the previous
        // value if this load-more fails.
        page++;
        requestData(false, false, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries data reloads from page 1 as a first load, whatever its
        // requestCode or resultCode.
        if (data == null) return;
        page = 1;
        requestData(false, true, 0);
    }

    /**
     * A hook called at the start of every requestData, before the request is built.
     */
    public void onRequestStart() {

    }

    /**
     * A hook called only after a successful response has been parsed without a JSONException.
     */
    public void onRequestFinish() {

    }

    public abstract String getTitleText();

    public abstract String getApiAction();

    public abstract void parseData(JSONObject json);

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // SafeItemClickListener wraps this listener in setupListView, and the raw adapter position
        // is passed straight to the subclass.
        onItemSelected(position);
    }

    public abstract void onItemSelected(int position);
}
