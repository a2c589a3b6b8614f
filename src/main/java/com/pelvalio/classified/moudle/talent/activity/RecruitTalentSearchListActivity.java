/*
 * Searches job listings by keyword, 20 rows per page, with pull to refresh and load more, and
 * keeps a search history stored under the type key "RECRUIT_SEARCH_DATA". When the keyword box is
 * empty, the history is shown as clickable tags. Once a search runs, the result list replaces it.
 * searchJobs does all the network work. Each call captures the shared pageIndex when it is sent,
 * and its handler compares that value again when the response arrives. onLoadMore advances the
 * page before the request, and onComplete steps it back if a load more got no data. showResults
 * replaces or appends the adapter's data depending on the page.
 */
package com.pelvalio.classified.moudle.talent.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter2.ProductListAdapter;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.adapter.classified.TagFlowAdapter;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitDetailsActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.database.SearchHistoryDao;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.flowlayout.DataFoldLayout;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecruitTalentSearchListActivity extends BaseActivity implements XListView.XListViewListener,
        AdapterView.OnItemClickListener, View.OnClickListener, TextWatcher, View.OnTouchListener,
        TextView.OnEditorActionListener, TagFlowAdapter.TagClickListener {
    private ImageView emptyImage;
    private TextView emptyHintText;
    private EditText keywordEdit;
    private TextView searchButton;
    private XListView resultListView;
    private LinearLayout emptyLayout;
    private LinearLayout backLayout;
    private ImageView clearKeywordButton;
    private ImageView clearHistoryButton;
    private LinearLayout historyHeaderLayout;
    private LinearLayout historyFooterLayout;
    private FrameLayout historyContainer;
    /**
     * Holds every page loaded so far. It is rebuilt on page 1 and appended to on later pages.
     */
    private List<ItemDetail> searchResults;
    private ProductListAdapter resultAdapter;
    private SearchHistoryDao searchHistoryStore;
    /**
     * Filled from the history store in findViews and reread whenever the keyword box is cleared.
     */
    private List<String> historyList;
    private String keyword;
    /**
     * The page for the next request. It is 1 for a new search or a refresh, and onLoadMore
     * advances it.
     */
    private int pageIndex;

    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        resultListView.setPullLoadEnable(true);

        resultListView.setPullRefreshEnable(true);
        resultListView.setXListViewListener(this);
        resultListView.setAutoLoadEnable(true);
        resultListView.setOnTouchListener(this);
        resultListView.setOnItemClickListener(new SafeItemClickListener(this));
        searchButton.setOnClickListener(new SafeClickListener(this));
        clearKeywordButton.setOnClickListener(new SafeClickListener(this));
        clearHistoryButton.setOnClickListener(new SafeClickListener(this));
        backLayout.setOnClickListener(new SafeClickListener(this));
        keywordEdit.addTextChangedListener(this);
        keywordEdit.setOnEditorActionListener(this);

        // historyList must already be loaded by findViews, so initViews has to call findViews
        // before bindListeners.
        if (historyList.size() == 0) {
            historyHeaderLayout.setVisibility(View.GONE);
            historyContainer.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            emptyImage.setVisibility(View.GONE);
            emptyHintText.setText("当前暂无历史数据");
        } else {
            emptyLayout.setVisibility(View.GONE);
            showHistory();
        }

    }

    /**
     * Clears the container and inflates a new tag layout with a new adapter on each call, so
     * repeated calls replace the tags instead of adding to them.
     */
    private void showHistory() {
        historyContainer.removeAllViews();
        DataFoldLayout keywordContainer = (DataFoldLayout) View
                .inflate(this, R.layout.recent_keyword_view, null);
        historyContainer.addView(keywordContainer);
        TagFlowAdapter tagAdapter = new TagFlowAdapter();
        tagAdapter.setItems(historyList);
        keywordContainer.setAdapter(tagAdapter);
        tagAdapter.setListener(this);
        historyHeaderLayout.setVisibility(View.VISIBLE);
        historyContainer.setVisibility(View.VISIBLE);
    }

    // type: 0 new search, 1 pull to refresh, 2 load more
    private void searchJobs(final int type) {
        RequestBuilder builder = httpClient.formRequest();
        builder.setUrl(AppConfig.recruitPageUrl);
        FormRequest request = (FormRequest) builder;
        request.addParam("key", keyword);
        request.addParam("page", String.valueOf(pageIndex));
        // Captured so the handler can tell whether pageIndex moved while this request was in
        // flight.
        final int requestPage = pageIndex;
        // This page size is the same 20 checked below to decide whether more pages exist.
        request.addParam("pageSize", "20");
        request.execute(new BaseResponseHandler(this) {
            // Set by any data response, even one dropped as stale. onComplete uses it to tell a
            // failed load more from a successful one.
            private boolean received;

            @Override
            public void onRequest(String action, boolean flag) {
                super.onRequest(action, flag);
            }

            @Override
            public void onData(JSONObject result) {
                received = true;
                // A response for a page that is no longer current is dropped.
                if (requestPage != pageIndex) {
                    return;
                }
                try {
                    JSONArray arrays = ResponseParser.getRowsArray(result);
                    if (arrays.length() == 0) {
                        // No rows on a new search or a refresh shows the empty state and turns off
                        // loading more. No rows on load more keeps the list and only shows the no
                        // more data footer.
                        if (type != 2) {
                            resultListView.setAutoLoadEnable(false);
                            resultListView.setPullLoadEnable(false);
                            emptyLayout.setVisibility(View.VISIBLE);
                            emptyImage.setVisibility(View.VISIBLE);
                            emptyHintText.setText("抱歉，暂无相关职位信息");
                        } else {
                            resultListView.setAutoLoadEnable(false);
                            resultListView.setPullLoadEnable(false);

                            resultListView.showNoMoreData();
                            emptyLayout.setVisibility(View.GONE);
                            resultListView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A short page means the last page. For example, 13 rows turns off auto
                        // load and pull load and shows the no more data footer, while exactly 20
                        // keeps loading enabled.
                        if (arrays.length() < 20) {
                            resultListView.setAutoLoadEnable(false);
                            resultListView.setPullLoadEnable(false);
                            resultListView.showNoMoreData();
                        } else {
                            resultListView.setAutoLoadEnable(true);
                            resultListView.setPullLoadEnable(true);
                            resultListView.finishLoadMore();
                        }
                        emptyLayout.setVisibility(View.GONE);
                        historyFooterLayout.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try block, so rows are still handed to the adapter if the
                // visibility step throws.
                showResults(result);
            }

            @Override
            public void onApiError(JSONObject result, String errorMsg) {
                super.onApiError(result, errorMsg);
                // Only a load more needs its footer stopped here. Refresh and new search are
                // settled in onComplete.
                if (type == 2) {
                    resultListView.stopLoadMore();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                // Undoes the early increment from onLoadMore. For example, loading page 3 with no
                // data response sets pageIndex back to 2, so the next scroll asks for page 3
                // again. This is skipped if a newer search has already changed pageIndex.
                if (type == 2 && !received && requestPage == pageIndex) {
                    pageIndex--;
                }
                // Both indicators are reset whatever the request type was, so neither spinner
                // stays on after an error.
                resultListView.stopRefresh();
                resultListView.completeLoad();
            }

            @Override
            public void onInvalidToken() {

            }
        });
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_recruit_talent_search_list);
        findViews();
        bindListeners();
    }

    public void findViews() {
        emptyHintText = (TextView) findViewById(R.id.empty_text);
        emptyImage = (ImageView) findViewById(R.id.empty_image);
        emptyLayout = (LinearLayout) findViewById(R.id.stockNull);
        searchButton = (TextView) findViewById(R.id.search_btn);
        clearKeywordButton = (ImageView) findViewById(R.id.clear_keyword_btn);
        clearHistoryButton = (ImageView) findViewById(R.id.clear_history_btn);
        keywordEdit = (EditText) findViewById(R.id.search_et);
        resultListView = (XListView) findViewById(R.id.list_view);
        historyHeaderLayout = (LinearLayout) findViewById(R.id.history_header_lay);
        historyFooterLayout = (LinearLayout) findViewById(R.id.history_footer_lay);
        backLayout = (LinearLayout) findViewById(R.id.back_lay);
        historyContainer = (FrameLayout) findViewById(R.id.history_container);
        searchHistoryStore = new SearchHistoryDao(this);
        // The store is created and the history is read here, before bindListeners uses
        // historyList.
        historyList = searchHistoryStore.queryStrings("RECRUIT_SEARCH_DATA");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any text only shows the clear button. Clearing the box hides the results and shows the
        // history again, or the empty hint if no history is stored.
        if (s.toString().length() > 0) {
            clearKeywordButton.setVisibility(View.VISIBLE);
        } else {
            clearKeywordButton.setVisibility(View.GONE);
            resultListView.setVisibility(View.GONE);
            historyList = searchHistoryStore.queryStrings("RECRUIT_SEARCH_DATA");
            if (historyList.size() != 0) {
                showHistory();
                historyFooterLayout.setVisibility(View.VISIBLE);
                historyHeaderLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.GONE);
                emptyHintText.setText("当前暂无历史数据");
            }

        }
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request and stepped back if the load-more fails. Page 1
        // is restored only by a new search or a refresh.
        pageIndex++;
        searchJobs(2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                keyword = keywordEdit.getText().toString();
                // A blank keyword is rejected. The keyword is sent untrimmed, while history
                // stores the trimmed text.
                if (keyword.trim().length() == 0) {
                    ToastUtil.show(this, "请输入要搜索的关键字", 1500);
                    return;
                }
                // A button search always starts from page 1, so showResults replaces the old
                // results.
                pageIndex = 1;
                searchJobs(0);
                ToastUtil.hideKeyboard(RecruitTalentSearchListActivity.this);
                //history save
                searchHistoryStore.insertSearch("RECRUIT_SEARCH_DATA", keywordEdit.getText().toString().trim());
                break;

            case R.id.clear_history_btn:
                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
                builder.setPosition("main");
                builder.setContentView(DialogUtils.createMessageView(RecruitTalentSearchListActivity.this,
                        "确认清空全部历史记录？", null, null, null));
                builder.setCancelable(true);
                // Deletes all stored history of this type and switches to the empty history hint.
                // historyList itself is not changed here.
                builder.setConfirmListener(() -> {
                    searchHistoryStore.deleteByType("RECRUIT_SEARCH_DATA");
                    historyHeaderLayout.setVisibility(View.GONE);
                    historyContainer.setVisibility(View.GONE);
                    historyFooterLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.GONE);
                    emptyHintText.setText("当前暂无历史数据");
                });
                builder.create().show();
                break;
            case R.id.back_lay:
                finish();
                break;
            case R.id.clear_keyword_btn:
                // Setting empty text also fires afterTextChanged, which runs the same history
                // display logic.
                keywordEdit.setText("");
                resultListView.setVisibility(View.GONE);
                historyList = searchHistoryStore.queryStrings("RECRUIT_SEARCH_DATA");
                if (historyList.size() != 0) {
                    showHistory();
                    historyFooterLayout.setVisibility(View.VISIBLE);
                    historyHeaderLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.GONE);
                    emptyHintText.setText("当前暂无历史数据");
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard search action is handled. Returning true consumes it, while false for
        // a blank keyword or another action leaves the event to the default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            keyword = keywordEdit.getText().toString();
            if (keyword.trim().length() == 0) {
                ToastUtil.show(this, "请输入要搜索的关键字", 1500);
                return false;
            }
            pageIndex = 1;
            searchJobs(0);
            ToastUtil.hideKeyboard(RecruitTalentSearchListActivity.this);
            //history save
            searchHistoryStore.insertSearch("RECRUIT_SEARCH_DATA", keywordEdit.getText().toString().trim());
            return true;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.list_view:
                // The position is one past the index, so position 1 opens searchResults[0]. The
                // detail id is read from the avatar field and the detail type from the order id.
                ActivityLauncher.startActivityForResultWithExtras(this, RecruitDetailsActivity.class, "detail_id", searchResults
                        .get(position - 1).getAvatar(), "detail_type", searchResults.get(position - 1).getOrderId(), 0);
                break;
            default:
                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so touches still reach the list and scrolling works while the keyboard is
        // hidden.
        ToastUtil.hideKeyboard(RecruitTalentSearchListActivity.this);
        return false;
    }

    @Override
    public void onRefresh() {
        // Waits 500 ms before resetting to page 1 and searching with type 1.
        new Handler().postDelayed((Runnable) () -> {
            pageIndex = 1;
            searchJobs(1);
        }, 500);
    }

    private void showResults(JSONObject result) {
        // Page 1 parses a new list and creates a new adapter. Any later page appends the parsed
        // rows to the existing list and notifies the current adapter.
        if (pageIndex == 1) {
            searchResults = ResponseParser.parseInfoList(result, null);
            resultAdapter = new ProductListAdapter(this, searchResults);
            resultListView.setAdapter(resultAdapter);
        } else {
            searchResults.addAll(ResponseParser.parseInfoList(result, null));
            resultAdapter.setItems(searchResults);
            resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTagClick(Object object) {
        // Only fills the box and puts the cursor at the end. The user must still press search.
        keywordEdit.setText((String) object);
        keywordEdit.setSelection(keywordEdit.getText().toString().length());
    }
}
