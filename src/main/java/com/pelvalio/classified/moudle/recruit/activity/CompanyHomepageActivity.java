/*
 * Shows the owner's own company profile with edit entry points and keeps it current as edits come
 * back. initViews binds views, calls loadCompany and then wires the click listeners. loadCompany
 * posts the company id, and its success callback fills the fields, verification label and photo
 * grid from the parsed companyInfo. Each edit row and the verification label start another screen
 * for a result, the edit rows passing companyInfo along. A returned result reloads the company and
 * marks this screen's result as OK for its caller.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.picture.album.adapter.ImageGridAdapter;
import com.pelvalio.classified.plugin.video.view.VideoPlayActivity;
import com.pelvalio.classified.widget.common.ExpandableTextHelper;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MyGridView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("Registered")
public class CompanyHomepageActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private LoadingLayout loadingLayout;
    private LinearLayout editInfoLayout;
    private LinearLayout editStaffLayout;
    private LinearLayout editDescLayout;
    private LinearLayout editMediaLayout;
    private ImageView logoView;

    private TextView nameView;
    private TextView verifyView;
    private TextView salaryView;
    private TextView employeesView;
    private TextView addressView;
    private TextView industryView;
    private TextView contactView;
    private TextView phoneView;
    private TextView tagsView;
    private TextView scaleView;

    private MyGridView photoGridView;
    /**
     * Created on the first photo refresh and reused after.
     */
    private ImageGridAdapter photoAdapter;
    private ExpandableTextHelper tagExpander;

    /**
     * Null until the first successful load; the edit clicks pass it as the "company_data" extra
     * and the photo taps read its images.
     */
    private ClassifiedDetail companyInfo;
    /**
     * From the "company_id" extra, 0 when absent.
     */
    private int companyId;

    /**
     * Creates the grid adapter on the first load and afterwards only swaps its items, so reloads
     * reuse one adapter.
     */
    private void refreshPhotos() {
        if (photoAdapter == null) {
            photoAdapter = new ImageGridAdapter(this, companyInfo.getImages());
            photoGridView.setAdapter(photoAdapter);
        } else {
            photoAdapter.setItems(companyInfo.getImages());
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The five clickable views all route to onClick through SafeClickListener, and grid taps route
     * to onItemClick.
     */
    private void setListeners() {
        editInfoLayout.setOnClickListener(new SafeClickListener(this));
        editStaffLayout.setOnClickListener(new SafeClickListener(this));
        editDescLayout.setOnClickListener(new SafeClickListener(this));
        editMediaLayout.setOnClickListener(new SafeClickListener(this));

        verifyView.setOnClickListener(new SafeClickListener(this));
        photoGridView.setOnItemClickListener(new SafeItemClickListener(this));
    }

    /**
     * Posts the company id and fills the page from the response; called from initViews and again
     * after every returned edit result.
     */
    private void loadCompany() {
        RequestBuilder builder = httpClient.post();
        builder.setUrl(AppConfig.COMPANY_DETAIL_URL);
        FormRequest request = (PostRequest) builder;
        request.addParam("id", String.valueOf(companyId));
        ((PostRequest) request).execute(new BaseResponseHandler(this) {
                    @Override
                    public void onRequest(String url, boolean fromCache) {
                        super.onRequest(url, fromCache);
                        loadingLayout.showLoading();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // This single request hides the loading view itself when it completes.
                        loadingLayout.hideLoading();
                    }

                    @Override
                    public void onApiError(JSONObject response, String msg) {
                        super.onApiError(response, msg);
                        // API errors show the empty view and transport or HTTP errors the error
                        // view; this screen registers no retry listener.
                        loadingLayout.showNullView();
                    }

                    @Override
                    public void onError(int status, String msg) {
                        super.onError(status, msg);
                        loadingLayout.showError();
                    }

                    @Override
                    @SuppressLint("SetTextI18n")
                    public void onData(JSONObject response) {
                        // refresh data
                        companyInfo = ResponseParser.parseCompanyDetail(response);

                        //图片
                        appConfig.loadImage(companyInfo.getLogo(), logoView);
                        //公司名称
                        nameView.setText(companyInfo.getName());
                        //认证状态
                        //0未认证 10审核中 11已认证 12审核拒绝
                        int stateCode = companyInfo.getVerifyState();
                        // Any state outside the four listed leaves the label text unchanged.
                        switch (stateCode) {
                            case 0:
                                verifyView.setText("未认证>");
                                break;
                            case 10:
                                verifyView.setText("审核中>");
                                break;
                            case 11:
                                verifyView.setText("已认证>");
                                break;
                            case 12:
                                verifyView.setText("审核拒绝>");
                                break;
                            default:
                        }
                        // Shown as "category-subcategory" only when both parts are non-empty;
                        // otherwise the view keeps its previous text.
                        if (!"".equals(companyInfo.getCategory()) && !"".equals(companyInfo.getSubCategory())) {
                            salaryView.setText(companyInfo.getCategory() + "-" + companyInfo.getSubCategory());
                        }
                        String staffScale = companyInfo.getStaffScale();
                        // A staff scale of "0" is not shown.
                        if (!"0".equals(staffScale)) {
                            employeesView.setText(companyInfo.getStaffScale());
                        }
                        //地址
                        addressView.setText(companyInfo.getLocation().getAddress());
                        industryView.setText(companyInfo.getIndustry());
                        contactView.setText(companyInfo.getContact());
                        //电话
                        if (!"".equals(companyInfo.getPhone())) {
                            phoneView.setText("电话：" + companyInfo.getPhone());
                        }
                        tagsView.setText(StringUtils.formatText(companyInfo.getIntroduction()));
                        // Recomputes the collapsed state after the introduction text changes.
                        tagExpander.setup();
                        refreshPhotos();
                        // Clears the empty layout so the filled page is visible.
                        loadingLayout.hideNullLayout();
                    }

                    @Override
                    public void onInvalidToken() {
                        // Sends the user to UserActivity and closes this screen.
                        ActivityLauncher.startActivity(CompanyHomepageActivity
                                        .this,
                                UserActivity.class);
                        CompanyHomepageActivity.this.finish();
                    }
                });
    }

    @Override
    public void initViews() {
        // findViews must run first, because loadCompany reads companyId and setListeners uses the
        // bound views.
        setContentView(R.layout.activity_company_home_page);
        findViews();
        loadCompany();
        setListeners();
    }

    public void findViews() {
        loadingLayout = findViewById(R.id.layout_loading);
        logoView = findViewById(R.id.civ_company_logo);
        ImageView logoCoverView = findViewById(R.id.iv_company_logo_bg);
        nameView = findViewById(R.id.company_name);
        verifyView = findViewById(R.id.tv_company_verify);
        salaryView = findViewById(R.id.tv_salary);
        employeesView = findViewById(R.id.tv_staff_scale);
        TextView scaleView = findViewById(R.id.tv_location);
        addressView = findViewById(R.id.address_info);
        industryView = findViewById(R.id.tv_product);
        contactView = findViewById(R.id.tv_contact);
        phoneView = findViewById(R.id.tv_phone);
        tagsView = findViewById(R.id.tv_company_tag);
        this.scaleView = findViewById(R.id.tv_company_desc);
        editInfoLayout = findViewById(R.id.company_info_layout);
        editMediaLayout = findViewById(R.id.company_image_layout);
        editStaffLayout = findViewById(R.id.recruit_staff_type_ll);
        editDescLayout = findViewById(R.id.company_info_des_ll);
        photoGridView = findViewById(R.id.user_gridview);

        // The expander pairs the tag text with the description view held in the field scaleView,
        // collapsing at 4.
        tagExpander = new ExpandableTextHelper(tagsView, this.scaleView, 4);

        companyId = getIntent().getIntExtra("company_id", 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent triggers a reload, regardless of request or result code.
        if (data == null) {
            return;
        }
        loadCompany();

        // Returns this screen's own launching Intent with RESULT_OK, so the caller sees that
        // something changed.
        setResult(RESULT_OK, getIntent());
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tv_company_verify:
                // The request codes are 0 for verification, 1 info, 2 staff types, 3 description
                // and 4 media; onActivityResult does not tell them apart.
                ActivityLauncher.startActivityForResult(this, ComVerifyActivity.class, 0);
                break;
            case R.id.company_info_layout:
                ActivityLauncher.startActivityForResultWithExtra(CompanyHomepageActivity
                                .this,
                        CompanyInfoEditActivity.class, "company_data",
                        companyInfo, 1);
                break;
            case R.id.recruit_staff_type_ll:
                ActivityLauncher.startActivityForResultWithExtra(CompanyHomepageActivity
                                .this,
                        CompanyRecruitStaffEditActivity.class, "company_data",
                        companyInfo, 2);
                break;
            case R.id.company_info_des_ll:
                ActivityLauncher.startActivityForResultWithExtra(CompanyHomepageActivity
                                .this,
                        CompanyDescEditActivity.class, "company_data",
                        companyInfo, 3);
                break;
            case R.id.company_image_layout:
                ActivityLauncher.startActivityForResultWithExtra(CompanyHomepageActivity
                                .this,
                        CompanyMediaEditActivity.class, "company_data",
                        companyInfo, 4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (!companyInfo.getImages().get(position)
                    .isVideo()) {
                List<ImageBean> imageList = new ArrayList<>(companyInfo.getImages());

                for (int i = 0; i < imageList.size(); i++) {
                    if (imageList.get(i)
                            .isVideo()) {
                        imageList.remove(i);
                        position--;
                        break;
                    }
                }
                ImageUtils.openImageBrowser(this, imageList, position);
            } else {
                ActivityLauncher.startActivityWithExtras(this, VideoPlayActivity.class, "video_path",
                        companyInfo.getImages().get(position)
                                .getVideoUrl(), "video_image", companyInfo.getImages().get(position)
                                .getUploadImage());
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }
}
