package calbelia.mafamily.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import calbelia.mafamily.act.main.FS;

/**
 * 半小时一次 (FS.keepRTCReportOnlineDump): 上报在线信息, 再定下一次。
 */
public class RtcReportOnlineReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (FS.getLoginState()) {
			FS.getInstance().doApplyOnlineInfo2Server();
			FS.getInstance().keepRTCReportOnlineDump();
		}
	}
}
