package cn.smssdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DbManager {

	private static DbManager inst = null;
	private Context appContext;
	private EventDbHelper dbHelper;

	private DbManager(Context context) {
		appContext = context.getApplicationContext();
		dbHelper = new EventDbHelper(appContext);
	}

	public static DbManager getInstance(Context context) {
		synchronized (DbManager.class) {
			if (inst == null) {
				inst = new DbManager(context);
			}
		}
		return inst;
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int rows = 0;
		try {
			rows = db.update(table, values, whereClause, whereArgs);
			SMSLog.getInstance().d("Updated %d row from table: %s", rows, table);
		} catch (Exception t) {
			SMSLog.getInstance().w(t, "when update database occur error table:%s,", table);
		}
		return rows;
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int rows = 0;
		try {
			rows = db.delete(table, whereClause, whereArgs);
			SMSLog.getInstance().d("Deleted %d rows from table: %s", rows, table);
		} catch (Exception t) {
			SMSLog.getInstance().w(t, "when delete database occur error table:%s,", table);
		}
		return rows;
	}

	public long insert(String table, ContentValues values) {
		long rowNumber = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			rowNumber = db.replace(table, null, values);
		} catch (Exception t) {
			SMSLog.getInstance().w(t, "when insert database occur error table:%s,", table);
		}
		return rowNumber;
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SMSLog.getInstance().d("Query table: %s", table);
		Cursor cursor = null;
		try {
			cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
		} catch (Exception t) {
			SMSLog.getInstance().w(t, "when query database occur error table:%s,", table);
		}
		return cursor;
	}

}
