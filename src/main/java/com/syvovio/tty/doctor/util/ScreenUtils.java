/*
 * Static read-only helpers: screen size from the context's display metrics, the app's version
 * name, device fields from Build, and format checks for 11-digit phone numbers and 18-character ID
 * numbers.
 */
package com.syvovio.tty.doctor.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.regex.Pattern;

/**
 * 屏幕、终端与版本信息，以及手机号、身份证号校验
 */
public class ScreenUtils {

	/**
	 * Accepts exactly 11 digits starting with 1; spaces, a leading + or a country code fail.
	 */
	private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
	private static final Pattern ID_CARD = Pattern.compile("^\\d{17}[\\dXx]$");
	private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String ID_CHECK_CODES = "10X98765432";

	/** {宽, 高}，单位 px */
	public static int[] getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new int[]{dm.widthPixels, dm.heightPixels};
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package yields an empty string rather than null, so callers can
			// concatenate it directly.
			return "";
		}
	}

	public static String getVersion(Context context) {
		return getVersionName(context);
	}

	/** 终端厂商 */
	public static String getTermFactory() {
		return Build.MANUFACTURER;
	}

	/** 终端型号 */
	public static String getTermType() {
		return Build.MODEL;
	}

	/** 系统版本 */
	public static String getTermVersion() {
		return Build.VERSION.RELEASE;
	}

	/** 11 位手机号，以 1 开头 */
	public static boolean isPhoneNo(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** 18 位身份证号，校验末位校验码 */
	public static boolean idCardCheck(String idCard) {
		// The pattern guarantees the first 17 characters are digits, so subtracting '0' below
		// always yields 0 to 9.
		if (idCard == null || !ID_CARD.matcher(idCard).matches())
			return false;
		int sum = 0;
		for (int i = 0; i < 17; i++)
			sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
		// The weighted sum mod 11 indexes the expected last character, compared upper-cased so x
		// and X both pass; for seventeen zeros the sum is 0, index 0 gives '1', so
		// "000000000000000001" is accepted.
		return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
	}
}
