/*
 * Keeps package names in deskPkgTable and exposes them as a ContentProvider. Each query, insert,
 * update or delete gets the DBMain singleton, opens the database and runs one call on
 * deskPkgTable. No lock is taken, and the Uri is not examined.
 */
package calbelia.mafamily.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melvador.android.base.L;

public class DeskPkgProvider extends ContentProvider {

    public static final String USER_TABLE = "deskPkgTable";

    public static final Uri DESKPKG_URI = Uri.parse("content://calbelia.mafamily.db.provider.DeskPkgProvider");

    public static final String ID = "_id";

    /**
     * This is the table's only column besides _id. It is declared TEXT NOT NULL, so an insert
     * without it fails with -1 and adds no row.
     */
    public static final String DESKPKG_NAME = "_deskpkgname";

    private SQLiteDatabase dbRead;
    private SQLiteDatabase dbWrite;

    @Override
    public boolean onCreate() {
	// Stays true unless getting the DBMain helper or opening the database throws, in which case
	// the provider reports a failed start.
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
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
	DBMain dbMain = DBMain.getInstance(getContext());
	SQLiteDatabase sQLiteDatabase = dbMain.getReadableDatabase();
	// A null projection returns every column; the caller owns the cursor and must close it.
	Cursor cursor = sQLiteDatabase.query(USER_TABLE, projection, selection, selectionArgs, null, null, sortOrder);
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
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
	DBMain dbMain = DBMain.getInstance(getContext());
	SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
	return sQLiteDatabase.update(USER_TABLE, contentValues, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
	DBMain dbMain = DBMain.getInstance(getContext());
	SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
	// A null selection removes every row of deskPkgTable.
	return sQLiteDatabase.delete(USER_TABLE, selection, selectionArgs);
    }

}
