package com.newland.mispos;

import com.newland.mispos.packet.DeviceUtils;
import com.newland.mtype.log.DeviceLogger;
import com.newland.mtype.log.DeviceLoggerFactory;
import com.newland.sdk.spdbtrans.SpdbTransData;

import java.util.HashMap;

public class SpdbFieldMapper {

    public final static String CARD_NO2_KEY = "cardNo2";
    public final static String REMAIN_COUNT_KEY = "remainCount";
    public final static String SPECIAL_CODE_KEY = "specialCode";
    public final static String SIGN_ELEMENT_KEY = "signElement";

    public final static String SETTLE_COUNT_KEY = "settleCount";
    public final static String SETTLE_MONEY_KEY = "settleMoney";
    public final static String REMAIN_MONEY_KEY = "remainMoney";

    public final static String PINPAD_SERIAL_KEY = "pinpadSerial";

    public final static String LOGISTICS_NETWORK_NO_KEY = "logisticsNetworkNo";

    public final static String RES_CODE_KEY = "resCode";
    public final static String AMOUNT_KEY = "amount";
    public final static String TRANS_DATE_KEY = "transDate";
    public final static String TRANS_TIME_KEY = "transTime";
    public final static String AUTH_NO_KEY = "authNo";
    public final static String PAYER_ACCT_NO_KEY = "payerAcctNo";
    public final static String PAYEE_ACCT_NO_KEY = "payeeAcctNo";
    public final static String REF_NO_KEY = "refNo";
    public final static String VOUCHER_NO_KEY = "voucherNo";
    public final static String MERCHANT_NO_KEY = "merchantNo";
    public final static String MERC_NAME_KEY = "mercName";
    public final static String ISS_BANK_NO_KEY = "issBankNo";
    public final static String ACQ_BANK_NO_KEY = "acqBankNo";
    public final static String TERMINAL_NO_KEY = "terminalNo";
    public final static String BATCH_NO_KEY = "batchNo";
    public final static String OLD_TRANS_DATE_KEY = "oldTransDate";
    public final static String OLD_REF_NUM_KEY = "oldRefNum";
    public final static String OLD_BATCH_NO_KEY = "oldBatchNo";
    public final static String TERM_NO_KEY = "termNo";
    public final static String SN_KEY = "sn";
    public final static String LOGISTICS_NETWORK_NAME_KEY = "logisticsNetworkName";
    public final static String LOGISTICS_EMPLOYEE_NO_KEY = "logisticsEmployeeNo";
    public final static String LOGISTICS_EMPLOYEE_NAME_KEY = "logisticsEmployeeName";
    public final static String LOGISTICS_ADDR_KEY = "logisticsAddr";
    public final static String LOGISTICS_NETWORK_KEY = "logisticsNetwork";
    public final static String BATCH_ORDER_NO_KEY = "batchOrderNo";
    private static DeviceLogger LOGGER = DeviceLoggerFactory.getLogger(SpdbFieldMapper.class);

    private static String[] FIELD_KEYS = new String[]{

            RES_CODE_KEY,
            AMOUNT_KEY,
            TRANS_DATE_KEY,
            TRANS_TIME_KEY,
            AUTH_NO_KEY,
            PAYER_ACCT_NO_KEY,
            PAYEE_ACCT_NO_KEY,
            REF_NO_KEY,
            VOUCHER_NO_KEY,
            MERCHANT_NO_KEY,
            MERC_NAME_KEY,
            ISS_BANK_NO_KEY,
            ACQ_BANK_NO_KEY,
            TERMINAL_NO_KEY,
            BATCH_NO_KEY,
            OLD_TRANS_DATE_KEY,
            OLD_REF_NUM_KEY,
            OLD_BATCH_NO_KEY,
            TERM_NO_KEY,
            SN_KEY,

            LOGISTICS_NETWORK_NAME_KEY,
            LOGISTICS_EMPLOYEE_NO_KEY,
            LOGISTICS_EMPLOYEE_NAME_KEY,
            LOGISTICS_ADDR_KEY,
            LOGISTICS_NETWORK_KEY,
            BATCH_ORDER_NO_KEY,

            CARD_NO2_KEY,
            REMAIN_COUNT_KEY,
            SPECIAL_CODE_KEY,
            SIGN_ELEMENT_KEY,
            SETTLE_COUNT_KEY,
            SETTLE_MONEY_KEY,
            REMAIN_MONEY_KEY,

            PINPAD_SERIAL_KEY,
            "",
            LOGISTICS_NETWORK_NO_KEY,
    };

