/*
 * Keeps one task-list loader per industry type and fans one load out into several parallel remote
 * queries: the main list, the YYP and YZ lists, groups, AOI groups, completed and failed tasks. A
 * feature switch chooses per load between PageRequestManager paging with MtopSubscriberV2
 * subscribers and single MtopMgr requests with MtopSubscriber subscribers. Each subscriber clears
 * its loading flag, stores the data in the SendDataManager of the same industry type, and notifies
 * every registered OnTaskResultListener. List results then start a follow-up call-state query
 * whose result is also stored. Transformers report each request's start, completion and error to
 * the same listeners through doOnFirst, doOnCompleted and doOnError.
 */
package com.milavan.ntms.app.zpb.adapter.manager;

import android.util.SparseArray;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.ntms.app.zpb.adapter.manager.adpater.MtopSubscriberV2;
import com.milavan.ntms.app.zpb.adapter.manager.adpater.PageRequestManager;
import com.milavan.ntms.app.zpb.config.ZPBSwitchCenter;
import com.milavan.ntms.app.zpb.ispeech.SmartCallManager;
import com.milavan.ntms.app.zpb.mtop.request.DoTaskGroupRequest;
import com.milavan.ntms.app.zpb.mtop.request.DoTaskGroupRequestV2;
import com.milavan.ntms.app.zpb.mtop.request.DoTaskListExceptionRequestV2;
import com.milavan.ntms.app.zpb.mtop.request.DoTaskListFinishedRequestV2;
import com.milavan.ntms.app.zpb.mtop.request.DoTaskListRequest;
import com.milavan.ntms.app.zpb.mtop.request.DoTaskListRequestV2;
import com.milavan.ntms.app.zpb.mtop.request.DoTaskListYYPRequestV2;
import com.milavan.ntms.app.zpb.mtop.request.DoTaskListYZRequestV2;
import com.milavan.ntms.app.zpb.mtop.request.QueryCallStateRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskGroupResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskGroupResponseV2;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskListResponse;
import com.milavan.ntms.app.zpb.mtop.response.QueryCallStateResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscriber;

/**
 * 投递的任务管理类
 *
 */
public class SendDataTaskManager {
    /**
     * Log tag used by the group request builders when they dump the request as JSON.
     */
    private static final String TAG = SendDataTaskManager.class.getSimpleName();

    /* 任务监听回调 */
    public interface OnTaskResultListener {
        /**
         * Every list type has a result/error pair, and the group V2 (AOI) type has its own pair.
         * The obj argument is the request object that MtopMgr hands back to the subscriber, so a
         * listener can tell which request answered.
         */
        public abstract void onSendResult(DoTaskListResponse dataInfo, Object obj);

        public abstract void onSendError(Throwable error, Object obj);

        public abstract void onSendSuccessResult(DoTaskListResponse dataInfo, Object obj);

        public abstract void onSendSuccessError(Throwable error, Object obj);

        public abstract void onSendGroupResult(DoTaskGroupResponse dataInfo, Object obj);

        public abstract void onSendGroupResultV2(DoTaskGroupResponseV2 dataInfo, Object obj);

        public abstract void onSendGroupError(Throwable error, Object obj);

        public abstract void onSendGroupErrorV2(Throwable error, Object obj);

        public abstract void onSendFailureResult(DoTaskListResponse dataInfo, Object obj);

        public abstract void onSendFailureError(Throwable error, Object obj);

        public abstract void onSendYZResult(DoTaskListResponse dataInfo, Object obj);

        public abstract void onSendYZError(Throwable error, Object obj);

        public abstract void onSendYYPResult(DoTaskListResponse dataInfo, Object obj);

        public abstract void onSendYYPError(Throwable error, Object obj);

        /**
         * The type argument is one of the TYPE_SEND* constants, so one listener can track progress
         * per list; the three hooks are driven by the transformers, not by the subscribers.
         */
        public abstract void doOnFirst(int type);

        public abstract void doOnCompleted(int type);

        public abstract void doOnError(int type);
    }

    /* 任务类型 */
    public static final int TYPE_SEND = 10001;
    /**
     * Values for the type argument of notifyOnTaskResult; notifyOnTaskItemResult maps each value
     * to one listener method, and any value outside this set notifies nothing.
     */
    public static final int TYPE_SEND_SUCCESS = 10002;
    public static final int TYPE_SEND_FAILURE = 10003;
    public static final int TYPE_SEND_GROUP = 10004;
    public static final int TYPE_SEND_GROUPV2 = 10005;
    public static final int TYPE_SEND_YZ = 10006;
    public static final int TYPE_SEND_YYP = 10007;
    /* 任务状态 */
    public static final int STATUS_START = 20001;
    /**
     * Values for the state argument of notifyOnTaskTransfer, mapped to doOnFirst, doOnCompleted
     * and doOnError in that order.
     */
    public static final int STATUS_SUCCESS = 20002;
    public static final int STATUS_FAILURE = 20003;
    /**
     * Keys for getInstance; each value gets its own manager and, through getSendDataManager, its
     * own SendDataManager.
     */
    public final static int INDUSTRY_TYPE_NORMAL = 1;
    public final static int INDUSTRY_TYPE_BIGGOODS = 2;
    public final static int INDUSTRY_TYPE_YYP = 3;
    /**
     * Lists the three industry types in one array.
     */
    public final static int[] ALL_INDUSTRY_TYPE = {INDUSTRY_TYPE_NORMAL, INDUSTRY_TYPE_BIGGOODS, INDUSTRY_TYPE_YYP};
    /**
     * Lazily filled registry of managers keyed by industry type; only touched inside the
     * synchronized getInstance methods.
     */
    private static SparseArray<SendDataTaskManager> mInstanceArray = new SparseArray<>();

