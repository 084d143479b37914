package com.baidu.location.core;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's HttpTask. execute() runs on a new thread: it notes the
 * network type, lets the subclass fill url and params (buildRequest), sends them (requestMode 1:
 * POST form, otherwise GET query) and calls onResult(true) with the reply in entity on HTTP 200,
 * onResult(false) otherwise.
 */
public abstract class HttpTask {
	protected List<NameValuePair> params;
	protected int requestMode;
	protected String url;
	protected int netType = NetType.DIRECT;
	protected HttpEntity entity;

	public abstract void buildRequest();

	public abstract void onResult(boolean success);

	public void execute() {
		new Thread() {
			@Override
			public void run() {
				boolean ok;
				try {
					netType = NetType.current();
					entity = null;
					buildRequest();
					ok = send();
				} catch (Exception e) {
					ok = false;
				}
				onResult(ok);
			}
		}.start();
	}

	private boolean send() throws Exception {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (NameValuePair p : params) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
		}
		HttpURLConnection conn;
		if (requestMode == 1) {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		} else {
			conn = (HttpURLConnection) new URL(query.length() == 0 ? url : url + "?" + query).openConnection();
		}
		conn.setConnectTimeout(12000);
		conn.setReadTimeout(12000);
		try {
			if (requestMode == 1) {
				OutputStream out = conn.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			entity = new ByteArrayEntity(body.toByteArray());
			return true;
		} finally {
			conn.disconnect();
		}
	}
}
