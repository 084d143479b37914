/*
 * Builds the same rows as the parent-side week plan list but read-only. There is no manager and no
 * listener, so nothing a user taps is written back. The lock box is hidden. Start and end times
 * are shown with commas turned into colons, and each day box is ticked when its digit appears in
 * the plan's week string.
 */
package calbelia.mafamily.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calbelia.mafamily.R;

import java.util.List;

import calbelia.mafamily.entity.WeekPlanBean;

/**
 * 
 * 类描述：周方案adapter --- 宝宝端时候的显示，不同于家长的，没有锁定方案的复选按钮
 *
 */
public class WeekPlanAdapter_Baby extends BaseAdapter {
	private Context context;
	private List<WeekPlanBean> planList;

	public WeekPlanAdapter_Baby(Context context, List<WeekPlanBean> planList
			) {
		this.context = context;
		this.planList = planList;
	}

	@Override
	public int getCount() {
		return planList.size();
	}

	@Override
	public WeekPlanBean getItem(int position) {
		return planList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating a new row every time means each box starts unchecked, so the code only ever
		// ticks boxes and never clears them.
		convertView = View.inflate(context, R.layout.item_weekplan, null);
		TextView tv_iwp_stime = (TextView) convertView
				.findViewById(R.id.tv_iwp_stime);
		TextView tv_iwp_etime = (TextView) convertView
				.findViewById(R.id.tv_iwp_etime);
		CheckBox cb_iwp_1 = (CheckBox) convertView.findViewById(R.id.cb_iwp_1);
		CheckBox cb_iwp_2 = (CheckBox) convertView.findViewById(R.id.cb_iwp_2);
		CheckBox cb_iwp_3 = (CheckBox) convertView.findViewById(R.id.cb_iwp_3);
		CheckBox cb_iwp_4 = (CheckBox) convertView.findViewById(R.id.cb_iwp_4);
		CheckBox cb_iwp_5 = (CheckBox) convertView.findViewById(R.id.cb_iwp_5);
		CheckBox cb_iwp_6 = (CheckBox) convertView.findViewById(R.id.cb_iwp_6);
		CheckBox cb_iwp_7 = (CheckBox) convertView.findViewById(R.id.cb_iwp_7);
		CheckBox lockCB = (CheckBox)convertView.findViewById(R.id.lockPlanCB);
		WeekPlanBean plan = getItem(position);
		// A stored "08,30" is displayed as "08:30".
		tv_iwp_stime.setText(plan.getStart_time().replace(',', ':'));
		tv_iwp_etime.setText(" - " + plan.getEnd_time().replace(',', ':'));
		String week = plan.getWeek();
		// Matching is by substring: a week of "246" ticks boxes 2, 4 and 6 and leaves the rest
		// clear.
		if (week.indexOf("1") != -1) {
			cb_iwp_1.setChecked(true);
		}
		if (week.indexOf("2") != -1) {
			cb_iwp_2.setChecked(true);
		}
		if (week.indexOf("3") != -1) {
			cb_iwp_3.setChecked(true);
		}
		if (week.indexOf("4") != -1) {
			cb_iwp_4.setChecked(true);
		}
		if (week.indexOf("5") != -1) {
			cb_iwp_5.setChecked(true);
		}
		if (week.indexOf("6") != -1) {
			cb_iwp_6.setChecked(true);
		}
		if (week.indexOf("7") != -1) {
			cb_iwp_7.setChecked(true);
		}
		// INVISIBLE keeps the box's space in the shared row layout, so columns line up with the
		// parent-side list; GONE would collapse it.
		lockCB.setVisibility(View.INVISIBLE);
		return convertView;
	}
}
