package calbelia.mafamily.utils;

import android.content.Context;

import calbelia.mafamily.act.main.FS;

public class LocationUtis {
    public static final String LOCTYPE = "locType";
    //位置类型
    public static final int UNKNOWN_LOCATE = -1;
    public static final int BASESTATION_LOCATE = 0;//基站
    public static final int WIFI_LOCATE = 1;
    public static final int GPS_LOCATE = 2;
    public static final int MOBILE_LOCATE = 3;
    public static final int OFFLINE_LOCATE = 4;//离线
    public static final int LOCATION_SERVER_DEFAULT = 15;

    public static MapTag getInstance() {
        MapTag mapTag;
        String mapType = SPUtils.getMAPSDK();
        if (!mapType.equals("AMap")) {
            mapTag = BaiduLocationUtils.getInstance(FS
                    .getInstance());
        } else {
            mapTag = BaiduLocationUtils.getInstance(FS
                    .getInstance());
        }
        return mapTag;
    }

    public static String locateMode(int locType) {
        String mode = "";
        switch (locType) {
            case BASESTATION_LOCATE:
            case MOBILE_LOCATE:
                mode = "移动网络定位";
                break;
            case WIFI_LOCATE:
                mode = "WIFI定位";
                break;
            case GPS_LOCATE:
                mode = "GPS定位";
                break;
            case LOCATION_SERVER_DEFAULT:
            case OFFLINE_LOCATE:
                mode = "离线定位";
                break;
            case UNKNOWN_LOCATE:
                mode = "";
                break;
        }
        return mode;
    }

    public static void startWork(Context context, String type) {
        FS.locTag = type;
        switch (NetUtils.getInstance().netstate()) {
            case 0:
                if (GPSUtils.getInstance(context).GPSOpen() && !SPUtils.getSavingMode()) {
                    GPSUtils.getInstance(context).startGPSSingle();
                } else {
                    getInstance().requestLocation();
                }
                break;
            case 1:
                if (!SPUtils.getSavingMode() && NetUtils.getInstance().hasMobileConnected() && (GPSUtils.getInstance(context).GPSOpen()) && SPUtils.getFristRecordSucceed() && !FS.gpsWroking) {
                    GPSUtils.getInstance(context).startGPSSingle();
                } else {
                    getInstance().requestLocation();
                }
                break;
            case 2:
                getInstance().requestLocation();
                break;
        }
    }

}
