/*
 * Keeps a usage-counter row in the click-module provider table. insertAction adds a row with the
 * uid, every counter at zero, an empty added-member uid, the channel code and the current time in
 * seconds. The get and update pairs then read and overwrite one column of that table. Five methods
 * lock on this instance, but insertAction does not. Each lock covers a single call, so a read
 * followed by an update is not atomic as a whole.
 */
package calbelia.mafamily.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import calbelia.mafamily.db.provider.ClickModuleProvider;
import calbelia.mafamily.utils.PhoneInfoUtils;
import calbelia.mafamily.utils.SPUtils;

public class ClickModuleModel{
	private Context mContext;

	public ClickModuleModel(Context context){
		this.mContext = context;
	}

	public void deleteClickModuleTable(){
		synchronized (this) {
			mContext.getContentResolver().delete(ClickModuleProvider.ACTION_URI, null, null);
		}
	}

	/**
	 * column must name a table column. The result is that column's value in the last row returned,
	 * or 0 when there are no rows or the query fails.
	 */
	public int getClickTimes(String column, String tableStr) {
		synchronized (this) {
			Cursor cursor = null;
			int clickId = 0;
			try {
				cursor = mContext.getContentResolver().query(
						ClickModuleProvider.ACTION_URI,
						new String[] {column}, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int column_index = cursor.getColumnIndex(column);
						do {
							// Each pass overwrites clickId, so the last row wins. If insertAction
							// ran twice, the second row's value is returned.
							clickId = cursor.getInt(column_index);
						} while (cursor.moveToNext());
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return clickId;
		}
	}

	/**
	 * Returns _addmember_uid from the last row, or null when there are no rows or the query fails.
	 */
	public String getAddTel(String tel) {
		synchronized (this) {
			Cursor cursor = null;
			String addTel = null;
			try {
				cursor = mContext.getContentResolver().query(
						ClickModuleProvider.ACTION_URI,
						new String[] {"_addmember_uid"}, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						int addTelIndex = cursor.getColumnIndex("_addmember_uid");
						do {
							addTel = cursor.getString(addTelIndex);
						} while (cursor.moveToNext());
					}
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return addTel;
		}
	}

	public void updateClickTimes(String column, String tableStr, int i) {
		synchronized (this) {
			ContentValues clickTimesValues = new ContentValues();
			clickTimesValues.put(column, i);
			// A null selection writes the new value into every row of the table.
			mContext.getContentResolver().update(ClickModuleProvider.ACTION_URI, clickTimesValues, null, null);
		}
	}

	public void updateAddTel(String column, String tableStr) {
		synchronized (this) {
			ContentValues updateTelValues = new ContentValues();
			// The argument named column is the value stored, not a column name.
			updateTelValues.put("_addmember_uid", column);
			mContext.getContentResolver().update(ClickModuleProvider.ACTION_URI, updateTelValues, null, null);
		}
	}

	public void insertAction() {
		ContentValues cv = new ContentValues();
		cv.put("_uid", SPUtils.getMySelf("myuid"));
		cv.put("_track_times", 0);
		cv.put("_lock_times", 0);
		cv.put("_addlock_times", 0);
		cv.put("_ele_times", 0);
		cv.put("_location_times", 0);
		cv.put("_chat_times", 0);
		cv.put("_appdetails_times", 0);
		cv.put("_addmember_uid", "");
		cv.put("_updatenickname_times", 0);
		cv.put("_updateheadpic_times", 0);
		cv.put("_shareqq_times", 0);
		cv.put("_shareshortmsg_times", 0);
		cv.put("_shareqzone_times", 0);
		cv.put("_sharemicro_times", 0);
		cv.put("_sharefriends_times", 0);
		cv.put("_shareweb_times", 0);
		cv.put("_launch_times", 0);
		cv.put("_channelcode", PhoneInfoUtils.getVersionChannel(mContext));  //渠道
		// Milliseconds are divided down to seconds: 1700000000123 becomes 1700000000.
		cv.put("_current_time", System.currentTimeMillis()/1000L);    // 记录时间
		mContext.getContentResolver().insert(ClickModuleProvider.ACTION_URI, cv);
	}

}
