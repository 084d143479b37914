package com.melvador.android.net;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import calbelia.mafamily.model.ServerSetting;

/**
 * Performs one blocking HTTP request on the calling thread (DataService's worker) and returns the
 * response body as UTF-8 text, never null. Any failure, including a status other than 2xx, is
 * thrown so the caller reports it as a failed request.
 */
public class HttpService {
	private static final String CHARSET = "UTF-8";
	private static final int TIMEOUT = 10 * 1000;
	private static final String BOUNDARY = "----MelvadorFormBoundary7MA4YWxkTrZu0gW";

	/**
	 * GET 请求
	 */
	public static String get(String url) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("GET");
		return read(conn);
	}

	/**
	 * POST 请求, 参数以 application/x-www-form-urlencoded 表单提交
	 */
	public static String post(String url, Map<String, String> params) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
		byte[] body = encodeForm(params).getBytes(CHARSET);
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return read(conn);
	}

	/**
	 * POST 上传文件: multipart/form-data, 参数为文本字段, 文件在字段 "file" 中
	 */
	public static String post(String url, Map<String, String> params, String filepath) throws IOException {
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setChunkedStreamingMode(0);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		OutputStream out = conn.getOutputStream();
		try {
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					out.write(("--" + BOUNDARY + "\r\n"
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
							+ (entry.getValue() == null ? "" : entry.getValue()) + "\r\n").getBytes(CHARSET));
				}
			}
			File file = new File(filepath);
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
			InputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
			} finally {
				in.close();
			}
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes(CHARSET));
		} finally {
			out.close();
		}
		return read(conn);
	}

	/**
	 * Every address goes through ServerSetting.url first, so the mafamily.server setting can point
	 * all requests at one machine.
	 */
	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.url(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static String encodeForm(Map<String, String> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=');
				if (entry.getValue() != null) {
					sb.append(URLEncoder.encode(entry.getValue(), CHARSET));
				}
			}
		}
		return sb.toString();
	}

	private static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new IOException("HTTP " + code + " " + conn.getURL());
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream buff = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					buff.write(buffer, 0, len);
				}
				return new String(buff.toByteArray(), CHARSET);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
