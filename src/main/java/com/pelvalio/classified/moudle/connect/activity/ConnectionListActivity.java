/*
 * Shows a paged list of connection entries fetched from a server, with dropdown filters for area
 * (province, then city), status and type. Tapping a filter tab resets all tab styles and fills the
 * shared primary list from app data. toggleFilter then opens or closes the dropdown using
 * dropdownState and records the open filter in filterKind, which onItemClick reads to decide what
 * a tap selects. Each selection stores an id field, resets page to 1 and calls loadConnections,
 * which posts all current filters with the page number and either replaces or extends itemList.
 * Pull-to-refresh, load-more, the retry view and a result from the publish screen all go through
 * the same loader.
 */
package com.pelvalio.classified.moudle.connect.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.pelvalio.classified.R;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.classified.tag.flow.ConnectionAdapter;
import com.pelvalio.classified.merchant.bean.MerchantItem;
import com.pelvalio.classified.adapter2.FilterItemAdapter;
import com.pelvalio.classified.listener.SafeClickListener;
import com.pelvalio.classified.listener.SafeItemClickListener;
import com.pelvalio.classified.moudle.base.BaseActivity;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.user.activity.UserActivity;
import com.pelvalio.classified.json.ActivityLauncher;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.widget.common.LoadingLayout;
import com.pelvalio.classified.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;
import com.pelvalio.okhttp.callback.BaseResponseHandler;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.PostRequest;
import com.pelvalio.okhttp.request.RequestBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description  人脉列表
 */
