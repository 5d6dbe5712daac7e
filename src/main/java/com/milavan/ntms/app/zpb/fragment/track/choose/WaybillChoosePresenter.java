/*
 * Fetches the waybills related to one number and passes the count and the list to the view. One
 * listener is created lazily and registered with UmbraManager, and its key is kept so the
 * request's callbacks can be routed back and later unregistered. setFragment and setIView must be
 * called before requestData, because the callbacks use both the fragment and the view. onDestroy
 * unregisters the listener and clears it, so a later request would register a new one.
 */
package com.milavan.ntms.app.zpb.fragment.track.choose;

import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zpb.mtop.request.GetBrotherWaybillRequest;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import java.util.List;

public class WaybillChoosePresenter implements WaybillChooseContract.IPresenter{

    WaybillChooseContract.IView mView;
    WayBillChoiceFragment mFragment;
    IUmbraListener mtopCallback;
    private String mWaybillNO;
    String umbraListenerKey;
    /**
     * Request code 0x1002, which is 4098; only results with this code are handled.
     */
    private static final int WHAT_TYPE_DEST_SITE = 0x1000 + 2;

    public WaybillChoosePresenter(String waybillNO) {
        mWaybillNO = waybillNO;
    }

    @Override
    public void setIView(WaybillChooseContract.IView iView) {
        this.mView = iView;
        mView.setPresenter(this);
    }


    private void initMtopCallback() {
        // Repeated requests reuse the one registered listener instead of registering another.
        if (mtopCallback != null) {
            return ;
        }
        mtopCallback = new IUmbraListener() {
            @Override
            public String getUmbraKey() {
                CNLog.d("aaaaaaaaa");
                return umbraListenerKey;
            }

            @Override
            public void onLoading(Object tag, int what) {
                CNLog.d("aaaaaaaaa session");
                mFragment.showBusy(true);
            }

            @Override
            public void onError(Object tag,int what, String responseString, AsynEventException e) {
                CNLog.d("aaaaaaaaa");
                mFragment.showBusy(false);
            }

            @Override
            public void onHandlerResult(Object tag, int what, Object response) {
                mFragment.showBusy(false);
                if (what == WHAT_TYPE_DEST_SITE) {
                    try {
                        GetBrotherWaybillRequest.GetBrotherWaybillResponse r = (GetBrotherWaybillRequest.GetBrotherWaybillResponse) response;
                        List<String> list = r.getData().getResult();
                        // A null or empty result sets the count to 0, and showList still receives
                        // the possibly null list.
                        if (list == null || list.size() == 0) {
                            mView.setCount(0);
                        } else {
                            mView.setCount(list.size());
                        }
                        mView.showList(list);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void beforeHandlerMessage(Object tag,int what) {
                CNLog.d("aaaaaaaaa");

            }
        };
        // The returned key is what getUmbraKey reports and what onDestroy unregisters.
        this.umbraListenerKey = UmbraManager.register(this.mtopCallback);
    }

    @Override
    public void requestData() {
        // An empty number sends nothing and leaves the busy state unchanged.
        if (TextUtils.isEmpty(mWaybillNO)) {
            return;
        }
        initMtopCallback();
        GetBrotherWaybillRequest request = new GetBrotherWaybillRequest();
        request.setWaybillNo(mWaybillNO);
        // Attaches the current user session taken from UserManager.
        request.setSession(UserManager.getSession());
        mFragment.showBusy(true);
        MtopImpl.requestMtop(WHAT_TYPE_DEST_SITE, request, mtopCallback);
    }

    @Override
    public void setFragment(WayBillChoiceFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public void onDestroy() {
        this.mView = null ;
        // Unregistering by the stored key stops callbacks arriving at a view that has been torn
        // down.
        UmbraManager.unRegister(umbraListenerKey);
        this.mtopCallback = null;
    }
}
