package calbelia.mafamily.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import calbelia.mafamily.model.UDPSocketInterface;

/**
 * 消息广播 "com.calbelia.MsgBroadcast" 的接收器: 数主服务转来的家庭通知 (extra "notice" 为通知代码),
 * 我的家庭页面打开时清零。
 */
public class MsgReceiver extends BroadcastReceiver {

	public static final String MSG_BROADCAST = "com.calbelia.MsgBroadcast";

	/** 别人邀请我的次数 */
	public static int invitetimes = 0;
	/** 别人回答了我的邀请的次数 */
	public static int reviewinvite = 0;
	/** 别人申请加入我家的次数 */
	public static int applytimes = 0;
	/** 别人回答了我的申请的次数 */
	public static int reviewapply = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (intent.getIntExtra("notice", 0)) {
		case UDPSocketInterface.DATA_HEART_HASBEINVITATION:
			invitetimes++;
			break;
		case UDPSocketInterface.DATA_HEART_HASINVITATION:
			reviewinvite++;
			break;
		case UDPSocketInterface.DATA_HEART_HASBEAPPLYFORTION:
			applytimes++;
			break;
		case UDPSocketInterface.DATA_HEART_HASAPPLYFORTION:
			reviewapply++;
			break;
		default:
			break;
		}
	}
}
