/*
 * Connects to a Bluetooth payment terminal, runs trades on it and reports every outcome to an
 * ISpdbTransResult callback. openDevice connects through the shared DeviceManager and gets the MIS
 * module; startTrade encodes the caller's parameters as tag-value records separated by '^' and
 * sends them with transfer, naming listener as the event handler. listener drives each trade: it
 * forwards request bytes from the device to the server through ISpdbCommnunication and returns the
 * reply with sendResponse, or it reports progress, success or failure. Reports go through
 * onTransSucceed, onTransFailed and onProgress, which post to the main-looper handler. The
 * processing flag blocks overlapping trades, lastTransType labels events and follow-up commands,
 * and cancelObject lets a stale server reply be dropped. The expected order is init, openDevice,
 * setCommnucation when a trade needs the network, then startTrade.
 */
package com.newland.mispos;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.newland.me.ConnUtils;
import com.newland.me.DeviceManager;
import com.newland.me.MESeriesDevice;
import com.newland.me.core.FirmwareUpdateListener;
import com.newland.me.core.command.mis.MisDirectCommand;
import com.newland.me.core.module.mis.DefaultMisME31Module;
import com.newland.me.core.module.mis.MisME31Module;
import com.newland.mispos.api.ProgressCode;
import com.newland.mispos.api.TransCode;
import com.newland.mispos.packet.DeviceUtils;
import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceRTException;
import com.newland.mtype.ProcessTimeoutException;
import com.newland.mtype.event.DeviceEvent;
import com.newland.mtype.event.DeviceEventListener;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.mtype.util.ISOUtils;
import com.newland.mtypex.ResponseAnalyzer;
import com.newland.mtypex.bluetooth.BlueToothV100ConnParams;
import com.newland.mtypex.command.CommandResponse;
import com.newland.mtypex.listener.DirectMessageListener;
import com.newland.sdk.spdbtrans.ISpdbCommnunication;
import com.newland.sdk.spdbtrans.ISpdbDeviceSearchListener;
import com.newland.sdk.spdbtrans.ISpdbTrans;
import com.newland.sdk.spdbtrans.ISpdbTransResult;
import com.newland.sdk.spdbtrans.SpdbTransData;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * <p>蓝牙交易接口</p>
 */
public abstract  class BluetoothTradeController implements TradeController, DeviceEventListener<ConnectionCloseEvent>, ISpdbTrans {
    private static final String TAG = "com.newland.mtypex.bluetooth.c";
    private final static String DRIVER_NAME = "com.newland.me.MESeriesDriver";

    /**
     * Server channel set through setCommnucation; listener needs it when the device hands over
     * request bytes, and a missing channel at that point fails the trade with code 4.
     */
    protected ISpdbCommnunication communication;
    private static DeviceLogger logger = DeviceLoggerFactory.getLogger(BluetoothTradeController.class);

