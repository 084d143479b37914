/*
 * Keeps weekly plan rows in WEEKPLAN_TABLE and exposes them through the ContentProvider interface,
 * with each insert, query, update and delete forwarded unchanged to the DBMain database. Every
 * method synchronizes on the instance, so one provider instance runs a single call at a time.
 * Callers use the column constants for keys and selections, since the uri argument is never
 * examined.
 */
package calbelia.mafamily.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class WeekPlanProvider extends ContentProvider {
	
	private SQLiteDatabase dbRead;
	private SQLiteDatabase dbWrite;
	/**
     * 表名
     */
    public static final String WEEKPLAN_TABLE = "weekplanTable";
	
	
	public static final Uri WEEKPLAN_URI = Uri.parse("content://calbelia.mafamily.db.provider.WeekPlanProvider");
	
	
	
	
	public static final String PID = "_plan_id"; 
	public static final String UID = "_user_id";
	public static final String FID = "_family_id";    
	public static final String WEEK = "_week";
	public static final String STIME = "_start_time";
	public static final String ETIME = "_end_time";
	public static final String ENABLED = "_enabled";

	@Override
	public boolean onCreate() {
		// No try block surrounds the database open here, so an exception from DBMain propagates
		// out of onCreate instead of producing a false return.
		dbRead = DBMain.getInstance(getContext()).getReadableDatabase();
		dbWrite = DBMain.getInstance(getContext()).getWritableDatabase();
		return true;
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
			// The row id, or -1 on failure, from SQLiteDatabase.insert is not kept; the passed URI
			// is returned.
			dbmain.getWritableDatabase().insert(WEEKPLAN_TABLE, null, values);
			return uri;
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		synchronized (this) { 
			DBMain dbmain = DBMain.getInstance(getContext()); 
			// Queries WEEKPLAN_TABLE whatever the uri, with no grouping or having clause.
			return dbmain.getReadableDatabase().query(WEEKPLAN_TABLE, projection, selection, selectionArgs, null,null, sortOrder);
		}
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		synchronized (this) { 
			DBMain dbmain = DBMain.getInstance(getContext());
			// Returns the count of rows changed; a null selection matches every plan row.
			return dbmain.getWritableDatabase().update(WEEKPLAN_TABLE, values, selection, selectionArgs);
		}
	}
	
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		synchronized (this) { 
			DBMain dbmain = DBMain.getInstance(getContext());
			// Returns the count of rows deleted; with a null where clause every plan row is
			// removed.
			return dbmain.getWritableDatabase().delete(WEEKPLAN_TABLE, where, whereArgs);
		}
	}
}
