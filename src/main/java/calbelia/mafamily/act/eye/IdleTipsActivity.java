package calbelia.mafamily.act.eye;

import android.os.Bundle;
import android.view.Window;

import com.calbelia.mafamily.R;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * Shown by LockActivity when the call button was used but no call was made within 30 s. While it
 * is open FS.idleTipsActivity holds it; LockActivity reopens the lock screen 5 s later only then.
 */
public class IdleTipsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_idle_tips);
		FS.getInstance().idleTipsActivity = this;
	}

	@Override
	protected void onDestroy() {
		FS.getInstance().idleTipsActivity = null;
		super.onDestroy();
	}
}
