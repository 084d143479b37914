/*
 * Shows app usage as an expandable list in which each group is one app's list of usage records and
 * each group has one child row. The constructor adds up every group's durations (end minus start)
 * and stores that total in each record's differs value. When there are at least two groups, it
 * then sorts them with DateTimeComparator.APP. getGroupView shows the first record's name and icon
 * with the group total formatted by getHHmm. getChildView passes the whole group list to a
 * UITimeOccursControl.
 */
package calbelia.mafamily.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelia.mafamily.R;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import calbelia.mafamily.entity.AppInfo;
import calbelia.mafamily.utils.AppInfoUtils;
import calbelia.mafamily.utils.order.DateTimeComparator;
import calbelia.mafamily.widgets.UITimeOccursControl;

public class AppExAdapter extends BaseExpandableListAdapter {

	/**
	 * getGroupView reassigns this shared field on every call, so it only holds the holder of the
	 * row bound most recently.
	 */
	ViewHolder holder = null;

	private Context context;

	AppInfo info = null;
	/**
	 * The outer list holds the groups; each inner list must be non-empty because getGroupView
	 * reads its element 0.
	 */
	private List<List<AppInfo>> all;

	public AppExAdapter(final Context context, List<List<AppInfo>> list) {
		this.context = context;
		all = sortAll(list);
		// Checks the size of the list passed in; when that list is null, all is also null and the
		// short circuit skips the sort.
		if (all != null && list.size()>=2) {
			Collections.sort(all, new DateTimeComparator.APP());
		}
	}
	
	/**
	 * 在每个组中保存总时间
	 * @param list
	 * @return
	 */
	private List<List<AppInfo>> sortAll(List<List<AppInfo>> list) {
		if (list != null && !list.isEmpty()) {
			// Makes two passes per group: the first totals the durations, and the second writes
			// that total into every record, so all records in a group share one value. For
			// example, spans of 60000 and 120000 ms give 180000 on both records. The list is
			// changed in place and the same object is returned.
			for (int j = 0; j < list.size(); j++) {
				long differs = 0;
				for (Iterator<AppInfo> it = list.get(j).iterator(); it.hasNext(); ) {
					AppInfo appInfo = (AppInfo) it.next();
					long wear = appInfo.getEndTime() - appInfo.getStartTime();
					differs += wear;
				}
				
				//赋值
				for (Iterator<AppInfo> it1 = list.get(j).iterator(); it1.hasNext(); ) {
					AppInfo appInfo = (AppInfo) it1.next();
					appInfo.setDiffers(differs);
				}
			}
		}
		return list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_use_soft_child, null);
		}

		// The child view gets the whole group rather than a single record, because each group has
		// only one child.
		List<AppInfo> list = all.get(groupPosition);

		UITimeOccursControl timeTv = (UITimeOccursControl) convertView
				.findViewById(R.id.item_occurs);
		timeTv.setWasterTimes(list);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Gives one child per group whenever there is data; that child is the row holding the time
		// control.
		return all == null ? 0 : 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return all == null ? 0 : all.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// A recycled row carries its ViewHolder in its tag, which is set below when the row is
		// first inflated.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_use_soft, null);

			holder.name = (TextView) convertView.findViewById(R.id.nameTv);
			holder.time = (TextView) convertView.findViewById(R.id.timeTv);
			holder.icon = (ImageView) convertView.findViewById(R.id.iconIv);
			holder.arrow = (ImageView) convertView.findViewById(R.id.arrowIv);

			convertView.setTag(holder);
		}
		
		// The total is added up again here, by the same end-minus-start rule, instead of being
		// read from differs.
		long totalWearTime = 0;
		List<AppInfo> list = all.get(groupPosition);
		for (Iterator<AppInfo> iterator = list.iterator(); iterator.hasNext();) {
			AppInfo appInfoIterator = (AppInfo) iterator.next();
			long wear = appInfoIterator.getEndTime()
					- appInfoIterator.getStartTime();
			totalWearTime+=wear;
		}
		
		info = all.get(groupPosition).get(0);
		holder.name.setText(info.getAppName());
		holder.time.setText(getHHmm(totalWearTime));
		Drawable drawable = null;
		drawable = AppInfoUtils.getAppIcon(context,
				info.getPackageName());
		// Uses the launcher icon when AppInfoUtils returns no icon for the package.
		if (null == drawable) {
			holder.icon.setImageResource(R.drawable.ic_launcher);
		} else {
			holder.icon.setImageDrawable(drawable);
		}
		if (!isExpanded) {
			holder.arrow.setImageResource(R.drawable.arrow_1);
		} else {
			holder.arrow.setImageResource(R.drawable.arrow_2);
		}

		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
		public TextView time;
		public ImageView icon;
		public ImageView arrow;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	public String getHHmm(long time) {
		String timeString = "";
		// Under one minute only a fixed label is shown. Otherwise the text gives hours and the
		// minutes left over, with seconds dropped; for example, 5,400,000 ms gives "1小时30分钟".
		if (time < 60*1000) {
			timeString = "小于1分钟";
		}else{
			long hours = time / (60*60*1000);
			long minutes = time % (60*60*1000) / (60*1000);
			timeString = (hours +"小时").concat(minutes+"分钟");
		}
		
		return timeString;
	} 
}
