package calbelia.mafamily.act.map;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.calbelia.mafamily.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.model.TCPSocket;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 足迹 (from MyTaskActivity): the current member's points of today on the map, numbered in time
 * order as in the day list. 列表 opens that list, LocationTrackListActivity, for today.
 */
public class LocationTrackActivity extends BaseActivity {

	private MapView trackMapView;
	private BaiduMap baiduMap;
	private String uid;
	private final TrackHandler trackHandler = new TrackHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_location_track);
		trackMapView = (MapView) findViewById(R.id.trackMapView);
		baiduMap = trackMapView.getMap();
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(16f));
		findViewById(R.id.listTv).setOnClickListener(this);
		uid = MemberListUtils.getInstance().getCurrentUser().getUid();
		TCPSocket.getInstance().registerCallBackHandler(trackHandler);
		if (NetUtils.getInstance().netstate() == 0) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		} else {
			TCPSocket.getInstance().get_locationdetails(uid, today("yyyy-MM-dd") + " 00:00:00");
		}
	}

	private static String today(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	private void showTrack(List<Map<String, String>> points) {
		baiduMap.clear();
		if (points == null || points.isEmpty()) {
			Toast.makeText(this, "暂无Ta今天的足迹", Toast.LENGTH_SHORT).show();
			return;
		}
		LatLng point = null;
		for (int i = 0; i < points.size(); i++) {
			// Coordinates come in millionths of a degree.
			point = new LatLng(Double.parseDouble(points.get(i).get("Latitude")) / 1e6,
					Double.parseDouble(points.get(i).get("Longitude")) / 1e6);
			View view = LayoutInflater.from(this).inflate(R.layout.item_trackmap, null);
			((TextView) view.findViewById(R.id.numberTv)).setText(String.valueOf(i + 1));
			baiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromView(view)));
		}
		// Centred on the latest point.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.listTv) {
			Intent intent = new Intent(this, LocationTrackListActivity.class);
			intent.putExtra("userid", uid);
			intent.putExtra("mDate", today("yyyy-MM-dd"));
			intent.putExtra("date", today("MM-dd"));
			intent.putExtra("index", 0);
			startActivity(intent);
		}
	}

	public void backOnClick(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		trackMapView.onResume();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		trackMapView.onPause();
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		TCPSocket.getInstance().unregisterCallBackHandler(trackHandler);
		trackHandler.removeCallbacksAndMessages(null);
		baiduMap.clear();
		trackMapView.onDestroy();
		super.onDestroy();
	}

	static class TrackHandler extends Handler {
		private final WeakReference<LocationTrackActivity> mOuter;

		TrackHandler(LocationTrackActivity outer) {
			mOuter = new WeakReference<LocationTrackActivity>(outer);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			LocationTrackActivity outer = mOuter.get();
			if (outer == null)
				return;
			switch (msg.what) {
			case 30216:
				outer.showTrack((List<Map<String, String>>) msg.obj);
				break;
			case 30217:
				Toast.makeText(outer, "获取位置记录错误，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
