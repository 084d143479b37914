package cn.smssdk.utils;

import com.mob.tools.utils.ReflectHelper;

class DeviceInfoRunnable implements ReflectHelper.ReflectRunnable {
	final Protocols protocols;

	DeviceInfoRunnable(Protocols protocols) {
		this.protocols = protocols;
	}

	@Override
	public Object run(Object arg1) {
		return protocols.collectDeviceInfo();
	}
}
