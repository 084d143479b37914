/*
 * Keeps a per-account friend cache as one serialized list in a file whose name ends with the usid
 * of the currently selected platform. Writes always replace the whole list, and reads return it as
 * saved. Recent friends are found by sorting a loaded copy by last at time, newest first.
 * Single-friend updates load the list, replace or append by fid, then save it back.
 */
package com.umeng.socialize.utils;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.UMFriend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 
 * <br>
 * 此类描述的是: 好友缓存工具类，这里用作保存和读取好友列表.
 * 可以把保存过的好友，就像本地保存的联系人一般，不用每次都要从服务器获取。
 * 比如按最近at时间先后排序
 * 
 */
public class FriendsUtils {

	private static final String SOCIAL_FRIENDS_PREFIX = BitmapUtils.PATH + "social_friends";

	/**
	 * 持久化保存所有的UMFriends
	 * @param context
	 * @param list
	 */
	public static void addFriends(Context context,List<UMFriend> list){
		String uid = getUid(context);
		// A null or empty list is not written, so an existing cache file is left as it was rather
		// than cleared.
		if(list==null || list.size()<=0){
			return;
		}
		SocializeUtils.saveObject(list, getFileName(uid));
	}

	private static String getFileName(String uid) {
		return SOCIAL_FRIENDS_PREFIX + uid;
	}

	/**
	 * 获取所有的UMFriend内容
	 */
	@SuppressWarnings("unchecked")
	public static List<UMFriend> getFriends(Context context) {
		String uid = getUid(context);
		if (!TextUtils.isEmpty(uid)) {
			// With an empty uid no file is read and null is returned, and callers treat null as an
			// empty cache.
			return (List<UMFriend>) SocializeUtils.getObject(getFileName(uid));
		}
		return null;
	}

	/**
	 * 获取最近at对象的前limit个
	 * @param context
	 * @param limit 最近联系人需要的条数
	 * @return 用户列表
	 */
	public static List<UMFriend> getRecentFriends(Context context,int limit){
		List<UMFriend> list = getFriends(context);
		List<UMFriend> ret = new ArrayList<UMFriend>();
		if(list!=null){
			// 按照时间从近到远排序
			Collections.sort(list, Collections.reverseOrder(RecentTimeComparator.getInstance()));
			// The limit is clamped to the list size, so limit 10 with 4 friends reads 4. A limit
			// of zero or below returns an empty list.
			if(limit >= list.size()){
				limit = list.size();
			}
			for(int i=0;i<limit;i++){
				UMFriend u = list.get(i);
				if(u!=null){
					if(u.getLastAtTime()<=0){
						// Because the list is sorted descending, every later entry also has a time
						// of zero or below.
						return ret; // 时间为0的剩余数据不需要处理.
					}
					ret.add(u);
				}
			}
		}
		return ret;
	}

	private static String getUid(Context context) {
		// The uid depends on the selected platform, so switching platforms reads and writes a
		// different cache file.
		return OauthHelper.getUsid(context, SocializeConfig.getSelectedPlatfrom());
	}

	/**
	 * 根据profile更新缓存中的单个好友信息，缓存为空时新建列表保存该好友
	 */
	public static void updateFriend(Context context, UMFriend p) {
		String uid = getUid(context);

		if (p != null && !TextUtils.isEmpty(uid)) { // 如果profile是空或者id是空，就不保存了
			List<UMFriend> fromCacheList = getFriends(context);
			String pid = p.getFid();
			if (fromCacheList != null && fromCacheList.size() > 0) {//如果列表不空，去查id
				for (UMFriend friend : fromCacheList) {
					// The loop breaks right after removing, so iteration never continues over the
					// changed list.
					if (friend.getFid().equals(pid)) {// 如果id相等，则更新存储对象
						fromCacheList.remove(friend);
						fromCacheList.add(p);
						break;
					}
				}
				// When a fid matched, p was already added and this adds nothing more. When no fid
				// matched, p is appended.
				if (!fromCacheList.contains(p)) {// 列表里没有该好友，加到末尾
					fromCacheList.add(p);
				}
			}else{
				fromCacheList = new ArrayList<>(); // 新建对象，准备放入数据
				fromCacheList.add(p);
			}

			addFriends(context, fromCacheList); // 更新列表缓存
		}
	}

	/**
	 * Usually, use getInstance()
	 */
	static class RecentTimeComparator implements Comparator<UMFriend> {

		static RecentTimeComparator getInstance() {
			return new RecentTimeComparator();
		}

		@Override
		public int compare(UMFriend o1, UMFriend o2) {
			// Orders by ascending last at time.
			return Long.compare(o1.getLastAtTime(), o2.getLastAtTime());
		}
	}

}
