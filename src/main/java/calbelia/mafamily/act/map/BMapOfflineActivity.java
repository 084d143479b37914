/*
 * Manages the offline map data of the Baidu map SDK in one screen. It has two lists: every
 * downloadable region, shown as an expandable province/city list under a header for the user's own
 * city, and the regions already stored locally, with a footer toggle for auto update over Wi-Fi.
 * Tapping the tabs or swiping sideways switches between the two lists. Row taps, header taps and
 * dialog buttons start, pause or remove downloads through the shared MKOfflineMap handle, and then
 * call updateView. updateView re-reads the SDK's update info, rebuilds the header and refreshes
 * both adapters. SDK progress callbacks arrive in onGetOfflineMapState, which also calls
 * updateView.
 */
package calbelia.mafamily.act.map;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.baidu.mapapi.model.LatLng;
import com.calbelia.mafamily.R;

import java.util.ArrayList;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.utils.BMapOfflineUtil;
import calbelia.mafamily.utils.BaiduLocationUtils;
import calbelia.mafamily.utils.NetUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class BMapOfflineActivity extends BaseActivity implements
		MKOfflineMapListener {
	public static final String TAG = "offlinemap";

	/**
	 * Offline engine obtained in onCreate. Both adapters, the header, the dialog and the click
	 * handlers all issue their start, pause, remove and query calls through this one handle, and
	 * onDestroy hands it back through BMapOfflineUtil.destory.
	 */
	private MKOfflineMap mOffLine = null;

	/**
	 * Replaced in setData by the SDK's full region list; OfflineMapListAdapter keeps its own
	 * reference to that same list.
	 */
	private ArrayList<MKOLSearchRecord> allOfflineCities = new ArrayList<MKOLSearchRecord>();
	/**
	 * DownMapAdapter reads this field on every call rather than holding a copy, so the new list
	 * that updateView assigns here is what the next notifyDataSetChanged shows.
	 */
	private ArrayList<MKOLUpdateElement> localMapList = new ArrayList<MKOLUpdateElement>();
	private OfflineMapListAdapter offlineAdapter;
	private DownMapAdapter localAdapter;
	/**
	 * Set by setMyCity only when the search for the user's city yields exactly one record; it
	 * stays null otherwise, which is why every comparison against it checks for null first.
	 */
	private MKOLSearchRecord myRecord;

	private View title;
	private TextView titleTv;
	private TextView citylistTv, downloadTv;
	private View citylistView, downloadView;
	protected MapView mMapView = null;
	protected BaiduMap mMapController = null;
	private ExpandableListView offlinemaplist;
	private ListView downloadList;
	private View offlineHeader;
	private TextView myCityNameTv, mySizeTv, myRatioTv, myStatusTv,
			myOperatorTv, myCityTitle;
	private LinearLayout myOperatorLay;
	private RelativeLayout myCityLay;
	private View localFooter;
	private TextView wifiTv;
	private ImageView wifiCheck;

	/**
	 * Preference key passed to SPUtils; the stored boolean drives the footer's checkmark and text
	 * colour.
	 */
	private static final String AUTO_UPDATE = "AutoUpdate"; // wifi环境是否自动更新

	/**
	 * X coordinate of the latest touch event, compared with iTouchEX when the finger lifts; both
	 * list touch listeners share this field and iTouchEX.
	 */
	private int iTouchX;
	private int iTouchEX;

	/**
	 * ARGB colour constants. The B values are used for dark text, the W values for tab text, and
	 * LINE and BLUE for the tab underlines; COLOR_RED marks error labels.
	 */
	private static final int COLOR_B6 = 0x8E000000;
	private static final int COLOR_B2 = 0xE6000000;
	private static final int COLOR_W2 = 0xA5FFFFFF;
	private static final int COLOR_LINE = 0xffffeb3b;
	private static final int COLOR_BLUE = 0xff0091ff;
	private static final int COLOR_W1 = 0xFFFFFFFF;
	private static final int COLOR_RED = 0xfff44336;
	public static final int UPDATE_VIEW = 111;
	/**
	 * City name last read from the location helper in setMyCity; when it is empty, the own-city
	 * header section is hidden.
	 */
	private String myCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests after
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Called before the layout containing the MapView is inflated and before the offline
		// handle is used, so anything it initialises is already in place for both.
		FS.getInstance().initEngineManager();
		mOffLine = BMapOfflineUtil.getOfflineMap(this);
		setContentView(R.layout.act_offline_map_manage);
		initView();
		initMapViewMapController();
		setData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The Baidu MapView has to receive the activity's lifecycle calls to pause and resume its
		// rendering.
		mMapView.onPause();// 生命周期管理
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();// 生命周期管理
	}

	@Override
	protected void onDestroy() {
		// The offline handle is released first, then the map view, and super.onDestroy runs last.
		BMapOfflineUtil.destory();
		mMapView.onDestroy();// 释放MapView中的Bitmap资源
		super.onDestroy();
	}

	/**
	 * Finds the tab, list and map views and inflates the list header and footer, which setData
	 * attaches later. It also wires the tab clicks and a horizontal swipe gesture on each list
	 * that switches to the other list.
	 */
	private void initView() {
		title = findViewById(R.id.title);
		titleTv = (TextView) title.findViewById(R.id.newTitleTv);
		titleTv.setText("离线地图管理");

		mMapView = (MapView) this.findViewById(R.id.mapView);
		offlinemaplist = (ExpandableListView) findViewById(R.id.offlinemaplist);
		offlinemaplist.setVisibility(View.VISIBLE);
		downloadList = (ListView) findViewById(R.id.downloadList);
		downloadList.setVisibility(View.GONE);
		citylistTv = (TextView) findViewById(R.id.citylistTv);
		downloadTv = (TextView) findViewById(R.id.downloadTv);
		citylistView = findViewById(R.id.citylistLine);
		downloadView = findViewById(R.id.downloadLine);
		// The city list starts out visible, so its tab starts out highlighted.
		setCityList();

		// Inflated without a parent; setData adds it to the expandable list, and setMyCity fills
		// its fields.
		offlineHeader = LayoutInflater.from(this).inflate(
				R.layout.offline_map_list_header, null);
		myCityNameTv = (TextView) offlineHeader.findViewById(R.id.myCityNameTv);
		mySizeTv = (TextView) offlineHeader.findViewById(R.id.mySizeTv);
		myRatioTv = (TextView) offlineHeader.findViewById(R.id.myRatioTv);
		myStatusTv = (TextView) offlineHeader.findViewById(R.id.myStatusTv);
		myOperatorTv = (TextView) offlineHeader
				.findViewById(R.id.myOperatorTv);
		// The header's status label stays hidden until setMyCity or setLocalCityStatus shows it in
		// place of the download button.
		myOperatorTv.setVisibility(View.GONE);
		myOperatorLay = (LinearLayout) offlineHeader
				.findViewById(R.id.myOperatorLay);
		myCityTitle = (TextView) offlineHeader.findViewById(R.id.myCityTitle);
		myCityLay = (RelativeLayout) offlineHeader.findViewById(R.id.myCityLay);

		localFooter = LayoutInflater.from(this).inflate(
				R.layout.offline_map_list_footer, null);
		wifiTv = (TextView) localFooter.findViewById(R.id.wifiTv);
		wifiCheck = (ImageView) localFooter.findViewById(R.id.wifiCheck);
		// The footer's look reflects the stored preference: a grey checkmark and COLOR_B6 text
		// when it is off, the member checkmark and COLOR_B2 text when it is on.
		if (!SPUtils.getWifiAutoUpdate(AUTO_UPDATE)) {
			wifiTv.setTextColor(COLOR_B6);
			wifiCheck.setImageResource(R.drawable.checkmark_gray);
		} else {
			wifiTv.setTextColor(COLOR_B2);
			wifiCheck.setImageResource(R.drawable.member_checkmark);
		}
		// All four views route their clicks to this activity's onClick, which tells them apart by
		// view ID.
		wifiTv.setOnClickListener(this);
		citylistTv.setOnClickListener(this);
		downloadTv.setOnClickListener(this);
		myStatusTv.setOnClickListener(this);

		// Tracks the X coordinate from press to release. The listener always returns false, so the
		// list still scrolls, expands and delivers clicks on its own.
		offlinemaplist.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					iTouchEX = (int) event.getX();
					iTouchX = iTouchEX;
				} else {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						iTouchX = (int) event.getX();
					} else {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							// iTouchX starts at the DOWN x and is updated on MOVE, so a tap with no
							// movement gives a distance of zero.
							int distance = iTouchX - iTouchEX;
							// Example: a press at x=300 and a release at x=200 gives -100, which
							// is a leftward swipe past the 60 px threshold, so the downloaded-maps
							// list is shown.
							if (distance < -60) {
								offlinemaplist.setVisibility(View.GONE);
								downloadList.setVisibility(View.VISIBLE);
								setLocalList();
							}
						}
					}
				}

				return false;
			}
		});

		downloadList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					iTouchEX = (int) event.getX();
					iTouchX = iTouchEX;
				} else {
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						iTouchX = (int) event.getX();
					} else {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							int distance = iTouchX - iTouchEX;
							// This is the mirror of the city-list gesture. A press at x=100 and a
							// release at x=180 gives +80, which is more than 60, so the list
							// switches back to all regions.
							if (distance > 60) {
								offlinemaplist.setVisibility(View.VISIBLE);
								downloadList.setVisibility(View.GONE);
								setCityList();
							}
						}
					}
				}

				return false;
			}
		});
	}

	/**
	 * Highlights the city-list tab by giving it COLOR_W1 text and the COLOR_LINE underline, and
	 * dims the other tab. It also hides the map preview that the dialog's lookup button may have
	 * revealed.
	 */
	private void setCityList() {
		citylistTv.setTextColor(COLOR_W1);
		downloadTv.setTextColor(COLOR_W2);
		citylistView.setBackgroundColor(COLOR_LINE);
		downloadView.setBackgroundColor(COLOR_BLUE);
		mMapView.setVisibility(View.GONE);
	}

	/**
	 * Fills the header, loads the SDK lists and attaches the adapters and the click handlers for
	 * both lists. It depends on initView having already inflated the header and footer.
	 */
	private void setData() {
		setMyCity();

		// Both lists come straight from the SDK, and localMapList may be null here; DownMapAdapter
		// treats a null list as empty.
		allOfflineCities = mOffLine.getOfflineCityList();
		localMapList = mOffLine.getAllUpdateInfo();

		offlineAdapter = new OfflineMapListAdapter(this, allOfflineCities,
				mOffLine);
		// The header is added before setAdapter, since older Android versions only accept header
		// views on a list before its adapter is set.
		offlinemaplist.addHeaderView(offlineHeader);
		offlinemaplist.setAdapter(offlineAdapter);
		// Province groups (cityType 1) only scroll into place. Returning false lets the default
		// expand and collapse still happen. Any other group is a single downloadable region and
		// starts downloading right away.
		offlinemaplist.setOnGroupClickListener(new OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				MKOLSearchRecord mkolsr = (MKOLSearchRecord) offlineAdapter
						.getGroup(groupPosition);
				if (mkolsr != null) {
					if (mkolsr.cityType == 1) {
						offlinemaplist.setSelectionFromTop(groupPosition, 0);
					} else {
						// A netstate of 0 is treated as having no connection, so nothing is
						// started and a short toast asks the user to reconnect.
						if (NetUtils.getInstance().netstate() == 0) {
							Toast.makeText(BMapOfflineActivity.this, "请您联网后重试",
									Toast.LENGTH_SHORT).show();
						} else {
							mOffLine.start(mkolsr.cityID);
							updateView();
						}
					}
				}
				return false;
			}
		});

		// Children exist only under provinces, so every child click targets one city. The network
		// check runs before the record is even looked up.
		offlinemaplist.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				if (NetUtils.getInstance().netstate() == 0) {
					Toast.makeText(BMapOfflineActivity.this, "请您联网后重试",
							Toast.LENGTH_SHORT).show();
				} else {
					MKOLSearchRecord mkolsr = (MKOLSearchRecord) offlineAdapter
							.getChild(groupPosition, childPosition);
					if (mkolsr != null) {
						mOffLine.start(mkolsr.cityID);
						updateView();
					}
				}
				return false;
			}
		});

		localAdapter = new DownMapAdapter();
		// The footer must also be added before setAdapter. It takes the list position just after
		// the last adapter item.
		downloadList.addFooterView(localFooter);
		downloadList.setAdapter(localAdapter);

		downloadList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the footer reaches this listener too. With 3 downloaded maps the footer
				// is at position 3, and getCount() is 3, so the tap is ignored instead of looking
				// up a missing item.
				if (position >= localAdapter.getCount()) {
					return;
				}
				final MKOLUpdateElement element = (MKOLUpdateElement) localAdapter
						.getItem(position);
				showMore(element, BMapOfflineActivity.this);
			}
		});
	}

	private void setLocalList() {
		citylistTv.setTextColor(COLOR_W2);
		downloadTv.setTextColor(COLOR_W1);
		citylistView.setBackgroundColor(COLOR_BLUE);
		downloadView.setBackgroundColor(COLOR_LINE);
		mMapView.setVisibility(View.GONE);
	}

	public void backOnClick(View view) {
		mActivity.finish();
	}

	/**
	 * Treats size as bytes. Anything at or above 1 MiB is shown in MB with one decimal, and
	 * anything smaller as whole KB rounded down: 1572864 gives "1.5M" and 5000 gives "4K".
	 * String.format uses the default locale, so the decimal separator can differ.
	 */
	public String formatDataSize(int size) {
		String ret = "";
		if (size >= (1 << 20)) {
			ret = String.format("%.1fM", size / (1.0 * (1 << 20)));
		} else {
			ret = String.format("%dK", size / (1 << 10));
		}
		return ret;
	}

	/**
	 * Scales the total size by the download percentage first. Example: serversize 10485760 with
	 * ratio 30 becomes 3145728, which is shown as "3.0M", so a row shows how much has been fetched
	 * so far.
	 */
	public String formatDataSize(int size, int ratio) {
		String ret = "";
		size = (int) (size * (ratio / 100.0f));
		if (size >= (1 << 20)) {
			ret = String.format("%.1fM", size / (1.0 * (1 << 20)));
		} else {
			ret = String.format("%dK", size / (1 << 10));
		}
		return ret;
	}

	/**
	 * Sets up the preview map used only by the dialog's lookup button. Zoom and scale controls are
	 * hidden, and the click listener does nothing except return false for POI taps.
	 */
	public void initMapViewMapController() {
		mMapView.showZoomControls(false);
		// 隐藏比例尺
		mMapView.showScaleControl(false);
		mMapController = mMapView.getMap();
		// Zoom is limited to levels 3 to 19.
		mMapController.setMaxAndMinZoomLevel(19, 3);
		/**
		 * 设置地图是否响应点击事件 .
		 */
		mMapController
				.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
					@Override
					public boolean onMapPoiClick(MapPoi poi) {
						return false;
					}

					@Override
					public void onMapClick(LatLng latLng) {
					}
				});
	}

	/**
	 * For all three handled event types, the state argument is passed to getUpdateInfo in the same
	 * way as a city ID elsewhere. The screen refreshes only when the SDK has update info for it,
	 * and other event types are ignored.
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		MKOLUpdateElement update = mOffLine.getUpdateInfo(state);
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE:
			if (update != null) {
				updateView();
			}
			break;
		case MKOfflineMap.TYPE_NEW_OFFLINE:
			if (update != null) {
				updateView();
			}
			break;
		case MKOfflineMap.TYPE_VER_UPDATE:
			if (update != null) {
				updateView();
			}
			break;
		}
	}

	/**
	 * DownLoadMap
	 * 
	 */
	public class DownMapAdapter extends BaseAdapter {

		/**
		 * The downloaded-maps list is driven entirely by localMapList. Its count is zero when the
		 * list is null or empty, and the footer is never counted, which is what the guard in
		 * onItemClick relies on.
		 */
		@Override
		public int getCount() {
			int count = 0;

			if (localMapList != null && localMapList.size() > 0) {
				count = localMapList.size();
			}

			return count;
		}

		/**
		 * Returns null only when the list is null or empty. Any other position is looked up
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			Object obj = null;

			if (localMapList != null && localMapList.size() > 0) {
				obj = localMapList.get(position);
			}

			return obj;
		}

		/**
		 * The row ID is the SDK city ID, or 0 when there is nothing to show.
		 */
		@Override
		public long getItemId(int position) {
			long id = 0;

			if (localMapList != null && localMapList.size() > 0) {
				id = localMapList.get(position).cityID;
			}

			return id;
		}

		/**
		 * Binds one downloaded region and reuses row views through the holder stored in the view's
		 * tag.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DownLoadHolder holder;

			final MKOLUpdateElement element = (MKOLUpdateElement) getItem(position);

			// A recycled view always comes from this method, so its tag is a DownLoadHolder.
			if (convertView != null) {
				holder = (DownLoadHolder) convertView.getTag();
			} else {
				holder = new DownLoadHolder();
				convertView = View.inflate(BMapOfflineActivity.this,
						R.layout.item_offline_map_city, null);

				holder.cityNameTv = (TextView) convertView
						.findViewById(R.id.cityNameTv);
				holder.sizeTv = (TextView) convertView
						.findViewById(R.id.sizeTv);
				holder.ratioTv = (TextView) convertView
						.findViewById(R.id.ratioTv);
				holder.statusTv = (TextView) convertView
						.findViewById(R.id.statusTv);
				holder.downloadPb = (ProgressBar) convertView
						.findViewById(R.id.downloadPb);
				holder.operatorLay = (LinearLayout) convertView
						.findViewById(R.id.operatorLay);
				holder.operatorTv = (TextView) convertView
						.findViewById(R.id.operatorTv);

				convertView.setTag(holder);
			}

			holder.cityNameTv.setText(element.cityName);
			// Shows the fetched portion rather than the full size, so the size text grows together
			// with the percentage and the progress bar.
			String size = formatDataSize(element.serversize, element.ratio);
			holder.sizeTv.setText(size);
			holder.ratioTv.setText(element.ratio + "%");
			holder.downloadPb.setProgress(element.ratio);

			// Chooses which control the row shows. The pause or resume button group (operatorLay)
			// is used while downloading, waiting or suspended, and a plain label (operatorTv) is
			// used when finished or failed.
			switch (element.status) {
			case MKOLUpdateElement.DOWNLOADING:
				holder.operatorLay.setVisibility(View.VISIBLE);
				holder.operatorTv.setVisibility(View.GONE);

				holder.ratioTv.setVisibility(View.VISIBLE);
				holder.downloadPb.setVisibility(View.VISIBLE);
				holder.statusTv.setText("暂停");
				break;
			case MKOLUpdateElement.FINISHED:
				holder.operatorLay.setVisibility(View.GONE);
				holder.operatorTv.setVisibility(View.VISIBLE);
				holder.operatorTv.setText("安装完成");
				holder.operatorTv.setTextColor(COLOR_B6);
				holder.downloadPb.setVisibility(View.GONE);
				break;
			// Raw statuses 5 to 8 all get the same red error label.
			case 5:
			case 6:
			case 7:
			case 8:
				holder.operatorLay.setVisibility(View.GONE);
				holder.operatorTv.setVisibility(View.VISIBLE);
				holder.operatorTv.setText("下载错误！");
				holder.operatorTv.setTextColor(COLOR_RED);

				holder.downloadPb.setVisibility(View.GONE);
				break;
			case MKOLUpdateElement.WAITING:
				holder.operatorLay.setVisibility(View.VISIBLE);
				holder.operatorTv.setVisibility(View.GONE);

				holder.statusTv.setText("等待");
				holder.ratioTv.setVisibility(View.VISIBLE);
				holder.downloadPb.setVisibility(View.GONE);
				break;
			case MKOLUpdateElement.SUSPENDED:
				holder.operatorLay.setVisibility(View.VISIBLE);
				holder.operatorTv.setVisibility(View.GONE);

				holder.ratioTv.setVisibility(View.VISIBLE);
				holder.downloadPb.setVisibility(View.VISIBLE);
				holder.statusTv.setText("继续");
				break;
			}

			// Runs after the status switch, so a row at 100 percent shows the finished label
			// whatever status the switch saw.
			if (element.ratio == 100) {
				holder.downloadPb.setVisibility(View.GONE);
				holder.operatorLay.setVisibility(View.GONE);
				holder.operatorTv.setVisibility(View.VISIBLE);
				holder.operatorTv.setText("安装成功");
				holder.operatorTv.setTextColor(COLOR_B6);
			}

			// Checked last, so a pending update label takes precedence over both the status label
			// and the 100 percent label.
			if (element.update) { // 有更新
				holder.operatorLay.setVisibility(View.GONE);
				holder.operatorTv.setVisibility(View.VISIBLE);
				holder.operatorTv.setText("有更新");

				holder.downloadPb.setVisibility(View.GONE);
			}

			// Each bind attaches a new listener that captures this row's element. It therefore
			// acts on the status the element had when the row was last bound, and then refreshes
			// the screen through updateView.
			holder.operatorLay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int status = element.status;

					mOffLine.start(element.cityID);
					switch (status) {
					case MKOLUpdateElement.DOWNLOADING:
						mOffLine.pause(element.cityID);
						updateView();
						break;
					case MKOLUpdateElement.SUSPENDED:
						mOffLine.start(element.cityID);
						updateView();
						break;
					}

				}
			});

			return convertView;
		}

		class DownLoadHolder {

			// 下载操作
			LinearLayout operatorLay;
			TextView cityNameTv, sizeTv, ratioTv, statusTv, operatorTv;
			ProgressBar downloadPb;
		}
	}

	/**
	 * Adapter for the list of all regions. Top-level records are the groups. Records with cityType
	 * TYPE_PROVINCE expand to their childCities, while country and city records are single rows
	 * with no children. The row status comes from matching IDs against the SDK's current update
	 * info.
	 */
	public class OfflineMapListAdapter extends BaseExpandableListAdapter {

		public static final int TYPE_COUNTRY = 0;
		public static final int TYPE_PROVINCE = 1;
		public static final int TYPE_CITY = 2;

		private LayoutInflater mInflater;
		private ArrayList<MKOLSearchRecord> allMaplist;
		private MKOfflineMap mOffLine;

		public OfflineMapListAdapter(Context context,
				ArrayList<MKOLSearchRecord> allMaplist, MKOfflineMap mOffLine) {
			this.mInflater = LayoutInflater.from(context);
			this.allMaplist = allMaplist;
			this.mOffLine = mOffLine;
		}

		/**
		 * Non-province groups and provinces with a null or empty childCities list both report zero
		 * children.
		 */
		@Override
		public int getChildrenCount(int groupPosition) {
			int count = 0;
			MKOLSearchRecord record = allMaplist.get(groupPosition);
			if (record.cityType == TYPE_PROVINCE) {
				ArrayList<MKOLSearchRecord> childrenList = record.childCities;
				if (childrenList != null && childrenList.size() > 0) {
					count = childrenList.size();
				}
			}

			return count;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			Object obj = null;

			MKOLSearchRecord record = allMaplist.get(groupPosition);
			if (record.cityType == TYPE_PROVINCE) {
				ArrayList<MKOLSearchRecord> childrenList = record.childCities;
				if (childrenList != null && childrenList.size() > 0) {
					obj = record.childCities.get(childPosition);
				}
			}

			return obj;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			long id = 0;
			MKOLSearchRecord record = allMaplist.get(groupPosition);
			if (record.cityType == TYPE_PROVINCE) {
				ArrayList<MKOLSearchRecord> childrenList = record.childCities;
				if (childrenList != null && childrenList.size() > 0) {
					id = record.childCities.get(childPosition).cityID;
				}
			}
			return id;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Returns a city row for a province's child. It uses the same row layout as the downloaded
		 * list, but shows a status label or a download button instead of progress.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			MKOLSearchRecord parentRecord = allMaplist.get(groupPosition);
			if (parentRecord.cityType == TYPE_PROVINCE) {
				CityHolder holder;
				if (convertView != null) {
					holder = (CityHolder) convertView.getTag();
				} else {
					holder = new CityHolder();
					convertView = mInflater.inflate(
							R.layout.item_offline_map_city, null);
					holder.cityNameTv = (TextView) convertView
							.findViewById(R.id.cityNameTv);
					holder.sizeTv = (TextView) convertView
							.findViewById(R.id.sizeTv);
					holder.ratioTv = (TextView) convertView
							.findViewById(R.id.ratioTv);
					holder.statusTv = (TextView) convertView
							.findViewById(R.id.statusTv);
					holder.downloadPb = (ProgressBar) convertView
							.findViewById(R.id.downloadPb);
					holder.operatorTv = (TextView) convertView
							.findViewById(R.id.operatorTv);
					holder.operatorLay = (LinearLayout) convertView
							.findViewById(R.id.operatorLay);
					convertView.setTag(holder);
				}

				MKOLSearchRecord record = parentRecord.childCities
						.get(childPosition);
				if (record != null) {
					holder.cityNameTv.setText(record.cityName);
					String sizeStr = formatDataSize(record.size);
					holder.sizeTv.setText(sizeStr);

					// -1 means no local entry for this city and falls to the default branch, which
					// shows the download button. The scan goes through every entry, so if IDs
					// repeat, the last match wins.
					int status = -1;
					ArrayList<MKOLUpdateElement> alleleList = mOffLine
							.getAllUpdateInfo();
					if (alleleList != null && alleleList.size() > 0) {
						for (MKOLUpdateElement mkolue : alleleList) {
							if (record.cityID == mkolue.cityID) {
								status = mkolue.status;
							}
						}
					}
					switch (status) {
					case MKOLUpdateElement.FINISHED:
						holder.operatorLay.setVisibility(View.GONE);
						holder.operatorTv.setVisibility(View.VISIBLE);
						holder.operatorTv.setText("安装成功");
						// Here the parent province's ID is compared with the user's city, and a
						// match refreshes the whole screen.
						if (myRecord != null && parentRecord.cityID == myRecord.cityID) {
							updateView();
						}
						break;
					case MKOLUpdateElement.WAITING:
						holder.operatorLay.setVisibility(View.GONE);
						holder.operatorTv.setVisibility(View.VISIBLE);
						holder.operatorTv.setText("正在等待");
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						holder.operatorLay.setVisibility(View.GONE);
						holder.operatorTv.setVisibility(View.VISIBLE);
						holder.operatorTv.setText("发生错误");
						holder.operatorTv.setTextColor(COLOR_RED);
						break;
					case MKOLUpdateElement.DOWNLOADING:
						holder.operatorLay.setVisibility(View.GONE);
						holder.operatorTv.setVisibility(View.VISIBLE);
						holder.operatorTv.setText("正在下载");
						break;
					case MKOLUpdateElement.SUSPENDED:
						holder.operatorLay.setVisibility(View.GONE);
						holder.operatorTv.setVisibility(View.VISIBLE);
						holder.operatorTv.setText("已暂停");
						break;
					default:
						holder.operatorLay.setVisibility(View.VISIBLE);
						holder.operatorTv.setVisibility(View.GONE);

						holder.ratioTv.setVisibility(View.GONE);
						holder.statusTv.setText("下载");
						break;
					}
				}
			}
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			Object obj = null;

			MKOLSearchRecord record = allMaplist.get(groupPosition);
			if (record != null) {
				obj = record;
			}

			return obj;
		}

		@Override
		public int getGroupCount() {
			int count = 0;

			if (allMaplist != null && allMaplist.size() > 0) {
				count = allMaplist.size();
			}

			return count;
		}

		@Override
		public long getGroupId(int groupPosition) {
			long id = 0;

			if (allMaplist != null && allMaplist.size() > 0) {
				id = allMaplist.get(groupPosition).cityID;
			}

			return id;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Provinces use their own layout with an arrow and a divider. Country and city groups use
		 * the city row layout. A recycled view's tag is cast by the current row's type, so it
		 * depends on the list returning a view of the matching type, as reported by getGroupType.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			MKOLSearchRecord record = allMaplist.get(groupPosition);
			int groupType = record.cityType;
			CityHolder cityholder = null;
			ProHolder proholder = null;

			// A recycled view already carries the right holder, so only the cast is needed and
			// nothing is inflated again.
			if (convertView != null) {
				switch (groupType) {
				case TYPE_PROVINCE:
					proholder = (ProHolder) convertView.getTag();
					break;

				case TYPE_CITY:
				case TYPE_COUNTRY:
					cityholder = (CityHolder) convertView.getTag();
					break;
				}
			} else {
				switch (groupType) {
				case TYPE_PROVINCE:
					proholder = new ProHolder();
					convertView = mInflater.inflate(
							R.layout.item_offline_map_province, null);
					proholder.provinceNameTV = (TextView) convertView
							.findViewById(R.id.provinceNameTV);
					proholder.provinceImg = (ImageView) convertView
							.findViewById(R.id.provinceImg);
					proholder.diverView = convertView
							.findViewById(R.id.diverView);
					convertView.setTag(proholder);
					break;
				case TYPE_CITY:
				case TYPE_COUNTRY:
					cityholder = new CityHolder();
					convertView = mInflater.inflate(
							R.layout.item_offline_map_city, null);
					cityholder.cityNameTv = (TextView) convertView
							.findViewById(R.id.cityNameTv);
					cityholder.sizeTv = (TextView) convertView
							.findViewById(R.id.sizeTv);
					cityholder.ratioTv = (TextView) convertView
							.findViewById(R.id.ratioTv);
					cityholder.statusTv = (TextView) convertView
							.findViewById(R.id.statusTv);
					cityholder.downloadPb = (ProgressBar) convertView
							.findViewById(R.id.downloadPb);
					cityholder.operatorTv = (TextView) convertView
							.findViewById(R.id.operatorTv);
					// The label's original colours are captured once at inflation, so rebinding
					// can undo a red error colour.
					cityholder.defaultOperatorColor = cityholder.operatorTv.getTextColors();
					cityholder.operatorLay = (LinearLayout) convertView
							.findViewById(R.id.operatorLay);
					convertView.setTag(cityholder);
					break;
				}
			}

			// An expanded province shows the up arrow, COLOR_BLUE text and the divider. A
			// collapsed one shows the down arrow and COLOR_B2 text, with the divider hidden.
			switch (groupType) {
			case TYPE_PROVINCE: {
				proholder.provinceNameTV.setText(record.cityName);

				if (!isExpanded) {
					proholder.provinceImg
							.setImageResource(R.drawable.arrow_down);
					proholder.provinceNameTV.setTextColor(COLOR_B2);
					proholder.diverView.setVisibility(View.GONE);
				} else {
					proholder.provinceImg.setImageResource(R.drawable.arrow_up);
					proholder.provinceNameTV.setTextColor(COLOR_BLUE);
					proholder.diverView.setVisibility(View.VISIBLE);
				}
			}
				break;
			case TYPE_CITY:
			case TYPE_COUNTRY: {
				if (record != null) {
					cityholder.cityNameTv.setText(record.cityName);
					String sizeStr = formatDataSize(record.size);
					cityholder.sizeTv.setText(sizeStr);
					ArrayList<MKOLUpdateElement> alleleList = mOffLine
							.getAllUpdateInfo();
					int status = -1;
					if (alleleList != null) {
						for (MKOLUpdateElement mkolue : alleleList) {
							if (record.cityID == mkolue.cityID) {
								status = mkolue.status;
							}
						}
					}
					// Reset before every bind, so a recycled row that last showed the red error
					// label does not carry that colour over to another region.
					cityholder.operatorTv.setTextColor(cityholder.defaultOperatorColor);
					switch (status) {
					case MKOLUpdateElement.FINISHED:
						cityholder.operatorLay.setVisibility(View.GONE);
						cityholder.operatorTv.setVisibility(View.VISIBLE);
						cityholder.operatorTv.setText("安装成功");
						// When the user's own city has finished, the header is rebuilt so it
						// reflects it.
						if (myRecord != null && record.cityID == myRecord.cityID) {
							setMyCity();
						}
						break;
					case MKOLUpdateElement.WAITING:
						cityholder.operatorLay.setVisibility(View.GONE);
						cityholder.operatorTv.setVisibility(View.VISIBLE);
						cityholder.operatorTv.setText("正在等待");
						break;
					case 5:
					case 6:
					case 7:
					case 8:
						cityholder.operatorLay.setVisibility(View.GONE);
						cityholder.operatorTv.setVisibility(View.VISIBLE);
						cityholder.operatorTv.setText("发生错误");
						cityholder.operatorTv.setTextColor(COLOR_RED);
						break;
					case MKOLUpdateElement.DOWNLOADING:
						cityholder.operatorLay.setVisibility(View.GONE);
						cityholder.operatorTv.setVisibility(View.VISIBLE);
						cityholder.operatorTv.setText("正在下载");
						break;
					case MKOLUpdateElement.SUSPENDED:
						cityholder.operatorLay.setVisibility(View.GONE);
						cityholder.operatorTv.setVisibility(View.VISIBLE);
						cityholder.operatorTv.setText("已暂停");
						break;
					default:
						cityholder.operatorLay.setVisibility(View.VISIBLE);
						cityholder.operatorTv.setVisibility(View.GONE);

						cityholder.ratioTv.setVisibility(View.GONE);
						cityholder.statusTv.setText("下载");
						break;
					}
				}
			}
				break;
			}

			return convertView;
		}

		/**
		 * The group type is the record's raw cityType, and getGroupView uses the same value to
		 * choose a layout.
		 */
		@Override
		public int getGroupType(int groupPosition) {
			MKOLSearchRecord record = allMaplist.get(groupPosition);
			int type = record.cityType;

			return type;
		}

		@Override
		public int getGroupTypeCount() {
			return 2;
		}

		private class ProHolder {
			TextView provinceNameTV;
			ImageView provinceImg;
			View diverView;
		}

		private class CityHolder {
			TextView cityNameTv, sizeTv, ratioTv, statusTv, operatorTv;
			ColorStateList defaultOperatorColor;
			ProgressBar downloadPb;
			LinearLayout operatorLay;
		}
	}

	/**
	 * The two tab clicks do the same as the swipe gestures. The Wi-Fi label flips the stored
	 * preference, and the header's status button starts the user's own city download.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.citylistTv:
			offlinemaplist.setVisibility(View.VISIBLE);
			downloadList.setVisibility(View.GONE);
			setCityList();
			break;
		case R.id.downloadTv:
			offlinemaplist.setVisibility(View.GONE);
			downloadList.setVisibility(View.VISIBLE);
			setLocalList();
			break;
		// Reads the current value and writes its opposite, so each tap toggles the preference and
		// the footer follows the new value.
		case R.id.wifiTv:
			if (!SPUtils.getWifiAutoUpdate(AUTO_UPDATE)) {
				SPUtils.setWifiAutoUpdate(AUTO_UPDATE, true);
				wifiTv.setTextColor(COLOR_B2);
				wifiCheck.setImageResource(R.drawable.member_checkmark);
			} else {
				SPUtils.setWifiAutoUpdate(AUTO_UPDATE, false);
				wifiTv.setTextColor(COLOR_B6);
				wifiCheck.setImageResource(R.drawable.checkmark_gray);
			}
			break;
		// The status button is in the header section, which setMyCity hides when no city is known.
		// setMyCity also hides the button when the search does not return exactly one match, and
		// those are the cases where myRecord stays null.
		case R.id.myStatusTv:
			if (NetUtils.getInstance().netstate() == 0) {
				Toast.makeText(BMapOfflineActivity.this, "请您联网后重试",
						Toast.LENGTH_SHORT).show();
			} else {
				mOffLine.start(myRecord.cityID);
				myOperatorLay.setVisibility(View.GONE);
				myOperatorTv.setVisibility(View.VISIBLE);
				updateView();
			}
			break;
		}
	}

	/**
	 * Turns the SDK status of the user's city into the header label. Every handled status hides
	 * the percentage and shows the full download size. A status not listed here leaves the header
	 * as it was. myRecord must not be null.
	 */
	public void setLocalCityStatus(int status) {
		switch (status) {
		case MKOLUpdateElement.DOWNLOADING:
			myOperatorLay.setVisibility(View.GONE);
			myOperatorTv.setVisibility(View.VISIBLE);
			myRatioTv.setVisibility(View.GONE);
			mySizeTv.setText(formatDataSize(myRecord.size));
			myOperatorTv.setText("正在下载");
			break;
		case MKOLUpdateElement.FINISHED:
			myOperatorLay.setVisibility(View.GONE);
			myOperatorTv.setVisibility(View.VISIBLE);
			myRatioTv.setVisibility(View.GONE);
			myCityNameTv.setText(myRecord.cityName);
			mySizeTv.setText(formatDataSize(myRecord.size));
			myOperatorTv.setText("安装成功");
			break;
		case MKOLUpdateElement.SUSPENDED:
			myOperatorLay.setVisibility(View.GONE);
			myOperatorTv.setVisibility(View.VISIBLE);
			myRatioTv.setVisibility(View.GONE);
			mySizeTv.setText(formatDataSize(myRecord.size));
			myOperatorTv.setText("已暂停");
			break;
		case 5:
		case 6:
		case 7:
		case 8:
			myOperatorLay.setVisibility(View.GONE);
			myOperatorTv.setVisibility(View.VISIBLE);
			myRatioTv.setVisibility(View.GONE);
			mySizeTv.setText(formatDataSize(myRecord.size));
			myOperatorTv.setText("发生错误");
			myOperatorTv.setTextColor(COLOR_RED);
			break;
		case MKOLUpdateElement.WAITING:
			myOperatorLay.setVisibility(View.GONE);
			myOperatorTv.setVisibility(View.VISIBLE);
			myRatioTv.setVisibility(View.GONE);
			mySizeTv.setText(formatDataSize(myRecord.size));
			myOperatorTv.setText("正在等待");
			break;
		}
	}

	/**
	 * Rebuilds the own-city header from the location helper's city name. It is called from
	 * setData, updateView, the city-row binder and the delete button, so it can run often while
	 * the list redraws.
	 */
	public void setMyCity() {
		myCity = BaiduLocationUtils.getInstance(FS.getInstance()).getMyCity();
		if (TextUtils.isEmpty(myCity)) {
			myCityTitle.setVisibility(View.GONE);
			myCityLay.setVisibility(View.GONE);
		} else {
			myCityTitle.setVisibility(View.VISIBLE);
			myCityLay.setVisibility(View.VISIBLE);
			// Only a search that returns exactly one record is accepted. No result, a null result
			// or several results all fall through to the unsupported message.
			ArrayList allLocalCities = mOffLine.searchCity(myCity);
			if (allLocalCities != null && allLocalCities.size() == 1) {
				myRecord = (MKOLSearchRecord) allLocalCities.get(0);
				MKOLUpdateElement update = mOffLine
						.getUpdateInfo(myRecord.cityID);
				if (update == null) {
					myOperatorLay.setVisibility(View.VISIBLE);
					myOperatorTv.setVisibility(View.GONE);
					myRatioTv.setVisibility(View.GONE);

					myCityNameTv.setText(myRecord.cityName);
					mySizeTv.setText(formatDataSize(myRecord.size));
					myStatusTv.setText("下载");
				} else {
					int status = update.status;
					myCityNameTv.setText(myRecord.cityName);
					setLocalCityStatus(status);
				}
			} else {
				// Appends a notice that the current city has no offline map, and hides the size,
				// ratio and status views.
				myCityNameTv
						.setText(myCity + "(您当前所在城市暂不支持离线地图)");
				mySizeTv.setVisibility(View.GONE);
				myRatioTv.setVisibility(View.GONE);
				myStatusTv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Shows a bottom-anchored dialog with lookup, delete and update actions for one downloaded
	 * region. Tapping outside the dialog closes it.
	 */
	public void showMore(final MKOLUpdateElement element, Context context) {
		final Dialog dialog = new Dialog(context, R.style.Dialog);
		dialog.setContentView(R.layout.dlg_offline_map_operation);
		dialog.setCanceledOnTouchOutside(true);

		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The lookup button only acts once the region is fully downloaded. It reveals the preview
		// map, centres it on the region's geoPt and closes the dialog. Below 100 percent the
		// dialog stays open.
		View look = dialog.findViewById(R.id.lookupBtn);
		look.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int ratio = element.ratio;
				if (ratio == 100) {
					mMapView.setVisibility(View.VISIBLE);
					LatLng geoPt = new LatLng(element.geoPt.latitude,
							element.geoPt.longitude);
					mMapController.setMapStatus(MapStatusUpdateFactory
							.newLatLng(geoPt));
					dialog.dismiss();
				}
			}
		});

		// After removing the region, the header is rebuilt at once if it was the user's city and
		// the SDK no longer reports update info for it.
		View delete = dialog.findViewById(R.id.deleteBtn);
		delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mOffLine.remove(element.cityID);
				if (myRecord != null && element.cityID == myRecord.cityID) {
					MKOLUpdateElement r = mOffLine
							.getUpdateInfo(myRecord.cityID);
					if (r == null) {
						setMyCity();
					}
				}
				updateView();

				dialog.dismiss();
			}
		});

		View update = dialog.findViewById(R.id.updataBtn);
		update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a region flagged as having an update is removed and downloaded again. The
				// dialog closes whether or not anything was done.
				if (element.update) {
					mOffLine.remove(element.cityID);
					mOffLine.start(element.cityID);
					updateView();
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * The single refresh point. It reloads the local list from the SDK, rebuilds the header and
	 * notifies both adapters, which makes the row binders run again.
	 */
	public void updateView() {
		localMapList = mOffLine.getAllUpdateInfo();
		// A null result from the SDK is replaced by an empty list, so the downloaded-maps list
		// shows no rows.
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		setMyCity();
		// Redrawing the city rows can call setMyCity, or call updateView again when the finished
		// row belongs to the user's province.
		offlineAdapter.notifyDataSetChanged();
		localAdapter.notifyDataSetChanged();
	}
}
