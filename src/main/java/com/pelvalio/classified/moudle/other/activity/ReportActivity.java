/*
 * A report form for either a listed item (the "report_info" extra) or a forum topic, comment or
 * reply (the "report_forum" extra). setupViews uses the item extra to pick the reason tags and the
 * endpoint: the complaint URL when an item is present, otherwise the comment URL with the default
 * tags. Tapping a tag toggles its selected flag. The title's right-hand action calls submitReport,
 * which needs typed text or at least one tag. It builds a JSON body from the forum fields or item
 * fields, plus the joined tag ids and the escaped text, and posts it. On success the screen shows
 * a toast and closes.
 */
package com.pelvalio.classified.moudle.other.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.ui.adapter.CategoryListAdapter;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.MyGridView;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class ReportActivity extends BaseActivity {

    private View container;

    private MainTitleBar titleBar;

    private EditText contentEdit;

    private LinearLayout rootLayout;

    private MyGridView tagGrid;

    private CategoryListAdapter tagAdapter;

    private List<CategoryData> tags;

    /**
     * Read from the intent in findViews; it is null when the screen was not opened for a listed
     * item.
     */
    private ItemDetail reportInfo;

    /**
     * Read from the intent in findViews; when it is set, its fields take priority over
     * reportInfo's in the request body.
     */
    private ForumTopicBean reportForum;

    /**
     * Holds the endpoint URL chosen in setupViews, not a type code.
     */
    private String reportType;

    @SuppressLint("ClickableViewAccessibility")
    private void setupViews() {
        container.setLayoutParams(
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        titleBar.setTitle_back_drawable(androidx.core.content.ContextCompat.getColor(this, R.drawable.ic_clear_white_24dp));

        contentEdit.setHint("请简要描述举报原因,以便我们的工作人员更快速地处理。");

        if (reportInfo != null) {
            // Items whose getOrderId is "recruit" get their own tag list; any other item gets the
            // other list.
            if ("recruit".equals(reportInfo.getOrderId())) {
                tags = appData.getRecruitTags();
            } else {
                tags = appData.getOtherTags();
            }
            reportType = AppConfig.feedbackComplainUrl;
        } else {
            tags = appData.getDefaultTags();
            // With no item extra, the default tags and the comment endpoint are used, whether or
            // not a forum extra is present.
            reportType = AppConfig.feedbackCommentUrl;
        }

        tagAdapter = new CategoryListAdapter(this, tags);
        tagGrid.setAdapter(tagAdapter);
        tagGrid.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            // Each tap flips the flag on the shared CategoryData object, and submitReport later
            // reads these same flags.
            tags.get(position).setSelected(!tags.get(position).isSelected());
            tagAdapter.notifyDataSetChanged();
        }));

        // Touching the background hides the keyboard, and returning false lets the touch carry on
        // to other handlers.
        rootLayout.setOnTouchListener((v, event) -> {
            ToastUtil.hideKeyboard(ReportActivity.this);
            return false;
        });

        titleBar.setOnTitleTvRightOnClickListener(this::submitReport);
    }

    @Override
    public void initViews() {
        ToastUtil.setStatusBarTransparent(this, true);//透明化状态栏
        setContentView(R.layout.activity_report);
        findViews();
        // findViews reads both extras, so it must run before setupViews, which branches on
        // reportInfo.
        setupViews();
    }

    public void submitReport() {
        final List<String> reasons = new ArrayList<>();
        // Only the ids of the tags currently flagged as selected are collected, in grid order.
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).isSelected()) {
                reasons.add(tags.get(i).getId());
            }
        }
        try {
            // The report is refused only when the text is empty and no tag is chosen; either one
            // on its own is enough.
            if ((contentEdit.getText().toString().equals("") || contentEdit
                    .getText().toString().length() == 0)
                    && reasons.size() == 0) {
                ToastUtil.showToast(this, "请填写或选择举报原因", 1500L);
            } else {
                final JSONObject js = new JSONObject();
                if (reportForum != null) {
                    js.put("comment_type", reportForum.getComments());

                    // The forum's getComments value is the comment_type code, and it decides which
                    // ids are added. Codes 1 and 2 send comment ids, and codes 20 to 22 add
                    // topic_id. Any other code sends comment_type alone.
                    switch (reportForum.getComments()) {
                        case 1:
                            js.put("comment_id", reportForum.getType());
                            break;
                        case 2:
                            js.put("comment_id", reportForum.getType());
                            js.put("comment_reply_id", reportForum.getCount());
                            break;

                        case 20:
                            js.put("topic_id", reportForum.getPosition());
                            break;

                        case 21:
                            js.put("topic_id", reportForum.getPosition());
                            js.put("comment_id", reportForum.getType());
                            break;

                        case 22:
                            js.put("topic_id", reportForum.getPosition());
                            js.put("comment_id", reportForum.getType());
                            js.put("comment_reply_id", reportForum.getCount());
                            break;
                    }

                } else if (reportInfo != null) {
                    // Item fields are added only when no forum extra is present; if both extras
                    // are set, the body carries forum fields but is posted to the complaint URL.
                    js.put("biztype", reportInfo.getOrderId());
                    js.put("rid", reportInfo.getAvatar());
                }

                JSONArray ja = new JSONArray();
                // Ids "3" and "7" become a one-element array ["3,7"], not ["3","7"].
                ja.put(StringUtils.join(reasons, ","));
                js.put("tags", ja);
                js.put("content", StringUtils.escape(contentEdit.getText().toString()));

                JsonRequest jsr = (JsonRequest) httpClient.jsonBuilder();
                jsr.setUrl(reportType);
                jsr.setJsonBody(js);
                jsr.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject json) {
                        ToastUtil.showToast(ReportActivity.this, "举报成功", 1500L);
                        ReportActivity.this.finish();
                    }

                    @Override
                    public void onInvalidToken() {
                        // When the token is invalid, the login screen opens but this form stays
                        // open underneath, unlike on success.
                        ActivityLauncher.startActivity(ReportActivity.this, UserActivity.class);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void findViews() {
        container = findViewById(R.id.mcLinearLayout);
        titleBar = findViewById(R.id.mtbReportActivity_bar);
        rootLayout = findViewById(R.id.llLinearLayout);
        contentEdit = findViewById(R.id.etEditText);
        tagGrid = findViewById(R.id.ggReportActivity_gridView);
        reportInfo = (ItemDetail) getIntent().getSerializableExtra("report_info");
        reportForum = (ForumTopicBean) getIntent().getSerializableExtra("report_forum");
    }

}
