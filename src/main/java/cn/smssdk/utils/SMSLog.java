package cn.smssdk.utils;

import android.content.Context;

import com.mob.logcollector.LogsCollector;
import com.mob.tools.log.NLog;

public class SMSLog extends NLog {

	private SMSLog(Context context, int version, String tag) {
		LogsCollector collector = new SMSLogCollector(this, context, version, tag);
		setCollector("SMSSDK", collector);
	}

	@Override
	protected String getSDKTag() {
		return "SMSSDK";
	}

	public static NLog getInstance() {
		return getInstanceForSDK("SMSSDK", true);
	}

	public static NLog prepare(Context context, int version, String tag) {
		return new SMSLog(context, version, tag);
	}

}
