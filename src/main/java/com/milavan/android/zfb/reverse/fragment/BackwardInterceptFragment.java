/*
 * Scan screen that registers an intercept for each scanned barcode. onRequestSubmit builds a
 * DoPackageRequest that carries the permission code, the intercept action and the barcode. It
 * sends the request asynchronously with this fragment as the listener and the request as the
 * context object. When a success arrives, the base class handles it first. Then, if the view is
 * still valid and the response has data, the scan count goes up and the single-message layout
 * shows the site code and the count. The two-message layout and the switch stay hidden on this
 * screen.
 */
package com.milavan.android.zfb.reverse.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.fragment.ZFBDefaultScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.AppMtopHelper;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.mtop.request.DoPackageRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoPackageResponse;
import com.milavan.middleware.common.utils.StringUtils;

public class BackwardInterceptFragment extends ZFBDefaultScanFragment {

    @Override
    protected void initView(View parent, Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);

        getOneMessageLayout().setVisibility(View.VISIBLE);
        getTwoMessageLayout().setVisibility(View.GONE);
        getSwitchLayout().setVisibility(View.GONE);

        setTitleMessage(R.string.apk_zfb_app_zfb_scan_intercept_title);
        getOneMessageLayout().setTitleVisibility(View.GONE);
        getOneMessageLayout().setLeftTitle(R.string.apk_zfb_app_zfb_scan_site_number);
        getOneMessageLayout().setRightTitle(R.string.apk_zfb_app_zfb_scan_success_number);
    }

    @Override
    protected void onClearSubmit() {

    }

    @Override
    protected void onRequestSubmit(String code) {
        DoPackageRequest request = getDoTakeRequest(code);
        AppMtopHelper.asyncRequest(request, DoPackageResponse.class, this, request);
    }

    /**
     * The action string chooses the server operation. Besides it, only the barcode and the
     * permission code go into the request.
     */
    private DoPackageRequest getDoTakeRequest(String code) {
        DoPackageRequest request = new DoPackageRequest(getPermission().getCode());
        request.setAction("INLAND_OPT_INTERCEPT_REGISTER");
        request.setBarcode(code);
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object baseOutDo) {
        super.onMtopSuccess(response, request, baseOutDo);

        // After the base class has handled the response, this stops when isValidView is false, so
        // neither the count nor the layout is touched.
        if (!isValidView()) {
            return;
        }

        // The count rises only for a DoPackageResponse with non-null data. A response whose data
        // is null leaves both the count and the messages unchanged.
        if (response != null && response.getData() != null) {
            if (response instanceof DoPackageResponse) {
                addScanCount();
                updateMessage(((DoPackageResponse) response).getData());
            }
        }
    }

    protected void updateMessage(DoPackageResponse.Data data) {
        setTitleMessage(R.string.apk_zfb_app_zfb_scan_intercept_title_success);
        // The right side shows the count text, which already includes the increment made just
        // before this call.
        getOneMessageLayout().setRightMessage(getScanCountText());

        // A missing data object or a blank city short code shows the default-value string in place
        // of the site number.
        if (data == null || StringUtils.isBlank(data.getCityShortCode())) {
            getOneMessageLayout().setLeftMessage(R.string.apk_zfb_app_zfb_scan_default_value);
        } else {
            getOneMessageLayout().setLeftMessage(data.getCityShortCode());
        }

        // This screen has no switch shown, so it calls playSuccess on every success, whatever the
        // city code is.
        playSuccess();
    }
}
