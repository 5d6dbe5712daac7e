// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// Answer data of the sign-in service, read from the mtop stand-in's answers with fastjson.
package com.milavan.cnloginsdk.network.responseData;

import java.io.Serializable;

/** Alipay account bound to the sign-in account. */
public class CnAccountPaymentDTO implements Serializable {
    private String alipayId;
    private String alipayAccount;

    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }
}
