/*
 * Static logging front that writes to Android's Log, either under the fixed "CNLoginSDK" tag or
 * under a caller's tag, and mirrors info, warning and error messages to an optional ILogAdapter
 * installed through setLogger. The shared DEBUG flag gates debug and info output to Log, while
 * warnings and errors always print. Debug messages never reach the adapter.
 */
package com.milavan.loginsdk.support;

import android.util.Log;

public class CNLog {
	public static boolean DEBUG = false;
	private static ILogAdapter logAdapterImpl;

	public static void setLogger(ILogAdapter logAdapter) {
		logAdapterImpl = logAdapter;
	}

	public static void d(String msg) {
		if (DEBUG) {
			// A trailing space is appended only for Log; the adapter gets the message unchanged.
			Log.d("CNLoginSDK", msg + " ");
		}
	}

	public static void d(String tag, String msg) {
		if (DEBUG) {
			Log.d(tag, msg + " ");
		}
	}

	public static void i(String msg) {
		if (DEBUG) {
			Log.i("CNLoginSDK", msg + " ");
		}
		if (logAdapterImpl != null) {
			logAdapterImpl.i("CNLoginSDK", msg);
		}
	}

	public static void i(String tag, String msg) {
		if (DEBUG) {
			Log.i(tag,msg + " ");
		}
		if (logAdapterImpl != null) {
			logAdapterImpl.i(tag, msg);
		}
	}

	public static void w(String msg) {
		Log.w("CNLoginSDK", msg + " ");
		if (logAdapterImpl != null) {
			logAdapterImpl.w("CNLoginSDK", msg);
		}
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg + " ");
		if (logAdapterImpl != null) {
			logAdapterImpl.w(tag, msg);
		}
	}

	public static void e(String msg) {
		Log.e("CNLoginSDK", msg + " ");
		if (logAdapterImpl != null) {
			logAdapterImpl.e("CNLoginSDK", msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg + " ");
		if (logAdapterImpl != null) {
			logAdapterImpl.e(tag, msg);
		}
	}
}
