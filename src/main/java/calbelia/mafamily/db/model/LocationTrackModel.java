/*
 * Saves location track points through LocationTrackProvider.TRACK_URI and reads them back as
 * LocationTrackBean objects. Coordinates are stored as strings of the degrees times 1E6, rounded,
 * and queryTrackAll divides by 1E6 again, so both methods must keep the same scale.
 * deleteTrackInfo removes the points of one owner uid. The class holds no state.
 */
package calbelia.mafamily.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import calbelia.mafamily.db.provider.LocationTrackProvider;
import calbelia.mafamily.entity.LocationTrackBean;

public class LocationTrackModel {
	public static void insertTrackInfo(LocationTrackBean bean,Context context) {
		
		ContentValues value = new ContentValues();		
		
		value.put("_fid", bean.getFid());
		value.put("_uid", bean.getUid());
		// Example: longitude 116.3974 becomes 116397400 and is stored as the string "116397400";
		// digits past the sixth decimal are lost in the rounding.
		value.put("_longitude", String.valueOf(Math.round(bean.getLongitude() * 1E6)));
		value.put("_latitude", String.valueOf(Math.round(bean.getLatitude() * 1E6)));
		value.put("_current_time", bean.getDatetime());
		value.put("_locate_type", bean.getLocationType());
		
		context.getContentResolver().insert(LocationTrackProvider.TRACK_URI, value);
	}
	
	/**
	 * All rows whose _uid is ownerUid are deleted, and any exception is ignored.
	 */
	public static void deleteTrackInfo(String ownerUid,Context context){//clear
		Cursor cursor = null;
		try {
			Uri cusorUri = LocationTrackProvider.TRACK_URI;
			
			cursor =  context.getContentResolver().query(cusorUri, 
					null, null, null, null);//所有数据
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int _uid = cursor.getColumnIndex("_uid");
				
					do {
						String uid = cursor.getString(_uid);//得到id
						// The first match deletes every row with that _uid, so later matches on
						// the open cursor issue deletes that find no rows.
						if (uid.equals(ownerUid)) {	
							StringBuilder where=new StringBuilder(32);
							where.append("_uid");
							where.append("=");
							where.append("?");
							context.getContentResolver().delete(cusorUri, where.toString(), new String[]{uid});
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * A null cursor gives null. If reading throws, for example on a non-numeric coordinate, the
	 * empty catch swallows it and the rows added so far are returned.
	 */
	public static List<LocationTrackBean> queryTrackAll(Context context) {
		Cursor cursor = null;
		List<LocationTrackBean> list = null;
		
		try {
			cursor =  context.getContentResolver().query(LocationTrackProvider.TRACK_URI, null, null, null, null);//所有数据
			
			if (cursor != null) {
				list = new ArrayList<LocationTrackBean>();
				
				if (cursor.moveToFirst()) {
					int fidIndex = cursor.getColumnIndex("_fid");
					int uidIndex = cursor.getColumnIndex("_uid");
					int longitude = cursor.getColumnIndex("_longitude");
					int latitude_Index = cursor.getColumnIndex("_latitude");
					int current_time = cursor.getColumnIndex("_current_time");
					int locatetypeIndex = cursor.getColumnIndex("_locate_type");
					do {
						// Stored strings are parsed and divided by 1E6: "116397400" gives
						// 116.3974. The arguments go in the order fid, uid, longitude, latitude,
						// time, type.
						LocationTrackBean eleZ = new LocationTrackBean(
								cursor.getString(fidIndex),cursor.getString(uidIndex),
								Double.parseDouble(cursor.getString(longitude))/1E6
								,Double.parseDouble(cursor.getString(latitude_Index))/1E6,
								cursor.getString(current_time)
								,cursor.getString(locatetypeIndex));						
						
						list.add(eleZ);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		
		return list;
	}	
}
