/*
 * Creates a new company profile or edits an existing one: logo, name, industry, company type, size
 * and location, posted to the server as JSON. findViews loads the lookup lists from appData and
 * reads the "company_data" extra. initListeners then wires the clicks and picks the mode: a null
 * record means a blank ClassifiedDetail with a restored location and the insert URL, otherwise the
 * views are filled from the record and the update URL is used. Each picker row starts an activity
 * with request code 1 to 4, and onActivityResult writes the chosen ids back into companyData,
 * which submit validates and serializes. Logo photos are uploaded as soon as they are picked, and
 * the returned URL is kept through setTitle.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.bean.SearchFilter;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.info.dialog.DataDialog;
import com.pelvalio.classified.moudle.info.dialog.DialogWithTwo;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.baidumap.ui.BaiduMapLocationActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.LocationHelper;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.util.SelectionHelper;
import com.pelvalio.classified.widget.common.BottomClickButton;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 企业信息编辑
 */
@SuppressLint("Registered")
public class CompanyInfoEditActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, MainTitleBar.OnTitleRightClickListener, BottomClickButton.OnButtonClickListener {

    private LinearLayout rootLayout;
    private ImageView logoImage;
    private EditText companyNameEdit;
    private LinearLayout natureLayout;
    private LinearLayout sizeLayout;
    private LinearLayout categoryLayout;
    private LinearLayout locationLayout;

    private MainTitleBar titleBar;
    private BottomClickButton submitButton;
    private TextView addressText;
    private TextView natureText;
    private TextView sizeText;
    private TextView categoryText;

    private List<CategoryData> categoryList;        // 所属行业
    private List<CategoryData> natureList;          // 企业性质
    private List<CategoryData> industrySizeList;    // 全部企业规模
    private List<CategoryData> sizeList;            // 当前行业下的企业规模
    private List<Province> provinceList;//获取城市数据
    /**
     * Endpoint that submit posts to, set in initListeners: the insert URL for a new record, the
     * update-basic URL for an existing one.
     */
    private String saveUrl;
    /**
     * Record under edit; its getters and setters act as slots for the form values: setContact
     * holds the type id, setAddress the size id, setThumbnail and setQrCode the parent and child
     * industry ids, setWechat and setOwnerName their names, setTitle the logo URL.
     */
    private ClassifiedDetail companyData;
    /**
     * Category id looked up from the child industry id; it selects which children of
     * industrySizeList become sizeList.
     */
    private String sizeKey;

    /**
     * Needs findViews to have run first, because it reads the views, provinceList,
     * industrySizeList and companyData that findViews assigns.
     */
    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    private void initListeners() {
        // 添加图片监听 Logo
        logoImage.setOnClickListener(new SafeClickListener(this));
        // 添加监听 所在地区
        locationLayout.setOnClickListener(new SafeClickListener(this));
        // 添加监听 所在规模
        sizeLayout.setOnClickListener(new SafeClickListener(this));
        // 添加监听 所在性质
        natureLayout.setOnClickListener(new SafeClickListener(this));
        // 添加监听 所在行业
        categoryLayout.setOnClickListener(new SafeClickListener(this));
        // 软键盘隐藏监听
        rootLayout.setOnTouchListener(this);
        // 提交监听
        submitButton.setOnButtonOnClickListener(this);
        titleBar.setOnTitleTvRightOnClickListener(this);
        // 配置数据
        if (companyData == null) {
            companyData = new ClassifiedDetail();
            // A new record starts with the location restored against provinceList, so the address
            // row can open the map without locating the device first.
            companyData.setLocation(SelectionHelper.restoreSavedLocation(provinceList));
            saveUrl = AppConfig.userEnterpriseInsertUrl;
        } else {
            appConfig.loadImage(companyData.getTitle(), logoImage);        // 公司logo
            companyNameEdit.setText(companyData.getPhone());                // 公司名称

            // 公司名称不允许编辑
            companyNameEdit.setFocusableInTouchMode(false);
            companyNameEdit.setFocusable(false);

            // Industry text appears only when both names are non-empty, shown as "parent-child"
            // (for example "IT" and "Software" give "IT-Software"). The size row is then hidden,
            // and the size list is rebuilt for the saved child industry id from getQrCode.
            if (!"".equals(companyData.getWechat()) && !"".equals(companyData.getOwnerName())) {
                categoryText.setText(companyData.getWechat() + "-" + companyData.getOwnerName());        // 所在行业
                sizeLayout.setVisibility(View.GONE);            // 若是所属行业不为空以后，那么所在规模隐藏
                sizeKey = SelectionHelper.findCategoryIdByTitle(companyData.getQrCode(), "IndCate", "CompSize");
                sizeList = SelectionHelper.getChildCategories(industrySizeList, sizeKey);
            }
            // "0" is treated as the unset value for the type and size names, so the row keeps its
            // empty text.
            if (!"0".equals(companyData.getEmail())) {
                natureText.setText(companyData.getEmail());                        // 所在性质
            }
            if (!"0".equals(companyData.getCity())) {
                sizeText.setText(companyData.getCity());                        // 所在规模
            }
            addressText.setText(companyData.getLocation().getAddress());    //所在地区
            // Existing records save through the basic-info update endpoint, while the name field
            // above is made read-only.
            saveUrl = AppConfig.userEnterpriseUpdateBasicUrl;
        }
    }

