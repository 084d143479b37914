/*
 * Keeps a local copy of member records in the table behind MembersProvider.MEMBERS_URI.
 * insertMembers writes one member per call, delMembersTab empties the table, queryMembers loads
 * every row into MemberInfoEntity objects, and queryMember looks one up by phone. queryMember is
 * the only instance method, so it needs a MembersModel object, while the others are static.
 */
package calbelia.mafamily.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import calbelia.mafamily.db.provider.MembersProvider;
import calbelia.mafamily.entity.MemberInfoEntity;

public class MembersModel {
	public static void insertMembers(Context context, MemberInfoEntity member) {
		ContentValues value = new ContentValues();
		value.put("_uid", member.getUid());
		value.put("_urad", member.getUrad());
		value.put("_phone", member.getPhone());
	    value.put("_name", member.getName());
		value.put("_role", member.getRole());
	    value.put("_avatar", member.getAvatar());
	    
	    context.getContentResolver().insert(MembersProvider.MEMBERS_URI, value);
	}
	public static void delMembersTab(Context context) {
		// No selection is passed, so the provider is asked to delete all member rows.
		context.getContentResolver().delete(MembersProvider.MEMBERS_URI, null, null);
	}
	public static List<MemberInfoEntity> queryMembers(Context context) {
		Cursor cursor = null;
		List<MemberInfoEntity> list = null;
		
		cursor =  context.getContentResolver().query(MembersProvider.MEMBERS_URI, null, null, null, null);//所有数据
		// A null cursor gives a null list; a cursor with no rows gives an empty list.
		if (cursor != null) {
			list = new ArrayList<MemberInfoEntity>();
			
			if (cursor.moveToFirst()) {
				int uidIndex = cursor.getColumnIndex("_uid");//得到列的序号
				int uradIndex = cursor.getColumnIndex("_urad");
				int nameIndex = cursor.getColumnIndex("_name");
				int phoneIndex = cursor.getColumnIndex("_phone");
				int roleIndex = cursor.getColumnIndex("_role");
				int avatarIndex = cursor.getColumnIndex("_avatar");
				
				do {
					String uid = cursor.getString(uidIndex);//得到id
					String urads = cursor.getString(uradIndex);
					String names = cursor.getString(nameIndex);
					String phones = cursor.getString(phoneIndex);
					String roles = cursor.getString(roleIndex);
					String avatars = cursor.getString(avatarIndex);		
					// Values are passed in the order uid, urad, name, role, phone, avatar, which
					// differs from the order the column indexes are read above.
					MemberInfoEntity member = new MemberInfoEntity(uid, urads, 
							names, roles, phones, avatars);

					list.add(member);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return list;
	}
	public MemberInfoEntity queryMember(Context context, String phone) {
		// The entity is created before the query, so a null cursor or an unknown phone returns an
		// empty entity, not null; callers must check its fields to detect a miss.
		MemberInfoEntity member = new MemberInfoEntity();
		Cursor cursor = null;
		Uri cusorUri = MembersProvider.MEMBERS_URI;
		String selection = "_phone"+"=?";//采用占位符的写法
		String[] selectargs = new String[]{phone};//查询的参数  
		
		// If several rows share the phone, only the first is copied.
		cursor =  context.getContentResolver().query(cusorUri, null, selection, selectargs, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				member.setUid(cursor.getString(cursor.getColumnIndex("_uid")));
				member.setUrad(cursor.getString(cursor.getColumnIndex("_urad")));
				member.setPhone(cursor.getString(cursor.getColumnIndex("_phone")));
				member.setName(cursor.getString(cursor.getColumnIndex("_name")));
				member.setRole(cursor.getString(cursor.getColumnIndex("_role")));
				member.setAvatar(cursor.getString(cursor.getColumnIndex("_avatar")));
			}
			cursor.close();
		}		
		return member;
	}
	
}
