package com.pelvalio.classified.json;

import android.annotation.SuppressLint;
import android.content.Context;

import com.github.mikephil.charting.data.Entry;
import com.google.gson.Gson;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.bean.ItemStats;
import com.pelvalio.classified.bean.Option;
import com.pelvalio.classified.bean.SearchQuery;
import com.pelvalio.classified.bean2.Address;
import com.pelvalio.classified.bean2.Delivery;
import com.pelvalio.classified.bean2.ExtraInfo;
import com.pelvalio.classified.bean2.HomeData;
import com.pelvalio.classified.bean2.MenuItem2;
import com.pelvalio.classified.bean2.OrderInfo2;
import com.pelvalio.classified.bean2.OrderInfo;
import com.pelvalio.classified.bean2.OrderSummary;
import com.pelvalio.classified.bean2.Product;
import com.pelvalio.classified.bean2.ProductFilter;
import com.pelvalio.classified.bean2.ShopGroup;
import com.pelvalio.classified.bean2.ShopInfo;
import com.pelvalio.classified.bean2.ShopOrder.OrderItem;
import com.pelvalio.classified.bean2.ShopOrder;
import com.pelvalio.classified.callback.ActionCallback;
import com.pelvalio.classified.course.model.CourseBean;
import com.pelvalio.classified.course.model.OrderBean;
import com.pelvalio.classified.data.mall.bean.LogisticsInfo;
import com.pelvalio.classified.database.ChatBoxDao;
import com.pelvalio.classified.database.CommentLikeDao;
import com.pelvalio.classified.database.KeyValueDao;
import com.pelvalio.classified.feature.update.bean.UpdateInfo;
import com.pelvalio.classified.file.FileUtils;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.list.option.OptionItem;
import com.pelvalio.classified.merchant.bean.MerchantItem;
import com.pelvalio.classified.model.classified.CategoryItem;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.model.classified.ConfigHolder;
import com.pelvalio.classified.model.classified.ItemMeta;
import com.pelvalio.classified.model.shop.bean.SkuOption;
import com.pelvalio.classified.moudle.message.bean.Broadcast;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.message.bean.ChatMsg;
import com.pelvalio.classified.moudle.message.bean.ChatMsgContent;
import com.pelvalio.classified.moudle.message.bean.ChatMsgData;
import com.pelvalio.classified.moudle.message.bean.ChatMsgLocationInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgPicInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgRtcInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgTextInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgVideoInfo;
import com.pelvalio.classified.moudle.message.bean.ChatMsgVoiceInfo;
import com.pelvalio.classified.moudle.message.bean.ForumNotification;
import com.pelvalio.classified.moudle.message.bean.SystemNotification;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.CustomConfig;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;
import com.pelvalio.classified.moudle.other.bean.Vote;
import com.pelvalio.classified.pay.model.Commodity;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.post.model.PostDetail;
import com.pelvalio.classified.publish.PublishDraft;
import com.pelvalio.classified.publish.PublishParams;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.ui.bean.Listing;
import com.pelvalio.classified.ui.bean.PageData;
import com.pelvalio.okhttp.config.CertDao;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser{
	

	/**
	 * Builds one OrderSummary per element of the top-level "Rows" array, taking the operate type
	 * id and title from each row's nested operate_type object and the change value, end value,
	 * order number and finish time from the row itself. operate_type is read with getJSONObject,
	 * so a row without it throws; the catch then ends the loop, and the rows parsed before that
	 * one are still returned while later rows are dropped.
	 */
	public static List<OrderSummary> parseOrderRows(JSONObject data){
		List<OrderSummary> itemRows = new ArrayList<OrderSummary>();
		try {
			JSONArray itemArray = data.getJSONArray("Rows");
			for( int i=0 ; i<itemArray.length(); i++) {
				JSONObject dataItem = itemArray.getJSONObject(i);
				JSONObject operateType = dataItem.getJSONObject("operate_type");
				// optInt and optLong give 0 for a missing key and optString gives an empty string,
				// so a row that has operate_type but few other fields still yields an entry filled
				// with these defaults rather than an error.
				int operateTypeId = operateType.optInt("id");
				String title = operateType.optString("title");
				
				int change_value = dataItem.optInt("change_value");
				int end_value = dataItem.optInt("end_value");
				String order_no = dataItem.optString("order_no");
				long order_finished_time = dataItem.optLong("order_finished_time");
				
				// The bean is only created after every field of the row has been read, so a
				// failing row never adds a half-built entry to the list.
				OrderSummary orderRow = new OrderSummary();
				orderRow.setOperateTypeId(operateTypeId);
				orderRow.setChangeValue(change_value);
				orderRow.setEndValue(end_value);
				orderRow.setTime(order_finished_time);
				orderRow.setOrderNo(order_no);
				orderRow.setTitle(title);
				
				itemRows.add(orderRow);
			}
			
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		// When "Rows" itself is missing the empty list created at the start is returned, never
		// null, so callers can iterate the result without a null check.
		return itemRows;
	}

	/**
	 * Flattens Data.dic, a list of groups that each hold products with sku_list arrays, into a
	 * single list. Each product contributes one header OrderSummary carrying only its title,
	 * followed by one OrderSummary per SKU, so the order is: product title, its SKUs, next product
	 * title, its SKUs, and so on. The lastSku flag marks the final SKU of each product's run.
	 */
	public static List<OrderSummary> parseProductSkus(JSONObject data){
		List<OrderSummary> itemRows = new ArrayList<OrderSummary>();
		try {
			JSONObject Data = data.getJSONObject("Data");
			JSONArray list = Data.getJSONArray("dic");
			for( int i=0 ; i<list.length(); i++) {
				JSONObject dataItem = list.getJSONObject(i);
				JSONArray products = dataItem.getJSONArray("products");
				for( int j=0 ; j<products.length(); j++) {
					JSONObject productItem = products.getJSONObject(j);
					String productTitle = productItem.optString("title");
                    // Header entry: only productTitle is set on it, which is what distinguishes it
                    // from the SKU entries that follow it in the list.
                    OrderSummary orderItem0 = new OrderSummary();
                    orderItem0.setProductTitle(productTitle);
                    itemRows.add(orderItem0);
                    // The cover image is read from the product but stored on each of its SKU
                    // entries, not on the header entry above them.
                    String image = productItem.optString("cover_image");

                    // sku_list is required; a product without it throws after its header entry has
                    // already been added, so the list ends with a header that has no SKU entries.
                    JSONArray sku_list = productItem.getJSONArray("sku_list");
                    for( int k=0 ; k<sku_list.length(); k++) {
                        JSONObject skuItem = sku_list.getJSONObject(k);
                        String attr1_value = skuItem.optString("attr1_value");
                        String attr2_value = skuItem.optString("attr2_value");
                        int stock = skuItem.optInt("stock_quantity");
                        long last_buytime = skuItem.optLong("last_buytime");
                        int stock_id = skuItem.optInt("stock_id");

                        OrderSummary orderSku = new OrderSummary();
                        orderSku.setStockId(stock_id);
                        orderSku.setCoverImage(image);
                        // Example: attr1 "Red" with attr2 "XL" gives "Red,XL"; with attr2 empty
                        // only "Red" is stored, so no trailing comma appears. optString never
                        // returns null here, so the equals check is enough.
                        if (!attr2_value.equals("")) {
                            orderSku.setSkuAttrs(attr1_value + "," + attr2_value);
                        } else {
                            orderSku.setSkuAttrs(attr1_value);
                        }
                        orderSku.setStockQuantity(stock);
                        orderSku.setTime(last_buytime);
                        // Only the final SKU of each product gets lastSku set; for a product with
                        // three SKUs that is index 2. A product whose sku_list is empty still adds
                        // its header but no entry is marked last.
                        if ( k == sku_list.length()-1 ) {
                            orderSku.setLastSku(true);
                        }

                        itemRows.add(orderSku);
                    }
				}
			}
		} catch (JSONException e2) {
            // A missing Data, dic, products or sku_list ends all parsing at that point; entries
            // already appended, including a header whose SKUs were not reached, stay in the
            // returned list.
            e2.printStackTrace();
        }
		return itemRows;
	}

    /**
     * Maps every element of "Rows" through parsePackageInfo. Because that method catches its own
     * JSON errors, a malformed row still adds a partly filled Schedule, and only a missing "Rows"
     * array or a row that is not an object stops the loop.
     */
    public static List<Schedule> parseRecords(JSONObject data){
        List<Schedule> itemRows = new ArrayList<Schedule>();
        try {
            JSONArray itemArray = data.getJSONArray("Rows");
            for( int i=0 ; i<itemArray.length(); i++){
                JSONObject itemData = itemArray.getJSONObject(i);
                itemRows.add(parsePackageInfo(itemData));
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return itemRows;
    }
	
    
    /**
     * Reads a shop's shipping setup from Data. The WuliuSupport array becomes a list of
     * CategoryData whose id is the ecode and whose title is the ecom of each entry, and the
     * express_* fields give the chosen carrier code, carrier name, tracking number and the
     * confirmed contact, mobile and address.
     */
    public static ShopInfo parseExpressInfo(JSONObject data) {
    	ShopInfo organization = new ShopInfo();
    	String attr2_value = "";
    	String company_title = "";
    	String company_eno = "";
    	String company_contact = "";
    	String company_mobile = "";
    	String address = "";
    	List<CategoryData> deliveriesList = new ArrayList<CategoryData>();
    	try { 
    		JSONObject Data = data.getJSONObject("Data");
    		
    		// WuliuSupport is required and is read before any other field, so if it is missing the
    		// exception skips every setter below and an empty ShopInfo is returned.
    		JSONArray list = Data.getJSONArray("WuliuSupport");
    		for( int j=0 ; j<list.length(); j++) {
    			JSONObject jsonItem = list.getJSONObject(j);
    			String id = jsonItem.optString("ecode");
    			String order_type = jsonItem.optString("ecom");
    			
    			CategoryData bean = new CategoryData();
    			bean.setId(id);
    			bean.setTitle(order_type);
    			deliveriesList.add(bean);
    		}
    		
    		company_title = Data.optString("express_ecom");
    		attr2_value = Data.optString("express_ecode");
    		company_eno = Data.optString("express_eno");
    		
    		company_contact = Data.optString("express_confirm_contact");
    		company_mobile = Data.optString("express_confirm_mobile");
    		address = Data.optString("express_confirm_address");
    		
    		// All setters run only after the array loop finishes, so a malformed carrier entry
    		// leaves the returned ShopInfo blank rather than half filled.
    		organization.setExpressCode(attr2_value);
    		organization.setExpressCompany(company_title);
    		organization.setExpressNo(company_eno);
    		organization.setConfirmContact(company_contact);
    		organization.setConfirmMobile(company_mobile);
    		organization.setConfirmAddress(address);
    		organization.setExpressCompanies(deliveriesList);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return organization;
    }
    
    /**
     * Builds dashboard totals and three chart series from Data. Each point of each series yields
     * one Entry in each of three lists: settle money divided by 100, order count, and payment
     * money divided by 100, all using the point's index inside its series as the x value.
     * max_orders tracks the largest order count over all points, and the month labels come from
     * chart.categories.
     */
    public static ProductFilter parseOrderStatistics(JSONObject data) {
    	ProductFilter statistics = new ProductFilter();
    	int total_orders = 0;
    	double total_payment = 0;
    	double total_settle = 0;
    	int max_orders = 0;
    	List<String> months = null;
    	List<Entry> chart1 = null;
    	List<Entry> chart2 = null;
    	List<Entry> chart3 = null;
    	try { 
    		JSONObject Data = data.getJSONObject("Data");
    		total_orders = Data.optInt("order_cnt");
    		// optDouble returns NaN for a missing key, so an absent payment_money or settle_money
    		// is stored as NaN rather than 0; optInt for order_cnt falls back to 0.
    		total_payment = Data.optDouble("payment_money");
    		total_settle = Data.optDouble("settle_money");
    		
    		// chart, categories and series are all required; if any is missing the setters at the
    		// end never run and the returned ProductFilter keeps only its own defaults.
    		JSONObject chart = Data.getJSONObject("chart");
    		
    		JSONArray categories = chart.getJSONArray("categories");
    		months = new ArrayList<String>();
    		for ( int i = 0; i < categories.length(); i++ ) {
    			String month_full = categories.getString(i);
    			// Each category label is passed to StringUtils.segment with "-" as the separator
    			// before it is kept as a month label; the labels keep the order of the categories
    			// array.
    			String month = StringUtils.segment(month_full, "-");
    			months.add(month);
    		}

    		JSONArray series = chart.getJSONArray("series");
    		chart1 = new ArrayList<Entry>();
    		chart2 = new ArrayList<Entry>();
    		chart3 = new ArrayList<Entry>();
    		// If series holds more than one element their points are appended to the same three
    		// lists and x restarts at 0 for each series, so x values repeat across series.
    		for ( int j = 0; j < series.length(); j++ ) {
    			JSONArray data2 = series.getJSONObject(j).getJSONArray("data");
    			for ( int k = 0; k < data2.length(); k++ ) {
    				JSONObject item = data2.getJSONObject(k);
    				double settle_money = item.optDouble("settle_money");
    				double payment_money = item.optDouble("payment_money");
    				int order_cnt = item.optInt("order_cnt");
    				// max_orders starts at 0 and only rises, so when every order_cnt is 0 or
    				// negative the stored maximum stays 0.
    				if ( order_cnt > max_orders ) {
    					max_orders = order_cnt;
    				}
    				
    				// The cast binds before the division here: (float)settle_money is divided by
    				// 100 in float, e.g. 12345 becomes 123.45. The payment entry below divides in
    				// double first and then casts, which gives the same value up to float
    				// rounding.
    				Entry entry1 = new Entry(k, (float)settle_money/100);
    				chart1.add(entry1);
    				
    				Entry entry2 = new Entry(k, order_cnt);
    				chart2.add(entry2);
    				
    				Entry entry3 = new Entry(k, (float)(payment_money/100));
    				chart3.add(entry3);
    			}
    		}
    		// These setters run only when the whole chart parsed; a missing key anywhere above
    		// leaves every statistic, including the totals read first, unset on the result.
    		statistics.setMonths(months);
    		statistics.setSettleEntries(chart1);
    		statistics.setOrderCountEntries(chart2);
    		statistics.setPaymentEntries(chart3);
    		statistics.setMaxOrderCount(max_orders);
    		statistics.setOrderCount(total_orders);
    		statistics.setPaymentMoney(total_payment);
    		statistics.setSettleMoney(total_settle);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return statistics;
    }
        
    /**
     * Copies a shop's return address details from Data into an Address: id, title, express
     * address, contact, mobile and remark. Every field is read with an optX call, so the only
     * failure point is a missing Data object, which returns an empty Address.
     */
    public static Address parseContactInfo(JSONObject data) {
    	Address organization = new Address();
    	String company_title = "";
    	String company_address = "";
    	String company_contact = "";
    	String company_mobile = "";
    	String company_mark = "";
    	int shop_id = 0;
    	try { 
    		JSONObject Data = data.getJSONObject("Data");
    		shop_id = Data.optInt("id");
    		company_title = Data.optString("title");
    		company_address = Data.optString("express_address");
    		company_contact = Data.optString("express_contact");
    		company_mobile = Data.optString("express_mobile");
    		company_mark = Data.optString("remark");
    		
    		organization.setTitle(company_title);
    		organization.setId(shop_id);
    		organization.setAddress(company_address);
    		organization.setMobile(company_mobile);
    		organization.setRemark(company_mark);
    		organization.setContact(company_contact);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return organization;
    }

    
    /**
     * Reads a shop's settlement account from Data into an OrderInfo2: shop id, company name,
     * account type title and account number.
     */
    public static OrderInfo2 parseAccountInfo(JSONObject data) {
    	OrderInfo2 organization = new OrderInfo2();
    	String comp_name = "";
    	String account_title = "";
    	int shop_id = 0;
    	String account_number = "";
    	try { 
    		JSONObject Data = data.getJSONObject("Data");
    		shop_id = Data.optInt("shop_id");
    		comp_name = Data.optString("comp_name");
    		// account_type is read with getJSONObject, so when it is absent the exception skips
    		// all four setters, including the shop id and company name that were already read.
    		JSONObject source = Data.getJSONObject("account_type");
    		account_title = source.optString("title");
    		account_number = Data.optString("account_number");
    		organization.setShopId(shop_id);
    		organization.setCompanyName(comp_name);
    		organization.setAccountType(account_title);
    		organization.setAccountNumber(account_number);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return organization;
    }
    
    /**
     * Builds a PostDetail from Data: the category id from categories.category, the title, the
     * point value, and two image lists built from albums and content. Both lists are set on the
     * bean even when they are empty.
     */
    public static PostDetail parseArticleDetail(JSONObject data) {
    	PostDetail organization = new PostDetail();
    	int org_id = 0;
    	String org_title = "";
    	int org_point = 0;
    	List<ImageBean> org_albums =new ArrayList<ImageBean>();
    	List<ImageBean> org_content =new ArrayList<ImageBean>();
    	try {
    		JSONObject Data = data.getJSONObject("Data");
    		JSONObject org_categories = Data.optJSONObject("categories");
    		org_id = org_categories.optInt("category");
    		org_title = Data.optString("title");
    		org_point = Data.optInt("point");
    		
    		JSONArray albums = Data.optJSONArray("albums");
    		// albums and content are optional; when either is missing or is not an array its list
    		// simply stays empty.
    		if (albums != null) {
            	for( int i=0 ; i<albums.length(); i++) {
                    JSONObject albumItem = albums.getJSONObject(i);
                    String picture = albumItem.optString("img");
                    ImageBean bean = new ImageBean();
                    bean.setUploadImage(picture);
                    // Album entries get the "_640_480" size suffix, while the content images below
                    // are stored without any size suffix.
                    bean.setImageSize("_640_480");
                    org_albums.add(bean);
            	}
    		}

    		JSONArray content = Data.optJSONArray("content");
    		if (content != null) {
    			for( int i=0 ; i<content.length(); i++) {
                    JSONObject contentItem = content.getJSONObject(i);
                    String picture = contentItem.optString("img");
                    ImageBean bean = new ImageBean();
                    bean.setUploadImage(picture);
                    org_content.add(bean);
    			}
    		}
    		organization.setCategory(org_id);
    		organization.setName(org_title);
    		organization.setPoint(org_point);
    		organization.setAlbums(org_albums);
    		organization.setContentImages(org_content);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return organization;
    }
    
    /**
     * Turns each row into an ItemDetail holding the recruit id and job title from the nested
     * recruit object, the company name, the salary title when a salary object exists, the add time
     * and an expire day count.
     */
    public static List<ItemDetail> parseRecruitItems(JSONObject data){
    	List<ItemDetail> itemRows = new ArrayList<ItemDetail>();
    	JSONArray array = null;
    	try {
    		array = data.getJSONArray("Rows");
    		for( int i = 0; i < array.length(); i++) {
    			JSONObject obj = array.getJSONObject(i);
    			obj.optString("id");
    			String comp_name = obj.optString("comp_name");
    			
        		// recruit is required; a row without it throws, which ends the loop and returns
        		// only the rows parsed before it.
        		JSONObject objRecruit = obj.getJSONObject("recruit");
        		
        		String recruit_job = objRecruit.optString("id");
        		String job_title = objRecruit.optString("title");
        		
        		JSONObject objSalary = objRecruit.optJSONObject("salary");
        		String salary_title = "";
        		// salary is optional and its title stays an empty string when the object is
        		// missing.
        		if (objSalary != null) {
        			salary_title = objSalary.optString("title");
        		}
                
                ItemDetail bean = new ItemDetail();
                
                long addTime = obj.optLong("add_time");
                int expireDay = 0;
                // expire_day is read from the response's top-level Extend object, not from the
                // row, so every item in the list gets the same value, or 0 when Extend is absent.
                JSONObject objExtend = data.optJSONObject("Extend");
                if (objExtend != null) {
                    expireDay = objExtend.optInt("expire_day");
                }
                
                bean.setRecruitId(recruit_job);
                bean.setTitle(job_title);
                bean.setAddTime(addTime);
                bean.setCompanyName(comp_name);
                bean.setSalary(salary_title);
                bean.setExpireDay(expireDay);
                itemRows.add(bean);
    		}
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return itemRows;
    }
    
    /**
     * For each entry of Data.areas it reads five current prices and the same five earlier prices,
     * and builds one Coordinate per price kind holding the area title, the current price and the
     * change now minus before. The five lists stay index-aligned: position i in each list refers
     * to the same area.
     */
    public static ItemStats parsePriceReport(JSONObject data) {
    	ItemStats itemStats = new ItemStats();
    	List<ItemStats.Coordinate> tyList_price = new ArrayList<ItemStats.Coordinate>();
    	List<ItemStats.Coordinate> fmlList_price = new ArrayList<ItemStats.Coordinate>();
    	List<ItemStats.Coordinate> tzwList_price = new ArrayList<ItemStats.Coordinate>();
    	List<ItemStats.Coordinate> tzrList_price = new ArrayList<ItemStats.Coordinate>();
    	List<ItemStats.Coordinate> tztList_price = new ArrayList<ItemStats.Coordinate>();
    	try {
    		JSONObject Data = data.getJSONObject("Data");
    		// report_date is read as an int through optInt, so it is 0 when absent.
    		itemStats.setReportDate(Data.optInt("report_date"));
    		JSONArray areas = Data.getJSONArray("areas");

    		for ( int i=0; i<areas .length(); i++ ) {
    			JSONObject item = areas.getJSONObject(i);
    			String area = item.optString("area_title");
    			
    			// price_now and price_before are both required; an area missing either ends the
    			// loop, and since the five lists are only attached after the loop, none of them is
    			// set on the result.
    			JSONObject price_now = item.getJSONObject("price_now");
    			double ty_now = price_now.optDouble("feed_yumi");
    			double fml_now = price_now.optDouble("feed_doupo");
    			double tzw_now = price_now.optDouble("pig_outer");
    			double tzr_now = price_now.optDouble("pig_inner");
    			double tzt_now = price_now.optDouble("pig_native");
    			
    			JSONObject price_before = item.getJSONObject("price_before");
    			double  ty_before = price_before.optDouble("feed_yumi");
    			double fml_before= price_before.optDouble("feed_doupo");
    			double tzw_before= price_before.optDouble("pig_outer");
    			double tzr_before= price_before.optDouble("pig_inner");
    			double tzt_before= price_before.optDouble("pig_native");
    			
    			ItemStats.Coordinate ty_price = new ItemStats.Coordinate();
    			ty_price.setPrice(ty_now);
    			// Example: now 2.35 and before 2.30 give a change of about 0.05, subject to double
    			// rounding. A missing value on either side makes optDouble return NaN, and the
    			// change is then NaN as well.
    			ty_price.setChange(ty_now - ty_before);
    			ty_price.setArea(area);
    			
    			ItemStats.Coordinate fml_price = new ItemStats.Coordinate();
    			fml_price.setPrice(fml_now);
    			fml_price.setChange(fml_now - fml_before);
    			fml_price.setArea(area);
    			
    			ItemStats.Coordinate tzw_price = new ItemStats.Coordinate();
    			tzw_price.setPrice(tzw_now);
    			tzw_price.setChange(tzw_now - tzw_before);
    			tzw_price.setArea(area);
    			
    			ItemStats.Coordinate tzr_price = new ItemStats.Coordinate();
    			tzr_price.setPrice(tzr_now);
    			tzr_price.setChange(tzr_now - tzr_before);
    			tzr_price.setArea(area);
    			
    			ItemStats.Coordinate tzt_price = new ItemStats.Coordinate();
    			tzt_price.setPrice(tzt_now);
    			tzt_price.setChange(tzt_now - tzt_before);
    			tzt_price.setArea(area);
    			
    			tyList_price.add(ty_price);
    			fmlList_price.add(fml_price);
    			tzwList_price.add(tzw_price);
    			tzrList_price.add(tzr_price);
    			tztList_price.add(tzt_price);

    		}
    		// The setter names pair the keys with lists: feed_yumi with corn, feed_doupo with
    		// soymeal, pig_outer with outer pig, pig_inner with inner pig and pig_native with
    		// native pig prices.
    		itemStats.setCornPrices(tyList_price);
    		itemStats.setSoymealPrices(fmlList_price);
    		itemStats.setOuterPigPrices(tzwList_price);
    		itemStats.setInnerPigPrices(tzrList_price);
    		itemStats.setNativePigPrices(tztList_price);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return itemStats;
    }
    

    /**
     * Parses a cart object into a ShopOrder. The argument is the cart itself, not a whole
     * response: org, items and cart_stat are read straight from it, which is how parseShopCart and
     * parseProductCart use it with Data.cart. Each cart item becomes an OrderItem, and cart_stat
     * supplies the total quantity, money and original money.
     */
    public static ShopOrder parseOrderDetail(JSONObject data) {
    	ShopOrder cartEntity = new ShopOrder();
    	try {
    		// org, items, each item's product with its attr_list and categories, and cart_stat are
    		// all required; any one missing makes the method return an empty ShopOrder, because
    		// every ShopOrder setter runs at the end.
    		JSONObject org = data.getJSONObject("org");
    		String org_title = org.optString("title");
    		int org_id = org.optInt("id");
    		int org_shop_id = org.optInt("shop_id");
    		Address organization = new Address();
    		organization.setTitle(org_title);
    		organization.setId(org_id);  //Address ID
    		organization.setShopId(org_shop_id);  //shop ID
    		
    		int order_type = data.optInt("order_type");
    		JSONArray items = data.getJSONArray("items");
    		List<ShopOrder.OrderItem> itemRows = new ArrayList<ShopOrder.OrderItem>();
    		for( int i=0 ; i<items.length(); i++) {
    			JSONObject item = items.getJSONObject(i);
    			String image = "";
    			String title = "";
    			String id = item.optString("id");
    			
    			JSONObject product = item.getJSONObject("product");
    			String product_id = product.optString("product_id");
    			title = product.optString("title");
    			image = product.optString("cover_image");
    			
    			double price = product.optDouble("price");
    			double original_price = product.optDouble("original_price");
    			
    			int sku_id = product.optInt("sku_id");
    			
    			List<String> list = new ArrayList<String>();
    			JSONArray attr_list = product.getJSONArray("attr_list");
    			for ( int index = 0; index < attr_list.length(); index++ ) {
    				list.add(attr_list.getJSONObject(index).optString("value"));
    			}
    			// Attribute values are passed to StringUtils.join with a comma separator, so the
    			// item keeps one combined attribute string instead of a list.
    			String attr_value = StringUtils.join(list, ",");
    			    			
            	JSONObject cat = product.getJSONObject("categories");
            	String cat_id = cat.optString("category");
            	String cat_title = cat.optString("category_title");

    			int quantity = item.optInt("quantity");
    			ShopOrder.OrderItem itemInfo = new ShopOrder.OrderItem();
    			itemInfo.setId(id);
    			itemInfo.setProductId(product_id);
    			itemInfo.setTitle(title);
    			itemInfo.setCoverImage(image);
    			itemInfo.setPrice(price);
    			itemInfo.setOriginalPrice(original_price);
    			itemInfo.setSkuId(sku_id);
    			itemInfo.setAttrValue(attr_value);
    			itemInfo.setCategoryId(cat_id);
    			itemInfo.setCategoryTitle(cat_title);
    			itemInfo.setQuantity(quantity);
    			// Every parsed item starts checked, whatever the server sends.
    			itemInfo.setChecked(true);
    			itemRows.add(itemInfo);
    		}
    		
    		JSONObject summary = data.getJSONObject("cart_stat");
    		int summary_quantity = summary.optInt("cart_product_quantity");
    		double summary_price = summary.optDouble("cart_product_money");
    		double summary_origin =summary.optDouble("cart_product_money_original");
    		// The totals come from cart_stat as sent and are not recomputed from the items, so
    		// they may differ from a sum over the parsed items.
    		cartEntity.setOrderType(order_type);
    		cartEntity.setTotalQuantity(summary_quantity);
    		cartEntity.setTotalMoney(summary_price);
    		cartEntity.setItems(itemRows);
    		cartEntity.setOriginalMoney(summary_origin);
    		cartEntity.setAddress(organization);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return cartEntity;
    }
    
 
    /**
     * Parses one product object, read directly and not from Data, into a Product and builds its
     * SKU picker groups. For every SKU a ShopGroup is found or created for its attr1 value and for
     * its attr2 value, and each group collects SkuOption entries that point at the other
     * attribute's value. Groups containing the default SKU are marked selected, and buy quantity
     * starts at 1.
     */
    public static Product parseGoodsDetail(JSONObject data) {
    	String category_title = "";
    	String category_id = "";
    	String id = "";
    	String title = "";
    	String summary = "";
    	String cover_image = "";
    	int selected_id = 0;
    	double selected_price = 0.00;
    	double selected_origin_price = 0.00;
    	int cart_quantity = 0;
    	Product cartItem = new Product();
    	int sku_count = 0;
    	String attr1_name = "";
    	String attr2_name = "";
    	List<ShopGroup> attr1List = new ArrayList<ShopGroup>();
    	List<ImageBean> images = new ArrayList<ImageBean>();
    	List<ImageBean> details = new ArrayList<ImageBean>();
    	try {
    		JSONObject categories = data.getJSONObject("categories");
    		category_id = categories.optString("category");
    		category_title = categories.optString("category_title");
    	
    		id = data.optString("id");
    		title = data.optString("title");
    		summary = data.optString("summary");
    		cover_image = data.optString("cover_image");
    		selected_id = data.optInt("default_sku_id");
    		selected_price = data.optDouble("default_price");
    		selected_origin_price = data.optDouble("default_original_price");
    		
    		// cart_stat and sku_list are required; if either is missing the exception skips every
    		// setter, because all of them run after the loops.
    		JSONObject cart_stat = data.getJSONObject("cart_stat");
    		cart_quantity = cart_stat.optInt("cart_product_quantity");
    		
    		sku_count = data.optInt("sku_count");
    		attr1_name = data.optString("attr1_name");
    		attr2_name = data.optString("attr2_name");
    		
    		JSONArray sku_list = data.getJSONArray("sku_list");
    		for (int i = 0; i < sku_list.length(); i++) {
    			JSONObject obj = sku_list.getJSONObject(i);
    			
    			String attr1_value = obj.optString("attr1_value");
    			String attr2_value = obj.optString("attr2_value");
    			
    			int sku_id = obj.optInt("sku_id");
    			
    			double price = obj.optDouble("price");
    			double original_price = obj.optDouble("original_price");
    			
    			// Example: SKUs (Red, S, id 1) and (Red, M, id 2) with default SKU 2 give one
    			// attr1 group "Red" holding options S for 1 and M for 2, and attr2 groups "S" and
    			// "M" each holding one option Red. The Red and M groups end up selected.
    			if ( !attr1_value.isEmpty() ) {
    				SkuOption sku = new SkuOption();
    				// Options in an attr1 group are tagged with type 2 and carry the attr2 value;
    				// the attr2 branch below mirrors this with type 1 and the attr1 value.
    				sku.setAttrType(2);
    				sku.setSkuId(sku_id);
    				sku.setPrice(price);
    				sku.setOriginalPrice(original_price);
    				sku.setAttrValue(attr2_value);
    				// findShopGroup is asked for a group of type 1 with this value, so SKUs
    				// sharing an attr1 value share one group; a group is only created on first
    				// sight and starts available.
    				ShopGroup tag = ShopGroup.findShopGroup(attr1List, 1, attr1_value);
    				if ( tag == null ) {
    					tag = new ShopGroup(1, attr1_value, attr1_name);
    					tag.setAvailable(true);
    					attr1List.add(tag);
    				}
    				// A group becomes selected when any of its SKUs is the default SKU; nothing
    				// here ever deselects a group.
    				if ( sku_id == selected_id ) {
    					tag.setSelected(true);
    				}
    				tag.addOption(sku);
    			}
    			
    			// attr2 groups go into the same attr1List as the attr1 groups and are told apart
    			// by their type 2. A SKU with an empty attr1 value contributes only to this
    			// branch.
    			if ( !attr2_value.isEmpty() ) {
    				SkuOption sku2 = new SkuOption();
    				sku2.setAttrType(1);
    				sku2.setSkuId(sku_id);
    				sku2.setPrice(price);
    				sku2.setOriginalPrice(original_price);
    				sku2.setAttrValue(attr1_value);
    				ShopGroup tag2 = ShopGroup.findShopGroup(attr1List, 2, attr2_value);
    				if ( tag2 == null ) {
    					tag2 = new ShopGroup(2, attr2_value, attr2_name);
    					tag2.setAvailable(true);
    					attr1List.add(tag2);
    				}
    				if ( sku_id == selected_id ) {
    					tag2.setSelected(true);
    				}
    				tag2.addOption(sku2);
    			}
    		}
    		
    		// Album images get the "_750_750" size suffix; the content images below get none.
    		JSONArray albums = data.optJSONArray("albums");
    		if (albums != null) {
    			for( int i=0 ; i<albums.length(); i++) {
    				JSONObject papay = albums.getJSONObject(i);
    				String imgURL = papay.optString("img");
    				ImageBean bean = new ImageBean();
    				bean.setUploadImage(imgURL);
    				bean.setImageSize("_750_750");
    				images.add(bean);
    			}
    		}
    		
    		JSONArray details_content = data.optJSONArray("content");
    		if (details_content != null) {
    			for( int i=0 ; i<details_content.length(); i++) {
    				JSONObject detailObj = details_content.getJSONObject(i);
    				String imgURL = detailObj.optString("img");
    				ImageBean bean = new ImageBean();
    				bean.setUploadImage(imgURL);
    				
    				details.add(bean);
    			}
    		}
    		
    		cartItem.setSkuGroups(attr1List);
    		cartItem.setId(id);
    		cartItem.setTitle(title);
    		cartItem.setSummary(summary);
    		cartItem.setCategoryId(category_id);
    		cartItem.setCategoryTitle(category_title);
    		cartItem.setCoverImage(cover_image);
    		cartItem.setPrice(selected_price);
    		cartItem.setOriginalPrice(selected_origin_price);
    		
    		cartItem.setCartQuantity(cart_quantity);
    		cartItem.setDefaultSkuId(selected_id);
    		cartItem.setSkuCount(sku_count);
    		cartItem.setContentImages(details);
    		cartItem.setAlbums(images);
    		// A freshly parsed product always starts with a buy quantity of 1.
    		cartItem.setBuyQuantity(1);
    		// The early return and the one after the catch hand back the same object; after a JSON
    		// error it holds nothing, since every setter runs at the end.
    		return cartItem;
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	return cartItem;
    }
    

    /**
     * Turns the server's JSON responses into beans; parse errors are logged and
     * whatever was filled in so far is returned.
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
            // Each dic entry contributes one menu item and one category header Product, followed
            // by that category's products, so the product list interleaves headers and products in
            // category order.
            for (int i = 0; i < dicArray.length(); i++) {
                MenuItem2 item = new MenuItem2();
                Product tag = new Product();
                JSONObject object = dicArray.getJSONObject(i);
                JSONObject categories = object.getJSONObject("categories");
                String category = categories.optString("category");
                String categoryTitle = categories.optString("category_title");

                // cart_stat gives the number of this category's products in the cart, which
                // becomes the menu item's count.
                JSONObject cartStat = object.getJSONObject("cart_stat");
                int cartProductQuantity = cartStat.optInt("cart_product_quantity");

                item.setReserved(category);
                item.setName(categoryTitle);
                item.setCount(cartProductQuantity);
                menuItems.add(item);

                // header entry of the category in the product list
                tag.setReserved(category);
                tag.setSubtitle(categoryTitle);
                tag.setProductId(0);
                products.add(tag);

                JSONArray productArray = object.getJSONArray("products");
                for (int j = 0; j < productArray.length(); j++) {
                    // parseGoodsDetail catches its own errors, so a malformed product still adds a
                    // partly filled Product instead of stopping the cart.
                    Product product = parseGoodsDetail(productArray.getJSONObject(j));
                    products.add(product);
                }
            }

            JSONObject cart = data.getJSONObject("cart");

            // The org fields go into Address fields with other names: id into regionId, shop_id
            // into addressType, shop title into reserved, org title into receiverName and cover
            // image into mobile.
            Address address = new Address();
            address.setRegionId(id);
            address.setAddressType(shopId);
            address.setReserved(shopTitle);
            address.setReceiverName(orgTitle);
            address.setMobile(coverImage);

            // parseOrderDetail already sets an Address from the cart's own org; this call replaces
            // it with the one built from Data.org.
            ShopOrder shopOrder = parseOrderDetail(cart);
            shopOrder.setAddress(address);

            // The HomeData fields are only set after everything has parsed, so a failure anywhere
            // above returns an empty HomeData.
            homeData.setMenuItems(menuItems);
            homeData.setProducts(products);
            homeData.setShopOrder(shopOrder);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return homeData;
    }

    /**
     * Combines one product and the current cart from Data: parseGoodsDetail handles Data.product
     * and parseOrderDetail handles Data.cart, each catching its own errors, so only missing Data,
     * product or cart objects leave the HomeData empty.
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
     * Reads the rows through getRowsArray and builds one Listing per row from the nested
     * resume.basic, resume.career and recruit objects. The resume's cities are passed to
     * StringUtils.join with "、" as the separator, the recruit title goes into company and sex into
     * type.
     */
    public static List<Listing> parseResumes(JSONObject response) {
        List<Listing> resumes = new ArrayList<>();
        try {
            JSONArray jsonArray = getRowsArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject items = jsonArray.getJSONObject(i);
                JSONObject resume = items.getJSONObject("resume");
                int id = resume.optInt("id");
                // basic, xueli, career, areas, recruit and salary are all required; the first row
                // missing one of them stops parsing and returns the earlier rows.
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
                long addTime = items.optLong("add_time");
                Listing resumeBean = new Listing();
                resumeBean.setId(id);
                resumeBean.setTitle(name);
                resumeBean.setType(sex);
                resumeBean.setWorkYears(workYear);
                resumeBean.setEducation(degree);
                resumeBean.setCities(StringUtils.join(cities, "、"));
                resumeBean.setCompany(rTitle);
                resumeBean.setSalary(salaryTitle);
                resumeBean.setPublishTime(addTime);
                resumes.add(resumeBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resumes;
    }

    /**
     * Builds one CategoryItem per row, pairing the row's category and subcategory as a
     * CategoryData and storing the salary, citys, xueli and workyears strings in the item's icon
     * URL, label, code and extra fields.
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
                // Rows without both a category title and a subcategory title are skipped, so the
                // result can be shorter than Rows.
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
     * Turns each activity log row into a ResumeBean: nickname, avatar and create time are copied,
     * and the log title plus every key/value pair of log_content are folded into one multi-line
     * text. log_content is required; log_imgs is optional.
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
                    // Each pair becomes key, a full-width colon, then value; the pairs are joined
                    // further down.
                    contentList.add(key+"："+value);
                }
                JSONArray logImgs = item.optJSONArray("log_imgs");
                List<ImageBean> images = new ArrayList<>();
                if (logImgs != null) {
                    for (int j = 0; j < logImgs.length(); j++) {
                        ImageBean imageBean = new ImageBean();
                        // log_imgs holds plain URL strings read by index, unlike the album arrays
                        // elsewhere in this class, which hold objects with an img key.
                        String url = logImgs.optString(j);
                        imageBean.setUploadImage(url);
                        images.add(imageBean);
                    }
                }
                ResumeBean bean = new ResumeBean();
                bean.setJobTitle(userNickname);
                bean.setImageUrl(userAvatar);
                bean.setTimestamp(createTime);
                // The stored text is the title, a newline, then the pairs passed to
                // StringUtils.join with "\n" as the separator, so the title is always the first
                // line.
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
     * Unlike most parsers here, this one does not catch anything: a missing Data or Data.resumes
     * throws JSONException to the caller.
     */
    public static JSONArray parseResumeArray(JSONObject response) throws JSONException {
        JSONObject object = response.getJSONObject("Data");
        return object.getJSONArray("resumes");
    }

    /**
     * Returns the Data field as a string, or null when reading it fails, unlike parseContent,
     * which falls back to an empty string.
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
     * Turns one service-package row into a Schedule. The four package totals from pack_data and
     * the four remaining stock counts from stock_data are stored in generic Schedule fields; then
     * each quota kind with a nonzero total or stock becomes a SearchQuery whose keyword is a fixed
     * label, whose pageIndex is the stock and whose pageSize is the package total.
     */
    public static Schedule parsePackageInfo(JSONObject object) {
        Schedule result = new Schedule();
        try {
            String title = object.optString("title");
            JSONObject pack = object.optJSONObject("pack_data");
            if (pack != null) {
                // pack_data and stock_data are optional, but when one is present all four of its
                // counts are required; getInt throws on a missing one, which skips everything
                // after it, including the title and the times.
                int wtc = pack.getInt("weektop_count");
                int rc = pack.getInt("refresh_count");
                int pc = pack.getInt("publish_count");
                int ic = pack.getInt("infodown_count");
                // Package totals land in type, rank, count and level for weektop, refresh, publish
                // and infodown; the stock counts land in code, size, score and index in the same
                // order. The query blocks below read them back through the matching getters.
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
            // state, start_time and end_time are required; if one is missing the Schedule is
            // returned with only the counts filled in.
            int state = object.getInt("state");
            long startTime = object.getLong("start_time");
            long endTime = object.getLong("end_time");
            // one entry per quota kind that has a package or stock count
            List<SearchQuery> queryList = new ArrayList<>();
            // Example: a package infodown total of 10 with stock 3 gives a 下载 entry with pageIndex
            // 3 and pageSize 10; when both are 0 the entry is left out. Entries are added in the
            // order 下载, 发布, 刷新, 周置顶.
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
     * Builds one purchasable package per row: id into linkUrl, price into maxPrice, original price
     * into rate, cover image into subtitle, expire_days into sortOrder and all_count into total,
     * plus the four pack_data counts in the same fields parsePackageInfo uses. Here id,
     * expire_days, all_count and pack_data are required, so a row missing any of them stops the
     * loop.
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
     * Reads Data.id as the key and Data.content as the value; only a missing Data leaves the bean
     * empty, and missing fields become empty strings.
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
     * Builds one ForumNotification per row from its sender (s_user), the topic and the comment
     * inside msgContent, plus an optional comment reply and an optional target reply. msgContent,
     * s_user, topic and comment are required, as are the topic id and title and the content of
     * each comment or reply that is present, so a row lacking one of them stops parsing at that
     * row.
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
                // The sender is held in a ResumeBean with the avatar as imageUrl, the nickname as
                // jobTitle and the notification time as timestamp.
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
                // The comment keeps the topic id and the reply keeps the comment id, linking the
                // three levels of the notification.
                commentBean.setTopic_id(topicId);
                notification.setComment(commentBean);

                JSONObject comment_reply = msgContent.optJSONObject("comment_reply");
                // reply_id stays 0 when there is no comment_reply; it is declared outside the
                // block so the target reply section below can read it.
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
     * Concatenates every row's title, each followed by a newline, so three titles give three lines
     * and a trailing newline. On an error the titles read so far are returned.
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
     * Fills an UpdateInfo from Data, setting each field only when its key is present and not JSON
     * null, so absent fields keep the bean's defaults.
     */
    public static UpdateInfo parseUpdateInfo(JSONObject response) {
        UpdateInfo result = new UpdateInfo();
        try {
            JSONObject object = response.getJSONObject("Data");
            if (!object.isNull("v_code")) {
                // v_code is read as a string and parsed with Integer.parseInt; a non-numeric value
                // throws NumberFormatException, which is not a JSONException and so propagates out
                // of this method.
                result.setVersionCode(Integer.parseInt(object.optString("v_code")));
            }

            if (!object.isNull("v_name")) {
                // The setter names do not follow the keys: v_name goes to description, change_log
                // to version, update_type to update mode and is_force to downloaded.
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
     * Returns Data.content, an empty string when content is missing, and also an empty string when
     * Data is missing, since the initial value is kept.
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

    /**
     * 解析后台数据
     */

    /**
     * 解析招聘/求职信息列表
     */
    public static List<ItemDetail> parseInfoList(JSONObject response, String url) {
        // Each row becomes an ItemDetail. Ad rows carry only an Option built from ad_data; all
        // other rows map listing, location, category, recruit, company, poster and publisher
        // fields onto ItemDetail, Listing, Location, ClassifiedDetail and ChatBox objects, mostly
        // under field names unrelated to the keys.
        List<ItemDetail> items = new ArrayList<>();
        try {
            JSONArray array = response.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                ItemDetail item;
                JSONObject object = array.getJSONObject(i);
                if (object.optBoolean("is_ad")) {    // 广告
                    JSONObject adObject = object.optJSONObject("ad_data");
                    String id = adObject.optString("id", "");
                    String title = adObject.optString("title", "");
                    String imgUrl = adObject.optString("img_url", "");
                    String linkUrl = adObject.optString("link_url", "");
                    String content = adObject.optString("content", "");
                    // The ad's title, image URL, link URL and content are stored in the Option's
                    // key, type, code and value fields; the id goes into id.
                    Option option = new Option();
                    option.setId(id);
                    option.setKey(title);
                    option.setType(imgUrl);
                    option.setCode(linkUrl);
                    option.setValue(content);
                    item = new ItemDetail();
                    item.setOption(option);
                } else {
                    String id = object.optString("id", "");
                    String cateId = object.optString("biztype", "");
                    String title = object.optString("title", "");
                    String summary = object.optString("summary", "");
                    long textTime = object.optLong("add_time", 0);
                    JSONObject locations = object.optJSONObject("areas");
                    String cityname = "";
                    String address = "";
                    double lat = 0;
                    double lng = 0;
                    if (locations != null) {
                        cityname = locations.optString("city_name");
                        address = locations.optString("addr", "");
                        // When areas exists, its location object and both coordinates are
                        // required; getJSONObject and getDouble throw otherwise and end the whole
                        // list.
                        JSONObject positionObject = locations.getJSONObject("location");
                        lat = positionObject.getDouble("lat");
                        lng = positionObject.getDouble("lng");
                    }
                    JSONObject category = object.optJSONObject("categories");
                    String category_title = "";
                    String subcate_id = "";
                    String subcate_title = "";
                    if (category != null) {
                        category.optString("category");
                        category_title = category.optString("category_title");
                        subcate_id = category.optString("subcate");
                        subcate_title = category.optString("subcate_title");
                    }
                    String coverImage = object.optString("cover_image", "");
                    String imageUrl = "";
                    JSONObject voice = object.optJSONObject("voice");
                    if (voice != null) {
                        imageUrl = voice.optString("img");
                    }
                    JSONObject sortObj = object.optJSONObject("sort");
                    boolean isTop = false;
                    if (sortObj != null) {
                        // A row counts as top only when sort.top_sort is above 0; a missing sort
                        // object or a top_sort of 0 leaves it false.
                        isTop = sortObj.optInt("top_sort", 0) > 0;
                    }
                    JSONObject shareObj = object.optJSONObject("poster_type");
                    String shareTitle = "";
                    if (shareObj != null) {
                        shareTitle = shareObj.optString("title", "");
                    }

                    double price = object.optDouble("price");
                    String icon = object.optString("price_unit");
                    int numView = object.optInt("click");
                    int numLike = object.optInt("chat_count");
                    String cityName = "";
                    String content = "";
                    // The education, work years and salary titles are kept in the item's city,
                    // content and email fields respectively.
                    JSONObject xueli = object.optJSONObject("xueli");
                    if (xueli != null) {
                        cityName = xueli.optString("title", "");
                    }
                    JSONObject workyears = object.optJSONObject("workyears");
                    if (workyears != null) {
                        content = workyears.optString("title", "");
                    }
                    JSONObject salary = object.optJSONObject("salary");
                    String email = "";
                    if (salary != null) {
                        email = salary.optString("title", "");
                    }
                    List<String> tags = new ArrayList<>();
                    JSONArray jsonArray = object.optJSONArray("fuli");
                    // Each benefit entry needs a value key, since getString throws otherwise;
                    // empty values are dropped before they reach the tag list.
                    if (jsonArray != null && jsonArray.length() != 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            String tag = jsonArray.getJSONObject(j).getString("value");
                            if (!"".equals(tag)) {
                                tags.add(tag);
                            }
                        }
                    }
                    //公司信息
                    String phone = "";
                    String cityId = "";
                    List<String> album = new ArrayList<>();
                    JSONObject companyObject = object.optJSONObject("company");
                    if (companyObject != null) {
                        phone = companyObject.optString("comp_name", "");//公司名称
                        cityId = companyObject.optString("cover_image", "");//公司头像
                        if (!companyObject.isNull("albums")) {
                            JSONArray albumArray = companyObject.getJSONArray("albums");
                            for (int j = 0; j < albumArray.length(); j++) {
                                album.add(albumArray.getJSONObject(j).optString("img"));
                            }
                        }
                    }
                    int status = object.optInt("state");
                    String reason = object.optString("state_reason", "");
                    String shopName = object.optString("subtype");
                    JSONObject shop = object.optJSONObject("pigtrade");
                    // When a pigtrade object exists, its subtype and its poster_type title replace
                    // the row-level subtype and share title read above.
                    if (shop != null) {
                        shopName = shop.optString("subtype");
                        shareTitle = shop.optJSONObject("poster_type").optString("title");
                    }
                    String ITM = object.optString("source", "");
                    JSONObject recruits = object.optJSONObject("recruit");
                    Listing listing = new Listing();
                    // The Listing stays empty for rows without a recruit object; when recruit
                    // exists, its salary, xueli and workyears objects are all required.
                    if (recruits != null) {
                        JSONObject jsonSalary = recruits.getJSONObject("salary");
                        String requirement = jsonSalary.optString("title", "");
                        int number = recruits.optInt("num");
                        JSONObject education = recruits.getJSONObject("xueli");
                        String educationValue = education.optString("value");
                        String educationTitle = education.optString("title", "");
                        JSONObject district = recruits.getJSONObject("workyears");
                        String districtValue = district.optString("value", "");
                        String districtTitle = district.optString("title", "");
                        jsonArray = recruits.optJSONArray("fuli");
                        List<String> fuli = new ArrayList<>();
                        if (jsonArray != null) {
                            for (int j = 0; j < jsonArray.length(); j++) {
                                String label = jsonArray.getJSONObject(j).getString("value");
                                // 跳过值为 "1" 和空的福利
                                if (!label.equals("1") && !label.equals("")) {
                                    fuli.add(label);
                                }
                            }
                        }
                        int sex = recruits.optInt("sex");
                        int resumeCount = recruits.optInt("resumeall_count");
                        recruits.optInt("resumeable_count");
                        // Integer.parseInt on the row id throws NumberFormatException for an empty
                        // or non-numeric id; that exception is not a JSONException and leaves this
                        // method.
                        listing.setSortIndex(Integer.parseInt(id));
                        listing.setWebsite(title);
                        listing.setTop(isTop);
                        listing.setBenefit(subcate_id);
                        listing.setEmail(subcate_title);
                        listing.setType(status);
                        listing.setEducation(reason);
                        listing.setPublishTime(textTime);
                        listing.setResumeTotal(resumeCount);
                        // The total resume count is written to both resumeTotal and progress.
                        listing.setProgress(resumeCount);
                        listing.setRequirement(requirement);
                        listing.setFeatures(fuli);
                        listing.setNumber(number);
                        listing.setSex(sex);
                        listing.setEducationValue(educationValue);
                        listing.setEducationTitle(educationTitle);
                        // A workyears value of "0" is stored as the fixed 不限 label instead of the
                        // title.
                        listing.setDistrict(districtValue.equals("0")?"不限":districtTitle);
                    }
                    JSONObject userObject = object.optJSONObject("user");
                    int userId = 0;
                    String userAvatar = "";
                    String userNickname = "";
                    if (userObject != null) {
                        userId = userObject.optInt("id");
                        userAvatar = userObject.optString("avatar");
                        userNickname = userObject.optString("nickname");
                    }
                    ChatBox chatBox = new ChatBox();
                    // The ChatBox pairs the logged-in user id, read from preferences and 0 when
                    // absent, with the listing's publisher as the chat partner.
                    chatBox.setUser_id(MyApplication.getPreferences().getInt("loginId", 0));
                    chatBox.setF_uid(userId);
                    chatBox.setF_nickname(userNickname);
                    chatBox.setF_avatar(userAvatar);
                    boolean isChat = object.optBoolean("is_chat");

                    item = new ItemDetail();
                    item.setOrderId(cateId);
                    item.setMobile(category_title);
                    item.setTitle(subcate_title);
                    item.setAvatar(id);
                    item.setSellerName(title);
                    item.setCityName(summary);
                    item.setCreatedAt(textTime);
                    Location location = new Location();
                    location.setAddress(address);
                    City city = new City();
                    city.setCityName(cityname);
                    location.setCity(city);
                    location.setLat(lat);
                    location.setLng(lng);
                    item.setLocation(location);
                    item.setNickname(coverImage);
                    item.setTop(isTop);
                    item.setShopName(shopName);
                    item.setShareTitle(shareTitle);
                    item.setPrice(price);
                    item.setSummary(icon);
                    item.setViewCount(numView);
                    item.setLikeCount(numLike);
                    item.setEmail(email);
                    item.setTags(tags);
                    item.setCity(cityName);
                    item.setContent(content);
                    ClassifiedDetail classifiedDetail = new ClassifiedDetail();
                    classifiedDetail.setPhone(phone);//公司名称
                    classifiedDetail.setTitle(cityId);//公司头像
                    item.setClassifiedDetail(classifiedDetail);
                    item.setStatus(ITM);
                    // The voice image becomes the contact name only when it is non-empty;
                    // otherwise the contact name is left untouched.
                    if (!"".equals(imageUrl) && imageUrl != null) {
                        item.setContactName(imageUrl);
                    }
                    // Every non-ad item receives the list type passed by the caller, not a value
                    // from the row.
                    item.setListType(url);
                    // The state is stored both here as reply count and on the listing as type; the
                    // state reason likewise goes to thumbUrl here and to the listing's education.
                    item.setReplyCount(status);
                    item.setThumbUrl(reason);
                    item.setListing(listing);
                    item.setChatBox(chatBox);
                    item.setHot(isChat);
                }
                // Ad and non-ad items are added in row order, so ads keep the positions the server
                // gave them.
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Reads Data.wallet point and money, the working count of Data.statis_inspectorder and
     * Data.forum_unread_count into a ResumeBean's count, distance, views and level fields. wallet
     * and statis_inspectorder are required; without either nothing is set.
     */
    public static ResumeBean parseWallet(JSONObject response) {
        ResumeBean model = new ResumeBean();
        try {
            JSONObject data = response.getJSONObject("Data");
            // wallet
            JSONObject walletObject = data.getJSONObject("wallet");
            int point = walletObject.optInt("point");
            double money = walletObject.optDouble("money");
            // statis_inspectorder
            JSONObject hotObject = data.getJSONObject("statis_inspectorder");
            int views = hotObject.optInt("working");
            int level = data.optInt("forum_unread_count");
            model.setCount(point);
            model.setDistance(money);
            model.setViews(views);
            model.setLevel(level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 解析简历列表
     */
    public static PageData parseResumeList(JSONObject response, String type) {
        // Builds a page of resume Listings from Data.resumes plus page-level stats:
        // stat_downed_count, stat_post_count and stat_favorite_count end up in pageIndex, pageSize
        // and total. Each listing gets an age text computed from birth_year, a salary text,
        // education, joined cities and target positions, and the caller's type string in province.
        PageData data = new PageData();
        try {
            JSONObject object = response.getJSONObject("Data");
            JSONArray array = object.getJSONArray("resumes");
            List<Listing> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                int id = item.optInt("id");
                JSONObject basicObject = item.getJSONObject("basic");
                String name = basicObject.optString("name");
                int sex = basicObject.optInt("sex");
                String imageUrl = basicObject.optString("cover_image", "");
                JSONObject careerObject = item.getJSONObject("career");
                JSONArray subCategoryArrays = careerObject.getJSONArray("categories");
                List<String> features = new ArrayList<>();
                // Every category entry needs subcate_title; getString throws otherwise and ends
                // the page.
                if (subCategoryArrays.length() != 0) {
                    for (int j = 0; j < subCategoryArrays.length(); j++) {
                        JSONObject objectTemp = subCategoryArrays.getJSONObject(j);
                        String feature = objectTemp.getString("subcate_title");
                        features.add(feature);
                    }
                }
                String age = basicObject.optString("birth_year");// 年龄
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // With the current year Y, a birth_year longer than five characters uses only its
                // first four characters as the year, and a shorter one is parsed whole; either way
                // 1990 yields Y minus 1990 followed by 岁. The value "0" gives an empty age text.
                if (!age.equals("0")) {
                    if (age.length() > 5) {
                        age = year - Integer.parseInt(age.substring(0, 4)) + "岁";
                    } else {
                        age = year - Integer.parseInt(age) + "岁";
                    }
                } else {
                    age = "";
                }

                String workYear = basicObject.optString("work_year", "");
                JSONObject objectTemp = careerObject.getJSONObject("salary");
                String salary = objectTemp.optString("title", "");
                // A salary title of "0-0" or an empty one is replaced with the fixed 面议 label.
                if (salary.equals("0-0") || salary.equals("")) {
                    salary = "面议";
                }
                String educationTitle = "";
                JSONObject xueli = basicObject.optJSONObject("xueli");
                if (xueli != null) {
                    xueli.optString("value", "");
                    educationTitle = xueli.optString("title", "");
                }
                JSONArray citiesArray = careerObject.getJSONArray("areas");
                List<String> cities = new ArrayList<>();
                for (int j = 0; j < citiesArray.length(); j++) {
                    JSONObject cityObj = citiesArray.getJSONObject(j);
                    String cityName = cityObj.optString("city_name");
                    cities.add(cityName);
                }
                boolean isPublic = item.optBoolean("is_public");
                int workState = item.optInt("work_state");
                long timeCreated = item.optLong("resume_time");
                int progress = item.optInt("complete_rate");
                Listing listing = new Listing();
                listing.setId(id);
                listing.setTitle(name);
                listing.setImage(imageUrl);
                listing.setHot(isPublic);
                // setAge is called here with the int work_state and again below with the age text,
                // through the two argument types the setter accepts.
                listing.setAge(workState);
                listing.setPublishTime(timeCreated);
                listing.setCreateTime(timeCreated);
                listing.setType(sex);
                listing.setVisitCount(progress);
                listing.setAge(age);
                listing.setEducationTitle(educationTitle);
                listing.setWorkYears(workYear);
                // The joined city names go into resumeId and the joined positions into email; the
                // first position alone goes into benefit when there is at least one.
                listing.setResumeId(StringUtils.join(cities, "、"));
                listing.setEmail(StringUtils.join(features, "、"));
                if (features.size() > 0) {
                    listing.setBenefit(features.get(0));
                }
                listing.setSalary(salary);
                listing.setProvince(type);
                list.add(listing);
            }
            int index = object.optInt("stat_downed_count");
            int size = object.optInt("stat_post_count");
            int total = object.optInt("stat_favorite_count");
            data.setItems(list);
            data.setPageIndex(index);
            data.setPageSize(size);
            data.setTotal(total);
            // Both returns give the same PageData; after an error inside the loop its items and
            // stats are all left unset.
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 解析联系人列表
     */
    public static List<ResumeBean> parseContactList(JSONObject response) {
        // Builds contact entries from Rows: name, position and mobile default to empty strings,
        // and the avatar comes from a required nested user object whose absence stops the loop at
        // that row.
        List<ResumeBean> items = new ArrayList<>();
        try {
            JSONArray array = getRowsArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                String name = object.optString("name", "");
                String address = object.optString("position", "");
                String tel = object.optString("mobile", "");
                String imageUrl = object.getJSONObject("user").optString("avatar");
                ResumeBean item = new ResumeBean();
                item.setJobTitle(name);
                item.setSubtitle(tel);
                item.setImageUrl(imageUrl);
                item.setAddress(address);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * 简历
     */
    public static Listing parseResume(JSONObject response, String type) {
        // Builds a full resume Listing: basic profile and contact fields, live area, career
        // salary, target categories and cities, an HTML-ready intro, and child Listings for each
        // work and education entry. The collect flag comes from the response's Extend, and state
        // and is_chat are always read from Data.
        Listing listing = new Listing();
        try {
            // 这几种类型的简历数据嵌套在 resume 字段中
            JSONObject data = response.getJSONObject("Data");
            JSONObject object;
            if (type.equals("PublicResume") || type.equals("PostResume") || type.equals("ChatProductResume") || type.equals("MyChatResume")) {
                object = data.getJSONObject("resume");
            } else {
                // For all other types Data itself is the resume, so state and is_chat below come
                // from the same object as the resume fields in that case.
                object = response.getJSONObject("Data");
            }
            int id = object.optInt("id");
            listing.setId(id);
            // The int id is stored both as id and as resume id, and each work and education child
            // copies this resume id.
            listing.setResumeId(id);
            listing.setPublishTime(object.optLong("resume_time"));
            // basic resume
            JSONObject basicObject = object.getJSONObject("basic");
            listing.setTitle(basicObject.optString("name"));
            listing.setType(basicObject.optInt("sex"));
            listing.setImage(basicObject.optString("cover_image"));
            listing.setAge(basicObject.optString("birth_year"));
            listing.setWorkYears(basicObject.optString("work_year"));
            JSONObject education = basicObject.getJSONObject("xueli");
            String educationValue = education.optString("value", "");
            String educationTitle = education.optString("title", "");
            listing.setEducationId(educationValue);
            listing.setEducationName(educationTitle);
            // basic contact
            String phone = basicObject.optString("phone");
            String maritalValue = null;
            String maritalTitle = null;
            JSONObject marital = basicObject.optJSONObject("marital");
            if (marital != null) {
                maritalValue = marital.optString("value");
                maritalTitle = marital.optString("title");
            }
            // The phone goes into the qq field and the marital value and title into description
            // and contact; both marital strings stay null when marital is absent.
            listing.setQq(phone);
            listing.setDescription(maritalValue);
            listing.setContact(maritalTitle);
            Location location = new Location();
            JSONObject locationObj = basicObject.optJSONObject("live_area");
            if (locationObj != null) {
                String city = locationObj.optString("city_name");
                String province = locationObj.optString("province_name");
                City cityModel = new City();
                cityModel.setCityName(city);
                Province provinceModel = new Province();
                provinceModel.setProvinceName(province);
                location.setCity(cityModel);
                location.setProvince(provinceModel);
                // The live area's city name is also copied into the listing's phone field.
                listing.setPhone(city);
            }
            listing.setLocation(location);
            // career
            JSONObject careerObject = object.getJSONObject("career");
            JSONObject salaryModel = careerObject.getJSONObject("salary");
            String requirementValue = salaryModel.optString("value");
            String requirementTitle = salaryModel.optString("title");
            listing.setWorkplace(requirementValue);
            listing.setSalary(requirementTitle);
            List<CategoryData> colleges = new ArrayList<>();
            JSONArray collegeArray = careerObject.getJSONArray("categories");
            for (int i = 0; i < collegeArray.length(); i++) {
                JSONObject data2 = collegeArray.getJSONObject(i);
                String categoryId = data2.optString("category");
                String subcateId = data2.optString("subcate");
                String subcateValue = data2.optString("subcate_title");
                // Target categories lacking a category id or a subcategory title are skipped.
                if (!categoryId.isEmpty() && !subcateValue.isEmpty()) {
                    CategoryData categoryModel = new CategoryData();
                    categoryModel.setId(subcateId);
                    categoryModel.setTitle(subcateValue);
                    categoryModel.setParent_id(categoryId);
                    colleges.add(categoryModel);
                }
            }
            listing.setCategories(colleges);
            List<City> cityList = new ArrayList<>();
            JSONArray cityArray = careerObject.getJSONArray("areas");
            for (int i = 0; i < cityArray.length(); i++) {
                JSONObject data2 = cityArray.getJSONObject(i);
                String provinceId = data2.optString("province");
                String cityId = data2.optString("city");
                String cityName = data2.optString("city_name");
                City cityModel = new City();
                cityModel.setCityId(cityId);
                cityModel.setCityName(cityName);
                cityModel.setProvinceId(provinceId);
                cityList.add(cityModel);
            }
            listing.setCities(cityList);
            String introduction = careerObject.optString("intro", "");
            String titleWithHTML = introduction.replace("\n", "<br>"); // html标签
            // The intro with every newline replaced by <br> is stored in province; for example
            // "a\nb" becomes "a<br>b".
            listing.setProvince(titleWithHTML);
            // work experience
            List<Listing> workExperiences = new ArrayList<>();
            JSONArray workArray = object.getJSONArray("work_list");
            for (int i = 0; i < workArray.length(); i++) {
                JSONObject data2 = workArray.getJSONObject(i);
                int idTemp = data2.optInt("id");
                String timeFrom = data2.optString("time_from");
                String timeTo = data2.optString("time_to");
                String company = data2.optString("company");
                String position = data2.optString("job");
                String details = data2.optString("intro", "");
                Listing workExperience = new Listing();
                workExperience.setResumeId(listing.getResumeId());
                workExperience.setPriority(idTemp);
                workExperience.setTimeFrom(timeFrom);
                workExperience.setTimeTo(timeTo);
                workExperience.setExtra(company);
                workExperience.setBenefit(position);
                workExperience.setTitle(details);
                workExperience.setProvince(type);
                // Work children are tagged with source "work" and education children with "edu",
                // and both carry the caller's type in province.
                workExperience.setSource("work");
                workExperiences.add(workExperience);
            }
            listing.setChildren(workExperiences);
            // education experience
            List<Listing> educationExperiences = new ArrayList<>();
            JSONArray eduArrays = object.optJSONArray("edu_list");
            for (int i = 0; i < eduArrays.length(); i++) {
                JSONObject data2 = eduArrays.getJSONObject(i);
                int idTemp = data2.optInt("id");
                String timeFrom = data2.optString("time_from");
                String timeTo = data2.optString("time_to");
                String school = data2.optString("school");
                String eduTitle = data2.optString("major", "");
                JSONObject eduJobj = data2.getJSONObject("xueli");
                String educationValue2 = eduJobj.optString("value", "");
                String educationTitle2 = eduJobj.optString("title", "");
                Listing educationExperience = new Listing();
                educationExperience.setResumeId(listing.getResumeId());
                educationExperience.setPriority(idTemp);
                educationExperience.setTimeFrom(timeFrom);
                educationExperience.setTimeTo(timeTo);
                educationExperience.setExtra(school);
                educationExperience.setEducationId(educationValue2);
                educationExperience.setEducationName(educationTitle2);
                educationExperience.setPrice(eduTitle);
                educationExperience.setProvince(type);
                educationExperience.setSource("edu");
                educationExperiences.add(educationExperience);
            }
            listing.setRelated(educationExperiences);
            //is_collect 是否收藏
            JSONObject extend = response.optJSONObject("Extend");
            boolean isCollect = false;
            if (extend != null) {
                isCollect = extend.optBoolean("is_collect");
            }
            // isCollect is false unless Extend exists and its is_collect is true.
            listing.setUrgent(isCollect);
            listing.setHot(object.optBoolean("is_public"));
            listing.setAge(object.optInt("work_state"));
            // state and is_chat come from Data even when the resume itself is nested under
            // Data.resume.
            listing.setViewCount(data.optInt("state"));
            int userId = object.optInt("user_id");
            listing.setRecommend(data.optBoolean("is_chat"));
            ChatBox chatBox = new ChatBox();
            chatBox.setUser_id(MyApplication.getPreferences().getInt("loginId", 0));
            chatBox.setF_uid(userId);
            chatBox.setF_nickname(listing.getTitle());
            listing.setChatBox(chatBox);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return listing;
    }

    /**
     * 解析认证信息
     */
    public static ConfigHolder parseAuthInfo(JSONObject response) {
        // Reads identity and company licence verification results from Data. A missing idcard
        // object is replaced by an empty JSONObject, so its status becomes 0 and its name and
        // number empty strings; the company licence fields go into an ItemMeta.
        ConfigHolder model = new ConfigHolder();
        try {
            JSONObject data = response.getJSONObject("Data");
            JSONObject idcardObj = data.optJSONObject("idcard");
            if (idcardObj == null) idcardObj = new JSONObject();
            int idcardStatus = idcardObj.optInt("state");
            String idcardName = idcardObj.optString("idcard_name");
            String idcardNumber = idcardObj.optString("idcard_no");
            JSONObject companyObj = data.optJSONObject("company_license");
            int companyLicenseStatus = companyObj.optInt("state");
            String companyName = companyObj.optString("company_name");
            String companyLicenseNumber = companyObj.optString("company_no");
            String ownerName = companyObj.optString("legalperson_name");
            String companyLicenseUrl = companyObj.optString("company_img_license");
            String summary = companyObj.optString("state_reason");
            ActionCallback idcardModel = new ActionCallback();
            // The id card state, number and name are passed to an ActionCallback through its
            // callback methods, and that callback is handed to the ConfigHolder along with the
            // ItemMeta.
            idcardModel.onPositionSelected(idcardStatus);
            idcardModel.onTextChanged(idcardNumber);
            idcardModel.onTextSubmitted(idcardName);
            ItemMeta meta = new ItemMeta();
            meta.setName(companyName);
            meta.setCode(companyLicenseNumber);
            meta.setUnit(ownerName);
            meta.setHint(companyLicenseUrl);
            meta.setLevel(companyLicenseStatus);
            meta.setSummary(summary);
            model.onStatusCallback(idcardModel);
            model.setMeta(meta);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }




    /**
     * Builds Listings for a resume list whose rows come in three shapes: a row with a resume
     * object, a row with a data object that holds the resume, and a row with neither, which yields
     * a short Listing of rid, title and add time only. Full entries also carry an age text, salary
     * text, joined cities, target positions as CategoryData titles, download time and id, a
     * ChatBox for the resume owner and the caller's keywords.
     */
    @SuppressLint("NewApi")
    public static List<Listing> parseResumeOverviews(JSONObject j, String keywords) {

        List<Listing> rows = new ArrayList<Listing>();
        try {
            JSONArray array = j.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                JSONObject rs = obj.optJSONObject("resume");
                // optJSONObject returns null both when resume is missing and when it is not an
                // object, so either case falls through to the data key.
                if (rs == null) {
                    if (!obj.isNull("data")) {
                        rs = obj.getJSONObject("data");
                    } else {
                        int rid = obj.optInt("rid");
                        String title = obj.optString("title");
                        long add_time = obj.optLong("add_time");
                        Listing bean = new Listing();
                        bean.setPriority(rid);
                        bean.setTitle(title);
                        bean.setTime(add_time);
                        rows.add(bean);
                    }

                }

                if (rs != null) {
                    int id = rs.optInt("id");
                    int user_id = rs.optInt("user_id");
                    //基本信息
                    JSONObject basic = rs.getJSONObject("basic");
                    String phone = basic.optString("phone");
                    String name = basic.optString("name");
                    String cover_image = basic.optString("cover_image");
                    int sex = basic.optInt("sex");
                    String birth_year = basic.optString("birth_year");


                    //根据出生年月算出年龄
                    Calendar cd = Calendar.getInstance();
                    int age = cd.get(Calendar.YEAR);
                    String age_text = "";
                    // Both "0" and an empty birth year leave the age text empty.
                    if (!birth_year.equals("0") && !birth_year.isEmpty()) {
                        if (birth_year.length() > 5) {

                            // 去除1984-02-03 的月和日期 ，只留1984
                            String birth_year_end = birth_year.substring(0, 4);
                            age_text = age - Integer.parseInt(birth_year_end) + "岁";
                        } else {
                            age_text = age - Integer.parseInt(birth_year) + "岁";
                        }


                    }

                    String work_year = basic.optString("work_year");
                    JSONObject xueli = basic.getJSONObject("xueli");
                    String xueli_text = xueli.optString("title");

                    //求职期望
                    JSONObject career = rs.getJSONObject("career");
                    //期望待遇
                    JSONObject dh = career.getJSONObject("salary");
                    String dh_text = dh.optString("title");
                    // A salary title of "0-0" or an empty one becomes the fixed 面议 label.
                    if (dh_text.equals("0-0") || dh_text.equals("")) {
                        dh_text = "面议";
                    }
                    //期望地

                    JSONArray dq = career.getJSONArray("areas");

                    List<String> dq_list = new ArrayList<String>();
                    for (int j1 = 0; j1 < dq.length(); j1++) {
                        JSONObject tmp = dq.getJSONObject(j1);
                        String city_text = tmp.optString("city_name");
                        dq_list.add(city_text);

                    }

                    //目标职位
                    JSONArray zw = career.getJSONArray("categories");

                    List<String> zw_list = new ArrayList<String>();
                    for (int j1 = 0; j1 < zw.length(); j1++) {
                        JSONObject tmp = zw.getJSONObject(j1);
                        String zw_text = tmp.optString("subcate_title");
                        // Empty position titles are skipped before they become CategoryData
                        // entries, so each entry carries only a title.
                        if (!zw_text.isEmpty()) {
                            zw_list.add(zw_text);
                        }

                    }


                    long resume_time = rs.optLong("resume_time");
                    long down_time = obj.optLong("down_time");
                    int down_id = obj.optInt("down_id");
                    // list_id repeats the resume's user_id and becomes the chat partner id.
                    int list_id = rs.optInt("user_id");
                    boolean is_chat = obj.optBoolean("is_chat");


                    ChatBox bean = new ChatBox();
                    bean.setUser_id(MyApplication.getPreferences().getInt("loginId", 0));
                    bean.setF_uid(list_id);
                    bean.setF_nickname(name);


                    Listing tmp = new Listing();
                    tmp.setId(id);
                    // down_id goes into priority, the same field short rows fill with rid.
                    tmp.setPriority(down_id);
                    tmp.setTitle(name);
                    tmp.setType(sex);
                    tmp.setAreaText(StringUtils.join(dq_list, "、"));
                    List<CategoryData> zw_categories = new ArrayList<>();
                    for (String zw_title : zw_list) {
                        CategoryData zw_category = new CategoryData();
                        zw_category.setTitle(zw_title);
                        zw_categories.add(zw_category);
                    }
                    tmp.setCategories(zw_categories);
                    tmp.setSalary(dh_text);
                    tmp.setWorkYears(work_year);
                    tmp.setAge(age_text);
                    tmp.setDownTime(down_time);
                    tmp.setCreateTime(resume_time);
                    tmp.setPhone(phone);
                    tmp.setImage(cover_image);
                    tmp.setEducation(xueli_text);
                    tmp.setKeywords(keywords);

                    tmp.setChatBox(bean);
                    tmp.setRecommend(is_chat);
                    rows.add(tmp);


                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Copies the up, flat and down counts from Data; each is 0 when missing, and all stay at the
     * bean's defaults when Data is missing.
     */
    public static Vote parseVote(JSONObject j) {
        Vote vote = new Vote();
        try {
            JSONObject o = j.getJSONObject("Data");
            int up_count = o.optInt("up_count");
            int flat_count = o.optInt("flat_count");
            int down_count = o.optInt("down_count");
            vote.setUp_count(up_count);
            vote.setFlat_count(flat_count);
            vote.setDown_count(down_count);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return vote;
    }

    /**
     * Builds one company card per row. id, comp_name, cover_image, categories, albums, areas with
     * its location, and contact are required, so a row missing any of them ends the list there;
     * comp_size is optional and leaves the size id and title empty.
     */
    public static List<PublishDraft> parseCompanyList(JSONObject j, String keywords) {

        List<PublishDraft> rows = new ArrayList<PublishDraft>();
        try {
            JSONArray array = j.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                String id = obj.getString("id");
                String comp_name = obj.getString("comp_name");

                JSONObject categories = obj.getJSONObject("categories");
                String parent = categories.optString("category");
                String parent_title = categories.optString("category_title");
                String subcate = categories.optString("subcate");
                String subcate_title = categories.optString("subcate_title");


                JSONObject comp_size = obj.optJSONObject("comp_size");
                String subcate_size = "";
                String subcate_size_title = "";
                if (comp_size != null) {
                    subcate_size = comp_size.optString("subcate");
                    subcate_size_title = comp_size.optString("subcate_title");
                }

                String cover_image = obj.getString("cover_image");

                //相册集
                JSONArray albums = obj.getJSONArray("albums");
                List<ImageBean> albumList = new ArrayList<ImageBean>();
                for (int j1 = 0; j1 < albums.length(); j1++) {
                    JSONObject tmp = albums.getJSONObject(j1);
                    String image = tmp.optString("img");
                    ImageBean bean = new ImageBean();
                    bean.setUploadImage(image);
                    // Album images are tagged with the "_640_480" size suffix.
                    bean.setImageSize("_640_480");
                    albumList.add(bean);
                }

                //地理位置
                JSONObject areas = obj.getJSONObject("areas");


                JSONObject location = areas.getJSONObject("location");
                double lat = location.optDouble("lat");
                double lng = location.optDouble("lng");


                String addr = areas.optString("addr");
                String province = areas.optString("province");
                String province_name = areas.optString("province_name");
                String city = areas.optString("city");
                String city_name = areas.optString("city_name");

                double distance = obj.optDouble("distance");


                //联系人
                JSONObject contact = obj.getJSONObject("contact");
                String position = contact.optString("position");
                String contact_name = contact.optString("name");
                String mobile = contact.optString("mobile");

                //地区
                Location areaBean = new Location();
                //地区对象
                Province provinceBean = new Province();
                provinceBean.setProvinceId(province);
                provinceBean.setProvinceName(province_name);
                City cityBean = new City();
                cityBean.setCityId(city);
                cityBean.setCityName(city_name);
                areaBean.setProvince(provinceBean);
                areaBean.setCity(cityBean);
                areaBean.setAddress(addr);
                areaBean.setLat(lat);
                areaBean.setLng(lng);
                areaBean.setDistance(distance);

                PublishDraft tmp = new PublishDraft();
                tmp.setLocation(areaBean);
                tmp.setId(id);
                tmp.setCompanyName(comp_name);
                // The category id is stored in the draft's address field, while the address text
                // itself is kept in the Location built above.
                tmp.setAddress(parent);
                tmp.setCategoryTitle(parent_title);
                tmp.setSubcate(subcate);
                tmp.setSubcateTitle(subcate_title);
                tmp.setSizeId(subcate_size);
                tmp.setSizeTitle(subcate_size_title);
                tmp.setContactPosition(position);
                tmp.setContactName(contact_name);
                tmp.setContactMobile(mobile);
                tmp.setCoverImage(cover_image);
                tmp.setAlbums(albumList);
                rows.add(tmp);


            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Builds one PublishParams per row with order, company, contact and employee fields, plus the
     * state, reason and time from the nested state object, which is required.
     */
    public static List<PublishParams> parseOrderList(JSONObject j) {

        List<PublishParams> rows = new ArrayList<PublishParams>();
        try {
            JSONArray array = getRowsArray(j);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String order_no = obj.optString("order_no");
                String comp_name = obj.optString("comp_name");
                String comp_id = obj.optString("comp_id");
                String comp_address = obj.optString("comp_address");
                String contact_name = obj.optString("contact_name");
                String contact_mobile = obj.optString("contact_mobile");
                String employee_name = obj.optString("employee_name");
                JSONObject state_text = obj.getJSONObject("state");
                int state = state_text.optInt("state");
                String state_reason = state_text.optString("state_reason");
                long state_time = state_text.optLong("state_time");


                PublishParams tmp = new PublishParams();
                tmp.setOrderNo(order_no);
                tmp.setCompanyId(comp_id);
                tmp.setCompanyName(comp_name);
                tmp.setCompanyAddress(comp_address);
                tmp.setContactName(contact_name);
                tmp.setContactMobile(contact_mobile);
                tmp.setEmployeeName(employee_name);
                tmp.setState(state);
                tmp.setStateReason(state_reason);
                tmp.setStateTime(state_time);
                rows.add(tmp);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }


    /**
     * Parses a raw JSON string for one system message. s_uid is stored as the partner (f_uid) and
     * r_uid as the owning user, the same mapping parseBroadcast uses, and body is kept as its JSON
     * text.
     */
    public static SystemNotification parseSystemNotification(String text) {
        SystemNotification m = new SystemNotification();
        try {

            JSONObject j = new JSONObject(text);
            String id = j.optString("id");
            int s_uid = j.optInt("s_uid");
            int r_uid = j.optInt("r_uid");
            long time = j.optLong("time");
            String template_id = j.optString("template_id");
            String title = j.optString("title");
            String url = j.optString("url");
            // When body is missing or not an array, requireNonNull throws NullPointerException,
            // which the JSONException handler does not catch, so it reaches the caller.
            String body = Objects.requireNonNull(j.optJSONArray("body")).toString();

            m.setService_id(id);
            m.setUser_id(r_uid);
            m.setF_uid(s_uid);
            m.setTime(time);
            m.setTemplate_id(template_id);
            m.setTitle(title);
            m.setUrl(url);
            m.setBody(body);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Single-company version of the parseCompanyList row logic, reading Data, with the same
     * required fields.
     */
    public static PublishDraft parseCompany(JSONObject j) {
        PublishDraft result = new PublishDraft();
        try {
            JSONObject obj = j.getJSONObject("Data");

            String id = obj.getString("id");
            String comp_name = obj.getString("comp_name");

            JSONObject categories = obj.getJSONObject("categories");
            String parent = categories.optString("category");
            String parent_title = categories.optString("category_title");
            String subcate = categories.optString("subcate");
            String subcate_title = categories.optString("subcate_title");


            JSONObject comp_size = obj.optJSONObject("comp_size");
            String subcate_size = "";
            String subcate_size_title = "";
            if (comp_size != null) {
                subcate_size = comp_size.optString("subcate");
                subcate_size_title = comp_size.optString("subcate_title");
            }
            String cover_image = obj.getString("cover_image");

            //相册集
            JSONArray albums = obj.getJSONArray("albums");
            List<ImageBean> albumList = new ArrayList<>();
            for (int j1 = 0; j1 < albums.length(); j1++) {
                JSONObject tmp = albums.getJSONObject(j1);
                String image = tmp.optString("img");
                ImageBean bean = new ImageBean();
                bean.setUploadImage(image);
                bean.setImageSize("_640_480");
                // Album entries here also get setProcess(1) and setNotify(true), which the list
                // version does not set.
                bean.setProcess(1);
                bean.setNotify(true);
                albumList.add(bean);
            }

            //地理位置
            JSONObject areas = obj.getJSONObject("areas");


            JSONObject location = areas.getJSONObject("location");
            double lat = location.optDouble("lat");
            double lng = location.optDouble("lng");


            String addr = areas.optString("addr");
            String province = areas.optString("province");
            String province_name = areas.optString("province_name");
            String city = areas.optString("city");
            String city_name = areas.optString("city_name");

            double distance = obj.optDouble("distance");


            //联系人
            JSONObject contact = obj.getJSONObject("contact");
            String position = contact.optString("position");
            String contact_name = contact.optString("name");
            String mobile = contact.optString("mobile");

            //地区
            Location areaBean = new Location();
            //地区对象
            Province provinceBean = new Province();
            provinceBean.setProvinceId(province);
            provinceBean.setProvinceName(province_name);
            City cityBean = new City();
            cityBean.setCityId(city);
            cityBean.setCityName(city_name);
            areaBean.setProvince(provinceBean);
            areaBean.setCity(cityBean);
            areaBean.setAddress(addr);
            areaBean.setLat(lat);
            areaBean.setLng(lng);
            areaBean.setDistance(distance);
            result.setLocation(areaBean);
            result.setId(id);
            result.setCompanyName(comp_name);
            // As in the list version, the category id is stored in the address field.
            result.setAddress(parent);
            result.setCategoryTitle(parent_title);
            result.setSubcate(subcate);
            result.setSubcateTitle(subcate_title);
            result.setSizeId(subcate_size);
            result.setSizeTitle(subcate_size_title);
            result.setContactPosition(position);
            result.setContactName(contact_name);
            result.setContactMobile(mobile);
            result.setCoverImage(cover_image);
            result.setAlbums(albumList);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses each row through parseBroadcast, which reparses the row's serialized text, and then
     * reverses the list, so the last row of the response comes first.
     */
    public static List<Broadcast> parseBroadcastList(String text) {

        List<Broadcast> rows = new ArrayList<>();
        try {
            JSONObject j = new JSONObject(text);
            JSONArray array = j.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                Broadcast tmp = parseBroadcast(obj.toString());
                rows.add(tmp);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Example: rows A, B, C become C, B, A. The reversal also runs after an error, on whatever
        // was collected.
        Collections.reverse(rows);
        return rows;
    }


    /**
     * Builds one count-per-place entry per row from its title, count and an areas object whose
     * location is required; no id or distance is read.
     */
    public static List<PublishDraft> parseCompanySummaryList(JSONObject j) {

        List<PublishDraft> rows = new ArrayList<PublishDraft>();
        try {
            JSONArray array = j.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                String title = obj.optString("title");
                int count = obj.optInt("count");

                JSONObject areas = obj.getJSONObject("areas");
                String province = areas.optString("province");
                String province_name = areas.optString("province_name");

                String city = areas.optString("city");
                String city_name = areas.optString("city_name");
                String addr = areas.optString("addr");

                JSONObject location = areas.getJSONObject("location");
                double lat = location.optDouble("lat");
                double lng = location.optDouble("lng");


                PublishDraft draft = new PublishDraft();
                draft.setTitle(title);
                draft.setCount(count);
                //地理位置
                Location location1 = new Location();

                Province provinceBean = new Province();
                provinceBean.setProvinceId(province);
                provinceBean.setProvinceName(province_name);
                City cityBean = new City();
                cityBean.setCityId(city);
                cityBean.setCityName(city_name);
                location1.setProvince(provinceBean);
                location1.setCity(cityBean);
                location1.setAddress(addr);
                location1.setLat(lat);
                location1.setLng(lng);

                draft.setLocation(location1);
                rows.add(draft);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }

    /**
     * Parses each row through parseSystemNotification and then reverses the list, so the last row
     * comes first; the reversal also runs after an error.
     */
    public static List<SystemNotification> parseSystemNotificationList(String text) {

        List<SystemNotification> rows = new ArrayList<SystemNotification>();
        try {
            JSONObject j = new JSONObject(text);
            JSONArray array = j.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);

                SystemNotification tmp = parseSystemNotification(obj.toString());
                rows.add(tmp);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.reverse(rows);
        return rows;
    }

    /**
     * Builds an expert profile from Data with location, texts, rating counts and a media list;
     * areas and its location are required, albums and video are optional.
     */
    public static OrderBean parseExpert(JSONObject j) {
        OrderBean tmp = new OrderBean();

        try {

            JSONObject data = j.getJSONObject("Data");
            String id = data.optString("id");
            JSONObject expert_user = data.optJSONObject("expert_user");
            String expert_name = expert_user.optString("expert_name");
            String expert_avatar = expert_user.optString("expert_avatar");


            JSONObject areas = data.getJSONObject("areas");

            Location location = new Location();
            location.setAddress(areas.optString("addr"));

            Province province = new Province();
            province.setProvinceId(areas.optString("province"));

            City city = new City();
            city.setCityId(areas.optString("city"));
            city.setCityName(areas.optString("city_name"));
            location.setProvince(province);
            location.setCity(city);

            //坐标信息
            JSONObject location_json = areas.getJSONObject("location");

            double lat = location_json.optDouble("lat");
            double lng = location_json.optDouble("lng");
            location.setLat(lat);
            location.setLng(lng);

            String work_year = data.optString("work_year");
            String tags = data.optString("tags");
            String company = data.optString("company");
            String content_expert = data.optString("content_expert");
            String content_intro = data.optString("content_intro");
            int comment_count = data.optInt("comment_count");
            int comment_score = data.optInt("comment_score");

            //相册
            JSONArray albums = data.optJSONArray("albums");
            List<ImageBean> images = new ArrayList<>();
            if (albums != null) {
                for (int j1 = 0; j1 < albums.length(); j1++) {
                    JSONObject m = albums.getJSONObject(j1);
                    ImageBean image = new ImageBean();
                    String img = m.optString("img");
                    image.setUploadImage(img);
                    image.setProcess(1);
                    images.add(image);
                }
            }
            //视频
            JSONObject video = data.optJSONObject("video");
            String video_url = null;
            String video_img = null;
            if (video != null) {
                video_url = video.optString("url");
                video_img = video.optString("img");
                ImageBean image = new ImageBean();
                image.setUploadImage(video_img);
                image.setVideo(true);
                image.setVideoUrl(video_url);
                // Inserting at index 0 puts the video cover ahead of every album image.
                images.add(0, image);

            }


            tmp.setId(id);
            tmp.setExpertName(expert_name);
            tmp.setExpertAvatar(expert_avatar);
            tmp.setWorkYear(work_year);
            tmp.setTags(tags);
            tmp.setCompany(company);
            tmp.setContentExpert(content_expert);
            tmp.setContentIntro(content_intro);
            tmp.setImages(images);
            tmp.setVideoUrl(video_url);
            tmp.setVideoImage(video_img);
            tmp.setCommentCount(comment_count);
            tmp.setCommentScore(comment_score);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Builds the fixed settings menu: eight entries with fixed labels in a fixed order, plus an
     * account deletion entry, whose key holds a warning text, when uid is not the empty string.
     */
    public static List<KeyValueBean> buildMenuItems(String uid) {
        List<KeyValueBean> m = new ArrayList<>();
        KeyValueBean data = new KeyValueBean();
        data.setValue("清除缓存");
        m.add(data);
        KeyValueBean data1 = new KeyValueBean();
        data1.setValue("检查更新");
        m.add(data1);
        KeyValueBean data2 = new KeyValueBean();
        data2.setValue("使用说明");
        m.add(data2);
        KeyValueBean data3 = new KeyValueBean();
        data3.setValue("关于我们");
        m.add(data3);

        KeyValueBean data4 = new KeyValueBean();
        data4.setValue("人工帮助");
        m.add(data4);
        KeyValueBean data5 = new KeyValueBean();
        data5.setValue("意见反馈");
        m.add(data5);

        KeyValueBean data6 = new KeyValueBean();
        data6.setValue("隐私政策");
        m.add(data6);
        KeyValueBean data8 = new KeyValueBean();
        data8.setValue("用户协议");
        m.add(data8);

        // A null uid also counts as not empty here, because "".equals(null) is false, so the
        // deletion entry is added for it too.
        if (!"".equals(uid)) {
            KeyValueBean data7 = new KeyValueBean();
            data7.setValue("注销账号");
            data7.setKey("注销后账户无法恢复，请谨慎操作");
            m.add(data7);
        }


        return m;
    }

    /**
     * Builds list-level expert summaries; unlike parseExpert it reads no location or media, and
     * expert_user is required for every row.
     */
    public static List<OrderBean> parseExpertList(JSONObject j) {

        List<OrderBean> rows = new ArrayList<OrderBean>();
        try {
            JSONArray array = getRowsArray(j);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String id = obj.optString("id");
                JSONObject expert_user = obj.getJSONObject("expert_user");
                String expert_name = expert_user.optString("expert_name");
                String expert_avatar = expert_user.optString("expert_avatar");
                String tags = obj.optString("tags");
                String work_year = obj.optString("work_year");
                String company = obj.optString("company");
                String content_expert = obj.optString("content_expert");
                int comment_count = obj.optInt("comment_count");
                int comment_score = obj.optInt("comment_score");

                OrderBean tmp = new OrderBean();
                tmp.setId(id);
                tmp.setExpertName(expert_name);
                tmp.setExpertAvatar(expert_avatar);
                tmp.setTags(tags);
                tmp.setWorkYear(work_year);
                tmp.setCompany(company);
                tmp.setContentExpert(content_expert);
                tmp.setCommentCount(comment_count);
                tmp.setCommentScore(comment_score);
                rows.add(tmp);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rows;
    }



    // Turns JSON response payloads into beans for employees, orders, merchants,
    // forum topics, courses, shops, coupons and module settings.

	public static ResumeBean parseEmployee(JSONObject object) {
		// Reads Data.employe with its user and company.areas; all four nested objects are
		// required. The company name goes to description, the address to phone, the name to
		// jobTitle, the mobile to subtitle and the avatar to imageUrl.
		ResumeBean bean = new ResumeBean();
		try {
			JSONObject data = object.getJSONObject("Data");
			JSONObject employee = data.getJSONObject("employe");
			String name = employee.optString("name");
			String mobile = employee.optString("mobile");
			JSONObject user = employee.getJSONObject("user");
			String avatar = user.optString("avatar");
			JSONObject company = employee.getJSONObject("company");
			String comp_name = company.optString("comp_name");
			JSONObject areas = company.getJSONObject("areas");
			String addr = areas.optString("addr");
			bean.setDescription(comp_name);
			bean.setPhone(addr);
			bean.setJobTitle(name);
			bean.setSubtitle(mobile);
			bean.setImageUrl(avatar);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Parses one expert order row: the asker's question content and media, pay amounts, state text
	 * and service mobile. asker_product, pay, state and service are required. Media with a video
	 * URL go to the front of the list and are also recorded as the order's image and video URL.
	 */
	public static com.pelvalio.classified.course.model.OrderInfo parseExpertOrderDetail(JSONObject object) {
		com.pelvalio.classified.course.model.OrderInfo info = new com.pelvalio.classified.course.model.OrderInfo();
		try {
			String order_no = object.optString("order_no");
			int order_type = object.optInt("order_type");
			JSONObject asker_product = object.getJSONObject("asker_product");
			String content = asker_product.optString("content");
			long pub_time = asker_product.optLong("pub_time");
			// 判断是否是视频
			// 图片
			List<ImageBean> urls = new ArrayList<ImageBean>();
			JSONArray albums = asker_product.optJSONArray("albums");
			if (albums != null) {
				for (int i = 0; i < albums.length(); i++) {
					JSONObject jsonObject = albums.getJSONObject(i);
					String img = jsonObject.optString("img");
					String vurl = jsonObject.optString("vurl");
					ImageBean bean = new ImageBean();
					bean.setUploadImage(img);
					bean.setId("");
					bean.setNotify(true);
					bean.setProcess(1);
					
					// Example: albums [photo1, video, photo2] give [video, photo1, photo2]. With
					// two videos the second ends up first, and its image and URL overwrite the
					// first on the order.
					if (!vurl.equals("")) {
						info.setImage(img);
						info.setVideoUrl(vurl);
						
						bean.setVideoUrl(vurl);
						bean.setVideo(true);
						urls.add(0, bean);
					} else {
						bean.setImageSize("_640_480");
						urls.add(bean);
					}
				}
			}

			JSONObject pay = object.getJSONObject("pay");
			double payable_money = pay.optDouble("payable_money");
			double payment_money = pay.optDouble("payment_money");
			double refunded_money = pay.optDouble("refunded_money");
			long payment_time = pay.optLong("payment_time");
			int payment_type = pay.optInt("payment_type");

			JSONObject state = object.getJSONObject("state");
			int stateValue = state.optInt("state");
			String stateReason = state.optString("state_reason");

			JSONObject refund_state = object.optJSONObject("refund_state");
			if (refund_state != null) {
				// The refund reason is appended in full-width parentheses only when refund_state
				// exists and refunded_money is above 0, e.g. reason X with refund reason Y becomes
				// X（Y）. A NaN refunded_money fails the test.
				if (refunded_money > 0) {
					String refund_state_reason = refund_state
							.optString("refund_state_reason");
					stateReason += "（" + refund_state_reason + "）";
				}

			}
			JSONObject service = object.getJSONObject("service");
			String service_mobile = service.optString("service_mobile");

			info.setOrderNo(order_no);
			info.setOrderType(order_type);
			info.setImages(urls);
			info.setContent(content);
			info.setPayableMoney(payable_money);
			info.setPaymentMoney(payment_money);
			info.setRefundedMoney(refunded_money);
			info.setPaymentTime(payment_time);
			info.setPubTime(pub_time);
			info.setPaymentType(payment_type);
			info.setState(stateValue);
			info.setStateReason(stateReason);
			info.setServiceMobile(service_mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * Builds MerchantItems from Rows, each with a tag list in the order category title, every
	 * service value, then city name; for example category A, services s1 and s2 and city C give
	 * [A, s1, s2, C].
	 */
	public static List<MerchantItem> parseServiceItems(JSONObject object) {
		List<MerchantItem> list = new ArrayList<MerchantItem>();
		try {

			JSONArray rows = object.getJSONArray("Rows");
			for (int i = 0; i < rows.length(); i++) {
				List<String> tags = new ArrayList<String>();
				JSONObject jsonObject = rows.getJSONObject(i);
				int id = jsonObject.optInt("id");
				JSONObject areas = jsonObject.getJSONObject("areas");
				String city_name = areas.optString("city_name");

				JSONObject categories = jsonObject.getJSONObject("categories");
				String category_title = categories.optString("category_title");
				tags.add(category_title);
				String title = jsonObject.optString("title");
				String cover_image = jsonObject.optString("cover_image");
				String content = jsonObject.optString("content");
				String phone = jsonObject.optString("phone");

				JSONArray fuwu = jsonObject.getJSONArray("fuwu");
				List<String> services = new ArrayList<String>();
				for (int j = 0; j < fuwu.length(); j++) {
					JSONObject obj = fuwu.getJSONObject(j);
					String value = obj.optString("value");
					services.add(value);
					tags.add(value);
				}
				tags.add(city_name);
				int state = jsonObject.optInt("state");
				MerchantItem merchantItem = new MerchantItem();

				merchantItem.setAreaId(id);
				merchantItem.setAreaName(city_name);
				merchantItem.setCategory(category_title);
				merchantItem.setTitle(title);
				// The cover image goes into the name field and the row id into areaId.
				merchantItem.setName(cover_image);
				merchantItem.setContent(content);
				merchantItem.setPhone(phone);
				merchantItem.setServices(services);
				merchantItem.setStatus(state);
				merchantItem.setTags(tags);
				list.add(merchantItem);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * parseExpertOrderDetail catches its own errors, so a malformed row still adds a mostly empty
	 * OrderInfo. Only a failure to read the row itself stops the loop.
	 */
	public static List<com.pelvalio.classified.course.model.OrderInfo> parseOrderDetails(JSONObject object) {
		List<com.pelvalio.classified.course.model.OrderInfo> list = new ArrayList<com.pelvalio.classified.course.model.OrderInfo>();
		try {
			JSONArray rows = getRowsArray(object);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject jsonObject = rows.getJSONObject(i);
				com.pelvalio.classified.course.model.OrderInfo info = parseExpertOrderDetail(jsonObject);
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds one Commodity per coupon: coupon_type as level, id as name, title as code, cover
	 * image as description, discount_value as count, mobile as remark, end_time as timestamp and
	 * coupon_money as price, which is NaN when missing.
	 */
	public static List<Commodity> parseCoupons(JSONObject jsonObject) {
		List<Commodity> list = new ArrayList<Commodity>();
		try {
			JSONArray rows = jsonObject.getJSONArray("Rows");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject object = rows.getJSONObject(i);
				int coupon_type = object.optInt("coupon_type");
				String id = object.optString("id");
				String title = object.optString("title");
				String mobile = object.optString("mobile");
				String cover_image = object.optString("cover_image");
				long end_time = object.optLong("end_time");
				int discount_value = object.optInt("discount_value");
				double coupon_money = object.optDouble("coupon_money");
				Commodity commodity = new Commodity();
				commodity.setLevel(coupon_type);
				commodity.setName(id);
				commodity.setCode(title);
				commodity.setDescription(cover_image);
				commodity.setCount(discount_value);
				commodity.setRemark(mobile);
				commodity.setTimestamp(end_time);
				commodity.setPrice(coupon_money);
				list.add(commodity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads module settings: the id of every gray_modules entry becomes a tag, and bind_module ids
	 * become the mall org and shop ids plus two flags that are true when the two employee ids are
	 * above 0.
	 */
	public static ResumeBean parseModuleConfig(JSONObject object) {
		ResumeBean bean = new ResumeBean();
		try {
			JSONObject data = object.getJSONObject("Data");
			JSONArray gray_modules = data.getJSONArray("gray_modules");
			List<String> tags = new ArrayList<String>();
			for (int i = 0; i < gray_modules.length(); i++) {
				JSONObject module = gray_modules.getJSONObject(i);
				// Each gray module needs an id; getString throws otherwise, and because the tags
				// are set after the loop, nothing is set on the bean.
				tags.add(module.getString("id"));
			}
			bean.setTags(tags);
			JSONObject bind_module = data.getJSONObject("bind_module");
			int OrgEmployeeId = bind_module.optInt("OrgEmployeeId");
			int OrgCompanyEmployeeId = bind_module
					.optInt("OrgCompanyEmployeeId");
			int MallOrgId = bind_module.optInt("MallOrgId");
			int MallShopId = bind_module.optInt("MallShopId");
			bean.setSortOrder(MallOrgId);
			bean.setRating(MallShopId);
			bean.setVerified(OrgEmployeeId > 0);
			bean.setOnline(OrgCompanyEmployeeId > 0); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Builds one shop entry per row with the company name, a comp_pigsize value and title, and a
	 * Location; comp_pigsize, areas, its location with both coordinates, and user are required.
	 */
	public static List<OrderInfo2> parseShops(JSONObject object) {
		List<OrderInfo2> list = new ArrayList<OrderInfo2>();
		try {
			JSONArray rows = getRowsArray(object);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject jsonObject = rows.getJSONObject(i);
				int id = jsonObject.optInt("id");
				int shop_id = jsonObject.optInt("shop_id");
				String comp_name = jsonObject.optString("comp_name");

				JSONObject comp_pigsize = jsonObject
						.getJSONObject("comp_pigsize");
				String value = comp_pigsize.optString("value");
				String title = comp_pigsize.optString("title");

				JSONObject areas = jsonObject.getJSONObject("areas");
				String province = areas.optString("province");
				String city = areas.optString("city");
				String addr = areas.optString("addr");

				JSONObject location = areas.getJSONObject("location");
				double lat = location.getDouble("lat");
				double lng = location.getDouble("lng");

				JSONObject user = jsonObject.getJSONObject("user");
				String mobile = user.optString("mobile");

				
		        OrderInfo2 orderInfo2 = new OrderInfo2();
		        // Fields are reused: the row id goes to orderId, shop_id to status, comp_name to
		        // orderNo, the size value and title to buyerName and phone, and the user mobile to
		        // productName.
		        orderInfo2.setOrderId(id);
		        orderInfo2.setStatus(shop_id);
		        orderInfo2.setOrderNo(comp_name);
		        orderInfo2.setBuyerName(value);
		        orderInfo2.setPhone(title);
		        Location location2 = new Location();
		        City mCity = new City();
		        mCity.setCityId(city);
		        
		        Province mProvince = new Province();
		        mProvince.setProvinceId(province);
		        location2.setProvince(mProvince);
		        location2.setCity(mCity);
		        location2.setAddress(addr);
		        location2.setLat(lat);
		        location2.setLng(lng);
		        orderInfo2.setLocation(location2);
		        orderInfo2.setProductName(mobile);
				list.add(orderInfo2);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Gives the same result as parseContent: Data.content, or an empty string on any failure.
	 */
	public static String parseDetailContent(JSONObject object) {
		String html = "";
		try {
			JSONObject data = object.getJSONObject("Data");
			html = data.optString("content");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return html;
	}

	/**
	 * Builds CourseBeans from rows whose course sits under data; rows without a data object are
	 * skipped, so the list can be shorter than Rows. The outer row id is kept as courseNo and the
	 * inner course id as courseId.
	 */
	public static List<CourseBean> parseExpertItems(JSONObject object) {
		List<CourseBean> list = new ArrayList<CourseBean>();
		try {
			JSONArray rows = getRowsArray(object);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject jsonObject = rows.getJSONObject(i);
				JSONObject course = jsonObject.optJSONObject("data");
				String rid = jsonObject.optString("id");
				if (course != null) {
					String id = course.optString("id");
					JSONObject expert_user = course.getJSONObject("expert_user");
					String expert_name = expert_user.optString("expert_name");
					String expert_avatar = expert_user
							.optString("expert_avatar");
					String title = course.optString("title");
					double price = course.optDouble("price");
					String cover_image = course.optString("cover_image");

					CourseBean bean = new CourseBean();
					bean.setCourseId(id);
					// The title goes to status, the expert avatar to createTimeText, the price to
					// score and the cover image to price, the same layout parseCourseDetail,
					// parseExperts and parseCourses use.
					bean.setStatus(title);
					bean.setTeacher(expert_name);
					bean.setCreateTimeText(expert_avatar);
					bean.setScore(price);
					bean.setPrice(cover_image);
					bean.setCourseNo(rid);
					list.add(bean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads one course from Data, adding content, buy count, collect and subscribe flags, and
	 * voice media to the fields the list parsers set.
	 */
	public static CourseBean parseCourseDetail(JSONObject object) {
		CourseBean bean = new CourseBean();
		try {
			JSONObject course = object.getJSONObject("Data");
			String id = course.optString("id");
			JSONObject expert_user = course.getJSONObject("expert_user");
			String expert_name = expert_user.optString("expert_name");
			String expert_avatar = expert_user.optString("expert_avatar");
			String title = course.optString("title");
			String content = course.optString("content");
			double price = course.optDouble("price");
			int buy_count = course.optInt("buy_count");
			boolean is_collect = course.optBoolean("is_collect");
			boolean is_subscribe = course.optBoolean("is_subscribe");
			String cover_image = course.optString("cover_image");

			JSONObject voice = course.optJSONObject("voice");
			String url = null;
			long duration = 0;
			if (voice != null) {
				url = voice.optString("url");
				// When voice exists its image replaces cover_image unconditionally, even when that
				// image is empty.
				cover_image = voice.optString("img");
				duration = voice.optLong("duration");
			}
			bean.setCourseId(id);
			bean.setStatus(title);
			bean.setCategory(content);
			bean.setTeacher(expert_name);
			bean.setCreateTimeText(expert_avatar);
			bean.setScore(price);
			bean.setPrice(cover_image);
			bean.setCoverUrl(url);
			bean.setCount(buy_count);
			bean.setTimestamp(duration);
			bean.setEditing(is_collect);
			bean.setEnabled(is_subscribe);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * List view. Unlike parseCourseDetail, the voice image is used only when cover_image is empty.
	 */
	public static List<CourseBean> parseExperts(JSONObject object) {
		List<CourseBean> list = new ArrayList<CourseBean>();
		try {
			JSONArray rows = getRowsArray(object);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject course = rows.getJSONObject(i);
				String id = course.optString("id");
				JSONObject expert_user = course.getJSONObject("expert_user");
				String expert_name = expert_user.optString("expert_name");
				String expert_avatar = expert_user.optString("expert_avatar");
				String title = course.optString("title");
				double price = course.optDouble("price");
				int buy_count = course.optInt("buy_count");
				String cover_image = course.optString("cover_image");

				JSONObject voice = course.optJSONObject("voice");
				long duration = 0;
				if (voice != null) {
					// duration stays 0 when there is no voice object.
					duration = voice.optLong("duration");
					if (cover_image.isEmpty()) {
						cover_image = voice.optString("img");
					}
				}
				CourseBean bean = new CourseBean();
				bean.setCourseId(id);
				bean.setStatus(title);
				bean.setTeacher(expert_name);
				bean.setCreateTimeText(expert_avatar);
				bean.setScore(price);
				bean.setPrice(cover_image);
				bean.setCount(buy_count);
				bean.setTimestamp(duration);
				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Builds course entries where each row wraps a required course object; the row's time_payment
	 * is stored as updateTime.
	 */
	public static List<CourseBean> parseCourses(JSONObject object) {
		List<CourseBean> list = new ArrayList<CourseBean>();
		try {
			JSONArray rows = getRowsArray(object);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject object2 = rows.getJSONObject(i);
				JSONObject course = object2.getJSONObject("course");
				String id = course.optString("id");
				JSONObject expert_user = course.getJSONObject("expert_user");
				String expert_name = expert_user.optString("expert_name");
				String expert_avatar = expert_user.optString("expert_avatar");

				String title = course.optString("title");
				double price = course.optDouble("price");
				String cover_image = course.optString("cover_image");

				long time_payment = object2.optLong("time_payment");

				CourseBean bean = new CourseBean();
				bean.setCourseId(id);
				bean.setStatus(title);
				bean.setTeacher(expert_name);
				bean.setCreateTimeText(expert_avatar);
				bean.setUpdateTime(time_payment);
				bean.setScore(price);
				bean.setPrice(cover_image);

				list.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads Data.order_no into title and Data.state into type; state is 0 when missing.
	 */
	public static CourseBean parseOrderState(JSONObject object) {
		CourseBean bean = new CourseBean();
		try {
			JSONObject data = object.getJSONObject("Data");
			String order_no = data.optString("order_no");
			int state = data.optInt("state");
			bean.setTitle(order_no);
			bean.setType(state);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Builds tracking info: order_no, eno and ecom go to description, website and banner, status
	 * is read as text, and each trace becomes a station and time Attribute in the order the server
	 * sent.
	 */
	public static LogisticsInfo parseLogistics(JSONObject object) {
		LogisticsInfo shopInfo = new LogisticsInfo();
		try {
			JSONObject data = object.getJSONObject("Data");
			String order_no = data.optString("order_no");
			String eno = data.optString("eno");
			String ecom = data.optString("ecom");
			JSONArray traces = data.optJSONArray("traces");

			List<ShopInfo.Attribute> attributes = new ArrayList<ShopInfo.Attribute>();
			if (traces != null) {
				for (int i = 0; i < traces.length(); i++) {
					JSONObject trace = traces.getJSONObject(i);
					String station = trace.optString("station");
					String time = trace.optString("time");
					ShopInfo.Attribute attribute = new ShopInfo.Attribute(station, time);
					attributes.add(attribute);
				}
			}

			shopInfo.setDescription(order_no);
			shopInfo.setWebsite(eno);
			shopInfo.setBanner(ecom);
			shopInfo.setAttributes(attributes);
			shopInfo.setStatus(data.optString("status"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shopInfo;
	}

	/**
	 * 解析话题列表
	 */
	public static List<ForumTopicBean> parseTopics(JSONObject object) {
		// Builds topics from Rows with author, text, media, counts and an optional best comment
		// stored as the parent bean. user and albums are required for each topic.
		List<ForumTopicBean> beans = new ArrayList<ForumTopicBean>();
		try {
			JSONArray rows = object.getJSONArray("Rows");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject jsonObject = rows.getJSONObject(i);
				JSONObject user = jsonObject.getJSONObject("user");
				int id = jsonObject.optInt("id");
				String avatar = user.optString("avatar");
				String nickname = user.optString("nickname");
				int userId = user.optInt("id");
				String title = jsonObject.optString("title");
				String content = jsonObject.optString("content");
				// 图片
				List<ImageBean> images = new ArrayList<ImageBean>();

				JSONArray albums = jsonObject.getJSONArray("albums");
				for (int j = 0; j < albums.length(); j++) {
					JSONObject jsonObject2 = albums.getJSONObject(j);
					String img = jsonObject2.optString("img");
					String vurl = jsonObject2.optString("vurl");
					ImageBean bean = new ImageBean();
					bean.setUploadImage(img);
					bean.setId("");
					bean.setNotify(true);
					bean.setProcess(1);
					 
					if (!vurl.equals("")) {
						bean.setVideoUrl(vurl);
						bean.setVideo(true);
						// Example: [img1, vid, img2] becomes [vid, img1, img2]; the same ordering
						// rule applies to the best comment's media.
						images.add(0, bean);
					} else {
						images.add(bean);
					}
				}

				int talk_count = jsonObject.optInt("talk_count");
				// 小红点
				int unread_count = jsonObject.optInt("unread_count");
				long pub_time = jsonObject.optLong("pub_time");

				JSONObject comment_best = jsonObject
						.optJSONObject("comment_best");
				ForumTopicBean bean2 = null;
				if (comment_best != null) {
					JSONObject user2 = comment_best.getJSONObject("user");
					String avatar2 = user2.optString("avatar");
					String nickname2 = user2.optString("nickname");
					String content2 = comment_best.optString("content");
					List<ImageBean> images2 = new ArrayList<ImageBean>();
					// A best comment needs its own user object and albums array; missing either
					// stops the whole list.
					JSONArray albums2 = comment_best.getJSONArray("albums");
					for (int j = 0; j < albums2.length(); j++) {
						JSONObject jsonObject2 = albums2.getJSONObject(j);
						String img = jsonObject2.optString("img");
						String vurl = jsonObject2.optString("vurl");
						ImageBean bean = new ImageBean();
						bean.setUploadImage(img);
						bean.setId("");
						bean.setNotify(true);
						bean.setProcess(1);
						if (!vurl.equals("")) {
							bean.setVideoUrl(vurl);
							    bean.setVideo(true);
							images2.add(0, bean);
						} else {
							images2.add(bean);
						}
					}

					bean2 = new ForumTopicBean();
					ResumeBean rb = new ResumeBean();
					rb.setImageUrl(avatar2);
					rb.setJobTitle(nickname2);
					bean2.setAuthor(rb);
					bean2.setImages(images2);
					bean2.setContent(content2);
				}

				ForumTopicBean bean = new ForumTopicBean();
				bean.setPosition(id);
				ResumeBean rb = new ResumeBean();
				rb.setImageUrl(avatar);
				rb.setJobTitle(nickname);
				rb.setStatus(userId);
				bean.setAuthor(rb);
				bean.setTitle(title);
				bean.setContent(content);
				bean.setImages(images);
				// talk_count is stored as views and unread_count as likes.
				bean.setViews(talk_count);
				bean.setLikes(unread_count);
				bean.setTimestamp(pub_time);
				bean.setParent(bean2);
				beans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}


    /**
     * 用于json解析的工具类
     */


  /**
   * 解析消息详情
   */
  public static ItemDetail parseItemDetail(JSONObject response) {
    // Builds the full detail of one published item from Data: publisher, location, texts, media,
    // category, recruit fields, sex, company block, flags and counts. On a parse error the bean is
    // returned filled up to the failing read.
    ItemDetail itemDetail = null;
    try {
      itemDetail = new ItemDetail();
      JSONObject objectData = response.getJSONObject("Data");
      JSONObject objectUser = objectData.optJSONObject("user");
      int userId = 0;
      String userAvatar = "";
      String userNickname = "";
      if (objectUser != null) {
        userId = objectUser.optInt("id");
        userAvatar = objectUser.optString("avatar");
        userNickname = objectUser.optString("nickname");
      }
      String infoId = objectData.optString("id");
      String bizType = objectData.optString("biztype");

      //标题
      String title = objectData.optString("title");

      //信息状态
      int state = objectData.optInt("state");

      String province = "";
      String province_name = "";
      String city = "";
      String city_name = "";
      String addr = "";
      double lat = 0.00;
      double lng = 0.00;
      JSONObject objectAreas = objectData.optJSONObject("areas");
      if (objectAreas != null) {
        province = objectAreas.optString("province");
        province_name = objectAreas.optString("province_name");
        city = objectAreas.optString("city");
        city_name = objectAreas.optString("city_name");
        addr = objectAreas.optString("addr");
        // When areas exists its location and both coordinates are required.
        JSONObject objectLocation = objectAreas.getJSONObject("location");
        lat = objectLocation.getDouble("lat");
        lng = objectLocation.getDouble("lng");
      }

      //发布时间
      long addTime = objectData.optLong("add_time");
      //发布内容
      String content = objectData.optString("content");
      //发布摘要
      String summary = objectData.optString("summary");
      //封面图片
      String coverImg = objectData.optString("cover_image");
      //浏览次数
      int clickCount = objectData.optInt("click");
      //联系方式
      String contact = objectData.optString("contact");
      List<ImageBean> albums = new ArrayList<>();
      if (!objectData.isNull("albums")) {
        JSONArray jsonArray = objectData.getJSONArray("albums");
        for (int i = 0; i < jsonArray.length(); i++) {
          String thumb = jsonArray.getJSONObject(i).optString("img");
          ImageBean imageBean = new ImageBean();
          imageBean.setUploadImage(thumb);
          imageBean.setImageSize("_640_480");
          imageBean.setId("");
          imageBean.setNotify(true);
          imageBean.setProcess(1);
          albums.add(imageBean);
        }
      }
      String videoUrl = null;
      String videoImgUrl = null;
      if (!objectData.isNull("voice")) {
        JSONObject objectVoice = objectData.getJSONObject("voice");
        videoUrl = objectVoice.optString("url");
        videoImgUrl = objectVoice.optString("img");
        ImageBean imageBean = new ImageBean();
        imageBean.setUploadImage(videoImgUrl);
        imageBean.setImageSize("_640_480");
        imageBean.setProcess(1);
        imageBean.setVideo(true);
        imageBean.setVideoUrl(videoUrl);
        // The item's own voice becomes the first media entry, with the same "_640_480" size as the
        // albums.
        albums.add(0,imageBean);
      }

      double price = objectData.optDouble("price");

      JSONObject objectCategories = objectData.optJSONObject("categories");
      String category = "";
      String category_title = "";
      String subcate = "";
      String subcate_title = "";
      if (objectCategories != null) {
        category = objectCategories.optString("category");
        category_title = objectCategories.optString("category_title");
        subcate = objectCategories.optString("subcate");
        subcate_title = objectCategories.optString("subcate_title");
      }
      JSONObject objectSalary = objectData.optJSONObject("salary");
      String salaryTitle = "";
      String salaryValue = "";
      if (objectSalary != null) {
        salaryValue = objectSalary.optString("value");
        salaryTitle = objectSalary.optString("title");
      }

      int num = objectData.optInt("num"); //招聘人数


      JSONObject objectXueLi = objectData.optJSONObject("xueli");
      String xueliTitle = "";
      String xueliValue = "";
      if (objectXueLi != null) {
        xueliValue = objectXueLi.optString("value");
        xueliTitle = objectXueLi.optString("title");
      }

      JSONObject objectWorkYears = objectData.optJSONObject("workyears");
      String workyearsTitle = "";
      String workyearsValue = "";
      if (objectWorkYears != null) {
        workyearsValue = objectWorkYears.optString("value");
        workyearsTitle = objectWorkYears.optString("title");
      }

      JSONArray jsonArrayFuLi = objectData.optJSONArray("fuli");
      List<String> arrayListFuLi = null;
      // Welfare entries use title here, while parseInfoList reads value; the list stays null, not
      // empty, when fuli is missing or empty.
      if (jsonArrayFuLi != null && jsonArrayFuLi.length() != 0) {
        arrayListFuLi = new ArrayList<>();
        for (int i = 0; i < jsonArrayFuLi.length(); i++) {
          String fuli = jsonArrayFuLi.getJSONObject(i).optString("title");
          if (!fuli.equals("")) {
            arrayListFuLi.add(fuli);
          }
        }
      }
      int sexInt = -1;  //求职性别
      String sexText;
      String sex = objectData.optString("sex");
      // Example: sex "1" maps to sexInt 0 and 男, "2" to 1 and 女, anything else to 不限.
      switch (sex) {
        case "1":
          sexInt = 0;
          break;
        case "2":
          sexInt = 1;
          break;
        default:
          break;
      }
      switch (sexInt) {
        case 0:
          sexText = "男";
          break;
        case 1:
          sexText = "女";
          break;
        default:
          // sex is rewritten to "0" for unknown values, so setGenderId only ever receives "1", "2" or
          // "0".
          sex = "0";
          sexText = "不限";
          break;
      }


      JSONObject company = objectData.optJSONObject("company");
      String compCoverImg = "";
      String compType = "";
      String compSize = "";
      String compCategoryTitle = "";
      String compSubcateTitle = "";
      String recruitName = "";
      int compId = 0;
      String recruitMobile = "";
      String compName = "";
      int company_auth_state = 0;
      if (company != null) {
        compName = company.optString("comp_name");
        compId = company.optInt("comp_id");
        compCoverImg = company.optString("cover_image");
        JSONObject objectCompType = company.optJSONObject("comp_type");
        if (objectCompType != null) {
          compType = objectCompType.optString("title");
        }

        JSONObject objectCompSize = company.optJSONObject("comp_size");
        if (objectCompSize != null) {
          compSize = objectCompSize.optString("subcate_title");
        }
        JSONObject objectCompCategories = company.optJSONObject("categories");
        if (objectCompCategories != null) {
          String compCategory = objectCompCategories.optString("category");
          compCategoryTitle = objectCompCategories.optString("category_title");
          String compSubcate = objectCompCategories.optString("subcate");
          compSubcateTitle = objectCompCategories.optString("subcate_title");
        }
        // Company albums are appended after the item's own images with a "_100_100" size, so the
        // single albums list mixes both.
        if (!company.isNull("albums")) {
          JSONArray jsonArray = company.getJSONArray("albums");
          for (int i = 0; i < jsonArray.length(); i++) {
            String thumb_ = jsonArray.getJSONObject(i).optString("img");
            ImageBean imageBean = new ImageBean();
            imageBean.setUploadImage(thumb_);
            imageBean.setImageSize("_100_100");
            albums.add(imageBean);
          }
        }
        // A company voice overwrites videoUrl and videoImgUrl and is inserted at index 0, ahead of
        // the item's own video when it had one.
        if (!company.isNull("voice")) {
          JSONObject objectVoice = company.getJSONObject("voice");
          videoUrl = objectVoice.optString("url");
          videoImgUrl = objectVoice.optString("img");
          ImageBean imageBean = new ImageBean();
          imageBean.setUploadImage(videoImgUrl);
          imageBean.setVideoUrl(videoUrl);
          imageBean.setImageSize("_640_480");
          imageBean.setVideo(true);
          imageBean.setProcess(1);
          albums.add(0, imageBean);
        }
        JSONObject objectCompRecruitContact = company.optJSONObject("recruit_contact");
        if (objectCompRecruitContact != null) {
          recruitName = objectCompRecruitContact.optString("name");
          recruitMobile = objectCompRecruitContact.optString("mobile");
        }
        company_auth_state = company.optInt("auth_state");
      }
      ClassifiedDetail classifiedDetail = new ClassifiedDetail();
      classifiedDetail.setCompName(compName);
      classifiedDetail.setCompId(compId);
      classifiedDetail.setCoverImage(compCoverImg);
      classifiedDetail.setCompType(compType);
      classifiedDetail.setCompSize(compSize);
      classifiedDetail.setCategoryTitle(compCategoryTitle);
      classifiedDetail.setSubcateTitle(compSubcateTitle);
      classifiedDetail.setRecruitName(recruitName);
      classifiedDetail.setRecruitMobile(recruitMobile);
      classifiedDetail.setAuthState(company_auth_state);
      String phone = objectData.optString("phone");
      boolean is_chatonly = objectData.optBoolean("is_chatonly");
      boolean is_chat = objectData.optBoolean("is_chat");
      JSONObject objectExtend = response.optJSONObject("Extend");
      boolean isCollect = false;
      if (objectExtend != null) {
        isCollect = objectExtend.optBoolean("is_collect");
      }
      boolean isTop = false;
      long topEndTime = 0;
      JSONObject objectSort = objectData.optJSONObject("sort");
      if (objectSort != null) {
        int top_sort = objectSort.optInt("top_sort");
        // A top_sort above 0 marks the item as top, and top_endtime is kept alongside.
        isTop = top_sort > 0;
        topEndTime = objectSort.optLong("top_endtime");
      }

      JSONObject objectPosterType = objectData.optJSONObject("poster_type");
      String poster_type_title = "";
      String poster_type_value = "";
      if (objectPosterType != null) {
        poster_type_title = objectPosterType.optString("title");
        poster_type_value = objectPosterType.optString("value");
      }
      String price_unit = objectData.optString("price_unit");
      int quantity = objectData.optInt("quantity"); //供应数量
      int weight = objectData.optInt("weight");  //供应重量
      String cansale_Time = objectData.optString("cansale_time"); //供应时间
      String subType = objectData.optString("subtype"); //信息子类型
      int commentCount = 0;
      boolean is_nocomment = false;
      JSONObject nocomment = objectData.optJSONObject("comment");
      if (nocomment != null) {
        commentCount = nocomment.optInt("count");
        is_nocomment = nocomment.optBoolean("is_nocomment");
      }
      String source = objectData.optString("source");


      ChatBox chatBox = new ChatBox();
      // The chat partner is the item's publisher; the user id is the logged-in id from
      // preferences, 0 when absent.
      chatBox.setUser_id(MyApplication.getPreferences().getInt("loginId", 0));
      chatBox.setF_uid(userId);
      chatBox.setF_nickname(userNickname);
      chatBox.setF_avatar(userAvatar);
      itemDetail.setChatBox(chatBox);

      itemDetail.setInfoId(infoId);
      itemDetail.setBizType(bizType);
      itemDetail.setTitle(title);
      itemDetail.setReplyCount(state);
      Location location = new Location();
      City city_ = new City();
      city_.setCityId(city);
      city_.setCityName(city_name);
      Province province_ = new Province();
      province_.setProvinceId(province);
      province_.setProvinceName(province_name);
      location.setProvince(province_);
      location.setCity(city_);
      location.setAddress(addr);
      location.setLat(lat);
      location.setLng(lng);
      itemDetail.setLocation(location);
      itemDetail.setAddTime(addTime);
      itemDetail.setContent(content);
      itemDetail.setSummary(summary);
      itemDetail.setCoverImage(coverImg);
      itemDetail.setAlbums(albums);
      itemDetail.setVideoImage(videoImgUrl);
      itemDetail.setVideoUrl(videoUrl);
      itemDetail.setClickCount(clickCount);
      itemDetail.setContact(contact);

      itemDetail.setPrice(price);
      itemDetail.setPosterTypeTitle(poster_type_title);
      itemDetail.setPosterTypeValue(poster_type_value);
      itemDetail.setCategory(category);
      itemDetail.setCategoryTitle(category_title);
      itemDetail.setSubcate(subcate);
      itemDetail.setSubcateTitle(subcate_title);

      itemDetail.setSalaryTitle(salaryTitle);
      itemDetail.setSalaryValue(salaryValue);
      itemDetail.setNum(num);
      itemDetail.setWelfare(arrayListFuLi);
      itemDetail.setEducationValue(xueliValue);
      itemDetail.setEducationTitle(xueliTitle);

      itemDetail.setGenderId(sex);
      itemDetail.setSexText(sexText);

      itemDetail.setCompanyInfo(classifiedDetail);
      itemDetail.setWorkYearsValue(workyearsValue);
      itemDetail.setWorkYearsTitle(workyearsTitle);
      itemDetail.setPhone(phone);
      itemDetail.setChatOnly(is_chatonly);
      itemDetail.setChat(is_chat);
      itemDetail.setTop(isTop);
      itemDetail.setTopEndTime(topEndTime);
      itemDetail.setCollect(isCollect);
      itemDetail.setPriceUnit(price_unit);
      itemDetail.setQuantity(quantity);
      itemDetail.setWeight(weight);
      itemDetail.setCansaleTime(cansale_Time);
      itemDetail.setSubType(subType);
      itemDetail.setSource(source);
      itemDetail.setCommentCount(commentCount);
      itemDetail.setNoComment(is_nocomment);
      // The share sheet (ShareDialog) reads the kind, id, title, summary and cover under these names.
      itemDetail.setOrderId(bizType);
      itemDetail.setAvatar(infoId);
      itemDetail.setSellerName(title);
      itemDetail.setDistrictName(summary);
      itemDetail.setNickname(coverImg);

    } catch (JSONException e) {
      e.printStackTrace();
    }
    return itemDetail;
  }


  /**
   * Builds one file entry per row with the name, the URL, the suffix returned by
   * StringUtils.getSuffix and a MIME type picked from that suffix.
   */
  public static List<ExtraInfo> parseFileList(JSONObject response) {
    List<ExtraInfo> extraInfos = new ArrayList<>();
    try {
      JSONArray jsonArray = response.getJSONArray("Rows");
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject objectFile = jsonArray.getJSONObject(i);
        String fileName = objectFile.optString("file_name");
        String fileUrl = objectFile.optString("file_url");
        ExtraInfo extraInfo = new ExtraInfo();
        extraInfo.setFileUrl(fileUrl);
        extraInfo.setFileName(fileName);
        String fileSuffixName = StringUtils.getSuffix(fileUrl);
        extraInfo.setSuffix(fileSuffixName);

        // 根据文件后缀设置 MIME 类型
        switch (extraInfo.getSuffix()) {
          // Matching is exact and case-sensitive and covers only jpeg, jpg, png, pdf, doc and
          // docx; any other suffix leaves the MIME type unset.
          case "jpeg":
          case "jpg":
            extraInfo.setMimeType("image/jpeg");
            break;
          case "png":
            extraInfo.setMimeType("image/png");
            break;
          case "pdf":
            extraInfo.setMimeType("application/pdf");
            break;
          case "doc":
          case "docx":
            extraInfo.setMimeType("application/msword");
            break;
        }
        extraInfos.add(extraInfo);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return extraInfos;
  }

  /**
   * 获取rows数组
   */
  public static JSONArray getRowsArray(JSONObject response) throws JSONException {
    // Throws JSONException when Rows is missing or not an array; callers wrap the call in their
    // own try.
    return response.getJSONArray("Rows");
  }




    /**
     * 解析订单信息
     */
    public static OrderInfo parseOrder(JSONObject jobject) {
        // Parses one mall order: org into an Address, the express block into a ShopInfo, pay
        // amounts divided by 100, state and refund state, an optional salesman settlement, and
        // each product into an OrderItem whose quantities are summed. org, express, express_areas,
        // pay, state, refund_state and product_list are required.
        OrderInfo order = new OrderInfo();
        try {
            String orderno = jobject.optString("order_no");
            int ordertype = jobject.optInt("order_type");
            // order_no goes into remark; orderNo itself receives the state reason further down.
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
            // Each money value is divided by 100, e.g. 1999 becomes 19.99; missing values stay
            // NaN.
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
            // The discount amount is payable product money minus the promotion discount, e.g.
            // 50.00 minus 5.00 gives 45.00.
            order.setDiscountAmount(payable_productmoney - discount_promotemoney);
            // Express money is stored as goodsAmount, the coupon discount as freight and the
            // refunded money as finalAmount.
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


            JSONObject salesmanSettle = jobject.optJSONObject("salesman_settle");
            if (salesmanSettle != null) {
                // Within salesman_settle the settle_money key is required; getDouble throws when
                // it is absent.
                double settle_money = salesmanSettle.getDouble("settle_money");
                String settle_state_reason = salesmanSettle.optString("settle_state_reason");
                int settle_state = salesmanSettle.optInt("settle_state");
                order.setRefundAmount(settle_money);
                order.setTrackingNo(settle_state_reason);
                order.setPayStatus(settle_state);
            }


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
                double price = product.optDouble("price");
                double original_price = product.optDouble("original_price");
                int product_qty = jobproduct.optInt("quantity");
                // Every product row needs its own salesman_settle object, and its settle_money is
                // stored without dividing by 100.
                JSONObject salesmanSettle1 = jobproduct.getJSONObject("salesman_settle");
                // quantity accumulates the product quantities, e.g. 2 and 3 give 5, and is stored
                // as the order's status.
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
            // order_type ends up in itemCount.
            order.setItemCount(ordertype);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return order;
    }

    /**
     * 解析订单信息
     */
    public static List<OrderInfo> parseMallOrderList(JSONObject jobject) {
        // Maps each Rows element through parseOrder, which catches its own errors, so a bad order
        // still adds a partly filled OrderInfo.
        List<OrderInfo> orders = new ArrayList<>();
        try {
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
        // Builds a company detail from Data; comp_type, user, comp_size and recruit_contact are
        // required while categories and areas are optional. Fields are stored in ClassifiedDetail
        // fields with unrelated names, and a voice video, when present, is placed before the album
        // images.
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
            if (!jobData.isNull("voice")) {
                JSONObject obj_voice = jobData.getJSONObject("voice");
                // Within voice, url is required through getString; img is optional.
                vediourl = obj_voice.getString("url");
                videoimg = obj_voice.optString("img");
            }
            if (!jobData.isNull("albums")) {
                JSONArray jsonArray = jobData.getJSONArray("albums");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject obj_albums = jsonArray.getJSONObject(i);
                    ImageBean bean = new ImageBean();
                    // Each album entry needs an img key, since getString throws otherwise.
                    String albums = obj_albums.getString("img");
                    bean.setUploadImage(albums);
                    bean.setProcess(1);
                    list.add(bean);
                }
            }

            // The video entry is added after the albums loop but at index 0, so it always ends up
            // first.
            if (vediourl != null) {
                ImageBean bean = new ImageBean();
                bean.setUploadImage(videoimg);
                bean.setProcess(1);
                bean.setVideo(true);
                bean.setVideoUrl(vediourl);
                list.add(0, bean);
            }
            detail.setRefreshCount(id);
            detail.setUserId(comp_id);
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
        // Overload returning ClassifiedDetail rows with company id, company name, add time and
        // resume name.
        List<ClassifiedDetail> list = new ArrayList<>();
        try {

            JSONArray Rows = jobject.getJSONArray("Rows");
            for (int i = 0; i < Rows.length(); i++) {
                JSONObject jobData = Rows.getJSONObject(i);
                String comp_name = jobData.optString("comp_name");
                String resume_name = jobData.optString("resume_name");
                int comp_id = jobData.optInt("comp_id");
                long create_time = jobData.optLong("add_time");
                // expire_day is read from the response's top-level Extend for every row, so each
                // row gets the same value, 0 when Extend is absent.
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
        // Builds nearby-company drafts and regroups them by the day of add_time: for each distinct
        // day label, a header draft with viewCount 0 is followed by every company of that day with
        // viewCount 1. Only the grouped list is returned, so a failure before grouping returns an
        // empty list.
        List<PublishDraft> resp = new ArrayList<>();
        List<String> arraylists = new ArrayList<>();
        List<PublishDraft> results = new ArrayList<>();

        try {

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
                // Each company's day label is made by TimeUtils.format with the pattern
                // yyyy年MM月dd日, and the same call is repeated during grouping, so the labels
                // compare equal.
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
                draft.setEndLocation(location2);
                draft.setCompanyLocation(location);
                draft.setCreateTime(add_time);
                resp.add(draft);
            }


            // The label list is passed to StringUtils.removeDuplicates before grouping, and one
            // group is built per label that remains in it.
            StringUtils.removeDuplicates(arraylists);
            for (int i = 0; i < arraylists.size(); i++) {
                String result = arraylists.get(i);
                // 日期分组标题
                PublishDraft formation = new PublishDraft();
                formation.setCategory(result);
                formation.setViewCount(0);
                results.add(formation);
                // Example: companies on days D1, D2, D1 give [D1 header, company 1, company 3, D2
                // header, company 2] when the labels reduce to D1, D2. Each group rescans every
                // draft, so work grows with days times companies.
                for (int j = 0; j < resp.size(); j++) {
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
        // Reads Data.company and, if present, Data.service_pack, whose stock_data supplies the
        // remaining week-top, publish, refresh and info-down counts. recruit_contact is optional.
        ClassifiedDetail detail = new ClassifiedDetail();
        try {
            JSONObject jobName = jobject.getJSONObject("Data");
            JSONObject jobData = jobName.getJSONObject("company");
            int comp_id = jobData.optInt("comp_id");
            String comp_name = jobData.optString("comp_name");
            String cover_image = jobData.optString("cover_image");
            int auth_state = jobData.optInt("auth_state");
            JSONObject obj_recruit_contact = jobData.optJSONObject("recruit_contact");
            String recruit_contact_name = "";
            String recruit_contact_mobile = "";
            if (obj_recruit_contact != null) {
                recruit_contact_name = obj_recruit_contact.optString("name");
                recruit_contact_mobile = obj_recruit_contact.optString("mobile");
            }
            JSONObject service_pack = jobName.optJSONObject("service_pack");
            if (service_pack != null) {
                // Once service_pack exists its stock_data is required; a missing one skips the
                // company setters below as well.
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
        // Parses a JSON array string of key/value objects into lines of key, " ： ", value
        // separated by newlines with no trailing newline; e.g. pairs (a,1) and (b,2) give two
        // lines. An unparsable string returns an empty string.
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
        // Copies the id, title, description, nickname and ten further text fields from Data into
        // an OptionItem, each empty when missing.
        OptionItem item = new OptionItem();
        try {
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
    public static ShopOrder parseCheckoutOrder(JSONObject jobject) {
        // Parses a checkout preview from Data: the org into an Address, the express contact and
        // optional area into a ShopInfo, pay amounts used as sent (nothing is divided by 100,
        // unlike parseOrder), and the product list into OrderItems with a summed quantity.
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
            // location starts as an empty Location so the ShopInfo always gets one, even without
            // express_areas.
            Location location = new Location();
            if (expressAreas != null) {
                String pid = expressAreas.optString("province");
                String cid = expressAreas.optString("city");
                String provinceName = expressAreas.optString("province_name");
                String cityName = expressAreas.optString("city_name");
                String addr = expressAreas.optString("addr");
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
            order.setShop(shopinfo);

            JSONObject pay = jobData.getJSONObject("pay");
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
            // Product money minus promotion discount becomes discountAmount, payable money the
            // subtotal and express money the totalAmount.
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


    /**
     * Appends one ShopInfo per address row to the caller's list instead of returning a new one; on
     * an error the entries added before the failure remain in that list.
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
                double lat = location.optDouble("lat");
                double lng = location.optDouble("lng");
                boolean defalut = jsonObject.optBoolean("is_default");

                ShopInfo shopInfo = new ShopInfo();
                shopInfo.setId(addId);
                // The mobile number goes into contact and the contact name into shopLogo, the same
                // pairing parseOrder and parseCheckoutOrder use.
                shopInfo.setContact(mobile);
                shopInfo.setShopLogo(contact);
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

    /**
     * Parses a cart from Data: the org ids into an Address, each item into a checked OrderItem
     * with its attribute values passed to StringUtils.join with a comma, and the cart_stat totals.
     */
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
                double price = product.optDouble("price");
                double originalPrice = product.optDouble("original_price");

                int skuId = product.optInt("sku_id");

                // product categories is required for each item, while attr_list is optional and
                // gives an empty attribute list when missing.
                JSONObject categories = product.getJSONObject("categories");

                JSONArray attrArray = product.optJSONArray("attr_list");
                List<String> stringList = new ArrayList<String>();
                if (attrArray != null) {
                    for (int j = 0; j < attrArray.length(); j++) {
                        JSONObject attr_list = attrArray.getJSONObject(j);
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
                orderItem.setChecked(true);

                orderItems.add(orderItem);
            }

            JSONObject cartStat = data.getJSONObject("cart_stat");
            int cart_product_quantity = cartStat.optInt("cart_product_quantity");
            double cart_product_money = cartStat.optDouble("cart_product_money");
            double cart_product_money_original = cartStat.optDouble("cart_product_money_original");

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
     * Parses a JSON array string into a two-level tree: each top entry becomes a CategoryData
     * whose child list holds its childs entries, each child carrying its parent's id and title. A
     * null string returns an empty list, and a missing childs array gives an empty child list.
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

    /**
     * Flattens Rows into one list where each category header is followed by its baike entries;
     * category_title, baike and each entry's title are required.
     */
    public static List<OptionItem> parseKnowledgeCategories(JSONObject response) {
        List<OptionItem> optionItems = new ArrayList<OptionItem>();
        try {
            JSONArray rows = response.getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject jsonObject = rows.getJSONObject(i);
                String category = jsonObject.optString("category");
                String category_title = jsonObject.getString("category_title");

                // type 0: category header, type 1: entry below it
                OptionItem optionItem = new OptionItem();
                optionItem.setTitle(category_title);
                optionItem.setId(category);
                optionItem.setType(0);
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

    /**
     * Returns the childs of the top-level entry whose id equals id, with each child's value as id,
     * its title and its optional remark. If several entries share the id their children are
     * appended in order; if none matches, the list is empty.
     */
    public static List<CategoryData> parseChildCategories(String response, String id) {
        List<CategoryData> datas = new ArrayList<CategoryData>();
        if (response != null) {
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String categoryId = object.getString("id");
                    if (categoryId.equals(id)) {
                        JSONArray childprices = object.getJSONArray("childs");

                        for (int j = 0; j < childprices.length(); j++) {
                            JSONObject childObject = childprices.getJSONObject(j);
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
     * Appends id and title pairs from Rows to the caller's list, trimming the title; both keys are
     * required.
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
                // Every bean gets the same fixed flag value.
                keyValueBean.setFlag(2131165634);
                beanList.add(keyValueBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills an existing ItemDetail from a raw JSON string of a saved post, overwriting the fields
     * it reads.
     */
    public static void fillPost(String response, ItemDetail itemDetail) {
        try {
            JSONObject data = new JSONObject(response);
            String tit = data.optString("title");
            itemDetail.setTitle(tit);

            String cont = data.optString("content");
            itemDetail.setContent(cont);

            // categories is required; when it is missing the filling stops here, after title and
            // content have already been written to the bean.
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

            if (data.isNull("voice") == false) {
                JSONObject objVoice = data.getJSONObject("voice");
                String voicPath = objVoice.optString("path");
                itemDetail.setVoicePath(voicPath);
                itemDetail.setVoiceImg(objVoice.optString("img"));
                // Within voice, url is required, while path and img are optional.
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
                // A non-empty video cover is put at index 0 after the album loop, so it precedes
                // every album image.
                imgs.add(0, imageBean);
            }

            itemDetail.setImages(imgs);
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
            itemDetail.setWorkYearsValue(data.optString("work_Years"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the partner's nickname, avatar and state from Data of a raw JSON string; a malformed
     * string returns an empty ChatBox.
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

    /**
     * Parses each row of a raw JSON string through parseChatMsg, passing the DAO along for its
     * time-stamp check.
     */
    public static List<ChatMsg> parseChatMessages(String response, ChatBoxDao dao) {
        List<ChatMsg> chatMsgs = new ArrayList<ChatMsg>();
        try {
            JSONObject object = new JSONObject(response);
            JSONArray array = object.getJSONArray("Rows");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                chatMsgs.add(parseChatMsg(jsonObject.toString(), dao));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The list is reversed so the last row comes first; this also runs after an error.
        Collections.reverse(chatMsgs);
        return chatMsgs;
    }

    /**
     * Parses one broadcast message string; s_uid becomes the partner (f_uid) and r_uid the owning
     * user.
     */
    public static Broadcast parseBroadcast(String broadcastMsgStr) {
        Broadcast broadcast = new Broadcast();
        try {
            JSONObject jsonObject = new JSONObject(broadcastMsgStr);
            String servieId = jsonObject.optString("id");
            int s_uid = jsonObject.optInt("s_uid");
            int r_uid = jsonObject.optInt("r_uid");
            long time = jsonObject.optLong("time");
            String title = jsonObject.optString("title");
            String url = jsonObject.optString("url");
            String content = jsonObject.optString("content");
            String img = jsonObject.optString("img");

            broadcast.setService_id(servieId);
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

    /**
     * Builds forum entries of three kinds chosen by type, and stores the type in comments on each
     * bean.
     */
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
                // Type 20 reads only topic_id, 21 also takes the row id as comment id, and 22
                // takes comment_id as comment id and the row id as reply id; any other type leaves
                // all three ids 0.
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
                JSONObject t_obj = dataObj.optJSONObject("target_user");
                ResumeBean t_userBean = null;
                // target_user is optional; without it the target user stays null.
                if (t_obj != null) {
                    String t_name = t_obj.optString("nickname");
                    t_userBean = new ResumeBean();
                    t_userBean.setNickname(t_name);
                }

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
                        // Video entries are inserted at index 0 and images appended, as in
                        // parseTopics.
                        if (!vlist.equals("")) {
                            imageBean.setVideoUrl(vlist);
                            imageBean.setVideo(true);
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
                topicBean.setAuthor(userBean);
                topicBean.setContent(content);

                topicBean.setImages(imgs);

                topicBean.setReplyCount(replyCount);
                topicBean.setTime(time);
                topicBean.setComments(type);

                lists.add(topicBean);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return lists;
    }

    /**
     * Builds comments (type 1) or replies (any other type) and marks each as liked when the like
     * DAO holds a record for it. like_count and reply_count are required.
     */
    public static List<ForumTopicBean> parseCommentList(JSONObject response, CommentLikeDao likeDao, int type) {
        List<ForumTopicBean> lists = new ArrayList<ForumTopicBean>();
        try {
            JSONArray dataArray = response.getJSONArray("Rows");
            for (int i = 0; i < dataArray.length(); i++) {
                int reply_comment = 0;
                int reply_id = 0;
                JSONObject object = dataArray.getJSONObject(i);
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
                topicBean.setAuthor(userBean);
                if (t_nickname != null) {
                    ResumeBean t_userBean = new ResumeBean();
                    t_userBean.setNickname(t_nickname);
                    topicBean.setTargetUser(t_userBean);
                }
                topicBean.setContent(content);
                topicBean.setReplyCount(replay_count);
                topicBean.setTime(addTime);
                topicBean.setComments(type);
                topicBean.setLikeCount(like_count);
                // a stored like record marks the entry as liked
                int cid = reply_comment != 0 ? reply_comment : reply_id;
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

    /**
     * Reads one topic (type 20, where id is the topic id) or comment (other types, with topic_id
     * and id as comment id) from Data; user and albums are required.
     */
    public static ForumTopicBean parseTopicDetail(JSONObject response, int type) {
        ForumTopicBean topicBean = new ForumTopicBean();
        try {
            JSONObject dataObj = response.getJSONObject("Data");
            int topic_id = 0;
            int comment_id = 0;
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
            topicBean.setAuthor(userBean);
            topicBean.setTitle(title);
            topicBean.setContent(content);
            topicBean.setImages(imgs);
            topicBean.setTime(time);
            topicBean.setComments(type);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return topicBean;
    }


    /**
     * 解析收藏列表
     */
    public static List<ItemDetail> parseCollectList(JSONArray rows, String biztype){
        // Builds favourites from a rows array according to biztype: "info" keeps id, rid, biztype,
        // intro, title and time, while "recruit_collect" needs a data object per row for company
        // name and salary title. Any other biztype returns an empty list.
        List<ItemDetail> itemDetails = new ArrayList<>();
        try {
            switch (biztype){
                case "info": {
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject json = rows.getJSONObject(i);
                        String id = json.optString("id");
                        String rid = json.optString("rid");
                        String biztype1 = json.optString("biztype");
                        // Rows with biztype jobwant are dropped from the info list, so the result
                        // can be shorter than rows.
                        if (biztype1.equals("jobwant")){continue;}
                        String intro = json.optString("intro");
                        String title = json.optString("title");
                        long add_time = json.optLong("add_time");
                        ItemDetail item = new ItemDetail();
                        // rid goes to avatar and the favourite row id to shareUrl in both
                        // branches.
                        item.setAvatar(rid);
                        item.setShareUrl(id);
                        item.setSellerName(title);
                        item.setOrderId(biztype1);
                        item.setCityName(intro);
                        item.setCreatedAt(add_time);
                        itemDetails.add(item);
                    }
                }
                break;
                case "recruit_collect": {
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject json = rows.getJSONObject(i);
                        JSONObject dataObj = json.getJSONObject("data");
                        String comp_name = dataObj.optString("comp_name");
                        JSONObject salaryObj = dataObj.optJSONObject("salary");
                        String salaryTitle = "";
                        if (salaryObj != null){
                            salaryTitle = salaryObj.optString("title");
                        }
                        String id = json.optString("id");
                        String rid = json.optString("rid");
                        String title = json.optString("title");
                        long add_time = json.optLong("add_time");
                        ItemDetail item = new ItemDetail();
                        item.setAvatar(rid);
                        item.setShareUrl(id);
                        item.setSellerName(title);
                        item.setCreatedAt(add_time);
                        item.setCityName(comp_name);
                        item.setEmail(salaryTitle);
                        itemDetails.add(item);
                    }
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return itemDetails;
    }

    /**
     * Appends one Schedule per point record to the caller's list with remark as title,
     * change_point as pageNo, add_time as updatedAt and status 1.
     */
    public static void fillPointRecords(JSONArray rows, List<Schedule> items) {
        for (int i = 0; i < rows.length(); i++) {
            JSONObject json = null;
            try {
                json = rows.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String remark = json.optString("remark");
            int change_point = json.optInt("change_point");
            long add_time = json.optLong("add_time");
            Schedule schedule = new Schedule();
            schedule.setTitle(remark);
            schedule.setPageNo(change_point);
            schedule.setUpdatedAt(add_time);
            schedule.setStatus(1);
            items.add(schedule);
        }
    }

    /**
     * Parses a region JSON array string whose first element holds the provinces in childs, each
     * with its cities in its own childs. Every listed key is required, so one incomplete province
     * or city stops parsing and returns the provinces finished before it; a null string returns an
     * empty list.
     */
    public static List<Province> parseRegions(String regionData) {
        List<Province> provinceList = new ArrayList<>();
        if (regionData != null) {
            try {
                JSONArray rootArray = new JSONArray(regionData);
                JSONObject root = rootArray.getJSONObject(0);
                JSONArray proChildArray = root.getJSONArray("childs");
                for (int j = 0; j < proChildArray.length(); j++) {
                    JSONObject provinceJson = proChildArray.getJSONObject(j);
                    String province_id = provinceJson.getString("id");
                    String province_title = provinceJson.getString("title");
                    provinceJson.getString("spell");
                    double province_lat = provinceJson.getDouble("center_lat");
                    double province_lng = provinceJson.getDouble("center_lng");
                    Province province = new Province();
                    province.setProvinceId(province_id);
                    province.setProvinceName(province_title);
                    province.setLat(province_lat);
                    province.setLng(province_lng);

                    JSONArray cityChildArray = provinceJson.getJSONArray("childs");
                    List<City> cityList = new ArrayList<>();
                    for (int i = 0; i < cityChildArray.length(); i++) {
                        JSONObject cityJson = cityChildArray.getJSONObject(i);
                        String city_id = cityJson.getString("id");
                        String city_title = cityJson.getString("title");
                        String city_adcode = cityJson.getString("adcode");
                        String city_spell = cityJson.getString("spell");
                        String city_title_full = cityJson.getString("title_full");
                        double city_lat = cityJson.getDouble("center_lat");
                        double city_lng = cityJson.getDouble("center_lng");
                        City city = new City();
                        // Each city also carries its province's id and name.
                        city.setProvinceId(province_id);
                        city.setProvinceName(province_title);
                        city.setCityId(city_id);
                        city.setCityName(city_title);
                        city.setLat(city_lat);
                        city.setLng(city_lng);
                        city.setSpell(city_spell);
                        city.setAdcode(city_adcode);
                        city.setCityFullName(city_title_full);
                        cityList.add(city);
                    }
                    province.setCityList(cityList);
                    provinceList.add(province);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return provinceList;
    }

    /**
     * Builds conversation entries from Rows for the given user: unread count, partner id,
     * nickname, avatar, last message, last time and state.
     */
    public static List<ChatBox> parseChatBoxes(JSONObject json, int user_id) {
        List<ChatBox> chatBoxes = new ArrayList<>();
        try {
            JSONArray rows = json.getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject box = rows.getJSONObject(i);
                int unread = box.optInt("unread");
                int f_uid = box.optInt("f_uid");
                String f_nickname = box.optString("f_nickname");
                String f_avatar = box.optString("f_avatar");
                String content = box.optString("content");
                long time = box.optLong("time");
                int state = box.optInt("state");
                ChatBox chatBox = new ChatBox();
                chatBox.setUnread(unread);
                chatBox.setUser_id(user_id);
                chatBox.setF_uid(f_uid);
                chatBox.setF_nickname(f_nickname);
                chatBox.setF_avatar(f_avatar);
                chatBox.setLast_msg(content);
                chatBox.setLast_time(time);
                chatBox.setState(state);
                chatBoxes.add(chatBox);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        return chatBoxes;
    }

    /**
     * Builds a conversation entry from one incoming message string, or returns null for an empty
     * string.
     */
    public static ChatBox parseChatBox(String data, int uid, ChatBoxDao chatBoxDao) {
        ChatBox box = null;
        try {
            // data must not be null; isEmpty on null throws NullPointerException.
            if (!data.isEmpty()) {
                JSONObject jsonObj = new JSONObject(data);
                int f_uid = jsonObj.optInt("f_uid");
                long time = jsonObj.optLong("time");
                String content = jsonObj.optString("content");
                String f_nickname = jsonObj.optString("f_nickname");
                String f_avatar = jsonObj.optString("f_avatar");
                int state = jsonObj.optInt("state");
                int rtc_type = jsonObj.optInt("rtc_type");
                String rtc_channel = jsonObj.optString("rtc_channel");
                int unread = 0;
                box = new ChatBox();
                box.setUser_id(uid);
                box.setF_uid(f_uid);
                box.setLast_time(time);
                box.setLast_msg(content);
                box.setF_nickname(f_nickname);
                box.setF_avatar(f_avatar);
                box.setState(state);
                box.setRtc_type(rtc_type);
                box.setRtc_channel(rtc_channel);
                if (chatBoxDao != null){
                    // With a DAO the unread count becomes the stored count plus one, e.g. 2 stored
                    // gives 3; without a DAO the unread field is left unset.
                    unread = chatBoxDao.queryUnread(uid, f_uid) + 1;
                    box.setUnread(unread);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return box;
    }

    /**
     * Parses one chat message string into a ChatMsg with typed content: text (info), picture,
     * voice, video, location (coord) and call (rtc) parts, each set only when its object exists.
     * Returns null for an empty string.
     */
    public static ChatMsg parseChatMsg(String input, ChatBoxDao chatBoxDao) {
        ChatMsg newMsg = null;
        if (!input.isEmpty()) {
            try {
                newMsg = new ChatMsg();
                ChatMsgData chatMsgData = new ChatMsgData();
                ChatMsgContent content = new ChatMsgContent();
                JSONObject jsonObj = new JSONObject(input);
                String service_id = jsonObj.optString("id");
                // fromMe is always 0 for messages parsed here.
                int fromMe = 0;
                int user_id = jsonObj.optInt("r_uid");
                int f_uid = jsonObj.optInt("s_uid");
                int msgType = jsonObj.optInt("msgType");
                long time = jsonObj.optLong("time");
                newMsg.setService_id(service_id);
                newMsg.setUser_id(user_id);
                newMsg.setF_uid(f_uid);
                newMsg.setMsg_time(time);
                chatMsgData.setMsg_type(msgType);

                JSONObject msg_contentObj = jsonObj.optJSONObject("msgContent");
                JSONObject infoObj = msg_contentObj.optJSONObject("info");
                if (infoObj != null) {
                    String txt = infoObj.optString("content");
                    ChatMsgTextInfo textInfo = new ChatMsgTextInfo(txt);
                    content.setInfo(textInfo);
                }
                JSONObject picObj = msg_contentObj.optJSONObject("pic");
                if (picObj != null) {
                    String url = picObj.optString("url");
                    ChatMsgPicInfo picInfo = new ChatMsgPicInfo(url);
                    content.setPic(picInfo);
                }
                JSONObject voiceObj = msg_contentObj.optJSONObject("voice");
                if (voiceObj != null) {
                    String url = voiceObj.optString("url");
                    // The voice length is read as an int and widened to float, so 3.5 seconds in
                    // the JSON becomes 3.
                    float sec = voiceObj.optInt("sec");
                    ChatMsgVoiceInfo voiceInfo = new ChatMsgVoiceInfo(url, sec);
                    content.setVoice(voiceInfo);
                }
                JSONObject videoObj = msg_contentObj.optJSONObject("video");
                if (videoObj != null) {
                    String img = videoObj.optString("img");
                    String url = videoObj.optString("url");
                    int sec = videoObj.optInt("sec");
                    ChatMsgVideoInfo videoInfo = new ChatMsgVideoInfo(img, url, null, sec);
                    content.setVideo(videoInfo);
                }
                JSONObject coordObj = msg_contentObj.optJSONObject("coord");
                if (coordObj != null) {
                    String address = coordObj.optString("address");
                    JSONObject positionObj = coordObj.optJSONObject("location");
                    double lat = 0;
                    double lng = 0;
                    if (positionObj != null) {
                        lat = positionObj.optDouble("lat");
                        lng = positionObj.optDouble("lng");
                    }
                    Location location = new Location();
                    location.setLat(lat);
                    location.setLng(lng);
                    ChatMsgLocationInfo locationInfo = new ChatMsgLocationInfo(location, address);
                    content.setCoord(locationInfo);
                }
                JSONObject rtcObj = msg_contentObj.optJSONObject("rtc");
                if (rtcObj != null) {
                    String channel_id = rtcObj.optString("channel_id");
                    int rtc_type = rtcObj.optInt("close_state");
                    String rtcClose = null;
                    // close_state 12 and 13 map to fixed texts; any other value leaves the close
                    // text null.
                    switch (rtc_type) {
                        case 12:
                            rtcClose = "连接超时";
                            break;
                        case 13:
                            rtcClose = "对方已取消";
                            break;
                    }
                    ChatMsgRtcInfo chatRtcInfo = new ChatMsgRtcInfo(rtcClose);
                    chatRtcInfo.setChannel_id(channel_id);
                    content.setRtc(chatRtcInfo);
                }
                chatMsgData.setChatMsgContent(content);
                newMsg.setChatMsgData(chatMsgData);
                // The raw msgContent JSON is also kept as text next to the parsed content.
                newMsg.setMsg_content(msg_contentObj.toString());
                newMsg.setFromMe(fromMe);
                // TimeUtils.shouldShowTime receives both user ids, the DAO and the time; showtime
                // is set to 1 only when it returns true.
                boolean isShowTime = TimeUtils.shouldShowTime(user_id, f_uid, chatBoxDao, time);
                if (isShowTime) newMsg.setShowtime(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return newMsg;
    }

    /**
     * Builds partner-only conversation entries (id, nickname, avatar, state) from a raw JSON
     * string for the given user.
     */
    public static List<ChatBox> parseChatBoxList(String data, int user_id) {
        List<ChatBox> chatBoxes = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            JSONArray rows = json.getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject rowObj = rows.getJSONObject(i);
                int f_uid = rowObj.optInt("f_uid");
                String f_nickname = rowObj.optString("f_nickname");
                String f_avatar = rowObj.optString("f_avatar");
                int state = rowObj.optInt("state");

                ChatBox box = new ChatBox();
                box.setUser_id(user_id);
                box.setF_uid(f_uid);
                box.setF_nickname(f_nickname);
                box.setF_avatar(f_avatar);
                box.setState(state);
                chatBoxes.add(box);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return chatBoxes;
    }

    /**
     * Reads product details from a raw JSON string: with a null categoryPath from Data, otherwise
     * from the product_ object named after sale, buy, pigtrade, recruit or resume. The fields are
     * stored in ItemDetail and Listing fields with unrelated names.
     */
    public static ItemDetail parseProductDetail(String data, String categoryPath) {
        ItemDetail item = new ItemDetail();

        try {
            JSONObject rootObj = new JSONObject(data);
            JSONObject dataObj = null;
            if (categoryPath == null) {
                dataObj = rootObj.getJSONObject("Data");
            } else {
                switch (categoryPath) {
                    case "sale":
                        dataObj = rootObj.getJSONObject("product_sale");
                        break;
                    case "buy":
                        dataObj = rootObj.getJSONObject("product_buy");
                        break;
                    case "pigtrade":
                        dataObj = rootObj.getJSONObject("product_pigtrade");
                        break;
                    case "recruit":
                        dataObj = rootObj.getJSONObject("product_recruit");
                        break;
                    case "resume":
                        dataObj = rootObj.getJSONObject("product_resume");
                        break;
                }
            }
            // If the selected object wraps its fields in a Data object, that inner object is used
            // instead.
            if(!dataObj.isNull("Data")){
                dataObj = dataObj.optJSONObject("Data");
            }
            String id = dataObj.optString("id");
            String title = dataObj.optString("title");
            String desc = dataObj.optString("summary");
            String province = dataObj.optString("province");
            String city = dataObj.optString("city");
            String seller = dataObj.optString("pic");
            String type = dataObj.optString("subtype");
            String production_date = dataObj.optString("price_unit");
            double amount = dataObj.optDouble("price");
            String iwant = dataObj.optString("salary");
            String fuliTag = dataObj.optString("fuli");
            String phone = dataObj.optString("company");
            String zwm = dataObj.optString("name");
            int sex = dataObj.optInt("sex");
            String age = dataObj.optString("age");
            String work_age = dataObj.optString("workyears");
            String xueli = dataObj.optString("xueli");
            String tag_ids = dataObj.optString("categories");
            String auth_sign = dataObj.optString("authsign");
            item.setAvatar(id);
            item.setSellerName(title);
            item.setCityName(desc);
            Location location = new Location();
            Province prov = new Province();
            prov.setProvinceName(province);
            City city1 = new City();
            city1.setCityName(city);
            location.setProvince(prov);
            location.setCity(city1);
            item.setLocation(location);
            item.setNickname(seller);
            item.setShopName(type);
            item.setSummary(production_date);
            item.setPrice(amount);
            item.setEmail(iwant);
            // The welfare string with its commas removed is stored as orderId.
            item.setOrderId(StringUtils.replace(fuliTag, ",", ""));
            ClassifiedDetail detail = new ClassifiedDetail();
            detail.setPhone(phone);
            Listing info = new Listing();
            // The id must be numeric; Integer.parseInt throws NumberFormatException otherwise,
            // which is not caught here.
            info.setId(Integer.parseInt(id));
            info.setName(zwm);
            info.setAvatar(seller);
            info.setSex(sex);
            info.setAge(age);
            info.setWorkYears(work_age);
            info.setEducation(xueli);
            info.setEmail(tag_ids);
            info.setSalary(iwant);
            info.setAuthSign(auth_sign);
            item.setListing(info);
            item.setClassifiedDetail(detail);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Decides whether to show the guide: only when config.json enables it, and then when no
     * GUIDE_ID record exists, when the stored version differs from the app's version code, or when
     * has_looked is false. A JSON error in the record returns false.
     */
    public static boolean shouldShowGuide(Context context, KeyValueDao keyValueDao) {

        try {
            String json = FileUtils.readText(context, "config.json");
            CustomConfig customConfig = new Gson().fromJson(json, CustomConfig.class);
            if (customConfig.isGuide()){
                String guide_str = keyValueDao.getValue("GUIDE_ID");
                if (guide_str != null){
                    JSONObject jsonObj = new JSONObject(guide_str);
                    int version = jsonObj.getInt("version");
                    boolean has_looked = jsonObj.getBoolean("has_looked");
                    int cur_version = NetworkUtils.getVersionCode(context);
                    // Example: stored version 5 with has_looked true and current version 6 returns
                    // true; stored 6 with has_looked true returns false.
                    return version != cur_version || !has_looked;
                } else {
                    return true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns five filter entries with fixed labels in a fixed order, starting with 不限.
     */
    public static List<KeyValueBean> statusOptions() {
        List<KeyValueBean> items = new ArrayList<>();
        KeyValueBean bean = new KeyValueBean();
        bean.setValue("不限");
        KeyValueBean bean1 = new KeyValueBean();
        bean1.setValue("在线中");
        KeyValueBean bean2 = new KeyValueBean();
        bean2.setValue("已下线");
        KeyValueBean bean5 = new KeyValueBean();
        bean5.setValue("审核中");
        KeyValueBean bean6 = new KeyValueBean();
        bean6.setValue("审核未通过");
        items.add(bean);
        items.add(bean1);
        items.add(bean2);
        items.add(bean5);
        items.add(bean6);
        return items;
    }

    /**
     * Builds title and content pairs from Rows; missing fields become empty strings.
     */
    public static List<OptionItem> parseNotices(JSONObject json) {
        List<OptionItem> items = new ArrayList<>();
        try {
            JSONArray rows = json.getJSONArray("Rows");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject rowObj = rows.getJSONObject(i);
                String title = rowObj.optString("title");
                String content = rowObj.optString("content");
                OptionItem item = new OptionItem();
                item.setTitle(title);
                item.setContent(content);
                items.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * Stores certificates from Rows in a CertDao: each body is stripped of CRLF breaks and the PEM
     * header and footer lines and trimmed, and only entries with an id and an end_time after now
     * are inserted.
     */
    public static void importCertificates(Context context, JSONObject json) {
        CertDao certDao = new CertDao(context);
        try {
            JSONArray rows = json.getJSONArray("Rows");
            // The current time is taken in seconds to compare with end_time.
            long timestamp = System.currentTimeMillis() / 1000;
            for (int i = 0; i < rows.length(); i++) {
                JSONObject box = rows.getJSONObject(i);
                String serialno = box.optString("id");
                String cert_base64 = box.optString("cert_base64")
                        .replace("\r\n", "")
                        .replace("-----BEGIN CERTIFICATE-----","")
                        .replace("-----END CERTIFICATE-----","")
                        .trim();
                long create_time = box.optLong("start_time");
                long end_time = box.optLong("end_time");
                // only certificates that have not yet expired are stored
                if (!serialno.isEmpty() && end_time > timestamp) {
                    certDao.insert(serialno, cert_base64, create_time, end_time);
                }
            }
            // close runs only when the loop finishes; a JSON error skips it.
            certDao.close();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // The screens call the parsers above under these names as well.

    public static List<CategoryItem> parseCategoryItems(JSONObject response) {
        // Same result as parseJobFilters, including its skipping of rows without both titles.
        return parseJobFilters(response);
    }

    public static List<ChatMsg> parseChatMsgs(String response, ChatBoxDao dao) {
        // Same as parseChatMessages, so the list is also reversed.
        return parseChatMessages(response, dao);
    }

    public static ConfigHolder parseCompanyAuth(JSONObject response) {
        return parseAuthInfo(response);
    }

    public static List<Commodity> parseCouponList(JSONObject response) {
        return parseCoupons(response);
    }

    public static List<OrderInfo2> parseCustomers(JSONObject response) {
        return parseShops(response);
    }

    public static void parsePublishDraft(String response, ItemDetail itemDetail) {
        // Fills the caller's ItemDetail in place through fillPost; nothing is returned.
        fillPost(response, itemDetail);
    }

    public static List<ItemDetail> parseRecruitList(JSONObject response, String url) {
        // url is passed through as the list type set on each non-ad item.
        return parseInfoList(response, url);
    }

    public static JSONArray parseResumeRows(JSONObject response) throws JSONException {
        // Throws like parseResumeArray when Data or resumes is missing.
        return parseResumeArray(response);
    }

    public static Schedule parseSchedule(JSONObject object) {
        // Same as parsePackageInfo, including the quota entries built from nonzero counts.
        return parsePackageInfo(object);
    }

    public static List<Schedule> parseScheduleList(JSONObject object) {
        return parsePackageList(object);
    }
}
