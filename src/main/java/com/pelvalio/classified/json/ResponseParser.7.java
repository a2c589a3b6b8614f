package com.pelvalio.classified.json;

import com.pelvalio.classified.bean2.Address;
import com.pelvalio.classified.bean2.Delivery;
import com.pelvalio.classified.bean2.OrderInfo;
import com.pelvalio.classified.bean2.ShopInfo;
import com.pelvalio.classified.bean2.ShopOrder;
import com.pelvalio.classified.list.option.OptionItem;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.publish.PublishDraft;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers from server JSON into app beans. Each method catches JSONException, prints it and
 * returns what it has built so far, so the caller gets a possibly incomplete object or list, never
 * null. A null JSONObject argument still throws NullPointerException.
 */
public class ResponseParser {

    /**
     * 解析订单信息
     */
    public static OrderInfo parseOrder(JSONObject jobject) {
        OrderInfo order = new OrderInfo();
        // Setters run as each block is read, so a JSONException partway through returns an order
        // filled up to that point. The catch only prints, and the result is never null.
        try {
            String orderno = jobject.optString("order_no");
            int ordertype = jobject.optInt("order_type");
            order.setRemark(orderno);
            JSONObject joborg = jobject.getJSONObject("org");
            int id = joborg.optInt("id");
            String title = joborg.optString("title");
            String shoptitle = joborg.optString("shop_title");
            Address address = new Address();
            address.setRegionId(id);
            address.setReceiverName(title);
            address.setReserved(shoptitle);
            order.setAddress(address);
            JSONObject jobExpress = jobject.getJSONObject("express");
            String express_ecom = jobExpress.optString("express_ecom");
            String express_eno = jobExpress.optString("express_eno");
            String express_ecode = jobExpress.optString("express_ecode");
            String express_mobile = jobExpress.optString("express_mobile");
            String express_contact = jobExpress.optString("express_contact");
            int express_state = jobExpress.optInt("express_state");
            JSONObject expressAreasObj = jobExpress.getJSONObject("express_areas");
            String addr = expressAreasObj.optString("addr");

            ShopInfo shopinfo = new ShopInfo();
            shopinfo.setShopLogo(express_contact);
            shopinfo.setContact(express_mobile);
            shopinfo.setRegion(addr);
            shopinfo.setBanner(express_ecom);
            shopinfo.setOpenTime(express_ecode);
            shopinfo.setWebsite(express_eno);
            shopinfo.setReserved(express_state);
            order.setShop(shopinfo);

            JSONObject jobPay = jobject.getJSONObject("pay");
            // Pay amounts are divided by 100 here, e.g. 1999 becomes 19.99. A missing key gives
            // NaN from optDouble, and NaN divided by 100 stays NaN.
            double payable_productmoney = jobPay.optDouble("payable_productmoney") / 100;
            double discount_promotemoney = jobPay.optDouble("discount_promotemoney") / 100;
            double payable_money = jobPay.optDouble("payable_money") / 100;
            double payable_expressmoney = jobPay.optDouble("payable_expressmoney") / 100;
            double discount_couponmoney = jobPay.optDouble("discount_couponmoney") / 100;
            double refunded_money = jobPay.optDouble("refunded_money") / 100;
            int refunding_count = jobPay.optInt("refunding_count");
            int payment_type = jobPay.optInt("payment_type");
            String payment_no = jobPay.optString("payment_no");
            long payment_time = jobPay.optLong("payment_time");
            order.setReserved(payment_no);
            order.setPayAmount(payable_money);
            // Product money minus promotion money, e.g. 5000 and 500 give 50.00 - 5.00 = 45.00.
            order.setDiscountAmount(payable_productmoney - discount_promotemoney);
            order.setGoodsAmount(payable_expressmoney);
            order.setFreight(discount_couponmoney);
            order.setExpireTime(payment_time);
            order.setDeliveryType(payment_type);
            order.setFinalAmount(refunded_money);
            order.setRefundingCount(refunding_count);


            JSONObject jobleState = jobject.getJSONObject("state");
            long time_start = jobleState.optLong("time_start");
            long time_expire = jobleState.optLong("time_expire");
            long time_finished = jobleState.optLong("time_finished");
            int state = jobleState.optInt("state");
            String state_reason = jobleState.optString("state_reason");
            order.setTotalCount(state);
            order.setOrderNo(state_reason);
            order.setOrderTime(time_start);
            order.setPayTime(time_finished);


            JSONObject refundState = jobject.getJSONObject("refund_state");
            boolean can_refund = refundState.optBoolean("can_refund");
            int refund_state = refundState.optInt("refund_state");
            String refund_state_reason = refundState.optString("refund_state_reason");
            String refund_no = refundState.optString("refund_no");
            Delivery delivery = new Delivery();
            delivery.setFreeShipping(can_refund);
            delivery.setDeliveryDays(refund_state);
            delivery.setCarrierName(refund_no);
            delivery.setTrackingNo(refund_state_reason);
            order.setDelivery(delivery);


            // The block itself is optional, but when present it must have settle_money, because
            // getDouble is used. A missing or non-numeric value throws here, and the product list
            // is never parsed.
            JSONObject salesmanSettle = jobject.optJSONObject("salesman_settle");
            if (salesmanSettle != null) {
                double settle_money = salesmanSettle.getDouble("settle_money");
                String settle_state_reason = salesmanSettle.optString("settle_state_reason");
                int settle_state = salesmanSettle.optInt("settle_state");
                order.setRefundAmount(settle_money);
                order.setTrackingNo(settle_state_reason);
                order.setPayStatus(settle_state);
            }


            // Items, total quantity and item count are set only after the loop, so any product
            // that fails to parse leaves all three unset rather than partly filled.
            List<ShopOrder.OrderItem> items = new ArrayList<>();
            JSONArray productList = jobject.getJSONArray("product_list");
            int quantity = 0;
            for (int i = 0; i < productList.length(); i++) {
                JSONObject jobproduct = productList.getJSONObject(i);
                JSONObject product = jobproduct.getJSONObject("product");
                String product_title = product.optString("title");
                int sku_id = product.optInt("sku_id");
                String product_id = product.optString("product_id");
                String cover_image = product.optString("cover_image");
                JSONArray attr_list = product.getJSONArray("attr_list");
                List<String> attr = new ArrayList<>();
                for (int j = 0; j < attr_list.length(); j++) {
                    JSONObject attrObj = attr_list.getJSONObject(j);
                    String value = attrObj.optString("value");
                    attr.add(value);
                }
                String attrDetail = StringUtils.join(attr, ",");
                // Product prices are kept as sent, with no division by 100, unlike the pay amounts
                // above.
                double price = product.optDouble("price");
                double original_price = product.optDouble("original_price");
                int product_qty = jobproduct.optInt("quantity");
                // Every product must carry its own salesman_settle object, and one without it ends
                // the loop by exception.
                JSONObject salesmanSettle1 = jobproduct.getJSONObject("salesman_settle");
                // Quantities are summed over all products, e.g. 2 and 3 give 5, which is stored as
                // the order status.
                quantity += product_qty;
                double settle_money = salesmanSettle1.optDouble("settle_money");
                ShopOrder.OrderItem orderitem = new ShopOrder.OrderItem();
                orderitem.setStock(sku_id);
                orderitem.setImageUrl(product_title);
                orderitem.setBrand(cover_image);
                orderitem.setItemId(product_id);
                orderitem.setCount(product_qty);
                orderitem.setPrice(price);
                orderitem.setOriginalPrice(original_price);
                orderitem.setDescription(attrDetail);
                orderitem.setRating(settle_money);
                items.add(orderitem);
            }
            order.setStatus(quantity);
            order.setItems(items);
            // order_type was read at the start but is stored only here, after the products loop,
            // so it is lost if that loop throws.
            order.setItemCount(ordertype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * 解析订单信息
     */
    public static List<OrderInfo> parseOrderList2(JSONObject jobject) {
        List<OrderInfo> orders = new ArrayList<>();
        try {
            // The key is "Rows" with a capital R. parseOrder handles its own errors, so a
            // malformed row still adds an order. Only a row that is not an object stops the loop,
            // and then the orders collected so far are returned.
            JSONArray Rows = jobject.getJSONArray("Rows");
            for (int i = 0; i < Rows.length(); i++) {
                JSONObject jobdata = Rows.getJSONObject(i);
                OrderInfo order = parseOrder(jobdata);
                orders.add(order);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orders;
    }


    /**
     * 解析企业详情
     */
    public static ClassifiedDetail parseCompanyDetail(JSONObject jobject) {
        // All setters run after every field is read. A missing Data, comp_type, user, comp_size or
        // recruit_contact therefore leaves the returned detail entirely at its defaults.
        ClassifiedDetail detail = new ClassifiedDetail();
        try {
            JSONObject jobData = jobject.getJSONObject("Data");
            int id = jobData.optInt("id");
            // 处理类目信息
            String category = "";
            String category_title = "";
            String subcate = "";
            String subcate_title = "";
            JSONObject obj_category = jobData.optJSONObject("categories");
            if (obj_category != null) {
                category = obj_category.optString("category");
                category_title = obj_category.optString("category_title");
                subcate = obj_category.optString("subcate");
                subcate_title = obj_category.optString("subcate_title");
            }
            String comp_name = jobData.optString("comp_name");
            JSONObject obj_comp_type = jobData.getJSONObject("comp_type");
            String comp_type = obj_comp_type.optString("value");
            String comp_type_title = obj_comp_type.optString("title");

            int comp_id = jobData.getJSONObject("user").optInt("id");

            JSONObject obj_comp_size = jobData.getJSONObject("comp_size");
            String comp_size = obj_comp_size.optString("subcate");
            String comp_size_title = obj_comp_size.optString("subcate_title");
            String cover_image = jobData.optString("cover_image");

            JSONObject obj_recruit_contact = jobData.getJSONObject("recruit_contact");

            String recruit_contact_name = obj_recruit_contact.optString("name");
            String recruit_contact_position = obj_recruit_contact.optString("position");
            String recruit_contact_mobile = obj_recruit_contact.optString("mobile");
            //处理地址信息
            JSONObject jobjectAreas = jobData.optJSONObject("areas");
            String provinceId = "";
            String cityId = "";
            String provinceName = "";
            String cityName = "";
            String addr = "";
            double lat = 0.00D;
            double lng = 0.00D;
            // The areas block is optional and leaves empty strings and 0.0 coordinates when
            // absent. If present, it must contain location with numeric lat and lng.
            if (jobjectAreas != null) {
                provinceId = jobjectAreas.optString("province");
                provinceName = jobjectAreas.optString("province_name");
                cityId = jobjectAreas.optString("city");
                cityName = jobjectAreas.optString("city_name");
                addr = jobjectAreas.optString("addr");
                JSONObject obj_location = jobjectAreas.getJSONObject("location");
                lat = obj_location.getDouble("lat");
                lng = obj_location.getDouble("lng");
            }
            int auth_state = jobData.optInt("auth_state");
            String content = jobData.optString("content");
            List<ImageBean> list = new ArrayList<>();

            //解析voice
            String vediourl = null;
            String videoimg = null;
            // isNull is true both for an absent key and for a JSON null. When voice is present its
            // url is required, while img falls back to an empty string.
            if (!jobData.isNull("voice")) {
                JSONObject obj_voice = jobData.getJSONObject("voice");
                vediourl = obj_voice.getString("url");
                videoimg = obj_voice.optString("img");
            }
            if (!jobData.isNull("albums")) {
                JSONArray jsonArray = jobData.getJSONArray("albums");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj_albums = jsonArray.getJSONObject(i);
                    ImageBean bean = new ImageBean();
                    // Each album entry must have img, and one without it aborts parsing of the
                    // whole detail.
                    String albums = obj_albums.getString("img");
                    bean.setUploadImage(albums);
                    bean.setProcess(1);
                    list.add(bean);
                }
            }

            if (vediourl != null) {
                ImageBean bean = new ImageBean();
                bean.setUploadImage(videoimg);
                bean.setProcess(1);
                bean.setVideo(true);
                bean.setVideoUrl(vediourl);
                // The video entry goes to index 0 so it comes before all album images. Its preview
                // is videoimg, which may be an empty string.
                list.add(0, bean);
            }
            detail.setRefreshCount(id);
            detail.setRefreshCount2(comp_id);
            detail.setThumbnail(category);
            detail.setWechat(category_title);
            detail.setQrCode(subcate);
            detail.setOwnerName(subcate_title);
            detail.setPhone(comp_name);
            detail.setContact(comp_type);
            detail.setEmail(comp_type_title);
            detail.setAddress(comp_size);
            detail.setCity(comp_size_title);
            detail.setTitle(cover_image);
            detail.setStatus(recruit_contact_name);
            detail.setRemark(recruit_contact_position);
            detail.setExtra(recruit_contact_mobile);
            Location location = new Location();
            City city = new City();
            city.setCityId(cityId);
            city.setCityName(cityName);
            Province province = new Province();
            province.setProvinceId(provinceId);
            province.setProvinceName(provinceName);
            location.setProvince(province);
            location.setCity(city);
            location.setAddress(addr);

            location.setLat(lat);
            location.setLng(lng);
            detail.setLocation(location);
            detail.setMinPrice(auth_state);
            detail.setCreateTime(content);
            detail.setImages(list);
            detail.setTag(vediourl);
            detail.setVideoImage(videoimg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detail;
    }


    /**
     * 解析简历列表
     */
    public static List<ClassifiedDetail> parseResumeList(JSONObject jobject) {
        List<ClassifiedDetail> list = new ArrayList<>();
        try {

            JSONArray Rows = jobject.getJSONArray("Rows");
            for (int i = 0; i < Rows.length(); i++) {
                JSONObject jobData = Rows.getJSONObject(i);
                String comp_name = jobData.optString("comp_name");
                String resume_name = jobData.optString("resume_name");
                int comp_id = jobData.optInt("comp_id");
                long create_time = jobData.optLong("add_time");
                // Extend is read from the top-level response, not from the row, so every resume
                // gets the same expire_day. It stays 0 when Extend is absent.
                JSONObject profdObj = jobject.optJSONObject("Extend");
                int expire_day = 0;
                if (profdObj != null) {
                    expire_day = profdObj.optInt("expire_day");
                }
                ClassifiedDetail obj = new ClassifiedDetail();
                obj.setRefreshCount(comp_id);
                obj.setPhone(comp_name);
                obj.setTimestamp(create_time);
                obj.setRemark(resume_name);
                obj.setInfoDownCount(expire_day);
                list.add(obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 解析周边企业列表，按日期分组
     */
    public static List<PublishDraft> parseNearbyCompanies(JSONObject jobject) {
        List<PublishDraft> resp = new ArrayList<>();
        List<String> arraylists = new ArrayList<>();
        List<PublishDraft> results = new ArrayList<>();

        try {

            // Grouping starts only after every row is parsed. A missing comp_areas, areas or
            // location in any row throws, and the method then returns an empty list rather than
            // the rows read so far.
            JSONArray jsonObjectRows = getRowsArray(jobject);
            for (int i = 0; i < jsonObjectRows.length(); i++) {
                JSONObject jobData = jsonObjectRows.getJSONObject(i);
                String comp_name = jobData.optString("comp_name");
                JSONObject obj_comp_areas = jobData.getJSONObject("comp_areas");
                JSONObject obj_location_comp = obj_comp_areas.getJSONObject("location");
                double comp_lat = obj_location_comp.optDouble("lat");
                double comp_lng = obj_location_comp.optDouble("lng");
                String comp_addr = obj_comp_areas.optString("addr");
                JSONObject obj_areas = jobData.getJSONObject("areas");
                JSONObject obj_location = obj_areas.getJSONObject("location");
                double lat = obj_location.optDouble("lat");
                double lng = obj_location.optDouble("lng");
                int distance = jobData.optInt("distance");
                long  add_time = jobData.optLong("add_time");
                // Each row's day string is collected in row order, and rows that share a formatted
                // day share one header.
                arraylists.add(TimeUtils.format(add_time, "yyyy年MM月dd日"));
                PublishDraft draft = new PublishDraft();
                draft.setName(comp_name);
                Location location = new Location();
                location.setDistance(distance);
                location.setLat(comp_lat);
                location.setLng(comp_lng);
                location.setAddress(comp_addr);
                Location location2 = new Location();
                location2.setLat(lat);
                location2.setLng(lng);
                draft.setLocation(location2);
                draft.setCompanyLocation(location);
                draft.setCreateTime(add_time);
                resp.add(draft);
            }


            // Header output relies on each day string appearing once in arraylists; a repeated day
            // would emit its header and its companies a second time. Groups follow the order of
            // arraylists.
            StringUtils.removeDuplicates(arraylists);
            for (int i = 0; i < arraylists.size(); i++) {
                String result = arraylists.get(i);
                // 日期分组标题
                PublishDraft formation = new PublishDraft();
                formation.setCategory(result);
                // A view count of 0 marks this entry as a date header, and company rows get 1
                // below, so the two kinds of entry in the flat list can be told apart by this
                // value alone.
                formation.setViewCount(0);
                results.add(formation);
                for (int j = 0; j < resp.size(); j++) {
                    // This pattern must stay identical to the one used when collecting dates
                    // above, or no company matches its header and every group comes out empty.
                    // Each company is compared against every date, so the work grows with dates
                    // times rows.
                    if (TimeUtils.format(resp.get(j).getCreateTime(), "yyyy年MM月dd日").equals(result)) {
                        resp.get(j).setViewCount(1);
                        results.add(resp.get(j));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return results;
    }

    /**
     * 解析企业信息及服务包余量
     */
    public static ClassifiedDetail parseCompanyInfo(JSONObject jobject) {
        ClassifiedDetail detail = new ClassifiedDetail();
        try {
            JSONObject jobName = jobject.getJSONObject("Data");
            JSONObject jobData = jobName.getJSONObject("company");
            int comp_id = jobData.optInt("comp_id");
            String comp_name = jobData.optString("comp_name");
            String cover_image = jobData.optString("cover_image");
            int auth_state = jobData.optInt("auth_state");
            JSONObject obj_recruit_contact = jobData.optJSONObject("recruit_contact");
            // Empty strings are used when recruit_contact is missing, so name and mobile are never
            // null.
            String recruit_contact_name = "";
            String recruit_contact_mobile = "";
            if (obj_recruit_contact != null) {
                recruit_contact_name = obj_recruit_contact.optString("name");
                recruit_contact_mobile = obj_recruit_contact.optString("mobile");
            }
            JSONObject service_pack = jobName.optJSONObject("service_pack");
            if (service_pack != null) {
                // When service_pack exists, stock_data is required. Its absence throws before the
                // company setters below run, leaving those fields at their defaults too.
                JSONObject stockData = service_pack.getJSONObject("stock_data");
                int weektop_count = stockData.optInt("weektop_count");
                int refresh_count = stockData.optInt("refresh_count");
                int publish_count = stockData.optInt("publish_count");
                int infodown_count = stockData.optInt("infodown_count");
                detail.setWeekTopCount(weektop_count);
                detail.setPublishCount(publish_count);
                detail.setRefreshPackCount(refresh_count);
                detail.setInfoDownCount(infodown_count);
            }
            detail.setRefreshCount(comp_id);
            detail.setStatus(recruit_contact_name);
            detail.setExtra(recruit_contact_mobile);
            detail.setPhone(comp_name);
            detail.setTitle(cover_image);
            detail.setMinPrice(auth_state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * 将键值对数组格式化为多行文本
     */
    public static String formatKeyValues(String jsonStr) {
        // A newline goes between entries only, e.g. two entries give "a ： 1\nb ： 2". Invalid JSON
        // yields an empty string. An element that is not an object stops the loop, and the text so
        // far is returned, possibly ending in a newline.
        StringBuffer buffer = new StringBuffer();
        try {
            JSONArray jobArray = new JSONArray(jsonStr);
            for (int i = 0; i < jobArray.length(); i++) {
                JSONObject jobData = jobArray.getJSONObject(i);
                buffer.append(jobData.optString("key"));
                buffer.append(" ： ");
                buffer.append(jobData.optString("value"));
                if (i != jobArray.length() - 1) {
                    buffer.append("\n");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return buffer.toString();
    }

    /**
     * 解析信息详情
     */
    public static OptionItem parseInfoDetail(JSONObject jobject) {
        OptionItem item = new OptionItem();
        try {
            // Only Data is required. Every other field uses optString, so a missing key gives an
            // empty string rather than a failure.
            JSONObject jobData = jobject.getJSONObject("Data");
            String id = jobData.optString("id");
            String title = jobData.optString("title");
            String desc = jobData.optString("xg_desc");
            String nickname = jobData.optString("title_nickname");

            String reason = jobData.optString("zd_reason");
            String qianfuqi = jobData.optString("zd_qianfuqi");
            String jieduan = jobData.optString("zd_jieduan");
            String tiwen = jobData.optString("zd_tiwen");
            String jijie = jobData.optString("zd_jijie");
            String chuanbo = jobData.optString("zd_chuanbo");
            String dianxin = jobData.optString("zz_dianxin");
            String jiance = jobData.optString("zz_jiance");
            String yimiao = jobData.optString("xg_yimiao");
            String yaopin = jobData.optString("xg_yaopin");
            item.setId(id);
            item.setTitle(title);
            item.setDesc(desc);
            item.setTitleNickname(nickname);
            item.setReason(reason);
            item.setQianfuqi(qianfuqi);
            item.setJieduan(jieduan);
            item.setTiwen(tiwen);
            item.setJijie(jijie);
            item.setChuanbo(chuanbo);
            item.setDianxin(dianxin);
            item.setJiance(jiance);
            item.setYimiao(yimiao);
            item.setYaopin(yaopin);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }


    /**
     * 解析订单详情
     */
    public static ShopOrder parseOrderDetail2(JSONObject jobject) {
        ShopOrder order = new ShopOrder();
        try {
            JSONObject jobData = jobject.getJSONObject("Data");
            int orderType = jobData.optInt("order_type");
            JSONObject org = jobData.getJSONObject("org");
            String title = org.optString("title");
            int id = org.optInt("id");
            int shopId = org.optInt("shop_id");
            String shopTitle = org.optString("shop_title");
            String coverImage1 = org.optString("cover_image");
            Address address = new Address();
            address.setRegionId(id);
            address.setReceiverName(title);
            address.setReserved(shopTitle);
            address.setAddressType(shopId);
            address.setMobile(coverImage1);
            JSONObject express = jobData.getJSONObject("express");
            String expressMobile = express.optString("express_mobile");
            String expressContact = express.optString("express_contact");
            int express_state = express.optInt("express_state");
            JSONObject expressAreas = express.optJSONObject("express_areas");
            // The location starts as an empty Location, so the shop never gets a null location
            // when express_areas is absent.
            Location location = new Location();
            if (expressAreas != null) {
                String pid = expressAreas.optString("province");
                String cid = expressAreas.optString("city");
                String provinceName = expressAreas.optString("province_name");
                String cityName = expressAreas.optString("city_name");
                String addr = expressAreas.optString("addr");
                // When express_areas is present, it must hold a location object.
                JSONObject location_comp = expressAreas.getJSONObject("location");
                double lat = location_comp.optDouble("lat");
                double lng = location_comp.optDouble("lng");

                location = new Location();
                Province province = new Province();
                province.setProvinceId(pid);
                province.setProvinceName(provinceName);
                City city = new City();
                city.setCityId(cid);
                city.setCityName(cityName);
                location.setProvince(province);
                location.setCity(city);
                location.setAddress(addr);
                location.setLat(lat);
                location.setLng(lng);
            }

            ShopInfo shopinfo = new ShopInfo();
            shopinfo.setShopLogo(expressContact);
            shopinfo.setContact(expressMobile);
            shopinfo.setLocation(location);
            // The shop is attached before pay and products are read. If those fail, the returned
            // order has its shop but no address, amounts or items.
            order.setShop(shopinfo);

            JSONObject pay = jobData.getJSONObject("pay");
            // Unlike parseOrder, these amounts are stored as sent, with no division by 100.
            double payable_money = pay.optDouble("payable_money");
            double payable_productmoney = pay.optDouble("payable_productmoney");
            double discount_promotemoney = pay.optDouble("discount_promotemoney");
            double payable_expressmoney = pay.optDouble("payable_expressmoney");
            double discount_amount = payable_productmoney - discount_promotemoney;//商品总价
            List<ShopOrder.OrderItem> items = new ArrayList<>();
            JSONArray productList = jobData.getJSONArray("product_list");
            int quantity = 0;
            for (int i = 0; i < productList.length(); i++) {
                JSONObject pro = productList.getJSONObject(i);
                String cart_id = pro.optString("cart_id");
                JSONObject obj_product = pro.getJSONObject("product");
                String sku_id = obj_product.optString("sku_id");
                String product_id = obj_product.optString("product_id");
                String product_title = obj_product.optString("title");
                String cover_image = obj_product.optString("cover_image");
                // attr_list is optional here, and without it the attribute text is built from an
                // empty list.
                JSONArray attrList = obj_product.optJSONArray("attr_list");
                List<String> attr = new ArrayList<>();
                if (attrList != null) {
                    for (int j = 0; j < attrList.length(); j++) {
                        JSONObject attrObj = attrList.getJSONObject(j);
                        String attr_title = attrObj.optString("title");
                        String attr_value = attrObj.optString("value");
                        attr.add(attr_value);
                    }
                }
                String attrDetail = StringUtils.join(attr, ",");
                double price = obj_product.optDouble("price");
                double original_price = obj_product.optDouble("original_price");
                int product_qty = pro.optInt("quantity");
                quantity += product_qty;
                ShopOrder.OrderItem orderItem = new ShopOrder.OrderItem();
                orderItem.setItemName(cart_id);
                orderItem.setItemId(product_id);
                orderItem.setBrand(cover_image);
                orderItem.setImageUrl(product_title);
                orderItem.setPrice(price);
                orderItem.setOriginalPrice(original_price);
                orderItem.setCount(product_qty);
                orderItem.setDescription(attrDetail);
                items.add(orderItem);
            }
            order.setDiscountAmount(discount_amount);
            order.setAddress(address);
            order.setOrderStatus(orderType);
            order.setSubtotal(payable_money);
            order.setTotalAmount(payable_expressmoney);
            order.setGoodsCount(quantity);
            order.setItems(items);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }
}
