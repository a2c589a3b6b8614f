/*
 * Shows a paged list of info posts under a filter bar with an area button and a category button,
 * and reloads the list whenever a filter entry is picked. A button tap clears both header
 * highlights, fills the shared primaryList with cities or top-level categories (and secondaryList
 * with subcategories), then opens the dropdown through toggleDropdown. A pick in the dropdown
 * stores the chosen id, updates the header label, closes the dropdown and calls loadData;
 * prepareParams then sends the stored ids with each page request. dropdownState and pendingFilter
 * record whether the dropdown is open and which filter primaryList is showing, so onListItemClick
 * depends on toggleDropdown having set them.
 */
package com.pelvalio.classified.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.list.fragment.PagedListFragment;
import com.pelvalio.classified.adapter2.FilterItemAdapter;
import com.pelvalio.classified.adapter2.MyPublishAdapter;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.moudle.info.activity.InfoDetailsActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;

import java.util.List;

import org.json.JSONObject;
import com.pelvalio.classified.util.FilterUtils;
import com.pelvalio.classified.data.FilterDataHelper;

public class InfoListFragment2 extends PagedListFragment<ItemDetail> implements View.OnClickListener {

	/**
	 * Top-level categories shown in primaryList for the category filter; index 0 is the entry that
	 * loadCategories prepends, and each entry's child list feeds categories.
	 */
	private List<CategoryData> categoryTree;
	/**
	 * Child list of the tapped or selected category, shown in secondaryList; secondaryList click
	 * positions index into it.
	 */
	private List<CategoryData> categories;
	/**
	 * City entries currently shown in primaryList while the area filter is open.
	 */
	private List<City> cities;

	/**
	 * The four ids go out as request params; pendingFilter is "area" or "classify" while the
	 * dropdown is open and null once it closes, and only toggleDropdown sets it.
	 */
	private String cityId, provinceId, categoryId, subcategoryId, pendingFilter;
	private String subtype;
	private KeyValueBean searchKey;
	private TextView areaText;
	private TextView classifyText;

	private LinearLayout classifyButton;
	private LinearLayout areaButton;

	private ImageView areaIcon;
	private ImageView classifyIcon;

	private ListView primaryList;
	private ListView secondaryList;
	private FilterItemAdapter categoryAdapter;
	private FilterItemAdapter subcategoryAdapter;
	private FilterItemAdapter cityAdapter;

	private LinearLayout filterBar;
	private LinearLayout dropdownContainer;

	/**
	 * 0 while the dropdown is closed and 1 while it is open; toggleDropdown reads it to decide
	 * which way to switch.
	 */
	private int dropdownState;
	private MyPublishAdapter adapter;

	private void showAreaList() {
		List<Province> list = FilterDataHelper.getProvinces();
		cities = FilterUtils.filterCities(list, provinceId);
		// The entry from createAllProvince goes in at index 0 only when the province has cities,
		// so an empty result stays empty.
		if (cities.size() != 0) {
			cities.add(0, FilterDataHelper.createAllProvince(null));
		}
		secondaryList.setVisibility(View.GONE);
		int cityIndex = FilterUtils.findCityIndex(cities, cityId, provinceId);
		cityAdapter = new FilterItemAdapter(getActivity(), cities, -1, 0, 4);
		primaryList.setAdapter(cityAdapter);
		// A negative index means no match, and the list keeps its current scroll position.
		if (cityIndex >= 0) {
			primaryList.setSelection(cityIndex);
		}
		// If the dropdown is already open (dropdownState 1), this call closes it instead, even
		// when the category filter opened it.
		toggleDropdown(areaText, areaIcon, "area");
	}

	private void showCategoryList() {
		// loadCategories runs on every open and prepends its entry to categoryTree, so
		// categoryIndex is computed against the list with that entry at index 0.
		loadCategories();
		int categoryIndex = FilterUtils.findCategoryIndex(categoryTree, categoryId);
		categoryAdapter = new FilterItemAdapter(getActivity(), categoryTree, -1, 0, 2);
		primaryList.setAdapter(categoryAdapter);
		if (categoryIndex >= 0) {
			primaryList.setSelection(categoryIndex);
		}
		// An id of "0" is treated like no category chosen, so only a real category shows its
		// subcategories next to the top-level list.
		if (categoryId != null && !categoryId.equals("0")) {
			secondaryList.setVisibility(View.VISIBLE);
			categories = categoryTree.get(categoryIndex).getChildList();
			// The child list belongs to the CategoryData object and lives on between opens, so the
			// isAdd flag makes sure the entry from createAllCategory is added only once; without
			// it, each open would add another copy.
			if (!categoryTree.get(categoryIndex).isAdd()) {
				categories.add(0, FilterDataHelper.createAllCategory(categoryTree.get(categoryIndex)));
				categoryTree.get(categoryIndex).setAdd(true);
			}
			int subcategoryIndex = FilterUtils.findSubcategoryIndex(categories, subcategoryId, categoryId);
			subcategoryAdapter = new FilterItemAdapter(getActivity(), categories, ContextCompat.getColor(getActivity(), R.color.common_own_news_list_secondary_color), 0, 3);
			secondaryList.setAdapter(subcategoryAdapter);
			if (subcategoryIndex >= 0) {
				secondaryList.setSelection(subcategoryIndex);
			}
		} else {
			secondaryList.setVisibility(View.GONE);
		}
		toggleDropdown(classifyText, classifyIcon, "classify");
	}

