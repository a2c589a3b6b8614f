/*
 * Shows a grid of category entries, picked by the "type" extra, and lets the user tick several of
 * them, with the titles passed in the "data" extra already ticked. Tapping a cell toggles its
 * selected flag, but no more than 20 entries may be selected at once. Tapping the title view
 * gathers the titles of every selected entry into the "value" extra and finishes with RESULT_OK.
 * The resultCount field is shared by restoreSelection and the grid click handler, and it must
 * match the number of selected flags in list.
 */
package com.pelvalio.classified.moudle.info.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.adapter2.CategoryAdapter;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 多选对话框：福利待遇、服务范围、业务类型
 */
@SuppressLint("Registered")
public class MultipleDialog extends BaseActivity {

    /**
     * Besides being the title, this view is the save button.
     */
    private TextView title;
    private TextView hint;
    private GridView grid;
    private List<CategoryData> list;

    private CategoryAdapter categoryAdapter;

    /**
     * Count of currently selected entries. restoreSelection seeds it, and each toggle adjusts it
     * so the cap of 20 can be enforced.
     */
    private int resultCount;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_multiple_dialog);

        ToastUtil.setWindowWidth(this, 0.5);

        bindViews();

        bindListeners();
    }

    private void bindListeners() {
        // The adapter is built in bindViews, so bindViews must run before this method.
        grid.setAdapter(categoryAdapter);

        // 保存
        title.setOnClickListener(new SafeClickListener(v -> {

            // Titles come out in list order, not tap order. With list [A, B, C], tapping C and
            // then A gives [A, C].
            ArrayList<String> results = new ArrayList<>();

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).isSelected()) {
                    results.add(list.get(i).getTitle());
                }
            }

            // The launch intent is reused, so the caller gets its own extras back alongside
            // "value".
            getIntent().putExtra("value", results);

            setResult(RESULT_OK, getIntent());
            finish();
        }));

        // item点击事件
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                CategoryData item = list.get(position);

                boolean selected = item.isSelected();

                // Deselecting is always allowed. Selecting is refused while 20 are already
                // selected. At 20, tapping an unselected cell only shows the toast, while tapping
                // a selected cell drops the count to 19.
                if (selected) {
                    resultCount--;
                } else {
                    if (resultCount >= 20) {
                        ToastUtil.show(MultipleDialog.this, "最多选择20项", 1500);
                        return;
                    }

                    resultCount++;
                }

                // The flag flips only after the cap check passes, so the count and the flags stay
                // in step.
                item.setSelected(!selected);

                categoryAdapter.notifyDataSetChanged();
            }
        });
    }

    public void bindViews() {
        title = (TextView) findViewById(R.id.font4);
        hint = (TextView) findViewById(R.id.font3);
        grid = (GridView) findViewById(R.id.grid);

        // The "type" extra is required, and it chooses both the source list and the hint text.
        switch (Objects.requireNonNull(getIntent().getStringExtra("type"))) {
            case "welfare":
                list = appData.getBenefitCategories();
                hint.setText("福利待遇（可多选）");
                break;

            case "scope":
                list = appData.getExpertServiceScopes();
                hint.setText("服务范围（可多选）");
                break;

            case "connect":
                list = appData.getRenmaiServices();
                hint.setText("业务类型（可多选）");
                break;
        }

        // Titles chosen on an earlier visit. When null, nothing is preselected.
        List<String> selectedList = (List<String>) getIntent().getSerializableExtra("data");
        restoreSelection(selectedList);

        // The adapter holds the same list object, so setSelected changes appear after
        // notifyDataSetChanged.
        categoryAdapter = new CategoryAdapter(this, list);
    }

    @Override
    public void finish() {
        super.finish();

        overridePendingTransition(0, 0);
    }

    /**
     * Each passed-in title is compared with every entry's title. Matches are marked and counted,
     * and titles with no matching entry are ignored.
     */
    private void restoreSelection(List<String> selectedList) {
        if (selectedList != null) {
            for (int i = 0; i < selectedList.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (selectedList.get(i).equals(list.get(j).getTitle())) {
                        list.get(j).setSelected(true);

                        resultCount++;
                    }
                }
            }
        }
    }
}
