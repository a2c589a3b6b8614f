/*
 * Stores string values, such as JSON text, under string keys in the keyValue table, using the id
 * column as the key. putValue issues REPLACE INTO, which in SQLite overwrites an existing row only
 * when id carries a unique or primary key constraint. getValue returns null for a key with no row,
 * and removeValue deletes the key's row. Each call opens and closes its own handle.
 */
package com.pelvalio.classified.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvalio.sqlbase.DatabaseHelper;

public class KeyValueDao {

    private DatabaseHelper dbHelper;

    public KeyValueDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public void putValue(String key, String json) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("replace into keyValue(id,json) values(?,?)",
                new Object[]{key, json});
        db.close();
    }

    public String getValue(String key) {
        String json = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select json from keyValue where id = ?", new String[]{key});
        // Stays null when the key is absent or its stored json is null; if there are several rows
        // for the key, the last one read wins.
        while (cursor.moveToNext()) {
            json = cursor.getString(cursor.getColumnIndex("json"));
        }
        cursor.close();
        db.close();
        return json;
    }

    public void removeValue(String key) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from keyValue where id = ?",
                new Object[]{key});
        db.close();
    }

}
