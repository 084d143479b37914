package calbelia.mafamily.act.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calbelia.mafamily.R;
import com.melvador.widget.dialog.DialogUtil;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.widgets.BaseActivity;

/**
 * 帐号设置 (from MyCenterActivityNew): change password, change phone number, log out.
 */
public class AcountSettingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_acountsetting);
		findViewById(R.id.changePwdTv).setOnClickListener(this);
		findViewById(R.id.changeTelTv).setOnClickListener(this);
		findViewById(R.id.logoutTv).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changePwdTv:
			startActivity(new Intent(this, ChangePwdActivity.class));
			break;
		case R.id.changeTelTv:
			startActivity(new Intent(this, ChangeTelActivity.class));
			break;
		case R.id.logoutTv:
			DialogUtil.showDialog(this, "提示", "确定要退出登录吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clears the account, finishes the main screens and this one, and opens the login.
					FS.getInstance().logout(mActivity);
				}
			}, true);
			break;
		}
	}

	public void backOnClick(View v) {
		finish();
	}
}
