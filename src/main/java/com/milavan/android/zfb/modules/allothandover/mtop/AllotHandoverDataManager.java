/*
 * Keeps the shipper list for the handover flow in one shared instance, along with an explicitly
 * selected entry. requestWareInfo sends a QueryAllotShipperRequest through AppMtopHelper. The
 * inner listener stores the returned list, clears the in-flight flag and calls the caller's
 * OnWareinfoResultListener whether the query succeeded or failed. getWareInfo, getWareInfoByCode
 * and isHaveWareInfo then read that cached list, and PRODUCT_TAG is the project value the request
 * classes pass to @MtopProject.
 */
package com.milavan.android.zfb.modules.allothandover.mtop;

import com.milavan.android.zfb.modules.allothandover.mtop.request.QueryAllotShipperRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.QueryAllotShipperResponse;
import com.milavan.android.zfb.reverse.base.mtop.AppMtopHelper;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class AllotHandoverDataManager {

    public static final String PRODUCT_TAG = "20180729-aone2-join-tmallrock";

    /**
     * The constructor writes this field itself, which is why getInstance can create the object
     * without assigning the result.
     */
    private static AllotHandoverDataManager instance;

    private QueryAllotShipperResponse.ShipperItem mCurrentWareInfo;
    private List<QueryAllotShipperResponse.ShipperItem> mWareInfoList;

    /**
     * Set while a shipper query is in flight, so a second requestWareInfo call returns at once;
     * onMtopSuccess and onMtopError reset it, onLoading does not.
     */
    private boolean mIsRequestWareInfo = false;

    private AllotHandoverDataManager() {
        instance = this;
    }

    public static AllotHandoverDataManager getInstance() {
        if (instance == null) {
            synchronized (AllotHandoverDataManager.class) {
                if (instance == null) {
                    new AllotHandoverDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Linear scan that returns the first entry whose code matches ignoring case; for example,
     * entries "a1" then "A1" with query "A1" give the first one. A null or unknown code, or an
     * empty list, gives null.
     */
    public QueryAllotShipperResponse.ShipperItem getWareInfoByCode(String shipperCode) {

        if (mWareInfoList == null || mWareInfoList.size() == 0) {
            return null;
        }

        int size = mWareInfoList.size();

        for (int i = 0; i < size; i++) {
            QueryAllotShipperResponse.ShipperItem index = mWareInfoList.get(i);
            if (index != null && index.getShipperCode() != null && index.getShipperCode().equalsIgnoreCase(shipperCode)) {
                return index;
            }
        }

        return null;
    }

    /**
     * Creates an empty LinkedList on first call so this getter never returns null; a later
     * successful query replaces the field, so a list obtained earlier is no longer the cached one.
     */
    public List<QueryAllotShipperResponse.ShipperItem> getWareInfoList() {
        if (mWareInfoList == null) {
            mWareInfoList = new LinkedList<QueryAllotShipperResponse.ShipperItem>();
        }
        return mWareInfoList;
    }

    /**
     * Prefers the explicit selection, else the first cached entry, else null; a selection survives
     * a fresh query because onMtopSuccess does not clear it.
     */
    public QueryAllotShipperResponse.ShipperItem getWareInfo() {

        if (mCurrentWareInfo != null) {
            return mCurrentWareInfo;
        }

        if (mWareInfoList == null || mWareInfoList.size() == 0) {
            return null;
        }

        return mWareInfoList.get(0);

    }

    /**
     * An unmatched code stores null, which makes getWareInfo fall back to the first cached entry.
     */
    public void setCurrentWareInfo(String shipperCode) {
        mCurrentWareInfo = getWareInfoByCode(shipperCode);
    }

    public void setCurrentWareInfo(QueryAllotShipperResponse.ShipperItem currentWareInfo) {
        mCurrentWareInfo = currentWareInfo;
    }

    public boolean isHaveWareInfo() {
        return mWareInfoList != null && mWareInfoList.size() != 0;
    }

    public void requestWareInfo(String loginId, OnWareinfoResultListener listener) {

        // A call made while another query is pending is dropped, and its listener is never called.
        if (mIsRequestWareInfo) {
            return;
        }

        mIsRequestWareInfo = true;

        QueryAllotShipperRequest request = getWareInfoRequest(loginId);
        AppMtopHelper.asyncRequest(request, new OnMtopWareinfoListener(listener), request);

    }

    private QueryAllotShipperRequest getWareInfoRequest(String loginId) {
        return new QueryAllotShipperRequest(loginId);
    }

    private class OnMtopWareinfoListener implements AppMtopHelper.OnMtopResultListener<QueryAllotShipperResponse> {

        private OnWareinfoResultListener listener;

        public OnMtopWareinfoListener(OnWareinfoResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onMtopSuccess(QueryAllotShipperResponse mtopResponseObj, BaseMtopRequest request, Object extra) {

            mIsRequestWareInfo = false;

            if (mtopResponseObj != null) {
                // The server's result replaces the whole list, while a null response keeps the
                // previous one.
                mWareInfoList = mtopResponseObj.getData().getResult();
            }

            if (listener != null) {
                listener.onFinished();
            }

        }

        @Override
        public void onLoading(BaseMtopRequest request, Object extra) {

        }

        @Override
        public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest request, Throwable e, Object extra) {

            mIsRequestWareInfo = false;

            if (listener != null) {
                listener.onFinished();
            }

        }

    }

    public interface OnWareinfoResultListener {

        void onFinished();

    }

}
