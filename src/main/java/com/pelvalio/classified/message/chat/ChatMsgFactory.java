/*
 * Builds outgoing chat message payloads and stores them with their conversation summary. Each
 * create method wraps one kind of content in a ChatMsgContent inside a ChatMsgData and stamps a
 * numeric msg_type. saveMsg then serialises that content with Gson, inserts the message through
 * ChatMsgDao, and inserts or updates the matching ChatBox through ChatBoxDao. toChatMsg builds a
 * ChatMsg from the same data without storing it, and buildFailedMsg stores a type 9 entry that
 * carries an error text. The login id is read once at construction, so a factory keeps whatever id
 * was stored when it was created.
 */
package com.pelvalio.classified.message.chat;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelvalio.classified.app.MyApplication;
import com.pelvalio.classified.database.ChatBoxDao;
import com.pelvalio.classified.database.ChatMsgDao;
import com.pelvalio.classified.json.TimeUtils;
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
import com.pelvalio.classified.moudle.other.bean.Location;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息工厂
 */

public class ChatMsgFactory {

	/**
	 * Read from preferences with a default of 0 when no id is stored; it becomes the user_id of
	 * every saved message and chat box.
	 */
	private int loginId;
	private ChatMsgDao messageStore;
	private ChatBoxDao chatBoxStore;

	public ChatMsgFactory(Context context) {
		super();
		loginId = MyApplication.getPreferences().getInt("loginId", 0);
		messageStore = new ChatMsgDao(context);
		chatBoxStore = new ChatBoxDao(context);
	}

	/**
	 * 将消息数据转换为ChatMsg 实体对象，用于向列表中添加
	 */
	public ChatMsg toChatMsg(ChatMsgData msgData) {
		// The message is marked as sent by this user (fromMe 1) with no time header. No id, user,
		// peer or timestamp is set, and nothing is written to the database.
		ChatMsg chatMsg = new ChatMsg();
		chatMsg.setFromMe(1);
		// Serialising the content keeps msg_content in step with the ChatMsgData attached on the
		// next line.
		chatMsg.setMsg_content(new Gson().toJson(msgData.getChatMsgContent()));
		chatMsg.setChatMsgData(msgData);
		chatMsg.setShowtime(0);
		chatMsg.setSend(true);
		return chatMsg;
	}

	/***
	 * 创建语音聊天消息实体
	 * 
	 */
	public ChatMsgData createVoiceData(String voicePath, int duration) {
		// Durations above 60 are clamped, so 75 becomes 60. Values of 60 or less, including zero
		// or negatives, pass through unchanged.
		if (duration > 60) {
			duration = 60;
		}
		ChatMsgData chatMsgData = new ChatMsgData();
		ChatMsgContent chatMsgContent = new ChatMsgContent();
		ChatMsgVoiceInfo chatMsgVoiceInfo = new ChatMsgVoiceInfo(voicePath, duration);
		chatMsgContent.setVoice(chatMsgVoiceInfo);
		chatMsgData.setChatMsgContent(chatMsgContent);
		// 语音消息
		chatMsgData.setMsg_type(3);
		return chatMsgData;
	}

