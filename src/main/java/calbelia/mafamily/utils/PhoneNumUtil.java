package calbelia.mafamily.utils;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 手机号码校验
 */
public class PhoneNumUtil {

	/** 11位, 以1开头, 第二位3-9 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 是否为手机号码
	 */
	public static boolean isMobileNo(String mobiles) {
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		return MOBILE.matcher(mobiles).matches();
	}
}
