/*
 * Binds a list of coin log entries to rows showing a task name, the amount gained and the date,
 * reusing inflated rows through a ViewHolder kept in each row's tag.
 */
package calbelia.mafamily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbelia.mafamily.R;

import java.util.List;

import calbelia.mafamily.entity.CoinLogEntity;

/**
 * 我的金币示图
 * 
 */
public class CoinsLogAdapter extends BaseAdapter {

	private Context context;

	private List<CoinLogEntity> recList;

	public CoinsLogAdapter(Context ctx, List<CoinLogEntity> list) {
		super();
		this.context = ctx;
		this.recList = list;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null, because its size is read directly.
		return recList.size();
	}

	@Override
	public Object getItem(int position) {
		return recList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_my_coins, null);

			holder = new ViewHolder();
			holder.taskTv = (TextView) convertView.findViewById(R.id.taskNameTv);
			holder.addCoinTv = (TextView)convertView.findViewById(R.id.addCoinsTv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.timeTv);
			
			convertView.setTag(holder);
		}

		CoinLogEntity entity = recList.get(position);
		// The task name array is loaded on every bind. Codes start at one, so code 1 maps to
		// element 0, and a code must not be larger than the array length.
		String[] taskNames= context.getResources().getStringArray(R.array.task_code_name);
		holder.taskTv.setText(taskNames[entity.getCode()-1]);
		// Amounts always get a leading plus sign; for example, 5 is shown as "+5".
		holder.addCoinTv.setText("+"+entity.getAmount());
		holder.timeTv.setText(entity.getDate());
		return convertView;
	}

	public final class ViewHolder {
		TextView taskTv;
		TextView addCoinTv;
		TextView timeTv; 
	}
}
