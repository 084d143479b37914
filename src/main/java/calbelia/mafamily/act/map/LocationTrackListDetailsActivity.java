/*
 * Shows one stop of a location track on a Baidu map as a numbered marker, plus an info window with
 * the arrival time, the length of the stay and the reverse-geocoded address with its location
 * mode. onCreate builds the map, creates the handler and then calls getData. getData reads the
 * intent extras, works out the stay text and starts an asynchronous address lookup. The lookup's
 * callback posts message 0x01 to TrackDetailHandler, which stores the address and calls setDetails
 * to draw everything. isPaused is set in onPause and cleared in onResume, and while it is set both
 * the handler and setDetails skip drawing.
 */
package calbelia.mafamily.act.map;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.calbelia.mafamily.R;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;
import com.melvador.java.utils.TimeUtils;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

import calbelia.mafamily.utils.BaiduLocationUtils;
import calbelia.mafamily.utils.LocationUtis;
import calbelia.mafamily.widgets.BaseActivity;

public class LocationTrackListDetailsActivity extends BaseActivity {

    /**
     * Map obtained from tracklist_mapView in initMapViewController; setDetails and onDestroy use
     * it, so initView must run before either.
     */
    private BaiduMap mMapController;
    private TrackDetailHandler detailHander;
    /**
     * LastTime is this stop's arrival timestamp and NextTime the following stop's; getData treats
     * their first ten characters as the date part and their last eight as HH:mm:ss.
     */
    private String LastTime, NextTime;
    private MapView tracklist_mapView;
    private TextView titleTv;
    private View title;
    private InfoWindow pop = null;
    private boolean isLast;
    private String address;
    private String stayTime;
    /**
     * One-based number drawn on the marker: the passed index plus one.
     */
    private int position;
    private double Latitude, Longitude;
    private String locType;
    private boolean isPaused;

    protected Marker mLocMarker = null;
    private View vLoc;

    /**
     * 获得传递的数据
     */
    private void getData() {
        Bundle bundle = this.getIntent().getExtras();
        // Coordinates arrive as strings scaled by one million, so "39915000" becomes 39.915
        // degrees; a missing or non-numeric extra throws here.
        Latitude = Double.parseDouble(bundle.getString("Latitude")) / 1000000;
        Longitude = Double.parseDouble(bundle.getString("Longitude")) / 1000000;
        LastTime = bundle.getString("LastTime");
        position = 1 + bundle.getInt("position");
        isLast = bundle.getBoolean("isLast");
        locType = bundle.getString("LocType");
        //如果不是数组中最后一个元素
        if (!isLast)
            NextTime = bundle.getString("NextTime");

        // Stay time is counted only in seconds of the day from transportTime, not across dates.
        // For the final stop on today's date it runs until now, for any other stop until the next
        // stop's time, and for a final stop on an earlier day until 23:59:59.
        String dateTimeStr = TimeUtils.getDateTimeStr(System.currentTimeMillis());
        if (isLast && dateTimeStr.substring(0, 10).equals(LastTime.substring(0, 10))) {
            int msTime = transportTime(dateTimeStr) - transportTime(LastTime);
            // msTime holds seconds, so 5430 gives 1 hour and (5430 - 3600) / 60 = 30 minutes;
            // leftover seconds are dropped.
            int hours = msTime / 60 / 60;
            int minutes = (msTime - hours * 60 * 60) / 60;
            stayTime = "停留" + hours + "小时" + minutes + "分钟";
        } else if (!isLast) {
            int msTime = transportTime(NextTime) - transportTime(LastTime);
            int hours = msTime / 60 / 60;
            int minutes = (msTime - hours * 60 * 60) / 60;
            stayTime = "停留" + hours + "小时" + minutes + "分钟";
        } else {
            // transportTime uses only the trailing 23:59:59 of this string, which is 86399
            // seconds.
            int msTime = transportTime("1970-01-01 23:59:59") - transportTime(LastTime);
            int hours = msTime / 60 / 60;
            int minutes = (msTime - hours * 60 * 60) / 60;
            stayTime = "停留" + hours + "小时" + minutes + "分钟";
        }

        // The lookup is asynchronous, and its result reaches the UI thread through detailHander,
        // which onCreate creates before calling getData. On a failed request or a parse exception
        // nothing is posted, so no marker or info window is drawn.
        BaiduLocationUtils.getInstance(this).getAddrStr(Latitude, Longitude,
                new HttpUtils.HttpResultCallback() {
                    @Override
                    public void result(String action, boolean success, String response) {
                        if (success) {
                            try {
                                JSONObject json = JSONParser.getJSONObject(response);
                                JSONObject rst = JSONParser.getJSONObject(json, "result");
                                String address = JSONParser.getString(rst, "formatted_address");
                                Message msgMsg = detailHander.obtainMessage();
                                msgMsg.what = 0x01;
                                msgMsg.obj = address;
                                msgMsg.sendToTarget();
                            } catch (Exception e) {

                            }
                        }
                    }
                });
    }

