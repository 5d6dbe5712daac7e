/*
 * Drives the unseal list from a fetched task and marks seals as unsealed one at a time.
 * onStartPresenter reads the task number and list from the fragment arguments, then replaces that
 * list with the one fetched through SealModelManager, so only fetched data is shown at first. A
 * row button leads to unSealWithSealNo, which either toasts that the seal is already unsealed or
 * asks the fragment for a confirm dialog. Confirming calls doOnSeal, which sends the request for
 * taskCode, tracks the response, flips the matching item's unSealed flag and redraws the same
 * datas list. datas and taskCode are shared by every step, so unsealing depends on the list having
 * been loaded first.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.unseallist;

import android.os.Bundle;
import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealData;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealDataSource;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealModelManager;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopDoSeal;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.mtop.MtopViewSealList;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.TrackerParamUtils;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;

import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscriber;

public class UnSealListPresenter implements UnSealListContract.IPresenter {

    UnSealListContract.IView mView;
    UnSealListFragment mFragment;
    SealDataSource ds;
    String taskCode;
    List<SealData> datas;
    MtopViewSealList.Response taskDataContent;

    public UnSealListPresenter(UnSealListFragment fragment) {
        mFragment = fragment;
        ds = SealModelManager.getInstance();
    }

    @Override
    public void onSave() {
    }

    @Override
    public void onRestore() {
    }

    @Override
    public void onViewAttach(UnSealListContract.IView view) {
        mView = view;
    }

    @Override
    public void onViewDetach() {
    }

    @Override
    public void onStartPresenter() {
        Bundle bundle = mFragment.getArguments();
        if (bundle != null) {
            datas = bundle.getParcelableArrayList("sealList");
            taskCode = bundle.getString("driverTaskNo");
        }

        // With no task number nothing is fetched, busy is never shown, and the list from the
        // arguments is never passed to the view.
        if (TextUtils.isEmpty(taskCode)) {
            return;
        }
        mFragment.showBusy(true);
        ds.getSealList(taskCode, new Subscriber<MtopViewSealList.Response>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mFragment.showBusy(false);
                showErrorInfo(e);
                CNLog.e("UnSealListPresenter", e);
            }

            @Override
            public void onNext(MtopViewSealList.Response content) {
                mFragment.showBusy(false);
                taskDataContent = content;
                // The fetched result replaces datas entirely, so later lookups by seal code search
                // the server's list and not the one passed in.
                datas = taskDataContent.getData().getResult();
                mView.showSealList(datas);
            }
        });
    }

    @Override
    public void destroyPresenter() {
    }

    @Override
    public void unSealWithSealNo(final String sealCode) {

        SealData sealData = findSealDataByCode(sealCode);
        // A code not found in the list still gets the confirm dialog. Only a known, already
        // unsealed item is stopped here.
        if (sealData != null && sealData.unSealed) {
            mFragment.showInfoToast("已解封");
            return;
        }

        mFragment.showUnSealConfirmDialog(sealCode);

    }

    @Override
    public void doOnSeal(String sealCode) {
        // A final copy lets the anonymous subscriber use the code for tracking and for the later
        // lookup.
        final String curSealNo = sealCode;
        if (TextUtils.isEmpty(sealCode)) {
            mFragment.showInfoToast("空的封签号");
            return;
        }
        mFragment.showBusy(true);
        ds.doSealOperation(taskCode, sealCode, false, new Subscriber<MtopDoSeal.Response>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mFragment.showBusy(false);
                showErrorInfo(e);
                CNLog.e("UnSealListPresenter", e);
                mFragment.playError();
            }

            @Override
            public void onNext(MtopDoSeal.Response response) {
                // The tracking event is sent only when data is present. Its params are the
                // response data fields plus the seal number.
                if (response!=null&&response.getData()!=null) {
                    Map<String, String> params = TrackerParamUtils.object2StringMap(response.getData());
                    params.put("sealNo",curSealNo);
                    Tracker.getInstance().commit(
                            new NodeEvent("tms_station_unseal")
                                    .setPage(UnSealListPresenter.class.getSimpleName())
                                    .addParams(params)
                    );
                }
                mFragment.showBusy(false);
                // Success needs result to equal "true" exactly. For example, "TRUE", null or a
                // missing data object all count as failure.
                boolean unSealRs = response != null && response.getData() != null
                        && "true".equals(response.getData().result);
                mFragment.showInfoToast(unSealRs ? "解封成功" : "解封失败");
                // The flag is written even on failure, which sets it back to false. The adapter
                // then redraws from the same objects, which enables or disables each row's button.
                SealData tmp = findSealDataByCode(curSealNo);
                if (tmp != null) {
                    tmp.unSealed = unSealRs;
                }
                mView.showSealList(datas);
                if (unSealRs) {
                    mFragment.playSuccess();
                }
            }
        });
    }

    /**
     * Only MtopException errors produce a toast, and only when the server message is non-empty.
     * Other errors are just logged by the calling subscriber.
     */
    public void showErrorInfo(Throwable error) {
        if (error != null && error instanceof MtopMgr.MtopException) {
            MtopResponse netResponse = ((MtopMgr.MtopException) error).getMtopResponse();
            CNLog.d("getSealList responseCode:" + netResponse.getRetMsg() + " code:" + netResponse.getRetCode());
            if (!TextUtils.isEmpty(netResponse.getRetMsg())) {
                mFragment.showInfoToast(netResponse.getRetMsg());
            }
        }
    }

    /**
     * Linear search that returns the first item whose sealCode equals the argument, or null if
     * none matches.
     */
    private SealData findSealDataByCode(String sealCode) {
        for (SealData d : datas) {
            if (d.sealCode.equals(sealCode)) {
                return d;
            }
        }
        return null;
    }
}
