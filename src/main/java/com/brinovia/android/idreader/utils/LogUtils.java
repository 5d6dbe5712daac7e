/*
 * Wraps android.util.Log with one pair of methods for each level, with and without a Throwable.
 * Every call is gated on isDEBUG. When isNeedWriteFile is set, the entry is also formatted by
 * getFormatMessage and appended through FileUtils.write to a per-day file under
 * Contants.DEFAULT_LOG_PATH. With the flags as set here, messages reach logcat only.
 */
package com.brinovia.android.idreader.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

	private static final String VERBOSE_LEVEL = "VERBOSE";
	private static final String ERROR_LEVEL = "ERROR";
	private static final String DEBUG_LEVEL = "DEBUG";
	private static final String INFO_LEVEL = "INFO";
	private static final String WARN_LEVEL = "WARN";
	
	/**
	 * Both flags are static final constants, so the guarded branches are fixed at build time;
	 * turning file logging on means changing the value and rebuilding.
	 */
	private static final boolean isDEBUG = true;
	private static final boolean isNeedWriteFile = false;

	public static void v(String tag, String msg) {

		if (isDEBUG) {

			Log.v(tag, msg);

			if (isNeedWriteFile) {
				writeLogToFile(VERBOSE_LEVEL, tag, msg);
			}

		}
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (isDEBUG) {

			Log.v(tag, msg, tr);

			if (isNeedWriteFile) {

				writeLogToFile(VERBOSE_LEVEL, tag, msg, tr);
			}

		}

	}

	public static void d(String tag, String msg) {

		if (isDEBUG) {
			Log.d(tag, msg);

			if (isNeedWriteFile) {

				writeLogToFile(DEBUG_LEVEL, tag, msg);
			}
		}

	}

	public static void d(String tag, String msg, Throwable tr) {
		if (isDEBUG) {
			Log.d(tag, msg, tr);

			if (isNeedWriteFile) {

				writeLogToFile(DEBUG_LEVEL, tag, msg, tr);
			}
		}
	}

	public static void i(String tag, String msg) {

		if (isDEBUG) {
			Log.i(tag, msg);

			if (isNeedWriteFile) {

				writeLogToFile(INFO_LEVEL, tag, msg);
			}
		}

	}

	public static void i(String tag, String msg, Throwable tr) {
		if (isDEBUG) {
			Log.i(tag, msg, tr);

			if (isNeedWriteFile) {

				writeLogToFile(INFO_LEVEL, tag, msg, tr);
			}
		}
	}

	public static void w(String tag, String msg) {

		if (isDEBUG) {
			Log.w(tag, msg);

			if (isNeedWriteFile) {

				writeLogToFile(WARN_LEVEL, tag, msg);
			}
		}

	}

	public static void w(String tag, String msg, Throwable tr) {
		if (isDEBUG) {
			Log.w(tag, msg, tr);

			if (isNeedWriteFile) {

				writeLogToFile(WARN_LEVEL, tag, msg, tr);
			}
		}
	}

	public static void e(String tag, String msg) {

		if (isDEBUG) {
			Log.e(tag, msg);

			if (isNeedWriteFile) {

				writeLogToFile(ERROR_LEVEL, tag, msg);
			}
		}

	}

	public static void e(String tag, String msg, Throwable tr) {
		if (isDEBUG) {
			Log.e(tag, msg, tr);

			if (isNeedWriteFile) {

				writeLogToFile(ERROR_LEVEL, tag, msg, tr);
			}
		}
	}

	/**
	 * Same as the four-argument form with no stack trace.
	 */
	public static void writeLogToFile(String logLevel, String tag, String msg) {
		writeLogToFile(logLevel, tag, msg, null);
	}

	public static void writeLogToFile(String logLevel, String tag, String msg, Throwable tr) {
		
		// Entries with an empty level or tag, or a message that is empty or only whitespace, are
		// dropped without notice. FileUtils.write queues the append on its single background
		// thread, so this returns before the file is written.
		if (!TextUtils.isEmpty(logLevel) && !TextUtils.isEmpty(tag) && !TextUtils.isEmpty(msg) && msg.trim().length() > 0) {
			FileUtils.write(Contants.DEFAULT_LOG_PATH + Utils.getDayString() + ".log", getFormatMessage(logLevel, tag, msg, tr), true);
		}
		
	}

	/**
	 * Builds a header line holding the timestamp, level and tag separated by asterisks, then the
	 * message, then the stack trace if one is given.
	 */
	public static String getFormatMessage(String logLevel, String tag, String msg, Throwable t) {

		StringBuilder sb = new StringBuilder();
		sb.append("*****  ").append(Utils.getTimeString()).append("  *****");
		sb.append("  LEVEL : ").append(logLevel).append("  *****");
		sb.append("  TAG : ").append(tag).append("  *****").append('\n');
		sb.append(msg).append('\n');
		
		if (t != null) {
			sb.append(Log.getStackTraceString(t)).append('\n');
		}
		
		// The extra newline leaves a blank line between consecutive entries in the appended file.
		sb.append('\n');

		return sb.toString();

	}

}
