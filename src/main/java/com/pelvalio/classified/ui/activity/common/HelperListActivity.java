/*
 * Lists the help items in one category and opens HelperDetailsActivity for the tapped item. The
 * category arrives as a KeyValueBean under the data extra, whose key is the category id and whose
 * value is the title. loadHelpList requests that category's items through CircleApi and passes
 * each status change to the LoadingLayout. On OK, showHelpList parses the Rows array into beans in
 * helpItems. The tapped bean is forwarded under data, so each item key becomes an article id on
 * the detail screen.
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
 * 说明列表
 */
public class HelperListActivity extends BaseActivity implements LoadingLayout.OnRefreshListener {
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
     * 帮助条目列表
     */
    private List<KeyValueBean> helpItems;
    /**
     * 分类id
     */
    private String categoryId;
    /**
     * 帮助分类标题
     */
    private String categoryTitle;
    /**
     * loading
     */
    private LoadingLayout loadingLayout;

    @Override
    public void initView() {
        activityName = "HelperListActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_instructions);
        initViews();
        loadingLayout.setOnRefreshListener(this);
        loadHelpList();
    }

    /**
     * 获取说明列表
     */
    private void loadHelpList() {
        // categoryId is sent with the request; initListeners runs initViews first, so it is
        // already set here.
        CircleApi.loadHelpItems(new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {

                // Statuses without a case are ignored.
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        loadingLayout.hideLoadingView();
                        showHelpList(String.valueOf(result.getMessage()));
                        break;
                    case Error:
                        loadingLayout.showConnectFail();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                }
            }
        }, categoryId);
    }

    @Override
    public void onRefresh() {
        loadHelpList();
    }

    public void initViews() {
        titleBar = (MainTitleBar) findView(R.id.instruction_title);
        listView = (ListView) findView(R.id.lv_helper);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);

        // The screen needs this extra; both the request id and the title bar text come from the
        // bean.
        KeyValueBean bean = (KeyValueBean) getIntent().getSerializableExtra("data");
        categoryId = bean.getKey();
        categoryTitle = bean.getValue();
        titleBar.setTitle_text(categoryTitle);
        //给集合初始化
        setupItemClick();
    }

    /**
     * 列表点击
     */
    private void setupItemClick() {

        // The list is created before any load, so the click handler and showHelpList share this
        // one instance.
        helpItems = new ArrayList<>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes helpItems directly, which matches the rows shown because the
                // adapter is built on that same list.
                ActivityNavigator.start(HelperListActivity.this, HelperDetailsActivity.class, "data", helpItems.get(position));
            }
        });
    }

    /**
     * 显示帮助列表
     */
    private void showHelpList(String result) {

        try {
            // Example: {"Rows":[{"id":"12","title":" Login "}]} gives one bean with key "12",
            // value "Login" after trim, and the right-arrow drawable as its flag.
            JSONObject object = new JSONObject(result);
            JSONArray array = object.getJSONArray("Rows");
            //给帮助集合填充数据
            for (int i = 0; i < array.length(); i++) {
                JSONObject subObject = array.getJSONObject(i);
                String id = subObject.getString("id");
                String title = subObject.getString("title");
                KeyValueBean bean = new KeyValueBean();
                bean.setKey(id);
                bean.setValue(title.trim());
                bean.setFlag(R.drawable.list_arrow_right);
                helpItems.add(bean);
            }
            // A new adapter is built and bound after each successful parse.
            adapter = new KeyValueAdapter(HelperListActivity.this, helpItems);
            listView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
