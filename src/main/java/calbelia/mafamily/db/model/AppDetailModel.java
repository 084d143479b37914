/*
 * Static helpers over the app-details provider table, which records app sessions as package, app
 * name, start time and stop time. Insert and query both tag or filter rows with the uid from
 * SPUtils.getUID(). Queries return rows newest-first. Removal uses the package name and start time
 * of a given AppInfo.
 */
package calbelia.mafamily.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import calbelia.mafamily.db.provider.AppDetailsProvider;
import calbelia.mafamily.entity.AppInfo;
import calbelia.mafamily.utils.SPUtils;

public class AppDetailModel{
	
	public static void delAppDetailsTab(Context c) {
		c.getContentResolver().delete(AppDetailsProvider.APPDETAIL_URI, null, null);
	}
	
	/**
	 * The uid query only decides whether the delete runs and how often. The delete's own selection
	 * matches package and start time in any uid. Once the first pass has removed the matching
	 * rows, later passes find nothing.
	 */
	public static void deleteAppInfo(String uid, Context c, AppInfo appInfo) {
		Cursor cursor = null;
		try {
			cursor = c.getContentResolver().query(AppDetailsProvider.APPDETAIL_URI, null, "_uid=?",
					new String[]{ uid }, null);
			if(cursor != null){
				if(cursor.moveToFirst()){
					do {
						// The start time is turned into text because selection arguments are
						// strings.
						c.getContentResolver().delete(AppDetailsProvider.APPDETAIL_URI, "_pkgname=? and _starttime=?", 
								new String[] { appInfo.getPackageName(), appInfo.getStartTime() +""});
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
		} finally {
			if(cursor != null){
				cursor.close();
			}
		}
	}
	
	
	// 插入数据库
	public static void insertAppInfo(Context c, AppInfo appInfo) {
		ContentValues cv = new ContentValues();
		cv.put("_uid", SPUtils.getUID());
		cv.put("_pkgname", appInfo.getPackageName());
		cv.put("_appname", appInfo.getAppName());
		cv.put("_starttime", appInfo.getStartTime());
		cv.put("_stoptime", appInfo.getEndTime());
		c.getContentResolver().insert(AppDetailsProvider.APPDETAIL_URI, cv);
	}

	// 根据uid查询所有的应用数据
	public static List<AppInfo> queryAppDetails(Context c) {
		List<AppInfo> appInfo_pkg = null;
		Cursor cursor = c.getContentResolver().query(
				AppDetailsProvider.APPDETAIL_URI, 
				null, 
				"_uid=?",
				new String[] { SPUtils.getUID() }, 
				"_starttime"+" desc");
		if (cursor != null) {
			appInfo_pkg = new ArrayList<AppInfo>();
			if (cursor.moveToFirst()) {
				AppInfo appInfo;
				int appName_index = cursor.getColumnIndex("_appname");
				int pkgName_index = cursor.getColumnIndex("_pkgname");
				int start_time_index = cursor.getColumnIndex("_starttime");
				int stop_time_index = cursor.getColumnIndex("_stoptime");
				do {
					String appName = cursor.getString(appName_index);
					String pkgName = cursor.getString(pkgName_index);
					long start_time = cursor.getLong(start_time_index);
					long stop_time = cursor.getLong(stop_time_index);
					appInfo = new AppInfo();
					appInfo.setAppName(appName);
					appInfo.setPackageName(pkgName);
					appInfo.setStartTime(start_time);
					appInfo.setEndTime(stop_time);
					appInfo_pkg.add(appInfo);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return appInfo_pkg;
	}
	
}
