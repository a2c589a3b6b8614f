/*
 * Shows a bottom sheet for picking several second-level entries from a two-level JSON tree; the
 * file name comes from the DataBean in "dialog_data". The tree's "Rows" array feeds three things:
 * the parent list, a flattened allItems list used to turn ids into titles, and a child list
 * rebuilt on each parent tap. Chosen children appear as removable tags in a FlowLayout.
 * SelectableTagAdapter keeps the chosen child ids and reports changes through onTagAdded and
 * onTagRemoved. selectedIds holds child ids and selectedKeys their parent ids; both are seeded
 * from the bean and returned on OK, as lists and as comma-joined key and value strings.
 */
package com.pelvalio.classified.ui.activity.dialog;

import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.adapter2.KeyValueAdapter;
import com.pelvalio.classified.ui.adapter.SelectableTagAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.FlowLayout.FlowLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多级列表窗口
 */
public class LinkageDialog extends BaseActivity implements SelectableTagAdapter.OnTagChangeListener {
    /**
     * Holds the tags currently shown. buildSelectedItems rebuilds it from the adapter's ids,
     * setting each entry's id to the parent_id of the child with the same title.
     */
    public List<KeyValueBean> selectedItems;
    public LayoutInflater inflater;
    public FlowLayout flowLayout;
    public JSONObject dataJson;
    public TextView titleText;
    private DataBean dialogData;
    private RelativeLayout childPanel;
    private ListView parentListView;
    private ListView childListView;
    private SelectableTagAdapter choiceAdapter;
    private KeyValueAdapter parentAdapter;
    private TextView okButton;
    private LinearLayout closeLayout;
    private List<KeyValueBean> childItems;
    private List<KeyValueBean> parentItems;
    /**
     * Holds every node at any depth of the JSON tree that has a non-empty id; lookups use it to
     * turn ids into titles.
     */
    private List<KeyValueBean> allItems;
    private JSONArray rows;
    private JSONArray childArray;
    /**
     * Index into parentItems of the last tapped parent. onTagAdded and onTagRemoved use it to
     * decide which parent key to add or remove.
     */
    private int parentPosition;
    /**
     * Child ids chosen so far. It is seeded from the bean's id string and later replaced by the
     * adapter's list.
     */
    private List<String> selectedIds;
    /**
     * Parent ids paired with the chosen children, returned as the "category" extra.
     */
    private List<String> selectedKeys;

    @Override
    public void initView() {
        activityName = "LinkageDialog";
    }

    @Override
    public void initListeners() {
        dialogData = (DataBean) getIntent().getSerializableExtra("dialog_data");
        // The ids must be loaded before bindViews, which hands them to the adapter.
        loadSelectedIds();
        setContentView(R.layout.dialog_two_dialog_choice);

        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The sheet takes 70% of the screen height and the full width; for example, a
        // 1920-pixel-high display gives a 1344-pixel-high sheet.
        lp.height = (int) (d.getHeight() * 0.7); // 高度设置为屏幕的0.7
        lp.width = (int) (d.getWidth() * 1.0); // 宽度设置为屏幕的1.0
        lp.alpha = 1.0f; // 透明度
        lp.dimAmount = 0.7f; // 黑暗度

        getWindow().setAttributes(lp);
        // Gravity BOTTOM keeps the sized window at the bottom edge of the screen.
        getWindow().setGravity(Gravity.BOTTOM);

        bindViews();
        setupListeners();
    }

