/*
 * Static logging front end for the module. The public d, i, w and e methods return at once unless
 * CAN_LOG is set, optionally build a caller trace into the shared LogTrace field through
 * prepareTrace, and pass the text to doLog. doLog splits long text into marked chunks and sends
 * each piece through logByLevel to both MBLog and TLog. The public log methods are synchronized on
 * the class, so the LogTrace written by prepareTrace is the one doLog reads for the same call.
 * toString renders an object's fields for the d(Object) overload.
 */
package com.milavan.middleware.common.utils;

import android.util.Log;

import com.milavan.android.mblib.biz.log.MBLog;
import com.taobao.tao.log.TLog;

import java.lang.reflect.Field;

public class LogUtil {
    /**
     * TAG begins LogPrefix, which is built once at class load from TAG, bgState and a space
     * ("zpblog 0 "), so a later change to bgState shows only if LogPrefix is reassigned.
     */
    public static final String TAG = "zpblog ";

    /**
     * Defaults to false, so nothing is logged until it is set; printErr still reports a null
     * throwable while it is false.
     */
    public static boolean CAN_LOG;

    /**
     * 后台标记
     */
    public static int bgState = 0;


    /**
     * 打印模块的前缀
     */
    public static String LogPrefix = TAG + bgState + " ";

    /**
     * 打印的Trace
     */
    public static String LogTrace = "";


    //当前调用栈深度查看是否开启
    public static boolean isShowTrace = false;

    /**
     * 开启深度log打印
     */
    public static boolean isDeepTraceEnable = false;

    /**
     * log打印深度，即开启深度log打印时打印的调用栈层数
     */
    public static int traceDeep = 3;

    /**
     * 分割线
     */

    public static String line = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";

    /**
     * Puts the thread name in brackets, e.g. "[main] ", in front of the frames of each trace.
     */
    private static boolean isShowThreadName = true;

    /**
     * 生成当前调用栈的信息
     */
    private static void prepareTrace() {
        if (!CAN_LOG) {
            return;
        }

        if (!isShowTrace) {
            return;
        }
        StackTraceElement ste[] = Thread.currentThread().getStackTrace(); // 得到线程堆栈
        int callerIndex = 4; // 上层调用的栈深
        int count = ste.length;
        StringBuilder sb = new StringBuilder();

        if (isShowThreadName) {
            sb.append("[");
            sb.append(Thread.currentThread().getName());
            sb.append("] ");
        }
        if (isDeepTraceEnable) {
            // With deep trace on, traceDeep frames are printed: traceDeep 3 makes callerIndex 6,
            // giving frames 6, 5 and 4.
            callerIndex = callerIndex + traceDeep - 1;
        }

        // Clamp for short stacks to the outermost existing frame.
        if (callerIndex >= count) callerIndex = count - 1;
        // Index 4 is the innermost frame printed, and the walk runs outermost first, e.g.
        // "A>run>10|B>load>22|C>show>57: "; with 4 or fewer frames nothing is added after the
        // thread name.
        for (int i = callerIndex; i >= 4 && i < count; --i) {
            StackTraceElement e = ste[i];
            sb.append(e.getClassName().substring(e.getClassName().lastIndexOf(".") + 1)).append(">")
                    .append(e.getMethodName()).append(">").append(e.getLineNumber());

            if (i == 4) {
                sb.append(": ");
            } else {
                sb.append("|");
            }
        }
        // Stored in the shared static field for doLog to read; it already starts with LogPrefix,
        // so traced text repeats the prefix that is also used as the tag.
        LogTrace = LogPrefix + sb.toString();
    }

    /**
     * 打印一个空行,保持原有的前缀
     */
    public static synchronized void d() {
        if (!CAN_LOG) {
            return;
        }

        if (isShowTrace) {
            prepareTrace();
        }
        doLog(Log.DEBUG, LogPrefix, "");
    }

    /**
     * Send a {@link Log#DEBUG} log message.
     */
    public static synchronized void d(String msg) {
        if (!CAN_LOG) {
            return;
        }
        if (isShowTrace) {
            prepareTrace();
        }
        doLog(Log.DEBUG, LogPrefix, msg);
    }

    /**
     * Send a {@link Log#INFO} log message.
     */
    public static synchronized void i(String msg) {
        if (!CAN_LOG) {
            return;
        }

        if (isShowTrace) {
            prepareTrace();
        }
        doLog(Log.INFO, LogPrefix, msg);
    }

    /**
     * Send a {@link Log#WARN} log message.
     */
    public static synchronized void w(String msg) {
        if (!CAN_LOG) {
            return;
        }
        if (isShowTrace) {
            prepareTrace();
        }
        doLog(Log.WARN, LogPrefix, msg);
    }

    /**
     * Send an {@link Log#ERROR} log message.
     */


