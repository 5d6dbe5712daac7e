/*
 * Submits intercept orders through version 2.0 of the intercept api, answered by
 * InterceptResponse. The request's own parameter is the interceptOrders String. The nested Order
 * and Data classes model one intercepted order and a list of them, but nothing in this class links
 * them to that String. With no constructor declared, it is made through the implicit no-argument
 * one.
 */
package com.milavan.ntms.app.zyb.mtop.request;

import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.mtop.MtopApi;
import com.milavan.ntms.app.zyb.mtop.response.InterceptResponse;

import java.util.ArrayList;
import java.util.List;

/**
 *  提交拦截请求
 */
@MtopApi(clazz=InterceptResponse.class,
        api="mtop.milavan.tms.trans.intercept",VERSION = "2.0")
public class InterceptRequest extends BaseRequest {

    /**
     * A single String, and the encoding of whatever order list it holds is chosen by the caller.
     */
    private String interceptOrders;//需要拦截的运单列表


    public String getInterceptOrders() {
        return interceptOrders;
    }

    public void setInterceptOrders(String interceptOrders) {
        this.interceptOrders = interceptOrders;
    }

    /**
     * The Order setters return this, so one order can be built in a single chained expression.
     */
    public static class Order{
        private String interceptStatus;
        private String scheduleCenterId;
        private String orderCode;

        public String getInterceptStatus() {
            return interceptStatus;
        }

        public Order setInterceptStatus(String interceptStatus) {
            this.interceptStatus = interceptStatus;
            return this;
        }

        public String getScheduleCenterId() {
            return scheduleCenterId;
        }

        public Order setScheduleCenterId(String scheduleCenterId) {
            this.scheduleCenterId = scheduleCenterId;
            return this;
        }

        public String getOrderCode() {
            return orderCode;
        }

        public Order setOrderCode(String orderCode) {
            this.orderCode = orderCode;
            return this;
        }
    }

    public static class Data{
        /**
         * Created empty and never replaced, since there is no setter, so getInterceptOrders never
         * returns null; callers add to the returned live list directly.
         */
        private List<Order> interceptOrders = new ArrayList<>();

        public List<Order> getInterceptOrders() {
            return interceptOrders;
        }
    }
}
