package com.pelvalio.classified.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelvalio.sqlbase.DatabaseHelper;

/**
 * The name the older screens use for KeyValueDao: values kept by key in the keyValue table.
 */
public class CircleRequestParams extends KeyValueDao {
    private final Context context;

    public CircleRequestParams(Context context) {
        super(context);
        this.context = context;
    }

    public static CircleRequestParams create(Context context) {
        return new CircleRequestParams(context);
    }

    public void saveValue(String key, String value) {
        putValue(key, value);
    }

    public void put(String key, String value) {
        putValue(key, value);
    }

    public String get(String key) {
        return getValue(key);
    }

    /**
     * Removes every stored value.
     */
    public void clearAll() {
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        db.execSQL("delete from keyValue");
        db.close();
    }
}
