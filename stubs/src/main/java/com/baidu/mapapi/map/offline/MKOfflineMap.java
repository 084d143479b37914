package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Baidu map SDK's MKOfflineMap. No map packages can be fetched, so it keeps its
 * own city list and the download state in memory for the whole process (like the SDK's storage,
 * a later instance sees earlier downloads). One city downloads at a time, the others wait; a
 * download advances 10% every 200 ms on the main thread and each step is reported to the
 * listeners as TYPE_DOWNLOAD_UPDATE with the city id. Once no instance is left, running
 * downloads are suspended.
 */
public class MKOfflineMap {
	public static final int TYPE_DOWNLOAD_UPDATE = 0;
	public static final int TYPE_NEW_OFFLINE = 6;
	public static final int TYPE_VER_UPDATE = 4;

	private static final int STEP = 10;
	private static final long STEP_MS = 200;

	private static final List<MKOLSearchRecord> CITY_LIST = new ArrayList<MKOLSearchRecord>();
	private static final Map<Integer, MKOLSearchRecord> CITIES = new HashMap<Integer, MKOLSearchRecord>();
	private static final Map<Integer, LatLng> CENTRES = new HashMap<Integer, LatLng>();
	private static final LinkedHashMap<Integer, MKOLUpdateElement> DOWNLOADS = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private static final List<MKOfflineMapListener> LISTENERS = new ArrayList<MKOfflineMapListener>();
	private static Handler handler;
	private static final Runnable TICK = new Runnable() {
		@Override
		public void run() {
			MKOLUpdateElement e;
			List<MKOfflineMapListener> listeners;
			synchronized (MKOfflineMap.class) {
				e = downloading();
				if (e == null) {
					return;
				}
				e.ratio = Math.min(100, e.ratio + STEP);
				if (e.ratio == 100) {
					e.status = MKOLUpdateElement.FINISHED;
					startNext();
				}
				schedule();
				listeners = new ArrayList<MKOfflineMapListener>(LISTENERS);
			}
			for (MKOfflineMapListener l : listeners) {
				l.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, e.cityID);
			}
		}
	};

	static {
		city(CITY_LIST, 1, "全国基础包", 0, 0, 0, 52 << 20);
		city(CITY_LIST, 131, "北京市", 39.915, 116.404, 2, 94 << 20);
		city(CITY_LIST, 289, "上海市", 31.230, 121.474, 2, 87 << 20);
		city(CITY_LIST, 332, "天津市", 39.125, 117.190, 2, 52 << 20);
		city(CITY_LIST, 132, "重庆市", 29.563, 106.551, 2, 61 << 20);
		province(1001, "广东省", new Object[][] { { 257, "广州市", 23.129, 113.264, 71 }, { 340, "深圳市", 22.543, 114.058, 64 },
				{ 138, "佛山市", 23.022, 113.122, 38 }, { 119, "东莞市", 23.021, 113.752, 35 }, { 140, "珠海市", 22.271, 113.577, 19 } });
		province(1002, "浙江省", new Object[][] { { 179, "杭州市", 30.274, 120.155, 58 }, { 180, "宁波市", 29.868, 121.544, 33 },
				{ 178, "温州市", 27.994, 120.699, 27 } });
		province(1003, "江苏省", new Object[][] { { 315, "南京市", 32.060, 118.797, 49 }, { 224, "苏州市", 31.299, 120.585, 45 },
				{ 317, "无锡市", 31.491, 120.312, 30 } });
		province(1004, "四川省", new Object[][] { { 75, "成都市", 30.573, 104.066, 55 }, { 240, "绵阳市", 31.468, 104.679, 16 } });
		province(1005, "湖北省", new Object[][] { { 218, "武汉市", 30.593, 114.305, 50 }, { 270, "宜昌市", 30.692, 111.286, 14 } });
		province(1006, "山东省", new Object[][] { { 288, "济南市", 36.651, 117.120, 36 }, { 236, "青岛市", 36.067, 120.383, 39 } });
		province(1007, "福建省", new Object[][] { { 300, "福州市", 26.075, 119.296, 28 }, { 194, "厦门市", 24.480, 118.089, 22 } });
		province(1008, "河南省", new Object[][] { { 268, "郑州市", 34.747, 113.625, 37 }, { 153, "洛阳市", 34.619, 112.454, 18 } });
		province(1009, "陕西省", new Object[][] { { 233, "西安市", 34.342, 108.940, 41 } });
		province(1010, "湖南省", new Object[][] { { 158, "长沙市", 28.228, 112.939, 34 } });
	}

	private static MKOLSearchRecord city(List<MKOLSearchRecord> list, int id, String name, double lat, double lng, int type,
			int size) {
		MKOLSearchRecord r = new MKOLSearchRecord();
		r.cityID = id;
		r.cityName = name;
		r.cityType = type;
		r.size = size;
		list.add(r);
		CITIES.put(id, r);
		CENTRES.put(id, new LatLng(lat, lng));
		return r;
	}

	private static void province(int id, String name, Object[][] cities) {
		MKOLSearchRecord p = new MKOLSearchRecord();
		p.cityID = id;
		p.cityName = name;
		p.cityType = 1;
		p.childCities = new ArrayList<MKOLSearchRecord>();
		for (Object[] c : cities) {
			MKOLSearchRecord r = city(p.childCities, (Integer) c[0], (String) c[1], (Double) c[2], (Double) c[3], 2,
					((Integer) c[4]) << 20);
			p.size += r.size;
		}
		CITY_LIST.add(p);
		CITIES.put(id, p);
	}

	public boolean init(MKOfflineMapListener listener) {
		synchronized (MKOfflineMap.class) {
			if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
				handler = new Handler(Looper.getMainLooper());
			}
			LISTENERS.add(listener);
			schedule();
		}
		return true;
	}

	public void destroy() {
		synchronized (MKOfflineMap.class) {
			LISTENERS.clear();
			for (MKOLUpdateElement e : DOWNLOADS.values()) {
				if (e.status == MKOLUpdateElement.DOWNLOADING || e.status == MKOLUpdateElement.WAITING) {
					e.status = MKOLUpdateElement.SUSPENDED;
				}
			}
			if (handler != null) {
				handler.removeCallbacks(TICK);
			}
		}
	}

	/** The country package, the municipalities and the provinces (with their cities). */
	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		return new ArrayList<MKOLSearchRecord>(CITY_LIST);
	}

	/** Records named exactly so, also when one of the two names lacks the trailing "市". */
	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		ArrayList<MKOLSearchRecord> found = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord r : CITIES.values()) {
			if (r.cityName.equals(name) || r.cityName.equals(name + "市") || name.equals(r.cityName + "市")) {
				found.add(r);
			}
		}
		return found;
	}

	/** Every city started and not removed, in start order; null when there is none. */
	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		synchronized (MKOfflineMap.class) {
			return DOWNLOADS.isEmpty() ? null : new ArrayList<MKOLUpdateElement>(DOWNLOADS.values());
		}
	}

	public MKOLUpdateElement getUpdateInfo(int cityID) {
		synchronized (MKOfflineMap.class) {
			return DOWNLOADS.get(cityID);
		}
	}

	/** Starts a new download of a city (or the country package) or resumes a suspended one. */
	public boolean start(int cityID) {
		synchronized (MKOfflineMap.class) {
			MKOLSearchRecord r = CITIES.get(cityID);
			if (r == null || r.cityType == 1) {
				return false;
			}
			MKOLUpdateElement e = DOWNLOADS.get(cityID);
			if (e == null) {
				e = new MKOLUpdateElement();
				e.cityID = cityID;
				e.cityName = r.cityName;
				e.serversize = r.size;
				e.geoPt = CENTRES.get(cityID);
				DOWNLOADS.put(cityID, e);
			} else if (e.status != MKOLUpdateElement.SUSPENDED) {
				return false;
			}
			e.status = MKOLUpdateElement.WAITING;
			startNext();
			schedule();
			return true;
		}
	}

	public boolean pause(int cityID) {
		synchronized (MKOfflineMap.class) {
			MKOLUpdateElement e = DOWNLOADS.get(cityID);
			if (e == null || (e.status != MKOLUpdateElement.DOWNLOADING && e.status != MKOLUpdateElement.WAITING)) {
				return false;
			}
			e.status = MKOLUpdateElement.SUSPENDED;
			startNext();
			schedule();
			return true;
		}
	}

	public boolean remove(int cityID) {
		synchronized (MKOfflineMap.class) {
			if (DOWNLOADS.remove(cityID) == null) {
				return false;
			}
			startNext();
			schedule();
			return true;
		}
	}

	private static MKOLUpdateElement downloading() {
		for (MKOLUpdateElement e : DOWNLOADS.values()) {
			if (e.status == MKOLUpdateElement.DOWNLOADING) {
				return e;
			}
		}
		return null;
	}

	/** Moves the first waiting city to downloading when none is downloading. */
	private static void startNext() {
		if (downloading() != null) {
			return;
		}
		for (MKOLUpdateElement e : DOWNLOADS.values()) {
			if (e.status == MKOLUpdateElement.WAITING) {
				e.status = MKOLUpdateElement.DOWNLOADING;
				return;
			}
		}
	}

	private static void schedule() {
		if (handler == null) {
			return;
		}
		handler.removeCallbacks(TICK);
		if (downloading() != null) {
			handler.postDelayed(TICK, STEP_MS);
		}
	}
}
