package com.pelvalio.classified.moudle.forum.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
import com.pelvalio.classified.forum.fragment.ForumTopicListFragment;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.dialog.ChoiceDialog;
import com.pelvalio.classified.dialog.DialogUtils;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

@SuppressLint("Registered")
public class ForumPersonActivity extends BaseActivity {


    /**
     * tab indicator, viewpager and status bar placeholder
     **/
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private View statusBarView;

    /**
     * The  list of fragment
     */
    List<Fragment> fragments;
    private MainTitleBar titleBar;

    @Override
    public void initViews() {
        // The status bar is made immersive before the layout is set. statusBarView then takes up
        // its height.
        ToastUtil.setImmersiveStatusBar(this, true);
        setContentView(R.layout.activity_personal_forum_main);
        findViews();
        setupTitleBar();
        setupViewPager();
    }

    public void findViews() {
        statusBarView = findViewById(R.id.status_bar_view);
        viewPager = findViewById(R.id.viewPager);
        magicIndicator = findViewById(R.id.magic_indicator);
        titleBar = findViewById(R.id.main_title_bar);
    }

    private void clearUnread() {
        ChoiceDialog.Builder builder = new ChoiceDialog.Builder(ForumPersonActivity.this);
        builder.setPosition("main");
        // Nothing is sent unless the user confirms. "点错了" is the cancel text.
        builder.setContentView(DialogUtils.createMessageView(ForumPersonActivity.this, "确定清除我发起的所有未读回复吗？", null, null, "点错了"));
        builder.setDividerHidden(true);
        builder.setConfirmListener(() -> {
            RequestBuilder request = httpClient.postJson();
            request.url(AppConfig.forumTopicClearUnreadUrl);
            ((JsonRequest) request).execute(new ForumPersonClearCallback(this, ForumPersonActivity.this));
        });
        builder.create().show();
    }


    private void setupTitleBar() {

        titleBar.setTitleText("养猪论坛");
        // The placeholder is sized to the real status bar height, so the title bar sits below it
        // instead of under it.
        statusBarView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ToastUtil.getStatusBarHeight(this)));
        titleBar.setTitle_background_color(ContextCompat.getColor(this, R.color.white_f));
        titleBar.setTitle_back_drawable(ContextCompat.getColor(this, R.color.white_f));
        titleBar.setTitle_right_text("清除未读");
        titleBar.setTitle_right_textColor(ContextCompat.getColor(this, R.color.font_dark_color));
        titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
        titleBar.setTitle_left_image(R.drawable.back_icon_png);

        // "清除未读" is visible only on page 0. onPageSelected hides it on page 1.
        titleBar.setOnTitleTvRightOnClickListener(this::clearUnread);
        titleBar.setOnTitleIvLeftOnClickListener(this::clearUnread);
    }


    /**
     * Set up viewpager fragment
     */
    private void setupViewPager() {
        FragmentManager fm = getSupportFragmentManager();
        // This block only runs when fragments already holds entries. From initViews it is still
        // null, so the block is skipped.
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction ft = fm.beginTransaction();
            for (int i = 0, j = fragments.size(); i < j; i++)
                ft.remove(fragments.get(i));
            ft.commit();
            fm.executePendingTransactions();
        }
        fragments = new ArrayList<>();
        // The "type" argument is the page index: 0 pairs with the title "我发起的" and 1 with "我参与的"
        // in createNavigator. Both lists must keep the same order.
        for (int i = 0; i < 2; i++) {
            ForumTopicListFragment forumMainFragment = new ForumTopicListFragment();
            fragments.add(forumMainFragment);
            Bundle bundle = new Bundle();
            bundle.putInt("type", i);
            fragments.get(i).setArguments(bundle);
        }

        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 1 keeps both fragments alive while switching.
        viewPager.setOffscreenPageLimit(1);
        magicIndicator.setNavigator(createNavigator());

        // The indicator gets no ViewPager of its own; these callbacks forward every scroll event
        // so the tabs follow swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int i) {
                magicIndicator.onPageScrollStateChanged(i);
            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
                magicIndicator.onPageScrolled(i, v, i1);
            }

            @Override
            public void onPageSelected(int i) {
                magicIndicator.onPageSelected(i);

                // The clear-unread actions apply to page 0 only, so they are hidden whenever page
                // 1 is shown.
                if (i == 1) {
                    titleBar.setTitle_iv_leftVisibility(View.GONE);
                    titleBar.setTitle_right_textVisibility(View.GONE);
                } else {
                    titleBar.setTitle_iv_leftVisibility(View.VISIBLE);
                    titleBar.setTitle_right_textVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Builds the tab navigator shown by the indicator
     */
    public CommonNavigator createNavigator() {
        List<String> titles = new ArrayList<>();
        titles.add("我发起的");
        titles.add("我参与的");

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65F);
        // Adjust mode spreads the two titles across the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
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
                indicator.setColors(ContextCompat.getColor(ForumPersonActivity.this, R.color.blue_1A));
                return indicator;
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, int position) {
                ColorFlipPagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(context);
                colorFlipPagerTitleView.setText(titles.get(position));
                colorFlipPagerTitleView.setNormalColor(ContextCompat.getColor(ForumPersonActivity.this, R.color.font_dark_color));
                colorFlipPagerTitleView.setSelectedColor(ContextCompat.getColor(ForumPersonActivity.this, R.color.color_18b0c6));
                colorFlipPagerTitleView.setTextSize(14);
                // Tapping a title jumps straight to the page without a scroll animation. The page
                // listener above still updates the title bar.
                colorFlipPagerTitleView.setOnClickListener(view -> viewPager.setCurrentItem(position, false));
                return colorFlipPagerTitleView;
            }


        });
        return commonNavigator;
    }
}
