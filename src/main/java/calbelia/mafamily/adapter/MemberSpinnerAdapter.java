/*
 * Supplies member rows with an avatar and a name from a list of UserInfoEntity, for a spinner or
 * other list view. The avatar loads through FS by one of two loaders, chosen by whether the member
 * is online. The current user's own entry is labelled 我 instead of its nickname. BaseAdapter's
 * getDropDownView calls getView, so drop-down rows use the same layout.
 */
package calbelia.mafamily.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelia.mafamily.R;

import java.util.List;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.entity.UserInfoEntity;

public class MemberSpinnerAdapter extends BaseAdapter {
	private Context context;
	private List<UserInfoEntity> members;

	public MemberSpinnerAdapter(Context context, List<UserInfoEntity> members) {
		this.context = context;
		this.members = members;
	}

	public int getCount() {
		return members.size();
	}

	/**
	 * Returns the entity with its own type, so callers need no cast.
	 */
	public UserInfoEntity getItem(int position) {
		return members.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vHolder;
		if (convertView != null) {
			// A recycled row carries its ViewHolder as its tag, so the view lookups run once per
			// inflated row.
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			vHolder = new ViewHolder();
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.item_member_new, null);
			vHolder.iconIv = (ImageView) convertView.findViewById(R.id.iconIv);
			vHolder.nameTv = (TextView) convertView.findViewById(R.id.nameTv);
			convertView.setTag(vHolder);
		}
		final UserInfoEntity entity = members.get(position);

		
		if(!FS.getInstance().isOnline(entity.getUid())){
			
			FS.getInstance().loadOfflineIcon(context,vHolder.iconIv,entity.getUid(),0);
		}else{
			FS.getInstance().loadIcon(context, vHolder.iconIv,entity.getUid(),0);
		}
		
		// Matching is by uid string against FS's self entry, not by object identity.
		if (!entity.getUid().equals(FS.getInstance().self().getUid())) {
			vHolder.nameTv.setText(entity.getNickname());
		} else {
			vHolder.nameTv.setText("我");
		}
		return convertView;
	}


	class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
	}

}
