/*
 * A two-tab pager showing a user's follow list and fans list, driven by a User passed in
 * "user_data". The title shows the user's nickname, and both fragments receive the user's id in
 * the same arguments bundle. When either fragment reports a change, the activity sets RESULT_OK
 * (-1) with its own intent, so the caller is told. The fans callback also adds a 0/1 "count" flag.
 * A MagicIndicator with the titles "关注" and "粉丝" is bound to the pager, and the user's state
 * chooses which tab opens first.
 */
package com.pelvalio.classified.ui.activity.person;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.pelvalio.classified.R;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.bean.User.User;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.fragment.friend.FansFragment;
import com.pelvalio.classified.ui.fragment.friend.FriendsFragment;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;
import com.pelvalio.classified.ui.widget.viewpager.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class PersonActivity extends BaseActivity {
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private MainTitleBar titleBar;
    private String nickName;
    private int userId;
    private int userState;

    @Override
    public void initView() {
        this.activityName = "ConAndFansActivity";
    }

    @Override
    public void initListeners() {
        setContentView(R.layout.activity_concern_fans);
        findViews();
        setupPager();
    }

    public void findViews() {
        viewPager = (ViewPager) findView(R.id.viewPager);
        titleBar = (MainTitleBar) findView(R.id.title);
        magicIndicator = (MagicIndicator) findView(R.id.magicIndicator);
        // The "user_data" extra is required; without it, getUser_id fails on null. The id,
        // nickname and state are copied out here for setupPager to use.
        User user = (User) getIntent().getSerializableExtra("user_data");
        userId = user.getUser_id();
        nickName = user.getNick_name();
        userState = user.getState();
    }

    private void setupPager() {
        titleBar.setTitle_text(nickName);
        FriendsFragment conFragment = new FriendsFragment();
        FansFragment fansFragment = new FansFragment();
        // A single bundle with "userId" is given to both fragments, so each loads lists for the
        // same user.
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        conFragment.setArguments(bundle);
        fansFragment.setArguments(bundle);
        conFragment.setListener(new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // Using -1 (RESULT_OK) with the launching intent as result data means any extras
                // put on that intent, such as "count", reach the caller.
                setResult(-1, getIntent());
            }
        });
        fansFragment.setListener(new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // The message must be an Integer. It is reduced to a flag: for example, 0 stays 0
                // and 7 becomes 1.
                int count = (int) result.getMessage();
                if (count == 0) {
                    getIntent().putExtra("count", 0);
                } else {
                    getIntent().putExtra("count", 1);
                }
                setResult(-1, getIntent());
            }
        });

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(conFragment);
        fragments.add(fansFragment);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        // With two pages and an off-screen limit of 1, both fragments stay alive while switching
        // tabs.
        viewPager.setOffscreenPageLimit(1);
        magicIndicator.setNavigator(createNavigator());
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // State 1 opens the follow tab. Any other value opens the fans tab, and onPageSelected(1)
        // is also called on the indicator so its highlight matches page 1.
        if (userState == 1) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
            magicIndicator.onPageSelected(1);
        }
    }

    /**
     * 滑动条
     *
     * @return CommonNavigator实例
     */
    public CommonNavigator createNavigator() {
        List<String> titles = new ArrayList<>();
        titles.add("关注");
        titles.add("粉丝");
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles evenly across the width. The pivot controls the
        // scroll position, which has little effect with so few titles.
        commonNavigator.setScrollPivotX(0.65f);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // titles is built just above and never null, so the count here is always 2.
                return titles == null ? 0 : titles.size();
            }

            @Override
            @SuppressLint("ResourceType")
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorFlipPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(index));
                // The normal and selected colours are the same, so the titles never change colour;
                // only the line indicator shows which tab is selected.
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(PersonActivity.this, R.color.titleColor));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(PersonActivity.this, R.color.titleColor));
                simplePagerTitleView.setTextSize(14);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title jumps straight to its page with no scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // In wrap-content mode the line is as wide as the title text. It is drawn 2.5 dp
                // high with 2 dp rounded ends in the theme colour, moving with an accelerating
                // start and a decelerating end.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                linePagerIndicator.setLineHeight(UIUtil.dip2px(context, 2.5));
                linePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 2.0));
                linePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
                linePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                linePagerIndicator.setColors(ContextCompat.getColor(PersonActivity.this, R.color.theme));
                return linePagerIndicator;
            }
        });
        return commonNavigator;
    }
}
