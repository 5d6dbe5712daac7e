/*
 * Static helpers that send frames to an external reader over BluetoothManager and collect its
 * replies. Writes go through SetDeviceFileData, which cleans the socket first. Reads go through
 * GetDeviceFileData, which picks samRead for a frame with a 7-byte header carrying a body length,
 * or silkIDRead for a single reply of up to 13 bytes. Both read paths sit on readHelp, which polls
 * in 10 ms steps and adds what it gets to readCount[0], a count that callers pass in as a
 * one-element array. Nothing here pairs a write with its read, so callers such as
 * ReadCardService.cardOperating write first and then read.
 */
package com.brinovia.android.idreader.service;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;

import com.quanetia.bluetooth.BluetoothManager;
import com.brinovia.android.idreader.utils.LogUtils;
import com.brinovia.android.idreader.utils.SdcardLogTools;
import com.brinovia.android.idreader.utils.Utils;

public class PullManager {
    private static final String TAG = PullManager.class.getSimpleName();
    public static final int SAM_READ = 0;
    public static final int SILKID_READ = 1;
    private static final byte[] CMD_SLEEP = new byte[]{-86, -86, -86, -106, 105, 0, 2, 0, 2};
    private static final byte[] CMD_WAKE_UP = new byte[]{-86, -86, -86, -106, 105, 0, 2, 1, 3};
    private static int pullState = 0;
    public static final int SAM_READ_HEADLENGTH = 7;
    public static final int SILKID_READ_HEADLENGTH = 13;

    public PullManager() {
    }

    public static void setIdReaderAppId() {
    }

