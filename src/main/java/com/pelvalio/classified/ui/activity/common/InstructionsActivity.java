/*
 * Top-level help screen: it fetches help categories through CircleApi, lists them with 说明 appended
 * to each title, and opens HelperListActivity for the tapped category. initViews calls setupList
 * before loadInstructions runs. setupList sets the fixed title, creates the categories list and
 * attaches the item and refresh listeners, so the click handler and the parse step share that
 * list. Status handling matches the other help screens, except that a JSON parse failure here also
 * switches the LoadingLayout to its connection-failure view.
 */
package com.pelvalio.classified.ui.activity.common;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.adapter2.KeyValueAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用说明
 */
public class InstructionsActivity extends BaseActivity implements LoadingLayout.OnRefreshListener {
    /**
     * 标题栏
     */
    private MainTitleBar titleBar;
    /**
     * 列表
     */
    private ListView listView;
    /**
     * 适配器
     */
    private KeyValueAdapter adapter;
    /**
     * 数据集合
     */
    private List<KeyValueBean> categories;
    /**
     * loading
     */
    private LoadingLayout loadingLayout;

    @Override
    public void initView() {
        activityName = "InstructionsActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_instructions);
        initViews();
        // Runs after initViews, so the loading layout and the list view exist by the time the
        // callback fires.
        loadInstructions();
    }

    private void loadInstructions() {
        CircleApi.loadInstructions(new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {

                // There is no default branch; unlisted statuses leave the layout unchanged.
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        loadingLayout.hideLoadingView();
                        showInstructions(String.valueOf(result.getMessage()));
                        break;
                    case Error:
                        loadingLayout.showConnectFail();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                }
            }
        });
    }

    public void initViews() {
        titleBar = (MainTitleBar) findView(R.id.instruction_title);
        listView = (ListView) findView(R.id.lv_helper);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);

        setupList();
    }

    private void setupList() {
        titleBar.setTitle_text("使用说明");
        categories = new ArrayList<>();
        //条目点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The whole bean is forwarded under data; HelperListActivity reads its key as the
                // category id and its value as the title, so that screen's title includes the 说明
                // suffix.
                ActivityNavigator.start(InstructionsActivity.this, HelperListActivity.class, "data", categories.get(position));
            }
        });
        // A refresh simply calls loadInstructions again.
        loadingLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        loadInstructions();
    }

    /**
     * 显示使用说明
     */
    private void showInstructions(String result) {

        try {
            // Expects {"Rows":[{"id":...,"title":...}]}; a title "Post", for example, becomes the
            // value "Post说明".
            JSONObject object = new JSONObject(result);
            JSONArray array = object.getJSONArray("Rows");
            //给帮助集合填充数据
            for (int i = 0; i < array.length(); i++) {
                JSONObject subObject = array.getJSONObject(i);
                String id = subObject.getString("id");
                String title = subObject.getString("title");
                KeyValueBean bean = new KeyValueBean();
                bean.setKey(id);
                bean.setValue(title + "说明");
                bean.setFlag(R.drawable.list_arrow_right);
                categories.add(bean);
            }
            // A new adapter is built on the shared categories list after each successful parse.
            adapter = new KeyValueAdapter(InstructionsActivity.this, categories);
            listView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
            // The OK branch has already hidden the loading view, so on a parse failure this shows
            // the connection-failure view, from which the user can trigger onRefresh.
            loadingLayout.showConnectFail();
        }
    }


}
