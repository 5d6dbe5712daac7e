/*
 * Drives the scan step of an abnormal-report flow for AbnormalScanFragmentV2: it sends order-code
 * and waybill checks through the AbnormalDataModel singleton and routes their asynchronous results
 * back to that fragment. One anonymous IUmbraListener, built in start() and registered with
 * UmbraManager, receives loading, error and result events, and the messageWhat codes 2005, 2006
 * and 2007 choose the handling. Accepted codes are appended to the fragment's scanResultList,
 * which doNext() passes with mTypeData to a new AbnormalSubmitFragment. onStore and onRestore keep
 * that list in the fragment's arguments Bundle under "list". start() must precede checkOrderCode
 * and checkWayBillNo, since they pass mtopCallback, null before start() and after onDestroy.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.scan;

import android.os.Bundle;
import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.submit.AbnormalSubmitFragment;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalDataModel;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.CheckOrderCodeRequest;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.CheckOrderCodeResponse;
import com.milavan.ntms.app.zpb.mtop.biz.abnormal.QueryWaybillno;
import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import java.util.ArrayList;

import mtopsdk.mtop.domain.MtopResponse;

public class AbnormalScanPresenterV2 implements AbnormalScanContract.IPresenter {

    private AbnormalScanFragmentV2 mFrag;
    private AbnormalTypeData mTypeData;
    private AbnormalScanContract.IView mView;

    /**
     * Listener given to each data-model request; created once by initMtopCallback and cleared by
     * onDestroy.
     */
    IUmbraListener mtopCallback;
    /**
     * Key from UmbraManager.register; getUmbraKey reports it and onDestroy unregisters with it.
     */
    String umbraListenerKey;

    /**
     * Bundle last used by onStore or onRestore; it is the fragment's own arguments object when one
     * exists.
     */
    private Bundle data;

    public AbnormalScanPresenterV2(AbnormalScanFragmentV2 mFrag, AbnormalTypeData data) {
        this.mFrag = mFrag;
        this.mTypeData = data;
    }

    // 初始化mtop回调监听
    private void initMtopCallback() {
        // Executes on every call, even when the method then returns early because the listener
        // already exists.
        UmbraManager.unRegister(mFrag.getUmbraKey());
        // Prevents a repeated start() from registering a second listener.
        if (null != mtopCallback) return;
        mtopCallback = new IUmbraListener() {
            @Override
            public String getUmbraKey() {
                return umbraListenerKey;
            }

            /***
             * loading
             */
            @Override
            public void onLoading(Object source, int messageWhat) {
                mFrag.showBusy(true);
            }

            /***
             * wrong result
             */
            @Override
            public void onError(Object source, int messageWhat, String msg, AsynEventException ex) {
                mFrag.showBusy(false);
                showErrorInfo(ex);
            }

            /***
             * @param target 返回结果
             */
            @Override
            public void onHandlerResult(Object source, int messageWhat, Object target) {
                //个性化处理，可以根据 messageWhat 进行分拣处理
                mFrag.showBusy(false);
                // Only CheckOrderCodeRequest and QueryWaybillno.Request results are handled; any
                // other source shows the generic error toast.
                if (source == null || !(source instanceof CheckOrderCodeRequest || source instanceof QueryWaybillno.Request)) {
                    mFrag.showInfoToast("未知错误");
                    return;
                }
                // Code 2006 follows a check without a verification code: the order code is stored
                // as mOrderNO and added to the list, and the screen stays put for the code to be
                // entered.
                if (messageWhat == 2006) {
                    //查询运单号
                    CheckOrderCodeRequest checkOrderCodeRequest = (CheckOrderCodeRequest) source;
                    mFrag.scanResultList.add(checkOrderCodeRequest.getOrderCode());
                    mFrag.mOrderNO = checkOrderCodeRequest.getOrderCode();
                    mFrag.updateTips();
                } else if (messageWhat == 2007) {
                    CheckOrderCodeRequest checkOrderCodeRequest = (CheckOrderCodeRequest) source;
                    //添加订单对应的校验码
                    mFrag.scanResultList.add(checkOrderCodeRequest.getVerificationCode());
                    CheckOrderCodeResponse response = (CheckOrderCodeResponse) target;
                    if (response != null && response.getData() != null && !TextUtils.isEmpty(response.getData().data)) {
                        mTypeData.setmWaybillTotal(Integer.valueOf(response.getData().data));
                    }
                    doNext();  //跳转下一步界面
                } else if (messageWhat == 2005) {
                    // Sent by checkWayBillNo: the checked waybill is appended and, as a typed
                    // waybill does, goes on to the next step.
                    mFrag.scanResultList.add(((QueryWaybillno.Request) source).waybillNo);
                    doNext();
                }
            }

            @Override
            public void beforeHandlerMessage(Object source, int messageWhat) {

            }
        };
        // Until register returns, umbraListenerKey is still null and so is getUmbraKey's answer.
        umbraListenerKey = UmbraManager.register(mtopCallback);
    }

    /***
     * 显示错误信息
     */
    public void showErrorInfo(Throwable throwable) {
        // An MtopException yields a toast of the server's return message, skipped when that
        // message is empty; any other throwable, or null, yields the generic toast.
        if (throwable != null) {
            if (throwable instanceof MtopMgr.MtopException) {
                MtopMgr.MtopException e = (MtopMgr.MtopException) throwable;
                MtopResponse mtopResponse = e.getMtopResponse();
                CNLog.d("AbnormalScan  responseCode:" + mtopResponse.getRetMsg() + " code:" + mtopResponse.getRetCode());
                if (!TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                    mFrag.showInfoToast(mtopResponse.getRetMsg());
                }
            } else {
                mFrag.showInfoToast("未知错误");
            }
        } else {
            mFrag.showInfoToast("未知错误");
        }
    }

    /***
     * 启动presenter
     */
    @Override
    public void start() {
        initMtopCallback();
        // refreshMode is empty, so only the listener setup takes effect here.
        refreshMode();
    }

    @Override
    public void checkOrderCode(String orderNO, String verificationType, String vCode) {
        // Any verification type other than "1", null included, sends nothing and gives no
        // feedback.
        if (!"1".equals(verificationType)) {
            return;
        }
        // An empty or null vCode picks code 2006, a present one picks 2007; onHandlerResult
        // branches on that code.
        if(TextUtils.isEmpty(vCode)){
            AbnormalDataModel.getInstance().checkOrderCode(2006,
                    orderNO, verificationType, vCode, mtopCallback);
        } else {
            AbnormalDataModel.getInstance().checkOrderCode(2007,
                    orderNO, verificationType, vCode, mtopCallback);
        }
    }

    @Override
    public void checkWayBillNo(String orderNO) {
        // Answers as code 2005, and the handler appends the request's waybill number before
        // doNext.
        AbnormalDataModel.getInstance().queryWaybillno(2005, orderNO,mtopCallback);
    }

    /***
     * 销毁presenter
     */
    @Override
    public void onDestroy() {
        // Once the listener is nulled here, a later start() creates and registers a new one.
        mView = null;
        UmbraManager.unRegister(umbraListenerKey);
        mtopCallback = null;
    }

    @Override
    public void onStore() {
        // With an empty list nothing is written, so any previously stored "list" survives.
        if (mFrag.scanResultList.size() > 0) {
            data = mFrag.getArguments() == null ? new Bundle() : mFrag.getArguments();
            // Requires scanResultList to be an ArrayList at runtime; any other List type fails
            // this cast.
            data.putStringArrayList("list", (ArrayList<String>) mFrag.scanResultList);
            mFrag.setArguments(data);
        }
    }

    @Override
    public void onRestore() {
        // Replays the entries saved by onStore to the view in order; mView must be set by setView
        // beforehand.
        data = mFrag.getArguments() == null ? new Bundle() : mFrag.getArguments();
        if (data != null) {
            ArrayList<String> cacheList = data.getStringArrayList("list");
            if (cacheList != null) {
                for (String orderCode : cacheList) {
                    mView.addItemList(orderCode);
                }
            }
        }
    }

    @Override
    public void doNext() {
        // The fragment's current order type is copied into mTypeData just before it is handed,
        // with the scanned list, to the submit fragment.
        mTypeData.setOrderType(mFrag.mCurrentOrderType);
        MFragment submitFrag = AbnormalSubmitFragment.createInstance(mTypeData, mFrag.scanResultList);
        mFrag.showFragment(submitFrag, true, true);
    }

    @Override
    public void setView(AbnormalScanContract.IView view) {
        mView = view;
    }

    /***
     * 界面首次启动后刷新数据
     */
    @Override
    public void refreshMode() {

    }

}
