package calbelia.mafamily.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import calbelia.mafamily.act.main.FS;
import calbelia.mafamily.model.UDPSocket;

/**
 * 每分钟一次 (FS.keepNetIO 的闹钟): 给服务器发一个保持网络通路的包, 服务器转发来的指令才能到达本机。
 * 闹钟只响一次, 这里再定下一次。
 */
public class KeepNetIOReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (FS.getLoginState()) {
			UDPSocket.getInstance(context).sendNetIOKeeping();
			FS.getInstance().keepNetIO();
		}
	}
}
