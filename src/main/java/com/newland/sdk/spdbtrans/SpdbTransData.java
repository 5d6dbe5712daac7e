package com.newland.sdk.spdbtrans;

import java.io.Serializable;

/**
 * A plain record with public String fields, so amounts and dates are not checked for format here.
 * No serialVersionUID is declared, so the default one changes whenever fields change.
 */
public class SpdbTransData implements Serializable{

	public String transType;		//交易类型
	public String amount;			//交易金额
	public String transDate;		//交易日期
	public String transTime;		//交易时间
	public String merchantNO;		//商户号
	public String terminalNo;		//终端号
	public String traceNo;			//流水号
	public String refNo;			//参考号（检索号）
	public String authNo;			//授权码
	public String resCode;			//响应码
	public String merchantName;		//商户名称 
	public String batchNo;			//批次号
	public String ic_card_data;		//IC卡交易数据
	
	public String old_voucherNo;	//原凭证号
	public String acq_bank_no;		//收单行号
	public String iss_bank_no;		//发卡行号
	public String printRuslt;		//打印结果
	
	public String payerAcctNo;		//付款方账号
	public String payeeAcctNo;		//收款方账号
	
	public String trans_result_desc;	//交易结果描述
	
	public String eleAmount;		//电子现金交易余额金额
	
	public String signData;		//签名数据
	public String termType;		//终端类型
	public String sn;				//终端序列号
	public String terVersion;		//终端版本
	
	/**
	 * These old_ fields mirror terminalNo, batchNo, refNo, transDate and merchantNO, next to
	 * old_voucherNo.
	 */
	public String old_terminalNo;
	public String old_batchNo;
	public String old_refNo;
	public String old_transDate;
	public String old_merchantNO;

}
