/*
 * Reports device facts: the IMEI through PhoneInfo, brand, model and SDK level from Build, the VM
 * kind derived from the API level and java.vm.version, a YunOS check through the hidden
 * SystemProperties class, and an x86 check through the getprop shell command. Caught failures in
 * those checks give false. formatPhone separately normalizes a phone number string.
 */
package com.milavan.middleware.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PhoneUtils {
    public static final String VIRTUAL_MACHINE = "virtual_machine";
    public static final String BRAND = "brand";
    public static final String MODEL = "model";
    public static final String SDK_VERSION = "sdk_version";
    public static final String IS_YUN_OS = "isYunOS";
    public static final String IS_X86 = "isX86";
    public static final String IMEI = "imei";


    /**
     * 获取设备的imei
     *
     * @param context 上下文
     * @return 设备的imei
     */
    public static String getImei(Context context) {
        return PhoneInfo.getImei(context);
    }

    /**
     * 运行模式，分为dalvik,art
     *
     * @return 运行模式
     */

    public static String getVirtualMachine() {
        // ART is tested first; any level where neither check holds, such as below API 14, also
        // reports "dalvik".
        if (isARTMode()) {
            return "art";
        }

        if (isDalvikMode()) {
            return "dalvik";
        }

        return "dalvik";
    }

    /**
     * 是否云OS系统
     *
     * @return 阿里雲系統
     */
    @SuppressLint("DefaultLocale")
    public static boolean isYunOS() {
        String verision = null;
        String vmName = null;
        try {
            // SystemProperties is not public API, so get is looked up by reflection and invoked
            // statically with a null receiver; a caught reflective failure leaves both values
            // null.
            Method method = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            verision = (String) method.invoke(null, "ro.yunos.version");
            vmName = (String) method.invoke(null, "java.vm.name");
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }
        // && binds tighter than ||: true if the VM name contains "lemur" in any case, or if the
        // version property is non-blank.
        return vmName != null && vmName.toLowerCase().contains("lemur")
                || verision != null && verision.trim().length() > 0;
    }

    /**
     * 是否是x86CPU
     *
     * @return 返回事x86的cpu
     */
    public static boolean isX86CPU() {
        Process process = null;
        InputStreamReader ir = null;
        BufferedReader input = null;
        try {
            String abi = "getprop ro.product.cpu.abi";
            // Runs getprop as a child process and reads the first line of its output.
            process = Runtime.getRuntime().exec(abi);
            ir = new InputStreamReader(process.getInputStream());
            input = new BufferedReader(ir);
            String line = input.readLine();
            // Matches any ABI containing "x86", including x86_64; a null line throws inside the
            // try and ends up as false.
            return line.contains("x86");
        } catch (Exception ex) {

        } finally {
            // Closes the reader, then the stream reader, then destroys the process, each step
            // ignoring its own failure.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e) {
                }
            }
            if (ir != null) {
                try {
                    ir.close();
                } catch (Exception e) {
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                }
            }
        }
        return false;
    }


    public static boolean isDalvikMode() {

        // API 14 to 18 count as Dalvik outright; API 19 and 20 could run either VM, so a
        // java.vm.version starting with "1" decides; any other level is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            String level = System.getProperty("java.vm.version");

            return level != null && level.startsWith("1");
        }

        return false;
    }


    public static boolean isARTMode() {
        // Above API 20 is ART outright; on 19 and 20 a java.vm.version starting with "2" means
        // ART.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            return true;
        }
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            String level = System.getProperty("java.vm.version");
            return level != null && level.startsWith("2");
        }

        return false;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }


    /**
     * 格式化手机号：去除非数字字符，若以"86"开头则去除国家代码
     *
     * @param telephone 未格式化的手机号
     * @return 格式化后的手机号
     */
    public static String formatPhone(String telephone) {
        StringBuilder filteredNumber = new StringBuilder();
        // telephone must not be null, since its length is read directly.
        for (int i = 0; i < telephone.length(); i++) {
            if (Character.isDigit(telephone.charAt(i))) {
                filteredNumber.append(telephone.charAt(i));
            }
        }
        String unfiltered = filteredNumber.toString();
        // Only one prefix is removed, tested in the order 86, 086, 0086. Example: "+86
        // 138-1234-5678" keeps digits "8613812345678", then becomes "13812345678".
        if (unfiltered.startsWith("86")) {
            unfiltered = unfiltered.substring(2);
        } else {
            if (unfiltered.startsWith("086")) {
                unfiltered = unfiltered.substring(3);
            } else {
                if (unfiltered.startsWith("0086")) {
                    unfiltered = unfiltered.substring(4);
                }
            }
        }
        // A number starting with 1 is cut to 11 digits and any other to 16, e.g. a leftover
        // "1381234567890" becomes "13812345678".
        if (unfiltered.startsWith("1") && unfiltered.length() > 11) {
            unfiltered = unfiltered.substring(0, 11);
        } else if (unfiltered.length() > 16) {
            unfiltered = unfiltered.substring(0, 16);
        }
        return unfiltered;
    }
}
