/*
 * Confirms a package handover: initView fills the inherited title, button and content views from
 * fields set beforehand through the setters, and confirmRequest sends a batch handover request
 * built from the waybill number and package code. A response carrying data shows a success toast,
 * sets result 9001 and pops this fragment. Any other outcome opens the shared confirm dialog.
 * mCanRetry is written by each failure path and read by onClickYes, so the dialog's yes button
 * either resends the request or simply leaves. The setters must run before initView, because it
 * reads the display fields only once.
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
import com.milavan.ntms.app.zpb.mtop.request.DoPackageBatchHandoverRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoPackageBatchHandoverResponse;
import com.milavan.wireless.sdk.uikit.CNToast;

import mtopsdk.mtop.domain.MtopResponse;

public class MovingSiteConfirmPackageHandoverFragment extends AbsMovingSiteConfirmPackageFragment {
    /**
     * Filled only through the setters; mWaybillNo and mPackageCode are used only in the request,
     * while mWorkGroup and mWaybillCount are used only for display.
     */
    private String mPackageCode, mWaybillNo, mWorkGroup;
    private int mWaybillCount;

    /**
     * Read by onClickYes: true means yes resends the request, false means yes only closes the
     * screen; each failure path sets it right after showing its dialog.
     */
    private boolean mCanRetry = true;

    public void setPackageCode(String packageCode) {
        mPackageCode = packageCode;
    }

    public void setWaybillNo(String waybillNo) {
        mWaybillNo = waybillNo;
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

        // A null or empty work group shows the "- -" placeholder instead of a blank field.
        mContent1.setText(!TextUtils.isEmpty(mWorkGroup) ? String.valueOf(mWorkGroup) : "- -");
        // Shows 0 when setWaybillCount was never called.
        mContent2.setText(String.valueOf(mWaybillCount));
        mConfirmBtn.setText("确认交接");
        mTitle.setText("集包交接");
    }

    @Override
    protected void confirmRequest() {
        // The old subscription is passed to unsubscribeBeforeRequest before mSubscription is
        // overwritten, so a retry from the dialog does not lose the earlier request's handle.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getDoPackageBatchHandoverRequest(mWaybillNo, mPackageCode)),
                mMtopTransformer, new MtopMgr.MtopSubscriber<DoPackageBatchHandoverResponse>() {
                    @Override
                    protected void onResult(DoPackageBatchHandoverResponse response, Object tag) {
                        // Success needs both a response and non-null data; a null response or
                        // empty data is treated as a failure the user may retry.
                        if (response != null && response.getData() != null) {
                            CNToast.showLong(getActivity(), "交接成功");

                            setResult(9001);
                            popBackStack();
                        } else {
                            showConfirmDlg("交接失败", "交接失败, 是否需要重试?", "重试", "取消", 1);
                            mCanRetry = true;
                        }
                    }

                    @Override
                    protected void onError(Throwable throwable, Object o) {
                        // Errors arriving while the fragment is not resumed show no dialog and
                        // leave mCanRetry unchanged.
                        if (!isResumed()) {
                            return;
                        }

                        // 接口报错, 强提示无需重试
                        if (throwable != null && (throwable instanceof MtopMgr.MtopException)) {
                            MtopMgr.MtopException e = (MtopMgr.MtopException) throwable;

                            String retCode = e.getRetCode();
                            // Only a non-blank return code with the FAIL_BIZ_ERROR_ prefix counts
                            // as a business error; for example, "FAIL_BIZ_ERROR_X" shows the
                            // server message with a single button and disables retry. Blank codes,
                            // other codes and other exception types fall through to the retry
                            // dialog.
                            if (!StringUtils.isBlank(retCode)
                                    && retCode.startsWith("FAIL_BIZ_ERROR_")) {
                                String message = e.getErrorMsg();
                                showConfirmDlg("交接失败", message, "好的", null, 1);
                                mCanRetry = false;
                                return;
                            }
                        }

                        // Network and other non-business errors let the user resend the same
                        // request.
                        showConfirmDlg("交接失败", "交接失败, 是否需要重试?", "重试", "取消", 1);
                        mCanRetry = true;
                    }

                    @Override
                    public void onNext(MtopResponse mtopResponse) {
                        super.onNext(mtopResponse);
                    }
                });
    }

    private DoPackageBatchHandoverRequest getDoPackageBatchHandoverRequest(String waybillNo, String packageCode) {
        // The request carries the code of the aggregate handover page; the waybill number and
        // package code are passed through as given, with no null check.
        DoPackageBatchHandoverRequest mtop = new DoPackageBatchHandoverRequest(ZPBRouterManager.PAGE_MOVING_AGGREGATE_HANDOVER.getCode());
        mtop.setWaybillNo(waybillNo);
        mtop.setPackageCode(packageCode);
        return mtop;
    }

    @Override
    protected void onClickYes(int position) {
        // After a business error, yes only closes the screen, because resending would meet the
        // same error.
        if (mCanRetry) {
            confirmRequest();
        } else {
            popBackStack();
        }
    }

    @Override
    protected void onClickNo(int position) {
        // Cancel always leaves without retrying, whichever dialog was shown.
        popBackStack();
    }
}
