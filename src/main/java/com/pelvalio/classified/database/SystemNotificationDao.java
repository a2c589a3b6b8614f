/*
 * Keeps notifications per user in the system_notification table. insertNotification writes a
 * SystemNotification's fields as a row, queryByUserId reads a user's rows back into objects
 * ordered by time, and queryIdByService finds the stored id for a user and service id, which the
 * delete methods can then target. Each method opens a database from the shared helper and closes
 * it before returning, so calls have no required order.
 */
package com.pelvalio.classified.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvalio.classified.moudle.message.bean.SystemNotification;
import com.pelvalio.sqlbase.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SystemNotificationDao {
    /**
     * Each method gets a database from this helper and closes it before returning.
     */
    private DatabaseHelper dbHelper;

    public SystemNotificationDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * The id column is left out of the insert, so the row takes whatever id the table gives it.
     * queryByUserId and queryIdByService are the ways to read that id back.
     */
    public void insertNotification(SystemNotification notification){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("insert into system_notification" +
                        "(service_id,user_id ,f_uid ,template_id ,title ,url ,body ,time) " +
                        "values(?,?,?,?,?,?,?,?)",
                new Object[]{
                        notification.getService_id(),notification.getUser_id(),notification.getF_uid(),
                        notification.getTemplate_id(), notification.getTitle(),notification.getUrl(),
                        notification.getBody(), notification.getTime()});
        db.close();
    }

    /**
     * The uid is bound as its string form because rawQuery takes only String arguments. Rows come
     * back ordered by time ascending, oldest first.
     */
    public List<SystemNotification> queryByUserId(int uid){
        List<SystemNotification> notifications = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from system_notification where user_id = ? order by time",new String[]{String.valueOf(uid)});
        while (cursor.moveToNext()){
            String service_id = cursor.getString(cursor.getColumnIndex("service_id"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            // The user id is taken from the parameter rather than the column, since the where
            // clause makes them equal.
            int user_id = uid;
            int f_uid = cursor.getInt(cursor.getColumnIndex("f_uid"));
            String template_id = cursor.getString(cursor.getColumnIndex("template_id"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            String body = cursor.getString(cursor.getColumnIndex("body"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));

            SystemNotification notification = new SystemNotification();
            notification.setService_id(service_id);
            notification.setId(id);
            notification.setUser_id(user_id);
            notification.setF_uid(f_uid);
            notification.setTemplate_id(template_id);
            notification.setTitle(title);
            notification.setUrl(url);
            notification.setBody(body);
            notification.setTime(time);

            notifications.add(notification);
        }
        cursor.close();
        db.close();
        return notifications;
    }

    /**
     * Removes every notification of the user.
     */
    public void deleteByUserId(int user_id){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from system_notification where user_id = ?",new Object[]{user_id});
        db.close();
    }

    /**
     * Both the user and the id must match, so passing another user's notification id deletes
     * nothing.
     */
    public void deleteByUserAndId(int user_id,int id){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from system_notification where user_id = ? and id = ? ",new Object[]{user_id,id});
        db.close();
    }

    /**
     * The loop overwrites id on each row, so with several matches the last row in cursor order
     * wins. With no match the result is null. The id is read as a String even though queryByUserId
     * reads it as an int.
     */
    public String queryIdByService(int user_id,String service_id){
        String id = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select id from system_notification where user_id = ?  and service_id = ? ",
                new String[]{String.valueOf(user_id),service_id});
        while (cursor.moveToNext()){
            id = cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();
        db.close();
        return id;
    }

    /**
     * Same as deleteByUserAndId, with the arguments passed through unchanged.
     */
    public void deleteNotification(int user_id, int id) {
        deleteByUserAndId(user_id, id);
    }
}
