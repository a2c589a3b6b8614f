/*
 * Hosts four tabs, each an InfoListFragment page in a ViewPager, built from two parallel arrays
 * that give each page its list type and request url. Tab taps and page swipes both end in
 * selectTab: taps pass the tapped view's id, swipes pass the page index, and either one moves the
 * pager and highlights that tab. setupPager tears down any existing pages and builds fresh ones,
 * and it runs once from createView and again from onActivityResult to jump to a given tab.
 */
package com.pelvalio.classified.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.ui.adapter.FragmentTabAdapter;
import com.pelvalio.classified.moudle.base.LazyFragment;

import java.util.ArrayList;
import java.util.List;

public class TradeTabFragment extends LazyFragment implements View.OnClickListener {

	private String[] urls;
	private String[] listTypes;
	private ViewPager pager;
	private List<Fragment> pages;
	private ViewPager.OnPageChangeListener pageListener;
	private TextView tabPublished;
	private FrameLayout layoutRefuse;
	private TextView tabRefuse;
	private FrameLayout layoutWithdraw;
	private TextView tabWithdraw;
	private FrameLayout layoutAuditing;
	private TextView tabAuditing;
	private FrameLayout layoutPublished;
	private FrameLayout layoutExtra;

	// 既接受页码，也接受选项卡触发区的 id
	private void selectTab(int id) {
		// Clearing all four highlights first leaves only the selected tab marked; an id matching
		// no case, such as trade_frame_extra, only clears them.
		resetTabBackgrounds();
		switch (id) {
			case 0:
			case R.id.trade_frame_published: {
				pager.setCurrentItem(0);
				tabPublished.setBackgroundResource(R.drawable.tab_bottom_selected);
				break;
			}
			case 1:
			case R.id.trade_frame_auditing: {
				pager.setCurrentItem(1);
				tabAuditing.setBackgroundResource(R.drawable.tab_bottom_selected);
				break;
			}
			case 2:
			case R.id.trade_frame_withdraw: {
				pager.setCurrentItem(2);
				tabWithdraw.setBackgroundResource(R.drawable.tab_bottom_selected);
				break;
			}
			case 3:
			case R.id.trade_frame_refuse: {
				pager.setCurrentItem(3);
				tabRefuse.setBackgroundResource(R.drawable.tab_bottom_selected);
				break;
			}
		}
	}

	/**
	 * Must run before bindClicks and setupPager, which use the views and arrays set here.
	 */
	private void loadIfReady() {
		pager = (ViewPager) findView(rootView, R.id.trade_pager);

		// 选项卡按钮
		tabPublished = (TextView) findView(rootView, R.id.trade_tab_published);
		tabAuditing = (TextView) findView(rootView, R.id.trade_tab_auditing);
		tabWithdraw = (TextView) findView(rootView, R.id.trade_tab_withdraw);
		tabRefuse = (TextView) findView(rootView, R.id.trade_tab_refuse);

		// 选项卡触发区
		layoutPublished = (FrameLayout) findView(rootView, R.id.trade_frame_published);
		layoutAuditing = (FrameLayout) findView(rootView, R.id.trade_frame_auditing);
		layoutWithdraw = (FrameLayout) findView(rootView, R.id.trade_frame_withdraw);
		layoutRefuse = (FrameLayout) findView(rootView, R.id.trade_frame_refuse);
		layoutExtra = (FrameLayout) findView(rootView, R.id.trade_frame_extra);


		// Index order must match the tab order used by selectTab and setupPager: 0 published, 1
		// auditing, 2 withdraw, 3 refuse.
		urls = new String[]{
				AppConfig.userPublishPassPageUrl,
				AppConfig.userPublishVerifyWaitPageUrl,
				AppConfig.userPublishFinishPageUrl,
				AppConfig.userPublishVerifyLockPageUrl
		};

		// Parallel to urls: page i gets listTypes[i] and urls[i] as its arguments.
		listTypes = new String[]{
				"published",
				"auditing",
				"withdraw",
				"refuse"
		};
	}

	private void resetTabBackgrounds() {
		tabPublished.setBackgroundResource(0);
		tabAuditing.setBackgroundResource(0);
		tabWithdraw.setBackgroundResource(0);
		tabRefuse.setBackgroundResource(0);
	}

	private void bindClicks() {
		// The extra frame is hidden, but it gets a click listener like the other frames.
		layoutExtra.setVisibility(View.GONE);
		layoutAuditing.setOnClickListener(new SafeClickListener(this));
		layoutPublished.setOnClickListener(new SafeClickListener(this));
		layoutWithdraw.setOnClickListener(new SafeClickListener(this));
		layoutRefuse.setOnClickListener(new SafeClickListener(this));
		layoutExtra.setOnClickListener(new SafeClickListener(this));
	}

	public void setupPager(int position) {
		FragmentManager fm = getChildFragmentManager();
		// Old pages are removed and the transaction is run right away, so the removal is finished
		// before the new adapter attaches its pages to the same child manager.
		if (pages != null && pages.size() > 0) {
			FragmentTransaction ft = fm.beginTransaction();
			for (Fragment fragment : pages) {
				ft.remove(fragment);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		pages = new ArrayList<>();
		// One page per url; with four urls this builds four pages in the order of the arrays.
		for (int i = 0; i < urls.length; i++) {
			pages.add(new InfoListFragment());
			Bundle bun = new Bundle();
			bun.putString("listType", listTypes[i]);
			bun.putString("url", urls[i]);
			pages.get(i).setArguments(bun);
		}
		pager.setAdapter(new FragmentTabAdapter(getChildFragmentManager(), pages));
		pager.setCurrentItem(position);

		resetTabBackgrounds();
		// Same highlight as selectTab, but without setting the pager item again, since the pager
		// was already set to position above.
		switch (position) {
			case 0: {
				tabPublished.setBackgroundResource(R.drawable.tab_bottom_selected);
				break;
			}
			case 1: {
				tabAuditing.setBackgroundResource(R.drawable.tab_bottom_selected);
				break;
			}
			case 2: {
				tabWithdraw.setBackgroundResource(R.drawable.tab_bottom_selected);
				break;
			}
			case 3: {
				tabRefuse.setBackgroundResource(R.drawable.tab_bottom_selected);
				break;
			}
		}

		// 设置缓存界面个数
		pager.setOffscreenPageLimit(1);
		// The previous listener is removed before a new one is added, so repeated rebuilds do not
		// stack several listeners that each call selectTab.
		if (pageListener != null) pager.removeOnPageChangeListener(pageListener);
		pageListener = new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		};
		pager.addOnPageChangeListener(pageListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) return;
		// Each known result code rebuilds all pages so their lists reload, and opens one tab: 1003
		// opens page 1, 1004 page 2 and 1006 page 0; other codes, or a null Intent, change
		// nothing.
		switch (resultCode) {
			case 1003: {
				setupPager(1);
				break;
			}
			case 1004: {
				setupPager(2);
				break;
			}
			case 1006: {
				setupPager(0);
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		selectTab(v.getId());
	}

	@Override
	@SuppressLint("InflateParams")
	protected View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_tab_publish, null);
		loadIfReady();
		bindClicks();
		// The starting tab comes from the "salebuy_from" argument and defaults to 0; getArguments
		// must not be null here.
		setupPager(getArguments().getInt("salebuy_from", 0));
		return rootView;
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void onInvisible() {

	}
}
