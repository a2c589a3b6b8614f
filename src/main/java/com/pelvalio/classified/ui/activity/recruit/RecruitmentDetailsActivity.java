/*
 * Shows one recruitment listing fetched by the id passed in the launching intent, along with a
 * short list of related listings and a paged comment list, and lets the viewer favorite, share,
 * comment, apply or, as publisher, edit, withdraw, delete, republish or promote it. The flow is
 * initListeners → initViews → initData → loadDetail; a successful detail response goes through
 * parseDetail and then bindListeners, which starts the related-list request and the first comment
 * page. Fields filled by parseDetail (ids, address, salary, flags and so on) are reused later by
 * the map, share, edit and bottom-bar handlers, so those only give meaningful results after a
 * successful load. The comments list and page counter are shared by loadComments, showComments,
 * onLoadMore and onActivityResult. scrollThreshold decides when the info bar is pinned, and it is
 * recomputed as the layout settles.
 */
package com.pelvalio.classified.ui.activity.recruit;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.plugin.baidumap.CityHelper;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.okhttp.ParamSigner;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.database.AnalyticsHelper;
import com.pelvalio.classified.database.LikeStore;
import com.pelvalio.classified.bean.advert.Advert;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.comment.Comment;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.bean.common.ItemBean;
import com.pelvalio.classified.bean.common.PublishBean;
import com.pelvalio.classified.share.ShareHelper;
import com.pelvalio.classified.ui.activity.common.ReportActivity;
import com.pelvalio.classified.ui.activity.info.ReplyCommentActivity;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.wallet.ServiceListActivity;
import com.pelvalio.classified.ui.adapter.RecruitAdapter2;
import com.pelvalio.classified.ui.adapter.CommentAdapter2;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.DetailsBottomLayout;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.MyListView;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.ui.widget.dialog.KeyboardDialog;
import com.pelvalio.classified.ui.widget.pulltorefresh.XScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives bottom-bar actions through DetailsBottomLayout, the retry action of LoadingLayout, and
 * the scroll-view callbacks that drive comment paging and pinning of the info bar.
 */
