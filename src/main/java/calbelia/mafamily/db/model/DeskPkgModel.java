/*
 * Static helpers storing desktop package names as single strings in one provider column. Callers
 * can clear the table, add one name per call and read them all back.
 */
package calbelia.mafamily.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import calbelia.mafamily.db.provider.DeskPkgProvider;

/**
 * 
 * 
 * 类描述：桌面上的包名
 */
public class DeskPkgModel {
	public static void deleteDeskPkgTable(Context c) {
		c.getContentResolver().delete(DeskPkgProvider.DESKPKG_URI, null, null);
	}

	
	public static void insertDeskPkg(Context c, String str) {
		ContentValues cv = new ContentValues();
		cv.put("_deskpkgname", str);
		c.getContentResolver().insert(DeskPkgProvider.DESKPKG_URI, cv);
	}

	
	/**
	 * Returns null when the provider gives no cursor and an empty list when the table is empty.
	 * Insert does not check for repeats, so duplicates come back as stored.
	 */
	public static List<String> queryDeskPkgs(Context c) {
		List<String> deskpackageNames = null;
		Cursor cursor = c.getContentResolver().query(DeskPkgProvider.DESKPKG_URI,
				null, null, null, null);
		if (cursor != null) {
			deskpackageNames = new ArrayList<String>();
			if (cursor.moveToFirst()) {
				int deskname_index = cursor.getColumnIndex("_deskpkgname");
				do {
					String deskname = cursor.getString(deskname_index);
					deskpackageNames.add(deskname);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return deskpackageNames;
	}
}
