package calbelia.mafamily.act.map;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.calbelia.mafamily.R;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;
import com.melvador.android.utils.BitmapUtils;
import com.melvador.java.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.model.TCPSocket;
import calbelia.mafamily.utils.BaiduLocationUtils;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;
import calbelia.mafamily.widgets.MemberView;

/**
 * 家人位置 (from the eye page and MyTaskActivity): the family's avatars in a bar under the map and
 * each member's avatar on the map at their last known place (MemberListUtils.getLocMap, uid →
 * "lat,lng,time"): the others at the latest point of today's track (TCPSocket.get_locationdetails,
 * the data of LocationTrackListActivity), oneself where the location client puts this phone. A tap
 * on an avatar on the map, or in the bar, shows the member's name, time and address; the map is
 * centred on the chosen member (at first the current one). The first visit offers offline maps
 * (FS.showOfflineMapTips).
 */
public class MainMapActivity extends BaseActivity implements MemberView.OnItemOnClick {

	private MapView mapView;
	private BaiduMap baiduMap;
	private String uid;
	private final MapHandler mapHandler = new MapHandler(this);
	private LocationClient locationClient;
	/** The members whose day was asked, in the order asked: the TCP replies come in that order. */
	private final List<String> pending = new ArrayList<String>();
	private final Map<Marker, UserInfoEntity> markers = new HashMap<Marker, UserInfoEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_main_map);
		mapView = (MapView) findViewById(R.id.mapView);
		baiduMap = mapView.getMap();
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16f));
		MemberView memberView = new MemberView(this, FS.getInstance().mMemberAll);
		memberView.setOnItemOnClick(this);
		((LinearLayout) findViewById(R.id.memberLayout)).addView(memberView);
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				showInfo(markers.get(marker));
				return true;
			}
		});
		TCPSocket.getInstance().registerCallBackHandler(mapHandler);
		uid = MemberListUtils.getInstance().getCurrentUser().getUid();
		locateSelf();
		locateAll();
		if (SPUtils.getOfflineMapTips("offlineMap")) {
			FS.getInstance().showOfflineMapTips(this);
		}
	}

	@Override
	public void onItemClick(View v, UserInfoEntity uif, int num) {
		MemberListUtils.getInstance().setCurrentUser(uif);
		uid = uif.getUid();
		if (MemberListUtils.getInstance().getLocMap().get(uid) == null) {
			Toast.makeText(this, "暂无Ta今天的位置", Toast.LENGTH_SHORT).show();
			return;
		}
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(place(uid)));
		showInfo(uif);
	}

	/** This phone's position, from the location client. */
	private void locateSelf() {
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				locationClient.stop();
				int type = location.getLocType();
				if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
						|| type == BDLocation.TypeCacheLocation || type == BDLocation.TypeOffLineLocation) {
					MemberListUtils.getInstance().getLocMap().put(SPUtils.getUID(), location.getLatitude() + ","
							+ location.getLongitude() + "," + TimeUtils.getDateTimeStr(System.currentTimeMillis()));
					showAll();
				}
			}
		});
		locationClient.start();
	}

	/** Today's track of every other member; each reply gives that member's last point. */
	private void locateAll() {
		if (NetUtils.getInstance().netstate() == 0) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			return;
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		for (UserInfoEntity member : FS.getInstance().mMemberAll) {
			if (!member.getUid().equals(SPUtils.getUID())) {
				pending.add(member.getUid());
				TCPSocket.getInstance().get_locationdetails(member.getUid(), today + " 00:00:00");
			}
		}
	}

	/** The member's day: the last point (coordinates in millionths of a degree) becomes their place. */
	private void showLast(List<Map<String, String>> points) {
		String member = pending.isEmpty() ? null : pending.remove(0);
		if (member == null || points == null || points.isEmpty()) {
			return;
		}
		Map<String, String> last = points.get(points.size() - 1);
		MemberListUtils.getInstance().getLocMap().put(member, Double.parseDouble(last.get("Latitude")) / 1e6 + ","
				+ Double.parseDouble(last.get("Longitude")) / 1e6 + "," + last.get("LastTime"));
		showAll();
	}

	private LatLng place(String uid) {
		String[] loc = MemberListUtils.getInstance().getLocMap().get(uid).split(",");
		return new LatLng(Double.parseDouble(loc[0]), Double.parseDouble(loc[1]));
	}

	/** Every member with a known place, as their avatar; centred on the chosen member. */
	private void showAll() {
		baiduMap.clear();
		markers.clear();
		for (UserInfoEntity member : FS.getInstance().mMemberAll) {
			if (MemberListUtils.getInstance().getLocMap().get(member.getUid()) == null) {
				continue;
			}
			View view = LayoutInflater.from(this).inflate(R.layout.item_map_icon, null);
			FS.getInstance().loadIcon(this, (ImageView) view.findViewById(R.id.iconIv), member.getUid(), 0);
			Bitmap bitmap = BitmapUtils.getBitmapFromView(view);
			markers.put((Marker) baiduMap.addOverlay(new MarkerOptions().position(place(member.getUid()))
					.icon(BitmapDescriptorFactory.fromBitmap(bitmap))), member);
			if (member.getUid().equals(uid) || markers.size() == 1) {
				baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(place(member.getUid())));
			}
		}
	}

	/** The member's info window: name, time of the place and its address (reverse geocoded). */
	private void showInfo(UserInfoEntity member) {
		if (member == null) {
			return;
		}
		String[] loc = MemberListUtils.getInstance().getLocMap().get(member.getUid()).split(",");
		View view = LayoutInflater.from(this).inflate(R.layout.item_pop_track, null);
		((TextView) view.findViewById(R.id.curTimeTv)).setText(member.getNickname());
		((TextView) view.findViewById(R.id.timeTv)).setText(loc[2].length() >= 16 ? loc[2].substring(11, 16) : loc[2]);
		final TextView detailStrTv = (TextView) view.findViewById(R.id.detailStrTv);
		baiduMap.showInfoWindow(new InfoWindow(view, place(member.getUid()), -50));
		BaiduLocationUtils.getInstance(this).getAddrStr(Double.parseDouble(loc[0]), Double.parseDouble(loc[1]),
				new HttpUtils.HttpResultCallback() {
					@Override
					public void result(String action, boolean success, String response) {
						if (success) {
							JSONObject rst = JSONParser.getJSONObject(JSONParser.getJSONObject(response), "result");
							final String address = JSONParser.getString(rst, "formatted_address");
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									detailStrTv.setText(address);
								}
							});
						}
					}
				});
	}

	public void backOnClick(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		locationClient.stop();
		TCPSocket.getInstance().unregisterCallBackHandler(mapHandler);
		mapHandler.removeCallbacksAndMessages(null);
		baiduMap.clear();
		mapView.onDestroy();
		super.onDestroy();
	}

	static class MapHandler extends Handler {
		private final WeakReference<MainMapActivity> mOuter;

		MapHandler(MainMapActivity outer) {
			mOuter = new WeakReference<MainMapActivity>(outer);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			MainMapActivity outer = mOuter.get();
			if (outer == null)
				return;
			switch (msg.what) {
			case 30216:
				outer.showLast((List<Map<String, String>>) msg.obj);
				break;
			case 30217:
				if (!outer.pending.isEmpty()) {
					outer.pending.remove(0);
				}
				Toast.makeText(outer, "获取位置记录错误，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
