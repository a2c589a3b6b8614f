/*
 * Fetches the home list through DataLoader and turns the result into one flat list of
 * ClassifiedItem rows, shown by a MagicHomeAdapter on the list view. loadListData reads home_state
 * from the arguments and starts the request. Each status delivered to the callback goes through
 * handleResult, which shows a single Loading or Error row or hands the JSON to parseData. The
 * fields items, adapter and selectedIndex are shared: items is one list object that is cleared and
 * refilled on every status, and a new adapter is set each time. A tap records selectedIndex so
 * onActivityResult can update that row's top flag when a detail screen returns, and the Error
 * row's adapter calls back into onRefresh, which repeats the request.
 */
package com.pelvalio.classified.ui.fragment.magic;

import android.content.Intent;

import com.pelvalio.classified.data.DataLoader;
import com.pelvalio.classified.listener.ResultCallback;
import com.pelvalio.classified.json.ActivityUtil;
import com.pelvalio.classified.bean.advert.Advert;
import com.pelvalio.classified.moudle.other.bean.PluginResult;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.bean.common.Classify;
import com.pelvalio.classified.ui.activity.info.InfoListActivity;
import com.pelvalio.classified.ui.activity.info.JobWantedDetailsActivity;
import com.pelvalio.classified.ui.activity.info.PigTradeDetailsActivity;
import com.pelvalio.classified.ui.activity.info.SupplyDetailsActivity;
import com.pelvalio.classified.ui.activity.info.WantedBuyDetailsActivity;
import com.pelvalio.classified.ui.activity.recruit.RecruitmentDetailsActivity;
import com.pelvalio.classified.ui.adapter.MagicHomeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快捷列表整合
 *
 */
public class MagicHomeListFragment extends MagicListFragment implements MagicHomeAdapter.OnRefreshListener {
    /**
     * Read in loadListData, then used both as the request parameter and as the state stamped on
     * every listing row, so it must be set before requestData runs; Bundle.getInt yields 0 if the
     * key is absent.
     */
    private int homeState;
    /**
     * Replaced by a new instance on every Loading, OK and Error result; onActivityResult works on
     * whichever one is current.
     */
    private MagicHomeAdapter adapter;
    /**
     * Created on first use and afterwards only cleared and refilled, never replaced, so every
     * adapter built here is handed the same list object.
     */
    private List<ClassifiedItem> items;
    /**
     * Index into items of the last tapped row. It is written in onListItemClick even for header,
     * more and ad rows, and read back in onActivityResult.
     */
    private int selectedIndex;

    /**
     * Called by the base createView once the list view exists; this screen adds no setup there.
     */
    @Override
    public void setupViews() {

    }

    @Override
    public void loadListData() {
        // Needs an arguments Bundle, and runs on each base loadData call, so each request uses the
        // current argument value.
        homeState = getArguments().getInt("home_state");
        // Both callers in this class pass refresh as true.
        requestData(true);
    }

