/*
 * Shows one forum post or one comment together with its paged replies. readIntentArgs picks the
 * detail, list and delete URLs from the forum type, and setupTitleAndList picks the matching
 * header layout. loadDetail then fetches the item, binds it into the header and starts
 * loadComments, which pages replies 20 at a time into the adapter. pageNo, commentList, detail,
 * forumType and the only-author tag on onlyAuthorLayout are shared by all callbacks. loadComments
 * reads detail and that tag, so it must not run before the first successful bindHeaderView.
 */
package com.pelvalio.classified.moudle.forum.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.dialog.ActionSheetDialog;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.InputDialogFragment;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.forum.comment.adapter.ForumCommentAdapter;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.activity.ReportActivity;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.picture.album.adapter.ImageGridAdapter;
import com.pelvalio.classified.plugin.video.view.VideoPlayActivity;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.MyGridView;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the listener for list paging, the title bar's right icon, view clicks,
 * loading-layout retries and list item clicks.
 */
@SuppressLint("Registered")
public class ForumTopicDetailActivity extends BaseActivity implements XListView.XListViewListener,MainTitleBar.OnTitleIvRightListener, View.OnClickListener,
		LoadingLayout.OnRetryListener, AdapterView.OnItemClickListener {
	//论坛类型，20:帖子，其他:评论
	private int forumType;
	//详情id
	private int detailId;
	//帖子详情
	private ForumTopicBean detail;

	/**
	 * Chosen once in readIntentArgs: type 20 uses the topic endpoints and every other type uses
	 * the comment endpoints.
	 */
	private String detailUrl;
	private String listUrl;
	private String deleteUrl;

	//评论列表
	private ForumCommentAdapter adapter;
	/**
	 * Replaced on page 1 and appended to on later pages; onItemClick maps a list position to an
	 * index here by subtracting 2.
	 */
	private List<ForumTopicBean> commentList;

	/**
	 * One-based page number sent as "page"; every full reload sets it back to 1 first.
	 */
	private int pageNo;

	/**
	 * Kept in a field so the submit callback can dismiss the same dialog it came from.
	 */
	private InputDialogFragment inputDialog;

	private View statusBarView;
	private MainTitleBar titleBar;
	private XListView listView;
	private LoadingLayout loadingLayout;

	private LinearLayout replyLayout;
	private TextView replyButton;

	//列表head
	private View headerView;
	/**
	 * emptyView and the fields below are null until bindHeaderView runs, because they live in the
	 * inflated header.
	 */
	private TextView emptyView;
	/**
	 * Its tag holds a Boolean that turns the only-my-replies filter on or off; loadComments casts
	 * it, so the tag must be set first.
	 */
	private LinearLayout onlyAuthorLayout;
	private CheckBox onlyAuthorCheckBox;

	@Override
	public void initViews() {
		// readIntentArgs must run before setupTitleAndList, because forumType decides the title
		// and which header layout is inflated.
		ToastUtil.setTransparentStatusBar(this,true);
		setContentView(R.layout.v_forum_topic_detail);
		readIntentArgs();
		findViews();
		setupTitleAndList();
		loadDetail();
	}

	/**
	 *  标题和列表
	 */
	private void setupTitleAndList(){
		//动态设置activity头的高度
		statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
		titleBar.setTitle_back_drawable(androidx.core.content.ContextCompat.getColor(this, R.color.btn_titlebar_back_selector));
		titleBar.setTitle_iv_rightVisibility(View.GONE);

		// Pull-to-refresh is off, which is why onRefresh is empty; the list only grows through
		// load-more at the footer.
		listView.setPullRefreshEnable(false);
		listView.setupFooter();
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new SafeItemClickListener(this));

		titleBar.setOnTitleIvRightOnClickListener(this);
		replyLayout.setOnClickListener(new SafeClickListener(this));

		loadingLayout.setOnRefreshListener(this);

		// Type 20 is a post, any other value is a comment; each shows a different reply entry
		// point in the activity layout.
		if (forumType == 20) {
			titleBar.setTitleText("帖子详情");
			headerView = View.inflate(this, R.layout.header_forum_topic_detail, null);
			replyButton.setVisibility(View.VISIBLE);
			replyLayout.setVisibility(View.GONE);
		} else {
			titleBar.setTitleText("评论详情");
			headerView = View.inflate(this, R.layout.header_forum_comment_detail, null);
			replyButton.setVisibility(View.GONE);
			replyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 帖子详情
	 */
	private void loadDetail() {
		FormRequest request = (FormRequest) httpClient.newFormRequest();
		request.setUrl(detailUrl);
		request.addParam("id", String.valueOf(detailId));
		request.enqueue(new BaseResponseHandler(this) {
			@Override
			public void onApiError(JSONObject response, String errorInfo) {
				super.onApiError(response, errorInfo);
				// An API-level failure shows the empty-data view instead of the retry error view
				// used for transport errors.
				loadingLayout.showNullView();
				loadingLayout.setLoadNullImage(R.drawable.icon_data_null);
			}

			@Override
			public void onData(JSONObject response)  {
				//帖子主贴
				detail = ResponseParser.parseTopicDetail(response, forumType);
				bindHeaderView();
				// Removing before adding keeps one copy of the header when a retry loads the
				// detail again.
				listView.removeHeaderView(headerView);
				listView.addHeaderView(headerView);
				// Clears the list, does not scroll, and shows the full error layout if the first
				// page fails.
				loadComments(true, false, true);
				// The right icon opens the action sheet, which needs detail, so it is only shown
				// once detail exists.
				titleBar.setTitle_iv_rightVisibility(View.VISIBLE);
			}

			@Override
			public void onRequest(String realUrl, boolean hasCache) {
				super.onRequest(realUrl, hasCache);
				loadingLayout.showLoading();
			}

			@Override
			public void onError(int statusCode, String error) {
				super.onError(statusCode, error);
				loadingLayout.showError();
			}

			@Override
			public void onInvalidToken() {
				// An expired login sends the user to the login screen and closes this screen.
				ActivityLauncher.startActivity(ForumTopicDetailActivity.this, UserActivity.class);
				finish();
			}
		});
	}

	@SuppressLint("UseSparseArrays")
	private void readIntentArgs() {
		// Missing extras give 0, which falls into the comment branch below.
		forumType = getIntent().getIntExtra("forum_type", 0);
		detailId = getIntent().getIntExtra("detail_id", 0);

		if (forumType == 20) {
			detailUrl = AppConfig.forumTopicDetailUrl;
			listUrl = AppConfig.forumCommentPageUrl;
			deleteUrl = AppConfig.forumTopicDeleteUrl;
		} else {
			detailUrl = AppConfig.forumCommentDetailUrl;
			listUrl = AppConfig.forumCommentReplyPageUrl;
			deleteUrl = AppConfig.forumCommentDeleteUrl;
		}
		pageNo = 1;
	}

	private void findViews() {
		statusBarView=findViewById(R.id.status_bar_view);
		titleBar = findViewById(R.id.title_bar);
		listView = findViewById(R.id.topic_listview);
		replyLayout = findViewById(R.id.ll_reply);
		replyButton = findViewById(R.id.adapter_main_job_delete_select_tv);
		loadingLayout = findViewById(R.id.loadingLayout);
	}

	/**
	 * 绑定头部视图
	 */
	@SuppressLint("SetTextI18n")
	private void bindHeaderView() {
		// The header views are looked up on every bind; the shared fields assigned here are later
		// read by onClick and loadComments.
		ImageView avatarIv = headerView.findViewById(R.id.detail_avatar_iv);
		TextView titleTv = headerView.findViewById(R.id.detail_title_tv);
		TextView nicknameTv = headerView.findViewById(R.id.adapter_resume_info_nickname_tv);
		TextView timeTv = headerView.findViewById(R.id.detail_time_tv);
		TextView contentTv = headerView.findViewById(R.id.detail_content_tv);
		TextView actionTv = headerView.findViewById(R.id.adapter_main_job_open_select_select_select_tv);
		MyGridView imageView = headerView.findViewById(R.id.detail_image_layout);
		onlyAuthorLayout = headerView.findViewById(R.id.ll_only_author);
		onlyAuthorCheckBox = headerView.findViewById(R.id.cb_only_author);
		emptyView = headerView.findViewById(R.id.detail_empty_tv);

		//发布者头像
		imageLoader.loadAvatar(detail.getAuthor().getAvatar(), avatarIv);
		//发布者昵称
		nicknameTv.setText(detail.getAuthor().getNickname());

		//发布时间
		if (forumType == 20) {
			// A post shows an absolute timestamp, while a comment shows relative time.
			timeTv.setText(TimeUtils.format(detail.getTime(), "yyyy-MM-dd HH:mm"));
		} else {
			timeTv.setText(TimeUtils.formatRelativeTime(detail.getTime()));
		}

		if (forumType == 20) {
			titleTv.setText("#" + detail.getTopicTitle() + "#");
			titleTv.setVisibility(View.VISIBLE);
		}

		//内容
		contentTv.setText(StringUtils.formatContent(detail.getContent()));

		//图片
		if (detail.getImages().size() == 0) {
			imageView.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setAdapter(new ImageGridAdapter(this, detail.getImages()));
		}

		//点击事件
		imageView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
			int i;
			try {
				if (!detail.getImages().get(position).isVideo()) {
					List<ImageBean> list = new ArrayList<>(detail.getImages());
					//去除视频类型数据
					for (i = 0; i < list.size(); i++) {
						if (list.get(i).isVideo()) {
							list.remove(i);
							position--;
							break;
						}
					}
					ImageUtils.openImageBrowser(ForumTopicDetailActivity.this, list, position);
				} else {
					//播放点选视频
					ActivityLauncher.startActivityWithExtras(
							ForumTopicDetailActivity.this,
							VideoPlayActivity.class,
							"video_path", detail.getImages().get(position).getVideoUrl(),
							"video_image", detail.getImages().get(position).getUploadImage()
					);
				}
			} catch (IndexOutOfBoundsException e) {
			}
		}));
		replyButton.setOnClickListener(new SafeClickListener(this));
		onlyAuthorLayout.setOnClickListener(new SafeClickListener(this));
		emptyView.setOnClickListener(new SafeClickListener(this));

		// Type 23 shows the link to the source post and is then treated as 21, so every later
		// forumType check keeps taking the comment branch.
		if (forumType == 23) {
			actionTv.setVisibility(View.VISIBLE);
			actionTv.setOnClickListener(new SafeClickListener(this));
			forumType = 21;
		}

		//只看自己的评论，默认关闭
		onlyAuthorLayout.setTag(false);
	}

	@Override
	public void onRefresh() {}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored; request code 0 is used for both the reply screen and
		// the login screen.
		if (data == null) return ;
		switch (requestCode){
			case 0:
				// Reloads from page 1 so a new reply shows up.
				pageNo = 1;
				loadComments(true, false, false);
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_reply:
				showReplyDialog(null, 0);
				break;

			case R.id.ll_only_author:
				// An empty stored token is treated as logged out.
				if ("".equals(prefs.getString("token", ""))) {
					ActivityLauncher.startActivity(ForumTopicDetailActivity.this, UserActivity.class);
				} else {
					// Flips the Boolean tag, mirrors it onto the checkbox, and reloads page 1 with
					// the new user_id filter.
					onlyAuthorLayout.setTag(!(boolean) onlyAuthorLayout.getTag());
					onlyAuthorCheckBox.setChecked((boolean) onlyAuthorLayout.getTag());
					pageNo = 1;
					//执行加载评论数据时，只加载自己内容
					loadComments(true, false, false);
				}
				break;

			case R.id.adapter_main_job_open_select_select_select_tv: //点击本贴转自的动态
				// Opens a new instance of this screen in post mode, using detail.getPosition() as
				// the post id.
				ActivityLauncher.startActivityWithExtras(
						ForumTopicDetailActivity.this,
						ForumTopicDetailActivity.class,
						"detail_id", detail.getPosition(),
						"forum_type", 20
				);
				break;

			case R.id.detail_empty_tv: //点击显示输入框进行发布评论
				// When getComments() returns 20, replying goes through the separate reply screen,
				// which needs a login. Any other value opens the inline reply dialog.
				if (detail.getComments() == 20) {
					if ("".equals(prefs.getString("token", ""))) {
						ActivityLauncher.startActivity(ForumTopicDetailActivity.this, UserActivity.class);
					} else {
						ActivityLauncher.startActivityForResultWithExtra(
								ForumTopicDetailActivity.this,
								ForumTopicReplyActivity.class,
								"topic_id", detail.getPosition(), 0
						);
					}
				} else {
					showReplyDialog(null, 0);
				}
				break;
			case R.id.adapter_main_job_delete_select_tv: //点击显示评论输入框
				if ("".equals(prefs.getString("token", ""))) {
					// Started for result with code 0, so returning from login reloads the comments
					// via onActivityResult.
					ActivityLauncher.startActivityForResult(ForumTopicDetailActivity.this, UserActivity.class,0);
				} else {
					ActivityLauncher.startActivityForResultWithExtra(
							ForumTopicDetailActivity.this,
							ForumTopicReplyActivity.class,
							"topic_id", detail.getPosition(), 0);
				}
				break;
			default: break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 belongs to the list's own header and 1 to the detail header; comments start
		// at 2, hence index position - 2.
		if (position == 1) return;
		if (forumType == 20) {
			// In post mode, tapping a comment opens its detail in comment mode (type 21) for
			// result 0. In comment mode, it opens a reply aimed at that comment's author.
			ActivityLauncher.startActivityForResultWithExtras(
					ForumTopicDetailActivity.this,
					ForumTopicDetailActivity.class,
					"detail_id", commentList.get(position - 2).getType(),
					"forum_type", 21, 0
			);
		} else {
			showReplyDialog(commentList.get(position - 2).getAuthor(), commentList.get(position - 2).getCount());
		}
	}

	@Override
	public void onLoadMore() {
		// pageNo is incremented before the request is sent, and a failed load-more steps it back
		// so the same page is requested again.
		pageNo++;
		loadComments(false, false, false);
	}

	/**
	 * Built on the first tap with the detail object current at that time; later taps reuse the
	 * same instance.
	 */
	private ActionSheetDialog actionSheet;

	@Override
	public void onRightImageClick() {
		if (actionSheet == null) {
			actionSheet = new ActionSheetDialog(
					ForumTopicDetailActivity.this,
					detail,
					result -> {
						// OK leads to reporting, which needs a login; Finish leads to deletion.
						switch (result.getStatus()) {
							case OK:
								if ("".equals(prefs.getString("token", ""))) {
									ActivityLauncher.startActivityForResult(ForumTopicDetailActivity.this, UserActivity.class, 0);
								} else {
									ActivityLauncher.startActivityWithExtra(ForumTopicDetailActivity.this, ReportActivity.class, "report_forum", detail);
								}
								break;
							case Finish:
								// A post is identified by getPosition() and a comment by
								// getType(), the same choice loadComments makes.
								showDeleteDialog(deleteUrl, forumType == 20 ? detail.getPosition() : detail.getType());
								break;
						}
					}
			);
		}
		actionSheet.show();
	}

	/**
	 * 判断弹窗是否删除
	 *
	 */
	private void showDeleteDialog(String url, int id) {
		ChoiceDialog.Builder builder = new ChoiceDialog.Builder(ForumTopicDetailActivity.this);
		builder.setPosition("main");
		builder.setContentView(DialogUtils.createMessageView(
				ForumTopicDetailActivity.this, "确定删除帖子吗？", null, null, null)
		);
		builder.setCancelable(true);
		builder.setConfirmListener(() -> {
			JsonRequest request = (JsonRequest) httpClient.newJsonRequest();
			request.setUrl(url);
			request.addParam("id", String.valueOf(id));
			request.enqueue(new TopicDeleteCallback(ForumTopicDetailActivity.this, ForumTopicDetailActivity.this));
		});
		builder.create().show();
	}

	/**
	 * clear starts a new list, autoScroll jumps to the first comment afterwards, and
	 * showErrorLayout shows the full error view on transport failure.
	 */
	private void loadComments(boolean clear, boolean autoScroll, boolean showErrorLayout){
		FormRequest request = (FormRequest) httpClient.newFormRequest();
		request.setUrl(listUrl);
		request.addParam("page", String.valueOf(pageNo));
		request.addParam("pageSize", "20");
		// When the filter is on, the logged-in user's id is sent; otherwise "0" is sent.
		request.addParam("user_id", (boolean) onlyAuthorLayout.getTag() ? String.valueOf(prefs.getInt("loginId", 0)) : "0");
		request.addParam(forumType == 20 ? "topic_id" : "comment_id",
				String.valueOf(forumType == 20 ? detail.getPosition() : detail.getType()));
		request.enqueue(new BaseResponseHandler(this) {
			@Override
			public void onApiError(JSONObject response, String errorInfo) {
				super.onApiError(response, errorInfo);
				loadingLayout.showNullView();
				loadingLayout.setLoadNullImage(R.drawable.icon_data_null);
			}

			@Override
			public void onData(JSONObject response) {
				if (clear) commentList = new ArrayList<>();
				JSONArray rowsArr = null;
				try {
					rowsArr = ResponseParser.getRowsArray(response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Without a rows array, the list and footer are left as they were.
				if (rowsArr == null) return;

				// The footer state follows the row count against the page size of 20. For example,
				// 20 rows keep load-more on, while 7 rows mark the last page and turn it off.
				if (rowsArr.length() == 0) {
					listView.showNoMore();
					listView.setAutoLoadEnable(false);
				} else if (rowsArr.length() < 20) {
					listView.showNoMore();
					listView.setAutoLoadEnable(false);
					listView.setPullLoadEnable(false);
				} else {
					listView.resetLoadMore();
					listView.setAutoLoadEnable(true);
					listView.setPullLoadEnable(true);
				}

				// Page 1 builds a new adapter over a new list; parse type 21 is used for a post's
				// comments and 22 for a comment's replies.
				if (pageNo == 1) {
					commentList = ResponseParser.parseTopicList(
							response, forumType == 20
									? 21
									: 22
					);
					adapter = new
							ForumCommentAdapter(ForumTopicDetailActivity.this, commentList);
							listView.setAdapter(adapter);
					// Re-checks the empty hint whenever the adapter reports a change to its items.
					adapter.setOnForumCommentListener(() -> {
						if (commentList.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
					});
				} else {
					commentList.addAll(
							ResponseParser.parseTopicList(
									response,
									forumType == 20 ? 21 : 22
							)
					);
					adapter.setItems(commentList);
					adapter.notifyDataSetChanged();
				}

				if (commentList.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}

				// Position 2 is the first comment row, after both headers.
				if (autoScroll) listView.setSelection(2);

				// The only-author toggle is shown only to logged-in users.
				if ("".equals(prefs.getString("token", ""))) {
					onlyAuthorLayout.setVisibility(View.GONE);
				} else {
					onlyAuthorLayout.setVisibility(View.VISIBLE);
				}
				loadingLayout.hideNullLayout();
			}

			@Override
			public void onError(int statusCode, String error) {
				super.onError(statusCode, error);
				if (showErrorLayout) loadingLayout.showError();
				// A failed load-more undoes its increment, while a failed full reload leaves
				// pageNo at 1.
				if (!clear) pageNo--;
			}

			@Override
			public void onComplete() {
				super.onComplete();
				// Runs after both success and error, so the spinner and footer loading state
				// always stop.
				loadingLayout.hideLoading();
				listView.stopLoading();
			}

			@Override
			public void onInvalidToken() {
				ActivityLauncher.startActivity(ForumTopicDetailActivity.this, UserActivity.class);
				finish();
			}
		});
	}

	/**
	 * 展示回复框（输入框）
	 *
	 */
	public void showReplyDialog(final ResumeBean resumeBean, final int reportCommentId) {
		if ("".equals(prefs.getString("token", ""))) {
			ActivityLauncher.startActivity(ForumTopicDetailActivity.this, UserActivity.class);
			return ;
		}

		// A reply to a specific user names them in the hint; otherwise a general prompt is used.
		String hint = resumeBean == null ? "请输入回复内容" : "回复" + resumeBean.getNickname() + ":";
		inputDialog = new InputDialogFragment(hint, new InputDialogFragment.InputListener() {
			@Override
			public void onSubmit(String content) {
				JSONObject jsonObject = new JSONObject();
				try {
					// Both ids are sent; target_id is added only when replying to a particular
					// user, using the id passed in.
					jsonObject.put("topic_id", detail.getPosition());
					jsonObject.put("comment_id", detail.getType());
					if (resumeBean != null) {
						jsonObject.put("target_id", reportCommentId);
					}
					jsonObject.put("content", content);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				JsonRequest request = (JsonRequest) httpClient.newJsonRequest();
				request.setUrl(AppConfig.forumCommentReplyAddUrl);
				request.setJsonBody(jsonObject);
				request.enqueue(new BaseResponseHandler(ForumTopicDetailActivity.this) {
					@Override
					public void onData(JSONObject response) {
						inputDialog.dismiss();
						ToastUtil.showToast(ForumTopicDetailActivity.this, "评论成功", 2000L);
						// RESULT_OK lets a caller that started this screen for result reload its
						// own list.
						setResult(RESULT_OK, getIntent());
						pageNo = 1;
						// Reloads page 1 and scrolls to the first comment so the new reply is in
						// view.
						loadComments(true, true, false);
					}

					@Override
					public void onInvalidToken() {
						ActivityLauncher.startActivity(ForumTopicDetailActivity.this, UserActivity.class);
					}
				});
			}

			@Override
			public void onCancel() {
			}
		}, R.layout.v_dialog_input_2);
		inputDialog.show(getSupportFragmentManager(), "dialog");
	}

	@Override
	public void onRetry() {
		// A retry runs the whole chain again, starting with the detail request.
		loadDetail();
	}
}
