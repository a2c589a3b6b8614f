/*
 * Search entry screen: it lists past searches from SearchHistoryDao and starts HaveSearchActivity
 * with the keyword under the "data" extra. A typed keyword is searched and then saved to history,
 * while a tapped history entry is searched without saving it again. The clear button wipes the
 * stored history, reloads the empty list and hides the history section. A text watcher shows the
 * clear-input icon only while the trimmed input is non-empty.
 */
package com.pelvalio.classified.ui.activity.info;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.database.SearchHistoryDao;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.adapter2.KeyValueAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.CustomLayout;

import java.util.List;

//搜索的主页面
public class SearchActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchInput;
    private ImageView clearIcon;
    private SearchHistoryDao searchHistoryDao;
    private KeyValueAdapter historyAdapter;
    private FrameLayout backButton;
    private ImageView searchGoIcon;
    private ListView historyList;
    private Button clearRecordButton;
    private List<KeyValueBean> history;
    private String keyword;
    private LinearLayout historyLayout;
    private CustomLayout customLayout;

    @Override
    public void initView() {
        activityName = "SearchActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_search);
        initViews();
        initContent();
    }

    public void initViews() {
        backButton = (FrameLayout) findView(R.id.iv_search_back);
        searchGoIcon = (ImageView) findView(R.id.iv_search_go);
        searchInput = (EditText) findView(R.id.et_search_content);
        clearIcon = (ImageView) findView(R.id.iv_search_clear);
        historyList = (ListView) findView(R.id.lv_search_history);
        historyLayout = (LinearLayout) findView(R.id.ll_sea_history);
        clearRecordButton = (Button) findView(R.id.bt_clear_record);
        customLayout = (CustomLayout) findView(R.id.customLayout);
        searchHistoryDao = new SearchHistoryDao(this);
    }

    private void initContent() {
        setupKeyboardListener(customLayout, searchInput, true, false, R.id.et_search_content);
        addTextWatcher();
        backButton.setOnClickListener(this);
        searchGoIcon.setOnClickListener(this);
        clearRecordButton.setOnClickListener(this);
        history = searchHistoryDao.queryAll();
        // The whole history section stays hidden when nothing has been stored.
        if (history.size() == 0) {
            historyLayout.setVisibility(View.GONE);
        } else {
            historyLayout.setVisibility(View.VISIBLE);
        }
        // Every loaded entry has its state set to false before the adapter gets the list.
        for (KeyValueBean bean : history) {
            bean.setState(false);
        }
        historyAdapter = new KeyValueAdapter(this, history);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Reads from the history field, which refreshHistory replaces, so positions match
                // the list the adapter is showing.
                keyword = history.get(position).getValue();
                ActivityNavigator.start(SearchActivity.this, HaveSearchActivity.class, "data", keyword);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_back:
                finish();
                break;
            case R.id.iv_search_go:
                keyword = searchInput.getText().toString();
                // Only an exactly empty string is skipped; input made of spaces, such as "  ",
                // still starts a search and is saved.
                if (!keyword.equals("")) {
                    ActivityNavigator.start(this, HaveSearchActivity.class, "data", keyword);
                    KeyValueBean bean = new KeyValueBean();
                    bean.setValue(keyword);
                    // The entry is saved after the next screen starts, and the visible list here
                    // is reloaded only by refreshHistory, which only the clear button calls.
                    searchHistoryDao.insert(bean);
                }

                break;
            case R.id.bt_clear_record:
                // The stored history is cleared first, then reloaded, so the adapter gets the
                // now-empty result before the section is hidden.
                searchHistoryDao.clear();
                refreshHistory();
                historyLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Loads the stored history again and passes the new list to both the field and the adapter, so
     * taps and rows stay in step.
     */
    private void refreshHistory() {
        history = searchHistoryDao.queryAll();
        historyAdapter.setData(history);
        historyAdapter.notifyDataSetChanged();
    }



    private void addTextWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // Checks the field's trimmed text instead of the parameters, so whitespace-only
                // input hides the clear icon just as empty input does.
                if (searchInput.getText().toString().trim().length() == 0) {
                    clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (searchInput.getText().toString().trim().length() == 0) {
                    clearIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // A new click listener is attached on every change with text; tapping the icon
                // empties the input and hides the icon again.
                if (searchInput.getText().toString().trim().length() != 0) {
                    clearIcon.setImageResource(R.drawable.search_bar_input_delet);
                    clearIcon.setVisibility(View.VISIBLE);
                    clearIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            searchInput.setText("");
                            clearIcon.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }



}
