/*
 * Lets the user search either circles or thread titles by a typed keyword and shows the hits in
 * one ListView. A popup sets searchType (1 or 2), and a text watcher enables the go button only
 * for non-empty input. Tapping go, or a LoadingLayout retry, calls search(), which replaces the
 * shared circles list and, from the API callback, fills it and attaches a CircleAdapter or a
 * ThreadSearchAdapter. A row tap reads circles by position and picks the target screen from the
 * adapter's class, so the list and the adapter must come from the same search.
 */
package com.pelvalio.classified.ui.activity.circle;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.ui.adapter.CircleAdapter;
import com.pelvalio.classified.ui.adapter.ThreadSearchAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.ActionPopup;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按圈子或标题搜索
 **/

public class CircleSearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LoadingLayout.OnRefreshListener {

    private LinearLayout backLayout;
    private TextView searchTypeText;
    private TextView goText;
    private RelativeLayout toListLayout;
    private EditText searchInput;

    // 搜索类型：1 圈子，2 标题
    private ActionPopup typePopup;
    private List<String> typeOptions;
    private int searchType;

    // 搜索结果
    private TextView resultCountText;
    private ListView resultList;
    /**
     * Results of the latest search. Both search branches build a new list, and each row click
     * indexes into it by position.
     */
    private List<Circle> circles;
    private LoadingLayout loadingLayout;

