/*
 * Screen for adding a company listing or, when an existing draft arrives in the "yellow_page"
 * extra, reporting an error on that listing. initViews binds views and picks the submit URL, sets
 * up the image list, then fillForm either refreshes the location or copies the existing draft into
 * the fields. Taps on the category, size, position and address fields open picker screens. Their
 * results come back through onActivityResult under request codes 1 to 4 and are written into the
 * shared PublishDraft. submitForm validates, asks for confirmation, posts buildRequestJson to the
 * chosen URL and finishes with RESULT_OK on success.
 */
package com.pelvalio.classified.moudle.yellowpage.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvalio.classified.R;
import com.pelvalio.classified.bean.SearchFilter;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.database.CategoryJsonDao;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.ConfirmListener;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.LocationHelper;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.baidumap.ui.BaiduMapLocationActivity;
import com.pelvalio.classified.publish.PublishDraft;
import com.pelvalio.classified.widget.common.JustifyTextView;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps one PublishDraft as the form state. The draft's address and area fields hold the category
 * and sub-category ids, subArea holds the size id and phone holds the position id.
 * buildRequestJson reads them back through those same getters.
 */
@SuppressLint("Registered")
public class YellowPageAddActivity extends BaseActivity implements View.OnClickListener {

    /**
     * editLayout is shown only when correcting an existing listing; modifyLayout is shown only
     * when that listing's status is 3.
     */
    private LinearLayout editLayout, modifyLayout;
    private MainTitleBar titleBar;
    private JustifyTextView formTitleView;
    private TextView titleLabel;
    private TextView statusText;
    private EditText remarkEdit, companyNameEdit, mobileEdit, contactNameEdit;
    /**
     * Read-only picker fields: submitForm checks their text for emptiness, while the selected ids
     * live in the draft.
     */
    private TextView addressText, categoryText, sizeText, positionText;
    private Button submitButton;
    private Toast toast;
    /**
     * sizeList is the part of allSizeList under sizeCategory and is rebuilt whenever the category
     * changes.
     */
    private List<CategoryData> categoryList, allSizeList, sizeList, positionList;
    /**
     * sizeCategory is the parent id of the size options for the current category; submitUrl is
     * fixed in findViews by whether a draft was passed in.
     */
    private String sizeCategory, submitUrl;
    /**
     * Not null once findViews has run, because it creates an empty draft when none is passed in.
     */
    private PublishDraft yellowPage;

    // 显示类别选择对话框
    private void showCategoryDialog() {
        ToastUtil.hideKeyboard(this);
        // Request code 2 sends the chosen id and title back to the category case of
        // onActivityResult; the current category id goes along with the option list.
        ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data", new SearchFilter(yellowPage.getAddress(), "企业类型", categoryList), 2);
    }

    // 显示规模选择对话框
    private void showSizeDialog() {
        ToastUtil.hideKeyboard(this);
        // Offers only sizeList, the sizes under the current category, and returns through request
        // code 4.
        ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data", new SearchFilter(yellowPage.getSubArea(), "企业规模", sizeList), 4);
    }




