/*
 * Scan screen that sends each scanned waybill number as a crowdsourcing request for a station the
 * user picked from a fetched list. After the view is created the station list is requested under
 * WHAT_CROWD_CP. Tapping the left selector opens a picker over that list, or fetches it first if
 * it is empty. The chosen station is kept for every later scan, and requestData then sends one
 * DoCrowdsourcingRequest per scan under WHAT_CROWDING. Each request type has a Subscription field
 * that stays non-null while that request is outstanding, so a second request of the same kind is
 * not started.
 */
package com.milavan.ntms.app.zpb.fragment.scan;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.XScanFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.md.modal.MBActionType;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.PostmanSelectFragment;
import com.milavan.ntms.app.zpb.mtop.request.DoCrowdsourcingRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetCrowdsourcingRequest;
import com.milavan.ntms.app.zpb.mtop.response.GetCrowdsourcingResponse;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

import java.util.ArrayList;

import rx.Subscription;

/**
 * = WHAT_CROWD_CP 获取驻点列表
 * = WHAT_CROWDING 众包
 */
@UTPages(name = "Page_TMS_Crowdsourcing")
@Deprecated
public class CrowdsourcingFragment extends XScanFragment {

    /**
     * Used as the mtop "what" for the station list and also as the request code for the picker
     * fragment, which onFragmentResult matches.
     */
    private static final int WHAT_CROWD_CP = 4097;
    private static final int WHAT_CROWDING = 4098;

    /**
     * Filled from GetCrowdsourcingResponse; while it is null or empty, opening the picker triggers
     * a fetch instead.
     */
    private ArrayList<PostmanSelectFragment.Postman> mStations;

    /**
     * Null until the user picks a station; while null, requestData refuses scans, and its reason
     * code is sent as zbCpCode.
     */
    private PostmanSelectFragment.Postman mNextStationSelect;

    /**
     * Non-null while a station-list request is outstanding; reset in beforeHandlerMessage.
     */
    private Subscription mCpSubscription;

    private Subscription mCrowdSubscription;

    /**
     * Set when the selector was tapped before the list existed, so that the first non-empty list
     * opens the picker automatically.
     */
    private boolean showCpSelectFragment;

