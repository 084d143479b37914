/*
 * Exposes actionTable from DBMain as a ContentProvider, storing rows of a start time, an end time
 * and an action count. Each query, insert, update and delete gets the shared DBMain singleton,
 * opens the database and runs the call directly on actionTable. The request Uri is never read, so
 * any Uri routed to this provider reaches the same table. The four calls run inside a lock on this
 * provider instance. That lock orders them against each other here, but not against other
 * providers that share the same database.
 */
package calbelia.mafamily.db.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.melvador.android.base.L;

/**
 * 类描述：持久化动作次数、动作时间至数据库
 */
public class ActionProvider extends ContentProvider {

	private final String TAG = ActionProvider.class.getSimpleName();

	/**
	 * Name of the table in DBMain's schema; the column constants below must match the names used
	 * when that table is created.
	 */
	public static final String USER_TABLE = "actionTable";

	public static final String ID = "_id";
	public static final String START_TIME = "_start_time";
	public static final String END_TIME = "_end_time";
	public static final String ACTION_NUM = "_action_num";

	public static final Uri ACTION_URI = Uri
			.parse("content://calbelia.mafamily.db.provider.ActionProvider");

	private SQLiteDatabase dbRead;
	private SQLiteDatabase dbWrite;

	// 动态添加字段（谨慎使用）
	public static void addColumn(Context context, String COLUMN, String type,
			String notnull) {
		// The caller's strings are joined into the statement as given, so type and notnull must
		// already be valid SQL fragments; for example "_x", "INTEGER" and "DEFAULT 0" produce
		// ALTER TABLE actionTable ADD COLUMN _x INTEGER DEFAULT 0;.
		DBMain dbMain = DBMain.getInstance(context);
		SQLiteDatabase db = dbMain.getReadableDatabase();
		db.execSQL("ALTER TABLE actionTable ADD COLUMN " + COLUMN + " " + type + " "
				+ notnull + ";");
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
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentvalues) {
		synchronized (this) {
			DBMain dbMain = DBMain.getInstance(getContext());
			SQLiteDatabase sQLiteDatabase = dbMain.getWritableDatabase();
			// The row id returned by insert is dropped, and the method hands back the request Uri
			// unchanged whether or not a row was added.
			sQLiteDatabase.insert(USER_TABLE, null, contentvalues);
		}
		return uri;
	}

	@Override
	public boolean onCreate() {
		// Opening both handles here makes the first open happen at provider start, along with any
		// table creation in DBMain; a throw is caught and turns the result to false.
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
			cursor = sQLiteDatabase.query(USER_TABLE, projection, selection,
					selectionArgs, null, null, sortOrder);
		}
		return cursor;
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
