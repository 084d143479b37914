package com.baidu.location.core;

/**
 * Stand-in for the Baidu location SDK's collected-data uploader. The stand-in service collects
 * no cell or Wi-Fi data, so an upload has nothing to send.
 */
public class DataUploader {
	private static DataUploader instance;

	public static synchronized DataUploader getInstance() {
		if (instance == null) {
			instance = new DataUploader();
		}
		return instance;
	}

	public void upload() {
	}
}
