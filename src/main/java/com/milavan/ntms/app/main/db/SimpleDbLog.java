/*
 * Logging for the simple database helpers under one tag; isEnable silences debug lines only, while
 * printErr always logs the full stack trace.
 */
package com.milavan.ntms.app.main.db;

import android.util.Log;

public class SimpleDbLog {

  public static final String TAG = "zpb simpledb";
  public static boolean isEnable = true;

  public static void d(String content) {
    if (!isEnable) {
      return;
    }
    Log.d(TAG, content);
  }

  public static void printErr(Throwable t) {
    Log.e(TAG, Log.getStackTraceString(t));
  }

  public static void printCurThreadInfo() {
    SimpleDbLog.d("name:" + Thread.currentThread().getName() + " id:" + Thread.currentThread().getId());
  }
}
