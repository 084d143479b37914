package com.umeng.message.proguard;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push response turned into listener calls: messages, the device-token errors, bad replies. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageHandlerTest {

	@Test
	public void responsesBecomeListenerCalls() {
		final List<String> calls = new ArrayList<String>();
		AbsMessageHandler handler = new AbsMessageHandler(RuntimeEnvironment.getApplication(), new MessageListener() {
			@Override
			public void onHandleMessage(String message) {
				calls.add("msg " + message);
			}

			@Override
			public void onHandleError(String error) {
				calls.add("err " + error);
			}
		}) {
			public void start() {
			}

			public void stop() {
			}

			public boolean isReady() {
				return true;
			}
		};
		handler.handleResponse("{\"ret\":[\"SUCCESS::ok\"],\"data\":{\"message_list\":[{\"id\":1},{\"id\":2}]}}");
		handler.handleResponse("{\"ret\":[\"ER_PARAM_DEVICE_TOKEN::none\"]}");
		handler.handleResponse("{\"ret\":[\"FAIL::busy\"]}");
		handler.handleResponse("{\"ret\":[\"SUCCESS::ok\"],\"data\":{}}");
		handler.handleResponse("not json");
		assertEquals(3, calls.size());
		assertEquals("msg {\"id\":1}", calls.get(0));
		assertEquals("msg {\"id\":2}", calls.get(1));
		assertEquals("err ERROR_DEVICETOKEN_NULL", calls.get(2));
	}
}
