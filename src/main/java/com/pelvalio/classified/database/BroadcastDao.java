/*
 * Stores system broadcast messages in the system_broadcast table of the DatabaseHelper database
 * and reads them back as Broadcast beans. Each method gets its own database handle from the helper
 * and closes it before returning, so no connection stays open between calls. The short-named
 * methods at the end only forward to the longer ones, so both sets of names run the same SQL.
 */
package com.pelvalio.classified.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvalio.classified.moudle.message.bean.Broadcast;
import com.pelvalio.sqlbase.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class BroadcastDao {

    /**
     * Created once per DAO from the context passed in; every method asks it for a fresh handle.
     */
    private DatabaseHelper dbHelper;

    public BroadcastDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }


    public void insertBroadcast(Broadcast broadcast) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The id column is not written here; the table supplies it, and queryAllBroadcasts reads
        // it back into the bean's id.
        db.execSQL("insert into system_broadcast(service_id,f_uid,title,url,content,img,time) values(?,?,?,?,?,?,?)",
                new Object[]{broadcast.getService_id(), broadcast.getF_uid(), broadcast.getTitle(), broadcast.getUrl(), broadcast.getContent(), broadcast.getImg(), broadcast.getTime()});
        db.close();
    }


    public List<Broadcast> queryAllBroadcasts() {

        List<Broadcast> broadcasts = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Sorted by time ascending, so the oldest broadcast comes first in the returned list; an
        // empty table gives an empty list, not null.
        String sql = "select * from system_broadcast order by time";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            // Columns are looked up by name, so their position in the table does not matter.
            String service_id = cursor.getString(cursor.getColumnIndex("service_id"));
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            int f_uid = cursor.getInt(cursor.getColumnIndex("f_uid"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String url = cursor.getString(cursor.getColumnIndex("url"));
            String img = cursor.getString(cursor.getColumnIndex("img"));
            String content = cursor.getString(cursor.getColumnIndex("content"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));

            Broadcast broadcast = new Broadcast();
            broadcast.setService_id(service_id);
            broadcast.setId(id);
            broadcast.setF_uid(f_uid);
            broadcast.setTitle(title);
            broadcast.setUrl(url);
            broadcast.setImg(img);
            broadcast.setContent(content);
            broadcast.setTime(time);
            broadcasts.add(broadcast);
        }
        cursor.close();
        db.close();
        return broadcasts;
    }

    public void deleteAll() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from system_broadcast");
        db.close();
    }

    public void deleteById(int id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Removes only rows whose id equals the argument; if none match, nothing changes.
        db.execSQL("delete from system_broadcast where id = ?", new Integer[]{id});
        db.close();
    }

    public String queryIdByServiceId(String serviceId) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String sql = "select id from system_broadcast where service_id = ? ";
        Cursor cursor = db.rawQuery(sql, new String[]{serviceId});
        String id = null;
        // The loop overwrites id on every row, so when several rows share a service_id the last
        // row the cursor returns wins, and no match leaves null. The id is read as text here,
        // while queryAllBroadcasts reads it as an int.
        while (cursor.moveToNext()) {
            id = cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();
        db.close();
        return id;
    }

    /**
     * Alias of insertBroadcast, kept so callers can use either name.
     */
    public void insert(Broadcast broadcast) {
        insertBroadcast(broadcast);
    }

    public List<Broadcast> queryAll() {
        return queryAllBroadcasts();
    }

    public String queryByServiceId(String serviceId) {
        return queryIdByServiceId(serviceId);
    }
}