    /**
     * 绑定控件
     */
    public void bindViews() {
        childPanel = (RelativeLayout) findView(R.id.rl_son);
        okButton = (TextView) findView(R.id.two_dialog_ok);
        flowLayout = (FlowLayout) findView(R.id.mFlowLayout);
        titleText = (TextView) findView(R.id.two_dialog_title);
        closeLayout = (LinearLayout) findView(R.id.title_close);

        // The child column stays hidden until the first parent tap.
        childPanel.setVisibility(View.GONE);
        inflater = LayoutInflater.from(this);

        allItems = new ArrayList<>();
        try {
            parseJson();
            // If reading "Rows" throws a JSONException, rows stays null. loadParentItems checks
            // for that case and leaves the parent list empty.
            rows = dataJson.getJSONArray("Rows");
            collectItems(allItems, rows);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        parentItems = new ArrayList<>();
        loadParentItems();
        parentListView = (ListView) findView(R.id.lv_one);
        parentAdapter = new KeyValueAdapter(this, parentItems);

        childItems = new ArrayList<>();
        childListView = (ListView) findView(R.id.lv_two);
        choiceAdapter = new SelectableTagAdapter(this, childItems, this);
        // The adapter starts from the ids parsed from the bean, so previously chosen children are
        // checked on first display.
        choiceAdapter.setSelectedIds(selectedIds);

        parentListView.setDividerHeight(0);
        childListView.setDividerHeight(0);
    }

    public JSONObject parseJson() {
        try {
            // readJson is given the file name from getData. A parse failure is logged and leaves
            // dataJson unchanged.
            dataJson = new JSONObject(RegionUtil.readJson(this, dialogData.getData()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dataJson;
    }

    private void setupListeners() {
        titleText.setText(dialogData.getTitle());
        // 最顶层Listview的adapter设置
        parentListView.setAdapter(parentAdapter);
        // 最顶层Listview的监听事件
        parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 数据配置
                parentPosition = position; // 点中的parent的位置
                childPanel.setVisibility(View.VISIBLE);

                // 读取相应的二级数据并作为adapter的数据
                KeyValueBean parentItem = parentItems.get(position);
                // The parent key was built from an int id, so parseInt recovers that number.
                // loadChildItems then finds the row with that id, not the row at this position.
                loadChildItems(Integer.parseInt(parentItem.getKey()));

                // 设置选中状态
                for (KeyValueBean item : parentItems) {
                    // All parents are cleared before the tapped one is set, so only one parent is
                    // marked at a time.
                    item.setState(false);
                }
                parentItem.setState(true);

                // 通知adapter更新Listview
                parentAdapter.notifyDataSetChanged();
                // loadChildItems refills childItems in place rather than replacing the list, and
                // the adapter is then told to redraw.
                choiceAdapter.notifyDataSetChanged();
            }
        });

        // 二级Listview的adapter设置
        childListView.setAdapter(choiceAdapter);

        // The initial tags come from the adapter's ids, and a tag is made only for ids found in
        // allItems.
        selectedItems = buildSelectedItems();
        // 上面条选中数据的设置
        for (int i = 0; i < selectedItems.size(); i++) {
            // 引入里面文字的控件
            final View tagView = inflater.inflate(R.layout.dialog_tv_label, flowLayout, false);
            final TextView tagText = (TextView) tagView.findViewById(R.id.tv_cate);
            tagText.setText(selectedItems.get(i).getValue());
            // The tag stores the child id, which the click handler passes to setChecked to uncheck
            // the matching child.
            tagView.setTag(selectedItems.get(i).getKey());

            // 点击事件
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Removing a tag unchecks its id and recomputes selectedKeys, which also
                        // rebuilds selectedItems; the flow layout hides once that list is empty.
                        // Any exception silently skips the remaining steps.
                        flowLayout.removeView(tagView);
                        choiceAdapter.setChecked(String.valueOf(tagView.getTag()), false);
                        choiceAdapter.refreshSelected();
                        choiceAdapter.notifyDataSetChanged();
                        selectedKeys = collectCategoryIds();
                        if (selectedItems.size() == 0) {
                            flowLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                    }
                }
            });
            flowLayout.setVisibility(View.VISIBLE);
            flowLayout.addView(tagView);
        }

        // 关闭
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing this way sets no result.
                finish();
            }
        });

        // 确定
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter's ids are read at confirm time. selectedKeys is sent as it was last
                // left by tag adds and removals.
                selectedIds = choiceAdapter.getSelectedIds();
                getIntent().putExtra("category", (Serializable) selectedKeys);
                getIntent().putExtra("subcate", (Serializable) selectedIds);
                // key joins the ids with commas, so ["12","15"] gives "12,15". value joins their
                // titles in the same order.
                getIntent().putExtra("key", joinList(selectedIds));
                getIntent().putExtra("value", buildSelectedValues());
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }

    /**
     * 处理(category, subcate)和职位名称对应关系
     */
    private void loadSelectedIds() {
        // A null from splitToList is replaced by an empty list, and so is a null string list, so
        // later loops and add calls always have a list.
        selectedIds = StringUtils.splitToList(dialogData.getId(), ",", "");
        if (selectedIds == null) {
            selectedIds = new ArrayList<>();
        }
        selectedKeys = dialogData.getStrList();
        if (selectedKeys == null) {
            selectedKeys = new ArrayList<>();
        }
    }

    public String joinList(List list) {
        return StringUtils.join(list, ",");
    }

    /**
     * 选中项对应的名称，以逗号连接
     */
    private String buildSelectedValues() {
        List<String> tempValues = new ArrayList<>();
        // Ids are looked up in their own order. An id with no match in allItems is dropped, and
        // the first entry with a matching key supplies the title.
        for (String key : selectedIds) {
            for (KeyValueBean item : allItems) {
                if (item.getKey().equals(key)) {
                    tempValues.add(item.getValue());
                    break;
                }
            }
        }
        return StringUtils.join(tempValues, ",");
    }

    /**
     * 为上面条的TextView赋初值
     */
    private List<KeyValueBean> buildSelectedItems() {
        selectedItems = new ArrayList<>();
        // This also replaces the selectedIds field with the adapter's current list.
        selectedIds = choiceAdapter.getSelectedIds();
        for (String id : selectedIds) {
            for (KeyValueBean item : allItems) {
                if (item.getKey().equals(id)) {
                    KeyValueBean tempItem = new KeyValueBean();
                    tempItem.setValue(item.getValue());
                    tempItem.setKey(id);
                    selectedItems.add(tempItem);
                    break;
                }
            }
        }
        JSONObject obj;

        try {
            // Parent ids are attached by matching titles, not ids. Each selected item whose value
            // equals a child's title takes that child's parent_id, so when two children share a
            // title, the one met last wins.
            for (int i = 0; i < rows.length(); i++) {
                obj = rows.getJSONObject(i);
                if (obj.has("childs")) {
                    JSONArray childArray = obj.getJSONArray("childs");
                    for (int j = 0; j < childArray.length(); j++) {
                        obj = childArray.getJSONObject(j);
                        for (int selectpos = 0; selectpos < selectedItems.size(); selectpos++) {
                            if (obj.getString("title").equals(selectedItems.get(selectpos).getValue())) {
                                selectedItems.get(selectpos).setId(Integer.parseInt(obj.getString("parent_id")));
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return selectedItems;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * 递归遍历所有的json数据
     */
    public static void collectItems(List<KeyValueBean> items, JSONArray rows) {
        // A null or empty array ends the recursion.
        if (rows == null || rows.length() == 0) {
            return;
        }

        try {
            for (int i = 0; i < rows.length(); i++) {// 遍历JSONArray
                JSONObject row = rows.getJSONObject(i);

                // optString gives an empty string when "id" is absent, so nodes without an id are
                // skipped, but their childs are still walked.
                String key = row.optString("id");
                String value = row.optString("title");
                if (!key.isEmpty()) {
                    KeyValueBean item = new KeyValueBean();
                    item.setKey(key);
                    item.setValue(value);
                    items.add(item);
                }

                // The walk is depth-first: each node is added before its children, so allItems
                // lists a parent followed by its whole subtree.
                if (row.has("childs")) {
                    collectItems(items, row.getJSONArray("childs"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 赋值parentList
     */
    private void loadParentItems() {
        try {
            parentItems.clear();
            if (rows != null) {
                for (int i = 0; i < rows.length(); i++) {
                    KeyValueBean item = new KeyValueBean();

                    JSONObject row = rows.getJSONObject(i);
                    // getInt and getString throw when a row lacks id or title. The catch then ends
                    // the loop, keeping only the rows read so far.
                    item.setKey(String.valueOf(row.getInt("id")));
                    item.setValue(row.getString("title"));
                    item.setType("link");
                    parentItems.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 数据点击之后，更新二级listView
     *
     * @param position 一级数据的id
     */
    private void loadChildItems(int position) {
        childItems.clear();
        // childArray is reset so that a parent id with no matching row yields an empty child list.
        childArray = null;
        try {
            for (int j = 0; j < rows.length(); j++) {
                JSONObject row = rows.getJSONObject(j);
                // The first row with a matching id wins. If that row has no "childs", getJSONArray
                // throws and the child list stays empty.
                if (row.getInt("id") == position) {
                    childArray = row.getJSONArray("childs");
                    break;
                }
            }
            if (childArray != null) {
                for (int m = 0; m < childArray.length(); m++) {
                    JSONObject subObj = childArray.getJSONObject(m);
                    KeyValueBean childItem = new KeyValueBean();
                    childItem.setKey(String.valueOf(subObj.getInt("id")));
                    childItem.setValue(subObj.getString("title"));
                    childItems.add(childItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTagAdded(final String cateName, final String id) {
        // The parent of the last tapped row is added once for each child chosen under it, so the
        // same parent key can appear several times.
        selectedKeys.add(parentItems.get(parentPosition).getKey()); // 记录所属一级的key
        final View tagView = inflater.inflate(R.layout.dialog_tv_label, flowLayout, false);
        final TextView tagText = (TextView) tagView.findViewById(R.id.tv_cate);
        tagText.setText(cateName);
        tagView.setTag(id);
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    flowLayout.removeView(tagView);
                    selectedItems = buildSelectedItems();
                    for (int pos = 0; pos < selectedItems.size(); pos++) {
                        // The adapter is unchecked only if the id is still among the rebuilt
                        // selections.
                        if (id.equals(selectedItems.get(pos).getKey())) {
                            choiceAdapter.setChecked(String.valueOf(tagView.getTag()), false);
                            choiceAdapter.refreshSelected();
                        }
                    }
                    choiceAdapter.notifyDataSetChanged();
                    selectedKeys = collectCategoryIds();
                    if (selectedItems.size() == 0) {
                        flowLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        });
        flowLayout.setVisibility(View.VISIBLE); // 顶部布局进行显示的控制。
        flowLayout.addView(tagView);
    }

    @Override
    public void onTagRemoved(String key) {
        try {
            selectedItems = buildSelectedItems();
            for (int i = 0; i < selectedItems.size(); i++) {
                // The key argument is compared with titles, and the index of the match in
                // selectedItems is used as the child index in flowLayout.
                if (selectedItems.get(i).getValue().equals(key)) {
                    flowLayout.removeViewAt(i);
                }
            }
            if (selectedItems.size() == 0) {
                flowLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // List.remove(Object) drops only the first occurrence of the current parent's key.
        selectedKeys.remove(parentItems.get(parentPosition).getKey());
    }

    /**
     * 收集最上面条的id
     */
    private List<String> collectCategoryIds() {
        // Each rebuilt selection contributes the id set in buildSelectedItems. An item whose title
        // matched no child keeps whatever id a new KeyValueBean starts with.
        selectedItems = buildSelectedItems();
        List<String> pv = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            pv.add(String.valueOf(selectedItems.get(i).getId()));
        }
        selectedKeys = pv;
        return selectedKeys;
    }
}
