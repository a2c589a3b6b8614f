package com.pelvalio.classified.json;

import com.pelvalio.classified.course.model.CourseBean;
import com.pelvalio.classified.course.model.OrderInfo;
import com.pelvalio.classified.forum.bean.ForumTopicBean;
import com.pelvalio.classified.merchant.bean.MerchantItem;
import com.pelvalio.classified.pay.model.Commodity;
import com.pelvalio.classified.resume.model.ResumeBean;
import com.pelvalio.classified.bean2.OrderInfo2;
import com.pelvalio.classified.bean2.ShopInfo;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Turns JSON response payloads into beans for employees, orders, merchants,
// forum topics, courses, shops, coupons and module settings.
public class ResponseParser {

	/**
	 * Reads Data.employe with its user, company and areas objects. Any one of them missing stops
	 * the parse, and the bean keeps only what was set before. Every setter runs after all reads,
	 * so a failure returns an empty bean.
	 */
	public static ResumeBean parseEmployee(JSONObject object) {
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
			// The company address goes into the phone field and the mobile into the subtitle.
			// Callers read these fields by that mapping, not by their names.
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
	 * Parses one order row. On a JSONException it still returns the bean, so callers get a partly
	 * filled OrderInfo rather than null. Only image and videoUrl can be set before pay, state or
	 * service fail.
	 */
	public static OrderInfo parseOrderDetail3(JSONObject object) {
		OrderInfo info = new OrderInfo();
		try {
			String order_no = object.optString("order_no");
			int order_type = object.optInt("order_type");
			JSONObject asker_product = object.getJSONObject("asker_product");
			String content = asker_product.optString("content");
			long pub_time = asker_product.optLong("pub_time");
			// 判断是否是视频
			// 图片
			List<ImageBean> urls = new ArrayList<ImageBean>();
			// Albums are optional here. Missing albums give an empty image list, not an abort.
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
					
					// Video entries are inserted at index 0, so videos come before pictures. With
					// several videos the last one ends up first. The order-level image and video
					// URL are overwritten each time, so the last video wins.
					if (!vurl.equals("")) {
						info.setImage(img);
						info.setVideoUrl(vurl);
						
						bean.setVideoUrl(vurl);
						bean.setVideo(true);
						urls.add(0, bean);
					} else {
						// Only still pictures get the size suffix. Video covers keep the raw image
						// URL.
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

			// The refund reason is appended only when refund_state exists and refunded_money is
			// positive. A missing refunded_money reads as NaN, and NaN > 0 is false.
			JSONObject refund_state = object.optJSONObject("refund_state");
			if (refund_state != null) {
				if (refunded_money > 0) {
					String refund_state_reason = refund_state
							.optString("refund_state_reason");
					// Example: state_reason "done" with refund reason "partial" becomes
					// "done（partial）". The brackets are full-width.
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
	 * One MerchantItem per row. Tags are ordered category, then each service value, then city. A
	 * row missing areas, categories or fuwu throws and ends the loop, but rows already added are
	 * kept.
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
				// The cover image URL is stored in the name field and the row id in the area id.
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
	 * parseOrderDetail3 catches its own errors, so a malformed row still adds a mostly empty
	 * OrderInfo. Only a failure to read the row itself stops the loop.
	 */
	public static List<OrderInfo> parseOrderDetails(JSONObject object) {
		List<OrderInfo> list = new ArrayList<OrderInfo>();
		try {
			JSONArray rows = getRowsArray(object);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject jsonObject = rows.getJSONObject(i);
				OrderInfo info = parseOrderDetail3(jsonObject);
				list.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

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
				// optDouble yields NaN when coupon_money is absent, and that NaN is stored as the
				// price.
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
	 * Gray module ids become tags, and bind_module ids become flags and numbers.
	 */
	public static ResumeBean parseModuleConfig(JSONObject object) {
		ResumeBean bean = new ResumeBean();
		try {
			JSONObject data = object.getJSONObject("Data");
			JSONArray gray_modules = data.getJSONArray("gray_modules");
			List<String> tags = new ArrayList<String>();
			for (int i = 0; i < gray_modules.length(); i++) {
				JSONObject module = gray_modules.getJSONObject(i);
				// getString throws when an id is missing. setTags then never runs, so the bean has
				// no tags and no bind_module values.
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
			// The flags are true only for a positive id. An absent id reads as 0, which gives
			// false.
			bean.setVerified(OrgEmployeeId > 0);
			bean.setOnline(OrgCompanyEmployeeId > 0); 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * Each row fills OrderInfo2 fields under unrelated names: shop id in status, company name in
	 * order number, scale value and title in buyer name and phone, and mobile in product name.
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
				// getDouble makes coordinates mandatory. One row without lat or lng ends the whole
				// list at that row.
				double lat = location.getDouble("lat");
				double lng = location.getDouble("lng");

				JSONObject user = jsonObject.getJSONObject("user");
				String mobile = user.optString("mobile");

				
		        OrderInfo2 orderInfo2 = new OrderInfo2();
		        orderInfo2.setOrderId(id);
		        orderInfo2.setStatus(shop_id);
		        orderInfo2.setOrderNo(comp_name);
		        orderInfo2.setBuyerName(value);
		        orderInfo2.setPhone(title);
		        Location location2 = new Location();
		        City mCity = new City();
		        // Raw city and province strings are stored as ids.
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
	 * Returns "" when Data is missing, and also when content is absent.
	 */
	public static String parseContent2(JSONObject object) {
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
	 * Rows without a data object are skipped. rid is the outer row id, kept apart from the course
	 * id in courseNo.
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
	 * Detail view of one course. Price goes to score, cover URL to price, avatar to
	 * createTimeText, collect to editing and subscribe to enabled.
	 */
	public static CourseBean parseExpert2(JSONObject object) {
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
			// When voice is present its img always replaces cover_image, even if img is empty.
			// Without voice the audio URL stays null and the duration stays 0.
			if (voice != null) {
				url = voice.optString("url");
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
	 * List view. Unlike parseExpert2, the voice image is used only when cover_image is empty.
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
	 * The payment time comes from the outer row, while all other fields come from its nested
	 * course object.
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
	 * The order number goes into title and the state into type. A missing state reads as 0.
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

	public static ShopInfo parseLogistics(JSONObject object) {
		ShopInfo shopInfo = new ShopInfo();
		try {
			JSONObject data = object.getJSONObject("Data");
			String order_no = data.optString("order_no");
			String eno = data.optString("eno");
			String ecom = data.optString("ecom");
			// Traces are optional and keep the order they arrive in. eno goes to website and ecom
			// to banner.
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
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return shopInfo;
	}

	/**
	 * 解析话题列表
	 */
	public static List<ForumTopicBean> parseTopics(JSONObject object) {
		List<ForumTopicBean> beans = new ArrayList<ForumTopicBean>();
		try {
			// A topic must have user and albums. If either is missing the loop stops and only
			// earlier topics are returned.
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
					 
					// Videos are moved to the front, as in order albums, but no size suffix is
					// added.
					if (!vurl.equals("")) {
						bean.setVideoUrl(vurl);
						bean.setVideo(true);
						images.add(0, bean);
					} else {
						images.add(bean);
					}
				}

				// The talk count is stored as views and the unread badge count as likes.
				int talk_count = jsonObject.optInt("talk_count");
				// 小红点
				int unread_count = jsonObject.optInt("unread_count");
				long pub_time = jsonObject.optLong("pub_time");

				JSONObject comment_best = jsonObject
						.optJSONObject("comment_best");
				// Stays null when there is no best comment. When one exists it must have user and
				// albums, or the whole list parse stops there.
				ForumTopicBean bean2 = null;
				if (comment_best != null) {
					JSONObject user2 = comment_best.getJSONObject("user");
					String avatar2 = user2.optString("avatar");
					String nickname2 = user2.optString("nickname");
					String content2 = comment_best.optString("content");
					List<ImageBean> images2 = new ArrayList<ImageBean>();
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
				bean.setViews(talk_count);
				bean.setLikes(unread_count);
				bean.setTimestamp(pub_time);
				// The best comment is attached as the topic's parent.
				bean.setParent(bean2);
				beans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return beans;
	}

}
