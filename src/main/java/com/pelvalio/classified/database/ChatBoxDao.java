/*
 * Reads and writes rows of the SQLite chat_box table, one row per conversation identified by
 * user_id and f_uid, to build and maintain a conversation list. Each method gets its own database
 * handle from the helper, runs one query or statement, and closes the handle before returning, so
 * the methods need no call order between them. Rows with f_uid -3 are stored with user_id 0. The
 * unread, id, update and delete paths match those rows by f_uid alone, and loadChatBoxes and
 * hasUnread include them next to the caller's own rows. The short methods at the end only forward
 * to updateUnread and updateState.
 */
package com.pelvalio.classified.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvalio.classified.moudle.message.bean.ChatBox;
import com.pelvalio.sqlbase.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatBoxDao {

    /**
     * Built once per DAO instance; every method opens a fresh readable or writable handle from it
     * and closes that handle itself.
     */
    private DatabaseHelper dbHelper;

    public ChatBoxDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * 加载所有聊天框信息
     */
    public List<ChatBox> loadChatBoxes(int user_id) {
        List<ChatBox> chatBoxList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns the caller's own rows plus every f_uid -3 row, newest last_time first; the
        // second bind argument is the fixed -3, not a second user id.
        Cursor cursor = db.rawQuery("select * from chat_box where (user_id = ? or f_uid = ?) order by last_time desc ",
                new String[]{String.valueOf(user_id), String.valueOf(-3)});
        while (cursor.moveToNext()) {
            int f_uid = cursor.getInt(cursor.getColumnIndex("f_uid"));
            String f_nickname = cursor.getString(cursor.getColumnIndex("f_nickname"));
            String avatar = cursor.getString(cursor.getColumnIndex("f_avatar"));
            String last_msg = cursor.getString(cursor.getColumnIndex("last_msg"));
            long last_time = cursor.getLong(cursor.getColumnIndex("last_time"));
            int unread = cursor.getInt(cursor.getColumnIndex("unread"));
            int state = cursor.getInt(cursor.getColumnIndex("state"));

            // 跳过 state 为 -1 的聊天框
            if (state != -1) {
                ChatBox chatBox = new ChatBox();
                // The -3 row keeps whatever user_id a new ChatBox starts with instead of the
                // caller's id, in line with the 0 that insertChatBox stores for it.
                if (f_uid != -3) {
                    chatBox.setUser_id(user_id);
                }
                chatBox.setF_uid(f_uid);
                chatBox.setF_avatar(avatar);
                chatBox.setLast_time(last_time);
                chatBox.setLast_msg(last_msg);
                chatBox.setUnread(unread);
                chatBox.setF_nickname(f_nickname);
                chatBox.setLast_time(last_time);
                chatBox.setState(state);
                // This moves a -4 box ahead of the time order. For example, rows read with times
                // 300, 200 (f_uid -4) and 100 give the list 200, 300, 100; if there are several -4
                // rows, the last one read ends up first.
                if (f_uid == -4) {
                    //f_uid 为 -4 的聊天框显示在第一条
                    chatBoxList.add(0, chatBox);
                } else chatBoxList.add(chatBox);
            }

        }
        cursor.close();
        db.close();
        return chatBoxList;
    }

    /**
     * 加载聊天框的id
     */
    public int queryChatBoxId(int user_id, int f_uid) {
        // Stays 0 when no row matches. If several rows match, the loop keeps the id of the last
        // one read.
        int box_id = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (f_uid == -3) {
            //f_uid 为 -3 时不按 user_id 区分
            cursor = db.rawQuery("select id from chat_box where f_uid = ? ",
                    new String[]{String.valueOf(-3)});
        } else {
            cursor = db.rawQuery("select id from chat_box where user_id = ? and f_uid = ? ",
                    new String[]{String.valueOf(user_id), String.valueOf(f_uid)});
        }
        while (cursor.moveToNext()) {
            box_id = cursor.getInt(cursor.getColumnIndex("id"));
        }
        cursor.close();
        db.close();
        return box_id;
    }

    /**
     * 查询聊天框的最后聊天时间
     */
    public long queryLastTime(int user_id, int f_uid) {
        long last_time = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // There is no -3 branch here, so a -3 row is found only when user_id is passed as 0, the
        // value insertChatBox stores for it.
        Cursor cursor = db.rawQuery("select last_time from chat_box where user_id = ? and f_uid = ?",
                new String[]{String.valueOf(user_id), String.valueOf(f_uid)});
        // moveToLast takes the final matching row. The result stays 0 when nothing matches.
        if (cursor.moveToLast()) {
            last_time = cursor.getLong(cursor.getColumnIndex("last_time"));
        }
        cursor.close();
        db.close();
        return last_time;
    }

    /**
     * 查询某人未读消息条数
     */
    public int queryUnread(int uid, int f_uid) {
        //查询未读条数
        int unread = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        if (f_uid == -3) {
            //f_uid 为 -3 时不按 user_id 区分
            cursor = db.rawQuery("select unread from chat_box where f_uid = ? ",
                    new String[]{String.valueOf(-3)});
        } else {
            cursor = db.rawQuery("select unread from chat_box where (user_id = ? and f_uid = ?) ",
                    new String[]{String.valueOf(uid), String.valueOf(f_uid)});
        }
        // Returns 0 when no row exists; if there are duplicates, the last row read wins.
        while (cursor.moveToNext()) {
            unread = cursor.getInt(cursor.getColumnIndex("unread"));
        }
        cursor.close();
        db.close();
        return unread;
    }

    /**
     * 拿到ChatBox
     */
    public ChatBox queryChatBox(int user_id, int f_uid) {
        // Only state and f_nickname are filled. When no row matches, an empty ChatBox comes back
        // rather than null, and there is no -3 branch.
        ChatBox chatBox = new ChatBox();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select state,f_nickname from chat_box where user_id = ? and f_uid = ? ",
                new String[]{String.valueOf(user_id), String.valueOf(f_uid)});
        while (cursor.moveToNext()) {
            int state = cursor.getInt(cursor.getColumnIndex("state"));
            String f_nickname = cursor.getString(cursor.getColumnIndex("f_nickname"));
            chatBox.setState(state);
            chatBox.setF_nickname(f_nickname);
        }
        cursor.close();
        db.close();
        return chatBox;
    }

    /**
     * 更新聊天窗口的信息
     */
    public void updateChatBox(ChatBox chatBox) {
        // The update never touches state or user_id, and matching no row changes nothing, so a new
        // conversation needs insertChatBox first (queryChatBoxId returning 0 shows it is missing).
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // In this branch the chatBox's own user_id is ignored.
        if (chatBox.getF_uid() == -3) {
            //f_uid 为 -3 时不按 user_id 区分
            db.execSQL("update chat_box set last_msg = ? , last_time = ?,f_avatar = ? ,f_nickname = ?,unread = ? where f_uid = ? ",
                    new Object[]{chatBox.getLast_msg(),
                            chatBox.getLast_time(),
                            chatBox.getF_avatar(),
                            chatBox.getF_nickname(),
                            chatBox.getUnread(),
                            -3});
        } else {
            db.execSQL("update chat_box set last_msg = ? , last_time = ?,f_avatar = ? ,f_nickname = ?,unread = ? where user_id = ? and f_uid = ? ",
                    new Object[]{chatBox.getLast_msg(),
                            chatBox.getLast_time(),
                            chatBox.getF_avatar(),
                            chatBox.getF_nickname(),
                            chatBox.getUnread(),
                            chatBox.getUser_id(),
                            chatBox.getF_uid()
                    });
        }
        db.close();
    }

    /**
     * Reports true as soon as any of the caller's rows or the shared -3 rows has unread above 0.
     * The loop stops at that row, so count ends above 0 only in that case.
     */
    public boolean hasUnread(int user_id) {
        int count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select unread from chat_box where (user_id = ? or f_uid = ?)",
                new String[]{String.valueOf(user_id), String.valueOf(-3)});
        while (cursor.moveToNext()) {
            count = cursor.getInt(cursor.getColumnIndex("unread"));
            if (count > 0) {
                break;
            }
        }
        cursor.close();
        db.close();
        return count > 0;
    }

    /**
     * 更新未读消息信息
     */
    public void updateUnread(int user_id, int f_uid, int unread) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Sets the count to the value given rather than adding to it. For -3 the user_id argument
        // is ignored.
        if (f_uid == -3) {
            //f_uid 为 -3 时不按 user_id 区分
            db.execSQL("update chat_box set unread = ? where f_uid = ? ",
                    new Object[]{unread, -3});
        } else {
            db.execSQL("update chat_box set unread = ? where user_id = ? and f_uid = ? ",
                    new Object[]{unread, user_id, f_uid});
        }
        db.close();
    }

    /**
     * 插入一条新窗口
     */
    public long insertChatBox(ChatBox chatBox) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure. There is no check for an
        // existing row with the same user_id and f_uid.
        long id = 0;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        if (chatBox.getF_uid() == -3) {
            //f_uid 为 -3 时 user_id 存为 0
            values.put("user_id", 0);
        } else {
            values.put("user_id", chatBox.getUser_id());
        }
        values.put("f_uid", chatBox.getF_uid());
        values.put("state", chatBox.getState());
        values.put("last_msg", chatBox.getLast_msg());
        values.put("last_time", chatBox.getLast_time());
        values.put("unread", chatBox.getUnread());
        values.put("f_avatar", chatBox.getF_avatar());
        values.put("f_nickname", chatBox.getF_nickname());
        id = db.insert("chat_box", null, values);
        db.close();
        return id;
    }

    public void deleteChatBox(int user_id, int f_uid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (f_uid == -3) {
            //f_uid 为 -3 时不按 user_id 区分
            db.execSQL("delete from chat_box where f_uid = ? ",
                    new Object[]{-3});
        } else {
            db.execSQL("delete from chat_box where user_id = ? and f_uid = ? ",
                    new Object[]{user_id, f_uid});
        }
        db.close();
    }


    /**
     * Unlike the methods above, this method and updateState match user_id exactly even for f_uid
     * -3, so the stored 0 must be passed to reach that row.
     */
    public void updateNickname(int user_id, int f_uid, String  nickname) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("update chat_box set f_nickname = ? where user_id = ? and f_uid = ? ",
                new Object[]{nickname, user_id, f_uid});
        db.close();
    }

    /**
     * 更新state
     */
    public void updateState(int user_id, int f_uid, int state) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("update chat_box set state = ? where user_id = ? and f_uid = ? ",
                new Object[]{state, user_id, f_uid});
        db.close();
    }

    /**
     * Writes the given count as it is; marking a box fully read means passing 0.
     */
    public void markRead(int user_id, int f_uid, int unread) {
        updateUnread(user_id, f_uid, unread);
    }

    public void updateUnreadCount(int user_id, int f_uid, int unread) {
        updateUnread(user_id, f_uid, unread);
    }

    /**
     * Only changes state, so the row and its messages stay in place; a state of -1 hides it from
     * loadChatBoxes.
     */
    public void removeChatBox(int user_id, int f_uid, int state) {
        updateState(user_id, f_uid, state);
    }
}
