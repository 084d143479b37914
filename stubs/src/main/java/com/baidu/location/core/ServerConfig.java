package com.baidu.location.core;

import calbelia.mafamily.model.ServerSetting;

/**
 * Stand-in for the Baidu location SDK's server settings: the location server's host, which the
 * app's server setting (mafamily.server) overrides.
 */
public class ServerConfig {
	private static final String DEFAULT_HOST = "loc.map.example";
	private static ServerConfig instance;

	public static synchronized ServerConfig getInstance() {
		if (instance == null) {
			instance = new ServerConfig();
		}
		return instance;
	}

	public String getHost() {
		String server = ServerSetting.get();
		return server != null ? server : DEFAULT_HOST;
	}
}
