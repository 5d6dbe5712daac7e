/*
 * Sends one up-shelf package request for each scanned waybill number and shows the result together
 * with a running count. A successful response supplies the bag number, which becomes the location
 * sent with later requests and the location displayed. While a request is in flight, further scans
 * are dropped.
 */
package com.milavan.android.zfb.reverse.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.mtop.AppMtopHelper;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.mtop.request.DoBigbagRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoBigbagResponse;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Reverse  / 上架界面 / 包裹
 */
public class BackwardUpShelfPackageFragment extends BackwardBaseScanFragment {

    /**
     * Argument key for the starting location; successful responses replace that value.
     */
    private static final String KEY_STORAGE_LOC_CODE = "key_storage_loc_code";

    private String mStorageLocCode;
    private int mUpShelfCount = 0;

    public static BackwardUpShelfPackageFragment newInstance(String permissionCode, String storageLocCode) {

        Bundle args = new Bundle();
        args.putString(KEY_STORAGE_LOC_CODE, storageLocCode);
        args.putString("key_permission", permissionCode);
        BackwardUpShelfPackageFragment fragment = new BackwardUpShelfPackageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStorageLocCode = bundle.getString(KEY_STORAGE_LOC_CODE);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        setTitle("上架包裹");
        // The location shows as "-" until the first successful response supplies a bag number.
        mScanInputView.setEditTextHint("请扫描或输入运单号");
        updateNormalView("-", String.valueOf(mUpShelfCount));
    }

    private void updateNormalView(String count, String upShelfCount) {
        updateNormalView(count, "库位号", upShelfCount, "上架数量");
    }

    private boolean isLoading = false;
    private AppMtopHelper.OnMtopResultListener mMtopResultListener = new AppMtopHelper.OnMtopResultListener<DoBigbagResponse>() {
        @Override
        //网络加载处理
        public void onLoading(BaseMtopRequest mtopRequest, Object reqContext) {
            showBusy(true, true);
        }

        @Override
        public void onMtopSuccess(DoBigbagResponse mtopResponse, BaseMtopRequest mtopRequest, Object reqContext) {
            isLoading = false;
            showBusy(false);
            setSuccessMode();
            // Counted on every success. The message and panels are refreshed only when the
            // response has data.
            mUpShelfCount += 1;
            if (mtopResponse != null && mtopResponse.getData() != null) {
                // Later requests send this bag number in place of the location passed in the
                // arguments.
                mStorageLocCode = mtopResponse.getData().getBigBagNo();
                String upShelfMessage = "上架成功，请继续扫描其他包裹";
                updateMessageView(upShelfMessage, getString(R.string.apk_zfb_storage_loc_number, mStorageLocCode),
                        getString(R.string.apk_zfb_upshelf_count, mUpShelfCount + ""));
                updateNormalView(mStorageLocCode, mUpShelfCount + "");
            }
        }

        @Override
        public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest mtopRequest, Throwable exception, Object reqContext) {
            isLoading = false;
            showBusy(false);
            String errMessage = getString(R.string.apk_zfb_unknown_error);
            if (!TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                errMessage = mtopResponse.getRetMsg();
            }
            // A package-status mismatch is shown as a warning instead of an error.
            if ("FAIL_BIZ_ERROR_PACKAGE_STATUS_NOT_MATCH".equals(mtopResponse.getRetCode())) {
                setWarningMode(errMessage);
            } else {
                setErrorMode(errMessage);
            }
            updateMessageView(errMessage, "", "");
        }
    };

    @Override
    protected void onScanResult(String scanData) {
        if (!TextUtils.isEmpty(scanData)) {
            request(scanData);
        }

    }

    private void request(String packageNo) {
        // Scans that arrive while a request is in flight are dropped, not queued; both callbacks
        // clear the flag.
        if (isLoading) {
            return;
        }
        isLoading = true;
        DoBigbagRequest request = DoBigbagRequest.getUpShelfPackageRequest(getPermissionCode(), packageNo, mStorageLocCode);
        AppMtopHelper.asyncRequest(request, mMtopResultListener, request);
    }

}
