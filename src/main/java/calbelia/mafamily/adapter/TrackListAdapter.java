/*
 * Lists location track points, each a string map, and shows for each row its 1-based index, locate
 * mode, HH:mm time, an address looked up from its coordinates, and how long the point was stayed
 * at. The constructor starts one address lookup per point. Each callback posts the parsed
 * formatted_address to myHandler, which stores it by row index in addresses and refreshes the
 * list, so getView shows an address only after it has arrived. Stay time is the gap, in seconds of
 * the day, between a point's LastTime and the next point's. For the last point it runs to the
 * current time if that is on the same day, or else to 23:59:59.
 */
package calbelia.mafamily.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelia.mafamily.R;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;
import com.melvador.java.utils.TimeUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.utils.BaiduLocationUtils;
import calbelia.mafamily.utils.LocationUtis;

public class TrackListAdapter extends BaseAdapter {
	private Context con;
	private List<Map<String, String>> trackList;
	/**
	 * Overwritten on each getView before it is shown, so this starting text never appears.
	 */
	private String stayTime = "停留0小时0分钟";
	private TextView tv_sort;
	private TextView tv_address;
	private TextView tv_time;
	private TextView tv_stay;
	private TextView tv_location_type;
	private String aLastTime;
	
	public TrackListAdapter(Context context, List<Map<String, String>> objects) {
		this.con = context;
		this.trackList = objects;
		
		// Instance field initialisers run before the constructor body, so myHandler and addresses
		// are already set here even though they are declared further down.
		for (int i=0, len=trackList.size(); i<len; i++) {
			Map<String, String> map = trackList.get(i);
			// Latitude and Longitude are stored as integers scaled by one million; for example,
			// 39912345 becomes 39.912345. Each key must be present and numeric, or parsing throws.
			Double latitude = Double.parseDouble(map.get("Latitude")) / 1000000;
			Double longitude = Double.parseDouble(map.get("Longitude")) / 1000000;
			// On a new adapter the map is still empty, so each point starts its own lookup.
			if(!addresses.containsKey(i)){
				final int pos = i;
				BaiduLocationUtils.getInstance(con).getAddrStr(latitude, longitude, new HttpUtils.HttpResultCallback() {
					@Override
					public void result(String url, boolean isSuccess, String str) {
						if (isSuccess) {
							try {
								String address = JSONParser.getString(JSONParser.getJSONObject(JSONParser.getJSONObject(str),
										"result"), "formatted_address");

								// The position is carried in arg1 so the handler can store the
								// address under the row that asked for it, whatever order the
								// replies come back in.
								Message msg = myHandler.obtainMessage();
								msg.what = 1;
								msg.arg1 = pos;
								msg.obj = address;
								msg.sendToTarget();
							} catch (Exception e) {
								
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * Created with no Looper argument, so it runs on the thread that built the adapter; addresses
	 * and notifyDataSetChanged are touched only there.
	 */
	private Handler myHandler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			case 1:
				String add = (String) msg.obj;
				addresses.put(msg.arg1, add);
				notifyDataSetChanged();
				break;
				
			default:
				break;
			}
		};
		
	};
	
	private Map<Integer, String> addresses = new HashMap<Integer, String>();
	
	/**
	 * Reads the last eight characters as HH:mm:ss and returns the seconds since midnight; for
	 * example, a value ending in 13:05:30 gives 13*3600 + 5*60 + 30 = 47130. Any date part is
	 * ignored.
	 */
	private int transportTime(String strTime) {
		String s = strTime.substring(strTime.length()-8);
		String hour = s.substring(0, 2);
		String minute = s.substring(3, 5);
		String second = s.substring(6, 8);
		
		int hInt = Integer.parseInt(hour);
		int mInt = Integer.parseInt(minute);
		int sInt = Integer.parseInt(second);
		
		return hInt*3600 + mInt*60 + sInt;
	}

	@Override
	public int getCount() {
		return this.trackList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.trackList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	//定义静态类优化
	public static final class ViewHolder{
		public ImageView icon;
		public TextView name;
		public TextView inviteState;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
				convertView = View.inflate(con, R.layout.item_tracklist, null);
		}
		// No holder is used here: the views are looked up again on each bind and kept in the
		// shared fields, which are only valid for the row being bound.
		tv_sort = (TextView) convertView.findViewById(R.id.tv_sort);
		tv_address = (TextView) convertView.findViewById(R.id.tv_address);
		tv_stay = (TextView) convertView.findViewById(R.id.tv_stay);
		tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		tv_location_type = (TextView) convertView.findViewById(R.id.tv_location_type);
		
		//定位类型描述
		String type = trackList.get(position).get("LocType");
		// LocType must be an integer string; locateMode turns it into the label shown.
		type = LocationUtis.locateMode(Integer.parseInt(type));
		tv_location_type.setText(type);
		
		// Until the address arrives, tv_address is cleared so a recycled row shows no address.
		if (addresses.containsKey(position)) {
			String a = addresses.get(position);
			tv_address.setText(a);
		} else {
			tv_address.setText("");
		}
		
		tv_sort.setText(String.valueOf(position+1));
		
		aLastTime = trackList.get(position).get("LastTime");
		// Drops the last three characters, the seconds, from the time; for example, a LastTime
		// ending in 13:05:30 is shown as 13:05.
		tv_time.setText(aLastTime.substring(aLastTime.length()-8, aLastTime.length()-3));
		
		String currentTime = TimeUtils.getDateTimeStr(System.currentTimeMillis());
		
		// The first ten characters are compared as the date part, so the current time is used only
		// when the last point is from today.
		if (position == trackList.size()-1 && currentTime.substring(0, 10).equals(aLastTime.substring(0, 10))) {
			int aLastTime_s = transportTime(currentTime);
			int bLastTime_s = transportTime(aLastTime);
			
			int stay = aLastTime_s - bLastTime_s;
			
			int hour = stay / 60 / 60;
			int second = (stay - hour*3600) / 60;
			stayTime = "停留" + hour + "小时" + second + "分钟";
			
		} else if (position != trackList.size()-1) {
			// For example, if this point ends in 13:05:30 and the next one in 15:20:00, stay =
			// 55200 - 47130 = 8070. The variable second then holds the whole minutes left after
			// the hours, giving 2 hours 14 minutes.
			String bLastTime = trackList.get(position+1).get("LastTime");
			int aLastTime_s = transportTime(bLastTime);
			int bLastTime_s = transportTime(aLastTime);
			
			int stay = aLastTime_s - bLastTime_s;
			
			int hour = stay / 60 / 60;
			int second = (stay - hour*3600) / 60;
			stayTime = "停留" + hour + "小时" + second + "分钟";
			
		} else {
			// Only the time part of this constant is read by transportTime, so the last point of
			// an earlier day is measured up to 23:59:59.
			int aLastTime_s = transportTime("1970-01-01 23:59:59");
			int bLastTime_s = transportTime(aLastTime);
			
			int stay = aLastTime_s - bLastTime_s;
			
			int hour = stay / 60 / 60;
			int second = (stay - hour*3600) / 60;
			stayTime = "停留" + hour + "小时" + second + "分钟";
			
		}
		tv_stay.setText(stayTime);
		
		return convertView;
	}

}
