/*
 * Reads and writes two content-provider tables. The action table holds start time, end time and
 * action number per row. The click table holds a click count per action number. Query methods
 * build a new list into an instance field and return that field. Any exception is swallowed, so
 * the caller gets whatever that field holds: rows read so far, an earlier call's list, or null.
 * insertClickTimes deletes before inserting, which keeps at most one click row per action number.
 */
package calbelia.mafamily.db.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import calbelia.mafamily.db.provider.ActionProvider;
import calbelia.mafamily.db.provider.ClickActionProvider;
import calbelia.mafamily.entity.ActionEntity;
import calbelia.mafamily.entity.ActionEntity3;

public class ActionModel {
	private Context mContext;
	/**
	 * These fields are overwritten by each query and returned directly. When the provider gives a
	 * null cursor, the previous call's list, or null on a first call, comes back unchanged.
	 */
	private List<ActionEntity> actionAll;
	private List<ActionEntity3> actionEntity3s;

	public ActionModel(Context context) {
		this.mContext = context;
	}

	public void deleteActionTable() {
		mContext.getContentResolver().delete(ActionProvider.ACTION_URI, null,
				null);
	}

	public void deleteClickTable() {
		mContext.getContentResolver().delete(ClickActionProvider.ACTION_URI,
				null, null);
	}

	/**
	 * Returns every click row as action number (text) plus click count. getClick and getCount
	 * share actionEntity3s, so each replaces the other's result.
	 */
	public List<ActionEntity3> getClick() {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					ClickActionProvider.ACTION_URI,
					new String[] { "_id", "_click_num",
							"_action_num" }, null, null, null);
			if (cursor != null) {
				actionEntity3s = new ArrayList<ActionEntity3>();
				if (cursor.moveToFirst()) {
					ActionEntity3 actionEntity;
					// Column positions are looked up once, before the loop, and reused for every
					// row.
					int action_num_index = cursor
							.getColumnIndex("_action_num");
					int clickTimesIndex = cursor
							.getColumnIndex("_click_num");
					do {
						int action_num = cursor.getInt(action_num_index);
						int clickTimes = cursor.getInt(clickTimesIndex);
						// The number is turned to text here, so action 4 becomes "4".
						actionEntity = new ActionEntity3(action_num + "",
								clickTimes);
						actionEntity3s.add(actionEntity);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return actionEntity3s;
	}

	/**
	 * Same mapping as getClick but limited to one action number. actionNum 3 becomes the selection
	 * "_action_num=?" with argument "3".
	 */
	public List<ActionEntity3> getCount(int actionNum) {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					ClickActionProvider.ACTION_URI,
					new String[] { "_id", "_click_num",
							"_action_num" },
					"_action_num" + "=?",
					new String[] { actionNum + "" }, null);
			if (cursor != null) {
				actionEntity3s = new ArrayList<ActionEntity3>();
				if (cursor.moveToFirst()) {
					ActionEntity3 actionEntity;
					int action_num_index = cursor
							.getColumnIndex("_action_num");
					int clickTimesIndex = cursor
							.getColumnIndex("_click_num");
					do {
						int action_num = cursor.getInt(action_num_index);
						int clickTimes = cursor.getInt(clickTimesIndex);
						actionEntity = new ActionEntity3(action_num + "",
								clickTimes);
						actionEntity3s.add(actionEntity);
					} while (cursor.moveToNext());
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return actionEntity3s;
	}

	public void insertAction(ActionEntity actionEntity) {
		ContentValues cv = new ContentValues();
		cv.put("_start_time",
				actionEntity.getStartTime() + "");
		cv.put("_end_time",
				actionEntity.getEndTime() + "");
		cv.put("_action_num", actionEntity.getActionNum());
		mContext.getContentResolver().insert(ActionProvider.ACTION_URI, cv);
	}

	public void insertClickTimes(ActionEntity3 entity3) {
		ContentResolver resolver = mContext.getContentResolver();
		// Removing existing rows for this action number first keeps one row per action; if there
		// are none, the delete does nothing.
		resolver.delete(ClickActionProvider.ACTION_URI,
				"_action_num" + "=?",
				new String[] { String.valueOf(entity3.getActionNum()) });
		ContentValues cv = new ContentValues();
		cv.put("_click_num", entity3.getCount());
		cv.put("_action_num", entity3.getActionNum());
		mContext.getContentResolver().insert(ClickActionProvider.ACTION_URI, cv);
	}

	public List<ActionEntity> queryAppInfoAll() {
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(
					ActionProvider.ACTION_URI, null, null, null, null);
			if (cursor != null) {
				actionAll = new ArrayList<ActionEntity>();
				if (cursor.moveToFirst()) {
					ActionEntity actionEntity;
					int start_time_index = cursor
							.getColumnIndex("_start_time");
					int end_time_index = cursor
							.getColumnIndex("_end_time");
					int action_num_index = cursor
							.getColumnIndex("_action_num");
					do {
						// A null or non-numeric time makes parseLong throw; the catch swallows it,
						// and the list keeps only the rows read before that point.
						long start_time = Long.parseLong(cursor
								.getString(start_time_index));
						long end_time = Long.parseLong((cursor
								.getString(end_time_index)));
						int action_num = cursor.getInt(action_num_index);
						// A row is dropped only when both times are zero; start 0 with end 500 is
						// kept.
						if (!((start_time == 0) && (end_time == 0))) {
							actionEntity = new ActionEntity(action_num,
									start_time, end_time);
							actionAll.add(actionEntity);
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
		return actionAll;
	}
}
