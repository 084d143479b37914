/*
 * Serves clickModuleTable, where each row holds a uid, a time, a set of per-feature counters, an
 * added member uid and a channel code. Query, insert, update and delete each fetch the DBMain
 * singleton, open the database and apply the call to clickModuleTable. None of these calls takes a
 * lock, and the request Uri plays no part.
 */
package calbelia.mafamily.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melvador.android.base.L;

/**
 * 类描述：统计各个模块被点击的次数数据库
 */
public class ClickModuleProvider extends ContentProvider {

	public static final String USER_TABLE = "clickModuleTable";

	public static final Uri ACTION_URI = Uri
			.parse("content://calbelia.mafamily.db.provider.ClickModuleProvider");
	public static final String ID = "_id";
	public static final String UID = "_uid";
	/**
	 * Stored as TEXT, so ordering or range filters on this column compare strings rather than
	 * numbers.
	 */
	public static final String CURRENT_TIME = "_current_time";
	/**
	 * This constant and each following *_TIMES constant through LAUNCH_TIMES name an INTEGER NOT
	 * NULL counter column, so every counter must be present in the values given to insert.
	 */
	public static final String APPDETAILS_TIMES = "_appdetails_times";
	public static final String LOCATION_TIMES = "_location_times";
	public static final String TRACK_TIMES = "_track_times";
	public static final String CHAT_TIMES = "_chat_times";
	public static final String LOCK_TIMES = "_lock_times";
	public static final String ADDLOCK_TIMES = "_addlock_times";
	public static final String ELE_TIMES = "_ele_times";
	public static final String UPDATEHEADPIC_TIMES = "_updateheadpic_times";
	public static final String UPDATENICKNAME_TIMES = "_updatenickname_times";
	public static final String SHAREQQ_TIMES = "_shareqq_times";
	public static final String SHAREMICRO_TIMES = "_sharemicro_times";
	public static final String SHAREQZONE_TIMES = "_shareqzone_times";
	public static final String SHAREFRIENDS_TIMES = "_sharefriends_times";
	public static final String SHAREWEB_TIMES = "_shareweb_times";
	public static final String SHARESHORTMSG_TIMES = "_shareshortmsg_times";
	public static final String LAUNCH_TIMES = "_launch_times";
	/**
	 * Both remaining columns are TEXT NOT NULL as well, so an insert must carry a value for each
	 * of them.
	 */
	public static final String ADDMEMBER_UID = "_addmember_uid";
	public static final String CHANNELCODE = "_channelcode";

	private SQLiteDatabase dbRead;
	private SQLiteDatabase dbWrite;

	@Override
	public boolean onCreate() {
		boolean flag = true;
		try {
			DBMain dbMain = DBMain.getInstance(getContext());
			dbRead = dbMain.getReadableDatabase();
			dbWrite = dbMain.getWritableDatabase();
		} catch (Exception exception) {
			flag = false;
			L.e("maf", "error--", exception);
		}
		return flag;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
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
		// If any NOT NULL column is absent, SQLiteDatabase.insert returns -1 instead of throwing,
		// so the row is skipped while the caller still gets its own Uri back.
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
		// Only columns present in contentValues are written. A null selection updates every row,
		// and the returned count is the number of rows changed.
		DBMain dbMain = DBMain.getInstance(getContext());
		SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
		return sQLiteDatabase.update(USER_TABLE, contentValues, selection,
				selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		DBMain dbMain = DBMain.getInstance(getContext());
		SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
		return sQLiteDatabase.delete(USER_TABLE, selection, selectionArgs);
	}
}
