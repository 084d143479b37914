package calbelia.mafamily.act.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.calbelia.mafamily.R;

import calbelia.mafamily.utils.PhoneInfoUtils;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 关于我们: the app version, the contact lines and a link to the disclaimer. Opened from the login
 * screen's contact link and from the settings page.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_about);
		((TextView) findViewById(R.id.versionTv)).setText("版本 " + PhoneInfoUtils.getVersion(this));
		findViewById(R.id.disclaimerTv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.disclaimerTv) {
			startActivity(new Intent(this, DisclaimerActivity.class));
		}
	}

	public void backOnClick(View v) {
		finish();
	}
}
