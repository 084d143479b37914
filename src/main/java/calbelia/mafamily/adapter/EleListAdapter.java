/*
 * Shows EleEntity records as an expandable list. Each group row shows a record's description and a
 * street address, and its single child row offers update and delete actions. The constructor
 * starts one reverse-geocoding request per record through BaiduLocationUtils. Each reply is parsed
 * for result.formatted_address and posted to myHandler with the record's index; myHandler stores
 * it in addresses and refreshes the list. Update opens AddEleActivity with the current location
 * and the record, and delete asks for confirmation before calling EleListUtils.doDelEle with the
 * handler passed by the caller.
 */
package calbelia.mafamily.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbelia.mafamily.R;
import com.melvador.android.base.L;
import com.melvador.android.net.HttpUtils;
import com.melvador.android.net.JSONParser;
import com.melvador.widget.dialog.DialogUtil;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.act.map.AddEleActivity;
import calbelia.mafamily.entity.EleEntity;
import calbelia.mafamily.entity.LocationEntity;
import calbelia.mafamily.entity.MemberInfoEntity;
import calbelia.mafamily.utils.BaiduLocationUtils;
import calbelia.mafamily.utils.EleListUtils;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.MySelfUtils;
import calbelia.mafamily.utils.SPUtils;

public class EleListAdapter extends BaseExpandableListAdapter {

	ViewHolder holder = null;

	private Context context;
	private List<EleEntity> list;

	private String[] addrs = null;

	private LocationEntity currentLocation;

	private Handler handler;

	/**
	 * Holds addresses keyed by group index and filled in asynchronously; a group with no entry
	 * shows an empty address.
	 */
	private Map<Integer, String> addresses = new HashMap<Integer, String>();
	private String address = null;
	List<String> addrList = new ArrayList<String>();

	public EleListAdapter(Context ctx, List<EleEntity> list, String[] addrs,
			LocationEntity currentLocation, Handler handler) {
		super();
		this.context = ctx;
		this.list = list;
		this.addrs = addrs;
		this.currentLocation = currentLocation;
		this.handler = handler;
		for (int i = 0; i < list.size(); i++) {
			// Coordinates are stored as strings scaled by one million, so "31230416" becomes
			// 31.230416. A non-numeric string makes parseDouble throw out of the constructor.
			Double lat = Double.parseDouble(list.get(i).getLatitude())
					/ (double) 1000000;
			Double lon = Double.parseDouble(list.get(i).getLongitude())
					/ (double) 1000000;
			//判断是否包含的作用是只有还没有获取的地址，进行地址获取，因为两次获取的地址肯定是一样的
			if (!addresses.containsKey(i)) {
				// Copied into a final local so the callback can report which record the address
				// belongs to, since replies may arrive in any order.
				final int sn = i;
				BaiduLocationUtils.getInstance(ctx).getAddrStr(lat, lon,
						new HttpUtils.HttpResultCallback() {

							@Override
							public void result(String url, boolean success,
									String res) {
								if (success) {
									// Any parse failure is dropped silently, and that record keeps
									// no address.
									try {
										JSONObject jData = JSONParser
												.getJSONObject(res);
										JSONObject jResult = JSONParser
												.getJSONObject(jData, "result");
										String formatted_address = JSONParser
												.getString(jResult,
														"formatted_address");

										// Sent through myHandler rather than written to the map
										// here, so that the map update and the refresh run on the
										// handler's thread.
										Message msg = myHandler
												.obtainMessage();
										msg.what = 1;
										msg.arg1 = sn;
										msg.obj = formatted_address;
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
	 * Created as a field initializer, which runs before the constructor body, so it already exists
	 * when the requests start. Because it is built with no Looper argument, it is bound to the
	 * thread that constructs the adapter.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String address = (String) msg.obj;
				L.e("gpc-tracklist_getaddress",
						"handle " + msg.arg1 + " : " + address);
				addresses.put(msg.arg1, address);
				// Redraws the groups so that the newly stored address appears.
				notifyDataSetChanged();
				break;
			}
		}
	};

	// child
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * 返回子数据项==一个
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		/**
		 * 如果是亲友或者是没有围栏则不能编辑删除围栏
		 */
		return list == null ? 0 : FS.getInstance().self()
				.getRole() != 2 ? 1 : 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_ele_subitem, null);

			holder.eleUpdate = (LinearLayout) convertView
					.findViewById(R.id.eleUpdate);
			holder.eleDelete = (LinearLayout) convertView
					.findViewById(R.id.eleDelete);

			convertView.setTag(holder);
		}
		// Listeners are set on every bind and replace those of a recycled row, so the
		// groupPosition captured here matches the row now shown.
		holder.eleUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						context,
						SPUtils.getMAPSDK().equals("AMap") ? AddEleActivity.class
								: AddEleActivity.class);
				intent.putExtra("location", currentLocation);
				intent.putExtra("ele", (Serializable) list.get(groupPosition));
				context.startActivity(intent);

			}
		});
		holder.eleDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MySelfUtils.getInstance().getTagClick(context, 130400);
				DialogUtil.showDialog(
						context,
						"提示",
						"是否要删除此条位置提醒？",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Sends the uid of the member returned by MemberListUtils together
								// with the record's cid; the result goes to the handler given to
								// the constructor.
								MemberInfoEntity self = MemberListUtils.getInstance()
										.getCurMemberURAD(context);
								EleListUtils
										.getInstance()
										.doDelEle(
												self.getUid(),
												list.get(groupPosition).getCid(),
												handler);
							}
						}, true);
				// Runs as soon as the dialog is shown, before the user answers it.
				notifyDataSetChanged();
			}
		});
		return convertView;

	}

	// group

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	/**
	 * 数组集合的长度
	 */
	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	/**
	 * 返回父级的view
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// This local holder hides the field, so binding a group does not change the field that
		// getChildView uses.
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ele,
					null);

			holder.addrTv = (TextView) convertView.findViewById(R.id.addrTv);
			holder.eleNameTv = (TextView) convertView
					.findViewById(R.id.eleNameTv);
			holder.arrowIv = (ImageView) convertView.findViewById(R.id.arrowIv);

			convertView.setTag(holder);
		}
		EleEntity ele = list.get(groupPosition);
		holder.eleNameTv.setText(ele.getDesc());

		// Until a reply arrives the address text is cleared, so a recycled row does not show
		// another record's address.
		if (addresses.containsKey(groupPosition)) {
			holder.addrTv.setText(addresses.get(groupPosition));
		} else {
			holder.addrTv.setText("");
		}

		if (!isExpanded) {
			holder.arrowIv.setImageResource(R.drawable.arrow1);
		} else {
			holder.arrowIv.setImageResource(R.drawable.arrow2);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	class ViewHolder {
		private TextView eleNameTv, addrTv;
		private ImageView arrowIv;
		private LinearLayout eleUpdate;
		private LinearLayout eleDelete;
	}

	public void getViewHolder(ViewHolder holder) {

	}

}
