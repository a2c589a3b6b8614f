/*
 * Stores and pages through chat messages in the chat_message table for one user_id and f_uid pair,
 * turning each stored JSON msg_content into typed content objects chosen by msg_type. loadChatMsgs
 * returns one page ordered by ascending id, and queryPageCount uses countChatMsgs to tell callers
 * how many pages of a given size exist, so pages 1 to that count can be walked. queryMsgId finds a
 * local row by its service_id, which lets a caller check for a message before calling insertMsg,
 * and updateMsgState later changes a row's state and error fields by its local id. The last three
 * methods forward to these without change.
 */
package com.pelvalio.classified.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvalio.classified.json.TimeUtils;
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
import com.pelvalio.sqlbase.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgDao {

    private DatabaseHelper dbHelper;

    public ChatMsgDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * 分页加载聊天记录
     *
     * @param limit       每页消息显示个数
     * @param currentPage 显示页数
     */
    public List<ChatMsg> loadChatMsgs(int user_id, int f_uid, int limit, int currentPage) {
        List<ChatMsg> chatMsgList = new ArrayList<>();
        // Pages are numbered from 1. A page of 0 or below returns an empty list without opening
        // the database.
        if (currentPage <= 0) {
            return chatMsgList;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The offset is (currentPage - 1) * limit; with limit 20, page 3 skips 40 rows and returns
        // rows 41 to 60. Because rows are ordered by ascending id, page 1 holds the oldest
        // messages.
        Cursor cursor = db.rawQuery("select * from chat_message where user_id = ? and f_uid = ? order by id limit ? offset ?", new String[]{
                String.valueOf(user_id),
                String.valueOf(f_uid),
                String.valueOf(limit),
                String.valueOf((currentPage - 1) * limit)});
        while (cursor.moveToNext()) {
            String service_id = cursor.getString(cursor.getColumnIndex("service_id"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int msg_type = cursor.getInt(cursor.getColumnIndex("msg_type"));
            String msg_content = cursor.getString(cursor.getColumnIndex("msg_content"));
            long msg_time = cursor.getLong(cursor.getColumnIndex("msg_time"));
            int state = cursor.getInt(cursor.getColumnIndex("state"));
            int isFromMe = cursor.getInt(cursor.getColumnIndex("isFromMe"));
            int is_showtime = cursor.getInt(cursor.getColumnIndex("is_showtime"));
            String error_code = cursor.getString(cursor.getColumnIndex("error_code"));
            String error_msg = cursor.getString(cursor.getColumnIndex("error_msg"));
            int imageWidth = cursor.getInt(cursor.getColumnIndex("image_width"));
            int imageHeight = cursor.getInt(cursor.getColumnIndex("image_height"));

            ChatMsg chatMsg = new ChatMsg();
            ChatMsgData chatMsgData = new ChatMsgData();
            chatMsgData.setMsg_type(msg_type);
            ChatMsgContent chatMsgContent = new ChatMsgContent();

            // A null msg_content leaves chatMsgData with no content object at all. A msg_type
            // without a case below (for example 5) gets an empty ChatMsgContent.
            if (msg_content != null) {
                try {
                    JSONObject object = new JSONObject(msg_content);
                    switch (msg_type) {
                        case 1:
                            //文本; one without info keeps its content with no info, as the chat shows it
                            JSONObject infoObject = object.optJSONObject("info");
                            // A text message whose JSON has no info object gets content with no
                            // text info, while msg_content is still set on the message below.
                            if (infoObject != null) {
                                String content = infoObject.optString("content");
                                ChatMsgTextInfo chatMsgTextInfo = new ChatMsgTextInfo(content);
                                chatMsgContent.setInfo(chatMsgTextInfo);
                            }
                            break;
                        case 2:
                            //图片
                            JSONObject picObject = object.getJSONObject("pic");
                            String url = picObject.optString("url");
                            //拿到file文件路径
                            String path = null;
                            JSONObject fileObject = picObject.optJSONObject("file");
                            if (fileObject != null) {
                                path = fileObject.optString("path");
                            }
                            ChatMsgPicInfo chatMsgPicInfo = new ChatMsgPicInfo(url);
                            if (path != null) {
                                chatMsgPicInfo.setFile(new File(path));
                            }
                            chatMsgContent.setPic(chatMsgPicInfo);
                            break;
                        case 3:
                            //语音
                            JSONObject voiceObject = object.getJSONObject("voice");
                            int sec = voiceObject.getInt("sec");
                            String voiceUrl = voiceObject.getString("url");
                            ChatMsgVoiceInfo chatMsgVoiceInfo = new ChatMsgVoiceInfo(voiceUrl, sec);
                            chatMsgContent.setVoice(chatMsgVoiceInfo);
                            break;
                        case 4:
                            //位置
                            JSONObject coordObject = object.getJSONObject("coord");
                            String address = coordObject.getString("address");
                            JSONObject locationObject = coordObject.getJSONObject("location");
                            double lat = locationObject.getDouble("lat");
                            double lng = locationObject.getDouble("lng");
                            Location location = new Location();
                            location.setLat(lat);
                            location.setLng(lng);
                            location.setType("gcj02");
                            ChatMsgLocationInfo chatMsgLocationInfo = new ChatMsgLocationInfo(location, address);
                            chatMsgContent.setCoord(chatMsgLocationInfo);
                            break;
                        case 6:
                            //视频
                            JSONObject videoObject = object.getJSONObject("video");
                            int second = videoObject.optInt("sec");
                            String videoUrl = videoObject.optString("url");
                            String img_url = videoObject.optString("img");
                            //拿到file路径
                            String videoFileUrl = videoObject.optString("file");
                            ChatMsgVideoInfo chatMsgVideoInfo = new ChatMsgVideoInfo(img_url, videoUrl, videoFileUrl, second);
                            chatMsgContent.setVideo(chatMsgVideoInfo);
                            break;
                        case 7:
                        case 8:
                            //rtc 消息，内容为空时按 close_state 给出提示
                            JSONObject notifyObject = object.getJSONObject("rtc");
                            int close_state = notifyObject.optInt("close_state");
                            String notifyMsg = notifyObject.optString("rtc_content");
                            if (notifyMsg.equals("")) {
                                if (close_state == 12) {
                                    notifyMsg = "连接超时";
                                } else if (close_state == 13) {
                                    notifyMsg = "对方已取消";
                                }
                            }
                            ChatMsgRtcInfo chatMsgRtcInfo = new ChatMsgRtcInfo(notifyMsg);
                            chatMsgContent.setRtc(chatMsgRtcInfo);
                            break;
                    }
                    chatMsgData.setChatMsgContent(chatMsgContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            chatMsg.setService_id(service_id);
            chatMsg.setId(id);
            chatMsg.setUser_id(user_id);
            chatMsg.setF_uid(f_uid);
            chatMsg.setFromMe(isFromMe);
            chatMsg.setChatMsgData(chatMsgData);
            chatMsg.setMsg_content(msg_content);
            chatMsg.setMsg_time(msg_time);

            //state 为 1 且时间间隔超过 10 时，状态改为 3
            long timeSpace = TimeUtils.getTimeSpan(msg_time);
            if (state == 1 && timeSpace > 10) {
                state = 3;
            }

            chatMsg.setState(state);
            chatMsg.setShowtime(is_showtime);
            chatMsg.setError_code(error_code);
            chatMsg.setError_msg(error_msg);
            chatMsg.setImage_width(imageWidth);
            chatMsg.setImage_height(imageHeight);
            chatMsgList.add(chatMsg);
        }
        cursor.close();
        db.close();
        return chatMsgList;
    }

    public long countChatMsgs(int user_id, int f_uid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select count(*) from chat_message  where user_id = ? and f_uid = ?",
                new String[]{String.valueOf(user_id), String.valueOf(f_uid)});
        // count(*) always yields exactly one row, so moveToFirst succeeds even when the pair has
        // no messages and the count is 0.
        cursor.moveToFirst();
        long count = cursor.getLong(0);
        cursor.close();
        return count;

    }


    public long insertChatMsg(ChatMsg chatMsg) {
        long id;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("service_id", chatMsg.getService_id());
        values.put("user_id", chatMsg.getUser_id());
        values.put("f_uid", chatMsg.getF_uid());
        values.put("isFromMe", chatMsg.getFromMe());
        // msg_type is read through getChatMsgData(), so the message must carry a ChatMsgData
        // before insertion. The result is the new row id, or -1 on failure.
        values.put("msg_type", chatMsg.getChatMsgData().getMsg_type());
        values.put("msg_content", chatMsg.getMsg_content());
        values.put("msg_time", chatMsg.getMsg_time());
        values.put("state", chatMsg.getState());
        values.put("is_showtime", chatMsg.isShowtime());
        values.put("error_code", chatMsg.getError_code());
        values.put("error_msg", chatMsg.getError_msg());
        values.put("image_width", chatMsg.getImage_width());
        values.put("image_height", chatMsg.getImage_height());
        id = db.insert("chat_message", null, values);
        return id;
    }

    public void deleteChatMsgs(int user_id, int f_uid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from chat_message where user_id = ? and f_uid= ? ", new Integer[]{user_id, f_uid});
        db.close();
    }


    public void updateMsgState(int state, int id, String error_code, String error_msg) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Matches by the local row id, the value insertChatMsg returns, not by service_id.
        db.execSQL("update chat_message set state = ? ,error_code = ?,error_msg = ? where id = ? ", new Object[]{
                state,
                error_code,
                error_msg,
                id});
        db.close();
    }


    /**
     * 根据serviceId，查询数据库中的id 用于查看消息是否存在于本地数据库中
     */
    public String queryMsgId(int user_id, int f_uid, String serviceId) {
        // Stays null when the service_id is not stored for this pair; if there are duplicates, the
        // last row read wins. The numeric id is read as a string.
        String msgID = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select id from chat_message where user_id = ? and f_uid = ? and service_id = ? ", new String[]{
                String.valueOf(user_id),
                String.valueOf(f_uid),
                serviceId});
        while (cursor.moveToNext()) {
            msgID = cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();
        db.close();
        return msgID;
    }

    /**
     * 判断分页数
     */
    public long queryPageCount(int limit, int user_id, int f_uid) {
        long countChatMsg = countChatMsgs(user_id, f_uid);
        // Ceiling division: 45 messages with limit 20 give 2 pages plus a remainder of 5, so 3
        // pages; 40 give 2; 0 give 0. limit must be non-zero, because long division by zero throws
        // ArithmeticException.
        long pageCount = countChatMsg / limit;
        if (countChatMsg % limit != 0) {
            return pageCount + 1;
        }
        return pageCount;
    }

    public long insertMsg(ChatMsg chatMsg) {
        return insertChatMsg(chatMsg);
    }

    public String queryMsg(int user_id, int f_uid, String serviceId) {
        return queryMsgId(user_id, f_uid, serviceId);
    }

    public void updateState(int state, int id, String error_code, String error_msg) {
        updateMsgState(state, id, error_code, error_msg);
    }
}
