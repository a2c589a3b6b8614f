/*
 * Shows a single-choice list of KeyValueBean options described by the DataBean passed as
 * "dialog_data", and returns the tapped option's key and value to the caller with RESULT_OK.
 * initListeners fixes the order of setup. First the views and the extra are read, then loadItems
 * fills items and attaches the adapter. After that, markSelected flags the option whose value
 * equals the bean's id, and setupTitle installs the title and the click handler. The bean's type
 * decides where the options come from: a JSON file read through RegionUtil, a list carried in the
 * bean, or a generated 1 to 5 scale.
 */
package com.pelvalio.classified.ui.activity.dialog;

import android.annotation.SuppressLint;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.adapter2.KeyValueAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用选项列表窗口
 */
@SuppressLint("Registered")
public class DataDialog extends BaseActivity implements View.OnClickListener {

    private MainTitleBar titleBar;
    private ListView listView;
    private KeyValueAdapter adapter;
    private List<KeyValueBean> items;
    private DataBean dialogData; // 列表数据

    @Override
    public void initView() {
        // Only the name is recorded here; layout, data and listeners are all set up in
        // initListeners.
        activityName = "DataDialogActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before initViews, because findView looks the list and title bar
        // up in it. initViews must also run before loadItems, which reads dialogData.
        setContentView(R.layout.activity_one_dialog_layout);
        ToastUtil.init(this);
        initViews();
        loadItems();
        // markSelected must follow loadItems because it walks items, which stays null until one of
        // the type cases assigns it.
        markSelected();
        setupTitle();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        listView = (ListView) findView(R.id.listView);
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        // 获取传过来的数据
        dialogData = (DataBean) getIntent().getSerializableExtra("dialog_data");
    }

    /**
     * 设置标题
     */
    private void setupTitle() {
        titleBar.setTitleText(dialogData.getTitle());
        titleBar.setTitle_back_drawable(ContextCompat.getColor(this, R.color.green));

        // 单选，点击后返回上一级
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes items directly, which matches the rows shown because the
                // adapter was built from this same list, including any entry inserted at index 0.
                KeyValueBean item = items.get(position);
                // The result is written into the activity's own launch Intent, so the caller gets
                // key and value alongside the extras it originally sent.
                getIntent().putExtra("key", item.getKey());
                getIntent().putExtra("value", item.getValue());
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadItems() {
        // Type 0 reads a whole list from the file named by getData, and type 1 reads the sub-list
        // under getContent. Types 2 and 3 read the getData enum from data_customenum.json, types 4
        // and 5 use the bean's own list, and type 6 builds a 1 to 5 scale. If no case matches,
        // items is left unassigned.
        switch (dialogData.getType()) {
            case 0:
                items = RegionUtil.getList(this, dialogData.getData());
                break;
            case 1:
                items = RegionUtil.getSubList(this, dialogData.getContent(), dialogData.getData());

                // 地区数据前加上“全部”选项
                if (dialogData.getData().equals("data_area.json")) {
                    KeyValueBean item = new KeyValueBean();
                    item.setKey("0");
                    item.setValue("全部");
                    // Inserting at index 0 shifts every loaded entry down by one row; the click
                    // handler stays consistent because it reads the same list.
                    items.add(0, item);
                }
                break;
            case 2:
                items = RegionUtil.getEnumList(this, "data_customenum.json", dialogData.getData());
                break;
            case 3:
                items = RegionUtil.getEnumList(this, "data_customenum.json", dialogData.getData());
                if (dialogData.getData().equals("xueli") || dialogData.getData().equals("workyears") || dialogData.getData().equals("sex")) {
                    // 添加一个“不限”选项
                    KeyValueBean item = new KeyValueBean();
                    item.setKey("0");
                    item.setValue("不限");
                    items.add(0, item);
                } else if (dialogData.getData().equals("salary")) {
                    // 薪资前加上“全部”或“面议”选项
                    String content;
                    // State 1 gives the label 全部 and any other state gives 面议; both entries use
                    // key "0".
                    if (dialogData.getState() == 1) {
                        content = "全部";
                    } else {
                        content = "面议";
                    }

                    KeyValueBean item = new KeyValueBean();
                    item.setKey("0");
                    item.setValue(content);
                    items.add(0, item);
                }
                break;
            case 4:
                items = dialogData.getKeyValueBeanList();
                // Case 4 is case 5 with a leading 全部 entry whose key is "0".
                KeyValueBean item = new KeyValueBean();
                item.setKey("0");
                item.setValue("全部");
                items.add(0, item);
                break;
            case 5:
                items = dialogData.getKeyValueBeanList();
                break;
            case 6:
                items = new ArrayList<>();
                // i runs from 0 to 4, so the entries are "1" through "5", each with its key equal
                // to its value.
                for (int i = 0; i < 5; i++) {
                    KeyValueBean keyValueBean = new KeyValueBean();
                    keyValueBean.setKey(String.valueOf(i + 1));
                    keyValueBean.setValue(String.valueOf(i + 1));
                    items.add(keyValueBean);
                }
                break;
        }
        setupAdapter();
    }

    /**
     * 设置adapter
     */
    private void setupAdapter() {
        adapter = new KeyValueAdapter(this, items);
        listView.setAdapter(adapter);
        // The stored id is compared with each item's value, not its key. When several items match,
        // the last setSelection call decides the scroll position.
        for (int i = 0; i < items.size(); i++) {
            if (dialogData.getId() != null && dialogData.getId().equals(items.get(i).getValue())) {
                listView.setSelection(i);
            }
        }
    }

    /**
     * 标记已选
     */
    public void markSelected() {
        String keys = dialogData.getId();
        // With a null id no item is touched, so every item keeps whatever state it arrived with.
        // Otherwise each item's state is set true on a value match and false on a mismatch.
        if (keys != null) {
            for (KeyValueBean item : items) {
                if (keys.equals(item.getValue())) {
                    item.setState(true);
                } else {
                    item.setState(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only title_cancel is handled here, and it closes without setting a result.
            case R.id.title_cancel:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations removes the exit animation on every close path,
        // including item picks.
        overridePendingTransition(0, 0);
    }
}
