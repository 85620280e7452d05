/*
 * Owns the usage-report SQLite database as a process-wide singleton, with synchronized query,
 * insert and delete wrappers so callers share one helper; the table's columns come from
 * UsageReportDao's constants.
 */
package com.dralarex.doctor.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralarex.doctor.MainApp;

/**
 * 日志上报用的本地数据库（表见UsageReportDao）
 */
public class UsageDBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "usage_report.db";
	private static final int DB_VERSION = 1;

	private static UsageDBHelper instance;

	/**
	 * Synchronized so concurrent first calls still create only one helper; it holds the
	 * application context rather than an Activity.
	 */
	public static synchronized UsageDBHelper getInstance() {
		if (instance == null) {
			instance = new UsageDBHelper(MainApp.getContext());
		}
		return instance;
	}

	private UsageDBHelper(Context context) {
		// The database file is not opened here; SQLiteOpenHelper opens it, running onCreate the
		// first time, on the first getReadableDatabase or getWritableDatabase call.
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + UsageReportDao.TB_NAME + " ("
				+ UsageReportDao.COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ UsageReportDao.COL_REPORT_KEY + " TEXT, "
				+ UsageReportDao.COL_REPORT_TYPE + " INTEGER, "
				+ UsageReportDao.COL_REPORT_CONTENT + " TEXT, "
				+ UsageReportDao.COL_REPORT_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and every stored report before recreating it, so
		// raising DB_VERSION discards existing rows.
		db.execSQL("DROP TABLE IF EXISTS " + UsageReportDao.TB_NAME);
		onCreate(db);
	}

	/**
	 * 执行查询语句
	 */
	public synchronized Cursor query(String sql) {
		// The caller must close the returned Cursor.
		return getReadableDatabase().rawQuery(sql, null);
	}

	public synchronized Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return getReadableDatabase().query(table, columns, selection, selectionArgs, groupBy,
				having, orderBy, limit);
	}

	/**
	 * @return 新行的id，失败为-1
	 */
	public synchronized long insert(String table, String nullColumnHack, ContentValues values) {
		return getWritableDatabase().insert(table, nullColumnHack, values);
	}

	/**
	 * @return 删除的行数
	 */
	public synchronized int delete(String table, String whereClause, String[] whereArgs) {
		// A null whereClause deletes every row.
		return getWritableDatabase().delete(table, whereClause, whereArgs);
	}
}
