/*
 * Builds the home screen: a banner, a province price panel, a vote-share bar, a module grid and a
 * three-tab pager of forum and news lists under a scrollable header with pull-to-refresh.
 * createView inflates the layout, findViews binds widgets and creates the dialogs, and initViews
 * wires listeners and starts every network load, in that order. Each load sends a form request and
 * fills its widgets in the response callback. Shared fields carry values between steps:
 * bannerHeight drives the title-bar fade, provinceId the price request and area picker, and
 * pageFragments the pager. Pull-to-refresh, activity results and the vote dialog callback re-run
 * parts of that startup.
 */
package com.pelvalio.classified.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.PluginResultCallback;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.ui.adapter.ModuleListAdapter;
import com.pelvalio.classified.bean.ItemStats;
import com.pelvalio.classified.moudle.base.LazyFragment;
import com.pelvalio.classified.moudle.base.LazyViewPagerFragment;
import com.pelvalio.classified.moudle.forum.activity.ForumTopicPublishActivity;
import com.pelvalio.classified.moudle.info.activity.PriceInfoActivity;
import com.pelvalio.classified.moudle.info.activity.SearchActivity;
import com.pelvalio.classified.moudle.other.activity.ChooseAreaActivity;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Vote;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.plugin.banner.Banner;
import com.pelvalio.classified.plugin.banner.BannerHelper;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.NetworkUtils;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.json.StringUtils;
import com.pelvalio.classified.json.TimeUtils;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.CloseDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.dialog.VoteDialog;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;
import com.pelvalio.classified.widget.common.MyGridView;
import com.pelvalio.classified.widget.viewpager.FragmentPageAdapter;
import com.pelvalio.classified.widget.viewpager.ScrollHelper;
import com.pelvalio.classified.widget.viewpager.ScrollableLayout;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.ParamsBuilder;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 */
public class HomeFragment extends LazyFragment implements View.OnClickListener, OnRefreshListener, PluginResultCallback {

    /**
     * Shows the chosen province name, or the located one when none is chosen; loadPriceInfo copies
     * its current text into the price title.
     */
    private TextView locationText;

    private MyGridView moduleGrid;
    /**
     * Module names from dbHelper plus a trailing "More"; positions match the grid adapter, so the
     * item click listener can index this list by the clicked position.
     */
    private List<String> gridItems;

    private ViewPager viewPager;
    /**
     * Pager pages in tab order (forum, then the two news lists); onPageSelected casts the entry at
     * the selected position to ScrollHelper.ScrollableView, so every page must implement it.
     */
    private List<LazyViewPagerFragment> pageFragments;
    private MagicIndicator magicIndicator;
    private List<String> tabTitles;
    /**
     * Kept so setupViewPager can remove the listener it added on an earlier call; without this,
     * each refresh would stack another listener on the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    // 论坛、资讯列表
    private ForumRecyclerFragment forumFragment;
    /**
     * The two news pages are the same class and differ only by the category argument set in
     * setupViewPager.
     */
    private NewsListFragment firstNewsFragment, secondNewsFragment;

    public ScrollableLayout scrollableLayout;
    /** Read by the pages: while locked, their lists do not scroll. */
    public final PagerState pagerState = new PagerState();

    public static class PagerState {
        public boolean locked;
    }
    private SmartRefreshLayout refreshLayout;
    private ImageView publishIcon;

    private View statusBarView;
    private View titleBarBackground;

    /**
     * Set in loadBanner to half the screen width; the scroll listener uses it as the distance over
     * which the title bar fades in.
     */
    private int bannerHeight;
    /**
     * Full width that the three vote bars share in proportion to their counts.
     */
    private int screenWidth;
    private View downVoteBar, flatVoteBar, upVoteBar;

    private CloseDialog closeDialog;
    private VoteDialog voteDialog;

    private KeyValueDao keyValueDao;
    /**
     * Province sent with the price request and passed to the area picker; loadPriceInfo reloads it
     * from cacheManager, and checkLocationChange compares it with the located province.
     */
    private String provinceId;

