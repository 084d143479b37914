/*
 * Shows the dlg_nofloat_tips layout as a screen of its own and closes it when its OK text is
 * tapped.
 */
package calbelia.mafamily.act.eye;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.calbelia.mafamily.R;

import calbelia.mafamily.widgets.BaseActivity;

public class LockAuthActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dlg_nofloat_tips);
		
		((TextView) findViewById(R.id.tv_nofloat_ok)).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
