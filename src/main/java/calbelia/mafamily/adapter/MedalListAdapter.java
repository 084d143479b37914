/*
 * Feeds an expandable list in which each medal in medalList is one group row with exactly one
 * child row holding its description. Both row kinds use the medal's ID minus one as an index into
 * the medal_names and medal_details string arrays and into ICON_IDS, so medal ID 3 reads index 2
 * of each. Group rows show the count, the ownership label and, when a reward is pending, a claim
 * view that asks MyTaskUtils to collect the medal reward with the supplied handler.
 */
package calbelia.mafamily.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelia.mafamily.R;

import java.util.ArrayList;

import calbelia.mafamily.entity.MedalEntity;
import calbelia.mafamily.utils.MyTaskUtils;

/**
 * 勋章适配器
 */
public class MedalListAdapter extends BaseExpandableListAdapter {
	
	private Context context;
	private ArrayList<MedalEntity> medalList;
	/**
	 * Loaded once in the constructor from resources and indexed by medal ID minus one.
	 */
	private String[] medalDetails,medalNames;
	private Handler handler;

	public MedalListAdapter(Context context,ArrayList<MedalEntity> medalList,Handler handler) {
		this.context = context;
		this.medalList = medalList;
		this.handler=handler;
		medalDetails=context.getResources().getStringArray(R.array.medal_details);
		medalNames=context.getResources().getStringArray(R.array.medal_names);
	}
	
	/**
	 * Icons in medal ID order: ID 1 is copper and ID 5 is home, so only IDs 1 to 5 have an entry.
	 */
	private static final int[] ICON_IDS = {
		R.drawable.icon_medal_copper, 
		R.drawable.icon_medal_sliver, 
		R.drawable.icon_medal_gold, 
		R.drawable.icon_medal_people, 
		R.drawable.icon_medal_home
		};
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// No child object is exposed; getChildView reads the group's medal from medalList
		// directly.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		final SubHolder vHolder;
		if (convertView != null) {
			vHolder = (SubHolder) convertView.getTag();
		} else {
			vHolder = new SubHolder();
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.item_my_medal_sub, null);
			vHolder.detailTv=(TextView)convertView.findViewById(R.id.medalDetailTv);
			convertView.setTag(vHolder);
		}
		MedalEntity medal=medalList.get(groupPosition);
		// Detail of the group's medal; for example medal ID 1 shows medal_details[0].
		vHolder.detailTv.setText(medalDetails[medal.getMedalID()-1]);
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each medal has exactly one detail row.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return medalList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		// A null or empty list yields zero groups.
		return medalList != null && medalList.size() > 0 ? medalList.size() : 0;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		final ViewHolder vHolder;
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			vHolder = new ViewHolder();
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.item_my_medal, null);
			
			vHolder.medalNameTv=(TextView)convertView.findViewById(R.id.medalNameTv);
			vHolder.medalNumTv=(TextView)convertView.findViewById(R.id.medalNumTv);
			vHolder.medalStatusTv=(TextView)convertView.findViewById(R.id.medalStatusTv);
			vHolder.getMedalTv=(TextView)convertView.findViewById(R.id.getMedalTv);
			vHolder.medalIconIv=(ImageView)convertView.findViewById(R.id.medalIv);
			vHolder.diview=convertView.findViewById(R.id.diview);
			convertView.setTag(vHolder);
		}
		
		final MedalEntity medal=medalList.get(groupPosition);
		vHolder.medalNameTv.setText(medalNames[medal.getMedalID()-1]);
		vHolder.medalNumTv.setText("x"+medal.getMedalNum());
		if (medal.getMedalStatus() != 0) {  //勋章是否存在，0不存在
			vHolder.medalStatusTv.setText("已拥有");
		} else {
			vHolder.medalStatusTv.setText("未拥有");
		}
		if(medal.isHasAward()){  //是否有奖励
			vHolder.medalStatusTv.setVisibility(View.GONE);
			vHolder.getMedalTv.setVisibility(View.VISIBLE);
			vHolder.getMedalTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MyTaskUtils.getInstance().doRecReward2Server(context, "medal", medal.getMedalID(), null, null, handler);
				}
			});
		} else {
			vHolder.medalStatusTv.setVisibility(View.VISIBLE);
			vHolder.getMedalTv.setVisibility(View.GONE);
			// Clearing the listener keeps a recycled row from claiming a reward for the medal it
			// showed before.
			vHolder.getMedalTv.setOnClickListener(null);
		}
		// Uses the same ID-minus-one index as the name; for example ID 2 shows icon_medal_sliver.
		vHolder.medalIconIv.setImageResource(ICON_IDS[medal.getMedalID() - 1]);
		
		if(!isExpanded)  //未展开
			vHolder.diview.setVisibility(View.VISIBLE);
		else
			vHolder.diview.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Group and child ids are constants, so the adapter reports them as not stable.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Detail rows only display text and cannot be selected.
		return false;
	}
	
	/**
	 * Views of a group row, cached as its tag; SubHolder does the same for the detail row.
	 */
	public final class ViewHolder {
		TextView medalNameTv,medalNumTv,medalStatusTv,getMedalTv;
		ImageView medalIconIv;
		View diview;
	}
	
	public final class SubHolder {
		TextView detailTv;
	}

}
