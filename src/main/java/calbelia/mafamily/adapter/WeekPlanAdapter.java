/*
 * Shows each weekly plan as one list row and lets the lock box switch that plan on or off. Each
 * row gets its start and end time, with commas shown as colons, and seven day boxes ticked by
 * digits found in the week string. Its lock box mirrors the plan's enabled flag. Toggling the lock
 * writes "1" or "0" into the same bean held in the shared list, then sends the whole plan through
 * the manager's doUpdatePlanPolicy.
 */
package calbelia.mafamily.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.calbelia.mafamily.R;

import java.util.List;

import calbelia.mafamily.entity.WeekPlanBean;
import calbelia.mafamily.utils.WeekPlanManager;

public class WeekPlanAdapter extends BaseAdapter {
	private Context context;
	private List<WeekPlanBean> planList;
	private WeekPlanManager planManager;

	public WeekPlanAdapter(Context context, List<WeekPlanBean> planList,
						   WeekPlanManager planManager) {
		this.context = context;
		this.planList = planList;
		this.planManager = planManager;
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
		// A fresh row is inflated on every call and convertView is ignored, so every box starts
		// unchecked and only the ticking branches are needed; reusing a recycled row would also
		// need unticking.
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
		final WeekPlanBean plan = getItem(position);
		// The stored time uses a comma separator, so "08,30" is shown as "08:30".
		tv_iwp_stime.setText(plan.getStart_time().replace(',', ':'));
		tv_iwp_etime.setText(" - " + plan.getEnd_time().replace(',', ':'));
		String week = plan.getWeek();
		// Days match by substring, so a week string of "135" ticks boxes 1, 3 and 5 only.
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
		// Only the exact string "1" checks the lock; "0" or any other value leaves it unchecked.
		if(!plan.getEnabled().equals("1")){
			lockCB.setChecked(false);
		} else {
			lockCB.setChecked(true);
		}
		// The listener is attached after the initial setChecked, so filling the row does not send
		// an update.
		lockCB.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(!isChecked){
					plan.setEnabled("0");
				} else {
					plan.setEnabled("1");
				}
				// Sends the stored comma-form times, not the colon form shown on screen, with a
				// null final argument.
				planManager.doUpdatePlanPolicy(plan.getTarget_id(), plan.getPlan_id(), 
						plan.getStart_time(), plan.getEnd_time(), 
						plan.getWeek(), plan.getEnabled(), null);
			}
		});
		return convertView;
	}
}
