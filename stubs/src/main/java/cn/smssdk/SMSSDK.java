// Stand-in for the Mob SMSSDK: cn.smssdk.SMSSDK. A plain verification-code service on the device: a code request
// issues a random 4-digit code for the number, prints "SMS code for <phone>: <code>" to System.out and delivers it
// as an incoming SMS (the android.provider.Telephony.SMS_RECEIVED broadcast, extras "pdus" and "format" = "3gpp");
// a submitted code is checked against the one issued. Every outcome reaches the registered EventHandlers on the
// main thread.
package cn.smssdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	/** The number the code messages come from. */
	private static final String SENDER = "1069000";

	private static final List<EventHandler> HANDLERS = new CopyOnWriteArrayList<>();
	private static final Map<String, String> CODES = new HashMap<>();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static Context context;

	public static void initSDK(Context ctx, String appKey, String appSecret) {
		context = ctx.getApplicationContext();
	}

	public static void registerEventHandler(EventHandler handler) {
		if (!HANDLERS.contains(handler)) {
			HANDLERS.add(handler);
		}
	}

	public static void unregisterEventHandler(EventHandler handler) {
		HANDLERS.remove(handler);
	}

	/** Sends a code to the phone by SMS; event 2. */
	public static void getVerificationCode(String country, String phone) {
		String code = issue(EVENT_GET_VERIFICATION_CODE, country, phone);
		if (code != null) {
			System.out.println("SMS code for " + phone + ": " + code);
			deliverSms(context, SENDER, "【短信验证】您的验证码是" + code + "，请勿告诉他人。");
		}
	}

	/** An SMS from the number reaches the phone: the SMS_RECEIVED broadcast, posted on the main looper. */
	public static void deliverSms(final Context context, String from, String text) {
		final Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { deliverPdu(from, text) });
		sms.putExtra("format", "3gpp");
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				context.sendOrderedBroadcast(sms, null);
			}
		});
	}

	/** Tells the phone a code by voice call; event 8. */
	public static void getVoiceVerifyCode(String phone, String country) {
		String code = issue(EVENT_GET_VOICE_VERIFICATION_CODE, country, phone);
		if (code != null) {
			System.out.println("Voice code for " + phone + ": " + code);
		}
	}

	/** Checks the code issued to the number; event 3 with {country, phone} when right, an error otherwise. */
	public static void submitVerificationCode(String country, String phone, String code) {
		String issued;
		synchronized (CODES) {
			issued = CODES.get(country + " " + phone);
			if (issued != null && issued.equals(code)) {
				CODES.remove(country + " " + phone);
			}
		}
		if (issued == null || !issued.equals(code)) {
			fire(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error("验证码错误"));
			return;
		}
		HashMap<String, Object> data = new HashMap<>();
		data.put("country", country);
		data.put("phone", phone);
		fire(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
	}

	/** The code issued to the number and not yet taken back by a right submission, or null (the backend's check). */
	public static String issuedCode(String country, String phone) {
		synchronized (CODES) {
			return CODES.get(country + " " + phone);
		}
	}

	/** Issues a new code for the number and reports the request; null (after an error event) for a bad number. */
	private static String issue(int event, String country, String phone) {
		if (context == null) {
			throw new IllegalStateException("SMSSDK.initSDK was not called");
		}
		if (TextUtils.isEmpty(phone)) {
			fire(event, RESULT_ERROR, error("手机号码不能为空"));
			return null;
		}
		if (!phone.matches("[0-9]+") || ("86".equals(country) && !phone.matches("1[0-9]{10}"))) {
			fire(event, RESULT_ERROR, error("手机号码格式错误"));
			return null;
		}
		String code = String.format("%04d", RANDOM.nextInt(10000));
		synchronized (CODES) {
			CODES.put(country + " " + phone, code);
		}
		fire(event, RESULT_COMPLETE, null);
		return code;
	}

	private static Throwable error(String detail) {
		try {
			return new Throwable(new JSONObject().put("detail", detail).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void fire(final int event, final int result, final Object data) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				for (EventHandler h : HANDLERS) {
					h.afterEvent(event, result, data);
				}
			}
		});
	}

	/** A GSM SMS-DELIVER PDU (no SMSC, UCS-2 text, stamped now in UTC). */
	private static byte[] deliverPdu(String from, String text) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no service-centre address
		pdu.write(0x04); // SMS-DELIVER, no more messages
		pdu.write(from.length());
		pdu.write(0x81); // unknown type, ISDN numbering
		writeSemiOctets(pdu, from);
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

	private static void writeSemiOctets(ByteArrayOutputStream out, String digits) {
		for (int i = 0; i < digits.length(); i += 2) {
			int lo = digits.charAt(i) - '0';
			int hi = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
			out.write(hi << 4 | lo);
		}
	}
}