    @Override
    public void onListItemClick(int position) {
        try {
            // List positions run one ahead of items: position 3 reads items.get(2), and position 0
            // gives index -1, which throws IndexOutOfBoundsException and is swallowed below, so
            // the tap does nothing.
            ClassifiedItem item = items.get(position - 1);
            selectedIndex = position - 1;
            if (item.getClassify() != null) {
                // Among rows that carry a Classify, only "more" rows react. Their B holds a
                // section key set in parseData, such as "sale", which InfoListActivity receives as
                // "type". Category, Loading and Error rows ignore taps here.
                if (item.getClassify().getA().equals("more")) {
                    ActivityUtil.startActivity(getActivity(), InfoListActivity.class, "type", item.getClassify().getB());
                }
            } else {
                // Ad rows are checked before the switch because parseData sets no bizType on them;
                // an empty link_url returns at once.
                if (item.getAdvert() != null) {
                    if (item.getAdvert().getLink_url().equals(""))
                        return;
                } else {
                    // Keys are the bizType strings parseData assigns. Each listing opens its
                    // detail screen with its id as "detail_id" and request code 0, so the result
                    // comes back through onActivityResult; any other key does nothing.
                    switch (item.getBizType()) {
                        case "pigtrade":
                            ActivityUtil.startActivityForResult(this, PigTradeDetailsActivity.class, "detail_id", item.getId(), 0);
                            break;
                        case "sale":
                            ActivityUtil.startActivityForResult(this, SupplyDetailsActivity.class, "detail_id", item.getId(), 0);
                            break;
                        case "buy":
                            ActivityUtil.startActivityForResult(this, WantedBuyDetailsActivity.class, "detail_id", item.getId(), 0);
                            break;
                        case "jobwant":
                            ActivityUtil.startActivityForResult(this, JobWantedDetailsActivity.class, "detail_id", item.getId(), 0);
                            break;
                        case "recruit":
                            ActivityUtil.startActivityForResult(this, RecruitmentDetailsActivity.class, "detail_id", item.getId(), 0);
                            break;
                    }

                }
            }
        } catch (IndexOutOfBoundsException e) {
        }
    }

    /***
     * 请求数据
     */
    private void requestData(boolean refresh) {
        // Each result the loader delivers to the callback is routed to handleResult, which chooses
        // what the list shows from its status.
        DataLoader.loadHomeList(refresh, homeState, preferences, new ResultCallback() {

            @Override
            public void onResult(PluginResult result) {
                handleResult(result);
            }
        });
    }

