/*
 * Gives ContentProvider access to appTable, whose rows hold uid and fid values, an app name, start
 * and end times, a date and a package name. Query, insert, update and delete each fetch the shared
 * DBMain, open the database and run one statement on appTable while holding a lock on this
 * instance. As a result, two of these calls on the same provider never overlap. The request Uri is
 * not read.
 */
package calbelia.mafamily.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melvador.android.base.L;

/**
 * 类描述：应用统计数据库
 */
public class AppProvider extends ContentProvider {

	public static final String USER_TABLE = "appTable";

	public static final Uri APP_URI = Uri
			.parse("content://calbelia.mafamily.db.provider.AppProvider");

	public static final String ID = "_id";
	public static final String UID = "_uid";
	public static final String FID = "_fid";
	public static final String APP_NAME = "_app_name";
	/**
	 * Start, end and date columns are declared TEXT, so comparisons and sort orders on them are
	 * textual: "9" sorts after "10" unless values share a fixed width.
	 */
	public static final String START_TIME = "_start_time";
	public static final String END_TIME = "_end_time";
	public static final String DATE = "_date";
	public static final String PACKAGE_NAME = "_package_name";

	private DBMain dbMain;
	private SQLiteDatabase dbRead;
	private SQLiteDatabase dbWrite;

	@Override
	public boolean onCreate() {
		boolean result = true;
		try {
			DBMain dbMain = DBMain.getInstance(getContext());
			dbRead = dbMain.getReadableDatabase();
			dbWrite = dbMain.getWritableDatabase();
		} catch (Exception e) {
			result = false;
			L.e("maf", "error--", e);
		}
		return result;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor cursor;
		synchronized (this) {
			DBMain dbMain = DBMain.getInstance(getContext());
			SQLiteDatabase sQLiteDatabase = dbMain.getReadableDatabase();
			cursor = sQLiteDatabase.query(USER_TABLE, projection, selection,
					selectionArgs, null, null, sortOrder);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		synchronized (this) {
			DBMain dbMain = DBMain.getInstance(getContext());
			SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
			// Every column except _id is NOT NULL, and SQLiteDatabase.insert reports a constraint
			// failure by returning -1 rather than throwing. A ContentValues missing any of those
			// columns therefore adds nothing, and the Uri is still returned.
			sQLiteDatabase.insert(USER_TABLE, null, contentValues);
		}
		return uri;
	}

	@Override
	public String getType(Uri uri) {
		synchronized (this) {
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String s, String[] as) {
		synchronized (this) {
			DBMain dbMain = DBMain.getInstance(getContext());
			SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
			return sQLiteDatabase.update(USER_TABLE, contentValues, s, as);
		}
	}

	@Override
	public int delete(Uri uri, String s, String[] as) {
		synchronized (this) {
			DBMain dbMain = DBMain.getInstance(getContext());
			SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
			return sQLiteDatabase.delete(USER_TABLE, s, as);
		}
	}

}
