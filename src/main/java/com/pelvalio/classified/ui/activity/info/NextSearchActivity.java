/*
 * Lists classified posts for one category and filter, fetched in pages of 20 through CircleApi,
 * and opens a post's details or an advert's link when a row is tapped. The DataBean in the "data"
 * extra supplies the category title, the filter ids and the heading. The category string picks the
 * list URL, the JSON parser, the adapter and the details screen, each through the same four-way
 * switch. Each fetch reports through ResultCallback. On success the matching parser appends rows
 * to items, updates the load-more state from the row count and hands items to its adapter. The
 * page field is shared by all loading paths and decides whether the adapter is recreated or only
 * refreshed.
 */
package com.pelvalio.classified.ui.activity.info;

import com.pelvalio.classified.config2.AppConfig;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.pelvalio.classified.R;
import com.pelvalio.classified.api.CircleApi;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityNavigator;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.bean.advert.Advert;
import com.pelvalio.classified.moudle.other.activity.WebViewActivity;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.bean.common.DataBean;
import com.pelvalio.classified.ui.activity.recruit.RecruitmentDetailsActivity;
import com.pelvalio.classified.ui.adapter.BuyAdapter;
import com.pelvalio.classified.ui.adapter.ClassifiedItemAdapter;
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
 * 搜索结果页面跳转
 */

public class NextSearchActivity extends BaseActivity implements LoadingLayout.OnRefreshListener, XListView.XListViewListener {

    private MainTitleBar titleBar;
    private XListView listView;
    /**
     * Only the adapter matching the category is used. It is built on page 1 and reused for later
     * pages.
     */
    private SaleAdapter supplyAdapter;
    private BuyAdapter buyAdapter;
    private RecruitAdapter2 recruitAdapter;
    private ClassifiedItemAdapter jobWantedAdapter;

    /**
     * Rows shown in the list, both posts and adverts. A new list replaces it on each successful
     * refresh, and later pages are appended to it.
     */
    public List<ClassifiedItem> items;
    private LoadingLayout loadingLayout;

    /**
     * Current page number, starting at 1. It is incremented before a load-more request and stepped
     * back if that request fails, so the retry asks for the same page.
     */
    private int page;
    private String url;
    /**
     * The category title from the intent. It must equal one of the four strings in the switches
     * for a URL, parser and details screen to be chosen.
     */
    private String category;
    /**
     * These three filter values go to CircleApi.getList with every request.
     */
    private String dataKey;
    private String parentId;
    private String id;
    private String lastId;

    @Override
    public void initView() {
        activityName = "NextSearchActivity";
    }

    @Override
    public void initListeners() {
        // The layout must be set before findViews, and initData needs the views, so these three
        // calls run in this order.
        setContentView(R.layout.activity_next_search);
        findViews();
        initData();
    }

    public void findViews() {
        titleBar = (MainTitleBar) findView(R.id.titleBar);
        listView = (XListView) findView(R.id.nextSearchListView);
        loadingLayout = (LoadingLayout) findView(R.id.loadingLayout);
    }