	/**
	 * Runs before each button tap so that only the header toggleDropdown touches next ends up
	 * highlighted.
	 */
	private void resetFilterColors() {
		areaIcon.setImageResource(R.drawable.filter_content_down);
		classifyIcon.setImageResource(R.drawable.filter_content_down);
		areaText.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_own_news_list_toolbar_bar_top_color));
		classifyText.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_own_news_list_toolbar_bar_top_color));
	}

	private void loadCategories() {
		categoryTree = FilterDataHelper.getCategoryTree();
		categoryTree.add(0, FilterDataHelper.createAllCategory(null));
	}

	@Override
	public void onDataParsed(JSONObject data) {
		// 第一页时新建适配器，否则追加数据
		if (page == 1) {
			items = ResponseParser.parseInfoList(data, (String) null);
			adapter = new MyPublishAdapter(getActivity(), items);
			listView.setAdapter(adapter);
		} else {
			items.addAll(ResponseParser.parseInfoList(data, (String) null));
			adapter.setList(items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		resetFilterColors();
		switch (v.getId()) {
			case R.id.info_filter_area_layout: {
				showAreaList();
				break;
			}
			case R.id.info_filter_classify_layout: {
				showCategoryList();
				break;
			}
		}
	}

	@Override
	public void loadIfReady() {
		// The base class runs first so that rootView is ready before the filter views are looked
		// up in it.
		super.loadIfReady();
		areaText = (TextView) rootView.findViewById(R.id.info_filter_area_text);
		classifyText = (TextView) rootView.findViewById(R.id.info_filter_classify_text);
		areaIcon = (ImageView) rootView.findViewById(R.id.info_filter_area_icon);
		classifyIcon = (ImageView) rootView.findViewById(R.id.info_filter_classify_icon);
		filterBar = (LinearLayout) rootView.findViewById(R.id.info_filter_bar);
		areaButton = (LinearLayout) rootView.findViewById(R.id.info_filter_area_layout);
		classifyButton = (LinearLayout) rootView.findViewById(R.id.info_filter_classify_layout);
		primaryList = (ListView) rootView.findViewById(R.id.info_filter_primary_item_list);
		secondaryList = (ListView) rootView.findViewById(R.id.info_filter_secondary_item_list);
		dropdownContainer = (LinearLayout) rootView.findViewById(R.id.info_list_dropdown_layout);

		filterBar.setVisibility(View.VISIBLE);
		areaButton.setOnClickListener(this);
		classifyButton.setOnClickListener(this);

		// Both dropdown lists report to this fragment; onListItemClick tells them apart by the
		// parent view id.
		primaryList.setOnItemClickListener(this);
		secondaryList.setOnItemClickListener(this);
	}

	@Override
	public void setupAdapter() {
		// Only the request url, the default province and the optional subtype and search key are
		// set here; cityId, categoryId and subcategoryId start unset until the user picks them.
		this.url = AppConfig.pigTradePageUrl;
		provinceId = FilterUtils.defaultProvinceId();
		Bundle args = getArguments();
		if (args != null) {
			subtype = args.getString("subtype");
			searchKey = (KeyValueBean) args.getSerializable("searchKeyBean");
		}
	}

	@Override
	public void prepareParams() {
		super.prepareParams();
		// The filter values are added after the base params, so each request carries the current
		// selection; the search key is sent only when a KeyValueBean was passed in or has not been
		// cleared by a filter pick.
		params.put("province", provinceId);
		params.put("city", cityId);
		params.put("category", categoryId);
		params.put("subcate", subcategoryId);
		params.put("subtype", subtype);
		params.put("key", searchKey != null ? searchKey.getKey() : null);
	}

	public void initViews() {
		loadData();
	}


	public void resetFilters() {
		// Setting the state to 0 here means the next button tap opens the dropdown rather than
		// closing it.
		dropdownState = 0;
		resetFilterColors();
		dropdownContainer.setVisibility(View.GONE);
	}


	@Override
	public void onListItemClick(AdapterView<?> parent, int position) {
		switch (parent.getId()) {
			case R.id.lv_post_list: {
				try {
					// Position is shifted down by one before indexing, so row 1 maps to items[0].
					ItemDetail info = items.get(position - 1);
					if (info.getAd() == null) {
						ActivityLauncher.startActivityForResultWithExtras(getActivity(), InfoDetailsActivity.class, "detail_id", info.getAvatar(), "detail_type", info.getDetailType(), 0);
					} else {
						info.getAd().getAdType().equals("");
					}
				} catch (Exception e) {
				}
				break;
			}

			case R.id.info_filter_primary_item_list: {
				// The state is forced to 1 so that the toggleDropdown calls below always close the
				// dropdown.
				dropdownState = 1;
				switch (pendingFilter) {
					case "classify": {
						CategoryData category = FilterUtils.getCategoryAt(categoryTree, position);
						// Position 0 is the entry loadCategories prepended; picking it applies
						// that category at once with no subcategory and clears any search key,
						// closes the dropdown, reloads and returns without opening secondaryList.
						if (position == 0) {
							categoryId = categoryTree.get(position).getId();
							String cateName = categoryTree.get(position).getTitle();
							searchKey = null;
							subcategoryId = null;
							classifyText.setText(cateName);
							toggleDropdown(classifyText, classifyIcon, "classify");
							loadData();
							return;
						}
						categoryAdapter.notifyDataSetChanged();
						secondaryList.setVisibility(View.VISIBLE);
						categories = category.getChildList();
						// For any other category the dropdown stays open and secondaryList shows
						// its children; categoryId only changes when a subcategory is picked.
						if (!categoryTree.get(position).isAdd()) {
							categories.add(0, FilterDataHelper.createAllCategory(categoryTree.get(position)));
							categoryTree.get(position).setAdd(true);
						}
						int subcategoryIndex = FilterUtils.findSubcategoryIndex(categories, subcategoryId, categoryId);
						subcategoryAdapter = new FilterItemAdapter(getActivity(), categories, ContextCompat.getColor(getActivity(), R.color.common_own_news_list_secondary_color), 0, 3);
						secondaryList.setAdapter(subcategoryAdapter);
						if (subcategoryIndex >= 0) {
							secondaryList.setSelection(subcategoryIndex);
						}
						break;
					}
					case "area": {
						City city = FilterUtils.getCityAt(cities, position);
						cityAdapter.notifyDataSetChanged();
						toggleDropdown(areaText, areaIcon, null);
						// Only cityId changes; provinceId keeps the value from setupAdapter.
						cityId = city.getCityId();
						areaText.setText(city.getCityName());
						loadData();
						break;
					}
				}
				break;
			}

			case R.id.info_filter_secondary_item_list: {
				CategoryData subcategory = FilterUtils.getCategoryAt(categories, position);
				subcategoryAdapter.notifyDataSetChanged();
				// Both ids come from the picked subcategory, so the parent's id replaces
				// categoryId even if a different top-level category was selected before.
				subcategoryId = subcategory.getId();
				categoryId = subcategory.getParent_id();
				String cateName = subcategory.getParent_title();
				// A subcategory id of "0" labels the header with the parent's title; any other id
				// uses the subcategory's own title.
				if (subcategoryId.equals("0")) {
					classifyText.setText(cateName);
				} else {
					classifyText.setText(subcategory.getTitle());
				}
				toggleDropdown(classifyText, classifyIcon, null);
				searchKey = null;
				loadData();
				break;
			}
		}
	}

	// dropdownState 为 0 时展开下拉列表，否则收起
	private void toggleDropdown(TextView textView, ImageView imageView, String filterType) {
		// Nothing opens or closes until the first page has been parsed into items.
		if (items == null) return;
		if (dropdownState == 0) {
			imageView.setImageResource(R.drawable.filter_content_up);
			textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.app_theme));
			dropdownContainer.setVisibility(View.VISIBLE);

			loadingLayout2.hideNullLayout();
			dropdownState = 1;
			pendingFilter = filterType;
		} else {
			imageView.setImageResource(R.drawable.filter_content_down);
			textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.common_own_news_list_toolbar_bar_top_color));
			dropdownContainer.setVisibility(View.GONE);
			// After closing, the empty view comes back only if the current list has no rows,
			// undoing hideNullLayout from the open branch.
			if (items.size() == 0) {
				loadingLayout2.showNullView();
			}
			dropdownState = 0;
			pendingFilter = null;
		}
	}
}
