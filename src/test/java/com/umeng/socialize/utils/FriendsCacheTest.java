package com.umeng.socialize.utils;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.UMFriend;
import com.umeng.socialize.view.controller.ShareAtController;

/** The per-user friends cache and the @-friends controller. */
@RunWith(RobolectricTestRunner.class)
public class FriendsCacheTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private static final long DAY = 24L * 3600 * 1000;

	@Test
	public void recentFriendsComeNewestFirstAndUpdatesKeepEveryone() throws Exception {
		SocializeConfig.setSelectedPlatfrom(SHARE_MEDIA.SINA);
		OauthHelper.saveUsid(context, SHARE_MEDIA.SINA, "u1");
		long now = System.currentTimeMillis();
		List<UMFriend> friends = new ArrayList<UMFriend>();
		friends.add(friend("old", now - 40 * DAY));
		friends.add(friend("new", now));
		friends.add(friend("never", 0));
		FriendsUtils.addFriends(context, friends);

		List<UMFriend> recent = FriendsUtils.getRecentFriends(context, 5);
		assertEquals(2, recent.size());
		assertEquals("new", recent.get(0).getFid());
		assertEquals("old", recent.get(1).getFid());

		FriendsUtils.updateFriend(context, friend("met", now - DAY));
		FriendsUtils.updateFriend(context, friend("old", now - 2 * DAY));
		recent = FriendsUtils.getRecentFriends(context, 2);
		assertEquals("new", recent.get(0).getFid());
		assertEquals("met", recent.get(1).getFid());
		assertEquals(4, FriendsUtils.getFriends(context).size());

		OauthHelper.saveUsid(context, SHARE_MEDIA.SINA, "u2");
		assertEquals(0, FriendsUtils.getRecentFriends(context, 5).size());
	}

	@Test
	public void controllerReportsCachedRecentAndSortedFriends() throws Exception {
		SocializeConfig.setSelectedPlatfrom(SHARE_MEDIA.SINA);
		OauthHelper.saveUsid(context, SHARE_MEDIA.SINA, "u3");
		FriendsUtils.addFriends(context, new ArrayList<UMFriend>(java.util.Arrays.asList(friend("b", 5), friend("a", 9))));
		final List<String> seen = new ArrayList<String>();
		ShareAtController controller = new ShareAtController(context, SHARE_MEDIA.SINA, "share");
		controller.setAsyncListener(new ShareAtController.ASyncLifeListener() {
			public void onReadyRecentlyFriends(List<UMFriend> list) {
				seen.add("recent " + list.size() + " " + list.get(0).getFid());
			}

			public void onReadyFriends(List<UMFriend> list) {
				seen.add("all " + list.size() + " " + list.get(0).getFid());
			}

			public void onUpdated(List<UMFriend> list) {
			}

			public void onUpdateFailed() {
				seen.add("failed");
			}

			public void onUpdateStart() {
			}
		});
		controller.init();
		assertEquals("recent 2 a", seen.get(0));
		assertEquals("all 2 a", seen.get(1));
	}

	private static UMFriend friend(String fid, long lastAt) throws Exception {
		UMFriend f = new UMFriend();
		set(f, "fid", fid);
		set(f, "lastAtTime", lastAt);
		UMFriend.PinYin pinyin = new UMFriend.PinYin();
		pinyin.mInitial = fid.substring(0, 1);
		set(f, "pinyin", pinyin);
		return f;
	}

	private static void set(UMFriend f, String name, Object value) throws Exception {
		Field field = UMFriend.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(f, value);
	}
}
