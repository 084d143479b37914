/*
 * Stores chat message records in the table behind MessageProvider.MESSAGE_URI and treats _cid as
 * the key. ASKmessage scans all rows for a matching _cid. The insert methods call it first so a
 * cid already present is not inserted again, and the update method calls it so only an existing
 * cid is updated. loadMessage reads the rows whose _fid equals a given id, copies text, voice or
 * image columns according to the first character of _sort, and returns them ordered by numeric
 * cid. Each check runs a full-table query, so inserting n messages runs n scans.
 */
package calbelia.mafamily.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import calbelia.mafamily.db.provider.MessageProvider;
import calbelia.mafamily.entity.MessageBean;

public class MessageDBModel {
	/**
	 * A linear scan returns true at the first row whose _cid equals cid and closes the cursor
	 * before returning. A null cursor counts as not found.
	 */
	public static boolean ASKmessage(Context context, String cid) {
		boolean flag = false;
		
		Cursor msgCu = context.getContentResolver().query(MessageProvider.MESSAGE_URI, null, null, null, null);
		if (msgCu == null) {
			return false; 
		}
		if (msgCu.moveToFirst()) {
			do {
				// equals is called on the argument, so a null cid throws instead of returning
				// false.
				if (cid.equals(msgCu.getString(msgCu.getColumnIndex("_cid")))) {
					msgCu.close();
					flag = true;
					return flag; 
				}
			} while (msgCu.moveToNext());
		}
		msgCu.close();
		return flag; 
	}	
	public static void deleteMessageTable(Context context) {
		// No selection is passed, so the provider is asked to delete every message row.
		context.getContentResolver().delete(MessageProvider.MESSAGE_URI, null, null);
	}
	//保存指令到数据库
	public static void insertMessage(Context context, MessageBean mBean) {
		ContentValues value = new ContentValues();
		// A message whose cid is already stored is skipped silently.
		if (!ASKmessage(context, mBean.getCid())) {
			value.put("_cid", mBean.getCid());
			value.put("_fid", mBean.getFid());
			value.put("_uid", mBean.getUid());
			value.put("_unickname", mBean.getUnickname());
			value.put("_time", mBean.getTime());
			value.put("_sort", mBean.getSort());		
			value.put("_text", mBean.getText());
			value.put("_voice_path", mBean.getVoice_path());
			value.put("_voice_mins", mBean.getVoice_mins());
			value.put("_image_path", mBean.getImage_path());
			value.put("_image_preview_path", mBean.getImage_preview_path());
		    context.getContentResolver().insert(MessageProvider.MESSAGE_URI, value);
		}
	}

	public static void insertMessageList(Context context,List<MessageBean> mBeans) {
		// One ContentValues object is reused for the whole loop. Each pass puts all eleven keys
		// again, so no value from an earlier message carries into the next insert.
		ContentValues value = new ContentValues();
			for (int i = 0; i < mBeans.size(); i++) {
				// Each element runs its own ASKmessage scan. Rows are inserted as the loop goes,
				// so when two elements in the list share a cid, only the first is stored.
				if (!ASKmessage(context, mBeans.get(i).getCid())) {
					value.put("_cid", mBeans.get(i).getCid());
					value.put("_fid", mBeans.get(i).getFid());
					value.put("_uid", mBeans.get(i).getUid());
					value.put("_unickname", mBeans.get(i).getUnickname());
					value.put("_time", mBeans.get(i).getTime());
					value.put("_sort", mBeans.get(i).getSort());		
					value.put("_text", mBeans.get(i).getText());
					value.put("_voice_path", mBeans.get(i).getVoice_path());
					value.put("_voice_mins", mBeans.get(i).getVoice_mins());
					value.put("_image_path", mBeans.get(i).getImage_path());
					value.put("_image_preview_path", mBeans.get(i).getImage_preview_path());
					context.getContentResolver().insert(MessageProvider.MESSAGE_URI, value);
				}
			}	    
	}
	//加载指令列表
	public static List<MessageBean> loadMessage(final Context context,String from) {
		// Returns null when the query returns null. Otherwise it returns a list, which is empty
		// when no row's _fid equals from; a null _fid in any row throws.
		Cursor msgCu = context.getContentResolver().query(MessageProvider.MESSAGE_URI, null, null, null, null);
		List<MessageBean> mBeans = null;
		if(msgCu != null){
			mBeans = new ArrayList<MessageBean> ();
			if (msgCu.moveToFirst()) {
				do {
					String fromid = msgCu.getString(msgCu.getColumnIndex("_fid"));
					if (fromid.equals(from)) {
						MessageBean message = new MessageBean();
						message.set_id(msgCu.getString(msgCu.getColumnIndex("_id"))); 
						message.setFid(msgCu.getString(msgCu.getColumnIndex("_fid")));
						message.setUid(msgCu.getString(msgCu.getColumnIndex("_uid")));
						message.setCid(msgCu.getString(msgCu.getColumnIndex("_cid")));
						message.setTime(msgCu.getString(msgCu.getColumnIndex("_time")));
						message.setUnickname(msgCu.getString(msgCu.getColumnIndex("_unickname")));
						String sort = msgCu.getString(msgCu.getColumnIndex("_sort"));
						message.setSort(sort);
						
						// The first character of _sort picks the columns to copy. '0' and '1' copy
						// text only, '2' adds voice path and length, and '3' adds image and
						// preview paths. Any other value keeps the message without text, and an
						// empty _sort throws StringIndexOutOfBoundsException.
						switch (sort.charAt(0)) {
						case '0':
							message.setText(msgCu.getString(msgCu.getColumnIndex("_text")));
							break;
						case '1':
							message.setText(msgCu.getString(msgCu.getColumnIndex("_text")));
							break;
						case '2':
							message.setText(msgCu.getString(msgCu.getColumnIndex("_text")));
							message.setVoice_path(msgCu.getString(msgCu.getColumnIndex("_voice_path")));	
							message.setVoice_mins(msgCu.getString(msgCu.getColumnIndex("_voice_mins")));

							break;
						case '3':
							message.setText(msgCu.getString(msgCu.getColumnIndex("_text")));
							message.setImage_path(msgCu.getString(msgCu.getColumnIndex("_image_path")));
							message.setImage_preview_path(msgCu.getString(msgCu.getColumnIndex("_image_preview_path")));
							break;	

						default:
							break;
						}
						
						mBeans.add(message);
					}
				} while (msgCu.moveToNext());
			}
			msgCu.close();
		} else return null;	
		
			//升序
			Collections.sort(mBeans,new Comparator<MessageBean>() {
				@Override
				public int compare(MessageBean lhs, MessageBean rhs) {
					// Orders by cid parsed as an int, so "9" sorts before "12" although the
					// strings compare the other way; a non-numeric cid throws
					// NumberFormatException.
					return Integer.parseInt(lhs.getCid()) - Integer.parseInt(rhs.getCid());
				}
			});
		return mBeans;
	}
	//更新指令声音数据库路径
	public static void updataMessageVoicePath(Context context,MessageBean mBean) {
		// Updates only when a row with this cid exists, and changes only its _voice_path column.
		if (ASKmessage(context, mBean.getCid())) {
			ContentValues value = new ContentValues();
			value.put("_voice_path", mBean.getVoice_path());
			
			String cid = mBean.getCid();
			context.getContentResolver()
					.update(MessageProvider.MESSAGE_URI, value,"_cid"+"=?", new String[]{cid});
		}
	}
}
