package calbelia.mafamily.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.utils.LocationUtis;

/**
 * 定位闹钟 (FS.keepLocationRTCStart / keepLocationRTC, 每 loc_min_count 分钟): 定位一次, 再定下一次。
 */
public class RtcLocationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (FS.getLoginState()) {
			LocationUtis.startWork(context, FS.LOC_TAG_RTC);
			FS.getInstance().keepLocationRTC();
		}
	}
}
