/*
 * A tag picker screen: a ListView of tag groups with a header, and a footer that holds a
 * horizontal RecyclerView of custom tags plus an add button. The groups come from createTestItems,
 * which builds eight fixed groups of five entries each. Tapping add opens an input dialog. The
 * entered text is appended to the shared customTags list and the footer adapter is refreshed. The
 * clear and complete buttons are registered for clicks, but onClick acts only on the add id.
 */
package com.pelvalio.classified.ui.activity.person;

import android.annotation.SuppressLint;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.ui.adapter.ClassifiedAdapter;
import com.pelvalio.classified.ui.adapter.TagItemAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("Registered")
public class ChooseTagActivity extends BaseActivity implements View.OnClickListener {
    private MainTitleBar titleBar;
    private ListView tagListView;
    private View headerView, footerView;
    private TextView clearButton, completeButton, addTagButton;
    private RecyclerView tagRecyclerView;
    private List<ClassifiedItem> classifiedItems;
    private List<KeyValueBean> customTags;
    private ClassifiedAdapter classifiedAdapter;
    private TagItemAdapter tagAdapter;

    @Override
    public void initView() {
        activityName = "ChooseTagActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_choose_tag);
        findViews();
        setupViews();
    }

    public void findViews() {
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        tagListView = (ListView) findView(R.id.listView);
        clearButton = (TextView) findView(R.id.tv_clear);
        completeButton = (TextView) findView(R.id.tv_complete);
        // The header and footer are inflated with no parent. The add button and RecyclerView are
        // found through footerView, because they are not in the activity's content layout.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_tag_head, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.item_tag_foot, null);
        addTagButton = (TextView) footerView.findViewById(R.id.tv_add);
        tagRecyclerView = (RecyclerView) footerView.findViewById(R.id.mRecycleView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tagRecyclerView.setLayoutManager(layoutManager);
        // This list must exist before setupViews hands it to TagItemAdapter. The click handler
        // later appends to this same instance.
        customTags = new ArrayList<>();
    }

    private void setupViews() {
        clearButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        addTagButton.setOnClickListener(this);
        // Both adapters get callbacks that do nothing, so item taps inside them are not reported
        // back to this activity.
        tagAdapter = new TagItemAdapter(this, customTags
                , new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {

            }
        }, new ArrayList<>());
        tagRecyclerView.setAdapter(tagAdapter);
        classifiedAdapter = new ClassifiedAdapter(this, createTestItems(), new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {

            }
        }, new ArrayList<>());
        tagListView.setAdapter(classifiedAdapter);

        // The header and footer are added as extra list rows around the adapter's groups.
        tagListView.addHeaderView(headerView);
        tagListView.addFooterView(footerView);
    }

    @Override
    public void onClick(View view) {
        // Only the add button is handled; clicks on clear or complete fall through without effect.
        switch (view.getId()) {
            case R.id.tv_add:
                InputDialog.show(this, "自定义标签", new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        KeyValueBean keyValueBean = new KeyValueBean();
                        keyValueBean.setState(false);
                        // The dialog's message becomes the tag value through toString. The key is
                        // left unset and the new tag starts with state false.
                        keyValueBean.setValue(result.getMessage().toString());
                        customTags.add(keyValueBean);
                        tagAdapter.setTags(customTags);
                        tagAdapter.notifyDataSetChanged();
                    }
                });
                break;
        }
    }

    /**
     * Replaces classifiedItems on each call and returns 8 groups. Each has the same title and five
     * entries whose key and value are "测试0" to "测试4", all with state false.
     */
    private List<ClassifiedItem> createTestItems() {
        classifiedItems = new ArrayList<>();
        for (int j = 0; j < 8; j++) {
            ClassifiedItem classifiedItem = new ClassifiedItem();
            classifiedItem.setTitle("测试标题");
            List<KeyValueBean> keyValueBeans = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                KeyValueBean keyValueBean = new KeyValueBean();
                keyValueBean.setKey("测试" + i);
                keyValueBean.setValue("测试" + i);
                keyValueBean.setState(false);
                keyValueBeans.add(keyValueBean);
                // The same list is set on every inner pass, so each group ends up holding all five
                // entries.
                classifiedItem.setKeyValueBeans(keyValueBeans);
            }
            classifiedItems.add(classifiedItem);
        }
        return classifiedItems;
    }

}
