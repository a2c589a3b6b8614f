/*
 * Presents a two-column picker driven by the PublishBean passed as "dialog_data". For type "birth"
 * the left column lists years and the right column lists months. For any other type the left
 * column comes from the JSON file named by the type, and the right column is reloaded from the key
 * of the tapped left item. When a previous category is supplied, setupLists pre-marks both columns
 * and scrolls to the earlier choices. A tap on the right column writes the result into the
 * launching Intent and finishes; the fields category, cateValue, subcate, subValue and
 * selectedYear carry the left choice over to that tap.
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
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.ui.adapter.ChildListAdapter;
import com.pelvalio.classified.ui.adapter.MenuAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 两级列表窗口
 */
@SuppressLint("Registered")
public class DialogWithTwo extends BaseActivity implements AdapterView.OnItemClickListener {

    private MainTitleBar titleBar;
    private ListView leftListView;
    private ListView rightListView;
    private MenuAdapter leftAdapter;
    private ChildListAdapter rightAdapter;
    private List<KeyValueBean> leftItems;
    private List<KeyValueBean> rightItems;

    private PublishBean publishBean;
    private String category;
    private String cateValue;
    private String subcate;
    private String subValue;
    private String selectedYear;

    @Override
    public void initView() {
        activityName = "DialogWithTwo";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_two_dialog_layout);
        ToastUtil.init(this);
        // bindViews must run before setupLists, which reads publishBean and all three views.
        bindViews();
        setupLists();
    }

    /**
     * 绑定控件
     */
    public void bindViews() {
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        leftListView = (ListView) findView(R.id.listView_left);
        rightListView = (ListView) findView(R.id.listView_right);
        // 获取传过来的数据
        publishBean = (PublishBean) getIntent().getSerializableExtra("dialog_data");
    }

    /**
     * 初始化生日上一级数据
     */
    public List<KeyValueBean> buildYearList() {
        Calendar calendar = Calendar.getInstance();
        // The year list is built from the device's current year.
        int current = calendar.get(Calendar.YEAR);
        leftItems = new ArrayList<>();
        // i runs from 14 to 59. For a current year Y this gives 46 entries, from Y-14 down to
        // Y-59, with values only and no keys.
        for (int i = 14; i < 60; i++) {
            KeyValueBean detail = new KeyValueBean();
            detail.setValue(String.valueOf(current - i));
            leftItems.add(detail);
        }
        // Besides returning the list, this also assigns the leftItems field.
        return leftItems;
    }

    /**
     * 初始化生日下一级数据
     */
    public List<KeyValueBean> buildMonthList() {
        rightItems = new ArrayList<>();
        // i runs from 1 to 12, giving twelve values from "1月" to "12月" with no keys set.
        for (int i = 1; i < 13; i++) {
            KeyValueBean detail = new KeyValueBean();
            detail.setValue(i + "月");
            rightItems.add(detail);
        }
        return rightItems;
    }

    /**
     * 设置标题，设置adapter
     */
    private void setupLists() {
        titleBar.setTitleText(publishBean.getTitle());
        titleBar.setTitle_back_drawable(ContextCompat.getColor(this, R.color.green));
        leftListView.setOnItemClickListener(this);
        rightListView.setOnItemClickListener(this);

        if (publishBean.getType().equals("birth")) { // 若选择类型是生日
            leftItems = buildYearList();
            rightItems = buildMonthList();
            leftAdapter = new MenuAdapter(this, leftItems);
            leftListView.setAdapter(leftAdapter);
            rightAdapter = new ChildListAdapter(this, rightItems);
            rightListView.setAdapter(rightAdapter);
        } else { // 其他类型

            // 读取第一级数据，并设置adapter，后在onItemClick方法中根据第一级的key找到第二级数据
            leftItems = RegionUtil.getList(this, publishBean.getType());
            // A non-empty category means an earlier choice exists, and only then is the right
            // column filled up front. Otherwise the right column stays unset until a left item is
            // tapped.
            if (publishBean.getCategory() != null && !"".equals(publishBean.getCategory())) {
                category = publishBean.getCategory();
                cateValue = publishBean.getCateValue();
                subcate = publishBean.getSubcate();
                subValue = publishBean.getSubValue();

                // Left items are marked by comparing their key with the saved category.
                markSelected(leftItems, category);

                // 读取相应的第二级
                rightItems = RegionUtil.getSubList(this, category, publishBean.getType());

                // id为-1时，第二级加上“不限”选项
                if (publishBean.getId() != null && publishBean.getId().equals("-1")) {
                    KeyValueBean item = new KeyValueBean();
                    item.setKey("0");
                    item.setValue("不限");
                    rightItems.add(0, item);
                }

                // Marking happens after the 不限 insert, so a saved subcate of "0" marks that entry.
                markSelected(rightItems, publishBean.getSubcate());

                rightListView.setVisibility(View.VISIBLE);
                leftAdapter = new MenuAdapter(this, leftItems);
                leftListView.setAdapter(leftAdapter);
                // setSelection is called for every left item whose key equals category, so the
                // last match decides the scroll position.
                for (int i = 0; i < leftItems.size(); i++) {
                    if (category.equals(leftItems.get(i).getKey())) {
                        leftListView.setSelection(i);
                    }
                }

                // 第二级
                rightAdapter = new ChildListAdapter(this, rightItems);
                rightListView.setAdapter(rightAdapter);
                // The right column is scrolled only when a saved subcate exists, matching it
                // against item keys.
                if (subcate != null) {
                    for (int i = 0; i < rightItems.size(); i++) {
                        if (subcate.equals(rightItems.get(i).getKey())) {
                            rightListView.setSelection(i);
                        }
                    }
                }
            } else {
                leftAdapter = new MenuAdapter(this, leftItems);
                leftListView.setAdapter(leftAdapter);
            }
        }
    }

    /**
     * 标记已选
     *
     * @param items       数据
     * @param stringValue 某个数据
     */
    private void markSelected(List<KeyValueBean> items, String stringValue) {
        // A null value leaves all states untouched. Otherwise only the items whose key equals the
        // value are set true, and every other item is cleared.
        if (stringValue != null) {
            for (KeyValueBean item : items) {
                if (stringValue.equals(item.getKey())) {
                    item.setState(true);
                } else {
                    item.setState(false);
                }
            }
        }
    }

    /**
     * ListView列表点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The two lists share this handler and are told apart by view id.
        switch (parent.getId()) {
            case R.id.listView_left:
                // For birth, a left tap only stores the year and shows the month column; the
                // result is sent once a month is tapped.
                if (publishBean.getType().equals("birth")) {
                    rightListView.setVisibility(View.VISIBLE);
                    selectedYear = leftItems.get(position).getValue();
                } else {
                    // All left items are cleared before the tapped one is set, so only one left
                    // row shows as selected.
                    for (KeyValueBean item : leftItems) {
                        item.setState(false);
                    }
                    KeyValueBean item = leftItems.get(position);
                    item.setState(true);
                    leftAdapter.setItems(leftItems);
                    leftAdapter.notifyDataSetChanged();
                    rightListView.setVisibility(View.VISIBLE);

                    // 这里的item是第一级数据，这里根据第一级的key，再读取第二级数据
                    rightItems = RegionUtil.getSubList(this, item.getKey(), publishBean.getType());

                    // 不限的情况处理
                    if (publishBean.getId() != null && publishBean.getId().equals("-1")) {
                        KeyValueBean subitem = new KeyValueBean();
                        subitem.setKey("0");
                        subitem.setValue("不限");
                        rightItems.add(0, subitem);
                    }

                    rightAdapter = new ChildListAdapter(this, rightItems);
                    rightListView.setAdapter(rightAdapter);

                    // These values are saved for the later right tap, which reports them as
                    // parentKey and parentValue.
                    category = item.getKey();
                    cateValue = item.getValue();
                }
                break;
            case R.id.listView_right:
                if (publishBean.getType().equals("birth")) {
                    // A birth result is a single "value" joining the year and month with a hyphen;
                    // for example, year Y and "3月" give "Y-3月".
                    getIntent().putExtra("value", selectedYear + "-" + rightItems.get(position).getValue());
                } else {
                    KeyValueBean subItem = rightItems.get(position);
                    // The tapped item is marked and redrawn even though finish follows straight
                    // after.
                    subItem.setState(true);
                    rightAdapter.setItems(rightItems);
                    rightAdapter.notifyDataSetChanged();

                    subcate = subItem.getKey();
                    subValue = subItem.getValue();

                    // category and cateValue come either from the preset in setupLists or from the
                    // latest left tap. If neither has happened, they are still null.
                    getIntent().putExtra("parentKey", category);
                    getIntent().putExtra("parentValue", cateValue);
                    getIntent().putExtra("sonKey", subcate);
                    getIntent().putExtra("sonValue", subValue);
                }
                setResult(RESULT_OK, getIntent());
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations removes the exit animation whether the dialog closes by
        // a pick or otherwise.
        overridePendingTransition(0, 0);
    }
}
