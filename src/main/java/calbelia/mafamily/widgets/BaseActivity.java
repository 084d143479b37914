/*
 * Base activity that times each visit to a subclass whose mTag is nonzero. onResume stamps a fresh
 * ActionEntity with the tag and a start second, and onPause stamps the end second and hands it to
 * the ActionModel built in onCreate.
 */
package calbelia.mafamily.widgets;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import java.util.List;

import calbelia.mafamily.db.model.ActionModel;
import calbelia.mafamily.entity.ActionEntity;
import calbelia.mafamily.entity.ActionEntity3;
import calbelia.mafamily.utils.DataKeepUtil;

public class BaseActivity extends Activity implements OnClickListener{
	protected BaseActivity mActivity;
	
	protected int mTag;
	private ActionEntity mAction;
	private ActionModel actionModel;
	private List<ActionEntity3> actionEntity3s;
	private ActionEntity3 actionEntity3;
	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mActivity = this;
		
		actionModel = new ActionModel(mActivity);
		
		DataKeepUtil.getInstance().gotoWelcome(mActivity);
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		if(mTag != 0)
		{
			// Times are whole seconds, so a visit that starts and ends within the same second (for
			// example 100 to 100) gives 0 and is not inserted.
			mAction.setEndTime(System.currentTimeMillis()/1000);
			if(mAction.getEndTime()-mAction.getStartTime()>0)
				actionModel.insertAction(mAction);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		
		// A new entity on every resume keeps each visit's record apart from the one already
		// inserted.
		mAction = new ActionEntity();

		if(mTag != 0)
		{
			// Start timing the tagged action
			mAction.setActionNum(mTag);
			
			mAction.setStartTime(System.currentTimeMillis()/1000);;
		}
	}
}
