package com.pelvalio.classified.json;

import com.pelvalio.classified.database.ChatBoxDao;
import com.pelvalio.classified.database.CommentLikeDao;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.list.option.OptionItem;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.bean2.Address;
import com.pelvalio.classified.bean2.ShopInfo;
import com.pelvalio.classified.bean2.ShopOrder;
import com.pelvalio.classified.bean2.ShopOrder.OrderItem;
import com.pelvalio.classified.moudle.message.bean.Broadcast;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser {

    /**
     * Appends one ShopInfo per row to the caller's list without clearing it first. A row missing
     * "areas" or its "location" throws and ends the loop, leaving the earlier rows in the list.
     */
    public static void fillAddresses(JSONObject response, List<ShopInfo> shopInfos) {
        try {
            JSONArray rows = response.getJSONArray("Rows");

            for (int i = 0; i < rows.length(); i++) {
                JSONObject jsonObject = rows.getJSONObject(i);
                String addId = jsonObject.optString("id");
                String mobile = jsonObject.optString("mobile");
                String contact = jsonObject.optString("contact");
                String label = jsonObject.optString("label");
                JSONObject areas = jsonObject.getJSONObject("areas");
                String provinceId = areas.optString("province");
                String cityId = areas.optString("city");
                String provinceName = areas.optString("province_name");
                String cityName = areas.optString("city_name");
                String address = areas.optString("addr");
                JSONObject location = areas.getJSONObject("location");
                // optDouble gives NaN, not 0, when a coordinate is missing.
                double lat = location.optDouble("lat");
                double lng = location.optDouble("lng");
                boolean defalut = jsonObject.optBoolean("is_default");

                ShopInfo shopInfo = new ShopInfo();
                shopInfo.setId(addId);
                shopInfo.setMobile(mobile);
                shopInfo.setContact(contact);
                shopInfo.setLabel(label);
                shopInfo.setDefault(defalut);
                Location loc = new Location();
                Province province = new Province();
                province.setProvinceId(provinceId);
                province.setProvinceName(provinceName);
                City city = new City();
                city.setCityId(cityId);
                city.setCityName(cityName);
                loc.setProvince(province);
                loc.setCity(city);
                loc.setAddress(address);
                loc.setLat(lat);
                loc.setLng(lng);
                shopInfo.setLocation(loc);
                shopInfos.add(shopInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ShopOrder parseShoppingCart(JSONObject response) {
        ShopOrder order = new ShopOrder();
        try {
            JSONObject data = response.getJSONObject("Data");
            JSONObject org = data.getJSONObject("org");
            int id = org.optInt("id");
            int shopId = org.optInt("shop_id");

            Address address = new Address();
            address.setId(id);
            address.setShopId(shopId);

            JSONArray jsonArray = data.getJSONArray("items");
            List<OrderItem> orderItems = new ArrayList<ShopOrder.OrderItem>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String itemId = jsonObject.optString("id");

                JSONObject product = jsonObject.getJSONObject("product");
                String productId = product.optString("product_id");
                String title = product.optString("title");
                String pic = product.optString("cover_image");
                // optDouble yields NaN, not 0, when a price is missing.
                double price = product.optDouble("price");
                double originalPrice = product.optDouble("original_price");

                // optInt gives 0 when sku_id is absent.
                int skuId = product.optInt("sku_id");

                JSONObject categories = product.getJSONObject("categories");

                JSONArray jsonArray2 = product.optJSONArray("attr_list");
                List<String> stringList = new ArrayList<String>();
                if (jsonArray2 != null) {
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject attr_list = jsonArray2.getJSONObject(j);
                        String attTitle = attr_list.optString("title");
                        String attrValue = attr_list.optString("value");
                        stringList.add(attrValue);
                    }
                }
                String attr = StringUtils.join(stringList, ",");
                String category = categories.optString("category");
                String categoryTitle = categories.optString("category_title");

                int count = jsonObject.optInt("quantity");

                OrderItem orderItem = new OrderItem();
                orderItem.setId(itemId);
                orderItem.setProductId(productId);
                orderItem.setTitle(title);
                orderItem.setCoverImage(pic);
                orderItem.setPrice(price);
                orderItem.setOriginalPrice(originalPrice);
                orderItem.setCategory(category);
                orderItem.setCategoryTitle(categoryTitle);
                orderItem.setQuantity(count);
                orderItem.setSkuId(skuId);
                orderItem.setAttributes(attr);
                // Every cart item starts out checked.
                orderItem.setChecked(true);

                orderItems.add(orderItem);
            }

            JSONObject cartStat = data.getJSONObject("cart_stat");
            int cart_product_quantity = cartStat.optInt("cart_product_quantity");
            double cart_product_money = cartStat.optDouble("cart_product_money");
            double cart_product_money_original = cartStat.optDouble("cart_product_money_original");

            // All order fields are set only after every item has parsed. Any missing required key
            // ("Data", "org", "product", "categories", "cart_stat") therefore returns an empty
            // ShopOrder rather than a partial one.
            order.setCartQuantity(cart_product_quantity);
            order.setCartMoney(cart_product_money);
            order.setCartMoneyOriginal(cart_product_money_original);
            order.setAddress(address);

            order.setItems(orderItems);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * Builds a two-level tree in which each top-level entry gets its "childs" as children, and
     * each child holds the parent's id and title. Deeper levels are not read. Null input gives an
     * empty list, and a parse error returns the entries completed so far.
     */
    public static List<CategoryData> parseCategoryTree(String categoriesJson) {
        List<CategoryData> categoryDatas = new ArrayList<CategoryData>();
        if (categoriesJson != null) {
            try {
                JSONArray array = new JSONArray(categoriesJson);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String categoryId = object.optString("id");
                    String categoryName = object.optString("title");
                    JSONArray childprices = object.optJSONArray("childs");
                    // This list is never null: an entry without "childs" gets an empty child list.
                    List<CategoryData> categoryDatasto = new ArrayList<CategoryData>();
                    if (childprices != null) {
                        for (int j = 0; j < childprices.length(); j++) {
                            JSONObject obj = childprices.getJSONObject(j);
                            String buslinename = obj.optString("id");
                            String busline = obj.optString("title");

                            CategoryData data = new CategoryData();
                            data.setId(buslinename);
                            data.setTitle(busline);
                            data.setParent_id(categoryId);
                            data.setParent_title(categoryName);
                            categoryDatasto.add(data);

                        }
                    }
                    CategoryData data = new CategoryData();
                    data.setId(categoryId);
                    data.setTitle(categoryName);
                    data.setChildList(categoryDatasto);
                    categoryDatas.add(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return categoryDatas;
    }

    public static List<OptionItem> parseKnowledgeCategories(JSONObject response) {
        List<OptionItem> optionItems = new ArrayList<OptionItem>();
        try {
            JSONArray rows = response.getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject jsonObject = rows.getJSONObject(i);
                String category = jsonObject.optString("category");
                // category_title is required. A row without it ends parsing and keeps the rows
                // already added.
                String category_title = jsonObject.getString("category_title");

                // type 0: category header, type 1: entry below it
                OptionItem optionItem = new OptionItem();
                optionItem.setTitle(category_title);
                optionItem.setId(category);
                optionItem.setType(0);
                // The header is added before its "baike" array is read, so a missing array leaves
                // a trailing header with no entries.
                optionItems.add(optionItem);
                JSONArray jsonArray = jsonObject.getJSONArray("baike");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject json = jsonArray.getJSONObject(j);

                    String id = json.optString("id");

                    String title = json.getString("title");

                    OptionItem option = new OptionItem();
                    option.setTitle(title);
                    option.setId(id);
                    option.setType(1);

                    optionItems.add(option);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return optionItems;
    }

    public static List<CategoryData> parseChildCategories(String response, String id) {
        List<CategoryData> datas = new ArrayList<CategoryData>();
        if (response != null) {
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String categoryId = object.getString("id");
                    // Every top-level entry whose id matches contributes its children. A null id
                    // matches nothing and yields an empty list.
                    if (categoryId.equals(id)) {
                        JSONArray childprices = object.getJSONArray("childs");

                        for (int j = 0; j < childprices.length(); j++) {
                            JSONObject childObject = childprices.getJSONObject(j);
                            // The child's id comes from "value", not "id". Both value and title
                            // are required; a missing one stops parsing and keeps the children
                            // added so far.
                            String value = childObject.getString("value");
                            String title = childObject.getString("title");
                            String remark = childObject.optString("remark");

                            CategoryData item = new CategoryData();
                            item.setId(value);
                            item.setTitle(title);
                            item.setRemark(remark);
                            datas.add(item);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return datas;
    }

    /**
     * Appends to the caller's list, and every entry gets the same fixed flag. Only the title is
     * trimmed. When an id or title is missing, the rows before it stay in the list.
     */
    public static void fillKeyValues(JSONObject response, List<KeyValueBean> beanList) {
        try {
            JSONArray rows = response.getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject jsonObject = rows.getJSONObject(i);
                String id = jsonObject.getString("id");
                String title = jsonObject.getString("title");

                KeyValueBean keyValueBean = new KeyValueBean();
                keyValueBean.setKey(id);
                keyValueBean.setValue(title.trim());
                keyValueBean.setFlag(2131165634);
                beanList.add(keyValueBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills itemDetail in place, setting fields one by one. A missing "categories" object or voice
     * "url" therefore leaves the fields set before it filled and the rest untouched.
     */
    public static void fillPost(String response, ItemDetail itemDetail) {
        try {
            JSONObject data = new JSONObject(response);
            String tit = data.optString("title");
            itemDetail.setTitle(tit);

            String cont = data.optString("content");
            itemDetail.setContent(cont);

            JSONObject categories = data.getJSONObject("categories");
            String categoryId = categories.optString("category");
            itemDetail.setCategory(categoryId);

            String categoryName = categories.optString("category_title");
            itemDetail.setCategoryTitle(categoryName);

            String subcateid = categories.optString("subcate");
            itemDetail.setSubcate(subcateid);

            String subcatetitle = categories.optString("subcate_title");
            itemDetail.setSubcateTitle(subcatetitle);

            String contack = data.optString("contact");
            itemDetail.setContact(contack);

            String phone = data.optString("phone");
            itemDetail.setPhone(phone);

            String comp = data.optString("comp_name");
            itemDetail.setCompanyName(comp);

            List<ImageBean> imgs = new ArrayList<ImageBean>();

            // isNull is true both when "voice" is absent and when it is JSON null. When voice is
            // present, its "url" is required.
            if (data.isNull("voice") == false) {
                JSONObject objVoice = data.getJSONObject("voice");
                String voicPath = objVoice.optString("path");
                itemDetail.setVoicePath(voicPath);
                itemDetail.setVoiceImg(objVoice.optString("img"));
                itemDetail.setVoiceUrl(objVoice.getString("url"));
            }

            if (data.isNull("albums") == false) {
                JSONArray albums = data.getJSONArray("albums");
                for (int j = 0; j < albums.length(); j++) {
                    // the video cover is added separately at the front
                    if (albums.getJSONObject(j).getString("img").equals(itemDetail.getVideoCover())) {
                        continue;
                    }
                    ImageBean imageBean = new ImageBean();
                    imageBean.setUploadImage(albums.getJSONObject(j).getString("img"));
                    imageBean.setProcess(1);
                    imgs.add(imageBean);
                }
            }

            if (itemDetail.getVideoCover() != null && !"".equals(itemDetail.getVideoCover())) {
                ImageBean imageBean = new ImageBean();
                imageBean.setUploadImage(itemDetail.getVideoCover());
                imageBean.setProcess(1);
                imageBean.setVideo(true);
                imageBean.setVideoUrl(itemDetail.getVideoUrl());
                // This runs after the album loop, so the video cover always comes first in the
                // image list, ahead of every album image.
                imgs.add(0, imageBean);
            }

            itemDetail.setImages(imgs);
            // The price is NaN when absent.
            double price = data.optDouble("price");
            itemDetail.setPrice(price);

            String unit = data.optString("price_unit");
            itemDetail.setPriceUnit(unit);

            itemDetail.setPoster(data.optString("poster"));
            itemDetail.setPosterType(data.optString("poster_type"));

            String priceName = data.optString("salary");
            itemDetail.setSalary(priceName);
            String priceId = data.optString("salaryValue");
            itemDetail.setSalaryValue(priceId);
            int nums = data.optInt("num");
            itemDetail.setNum(nums);
            itemDetail.setXueli(data.optString("xueli"));
            itemDetail.setEdu(data.optString("edu"));

            String sexName = data.optString("sex");
            itemDetail.setSex(sexName);
            String sexId = data.optString("sexValue");
            itemDetail.setSexValue(sexId);

            String subtype = data.optString("subtype");
            itemDetail.setSubtype(subtype);

            String fuli = data.optString("fuli");

            String fuliArry = StringUtils.replace(fuli, ",", "");

            itemDetail.setWelfare(fuliArry);
            int quantity = data.optInt("quantity");
            itemDetail.setQuantity(quantity);

            int weight = data.optInt("weight");
            itemDetail.setWeight(weight);
            itemDetail.setCansaleTime(data.optString("cansale_time"));

            itemDetail.setWorkYears(data.optString("workyears"));
            // These are two distinct keys, "workyears" and "work_Years".
            itemDetail.setWorkYearsValue(data.optString("work_Years"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a ChatBox. If "Data" is missing, its fields stay at their defaults.
     */
    public static ChatBox parseChatBox(String response) {
        ChatBox chatBox = new ChatBox();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject datas = jsonObject.getJSONObject("Data");
            String f_nickname = datas.optString("f_nickname");
            String f_avatar = datas.optString("f_avatar");
            int state = datas.optInt("state");
            chatBox.setF_nickname(f_nickname);
            chatBox.setF_avatar(f_avatar);
            chatBox.setState(state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatBox;
    }

    public static List<ChatMsg> parseChatMessages(String response, ChatBoxDao dao) {
        List<ChatMsg> chatMsgs = new ArrayList<ChatMsg>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // Each row is passed back as JSON text, and a single message is parsed by
                // parseChatMsg.
                chatMsgs.add(parseChatMsg(jsonObject.toString(), dao));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reversal happens after the try block. The list therefore comes back in the opposite
        // order of the server rows, even when parsing stopped part way.
        Collections.reverse(chatMsgs);
        return chatMsgs;
    }

    public static Broadcast parseBroadcast(String broadcastMsgStr) {
        Broadcast broadcast = new Broadcast();
        try {
            JSONObject jsonObject = new JSONObject(broadcastMsgStr);
            String servieId = jsonObject.optString("id");
            int s_uid = jsonObject.optInt("s_uid");
            int r_uid = jsonObject.optInt("r_uid");
            // optLong gives 0 when time is absent.
            long time = jsonObject.optLong("time");
            String title = jsonObject.optString("title");
            String url = jsonObject.optString("url");
            String content = jsonObject.optString("content");
            String img = jsonObject.optString("img");

            broadcast.setService_id(servieId);
            // The receiver r_uid becomes the user id, and the sender s_uid becomes F_uid.
            broadcast.setUser_id(r_uid);
            broadcast.setF_uid(s_uid);
            broadcast.setTime(time);
            broadcast.setTitle(title);
            broadcast.setUrl(url);
            broadcast.setContent(content);
            broadcast.setImg(img);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return broadcast;
    }

    public static List<ForumTopicBean> parseTopicList(JSONObject response, int type) {
        List<ForumTopicBean> lists = new ArrayList<ForumTopicBean>();
        try {
            JSONArray dataArray = response.getJSONArray("Rows");
            for (int i = 0; i < dataArray.length(); i++) {
                int topic_id = 0;
                int reply_com = 0;
                int reply_id = 0;
                ForumTopicBean topicBean = new ForumTopicBean();
                JSONObject dataObj = dataArray.getJSONObject(i);
                // The type decides which keys carry the ids. Type 20 reads only topic_id. Type 21
                // takes "id" as the comment id. Type 22 takes "comment_id" as the comment id and
                // "id" as the reply id. Any other type leaves all three ids at 0.
                switch (type) {
                    case 20:
                        topic_id = dataObj.optInt("topic_id");
                        break;
                    case 21:
                        topic_id = dataObj.optInt("topic_id");
                        reply_com = dataObj.optInt("id");
                        break;
                    case 22:
                        topic_id = dataObj.optInt("topic_id");
                        reply_com = dataObj.optInt("comment_id");
                        reply_id = dataObj.optInt("id");
                        break;
                }
                // target_user is optional. Without it, the target user stays null.
                JSONObject t_obj = dataObj.optJSONObject("target_user");
                ResumeBean t_userBean = null;
                if (t_obj != null) {
                    String t_name = t_obj.optString("nickname");
                    t_userBean = new ResumeBean();
                    t_userBean.setNickname(t_name);
                }

                // "user" is required. A row without it ends parsing and keeps the topics added so
                // far.
                JSONObject user_obj = dataObj.getJSONObject("user");
                int user_id = user_obj.optInt("id");
                String icon_url = user_obj.optString("avatar");
                String u_name = user_obj.optString("nickname");

                String content = dataObj.optString("content");

                JSONObject imgObj = null;
                List<ImageBean> imgs = new ArrayList<ImageBean>();

                if (dataObj.isNull("albums") == false) {
                    JSONArray jsonArray = dataObj.getJSONArray("albums");
                    for (int j = 0; j < jsonArray.length(); j++) {
                        imgObj = jsonArray.getJSONObject(j);
                        String img = imgObj.optString("img");
                        String vlist = imgObj.optString("vurl");
                        ImageBean imageBean = new ImageBean();
                        imageBean.setUploadImage(img);
                        imageBean.setId("");
                        imageBean.setNotify(true);
                        imageBean.setProcess(1);
                        if (!vlist.equals("")) {
                            imageBean.setVideoUrl(vlist);
                            imageBean.setVideo(true);
                            // Video entries go to index 0, so a video always precedes the plain
                            // images. With several videos, the last one in the array ends up
                            // first.
                            imgs.add(0, imageBean);
                        } else {
                            imgs.add(imageBean);
                        }
                    }
                }

                int replyCount = dataObj.optInt("reply_count");
                long time = dataObj.optLong("pub_time");

                topicBean.setTopicId(topic_id);
                topicBean.setReplyId(reply_id);
                topicBean.setCommentId(reply_com);

                ResumeBean userBean = new ResumeBean();
                userBean.setId(user_id);
                userBean.setAvatar(icon_url);
                userBean.setNickname(u_name);

                topicBean.setTargetUser(t_userBean);
                topicBean.setUser(userBean);
                topicBean.setContent(content);

                topicBean.setImages(imgs);

                topicBean.setReplyCount(replyCount);
                topicBean.setTime(time);
                topicBean.setType(type);

                lists.add(topicBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lists;
    }

    public static List<ForumTopicBean> parseCommentList(JSONObject response, CommentLikeDao likeDao, int type) {
        List<ForumTopicBean> lists = new ArrayList<ForumTopicBean>();
        try {
            JSONArray dataArray = response.getJSONArray("Rows");
            for (int i = 0; i < dataArray.length(); i++) {
                int reply_comment = 0;
                int reply_id = 0;
                JSONObject object = dataArray.getJSONObject(i);
                // Type 1 rows are comments whose own id is "id". Every other type is a reply that
                // carries both its comment id and its own "id".
                if (type == 1) {
                    reply_comment = object.optInt("id");
                } else {
                    reply_comment = object.optInt("comment_id");
                    reply_id = object.optInt("id");

                }

                JSONObject user_object = object.getJSONObject("user");
                int user_id = user_object.optInt("id");
                String nickname = user_object.optString("nickname");
                String avatar = user_object.optString("avatar");

                // like_count and reply_count are required here, unlike the values read with
                // optInt. A missing one ends parsing with the rows already added.
                int like_count = object.getInt("like_count");
                int replay_count = object.getInt("reply_count");
                String content = object.optString("content");
                long addTime = object.optLong("add_time");
                JSONObject t_user_object = object.optJSONObject("target_user");
                String t_nickname = null;
                if (t_user_object != null) {
                    t_nickname = t_user_object.optString("nickname");
                }

                ForumTopicBean topicBean = new ForumTopicBean();
                topicBean.setCommentId(reply_comment);
                topicBean.setReplyId(reply_id);
                ResumeBean userBean = new ResumeBean();
                userBean.setId(user_id);
                userBean.setAvatar(avatar);
                userBean.setNickname(nickname);
                topicBean.setUser(userBean);
                if (t_nickname != null) {
                    ResumeBean t_userBean = new ResumeBean();
                    t_userBean.setNickname(t_nickname);
                    topicBean.setTargetUser(t_userBean);
                }
                topicBean.setContent(content);
                topicBean.setReplyCount(replay_count);
                topicBean.setTime(addTime);
                topicBean.setType(type);
                topicBean.setLikeCount(like_count);
                // a stored like record marks the entry as liked
                int cid = reply_comment != 0 ? reply_comment : reply_id;
                // likeDao must not be null. It is queried once per row.
                if (likeDao.find(cid, type) != null) {
                    topicBean.setLiked(true);
                } else {
                    topicBean.setLiked(false);
                }
                lists.add(topicBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lists;
    }

    public static ForumTopicBean parseTopicDetail(JSONObject response, int type) {
        ForumTopicBean topicBean = new ForumTopicBean();
        try {
            JSONObject dataObj = response.getJSONObject("Data");
            int topic_id = 0;
            int comment_id = 0;
            // Type 20 means Data is the topic itself, so its "id" is the topic id. Otherwise Data
            // is a comment and "id" is the comment id.
            if (type == 20) {
                topic_id = dataObj.optInt("id");
                comment_id = 0;
            } else {
                topic_id = dataObj.optInt("topic_id");
                comment_id = dataObj.optInt("id");
            }

            JSONObject userObj = dataObj.getJSONObject("user");
            String icon_url = userObj.optString("avatar");
            String u_name = userObj.optString("nickname");
            int user_id = userObj.optInt("id");

            String title = dataObj.optString("title");
            String content = dataObj.optString("content");

            JSONObject imgObj = null;
            List<ImageBean> imgs = new ArrayList<ImageBean>();

            // Unlike in the list parsers, "albums" is required here. If it is absent, the
            // exception skips every setter below and the bean comes back with default values.
            JSONArray jsonArray = dataObj.getJSONArray("albums");
            for (int j = 0; j < jsonArray.length(); j++) {
                imgObj = jsonArray.getJSONObject(j);
                String img = imgObj.optString("img");
                String vlist = imgObj.optString("vurl");
                ImageBean imageBean = new ImageBean();
                imageBean.setUploadImage(img);
                imageBean.setId("");
                imageBean.setNotify(true);
                imageBean.setProcess(1);
                if (!vlist.equals("")) {
                    imageBean.setVideoUrl(vlist);
                    imageBean.setVideo(true);
                    // Same ordering as in parseTopicList: each video moves to the front, so
                    // several videos come out in reverse array order.
                    imgs.add(0, imageBean);
                } else {
                    imgs.add(imageBean);
                }
            }

            long time = dataObj.optLong("pub_time");

            topicBean.setTopicId(topic_id);
            topicBean.setCommentId(comment_id);

            ResumeBean userBean = new ResumeBean();
            userBean.setAvatar(icon_url);
            userBean.setNickname(u_name);
            userBean.setId(user_id);
            topicBean.setUser(userBean);
            topicBean.setTitle(title);
            topicBean.setContent(content);
            topicBean.setImages(imgs);
            topicBean.setTime(time);
            topicBean.setType(type);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return topicBean;
    }
}
