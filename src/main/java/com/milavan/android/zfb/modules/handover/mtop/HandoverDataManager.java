/*
 * A process-wide singleton that fetches the user's ware info through AppMtopHelper and caches the
 * result list. requestWareInfo sets mIsRequestWareInfo before sending, and the listener clears it
 * on success or error, so repeat calls made while a request is in flight are dropped. getWareInfo
 * and isHaveWareInfo read only the cached list. They return null or false until a successful
 * response has arrived, and getWareInfo returns the first entry.
 */
package com.milavan.android.zfb.modules.handover.mtop;

import com.milavan.android.zfb.modules.handover.mtop.request.QueryWareinfoRequest;
import com.milavan.android.zfb.modules.handover.mtop.response.QueryWareInfoResponse;
import com.milavan.middleware.common.mtop.AppMtopHelper;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.mtop.BaseMtopRequest;

import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class HandoverDataManager {
    private static HandoverDataManager instance;

    // 是否请求了站点信息
    private boolean mIsRequestWareInfo = false;
    /**
     * Replaced as a whole by each non-null success response.
     */
    private List<QueryWareInfoResponse.WareInfo> mWareInfoList;

    public static final String PRODUCT_TAG = "";

    /**
     * A null response on success still clears the in-flight flag but keeps the previous list.
     */
    private AppMtopHelper.OnMtopResultListener mOnMtopWareinfoListener = new AppMtopHelper.OnMtopResultListener<QueryWareInfoResponse>() {
        @Override
        public void onLoading(BaseMtopRequest mtopRequest, Object object) {

        }

        @Override
        public void onMtopSuccess(QueryWareInfoResponse response, BaseMtopRequest mtopRequest, Object object) {
            mIsRequestWareInfo = false;
            if (response != null) {
                mWareInfoList = response.getData().getResult();
            }
        }

        @Override
        public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest mtopRequest, Throwable throwable, Object object) {
            mIsRequestWareInfo = false;
        }
    };

    private HandoverDataManager() {
        instance = this;
    }

    /**
     * Double-checked locking: the class monitor is taken only while instance is still null.
     */
    public static HandoverDataManager getInstance() {
        if (instance == null) {
            synchronized (HandoverDataManager.class) {
                if (instance == null) {
                    instance = new HandoverDataManager();
                }
            }
            return instance;
        }
        return instance;
    }

    /**
     * 获取当前用户对应的站点
     */
    public QueryWareInfoResponse.WareInfo getWareInfo() {
        if(mWareInfoList == null || mWareInfoList.size() == 0){
            return null;
        }
        return mWareInfoList.get(0);
    }

    /**
     * 是否有站点信息
     */
    public boolean isHaveWareInfo() {
        if ( mWareInfoList == null ||  mWareInfoList.size() == 0) {
            return false;
        }
        return true;
    }

    /**
     * 请求用户维度信息
     */
    public void requestWareInfo(Permission permission) {
        if (mIsRequestWareInfo) {
            return;
        }
        mIsRequestWareInfo = true;
        QueryWareinfoRequest request = getWareInfoRequest(permission);
        // The request is also passed as the extra argument, which the callbacks receive as object.
        AppMtopHelper.asyncRequest(request, mOnMtopWareinfoListener, request);
    }

    /**
     * 获取用户维度实体
     */
    private QueryWareinfoRequest getWareInfoRequest(Permission permission) {
        // Built from the permission's code and its product value.
        return new QueryWareinfoRequest(permission.getCode(), permission.getProduct().getValue());
    }

    public static final int STATIONTYPE_SITE = 1;
    public static final int STATIONTYPE_STATION = 2;
    public static final int STATIONTYPE_OTHER = 3;
}
