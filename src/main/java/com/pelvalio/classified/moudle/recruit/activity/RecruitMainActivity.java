/*
 * Runs a company's recruiting home screen: it fetches the company profile, shows its verification
 * state and shortcuts in a list header, then loads resumes below it 20 per page. initViews binds
 * the views and calls loadCompanyInfo, whose success renders the header and chains into
 * loadRecruitList; onLoadMore fetches the next page. onActivityResult and onRetry reset to page 1
 * and reload everything. The fields page, recruitList, adapter and companyInfo are shared across
 * these callbacks, and companyInfo stays null until the first successful profile response.
 * Scrolling the list fades the title bar in over the header image.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.resume.adapter.JobAdapter;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.listener.ClickListenerProxy;
import com.pelvalio.classified.listener.ItemClickListenerProxy;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.activity.PublishRecruitActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumeDetailsActivity;
import com.pelvalio.classified.moudle.talent.activity.ResumeManageActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class RecruitMainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, XListView.XListViewListener,
		MainTitleBar.OnTitleRightClickListener, LoadingLayout.OnRetryListener {

	private View statusBarView;
	private View headerView;
	private View titleBackgroundView;

	private XListView listView;
	private LoadingLayout loadingLayout;
	private MainTitleBar titleBar;
	private ImageView backIcon;
	private ImageView headerImage;
	private TextView companyNameText; // 企业名称
	private TextView authStatusText; // 企业认证状态
	private TextView talentListText; // 人才库
	private LinearLayout companyHomeLayout; // 企业主页
	private LinearLayout backLayout; // 返回
	private LinearLayout verifyLayout; // 认证背景
	private ImageView statusIcon; // 认证状态图标
	private ImageView statusBadge; // 认证状态标识
	private CircleImageView logoImage; // 企业logo
	private LinearLayout publishJobLayout; // 发布职位
	private LinearLayout positionManageLayout; // 职位管理
	private LinearLayout resumeManageLayout; // 简历管理
	private LinearLayout vipLayout; // VIP特权
	private JobAdapter adapter;

	/**
	 * One-based page number sent with each list request; load-more increments it before the
	 * request, a failed load-more decrements it back, and page 1 replaces the list instead of
	 * appending.
	 */
	private int page;
	/**
	 * All rows loaded so far, in display order; list position p maps to index p - 2 here (see
	 * onItemClick).
	 */
	private List<Listing> recruitList;

	/**
	 * Null until the profile request succeeds, so click handlers that need it return early before
	 * then.
	 */
	private ClassifiedDetail companyInfo;

	@SuppressLint("NewApi")
	private void setupViews() {
		// Sizes the spacer view to the status bar height so content below it starts under the
		// status bar.
		ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ToastUtil.getStatusBarHeight(this));
		statusBarView.setLayoutParams(params);
		backLayout.setOnClickListener(new ClickListenerProxy(this));
		talentListText.setOnClickListener(new ClickListenerProxy(this));
		companyHomeLayout.setOnClickListener(new ClickListenerProxy(this));
		verifyLayout.setOnClickListener(new ClickListenerProxy(this));
		publishJobLayout.setOnClickListener(new ClickListenerProxy(this));
		positionManageLayout.setOnClickListener(new ClickListenerProxy(this));
		resumeManageLayout.setOnClickListener(new ClickListenerProxy(this));
		vipLayout.setOnClickListener(new ClickListenerProxy(this));
		// Pull-to-refresh is off, which is why onRefresh is empty; only load-more paging is used.
		listView.setPullRefreshEnable(false);
		listView.initFooter();
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new ItemClickListenerProxy(this));
		// The header is attached here, before loadRecruitList sets any adapter on the list.
		listView.addHeaderView(headerView);
		titleBar.setOnTitleTvRightOnClickListener(this);
		loadingLayout.setOnRefreshListener(this);
		// 初始化透明度
		statusBarView.setAlpha(0f);
		titleBar.setAlpha(0f);
		titleBackgroundView.setAlpha(0f);
	}

	private void initData() {
		page = 1;
		new KeyValueDao(this);
	}

	/**
	 * Header widgets are looked up in the inflated headerView, not the activity layout, because
	 * they are not part of the content view.
	 */
	private void findViews() {
		statusBarView = findViewById(R.id.stavtus_bar);
		titleBackgroundView = findViewById(R.id.title_backgroud);
		backLayout = (LinearLayout) findViewById(R.id.back_layout);
		backIcon = (ImageView) findViewById(R.id.back_icon);
		listView = (XListView) findViewById(R.id.list_view);
		loadingLayout = (LoadingLayout) findViewById(R.id.loading_Layout);
		titleBar = (MainTitleBar) findViewById(R.id.title_bar);
		headerView = View.inflate(this, R.layout.layout_recruit_main_header, null);
		headerImage = (ImageView) headerView.findViewById(R.id.header_image);
		companyNameText = (TextView) headerView.findViewById(R.id.company_name_text);
		authStatusText = (TextView) headerView.findViewById(R.id.auth_status_text);
		talentListText = (TextView) headerView.findViewById(R.id.talent_list_text);
		companyHomeLayout = (LinearLayout) headerView.findViewById(R.id.company_home_layout);
		verifyLayout = (LinearLayout) headerView.findViewById(R.id.verfiy_layout);
		statusIcon = (ImageView) headerView.findViewById(R.id.status_icon);
		statusBadge = (ImageView) headerView.findViewById(R.id.status_badge);
		logoImage = (CircleImageView) headerView.findViewById(R.id.logo_image);
		publishJobLayout = (LinearLayout) headerView.findViewById(R.id.publish_job_layout);
		positionManageLayout = (LinearLayout) headerView.findViewById(R.id.position_manage_layout);
		resumeManageLayout = (LinearLayout) headerView.findViewById(R.id.resume_manage_layout);
		vipLayout = (LinearLayout) headerView.findViewById(R.id.vip_layout);
	}

	@Override
	public void initViews() {
		// Order matters: the content view must be set before findViews, findViews before
		// setupViews uses the fields, and initData sets page to 1 before the first load.
		ToastUtil.setStatusBarMode(this, true); // 设置状态栏
		setContentView(R.layout.gr_act_main);
		findViews();
		initData();
		setupViews();
		loadCompanyInfo(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		page = 1;
		loadCompanyInfo(false);
	}

	@Override
	public void onClick(View v) {
		// Most branches do nothing until companyInfo is loaded; the verify and back actions work
		// without it.
		switch (v.getId()) {
		case R.id.vip_layout:
			if (companyInfo == null) { return; }
			ActivityLauncher.startActivity(RecruitMainActivity.this, RecruitVipActivity.class);
			break;
		case R.id.resume_manage_layout:
			if (companyInfo == null) { return; }
			ActivityLauncher.startActivityForResultWithExtra(RecruitMainActivity.this, ResumeManageActivity.class, "from", 0, 0);
			break;
		case R.id.publish_job_layout:
			if (companyInfo == null) { return; }
			// Status 11 opens publishing with the company data, 10 shows a one-button notice, 0
			// and 12 offer a path to verification; any other value does nothing.
			switch (companyInfo.getVerifyStatus()) {
			case 11:
				ActivityLauncher.startActivityForResultWithExtras(RecruitMainActivity.this,
					PublishRecruitActivity.class, "company_data", companyInfo, "from", 0, 0);
				break;
			case 10:
				ChoiceDialog.Builder builder_10 = new ChoiceDialog.Builder(RecruitMainActivity.this);
				builder_10.setPosition("main");
				builder_10.setContentView(
					DialogUtils.createMessageView(this, "正在审核中，请耐心等待", null, "知道了",
						""));
				builder_10.setCancelHidden(true);
				builder_10.setCancelTextColor(ContextCompat.getColor(this,
					R.color.redPrimary));
				builder_10.setDividerHidden(true);
				builder_10.create().show();
				break;
			case 0:
			case 12:
				ChoiceDialog.Builder builder = new ChoiceDialog.Builder(RecruitMainActivity.this);
				builder.setPosition("main");
				builder.setContentView(DialogUtils.createMessageView(this, "通过企业认证后\n才可启用服务", null, "去认证", "知道了"));
				builder.setCancelTextColor(ContextCompat.getColor(this,
					R.color.greyNormal));
				builder.setConfirmTextColor(ContextCompat.getColor(this,
					R.color.redPrimary));
				builder.setDividerHidden(true);
				// Opening verification with request code 1 brings its result back through
				// onActivityResult, which reloads the header.
				builder.setConfirmListener(() -> ActivityLauncher
					.startActivityForResult(RecruitMainActivity.this, ComVerifyActivity.class, 1));
				builder.create().show();
				break;
			}
			break;
		case R.id.verfiy_layout:
			ActivityLauncher.startActivityForResult(RecruitMainActivity.this, ComVerifyActivity.class, 1);
			break;
		case R.id.company_home_layout:
			if (companyInfo == null) { return; }
			ActivityLauncher.startActivityForResultWithExtra(RecruitMainActivity.this, CompanyHomepageActivity.class,
				"company_id", companyInfo.getCompanyId(), 0);
			break;
		case R.id.talent_list_text:
			if (companyInfo == null) { return; }
			ActivityLauncher.startActivityWithExtra(RecruitMainActivity.this, RecruitOrTalentListActivity.class,
				"type", "talent");
			break;
		case R.id.back_layout:
			finish();
			break;
		case R.id.position_manage_layout:
			if (companyInfo == null) { return; }
			ActivityLauncher.startActivityForResult(this, RecruitPositionManageActivity.class, 0);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The first two positions are not data rows; position 2 is recruitList index 0, position 5
		// is index 3.
		if (position < 2) { return; }
		int detailId = recruitList.get(position-2).getId();
		ActivityLauncher.startActivityForResultWithExtras(this, ResumeDetailsActivity.class,
				"detail_id", detailId, "resume_mode", "PublicResume", 1);
	}

	@Override
	public void onRightTextClick() {
		// Leads to the same talent list screen as the header's talent text.
		if (companyInfo == null) { return; }
		ActivityLauncher.startActivityWithExtra(RecruitMainActivity.this, RecruitOrTalentListActivity.class,
			"type", "talent");
	}

	@Override
	public void onRefresh() {}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; onError rolls it back when the load fails.
		page++;
		loadRecruitList(false, false);
	}

	/**
	 * showLoading is true for the first load and retries, where a failure shows the full error
	 * page; it is false after returning from another screen, where a failure only hides the
	 * overlay. On success it chains into loadRecruitList.
	 */
	private void loadCompanyInfo(final boolean showLoading) {
		RequestBuilder requestBuilder = httpClient.newRequest();
		requestBuilder.url(AppConfig.companyRecruitInfoUrl);
		((PostRequest) requestBuilder).execute(new BaseResponseHandler(this) {
			@Override
			public void onError(int code, String desc) {
				super.onError(code, desc);
				if (showLoading) {
					loadingLayout.showError();
					backIcon.setImageResource(R.drawable.detail_icon_back);
				} else {
					loadingLayout.hideNullLayout();
				}
			}

			@SuppressLint("SetTextI18n")
			@Override
			public void onData(JSONObject jo) {
				companyInfo = ResponseParser.parseCompanyInfo(jo);
				// A company id of 0 is treated as having no company profile: after a 400 ms delay
				// the edit screen opens and this screen finishes, so the list is never loaded.
				if (companyInfo.getCompanyId() == 0) {
					backIcon.setImageResource(R.drawable.detail_icon_back);
					new Handler().postDelayed(() -> {
						ActivityLauncher.startActivityForResult(RecruitMainActivity.this, CompanyInfoEditActivity.class,
							1);
						ToastUtil.showToast(RecruitMainActivity.this, "请填写企业资料", 1500L);
						RecruitMainActivity.this.finish();
					}, 400L);
					return;
				}
				companyNameText.setText(companyInfo.getCompanyName());
				appConfig.loadImage(companyInfo.getLogoUrl(), logoImage);
				// A status outside these four cases leaves the header's verification views as the
				// layout defines them.
				switch (companyInfo.getVerifyStatus()) {
				case 10: // 认证审核中
					authStatusText.setText("审核中");
					authStatusText.setTextColor(Color.parseColor("#FFF29B2E"));
					statusIcon.setImageResource(R.drawable.detail_icon_wait);
					statusBadge.setImageResource(R.drawable.detail_icon_audit);
					verifyLayout.setBackgroundResource(R.drawable.icon_audit_bk);
					break;
				case 11: // 认证通过
					authStatusText.setText("已认证");
					authStatusText.setTextColor(Color.parseColor("#FF82FFD1"));
					statusIcon.setImageResource(R.drawable.detail_icon_success);
					statusBadge.setImageResource(R.drawable.icon_success);
					verifyLayout.setBackgroundResource(R.drawable.ic_icon_success_bk);
					break;
				case 12: // 认证拒绝
					authStatusText.setText("审核拒绝");
					authStatusText.setTextColor(Color.parseColor("#FFFF4646"));
					statusIcon.setImageResource(R.drawable.detail_icon_reject);
					statusBadge.setImageResource(R.drawable.icon_reject);
					verifyLayout.setBackgroundResource(R.drawable.gr_color_ff4646_gradient);
					break;
				case 0: // 未认证
					authStatusText.setText("未认证");
					authStatusText.setTextColor(Color.parseColor("#FFF29B2E"));
					statusIcon.setImageResource(R.drawable.detail_icon_wait);
					statusBadge.setImageResource(R.drawable.detail_icon_audit);
					verifyLayout.setBackgroundResource(R.drawable.icon_audit_bk);
					break;
				}
				// showLoading is passed through as showError, so only an initial or retry load
				// shows the error page when the list request fails.
				loadRecruitList(true, showLoading);
			}

			@Override
			public void onApiError(JSONObject jo, String apiCode) {
				super.onApiError(jo, apiCode);
				// Shows the empty view and switches the back icon to the same drawable used once
				// the header is scrolled past halfway.
				loadingLayout.showNullView();
				backIcon.setImageResource(R.drawable.detail_icon_back);
			}

			@Override
			public void onRequest(String url, boolean isForceRefresh) {
				super.onRequest(url, isForceRefresh);
				loadingLayout.showLoading();
			}

			@Override
			public void onInvalidToken() {
				// An invalid token sends the user to the user screen and closes this one.
				ActivityLauncher.startActivity(RecruitMainActivity.this, UserActivity.class);
				RecruitMainActivity.this.finish();
			}
		});
	}

	/**
	 * Called with (true, true) or (true, false) from the profile load and with (false, false) from
	 * load-more. On error, showError shows the error page, otherwise showLoading just hides the
	 * overlay, and otherwise, as a load-more, the page number is rolled back.
	 */
	private void loadRecruitList(final boolean showLoading, final boolean showError) {
		RequestBuilder requestBuilder = httpClient.newRequest();
		requestBuilder.url(AppConfig.publishResumePageUrl);
		PostRequest request = (PostRequest) requestBuilder;
		// The page size of 20 is also the threshold below that decides whether more pages exist.
		request.addParam("page", String.valueOf(page));
		request.addParam("pageSize", "20");
		request.execute(new BaseResponseHandler(this) {
				@Override
				public void onRequest(String url, boolean isForceRefresh) {
					super.onRequest(url, isForceRefresh);
					if (showLoading) {
						loadingLayout.showLoading();
					}
				}

				@Override
				public void onInvalidToken() {
					ActivityLauncher.startActivity(RecruitMainActivity.this, UserActivity.class);
					RecruitMainActivity.this.finish();
				}

				@Override
				public void onData(JSONObject jo) {
					try {
						JSONArray jarray = ResponseParser.getRowsArray(jo);
						// A page with fewer than 20 rows is taken as the last one, and the empty
						// and short cases act the same. For example, 20 rows keep load-more on and
						// 7 rows turn it off.
						if (jarray.length() == 0) {
							listView.setAutoLoadEnable(false);
							listView.setPullLoadEnable(false); // 禁止加载更多
							listView.showNoMoreData();
						} else if (jarray.length() < 20) {
							listView.setAutoLoadEnable(false);
							listView.setPullLoadEnable(false);
							listView.showNoMoreData();
						} else {
							listView.setAutoLoadEnable(true);
							listView.setPullLoadEnable(true);
							listView.stopLoadMore();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Page 1 builds a fresh list and adapter, which drops earlier rows after a
					// reset; later pages append to the same list object and refresh the adapter.
					if (page == 1) {
						recruitList = ResponseParser.parseResumeOverviews(jo, null);
						adapter = new JobAdapter(RecruitMainActivity.this, recruitList);
						listView.setAdapter(adapter);
					} else {
						recruitList.addAll(ResponseParser.parseResumeOverviews(jo, null));
						adapter.setData(recruitList);
						adapter.notifyDataSetChanged();
					}
					ViewGroup.LayoutParams lp = headerImage.getLayoutParams();
					// The header image height scales with screen width by 634/1080, and
					// multiplying before dividing keeps integer precision. A 1080 px screen gives
					// 634, and 720 gives 456480 / 1080 = 422.
					lp.height = ToastUtil.getScreenWidth(RecruitMainActivity.this) * 634 / 1080;
					int headerHeight = lp.height;
					// A new scroll listener replaces the previous one after every successful page,
					// capturing the current header height.
					listView.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {}
						@Override
						public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
							// The header's top goes negative as it scrolls up, so its absolute
							// value is the distance scrolled.
							int scrollHeight = Math.abs(headerView.getTop());
							// Past half the header height the bar is fully opaque; up to that
							// point alpha is scrollHeight / headerHeight, so it tops out at 0.5.
							// With headerHeight 634, a scroll of 317 gives alpha 0.5 and 318 jumps
							// to 1.
							if (scrollHeight > headerHeight / 2) {
								backIcon.setImageResource(R.drawable.detail_icon_back);
								statusBarView.setAlpha(1f);
								titleBar.setAlpha(1f);
								titleBackgroundView.setAlpha(1f);
							} else if (scrollHeight <= headerHeight / 2 && scrollHeight >= 0) {
								backIcon.setImageResource(R.drawable.detail_icon_back_alpha);
								float alpha = (float) (scrollHeight) / (headerHeight);
								statusBarView.setAlpha(alpha);
								titleBar.setAlpha(alpha);
								titleBackgroundView.setAlpha(alpha);
							}
						}
					});
					// Removes the loading overlay once rows are shown, for first pages and
					// appended pages alike.
					loadingLayout.hideNullLayout();
				}

				@Override
				public void onError(int code, String desc) {
					super.onError(code, desc);
					if (showError) {
						// The overlay's back button is made visible so the user can leave from the
						// error page.
						loadingLayout.showError();
						loadingLayout.setIv_backVisible(View.VISIBLE);
					} else if (showLoading) {
						loadingLayout.hideNullLayout();
					} else {
						// Load-more failed, so the page advanced in onLoadMore is undone and the
						// footer stops its loading state.
						page--;
						listView.stopLoadMore();
					}
				}
			});
	}


	@Override
	public void onRetry() {
		page = 1;
		loadCompanyInfo(true);
	}
}
