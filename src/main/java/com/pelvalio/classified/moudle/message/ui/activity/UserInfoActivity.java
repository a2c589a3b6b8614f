/*
 * Shows a user's profile: avatar and nickname at the top, and a ViewPager of TradeListFragment
 * pages, one per tab, with a MagicIndicator title strip bound to it. initViews sets the layout and
 * calls findViews, which reads the launching bundle and builds tabs. It then calls initListeners,
 * which loads the header and calls setupPager with the requested start page, so tabs exist before
 * setupPager reads them. Each page gets its tab's key as biztype, the tab's type as subType, and
 * the shown user's id. finishWithResult hands a biztype and chat product back to the caller.
 */
package com.pelvalio.classified.moudle.message.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.message.list.TradeListFragment;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.widget.common.ColorFlipPagerTitleView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/*
* 个人主页
* */
public class UserInfoActivity extends BaseActivity {
    private LinearLayout backButton;
    private CircleImageView avatarView;
    private TextView nicknameView;
    private MagicIndicator indicator;

    private String avatarUrl;
    private String nickname;

    /**
     * Turns the navigator's adjust mode off when true and on otherwise, and is read each time the
     * navigator is built.
     */
    private boolean fromMe;

    private List<KeyValueBean> tabs;
    private ViewPager viewPager;
    private List<Fragment> fragments;

    private int userId;
    /**
     * Start page index into tabs. For example, 1 opens the sale tab, since the order is recruit,
     * sale, buy, then the two pigtrade tabs; it defaults to 0, the recruit tab.
     */
    private int from;

    private void initListeners() {
        backButton.setOnClickListener(new SafeClickListener(view -> {
            finish();
        }));


        imageLoader.loadAvatar(avatarUrl, avatarView);
        nicknameView.setText(nickname);

        // Runs after findViews has filled tabs and userId, both of which setupPager reads.
        setupPager(from);

    }


    private void initTabs() {
        tabs = new ArrayList<>();
        KeyValueBean saleTab = new KeyValueBean();
        saleTab.setKey("sale");
        saleTab.setValue("供应");
        KeyValueBean buyTab = new KeyValueBean();
        buyTab.setKey("buy");
        buyTab.setValue("求购");

        KeyValueBean recruitTab = new KeyValueBean();
        recruitTab.setKey("recruit");
        recruitTab.setValue("招聘");

        KeyValueBean pigSaleTab = new KeyValueBean();
        pigSaleTab.setKey("pigtrade");
        // Both pigtrade tabs share one key and differ only by type, which reaches the fragment as
        // subType; the other three tabs set no type.
        pigSaleTab.setType("sale");
        pigSaleTab.setValue("猪只供应");

        KeyValueBean pigBuyTab = new KeyValueBean();
        pigBuyTab.setKey("pigtrade");
        pigBuyTab.setType("buy");
        pigBuyTab.setValue("猪只求购");
        // Insertion order is page order, and from indexes into it.
        tabs.add(recruitTab);
        tabs.add(saleTab);
        tabs.add(buyTab);
        tabs.add(pigSaleTab);
        tabs.add(pigBuyTab);
    }


    /**
     * 设置ViewPager
     */
    private void setupPager(int index) {
        // 清除之前缓存的fragment
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // fragments is null on the first call, so nothing is removed then.
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                ft.remove(fragment);
            }
            ft.commit();
            // Running the removal now means the old fragments are gone from the manager before the
            // new adapter adds its own.
            fragmentManager.executePendingTransactions();
        }
        // 每次重新新建新的fragment
        fragments = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            TradeListFragment tradeListFragment = new TradeListFragment();
            fragments.add(tradeListFragment);
            Bundle bundle = new Bundle();
            bundle.putString("biztype", tabs.get(i).getKey());
            bundle.putInt("user_id", userId);
            bundle.putString("subType", tabs.get(i).getType());
            fragments.get(i).setArguments(bundle);
        }
        //  设置Fragment适配器
        viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments));
        // The pager is moved before the indicator is bound, so the indicator does not hear this
        // change.
        viewPager.setCurrentItem(index);
        viewPager.setOffscreenPageLimit(1);
        indicator.setNavigator(createNavigator());
        ViewPagerHelper.bind(indicator, viewPager);
        // So a nonzero start page is pushed to the indicator by hand, while page 0 is left to the
        // indicator's initial selection.
        if (index != 0) {
            indicator.onPageSelected(index);
        }

    }


    @Override
    public void initViews() {
        setContentView(R.layout.activity_user_info);
        findViews();

        initListeners();
    }

    public void findViews() {

        backButton = (LinearLayout) findViewById(R.id.back_btn);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        nicknameView = (TextView) findViewById(R.id.nick);
        indicator = (MagicIndicator) findViewById(R.id.indicator);
        backButton = (LinearLayout) findViewById(R.id.back_btn);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        // The launching intent must carry a bundle under chat_product; from defaults to 0 when
        // that bundle lacks it.
        Bundle extras = getIntent().getBundleExtra("chat_product");
        this.from = extras.getInt("from", 0);
        this.fromMe = extras.getBoolean("isFromMe");
        this.avatarUrl = extras.getString("avatar");
        this.nickname = extras.getString("nickname");
        this.userId = extras.getInt("user_id");



        initTabs();

    }


    public CommonNavigator createNavigator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setScrollPivotX(0.65f);
        if (fromMe) {
            commonNavigator.setAdjustMode(false);

        } else {
            commonNavigator.setAdjustMode(true);

        }
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 when tabs is null, so no titles are built.
                return tabs == null ? 0 : tabs.size();
            }


            @SuppressLint("ResourceType")
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorFlipPagerTitleView colorFlipPagerTitleView = new ColorFlipPagerTitleView(context);
                colorFlipPagerTitleView.setText(tabs.get(index).getValue());
                colorFlipPagerTitleView.setNormalColor(ContextCompat.getColor(UserInfoActivity.this, R.color.font_black_2));
                colorFlipPagerTitleView.setSelectedColor(ContextCompat.getColor(UserInfoActivity.this, R.color.font_blue_2));
                colorFlipPagerTitleView.setNormalSize(13);
                colorFlipPagerTitleView.setSelectedSize(15);
                colorFlipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps to the page without the smooth scroll animation.
                        viewPager.setCurrentItem(index, false);
                    }
                });

                return colorFlipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator shape is drawn under the titles; the selected title stands out by
                // colour and by size, 15 against 13.
                return null;
            }
        });

        return commonNavigator;
    }


    // 带结果返回上一页
    public void finishWithResult(String biztype, String chatProduct) {

        // Writes onto the intent that started this screen. Putting a string under chat_product
        // replaces the bundle that arrived under the same key, and the intent goes back with
        // RESULT_OK.
        getIntent().putExtra("biztype", biztype);
        getIntent().putExtra("chat_product", chatProduct);
        setResult(RESULT_OK, getIntent());
        finish();
    }


}
