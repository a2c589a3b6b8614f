/*
 * Shows the detail page for one expert course and lets the user order it, favourite it, preview
 * its video and open related courses. initViews finds the views, takes the starting CourseBean
 * from the "expert_course" intent extra, starts loadData and wires listeners in setupViews.
 * loadData fetches the course detail and, only after that succeeds, fetches the related course
 * list using a value taken from the detail. The course field is shared by every handler: ordering,
 * favouriting and the payment result all change its flags and update the same header views. Each
 * successful order or favourite change sets RESULT_OK so the screen that opened this one can
 * react.
 */
package com.pelvalio.classified.moudle.iexpert.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter.GoodsListAdapter;
import com.pelvalio.classified.course.model.CourseBean;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.service.activity.PayToOrderActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.GetRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.videoplayer.VideoPlayOnClickListener;
import com.pelvalio.videoplayer.VideoPlayer;
import com.pelvalio.videoplayer.VideoPlayerStandard;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for retry, clicks, list item clicks and video clicks, so every callback
 * reads and writes the same fields.
 */
public class ExpertZbmCourseDetailActivity extends BaseActivity implements LoadingLayout.OnRetryListener,
        View.OnClickListener, AdapterView.OnItemClickListener, VideoPlayOnClickListener {

    private TextView orderText;
    private TextView orderButton;
    private VideoPlayerStandard videoPlayer;
    private ListView courseList;
    private TextView priceText, courseTitle, teacherName, subscriberCount, durationText, dateText;
    private TextView collectButton;
    private CircleImageView teacherAvatar;
    private GoodsListAdapter courseAdapter;
    /**
     * Rows of the related list in adapter order; onItemClick indexes into it, so it must be
     * replaced in step with the adapter's items.
     */
    private List<CourseBean> courses;
    private LoadingLayout loadingLayout;
    /**
     * Starts as the intent extra and is replaced by the parsed detail on every load; order and
     * favourite handlers then change its flags in place.
     */
    private CourseBean course;
    private LinearLayout backButton, titleBar;
    private RelativeLayout coverLayout;
    private View titleBarLine;
    private View titleBarBackground;
    private TextView titleBarTitle;
    private ImageView backIcon;

    private View priceLayout;
    /**
     * Inflated with no parent and added to the list once, so its child views scroll with the list
     * rows.
     */
    private View headerView;
    private View footerView;

    /**
     * Must run after initViews has found all views, because it sizes and styles them directly.
     */
    private void setupViews() {
        // Gives the title bar's background strip the status bar's height, which fills the area
        // left when the status bar is made translucent.
        titleBarBackground.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        // Starts the bar fully transparent so the cover shows through until the header scrolls.
        titleBarBackground.setAlpha(0);
        titleBarLine.setAlpha(0);
        titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        final ViewGroup.LayoutParams layoutParams = coverLayout.getLayoutParams();
        // Sizes the cover at a 4:3 aspect ratio; for a 1080 px wide screen the height is 3 * 1080
        // / 4 = 810.
        layoutParams.height = 3 * ToastUtil.getScreenWidth(this) / 4;
        coverLayout.setLayoutParams(layoutParams);
        loadingLayout.setOnRefreshListener(this);
        // The four click targets share the onClick switch, through SafeClickListener wrappers.
        orderButton.setOnClickListener(new SafeClickListener(this));
        orderText.setOnClickListener(new SafeClickListener(this));
        backButton.setOnClickListener(new SafeClickListener(this));
        collectButton.setOnClickListener(new SafeClickListener(this));
        courseList.setOnItemClickListener(new SafeItemClickListener(this));

        courseList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // fade the title bar in while the header scrolls out of view
                int absTop = Math.abs(headerView.getTop());
                // Reuses the cover height captured above, so the fade range follows the 4:3
                // sizing.
                int total = layoutParams.height;
                int half = layoutParams.height / 2;

                // While the header has moved up by at most half the cover height, the bar's
                // opacity is the scroll distance over the full height; with a cover of 810, half
                // is 405 and a scroll of 200 gives alpha 200 / 810 ≈ 0.25.
                if (absTop <= half && absTop >= 0) {
                    float alpha = (float) absTop / total;
                    titleBar.setBackgroundColor(Color.argb((int) (255 * alpha), 255, 255, 255));
                    titleBarBackground.setAlpha(alpha);
                    titleBarLine.setAlpha(alpha);
                    titleBarTitle.setVisibility(View.VISIBLE);
                    titleBar.invalidate();
                }

                // Past half the cover the bar becomes fully opaque with the dark back arrow;
                // otherwise the light arrow returns and the title is hidden, so the title shows
                // only past half.
                if (absTop > half) {
                    backIcon.setImageResource(R.drawable.arrow_back_black);
                    titleBarLine.setAlpha(1);
                    titleBarBackground.setAlpha(1);
                    titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    titleBarTitle.setVisibility(View.VISIBLE);
                } else {
                    backIcon.setImageResource(R.drawable.back);
                    titleBarTitle.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Two chained requests: the detail first, then the related list from inside its success
     * callback. The loading view appears when the detail request starts and is hidden only when
     * the list request completes.
     */
    private void loadData() {
        GetRequest detailRequest = (GetRequest) httpClient.get();
        detailRequest.url(AppConfig.expertCourseDetailUrl);
        // Sends the id of the current course, which is the intent extra on the first load and the
        // parsed detail on later loads.
        detailRequest.addParam("id", course.getCourseId());
        detailRequest.addParam("vcollect", "1");
        detailRequest.execute(new BaseResponseHandler(this) {
            @Override
            public void onRequest(String message, boolean cancelled) {
                super.onRequest(message, cancelled);
                loadingLayout.showLoading();
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onData(JSONObject data) {
                // Replaces the course object, so earlier in-memory flag changes are overwritten by
                // what the server returns.
                course = ResponseParser.parseCourseDetail(data);
                // The value from getPrice is passed to loadImage as the source for the player's
                // thumbnail.
                appConfig.loadImage(course.getPrice(), videoPlayer.thumbImageView);
                // Only URLs that start with "http" are rewritten to the image loader's proxy URL
                // before the player is set up; other values are passed as they are.
                if (course.getCoverUrl() != null && course.getCoverUrl().startsWith("http")) {
                    course.setCoverUrl(MyApplication.getImageLoader(ExpertZbmCourseDetailActivity.this).getProxyUrl(course.getCoverUrl()));
                }
                videoPlayer.setUp(course.getCoverUrl(), "");
                // A score of 0 shows the free labels; any other score is read as hundredths, so
                // 1990 becomes 19.9 before formatPrice.
                if (course.getScore() == 0) {
                    priceText.setText("免费");
                    orderText.setText("立即订购　/¥免费");
                } else {
                    priceText.setText("¥" + StringUtils.formatPrice(String.valueOf(course.getScore() / 100.0)));
                    orderText.setText("立即订购　/¥" + StringUtils.formatPrice(String.valueOf(course.getScore() / 100.0)));
                }
                courseTitle.setText(course.getStatus());
                appConfig.loadAvatar(course.getCreateTimeText(), teacherAvatar);
                teacherName.setText(course.getTeacher());
                subscriberCount.setText(course.getCount() + "人已订阅");
                // Divides getTimestamp by 60 for the minutes label, so 1800 shows as 30.
                durationText.setText("课程约" + course.getTimestamp() / 60 + "分钟");
                dateText.setText(StringUtils.formatDate(course.getCategory()));
                // isEditing drives the favourite button's label and style, and onClick uses the
                // same flag to pick the remove or add request.
                if (course.isEditing()) {
                    collectButton.setText("已收藏");
                    collectButton.setBackgroundResource(R.drawable.btn_orange_border_style);
                    collectButton.setTextColor(ContextCompat.getColor(ExpertZbmCourseDetailActivity.this, R.color.main_orange));
                } else {
                    collectButton.setText("收藏");
                    collectButton.setBackgroundResource(R.drawable.btn_white_border_style);
                    collectButton.setTextColor(ContextCompat.getColor(ExpertZbmCourseDetailActivity.this, R.color.pop_theme_color));
                }

                // When isEnabled is true the order button is hidden and the player gets no click
                // listener, so onVideoClick never shows the price and order views.
                if (course.isEnabled()) {
                    orderButton.setVisibility(View.GONE);
                    videoPlayer.setVideoPlayOnClickListener(null);
                } else {
                    orderButton.setVisibility(View.VISIBLE);
                    videoPlayer.setVideoPlayOnClickListener(ExpertZbmCourseDetailActivity.this);
                }

                GetRequest listRequest = (GetRequest) httpClient.get();
                listRequest.url(AppConfig.expertCourseListUrl);
                // The related list is requested by the value of getCover from the parsed detail,
                // always at page 1.
                listRequest.addParam("category", course.getCover());
                listRequest.addParam("page", "1");
                listRequest.execute(new BaseResponseHandler(ExpertZbmCourseDetailActivity.this) {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        loadingLayout.hideLoading();
                    }

                    @Override
                    public void onData(JSONObject data) {
                        courses = ResponseParser.parseExperts(data);
                        // On the first load the header and footer are added before setAdapter, as
                        // ListView expects them to be in place first; on later loads the existing
                        // adapter is refilled so they are not added twice.
                        if (courseAdapter == null) {
                            courseList.addHeaderView(headerView);
                            courseList.addFooterView(footerView);
                            courseAdapter = new GoodsListAdapter(ExpertZbmCourseDetailActivity.this, courses, "list");
                            courseList.setAdapter(courseAdapter);
                        } else {
                            courseAdapter.setItems(courses);
                            courseAdapter.notifyDataSetChanged();
                        }
                        loadingLayout.hideNullLayout();
                    }

                    @Override
                    public void onError(int statusCode, String error_msg) {
                        super.onError(statusCode, error_msg);
                        loadingLayout.showError();
                    }

                    // An invalid token on the list request sends the user to UserActivity and
                    // closes this screen, the same as for the detail request.
                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(ExpertZbmCourseDetailActivity.this, UserActivity.class);
                        ExpertZbmCourseDetailActivity.this.finish();
                    }
                });
            }

            @Override
            public void onApiError(JSONObject response, String error_msg) {
                super.onApiError(response, error_msg);
                // An API-level error shows the empty view, while a transport error shows the error
                // view that offers retry.
                loadingLayout.showNullView();
            }

            @Override
            public void onError(int statusCode, String error_msg) {
                super.onError(statusCode, error_msg);
                loadingLayout.showError();
            }

            @Override
            public void onInvalidToken() {
                ActivityLauncher.startActivity(ExpertZbmCourseDetailActivity.this, UserActivity.class);
                ExpertZbmCourseDetailActivity.this.finish();
            }
        });
    }


    @Override
    public void initViews() {
        // Makes the status bar translucent before the layout is set, so the content, and the title
        // bar strip sized in setupViews, extend under it.
        ToastUtil.setStatusBarTranslucent(this, true);
        setContentView(R.layout.activity_iexpert_course_detail);
        loadingLayout = (LoadingLayout) findViewById(R.id.loadingLayout);
        courseList = (ListView) findViewById(R.id.courseLV);
        orderButton = (TextView) findViewById(R.id.orderButton);
        titleBarBackground = findViewById(R.id.titleBarBackground);
        titleBar = (LinearLayout) findViewById(R.id.titleBar);
        backButton = (LinearLayout) findViewById(R.id.backButton);
        backIcon = (ImageView) findViewById(R.id.backIcon);
        titleBarTitle = (TextView) findViewById(R.id.titleBarTitle);
        titleBarLine = findViewById(R.id.titleBarLine);

        // All header fields are found inside headerView, not the activity layout, because the
        // header is not yet attached when these lookups run.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_iexpert_course_detail, null);
        footerView = LayoutInflater.from(this).inflate(R.layout.footer_curricula_detail, null);

        coverLayout = (RelativeLayout) headerView.findViewById(R.id.coverLayout);
        videoPlayer = (VideoPlayerStandard) headerView.findViewById(R.id.videoPlayer);
        priceLayout = headerView.findViewById(R.id.priceLayout);

        orderText = (TextView) headerView.findViewById(R.id.orderText);
        courseTitle = (TextView) headerView.findViewById(R.id.courseTitle);
        collectButton = (TextView) headerView.findViewById(R.id.collectButton);
        teacherName = (TextView) headerView.findViewById(R.id.teacherName);
        subscriberCount = (TextView) headerView.findViewById(R.id.subscriberCount);
        durationText = (TextView) headerView.findViewById(R.id.durationText);
        priceText = (TextView) headerView.findViewById(R.id.priceText);
        TextView dateTitle = (TextView) headerView.findViewById(R.id.dateTitle);
        dateText = (TextView) headerView.findViewById(R.id.dateText);
        teacherAvatar = (CircleImageView) headerView.findViewById(R.id.teacherAvatar);
        // The extra must be present, since loadData reads its course id right away.
        course = (CourseBean) getIntent().getSerializableExtra("expert_course");
        loadData();
        setupViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) return;
        if (requestCode == 0) {
            // Treats a returned payment as a completed order, applying the same view changes as a
            // type 10 order response.
            course.setEnabled(true);
            orderText.setVisibility(View.GONE);
            orderButton.setVisibility(View.GONE);
            priceLayout.setVisibility(View.GONE);
            videoPlayer.setVideoPlayOnClickListener(null);
            ToastUtil.showToast(this, "订购成功", 1500);
            setResult(Activity.RESULT_OK, getIntent());
        } else {
            loadData();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.orderText:
            case R.id.orderButton:
                // The order text and the order button share one path that posts the course id to
                // the subscribe endpoint.
                PostRequest orderRequest = (PostRequest) httpClient.post();
                orderRequest.url(AppConfig.expertCourseSubscribeUrl);
                orderRequest.addParam("course_id", course.getCourseId());
                orderRequest.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject data) {
                        final CourseBean orderState = ResponseParser.parseOrderState(data);
                        // Type 10 marks the course as owned right away; type 1 goes on to the
                        // wallet and payment screen; any other type leaves the page as it is.
                        if (orderState.getType() == 10) {
                            course.setEnabled(true);
                            orderText.setVisibility(View.GONE);
                            orderButton.setVisibility(View.GONE);
                            priceLayout.setVisibility(View.GONE);
                            videoPlayer.setVideoPlayOnClickListener(null);
                            ToastUtil.showToast(ExpertZbmCourseDetailActivity.this, "订购成功", 1500);
                            ExpertZbmCourseDetailActivity.this.setResult(Activity.RESULT_OK, ExpertZbmCourseDetailActivity.this.getIntent());
                        } else if (orderState.getType() == 1) {
                            // A progress dialog covers the wallet request, shown when it starts
                            // and dismissed when it completes.
                            GetRequest walletRequest = (GetRequest) httpClient.get();
                            walletRequest.url(AppConfig.walletInfoUrl);
                            walletRequest.execute(new BaseResponseHandler(ExpertZbmCourseDetailActivity.this) {
                                @Override
                                public void onRequest(String message, boolean cancelled) {
                                    super.onRequest(message, cancelled);
                                    progressDialog.show();
                                }

                                @Override
                                public void onData(JSONObject data) {
                                    // Builds a Schedule from the current course, with the score in
                                    // hundredths as the max price and the raw wallet JSON as the
                                    // description, then opens the payment screen with request code
                                    // 0 so onActivityResult handles the outcome.
                                    course.setTitle(orderState.getTitle());
                                    Schedule schedule = new Schedule();
                                    schedule.setCourse(course);
                                    schedule.setMaxPrice(course.getScore() / 100.0);
                                    schedule.setDesc(data.toString());
                                    schedule.setImageUrl("course");
                                    ActivityLauncher.startActivityForResultWithExtra(ExpertZbmCourseDetailActivity.this, PayToOrderActivity.class, "wallet_data", schedule, 0);
                                }

                                @Override
                                public void onComplete() {
                                    super.onComplete();
                                    progressDialog.dismiss();
                                }

                                // Unlike loadData, an invalid token here opens UserActivity
                                // without closing this screen.
                                @Override
                                public void onInvalidToken() {
                                    ActivityLauncher.startActivity(ExpertZbmCourseDetailActivity.this, UserActivity.class);
                                }
                            });
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(ExpertZbmCourseDetailActivity.this, UserActivity.class);
                    }
                });
                break;
            case R.id.collectButton:
                // The same type and id body is sent to both favourite endpoints; a JSONException
                // while building it is only printed and the request is still sent.
                JSONObject params = new JSONObject();
                try {
                    params.put("biztype", "expert_course");
                    params.put("rid", course.getCourseId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The current favourite flag chooses the request: a favourited course is removed,
                // any other is added, and the button, flag and result are updated only on success.
                if (course.isEditing()) {
                    PostRequest request = (PostRequest) httpClient.post();
                    request.url(AppConfig.favoriteRemoveUrl);
                    request.setJsonParams(params);
                    request.execute(new BaseResponseHandler(this) {
                        @Override
                        public void onData(JSONObject data) {
                            collectButton.setText("收藏");
                            collectButton.setBackgroundResource(R.drawable.btn_white_border_style);
                            collectButton.setTextColor(ContextCompat.getColor(ExpertZbmCourseDetailActivity.this, R.color.pop_theme_color));
                            course.setEditing(false);
                            ExpertZbmCourseDetailActivity.this.setResult(Activity.RESULT_OK, ExpertZbmCourseDetailActivity.this.getIntent());
                            ToastUtil.showToast(ExpertZbmCourseDetailActivity.this, "已取消", 1000);
                        }

                        @Override
                        public void onInvalidToken() {
                            ActivityLauncher.startActivity(ExpertZbmCourseDetailActivity.this, UserActivity.class);
                        }
                    });
                } else {
                    PostRequest request = (PostRequest) httpClient.post();
                    request.url(AppConfig.favoriteAddUrl);
                    request.setJsonParams(params);
                    request.execute(new BaseResponseHandler(this) {
                        @Override
                        public void onData(JSONObject data) {
                            collectButton.setText("已收藏");
                            collectButton.setBackgroundResource(R.drawable.btn_orange_border_style);
                            collectButton.setTextColor(ContextCompat.getColor(ExpertZbmCourseDetailActivity.this, R.color.main_orange));
                            course.setEditing(true);
                            ExpertZbmCourseDetailActivity.this.setResult(Activity.RESULT_OK, ExpertZbmCourseDetailActivity.this.getIntent());
                            ToastUtil.showToast(ExpertZbmCourseDetailActivity.this, "已收藏", 1000);
                        }

                        @Override
                        public void onInvalidToken() {
                            ActivityLauncher.startActivity(ExpertZbmCourseDetailActivity.this, UserActivity.class);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onRetry() {
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Video playback is stopped whenever the screen leaves the foreground and all players are
        // released when it is destroyed.
        VideoPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoPlayer.releaseAllVideos();
    }

    @Override
    public void onVideoClick() {
        priceLayout.setVisibility(View.VISIBLE);
        orderText.setVisibility(View.VISIBLE);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            CourseBean item = courses.get(position - 1);
            item.setCover(item.getCover());
            // Opens another instance of this same activity for the tapped course, passed under the
            // same extra key that initViews reads.
            ActivityLauncher.startActivityWithExtra(ExpertZbmCourseDetailActivity.this, ExpertZbmCourseDetailActivity.class, "expert_course", item);
        } catch (IndexOutOfBoundsException e) {
            // header or footer clicked
        }
    }
}
