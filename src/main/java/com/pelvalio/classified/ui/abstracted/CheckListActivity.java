/*
 * Abstract base screen for a paged list of items that subclasses build from JSON rows, with an
 * edit mode for selecting and deleting several rows at once. loadData asks CircleApi.loadList for
 * the current page, and its callback reads the "Rows" array, sets the XListView paging state and
 * passes the rows to the abstract fillData before refreshAdapter binds items. The title bar's
 * right text switches state between browsing and editing. While editing, row taps flip ItemBean
 * checked flags and keep selectedIds in step, and the delete button sends those ids through
 * CircleApi.deleteItems and then reloads page 1. initTitleAndUrls must set listUrl before the
 * first load.
 */
package com.pelvalio.classified.ui.abstracted;

import com.pelvalio.classified.config2.AppConfig;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.ui.activity.company.ComDetailsActivity;
import com.pelvalio.classified.ui.activity.info.JobWantedDetailsActivity;
import com.pelvalio.classified.ui.activity.info.NewsActivity;
import com.pelvalio.classified.ui.activity.info.SupplyDetailsActivity;
import com.pelvalio.classified.ui.activity.info.WantedBuyDetailsActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitmentDetailsActivity;
import com.pelvalio.classified.ui.adapter.ItemAdapter2;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class CheckListActivity extends BaseActivity implements
		View.OnClickListener, ItemAdapter2.ItemClickListener,
		LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {

	public MainTitleBar titleBar;
	private LoadingLayout loadingLayout;
	private XListView listView;
	public ItemAdapter2 adapter;
	public List<ItemBean> items;
	private List<ItemBean> checkedItems;
	/**
	 * 1-based page number sent with each list request; refresh, first load and successful deletes
	 * reset it to 1, and load-more raises it by one.
	 */
	private int page;
	public String listUrl;
	public String deleteUrl;
	private String token;
	public JSONObject response;
	private TextView deleteButton;
	private TextView checkAllButton;
	private boolean editMode;
	public String message;
	/**
	 * Select ids of the checked rows, kept as strings. This list, not checkedItems, is what the
	 * delete request sends and what sets the select-all label and whether delete is enabled.
	 */
	private List<String> selectedIds;
	public int selectedPosition;
	private LinearLayout deleteBar;
	// 0 = browsing, 1 = editing
	private int state = 0;

	@Override
	public void initView() {
		activityName = "CheckListActivity";
	}

	@Override
	public void initListeners() {
		editMode = false;
		setContentView(R.layout.activity_published);
		initViews();
		setupCheckList();
	}

	public void initViews() {
		titleBar = (MainTitleBar) findView(R.id.my_collection_title);
		listView = (XListView) findView(R.id.xlv_checkList);
		listView = (XListView) findView(R.id.xlv_checkList);
		deleteButton = (TextView) findView(R.id.bt_delete);
		checkAllButton = (TextView) findView(R.id.bt_checkAll);
		deleteBar = (LinearLayout) findView(R.id.check_all_delete);

		loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);

		items = new ArrayList<ItemBean>();
		checkedItems = new ArrayList<ItemBean>();
		selectedIds = new ArrayList<String>();

		// The right title text is the browse/edit toggle handled in setupCheckList.
		titleBar.setTitle_right_textVisibility(View.VISIBLE);
		titleBar.setRightTextThemeColor();
		checkAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		listView.setXListViewListener(this);

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the token again on each resume so the next request uses the value stored at that
		// time.
		token = preferences.getString("token", "");
	}

	private void setupCheckList() {
		// Must run before loadFirstPage, because it sets listUrl and deleteUrl, which loadData and
		// the delete request read.
		initTitleAndUrls();
		token = preferences.getString("token", "");
		loadFirstPage();
		loadingLayout.setOnRefreshListener(this);

		titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleRightTextClickListener() {
			@Override
			public void onRightTextClick() {
				// Entering edit mode turns off pull-refresh, pull-load and auto-load so no reload
				// replaces rows during selection, and every row is told to show its checkbox.
				if (state == 0) {
					titleBar.setTitle_right_text("完成");
					listView.hideHeader();

					listView.setPullLoadEnable(false);
					listView.hideFooter();
					listView.setPullRefreshEnable(false);
					listView.setAutoLoadEnable(false);

					checkedItems.clear();

					editMode = true;
					for (ItemBean model : items) {
						model.setShow(editMode);
					}
					// Delete starts disabled because nothing is selected yet, and the bar stays
					// hidden when there are no rows to act on.
					deleteButton.setEnabled(false);
					if (items.size() == 0) {
						deleteBar.setVisibility(View.GONE);
					} else {
						deleteBar.setVisibility(View.VISIBLE);
					}
					state = 1;
				} else {
					// Leaving edit mode turns paging back on, clears every check flag and
					// selectedIds, and resets the label to select-all.
					titleBar.setTitle_right_text("编辑");
					listView.showHeader();
					listView.showFooter();
					listView.setPullLoadEnable(true);
					listView.setPullRefreshEnable(true);
					listView.setAutoLoadEnable(true);

					if (editMode) {
						checkedItems.clear();
						for (ItemBean model : items) {
							model.setChecked(false);
							model.setShow(false);
						}
						editMode = false;
					}
					checkAllButton.setText("全选");
					selectedIds.clear();
					deleteBar.setVisibility(View.GONE);
					// Applies the end-of-list footer again: with fewer than 20 rows, e.g. 13,
					// load-more is switched back off right after being re-enabled above.
					if (items.size() < 20) {
						listView.setFooterText("没有更多了");
						listView.setPullLoadEnable(false);
						listView.setAutoLoadEnable(false);
					}
					if (items.size() == 0) {
					listView.setVisibility(View.GONE);
					}
					state = 0;
				}
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// positions are offset by the list header
				if (editMode) {
					toggleChecked(position - 1);
					// Adds the row's select id when the row becomes checked and removes it when
					// the row is unchecked, so selectedIds follows the checked rows.
					if (items.get(position - 1).isChecked()) {
						if (!selectedIds.contains(items.get(position - 1)
								.getSelectId())) {
							selectedIds.add(String.valueOf(items
									.get(position - 1).getSelectId()));
							StringUtils.removeDuplicates(selectedIds);
						}
					} else {
						StringUtils.removeValue(selectedIds,
								String.valueOf(items.get(position - 1)
										.getSelectId()));
					}

					// The label changes to the deselect-all text only once every row is selected.
					// For example, 3 of 5 selected shows the select-all text and 5 of 5 shows
					// deselect-all. toggleSelectAll reads this label to choose what it does.
					if (items.size() > 0
							&& selectedIds.size() < items.size()) {
						checkAllButton.setText("全选");

					} else {
						checkAllButton.setText("取消全选");
					}

					if (selectedIds.size() == 0) {
						deleteButton.setEnabled(false);
					} else {
						deleteButton.setEnabled(true);
					}
					adapter.notifyDataSetChanged();
				} else {
					// Outside edit mode the raw list position is passed on, and openDetail does
					// its own header offset.
					openDetail(position);
				}
			}
		});
	}

	/**
	 * Starts again from page 1 with content hidden and the list cleared. Error code 0 makes a
	 * failure show the full-screen connect-fail view.
	 */
	private void loadFirstPage() {
		page = 1;
		loadData(true, true, 0);
	}

	@SuppressWarnings("rawtypes")
	public void openDetail(int position) {
		try {
			// position is a list position, so the item index is position - 1. Position 0 (the
			// header) or an empty list opens nothing.
			if (items.size() == 0 || position == 0) {
				return;
			}
			ItemBean model = items.get(position - 1);
			String publishType = model.getContent();

			// When the screen was started with intentForFile set to 1, the tapped item goes back
			// to the caller as a ClassifiedItem in the "product" extra, and no detail screen
			// opens.
			if (getIntent().getIntExtra("intentForFile", 0) == 1) {
				ClassifiedItem item = new ClassifiedItem();
				item.setId(model.getId());
				item.setType(model.getContent());
				item.setTitle(model.getTitle());
				item.setPublishType(publishType);
				getIntent().putExtra("product", item);
				setResult(RESULT_OK, getIntent());
				finish();
				return;
			}

			// Each publish type value maps to one detail activity, which is started with the item
			// id under "detail_id". A type that matches none of them opens nothing.
			selectedPosition = position - 1;
			Class clazz = null;
			if (publishType.equals("sale")) {
				clazz = SupplyDetailsActivity.class;
				ActivityNavigator.startActivity(this, clazz, "detail_id", items
						.get(position - 1).getId());
			}
			if (publishType.equals("buy")) {
				clazz = WantedBuyDetailsActivity.class;
				ActivityNavigator.startActivity(this, clazz, "detail_id", items
						.get(position - 1).getId());
			}
			if (publishType.equals("recruit")) {
				clazz = RecruitmentDetailsActivity.class;
				ActivityNavigator.startActivity(this, clazz, "detail_id", items
						.get(position - 1).getId());
			}
			if (publishType.equals("jobwant")) {
				clazz = JobWantedDetailsActivity.class;
				ActivityNavigator.startActivity(this, clazz, "detail_id", items
						.get(position - 1).getId());
			}
			if (publishType.equals("news")) {
				clazz = NewsActivity.class;
				ActivityNavigator.startActivity(this, clazz, "detail_id", items
						.get(position - 1).getId());
			}
			if (publishType.equals("enterprise")) {
				clazz = ComDetailsActivity.class;
				ActivityNavigator.startActivity(this, clazz, "detail_id", items
						.get(position - 1).getId());
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.bt_checkAll:
			toggleSelectAll();
			break;
		case R.id.bt_delete:
			// Asks for confirmation first. Only onConfirm sends selectedIds with deleteUrl and the
			// current token.
			messageDialog = new ConfirmDialog(this, true, "是否确定删除？",
					new ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							CircleApi.deleteItems(CheckListActivity.this,
									selectedIds, deleteUrl, token,
									new ResultCallback() {
										@Override
										public void onResult(PluginResult result) {
											try {
												JSONObject response = new JSONObject(String.valueOf(result
														.getMessage()));
												// A non-empty "Message" in the delete response is
												// treated as failure and shown to the user. Otherwise
												// the list reloads from page 1, and any reload error
												// appears as a footer load-more failure.
												if (!response.optString("Message").isEmpty()) {
													ToastUtil.show(
															CheckListActivity.this,
															response.getString("Message"), 1500L);
												} else {
													ToastUtil.show(CheckListActivity.this,
															"删除成功", 1500L);
													// Clears the selection before the page-1 reload with
													// isClear true, so the reloaded rows replace the old
													// list, deleted rows included.
													selectedIds.clear();
													deleteButton.setEnabled(false);
													checkAllButton.setText("全选");
													page = 1;
													loadData(false, true, 2);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
						}

						@Override
						public void onCancel() {
						}
					});
			messageDialog.show();
			break;
		}

	}

	/**
	 * isHideContent goes straight to CircleApi.loadList. isClear makes a successful load start
	 * from a new empty items list. message picks the error feedback: 0 is the full-screen connect
	 * failure, 1 a refresh-failed toast, and 2 a load-more failure in the footer.
	 */
	public void loadData(boolean isHideContent, final boolean isClear,
			final int message) {
		CircleApi.loadList(this,
				new ResultCallback() {
					@SuppressWarnings("unused")
					@Override
					public void onResult(PluginResult result) {
						// Every callback status first ends any refresh or load-more spinner and
						// re-enables the edit toggle that onPullRefresh disabled.
						listView.stopLoadMore();
						listView.stopRefresh();
						titleBar.setTitle_right_textEnable(true);
						switch (result.getStatus()) {

						case Loading:
							loadingLayout.showLoading();
							break;

						case OK:
							loadingLayout.hideLoadingView();
							if (isClear) {
								items = new ArrayList<ItemBean>();
							}
							JSONArray rows = parseRows(String.valueOf(result
									.getMessage()));
							// A response without a parseable Rows array counts as zero rows.
							if (rows == null) {
								rows = new JSONArray();
							}
							// Zero rows with nothing loaded yet means the empty state. Zero rows
							// after earlier pages only ends paging.
							if (rows.length() == 0) {
								if (items.size() == 0) {
									loadingLayout.showNullInfo();
									listView.setVisibility(View.GONE);
									deleteBar.setVisibility(View.GONE);
									titleBar.setTitle_right_textVisibility(View.GONE);
								} else {
									listView.setPullLoadEnable(false);
									listView.setAutoLoadEnable(false);
									listView.setFooterText("没有更多了");
								}
							} else {
								// 20 is the page-size threshold: a full page of 20 keeps load-more
								// on, and a short page such as 7 marks the end.
								if (rows.length() < 20) {
									listView.setAutoLoadEnable(false);
									listView.setPullLoadEnable(false);
									listView.setFooterText("没有更多了");
								} else {
									listView.setAutoLoadEnable(true);
									listView.setPullLoadEnable(true);
									listView.showFooter();
								}
								// fillData must add the rows to items before refreshAdapter binds
								// them.
								fillData(rows);
								refreshAdapter();
							}
							break;
						case Error:
							switch (message) {
							case 0:
								loadingLayout.showConnectFail();
								break;
							case 1:
								ToastUtil.show(CheckListActivity.this, "刷新失败", 1500L);
								break;
							case 2:
								// Only a failed load-more (isClear false) undoes the increment
								// from onLoadMore. For example, page 3 fails and goes back to 2,
								// so the next load-more asks for 3 again.
								if (!isClear) {
									page = page - 1;
								}
								listView.showLoadMoreFailed();
								break;
							}
							break;

						case Finish:
							loadingLayout.stopLoadingAnim();
							break;
						}
					}
				}, listUrl, page, token, isHideContent);
	}

	/**
	 * Subclasses turn each JSON row into an ItemBean and add it to items. loadData has already
	 * swapped in an empty list when isClear is set.
	 */
	public abstract void fillData(JSONArray rows);

	public void initTitleAndUrls() {
		// Default title and favorite-list endpoints. The method is public and non-final, so a
		// subclass can point the same screen at other lists.
		titleBar.setTitle_text("我的收藏");
		listUrl = AppConfig.baseUrl + "v2/favorite/list?";
		deleteUrl = AppConfig.baseUrl + "v2/favorite/deletes?";
	}

	/**
	 * Returns null when the text is not a JSON object or has no Rows array, and the caller then
	 * uses an empty array.
	 */
	private JSONArray parseRows(String rowsResponse) {
		JSONArray rows = null;
		try {
			JSONObject response = new JSONObject(rowsResponse);
			rows = response.getJSONArray("Rows");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return rows;
	}

	private void refreshAdapter() {
		// Page 1 gets a new adapter over the current items reference, because clearing loads
		// replace that list. Later pages reuse the adapter. Each row's show flag is then set to
		// match editMode, so rows loaded during editing show checkboxes.
		if (page == 1) {
			adapter = new ItemAdapter2(this, items);
			adapter.setOnShowItemClickListener(this);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(items);
			adapter.notifyDataSetChanged();
		}
		checkedItems.clear();
		for (ItemBean model : items) {
			model.setShow(editMode);
		}
	}

	@Override
	public void onItemCheckChanged(ItemBean model) {
		if (model.isChecked() && !checkedItems.contains(model)) {
			checkedItems.add(model);
		} else if (!model.isChecked() && checkedItems.contains(model)) {
			checkedItems.remove(model);
		}
	}

	private void toggleChecked(int position) {
		ItemBean model = items.get(position);
		if (model.isChecked()) {
			model.setChecked(false);
		} else {
			model.setChecked(true);
		}
	}

	private void checkAll() {
		for (ItemBean model : items) {
			if (!model.isChecked()) {
				model.setChecked(true);
				if (!checkedItems.contains(model)) {
					checkedItems.add(model);
				}
			}
		}
		deleteButton.setEnabled(true);
	}

	private void uncheckAll() {
		for (ItemBean model : items) {
			model.setChecked(false);
			if (checkedItems.contains(model)) {
				checkedItems.remove(model);
			}
		}
		deleteButton.setEnabled(false);
	}

	private void toggleSelectAll() {
		// The button's current label is the select-all state. The select-all text checks every row
		// and adds every select id; the deselect-all text clears both.
		if ("全选".equals(checkAllButton.getText().toString())) {
			checkAll();
			adapter.notifyDataSetChanged();
			checkAllButton.setText("取消全选");
			for (int i = 0; i < items.size(); i++) {
				selectedIds.add(String.valueOf(items.get(i).getSelectId()));

			}
			// Drops ids that were already selected before select-all added them again.
			StringUtils.removeDuplicates(selectedIds);

		} else if ("取消全选".equals(checkAllButton.getText().toString())) {
			uncheckAll();
			adapter.notifyDataSetChanged();
			checkAllButton.setText("全选");
			selectedIds.clear();
		}
	}

	@Override
	public void onPullRefresh() {
		page = 1;
		// The edit toggle stays disabled until the load callback re-enables it. With no stored
		// token the empty state is shown and no request is made. Otherwise the reload runs after
		// 500 ms, using error code 1 (toast).
		titleBar.setTitle_right_textEnable(false);
		token = preferences.getString("token", "");
		if (token.equals("")) {
			loadingLayout.showNullInfo();
			listView.stopRefresh();
			titleBar.setTitle_right_textVisibility(View.GONE);
		} else {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadData(false, true, 1);
				}
			}, 500L);
		}
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; a failed load-more in loadData lowers it again.
		page = page + 1;
		loadData(false, false, 2);
	}

	@Override
	public void onRefresh() {
		// A retry from LoadingLayout starts over at page 1 with the full-screen loading view.
		loadFirstPage();
	}
}
