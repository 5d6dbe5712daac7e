/*
 * Speaks a short text by mapping each digit or letter to a raw audio resource and streaming those
 * clips one after another through an AudioTrack. A process-wide singleton holds the
 * character-to-resource map. playText is the entry point; each call starts its own thread that
 * resolves the clips and plays them. Playback is skipped entirely when SettingUtil reports voice
 * as off.
 */
package com.milavan.android.zfb.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.milavan.android.zfb.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 可重复播放声音的工具类，该类基于AudioTrack。
 */
public class AudioTrackUtil {
	public int getSpeed() {
		return speed;
	}

	/**
	 * Clamps into 100..1000, e.g. 50 becomes 100 and 1500 becomes 1000.
	 */
	public void setSpeed(int speed) {
		if(speed < 100){
			this.speed = 100;
		}else if(speed > 1000){
			this.speed = 1000;
		}else{
			this.speed = speed;
		}
	}

	// 播放速度，取值范围100~1000
	private int speed = 300;

    private HashMap<String, Integer> mSoundPoolMap;
	private static volatile AudioTrackUtil singleton;

	private Context context;

	private AudioTrackUtil(Context context, final int maxStreams) {
		this.context = context;
		mSoundPoolMap = new HashMap<String, Integer>();
		putSound("0", R.raw.n0);
		putSound("1", R.raw.n1);
		putSound("2", R.raw.n2);
		putSound("3", R.raw.n3);
		putSound("4", R.raw.n4);
		putSound("5", R.raw.n5);
		putSound("6", R.raw.n6);
		putSound("7", R.raw.n7);
		putSound("8", R.raw.n8);
		putSound("9", R.raw.n9);
		putSound("a", R.raw.a);
		putSound("b", R.raw.b);
		putSound("c", R.raw.c);
		putSound("d", R.raw.d);
		putSound("e", R.raw.e);
		putSound("f", R.raw.f);
		putSound("g", R.raw.g);
		putSound("h", R.raw.h);
		putSound("i", R.raw.i);
		putSound("j", R.raw.j);
		putSound("k", R.raw.k);
		putSound("l", R.raw.l);
		putSound("m", R.raw.m);
		putSound("n", R.raw.n);
		putSound("o", R.raw.o);
		putSound("p", R.raw.p);
		putSound("q", R.raw.q);
		putSound("r", R.raw.r);
		putSound("s", R.raw.s);
		 putSound("t", R.raw.t);
		 putSound("u", R.raw.u);
		 putSound("v", R.raw.v);
		 putSound("w", R.raw.w);
		 putSound("x", R.raw.x);
		 putSound("y", R.raw.y);
		 putSound("z", R.raw.z);
	}

	public static AudioTrackUtil instance(Context context) {
		// 单例不存在时创建
		if (null == singleton) {
			// Stores the application context so the singleton does not hold on to the caller's
			// Activity or other short-lived context.
			singleton = new AudioTrackUtil(context.getApplicationContext(),
					AudioManager.STREAM_MUSIC);
		}
		return singleton;
	}

	// 释放声音资源映射
	public void release() {
		// After this the map is empty, so later playText calls find no clips and play nothing.
		mSoundPoolMap.clear();
	}

	private void putSound(String text, int resId) {
		mSoundPoolMap.put(text, resId);
	}

	public void playText(String text) {
		if (null == text) {
			return;
		}
		// A single character is padded with a leading "0", e.g. "7" plays as "07": the zero clip,
		// then the seven clip.
		if (text.length() == 1) {
			text = "0" + text;
		}
		playSound(text);
	}

	/**
	 * 
	 * @param text
	 *            要朗读的文本
	 */
	private void playSound(final String text) {

		if (false == SettingUtil.isOpenVoice()) {
			return;
		}

		new Thread() {
			public void run() {
				super.run();
				// Lowercasing lets upper-case input match the lower-case keys; characters with no
				// mapping, such as '-', are silently skipped.
				String lowstr = text.toLowerCase();
				List<Integer> ids = new LinkedList<Integer>();
				char charArr[] = lowstr.toCharArray();
				for (Character nChar : charArr) {
					if (mSoundPoolMap.get(String.valueOf(nChar)) != null) {
						ids.add(mSoundPoolMap.get(String.valueOf(nChar)));
					}

				}
				playMutilSoundFile(ids);
			}
		}.start();

	}

	/** 播放多个音频文件 **/
	private void playMutilSoundFile(List<Integer> ids) {
		// 得到最小缓冲区的大小
		int minBufSize = AudioTrack.getMinBufferSize(44100,
				AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		// Doubles the platform minimum so the stream has headroom between writes; the same size is
		// used for the per-read chunk buffer.
		minBufSize *= 2;
		// 注意：这里设置的音频流数据的采样率一定要和要播放的音频文件的采样率一致，不然音频播放速度会出现异常。
		AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				44100, AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_16BIT, minBufSize,
				AudioTrack.MODE_STREAM);

		int readCount = 0; // 读取的字节数
		// 每个音频文件的缓冲区
		byte[] clipData = new byte[minBufSize];
		try {
			audioTrack.play();
			for (int i = 0; i < ids.size(); i++) {
				Integer nValue = ids.get(i);
				InputStream openRawResource = context.getResources()
						.openRawResource(nValue);
				readCount = openRawResource.read(clipData);
				// Writes each chunk as it is read, so clips play back to back on one track;
				// isFinishing always returns false, so each clip runs to the end of its stream.
				while (readCount != -1 && !isFinishing()) {
					// 一边播放一边写入音频流数据
					audioTrack.write(clipData, 0, readCount);
					readCount = openRawResource.read(clipData);
				}
				if (openRawResource != null) {
					try {
						openRawResource.close();
					} catch (IOException e) {
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The track is released on every path, including after an exception part-way through
			// the list.
			audioTrack.release();
		}
	}

	private boolean isFinishing() {
		return false;
	}
}