    /**
     * In updateScanNum only a return code equal to "SUCCESS" increments mScanCount.
     */
    private final String[] mScanNumAddResponseCode = new String[]{"SUCCESS"};

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        init();
        mTopHolder.tvSelectLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toStationPlateSelect();
            }
        });
        clearData();
        clearInputStatus();
    }

    private void init() {
        mTopHolder.tvSelectLeft.setVisibility(View.VISIBLE);
        mTopHolder.tvSelectLeft.setText(R.string.appzpb_select_crowdsourcing);
        mTopHolder.tvSelectRight.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        // Resets the central counter to the large px80 size in pixels, the same size showSuccess
        // uses.
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanCenterTop.setText("0");
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mStations == null || mStations.size() < 1) {
            // Posting defers the fetch until the current view setup has finished; the fetch is
            // skipped if stations are already held.
            view.post(new Runnable() {
                @Override
                public void run() {
                    requestCrowdsourcingCP();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the selected station's name on the top bar after returning to this screen.
        if (mNextStationSelect != null) {
            changeText(mNextStationSelect.name);
        }
    }

    @Override
    public void beforeHandlerMessage(Object request, int what) {
        super.beforeHandlerMessage(request, what);
        switch (what) {
            case WHAT_CROWD_CP:
                // Clearing the guard here lets requestCrowdsourcingCP and requestData send again;
                // if it stayed set, every later request of that kind would be skipped.
                mCpSubscription = null;
                break;
            case WHAT_CROWDING:
                mCrowdSubscription = null;
                break;
        }
    }

    private void toStationPlateSelect() {
        if (mStations == null || mStations.size() < 1) {
            showCpSelectFragment = true;
            requestCrowdsourcingCP();
            return;
        }

        // The title and station list go to the picker; its choice comes back through
        // onFragmentResult under WHAT_CROWD_CP.
        showFragmentForResult(PostmanSelectFragment.newInstance(getPermission().getTitle(), mStations),
          true, true, WHAT_CROWD_CP);
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A cancelled picker or a result of another type leaves the previous selection unchanged.
        if (requestCode == WHAT_CROWD_CP && resultCode == Activity.RESULT_OK && data != null && data instanceof PostmanSelectFragment.Postman) {
            mNextStationSelect = (PostmanSelectFragment.Postman) data;
            changeText(mNextStationSelect.name);
        }
    }

    private void requestCrowdsourcingCP() {
        // A list request already in flight is reused, so repeated taps send only one request.
        if (mCpSubscription == null) {
            GetCrowdsourcingRequest request = new GetCrowdsourcingRequest(getPermission().getCode());
            mCpSubscription = MtopImpl.requestMtop(WHAT_CROWD_CP, request, this);
        }
    }

    @Override
    public void onLoading(Object request, int what) {
        switch (what) {
            case WHAT_CROWDING:
                showBusy(true);
                break;
        }
    }

    @Override
    public void onError(Object request, int what, String reason, AsynEventException e) {
        switch (what) {
            case WHAT_CROWDING:
                // Mtop errors start red, and a "FAIL_BIZ_WARN_" prefix switches to orange warning
                // mode. When onRequestError returns true, only the background colour below is
                // applied.
                if (e instanceof MtopMgr.MtopException) {
                    scanColor = mRed;
                    MtopMgr.MtopException mtopException = (MtopMgr.MtopException) e;
                    if (!onRequestError(mtopException.getMtopResponse())) {
                        String retCode = mtopException.getRetCode();
                        // A failure code never equals "SUCCESS", so the counter normally stays
                        // unchanged here.
                        updateScanNum(retCode);
                        if (!StringUtils.isBlank(retCode) && retCode.startsWith("FAIL_BIZ_WARN_")) {
                            scanColor = mOrangle;
                            DoCrowdsourcingRequest doCrowdsourcingRequest = (DoCrowdsourcingRequest) request;
                            // The last flag marks the "FAIL_BIZ_WARN_REPEAT_SCAN" case, such as
                            // the same waybill scanned again.
                            setWarningMode(mtopException.getErrorMsg(), doCrowdsourcingRequest.getWaybillNo(), retCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                            mTopHolder.tvScanCenterTop.setText(mtopException.getErrorMsg());
                            mTopHolder.tvScanCenterBottom.setText(doCrowdsourcingRequest.getWaybillNo());
                        } else {
                            setErrorMode(mtopException.getErrorMsg());
                            DoCrowdsourcingRequest doCrowdsourcingRequest = (DoCrowdsourcingRequest) request;
                            mTopHolder.tvScanCenterTop.setText(mtopException.getErrorMsg());
                            mTopHolder.tvScanCenterBottom.setText(doCrowdsourcingRequest.getWaybillNo());
                        }
                    }
                } else {
                    // Errors of other types only show a toast, and the background takes whatever
                    // scanColor already held.
                    showInfoToast(e.getMessage());
                }
                mTopHolder.rl_zfb.setBackgroundColor(scanColor);
                break;
        }
    }

    @Override
    public void onHandlerResult(Object request, int what, Object response) {
        switch (what) {
            case WHAT_CROWD_CP:
                if (response == null || !(response instanceof GetCrowdsourcingResponse)) {
                    return;
                }
                GetCrowdsourcingResponse getCrowdsourcingResponse = (GetCrowdsourcingResponse) response;
                if (getCrowdsourcingResponse.getData() != null) {
                    // A response with data replaces the list, even when the new list is null. When
                    // data itself is null the old list is kept.
                    mStations = getCrowdsourcingResponse.getData().getResult();
                    // An empty result leaves showCpSelectFragment set, so a later non-empty load
                    // still opens the picker.
                    if (mStations != null && mStations.size() > 0 && showCpSelectFragment) {
                        showCpSelectFragment = false;
                        toStationPlateSelect();
                    }
                }
                break;
            case WHAT_CROWDING:
                if (response != null) {
                    // A successful response adds one to the count, for example from 4 to 5, and
                    // logs the waybill with its zbCpCode.
                    updateScanNum("SUCCESS");
                    setSuccessMode(R.string.common_scan_success);
                    if (request != null && request instanceof DoCrowdsourcingRequest) {
                        DoCrowdsourcingRequest doCrowdsourcingRequest = (DoCrowdsourcingRequest) request;
                        MBManager.reportActionInfo(MBActionType.CROWDSOURCING, doCrowdsourcingRequest.getWaybillNo(), "zb_cpcode", doCrowdsourcingRequest.getZbCpCode());
                    }
                }
                break;
        }
    }

    @Override
    protected void showSuccess(int scanCount, String waybillCode) {
        // Clears the side labels, shows the running count large in the centre, and turns the scan
        // area and status bar green.
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanCenterTop.setText(String.valueOf(scanCount));
        mTopHolder.tvScanCenterBottom.setText(R.string.zpb_qsm);
        mTopHolder.rl_zfb.setBackgroundColor(getResources().getColor(R.color.zpb_green));
        changeStatusColor(getResources().getColor(R.color.zpb_green));
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    @Override
    protected void clearData() {
        mTopHolder.tvScanCenterBottom.setText("");
    }

    @Override
    protected void clearInputStatus() {
    }

    @Override
    protected boolean requestData(String mailNo) {
        // With no station chosen, the scan is rejected with a prompt to choose one, and false is
        // returned.
        if (mNextStationSelect == null) {
            showInfoToast(getString(R.string.appzpb_select_crowdsourcing));
            return false;
        }
        // While an earlier scan is still outstanding, no request is sent for this mailNo, yet true
        // is returned because the guard is non-null.
        if (mCrowdSubscription == null) {
            mCrowdSubscription = MtopImpl.requestMtop(WHAT_CROWDING, getReceiveRequest(mailNo), this);
        }
        return mCrowdSubscription != null;
    }

    private DoCrowdsourcingRequest getReceiveRequest(String mailNo) {
        // The request carries the page's permission code, the scanned number, and the selected
        // station's reason code.
        DoCrowdsourcingRequest request = new DoCrowdsourcingRequest(getPermission().getCode());
        request.setWaybillNo(mailNo);
        request.setZbCpCode(mNextStationSelect.getReasonCode());
        return request;
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_CROWDSOURCING;
    }

    protected void updateScanNum(String code) {
        // A blank or null code returns early without counting.
        if (StringUtils.isBlank(code)) {
            return;
        }
        String[] scanNumAddResponseCodes = getScanNumAddResponseCode();
        if (scanNumAddResponseCodes == null || scanNumAddResponseCodes.length <= 0) {
            return;
        }
        Boolean addScan = false;
        // The count goes up at most once, on the first exact match, for example "SUCCESS" but not
        // "FAIL_BIZ_WARN_X".
        for (String scanNumAddResponseCode : scanNumAddResponseCodes) {
            if (code.equals(scanNumAddResponseCode)) {
                addScan = true;
                break;
            }
        }
        if (addScan) {
            mScanCount++;
        }
    }
}
