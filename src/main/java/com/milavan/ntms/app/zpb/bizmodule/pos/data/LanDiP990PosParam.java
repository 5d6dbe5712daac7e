/*
 * Carries a P990 transaction result as twelve public string fields on top of the empty PosParam
 * base, with no parsing or checks.
 */
package com.milavan.ntms.app.zpb.bizmodule.pos.data;

/**
 * 联迪POS结果信息
 */

public class LanDiP990PosParam extends PosParam {

    public String amount;
    public String cardNo;
    public String terminalId;
    public String time;
    public String batchNo;
    public String issue;
    public String merchantName;
    public String traceNo;
    public String merchantId;
    public String type;
    public String date;
    public String referenceNo;

    /**
     * Prints the fields in declaration order under the label PosLanDiParam. Unset fields appear as
     * 'null' inside the quotes, for example amount='null'.
     */
    @Override
    public String toString() {
        return "PosLanDiParam{" +
                "amount='" + amount + '\'' +
                ", cardNo='" + cardNo + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", time='" + time + '\'' +
                ", batchNo='" + batchNo + '\'' +
                ", issue='" + issue + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", traceNo='" + traceNo + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", type='" + type + '\'' +
                ", date='" + date + '\'' +
                ", referenceNo='" + referenceNo + '\'' +
                '}';
    }
}
