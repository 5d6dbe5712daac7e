/*
 * Holds the app's custom push-receive permission name as a constant.
 */
package com.milavan.android.zpb;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.milavan.android.zpb.permission.MIPUSH_RECEIVE";
  }
}
