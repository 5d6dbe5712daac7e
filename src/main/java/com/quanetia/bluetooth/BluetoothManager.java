/*
 * Keeps one RFCOMM connection to a remote Bluetooth device and exposes it through static read and
 * write calls. startConnect runs a ConnectThread that stops discovery, bonds the device if needed,
 * creates and connects a socket, and stores its streams in the static bis and bos. Each outcome is
 * posted to mHandler, which turns it into a ConnectThreadListener callback on the thread that
 * built this instance. Connection state, socket, streams and listener are static, so every
 * instance shares them. The constructor must run first, because startConnect and the discovery
 * methods use mBluetoothAdapter without a null check.
 */
package com.quanetia.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.brinovia.android.idreader.utils.SdcardLogTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

@SuppressLint("NewApi")
public class BluetoothManager {
	public final static UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); 
	private final static String TAG = BluetoothManager.class.getName();
	/**
	 * Returned by write and read when a stream call throws, and by read when the state is not
	 * connected.
	 */
	public static final int ERROR_CODE_CONNECT_LOST = -2;
	public static final int BIND_WAIT_TIME = 20000;
	/**
	 * Message codes for mHandler, kept apart from the STATE_BT values 0, 2 and 3, which are also
	 * posted as message codes.
	 */
	private static final int MSG_BOND_START = 10;
	private static final int MSG_BOND_OVER = 11;
	static public final int STATE_BT_NONE = 0; // we're doing nothing
	static public final int STATE_BT_CONNECTING = 1; // now initiating an
													 // outgoing connection
	static public final int STATE_BT_CONNECTED = 2; // now connected to a remote
													// device
	static public final int STATE_BT_HAVE_CONNECTED = 3; // now connected to a
														 // remote device
	
	
	static private boolean mbBonded = false;
	private static BluetoothAdapter mBluetoothAdapter;
	private static BluetoothSocket mBluetoothSocket;
	private ConnectThread mConnectThread;
	public static InputStream bis;
	public static OutputStream bos;
	public static int mBtConnectState = STATE_BT_NONE;
	
	private static ConnectThreadListener mConnectThreadListener;
	
	
	public BluetoothAdapter getDefaultAdapter() {
		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}
		return mBluetoothAdapter;
	}
	
	/**
	 * @Description:write data to b_socket stream
	 * @param:byte[],offset,length
	 * @return number of bytes written, 0 without stream, ERROR_CODE_CONNECT_LOST on error
	 */

	public static int write(byte[] buffer, int offset, int length){
		// The whole range is hex-formatted and logged before anything is written.
		Log.d("write data", "--------------------" + getHexString(buffer, offset, length,true));
		try{
			// Without a connected socket, bos is null and nothing is sent.
			if (bos != null){
				bos.write(buffer, offset, length);
				bos.flush();
			}else{
				return 0;
			}
		}catch (IOException e){
			Log.e(TAG, "write data error", e);
			return ERROR_CODE_CONNECT_LOST;
		}
		return length;
	}

	/**
	 * @Description:read b_socket stream data
	 * @param:byte[],offset,length
	 */

	public static int read(byte[] buffer, int offset, int length){
		// This check runs first, so a read after checkConnect or cancel has reset the state fails
		// at once, even if bis still exists.
		if(mBtConnectState != STATE_BT_CONNECTED) {
			return ERROR_CODE_CONNECT_LOST;
		}
		
		try{
			if (bis != null){
				// Reads are all or nothing: asking for 10 bytes while 6 are buffered returns 0, so
				// callers poll until the full length has arrived.
				if (length > bis.available())
					return 0;
				else
					return bis.read(buffer, offset, length);
			}else {
				Log.d(TAG, "buffer input stream is null");
			}
		}catch (Exception e){
			Log.e(TAG, "read buffer input stream error", e);
			Log.e(TAG, Log.getStackTraceString(e));
			
			return ERROR_CODE_CONNECT_LOST;
		}

		return 0;
	}

	/**
	 * @Description:clean all data of buffer virtual stream
	 * @param:none
	 * 
	 */

	public static void cleanSocket(){
		try{
			// Discards every byte already buffered, so the next read only sees data that arrives
			// after this call.
			if (bis != null)
				bis.skip(bis.available());
		}catch (IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * @Description:update the state of b_socket
	 * 
	 */

	public static void upDataState(int state){
		Log.d(TAG, "setState() " + mBtConnectState + " -> " + state);
		mBtConnectState = state;
	}
	
	public BluetoothSocket createSocket(BluetoothDevice device){
		BluetoothSocket tmp = null;	
		// The field is cleared before creation, so if creation fails, mBluetoothSocket stays null.
		mBluetoothSocket = null;
		Log.d(TAG, "creating BT socket");
		upDataState(STATE_BT_CONNECTING);

		try{
			tmp = device.createInsecureRfcommSocketToServiceRecord(MY_UUID);
			mBluetoothSocket = tmp;
			return tmp;
		}catch (IOException e){
			Log.e(TAG, "create socket failed", e);
			return null;
		}
	}
	
	/**
	 * Connects the stored mBluetoothSocket but takes the output stream from the argument;
	 * ConnectThread passes that same socket, so both streams come from one connection.
	 */
	public boolean connectBySocket(BluetoothSocket socket) {
		Log.d(TAG, "connecting by socket");
		
		try{
			mBluetoothSocket.connect();
			// The state becomes connected before the streams are fetched, so read may briefly see
			// a connected state while bis is still unset.
			upDataState(STATE_BT_CONNECTED);
			Log.d(TAG, "bluetooth socket connect succeed");
			
			if (mBluetoothSocket != null){	
				bis = mBluetoothSocket.getInputStream();
				bos = socket.getOutputStream();
			}
			return true;
		}catch (IOException e){
			upDataState(STATE_BT_NONE);
			Log.e(TAG, "bluetooth socket connect failed", e);

			try{
				socket.close();
				Log.e(TAG, "close socket succeed during connection failed ", e);
				return false;
			}catch (Exception e1){
				Log.e(TAG, "close socket during connection failed", e1);
				return false;
			}
		}
	}
	
	@SuppressWarnings("unused")
	private boolean bindDevice(BluetoothDevice host){
		int timeout = BIND_WAIT_TIME;
		
		mHandler.obtainMessage(MSG_BOND_START).sendToTarget();
		try{
				BluetoothCtrl.createBond(host);
				
				mbBonded = false;
				// wait until setBondState(true) is called or the timeout expires
				while (!mbBonded && (timeout > 0)){
					SystemClock.sleep(150);
					timeout -= 150;					
				}	
				
				mHandler.obtainMessage(MSG_BOND_OVER).sendToTarget();
				if (timeout > 0) 
				{
					return true;
				} else 
				{
					return false;
				}
				
		}catch (Exception e){
			Log.e(TAG, "create Bond failed!", e);
			return false;
		}
	}
	
	 public void startConnect(BluetoothDevice device) {
	    	// A pending attempt is cancelled only while the state is below connected; cancel
	    	// closes the shared socket and resets the state to none.
	    	if(mBtConnectState < STATE_BT_CONNECTED && null != mConnectThread) {
				mConnectThread.cancel();
				mConnectThread = null;
			}
			
	    	// Looks the device up again by address through the adapter, so the thread gets the
	    	// adapter's own BluetoothDevice object.
	    	mConnectThread = new ConnectThread(mBluetoothAdapter.getRemoteDevice(device.getAddress()));
	    	mConnectThread.start();
		}
	 
	 public void setConnectThreadListener(ConnectThreadListener listener) {
		 mConnectThreadListener = listener;
	 }
	 
	 private class ConnectThread extends Thread{
	    	private final BluetoothDevice mmDevice;
	    	
	        public ConnectThread(BluetoothDevice device) {
	            mmDevice = device;
	        }
	        public void run() {
	        	Log.d(TAG, "start BT connect");
	            // Discovery is stopped before connecting.
	            mBluetoothAdapter.cancelDiscovery();

	            // An existing connection is reported through haveConnect, and no new socket is
	            // opened.
	            if (mBtConnectState == STATE_BT_CONNECTED){
	            	mHandler.obtainMessage(STATE_BT_HAVE_CONNECTED).sendToTarget();
	            	SdcardLogTools.saveCrashInfo2File("connect bluetooth:have connected");
	            	return;
	            }
	            mBtConnectState = STATE_BT_NONE;
	           
	            // Only an unbonded device goes through bindDevice; a failed or timed-out bond
	            // reports connectFailed and stops.
	            if (mmDevice.getBondState() != BluetoothDevice.BOND_BONDED) {
	            	if (bindDevice(mmDevice) == false){	            	
	            		mHandler.obtainMessage(STATE_BT_NONE).sendToTarget();
	            		SdcardLogTools.saveCrashInfo2File("connect bluetooth:!bindDevice");
	                    return;
	                } else {
	                	SdcardLogTools.saveCrashInfo2File("connect bluetooth:bindDevice");
	                }
	            }
	            
	            mBluetoothSocket = createSocket(mmDevice);	
	            if (mBluetoothSocket == null || connectBySocket(mBluetoothSocket) == false){
	            	mBluetoothSocket = null;
	            	SdcardLogTools.saveCrashInfo2File("connect bluetooth:!connectBySocket");
	            } else {
	            	SdcardLogTools.saveCrashInfo2File("connect bluetooth: connectBySocket");
	            }
	            
	            // The final state decides between connectSuccess and connectFailed, covering both
	            // a null socket and a failed connect.
	            if(mBtConnectState == BluetoothManager.STATE_BT_CONNECTED) {
	            	mHandler.obtainMessage(STATE_BT_CONNECTED).sendToTarget();
	            } else {
	            	mHandler.obtainMessage(STATE_BT_NONE).sendToTarget();
	            }
	        }

	        public void cancel() {
	            try {
	            	if(null != mBluetoothSocket){
	            		mBluetoothSocket.close();
	            	}
	            	upDataState(BluetoothManager.STATE_BT_NONE);

					
	            } catch (IOException e) {
	                Log.e(TAG, "close() of connect socket failed", e);
	            }
	        }
	    }
	 
	 public interface ConnectThreadListener {
		 public void connectSuccess();
		 public void connectFailed();
		 public void haveConnect();
		 public void bindStart();
		 public void bindFinish();
	 }
	 
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler()  {
	    	@Override
	        public void handleMessage(Message msg) {
	    		if(null != mConnectThreadListener) {
	    			switch (msg.what) {
					case STATE_BT_CONNECTED:
						mConnectThreadListener.connectSuccess();
						break;
					case STATE_BT_NONE:
						mConnectThreadListener.connectFailed();
						break;
					case STATE_BT_HAVE_CONNECTED:
						mConnectThreadListener.haveConnect();
						break;
					case MSG_BOND_START:
						mConnectThreadListener.bindStart();
						break;
					case MSG_BOND_OVER:
						mConnectThreadListener.bindFinish();
						break;
					default:			
						break;
					}	    			
	    		}	    		
	    	}
	 };
	    
	public void startDiscovery() {
		// A scan already in progress is cancelled before a new one starts.
		if(mBluetoothAdapter.isDiscovering()){
			mBluetoothAdapter.cancelDiscovery();
		}
		
		mBluetoothAdapter.startDiscovery();
	}
	
	public void cancelDiscovery() {
		mBluetoothAdapter.cancelDiscovery();
	}
	
	/**
	 * Returns true only when the socket exists, the state is connected and the socket reports
	 * itself connected. Any failed check resets the state to none, so a later read returns
	 * ERROR_CODE_CONNECT_LOST.
	 */
	public static boolean checkConnect(){
		Log.d(TAG, "start check bluetooth connect");
		if (mBluetoothSocket == null){
			Log.d(TAG, "bluetooth socket = null");
			mBtConnectState = STATE_BT_NONE;
			return false;
		}
		
		if (mBtConnectState != STATE_BT_CONNECTED){
			Log.d(TAG, "mBtConnectState != STATE_BT_CONNECTED");
			mBtConnectState = STATE_BT_NONE;
			return false;
		}else if (!mBluetoothSocket.isConnected()) {
			Log.d(TAG, "mBluetoothSocket has been close");
			mBtConnectState = STATE_BT_NONE;
			return false;
		}else{
			return true;
		}
	}

		/**
		 * @Description: close b_socket
		 * 
		 * @param:none
		 * @return none
		 */
	
	public static void disConnectAndCleanState(){
		// The socket is closed only while it is connected, but the field is cleared in every case.
		if (mBluetoothSocket != null && mBluetoothSocket.isConnected()){
			try{
				mBluetoothSocket.close();
				mBtConnectState = STATE_BT_NONE;
				Log.d(TAG, "bluetooth socket disconnect succeed");
				
			}catch (IOException e){
				Log.e(TAG, "bluetooth socket disconnect failed", e);
				SdcardLogTools.saveCrashInfo2File("bluetooth socket disconnect failed:IOException e");
			}
		}
		mBluetoothSocket = null;
	}
	
	/**
	 * Formats each byte as two uppercase hex digits; the & 0xff turns a negative byte such as -1
	 * into 255, giving "FF". With hasSpace, {0x0A, 0xFF} gives "0A FF " with a trailing space.
	 */
	public static String getHexString(byte[] send, int offset, int length, boolean hasSpace) {

        String tem = "";

        for (int loop = offset; loop < (length + offset); loop++) {

            String newtem = Integer.toHexString(send[loop] & 0xff);

            if (newtem.length() == 1) {

                newtem = '0' + newtem;

            }
            if (hasSpace) 
            	newtem = newtem + " ";
            
            tem += newtem.toUpperCase();

        }

        return tem;

}

	
public BluetoothManager() {				
	mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
}

	
	/**
	 * Passing true ends the polling loop in bindDevice early.
	 */
	static public void setBondState(boolean bBonded) {
		mbBonded = bBonded;
	}
}
