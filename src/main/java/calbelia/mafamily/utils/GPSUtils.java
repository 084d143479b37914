package calbelia.mafamily.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import calbelia.mafamily.act.main.FS;

/**
 * GPS 单次定位: 定到后转为百度经纬度, 和百度定位的结果一样存为位置点;
 * 定位期间 FS.gpsWroking 为 true, 一分钟定不到则改用网络定位
 */
public class GPSUtils {

	/** 等 GPS 定位的最长时间, 毫秒 */
	private static final long GPS_TIMEOUT = 60 * 1000;

	private static GPSUtils instance;

	private Context mContext;
	private LocationManager mLocationManager;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private final LocationListener mListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			stopGPS();
			LatLng bd = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
					.coord(new LatLng(location.getLatitude(), location.getLongitude())).convert();
			if (bd != null) {
				BaiduLocationUtils.getInstance(mContext).saveLocation(bd.latitude, bd.longitude,
						LocationUtis.GPS_LOCATE);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable mTimeout = new Runnable() {
		@Override
		public void run() {
			stopGPS();
			LocationUtis.getInstance().requestLocation();
		}
	};

	private GPSUtils(Context context) {
		mContext = context.getApplicationContext();
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public static GPSUtils getInstance(Context context) {
		synchronized (GPSUtils.class) {
			if (instance == null) {
				instance = new GPSUtils(context);
			}
			return instance;
		}
	}

	/**
	 * GPS 是否打开
	 */
	public boolean GPSOpen() {
		return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * GPS 定位一次
	 */
	public void startGPSSingle() {
		try {
			mLocationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mListener,
					Looper.getMainLooper());
		} catch (SecurityException e) {
			LocationUtis.getInstance().requestLocation();
			return;
		}
		FS.gpsWroking = true;
		mHandler.postDelayed(mTimeout, GPS_TIMEOUT);
	}

	private void stopGPS() {
		mHandler.removeCallbacks(mTimeout);
		mLocationManager.removeUpdates(mListener);
		FS.gpsWroking = false;
	}
}
