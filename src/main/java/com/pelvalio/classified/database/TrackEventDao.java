/*
 * Counts clicks per encode string in the track_event table. insertEvent creates a row starting at
 * one click, incrementClickCount adds one in SQL, queryClickCount reads the count back,
 * queryAllEvents lists all rows, and deleteAllEvents empties the table. Because stored rows start
 * at 1, a count of 0 from queryClickCount means no row exists for that encode, which tells a
 * caller whether to insert or increment. Each method opens and closes its own database from the
 * shared helper.
 */
package com.pelvalio.classified.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvalio.classified.moudle.other.bean.TrackEvent;
import com.pelvalio.sqlbase.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class TrackEventDao {
    /**
     * Each method gets a database from this helper and closes it before returning.
     */
    private final DatabaseHelper dbHelper;

    public TrackEventDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    // 插入新事件
    public long insertEvent(String encode) {
        // Does not look for an existing row with the same encode, so inserting twice makes two
        // rows. Returns the new row id, or -1 if SQLiteDatabase.insert fails.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("encode", encode);
        values.put("click_count", 1);

        long rowId = db.insert("track_event", null, values);
        db.close();
        return rowId;
    }

    // 查询所有事件
    public List<TrackEvent> queryAllEvents() {
        List<TrackEvent> trackEvents = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // Reads every row, and each TrackEvent gets only its click count and encode.
        Cursor cursor = db.rawQuery("select * from track_event", null);

        while (cursor.moveToNext()) {

            cursor.getInt(cursor.getColumnIndex("view_sec"));
            int click_count = cursor.getInt(cursor.getColumnIndex("click_count"));
            String encode = cursor.getString(cursor.getColumnIndex("encode"));

            TrackEvent trackEvent = new TrackEvent();
            trackEvent.setClick_count(click_count);
            trackEvent.setEncode(encode);

            trackEvents.add(trackEvent);
        }

        cursor.close();
        db.close();
        return trackEvents;
    }

    public void incrementClickCount(String encode) {
        // The increment happens inside the update, so no read-modify-write is needed. An encode
        // with no row changes nothing and creates no row, and several rows with that encode are
        // all incremented.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // 使用 SQL 直接更新点击计数
        String sql = "update track_event set click_count = click_count + 1 where encode = ? ";

        // 执行 SQL 语句
        db.execSQL(sql, new Object[]{encode});

        // 关闭数据库连接
        db.close();
    }

    public void deleteAllEvents() {
        // Removes every row whatever its encode.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from track_event");
        db.close();
    }


    /**
     * Returns the count of the last matching row, or 0 when none matches. Example: insertEvent
     * followed by two incrementClickCount calls for the same encode gives 3.
     */
    public int queryClickCount(String encode) {
        int click_count = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select click_count from track_event where encode = ? ",
                new String[]{encode});
        while (cursor.moveToNext()) {
            click_count = cursor.getInt(cursor.getColumnIndex("click_count"));
        }
        cursor.close();
        db.close();
        return click_count;
    }
}