    /**
     * Paging managers for the V2 path; loadData replaces each one with a fresh instance on every
     * load that uses the V2 switch, so only the latest load's manager is referenced.
     */
    private PageRequestManager mPageRequestManager;
    private PageRequestManager mCompletePageRequestManager;
    private PageRequestManager mErrorPageRequestManager;
    private PageRequestManager mYYPPageRequestManager;
    private PageRequestManager mYZPageRequestManager;
    /**
     * Registered observers; every access is synchronized on the list itself, and the notify
     * methods copy it before calling out.
     */
    private List<OnTaskResultListener> mTaskResultListenerList = new LinkedList<OnTaskResultListener>();
    /**
     * Per-request in-flight flags, set together by loadData and cleared one by one by the
     * subscribers; isLoading ORs them to refuse overlapping loads.
     */
    private boolean mIsSendloading = false;
    private boolean mIsSendGroupLoading = false;
    private boolean mIsSendSuccessLoading = false;
    private boolean mIsSendFailureLoading = false;
    private boolean mIsSendGroupLoadingV2 = false;
    /**
     * Recomputed at the start of every load; when true, the AOI request is sent and its flag
     * counts toward isLoading.
     */
    private boolean mIsAggrate = false;
    private int industryType = INDUSTRY_TYPE_NORMAL;
    /**
     * Both switches are read again on every load, so a change takes effect on the next loadData
     * call.
     */
    private boolean mUsePickV2Api = false;
    private boolean mChooseApi = false;

    /**
     * Shortcut for the normal industry type.
     */
    public static synchronized SendDataTaskManager getInstance() {
        return getInstance(INDUSTRY_TYPE_NORMAL);
    }

    /**
     * Creates the manager on first request for a type and stamps it with that type; later calls
     * with the same key return the same object. Synchronized on the class so two threads cannot
     * create two managers for one key.
     */
    public static synchronized SendDataTaskManager getInstance(int industryType) {
        SendDataTaskManager instance = mInstanceArray.get(industryType);
        if (instance == null) {
            instance = new SendDataTaskManager();
            instance.setIndustryType(industryType);
            mInstanceArray.put(industryType, instance);
        }
        return instance;
    }

    /**
     * Returns this for chaining. Changing it later does not move the manager to a new key in the
     * registry, but it does change which SendDataManager receives results.
     */
    public SendDataTaskManager setIndustryType(int industryType) {
        this.industryType = industryType;
        return this;
    }

    public int getIndustryType() {
        return this.industryType;
    }

    /**
     * Private so that instances come only from getInstance.
     */
    private SendDataTaskManager() {
    }

    /**
     * Resolved on each call from the current industry type rather than cached, so results always
     * go to the store matching getIndustryType.
     */
    private SendDataManager getSendDataManager() {
        return SendDataManager.getInstance(getIndustryType());
    }

    public boolean isIsSendGroupLoadingV2() {
        return mIsSendGroupLoadingV2;
    }

    public void setIsSendGroupLoadingV2(boolean isSendGroupLoadingV2) {
        this.mIsSendGroupLoadingV2 = isSendGroupLoadingV2;
    }

    /**
     * The group V2 flag only matters when the last load was aggregate; otherwise it may stay false
     * or stale without blocking loads.
     */
    public boolean isLoading() {
        return mIsSendloading || mIsSendGroupLoading || mIsSendSuccessLoading || mIsSendFailureLoading
                || (mIsAggrate && mIsSendGroupLoadingV2);
    }

    /**
     * Returns false without sending anything if any request of the previous load is still pending;
     * otherwise it marks the flags, fires all requests and returns true at once, with results
     * arriving later through the subscribers.
     */
    public boolean loadData(String disId, IUmbraListener listener) {
        if (isLoading()) {
            return false;
        }
        // Aggregate mode comes from the user, and smart-call mode forces it on even for a
        // non-aggregate user.
        mIsAggrate = UserManager.isAggregate();
        if (SmartCallManager.getInstance().isSmartCallEnable()) {
            mIsAggrate = true;
        }
        // Flags are set before any request is sent, so a subscriber that answers at once clears a
        // flag that is already set instead of leaving it set.
        mIsSendloading = true;
        mIsSendGroupLoading = true;
        mIsSendSuccessLoading = true;
        mIsSendFailureLoading = true;
        if (mIsAggrate) {
            mIsSendGroupLoadingV2 = true;
        }

        // The V2 switch picks paging requests for every list except the two group queries; the
        // choose switch, when on, limits the YYP and YZ lists to matching modes.
        mUsePickV2Api = ZPBSwitchCenter.getSwitchOn("site_pick_tasks_list_use_v2_api", false);
        mChooseApi = ZPBSwitchCenter.getSwitchOn("site_pick_tasks_list_choose_api", false);
        /* 发起任务请求 */
        if (isYYPMode() || isYYPMineMode() || !mChooseApi) {
            // Sent when mode is 3 or 4 or the choose switch is off. Example: mode 2 with the
            // choose switch on skips this block but sends the YZ block below.
            if (mUsePickV2Api) {
                mYYPPageRequestManager = new PageRequestManager();
                mYYPPageRequestManager.request(getSendYYPRequestV2(disId),
                        new MtopTransformerWithArgsV2(TYPE_SEND_YYP), new OnSendYYPResultListenerV2());
            } else {
                MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe<DoTaskListRequest, DoTaskListResponse>(
                                getSendYYPRequest(disId)), new MtopTransformerWithArgs(TYPE_SEND_YYP),
                        new OnSendYYPResultListener());
            }
        }