    /**
     * Callback for the current trade, replaced by each accepted startTrade or updateFirmware;
     * every posted notification checks it for null first.
     */
    protected ISpdbTransResult mSpdbTransResult;
    private Context context;
    /**
     * Both of these are static, so all instances share one device manager and one adapter.
     */
    private static DeviceManager deviceManager = ConnUtils.getDeviceManager();
    private static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private Device currentDevice;
    protected MisME31Module misME31Command;
    /**
     * Code of the trade most recently sent; it labels listener events and is reused as the command
     * code by sendResponse, sendQuit and endTrade.
     */
    private int lastTransType;
    /**
     * Seconds allowed for each device command; every transfer passes TimeUnit.SECONDS.
     */
    private int timeout = 60;//默认60秒
    /**
     * True only while exchangeDataWithService is blocking, so a disconnect during the server call
     * is still reported by onEvent.
     */
    private boolean isRequestServerProcessing = false;
    /**
     * Holds the request array currently at the server; after the exchange listener compares
     * identity, and openDevice, closeDevice and a device failure message reset it so a reply
     * arriving afterwards is discarded.
     */
    private volatile Object cancelObject = null;
    /**
     * Busy flag: startTrade, getVersion and updateFirmware refuse new work while it is set, and
     * each success or failure report clears it.
     */
    protected boolean processing = false;
    private String currentBluetoothAddr;
    /**
     * Set once a server reply has been passed to the device and cleared by startTrade; the
     * isFailed branch uses it to ask for a resend of the last logistics sale.
     */
    protected boolean isNetworkRequested = false;
    public static final String  AFFIRM_FLAG		= "0";
    /**
     * Bound to the main looper and used only through post, so result callbacks run on the UI
     * thread whichever thread raised the event.
     */
    Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
        };
    };

    /**
     * Handles messages the device sends outside a command exchange; it expects at least two bytes
     * and drops the first two before parsing the rest as a MisDirectCommand response.
     */
    DirectMessageListener directMessageListener = new DirectMessageListener() {
        @Override
        public void onMessage(byte[] data) {
            byte[] subbytes = new byte[data.length-2];
            System.arraycopy(data, 2, subbytes, 0, data.length-2);
            MisDirectCommand command = new MisDirectCommand("");
            CommandResponse analyze = new ResponseAnalyzer().analyze(command, subbytes);
            if (analyze instanceof MisDirectCommand.Response) {
                MisDirectCommand.Response response = (MisDirectCommand.Response) analyze;
                // Only a FAILD response acts here: the pending server request is forgotten and the
                // trade ends with error code 3 and the device's message; other responses are
                // ignored.
                if (response.getTransferResult() == TransferResult.FAILD) {
                    cancelObject = null;
                    processing = false;
                    onTransFailed(3, response.getMessage());
                }
            }
        }
    };

    /**
     * State machine for every transfer: each event is handled according to its success, failure,
     * cancel or processing state, and within success by its TransferResult.
     */
    protected DeviceEventListener<TransferEvent> listener = new DeviceEventListener() {
        public void handleTransferEvent(TransferEvent event, Handler handler) {
            // The trade code is copied once so all reports for this event carry the same label
            // even if another trade starts meanwhile.
            int type = lastTransType;
            // Progress code comes from the event's status text parsed as an integer, e.g. "5"
            // gives 5; empty or non-numeric text falls back to 1, which onProgress maps to the
            // first POS_MAP_TO_APP entry.
            int progCode = 1;

            try {
                if (!TextUtils.isEmpty(event.getStatusText())) {
                    progCode = Integer.parseInt(event.getStatusText());
                }
            } catch (Exception e) {
                e.printStackTrace();
                progCode = 1;
            }


            Log.i(TAG, "transCode:" + type);
            Log.i(TAG, "progressCode:" + progCode);
            if (event.isSuccess()) {
                Log.i(TAG, "transferEvent.isSuccess");
                // 交易成功
                TransferResult state = event.getTransferResult();
                if (state == TransferResult.PROCESSING) {// 继续交易
                    // PROCESSING means the device needs host work before it can go on; its request
                    // bytes, if any, are meant for the server.
                    Log.i(TAG, "state:PROCESSING");
                    byte[] data = event.getRequestBytes();
                    // A detail query continues with an empty response and never goes to the
                    // server.
                    if (lastTransType == TransCode.QUERY_DETAIL) {
                        sendResponse(null);
                        return;
                    }
                    // An empty request sends nothing and simply waits for the device's next event.
                    if (data.length > 0) {
                        Log.i(TAG, "data len > 0");
                        // 需要发送数据给服务器,交易未结束
                        byte[] result = null;
                        // The request is remembered by identity before the blocking call so the
                        // reply can be checked for staleness afterwards.
                        cancelObject = data;
                        if (communication == null) {
                            processing = false;
                            onTransFailed(type, 4, "与服务器交互异常");
                            sendQuit("接收到错误的应答");
                            return;
                        }
                        Log.i(TAG, "communication != null");
                        onProgress(type, 5, "正在与后台通信，" + TransCode.getTransName(type));
                        try {
                            isRequestServerProcessing = true;
                            // The parsed transaction fields go to the server channel alongside the
                            // raw bytes.
                            SpdbTransData param = getSpdbTransDataFromTransferEvent(event, type);
                            logger.info("-----开始通信-----");
                            // Blocks this event thread until the server answers; an exception is
                            // only logged and leaves result null, which the checks below treat as
                            // no reply.
                            result = communication.exchangeDataWithService(data, param);
                            logger.info("-----通信完成-----");
                        } catch (Exception e) {
                            logger.info("-----通信时报错-----" + e.getMessage());
                            e.printStackTrace();
                        }
                        isRequestServerProcessing = false;
                        // Anything that replaced or cleared cancelObject during the call, such as
                        // a reconnect or a device failure, makes this reply stale, so it is
                        // dropped and no report is made.
                        if (cancelObject != data) {
                            Log.i(TAG, "cancelObject!=data");
                            cancelObject = null;
                            return;
                        }
                        // A reply of two bytes or fewer counts as none: an offline send quits
                        // through listener so the device's closing event is still handled here, a
                        // last-query fails with code 6 and other trades fail with code 4.
                        if (result == null || result.length <= 2) {
                            Log.i(TAG, "result == null");
                            if (lastTransType == TransCode.OFFLINE_SEND) {
                                Log.i(TAG, "TransCode.OFFLINE_SEND");
                                sendQuit("接收到错误的应答", listener);
                            } else if (lastTransType == TransCode.LOGISTICS_LAST_QUERY) {
                                Log.i(TAG, "TransCode.LOGISTICS_LAST_QUERY");
                                processing = false;
                                onTransFailed(type, 6, "与服务器交互超时");

                                sendQuit("接收到错误的应答");
                            } else {
                                Log.i(TAG, "TransCode.other");
                                processing = false;
                                onTransFailed(type, 4, "与服务器交互异常");

                                sendQuit("接收到错误的应答");
                            }
                        } else {
                            Log.i(TAG, "result != null && result.length >2");
                            // A reply byte-for-byte equal to the request counts as an error; any
                            // other reply is forwarded and marks the trade as having reached the
                            // server.
                            if (!Arrays.equals(data, result)) {
                                Log.i(TAG, "not Arrays.equals(data, result)");
                                sendResponse(result);
                                isNetworkRequested = true;
                            } else {
                                Log.i(TAG, "Arrays.equals(data, result)");
                                if (lastTransType == TransCode.OFFLINE_SEND) {
                                    Log.i(TAG, " TransCode.OFFLINE_SEND");
                                    sendQuit("接收到错误的应答", listener);
                                } else {
                                    Log.i(TAG, " TransCode.other");
                                    sendQuit("接收到错误的应答");
                                    processing = false;
                                    onTransFailed(type, 3, "与服务器交互异常");
                                }
                            }
                        }
                    }
                } else if (state == TransferResult.INFORMATION) {
                    // INFORMATION events become progress reports using the status-text code.
                    Log.i(TAG, "state:INFORMATION");
                    onProgress(type, progCode, event.getResultMessage());
                } else if (state == TransferResult.SUCCESS) {
                    // processing is cleared first so a follow-up trade started below is accepted.
                    Log.i(TAG, "state:SUCCESS");
                    processing = false;
                    //交易完成
                    int busiCode = DeviceUtils.bytesToInt(event.getTransId().getBytes());
                    // A detail query success carries only a description and the type; when the
                    // device message is empty the description becomes the transaction id plus a
                    // success text.
                    if (busiCode == TransCode.QUERY_DETAIL) {
                        SpdbTransData data = new SpdbTransData();
                        String respDesc = event.getResultMessage();
                        Log.i(TAG, "SUCCESS respDesc:" + respDesc);
                        data.trans_result_desc = (respDesc == null || "".equals(respDesc)) ? event.getTransId() + "交易成功" : respDesc;
                        try {
                            data.transType = new String(ISOUtils.intToBytes(type, true), "GBK");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        onTransSucceed(type, data);
                        return;
                    }
                    SpdbTransData mSpdbTransData = getSpdbTransDataFromTransferEvent(event, type);
                    // For a version query the version string is taken from the event's
                    // merchant-number field.
                    if (type == TransCode.GET_VERSION) {
                        mSpdbTransData.terVersion = event.getMerchantNo();
                    }
                    // A settlement success is not reported directly; a detail query with tag 977
                    // set to "0" starts at once with the same callback, and its result is what the
                    // caller receives.
                    if (busiCode == TransCode.SETTLE) {
                        startTrade(TransCode.QUERY_DETAIL, new HashMap<String, Object>() {
                            private static final long serialVersionUID = 1L;

                            {
                                put("977", "0");
                            }
                        }, mSpdbTransResult);
                        return;
                    }
                    onTransSucceed(type, mSpdbTransData);
                } else {
                    // Any other TransferResult is a rejection, classified by result code and
                    // message.
                    Log.i(TAG, "FAILD");
                    processing = false;
                    // No result code gives code 3; a message starting "W3" gives code 7; an empty
                    // message gives code 3 with a device-abnormal-end text; otherwise the device
                    // message is passed on with code 3.
                    if (event.getResultCode() == null) {
                        onTransFailed(type, 3, "未知错误 无返回码");
                    } else {
                        if (event.getResultMessage() != null && event.getResultMessage().startsWith("W3")) {
                            onTransFailed(type, 7, event.getResultMessage());
                        } else if (event.getResultMessage() == null || event.getResultMessage().equals("")) {
                            onTransFailed(type, 3, "设备异常结束");
                        } else {
                            Log.i(TAG, "FAILD respDesc:" + event.getResultMessage());
                            HashMap<String, String> map = parseResultData(event);
                            // If the response carries tag 971 with value "1", a settlement trade
                            // is started before the failure is reported; processing was cleared
                            // above, so startTrade accepts it.
                            if(map.containsKey("971")){
                                if (map.get("971").equals("1")){
                                    startTrade(TransCode.SETTLE,null,mSpdbTransResult);
                                }
                            }
                            onTransFailed(type, 3, event.getResultMessage());

                        }
                    }
                }
            } else if (event.isFailed()) {
                // Transport-level failure of the command itself, as opposed to a rejection by the
                // device.
                Log.i(TAG, "transferEvent.isFailed()");
                // 交易失败
                processing = false;
                Exception exception = (Exception) event.getException();
                // By operator precedence this fires for a logistics sale only after a server reply
                // was forwarded, and for a logistics last-query in every case, reporting code 5 so
                // the caller resends the last record.
                if (isNetworkRequested && type == TransCode.LOGISTICS_SALE || type == TransCode.LOGISTICS_LAST_QUERY) {
                    onTransFailed(5, "出现异常需要重发末笔");
                } else if (exception != null) {
                    logger.error(exception.getMessage());
                    // Exception types map to different messages, all with code 3: process timeout,
                    // null pointer, device runtime error, and anything else.
                    if (exception instanceof ProcessTimeoutException) {// 设备超时异常
                        onTransFailed(3, "交易超时");
                    } else if (exception instanceof NullPointerException) {
                        onTransFailed(3, "设备异常返回");
                    } else if (exception instanceof DeviceRTException) {
                        onTransFailed(3, "设备运行时出现异常");
                    } else {
                        onTransFailed(3, "发现未知异常");
                    }
                } else {// 未知错误
                    onTransFailed(3, "发现未知异常");
                }
            } else if (event.isUserCanceled()) {
                // A user cancel only clears the busy flag; no callback is posted.
                Log.i(TAG, "transferEvent.isUserCanceled()");
                processing = false;
            } else if (event.isProcessing()) {
                Log.i(TAG, "transferEvent.isProcessing()");
                onProgress(type, progCode, event.getResultMessage());
            }
        }

        // Returning null gives no UI handler here; reports are moved to the main thread by the
        // controller's own handler instead.
        @Deprecated
        @Override
        public Handler getUIHandler() {
            return null;
        }

        // Only transfer commands register this listener, so each event is cast to TransferEvent.
        @Override
        public void onEvent(DeviceEvent event, Handler handler) {
            handleTransferEvent((TransferEvent) event, handler);
        }
    };


    /**
     * Appends tag "960", the cell info bytes and a '^' terminator when cell info is available,
     * otherwise returns the input unchanged; e.g. 10 request bytes and 8 cell bytes give 10+3+8+1
     * = 22 bytes.
     */
    private byte[] locProcess(byte[] sendData) {
        byte[] cellInfoBytes = DeviceUtils.getCellInfoBytes(context);
        if (cellInfoBytes != null) {
            byte[] data = new byte[sendData.length + cellInfoBytes.length + 4];
            System.arraycopy(sendData, 0, data, 0, sendData.length);
            System.arraycopy("960".getBytes(), 0, data, sendData.length, 3);
            System.arraycopy(cellInfoBytes, 0, data, sendData.length + 3, cellInfoBytes.length);
            data[data.length - 1] = '^';
            sendData = data;
        }
        return sendData;
    }

    /**
     * Decodes the response as GBK, splits on '^' and keys each token by its first three
     * characters; "9711^977X^" gives {971=1, 977=X}. Tokens of three characters or fewer are
     * skipped, a repeated tag keeps its last value, and no response gives an empty map.
     */
    private HashMap<String, String> parseResultData(TransferEvent event) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (event.getResponseBytes() != null) {
            String str = "";
            try {
                str = new String(event.getResponseBytes(), "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String tokens[] = str.split("[\\^]");
            for (String token : tokens) {
                if (token != null && !token.equals("") && token.length() > 3) {
                    String tag = token.substring(0, 3);
                    String data = token.substring(3);
                    Log.i(TAG, "tagName:" + tag + ", tagValue:" + data);
                    map.put(tag, data);
                }
            }
        }
        return map;
    }

    @Override
    public void init(Context context) {
        // The application context is kept so the controller does not hold an Activity; it is used
        // for the discovery receiver and for cell info.
        this.context = context.getApplicationContext();
    }

    /**
     * <p>函数名称: openDevice</p>
     * <p>函数描述:根据蓝牙MAC地址连接蓝牙设备</p>
     *
     * @param bluetoothAddr MAC地址
     * @return <li>true 成功；</li>
     * <li>false 失败</li>
     */
    @SuppressWarnings("deprecation")
    @Override
    public boolean openDevice(String bluetoothAddr) {
        // Inits the shared manager with this controller as the connection-close listener,
        // connects, gets the MIS module and reports OPEN_DEVICE success; any exception is reported
        // with code 1, and the return value is false in that case.
        boolean isConnected = false;
        BlueToothV100ConnParams params = new BlueToothV100ConnParams(bluetoothAddr);
        deviceManager.init(context, DRIVER_NAME, params, BluetoothTradeController.this);
        // A previously held device that is no longer alive is disconnected before the new
        // connection attempt.
        if (currentDevice != null && !currentDevice.isAlive()) {
            if (currentBluetoothAddr != null && currentBluetoothAddr.equals("bluetoothAddr")) {
                isConnected = true;
                return isConnected;
            }
            deviceManager.disconnect();
        }
        try {
            deviceManager.connect();
            currentDevice = deviceManager.getDevice();
            // The module is fetched by name and cast to the default implementation; all later
            // trade commands go through it.
            misME31Command = ((DefaultMisME31Module) currentDevice.getExModule("MIS_ME31_EXTERNAL"));
            // Forgets any pending server request so a reply from before this connection is
            // ignored.
            cancelObject = null;
            ((MESeriesDevice) currentDevice).setDirectMessageListener(directMessageListener);
            SpdbTransData mSpdbTransData = new SpdbTransData();
            try {
                mSpdbTransData.transType = new String(ISOUtils.intToBytes(lastTransType, true), "GBK");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            onTransSucceed(TransCode.AppTransCode.OPEN_DEVICE, mSpdbTransData);
            // The result reflects both the manager state and the device liveness at this moment.
            isConnected = this.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
            onTransFailed(TransCode.AppTransCode.OPEN_DEVICE, 1, "连接蓝牙设备时报错，报错原因:" + e.getMessage());
        }
        return isConnected;
    }


    /**
     * Convenience form that labels the report with lastTransType.
     */
    protected void onTransSucceed(SpdbTransData data) {
        onTransSucceed(lastTransType, data);
    }

    /**
     * Clears the busy flag at once on the calling thread; the callback itself runs later on the
     * main thread.
     */
    protected void onTransSucceed(final int transCode, final SpdbTransData data) {
        processing = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mSpdbTransResult != null) {
                    mSpdbTransResult.onSucc(data);
                }
            }
        });

    }

    /**
     * The int here is the error code; the trade label comes from lastTransType.
     */
    protected void onTransFailed(int transCode, String message) {
        onTransFailed(lastTransType, transCode, message);
    }

    /**
     * The error code reaches the callback as text, e.g. 3 becomes "3", and an empty message is
     * passed as null while the data still carries it as the description.
     */
    protected void onTransFailed(final int transCode, final int errCode, final String message) {
        logger.debug(message);
        processing = false;
        handler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (mSpdbTransResult != null) {
                    SpdbTransData mSpdbTransData = failedTransData(transCode, message);
                    if (!TextUtils.isEmpty(message)) {
                        mSpdbTransResult.onFail(String.valueOf(errCode), message, mSpdbTransData);
                    } else {
                        mSpdbTransResult.onFail(String.valueOf(errCode), null, mSpdbTransData);
                    }
                }
            }
        });

    }

    /**
     * transType is the trade code turned into bytes by ISOUtils.intToBytes and read back as GBK
     * text; the message becomes the result description.
     */
    private static SpdbTransData failedTransData(int transCode, String message) {
        SpdbTransData mSpdbTransData = new SpdbTransData();
        mSpdbTransData.trans_result_desc = message;
        try {
            mSpdbTransData.transType = new String(ISOUtils.intToBytes(transCode, true), "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return mSpdbTransData;
    }

    /**
     * Answers a refused request on the caller's own callback with code "2", leaving the running
     * trade's callback and flags untouched.
     */
    protected void rejectTrade(final ISpdbTransResult result, final String message) {
        final SpdbTransData mSpdbTransData = failedTransData(lastTransType, message);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    result.onFail("2", message, mSpdbTransData);
                }
            }
        });
    }

    protected void onProgress(int progress, String msg) {
        onProgress(lastTransType, progress, msg);
    }

    /**
     * type is a 1-based index into ProgressCode.POS_MAP_TO_APP, so code 5 uses element 4; a value
     * of 0 or past the table's end throws inside the posted runnable.
     */
    protected void onProgress(final int transCode, final int type, final String msg) {
        logger.debug(msg);
        handler.post(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (mSpdbTransResult != null) {
                    SpdbTransData mSpdbTransData = new SpdbTransData();
                    mSpdbTransData.trans_result_desc = msg;
                    try {
                        mSpdbTransData.transType = new String(ISOUtils.intToBytes(transCode, true), "GBK");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    mSpdbTransResult.onProgress(ProgressCode.POS_MAP_TO_APP[type - 1], msg, mSpdbTransData);
                }
            }
        });

    }

    protected boolean isAlive() {
        // Null after a connection-close event or before the first successful openDevice.
        return currentDevice != null && currentDevice.isAlive();
    }

    /**
     * <p>函数名称: setCommnucation</p>
     * <p>函数描述:当交易需要联网时，必须通过此方法设置通信接口</p>
     *
     * @param communication 需要使用者实现的通信接口
     * @return ISpdbTrans
     */
    @Override
    public ISpdbTrans setCommnucation(ISpdbCommnunication communication) {
        this.communication = communication;
        // Returns this so the call can be chained.
        return this;
    }

    /**
     * <p>函数名称: getVersion</p>
     * <p>函数描述:查询设备版本信息</p>
     */
    @Override
    public void getVersion() {
        try {
            // Busy state is reported as code 2; when the device is not alive nothing is sent and
            // no callback is posted.
            if (processing) {
                onTransFailed(2, "正在交易中，不能开启新的交易");
                return;
            }
            if (isAlive()) {
                processing = true;
                lastTransType = TransCode.GET_VERSION;
                // The answer arrives through listener, whose SUCCESS branch fills terVersion.
                misME31Command.transfer(TransCode.GET_VERSION, TransferAction.REQUEST
                        , null, null, timeout, TimeUnit.SECONDS, listener);
            }
        } catch (Exception e) {
            onTransFailed(2, "发送交易时报错，报错原因:" + e.getMessage());
        }
    }


    /**
     * <p>函数名称: searchDevices</p>
     * <p>函数描述:搜索设备</p>
     *
     * @param deviceSearchListener 设备搜索监听器
     * @param timeout 搜索时长(毫秒)
     */
    @Override
    public void searchDevices(final ISpdbDeviceSearchListener deviceSearchListener, final long timeout) {
        // Checks listener, adapter and context before doing anything, throwing
        // NullPointerException for the first one missing.
        Log.i("SimpleTradeController", "searchDevices 2");
        if (deviceSearchListener == null) {
            throw new NullPointerException("ISpdbDeviceSearchListener not be null");
        }
        Log.i("SimpleTradeController", "searchDevices 3");
        if (bluetoothAdapter == null) {
            throw new NullPointerException("bluetoothAdapter is null");
        }
        Log.i("SimpleTradeController", "searchDevices 4");
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        Log.i("SimpleTradeController", "searchDevices 5");

        // 动态注册广播接收器，用来接收周边的蓝牙设备
        final IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // 发现设备
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // Devices without a name are reported with their address as the name.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // 处理蓝牙设备信息
                    deviceSearchListener.discoverOneDevice(device.getAddress(), device.getName() == null ? device.getAddress() : device.getName());
                }
            }
        };

        // 停止扫描
        bluetoothAdapter.cancelDiscovery();
        Log.i("SimpleTradeController", "searchDevices stopLeScan 6");
        // 然后开始扫描
        context.registerReceiver(receiver, filter);
        bluetoothAdapter.startDiscovery();
        Log.i("SimpleTradeController", "searchDevices startLeScan 7");


        // timeout 毫秒后停止扫描，并通知界面
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // After timeout milliseconds discovery stops, the receiver is unregistered and
                    // discoverComplete runs on this worker thread, not the main thread; an
                    // interrupt skips all three.
                    Thread.sleep(timeout);
                    bluetoothAdapter.cancelDiscovery();
                    context.unregisterReceiver(receiver);
                    deviceSearchListener.discoverComplete();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * <p>函数名称: closeDevice</p>
     * <p>函数描述: 关闭设备连接</p>
     */
    @Override
    public boolean closeDevice() {
        // With no device held this returns false and posts nothing; otherwise it cancels the
        // running command, disconnects and posts CLOSE_DEVICE success.
        boolean flag = false;
        if (currentDevice != null) {
            try {
                currentDevice.cancelCurrentExecute();
                deviceManager.disconnect();
                cancelObject = null;
                // true only when the manager is already disconnecting or disconnected right after
                // the call; the success callback is posted either way.
                if (deviceManager.getDeviceConnState() == DeviceManager.DeviceConnState.DISCONNECTING
                        || deviceManager.getDeviceConnState() == DeviceManager.DeviceConnState.DISCONNCECTED) {
                    flag = true;
                }
                SpdbTransData mSpdbTransData = new SpdbTransData();
                try {
                    mSpdbTransData.transType = new String(ISOUtils.intToBytes(lastTransType, true), "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                onTransSucceed(TransCode.AppTransCode.CLOSE_DEVICE, mSpdbTransData);
            } catch (Exception e) {
                onTransFailed(TransCode.AppTransCode.CLOSE_DEVICE, 3, "关闭设备失败," + e.getMessage());
            }
        }
        return flag;
    }

    /**
     * <p>函数名称: sendResponse</p>
     * <p>函数描述: 主应用处理完数据之后回传</p>
     */
    public void sendResponse(byte[] data) {
        // Sends on the current trade's code; when the device is not alive the data is dropped
        // without a report, and null data sends an empty payload as used for detail queries.
        if (isAlive()) {
            byte[] sendNewData = null;
            if (data != null) {
                // The caller's array is copied so later changes by the caller do not affect what
                // is sent.
                sendNewData = new byte[data.length];
                System.arraycopy(data, 0, sendNewData, 0, data.length);
            }
            // 报文可能含卡数据，只记录长度
            logger.info("send 8583, length: " + (data == null ? 0 : data.length));
            misME31Command.transfer(lastTransType, TransferAction.REQUEST, sendNewData
                    , null, timeout, TimeUnit.SECONDS, listener);
        }
    }

    /**
     * processing is set only for the duration of the quit call and is false afterwards.
     */
    private void sendQuit(String msg) {
        if (isAlive()) {
            processing = true;
            misME31Command.sendQuit(lastTransType, msg);
            processing = false;
        }
    }

    /**
     * Same as above but routes the device's follow-up events to the given listener.
     */
    private void sendQuit(String msg, DeviceEventListener<TransferEvent> listener) {
        if (isAlive()) {
            processing = true;
            misME31Command.sendQuit(lastTransType, msg, listener);
            processing = false;
        }
    }

    /**
     * <p>函数名称:setTimeOut</p>
     * <p>函数描述:设置设备命令交互超时时间</p>
     * <p>注意: 该方法应用于设置与设备交互的超时时间,但是对于与服务端的通信时间未有限制,所以需要在通信的实现类中控制通信的超时
     * </p>
     */
    public void setTimeOut(int timeout) {
        // Takes effect for commands sent after the call; a trade already running keeps its earlier
        // value.
        this.timeout = timeout;
    }

    public int getTimeOut() {
        return timeout;
    }

    @Override
    @Deprecated
    public Handler getUIHandler() {
        return null;
    }

    /**
     * Clearing currentDevice makes isAlive false, so further commands are skipped until openDevice
     * runs again.
     */
    @Override
    public void onEvent(ConnectionCloseEvent event, Handler handler) {
        // 设备连接断开事件冒泡,当然也可以是deviceManager.getDeviceConnState()
        currentDevice = null;
        // A failure is reported only if a trade or server exchange was active, so an idle
        // disconnect stays silent.
        if (processing || isRequestServerProcessing) {
            processing = false;
            isRequestServerProcessing = false;
            onTransFailed(lastTransType, 3, "设备连接断开");
        }
    }

    @Override
    public String getSdkVersion() {
        return "20141207.01";
    }

    /**
     * <p>函数名称: cancelTrade</p>
     * <p>函数描述: 取消正在执行的交易</p>
     */
    @Override
    public void cancelTrade() {
        // Cancels the device's running command; this method itself posts no callback.
        if (isAlive()) {
            currentDevice.cancelCurrentExecute();
        }
    }

    /**
     * 连接是否有效
     *
     * @return boolean true表示可交易,false已断开链接
     */
    @Override
    public boolean isConnected() {
        // Both must hold: the manager reports CONNECTED and the held device is alive.
        return deviceManager.getDeviceConnState() == DeviceManager.DeviceConnState.CONNECTED
                && isAlive();
    }

    /**
     * 结束当前交易：isFirstTrans 为 true 时发送请求，否则按 isCancelTrans 取消退出或出错退出
     *
     * @param isFirstTrans  true 发送请求
     * @param isCancelTrans true 取消退出，false 出错退出
     */
    @Override
    public void endTrade(boolean isFirstTrans, boolean isCancelTrans) {
        // processing is raised only around the send and is false on return, while the device's
        // answer still comes through listener.
        if (isAlive()) {
            processing = true;
            misME31Command.transfer(lastTransType, isFirstTrans ? TransferAction.REQUEST
                            : (isCancelTrans ? TransferAction.CANCELANDEXIT : TransferAction.ERRORANDEXIT), null
                    , null, timeout, TimeUnit.SECONDS, listener);
            processing = false;
        }
    }

    /**
     * <p>函数名称: startTrade</p>
     * <p>函数描述: 开始交易</p>
     *
     * @param type             交易类型
     * @param amount           交易金额
     * @param mSpdbTransResult 交易结果监听
     */
    @Override
    public void startTrade(int type, double amount, ISpdbTransResult mSpdbTransResult) {
        Map<String, Object> mSpdbTransToDataList = new HashMap<String, Object>();
        // The amount is converted to cents by DeviceUtils.toCentsFromDouble and stored under the
        // amount field code.
        mSpdbTransToDataList.put(FieldCodes.AMOUNT_CODE, DeviceUtils.toCentsFromDouble(amount));
        startTrade(type, mSpdbTransToDataList, mSpdbTransResult);
    }

    /**
     * <p>函数名称: startTrade</p>
     * <p>函数描述: 开始交易</p>
     *
     * @param type                 交易类型
     * @param iSpdbTransToDataList 交易参数
     * @param mSpdbTransResult     交易结果监听
     */
    @Override
    public void startTrade(int type, Map<String, Object> iSpdbTransToDataList, ISpdbTransResult mSpdbTransResult) {
        // No token is sent with this form.
        startTrade(type, iSpdbTransToDataList, null, mSpdbTransResult);
    }


    /**
     * <p>函数名称: startTrade</p>
     * <p>函数描述: 开始交易</p>
     *
     * @param type                 交易类型
     * @param iSpdbTransToDataList 交易参数
     * @param token                随请求发送的数据
     * @param mSpdbTransResult     交易结果监听
     */
    public void startTrade(final int type, final Map<String, Object> iSpdbTransToDataList, final byte[] token, final ISpdbTransResult mSpdbTransResult) {
        logger.info("开始交易：" + type);
        // The busy check and flag set happen on the caller's thread, so a second call made right
        // after this one is rejected before the worker starts.
        if (processing) {
            rejectTrade(mSpdbTransResult, "正在交易中，不能开启新的交易");
            return;
        }
        this.mSpdbTransResult = mSpdbTransResult;
        processing = true;
        isNetworkRequested = false;
        // A null parameter map is treated as empty, which sends an empty payload.
        final Map<String, Object> params = iSpdbTransToDataList != null ? iSpdbTransToDataList : new HashMap<String, Object>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String baseSend = "";
                // String values go first as key, value and '^' in GBK, e.g. {"977":"0"} gives
                // "9770^"; order follows HashMap iteration and other value types are skipped.
                for (String key : params.keySet()) {
                    Object obj = params.get(key);
                    if (obj instanceof String)
                        baseSend += String.format("%s%s^", key, (String) obj);
                }
                byte data[] = null;
                try {
                    data = baseSend.getBytes("GBK");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                    // An encoding failure reports code 2 but does not stop the rest of the worker.
                    onTransFailed(2, "出现异常:" + e1.getMessage());
                }
                try {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    os.write(data);
                    for (String key : params.keySet()) {
                        Object obj = params.get(key);
                        if (obj instanceof byte[]) {
                            // Byte-array values are appended after the text, but only when the key
                            // is exactly three characters long.
                            if (key.length() == 3) {
                                os.write(key.getBytes("GBK"));
                                os.write((byte[]) obj);
                                os.write('^');
                            }
                        }
                    }
                    data = os.toByteArray();
                } catch (Exception e) {
                    e.printStackTrace();//不处理
                }
                // lastTransType is set only here, just before sending, so events of the new trade
                // are labelled correctly; without a connection the trade fails with code 1.
                if (isConnected()) {
                    try {
                        processing = true;
                        lastTransType = type;
                        misME31Command.transfer(type, TransferAction.REQUEST, token
                                , data, timeout, TimeUnit.SECONDS, listener);
                    } catch (Exception e) {
                        onTransFailed(2, "发送交易时报错，报错原因:" + e.getMessage());
                    }
                } else {
                    onTransFailed(1, "设备未连接");
                }
            }
        }).start();

    }


    /**
     * 固件升级
     *
     * @param path
     */
    @Override
    public void updateFirmware(final String path, final ISpdbTransResult mSpdbTransResult) {
        // Everything runs on a worker thread; when the device is not alive nothing happens and no
        // callback is posted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isAlive())
                    try {
                        // A busy controller refuses the update on the caller's own callback
                        // without changing the current trade.
                        if (processing) {
                            rejectTrade(mSpdbTransResult, "正在交易中，不能开启新的交易");
                            return;
                        }
                        processing = true;
                        BluetoothTradeController.this.mSpdbTransResult = mSpdbTransResult;
                        lastTransType = TransCode.UPDATE_FIRMWARE;
                        InputStream fis = new FileInputStream(path);
                        try {
                        ((MESeriesDevice) currentDevice).updateFirmware(fis, new FirmwareUpdateListener() {
                            @Override
                            public void onUpdateFinished(boolean success, String message) {
                                // processing is cleared before any report so the next trade can
                                // start from inside the callback.
                                processing = false;

                                if (success) {
                                    SpdbTransData mSpdbTransData = new SpdbTransData();
                                    try {
                                        mSpdbTransData.transType = new String(ISOUtils.intToBytes(lastTransType, true), "GBK");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                    onTransSucceed(TransCode.UPDATE_FIRMWARE, mSpdbTransData);
                                } else {
                                    // Device codes "01", "02", "04" and "05" append a reason to
                                    // the failure text, "06" replaces it with a same-version
                                    // message, and other codes keep the plain text; all report
                                    // code 3.
                                    String transMsg=new String("升级固件失败");
                                    if(message.equals("01")) {
                                        transMsg+="参数错误";
                                    }else if(message.equals("02")){
                                        transMsg+="命令失败";
                                    }else if(message.equals("04")){
                                        transMsg+="非法命令序列";
                                    }else if(message.equals("05")){
                                        transMsg+="签名错误";
                                    }else if(message.equals("06")){
                                        transMsg="版本一致，无需升级";
                                    }
                                    onTransFailed(3, transMsg);
                                }
                            }

                            @Override
                            public void onUpdateProgress(int progress) {
                                // Progress uses code 1, the first POS_MAP_TO_APP entry, with the
                                // percentage in the message.
                                onProgress(1, "更新固件中" + progress + "%");
                            }
                        });
                        } finally {
                        // The stream is closed once updateFirmware returns or throws.
                        fis.close();
                        }
                    } catch (Exception e) {
                        // Any exception, such as an unreadable path, clears the busy flag and
                        // reports code 3.
                        processing = false;
                        if (listener != null) {
                            onTransFailed(3, "升级固件失败");
                        }
                    }
            }
        }).start();
    }

    /**
     * <p>函数名称: getSpdbTransDataFromTransferEvent</p>
     * <p>函数描述: 转换标准交易返回结果</p>
     *
     * @param event
     * @return SpdbTransData
     */
    protected SpdbTransData getSpdbTransDataFromTransferEvent(TransferEvent event, int transType) {
        // The tag map from parseResultData is mapped to fields by SpdbFieldMapper; the result also
        // serves as the parameter of the server exchange.
        SpdbTransData mSpdbTransData = SpdbFieldMapper.toTransData(parseResultData(event));
        String respDesc = event.getResultMessage();
        Log.i(TAG, "SUCCESS respDesc:" + respDesc);
        // An empty device message is replaced by the transaction id plus a success text.
        mSpdbTransData.trans_result_desc = (respDesc == null || "".equals(respDesc)) ? event.getTransId() + "交易成功" : respDesc;
        try {
            mSpdbTransData.transType = new String(ISOUtils.intToBytes(transType, true), "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return mSpdbTransData;
    }

}
