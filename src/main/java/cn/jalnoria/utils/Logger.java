/*
 * Thin wrappers over Android's Log; String.valueOf logs a null message as "null".
 */
package cn.jalnoria.utils;

import android.util.Log;

public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