	/***
	 * 创建招聘信息实体
	 * 
	 */
	public ChatMsgData createProductRecruitData(String productRecruitJson) {

		ChatMsgData chatMsgData = new ChatMsgData();
		ChatMsgContent chatMsgContent = new ChatMsgContent();
		// The string is parsed with org.json, re-serialised and read into a Gson JsonObject. If it
		// is not valid JSON, the stack trace is printed and the product field stays unset, but the
		// data is still returned with its type. The same pattern is used by the other product
		// builders.
		try {
			JSONObject jsonObject = new JSONObject(productRecruitJson);
			chatMsgContent.setProduct_recruit(new Gson().fromJson(jsonObject.toString(), JsonObject.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		chatMsgData.setChatMsgContent(chatMsgContent);
		// 招聘信息
		chatMsgData.setMsg_type(504);
		return chatMsgData;
	}

	/***
	 * 创建简历信息实体
	 * 
	 */
	public ChatMsgData createProductResumeData(String productResumeJson) {

		ChatMsgData chatMsgData = new ChatMsgData();
		ChatMsgContent chatMsgContent = new ChatMsgContent();
		try {
			JSONObject jsonObject = new JSONObject(productResumeJson);
			chatMsgContent.setProduct_resume(new Gson().fromJson(jsonObject.toString(), JsonObject.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		chatMsgData.setChatMsgContent(chatMsgContent);
		// 简历信息
		chatMsgData.setMsg_type(505);
		return chatMsgData;
	}

	/***
	 * 创建产品供应信息实体
	 * 
	 */
	public ChatMsgData createProductSaleData(String productSale) {
		ChatMsgData chatMsgData = new ChatMsgData();
		ChatMsgContent chatMsgContent = new ChatMsgContent();
		try {
			JSONObject jsonObject = new JSONObject(productSale);
			chatMsgContent.setProduct_sale(new Gson().fromJson(jsonObject.toString(), JsonObject.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		chatMsgData.setChatMsgContent(chatMsgContent);
		// 供应信息
		chatMsgData.setMsg_type(501);
		return chatMsgData;
	}

	/***
	 * 创建文字类消息实体
	 * 
	 */
	public ChatMsgData createTextData(String msg) {
		ChatMsgData chatMsgData = new ChatMsgData();
		ChatMsgContent chatMsgContent = new ChatMsgContent();
		ChatMsgTextInfo chatMsgTextInfo = new ChatMsgTextInfo(msg);
		chatMsgContent.setInfo(chatMsgTextInfo);
		chatMsgData.setChatMsgContent(chatMsgContent);
		// 文字
		chatMsgData.setMsg_type(1);
		return chatMsgData;
	}

	/***
	 * 创建求购信息实体
	 * 
	 */
	public ChatMsgData createProductBuyData(String productBuy) {
		ChatMsgData chatMsgData = new ChatMsgData();
		ChatMsgContent chatMsgContent = new ChatMsgContent();
		try {
			JSONObject jsonObject = new JSONObject(productBuy);
			chatMsgContent.setProduct_buy(new Gson().fromJson(jsonObject.toString(), JsonObject.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		chatMsgData.setChatMsgContent(chatMsgContent);
		// Type 502 matches the buy label that saveMsg uses for the chat box preview.
		chatMsgData.setMsg_type(502);
		return chatMsgData;
	}

	/**
	 * 创建猪只交易信息实体
	 * 
	 */
	public ChatMsgData createPigTradeData(String productBuy) {
		ChatMsgData chatMsgData = new ChatMsgData();
		ChatMsgContent chatMsgContent = new ChatMsgContent();
		try {
			JSONObject jsonObject = new JSONObject(productBuy);
			chatMsgContent.setProduct_pigtrade(new Gson().fromJson(jsonObject.toString(), JsonObject.class));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		chatMsgData.setChatMsgContent(chatMsgContent);
		// Type 503 matches the pig trade label in saveMsg.
		chatMsgData.setMsg_type(503);
		return chatMsgData;
	}

	/***
	 * 创建图片消息实体
	 * 
	 */
	public ChatMsgData createPicData(String pic, File picPro) {
		ChatMsgData chatMsgData = new ChatMsgData();
		ChatMsgContent chatMsgContent = new ChatMsgContent();
		ChatMsgPicInfo chatMsgPicInfo = new ChatMsgPicInfo(pic, picPro);
		chatMsgContent.setPic(chatMsgPicInfo);
		chatMsgData.setChatMsgContent(chatMsgContent);
		// 图片
		chatMsgData.setMsg_type(2);
		return chatMsgData;
	}

	/***
	 * 创建视频信息实体
	 * 
	 */
	public ChatMsgData createVideoData(String videoPath, String thumbnailPath, int timeLength) {
		ChatMsgData chatMsgData = new ChatMsgData();
		ChatMsgContent chatMsgContent = new ChatMsgContent();
		// Only the local video path, the thumbnail path and the length are filled in; the second
		// constructor argument is passed as null.
		ChatMsgVideoInfo chatMsgVideoInfo = new ChatMsgVideoInfo(videoPath, null, thumbnailPath, timeLength);
		chatMsgContent.setVideo(chatMsgVideoInfo);
		chatMsgData.setChatMsgContent(chatMsgContent);
		// 视频
		chatMsgData.setMsg_type(6);
		return chatMsgData;
	}

	/**
	 * 创建视频或者语音聊天实体
	 */
	public ChatMsgData createRtcData(String content, int type) {
		ChatMsgData chatMsgData = new ChatMsgData();
		ChatMsgContent chatMsgContent = new ChatMsgContent();
		ChatMsgRtcInfo chatMsgRtcInfo = new ChatMsgRtcInfo(content);
		chatMsgContent.setRtc(chatMsgRtcInfo);
		chatMsgData.setChatMsgContent(chatMsgContent);
		// The type comes from the caller. saveMsg labels 7 as a voice call and 8 as a video call
		// and stores both with state 2, while any other value falls to the generic label.
		chatMsgData.setMsg_type(type);
		return chatMsgData;
	}

	/***
	 * 创建地理位置信息实体
	 * 
	 */
	public ChatMsgData createLocationData(Location location, String address) {
		ChatMsgData chatMsgData = new ChatMsgData();
		ChatMsgContent chatMsgContent = new ChatMsgContent();
		ChatMsgLocationInfo chatMsgLocationInfo = new ChatMsgLocationInfo(location, address);
		chatMsgContent.setCoord(chatMsgLocationInfo);
		chatMsgData.setChatMsgContent(chatMsgContent);
		// 地理位置信息
		chatMsgData.setMsg_type(4);
		return chatMsgData;
	}

	/***
	 * 保存聊天信息
	 * 
	 */
	public ChatMsg saveMsg(int fromMe, ChatBox chatBox, ChatMsgData chatMsgData) {


		// Preview text that is written to the chat box as last_msg.
		String lastMsg = "";
		ChatMsg chatMsg = new ChatMsg();
		chatMsg.setUser_id(loginId);
		chatMsg.setF_uid(chatBox.getF_uid());
		chatMsg.setFromMe(fromMe);
		// Text messages (type 1) preview the text itself, read from the info object set by
		// createTextData. Every other known type gets a bracketed label, and an unknown type such
		// as 9 gets the generic label.
		switch (chatMsgData.getMsg_type()) {
			case 1:// 文本消息
				lastMsg = chatMsgData.getChatMsgContent().getInfo().getContent();
				break;
			case 2:// 图片消息
				lastMsg = "[图片]";
				break;
			case 3:// 语音消息
				lastMsg = "[语音]";
				break;
			case 4:// 地理位置消息
				lastMsg = "[定位]";
				break;
			case 6:// 视频消息
				lastMsg = "[视频]";
				break;
			case 7:// 语音通话
				lastMsg = "[语音聊天]";
				break;
			case 8:// 视频通话
				lastMsg = "[视频聊天]";
				break;
			case 501:// 供应信息
				lastMsg = "[供应信息]";
				break;
			case 502:// 求购信息
				lastMsg = "[求购信息]";
				break;
			case 503:// 猪只信息
				lastMsg = "[猪只信息]";
				break;
			case 504:// 招聘信息
				lastMsg = "[招聘信息]";
				break;
			case 505:// 简历信息
				lastMsg = "[简历信息]";
				break;
			default:
				lastMsg = "[消息]";
				break;
		}
		chatMsg.setMsg_content(new Gson().toJson(chatMsgData.getChatMsgContent()));
		chatMsg.setChatMsgData(chatMsgData);
		// One timestamp serves both as the message time and as the chat box last_time, so the two
		// always agree.
		long msg_time = System.currentTimeMillis();
		chatMsg.setMsg_time(msg_time);
		// This runs before the chat box is rewritten below, so the check sees the stored box as it
		// was before this message.
		boolean showtime = TimeUtils.shouldShowTime(loginId, chatBox.getF_uid(), chatBoxStore, msg_time);
		if (showtime) {
			chatMsg.setShowtime(1);
		}
		// State 1 is the value before a send result arrives; MessageSendCallback later sets 2 on
		// success and 3 on error. Call records (types 7 and 8) start at 2 straight away.
		chatMsg.setState(1);
		if (chatMsgData.getMsg_type() == 7 || chatMsgData.getMsg_type() == 8) {
			chatMsg.setState(2);
		}
		// The DAO returns a long row id, which is narrowed to int for the message id.
		long msg_id = messageStore.insertChatMsg(chatMsg);
		chatMsg.setId((int) msg_id);
		// 更新聊天盒
		ChatBox updatedBox = new ChatBox();
		updatedBox.setUser_id(loginId);
		updatedBox.setF_uid(chatBox.getF_uid());
		updatedBox.setF_avatar(chatBox.getF_avatar());
		updatedBox.setF_nickname(chatBox.getF_nickname());
		updatedBox.setLast_msg(lastMsg);
		updatedBox.setLast_time(msg_time);
		// A positive id means a box already exists for this login and peer and is updated;
		// otherwise one is inserted. As a result, repeated saves to the same peer through this
		// path do not create duplicate boxes.
		int chatbox_id = chatBoxStore.queryChatBoxId(loginId, chatBox.getF_uid());
		if (chatbox_id > 0) {
			chatBoxStore.updateChatBox(updatedBox);
		} else {
			chatBoxStore.insertChatBox(updatedBox);
		}
		return chatMsg;
	}

	/**
	 * 创建失败消息
	 */
	public ChatMsg buildFailedMsg(ChatBox chatBox, String errorMsg) {
		// The failed entry has type 9 with no content, msg_content or msg_time, and its state is
		// 2. It is stored, but the chat box is left unchanged.
		ChatMsg chatMsg = new ChatMsg();
		chatMsg.setUser_id(loginId);
		chatMsg.setF_uid(chatBox.getF_uid());
		chatMsg.setFromMe(1);
		ChatMsgData chatMsgData = new ChatMsgData();
		chatMsgData.setMsg_type(9);
		chatMsg.setChatMsgData(chatMsgData);
		chatMsg.setShowtime(0);
		chatMsg.setState(2);
		chatMsg.setError_msg(errorMsg);
		long msg_id = messageStore.insertChatMsg(chatMsg);
		chatMsg.setId((int) msg_id);
		return chatMsg;
	}

	/**
	 * Sends a broadcast with action MESSAGE_ACTION and a boolean isUnread extra. It uses none of
	 * the factory's fields.
	 */
	public void sendUnreadBroadcast(Context context, boolean isUnread) {
		Intent intent = new Intent("MESSAGE_ACTION");
		intent.putExtra("isUnread", isUnread);
		context.sendBroadcast(intent);
	}
}
