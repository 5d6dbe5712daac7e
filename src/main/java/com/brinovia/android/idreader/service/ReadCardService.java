/*
 * Static commands for a card and fingerprint reader, each built on cardOperating. That method
 * writes a fixed frame through PullManager.SetDeviceFileData, sleeps, then reads one
 * header-and-body reply through PullManager.samRead into a caller's buffer. findCard and
 * selectCard turn the received bytes into hex and accept the reply when it contains an expected
 * string. readCard, readCardFingerprint, enrollFinger and sysStatus return raw buffers. Buffers
 * are 2048 bytes, or 3072 for fingerprint and enroll replies, and samRead accepts frames only up
 * to 10 bytes less than that.
 */
package com.brinovia.android.idreader.service;

import android.util.Log;

import com.brinovia.android.idreader.utils.LogUtils;
import com.brinovia.android.idreader.utils.Utils;

public class ReadCardService {
    private static final String TAG = ReadCardService.class.getName();
    public static final String PASS_THROUGH_FILE_NAME = "/dev/ttyS0";
    private static final int BUFFER_SIZE = 2048;
    private static final int BUFFER_FINGER_SIZE = 3072;
    private static byte[] CMD_FIND = new byte[]{-86, -86, -86, -106, 105, 0, 3, 32, 1, 34};
    private static byte[] CMD_SELECT = new byte[]{-86, -86, -86, -106, 105, 0, 3, 32, 2, 33};
    private static byte[] CMD_READ = new byte[]{-86, -86, -86, -106, 105, 0, 3, 48, 1, 50};
    private static byte[] CMD_READ_FINGER = new byte[]{-86, -86, -86, -106, 105, 0, 3, 48, 16, 35};
    private static byte[] CMD_READ_USER = new byte[]{112, -14, 1, 0, 0, 0, 0, 0, 0, 0, 0, 99, 10};
    private static byte[] CMD_SYS_STATUS = new byte[]{112, 20, 0, 0, 0, 0, 0, 0, 0, 0, 0, -124, 10};
    private static byte[] CMD_ADD_USER = new byte[]{112, -15, 0, 0, 0, 0, 29, 0, 0, 0, 97, -33, 10, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2};
    private static byte[] CMD_ENROLL_TMP = new byte[]{112, 23, 1, 0, 0, 0, 0, 4, 0, 0, 0, -116, 10};
    public static final String CMD_FIND_SUCCESS = "AAAAAA9669000800009F0000000097";
    public static final String CMD_SELECT_SUCCESS = "AAAAAA9669000C00009000000000000000009C";
    public static final String CMD_READ_SUCCESS = "AAAAAA966900040004145";
    /**
     * The wait in ms between write and read: 300 for read, buzz and enroll commands, 10 for find
     * and select.
     */
    public static final int LONG_SLEEP_TIME = 300;
    public static final int SHORT_SLEEP_TIME = 10;
    private static final int SECOND_SLEEP_TIME = 100;

    public ReadCardService() {
    }

    /**
     * Returns true only when the write count is not negative and the read returns 0; the sleep
     * gives the device sleepTime ms before its reply is polled. samRead resets readCount[0] and
     * counts from zero, so on return it holds the number of reply bytes in place of the buffer
     * size callers preset there.
     */
    public static boolean cardOperating(int handle, byte[] cmd, byte[] readBuffer, int[] readCount, int sleepTime, String model) {
        boolean result = true;
        LogUtils.i("CardOperating", " CardOperating Start Write CMD = " + Utils.getHexString(cmd, 0, cmd.length, true));
        int writeCount = PullManager.SetDeviceFileData(handle, PASS_THROUGH_FILE_NAME, cmd, cmd.length, model);
        LogUtils.i("CardOperating", " CardOperating Write Ret = " + writeCount);
        if (writeCount < 0) {
            return false;
        } else {
            Log.d(TAG, "let me sleep");
            mThreadSleep(sleepTime);
            Log.d(TAG, "CardOperating-----------------------------------------set done");
            LogUtils.i("CardOperating", " CardOperating Start Reading Return Info.");
            int readResult = PullManager.GetDeviceFileData(handle, readBuffer, readCount, PASS_THROUGH_FILE_NAME, model);
            LogUtils.i("CardOperating", " CardOperating Read Ret = " + readResult);
            if (readResult < 0) {
                result = false;
            } else if (readResult != 0) {
                result = false;
            }

            return result;
        }
    }

    public static boolean findCard(int handle) {
        Log.d(TAG, "Finding Card---------------------------" + handle);
        byte[] recvBuffer = new byte[BUFFER_SIZE];
        int[] bufferSize = new int[]{BUFFER_SIZE};
        LogUtils.i("FindCard", "  ------  Start FindCard  -------");
        // The reply is matched as a substring of its hex text, so extra bytes around the expected
        // reply still count as found.
        if (cardOperating(handle, CMD_FIND, recvBuffer, bufferSize, SHORT_SLEEP_TIME, "")) {
            String ans = Utils.getHexString(recvBuffer, 0, bufferSize[0], false);
            LogUtils.i("FindCard", "End FindCard Result = " + ans);
            return ans.contains(CMD_FIND_SUCCESS);
        } else {
            LogUtils.i("FindCard", "End FindCard Result = Nothing To Read");
            return false;
        }
    }

