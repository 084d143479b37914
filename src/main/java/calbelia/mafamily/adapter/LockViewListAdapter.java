/*
 * Binds new-message entries to rows with an icon, title, text, relative time and a tip. Types 0,
 * 2, 3 and 4 show the icon of the package named in the message, along with the message title. Type
 * 1 uses the title as a key for FS and MemberListUtils: FS gives the online state and the icon,
 * and MemberListUtils gives the name shown. The tip wording also depends on the SPUtils
 * right-slide setting.
 */
package calbelia.mafamily.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelia.mafamily.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.entity.NewMessageEntity;
import calbelia.mafamily.utils.AppInfoUtils;
import calbelia.mafamily.utils.MemberListUtils;
import calbelia.mafamily.utils.SPUtils;

public class LockViewListAdapter extends BaseAdapter {

	private Context mContext;

	private List<NewMessageEntity> msgs;

	/**
	 * Message times must match this pattern; only getTimeDesc uses this formatter.
	 */
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());

	public LockViewListAdapter(Context mContext, List<NewMessageEntity> msgs) {
		super();
		this.mContext = mContext;
		this.msgs = msgs;
	}

	private String getTimeDesc(String time) {
		// 现在、x分钟前、x小时前
		String str = "";

		if (TextUtils.isEmpty(time)) {

			return str;
		}

		long duration = 0;

		try {
			// Minutes elapsed, with any remainder dropped. If parsing fails, the value stays 0 and
			// "现在" is shown.
			duration = (System.currentTimeMillis() - formatter.parse(time)
					.getTime()) / (60 * 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// For example, 45 gives "45分钟前", 90 gives "1小时前" because hours are truncated, and 3000
		// gives "2天前". A time in the future gives a negative value and "未知".
		if (duration == 0) {
			str = "现在";
		} else if (duration > 0 && duration <= 60) {
			str = duration + "分钟前";
		} else if (duration > 60 && duration <= 24 * 60) {
			str = duration / 60 + "小时前";
		} else if (duration > 24 * 60) {
			str = duration / (24 * 60) + "天前";
		} else {
			str = "未知";
		}

		return str;
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as zero rows.
		return msgs == null || msgs.size() <= 0 ? 0 : msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs == null || msgs.size() <= 0 ? null : msgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_pull_list, null);
			holder = new ViewHolder();

			holder.iconIv = (ImageView) view.findViewById(R.id.iconIv);
			holder.titleTv = (TextView) view.findViewById(R.id.titleTv);
			holder.timeTv = (TextView) view.findViewById(R.id.timeTv);
			holder.textTv = (TextView) view.findViewById(R.id.textTv);
			holder.tipTv = (TextView) view.findViewById(R.id.tipTv);

			view.setTag(holder);
		}

		NewMessageEntity msg = msgs.get(pos);
		holder.textTv.setText(msg.getText());
		holder.timeTv.setText(getTimeDesc(msg.getTime()));
		// A type outside 0 to 4 sets only the text and time, so a recycled row keeps its earlier
		// icon, title and tip.
		switch (msg.getType()) {
		case 0: 
		case 2:
		case 3: 
		case 4: 
		{
			// 是否右滑进入
			if (SPUtils.getRightSlide()) {
				holder.tipTv.setVisibility(View.GONE);
			} else {
				holder.tipTv.setVisibility(View.VISIBLE);
				holder.tipTv.setText("右滑进入");
			}
			Drawable drawable = null;
			drawable = AppInfoUtils.getAppIcon(mContext, msg.getPackageName());
			if (null == drawable) {
				holder.iconIv.setImageResource(R.drawable.ic_launcher);
			} else {
				holder.iconIv.setImageDrawable(drawable);
			}

			holder.titleTv.setText(msg.getTitle());
			break;
		}
		case 1:
			// For type 1 the tip is always visible. With right slide on, it says whether the
			// position shown is the last known or the current one; with right slide off, it shows
			// the slide hint.
			holder.tipTv.setVisibility(View.VISIBLE);
			if (!FS.getInstance().isOnline(msg.getTitle())) { // 离线
				if (SPUtils.getRightSlide()) {
					holder.tipTv.setText("上次位置");
				} else {
					holder.tipTv.setText("右滑进入");
				}
				FS.getInstance().loadOfflineIcon(mContext,
						holder.iconIv, msg.getTitle(), 0);
			} else { // 在线
				if (SPUtils.getRightSlide()) {
					holder.tipTv.setText("当前位置");
				} else {
					holder.tipTv.setText("右滑进入");
				}
				FS.getInstance().loadIcon(mContext,
						holder.iconIv, msg.getTitle(), 0);
			}

			holder.titleTv.setText(MemberListUtils.getInstance().getName(
					msg.getTitle()));
			break;
		}

		return view;
	}

	class ViewHolder {
		ImageView iconIv;
		TextView titleTv;
		TextView textTv;
		TextView timeTv;
		TextView tipTv;
	}
}