    private static HashMap<String, String> FIELD_CODE_MAP = new HashMap<String, String>();

    static {
        registerCode(RES_CODE_KEY, FieldCodes.RES_CODE);
        registerCode(AMOUNT_KEY, FieldCodes.AMOUNT_CODE);
        registerCode(TRANS_DATE_KEY, FieldCodes.TRANS_DATE_CODE);
        registerCode(TRANS_TIME_KEY, FieldCodes.TRANS_TIME_CODE);
        registerCode(AUTH_NO_KEY, FieldCodes.AUTH_NO_CODE);
        registerCode(PAYER_ACCT_NO_KEY, FieldCodes.PAYER_ACCT_NO_CODE);
        registerCode(PAYEE_ACCT_NO_KEY, FieldCodes.PAYEE_ACCT_NO_CODE);
        registerCode(REF_NO_KEY, FieldCodes.REF_NO_CODE);
        registerCode(VOUCHER_NO_KEY, FieldCodes.VOUCHER_NO_CODE);
        registerCode(MERCHANT_NO_KEY, FieldCodes.MERCHANT_NO_CODE);
        registerCode(MERC_NAME_KEY, FieldCodes.MERC_NAME_CODE);
        registerCode(ISS_BANK_NO_KEY, FieldCodes.ISS_BANK_NO_CODE);
        registerCode(ACQ_BANK_NO_KEY, FieldCodes.ACQ_BANK_NO_CODE);
        registerCode(TERMINAL_NO_KEY, FieldCodes.TERMINAL_NO_CODE);
        registerCode(BATCH_NO_KEY, FieldCodes.BATCH_NO_CODE);
        registerCode(OLD_TRANS_DATE_KEY, FieldCodes.OLD_TRANS_DATE_CODE);
        registerCode(OLD_REF_NUM_KEY, FieldCodes.OLD_REF_NUM_CODE);
        registerCode(OLD_BATCH_NO_KEY, FieldCodes.OLD_BATCH_NO_CODE);
        registerCode(TERM_NO_KEY, FieldCodes.TERM_NO_CODE);
        registerCode(SN_KEY, FieldCodes.SN_CODE);

        registerCode("clearDate", "807");

        registerCode(CARD_NO2_KEY, "911");
        registerCode(SIGN_ELEMENT_KEY, "961");
        registerCode(SPECIAL_CODE_KEY, "962");
        registerCode(SETTLE_COUNT_KEY, "963");
        registerCode(SETTLE_MONEY_KEY, "964");
        registerCode(REMAIN_COUNT_KEY, "965");
        registerCode(REMAIN_MONEY_KEY, "966");
        registerCode(PINPAD_SERIAL_KEY, FieldCodes.PINPAD_SERIAL_CODE);

        registerCode(LOGISTICS_NETWORK_NO_KEY, FieldCodes.LOGISTICS_NETWORK_NO_CODE);
        registerCode(LOGISTICS_NETWORK_NAME_KEY, FieldCodes.LOGISTICS_NETWORK_NAME_CODE);
        registerCode(LOGISTICS_EMPLOYEE_NO_KEY, FieldCodes.LOGISTICS_EMPLOYEE_NO_CODE);
        registerCode(LOGISTICS_EMPLOYEE_NAME_KEY, FieldCodes.LOGISTICS_EMPLOYEE_NAME_CODE);
        registerCode(LOGISTICS_ADDR_KEY, FieldCodes.LOGISTICS_ADDR_CODE);
        registerCode(LOGISTICS_NETWORK_KEY, FieldCodes.LOGISTICS_NETWORK_CODE);
        registerCode(BATCH_ORDER_NO_KEY, FieldCodes.BATCH_ORDER_NO_CODE);
    }

