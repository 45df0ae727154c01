/*
 * Opens the app's SQLite database through a single shared helper and creates the download table on
 * first use. getInstance keeps one DBHelper built on the application context. select, update and
 * delete are synchronized on that instance, so callers on different threads take turns, and all
 * three go through getWritableDatabase.
 */
package com.brilania.wpapps.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brilania.wpapps.config.AppConfig;

/**
 * The app's SQLite database (AppConfig.DATABASE_NAME) holding the download table TableInfo names.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	private static DBHelper mInstance;

	public static synchronized DBHelper getInstance(Context context) {
		if (mInstance == null) {
			// Using the application context keeps the long-lived singleton from holding on to an
			// Activity.
			mInstance = new DBHelper(context.getApplicationContext());
		}
		return mInstance;
	}

	private DBHelper(Context context) {
		super(context, AppConfig.DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except _ID is TEXT, so progress, size, status and time are stored as
		// strings, and readers have to parse them.
		db.execSQL("CREATE TABLE " + TableInfo.TABLE_DOWNLOAD + " ("
				+ TableInfo.DownloadColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ TableInfo.DownloadColumns.COLUMN_TITLE + " TEXT, "
				+ TableInfo.DownloadColumns.COLUMN_URL + " TEXT, "
				+ TableInfo.DownloadColumns.COLUMN_FILEPATH + " TEXT, "
				+ TableInfo.DownloadColumns.COLUMN_PROGRESS + " TEXT, "
				+ TableInfo.DownloadColumns.COLUMN_SIZE + " TEXT, "
				+ TableInfo.DownloadColumns.COLUMN_STATUS + " TEXT, "
				+ TableInfo.DownloadColumns.COLUMN_SPEED + " TEXT, "
				+ TableInfo.DownloadColumns.COLUMN_TOTAL_SIZE + " TEXT, "
				+ TableInfo.DownloadColumns.COLUMN_DOWNLOAD_EXTENSION + " TEXT, "
				+ TableInfo.DownloadColumns.COLUMN_DOWNLOAD_FILE_TYPE + " TEXT, "
				+ TableInfo.DownloadColumns.COLUMN_DOWNLOAD_TIME + " TEXT)");
	}

	/**
	 * With DATABASE_VERSION at 1 this never runs. Raising the version would call it with the old
	 * and new numbers, and the empty body leaves the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the writable database directly, for work outside the three synchronized helpers
	 * below.
	 */
	public SQLiteDatabase getSqLiteDb() {
		return getWritableDatabase();
	}

	public synchronized Cursor select(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return getWritableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getWritableDatabase().update(table, values, whereClause, whereArgs);
	}

	public synchronized int delete(String table, String whereClause, String[] whereArgs) {
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}
}
