// Stand-in for the MobTools library: com.mob.tools.network.NetworkHelper (HTTP for the SDK). Posts go to the
// address set by calbelia.mafamily.model.ServerSetting.
package com.mob.tools.network;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import calbelia.mafamily.model.ServerSetting;

public class NetworkHelper {
	private static final int TIMEOUT_MS = 10000;

	/** Form-posts the params and hands the reply body to the callback; throws on a network error or a non-2xx reply. */
	public void rawPost(String url, Map<String, ?> params, RawNetworkCallback callback) throws Throwable {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, ?> e : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new java.io.IOException("HTTP " + code + " from " + url);
			}
			try (InputStream in = conn.getInputStream()) {
				callback.onResponse(in);
			}
		} finally {
			conn.disconnect();
		}
	}
}