    private void initMapViewController() {
        tracklist_mapView.showZoomControls(false);
        tracklist_mapView.showScaleControl(false);
        // Besides hiding the zoom and scale controls, this removes the MapView's child view at
        // index 1.
        tracklist_mapView.removeViewAt(1);
        mMapController = tracklist_mapView.getMap();
        //设置缩放级别
        mMapController.setMaxAndMinZoomLevel(19, 3);
        mMapController.setMapStatus(MapStatusUpdateFactory.zoomTo(16));
    }

    private void initView() {

        title = findViewById(R.id.title);
        titleTv = (TextView) title.findViewById(R.id.newTitleTv);
        titleTv.setText("位置统计详情");
        tracklist_mapView = (MapView) findViewById(R.id.tracklist_mapView);
        initMapViewController();
    }

    /**
     * 设置数据
     */
    private void setDetails() {
        // The handler checks this too. A result that arrives while paused is not kept, and
        // onResume does not request it again.
        if (isPaused)
            return;
        LatLng point = new LatLng(Latitude, Longitude);
        // The marker icon is rendered from an inflated layout that shows the position number.
        View view = LayoutInflater.from(this).inflate(R.layout.item_trackmap, null);
        TextView numberTv = (TextView) view.findViewById(R.id.numberTv);
        numberTv.setText(String.valueOf(position));
        //构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromView(view);
        //构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        //在地图上添加Marker，并显示
        mMapController.addOverlay(option);

        //设置pop内容
        vLoc = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_pop_track, null);
        TextView curTimeTv = (TextView) vLoc.findViewById(R.id.curTimeTv);
        TextView timeTv = (TextView) vLoc.findViewById(R.id.timeTv);
        TextView detailStrTv = (TextView) vLoc.findViewById(R.id.detailStrTv);
        curTimeTv.setText(LastTime);
        timeTv.setText(stayTime);
        StringBuilder name = new StringBuilder(32);
        name.append(address);
        name.append("(");
        // locType is parsed as an integer and mapped by LocationUtis.locateMode to the text shown
        // in parentheses after the address.
        name.append(LocationUtis.locateMode(Integer.parseInt(locType)));
        name.append(")");
        detailStrTv.setText(name);
        // The info window is anchored at the marker's point with a y offset of -50.
        pop = new InfoWindow(vLoc, point, -50);

        mMapController.showInfoWindow(pop);

        // Centers the map on this stop after the marker and window are added.
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(point);
        mMapController.setMapStatus(mapStatusUpdate);
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
     * a message that arrives after the activity is collected is ignored.
     */
    static class TrackDetailHandler extends Handler {

        private WeakReference<LocationTrackListDetailsActivity> trackDetailsReference;

        public TrackDetailHandler(LocationTrackListDetailsActivity avtivity) {
            trackDetailsReference = new WeakReference<LocationTrackListDetailsActivity>(avtivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocationTrackListDetailsActivity trackDetails = trackDetailsReference.get();
            if (trackDetails != null) {
                switch (msg.what) {
                    case 0x01:
                        if (trackDetails.isPaused)
                            return;
                        trackDetails.address = (String) msg.obj;
                        trackDetails.setDetails();
                        break;
                }
            }
        }
    }

    /**
     * Converts the last eight characters of a timestamp (HH:mm:ss) to seconds since midnight, so
     * "08:30:15" gives 8*3600 + 30*60 + 15 = 30615. Strings shorter than eight characters throw
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
     */
    private int transportTime(String time) {
        String temp;
        String hour, minute, secend;
        String CurTime;
        int hour1, minute1, secend1;
        temp = time.substring(time.length() - 8);
        hour = temp.substring(0, 2); // 00:12:21
        minute = temp.substring(3, 5);
        secend = temp.substring(6, 8);
        hour1 = Integer.parseInt(hour);
        minute1 = Integer.parseInt(minute);
        secend1 = Integer.parseInt(secend);
        CurTime = String.valueOf(hour1 * 60 * 60 + minute1 * 60 + secend1);
        return Integer.parseInt(CurTime);
    }
    /**
     * 返回上一层
     */
    public void backOnClick(View v) {
        super.mActivity.finish();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tracklistdetails);
        initView();
        detailHander = new TrackDetailHandler(this);
        //以bundle处理的数据
        getData();
    }

    @Override
    protected void onDestroy() {
        // Pending messages are removed before the map is torn down, so setDetails cannot run
        // against a destroyed map.
        detailHander.removeCallbacksAndMessages(null);
        detailHander = null;
        mMapController.hideInfoWindow();
        mMapController.clear();
        tracklist_mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Set before the map is paused, so a handler message processed afterwards skips drawing.
        isPaused = true;
        super.onPause();
        tracklist_mapView.onPause();

    }

    @Override
    protected void onResume() {
        tracklist_mapView.onResume();
        super.onResume();
        isPaused = false;
    }

}
