/*
 * Collects shared constant keys and codes: preference keys for the sensor upload flags, keys for
 * values handed between components, consignee sign-off codes, and payment types in two numbering
 * schemes. mapperPayType converts a payment type between the local numbers and the numbers used by
 * the server interface.
 */
package com.milavan.middleware.common.config;

public class Common {

	public static final String KEY_OLD_VERSION = "key_old_version";


	/**
	 * Written by Config.parseConfig from the remote config fields sensor_upload and
	 * sensor_upload_force.
	 */
	public static final String KEY_SENSOR_UPLOAD       = "key_sensor_upload";
	public static final String KEY_SENSOR_UPLOAD_FORCE = "key_sensor_upload_force";

	/**
	 * Writer and reader must use the same string, so changing a value breaks any code that still
	 * reads the old key.
	 */
	public interface BundleKeyDef {

		String KEY_FRAGMENT = "fragment";
		String KEY_WILLITEM = "detail_will_item";
		String KEY_WILLITEM_MODE = "detail_will_item_mode";
		String KEY_FRAGMENT_ARGS = "key_fragment_args";
		String KEY_FRAGMENT_CLASS = "key_fragment_class";
		String KEY_PROGRESS = "progress";
		String KEY_COUNT = "count";
		String KEY_QCODE_RESULT = "key_qcode_result";
		String KEY_MENU_TITLE = "menu_title";
		String KEY_STOPOINT_CODE = "stopoint_code";
		String KEY_TASK_CODE = "task_code";
		String KEY_INDUSTRY_TYPE = "key_industry_type";
		String KEY_CNLOGIN_SIN = "key_cnlogin_session";
		String KEY_SMS_PARAMS = "key_sms_params";

		String KEY_DISPATCHING_NUM = "key_dispatching_num";
		String KEY_VERIFY_WAYBILL = "key_verify_waybill";

	}

	/**
	 * Codes run from 0 to 5, with 0 meaning unknown.
	 */
	public static final int CONSIGNEE_UNKNOW = 0;// 未知
	public static final int CONSIGNEE_SELF = 1;// 收件人本人签收
	public static final int CONSIGNEE_OTHER = 2;// 他人代收件
	public static final int CONSIGNEE_SELF_PICKUP_CABINET = 3;// 自提柜
	public static final int CONSIGNEE_SELF_PICKUP_SITE = 4;// 自提点
	public static final int CONSIGNEE_SELF_PICKUP_YIZHAN=5; //驿站

	/**支付类型*/
	public static final int PAY_NONE = 0;
	/**
	 * Local payment codes; 4 is not used, so PAY_ALIPAY_SUPPLIER is 5.
	 */
	public static final int PAY_CASH = 1;
	public static final int PAY_POS = 2;
	public static final int PAY_ALIPAY = 3;
	public static final int PAY_ALIPAY_SUPPLIER = 5;
	/**服务器支付类型*/
	public static final int PAY_NONE_SERVER = 0;
	public static final int PAY_CASH_SERVER = 100;
	public static final int PAY_POS_SERVER = 200;
	public static final int PAY_ALIPAY_SERVER = 301;
	public static final int PAY_ALIPAY_SUPPLIER_SERVER = 303;
	/**
	 * 支付类型与接口传输格式之间的转换
	 * @param payType 待转换的支付类型
	 * @param toServer true 时转成接口传输的格式，false 时从接口格式转回本地支付类型
	 * @return 转换后的支付类型，无法识别时为 0
	 */
	public static int mapperPayType(int payType,boolean toServer){
		// Unmatched input, including PAY_NONE and PAY_NONE_SERVER, leaves 0, which is the none
		// code in both schemes.
		int returnType = 0;
		if(toServer){
			// For example, PAY_POS 2 becomes 200, and PAY_ALIPAY_SUPPLIER 5 becomes 303; 303 maps
			// back to 5 when toServer is false.
			switch(payType){
				case PAY_CASH:
					returnType = PAY_CASH_SERVER;
					break;
				case PAY_POS:
					returnType = PAY_POS_SERVER;
					break;
				case PAY_ALIPAY:
					returnType = PAY_ALIPAY_SERVER;
					break;
				case PAY_ALIPAY_SUPPLIER:
					returnType = PAY_ALIPAY_SUPPLIER_SERVER;
			}
		}else{
			// This is the reverse mapping. A local code such as 1 passed with toServer false
			// returns 0, so the direction flag must match the scheme of the input.
			switch(payType){
				case PAY_CASH_SERVER:
					returnType = PAY_CASH;
					break;
				case PAY_POS_SERVER:
					returnType = PAY_POS;
					break;
				case PAY_ALIPAY_SERVER:
					returnType = PAY_ALIPAY;
					break;
				case PAY_ALIPAY_SUPPLIER_SERVER:
					returnType = PAY_ALIPAY_SUPPLIER;
			}
		}

		return returnType;
	}

}
