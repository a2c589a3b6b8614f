/*
 * Keeps the app's pick lists (regions, category trees and named enum groups) in memory, parsed
 * from JSON text that CategoryJsonDao stores per category id with a version, and refreshes that
 * text from the server. loadAll starts an asynchronous version check at most once per 30 seconds
 * and then, without waiting, reparses every list from the local store. When the check finds ids
 * whose version differs, a second request fetches them, saves them and calls loadAll again so the
 * fields pick up the new data. Each getter runs loadAll first if nothing is loaded, then clears
 * selection flags and usually strips id "0" entries in place before returning the shared list
 * itself, so every caller sees the same mutable objects.
 */
package com.pelvalio.classified.data;

import android.content.Context;

import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.database.CategoryJsonDao;
import com.pelvalio.classified.json.ResponseParser;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.CategoryJson;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.config2.AppConfig;
import com.pelvalio.okhttp.HttpClient;
import com.pelvalio.okhttp.request.FormRequest;
import com.pelvalio.okhttp.request.JsonRequest;
import com.pelvalio.okhttp.request.RequestBuilder;
import com.pelvalio.okhttp.callback.BaseResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryRepository {

    /**
     * Key under which findChangedIds puts the array of out-of-date ids, forming the body of the
     * data request.
     */
    private static final String JSON_KEY_IDS = "ids";

    /**
     * The context from the first getInstance call, kept for the life of the instance and handed to
     * every response handler.
     */
    private final Context context;
    /**
     * Local store of raw JSON text and its version per category id; loadAll only reads from it and
     * saveCategoryJsons only writes to it.
     */
    private final CategoryJsonDao cacheStore;
    private final HttpClient httpClient;
    /**
     * Built lazily by getInstance; volatile so another thread that sees the reference also sees
     * the finished object.
     */
    private static volatile CategoryRepository instance;
    /**
     * Set true at the very start of loadAll so getters stop reloading; the error handlers reset it
     * to false so the next getter call loads and checks again.
     */
    private boolean loaded;
    /**
     * Start time of the last version check in milliseconds, 0 before the first one; failures reset
     * it to 0 so the 30-second gate in loadAll opens at once.
     */
    private long lastFetchTime;
    /**
     * Each list field is replaced wholesale by loadAll and handed out as the same object by its
     * getter, so edits a caller makes to a returned list stay until the next loadAll.
     */
    private List<Province> provinces;
    private List<CategoryData> genders;
    private List<CategoryData> maritalStatuses;
    private List<CategoryData> workYears;
    private List<CategoryData> educationLevels;
    private List<CategoryData> industries;
    private List<CategoryData> connections;
    private List<CategoryData> supplyDemands;
    private List<CategoryData> jobs;
    private List<CategoryData> salaries;
    private List<CategoryData> refundMoneyReasons;
    private List<CategoryData> refundGoodsReasons;
    private List<CategoryData> news;
    private List<CategoryData> forums;
    private List<CategoryData> expertCourses;
    private List<CategoryData> benefits;
    private List<CategoryData> pigTrades;
    private List<CategoryData> jobPositions;
    private List<CategoryData> feedbackForums;
    private List<CategoryData> feedbackComplains;
    private List<CategoryData> feedbackRecruits;
    private List<CategoryData> feedbackComplainUsers;
    private List<CategoryData> feedbackSupports;
    private List<CategoryData> categoryRelations;
    private List<CategoryData> companySizes;
    private List<CategoryData> posterTypes;
    private List<CategoryData> pigTradePosterTypes;
    private List<CategoryData> expertServiceScopes;
    private List<CategoryData> orgCompanies;
    private List<CategoryData> companyStaffSizes;
    private List<CategoryData> companyTypes;
    private List<CategoryData> avatarImages;
    private List<CategoryData> pigYearSales;
    private List<CategoryData> renmaiServices;

    /**
     * Private so instances come only from getInstance; the DAO is built here, while the HTTP
     * client is the one MyApplication holds.
     */
    private CategoryRepository(Context context) {
        this.context = context;
        this.cacheStore = new CategoryJsonDao(context);
        this.httpClient = MyApplication.getHttpClient();
        this.loaded = false;
    }

    /**
     * Two-step refresh: a form request fetches the server's current version for each category id,
     * findChangedIds compares them with the stored versions, and only when some differ does a JSON
     * request fetch those ids' data. Both requests are asynchronous, so this method returns before
     * anything arrives. lastFetchTime is stamped before sending so that loadAll calls made while
     * the check is in flight do not start another one.
     */
    private void fetchFromServer() {

        lastFetchTime = System.currentTimeMillis();

        RequestBuilder builder = httpClient.newFormRequest();
        builder.url(AppConfig.categoryCheckJsonVerUrl);
        ((FormRequest) builder).execute(new BaseResponseHandler(context) {

            @Override
            public void onData(JSONObject jsonObject) {

                // A null result means every listed id already has the same version locally, so no
                // data request is made and loaded stays true.
                JSONObject changedIds = findChangedIds(jsonObject,
                        cacheStore);
                if (changedIds != null) {
                    RequestBuilder jsonBuilder = httpClient.newJsonRequest();
                    jsonBuilder.url(AppConfig.categoryJsonDataUrl);
                    JsonRequest request = (JsonRequest) jsonBuilder;
                    // The data request carries the token and the body {"ids": [...]}; the version
                    // check above sends no token.
                    request.withToken(true);
                    request.body(changedIds);
                    request.execute(new BaseResponseHandler(CategoryRepository.this.context) {

                        @Override
                        public void onData(
                                JSONObject jsonObject) {

                            // The store must be written before loadAll reads it, otherwise loadAll
                            // would parse the old JSON for the changed ids.
                            saveCategoryJsons(
                                    jsonObject,
                                    cacheStore);

                            // Reparses every list from the updated store; if fewer than 30 seconds
                            // have passed since this check began, this loadAll does not start
                            // another check.
                            loadAll();
                        }

                        // No action and super is not called, so an invalid token leaves loaded and
                        // lastFetchTime as they are and forces no retry.
                        @Override
                        public void onInvalidToken() {
                        }

                        @Override
                        public void onApiError(JSONObject jsonObject, String s) {
                            super.onApiError(jsonObject, s);
                            // Clearing both fields makes the next getter call run loadAll and,
                            // with lastFetchTime at 0, start a fresh version check immediately.
                            loaded = false;
                            lastFetchTime = 0;
                        }

                        @Override
                        public void onError(int statusCode, String responseBody) {
                            super.onError(statusCode, responseBody);
                            loaded = false;
                            lastFetchTime = 0;
                        }
                    });
                }
            }

            @Override
            public void onInvalidToken() {
            }

            // Failures of the version check reset the same two fields as failures of the data
            // request, so either step failing leads to a full retry.
            @Override
            public void onApiError(JSONObject jsonObject, String s) {
                super.onApiError(jsonObject, s);
                loaded = false;
                lastFetchTime = 0;
            }

            @Override
            public void onError(int statusCode, String responseBody) {
                super.onError(statusCode, responseBody);
                loaded = false;
                lastFetchTime = 0;
            }
        });

    }


    /**
     * Pattern shared by the getters: the first one called fills every list at once through
     * loadAll, not only the one it returns.
     */
    public List<CategoryData> getPigTradeCategories() {

        if (!loaded) {
            loadAll();
        }

        List<CategoryData> categories = pigTrades;
        // categories names the same object as pigTrades, so the "0" entries removed here at both
        // levels are gone from the field too; an "all" item a caller inserted earlier does not
        // come back.
        normalizeCategories(categories);

        return pigTrades;
    }


    /**
     * Resets the selection of every poster type and then normalizes the same list in place, which
     * also drops "0" entries.
     */
    public List<CategoryData> getPigTradePosterTypes() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : pigTradePosterTypes) {

            data.setSelected(false);

        }

        normalizeCategories(pigTradePosterTypes);

        return pigTradePosterTypes;
    }

    /**
     * Unlike the normalizing getters, this only clears the selected flag: entries with id "0" are
     * kept and child lists are not touched.
     */
    public List<CategoryData> getPosterTypes() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : posterTypes) {

            data.setSelected(false);

        }

        return posterTypes;
    }

    /**
     * The region tree gets its own pass: normalizeProvinces clears province and city flags and
     * removes provinces and cities whose id is "0".
     */
    public List<Province> getProvinces() {

        if (!loaded) {
            loadAll();
        }

        List<Province> provinces = this.provinces;

        normalizeProvinces(provinces);

        return this.provinces;
    }

    public List<CategoryData> getSalaryCategories() {

        if (!loaded) {
            loadAll();
        }

        List<CategoryData> categories = this.salaries;
        normalizeCategories(categories);

        return salaries;
    }

    public List<CategoryData> getSupplyDemandCategories() {

        if (!loaded) {
            loadAll();
        }

        List<CategoryData> categories = this.supplyDemands;
        normalizeCategories(categories);

        return supplyDemands;
    }


    public List<CategoryData> getExpertServiceScopes() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : expertServiceScopes) {

            data.setSelected(false);

        }

        List<CategoryData> categories = expertServiceScopes;
        normalizeCategories(categories);

        return expertServiceScopes;
    }

    /**
     * Genders come from the "Sex" group of the "data_customenum" text; the loop and
     * normalizeCategories both act on that shared list.
     */
    public List<CategoryData> getSexCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : genders) {

            data.setSelected(false);

        }

        List<CategoryData> categories = genders;
        normalizeCategories(categories);

        return genders;
    }

    public List<CategoryData> getWorkYearCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : workYears) {

            data.setSelected(false);

        }

        List<CategoryData> categories = workYears;
        normalizeCategories(categories);

        return workYears;

    }


    public List<CategoryData> getOrgCompanyCategories() {

        if (!loaded) {
            loadAll();
        }

        List<CategoryData> categories = orgCompanies;

        normalizeCategories(categories);

        return orgCompanies;
    }

    /**
     * Parsing runs on the caller's thread and uses whatever the store holds at that moment, so
     * lists show older data until the server answer leads to a second loadAll.
     */
    public void loadAll() {

        // Set before the check and the parsing so a getter called during this run does not start
        // loadAll again.
        loaded = true;

        // 距上次请求超过 30 秒才重新检查服务器版本
        if (lastFetchTime < System.currentTimeMillis() - 30 * 1000) {
            // Example: lastFetchTime 0 always passes, so the first call checks; with lastFetchTime
            // 100000 and the clock at 125000 the bound is 95000, 100000 is not below it, and no
            // check runs until the clock passes 130000.
            fetchFromServer();
        }

        // Provinces come from the "data_area" text.
        this.provinces = ResponseParser.parseRegions(cacheStore.getJson("data_area"));

        // Every enum-style list is read from the one "data_customenum" text, picked out by the
        // group name given as second argument; the tree-style lists each come from their own
        // "category_" text.
        this.refundMoneyReasons = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "MallRefundMoneyReason");

        this.refundGoodsReasons = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "MallRefundGoodsReason");

        this.industries = ResponseParser.parseCategoryTree(cacheStore.getJson("category_indcate"));
        this.orgCompanies = ResponseParser.parseCategoryTree(cacheStore.getJson("category_orgcompany"));

        this.forums = ResponseParser.parseCategoryTree(cacheStore.getJson("category_forum"));
        ResponseParser.parseCategoryTree(cacheStore.getJson("category_expert"));
        this.companySizes = ResponseParser.parseCategoryTree(cacheStore.getJson("category_compsize"));

        this.categoryRelations = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "CategoryRelation");

        this.feedbackSupports = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "FeedbackSupport");

        this.news = ResponseParser.parseCategoryTree(cacheStore.getJson("category_news"));

        this.expertCourses = ResponseParser.parseCategoryTree(cacheStore.getJson("category_expertcourse"));

        this.feedbackComplains = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "FeedbackComplain");

        this.feedbackComplainUsers = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "FeedbackComplainUser");

        this.feedbackRecruits = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "FeedbackRecruit");

        this.feedbackForums = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "FeedbackForum");

        this.supplyDemands = ResponseParser.parseCategoryTree(cacheStore.getJson("category_gongqiu"));

        this.connections = ResponseParser.parseCategoryTree(cacheStore.getJson("category_renmai"));

        this.jobs = ResponseParser.parseCategoryTree(cacheStore.getJson("category_jobs"));

        this.salaries = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "Salary");

        this.pigTrades = ResponseParser.parseCategoryTree(cacheStore.getJson("category_pigtrade"));
        this.avatarImages = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "AvatarImages");
        this.posterTypes = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "PosterType");

        this.workYears = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "Workyears");

        this.educationLevels = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "Xueli");

        this.jobPositions = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "JobPosition");

        this.genders = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "Sex");

        ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "ResumeAgeRange");

        this.maritalStatuses = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "Marital");

        this.benefits = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "Fuli");

        this.renmaiServices = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "RenmaiFuwu");

        this.pigYearSales = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "PigYearSales");

        this.expertServiceScopes = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "ExpertServiceScope");

        ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "ServiceTimePeriod");

        this.companyTypes = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "CompanyType");

        this.pigTradePosterTypes = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "PigTradePosterType");

        this.companyStaffSizes = ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "CompanyStaffSize");

        ResponseParser.parseChildCategories(cacheStore.getJson("data_customenum"), "ExpertTag");

    }

    /**
     * Builds a fresh "不限" entry with id "0"; since normalizeCategories drops top-level "0"
     * entries, such an item added to a returned list vanishes on the next getter call.
     */
    public CategoryData createUnlimitedCategory() {
        CategoryData category = new CategoryData();
        category.setId("0");
        category.setTitle("不限");
        return category;
    }

    /**
     * Province counterpart of createUnlimitedCategory with id "0", which normalizeProvinces
     * removes from the shared list on the next getProvinces call.
     */
    public Province createUnlimitedProvince() {
        Province category = new Province();
        category.setProvinceId("0");
        category.setProvinceName("不限");
        return category;
    }

    /**
     * Builds a new list on each call, so callers may change it freely; labels and type codes are
     * fixed here, not read from the store.
     */
    public List<KeyValueBean> getArticleTypes() {


        KeyValueBean bean = new KeyValueBean();
        bean.setValue("技术文章");
        bean.setType("tech");


        KeyValueBean bean1 = new KeyValueBean();
        bean1.setValue("行业资讯");
        bean1.setType("info");

        KeyValueBean bean2 = new KeyValueBean();
        bean2.setValue("供应求购");
        bean2.setType("sale");

        KeyValueBean bean3 = new KeyValueBean();
        bean3.setValue("生猪交易");
        bean3.setType("pigtrade");

        KeyValueBean bean4 = new KeyValueBean();
        bean4.setValue("行业人脉");
        bean4.setType("connect");

        List<KeyValueBean> data = new ArrayList<>();
        data.add(bean);
        data.add(bean1);
        data.add(bean2);

        return data;
    }

    public List<CategoryData> getCategoryRelations() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : categoryRelations) {

            data.setSelected(false);

        }

        List<CategoryData> categories = categoryRelations;
        normalizeCategories(categories);

        return categoryRelations;
    }

    public List<CategoryData> getIndustryCategories() {

        if (!loaded) {
            loadAll();
        }

        List<CategoryData> categories = this.industries;
        normalizeCategories(categories);

        return this.industries;
    }


    public List<CategoryData> getCompanySizeCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : companySizes) {

            data.setSelected(false);

        }

        List<CategoryData> categories = companySizes;
        normalizeCategories(categories);

        return companySizes;
    }

    public List<CategoryData> getCompanyStaffSizes() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : companyStaffSizes) {

            data.setSelected(false);

        }

        List<CategoryData> categories = companyStaffSizes;
        normalizeCategories(categories);

        return companyStaffSizes;
    }

    public List<CategoryData> getCompanyTypes() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : companyTypes) {

            data.setSelected(false);

        }

        List<CategoryData> categories = companyTypes;
        normalizeCategories(categories);

        return companyTypes;
    }

    public List<CategoryData> getConnectCategories() {

        if (!loaded) {
            loadAll();
        }

        List<CategoryData> categories = this.connections;
        normalizeCategories(categories);

        return connections;
    }

    public List<CategoryData> getRenmaiServices() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : renmaiServices) {

            data.setSelected(false);

        }

        List<CategoryData> categories = renmaiServices;
        normalizeCategories(categories);

        return renmaiServices;
    }

    public List<CategoryData> getEducationCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : educationLevels) {

            data.setSelected(false);

        }

        List<CategoryData> categories = educationLevels;
        normalizeCategories(categories);

        return educationLevels;
    }


    public List<CategoryData> getExpertCourseCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : expertCourses) {

            data.setSelected(false);

        }

        List<CategoryData> categories = this.expertCourses;
        normalizeCategories(categories);

        return this.expertCourses;
    }

    /**
     * Like getPosterTypes this only clears selection and keeps "0" entries;
     * getFeedbackRecruitCategories, getFeedbackComplainUserCategories and getAvatarImages behave
     * the same way.
     */
    public List<CategoryData> getFeedbackForumCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : feedbackForums) {

            data.setSelected(false);

        }

        return feedbackForums;
    }

    public List<CategoryData> getFeedbackComplainCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : feedbackComplains) {

            data.setSelected(false);

        }

        List<CategoryData> categories = feedbackComplains;
        normalizeCategories(categories);

        return feedbackComplains;
    }

    public List<CategoryData> getFeedbackRecruitCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : feedbackRecruits) {

            data.setSelected(false);

        }

        return feedbackRecruits;
    }


    public List<CategoryData> getFeedbackComplainUserCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : feedbackComplainUsers) {

            data.setSelected(false);

        }

        return feedbackComplainUsers;
    }

    public List<CategoryData> getFeedbackSupportCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : feedbackSupports) {

            data.setSelected(false);

        }

        List<CategoryData> categories = feedbackSupports;
        normalizeCategories(categories);

        return feedbackSupports;
    }

    public List<CategoryData> getForumCategories() {

        if (!loaded) {
            loadAll();
        }

        List<CategoryData> categories = this.forums;
        normalizeCategories(categories);

        return forums;
    }

    public List<CategoryData> getBenefitCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : benefits) {

            data.setSelected(false);

        }

        List<CategoryData> categories = benefits;
        normalizeCategories(categories);

        return benefits;
    }

    public List<CategoryData> getJobCategories() {

        if (!loaded) {
            loadAll();
        }

        List<CategoryData> categories = this.jobs;
        normalizeCategories(categories);

        return jobs;
    }

    public List<CategoryData> getJobPositionCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : jobPositions) {
            data.setSelected(false);
        }

        List<CategoryData> categories = jobPositions;
        normalizeCategories(categories);

        return jobPositions;
    }

    public List<CategoryData> getRefundGoodsReasons() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : refundGoodsReasons) {

            data.setSelected(false);

        }

        List<CategoryData> categories = refundGoodsReasons;

        normalizeCategories(categories);

        return refundGoodsReasons;
    }


    public List<CategoryData> getRefundMoneyReasons() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : refundMoneyReasons) {

            data.setSelected(false);

        }

        List<CategoryData> categories = refundMoneyReasons;

        normalizeCategories(categories);

        return refundMoneyReasons;
    }

    public List<CategoryData> getMaritalCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : maritalStatuses) {

            data.setSelected(false);

        }

        List<CategoryData> categories = maritalStatuses;
        normalizeCategories(categories);

        return maritalStatuses;
    }

    public List<CategoryData> getNewsCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : news) {

            data.setSelected(false);

        }

        List<CategoryData> categories = news;
        normalizeCategories(categories);

        return news;
    }

    public List<CategoryData> getPigYearSalesCategories() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : pigYearSales) {

            data.setSelected(false);

        }

        List<CategoryData> categories = pigYearSales;
        normalizeCategories(categories);

        return pigYearSales;
    }

    public List<CategoryData> getAvatarImages() {

        if (!loaded) {
            loadAll();
        }

        for (CategoryData data : avatarImages) {

            data.setSelected(false);

        }

        return avatarImages;
    }

    /**
     * Saves rows one by one through the DAO; if the response breaks partway, the rows parsed
     * before the break are still saved, since parseCategoryJsons returns what it has built.
     */
    private void saveCategoryJsons(JSONObject json, CategoryJsonDao dao) {

        for (CategoryJson categoryJson : parseCategoryJsons(json)) {
            dao.save(categoryJson);
        }
    }

    /**
     * Reads the version-check response: each element of "Rows" gives a category id under "key" and
     * its version under "value". A missing key gives "" and a missing value 0 through optString
     * and optInt; a missing "Rows" array or a row that is not an object ends parsing and returns
     * the rows read so far.
     */
    private List<CategoryJson> parseVersionList(JSONObject json) {
        List<CategoryJson> data = new ArrayList<>();
        try {
            JSONArray rows = json.getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject item = rows.getJSONObject(i);
                String id = item.optString("key");
                int version = item.optInt("value");
                CategoryJson categoryJson = new CategoryJson();
                categoryJson.setId(id);
                categoryJson.setVersion(version);
                data.add(categoryJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    // 返回版本与本地缓存不一致的分类 id，全部一致时返回 null
    private JSONObject findChangedIds(JSONObject json, CategoryJsonDao dao) {
        // Example: server rows a=3 and b=2 against stored a=3 and b=1 give {"ids": ["b"]}; an id
        // with no stored row at all is also sent, since nothing matches it.
        List<CategoryJson> cached = dao.getAll();
        List<CategoryJson> latest = parseVersionList(json);
        JSONArray ids = new JSONArray();
        // An empty server list leaves ids empty, which leads to the null result; this is also the
        // outcome when the response failed to parse.
        if (latest.size() > 0) {
            for (CategoryJson item : latest) {
                boolean upToDate = false;
                for (CategoryJson cachedItem : cached) {
                    if (item.getId().equals(cachedItem.getId()) && cachedItem.getVersion() == item.getVersion()) {
                        upToDate = true;
                        break;
                    }
                }
                if (!upToDate) {
                    ids.put(item.getId());
                }
            }
        }
        JSONObject result = null;
        try {
            // Returning null rather than an empty object is what tells fetchFromServer to skip the
            // data request.
            if (ids.length() != 0) {
                result = new JSONObject();
                result.put(JSON_KEY_IDS, ids);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the data response: each row gives "id", the raw text under "RowsJson" stored as is for
     * loadAll to parse later, and "version", which becomes the stored version the next
     * findChangedIds compares against.
     */
    private List<CategoryJson> parseCategoryJsons(JSONObject json) {
        List<CategoryJson> data = new ArrayList<>();
        try {
            JSONArray rows = json.getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject item = rows.getJSONObject(i);
                String id = item.optString("id");
                String rowsJson = item.optString("RowsJson");
                int version = item.optInt("version");
                CategoryJson categoryJson = new CategoryJson();
                categoryJson.setId(id);
                categoryJson.setJson(rowsJson);
                categoryJson.setVersion(version);
                data.add(categoryJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }


    /**
     * Same as createUnlimitedProvince but labelled "全部"; its id "0" also makes normalizeProvinces
     * drop it from the shared list.
     */
    public Province createAllProvince() {
        Province category = new Province();
        category.setProvinceId("0");
        category.setProvinceName("全部");
        return category;
    }

    // 重置选中状态，并去掉 id 为 "0" 的“全部”项
    private void normalizeProvinces(List<Province> provinces) {

        for (int i = 0; i < provinces.size(); i++) {
            provinces.get(i).setSelected(false);
            provinces.get(i).setAdd(false);

            if (provinces.get(i).getCityList() != null) {
                for (int j = 0; j < provinces.get(i).getCityList().size(); j++) {

                    provinces.get(i).getCityList().get(j).setSelected(false);
                }
            }

        }

        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getProvinceId().equals("0")) {
                provinces.remove(i);
                i--;
            }
        }
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).getCityList() != null) {
                for (int j = 0; j < provinces.get(i).getCityList().size(); j++) {
                    if (provinces.get(i).getCityList().get(j).getCityId().equals("0")) {
                        provinces.get(i).getCityList().remove(j);
                        j--;
                    }
                }
            }
        }
    }

    // 重置选中状态，并去掉 id 为 "0" 的“全部”项
    private void normalizeCategories(List<CategoryData> categories) {

        for (int i = 0; i < categories.size(); i++) {
            categories.get(i).setSelected(false);
            categories.get(i).setAdd(false);

            if (categories.get(i).getChildList() != null) {
                for (int j = 0; j < categories.get(i).getChildList().size(); j++) {

                    categories.get(i).getChildList().get(j).setSelected(false);
                }
            }

        }


        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId().equals("0")) {
                categories.remove(i);
                i--;
            }
        }
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getChildList() != null) {
                for (int j = 0; j < categories.get(i).getChildList().size(); j++) {
                    //儿子列表中带有 全部 选项的，都要删除掉
                    if (categories.get(i).getChildList().get(j).getId().equals("0")) {
                        categories.get(i).getChildList().remove(j);
                        j--;
                    }
                }
            }
        }
    }

    /**
     * Builds a "全部" city with id "0" carrying the given province's id and name; with a null
     * province those fields stay unset. normalizeProvinces removes such cities from the shared
     * lists.
     */
    public City createAllCity(Province province) {
        City city = new City();
        city.setCityId("0");
        city.setCityName("全部");
        if (province != null) {
            city.setProvinceId(province.getProvinceId());
            city.setProvinceName(province.getProvinceName());
        }

        return city;
    }

    /**
     * Category counterpart of createAllCity: the "0" child records its parent's id and title when
     * a parent is given, and normalizeCategories strips it from child lists.
     */
    public CategoryData createAllCategory(CategoryData parent) {
        CategoryData sub_category = new CategoryData();
        sub_category.setId("0");
        sub_category.setTitle("全部");
        if (parent != null) {
            sub_category.setParent_id(parent.getId());
            sub_category.setParent_title(parent.getTitle());
        }

        return sub_category;
    }

    /**
     * Builds a new list of fixed labels on each call, in display order.
     */
    public List<String> getAgeRanges() {
        List<String> data = new ArrayList<String>();
        data.add("不限");
        data.add("25");
        data.add("30");
        data.add("35");
        data.add("40");
        data.add("45");
        data.add("50");
        data.add("55");
        data.add("60");
        data.add("不限");
        return data;
    }

    /**
     * Double-checked locking: the unlocked read skips the lock once the instance exists, and the
     * second check inside the lock stops two threads that both saw null from building two. Only
     * the first caller's context is kept.
     */
    public static CategoryRepository getInstance(Context context) {
        if (instance == null) {
            synchronized (CategoryRepository.class) {
                if (instance == null) {
                    instance = new CategoryRepository(context);
                }
            }
        }
        return instance;
    }

    // The screens ask for the lists above under these names as well.

    public void preload() {
        // Same as loadAll, so it also starts a version check when the last one began over 30
        // seconds ago.
        loadAll();
    }

    public List<Province> getProvinceList() {
        return getProvinces();
    }

    public List<CategoryData> getCategories() {
        // Returns the pig-year-sales list from the "PigYearSales" group.
        return getPigYearSalesCategories();
    }

    public List<CategoryData> getCategoryList() {
        // Returns the category-relation list, normalized.
        return getCategoryRelations();
    }

    public List<CategoryData> getAllSizeList() {
        return getCompanySizeCategories();
    }

    public List<CategoryData> getPositionList() {
        return getJobPositionCategories();
    }

    public List<CategoryData> getEducationList() {
        return getEducationCategories();
    }

    public List<CategoryData> getGenderList() {
        return getSexCategories();
    }

    public List<CategoryData> getMaritalList() {
        return getMaritalCategories();
    }

    public List<CategoryData> getRecruitTags() {
        // Forwards to getFeedbackRecruitCategories, which keeps any "0" entries.
        return getFeedbackRecruitCategories();
    }

    public List<CategoryData> getOtherTags() {
        // Forwards to getFeedbackComplainCategories, which removes "0" entries.
        return getFeedbackComplainCategories();
    }

    public List<CategoryData> getDefaultTags() {
        // Forwards to getFeedbackForumCategories, which keeps any "0" entries.
        return getFeedbackForumCategories();
    }

    public List<KeyValueBean> getSearchTypeList() {
        // A new list on each call, as built by getArticleTypes.
        return getArticleTypes();
    }
}
