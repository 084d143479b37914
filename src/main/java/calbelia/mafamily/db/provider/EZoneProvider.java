/*
 * Stores fence rows in ezoneTable, each with ids, a latitude, longitude and radius, an enabled
 * flag and a name, and serves them through a ContentProvider. Query, insert, update and delete
 * each fetch DBMain, open the database and act on ezoneTable while holding a lock on this provider
 * instance. The Uri is never examined, so only the caller's where clause decides which rows are
 * read or changed.
 */
package calbelia.mafamily.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melvador.android.base.L;

/**
 * 类描述：电子围栏表
 */
public class EZoneProvider extends ContentProvider {
	public static final String EZONE_TABLE = "ezoneTable";

	public static final String ID = "_id";
	public static final String CID = "_cid";
	public static final String FID = "_fid";
	public static final String UID = "_uid";
	public static final String LATITUDE = "_latitude";
	/**
	 * Latitude, longitude and radius are TEXT columns, so a filter such as _radius < 500 compares
	 * as text: a stored "1000" counts as less than "500" unless the caller casts.
	 */
	public static final String LONGITUDE = "_longitude";
	public static final String RADIUS = "_radius";
	/**
	 * Declared integer with default 1, so a row inserted without this value holds 1.
	 */
	public static final String ENABLED = "_enabled";
	public static final String FENCENAME = "_fenceName";

	public static final Uri EZONE_URI = Uri
			.parse("content://calbelia.mafamily.db.provider.EZoneProvider");

	private SQLiteDatabase dbRead;
	private SQLiteDatabase dbWrite;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		synchronized (this) {
			DBMain dbMain = DBMain.getInstance(getContext());
			SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
			return sQLiteDatabase.delete(EZONE_TABLE, selection, selectionArgs);
		}
	}

	@Override
	public String getType(Uri uri) {
		synchronized (this) {
		}
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		synchronized (this) {
			DBMain dbMain = DBMain.getInstance(getContext());
			SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
			// _cid, _fid and _uid are NOT NULL, so insert returns -1 without throwing if any is
			// missing, and the Uri is returned regardless.
			sQLiteDatabase.insert(EZONE_TABLE, null, contentValues);
		}
		return uri;
	}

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
			// The cursor is built while the lock is held, but the caller reads it after the lock
			// is released and must close it.
			cursor = sQLiteDatabase.query(EZONE_TABLE, projection, selection,
					selectionArgs, null, null, sortOrder);
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String selection,
			String[] selectionArgs) {
		synchronized (this) {
			DBMain dbMain = DBMain.getInstance(getContext());
			SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
			return sQLiteDatabase.update(EZONE_TABLE, contentValues, selection,
					selectionArgs);
		}
	}
}
