/*
 * Builds the related-listings block of a wanted-buy detail screen in the same way as the supply
 * screen, but with bizType "buy" and a BuyAdapter. Listing rows are read with getString and
 * getInt, so any missing required field throws and stops the parsing of all later rows. Rows carry
 * a summary instead of a price, an image or a voice entry. The list height is the raw row height,
 * with no extra spacing.
 */
package com.pelvalio.classified.ui.activity.info;

import android.view.View;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.bean.advert.Advert;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.ui.abstracted.SupplyAndDemandActivity;
import com.pelvalio.classified.ui.adapter.BuyAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 求购详情页
 */
public class WantedBuyDetailsActivity extends SupplyAndDemandActivity {

	@Override
	public void initView() {
		activityName = "WantedBuyDetailsActivity";
	}

	@Override
	public void initParams() {
		// This value, unlike "sale" on the supply screen, sets the parent's business type for the
		// wanted-buy requests.
		super.bizType = "buy";
		super.headerTitle = "求购信息";
	}

	@Override
	public void parseRelatedList(String jsonResult) {
		try {
			// A JSONException from parsing, or from any strict getter in the loop, is caught
			// below; rows already added are still shown.
			JSONObject dataObj = new JSONObject(jsonResult);
			// 获取Rows中的数据
			JSONArray relayArr = dataObj.getJSONArray("Rows");
			// 没有数据,隐藏整个列表快
			if (relayArr.length() == 0) {
				// The early return also skips the adapter setup, so relatedListView keeps whatever
				// adapter it had.
				noListLayout.setVisibility(View.GONE);
				return;
			}
			for (int i = 0; i < relayArr.length(); i++) {
				JSONObject relateObj = relayArr.getJSONObject(i);
				
				// 判断当前项是否为广告
				// is_ad:boolean,true:广告 false:非广告
				ClassifiedItem classifiedItem = null;
				// A missing "is_ad" reads as false, so that row must then have every required
				// listing field.
				if (relateObj.optBoolean("is_ad")) {
					JSONObject adDataObj = relateObj.optJSONObject("ad_data");
					// 广告id
					String advertId = adDataObj.optString("id");
					// 广告标题
					String advertTitle = adDataObj.optString("title");
					// 广告图标
					String advertImg = adDataObj.optString("img_url");
					// 广告链接地址
					String advertUrl = adDataObj.optString("link_url");
					// 创建广告实体类
					Advert advert = new Advert();
					advert.setId(advertId);
					advert.setTitle(advertTitle);
					advert.setImg(advertImg);
					advert.setLink_url(advertUrl);
					// 广告 转为信息实体类
					classifiedItem = new ClassifiedItem();
					classifiedItem.setAdvert(advert);
				} else {

					// 详情Id
					String classifiedId = relateObj.getString("id");
					// 判断当前是否为信息详情
					if (classifiedId.equals(detailId)) {
						// Excludes the detail currently open from its own related list.
						continue;
					}
					// 标题
					String title = relateObj.getString("title");
					// 添加时间
					int date = relateObj.getInt("add_time");
					// 个人类型
					String type = "";
					// getInt throws on a missing poster_type; a value of 0 means personal and any
					// other value means business.
					if (relateObj.getInt("poster_type") == 0) {
						type = "个人";
					} else {
						type = "商家";
					}
					// 区域
					JSONObject localeObj = relateObj.getJSONObject("areas");
					JSONObject locationObj = localeObj.getJSONObject("location");
					String lat = locationObj.optString("lat");
					String lng = locationObj.optString("lng");
					// 区域
					String city = null;
					// The city stays null when city_name is absent; there is no province fallback
					// here.
					if(localeObj.has("city_name")){
						city = localeObj.getString("city_name");
					}
					// 岗位摘要
					String summary = relateObj.getString("summary");
					// 各项参数赋值完毕后
					classifiedItem = new ClassifiedItem();
					classifiedItem.setTitle(title);
					classifiedItem.setDate(date);
					classifiedItem.setJobSummary(summary);
					classifiedItem.setLocation(city);
					classifiedItem.setType(type);
					classifiedItem.setLat(lat);
					classifiedItem.setLng(lng);
					classifiedItem.setId(classifiedId);
				}
				relatedItems.add(classifiedItem);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 解析完毕后
		if (relatedItems.size() != 0) {
			noListLayout.setVisibility(View.VISIBLE);
			BuyAdapter buyAdapter = new BuyAdapter(this, relatedItems);
			float itemHeight = ToastUtil.dp2px(
					this,
					(float) ToastUtil.measureLayoutHeight(this,
							R.layout.item_want_buy_dynamics));
			// Unlike the supply list, no dp2px(10) gap is added to the measured row height.
			int listHeight = (int) itemHeight;
			relatedListView.setAdapter(buyAdapter, listHeight);
		} else {
			noListLayout.setVisibility(View.GONE);
		}
	}

}