    private LinearLayout areaLayout, searchLayout, priceInfoLayout, voteLayout;

    // 价格栏
    private TextView priceTitleText, dateText, auditingPriceText, publishedPriceText, soldPriceText, voteCountText;
    private ImageView auditingArrow, publishedArrow, soldArrow;
    private ImageView closeIcon;

    private Banner banner;

    @Override
    @SuppressLint("InflateParams")
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViews must run before initViews, because initViews reads the fields findViews
        // assigns.
        rootView = inflater.inflate(R.layout.fragment_home, null);
        findViews();
        initViews();
        return rootView;
    }

    /**
     * 查找控件
     */
    private void findViews() {
        // banner
        banner = findView(rootView, R.id.banner);
        // 定位
        locationText = findView(rootView, R.id.location_text);
        // 功能展示
        moduleGrid = findView(rootView, R.id.grid_view);
        // viewPager及tab
        viewPager = findView(rootView, R.id.view_pager);
        magicIndicator = findView(rootView, R.id.magic_indicator);
        scrollableLayout = findView(rootView, R.id.scroll_layout);
        refreshLayout = findView(rootView, R.id.refresh_layout);
        // 发帖按钮
        publishIcon = findView(rootView, R.id.publish);
        // 渐变背景
        titleBarBackground = findView(rootView, R.id.title_rl);
        statusBarView = findView(rootView, R.id.status_bar_view);
        downVoteBar = findView(rootView, R.id.down_bar);
        flatVoteBar = findView(rootView, R.id.flat_bar);
        upVoteBar = findView(rootView, R.id.up_bar);
        // 价格栏
        areaLayout = findView(rootView, R.id.area_layout);
        searchLayout = findView(rootView, R.id.search_layout);
        priceInfoLayout = findView(rootView, R.id.price_info_layout);
        voteLayout = findView(rootView, R.id.vote_layout);
        priceTitleText = findView(rootView, R.id.price_title_text);
        dateText = findView(rootView, R.id.date_text);
        auditingPriceText = findView(rootView, R.id.auditing_price_text);
        publishedPriceText = findView(rootView, R.id.published_price_text);
        soldPriceText = findView(rootView, R.id.sold_price_text);
        voteCountText = findView(rootView, R.id.vote_count_text);
        auditingArrow = findView(rootView, R.id.auditing_arrow);
        publishedArrow = findView(rootView, R.id.published_arrow);
        soldArrow = findView(rootView, R.id.sold_arrow);
        closeIcon = findView(rootView, R.id.close_icon);
        // 对话框
        closeDialog = new CloseDialog(getActivity());
        voteDialog = new VoteDialog(getActivity());
        voteDialog.setCallback(this);

        screenWidth = ToastUtil.getScreenWidth(getActivity());
        keyValueDao = new KeyValueDao(getActivity());
    }

    /**
     * 初始化数据
     */
    private void initViews() {
        // 地区
        if (Objects.equals(prefs.getString("chooseProvinceName", ""), "")) {
            locationText.setText(prefs.getString("locationProvinceName", "浙江"));
        } else {
            locationText.setText(prefs.getString("chooseProvinceName", "浙江"));
        }
        // 根据statusBar高度设置标题栏位置
        titleBarBackground.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(getActivity())));
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(getActivity())));

        // Every clickable view dispatches through SafeClickListener into onClick, which tells them
        // apart by view id.
        publishIcon.setOnClickListener(new SafeClickListener(this));
        areaLayout.setOnClickListener(new SafeClickListener(this));
        searchLayout.setOnClickListener(new SafeClickListener(this));
        priceInfoLayout.setOnClickListener(new SafeClickListener(this));
        voteLayout.setOnClickListener(new SafeClickListener(this));
        closeIcon.setOnClickListener(new SafeClickListener(this));
        // The tapped entry's name, not its position, is passed to dbHelper.navigateModule along
        // with this fragment.
        moduleGrid.setOnItemClickListener(new SafeItemClickListener((adapterView, view, i, l) ->
                dbHelper.navigateModule(getActivity(), HomeFragment.this, gridItems.get(i))));
        refreshLayout.setRefreshHeader(ToastUtil.getRefreshHeader(getActivity()));
        refreshLayout.setOnRefreshListener(this);
        // Only pull-down refresh is used; paging within the lists is left to the pages themselves.
        refreshLayout.setEnableLoadMore(false);

        // loadBanner runs first because it sets bannerHeight, which the scroll listener installed
        // by initData reads; locationText is already filled, so the price title can copy it.
        loadBanner();
        setupModuleGrid();
        initData();
        loadPriceInfo();
        loadVoteStats();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_icon:
                closeDialog.show();
                break;
            case R.id.publish:
                // With no stored token the login screen opens instead; a logged-in user opens the
                // publish screen with request code 0, whose result reloads the forum list.
                if (prefs == null) {
                    return;
                }
                if (prefs.getString("token", "").equals("")) {
                    ActivityLauncher.start(getActivity(), UserActivity.class);
                    break;
                }
                ActivityLauncher.startForResult(this, ForumTopicPublishActivity.class, 0);
                break;
            case R.id.price_info_layout:
                ActivityLauncher.start(getActivity(), PriceInfoActivity.class);
                break;
            // Opens the area picker with request code 1, passing the current provinceId and the
            // "areas" flag; onActivityResult case 1 applies the choice.
            case R.id.area_layout: {
                Bundle bundle = new Bundle();
                bundle.putString("provinceId", provinceId);
                bundle.putInt("areas", 1);
                ActivityLauncher.startForResult(this, ChooseAreaActivity.class, "area", bundle, 1);
                break;
            }
            case R.id.search_layout:
                ActivityLauncher.start(getActivity(), SearchActivity.class, "from", "home");
                break;
            case R.id.vote_layout:
                // Needs stored prefs and a network connection. The value stored under "vote" plus
                // the login id is parsed as a long and passed to TimeUtils.isToday; if it falls on
                // today only a 1.5-second toast appears, otherwise the vote dialog opens.
                if (prefs != null && NetworkUtils.isNetworkAvailable(Objects.requireNonNull(getActivity()))) {
                    // 今日已投票则只提示
                    if (keyValueDao.getValue("vote" + prefs.getInt("loginId", 0)) != null
                            && TimeUtils.isToday(Long.parseLong(keyValueDao.getValue("vote" + prefs.getInt("loginId", 0))))) {
                        ToastUtil.showToast(getActivity(), "您今日已经投过票了，请明天再来参与", 1500L);
                        break;
                    }
                    voteDialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void loadPriceInfo() {
        // provinceId is reloaded from cacheManager on each call, so the request always carries the
        // province that cacheManager returns at that moment.
        provinceId = cacheManager.getSavedProvinceId();
        RequestBuilder builder = httpClient.request();
        builder.url(AppConfig.pigPriceStatDataUrl);
        // The request from httpClient.request() is used as a FormRequest both to add parameters
        // and to execute.
        ParamsBuilder params = (FormRequest) builder;
        params.addParam("province", provinceId);
        ((FormRequest) params).execute(new BaseResponseHandler(getActivity()) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onData(JSONObject response) {
                        // Only the first entry of each of the auditing, published and sold lists
                        // is shown; the date label formats getTotal with the month-day pattern.
                        ItemStats itemStats = ResponseParser.parsePriceReport(response);
                        ItemStats.Coordinate auditingValue = itemStats.getAuditing().get(0);
                        ItemStats.Coordinate publishedValue = itemStats.getPublished().get(0);
                        ItemStats.Coordinate soldValue = itemStats.getSold().get(0);
                        priceTitleText.setText("价格行情·" + locationText.getText().toString());
                        dateText.setText("(" + TimeUtils.format(itemStats.getTotal(), "MM月dd日") + ")");
                        auditingPriceText.setText(StringUtils.formatNumber(auditingValue.getLatitude()));
                        publishedPriceText.setText(StringUtils.formatNumber(publishedValue.getLatitude()));
                        soldPriceText.setText(StringUtils.formatNumber(soldValue.getLatitude()));
                        // The sign of getLongitude picks the style: positive gives an up arrow and
                        // red price, zero hides the arrow and uses the primary text color,
                        // negative gives a down arrow and yellow price. For example, a value of -3
                        // shows a yellow price with a down arrow.
                        if (auditingValue.getLongitude() > 0) {
                            auditingArrow.setVisibility(View.VISIBLE);
                            auditingArrow.setImageResource(R.drawable.ic_arrow_up);
                            auditingPriceText.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.colorRed));
                        } else if (auditingValue.getLongitude() == 0) {
                            auditingArrow.setVisibility(View.GONE);
                            auditingPriceText.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.textColorPrimary));
                        } else {
                            auditingArrow.setVisibility(View.VISIBLE);
                            auditingArrow.setImageResource(R.drawable.ic_arrow_down);
                            auditingPriceText.setTextColor(ContextCompat.getColor(Objects.requireNonNull(getActivity()), R.color.colorYellow));
                        }

                        // Same three-way rule as above, applied to the published value.
                        if (publishedValue.getLongitude() > 0) {
                            publishedArrow.setVisibility(View.VISIBLE);
                            publishedArrow.setImageResource(R.drawable.ic_arrow_up);
                            publishedPriceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorRed));
                        } else if (publishedValue.getLongitude() == 0) {
                            publishedArrow.setVisibility(View.GONE);
                            publishedPriceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                        } else {
                            publishedArrow.setVisibility(View.VISIBLE);
                            publishedArrow.setImageResource(R.drawable.ic_arrow_down);
                            publishedPriceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorYellow));
                        }

                        // Same three-way rule again, for the sold value.
                        if (soldValue.getLongitude() > 0) {
                            soldArrow.setVisibility(View.VISIBLE);
                            soldArrow.setImageResource(R.drawable.ic_arrow_up);
                            soldPriceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorRed));
                        } else if (soldValue.getLongitude() == 0) {
                            soldArrow.setVisibility(View.GONE);
                            soldPriceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorPrimary));
                        } else {
                            soldArrow.setVisibility(View.VISIBLE);
                            soldArrow.setImageResource(R.drawable.ic_arrow_down);
                            soldPriceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorYellow));
                        }
                    }

                    // An invalid-token reply leaves the price panel unchanged.
                    @Override
                    public void onInvalidToken() {

                    }
                });
    }

    private void loadVoteStats() {
        RequestBuilder builder = httpClient.request();
        builder.url(AppConfig.voteLastDayStatUrl);
        ParamsBuilder params = (FormRequest) builder;
        // Sends vote_type "1" and last_day "7" as form parameters.
        params.addParam("vote_type", "1");
        params.addParam("last_day", "7");
        ((FormRequest) params).execute(new BaseResponseHandler(getActivity()) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onData(JSONObject response) {
                Vote vote = ResponseParser.parseVote(response);
                // Each bar width is screenWidth times its count divided by the total, multiplied
                // first so integer division keeps precision. With width 1080 and counts up 5, flat
                // 3, down 2, the total is 10 and the widths are 540, 324 and 216; with a total of
                // zero each bar gets 1080 / 3 = 360.
                int total = vote.getUp_count() + vote.getFlat_count() + vote.getDown_count();
                voteCountText.setText(total + "人参与投票");
                ViewGroup.LayoutParams upTextParams = upVoteBar.getLayoutParams();
                upTextParams.width = total == 0 ? screenWidth / 3 : screenWidth * vote.getUp_count() / total;
                upVoteBar.setLayoutParams(upTextParams);
                ViewGroup.LayoutParams stableTextParams = flatVoteBar.getLayoutParams();
                stableTextParams.width = total == 0 ? screenWidth / 3 : screenWidth * vote.getFlat_count() / total;
                flatVoteBar.setLayoutParams(stableTextParams);
                ViewGroup.LayoutParams downTextParams = downVoteBar.getLayoutParams();
                downTextParams.width = total == 0 ? screenWidth / 3 : screenWidth * vote.getDown_count() / total;
                downVoteBar.setLayoutParams(downTextParams);
            }

            @Override
            public void onInvalidToken() {

            }
        });

        // One second after each call, the vote dialog opens automatically unless today's vote time
        // is stored. The empty branch is the already-voted case. Every caller of this method
        // (startup, refresh and onResult) schedules this check again.
        new Handler().postDelayed(() -> {
            if (prefs == null) {
                return;
            }
            if (!(keyValueDao.getValue("vote" + prefs.getInt("loginId", 0)) == null)
                    && TimeUtils.isToday(Long.parseLong(keyValueDao.getValue("vote" + prefs.getInt("loginId", 0))))) {
            } else {
                voteDialog.show();
            }
        }, 1000);
    }

    /**
     * 加载轮播图
     */
    private void loadBanner() {
        // 轮播图高度设为屏幕宽度的一半
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Half the screen width, for example 540 px on a 1080 px screen; the same value is kept in
        // bannerHeight for the title fade.
        layoutParams.height = ToastUtil.getScreenWidth(getActivity()) / 2;
        bannerHeight = layoutParams.height;
        banner.setLayoutParams(layoutParams);
        // One list shared by both callbacks; only one of them fills it for a given request.
        List<ImageBean> images = new ArrayList<>();
        RequestBuilder builder = httpClient.request();
        builder.url(AppConfig.bannerListUrl);
        ParamsBuilder params = (FormRequest) builder;
        params.addParam("position", "HomeTopBanner");
        ((FormRequest) params).execute(new BaseResponseHandler(getActivity()) {
                    // On failure, the last non-empty response cached under "HomeTopBanner" is
                    // rebuilt into images, skipping rows with an empty img_url. With no cache, a
                    // single bundled drawable is shown with the other set of banner arguments.
                    @Override
                    public void onError(int statusCode, String msg) {
                        super.onError(statusCode, msg);
                        if (userManager.get("HomeTopBanner") != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(userManager.get("HomeTopBanner"));
                                JSONArray jsonArray = jsonObject.getJSONArray("Rows");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject imageJO = jsonArray.getJSONObject(i);
                                    String images_url = imageJO.optString("img_url");
                                    if (!images_url.isEmpty()) {
                                        ImageBean image = new ImageBean();
                                        image.setUploadImage(images_url);
                                        image.setVideo(false);
                                        images.add(image);
                                    }
                                }
                                BannerHelper.showImages(banner, 1, images, 0,
                                        5000, true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            List<ImageBean> image = new ArrayList<>();
                            ImageBean imageBean = new ImageBean();
                            imageBean.setResource(R.drawable.banner_one);
                            imageBean.setType(1);
                            imageBean.setVideo(false);
                            image.add(imageBean);
                            BannerHelper.showImages(banner, 0, image, 0,
                                    0, false);
                        }
                    }

                    @Override
                    public void onData(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("Rows");
                            // An empty Rows array shows the bundled drawable and leaves the cache
                            // untouched, so a later failure still falls back to the last non-empty
                            // list.
                            if (jsonArray.length() == 0) {
                                List<ImageBean> image = new ArrayList<>();
                                ImageBean imageBean = new ImageBean();
                                imageBean.setVideo(false);
                                imageBean.setType(1);
                                imageBean.setResource(R.drawable.banner_one);
                                image.add(imageBean);
                                BannerHelper.showImages(banner, 0, image, 0,
                                        0, false);
                            } else {
                                // The raw response is cached before parsing, for onError to reuse.
                                userManager.put("HomeTopBanner", response.toString());
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject imageJO = jsonArray.getJSONObject(i);
                                    String images_url = imageJO.optString("img_url");
                                    if (!images_url.isEmpty()) {
                                        ImageBean image = new ImageBean();
                                        image.setUploadImage(images_url);
                                        image.setVideo(false);
                                        images.add(image);
                                    }
                                }
                                BannerHelper.showImages(banner, 1, images, 0,
                                        5000, true);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onInvalidToken() {

                    }
                });
    }

    private void initData() {
        // Three tab titles whose order must match the pages added in setupViewPager.
        tabTitles = new ArrayList<>();
        tabTitles.add("养猪论坛");
        tabTitles.add("行业资讯");
        tabTitles.add("技术文章");

        // Fresh page instances on every call; onRefresh calls this too, so a refresh rebuilds all
        // three lists.
        forumFragment = new ForumRecyclerFragment();
        firstNewsFragment = new NewsListFragment();
        secondNewsFragment = new NewsListFragment();
        setupViewPager();
    }

    private void setupViewPager() {
        FragmentManager manager = getChildFragmentManager();
        // Earlier pages are removed from the child FragmentManager, and executePendingTransactions
        // makes the removal finish before the new adapter is set. commitAllowingStateLoss lets
        // this run even after state is saved.
        if (pageFragments != null && pageFragments.size() > 0) {
            FragmentTransaction ft = manager.beginTransaction();
            for (Fragment f : pageFragments) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            manager.executePendingTransactions();
        }
        pageFragments = new ArrayList<>();
        pageFragments.add(forumFragment);
        pageFragments.add(firstNewsFragment);
        pageFragments.add(secondNewsFragment);

        Bundle firstNewsArgs = new Bundle();
        firstNewsArgs.putString("category", "9");

        Bundle secondNewsArgs = new Bundle();
        secondNewsArgs.putString("category", "11");

        // The two news pages receive category "9" and "11" respectively.
        firstNewsFragment.setArguments(firstNewsArgs);
        secondNewsFragment.setArguments(secondNewsArgs);

        viewPager.setAdapter(new FragmentPageAdapter(getChildFragmentManager(), pageFragments));
        // The header scrolls together with the forum page first, since the pager starts at item 0.
        scrollableLayout.getHelper().setScrollableView(forumFragment);
        refreshLayout.setEnableNestedScroll(false);
        // 设置初始透明度
        titleBarBackground.setAlpha(0f);
        // Pull-to-refresh is enabled only when the header is scrolled fully to the top. Alpha
        // rises linearly over bannerHeight: with 540, scrollY 270 gives 0.5, and anything past 540
        // gives 1. A negative scrollY leaves the alpha as it is.
        scrollableLayout.setOnScrollListener((scrollY, sumOverScrollY) -> {
            // 滑动到顶部时 下拉刷新
            refreshLayout.setEnabled(scrollY == 0);
            // 根据滑动距离 调整标题栏透明度
            if ((scrollY <= bannerHeight) && (scrollY >= 0))
                titleBarBackground.setAlpha((float) scrollY / bannerHeight);
            // 滑动距离超过轮播图高度后 透明度置1
            if (scrollY > bannerHeight)
                titleBarBackground.setAlpha(1);
        });
        magicIndicator.setNavigator(createNavigator(tabTitles));
        // Removes the listener from an earlier setup before adding the new one.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                // Points the header's scroll coupling at the newly selected page.
                scrollableLayout.getHelper().setScrollableView((ScrollHelper.ScrollableView) pageFragments.get(position));
                // 切换列表时载入数据
                if (forumFragment != null) {
                    forumFragment.loadIfReady();
                }
                // 新闻列表返回顶部
                if (firstNewsFragment != null) {
                    firstNewsFragment.scrollToTop();
                }
                if (secondNewsFragment != null) {
                    secondNewsFragment.scrollToTop();
                }
            }
        });
        viewPager.setCurrentItem(0);
        // Keeps one page on each side of the current page alive; with three pages, two of them
        // exist at any time when the first or last page is showing.
        viewPager.setOffscreenPageLimit(1);
    }

    private void setupModuleGrid() {
        // Called again for request code 2, which rebuilds the adapter from a fresh list.
        gridItems = dbHelper.getModuleList();
        // "More" is always the last entry. Like every other entry, its name is passed to
        // dbHelper.navigateModule when tapped.
        gridItems.add("More");
        ModuleListAdapter gridAdapter = new ModuleListAdapter(getActivity(), gridItems);
        moduleGrid.setAdapter(gridAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored for every request code, including a publish
        // result.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 0:
                // 发帖后刷新列表
                forumFragment.loadData();
                break;
            case 1:
                // 切换地区显示
                locationText.setText(data.getStringExtra("chooseProvinceName"));
                provinceId = data.getStringExtra("chooseProvince");
                // 数据更新
                loadPriceInfo();
                break;
            case 2:
                // 刷新grid
                setupModuleGrid();
                break;
            default: break;
        }
    }

    /**
     * The lazy-load hooks are empty; all loading starts from initViews, onRefresh and activity
     * results.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Public entry that re-syncs the location label from prefs. The switch prompt appears only
     * when a province was chosen, the prompt has not been shown before, a located province is
     * stored, and that located province differs from provinceId. provinceId must therefore already
     * be set, which loadPriceInfo does during startup.
     */
    public void checkLocationChange() {
        if (prefs == null) {
            return;
        }
        if (Objects.equals(prefs.getString("chooseProvinceName", ""), "")) {
            locationText.setText(prefs.getString("locationProvinceName", "浙江"));
        } else {
            locationText.setText(prefs.getString("chooseProvinceName", "浙江"));
            // 定位与所选地区不同且尚未提示过时，弹出提示框进行切换
            if (!prefs.getBoolean("isShowLocation", false) && !prefs.getString("locationProvince","").equals("")) {
                if (!provinceId.equals(prefs.getString("locationProvince","")))
                {
                    // The shown flag is saved before the dialog opens, so the prompt appears at
                    // most once whether or not the user confirms.
                    prefsEditor.putBoolean("isShowLocation", true);
                    prefsEditor.commit();
                    // The dialog builder comes from the inherited pageLoader field.
                    ChoiceDialog.Builder builder = pageLoader;
                    builder.setPosition("main");
                    builder.setContentView(DialogUtils.createMessageView(getActivity(),"当前定位地点是" + prefs.getString("locationProvinceName", "") + "是否切换", null, null, null));
                    builder.setDividerHidden(false);
                    builder.setConfirmListener(() ->
                    {
                        // Confirming switches to the located province, clears the stored choice so
                        // the location is used from now on, and reloads prices.
                        provinceId = prefs.getString("locationProvince", "8");
                        locationText.setText(prefs.getString("locationProvinceName", "浙江"));
                        prefsEditor.remove("chooseProvince");
                        prefsEditor.remove("chooseProvinceName");
                        prefsEditor.commit();
                        loadPriceInfo();
                    });
                    builder.create().show();
                }
            }
        }
    }

    /**
     * 创建Navigator
     */
    public CommonNavigator createNavigator(List<String> titles) {
        // Adjust mode spreads the tabs across the full width; the count is zero when titles is
        // null.
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // 选中下划线
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // A fixed 15 dp by 3 dp underline with 1 dp corners, accelerating at its start
                // edge and decelerating at its end edge as it moves.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.colorYellow));
                return indicator;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each title switches to its page without a smooth scroll and changes between the
                // normal and selected colors.
                ColorFlipPagerTitleView commonPagerTitleView = new ColorFlipPagerTitleView(context);
                commonPagerTitleView.setText(titles.get(index));
                commonPagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.textColorPrimary));
                commonPagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.colorPrimary));
                commonPagerTitleView.setTextSize(16);
                commonPagerTitleView.setOnClickListener(v -> viewPager.setCurrentItem(index,
                        false));
                return commonPagerTitleView;
            }
        });
        return commonNavigator;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadPriceInfo();
        loadVoteStats();
        initData();
        refreshLayout.finishRefresh(500);
    }

    @Override
    public void onResult(PluginResult taskResult) {
        loadVoteStats();
    }
}