    public static synchronized void e(String msg) {

        if (!CAN_LOG) {
            return;
        }

        if (isShowTrace) {
            prepareTrace();
        }

        doLog(Log.ERROR, LogPrefix, msg);
    }

    /**
     * 原始不能打印超级长的log
     *
     * @param level
     * @param tag
     * @param msg
     */
    private static void doLog(int level, String tag, String msg) {

        // Null text is dropped, while an empty string is still logged, which is how d() emits a
        // trace-only line.
        if (msg == null) {
            return;
        }
        if (!CAN_LOG) {
            return;
        }

        // The tag argument is not read; the current LogPrefix serves as the tag.
        final String finalPrefix = LogPrefix;
        String finalMsg = msg;
        if (isShowTrace) {
            finalMsg = LogTrace + finalMsg;
        }
        //每次打印的最大字符数
        long unitSize = 3 * 1024;

        if (finalMsg.length() <= unitSize) {
            logByLevel(level, finalPrefix, finalMsg);
        } else {

            // Text over 3072 characters, trace included, is framed by start and end marker lines:
            // a 7000-character text gives the start line, two 3072-character chunks from the loop,
            // the last 856 characters, then the end line, five calls in all.
            logByLevel(level, finalPrefix, "LongLogModeStart " + (isShowTrace ? LogTrace : ""));

            while (finalMsg.length() > unitSize) {

                String logContent = finalMsg.substring(0, (int) unitSize);

                finalMsg = finalMsg.substring((int) unitSize);

                logContent = "LongLogModeContinue " + logContent;

                // Each chunk gets LogTrace again in front, besides the copy already at the start
                // of the text.
                if (isShowTrace) {
                    logContent = LogTrace + logContent;
                }

                logByLevel(level, finalPrefix, logContent);
            }

            finalMsg = "LongLogModeContinue " + finalMsg;
            finalMsg = (isShowTrace ? LogTrace : "") + finalMsg;
            logByLevel(level, finalPrefix, finalMsg);
            logByLevel(level, finalPrefix, "LongLogModeEnd   " + (isShowTrace ? LogTrace : "") + " LongLogModeEnd   ");
        }
    }

    private static void logByLevel(int level, String finalPrefix, String finalMsg) {
        // Both sinks receive every line, TLog under the module name "module"; a level not listed
        // here, such as Log.ASSERT, produces no output.
        switch (level) {
            case Log.DEBUG:
                MBLog.d(finalPrefix, finalMsg);
                TLog.logd("module", finalPrefix, finalMsg);
                break;
            case Log.INFO:
                MBLog.i(finalPrefix, finalMsg);
                TLog.logi("module", finalPrefix, finalMsg);
                break;
            case Log.VERBOSE:
                MBLog.v(finalPrefix, finalMsg);
                TLog.logv("module", finalPrefix, finalMsg);
                break;
            case Log.WARN:
                MBLog.w(finalPrefix, finalMsg);
                TLog.logw("module", finalPrefix, finalMsg);
                break;
            case Log.ERROR:
                MBLog.e(finalPrefix, finalMsg);
                TLog.loge("module", finalPrefix, finalMsg);
                break;
        }
    }

    /**
     * Sends the full stack trace to MBLog only, at error level and without doLog's chunking; the
     * null check comes before the CAN_LOG check, so a null throwable is reported even with logging
     * off.
     */
    public static void printErr(Throwable e) {

        if (e == null) {
            MBLog.e(LogPrefix, LogPrefix + " " + "throwable is null");
            return;
        }

        if (!CAN_LOG) {
            return;
        }
        String message = "printErr " + LogPrefix;
        final String error = Log.getStackTraceString(e);
        message += error;
        MBLog.e(LogPrefix, message);
    }


    /**
     * Logs the object's field listing at Log.INFO level.
     */
    public static synchronized void d(Object s) {
        if (!CAN_LOG) {
            return;
        }
        if (isShowTrace) {
            prepareTrace();
        }
        doLog(Log.INFO, LogPrefix, toString(s));
    }


    /**
     * 打印对象中的字段
     *
     * @param obj 要打印的对象
     * @return 对象的字段信息
     */
    public static String toString(Object obj) {
        if (obj == null) return "null";

        StringBuilder sb = new StringBuilder();
        sb.append("\n");
        // Lists only fields declared by the runtime class, not inherited ones, in the order
        // getDeclaredFields returns, numbered from 1, e.g. "\n1. id->7\n2. name->null\n"; if
        // reading throws one of the caught exceptions, the value after "->" is left blank.
        for (int i = 0, count = obj.getClass().getDeclaredFields().length; i < count; ++i) {
            sb.append(i + 1).append(". ");
            Field field = obj.getClass().getDeclaredFields()[i];
            field.setAccessible(true); // 设置些属性是可以访问的
            sb.append(field.getName()).append("->");
            try {
                sb.append(field.get(obj));
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            sb.append("\n");
        }
        return sb.toString();
    }


}
