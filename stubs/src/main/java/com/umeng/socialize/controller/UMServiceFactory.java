// Stand-in for the Umeng social SDK: com.umeng.socialize.controller.UMServiceFactory (one service per descriptor).
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.RequestType;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
	private static final Map<String, UMSocialService> SERVICES = new HashMap<>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = SERVICES.get(descriptor);
		if (service == null) {
			service = new UMSocialService(descriptor);
			SERVICES.put(descriptor, service);
		}
		return service;
	}

	public static UMSocialService getUMSocialService(String descriptor, RequestType type) {
		return getUMSocialService(descriptor);
	}
}
