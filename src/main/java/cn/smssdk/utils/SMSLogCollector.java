package cn.smssdk.utils;

import android.content.Context;

import com.mob.logcollector.LogsCollector;

class SMSLogCollector extends LogsCollector {
	final SMSLog log;
	final int sdkVersion;
	final String appKey;

	SMSLogCollector(SMSLog log, Context context, int version, String tag) {
		super(context);
		this.log = log;
		sdkVersion = version;
		appKey = tag;
	}

	@Override
	protected String getAppkey() {
		return appKey;
	}

	@Override
	protected String getSDKTag() {
		return "SMSSDK";
	}

	@Override
	protected int getSDKVersion() {
		return sdkVersion;
	}

}