    @Override
    public void onPickerPrepare() {
        super.onPickerPrepare();
        // Turns off the camera option, so the logo can come only from the album.
        allowCamera = false;//是否允许拍照
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        // Limits the picker to a single image, the logo; the upload callbacks read only the first
        // path.
        maxImageCount = 1;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Each picker opens for a result with a request code that onActivityResult switches on: 1
        // company type, 2 size, 3 map location, 4 industry. Each SearchFilter gets the currently
        // stored id, a title and the option list.
        switch (view.getId()) {
            case R.id.logo:
                onAddClick();
                break;
            // 选择所在性质
            case R.id.nature:
                ToastUtil.hideKeyboard(this);
                ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data", new SearchFilter(companyData.getContact(), "企业性质", natureList), 1);
                break;
            // 选择所在规模
            case R.id.size:
                ToastUtil.hideKeyboard(this);
                ActivityLauncher.startActivityForResultWithExtra(this, DataDialog.class, "dialog_data", new SearchFilter(companyData.getAddress(), "企业规模", sizeList), 2);
                break;
            // 选择所在地区
            case R.id.location:
                // The progress dialog is dismissed here only in the empty-address branch; in the
                // other branch onPause cancels it once the map activity covers this screen.
                progressDialog.show();
                // 若是地址为空，然后重新定位
                if (companyData.getLocation() == null || companyData.getLocation().getAddress() == null || companyData.getLocation().getAddress().equals("")) {
                    progressDialog.dismiss();
                    // The runtime permission request comes first, then LocationHelper's own check;
                    // only in its callback is the default location restored and the map opened
                    // with request code 3.
                    requestPermissionsThen(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new PluginResultCallback() {
                                @Override
                                public void onResult(PluginResult result) {
                                    LocationHelper.checkLocationPermission(CompanyInfoEditActivity.this, dialogBuilder, new PluginResultCallback() {
                                        @Override
                                        public void onResult(PluginResult result) {
                                            // 获取默认城市
                                            companyData.setLocation(SelectionHelper.restoreSavedLocation(provinceList));
                                            ActivityLauncher.startActivityForResultWithExtra(CompanyInfoEditActivity.this, BaiduMapLocationActivity.class, "map_data", companyData.getLocation(), 3);
                                        }
                                    });
                                }
                            }
                    );
                } else
                    ActivityLauncher.startActivityForResultWithExtra(this, BaiduMapLocationActivity.class, "map_data", companyData.getLocation(), 3);
                break;
            // 选择所在行业
            case R.id.category:
                ToastUtil.hideKeyboard(this);
                // The two-level industry dialog gets the parent id as its selection, plus the
                // parent name as code, the child id as type, the child name as value and the label
                // "category".
                SearchFilter searchFilter = new SearchFilter(companyData.getThumbnail(), "所属行业", categoryList);
                searchFilter.setCode(companyData.getWechat());
                searchFilter.setType(companyData.getQrCode());
                searchFilter.setValue(companyData.getOwnerName());
                searchFilter.setLabel("category");
                ActivityLauncher.startActivityForResultWithExtra(this, DialogWithTwo.class, "dialog_data", searchFilter, 4);
                break;
        }
    }

