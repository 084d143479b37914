/*
 * Publishes the user table through the ContentProvider interface, passing each insert, query,
 * update and delete with its projection, selection, arguments and values straight to the database
 * obtained from DBMain. Each method holds synchronized(this) for its duration, so calls on one
 * instance are serialized. No URI matching is done, and the constants name the columns callers put
 * into ContentValues and selections.
 */
package calbelia.mafamily.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melvador.android.base.L;

public class UserProvider extends ContentProvider {
	
	/**
	 * Filled in onCreate; the methods below fetch a database from DBMain again instead of reading
	 * these.
	 */
	private SQLiteDatabase dbRead;
	private SQLiteDatabase dbWrite;
	/**
     * 表名
     */
    public static final String USER_TABLE = "userTable";
	
	
	public static final Uri USER_URI = Uri.parse("content://calbelia.mafamily.db.provider.UserProvider");
	
	
	
	/**
	 * Column names only; the provider passes caller values through without checking types or keys.
	 */
	public static final String UID = "_uid";
	public static final String ROLE = "_role";
	public static final String NICKNAME = "_nickname";
	public static final String GENDER = "_gender";
	public static final String FID = "_fid";
	public static final String BIRTHDAY = "_birthday";
	public static final String TELEPHONE = "_telephone";
	public static final String ICON = "_icon";
	public static final String ECALLNUM = "_ecallnum";
	public static final String WEEKNUM = "_weeknum";
	public static final String SCLOCKSTATE = "_sclockstate";
	public static final String SCLOCKPWD = "_sclockpwd";
	public static final String DURATION_TIME = "_durationTime";

	@Override
	public boolean onCreate() {
		// Becomes false only if opening either database throws; the exception is logged under tag
		// "maf".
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
		synchronized (this) { 	
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		synchronized (this) { 		
			DBMain dbmain = DBMain.getInstance(getContext());
			// The new row id is not returned, so the caller gets back the same URI it passed in.
			dbmain.getWritableDatabase().insert(USER_TABLE, null, values);
			return uri;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		synchronized (this) { 	
			DBMain dbmain = DBMain.getInstance(getContext()); 
			// groupBy and having are null; a null projection returns all columns.
			return dbmain.getReadableDatabase().query(USER_TABLE, projection, selection, selectionArgs, null,null, sortOrder);
		}
	}
	
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		synchronized (this) { 
			DBMain dbmain = DBMain.getInstance(getContext());
			// Returns the number of rows updated; a null selection applies the values to every
			// row.
			return dbmain.getWritableDatabase().update(USER_TABLE, values, selection, selectionArgs);
		}
	}
	
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		synchronized (this) { 		
			DBMain dbmain = DBMain.getInstance(getContext());
			// Returns the number of rows removed; a null where clause matches every row.
			return dbmain.getWritableDatabase().delete(USER_TABLE, where, whereArgs);
		}
	}
}
