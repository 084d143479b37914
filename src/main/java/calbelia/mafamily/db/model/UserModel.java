package calbelia.mafamily.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import calbelia.mafamily.db.provider.UserProvider;
import calbelia.mafamily.entity.UserInfoEntity;

/**
 * Reads and writes user rows through UserProvider.USER_URI, matched on _uid. Numeric fields are
 * stored as decimal strings and read back with Integer.parseInt, and _sclockstate holds "1" or
 * "0".
 */
public class UserModel {
	private Context mContext;
	/**
	 * Shared by both query methods. Each query with a non-null cursor replaces it with a new list,
	 * and queryUserInfoAll returns this same list object.
	 */
	private List<UserInfoEntity>  userinfoAll;
	
	public UserModel(Context context) {
		mContext = context;
	}
	
	public void insertUserInfo(UserInfoEntity userInfo) {
		ContentValues values = new ContentValues();
		values.put("_uid", userInfo.getUid());
		values.put("_fid", userInfo.getFid());
		values.put("_birthday", userInfo.getBirthday());
		values.put("_ecallnum", userInfo.geteCallNum());
		values.put("_gender", userInfo.getGender());
		values.put("_icon", userInfo.getIcon());
		values.put("_nickname", userInfo.getNickname());
		// Role and week number are stored as strings so the queries can parse them back with
		// Integer.parseInt.
		values.put("_role", userInfo.getRole() + "");
		values.put("_sclockpwd", userInfo.getScLockPwd());
		values.put("_sclockstate", userInfo.isScLockState()? "1" :"0");
		values.put("_telephone", userInfo.getTelephone());
		values.put("_weeknum", userInfo.getWeekNum() + "");
		values.put("_durationTime", userInfo.getDurationTime());
		mContext.getContentResolver().insert(UserProvider.USER_URI, values);
	}
	
	
	/**
	 * Scans all rows and returns the first whose _uid equals uId. Returns null when nothing
	 * matches, when the cursor is null, or when any column fails to read or parse. uId must be
	 * non-null. As a side effect, userinfoAll is reset to an empty list.
	 */
	public UserInfoEntity queryUserInfo(String uId){
		Cursor c = null;
		try {
			String uid;
			String fid;
			String nickName;
			String icon;
			String phone;
			String birthday;
			String gender;
			int role;
			String scLockPwd;
			boolean scLockState;
			int eCallNum;
			int weekNum;
			int durationTime;
		
			c = mContext.getContentResolver().query(UserProvider.USER_URI, null,
					null, null, null);
			if (c != null) {
				userinfoAll = new ArrayList<UserInfoEntity>();
				if (c.moveToFirst()) {
					int titleIndex = c.getColumnIndex("_uid");
					do {
						String titleText = c.getString(titleIndex);
						if(uId.equals(titleText)){
							uid = titleText;
							fid = c.getString(c.getColumnIndex("_fid"));
							nickName = c.getString(c.getColumnIndex("_nickname"));
							icon = c.getString(c.getColumnIndex("_icon"));
							birthday = c.getString(c.getColumnIndex("_birthday"));
							gender = c.getString(c.getColumnIndex("_gender"));
							// A non-numeric _role, _ecallnum, _weeknum or _durationTime throws
							// here, and the catch below turns that into a null result.
							role = Integer.parseInt(c.getString(c.getColumnIndex("_role")));
							phone = c.getString(c.getColumnIndex("_telephone"));
							scLockPwd = c.getString(c.getColumnIndex("_sclockpwd"));
							eCallNum = Integer.parseInt(c.getString(c.getColumnIndex("_ecallnum")));
							weekNum = Integer.parseInt(c.getString(c.getColumnIndex("_weeknum")));
							scLockState = c.getString(c.getColumnIndex("_sclockstate")).equals("1");
							durationTime = Integer.parseInt(c.getString(c.getColumnIndex("_durationTime")));
							UserInfoEntity userInfo = new UserInfoEntity(uid, fid, nickName, icon, birthday, gender, role, scLockPwd, phone, eCallNum, weekNum, scLockState, durationTime);
							return userInfo;
						}
					} while (c.moveToNext());
				}
			
			}
		} catch (Exception e) {
			return null;
		} finally{
			if(c != null)
				c.close();
		}
		return null;
	}
	
