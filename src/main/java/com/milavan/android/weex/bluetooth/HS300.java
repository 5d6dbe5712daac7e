/*
 * Rebuilds text messages from hex frames that may arrive split across several calls. parseData
 * strips a fixed header and trailer, decodes the rest with BleScanManager.convertHexToString, and
 * keeps chunks that lack a known ending in mainNoCache until an ending chunk arrives within one
 * second.
 */
package com.milavan.android.weex.bluetooth;

import android.text.TextUtils;

public class HS300 {
	private static HS300 instance;
	String mainNoCache;
	long recordTime;
	boolean isComplete = true;

	private HS300() {
	}

	public static HS300 getInstance() {
		if (instance == null) {
			instance = new HS300();
		}
		return instance;
	}

	public String parseData(String hex) {
		String str = null;
		try {
			// Drops the first four and last two characters; null input, or input shorter than six
			// characters, throws here and is caught, so the method returns null.
			hex = hex.substring(4, hex.length()- 2);
			isComplete = true;
			// Only these endings mark a complete message and are cut off, e.g. "313280" becomes
			// "3132", which decodes to "12"; any other chunk is kept whole as a fragment.
			if (hex.endsWith("0d0a")) {
				hex = hex.substring(0, hex.length() - 4);
			} else if (hex.endsWith("0a")) {
				hex = hex.substring(0, hex.length() - 2);
			} else if (hex.endsWith("80")) {
				hex = hex.substring(0, hex.length() - 2);
			} else {
				isComplete = false;
			}
			str = BleScanManager.getInstance().convertHexToString(hex);

			if (isComplete) {
				// A cached fragment is prepended only while it is under one second old, so a
				// fragment "1" followed 300 ms later by a complete "2" returns "12"; an older
				// fragment is dropped.
				if (!TextUtils.isEmpty(mainNoCache)
						&& System.currentTimeMillis() - recordTime < 1000) {
					str = mainNoCache + str;
				}
				mainNoCache = null;
				recordTime = 0;
			} else {
				// An incomplete chunk joins any recent fragment, becomes the new cache with a
				// fresh timestamp, and the call returns null.
				if (!TextUtils.isEmpty(mainNoCache)
						&& System.currentTimeMillis() - recordTime < 1000) {
					str = mainNoCache + str;
				}
				mainNoCache = str;
				recordTime = System.currentTimeMillis();
				str = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;

	}

}
