/*
 * Caches category JSON text in the category_json table, one row per id with a version number.
 * queryAll returns only id and version, letting callers compare versions without loading any JSON,
 * and queryJsonById loads the text of a single id. Each method opens and closes its own handle;
 * getAll, getJson and save forward to the query and save methods.
 */
package com.pelvalio.classified.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvalio.classified.moudle.other.bean.CategoryJson;
import com.pelvalio.sqlbase.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class CategoryJsonDao {

    private DatabaseHelper dbHelper;

    public CategoryJsonDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public String queryJsonById(String id) {
        // A null id returns null at once without opening the database.
        if (id == null) {
            return null;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select json from category_json where id = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{id});
        String json = null;
        while (cursor.moveToNext()) json = cursor.getString(cursor.getColumnIndex("json"));
        cursor.close();
        db.close();
        return json;
    }

    public List<CategoryJson> queryAll() {
        List<CategoryJson> categoryJsons = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select id,version from category_json";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("id"));
            int version = cursor.getInt(cursor.getColumnIndex("version"));

            CategoryJson categoryJson = new CategoryJson();
            categoryJson.setVersion(version);
            categoryJson.setId(id);
            categoryJsons.add(categoryJson);
        }
        cursor.close();
        db.close();
        return categoryJsons;
    }

    public void saveCategory(CategoryJson categoryJson) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // "replace into" deletes any row that conflicts on a unique key before inserting, so when
        // id is such a key, saving an existing id overwrites its JSON and version instead of
        // adding a row.
        db.execSQL("replace into category_json(id,json,version) values(?,?,?)",
                new Object[]{categoryJson.getId(), categoryJson.getJson(), categoryJson.getVersion()});
        db.close();
    }

    public List<CategoryJson> getAll() {
        return queryAll();
    }

    public String getJson(String id) {
        return queryJsonById(id);
    }

    public void save(CategoryJson categoryJson) {
        saveCategory(categoryJson);
    }
}
