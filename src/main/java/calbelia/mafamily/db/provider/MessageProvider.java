/*
 * Serves the message table through the ContentProvider interface, handing each insert, query,
 * update and delete to the matching SQLiteDatabase call on MESSAGE_TABLE. Every method, getType
 * included, runs inside synchronized(this), so one instance handles a single call at a time. The
 * uri argument is never examined, and the column constants let callers fill ContentValues and
 * write selections.
 */
package calbelia.mafamily.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melvador.android.base.L;

public class MessageProvider extends ContentProvider {
	
	private SQLiteDatabase dbRead;
	private SQLiteDatabase dbWrite;
	/**
     * 表名
     */
    public static final String MESSAGE_TABLE = "msgTable";
	
	
	public static final Uri MESSAGE_URI = Uri.parse("content://calbelia.mafamily.db.provider.MessageProvider");
	
	
	
	
	/**
	 * Column names for callers; values are passed on unchecked, so a ContentValues key that is not
	 * a column makes SQLiteDatabase.insert fail and return -1.
	 */
	public static final String ID = "_id"; 
	public static final String FID = "_fid";
	public static final String UID = "_uid";
	public static final String CID = "_cid";    
	public static final String TEXT = "_text";
	public static final String IMAGE = "_image_path";
	public static final String IMAGE_PREVIEW = "_image_preview_path";
	public static final String VOICE_P = "_voice_path";
	public static final String VOICE_M = "_voice_mins";
	public static final String  TIME = "_time";
	public static final String UNICKNAME = "_unickname";
	public static final String  SORT = "_sort";
	

	@Override
	public boolean onCreate() {
		// Any exception while opening either database is logged under "maf" and turns the result
		// to false.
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
			// The new row id is not returned; callers only receive their own URI back.
			dbmain.getWritableDatabase().insert(MESSAGE_TABLE, null, values);
			return uri;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		synchronized (this) { 
			DBMain dbmain = DBMain.getInstance(getContext()); 
			// groupBy and having are null; sortOrder is passed through as given, so a null value
			// leaves row order to SQLite.
			return dbmain.getReadableDatabase().query(MESSAGE_TABLE, projection, selection, selectionArgs, null,null, sortOrder);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		synchronized (this) { 
			DBMain dbmain = DBMain.getInstance(getContext());
			return dbmain.getWritableDatabase().update(MESSAGE_TABLE, values, selection, selectionArgs);
		}
	}
	
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		synchronized (this) { 
			DBMain dbmain = DBMain.getInstance(getContext());
			// Returns the number of rows removed; with where and whereArgs both null every row
			// matches.
			return dbmain.getWritableDatabase().delete(MESSAGE_TABLE, where, whereArgs);
		}
	}
}
