/*
 * Wraps clickTable, which holds pairs of click and action counts, in a ContentProvider. Its query,
 * insert, update and delete each get the DBMain singleton, open the database and run the matching
 * SQLiteDatabase call on clickTable while holding this instance's lock. The Uri argument never
 * affects which table is used.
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
public class ClickActionProvider extends ContentProvider {

	public static final String USER_TABLE = "clickTable";

	public static final String ID = "_id";
	public static final String CLICK_NUM = "_click_num";
	public static final String ACTION_NUM = "_action_num";

	/**
	 * ActionProvider and ClickModuleProvider declare a constant with this same name, so code using
	 * more than one of them must qualify it by class to reach the intended provider.
	 */
	public static final Uri ACTION_URI = Uri
			.parse("content://calbelia.mafamily.db.provider.ClickActionProvider");

	private DBMain dbMain;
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
		Cursor cursor;
		synchronized (this) {
			DBMain dbMain = DBMain.getInstance(getContext());
			SQLiteDatabase sQLiteDatabase = dbMain.getReadableDatabase();
			// The caller owns the returned cursor and must close it; both count columns are
			// INTEGER NOT NULL, so every row read back has both values set.
			cursor = sQLiteDatabase.query(USER_TABLE, projection, selection,
					selectionArgs, null, null, sortOrder);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		synchronized (this) {
			DBMain dbMain = DBMain.getInstance(getContext());
			SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
			// If either count is missing from contentvalues, the NOT NULL constraint makes insert
			// return -1 without throwing, and no row appears.
			sQLiteDatabase.insert(USER_TABLE, null, contentvalues);
		}
		return uri;
	}

	@Override
	public int delete(Uri uri, String s, String[] as) {
		synchronized (this) {
			DBMain dbMain = DBMain.getInstance(getContext());
			SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
			return sQLiteDatabase.delete(USER_TABLE, s, as);
		}
	}

	@Override
	public String getType(Uri uri) {
		synchronized (this) {
		}
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues contentvalues, String s,
			String[] as) {
		synchronized (this) {
			DBMain dbMain = DBMain.getInstance(getContext());
			SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
			return sQLiteDatabase.update(USER_TABLE, contentvalues, s, as);
		}
	}
}
