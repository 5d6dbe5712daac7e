/*
 * Confirms collecting a package: initView shows the work group (or a "- -" placeholder) and the
 * waybill count set earlier through the setters. confirmRequest sends a batch pick request built
 * from the package code alone. A response with data toasts success, sets result 9001 and pops this
 * fragment. Business errors show the server's message and disable retry, while other failures
 * offer a retry dialog. onClickYes reads mCanRetry to choose between resending and leaving.
 */
package com.milavan.ntms.app.zpb.fragment.movingsite;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.mtop.request.DoPackageBatchPickRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoPackageBatchPickResponse;
import com.milavan.wireless.sdk.uikit.CNToast;

import mtopsdk.mtop.domain.MtopResponse;

public class MovingSiteConfirmPackagePickFragment extends AbsMovingSiteConfirmPackageFragment {
    /**
     * mPackageCode feeds both the request and the subscriber's tag; mWorkGroup and mWaybillCount
     * are used only for display.
     */
    private String mPackageCode, mWorkGroup;
    private int mWaybillCount;

    /**
     * Starts true; each failure path rewrites it after showing its dialog, and onClickYes reads it
     * when the user answers.
     */
    private boolean mCanRetry = true;

    public void setPackageCode(String packageCode) {
        mPackageCode = packageCode;
    }

    public void setWorkGroup(String workGroup) {
        mWorkGroup = workGroup;
    }

    public void setWaybillCount(int waybillCount) {
        mWaybillCount = waybillCount;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);

        // Null or empty work group falls back to the "- -" placeholder.
        mContent1.setText(!TextUtils.isEmpty(mWorkGroup) ? String.valueOf(mWorkGroup) : "- -");
        mContent2.setText(String.valueOf(mWaybillCount));
        mConfirmBtn.setText("确认领货");
        mTitle.setText("集包领货");
    }

    @Override
    protected void confirmRequest() {
        // The previous subscription goes to unsubscribeBeforeRequest before being replaced, so
        // repeated retries keep only the newest handle in mSubscription.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDoPackageBatchPickRequest(mPackageCode)),
                mMtopTransformer, new MtopMgr.MtopSubscriber<DoPackageBatchPickResponse>() {
                    @Override
                    protected void onResult(DoPackageBatchPickResponse response, Object tag) {
                        // Only a non-null response with non-null data counts as success;
                        // everything else offers a retry.
                        if (response != null && response.getData() != null) {
                            CNToast.showLong(getActivity(), "领货成功");
                            setResult(9001);
                            popBackStack();
                        } else {
                            showConfirmDlg("领货失败", "领货失败, 是否需要重试?", "重试", "取消", 1);
                            mCanRetry = true;
                        }
                    }

                    @Override
                    protected void onError(Throwable throwable, Object o) {
                        // When the fragment is not resumed the error is ignored, so no dialog is
                        // shown and mCanRetry keeps its old value.
                        if (!isResumed()) {
                            return;
                        }

                        // 接口报错, 强提示无需重试
                        if (throwable != null && (throwable instanceof MtopMgr.MtopException)) {
                            MtopMgr.MtopException e = (MtopMgr.MtopException) throwable;

                            String retCode = e.getRetCode();
                            // A non-blank code starting with FAIL_BIZ_ERROR_ shows the server's
                            // error message with one button and turns retry off. A blank code,
                            // another prefix or a non-MtopException takes the generic retry path
                            // below.
                            if (!StringUtils.isBlank(retCode)
                                    && retCode.startsWith("FAIL_BIZ_ERROR_")) {
                                String message = e.getErrorMsg();
                                showConfirmDlg("领货失败", message, "好的", null, 1);
                                mCanRetry = false;
                                return;
                            }
                        }

                        // Generic failure: the same request can be sent again from the dialog.
                        showConfirmDlg("领货失败", "领货失败, 是否需要重试?", "重试", "取消", 1);
                        mCanRetry = true;
                    }

                    @Override
                    public void onNext(MtopResponse mtopResponse) {
                        super.onNext(mtopResponse);
                    }
                }.setTag(mPackageCode));
    }

    private DoPackageBatchPickRequest getDoPackageBatchPickRequest(String packageCode) {
        // Built with the aggregate receive page's code; the package code is set unchecked, even
        // when null.
        DoPackageBatchPickRequest mtop = new DoPackageBatchPickRequest(ZPBRouterManager.PAGE_MOVING_AGGREGATE_RECEIVE.getCode());
        mtop.setPackageCode(packageCode);
        return mtop;
    }

    @Override
    protected void onClickYes(int position) {
        // Yes resends only while retry is allowed; after a business error it just closes the
        // screen.
        if (mCanRetry) {
            confirmRequest();
        } else {
            popBackStack();
        }
    }

    @Override
    protected void onClickNo(int position) {
        // Cancel always closes the screen without sending again.
        popBackStack();
    }
}
