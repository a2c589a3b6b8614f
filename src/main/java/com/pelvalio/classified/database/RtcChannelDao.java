/*
 * Records channel ids in the rtc_channel table and lists them back as strings. Each call opens and
 * closes its own database handle; insert and addChannelId both forward to insertChannel, and
 * getChannelIds forwards to queryChannelIds.
 */
package com.pelvalio.classified.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvalio.sqlbase.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class RtcChannelDao {

    private DatabaseHelper dbHelper;

    public RtcChannelDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public List<String> queryChannelIds() {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No order by clause, so the list comes back in whatever order SQLite returns the rows.
        String sql = "select channel_id from rtc_channel";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext())
            list.add(cursor.getString(cursor.getColumnIndex("channel_id")));
        cursor.close();
        db.close();
        return list;
    }

    public void insertChannel(String channelId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // A plain insert: an id already present is stored again unless the table rejects
        // duplicates, in which case execSQL throws.
        db.execSQL("insert into rtc_channel(channel_id) values(?)", new Object[]{channelId});
        db.close();
    }

    public void insert(String channelId) {
        insertChannel(channelId);
    }

    public void addChannelId(String channelId) {
        insertChannel(channelId);
    }

    public List<String> getChannelIds() {
        return queryChannelIds();
    }
}
