/*
 * Shows paged search results in a list and narrows them with area, status and type filters chosen
 * from a drop-down panel. provinceList is the main list for whichever filter is open, holding
 * provinces, status categories or types, while cityList appears only for the area filter to show
 * one province's cities. expandState and currentFilter record whether the panel is open and which
 * filter filled it; toggleFilter flips both together, and onListItemClick reads currentFilter to
 * know what a tapped position means. A choice is kept in provinceId, cityId, categoryId or
 * serviceId, prepareParams copies them into the request parameters, and loadData is called;
 * onDataParsed replaces the list on page 1 and appends on later pages.
 */
package com.pelvalio.classified.filter.page;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.tag.flow.ConnectionAdapter;
import com.pelvalio.classified.merchant.bean.MerchantItem;
import com.pelvalio.classified.adapter2.FilterItemAdapter;
import com.pelvalio.classified.list.fragment.PagedListFragment;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.json.ResponseParser;

import java.util.List;

import org.json.JSONObject;
import com.pelvalio.classified.util.FilterHelper;
import com.pelvalio.classified.data.FilterSource;

/**
 * 描述：人脉搜索
 */
public class ConnectFragment extends PagedListFragment<MerchantItem> implements View.OnClickListener {
    //搜索框的filterLayout选项
    private LinearLayout filterLayout, cityLayout, categoryLayout, typeLayout, sortLayout, filterPanel;
    //搜索框上显示的文字和图标
    private TextView areaText, statusText, typeText, sortText;
    /**
     * Each icon shows one of two drawables: toggleFilter sets the highlighted one on the filter it
     * opens, and resetFilterIcons or a closing toggle puts the default back.
     */
    private ImageView areaIcon, statusIcon, typeIcon, sortIcon;
    //默认不展开filter panel
    private int expandState;
    //省份ListView 和城市ListView
    private ListView provinceList, cityList;
    //地区变量
    private String provinceId, cityId;
    //状态变量
    private String categoryId;
    //渠道变量
    private String serviceId;
    /**
     * Optional search key read from the fragment arguments under "searchKeyBean"; while it is
     * null, prepareParams sends a null "key".
     */
    private KeyValueBean keyBean;
    //省列表、城市列表
    private List<Province> provinceItems;
    /**
     * City list of the province last opened in cityList; a tap on cityList indexes into this list,
     * so it must stay the same list that subAdapter was built from.
     */
    private List<City> cities;
    //当前点击按钮   "area", "type", "status"
    private String currentFilter;
    //状态集合、渠道集合
    private List<CategoryData> statusItems, typeItems;
    //主适配器  子适配器（城市）
    private FilterItemAdapter mainAdapter, subAdapter;
    // 人脉
    private ConnectionAdapter listAdapter;

    /**
     * 改变菜单颜色
     */
    private void resetFilterIcons() {
        // Puts all four buttons back to the default color and icon, so after a click only the
        // button that toggleFilter opens is highlighted.
        areaText.setTextColor(ContextCompat.getColor(getActivity(), 2131034217));
        areaIcon.setImageResource(2131165387);
        statusText.setTextColor(ContextCompat.getColor(getActivity(), 2131034217));
        statusIcon.setImageResource(2131165387);
        typeText.setTextColor(ContextCompat.getColor(getActivity(), 2131034217));
        typeIcon.setImageResource(2131165387);
        sortText.setTextColor(ContextCompat.getColor(getActivity(), 2131034217));
        sortIcon.setImageResource(2131165387);
    }

