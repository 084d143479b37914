package calbelia.mafamily.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import calbelia.mafamily.db.provider.WeekPlanProvider;
import calbelia.mafamily.entity.WeekPlanBean;

/**
 * Stateless static helpers over WeekPlanProvider.WEEKPLAN_URI. Every value is read and written as
 * a string column.
 */
public class WeekPlanDBModel {


	/**
	 * Removes every plan row.
	 */
	public static void clear(Context context) {
		context.getContentResolver().delete(WeekPlanProvider.WEEKPLAN_URI, null, null);
	}

	public static void insertPlan(Context context, WeekPlanBean plan) {
		ContentValues values = new ContentValues();
		values.put("_plan_id", plan.getPlan_id());
		values.put("_family_id", plan.getFamily_id());
		values.put("_user_id", plan.getUser_id());
		values.put("_start_time", plan.getStart_time());
		values.put("_end_time", plan.getEnd_time());
		values.put("_week", plan.getWeek());
		values.put("_enabled", plan.getEnabled());
		
		context.getContentResolver().insert(WeekPlanProvider.WEEKPLAN_URI, values);
	}
	
	/**
	 * Returns null only when the provider gives no cursor, and an empty list when there are no
	 * rows. Column indices are looked up again for each row.
	 */
	public static List<WeekPlanBean> queryAll(Context context){
		
		Cursor c = context.getContentResolver().query(WeekPlanProvider.WEEKPLAN_URI, null, null, null, null);
		if(c == null){
			return null;
		}

		List<WeekPlanBean> infosList = new ArrayList<WeekPlanBean>();
		if(c.moveToFirst()){
			do {
				WeekPlanBean info = new WeekPlanBean();
				info.setPlan_id(c.getString(c.getColumnIndex("_plan_id")));
				info.setFamily_id(c.getString(c.getColumnIndex("_family_id")));
				info.setUser_id(c.getString(c.getColumnIndex("_user_id")));
				info.setStart_time(c.getString(c.getColumnIndex("_start_time")));
				info.setEnd_time(c.getString(c.getColumnIndex("_end_time")));
				info.setWeek(c.getString(c.getColumnIndex("_week")));
				info.setEnabled(c.getString(c.getColumnIndex("_enabled")));
				infosList.add(info);
				
			} while (c.moveToNext());
			
		}
		c.close();
		
		return infosList;
		
	}
	


}