    @Override
    public void addSelectedPhotos(List<String> selectedPhotos) {
        super.addSelectedPhotos(selectedPhotos);
        // Uploads the first selected photo at once. Only on Status.OK is the returned URL shown in
        // the logo view and stored through setTitle, which submit sends as cover_image; on failure
        // the previous logo stays.
        uploadManager.uploadFile(new File(selectedPhotos.get(0)), "0", "avatar", new PluginResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                if (result.getStatus().equals(Status.OK)) {
                    ImageBean image = (ImageBean) result.getMessage();
                    String img_url = image.getUploadImage();
                    appConfig.loadImage(img_url, logoImage);
                    companyData.setTitle(img_url);
                }
            }
        });
    }

    @Override
    public void addCapturedPhoto(String capturedPhotoPath) {
        super.addCapturedPhoto(capturedPhotoPath);
        // Same upload path as the album pick, for a single captured photo; the URL is stored
        // before the image loads.
        uploadManager.uploadFile(new File(capturedPhotoPath), "0", "avatar", new PluginResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                if (result.getStatus().equals(Status.OK)) {
                    ImageBean image = (ImageBean) result.getMessage();
                    String img_url = image.getUploadImage();
                    companyData.setTitle(img_url);
                    appConfig.loadImage(img_url, logoImage);
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the dialog shown for the location row so it does not stay on screen behind the
        // activity that was started.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    // 软键盘隐藏
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        ToastUtil.hideKeyboard(this);
        // Returns false so the touch is not consumed and the layout's normal touch handling still
        // runs after the keyboard hides.
        return false;
    }

    // 提交
    @Override
    public void onClick2() {
        submit();
    }

    // 里面编写回调处理
    @SuppressLint("SetTextI18n")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a choice returns null data, which is ignored; resultCode is not
        // checked.
        if (data == null) return;
        switch (requestCode) {
            // The company type id goes through setContact, the value submit requires before it
            // will save.
            case 1:
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("title");
                // 所属性质
                natureText.setText(name);
                companyData.setContact(id);
                break;
            // The size id goes through setAddress; submit does not require it.
            case 2:
                id = data.getStringExtra("id");
                name = data.getStringExtra("title");
                sizeText.setText(name);
                companyData.setAddress(id);
                break;
            // The map returns a Location; a non-empty place name wins over the street address, and
            // the winner is written back as the address so the row text and submit's address check
            // agree.
            case 3:
                companyData.setLocation((Location) data.getSerializableExtra("location_data"));
                String address;
                if (companyData.getLocation().getName() != null && !companyData.getLocation().getName().equals(""))
                    address = companyData.getLocation().getName();
                else address = companyData.getLocation().getAddress();
                companyData.getLocation().setAddress(address);
                addressText.setText(address);
                break;
            // Industry result: parent id and name plus child id and name, shown as "parent-child".
            case 4:
                String pId = data.getStringExtra("parent_id");
                String pName = data.getStringExtra("parent_title");
                id = data.getStringExtra("child_id");
                name = data.getStringExtra("child_title");
                categoryText.setText(pName + "-" + name);
                // 判断切换之前二级行业是否跟当前二级行业一致，判断行业是否已经发生改变
                if (!id.equals(companyData.getQrCode())) {// 所属二级行业切换之后，应该清空所在规模
                    sizeText.setText("");
                    companyData.setAddress("");
                }
                companyData.setThumbnail(pId);
                companyData.setWechat(pName);
                companyData.setQrCode(id);
                companyData.setOwnerName(name);
                // Rebuilds the size list for the new child industry, and the size row stays hidden
                // once an industry is set.
                sizeKey = SelectionHelper.findCategoryIdByTitle(id, "IndCate", "CompSize");
                sizeList = SelectionHelper.getChildCategories(industrySizeList, sizeKey);
                sizeLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void initViews() {
        // findViews must run before initListeners, because initListeners branches on the
        // companyData that findViews reads from the intent.
        setContentView(R.layout.activity_company_info_edit);
        findViews();

        initListeners();
    }

    public void findViews() {
        rootLayout = findViewById(R.id.root_layout);
        logoImage = findViewById(R.id.logo);
        companyNameEdit = findViewById(R.id.company_name);
        natureLayout = findViewById(R.id.nature);
        sizeLayout = findViewById(R.id.size);
        locationLayout = findViewById(R.id.location);
        categoryLayout = findViewById(R.id.category);
        titleBar = findViewById(R.id.company_info_edit_title_bar);
        submitButton = findViewById(R.id.company_info_submit_btn);
        addressText = findViewById(R.id.location_text);
        natureText = findViewById(R.id.nature_text);
        sizeText = findViewById(R.id.size_text);
        categoryText = findViewById(R.id.category_text);
        // 配置数据
        categoryList = appData.getIndustryCategories();
        industrySizeList = appData.getCompanySizeCategories();
        provinceList = appData.getProvinces();
        // 获取性质企业数据
        natureList = appData.getCompanyTypes();
        // Starting size list, taken from the key found for "0"; it is used until a saved or chosen
        // industry replaces it.
        sizeKey = SelectionHelper.findCategoryIdByTitle("0", "IndCate", "CompSize");
        sizeList = SelectionHelper.getChildCategories(industrySizeList, sizeKey);
        // Null when the screen is opened without a record, which initListeners treats as create
        // mode.
        companyData = (ClassifiedDetail) getIntent().getSerializableExtra("company_data");
    }

    private void submit() {
        // The name must be at least two characters after trimming; for example " A " trims to
        // length 1 and is rejected.
        if (companyNameEdit.getText().toString().trim().length() < 2) {
            ToastUtil.showToast(CompanyInfoEditActivity.this, "企业名称不得低于两个字", 1500L);
            return;
        }
        // Checks run in order and the first failure shows a toast and stops: industry (parent id),
        // company type (getContact), then the shown address text. Size is not checked.
        if (companyData.getThumbnail() == null || "".equals(companyData.getThumbnail())) {
            ToastUtil.showToast(CompanyInfoEditActivity.this, "请选择所属行业", 1500L);
            return;
        }
        if (companyData.getContact() == null || "".equals(companyData.getContact())) {
            ToastUtil.showToast(CompanyInfoEditActivity.this, "请选择企业性质", 1500L);
            return;
        }
        if (addressText.getText().toString().trim().length() == 0) {
            ToastUtil.showToast(CompanyInfoEditActivity.this, "请选择企业地址", 1500L);
            return;
        }
        // Body: id, cover_image, comp_name, categories {category, subcate}, comp_type and areas
        // {province, optional city, addr, location {lat, lng}}.
        JSONObject jsonObject = new JSONObject();
        try {
            // 企业id
            jsonObject.put("id", companyData.getId());
            // 企业logo
            jsonObject.put("cover_image", companyData.getTitle());
            // 企业名称
            jsonObject.put("comp_name", companyNameEdit.getText().toString());
            JSONObject categories = new JSONObject();
            categories.put("category", companyData.getThumbnail());
            categories.put("subcate", companyData.getQrCode());
            jsonObject.put("categories", categories);

            // 所在性质
            jsonObject.put("comp_type", companyData.getContact());

            JSONObject areas = new JSONObject();
            areas.put("province", companyData.getLocation().getProvince().getProvinceId());
            // City is sent only when its id is non-empty; province is always put.
            if (companyData.getLocation().getCity().getCityId() != null && !companyData.getLocation().getCity().getCityId().equals("")) {
                areas.put("city", companyData.getLocation().getCity().getCityId());
            }
            // addr follows the same name-over-address rule as request code 3.
            areas.put("addr", companyData.getLocation().getName() != null && !companyData.getLocation().getName().equals("") ? companyData.getLocation().getName() : companyData.getLocation().getAddress());
            JSONObject location = new JSONObject();
            location.put("lat", companyData.getLocation().getLat());
            location.put("lng", companyData.getLocation().getLng());
            areas.put("location", location);
            jsonObject.put("areas", areas);
        } catch (JSONException e) {
            // A JSONException is only logged; the request below is still sent with whatever fields
            // were put before it.
            e.printStackTrace();
        }
        RequestBuilder builder = httpClient.newRequest();
        builder.setUrl(saveUrl);
        ((JsonRequest) builder).setBody(jsonObject);
        ((JsonRequest) builder).setCallback(new BaseResponseHandler(CompanyInfoEditActivity.this) {
            @Override
            public void onData(JSONObject data) {
                ToastUtil.showToast(CompanyInfoEditActivity.this, "保存成功", 1500L);
                // id greater than 0 means an existing record, so the caller gets RESULT_OK and
                // this screen finishes; a new company instead opens RecruitMainActivity and leaves
                // this activity in place.
                if (companyData.getId() > 0) {
                    setResult(RESULT_OK, getIntent());
                    finish();
                } else {
                    // 新增企业
                    ActivityLauncher.startActivity(CompanyInfoEditActivity.this, RecruitMainActivity.class);
                }
            }

            @Override
            public void onInvalidToken() {
                // An invalid session sends the user to UserActivity; nothing is saved.
                ActivityLauncher.startActivity(CompanyInfoEditActivity.this, UserActivity.class);
            }
        });
    }

    @Override
    public void onRightTextClick() {
        submit();
    }
}
