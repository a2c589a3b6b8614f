/*
 * Shows a group's homepage. It loads the group's details through CircleApi, fills a separately
 * inflated header with the title, statistics, owner, notice, cover and manager avatars, and then
 * builds a pager that puts that header above a tab strip with one MagicCircleFragment per tab.
 * Control starts in initContentView, which runs initViews and then loadGroupDetail. The callback,
 * handleResult, parses a successful response into fields and calls initHeaderViewPager, which
 * calls initPages. Fields such as groupId, cateList, joinMode, manageState, joined and menuItems
 * come from the response and are later read by onClick, the settings popup and onActivityResult.
 * Header scrolling drives updateTitleBar, and the pull-to-refresh and activity-result paths
 * rebuild the tab pages through initPages.
 */
package com.pelvalio.classified.ui.activity.circle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.moudle.other.bean.Status;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.ui.activity.my.LoginActivity;
import com.pelvalio.classified.ui.activity.person.PersonCenterActivity;
import com.pelvalio.classified.ui.adapter.MagicPagerAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.fragment.magic.MagicCircleFragment;
import com.pelvalio.classified.ui.fragment.magic.MagicListFragment;
import com.pelvalio.classified.ui.widget.common.ActionPopup;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.dialog.ConfirmDialog;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;
import com.pelvalio.classified.ui.widget.magic.MagicHeaderViewPager;
import com.pelvalio.classified.json.StatusBarUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header and title-bar views, as the LoadingLayout retry
 * listener through onRefresh(), and as the pull-to-refresh listener through
 * onRefresh(RefreshLayout).
 */
@SuppressLint("Registered")
public class CircleHomepageActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, LoadingLayout.OnRefreshListener {

    /**
     * Last vertical offset reported by the header pager. It starts at 0, so updateTitleBar treats
     * the page as unscrolled until the first scroll event.
     */
    private int scrollY = 0;
    private ImageView publishButton;
    private LinearLayout toUserLayout;
    private LinearLayout applyLayout;
    private LinearLayout rightLayout;
    private LinearLayout titleBar;
    private LinearLayout backLayout;
    private ImageView backIcon;
    private ImageView setupButton;
    private ImageView searchButton;
    private ImageView qrButton;
    /**
     * Anchor view that the settings popup is shown against. It gets no click listener of its own.
     */
    private ImageView dialogAnchor;
    private Button saveButton;
    private View statusBarFix;
    private SmartRefreshLayout refreshLayout;
    private MagicHeaderViewPager headerViewPager;
    private LoadingLayout loadingLayout;
    /**
     * Inflated once in initViews and handed to each MagicHeaderViewPager that initHeaderViewPager
     * creates.
     */
    private View headerView;
    private MagicPagerAdapter pagerAdapter;
    private View titleLine;
    /**
     * Holds the Bundle of the last fragment built in initPages. Each fragment gets its own new
     * Bundle, so earlier fragments do not share this one.
     */
    private Bundle args;
    private TextView announcementView;
    private TextView titleView;
    private TextView detailView;
    private TextView nicknameView;
    private TextView noMembersView;
    private ImageView albumView;
    private CircleImageView avatarView;
    private CircleImageView memberAvatar1;
    private CircleImageView memberAvatar2;
    private CircleImageView memberAvatar3;
    private CircleImageView memberAvatar4;
    /**
     * Height of the head_high view, measured on every header scroll. It stays 0 until the first
     * scroll, and onPageSelected reuses the last stored value.
     */
    private int headHeight;
    private MagicIndicator magicIndicator;
    /**
     * Tab list: two fixed tabs followed by the entries of cateList, in the order initPages adds
     * them.
     */
    private List<KeyValueBean> tabItems;
    /**
     * Categories from the response's "categories" array or from the settings screen's result.
     * initPages needs this to be non-null.
     */
    private List<KeyValueBean> cateList;
    /**
     * Kept so that initPages can remove the previous set of fragments before it creates new ones.
     */
    private List<MagicListFragment> fragments;
    /**
     * Kept so that initPages can detach the previous listener; otherwise a rebuild on the same
     * pager would forward each page event twice.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;
    private String groupId;
    private String groupTitle;
    private String coverImage;
    private String notice;
    private String encode;
    /**
     * Labels for the settings popup. handleResult rebuilds the list from the user's manage_state
     * on every successful load, and a successful direct join appends to it.
     */
    private List<String> menuItems;
    private List<String> settingsData;
    private String summary;
    /**
     * Holds the id string of the last tab built in initPages; nothing else reads it.
     */
    private String cateId;
    /**
     * Owner's user id from the response, passed as a string when the owner avatar is tapped.
     */
    private int ownerId;
    /**
     * Join mode from the response or the settings result. It decides which join path the apply
     * button takes: 1, 2, 3 or any other value.
     */
    private int joinMode;
    /**
     * Whether the current user counts as a member; passed to CircleMemberActivity as
     * "group_state".
     */
    private boolean joined;
    /**
     * The user's manage_state, which is set only when the user's state is 2. It is passed to every
     * tab fragment as "mState".
     */
    private int manageState;

