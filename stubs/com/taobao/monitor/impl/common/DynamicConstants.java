// Stand-in for the APM (page performance monitor) SDK: its switches.
package com.taobao.monitor.impl.common;

public class DynamicConstants {
    public static boolean needFragment = false;
    public static boolean needFragmentPop = false;
}
