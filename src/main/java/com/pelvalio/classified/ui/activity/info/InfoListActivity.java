/*
 * Shows a paged, filterable list of classified listings whose kind comes from the "type" intent
 * extra: sale, buy, recruit, jobwant or pigtrade. initListeners sets the layout, then initViews
 * finds the views and reads the city and type, then initTypeAndListeners picks the endpoint,
 * category file and visible filter tabs, wires the listeners and calls reload. loadData asks
 * CircleApi.getInfoList for 20 rows per page using the current filter keys, and parseItems turns
 * the "Rows" array into ClassifiedItem objects. refreshAdapter then builds the adapter on page 1
 * or updates it on later pages. The filter tabs open a drop-down menu; picking an entry stores a
 * key and reloads from page 1, with items, page, the filter keys and menuOpen/currentMenu shared
 * across these steps.
 */
package com.pelvalio.classified.ui.activity.info;

import com.pelvalio.classified.config2.AppConfig;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.RegionUtil;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.bean.advert.Advert;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.ui.activity.recruit.RecruitmentDetailsActivity;
import com.pelvalio.classified.ui.adapter.BuyAdapter;
import com.pelvalio.classified.ui.adapter.ChildListAdapter;
import com.pelvalio.classified.ui.adapter.ClassifiedItemAdapter;
import com.pelvalio.classified.ui.adapter.ClassifiedItemAdapter2;
import com.pelvalio.classified.ui.adapter.MenuAdapter;
import com.pelvalio.classified.ui.adapter.RecruitAdapter2;
import com.pelvalio.classified.ui.adapter.SaleAdapter;
import com.pelvalio.classified.ui.base.BaseActivity;
import com.pelvalio.classified.ui.widget.common.LoadingLayout;
import com.pelvalio.classified.ui.widget.common.MainTitleBar;
import com.pelvalio.classified.ui.widget.pulltorefresh.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按type显示供应、求购、招聘、求职、生猪交易信息列表
 */
@SuppressLint("Registered")
public class InfoListActivity extends BaseActivity implements View.OnClickListener, LoadingLayout.OnRefreshListener, XListView.OnXListViewListener {

    private MainTitleBar titleBar;
    private LoadingLayout loadingLayout;
    private XListView listView;
    /**
     * Every switch in this class selects on this value, and a Java switch on a null String throws
     * NullPointerException, so the activity needs the "type" extra set.
     */
    private String type;
    private String title;
    /**
     * Filter keys passed to getInfoList; each stays null until its menu is used, and "0" is the
     * key of the all option that createAllOption adds.
     */
    private String classifyKey, areaKey, salaryKey, subClassifyKey, typeKey;
    private String classifyName;
    private LinearLayout areaLayout, classifyLayout, salaryLayout, allLayout;
    private LinearLayout menuContainer;

    private TextView tvArea, tvClassify, tvSalary, tvAll;
    private ImageView ivArea, ivClassify, ivSalary, ivAll;

    /**
     * Which drop-down is open ("area", "classify", "salary" or "all"); toggleMenu sets it on open
     * and clears it to null on close, and the left list's click handler switches on it.
     */
    private String currentMenu;

    private ListView leftListView, rightListView;

    private List<KeyValueBean> menuItems;
    private List<KeyValueBean> subMenuItems;

    private MenuAdapter menuAdapter;
    private ChildListAdapter subMenuAdapter;
    private SaleAdapter saleAdapter;
    private BuyAdapter buyAdapter;
    private RecruitAdapter2 recruitAdapter;
    private ClassifiedItemAdapter jobWantAdapter;
    private ClassifiedItemAdapter2 pigTradeAdapter;

    /**
     * 0 while the drop-down container is hidden, 1 while it is shown; toggleMenu reads this flag
     * to decide whether to open or close.
     */
    private int menuOpen;
    /**
     * One-based page number sent with each request; reload and pull refresh set it to 1,
     * onLoadMore increments it, and a failed load-more decrements it again.
     */
    private int page;
    /**
     * Base URL plus the list endpoint for the current type, ending in "?", passed as-is to
     * getInfoList.
     */
    private String requestUrl;
    /**
     * File name handed to RegionUtil to load the classify menu and its sub-categories for the
     * current type.
     */
    private String categoryFile;
    /**
     * Rows from all pages loaded so far; a clearing load replaces it with a new list, and adapters
     * receive this list each time refreshAdapter runs.
     */
    private List<ClassifiedItem> items;
    private String cityId;

    /**
     * Only sets the activity name; the layout and views are set up later in initListeners.
     */
    @Override
    public void initView() {
        activityName = "InfoListActivity";
    }

    @Override
    public void initListeners() {
        // The layout is set here, and initViews must run before initTypeAndListeners. The latter reads
        // type and the views found there.
        setContentView(R.layout.activity_list_menu);
        initViews();
        initTypeAndListeners();

    }


