/*
 * Builds fixed-size command frames for voice prompts and finger control, writes them to a device
 * handle through PullManager, and separately plays connect-success or connect-failure sounds on
 * the phone itself. playVoice and controlFinger both pass their frames to voiceOperating, which
 * logs each frame and reports whether the write returned a positive count. The command arrays are
 * static and shared, so playVoice rewrites bytes in place on every call. Local playback keeps one
 * lazily created SoundPool and cached sample IDs, which unloadSoundPool clears.
 */
package com.brinovia.android.idreader.utils.voiceutil;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;

import com.milavan.zkt.idcard.reader.R;
import com.brinovia.android.idreader.service.PullManager;
import com.brinovia.android.idreader.utils.LogUtils;
import com.brinovia.android.idreader.utils.SdcardLogTools;
import com.brinovia.android.idreader.utils.Utils;

public class VoiceHelper {
	private static final String						TAG								= VoiceHelper.class.getName();
	public static final byte						VOICE_READ_SUC					= 0;
	public static final int							VOICE_READ_FAI					= 1;
	public static final byte						VOICE_READ_SUC_FINGER			= 2;
	public static final int							VOICE_CHECK_SUC					= 3;
	public static final int							VOICE_CHECK_FAI_RE				= 4;
	public static final int							VOICE_CONNECT_SUC				= 5;
	public static final int							VOICE_CONNECT_FAI				= 6;

	/**
	 * Each entry equals its index, so a voice code maps to the same byte value.
	 */
	private static final byte[]						VOICE_DATA						= new byte[] { 0, 1, 2, 3, 4, 5, 6 };
	private static final int						DATA_INDEX_CODE					= 4;
	private static byte[]							CMD_FINGER_CLOSE				= new byte[] { 83, 83, -7, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private static byte[]							CMD_FINGER_OPEN					= new byte[] { 83, 83, -7, 6, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 };
	private static byte[]							CMD_PLAY_VOICE					= new byte[] { 83, 83, -8, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * This is the last index of the play frame, 21 for its 22 bytes, and it receives a copy of the
	 * voice code.
	 */
	private static final int						DATA_INDEX_CHK					= CMD_PLAY_VOICE.length - 1;

	/**
	 * Returns true only when SetDeviceFileData reports a positive count, so zero or a negative
	 * value means the write failed.
	 */
	public static boolean voiceOperating(int handle, byte[] operationData) {
		int bufferSize = operationData.length;
		SdcardLogTools.saveCrashInfo2File(" voiceOperating Start Write CMD = " + Utils.getHexString(operationData, 0, bufferSize, true));
		LogUtils.i("voiceOperating", " voiceOperating Start Write CMD = " + Utils.getHexString(operationData, 0, operationData.length, true));
		int ret = PullManager.SetDeviceFileData(handle, "", operationData, operationData.length, "");
		LogUtils.i("voiceOperating", " voiceOperating Write Ret = " + ret);
		SdcardLogTools.saveCrashInfo2File(" voiceOperating Write Ret = " + ret);
		if (ret <= 0) {
			return false;
		}
		if (ret <= 0) {
			return false;
		}
		return true;
	}

	/**
	 * 播放语音
	 * 以下0-6是各种不同状态的语音
	 * 0
	 * 读取成功
	 * <p/>
	 * 1
	 * 请再次刷卡
	 * <p/>
	 * 2
	 * 请录入指纹
	 * <p/>
	 * 3
	 * 比对成功
	 * <p/>
	 * 4
	 * 比对错误，请重新录入指纹
	 * <p/>
	 * 5
	 * 连接成功
	 * <p/>
	 * 6
	 * 连接失败请检测连接
	 */
	public static void playVoice(int handle, int voiceCode) {
		// For voiceCode 3, bytes 4 and 21 both become 3 and stay so until the next call; codes
		// outside 0-6 throw ArrayIndexOutOfBoundsException before anything is sent.
		CMD_PLAY_VOICE[DATA_INDEX_CODE] = VOICE_DATA[voiceCode];
		CMD_PLAY_VOICE[DATA_INDEX_CHK] = VOICE_DATA[voiceCode];
		voiceOperating(handle, CMD_PLAY_VOICE);
	}

	/**
	 * 关闭、打开指纹
	 * @param isOpen
	 */
	public static void controlFinger(int handle, boolean isOpen) {
		if (isOpen) {
			voiceOperating(handle, CMD_FINGER_OPEN);
		} else {
			voiceOperating(handle, CMD_FINGER_CLOSE);
		}
	}

	/**
	 * The pool is created on first local play with room for one stream. The sample IDs below stay
	 * 0 until loaded, so a value above 0 means the sound is already loaded.
	 */
	private static SoundPool	mSoundPool;
	private static int			connect_suc;
	private static int			connect_failed;

	/**
	 * 本地播放 提示连接 成功或失败
	 * @param activity
	 * @param isSuc
	 */
	public static void playLocalVoice(Activity activity, boolean isSuc) {
		if (mSoundPool == null) {
			mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 0);
		}
		if (isSuc) {
			if (connect_suc <= 0) {
				connect_suc = mSoundPool.load(activity, R.raw.connect_suc, 1);
				// give the sound pool time to finish loading before playing
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mSoundPool.play(connect_suc, 1, 1, 1, 0, 1f);
		} else {
			if (connect_failed <= 0) {
				connect_failed = mSoundPool.load(activity, R.raw.connect_failed, 1);
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mSoundPool.play(connect_failed, 1, 1, 0, 0, 1f);
		}
	}

	/**
	 * Frees both samples and resets their IDs to 0 so the next playLocalVoice reloads them; the
	 * pool itself is kept.
	 */
	public static void unloadSoundPool() {
		if (mSoundPool != null) {
			if (connect_suc > 0) {
				mSoundPool.unload(connect_suc);
				connect_suc = 0;
			}
			if (connect_failed > 0) {
				mSoundPool.unload(connect_failed);
				connect_failed = 0;
			}
		}
	}
}