	/**
	 * Returns the shared userinfoAll. If the cursor is null, the list is not replaced, so a list
	 * from an earlier call, or null, comes back. If a row fails to parse, the rows read before it
	 * are still returned.
	 */
	public List<UserInfoEntity> queryUserInfoAll(){
		Cursor c = null;
		try {
			String uid;
			String fid;
			String nickName;
			String icon;
			String phone;
			String birthday;
			String gender;
			int role;
			String scLockPwd;
			boolean scLockState;
			int eCallNum;
			int weekNum;
			int durationTime;
		
			c = mContext.getContentResolver().query(UserProvider.USER_URI, null,
					null, null, null);
			if (c != null) {
				userinfoAll = new ArrayList<UserInfoEntity>();
				if (c.moveToFirst()) {
					// Column indices are resolved once, before the loop, on the assumption that
					// every row has the same layout.
					int titleIndex = c.getColumnIndex("_uid");
					int fidIndex  = c.getColumnIndex("_fid");
					int nickIndex  = c.getColumnIndex("_nickname");
					int iconIndex  = c.getColumnIndex("_icon");
					int birthdayIndex  = c.getColumnIndex("_birthday");
					int genderIndex  = c.getColumnIndex("_gender");
					int roleIndex  = c.getColumnIndex("_role");
					int telIndex  = c.getColumnIndex("_telephone");
					int scLIndex  = c.getColumnIndex("_sclockpwd");
					int eCallIndex  = c.getColumnIndex("_ecallnum");
					int weekIndex  = c.getColumnIndex("_weeknum");
					int scloIndex  = c.getColumnIndex("_sclockstate");
					int durationTimeIndex = c.getColumnIndex("_durationTime");
					do {
						uid = c.getString(titleIndex);
						fid  = c.getString(fidIndex);
						nickName  = c.getString(nickIndex);
						icon  = c.getString(iconIndex);
						birthday  = c.getString(birthdayIndex);
						gender  = c.getString(genderIndex);
						role  = Integer.parseInt(c.getString(roleIndex));
						phone  = c.getString(telIndex);
						scLockPwd  = c.getString(scLIndex);
						eCallNum  = Integer.parseInt(c.getString(eCallIndex));
						weekNum  = Integer.parseInt(c.getString(weekIndex));
						scLockState  = c.getString(scloIndex).equals("1");
						durationTime  = Integer.parseInt(c.getString(durationTimeIndex));
						UserInfoEntity userInfo = new UserInfoEntity(uid, fid, nickName, icon, birthday, gender, role, scLockPwd, phone, eCallNum, weekNum, scLockState, durationTime);
						userinfoAll.add(userInfo);
					} while (c.moveToNext());
				}
			
			}
		} catch (Exception e) {
		} finally{
			if(c != null)
				c.close();
		}
		return userinfoAll;
	}


