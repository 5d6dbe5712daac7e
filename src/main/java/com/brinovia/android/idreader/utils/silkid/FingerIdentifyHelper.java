/*
 * Sends command frames, some carrying a fingerprint template, to the fingerprint module through
 * PullManager's device-file calls on /dev/ttyS0, then checks the reply. Most public methods make a
 * BUFFER_SIZE reply buffer and a one-element length array and pass them to fingerOperating, which
 * writes, pauses and reads. They then hex-encode the reply and compare the status byte at index 10
 * of a 13-byte header with FLAG_FINGER_SUCCESS or FLAG_FINGER_FAILED. IdentifyInfo and
 * readIdentifyInfo write nothing and only read a pending reply. verifyResult keeps the static
 * count, so its first evaluated call is thrown away.
 */
package com.brinovia.android.idreader.utils.silkid;

import android.os.Handler;
import android.util.Log;

import com.quanetia.bluetooth.BluetoothManager;
import com.brinovia.android.idreader.sam.Citizen;
import com.brinovia.android.idreader.service.PullManager;
import com.brinovia.android.idreader.utils.CMDUtils;
import com.brinovia.android.idreader.utils.LogUtils;
import com.brinovia.android.idreader.utils.SdcardLogTools;
import com.brinovia.android.idreader.utils.Utils;

/**
 * SilkID 指纹模块的串口透传命令封装。
 */
public class FingerIdentifyHelper {

	private static final String TAG = FingerIdentifyHelper.class.getName();
	/**
	 * Device path given to both the PullManager write call and the read call.
	 */
	public static final String PASS_THROUGH_FILE_NAME = "/dev/ttyS0";
	private static final int BUFFER_SIZE = 2048;
	/**
	 * Size in bytes of a reply header: getCmdHeadFromBuffer is asked for a header of this length,
	 * and readIdentifyInfo and delFingerTmp read index 10 only when the reply is at least this
	 * long.
	 */
	private static final int CMD_RET_LENGTH = 13;

	/**
	 * Template size in bytes: 512 selects the single upload frame, and 1024 (twice this) selects
	 * the double frame.
	 */
	private static final int SIZE_OF_FINGER_TMP = 512;
	// 指纹成功识别的标志位
	private static final byte FLAG_FINGER_SUCCESS = 0x61;
	// 指纹未识别的标志位
	private static final byte FLAG_FINGER_FAILED = 0x63;

	/**
	 * Result codes of verifyResult, each one more than the one before: 0 success, 1 fail, 2 no
	 * match. They are public and not final, so other code can reassign them.
	 */
	public static int VERIFY_SUCCESS = 0;
	public static int VERIFY_FAIL = FingerIdentifyHelper.VERIFY_SUCCESS + 1;
	public static int VERIFY_NO_MATCH = FingerIdentifyHelper.VERIFY_FAIL + 1;

	private static byte[] CMD_ADD_USER = { 0x70, (byte) 0xF1, 0x00, 0x00, 0x00,
			0x00, 0x20, 0x00, 0x00, 0x00, 0x61, (byte) 0xE2, 0x0A, 0x01, 0x00,
			0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x68, 0x61, 0x6F,
			0x31, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x6B, 0x01, 0x00, 0x00 };

	/**
	 * Like the other 13-byte frames, this starts with 0x70 and ends with 0x0A. The upload, enroll
	 * and verify methods pass a frame's first and last byte to getCmdHeadFromBuffer to find the
	 * matching reply header.
	 */
	private static byte[] CMD_DEL_ALLTMP = { 0x70, 0x26, 0x01, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x97, 0x0A };
	// 删掉单个用户数据
	private static byte[] CMD_DEL_TMP = { 0x70, 0x26, 0x01, 0x00, 0x01, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x98, 0x0A };
	private static byte[] CMD_ENROLL_TMP = { 0x70, (byte) 0x88, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xF8, 0x0A };
	/**
	 * Public frame that verifyFingerTmp wraps around the first template through fingerPrintToCMD.
	 */
	public static byte[] CMD_ENROLL_TMP6 = { 0x70, (byte) 0x20, 0x00, 0x00,
			0x00, 0x00, 0x04, 0x02, 0x00, 0x00, 0x00, (byte) 0x96, 0x0A };
	private static byte[] CMD_FIRMWARE_VERSION = { 0x70, 0x13, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x6E, (byte) 0xF1, 0x0A };
	private static byte[] CMD_READ_USER = { 0x70, (byte) 0xF2, 0x01, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x63, 0x0A };
	// 复位
	private static byte[] CMD_RESET = { 0x70, 0x0D, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x40, 0x0A };

