/*
 * Shows one member's recorded positions for a single day and lets the user step back up to seven
 * days. onCreate reads the uid, the query date, the display date and the day offset from the
 * intent, builds the views, registers trackListHandler with TCPSocket and then requests that day's
 * locations. The reply reaches the handler as a list of string maps, and setData thins out nearby
 * points before handing the list to TrackListAdapter. The previous and next day buttons change
 * index, recompute both date strings and request again. Tapping a row opens
 * LocationTrackListDetailsActivity with that point and the next point's time.
 */
package calbelia.mafamily.act.map;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.calbelia.mafamily.R;
import com.melvador.android.net.NetUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.adapter.TrackListAdapter;
import calbelia.mafamily.model.TCPSocket;
import calbelia.mafamily.widgets.BaseActivity;

public class LocationTrackListActivity extends BaseActivity implements
        OnClickListener {
    /**
     * Holds the activity weakly; onDestroy unregisters it and clears its queue so that replies
     * stop arriving once the activity is gone.
     */
    static class TrackListHandler extends Handler {
        private WeakReference<LocationTrackListActivity> trackListReference;

        public TrackListHandler(
                LocationTrackListActivity locationTrackListActivity) {
            super();
            this.trackListReference = new WeakReference<LocationTrackListActivity>(
                    locationTrackListActivity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LocationTrackListActivity locationTrackListActivity = trackListReference
                    .get();
            switch (msg.what) {
            case 30216:
                // Delivers the server's list for the requested day; setData replaces whatever was
                // shown before.
                locationTrackListActivity.setData((List<Map<String, String>>) msg.obj);
                break;

            case 30217:
                Toast.makeText(locationTrackListActivity, "\u83b7\u53d6\u4f4d\u7f6e\u8bb0\u5f55\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5",
                        Toast.LENGTH_LONG).show();
                break;
            }
        };
    }

    private String date;
    private String uid;
    private ListView lv_trakList;
    private TextView tv_date;
    private ImageView iv_headicon;
    private TrackListHandler trackListHandler;
    private List<Map<String, String>> tracks;
    private TrackListAdapter adapter;
    private TextView titleTv;
    private TextView norecordTv;
    int count = 0;
    private Button btn_preday;
    private Button btn_nextday;
    private String mDate;
    /**
     * Number of days before today currently shown; clickButton keeps it between 0 and 7.
     */
    private int index = 0;
    private Double distance;

    private String getDate(int index) {
        // Subtracts whole days in int arithmetic, which fits for the range used. For example,
        // index 7 gives 24*1000*60*60*7 = 604,800,000 ms, well below the int limit, and the result
        // is formatted as yyyy-MM-dd for the query.
        String date = getNowTime(System.currentTimeMillis()
                - (24 * 1000 * 60 * 60 * index));
        return date;
    }

    private String getTime(int index2) {
        String time = getTodayDate(System.currentTimeMillis()
                - (24 * 1000 * 60 * 60 * index2));
        return time;
    }

    /**
     * Produces the short MM-dd label shown in tv_date, while getNowTime produces the full date
     * used for the request.
     */
    public static String getTodayDate(long time) {
        String currentDate = "";

        Date dt = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        currentDate = formatter.format(dt);

        return currentDate;
    }

    private void loadData(String uid, String mDate) {
        if (!NetUtils.isNetConnected(this)) {
            Toast.makeText(LocationTrackListActivity.this,
                    "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_LONG)
                    .show();
        } else {
            // Turns a yyyy-MM-dd date into midnight of that day, the start time sent with
            // get_locationdetails; the result comes back through the registered handler.
            String time2 = mDate + " 00:00:00";
            TCPSocket.getInstance().get_locationdetails(uid, time2);
        }
    }

    @SuppressWarnings("unchecked")
    private void setData(List<Map<String, String>> tracks) {
        // Always starts a fresh list. A null reply shows the no-record text, while an empty list
        // passes the size checks without adding anything and shows a count of 0 over an empty
        // list.
        this.tracks = new ArrayList<Map<String, String>>();
        if (tracks == null) {
            norecordTv.setVisibility(View.VISIBLE);
            lv_trakList.setVisibility(View.GONE);
            titleTv.setText("\u4f4d\u7f6e\u7edf\u8ba1");
        } else {
            norecordTv.setVisibility(View.GONE);
            lv_trakList.setVisibility(View.VISIBLE);
            if (tracks.size() > 1) {
                // Coordinates arrive as whole micro-degrees in strings, so dividing by 1e6 gives
                // degrees; for example, "31230000" becomes 31.23.
                LatLng initLatlng = new LatLng(Double.parseDouble(tracks.get(0)
                        .get("Latitude")) / 1e6, Double.parseDouble(tracks
                        .get(0).get("Longitude")) / 1e6);
                // The first point is always kept and serves as the first reference for the
                // distance test.
                this.tracks.add(tracks.get(0));
                // keep only points more than 50 m away from the previous one
                for (int i = 0; i < tracks.size() - 1; i++) {
                    LatLng otherLatlng = new LatLng(Double.parseDouble(this.tracks
                            .get(this.tracks.size() - 1).get("Latitude")) / 1e6,
                            Double.parseDouble(this.tracks.get(this.tracks.size() - 1).get("Longitude")) / 1e6);
                    LatLng nextlatlng = new LatLng(Double.parseDouble(tracks
                            .get(i + 1).get("Latitude")) / 1e6, Double
                            .parseDouble(tracks.get(i + 1).get("Longitude")) / 1e6);
                    // Distance is measured from the last kept point, so slow movement in steps of
                    // 50 m or less is kept once it adds up to more than 50 m.
                    distance = DistanceUtil
                            .getDistance(otherLatlng, nextlatlng);
                    if (distance > 50) {
                        this.tracks.add(tracks.get(i + 1));
                    }
                }
            } else if (tracks.size() == 1) {
                // A single point is used directly with no distance filtering.
                this.tracks = tracks;
            }
            StringBuilder sb = new StringBuilder(32);
            sb.append("\u4f4d\u7f6e\u7edf\u8ba1\u5171");
            sb.append(this.tracks.size());
            sb.append("\u6761");
            SpannableStringBuilder style = new SpannableStringBuilder(sb);
            // Both spans start at character 4, the last character of the fixed prefix, and run to
            // the end. With 12 points the text is 5 + 2 + 1 = 8 characters long, so the smaller,
            // faded styling covers characters 4 to 8.
            style.setSpan(new RelativeSizeSpan(0.875f), 4, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(android.graphics.Color.parseColor("#99FFFFFF")), 4, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
            titleTv.setText(style);

            adapter = new TrackListAdapter(this, this.tracks);
            lv_trakList.setAdapter(adapter);
        }
    }

    public void backOnClick(View v) {
        finish();
    }

    public void clickButton(View v) {
        switch (v.getId()) {
        case R.id.btn_preday:
            // At index 7 a further press only disables the button; otherwise the offset grows by
            // one day and that day is loaded.
            if (index >= 7) {
                btn_preday.setEnabled(false);
                break;
            } else {
                index++;
                mDate = getDate(index);
                date = getTime(index);
                tv_date.setText(date);
                loadData(uid, mDate);
            }
            // Reaching the oldest day greys out and disables previous; any other result re-enables
            // both buttons. For example, index 6 becomes 7, the data for seven days ago is loaded
            // and previous is disabled.
            if (index != 7 ) {
                btn_preday.setBackgroundColor(Color.parseColor("#ff0091ff"));
                btn_nextday.setBackgroundColor(Color.parseColor("#ff0091ff"));
                btn_preday.setEnabled(true);
                btn_nextday.setEnabled(true);
            } else {
                btn_preday.setBackgroundColor(Color.parseColor("#d9d9d9"));
                btn_preday.setEnabled(false);
            }
            break;
        case R.id.btn_nextday:
            // Mirror of the previous branch: at 0 (today) next is disabled, and stepping down to 0
            // greys it out.
            if (index <= 0) {
                btn_nextday.setEnabled(false);
                break;
            } else {
                index--;
                mDate = getDate(index);
                date = getTime(index);
                tv_date.setText(date);
                loadData(uid, mDate);
            }
            if (index != 0 ) {
                btn_nextday.setBackgroundColor(Color.parseColor("#ff0091ff"));
                btn_preday.setBackgroundColor(Color.parseColor("#ff0091ff"));
                btn_preday.setEnabled(true);
                btn_nextday.setEnabled(true);
            } else {
                btn_nextday.setBackgroundColor(Color.parseColor("#d9d9d9"));
                btn_nextday.setEnabled(false);
            }
            break;
        }
    }

    public String getNowTime(long time) {
        String currentTime = "";

        Date dt = new Date(time);
        // The formatter uses the device's default time zone, so the day boundaries follow local
        // time.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        currentTime = formatter.format(dt);

        return currentTime;
    }

    public void initView() {
        // setContentView is called here so that it runs after requestWindowFeature in onCreate,
        // which must come first.
        setContentView(R.layout.act_tracklist);
        titleTv = (TextView) findViewById(R.id.title).findViewById(
                R.id.newTitleTv);
        titleTv.setText("\u4f4d\u7f6e\u7edf\u8ba1");
        lv_trakList = (ListView) findViewById(R.id.lv_trackList);
        btn_preday = (Button) findViewById(R.id.btn_preday);
        btn_nextday = (Button) findViewById(R.id.btn_nextday);
        // Sets only the starting colours from the index passed in; the buttons stay enabled until
        // a press in clickButton reaches a bound.
        if (index != 7 ) {
            btn_preday.setBackgroundColor(Color.parseColor("#ff0091ff"));
            btn_nextday.setBackgroundColor(Color.parseColor("#ff0091ff"));
        } else {
            btn_preday.setBackgroundColor(Color.parseColor("#d9d9d9"));
        }
        if (index != 0) {
            btn_nextday.setBackgroundColor(Color.parseColor("#ff0091ff"));
        } else {
            btn_nextday.setBackgroundColor(Color.parseColor("#d9d9d9"));
        }
        tv_date = (TextView) findViewById(R.id.tv_date);
        iv_headicon = (ImageView) findViewById(R.id.iv_headicon);
        FS.getInstance().loadIcon(mActivity, iv_headicon,
                uid, 0);
        tv_date.setText(date);
        norecordTv = (TextView) findViewById(R.id.norecordTv);
        lv_trakList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent intent = new Intent(LocationTrackListActivity.this,
                        LocationTrackListDetailsActivity.class);
                Bundle bundle = new Bundle();
                boolean isLast = false;
                // Every row except the last also passes the next point's LastTime as NextTime, and
                // isLast marks the final row, which has no following point.
                if (position != tracks.size() - 1) {
                    isLast = false;
                    bundle.putString("NextTime",
                            tracks.get(position + 1).get("LastTime"));
                } else {
                    isLast = true;
                }
                // The position indexes the filtered list held in the tracks field, the same list
                // given to the adapter.
                Map<String, String> map = tracks.get(position);
                bundle.putString("Latitude", map.get("Latitude"));
                bundle.putString("Longitude", map.get("Longitude"));
                bundle.putString("LastTime", map.get("LastTime"));
                bundle.putInt("position", position);
                bundle.putString("LocType", map.get("LocType"));
                bundle.putBoolean("isLast", isLast);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle bundle = getIntent().getExtras();
        // The extras are read before initView because it uses uid for the icon and date for the
        // label.
        uid = bundle.getString("userid");
        mDate = bundle.getString("mDate");
        date = bundle.getString("date");
        index = bundle.getInt("index");
        initView();
        trackListHandler = new TrackListHandler(this);
        TCPSocket.getInstance().registerCallBackHandler(trackListHandler);
        // The request is sent only after the handler is registered, so the reply has a receiver.
        loadData(uid, mDate);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCPSocket.getInstance().unregisterCallBackHandler(
                trackListHandler);
        trackListHandler.removeCallbacksAndMessages(null);
        trackListHandler = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar is reloaded on every resume in addition to the load in initView.
        FS.getInstance().loadIcon(mActivity, iv_headicon,
                uid, 0);
    }

}
