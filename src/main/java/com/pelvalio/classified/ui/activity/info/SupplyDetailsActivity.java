/*
 * Builds the related-listings block of a supply detail screen from a JSON response, using the
 * list, views and detailId inherited from SupplyAndDemandActivity. initParams sets the parent's
 * bizType to "sale" and sets its header title. parseRelatedList reads a "Rows" array and turns
 * each row into a ClassifiedItem, either an advert or a listing, skipping the listing currently
 * shown. It then either binds a SaleAdapter to relatedListView and shows noListLayout, or hides
 * noListLayout when nothing was collected.
 */
package com.pelvalio.classified.ui.activity.info;

import android.view.View;

import com.pelvalio.classified.R;
import com.pelvalio.classified.json.ToastUtil;
import com.pelvalio.classified.bean.advert.Advert;
import com.pelvalio.classified.bean.common.ClassifiedItem;
import com.pelvalio.classified.ui.abstracted.SupplyAndDemandActivity;
import com.pelvalio.classified.ui.adapter.SaleAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应详情页
 */
public class SupplyDetailsActivity extends SupplyAndDemandActivity
{

	@Override
	public void initView()
	{
		activityName = "SupplyDetailsActivity";
	}

	@Override
	public void initParams()
	{
		// The wanted-buy screen sets "buy" on the same inherited field, and this value is the only
		// thing that separates the two screens' business type.
		super.bizType = "sale";
		super.headerTitle = "供应信息";
	}

	@Override
	public void parseRelatedList(String jsonResult)
	{
		try
		{
			// Malformed JSON or a missing "Rows" key throws here, and the catch below lets control
			// fall through to the display step with whatever relatedItems already holds.
			JSONObject dataObj = new JSONObject(jsonResult);
			// 获取Rows中的数据
			JSONArray relayArr = dataObj.getJSONArray("Rows");
			// 没有数据,隐藏整个列表快
			if (relayArr.length() == 0)
			{
				// An empty array returns early, so the adapter step at the end is skipped
				// entirely.
				noListLayout.setVisibility(View.GONE);
				return;
			}
			for (int i = 0; i < relayArr.length(); i++)
			{
				JSONObject relateObj = relayArr.getJSONObject(i);
				// 判断当前项是否为广告
				// is_ad:boolean,true:广告 false:非广告
				ClassifiedItem classifiedItem = null;
				// optBoolean yields false when "is_ad" is absent, so such a row is parsed as an
				// ordinary listing.
				if (relateObj.optBoolean("is_ad"))
				{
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
				}
				else
				{
					// 详情Id
					String classifiedId = relateObj.optString("id");
					// 判断当前是否为信息详情
					if (classifiedId.equals(detailId))
					{
						// Skips the row whose id equals the detail being viewed, so the page never
						// lists itself as related.
						continue;
					}
					// 标题
					String title = relateObj.optString("title");
					// 价格
					double price = relateObj.optDouble("price");
					// 添加时间
					int date = relateObj.optInt("add_time");
					// 个人类型
					String type = "";
					// Any poster_type other than 0 is labelled a business, and a missing key reads
					// as 0, which means personal.
					if (relateObj.optInt("poster_type") == 0)
					{
						type = "个人";
					}
					else
					{				
						type = "商家";
					}
					// 封面
					String image = relateObj.optString("cover_image");
					// 区域
					JSONObject localeObj = relateObj.getJSONObject("areas");
					String city = "";
					// has() checks only that the key exists, so an empty city_name is kept; the
					// province is used only when the key is absent.
					if(localeObj.has("city_name")){
						city = localeObj.optString("city_name");
					}else{
						city = localeObj.optString("province_name");
					}
					JSONObject locationObj = localeObj.getJSONObject("location");
					String lat = locationObj.optString("lat");
					String lng = locationObj.optString("lng");
					// 声音
					String videoImg = null;
					// isNull is true both for a missing key and for a JSON null, so either case
					// leaves videoImg null.
					if (!relateObj.isNull("voice"))
					{
						JSONObject videoObj = relateObj.getJSONObject("voice");
						videoImg = videoObj.optString("img");
					}
					// 各项参数赋值完毕后
					classifiedItem = new ClassifiedItem();
					classifiedItem.setTitle(title);
					classifiedItem.setDate(date);
					classifiedItem.setLocation(city);
					classifiedItem.setType(type);
					classifiedItem.setImage(image);
					classifiedItem.setPrice(price);
					classifiedItem.setId(classifiedId);
					classifiedItem.setLat(lat);
					classifiedItem.setLng(lng);
					// Only a non-empty cover image for the voice entry is stored; otherwise the
					// item keeps whatever default the setter would have replaced.
					if (!"".equals(videoImg) && videoImg != null)
					{
						classifiedItem.setVideoImg(videoImg);
					}
				}
				// Advert items and listing items go into the same list, in row order.
				relatedItems.add(classifiedItem);
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// 解析完毕后
		if (relatedItems.size() != 0)
		{
			noListLayout.setVisibility(View.VISIBLE);
			SaleAdapter saleAdapter = new SaleAdapter(this, relatedItems);
			// Row height is measured from the item layout and passed through dp2px; listHeight
			// adds dp2px(10), so a measured 60 gives dp2px(60) plus dp2px(10).
			float itemHeight = ToastUtil.dp2px(this,
					(float) ToastUtil.measureLayoutHeight(this,R.layout.item_supply_dynamics));
			int listHeight = ToastUtil.dp2px(this, 10.0F) + (int) itemHeight;
			relatedListView.setAdapter(saleAdapter, listHeight);
		}
		else
		{
			// A response that held only the current detail ends up here, because every row was
			// skipped.
			noListLayout.setVisibility(View.GONE);
		}
	}

}
