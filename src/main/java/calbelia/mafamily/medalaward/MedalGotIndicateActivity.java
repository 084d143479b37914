/*
 * Shows the medal award panel for the medal type passed in the got_medal_type extra and closes
 * once the user answers it. The container receives the type and a listener: on acceptance with a
 * level entity present, the medal list screen opens, and in every case the pop flag is set and the
 * activity finishes. Pause and resume are passed on to the container.
 */
package calbelia.mafamily.medalaward;

import android.content.Intent;
import android.os.Bundle;

import com.calbelia.mafamily.R;

import calbelia.mafamily.act.setup.MyMedalActivity;
import calbelia.mafamily.utils.LevelEntityUtils;
import calbelia.mafamily.utils.SPUtils;
import calbelia.mafamily.widgets.BaseActivity;

public class MedalGotIndicateActivity extends BaseActivity{
	
	private MedalPanelContainer mViewContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_medal_gotindicate);
		
		// Type 2 is used when the extra is absent.
		int iMedalGotType = 2;
		if(getIntent().hasExtra("got_medal_type"))
		{
			iMedalGotType = getIntent().getIntExtra("got_medal_type",2);
		}
		mViewContainer = (MedalPanelContainer)this.findViewById(R.id.sfPanel);
		mViewContainer.setMedalType(iMedalGotType);
		mViewContainer.setOnMedalAcceptListener(new MedalPanelContainer.MedalAcceptListener() {
			
			@Override
			public void onAcceptMedal(int iMedalType, boolean bAccepted) {
				if(bAccepted){
					if(LevelEntityUtils.getInstance().getLevelEntity() != null){
						Intent intent = new Intent(MedalGotIndicateActivity.this, MyMedalActivity.class);
						startActivity(intent);
					}
				}
				
				SPUtils.setMedalPagePop(true);
				mActivity.finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mViewContainer.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mViewContainer.onResume();
	}
	
}
