package calbelia.mafamily.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melvador.android.net.HttpUtils;
import com.melvador.java.utils.TimeUtils;

import java.util.List;

import calbelia.mafamily.db.model.LocationTrackModel;
import calbelia.mafamily.entity.LocationTrackBean;
import calbelia.mafamily.model.ServerSetting;
import calbelia.mafamily.model.TCPSocket;

/**
 * 百度定位: 定位一次 (百度经纬度 bd09ll), 记下所在城市, 把位置存为位置点并在有网络时上报;
 * 以及经纬度转地址 (百度 Web 服务, 回复的 result.formatted_address)
 */
public class BaiduLocationUtils implements MapTag, BDLocationListener {

	/** 逆地理编码接口 */
	private static final String GEOCODER_URL = "http://api.map.baidu.com/geocoder/v2/";
	/** 百度的开发者密钥在清单 meta-data 中的名字 */
	private static final String API_KEY = "com.baidu.lbsapi.API_KEY";

	private static BaiduLocationUtils instance;

	private Context mContext;
	private LocationClient mLocationClient;
	private String myCity;

	private BaiduLocationUtils(Context context) {
		mContext = context.getApplicationContext();
		mLocationClient = new LocationClient(mContext);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);
		option.setCoorType("bd09ll");
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(this);
	}

	public static BaiduLocationUtils getInstance(Context context) {
		synchronized (BaiduLocationUtils.class) {
			if (instance == null) {
				instance = new BaiduLocationUtils(context);
			}
			return instance;
		}
	}

	@Override
	public void requestLocation() {
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		mLocationClient.stop();
		int type;
		switch (location.getLocType()) {
			case BDLocation.TypeGpsLocation:
				type = LocationUtis.GPS_LOCATE;
				break;
			case BDLocation.TypeNetWorkLocation:
				type = NetUtils.getInstance().netstate() == NetUtils.NET_WIFI
						? LocationUtis.WIFI_LOCATE : LocationUtis.MOBILE_LOCATE;
				break;
			case BDLocation.TypeCacheLocation:
			case BDLocation.TypeOffLineLocation:
				type = LocationUtis.OFFLINE_LOCATE;
				break;
			default:
				return;
		}
		if (location.getCity() != null) {
			myCity = location.getCity();
		}
		saveLocation(location.getLatitude(), location.getLongitude(), type);
	}

	/**
	 * 存一个位置点 (百度经纬度, 单位度) 到位置表; 有网络时把位置表里所有的点上报
	 */
	void saveLocation(double latitude, double longitude, int type) {
		LocationTrackBean bean = new LocationTrackBean(SPUtils.getFID(), SPUtils.getUID(),
				longitude, latitude,
				TimeUtils.getDateTimeStr(System.currentTimeMillis()), String.valueOf(type));
		LocationTrackModel.insertTrackInfo(bean, mContext);
		if (NetUtils.getInstance().netstate() != 0) {
			List<LocationTrackBean> tracks = LocationTrackModel.queryTrackAll(mContext);
			if (tracks != null && !tracks.isEmpty()) {
				TCPSocket.getInstance().send_OfflineLocList(tracks);
			}
		}
	}

	/**
	 * 最近一次定位所在的城市, 还没定位到时为 null
	 */
	public String getMyCity() {
		return myCity;
	}

	/**
	 * 经纬度 (百度经纬度) 转地址, 回复为 JSON, 地址在 result.formatted_address
	 */
	public void getAddrStr(double latitude, double longitude, HttpUtils.HttpResultCallback callback) {
		String url = GEOCODER_URL + "?ak=" + getApiKey() + "&location=" + latitude + ","
				+ longitude + "&output=json&pois=0";
		HttpUtils.startHttpGet(ServerSetting.url(url), callback);
	}

	private String getApiKey() {
		try {
			ApplicationInfo info = mContext.getPackageManager().getApplicationInfo(
					mContext.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(API_KEY) != null) {
				return info.metaData.get(API_KEY).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return "";
	}
}
