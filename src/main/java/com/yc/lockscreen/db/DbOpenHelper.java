/*
 * Opens the local user database through a single shared helper. getInstance keeps the application
 * context rather than the caller's, so an activity is never held. The table schema comes from
 * DbUser.
 */
package com.yc.lockscreen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地账号表（uers）的数据库，单例
 */
public class DbOpenHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "user.db";
	private static final int DATABASE_VERSION = 1;

	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// synchronized stops two threads from each creating a helper on the first call.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DbUser.USERNAME_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DATABASE_VERSION drops the table and recreates it empty, so stored rows are lost
		// on upgrade.
		db.execSQL(DbUser.DROP_SQL);
		onCreate(db);
	}
}
