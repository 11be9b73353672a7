/*
 * Persists download records in one SQLite table, opening the database for each call and closing it
 * before returning. Rows are matched by url and file together, so update and delete affect every
 * row with that pair, while insert always adds a new row without checking. DownloadManager uses
 * the store to reload tasks at startup and to add, update or remove .apk tasks.
 */
package com.yc.lockscreen.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import java.util.ArrayList;
import java.util.List;

class DownloadStore
{
	private DatabaseHelper helper;
	
	public DownloadStore(Context ctx)
	{
		helper = new DatabaseHelper(ctx);
	}
	
	public List<DownloadRecord> getDownloads()
	{
		List<DownloadRecord> list = new ArrayList<DownloadRecord>();
		
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(DatabaseHelper.DOWNLOAD_TABLE, null, null, null, null, null, null);
		while(cursor.moveToNext())
		{
			DownloadRecord record = new DownloadRecord();
			
			// Columns are read by name, with size filling download_size and createtime filling
			// creattime.
			int index = cursor.getColumnIndex("url");
			record.url = cursor.getString(index);
			
			index = cursor.getColumnIndex("file");
			record.file = cursor.getString(index);
			
			index = cursor.getColumnIndex("size");
			record.download_size = cursor.getInt(index);

			index = cursor.getColumnIndex("total_size");
			record.total_size = cursor.getInt(index);
			
			index = cursor.getColumnIndex("state");
			record.state = cursor.getInt(index);
			
			index = cursor.getColumnIndex("file_name");
			record.file_name = cursor.getString(index);
			
			index = cursor.getColumnIndex("network_info");
			record.network_info = cursor.getString(index);
			
			index = cursor.getColumnIndex("download_mode");
			record.download_mode = cursor.getInt(index);
			
			index = cursor.getColumnIndex("eTag");
			record.eTag = cursor.getString(index);
			
			index = cursor.getColumnIndex("createtime");
			record.creattime = cursor.getLong(index);
			list.add(record);
		}
		cursor.close();
		db.close();
		return list;
	}
	
	/**
	 * Add and update are synchronized on the store instance.
	 */
	public synchronized void addDownloadRecord(DownloadRecord task)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("url", task.url);
		value.put("file", task.file);
		value.put("size", task.download_size);
		value.put("total_size", task.total_size);
		value.put("state", task.state);
		value.put("file_name", task.file_name);
		value.put("network_info", task.network_info);
		value.put("download_mode", task.download_mode);
		value.put("eTag", task.eTag);
		value.put("createtime", task.creattime);
		
		db.insert(DatabaseHelper.DOWNLOAD_TABLE, null, value);
		db.close();
	}
	
	public void removeDownloadRecord(DownloadRecord task)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(DatabaseHelper.DOWNLOAD_TABLE, "url = ? and file = ?", new String[]{task.url, task.file});
		db.close();
	}
	
	public synchronized void updateDownloadRecord(DownloadRecord task)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues value = new ContentValues();
		value.put("url", task.url);
		value.put("file", task.file);
		value.put("size", task.download_size);
		value.put("total_size", task.total_size);
		value.put("state", task.state);
		value.put("file_name", task.file_name);
		value.put("network_info", task.network_info);
		value.put("download_mode", task.download_mode);
		value.put("eTag", task.eTag);
		value.put("createtime", task.creattime);
		// When no row matches the url and file pair, nothing is written; this never inserts a new
		// row.
		db.update(DatabaseHelper.DOWNLOAD_TABLE, value, "url = ? and file = ?", new String[]{task.url, task.file});
		db.close();
	}
	
	public void clear()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("delete from "+DatabaseHelper.DOWNLOAD_TABLE);
		db.close();
	}
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		private static final String DOWNLOAD_TABLE = "yc_cpdownloads";
		
		DatabaseHelper(Context context)
		{
			// The database file is named after the table and opened at version 5; raising that
			// number triggers onUpgrade.
			super(context, DOWNLOAD_TABLE, null, 5);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			StringBuilder sb = new StringBuilder();
			// The createtime default is fixed to the moment the table was created, so only rows
			// inserted without createtime get it; addDownloadRecord always supplies its own value.
			long time = System.currentTimeMillis();
			sb.append("CREATE TABLE ").append(DOWNLOAD_TABLE).append(" (")
			.append(BaseColumns._ID).append(" INTEGER PRIMARY KEY,")
			.append("url").append(" TEXT,")
			.append("file").append(" TEXT,")
			.append("size").append(" INTEGER,")
			.append("total_size").append(" INTEGER,")
			.append("state").append(" INTEGER,")
			.append("file_name").append(" TEXT,")
			.append("network_info").append(" TEXT,")
			.append("download_mode").append(" INTEGER,")
			.append(" eTag").append(" TEXT,")
			.append(" createtime").append(" LONG DEFAULT "+time)
			.append(");");
			db.execSQL(sb.toString());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// An upgrade drops the table, losing every saved download, and then recreates it
			// empty.
			db.execSQL("DROP TABLE IF EXISTS "+DOWNLOAD_TABLE);
		       onCreate(db);
		}
	       
	}
}
