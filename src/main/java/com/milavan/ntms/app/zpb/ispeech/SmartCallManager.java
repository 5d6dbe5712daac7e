/*
 * Keeps the smart-call state as one process-wide instance and sends the smart-call network
 * requests through MtopMgr. The gate switch from retrieveGatedStrategy sets mSmartCallEnable, and
 * the result, limit and bill queries return early while it is false. smartCall splits a batch into
 * parts and sends one request per part, with an atomic counter tracking the parts still in flight.
 * Response handlers fill the per-mobile limit map and the per-mobile result lists. isSmartCalling,
 * isOverLimits and isCallResultConnected then read those maps, and SmartCallUtils.isItemSelectable
 * uses them to decide which items can be picked.
 */
package com.milavan.ntms.app.zpb.ispeech;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.milavan.android.login.CNUserInfoStore;
import com.milavan.bgx.protocol.Action;
import com.milavan.loginsdk.network.response.CnUserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.TimeUtils;
import com.milavan.ntms.app.zpb.ispeech.adapter.SCallCheckedExpandableGroup;
import com.milavan.ntms.app.zpb.ispeech.request.SCallBillRequest;
import com.milavan.ntms.app.zpb.ispeech.request.SCallGatedSwitchRequest;
import com.milavan.ntms.app.zpb.ispeech.request.SCallLimitStateRequest;
import com.milavan.ntms.app.zpb.ispeech.request.SCallRequest;
import com.milavan.ntms.app.zpb.ispeech.request.SCallResultRequest;
import com.milavan.ntms.app.zpb.ispeech.response.SCallBillResponse;
import com.milavan.ntms.app.zpb.ispeech.response.SCallGatedSwitchResponse;
import com.milavan.ntms.app.zpb.ispeech.response.SCallLimitStateResponse;
import com.milavan.ntms.app.zpb.ispeech.response.SCallResponse;
import com.milavan.ntms.app.zpb.ispeech.response.SCallResultResponse;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.data.WayBillGroupDataV2;
import com.milavan.ntms.app.zpb.mtop.result.WayBillGroupItemV2;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class SmartCallManager {
    /**
     * Written from the gate response thread and read by UI code, so volatile makes a new value
     * visible across threads.
     */
    private volatile boolean mSmartCallEnable = false;
    /**
     * Part size used only when a batch has more than 50 item groups; batches of 50 or fewer go out
     * as one request.
     */
    private static final int sElementCountPerPart = 40;
    /**
     * Maps a receiver mobile to its limit state: true means it can still be called, false means it
     * is over the limit. It is filled by querySmartCallLimit and by successful smartCall
     * responses, and cleared only by reset.
     */
    private Map<String, Boolean> mSCallLimitMap = new HashMap<>();
    /**
     * Maps a receiver mobile to all of today's call results for it, sorted newest first by
     * sortCallResults, so index 0 is the most recent call.
     */
    private Map<String, List<SCallResultResponse.SCallResult>> mCallResults = new HashMap<>();
    private List<SCallCheckedExpandableGroup> mCurrentExpandableGroup = new ArrayList<>();
    /**
     * Flattened dispatching groups from the last non-empty waybill response, searched by phone in
     * getAoi.
     */
    private List<WayItemGroup> mItemGroupsWithAoi = new ArrayList<>();
    private CnUserInfo mUserInfo;
    /**
     * Number of batch parts whose request has not yet answered; smartCall refuses new batches
     * while it is above zero.
     */
    private AtomicInteger mConcurrentCallRequestingCount = new AtomicInteger();

    public boolean isSmartCallEnable() {
        return mSmartCallEnable;
    }

    public void setSmartCallEnable(boolean smartCallEnable) {
        this.mSmartCallEnable = smartCallEnable;
    }

    private SmartCallManager() {
    }

    /**
     * Returns the manager to its startup state, including a counter of zero so a new batch is
     * accepted, and disables smart call until the gate is fetched again.
     */
    public void reset() {
        mSmartCallEnable = false;
        mSCallLimitMap.clear();
        mCallResults.clear();
        mCurrentExpandableGroup.clear();
        mItemGroupsWithAoi.clear();
        mConcurrentCallRequestingCount.set(0);
        mUserInfo = null;
    }

    public void setWayBillGroupDataV2(WayBillGroupDataV2 result) {
        if (result == null){
            return;
        }

        List<WayBillGroupItemV2> itemV2List = result.getDispatchResult();
        if (itemV2List == null || itemV2List.size() == 0) {
            return;
        }

        mItemGroupsWithAoi.clear();
        for (WayBillGroupItemV2 item : itemV2List) {
            if (item.getDispatchingGroupList() != null) {
                mItemGroupsWithAoi.addAll(item.getDispatchingGroupList());
            }
        }
    }

    /**
     * Finds the first stored group with the same phone and returns its AOI, or the receive address
     * of its first item when the AOI is empty. Returns "" when nothing matches, so callers never
     * get null.
     */
    public String getAoi(WayItemGroup group) {
        if (group == null || group.mPhone == null)
            return "";

        String aoi = "";
        for (WayItemGroup aoiGroup : mItemGroupsWithAoi) {
            if (group.mPhone.equals(aoiGroup.mPhone)) {
                aoi = aoiGroup.getAoi();
                if (TextUtils.isEmpty(aoi) && aoiGroup.mItems != null && aoiGroup.mItems.size() > 0) {
                    aoi = aoiGroup.mItems.get(0).getReceiveAddress();
                }

                if (aoi == null) {
                    aoi = "";
                }
                break;
            }
        }
        return aoi;
    }

    /**
     * Stores the caller's list by reference and swaps null for an empty list, so
     * isCurrentBatchCallListContains can always iterate.
     */
    public void setCurrentExpandableGroup(List<SCallCheckedExpandableGroup> groups) {
        mCurrentExpandableGroup = groups;
        if (mCurrentExpandableGroup == null) {
            mCurrentExpandableGroup = new ArrayList<>();
        }
    }

    public boolean isCurrentBatchCallListContains(String waybillNo) {
        for (SCallCheckedExpandableGroup scallCheckedExpandableGroup : mCurrentExpandableGroup) {
            if (SmartCallUtils.containsBillNO(scallCheckedExpandableGroup, waybillNo)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A mobile not yet in the map counts as not over the limit; only an explicit false stored for
     * it returns true.
     */
    public boolean isOverLimits(String receiverMobile) {
        // set返回的limits状态，true：可调用 false：超频
        // 超频才需要返回true，其他均返回false
        boolean contains = false;
        if (mSCallLimitMap.containsKey(receiverMobile)) {
            contains = !mSCallLimitMap.get(receiverMobile);
        }
        return contains;
    }

    /**
     * Returns the newest result for the group's phone only if its upPackageId equals the waybill
     * number of the group's first item. An older call for another parcel to the same phone
     * therefore yields null.
     */
    public SCallResultResponse.SCallResult getSmartCallRecentResult(WayItemGroup itemGroup) {
        SCallResultResponse.SCallResult result = null;
        if (itemGroup == null || TextUtils.isEmpty(itemGroup.mPhone)
                || itemGroup.mItems == null || itemGroup.mItems.size() == 0
                || mCallResults.get(itemGroup.mPhone) == null
                || mCallResults.get(itemGroup.mPhone).size() == 0) {
            return result;
        }

        String upPackageId = mCallResults.get(itemGroup.mPhone).get(0).upPackageId;
        if (!TextUtils.isEmpty(upPackageId)) {
            if (upPackageId.equals(itemGroup.mItems.get(0).getWaybillNo())) {
                result = mCallResults.get(itemGroup.mPhone).get(0);
            }
        }
        return result;
    }

    public boolean isCallResultConnected(WayItemGroup itemGroup) {
        boolean callResultConnected = false;
        if (itemGroup == null) {
            return callResultConnected;
        }

        SCallResultResponse.SCallResult result = getSmartCallRecentResult(itemGroup);

        if (result != null) {
            // 针对外呼结果链接和订单号进行校验
            boolean idMatch = false;
            if (result.upPackageId != null && itemGroup.mItems != null && itemGroup.mItems.size() > 0) {
                idMatch = result.upPackageId.equals(itemGroup.mItems.get(0).getWaybillNo());
            }
            callResultConnected = result.isCallStateConnected() && idMatch;
        }

        return callResultConnected;
    }

    public boolean isSmartCalling(WayItemGroup itemGroup) {
        SCallResultResponse.SCallResult result = getSmartCallRecentResult(itemGroup);
        if (result != null) {
            return result.isCallStateCalling();
        }
        return false;
    }

    /**
     * Double-checked locking on the volatile sInstance, so at most one instance is created even
     * when first called from several threads.
     */
    public static SmartCallManager getInstance() {
        if (sInstance == null) {
            synchronized (SmartCallManager.class) {
                if (sInstance == null) {
                    sInstance = new SmartCallManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Does nothing for an empty list or while an earlier batch still has parts in flight. Each
     * part's callback gets the mobiles the server accepted, or null on failure, so callers receive
     * one callback per part.
     */
    public void smartCall(final Context context, final List<WayItemGroup> itemGroupList, final SmartCallBack callBack) {
        if (itemGroupList == null || itemGroupList.size() == 0) {
            return;
        }

        if (mConcurrentCallRequestingCount.get() > 0) {
            // 支持批次间并发,但本批次请求未结束，不发起其他请求
            return;
        }

        // The counter is already zero here; splitCallList then adds one per part before any
        // request is sent, so an early response cannot bring it to zero too soon.
        mConcurrentCallRequestingCount.set(0);
        List<List<WayItemGroup>> splitItemGroupLists = splitCallList(itemGroupList);
        for (List<WayItemGroup> itemGroups : splitItemGroupLists) {
            smartCallPart(context, itemGroups, callBack);
        }
    }

    /**
     * Splits into 40-element parts only above 50 items. For example, 95 gives 95 / 40 = 2 with a
     * remainder of 15, so 3 parts: 0–40, 40–80 and 80–95. Each part is copied out of the subList
     * so it does not depend on the caller's list.
     */
    private ArrayList<List<WayItemGroup>> splitCallList(List<WayItemGroup> itemGroupList) {
        ArrayList<List<WayItemGroup>> splitItemGroupLists = new ArrayList<>();
        if (itemGroupList != null && itemGroupList.size() > 0) {
            int total = itemGroupList.size();
            if (total <= 50) {
                List<WayItemGroup> wayItemGroup = new ArrayList<>();
                wayItemGroup.addAll(itemGroupList);
                splitItemGroupLists.add(wayItemGroup);
                mConcurrentCallRequestingCount.incrementAndGet();
            } else {
                int partsNum = total / sElementCountPerPart;
                int remains = total % sElementCountPerPart;
                if (remains > 0) {
                    partsNum++;
                }

                for (int i = 0; i < partsNum; i++) {
                    List<WayItemGroup> wayItemGroup = new ArrayList<>();
                    int start = i * sElementCountPerPart;
                    int end = start + sElementCountPerPart;
                    // Only the last part can be short, so only its end is clamped to total.
                    if (i == partsNum - 1) {
                        end = Math.min(end, total);
                    }
                    wayItemGroup.addAll(itemGroupList.subList(start, end));
                    splitItemGroupLists.add(wayItemGroup);
                    mConcurrentCallRequestingCount.incrementAndGet();
                }
            }
        }

        return splitItemGroupLists;
    }

    private void smartCallPart(final Context context, final List<WayItemGroup> itemGroupList, final SmartCallBack callBack) {
        SCallRequest sCallRequest = new SCallRequest();
        sCallRequest.userId = UserManager.getUserId();
        sCallRequest.setBillGroup(itemGroupList);

        MtopMgr.OnMtopSubscribe subject = new MtopMgr.OnMtopSubscribe(sCallRequest);

        MtopMgr.requestMtop(subject, new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<SCallResponse>() {
            @Override
            protected void onResult(SCallResponse scallResponse, Object o) {
                // The response that brings the counter to zero broadcasts "SMART_CALL" and shows
                // the toast once per batch. The count in the toast is the size of that
                // last-finishing part.
                if (mConcurrentCallRequestingCount.decrementAndGet() == 0) {
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("SMART_CALL"));

                    CNToast.showTwoLineDark(context, String.format("%s个智能电话呼叫中...", String.valueOf(itemGroupList.size())),
                            "预计2分钟后显示消费者意图", 17, 1);
                }

                // Accepted mobiles are marked false in the limit map, so isItemSelectable stops
                // offering them until a new limit query reports otherwise.
                if (scallResponse == null || scallResponse.data == null) {
                    callBack(callBack, null);
                } else {
                    // 将调用成功的号码状态改为false，后续再发外呼即默认超频不可外呼
                    for (String mobile : scallResponse.data.data) {
                        if (!TextUtils.isEmpty(mobile)) {
                            mSCallLimitMap.put(mobile, false);
                        }
                    }
                    callBack(callBack, scallResponse.data.data);
                }
            }

            @Override
            protected void onError(Throwable e, Object o) {
                // A failed part still decrements the counter so the batch can finish. The failure
                // toast only shows when the failing response is the last one.
                if (mConcurrentCallRequestingCount.decrementAndGet() == 0) {
                    CNToast.showShort(context, "呼叫失败！");
                }
                callBack(callBack, null);
            }
        });
    }

    /**
     * Fetches today's results (date formatted as yyyyMMdd) and rebuilds mCallResults from scratch.
     * When smart call is disabled, the callback is never invoked.
     */
    public void queryCallResult(final SmartCallBack callBack) {
        // 不开启电话呼叫服务的用户直接不调用智能呼叫结果查询接口
        if (!isSmartCallEnable()) {
            return;
        }

        SCallResultRequest request = new SCallResultRequest();
        request.userId = UserManager.getUserId();
        request.date = TimeUtils.DATE_FORMATTER_yyyyMMdd.format(new Date());

        MtopMgr.OnMtopSubscribe subject = new MtopMgr.OnMtopSubscribe(request);

        MtopMgr.requestMtop(subject, new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<SCallResultResponse>() {
            @Override
            protected void onResult(SCallResultResponse scCallResultResponse, Object o) {
                // Cleared before the response is checked, so an empty or null response leaves no
                // stale results behind.
                mCallResults.clear();
                if (scCallResultResponse == null || scCallResultResponse.data == null
                        || scCallResultResponse.data.data == null
                        || scCallResultResponse.data.data.size() <= 0) {
                    callBack(callBack, null);
                } else {
                    for (SCallResultResponse.SCallResult result : scCallResultResponse.data.data) {
                        if (result != null && !TextUtils.isEmpty(result.receiverMobile)) {
                            if (mCallResults.get(result.receiverMobile) == null) {
                                mCallResults.put(result.receiverMobile, new ArrayList<SCallResultResponse.SCallResult>());
                            }
                            mCallResults.get(result.receiverMobile).add(result);
                        }
                    }

                    sortCallResults();
                    callBack(callBack, mCallResults);
                }
            }

            @Override
            protected void onError(Throwable e, Object o) {
                callBack(callBack, null);
            }
        });
    }

    /**
     * Sorts each mobile's list in descending start time so that index 0 holds the latest call,
     * which getSmartCallRecentResult relies on.
     */
    private void sortCallResults() {
        if (mCallResults.size() == 0) {
            return;
        }

        Iterator<String> iterator = mCallResults.keySet().iterator();
        while (iterator.hasNext()) {
            String mobile = iterator.next();
            if (!TextUtils.isEmpty(mobile)) {
                Collections.sort(mCallResults.get(mobile), new Comparator<SCallResultResponse.SCallResult>() {
                    @Override
                    public int compare(SCallResultResponse.SCallResult o1, SCallResultResponse.SCallResult o2) {
                        if (o1.getStartTimeInMillis() > o2.getStartTimeInMillis()) {
                            return -1;
                        } else if (o1.getStartTimeInMillis() < o2.getStartTimeInMillis()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });
            }
        }
    }

    /**
     * Sets the enable flag from the server switch. On error the flag keeps its previous value,
     * which is false after startup or reset.
     */
    public void retrieveGatedStrategy() {
        SCallGatedSwitchRequest request = new SCallGatedSwitchRequest();

        MtopMgr.OnMtopSubscribe subject = new MtopMgr.OnMtopSubscribe(request);

        MtopMgr.requestMtop(subject, new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<SCallGatedSwitchResponse>() {
            @Override
            protected void onResult(SCallGatedSwitchResponse sCallGatedSwitchResponse, Object o) {
                if (sCallGatedSwitchResponse != null && sCallGatedSwitchResponse.data != null) {
                    SCallGatedSwitchResponse.Data data = sCallGatedSwitchResponse.data;
                    mSmartCallEnable = data.data;
                }
            }

            @Override
            protected void onError(Throwable e, Object o) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Shared null-safe dispatch so that every request path may be called without a callback.
     */
    private <T> void callBack(SmartCallBack<T> callBack, T data) {
        if (callBack != null) {
            callBack.onSmartCallBack(data);
        }
    }

    /**
     * 拨打超频查询
     *
     * @param callback
     */
    public void querySmartCallLimit(final List<String> mobileList, final SmartCallBack callback) {
        // Returns without calling the callback when smart call is disabled or there are no
        // mobiles.
        if (!isSmartCallEnable() || mobileList == null || mobileList.size() == 0) {
            return;
        }

        SCallLimitStateRequest request = new SCallLimitStateRequest();
        request.userId = UserManager.getUserId();
        request.bizScene = "CALL_BEFORE_SIGN";
        request.receiverMobiles = mobileList;

        MtopMgr.OnMtopSubscribe subject = new MtopMgr.OnMtopSubscribe(request);

        MtopMgr.requestMtop(subject, new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<SCallLimitStateResponse>() {
            @Override
            protected void onResult(SCallLimitStateResponse sCallLimitStateResponse, Object o) {
                if (sCallLimitStateResponse == null || sCallLimitStateResponse.data == null
                        || sCallLimitStateResponse.data.data == null
                        || sCallLimitStateResponse.data.data.size() <= 0) {
                    callBack(callback, null);
                } else {
                    // Entries are merged into the existing map rather than replacing it, so the
                    // callback receives the accumulated states of every mobile queried so far.
                    Set<Map.Entry<String, Boolean>> entries = sCallLimitStateResponse.data.data.entrySet();
                    for (Map.Entry<String, Boolean> entry : entries) {
                        if (entry != null && !TextUtils.isEmpty(entry.getKey())) {
                            mSCallLimitMap.put(entry.getKey(), entry.getValue());
                        }
                    }
                    callBack(callback, mSCallLimitMap);
                }
            }

            @Override
            protected void onError(Throwable e, Object o) {
                e.printStackTrace();
                callBack(callback, null);
            }
        });
    }

    /**
     * Requests the current month's bill (date formatted as yyyyMM). The callback may receive null
     * either from a failed request or from a response without data.
     */
    public void getSmartCallBill(final SmartCallBack callback) {
        if (!isSmartCallEnable()) {
            return;
        }

        SCallBillRequest request = new SCallBillRequest();
        request.userId = UserManager.getUserId();
        request.date = TimeUtils.DATE_FORMATTER_yyyyMM.format(new Date());

        MtopMgr.OnMtopSubscribe subject = new MtopMgr.OnMtopSubscribe(request);

        MtopMgr.requestMtop(subject, new MtopMgr.MtopTransformer(), new MtopMgr.MtopSubscriber<SCallBillResponse>() {
            @Override
            protected void onResult(SCallBillResponse sCallBillResponse, Object o) {
                if (sCallBillResponse == null) {
                    callBack(callback, null);
                } else {
                    callBack(callback, sCallBillResponse.data);
                }
            }

            @Override
            protected void onError(Throwable e, Object o) {
                e.printStackTrace();
                callBack(callback, null);
            }
        });
    }


    /**
     * Seeds the cached user info immediately, then replaces it when the async request succeeds. A
     * failure keeps the cached value.
     */
    public void refreshUserMobile() {
        mUserInfo = CNUserInfoStore.getUserInfo();
        CNUserInfoStore.requestUserInfo(new Action<CnUserInfo>() {
            @Override
            public void onAction(CnUserInfo userInfo) {
                mUserInfo = userInfo;
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Prefers the mobile from the login user info and falls back to UserManager's phone. It
     * returns "" rather than null when neither exists.
     */
    public String getUserMobile() {
        String mobile = mUserInfo != null ? mUserInfo.getMobile() : null;
        if (TextUtils.isEmpty(mobile)) {
            mobile = UserManager.getUserInfo() != null ? UserManager.getUserInfo().getPhone() : null;
        }
        return mobile == null ? "" : mobile;
    }

    public interface SmartCallBack<T> {
        void onSmartCallBack(T result);
    }

    private static volatile SmartCallManager sInstance;
}
