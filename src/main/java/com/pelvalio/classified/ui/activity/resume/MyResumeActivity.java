/*
 * Hosts two pages in a ViewPager, the resume page and the application history, with a
 * MagicIndicator tab strip kept in step through a page change listener. The title bar's right text
 * button edits the history list: clicks go to editListener, which DeliveryResumeFragment installs
 * in onResume, and the fragment calls back through StateListener to set the button's text and
 * visibility. isEditing remembers the last visibility request so that switching tabs can restore
 * it. initListeners sets the content view and then runs initViews, initTitleBar and initViewPager
 * in that order, since the later steps use the views found first.
 */
package com.pelvalio.classified.ui.activity.resume;

import android.annotation.SuppressLint;
import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.pelvalio.classified.R;
import com.pelvalio.classified.ui.adapter.MyPagerAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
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

public class MyResumeActivity extends BaseActivity {

    /**
     * Set by DeliveryResumeFragment in onResume; every title-bar right-button click is forwarded
     * to it.
     */
    public EditToggleListener editListener;
    private MagicIndicator indicator;
    private ViewPager viewPager;
    private MainTitleBar titleBar;
    private List<Fragment> fragments;
    /**
     * True means the history page asked for the right button to be hidden; initViews starts it as
     * true so the button stays hidden until history has loaded.
     */
    private boolean isEditing;

    @Override
    public void initView() {
        activityName = "MyResumeActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_my_resume);

        initViews();
        initTitleBar();
        initViewPager();

    }

    public void initViews() {
        indicator = (MagicIndicator) findView(R.id.magicIndicator);
        viewPager = (ViewPager) findView(R.id.viewPager);
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        isEditing = true;
    }

    private void initTitleBar() {
        // The button starts hidden and is shown only through the history page's callbacks or a tab
        // switch.
        titleBar.setTitle_right_textVisibility(View.INVISIBLE);
        titleBar.setOnTitleTvRightOnClickListener(new MainTitleBar.OnTitleRightTextClickListener() {
            @Override
            public void onRightTextClick() {
                editListener.toggleEdit();
            }
        });
    }

    /**
     * Removes fragments left from an earlier call and executes the removal at once, before new
     * instances are created. Index 1 must be the DeliveryResumeFragment, because the cast and its
     * listener depend on that position.
     */
    private void initViewPager() {
        FragmentManager fm = getSupportFragmentManager();
        if (fragments != null && fragments.size() > 0) {
            if (fm != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : fragments) {
                    ft.remove(f);
                }
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
        }
        fragments = new ArrayList<>();
        fragments.add(new MyResumeFragment());
        fragments.add(new DeliveryResumeFragment());
        ((DeliveryResumeFragment) fragments.get(1)).setListener(new DeliveryResumeFragment.StateListener() {
            @Override
            public void onTabChanged(int tabState) {
                // 0 means the fragment is entering edit mode, so the button offers "完成"; otherwise
                // it offers "编辑".
                if (tabState == 0) {
                    titleBar.setTitle_right_text("完成");
                } else {
                    titleBar.setTitle_right_text("编辑");
                }
            }

            @Override
            public void onEditModeChanged(boolean edit) {
                isEditing = edit;
                if (edit) {
                    titleBar.setTitle_right_textVisibility(View.GONE);
                } else {
                    titleBar.setTitle_right_textVisibility(View.VISIBLE);
                }
            }
        });
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 1 keeps both fragments alive while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(1);

        indicator.setNavigator(createNavigator());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                indicator.onPageSelected(position);
                // Tab 0 never shows the button; tab 1 shows it only if the history page last
                // reported data to edit.
                if (position == 0) {
                    titleBar.setTitle_right_textVisibility(View.GONE);
                } else {
                    if (isEditing) {
                        titleBar.setTitle_right_textVisibility(View.GONE);
                    } else {
                        titleBar.setTitle_right_textVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                indicator.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * The titles are in the same order as fragments, so tab i selects page i. Adjust mode spreads
     * the tabs across the width, and a tab click jumps to its page without animation.
     */
    public CommonNavigator createNavigator() {

        final List<String> titles = new ArrayList<>();
        titles.add("我的简历");
        titles.add("投递历史");

        CommonNavigator navigator = new CommonNavigator(this);
        navigator.setScrollPivotX(0.65f);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorFlipPagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(i));
                // The normal and selected colors are the same, so the selected tab is marked only
                // by the line indicator.
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(MyResumeActivity.this, R.color.titleColor));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(MyResumeActivity.this, R.color.titleColor));
                simplePagerTitleView.setTextSize(14f);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(i, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                // dip2px converts the line height and corner radius from dp to pixels for the
                // current screen density.
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2.5d));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2d));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(ContextCompat.getColor(MyResumeActivity.this, R.color.theme));
                return linePagerIndicator;
            }
        });
        return navigator;
    }

    public void setEditListener(EditToggleListener listener) {
        this.editListener = listener;
    }

    //编辑,完成切换
    public interface EditToggleListener {
        /**
         * Called on each click of the title bar's right button; the implementation alternates
         * between entering and leaving edit mode.
         */
        public void toggleEdit();
    }
}
