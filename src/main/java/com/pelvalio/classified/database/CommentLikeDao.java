/*
 * Records and looks up likes in the comment_like table, keyed by id and type. find and the int
 * overload of queryLikeId both lead to the String version, which returns the stored id when a
 * matching row exists and null otherwise. insertLike adds a pair without checking, so a lookup
 * first shows whether the pair is already stored.
 */
package com.pelvalio.classified.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvalio.sqlbase.DatabaseHelper;

public class CommentLikeDao {

    private DatabaseHelper dbHelper;

    public CommentLikeDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public String queryLikeId(int id, int type) {
        return queryLikeId(String.valueOf(id), type);
    }

    public String queryLikeId(String id, int type) {
        String like_id = null;
        // Any exception while reading is swallowed, so a failed read returns null exactly like a
        // missing row. If the error is thrown before the close calls, the cursor and handle stay
        // open.
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.rawQuery("select * from comment_like where id = ? and type = ? ",
                    new String[]{id, String.valueOf(type)});

            while (cursor.moveToNext()) {
                // Because the query filters on id, any non-null result is simply the id that was
                // passed in.
                like_id = cursor.getString(cursor.getColumnIndex("id"));
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return like_id;
    }

    /**
     * Performs no existence check. queryLikeId can be called first to skip a pair that is already
     * stored.
     */
    public void insertLike(String id, int type) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("insert into comment_like(id,type) values(?,?)", new Object[]{
                id,
                type});
        db.close();
    }

    public String find(int id, int type) {
        return queryLikeId(id, type);
    }
}
