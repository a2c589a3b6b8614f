package com.pelvalio.classified.json;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.model.classified.ClassifiedDetail;
import com.pelvalio.classified.bean2.ExtraInfo;
import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.classified.moudle.other.bean.City;
import com.pelvalio.classified.moudle.other.bean.ImageBean;
import com.pelvalio.classified.moudle.other.bean.Location;
import com.pelvalio.classified.moudle.other.bean.Province;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于json解析的工具类
 */
public class ResponseParser {


  /**
   * 解析消息详情
   */
  public static ItemDetail parseInfoDetail2(JSONObject response) {
    // The ItemDetail is created before anything is read, so a JSONException never yields null. All
    // setters run at the end, so any exception returns an ItemDetail with no fields set, not a
    // partly filled one.
    ItemDetail itemDetail = null;
    try {
      itemDetail = new ItemDetail();
      // "Data" is the only required key at this level. If it is missing or not an object, the
      // parse stops here.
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
        // When "areas" is present, "location" with numeric "lat" and "lng" is required. If any of
        // them is missing or malformed, the whole detail parse is dropped.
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
      // isNull is true both for a missing key and for a JSON null, so either skips the album. Any
      // other non-array value makes getJSONArray throw.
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
      // This video's URL and cover may be overwritten below by the company video if one is
      // present.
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
        // The video entry goes in at index 0 so it is shown before the pictures.
        albums.add(0,imageBean);
      }

      // optDouble gives NaN, not 0, when "price" is missing or not numeric.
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
      // Welfare stays null when "fuli" is missing or empty. It becomes an empty list if every
      // title is blank.
      if (jsonArrayFuLi != null && jsonArrayFuLi.length() != 0) {
        arrayListFuLi = new ArrayList<>();
        for (int i = 0; i < jsonArrayFuLi.length(); i++) {
          // Each "fuli" element must be an object; otherwise the whole parse stops.
          String fuli = jsonArrayFuLi.getJSONObject(i).optString("title");
          if (!fuli.equals("")) {
            arrayListFuLi.add(fuli);
          }
        }
      }
      // "1" maps to 0 (男) and "2" maps to 1 (女). Any other value, including a missing one, falls
      // to the default below.
      int sexInt = -1;  //求职性别
      String sexText;
      String sex = objectData.optString("sex");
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
          // sex is rewritten to "0" for unknown values, so setSex only ever receives "1", "2" or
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
        // Company pictures are added to the same list after the item's own pictures, with a
        // smaller size suffix.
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
        // Company video also goes to index 0, so it comes before the item's video. It replaces
        // videoUrl and videoImgUrl too. For example, item albums [a,b] plus item video v1, then
        // company album [c] plus company video v2, gives [v2, v1, a, b, c], and the video fields
        // come from v2.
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
      // The company object is always set, even with no "company" key. Its fields then keep their
      // empty or zero defaults.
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
      // "Extend" is read from the top-level response, not from "Data".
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
        // Only a positive top_sort counts as pinned. Zero or a missing value means not pinned.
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
      // This uses the stored login id, or 0 when no one is logged in.
      chatBox.setUser_id(MyApplication.getPreferences().getInt("loginId", 0));
      chatBox.setF_uid(userId);
      chatBox.setF_nickname(userNickname);
      chatBox.setF_avatar(userAvatar);
      itemDetail.setChatBox(chatBox);

      itemDetail.setInfoId(infoId);
      itemDetail.setBizType(bizType);
      itemDetail.setTitle(title);
      itemDetail.setState(state);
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

      itemDetail.setSex(sex);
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

    } catch (JSONException e) {
      // The exception is only logged. Callers cannot tell a failed parse from an empty detail.
      e.printStackTrace();
    }
    return itemDetail;
  }


  /**
   * This builds one ExtraInfo per element of "Rows". A missing "Rows" gives an empty list. A
   * non-object element stops the loop, but keeps the entries added before it.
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
          // Matching is exact and case-sensitive, so "JPG" does not match. Any suffix not listed
          // leaves the MIME type unset.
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
    // Unlike the parsers above, this passes the JSONException to the caller when "Rows" is missing
    // or not an array.
    return response.getJSONArray("Rows");
  }


}
