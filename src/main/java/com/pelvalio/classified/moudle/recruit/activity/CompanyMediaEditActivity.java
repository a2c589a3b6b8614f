/*
 * Edits a company album of images plus an optional video, using list and video state kept by
 * BaseActivity (imageList, videoUrl, videoUploadImage). findViews creates an empty imageList and
 * reads the "company_data" extra. initListeners sets up the RecyclerView, copies in the record's
 * images and its getTag value as the video URL, and wires the submit button. Submit refuses while
 * any item is still uploading or has failed, then posts the image URLs and optional video to the
 * album update URL.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.picture.album.adapter.PhotoAdapter;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业相册编辑
 */
@SuppressLint("Registered")
public class CompanyMediaEditActivity extends BaseActivity implements PhotoAdapter.OnImageListener {
    /**
     * Record passed in by the caller; submit sends a request only when it is non-null, and its id
     * goes in the body.
     */
    private ClassifiedDetail companyData;
    private Button submitButton;
    private TextView emptyTip;

    @SuppressLint("SetTextI18n")
    private void initListeners() {

        // The RecyclerView must be set up before refreshImages fills it below.
        initRecyclerView();//添加适配器跟布局管理器
        if (companyData != null) {
            if (companyData.getImages().size() != 0) {
                // getTag is read as the stored video URL, and getImages fills the shared image
                // list.
                videoUrl = companyData.getTag();
                imageList = companyData.getImages();    // 加载图片
                refreshImages();
            }
            // The empty tip is hidden whenever a record was passed, whether or not it has images.
            emptyTip.setVisibility(View.GONE);
        }
        // 提交监听
        submitButton.setOnClickListener(new SafeClickListener(view -> {
            // Item state 2 means still uploading and 1 means upload failed, going by the toasts;
            // the first such item stops the submit.
            for (int i = 0; i < imageList.size(); i++) {
                if (imageList.get(i).getState() == 2) {
                    ToastUtil.showToast(this, "文件正在上传中", 1500L);
                    return;
                }
                if (imageList.get(i).getState() == 1) {
                    ToastUtil.showToast(this, "文件上传失败，请检查", 1500L);
                    return;
                }
            }
            // 配置图片数据
            JSONObject jsonObject = new JSONObject();
            try {
                // id（修改状态下必传）
                if (companyData != null) {
                    jsonObject.put("id", companyData.getId());
                }
                // 图集
                JSONArray images = new JSONArray();
                // Video items are skipped; each image is sent with id 0 and its uploaded URL, in
                // list order.
                if (imageList != null && imageList.size() != 0) {
                    for (int i = 0; i < imageList.size(); i++) {
                        if (!imageList.get(i).isVideo()) {
                            JSONObject item = new JSONObject();
                            item.put("id", 0);
                            item.put("img", imageList.get(i).getUploadImage());
                            images.put(item);
                        }
                    }
                }
                jsonObject.put("albums", images);
                // The video object, with its URL and cover image from videoUploadImage, is added
                // only when a video URL exists.
                if (videoUrl != null && !"".equals(videoUrl)) {
                    JSONObject voice = new JSONObject();
                    voice.put("url", videoUrl);
                    voice.put("img", videoUploadImage);
                    jsonObject.put("voice", voice);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (companyData != null) {
                RequestBuilder builder = httpClient.newRequest();
                builder.setUrl(AppConfig.userEnterpriseUpdateAlbumsUrl);
                ((JsonRequest) builder).setBody(jsonObject);
                ((JsonRequest) builder).setCallback(new BaseResponseHandler(CompanyMediaEditActivity.this) {
                    @Override
                    public void onData(JSONObject data) {
                        ToastUtil.showToast(CompanyMediaEditActivity.this, "保存成功", 1500L);
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(CompanyMediaEditActivity.this, UserActivity.class);
                    }
                });
            }
        }));
    }

    @Override
    public void onPickerPrepare() {
        super.onPickerPrepare();
        // 是否允许拍照
        allowCamera = (videoUrl == null || videoUrl.equals("")) && (videoPath == null || "".equals(videoPath));

    }

    @Override
    public void onImagesChanged() {
        super.onImagesChanged();
        // After the base handling runs, the picker is set to at most 9 items in one column,
        // uploading with type "publish".
        maxImageCount = 9;
        imageColumns = 1;
        uploadType = "publish";

    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_company_media_edit);
        findViews();

        initListeners();
    }

    public void findViews() {
        recyclerView = findViewById(R.id.image_browser);
        submitButton = findViewById(R.id.company_media_submit_btn);
        MainTitleBar titleBar = findViewById(R.id.company_media_title_bar);
        emptyTip = findViewById(R.id.empty_tip);
        // Starts with an empty list so the submit loop has a non-null list even when no record or
        // images were passed.
        imageList = new ArrayList<>();
        companyData = (ClassifiedDetail) getIntent().getSerializableExtra("company_data");
    }
}