public class RecruitmentDetailsActivity extends BaseActivity implements
		View.OnClickListener, DetailsBottomLayout.OnBottomDetailClickListener
		,LoadingLayout.OnRefreshListener,XScrollView.OnPullRefreshListener,XScrollView.OnObservableScrollListener{

	private MainTitleBar titleBar;
	private TextView categoriesView, timeView, clickView, salaryView, locationView, numView,
			eduView, yearView, contactView, titleView, comNameView, dateView, emailView, contentView, commentNumView, sexView;
	private MyListView bottomListView, commentListView;
	private LinearLayout welfareLayout, commentNoneLayout, listBottomLayout, eduLayout, yearLayout,
			timeLayout, noListLayout, readCommentLayout, toAllCommentNoneLayout, fixedInfoLayout,
			cateLayout, numLayout, sexLayout, contactLayout, emailLayout, topLayout;
	private XScrollView scrollView;
	private String detailId, addressRoom, token, title, phone, province, city, nickname, avatar, content, address
			, contact, salary, salaryId, edu, eduId, workYear, workYearId,
			workTime, workTimeId, email, sexId, summary, welfare_text;
	/**
	 * page is the 1-based comment page last requested. clickedCommentIndex is the position in
	 * comments saved before the reply screen opens, and ownerFlag is 1 when the stored mobile
	 * number equals this listing's phone.
	 */
	private int loginId, publisherId, addTime, page, state, compState, personNum, clickedCommentIndex, ownerFlag;
	private double lat, lng;
	private DetailsBottomLayout bottomLayout;
	private int commentCount;
	private ImageView reportIcon,toMapIcon;
	private List<ClassifiedItem> items;
	private CommentAdapter2 commentAdapter;
	protected List<Comment> comments;
	private JSONObject data;
	private TextView welfareView1, welfareView2, welfareView3, welfareView4, welfareView5, authView;
	private LikeStore commentLikeStore;
	private RelativeLayout scrollInfoLayout,parentLayout;
	/**
	 * Vertical scroll offset past which scrollInfoLayout is moved into the fixed bar. A negative
	 * value turns pinning off, because onScrollChanged also requires it to be at least 0.
	 */
	private int scrollThreshold;
	private boolean isCollected, isTop;
	private String comName, sex, categoryId, categoryTitle, subcate, subValue;
	private View fixedLine;
	private boolean isChatOnly;
	private LoadingLayout loadingLayout;
	private SmartRefreshLayout refreshLayout;

	@Override
	public void initActivityName() {
		activityName = "RecruitmentDetailsActivity";
	}

	@Override
	public void initListeners() {
		// The layout must be set before initViews looks up views, and initViews must finish before
		// initData, because the load callbacks write straight into those views.
		setContentView(R.layout.activity_recruitment_details);
		initViews();
		initData();
	}



	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Example: topLayout bottom 600 px, info bar 120 px high, status bar 60 px gives 600 −
			// 120 − 60 = 420, so the bar pins once the content has scrolled 420 px.
			scrollThreshold=topLayout.getBottom()-scrollInfoLayout.getHeight()-ToastUtil.getStatusBarHeight(this);
		}
	}

	private void initData() {
		// An empty token means the user is not logged in. Every login check in this activity
		// compares against "".
		token = preferences.getString("token", "");
		loginId = preferences.getInt("loginId", 0);
		// The same extra is used when a related listing opens another instance of this activity.
		detailId = getIntent().getStringExtra("detail_id");
		loadDetail();
	}

	/**
	 * 初始化数据
	 */
	private void loadDetail() {
		// This is the only fetch that passes true as the first argument. The pull-to-refresh and
		// post-edit reloads pass false.
		CircleApi.fetchDetail(true, detailId, AppConfig.baseUrl + "v2/recruit/detail?", new ResultCallback() {
			@Override
			public void onResult(PluginResult result) {
				switch (result.getStatus()) {
					case Loading:
						loadingLayout.showLoading();
						break;
					case OK:
						// A response is parsed only if its Success flag is not false. Because
						// onReload also comes through here, every successful load binds the
						// listeners again and restarts the related-list and comment requests with
						// new lists.
						boolean failed = isFailed(String.valueOf(result.getMessage()));
						if (!failed) {
							loadingLayout.showContent();
							titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
							titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
							scrollView.setVisibility(View.VISIBLE);
							parseDetail(String.valueOf(result.getMessage()));
							bindListeners();
						}
						break;
					case Error:
						titleBar.setTitle_iv_leftVisibility(View.GONE);
						titleBar.setTitle_iv_rightVisibility(View.GONE);
						scrollView.setVisibility(View.GONE);
						loadingLayout.showError();
						break;
					// Finish only closes the loading indicator; the visible state was already
					// chosen by the OK or Error branch.
					case Finish:
						loadingLayout.finishLoading();
						break;
				}
			}
		});
	}

	/**
	 * Returns true only when the response parses and its Success is false; in that case it hides
	 * the title icons and shows the empty state. Text that is not valid JSON returns false, so it
	 * reaches parseDetail, whose own catch stops it.
	 */
	private boolean isFailed(final String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (!jsonObject.getBoolean("Success")) {
				titleBar.setTitle_iv_leftVisibility(View.GONE);
				titleBar.setTitle_iv_rightVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				loadingLayout.showEmpty();
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * The detail content is inflated separately and handed to XScrollView, so every content view
	 * is looked up on that inflated view and not on the activity.
	 */
	public void initViews() {
		titleBar = (MainTitleBar) findView(R.id.rec_info_title);
		loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
		bottomLayout = (DetailsBottomLayout) findView(R.id.recruit_bottomDetails);
		scrollView = (XScrollView) findView(R.id.recruit_show_success);
		fixedLine = findView(R.id.fixed_line);
		fixedInfoLayout = (LinearLayout) findView(R.id.fixed_info_layout);
		refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
		/**
		 * 安装好布局
		 */
		View view = LayoutInflater.from(this).inflate(R.layout.item_recruit_details_content, null);
		scrollView.setView(view);
		scrollView.setOnObservableScrollViewListener(this);
		scrollView.setup();
		scrollView.setIXScrollViewListener(this);
		// Pull-up loading pages comments through onLoadMore. The scroll view's own pull-down
		// refresh is off because the outer SmartRefreshLayout handles refresh in bindListeners.
		scrollView.setPullLoadEnable(true);
		scrollView.setPullRefreshEnable(false);
		loadingLayout.setOnRefreshListener(this);
        /**
		 * 安装好布局
		 * */
		readCommentLayout = (LinearLayout) view.findViewById(R.id.read_comment);
		listBottomLayout = (LinearLayout) view.findViewById(R.id.list_bottom);
		scrollInfoLayout = (RelativeLayout) view.findViewById(R.id.scroll_info_layout);
		topLayout = (LinearLayout) view.findViewById(R.id.top_layout);
		parentLayout = (RelativeLayout) view.findViewById(R.id.parent_layout);
		noListLayout = (LinearLayout) view.findViewById(R.id.is_noList);
		reportIcon= (ImageView) view.findViewById(R.id.iv_report);
		bottomListView = (MyListView) view.findViewById(R.id.recruit_details_lv);
		// Stops the list from taking focus, so it does not pull the scroll position toward itself
		// when it lays out inside the scroll view.
		bottomListView.setFocusableInTouchMode(false);
		bottomListView.setFocusable(false);
		titleView = (TextView) view.findViewById(R.id.recuit_info_title);
		dateView = (TextView) view.findViewById(R.id.recuit_info_date);
		clickView = (TextView) view.findViewById(R.id.recuit_info_click);
		locationView = (TextView) view.findViewById(R.id.recuit_info_location);
		categoriesView = (TextView) view.findViewById(R.id.recruit_info_categories);
		numView = (TextView) view.findViewById(R.id.recruit_info_num);
		salaryView = (TextView) view.findViewById(R.id.recruit_info_salary);
		eduView = (TextView) view.findViewById(R.id.recruit_info_edu);
		yearView = (TextView) view.findViewById(R.id.recruit_info_year);
		timeView = (TextView) view.findViewById(R.id.recruit_info_time);
		sexView = (TextView) view.findViewById(R.id.recruit_info_sex);
		contactView = (TextView) view.findViewById(R.id.recruit_info_contact);
		emailView = (TextView) view.findViewById(R.id.recruit_info_email);
		contentView = (TextView) view.findViewById(R.id.recruit_info_content);
		comNameView = (TextView) view.findViewById(R.id.tv_com_name);
		commentNoneLayout = (LinearLayout) view.findViewById(R.id.comment_none);
		commentListView = (MyListView) view.findViewById(R.id.details_comment_lv);
		commentNumView = (TextView) view.findViewById(R.id.comment_num);
		welfareLayout = (LinearLayout) view.findViewById(R.id.layout_welfare);
		welfareView1 = (TextView) view.findViewById(R.id.tv1_welfare);
		welfareView2 = (TextView) view.findViewById(R.id.tv2_welfare);
		welfareView3 = (TextView) view.findViewById(R.id.tv3_welfare);
		welfareView4 = (TextView) view.findViewById(R.id.tv4_welfare);
		welfareView5 = (TextView) view.findViewById(R.id.tv5_welfare);
		toMapIcon = (ImageView) view.findViewById(R.id.to_map);
		authView = (TextView) view.findViewById(R.id.tv_auth);
		cateLayout = (LinearLayout) view.findViewById(R.id.cate_layout);
		numLayout = (LinearLayout) view.findViewById(R.id.num_layout);
		eduLayout = (LinearLayout) view.findViewById(R.id.edu_layout);
		yearLayout = (LinearLayout) view.findViewById(R.id.year_layout);
		timeLayout = (LinearLayout) view.findViewById(R.id.time_layout);
		sexLayout = (LinearLayout) view.findViewById(R.id.sex_layout);
		contactLayout = (LinearLayout) view.findViewById(R.id.contact_layout);
		emailLayout = (LinearLayout) view.findViewById(R.id.email_layout);
		toAllCommentNoneLayout = (LinearLayout) view.findViewById(R.id.to_all_comment_none);
		// Local record of liked comments. loadComments checks it to set each comment's liked flag.
		commentLikeStore = new LikeStore(this);
	}

	/**
	 * Depends on parseDetail having set province, city and categoryId, which the related-list
	 * request uses, and detailId for the comment and share calls.
	 */
	private void bindListeners() {
		refreshLayout.setRefreshHeader(ToastUtil.createRefreshHeader(this));
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Refresh re-fetches and re-parses only the detail; comments and related listings
				// are not reloaded. A failure only shows a toast and leaves the current content in
				// place.
				CircleApi.fetchDetail(false,detailId,AppConfig.baseUrl + "v2/recruit/detail?",new ResultCallback() {
					@Override
					public void onResult(PluginResult result) {
						switch (result.getStatus()) {
							case OK:
								loadingLayout.showContent();
								titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
								titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
								scrollView.setVisibility(View.VISIBLE);
								parseDetail(String.valueOf(result.getMessage()));
								break;
							case Error:
								ToastUtil.showToast(RecruitmentDetailsActivity.this, "刷新失败", 1500L);
								break;

						}
					}
				});
				// Called as soon as the request is started, so the header closes after 500 ms
				// whatever the response and however long it takes.
				refreshlayout.finishRefresh(500);
			}
		});
		/**
		 * 监听器
		 * */
		readCommentLayout.setOnClickListener(this);
		toAllCommentNoneLayout.setOnClickListener(this);
		reportIcon.setOnClickListener(this);
		toMapIcon.setOnClickListener(this);
		bottomLayout.setOnBottomDetailClickListener(this);
		// A new list each time, which parseRecruitList appends to and the bottom list item clicks
		// read from.
		items = new ArrayList<ClassifiedItem>();
		/**
		 * 更多招聘信息
		 * */
		CircleApi.fetchList(false, province, city, categoryId, "", "", "",
				"", AppConfig.baseUrl + "v2/recruit/list?", 1, 6, new ResultCallback() {
					@Override
					public void onResult(PluginResult result) {
						if (result.getStatus().equals(Status.OK)) {
							String results = String.valueOf(result.getMessage());
							parseRecruitList(results);
							// The list height is estimated as one item-layout height per entry
							// plus one, converted from dp. Example at density 2: item 80 dp → 160
							// px, 3 items → 4 × 160 = 640. With top bottom 600, status bar 50, bar
							// 100 and 15 dp = 30, the result is 600 + 640 − 50 − 100 + 30 = 1120.
							// With 0 items the bar height is subtracted twice: 600 + 160 − 50 −
							// 200 + 30 = 540.
							if (items.size() == 0) {
								scrollThreshold=topLayout.getBottom()+ ToastUtil.dpToPx(RecruitmentDetailsActivity.this, (float) ToastUtil.getLayoutHeight(RecruitmentDetailsActivity.this, 
										R.layout.item_supply_dynamics))*(items.size()+1)-ToastUtil.getStatusBarHeight(RecruitmentDetailsActivity.this)-scrollInfoLayout.getHeight()*2
										+ToastUtil.dpToPx(RecruitmentDetailsActivity.this,15.0F);
							}else {
								scrollThreshold=topLayout.getBottom()+ ToastUtil.dpToPx(RecruitmentDetailsActivity.this, (float) ToastUtil.getLayoutHeight(RecruitmentDetailsActivity.this, 
										R.layout.item_supply_dynamics))*(items.size()+1)-ToastUtil.getStatusBarHeight(RecruitmentDetailsActivity.this)-scrollInfoLayout.getHeight()
										+ToastUtil.dpToPx(RecruitmentDetailsActivity.this,15.0F);
							}

						} else {
							// Any status other than OK hides the related section entirely.
							noListLayout.setVisibility(View.GONE);
						}
					}
				});
		comments = new ArrayList<Comment>();
		// 屏蔽评论列表的焦点
		commentListView.setFocusable(false);
		commentListView.setFocusableInTouchMode(false);
		// Starting at page 1 makes showComments build a new adapter over the fresh comments list.
		page = 1;
		loadComments();

		/**
		 * 监听
		 * 
		 * */
		commentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Saved so that onActivityResult request 2 can update or remove this same comment
				// when the reply screen returns.
				clickedCommentIndex = position;
				ActivityNavigator.startForResult(RecruitmentDetailsActivity.this, ReplyCommentActivity.class, "reply_data", comments.get(position), "user_id", publisherId, 2);
			}
		});
		commentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {  
            @Override  
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,  
                    long id) {  
            	dialogManager.showCommentDialog(RecruitmentDetailsActivity.this, comments.get(position));
                return true;  
            }  
        });  

		bottomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ClassifiedItem item = items.get(position);
				// Opens a new copy of this screen for the chosen related listing; the current one
				// stays on the back stack.
				ActivityNavigator.start(RecruitmentDetailsActivity.this, RecruitmentDetailsActivity.class, "detail_id", item.getId());
			}
		});
		titleBar.setOnTitleIvRightOnClickListener(new MainTitleBar.OnTitleRightIconClickListener() {
			@Override
			public void onRightIconClick() {
				dialogManager.showShareDialog(RecruitmentDetailsActivity.this, R.layout.dialog_share_layout, new ResultCallback() {
					@Override
					public void onResult(PluginResult result) {
						// summary falls back to the content when parseDetail found no summary.
						// Values 1 and 2 both call shareToWeChat, differing only in the second
						// argument 0 or 1; 3 goes to QQ and 4 to Qzone; any other value shares
						// nothing.
						String url = "http://www.service.example/share/recruit/" + detailId + ".html";
						if(summary == null){
							summary = content;
						}
						switch ((int)result.getMessage()){
							case 1:
								ShareHelper.shareToWeChat(RecruitmentDetailsActivity.this,0,title,summary,"",url);
								break;
							case 2:
								ShareHelper.shareToWeChat(RecruitmentDetailsActivity.this,1,title,summary,"",url);
								break;
							case 3:
								ShareHelper.shareToQQ(RecruitmentDetailsActivity.this,"",title,summary,url);
								break;
							case 4:
								ShareHelper.shareToQzone(RecruitmentDetailsActivity.this,"",title,summary,url);
								break;
						}
					}
				});
			}
		});
		titleBar.setOnTitleIvLeftOnClickListener(new MainTitleBar.OnTitleLeftClickListener() {
			@Override
			public void onLeftClick() {
				// The left title icon toggles the favorite. Without a token it opens login with
				// request code 0, which onActivityResult handles.
				if (token.equals("")) {
					ActivityNavigator.startForResult(RecruitmentDetailsActivity.this, LoginActivity.class, 0);
				} else {
					// Disabled while the request runs so repeated taps cannot send overlapping add
					// and cancel calls. Each callback turns it back on whatever the status.
					titleBar.setTitle_iv_leftEnable(false);
					if (isCollected) {
						ResultCallback callback = new ResultCallback() {
							@Override
							public void onResult(PluginResult result) {
								titleBar.setTitle_iv_leftEnable(true);
								if (result.getStatus().equals(Status.OK)) {
									isCollected = false;
									ToastUtil.showToast(RecruitmentDetailsActivity.this, "已取消", 1000L);
									titleBar.setTitle_left_image(R.drawable.nav_fav_none);
									// Also keeps the new state locally, under a key made from
									// "recruit_fav" plus the listing id.
									dataHelper.put("recruit_fav" + detailId, "false");
								}
							}
						};
						CircleApi.cancelCollect(token, "recruit", detailId, RecruitmentDetailsActivity.this, callback);
					} else {
						ResultCallback callback = new ResultCallback() {
							@Override
							public void onResult(PluginResult result) {
								titleBar.setTitle_iv_leftEnable(true);
								if (result.getStatus().equals(Status.OK)) {
									isCollected = true;
									ToastUtil.showToast(RecruitmentDetailsActivity.this, "已收藏", 1000L);
									titleBar.setTitle_left_image(R.drawable.nav_fav);
									dataHelper.put("recruit_fav" + detailId, "true");
								}
							}
						};
						CircleApi.addCollect(token, "recruit", detailId, RecruitmentDetailsActivity.this, callback);
					}
				}
			}
		});
	}

	/**
	 * Requests comment page `page` in pages of 20 and appends the results to comments, so later
	 * pages add to the list rather than replacing it.
	 */
	private void loadComments() {
		CircleApi.fetchComments(this, "recruit", detailId, page, 20, new ResultCallback() {
			@Override
			public void onResult(PluginResult result) {
				// Stopped first on every outcome, so the footer never stays stuck in its loading
				// state.
				scrollView.stopLoadMore();
				if (result.getStatus().equals(Status.OK)) {
					JSONObject response;
					try {
						response = new JSONObject(result.getMessage().toString());
						JSONArray commentArray = response.getJSONArray("Rows");
						// An empty page ends paging. Whether the "no comments" view shows depends
						// on whether earlier pages already filled the list.
						if(commentArray.length() == 0) {
							scrollView.showNoMoreFooter();
							scrollView.setPullLoadEnable(false);
							if (comments.size() == 0){
								listBottomLayout.setVisibility(View.GONE);
								commentNoneLayout.setVisibility(View.VISIBLE);
							}else {
								listBottomLayout.setVisibility(View.VISIBLE);
								commentNoneLayout.setVisibility(View.GONE);
							}
						} else{
							commentNoneLayout.setVisibility(View.GONE);
							// A short page is treated as the last page. Example: 45 comments
							// arrive as 20, 20, 5, and the third page shows the no-more footer.
							// With exactly 40, the third request returns empty and the branch
							// above ends paging.
							if(commentArray.length() < 20) {
								scrollView.showNoMoreFooter();
								listBottomLayout.setVisibility(View.VISIBLE);
							} else {
								scrollView.showLoadMoreFooter();
								listBottomLayout.setVisibility(View.GONE);
							}
							for(int commentIndex = 0; commentIndex < commentArray.length(); commentIndex++) {
								JSONObject commentObject = commentArray.getJSONObject(commentIndex);
								String id = commentObject.getString("id");
								JSONObject user = commentObject.getJSONObject("user");
								int userId = user.optInt("id");
								String nickname = user.optString("nickname");
								String avatar = user.optString("avatar");
								int likeCount = commentObject.getInt("like_count");
								int replyCount = commentObject.getInt("reply_count");
								String content = commentObject.optString("content");
								String time = commentObject.optString("add_time");
								// 添加新评论
								Comment comment = new Comment();
								comment.setId(id);
								comment.setAvatar(avatar);
								comment.setNickname(nickname);
								comment.setContent(content);
								comment.setLikeCount(likeCount);
								comment.setReplyCount(replyCount);
								comment.setTime(time);
								comment.setUserId(userId);
								comment.setType(0);
								comment.setCommentId(id);
								comment.setAnInt(publisherId);
								// A comment counts as liked when the like store holds an entry for
								// its id with type 0.
								if (commentLikeStore.find(id,0) != null) {
									comment.setLiked(true);
								} else {//未点赞评论
									comment.setLiked(false);
								}
								comments.add(comment);
							}
							showComments();
						}
					} catch(JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Only an Error status rolls the page back, and never below 1. Example: page 3
					// fails → page becomes 2, so the next pull asks for page 3 again.
					scrollView.setFooterText("加载失败");
					if (result.getStatus().equals(Status.Error) && page > 1) {
						page = page - 1;
					}
				}
			}
		}, token);
	}

	/**
	 * Page 1 builds a new adapter bound to the current list. Later pages give the adapter the
	 * grown list and refresh it. The delete listener is attached again every time.
	 */
	private void showComments() {
		if (page == 1) {
			commentAdapter = new CommentAdapter2(RecruitmentDetailsActivity.this, comments);
			commentListView.setAdapter(commentAdapter);
		} else {
			commentAdapter.setComments(comments);
			commentAdapter.notifyDataSetChanged();
		}
		if (commentAdapter != null) {
			commentAdapter.setCommentAdapterListener(new CommentAdapter2.CommentAdapterListener() {
				@Override
				public void onCommentDeleted() {
					// The count is kept locally: each deletion in the adapter lowers it by one
					// without asking the server.
					commentCount = commentCount - 1;
					commentNumView.setText(commentCount + "条");
					if(comments.size() == 0) {
						commentNoneLayout.setVisibility(View.VISIBLE);
						listBottomLayout.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	@Override
	public void onReload() {
		initData();
	}
	@Override
	public void onClick(View v)  {
		// Read again on every click so that a login finished on another screen is picked up.
		token = preferences.getString("token", "");
		switch (v.getId()) {
		case R.id.iv_report:
			if (!token.equals("")) {
				ItemBean itemBean = new ItemBean();
				itemBean.setType("recruit");
				itemBean.setId(detailId);
				ActivityNavigator.start(this, ReportActivity.class, "report_data", itemBean);
			} else {
				ActivityNavigator.startForResult(this, LoginActivity.class, 0);
			}
			break;
		case R.id.read_comment:
		case R.id.to_all_comment_none:
			if (token.equals("")) {
				ActivityNavigator.startForResult(this, LoginActivity.class, 0);
			} else {
				try
				{
					keyboardDialog = new KeyboardDialog("请输入评论", new KeyboardDialog.OnKeyboardSubmitListener()
					{
						@Override
						public void onSubmit(String content)
						{
    					// The token is checked once more at submit time, because the dialog can
    					// stay open while the login state changes.
    					token = preferences.getString("token", "");
    					if (!token.equals("")) {
    						CircleApi.postComment(token,RecruitmentDetailsActivity.this, new ResultCallback() {
    							@Override
    							public void onResult(PluginResult result) {
    								if(result.getStatus().equals(Status.OK)) {
    									ToastUtil.showToast(RecruitmentDetailsActivity.this, "评论成功", 1500L);
    									// On success the list is replaced and page reset to 1, so
    									// the reload rebuilds the adapter from the first page and
    									// includes the new comment. The count is raised locally,
    									// and the scroll is posted so that it runs after this
    									// callback returns.
    									comments = new ArrayList<Comment>();
    									page = 1;
    									loadComments();
    									commentCount = commentCount + 1;
    									commentNumView.setText(commentCount + "条");
    									scrollHandler.post(scrollToCommentRunnable);
    								} else {
    									ToastUtil.showToast(RecruitmentDetailsActivity.this, "评论失败", 1500L);
    								}
    								// Dismissed on both success and failure; only the toast
    								// differs.
    								keyboardDialog.dismiss();
    							}
    						}, "recruit", detailId, StringUtils.encode(content), preferences.getString("nickName", ""), preferences.getString("avatar", ""));
    					} else {
    						ActivityNavigator.startForResult(RecruitmentDetailsActivity.this, LoginActivity.class, 0);
    					}
    
						}
						@Override
						public void onCancel(){}
						}, R.layout.dialog_comment_keyboard_text);
					keyboardDialog.show(getSupportFragmentManager(), "dialog");
				}
				catch (Exception ex)
				{
				}
			}
			break;
		case R.id.to_map:
			// Uses the coordinates and address parts stored by parseDetail, joined the same way as
			// the location line.
			CityHelper.openMap(this, lat, lng, address + addressRoom, title);
			break;
		}
	}

	/**
	 * Parses the Data object into the fields and views. Nested objects are read with
	 * getJSONObject, so if one is missing a JSONException jumps to the catch, and everything after
	 * that point keeps its earlier values.
	 */
	private void parseDetail(final String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			data = jsonObject.getJSONObject("Data");
			// 标题
			title = data.optString("title");
			// 添加时间
			addTime = data.optInt("add_time");
			// add_time is read as an int and passed to the formatter as a string.
			dateView.setText(DateFormatter.formatTime(String.valueOf(addTime)));
			// 内容
			content = data.optString("content");
			contentView.setText(Html.fromHtml(content));
			// Set only when present and not null, so without it summary keeps any earlier value
			// and sharing falls back to content.
			if (!data.isNull("summary")){
				summary = data.optString("summary");
			}
			String click = data.optString("click");
			clickView.setText("浏览" + click + "次");
			// 联系人
			contact = data.optString("contact");
			if (contact.equals("")) {
				contactLayout.setVisibility(View.GONE);
			} else {
				contactLayout.setVisibility(View.VISIBLE);
				contactView.setText(contact);
			}
			JSONObject areas = data.getJSONObject("areas");
			province = areas.optString("province");
			if (areas.has("addr")) {
				address = areas.optString("addr");
			}
			if (areas.has("city")) {
				city = areas.optString("city");
			}

			// Reset on every parse so a room value from an earlier response does not stay. address
			// and city, by contrast, change only when their keys are present.
			addressRoom = "";
			if (areas.has("addr_room")) {
				addressRoom = areas.optString("addr_room");
			}

			// 所在地区
			String area = address + addressRoom;
			locationView.setText(area);
			// 得到经纬度 用于地图显示
			JSONObject location = areas.getJSONObject("location");
			lat = location.getDouble("lat");
			lng = location.getDouble("lng");
			JSONObject categories = data.getJSONObject("categories");
			categoryId = categories.optString("category");
			categoryTitle = categories.optString("category_title");
			subcate = categories.optString("subcate");
			subValue = categories.optString("subcate_title");
			// 职位
			titleView.setText(title);
			// The category line shows the listing title, not categoryTitle.
			categoriesView.setText(title);
			// 需求人数
			personNum = data.optInt("num");
			// optInt gives 0 both for 0 and for a missing num, and either shows "若干" ("several").
			if (personNum == 0) {
				numView.setText("若干");
			} else {
				numView.setText(personNum + "");
			}

			// 薪资待遇
			JSONObject salaryObject = data.getJSONObject("salary");
			salaryId = salaryObject.optString("value");
			salary = salaryObject.optString("title");
			// A salary title of "0" shows "面议" ("negotiable"). For education and work years, "0"
			// hides the row, while work time hides its row on an empty title.
			if (salary.equals("0")) {
				salaryView.setText("面议");
			} else {
				salaryView.setText(salary);
			}
			// 学历
			JSONObject jeducation = data.getJSONObject("xueli");
			eduId = jeducation.optString("value");
			edu = jeducation.optString("title");
			if (edu.equals("0")) {
				eduLayout.setVisibility(View.GONE);
			} else {
				eduView.setText(edu);
				eduLayout.setVisibility(View.VISIBLE);
			}
			// 工作年限
			JSONObject jworkYear = data.getJSONObject("workyears");
			workYearId = jworkYear.optString("value");
			workYear = jworkYear.optString("title");
			if (workYear.equals("0")) {
				yearLayout.setVisibility(View.GONE);
			} else {
				yearView.setText(workYear);
				yearLayout.setVisibility(View.VISIBLE);
			}
			// 上班时间
			JSONObject jworktime = data.getJSONObject("worktime");
			workTimeId = jworktime.optString("value");
			workTime = jworktime.optString("title");
			if (workTime.equals("")) {
				timeLayout.setVisibility(View.GONE);
			} else {
				timeView.setText(workTime);
				timeLayout.setVisibility(View.VISIBLE);
			}
			// 性别
			sexId = data.optString("sex");
			// "0" means any and "1" male; every other value, including an empty one, is shown and
			// stored as female. The text value is also what onModifyClick passes on.
			if(sexId.equals("0")){
				sexView.setText("不限");
				sex = "不限";
			}else if(sexId.equals("1")){
				sex = "男";
				sexView.setText("男");
			}else {
				sex = "女";
				sexView.setText("女");
			}

			// 公司名字和是否认证
			JSONObject company = data.getJSONObject("company");
			comName = company.optString("comp_name");
			JSONObject comp_auth = company.getJSONObject("comp_auth");
			boolean company_license = comp_auth.optBoolean("is_company_license");
			compState = comp_auth.optInt("comp_state");
			comNameView.setText(comName);
			// A non-zero comp_state chooses the badge: 10 under review, 11 verified, 12 not
			// verified; any other non-zero value leaves the badge as it was. Only a comp_state of
			// 0 falls back to the is_company_license flag.
			if (compState != 0) {
				switch (compState) {
				case 10:
					authView.setText("审核中");
					authView.setBackgroundResource(R.drawable.rz3);
					break;
				case 11:
					authView.setText("已认证");
					authView.setBackgroundResource(R.drawable.rz);
					break;
				case 12:
					authView.setText("未认证");
					authView.setBackgroundResource(R.drawable.rz2);
					break;
				}
			} else {
				if (company_license) {
					authView.setText("已认证");
					authView.setBackgroundResource(R.drawable.rz);
				} else {
					authView.setText("未认证");
					authView.setBackgroundResource(R.drawable.rz2);
				}
			}

			// 邮箱
			email = data.optString("email");
			if (email.equals("")) {
				emailLayout.setVisibility(View.GONE);
			} else {
				emailView.setText(email);
				emailLayout.setVisibility(View.VISIBLE);
			}
			// 福利列表
			JSONArray welfare = data.getJSONArray("fuli");
			List<String> welfareTitles = new ArrayList<String>();
			for (int index = 0; index < welfare.length(); index++) {
				JSONObject welfareItem = welfare.getJSONObject(index);
				String welfareTitle = welfareItem.optString("title");
				welfareTitles.add(welfareTitle);
			}
			// The comma-joined text is what onModifyClick passes on. It is only set when there are
			// titles, so an empty list keeps any earlier value.
			if (welfareTitles.size() != 0) {
				welfareLayout.setVisibility(View.VISIBLE);
				welfare_text = StringUtils.join(welfareTitles, ",");
			}else {
				welfareLayout.setVisibility(View.GONE);
			}
			// There are five fixed label views; each branch shows one view per title in order and
			// hides the rest.
			if (welfareTitles.size() == 1) {
				welfareView1.setVisibility(View.VISIBLE);
				welfareView1.setText(welfareTitles.get(0));
				welfareView2.setVisibility(View.GONE);
				welfareView3.setVisibility(View.GONE);
				welfareView4.setVisibility(View.GONE);
				welfareView5.setVisibility(View.GONE);
			}
			if (welfareTitles.size() == 2) {
				welfareView1.setVisibility(View.VISIBLE);
				welfareView1.setText(welfareTitles.get(0));
				welfareView2.setVisibility(View.VISIBLE);
				welfareView2.setText(welfareTitles.get(1));
				welfareView3.setVisibility(View.GONE);
				welfareView4.setVisibility(View.GONE);
				welfareView5.setVisibility(View.GONE);
			}
			if (welfareTitles.size() == 3) {
				welfareView1.setVisibility(View.VISIBLE);
				welfareView1.setText(welfareTitles.get(0));
				welfareView2.setVisibility(View.VISIBLE);
				welfareView2.setText(welfareTitles.get(1));
				welfareView3.setVisibility(View.VISIBLE);
				welfareView3.setText(welfareTitles.get(2));
				welfareView4.setVisibility(View.GONE);
				welfareView5.setVisibility(View.GONE);
			}
			if (welfareTitles.size() == 4) {
				welfareView1.setVisibility(View.VISIBLE);
				welfareView1.setText(welfareTitles.get(0));
				welfareView2.setVisibility(View.VISIBLE);
				welfareView2.setText(welfareTitles.get(1));
				welfareView3.setVisibility(View.VISIBLE);
				welfareView3.setText(welfareTitles.get(2));
				welfareView4.setVisibility(View.VISIBLE);
				welfareView4.setText(welfareTitles.get(3));
				welfareView5.setVisibility(View.GONE);
			}
			if (welfareTitles.size() == 5) {
				welfareView1.setVisibility(View.VISIBLE);
				welfareView1.setText(welfareTitles.get(0));
				welfareView2.setVisibility(View.VISIBLE);
				welfareView2.setText(welfareTitles.get(1));
				welfareView3.setVisibility(View.VISIBLE);
				welfareView3.setText(welfareTitles.get(2));
				welfareView4.setVisibility(View.VISIBLE);
				welfareView4.setText(welfareTitles.get(3));
				welfareView5.setVisibility(View.VISIBLE);
				welfareView5.setText(welfareTitles.get(4));
			}


			// is_collect is read only when Extend is present; otherwise isCollected keeps its
			// previous value, which is false on the first load.
			if (jsonObject.has("Extend")) {
				JSONObject extend = jsonObject.getJSONObject("Extend");
				isCollected = extend.getBoolean("is_collect");
			}
			if (isCollected) {
				titleBar.setTitle_left_image(R.drawable.nav_fav);
			} else {
				titleBar.setTitle_left_image(R.drawable.nav_fav_none);
			}
			// 发布人
			JSONObject jsonUser = data.getJSONObject("user");
			publisherId = jsonUser.getInt("id");
			if (!jsonUser.isNull("nickname")) {
				nickname = jsonUser.optString("nickname");
			} else {
				nickname = "";
			}
			if (!jsonUser.isNull("avatar")) {
				avatar = jsonUser.optString("avatar");
			} else {
				avatar = "";
			}

			// 发布状态
			state = data.getInt("state");
			isChatOnly = data.getBoolean("is_chatonly");
			phone = data.optString("phone");
			String account = preferences.getString("userMobile", "");
			// The comment count is optional; when it is absent, commentCount keeps its previous
			// value.
			JSONObject comment = data.optJSONObject("comment");

			if (comment != null) {
				commentCount = comment.optInt("count");
			}
			JSONObject sort = data.getJSONObject("sort");
			int topSort = sort.optInt("top_sort");
			if (topSort > 0) {
				isTop = true;
			} else {
				isTop = false;
			}
			// A logged-out user has loginId 0, so they always take the visitor branch. ownerFlag
			// is 1 when the stored mobile equals the listing phone. Only the publisher gets the
			// management bar built from state and isTop.
			if (loginId != publisherId) {// 未登录或没有点击自己的状态
				if (account.equals(phone)) {
					ownerFlag = 1;
				} else {
					ownerFlag = 0;
				}
				bottomLayout.updateRecruitStatus(1, isChatOnly, ownerFlag);
			} else {
				bottomLayout.updateStatus(state, isTop);
			}

			// Records this view for analytics under the title, id and a fixed category label.
			AnalyticsHelper.record(this,title,detailId,"企业招聘");
			commentNumView.setText(commentCount + "条");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 解析推荐招聘信息列表
	 * */
	private void parseRecruitList(final String recruitListData) {
		try {
			JSONObject jsonObject = new JSONObject(recruitListData);
			JSONArray data = jsonObject.getJSONArray("Rows");
			if (data.length() == 0) {
				// 隐藏推荐列表
				noListLayout.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < data.length(); i++) {
					ClassifiedItem item;
					JSONObject info = data.getJSONObject(i);
					boolean isAd = info.optBoolean("is_ad");
					if(isAd){
						JSONObject ad_data = info.optJSONObject("ad_data");
						String ad_id = ad_data.optString("id");
						String ad_title = ad_data.optString("title");
						String ad_img = ad_data.optString("img_url");
						String ad_link = ad_data.optString("link_url");
						Advert advert = new Advert();
						advert.setId(ad_id);
						advert.setTitle(ad_title);
						advert.setImg(ad_img);
						advert.setLink_url(ad_link);
						item = new ClassifiedItem();
						item.setAdvert(advert);
					}else{
						String id = info.getString("id");
						if(!id.equals(detailId)){
							String title = info.getString("title");
							String content = info.getString("summary");
							String click = info.getString("click");
							String salary = info.getJSONObject("salary").getString("title");

							int add_time = info.getInt("add_time");
							String comName = info.getString("comp_name");
							JSONObject areas = info.getJSONObject("areas");
							JSONObject location = areas.getJSONObject("location");
							String lat = location.optString("lat");
							String lng = location.optString("lng");
							String cityName = null;
							if (areas.has("city_name")){
								cityName = areas.getString("city_name");
							}

							JSONArray fuli = info.getJSONArray("fuli");
							List<String> welfare = new ArrayList<String>();
							for (int j = 0; j < fuli.length(); j++) {
								JSONObject welfareObject = fuli.getJSONObject(j);
								String fuliValue = welfareObject.getString("value");
								if(!fuliValue.equals("1")){
									welfare.add(fuliValue);
								}
							}
							item = new ClassifiedItem();
							item.setId(id);
							item.setDate(add_time);
							item.setLocation(cityName);
							item.setComName(comName);
							item.setTitle(title);
							item.setSalary(salary);
							item.setLat(lat);
							item.setLng(lng);
							item.setWelfare(welfare);
							item.setJobSummary(content);
							item.setClick(click);
						}else{
							continue;
						}
					}
					items.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Placed after the try so that a partly parsed response still shows the items it produced.
		if (items.size() == 0) {
			noListLayout.setVisibility(View.GONE);
		} else {
			noListLayout.setVisibility(View.VISIBLE);
			RecruitAdapter2 adapter = new RecruitAdapter2(this, items);
			bottomListView.setAdapter(adapter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			// 更改各种信息
			loginId = preferences.getInt("loginId", 0);
			token = preferences.getString("token", "");
			// Rebuilds the bottom bar for the new login. ownerFlag is not recomputed here; it
			// keeps the value from the last parse.
			if (loginId != publisherId) {
				bottomLayout.updateRecruitStatus(1, isChatOnly, ownerFlag);
			} else {
				bottomLayout.updateStatus(state, isTop);
			}
			break;
		case 1:
			if (data != null) {
				// Only a non-null result triggers the re-fetch. After the new data is shown,
				// "modify" is reported to the caller through setPublishResult.
				CircleApi.fetchDetail(false,detailId,AppConfig.baseUrl + "v2/recruit/detail?",new ResultCallback() {
					@Override
					public void onResult(PluginResult result) {
						switch (result.getStatus()) {
							case OK:
								loadingLayout.showContent();
								titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
								titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
								scrollView.setVisibility(View.VISIBLE);
								parseDetail(String.valueOf(result.getMessage()));
								setPublishResult(RecruitmentDetailsActivity.this.getIntent(),"modify",null);
								break;
							case Error:
								ToastUtil.showToast(RecruitmentDetailsActivity.this, "刷新失败", 1500L);
								break;
						}
					}
				});
			}
			break;
		case 2:
			if (data != null) {
				// RESULT_OK is treated as one more like on the saved comment. Any other result
				// that carries data removes that comment and lowers the count by one.
				if(resultCode == android.app.Activity.RESULT_OK) {
					Comment comment = comments.get(clickedCommentIndex);
					comment.setLikeCount(comment.getLikeCount() + 1);
					comment.setLiked(true);
					comments.set(clickedCommentIndex, comment);
					commentAdapter.setComments(comments);
					commentAdapter.notifyDataSetChanged();
				} else {
					comments.remove(clickedCommentIndex);
					commentAdapter.setComments(comments);
					commentAdapter.notifyDataSetChanged();
					if(comments.size() == 0) {
						commentNoneLayout.setVisibility(View.VISIBLE);
					} else {
						commentNoneLayout.setVisibility(View.GONE);
					}
					commentCount = commentCount - 1;
					commentNumView.setText(commentCount + "条");
				}
			}
			break;
			case 4:
				if (data != null) {
					// Passes result 1001 back with the original intent.
					setResult(1001,getIntent());
				}
				break;
		default:
			break;
		}

	}

	@Override
	public void onScrollChanged(int y) {
		// Example: threshold 420 and y = 430 moves the bar out of the scroll content into
		// fixedInfoLayout; y = 400 moves it back. The parent checks stop the view from being added
		// twice, which Android rejects for a view that already has a parent.
		if (y>=scrollThreshold&&scrollThreshold>=0) {
			if (scrollInfoLayout.getParent()!=fixedInfoLayout) {
				fixedInfoLayout.setBackgroundColor(Color.WHITE);
				fixedLine.setVisibility(View.VISIBLE);
				parentLayout.removeView(scrollInfoLayout);
				fixedInfoLayout.addView(scrollInfoLayout);
			}
		}else{
			if (scrollInfoLayout.getParent()!=parentLayout) {
				fixedLine.setVisibility(View.GONE);
				fixedInfoLayout.setBackgroundColor(Color.TRANSPARENT);
				fixedInfoLayout.removeView(scrollInfoLayout);
				parentLayout.addView(scrollInfoLayout);
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Moves to the next page before loading; loadComments rolls it back if the request fails
		// with Error.
		page = page+1;
		loadComments();
	}



	@Override
	public void onDeleteClick(int type) {
		String message;
		// Type 0 warns that deletion cannot be undone; any other type warns that deleting a
		// listing awaiting review uses up one publish allowance.
		message = type == 0 ? "删除后不可恢复，确定删除本信息吗？" : "删除待审核信息将会减少一条可发布数确定要删除吗？";

		messageDialog = new ConfirmDialog(this, true, message, new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				// Builds the parameters with ParamSigner and sends them as a query string to the
				// delete endpoint. On Success the bar is set to status 13, the title icons are
				// hidden and "delete" is reported to the caller.
				Map<String, Object> params = ParamSigner.createParams();
				params.put("biztype", "recruit");
				params.put("id", detailId);
				params.put("token", token);
				String paramString = ParamSigner.buildQuery(params);
				String url = AppConfig.baseUrl + "v2/userpublish/delete?" + paramString;
				CircleApi.sendRequest(RecruitmentDetailsActivity.this,
						url, new ResultCallback() {
							@Override
							public void onResult(PluginResult result) {
								if (result.getStatus().equals(Status.OK)) {
									try {
										JSONObject jsonObject = new JSONObject(String.valueOf(result.getMessage()));
										if(jsonObject.getBoolean("Success")) {
											bottomLayout.updateStatus(13, isTop);
											titleBar.setTitle_iv_leftVisibility(View.GONE);
											titleBar.setTitle_iv_rightVisibility(View.GONE);
											setPublishResult(RecruitmentDetailsActivity.this.getIntent(),"delete",null);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									ToastUtil.showToast(RecruitmentDetailsActivity.this, "网络异常", 1500L);
								}
							}
						});
			}

			@Override
			public void onCancel() {

			}
		});
		messageDialog.show();
	}

	@Override
	public void onModifyClick() {
		PublishBean pb = new PublishBean();
		pb.setFlag(-1);
		pb.setId(detailId);
		pb.setProvince(province);
		pb.setCity(city);
		pb.setAddress(address);
		pb.setLat(lat);
		pb.setLng(lng);
		pb.setCategory(categoryId);
		pb.setCateValue(categoryTitle);
		pb.setSubcate(subcate);
		pb.setSubValue(subValue);
		pb.setContact(contact);
		pb.setContent(content);
		pb.setTitle(title);
		pb.setChatOnly(isChatOnly);
		pb.setComName(comName);
		pb.setCompany_state(compState);
		pb.setSalaryId(salaryId);
		pb.setSalary(salary);
		pb.setPersonNum(personNum);
		pb.setEduId(eduId);
		pb.setEdu(edu);
		pb.setWorkTimeId(workTimeId);
		pb.setWorkTime(workTime);
		pb.setWorkYearId(workYearId);
		pb.setWorkYear(workYear);
		pb.setWelfare(welfare_text);
		pb.setSex(sex);
		pb.setSexId(sexId);
		pb.setEmail(email);
		pb.setPhone(phone);
		ActivityNavigator.startForResult(this, CompanyRecruitedActivity.class, "pub_data", pb, 1);
	}

	@Override
	public void onCompleteClick() {
		messageDialog = new ConfirmDialog(this, true, "确定下架本信息吗？", new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				// Same signed-parameter pattern as deletion, but against the finish endpoint; on
				// Success the bar switches to status 1 and "withdraw" is reported.
				Map<String, Object> params = ParamSigner.createParams();
				params.put("biztype", "recruit");
				params.put("id", detailId);
				params.put("token", token);
				String paramString = ParamSigner.buildQuery(params);
				String url = AppConfig.baseUrl + "v2/userpublish/finish?" + paramString;
				CircleApi.sendRequest(RecruitmentDetailsActivity.this,
						url, new ResultCallback() {
							@Override
							public void onResult(PluginResult result) {
								if (result.getStatus().equals(Status.OK)) {
									try {
										JSONObject jsonObject = new JSONObject(String.valueOf(result.getMessage()));
										if(jsonObject.getBoolean("Success")) {
											bottomLayout.updateStatus(1, isTop);
											setPublishResult(RecruitmentDetailsActivity.this.getIntent(),"withdraw",null);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									ToastUtil.showToast(RecruitmentDetailsActivity.this, "网络异常", 1500L);
								}
							}
						});
			}

			@Override
			public void onCancel() {

			}
		});
		messageDialog.show();
	}

	@Override
	public void onGeneralizeClick() {
		dialogManager.showTopDialog(this, "recruit", detailId, isTop, new ResultCallback() {
			@Override
			public void onResult(PluginResult result) {
				// Message 0 opens the service list for this listing with request code 4. Any other
				// value returns result 1001 right away.
				int type = (int) result.getMessage();
				if (type == 0) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("id", detailId);
						jsonObject.put("type", "recruit");
						ActivityNavigator.startForResult(RecruitmentDetailsActivity.this, ServiceListActivity.class, "subcate", 12, "bizInfo", jsonObject.toString(), 4);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					setResult(1001,getIntent());
				}
			}
		});
	}


	@Override
	public void onCallClick() {
		// Hands the phone, id and title to the bottom bar, which shows the contact dialog.
		bottomLayout.showPublishDialog(this, phone, detailId, title, "企业招聘");
	}

	@Override
	public void onChatClick() {
		// Opens a chat between the logged-in user and the publisher, using the nickname and avatar
		// from the last parse.
		bottomLayout.openChat(loginId, publisherId, avatar, nickname);
	}

	@Override
	public void onDeleteTextClick() {
		// Runs the same delete request and success handling as onDeleteClick, with a fixed
		// confirmation message.
		messageDialog = new ConfirmDialog(this, true, "确定删除本信息吗？", new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				Map<String, Object> params = ParamSigner.createParams();
				params.put("biztype", "recruit");
				params.put("id", detailId);
				params.put("token", token);
				String paramString = ParamSigner.buildQuery(params);
				String url = AppConfig.baseUrl + "v2/userpublish/delete?" + paramString;
				CircleApi.sendRequest(RecruitmentDetailsActivity.this,
						url, new ResultCallback() {
							@Override
							public void onResult(PluginResult result) {
								if (result.getStatus().equals(Status.OK)) {
									try {
										JSONObject jsonObject = new JSONObject(String.valueOf(result.getMessage()));
										if(jsonObject.getBoolean("Success")) {
											bottomLayout.updateStatus(13, isTop);
											titleBar.setTitle_iv_leftVisibility(View.GONE);
											titleBar.setTitle_iv_rightVisibility(View.GONE);
								setPublishResult(RecruitmentDetailsActivity.this.getIntent(),"delete",null);
							}
						} catch (JSONException e) {
								e.printStackTrace();
						}
					} else {
					ToastUtil.showToast(RecruitmentDetailsActivity.this, "网络异常", 1500L);
					}
				}
			});
			}

	@Override
	public void onCancel() {

	}
});
		messageDialog.show();
	}

	@Override
	public void onRepublishClick() {
		messageDialog = new ConfirmDialog(this, true, "确定重新上架吗？", new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				Map<String, Object> params = ParamSigner.createParams();
				params.put("biztype", "recruit");
				params.put("id", detailId);
				params.put("token", token);
				String paramString = ParamSigner.buildQuery(params);
				String url = AppConfig.baseUrl + "v2/userpublish/reshelf?" + paramString;
				// The only handler here that uses sendPostRequest; on Success the bar switches to
				// status 11 and "republish" is reported.
				CircleApi.sendPostRequest(RecruitmentDetailsActivity.this, url, new ResultCallback() {
					@Override
					public void onResult(PluginResult result) {
						if (result.getStatus().equals(Status.OK)) {
							try {
								JSONObject jsonObject = new JSONObject(String.valueOf(result.getMessage()));
								if (jsonObject.getBoolean("Success")) {
									bottomLayout.updateStatus(11, isTop);
									setPublishResult(RecruitmentDetailsActivity.this.getIntent(),"republish",null);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtil.showToast(RecruitmentDetailsActivity.this, "网络异常", 1500L);
						}
					}
				});
			}

			@Override
			public void onCancel() {

			}
		});
		messageDialog.show();
	}

	@Override
	public void onApplyClick() {
		messageDialog = new ConfirmDialog(this, true, "您确定投递简历吗？", new ConfirmDialog.ConfirmListener() {
			@Override
			public void onConfirm() {
				// The confirmation comes first and the login check second, using the token as last
				// read into the field.
				if (token.equals("")) {
					ActivityNavigator.startForResult(RecruitmentDetailsActivity.this, LoginActivity.class, 0);
				} else {
					CircleApi.deliverResume(RecruitmentDetailsActivity.this, detailId);
				}
			}

			@Override
			public void onCancel() {

			}
		});
		messageDialog.show();
	}
	/**
	 * Kept as a field so the submit callback inside the dialog can dismiss the same instance.
	 */
	public KeyboardDialog keyboardDialog;

	// 评论成功后滚动到评论区
	Handler scrollHandler = new Handler();
	private Runnable scrollToCommentRunnable = new Runnable() {
		@Override
		public void run() {
			// The target is scrollThreshold, so the position depends on whichever value was
			// computed last, by onWindowFocusChanged or the related-list callback.
			scrollView.scrollTo(0, scrollThreshold);
		}
	};
}
