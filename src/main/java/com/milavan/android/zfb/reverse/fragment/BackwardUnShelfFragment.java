/*
 * Scan screen that unshelves packages or goods using a reason and a remark taken from its
 * arguments. Each non-empty scan result goes through request, which sends a DoBigbagRequest and
 * lets only one request be in flight at a time. The listener clears the in-flight flag and the
 * busy state on both success and error, then updates the screen only while the fragment is added.
 * Each success increases a running count and records the returned big bag number as the storage
 * location. Each error shows the server message, or an unknown-error text when the server gives
 * none.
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
import com.milavan.android.zfb.reverse.mtop.response.UnShelfReasonItem;

import mtopsdk.mtop.domain.MtopResponse;

public class BackwardUnShelfFragment extends BackwardBaseScanFragment {

    private static final String KEY_UNSHELF_REASON = "key_unshelf_reason";
    private static final String KEY_REMARK = "key_remark";

    private UnShelfReasonItem mUnShelfReason;
    /**
     * The remark goes unchanged into every unshelf request, together with mUnShelfReason.
     */
    private String mRemarkText;

    /**
     * Counts successful unshelves made by this fragment instance. It starts at zero and is shown
     * in the normal panel.
     */
    private int mUnShelfCount = 0;
    private String mStorageLocCode;
    /**
     * Set by request and cleared in both listener callbacks, which blocks scans that arrive while
     * a request is pending.
     */
    private boolean isLoading = false;

    public static BackwardUnShelfFragment newInstance(String permission,
                                                      UnShelfReasonItem reason, String remarkText) {
        BackwardUnShelfFragment fragment = new BackwardUnShelfFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_UNSHELF_REASON, reason);
        bundle.putString(KEY_REMARK, remarkText);
        bundle.putString("key_permission", permission);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mUnShelfReason = bundle.getParcelable(KEY_UNSHELF_REASON);
            mRemarkText = bundle.getString(KEY_REMARK);
        }
    }

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);
        setTitle("下架");
        mScanInputView.setEditTextHint("请扫描输入运单号/上架码");

        // "-" stands in for the storage location until the first success supplies a big bag
        // number.
        updateNormalView("-", "库位号", String.valueOf(mUnShelfCount), "下架数量");
        showScanInputView();
    }

    @Override
    protected void onScanResult(String result) {
        // Null or empty scan results are dropped without sending a request.
        if (!TextUtils.isEmpty(result)) {
            request(result);
        }
    }

    private AppMtopHelper.OnMtopResultListener mMtopResultListener = new AppMtopHelper.OnMtopResultListener<DoBigbagResponse>() {
        @Override
        public void onLoading(BaseMtopRequest mtopOriginRequest, Object object) {
            showBusy(true, true);
        }

        @Override
        public void onMtopSuccess(DoBigbagResponse response, BaseMtopRequest mtopOriginRequest, Object object) {
            // The flag and the busy state are cleared before the isAdded check, so a fragment that
            // has left the screen is not left blocked or busy.
            isLoading = false;
            showBusy(false);
            if (!isAdded()) {
                return;
            }
            setSuccessMode();
            // The count increases on every success, even when the response has no data and the
            // panels are not refreshed. For example, a third success makes it 3, and both panels
            // then show "3".
            mUnShelfCount++;

            if (response != null && response.getData() != null) {
                mStorageLocCode = response.getData().getBigBagNo();

                // The message panel gets its text first. updateNormalView runs after it, so the
                // normal panel, with the new location and count, is the one left visible.
                updateMessageView("下架成功，请继续扫描其他包裹或商品",
                        getString(R.string.apk_zfb_storage_loc_number, mStorageLocCode),
                        getString(R.string.apk_zfb_unshelf_count, mUnShelfCount + ""));

                updateNormalView(mStorageLocCode, "库位号",
                        mUnShelfCount + "", "下架数量");
            }
        }

        @Override
        public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest baseMtopRequest, Throwable throwable, Object object) {
            // As on success, the flag and the busy state are reset before the isAdded check.
            isLoading = false;
            showBusy(false);
            if (!isAdded()) {
                return;
            }
            String errorMsg = getString(R.string.apk_zfb_unknown_error);
            // Uses the server's return message when it is non-empty, and the localized
            // unknown-error text otherwise.
            if (!TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                errorMsg = mtopResponse.getRetMsg();
            }
            setErrorMode(errorMsg);
            // Empty sub-messages hide both sub-lines, so the message panel shows only the error
            // text.
            updateMessageView(errorMsg, "", "");
        }
    };

    @Override
    protected void onNormalMode() {
        super.onNormalMode();

        mNormalPanel.setVisibility(View.VISIBLE);
        mGoodsInfoPanel.setVisibility(View.GONE);
        mMessagePanel.setVisibility(View.GONE);
    }

    private void request(String code) {
        // ignore new scans while a request is still pending
        if (isLoading) {
            return;
        }
        // The flag is set before the request is built and sent. Another scan that arrives before a
        // callback runs returns early.
        isLoading = true;

        // The request combines the permission code, the scanned code, and the reason and remark
        // read in onCreate. The reason and remark are null when the fragment has no arguments.
        DoBigbagRequest request = DoBigbagRequest.getUnShelfRequest(
                getPermissionCode(), code, mUnShelfReason, mRemarkText);

        AppMtopHelper.asyncRequest(request, mMtopResultListener, request);
    }
}
