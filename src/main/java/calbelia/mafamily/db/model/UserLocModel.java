package calbelia.mafamily.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import calbelia.mafamily.db.provider.UserLocProvider;
import calbelia.mafamily.entity.NewMessageEntity;
import calbelia.mafamily.utils.MemberListUtils;

/**
 * Reads and writes message rows through UserLocProvider.ACTION_URI. Every lookup, delete and
 * update in this class matches rows on the _title column.
 */
public class UserLocModel {
	private Context context;
	private DateFormat formatter;
	
	public UserLocModel(Context context) {
		this.context = context;
		// Both stored and incoming _time values are parsed with this pattern in updataLocRecord. A
		// time in any other layout fails to parse, and the row is then left unchanged.
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
	}


	/**
	 * Deletes every row whose _title equals the argument, one delete per matching row. Any
	 * exception ends the scan silently, and the cursor is still closed.
	 */
	public void deleteMsgByUid(String _title) {
		Cursor c = null;
		try {
			c = context.getContentResolver().query(UserLocProvider.ACTION_URI, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				int titleIndex = c.getColumnIndex("_title");
				do {
					String titleText = c.getString(titleIndex);
					if(titleText.equals(_title)){
						context.getContentResolver().delete(UserLocProvider.ACTION_URI,
								"_title=?", new String[]{titleText});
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

	public void deleteMsgTable() {
		context.getContentResolver().delete(UserLocProvider.ACTION_URI, null, null);
	}

	public void insertOneNewMsg(NewMessageEntity info, Context context) {
		ContentValues values = new ContentValues();
		values.put("_pkgname", info.getPackageName());
		values.put("_title", info.getTitle());
		values.put("_text", info.getText());
		values.put("_time", info.getTime());
		values.put("_content", info.getContent());
		context.getContentResolver().insert(UserLocProvider.ACTION_URI, values);
	}

	// Returns null if the query fails; rows read before a later error are kept.
	public List<NewMessageEntity> queryAllMsg() {
		List<NewMessageEntity> msgInfoAll = null;
		Cursor c = null;
		try {
			c = context.getContentResolver().query(UserLocProvider.ACTION_URI, null, null, null, null);
			if (c != null) {
				msgInfoAll = new ArrayList<NewMessageEntity>();
				if (c.moveToFirst()) {
					int pkgIndex = c.getColumnIndex("_pkgname");
					int titleIndex = c.getColumnIndex("_title");
					int textIndex = c.getColumnIndex("_text");
					int timeIndex = c.getColumnIndex("_time");
					int cntIndex = c.getColumnIndex("_content");
					do {
						String titleText = c.getString(titleIndex);
						String pkgText = c.getString(pkgIndex);
						String textText = c.getString(textIndex);
						String timeText = c.getString(timeIndex);
						String cntText = c.getString(cntIndex);
						
						NewMessageEntity msgInfo = new NewMessageEntity(pkgText, titleText,textText,timeText,cntText);
						// Every row read here is tagged type 1. Its role is looked up from the
						// title through MemberListUtils.
						msgInfo.setType(1);
						msgInfo.setRole(MemberListUtils.getInstance().getRole(titleText));
						msgInfoAll.add(msgInfo);
					} while (c.moveToNext());
				}
			}
		} catch (Exception e) {
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return msgInfoAll;
	}
	
	/**
	 * Returns false only when no stored row has the same title. Once a row matches it returns
	 * true, even if nothing was written because the time was not newer or did not parse.
	 */
	public boolean updataLocRecord(NewMessageEntity info) {
		// 表中是否存在该账号的数据
		NewMessageEntity existing = null;
		List<NewMessageEntity> msgInfoAll = queryAllMsg();
		for(NewMessageEntity item:msgInfoAll){
			if(item.getTitle().equals(info.getTitle())){
				existing = item;
				break;
			}
		}
		
		if(existing == null){
			return false;
		}
		//若查到该账号存在,刷新
		try {
			Date date = formatter.parse(info.getTime());
			Date date2 = formatter.parse(existing.getTime());
			// Only a strictly newer time replaces the row; an equal time leaves it as it is.
			if(date.getTime() > date2.getTime()){//时间更新的时才更新
				ContentValues values = new ContentValues();
				values.put("_pkgname", info.getPackageName());
				values.put("_title", info.getTitle());
				values.put("_text", info.getText());
				values.put("_time", info.getTime());
				values.put("_content", info.getContent());
				
				String _titleString = info.getTitle();
				context.getContentResolver().update(UserLocProvider.ACTION_URI, values, "_title=?", new String[]{_titleString});
			}
		} catch (ParseException e) {
		}
		return true;
	}
	
}
