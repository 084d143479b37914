package com.melvador.android.net;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;
import android.os.SystemClock;
import calbelia.mafamily.model.ServerSetting;

import com.sun.net.httpserver.HttpServer;

/** The serial HTTP queue: HttpUtils -> DataService -> HttpService against a loopback server. */
@RunWith(RobolectricTestRunner.class)
public class HttpQueueTest {

	private HttpServer server;
	private final List<String> results = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + body)
					.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.setProperty(ServerSetting.PROPERTY, "127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stopServer() {
		server.stop(0);
		System.clearProperty(ServerSetting.PROPERTY);
	}

	@Test
	public void requestsRunInOrderAndAFailureDoesNotStopTheQueue() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", "7");
		HttpUtils.startHttpPost("http://api.service.example/gpc_feedback.php", params, callback());
		HttpUtils.startHttpGet("http://client.example/missing", callback());
		HttpUtils.startHttpGet("http://client.example/gpc_update.php", callback());
		waitFor(3);
		assertEquals("true POST /gpc_feedback.php uid=7", results.get(0));
		assertEquals("false 网络异常", results.get(1));
		assertEquals("true GET /gpc_update.php", results.get(2));
	}

	@Test
	public void aReplyAfterTheTimeoutIsNotGivenToTheNextRequest() {
		// each part of /slow comes within the read timeout, the whole reply after the queue's 10 s
		server.createContext("/slow", exchange -> {
			exchange.sendResponseHeaders(200, 0);
			try (OutputStream out = exchange.getResponseBody()) {
				for (int i = 0; i < 2; i++) {
					pause(5500);
					out.write("late".getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
			}
		});
		server.createContext("/next", exchange -> {
			pause(3000);
			byte[] reply = "next".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, reply.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(reply);
			}
		});
		HttpUtils.startHttpGet("http://client.example/slow", callback());
		HttpUtils.startHttpGet("http://client.example/next", callback());
		waitFor(2);
		assertEquals("false 网络异常", results.get(0));
		assertEquals("true next", results.get(1));
	}

	private static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private HttpUtils.HttpResultCallback callback() {
		return new HttpUtils.HttpResultCallback() {
			@Override
			public void result(String url, boolean isSuccess, String result) {
				results.add(isSuccess + " " + result);
			}
		};
	}

	private void waitFor(int count) {
		long end = System.currentTimeMillis() + 20000;
		while (results.size() < count && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			SystemClock.sleep(0);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
