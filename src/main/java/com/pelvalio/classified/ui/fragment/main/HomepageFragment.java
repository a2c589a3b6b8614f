/*
 * Builds the home screen: a scrolling header with two advert banners, shortcut tiles and a
 * three-category news block, placed above a two-tab pager of list fragments, all inside a
 * pull-to-refresh layout. onCreateView inflates the root, then initData finds the views and starts
 * the banner requests. initPager builds the header pager, tabs and child pages, then calls
 * checkLocation, which loads the first category. Header scrolling sets the title bar's opacity and
 * colours and decides whether pull-to-refresh is allowed. The three category lists act as caches:
 * loadItems and parseItems fill them, showNews draws them as a headline plus flipping pages, and
 * currentType decides which list is shown and what clicks open.
 */
package com.pelvalio.classified.ui.fragment.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.plugin.banner.Banner;
import com.pelvalio.classified.ui.activity.common.ChooseProvinceActivity;
import com.pelvalio.classified.ui.activity.info.InfoListActivity;
import com.pelvalio.classified.ui.activity.info.NewsActivity;
import com.pelvalio.classified.ui.activity.info.NewsInfoActivity;
import com.pelvalio.classified.ui.activity.info.SearchActivity;
import com.pelvalio.classified.ui.adapter.MagicPagerAdapter;
import com.pelvalio.classified.ui.base.BaseFragment;
import com.pelvalio.classified.ui.fragment.magic.MagicHomeListFragment;
import com.pelvalio.classified.ui.fragment.magic.MagicListFragment;
import com.pelvalio.classified.plugin.banner.BannerHelper;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;
import com.pelvalio.classified.ui.widget.magic.MagicHeaderViewPager;
import com.pelvalio.classified.json.StatusBarUtil;
import com.pelvalio.classified.widget.viewflipper.NoticeView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements three listeners itself, one for view clicks from the tiles and header controls, one
 * for pull-to-refresh and one for notice clicks. initView registers this one instance with each of
 * those sources.
 */
public class HomepageFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, NoticeView.OnNoticeClickListener {

    private MagicIndicator magicIndicator;
    /**
     * Headline row of the news block; clicking it opens item 0 of the selected category.
     */
    private LinearLayout homeNewsFirst;

    private View rootView;
    /**
     * Scrolling part above the tabs. initView inflates it on its own and initPager hands it to
     * headerViewPager as the header, so its views are looked up in contentView, not rootView.
     */
    private View contentView;
    private View toolbarLine;
    private View statusBarFix;

    /**
     * Underline markers for the three category tiles. hideLines clears all three, then the
     * selected tile's marker is shown again.
     */
    private View priceLine;
    private View infoLine;
    private View techLine;

    private Banner headerBanner;
    private Banner smallBanner;
    /**
     * Rotates the pages that showNews builds from items 1 to 9 of the selected list.
     */
    private NoticeView newsViewFlipper;

    private RelativeLayout priceView;
    private RelativeLayout infoView;
    private RelativeLayout techView;
    private RelativeLayout searchLayout;
    private RelativeLayout provinceLayout;
    private RelativeLayout newsMore;

    private LinearLayout supplyInfo;
    private LinearLayout wantToBuyInfo;
    private LinearLayout recruitInfo;
    private LinearLayout jobWantedInfo;
    private LinearLayout pigTradeInfo;
    private LinearLayout titleBar;

    private SmartRefreshLayout refreshLayout;

    private TextView newsTitleText;
    private TextView provinceText;
    private ImageView provinceArrow;
    private ImageView newsImage;

    private MagicHeaderViewPager headerViewPager;
    private MagicPagerAdapter pagerAdapter;


    /**
     * Tab labels; their count sets how many MagicHomeListFragment pages refreshFragments creates
     * and how many titles the navigator shows.
     */
    private List<KeyValueBean> tabs;
    private List<MagicListFragment> tabFragments;

