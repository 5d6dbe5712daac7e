/*
 * Defines the result of the order-code check. A nested holder wraps a single string.
 */
package com.milavan.ntms.app.zpb.mtop.biz.abnormal;

import mtopsdk.mtop.domain.BaseOutDo;

public class CheckOrderCodeResponse extends BaseOutDo {

    public WaybillOrderNum data;

    @Override
    public WaybillOrderNum getData() {
        // Returns null when the server sent no data.
        if (data == null) {
            return null;
        }
        return data;
    }

    @Override
    public String toString() {
        return "Response{" +
                "data=" + data +
                '}';
    }

    /**
     * A non-static inner class, so each instance belongs to an enclosing response.
     */
    public class WaybillOrderNum {
        public String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
