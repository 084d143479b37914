// Stands in for the app's backend (which can't be had): the SMS side of its verification codes.
// A code the backend sends reaches the device the way the SMS SDK stand-in (cn.smssdk.SMSSDK) delivers one:
// printed to System.out and, when an Android application is running in this process (Robolectric), as an
// incoming SMS through that stand-in's own delivery (SMSSDK.deliverSms). It also reads, for the sign-in check, the
// code the SMS SDK stand-in issued to a number (the two stand-ins share this process, as the real SDK shares its
// service).
package backend;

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

	private static void deliver(String text) {
		Object context = appContext();
		if (context != null) {
			cn.smssdk.SMSSDK.deliverSms((android.content.Context) context, SENDER, text);
		}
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
}
