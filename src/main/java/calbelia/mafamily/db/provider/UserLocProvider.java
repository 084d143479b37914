/*
 * Gives ContentProvider access to USER_TABLE, the user-location table, forwarding each insert,
 * query, update and delete as-is to the database obtained from DBMain. The four data methods hold
 * the instance lock while they run, so one provider instance performs a single database call at a
 * time. The uri argument is never inspected, and callers rely on the column constants for value
 * keys and selections.
 */
package calbelia.mafamily.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melvador.android.base.L;

public class UserLocProvider extends ContentProvider {
	
	/**
     * 表名
     */
    public static final String USER_TABLE = "userlocTable";
	
	private SQLiteDatabase dbRead;
	private SQLiteDatabase dbWrite;
	
	public static final Uri ACTION_URI = Uri.parse("content://calbelia.mafamily.db.provider.UserLocProvider");
	
	public static final String ID = "_id";
	public static final String PKGNAME = "_pkgname";
	public static final String TITLE = "_title";
	public static final String CONTENT = "_content";
	public static final String TEXT = "_text";
	public static final String TIME = "_time";

	@Override
	public boolean onCreate() {
		// Stays true unless opening either database throws, in which case the exception is logged
		// under "maf".
		boolean isSuccess = true;
		try {
			dbRead = DBMain.getInstance(getContext()).getReadableDatabase();
			dbWrite = DBMain.getInstance(getContext()).getWritableDatabase();
		} catch (Exception e) {
			isSuccess = false;
			L.e("maf", "error--", e);
		}
		return isSuccess;
	}

	@Override
	public String getType(Uri uri) {
		// Returns null for every URI, so no MIME type is reported.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		synchronized (this) { 
			DBMain dbmain = DBMain.getInstance(getContext());
			// The insert result is not checked; the caller cannot tell from the return value
			// whether a row was written.
			dbmain.getWritableDatabase().insert(USER_TABLE, null, values);
			return uri;
		}		
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		synchronized (this) { 
			DBMain dbmain = DBMain.getInstance(getContext()); 
			// Reads USER_TABLE whatever the uri, with null groupBy and having.
			return dbmain.getReadableDatabase().query(USER_TABLE, projection, selection, selectionArgs, null,null, sortOrder);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		synchronized (this) { 
			DBMain dbmain = DBMain.getInstance(getContext());
			// Returns the count of rows changed; a null selection applies the values to every row.
			return dbmain.getWritableDatabase().update(USER_TABLE, values, selection, selectionArgs);
		}		
	}
	
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		synchronized (this) { 
			DBMain dbmain = DBMain.getInstance(getContext());
			return dbmain.getWritableDatabase().delete(USER_TABLE, where, whereArgs);
		}
	}
}
