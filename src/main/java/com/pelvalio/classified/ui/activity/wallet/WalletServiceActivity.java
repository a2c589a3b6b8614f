/*
 * Shows the user's purchased promotion services in a pull-to-refresh, auto-loading XListView.
 * loadWalletList calls CircleApi.getServiceList and turns each element of "Rows" into a Wallet
 * holding "end_time". When "is_bind" is set, it also attaches a PublishBean built from "bindinfo".
 * refreshList then builds a new adapter on page 1 or updates the existing one. onRefresh resets
 * pageNo and replaces the list, while onLoadMore increments pageNo and appends. Tapping a row
 * opens the detail screen chosen by its bound item's type.
 */
package com.pelvalio.classified.ui.activity.wallet;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.bean.wallet.Wallet;
import com.pelvalio.classified.ui.activity.info.JobWantedDetailsActivity;
import com.pelvalio.classified.ui.activity.info.SupplyDetailsActivity;
import com.pelvalio.classified.ui.activity.info.WantedBuyDetailsActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitmentDetailsActivity;
import com.pelvalio.classified.ui.adapter.WalletListAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 我的购买服务列表
 */
@SuppressLint("Registered")
public class WalletServiceActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;

	private LoadingLayout loadingLayout;

	private MainTitleBar titleBar;

	private List<Wallet> walletList;
	/**
	 * Page 1 makes refreshList create a new adapter; onLoadMore raises it, and a failed load-more
	 * lowers it again.
	 */
	private int pageNo;
	private WalletListAdapter adapter;

	@Override
	public void initActivityName() {
		activityName = "MyWalletActivity";
	}

	@Override
	public void initContentView() {
		setContentView( R.layout.activity_listview );
		initViews();
		initData();
	}

	public void initViews() {
		listView = (XListView) findView( R.id.listView );
		loadingLayout = (LoadingLayout) findView( R.id.loadingLayout );

		titleBar = (MainTitleBar) findView( R.id.titleBar );
	}

	private void initData() {

		titleBar.setTitleText("推广服务");

		listView.setXListViewListener( this );
		listView.setPullRefreshEnable( true );
		listView.setAutoLoadEnable( true );
		listView.setPullLoadEnable( true );

		pageNo = 1;
		// First load: isFirst is true, the list is cleared, and failures show the full-screen
		// error view.
		loadWalletList( true, true, 0 );

		loadingLayout.setOnRefreshListener(new LoadingLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The retry reuses the first-load arguments but leaves pageNo as it is.
				loadWalletList( true, true, 0 );
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are offset by one for the list's header row, so position 1 maps to
				// walletList index 0; rows without a bound item, or with a type outside these
				// four, open nothing.
				if(walletList.get( position -1 ).getBean() != null) {
					switch (walletList.get( position -1 ).getBean().getType()) {
						case "sale":
							ActivityNavigator.startWithExtra(WalletServiceActivity.this, SupplyDetailsActivity.class, "detail_id",
									walletList.get( position -1 ).getBean().getId());
							break;
						case "recruit":
							ActivityNavigator.startWithExtra(WalletServiceActivity.this, RecruitmentDetailsActivity.class, "detail_id",
									walletList.get( position -1 ).getBean().getId());
							break;
						case "buy":
							ActivityNavigator.startWithExtra(WalletServiceActivity.this, WantedBuyDetailsActivity.class, "detail_id",
									walletList.get( position -1 ).getBean().getId());
							break;
						case "jobwant":
							ActivityNavigator.startWithExtra(WalletServiceActivity.this, JobWantedDetailsActivity.class, "detail_id",
									walletList.get( position -1 ).getBean().getId());
							break;
					}
				}
			}
		});

	}

	// errorAction: 0 - first load, 1 - pull refresh, 2 - load more
	private void loadWalletList(boolean isFirst, final boolean clearList, final int errorAction) {
		CircleApi.getServiceList(isFirst, this, new ResultCallback() {
			@Override
			public void onResult(PluginResult result) {
				// Both indicators are stopped for every status, including Loading and Error.
				listView.stopRefresh();
				listView.stopLoadMore();

				switch (result.getStatus()) {
					case OK:

						try {
							JSONObject js = new JSONObject( result.getMessage().toString() );
							JSONArray ja = js.getJSONArray( "Rows" );


							// First load and refresh replace the list; load-more keeps it and
							// appends.
							if (clearList) {
								walletList = new ArrayList<>();
							}
							if (ja.length() == 0) {

								// An empty page shows the empty view only when nothing has been
								// loaded yet; otherwise it marks the end of the list.
								if (walletList.size() == 0) {

									loadingLayout.showEmpty();
									loadingLayout.setTv_info_null( "暂无购买服务" );

								} else {
									listView.setAutoLoadEnable( false );
									listView.setPullLoadEnable( false );
									listView.setFooterText( "沒有更多了" );
								}

							} else {
								loadingLayout.showContent();


								// A page shorter than 20 rows is treated as the last one, so 13
								// rows disable further loading; exactly 20 keep it enabled, and an
								// empty next page then reaches the branch above.
								if (ja.length() < 20) {
									listView.setAutoLoadEnable( false );
									listView.setPullLoadEnable( false );
									listView.setFooterText( "沒有更多了" );
								} else {
									listView.setAutoLoadEnable( true );
									listView.setPullLoadEnable( true );
									listView.resetFooter();
								}

								for (int i = 0; i < ja.length(); i++) {
									Wallet wallet = new Wallet();
									JSONObject json = ja.getJSONObject( i );

									// Unbound entries get a Wallet with only the end time and no
									// bean, which the item click ignores.
									boolean is_bind = json.optBoolean("is_bind" );
									if(is_bind) {
										JSONObject jos = json.getJSONObject("bindinfo");

										String title = jos.optString( "biz_title" );
										String id = jos.optString( "biz_id" );
										String type = jos.optString( "biz_type" );
										String time = jos.optString( "begin_time" );
										PublishBean bean = new PublishBean();
										bean.setId(id);
										bean.setType( type );
										bean.setTitle( title );
										bean.setTime( time );
										wallet.setBean( bean );
									}
									wallet.setTime( json.optString( "end_time" ) );
									walletList.add(wallet);
								}

								refreshList();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure is reported the same way as a network error for the
							// given errorAction.
							if (errorAction == 0) {
								loadingLayout.showError();
							} else if (errorAction == 1) {
								ToastUtil.show(WalletServiceActivity.this, "刷新失败", 1500);
							} else if (errorAction == 2) {
								listView.showLoadMoreError();
							}
						}

						break;
					// The Loading and Finish statuses only drive the loading layout.
					case Loading:
						loadingLayout.showLoading();
						break;
					case Error:
						switch (errorAction) {
							case 0:
								loadingLayout.showError();
								break;
							case 1:
								ToastUtil.show(WalletServiceActivity.this, "刷新失败", 1500);
								break;
							case 2:
								// Undoes the increment from onLoadMore, so pageNo again counts
								// only the pages actually loaded.
								pageNo--;
								listView.showLoadMoreError();
								break;
							default:
								break;
						}
						break;
					case Finish:
						loadingLayout.finishLoading();
						break;
				}

			}
		});
	}

	private void refreshList() {
		// pageNo 1 gets a fresh adapter; later pages push the grown list into the existing adapter
		// and notify it.
		if (pageNo == 1) {
			adapter = new WalletListAdapter(this, walletList);
			listView.setAdapter(adapter);
		} else {
			adapter.setList(walletList);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		// errorAction 1 reports a failure with a toast and keeps the rows already shown.
		loadWalletList(true, true, 1);
	}

	@Override
	public void onLoadMore() {
		pageNo++;
		// isFirst and clearList are false, so new rows are appended and failures show the footer's
		// load-more error.
		loadWalletList(false, false, 2);
	}

}