    @Override
    public void initActivityName() {
        activityName = "CircleHomepageActivity";
    }

    /**
     * The layout must be set before initViews looks up views, and initViews must run before
     * loadGroupDetail, because handleResult writes into those views.
     */
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_circle_homepage);
        ToastUtil.initStatusBar(this);
        initViews();
        loadGroupDetail(true);
    }

    /**
     * Retry callback from LoadingLayout. It repeats the full detail load with the same flag used
     * at start-up.
     */
    @Override
    public void onRefresh() {
        loadGroupDetail(true);
    }

    /**
     * Binds the title-bar views from the activity layout and the header views from a separately
     * inflated layout. The header stays detached until initHeaderViewPager gives it to the pager.
     * notice starts as an empty string, so a tap on the announcement before any data arrives
     * passes "" rather than null.
     */
    public void initViews() {
        refreshLayout = (SmartRefreshLayout) findView(R.id.refreshLayout);
        statusBarFix = findView(R.id.status_bar_fix);
        titleBar = (LinearLayout) findView(R.id.title);
        titleLine = findView(R.id.title_line);
        backLayout = (LinearLayout) findView(R.id.iv_back);
        applyLayout = (LinearLayout) findView(R.id.mBtnNextStep);
        publishButton = (ImageView) findView(R.id.circle_publish);
        setupButton = (ImageView) findView(R.id.iv_setup);
        searchButton = (ImageView) findView(R.id.iv_search);
        qrButton = (ImageView) findView(R.id.iv_qr);
        dialogAnchor = (ImageView) findView(R.id.iv_dialog);
        saveButton = (Button) findView(R.id.publish_save);
        backIcon = (ImageView) findView(R.id.imageView);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
        loadingLayout.setOnRefreshListener(this);

        // Inflated without a parent, so it has no layout params until the pager attaches it.
        headerView = LayoutInflater.from(this).inflate(R.layout.item_circle_homepage_content, null);
        avatarView = (CircleImageView) headerView.findViewById(R.id.user_avatar);
        toUserLayout = headerView.findViewById(R.id.to_user);
        announcementView = headerView.findViewById(R.id.to_announcement);
        titleView = headerView.findViewById(R.id.circle_title);
        detailView = headerView.findViewById(R.id.circle_detail);
        albumView = headerView.findViewById(R.id.group_album);
        nicknameView = headerView.findViewById(R.id.nickname);
        rightLayout = headerView.findViewById(R.id.right);
        memberAvatar1 = headerView.findViewById(R.id.iv_1);
        memberAvatar2 = headerView.findViewById(R.id.iv_2);
        memberAvatar3 = headerView.findViewById(R.id.iv_3);
        memberAvatar4 = headerView.findViewById(R.id.iv_4);
        noMembersView = headerView.findViewById(R.id.tv_1);
        notice = "";

        // A footer is installed, but load-more is switched off below, so only the pull-down
        // gesture triggers onRefresh(RefreshLayout).
        refreshLayout.setRefreshHeader(ToastUtil.createRefreshHeader(this));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader refreshHeader, boolean isDragging, float percent, int offset, int bottomHeight, int extendHeight) {
                // The title bar fades out while the refresh header is pulled or released. The clamp keeps
                // alpha at or above 0. Example: percent 0.4 gives alpha 0.6; any percent of 1 or more gives 0.
                titleBar.setAlpha(1 - Math.min(percent, 1.0f));
            }
        });
        // Pull-to-refresh only rebuilds the tab pages in onRefresh(RefreshLayout); it does not
        // reload the group details.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMore(false);
        // The divider line and status-bar strip start invisible; updateTitleBar raises their alpha
        // as the header scrolls.
        titleLine.setAlpha(0);
        statusBarFix.setAlpha(0);
        // The strip's height is set to the status bar so the faded title bar
        // also covers it.
        statusBarFix.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        qrButton.setVisibility(View.VISIBLE);
        setupButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);

        // Every listener here is this activity, so onClick must have a case for each view's id for
        // a tap to do anything.
        avatarView.setOnClickListener(this);
        toUserLayout.setOnClickListener(this);
        announcementView.setOnClickListener(this);
        setupButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    /**
     * Builds the header pager with a pinned offset of 48dp plus the status-bar height, so the tabs
     * stop under the title bar. The anonymous subclass's onCreateTabs inflates the tab strip and
     * stores magicIndicator, which the page listener in initPages forwards events to. handleResult
     * calls this method after each successful load.
     */
    private void initHeaderViewPager() {
        headerViewPager = new MagicHeaderViewPager(this, ToastUtil.dpToPx(this, 48) + StatusBarUtil.getStatusBarHeight(this)) {
            @Override
            protected void onCreateTabs(LinearLayout parent) {
                ViewGroup tabsView = (ViewGroup) LayoutInflater.from(CircleHomepageActivity.this).inflate(R.layout.magic_layout_tabs, null);
                parent.addView(tabsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.dpToPx(CircleHomepageActivity.this, (float) 48.3)));
                magicIndicator = (MagicIndicator) tabsView.findViewById(R.id.magicIndicator);
                setTabsArea(tabsView);
                setMagicIndicator(magicIndicator);
            }
        };
        // Records the offset and remeasures head_high on each event. Pull-to-refresh is enabled
        // only at offset 0, so a downward drag partway through the header scrolls the content
        // instead of starting a refresh.
        headerViewPager.setOnHeaderScrollListener(new MagicHeaderViewPager.OnHeaderScrollListener() {

            @Override
            public void onHeaderScroll(int currentY) {
                scrollY = currentY;
                headHeight = headerView.findViewById(R.id.head_high).getHeight();
                if (currentY == 0) {
                    refreshLayout.setEnabled(true);
                } else {
                    refreshLayout.setEnabled(false);
                }
                updateTitleBar(headHeight);
            }
        });

        // The pager fills the mhvp_parent container. initPages runs last because it sets the
        // adapter and navigator on the pager created above.
        RelativeLayout layoutWrap = (RelativeLayout) findView(R.id.mhvp_parent);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutWrap.addView(headerViewPager, layoutParams);
        headerViewPager.setHeaderView(headerView);
        initPages();
    }

    /**
     * Maps scrollY within 0..headHeight to a fraction that drives the title bar's white background
     * alpha, the strip and the divider. Example: headHeight 400 and scrollY 100 give a fraction of
     * 0.25, a background alpha of (int)63.75 = 63, and a strip and line alpha of 0.25.
     */
    private void updateTitleBar(int headHeight) {
        if (scrollY <= headHeight && scrollY >= 0) {
            float fraction = (float) scrollY / headHeight;
            int x = (int) (255f * fraction);
            titleBar.setBackgroundColor(Color.argb(x, 255, 255, 255));
            statusBarFix.setAlpha(fraction);
            titleLine.setAlpha(fraction);
            titleBar.invalidate();
        }
        // Past the header height, the bar becomes opaque white with dark icons; otherwise it keeps
        // the white icons. The icons are reassigned on every call, not only when the threshold is
        // crossed.
        if (scrollY > headHeight) {
            backIcon.setImageResource(R.drawable.arrow);
            qrButton.setImageResource(R.drawable.group_qr_black);
            setupButton.setImageResource(R.drawable.group_more_black);
            searchButton.setImageResource(R.drawable.group_search_black);
            titleLine.setAlpha(1);
            titleBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
            statusBarFix.setAlpha(1);
        } else {
            backIcon.setImageResource(R.drawable.white_navigationbar_back);
            qrButton.setImageResource(R.drawable.group_qr);
            setupButton.setImageResource(R.drawable.group_more);
            searchButton.setImageResource(R.drawable.group_search);
        }
    }

    /**
     * Rebuilds all tab pages. Old fragments are removed in one transaction, and
     * executePendingTransactions finishes the removal before the new adapter is attached. Two
     * fixed tabs, with ids 0 and -1, are then put ahead of the categories. Example: categories
     * with ids 5 and 7 give tabs 0, -1, 5, 7, whose fragments receive cate "0", "-1", "5" and "7".
     */
    private void initPages() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragments != null && fragments.size() > 0 && fragmentManager != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                ft.remove(fragment);
            }
            ft.commit();
            fragmentManager.executePendingTransactions();
        }

        tabItems = new ArrayList<>();
        KeyValueBean allBean = new KeyValueBean();
        allBean.setId(0);
        allBean.setValue("全部");
        KeyValueBean featuredBean = new KeyValueBean();
        featuredBean.setId(-1);
        featuredBean.setValue("精华");

        // Inserting id -1 at index 0 and then id 0 at index 0 leaves the order 0, -1.
        tabItems.add(0, featuredBean);
        tabItems.add(0, allBean);

        // addAll throws NullPointerException when cateList is null. handleResult always sets
        // cateList before this point, and onRefresh(RefreshLayout) checks for null.
        tabItems.addAll(cateList);

        fragments = new ArrayList<MagicListFragment>();
        // The list is new, so get(i) is the fragment just added. Each fragment gets the category
        // id, group id and manageState, plus a top margin of status bar plus 48dp that matches the
        // pinned title bar.
        for (int i = 0; i < tabItems.size(); i++) {
            cateId = String.valueOf(tabItems.get(i).getId());
            args = new Bundle();
            args.putString("cate", cateId);
            args.putString("group_id", groupId);
            args.putInt("mState", manageState);
            fragments.add(new MagicCircleFragment());
            fragments.get(i).setArguments(args);
            fragments.get(i).setTopMargin(ToastUtil.getStatusBarHeight(this) + ToastUtil.dpToPx(this, 48));
        }
        // The adapter pairs tabItems and fragments by index, so both lists must stay the same
        // length and order.
        pagerAdapter = new MagicPagerAdapter(fragmentManager, tabItems, fragments);
        headerViewPager.setPagerAdapter(pagerAdapter);
        CommonNavigator commonNavigator = createNavigator(tabItems);
        headerViewPager.setNavigator(commonNavigator);

        if (pageChangeListener != null) {
            headerViewPager.getViewPager().removeOnPageChangeListener(pageChangeListener);
        }
        // Forwards pager events to the indicator. Selecting a page reapplies the title-bar styling
        // using the last measured headHeight.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
                updateTitleBar(headHeight);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        };
        headerViewPager.getViewPager().addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Builds the tab navigator over the given list, with a count of 0 for a null list. Adjust mode
     * is off, so titles keep their own width and the strip can scroll; the pivot of 0.65 sets
     * where the selected title settles. Tapping a title jumps to its page without animation.
     */
    public CommonNavigator createNavigator(final List<KeyValueBean> list) {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return list == null ? 0 : list.size();
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(list.get(index).getValue());
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(CircleHomepageActivity.this, R.color.hint));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(CircleHomepageActivity.this, R.color.titleColor));
                simplePagerTitleView.setTextSize(13);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        headerViewPager.getViewPager().setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // The underline matches each title's content width and is 2.5dp tall with 2dp
                // rounded corners. Its start and end edges use different interpolators while it
                // moves between tabs.
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(ContextCompat.getColor(CircleHomepageActivity.this, R.color.theme));
                return indicator;
            }
        });
        return commonNavigator;
    }

    /**
     * The group id comes from the launching Intent's "group_id" extra rather than the groupId
     * field, so the first load works before any response has set that field.
     */
    private void loadGroupDetail(boolean pulltorefresh) {
        CircleApi.getGroupDetail(this, getIntent().getStringExtra("group_id"), pulltorefresh, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                handleResult(result);
            }
        });
    }

    /**
     * Handles the statuses Loading, OK, Error and Finish. For OK, the message is parsed as a JSON
     * object with "Success" and "Data". A false Success, or any JSONException, shows the
     * empty-info view. A required key that is missing throws before initHeaderViewPager runs, and
     * fields assigned before the throw keep their new values.
     */
    private void handleResult(PluginResult result) {
        switch (result.getStatus()) {
            case Loading:
                loadingLayout.showLoading();
                break;
            case OK:
                loadingLayout.hideLoadingView();
                try {
                    JSONObject jo = new JSONObject(result.getMessage().toString());
                    if (jo.getBoolean("Success")) {
                        //Group Details
                        JSONObject jDetails = jo.getJSONObject("Data");
                        groupId = jDetails.getString("id");
                        groupTitle = jDetails.getString("title");
                        encode = jDetails.getString("encode");
                        coverImage = jDetails.getString("cover_image");
                        //announcement
                        JSONObject nObject = jDetails.getJSONObject("notice");
                        notice = nObject.getString("content");
                        //Owner
                        JSONObject uObject = jDetails.getJSONObject("owner");
                        ownerId = uObject.getInt("id");
                        String nickname = uObject.getString("nickname");
                        String avatar = uObject.getString("avatar");
                        //statistic
                        JSONObject sObject = jDetails.getJSONObject("stat");
                        // These counts are used only in the detail text line.
                        int uvTotal = sObject.getInt("uv_total");
                        int groupTotal = sObject.getInt("join_user_count");
                        int questionTotal = sObject.getInt("question_total");

                        joinMode = jDetails.getInt("join_mode");

                        // A null summary leaves the previous value in place, which is null on the
                        // first load.
                        if (!jDetails.isNull("summary")) {
                            summary = jDetails.getString("summary");
                        }
                        //Category
                        cateList = new ArrayList<KeyValueBean>();
                        JSONArray jaCate = jDetails.getJSONArray("categories");
                        for (int i = 0; i < jaCate.length(); i++) {
                            JSONObject category = jaCate.getJSONObject(i);
                            int id = category.getInt("id");
                            String value = category.getString("title");
                            KeyValueBean bean = new KeyValueBean();
                            bean.setId(id);
                            bean.setValue(value);
                            cateList.add(bean);
                        }
                        //Manager Users
                        JSONArray manArray = jDetails.getJSONArray("manager_users");
                        List<String> oss = new ArrayList<>();
                        // Entry 0 of manager_users is skipped; only entries from index 1 on fill
                        // the four avatar slots. Example: 3 entries give 2 avatars, shown in slots
                        // 1 and 2. More than four remaining entries fill all four slots with the
                        // first four.
                        if (manArray.length() > 1) {
                            for (int i = 1; i < manArray.length(); i++) {
                                JSONObject jMan = manArray.getJSONObject(i);
                                oss.add(jMan.getString("avatar"));
                            }
                            switch (Math.min(oss.size(), 4)) {
                                case 1:
                                    memberAvatar1.setVisibility(View.VISIBLE);
                                    if (!oss.get(0).isEmpty()) {
                                        imageLoader.loadAvatar(oss.get(0), memberAvatar1);
                                    }
                                    break;
                                case 2:
                                    memberAvatar1.setVisibility(View.VISIBLE);
                                    if (!oss.get(0).isEmpty()) {
                                        imageLoader.loadAvatar(oss.get(0), memberAvatar1);
                                    }
                                    memberAvatar2.setVisibility(View.VISIBLE);
                                    if (!oss.get(1).isEmpty()) {
                                        imageLoader.loadAvatar(oss.get(1), memberAvatar2);
                                    }
                                    break;
                                case 3:
                                    memberAvatar1.setVisibility(View.VISIBLE);
                                    if (!oss.get(0).isEmpty()) {
                                        imageLoader.loadAvatar(oss.get(0), memberAvatar1);
                                    }
                                    memberAvatar2.setVisibility(View.VISIBLE);
                                    if (!oss.get(1).isEmpty()) {
                                        imageLoader.loadAvatar(oss.get(1), memberAvatar2);
                                    }
                                    memberAvatar3.setVisibility(View.VISIBLE);
                                    if (!oss.get(2).isEmpty()) {
                                        imageLoader.loadAvatar(oss.get(2), memberAvatar3);
                                    }
                                    break;
                                case 4:
                                    memberAvatar1.setVisibility(View.VISIBLE);
                                    if (!oss.get(0).isEmpty()) {
                                        imageLoader.loadAvatar(oss.get(0), memberAvatar1);
                                    }
                                    memberAvatar2.setVisibility(View.VISIBLE);
                                    if (!oss.get(1).isEmpty()) {
                                        imageLoader.loadAvatar(oss.get(1), memberAvatar2);
                                    }
                                    memberAvatar3.setVisibility(View.VISIBLE);
                                    if (!oss.get(2).isEmpty()) {
                                        imageLoader.loadAvatar(oss.get(2), memberAvatar3);
                                    }
                                    memberAvatar4.setVisibility(View.VISIBLE);
                                    if (!oss.get(3).isEmpty()) {
                                        imageLoader.loadAvatar(oss.get(3), memberAvatar4);
                                    }
                                    break;
                            }
                            // The "no members" text is hidden once at least one extra manager
                            // entry exists. Slots beyond the count are not hidden here.
                            noMembersView.setVisibility(View.GONE);
                        } else {
                            noMembersView.setVisibility(View.VISIBLE);
                        }

                        // Rebuilt on each load. A user who is not a member ends up with an empty
                        // menu.
                        menuItems = new ArrayList<>();

                        // The user's state picks the UI. State 2 is a member: manage_state 3 gives
                        // "设置" and "通知", 2 gives "通知" and "退出", and any other value gives "退出".
                        // State 1 shows a disabled pending button. Any other state, or no user
                        // object, shows the apply button.
                        if (!jDetails.isNull("user")) {
                            JSONObject jUser = jDetails.getJSONObject("user");
                            if (jUser.getInt("state") == 2) {
                                applyLayout.setVisibility(View.GONE);
                                publishButton.setVisibility(View.VISIBLE);
                                joined = true;
                                // manageState changes only on this branch, so other states keep
                                // its earlier value, which is 0 before any member load.
                                manageState = jUser.getInt("manage_state");
                                if (jUser.getInt("manage_state") == 3) {
                                    menuItems.add("设置");
                                    menuItems.add("通知");
                                } else if (jUser.getInt("manage_state") == 2) {
                                    menuItems.add("通知");
                                    menuItems.add("退出");
                                } else {
                                    menuItems.add("退出");
                                }
                            } else if (jUser.getInt("state") == 1) {
                                applyLayout.setVisibility(View.VISIBLE);
                                joined = false;
                                saveButton.setText("等待管理员审核");
                                saveButton.setEnabled(false);
                            } else {
                                applyLayout.setVisibility(View.VISIBLE);
                                joined = false;
                                saveButton.setText("申请加入圈子");
                            }
                        } else {
                            applyLayout.setVisibility(View.VISIBLE);
                            joined = false;
                            saveButton.setText("申请加入圈子");
                        }
                        titleView.setText(groupTitle);
                        // Example: uv_total 120, question_total 8 and join_user_count 15 give
                        // "人气120 · 总发布8 · 群成员15".
                        detailView.setText("人气" + uvTotal + " · 总发布" + questionTotal + " · 群成员" + groupTotal);
                        if (!avatar.isEmpty()) {
                            imageLoader.loadAvatar(avatar, avatarView);
                        }
                        nicknameView.setText(nickname);
                        if (!coverImage.isEmpty()) {
                            // Any exception from loading the cover is printed and ignored, so the
                            // rest of the header is still filled.
                            try {
                                imageLoader.loadImage(coverImage, albumView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The placeholder is stored in notice itself, so the announcement screen
                        // and the settings screen receive it as well.
                        if (notice.equals("")) {
                            notice = "暂无公告";
                        }
                        announcementView.setText("【公告】 " + notice);
                        // The cover gets its click listener only after a successful load.
                        albumView.setOnClickListener(this);
                        qrButton.setVisibility(View.VISIBLE);
                        setupButton.setVisibility(View.VISIBLE);
                        searchButton.setVisibility(View.VISIBLE);
                        // Runs last because initPages reads cateList, groupId and manageState,
                        // which are set above.
                        initHeaderViewPager();
                    } else {
                        loadingLayout.showNullInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    loadingLayout.showNullInfo();
                }
                break;
            // On a connection failure, the back icon switches to the dark arrow and the three
            // title-bar buttons are hidden.
            case Error:
                loadingLayout.showConnectFail();
                backIcon.setImageResource(R.drawable.arrow);
                qrButton.setVisibility(View.GONE);
                setupButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                break;
            case Finish:
                // Finish is handled separately from OK and Error and only stops the loading
                // animation.
                loadingLayout.stopLoadingAnim();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            // Opens the publish screen with type 1, the group id and the category list, under
            // request code 2; onActivityResult rebuilds the pages when it returns. The ArrayList
            // built in handleResult is Serializable, which the cast relies on.
            case R.id.circle_publish:
                bundle = new Bundle();
                bundle.putInt("type", 1);
                bundle.putString("group_id", groupId);
                bundle.putSerializable("cate_list", (Serializable) cateList);
                ActivityNavigator.startForResult(this, CirclePublishActivity.class, "group_data", bundle, 2);
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_search:
                ActivityNavigator.start(this, CircleSearchActivity.class);
                break;
            case R.id.iv_setup:
                // The popup shows menuItems, and a selection is matched by its label text, so the
                // labels here must equal those added in handleResult and in the join callback. The
                // "分享" case does nothing.
                final ActionPopup popup = new ActionPopup(this, menuItems);
                popup.setOnItemClick(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        switch (menuItems.get(position)) {
                            case "分享":
                                break;
                            case "设置":
                                // Sent in this order: id, title, cover, join mode, summary,
                                // notice, encode, under request code 1. The screen's result comes
                                // back in onActivityResult as a four-item list with a different
                                // layout.
                                settingsData = new ArrayList<>();
                                settingsData.add(groupId);
                                settingsData.add(groupTitle);
                                settingsData.add(coverImage);
                                settingsData.add(joinMode + "");
                                settingsData.add(summary);
                                settingsData.add(notice);
                                settingsData.add(encode);
                                ActivityNavigator.startForResult(CircleHomepageActivity.this, CircleBaseSetActivity.class, "group_details", settingsData, "cate_list", cateList, 1);
                                break;
                            case "通知":
                                ActivityNavigator.start(CircleHomepageActivity.this, CircleNotifyActivity.class, "group_id", groupId);
                                break;
                            case "退出":
                                // After confirmation, a quit with an OK status returns RESULT_OK
                                // with this activity's own Intent and closes it; any other status
                                // shows a toast.
                                new ConfirmDialog(CircleHomepageActivity.this, true, "确定退出圈子吗？", new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        CircleApi.quitGroup(CircleHomepageActivity.this, groupId, new ResultCallback() {
                                            @Override
                                            public void onResult(PluginResult result) {
                                                if (result.getStatus().equals(Status.OK)) {
                                                    setResult(RESULT_OK, getIntent());
                                                    finish();
                                                } else {
                                                    ToastUtil.showToast(CircleHomepageActivity.this, "网络异常", 1500L);
                                                }
                                            }
                                        });
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                }).show();
                                break;
                        }
                        popup.dismiss();
                    }
                });
                popup.show(dialogAnchor);
                break;
            case R.id.to_announcement:
                ActivityNavigator.start(this, CircleAnnouncementActivity.class, "notice_data", notice);
                break;
            case R.id.user_avatar:
                ActivityNavigator.start(this, PersonCenterActivity.class, "user_id", String.valueOf(ownerId));
                break;
            case R.id.right:
                ActivityNavigator.start(this, CircleMemberActivity.class, "group_id", groupId, "group_state", joined);
                break;
            // A missing or empty "token" preference sends the user to login. Otherwise joinMode
            // picks the path: 1 joins directly, 2 applies and waits for review, 3 does nothing,
            // and any other value applies with a true flag and treats the user as joined.
            case R.id.publish_save:
                loginToken = preferences.getString("token", "");
                if (loginToken.equals("")) {
                    ActivityNavigator.start(this, LoginActivity.class);
                } else {
                    if (joinMode == 1) {
                        CircleApi.joinGroup(this, groupId, String.valueOf(joinMode), "", "", new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                if (result.getStatus().equals(Status.OK)) {
                                    ToastUtil.showToast(CircleHomepageActivity.this, "加入成功", 1500L);
                                    applyLayout.setVisibility(View.GONE);
                                    publishButton.setVisibility(View.VISIBLE);
                                    joined = true;
                                    // This menu is empty for a non-member, so after a direct join
                                    // it holds only "退出".
                                    menuItems.add("退出");
                                } else {
                                    ToastUtil.showToast(CircleHomepageActivity.this, "网络异常", 1500L);
                                }
                            }
                        });
                    } else if (joinMode == 2) {
                        // The callback disables the button and shows the pending text, the same
                        // state handleResult shows for user state 1.
                        dialogManager.applyJoin(CircleHomepageActivity.this, groupId, String.valueOf(joinMode), false, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                ToastUtil.showToast(CircleHomepageActivity.this, "申请成功", 1500L);
                                saveButton.setEnabled(false);
                                saveButton.setText("等待管理员审核");
                            }
                        });
                    } else if (joinMode != 3) {
                        // The callback hides the apply bar and shows the publish button, the same
                        // state handleResult shows for a member.
                        dialogManager.applyJoin(CircleHomepageActivity.this, groupId, String.valueOf(joinMode), true, new ResultCallback() {
                            @Override
                            public void onResult(PluginResult result) {
                                ToastUtil.showToast(CircleHomepageActivity.this, "申请成功", 1500L);
                                applyLayout.setVisibility(View.GONE);
                                joined = true;
                                publishButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Acts only when a result Intent is present. Request code 1 is the settings screen: it returns
     * a list of cover, join mode, summary and notice, plus the new categories. The pages are
     * rebuilt from those categories, the cover and notice are refreshed, and the new cover is put
     * into this activity's Intent and returned with result code 1. Request code 2 is the publish
     * screen and only rebuilds the pages.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            List<String> settingList;
            switch (requestCode) {
                case 1:
                    settingList = (List<String>) data.getSerializableExtra("list");
                    coverImage = settingList.get(0);
                    // The join mode arrives as a string at index 1; Integer.parseInt throws
                    // NumberFormatException if it is not numeric.
                    joinMode = Integer.parseInt(settingList.get(1));
                    summary = settingList.get(2);
                    notice = settingList.get(3);
                    cateList = (List<KeyValueBean>) data.getSerializableExtra("cate_list");
                    initPages();
                    imageLoader.loadImage(coverImage, albumView);
                    announcementView.setText("【公告】 " + notice);
                    getIntent().putExtra("cover_image", coverImage);
                    setResult(1, getIntent());
                    break;
                case 2:
                    initPages();
                    break;
            }
        }
    }

    /**
     * Rebuilds the tab pages only after a successful load has created the pager and the category
     * list; the header data is not reloaded. The refresh indicator is closed after a 500 ms delay
     * in either case.
     */
    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        if (headerViewPager != null && cateList != null) {
            initPages();
        }
        refreshlayout.finishRefresh(500);
    }
}
