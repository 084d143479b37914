/*
 * Lets the user place or edit a location reminder on a Baidu map. Tapping the map, or touching the
 * screen over it, sets a centre point, the seek bar sets a radius of at least 200 m, and each
 * change redraws a circle plus the current user's avatar marker. The reminder being edited, a
 * preset name and a starting location arrive as intent extras, and onCreate reads them before
 * building the views, centring the map and, when editing, restoring the saved circle. Saving
 * passes the centre as micro-degree integers and the radius to EleListUtils. Results come back
 * through EleHandler, which is registered with the UDPSocket singleton from initData until
 * onDestroy.
 */
package calbelia.mafamily.act.map;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.calbelia.mafamily.R;
import com.melvador.android.utils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.db.model.ClickModuleModel;
import calbelia.mafamily.entity.EleEntity;
import calbelia.mafamily.entity.LocationEntity;
import calbelia.mafamily.entity.MemberInfoEntity;
import calbelia.mafamily.model.UDPSocket;
import calbelia.mafamily.utils.EleListUtils;
import calbelia.mafamily.utils.LevelEntityUtils;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.MyTaskUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class AddEleActivity extends BaseActivity {

    /**
     * Reminder being edited, or null when adding a new one; this choice selects the add or update
     * path in setData and saveOnClick.
     */
    private EleEntity currentEle;
    /**
     * Where the camera should move at start; when null the map is only zoomed, not moved.
     */
    private LocationEntity currentLocation;
    /**
     * Preset reminder name from the intent; the two fixed names, home arrival and school arrival,
     * lock the name field in initView.
     */
    private String eleName;
    private BaiduMap mMapController = null;
    private EditText eleNameEt;
    private FrameLayout mapLayout;
    protected Circle mCircleEle = null;
    private MemberInfoEntity memberInfo;
    private MapView mMapView = null;
    /**
     * Chosen centre of the reminder; it stays null until the user taps the map or setData loads an
     * edited reminder, and drawRange and validate stop with a toast while it is null.
     */
    private LatLng touchPoint;
    private View title;
    private TextView titleTv;
    private TextView miTv;
    private SeekBar mSeekBar;
    /**
     * Receives the add and update results; onDestroy clears and unregisters it.
     */
    private EleHandler eleHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.act_add_ele);
        // Order matters: initView reads eleName and currentEle set by initData, and setData needs
        // both the seek bar and mMapController from the two calls before it.
        initData();
        initView();
        initMapViewController();
        setData();
    }

    private void initData() {
        eleHandler = new EleHandler(this);
        // Paired with unregisterCallBackHandler in onDestroy, so messages stop reaching this
        // activity once it is gone.
        UDPSocket.getInstance(mActivity).registerCallBackHandler(eleHandler);
        Intent intent = getIntent();
        currentLocation = (LocationEntity) intent.getExtras().getSerializable("location");
        eleName = intent.getStringExtra("eleName");
        currentEle = (EleEntity) intent.getSerializableExtra("ele");
        // When no current member is found, a member entity is built from the saved uid, urad and
        // the user's own role, so memberInfo is never null in saveOnClick.
        memberInfo = MemberListUtils.getInstance().getCurMemberURAD(mActivity);
        if (memberInfo == null) {
            memberInfo = new MemberInfoEntity(SPUtils.getMySelf("myuid")
                    , SPUtils.getMySelf("myurad"), null, FS.getInstance().myself().getRole(), null, null);
        }
    }

    private void initView() {
        title = findViewById(R.id.title);
        titleTv = (TextView) title.findViewById(R.id.newTitleTv);
        mMapView = (MapView) findViewById(R.id.mapView);
        miTv = (TextView) findViewById(R.id.miTv);
        mSeekBar = (SeekBar) findViewById(R.id.seekBar);
        eleNameEt = (EditText) findViewById(R.id.eleNameEt);
        mapLayout = (FrameLayout) findViewById(R.id.mapLayout);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar's minimum is offset by 200, so progress 0 shows 200 m and progress 300
                // shows 500 m; the circle is redrawn live, or a toast appears if no centre is
                // chosen yet.
                miTv.setText((progress + 200) + "米");
                drawRange(touchPoint, getProgress());
            }
        });

        // With no preset name, an edited reminder's description is shown, and it stays read-only
        // if it is one of the two fixed names; a preset fixed name is shown read-only, while any
        // other preset leaves the field empty and editable.
        if (TextUtils.isEmpty(eleName)) {
            if (currentEle == null) {
                eleNameEt.setFocusable(true);
            } else {
                eleNameEt.setText(currentEle.getDesc());
                if (currentEle.getDesc().equals("到家提醒") || currentEle.getDesc().equals("到校提醒")) {
                    eleNameEt.setFocusable(false);
                } else {
                    eleNameEt.setFocusable(true);
                }

            }
        } else {
            if ("到家提醒".equals(eleName) || "到校提醒".equals(eleName)) {
                eleNameEt.setText(eleName);
                eleNameEt.setFocusable(false);
            } else {
                eleNameEt.setText("");
                eleNameEt.setFocusable(true);
            }
        }
    }


    private void setData() {
        if (currentEle != null) {
            // Editing path: the saved radius string becomes the label, for example "450" gives
            // "450米".
            setEle("修改位置提醒", Integer.valueOf(currentEle.getRadius()), currentEle.getDesc());
            // Coordinates are stored as micro-degree strings, so "39900000" becomes 39.9.
            // touchPoint must be set before setProgress, because that call may fire
            // onProgressChanged, which draws around touchPoint.
            touchPoint = new LatLng(Double.valueOf(currentEle.getLatitude()) / 1E6, Double.valueOf(currentEle.getLongitude()) / 1E6);
            // Reverses the 200 offset: a radius of 450 becomes progress 250.
            mSeekBar.setProgress(Integer.valueOf(currentEle.getRadius()) - 200);
            // SeekBar only notifies its listener when the value changes, so a 200 m reminder
            // (progress 0) would not be drawn without this explicit call.
            drawRange(touchPoint, getProgress());
        } else {
            setEle("添加位置提醒", getProgress(), "");
        }
    }

    private void setEle(String title, int radius, String desc) {
        miTv.setText(radius + "米");
        titleTv.setText(title);
    }

    /**
     * 初始化百度地图控制器.
     */
    private void initMapViewController() {
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        mMapController = mMapView.getMap();
        // Limits zoom to levels 3 through 19; the initial zoom of 16 below falls inside this
        // range.
        mMapController.setMaxAndMinZoomLevel(19f, 3f);
        mMapController.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                touchPoint = latLng;
                drawRange(touchPoint, getProgress());
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        mMapController.setMapStatus(MapStatusUpdateFactory.zoomTo(16f));
        if (currentLocation != null) {
            MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
            mMapController.animateMapStatus(mapUpdate);
        }
    }

    public void backOnClick(View view) {
        mActivity.finish();
    }

    public void drawIcon(Bitmap bitmap) {
        OverlayOptions overlayOption_dst = new MarkerOptions()
                .position(touchPoint)
                .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        // Any marker added here is removed by the next clear in drawRange, so only one avatar
        // marker exists at a time.
        Marker mMarkerPoi = (Marker) mMapController.addOverlay(overlayOption_dst);
        // The bitmap is recycled as soon as it is given to the marker options, so callers must
        // pass a fresh bitmap that they will not use again.
        bitmap.recycle();
        // Recentres the camera on the chosen point after each redraw.
        mMapController.setMapStatus(MapStatusUpdateFactory.newLatLng(touchPoint));
    }

    public Bitmap getOverlayDrawable(String uid) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_map_icon, null);
        ImageView iconIv = (ImageView) view.findViewById(R.id.iconIv);
        ImageView iconBgIv = (ImageView) view.findViewById(R.id.iconBgIv);
        // A null uid falls back to the default header image; otherwise FS loads the member's icon
        // into the inflated view.
        if (uid == null) {
            iconIv.setImageResource(R.drawable.ic_defheader);
        } else {
            FS.getInstance().loadIcon(mActivity, iconIv, uid, 0);
        }
        // The inflated layout is rendered into a bitmap so it can serve as a map marker icon.
        return BitmapUtils.getBitmapFromView(view);
    }

    private void drawRange(LatLng pt, int radius) {

        // The check is on the field touchPoint, not on pt; every caller passes touchPoint, so the
        // two are the same here.
        if (touchPoint == null) {
            Toast.makeText(mActivity, "请选择位置提醒中心点", Toast.LENGTH_SHORT).show();
            return;
        }

        // Removes every overlay, both the old circle and the old marker, so that each call leaves
        // exactly one circle and one marker on the map.
        mMapController.clear();
        OverlayOptions ooCircle = new CircleOptions().center(pt)
                .radius(radius).fillColor(0x800080FF)
                .stroke(new Stroke(3, 0xFF0080FF));
        mCircleEle = (Circle) mMapController.addOverlay(ooCircle);

        // The marker always shows the current user's avatar, placed at touchPoint by drawIcon.
        drawIcon(getOverlayDrawable(MemberListUtils.getInstance().getCurrentUser().getUid()));
    }

    public int getProgress() {
        // Radius in metres sent to the server and drawn on the map; the minimum is 200.
        return mSeekBar.getProgress() + 200;
    }

    public void saveOnClick(View view) {

        String eleNameStr = eleNameEt.getText().toString().trim();


        // validate rejects an empty name or a missing centre, so the calls below always have a
        // non-null touchPoint and a non-empty eleNameStr.
        if (!validate(eleNameStr)) return;

        //修改位置提醒
        if (currentEle != null) {
            if (!TextUtils.isEmpty(eleNameStr)) {
                // Longitude is passed before latitude, each scaled to micro-degrees and truncated
                // by the int cast, for example 116.3975 becomes "116397500".
                EleListUtils.getInstance().doUpdateEle(memberInfo.getUid(), currentEle.getCid(),
                        (int) (1E6 * touchPoint.longitude) + "", (int) (1E6 * touchPoint.latitude) + "", getProgress() + "", eleNameStr, "1", eleHandler);
            } else {
                EleListUtils.getInstance().doUpdateEle(memberInfo.getUid(), currentEle.getCid(),
                        (int) (1E6 * touchPoint.longitude) + "", (int) (1E6 * touchPoint.latitude) + "", getProgress() + "", currentEle.getDesc(), "1", eleHandler);
            }
        } else {
            // Add path: no cid exists yet, so the server receives only the owner uid, the centre,
            // the radius and the name.
            if (TextUtils.isEmpty(eleNameStr) && !TextUtils.isEmpty(eleName)) {
                EleListUtils.getInstance().doAddEle(memberInfo.getUid(),
                        (int) (1E6 * touchPoint.longitude) + "", (int) (1E6 * touchPoint.latitude) + "", getProgress() + "", eleName, "1", eleHandler);
            } else {
                EleListUtils.getInstance().doAddEle(memberInfo.getUid(),
                        (int) (1E6 * touchPoint.longitude) + "", (int) (1E6 * touchPoint.latitude) + "", getProgress() + "", eleNameStr, "1", eleHandler);
            }
        }
    }

    /**
     * Returns true only when a centre is set and the trimmed name is non-empty, showing a toast
     * for the first problem found.
     */
    private boolean validate(String eleDescStr) {
        boolean flag = false;
        if (touchPoint == null) {
            Toast.makeText(mActivity, "请选择位置提醒中心点", Toast.LENGTH_SHORT).show();
        } else if (eleDescStr.equals("")) {
            Toast.makeText(mActivity, "请输入位置提醒的名称", Toast.LENGTH_SHORT).show();
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 实例Handler.
     *
     */
    static class EleHandler extends Handler {
        /**
         * Holds the activity only weakly, so a queued message does not keep a finished activity
         * alive; handleMessage returns early once it has been cleared.
         */
        private WeakReference<AddEleActivity> eleActivity;

        public EleHandler(AddEleActivity activity) {
            super();
            this.eleActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);

            final AddEleActivity activity = eleActivity.get();
            if (activity == null)
                return;
            // Each success code shows a non-cancelable dialog whose button finishes the activity;
            // the failure codes only show a toast and leave the screen open for another try.
            switch (mes.what) {
                // 添加成功
                case 751:
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("提示");
                    builder.setMessage("设置成功");
                    builder.setCancelable(false);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });

                    builder.show();
                    //更新玩法
                    if (!LevelEntityUtils.getInstance().isDisposableCode(7)) {
                        // Counts a reminder use locally and reports module clicks, unless the
                        // level check for code 7 says otherwise; this happens on both add-success
                        // paths but not on the update paths.
                        new ClickModuleModel(activity).updateClickTimes("_ele_times", SPUtils.getMySelf("myuid"), 1);
                        MyTaskUtils.getInstance().doClickMedule2Server(activity);
                    }
                    break;
                // 添加失败
                case 752:
                    Toast.makeText(activity, "添加失败", Toast.LENGTH_SHORT).show();
                    break;

                case 188035: {
                    String vegetal = (String) mes.obj;
                    AlertDialog.Builder builder0 = new AlertDialog.Builder(activity);
                    builder0.setTitle("提示");
                    builder0.setMessage("设置成功");
                    builder0.setCancelable(false);
                    builder0.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
                    builder0.show();

                    //更新玩法
                    if (!LevelEntityUtils.getInstance().isDisposableCode(7)) {
                        new ClickModuleModel(activity).updateClickTimes("_ele_times", SPUtils.getMySelf("myuid"), 1);
                        MyTaskUtils.getInstance().doClickMedule2Server(activity);
                    }
                }
                break;
                case 188038: {
                    String updated = (String) mes.obj;
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                    builder2.setTitle("提示");
                    builder2.setMessage("修改成功");
                    builder2.setCancelable(false);
                    builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
                    builder2.show();
                }
                break;
                // 修改成功
                case 753: {

                    AlertDialog.Builder builder1 = new AlertDialog.Builder(activity);
                    builder1.setTitle("提示");
                    builder1.setMessage("修改成功");
                    builder1.setCancelable(false);
                    builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    });
                    builder1.show();
                }
                break;
                // 修改失败
                case 754:
                    Toast.makeText(activity, "修改失败", Toast.LENGTH_SHORT).show();
                    break;
                // Shows text carried in the message object as a toast.
                case 50010:
                    Toast.makeText(activity, (String) mes.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    }

    ;

    @Override
    protected void onPause() {
        // Forwards lifecycle events to the MapView, which Baidu's map requires, and to Umeng
        // analytics for session tracking.
        mMapView.onPause();
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * mMapView销毁
     */
    @Override
    protected void onDestroy() {
        // Unregisters first so that no new results are delivered, then
        // removeCallbacksAndMessages(null) drops any that are already queued before the handler
        // reference is released.
        UDPSocket.getInstance(mActivity).unregisterCallBackHandler(eleHandler);
        eleHandler.removeCallbacksAndMessages(null);
        eleHandler = null;
        mMapController.clear();
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int[] mapLoc = new int[2];
        mMapView.getLocationInWindow(mapLoc);
        // MotionEvent coordinates are relative to the activity window, so subtracting the map's
        // position in that window gives map-local pixels; for example, a touch at (300, 500) with
        // the map at (0, 200) becomes (300, 300).
        int x = (int) event.getX() - mapLoc[0];
        int y = (int) event.getY() - mapLoc[1];
        // Activity.onTouchEvent only receives touches that no view consumed; the bounds check
        // ignores touches outside the map.
        if (x >= 0 && y >= 0 && x < mMapView.getWidth() && y < mMapView.getHeight()) {
            // Converts the local pixel to a map coordinate through the current projection and
            // redraws the circle there.
            touchPoint = mMapController.getProjection().fromScreenLocation(new Point(x, y));
            drawRange(touchPoint, getProgress());
        }
        return super.onTouchEvent(event);
    }


}
