/*
 * Shows three swipeable pages under a tab indicator: sale listings, buy listings and a connections
 * page. A button publishes a listing on the first two pages and opens the join screen on the
 * third. The launching intent supplies a search key, which goes into the pages' arguments, and a
 * starting page index. currentPosition, updated by tab clicks and page swipes, decides which
 * page's filters a button press resets and which page is reloaded when a started activity returns
 * data. A highlight guide points at the third tab and jumps to it when tapped.
 */
package com.pelvalio.classified.moudle.info.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.connect.activity.JoinConnectionActivity;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
import com.pelvalio.classified.filter.page.ConnectFragment;
import com.pelvalio.classified.fragment.InfoListFragment2;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.PublishHelper;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * Describe: 中国猪贸
 */
@SuppressLint("Registered")
public class PigTradeInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in bindViews and paged by initFragments; the click listeners in initGuide and
     * createNavigator use it.
     */
    private ViewPager viewPager;
    /**
     * Fed by the hand-written page-change listener in initFragments, which forwards scroll and
     * selection events to it.
     */
    private MagicIndicator tabIndicator;

    private InfoListFragment2 saleFragment;
    private InfoListFragment2 buyFragment;
    private ConnectFragment connectFragment;

    private TextView publishButton;//发布/加入按钮
    private RelativeLayout backLayout;

    /**
     * Store handed to PublishHelper when the button starts a publish.
     */
    private KeyValueDao helper;

    /**
     * Search key from the launching intent, null when none was passed; it is put into the page
     * arguments as is.
     */
    private KeyValueBean searchKeyBean;

    private int fromType;//标识activity是来自connect选项下还是其他；

    private View statusBarView;
    /**
     * Title view of the third tab, captured in createNavigator's getTitleView and used as the
     * guide's highlight target.
     */
    private View navigationItemView;

    /**
     * Index of the shown page (0 sale, 1 buy, 2 connect), read by onClick and onActivityResult.
     */
    private int currentPosition;


    /**
     * Kept so the highlight's click handler can dismiss the guide it belongs to.
     */
    private com.app.hubert.guide.core.Controller guideController;

    /**
     * tab第三项引导提示
     */
    private void initGuide() {

        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        // The back and publish listeners are attached here, so onClick handles neither button
        // until initGuide has run.
        backLayout.setOnClickListener(this);
        publishButton.setOnClickListener(this);

        com.app.hubert.guide.model.HighlightOptions.Builder highlightBuilder = new com.app.hubert.guide.model.HighlightOptions.Builder();
        // Tapping the highlighted tab closes the guide and jumps straight to the connections page
        // without animation.
        highlightBuilder.setOnClickListener(view -> {
            guideController.remove();
            viewPager.setCurrentItem(2, false);

        });

        com.app.hubert.guide.model.HighlightOptions highlightOptions = highlightBuilder.build();
        com.app.hubert.guide.core.Builder builder = com.app.hubert.guide.NewbieGuide.with(this);
        builder.setLabel("connect");//设置高亮引导页的页面标签。
        com.app.hubert.guide.model.GuidePage guidePage = com.app.hubert.guide.model.GuidePage.newInstance();
        guidePage.setBackgroundColor(Color.parseColor("#A6000000"));//设置全局覆盖背景颜色值
        guidePage.setLayoutRes(R.layout.layout_guide_info, new int[0]);//设置引导页布局
        guidePage.addHighLight(
                navigationItemView, com.app.hubert.guide.model.HighLight.Shape.OVAL, 0, -20, highlightOptions);//布局中绘制透明区域的相关配置项
        builder.addGuidePage(guidePage);
        // navigationItemView must already be set here, and it is assigned only while the navigator
        // builds the third title view, so initGuide is called after initFragments.
        guideController = builder.show();

    }

    /**
     *  初始化数据
     */
    private void initData() {

        helper = new KeyValueDao(this);

        Intent intent = getIntent();
        searchKeyBean = (KeyValueBean) intent.getSerializableExtra("searchKeyBean");
        // Defaults to 0 when absent; initFragments uses it as the starting page, where 2 opens the
        // connections page.
        fromType = getIntent().getIntExtra("from", 0);
    }

    private void bindViews() {

        statusBarView = findViewById(R.id.status_bar_view);
        backLayout = findViewById(R.id.leftLayout);
        publishButton = findViewById(R.id.publish_button);
        tabIndicator = findViewById(R.id.base_tab_indicator);
        viewPager = findViewById(R.id.view_pager);
    }

    @Override
    public void initViews() {
        ToastUtil.setTranslucentStatus(this, true);
        setContentView(R.layout.activity_info_pig_trade);
        // Order matters: initData supplies fromType and searchKeyBean, bindViews finds viewPager
        // and tabIndicator, and both must run before initFragments uses them.
        initData();
        bindViews();
        initFragments(fromType);
        initGuide();
    }

    /**
     * Builds three equal tabs whose indexes match the page order in initFragments; each title
     * click switches the page and updates currentPosition and the button text itself.
     */
    public CommonNavigator createNavigator() {

        List<String> titles = new ArrayList<>();
        titles.add("供应");
        titles.add("求购");
        titles.add("人脉");


        CommonNavigator me = new CommonNavigator(this);
        me.setScrollPivotX(0.65F);
        // Adjust mode spreads the tabs evenly over the indicator width instead of letting them
        // scroll.
        me.setAdjustMode(true);
        me.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                indicator.setLineWidth(UIUtil.dip2px(context, 15));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
                indicator.setColors(ContextCompat.getColor(PigTradeInfoActivity.this, R.color.yellow_ffcc00));
                return indicator;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ColorFlipPagerTitleView titleView = new ColorFlipPagerTitleView(context);
                titleView.setText((CharSequence) titles.get(index));
                titleView.setNormalColor(ContextCompat.getColor(PigTradeInfoActivity.this, R.color.gray_aaaaaa));
                titleView.setSelectedColor(ContextCompat.getColor(PigTradeInfoActivity.this, R.color.gray_1a1a1a));
                titleView.setNormalSize(15);
                titleView.setSelectedSize(16);
                titleView.setTypeface(Typeface.DEFAULT_BOLD);
                // Switches pages without animation and applies the same text rule as the page
                // listener: "发布" for pages 0 and 1, "加入" for page 2.
                titleView.setOnClickListener(view -> {
                    viewPager.setCurrentItem(index, false);

                    currentPosition = index;
                    if (index == 0 || index == 1) {
                        publishButton.setText("发布");

                    } else {
                        publishButton.setText("加入");
                    }



                });
                // Keeps the third title view for initGuide to highlight.
                if (index == 2) {
                    navigationItemView = titleView;
                }
                return titleView;
            }
        });

        return me;
    }

    /**
     * position is the starting page; with fromType 2, the screen opens on connections and the
     * button reads "加入".
     */
    public void initFragments(int position) {

        // The order of insertion fixes the page indexes that currentPosition, onClick and
        // onActivityResult rely on: 0 sale, 1 buy, 2 connect.
        List<Fragment> fragments = new ArrayList<>();
        saleFragment = new InfoListFragment2();
        fragments.add(saleFragment);
        Bundle saleBundle = new Bundle();
        // Both listing pages are the same fragment class and differ only in the subtype argument,
        // "sale" or "buy".
        saleBundle.putString("subtype", "sale");
        saleBundle.putSerializable("searchKeyBean", searchKeyBean);
        saleFragment.setArguments(saleBundle);


        buyFragment = new InfoListFragment2();
        fragments.add(buyFragment);
        Bundle buyBundle = new Bundle();
        buyBundle.putString("subtype", "buy");
        buyBundle.putSerializable("searchKeyBean", searchKeyBean);
        buyFragment.setArguments(buyBundle);


        connectFragment = new ConnectFragment();
        fragments.add(connectFragment);
        saleBundle.putSerializable("searchKeyBean", searchKeyBean);
        connectFragment.setArguments(buyBundle);


        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // Set here as well, because no page-selected callback is registered yet to record the
        // starting page.
        currentPosition = position;
        // Pages 0 and 1 leave the button text unchanged here; onClick later compares that text
        // with "发布" to choose between publishing and joining.
        if (position == 2) publishButton.setText("加入");
        // ViewPager raises a limit below 1 to 1, so the neighbouring pages are still kept alive.
        viewPager.setOffscreenPageLimit(0);

        tabIndicator.setNavigator(createNavigator());
        // Page events are forwarded to the indicator by hand so that the same listener can track
        // currentPosition and switch the button text on swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                tabIndicator.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int index) {
                currentPosition = index;
                tabIndicator.onPageSelected(index);
                if(index == 0 || index == 1){
                    publishButton.setText("发布");

                } else {
                    publishButton.setText("加入");
                }
            }
        });

        // The earlier setCurrentItem ran before this listener existed, so the indicator is told
        // the starting page directly.
        tabIndicator.onPageSelected(position);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is reloaded when the finished activity sent back no intent, for example when it
        // closed without setting a result.
        if (data == null) {
            return;
        }

        //刷新当前标签页的列表
        if (currentPosition == 0) {
            if (saleFragment != null) {
                // Re-running initViews on the page that is shown reloads it; the other pages are
                // left as they are.
                saleFragment.initViews();
            }
        } else if (currentPosition == 1) {
            if (buyFragment != null) {
                buyFragment.initViews();
            }
        } else {
            if (connectFragment != null) {
                connectFragment.initViews();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.leftLayout) {
            finish();

        } else if (id == R.id.publish_button) {
            // Before moving on, the shown page's filters are reset on the listing pages or
            // collapsed on the connections page.
            if (currentPosition == 0) {

                saleFragment.resetFilters();

            } else if (currentPosition == 1) {
                buyFragment.resetFilters();
            } else {
                connectFragment.collapseFilter();
            }

            // An empty or absent token means the user is not signed in, so the login screen opens
            // instead of publishing or joining.
            if ("".equals(prefs.getString("token", ""))) {
                ActivityLauncher.startActivity(this, UserActivity.class);
            } else {

                // The button text, kept in step with the page by the tab and page listeners,
                // chooses between the publish flow for category "pigtrade" and the join screen.
                if (publishButton.getText().toString().equals("发布")) {
                    PublishHelper.startPublish(this, httpClient, progressDialog, dialogBuilder, helper, "pigtrade", 0, null);
                } else {
                    // Request code 0; the result arrives in onActivityResult, which reloads the
                    // shown page when data is present.
                    ActivityLauncher.startActivityForResult(this, JoinConnectionActivity.class, 0);
                }
            }
        }


    }


}
