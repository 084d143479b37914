/*
 * Shows family members as list rows with a nickname, a uid, a role badge, an online label and an
 * avatar. Role text and online state come from the FS singleton. getRoleStr gives the label, and
 * that label also picks the badge colour. isOnline decides both which icon loader runs and which
 * online label is shown. Tapping the avatar opens MemberInfoActivity with the whole member entity.
 */
package calbelia.mafamily.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbelia.mafamily.R;

import java.util.List;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.act.member.MemberInfoActivity;
import calbelia.mafamily.db.model.UserModel;
import calbelia.mafamily.entity.UserInfoEntity;

public class MemberListAdapter extends BaseAdapter {
	private Context context;
	private List<UserInfoEntity> userLists;
	private UserModel userModel;

	public MemberListAdapter(Context context, List<UserInfoEntity> userLists) {
		this.context = context;
		this.userLists = userLists;
		userModel = new UserModel(context);
	}

	@Override
	public int getCount() {
		return userLists.size();
	}

	@Override
	public Object getItem(int position) {
		return userLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vHolder;
		// A recycled row carries its ViewHolder as its tag, so the view lookups run once per
		// inflated row.
		if (convertView != null) {
			vHolder = (ViewHolder) convertView.getTag();
		} else {
			vHolder = new ViewHolder();
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.item_member_list_new, null);
			vHolder.tv_memberlist_nickname = (TextView) convertView.findViewById(R.id.tv_memberlist_nickname);
			vHolder.tv_memberlist_role = (TextView) convertView.findViewById(R.id.tv_memberlist_role);
			vHolder.tv_memberlist_uid = (TextView) convertView.findViewById(R.id.tv_memberlist_uid);
			vHolder.tv_memberlist_online = (TextView) convertView.findViewById(R.id.tv_memberlist_online);
			vHolder.iv_memberlist_icon = (ImageView) convertView.findViewById(R.id.iv_memberlist_icon);
			convertView.setTag(vHolder);
		}
		final UserInfoEntity user = userLists.get(position);
		vHolder.tv_memberlist_nickname.setText(user.getNickname());
		vHolder.tv_memberlist_uid.setText(user.getUid());
		// The role label is padded with two spaces on each side, so the badge colour extends past
		// the text.
		vHolder.tv_memberlist_role.setText("  "+FS.getInstance().getRoleStr(user.getRole())+"  ");
			// Badge colour follows the label text: 宝贝 gets the secondary colour, 管理员 the main
			// colour, 家长 the fourth colour; any other label leaves the background unchanged.
			if (FS.getInstance().getRoleStr(user.getRole()).equals("宝贝")) {
				vHolder.tv_memberlist_role.setBackgroundColor(FS.getInstance().getResources().getColor(R.color.secondary_color));
			} else if (FS.getInstance().getRoleStr(user.getRole()).equals("管理员")) {
				vHolder.tv_memberlist_role.setBackgroundColor(FS.getInstance().getResources().getColor(R.color.main_color));
			} else if (FS.getInstance().getRoleStr(user.getRole()).equals("家长")) {
				vHolder.tv_memberlist_role.setBackgroundColor(FS.getInstance().getResources().getColor(R.color.fourth_color));
			} 
		if(!FS.getInstance().isOnline(user.getUid())){
			FS.getInstance().loadOfflineIcon(context, vHolder.iv_memberlist_icon,user.getUid(),0);
		}else{
			FS.getInstance().loadIcon(context, vHolder.iv_memberlist_icon,user.getUid(),0);
		}
		vHolder.iv_memberlist_icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,MemberInfoActivity.class);
				// The whole entity travels as the "member" extra, which Intent.putExtra accepts
				// only as a Serializable or Parcelable value.
				intent.putExtra("member",user );
				context.startActivity(intent);
			}
		});
		// The online label and its colour follow the same isOnline check as the icon, queried
		// again here.
		if(!FS.getInstance().isOnline(user.getUid())){
			vHolder.tv_memberlist_online.setText("离线");
			vHolder.tv_memberlist_online.setTextColor(context.getResources().getColor(R.color.black3));
		}else{
			vHolder.tv_memberlist_online.setText("在线");
			vHolder.tv_memberlist_online.setTextColor(context.getResources().getColor(R.color.main_color));
		}
		return convertView;
	}

	/**
	 * Views of a member row, cached as its tag.
	 */
	public final class ViewHolder {
		public ImageView iv_memberlist_icon;
		public TextView tv_memberlist_nickname;
		public TextView tv_memberlist_role;
		public TextView tv_memberlist_uid;
		public TextView tv_memberlist_online;
		public FrameLayout fl_memberlist;
	}

}
