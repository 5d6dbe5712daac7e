/*
 * Shows a handover code as a barcode image. loadData requests the certificate, the response's
 * barcode text is stored in mCode, and updateView draws it into the image view. Drawing after a
 * response only happens while the fragment is resumed, and onResume also calls updateView.
 * Whichever of the two comes last therefore paints the image.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.request.GetHandoverCertificateRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.GetHandoverCertificateResponse;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.scan.encode.QRCodeUtil;

public class AllotHandlerCodeFragment extends ZFBBaseScanFragment {
    private ImageView mCodeImageView;
    private String mCode = null;
    /**
     * True between onResume and onPause; decides whether onMtopSuccess draws right away.
     */
    private boolean mIsResume = false;

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_layout_zfb_scan_allot_handover_code;
    }

    @Override
    protected void findView(View contentView, Bundle savedInstanceState) {
        super.findView(contentView, savedInstanceState);
        mCodeImageView = (ImageView) contentView.findViewById(R.id.app_zfb_allot_handover_code_image);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        // Top and bottom areas start hidden; the top one is shown again only on a warning or error
        // and hidden after every success.
        getTopParentView().setVisibility(View.GONE);
        getBottomParentView().setVisibility(View.GONE);
        setTitleMessage("交接码");
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestCode();
    }

    private void requestCode() {
        requestMtop(getHandoverCertificateRequest());
    }

    private GetHandoverCertificateRequest getHandoverCertificateRequest() {
        GetHandoverCertificateRequest request = new GetHandoverCertificateRequest(
                getPermission().getCode());
        return request;
    }

    @Override
    protected void onClearSubmit() {
    }

    @Override
    protected void onRequestSubmit(final String barCode) {
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse result, BaseMtopRequest request, Object seq) {
        if (!isValidView()) {
            return;
        }
        if (result instanceof GetHandoverCertificateResponse) {
            GetHandoverCertificateResponse response = (GetHandoverCertificateResponse) result;
            // Responses of any other type leave mCode unchanged.
            mCode = response.getData().getBarcode();
        }
        if (mIsResume) {
            updateView();
        }
        getTopParentView().setVisibility(View.GONE);
        // The base success handling runs last, after mCode, the image and the top area are
        // updated.
        super.onMtopSuccess(result, request, seq);
    }

    @Override
    protected void setWarnMode(String errCode, String errMsg) {
        super.setWarnMode(errCode, errMsg);
        getTopParentView().setVisibility(View.VISIBLE);
    }

    @Override
    protected void setErrorMode(String errCode, String errMsg) {
        super.setErrorMode(errCode, errMsg);
        getTopParentView().setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsResume = true;
        updateView();
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsResume = false;
    }

    private void updateView() {
        // Nothing is drawn before a code arrives or when it is blank, leaving any earlier image in
        // place.
        if (StringUtils.isBlank(mCode)) {
            return;
        }
        // The bitmap is sized from the image view's current height and width; a null result leaves
        // the previous image untouched.
        Bitmap b = QRCodeUtil.createBarcode(getContext(), mCode, mCodeImageView.getHeight(), mCodeImageView.getWidth(),
                false, true);
        if (b != null) {
            mCodeImageView.setImageBitmap(b);
        }
    }
}