    /**
     * Fills the form from the draft and attaches the click listeners. It must run after findViews
     * and reloadData, because it reads the draft, the size lists and the image list they set up.
     */
    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    private void fillForm() {
        // 调整标题宽度
        formTitleView.setTitleWidth(titleLabel);

        if (yellowPage == null || yellowPage.getId() == null) {

            // 判断是否需要重新获取当前位置
            boolean needUpdateLocation = Objects.equals(prefs.getString("locationAddress", ""), "") || TimeUtils.isLocationExpired(prefs);
            if (needUpdateLocation) {
                String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};

                // Nested callbacks: the runtime permission comes first, then the helper's own
                // location check. Only after both is the saved location restored into the draft
                // and shown.
                requestPermissionsThen(permissions, new PluginResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        LocationHelper.checkLocationPermission(YellowPageAddActivity.this, dialogBuilder, new PluginResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                yellowPage.setStartLocation(locationHelper.restoreSavedLocation(provinces));
                                addressText.setText(yellowPage.getStartLocation().getAddress());
                            }
                        });
                    }
                });
            }

        } else {
            // 状态设置
            if (yellowPage.getStatus() == 3) {
                statusText.setText("信息修改");
                modifyLayout.setVisibility(View.VISIBLE);
            } else {
                statusText.setText("企业不存在");
                modifyLayout.setVisibility(View.GONE);
            }

            // 图片列表
            if (yellowPage.getImages() != null) {
                imageList = yellowPage.getImages();
                // refreshImages is skipped when the draft carries an empty list.
                if (imageList.size() != 0) {
                    refreshImages();
                }
            }

            companyNameEdit.setText(yellowPage.getName());
            categoryText.setText(yellowPage.getCategory());
            // Size options depend on the category, so they are recomputed from the category id
            // held in the draft's address field.
            sizeCategory = locationHelper.findCategoryIdByTitle(yellowPage.getAddress(), "OrgCompany", "CompSize");
            sizeList = locationHelper.getChildCategories(allSizeList, sizeCategory);
            addressText.setText(yellowPage.getStartLocation().getAddress());
            // The position id, mobile number and size title are kept in the draft's phone, email
            // and price fields respectively.
            positionText.setText(yellowPage.getPhone());
            contactNameEdit.setText(yellowPage.getContactName());
            mobileEdit.setText(yellowPage.getEmail());
            sizeText.setText(yellowPage.getPrice());
        }

        // Listeners are attached in both branches, after the fields are filled.
        categoryText.setOnClickListener(new SafeClickListener(this));
        addressText.setOnClickListener(new SafeClickListener(this));
        positionText.setOnClickListener(new SafeClickListener(this));
        sizeText.setOnClickListener(new SafeClickListener(this));
        submitButton.setOnClickListener(new SafeClickListener(this));
    }

    // 初始化图片列表
    private void reloadData() {
        // initViews calls this after findViews has bound recyclerView and created imageList.
        initRecyclerView();
    }

    // 显示职位选择对话框
    private void showPositionDialog() {
        ToastUtil.hideKeyboard(this);
        // Request code 3; the current position id comes from the draft's phone field.
        ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data", new SearchFilter(yellowPage.getPhone(), "职位", positionList), 3);
    }

    /**
     * Builds the company object from the form and the draft. For a new listing the company object
     * itself is returned. For a correction (draft id set) it is wrapped with comp_id, report_type
     * and report_remark, and the company is included only when status is 3. Example: id set and
     * status 1 gives {comp_id, report_type:1, report_remark} with no company.
     */
    private JSONObject buildRequestJson() {
        JSONObject main = new JSONObject();
        JSONObject company = new JSONObject();
        JSONObject categories, areas, contacts, comp_size, loc;
        JSONArray albums;
        JSONObject image;
        try {
            company.put("comp_name", companyNameEdit.getText().toString().trim());
            categories = new JSONObject();
            categories.put("category", yellowPage.getAddress());
            categories.put("subcate", yellowPage.getArea());
            company.put("categories", categories);
            albums = new JSONArray();
            // Only still images go into albums, each with id 0 and its uploaded image value.
            // Videos are skipped, and an empty image list yields an empty array.
            if (imageList != null && imageList.size() != 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (!imageList.get(i).isVideo()) {
                        image = new JSONObject();
                        image.put("id", 0);
                        image.put("img", imageList.get(i).getUploadImage());
                        albums.put(image);
                    }
                }
            }
            company.put("albums", albums);
            // areas is left out entirely unless province, city and address are all present, so a
            // partial location sends no address data.
            if (yellowPage.getStartLocation().getProvince() != null
                    && yellowPage.getStartLocation().getCity() != null
                    && yellowPage.getStartLocation().getAddress() != null) {
                areas = new JSONObject();
                areas.put("province", yellowPage.getStartLocation().getProvince().getProvinceId());
                areas.put("city", yellowPage.getStartLocation().getCity().getCityId());
                areas.put("addr", yellowPage.getStartLocation().getAddress());
                loc = new JSONObject();
                loc.put("lat", yellowPage.getStartLocation().getLat());
                loc.put("lng", yellowPage.getStartLocation().getLng());
                areas.put("location", loc);
                company.put("areas", areas);
            }
            contacts = new JSONObject();
            contacts.put("name", contactNameEdit.getText().toString().trim());
            // Sends the position id from the draft, not the picker's displayed title.
            contacts.put("position", yellowPage.getPhone());
            contacts.put("mobile", mobileEdit.getText().toString().trim());
            company.put("contact", contacts);
            comp_size = new JSONObject();
            // sizeCategory is the size parent id derived from the category; subArea is the chosen
            // size id, which is cleared when the category changes.
            comp_size.put("category", sizeCategory);
            comp_size.put("subcate", yellowPage.getSubArea());
            company.put("comp_size", comp_size);
            if (yellowPage.getId() != null) {
                main.put("comp_id", yellowPage.getId());
                // report_type carries the draft's status unchanged.
                main.put("report_type", yellowPage.getStatus());
                main.put("report_remark", remarkEdit.getText().toString().trim());
                if (yellowPage.getStatus() == 3) {
                    main.put("company", company);
                }
            }
        } catch (JSONException e) {
            // A JSONException stops the filling midway; the partly built object is still returned
            // and posted.
            e.printStackTrace();
        }

        if (yellowPage.getId() != null) {
            return main;
        } else {
            return company;
        }
    }

    /**
     * With no usable address, this asks for location permission, restores the saved location and
     * then opens the map. Otherwise it opens the map at the current location. The result returns
     * as request code 1.
     */
    private void openMapPicker() {
        // The dialog is dismissed at once in the no-address branch. In the other branch it stays
        // up until onPause cancels it as the map screen opens.
        progressDialog.show();
        if (yellowPage.getStartLocation() == null || yellowPage.getStartLocation().getAddress() == null || yellowPage.getStartLocation().getAddress().equals("")) {
            progressDialog.dismiss();
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            requestPermissionsThen(permissions, new PluginResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    LocationHelper.checkLocationPermission(YellowPageAddActivity.this, dialogBuilder, new PluginResultCallback() {
                        @Override
                        public void onResult(PluginResult result) {
                            yellowPage.setStartLocation(locationHelper.restoreSavedLocation(provinces));
                            ActivityLauncher.startActivityForResultWithExtra(YellowPageAddActivity.this, BaiduMapLocationActivity.class, "map_data", yellowPage.getStartLocation(), 1);
                        }
                    });
                }
            });
        } else {
            ActivityLauncher.startActivityForResultWithExtra(this, BaiduMapLocationActivity.class, "map_data", yellowPage.getStartLocation(), 1);
        }
    }

    @Override
    public void initViews() {
        // Order matters: findViews creates the draft and lists, reloadData sets up the image grid,
        // and fillForm reads both.
        setContentView(R.layout.activity_publish);
        findViews();
        reloadData();
        fillForm();
    }

    @Override
    public void onPickerPrepare() {
        super.onPickerPrepare();
        // Set after the super call so this value replaces whatever the base preparation assigned.
        allowCamera = false;
    }

    @Override
    public void onImagesChanged() {
        super.onImagesChanged();
        // Same ordering as above: maxImageCount 9, imageColumns 6 and uploadType "publish" are
        // applied after the base handler runs.
        maxImageCount = 9;
        imageColumns = 6;
        uploadType = "publish";
    }

    /**
     * Binds the views and sets the initial state. A missing "yellow_page" extra means adding: a
     * new draft with the saved location, the add URL and the edit section hidden. Otherwise it
     * means correcting: the passed draft, the report-error URL and the edit section shown.
     */
    public void findViews() {

        // 视图设置
        ScrollView scrollView = findViewById(R.id.scrollView);
        titleBar = findViewById(R.id.main_titlebar);
        submitButton = findViewById(R.id.btn_publish);
        recyclerView = findViewById(R.id.recyclerView);
        editLayout = findViewById(R.id.edit_layout);
        modifyLayout = findViewById(R.id.modify_layout);
        statusText = findViewById(R.id.tv_status);
        remarkEdit = findViewById(R.id.et_remark);
        companyNameEdit = findViewById(R.id.et_company_name);
        mobileEdit = findViewById(R.id.et_mobile);
        contactNameEdit = findViewById(R.id.et_contact_name);
        addressText = findViewById(R.id.tv_address);
        categoryText = findViewById(R.id.tv_category);
        sizeText = findViewById(R.id.tv_company_size);
        positionText = findViewById(R.id.tv_position);
        formTitleView = findViewById(R.id.justify_title);
        titleLabel = findViewById(R.id.title);

        // 初始化
        imageList = new ArrayList<>();
        CategoryJsonDao categoryJsonDao = new CategoryJsonDao(this);
        categoryList = appData.getOrgCompanyCategories();
        allSizeList = appData.getAllSizeList();
        // Before any category is chosen, the size options are looked up with "0" as the category
        // id.
        sizeCategory = locationHelper.findCategoryIdByTitle("0", "OrgCompany", "CompSize");
        sizeList = locationHelper.getChildCategories(allSizeList, sizeCategory);
        positionList = appData.getPositionList();
        // For a passed draft, fillForm later replaces the empty imageList above with the draft's
        // images when they are non-null.
        yellowPage = (PublishDraft) getIntent().getSerializableExtra("yellow_page");
        if (yellowPage == null) {
            yellowPage = new PublishDraft();
            yellowPage.setStartLocation(locationHelper.restoreSavedLocation(provinces));
            submitUrl = AppConfig.companyAddUrl;
            editLayout.setVisibility(View.GONE);
            titleBar.setTitleText("添加黄页");
        } else {
            editLayout.setVisibility(View.VISIBLE);
            submitUrl = AppConfig.companyAddReportErrorUrl;
            titleBar.setTitleText("纠错");
        }

        // toast设置
        View toastView = getLayoutInflater().inflate(R.layout.toast_yellow_page_add, null);
        // Custom centred toast, shown only after a successful submit.
        toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastView);

    }

    /**
     * Results without an Intent are ignored for every request code.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 1: // 更新位置信息
                yellowPage.setStartLocation((Location) data.getSerializableExtra("location_data"));

                String address;
                // Prefers the place name over the street address when the name is non-empty. The
                // choice is written back as the address, so the label and the request's addr carry
                // the same text.
                if (yellowPage.getStartLocation().getName() != null && !yellowPage.getStartLocation().getName().equals("")) {
                    address = yellowPage.getStartLocation().getName();
                } else {
                    address = yellowPage.getStartLocation().getAddress();
                }
                yellowPage.getStartLocation().setAddress(address);
                addressText.setText(address);
                break;
            case 2: // 更新类型
                String value = data.getStringExtra("id");
                String title = data.getStringExtra("title");
                categoryText.setText(title);

                // 类型变化后规模也变化
                if (!value.equals(yellowPage.getAddress())) {
                    sizeText.setText("");
                    yellowPage.setSubArea("");
                }

                yellowPage.setAddress(value);
                yellowPage.setCategory(title);
                // The size options are rebuilt for the selected category in either case.
                sizeCategory = locationHelper.findCategoryIdByTitle(value, "OrgCompany", "CompSize");
                sizeList = locationHelper.getChildCategories(allSizeList, sizeCategory);
                break;
            case 3: // 更新职位
                String positionValue = data.getStringExtra("id");
                String positionTitle = data.getStringExtra("title");
                positionText.setText(positionTitle);
                // The position id is stored in the draft's phone field, which buildRequestJson
                // sends as contact.position.
                yellowPage.setPhone(positionValue);
                break;
            case 4: // 更新规模
                String sizeValue = data.getStringExtra("id");
                String sizeTitle = data.getStringExtra("title");
                sizeText.setText(sizeTitle);
                // The size id goes to subArea and is sent as comp_size.subcate.
                yellowPage.setSubArea(sizeValue);
                break;
            default:
                break;
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // fillForm wraps each listener in SafeClickListener before it reaches this dispatch.
        switch (view.getId()) {
            case R.id.tv_category:
                ToastUtil.hideKeyboard(this);
                showCategoryDialog(); // 显示类型选择（DataDialog）
                break;

            case R.id.tv_company_size:
                ToastUtil.hideKeyboard(this);
                showSizeDialog(); // 显示规模选择（DataDialog）
                break;

            case R.id.tv_position:
                ToastUtil.hideKeyboard(this);
                showPositionDialog();
                break;

            case R.id.tv_address:
                // The map picker needs a connection. When offline, a dialog asks the user to check
                // the network and nothing opens.
                if (NetworkUtils.isNetworkConnected(this)) {
                    openMapPicker();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("请检查您的网络");
                    builder.setPositiveButton("OK",
                            (dialog, arg1) -> dialog.cancel());
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;

            case R.id.btn_publish:
                submitForm();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the progress dialog that openMapPicker leaves showing when it launches the map.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    /**
     * Validation runs only for status 0 or 3; any other status goes straight to confirmation. The
     * first failing check shows a toast and returns.
     */
    public void submitForm() {
        // 校验
        if (yellowPage.getStatus() == 0 || yellowPage.getStatus() == 3) {
            if (imageList.size() == 0) {
                ToastUtil.showToast(this, "请至少选择一张图片", 1500L);
                return;
            } else {
                for (int i = 0; i < imageList.size(); i++) {
                    // An image in state 2 blocks submission as still uploading, and state 1 blocks
                    // it as failed; any other state passes.
                    if (imageList.get(i).getState() == 2) {
                        ToastUtil.showToast(this, "文件正在上传中", 1500L);
                        return;
                    } else if (imageList.get(i).getState() == 1) {
                        ToastUtil.showToast(this, "文件上传失败，请检查", 1500L);
                        return;
                    }
                }
            }

            // The trimmed name needs at least 2 characters: " A " fails and "AB" passes.
            if (companyNameEdit.getText().toString().trim().length() < 2) {
                ToastUtil.showToast(this, "企业名称不得小于2个字", 1500L);
                return;
            }

            if (categoryText.getText().toString().trim().length() == 0) {
                ToastUtil.showToast(this, "请选择企业类型", 1500L);
                return;
            }

            if (addressText.getText().toString().trim().length() == 0) {
                ToastUtil.showToast(this, "请选择企业地址", 1500L);
                return;
            }

            if (positionText.getText().toString().trim().length() == 0) {
                ToastUtil.showToast(this, "请选择企业职位", 1500L);
                return;
            }

            if (contactNameEdit.getText().toString().trim().length() == 0) {
                ToastUtil.showToast(this, "请填写联系人", 1500L);
                return;
            }

            // The trimmed mobile must be exactly 11 characters and start with "1". "13800000000"
            // passes, while "1380000000" (10 characters) and "23800000000" fail.
            if (mobileEdit.getText().toString().trim().length() != 11 || !mobileEdit.getText().toString().trim().startsWith("1")) {
                ToastUtil.showToast(this, "请填写联系人手机号码", 1500L);
                return;
            }
        }
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(this);
        builder.setPosition("main");
        View view = DialogUtils.createMessageView(this, "确定提交信息？", null, null, null);
        builder.setContentView(view);
        builder.setDividerHidden(true);
        builder.setConfirmListener(new ConfirmListener() {
            @Override
            public void onConfirm() {
                // The request is built only after the user confirms, so buildRequestJson sees the
                // form as it stands at that moment.
                RequestBuilder requestBuilder = httpClient.postJson();
                requestBuilder.setUrl(submitUrl);
                ((JsonRequest) requestBuilder).setBody(buildRequestJson());
                ((JsonRequest) requestBuilder).setCallback(new BaseResponseHandler(YellowPageAddActivity.this) {
                    @Override
                    public void onData(JSONObject data) {
                        // On success the custom toast shows, the launching Intent is returned with
                        // RESULT_OK and the screen closes.
                        toast.show();
                        YellowPageAddActivity.this.setResult(Activity.RESULT_OK, YellowPageAddActivity.this.getIntent());
                        YellowPageAddActivity.this.finish();
                    }

                    @Override
                    public void onInvalidToken() {
                        // An invalid token opens UserActivity without finishing this screen.
                        ActivityLauncher.startActivity(YellowPageAddActivity.this, UserActivity.class);
                    }
                });
            }
        });
        builder.create().show();
    }
}
