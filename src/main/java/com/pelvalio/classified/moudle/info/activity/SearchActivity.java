/*
 * Lets the user pick a content type from a dropdown grid, type keywords and open the matching list
 * screen with a search key bean. Each search is saved to a local history whose entries can be
 * tapped to search again. initViews11 finds the views and loads the type list and history store,
 * and initListeners then wires everything and reads the history, so the two run in that order. A
 * tag on the type selector records whether the dropdown is open. The history is reloaded whenever
 * a started screen returns.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.adapter2.KeyValueAdapter;
import com.pelvalio.classified.adapter2.TagStateAdapter;
import com.pelvalio.classified.database.SearchHistoryDao;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.dialog.DialogUtils;

import java.util.List;

/**
 * Describe: 搜索界面<br/>
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

    private ListView historyList;
    private EditText searchEdit;
    private TextView searchButton;
    private ImageView clearTextIcon;

    private LinearLayout typeSelectorLayout;
    private TextView typeText;
    private ImageView expandArrowIcon;//收起展开类型的按钮
    private GridView typeGrid;

    private ImageView backIcon;
    private ImageView clearHistoryIcon;
    private TextView emptyHistoryText;
    private View maskView;

    /**
     * Saved searches of category "INFO_SEARCH_DATA", replaced by a fresh query each time a result
     * screen returns.
     */
    private List<KeyValueBean> historyData;
    /**
     * Type options from appData; each entry's state flag marks the selected one, and its type and
     * value feed selectedType and the label.
     */
    private List<KeyValueBean> typeData;

    private SearchHistoryDao historyStore;
    private KeyValueAdapter historyAdapter;
    private TagStateAdapter typeAdapter;
    /**
     * Type code that search() switches on to choose the target screen and its extras.
     */
    private String selectedType;

    @SuppressLint("ClickableViewAccessibility")
    private void initListeners() {
        // The starting type is "tech" with the label "技术文章", and the grid shows the first entry of
        // typeData as selected.
        selectedType = "tech";
        typeData.get(0).setState(true);
        typeText.setText("技术文章");
        typeAdapter = new TagStateAdapter(this, typeData);
        typeGrid.setAdapter(typeAdapter);
        typeGrid.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {

            // Every flag is cleared first, so exactly one type is marked after the tap.
            for (int index = 0; index < typeData.size(); index++) {
                typeData.get(index).setState(false);
            }
            typeData.get(position).setState(true);
            selectedType = typeData.get(position).getType();
            typeText.setText(typeData.get(position).getValue());
            typeAdapter.notifyDataSetChanged();
            maskView.setVisibility(View.GONE);
            // Resetting the open flag to false makes the next tap on the selector open the grid
            // again instead of toggling a stale true.
            typeSelectorLayout.setTag(false);
            typeGrid.setVisibility(View.GONE);
            expandArrowIcon.setImageResource(R.mipmap.ic_black_arrow_down);
        }));

        // onClick unboxes this tag, so it must hold a Boolean before the selector can be tapped.
        typeSelectorLayout.setTag(false);
        searchButton.setOnClickListener(new SafeClickListener(this));
        backIcon.setOnClickListener(new SafeClickListener(this));
        typeSelectorLayout.setOnClickListener(new SafeClickListener(this));
        clearTextIcon.setOnClickListener(new SafeClickListener(this));
        clearHistoryIcon.setOnClickListener(new SafeClickListener(this));

        // An empty history hides the list and the clear icon and shows the empty-history text
        // instead.
        historyData = historyStore.queryKeyValues("INFO_SEARCH_DATA");
        if (historyData.size() == 0) {
            clearHistoryIcon.setVisibility(View.GONE);
            historyList.setVisibility(View.GONE);
            emptyHistoryText.setVisibility(View.VISIBLE);
        } else {
            clearHistoryIcon.setVisibility(View.VISIBLE);
            historyList.setVisibility(View.VISIBLE);
            emptyHistoryText.setVisibility(View.GONE);
        }
        historyAdapter = new KeyValueAdapter(this, historyData);
        historyList.setAdapter(historyAdapter);
        // A saved entry is searched with the currently selected type, because the history keeps
        // only the keywords.
        historyList.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> search(historyData.get(position).getValue())));
        historyList.setOnTouchListener(this);

        searchEdit.setOnEditorActionListener((view, actionId, event) -> {
            // The IME search action sends the text untrimmed, while the search button trims it
            // first.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String keywords = searchEdit.getText().toString();
                search(keywords);
            }
            // Returning false lets the editor's default handling of the action run as well.
            return false;
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // beforeTextChanged sees the old text and onTextChanged the new, so the icon
                // follows onTextChanged; deleting the last character shows it here (length 1),
                // then hides it there (length 0).
                if (s.length() > 0) {
                    clearTextIcon.setVisibility(View.VISIBLE);
                } else {
                    clearTextIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearTextIcon.setVisibility(View.VISIBLE);
                } else {
                    clearTextIcon.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void search(String keywords) {
        // Null or empty keywords only show a toast, and nothing is launched or saved; untrimmed
        // input of spaces passes this check.
        if (keywords == null || "".equals(keywords)) {
            ToastUtil.showToast(this, "请输入搜索内容", 1500);
            return;
        }
        KeyValueBean searchKeyBean = new KeyValueBean();
        searchKeyBean.setType(selectedType);
        searchKeyBean.setKey(keywords);
        // "tech" and "info" open the news list with ids 11 and 9, "sale" opens the plain list, and
        // "pigtrade" and "connect" open the pig-trade screen on page 0 or 2 through its "from"
        // extra, all with request code 0.
        switch (selectedType) {
            case "tech":
                searchKeyBean.setId(11);
                searchKeyBean.setValue("技术文章");
                ActivityLauncher.startActivityForResultWithExtra(this, NewsInfoListActivity.class, "news_data", searchKeyBean, 0);
                break;
            case "info":
                searchKeyBean.setId(9);
                searchKeyBean.setValue("行业资讯");
                ActivityLauncher.startActivityForResultWithExtra(this, NewsInfoListActivity.class, "news_data", searchKeyBean, 0);
                break;
            case "sale":
                ActivityLauncher.startActivityForResultWithExtra(this, InfoListActivity.class, "searchKeyBean", searchKeyBean, 0);
                break;
            case "pigtrade":
                ActivityLauncher.startActivityForResultWithExtras(this, PigTradeInfoActivity.class, "searchKeyBean", searchKeyBean,
                        "from", 0, 0);
                break;
            case "connect":
                ActivityLauncher.startActivityForResultWithExtras(this, PigTradeInfoActivity.class, "searchKeyBean", searchKeyBean,
                        "from", 2, 0);
                break;
        }
        // Saved after the switch whatever the type, including a type that matches no case and
        // launches nothing.
        historyStore.insertSearch("INFO_SEARCH_DATA", keywords);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_search);
        initViews11();
        initListeners();
    }

    public void initViews11() {

        searchEdit = (EditText) findViewById(R.id.search_edittext);
        clearHistoryIcon = (ImageView) findViewById(R.id.clear_icon);
        historyList = (ListView) findViewById(R.id.history_list);

        typeSelectorLayout = (LinearLayout) findViewById(R.id.type_selector);
        typeText = (TextView) findViewById(R.id.type_text);
        expandArrowIcon = (ImageView) findViewById(R.id.expand_arrow);
        backIcon = (ImageView) findViewById(R.id.back_icon);
        typeGrid = (GridView) findViewById(R.id.type_grid);
        searchButton = (TextView) findViewById(R.id.search_button);
        emptyHistoryText = (TextView) findViewById(R.id.empty_history_tv);
        maskView = findViewById(R.id.mask_view);
        clearTextIcon = (ImageView) findViewById(R.id.clear_text_icon);

        // initListeners, which runs next, needs both the type list and the history store.
        typeData = appData.getSearchTypeList();
        historyStore = new SearchHistoryDao(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return shows the history list, because the search that started the screen has just
        // saved an entry; the list is then re-read from the store.
        clearHistoryIcon.setVisibility(View.VISIBLE);
        emptyHistoryText.setVisibility(View.GONE);
        historyList.setVisibility(View.VISIBLE);
        historyData = historyStore.queryKeyValues("INFO_SEARCH_DATA");
        historyAdapter.setData(historyData);
        historyAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_button:
                String searchStr = searchEdit.getText().toString().trim();
                search(searchStr);
                break;
            case R.id.type_selector:
                // The tag holds whether the grid is open; this branch shows or hides the grid,
                // mask and arrow to match, and the tag is then flipped.
                if ((Boolean) typeSelectorLayout.getTag()) {
                    typeGrid.setVisibility(View.GONE);
                    maskView.setVisibility(View.GONE);
                    expandArrowIcon.setImageResource(R.mipmap.ic_black_arrow_down);
                } else {
                    typeGrid.setVisibility(View.VISIBLE);
                    maskView.setVisibility(View.VISIBLE);
                    expandArrowIcon.setImageResource(R.mipmap.ic_black_arrow_up);
                }
                typeSelectorLayout.setTag(!(Boolean) typeSelectorLayout.getTag());
                break;
            case R.id.back_icon:
                finish();
                break;
            case R.id.clear_text_icon:
                searchEdit.setText("");
                break;
            case R.id.clear_icon:
                // Asks for confirmation first; only the confirm action deletes all saved searches
                // of this category and switches to the empty-history view.
                dialogBuilder.setPosition("main");
                dialogBuilder.setContentView(DialogUtils.createMessageView(this,"是否要清空搜索历史?", null,null, null));
                dialogBuilder.setDividerHidden(true);
                dialogBuilder.setConfirmListener(() -> {
                    historyStore.deleteByType("INFO_SEARCH_DATA");
                    clearHistoryIcon.setVisibility(View.GONE);
                    emptyHistoryText.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.GONE);
                });
                dialogBuilder.create().show();

                break;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so after the keyboard is hidden the list still handles scrolling and item
        // clicks.
        ToastUtil.hideKeyboard(this);
        return false;
    }
}
