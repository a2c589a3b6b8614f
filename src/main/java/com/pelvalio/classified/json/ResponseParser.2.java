package com.pelvalio.classified.json;

import com.pelvalio.classified.bean.SearchQuery;
import com.pelvalio.classified.model.classified.CategoryItem;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.bean2.Address;
import com.pelvalio.classified.bean2.HomeData;
import com.pelvalio.classified.bean2.MenuItem2;
import com.pelvalio.classified.bean2.Product;
import com.pelvalio.classified.bean2.ShopOrder;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.feature.update.bean.UpdateInfo;
import com.pelvalio.classified.moudle.message.bean.ForumNotification;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's JSON responses into beans; parse errors are logged and
 * whatever was filled in so far is returned.
 */
public class ResponseParser {
    /**
     * Builds one menu item per category and one flat product list in which each category's
     * products follow a header entry. A dic with two categories of 3 and 1 products gives 2 menu
     * items and 6 products: header, 3 products, header, 1 product. Data, org, dic, cart and each
     * entry's categories, cart_stat and products are required. The setters on homeData run last,
     * so any failure leaves it with no menu, products or order.
     */
    public static HomeData parseShopCart(JSONObject response) {
        HomeData homeData = new HomeData();
        try {
            JSONObject data = response.getJSONObject("Data");
            JSONObject org = data.getJSONObject("org");
            String orgTitle = org.optString("title");
            int id = org.optInt("id");
            int shopId = org.optInt("shop_id");
            String coverImage = org.optString("cover_image");
            String shopTitle = org.optString("shop_title");

            JSONArray dicArray = data.getJSONArray("dic");
            List<MenuItem2> menuItems = new ArrayList<>();
            List<Product> products = new ArrayList<>();
            for (int i = 0; i < dicArray.length(); i++) {
                MenuItem2 item = new MenuItem2();
                Product tag = new Product();
                JSONObject object = dicArray.getJSONObject(i);
                JSONObject categories = object.getJSONObject("categories");
                String category = categories.optString("category");
                String categoryTitle = categories.optString("category_title");

                JSONObject cartStat = object.getJSONObject("cart_stat");
                int cartProductQuantity = cartStat.optInt("cart_product_quantity");

                item.setReserved(category);
                item.setName(categoryTitle);
                item.setCount(cartProductQuantity);
                menuItems.add(item);

                // header entry of the category in the product list
                tag.setReserved(category);
                tag.setSubtitle(categoryTitle);
                // The header carries productId 0 and the same category code in reserved as the
                // menu item at this dic index.
                tag.setProductId(0);
                products.add(tag);

                JSONArray productArray = object.getJSONArray("products");
                for (int j = 0; j < productArray.length(); j++) {
                    Product product = parseGoodsDetail(productArray.getJSONObject(j));
                    products.add(product);
                }
            }

            JSONObject cart = data.getJSONObject("cart");

            // Address carries the org fields here: id in regionId, shop_id in addressType,
            // shop_title in reserved, org title in receiverName and cover_image in mobile.
            Address address = new Address();
            address.setRegionId(id);
            address.setAddressType(shopId);
            address.setReserved(shopTitle);
            address.setReceiverName(orgTitle);
            address.setMobile(coverImage);

            ShopOrder shopOrder = parseOrderDetail(cart);
            shopOrder.setAddress(address);

            homeData.setMenuItems(menuItems);
            homeData.setProducts(products);
            homeData.setShopOrder(shopOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return homeData;
    }

    /**
     * Both product and cart are required. Neither is set on homeData unless both parse.
     */
    public static HomeData parseProductCart(JSONObject response) {
        HomeData homeData = new HomeData();
        try {
            JSONObject data = response.getJSONObject("Data");
            JSONObject product = data.getJSONObject("product");
            JSONObject cart = data.getJSONObject("cart");

            Product goods = parseGoodsDetail(product);
            ShopOrder shopOrder = parseOrderDetail(cart);

            homeData.setProduct(goods);
            homeData.setShopOrder(shopOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return homeData;
    }

    /**
     * Each row needs resume.basic.xueli, career.areas, career.salary and recruit. A missing one
     * ends parsing at that row and returns the rows before it.
     */
    public static List<Listing> parseResumes(JSONObject response) {
        List<Listing> resumes = new ArrayList<>();
        try {
            JSONArray jsonArray = getRowsArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject items = jsonArray.getJSONObject(i);
                JSONObject resume = items.getJSONObject("resume");
                int id = resume.optInt("id");
                JSONObject basic = resume.getJSONObject("basic");
                String name = basic.optString("name");
                int sex = basic.optInt("sex");
                String workYear = basic.optString("work_year");
                JSONObject xueli = basic.getJSONObject("xueli");
                String degree = xueli.optString("title");
                JSONObject career = resume.getJSONObject("career");
                JSONArray areas = career.getJSONArray("areas");
                List<String> cities = new ArrayList<>();
                for (int j = 0; j < areas.length(); j++) {
                    JSONObject area = areas.getJSONObject(j);
                    String city = area.optString("city_name");
                    cities.add(city);
                }
                JSONObject recruit = items.getJSONObject("recruit");
                JSONObject salary = career.getJSONObject("salary");
                String salaryTitle = salary.optString("title");
                String rTitle = recruit.optString("title");
                // add_time is read from the row, not from the nested resume.
                long addTime = items.optLong("add_time");
                Listing resumeBean = new Listing();
                resumeBean.setId(id);
                resumeBean.setName(name);
                resumeBean.setSex(sex);
                resumeBean.setWorkYears(workYear);
                resumeBean.setEducation(degree);
                // Two areas "A" and "B" give "A、B". No areas give an empty string.
                resumeBean.setCities(StringUtils.join(cities, "、"));
                resumeBean.setTitle(rTitle);
                resumeBean.setSalary(salaryTitle);
                resumeBean.setCreateTime(addTime);
                resumes.add(resumeBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resumes;
    }

    /**
     * Rows whose category or subcategory title is missing or empty are skipped, since optString
     * yields "" for a missing key. The remaining raw strings are stored as they are: salary in
     * iconUrl, citys in label, xueli in code and workyears in extra.
     */
    public static List<CategoryItem> parseJobFilters(JSONObject response) {
        List<CategoryItem> jobFilters = new ArrayList<>();
        try {
            JSONArray jsonArray = response.getJSONArray("Rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                CategoryItem filter = new CategoryItem();
                JSONObject object = jsonArray.getJSONObject(i);
                JSONObject categories = object.getJSONObject("categories");
                String category = categories.optString("category");
                String categoryTitle = categories.optString("category_title");
                String subcategory = categories.optString("subcate");
                String subcategoryTitle = categories.optString("subcate_title");
                if (categoryTitle.isEmpty() || subcategoryTitle.isEmpty()) {
                    continue;
                }
                CategoryData categoryData = new CategoryData();
                categoryData.setParent_id(category);
                categoryData.setId(subcategory);
                categoryData.setParent_title(categoryTitle);
                categoryData.setTitle(subcategoryTitle);

                String salary = object.optString("salary");
                String citys = object.optString("citys");
                String xueli = object.optString("xueli");
                String workyears = object.optString("workyears");

                filter.setCategory(categoryData);
                filter.setIconUrl(salary);
                filter.setLabel(citys);
                filter.setCode(xueli);
                filter.setExtra(workyears);
                jobFilters.add(filter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobFilters;
    }

    /**
     * log_content is required on every row and log_imgs is optional, giving an empty image list
     * when absent.
     */
    public static List<ResumeBean> parseActivityLogs(JSONObject response) {
        List<ResumeBean> resumeBeans = new ArrayList<>();
        try {
            JSONArray rows = response.getJSONArray("Rows");
            for (int i = 0; i < rows.length() ; i++) {
                JSONObject item = rows.getJSONObject(i);
                String userNickname = item.optString("user_nickname");
                String userAvatar = item.optString("user_avatar");
                String logTitle = item.optString("log_title");
                long createTime = item.optLong("create_time");
                JSONArray logContents = item.getJSONArray("log_content");
                List<String> contentList = new ArrayList<>();
                for (int j = 0; j < logContents.length(); j++) {
                    JSONObject object = logContents.getJSONObject(j);
                    String key = object.optString("key");
                    String value = object.optString("value");
                    // A missing key or value yields "", so the line can be just the full-width
                    // colon.
                    contentList.add(key+"："+value);
                }
                JSONArray logImgs = item.optJSONArray("log_imgs");
                List<ImageBean> images = new ArrayList<>();
                if (logImgs != null) {
                    for (int j = 0; j < logImgs.length(); j++) {
                        ImageBean imageBean = new ImageBean();
                        String url = logImgs.optString(j);
                        imageBean.setUploadImage(url);
                        images.add(imageBean);
                    }
                }
                ResumeBean bean = new ResumeBean();
                bean.setJobTitle(userNickname);
                bean.setImageUrl(userAvatar);
                bean.setTimestamp(createTime);
                // Title "T" with contents {a,1} and {b,2} gives "T\na：1\nb：2". Empty log_content
                // gives "T\n".
                bean.setTime(logTitle+"\n"+StringUtils.join(contentList, "\n"));
                bean.setImages(images);
                resumeBeans.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resumeBeans;
    }

    /**
     * Unlike the other methods, a missing Data or resumes propagates the JSONException to the
     * caller.
     */
    public static JSONArray parseResumeArray(JSONObject response) throws JSONException {
        JSONObject object = response.getJSONObject("Data");
        return object.getJSONArray("resumes");
    }

    /**
     * Returns null when Data is absent.
     */
    public static String parseDataString(JSONObject response) {
        String data = null;
        try {
            data = response.getString("Data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Package counts go into type, rank, count and level (weektop, refresh, publish, infodown),
     * and stock counts into code, size, score and index. The items built below read them back from
     * these fields.
     */
    public static Schedule parsePackageInfo(JSONObject object) {
        Schedule result = new Schedule();
        try {
            String title = object.optString("title");
            // pack_data and stock_data may be absent, and their counts then stay 0. When one is
            // present, all four counts in it are required. A missing count stops parsing, so
            // title, state, times and items are never set, though counts already copied remain.
            JSONObject pack = object.optJSONObject("pack_data");
            if (pack != null) {
                int wtc = pack.getInt("weektop_count");
                int rc = pack.getInt("refresh_count");
                int pc = pack.getInt("publish_count");
                int ic = pack.getInt("infodown_count");
                result.setType(wtc);
                result.setRank(rc);
                result.setCount(pc);
                result.setLevel(ic);
            }
            JSONObject stock = object.optJSONObject("stock_data");
            if (stock != null) {
                int swt = stock.getInt("weektop_count");
                int src = stock.getInt("refresh_count");
                int spc = stock.getInt("publish_count");
                int sic = stock.getInt("infodown_count");
                result.setCode(swt);
                result.setSize(src);
                result.setScore(spc);
                result.setIndex(sic);
            }
            int state = object.getInt("state");
            long startTime = object.getLong("start_time");
            long endTime = object.getLong("end_time");
            // one entry per quota kind that has a package or stock count
            List<SearchQuery> queryList = new ArrayList<>();
            if (result.getLevel() != 0
                    || result.getIndex() != 0) {
                SearchQuery down = new SearchQuery();
                down.setKeyword("下载：");
                down.setPageIndex(result.getIndex());
                down.setPageSize(result.getLevel());
                queryList.add(down);
            }
            if (result.getCount() != 0
                    || result.getScore() != 0) {
                SearchQuery publish = new SearchQuery();
                publish.setKeyword("发布：");
                publish.setPageIndex(result.getScore());
                publish.setPageSize(result.getCount());
                queryList.add(publish);
            }
            if (result.getRank() != 0
                    || result.getSize() != 0) {
                SearchQuery refresh = new SearchQuery();
                refresh.setKeyword("刷新：");
                refresh.setPageIndex(result.getSize());
                refresh.setPageSize(result.getRank());
                queryList.add(refresh);
            }
            if (result.getType() != 0
                    || result.getCode() != 0) {
                SearchQuery top = new SearchQuery();
                top.setKeyword("周置顶：");
                top.setPageIndex(result.getCode());
                top.setPageSize(result.getType());
                queryList.add(top);
            }
            result.setTitle(title);
            result.setStatus(state);
            result.setStartTime(startTime);
            result.setEndTime(endTime);
            result.setItems(queryList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * id, expire_days, all_count and all four pack_data counts are required per row. price and
     * original_price come from optDouble and are NaN when absent. id goes into linkUrl,
     * cover_image into subtitle, original_price into rate and expire_days into sortOrder.
     */
    public static List<Schedule> parsePackageList(JSONObject object) {
        List<Schedule> list = new ArrayList<>();
        try {
            JSONArray jsonArray = object.getJSONArray("Rows");
            for (int i = 0; i < jsonArray.length(); i++) {
                Schedule result = new Schedule();
                JSONObject item = jsonArray.getJSONObject(i);
                String id = item.getString("id");
                String title = item.optString("title");
                String coverImage = item.optString("cover_image");
                double price = item.optDouble("price");
                double originalPrice = item.optDouble("original_price");
                int count = item.getInt("expire_days");
                int all_count = item.getInt("all_count");
                JSONObject pack = item.getJSONObject("pack_data");
                int wtc = pack.getInt("weektop_count");
                int rc = pack.getInt("refresh_count");
                int pc = pack.getInt("publish_count");
                int ic = pack.getInt("infodown_count");
                result.setLinkUrl(id);
                result.setTitle(title);
                result.setMaxPrice(price);
                result.setRate(originalPrice);
                result.setSubtitle(coverImage);
                result.setType(wtc);
                result.setRank(rc);
                result.setCount(pc);
                result.setLevel(ic);
                result.setTotal(all_count);
                result.setSortOrder(count);
                list.add(result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Data is required. A missing id or content leaves "" in the bean.
     */
    public static KeyValueBean parseKeyValue(JSONObject object) {
        KeyValueBean bean = new KeyValueBean();
        try {
            JSONObject data = object.getJSONObject("Data");
            String key = data.optString("id");
            String value = data.optString("content");
            bean.setKey(key);
            bean.setValue(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Topic id and title, comment content, and content of each reply present are required. A row
     * failing one of them stops the loop, so it and all later rows are dropped and earlier rows
     * are kept.
     */
    public static List<ForumNotification> parseForumNotifications(JSONObject response) {
        List<ForumNotification> forumNotifications = new ArrayList<>();
        try {
            JSONArray rows = response.getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                ForumNotification notification = new ForumNotification();
                JSONObject row = rows.getJSONObject(i);
                int id = row.optInt("id");
                JSONObject msgContent = row.getJSONObject("msgContent");
                notification.setId(id);

                JSONObject sUser = row.getJSONObject("s_user");
                String userAvatar = sUser.optString("avatar");
                String userNickname = sUser.optString("nickname");
                long time = row.optLong("time");
                ResumeBean resumeBean = new ResumeBean();
                resumeBean.setImageUrl(userAvatar);
                resumeBean.setJobTitle(userNickname);
                resumeBean.setTimestamp(time);
                notification.setSendUser(resumeBean);

                JSONObject topic = msgContent.getJSONObject("topic");
                int topicId = topic.getInt("id");
                String topicTitle = topic.getString("title");
                String topic_user_nickname = topic.optString("user_nickname");
                ForumNotification.Topic topicBean = new ForumNotification.Topic();
                topicBean.setTopic_id(topicId);
                topicBean.setTopic_title(topicTitle);
                topicBean.setTopic_user_nickname(topic_user_nickname);
                notification.setTopic(topicBean);

                JSONObject comment = msgContent.getJSONObject("comment");
                int comment_id = comment.optInt("id");
                String comment_content = comment.getString("content");
                String comment_user_avatar = comment.optString("user_avatar");
                String comment_user_nickname = comment.optString("user_nickname");
                long comment_pub_time = comment.optLong("pub_time");
                ForumNotification.Comment commentBean = new ForumNotification.Comment();
                commentBean.setComment_id(comment_id);
                commentBean.setComment_content(comment_content);
                commentBean.setComment_user_avatar(comment_user_avatar);
                commentBean.setComment_user_nickname(comment_user_nickname);
                commentBean.setComment_time(comment_pub_time);
                // The comment is tied to its topic by topic id, and the reply below to the comment
                // by comment id.
                commentBean.setTopic_id(topicId);
                notification.setComment(commentBean);

                JSONObject comment_reply = msgContent.optJSONObject("comment_reply");
                // Stays 0 when there is no comment_reply.
                int reply_id = 0;
                if (comment_reply != null) {
                    reply_id = comment_reply.optInt("id");
                    String reply_content = comment_reply.getString("content");
                    String reply_user_avatar = comment_reply.optString("user_avatar");
                    String reply_user_nickname = comment_reply.optString("user_nickname");
                    long reply_pub_time = comment_reply.optLong("pub_time");
                    ForumNotification.Reply replyBean = new ForumNotification.Reply();
                    replyBean.setReply_id(reply_id);
                    replyBean.setReply_content(reply_content);
                    replyBean.setReply_user_avatar(reply_user_avatar);
                    replyBean.setReply_user_nickname(reply_user_nickname);
                    replyBean.setReply_time(reply_pub_time);
                    replyBean.setComment_id(comment_id);
                    notification.setReply(replyBean);
                }

                JSONObject target_reply = msgContent.optJSONObject("target_reply");
                if (target_reply != null) {
                    int target_reply_id = target_reply.optInt("id");
                    String target_reply_content = target_reply.getString("content");
                    String target_reply_user_avatar = target_reply.optString("user_avatar");
                    String target_reply_user_nickname = target_reply.optString("user_nickname");
                    long target_reply_time = target_reply.optLong("pub_time");
                    ForumNotification.Reply replyBean = new ForumNotification.Reply();
                    replyBean.setReply_id(target_reply_id);
                    replyBean.setReply_content(target_reply_content);
                    replyBean.setReply_user_avatar(target_reply_user_avatar);
                    replyBean.setReply_user_nickname(target_reply_user_nickname);
                    replyBean.setReply_time(target_reply_time);
                    replyBean.setReply_id(reply_id);
                    notification.setTargetReply(replyBean);
                }
                forumNotifications.add(notification);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return forumNotifications;
    }

    /**
     * Every title is followed by "\n", so the result ends in a newline and a row without a title
     * adds an empty line. No rows give "".
     */
    public static String parseTitles(JSONObject object) {
        StringBuilder builder = new StringBuilder();
        try {
            JSONArray rows = getRowsArray(object);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject item = rows.getJSONObject(i);
                String title = item.optString("title");
                builder.append(title).append("\n");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * Each field is set only when its key is present and not JSON null, so absent fields keep the
     * UpdateInfo defaults. v_name goes into description, change_log into version and is_force into
     * downloaded.
     */
    public static UpdateInfo parseUpdateInfo(JSONObject response) {
        UpdateInfo result = new UpdateInfo();
        try {
            JSONObject object = response.getJSONObject("Data");
            if (!object.isNull("v_code")) {
                result.setVersionCode(Integer.parseInt(object.optString("v_code")));
            }

            if (!object.isNull("v_name")) {
                result.setDescription(object.optString("v_name"));
            }

            if (!object.isNull("change_log")) {
                result.setVersion(object.optString("change_log"));
            }

            if (!object.isNull("v_url")) {
                result.setUrl(object.optString("v_url"));
            }

            if (!object.isNull("v_md5")) {
                result.setMd5(object.optString("v_md5"));
            }

            if (!object.isNull("v_size")) {
                result.setFileSize(object.optLong("v_size"));
            }

            if (!object.isNull("update_type")) {
                result.setUpdateMode(object.optInt("update_type"));
            }

            if (!object.isNull("vp_url")) {
                result.setPatchUrl(object.optString("vp_url"));
            }

            if (!object.isNull("is_force")) {
                result.setDownloaded(object.optBoolean("is_force"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns "" both when Data is absent and when it has no content.
     */
    public static String parseContent(JSONObject object) {
        String data = "";
        try {
            data = object.getJSONObject("Data")
                    .optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }
}
