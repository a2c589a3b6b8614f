/*
 * Collects a contact-network sign-up form (business identity, area, service types, name,
 * description, cover image, phone) and posts it as one JSON object. Clicks on the pickers open
 * dialog activities with request codes 3 (identity), 1 (area) and 2 (types), and onActivityResult
 * stores each answer in fields that the submit branch later validates and serialises. The cover
 * image comes through the inherited photo-picker hooks, which upload the file and keep the
 * returned URL. The phone number starts from saved preferences and can be replaced through a
 * verification dialog that also supplies a signature.
 */
package com.pelvalio.classified.moudle.connect.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean.SearchFilter;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.info.dialog.DialogWithTwo;
import com.pelvalio.classified.moudle.info.dialog.MultipleDialog;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.dialog.PhoneVerifyDialog;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入人脉
 */
public class JoinConnectionActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * 布局
     */
    private LinearLayout identityLayout;
    private LinearLayout areaLayout;
    private LinearLayout typeLayout;

    /**
     * 业务身份Text
     */
    private TextView identityText;
    /**
     * 业务区域Text
     */
    private TextView areaText;
    /**
     * 业务类型Text
     */
    private TextView typeText;

    /**
     * 电话
     */
    private TextView phoneText, phoneEditButton;
    /**
     * 提交
     */
    private TextView submitButton;

    /**
     * 姓名
     */
    private EditText nameEdit;
    /**
     * Free-text description sent as "content"; submit does not check it, so it may be empty.
     */
    private EditText contentEdit;

    /**
     * 选择的图片链接
     */
    private String coverImageUrl;

    /**
     * Tapping it starts the inherited add-photo flow; it then shows the chosen or uploaded
     * picture.
     */
    private ImageView coverImage;

    /*业务区域相关***/
    /**
     * 省份id
     */
    private String parentId;
    /**
     * 省份
     */
    private String parentTitle;

    /**
     * 城市id
     */
    private String childId;
    /**
     * 城市
     */
    private String childTitle;
    /**
     * 签名
     */
    private String phoneSign;


    /**
     * Needs findViews to have run first, because every view used here is assigned there.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void bindListeners() {
        identityLayout.setOnClickListener(new SafeClickListener(this));
        areaLayout.setOnClickListener(new SafeClickListener(this));
        typeLayout.setOnClickListener(new SafeClickListener(this));
        phoneEditButton.setOnClickListener(new SafeClickListener(this));
        submitButton.setOnClickListener(new SafeClickListener(this));
        coverImage.setOnClickListener(new SafeClickListener(this));
        //点击空白隐藏键盘
        scrollView.setOnTouchListener((v, event) -> {
            // Returning false lets the ScrollView still handle the touch, so scrolling keeps
            // working while the keyboard closes.
            ToastUtil.hideKeyboard(JoinConnectionActivity.this);
            return false;
        });
        // Prefills the saved mobile number; phoneSign stays null until the verification dialog
        // returns, so an unverified number is sent without a signature.
        phoneText.setText(prefs.getString("userMobile", ""));
    }

    /**
     * 分类数据
     */
    private void loadCategories() {
        // These categories are handed to the identity dialog as its choices; the list is read
        // once, when the screen is built.
        identities = appData.getConnectCategories();
    }

    /**
     * 布局
     */
    private ScrollView scrollView;

    private void findViews() {
        identityLayout = findViewById(R.id.identity_layout);
        areaLayout = findViewById(R.id.area_layout);
        typeLayout = findViewById(R.id.type_layout);

        identityText = findViewById(R.id.identity_text);
        areaText = findViewById(R.id.area_text);
        typeText = findViewById(R.id.type_text);

        ImageView areaTag = findViewById(R.id.area_tag);
        ImageView identityTag = findViewById(R.id.identity_tag);
        ImageView typeTag = findViewById(R.id.type_tag);

        phoneText = findViewById(R.id.phone_text);
        phoneEditButton = findViewById(R.id.phone_edit_button);

        submitButton = findViewById(R.id.submit_button);

        nameEdit = findViewById(R.id.name_edit);
        contentEdit = findViewById(R.id.content_edit);

        coverImage = findViewById(R.id.cover_image);

        scrollView = findViewById(R.id.scrollView);
    }

    /**
     * Order matters: the layout must be set before findViews, and the views must exist before
     * listeners are bound.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_join_connect);
        findViews();
        bindListeners();
        loadCategories();
    }



    @Override
    public void onPickerPrepare() {
        super.onPickerPrepare();
        // Called after the base setup, so this override wins and the picker offers no camera.
        allowCamera = false;
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Limits the picker to one image, since only one cover is kept.
        maxImageCount = 1;
        allowOriginal = true;
    }

    @Override
    public void addPhotoPath(String path) {
        super.addPhotoPath(path);
        // Stores the raw local path, not an upload URL; only the capture and multi-select hooks
        // replace it with a server URL.
        coverImageUrl = path;
        imageLoader.display(path, coverImage);
    }

    @Override
    public void addCapturedPhoto(String path) {
        super.addCapturedPhoto(path);
        // The cover URL changes only when the upload reports Status.OK; on failure the earlier
        // value, possibly null, is kept and the preview is not updated.
        uploadManager.upload(new File(path), "0", "avatar", result -> {
            if (result.getStatus().equals(Status.OK)) {
                coverImageUrl = ((ImageBean) result.getMessage()).getUploadImage();
                imageLoader.displayFile(new File(path), R.drawable.placeholder, coverImage);
            }
        });
    }

    @Override
    public void addSelectedPhotos(List<String> photos) {
        super.addSelectedPhotos(photos);
        // Only the first selected photo is uploaded, matching maxImageCount of 1.
        uploadManager.upload(new File(photos.get(0)), "0", "avatar", (result) -> {
            if (result.getStatus().equals(Status.OK)) {
                coverImageUrl = ((ImageBean) result.getMessage()).getUploadImage();
                imageLoader.displayFile(new File(photos.get(0)), R.drawable.placeholder, coverImage);
            }
        });
    }

    /**
     * 已选择的业务类型
     */
    private List<String> serviceTypes;

    /**
     * Chosen identity id from request code 3; submit refuses to continue while it is null.
     */
    private String identityId;
    /**
     * 全部业务身份
     */
    private List<CategoryData> identities;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, so earlier selections stay untouched; resultCode is
        // not checked.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1: {
                parentId = data.getStringExtra("parent_id");
                parentTitle = data.getStringExtra("parent_title");
                childId = data.getStringExtra("child_id");
                childTitle = data.getStringExtra("child_title");
                areaText.setText(childTitle);
                break;
            }
            case 2: {
                // The multi-select dialog returns its choices as a serialised list; for example
                // ["A","B"] is shown as "A,B".
                serviceTypes = (List<String>) data.getSerializableExtra("value");
                typeText.setText(StringUtils.join(serviceTypes, ","));
                break;
            }
            case 3: {
                identityId = data.getStringExtra("id");
                identityText.setText(data.getStringExtra("title"));
                break;
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.identity_layout: {
                ToastUtil.hideKeyboard(this);
                // Passes the current identityId so the dialog can mark the existing choice, and
                // uses request code 3 so the answer lands in that branch.
                SearchFilter filter = new SearchFilter(identityId, "业务身份", identities);
                ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data", filter, 3);
                break;
            }
            case R.id.area_layout: {
                ToastUtil.hideKeyboard(this);
                // Packs the current province and city into the filter's fields so the two-level
                // dialog reopens on the previous selection.
                SearchFilter filter = new SearchFilter(parentId, "业务区域");
                filter.setCode(parentTitle);
                filter.setType(childId);
                filter.setValue(childTitle);
                filter.setLabel("area");
                ActivityLauncher.startActivityForResultWithExtra(this, DialogWithTwo.class, "dialog_data", filter, 1);
                break;
            }
            case R.id.type_layout: {
                ToastUtil.hideKeyboard(this);
                // Sends the current types (null on the first open) so earlier choices can be
                // preselected.
                ActivityLauncher.startActivityForResultWithExtras(this, MultipleDialog.class, "type", "connect", "data", serviceTypes, 2);
                break;
            }

            case R.id.phone_edit_button: {
                ToastUtil.hideKeyboard(this);
                PhoneVerifyDialog dialog = new PhoneVerifyDialog(this);
                dialog.setPhone(phoneText.getText().toString());
                // Only a successful verification updates both the shown number and the signature
                // sent at submit.
                dialog.setListener((sign, phone) -> {
                    phoneSign = sign;
                    phoneText.setText(phone);
                });
                dialog.show();
                break;
            }
            case R.id.cover_image: {
                onAddClick();
                break;
            }
            case R.id.submit_button: {
                // The checks run in this order and stop at the first failure, so only one message
                // is shown per tap.
                if (identityId == null) {
                    ToastUtil.showToast(JoinConnectionActivity.this, "请选择业务身份", 1500L);
                    return;
                }
                if (serviceTypes == null || serviceTypes.size() == 0) {
                    ToastUtil.showToast(JoinConnectionActivity.this, "请选择业务类型", 1500L);
                    return;
                }
                if (parentId == null || childId == null) {
                    ToastUtil.showToast(JoinConnectionActivity.this, "请选择业务区域", 1500L);
                    return;
                }
                if (nameEdit.getText().toString().trim().length() == 0) {
                    ToastUtil.showToast(JoinConnectionActivity.this, "请输入您的姓名", 1500L);
                    return;
                }
                // The payload looks like
                // {"areas":{"province":p,"city":c},"categories":{"category":id,"subcate":"0"},"fuwu":[types],"title":name,...}.
                JSONObject areasJson = new JSONObject();
                JSONObject areaJson = new JSONObject();
                JSONObject identityJson = new JSONObject();
                JSONArray fuwusJson = new JSONArray();
                try {
                    areaJson.put("province", parentId);
                    areaJson.put("city", childId);
                    areasJson.put("areas", areaJson);

                    identityJson.put("category", identityId);
                    identityJson.put("subcate", "0");
                    areasJson.put("categories", identityJson);

                    for (int i = 0; i < serviceTypes.size(); i++) {
                        fuwusJson.put(serviceTypes.get(i));
                    }
                    areasJson.put("fuwu", fuwusJson);

                    areasJson.put("title", nameEdit.getText().toString());
                    areasJson.put("content", contentEdit.getText().toString());
                    // With org.json, putting a null value removes the key, so a missing cover or
                    // phone signature is simply left out of the request.
                    areasJson.put("cover_image", coverImageUrl);
                    areasJson.put("phone", phoneText.getText().toString());
                    areasJson.put("phone_sign", phoneSign);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RequestBuilder builder = httpClient.postJson();
                builder.url(AppConfig.renmaiAddUrl);
                // The cast depends on postJson returning a JsonRequest, which is needed to attach
                // the JSON body.
                JsonRequest request = (JsonRequest) builder;
                request.json(areasJson);
                request.execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject data) {
                        ToastUtil.showToast(JoinConnectionActivity.this, "提交成功", 1500L);
                        // Returns RESULT_OK with the launching intent so the caller can tell that
                        // a submission was made.
                        setResult(RESULT_OK, getIntent());
                        JoinConnectionActivity.this.finish();
                    }

                    @Override
                    public void onInvalidToken() {
                        // On an expired login it only opens the user screen; this activity and the
                        // filled form stay open for a retry.
                        ActivityLauncher.startActivity(JoinConnectionActivity.this, UserActivity.class);
                    }
                });
                break;
            }
        }
    }
}
