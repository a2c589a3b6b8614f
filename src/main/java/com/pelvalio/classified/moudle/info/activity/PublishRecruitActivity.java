/*
 * Runs the form screen for creating a new job post or editing an existing one, and submits it to a
 * recruit endpoint. initViews calls findViews, initBundles and setupForm in that order;
 * initBundles picks the mode, URL and model, and setupForm fills the form, possibly from a saved
 * draft. Each pick field opens a dialog activity under its own request code, and onActivityResult
 * writes the chosen id and title into publishData and the matching text view. onClick2 validates
 * the form, confirms, and posts the JSON from buildPublishJson to submitUrl. Leaving through
 * either back path offers to quit, saving a draft under "recruitpublish" first.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.bean.SearchFilter;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.info.dialog.DialogWithTwo;
import com.pelvalio.classified.moudle.info.dialog.MultipleDialog;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.recruit.activity.CompanyInfoEditActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitPositionManageActivity;
import com.pelvalio.classified.moudle.recruit.activity.RecruitVipActivity;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.baidumap.ui.BaiduMapLocationActivity;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.database.CategoryJsonDao;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.LocationHelper;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.BottomClickButton;
import com.pelvalio.classified.widget.common.CustomLayout;
import com.pelvalio.classified.widget.common.InputPanelController;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.GetRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as three listeners: onClick for the pick fields, onClick2 for the bottom submit button
 * and onBack for the title bar back arrow.
 */
@SuppressLint("Registered")
public class PublishRecruitActivity extends BaseActivity implements View.OnClickListener, BottomClickButton.OnButtonClickListener, MainTitleBar.OnTitleBackClickListener {
    /**
     * Unlike the other option lists, this one is not loaded in initBundles; showWorkYearsDialog
     * reloads it from appData each time it opens.
     */
    private List<CategoryData> workYearOptions;
    private List<CategoryData> educationOptions;
    private List<CategoryData> genderOptions;
    /**
     * Two-level list handed to DialogWithTwo, which returns a parent and a child choice under
     * request code 1.
     */
    private List<CategoryData> positionCategories;
    private List<CategoryData> salaryOptions;
    private List<Province> provinces;
    /**
     * Stores one JSON draft under the key "recruitpublish". saveDraftIfChanged writes it,
     * setupForm offers it back, and both declining that offer and finishAfterPublish remove it.
     */
    private KeyValueDao draftDao;
    /**
     * Shared model for the post. Pick fields are stored only here, with their text views as
     * display copies. Free-text fields are read directly from their EditTexts when the request
     * body is built.
     */
    private ItemDetail publishData;
    /**
     * Set in initBundles: recruitUpdateUrl when an existing post was passed in, recruitAddUrl
     * otherwise.
     */
    private String submitUrl;
    /**
     * 0 for a new post, 1 for an edit. It decides draft handling, the company reset in setupForm,
     * the location refresh and the publish-count check in onClick2.
     */
    private int publishMode;

    private ScrollView scrollView;
    private CustomLayout rootLayout;
    private MainTitleBar titleBar;
    private BottomClickButton submitButton;
    private InputPanelController inputPanelController;
    private EditText titleEdit;
    private TextView addressText;
    private TextView categoryText;
    private EditText descriptionEdit;
    private TextView salaryText;
    private TextView welfareText;
    private TextView workYearsText;
    private TextView educationText;
    private TextView genderText;
    private EditText companyNameEdit;
    private EditText contactEdit;
    private EditText phoneEdit;
    private EditText headcountEdit;

    /**
     * Passes both levels of the current choice back into the picker: category id as the filter id,
     * category title as code, subcategory id as type and subcategory title as value, so the dialog
     * can open on the current selection.
     */
    private void showPositionDialog() {
        SearchFilter searchFilter = new SearchFilter(this.publishData.getCategoryId(), "职位选择", this.positionCategories);
        searchFilter.setCode(this.publishData.getCategoryTitle());
        searchFilter.setType(this.publishData.getSubcategoryId());
        searchFilter.setValue(this.publishData.getSubcategoryTitle());
        searchFilter.setLabel("category");
        ActivityLauncher.startActivityForResultWithExtra(this, DialogWithTwo.class, "dialog_data", searchFilter, 1);
    }

