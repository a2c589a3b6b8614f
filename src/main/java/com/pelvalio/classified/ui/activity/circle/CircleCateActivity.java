/*
 * Edits a circle's category list, received in the "cate_list" extra together with a "group_id".
 * The list and a parallel list of names go to CateAdapter and the input dialog. Adding goes
 * through the title bar's right text, which is hidden whenever the list holds 10 entries. Saving
 * posts the list through CircleApi, rebuilds it from the server's "Rows" answer, and returns it as
 * "cate_list" to the caller.
 */
package com.pelvalio.classified.ui.activity.circle;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.ui.adapter.CateAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CircleCateActivity extends BaseActivity implements View.OnClickListener, CateAdapter.OnCateChangedListener, MainTitleBar.OnTitleRightTextClickListener {
    private ListView cateListView;
    private CateAdapter cateAdapter;

    private List<KeyValueBean> cateList;
    /**
     * Names in the same order as cateList. It is passed to the adapter and to the input dialog,
     * and onRightTextClick appends to it together with the list.
     */
    private List<String> cateNames;

    private MainTitleBar titleBar;

    private Button saveButton;

    private String groupId;

    @Override
    public void initView() {
        activityName = "CircleCateActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_circle_category);

        initViews();

        bindData();

    }

    public void initViews() {
        cateListView = (ListView) findView(R.id.listView);
        titleBar = (MainTitleBar) findView(R.id.title);
        saveButton = (Button) findView(R.id.publish_save);

        cateNames = new ArrayList<>();

        groupId = getIntent().getStringExtra("group_id");

        // The caller's list is used directly as the working list, and the adapter receives the
        // same reference.
        cateList = (List<KeyValueBean>) getIntent().getSerializableExtra("cate_list");
        for (int i = 0; i < cateList.size(); i++) {
            cateNames.add(cateList.get(i).getValue());
        }
    }

    private void bindData() {

        saveButton.setText("完成");

        titleBar.setOnTitleTvRightOnClickListener(this);
        saveButton.setOnClickListener(this);

        // The add entry in the title bar is shown only below 10 categories; onCateCountChanged and
        // onRightTextClick apply the same rule later.
        if (cateList.size() == 10) {
            titleBar.setTitle_right_textVisibility(View.GONE);
        } else {
            titleBar.setTitle_right_textVisibility(View.VISIBLE);
        }

        cateAdapter = new CateAdapter(this, cateList, cateNames);
        cateListView.setAdapter(cateAdapter);

        cateAdapter.setOnCateChangedListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_save:
                // The screen closes only on an OK status; any other status shows a toast and keeps
                // the edits on screen.
                CircleApi.saveCategories(this, groupId, cateList, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        if (result.getStatus().equals(Status.OK)) {
                            try {
                                JSONObject jsonObj = new JSONObject(result.getMessage().toString());
                                JSONArray rows = jsonObj.getJSONArray("Rows");
                                // The list is replaced only once "Rows" has been read. If that key
                                // is missing, the edited list is returned as it was; if a row
                                // fails to parse partway, only the rows read before it are
                                // returned.
                                cateList = new ArrayList<>();
                                for (int i = 0; i < rows.length(); i++) {
                                    JSONObject json = rows.getJSONObject(i);
                                    // optInt and optString give 0 and an empty string for missing
                                    // fields instead of throwing.
                                    int id = json.optInt("id");
                                    String title = json.optString("title");
                                    KeyValueBean keyValueBean = new KeyValueBean();
                                    keyValueBean.setId(id);
                                    keyValueBean.setValue(title);
                                    cateList.add(keyValueBean);

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = getIntent();
                            intent.putExtra("cate_list", (Serializable) cateList);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            ToastUtil.show(CircleCateActivity.this, "网络异常", 1500);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onCateCountChanged() {
        if (cateList.size() < 10) {
            titleBar.setTitle_right_textVisibility(View.VISIBLE);
        } else {
            titleBar.setTitle_right_textVisibility(View.GONE);
        }
    }

    @Override
    public void onRightTextClick() {
        dialogManager.showInputDialog(this, "新建圈子分类", "", cateNames, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // The new entry gets only its trimmed name and no id; ids come from the server's
                // answer on save.
                KeyValueBean keyValueBean = new KeyValueBean();
                keyValueBean.setValue(result.getMessage().toString().trim());
                cateNames.add(result.getMessage().toString().trim());
                cateList.add(keyValueBean);
                // The adapter is given the list again and redrawn, and the add entry is hidden
                // once this addition reaches 10.
                cateAdapter.setData(cateList);
                cateAdapter.notifyDataSetChanged();
                if (cateList.size() == 10) {
                    titleBar.setTitle_right_textVisibility(View.GONE);
                } else {
                    titleBar.setTitle_right_textVisibility(View.VISIBLE);
                }
            }
        });


    }
}
