/*
 * Shows a company's public profile above the list of recruitment posts it published. initViews
 * sets a translucent status bar, binds views from the activity layout and from an inflated header
 * and footer, wires listeners, then calls loadCompany. loadCompany posts the company id, and its
 * success callback fills the header. That callback then posts a second request for the posts of
 * the company's user; its success callback fills the list, attaches the header and footer on first
 * load and installs a scroll listener that fades the title bar in. companyInfo and recruitList are
 * shared with the click handlers, and a retry or a returned result reruns the whole chain.
 */
package com.pelvalio.classified.moudle.recruit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ImageUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.adapter.classified.PostListAdapter;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.baidumap.MapHelper;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 公司详情
 */
public class CompanyDetailsActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, LoadingLayout.OnRetryListener {
    /**
     * Read from the "company_id" intent extra in findViews, 0 when absent, and sent as the "id"
     * form parameter.
     */
    private int companyId;
    /**
     * Null until the first company response is parsed; the address and photo click handlers read
     * it.
     */
    private ClassifiedDetail companyInfo;
    /**
     * Backs the post list; click positions are mapped into it after subtracting the header row.
     */
    private List<ItemDetail> recruitList;
    //layout
    private LinearLayout backButtonLayout;
    private LinearLayout titleBarLayout;
    private LoadingLayout loadingLayout;

    //header
    private View headerView;
    /**
     * Added below the posts once, together with the header, when the post adapter is first
     * created.
     */
    private View footerView;
    private LinearLayout recruitCountLayout;
    private LinearLayout tagsLayout;
    private LinearLayout photosLayout;
    private LinearLayout addressLayout;

    //view
    private TextView verifyView;
    private TextView recruitCountView;
    private TextView tagsView;
    private TextView contactView;
    private TextView nameView;
    private TextView scaleView;
    private TextView addressView;
    private CircleImageView logoView;
    private MyGridView photoGridView;
    private ListView recruitListView;
    private ImageView headerBgView;
    private ImageView backIconView;
    /**
     * Spacer sized to the status bar height so header content clears the translucent status bar;
     * its alpha follows the scroll like the title background.
     */
    private View headerTopView;
    //title
    private TextView titleView;
    private View titleBackgroundView;
    //helpers
    private ExpandableTextHelper tagExpander;
    //adapter
    private ImageGridAdapter photoAdapter;
    /**
     * Created on the first successful post list load, which is also the only point where the
     * header and footer get added to the list.
     */
    private PostListAdapter recruitAdapter;