    /**
     * Filled from RegionUtil. The news_more case in onClick reads indexes 0 to 2, so this list
     * needs at least three entries.
     */
    private List<KeyValueBean> newsList;
    /**
     * Per-category caches filled by parseItems: priceItems holds type 10, infoItems type 9 and
     * techItems type 11.
     */
    private List<ClassifiedItem> priceItems;
    private List<ClassifiedItem> infoItems;
    private List<ClassifiedItem> techItems;


    /**
     * Province code. checkLocation compares it with the stored location province, and it is read
     * again from RegionUtil after a province is chosen.
     */
    private String provinceCode;

    /**
     * Selected category: 1 is price, 2 is info, 3 is tech. It decides which list parseItems shows,
     * what the headline and notice clicks open and which news_more entry is used.
     */
    private int currentType;
    /**
     * Header banner height in pixels, set in initBanners; the title bar fades in over scroll
     * offsets 0 up to this value.
     */
    private int bannerHeight;
    /**
     * Last fade fraction from onHeaderScroll, reused by onPageSelected so that a page switch keeps
     * the current opacity.
     */
    private float scrollProgress;


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment host attaches the returned view.
        rootView = inflater.inflate(R.layout.magic_fragment_home_page, container, false);
        ToastUtil.setupStatusBar(getActivity());
        // Order matters. initData finds the views and sets provinceCode and the lists, and
        // initPager then needs them for the header, the tabs and checkLocation.
        initData();
        initPager();
        return rootView;
    }

    private void initView() {
        statusBarFix = findView(rootView, R.id.status_bar_fix);
        titleBar = (LinearLayout) findView(rootView, R.id.titleBar);

        toolbarLine = findView(rootView, R.id.toolbar_line);
        //smartRefreshLayout
        refreshLayout = (SmartRefreshLayout) findView(rootView, R.id.refreshLayout);

        provinceArrow = (ImageView) findView(rootView, R.id.down);
        provinceText = (TextView) findView(rootView, R.id.tv_province);
        provinceLayout = (RelativeLayout) findView(rootView, R.id.rl_province);
        searchLayout = (RelativeLayout) findView(rootView, R.id.search);

        // Inflated with no parent, so its layout params only take effect once initPager adds it as
        // the pager header.
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_page_content, null);

        headerBanner = (Banner) findView(contentView, R.id.banner_header);
        priceView = (RelativeLayout) findView(contentView, R.id.price_view);
        infoView = (RelativeLayout) findView(contentView, R.id.info_view);
        techView = (RelativeLayout) findView(contentView, R.id.tech_view);
        supplyInfo = (LinearLayout) findView(contentView, R.id.supply_info);
        wantToBuyInfo = (LinearLayout) findView(contentView, R.id.want_to_buy_info);
        recruitInfo = (LinearLayout) findView(contentView, R.id.recruit_info);
        jobWantedInfo = (LinearLayout) findView(contentView, R.id.job_wanted_info);
        pigTradeInfo = (LinearLayout) findView(contentView, R.id.pig_trade_info);
        priceLine = findView(contentView, R.id.price_line);
        infoLine = findView(contentView, R.id.info_line);
        techLine = findView(contentView, R.id.tech_line);
        newsMore = (RelativeLayout) findView(contentView, R.id.news_more);
        newsImage = (ImageView) findView(contentView, R.id.home_news_iv);
        newsTitleText = (TextView) findView(contentView, R.id.home_news_tv_a);
        newsViewFlipper = (NoticeView) findView(contentView, R.id.news_view_flipper);
        homeNewsFirst = (LinearLayout) findView(contentView, R.id.home_news_first);
        // All tiles and header controls go to this fragment's onClick, which picks the action by
        // view id.
        priceView.setOnClickListener(this);
        infoView.setOnClickListener(this);
        techView.setOnClickListener(this);
        jobWantedInfo.setOnClickListener(this);
        recruitInfo.setOnClickListener(this);
        wantToBuyInfo.setOnClickListener(this);
        supplyInfo.setOnClickListener(this);
        pigTradeInfo.setOnClickListener(this);
        searchLayout.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        newsMore.setOnClickListener(this);
        homeNewsFirst.setOnClickListener(this);
        newsViewFlipper.setOnNoticeClickListener(this);

        // The bar starts fully transparent with a white province label so it sits over the banner.
        // onHeaderScroll brings in the white background as the header scrolls away.
        toolbarLine.setAlpha(0);
        statusBarFix.setAlpha(0);
        titleBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        provinceArrow.setImageResource(R.drawable.home_province_select);
        provinceText.setTextColor(Color.WHITE);

        refreshLayout.setRefreshHeader(ToastUtil.createRefreshHeader(getActivity()));
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader refreshHeader, boolean isDragging, float percent, int offset, int bottomHeight, int extendHeight) {
                // Fades the title bar out while the refresh header is pulled: percent 0 keeps
                // alpha 1, 0.4 gives 0.6, and anything at or past 1 is clamped to 0.
                titleBar.setAlpha(1 - Math.min(percent, 1));
            }
        });
        refreshLayout.setOnRefreshListener(this);
        // Only pull-to-refresh is used; load-more is turned off for this layout.
        refreshLayout.setEnableLoadMore(false);
    }

    private void initBanners() {
        ViewGroup.LayoutParams params = headerBanner.getLayoutParams();
        // The header banner is half the screen width tall, for example 540 px on a 1080 px wide
        // screen. The same value becomes bannerHeight for the scroll fade.
        params.height = ToastUtil.getScreenWidth(getActivity()) * 1 / 2;
        bannerHeight = params.height;
        headerBanner.setLayoutParams(params);
        final List<ImageBean> topBanners = new ArrayList<>();
        // The request is asynchronous and its callback picks the images. An OK reply with no rows,
        // or a non-OK status, shows the single local banner1 image without looping. Rows with a
        // non-empty img_url become remote images that loop every 5000 ms. A JSONException is only
        // logged, and the banner gets no new images.
        CircleApi.getAdverts(dataHelper, "", "HomeTopBanner", new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                if (result.getStatus().equals(Status.OK)) {
                    try {
                        JSONObject object = new JSONObject(result.getMessage().toString());
                        JSONArray array = object.getJSONArray("Rows");
                        if (array.length() == 0) {
                            List<ImageBean> imageBeans = new ArrayList<>();
                            ImageBean imageBean = new ImageBean();
                            imageBean.setState(0);
                            imageBean.setResource(R.drawable.banner1);
                            imageBeans.add(imageBean);
                            BannerHelper.setImages(headerBanner, imageBeans);
                        } else {
                            // Rows whose img_url is empty or missing are skipped, since optString
                            // returns an empty string for a missing key.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                String imgUrl = json.optString("img_url");
                                if (!imgUrl.isEmpty()) {
                                    ImageBean imageBean = new ImageBean();
                                    imageBean.setUploadUrl(imgUrl);
                                    imageBean.setState(0);
                                    topBanners.add(imageBean);
                                }
                            }
                            BannerHelper.setLoopImages(headerBanner, topBanners, 5000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    List<ImageBean> imageBeans = new ArrayList<>();
                    ImageBean imageBean = new ImageBean();
                    imageBean.setResource(R.drawable.banner1);
                    imageBean.setState(0);
                    imageBeans.add(imageBean);
                    BannerHelper.setImages(headerBanner, imageBeans);
                }
            }
        });

        smallBanner = (Banner) findView(contentView, R.id.banner_small);
        ViewGroup.LayoutParams smallParams = smallBanner.getLayoutParams();
        // The small banner's height is 11/72 of the screen width, for example 1080 * 11 / 72 = 165
        // px. The multiplication happens first, so the integer result is not cut to zero.
        smallParams.height = ToastUtil.getScreenWidth(getActivity()) * 11 / 72;
        smallBanner.setLayoutParams(smallParams);
        final List<ImageBean> centerBanners = new ArrayList<>();
        // Handled the same way as the header banner, with small_banner1 as the fallback, but
        // remote images loop every 3000 ms.
        CircleApi.getAdverts(dataHelper, "", "HomeCenterBanner", new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                if (result.getStatus().equals(Status.OK)) {
                    try {
                        JSONObject object = new JSONObject(result.getMessage().toString());
                        JSONArray array = object.getJSONArray("Rows");
                        if (array.length() == 0) {
                            List<ImageBean> imageBeans = new ArrayList<>();
                            ImageBean imageBean = new ImageBean();
                            imageBean.setResource(R.drawable.small_banner1);
                            imageBean.setState(0);
                            imageBeans.add(imageBean);
                            BannerHelper.setImages(smallBanner, imageBeans);
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject json = array.getJSONObject(i);
                                String imgUrl = json.optString("img_url");
                                if (!imgUrl.isEmpty()) {
                                    ImageBean imageBean = new ImageBean();
                                    imageBean.setUploadUrl(imgUrl);
                                    imageBean.setState(0);
                                    centerBanners.add(imageBean);
                                }
                            }
                            BannerHelper.setLoopImages(smallBanner, centerBanners, 3000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    List<ImageBean> imageBeans = new ArrayList<>();
                    ImageBean imageBean = new ImageBean();
                    imageBean.setState(0);
                    imageBean.setResource(R.drawable.small_banner1);
                    imageBeans.add(imageBean);
                    BannerHelper.setImages(smallBanner, imageBeans);
                }
            }
        });
    }

    private void initData() {
        // initView must run first: initBanners sizes views that initView finds, and the lines
        // below write to provinceText.
        initView();
        initBanners();
        priceItems = new ArrayList<>();
        infoItems = new ArrayList<>();
        techItems = new ArrayList<>();
        newsList = new ArrayList<>();
        provinceCode = RegionUtil.getProvinceCode();
        // The label uses the saved Pro name, or a fixed default when none is stored. provinceCode
        // comes from RegionUtil, so the label and the code are read from separate sources.
        provinceText.setText(preferences.getString("Pro", "浙江"));
        newsList = RegionUtil.getNewsTypes(getActivity());
        // Price is the selected category at start; checkLocation then shows its marker and loads
        // type 10.
        currentType = 1;
    }

    private void initPager() {
        // The pinned area's height is the 48 dp title bar plus the status bar, matching the
        // overlaid title bar above the tabs.
        headerViewPager = new MagicHeaderViewPager(getActivity(), ToastUtil.dp2px(getContext(), 48) + StatusBarUtil.getHeight(getContext())) {
            @Override
            protected void initTabsArea(LinearLayout headerLayout) {
                //tablayout to开始创建
                ViewGroup tabLayout = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.magic_layout_tabs, null);
                // The tab strip is 48.3 dp tall. The indicator found in it is stored on the
                // fragment because the page change listener below forwards pager events to it.
                headerLayout.addView(tabLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtil.dp2px(getActivity(), 48.3f)));
                HomepageFragment.this.magicIndicator = (MagicIndicator) tabLayout.findViewById(R.id.magicIndicator);
                setTabsArea(tabLayout);
                setMagicIndicator(HomepageFragment.this.magicIndicator);
            }
        };
        headerViewPager.setOnHeaderScrollListener(new MagicHeaderViewPager.OnHeaderScrollListener() {
            @Override
            public void onHeaderScroll(int scrollY) {
                // Pull-to-refresh is allowed only while the header is scrolled fully to the top;
                // any other offset turns it off.
                if (scrollY == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
                // Within the banner height the fade fraction is scrollY divided by bannerHeight.
                // For example, 270 of 540 gives 0.5 and a background alpha of 127.
                if (scrollY <= bannerHeight && scrollY >= 0) {
                    scrollProgress = (float) scrollY / bannerHeight;
                    titleBar.setBackgroundColor(Color.argb((int) (255 * scrollProgress), 255, 255, 255));
                    statusBarFix.setAlpha(scrollProgress);
                    toolbarLine.setAlpha(scrollProgress);
                    titleBar.invalidate();

                }
                // Past two thirds of the banner (360 px when it is 540 px tall) the bar is forced
                // fully opaque with a dark label, overriding the partial fade above. Below that
                // point the label goes back to white.
                if (scrollY > bannerHeight * 2 / 3) {
                    //home_province_select_black
                    provinceArrow.setImageResource(R.drawable.home_province_select_black);
                    provinceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.titleColor));
                    toolbarLine.setAlpha(1);
                    titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                    statusBarFix.setAlpha(1);
                } else {
                    provinceArrow.setImageResource(R.drawable.home_province_select);
                    provinceText.setTextColor(Color.WHITE);
                }
            }
        });

        RelativeLayout magicLayout = (RelativeLayout) findView(rootView, R.id.mhvp_parent);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        magicLayout.addView(headerViewPager, params);
        // contentView becomes the scrollable header above the tabs.
        headerViewPager.addHeaderView(contentView);


        tabs = new ArrayList<>();
        KeyValueBean tab1 = new KeyValueBean();
        tab1.setValue("最新的");

        KeyValueBean tab2 = new KeyValueBean();
        tab2.setValue("附近的");
        tabs.add(tab1);
        tabs.add(tab2);
        // tabs must be filled before refreshFragments, which creates one page per entry and sets
        // the pager adapter.
        refreshFragments();
        headerViewPager.setNavigator(createNavigator(tabs));
        // This listener forwards each scroll, select and state event from the ViewPager to
        // magicIndicator.
        headerViewPager.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                // On a page change the bar keeps the last scroll fade, but the province label is
                // set dark whatever the scroll offset.
                titleBar.setBackgroundColor(Color.argb((int) (255 * scrollProgress), 255, 255, 255));
                toolbarLine.setAlpha(scrollProgress);
                provinceArrow.setImageResource(R.drawable.home_province_select_black);
                provinceText.setTextColor(ContextCompat.getColor(getActivity(), R.color.titleColor));

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });

        // The status bar spacer gets the real status bar height, so its fade covers exactly that
        // strip.
        statusBarFix.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(getActivity())));
        // Runs last because it may call refreshFragments, which needs the pager and tabs created
        // above.
        checkLocation();
    }

    /**
     * Builds the tab title row and underline for the given labels. The adapter reads tabList when
     * titles are built, so it reflects the list's contents at that time.
     */
    public CommonNavigator createNavigator(final List<KeyValueBean> tabList) {
        CommonNavigator commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setScrollPivotX(0.65f);
        // Adjust mode spreads the titles across the full width.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero titles instead of throwing.
                return tabList == null ? 0 : tabList.size();
            }

            @SuppressLint("ResourceType")
            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(context);
                colorFlipPagerTitleView.setText(tabList.get(index).getValue());
                // Normal and selected colours are the same, so only the underline marks the
                // selected tab.
                colorFlipPagerTitleView.setNormalColor(ContextCompat.getColor(HomepageFragment.this.getContext(), R.color.titleColor));
                colorFlipPagerTitleView.setSelectedColor(ContextCompat.getColor(HomepageFragment.this.getContext(), R.color.titleColor));
                colorFlipPagerTitleView.setTextSize(16);
                colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps straight to the tapped page without smooth scrolling.
                        headerViewPager.getViewPager().setCurrentItem(index, false);

                    }
                });
                return colorFlipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                // The underline is a fifth of the screen width (216 px on a 1080 px screen), 2.5
                // dp thick, with a 2 dp corner radius.
                indicator.setLineWidth(ToastUtil.getScreenWidth(HomepageFragment.this.getActivity()) / 5);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                // The line's start and end use different interpolators, so its two edges move at
                // different rates while moving between pages.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(HomepageFragment.this.getActivity(), R.color.theme));
                return indicator;
            }
        });
        return commonNavigator;
    }

    private void checkLocation() {
        // A dialog is offered only when the stored locationCode is 61 or 161, the stored
        // locationProvince is non-empty, and that province differs from provinceCode. Cancelling
        // changes nothing.
        if ((preferences.getInt("locationCode", 0) == 61 || preferences.getInt("locationCode", 0) == 161) && !provinceCode.equals(preferences.getString("locationProvince", ""))) {
            if (!preferences.getString("locationProvince", "").equals("")) {
                ConfirmDialog dialog = new ConfirmDialog(getActivity(), false, "当前定位地点是" + preferences.getString("pName", "") + "是否切换", new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming adopts the located province, saves its name under Pro and its
                        // code under main_province, then rebuilds the tab pages.
                        provinceCode = preferences.getString("locationProvince", "8");
                        provinceText.setText(preferences.getString("pName", "浙江"));
                        preferencesEditor.putString("Pro", preferences.getString("pName", "浙江"));
                        preferencesEditor.putString("main_province", preferences.getString("locationProvince", "8"));
                        preferencesEditor.commit();
                        refreshFragments();
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show();
            }
        }
        // Runs whether or not a dialog was shown, since show() returns at once; the price category
        // is marked and loaded either way.
        priceLine.setVisibility(View.VISIBLE);
        loadItems(priceItems, 10);
    }

    /**
     * The list doubles as a cache: a non-empty list is shown at once with no request. Only an OK
     * reply fills it, so after any other status the list stays empty and the next selection
     * requests again. Each OK reply (the stored one, then the server's) replaces the list.
     */
    private void loadItems(final List<ClassifiedItem> items, final int type) {
        if (items.size() == 0) {
            CircleApi.getInfoList(type, new ResultCallback() {
                @Override
                public void onResult(PluginResult result) {
                    if (result.getStatus().equals(Status.OK)) {
                        items.clear();
                        // String.valueOf turns a null message into the text null, which fails to
                        // parse and is only logged.
                        parseItems(String.valueOf(result.getMessage()), items, type);
                    }
                }
            }, dataHelper);
        } else {
            showNews(items);
        }
    }

    /**
     * Appends to items without clearing it, and drops rows whose is_ad is true. A row missing id,
     * title or cover_image throws JSONException, which stops the loop and skips showNews; rows
     * added before it stay in the list. The list is shown only while its category is selected.
     */
    private void parseItems(String s, List<ClassifiedItem> items, int type) {
        JSONObject object;
        try {
            object = new JSONObject(s);
            JSONArray array = object.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                // optBoolean returns false when is_ad is absent, so rows without the flag are
                // kept.
                if (!json.optBoolean("is_ad")) {
                    String infoId = json.getString("id");
                    String title = json.getString("title");
                    String img = json.getString("cover_image");
                    ClassifiedItem item = new ClassifiedItem();
                    item.setId(infoId);
                    item.setTitle(title);
                    item.setImage(img);
                    // The request type is stored as text, for example "10" for the price list.
                    item.setType(String.valueOf(type));
                    // Parsed rows never carry an advert, so showNews takes the cover image path
                    // for them.
                    item.setAdvert(null);
                    items.add(item);
                }
            }
            // A reply that comes after another category was selected fills its own list only.
            if (items == (currentType == 1 ? priceItems : currentType == 2 ? infoItems : techItems)) {
                showNews(items);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws a list into the news block. An empty list changes nothing, so the previous category's
     * headline and pages stay on screen.
     */
    public void showNews(List<ClassifiedItem> items) {
        if (items.size() != 0) {
            if (items.get(0).getAdvert() != null) {
                imageLoader.loadImage(items.get(0).getAdvert().getImg(), newsImage);
            } else {
                imageLoader.loadImage(items.get(0).getImage(), newsImage);
            }
            newsTitleText.setText(items.get(0).getTitle());
            // Item 0 is the headline above, and items 1 to 9 become up to three pages of three for
            // the flipper. A shorter list fills fewer pages; an empty page is left out.
            List<ClassifiedItem> newsPage1 = new ArrayList<>();
            List<ClassifiedItem> newsPage2 = new ArrayList<>();
            List<ClassifiedItem> newsPage3 = new ArrayList<>();
            List<List<ClassifiedItem>> lists = new ArrayList<>();

            // subList bounds are clamped to the size. With 5 items, page 1 gets indexes 1 to 3,
            // page 2 gets index 4, and page 3 is subList(5, 5), which is empty and dropped. With a
            // single item all pages are empty and the flipper gets an empty list.
            newsPage1.addAll(items.subList(1, Math.min(4, items.size())));
            if (!newsPage1.isEmpty()) lists.add(newsPage1);

            newsPage2.addAll(items.subList(Math.min(4, items.size()), Math.min(7, items.size())));
            if (!newsPage2.isEmpty()) lists.add(newsPage2);

            newsPage3.addAll(items.subList(Math.min(7, items.size()), Math.min(10, items.size())));
            if (!newsPage3.isEmpty()) lists.add(newsPage3);

            newsViewFlipper.setNoticeData(lists);
            // Flipping restarts on every render, including when a cached list is shown again.
            newsViewFlipper.startFlipping();
        }
    }

    /**
     * INVISIBLE keeps each marker's space, so the tiles do not shift when markers toggle.
     */
    private void hideLines() {
        priceLine.setVisibility(View.INVISIBLE);
        infoLine.setVisibility(View.INVISIBLE);
        techLine.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens the headline item of the selected category; nothing happens while that list is
            // still empty.
            case R.id.home_news_first:
                if (currentType == 1) {
                    if (priceItems.size() != 0) {
                        ActivityNavigator.startWithString(getActivity(), NewsActivity.class, "detail_id", priceItems.get(0).getId());
                    }
                } else if (currentType == 2) {
                    if (infoItems.size() != 0) {
                        ActivityNavigator.startWithString(getActivity(), NewsActivity.class, "detail_id", infoItems.get(0).getId());
                    }
                } else {
                    if (techItems.size() != 0) {
                        ActivityNavigator.startWithString(getActivity(), NewsActivity.class, "detail_id", techItems.get(0).getId());
                    }
                }
                break;
            case R.id.tech_view:
                // Tapping the selected tile again does nothing. The three tile cases move the
                // marker and load the list the same way and differ only in request type: 10 price,
                // 9 info, 11 tech.
                if (currentType != 3) {
                    currentType = 3;
                    hideLines();
                    techLine.setVisibility(View.VISIBLE);
                    loadItems(techItems, 11);
                }
                break;
            case R.id.price_view:
                if (currentType != 1) {
                    currentType = 1;
                    hideLines();
                    priceLine.setVisibility(View.VISIBLE);
                    loadItems(priceItems, 10);
                }
                break;
            case R.id.info_view:
                if (currentType != 2) {
                    currentType = 2;
                    hideLines();
                    infoLine.setVisibility(View.VISIBLE);
                    loadItems(infoItems, 9);
                }
                break;
            case R.id.news_more:
                // The newsList index does not follow currentType: price uses entry 1, info entry 0
                // and tech entry 2.
                if (currentType == 1) {
                    ActivityNavigator.startWithData(getActivity(), NewsInfoActivity.class, "news_data", newsList.get(1));
                } else if (currentType == 2) {
                    ActivityNavigator.startWithData(getActivity(), NewsInfoActivity.class, "news_data", newsList.get(0));
                } else {
                    ActivityNavigator.startWithData(getActivity(), NewsInfoActivity.class, "news_data", newsList.get(2));
                }
                break;
            //供应信息
            case R.id.supply_info:
                ActivityNavigator.startWithString(getActivity(), InfoListActivity.class, "type", "sale");
                break;
            case R.id.rl_province://选择省份
                // Request code 1 is matched in onActivityResult; the current label is passed under
                // province_name.
                ActivityNavigator.startForResult(this, ChooseProvinceActivity.class, "province_name", provinceText.getText().toString(), 1);
                break;
            case R.id.search:
                ActivityNavigator.start(getActivity(), SearchActivity.class);
                break;
            case R.id.want_to_buy_info://求购信息
                ActivityNavigator.startWithString(getActivity(), InfoListActivity.class, "type", "buy");
                break;
            case R.id.recruit_info://招聘信息
                ActivityNavigator.startWithString(getActivity(), InfoListActivity.class, "type", "recruit");
                break;
            case R.id.job_wanted_info://求职信息
                ActivityNavigator.startWithString(getActivity(), InfoListActivity.class, "type", "jobwant");
                break;
            case R.id.pig_trade_info://猪市动态
                ActivityNavigator.startWithString(getActivity(), InfoListActivity.class, "type", "pigtrade");
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoticeClick(String key) {
        // The flipper's key is passed as detail_id. The checks on the lists only require that the
        // selected category has items.
        if (currentType == 1) {
            if (priceItems.size() != 0) {
                ActivityNavigator.startWithString(getActivity(), NewsActivity.class, "detail_id", key);
            }
        } else if (currentType == 2) {
            if (infoItems.size() != 0) {
                ActivityNavigator.startWithString(getActivity(), NewsActivity.class, "detail_id", key);
            }
        } else {
            if (techItems.size() != 0) {
                ActivityNavigator.startWithString(getActivity(), NewsActivity.class, "detail_id", key);
            }
        }
    }

    /**
     * After a 500 ms delay, type 10 is requested again, an OK reply replaces priceItems, and the
     * tab pages are rebuilt. p() on the passed object is called right after the request starts,
     * not inside its callback.
     */
    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        // The Handler is created on the thread that calls onRefresh, so the delayed task also runs
        // there and touches the views from that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CircleApi.getInfoList(10, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        if (result.getStatus().equals(Status.OK)) {
                            priceItems.clear();
                            // Only priceItems is refreshed, whatever category is selected.
                            // parseItems then redraws the news block only when price is selected.
                            parseItems(String.valueOf(result.getMessage()), priceItems, 10);
                        }
                    }
                }, dataHelper);
                refreshFragments();
                refreshLayout.finishRefresh();
            }
        }, 500);
    }

    /**
     * Removes the current tab pages and builds new ones, one per tab. Called at start, after a
     * province change and on refresh.
     */
    private void refreshFragments() {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (tabFragments != null && tabFragments.size() > 0 && fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : tabFragments) {
                transaction.remove(fragment);
            }
            // commitAllowingStateLoss lets the removal go through even after state is saved.
            // executePendingTransactions finishes it before the new adapter adds its fragments, so
            // old and new pages are never in the manager together.
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }

        tabFragments = new ArrayList<>();//fragment集合
        for (int i = 0; i < tabs.size(); i++) {

            tabFragments.add(new MagicHomeListFragment());//这是MagicListFragment的子类，实际上就是一个fragment
            Bundle bundle = new Bundle();
            // home_state is the tab index: 0 for the first label, 1 for the second. Each page's
            // top margin equals the 48 dp plus status bar height used for the pinned header area.
            bundle.putInt("home_state", i);
            tabFragments.get(i).setArguments(bundle);
            tabFragments.get(i).setTopMargin(ToastUtil.getStatusBarHeight(getActivity()) + ToastUtil.dp2px(getActivity(), 48));
        }
        pagerAdapter = new MagicPagerAdapter(fragmentManager, tabs, tabFragments);
        headerViewPager.setPagerAdapter(pagerAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                // On success the label takes the provinceName extra, while provinceCode is read
                // again from RegionUtil rather than from the intent; the pages are then rebuilt.
                // Any other result leaves everything as it was.
                if (resultCode == getActivity().RESULT_OK) {
                    provinceText.setText(data.getStringExtra("provinceName"));
                    provinceCode = RegionUtil.getProvinceCode();
                    refreshFragments();
                }
                break;
            default:
                break;
        }
    }
}