    /**
     * Binds every view the filter bar, drop-down and list need, and reads the city and list type
     * that loadData and initTypeAndListeners depend on. The menu lists start empty and are filled
     * when a tab is tapped.
     */
    public void initViews() {
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        listView = (XListView) findView(R.id.classify_menu_info);
        areaLayout = (LinearLayout) findView(R.id.layout_area);
        tvArea = (TextView) findView(R.id.tv_area);
        ivArea = (ImageView) findView(R.id.iv_area);
        classifyLayout = (LinearLayout) findView(R.id.layout_classify);
        tvClassify = (TextView) findView(R.id.tv_classify);
        ivClassify = (ImageView) findView(R.id.iv_classify);
        salaryLayout = (LinearLayout) findView(R.id.layout_salary);
        tvSalary = (TextView) findView(R.id.tv_salary);
        ivSalary = (ImageView) findView(R.id.iv_salary);
        allLayout = (LinearLayout) findView(R.id.layout_all);
        tvAll = (TextView) findView(R.id.tv_all);
        ivAll = (ImageView) findView(R.id.iv_all);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);

        menuContainer = (LinearLayout) findView(R.id.layout_listView);
        leftListView = (ListView) findView(R.id.listView_left);
        rightListView = (ListView) findView(R.id.listView_right);
        cityId = RegionUtil.getCityId();
        type = getIntent().getStringExtra("type");
        menuItems = new ArrayList<>();
        subMenuItems = new ArrayList<>();

    }

    /**
     * 根据type不同，解析不同类型的JSON数据
     */
    private void parseItems(JSONArray objects) {

        // Each row is either an advert (is_ad true), whose item carries only an Advert built from
        // ad_data, or a listing whose fields depend on type. One try block wraps each loop, so a
        // JSONException on row k stops parsing and keeps rows before it: with 20 rows where row 5
        // lacks "areas", four items are added. refreshAdapter still runs afterwards.
        switch (type) {
            case "sale":
                try {
                    for (int i = 0; i < objects.length(); i++) {
                        ClassifiedItem item;
                        JSONObject object = objects.getJSONObject(i);
                        // optBoolean yields false when is_ad is absent, so such rows are parsed as
                        // listings.
                        boolean isAd = object.optBoolean("is_ad");
                        if (isAd) {
                            JSONObject adData = object.optJSONObject("ad_data");
                            String id = adData.optString("id");
                            String title = adData.optString("title");
                            String img = adData.optString("img_url");
                            String url = adData.optString("link_url");
                            String content = adData.optString("content");
                            Advert advert = new Advert();
                            advert.setId(id);
                            advert.setTitle(title);
                            advert.setImg(img);
                            advert.setLink_url(url);
                            advert.setContent(content);
                            item = new ClassifiedItem();
                            item.setAdvert(advert);
                        } else {
                            String videoImg = null;
                            String id = object.optString("id");
                            String title = object.optString("title");
                            // In the sale case these opt calls do not throw: a missing price gives
                            // NaN and a missing add_time or poster_type gives 0. The areas,
                            // location and sort objects use get calls and are still required.
                            double price = object.optDouble("price");
                            int date = object.optInt("add_time");
                            int postertype = object.optInt("poster_type");

                            String poster;
                            // poster_type 0 selects the first label and any other number the
                            // second; a missing or non-numeric value reads as 0.
                            if (postertype == 0) {
                                poster = "个人";
                            } else {
                                poster = "商家";
                            }

                            String pic = object.optString("cover_image");
                            JSONObject areas = object.getJSONObject("areas");
                            // Prefers the city name and falls back to the province name, so a row
                            // with only province_name still shows a location.
                            String location = areas.has("city_name") ? areas.optString("city_name") : areas.optString("province_name");
                            JSONObject latlng = areas.getJSONObject("location");
                            String lat = latlng.optString("lat");
                            String lng = latlng.optString("lng");
                            JSONObject voice = null;
                            // isNull is true both when voice is absent and when it is JSON null,
                            // so the cover image of the voice object is only read when one is
                            // present.
                            if (!object.isNull("voice")) {
                                voice = object.getJSONObject("voice");
                                videoImg = voice.optString("img");
                            }

                            JSONObject sort = object.getJSONObject("sort");
                            // A row counts as pinned only when top_sort is above 0; 0 or a missing
                            // value gives false.
                            boolean isTop = sort.optInt("top_sort") > 0;
                            item = new ClassifiedItem();
                            item.setTitle(title);
                            item.setDate(date);
                            item.setLocation(location);
                            item.setType(poster);
                            item.setImage(pic);
                            item.setPrice(price);
                            item.setId(id);
                            item.setLat(lat);
                            item.setLng(lng);
                            // The video image is set only when it is non-null and non-empty, so
                            // rows without voice keep whatever default the item has.
                            if (!"".equals(videoImg) && null != videoImg)
                                item.setVideoImg(videoImg);
                            item.setTop(isTop);
                        }
                        // Adverts and listings are appended in server order, so list positions
                        // match the rows received.
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;


            // Unlike sale, location stays null when city_name is absent (no province fallback),
            // and the summary is stored as the item's job summary.
            case "buy":
                try {
                    for (int i = 0; i < objects.length(); i++) {
                        ClassifiedItem item;
                        boolean isAd;
                        JSONObject object = objects.getJSONObject(i);
                        isAd = object.optBoolean("is_ad");
                        if (isAd) {
                            JSONObject adData = object.optJSONObject("ad_data");

                            String id = adData.optString("id");
                            String title = adData.optString("title");
                            String img = adData.optString("img_url");
                            String url = adData.optString("link_url");
                            String content = adData.optString("content");
                            Advert advert = new Advert();
                            advert.setId(id);
                            advert.setTitle(title);
                            advert.setImg(img);
                            advert.setLink_url(url);
                            advert.setContent(content);
                            item = new ClassifiedItem();
                            item.setAdvert(advert);

                        } else {
                            // Unlike "sale", these fields use get calls, so a missing title,
                            // add_time, id or summary ends parsing of the page. poster_type may be
                            // an object (the server names the enum value), read as 0 like "sale".
                            String title = object.getString("title");
                            int date = object.getInt("add_time");
                            int postertype = object.optInt("poster_type");
                            String poster;
                            if (postertype == 0) {
                                poster = "个人";
                            } else {
                                poster = "商家";
                            }
                            JSONObject areas = object.getJSONObject("areas");
                            JSONObject latlng = areas.getJSONObject("location");
                            String lat = latlng.optString("lat");
                            String lng = latlng.optString("lng");
                            String location = areas.has("city_name") ? areas.getString("city_name") : null;
                            String id = object.getString("id");
                            String des = object.getString("summary");
                            JSONObject sort = object.getJSONObject("sort");
                            boolean isTop = sort.optInt("top_sort") > 0;
                            item = new ClassifiedItem();
                            item.setTitle(title);
                            item.setDate(date);
                            item.setJobSummary(des);
                            item.setLocation(location);
                            item.setType(poster);
                            item.setLat(lat);
                            item.setLng(lng);
                            item.setId(id);
                            item.setTop(isTop);
                        }
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // All listing fields here use get calls, so a row missing salary, comp_name, click or
            // fuli stops parsing of the rest of the page.
            case "recruit":

                try {
                    for (int i = 0; i < objects.length(); i++) {
                        ClassifiedItem item;
                        boolean isAd;
                        JSONObject object = objects.getJSONObject(i);
                        isAd = object.optBoolean("is_ad");

                        if (isAd) {
                            JSONObject adData = object.optJSONObject("ad_data");
                            String id = adData.optString("id");
                            String title = adData.optString("title");
                            String img = adData.optString("img_url");
                            String url = adData.optString("link_url");
                            String content = adData.optString("content");
                            Advert advert = new Advert();
                            advert.setId(id);
                            advert.setTitle(title);
                            advert.setImg(img);
                            advert.setLink_url(url);
                            advert.setContent(content);
                            item = new ClassifiedItem();
                            item.setAdvert(advert);
                        } else {
                            String id = object.getString("id");
                            String title = object.getString("title");
                            String subTitle = object.getString("summary");
                            String browses = object.getString("click");
                            JSONObject salaryObject = object.getJSONObject("salary");
                            String salary = salaryObject.getString("title");
                            int date = object.getInt("add_time");
                            String company = object.getString("comp_name");
                            JSONObject areas = object.getJSONObject("areas");
                            JSONObject latlng = areas.getJSONObject("location");
                            String lat = latlng.optString("lat");
                            String lng = latlng.optString("lng");
                            String cityName = areas.has("city_name") ? areas.getString("city_name") : null;
                            // fuli is an array of objects with a "value" string; entries whose
                            // value is "1" are skipped, so values ["1", "A", "B"] give the welfare
                            // list ["A", "B"].
                            JSONArray array = object.getJSONArray("fuli");
                            List<String> welfare = new ArrayList<>();
                            for (int j = 0; j < array.length(); j++) {
                                JSONObject welfareObject = array.getJSONObject(j);
                                String temp = welfareObject.getString("value");
                                if (temp.equals("1")) continue;
                                welfare.add(temp);
                            }
                            JSONObject sort = object.getJSONObject("sort");
                            boolean isTop = sort.optInt("top_sort") > 0;
                            item = new ClassifiedItem();
                            item.setId(id);
                            item.setDate(date);
                            item.setLocation(cityName);
                            item.setComName(company);
                            item.setTitle(title);
                            item.setSalary(salary);
                            item.setLat(lat);
                            item.setLng(lng);
                            item.setWelfare(welfare);
                            item.setTop(isTop);
                            item.setJobSummary(subTitle);
                            item.setClick(browses);
                        }
                        items.add(item);
                    }
                } catch (
                        JSONException e
                        )
                {
                    e.printStackTrace();
                }

                break;
            // Advert rows here carry no content field. Listings need province_name but city_name
            // is optional, and the two are stored separately instead of as one location.
            case "jobwant":

                try {
                    for (int i = 0; i < objects.length(); i++) {
                        ClassifiedItem item;
                        boolean isAd;
                        JSONObject object = objects.getJSONObject(i);
                        isAd = object.optBoolean("is_ad");
                        if (isAd) {
                            JSONObject adData = object.optJSONObject("ad_data");
                            String id = adData.optString("id");
                            String title = adData.optString("title");
                            String img = adData.optString("img_url");
                            String url = adData.optString("link_url");
                            Advert advert = new Advert();
                            advert.setId(id);
                            advert.setTitle(title);
                            advert.setImg(img);
                            advert.setLink_url(url);

                            item = new ClassifiedItem();
                            item.setAdvert(advert);
                        } else {
                            String title = object.getString("title");
                            int date = object.getInt("add_time");
                            String des = object.getString("summary");
                            JSONObject areas = object.getJSONObject("areas");
                            String province = areas.getString("province_name");
                            String city = areas.has("city_name") ? areas.getString("city_name") : null;
                            JSONObject latlng = areas.getJSONObject("location");
                            String lat = latlng.optString("lat");
                            String lng = latlng.optString("lng");
                            String id = object.getString("id");
                            String browses = object.getString("click");
                            JSONObject sort = object.getJSONObject("sort");
                            boolean isTop = sort.optInt("top_sort") > 0;
                            item = new ClassifiedItem();
                            item.setTitle(title);
                            item.setJobSummary(des);
                            item.setDate(date);
                            item.setJobProvince(province);
                            item.setJobCity(city);
                            item.setId(id);
                            item.setClick(browses);
                            item.setLat(lat);
                            item.setLng(lng);
                            item.setTop(isTop);
                        }
                        items.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;

            // Like sale, most fields use opt calls, but the poster label comes from the title of a
            // poster_type object and is empty when poster_type is not an object. The subtype fills
            // the item's type, and price_unit is stored as the unit.
            case "pigtrade":
                try {
                    for (int i = 0; i < objects.length(); i++) {
                        ClassifiedItem item;
                        JSONObject object = objects.getJSONObject(i);
                        boolean isAd = object.optBoolean("is_ad");
                        if (isAd) {
                            JSONObject adData = object.optJSONObject("ad_data");
                            String id = adData.optString("id");
                            String title = adData.optString("title");
                            String img = adData.optString("img_url");
                            String url = adData.optString("link_url");
                            String content = adData.optString("content");
                            Advert advert = new Advert();
                            advert.setId(id);
                            advert.setTitle(title);
                            advert.setImg(img);
                            advert.setLink_url(url);
                            advert.setContent(content);
                            item = new ClassifiedItem();
                            item.setAdvert(advert);
                        } else {
                            String videoImg = null;
                            String id = object.optString("id");
                            String title = object.optString("title");
                            double price = object.optDouble("price");
                            int date = object.optInt("add_time");
                            String poster = object.optJSONObject("poster_type") != null ? object.optJSONObject("poster_type").optString("title") : "";
                            String subtype = object.optString("subtype");
                            String pic = object.optString("cover_image");
                            JSONObject areas = object.getJSONObject("areas");
                            String city = areas.has("city_name") ? areas.optString("city_name") : areas.optString("province_name");
                            JSONObject latlng = areas.getJSONObject("location");
                            String lat = latlng.optString("lat");
                            String lng = latlng.optString("lng");
                            JSONObject voice = null;
                            if (!object.isNull("voice")) {
                                voice = object.getJSONObject("voice");
                                videoImg = voice.optString("img");
                            }
                            JSONObject sort = object.getJSONObject("sort");
                            boolean isTop = sort.optInt("top_sort") > 0;
                            String priceUnit = object.optString("price_unit");
                            item = new ClassifiedItem();
                            item.setTitle(title);
                            item.setDate(date);
                            item.setLocation(city);
                            item.setType(subtype);
                            item.setImage(pic);
                            item.setPrice(price);
                            item.setId(id);
                            item.setLat(lat);
                            item.setLng(lng);
                            item.setPoster(poster);
                            item.setUnit(priceUnit);
                            if (!"".equals(videoImg) && null != videoImg)
                                item.setVideoImg(videoImg);
                            item.setTop(isTop);
                        }
                        items.add(item);
                    }
                } catch (
                        JSONException e
                        )

                {
                    e.printStackTrace();
                }
                break;

        }//switch

        // Runs even when parsing stopped early, so rows parsed before an exception are still
        // shown.
        refreshAdapter();


    }


    /**
     * On page 1 a new adapter is created and set on the list, which replaces whatever was shown
     * before. Later pages reuse that adapter, so a page above 1 needs page 1 to have been shown
     * first for the same type.
     */
    private void refreshAdapter() {
        switch (type) {
            case "sale":
                if (page == 1) {
                    saleAdapter = new SaleAdapter(InfoListActivity.this, items);
                    listView.setAdapter(saleAdapter);
                } else {
                    saleAdapter.setList(items);
                    saleAdapter.notifyDataSetChanged();
                }
                break;
            case "buy":
                if (page == 1) {
                    buyAdapter = new BuyAdapter(InfoListActivity.this, items);
                    listView.setAdapter(buyAdapter);
                } else {
                    buyAdapter.setList(items);
                    buyAdapter.notifyDataSetChanged();
                }
                break;
            case "recruit":
                if (page == 1) {
                    recruitAdapter = new RecruitAdapter2(InfoListActivity.this, items);
                    listView.setAdapter(recruitAdapter);
                } else {
                    recruitAdapter.setList(items);
                    recruitAdapter.notifyDataSetChanged();
                }
                break;
            case "jobwant":
                if (page == 1) {
                    jobWantAdapter = new ClassifiedItemAdapter(InfoListActivity.this, items);
                    listView.setAdapter(jobWantAdapter);
                } else {
                    jobWantAdapter.setList(items);
                    jobWantAdapter.notifyDataSetChanged();
                }
                break;

            case "pigtrade":
                if (page == 1) {
                    pigTradeAdapter = new ClassifiedItemAdapter2(this, items);
                    listView.setAdapter(pigTradeAdapter);
                } else {
                    pigTradeAdapter.setList(items);
                    pigTradeAdapter.notifyDataSetChanged();
                }
                break;
        }

    }

    /**
     * 初始化Listener
     */
    private void initTypeAndListeners() {

        // Each type sets the title, endpoint and category file and hides filter tabs: the salary
        // tab stays visible only for recruit and the all tab only for pigtrade. A type outside
        // these five leaves title and requestUrl null.
        switch (type) {
            case "sale":
                title = "供应信息";
                requestUrl = AppConfig.baseUrl + "v2/sale/list?";
                categoryFile = "category_gongqiu.json";
                allLayout.setVisibility(View.GONE);
                salaryLayout.setVisibility(View.GONE);
                break;

            case "buy":
                title = "求购信息";
                requestUrl = AppConfig.baseUrl + "v2/buy/list?";
                categoryFile = "category_gongqiu.json";
                allLayout.setVisibility(View.GONE);
                salaryLayout.setVisibility(View.GONE);
                break;
            case "recruit":
                title = "招聘信息";
                requestUrl = AppConfig.baseUrl + "v2/recruit/list?";
                categoryFile = "category_jobs.json";
                allLayout.setVisibility(View.GONE);
                break;
            case "jobwant":
                title = "求职信息";
                requestUrl = AppConfig.baseUrl + "v2/jobwant/list?";
                categoryFile = "category_jobs.json";
                allLayout.setVisibility(View.GONE);
                salaryLayout.setVisibility(View.GONE);
                break;
            case "pigtrade":
                title = "生猪交易";
                requestUrl = AppConfig.baseUrl + "v2/PigTrade/list?";
                categoryFile = "category_pigtrade.json";
                salaryLayout.setVisibility(View.GONE);
                break;
        }
        titleBar.setTitle_text(title);
        // Enables pull-to-refresh, load-more and auto-load, with this activity receiving
        // onPullRefresh and onLoadMore.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAutoLoadEnable(true);
        loadingLayout.setOnRefreshListener(this);
        areaLayout.setOnClickListener(this);
        classifyLayout.setOnClickListener(this);
        salaryLayout.setOnClickListener(this);
        allLayout.setOnClickListener(this);
        // Starts the first load with cache allowed and mode 0, so a failure shows the full error
        // view.
        reload();

        //ListView的点击事件监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any exception is swallowed here, which covers taps on rows that are not items:
                // the header at position 0 gives index -1, and the footer gives an index past the
                // end.
                try {
                    // position includes the list header
                    ClassifiedItem classifiedItem = items.get(position - 1);
                    // Only listings open a detail screen, passing their id under "detail_id"; the
                    // screen class follows type.
                    if (classifiedItem.getAdvert() == null) {

                        switch (type) {
                            case "sale":
                                ActivityNavigator.start(InfoListActivity.this, SupplyDetailsActivity.class, "detail_id", classifiedItem.getId());
                                break;
                            case "buy":
                                ActivityNavigator.start(InfoListActivity.this, WantedBuyDetailsActivity.class, "detail_id", classifiedItem.getId());
                                break;
                            case "recruit":
                                ActivityNavigator.start(InfoListActivity.this, RecruitmentDetailsActivity.class, "detail_id", classifiedItem.getId());
                                break;
                            case "jobwant":
                                ActivityNavigator.start(InfoListActivity.this, JobWantedDetailsActivity.class, "detail_id", classifiedItem.getId());
                                break;

                            case "pigtrade":
                                ActivityNavigator.start(InfoListActivity.this, PigTradeDetailsActivity.class, "detail_id", classifiedItem.getId());
                        }
                    } else if (!classifiedItem.getAdvert().getLink_url().equals("")) {
                    }


                } catch (Exception ex) {
                }

            }
        });


        // The left list serves whichever menu currentMenu names. menuOpen is forced to 1 first so
        // that each toggleMenu call below closes the drop-down.
        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                menuOpen = 1;
                switch (currentMenu) {
                    // Stores the chosen area key, shows its name on the tab and reloads from page
                    // 1; picking the all option sends key "0".
                    case "area":

                        toggleMenu(tvArea, ivArea, null);
                        areaKey = menuItems.get(position).getKey();
                        tvArea.setText(menuItems.get(position).getValue());
                        reload();
                        break;

                    // Marks only the tapped category as selected. Position 0 is the all option,
                    // which closes the menu and reloads. Any other category opens the right list
                    // with its sub-categories and an all entry (key "0") in front, and keeps the
                    // menu open with no reload until a sub-category is picked.
                    case "classify":

                        for (KeyValueBean item : menuItems) {
                            item.setState(false);
                        }
                        KeyValueBean temp = menuItems.get(position);
                        temp.setState(true);
                        menuAdapter.setList(menuItems);
                        menuAdapter.notifyDataSetChanged();
                        classifyKey = temp.getKey();
                        classifyName = temp.getValue();

                        if (position == 0) {
                            toggleMenu(tvClassify, ivClassify, null);
                            tvClassify.setText("全部");
                            reload();
                        } else {
                            rightListView.setVisibility(View.VISIBLE);
                            subMenuItems = RegionUtil.loadChildren(InfoListActivity.this, classifyKey, categoryFile);
                            KeyValueBean keyValueBean = new KeyValueBean();
                            keyValueBean.setKey("0");
                            keyValueBean.setValue("全部");
                            subMenuItems.add(0, keyValueBean);
                            subMenuAdapter = new ChildListAdapter(InfoListActivity.this, subMenuItems);
                            rightListView.setAdapter(subMenuAdapter);
                        }

                        break;
                    // Same pattern as area, storing the salary key; this tab is only visible for
                    // recruit.
                    case "salary":
                        toggleMenu(tvSalary, ivSalary, null);
                        salaryKey = menuItems.get(position).getKey();
                        tvSalary.setText(menuItems.get(position).getValue());
                        reload();
                        break;
                    // Stores the chosen kind key ("0", "sale" or "buy", built in onClick) and
                    // reloads; this tab is only visible for pigtrade.
                    case "all":
                        toggleMenu(tvAll, ivAll, null);
                        typeKey = menuItems.get(position).getKey();
                        tvAll.setText(menuItems.get(position).getValue());
                        reload();

                        break;
                }

            }
        });

        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Marks the tapped sub-category and stores its key while classifyKey keeps the
                // parent. Key "0" means the whole parent category, so the tab shows the parent's
                // name instead of the entry's label. Then the menu closes and the list reloads.
                for (KeyValueBean item : subMenuItems) {
                    item.setState(false);
                }

                subMenuItems.get(position).setState(true);
                subMenuAdapter.setList(subMenuItems);
                subMenuAdapter.notifyDataSetChanged();

                subClassifyKey = subMenuItems.get(position).getKey();

                if (subClassifyKey.equals("0")) {
                    tvClassify.setText(classifyName);
                } else {
                    tvClassify.setText(subMenuItems.get(position).getValue());
                }
                toggleMenu(tvClassify, ivClassify, null);
                reload();
            }
        });
    }

    /**
     * mode tells the Error case what to do: 0 for the first load or a filter change, 1 for pull
     * refresh, 2 for load more. clear replaces items before parsing, and each request asks for
     * page size 20. The callback can run several times per request, once per status.
     */
    private void loadData(boolean cache, final int mode, final boolean clear) {
        CircleApi.getInfoList(cache, cityId, areaKey, classifyKey, subClassifyKey, "", salaryKey, typeKey, requestUrl, page, 20, new ResultCallback() {
                    @Override
                    public void onResult(PluginResult result) {
                        // Both indicators are stopped on every status, Loading included, so
                        // neither spinner stays stuck after any outcome.
                        listView.stopRefresh();
                        listView.stopLoadMore();

                        switch (result.getStatus()) {
                            case Loading:
                                loadingLayout.showLoading();
                                break;

                            case OK:
                                try {
                                    // The list is replaced only when a response arrives, so after
                                    // a failed refresh the old rows stay shown.
                                    if (clear) {
                                        items = new ArrayList<>();
                                    }
                                    JSONArray rows = parseRows(String.valueOf(result.getMessage()));
                                    // An empty page with no earlier items shows the empty view; an
                                    // empty page after earlier pages means the end was reached, so
                                    // load-more is turned off and the footer text changes.
                                    if (rows.length() == 0) {
                                        if (items.size() == 0) {
                                            loadingLayout.showEmpty();
                                        } else {
                                            listView.setAutoLoadEnable(false);
                                            listView.setPullLoadEnable(false);
                                            listView.setFooterText("\u6c92\u6709\u66f4\u591a\u4e86");
                                        }
                                    } else {
                                        loadingLayout.showContent();

                                        parseItems(rows);
                                        // A short page marks the last one: 13 rows turns load-more
                                        // off, while exactly 20 keeps it on, and the next page may
                                        // then come back empty and take the branch above.
                                        if (rows.length() < 20) {
                                            listView.setAutoLoadEnable(false);
                                            listView.setPullLoadEnable(false);
                                            listView.setFooterText("\u6c92\u6709\u66f4\u591a\u4e86");
                                        } else {
                                            listView.setAutoLoadEnable(true);
                                            listView.setPullLoadEnable(true);
                                            listView.resetFooter();
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case Error:
                                // Only the load-more mode rolls back the page: if page 3 fails,
                                // page returns to 2 and the next onLoadMore asks for 3 again.
                                switch (mode) {
                                    case 0:
                                        loadingLayout.showError();
                                        break;
                                    case 1:
                                        ToastUtil.show(InfoListActivity.this, "刷新失败", 1500L);
                                        break;
                                    case 2:
                                        page--;
                                        listView.showLoadMoreFailed();
                                        break;
                                }


                                break;
                            case Finish:
                                loadingLayout.finishLoading();
                                break;
                        }
                    }
                }
        );
    }

    /**
     * Every filter change, retry and returned result goes through here: page 1, cache allowed,
     * mode 0 and a cleared list.
     */
    private void reload() {
        page = 1;
        loadData(true, 0, true);
    }

    /**
     * Called from the LoadingLayout retry action and starts over from page 1.
     */
    @Override
    public void onRefresh() {
        reload();
    }


    /**
     * With a null key the states are left untouched; otherwise each entry is marked selected
     * exactly when its key equals the key, so at most the matching entries stay marked.
     */
    private void markSelected(List<KeyValueBean> forMark, String originalKey) {

        if (originalKey != null) {
            for (KeyValueBean item : forMark) {
                if (originalKey.equals(item.getKey())) {
                    item.setState(true);
                } else {
                    item.setState(false);
                }
            }
        }
    }


    /**
     * All tabs return to the unselected look first, then the tapped tab's menu is rebuilt and
     * toggleMenu opens or closes it from menuOpen. If another menu is already open, toggleMenu
     * closes the container, so a second tap is needed to see the new menu.
     */
    @Override
    public void onClick(View v) {
        resetMenuColors();
        switch (v.getId()) {
            case R.id.layout_area:
                rightListView.setVisibility(View.GONE);
                // Area entries are the children of the current city, with the all option in front
                // and the stored area key re-marked.
                menuItems = RegionUtil.loadChildren(this, cityId, "data_area.json");
                menuItems.add(0, createAllOption());
                markSelected(menuItems, areaKey);
                menuAdapter = new MenuAdapter(InfoListActivity.this, menuItems);
                leftListView.setAdapter(menuAdapter);
                toggleMenu(tvArea, ivArea, "area");
                break;

            case R.id.layout_classify:
                // When a specific category is already chosen, the right list reopens with its
                // sub-categories and the stored sub-category marked; with none chosen, or key "0",
                // only the left list shows.
                menuItems = RegionUtil.loadList(InfoListActivity.this, categoryFile);
                menuItems.add(0, createAllOption());
                markSelected(menuItems, classifyKey);
                menuAdapter = new MenuAdapter(InfoListActivity.this, menuItems);
                leftListView.setAdapter(menuAdapter);
                if (classifyKey == null || classifyKey.equals("0")) {
                    rightListView.setVisibility(View.GONE);
                } else {
                    rightListView.setVisibility(View.VISIBLE);
                    subMenuItems = RegionUtil.loadChildren(InfoListActivity.this, classifyKey, categoryFile);
                    subMenuItems.add(0, createAllOption());
                    markSelected(subMenuItems, subClassifyKey);
                    subMenuAdapter = new ChildListAdapter(InfoListActivity.this, subMenuItems);
                    rightListView.setAdapter(subMenuAdapter);
                }
                toggleMenu(tvClassify, ivClassify, "classify");
                break;

            case R.id.layout_salary:
                rightListView.setVisibility(View.GONE);
                // Salary ranges come from the "salary" enum in data_customenum.json, with the all
                // option in front.
                menuItems = RegionUtil.loadEnum(InfoListActivity.this, "data_customenum.json", "salary");
                menuItems.add(0, createAllOption());
                markSelected(menuItems, salaryKey);
                menuAdapter = new MenuAdapter(InfoListActivity.this, menuItems);
                leftListView.setAdapter(menuAdapter);
                toggleMenu(tvSalary, ivSalary, "salary");
                break;

            case R.id.layout_all:
                // A fixed three-entry menu: the all option, then sale and buy, whose keys are sent
                // as typeKey.
                menuItems = new ArrayList<>();
                rightListView.setVisibility(View.GONE);
                KeyValueBean sale = new KeyValueBean();
                sale.setKey("sale");
                sale.setValue("供应");
                KeyValueBean buy = new KeyValueBean();
                buy.setKey("buy");
                buy.setValue("求购");
                menuItems.add(0, createAllOption());
                menuItems.add(sale);
                menuItems.add(buy);
                markSelected(menuItems, typeKey);
                menuAdapter = new MenuAdapter(InfoListActivity.this, menuItems);
                leftListView.setAdapter(menuAdapter);
                toggleMenu(tvAll, ivAll, "all");
                break;

        }//switch


    }

    /**
     * The key "0" is what the classify handlers test for to mean no specific category, and the
     * state starts unselected.
     */
    private KeyValueBean createAllOption() {
        KeyValueBean keyValueBean = new KeyValueBean();
        keyValueBean.setKey("0");
        keyValueBean.setValue("全部");
        keyValueBean.setState(false);
        return keyValueBean;
    }

    /**
     * Returns every tab label to grey and its arrow to the down image so that only the tab opened
     * next is highlighted.
     */
    private void resetMenuColors() {
        tvArea.setTextColor(Color.parseColor("#404040"));
        ivArea.setImageResource(R.drawable.list_pagedown);
        tvClassify.setTextColor(Color.parseColor("#404040"));
        ivClassify.setImageResource(R.drawable.list_pagedown);
        tvSalary.setTextColor(Color.parseColor("#404040"));
        ivSalary.setImageResource(R.drawable.list_pagedown);

        tvSalary.setTextColor(Color.parseColor("#404040"));
        ivSalary.setImageResource(R.drawable.list_pagedown);

        tvAll.setTextColor(Color.parseColor("#404040"));
        ivAll.setImageResource(R.drawable.list_pagedown);
    }


    /**
     * When closed, highlights the tab, shows the drop-down and records menuType. showContent makes
     * the menu visible over an empty or error view. When open, restores the tab, hides the
     * drop-down and clears currentMenu, ignoring menuType.
     */
    private void toggleMenu(TextView tv, ImageView iv, String menuType) {
        if (menuOpen == 0) {
            tv.setTextColor(Color.parseColor("#00c546"));
            iv.setImageResource(R.drawable.list_pageup);
            menuContainer.setVisibility(View.VISIBLE);
            loadingLayout.showContent();
            menuOpen = 1;
            currentMenu = menuType;
        } else {
            tv.setTextColor(Color.parseColor("#404040"));
            iv.setImageResource(R.drawable.list_pagedown);
            menuContainer.setVisibility(View.GONE);
            menuOpen = 0;
            currentMenu = null;
        }
    }

    /**
     * Waits 500 ms, then loads page 1 without cache in mode 1 and clears the list, so a failure
     * shows a toast instead of the error view.
     */
    @Override
    public void onPullRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadData(false, 1, true);
            }
        }, 500);

    }

    /**
     * The page is advanced before the request, and mode 2 undoes this if the request fails; the
     * list is not cleared, so new rows are appended.
     */
    @Override
    public void onLoadMore() {
        page++;
        loadData(false, 2, false);
    }

    /**
     * Expects a JSON object with a "Rows" array and throws JSONException otherwise, which loadData
     * catches.
     */
    private JSONArray parseRows(String result) throws JSONException {
        JSONObject object = new JSONObject(result);
        return object.getJSONArray("Rows");
    }

    /**
     * Reloads from page 1 only when a result Intent is returned with result code 1001; any other
     * result leaves the list as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data || resultCode != 1001) {
            return;
        }
        reload();
    }


}
