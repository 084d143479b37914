/*
 * Stores fence records (EleEntity) in the table behind EZoneProvider.EZONE_URI and reads them
 * back, always through the Context's ContentResolver, so every call goes through that provider.
 * The insert and update methods write the same column names that the two query methods read, so a
 * column renamed in one place must be renamed in all of them. Values come back from the cursor as
 * strings and are handed to the entity's string setters. The class keeps no state of its own.
 */
package calbelia.mafamily.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import calbelia.mafamily.db.provider.EZoneProvider;
import calbelia.mafamily.entity.EleEntity;

public class EZoneDBModel {
	public static void insertEZone(Context context, EleEntity ez) {
		ContentValues value = new ContentValues();
		value.put("_cid", ez.getCid());
		value.put("_fid", ez.getFid());
		value.put("_uid", ez.getUid());
		value.put("_latitude", ez.getLatitude());
	    value.put("_longitude", ez.getLongitude());
		// Radius is stored as its decimal string form, so queryAll and queryEZone read it back
		// with getString.
		value.put("_radius", String.valueOf(ez.getRadius()));
	    // The enabled value is stored as isEnabled returns it, and the queries read it back as a
	    // string for setEnabled.
	    value.put("_enabled", ez.isEnabled());
	    // The entity's desc is stored in the _fenceName column, and both queries map it back
	    // through setDesc.
	    value.put("_fenceName", ez.getDesc()); 

	    context.getContentResolver().insert(EZoneProvider.EZONE_URI, value);
	}
	/**
	 * Passes no selection, so the provider is asked to delete every fence row; this is the same
	 * call as deleteEZoneTable.
	 */
	public static void clear(Context context) {
		context.getContentResolver().delete(EZoneProvider.EZONE_URI, null, null);
	}
	/**
	 * Passes no selection, so the provider is asked to delete every fence row, exactly as clear
	 * does.
	 */
	public static void deleteEZoneTable(Context context) {
		context.getContentResolver().delete(EZoneProvider.EZONE_URI, null, null);
	}
	//查询所有的围栏
	public static List<EleEntity> queryAll(Context context) {
		// If the query returns a null cursor, the method returns null; a cursor with no rows gives
		// an empty list, so callers must handle both cases.
		Cursor cursor = null;
		List<EleEntity> list = null;
		
		cursor =  context.getContentResolver().query(EZoneProvider.EZONE_URI, null, null, null, null);//所有数据
		
		if (cursor != null) {
			list = new ArrayList<EleEntity>();
			
			if (cursor.moveToFirst()) {
				// Column indexes are looked up once, before the loop, and reused for every row.
				int _idIndex = cursor.getColumnIndex("_id");
				int cidIndex = cursor.getColumnIndex("_cid");
				int fidIndex = cursor.getColumnIndex("_fid");
				int uidIndex = cursor.getColumnIndex("_uid");
				int latitudeIndex = cursor.getColumnIndex("_latitude");
				int longitudeIndex = cursor.getColumnIndex("_longitude");
				int radiusIndex = cursor.getColumnIndex("_radius");
				int enabledIndex = cursor.getColumnIndex("_enabled");
				int locatenameIndex = cursor.getColumnIndex("_fenceName");
				do {
					// The row's _id is passed to the constructor, kept apart from the _cid value
					// set on the next line.
					EleEntity eleZ = new EleEntity(cursor.getString(_idIndex));
					eleZ.setCid(cursor.getString(cidIndex));
					eleZ.setFid(cursor.getString(fidIndex));
					eleZ.setUid(cursor.getString(uidIndex));
					eleZ.setLatitude(cursor.getString(latitudeIndex));					
					eleZ.setLongitude(cursor.getString(longitudeIndex));
					eleZ.setRadius(cursor.getString(radiusIndex));
					eleZ.setEnabled(cursor.getString(enabledIndex));
					eleZ.setDesc(cursor.getString(locatenameIndex));
					
					list.add(eleZ);
				} while (cursor.moveToNext());
			}
			
			cursor.close();
		}
		
		return list;
	}
	//根据cid查询围栏
	public static EleEntity queryEZone(Context context, String cid) {
		// Returns null when the cursor is null or no row has this _cid; when several rows match,
		// only the first is read.
		EleEntity eleZ = null;
		Cursor cursor = null;
		Uri cusorUri = EZoneProvider.EZONE_URI;
		String selection = "_cid"+"=?";//采用占位符的写法
		String[] selectargs = new String[]{cid};//查询的参数  
		
		cursor =  context.getContentResolver().query(cusorUri, null, selection, selectargs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				eleZ = new EleEntity(cursor.getString(cursor.getColumnIndex("_id")));
		
				eleZ.setCid(cursor.getString(cursor.getColumnIndex("_cid")));
				eleZ.setFid(cursor.getString(cursor.getColumnIndex("_fid")));
				eleZ.setUid(cursor.getString(cursor.getColumnIndex("_uid")));
				eleZ.setLatitude(cursor.getString(cursor.getColumnIndex("_latitude")));					
				eleZ.setLongitude(cursor.getString(cursor.getColumnIndex("_longitude")));
				eleZ.setRadius(cursor.getString(cursor.getColumnIndex("_radius")));
				eleZ.setEnabled(cursor.getString(cursor.getColumnIndex("_enabled")));
				eleZ.setDesc(cursor.getString(cursor.getColumnIndex("_fenceName")));
			}
				
			cursor.close();
		}
		 
		return eleZ;
	}
	/**
	 * Compares the cid argument with each row's _uid column and deletes by _uid. The first match
	 * removes every row sharing that _uid, so later matches on the still-open cursor delete
	 * nothing more.
	 */
	public static void deleteEzone(Context context, String cid){//clear
		Cursor cursor = null;
		try {
			Uri cusorUri = EZoneProvider.EZONE_URI;
			cursor =  context.getContentResolver().query(cusorUri, 
					null, null, null, null);//所有数据
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int _uid = cursor.getColumnIndex("_uid");
				
					do {
						String cidstr = cursor.getString(_uid);//得到id
						// equals is called on the column value, so a null _uid throws; the empty
						// catch ignores it and the scan stops there.
						if (cidstr.equals(cid)) {						
							context.getContentResolver().delete(cusorUri, "_uid"+"=?", new String[]{cidstr});
						}
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
			
		} finally {
			// The finally block closes the cursor on both the normal path and the exception path.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	//修改指定的围栏
	public static void updateEZone(Context context, EleEntity ele) {
		// Only position, radius, enabled flag and name are written; _cid, _fid and _uid keep their
		// stored values.
		ContentValues value = new ContentValues();
		
		value.put("_latitude", ele.getLatitude());
		value.put("_longitude", ele.getLongitude()); 
		value.put("_radius", String.valueOf(ele.getRadius()));
		value.put("_enabled", ele.isEnabled());
		value.put("_fenceName", ele.getDesc()); 
		
		// Every row whose _cid equals the entity's cid is updated; if no row matches, nothing
		// changes.
		String selection = "_cid"+"=?";//采用占位符的写法
		String[] selectargs = new String[]{ele.getCid()};//查询的参数  
		
		context.getContentResolver().update(EZoneProvider.EZONE_URI, value, selection, selectargs);
	}
}