    /**
     * Needs findViews to have run, since every view touched here is a field it assigns. Also puts
     * the title bar in its fully transparent starting state, which the scroll listener later
     * raises.
     */
    private void setListeners() {
        backButtonLayout.setOnClickListener(new SafeClickListener(this));
        addressLayout.setOnClickListener(new SafeClickListener(this));
        photoGridView.setOnItemClickListener(new SafeItemClickListener(this));
        loadingLayout.setOnRefreshListener(this);

        // Height equals the status bar height reported by ToastUtil; width fills the parent.
        headerTopView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil
                .getStatusBarHeight(this)));
        // Both start invisible so only the header image shows until the list is scrolled.
        titleBackgroundView.setAlpha(0);
        headerTopView.setAlpha(0);

        //透明度
        titleBarLayout.setBackgroundColor(Color.argb(0, 255, 255, 255));

        recruitListView.setOnItemClickListener(new SafeItemClickListener((parent, view, position, id) -> {
            ItemDetail info;
            try {
                // The position counts the header view as row 0, so row 1 maps to recruitList index
                // 0. A tap on the header or footer, or one while recruitList is still the empty
                // list set during loading, throws an index exception that the catch swallows.
                info = recruitList.get(position - 1);
                if (info != null) {
                    // Opens the post detail with the item's getAvatar() value as the "detail_id"
                    // extra and its getOrderId() value as "detail_type".
                    ActivityLauncher.startActivityWithExtras(CompanyDetailsActivity.this,
                            RecruitDetailsActivity.class,
                            "detail_id", info.getAvatar(),
                            "detail_type", info.getOrderId());
                }
            } catch (Exception ignored) {
            }
        }));
    }

    /**
     * Two chained POST requests: first the company detail by id, then, from inside its success
     * callback, the post list for the company's user id, because that id is only known once the
     * detail is parsed. Called at start-up, on retry and when a result Intent comes back, and each
     * call rebuilds the page from fresh data.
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
                        // The loading view stays up through both requests; this outer handler
                        // never hides it, only the inner list handler's onComplete does.
                        loadingLayout.showLoading();
                    }

                    @Override
                    public void onApiError(JSONObject response, String msg) {
                        super.onApiError(response, msg);
                        // An API-level error shows the empty view, while a transport or HTTP
                        // failure shows the error view, from which onRetry reloads.
                        loadingLayout.showNullView();
                    }

                    @Override
                    public void onError(int status, String msg) {
                        super.onError(status, msg);
                        loadingLayout.showError();
                    }

                    @Override
                    public void onData(JSONObject response) {
                        // refresh data
                        companyInfo = ResponseParser.parseCompanyDetail(response);
                        nameView.setText(companyInfo.getName());
                        appConfig.loadImage(companyInfo.getLogo(), logoView);

                        scaleView.setText("");
                        if (!"0".equals(companyInfo.getNature())) {
                            scaleView.append(companyInfo.getNature() + "　");
                        }
                        if (!"0".equals(companyInfo.getStaffScale())) {
                            scaleView.append(companyInfo.getStaffScale() + "　");
                        }
                        if (!("").equals(companyInfo.getSubCategory())) {
                            scaleView.append(companyInfo.getSubCategory());
                        }

                        addressView.setText(companyInfo.getLocation().getAddress());
                        // The introduction block is hidden when the text is empty; otherwise the
                        // text is formatted and shown, and the expander recomputes its collapsed
                        // state for the new text.
                        if (companyInfo.getIntroduction().isEmpty()) {
                            tagsLayout.setVisibility(View.GONE);
                        } else {
                            tagsLayout.setVisibility(View.VISIBLE);
                            tagsView.setText(StringUtils.formatText(companyInfo.getIntroduction()));
                            tagExpander.setup();
                        }

                        //如果有公司照片，显示公司照片
                        if (companyInfo.getImages().size() == 0) {
                            photosLayout.setVisibility(View.GONE);
                        } else {
                            photosLayout.setVisibility(View.VISIBLE);
                            // The grid adapter is created once and afterwards only given the new
                            // image list, so repeated loads reuse the same adapter.
                            if (photoAdapter == null) {
                                photoAdapter = new ImageGridAdapter(CompanyDetailsActivity.this, companyInfo.getImages());
                                photoGridView.setAdapter(photoAdapter);
                            } else {
                                photoAdapter.setItems(companyInfo.getImages());
                                photoAdapter.notifyDataSetChanged();
                            }
                        }
                        //认证状态，11为已认证
                        int stateCode = companyInfo.getVerifyState();
                        // Only state 11 shows the verified tag; every other value hides it.
                        if (stateCode == 11) {
                            verifyView.setVisibility(View.VISIBLE);
                        } else {
                            verifyView.setVisibility(View.GONE);
                        }
                        // Reset before the list request so the item click handler works on an
                        // empty list until the new posts arrive.
                        recruitList = new ArrayList<>();

                        //加载该公司发布的招聘列表
                        RequestBuilder listBuilder = httpClient.post();
                        listBuilder.setUrl(AppConfig.USER_POST_LIST_URL);
                        FormRequest formRequest = (PostRequest) listBuilder;
                        // Asks for page 0 with a page size of 100; no later page is requested, so
                        // the list and the count hold only what that one page returns.
                        formRequest.addParam("page", "0");
                        formRequest.addParam("pageSize", "100");
                        formRequest.addParam("user_id", String.valueOf(companyInfo.getUserId()));
                        ((PostRequest) formRequest).execute(new BaseResponseHandler(CompanyDetailsActivity.this) {
                            @Override
                            public void onError(int status, String msg) {
                                super.onError(status, msg);
                                // A failed list request shows the error view even though the
                                // company header has already been filled.
                                loadingLayout.showError();
                            }

                            @SuppressLint("SetTextI18n")
                            @Override
                            public void onData(JSONObject data) {
                                recruitList = ResponseParser.parseInfoList(data, "recruit");
                                // The count row is hidden for an empty list; otherwise it shows
                                // the size followed by the "个" suffix, so 3 posts give "3个".
                                if (recruitList.size() == 0) {
                                    recruitCountLayout.setVisibility(View.GONE);
                                } else {
                                    recruitCountLayout.setVisibility(View.VISIBLE);
                                    recruitCountView.setText(recruitList.size() + "个");
                                }

                                // On first load the header and footer are added before setAdapter,
                                // and only then. A later load just swaps the items, so no second
                                // header or footer is added.
                                if (recruitAdapter == null) {
                                    recruitListView.addHeaderView(headerView);
                                    recruitListView.addFooterView(footerView);
                                    recruitAdapter = new PostListAdapter(CompanyDetailsActivity.this,
                                            recruitList);
                                    recruitListView.setAdapter(recruitAdapter);
                                } else {
                                    recruitAdapter.setItems(recruitList);
                                    recruitAdapter.notifyDataSetChanged();
                                }


                                ViewGroup.LayoutParams headerBgLayoutParams = headerBgView.getLayoutParams();
                                // The cover height follows the screen width at a 634:1080 ratio,
                                // multiplying before dividing to keep integer precision. A 1080 px
                                // wide screen gives 634, and a 720 px screen gives 456480 / 1080 =
                                // 422.
                                headerBgLayoutParams.height = ToastUtil.getScreenWidth(CompanyDetailsActivity.this) * 634 / 1080;
                                // Captured by the scroll listener as the full fade distance; half
                                // of it is the point where the title bar becomes opaque.
                                int imageHeight = headerBgLayoutParams.height;

                                // Replaces any scroll listener from an earlier load, so only one
                                // is active.
                                recruitListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                                    @Override
                                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                                    }

                                    @Override
                                    public void onScroll(AbsListView view,
                                                         int
                                                                 firstVisibleItem,
                                                         int visibleItemCount,
                                                         int
                                                                 totalItemCount) {
                                        // 获取header是否已经滚出屏幕
                                        int offset = Math.abs(headerView.getTop());
                                        // Up to half the image height, the bar's alpha is the
                                        // offset divided by the full image height, so it only
                                        // reaches about half opacity here. With imageHeight 634,
                                        // offset 158 gives scale 0.249 and alpha 63, and offset
                                        // 317 gives 0.5 and alpha 127.
                                        if (offset <= imageHeight / 2 && offset >= 0) {
                                            //根据滚动距离设置标题栏透明度
                                            float scale = (float) offset / imageHeight;
                                            titleBarLayout.setBackgroundColor(Color.argb((int) (255 * scale),
                                                    255,
                                                    255,
                                                    255));
                                            headerTopView.setAlpha(scale);
                                            titleBackgroundView.setAlpha(scale);
                                            titleView.setVisibility(View.VISIBLE);
                                            titleBarLayout.invalidate();
                                        }
                                        // Past half the image height the bar snaps to opaque white
                                        // with the black back icon and the title shown. At or
                                        // below that point the white back icon is used and the
                                        // title is hidden, which overrides the VISIBLE set in the
                                        // branch above.
                                        if (offset > imageHeight / 2) {
                                            backIconView.setImageResource(R.drawable.icon_back_left_black);
                                            titleBackgroundView.setAlpha(1);
                                            headerTopView.setAlpha(1);
                                            titleBarLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                                            titleView.setVisibility(View.VISIBLE);
                                        } else {
                                            backIconView.setImageResource(R.drawable.icon_back_left_white);
                                            titleView.setVisibility(View.GONE);
                                        }
                                    }
                                });

                                //加载招聘完成
                                loadingLayout.hideNullLayout();
                                titleView.setVisibility(View.GONE);
                                backIconView.setImageResource(R.drawable.icon_back_left_white);
                            }

                            @Override
                            public void onComplete() {
                                super.onComplete();
                                // Hides the loading view that onRequest of the outer company
                                // request showed.
                                loadingLayout.hideLoading();
                            }

                            @Override
                            public void onInvalidToken() {
                                // Opens UserActivity; unlike the homepage screen, this one is not
                                // finished.
                                ActivityLauncher.startActivity(CompanyDetailsActivity
                                                .this,
                                        UserActivity.class);
                            }
                        });
                    }

                    @Override
                    public void onInvalidToken() {
                        ActivityLauncher.startActivity(CompanyDetailsActivity.this,
                                UserActivity.class);
                    }
                });
    }

    @Override
    public void initViews() {
        // The translucent status bar is set before the layout so the header can draw under it; the
        // spacer sized in setListeners makes up the status bar height.
        ToastUtil.setTranslucentStatus(this, true);
        setContentView(R.layout.activity_company_details);
        // findViews must run before setListeners, which uses its views, and before loadCompany,
        // which reads companyId.
        findViews();
        setListeners();
        loadCompany();
    }

    /**
     * Header fields come from the inflated header layout rather than the activity layout, because
     * that header becomes the list's first row. The expander pairs the tags view with the contact
     * view and a limit of 4.
     */
    public void findViews() {
        //layout
        backButtonLayout = findViewById(R.id.ll_back_btn);
        loadingLayout = findViewById(R.id.layout_loading);
        titleBackgroundView = findViewById(R.id.rl_title_bg);
        titleBarLayout = findViewById(R.id.title_bar_layout);
        headerTopView = findViewById(R.id.header_top_view);
        backIconView = findViewById(R.id.iv_company_back);
        titleView = findViewById(R.id.tv_title);
        recruitListView = findViewById(R.id.recruit_list);
        //header
        headerView = View.inflate(this,
                R.layout.view_recruit_company_header, null);

        footerView = View.inflate(this, R.layout.view_recruit_company_footer, null);
        headerBgView = headerView.findViewById(R.id.iv_details_cover);
        verifyView = headerView.findViewById(R.id.tv_verified_tag);
        nameView = headerView.findViewById(R.id.company_name);
        scaleView = headerView.findViewById(R.id.tv_company_basic);
        addressView = headerView.findViewById(R.id.address_info);
        tagsView = headerView.findViewById(R.id.tv_company_tag);
        contactView = headerView.findViewById(R.id.tv_company_desc);
        logoView = headerView.findViewById(R.id.civ_company_logo);
        photoGridView = headerView.findViewById(R.id.user_gridview);
        addressLayout = headerView.findViewById(R.id.address_layout);
        recruitCountLayout = headerView.findViewById(R.id.ll_recruit_count);
        recruitCountView = headerView.findViewById(R.id.tv_recruit_count_number);
        tagsLayout = headerView.findViewById(R.id.rl_tag_layout);
        photosLayout = headerView.findViewById(R.id.recruit_details_image_ll);
        //helpers
        tagExpander = new ExpandableTextHelper(tagsView, contactView, 4);
        //logic
        companyId = getIntent().getIntExtra("company_id", 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever a returned result carries an Intent, whatever the request or result
        // code; without data nothing is refreshed.
        if (data == null) {
            return;
        }
        loadCompany();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.ll_back_btn:
                finish();
                break;
            case R.id.address_layout:
                // Does nothing when there is no location or its address is empty; otherwise it
                // writes the company name into the location's info before handing it to the map.
                if (companyInfo.getLocation() == null || "".equals(companyInfo.getLocation()
                        .getAddress())) {
                    return;
                }

                companyInfo.getLocation().setInfo(companyInfo.getName());
                MapHelper.showMap(this, companyInfo.getLocation());
                break;
            default:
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

    @Override
    public void onRetry() {
        // Reruns both requests from the start.
        loadCompany();
    }
}
