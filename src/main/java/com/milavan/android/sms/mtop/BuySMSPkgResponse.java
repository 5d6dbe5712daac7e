/*
 * Reads the purchase reply: getData() yields Data, whose getData() yields BuyParams with an expiry
 * time and the payment request string. BuyParams and Data are non-static inner classes, so
 * building one directly needs an enclosing response instance.
 */
package com.milavan.android.sms.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class BuySMSPkgResponse extends BaseOutDo {

    private Data data;

    /**
     * Covariant override of BaseOutDo's getData, so no cast is needed.
     */
    @Override
    public Data getData() {
        return data;
    }

    public BuySMSPkgResponse setData(Data data) {
        this.data = data;
        return this;
    }

    /**
     * 购买参数
     */
    public class BuyParams {
        /**
         * A primitive long that reads 0 until set.
         */
        private long appExpireTime;

        /**
         * 支付请求内容
         */
        private String alipayRequestContent;

        public long getAppExpireTime() {
            return appExpireTime;
        }

        public BuyParams setAppExpireTime(long appExpireTime) {
            this.appExpireTime = appExpireTime;
            return this;
        }

        public String getAlipayRequestContent() {
            return alipayRequestContent;
        }

        public BuyParams setAlipayRequestContent(String alipayRequestContent) {
            this.alipayRequestContent = alipayRequestContent;
            return this;
        }
    }

    public class Data {
        private BuyParams data;

        public BuyParams getData() {
            return data;
        }

        public Data setData(BuyParams data) {
            this.data = data;
            return this;
        }
    }
}
