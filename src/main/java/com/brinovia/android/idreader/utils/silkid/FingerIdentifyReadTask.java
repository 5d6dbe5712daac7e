/*
 * Polls BluetoothManager.bis until at least 13 bytes arrive and posts the result to the given
 * Handler. It waits 500 ms, clears the socket, waits 200 ms more, then checks every 10 ms.
 * Reaching 13 bytes sends SUCCEED with the 1024-byte buffer as obj. A stream exception or the
 * timeout sends NOT_FOUND, and a null handler makes run do nothing.
 */
package com.brinovia.android.idreader.utils.silkid;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.quanetia.bluetooth.BluetoothManager;
import com.brinovia.android.idreader.utils.Utils;

public class FingerIdentifyReadTask implements Runnable {

	private String TAG = FingerIdentifyReadTask.class.getSimpleName();
	public static final int READ_START = 500;
	public static final int NOT_FOUND = 501;
	public static final int SUCCEED = 502;

	private Handler mHandler = null;

	public FingerIdentifyReadTask(Handler handler) {
		super();
		this.mHandler = handler;
	}

	@Override
	public void run() {
		if (mHandler != null) {
			byte[] outBuffer = new byte[1024];
			int nRes = 0;

			Message m;

			Utils.threadSleep(500);

			BluetoothManager.cleanSocket();

			Utils.threadSleep(200);

			Log.e(TAG, "Into nRead");
			int readLength = 0;
			int count = 0;
			int waitTime = 0;
			// 单次读取到13字节及以上时结束
			while (count < 13) {
				try {
					if (BluetoothManager.bis != null) {
						readLength++;
						int available = BluetoothManager.bis.available();

						if (available > 0) {
							Log.e(TAG, "nRead" + readLength + "  :  " + available);
						}

						if (available != 0) {
							// count is the next free index, and Math.min stops a burst from
							// writing past the 1024-byte buffer.
							available = BluetoothManager.bis.read(outBuffer, count,
									Math.min(available, outBuffer.length - count));
						}

						if (available > 0) {
							count += available;
							nRes = count;
						}
					}

				} catch (Exception ex) {
					Log.e(TAG, "read buffer input stream error", ex);
					Log.e(TAG, Log.getStackTraceString(ex));
					nRes = -1;
					break;
				}

				// timeout
				waitTime += 10;
				if (waitTime >= 30 * 1000) {
					nRes = -1;
					break;
				}

				Utils.threadSleep(10);
			}

			if (nRes < 0) {
				m = mHandler.obtainMessage(NOT_FOUND);
				m.sendToTarget();
			} else {
				// SUCCEED is sent once at least 13 bytes were read; outBuffer holds them from index 0.
				m = mHandler.obtainMessage();
				m.what = SUCCEED;
				m.obj = outBuffer;
				mHandler.sendMessage(m);
			}
		}
	}
}
