package calbelia.mafamily.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import backend.Backend;
import calbelia.mafamily.AppDriver;
import calbelia.mafamily.OtherPhone;
import calbelia.mafamily.act.main.FrameworkActivity;
import calbelia.mafamily.act.map.AddEleActivity;
import calbelia.mafamily.act.map.BMapOfflineActivity;
import calbelia.mafamily.act.map.EleListActivity;
import calbelia.mafamily.act.map.LocationTrackActivity;
import calbelia.mafamily.act.map.LocationTrackListActivity;
import calbelia.mafamily.act.map.LocationTrackListDetailsActivity;
import calbelia.mafamily.act.map.MainMapActivity;
import calbelia.mafamily.act.setup.MyCenterActivityNew;
import calbelia.mafamily.act.setup.MyTaskActivity;
import calbelia.mafamily.db.model.LocationTrackModel;
import calbelia.mafamily.entity.MessageBean;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.model.UDPSocketInterface;
import calbelia.mafamily.receiver.RtcLocationReceiver;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.calbelia.mafamily.R;

/**
 * Map, locations, tracks and fences: each job from the app's start, with the rules they rest
 * on (stops closer than 50 m are one stop, a fence is crossed once each way, a fence needs a centre).
 * The other members' phones are OtherPhones; a child's phone reports its positions as the app does.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapTest {

	private static final String PARENT = "13800000801";
	private static final String CHILD = "13800000802";

	private Backend backend;
	private AppDriver driver;
	private OtherPhone parent, child;

	@Before
	public void setUp() {
		backend = Backend.start();
		driver = new AppDriver();
		LocationClient.setTestLocation(null);
	}

	@After
	public void tearDown() {
		LocationClient.setTestLocation(null);
		if (parent != null) parent.close();
		if (child != null) child.close();
		backend.stop();
	}

	/** A family on other phones: PARENT "妈妈" (manager) and CHILD "小明" (role 2). */
	private void family() {
		parent = OtherPhone.register(PARENT, "123456");
		child = OtherPhone.register(CHILD, "123456");
		parent.invite(CHILD, "2");
		child.acceptInvitation(PARENT);
		rename(parent, "妈妈");
		rename(child, "小明");
	}

	private static void rename(OtherPhone p, String name) {
		p.request(UDPSocketInterface.PKG_TYPE_CHANGE_UNAME, (byte) 0, "fid", "", "IDfr", p.phone, "uid", p.phone,
				"nickname", name);
	}

	/** Signs in on the app and brings its home screen to the front. */
	private FrameworkActivity home(String phone) {
		FrameworkActivity home = driver.signIn(phone);
		driver.run(1500);
		return driver.resume(home);
	}

	/** Clicks v and returns the screen of the given type it opens (another screen may open over it). */
	private <T extends android.app.Activity> T open(View v, Class<T> type) {
		int from = driver.started().size();
		v.performClick();
		for (long t = 0; t < 3000 && driver.last(type, from) == null; t += 100) {
			driver.run(100);
		}
		T a = driver.last(type, from);
		assertNotNull(type.getSimpleName(), a);
		driver.current = a;
		return a;
	}

	/** Home → menu avatar → my centre → 我的任务. */
	private MyTaskActivity tasks(FrameworkActivity home) {
		MyCenterActivityNew center = open(home.findViewById(R.id.iconIv), MyCenterActivityNew.class);
		GridView grid = (GridView) center.findViewById(R.id.gv_mycenter);
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		MyTaskActivity tasks = driver.runUntil(MyTaskActivity.class, 2000);
		driver.run(1000);
		return tasks;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static Object[] point(double lat, double lng, String time) {
		return new Object[] { lat, lng, today() + " " + time };
	}

	private static BDLocation at(double lat, double lng, int type) {
		BDLocation l = new BDLocation();
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setLocType(type);
		return l;
	}

	/** A tap on the map view just above a geographic point (a marker's icon stands on its point). */
	private static void tap(MapView map, LatLng where) {
		Point p = map.getMap().getProjection().toScreenLocation(where);
		View surface = map.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y - 8, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y - 8, 0));
	}

	private static View withText(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = withText(g.getChildAt(i), text);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** The overlays on a map view (markers, circles). */
	private static int overlays(MapView v) throws Exception {
		java.lang.reflect.Method m = com.baidu.mapapi.map.BaiduMap.class.getDeclaredMethod("getOverlays");
		m.setAccessible(true);
		return ((List<?>) m.invoke(v.getMap())).size();
	}

	private static String joined(View v) {
		return String.join("|", AppDriver.texts(v));
	}

	/** The map's texts once they contain text (an info window's address arrives later), at most 10 s of real time. */
	/** A list row's texts once its address (looked up on a real thread) has come, for at most 10 s. */
	private String rowShowing(ListView lv, int position, String text) {
		String row = joined(lv.getAdapter().getView(position, null, lv));
		for (long end = System.currentTimeMillis() + 10000; !row.contains(text) && System.currentTimeMillis() < end;) {
			driver.run(100);
			row = joined(lv.getAdapter().getView(position, null, lv));
		}
		return row;
	}

	private String infoShowing(MapView v, String text) {
		long until = System.currentTimeMillis() + 10000;
		while (!joined(v).contains(text) && System.currentTimeMillis() < until) {
			driver.run(100);
		}
		return joined(v);
	}

	/** Every member at their last reported place, oneself from the location client, a tap shows who. */
	@Test
	public void mapShowsEveryMemberWhereTheyAreAndATapShowsWho() throws Exception {
		family();
		child.reportPositions(point(39.9010, 116.3910, "00:00:01"));
		FrameworkActivity home = home(PARENT);
		LocationClient.setTestLocation(at(39.9000, 116.3900, BDLocation.TypeNetWorkLocation));
		MainMapActivity map = open(home.findViewById(R.id.mapTv), MainMapActivity.class);
		driver.run(1500);
		Dialog tips = ShadowDialog.getLatestDialog();
		assertTrue("offline maps offered on the first visit", tips.isShowing());
		tips.findViewById(R.id.cancelTv).performClick();

		MapView mapView = (MapView) map.findViewById(R.id.mapView);
		// both avatars: oneself from the location client, the child from the reply to the track request
		long until = System.currentTimeMillis() + 10000;
		while (overlays(mapView) < 2 && System.currentTimeMillis() < until) {
			driver.run(100);
		}
		assertEquals("both members on the map", 2, overlays(mapView));
		tap(mapView, new LatLng(39.9010, 116.3910));
		// the address comes from a reverse-geocoding request on a real thread, after the name and time
		String info = infoShowing(mapView, "小明|00:00|北纬39.901000度, 东经116.391000度");
		assertTrue(info, info.contains("小明|00:00|北纬39.901000度, 东经116.391000度"));
		tap(mapView, new LatLng(39.9000, 116.3900));
		info = infoShowing(mapView, "北纬39.900000度, 东经116.390000度");
		assertTrue(info, info.contains("妈妈") && info.contains("北纬39.900000度, 东经116.390000度"));
		assertFalse(info, info.contains("小明"));
	}

	/** The location alarm FS set: fires it as the system would, after checking when it was due. */
	private void fireLocationAlarm(long withinMs) throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) driver.app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm due = null;
		for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
			if (a.operation != null && RtcLocationReceiver.class.getName()
					.equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName())) {
				due = a;
			}
		}
		assertNotNull("location alarm set", due);
		long in = due.triggerAtTime - System.currentTimeMillis();
		assertTrue("due in " + in, in <= withinMs && in > withinMs - 60000);
		due.operation.send();
		driver.run(1000);
	}

	/** The child's phone reports on FS's schedule; a position taken offline is kept and sent later. */
	@Test
	public void childPhoneReportsOnScheduleAndSendsKeptPositionsLater() throws Exception {
		family();
		home(CHILD);
		shadowOf((LocationManager) driver.app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		ShadowConnectivityManager net = shadowOf((ConnectivityManager) driver.app.getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo online = ((ConnectivityManager) driver.app.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

		net.setActiveNetworkInfo(null);
		LocationClient.setTestLocation(at(39.9000, 116.3900, BDLocation.TypeOffLineLocation));
		fireLocationAlarm(4000);
		assertEquals("kept on the phone", 1, LocationTrackModel.queryTrackAll(driver.app).size());
		assertEquals(0, parent.track(CHILD, today()).length());

		net.setActiveNetworkInfo(online);
		LocationClient.setTestLocation(at(39.9100, 116.3900, BDLocation.TypeNetWorkLocation));
		fireLocationAlarm(6 * 60000);
		driver.run(1000);
		JSONArray track = parent.track(CHILD, today());
		assertEquals(track.toString(), 2, track.length());
		assertEquals("39900000", track.getJSONObject(0).getString("Latitude"));
		assertEquals("116390000", track.getJSONObject(0).getString("Longitude"));
		assertEquals("4", track.getJSONObject(0).getString("LocType"));
		assertEquals("39910000", track.getJSONObject(1).getString("Latitude"));
		assertEquals(0, LocationTrackModel.queryTrackAll(driver.app).size());
	}

	/**
	 * The stop rule: the day's stops (a point within 50 m of the one before is no new stop), each
	 * with its address and stay, one stop on the map, and the whole track.
	 */
	@Test
	public void trackListsTheDaysStopsAndShowsOneOnTheMap() throws Exception {
		family();
		child.reportPositions(point(39.9000, 116.3900, "00:00:01"), point(39.9002, 116.3900, "00:05:00"), // 22 m
				point(39.9100, 116.3900, "00:10:00"), point(39.91055, 116.3900, "00:20:00")); // 1.1 km, 61 m
		MyTaskActivity tasks = tasks(home(PARENT));
		LocationTrackActivity track = open(tasks.findViewById(R.id.track_todo), LocationTrackActivity.class);
		driver.run(1000);
		assertEquals("the four points, numbered", 4, overlays((MapView) track.findViewById(R.id.trackMapView)));

		track.findViewById(R.id.listTv).performClick();
		LocationTrackListActivity list = driver.runUntil(LocationTrackListActivity.class, 2000);
		driver.run(1500);
		assertEquals("位置统计共3条", ((TextView) list.findViewById(R.id.newTitleTv)).getText().toString());
		ListView lv = (ListView) list.findViewById(R.id.lv_trackList);
		String row0 = rowShowing(lv, 0, "北纬");
		String row1 = rowShowing(lv, 1, "北纬");
		assertEquals("1|北纬39.900000度, 东经116.390000度|00:00|停留0小时9分钟|GPS定位", row0);
		assertEquals("2|北纬39.910000度, 东经116.390000度|00:10|停留0小时10分钟|GPS定位", row1);


		// days: their buttons show the whole text; none after today; the day before has no record; back to today
		for (int id : new int[] { R.id.btn_preday, R.id.btn_nextday }) {
			TextView day = (TextView) list.findViewById(id);
			assertTrue(day.getHeight() + " " + day.getLayout().getHeight(), day.getLayout().getHeight()
					<= day.getHeight() - day.getTotalPaddingTop() - day.getTotalPaddingBottom());
		}
		View next = list.findViewById(R.id.btn_nextday);
		next.performClick();
		assertFalse(next.isEnabled());
		list.findViewById(R.id.btn_preday).performClick();
		driver.run(1000);
		assertEquals(new SimpleDateFormat("MM-dd").format(new Date(System.currentTimeMillis() - 86400000L)),
				((TextView) list.findViewById(R.id.tv_date)).getText().toString());
		assertEquals(View.VISIBLE, list.findViewById(R.id.norecordTv).getVisibility());
		next.performClick();
		driver.run(1000);
		assertEquals("位置统计共3条", ((TextView) list.findViewById(R.id.newTitleTv)).getText().toString());

		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		LocationTrackListDetailsActivity details = driver.runUntil(LocationTrackListDetailsActivity.class, 2000);
		driver.run(1500);
		String pop = joined(details.findViewById(R.id.tracklist_mapView));
		assertTrue(pop, pop.contains(today() + " 00:10:00|停留0小时10分钟|北纬39.910000度, 东经116.390000度(GPS定位)"));
	}

	/**
	 * The fence rules: no centre is refused; add with a centre tapped on the map; the family
	 * hears once when the child enters and once when they leave; edit; delete.
	 */
	@Test
	public void fenceIsAddedEditedDeletedAndCrossingIsToldToTheParent() throws Exception {
		family();
		MyTaskActivity tasks = tasks(home(PARENT));
		final List<String> told = new ArrayList<String>();
		Handler listener = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 60001) told.add(((MessageBean) msg.obj).getText());
			}
		};
		UDPSocket.getInstance(driver.app).registerCallBackHandler(listener);
		EleListActivity eles = open(tasks.findViewById(R.id.ele_todo), EleListActivity.class);
		driver.run(1500);
		assertEquals(View.VISIBLE, eles.findViewById(R.id.ll_ele_home).getVisibility());

		withText(eles.getWindow().getDecorView(), "添加位置提醒").performClick();
		AddEleActivity add = driver.runUntil(AddEleActivity.class, 2000);
		driver.run(500);
		((EditText) add.findViewById(R.id.eleNameEt)).setText("公园");
		View save = withText(add.getWindow().getDecorView(), "保存");
		save.performClick();
		driver.run(500);
		assertEquals("请选择位置提醒中心点", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		MapView mapView = (MapView) add.findViewById(R.id.mapView);
		LatLng park = new LatLng(39.9150, 116.4040);
		tap(mapView, park);
		driver.run(300);
		assertEquals("the circle and the child's avatar", 2, overlays(mapView));
		((EditText) add.findViewById(R.id.eleNameEt)).setText("");
		save.performClick();
		driver.run(300);
		assertEquals("请输入位置提醒的名称", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.eleNameEt)).setText("公园");
		save.performClick();
		driver.run(1500);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("设置成功", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.run(300);
		driver.resume(eles);
		driver.run(1500);
		ExpandableListView lv = (ExpandableListView) eles.findViewById(R.id.eleLv);
		String group = joined(lv.getExpandableListAdapter().getGroupView(0, false, null, lv));
		assertTrue(group, group.startsWith("公园|“公园”附近"));

		withText(eles.getWindow().getDecorView(), "添加位置提醒").performClick();
		AddEleActivity again = driver.runUntil(AddEleActivity.class, 2000);
		driver.run(500);
		tap((MapView) again.findViewById(R.id.mapView), park);
		((EditText) again.findViewById(R.id.eleNameEt)).setText("公园");
		withText(again.getWindow().getDecorView(), "保存").performClick();
		driver.run(1500);
		assertEquals("a second fence of the same name", "添加失败", ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.leftbtn).performClick();
		driver.resume(eles);
		driver.run(1000);

		child.reportPositions(point(39.9151, 116.4041, "00:30:00"), point(39.9152, 116.4040, "00:35:00"),
				point(39.9300, 116.4040, "00:40:00"));
		driver.run(1500);
		assertEquals(told.toString(), 2, told.size());
		assertTrue(told.get(0), told.get(0).startsWith("小明已到达“公园”附近 (200米内)"));
		assertTrue(told.get(1), told.get(1).startsWith("小明已离开“公园”"));

		View actions = lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv);
		actions.findViewById(R.id.eleUpdate).performClick();
		AddEleActivity edit = driver.runUntil(AddEleActivity.class, 2000);
		driver.run(500);
		assertEquals("修改位置提醒", ((TextView) edit.findViewById(R.id.newTitleTv)).getText().toString());
		((SeekBar) edit.findViewById(R.id.seekBar)).setProgress(300);
		assertEquals("500米", ((TextView) edit.findViewById(R.id.miTv)).getText().toString());
		withText(edit.getWindow().getDecorView(), "保存").performClick();
		driver.run(1500);
		done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("修改成功", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.resume(eles);
		driver.run(1500);

		actions = lv.getExpandableListAdapter().getChildView(0, 0, true, null, lv);
		actions.findViewById(R.id.eleDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否要删除此条位置提醒？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		driver.run(2000);
		assertEquals("删除成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.INVISIBLE, lv.getVisibility());
		UDPSocket.getInstance(driver.app).unregisterCallBackHandler(listener);
	}

	/** Offline maps, offered from the map: the city list, a download's progress, delete. */
	@Test
	public void offlineMapsAreOfferedFromTheMapDownloadedAndDeleted() throws Exception {
		FrameworkActivity home = home("13800000805");
		open(home.findViewById(R.id.mapTv), MainMapActivity.class);
		driver.run(500);
		ShadowDialog.getLatestDialog().findViewById(R.id.tipsAgreeTv).performClick();
		BMapOfflineActivity offline = driver.runUntil(BMapOfflineActivity.class, 2000);
		driver.run(500);
		ExpandableListView cities = (ExpandableListView) offline.findViewById(R.id.offlinemaplist);
		int group = -1;
		for (int i = 0; i < cities.getExpandableListAdapter().getGroupCount(); i++) {
			if (joined(cities.getExpandableListAdapter().getGroupView(i, false, null, cities)).contains("天津市")) {
				group = i;
			}
		}
		assertTrue(group >= 0);
		cities.performItemClick(null, cities.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
		driver.run(1000);
		String row = joined(cities.getExpandableListAdapter().getGroupView(group, false, null, cities));
		assertEquals("天津市|52.0M|正在下载", row);
		driver.run(1500);
		offline.findViewById(R.id.downloadTv).performClick();
		driver.run(300);
		ListView downloads = (ListView) offline.findViewById(R.id.downloadList);
		assertEquals(2, downloads.getAdapter().getCount()); // the city and the footer
		String done = joined(downloads.getAdapter().getView(0, null, downloads));
		assertTrue(done, done.startsWith("天津市|52.0M|100%"));
		downloads.performItemClick(downloads.getAdapter().getView(0, null, downloads), 0, 0);
		driver.run(300);
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteBtn).performClick();
		driver.run(500);
		assertEquals(1, downloads.getAdapter().getCount());
		row = joined(cities.getExpandableListAdapter().getGroupView(group, false, null, cities));
		assertTrue(row, row.startsWith("天津市|52.0M|下载"));
	}
}