    /**
     * Needs the views from findViews and the mode and publishData from initBundles. Steps run in
     * this order: location refresh, draft offer or fill from the passed post, company defaults,
     * contact fields, input bindings, click listeners, and finally the company name editability.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void setupForm() {
        this.titleBar.setOnTitleBackOnClickListener(this);
        locateAddressIfNeeded();
        // In new mode a stored draft is only offered. It is parsed into publishData and shown only
        // if the user confirms, and that happens after the rest of this method has run, so
        // non-empty draft values for company name, phone and contact replace the ones set below.
        if (this.publishMode == 0) {
            final String value = this.draftDao.getValue("recruitpublish");
            if (value != null) {
                ChoiceDialog.Builder builder = this.dialogBuilder;
                builder.setPosition("main");
                builder.setContentView(DialogUtils.createMessageView(this, "需要继续上次的发布吗？", null, null, null));
                builder.setDividerHidden(false);
                builder.setConfirmListener(() -> {
                    ResponseParser.parsePublishDraft(value, this.publishData);
                    fillFormFromData();
                });
                // Declining removes the draft, so it is not offered again the next time the screen
                // opens.
                builder.setCancelListener(() -> this.draftDao.removeValue("recruitpublish"));
                builder.create().show();
            }
        } else {
            fillFormFromData();
        }
        // Company is still null in new mode when no valid company extra came in and the company
        // edit screen was launched. An empty ClassifiedDetail keeps the getCompany() calls below,
        // in buildPublishJson and in saveDraftIfChanged from hitting null.
        if (this.publishData.getCompany() == null) {
            this.publishData.setCompany(new ClassifiedDetail());
        }
        // In new mode, a user not flagged with "isCompanyemployee" starts with company id, name,
        // extra and recruit name blanked. The id then stays 0, so the prefill in the next block is
        // skipped.
        if (!this.prefs.getBoolean("isCompanyemployee", false) && this.publishMode == 0) {
            this.publishData.getCompany().setId(0);
            this.publishData.getCompany().setName("");
            this.publishData.getCompany().setExtra("");
            this.publishData.getCompany().setRecruitName("");
        }
        // For a new post under a known company (id > 0), contact and phone default to the
        // company's contact name and extra field. Extra is treated as the phone number here and
        // again when the phone field is filled.
        if (this.publishMode == 0 && this.publishData.getCompany().getId() > 0) {
            this.publishData.setContact(this.publishData.getCompany().getContactName());
            this.publishData.setPhone(this.publishData.getCompany().getExtra());
        }
        this.companyNameEdit.setText(this.publishData.getCompany().getName());
        this.phoneEdit.setText(this.publishData.getCompany().getExtra());
        this.contactEdit.setText(this.publishData.getCompany().getContactName());
        // Post-level company name, phone and contact override the company values just written, but
        // only when they are non-empty. An edited post therefore shows its own saved values.
        if (this.publishData.getCompanyName() != null && !"".equals(this.publishData.getCompanyName())) {
            this.companyNameEdit.setText(this.publishData.getCompanyName());
        }
        if (this.publishData.getPhone() != null && !"".equals(this.publishData.getPhone())) {
            this.phoneEdit.setText(this.publishData.getPhone());
        }
        if (this.publishData.getContact() != null && !"".equals(this.publishData.getContact())) {
            this.contactEdit.setText(this.publishData.getContact());
        }
        if (this.publishData.getLocation() != null && this.publishData.getLocation().getAddress() != null) {
            this.addressText.setText(this.publishData.getLocation().getAddress());
        }
        ToastUtil.setupInput(this.descriptionEdit, R.id.edit_description);
        // Touching the scroll area hides the keyboard. Returning false leaves the touch
        // unconsumed, so scrolling still works.
        this.scrollView.setOnTouchListener((view, motionEvent) -> {
            ToastUtil.hideKeyboard(this);
            return false;
        });
        this.inputPanelController.bindInput(this.rootLayout, this.titleEdit, true, 0);
        this.inputPanelController.bindInput(this.rootLayout, this.descriptionEdit, true, 1);
        this.inputPanelController.bindInput(this.rootLayout, this.companyNameEdit, true, 0);
        this.inputPanelController.bindInput(this.rootLayout, this.headcountEdit, false, 0);
        this.inputPanelController.bindInput(this.rootLayout, this.contactEdit, true, 0);
        this.inputPanelController.bindInput(this.rootLayout, this.phoneEdit, false, 0);
        this.addressText.setOnClickListener(new SafeClickListener(this));
        this.categoryText.setOnClickListener(new SafeClickListener(this));
        this.salaryText.setOnClickListener(new SafeClickListener(this));
        this.welfareText.setOnClickListener(new SafeClickListener(this));
        this.workYearsText.setOnClickListener(new SafeClickListener(this));
        this.educationText.setOnClickListener(new SafeClickListener(this));
        this.genderText.setOnClickListener(new SafeClickListener(this));
        this.submitButton.setOnButtonOnClickListener(this);
        // Non-employees may type a company name. For employees the field is made non-focusable, so
        // it keeps the company's name. onActivityResult repeats this rule after company info is
        // reloaded.
        if (!this.prefs.getBoolean("isCompanyemployee", false)) {
            this.companyNameEdit.setFocusableInTouchMode(true);
            this.companyNameEdit.setFocusable(true);
            return;
        }
        this.companyNameEdit.setFocusableInTouchMode(false);
        this.companyNameEdit.setFocusable(false);
    }

    /**
     * Runs at the start of onClick so a picker does not open while a text field still has focus.
     * Company name and headcount are not in this list.
     */
    private void clearInputFocus() {
        this.descriptionEdit.clearFocus();
        this.contactEdit.clearFocus();
        this.phoneEdit.clearFocus();
        this.titleEdit.clearFocus();
    }

