/*
 * Runs a scan screen that registers an exception against a scanned waybill barcode, after the user
 * has chosen an exception type and a sub-reason. Clicking the register view shows a chooser for
 * the type list, fetching and caching that list first if the cache is empty. The chooser's result
 * comes back as an UnusualEvent through EventBus and is stored in two fields. requestData refuses
 * scans until both fields are set; otherwise it sends a register request carrying the barcode and
 * both codes, and shows the waybill number on success. Each request kind keeps its own
 * subscription, which is cancelled before reissuing and when the view is destroyed.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager.Permission;
import com.milavan.android.zfb.manager.ResponseManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.MtopMgr.OnMtopSubscribe;
import com.milavan.android.zfb.mtop.request.RegDoregRequest;
import com.milavan.android.zfb.mtop.request.RegGetreasonRequest;
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse;
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse.ErrorType;
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse.SubMetaList;
import com.milavan.android.zfb.widget.UnusualRegisterView;

import de.greenrobot.event.EventBus;

import java.util.List;

import rx.Subscription;

public class UnusualRegisterFragment extends ScanFragment {
    private TextView mWayBillNumView;
    private UnusualRegisterView mUnusualRegisterView;
    /**
     * The chosen exception type and sub-reason; both must be non-null before a barcode is
     * registered. They live on the fragment rather than the view, so a rebuilt view can show them
     * again from initView.
     */
    private RegGetreasonResponse.ErrorType mErrorType;
    private RegGetreasonResponse.SubMetaList mSubMeta;

    /**
     * One subscription per request kind, so reissuing one kind cancels only its own earlier call.
     */
    private Subscription mReasonSubscription;
    private Subscription mRegSubscription;

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_unusual_register;
    }

    @Override
    protected void findView(View parent, @Nullable Bundle savedInstanceState) {
        super.findView(parent, savedInstanceState);

        mWayBillNumView = (TextView) parent.findViewById(R.id.catv_way_bill_num);
        mUnusualRegisterView = (UnusualRegisterView) parent.findViewById(R.id.urv_register);
    }

    @Override
    protected void initView(View parent, @Nullable Bundle savedInstanceState) {
        super.initView(parent, savedInstanceState);

        showScanInfoHeader(false);
        clearData();
        clearInputStatus();

        mUnusualRegisterView.setOnClickListener(mOnClickListener);

        // With either choice missing there is no complete reason to show, so the view is reset
        // instead.
        if (mErrorType == null || mSubMeta == null) {
            mUnusualRegisterView.clearReason();
        } else {
            mUnusualRegisterView.showReason(mErrorType.getMetaText(), mSubMeta.getMetaText());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registering for the fragment's whole life rather than the view's lets a choice made
        // while the view is gone still update the stored fields.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pending requests are cancelled with the view because their callbacks write to its
        // widgets.
        unsubscribe(mReasonSubscription, mRegSubscription);
    }

    @Override
    protected void clearData() {
        // An empty string resets the waybill line to show no number.
        setWayBillNum("");
    }

    @Override
    protected void clearInputStatus() {
        setNormalMode(genScanTitle(R.string.apk_zfb_common_set_pkg_num, R.string.apk_zfb_common_way_bill_num));
    }

    private void setWayBillNum(String wayBillNum) {
        setDetailInfoText(true, mWayBillNumView, R.string.apk_zfb_scan_way_bill_num, wayBillNum);
    }

    /**
     * Both branches end at the same chooser: with a cached list it navigates at once, otherwise
     * the fetch's callback caches the list and then navigates.
     */
    private void showErrorTypeChoose() {
        List<RegGetreasonResponse.ErrorType> errorList = ResponseManager.getErrorTypeList();
        if (errorList == null || errorList.size() < 1) {
            requestErrorType();
        } else {
            NaviManager.showUnusualType();
        }
    }

    @Override
    protected void requestData(@NonNull String barCode) {
        // A scan with no complete reason chosen is rejected with an error message and sends
        // nothing.
        if (mErrorType == null || mSubMeta == null) {
            setErrorMode(R.string.apk_zfb_unusual_please_select_type);
        } else {
            super.requestData(barCode);

            // Cancelling any earlier register call ensures only the latest scan's result updates
            // the screen.
            unsubscribeBeforeRequest(mRegSubscription);
            mRegSubscription = MtopMgr.requestMtop(new OnMtopSubscribe(getRegDoregRequest(barCode)),
                    mMtopTransformer, new ScanSubscriber<RegGetreasonResponse>(RegGetreasonResponse.class) {
                        @Override
                        protected void onResult(RegGetreasonResponse response) {
                            // The number shown is the base class's current barcode, so it only
                            // changes once the server accepts the registration.
                            setWayBillNum(getBarCode());
                            setSuccessMode(R.string.common_scan_success);
                        }
                    });
        }
    }

    private RegDoregRequest getRegDoregRequest(@NonNull String barCode) {
        RegDoregRequest request = new RegDoregRequest();
        // The page's own permission code is filled in, so the request is tied to this register
        // screen.
        MtopMgr.fillRequest(request, getPermission().getCode());
        request.setBarcode(barCode);
        request.setExecptionTypeCode(mErrorType.getMetaCode());
        request.setExecptionValueCode(mSubMeta.getMetaCode());
        request.setIsForce(false);

        return request;
    }

    private void requestErrorType() {
        unsubscribeBeforeRequest(mReasonSubscription);
        mReasonSubscription = MtopMgr.requestMtop(new OnMtopSubscribe(getRegGetreasonRequest()), mMtopTransformer,
                new PermissionFragment.PermissionSubscriber<RegGetreasonResponse>(RegGetreasonResponse.class) {
                    @Override
                    protected void onResult(RegGetreasonResponse response) {
                        List<ErrorType> errorList = response.getData().getResult();
                        // On an empty or null list the cache is left untouched, so the next click
                        // fetches again.
                        if (errorList == null || errorList.size() < 1) {
                            showToast(R.string.apk_zfb_unusual_type_null);
                        } else {
                            ResponseManager.setmErrorTypeList(errorList);
                            NaviManager.showUnusualType();
                        }
                    }
                });
    }

    private RegGetreasonRequest getRegGetreasonRequest() {
        RegGetreasonRequest request = new RegGetreasonRequest();
        MtopMgr.fillRequest(request, getPermission().getCode());

        return request;
    }

    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            showErrorTypeChoose();
        }
    };

    @Override
    protected void onScanNumChange(int scanNum) {
        setLeftContent(getScanCountText());
    }

    @Override
    public Permission getPermission() {
        return Permission.PAGE_UNUSUAL_REGISTER;
    }

    /**
     * Called by EventBus on the main thread with the chooser's result. When the fragment is not
     * resumed, only the fields change and initView reads them the next time it builds the view.
     */
    public void onEventMainThread(UnusualEvent event) {
        if (event == null) {
            return;
        }
        mErrorType = event.errorType;
        mSubMeta = event.subMeta;
        if (isResumed()) {
            mUnusualRegisterView.showReason(mErrorType.getMetaText(), mSubMeta.getMetaText());
        }
    }

    /**
     * Event posted by the chooser carrying both selections; the handler reads both fields.
     */
    public static class UnusualEvent {
        public ErrorType errorType;
        public SubMetaList subMeta;
    }
}
