/*
 * Search screen for yellow-page entries that hands a keyword back to its caller as the
 * "search_key" extra on the launching intent, with RESULT_OK. findViews binds the widgets and
 * creates the history store, and initEvents has to run after it because it reads that store to
 * build one tappable chip per saved search of type "YELLOW_PAGE_SEARCH_DATA". A typed search is
 * saved to history before returning, while a tapped chip returns its text directly. Clearing
 * history asks for confirmation through the inherited dialogBuilder before deleting the stored
 * entries and hiding the history views.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.database.SearchHistoryDao;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.ui.widget.FlowLayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * function:  黄页检索
 */
public class YellowPageSearchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private EditText searchEditText;
    private TextView searchButton;
    private ImageView clearButton;

    private TextView clearHistoryView;
    private FlowLayout historyFlowLayout;
    private List<KeyValueBean> historyList;
    private SearchHistoryDao historyStore;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_search);

        // findViews must come first, because initEvents uses historyStore and every view reference
        // that findViews sets.
        findViews();
        initEvents();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initEvents() {
        // All four views route through this activity's onClick, which dispatches on the view id.
        backLayout.setOnClickListener(new SafeClickListener(this));
        searchButton.setOnClickListener(new SafeClickListener(this));
        clearHistoryView.setOnClickListener(new SafeClickListener(this));
        clearButton.setOnClickListener(new SafeClickListener(this));

        // Replaces the empty list made in findViews with the stored entries for this screen's
        // history type.
        historyList = historyStore.queryKeyValues("YELLOW_PAGE_SEARCH_DATA");
        // With no history, both the chip area and the clear link are hidden, so the empty state
        // shows neither.
        if (historyList.size() == 0) {
            historyFlowLayout.setVisibility(View.GONE);
            clearHistoryView.setVisibility(View.GONE);
        } else {
            clearHistoryView.setVisibility(View.VISIBLE);
            // Starts from an empty layout so that each stored value appears as exactly one chip.
            historyFlowLayout.removeAllViews();
            for (int i = 0; i < historyList.size(); i++) {
                View contentView =
                    LayoutInflater.from(this).inflate(R.layout.item_hotsearch, historyFlowLayout, false);
                final TextView valueView = (TextView)contentView.findViewById(R.id.hotsearch_textview);
                valueView.setText(historyList.get(i).getValue());
                // A tapped chip returns its trimmed text at once and is not saved to history
                // again, unlike a search from the button.
                valueView.setOnClickListener(new SafeClickListener(view -> {
                    getIntent().putExtra("search_key", valueView.getText().toString().trim());
                    setResult(RESULT_OK, getIntent());
                    finish();
                }));
                historyFlowLayout.addView(contentView);
            }
            historyFlowLayout.setVisibility(View.VISIBLE);
        }

        // The TextWatcher is not registered yet, so it won't fire for this setText; the clear icon
        // is therefore set by hand to match the prefilled keyword.
        searchEditText.setText(getIntent().getStringExtra("search_key"));
        if (searchEditText.getText().toString().trim().length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
        // Both the before- and on-change callbacks toggle the clear icon. onTextChanged sees the
        // new text and runs last, so its result is the one that stands.
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void findViews() {
        backLayout = findViewById(R.id.back_layout);
        searchEditText = findViewById(R.id.search_edittext);
        searchButton = findViewById(R.id.search_button);
        clearHistoryView = findViewById(R.id.clear_history_textview);
        clearButton = findViewById(R.id.clear_edittext_imageview);

        historyFlowLayout = findViewById(R.id.history_flowlayout);

        historyList = new ArrayList<>();
        historyStore = new SearchHistoryDao(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_layout:
                finish();
                break;

            case R.id.search_button:
                // Blank or whitespace-only input is rejected with a toast, and nothing is saved or
                // returned.
                if (searchEditText.getText().toString().trim().length() == 0) {
                    ToastUtil.show(this, "请输入搜索的企业名称", 1500L);
                    return;
                }

                // The trimmed keyword is stored before the result is set, so the next visit lists
                // it as a chip.
                historyStore.insertSearch("YELLOW_PAGE_SEARCH_DATA",
                    searchEditText.getText().toString().trim());

                getIntent().putExtra("search_key", searchEditText.getText().toString().trim());
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            case R.id.clear_history_textview: {
                // The shared dialogBuilder is configured again on each tap, and only its confirm
                // listener deletes anything.
                dialogBuilder.setPosition("main");
                dialogBuilder.setContentView(DialogUtils.createMessageView(this, "确定清空历史记录？", null, null, null));
                dialogBuilder.setDividerHidden(true);
                dialogBuilder.setConfirmListener(new ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // Deletes every stored entry of this type, then hides the whole section
                        // rather than removing each chip view.
                        historyStore.deleteByType("YELLOW_PAGE_SEARCH_DATA");
                        historyFlowLayout.setVisibility(View.GONE);
                        clearHistoryView.setVisibility(View.GONE);
                    }
                });

                dialogBuilder.create().show();
            }
            break;
            case R.id.clear_edittext_imageview:
                // Emptying the text triggers the watcher, which hides this clear icon again.
                searchEditText.setText("");
                break;
            default:
                break;
        }
    }

}
