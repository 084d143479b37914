package calbelia.mafamily.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.model.UDPSocket;

/**
 * 心跳闹钟 (FS.keepRTCHeartDumpStart 2 秒 / keepRTCHeartDump 90 秒): 发心跳, 确保主服务在运行,
 * 再定下一次心跳。
 */
public class RtcWeekUpReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (FS.getLoginState()) {
			UDPSocket.getInstance(context).sendHeartBeat();
			FS.getInstance().startMainService();
			FS.getInstance().keepRTCHeartDump();
		}
	}
}
