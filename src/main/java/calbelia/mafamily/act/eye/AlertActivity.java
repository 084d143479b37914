package calbelia.mafamily.act.eye;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calbelia.mafamily.R;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * A one-button alert showing the Intent extra "msg". While it is open FS.alertActivity holds it,
 * so the app can tell whether an alert is up.
 */
public class AlertActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_alert);
		FS.getInstance().alertActivity = this;
		((TextView) findViewById(R.id.alertTv)).setText(getIntent().getStringExtra("msg"));
		findViewById(R.id.okBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.okBtn) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		FS.getInstance().alertActivity = null;
		super.onDestroy();
	}
}
