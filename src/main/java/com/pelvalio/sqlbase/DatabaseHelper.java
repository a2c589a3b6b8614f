/*
 * Opens the app's local SQLite database at version 11 and defines its schema. The tables cover
 * search history, call and scan history, likes, cached JSON, chat, notifications, tracking
 * counters and stored certificates. SQLiteOpenHelper calls onCreate on a fresh install and
 * onUpgrade when the stored version is lower. Both paths go through createTables, whose statements
 * all use "if not exists".
 */
package com.pelvalio.sqlbase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		// Raising this version number is what triggers onUpgrade on existing installs.
		super(context, "myDataBase", null, 11);
	}


	/**
	 * Each statement skips tables that already exist, so running it again only adds missing
	 * tables, and an existing table keeps its old columns even if its definition here changes.
	 */
	private void createTables(SQLiteDatabase db) {
		db.execSQL("create table if not exists search_recent(id Integer primary key autoincrement,keyword varchar(100))");
		db.execSQL("create table if not exists call_history(id Integer primary key autoincrement,infoId varchar,title varchar(100),type varchar(10),time long,phone varchar(15),checked Integer(1) default 0,isShow Integer(1) default 0)");
		db.execSQL("create table if not exists scan_history(id Integer primary key autoincrement,infoId varchar,title varchar(100),type varchar(10),time long,checked Integer(1) default 0,isShow Integer(1) default 0)");
		db.execSQL("create table if not exists comment_like(id varchar,type int)");
		db.execSQL("create table if not exists keyValue(id varchar(50) primary key ,json text)");
		db.execSQL("create table if not exists map_search(id Integer primary key ,keyword text)");
		db.execSQL("create table if not exists chat_box(id Integer primary key autoincrement ,friend_id int,user_id int,f_uid int,state int,last_msg varchar(1000),last_time long,last_version varchar(50),is_top int,unread int,f_avatar varchar(1000),f_nickname varchar(50))");
		db.execSQL("create table if not exists chat_message(id Integer primary key autoincrement , service_id varchar(50), friend_id int,user_id int,f_uid int,isFromMe int ,msg_type int,msg_content varchar(1000),msg_time long,state int,error_code varchar(20),error_msg varchar(50),is_showtime int,image_width int,image_height int)");
		db.execSQL("create table if not exists system_notification(id Integer primary key autoincrement ,service_id varchar(50), user_id int,f_uid int ,template_id varchar(10),title varchar(1000),url varchar(1000),body varchar(2000),time long)");
		db.execSQL("create table if not exists system_broadcast(id Integer primary key autoincrement ,service_id varchar(50), user_id int,f_uid int ,title varchar(1000),url varchar(1000),content varchar(2000),img varchar(2000),time long)");
		db.execSQL("create table if not exists category_json(id varchar(50) primary key,json text,version int)");
		db.execSQL("create table if not exists search_content(id Integer primary key autoincrement,type varchar(50),data text)");
		db.execSQL("create table if not exists rtc_channel(id Integer primary key autoincrement,channel_id varchar(50))");
        db.execSQL("create table if not exists track_event(encode varchar(50) primary key,click_count int,view_sec int)");
        // Rows hold certificate data together with start and end times.
        db.execSQL("create table if not exists cert(id varchar(50) primary key,cert_data text,start_time long,end_time long)");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createTables(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases at version 5 or older lose their chat and system message tables, which
		// createTables then rebuilds empty with the current columns. From versions 6 to 10,
		// existing tables are kept as they are. Example: moving from 5 to 11 clears chat history,
		// while moving from 8 to 11 only creates tables that are missing.
		if (oldVersion <= 5) {
			// chat_msg is dropped here but is not recreated by createTables.
			db.execSQL("drop table if exists chat_msg");
			db.execSQL("drop table if exists chat_box");
			db.execSQL("drop table if exists chat_message");
			db.execSQL("drop table if exists system_notification");
			db.execSQL("drop table if exists system_broadcast");
		}
		createTables(db);
	}
}