    /**
     * 显示area区域panel
     */
    private void showAreaPanel() {
        // The entry inserted at index 0 is the all-provinces choice, so list positions map
        // straight to provinceItems indexes and a tap at position 0 is handled as choosing all.
        provinceItems = FilterSource.getProvinces();
        provinceItems.add(0, FilterSource.createAllProvince());
        //得到上次选择的省份
        int index = FilterHelper.findProvinceIndex(provinceItems, provinceId);
        //绑定省份的适配器
        mainAdapter = new FilterItemAdapter(getActivity(), provinceItems, -1, 0, 2);
        provinceList.setAdapter(mainAdapter);
        // An index of -1 means the stored provinceId was not found; then no row is scrolled to and
        // the city list stays hidden below.
        if (index >= 0) provinceList.setSelection(index);

        //未选择省份或找不到省份时不展示城市列表
        if (provinceId == null || provinceId.equals("0") || index == -1) {
            //隐藏城市
            cityList.setVisibility(View.GONE);
        } else {
            //显示城市列表，填充城市数据
            cityList.setVisibility(View.VISIBLE);
            cities = provinceItems.get(index).getCityList();
            // isAdd marks a province whose city list already starts with the all-cities entry, so
            // opening the panel again does not insert a second one.
            if (!provinceItems.get(index).isAdd()) {
                cities.add(0, FilterSource.createAllCity(provinceItems.get(index)));
                provinceItems.get(index).setAdd(true);
            }
            // index now holds the city row, looked up from the stored cityId and provinceId.
            index = FilterHelper.findCityIndex(cities, cityId, provinceId);
            //绑定城市适配器
            subAdapter = new FilterItemAdapter(getActivity(), cities, ContextCompat.getColor(getActivity(), 2131034221), 0, 3);
            cityList.setAdapter(subAdapter);
            if (index >= 0) cityList.setSelection(index);
        }
        // Opens the panel if it was closed; if any filter had it open, this call closes it
        // instead, because toggleFilter checks only expandState and not which filter is showing.
        toggleFilter(areaIcon, areaText, "area");
    }

    //状态展示单选
    private void showStatusPanel() {
        //隐藏city列表
        cityList.setVisibility(View.GONE);
        // The main list is reused for status choices, with the all entry made by
        // createAllCategory(null) at position 0.
        statusItems = FilterSource.getStatusList();
        //在首位添加一项
        statusItems.add(0, FilterSource.createAllCategory(null));
        //绑定状态适配器
        mainAdapter = new FilterItemAdapter(getActivity(), statusItems, -1, 0, 4);
        provinceList.setAdapter(mainAdapter);
        // Selection follows the stored categoryId; at -1 the scroll position is left as it is.
        int index = FilterHelper.findCategoryIndex(statusItems, categoryId);
        if (index >= 0) provinceList.setSelection(index);
        toggleFilter(statusIcon, statusText, "status");
    }

    /**
     * Same flow as showStatusPanel, but the choice is kept in serviceId, which prepareParams sends
     * as "fuwu".
     */
    private void showTypePanel() {
        //同上
        cityList.setVisibility(View.GONE);
        typeItems = FilterSource.getTypeList();
        typeItems.add(0, FilterSource.createAllCategory(null));

        mainAdapter = new FilterItemAdapter(getActivity(), typeItems, -1, 0, 4);
        provinceList.setAdapter(mainAdapter);
        int index = FilterHelper.findCategoryIndex(typeItems, serviceId);
        if (index >= 0) provinceList.setSelection(index);
        toggleFilter(typeIcon, typeText, "type");
    }

