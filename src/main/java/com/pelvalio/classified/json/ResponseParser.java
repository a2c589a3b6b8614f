package com.pelvalio.classified.json;
import com.github.mikephil.charting.data.Entry;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.bean.ItemStats;
import com.pelvalio.classified.pay.model.Schedule;
import com.pelvalio.classified.post.model.PostDetail;
import com.pelvalio.classified.bean2.Address;
import com.pelvalio.classified.bean2.OrderInfo2;
import com.pelvalio.classified.bean2.OrderSummary;
import com.pelvalio.classified.bean2.Product;
import com.pelvalio.classified.bean2.ProductFilter;
import com.pelvalio.classified.bean2.ShopGroup;
import com.pelvalio.classified.bean2.ShopInfo;
import com.pelvalio.classified.bean2.ShopOrder;
import com.pelvalio.classified.model.shop.bean.SkuOption;
import com.pelvalio.classified.moudle.other.bean.CategoryData;
import com.pelvalio.classified.moudle.other.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser{
	

	public static List<OrderSummary> parseOrderRows(JSONObject data){
		List<OrderSummary> itemRows = new ArrayList<OrderSummary>();
		try {
			// A missing operate_type in any row stops the loop. Rows parsed before it are still
			// returned, and a missing Rows gives an empty list.
			JSONArray itemArray = data.getJSONArray("Rows");
			for( int i=0 ; i<itemArray.length(); i++) {
				JSONObject dataItem = itemArray.getJSONObject(i);
				JSONObject operateType = dataItem.getJSONObject("operate_type");
				int operateTypeId = operateType.optInt("id");
				String title = operateType.optString("title");
				
				int change_value = dataItem.optInt("change_value");
				int end_value = dataItem.optInt("end_value");
				String order_no = dataItem.optString("order_no");
				long order_finished_time = dataItem.optLong("order_finished_time");
				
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
		return itemRows;
	}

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
                    // The result is a flat list: one header row per product holding only its
                    // title, then one row per SKU of that product. One product with two SKUs gives
                    // [header, sku0, sku1 marked last].
                    OrderSummary orderItem0 = new OrderSummary();
                    orderItem0.setProductTitle(productTitle);
                    // The header is added before sku_list is read, so a product with a missing
                    // sku_list leaves its header as the final row. An empty sku_list leaves a
                    // header with no row marked last.
                    itemRows.add(orderItem0);
                    String image = productItem.optString("cover_image");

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
                        // "red" and "L" become "red,L"; with no second attribute the value is just
                        // "red".
                        if (!attr2_value.equals("")) {
                            orderSku.setSkuAttrs(attr1_value + "," + attr2_value);
                        } else {
                            orderSku.setSkuAttrs(attr1_value);
                        }
                        orderSku.setStockQuantity(stock);
                        orderSku.setTime(last_buytime);
                        // Marks the end of each product's group so the list can be split back per
                        // product.
                        if ( k == sku_list.length()-1 ) {
                            orderSku.setLastSku(true);
                        }

                        itemRows.add(orderSku);
                    }
				}
			}
		} catch (JSONException e2) {
            e2.printStackTrace();
        }
		return itemRows;
	}

    public static List<Schedule> parseRecords(JSONObject data){
        List<Schedule> itemRows = new ArrayList<Schedule>();
        try {
            JSONArray itemArray = data.getJSONArray("Rows");
            for( int i=0 ; i<itemArray.length(); i++){
                JSONObject itemData = itemArray.getJSONObject(i);
                // Rows are mapped one to one and in order; a JSONException keeps the rows added
                // before it.
                itemRows.add(parsePackageInfo(itemData));
            }
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        return itemRows;
    }
	
    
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
    		
    		// Each supported courier becomes a CategoryData with ecode as id and ecom as title.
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
    		
    		// Reached only if Data and WuliuSupport both parse. Otherwise the ShopInfo comes back
    		// with no fields set.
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
    		total_payment = Data.optDouble("payment_money");
    		total_settle = Data.optDouble("settle_money");
    		
    		JSONObject chart = Data.getJSONObject("chart");
    		
    		JSONArray categories = chart.getJSONArray("categories");
    		months = new ArrayList<String>();
    		for ( int i = 0; i < categories.length(); i++ ) {
    			String month_full = categories.getString(i);
    			String month = StringUtils.segment(month_full, "-");
    			months.add(month);
    		}

    		JSONArray series = chart.getJSONArray("series");
    		chart1 = new ArrayList<Entry>();
    		chart2 = new ArrayList<Entry>();
    		chart3 = new ArrayList<Entry>();
    		// Points from every series go into the same three lists. The x index k restarts at 0
    		// for each series, so several series give repeated x values.
    		for ( int j = 0; j < series.length(); j++ ) {
    			JSONArray data2 = series.getJSONObject(j).getJSONArray("data");
    			for ( int k = 0; k < data2.length(); k++ ) {
    				JSONObject item = data2.getJSONObject(k);
    				// optDouble yields NaN for a missing key, and NaN stays NaN after division.
    				double settle_money = item.optDouble("settle_money");
    				double payment_money = item.optDouble("payment_money");
    				int order_cnt = item.optInt("order_cnt");
    				// max_orders starts at 0, so it is never negative, and it is 0 when there are
    				// no points.
    				if ( order_cnt > max_orders ) {
    					max_orders = order_cnt;
    				}
    				
    				// Money values are divided by 100 for the chart, e.g. 12345 becomes 123.45.
    				// Here the float cast happens before the division; in entry3 the division is
    				// done in double first.
    				Entry entry1 = new Entry(k, (float)settle_money/100);
    				chart1.add(entry1);
    				
    				Entry entry2 = new Entry(k, order_cnt);
    				chart2.add(entry2);
    				
    				Entry entry3 = new Entry(k, (float)(payment_money/100));
    				chart3.add(entry3);
    			}
    		}
    		// Setters run only after the whole chart parsed. Any JSONException leaves the returned
    		// object with none of these fields set, including totals read before the failure.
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
    		// The shop's own id is read from "id", not from a shop_id key.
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
    		// account_type is required. Without it none of the fields, shop_id included, are set
    		// on the result.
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
    		
    		// albums and content are optional; when absent the lists stay empty rather than null.
    		JSONArray albums = Data.optJSONArray("albums");
    		if (albums != null) {
            	for( int i=0 ; i<albums.length(); i++) {
                    JSONObject albumItem = albums.getJSONObject(i);
                    String picture = albumItem.optString("img");
                    ImageBean bean = new ImageBean();
                    bean.setUploadImage(picture);
                    // Album images carry the "_640_480" size suffix; content images get none.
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
    		organization.setTitle(org_title);
    		organization.setPoint(org_point);
    		organization.setAlbums(org_albums);
    		organization.setContentImages(org_content);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	return organization;
    }
    
    public static List<ItemDetail> parseRecruitItems(JSONObject data){
    	List<ItemDetail> itemRows = new ArrayList<ItemDetail>();
    	JSONArray array = null;
    	try {
    		array = data.getJSONArray("Rows");
    		for( int i = 0; i < array.length(); i++) {
    			JSONObject obj = array.getJSONObject(i);
    			obj.optString("id");
    			String comp_name = obj.optString("comp_name");
    			
        		JSONObject objRecruit = obj.getJSONObject("recruit");
        		
        		String recruit_job = objRecruit.optString("id");
        		String job_title = objRecruit.optString("title");
        		
        		// Salary is optional and falls back to an empty title. recruit itself is required,
        		// and a row without it ends parsing with the rows gathered so far.
        		JSONObject objSalary = objRecruit.optJSONObject("salary");
        		String salary_title = "";
        		if (objSalary != null) {
        			salary_title = objSalary.optString("title");
        		}
                
                ItemDetail bean = new ItemDetail();
                
                long addTime = obj.optLong("add_time");
                int expireDay = 0;
                // expire_day comes from the response-level Extend object, not from the row, so
                // every row gets the same value. Without Extend it is 0.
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
    
    public static ItemStats parsePriceReport(JSONObject data) {
    	ItemStats itemStats = new ItemStats();
    	List<ItemStats.Coordinate> tyList_price = new ArrayList<ItemStats.Coordinate>();
    	List<ItemStats.Coordinate> fmlList_price = new ArrayList<ItemStats.Coordinate>();
    	List<ItemStats.Coordinate> tzwList_price = new ArrayList<ItemStats.Coordinate>();
    	List<ItemStats.Coordinate> tzrList_price = new ArrayList<ItemStats.Coordinate>();
    	List<ItemStats.Coordinate> tztList_price = new ArrayList<ItemStats.Coordinate>();
    	try {
    		JSONObject Data = data.getJSONObject("Data");
    		// This is set before areas are read, so a failure inside areas still returns the
    		// report date but no price lists.
    		itemStats.setReportDate(Data.optInt("report_date"));
    		JSONArray areas = Data.getJSONArray("areas");

    		// The five lists are filled in step, so index i in each refers to the same area.
    		for ( int i=0; i<areas .length(); i++ ) {
    			JSONObject item = areas.getJSONObject(i);
    			String area = item.optString("area_title");
    			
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
    			// Change is the current price minus the previous price: 2.35 now and 2.30 before
    			// gives 0.05. A missing key makes both price and change NaN.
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
    

    public static ShopOrder parseOrderDetail(JSONObject data) {
    	ShopOrder cartEntity = new ShopOrder();
    	try {
    		// org, items, each item's product, attr_list, categories and cart_stat are all
    		// required. If any is missing, none of the order fields are set.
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
    			// attr_list values are passed to StringUtils.join in list order with a comma
    			// separator.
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
    			// Every parsed line starts checked.
    			itemInfo.setChecked(true);
    			itemRows.add(itemInfo);
    		}
    		
    		// Totals come from cart_stat as sent and are not summed from the items above.
    		JSONObject summary = data.getJSONObject("cart_stat");
    		int summary_quantity = summary.optInt("cart_product_quantity");
    		double summary_price = summary.optDouble("cart_product_money");
    		double summary_origin =summary.optDouble("cart_product_money_original");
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
    		
    		// cart_stat is required; without it parsing stops before the SKUs and images are read.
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
    			
    			// Each SKU is filed twice: under its attr1 value as a type 1 group holding a type
    			// 2 option with the attr2 value, and under its attr2 value as a type 2 group
    			// holding a type 1 option with the attr1 value. Each group thus lists the other
    			// dimension's values that exist with it. For SKUs (red,L,5), (red,M,6),
    			// (blue,L,7), the list order is red[L:5,M:6], L[red:5,blue:7], M[red:6],
    			// blue[L:7].
    			if ( !attr1_value.isEmpty() ) {
    				SkuOption sku = new SkuOption();
    				sku.setAttrType(2);
    				sku.setSkuId(sku_id);
    				sku.setPrice(price);
    				sku.setOriginalPrice(original_price);
    				sku.setAttrValue(attr2_value);
    				// Groups of both types share attr1List; passing the type keeps a value used in
    				// both dimensions in two separate groups.
    				ShopGroup tag = ShopGroup.findShopGroup(attr1List, 1, attr1_value);
    				if ( tag == null ) {
    					tag = new ShopGroup(1, attr1_value, attr1_name);
    					tag.setAvailable(true);
    					attr1List.add(tag);
    				}
    				// A group is marked selected if any of its SKUs is default_sku_id, so up to
    				// one group per dimension ends up selected.
    				if ( sku_id == selected_id ) {
    					tag.setSelected(true);
    				}
    				tag.addOption(sku);
    			}
    			
    			// A SKU with an empty attr2_value gets only a type 1 group, and one with an empty
    			// attr1_value gets only a type 2 group. A SKU with both empty is dropped from the
    			// groups.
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
    		
    		JSONArray albums = data.optJSONArray("albums");
    		if (albums != null) {
    			for( int i=0 ; i<albums.length(); i++) {
    				JSONObject papay = albums.getJSONObject(i);
    				String imgURL = papay.optString("img");
    				ImageBean bean = new ImageBean();
    				bean.setUploadImage(imgURL);
    				// Gallery images carry the "_750_750" size suffix; detail content images get
    				// none.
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
    		
    		// All fields are set only after the full parse, so on a JSONException the returned
    		// Product has none of them. That includes a buy quantity, which is otherwise always 1.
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
    		// A fresh detail always starts with a buy quantity of 1, whatever is already in the
    		// cart.
    		cartItem.setBuyQuantity(1);
    		return cartItem;
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    	
    	return cartItem;
    }
    
}