	/**
	 * Used for 1024-byte templates and for the second template in enrollFingerTmp. The single
	 * frame below is used for 512-byte templates and for the first template.
	 */
	private static byte[] CMD_UPLOAD_TMP_DOUBLE = { 0x70, (byte) 0x93, 0x02,
			0x00, 0x00, 0x00, 0x04, 0x04, 0x00, 0x00, 0x00, 0x0D, 0x0A };
	// 上传单个指纹
	private static byte[] CMD_UPLOAD_TMP_SINGLE = { 0x70, (byte) 0x93, 0x01,
			0x00, 0x00, 0x00, 0x04, 0x02, 0x00, 0x00, 0x00, 0x0A, 0x0A };

	private static byte[] CMD_VERIFY_FINGER = { 0x70, (byte) 0x90, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x0A };

	// verifyResult 的调用次数，第一次的结果被丢弃
	public static int count = 0;

	/**
	 * Writes cmd, pauses 100 ms, then reads the reply into result. len[0] holds the buffer size on
	 * entry, and callers read it back as the reply length. The method returns true only when the
	 * read call returns exactly 0. A negative write, a negative read or a positive read all give
	 * false, so callers use result only after true.
	 */
	public static boolean fingerOperating(int fd, byte[] cmd, byte[] result,
			int[] len, int maxWaitTime, String pin, Handler handler) {
		int byteWrite;
		int byteRead = 0;

		/**
		 * write CMD
		 */
		LogUtils.i("FingerOperating", " FingerOperating Start Write CMD = "
				+ Utils.getHexString(cmd, 0, cmd.length, false));

		byteWrite = PullManager.SetDeviceFileData(fd, PASS_THROUGH_FILE_NAME,
				cmd, cmd.length, pin);
		LogUtils.i("FingerOperating", " FingerOperating Write Ret = "
				+ byteWrite);
		if (byteWrite < 0) {
			return false;
		}

		mThreadSleep(100);
		Log.d(TAG,
				"FingerOperating-----------------------------------------set done");

		/**
		 * read return CMD
		 */
		LogUtils.i("FingerOperating", " FingerOperating Start Reading Return Info.");
		byteRead = PullManager.GetDeviceFileData(fd, result, len,
				PASS_THROUGH_FILE_NAME, pin, PullManager.SILKID_READ, handler);
		LogUtils.i("FingerOperating", " FingerOperating Read Ret = "
				+ byteRead);

		// A negative or a positive read return are both failures here; only exactly 0 counts as
		// success.
		if (byteRead < 0) {
			return false;
		} else if (byteRead == 0) {
			// 返回成功
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Overload with no Handler; every helper below except verifyFingerTmp uses this form.
	 */
	public static boolean fingerOperating(int fd, byte[] cmd, byte[] result,
			int[] len, int maxWaitTime, String pin) {
		return fingerOperating(fd, cmd, result, len, maxWaitTime, pin, null);
	}

	/**
	 * Sends the fixed add-user frame and returns true whenever fingerOperating does, whatever the
	 * reply bytes are.
	 */
	public static boolean addUser(int fd) {
		byte[] result = new byte[BUFFER_SIZE];
		int[] len = { BUFFER_SIZE };
		if (fingerOperating(fd, CMD_ADD_USER, result, len,
				10, "")) {
			String ans = Utils.getHexString(result, 0, len[0], false);
			return true;
		}
		return false;
	}

	/**
	 * Same pattern as addUser, with the read-user frame.
	 */
	public static boolean readUser(int fd) {
		byte[] result = new byte[BUFFER_SIZE];
		int[] len = { BUFFER_SIZE };
		if (fingerOperating(fd, CMD_READ_USER, result, len,
				10, "")) {
			String ans = Utils.getHexString(result, 0, len[0], false);
			return true;
		}
		return false;
	}

	/**
	 * 删除单个指纹数据 delFingerTmp(int)
	 */
	public static boolean delFingerTmp(int fd) {

		// Succeeds only when the exchange succeeds and the raw reply, read from index 0 without a
		// header search, passes the checks below.
		byte[] result = new byte[BUFFER_SIZE];
		int[] len = { BUFFER_SIZE };
		if (fingerOperating(fd, CMD_DEL_TMP, result, len,
				10, "")) {
			String ans = Utils.getHexString(result, 0, len[0], false);
			Log.e(TAG, "delFingerTmp ans : " + ans);
			// The reply must start with the delete header and carry the success status at index 10.
			if (ans != null && ans.startsWith("7026") && len[0] >= CMD_RET_LENGTH
					&& result[10] == FLAG_FINGER_SUCCESS) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * 上传指纹模板 uploadFingerTmp(int, byte[])
	 */
	public static boolean uploadFingerTmp(int fd, byte[] fingerTmp) {
		// Rejects null and any length other than 512 or 1024 bytes before anything is sent. For
		// example, a 600-byte template returns false without touching the device.
		if (fingerTmp == null
				|| !(fingerTmp.length == SIZE_OF_FINGER_TMP || fingerTmp.length == SIZE_OF_FINGER_TMP * 2)) {
			return false;
		}

		byte[] result = new byte[BUFFER_SIZE];
		int[] len = { BUFFER_SIZE };
		byte[] select_cmd = null;
		byte[] upload_cmd = null;

		if (fingerTmp.length == SIZE_OF_FINGER_TMP) {
			select_cmd = CMD_UPLOAD_TMP_SINGLE;
		} else if (fingerTmp.length == SIZE_OF_FINGER_TMP * 2) {
			select_cmd = CMD_UPLOAD_TMP_DOUBLE;
		}
		if (select_cmd == null) {
			return false;
		}

		// The frame that is sent is built from the template, but the reply is matched against
		// select_cmd's first byte, last byte and command byte.
		upload_cmd = CMDUtils.fingerPrintToCMD(select_cmd, fingerTmp);
		if (fingerOperating(fd, upload_cmd, result, len,
				10, "")) {
			// 返回命令头第11字节为0x61表示成功，其他情况都是失败
			String ans = Utils.getHexString(result, 0, len[0], false);
			Log.e(TAG, "uploadFingerTmp ans : " + ans);
			byte[] returnCMD = CMDUtils.getCmdHeadFromBuffer(result,
					select_cmd[0], select_cmd[select_cmd.length - 1],
					CMD_RET_LENGTH);
			if (returnCMD != null) {
				// The reply header must echo the command byte at index 1 (0x93 for both upload
				// frames) before its status byte at index 10 is checked.
				if (returnCMD[1] == select_cmd[1]) {
					return returnCMD[10] == FLAG_FINGER_SUCCESS;
				}
			}
		}

		return false;
	}

	/**
	 * 上传指纹模板 uploadTmp(int, byte[])
	 */
	public static boolean uploadTmp(int fd, byte[] fingerTmp) {
		// Picks the frame by template size like uploadFingerTmp and clears the Bluetooth socket
		// around the exchange. It accepts any found reply header whose index-10 byte is
		// FLAG_FINGER_SUCCESS, without comparing the echoed command byte.
		byte[] result = new byte[BUFFER_SIZE];
		int[] len = { BUFFER_SIZE };
		byte[] select_cmd = null;
		byte[] upload_cmd = null;

		if (fingerTmp.length == SIZE_OF_FINGER_TMP) {
			select_cmd = CMD_UPLOAD_TMP_SINGLE;
		} else if (fingerTmp.length == SIZE_OF_FINGER_TMP * 2) {
			select_cmd = CMD_UPLOAD_TMP_DOUBLE;
		}

		// The socket is cleared before the send, and again only after a success reply.
		BluetoothManager.cleanSocket();
		upload_cmd = CMDUtils.fingerPrintToCMD(select_cmd, fingerTmp);
		if (fingerOperating(fd, upload_cmd, result, len,
				10, "")) {
			String ans = Utils.getHexString(result, 0, len[0], false);
			Log.e(TAG, "enrollFingerTmp ans : " + ans);
			byte[] returnCMD = CMDUtils.getCmdHeadFromBuffer(result,
					select_cmd[0], select_cmd[select_cmd.length - 1],
					CMD_RET_LENGTH);
			if (returnCMD != null && returnCMD[10] == FLAG_FINGER_SUCCESS) {
				BluetoothManager.cleanSocket();
				return true;
			}
		}

		return false;
	}

	/**
	 * 上传指纹模板 enrollFingerTmp(int, Citizen, int)
	 * 
	 * @param enrollIdx
	 *            第1枚或者第2枚指纹
	 */
	public static boolean enrollFingerTmp(int fd, Citizen citizen, int enrollIdx) {
		// enrollIdx 1 sends getFingerByte1 in the single frame, and 2 sends getFingerByte2 in the
		// double frame. A null citizen, a null template or any other index returns false before
		// anything is written.
		byte[] result = new byte[BUFFER_SIZE];
		int[] len = { BUFFER_SIZE };
		byte[] select_cmd = null;
		byte[] enroll_cmd = null;

		if (citizen == null) {
			return false;
		}

		if (enrollIdx == 1) {
			if (citizen.getFingerByte1() == null) {
				Log.e(TAG, "citizen.getFingerByte1() is null");
				return false;
			}
			select_cmd = CMD_UPLOAD_TMP_SINGLE;
			enroll_cmd = CMDUtils.fingerPrintToCMD(select_cmd,
					citizen.getFingerByte1());
			if (!fingerOperating(fd, enroll_cmd, result, len,
					10, "")) {
				return false;
			}
		} else if (enrollIdx == 2) {
			if (citizen.getFingerByte2() == null) {
				Log.e(TAG, "citizen.getFingerByte2() is null");
				return false;
			}
			select_cmd = CMD_UPLOAD_TMP_DOUBLE;
			enroll_cmd = CMDUtils.fingerPrintToCMD(select_cmd,
					citizen.getFingerByte2());
			if (!fingerOperating(fd, enroll_cmd, result, len,
					10, "")) {
				return false;
			}
		} else {
			Log.e(TAG, "Wrong Enroll Index");
			return false;
		}

		// After a good exchange the hex reply, and whether it contains "61", go to the SD card
		// log. Only the header's index-10 byte decides the result.
		String ans = Utils.getHexString(result, 0, len[0], false);
		Log.e(TAG, "enrollFingerTmp ans : " + ans);
		SdcardLogTools.saveCrashInfo2File("enrollFingerTmp ans : " + ans);
		SdcardLogTools
				.saveCrashInfo2File("enrollFingerTmp ans contains :  " + ans.contains("61"));
		byte[] returnCMD = CMDUtils.getCmdHeadFromBuffer(result,
				select_cmd[0], select_cmd[select_cmd.length - 1],
				CMD_RET_LENGTH);
		if (returnCMD != null && returnCMD[10] == FLAG_FINGER_SUCCESS) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Clears the socket, sends the verify frame and maps the header's index-10 byte.
	 * FLAG_FINGER_SUCCESS gives VERIFY_SUCCESS (0) and 0x6A gives VERIFY_NO_MATCH (2).
	 * FLAG_FINGER_FAILED, any other byte, a missing header or a failed exchange give VERIFY_FAIL
	 * (1).
	 */
	public static int verifyResult(int fd) {
		byte[] result = new byte[BUFFER_SIZE];
		int[] len = { BUFFER_SIZE };

		BluetoothManager.cleanSocket();
		if (!fingerOperating(fd, CMD_VERIFY_FINGER, result, len,
				10, "")) {
			return VERIFY_FAIL;
		}

		String ans = Utils.getHexString(result, 0, len[0], false);
		Log.e(TAG, "verifyResult ans : " + ans);

		// 第一次验证结果舍弃
		if (count == 0) {
			// A failed exchange returns before this point, so count stays 0 until an exchange
			// succeeds. This file only ever increments count, so every later call is evaluated.
			count++;
			return VERIFY_NO_MATCH;
		}

		byte[] returnCMD = CMDUtils.getCmdHeadFromBuffer(result,
				CMD_VERIFY_FINGER[0],
				CMD_VERIFY_FINGER[CMD_VERIFY_FINGER.length - 1],
				CMD_RET_LENGTH);
		if (returnCMD == null) {
			return VERIFY_FAIL;
		}

		if (returnCMD[10] == FLAG_FINGER_SUCCESS) {
			return VERIFY_SUCCESS;
		} else if (returnCMD[10] == FLAG_FINGER_FAILED) {
			return VERIFY_FAIL;
		} else if (returnCMD[10] == (byte) 0x6A) {
			return VERIFY_NO_MATCH;
		}
		return VERIFY_FAIL;
	}

	/**
	 * Returns true when the hex text of the reply contains "61" anywhere; no reply header is
	 * looked for.
	 */
	public static boolean MD_Reset(int fd) {
		byte[] result = new byte[BUFFER_SIZE];
		int[] len = { BUFFER_SIZE };

		if (!fingerOperating(fd, CMD_RESET, result, len,
				10, "")) {
			return false;
		}

		String ans = Utils.getHexString(result, 0, len[0], false);
		Log.e(TAG, "verifyResult ans : " + ans);
		if (ans != null && ans.contains("61")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Uses the same "61" test as MD_Reset. When the hex reply is exactly 26 characters, characters
	 * 4 to 10 are also written to the SD card log.
	 */
	public static boolean getFirmWareVersion(int fd) {
		byte[] result = new byte[BUFFER_SIZE];
		int[] len = { BUFFER_SIZE };

		if (!fingerOperating(fd, CMD_FIRMWARE_VERSION, result, len,
				10, "")) {
			return false;
		}

		String ans = Utils.getHexString(result, 0, len[0], false);
		Log.e(TAG, "getFirmWareVersion ans : " + ans);
		if (ans != null && ans.length() == 26) {
			SdcardLogTools.saveCrashInfo2File("---FirmWareVersion--- :" + ans.substring(4, 11));
		}

		if (ans != null && ans.contains("61")) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 读取识别结果，不判断命令头：-1 读取失败，1 含成功标志，-2 含失败标志，0 其他
	 */
	public static int IdentifyInfo(int fd) {
		// Writes no frame, so it picks up a reply to a command sent earlier. Unlike
		// fingerOperating, it rejects only a negative read return. The header is found with the
		// verify frame's first and last bytes. Hex text of 10 characters or fewer goes straight to
		// 0.
		byte[] result = new byte[BUFFER_SIZE];
		int[] len = { BUFFER_SIZE };
		int byteRead = 0;

		/**
		 * read return CMD
		 */

		BluetoothManager.cleanSocket();
		byteRead = PullManager.GetDeviceFileData(fd, result, len,
				PASS_THROUGH_FILE_NAME, "", PullManager.SILKID_READ, null);

		if (byteRead < 0) {
			return -1;
		}

		String ans = Utils.getHexString(result, 0, len[0], false);
		Log.e(TAG, "readIdentifyInfo : ans : " + ans);
		if (ans != null && ans.length() > 10) {
			byte[] returnCMD = CMDUtils.getCmdHeadFromBuffer(result,
					CMD_VERIFY_FINGER[0],
					CMD_VERIFY_FINGER[CMD_VERIFY_FINGER.length - 1],
					CMD_RET_LENGTH);
			if (returnCMD != null && returnCMD[10] == FLAG_FINGER_SUCCESS) {
				return 1;
			} else if (returnCMD != null && returnCMD[10] == FLAG_FINGER_FAILED) {
				return -2;
			} else {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * 读取识别结果，会判断命令头 702F：1 成功，-2 未找到，0 其他，-1 读取失败
	 */
	public static int readIdentifyInfo(int fd) {
		// Also read-only. Instead of searching for a header, it requires the hex text to start
		// with "702F" and at least 13 bytes, then reads result[10] directly. For example, a
		// 13-byte reply starting 702F with 0x63 at index 10 returns -2.
		byte[] result = new byte[BUFFER_SIZE];
		int[] len = { BUFFER_SIZE };
		int byteRead = 0;

		/**
		 * read return CMD
		 */

		BluetoothManager.cleanSocket();
		byteRead = PullManager.GetDeviceFileData(fd, result, len,
				PASS_THROUGH_FILE_NAME, "", PullManager.SILKID_READ, null);
		Log.e("--------", "get Device File Data---" + byteRead);

		if (byteRead < 0) {
			return -1;
		}

		String ans = Utils.getHexString(result, 0, len[0], false);
		Log.e(TAG, "readIdentifyInfo : ans : " + ans);
		SdcardLogTools.saveCrashInfo2File(" readIdentifyInfo : ans " + ans);
		if (ans != null && ans.length() > 10) {
			boolean isIdentifyHead = ans.startsWith("702F")
					&& len[0] >= CMD_RET_LENGTH;
			if (isIdentifyHead && result[10] == FLAG_FINGER_SUCCESS) {
				// 判断识别成功，并且验证到1：N 中存在相等的
				SdcardLogTools.saveCrashInfo2File(" readIdentifyInfo : ans.startsWith(\"702F\") && ans.contains(\"61\") ");
				return 1;
			} else if (isIdentifyHead && result[10] == FLAG_FINGER_FAILED) {
				// 判断识别成功，并且验证到1：N 中还是没找到
				SdcardLogTools.saveCrashInfo2File(" readIdentifyInfo : ans.startsWith(\"702F\") && ans.contains(\"63\")");
				return -2;
			} else {
				SdcardLogTools.saveCrashInfo2File(" readIdentifyInfo : ans return 0");
				return 0;
			}
		} else {
			SdcardLogTools.saveCrashInfo2File(" readIdentifyInfo : ans return 0");
			return 0;
		}
	}

	/**
	 * 发送第1枚指纹模板并记录返回结果，始终返回 false
	 */
	public static boolean verifyFingerTmp(int fd, Citizen citizen,
			Handler handler) {
		// Both templates must be non-null, though only the first is sent. The caller's handler is
		// passed on to the read, and the reply is hex-encoded with the true flag only for logging.
		byte[] result = new byte[BUFFER_SIZE];
		int[] len = { BUFFER_SIZE };
		String Result;

		if (citizen == null || citizen.getFingerByte1() == null
				|| citizen.getFingerByte2() == null) {
			return false;
		}
		LogUtils.i("VerifyFingerTmp", "  ------  Start VerifyFingerTmp  -------");
		if (fingerOperating(fd, CMDUtils.fingerPrintToCMD(CMD_ENROLL_TMP6,
				citizen.getFingerByte1()), result, len,
				10, "", handler)) {
			Result = Utils.getHexString(result, 0, len[0], true);
			LogUtils.i("VerifyFingerTmp", "End VerifyFingerTmp Result = "
					+ Result);
			Log.e(TAG, "verifyFingerTmp = " + Result);
		} else {
			LogUtils.i("VerifyFingerTmp",
					"End VerifyFingerTmp Result = Nothing To Read or Failed");
		}

		return false;
	}

	/**
	 * Sleeps for duration milliseconds. An interrupt is caught and logged, so the caller goes on
	 * as if the sleep had ended, and the thread's interrupt status is left cleared.
	 */
	public static void mThreadSleep(int duration) {

		try {
			Thread.sleep(duration);
		} catch (InterruptedException ie) {
			Log.e(TAG, "Thread sleep error", ie);
		}
	}
}
