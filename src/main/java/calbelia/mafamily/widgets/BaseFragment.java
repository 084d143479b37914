/*
 * Abstract fragment base that records how long a tagged fragment is shown. onResume builds a fresh
 * ActionModel and ActionEntity from the attached activity and stamps the start second when mTag is
 * nonzero, and onPause stamps the end second and inserts it. The onSelfResume and onSelfPause
 * hooks run after the base work, while onSelfDetach runs before super.onDetach.
 */
package calbelia.mafamily.widgets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;

import calbelia.mafamily.db.model.ActionModel;
import calbelia.mafamily.entity.ActionEntity;

public abstract class BaseFragment extends Fragment implements OnClickListener{
	private final String TAG = BaseFragment.class.getSimpleName();


	protected int mTag;

	private ActionEntity mAction;
	private ActionModel actionModel;

	@Override
	public void onClick(View v) {
	}
	@Override
	public void onDetach() {
		onSelfDetach();
		super.onDetach();
	}

	@Override
	public void onPause() {
		if(mTag != 0)
		{
			// Both fields are still null if no resume has yet found an attached activity, so the
			// record is skipped then.
			if(getActivity()!=null && actionModel !=null && mAction !=null){
				mAction.setEndTime(System.currentTimeMillis()/1000);
				if(mAction.getEndTime()-mAction.getStartTime()>0)
					actionModel.insertAction(mAction);
			}
		}

		super.onPause();
		onSelfPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		FragmentActivity activity = this.getActivity();
		if(activity!=null)
		{
			actionModel = null;
			mAction = null;
			actionModel = new ActionModel(activity);
			mAction = new ActionEntity();
			if(mTag != 0)
			{
				//如果mTag被定义了，则定义mAction
				mAction.setActionNum(mTag);
				mAction.setStartTime(System.currentTimeMillis()/1000);
			}
		}
		onSelfResume();
	}

	public abstract void onSelfDetach();

	public abstract void onSelfPause();

	public abstract void onSelfResume();

}