public class ConnectionListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private MainTitleBar titleBar;

    private LinearLayout areaLayout;
    private LinearLayout statusLayout;
    private LinearLayout typeLayout;
    private LinearLayout sortLayout;
    private TextView areaText;
    private TextView statusText;
    private TextView typeText;
    private TextView sortText;
    private ImageView areaArrow;
    private ImageView statusArrow;
    private ImageView typeArrow;
    private ImageView sortArrow;
    private LinearLayout dropdownContainer;
    private XListView connectionListView;
    private ListView primaryListView;
    private ListView secondaryListView;
    private LoadingLayout loadingLayout;

    private ConnectionAdapter connectionAdapter;

    private List<MerchantItem> itemList;  //保存返回的数据的集合
    private List<CategoryData> statusList;
    private List<CategoryData> typeList;
    private List<City> cityList;

    /**
     * Current filter ids; they start null and are posted as they are, and provinceId "0" marks the
     * "all" entry of the area menu.
     */
    private String provinceId;
    private String cityId;
    private String categoryId;
    private String typeId;
    private String searchKey;
    //判断有没有点击下拉键
    private int dropdownState;
    //页数
    private int page;
    /**
     * Which dropdown is open: "area", "status", "type", or null when it is closed; onItemClick
     * branches on it.
     */
    private String filterKind;
    /**
     * Adapter of the primary list, replaced each time a dropdown is shown; item clicks call
     * notifyDataSetChanged on it to show the new selection.
     */
    private FilterItemAdapter menuAdapter;
    private FilterItemAdapter cityAdapter;

    /**
     * description  选择下拉键的时候,恢复未点击的下拉键的颜色,和图片
     */
    private void resetFilterColors() {
        //将从上至下的文字颜色改为默认的颜色
        areaText.setTextColor(ContextCompat.getColor(this, 2131034217));
        //将箭头的图片改为未点击状态的图片
        areaArrow.setImageResource(2131165387);

        statusText.setTextColor(ContextCompat.getColor(this, 2131034217));
        statusArrow.setImageResource(2131165387);

        typeText.setTextColor(ContextCompat.getColor(this, 2131034217));
        typeArrow.setImageResource(2131165387);

        sortText.setTextColor(ContextCompat.getColor(this, 2131034217));
        sortArrow.setImageResource(2131165387);
    }

    /**
     * description  如何显示区域选择的下拉框
     */
    private void showAreaFilter() {
        provinces = appData.getProvinces();

        // An "all" province is put at index 0, so list positions count it and position 0 means no
        // province filter.
        provinces.add(0, appData.createAllProvince());
        int provinceIndex = locationHelper.selectProvinceById(provinces, provinceId);
        menuAdapter = new FilterItemAdapter(this, provinces, -1, 0, 2);
        primaryListView.setAdapter(menuAdapter);
        if (provinceIndex >= 0) {               //设置选择那个省的刘表框
            primaryListView.setSelection(provinceIndex);
        }
        // The city column opens only when a specific province is chosen and found in the list; "0"
        // is the all entry, and -1 means it was not found.
        if (provinceId != null && !provinceId.equals("0") && provinceIndex != -1) {
            secondaryListView.setVisibility(View.VISIBLE);
            cityList = provinces.get(provinceIndex).getCityList();
            // The isAdd flag on the province makes sure its "all" city entry is inserted only
            // once, even though this menu can be opened many times.
            if (!provinces.get(provinceIndex).isAdd()) {
                cityList.add(0, appData.createAllCity(provinces.get(provinceIndex)));
                provinces.get(provinceIndex).setAdd(true);
            }
            int cityIndex = locationHelper.findCityIndex(cityList, cityId, provinceId);
            cityAdapter = new FilterItemAdapter(this, cityList, ContextCompat.getColor(this, 2131034221), 0, 3);
            secondaryListView.setAdapter(cityAdapter);
            if (cityIndex >= 0) {
                secondaryListView.setSelection(cityIndex);
            }
        } else {
            secondaryListView.setVisibility(View.GONE);
        }

        // With no dropdown open this opens the area menu; while any dropdown is open, a tab tap
        // closes it instead of switching menus.
        toggleFilter(areaArrow, areaText, "area");
    }

    /**
     * description   绑定点击的事件
     */
    private void bindListeners() {
        // Each filter tab goes through SafeClickListener to this activity's onClick.
        areaLayout.setOnClickListener(new SafeClickListener(this));
        statusLayout.setOnClickListener(new SafeClickListener(this));
        typeLayout.setOnClickListener(new SafeClickListener(this));
        sortLayout.setOnClickListener(new SafeClickListener(this));

        //listView的设置
        connectionListView.setAutoLoadEnable(true);
        connectionListView.setPullLoadEnable(true);
        connectionListView.setPullRefreshEnable(true);
        connectionListView.setXListViewListener(new XListView.XListViewListener() {
            //刷新时的动作
            @Override
            public void onRefresh() {
                // Refresh waits 500 ms, then reloads page 1 with loadMode 1: the list is rebuilt,
                // but no loading view is shown and a failure shows no error view.
                new Handler().postDelayed(() -> {
                    //初始化为1.和设置刷新的类型
                    page = 1;
                    loadConnections(false, true, 1);
                }, 500L);
            }

            //加载更多的时候
            @Override
            public void onLoadMore() {
                // page is raised before the request and lowered again if the request fails.
                page++;
                // loadMode 2 keeps itemList and appends to it; for example, with page now 3, a
                // reply of 20 rows keeps the load-more footer, while fewer rows end paging.
                loadConnections(false, false, 2);
            }
        });

        //选择地区的监听事件
        primaryListView.setOnItemClickListener(new SafeItemClickListener(this));

        secondaryListView.setOnItemClickListener(new SafeItemClickListener(this));

        // The title bar's right-hand action goes to login when the stored token is empty;
        // otherwise it opens the publish screen with request code 0, and onActivityResult turns
        // its result into a reload.
        titleBar.setOnTitleTvRightOnClickListener(() -> {
            //判断用户是否登录,没有登录就不用让其跳转战界面
            if ("".equals(prefs.getString("token", ""))) {
                //跳转到登录界面
                ActivityLauncher.startActivity(ConnectionListActivity.this, UserActivity.class);
            } else {
                //跳转到发布人脉的界面
                ActivityLauncher.startActivityForResult(this, JoinConnectionActivity.class, 0);
                //重设颜色
                resetFilterColors();
                // Closes any open dropdown by hand, clearing dropdownState so the next tab tap
                // opens a menu again.
                dropdownState = 0;
                dropdownContainer.setVisibility(View.GONE);
                //当列表的数量为0的时候,显示空布局
                if (itemList.size() == 0) {
                    loadingLayout.showNullView();
                }
            }

        });
        //点击加载布局重新加载
        loadingLayout.setOnRefreshListener(() -> {
            // The retry view reloads page 1 as a first load, so a further failure shows the error
            // view again.
            page = 1;
            loadConnections(true, true, 0);
        });
    }

    /**
     * description  控件的绑定
     */
    private void findViews() {
        titleBar = findViewById(R.id.common_title_id);
        areaLayout = findViewById(R.id.connection_list_filter_area_layout);
        statusLayout = findViewById(R.id.connection_list_filter_status_layout);
        typeLayout = findViewById(R.id.connection_list_filter_type_layout);
        sortLayout = findViewById(R.id.connection_list_filter_sort_layout);
        areaText = findViewById(R.id.connection_list_filter_area_textView);
        statusText = findViewById(R.id.connection_list_filter_status_textView);
        typeText = findViewById(R.id.connection_list_filter_type_textView);
        sortText = findViewById(R.id.connection_list_filter_sort_textView);
        areaArrow = findViewById(R.id.connection_list_filter_area_arrow);
        statusArrow = findViewById(R.id.connection_list_filter_status_arrow);
        typeArrow = findViewById(R.id.connection_list_filter_type_arrow);
        sortArrow = findViewById(R.id.connection_list_filter_sort_arrow);
        connectionListView = findViewById(R.id.connection_list_connections_listView);
        dropdownContainer = findViewById(R.id.connection_list_filter_items_container);
        primaryListView = findViewById(R.id.connection_list_primary_items_listView);
        secondaryListView = findViewById(R.id.connection_list_secondary_items_listView);
        loadingLayout = findViewById(R.id.connection_list_loading_layout);
        loadingLayout.setLoadNullImage(2131165389);
    }

    private void showStatusFilter() {
        // Status has only one level, so the city column is hidden.
        secondaryListView.setVisibility(View.GONE);
        statusList = appData.getConnectCategories();
        // An "all" category is inserted at index 0, matching position 0 in onItemClick.
        statusList.add(0, appData.createAllCategory(null));
        menuAdapter = new FilterItemAdapter(this, statusList, -1, 0, 4);
        primaryListView.setAdapter(menuAdapter);
        // A negative index means the current categoryId is not in the list, so no row is scrolled
        // to.
        int statusId = locationHelper.selectCategoryById(statusList, categoryId);
        if (statusId >= 0) {
            primaryListView.setSelection(statusId);
        }
        toggleFilter(statusArrow, statusText, "status");
    }

    private void showTypeFilter() {
        secondaryListView.setVisibility(View.GONE);
        typeList = appData.getRenmaiServices();
        typeList.add(0, appData.createAllCategory(null));
        menuAdapter = new FilterItemAdapter(this, typeList, -1, 0, 4);
        primaryListView.setAdapter(menuAdapter);
        int typeIndex = locationHelper.selectCategoryById(typeList, typeId);
        if (typeIndex >= 0) {
            primaryListView.setSelection(typeIndex);
        }
        toggleFilter(typeArrow, typeText, "type");
    }


    @Override
    public void initViews() {
        setContentView(2131427384);
        findViews();
        bindListeners();
        //第一次加载数据
        page = 1;
        // The first load uses loadMode 0: it shows the loading view and, on failure, the error
        // view.
        loadConnections(true, true, 0);
    }


    /**
     * description  接收从其他界面返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries an Intent reloads page 1, whatever the request or result code; a
        // result with no data changes nothing.
        if (data == null) {
            return;
        }
        //第一次加载数据
        page = 1;
        loadConnections(true, true, 0);
    }

    /**
     * description   点击事件
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Styles are reset first, so only the tab that toggleFilter handles below can end up
        // highlighted.
        resetFilterColors();
        switch (v.getId()) {
            case R.id.connection_list_filter_area_layout:   //如果是点击的地区
                showAreaFilter();
                break;
            case R.id.connection_list_filter_status_layout:
                showStatusFilter();
                break;
            case R.id.connection_list_filter_type_layout:
                showTypeFilter();
                break;
        }
    }

    /**
     * description  如何刷新选用的区和市
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // Taps on the connection rows themselves do nothing here.
            case R.id.connection_list_connections_listView:
                break;
            //主listView
            case R.id.connection_list_primary_items_listView:
                // dropdownState is 0 while no dropdown is open and 1 while one is; setting 1 here
                // makes the toggleFilter calls below close the dropdown rather than open it.
                dropdownState = 1;
                switch (filterKind) {
                    //需要显示省的刘表框
                    case "area":
                        //选取位置的省
                        locationHelper.selectProvinceAt(provinces, position);
                        //刷新
                        menuAdapter.notifyDataSetChanged();
                        //如果点击的是全部
                        if (position == 0) {
                            // Position 0 is the "all" province: provinceId becomes "0", the city
                            // filter is dropped, and the list reloads at once.
                            provinceId = "0";
                            cityId = null;
                            //刷新选用框
                            toggleFilter(areaArrow, areaText, "area");
                            areaText.setText("全部");
                            page = 1;
                            loadConnections(true, true, 0);
                        } else {
                            // For a real province the dropdown stays open and that province's
                            // cities fill the second column; loading waits for a city tap.
                            secondaryListView.setVisibility(View.VISIBLE);
                            cityList = provinces.get(position).getCityList();
                            if (!provinces.get(position).isAdd()) {
                                cityList.add(0, appData.createAllCity(provinces.get(position)));
                                provinces.get(position).setAdd(true);
                            }
                            // The highlighted city comes from the stored cityId and provinceId,
                            // which still hold the previous choice until a city is tapped.
                            int selectPosition = locationHelper.findCityIndex(cityList, cityId, provinceId);

                            cityAdapter = new FilterItemAdapter(this, cityList, ContextCompat.getColor(this, 2131034221), 0, 3);
                            secondaryListView.setAdapter(cityAdapter);
                            if (selectPosition >= 0) {
                                secondaryListView.setSelection(selectPosition);
                            }
                        }
                        break;
                    // Type and status take the id and the title from the same position in their
                    // list, so the list order must match the adapter's rows.
                    case "type": {
                        //选取一个类型
                        typeId = typeList.get(position).getId();
                        String title = typeList.get(position).getTitle();
                        typeText.setText(title);
                        toggleFilter(typeArrow, typeText, "type");
                        locationHelper.selectCategoryAt(typeList, position);
                        menuAdapter.notifyDataSetChanged();
                        page = 1;
                        loadConnections(true, true, 0);
                        break;
                    }
                    case "status": {
                        // categoryId carries the status choice and is posted as the category
                        // parameter.
                        categoryId = statusList.get(position).getId();
                        String title = statusList.get(position).getTitle();
                        statusText.setText(title);
                        toggleFilter(statusArrow, statusText, "status");
                        locationHelper.selectCategoryAt(statusList, position);
                        menuAdapter.notifyDataSetChanged();
                        page = 1;
                        loadConnections(true, true, 0);
                        break;
                    }
                }
                break;
            case R.id.connection_list_secondary_items_listView:
                //点击省的二级目录
                if ("area".equals(filterKind)) {
                    // selectCityAt marks the tapped city and returns it; both its city id and its
                    // province id become the filter.
                    City city = locationHelper.selectCityAt(cityList, position);
                    cityAdapter.notifyDataSetChanged();
                    cityId = city.getCityId();
                    provinceId = city.getProvinceId();
                    String provinceName = city.getProvinceName();
                    // dropdownState is still 1 from the primary tap, so this call closes the
                    // dropdown.
                    toggleFilter(areaArrow, areaText, null);
                    // City id "0" is the province's "all" entry, so the tab shows the province
                    // name instead of a city name.
                    if (cityId.equals("0")) {
                        areaText.setText(provinceName);
                    } else {
                        areaText.setText(city.getCityName());
                    }
                    page = 1;
                    loadConnections(true, true, 0);
                }
                break;
        }
    }

    /**
     * description  加载连接
     *
     * @param showLoading true 显示加载动画
     * @param resetList   true 重置列表
     * @param loadMode    0：首次加载,1:主动刷新 2 :加载更多
     *                    获取数据的接口
     */
    private void loadConnections(final boolean showLoading,
                                 final boolean resetList, final int loadMode) {
        // searchKey is read from the launching Intent on every load; when it is present, it is
        // sent as key and the title bar's action is hidden.
        searchKey = getIntent().getStringExtra("searchKey");

        RequestBuilder builder = httpClient.newRequest();
        builder.setUrl(AppConfig.renmaiPageUrl);
        // The builder is cast to PostRequest, so newRequest must return one or this line throws
        // ClassCastException.
        FormRequest request = (PostRequest) builder;
        request.addParam("province", provinceId);
        request.addParam("city", cityId);
        request.addParam("category", categoryId);
        request.addParam("subcate", "0");
        // A type id of "0" is sent as null instead of "0".
        request.addParam("fuwu", "0".equals(typeId) ? null : typeId);
        request.addParam("page", String.valueOf(page));
        // A page size of 20 matches the 20-row test in onData that decides whether more pages
        // exist.
        request.addParam("pageSize", "20");
        request.addParam("key", searchKey);
        ((PostRequest) request).execute(new BaseResponseHandler(this) {
                    @Override
                    public void onData(JSONObject data) {
                        //true :重新加载列表
                        if (resetList) {
                            // resetList starts a new list; on page 1 it is then replaced again by
                            // the parsed rows below.
                            itemList = new ArrayList<>();
                        }
                        if (searchKey == null || "".equals(searchKey)) {
                            titleBar.setTitle_right_textVisibility(View.VISIBLE);
                        } else {
                            titleBar.setTitle_right_textVisibility(View.GONE);
                        }
                        loadingLayout.hideNullLayout();
                        try {
                            JSONArray jsonArray = ResponseParser.getRowsArray(data);
                            //如果返回的数据为空
                            if (jsonArray.length() == 0) {
                                //如果是加载更多
                                if (loadMode == 2) {
                                    connectionListView.setVisibility(View.VISIBLE);
                                    connectionListView.setAutoLoadEnable(false);
                                    connectionListView.setPullLoadEnable(false);
                                    connectionListView.showNoMoreData();   //显示已无数据
                                } else {
                                    // An empty reply on a first load or refresh hides the list and
                                    // shows the empty view.
                                    loadingLayout.showNullView();
                                    connectionListView.setVisibility(View.GONE);
                                }
                            } else {
                                loadingLayout.hideNullLayout();
                                connectionListView.setVisibility(View.VISIBLE);
                                //如果数据少于20条,即为最后一页
                                if (jsonArray.length() < 20) {
                                    // Example: 20 rows on page 2 keep paging on; 13 rows turn off
                                    // pull and auto load and show the no-more footer.
                                    connectionListView.setAutoLoadEnable(false);
                                    connectionListView.setPullLoadEnable(false);
                                    connectionListView.showNoMoreData();
                                } else {
                                    connectionListView.setAutoLoadEnable(true);
                                    connectionListView.setPullLoadEnable(true);
                                    connectionListView.showLoadMoreFooter();
                                }
                            }
                        } catch (JSONException e) {
                            // A parse error is only logged; the rows are still parsed below.
                            e.printStackTrace();
                        }
                        //首页
                        if (page == 1) {
                            // Page 1 builds a new adapter around a fresh list; later pages append
                            // to itemList and hand the same list back to the adapter.
                            itemList = ResponseParser.parseServiceItems(data);
                            connectionAdapter = new ConnectionAdapter(ConnectionListActivity.this, itemList);
                            connectionListView.setAdapter(connectionAdapter);
                        } else {
                            itemList.addAll(ResponseParser.parseServiceItems(data));
                            connectionAdapter.setItems(itemList);
                            connectionAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onRequest(String url, boolean cacheValid) {
                        super.onRequest(url, cacheValid);
                        // Only first loads, filter changes and retries pass showLoading true;
                        // refresh and load-more rely on the list's own header and footer.
                        if (showLoading) {
                            loadingLayout.showLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Hides the loading view and stops both the pull-to-refresh header and the
                        // load-more footer.
                        loadingLayout.hideLoading();
                        connectionListView.stopRefresh();
                        connectionListView.stopLoadMore();
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        //首次加载
                        if (loadMode == 0) {
                            // Only loadMode 0 shows the full error view; a failed refresh (mode 1)
                            // leaves the current list as it is.
                            loadingLayout.showError();
                        } else if (loadMode == 2) {      //加载更多
                            // Undoes the page++ from onLoadMore so the next attempt asks for the
                            // same page; for example, a failed load of page 3 leaves page at 2.
                            page--;
                            connectionListView.showLoadMoreError();
                        }
                    }

                    @Override
                    public void onInvalidToken() {
                        // An invalid token sends the user to the login screen and closes this
                        // list.
                        ActivityLauncher.startActivity(ConnectionListActivity.this, UserActivity.class);
                        ConnectionListActivity.this.finish();

                    }
                });
    }

    /**
     * description  切换过滤条件
     *
     * @param arrowIcon 图标
     * @param lable     文字
     * @param kind      分类
     */
    private void toggleFilter(ImageView arrowIcon, TextView lable, String kind) {
        // No dropdown can open before the first successful reply, since itemList is only set in
        // onData.
        if (itemList == null) {
            return;
        }
        // dropdownState 0 opens the menu for kind; any other state closes it, whichever tab was
        // passed in.
        if (dropdownState == 0) {
            //改变箭头方向 向上翻转
            arrowIcon.setImageResource(2131165391);
            //改变文字颜色
            lable.setTextColor(ContextCompat.getColor(this, 2131034229));
            dropdownContainer.setVisibility(View.VISIBLE);
            loadingLayout.hideNullLayout();
            dropdownState = 1;
            filterKind = kind;
        } else {
            arrowIcon.setImageResource(2131165387);
            lable.setTextColor(ContextCompat.getColor(this, 2131034217));
            dropdownContainer.setVisibility(View.GONE);
            // Closing the dropdown over an empty result brings back the empty view, which opening
            // it had hidden.
            if (itemList.size() == 0) {
                loadingLayout.showNullView();
            }
            dropdownState = 0;
            filterKind = null;
        }
    }
}
