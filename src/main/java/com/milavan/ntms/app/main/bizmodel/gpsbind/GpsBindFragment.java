/*
 * Lets the logged-in user bind a GPS device by typing or scanning its code. The scan button closes
 * the keyboard and opens GpsDeviceScanFragmentV2 for a result under REQCODE_SCAN. A returned code
 * is written into the input box 500 ms later on the main thread. When input is finished, the code
 * and the user id go to GpsBindManager.doBind. The subscriber clears the busy state, shows a toast
 * and, only on success, caches the bound flag and leaves the screen.
 */
package com.milavan.ntms.app.main.bizmodel.gpsbind;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.scan.BaseScanInputFragment;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;

/**
 * GPS设备绑定
 */

public class GpsBindFragment extends BaseScanInputFragment {

    private static final int REQCODE_SCAN = 666;

    /**
     * The hint is stored under "key_hint" only when defaultContent is non-empty, so a null or
     * empty value leaves the bundle with no such key.
     */
    public static GpsBindFragment newInstance(String defaultContent) {
        GpsBindFragment fragment = new GpsBindFragment();
        Bundle bundle = new Bundle();
        if(!TextUtils.isEmpty(defaultContent)) {
            bundle.putString("key_hint", defaultContent);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_gps_device_bind";
    }

    @Override
    protected int getInputType() {
        return -1;
    }

    @Override
    protected boolean canJumpToScanView() {
        return true;
    }

    @Override
    protected boolean showSubmit() {
        return true;
    }

    @Override
    protected void onScanClicked() {
        closeSoftInput();
        // The request code is how onFragmentResult recognises the scanner's reply among other
        // fragment results.
        showFragmentForResult(GpsDeviceScanFragmentV2.createInstance(), true,
                true, REQCODE_SCAN);
    }

    @Override
    public void onInputFinish(final String content) {
        // Null or empty input is ignored before showBusy, so no request is sent and the busy state
        // is not left on.
        if (TextUtils.isEmpty(content))
            return;
        showBusy(true);
        MtopMgr.MtopSubscriber<GpsBindMtop.BindResponse> subscriber = new MtopMgr.MtopSubscriber<GpsBindMtop.BindResponse>() {
            @Override
            protected void onResult(GpsBindMtop.BindResponse result, Object context) {
                showBusy(false);
                if (result != null) {
                    GpsBindMtop.BindResponseData rsp = result.data;
                }
                // Success needs the response, its data object and the inner Boolean all present
                // and TRUE. Boolean.TRUE.equals makes a null inner value count as failure instead
                // of throwing on unboxing.
                boolean bindSuccess = result != null && result.data != null && Boolean.TRUE.equals(result.data.data);
                String info = "绑定失败";
                if (bindSuccess) {
                    info = "绑定成功";
                }
                showInfoToast(info);
                if (bindSuccess) {
                    // Only a successful bind writes the flag, so
                    // GpsBindManager.getCachedBindStatus returns true afterwards; a failed bind
                    // leaves the cached value unchanged.
                    GpsBindManager.cacheBindState(true);
                    doBack();
                }
            }

            @Override
            protected void onError(Throwable throwable, Object context) {
                // Busy is cleared on the error path too, so a network failure does not leave the
                // screen blocked; the cached bind state is not touched.
                showBusy(false);
                String errMsg = MtopMgr.getErrMsgFromMtopException(throwable);
                showInfoToast(errMsg);
                CNLog.e(errMsg);
            }

            @Override
            public Class<GpsBindMtop.BindResponse> getResponseClazz() {
                return GpsBindMtop.BindResponse.class;
            }
        };
        // The subscriber is delivered on the main thread by doBind, which is why its callbacks can
        // update the UI directly.
        GpsBindManager.doBind(UserManager.getUserInfo().getUserId(), content, subscriber);
    }

    @Override
    protected String getTitle() {
        return "GPS设备绑定";
    }

    @Override
    protected int getInputTextColor() {
        return getResources().getColor(com.milavan.ntms.app.main.R.color.a9_orange);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        if (requestCode == REQCODE_SCAN) {
            // A cancelled scan or a null result is ignored; any non-null result is turned into
            // text with toString.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        setInputText(data.toString());
                    }
                };
                Handler handler = new Handler(Looper.getMainLooper());
                // The write runs on the main looper after 500 ms rather than immediately.
                handler.postDelayed(r, 500);
            }
        }
    }


}