    /**
     * 回调获取加载结果
     *
     * @param result
     */
    private void handleResult(PluginResult result) {
        try {
            // Statuses other than Loading, OK and Error leave the list as it is.
            switch (result.getStatus()) {
                case Loading:
                    // Clearing instead of reallocating keeps items the same object that
                    // onActivityResult and earlier adapters refer to.
                    if (items == null) {
                        items = new ArrayList<ClassifiedItem>();
                    } else {
                        items.clear();
                    }
                    // The whole list becomes one placeholder row whose Classify has A "loading"
                    // and B "Loading". The Error case below uses the same A with B "Error", so B
                    // is what tells the two apart.
                    ClassifiedItem item = new ClassifiedItem();
                    com.pelvalio.classified.bean.common.Classify classify = new Classify();
                    classify.setA("loading");
                    classify.setB("Loading");
                    item.setClassify(classify);
                    items.add(item);
                    // Unlike the Error case, this adapter gets no refresh listener, so onRefresh
                    // is not wired to the Loading row.
                    adapter = new MagicHomeAdapter(getActivity(), items);
                    listView.setAdapter(adapter);
                    break;

                case OK:
                    // The message is taken as JSON text; parseData rebuilds items from it, or
                    // itself falls back to the Error row on a JSONException.
                    parseData(result.getMessage().toString());
                    break;

                case Error:
                    if (items == null) {
                        items = new ArrayList<ClassifiedItem>();
                    } else {
                        items.clear();
                    }
                    ClassifiedItem errorItem = new ClassifiedItem();
                    Classify errorClassify = new Classify();
                    errorClassify.setA("loading");
                    errorClassify.setB("Error");
                    errorItem.setClassify(errorClassify);
                    items.add(errorItem);
                    adapter = new MagicHomeAdapter(getActivity(), items);
                    // Only Error adapters get this listener, which links the adapter's refresh
                    // request back to onRefresh and a new request with refresh true.
                    adapter.setOnRefreshListener(this);
                    listView.setAdapter(adapter);
                    break;
            }
        } catch (Exception e) {
            // Any exception from the branches above ends here and replaces the list with the Error
            // row, including ones that parseData does not catch because they are not
            // JSONException. A failure inside that fallback is swallowed, so no Exception escapes
            // the callback.
            e.printStackTrace();
            try {
                showErrorRow();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds the same Error row with the same refresh wiring as the Error status in handleResult.
     * It is used by both failure paths: the catch there and parseData's JSONException.
     */
    private void showErrorRow() {
        if (items == null) {
            items = new ArrayList<ClassifiedItem>();
        } else {
            items.clear();
        }
        ClassifiedItem errorItem = new ClassifiedItem();
        Classify errorClassify = new Classify();
        errorClassify.setA("loading");
        errorClassify.setB("Error");
        errorItem.setClassify(errorClassify);
        items.add(errorItem);
        adapter = new MagicHomeAdapter(getActivity(), items);
        adapter.setOnRefreshListener(this);
        listView.setAdapter(adapter);
    }

    /**
     * Rebuilds items as a flat list of five sections in a fixed order: pigtrade, sale, recruit,
     * buy, jobwant. Each section is a "category" header row, then its entries, then a "more" row.
     * With 2 pigtrade entries and 0 in every other list, that is 3 + 1 + 4 × 2 = 12 rows. Any
     * JSONException stops the build and replaces the list with the Error row.
     */
    public void parseData(String json) {
        // Old rows are dropped before any parsing, and the pigtrade header is added before the
        // JSON is even read. A malformed string therefore still ends with the list cleared and
        // replaced by the Error row.
        if (items == null) {
            items = new ArrayList<ClassifiedItem>();
        } else {
            items.clear();
        }
        try {
            ClassifiedItem category1Item = new ClassifiedItem();
            Classify category1Classify = new Classify();
            category1Classify.setA("category");
            category1Classify.setB("生猪交易");
            category1Item.setClassify(category1Classify);
            items.add(category1Item);
            // Data and each of its five arrays are fetched with get methods, so a response missing
            // any of them throws JSONException and the whole list becomes the Error row. Pigtrade
            // and sale entry fields are mostly read with opt methods and fall back to defaults.
            JSONObject response = new JSONObject(json);
            JSONObject objectArrayData = response.getJSONObject("Data");
            JSONArray PigTradeList = objectArrayData.getJSONArray("PigTradeList");
            for (int i = 0; i < PigTradeList.length(); i++) {
                ClassifiedItem item;
                JSONObject objectData = PigTradeList.getJSONObject(i);
                // optBoolean gives false when is_ad is missing, so an entry without that key is
                // parsed as a listing.
                if (objectData.optBoolean("is_ad")) {
                    JSONObject adData=objectData.optJSONObject("ad_data");
                    // An ad row carries only its Advert, with no bizType or state, which is how
                    // onListItemClick tells it apart.
                    String id = adData.optString("id");
                    String title = adData.optString("title");
                    String img = adData.optString("img_url");
                    String link_url = adData.optString("link_url");
                    String content = adData.optString("content");
                    Advert ad = new Advert();
                    ad.setId(id);
                    ad.setTitle(title);
                    ad.setImg(img);
                    ad.setLink_url(link_url);
                    ad.setContent(content);
                    item = new ClassifiedItem();
                    item.setAdvert(ad);
                } else {
                    String id = objectData.optString("id");
                    String title = objectData.optString("title");
                    // Missing values default rather than fail: optDouble gives NaN for price and
                    // optInt gives 0 for add_time.
                    double price = objectData.optDouble("price");
                    int add_time = objectData.optInt("add_time");
                    // Here poster_type is an object whose title becomes the poster text, or an
                    // empty string when the object is absent; the sale list reads the same key as
                    // an int instead.
                    JSONObject posterTypeObject = objectData.optJSONObject("poster_type");
                    String poster_type = posterTypeObject != null ? posterTypeObject.optString("title") : "";
                    String subtype = objectData.optString("subtype");
                    String cover_image = objectData.optString("cover_image");
                    // areas and its location are required through getJSONObject, so an entry
                    // without them fails the whole parse.
                    JSONObject areas = objectData.getJSONObject("areas");
                    String city_name;
                    // Prefers the city and falls back to the province: areas {"province_name":
                    // "P"} with no city_name gives location "P".
                    if (areas.has("city_name")) {
                        city_name = areas.optString("city_name");
                    } else {
                        city_name = areas.optString("province_name");
                    }
                    String lat, lng;
                    JSONObject locationObject = areas.getJSONObject("location");
                    lat = locationObject.optString("lat");
                    lng = locationObject.optString("lng");

                    ///////////语音标记//////////////
                    String img = null;
                    // isNull is true for an absent key as well as for a JSON null, so voice is
                    // optional. When present it must be an object, and its img is kept.
                    if (!objectData.isNull("voice")) {
                        JSONObject voiceObject = objectData.getJSONObject("voice");
                        img = voiceObject.optString("img");
                    }
                    // The sort object is required, but top_sort inside it is not. Only a positive
                    // value marks the row as top: 3 gives true, while 0 or a missing top_sort
                    // gives false.
                    JSONObject sortObject = objectData.getJSONObject("sort");
                    int top_sort = sortObject.optInt("top_sort");
                    boolean isTop = top_sort > 0;
                    String unit = objectData.optString("price_unit");
                    item = new ClassifiedItem();
                    item.setTitle(title);
                    item.setDate(add_time);
                    item.setLocation(city_name);
                    item.setType(subtype);
                    item.setState(homeState);
                    item.setImage(cover_image);
                    item.setPrice(price);
                    item.setId(id);
                    item.setLat(lat);
                    item.setLng(lng);
                    item.setPoster(poster_type);
                    item.setUnit(unit);

                    // The voice image is copied only when it is non-empty.
                    if (!"".equals(img) && img != null) {
                        item.setVideoImg(img);
                    }
                    item.setTop(isTop);
                    // This key, like the ones set for the other sections, must match a case in
                    // onListItemClick's switch for the row to open a detail screen.
                    item.setBizType("pigtrade");
                }
                items.add(item);
            }
            // Each section ends with a "more" row whose B is the same key used as that section's
            // bizType; onListItemClick passes it to InfoListActivity.
            ClassifiedItem moreGongyingItem = new ClassifiedItem();
            Classify moreGongyingClassify = new Classify();
            moreGongyingClassify.setA("more");
            moreGongyingClassify.setB("pigtrade");
            moreGongyingItem.setClassify(moreGongyingClassify);
            items.add(moreGongyingItem);

            ClassifiedItem categoryItem = new ClassifiedItem();
            Classify category0Classify = new Classify();
            category0Classify.setA("category");
            category0Classify.setB("供应信息");
            categoryItem.setClassify(category0Classify);
            items.add(categoryItem);
            JSONArray SaleList = objectArrayData.getJSONArray("SaleList");

            for (int i = 0; i < SaleList.length(); i++) {
                ClassifiedItem item;
                JSONObject objectData = SaleList.getJSONObject(i);
                if (objectData.optBoolean("is_ad")) {
                    JSONObject adData=objectData.optJSONObject("ad_data");
                    String id = adData.optString("id");
                    String title = adData.optString("title");
                    String img = adData.optString("img_url");
                    String link_url = adData.optString("link_url");
                    String content = adData.optString("content");
                    Advert ad = new Advert();
                    ad.setId(id);
                    ad.setTitle(title);
                    ad.setImg(img);
                    ad.setLink_url(link_url);
                    ad.setContent(content);
                    item = new ClassifiedItem();
                    item.setAdvert(ad);
                } else {
                    String id = objectData.optString("id");
                    String title = objectData.optString("title");
                    double price = objectData.optDouble("price");
                    int add_time = objectData.optInt("add_time");
                    // In the sale list poster_type is an int. 0 selects the first of the two
                    // labels set below and any other value selects the second; a missing key reads
                    // as 0.
                    int poster_type = objectData.optInt("poster_type");
                    String cover_image = objectData.optString("cover_image");
                    JSONObject areas = objectData.getJSONObject("areas");
                    String city_name;
                    if (areas.has("city_name")) {
                        city_name = areas.optString("city_name");
                    } else {
                        city_name = areas.optString("province_name");
                    }
                    String lat, lng;
                    JSONObject locationObject = areas.getJSONObject("location");
                    lat = locationObject.optString("lat");
                    lng = locationObject.optString("lng");

                    ///////////语音标记//////////////
                    String img = null;
                    if (!objectData.isNull("voice")) {
                        JSONObject voiceObject = objectData.getJSONObject("voice");
                        img = voiceObject.optString("img");
                    }
                    JSONObject sortObject = objectData.getJSONObject("sort");
                    int top_sort = sortObject.optInt("top_sort");
                    boolean isTop = top_sort > 0;
                    item = new ClassifiedItem();
                    item.setTitle(title);
                    item.setDate(add_time);
                    item.setLocation(city_name);
                    item.setType(poster_type == 0 ? "个人" : "商家");
                    item.setImage(cover_image);
                    item.setPrice(price);
                    item.setId(id);
                    item.setState(homeState);
                    item.setLat(lat);
                    item.setLng(lng);
                    item.setBizType("sale");
                    if (!"".equals(img) && img != null) {
                        item.setVideoImg(img);
                    }
                    item.setTop(isTop);
                }
                items.add(item);
            }

            ClassifiedItem moreData = new ClassifiedItem();
            Classify moreClassify = new Classify();
            moreClassify.setA("more");
            moreClassify.setB("sale");
            moreData.setClassify(moreClassify);
            items.add(moreData);


            ClassifiedItem categoryRecruitItem = new ClassifiedItem();
            Classify categoryRecruitClassify = new Classify();
            categoryRecruitClassify.setA("category");
            categoryRecruitClassify.setB("招聘信息");
            categoryRecruitItem.setClassify(categoryRecruitClassify);
            items.add(categoryRecruitItem);

            JSONArray RecruitList = objectArrayData.getJSONArray("RecruitList");

            for (int i = 0; i < RecruitList.length(); i++) {
                ClassifiedItem item;
                JSONObject object = RecruitList.getJSONObject(i);
                if (object.optBoolean("is_ad")) {
                    JSONObject adData=object.optJSONObject("ad_data");
                    String id = adData.optString("id");
                    String title = adData.optString("title");
                    String img = adData.optString("img_url");
                    String link_url = adData.optString("link_url");
                    String content = adData.optString("content");
                    Advert ad = new Advert();
                    ad.setId(id);
                    ad.setTitle(title);
                    ad.setImg(img);
                    ad.setLink_url(link_url);
                    ad.setContent(content);
                    item = new ClassifiedItem();
                    item.setAdvert(ad);
                } else {
                    // Recruit listings use get methods for id, title, summary, salary.title,
                    // add_time, comp_name and fuli, so a single entry lacking any of them turns
                    // the whole home list into the Error row. click, lat and lng stay optional.
                    String id = object.getString("id");
                    String title = object.getString("title");
                    String click = object.optString("click");
                    String summary = object.getString("summary");
                    JSONObject salaryObject = object.getJSONObject("salary");
                    String salary = salaryObject.getString("title");
                    int add_time = object.getInt("add_time");
                    String comp_name = object.getString("comp_name");
                    JSONObject areas = object.getJSONObject("areas");
                    JSONObject location = areas.getJSONObject("location");
                    String lat = location.optString("lat");
                    String lng = location.optString("lng");
                    // city_name stays null when absent, with no fallback to the province as in the
                    // pigtrade and sale lists.
                    String city_name = null;
                    if (areas.has("city_name")) {
                        city_name = areas.getString("city_name");
                    }
                    // Each fuli entry's value is collected except the literal "1":
                    // [{"value":"1"},{"value":"A"}] yields ["A"], and an empty array yields an
                    // empty list.
                    JSONArray fuliArray = object.getJSONArray("fuli");
                    List<String> welfare = new ArrayList<String>();
                    for (int j = 0; j < fuliArray.length(); j++) {
                        JSONObject fuli = fuliArray.getJSONObject(j);
                        String value = fuli.getString("value");
                        if (!value.equals("1")) {
                            welfare.add(value);
                        }
                    }

                    JSONObject sortObject = object.getJSONObject("sort");
                    int top_sort = sortObject.optInt("top_sort");
                    boolean isTop = top_sort > 0;
                    item = new ClassifiedItem();
                    item.setId(id);
                    item.setDate(add_time);
                    item.setLocation(city_name);
                    item.setComName(comp_name);
                    item.setTitle(title);
                    item.setSalary(salary);
                    item.setState(homeState);
                    item.setLat(lat);
                    item.setLng(lng);
                    item.setWelfare(welfare);
                    item.setBizType("recruit");
                    item.setTop(isTop);
                    item.setJobSummary(summary);
                    item.setClick(click);
                }
                items.add(item);
            }
            ClassifiedItem moreRecruitItem = new ClassifiedItem();
            Classify moreRecruitClassify = new Classify();
            moreRecruitClassify.setA("more");
            moreRecruitClassify.setB("recruit");
            moreRecruitItem.setClassify(moreRecruitClassify);
            items.add(moreRecruitItem);

            ClassifiedItem categoryBuyItem = new ClassifiedItem();
            Classify categoryBuyClassify = new Classify();
            categoryBuyClassify.setA("category");
            categoryBuyClassify.setB("求购信息");
            categoryBuyItem.setClassify(categoryBuyClassify);
            items.add(categoryBuyItem);


            JSONArray BuyList = objectArrayData.getJSONArray("BuyList");

            for (int i = 0; i < BuyList.length(); i++) {
                ClassifiedItem item;
                JSONObject object = BuyList.getJSONObject(i);
                if (object.optBoolean("is_ad")) {
                    JSONObject adData=object.optJSONObject("ad_data");
                    String id = adData.optString("id");
                    String title = adData.optString("title");
                    String img = adData.optString("img_url");
                    String link_url = adData.optString("link_url");
                    String content = adData.optString("content");
                    Advert ad = new Advert();
                    ad.setId(id);
                    ad.setTitle(title);
                    ad.setImg(img);
                    ad.setLink_url(link_url);
                    ad.setContent(content);
                    item = new ClassifiedItem();
                    item.setAdvert(ad);
                } else {
                    // Buy listings require title, add_time, poster_type, id and summary.
                    // poster_type maps to the same two labels as in the sale list, but a missing
                    // one fails the parse instead of reading as 0.
                    String title = object.getString("title");
                    int add_time = object.getInt("add_time");
                    int poster_type = object.getInt("poster_type");
                    JSONObject areas = object.getJSONObject("areas");
                    JSONObject locations = areas.getJSONObject("location");
                    String lat = locations.optString("lat");
                    String lng = locations.optString("lng");
                    String city_name = null;
                    if (areas.has("city_name")) {
                        city_name = areas.getString("city_name");
                    }
                    String id = object.getString("id");
                    String summary = object.getString("summary");
                    JSONObject sortObject = object.getJSONObject("sort");
                    int top_sort = sortObject.optInt("top_sort");
                    boolean isTop = top_sort > 0;
                    item = new ClassifiedItem();
                    item.setTitle(title);
                    item.setDate(add_time);
                    item.setJobSummary(summary);
                    item.setLocation(city_name);
                    item.setType(poster_type == 0 ? "个人" : "商家");
                    item.setLat(lat);
                    item.setLng(lng);
                    item.setState(homeState);
                    item.setId(id);
                    item.setBizType("buy");
                    item.setTop(isTop);
                }
                items.add(item);
            }

            ClassifiedItem moreBuyItem = new ClassifiedItem();
            Classify moreBuyClassify = new Classify();
            moreBuyClassify.setA("more");
            moreBuyClassify.setB("buy");
            moreBuyItem.setClassify(moreBuyClassify);
            items.add(moreBuyItem);

            ClassifiedItem categoryZhaopinItem = new ClassifiedItem();
            Classify categoryZhaopinClassify = new Classify();
            categoryZhaopinClassify.setA("category");
            categoryZhaopinClassify.setB("求职信息");
            categoryZhaopinItem.setClassify(categoryZhaopinClassify);
            items.add(categoryZhaopinItem);

            JSONArray JobwantList = objectArrayData.getJSONArray("JobwantList");

            for (int i = 0; i < JobwantList.length(); i++) {
                ClassifiedItem item;
                JSONObject object = JobwantList.getJSONObject(i);
                if (object.optBoolean("is_ad")) {
                    JSONObject adData=object.optJSONObject("ad_data");
                    String id = adData.optString("id");
                    String title = adData.optString("title");
                    String img = adData.optString("img_url");
                    String link_url = adData.optString("link_url");
                    String content = adData.optString("content");
                    Advert ad = new Advert();
                    ad.setId(id);
                    ad.setTitle(title);
                    ad.setImg(img);
                    ad.setLink_url(link_url);
                    ad.setContent(content);
                    item = new ClassifiedItem();
                    item.setAdvert(ad);
                } else {
                    String title = object.getString("title");
                    int add_time = object.getInt("add_time");
                    String summary = object.getString("summary");
                    JSONObject areas = object.getJSONObject("areas");
                    // province_name is required here and is kept apart from the optional city
                    // through setJobProvince and setJobCity, where other sections use setLocation.
                    String province_name = areas.getString("province_name");
                    String city_name = null;
                    if (areas.has("city_name")) {
                        city_name = areas.getString("city_name");
                    }
                    JSONObject location = areas.getJSONObject("location");
                    String lat = location.optString("lat");
                    String lng = location.optString("lng");

                    String id = object.getString("id");
                    // In this list click is required, unlike the recruit list where it is read
                    // with optString.
                    String click = object.getString("click");

                    JSONObject sortObject = object.getJSONObject("sort");
                    int top_sort = sortObject.optInt("top_sort");
                    boolean isTop = top_sort > 0;
                    item = new ClassifiedItem();
                    item.setTitle(title);
                    item.setJobSummary(summary);
                    item.setDate(add_time);
                    item.setJobProvince(province_name);
                    item.setJobCity(city_name);
                    item.setId(id);
                    item.setClick(click);
                    item.setLat(lat);
                    item.setLng(lng);
                    item.setState(homeState);
                    item.setBizType("jobwant");
                    item.setTop(isTop);
                }
                items.add(item);
            }
            ClassifiedItem moreJobwantItem = new ClassifiedItem();
            Classify moreJobwantClassify = new Classify();
            moreJobwantClassify.setA("more");
            moreJobwantClassify.setB("jobwant");
            moreJobwantItem.setClassify(moreJobwantClassify);
            items.add(moreJobwantItem);

            // The new adapter is set only after all five sections have been built, and it gets no
            // refresh listener.
            adapter = new MagicHomeAdapter(getActivity(), items);
            listView.setAdapter(adapter);
        } catch (JSONException e) {
            e.printStackTrace();
            // Rows built so far are discarded, and the Error row is shown instead with refresh
            // wired up.
            showErrorRow();
        }

    }

    @Override
    public void onRefresh() {
        // Reached from the Error row's adapter. It reloads from the start with refresh true, and
        // the resulting statuses rebuild items as before.
        requestData(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The row picked in onListItemClick gets the "isTop" result; a missing extra clears the
            // flag, and a null Intent leaves the list untouched. All detail screens use request
            // code 0, so selectedIndex is the only link back to the row.
            items.get(selectedIndex).setTop(data.getBooleanExtra("isTop", false));
            // The adapter is handed the same items list again before redrawing, so the changed top
            // flag shows.
            adapter.setData(items);
            adapter.notifyDataSetChanged();
        }
    }

}