    public static boolean selectCard(int handle) {
        Log.d(TAG, "Select Card---------------------------" + handle);
        byte[] recvBuffer = new byte[BUFFER_SIZE];
        int[] bufferSize = new int[]{BUFFER_SIZE};
        LogUtils.i("SelectCard", "  ------  Start SelectCard  -------");
        if (cardOperating(handle, CMD_SELECT, recvBuffer, bufferSize, SHORT_SLEEP_TIME, "")) {
            String ans = Utils.getHexString(recvBuffer, 0, bufferSize[0], false);
            LogUtils.i("SelectCard", "End SelectCard Result = " + ans);
            return ans.contains(CMD_SELECT_SUCCESS);
        } else {
            LogUtils.i("SelectCard", "End SelectCard Result = Nothing To Read");
            return false;
        }
    }

    public static byte[] readCard(int handle) {
        Log.d(TAG, "read Card---------------------------" + handle);
        byte[] recvBuffer = new byte[BUFFER_SIZE];
        int[] bufferSize = new int[]{BUFFER_SIZE};
        // Returns the whole 2048-byte buffer, not trimmed to the reply: the frame length sits in
        // header bytes 5 and 6, and bytes past the frame stay zero. Null means the exchange
        // failed.
        return !cardOperating(handle, CMD_READ, recvBuffer, bufferSize, LONG_SLEEP_TIME, "") ? null : recvBuffer;
    }

    public static byte[] readCardFingerprint(int handle) {
        Log.d(TAG, "read Card Include Fingerprint---------------------------" + handle);
        byte[] recvBuffer = new byte[BUFFER_FINGER_SIZE];
        int[] bufferSize = new int[]{BUFFER_FINGER_SIZE};
        LogUtils.i("ReadCardFingerprint", "  ------  Start ReadCardFingerprint  -------");
        if (cardOperating(handle, CMD_READ_FINGER, recvBuffer, bufferSize, LONG_SLEEP_TIME, "")) {
            // The hex text is logged in 1000-character slices. For a length of 2500, the loop logs
            // [0,1000) and [1000,2000), and the last call logs from 2000 to the end; at exactly
            // 2000 that last slice is empty.
            String ans = Utils.getHexString(recvBuffer, 0, bufferSize[0], true);
            int len = ans.length();
            if (len / 1000 > 0) {
                int temp = len / 1000;

                int i;
                for(i = 0; i < temp; ++i) {
                    LogUtils.i("ReadCardFingerprint", "End ReadCardFingerprint Result i = " + i + " --- " + ans.substring(1000 * i, 1000 * (i + 1)));
                }

                LogUtils.i("ReadCardFingerprint", "End ReadCardFingerprint Result i = " + i + " --- " + ans.substring(1000 * i));
            } else {
                LogUtils.i("ReadCardFingerprint", "End ReadCardFingerprint Result = " + ans);
            }

            // After a successful read the count runs from 7 up to 3062, because samRead caps
            // frames at 3072 - 10, so a successful read returns the trimmed copy.
            if (bufferSize[0] > 0 && bufferSize[0] < recvBuffer.length) {
                byte[] newbufdata = new byte[bufferSize[0]];
                System.arraycopy(recvBuffer, 0, newbufdata, 0, bufferSize[0]);
                return newbufdata;
            } else {
                return recvBuffer;
            }
        } else {
            LogUtils.i("ReadCardFingerprint", "End ReadCardFingerprint Result = Nothing To Read");
            return null;
        }
    }

    /**
     * Uses handle 0 and discards the reply; true only means the write did not fail and samRead
     * returned a frame after the 300 ms wait.
     */
    public static boolean buzzDevice() {
        byte[] recvBuffer = new byte[BUFFER_SIZE];
        int[] bufferSize = new int[]{BUFFER_SIZE};
        byte[] BUZZ_DEVICE_CMD = new byte[]{83, 83, -10, 9, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 32, 32};
        return cardOperating(0, BUZZ_DEVICE_CMD, recvBuffer, bufferSize, LONG_SLEEP_TIME, "");
    }

    public static byte[] enrollFinger(int handle) {
        Log.d(TAG, "read Card Include Fingerprint---------------------------" + handle);
        byte[] recvBuffer = new byte[BUFFER_FINGER_SIZE];
        int[] bufferSize = new int[]{BUFFER_FINGER_SIZE};
        // Like readCard, but with the 3072-byte buffer and no trimming; null on failure.
        return !cardOperating(handle, CMD_ENROLL_TMP, recvBuffer, bufferSize, LONG_SLEEP_TIME, "") ? null : recvBuffer;
    }

    public static byte[] sysStatus(int handle) {
        Log.d(TAG, "sysStatus ---------------------------" + handle);
        byte[] recvBuffer = new byte[BUFFER_SIZE];
        int[] bufferSize = new int[]{BUFFER_SIZE};
        // The result of cardOperating is ignored, so the buffer is returned even when the exchange
        // failed, and it may then hold nothing or only part of a frame.
        cardOperating(handle, CMD_SYS_STATUS, recvBuffer, bufferSize, LONG_SLEEP_TIME, "");
        return recvBuffer;
    }

    /**
     * Catching InterruptedException clears the thread's interrupt status; the sleep simply ends
     * early after the error is logged.
     */
    public static void mThreadSleep(int timeSet) {
        try {
            Thread.sleep((long)timeSet);
        } catch (InterruptedException e) {
            Log.e(TAG, "Thread sleep error", e);
        }

    }
}
