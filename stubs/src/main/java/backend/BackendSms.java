// Stands in for the app's backend (which can't be had): the SMS side of its verification codes.
// A code the backend sends reaches the device the way the SMS SDK stand-in (cn.smssdk.SMSSDK) delivers one:
// printed to System.out and, when an Android application is running in this process (Robolectric), as an
// incoming SMS (android.provider.Telephony.SMS_RECEIVED ordered broadcast, extras "pdus" and "format" = "3gpp",
// a GSM SMS-DELIVER PDU in UCS-2) posted on the main looper. It also reads, for the sign-in check, the code the
// SMS SDK stand-in issued to a number (the two stand-ins share this process, as the real SDK shares its service).
package backend;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.TimeZone;

final class BackendSms {

	/** The number the code messages come from. */
	private static final String SENDER = "1069000";

	private BackendSms() {
	}

	/** Sends the code to the number: the text carries the code as its first run of digits. */
	static void sendCode(String phone, String code, String purpose) {
		String text = "【跟屁虫】您的" + purpose + "验证码是" + code + "，十分钟内有效，请勿告诉他人。";
		System.out.println("SMS code for " + phone + ": " + code);
		try {
			deliver(text);
		} catch (Throwable t) {
			// no Android application in this process (plain JVM): printing is the delivery
		}
	}

	private static void deliver(String text) throws Exception {
		final Object context = appContext();
		if (context == null) {
			return;
		}
		Class<?> intentClass = Class.forName("android.content.Intent");
		final Object sms = intentClass.getConstructor(String.class).newInstance("android.provider.Telephony.SMS_RECEIVED");
		intentClass.getMethod("putExtra", String.class, java.io.Serializable.class).invoke(sms, "pdus",
				new Object[] { deliverPdu(SENDER, text) });
		intentClass.getMethod("putExtra", String.class, String.class).invoke(sms, "format", "3gpp");
		Class<?> looperClass = Class.forName("android.os.Looper");
		Object main = looperClass.getMethod("getMainLooper").invoke(null);
		if (main == null) {
			return;
		}
		Object handler = Class.forName("android.os.Handler").getConstructor(looperClass).newInstance(main);
		final Method send = Class.forName("android.content.Context").getMethod("sendOrderedBroadcast", intentClass,
				String.class);
		handler.getClass().getMethod("post", Runnable.class).invoke(handler, (Runnable) () -> {
			try {
				send.invoke(context, sms, null);
			} catch (Exception e) {
				System.out.println("SMS delivery failed: " + e);
			}
		});
	}

	private static Object appContext() {
		try {
			Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			if (app != null) {
				return app;
			}
		} catch (Throwable t) {
			// fall through
		}
		try {
			return Class.forName("org.robolectric.RuntimeEnvironment").getMethod("getApplication").invoke(null);
		} catch (Throwable t) {
			return null;
		}
	}

	/** The code the SMS SDK stand-in has issued to this number (country 86) and not yet taken back, or null. */
	static String sdkCode(String phone) {
		return cn.smssdk.SMSSDK.issuedCode("86", phone);
	}

	/** A GSM SMS-DELIVER PDU (no SMSC, UCS-2 text, stamped now in UTC). */
	private static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service-centre address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		pdu.write(from.length());
		pdu.write(0x81); // unknown type, ISDN numbering
		for (int i = 0; i < from.length(); i += 2) {
			int lo = from.charAt(i) - '0';
			int hi = i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF;
			pdu.write(hi << 4 | lo);
		}
		pdu.write(0x00); // protocol id
		pdu.write(0x08); // UCS-2
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		int[] stamp = { now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0 };
		for (int v : stamp) {
			pdu.write((v % 10) << 4 | (v / 10));
		}
		byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
		pdu.write(ud.length);
		pdu.write(ud, 0, ud.length);
		return pdu.toByteArray();
	}
}
