/*
 * Shows one question and its answers. The detail request fills a freshly inflated header view with
 * the author, title, HTML content, city, counts, an optional video and the cover images, then
 * requests page 1 of answers, which are listed under that header through a CircleReplyAdapter.
 * Paging state is kept in page and the parsed answers in replies. The follow state is stored under
 * "question_follow" plus the question id, and it is mirrored by the header's follow icon and text
 * and by the followActions label that the title-bar popup shows. Posting an answer reloads page 1
 * without a new header, and the answer detail screen reports back either a deletion or new like
 * figures for the answer that was opened.
 */
package com.pelvalio.classified.ui.activity.circle;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.DateFormatter;
import com.pelvalio.classified.json.ImagePicker;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.circle.Circle;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.videoplayer.VideoPlayerStandard;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.person.PersonCenterActivity;
import com.pelvalio.classified.ui.adapter.CircleReplyAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.ActionPopup;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.dialog.KeyboardDialog;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小组讨论详情  帖子详情
 */
public class CircleDetailsActivity extends BaseActivity implements View.OnClickListener, LoadingLayout.OnRefreshListener,
    MainTitleBar.OnTitleRightIconClickListener, XListView.OnXListViewListener {
    private XListView listView;
    private MainTitleBar titleBar;
    private TextView commentCountView;
    /**
     * The field commentNoneLayout is reassigned from each new header to the comment_none view;
     * loadDetail also has a local of the same name that holds a different view,
     * to_all_comment_none.
     */
    private LinearLayout writeCommentLayout, commentNoneLayout;
    private LoadingLayout loadingLayout;

    /**
     * These are written from the detail response. cityName, voiceUrl and voiceImage are written
     * only when the response carries them, so otherwise they keep the value from an earlier
     * response (null on the first load).
     */
    private String nickname, title, content, cityName, modifiedTime, avatar, questionId, voiceUrl;
    private String voiceImage;
    private TextView followText;
    private ImageView followIcon;
    private View headerView;
    /**
     * Replaced with a new list on each detail result. The cover preview listeners read this field
     * when tapped, so they see the list from the latest result.
     */
    private List<ImageBean> coverImages = new ArrayList<>();
    private VideoPlayerStandard videoPlayer;
    /**
     * page is the 1-based answers page last requested, and userId is the question author's id,
     * which is copied into every answer. selectedPosition is the replies index of the answer
     * opened for a result, which is the list position minus 2.
     */
    private int clickCount, followCount, page, userId, selectedPosition;

    /**
     * A reset load replaces this list and later pages append to it. Index i here is list position
     * i + 2.
     */
    private List<Circle> replies;
    private CircleReplyAdapter adapter;
    public KeyboardDialog keyboardDialog;

    /**
     * Stays true until a header-carrying answers request fails. That failure path is the only one that attaches
     * the header and an empty adapter itself.
     */
    private boolean firstLoad;
    /**
     * Only the exact string "true" counts as followed; "false" or anything else read from storage
     * shows the follow label.
     */
    private String followState;
    private RelativeLayout videoPlayLayout;
    /**
     * After a successful detail load this holds one label, follow or unfollow, and the follow
     * callbacks overwrite index 0. The title-bar popup lists whatever this holds.
     */
    private List<String> followActions;

    @Override
    public void initActivityName() {
        activityName = "CircleDetailsActivity";
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_circle_details);
        // Views are looked up immediately after the layout is set, so initView depends on
        // setContentView having run first.
        initView();
    }

    public void initView() {
        listView = (XListView) findView(R.id.lv_circle);
        titleBar = (MainTitleBar) findView(R.id.circle_comment_title);
        commentCountView = (TextView) findView(R.id.comment_num);
        writeCommentLayout = (LinearLayout) findView(R.id.write_comment);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        followActions = new ArrayList<>();
        // Every login check in this class treats an empty token as logged out. Only the answer
        // button reads the token again later, so the follow paths use the value read here.
        loginToken = preferences.getString("token", "");
        firstLoad = true;
    }

    /**
     * 加载帖子详情数据
     */
    private void loadDetail() {

        // Sends the detail_id extra and the stored loginId, which is 0 when absent. The callback
        // runs once for each status: Loading, Error and Finish only drive the loading layout, and
        // OK parses the body.
        CircleApi.loadQuestionDetail(dataHelper, true, getIntent().getStringExtra("detail_id"), preferences.getInt("loginId", 0), new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // Called for every status, so any refresh indicator stops as soon as any result
                // arrives.
                listView.stopRefresh();
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        loadingLayout.hideLoadingView();
                        try {
                            JSONObject data = new JSONObject(result.getMessage().toString());
                            // If Success is false, no header is built and the empty-info page is
                            // shown (see the else branch).
                            if (data.getBoolean("Success")) {
                                JSONObject actData = data.getJSONObject("Data");
                                questionId = actData.getString("id");
                                JSONObject user = actData.getJSONObject("user");
                                userId = user.getInt("id");
                                nickname = user.getString("nickname");
                                avatar = user.getString("avatar");
                                JSONObject areas = actData.getJSONObject("areas");
                                // city_name can be JSON null, and isNull also covers a missing
                                // key; in that case cityName is left unchanged.
                                if (!areas.isNull("city_name")) {
                                    cityName = areas.getString("city_name");
                                }
                                title = actData.getString("title");
                                JSONArray cover = actData.getJSONArray("cover_images");
                                // A new list on every result keeps a reload from adding the same
                                // covers a second time.
                                coverImages = new ArrayList<>();
                                for (int i = 0; i < cover.length(); i++) {
                                    ImageBean imageBean = new ImageBean();
                                    imageBean.setUploadUrl((String) cover.get(i));
                                    imageBean.setImageSize("_640_480");
                                    coverImages.add(imageBean);
                                }
                                content = actData.getString("content");
                                clickCount = actData.getInt("click");
                                followCount = actData.getInt("follow_count");
                                modifiedTime = actData.getString("modified_time");
                                // optString returns an empty string for a missing key instead of
                                // throwing. An empty string is not "0", so it is then set as the
                                // count text.
                                String reply = actData.optString("answer_count");
                                if (!actData.isNull("voice")) {
                                    JSONObject voiceImg = actData.getJSONObject("voice");
                                    voiceUrl = voiceImg.getString("url");
                                    voiceImage = voiceImg.getString("img");
                                }
                                // The server's is_follow is stored only for fresh responses. A
                                // cached response therefore never overwrites a value that the
                                // follow buttons saved later.
                                if (!result.isCache()) {
                                    dataHelper.saveValue("question_follow" + questionId, String.valueOf(actData.getBoolean("is_follow")));
                                }
                                // The state is read back from storage, so the header shows
                                // whatever was saved last, from the server or locally.
                                followState = dataHelper.getValue("question_follow" + questionId);

                                // When the count is "0", the count view keeps the text it already
                                // has.
                                if (!reply.equals("0")) {
                                    commentCountView.setText(reply);
                                }
                                // Removing the previous header before inflating a new one keeps a
                                // reload from leaving two headers. The new header is attached
                                // later, in showComments or in the error branch of loadComments.
                                if (headerView != null) {
                                    listView.removeHeaderView(headerView);
                                }
                                // Cleared first so the list holds only the single label added
                                // below.
                                followActions.clear();
                                headerView = LayoutInflater.from(CircleDetailsActivity.this).inflate(R.layout.item_circle_details_header, null);
                                followIcon = (ImageView) headerView.findViewById(R.id.iv_follow);
                                followText = (TextView) headerView.findViewById(R.id.tv_follow);
                                // Only a stored "true" together with a non-empty token shows the
                                // followed state, so a logged-out user always sees the follow
                                // label. The null and empty tests are covered by the
                                // equals("true") test anyway.
                                if (followState != null && !followState.equals("") && followState.equals("true") && !loginToken.equals("")) {

                                    followIcon.setImageResource(R.drawable.attentioned);
                                    followText.setText("已关注");
                                    followActions.add("取消关注");

                                } else {
                                    followIcon.setImageResource(R.drawable.attention);
                                    followText.setText("关注");
                                    followActions.add("关注");
                                }
                                videoPlayLayout = (RelativeLayout) headerView.findViewById(R.id.video_play);
                                // The video area is resized and shown only for a non-empty
                                // voiceUrl; otherwise it keeps the visibility set in the layout.
                                if (voiceUrl != null && !voiceUrl.equals("")) {
                                    videoPlayLayout.setVisibility(View.VISIBLE);
                                    ViewGroup.LayoutParams params = videoPlayLayout.getLayoutParams();
                                    // The 36 matches the 18 left plus 18 right margins that the
                                    // covers use, and the 3 / 4 gives a 4:3 box. For example, with
                                    // width 1080 and dpToPx(36f) returning 108: (1080 - 108) * 3 /
                                    // 4 = 2916 / 4 = 729. Multiplying before dividing avoids
                                    // losing precision in integer math.
                                    params.height = (ToastUtil.getScreenWidth((Context) CircleDetailsActivity.this) - ToastUtil.dpToPx(CircleDetailsActivity.this, 36f)) * 3 / 4;
                                    videoPlayLayout.setLayoutParams(params);
                                }

                                TextView nicknameText = (TextView) headerView.findViewById(R.id.nickname);
                                TextView titleText = (TextView) headerView.findViewById(R.id.circle_title);
                                TextView contentText = (TextView) headerView.findViewById(R.id.circle_content);
                                TextView cityText = (TextView) headerView.findViewById(R.id.tv_city);
                                TextView countText = (TextView) headerView.findViewById(R.id.tv_detail);
                                ImageView avaterView = (ImageView) headerView.findViewById(R.id.avatar);
                                LinearLayout layout = (LinearLayout) headerView.findViewById(R.id.layout);
                                // This local shadows the field of the same name. It holds
                                // to_all_comment_none, while the next statement sets the field to
                                // comment_none.
                                LinearLayout commentNoneLayout = (LinearLayout) headerView.findViewById(R.id.to_all_comment_none);
                                LinearLayout inviteLayout = (LinearLayout) headerView.findViewById(R.id.layout_invite);
                                LinearLayout followLayout = (LinearLayout) headerView.findViewById(R.id.layout_follow);
                                CircleDetailsActivity.this.commentNoneLayout = (LinearLayout) headerView.findViewById(R.id.comment_none);

                                // All three views send their clicks to onClick, which tells them
                                // apart by view id.
                                inviteLayout.setOnClickListener(CircleDetailsActivity.this);
                                followLayout.setOnClickListener(CircleDetailsActivity.this);
                                commentNoneLayout.setOnClickListener(CircleDetailsActivity.this);

                                // A player is looked up in every new header and set up with the
                                // current voiceUrl; its top bar is hidden.
                                videoPlayer = (VideoPlayerStandard) headerView.findViewById(R.id.iv_video);
                                videoPlayer.topBar.setVisibility(View.GONE);
                                if (voiceImage != null && !voiceImage.isEmpty()) {
                                    imageLoader.loadImage(voiceImage, videoPlayer.coverImage);
                                }
                                videoPlayer.setUp(voiceUrl, 0, new Object[0]);

                                nicknameText.setText(nickname);
                                titleText.setText(title);
                                // getString throws when the key is missing, so avatar is never
                                // null here; an empty avatar skips loading the image.
                                if (!avatar.isEmpty()) {
                                    imageLoader.loadAvatar(avatar, avaterView);
                                }
                                // Reads the userId field when clicked, so the author's page opens
                                // with the id from the latest result, passed as a string.
                                avaterView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ActivityNavigator.startWithExtra(CircleDetailsActivity.this, PersonCenterActivity.class, "user_id", String.valueOf(userId));
                                    }
                                });
                                // The content is rendered as HTML markup, not shown as plain text.
                                contentText.setText(Html.fromHtml(content));
                                cityText.setText(cityName);
                                // The follow part is left out when there are no follows. For
                                // example, 3 follows and 120 views give "3关注 · 120浏览 · " followed
                                // by the formatted time, while 0 follows give "120浏览 · " and the
                                // time.
                                if (followCount != 0) {
                                    countText.setText(followCount + "关注 · " + clickCount + "浏览 · " + DateFormatter.formatTime(modifiedTime));
                                } else {
                                    countText.setText(clickCount + "浏览 · " + DateFormatter.formatTime(modifiedTime));
                                }
                                // Each cover gets its own ImageView with 18 side margins, 5 top
                                // and bottom margins, the same 4:3 height as the video and
                                // center-crop scaling. The images are added to the layout in
                                // response order.
                                for (int i = 0; i < coverImages.size(); i++) {
                                    ImageView singleImage = new ImageView(CircleDetailsActivity.this);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    layoutParams.rightMargin = ToastUtil.dpToPx(CircleDetailsActivity.this, 18f);
                                    layoutParams.leftMargin = ToastUtil.dpToPx(CircleDetailsActivity.this, 18f);
                                    layoutParams.topMargin = ToastUtil.dpToPx(CircleDetailsActivity.this, 5f);
                                    layoutParams.bottomMargin = ToastUtil.dpToPx(CircleDetailsActivity.this, 5f);
                                    layoutParams.height = (ToastUtil.getScreenWidth((Context) CircleDetailsActivity.this) - ToastUtil.dpToPx(CircleDetailsActivity.this, 36f)) * 3 / 4;
                                    singleImage.setLayoutParams(layoutParams);
                                    singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    imageLoader.loadImage(coverImages.get(i).getUploadUrl(), singleImage);
                                    layout.addView(singleImage);
                                    // The loop index is copied to a final local because the
                                    // anonymous listener can only capture an effectively final
                                    // value. Tapping an image opens the preview at that index.
                                    final int imageIndex = i;
                                    singleImage.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            ImagePicker.previewImages(CircleDetailsActivity.this, coverImages, imageIndex);
                                        }
                                    });
                                }
                                // page goes back to 1 and the header is passed on, so showComments
                                // builds a new adapter and attaches this header.
                                page = 1;
                                loadComments(true, headerView);
                            } else {
                                loadingLayout.showNullInfo();
                                // When the detail fails but the caller passed is_follow,
                                // questionId is taken from the extra and the unfollow label is
                                // added, so the popup can still unfollow.
                                if (getIntent().getBooleanExtra("is_follow", false)) {
                                    questionId = getIntent().getStringExtra("detail_id");
                                    followActions.add("取消关注");
                                }
                            }
                        } catch (JSONException e) {
                            // A JSON error is only printed. The loading view has already been
                            // hidden, and the rest of the header is not built.
                            e.printStackTrace();
                        }
                        break;
                    case Error:
                        loadingLayout.showConnectFail();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                }
            }
        });
    }

    /**
     * 加载帖子回答数据
     */
    private void loadComments(final boolean reset, final View header) {
        // Requests the current page of answers for questionId. reset is true for page-1 loads, and
        // header is non-null only when the call comes from loadDetail.
        CircleApi.loadAnswers(this, questionId, String.valueOf(page), new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                listView.stopRefresh();
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;
                    case OK:
                        loadingLayout.hideLoadingView();
                        try {
                            // A reset starts a new list; otherwise the parsed rows are appended to
                            // the existing one.
                            if (reset) {
                                replies = new ArrayList<>();
                            }
                            JSONObject data = new JSONObject(result.getMessage().toString());
                            JSONArray comments = data.getJSONArray("Rows");
                            // Pages hold up to 20 rows, so fewer than 20, including zero, marks
                            // the last page and turns pull and auto loading off. For example, 20
                            // rows on page 1 keep loading on so onLoadMore asks for page 2, and if
                            // page 2 returns 7 rows, loading stops.
                            if (comments.length() == 0) {
                                listView.setNoMoreData();
                                listView.setPullLoadEnable(false);
                                listView.setAutoLoadEnable(false);
                            } else if (comments.length() < 20) {
                                listView.setNoMoreData();
                                listView.setPullLoadEnable(false);
                                listView.setAutoLoadEnable(false);
                            } else {
                                listView.setHasMoreData();
                                listView.setPullLoadEnable(true);
                                listView.setAutoLoadEnable(true);
                            }
                            for (int i = 0; i < comments.length(); i++) {
                                JSONObject item = comments.getJSONObject(i);
                                String id = item.getString("id");
                                JSONObject user = item.getJSONObject("user");
                                // These locals shadow the fields of the same names, which is why
                                // the author id below is read through CircleDetailsActivity.this.
                                int userId = user.getInt("id");
                                String nickname = user.getString("nickname");
                                String avatar = user.getString("avatar");
                                String content = item.getString("content");
                                int likeCount = item.getInt("like_count");
                                int replyCount = item.getInt("reply_count");
                                String proTime = item.getString("modified_time");
                                int likeState = item.getInt("like_state");
                                Circle reply = new Circle();
                                reply.setLike_state(likeState);
                                reply.setId(id);
                                reply.setUserId(userId);
                                reply.setUserName(nickname);
                                reply.setAvatar(avatar);
                                reply.setContent(content);
                                reply.setLike_num(likeCount);
                                reply.setComment_num(replyCount);
                                reply.setVisitTime(proTime);
                                // The question author's id, not the answer writer's id, is stored
                                // on every answer.
                                reply.setLz(CircleDetailsActivity.this.userId);
                                replies.add(reply);
                            }
                            // Runs only after every row has parsed. If the JSON breaks partway,
                            // the rows added so far stay in replies but are not shown.
                            showComments(header);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case Error:
                        // The empty replies list gives later taps, deletions and results a list to
                        // read. Failures that come after this leave the list view as it is.
                        if (firstLoad && header != null) {
                            replies = new ArrayList<>();
                            listView.addHeaderView(header);
                            adapter = new CircleReplyAdapter(CircleDetailsActivity.this, replies, "回答");
                            listView.setAdapter(adapter);
                            firstLoad = false;
                        }
                        // A reset request asked for page 1, so page is left unchanged in that
                        // case.
                        if (!reset) {
                            page--;
                        }
                        // Both indicators are stopped, whichever kind of request was running.
                        listView.stopRefresh();
                        listView.stopLoadMore();
                        break;
                    case Finish:
                        loadingLayout.stopLoadingAnim();
                        break;
                }
            }
        });
    }

    /**
     * 展示评论
     */
    private void showComments(View header) {
        // page 1 covers both the load after a detail result and the reload after posting; later
        // pages reuse the existing adapter.
        if (page == 1) {
            adapter = new CircleReplyAdapter(CircleDetailsActivity.this, replies, "回答");
            listView.setAdapter(adapter);
            // A null header means the header already attached stays in place and is not added
            // again; so does the header of a detail result that a newer one has replaced.
            if (header != null && header == headerView) {
                listView.addHeaderView(header);
            }
            // Uses the comment_none view from the current header, shown only when the first page
            // is empty.
            if (replies.size() == 0) {
                commentNoneLayout.setVisibility(View.VISIBLE);
            } else {
                commentNoneLayout.setVisibility(View.GONE);
            }
            // The listener is set on each new adapter. A row's avatar opens that user's page, and
            // removing the last answer shows the empty view again.
            adapter.setOnEditItemClickListener(new CircleReplyAdapter.OnEditItemClickListener() {
                @Override
                public void onAvatarClick(int userId) {
                    ActivityNavigator.startWithExtra(CircleDetailsActivity.this, PersonCenterActivity.class, "user_id", String.valueOf(userId));
                }

                @Override
                public void onItemDeleted() {
                    if (replies.size() == 0) {
                        commentNoneLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Later pages hand the grown list to the existing adapter and redraw it.
            adapter.setItems(replies);
            adapter.notifyDataSetChanged();
        }
        // Both the reload after posting and every load-more pass a null header, so both scroll the
        // list to position 2, the first answer.
        if (header == null) {
            listView.setSelection(2);
        }
    }

    /**
     * 各种监听器
     */
    public void initListeners() {
        // Pull refresh is turned off (onRefresh is empty), while loading more stays on. The detail
        // request starts in the middle of this method; the item listeners set after it read
        // replies only when a row is tapped.
        writeCommentLayout.setOnClickListener(this);
        titleBar.setOnTitleIvRightOnClickListener(this);
        listView.prepare();
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        loadingLayout.setOnRefreshListener(this);
        loadDetail();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Subtracting 2 turns the list position into a replies index. A tap on one of
                    // the first two positions makes get throw, and the empty catch ignores it.
                    // Request code 2 is the one onActivityResult checks.
                    selectedPosition = position - 2;
                    ActivityNavigator.startForResult(CircleDetailsActivity.this, AnswerDetailActivity.class, "reply_data", replies.get(position - 2), 2);
                    overridePendingTransition(R.anim.in, 0);
                } catch (Exception e) {
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                boolean isTrue;
                // Positions 0 and 1 return false, so the long press is not consumed there. Any
                // other position opens the reply menu for replies[position - 2] and consumes the
                // press.
                if (position == 0 || position == 1) {
                    isTrue = false;
                } else {
                    dialogManager.showReplyMenu(CircleDetailsActivity.this, replies.get(position - 2));
                    isTrue = true;
                }
                return isTrue;
            }
        });
    }

    /**
     * 错误页面点击时刷新数据
     */
    @Override
    public void onReload() {
        // Reruns the whole detail load, which on success also reloads page 1 of answers.
        loadDetail();
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_invite:
                //邀请好友页面
                ActivityNavigator.start(this, InviteFriendsActivity.class);
                break;
            case R.id.layout_follow:
                //关注
                if (followText.getText().toString().equals("关注")) {
                    if (loginToken.equals("")) {//判断用户是否登录
                        ActivityNavigator.start(this, LoginActivity.class);
                    } else {
                        // On OK, the icon, text, stored value and popup label are updated
                        // together. Any other status only shows the network toast.
                        CircleApi.followQuestion(this, questionId, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    followIcon.setImageResource(R.drawable.attentioned);
                                    followText.setText("已关注");
                                    dataHelper.saveValue("question_follow" + questionId, "true");
                                    // set(0) relies on followActions already holding an entry,
                                    // which a successful detail load adds.
                                    followActions.set(0, "取消关注");
                                } else {
                                    ToastUtil.showToast(CircleDetailsActivity.this, "网络异常", 1500L);
                                }
                            }
                        });
                    }
                } else {//取消关注
                    if (loginToken.equals("")) {//判断用户是否登录
                        ActivityNavigator.start(this, LoginActivity.class);
                    } else {
                        CircleApi.unfollowQuestion(this, questionId, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    followIcon.setImageResource(R.drawable.attention);
                                    followText.setText("关注");
                                    dataHelper.saveValue("question_follow" + questionId, "false");
                                    followActions.set(0, "关注");
                                } else {
                                    ToastUtil.showToast(CircleDetailsActivity.this, "网络异常", 1500L);
                                }
                            }
                        });
                    }
                }
                break;
            // The empty-answers prompt in the header and the bottom write button share this path.
            case R.id.to_all_comment_none:
            case R.id.write_comment:
                // The token is read again here, so a login completed after initView counts for
                // posting.
                loginToken = preferences.getString("token", "");

                if (loginToken.equals("")) {

                    ActivityNavigator.start(this, LoginActivity.class);
                } else {
                    //小组回复
                    try {
                        // A new dialog is built on each tap. Sending posts the question id and the
                        // typed content as a JSON string.
                        keyboardDialog = new KeyboardDialog("请输入评论",new KeyboardDialog.OnSendListener() {
                            @Override
                            public void onSend(String content) {
                                JSONObject params = new JSONObject();
                                try {
                                    params.put("question_id", questionId);
                                    params.put("content", content);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                CircleApi.postAnswer(CircleDetailsActivity.this, params.toString(), new ResultCallback() {
                                    @Override
                                    public void onResult(PluginResult result) {
                                        // On an OK status the dialog closes whether or not the
                                        // server reports Success. Any other status keeps the
                                        // dialog open and shows the network toast.
                                        if (result.getStatus().equals(Status.OK)) {
                                            try {
                                                JSONObject messageJSON = new JSONObject(result.getMessage().toString());
                                                if (messageJSON.getBoolean("Success")) {
                                                    ToastUtil.showToast(CircleDetailsActivity.this, "回答成功", 1500L);
                                                    // Resetting page to 1 makes showComments build a new
                                                    // adapter, and the null header keeps the already
                                                    // attached header in place.
                                                    page = 1;
                                                    loadComments(true, null);
                                                } else {
                                                    String msg = messageJSON.getString("Message");
                                                    ToastUtil.showToast(CircleDetailsActivity.this, msg, 1500L);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            keyboardDialog.dismiss();
                                        } else {
                                            ToastUtil.showToast(CircleDetailsActivity.this, "网络异常", 1500L);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {

                            }
                        },R.layout.dialog_comment_keyboard_text);
                        keyboardDialog.show(getSupportFragmentManager(), "dialog");
                    } catch (Exception e) {
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an intent is ignored, including a delete reported with RESULT_OK.
        if (data == null)
            return;
        // Request code 2 comes only from the item-click path, which also set selectedPosition.
        if (requestCode == 2) {
            // RESULT_OK comes back when the answer was deleted on the detail screen.
            // Any other code carries updated like figures.
            if (resultCode == RESULT_OK) {
                // Removes the answer at the index saved when it was tapped, then redraws the list.
                replies.remove(selectedPosition);
                adapter.notifyDataSetChanged();
            } else {
                Circle commentBean = replies.get(selectedPosition);
                // Each missing extra falls back to 0.
                int likeNums = data.getIntExtra("like", 0);
                int likeState = data.getIntExtra("liked", 0);
                commentBean.setLike_num(likeNums);
                commentBean.setLike_state(likeState);
                // The same object is written back to its slot and the list is handed to the
                // adapter again before redrawing.
                replies.set(selectedPosition, commentBean);
                adapter.setItems(replies);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
    }

    /**
     * 上拉加载
     */
    @Override
    public void onLoadMore() {
        // Incremented before the request. A failed load steps page back, so the next
        // load-more asks for the same page again.
        page++;
        // Appends the next page and passes no header, so nothing is attached again.
        loadComments(false, null);
    }

    /**
     * 返回键处理
     */
    @Override
    public void onBackPressed() {
        // The activity handles back normally only when the player's backPress returns false.
        if (!VideoPlayerStandard.backPress()) {
            super.onBackPressed();
        }
    }

    /**
     * this is call when the activity sleep  灭屏处理逻辑
     */
    @Override
    protected void onPause() {
        super.onPause();
        // All videos are released each time the activity pauses, which includes opening another
        // screen from here.
        VideoPlayerStandard.releaseAllVideos();
    }

    /**
     * 分享、关注
     */
    @Override
    public void onRightIconClick() {
        // A new popup is built on each tap from the current followActions, so it shows whatever
        // label that list holds.
        final ActionPopup popup = new ActionPopup(this, followActions);
        popup.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The switch compares label strings with equals. "分享" and "举报" do nothing but
                // close the popup.
                switch (followActions.get(position)) {
                    case "关注":
                        if (loginToken.equals("")) {
                            ActivityNavigator.start(CircleDetailsActivity.this, LoginActivity.class);
                        } else {
                            CircleApi.followQuestion(CircleDetailsActivity.this, questionId, new ResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    if (result.getStatus().equals(Status.OK)) {
                                        // followIcon is null when no header has been built, for
                                        // example on the failed-detail path that added the
                                        // unfollow label. In that case only the toast, the stored
                                        // value and the label change.
                                        if (followIcon != null) {
                                            followIcon.setImageResource(R.drawable.attentioned);
                                            followText.setText("已关注");
                                        }
                                        ToastUtil.showToast(CircleDetailsActivity.this, "已关注", 1500L);
                                        dataHelper.saveValue("question_follow" + questionId, "true");
                                        followActions.set(0, "取消关注");
                                    } else {
                                        ToastUtil.showToast(CircleDetailsActivity.this, "网络异常", 1500L);
                                    }
                                }
                            });
                        }
                        break;
                    case "取消关注":
                        // Unlike the follow branch, this branch calls the API without checking
                        // loginToken.
                        CircleApi.unfollowQuestion(CircleDetailsActivity.this, questionId, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    if (followIcon != null) {
                                        followIcon.setImageResource(R.drawable.attention);
                                        followText.setText("关注");
                                    }
                                    ToastUtil.showToast(CircleDetailsActivity.this, "已取消", 1500L);
                                    dataHelper.saveValue("question_follow" + questionId, "false");
                                    followActions.set(0, "关注");
                                } else {
                                    ToastUtil.showToast(CircleDetailsActivity.this, "网络异常", 1500L);
                                }
                            }
                        });
                        break;
                    case "分享":
                        break;
                    case "举报":
                        break;
                }
                // The popup closes right after the request starts, before its result arrives.
                popup.dismiss();
            }
        });
        // The popup is anchored below the title bar's right icon.
        popup.showBelow(titleBar.getTitle_iv_right());
    }
}