    /**
     * Reads the filter and heading from the intent and enables pull refresh, pull load and
     * auto-load on the list. It registers this activity for both refresh listeners and starts the
     * first load, which may use the cache. items is created before reload because the click
     * listener and updatePullState read it.
     */
    private void initData() {
        DataBean data = (DataBean) getIntent().getSerializableExtra("data");
        dataKey = data.getData();
        parentId = data.getParent_id();
        id = data.getId();
        category = data.getTitle();
        titleBar.setTitleText(data.getContent());

        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setAutoLoadEnable(true);
        loadingLayout.setOnRefreshListener(this);
        items = new ArrayList<>();
        reload();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try{
                    // The list position counts a header row ahead of the items, so one is
                    // subtracted. A tap that does not map to an item throws and is ignored. An
                    // advert row opens its link, if it has one, instead of a details screen.
                    ClassifiedItem item = items.get(position - 1);
                    // Rows without an advert are posts and open the details screen for the
                    // category. An advert row with an empty link does nothing.
                    if (item.getAdvert() == null) {
                        openDetails(item.getId());
                    } else if (!item.getAdvert().getLink_url().equals("")) {
                        ActivityNavigator.start(NextSearchActivity.this, WebViewActivity.class, "url", item.getAdvert().getLink_url());
                    }
                }catch (Exception e){
                }
            }
        });
    }


    /**
     * Called when the loading layout asks to retry. It starts again from page 1 with the cache
     * allowed, like the first load.
     */
    @Override
    public void onRefresh() {
        reload();
    }

    /**
     * useCache is passed through to CircleApi, and isRefresh decides whether items is replaced on
     * success. type (0 first load, 1 pull refresh, 2 load more) decides how a failure is shown.
     */
    private void loadData(final boolean useCache, final boolean isRefresh, final int type) {
        switch (category){
            case "供应":
                url = AppConfig.baseUrl + "v2/sale/list?";
                break;
            case "求购":
                url = AppConfig.baseUrl + "v2/buy/list?";
                break;
            case "招聘":
                url = AppConfig.baseUrl + "v2/recruit/list?";
                break;
            case "求职":
                url = AppConfig.baseUrl + "v2/jobwant/list?";
                break;
        }

        // Asks for 20 rows per page, the same count updatePullState compares against to decide
        // whether more pages exist.
        CircleApi.getList(useCache, "", "", parentId, id, dataKey, "", "", url, page, 20, new ResultCallback() {
            @Override
            public void onResult(PluginResult result) {
                // Both list animations are stopped for every status, so the pull refresh or load
                // more that started the request ends its spinner.
                listView.stopRefresh();
                listView.stopLoadMore();
                switch (result.getStatus()) {
                    case Loading:
                        loadingLayout.showLoading();
                        break;

                    case OK:
                        if (isRefresh) {
                            // The old list is dropped only once new data has arrived, so a failed
                            // refresh keeps the rows already shown.
                            items = new ArrayList<ClassifiedItem>();
                        }
                        loadingLayout.hideLoadingView();
                        // Each parser appends to items and then updates its own adapter.
                        switch (category){
                            case "供应":
                                parseSupplyJson(result.getMessage().toString());
                                break;
                            case "求购":
                                parseBuyJson(result.getMessage().toString());
                                break;
                            case "招聘":
                                parseRecruitJson(result.getMessage().toString());
                                break;
                            case "求职":
                                parseJobWantedJson(result.getMessage().toString());
                                break;
                        }
                        break;

                    case Error:
                        // 0: 首次加载, 1: 下拉刷新, 2: 加载更多
                        switch (type) {
                            case 0:
                                loadingLayout.showConnectFail();
                                break;
                            case 1:
                                ToastUtil.showToast(NextSearchActivity.this, "刷新失败", 1500);
                                break;
                            case 2:
                                // Undoes the increment from onLoadMore so the next attempt
                                // requests the same page. For example, a failed request for page 3
                                // leaves page at 2.
                                page--;
                                listView.setLoadMoreFailed();
                                break;

                        }
                        break;
                    case Finish:
                        // The Finish status ends the loading layout's animation.
                        loadingLayout.stopLoadingAnim();
                        break;
                }
            }
        });
    }

    @Override
    public void onPullRefresh() {
        // The refresh waits 500 ms on a Handler created here, then resets to page 1 and loads
        // without the cache.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                loadData(false, true, 1);
            }
        }, 500);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, and the Error branch for type 2 steps it back.
        page++;
        loadData(false, false, 2);
    }

    /**
     * Sets the footer and load-more state from the number of rows in the latest response, before
     * those rows are appended. A full 20 rows means another page may exist, so loading stays on.
     * Fewer, such as 7, marks the last page. Zero rows on an empty list shows the empty view,
     * while zero rows after earlier pages only marks the end.
     */
    private void updatePullState(JSONArray array) {
        if (array.length() == 0) {
            if (items.size() == 0) {
                loadingLayout.showNullInfo();
            } else {
                listView.setFooterText("没有更多了");
            }
            listView.setPullLoadEnable(false);
            listView.setAutoLoadEnable(false);
        } else if (array.length() < 20) {
            listView.setPullLoadEnable(false);
            listView.setAutoLoadEnable(false);
            listView.setFooterText("没有更多了");
        } else {
            listView.setPullLoadEnable(true);
            listView.setAutoLoadEnable(true);
            listView.resetFooter();
        }
    }

    // 显示供应列表
    public void showSupplyList() {
        // Page 1 builds a new adapter over items, since a refresh replaced the list. Later pages
        // pass the same list again and redraw.
        if (page == 1) {
            supplyAdapter = new SaleAdapter(getApplicationContext(), items);
            listView.setAdapter(supplyAdapter);
        } else {
            supplyAdapter.setData(items);
            supplyAdapter.notifyDataSetChanged();
        }
    }

    //解析供应
    public void parseSupplyJson(String string) {
        // Turns the response's "Rows" array into ClassifiedItems. An ad row becomes an item
        // holding only an Advert, and any other row becomes a post with title, price, date, poster
        // label, cover image, place and coordinates. A JSONException, for instance from a row
        // missing "areas" or its "location", stops the loop. Rows already added are kept, and the
        // list is still refreshed.
        try {
            ClassifiedItem vo;
            JSONObject attr;
            JSONArray array;
            attr = new JSONObject(string);
            array = attr.getJSONArray("Rows");
            updatePullState(array);
            for (int i = 0; i < array.length(); i++) {
                attr = array.getJSONObject(i);
                //广告数据
                if (attr.optBoolean("is_ad")) {
                    // Ad fields are read with optString, so a missing field becomes an empty
                    // string. An empty link_url makes the row do nothing when tapped.
                    JSONObject ad_data = attr.optJSONObject("ad_data");
                    String id = ad_data.optString("id");
                    String title = ad_data.optString("title");
                    String img = ad_data.optString("img_url");
                    String link_url = ad_data.optString("link_url");
                    Advert advert = new Advert();
                    advert.setId(id);
                    advert.setTitle(title);
                    advert.setImg(img);
                    advert.setLink_url(link_url);
                    vo = new ClassifiedItem();
                    vo.setAdvert(advert);

                } else {
                    // Most post fields use opt getters, so a missing title becomes an empty
                    // string, a missing price NaN and a missing add_time 0, instead of ending the
                    // row.
                    lastId = attr.optString("id");
                    String title = attr.optString("title");
                    double price = attr.optDouble("price");
                    int add_time = attr.optInt("add_time");
                    int type = attr.optInt("poster_type");
                    String posterLabel;
                    // A non-zero poster_type gives the merchant label. A missing field reads as 0
                    // and so gives the individual label.
                    if (type == 0) {
                        posterLabel = "个人";
                    } else {
                        posterLabel = "商家";
                    }
                    String image = attr.optString("cover_image");
                    JSONObject areas = attr.getJSONObject("areas");
                    String cityName;
                    // Falls back to the province name when the area has no city.
                    if (areas.has("city_name")) {
                        cityName = areas.optString("city_name");
                    } else {
                        cityName = areas.optString("province_name");
                    }
                    JSONObject location = areas.getJSONObject("location");
                    String lat = location.optString("lat");
                    String lng = location.optString("lng");
                    String video_img = null;
                    // isNull is true for both a missing and a JSON-null "voice", so only a voice
                    // that is present is read for its image.
                    if (!attr.isNull("voice")) {
                        JSONObject voice = attr.getJSONObject("voice");
                        video_img = voice.optString("img");
                    }
                    vo = new ClassifiedItem();
                    vo.setTitle(title);
                    vo.setDate(add_time);
                    vo.setLocation(cityName);
                    vo.setType(posterLabel);
                    vo.setImage(image);
                    vo.setPrice(price);
                    vo.setId(lastId);
                    vo.setLat(lat);
                    vo.setLng(lng);
                    // The video image is set only when the voice gave a non-empty value, and is
                    // left unset otherwise.
                    if(!"".equals(video_img) && video_img != null){
                        vo.setVideoImg(video_img);
                    }
                }

                items.add(vo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showSupplyList();
    }

    //显示求购列表
    public void showBuyList() {
        // Same rule as the supply list: a new adapter on page 1, a data refresh on later pages.
        if (page == 1) {
            buyAdapter = new BuyAdapter(getApplicationContext(), items);
            listView.setAdapter(buyAdapter);
        } else {
            buyAdapter.setData(items);
            buyAdapter.notifyDataSetChanged();
        }
    }

    //解析求购
    private void parseBuyJson(String string) {
        // Follows the same flow as parseSupplyJson, but post fields use the throwing getters. A
        // row missing title, add_time, poster_type, id or summary ends parsing at that row, and
        // earlier rows are kept. The city stays null when absent, with no province fallback.
        try {
            JSONObject attr;
            ClassifiedItem vo = null;
            JSONArray array;
            attr = new JSONObject(string);
            array = attr.getJSONArray("Rows");
            updatePullState(array);
            for (int i = 0; i < array.length(); i++) {
                attr = array.getJSONObject(i);
                //广告数据
                if (attr.optBoolean("is_ad")) {
                    JSONObject ad_data = attr.optJSONObject("ad_data");
                    String id = ad_data.optString("id");
                    String title = ad_data.optString("title");
                    String img = ad_data.optString("img_url");
                    String link_url = ad_data.optString("link_url");
                    Advert advert = new Advert();
                    advert.setId(id);
                    advert.setTitle(title);
                    advert.setImg(img);
                    advert.setLink_url(link_url);
                    vo = new ClassifiedItem();
                    vo.setAdvert(advert);

                } else {
                    String title = attr.getString("title");
                    int add_time = attr.getInt("add_time");
                    int type = attr.getInt("poster_type");
                    String posterLabel;
                    if (type == 0) {
                        posterLabel = "个人";
                    } else {
                        posterLabel = "商家";
                    }
                    JSONObject areas = attr.getJSONObject("areas");
                    JSONObject location = areas.getJSONObject("location");
                    String lat = location.optString("lat");
                    String lng = location.optString("lng");
                    String cityName = null;
                    if (areas.has("city_name")) {
                        cityName = areas.getString("city_name");
                    }
                    lastId = attr.getString("id");
                    String summary = attr.getString("summary");
                    vo = new ClassifiedItem();
                    vo.setTitle(title);
                    vo.setDate(add_time);
                    vo.setJobSummary(summary);
                    vo.setLocation(cityName);
                    vo.setType(posterLabel);
                    vo.setLat(lat);
                    vo.setLng(lng);
                    vo.setId(lastId);
                }
                items.add(vo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showBuyList();
    }

    //显示招聘列表
    public void showRecruitList() {
        // A new adapter on page 1 and a data refresh on later pages, as for the other categories.
        if (page == 1) {
            recruitAdapter = new RecruitAdapter2(getApplicationContext(), items);
            listView.setAdapter(recruitAdapter);
        } else {
            recruitAdapter.setData(items);
            recruitAdapter.notifyDataSetChanged();
        }
    }

    //解析招聘
    private void parseRecruitJson(String string) {
        // Builds recruitment items with salary title, company name, click count, summary, place,
        // coordinates and welfare tags. As in the other parsers, a row that fails ends the loop
        // but keeps earlier rows.
        try {
            ClassifiedItem vo;
            JSONArray array;
            JSONObject attr;
            attr = new JSONObject(string);
            array = attr.getJSONArray("Rows");
            updatePullState(array);
            for (int i = 0; i < array.length(); i++) {
                attr = array.getJSONObject(i);
                //广告数据
                if (attr.optBoolean("is_ad")) {
                    JSONObject ad_data = attr.optJSONObject("ad_data");
                    String id = ad_data.optString("id");
                    String title = ad_data.optString("title");
                    String img = ad_data.optString("img_url");
                    String link_url = ad_data.optString("link_url");
                    Advert advert = new Advert();
                    advert.setId(id);
                    advert.setTitle(title);
                    advert.setImg(img);
                    advert.setLink_url(link_url);
                    vo = new ClassifiedItem();
                    vo.setAdvert(advert);

                } else {
                    lastId = attr.getString("id");
                    String title = attr.getString("title");
                    String click = attr.getString("click");
                    String summary = attr.getString("summary");
                    JSONObject salary = attr.getJSONObject("salary");
                    String jobSalary = salary.getString("title");
                    int add_time = attr.getInt("add_time");
                    String com_name = attr.getString("comp_name");
                    //解析地区
                    JSONObject areas = attr.getJSONObject("areas");
                    //解析经纬度
                    JSONObject location = areas.getJSONObject("location");
                    String lat = location.optString("lat");
                    String lng = location.optString("lng");
                    //解析城市
                    String cityName = null;
                    if (areas.has("city_name")) {
                        cityName = areas.getString("city_name");
                    }
                    // Collects the "value" of each welfare entry, skipping entries whose value is
                    // "1". For example, values a, 1 and b give the list [a, b].
                    JSONArray fuliArray = attr.getJSONArray("fuli");
                    //获取福利标签
                    List<String> list = new ArrayList<>();
                    for (int j = 0; j < fuliArray.length(); j++) {
                        JSONObject fuli = fuliArray.getJSONObject(j);
                        String value = fuli.getString("value");
                        if (value.equals("1"))
                            continue;
                        list.add(value);
                    }
                    vo = new ClassifiedItem();
                    vo.setId(lastId);
                    vo.setDate(add_time);
                    vo.setLocation(cityName);
                    vo.setComName(com_name);
                    vo.setTitle(title);
                    vo.setSalary(jobSalary);
                    vo.setLat(lat);
                    vo.setLng(lng);
                    vo.setWelfare(list);
                    vo.setJobSummary(summary);
                    vo.setClick(click);
                }

                items.add(vo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showRecruitList();
    }

    //显示求职列表
    public void showJobWantedList() {
        // A new adapter on page 1 and a data refresh on later pages, as for the other categories.
        if (page == 1) {
            jobWantedAdapter = new ClassifiedItemAdapter(getApplicationContext(), items);
            listView.setAdapter(jobWantedAdapter);
        } else {
            jobWantedAdapter.setData(items);
            jobWantedAdapter.notifyDataSetChanged();
        }
    }

    //解析求职
    private void parseJobWantedJson(String string) {
        // Builds job-wanted items that keep province and city separately. The province is
        // required, so a row without it ends parsing. A missing city leaves the job city null.
        try {
            ClassifiedItem vo = null;
            JSONObject attr;
            JSONArray array;
            attr = new JSONObject(string);
            array = attr.getJSONArray("Rows");
            updatePullState(array);
            for (int i = 0; i < array.length(); i++) {
                attr = array.getJSONObject(i);
                //广告数据
                if (attr.optBoolean("is_ad")) {
                    JSONObject ad_data = attr.optJSONObject("ad_data");
                    String id = ad_data.optString("id");
                    String title = ad_data.optString("title");
                    String img = ad_data.optString("img_url");
                    String link_url = ad_data.optString("link_url");
                    Advert advert = new Advert();
                    advert.setId(id);
                    advert.setTitle(title);
                    advert.setImg(img);
                    advert.setLink_url(link_url);
                    vo = new ClassifiedItem();
                    vo.setAdvert(advert);

                } else {
                    String title = attr.getString("title");
                    int add_time = attr.getInt("add_time");
                    String summary = attr.getString("summary");
                    //解析地区
                    JSONObject areas = attr.getJSONObject("areas");
                    //解析省份
                    String province = areas.getString("province_name");
                    //解析城市
                    String cityName = null;
                    if (areas.has("city_name")) {
                        cityName = areas.getString("city_name");
                    }
                    //解析经纬度
                    JSONObject location = areas.getJSONObject("location");
                    String lat = location.optString("lat");
                    String lng = location.optString("lng");

                    String id = attr.getString("id");
                    String click = attr.getString("click");
                    vo = new ClassifiedItem();
                    vo.setTitle(title);
                    vo.setJobSummary(summary);
                    vo.setDate(add_time);
                    vo.setJobProvince(province);
                    vo.setJobCity(cityName);
                    vo.setId(id);
                    vo.setClick(click);
                    vo.setLat(lat);
                    vo.setLng(lng);
                }
                items.add(vo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        showJobWantedList();
    }

    /**
     * Shared by the first load and the retry path. It sets page 1, allows the cache and uses type
     * 0, so a failure shows the connection-failure view instead of a toast.
     */
    private void reload() {
        page = 1;
        loadData(true, true, 0);
    }

    /**
     * Opens the details screen for the category, with the post id under "detail_id". A category
     * outside the four strings opens nothing.
     */
    private void openDetails(String id) {
        switch (category){
            case "供应":
                ActivityNavigator.start(this, SupplyDetailsActivity.class,"detail_id", id);
                break;
            case "求购":
                ActivityNavigator.start(this, WantedBuyDetailsActivity.class,"detail_id",id);
                break;
            case "招聘":
                ActivityNavigator.start(this, RecruitmentDetailsActivity.class,"detail_id",id);
                break;
            case "求职":
                ActivityNavigator.start(this, JobWantedDetailsActivity.class,"detail_id", id);
                break;
        }
    }

}
