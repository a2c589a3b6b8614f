/*
 * Single-list picker run as an activity. It reads a SearchFilter from the "dialog_data" extra,
 * lists its hot categories and scrolls to the entry matching the filter's current id. A tap
 * returns that entry's id, title and parent_id with RESULT_OK, then the screen closes without a
 * transition. initViews sets the layout and window size, then calls bindViews before setupViews,
 * because setupViews reads the fields that bindViews fills.
 */
package com.pelvalio.classified.moudle.info.dialog;

import android.annotation.SuppressLint;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.adapter2.FilterItemAdapter;
import com.pelvalio.classified.bean.SearchFilter;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.widget.common.MainTitleBar;

import java.util.List;
import com.pelvalio.classified.util.SelectionHelper;

@SuppressLint("Registered")
public class DataDialog extends BaseActivity {

    private ListView listView;
    private List<CategoryData> items;
    private SearchFilter dialogData;
    private MainTitleBar titleBar;

    private void setupViews() {

        titleBar.setTitleText(dialogData.getName());
        titleBar.setTitle_back_drawable(ContextCompat.getColor(this, 2131034229));

        // Only a non-negative index is used to scroll; otherwise the list opens at its top.
        int selected = SelectionHelper.indexOfCategory(items, dialogData.getId());

        FilterItemAdapter adapter = new FilterItemAdapter(this, items, -1, R.drawable.selector_checkable_rectangle, 1);
        listView.setAdapter(adapter);
        if (selected >= 0) {
            listView.setSelection(selected);
        }
        listView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {

            // Returns id, title and parent_id of the tapped item with RESULT_OK.
            CategoryData cat = items.get(position);
            getIntent().putExtra("id", cat.getId());
            getIntent().putExtra("title", cat.getTitle());
            getIntent().putExtra("parent_id", cat.getParent_id());

            setResult(RESULT_OK, getIntent());
            finish();
        }));
    }

    @Override
    public void initViews() {
        setContentView(R.layout.dialog_data);
        ToastUtil.setWindowSize(this, 0.5);
        bindViews();
        setupViews();
    }

    public void bindViews() {
        listView = findViewById(R.id.lv_content);
        titleBar = findViewById(R.id.id_title_bar);
        // The filter extra is required here, since setupViews and the click handler read
        // dialogData and items without checks.
        dialogData = (SearchFilter) getIntent().getSerializableExtra("dialog_data");
        items = dialogData.getHotCategories();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }
}
