/*
 * Maps the transaction API onto the inherited trade controller. Device lifecycle, search, firmware
 * and connection methods pass straight through to the superclass. Each transaction method picks a
 * TransCode, builds optional input and hands both, with the caller's ISpdbTransResult, to
 * startTrade. The input is null, a money double, or a map keyed by three-digit strings such as
 * "004" for an amount in cents and "801"–"803" for original-transaction references. signUpTran is
 * the one path that runs on its own thread and also sends raw image bytes.
 */
package com.newland.mispos.api;

import android.content.Context;
import android.util.Log;

import com.newland.mispos.BluetoothTradeController;
import com.newland.mispos.SpdbFieldMapper;
import com.newland.mispos.packet.DeviceUtils;
import com.newland.mtype.util.ISOUtils;
import com.newland.sdk.spdbtrans.ISpdbCommnunication;
import com.newland.sdk.spdbtrans.ISpdbDeviceSearchListener;
import com.newland.sdk.spdbtrans.ISpdbTrans;
import com.newland.sdk.spdbtrans.ISpdbTransResult;
import com.newland.sdk.spdbtrans.SpdbTransData;

import java.util.HashMap;
import java.util.Map;

public class NewlandSpdbTrans extends BluetoothTradeController {
	
	@Override
	public void init(Context context) {
		super.init(context);
	}

	@Override
	public boolean openDevice(String bluetoothAddr) {
		return super.openDevice(bluetoothAddr);
	}

	@Override
	public boolean closeDevice() {
		return super.closeDevice();
	}

	@Override
	public ISpdbTrans setCommnucation(ISpdbCommnunication communication) {
		return super.setCommnucation(communication);
	}

	@Override
	public void updateFirmware(String fileName, ISpdbTransResult result) {
		super.updateFirmware(fileName, result);
	}

	@Override
	public boolean isConnected() {
		return super.isConnected();
	}

	@Override
	public void searchDevices(ISpdbDeviceSearchListener listener, long timeout) {
		Log.i("SimpleTradeController", "searchDevices 1");
		super.searchDevices(listener, timeout);
	}

	@Override
	public void loginTran(ISpdbTransResult result) {
		// Trades that need no input from the caller pass null as the data argument.
		startTrade(TransCode.LOGIN, null, result);
	}

	@Override
	public void consumeTran(ISpdbTransResult result, double money) {
		// The amount goes to startTrade as a Double in yuan, unconverted; refundTran instead
		// converts it to a cent string under key "004".
		startTrade(TransCode.SALE, money, result);
	}

	@Override
	public void cancelTran(ISpdbTransResult result, String orderNo, double money, String origVoucherNo, String origAuthCode, String origBatchNo) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Only the original voucher number is sent, under key "801", the same key proofNoQueryTran
		// uses.
		map.put("801", origVoucherNo);
		startTrade(TransCode.VOID_SALE, map, result);
	}

	@Override
	public void refundTran(ISpdbTransResult result, String origVoucheNo, double money, String origAuthCode) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Converted through the double's string form with half-up rounding, so 12.5 becomes
		// "1250".
		map.put("004", DeviceUtils.toCentsFromDouble(money));
		map.put("802", origVoucheNo);
		map.put("803", origAuthCode);
		startTrade(TransCode.REFUND, map, result);
	}

	@Override
	public void settleTran(ISpdbTransResult result) {
		startTrade(TransCode.SETTLE, null, result);
	}

	@Override
	public void checkOutTran(ISpdbTransResult result) {
		startTrade(TransCode.LOGOUT, null, result);
	}

	@Override
	public void balanceTran(ISpdbTransResult result) {
		startTrade(TransCode.BALANCE, null, result);
	}

	@Override
	public void transferTran(ISpdbTransResult result, double money) {
		startTrade(TransCode.SALES_FINANCIAL_PRODUCTS, money, result);
	}

	@Override
	public void lastTranQuery(ISpdbTransResult result) {
		startTrade(TransCode.QUERY_LAST_TRADE, null, result);
	}

	@Override
	public void signUpTran(final SpdbTransData transData, final byte[] imgData, final ISpdbTransResult transResult) throws Exception {
		// Runs on its own thread so the caller returns at once; results arrive only through
		// callbacks. If imgData is null or empty, nothing is sent and failure code 2 is reported.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Names of the SpdbTransData values that extractFields copies into the map sent
				// with the signature.
				String[] fieldNum = {"amount", "clearDate", "signElement", "specialCode", "payerAcctNo", "voucherNo", "refNo", "batchNo", "issBankNo"};
				HashMap<String, Object> map = SpdbFieldMapper.extractFields(transData, fieldNum);
				try {
					// An absent or empty image is turned away through rejectTrade and never
					// reaches startTrade.
					if (imgData != null && imgData.length > 0) {
						onProgress(TransCode.ELECSIGN_SEND, 1, "电子签名开始上送");
						Log.d("ELECSIGN", ISOUtils.hexString(imgData));
						startTrade(TransCode.ELECSIGN_SEND, map, imgData, transResult);
					} else {
						rejectTrade(transResult, "电子签名图像为空");
					}
				} catch (Exception e) {
					// Any exception thrown inside the try, including one from startTrade, is
					// reported through onTransFailed with code 2.
					onTransFailed(2, "电子签名图像压缩失败");
				}
			}
		}).start();
	}

	/**
	 * 查询交易明细
	 */
	@Override
	public void queryOnlineTradeRecords(int index, int number, ISpdbTransResult result) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("004", String.valueOf(index));
		map.put("004", String.valueOf(number));
		// Uses the same code as printLastTran; only the attached map differs.
		startTrade(TransCode.QUERY_LAST, map, result);
	}

	/**
	 * 再次打印上一笔交易
	 */
	@Override
	public void printLastTran(ISpdbTransResult result) {
		startTrade(TransCode.QUERY_LAST, null, result);
	}

	@Override
	public void transTotalQueryTran(ISpdbTransResult result) {
		startTrade(TransCode.QUERY_SETTLEDATA, null, result);
	}

	@Override
	public void transDetailQueryTran(ISpdbTransResult result) {
		startTrade(TransCode.QUERY_DETAIL, null, result);
	}

	@Override
	public void getTerminalInfoTran(ISpdbTransResult result) {
		startTrade(TransCode.GET_PARAM, null, result);
	}

	@Override
	public void setTermParaTran(String termno, String merchantno, String operatorno, ISpdbTransResult result) {
		startTrade(TransCode.SET_PARAM, null, result);
	}

	@Override
	public void posParaDownTran(ISpdbTransResult result) {
		startTrade(TransCode.PARAM_TRANSFER, null, result);
	}

	@Override
	public void proofNoQueryTran(ISpdbTransResult result, String origVoucheNo) {
		Map<String, Object> map = new HashMap<String, Object>();
		// Same "801" key as cancelTran's original voucher number.
		map.put("801", origVoucheNo);
		startTrade(TransCode.QUERY_BY_TRACE, map, result);
	}
}