    public static HashMap<String, Object> extractFields(SpdbTransData transData, String[] keyArr) {

        HashMap<String, Object> retMap = new HashMap<String, Object>();

        for (String key : keyArr) {
            String code = FIELD_CODE_MAP.get(key);
            String value = "";
            if (key.equals(RES_CODE_KEY)) {
                value = transData.resCode;
            } else if (key.equals(AMOUNT_KEY)) {
                value = transData.amount;
            } else if (key.equals(TRANS_DATE_KEY)) {
                value = transData.transDate;
            } else if (key.equals(TRANS_TIME_KEY)) {
                value = transData.transTime;
            } else if (key.equals(AUTH_NO_KEY)) {
                value = transData.authNo;
            } else if (key.equals(PAYER_ACCT_NO_KEY)) {
                value = transData.payerAcctNo;
            } else if (key.equals(REF_NO_KEY)) {
                value = transData.refNo;
            } else if (key.equals(VOUCHER_NO_KEY)) {
                value = transData.old_voucherNo;
            } else if (key.equals(MERCHANT_NO_KEY)) {
                value = transData.merchantNO;
            } else if (key.equals(MERC_NAME_KEY)) {
                value = transData.merchantName;
            } else if (key.equals(ISS_BANK_NO_KEY)) {
                value = transData.iss_bank_no;
            } else if (key.equals(ACQ_BANK_NO_KEY)) {
                value = transData.acq_bank_no;
            } else if (key.equals(TERMINAL_NO_KEY)) {
                value = transData.terminalNo;
            } else if (key.equals(BATCH_NO_KEY)) {
                value = transData.batchNo;
            } else if (key.equals(OLD_TRANS_DATE_KEY)) {
                value = transData.old_transDate;
            } else if (key.equals(OLD_REF_NUM_KEY)) {
                value = transData.old_refNo;
            } else if (key.equals(OLD_BATCH_NO_KEY)) {
                value = transData.old_batchNo;
            } else if (key.equals(TERM_NO_KEY)) {
                value = transData.terminalNo;
            } else if (key.equals(SN_KEY)) {
                value = transData.sn;
            } else if (key.equals(PAYEE_ACCT_NO_KEY)) {
                value = transData.payeeAcctNo;

            } else if (key.equals(FIELD_KEYS[20])) {

            } else if (key.equals(FIELD_KEYS[21])) {

            } else if (key.equals(FIELD_KEYS[22])) {

            } else if (key.equals(FIELD_KEYS[23])) {

            } else if (key.equals(FIELD_KEYS[24])) {

            } else if (key.equals(FIELD_KEYS[25])) {

            } else if (key.equals(FIELD_KEYS[26])) {

            } else if (key.equals(FIELD_KEYS[27])) {

            } else if (key.equals(FIELD_KEYS[28])) {

            } else if (key.equals(FIELD_KEYS[29])) {

            } else if (key.equals(FIELD_KEYS[30])) {

            } else if (key.equals(FIELD_KEYS[31])) {

            } else if (key.equals(FIELD_KEYS[32])) {

            } else if (key.equals(FIELD_KEYS[33])) {

            } else if (key.equals(FIELD_KEYS[34])) {

            }
            if (value != null) {
                if (code.equals(FieldCodes.AMOUNT_CODE) ||
                        code.equals("964") || code.equals("966")) {
                    try {
                        value = new StringBuilder().append(Long.parseLong(value) / 100.0).toString();
                    } catch (Exception ex) {
                        value = "0";
                    }
                }
                if (value.endsWith("\u0000")) {
                    value = value.substring(0, value.length() - 1);
                }
            }
            retMap.put(code, value);
        }
        return retMap;
    }

    public static HashMap<String, String> toNamedFields(HashMap<String, String> codeMap) {
        return toNamedFields(codeMap, FIELD_KEYS);
    }

    public static HashMap<String, String> toNamedFields(HashMap<String, String> codeMap, String[] keyArr) {

        HashMap<String, String> namedMap = new HashMap<String, String>();
        try {
            for (String key : keyArr) {

                String code = FIELD_CODE_MAP.get(key);

                String value;

                value = codeMap.get(code);

                if (value == null) {
                    namedMap.put(key, "");
                    continue;
                }

                if (value.endsWith("\u0000")) {
                    value = value.substring(0, value.length() - 1);
                }
                if (code.equals(FieldCodes.AMOUNT_CODE) ||
                        code.equals("964") || code.equals("966")) {
                    try {
                        value = new StringBuilder().append(Long.parseLong(value) / 100.0).toString();
                    } catch (Exception ex) {
                        value = "0";
                    }
                }
                namedMap.put(key, value);
            }
        } catch (Exception ex) {
            // on failure the fields converted so far are returned
        }
        return namedMap;
    }

    private static void registerCode(String key, String code) {
        FIELD_CODE_MAP.put(key, code);
    }

