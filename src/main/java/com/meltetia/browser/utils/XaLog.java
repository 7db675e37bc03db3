/*
 * Wraps android.util.Log's verbose and debug calls. Each one forwards the message only when
 * Config.DEBUG is true and drops it otherwise.
 */
package com.meltetia.browser.utils;

import android.util.Log;

import com.meltetia.browser.Config;

/**
 * Logging that stays quiet unless Config.DEBUG is set.
 */
public class XaLog {

	public static void v(String tag, String msg) {
		if (Config.DEBUG) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (Config.DEBUG) {
			Log.d(tag, msg);
		}
	}

	/**
	 * Passes the throwable on, so Log also prints its stack trace.
	 */
	public static void d(String tag, String msg, Throwable tr) {
		if (Config.DEBUG) {
			Log.d(tag, msg, tr);
		}
	}
}