        // The main list is sent on every load, whatever the mode.
        if (mUsePickV2Api) {
            mPageRequestManager = new PageRequestManager();
            mPageRequestManager.request(getSendRequestV2(disId),
                    new MtopTransformerWithArgsV2(TYPE_SEND), new OnSendResultListenerV2());
        } else {
            MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe<DoTaskListRequest, DoTaskListResponse>(
                            getSendRequest(disId)), new MtopTransformerWithArgs(TYPE_SEND),
                    new OnSendResultListener());
        }


        // Sent in GP mode (mode 2) or whenever the choose switch is off; with the default mode of
        // 0 and the switch on, it is skipped.
        if (isGPMode() || !mChooseApi) {
            if (mUsePickV2Api) {
                mYZPageRequestManager = new PageRequestManager();
                mYZPageRequestManager.request(getSendYZRequestV2(disId),
                        new MtopTransformerWithArgsV2(TYPE_SEND_YZ), new OnSendYZResultListenerV2());
            } else {
                MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe<DoTaskListRequest, DoTaskListResponse>(
                                getSendYZRequest(disId)), new MtopTransformerWithArgs(TYPE_SEND_YZ),
                        new OnSendYZResultListener());
            }
        }

        // The group query always goes through MtopMgr, whatever the V2 switch; its subscriber
        // overrides onNext to parse the response itself.
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe<DoTaskGroupRequest, DoTaskGroupResponse>(
                        getSendGroupRequest(disId)) {
                    @Override
                    public void call(Subscriber<? super MtopResponse> subscriber) {
                        super.call(subscriber);
                    }
                }, new MtopTransformerWithArgs(TYPE_SEND_GROUP),
                new OnSendGroupResultListener());

        // Only aggregate loads ask for AOI groups, which matches the flag that isLoading checks.
        if (mIsAggrate) {
            requestAoi(disId, null);
        }

        // Completed tasks, request type 2, either paged or as one request.
        if (mUsePickV2Api) {
            mCompletePageRequestManager = new PageRequestManager();
            mCompletePageRequestManager.request(getSendCompeletedRequestV2(disId),
                    new MtopTransformerWithArgsV2(TYPE_SEND_SUCCESS),
                    new OnSendCompeletedResultListenerV2());
        } else {
            MtopMgr.requestMtop(
                    new MtopMgr.OnMtopSubscribe<DoTaskListRequest, DoTaskListResponse>(getSendCompeletedRequest(disId)),
                    new MtopTransformerWithArgs(TYPE_SEND_SUCCESS),
                    new OnSendCompeletedResultListener());
        }

        // Failed tasks, request type 3, either paged or as one request.
        if (mUsePickV2Api) {
            mErrorPageRequestManager = new PageRequestManager();
            mErrorPageRequestManager.request(getSendErrorRequestV2(disId),
                    new MtopTransformerWithArgsV2(TYPE_SEND_FAILURE), new OnSendErrorResultListenerV2());
        } else {
            MtopMgr.requestMtop(
                    new MtopMgr.OnMtopSubscribe<DoTaskListRequest, DoTaskListResponse>(getSendErrorRequest(disId)),
                    new MtopTransformerWithArgs(TYPE_SEND_FAILURE),
                    new OnSendErrorResultListener());
        }


        // True means the requests were sent, not that any has finished.
        return true;
    }


    /**
     * Public so callers can refresh AOI groups outside loadData. A non-null subscriber replaces
     * OnSendGroupResultV2Listener, so the stored AOI result, listener notification and clearing of
     * the V2 loading flag then depend on that subscriber; the transformer still reports start,
     * completion and error for TYPE_SEND_GROUPV2.
     */
    @SuppressWarnings("unchecked")
    public void requestAoi(String disId, MtopMgr.MtopSubscriber listener) {

        /* 获取AOI任务 */
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe<DoTaskGroupRequestV2, DoTaskGroupResponseV2>(
                        getSendGroupRequestV2(disId)) {
                    @Override
                    public void call(Subscriber<? super MtopResponse> subscriber) {
                        super.call(subscriber);
                    }
                }, new MtopTransformerWithArgs(TYPE_SEND_GROUPV2),
                listener == null ? new OnSendGroupResultV2Listener() : listener);
    }

    /**
     * Follow-up query started by the list subscribers. Its transformer has empty hooks, so
     * call-state queries raise no doOnFirst, doOnCompleted or doOnError events, and the
     * subscriber's type decides where the result is stored.
     */
    private void loadQueryCallState(int type, String disId, List<WayBillItem> items) {
        MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe<QueryCallStateRequest, QueryCallStateResponse>(getQueryCallStateRequest(disId, items)),
                new MtopTransformerQueryWithArgs(TYPE_SEND_SUCCESS),
                new OnQueryCallStateResultListener(type));
    }


    /**
     * Here disId receives whatever the caller passes; the list subscribers pass the permission
     * code of the original request, or an empty string.
     */
    private QueryCallStateRequest getQueryCallStateRequest(String disId, List<WayBillItem> item) {
        QueryCallStateRequest request = new QueryCallStateRequest(disId);
        request.setUpPackageIds(getWaybillList(item));
        return request;
    }

    /**
     * Keeps only non-null items with a non-empty waybill number, in list order. Example: items
     * with numbers "A", "" and "B" plus a null entry give ["A", "B"]; a null or empty list gives
     * an empty list, never null.
     */
    private List<String> getWaybillList(List<WayBillItem> item) {
        List<String> waybillNos = new LinkedList<String>();
        if (item != null && item.size() > 0) {
            int size = item.size();
            for (int i = 0; i < size; i++) {
                WayBillItem temp = item.get(i);
                if (temp != null && !StringUtils.isEmpty(temp.getWaybillNo())) {
                    waybillNos.add(temp.getWaybillNo());
                }
            }
        }
        return waybillNos;
    }

    /**
     * Each list builder sets the current user as postman and the caller's industry type; the
     * numeric type (1 here) is the only field that tells the lists apart.
     */
    private DoTaskListRequest getSendRequest(String disId) {
        DoTaskListRequest request = new DoTaskListRequest(disId);
        request.setPostmanId(UserManager.getUserId());
        request.setType(1L);

        request.setIndustryType(getIndustryType());
        return request;
    }

    /**
     * Same fields as getSendRequest, but built on the V2 request class for paging.
     */
    private DoTaskListRequestV2 getSendRequestV2(String disId) {
        DoTaskListRequestV2 request = new DoTaskListRequestV2(disId);
        request.setPostmanId(UserManager.getUserId());
        request.setType(1L);

        request.setIndustryType(getIndustryType());
        return request;
    }

    /**
     * Type 4; public so other code can build the same request.
     */
    public DoTaskListRequest getSendYZRequest(String disId) {
        DoTaskListRequest request = new DoTaskListRequest(disId);
        request.setPostmanId(UserManager.getUserId());
        request.setType(4L);

        request.setIndustryType(getIndustryType());
        return request;
    }

    /**
     * V2 paged form of the type 4 request.
     */
    public DoTaskListYZRequestV2 getSendYZRequestV2(String disId) {
        DoTaskListYZRequestV2 request = new DoTaskListYZRequestV2(disId);
        request.setPostmanId(UserManager.getUserId());
        request.setType(4L);

        request.setIndustryType(getIndustryType());
        return request;
    }

    /**
     * Type 5; public like the YZ builders.
     */
    public DoTaskListRequest getSendYYPRequest(String disId) {
        DoTaskListRequest request = new DoTaskListRequest(disId);
        request.setPostmanId(UserManager.getUserId());
        request.setType(5L);
        request.setIndustryType(getIndustryType());
        return request;
    }

    /**
     * V2 paged form of the type 5 request.
     */
    public DoTaskListYYPRequestV2 getSendYYPRequestV2(String disId) {
        DoTaskListYYPRequestV2 request = new DoTaskListYYPRequestV2(disId);
        request.setPostmanId(UserManager.getUserId());
        request.setType(5L);
        request.setIndustryType(getIndustryType());
        return request;
    }

    /**
     * Type 2, used for the completed-task list.
     */
    private DoTaskListRequest getSendCompeletedRequest(String disId) {
        DoTaskListRequest request = new DoTaskListRequest(disId);
        request.setPostmanId(UserManager.getUserId());
        request.setType(2L);
        request.setIndustryType(getIndustryType());
        return request;
    }

    /**
     * V2 paged form of the type 2 request.
     */
    private DoTaskListFinishedRequestV2 getSendCompeletedRequestV2(String disId) {
        DoTaskListFinishedRequestV2 request = new DoTaskListFinishedRequestV2(disId);
        request.setPostmanId(UserManager.getUserId());
        request.setType(2L);
        request.setIndustryType(getIndustryType());
        return request;
    }

    /**
     * Type 3, used for the failed-task list.
     */
    private DoTaskListRequest getSendErrorRequest(String disId) {
        DoTaskListRequest request = new DoTaskListRequest(disId);
        request.setPostmanId(UserManager.getUserId());
        request.setType(3L);
        request.setIndustryType(getIndustryType());
        return request;
    }

    /**
     * V2 paged form of the type 3 request.
     */
    private DoTaskListExceptionRequestV2 getSendErrorRequestV2(String disId) {
        DoTaskListExceptionRequestV2 request = new DoTaskListExceptionRequestV2(disId);
        request.setPostmanId(UserManager.getUserId());
        request.setType(3L);
        request.setIndustryType(getIndustryType());
        return request;
    }

    /**
     * Unlike the list builders, sets no type and no industry type, and logs the request as JSON at
     * debug level.
     */
    private DoTaskGroupRequest getSendGroupRequest(String disId) {
        DoTaskGroupRequest request = new DoTaskGroupRequest(disId);
        request.setPostmanId(UserManager.getUserId());
        Dlog.d(TAG, "group_request:" + new Gson().toJson(request));
        return request;
    }

    /**
     * The V2 group request sets type 0 but no industry type, and is also logged as JSON.
     */
    private DoTaskGroupRequestV2 getSendGroupRequestV2(String disId) {
        DoTaskGroupRequestV2 request = new DoTaskGroupRequestV2(disId);
        request.setPostmanId(UserManager.getUserId());
        request.setType(0L);
        Dlog.d(TAG, "group_request:" + new Gson().toJson(request));
        return request;
    }

    /**
     * Only the response field that matches type is read. List types use dataInfo, TYPE_SEND_GROUP
     * uses groupInfo, TYPE_SEND_GROUPV2 uses groupV2Info, and failures use error.
     */
    public void notifyOnTaskResult(boolean success, int type, DoTaskListResponse dataInfo,
                                   DoTaskGroupResponse groupInfo, DoTaskGroupResponseV2 groupV2Info, Throwable error, Object obj) {
        Object[] listenerArray;
        // Copying under the lock lets a listener add or remove listeners from inside its callback
        // without the loop below seeing a changing list.
        synchronized (mTaskResultListenerList) {
            listenerArray = mTaskResultListenerList.toArray(new OnTaskResultListener[0]);
        }

        // Callbacks run on the calling thread, outside the lock, in registration order.
        for (Object temp : listenerArray) {
            OnTaskResultListener listener = (OnTaskResultListener) temp;
            if (listener != null) {
                notifyOnTaskItemResult(listener, success, type, dataInfo, groupInfo, groupV2Info, error, obj);
            }
        }
    }

    /**
     * Each (success, type) pair maps to exactly one callback; an unknown type falls to default and
     * nothing is called.
     */
    private void notifyOnTaskItemResult(OnTaskResultListener listener, boolean isSuccess, int type,
                                        DoTaskListResponse dataInfo, DoTaskGroupResponse groupInfo, DoTaskGroupResponseV2 groupV2Info,
                                        Throwable error, Object obj) {
        if (isSuccess) {
            switch (type) {
                case TYPE_SEND:
                    listener.onSendResult(dataInfo, obj);
                    break;
                case TYPE_SEND_SUCCESS:
                    listener.onSendSuccessResult(dataInfo, obj);
                    break;
                case TYPE_SEND_FAILURE:
                    listener.onSendFailureResult(dataInfo, obj);
                    break;
                case TYPE_SEND_GROUP:
                    listener.onSendGroupResult(groupInfo, obj);
                    break;
                case TYPE_SEND_GROUPV2:
                    listener.onSendGroupResultV2(groupV2Info, obj);
                    break;
                case TYPE_SEND_YZ:
                    listener.onSendYZResult(dataInfo, obj);
                    break;
                case TYPE_SEND_YYP:
                    listener.onSendYYPResult(dataInfo, obj);
                default:
                    break;
            }
        } else {
            switch (type) {
                case TYPE_SEND:
                    listener.onSendError(error, obj);
                    break;
                case TYPE_SEND_SUCCESS:
                    listener.onSendSuccessError(error, obj);
                    break;
                case TYPE_SEND_FAILURE:
                    listener.onSendFailureError(error, obj);
                    break;
                case TYPE_SEND_GROUP:
                    listener.onSendGroupError(error, obj);
                    break;
                case TYPE_SEND_GROUPV2:
                    listener.onSendGroupErrorV2(error, obj);
                    break;
                case TYPE_SEND_YZ:
                    listener.onSendYZError(error, obj);
                    break;
                case TYPE_SEND_YYP:
                    listener.onSendYYPError(error, obj);
                default:
                    break;
            }
        }
    }

    private void notifyOnTaskTransfer(int type, int state) {
        Object[] listenerArray;
        synchronized (mTaskResultListenerList) {
            listenerArray = mTaskResultListenerList.toArray(new OnTaskResultListener[0]);
        }
        for (Object temp : listenerArray) {
            OnTaskResultListener listener = (OnTaskResultListener) temp;
            if (listener != null) {
                notifyOnTaskItemTransfer(listener, type, state);
            }
        }
    }

    /**
     * An unknown state value calls nothing.
     */
    private void notifyOnTaskItemTransfer(OnTaskResultListener listener, int type, int state) {
        switch (state) {
            case STATUS_START:
                listener.doOnFirst(type);
                break;
            case STATUS_SUCCESS:
                listener.doOnCompleted(type);
                break;
            case STATUS_FAILURE:
                listener.doOnError(type);
                break;
            default:
                break;
        }
    }

    /**
     * Null is rejected with false. Duplicates are not checked, so a listener added twice is called
     * twice per event.
     */
    public boolean addOnTaskResultListener(OnTaskResultListener listener) {
        if (listener == null) {
            return false;
        }
        synchronized (mTaskResultListenerList) {
            mTaskResultListenerList.add(listener);
            return true;
        }
    }

    /**
     * Returns false for null or an unregistered listener. Removes one occurrence, so a listener
     * added twice needs two calls.
     */
    public boolean deleteOnTaskResultListener(OnTaskResultListener listener) {
        if (listener == null) {
            return false;
        }
        synchronized (mTaskResultListenerList) {
            // The check and the removal run under the same lock, so no other thread can remove the
            // listener in between.
            if (!mTaskResultListenerList.contains(listener)) {
                return false;
            }
            mTaskResultListenerList.remove(listener);
            return true;
        }
    }

    /**
     * Subscriber for the main list on the MtopMgr path. The flag is cleared even when the response
     * has no data, but listeners are only notified, and call state only queried, when data is
     * present.
     */
    protected class OnSendResultListener extends MtopMgr.MtopSubscriber<DoTaskListResponse> {
        @Override
        protected void onResult(DoTaskListResponse result, Object obj) {

            mIsSendloading = false;
            if (result != null && result.getData() != null) {
                getSendDataManager().updateCurrentDisCenterId();
                getSendDataManager().setSendResult(result.getData());
                notifyOnTaskResult(true, TYPE_SEND, result, null, null, null, obj);
                // The request object comes back as obj; only a BaseRequest has a permission code,
                // otherwise an empty string is sent.
                String permissionCode = "";
                if(obj != null && obj instanceof BaseRequest) {
                    permissionCode = ((BaseRequest) obj).getPermissionCode();
                }
                // A null result list becomes an empty list, so the call-state query is still sent,
                // with no waybill numbers.
                loadQueryCallState(TYPE_SEND, permissionCode, result.getData().getResult() == null ?
                        new ArrayList<WayBillItem>() : result.getData().getResult());
            }
        }

        /**
         * Failure clears the flag and notifies with the error; no call-state query follows.
         */
        @Override
        public void onError(Throwable error, Object obj) {
            mIsSendloading = false;
            notifyOnTaskResult(false, TYPE_SEND, null, null, null, error, obj);
        }
    }

    /**
     * Same flow as the main list, but stores into the YYP slot and notifies TYPE_SEND_YYP. It
     * resets mIsSendloading, the flag it shares with the main list request.
     */
    protected class OnSendYYPResultListener extends MtopMgr.MtopSubscriber<DoTaskListResponse> {
        @Override
        protected void onResult(DoTaskListResponse result, Object obj) {

            mIsSendloading = false;
            if (result != null && result.getData() != null) {
                CNLog.d("OnSendYYPResult:" + result.getData());
                getSendDataManager().updateCurrentDisCenterId();
                getSendDataManager().setSendYYPResult(result.getData());
                notifyOnTaskResult(true, TYPE_SEND_YYP, result, null, null, null, obj);
                String permissionCode = "";
                if(obj != null && obj instanceof BaseRequest) {
                    permissionCode = ((BaseRequest) obj).getPermissionCode();
                }
                loadQueryCallState(TYPE_SEND_YYP, permissionCode, result.getData().getResult() == null ?
                        new ArrayList<WayBillItem>() : result.getData().getResult());
            }
        }

        @Override
        public void onError(Throwable error, Object obj) {
            mIsSendloading = false;
            notifyOnTaskResult(false, TYPE_SEND_YYP, null, null, null, error, obj);
        }
    }

    /**
     * V2 paging counterpart of OnSendYYPResultListener with the same handling.
     */
    public class OnSendYYPResultListenerV2 extends MtopSubscriberV2<DoTaskListResponse> {
        @Override
        public void onResult(DoTaskListResponse result, Object obj) {

            mIsSendloading = false;
            if (result != null && result.getData() != null) {
                CNLog.d("OnSendYYPResult:" + result.getData());
                getSendDataManager().updateCurrentDisCenterId();
                getSendDataManager().setSendYYPResult(result.getData());
                notifyOnTaskResult(true, TYPE_SEND_YYP, result, null, null, null, obj);
                String permissionCode = "";
                if(obj != null && obj instanceof BaseRequest) {
                    permissionCode = ((BaseRequest) obj).getPermissionCode();
                }
                loadQueryCallState(TYPE_SEND_YYP, permissionCode, result.getData().getResult() == null ?
                        new ArrayList<WayBillItem>() : result.getData().getResult());
            }
        }

        @Override
        public void onError(Throwable error, Object obj) {
            mIsSendloading = false;
            notifyOnTaskResult(false, TYPE_SEND_YYP, null, null, null, error, obj);
        }
    }

    /**
     * Same flow for the YZ list, storing into the YZ slot; it also resets mIsSendloading.
     */
    protected class OnSendYZResultListener extends MtopMgr.MtopSubscriber<DoTaskListResponse> {
        @Override
        protected void onResult(DoTaskListResponse result, Object obj) {

            mIsSendloading = false;
            if (result != null && result.getData() != null) {
                CNLog.d("OnSendYZResult:" + result.getData());
                getSendDataManager().updateCurrentDisCenterId();
                getSendDataManager().setSendYZResult(result.getData());
                notifyOnTaskResult(true, TYPE_SEND_YZ, result, null, null, null, obj);
                String permissionCode = "";
                if(obj != null && obj instanceof BaseRequest) {
                    permissionCode = ((BaseRequest) obj).getPermissionCode();
                }
                loadQueryCallState(TYPE_SEND_YZ, permissionCode, result.getData().getResult() == null ?
                        new ArrayList<WayBillItem>() : result.getData().getResult());
            }
        }

        @Override
        public void onError(Throwable error, Object obj) {
            mIsSendloading = false;
            notifyOnTaskResult(false, TYPE_SEND_YZ, null, null, null, error, obj);
        }
    }

    /**
     * V2 paging counterpart of OnSendYZResultListener with the same handling.
     */
    public class OnSendYZResultListenerV2 extends MtopSubscriberV2<DoTaskListResponse> {
        @Override
        public void onResult(DoTaskListResponse result, Object obj) {

            mIsSendloading = false;
            if (result != null && result.getData() != null) {
                CNLog.d("OnSendYZResult:" + result.getData());
                getSendDataManager().updateCurrentDisCenterId();
                getSendDataManager().setSendYZResult(result.getData());
                notifyOnTaskResult(true, TYPE_SEND_YZ, result, null, null, null, obj);
                String permissionCode = "";
                if(obj != null && obj instanceof BaseRequest) {
                    permissionCode = ((BaseRequest) obj).getPermissionCode();
                }
                loadQueryCallState(TYPE_SEND_YZ, permissionCode, result.getData().getResult() == null ?
                        new ArrayList<WayBillItem>() : result.getData().getResult());
            }
        }

        @Override
        public void onError(Throwable error, Object obj) {
            mIsSendloading = false;
            notifyOnTaskResult(false, TYPE_SEND_YZ, null, null, null, error, obj);
        }
    }

    /**
     * V2 paging counterpart of OnSendResultListener; each page delivered here overwrites the
     * stored main list.
     */
    public class OnSendResultListenerV2 extends MtopSubscriberV2<DoTaskListResponse> {
        @Override
        public void onResult(DoTaskListResponse result, Object obj) {
            mIsSendloading = false;
            if (result != null && result.getData() != null) {
                getSendDataManager().updateCurrentDisCenterId();
                getSendDataManager().setSendResult(result.getData());
                notifyOnTaskResult(true, TYPE_SEND, result, null, null, null, obj);
                String permissionCode = "";
                if(obj != null && obj instanceof BaseRequest) {
                    permissionCode = ((BaseRequest) obj).getPermissionCode();
                }
                loadQueryCallState(TYPE_SEND, permissionCode, result.getData().getResult() == null ?
                        new ArrayList<WayBillItem>() : result.getData().getResult());
            }
        }

        @Override
        public void onError(Throwable error, Object obj) {
            mIsSendloading = false;
            notifyOnTaskResult(false, TYPE_SEND, null, null, null, error, obj);
        }
    }

    /**
     * Group subscriber: stores and notifies like the lists but starts no call-state query.
     */
    private class OnSendGroupResultListener extends MtopMgr.MtopSubscriber<DoTaskGroupResponse> {
        @Override
        protected void onResult(DoTaskGroupResponse result, Object obj) {

            mIsSendGroupLoading = false;
            if (result != null && result.getData() != null) {
                getSendDataManager().updateCurrentDisCenterId();
                getSendDataManager().setSendGroupResult(result.getData());
                notifyOnTaskResult(true, TYPE_SEND_GROUP, null, result, null, null, obj);
            }
        }

        @Override
        public void onError(Throwable error, Object obj) {
            mIsSendGroupLoading = false;
            notifyOnTaskResult(false, TYPE_SEND_GROUP, null, null, null, error, obj);
        }

        /**
         * Parses the raw response with the inherited class and request object; without a class it
         * reports an MtopException through onError, which clears the group flag.
         */
        @Override
        public void onNext(MtopResponse mtopResponse) {
            if (mClazz == null) {
                onError(new MtopMgr.MtopException(null));
            } else {
                DoTaskGroupResponse response = AppMtopManager.
                        ConvertResponseToOutputResult(mtopResponse, mClazz);
                onResult(response, mObject);
            }
        }
    }

    /**
     * Default AOI subscriber used by requestAoi; it is the only code here that clears
     * mIsSendGroupLoadingV2 after a load.
     */
    public class OnSendGroupResultV2Listener extends MtopMgr.MtopSubscriber<DoTaskGroupResponseV2> {
        @Override
        protected void onResult(DoTaskGroupResponseV2 result, Object obj) {
            mIsSendGroupLoadingV2 = false;
            if (result != null && result.getData() != null) {
                getSendDataManager().updateCurrentDisCenterId();
                getSendDataManager().setSendGroupResultV2(result.getData());
                notifyOnTaskResult(true, TYPE_SEND_GROUPV2, null, null, result, null, obj);
            }
        }

        @Override
        public void onError(Throwable error, Object obj) {
            mIsSendGroupLoadingV2 = false;
            notifyOnTaskResult(false, TYPE_SEND_GROUPV2, null, null, null, error, obj);
        }

        /**
         * Same parsing as the group subscriber, into DoTaskGroupResponseV2.
         */
        @Override
        public void onNext(MtopResponse mtopResponse) {
            if (mClazz == null) {
                onError(new MtopMgr.MtopException(null));
            } else {
                DoTaskGroupResponseV2 response = AppMtopManager.
                        ConvertResponseToOutputResult(mtopResponse, mClazz);
                onResult(response, mObject);
            }
        }
    }

    /**
     * Completed-list subscriber; clears mIsSendSuccessLoading and reports as TYPE_SEND_SUCCESS.
     */
    private class OnSendCompeletedResultListener extends MtopMgr.MtopSubscriber<DoTaskListResponse> {
        @Override
        protected void onResult(DoTaskListResponse result, Object obj) {

            mIsSendSuccessLoading = false;
            if (result != null && result.getData() != null) {
                getSendDataManager().updateCurrentDisCenterId();
                getSendDataManager().setSendCompeletedResult(result.getData());
                notifyOnTaskResult(true, TYPE_SEND_SUCCESS, result, null, null, null, obj);
                String permissionCode = "";
                if(obj != null && obj instanceof BaseRequest) {
                    permissionCode = ((BaseRequest) obj).getPermissionCode();
                }
                loadQueryCallState(TYPE_SEND_SUCCESS, permissionCode, result.getData().getResult() == null ?
                        new ArrayList<WayBillItem>() : result.getData().getResult());
            }
        }

        @Override
        public void onError(Throwable error, Object obj) {
            mIsSendSuccessLoading = false;
            notifyOnTaskResult(false, TYPE_SEND_SUCCESS, null, null, null, error, obj);
        }
    }

    /**
     * V2 paging counterpart of OnSendCompeletedResultListener with the same handling.
     */
    private class OnSendCompeletedResultListenerV2 extends MtopSubscriberV2<DoTaskListResponse> {
        @Override
        public void onResult(DoTaskListResponse result, Object obj) {

            mIsSendSuccessLoading = false;
            if (result != null && result.getData() != null) {
                getSendDataManager().updateCurrentDisCenterId();
                getSendDataManager().setSendCompeletedResult(result.getData());
                notifyOnTaskResult(true, TYPE_SEND_SUCCESS, result, null, null, null, obj);
                String permissionCode = "";
                if(obj != null && obj instanceof BaseRequest) {
                    permissionCode = ((BaseRequest) obj).getPermissionCode();
                }
                loadQueryCallState(TYPE_SEND_SUCCESS, permissionCode, result.getData().getResult() == null ?
                        new ArrayList<WayBillItem>() : result.getData().getResult());
            }
        }

        @Override
        public void onError(Throwable error, Object obj) {
            mIsSendSuccessLoading = false;
            notifyOnTaskResult(false, TYPE_SEND_SUCCESS, null, null, null, error, obj);
        }
    }

    /**
     * Failed-list subscriber; clears mIsSendFailureLoading and reports as TYPE_SEND_FAILURE.
     */
    private class OnSendErrorResultListener extends MtopMgr.MtopSubscriber<DoTaskListResponse> {
        @Override
        protected void onResult(DoTaskListResponse result, Object obj) {

            mIsSendFailureLoading = false;
            if (result != null && result.getData() != null) {
                getSendDataManager().updateCurrentDisCenterId();
                getSendDataManager().setSendErrorResult(result.getData());
                notifyOnTaskResult(true, TYPE_SEND_FAILURE, result, null, null, null, obj);
                String permissionCode = "";
                if(obj != null && obj instanceof BaseRequest) {
                    permissionCode = ((BaseRequest) obj).getPermissionCode();
                }
                loadQueryCallState(TYPE_SEND_FAILURE, permissionCode, result.getData().getResult() == null ?
                        new ArrayList<WayBillItem>() : result.getData().getResult());
            }
        }

        @Override
        public void onError(Throwable error, Object obj) {
            mIsSendFailureLoading = false;
            notifyOnTaskResult(false, TYPE_SEND_FAILURE, null, null, null, error, obj);
        }
    }

    /**
     * V2 paging counterpart of OnSendErrorResultListener with the same handling.
     */
    private class OnSendErrorResultListenerV2 extends MtopSubscriberV2<DoTaskListResponse> {
        @Override
        public void onResult(DoTaskListResponse result, Object obj) {

            mIsSendFailureLoading = false;
            if (result != null && result.getData() != null) {
                getSendDataManager().updateCurrentDisCenterId();
                getSendDataManager().setSendErrorResult(result.getData());
                notifyOnTaskResult(true, TYPE_SEND_FAILURE, result, null, null, null, obj);
                String permissionCode = "";
                if(obj != null && obj instanceof BaseRequest) {
                    permissionCode = ((BaseRequest) obj).getPermissionCode();
                }
                loadQueryCallState(TYPE_SEND_FAILURE, permissionCode, result.getData().getResult() == null ?
                        new ArrayList<WayBillItem>() : result.getData().getResult());
            }
        }

        @Override
        public void onError(Throwable error, Object obj) {
            mIsSendFailureLoading = false;
            notifyOnTaskResult(false, TYPE_SEND_FAILURE, null, null, null, error, obj);
        }
    }

    /**
     * Mode is set from outside and read by loadData to decide whether the YYP and YZ lists are
     * sent.
     */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Starts at 0, which matches none of the isXxxMode checks below.
     */
    private int mode;

    /**
     * Each check compares against one value in 1 to 5; the int is not checked on set, so other
     * values make every check false.
     */
    public boolean isNormalMode() {
        return mode == 1;
    }

    public boolean isGPMode() {
        return mode == 2;
    }

    public boolean isYYPMode() {
        return mode == 3;
    }

    public boolean isInterceptMode() {
        return mode == 5;
    }

    public boolean isYYPMineMode() {
        return mode == 4;
    }

    /**
     * Bound to one task type so the start, complete and error hooks of the shared MtopMgr pipeline
     * can be reported per list.
     */
    private class MtopTransformerWithArgs extends MtopMgr.MtopTransformer {
        private int mType;

        protected MtopTransformerWithArgs(int type) {
            mType = type;
        }

        @Override
        protected void doOnFirst() {
            notifyOnTaskTransfer(mType, STATUS_START);
        }

        @Override
        protected void doOnCompleted() {
            notifyOnTaskTransfer(mType, STATUS_SUCCESS);
        }

        @Override
        protected void doOnError() {
            notifyOnTaskTransfer(mType, STATUS_FAILURE);
        }
    }

    /**
     * Public copy of MtopTransformerWithArgs with public hooks, used as the transformer on the
     * PageRequestManager path.
     */
    public class MtopTransformerWithArgsV2 extends MtopMgr.MtopTransformer {
        private int mType;

        public MtopTransformerWithArgsV2(int type) {
            mType = type;
        }

        @Override
        public void doOnFirst() {
            notifyOnTaskTransfer(mType, STATUS_START);
        }

        @Override
        public void doOnCompleted() {
            notifyOnTaskTransfer(mType, STATUS_SUCCESS);
        }

        @Override
        public void doOnError() {
            notifyOnTaskTransfer(mType, STATUS_FAILURE);
        }
    }

    /**
     * Stores the call-state answer in the SendDataManager slot matching the list that started the
     * query.
     */
    private class OnQueryCallStateResultListener extends MtopMgr.MtopSubscriber<QueryCallStateResponse> {
        private int mType;

        public OnQueryCallStateResultListener(int type) {
            this.mType = type;
        }

        @Override
        protected void onResult(QueryCallStateResponse dataInfo, Object obj) {
            // Empty answers are dropped before anything is stored.
            if (dataInfo == null || dataInfo.getData() == null) {
                return;
            }
            // TYPE_SEND_GROUP and TYPE_SEND_GROUPV2 have no branch; only list types start this
            // query.
            if (mType == TYPE_SEND) {
                getSendDataManager().setSendCallResult(dataInfo.getData());
            } else if (mType == TYPE_SEND_FAILURE) {
                getSendDataManager().setSendCallErrorResult(dataInfo.getData());
            } else if (mType == TYPE_SEND_SUCCESS) {
                getSendDataManager().setSendCallCompeletedResult(dataInfo.getData());
            } else if (mType == TYPE_SEND_YZ) {
                getSendDataManager().setSendCallYZResult(dataInfo.getData());
            } else if (mType == TYPE_SEND_YYP) {
                getSendDataManager().setSendCallYYPResult(dataInfo.getData());
            }

            // Runs after storing, as the list subscribers also do after their own results.
            getSendDataManager().updateCurrentDisCenterId();
        }

        /**
         * Failures are swallowed: earlier call-state data stays as it was and no listener is told.
         */
        @Override
        public void onError(Throwable error, Object obj) {
        }
    }


    /**
     * Transformer whose hooks do nothing, so call-state queries never reach the transfer
     * callbacks; the stored type is never read.
     */
    private class MtopTransformerQueryWithArgs extends MtopMgr.MtopTransformer {
        private int mType;

        protected MtopTransformerQueryWithArgs(int type) {
            mType = type;
        }

        @Override
        protected void doOnFirst() {
        }

        @Override
        protected void doOnCompleted() {
        }

        @Override
        protected void doOnError() {
        }
    }

}