    @Override
    public void onDataParsed(JSONObject response) {
        // Page 1 replaces items and builds a new ConnectionAdapter; later pages append to the same
        // list and refresh the existing adapter, so a page-1 response must have come first.
        if (page == 1) {
            items = ResponseParser.parseServiceItems(response);
            listAdapter = new ConnectionAdapter(getActivity(), items);
            listView.setAdapter(listAdapter);
        } else {
            items.addAll(ResponseParser.parseServiceItems(response));
            listAdapter.setItems(items);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        resetFilterIcons();
        // Each case fills the main list for one filter and then toggles the panel through
        // toggleFilter.
        switch (view.getId()) {
            case 2131231350:
                //点击地区
                showAreaPanel();
                break;
            case 2131231540:
                //点击状态
                showStatusPanel();
                break;
            case 2131231557:
                //渠道
                showTypePanel();
                break;
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void loadIfReady() {
        super.loadIfReady();
        cityLayout = (LinearLayout) rootView.findViewById(2131231350);
        categoryLayout = (LinearLayout) rootView.findViewById(2131231540);
        typeLayout = (LinearLayout) rootView.findViewById(2131231557);
        sortLayout = (LinearLayout) rootView.findViewById(2131231563);
        filterLayout = (LinearLayout) rootView.findViewById(2131231376);
        areaText = (TextView) rootView.findViewById(2131232051);
        statusText = (TextView) rootView.findViewById(2131232313);
        typeText = (TextView) rootView.findViewById(2131232348);
        sortText = (TextView) rootView.findViewById(2131232360);
        areaIcon = (ImageView) rootView.findViewById(2131231199);
        statusIcon = (ImageView) rootView.findViewById(2131231288);
        typeIcon = (ImageView) rootView.findViewById(2131231302);
        sortIcon = (ImageView) rootView.findViewById(2131231304);
        filterPanel = (LinearLayout) rootView.findViewById(2131231431);
        provinceList = (ListView) rootView.findViewById(2131231598);
        cityList = (ListView) rootView.findViewById(2131231600);

        filterLayout.setVisibility(View.VISIBLE);
        cityLayout.setOnClickListener(new SafeClickListener(this));
        categoryLayout.setOnClickListener(new SafeClickListener(this));
        typeLayout.setOnClickListener(new SafeClickListener(this));
        sortLayout.setOnClickListener(new SafeClickListener(this));
        provinceList.setOnItemClickListener(new SafeItemClickListener(this));
        cityList.setOnItemClickListener(new SafeItemClickListener(this));

        loadingLayout2.setLoadNullImage(2131165389);
    }

    @Override
    public void setupAdapter() {
        url = AppConfig.renmaiPageUrl;
        Bundle extras = getArguments();
        if (extras != null) {
            keyBean = (KeyValueBean) extras.getSerializable("searchKeyBean");
        }
    }

    /**
     * 设置请求参数
     */
    @Override
    public void prepareParams() {
        super.prepareParams();
        // Filters never chosen go out as null; after the all-provinces choice provinceId is "0"
        // and cityId is null.
        params.put("province", provinceId);
        params.put("city", cityId);
        params.put("category", categoryId);
        params.put("subcate", "0");
        // A serviceId of "0" is sent as null, the same as no type chosen.
        params.put("fuwu", "0".equals(serviceId) ? null : serviceId);
        params.put("key", keyBean != null ? keyBean.getKey() : null);
    }

    /**
     * Only starts a load; the views are found and wired in loadIfReady.
     */
    public void initViews() {
        loadData();
    }

    /**
     * 收起filter panel
     */
    public void collapseFilter() {
        // Closes the panel directly, setting expandState to 0 and every icon to default; unlike
        // toggleFilter it leaves currentFilter as it was.
        expandState = 0;
        resetFilterIcons();
        filterPanel.setVisibility(View.GONE);
    }

    @Override
    public void onListItemClick(AdapterView<?> parent, int position) {
        // provinceList and cityList both report here; the parent's id, the same ids looked up in
        // loadIfReady, picks the branch.
        switch (parent.getId()) {
            //主列表监听
            case 2131231598:
                // Set to 1 so the toggleFilter calls below close the panel after a final choice.
                expandState = 1;
                // currentFilter must be non-null here, since a switch on a null String throws
                // NullPointerException; it names the list the main ListView holds.
                switch (currentFilter) {
                    case "area":
                        FilterHelper.selectProvince(provinceItems, position);
                        mainAdapter.notifyDataSetChanged();
                        //选择全部  不展示二级城市
                        if (position == 0) {
                            // provinceId "0" with a null cityId means no area filter;
                            // showAreaPanel also treats "0" as no province and hides the city
                            // list.
                            provinceId = "0";
                            cityId = null;
                            toggleFilter(areaIcon, areaText, "area");
                            areaText.setText("全部");
                            loadData();
                        } else {
                            //展示二级城市列表
                            cityList.setVisibility(View.VISIBLE);
                            // Picking a real province only opens its city list: nothing is stored
                            // or loaded until a city row is tapped, and the panel stays open.
                            cities = provinceItems.get(position).getCityList();
                            if (!provinceItems.get(position).isAdd()) {
                                cities.add(0, FilterSource.createAllCity(provinceItems.get(position)));
                                provinceItems.get(position).setAdd(true);
                            }
                            // Looks the city up with the old provinceId, because no new id has
                            // been saved for this province yet.
                            int index = FilterHelper.findCityIndex(cities, cityId, provinceId);
                            subAdapter = new FilterItemAdapter(getActivity(), cities, ContextCompat.getColor(getActivity(), 2131034221), 0, 3);
                            cityList.setAdapter(subAdapter);
                            if (index >= 0) cityList.setSelection(index);
                        }
                        break;
                    case "status":

                        // position indexes statusItems directly, since the main adapter was built
                        // from that list; position 0 is the all entry from
                        // createAllCategory(null).
                        categoryId = statusItems.get(position).getId();
                        String title = statusItems.get(position).getTitle();
                        statusText.setText(title);
                        // Closes the panel (expandState was set to 1 above) before loading with
                        // the new categoryId.
                        toggleFilter(statusIcon, statusText, "status");

                        FilterHelper.selectCategory(statusItems, position);
                        mainAdapter.notifyDataSetChanged();
                        loadData();
                        break;

                    case "type":
                        // Same steps as the status case, storing the choice in serviceId; title
                        // reuses the variable declared in the status case, which shares the
                        // switch's scope.
                        serviceId = typeItems.get(position).getId();
                        title = typeItems.get(position).getTitle();
                        typeText.setText(title);
                        toggleFilter(typeIcon, typeText, "type");

                        FilterHelper.selectCategory(typeItems, position);
                        mainAdapter.notifyDataSetChanged();
                        loadData();
                        break;
                }
                break;
            case 2131231600:
                if ("area".equals(currentFilter)) {
                    // Taps on cityList count only while the area filter is open; the tapped City
                    // supplies both ids, so provinceId comes from the city and not from the
                    // province row.
                    City city = FilterHelper.selectCity(cities, position);
                    subAdapter.notifyDataSetChanged();
                    cityId = city.getCityId();
                    provinceId = city.getProvinceId();
                    String provinceName = city.getProvinceName();
                    // Passing null means currentFilter ends up null once the panel is closed.
                    toggleFilter(areaIcon, areaText, null);
                    // A city id of "0" labels the button with the province name; any other id uses
                    // the city name.
                    if (cityId.equals("0"))
                        areaText.setText(provinceName);
                    else
                        areaText.setText(city.getCityName());
                    loadData();
                }
                break;
        }
    }

    /**
     * 展开或收起筛选面板
     * iconView 图标  textView 文字  flag 当前筛选项
     */
    private void toggleFilter(ImageView iconView, TextView textView, String flag) {
        //items 为列表数据
        if (items == null) return;
        // Nothing happens while items is null, so the panel cannot open before list data exists;
        // otherwise expandState 0 opens the panel for flag and 1 closes it and clears
        // currentFilter.
        if (expandState == 0) {

            iconView.setImageResource(2131165391);
            textView.setTextColor(ContextCompat.getColor(getActivity(), 2131034232));
            filterPanel.setVisibility(View.VISIBLE);
            loadingLayout2.hideNullLayout();

            expandState = 1;
            currentFilter = flag;

        } else {
            iconView.setImageResource(2131165387);
            textView.setTextColor(ContextCompat.getColor(getActivity(), 2131034217));
            filterPanel.setVisibility(View.GONE);

            // Opening hid the null layout; closing shows the null view again only when items is
            // empty.
            if (items.size() == 0) loadingLayout2.showNullView();
            expandState = 0;
            currentFilter = null;
        }
    }

}
