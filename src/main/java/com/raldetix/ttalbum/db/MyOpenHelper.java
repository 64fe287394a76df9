/*
 * Names the ttalbum database and creates its album and cloud tables the first time it is opened.
 * onUpgrade does nothing, so raising DB_VERSION on an existing install leaves the tables as they
 * are, and new columns appear only where onCreate runs.
 */
package com.raldetix.ttalbum.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理类
 */
public class MyOpenHelper extends SQLiteOpenHelper {
	/**
	 * 数据库名字
	 */
	private static final String DB_NAME = "ttalbum";
	/**
	 * 当前数据库的版本
	 */
	private static final int DB_VERSION = 26 ;
	/**
	 * 数据库构造函数
	 * @param context 上下文环境
	 */
	public MyOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * 数据库第一次被创建时onCreate会被调用
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// photoName is unique in album, so a second insert with the same name is refused by SQLite
		// and db.insert returns -1; cloud has no such constraint.
		String sql="create table album (" +
		"_id integer primary key autoincrement," +
		"photoName text unique," +
		"isUpLoad integer," +
		"content text," +
		"shopping text," +
		"recommend text," +
		"interaction text," +
		"sign text," +
		"createTime text," +
		"filePath text," +
		"thumbPath text," +
		"imageId integer," +
		"thumbnailPath text," +
		"imgAddress text," +
		"customLabel text," +
		"label text" +
			    ")"	;
		db.execSQL(sql);
		db.execSQL("create table cloud (" +
		"_id integer primary key autoincrement," +
		"photoName text," +
		"buildTime text," +
		"content text," +
		"shopping text," +
		"recommend text," +
		"interaction text," +
		"sign text," +
		"width text," +
		"height text," +
		"label text" +
			    ")");
	}

	/**
	 * Empty body: a version change alters no tables and keeps existing rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
