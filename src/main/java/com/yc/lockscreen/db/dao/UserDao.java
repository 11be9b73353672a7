/*
 * Stores and loads one user record in the uers table through the helper from
 * DbOpenHelper.getInstance. saveUserInfo clears the table before inserting, so getAll normally
 * reads at most one row and then closes the cursor and the database.
 */
package com.yc.lockscreen.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yc.lockscreen.bean.UserBean;
import com.yc.lockscreen.db.DbOpenHelper;

public class UserDao {
	private DbOpenHelper dbHelper;
	public static final String TABLE_NAME = "uers";
	public static final String COLUMN_NAME_IMSI = "imsi";
	public static final String COLUMN_NAME_IMEI = "imei";
	public static final String COLUMN_NAME_CELLPHONE = "cellphone";
	public static final String COLUMN_NAME_PASSWORD = "password";

	public UserDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * 保存用户信息
	 * @param user
	 */
	public void saveUserInfo(UserBean user) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			//只保存一个账号
			db.delete(TABLE_NAME, null, null);
			ContentValues values = new ContentValues();
			values.put(COLUMN_NAME_IMSI, user.getImsi());
			values.put(COLUMN_NAME_IMEI, user.getImei());
			values.put(COLUMN_NAME_CELLPHONE, user.getCellPhone());
			values.put(COLUMN_NAME_PASSWORD, user.getPassWord());
			db.replace(TABLE_NAME, null, values);
		}
	}

	/**
	 * 获取所有账号信息
	 * @return
	 */
	public UserBean getAll() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				COLUMN_NAME_IMSI);
		return getInfo(db, cursor);
	}

	private UserBean getInfo(SQLiteDatabase db, Cursor cursor) {
		UserBean user = new UserBean();
		// Each row overwrites the previous values, so with several rows the last one in imsi order
		// wins; with no rows the bean is returned with no setters called.
		while (cursor.moveToNext()) {
			user.setImsi(cursor.getString(cursor
					.getColumnIndex(COLUMN_NAME_IMSI)));
			user.setImei(cursor.getString(cursor
					.getColumnIndex(COLUMN_NAME_IMEI)));
			user.setCellPhone(cursor.getString(cursor
					.getColumnIndex(COLUMN_NAME_CELLPHONE)));
			user.setPassWord(cursor.getString(cursor
					.getColumnIndex(COLUMN_NAME_PASSWORD)));
		}
		if (cursor != null) {
			cursor.close();
		}
		if (db != null) {
			db.close();
		}
		return user;
	}
}
