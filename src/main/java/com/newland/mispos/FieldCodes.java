package com.newland.mispos;

/**
 * Field codes are three-digit strings, and leading zeros count, because they are matched as map
 * keys and with String.equals ("004" never equals "4"). SpdbFieldMapper divides values under
 * AMOUNT_CODE by 100, so "12345" becomes "123.45".
 */
public class FieldCodes {
	public static final String CODE_971 = "971";
	public static final String CODE_208 = "208";
	/** 物流渠道号 */
	public static final String LOGISTICS_NETWORK_NO_CODE = "300";
	/** 物流渠道名称 */
	public static final String LOGISTICS_NETWORK_NAME_CODE = "301";
	/** 物流业者编号 */
	public static final String LOGISTICS_EMPLOYEE_NO_CODE = "302";
	/** 物流业者名称 */
	public static final String LOGISTICS_EMPLOYEE_NAME_CODE = "303";
	public static final String CODE_304 = "304";
	public static final String CODE_320 = "320";
	/** 物流地址 */
	public static final String LOGISTICS_ADDR_CODE = "307";
	/** 物流网点 */
	public static final String LOGISTICS_NETWORK_CODE = "308";
	/** 批订单号 */
	public static final String BATCH_ORDER_NO_CODE = "312";
	public static final String CODE_317 = "317";
	public static final String CODE_314 = "314";
	public static final String CODE_977 = "977";
	public static final String CODE_904 = "904";
	public static final String CODE_958 = "958";
	public static final String CODE_959 = "959";
	public static final String CODE_960 = "960";
	public static final String CODE_801 = "801";
	/** 密码键盘序列号 */
	public static final String PINPAD_SERIAL_CODE = "967";
	/** 响应码 */
	public static final String RES_CODE = "039";
	/** 交易金额 */
	public static final String AMOUNT_CODE = "004";
	/** 交易日期 */
	public static final String TRANS_DATE_CODE = "013";
	/** 交易时间 */
	public static final String TRANS_TIME_CODE = "012";
	/** 授权码 */
	public static final String AUTH_NO_CODE = "038";
	/** 付款卡号 */
	public static final String PAYER_ACCT_NO_CODE = "002";
	/** 收款卡号 */
	public static final String PAYEE_ACCT_NO_CODE = "062";
	/** 检索参考号 */
	public static final String REF_NO_CODE = "037";
	/** 凭证号 */
	public static final String VOUCHER_NO_CODE = "011";
	/** 商户号 */
	public static final String MERCHANT_NO_CODE = "042";
	/** 商户名称 */
	public static final String MERC_NAME_CODE = "901";
	/** 发卡行 */
	public static final String ISS_BANK_NO_CODE = "905";
	/** 收单行 */
	public static final String ACQ_BANK_NO_CODE = "907";
	/** 终端号 */
	public static final String TERMINAL_NO_CODE = "805";
	/** 批次号 */
	public static final String BATCH_NO_CODE = "903";
	/** 原交易日期 */
	public static final String OLD_TRANS_DATE_CODE = "803";
	/** 原检索参考号 */
	public static final String OLD_REF_NUM_CODE = "802";
	/** 原批次号 */
	public static final String OLD_BATCH_NO_CODE = "804";
	/** 设备终端号 */
	public static final String TERM_NO_CODE = "041";
	/** SN 序列号 */
	public static final String SN_CODE = "980";
	

}
