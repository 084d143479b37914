package calbelia.mafamily.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvador.android.base.L;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.utils.EventCollectingUtils;
import calbelia.mafamily.utils.MemUtils;

/**
 * 每小时一次 (FS.keepRTCMemLog): 记下内存使用情况, 上报采集的事件 (EventCollectingUtils), 再定下一次。
 */
public class RtcMemLogReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (FS.getLoginState()) {
			L.i("MemLog", MemUtils.getMemUse(context));
			EventCollectingUtils.getInstance(context).sendEventLog();
			FS.getInstance().keepRTCMemLog();
		}
	}
}
