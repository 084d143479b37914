/*
 * Shows a row of member items aligned to the bottom, each inflated from a layout with the member's
 * nickname and icon. The icon is loaded through FS in online or offline style, depending on
 * FS.isOnline. A tap on an item is passed to the OnItemOnClick listener together with that member
 * and its index. Only the list constructor supplies members; the XML constructors leave the row
 * empty.
 */
package calbelia.mafamily.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbelia.mafamily.R;

import java.util.List;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.entity.UserInfoEntity;

public class MemberView extends LinearLayout {
	
	/**
	 * Set only by the list constructor, before init reads it.
	 */
	private List<UserInfoEntity> mMembers = null;
	private FrameLayout[] memberLayout = null;
	private OnItemOnClick onItemOnClick;

	public MemberView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public MemberView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MemberView(Context context, List<UserInfoEntity> members) {
		super(context);
		mMembers = members;
		init(context);
	}
	
	private void init(final Context context) {
		setGravity(Gravity.BOTTOM);

		// A null or empty list leaves the view with no children and no click handling.
		if (mMembers == null || mMembers.isEmpty()) {
			return;
		}
		
		memberLayout = new FrameLayout[mMembers.size()];
		
		for (int i = 0; i < mMembers.size(); i++) {
			memberLayout[i] = (FrameLayout)LayoutInflater.from(context).inflate(R.layout.item_map_member, null);
			TextView nameTv = (TextView) memberLayout[i].findViewById(R.id.nameTv);
			nameTv.setText(mMembers.get(i).getNickname());
			ImageView iconIv = (ImageView) memberLayout[i].findViewById(R.id.iconIv);
			// Members that are not online get the offline-style icon.
			if(!FS.getInstance().isOnline(mMembers.get(i).getUid())) {
				FS.getInstance().loadOfflineIcon(context, iconIv, mMembers.get(i).getUid(), 1);
			} else {
				FS.getInstance().loadIcon(context, iconIv, mMembers.get(i).getUid(), 1);
			}
			// A 20 px left padding spaces the items apart.
			memberLayout[i].setPadding(20, 0, 0, 0);
			addView(memberLayout[i]);
		}
		
		for (int i = 0; i < memberLayout.length; i++) {
			// The listener captures a final copy of i and looks up onItemOnClick when clicked, so
			// a listener set after construction still works.
			final int number = i;
			memberLayout[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemOnClick != null) {
						onItemOnClick.onItemClick(v, mMembers.get(number), number);
					}
				}
			});
		}
	}

	public interface OnItemOnClick {
		public void onItemClick(View v, UserInfoEntity uif, int num);
	}

	public OnItemOnClick getOnItemOnClick() {
		return onItemOnClick;
	}

	public void setOnItemOnClick(OnItemOnClick onItemOnClick) {
		this.onItemOnClick = onItemOnClick;
	}
}
