package calbelia.mafamily.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import calbelia.mafamily.act.main.FS;

/**
 * 3 分钟一次 (FS.keepRTCHistoryTimeReport): 上报应用使用记录, 再定下一次。
 */
public class RtcReportHisTimeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (FS.getLoginState()) {
			FS.getInstance().ReportHisTime2Server();
			FS.getInstance().keepRTCHistoryTimeReport();
		}
	}
}
