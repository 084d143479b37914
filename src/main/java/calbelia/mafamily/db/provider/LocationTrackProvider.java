/*
 * Exposes the location-track table through the ContentProvider interface, sending insert, query,
 * update and delete straight to the same calls on the database that DBMain returns, with no URI
 * matching. Each operation runs inside synchronized(this), so calls on one provider instance run
 * one at a time. Callers build rows and selections with the column-name constants declared here.
 */
package calbelia.mafamily.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melvador.android.base.L;

public class LocationTrackProvider extends ContentProvider {
	
	/**
	 * Set once in onCreate; the CRUD methods below ask DBMain for a database again on every call.
	 */
	private SQLiteDatabase dbRead;
	private SQLiteDatabase dbWrite;
	
	/**
     * 表名
     */
    public static final String TRACK_TABLE = "trackTable";
	
	
	/**
	 * No method reads its uri argument, so every call reaches TRACK_TABLE whatever URI is passed.
	 */
	public static final Uri TRACK_URI = Uri.parse("content://calbelia.mafamily.db.provider.LocationTrackProvider");
	
	
	
	
	public static final String ID = "_id"; 
	public static final String FID = "_fid";
	public static final String UID = "_uid";    
	public static final String LATITUDE = "_latitude";
	public static final String LONGITUDE = "_longitude";
	public static final String CURRENT_TIME = "_current_time";
	public static final String LOCATE_TYPE = "_locate_type";
	

	@Override
	public boolean onCreate() {
		// Stays true unless opening either database throws; the exception is then logged under tag
		// "maf" and onCreate reports failure.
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
			// The row id, or -1 on failure, returned by SQLiteDatabase.insert is dropped, so the
			// caller always gets back the URI it passed in.
			dbmain.getWritableDatabase().insert(TRACK_TABLE, null, values);
			return uri;
		}		
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		synchronized (this) { 
			DBMain dbmain = DBMain.getInstance(getContext());
			// groupBy and having are null; a null projection returns every column.
			return dbmain.getReadableDatabase().query(TRACK_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		synchronized (this) { 
			DBMain dbmain = DBMain.getInstance(getContext());
			return dbmain.getWritableDatabase().update(TRACK_TABLE, values, selection, selectionArgs);
		}		
	}
	
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		synchronized (this) { 
			DBMain dbmain = DBMain.getInstance(getContext());
			return dbmain.getWritableDatabase().delete(TRACK_TABLE, where, whereArgs);
		}
	}
	
	

}
