/*
 * Screen for replying to a forum topic with text and optional media. initViews reads the topic id
 * from the intent, creates an empty media list, looks up the views and wires the listeners. The
 * right title button checks the content and the uploads, then posts the topic id, trimmed content
 * and albums as JSON. When the server accepts the reply, the screen closes with RESULT_OK. Media
 * picking, uploading and the request client come from BaseActivity.
 */
package com.pelvalio.classified.moudle.forum.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Registered")
public class ForumTopicReplyActivity extends BaseActivity implements MainTitleBar.OnTitleRightClickListener,
        TextWatcher, View.OnTouchListener {

    private View statusBarView;
    private MainTitleBar titleBar;
    private LinearLayout rootLayout;
    private TextView countText;
    private EditText contentEdit;

    /**
     * Read from the "topic_id" extra, and 0 when the extra is absent.
     */
    private int topicId;

    private void findViews() {
        statusBarView = findViewById(R.id.status_bar);
        titleBar = findViewById(R.id.title_bar);
        countText = findViewById(R.id.tv_common_count);
        contentEdit = findViewById(R.id.et_common_content);
        rootLayout = findViewById(R.id.common_root_layout);
        recyclerView = findViewById(R.id.rv_images);
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void setupViews() {
        // Gives the placeholder view the height of the system status bar, so the page content
        // starts below it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this));
        statusBarView.setLayoutParams(params);

        titleBar.setTitle_back_drawable(androidx.core.content.ContextCompat.getColor(this, 2131034225));
        titleBar.setOnTitleTvRightOnClickListener(this);
        // The counter starts at 0 of 2000, and afterTextChanged keeps it current as the content
        // changes.
        countText.setText("0/" + 2000);
        contentEdit.addTextChangedListener(this);
        rootLayout.setOnTouchListener(this);

        initRecyclerView();
    }

    private void initData() {
        topicId = getIntent().getIntExtra("topic_id", 0);
        imageList = new ArrayList<>();
    }

    @Override
    public void initViews() {
        ToastUtil.setStatusBarLightMode(this, true);
        setContentView(R.layout.post_reply);

        // initData uses no views, so here it can run before findViews. setupViews still needs
        // findViews to have run first.
        initData();
        findViews();
        setupViews();
    }

    @Override
    public void onPickerPrepare() {
        super.onPickerPrepare();
        // The camera stays allowed only while no video has been picked or uploaded
        int maxVideoCount = 1;
        // The camera stays on until a video path or URL exists; for example, a non-empty videoUrl
        // turns it off.
        if ((videoUrl != null && !videoUrl.equals("")) || (videoPath != null && !"".equals(videoPath))) {
            maxVideoCount = 0;
        }
        if (maxVideoCount == 0) {
            allowCamera = false;
        } else {
            allowCamera = true;
        }
    }

    @Override
    public void onImagesChanged() {
        super.onImagesChanged();
        // These values are set after the base handling on every change: a 7-column grid, at most 9
        // items, and upload type "publish".
        imageColumns = 7;
        maxImageCount = 9;
        uploadType = "publish";
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void afterTextChanged(Editable s) {
        // Counts the raw text, spaces included, while the send check trims it.
        countText.setText(contentEdit.getText().toString().length() + "/" + 2000);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onRightTextClick() {
        // Content is the only required text. Whitespace alone counts as empty.
        if (contentEdit.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(this, "请输入评论内容！", 1500L);
            return;
        }

        // State 2: upload still running, state 1: upload failed
        if (imageList.size() > 0) {
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getState() == 2) {
                    ToastUtil.showToast(this, "文件正在上传中", 1500L);
                    return;
                } else if (imageList.get(i).getState() == 1) {
                    ToastUtil.showToast(this, "文件上传失败，请检查", 1500L);
                    return;
                }
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("topic_id", topicId);
            // Unlike a new topic, the reply content is only trimmed and not passed through
            // formatContent.
            json.put("content", contentEdit.getText().toString().trim());

            JSONArray ja = new JSONArray();
            for (int i = 0; i < imageList.size(); i++) {
                JSONObject jo = new JSONObject();
                if (imageList.get(i).isVideo()) {
                    jo.put("type", 3);
                    // Every video entry gets the same shared videoUrl, and the img field is still
                    // added below.
                    jo.put("vurl", videoUrl);
                } else {
                    jo.put("type", 1);
                }
                jo.put("img", imageList.get(i).getUploadImage());
                ja.put(jo);
            }
            json.put("albums", ja);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBuilder builder = httpClient.postJson();
        builder.url(AppConfig.forumCommentAddUrl);
        // jsonBody exists only on JsonRequest, so the builder returned by postJson is cast to it.
        JsonRequest request = (JsonRequest) builder;
        request.jsonBody(json);
        request.execute(new BaseResponseHandler(this) {
            @Override
            public void onData(JSONObject response) {
                ToastUtil.showToast(ForumTopicReplyActivity.this, "发送成功", 1500L);
                // Returns RESULT_OK with the starting intent so the topic screen gets a result,
                // then closes.
                setResult(RESULT_OK, getIntent());
                finish();
            }

            @Override
            public void onInvalidToken() {
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ToastUtil.hideKeyboard(this);
        // Hides the keyboard on any touch of the page and returns false so the touch is not
        // consumed.
        return false;
    }
}
