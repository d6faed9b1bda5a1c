/*
 * Small static helpers: a text digest, the app's version name taken from ScreenUtils, and whether
 * external storage is mounted.
 */
package com.syvovio.tty.doctor.util;

import android.content.Context;
import android.os.Environment;

import com.baidu.frontia.base.d.e;

import java.nio.charset.Charset;

/**
 * 应用信息与加密工具
 */
public class AppInfoUtils {

	/** 字符串的 MD5，32 位小写十六进制 */
	public static String MD5(String text) {
		// The text is encoded as UTF-8 first, so the result does not depend on the device's
		// default charset; a null text throws NullPointerException.
		return e.a(text.getBytes(Charset.forName("UTF-8")), false);
	}

	/** 应用版本名 */
	public static String getVersion(Context context) {
		// Returns an empty string when the package lookup fails, as ScreenUtils.getVersionName
		// does.
		return ScreenUtils.getVersionName(context);
	}

	/** 外部存储是否可用 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
