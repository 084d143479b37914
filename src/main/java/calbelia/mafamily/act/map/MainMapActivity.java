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
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.calbelia.mafamily.R;
import com.melvador.android.utils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.entity.UserInfoEntity;
import calbelia.mafamily.model.TCPSocket;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.widgets.BaseActivity;
import calbelia.mafamily.widgets.MemberView;

/**
 * 家人位置 (from the eye page and MyTaskActivity): the family's avatars in a bar under the map; the
 * chosen member (at first the current one) is shown at the latest point of today's track
 * (TCPSocket.get_locationdetails, the data of LocationTrackListActivity).
 */
public class MainMapActivity extends BaseActivity implements MemberView.OnItemOnClick {

	private MapView mapView;
	private BaiduMap baiduMap;
	private String uid;
	private final MapHandler mapHandler = new MapHandler(this);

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
		TCPSocket.getInstance().registerCallBackHandler(mapHandler);
		locate(MemberListUtils.getInstance().getCurrentUser().getUid());
	}

	@Override
	public void onItemClick(View v, UserInfoEntity uif, int num) {
		MemberListUtils.getInstance().setCurrentUser(uif);
		locate(uif.getUid());
	}

	private void locate(String uid) {
		this.uid = uid;
		if (NetUtils.getInstance().netstate() == 0) {
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
			return;
		}
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		TCPSocket.getInstance().get_locationdetails(uid, today + " 00:00:00");
	}

	/** The avatar marker at the day's last point; coordinates come in millionths of a degree. */
	private void showLast(List<Map<String, String>> points) {
		baiduMap.clear();
		if (points == null || points.isEmpty()) {
			Toast.makeText(this, "暂无Ta今天的位置", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> last = points.get(points.size() - 1);
		LatLng point = new LatLng(Double.parseDouble(last.get("Latitude")) / 1e6,
				Double.parseDouble(last.get("Longitude")) / 1e6);
		View view = LayoutInflater.from(this).inflate(R.layout.item_map_icon, null);
		FS.getInstance().loadIcon(this, (ImageView) view.findViewById(R.id.iconIv), uid, 0);
		Bitmap bitmap = BitmapUtils.getBitmapFromView(view);
		baiduMap.addOverlay(new MarkerOptions().position(point).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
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
				Toast.makeText(outer, "获取位置记录错误，请稍后再试", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
}
