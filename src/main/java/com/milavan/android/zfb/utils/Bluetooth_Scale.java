/*
 * Connects to a Bluetooth device over an RFCOMM socket and turns its byte stream into weight
 * frames. connect starts one ConnectThread per device, replacing any thread bound to a different
 * device. The thread reports connection success or failure and each decoded frame to the Handler
 * given at construction. stop, or connecting to another device, cancels the thread by closing its
 * socket.
 */
package com.milavan.android.zfb.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class Bluetooth_Scale {

	private static final String TAG = "BluetoothAdService";

	private static final UUID MY_UUID_SECURE = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final BluetoothAdapter mAdapter;
	private final Handler mHandler;
	/**
	 * 连接线程实例
	 */
	private ConnectThread mConnectThread;

	public Bluetooth_Scale(Handler handler) {
		mAdapter = BluetoothAdapter.getDefaultAdapter();
		mHandler = handler;
	}

	/**
	 * 链接设备
	 * 
	 * @param device
	 */
	public boolean connect(BluetoothDevice device) {
		// Returns false without restarting when the current thread is already connected to a
		// device with the same address; otherwise the old thread is cancelled first.
		if (null != mConnectThread) {
			if (mConnectThread.isConnect(device)) {
				return false;
			} else {
				mConnectThread.cancel();
				mConnectThread = null;
			}
		}
		// Discovery is cancelled before connecting, since an active scan slows down an RFCOMM
		// connect.
		mAdapter.cancelDiscovery();

		mConnectThread = new ConnectThread(device, mHandler);
		mConnectThread.start();
		return true;
	}

	/**
	 * 停止连接
	 */
	public synchronized void stop() {
		if (mConnectThread != null) {
			mConnectThread.cancel();
			mConnectThread = null;
		}

	}

	/**
	 * Owns the socket and its streams for one device; run connects, sends a status message and
	 * then blocks in dataDecoder until the stream ends, cancel is called, or an error occurs.
	 */
	private static class ConnectThread extends Thread {
		private volatile BluetoothSocket mmSocket;
		private BluetoothDevice mDeviece;
		private Handler mHandler;
		private InputStream mmInStream;
		private OutputStream mmOutStream;
		private volatile boolean loop;

		public ConnectThread(BluetoothDevice device, Handler handler) {
			mDeviece = device;
			mHandler = handler;
			loop = true;
		}

		private boolean isConnect(BluetoothDevice device) {

			// Counts as connected only when the address matches and the socket is connected with
			// both streams open.
			if (null != mDeviece
					&& mDeviece.getAddress().equals(device.getAddress())
					&& null != mmSocket
					&& mmSocket.isConnected()
					&& null != mmInStream
					&& null != mmOutStream) {
				return true;
			} else {
				return false;
			}
		}

		private void close2(Closeable closeable) {
			try {
				if (null != closeable)
					closeable.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void run() {
			try {
				mmSocket = mDeviece
						.createRfcommSocketToServiceRecord(MY_UUID_SECURE);
				mmSocket.connect();
				mmInStream = mmSocket.getInputStream();
				mmOutStream = mmSocket.getOutputStream();
				connectionok();
				dataDecoder();
			} catch (Exception e) {
				e.printStackTrace();
				connectionFailed();
			} finally {
				// Streams and socket are closed on every exit path, including after a failed
				// connect.
				close2(mmInStream);
				close2(mmOutStream);
				try {
					mmSocket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * 停止
		 */
		public void cancel() {
			// Clearing the handler first means no status or data messages are sent after cancel.
			// Closing the socket also unblocks a pending read, which then exits run through its
			// catch block.
			mHandler = null;
			loop = false;
			BluetoothSocket socket = mmSocket;
			if (null != socket) {
				try {
					socket.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void connectionFailed() {
			if (null != mHandler) {
				Message msg = new Message();
				// Status messages use what = 2, with arg1 = 0 for failure and arg1 = 2 for
				// success.
				msg.what = 2;
				msg.arg1 = 0;
				mHandler.sendMessage(msg);
			}
		}

		private void connectionok() {
			if (null != mHandler) {
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = 2;
				mHandler.sendMessage(msg);
			}
		}

		/**
		 * Accumulates bytes in a 2048-byte buffer and cuts out frames that run from the last 0x02
		 * seen up to and including a CR LF pair. Example: buffer 02 31 32 0D 0A 78 with len 6. The
		 * start is at 0; at i = 4 the LF follows a CR, so i becomes 5 and a 5-byte frame is sent.
		 * len becomes 1, and the trailing 78 moves to the front for the next read.
		 */
		private void dataDecoder() throws IOException {
			byte[] temp = new byte[2048];
			int len = 0;
			int readLen = 0;
			int weightByteBeginPos = 0;
			byte[] weight = null;
			int i = 0;

			while (loop) {
				readLen = mmInStream.read(temp, len, temp.length - len);
				if (readLen == -1) {
					break;
				}
				len += readLen;
				// 获得重量数据长度
				for (i = 0; i < len; i++) {
					// A later 0x02 overwrites the start position, so only the bytes from the last
					// start marker before the terminator form the frame.
					if (temp[i] == 0x02) {
						weightByteBeginPos = i;
					} else if (temp[i] == 10
							&& i != 0
							&& temp[i - 1] == 0x0D) {
						// 判断一下前一个是不是CR(回车0X0D)
						// 计算数据长度
						i++;
						weight = new byte[i
								- weightByteBeginPos];
						System.arraycopy(temp, weightByteBeginPos,
								weight, 0, weight.length);
						// 移除temp[]里已处理的数据，把剩余数据移到数组前部
						len -= i;
						System.arraycopy(temp, i, temp, 0, len);
						// 获取数据完成 ，发送数据
						if (null != mHandler) {
							// Frames go out as what = 1 with the raw bytes under the bundle key
							// "weight".
							Message msg = Message.obtain();
							msg.what = 1;
							Bundle bundle = new Bundle();
							bundle.putByteArray("weight", weight);
							msg.setData(bundle);
							mHandler.sendMessage(msg);
						}
						weight = null;
						weightByteBeginPos = 0;
						// Scanning restarts near the front because the remaining bytes were
						// shifted there.
						i = 0;
					}
				}
				// Buffer full without a terminator: drop the unusable bytes.
				if (len == temp.length) {
					len = 0;
					weightByteBeginPos = 0;
				}
			}
		}

		/**
		 * 写入数据
		 * 
		 * @param buffer
		 */
		public void write(byte[] buffer) {
			try {
				mmOutStream.write(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