    @Override
    public void initActivityName() {
        activityName = "CircleSearchActivity";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_circle_search);
        initViews();
    }

    @Override
    public void onRefresh() {
        search();
    }

    public void initViews() {
        toListLayout = (RelativeLayout) findView(R.id.to_list);
        searchInput = (EditText) findView(R.id.editText);
        backLayout = (LinearLayout) findView(R.id.iv_back);
        searchTypeText = (TextView) findView(R.id.tv_search);
        goText = (TextView) findView(R.id.tv_go);
        resultCountText = (TextView) findView(R.id.tv_count);
        resultList = (ListView) findView(R.id.listView);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        // Searches start in circle mode until a choice in the type popup (handled in onItemClick)
        // changes it.
        searchType = 1;
    }

    /**
     * Starts the go button disabled in the color #90cfa1 because the input begins empty, then
     * wires the click, retry, row and text listeners.
     */
    public void initListeners() {
        goText.setTextColor(Color.parseColor("#90cfa1"));
        goText.setEnabled(false);

        loadingLayout.setOnRefreshListener(this);
        toListLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        goText.setOnClickListener(this);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // The position indexes into circles, the list the current adapter was built from.
                // Circle result rows open the circle homepage (row id as "group_id"). Other rows open the
                // thread details (row id as "detail_id").
                if (arg0.getAdapter() instanceof CircleAdapter) {
                    ActivityNavigator.start(CircleSearchActivity.this, CircleHomepageActivity.class, "group_id", circles.get(arg2).getId());
                } else {
                    ActivityNavigator.start(CircleSearchActivity.this, CircleDetailsActivity.class, "detail_id", circles.get(arg2).getId());
                }
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Go is disabled at the start of every edit, and afterTextChanged then decides
                // again from the final text.
                goText.setTextColor(Color.parseColor("#90cfa1"));
                goText.setEnabled(false);
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Go is white and enabled only when the input has at least one character, so the
                // button cannot start a search with empty input.
                if (searchInput.length() == 0) {
                    goText.setTextColor(Color.parseColor("#90cfa1"));
                    goText.setEnabled(false);
                } else {
                    goText.setTextColor(Color.WHITE);
                    goText.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.to_list:
            // The option list is rebuilt each time the popup opens. onItemClick looks up the
            // tapped position in this list and compares the text, so these strings must match the
            // ones checked there.
            typeOptions = new ArrayList<>();
            typeOptions.add("圈子");
            typeOptions.add("标题");
            typePopup = new ActionPopup(this, typeOptions);
            typePopup.setOnItemClick(this);
            typePopup.showBelow(toListLayout);
            break;
        case R.id.tv_go:
            // Hides the soft keyboard, then runs the search with the current type and input text.
            ToastUtil.hideSoftInput(this);
            search();
            break;
        }
    }

    /**
     * These hold the adapter from the latest search of each type. The row click handler tells the
     * two kinds of result apart by the adapter's class.
     */
    private CircleAdapter circleAdapter;
    private ThreadSearchAdapter threadAdapter;

    /**
     * Clears the list first, so rows from the previous search are gone while the request runs. The
     * callback switches on the Loading, OK, Error and Finish statuses. Circle mode reports
     * progress through loadingLayout, and title mode uses dialogManager and a toast.
     */
    private void search() {
        resultList.setAdapter(null);
        if (searchType == 1) {
            // A fresh list for each search, so results never mix with those of an earlier query.
            circles = new ArrayList<>();
            CircleApi.searchCircles(false, searchInput.getText().toString(), 1, 30, new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        try {
                            loadingLayout.hideLoadingView();
                            // The response is a JSON object whose "Rows" array holds one object
                            // per circle. A missing key or a wrong type throws JSONException,
                            // which is only logged. The adapter is then never set, so the list
                            // stays empty.
                            JSONArray array = new JSONObject(result.getMessage().toString()).getJSONArray("Rows");
                            // With no rows, the empty view and the no-search-result view are
                            // shown. The list stays without an adapter because search() cleared
                            // it.
                            if (array.length() == 0) {
                                loadingLayout.showNullInfo();
                                loadingLayout.showSearchNull();
                            } else {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    String group_id = object.getString("id");
                                    String title = object.getString("title");
                                    String cover_image = object.getString("cover_image");
                                    JSONObject statObject = object.getJSONObject("stat");
                                    int uv_total = statObject.getInt("uv_total");
                                    int join_user_count = statObject.getInt("join_user_count");

                                    Circle circle = new Circle();
                                    circle.setId(group_id);
                                    circle.setTitle(title);
                                    circle.setCoverImage(cover_image);
                                    circle.setHeat(uv_total);
                                    circle.setUserCount(join_user_count);
                                    // Each item carries the input text as read at parse time, and
                                    // the adapter receives it with the item.
                                    circle.setKeyword(searchInput.getText().toString());
                                    circles.add(circle);
                                }
                                circleAdapter = new CircleAdapter(CircleSearchActivity.this, circles);
                                resultList.setAdapter(circleAdapter);
                                // For example, three rows give 共3条搜索结果.
                                resultCountText.setText("共" + circles.size() + "条搜索结果");
                            }
                        } catch (JSONException e) {
                            // 解析 数据异常
                            e.printStackTrace();
                        }
                        break;
                    case Error:
                        // On a connection failure, the LoadingLayout shows its failure view, and
                        // its retry calls onRefresh, which runs search() again.
                        loadingLayout.showConnectFail();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                    }
                }
            });
        } else {
            // Title search reuses Circle as its row type, in a fresh list for this query.
            circles = new ArrayList<>();
            CircleApi.searchThreads(this, true, "0", "0", "1", searchInput.getText().toString(), new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    switch (result.getStatus()) {
                    case Loading:
                        // Title mode shows a dialog instead of the LoadingLayout, and the Finish
                        // status dismisses it.
                        dialogManager.showLoading(CircleSearchActivity.this);
                        break;
                    case OK:
                        try {
                            JSONArray array = new JSONObject(result.getMessage().toString()).getJSONArray("Rows");
                            for (int i = 0; i < array.length(); i++) {
                                Circle circle = null;
                                JSONObject object = array.getJSONObject(i);
                                String id = object.getString("id");
                                String title = object.getString("title");
                                int answer_count = object.getInt("answer_count");
                                int follow_count = object.getInt("follow_count");
                                JSONObject group = object.getJSONObject("group");
                                String title_t = group.getString("title");
                                // The thread id and title go into id and title. The follow count
                                // and answer count go into the like and comment fields, and the
                                // owning group's title goes into userName.
                                circle = new Circle();
                                circle.setId(id);
                                circle.setTitle(title);
                                circle.setKeyword(searchInput.getText().toString());
                                circle.setLike_num(follow_count);
                                circle.setComment_num(answer_count);
                                circle.setUserName(title_t);
                                circles.add(circle);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // This runs after the try, so if parsing stops part way, the rows parsed
                        // so far are still counted and shown. With zero rows the text reads
                        // 共0条搜索结果 over an empty adapter.
                        resultCountText.setText("共" + circles.size() + "条搜索结果");
                        threadAdapter = new ThreadSearchAdapter(CircleSearchActivity.this, circles);
                        resultList.setAdapter(threadAdapter);
                        break;
                    case Error:
                        // A network error shows a toast for 1500 ms. The list keeps the null
                        // adapter set at the start of search().
                        ToastUtil.showToast(CircleSearchActivity.this, "网络异常", 1500L);
                        break;
                    case Finish:
                        dialogManager.dismissLoading();
                        break;
                    }
                }
            });
        }
    }

    /**
     * Handles taps in the type popup; the results list has its own listener. The chosen label is
     * shown, and searchType becomes 1 for 圈子 and 2 for anything else. The new type takes effect
     * from the next search.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (typeOptions.get(position).equals("圈子")) {
            searchType = 1;
            searchTypeText.setText("圈子");
        } else {
            searchTypeText.setText("标题");
            searchType = 2;
        }
        typePopup.dismiss();
    }
}
