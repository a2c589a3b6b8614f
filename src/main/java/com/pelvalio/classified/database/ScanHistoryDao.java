/*
 * Reads and writes the scan_history table through a DatabaseHelper, moving each row to and from an
 * ItemDetail. The infoId is held in the avatar field, the title in the seller name, the type in
 * the description (and also the city name on reads), the time in createdAt, and the checked and
 * isShow columns in the favorite and reported flags. Each method opens its own database, runs its
 * statements and closes it before returning, so the methods share only the helper and need no call
 * order. deleteOverflow removes the infoId of every entry at index 100 or later of the list it is
 * given, such as the list queryAll returns.
 */
package com.pelvalio.classified.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.sqlbase.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ScanHistoryDao {
    /**
     * Each method gets a database from this helper and closes it again before returning.
     */
    private DatabaseHelper dbHelper;

    public ScanHistoryDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }


    /**
     * The subquery keeps only the lowest id per infoId, so repeated inserts for one infoId
     * collapse to the earliest-inserted row, and that row's time decides its place in the
     * newest-first order. Example: rows id 1 (A, time 10), id 2 (B, time 20), id 3 (A, time 30)
     * keep ids 1 and 2 and return B, then A.
     */
    public List<ItemDetail> queryAll(){
        List<ItemDetail> itemDetails = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from scan_history where id in(select min(id) from scan_history group by infoId)" +
                        " order by time desc ",
                null);
        while (cursor.moveToNext()){
            String infoId = cursor.getString(cursor.getColumnIndex("infoId"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            // Any stored value above zero reads as true, and zero or negative reads as false.
            boolean favorite = cursor.getInt(cursor.getColumnIndex("checked")) > 0;
            boolean reported = cursor.getInt(cursor.getColumnIndex("isShow")) > 0;

            ItemDetail itemDetail = new ItemDetail();
            itemDetail.setAvatar(infoId);
            itemDetail.setSellerName(title);
            itemDetail.setDescription(type);
            // The type column fills both the description and the city name, while
            // insertScanHistory writes only the description back.
            itemDetail.setCityName(type);
            itemDetail.setCreatedAt(time);
            itemDetail.setReported(reported);
            itemDetail.setFavorite(favorite);

            itemDetails.add(itemDetail);
        }
        // The cursor is closed before the database it reads from.
        cursor.close();
        db.close();
        return itemDetails;
    }
    /**
     * Each element is bound as the infoId argument, and every row with that infoId is deleted,
     * duplicates included. An empty list opens and closes the database without running a
     * statement.
     */
    public void deleteByInfoIds(List list){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (int i =0;i<list.size();i++){
            db.execSQL("delete from scan_history where infoId = ?",new Object[]{list.get(i)});
        }
        db.close();
    }
    /**
     * Nothing is checked before inserting, so a repeated infoId adds another row, and queryAll
     * later collapses these rows. The two boolean flags are bound as arguments and are read back
     * through the greater-than-zero test.
     */
    public void insertScanHistory(ItemDetail scanHistory){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("insert into scan_history(infoId,title,type,time,checked,isShow) values(?,?,?,?,?,?)",
                new Object[]{scanHistory.getAvatar(), scanHistory.getSellerName(), scanHistory.getDescription(),
                        scanHistory.getCreatedAt(), scanHistory.getFavorite(), scanHistory.getReported()});
        db.close();
    }
    /**
     * Deletes every row for one infoId, the same as deleteByInfoIds with a one-element list.
     */
    void deleteByInfoId(String infoId){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from scan_history where infoId = ?",new Object[]{infoId});
        db.close();
    }
    public void deleteOverflow(List<ItemDetail> scanHistories){
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Starting at index 100 keeps entries 0 to 99. Example: a list of 130 runs 30 deletes for
        // indices 100 to 129, and a list of 100 or fewer runs none. Because deletion is by infoId,
        // all rows sharing that infoId go.
        for (int i =100;i<scanHistories.size();i++){
            db.execSQL("delete from scan_history where infoId = ?",new Object[]{scanHistories.get(i).getAvatar()});
        }
        db.close();
    }

    public void insert(ItemDetail scanHistory) {
        insertScanHistory(scanHistory);
    }
}