    public static SpdbTransData toTransData(HashMap<String, String> codeMap) {
        return toTransData(codeMap, FIELD_KEYS);
    }

    public static SpdbTransData toTransData(HashMap<String, String> codeMap, String[] keyArr) {

        SpdbTransData transData = new SpdbTransData();

        for (String key : keyArr) {

            String code = FIELD_CODE_MAP.get(key);

            String value;

            value = codeMap.get(code);

            LOGGER.info("tag: " + key + ", value: " + value);

            if (value != null) {
                if (value.endsWith("\u0000")) {
                    value = value.substring(0, value.length() - 1);
                }
                if (code.equals(FieldCodes.AMOUNT_CODE) ||
                        code.equals("964") || code.equals("966")) {
                    try {
                        value = new StringBuilder().append(Long.parseLong(value) / 100.0).toString();
                    } catch (Exception ex) {
                        value = "0";
                    }
                }
            }


            if (key.equals(RES_CODE_KEY)) {
                transData.resCode = value;
            } else if (key.equals(AMOUNT_KEY)) {
                transData.amount = value;
            } else if (key.equals(TRANS_DATE_KEY)) {
                transData.transDate = value;
            } else if (key.equals(TRANS_TIME_KEY)) {
                transData.transTime = value;
            } else if (key.equals(AUTH_NO_KEY)) {
                transData.authNo = value;
            } else if (key.equals(PAYER_ACCT_NO_KEY)) {
                transData.payerAcctNo = value;
            } else if (key.equals(REF_NO_KEY)) {
                transData.refNo = value;
            } else if (key.equals(VOUCHER_NO_KEY)) {
                transData.old_voucherNo = value;
            } else if (key.equals(MERCHANT_NO_KEY)) {
                transData.merchantNO = value;
            } else if (key.equals(MERC_NAME_KEY)) {
                transData.merchantName = value;
            } else if (key.equals(ISS_BANK_NO_KEY)) {
                transData.iss_bank_no = value;
            } else if (key.equals(ACQ_BANK_NO_KEY)) {
                transData.acq_bank_no = value;
            } else if (key.equals(TERMINAL_NO_KEY)) {
                transData.terminalNo = value;
            } else if (key.equals(BATCH_NO_KEY)) {
                transData.batchNo = value;
            } else if (key.equals(OLD_TRANS_DATE_KEY)) {
                transData.old_transDate = value;
            } else if (key.equals(OLD_REF_NUM_KEY)) {
                transData.old_refNo = value;
            } else if (key.equals(OLD_BATCH_NO_KEY)) {
                transData.old_batchNo = value;
            } else if (key.equals(TERM_NO_KEY)) {
                transData.terminalNo = value;
            } else if (key.equals(SN_KEY)) {
                transData.sn = value;
            } else if (key.equals(PAYEE_ACCT_NO_KEY)) {
                transData.payeeAcctNo = value;

            } else if (key.equals(FIELD_KEYS[20])) {

            } else if (key.equals(FIELD_KEYS[21])) {

            } else if (key.equals(FIELD_KEYS[22])) {

            } else if (key.equals(FIELD_KEYS[23])) {

            } else if (key.equals(FIELD_KEYS[24])) {

            } else if (key.equals(FIELD_KEYS[25])) {

            } else if (key.equals(FIELD_KEYS[26])) {

            } else if (key.equals(FIELD_KEYS[27])) {

            } else if (key.equals(FIELD_KEYS[28])) {

            } else if (key.equals(FIELD_KEYS[29])) {

            } else if (key.equals(FIELD_KEYS[30])) {

            } else if (key.equals(FIELD_KEYS[31])) {

            } else if (key.equals(FIELD_KEYS[32])) {

            } else if (key.equals(FIELD_KEYS[33])) {

            } else if (key.equals(FIELD_KEYS[34])) {

            }
        }
        return transData;
    }

    public static HashMap<String, Object> toCodeMap(HashMap<String, String> namedMap, String[] keyArr) {

        HashMap<String, Object> codeMap = new HashMap<String, Object>();

        for (String tag : keyArr) {
            String code = FIELD_CODE_MAP.get(tag);

            String value = namedMap.get(tag);

            if (value != null) {
                if (value != null && code.equals(FieldCodes.AMOUNT_CODE)) {
                    value = String.valueOf(DeviceUtils.toCents(value));
                }
            }

            codeMap.put(code, value);
        }

        return codeMap;
    }

}
