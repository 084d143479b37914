/*
 * Backs appDetailsTab, where each row records a uid, package name, app name and start and stop
 * times, with a ContentProvider whose query, insert, update and delete go straight to that table.
 * Each call looks up the DBMain singleton and opens the database again. None of them takes a lock.
 * The request Uri is never inspected, so every Uri sent here acts on the same table.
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
public class AppDetailsProvider extends ContentProvider {

	public static final String USER_TABLE = "appDetailsTab";

	public static final Uri APPDETAIL_URI = Uri
			.parse("content://calbelia.mafamily.db.provider.AppDetailsProvider");

	public static final String ID = "_id";
	public static final String APP_UID = "_uid";
	public static final String PACKAGE_NAME = "_pkgname";
	public static final String APP_NAME = "_appname";
	/**
	 * Both times sit in columns declared LONG, which SQLite's affinity rules treat as NUMERIC, so
	 * whole-number times are stored as integers and sort numerically.
	 */
	public static final String START_TIME = "_starttime";
	public static final String STOP_TIME = "_stoptime";


	private SQLiteDatabase dbRead;
	private SQLiteDatabase dbWrite;


	@Override
	public boolean onCreate() {
		boolean result = true;
		// Getting both handles forces the first open, and with it DBMain's onCreate or onUpgrade,
		// to run at provider start; if anything throws, the method returns false.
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
		// The caller owns the returned cursor and must close it; null group-by and having
		// arguments return rows ungrouped.
		DBMain dbMain = DBMain.getInstance(getContext());
		SQLiteDatabase sQLiteDatabase = dbMain.getReadableDatabase();
		Cursor cursor = sQLiteDatabase.query(USER_TABLE, projection, selection,
				selectionArgs, null, null, sortOrder);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		DBMain dbMain = DBMain.getInstance(getContext());
		SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
		sQLiteDatabase.insert(USER_TABLE, null, contentValues);
		return uri;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String selection,
			String[] selectionArgs) {
		DBMain dbMain = DBMain.getInstance(getContext());
		SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
		return sQLiteDatabase.update(USER_TABLE, contentValues, selection,
				selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		DBMain dbMain = DBMain.getInstance(getContext());
		SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
		return sQLiteDatabase.delete(USER_TABLE, selection,
				selectionArgs);
	}

}
