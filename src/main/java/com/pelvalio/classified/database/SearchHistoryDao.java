/*
 * Stores search strings in the search_content table under a type key, and reads back up to 20
 * distinct strings per type in descending id order, either as KeyValueBeans or as plain Strings.
 * The DEFAULT_TYPE wrappers serve callers that keep one history without naming a type, and each
 * pair of wrappers is interchangeable. Each method opens and closes its own database from the
 * shared helper.
 */
package com.pelvalio.classified.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvalio.classified.moudle.other.bean.KeyValueBean;
import com.pelvalio.sqlbase.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryDao {
    /**
     * Each method gets a database from this helper and closes it before returning.
     */
    private DatabaseHelper dbHelper;

    public SearchHistoryDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * Every call adds a row, even for a string already stored under the same type. The reads
     * remove the repeats with distinct.
     */
    public void insertSearch(String type,String string){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("insert into search_content" +
                        "(type,data) values(?,?)",
                new Object[]{type,string});
        db.close();
    }

    /**
     * The limit 0,20 reads from offset 0 and caps the result at 20 entries. Only the value of each
     * bean is set, with data as its value.
     */
    public List<KeyValueBean> queryKeyValues(String type){
        List<KeyValueBean> strings = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select distinct data from search_content  where type = ? order by id desc limit 0,20 ",
                new String[]{type});
        while (cursor.moveToNext()){
            String data = cursor.getString(cursor.getColumnIndex("data"));
            KeyValueBean keyValueBean = new KeyValueBean();
            keyValueBean.setValue(data);
            strings.add(keyValueBean);
        }
        cursor.close();
        db.close();
        return strings;
    }

    /**
     * Runs the same query as queryKeyValues but returns the raw strings, so the two queries must
     * change together for both lists to match.
     */
    public List<String> queryStrings(String type){
        List<String> strings = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select distinct data from search_content where type = ? order by id desc limit 0,20",
                new String[]{type});
        while (cursor.moveToNext()){
            String data = cursor.getString(cursor.getColumnIndex("data"));
            strings.add(data);
        }
        cursor.close();
        db.close();
        return strings;
    }

    /**
     * Removes every row of the given type and leaves rows of other types untouched.
     */
    public void deleteByType(String type){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from search_content where type = ?",new Object[]{type});
        db.close();
    }

    /**
     * The history type of the screens that keep one search history without naming a type.
     */
    public static final String DEFAULT_TYPE = "SEARCH_DATA";

    /**
     * queryAll and loadHistory both read the DEFAULT_TYPE history.
     */
    public List<KeyValueBean> queryAll() {
        return queryKeyValues(DEFAULT_TYPE);
    }

    public List<KeyValueBean> loadHistory() {
        return queryKeyValues(DEFAULT_TYPE);
    }

    /**
     * insert and saveHistory both store the bean's value under DEFAULT_TYPE.
     */
    public void insert(KeyValueBean bean) {
        insertSearch(DEFAULT_TYPE, bean.getValue());
    }

    public void saveHistory(KeyValueBean bean) {
        insertSearch(DEFAULT_TYPE, bean.getValue());
    }

    /**
     * clear and clearHistory both delete only the DEFAULT_TYPE rows.
     */
    public void clear() {
        deleteByType(DEFAULT_TYPE);
    }

    public void clearHistory() {
        deleteByType(DEFAULT_TYPE);
    }
}