    public static void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
    }

    public static int connectPullByBluetooth(BluetoothDevice bluetoothDevice) {
        pullState = 1;
        return 1;
    }

    public static void disconnect() {
        pullState = 0;
    }

    /**
     * Calls BluetoothManager.cleanSocket before each write, then returns the write count;
     * cardOperating treats only a negative count as failure.
     */
    public static int SetDeviceFileData(int handle, String comName, byte[] sendBuffer, int sendCount, String model) {
        BluetoothManager.cleanSocket();
        return BluetoothManager.write(sendBuffer, 0, sendCount);
    }

    /**
     * ReadCardService.cardOperating uses this overload, so every command sent there is answered
     * through samRead.
     */
    public static int GetDeviceFileData(int handle, byte[] readBuffer, int[] readCount, String comName, String model) {
        return GetDeviceFileData(handle, readBuffer, readCount, comName, model, SAM_READ, (Handler)null);
    }

    /**
     * Returns 0 when the chosen reader succeeds and -1 otherwise, including for an unknown
     * readType; the reply lands in readBuffer and its length in readCount[0], and the result is
     * passed to SdcardLogTools.saveCrashInfo2File.
     */
    public static int GetDeviceFileData(int handle, byte[] readBuffer, int[] readCount, String comName, String model, int readType, Handler mHandler) {
        int result = -1;
        if (readType == SAM_READ) {
            if (samRead(readBuffer, readCount) >= 0) {
                result = 0;
            }
        } else if (readType == SILKID_READ && silkIDRead(readBuffer, readCount, 10000) >= 0) {
            result = 0;
        }

        SdcardLogTools.saveCrashInfo2File("silkIDRead ans GetDeviceFileData :" + result);
        return result;
    }

    public static boolean setSleepTime(int time) {
        return true;
    }

    /**
     * Succeeds only when the device echoes the exact command: all 10 bytes must be written, and
     * the reply read by samRead must equal them byte for byte. Any failed read leaves readCount[0]
     * at 7 or less, so the comparison fails.
     */
    public static boolean shoutDownExternalDevice() {
        byte[] cmd = new byte[]{-86, -86, -86, -106, 105, 0, 3, 0, 0, 3};
        LogUtils.i("ShutDownExternalDevice", "ShutDownExternalDevice CMD = " + Utils.getHexString(cmd, 0, cmd.length, true));
        int count = BluetoothManager.write(cmd, 0, cmd.length);
        LogUtils.i("ShutDownExternalDevice", "ShutDownExternalDevice CMD : Write Count = " + count);
        if (count != cmd.length) {
            return false;
        } else {
            byte[] readBuff = new byte[1024];
            int[] readCount = new int[10];
            readCount[0] = readBuff.length;
            samRead(readBuff, readCount);
            return Arrays.equals(cmd, Arrays.copyOf(readBuff, readCount[0]));
        }
    }

    /**
     * Success comes from the write count alone; no reply is read here.
     */
    public static boolean wakeUpDevice() {
        byte[] cmd = new byte[]{-86, -86, -86, -106, 105, 0, 3, 1, 0, 2};
        LogUtils.i("WakeUpDevice", "Start Write WakeUpDevice CMD = " + Utils.getHexString(cmd, 0, cmd.length, true));
        int count = BluetoothManager.write(cmd, 0, cmd.length);
        LogUtils.i("WakeUpDevice", "End Write WakeUpDevice CMD : Write Count = " + count);
        return count == cmd.length;
    }

    public static void cleanPullState() {
        pullState = 0;
    }

    /**
     * Waits up to 3000 ms for the first chunk.
     */
    public static boolean readHelp(byte[] readBuff, int[] readCount, int toReadCount) {
        return readHelp(readBuff, readCount, toReadCount, 3000);
    }

    // Polls every 10 ms until the first chunk of data arrives or timeOut ms have passed.
    public static boolean readHelp(byte[] readBuff, int[] readCount, int toReadCount, int timeOut) {
        // Each empty read adds 10 ms to waitTime, so with timeOut 3000 the 300th empty read gives
        // up after 299 sleeps. Only the first non-empty chunk is taken, which may be shorter than
        // toReadCount, and it always lands at readBuff[0].
        int waitTime = 0;
        int count;

        while (true) {
            // A request of zero or fewer bytes succeeds at once, without reading and without
            // adding anything.
            if (toReadCount <= 0) {
                count = 0;
                break;
            }

            int len = BluetoothManager.read(readBuff, 0, toReadCount);
            // A negative read fails at once and leaves readCount[0] untouched, unlike the timeout
            // below, which sets it to zero.
            if (len < 0) {
                return false;
            }

            if (len > 0) {
                count = len;
                break;
            }

            waitTime += 10;
            if (waitTime >= timeOut) {
                readCount[0] = 0;
                return false;
            }

            Utils.threadSleep(10);
        }

        // The count is added rather than set, so callers that reset readCount[0] first, as samRead
        // and silkIDRead do, get a running total across several calls.
        readCount[0] += count;
        return true;
    }

    /**
     * Reads one frame into readBuffer from index 0: a 7-byte header whose bytes 5 and 6 give the
     * body length big-endian, then the body. Returns 0 on success, or -1 on timeout, on a read
     * error or when the length does not fit readBuffer. On success readCount[0] ends as 7 plus the
     * size of the body chunk.
     */
    public static int samRead(byte[] readBuffer, int[] readCount) {
        int ret = -1;
        readCount[0] = 0;
        byte[] head = new byte[SAM_READ_HEADLENGTH];
        boolean headOk = true;
        // The header may arrive in pieces. Each piece goes into head at index 0 and is copied to
        // readBuffer at got, the number of bytes already held; readCount[0] - got is the size of
        // the new piece.
        while (headOk && readCount[0] < SAM_READ_HEADLENGTH) {
            int got = readCount[0];
            headOk = readHelp(head, readCount, SAM_READ_HEADLENGTH - got);
            if (headOk) {
                System.arraycopy(head, 0, readBuffer, got, readCount[0] - got);
            }
        }
        if (headOk) {
            Log.d(TAG, "read head done");
            // Example: header bytes 5 and 6 of 0x01 and 0x02 give 1*256 + 2 + 7 = 265, a frame
            // with a 258-byte body.
            int dataLen = (readBuffer[5] & 0xFF) * 256 + (readBuffer[6] & 0xFF) + SAM_READ_HEADLENGTH;
            Log.d(TAG, "sam length is " + dataLen);
            // The frame must fit in readBuffer less 10 bytes: a 2048-byte buffer accepts at most
            // 2038, so a length field above 2031 is rejected.
            if (dataLen < 0 || dataLen > readBuffer.length - 10) {
                return -1;
            }

            byte[] body = new byte[dataLen];
            int dataLength = dataLen - SAM_READ_HEADLENGTH;
            // Only one chunk of the body is awaited, so a body split across several reads is cut
            // short; readCount[0] then counts only the bytes received.
            if (readHelp(body, readCount, dataLength)) {
                Log.d(TAG, "read data done");
                // Copies dataLength bytes even if fewer arrived; the bytes that did not arrive
                // stay zero from body.
                System.arraycopy(body, 0, readBuffer, SAM_READ_HEADLENGTH, dataLength);
                ret = 0;
            }
        }

        return ret;
    }

    /**
     * Takes a single chunk of up to 13 bytes within timeOut ms and returns 0 if any bytes arrived,
     * otherwise -1. The hex text, and whether it starts with "70", is only logged and does not
     * change the result.
     */
    public static int silkIDRead(byte[] readBuffer, int[] readCount, int timeOut) {
        int ret = -1;
        // If the read fails, the buffer still starts with two zero bytes rather than leftover
        // data.
        readBuffer[0] = 0;
        readBuffer[1] = 0;
        readCount[0] = 0;
        if (readHelp(readBuffer, readCount, SILKID_READ_HEADLENGTH, timeOut)) {
            String ans = Utils.getHexString(readBuffer, 0, readCount[0], false);
            Log.e(TAG, "silkIDRead : " + ans);
            SdcardLogTools.saveCrashInfo2File("silkIDRead ans :" + ans);
            SdcardLogTools.saveCrashInfo2File("silkIDRead ans is start :" + ans.startsWith("70"));

            Log.d(TAG, "silkIDRead data read data done");
            ret = 0;
        } else {
            Log.e(TAG, "silkIDRead  nothing to read");
            SdcardLogTools.saveCrashInfo2File("silkIDRead  nothing to read");
            Log.e(TAG, "nothing to read");
        }

        return ret;
    }

    /**
     * Handles a reply that may come in two stages and reports each stage to mHandler by message
     * code. A first reply whose hex contains the fixed pattern posts 202 and waits up to 30000 ms
     * for a second reply. That second reply posts 203 with its hex and returns 0; if none comes,
     * 204 is posted and -1 returned. Any other first reply posts 201 and returns 0, and no first
     * reply at all posts 201 and returns -1.
     */
    public static int silkIDRead(byte[] readBuffer, int[] readCount, int timeOut, Handler mHandler) {
        int ret = -1;
        readCount[0] = 0;
        // readCount[0] is not reset before the second read, so afterwards the count covers both
        // replies, while the second reply overwrites the first from index 0.
        boolean result = readHelp(readBuffer, readCount, SILKID_READ_HEADLENGTH, timeOut);
        String tmp;
        if (result) {
            // Formats the first 30 bytes of readBuffer, whatever readCount[0] says.
            tmp = Utils.getHexString(readBuffer, 0, 30, false);
            if (tmp.contains("7015000000000000000062")) {
                LogUtils.i("VerifyFingerTmp", "登记成功 VerifyFingerTmp First Result = " + tmp);
                if (mHandler != null) {
                    mHandler.sendMessage(mHandler.obtainMessage(202));
                }

                result = readHelp(readBuffer, readCount, SILKID_READ_HEADLENGTH, 30000);
            } else {
                if (mHandler != null) {
                    mHandler.obtainMessage(201).sendToTarget();
                }

                if (result) {
                    return 0;
                }
            }

            if (result) {
                if (mHandler != null) {
                    String msgStr = Utils.getHexString(readBuffer, 0, 30, true);
                    LogUtils.i("VerifyFingerTmp", " VerifyFingerTmp Second Result = " + tmp);
                    mHandler.obtainMessage(203, msgStr).sendToTarget();
                }

                Log.d(TAG, "read head done");
                ret = 0;
            } else {
                if (mHandler != null) {
                    mHandler.obtainMessage(204).sendToTarget();
                }

                ret = -1;
            }
        } else {
            Log.e(TAG, "nothing to read");
            if (mHandler != null) {
                mHandler.sendMessage(mHandler.obtainMessage(201));
            }

            ret = -1;
        }

        return ret;
    }
}
