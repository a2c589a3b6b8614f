/*
 * Lists the user's saved favorites page by page and lets them select entries and delete them. The
 * check_type extra chooses the list and delete URLs. requestList loads 20 rows per page: page 1
 * replaces the list and adapter, and later pages append. An editing toggle in the title bar
 * switches item taps from opening details to marking items. Marked items carry the favorite flag,
 * and the share URLs of marked items are gathered in selectedIds. Deleting posts those ids,
 * reloads page 1 and sets RESULT_OK for the caller.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ListUtil;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter2.CollectAdapter;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.activity.InfoDetailsActivity;
import com.pelvalio.classified.moudle.info.activity.NewsDetailsActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitDetailsActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.moudle.yellowpage.activity.YellowPageDetailsActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏列表界面
 */
@SuppressLint("Registered")
public class CheckListActivity extends BaseActivity implements
		CollectAdapter.OnItemChangeListener,
		View.OnClickListener,
		XListView.XListViewListener,
		LoadingLayout.OnRetryListener {
	private MainTitleBar titleBar;
	private XListView listView;
	private LinearLayout bottomBar;
	private TextView deleteText;
	private TextView selectAllText;
	private CollectAdapter adapter;
	/**
	 * requestList replaces this list with a newly parsed one on page 1, so other code must not
	 * keep an old reference to it.
	 */
	public List<ItemDetail> items;
	/**
	 * Holds marked item objects, while selectedIds holds the strings that are actually sent when
	 * deleting.
	 */
	private List<ItemDetail> selectedItems;
	private int page;
	/**
	 * editMode is also copied into each item through setReported, so rows know whether they are in
	 * editing mode.
	 */
	private boolean editMode;
	private String checkType, listUrl,deleteUrl;
	private LoadingLayout loadingLayout;
	/**
	 * 0 means the title text offers editing, and 1 means it offers finishing.
	 */
	private int editState = 0;                                                  // 初始编辑状态为0
	/**
	 * Holds getShareUrl values as strings. These values form the ids array of the delete request.
	 */
	private List<String> selectedIds;                                                   // 选中的ID
	@Override
	public void initViews() {
		editMode = false;
		setContentView(R.layout.activity_checklist);
		findViews();
		setupViews();
	}

	public void findViews() {
		titleBar = findViewById(R.id.title_bar);
		listView = findViewById(R.id.list_view);
		listView = findViewById(R.id.list_view);
		deleteText = findViewById(R.id.delete_button);
		selectAllText = findViewById(R.id.checkAll_button);
		bottomBar = findViewById(R.id.bottom_bar);
		loadingLayout = findViewById(R.id.loading_layout);
		items = new ArrayList<>();
		selectedItems = new ArrayList<>();
		selectedIds = new ArrayList<>();
		selectAllText.setOnClickListener(new SafeClickListener(this));
		deleteText.setOnClickListener(new SafeClickListener(this));
		listView.setXListViewListener(this);
		// Loading starts enabled, and each response turns it off once a page returns fewer than 20
		// rows.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setAutoLoadEnable(true);
	}

	private void setupViews() {
		titleBar.setTitle_right_textVisibility(View.GONE);
		// 读取列表类型
		readCheckType();
		// The first load uses mode 0, so a failure shows the full-screen error with its retry
		// button.
		loadFirstPage();
		loadingLayout.setOnRefreshListener(CheckListActivity.this);
		// 右侧TextView
		titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleRightClickListener() {
			@Override
			public void onRightTextClick() {
				// 当编辑状态为0，点击文字，进入编辑状态
				if (editState == 0) {
					titleBar.setTitle_right_text("完成");
					listView.hideFooter();
					listView.setPullLoadEnable(false);
					listView.hideHeader();
					listView.setPullRefreshEnable(false);
					listView.setAutoLoadEnable(false);
					selectedItems.clear();
					editMode = true;
					for (ItemDetail item : items) {
						item.setReported(editMode);
					}
					// 当列表为空时，隐藏底部栏
					if (items.size() == 0) {
						bottomBar.setVisibility(View.GONE);
					} else
						bottomBar.setVisibility(View.VISIBLE);
					editState = 1;
				} else {
					titleBar.setTitle_right_text("编辑");
					listView.showHeader();                                                           // 设置滑动可下拉加载和上拉刷新
					listView.showFooter();
					listView.setPullLoadEnable(true);                                       // 设置滑动，可加载和刷新，调整
					listView.setPullRefreshEnable(true);
					listView.setAutoLoadEnable(true);
					// Leaving editing mode clears every mark, so the next editing session starts
					// with nothing selected.
					if (editMode) {                                                         //  editMode模式为true
						selectedItems.clear();                                              // 选中集合清楚
						for (ItemDetail item : items) {
							item.setFavorite(false);
							item.setReported(false);                                        // 清空选中集合数据，设置item不可选
						}
						editMode = false;
					}
					selectAllText.setText("全选");                                            // 设置全选文字
					selectedIds.clear();                                                    // 清空集合
					bottomBar.setVisibility(View.GONE);                           // 底部布局隐藏
					// Fewer than 20 items means everything fits in the first page, so load-more
					// stays off after showHeader and showFooter re-enabled it.
					if (items.size() < 20) {
						listView.hideFooter();
						listView.setPullLoadEnable(false);
						listView.setAutoLoadEnable(false);
					}
					//数量为0时，要影藏显示性
					if (items.size() == 0) {
						listView.setVisibility(View.GONE);
					}
					editState = 0;
				}
			}
		});
		//列表显示点击事件的监听器
		listView.setOnItemClickListener(new SafeItemClickListener(
				(parent, view, position, id) -> {
					if (editMode) {
						// Adapter positions count the list header at 0, so position - 1 indexes
						// items. For example, a tap at position 3 toggles items.get(2).
						toggleItemSelected(position - 1);                               //  切换条目选中状态
						// 将选定的id，放到要传输的集合
						if (items.get(position - 1).getFavorite()) {
							if (!selectedIds.contains(items.get(position - 1).getShareUrl())) {
								selectedIds.add(String.valueOf(items.get(position - 1).getShareUrl()));
								ListUtil.removeDuplicates(selectedIds);                      // 如果选中，并且集合不包含这个条目，那么集合里面添加这个条目对象的id
							}
						} else {
							ListUtil.remove(selectedIds,                     // 如果条目未被勾选，集合中移除这个条目
									String.valueOf(items.get(position - 1).getShareUrl()));
						}
                        // The label follows the count of marked items. For example, with 5 items
                        // and 3 ids it offers select-all, and with 5 ids it offers deselect-all.
                        if (items.size() > 0 && selectedIds.size() < items.size()) {            // 如果选中子条目的数量不等于集合里面的总数，显示全选
                            selectAllText.setText("全选");
                        } else  {
                            selectAllText.setText("取消全选");                       // 否则显示取消全选按钮
                        }
						adapter.notifyDataSetChanged();
					} else {
						// 非编辑状态，打开详情
						openItemDetail(position);
					}
				}));

	}

	// 点击全选按钮，根据按钮文字，来判断是进入全选还是取消全选
	private void onSelectAllClick() {
		// The current label decides the action, so the label must always be kept in step with the
		// selection state.
		if ("全选".equals(selectAllText.getText().toString())) {
			selectAllItems();
			adapter.notifyDataSetChanged();          // 更新列表
			selectAllText.setText("取消全选");          // 更新按钮数据
			for (int i = 0; i < items.size(); i++) {
				selectedIds.add(String.valueOf(items.get(i).getShareUrl()));                // 选中集合里面添加当前条目id
			}
			// Items marked one at a time are already in selectedIds, so duplicates are removed
			// after every item's id has been added.
			ListUtil.removeDuplicates(selectedIds);
		} else if ("取消全选".equals(selectAllText.getText().toString())) {
			deselectAllItems();
			adapter.notifyDataSetChanged();
			selectAllText.setText("全选");
			selectedIds.clear();                                                            // 清空集合
		}
	}

	// 切换条目选中状态
	private void toggleItemSelected(int position) {
		ItemDetail item = items.get(position);
		// The favorite flag is the item's selection mark here, and the delete button checks it.
		boolean selected = item.getFavorite();
		item.setFavorite(!selected);
	}

	// 点击全选按钮，设置条目是否选中，并个性是否选中数量状态
	private void selectAllItems() {
		for (ItemDetail item : items) {
			if (!item.getFavorite()) {                                                  // 如果条目未选中
				item.setFavorite(true);                                                 // 设置为选中
				if (!selectedItems.contains(item)) {                             // 选定条目为空，总条目集合中添加这个条目对象
					selectedItems.add(item);
				}
			}
		}
	}

	// 取消全选，列表都未被选中
	private void deselectAllItems() {
		for (ItemDetail item : items) {
			item.setFavorite(false);
			if (selectedItems.contains(item)) {                                        // 总集合，移除这个条目对象
				selectedItems.remove(item);
			}
		}
	}

	@Override
	public void onItemChanged(ItemDetail item) {
		// The adapter reports row changes here. A marked item is added once, and an unmarked item
		// is removed.
		if (item.getFavorite() && !selectedItems.contains(item)) {                      // 如果条件成立，数量要更新
			selectedItems.add(item);
		} else if (!item.getFavorite()) {
			selectedItems.remove(item);
		}
	}

	@Override
	public void onRefresh() {
		// The edit button is disabled until onComplete, so editing cannot start during a refresh.
		page = 1;
		titleBar.setTitle_right_textEnable(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Mode 1 is a refresh, so a failed refresh leaves the existing list and page state
				// untouched.
				requestList(false, true, 1);
			}
		}, 500);
	}

	@Override
	public void onLoadMore() {
		// The page advances before the request, and onError moves it back if the request fails.
		page++;
		requestList(false, false, 2);
	}

	public void openItemDetail(int position) {
		try {
			switch (checkType) {
				// 信息收藏
				case "info": {
					// Info favorites route by the item's getOrderId value. getAvatar supplies the
					// id passed to the detail screen.
					switch (items.get(position - 1).getOrderId()) {
						// 新闻
						case "news":
							ActivityLauncher.startActivityWithExtra(this, NewsDetailsActivity.class,
									"detail_id", items.get(position - 1).getAvatar());
							break;
						// 企业信息
						case "enterprise":
							ActivityLauncher.startActivityWithExtra(this, YellowPageDetailsActivity.class,
									"detail_id", items.get(position - 1).getAvatar());
							break;
						default:
							ActivityLauncher.startActivityWithExtras(this, InfoDetailsActivity.class,
									"detail_id", items.get(position - 1).getAvatar(),
									"detail_type", items.get(position - 1).getOrderId()
							);
							break;
					}
					break;
				}
				// 招聘信息
				case "recruit_collect":
					ActivityLauncher.startActivityWithExtras(this, RecruitDetailsActivity.class,
							"detail_id", items.get(position - 1).getAvatar(),
							"detail_type", items.get(position - 1).getOrderId()
					);
					break;
				// Mall favorites and unknown types open nothing when tapped.
				default:
					break;
			}
		} catch (Exception ignored) {
		}
	}

	@Override
	public void onRetry() {
		loadFirstPage();
	}

	// 读取信息代号
	@SuppressLint("SetTextI18n")
	public void readCheckType() {
		checkType = getIntent().getStringExtra("check_type");               // 读取列表类型
		// Each known type sets the list and delete URLs. The info and recruit_collect types share
		// the same delete URL.
		switch (checkType) {
			case "info":                                                                    // 根据类型设置url和标题栏文字
				titleBar.setTitle_text("我的收藏");
				listUrl = AppConfig.favoriteArticlePageUrl;//收藏列表
				deleteUrl = AppConfig.favoriteDeletesUrl;//删除收藏
				break;
			case "recruit_collect":
				titleBar.setTitle_text("我的收藏");
				listUrl = AppConfig.favoriteRecruitPageUrl;
				deleteUrl = AppConfig.favoriteDeletesUrl;
				break;
			case "mall":
				titleBar.setTitle_text("我的收藏");
				listUrl = AppConfig.mallFavoriteListProductUrl;
				deleteUrl = AppConfig.mallFavoriteDeletesUrl;
				break;
		}
	}

	// 点击删除或全选按钮
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delete_button:
				boolean isNeedRegetData = false;
				// 判断列表中是否有选中的条目
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).getFavorite()) {
						isNeedRegetData = true;
					}
				}
				// 如果集合中没有选中的条目
				if (!isNeedRegetData) {
					ToastUtil.show(CheckListActivity.this, "请选择要删除的信息", 1500L);
				} else {                                                                    // 选中的条目的id，放到集合里面，传输服务端
					ChoiceDialog.Builder builder = dialogBuilder;
					builder.setPosition("main");
					builder.setContentView(DialogUtils.createMessageView(this, "确定删除本信息吗？", null, null, null));
					builder.setDividerHidden(true);
					builder.setConfirmListener(new ConfirmListener() {
						@Override
						public void onConfirm() {
							JSONObject jsonObject = new JSONObject();
							JSONArray jsonArray = new JSONArray();
							// The request body takes the form {"ids": ["a", "b"]}, built from
							// selectedIds in order.
							for (int i = 0; i < selectedIds.size(); i++) {
								jsonArray.put(selectedIds.get(i));
							}
							try {
								jsonObject.put("ids", jsonArray);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							JsonRequest request = (JsonRequest) httpClient.postJson();
							request.url(deleteUrl);
							request.jsonBody(jsonObject);
							request.execute(new BaseResponseHandler(CheckListActivity.this) {
								@Override
								public void onData(JSONObject rootObject) {
									ToastUtil.show(CheckListActivity.this, "删除成功", 1500L);
									// After deleting, the first page is reloaded and replaces the
									// list. RESULT_OK tells the caller the
									// favorites changed.
									page = 1;                // 当前页为1，list请求，重新刷新版面
									selectedIds.clear();
									// clearItems is true here, so if this reload fails in mode 2
									// the page stays at 1 instead of dropping to 0.
									requestList(false, true, 2);
									setResult(RESULT_OK, getIntent());
								}

								@Override
								public void onInvalidToken() {
									ActivityLauncher.startActivity(CheckListActivity.this, UserActivity.class);
									finish();
								}
							});
						}
					});
					builder.create().show();                                            // 删除信息弹框显示
				}
				break;
			case R.id.checkAll_button:
				onSelectAllClick();
				break;
			default:
				break;
		}
	}

	// 获取信息集合时候的请求
	public void requestList(final boolean showLoading, final boolean clearItems, final int mode) {
		RequestBuilder request = this.httpClient.get();
		request.url(listUrl);
		FormRequest formRequest = (FormRequest) request;
		// Pages are requested 20 rows at a time. The same size is the threshold used below to
		// detect the last page.
		formRequest.addParam("page", String.valueOf(page));
		formRequest.addParam("pageSize", "20");
		formRequest.execute(new BaseResponseHandler(this) {
			@Override
			public void onData(JSONObject rootObject) {
				titleBar.setTitle_right_textVisibility(View.VISIBLE);
				titleBar.resetRightTextColor();
				loadingLayout.hideNullLayout();
				// Clearing happens before parsing, so a refresh or reload that returns no rows
				// shows the empty view.
				if (clearItems && items != null) {
					items.clear();
				}
				JSONArray jsonArray = null;
				try {
					jsonArray = ResponseParser.getRowsArray(rootObject);
				} catch (JSONException e) {
					e.printStackTrace();
					jsonArray = new JSONArray();
				}
				// An empty page with nothing loaded shows the empty view and hides editing. With
				// items already loaded, it only stops further loading.
				if (jsonArray.length() == 0) {
					if (items.size() == 0) {// 没数据，放一张空图片
						loadingLayout.showNullView();
						listView.setVisibility(View.GONE);
						bottomBar.setVisibility(View.GONE);
						titleBar.setTitle_right_textVisibility(View.GONE);                  // 隐藏编辑按钮
					} else {
						listView.setPullLoadEnable(false);
						listView.setAutoLoadEnable(false);
						listView.hideFooter();

					}
				} else {
					// 总数据请求回来条目，小于页面
					if (jsonArray.length() < 20) {
						listView.setAutoLoadEnable(false);
						listView.setPullLoadEnable(false);
						listView.hideFooter();
					} else {
						// 开启自动加载
						listView.setAutoLoadEnable(true);
						listView.setPullLoadEnable(true);
						listView.showFooter();
					}
					// Page 1 builds a new adapter around the newly parsed list and registers this
					// activity as its change listener.
					if (page == 1) {
						items = ResponseParser.parseCollectList(jsonArray, checkType);
						adapter = new CollectAdapter(CheckListActivity.this, items, checkType);
						adapter.setOnShowItemClickListener(CheckListActivity.this);
						listView.setAdapter(adapter);
					}
					// 当前页数不为1，追加数据
					else {
						items.addAll(ResponseParser.parseCollectList(jsonArray, checkType));
						adapter.setList(items);
						adapter.notifyDataSetChanged();
					}
					// Old marks are dropped, and each item's editing flag is synced with the
					// current editMode.
					selectedItems.clear();
					for (ItemDetail item : items) {
						item.setReported(editMode);                             // 同步条目的编辑状态
					}
				}
			}

			@Override
			public void onRequest(String url, boolean fromCache) {                          // 调用父类的url请求
				super.onRequest(url, fromCache);
				// Only the first load shows the full loading view. Refresh and load-more rely on
				// the list's own indicators.
				if (showLoading) {
					loadingLayout.showLoading();
				}
			}

			@Override
			public void onComplete() {
				super.onComplete();
				loadingLayout.hideLoading();
				listView.stopRefresh();
				listView.stopLoadMore();
				// This runs after success or failure, so the list indicators stop and the edit
				// button is always re-enabled.
				titleBar.setTitle_right_textEnable(true);                           // 恢复编辑按钮可用
			}

			@Override
			public void onError(int statusCode, String error_msg) {
				super.onError(statusCode, error_msg);
				// Mode 0 is the first load, 1 a pull refresh, and 2 a load-more or a reload after
				// deleting.
				switch (mode) {
					// 下拉刷新
					case 1:
						break;
					case 2:
						if (!clearItems) {
							// This rolls back the increment from onLoadMore. For example, a failed
							// request for page 3 sets page back to 2, so the retry asks for page 3
							// again.
							page--;
						}
						listView.showLoadFailed();
						break;
					// 初始请求失败
					case 0:
						titleBar.setTitle_right_textVisibility(View.GONE);
						loadingLayout.showError();
						break;
				}
			}

			@Override
			public void onInvalidToken() {
				ActivityLauncher.startActivity(CheckListActivity.this, UserActivity.class);
				finish();
			}
		});
	}
	//加载第一页
	private void loadFirstPage() {
		// The page resets to 1 so the response replaces the list. This path serves both the first
		// load and a retry from the error view.
		page = 1;
		requestList(true, true, 0);
	}
}