	/**
	 * Deletes every row whose _uid equals uId. Any exception ends the scan silently.
	 */
	public void deleteUserInfo(String uId) {
		Cursor c = null;
		try {
			c = mContext.getContentResolver().query(UserProvider.USER_URI, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				do {
					String titleText = c.getString(c.getColumnIndex("_uid"));
					if(titleText.equals(uId)){
						mContext.getContentResolver().delete(UserProvider.USER_URI,
								"_uid=?", new String[]{titleText});
					}
				} while (c.moveToNext());
			}
		} catch (Exception e) {

		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
	
	public void deleteUserInfoTable() {
		mContext.getContentResolver().delete(UserProvider.USER_URI, null, null);
	}
	
	/**
	 * Inserts each entry separately. Existing rows are neither checked nor cleared first.
	 */
	public void insertMemberAll(List<UserInfoEntity> memberList) {
		for(UserInfoEntity item:memberList){
			insertUserInfo(item);
		}
		
	}
	
	/**
	 * Rewrites every column from userInfo, except _sclockstate, which comes from isLock. The row
	 * is selected by userInfo's uid.
	 */
	public void updateIsLock(UserInfoEntity userInfo,boolean isLock){
		ContentValues values = new ContentValues();
		values.put("_uid", userInfo.getUid());
		values.put("_fid", userInfo.getFid());
		values.put("_birthday", userInfo.getBirthday());
		values.put("_ecallnum", userInfo.geteCallNum());
		values.put("_gender", userInfo.getGender());
		values.put("_icon",userInfo.getIcon() );
		values.put("_nickname", userInfo.getNickname());
		values.put("_role", userInfo.getRole() + "");
		values.put("_sclockpwd", userInfo.getScLockPwd());
		values.put("_sclockstate", isLock? "1" :"0");
		values.put("_telephone", userInfo.getTelephone());
		values.put("_weeknum", userInfo.getWeekNum() + "");
		values.put("_durationTime", userInfo.getDurationTime());
		String uId = userInfo.getUid();
		mContext.getContentResolver().update(UserProvider.USER_URI, values, "_uid=?", new String[]{uId});
	}
	/**
	 * Same as updateIsLock, but here only _durationTime is taken from the time argument.
	 */
	public void updateTime(UserInfoEntity userInfo,String time){
		ContentValues values = new ContentValues();
		values.put("_uid", userInfo.getUid());
		values.put("_fid", userInfo.getFid());
		values.put("_birthday", userInfo.getBirthday());
		values.put("_ecallnum", userInfo.geteCallNum());
		values.put("_gender", userInfo.getGender());
		values.put("_icon",userInfo.getIcon() );
		values.put("_nickname", userInfo.getNickname());
		values.put("_role", userInfo.getRole() + "");
		values.put("_sclockpwd", userInfo.getScLockPwd());
		values.put("_sclockstate", userInfo.isScLockState()? "1" :"0");
		values.put("_telephone", userInfo.getTelephone());
		values.put("_weeknum", userInfo.getWeekNum() + "");
		values.put("_durationTime", time);
		String uId = userInfo.getUid();
		mContext.getContentResolver().update(UserProvider.USER_URI, values, "_uid=?", new String[]{uId});
	}

	/**
	 * Unlike updateIsLock, all other columns come from the stored row, not from info. Only info's
	 * uid is used, to find that row.
	 */
	public void updateName(UserInfoEntity info, String name) {
		List<UserInfoEntity> userinfos = queryUserInfoAll();
		for(UserInfoEntity item:userinfos){
			if(item.getUid().equals(info.getUid())){
				ContentValues values = new ContentValues();
				values.put("_uid", item.getUid());
				values.put("_fid", item.getFid());
				values.put("_birthday", item.getBirthday());
				values.put("_ecallnum", item.geteCallNum());
				values.put("_gender", item.getGender());
				values.put("_icon",item.getIcon() );
				values.put("_nickname", name);
				values.put("_role", item.getRole() + "");
				values.put("_sclockpwd", item.getScLockPwd());
				values.put("_sclockstate", item.isScLockState()? "1" :"0");
				values.put("_telephone", item.getTelephone());
				values.put("_weeknum", item.getWeekNum() + "");
				values.put("_durationTime", item.getDurationTime());
				String uId = info.getUid();
				mContext.getContentResolver().update(UserProvider.USER_URI, values, "_uid=?", new String[]{uId});
			}
		}
	}
	
	public void updateIcon(UserInfoEntity info, String iconPath) {
		List<UserInfoEntity> userinfos = queryUserInfoAll();
		for(UserInfoEntity item:userinfos){
			if(item.getUid().equals(info.getUid())){
				ContentValues values = new ContentValues();
				values.put("_uid", item.getUid());
				values.put("_fid", item.getFid());
				values.put("_birthday", item.getBirthday());
				values.put("_ecallnum", item.geteCallNum());
				values.put("_gender", item.getGender());
				values.put("_icon", iconPath);
				values.put("_nickname", item.getNickname());
				values.put("_role", item.getRole() + "");
				values.put("_sclockpwd", item.getScLockPwd());
				values.put("_sclockstate", item.isScLockState()? "1" :"0");
				values.put("_telephone", item.getTelephone());
				values.put("_weeknum", item.getWeekNum() + "");
				values.put("_durationTime", item.getDurationTime());
				String uId = info.getUid();
				mContext.getContentResolver().update(UserProvider.USER_URI, values, "_uid=?", new String[]{uId});
			}
		}
	}
	
	public void updatePhone(UserInfoEntity info, String phone) {
		List<UserInfoEntity> userinfos = queryUserInfoAll();
		for(UserInfoEntity item:userinfos){
			if(item.getUid().equals(info.getUid())){
				ContentValues values = new ContentValues();
				// The new phone is written to both _uid and _telephone. Because the row is
				// selected by the old uid, it is afterwards found by the phone value.
				values.put("_uid", phone);
				values.put("_fid", item.getFid());
				values.put("_birthday", item.getBirthday());
				values.put("_ecallnum", item.geteCallNum());
				values.put("_gender", item.getGender());
				values.put("_icon",item.getIcon() );
				values.put("_nickname", item.getNickname());
				values.put("_role", item.getRole() + "");
				values.put("_sclockpwd", item.getScLockPwd());
				values.put("_sclockstate", item.isScLockState()? "1" :"0");
				values.put("_telephone", phone);
				values.put("_weeknum", item.getWeekNum() + "");
				values.put("_durationTime", item.getDurationTime());
				String uId = info.getUid();
				mContext.getContentResolver().update(UserProvider.USER_URI, values, "_uid=?", new String[]{uId});
			}
		}
	}
	

}
