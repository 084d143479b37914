package cn.smssdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EventDbHelper extends SQLiteOpenHelper {

	public EventDbHelper(Context context) {
		super(context.getApplicationContext(), "smssdk.db", null, 1);
	}

	@Override
	public void close() {
		synchronized (this) {
			super.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table  event_db("
				+ "_id integer primary key autoincrement, type text not null, time_stamp timestamp not null, data blob not null, flag integer);";
		db.execSQL(sql);
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newversion) {

	}

}
