package com.newland.sdk.spdbtrans;

import android.content.Context;

/**
 * Transaction calls return nothing and report their outcome through the ISpdbTransResult argument.
 * Only the device and connection methods return values directly. Amounts are passed as double here
 * but stored as String in SpdbTransData.
 */
public interface ISpdbTrans {
	
	/**
	* 银行签到交易
	* @param signUpTransData 银行签到交易所需数据
	* @param transDataBytes 签到附加数据
	* @param transResult 交易结果处理
	* @throws Exception
	*/
	public void signUpTran(SpdbTransData signUpTransData, byte[] transDataBytes, ISpdbTransResult transResult) throws Exception;
	
	/**
	* 银行签离交易
	* @param transResult 交易结果处理
	*/
	public void checkOutTran(ISpdbTransResult transResult);
	
	/**
	* 银行消费交易
	* @param transResult 交易处理结果
	* @param tranAmount 交易金额
	*/
	public void consumeTran(ISpdbTransResult transResult, double tranAmount);
	
	/**
	* 银行余额查询交易
	* @param transResult 交易处理结果
	*/
	public void balanceTran(ISpdbTransResult transResult);
	
	/**
	* 结算交易
	* @param transResult 交易处理结果
	*/
	public void settleTran(ISpdbTransResult transResult);
	
	/**
	* 退款交易
	* @param transResult 交易处理结果
	*/
	public void refundTran(ISpdbTransResult transResult, String refNo, double totalFee,
			String cardNo);
	
	/**
	* POS参数下载交易
	* @param transResult 交易处理结果
	*/
	public void posParaDownTran(ISpdbTransResult transResult);
	
	/**
	* 转账交易
	* @param transResult 交易处理结果
	*/
	public void transferTran(ISpdbTransResult transResult, double totalFee);
	
	/**
	* 银行交易明细查询
	* @param transResult 交易处理结果
	*/
	public void transDetailQueryTran(ISpdbTransResult transResult);
	
	/**
	* 设置参数交易
	* @param transResult 交易处理结果
	*/
	public void setTermParaTran(String termIp, String gateWay, String netMask,
			ISpdbTransResult transResult);
	
	/**
	* 获取终端参数交易
	* @param transResult 交易处理结果
	*/
	public void getTerminalInfoTran(ISpdbTransResult transResult);
	
	/**
	* 固件更新交易
	* @param transResult 交易处理结果
	*/
	public void updateFirmware(String firmwarePath,ISpdbTransResult transResult);
	
	/**
	* 打印上一笔交易
	* @param transResult 交易处理结果
	*/
	public void printLastTran(ISpdbTransResult transResult);
	
	/**
	* 打印银行流水号/凭证号/批次号查询单据
	* @param transResult 交易处理结果
	*/
	public void proofNoQueryTran(ISpdbTransResult transResult, String searchVal);

	/**
	* 交易总计查询
	* @param transResult 交易处理结果
	*/
	public void transTotalQueryTran(ISpdbTransResult transResult);
	
	/**
	 * Takes the reference number, amount, authorization code and card number as separate
	 * arguments, plus a type string.
	 */
	public void cancelTran(ISpdbTransResult transResult, String refNo,
			double totalFee, String type, String authNO, String cardNo);
	
	/**
	 * startLine and endLine give the range of records requested.
	 */
	public void queryOnlineTradeRecords(int startLine, int endLine, ISpdbTransResult transResult);
	
	public void lastTranQuery(ISpdbTransResult transResult);
	
	public void loginTran(ISpdbTransResult transResult);
	
	/**
	 * Answers synchronously, with no result callback, unlike the transaction calls.
	 */
	boolean isConnected();
	/**
	* 设置通信类型
	* 
	* @param commnucation 通信方式
	* */
	public ISpdbTrans setCommnucation(ISpdbCommnunication commnucation);
	
	/**
	* 初始化
	* 
	* @param appcontext
	* */
	public void init(Context appcontext);

	/**
	* 打开设备
	* 
	* @param address 设备地址
	* @return openResult 是否打开成功
	* */
	public boolean openDevice(String address);
	
	/**
	* 关闭设备
	* */
	public boolean closeDevice();

	/**
	* 发现设备
	* 
	* @param listener 监听
	* @param searchTimeOut 搜索超时时间
	* */
	public void searchDevices(ISpdbDeviceSearchListener listener, long searchTimeOut);

}
