/*
 * Keeps notification records (package name, title, text, time, content) in the table behind
 * NewMsgProvider.ACTION_URI. Unlike the other models it is created with a Context held in a field.
 * deleteMsgTable and both queries use that field, while deleteMsgByPkg and insertOneNewMsg use the
 * Context passed to them. Both queries set type 2 on each entity they return. Exceptions in the
 * queries and in the per-package delete are caught and ignored.
 */
package calbelia.mafamily.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import calbelia.mafamily.db.provider.NewMsgProvider;
import calbelia.mafamily.entity.NewMessageEntity;

/**
 * 保存通知到数据库
 */
public class NewMsgModel {
	/**
	 * Used by deleteMsgTable, queryAllMsg and queryByPkg; the other two methods use their own
	 * Context parameter instead.
	 */
	private Context context;
	public NewMsgModel(Context context) {
		this.context = context;
	}
	
	public void deleteMsgTable(){
		// No selection is passed, so the provider is asked to delete every notification row.
		context.getContentResolver().delete(NewMsgProvider.ACTION_URI, null, null);
	}

	/**
	 * A null cursor gives null; after an exception, the rows added before it are returned.
	 */
	public List<NewMessageEntity> queryAllMsg(){
		Cursor cursor = null;
		List<NewMessageEntity> list = null;
		
		try {
			cursor = context.getContentResolver().query(NewMsgProvider.ACTION_URI, null, null, null, null);//所有数据
			if (cursor != null) {
				list = new ArrayList<NewMessageEntity>();
				
				if (cursor.moveToFirst()) {
					int pkgname = cursor.getColumnIndex("_pkgname");
					int title = cursor.getColumnIndex("_title");
					int text = cursor.getColumnIndex("_text");
					int time = cursor.getColumnIndex("_time");
					int content = cursor.getColumnIndex("_content");
					
					do {
						NewMessageEntity msgEntity = new NewMessageEntity(cursor.getString(pkgname), 
								cursor.getString(title), cursor.getString(text), cursor.getString(time), 
								cursor.getString(content));
						// Type 2 is set on the entity only; no type column is read from or written
						// to the table.
						msgEntity.setType(2);
						list.add(msgEntity);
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
	
	/**
	 * Filters in Java rather than in the query: all rows are fetched and each _pkgname is compared
	 * with pkgName.
	 */
	public List<NewMessageEntity> queryByPkg(String pkgName){
		Cursor cursor = null;
		List<NewMessageEntity> list = null;
		
		try {
			cursor = context.getContentResolver().query(NewMsgProvider.ACTION_URI, null, null, null, null);//所有数据
			if (cursor != null) {
				list = new ArrayList<NewMessageEntity>();
				
				if (cursor.moveToFirst()) {
					int title = cursor.getColumnIndex("_title");
					int text = cursor.getColumnIndex("_text");
					int time = cursor.getColumnIndex("_time");
					int content = cursor.getColumnIndex("_content");
					do {
						// The _pkgname index is looked up again on every row. A null package name
						// throws, and the rows found before it are returned.
						String pkgs = cursor.getString(cursor.getColumnIndex("_pkgname"));
						if (pkgs.equals(pkgName)) {
							NewMessageEntity msgEntity = new NewMessageEntity(pkgs, 
									cursor.getString(title), cursor.getString(text), cursor.getString(time), 
									cursor.getString(content));	
							msgEntity.setType(2);
							list.add(msgEntity);
						}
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
	//删除包命的消息
	public void deleteMsgByPkg(String pkg, Context context){
		// The context parameter hides the field, so this delete runs through the caller's Context.
		Cursor cursor = null;
		
		try {
			Uri cusorUri = NewMsgProvider.ACTION_URI;
			cursor =  context.getContentResolver().query(cusorUri, 
					null, null, null, null);//所有数据
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int pkgname = cursor.getColumnIndex("_pkgname");
				    String pkgs;
					do {
						pkgs = cursor.getString(pkgname);//得到包名
						// The first match deletes every row of that package, so later matches on
						// the open cursor find nothing left to delete.
						if (pkgs.equals(pkg)) {						
							context.getContentResolver().delete(cusorUri, "_pkgname"+"=?", new String[]{pkgs});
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
	//保存一条通知
	public void insertOneNewMsg(NewMessageEntity msg, Context context){
		// Only the five text columns are written; the type that the queries set is not stored.
		ContentValues values = new ContentValues();
		values.put("_pkgname", msg.getPackageName());
		values.put("_title", msg.getTitle());
		values.put("_text", msg.getText());
		values.put("_time", msg.getTime());
		values.put("_content", msg.getContent());
		
		context.getContentResolver().insert(NewMsgProvider.ACTION_URI, values);
	}
}
