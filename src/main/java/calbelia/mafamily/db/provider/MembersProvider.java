/*
 * Maps each ContentProvider call for member records onto USER_TABLE in the DBMain database,
 * passing projection, selection, arguments and values through unchanged. None of its methods
 * synchronize on the instance, so concurrent calls are not serialized by this class. The constants
 * give callers the column names to use in ContentValues and selections.
 */
package calbelia.mafamily.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melvador.android.base.L;

public class MembersProvider extends ContentProvider {
	
	/**
     * 表名
     */
    public static final String USER_TABLE = "membersTable";
	
	private SQLiteDatabase dbRead;
	private SQLiteDatabase dbWrite;
	
	public static final Uri MEMBERS_URI = Uri.parse("content://calbelia.mafamily.db.provider.MembersProvider");
	
	public static final String UID = "_uid";
	public static final String NAME = "_name";
	public static final String PHONE = "_phone";
	public static final String ROLE = "_role";
	public static final String AVATAR = "_avatar";
	public static final String URAD = "_urad";

	@Override
	public boolean onCreate() {
		// Becomes false only if opening either database throws; the exception is logged under
		// "maf" before onCreate returns.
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
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		DBMain dbmain = DBMain.getInstance(getContext());
		dbmain.getWritableDatabase().insert(USER_TABLE, null, values);
		// The result of the insert is not checked, so the same URI comes back whether or not a row
		// was written.
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		DBMain dbmain = DBMain.getInstance(getContext());
		// The uri argument is ignored; every query reads USER_TABLE with no grouping.
		return dbmain.getReadableDatabase().query(USER_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		DBMain dbmain = DBMain.getInstance(getContext());
		// Returns the count of rows changed; a null selection matches every row in the table.
		return dbmain.getWritableDatabase().update(USER_TABLE, values, selection, selectionArgs);
	}
	
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		DBMain dbmain = DBMain.getInstance(getContext());
		return dbmain.getWritableDatabase().delete(USER_TABLE, where, whereArgs);
	}
	
	

}
