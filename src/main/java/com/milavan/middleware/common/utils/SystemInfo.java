/*
 * Reports device and CPU facts for logging and feature checks. The Build-field getters return
 * their values directly. CPU name, serial, feature list and core count come from one pass over
 * /proc/cpuinfo, which the first of their getters triggers and the shared mHasQuery flag then
 * caches. The maximum frequency is read separately from the cpu0 sysfs file and cached in
 * MaxCpuFreq. dump logs all of these, so calling it fills both caches.
 */
package com.milavan.middleware.common.utils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class SystemInfo {

  public static String getProductModel() {
    return android.os.Build.MODEL;
  }

  public static String getOSVersion() {
    return android.os.Build.VERSION.RELEASE;
  }

  public static String getSDKVersion() {
    return android.os.Build.VERSION.SDK;
  }

  public static String getHW() {
    return android.os.Build.HARDWARE;
  }

  /**
   * Substring test on the primary ABI: "armeabi-v7a" and "arm64-v8a" give true, while "x86" gives
   * false.
   */
  static public boolean isARM() {
    return ((android.os.Build.CPU_ABI).contains("arm"));
  }

  /**
   * Only the first character of the release string is checked, so "2.3.6" and "3.2" give false,
   * while "4.4" and "10" give true.
   */
  static public boolean isAndroidV4() {
    char c = getOSVersion().charAt(0);
    if (c == '2' || c == '3') {
      return false;
    } else {
      return true;
    }
  }

  public boolean isM3U8Supported() {
    boolean bRet = true;
    if (!isAndroidV4()) {
      bRet = false;
    }
    return bRet;
  }

  public static void dump() {
    Dlog.d("DEBUG", "Product Model: " + SystemInfo.getProductModel() + ","
        + SystemInfo.getSDKVersion() + "," + SystemInfo.getOSVersion());
    Dlog.d("DEBUG", "CPU_ABI: " + android.os.Build.CPU_ABI);
    Dlog.d("DEBUG", "CPU_ABI2: " + android.os.Build.CPU_ABI2);
    Dlog.d("DEBUG", "MANUFACTURER: " + android.os.Build.MANUFACTURER);
    Dlog.d("DEBUG", "BRAND: " + android.os.Build.BRAND);
    Dlog.d("DEBUG", "HARDWARE: " + SystemInfo.getHW());
    Dlog.d("DEBUG", "TYPE: " + android.os.Build.TYPE);
    Dlog.d("DEBUG", "CPU FREQ: " + SystemInfo.GetCPUFreq());

    Dlog.d("DEBUG", "CPU NUM: " + SystemInfo.getCPUNum());
    Dlog.d("DEBUG", "CPUSerial: " + SystemInfo.getCPUSerial());
    Dlog.d("DEBUG", "CPUFeatures: " + SystemInfo.getCPUFeatures());
  }

  /**
   * Zero means not yet read. getMaxCpuFreq returns 1 when the file can't be read, so a failed read
   * is cached too and not retried.
   */
  private static int MaxCpuFreq = 0;

  public static int GetCPUFreq() {
    if (0 == MaxCpuFreq) {
      MaxCpuFreq = getMaxCpuFreq();
    }
    return MaxCpuFreq;
  }
  /**
   * These defaults stay until /proc/cpuinfo supplies a value, and QeryCPUInfo restores them before
   * each parse.
   */
  private static String CPUFeatures = "swp half thumb fastmult neon";
  private static String CPUName = "unknown";
  private static String CPUSerial = "unknown";
  private static int MaxCpuNum = 1;//默认都是单核。

  public static String getCPUName() {
    if (!mHasQuery) {
      QerySystemInfo();
      mHasQuery = true;
    }

    return CPUName;
  }

  public static String getCPUSerial() {
    if (!mHasQuery) {
      QerySystemInfo();
      mHasQuery = true;
    }

    return CPUSerial;
  }

  public static String getCPUFeatures() {
    if (!mHasQuery) {
      QerySystemInfo();
      mHasQuery = true;
    }
    return CPUFeatures;
  }

  /**
   * QeryCPUInfo starts the count at 0, so a file with no "processor" line, or one that can't be
   * opened, still reports one core.
   */
  public static int getCPUNum() {
    if (!mHasQuery) {
      QerySystemInfo();
      mHasQuery = true;
    }
    return MaxCpuNum > 0 ? MaxCpuNum : 1;
  }

  private static boolean mHasQuery = false;

  /**
   * Only the getters set mHasQuery, so calling this directly re-reads /proc/cpuinfo each time
   * until a getter has run.
   */
  public static void QerySystemInfo() {
    if (mHasQuery) {
      return;
    }

    QeryCPUInfo();
  }

  private static final String kCpuInfoMaxFreqFilePath = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

  /**
   * Reads the first line of the sysfs file, which the kernel gives in kHz. For example, "1800000"
   * parses to 1800000 for a 1.8 GHz core, and a missing file leaves the result at 1.
   */
  private static int getMaxCpuFreq() {
    int result = 1;
    FileReader fr = null;
    BufferedReader bufferedReader = null;
    try {
      fr = new FileReader(kCpuInfoMaxFreqFilePath);
      bufferedReader = new BufferedReader(fr);
      String text = bufferedReader.readLine();
      result = Integer.parseInt(text.trim());
    } catch (FileNotFoundException e1) {
    } catch (IOException e2) {
    } finally {
      if (fr != null) {
        try {
          fr.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return result;
  }

  private static void QeryCPUInfo() {
    CPUName = "unknown";
    CPUSerial = "unknown";
    CPUFeatures = "swp half thumb fastmult neon";
    MaxCpuNum = 0;

    FileReader fr = null;
    BufferedReader bufferedReader = null;
    try {
      fr = new FileReader("/proc/cpuinfo");
      bufferedReader = new BufferedReader(fr);

      String text = "";
      while ((text = bufferedReader.readLine()) != null) {
        // The limit of 2 keeps any later colons in the value. "Features<tab>: swp half thumb"
        // splits into "Features<tab>" and "swp half thumb", and a line without whitespace on both
        // sides of its colon is skipped.
        String[] value = text.split("\\s:\\s", 2);
        if (value.length >= 2) {
          String name = value[0].trim();
          // Case matters: capital "Processor" holds the CPU name, while each lowercase "processor"
          // line marks one core, so eight such lines give MaxCpuNum 8.
          if (name.equals("Processor")) {
            CPUName = value[1].trim();
          } else if (name.equals("processor")) {
            MaxCpuNum++;
          } else if (name.equals("Serial")) {
            CPUSerial = value[1].trim();
          } else if (name.equals("Features")) {
            CPUFeatures = value[1].trim();
          }
        }
      }
    } catch (FileNotFoundException e1) {
      e1.printStackTrace();
    } catch (IOException e2) {
      e2.printStackTrace();
    } finally {
      if (fr != null) {
        try {
          fr.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
