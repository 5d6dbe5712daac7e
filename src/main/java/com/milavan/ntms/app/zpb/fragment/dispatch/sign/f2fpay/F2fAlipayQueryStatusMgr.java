/*
 * Polls a remote service for the payment status of packages, keyed by upPackageId, through one
 * shared instance. The constructor starts a timer that fires every two seconds and sends a single
 * request covering every code still held in the pending map. Each non-empty result list is posted
 * to the default EventBus. Codes reported as closed or paySuccess, or as unPaid past their
 * validity window, are removed from the map, so polling stops once it is empty. checkPayStatus
 * registers codes and sends an immediate query whose caller listener hears only about its own
 * codes, and stopCheckStatus drops codes from polling.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.f2fpay;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.ntms.app.zpb.mtop.biz.f2fpay.PayResults;
import com.milavan.ntms.app.zpb.mtop.biz.f2fpay.QueryPayOrderStatusRequest;
import com.milavan.ntms.app.zpb.mtop.biz.f2fpay.QueryPayOrderStatusResponse;
import com.milavan.ntms.app.zyb.mtop.MtopHelper;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

public class F2fAlipayQueryStatusMgr {
    private static F2fAlipayQueryStatusMgr mInstance;
    /**
     * Milliseconds between timer ticks, so the pending codes are queried every 2 seconds.
     */
    private static final long CHECK_PAY_STAUTS_DURATION = 2000;
    /**
     * Equals 300000 ms and is also the default periodOfValidity of a PayItem.
     */
    public static final long QUERY_PAY_STATUS_PERIOD_OF_VALIDITY = 5 * 60 * 1000; //查询的默认有效期，5分钟
    /**
     * Codes polled on each tick, keyed by upPackageId; entries leave through stopCheckStatus or
     * when a result closes or expires them.
     */
    private Map<String, PayItem> mPayItems;
    private PayStatusCountDownTimer mTimer;

    private F2fAlipayQueryStatusMgr() {
        mPayItems = new HashMap<>();
        mTimer = initTimer();
    }

    /**
     * The first call builds the instance, which also starts the polling timer.
     */
    public static final synchronized F2fAlipayQueryStatusMgr getInstance() {
        if (mInstance == null) {
            mInstance = new F2fAlipayQueryStatusMgr();
        }

        return mInstance;
    }

    private PayStatusCountDownTimer initTimer() {
        // A Long.MAX_VALUE total makes the countdown practically endless, so onTick keeps firing
        // every CHECK_PAY_STAUTS_DURATION ms.
        PayStatusCountDownTimer timer = new PayStatusCountDownTimer(Long.MAX_VALUE, CHECK_PAY_STAUTS_DURATION);
        timer.start();
        return timer;
    }


    /**
     * 检查订单状态
     *
     * @param codes      等待查询的包裹列表中的upPackageId集合
     * @param newRequest 为true时不加入轮询列表
     */
    public void checkPayStatus(List<String> codes, boolean newRequest, OnQueryPayListener listener, long
            periodOfValidity) {
        // A null or empty list returns at once and sends no request at all.
        if (codes == null || codes.size() < 1) {
            return;
        }

        // Only when newRequest is false are the codes added to, or refreshed in, the polling map.
        if (!newRequest) {
            for (String code : codes) {
                if (TextUtils.isEmpty(code)) {
                    continue;
                }

                // For a code already tracked, the listener is replaced only by a non-null one, and
                // the start time is reset so the validity window restarts from now.
                if (mPayItems.containsKey(code)) {
                    PayItem item = mPayItems.get(code);
                    if (listener != null) {
                        item.setOnQueryPayListener(listener);
                    }
                    item.setStartTime(System.currentTimeMillis());
                    item.setPeriodOfValidity(periodOfValidity);
                } else {
                    PayItem e = new PayItem();
                    e.setCode(code);
                    e.setOnQueryPayListener(listener);
                    e.setPeriodOfValidity(periodOfValidity);
                    mPayItems.put(code, e);
                }
            }
        }

        // The request covers all tracked codes plus the requested ones, without duplicates; for
        // example, map {A,B} and codes [B,C] give [A,B,C].
        List<String> _codes = new ArrayList<>();
        _codes.addAll(mPayItems.keySet());
        for (String code : codes) {
            if (!_codes.contains(code)) {
                _codes.add(code);
            }
        }
        QueryPayOrderStatusRequest request = getQueryPayOrderStatusRequest(_codes);
        // The listener is handed only the caller's codes, so its callback is filtered to those
        // even though more codes are queried.
        MtopHelper.asynRequestMtop(request, new QueryPayOrderStatusListener(request, listener, codes), request);
    }

    /**
     * 停止查询检查查询状态
     *
     * @param codes 需要停止查询的包裹列表中的upPackageId集合
     */
    public void stopCheckStatus(List<String> codes) {
        if (codes == null || codes.size() < 1) {
            return;
        }
        for (String code : codes) {
            mPayItems.remove(code);
        }
    }

    private QueryPayOrderStatusRequest getQueryPayOrderStatusRequest(List<String> codes) {
        QueryPayOrderStatusRequest request = new QueryPayOrderStatusRequest();
        UserData userData = UserManager.getUserData();
        if (userData != null && userData.getUserInfo() != null) {
            request.setCpCode(userData.getUserInfo().getCpCode());
            request.setUserId("" + userData.getUserInfo().getUserId());
        }
        request.setUpPackageIds(codes);

        return request;
    }

    private boolean needRetry() {
        return mPayItems != null && mPayItems.size() > 0;
    }

    /**
     * Runs on every tick; it copies the key set into a list before building the request.
     */
    private void queryPayStatus() {
        if (needRetry()) {
            List<String> codes = new ArrayList<>();
            for (String code : mPayItems.keySet()) {
                codes.add(code);
            }
            QueryPayOrderStatusRequest request = getQueryPayOrderStatusRequest(codes);
            MtopHelper.asynRequestMtop(request, new QueryPayOrderStatusListener(request), request);
        }
    }

    public interface OnQueryPayListener {
        void onResult(List<String> upPackageIds, Map<String, PayResults> payResultMap);
    }

    private class QueryPayOrderStatusListener implements MtopHelper.OnMtopResultListener<QueryPayOrderStatusResponse> {
        private QueryPayOrderStatusRequest request;
        private OnQueryPayListener listener;
        private List<String> upPackageIds;

        /**
         * Used for timer polls: with no listener, callbackEnable is false, so a result only goes
         * to EventBus and prunes the map.
         */
        public QueryPayOrderStatusListener(QueryPayOrderStatusRequest request) {
            this.request = request;
        }

        public QueryPayOrderStatusListener(QueryPayOrderStatusRequest request, OnQueryPayListener listener,
                                           List<String> upPackageIds) {
            this.request = request;
            this.listener = listener;
            this.upPackageIds = upPackageIds;
        }

        @Override
        public Class<QueryPayOrderStatusResponse> getGenericClass() {
            return QueryPayOrderStatusResponse.class;
        }

        @Override
        public void onResult(QueryPayOrderStatusResponse reponse, Object object) {
            // With any level of the payload missing, nothing is posted and no listener is called.
            if (reponse == null || reponse.getData() == null || reponse.getData().getData() == null) {
                return;
            }
            List<PayResults> payResultsList = reponse.getData().getData().getPayResults();
            if (payResultsList != null && payResultsList.size() > 0) {
                EventBus.getDefault().post(payResultsList);

                boolean callbackEnable = callbackEnable();
                Map<String, PayResults> retResult = new HashMap<>();
                for (PayResults e : payResultsList) {
                    if (callbackEnable && upPackageIds.contains(e.getUpPackageId())) {
                        retResult.put(e.getUpPackageId(), e);
                    }

                    //将状态为 paySuccess 或 closed 的订单从mPayItems中移除
                    if ("closed".equals(e.getStatus()) || "paySuccess".equals(e.getStatus())) {
                        mPayItems.remove(e.getUpPackageId());
                    }
                    //将状态为 unPaid 且超出有效期 的订单从查询列表中移除
                    if ("unPaid".equals(e.getStatus())) {
                        // Codes never registered, such as those sent with newRequest true, have no
                        // item here and are skipped.
                        PayItem item = mPayItems.get(e.getUpPackageId());
                        if (item != null && item.isExpired()) {
                            mPayItems.remove(e.getUpPackageId());
                        }
                    }
                }
                // The listener fires only if at least one result matched the requested codes; it
                // receives the full requested list, while the map may hold fewer entries.
                if (callbackEnable && retResult.size() > 0) {
                    listener.onResult(upPackageIds, retResult);
                }
            }
        }

        private boolean callbackEnable() {
            return upPackageIds != null && upPackageIds.size() > 0 && listener != null;
        }

        @Override
        public void onError(MtopResponse mtopResponse, String s) {
            if (callbackEnable()) {
                // On error the listener gets a null map, so implementations must handle null.
                listener.onResult(upPackageIds, null);
            }
        }

        @Override
        public void doOnCompleted() {

        }

        @Override
        public void doOnFirst() {

        }

        @Override
        public void doOnError() {

        }
    }


    private class PayStatusCountDownTimer extends CountDownTimer {

        public PayStatusCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            queryPayStatus();
        }

        @Override
        public void onFinish() {
            // Replaces the finished timer with a newly started one, so polling resumes.
            mTimer = initTimer();
        }
    }

    /**
     * startTime defaults to the moment of creation, so a new item's validity window starts when it
     * is built.
     */
    public static class PayItem {
        String code;
        int payType;
        long periodOfValidity = QUERY_PAY_STATUS_PERIOD_OF_VALIDITY;
        long startTime = System.currentTimeMillis();
        /**
         * A weak reference, so a stored item does not keep its listener reachable; the getter
         * returns null once the listener has been collected.
         */
        WeakReference<OnQueryPayListener> listenerWeakReference;

        public String getCode() {
            return code;
        }

        public PayItem setCode(String code) {
            this.code = code;
            return this;
        }

        public int getPayType() {
            return payType;
        }

        public PayItem setPayType(int payType) {
            this.payType = payType;
            return this;
        }

        public PayItem setPeriodOfValidity(long periodOfValidity) {
            this.periodOfValidity = periodOfValidity;
            return this;
        }

        public PayItem setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public void setOnQueryPayListener(OnQueryPayListener listener) {
            if (listener == null) {
                listenerWeakReference = null;
            } else {
                listenerWeakReference = new WeakReference<>(listener);
            }
        }

        public OnQueryPayListener getOnQueryPayListener() {
            return listenerWeakReference != null ? listenerWeakReference.get() : null;
        }

        /**
         * The comparison is strict: with startTime 1000 and period 300000, the item counts as
         * expired only after 301000.
         */
        public boolean isExpired() {
            return System.currentTimeMillis() > startTime + periodOfValidity;
        }
    }
}
