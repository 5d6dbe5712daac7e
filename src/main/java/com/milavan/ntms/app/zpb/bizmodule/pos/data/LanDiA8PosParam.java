/*
 * Holds the fields of a transaction result from the A8 SDK callback as public strings on top of
 * the empty PosParam base. Nothing here parses, converts or checks them, so each field holds
 * whatever the caller assigned, possibly null. toString renders every field for logging.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos.data;

/**
 * 蓝迪A8SDK回调参数
 */
public class LanDiA8PosParam extends PosParam {

    // 交易类型名称
    public String TRANSTYPE;

    // 交易卡号
    public String CARDNO;

    // Base64格式的结算单信息
    public String TRANS_CHECK;

    // 交易应答码描述
    public String REJCODE_CN;

    // 商户标识号
    public String MERCH_ID;

    // 交易渠道(0x30：消费双免)
    public String TRANS_CHANNEL;

    // 批次号
    public String BATCH_NO;

    // 交易时间
    public String TIME;

    // 原交易日期
    public String ORIG_DATE;

    // 交易应答码
    public String REJCODE;

    // 原交易流水号
    public String ORIG_TRACE_NO;

    // RSA签名串（只有回馈交易成功时才有）
    public String SIGN;

    // 检索参考号
    public String MEMO;

    // 交易日期
    public String DATE;

    // 终端号
    public String TER_ID;

    // 订单号
    public String ORDER_NO;

    // 实付金额
    public String ACTUALLY_AMOUNT;

    // 交易总额
    public String AMOUNT;

    // 系统参考号
    public String REF_NO;

    // 行别号
    public String ISS_NO;

    // 流水号
    public String TRACE_NO;

    // 是否把参数日志打印出来（0：不打印，1：打印）
    public String PRINT_FLAG;

    // 设备支持刷卡（IC和磁条）类型
    public String CARDTYPE;

    // 商户标识号
    public String BUSINESS_ID;

    // 交易凭证号
    public String TRANS_TICKET_NO;

    // 原交易系统参考号
    public String ORIG_REF_NO;

    // 商户名称
    public String MERCH_NAME;

    // 授权码
    public String AUTH_NO;

    // 卡有效期(刷卡后通过FINISH_ACTION回馈该参数，其余交易回馈为空字符串)
    public String EXP_DATE;

    // 行别名
    public String ISS_NAME;

    // 操作员号
    public String OPER_NO;

    // 优惠金额
    public String DISC_AMOUNT;

    /**
     * Prints every declared field, including CARDNO, SIGN and TRANS_CHECK. The order differs from
     * the declaration order: TRANSTYPE is declared first but printed last.
     */
    @Override
    public String toString() {
        // The label is PosLanDiA8Param, not the class name, so logs must be searched for that
        // text. Null fields print inside the quotes, so an unset CARDNO appears as CARDNO='null'
        // and cannot be told apart from the string "null". An empty string prints as CARDNO=''.
        return "PosLanDiA8Param{" +
                "CARDNO='" + CARDNO + '\'' +
                ", TRANS_CHECK='" + TRANS_CHECK + '\'' +
                ", REJCODE_CN='" + REJCODE_CN + '\'' +
                ", MERCH_ID='" + MERCH_ID + '\'' +
                ", TRANS_CHANNEL='" + TRANS_CHANNEL + '\'' +
                ", BATCH_NO='" + BATCH_NO + '\'' +
                ", TIME='" + TIME + '\'' +
                ", ORIG_DATE='" + ORIG_DATE + '\'' +
                ", REJCODE='" + REJCODE + '\'' +
                ", ORIG_TRACE_NO='" + ORIG_TRACE_NO + '\'' +
                ", SIGN='" + SIGN + '\'' +
                ", MEMO='" + MEMO + '\'' +
                ", DATE='" + DATE + '\'' +
                ", TER_ID='" + TER_ID + '\'' +
                ", ORDER_NO='" + ORDER_NO + '\'' +
                ", ACTUALLY_AMOUNT='" + ACTUALLY_AMOUNT + '\'' +
                ", AMOUNT='" + AMOUNT + '\'' +
                ", REF_NO='" + REF_NO + '\'' +
                ", ISS_NO='" + ISS_NO + '\'' +
                ", TRACE_NO='" + TRACE_NO + '\'' +
                ", PRINT_FLAG='" + PRINT_FLAG + '\'' +
                ", CARDTYPE='" + CARDTYPE + '\'' +
                ", BUSINESS_ID='" + BUSINESS_ID + '\'' +
                ", TRANS_TICKET_NO='" + TRANS_TICKET_NO + '\'' +
                ", ORIG_REF_NO='" + ORIG_REF_NO + '\'' +
                ", MERCH_NAME='" + MERCH_NAME + '\'' +
                ", AUTH_NO='" + AUTH_NO + '\'' +
                ", EXP_DATE='" + EXP_DATE + '\'' +
                ", ISS_NAME='" + ISS_NAME + '\'' +
                ", OPER_NO='" + OPER_NO + '\'' +
                ", DISC_AMOUNT='" + DISC_AMOUNT + '\'' +
                ", TRANSTYPE='" + TRANSTYPE + '\'' +
                '}';
    }
}
