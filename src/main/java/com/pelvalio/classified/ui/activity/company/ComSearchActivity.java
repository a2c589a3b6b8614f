/*
 * Lets the user search companies by keyword within the stored location city. Saved search history
 * is shown while the input is empty, and a result list is shown after a search. initListeners sets
 * the layout, then initViews looks up the views and creates the lists and the SearchHistoryDao,
 * then bindListeners wires the listeners; bindListeners uses those views and the DAO, so this
 * order matters. Pressing search saves the trimmed query to history and calls CircleApi.search,
 * whose callback parses the "Rows" array into ClassifiedItem objects, replaces searchResults and
 * rebuilds the result adapter. Emptying the input reloads history and hides the results; tapping a
 * result opens ComDetailsActivity with that item's id.
 */
package com.pelvalio.classified.ui.activity.company;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.database.SearchHistoryDao;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.ui.adapter.ClassifiedItemAdapter4;
import com.pelvalio.classified.adapter2.KeyValueAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索企业页面
 */
public class ComSearchActivity extends BaseActivity implements View.OnClickListener {

    private ClassifiedItemAdapter4 searchAdapter;
    /**
     * Backs the result adapter; the result click listener maps a clicked position to an id through
     * this list, so it is swapped out whole together with a new adapter.
     */
    private List<ClassifiedItem> searchResults;
    /**
     * Read once in initViews from preferences (empty string if never stored) and passed to every
     * search request.
     */
    private String city;
    /**
     * Replaced on each load from historyManager; the history click listener indexes into it, so it
     * must be the same list the history adapter was built from.
     */
    private List<KeyValueBean> historyList;
    private KeyValueAdapter historyAdapter;
    private SearchHistoryDao historyManager;
    private EditText searchInput; // 搜索框
    private Button searchButton;
    private ImageView clearButton; // 清除按钮
    private RelativeLayout searchResultLayout, deleteHistoryLayout;
    private ListView searchListView, historyListView;
    private TextView searchCountText, emptyText;
    private LinearLayout backLayout;

    private void bindListeners() {
        clearButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        deleteHistoryLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        // Initial state: with no saved history only the empty text shows, otherwise the
        // delete-history row and a fresh history adapter are shown.
        historyList = historyManager.loadHistory();
        if (historyList.size() == 0) {
            emptyText.setVisibility(View.VISIBLE); // 显示没有搜索记录布局
            deleteHistoryLayout.setVisibility(View.GONE);// 隐藏清除搜索记录布局
        } else {
            emptyText.setVisibility(View.GONE);
            deleteHistoryLayout.setVisibility(View.VISIBLE);// 显示清除搜索记录布局
            // 填充搜索历史记录的数据
            historyAdapter = new KeyValueAdapter(this, historyList);
            historyListView.setAdapter(historyAdapter);

        }

        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // s is the text before the edit; the clear button is hidden here when it was
                // empty, and afterTextChanged shows it again once the new text is non-empty.
                if (s.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // History is reloaded from the DAO rather than reused, so queries saved by
                // searches since the last load appear. Both branches hide the result layout and
                // the result list, so clearing the input always returns to the history view.
                if (editable.toString().length() == 0) {
                    historyList = historyManager.loadHistory();
                    clearButton.setVisibility(View.GONE);
                    searchResultLayout.setVisibility(View.GONE);
                    if (historyList.size() == 0) {
                        emptyText.setVisibility(View.VISIBLE); // 显示没有搜索记录布局
                        deleteHistoryLayout.setVisibility(View.GONE);// 隐藏清除搜索记录布局
                        searchListView.setVisibility(View.GONE);
                        historyListView.setVisibility(View.GONE);
                        // Only the empty-history branch clears the results list; the other branch
                        // leaves it as it was, with the list hidden.
                        searchResults.clear();
                    } else {
                        searchListView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.GONE); // 隐藏没有搜索记录布局
                        deleteHistoryLayout
                                .setVisibility(View.VISIBLE);// 显示清除搜索记录布局
                        // 填充搜索历史记录的数据
                        historyListView.setVisibility(View.VISIBLE);
                        historyAdapter = new KeyValueAdapter(
                                ComSearchActivity.this, historyList);
                        historyListView.setAdapter(historyAdapter);
                    }
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });

        searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                try {
                    // A position beyond the list raises IndexOutOfBoundsException, which is caught
                    // and ignored, so such a tap does nothing.
                    if (searchResults.size() != 0) {
                        ActivityNavigator.navigateTo(ComSearchActivity.this,
                                ComDetailsActivity.class, "detail_id",
                                searchResults.get(position).getId()); // 单位Id
                    }

                } catch (IndexOutOfBoundsException e) {

                }
            }
        });

        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Only fills the input; setText fires the text watcher, which shows the clear
                // button, but no search runs until the search button is pressed.
                searchInput.setText(historyList.get(position).getValue());
            }
        });

        searchListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // receives item clicks after the keyboard is hidden.
                ToastUtil.hideKeyboard(ComSearchActivity.this);
                return false;
            }
        });

    }

    @Override
    public void initListeners() {
        // initViews must run before bindListeners, which calls methods on the views and on
        // historyManager that initViews assigns.
        setContentView(R.layout.activity_com_search);
        initViews();
        bindListeners();
    }

    /**
     * Besides finding views, creates the two lists and the DAO so that later code never sees them
     * null; bindListeners then replaces historyList with the loaded history.
     */
    public void initViews() {
        searchListView = (ListView) findView(R.id.search_com_lv);
        historyListView = (ListView) findView(R.id.lv_history);
        emptyText = (TextView) findView(R.id.tv_null);
        deleteHistoryLayout = (RelativeLayout) findView(R.id.delete_history);
        searchButton = (Button) findView(R.id.location_search);
        searchInput = (EditText) findView(R.id.searchLocationEditText);
        clearButton = (ImageView) findView(R.id.ivLocationClear);
        searchResultLayout = (RelativeLayout) findView(R.id.rl_search_result);
        searchCountText = (TextView) findView(R.id.com_search_num);
        backLayout = (LinearLayout) findView(R.id.title_layout_back);

        // 获取当前的城市
        city = preferences.getString("locationCity", "");
        searchResults = new ArrayList<ClassifiedItem>();
        historyList = new ArrayList<KeyValueBean>();
        historyManager = new SearchHistoryDao(this);
    }

    @Override
    public void initView() {
        // Only assigns the activityName string; no views are touched here.
        activityName = "ComSearchActivity";

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_layout_back: // 点击返回按钮
                finish();
                break;
            case R.id.delete_history: // 清除历史搜索记录
                // On confirm the stored history is deleted and the UI switches to the empty state.
                // The in-memory historyList is left as is until the next time the input is
                // emptied, when afterTextChanged reloads it from the DAO.
                messageDialog = new ConfirmDialog(this, true, "确定删除历史记录？", new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        historyManager.clearHistory();
                        historyListView.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        deleteHistoryLayout
                                .setVisibility(View.GONE);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                messageDialog.show();
                break;

            case R.id.ivLocationClear: // 清空输入
                // Setting empty text triggers afterTextChanged's empty branch, which restores the
                // history view.
                searchInput.setText("");
                break;
            case R.id.location_search:
                // A query of only spaces is ignored. The trimmed query is saved to history before
                // the request is sent, so it is kept whatever the response is.
                if (searchInput.getText().toString().trim().length() != 0) {
                    KeyValueBean bean = new KeyValueBean();
                    bean.setValue(searchInput.getText().toString()
                            .trim());
                    historyManager.saveHistory(bean);

                    // 进行网络请求获取数据
                    CircleApi.search(new ResultCallback() {

                        @Override
                        public void onResult(PluginResult pluginResult) {
                            // Only OK and Error are handled; for any other status the callback
                            // does nothing.
                            switch (pluginResult.getStatus()) {
                                case OK:
                                    try {
                                        // The message must be a JSON object holding a "Rows"
                                        // array. If it is not valid JSON or lacks "Rows", a
                                        // JSONException is thrown and the "加载失败" toast is shown
                                        // instead.
                                        JSONObject object = new JSONObject(pluginResult
                                                .getMessage().toString());
                                        JSONArray jsonArray = object
                                                .getJSONArray("Rows");
                                        // With zero rows only a toast is shown; the previous
                                        // results, adapter and layouts stay as they were.
                                        if (jsonArray.length() == 0) {
                                            ToastUtil.showToast(
                                                    ComSearchActivity.this,
                                                    "为找到相关内容", 1500);
                                        } else {
                                            emptyText.setVisibility(View.GONE); // 隐藏没有搜索记录布局

                                            ToastUtil
                                                    .hideKeyboard(ComSearchActivity.this);
                                            searchResultLayout
                                                    .setVisibility(View.VISIBLE); // 显示搜索结果布局
                                            // The input is read again when the response arrives,
                                            // so the header shows its current text. With input
                                            // "abc" and 3 rows the text is 共找到"abc"相关3个结果.
                                            searchCountText.setText("共找到\""
                                                    + searchInput.getText()
                                                    .toString().trim()
                                                    + "\"相关"
                                                    + jsonArray.length()
                                                    + "个结果");

                                            List<ClassifiedItem> rows = new ArrayList<ClassifiedItem>();
                                            // getString and getJSONObject require comp_name, id,
                                            // cover_image, comp_size, areas and areas.location on
                                            // every row. One missing field throws and aborts the
                                            // whole list, while the header set above stays
                                            // updated. The optString fields fall back to an empty
                                            // string.
                                            for (int i = 0; i < jsonArray
                                                    .length(); i++) {
                                                JSONObject jsonObject = jsonArray
                                                        .getJSONObject(i);
                                                String name = jsonObject
                                                        .getString("comp_name"); // 公司名称
                                                String id = jsonObject
                                                        .getString("id"); // 公司Id
                                                String type = jsonObject
                                                        .getJSONObject("comp_size")
                                                        .optString(
                                                                "subcate_title"); // 公司规模类型
                                                String image = jsonObject
                                                        .getString("cover_image"); // 公司封面图

                                                JSONObject locationObject = jsonObject
                                                        .getJSONObject("areas");
                                                JSONObject latObject = locationObject
                                                        .getJSONObject("location");
                                                String lat = latObject
                                                        .optString("lat"); // 纬度
                                                String lng = latObject
                                                        .optString("lng"); // 经度
                                                String location = locationObject
                                                        .optString("addr"); // 所在地址
                                                // The phone is stored in the item's stateReason
                                                // field.
                                                String duty = jsonObject.optString("phone");// 联系人电话

                                                ClassifiedItem searchBean = new ClassifiedItem();
                                                searchBean.setId(id);
                                                searchBean.setImage(image);
                                                searchBean.setComName(name);
                                                searchBean.setType(type);
                                                searchBean.setLat(lat);
                                                searchBean.setLng(lng);
                                                searchBean.setLocation(location);
                                                searchBean.setStateReason(duty);
                                                rows.add(searchBean);
                                            }
                                            // The field is replaced rather than filled in place,
                                            // and a new adapter is built on the same list, so the
                                            // positions the click listener reads match the rows on
                                            // screen.
                                            searchResults = rows;
                                            historyListView
                                                    .setVisibility(View.GONE);
                                            searchAdapter = new ClassifiedItemAdapter4(
                                                    ComSearchActivity.this,
                                                    searchResults);
                                            searchListView
                                                    .setAdapter(searchAdapter);
                                            // 清空输入时列表被隐藏，重新搜索后需再次显示
                                            searchListView
                                                    .setVisibility(View.VISIBLE);

                                            // The delete-history row belongs to the history view,
                                            // so it is hidden while results are shown.
                                            deleteHistoryLayout
                                                    .setVisibility(View.GONE);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // The same failure toast as the Error status, so a
                                        // malformed response looks the same to the user as a
                                        // failed request.
                                        ToastUtil.showToast(ComSearchActivity.this, "加载失败", 1500);
                                    }
                                    break;
                                case Error:
                                    // On Error only the toast is shown; earlier results and
                                    // history stay as they were.
                                    ToastUtil.showToast(ComSearchActivity.this, "加载失败", 1500);
                                    break;
                            }
                        }
                    }, city, "0", searchInput.getText().toString()
                            .trim());
                }
                break;

        }
    }

}
