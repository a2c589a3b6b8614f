/*
 * Edits the personal details of a resume and sends them as one JSON post. The Listing passed in
 * the "resume_data" extra, or a new one when that extra is absent, is the shared state. Setup
 * copies it into the views, each picker result and avatar upload writes back into it, and the save
 * handler reads it together with the name and phone views. Pickers are DataDialog or
 * CitySortActivity screens started for a result, and onActivityResult tells them apart by request
 * codes 1 to 6. Saving checks four required fields, then posts to the add or update URL chosen at
 * setup; a successful add moves on to ResumeWantJobEditActivity with the new id.
 */
package com.pelvalio.classified.moudle.talent.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;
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
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.baidumap.sortcity.CitySortActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.PhoneVerifyDialog;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.util.SelectionHelper;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own title-bar, click and touch listener, so all of those callbacks share the fields
 * below.
 */
@SuppressLint("Registered")
public class ResumePersonInfoEditActivity extends BaseActivity implements MainTitleBar.OnTitleTvRightClickListener, View
        .OnClickListener, MainTitleBar.OnTitleBackClickListener, View.OnTouchListener {
    /**
     * Holds the values being edited, including several stored in Listing fields with other names.
     * Gender id is in type and its label in icon, the marital id in description and its label in
     * contact. In edit mode the shown phone comes from qq and the shown city from phone.
     */
    private Listing resumeData;
    /**
     * Set once in initDataAndListeners: the add URL when creating, the basic-update URL when
     * editing. onRightTextClick posts here.
     */
    private String apiUrl;
    /**
     * Option lists read from appData in findViews. They feed the DataDialog pickers, or
     * restoreSavedLocation for provinces.
     */
    private List < Province > provinceList;
    private List < CategoryData > educationList;
    private List < CategoryData > genderList;
    private List < CategoryData > maritalList;
    private MainTitleBar titleBar;
    private LinearLayout workYearLayout, educationLayout, birthYearLayout, genderLayout, maritalLayout,
            locationLayout, contentLayoutA, contentLayoutB, touchLayout;
    private ScrollView scrollView;
    private ImageView avatarImage;
    private EditText nameEdit;
    private TextView locationText, sexText, phoneText, educationText, birthYearText, workYearText, maritalText,
            phoneLayoutText;
    /**
     * Calendar year read once in findViews. It is the base for the work-year and birth-year number
     * ranges.
     */
    private int currentYear;
    /**
     * True only when no resume extra was given. After a successful save it decides whether the
     * next resume screen is opened.
     */
    private boolean isCreating;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without returning an Intent leaves every field unchanged. Codes 1 to 5
        // do not check resultCode, so any returned data is applied.
        if (data == null)
            return;
        switch (requestCode) {
            // Gender, launched with code 1: the "id" extra must be a numeric string, because it is
            // parsed into type. The "title" becomes the shown label.
            case 1:
                resumeData.setType(Integer.parseInt(Objects.requireNonNull(data.getStringExtra("id"))));
                resumeData.setIcon(data.getStringExtra("title"));
                sexText.setText(resumeData.getIcon());
                break;
            // Birth year, launched with code 2: only the "title" extra is used, as both the stored
            // value and the shown text.
            case 2:
                resumeData.setBirthYear(data.getStringExtra("title"));
                birthYearText.setText(resumeData.getBirthYear());
                break;
            // Marital status, launched with code 3: the id goes to description and the label to
            // contact, matching the fields setup reads back.
            case 3:
                resumeData.setDescription(data.getStringExtra("id"));
                resumeData.setContact(data.getStringExtra("title"));
                maritalText.setText(resumeData.getContact());
                break;
            case 4:
                resumeData.setWorkYears(data.getStringExtra("title"));
                workYearText.setText(resumeData.getWorkYears());
                break;
            // Education, launched with code 5: the id is later sent as "xueli", and the name is
            // only displayed.
            case 5:
                resumeData.setEducationId(data.getStringExtra("id"));
                resumeData.setEducationName(data.getStringExtra("title"));
                educationText.setText(resumeData.getEducationName());
                break;
            // City, launched with code 6. A resultCode of 1 makes the location come from
            // SelectionHelper.restoreSavedLocation over the province list. Any other code reads
            // the serialized "choose_city" Location. Either way the city name is shown.
            case 6:
                if (resultCode == 1) {
                    resumeData.setLocation(SelectionHelper.restoreSavedLocation(provinceList));
                } else {
                    resumeData.setLocation((Location) data.getSerializableExtra("choose_city"));
                }
                locationText.setText(resumeData.getLocation().getCity().getCityName());
                break;
            default:
                break;
        }
    }

    @Override
    public void initViews() {
        // Layout must be set before findViews, and findViews must run before initDataAndListeners,
        // which reads the views and resumeData it fills.
        setContentView(R.layout.activity_resume_info_edit);
        findViews();
        initDataAndListeners();
    }

    @Override
    public void onPickerPrepare() {
        super.onPickerPrepare();
        allowCamera = false;
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        maxImageCount = 1;
        allowOriginal = true;
    }

    /**
     * Besides binding views, loads the option lists, the resume extra and the current year.
     * Everything later in the screen depends on these. The nick-name, phone-tag and native views
     * are looked up into locals only.
     */
    public void findViews() {
        titleBar = findViewById(R.id.edit_info_edit_title_bar);
        touchLayout = findViewById(R.id.resume_info_edit_touch);
        avatarImage = findViewById(R.id.resume_info_edit_avatar);
        nameEdit = findViewById(R.id.resume_info_edit_name);
        EditText nickNameEdit = findViewById(R.id.resume_info_edit_nick_name);
        TextView phoneTag = findViewById(R.id.resume_info_edit_phone_tag);
        phoneText = findViewById(R.id.resume_info_edit_phone);
        sexText = findViewById(R.id.resume_info_edit_gender);
        birthYearText = findViewById(R.id.resume_info_edit_birth_year);
        maritalText = findViewById(R.id.resume_info_edit_marital);
        workYearText = findViewById(R.id.resume_info_edit_work_year);
        locationText = findViewById(R.id.resume_info_edit_location);
        phoneLayoutText = findViewById(R.id.resume_info_edit_phone_layout);
        educationText = findViewById(R.id.resume_info_edit_education);
        TextView nativeText = findViewById(R.id.resume_info_edit_native);
        workYearLayout = findViewById(R.id.resume_info_edit_work_year_layout);
        educationLayout = findViewById(R.id.resume_info_edit_education_layout);
        LinearLayout nativeLayout = findViewById(R.id.resume_info_edit_native_layout);
        locationLayout = findViewById(R.id.resume_info_edit_location_layout);
        genderLayout = findViewById(R.id.resume_info_edit_gender_layout);
        birthYearLayout = findViewById(R.id.resume_info_edit_birth_year_layout);
        maritalLayout = findViewById(R.id.resume_info_edit_marital_layout);
        contentLayoutA = findViewById(R.id.resume_info_edit_content_a);
        contentLayoutB = findViewById(R.id.resume_info_edit_content_b);
        scrollView = findViewById(R.id.resume_info_edit_scrollView);
        provinceList = appData.getProvinceList();
        educationList = appData.getEducationList();
        genderList = appData.getGenderList();
        maritalList = appData.getMaritalList();
        // Stays null when the extra is absent, which is how initDataAndListeners picks create
        // mode.
        resumeData = (Listing) getIntent().getSerializableExtra("resume_data");
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initDataAndListeners() {
        // Create mode: starts from an empty Listing. The phone shown is taken from the
        // "userMobile" preference, defaulting to an empty string, and the right button reads "下一步"
        // (next).
        if (resumeData == null) {
            contentLayoutA.setVisibility(View.VISIBLE);
            contentLayoutB.setVisibility(View.VISIBLE);
            resumeData = new Listing();
            phoneText.setText(prefs.getString("userMobile", ""));
            titleBar.setTitle_right_text("下一步");
            apiUrl = AppConfig.userResumeAddUrl;
            isCreating = true;
        } else {
            // Edit mode: fills the views from the Listing and labels the right button "保存" (save).
            // Both branches make both content sections visible.
            contentLayoutA.setVisibility(View.VISIBLE);
            contentLayoutB.setVisibility(View.VISIBLE);
            titleBar.setTitle_right_text("保存");
            appConfig.loadImage(resumeData.getImage(), avatarImage);
            nameEdit.setText(resumeData.getTitle());
            phoneText.setText(resumeData.getQq());
            sexText.setText(resumeData.getIcon());
            // Birth year is parsed as an integer, so a stored value must be numeric. A parsed 0
            // leaves the field blank.
            if (resumeData.getBirthYear() != null && Integer.parseInt(
                    resumeData.getBirthYear()) != 0) {
                birthYearText.setText(resumeData.getBirthYear());
            }
            // A marital label of "0" counts as unset and leaves the field empty.
            if (resumeData.getContact() != null && !resumeData.getContact().equals("0")) {
                maritalText.setText(resumeData.getContact());
            }
            workYearText.setText(resumeData.getWorkYears());
            // An education name of "0" counts as unset. Any non-null name is compared, so
            // getEducationName must not return null here.
            if (!resumeData.getEducationName().equals("0")) {
                educationText.setText(resumeData.getEducationName());
            }
            locationText.setText(resumeData.getPhone());
            apiUrl = AppConfig.userResumeUpdateBasicUrl;
            isCreating = false;
        }
        titleBar.setOnTitleTvRightOnClickListener(this);
        titleBar.setOnTitleBackOnClickListener(this);
        // Each tappable row is wrapped in SafeClickListener around this activity, so every tap
        // ends up in onClick.
        avatarImage.setOnClickListener(new SafeClickListener(this));
        phoneLayoutText.setOnClickListener(new SafeClickListener(this));
        genderLayout.setOnClickListener(new SafeClickListener(this));
        birthYearLayout.setOnClickListener(new SafeClickListener(this));
        maritalLayout.setOnClickListener(new SafeClickListener(this));
        workYearLayout.setOnClickListener(new SafeClickListener(this));
        educationLayout.setOnClickListener(new SafeClickListener(this));
        locationLayout.setOnClickListener(new SafeClickListener(this));
        // Touches on the background and the scroll view only hide the keyboard; see onTouch.
        touchLayout.setOnTouchListener(this);
        scrollView.setOnTouchListener(this);
    }

    @Override
    public void onBack() {
        dialogBuilder.setPosition("main");
        dialogBuilder.setContentView(DialogUtils.createMessageView(this, "确定放弃编辑吗？", null,
                null, null));
        dialogBuilder.setDividerHidden(true);
        dialogBuilder.setConfirmListener((ConfirmListener) () -> finish());
        dialogBuilder.create().show();
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View v) {
        // Each picker row hides the keyboard first. It then opens DataDialog with a SearchFilter
        // holding the current id, a title and the option list. The request code passed must match
        // the case in onActivityResult.
        switch (v.getId()) {
            case R.id.resume_info_edit_avatar:
                onAddClick();
                break;
            case R.id.resume_info_edit_education_layout:
                ToastUtil.hideSoftInput(this);
                ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data",
                        new SearchFilter(resumeData.getEducationId(), "学历", educationList), 5);
                break;
            case R.id.resume_info_edit_work_year_layout:
                // The range passed to buildNumberRange runs from currentYear down to 1970.
                String workYear = resumeData.getWorkYears();
                ToastUtil.hideSoftInput(this);
                ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data",
                        new SearchFilter(workYear, "工作年份", SelectionHelper.buildNumberRange(currentYear,
                                1970)), 4);
                break;
            case R.id.resume_info_edit_gender_layout:
                ToastUtil.hideSoftInput(this);
                ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data",
                        new SearchFilter(String.valueOf(resumeData.getType()), "性别", genderList), 1);
                break;
            case R.id.resume_info_edit_birth_year_layout:
                ToastUtil.hideSoftInput(this);
                // The birth-year bounds are currentYear-16 and currentYear-65. For a current year
                // Y, the picker gets Y-16 and Y-65 as its ends.
                ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data",
                        new SearchFilter(resumeData.getBirthYear(), "出生年份", SelectionHelper.buildNumberRange(
                                currentYear - 16, currentYear - 65)), 2);
                break;
            case R.id.resume_info_edit_marital_layout:
                ToastUtil.hideSoftInput(this);
                // The preselected marital id comes from description, stored by result code 3.
                ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data",
                        new SearchFilter(String.valueOf(resumeData.getDescription()), "婚姻状况", maritalList), 3);
                break;
            case R.id.resume_info_edit_location_layout:
                ToastUtil.hideSoftInput(this);
                // The city picker gets no extra. Its result is handled under code 6.
                ActivityLauncher.startActivityForResult(this, CitySortActivity.class, 6);
                break;
            case R.id.resume_info_edit_phone_layout:
                ToastUtil.hideSoftInput(this);
                // The dialog starts from the phone currently shown. Its callback stores the first
                // value as phoneSign, which is sent as "phone_sign", and shows the second value,
                // which is later sent as "phone".
                PhoneVerifyDialog phoneDialog = new PhoneVerifyDialog(this);
                phoneDialog.setPhone(phoneText.getText().toString());
                phoneDialog.setListener((phone, text) -> {
                    resumeData.setPhoneSign(phone);
                    phoneText.setText(text);
                });
                phoneDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touch is not consumed and scrolling still works; the only side
        // effect is hiding the keyboard.
        ToastUtil.hideSoftInput(this);
        return false;
    }

    @Override
    public void addSelectedPhotos(List < String > photoList) {
        // Only the first selected path is uploaded, under the "avatar" type. The progress dialog
        // shown here is dismissed in both the OK and Error branches.
        super.addSelectedPhotos(photoList);
        progressDialog.show();
        uploadManager.uploadImage(new File(photoList.get(0)), "0", "avatar", new
                PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getStatus()) {
                            case OK:
                                progressDialog.dismiss();
                                // On success the message is an ImageBean. Its uploaded image value
                                // replaces the local path in resumeData and is what gets saved as
                                // "cover_image".
                                ImageBean imageBean = (ImageBean) result.getMessage();
                                resumeData.setImage(imageBean.getUploadImage());
                                appConfig.loadImage(imageBean.getUploadImage(),
                                        avatarImage);
                                break;
                            case Error:
                                progressDialog.dismiss();
                                ToastUtil.showToast(ResumePersonInfoEditActivity.this, "上传失败", 1500L);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    public void onRightTextClick() {
        if (nameEdit.getText().toString().trim().length() < 2) {
            ToastUtil.showToast(this, "姓名字数不得低于两个字", 1500L);
            return;
        }

        // Gender is checked without trim, unlike the other fields, so a label of only spaces
        // passes.
        if (sexText.getText().toString().length() == 0) {
            ToastUtil.showToast(this, "请选择性别", 1500L);
            return;
        }

        if (birthYearText.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(this, "请选择出生年份", 1500L);
            return;
        }

        if (workYearText.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(this, "请选择工作年份", 1500L);
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The id comes from the Listing, so a new resume sends whatever a fresh Listing holds.
            // Work year and birth year are sent as the strings the pickers returned.
            jsonObject.put("id", resumeData.getId());
            jsonObject.put("name", nameEdit.getText().toString().trim());
            jsonObject.put("cover_image", resumeData.getImage());
            jsonObject.put("sex", resumeData.getType());
            // Phone is read from the view rather than the Listing. It is either the value set at
            // setup or the text returned by the phone dialog.
            jsonObject.put("phone", phoneText.getText().toString());
            jsonObject.put("phone_sign", resumeData.getPhoneSign());
            jsonObject.put("xueli", resumeData.getEducationId());
            jsonObject.put("birth_year", resumeData.getBirthYear());
            jsonObject.put("work_year", resumeData.getWorkYears());
            jsonObject.put("marital", resumeData.getDescription());
            // "live_area" is included only when the location and both its province and city are
            // present. Otherwise the key is left out entirely.
            if (resumeData.getLocation() != null && resumeData.getLocation().getProvince() != null && resumeData.getLocation().getCity() !=
                    null) {
                JSONObject liveArea = new JSONObject();
                liveArea.put("province", resumeData.getLocation().getProvince().getProvinceId());
                liveArea.put("city", resumeData.getLocation().getCity().getCityId());
                jsonObject.put("live_area", liveArea);
            }

            RequestBuilder requestBuilder = httpClient.postJson();
            requestBuilder.url(apiUrl);
            // The builder returned by postJson is cast to JsonRequest so the body can be attached.
            // The request goes to the add or update URL chosen at setup.
            JsonRequest jsonRequest = (JsonRequest) requestBuilder;
            jsonRequest.setJson(jsonObject);
            jsonRequest.execute(new BaseResponseHandler(this) {
                @Override
                public void onData(JSONObject data) {
                    ToastUtil.showToast(ResumePersonInfoEditActivity.this, "保存成功", 1500L);
                    // After an add, the response's "Data" string is parsed as the new resume id
                    // and passed on as "resume_id". It must be numeric or parseInt throws.
                    if (isCreating) {
                        ActivityLauncher.startActivityWithExtra(ResumePersonInfoEditActivity.this,
                                ResumeWantJobEditActivity.class, "resume_id", Integer.parseInt(data.optString("Data")));
                    }
                    // Returns RESULT_OK with the starting Intent, so the caller only learns that a
                    // save happened, not the new values.
                    setResult(RESULT_OK, getIntent());
                    finish();
                }

                @Override
                public void onInvalidToken() {
                    ActivityLauncher.startActivity(ResumePersonInfoEditActivity.this, UserActivity.class);
                }
            });
        } catch (JSONException e) {
            // A JSON build failure only prints the trace, and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void addPhotoPath(String photoPath) {
        // Unlike the other photo paths, this keeps the local path as the image without uploading
        // it.
        super.addPhotoPath(photoPath);
        resumeData.setImage(photoPath);
        appConfig.loadImage(photoPath, avatarImage);
    }

    @Override
    public void addCapturedPhoto(String capturedPhoto) {
        // Same upload flow as addSelectedPhotos, for the single captured file. The failure toast
        // here reads "修改失败" (change failed) instead of "上传失败" (upload failed).
        super.addCapturedPhoto(capturedPhoto);
        progressDialog.show();
        uploadManager.uploadImage(new File(capturedPhoto), "0", "avatar", new
                PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        switch (result.getStatus()) {
                            case OK:
                                progressDialog.dismiss();
                                ImageBean imageBean = (ImageBean) result.getMessage();
                                resumeData.setImage(imageBean.getUploadImage());
                                appConfig.loadImage(imageBean.getUploadImage(),
                                        avatarImage);
                                break;
                            case Error:
                                progressDialog.dismiss();
                                ToastUtil.showToast(ResumePersonInfoEditActivity.this, "修改失败", 1500L);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }
}