    /**
     * The chosen salary comes back under request code 3, with its id and title.
     */
    private void showSalaryDialog() {
        ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data",
                new SearchFilter(this.publishData.getSalaryId(), "薪资", this.salaryOptions), 3);
    }

    /**
     * Builds the JSON used both as the submit body and as the saved draft. If a put throws
     * JSONException, the rest is skipped and the partly filled object is still returned. "id" is
     * added only when publishData carries one, as in edit mode or a restored draft that had it.
     */
    private JSONObject buildPublishJson() {
        JSONObject body = new JSONObject();
        try {
            if (this.publishData.getId() != null) {
                body.put("id", this.publishData.getId());
            }
            body.put("title", this.titleEdit.getText().toString().trim());
            body.put("content", StringUtils.encodeContent(this.descriptionEdit.getText().toString()));
            JSONObject categories = new JSONObject();
            categories.put("category", this.publishData.getCategoryId());
            categories.put("subcate", this.publishData.getSubcategoryId());
            categories.put("category_title", this.publishData.getCategoryTitle());
            categories.put("subcate_title", this.publishData.getSubcategoryTitle());
            body.put("categories", categories);
            JSONObject areas = new JSONObject();
            // Location, province and city may be null, e.g. for a new post with no stored
            // location. Missing values are left out of "areas".
            Location location = this.publishData.getLocation();
            if (location != null) {
                areas.put("province", location.getProvince() != null ? location.getProvince().getProvinceId() : null);
                areas.put("city", location.getCity() != null ? location.getCity().getCityId() : null);
                areas.put("addr", location.getAddress());
                JSONObject coordinates = new JSONObject();
                coordinates.put("lat", location.getLat());
                coordinates.put("lng", location.getLng());
                areas.put("location", coordinates);
            }
            body.put("areas", areas);
            body.put("contact", this.contactEdit.getText().toString().trim());
            body.put("phone", this.phoneEdit.getText().toString().trim());
            // Relies on setupForm having made sure a company object exists. The id is 0 for a new
            // post by a non-employee.
            body.put("comp_id", this.publishData.getCompany().getId());
            body.put("comp_name", this.companyNameEdit.getText().toString().trim());
            body.put("salary", this.publishData.getSalaryId());
            body.put("salaryValue", this.publishData.getSalaryTitle());
            // An empty headcount is sent as the number 0; otherwise the trimmed text itself is
            // sent. For example "5" goes out as the string "5", not as an int.
            if (this.headcountEdit.getText().toString().trim().equals("")) {
                body.put("num", 0);
            } else {
                body.put("num", this.headcountEdit.getText().toString().trim());
            }
            // Welfare labels are joined with commas, e.g. ["a","b"] becomes "a,b".
            body.put("fuli", StringUtils.join(this.publishData.getWelfare(), ","));
            body.put("workyears", this.publishData.getWorkYearsId());
            body.put("work_Years", this.publishData.getWorkYearsTitle());
            body.put("xueli", this.publishData.getEducationId());
            body.put("edu", this.publishData.getEducationTitle());
            body.put("sex", this.publishData.getGenderId());
            body.put("sexValue", this.publishData.getGenderTitle());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    /**
     * Four cases: no cached "locationAddress" means always locate; a cache in edit mode means
     * skip; a cache in new mode that TimeUtils does not report as expired means skip; an expired
     * cache in new mode means locate. When locating, the permission request runs first and the
     * location request is made from its callback.
     */
    private void locateAddressIfNeeded() {
        if (!this.prefs.getString("locationAddress", "").equals("")) {
            if (this.publishMode != 0 || !TimeUtils.isLocationExpired(this.prefs)) {
                return;
            }
        }
        requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PluginResultCallback() {
            @Override
            public void onResult(PluginResult pluginResult) {
                LocationHelper.requestLocation(PublishRecruitActivity.this, PublishRecruitActivity.this.dialogBuilder, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult locationResult) {
                        // Rebuilds the location from what restoreSavedLocation reads back, matched
                        // against the loaded provinces, and shows its address.
                        PublishRecruitActivity.this.publishData.setLocation(PublishRecruitActivity.this.locationHelper.restoreSavedLocation(PublishRecruitActivity.this.provinces));
                        PublishRecruitActivity.this.addressText.setText(PublishRecruitActivity.this.publishData.getLocation().getAddress());
                    }
                });
            }
        });
    }

    private void showGenderDialog() {
        ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data",
                new SearchFilter(this.publishData.getGenderId(), "性别", this.genderOptions), 7);
    }

    /**
     * With a non-empty address already present, the map picker opens at that location under
     * request code 4, and the progress dialog stays up until onPause cancels it. Without one, the
     * dialog is dismissed and permission and location are obtained before the map picker opens on
     * the restored location.
     */
    private void openMapLocation() {
        this.progressDialog.show();
        if (this.publishData.getLocation() != null && this.publishData.getLocation().getAddress() != null && !this.publishData.getLocation().getAddress().equals("")) {
            ActivityLauncher.startActivityForResultWithExtra(this, BaiduMapLocationActivity.class, "map_data", this.publishData.getLocation(), 4);
            return;
        }
        this.progressDialog.dismiss();
        requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PluginResultCallback() {
            @Override
            public void onResult(PluginResult pluginResult) {
                LocationHelper.requestLocation(PublishRecruitActivity.this, PublishRecruitActivity.this.dialogBuilder, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult locationResult) {
                        PublishRecruitActivity.this.publishData.setLocation(PublishRecruitActivity.this.locationHelper.restoreSavedLocation(PublishRecruitActivity.this.provinces));
                        ActivityLauncher.startActivityForResultWithExtra(PublishRecruitActivity.this, BaiduMapLocationActivity.class, "map_data", PublishRecruitActivity.this.publishData.getLocation(), 4);
                    }
                });
            }
        });
    }

    /**
     * Reloaded from appData on every open, so the picker always gets the current list. The result
     * comes back under code 5.
     */
    private void showWorkYearsDialog() {
        this.workYearOptions = this.appData.getWorkYearCategories();
        ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data",
                new SearchFilter(this.publishData.getWorkYearsId(), "工作年限", this.workYearOptions), 5);
    }

    /**
     * The chosen education level comes back under request code 6.
     */
    private void showEducationDialog() {
        ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data",
                new SearchFilter(this.publishData.getEducationId(), "学历要求", this.educationOptions), 6);
    }

    /**
     * An incoming "pub_data" means edit mode. Otherwise a new ItemDetail starts with the saved
     * location and takes "company_data" only if its id is positive. With no such company,
     * CompanyInfoEditActivity is launched for result 2 while setup continues.
     */
    private void initBundles() {
        this.provinces = this.appData.getProvinces();
        this.publishData = (ItemDetail) getIntent().getSerializableExtra("pub_data");
        ClassifiedDetail classifiedDetail = (ClassifiedDetail) getIntent().getSerializableExtra("company_data");
        if (this.publishData != null) {
            this.publishMode = 1;
            this.submitUrl = AppConfig.recruitUpdateUrl;
        } else {
            this.publishData = new ItemDetail();
            this.publishData.setLocation(this.locationHelper.restoreSavedLocation(this.provinces));
            if (classifiedDetail != null && classifiedDetail.getId() > 0) {
                this.publishData.setCompany(classifiedDetail);
            } else {
                ActivityLauncher.startActivityForResult(this, CompanyInfoEditActivity.class, 2);
            }
            this.publishMode = 0;
            this.submitUrl = AppConfig.recruitAddUrl;
        }
        this.positionCategories = this.appData.getJobCategories();
        this.salaryOptions = this.appData.getSalaryCategories();
        this.educationOptions = this.appData.getEducationCategories();
        this.genderOptions = this.appData.getSexCategories();
        // Puts an "unlimited" entry first in the list returned by appData, changing that list in
        // place, so the gender picker offers it as its first option.
        this.genderOptions.add(0, this.appData.createUnlimitedCategory());
    }

    /**
     * Sets a view only when its value is present, so a missing value never clears text already
     * shown. Location is not handled here; setupForm and result code 4 display the address.
     */
    @SuppressLint({"SetTextI18n"})
    private void fillFormFromData() {
        if (this.publishData.getTitle() != null) {
            this.titleEdit.setText(this.publishData.getTitle());
        }
        if (this.publishData.getContent() != null) {
            this.descriptionEdit.setText(StringUtils.decodeContent(this.publishData.getContent()));
        }
        // The category shows as "parent-child" only when both titles are non-empty. One missing
        // title leaves the field blank, and onClick2 then rejects the form.
        if (this.publishData.getCategoryTitle() != null && this.publishData.getSubcategoryTitle() != null && !"".equals(this.publishData.getCategoryTitle()) && !"".equals(this.publishData.getSubcategoryTitle())) {
            this.categoryText.setText(this.publishData.getCategoryTitle() + "-" + this.publishData.getSubcategoryTitle());
        }
        if (this.publishData.getSalaryTitle() != null) {
            this.salaryText.setText(this.publishData.getSalaryTitle());
            // A salary title of "0" is shown as the fixed label "面议" instead of the digit.
            // publishData still keeps "0".
            if (this.publishData.getSalaryTitle().equals("0")) {
                this.salaryText.setText("面议");
            }
        }
        // A headcount of 0 is treated as unset, matching buildPublishJson, which sends 0 for an
        // empty field.
        if (this.publishData.getHeadcount() != 0) {
            this.headcountEdit.setText(this.publishData.getHeadcount() + "");
        }
        if (this.publishData.getWelfare() != null && this.publishData.getWelfare().size() != 0) {
            this.welfareText.setText(StringUtils.join(this.publishData.getWelfare(), ","));
        }
        if (this.publishData.getWorkYearsTitle() != null) {
            this.workYearsText.setText(this.publishData.getWorkYearsTitle());
        }
        if (this.publishData.getEducationTitle() != null) {
            this.educationText.setText(this.publishData.getEducationTitle());
        }
        if (this.publishData.getGenderTitle() != null) {
            this.genderText.setText(this.publishData.getGenderTitle());
        }
        if (this.publishData.getCompanyName() != null && !"".equals(this.publishData.getCompanyName())) {
            this.companyNameEdit.setText(this.publishData.getCompanyName());
        }
        if (this.publishData.getPhone() != null && !"".equals(this.publishData.getPhone())) {
            this.phoneEdit.setText(this.publishData.getPhone());
        }
        if (this.publishData.getContact() == null || "".equals(this.publishData.getContact())) {
            return;
        }
        this.contactEdit.setText(this.publishData.getContact());
    }

    /**
     * Must run first, because every later step reads these fields. It also creates the input
     * controller and the draft store used by setupForm.
     */
    public void findViews() {
        this.scrollView = (ScrollView) findViewById(R.id.scrollView);
        this.rootLayout = (CustomLayout) findViewById(R.id.main_layout);
        this.titleBar = (MainTitleBar) findViewById(R.id.title_bar);
        this.submitButton = (BottomClickButton) findViewById(R.id.btn_submit);
        this.titleEdit = (EditText) findViewById(R.id.edit_title);
        this.categoryText = (TextView) findViewById(R.id.text_category);
        this.descriptionEdit = (EditText) findViewById(R.id.edit_description);
        this.addressText = (TextView) findViewById(R.id.text_address);
        this.salaryText = (TextView) findViewById(R.id.text_salary);
        this.welfareText = (TextView) findViewById(R.id.text_welfare);
        this.workYearsText = (TextView) findViewById(R.id.text_work_years);
        this.educationText = (TextView) findViewById(R.id.text_education);
        this.genderText = (TextView) findViewById(R.id.text_gender);
        this.headcountEdit = (EditText) findViewById(R.id.edit_headcount);
        this.companyNameEdit = (EditText) findViewById(R.id.edit_company_name);
        this.contactEdit = (EditText) findViewById(R.id.edit_contact);
        this.phoneEdit = (EditText) findViewById(R.id.edit_phone);
        this.inputPanelController = new InputPanelController(this);
        this.draftDao = new KeyValueDao(this);
        new CategoryJsonDao(this);
    }

    /**
     * A result counts as picked whenever data is non-null; resultCode is not checked. Null data
     * leaves everything unchanged, except for code 2, where it closes this screen.
     */
    @Override
    @SuppressLint("SetTextI18n")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data == null) {
                    return;
                }
                // Parent and child from the two-level picker map to category and subcategory. The
                // display text is "parent-child", the same form fillFormFromData uses.
                String categoryParentId = data.getStringExtra("parent_id");
                String categoryParentTitle = data.getStringExtra("parent_title");
                String categoryChildId = data.getStringExtra("child_id");
                String categoryChildTitle = data.getStringExtra("child_title");
                this.categoryText.setText(categoryParentTitle + "-" + categoryChildTitle);
                this.publishData.setCategoryId(categoryParentId);
                this.publishData.setCategoryTitle(categoryParentTitle);
                this.publishData.setSubcategoryId(categoryChildId);
                this.publishData.setSubcategoryTitle(categoryChildTitle);
                return;
            case 2:
                if (data == null) {
                    finish();
                    return;
                } else {
                    // After the company edit screen returns data, company info is fetched again.
                    // Only the company name field is refreshed; phone and contact keep their
                    // current text. An invalid token opens UserActivity.
                    RequestBuilder requestBuilder = this.httpClient.get();
                    requestBuilder.url(AppConfig.companyRecruitInfoUrl);
                    ((GetRequest) requestBuilder).execute(new BaseResponseHandler(this) {
                        @Override
                        public void onData(JSONObject response) {
                            PublishRecruitActivity.this.publishData.setCompany(ResponseParser.parseCompanyInfo(response));
                            PublishRecruitActivity.this.companyNameEdit.setText(PublishRecruitActivity.this.publishData.getCompany().getName());
                            if (!PublishRecruitActivity.this.prefs.getBoolean("isCompanyemployee", false)) {
                                PublishRecruitActivity.this.companyNameEdit.setFocusableInTouchMode(true);
                                PublishRecruitActivity.this.companyNameEdit.setFocusable(true);
                                return;
                            }
                            PublishRecruitActivity.this.companyNameEdit.setFocusableInTouchMode(false);
                            PublishRecruitActivity.this.companyNameEdit.setFocusable(false);
                        }

                        @Override
                        public void onInvalidToken() {
                            ActivityLauncher.startActivity(PublishRecruitActivity.this, UserActivity.class);
                        }
                    });
                    return;
                }
            case 3:
                if (data == null) {
                    return;
                }
                String salaryId = data.getStringExtra("id");
                String salaryTitle = data.getStringExtra("title");
                this.publishData.setSalaryId(salaryId);
                this.publishData.setSalaryTitle(salaryTitle);
                this.salaryText.setText(salaryTitle);
                return;
            case 4:
                if (data == null) {
                    return;
                }
                this.publishData.setLocation((Location) data.getSerializableExtra("location_data"));
                // The display address prefers the place name when it is non-empty and otherwise
                // falls back to the street address. The choice is written back into the location,
                // so buildPublishJson sends the same text as "addr". For example, name "Plaza"
                // with address "Road 1" gives "Plaza".
                String address = (this.publishData.getLocation().getName() == null || this.publishData.getLocation().getName().equals("")) ? this.publishData.getLocation().getAddress() : this.publishData.getLocation().getName();
                this.publishData.getLocation().setAddress(address);
                this.addressText.setText(address);
                return;
            case 5:
                if (data == null) {
                    return;
                }
                String workYearsId = data.getStringExtra("id");
                String workYearsTitle = data.getStringExtra("title");
                this.publishData.setWorkYearsId(workYearsId);
                this.publishData.setWorkYearsTitle(workYearsTitle);
                this.workYearsText.setText(workYearsTitle);
                return;
            case 6:
                if (data == null) {
                    return;
                }
                String educationId = data.getStringExtra("id");
                String educationTitle = data.getStringExtra("title");
                this.publishData.setEducationTitle(educationTitle);
                this.publishData.setEducationId(educationId);
                this.educationText.setText(educationTitle);
                return;
            case 7:
                if (data == null) {
                    return;
                }
                String genderId = data.getStringExtra("id");
                String genderTitle = data.getStringExtra("title");
                this.publishData.setGenderTitle(genderTitle);
                this.publishData.setGenderId(genderId);
                this.genderText.setText(genderTitle);
                return;
            case 8:
                if (data == null) {
                    return;
                }
                // MultipleDialog returns the chosen labels under "value" as a raw List, cast here
                // without a check. The list replaces the previous welfare choice entirely.
                List<String> list = (List) data.getSerializableExtra("value");
                this.publishData.setWelfare(list);
                this.welfareText.setText(StringUtils.join(list, ","));
                return;
            default:
                // Request 1800 is the purchase screen opened from onClick2. Reloading company info
                // replaces the company object, which is where onClick2 reads the publish count
                // from.
                if (requestCode == 1800) {
                    if (data == null) {
                        return;
                    }
                    RequestBuilder requestBuilder = this.httpClient.get();
                    requestBuilder.url(AppConfig.companyRecruitInfoUrl);
                    ((GetRequest) requestBuilder).execute(new BaseResponseHandler(this) {
                        @Override
                        public void onData(JSONObject response) {
                            PublishRecruitActivity.this.publishData.setCompany(ResponseParser.parseCompanyInfo(response));
                        }

                        @Override
                        public void onInvalidToken() {
                            ActivityLauncher.startActivity(PublishRecruitActivity.this, UserActivity.class);
                        }
                    });
                    return;
                }
                return;
        }
    }

    /**
     * Asks before leaving the form. Only the cancel button ("残忍离开") has a listener: it saves a
     * draft if needed and finishes the screen.
     */
    @Override
    public void onBack() {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(this, "主公请留步，发布职位，电话响不停", null, "继续发布", "残忍离开"));
        builder.setConfirmTextColor(ContextCompat.getColor(this, R.color.text_green));
        builder.setCancelTextColor(ContextCompat.getColor(this, R.color.text_gray));
        builder.setDividerHidden(true);
        builder.setCancelListener(() -> {
            saveDraftIfChanged();
            finish();
        });
        builder.create().show();
    }

    @Override
    public void onBackPressed() {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
        builder.setPosition("main");
        builder.setContentView(DialogUtils.createMessageView(this, "主公请留步，发布职位，电话响不停", null, "继续发布", "残忍离开"));
        builder.setConfirmTextColor(ContextCompat.getColor(this, R.color.text_green));
        builder.setCancelTextColor(ContextCompat.getColor(this, R.color.text_gray));
        builder.setDividerHidden(true);
        builder.setCancelListener(() -> {
            saveDraftIfChanged();
            finish();
        });
        builder.create().show();
    }

    @Override
    @SuppressLint({"NonConstantResourceId"})
    public void onClick(View v) {
        clearInputFocus();
        switch (v.getId()) {
            case R.id.text_address:
                if (NetworkUtils.isConnected(this)) {
                    openMapLocation();
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("请检查您的网络");
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.create().show();
                return;
            case R.id.text_category:
                ToastUtil.hideKeyboard(this);
                showPositionDialog();
                return;
            case R.id.text_education:
                ToastUtil.hideKeyboard(this);
                showEducationDialog();
                return;
            case R.id.text_gender:
                ToastUtil.hideKeyboard(this);
                showGenderDialog();
                return;
            case R.id.text_salary:
                ToastUtil.hideKeyboard(this);
                showSalaryDialog();
                return;
            case R.id.text_welfare:
                ToastUtil.hideKeyboard(this);
                ActivityLauncher.startActivityForResultWithExtras(this, MultipleDialog.class, "type", "welfare", "data", this.publishData.getWelfare(), 8);
                return;
            case R.id.text_work_years:
                ToastUtil.hideKeyboard(this);
                showWorkYearsDialog();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
        }
    }

    /**
     * Checks run in this order, and the first failure shows its toast and stops: title and
     * description need at least 2 trimmed characters, then category, address and company name must
     * be non-empty. Category and address are checked through their displayed text, not through
     * publishData.
     */
    @Override
    public void onClick2() {
        int titleLength = this.titleEdit.getText().toString().trim().length();
        int descriptionLength = this.descriptionEdit.getText().toString().trim().length();
        if (titleLength < 2) {
            ToastUtil.show(this, "标题字数不得低于两个字", 1500L);
        } else if (descriptionLength < 2) {
            ToastUtil.show(this, "描述字数不得低于两个字", 1500L);
        } else if (this.categoryText.getText().toString().trim().length() == 0) {
            ToastUtil.show(this, "请选择职位", 1500L);
        } else if (this.addressText.getText().toString().trim().length() == 0) {
            ToastUtil.show(this, "发布地区不能为空", 1500L);
        } else if (this.companyNameEdit.getText().toString().trim().length() == 0) {
            ToastUtil.show(this, "请填写公司名称", 1500L);
        } else if (this.phoneEdit.getText().toString().trim().length() == 11 && this.phoneEdit.getText().toString().trim().startsWith("1")) {
            // A new post is blocked when the company's publish count is 0, and a purchase screen
            // is offered under code 1800. Edit mode skips this check.
            if (this.publishMode == 0 && this.publishData.getCompany().getPublishCount() == 0) {
                ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
                builder.setPosition("main");
                builder.setContentView(DialogUtils.createMessageView(this, "您的岗位发布点数不足\n请先购买", null, "去购买", "知道了"));
                builder.setConfirmTextColor(ContextCompat.getColor(this, R.color.text_green));
                builder.setCancelTextColor(ContextCompat.getColor(this, R.color.text_gray));
                builder.setDividerHidden(true);
                builder.setConfirmListener((ConfirmListener) () -> ActivityLauncher.startActivityForResult(this, RecruitVipActivity.class, 1800));
                builder.create().show();
                return;
            }
            ChoiceDialog.Builder builder2 = new ChoiceDialog.Builder(this);
            builder2.setPosition("main");
            builder2.setContentView(DialogUtils.createMessageView(this, "确定提交信息？", null, null, null));
            builder2.setDividerHidden(true);
            // On confirm, posts the JSON body to the URL chosen in initBundles;
            // PublishRecruitCallback handles the response.
            builder2.setConfirmListener(() -> {
                RequestBuilder requestBuilder = this.httpClient.post();
                requestBuilder.url(this.submitUrl);
                JsonRequest jsonRequest = (JsonRequest) requestBuilder;
                jsonRequest.jsonBody(buildPublishJson());
                jsonRequest.execute(new PublishRecruitCallback(this, this));
            });
            builder2.create().show();
        } else {
            ToastUtil.show(this, "请输入正确的手机号码", 1500L);
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_publish_recruit);
        findViews();
        initBundles();
        setupForm();
    }

    /**
     * A draft is written if any pick or free-text field is non-empty. Company name, phone and
     * contact only count when they are non-empty and differ from the company's own values, so
     * values prefilled from the company alone do not create a draft. Only new mode saves, so
     * leaving an edit keeps the draft of a new post.
     */
    private void saveDraftIfChanged() {
        // Location is not among the checked fields, so changing only the address never creates a
        // draft. The draft is the same JSON sent on submit, and a new draft replaces any earlier
        // one under the key.
        if (this.publishMode == 0 && (this.educationText.getText().toString().trim().length() != 0 || this.headcountEdit.getText().toString().trim().length() != 0 || this.welfareText.getText().toString().trim().length() != 0 || this.workYearsText.getText().toString().trim().length() != 0 || this.genderText.getText().toString().trim().length() != 0 || this.salaryText.getText().toString().trim().length() != 0 || this.titleEdit.getText().toString().trim().length() != 0 || this.descriptionEdit.getText().toString().trim().length() != 0 || this.categoryText.getText().toString().trim().length() != 0 || (this.companyNameEdit.getText().toString().trim().length() != 0 && !this.companyNameEdit.getText().toString().trim().equals(this.publishData.getCompany().getName())) || ((this.phoneEdit.getText().toString().trim().length() != 0 && !this.phoneEdit.getText().toString().trim().equals(this.publishData.getCompany().getExtra())) || (this.contactEdit.getText().toString().trim().length() != 0 && !this.contactEdit.getText().toString().trim().equals(this.publishData.getCompany().getContactName()))))) {
            this.draftDao.putValue("recruitpublish", buildPublishJson().toString());
        }
    }

    /**
     * Package-private. It clears the draft, returns RESULT_OK with the original intent, opens the
     * position management screen and closes this one.
     */
    final void finishAfterPublish() {
        this.draftDao.removeValue("recruitpublish");
        setResult(RESULT_OK, getIntent());
        ActivityLauncher.startActivity(this, RecruitPositionManageActivity.class);
        finish();
    }
}
