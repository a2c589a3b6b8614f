/*
 * Keeps a call history in the call_history table and maps its rows onto ItemDetail beans, reusing
 * that bean's fields: avatar holds the infoId, sellerName the title, description the type,
 * createdAt the call time, nameEn the phone, favorite the checked flag and reported the isShow
 * flag. Reads collapse rows sharing an infoId into one, and every delete matches by infoId, so an
 * infoId acts as the key of an entry. Each method opens and closes its own database handle.
 */
package com.pelvalio.classified.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvalio.classified.bean.ItemDetail;
import com.pelvalio.sqlbase.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class CallHistoryDao {

    private DatabaseHelper dbHelper;
    /**
     * The item id a record is stored under when the record itself carries none.
     */
    private String detailId;

    public CallHistoryDao(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    // 获取
    public List<ItemDetail> queryAllCalls() {
        List<ItemDetail> infos = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The subquery keeps the row with the smallest id for each infoId, and the outer query
        // sorts those newest time first. Example: rows (id 1, A, time 100), (id 2, A, time 200),
        // (id 3, B, time 150) give B with 150, then A with 100.
        String sql = "select * from call_history where id in(select min(id) from call_history group by infoId ) order by time desc ";
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            String infoIdString = cursor.getString(cursor.getColumnIndex("infoId"));
            String title = cursor.getString(cursor.getColumnIndex("title"));
            String type = cursor.getString(cursor.getColumnIndex("type"));
            long callTime = cursor.getLong(cursor.getColumnIndex("time"));
            String phone = cursor.getString(cursor.getColumnIndex("phone"));

            int isFavoritedInt = cursor.getInt(cursor.getColumnIndex("checked"));
            // Any stored value above zero counts as true; zero or a negative value is false.
            boolean isFavoritedBoolean = isFavoritedInt > 0;

            int isReportedInt = cursor.getInt(cursor.getColumnIndex("isShow"));
            boolean isReportedBoolean = isReportedInt > 0;

            ItemDetail info = new ItemDetail();
            // avatar carries the infoId, the same field insertCall writes into that column.
            info.setAvatar(infoIdString);
            info.setSellerName(title);
            info.setDescription(type);
            info.setCreatedAt(callTime);
            info.setNameEn(phone);
            info.setFavorite(isFavoritedBoolean);
            info.setReported(isReportedBoolean);
            infos.add(info);
        }

        cursor.close();
        db.close();
        return infos;

    }


    public void deleteByIds(List mDeleteIds) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // One delete per list element, each removing every row with that infoId; the elements are
        // bound as they are, so they must be values SQLite can bind.
        for (int i = 0; i < mDeleteIds.size(); i++) {
            db.execSQL("delete from call_history where infoId = ?", new Object[]{mDeleteIds.get(i)});
        }
        db.close();
    }

    // 增加
    public void insertCall(ItemDetail info) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The two flags are bound as objects and read back in queryAllCalls by testing for a value
        // above zero.
        db.execSQL("insert into call_history(infoId,title,type,time,phone,checked,isShow) values(?,?,?,?,?,?,?)",
                new Object[]{info.getAvatar(), info.getSellerName(), info.getDescription(), info.getCreatedAt(),
                        info.getNameEn(), info.getFavorite(), info.getReported()});
        db.close();
    }

    // 删除
    public void deleteByInfoId(String infoId) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("delete from call_history where infoId = ?", new Object[]{infoId});
        db.close();
    }

    // 删除第100条之后的记录
    public void trimOldRecords(List<ItemDetail> itemInfos) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Starts at index 100, so the first 100 entries are kept and every later entry's rows are
        // deleted by infoId. Passing the newest-first result of queryAllCalls keeps the 100 newest
        // entries. Example: 130 items give indices 100 to 129, thirty deletes; 100 or fewer items
        // delete nothing.
        for (int i = 100; i < itemInfos.size(); i++) {
            db.execSQL("delete from call_history where infoId = ?", new Object[]{itemInfos.get(i).getAvatar()});
        }
        db.close();
    }

    public List<ItemDetail> queryAll() {
        return queryAllCalls();
    }

    /**
     * Must be set before insert is called for a record without an avatar; otherwise the stored
     * infoId is null.
     */
    public void setDetailId(String detailId) {
        this.detailId = detailId;
    }

    public void insert(ItemDetail info) {
        // A missing avatar is filled from detailId, so the stored infoId comes from the latest
        // setDetailId call.
        if (info.getAvatar() == null) {
            info.setAvatar(detailId);
        }
        insertCall(info);
    }

    public void add(ItemDetail info) {
        insert(info);
    }

    public void remove(String infoId) {
        deleteByInfoId(infoId);
    }

    public void deleteByInfoIds(List<String> infoIds) {
        deleteByIds(infoIds);
    }

    public void deleteOverflow(List<ItemDetail> itemInfos) {
        trimOldRecords(itemInfos);
    }
}
