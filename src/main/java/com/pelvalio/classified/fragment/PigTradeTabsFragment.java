/*
 * Hosts three list pages in a ViewPager with three tab titles above it. Each page is an
 * InfoListFragment whose url and list type come from two arrays at the same index. createView runs
 * its steps in a fixed order: find the views, set click listeners and fill the arrays, then build
 * the pages at the tab named by the pigtrade_from argument. Tab clicks and page swipes both go
 * through selectTab, which moves the pager and highlights one title, and the public initPages can
 * be called again to discard all pages and build fresh ones.
 */
package com.pelvalio.classified.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.moudle.base.LazyFragment;

import java.util.ArrayList;
import java.util.List;

public class PigTradeTabsFragment extends LazyFragment implements View.OnClickListener {

    private ViewPager         viewPager;
    private List<Fragment>    fragments;
    private FrameLayout       publishedLayout;
    private FrameLayout       auditingLayout;
    private FrameLayout       withdrawLayout;
    private TextView          publishedTab;
    private TextView          auditingTab;
    private TextView          withdrawTab;
    private LinearLayout      hintLayout;
    /**
     * Parallel arrays: urls[i] and listTypes[i] configure page i, and urls.length sets the page
     * count, which is three here.
     */
    private String[]          urls;
    private String[]          listTypes;

    // 参数既可以是页码，也可以是被点击的标签布局 id
    private void selectTab(int index) {
        // Clearing all three backgrounds first leaves exactly one title highlighted, or none for
        // an unmatched value. A tab click that moves the pager also fires onPageSelected, which
        // runs this method again with the page number.
        resetTabs();
        switch (index) {
            case R.id.layout_trade_tab0:
                viewPager.setCurrentItem(0);
                publishedTab.setBackgroundResource(R.drawable.bg_trade_tab);
                break;

            case R.id.layout_trade_tab1:
                viewPager.setCurrentItem(1);
                auditingTab.setBackgroundResource(R.drawable.bg_trade_tab);
                break;

            case R.id.layout_trade_tab2:
                viewPager.setCurrentItem(2);
                withdrawTab.setBackgroundResource(R.drawable.bg_trade_tab);
                break;

            case 0:
                viewPager.setCurrentItem(0);
                publishedTab.setBackgroundResource(R.drawable.bg_trade_tab);
                break;

            case 1:
                viewPager.setCurrentItem(1);
                auditingTab.setBackgroundResource(R.drawable.bg_trade_tab);
                break;

            case 2:
                viewPager.setCurrentItem(2);
                withdrawTab.setBackgroundResource(R.drawable.bg_trade_tab);
                break;

            default:
                break;
        }
    }

    /**
     * Must run after rootView is inflated, because every other method relies on these fields.
     */
    private void initViews() {
        viewPager = (ViewPager) findView(rootView, R.id.viewpager_trade);
        publishedTab = (TextView) findView(rootView, R.id.tv_trade_tab0_title);
        auditingTab = (TextView) findView(rootView, R.id.tv_trade_tab1_title);
        withdrawTab = (TextView) findView(rootView, R.id.tv_trade_tab2_title);
        publishedLayout = (FrameLayout) findView(rootView, R.id.layout_trade_tab0);
        auditingLayout = (FrameLayout) findView(rootView, R.id.layout_trade_tab1);
        withdrawLayout = (FrameLayout) findView(rootView, R.id.layout_trade_tab2);
        hintLayout = (LinearLayout) findView(rootView, R.id.layout_verify_hint);
    }

    @Override
    protected void onInvisible() {

    }

    /**
     * Resource 0 removes the background.
     */
    private void resetTabs() {
        publishedTab.setBackgroundResource(0);
        auditingTab.setBackgroundResource(0);
        withdrawTab.setBackgroundResource(0);
    }

    /**
     * Empty, so this fragment fetches nothing itself; each list page loads its own data.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Must run before initPages, which reads urls and listTypes. Each click passes through
     * SafeClickListener to onClick.
     */
    private void setupViews() {
        hintLayout.setVisibility(View.GONE);
        auditingLayout.setOnClickListener(new SafeClickListener(this));
        publishedLayout.setOnClickListener(new SafeClickListener(this));
        withdrawLayout.setOnClickListener(new SafeClickListener(this));
        urls = new String[]{AppConfig.userPublishPassPageUrl, AppConfig.userPublishVerifyWaitPageUrl, AppConfig.userPublishVerifyLockAndFinishPageUrl};
        listTypes = new String[]{"published", "auditing", "withdraw"};
    }

    /**
     * Old pages are removed in one transaction, and executePendingTransactions applies it at once,
     * before the new adapter is set, so the child manager no longer holds them when the new pages
     * are added.
     */
    public void initPages(int index) {
        FragmentManager fragmentManager = getChildFragmentManager();
        if (fragments != null && fragments.size() > 0) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                transaction.remove(fragment);
            }
            transaction.commit();
            fragmentManager.executePendingTransactions();
        }

        fragments = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            fragments.add(new InfoListFragment());
            Bundle bundle = new Bundle();
            bundle.putString("url", urls[i]);
            bundle.putString("listType", listTypes[i]);
            // Every page gets the type pigtrade, which InfoListFragment sends as biztype.
            bundle.putString("type", "pigtrade");
            fragments.get(i).setArguments(bundle);
        }
        FragmentTabAdapter adapter = new FragmentTabAdapter(getChildFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(index);
        // Highlights the title directly rather than through selectTab; an index outside 0 to 2
        // leaves every title plain.
        resetTabs();
        switch (index) {
            case 0:
                publishedTab.setBackgroundResource(R.drawable.bg_trade_tab);
                break;

            case 1:
                auditingTab.setBackgroundResource(R.drawable.bg_trade_tab);
                break;

            case 2:
                withdrawTab.setBackgroundResource(R.drawable.bg_trade_tab);
                break;

            default:
                break;
        }

        // 设置一个页卡的预加载数量
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    /**
     * The three tab layouts are the only views given this listener here, so their ids reach
     * selectTab's layout cases.
     */
    @Override
    public void onClick(View v) {
        selectTab(v.getId());

    }

    @SuppressLint("InflateParams")
    @Override
    protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent, the root's layout parameters from the XML are not applied; the
        // annotation above silences the lint warning about that.
        rootView = inflater.inflate(R.layout.fragment_pig_trade_tabs, null);
        initViews();
        setupViews();
        // getArguments() must not be null here, or this call throws; a missing pigtrade_from key
        // opens the first tab.
        initPages(getArguments().getInt("pigtrade_from", 0));
        return rootView;
    }
}
