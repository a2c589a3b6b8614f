/*
 * Stores and queries certificate rows in the SQLite cert table through DatabaseHelper, with start
 * and end times in Unix seconds. Each method opens its own database handle and closes it before
 * returning, so no setup beyond construction is needed. Saving works as an upsert keyed by id that
 * only ever changes end_time on an existing row.
 */
package com.pelvalio.okhttp.config;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelvalio.sqlbase.DatabaseHelper;

public class CertDao {


    private DatabaseHelper dbHelper;

    public CertDao(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * 获取当前有效的 cert_data
     */
    public String getValidCertData() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Validity is strict at both ends: a row whose start_time equals now is not yet valid, and
        // one whose end_time equals now is already expired.
        long currentTime = System.currentTimeMillis() / 1000L;

        String sql = "select cert_data from cert where start_time<? and end_time>? limit 1";
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(currentTime), String.valueOf(currentTime)});

        String certData = null;
        // With limit 1 the loop runs at most once; no matching row leaves null.
        while (cursor.moveToNext()) {
            certData = cursor.getString(cursor.getColumnIndex("cert_data"));
        }
        cursor.close();
        db.close();
        return certData;
    }

    /**
     * 删除过期的证书
     */
    public void deleteExpiredCerts() {
        long currentTime = System.currentTimeMillis() / 1000L;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Using <= deletes exactly the rows that getValidCertData rejects by end time.
        db.execSQL("delete from cert where end_time <= ? ", new Object[]{currentTime});
        db.close();
    }

    /**
     * 根据 id 查询证书
     */
    public Cert findById(String id) {
        // An empty id returns null at once; id must be non-null.
        if (id.isEmpty())return null;

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cert cert = null;
        Cursor cursor = db.rawQuery("select * from cert where id=? limit 1", new String[]{id});

        if (cursor.moveToNext()) {
            cert = new Cert();
            cert.setId(cursor.getString(cursor.getColumnIndex("id")));
            cert.setCertData(cursor.getString(cursor.getColumnIndex("cert_data")));
            cert.setStartTime(cursor.getLong(cursor.getColumnIndex("start_time")));
            cert.setEndTime(cursor.getLong(cursor.getColumnIndex("end_time")));
        }

        cursor.close();
        db.close();
        return cert;
    }

    /**
     * 保存证书到数据库
     */
    public void saveCert(String id, String certData, long startTime, long endTime) {
        if (id.isEmpty()) {
            return;
        }

        Cert existingCert = findById(id);
        if (existingCert == null) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String sql = "insert into cert(id,cert_data,start_time,end_time) values(?,?,?,?)";
            db.execSQL(sql, new Object[]{id, certData, startTime, endTime});
            db.close();
        } else {
            // Example: stored end 1000 and saved end 2000 updates end_time; saved end 1000 writes
            // nothing. cert_data and start_time of an existing row never change.
            if (existingCert.getEndTime() != endTime) {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String sql = "update cert set end_time=? where id=?";
                db.execSQL(sql, new Object[]{endTime, id});
                db.close();
            }
        }
    }

    /**
     * Same upsert as saveCert, not a plain insert.
     */
    public void insert(String id, String certData, long startTime, long endTime) {
        saveCert(id, certData, startTime, endTime);
    }

    public void close() {
        dbHelper.close();
    }
}
