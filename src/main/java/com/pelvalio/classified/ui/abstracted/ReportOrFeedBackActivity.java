/*
 * Abstract base screen for a report or feedback form: a content box with a clear button, a grid of
 * reasons that can be ticked, a phone field filled from the stored mobile number, and a commit
 * button. initListeners inflates the layout, finds the views, calls the subclass's initData and
 * then setupViews. setupViews calls initExtras, adds listeners and binds the reason adapter.
 * Subclasses supply the data hooks and submit, which onClick calls after reading the token again.
 */
package com.pelvalio.classified.ui.abstracted;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.ui.adapter.ReasonAdapter;
import com.pelvalio.classified.json.ViewHolder;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.CustomLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.common.MyGridView;

import java.util.ArrayList;
import java.util.List;

public abstract class ReportOrFeedBackActivity extends BaseActivity implements
		View.OnClickListener {

	protected MainTitleBar titleBar;
	protected EditText contentEdit;
	private ImageView deleteContentButton;

	protected EditText phoneEdit;

	private Button commitButton;

	protected List<KeyValueBean> reasons;

	private MyGridView reasonGrid;

	protected ReasonAdapter gridAdapter;

	protected String reportId;

	protected String token;
	private CustomLayout customLayout;

	private ScrollView scrollView;

	protected String feedbackType;

	protected RelativeLayout feedBackLayout;

	protected RelativeLayout feedBackButton;

	@Override
	public void initListeners() {
		setContentView(R.layout.activity_report);
		
		initViews();

		initData();
		
		setupViews();
	}

	public void initViews() {
		
		titleBar = (MainTitleBar)findView(R.id.report_title);
		
		contentEdit = (EditText) findView(R.id.report_content);
		
		deleteContentButton = (ImageView) findView(R.id.delete_report_content);
		
		commitButton = (Button) findView(R.id.commit_report);
		
		reasonGrid = (MyGridView) findView(R.id.report_gridView);
		
		feedBackLayout = (RelativeLayout)findView(R.id.feed_back_layout);
		
		feedBackButton = (RelativeLayout)findView(R.id.feed_back);
		
		phoneEdit = (EditText)findView(R.id.feed_back_phone);
		
		customLayout = (CustomLayout)findView(R.id.customLayout);
		
		scrollView = (ScrollView)findView(R.id.scrollView);
	}

	public abstract void initData();

	@SuppressLint("ClickableViewAccessibility")
	private void setupViews() {
		deleteContentButton.setOnClickListener(this);
		commitButton.setOnClickListener(this);
		// reasons is created empty here, and initExtras runs next, so entries it adds exist before
		// the ReasonAdapter is built from this list.
		reasons = new ArrayList<KeyValueBean>();
		phoneEdit.setText(preferences.getString("userMobile", ""));

		initExtras();

		addTextWatcher();

		setupKeyboardListener(customLayout, contentEdit, true, true,
				R.id.report_content);
		setupKeyboardListener(customLayout, phoneEdit, false, false,
				R.id.feed_back_phone);

		gridAdapter = new ReasonAdapter(this, reasons);
		reasonGrid.setAdapter(gridAdapter);

		reasonGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View convertView,
					int position, long id) {
				// Flips the tapped cell's checkbox directly, then gives the adapter that reason
				// key's new state so the adapter's record matches the view.
				CheckBox cb_report = (CheckBox) ViewHolder.get(convertView,
						R.id.cb_report);
				cb_report.setChecked(!cb_report.isChecked());
				gridAdapter.setChecked(reasons.get(position).getKey(),
						cb_report.isChecked());
			}
		});
		
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// Any touch on the scroll area hides the soft keyboard. Returning false lets the
				// scroll view still handle the touch for scrolling.
				ToastUtil.hideKeyboard(ReportOrFeedBackActivity.this);
				return false;
			}
		});
	}

	public abstract void initExtras();

	private void addTextWatcher() {
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// The clear button is hidden when an edit starts and shown again afterwards only
				// if the content is not empty.
				deleteContentButton.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (contentEdit.length() == 0) {
					deleteContentButton.setVisibility(View.GONE);
				} else {
					deleteContentButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Called from the commit button after onClick has read the token again.
	 */
	public abstract void submit();

	@Override
	public void onClick(View view) {
		// Read on every click so submit uses the token stored at that moment.
		token = preferences.getString("token", "");

		switch (view.getId()) {
		case R.id.commit_report:
			submit();
			break;
		case R.id.delete_report_content:
			contentEdit.setText("");
			break;
		case R.id.delete_feedback_phone:
			phoneEdit.setText("");
			break;
		}
	}
}
