/*
 * Deprecated scan page that hands scanned waybills to a crowdsourcing carrier the user picks
 * first. A carrier list is fetched with GetCrowdsourcingRequest when the view is created or when
 * select is tapped. The pick comes back from PostmanSelectFragment through onFragmentResult. Each
 * scan then sends a DoCrowdsourcingRequest carrying that carrier's code. Both request kinds go
 * through MtopImpl with this fragment as callback and are told apart by their what codes. Two
 * subscription fields act as guards that beforeHandlerMessage clears.
 */
package com.milavan.ntms.app.zpb.fragment.scan.v2;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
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

@UTPages(
        name = "Page_TMS_Crowdsourcing"
)
@Deprecated
public class CrowdsourcingFragmentV2 extends XScanFragmentV2 {
    /**
     * Request code for the carrier-list fetch and for the selector's result, which
     * onFragmentResult checks.
     */
    private static final int WHAT_CROWD_CP = 4097;
    /**
     * Request code for submitting one scanned waybill.
     */
    private static final int WHAT_CROWDING = 4098;
    private final String[] mScanNumAddResponseCode;

    {
        // Only SUCCESS is listed, so updateScanNum raises mScanCount for that code alone.
        mScanNumAddResponseCode = new String[]{"SUCCESS"};
    }

    /**
     * Carrier picked in the selector. While it is null, requestData sends nothing and prompts the
     * user to choose.
     */
    private PostmanSelectFragment.Postman mNextStationSelect;
    /**
     * Carrier list from the last successful fetch. Null or empty means select must fetch before it
     * can open.
     */
    private ArrayList<PostmanSelectFragment.Postman> mStations;
    /**
     * Set when select is tapped before the list exists. The list response then opens the selector
     * once and clears the flag.
     */
    private boolean showCpSelectFragment;
    /**
     * Guards against duplicate requests: each is set when a request of its kind is sent and
     * cleared in beforeHandlerMessage for the matching what code.
     */
    private Subscription mCpSubscription;
    private Subscription mCrowdSubscription;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        init();
        mTopHolder.tvSelectLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanCenterTop.setText("0");
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list fetch is posted to the view's message queue rather than run directly inside
        // onViewCreated, and only when no list is held yet.
        if (mStations == null || mStations.size() < 1) {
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
        // init() blanks the select text whenever the view is rebuilt, so the saved carrier name is
        // passed to changeText again on each resume.
        if (mNextStationSelect != null) {
            changeText(mNextStationSelect.name);
        }
    }

    @Override
    public void beforeHandlerMessage(Object obj, int what) {
        super.beforeHandlerMessage(obj, what);
        // Clearing a subscription here reopens the guard in requestCrowdsourcingCP or requestData.
        // A finished submit also calls startMove, pairing with stopMove in onLoading.
        switch (what) {
            case WHAT_CROWD_CP:
                mCpSubscription = null;
                break;
            case WHAT_CROWDING:
                startMove();
                mCrowdSubscription = null;
                break;
        }
    }

    private void toStationPlateSelect() {
        // With no list, the tap sets the flag and fetches. If a fetch is already pending, that
        // call does nothing and the flag waits for the pending response.
        if (mStations == null || mStations.size() < 1) {
            showCpSelectFragment = true;
            requestCrowdsourcingCP();
            return;
        }
        showFragmentForResult(PostmanSelectFragment.newInstance(getPermission().getTitle(), mStations), true, false,
                Integer.valueOf(WHAT_CROWD_CP));
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result for this request code that holds a Postman replaces the carrier; a
        // cancelled pick keeps the earlier one.
        if (requestCode == WHAT_CROWD_CP && resultCode == Activity.RESULT_OK) {
            if (data == null || !(data instanceof PostmanSelectFragment.Postman)) {
                return;
            }
            mNextStationSelect = (PostmanSelectFragment.Postman) data;
            changeText(mNextStationSelect.name);
        }
    }

    private void requestCrowdsourcingCP() {
        // A pending fetch makes this a no-op, so the posted fetch and repeated taps do not send
        // duplicate list requests.
        if (mCpSubscription == null) {
            mCpSubscription = MtopImpl.requestMtop(WHAT_CROWD_CP, new GetCrowdsourcingRequest(getPermission().getCode()), this);
        }
    }

    @Override
    public void onLoading(Object obj, int what) {
        // Only waybill submits stop movement and show busy; list fetches load without either.
        switch (what) {
            case WHAT_CROWDING:
                stopMove();
                showBusy(true);
                break;
        }
    }

    @Override
    public void onError(Object obj, int what, String s, AsynEventException e) {
        switch (what) {
            case WHAT_CROWDING:
                // The colour starts red for an MtopException and turns orange for FAIL_BIZ_WARN_
                // codes. The panel always takes scanColor at the end, even on the toast path,
                // where scanColor keeps its earlier value.
                if (e instanceof MtopMgr.MtopException) {
                    scanColor = mRed;
                    MtopMgr.MtopException exception = (MtopMgr.MtopException) e;
                    if (!onRequestError(exception.getMtopResponse())) {
                        String errorCode = exception.getRetCode();
                        // Counting runs before the warning/error split; with only SUCCESS listed,
                        // no error code raises the count.
                        updateScanNum(errorCode);
                        if (!StringUtils.isBlank(errorCode) && errorCode.startsWith("FAIL_BIZ_WARN_")) {
                            scanColor = mOrangle;
                            // obj is the DoCrowdsourcingRequest that was sent, cast back so its
                            // waybill shows under the message.
                            DoCrowdsourcingRequest request = (DoCrowdsourcingRequest) obj;
                            // The repeat flag is true only for codes starting
                            // FAIL_BIZ_WARN_REPEAT_SCAN, e.g. FAIL_BIZ_WARN_REPEAT_SCAN_X gives
                            // true and FAIL_BIZ_WARN_OTHER gives false.
                            setWarningMode(exception.getErrorMsg(), request.getWaybillNo(),
                                    errorCode.startsWith("FAIL_BIZ_WARN_REPEAT_SCAN"));
                            mTopHolder.tvScanCenterTop.setText(exception.getErrorMsg());
                            mTopHolder.tvScanCenterBottom.setText(request.getWaybillNo());
                        } else {
                            setErrorMode(exception.getErrorMsg());
                            DoCrowdsourcingRequest request = (DoCrowdsourcingRequest) obj;
                            mTopHolder.tvScanCenterTop.setText(exception.getErrorMsg());
                            mTopHolder.tvScanCenterBottom.setText(request.getWaybillNo());
                        }
                    }
                } else {
                    showInfoToast(e.getMessage());
                }
                mTopHolder.rl_zfb.setBackgroundColor(scanColor);
                break;
        }
    }

    @Override
    public void onHandlerResult(Object obj, int what, Object result) {
        switch (what) {
            case WHAT_CROWD_CP:
                // A result of the wrong type, or one without data, leaves mStations as it was.
                if (result == null || !(result instanceof GetCrowdsourcingResponse)) {
                    return;
                }
                GetCrowdsourcingResponse cpSelect = (GetCrowdsourcingResponse) result;
                if (cpSelect.getData() == null) {
                    return;
                }
                // The list is replaced, not merged. An empty list keeps the selector closed and
                // leaves the pending flag set.
                mStations = cpSelect.getData().getResult();
                if (mStations != null && mStations.size() > 0 && showCpSelectFragment) {
                    showCpSelectFragment = false;
                    toStationPlateSelect();
                }
                break;
            case WHAT_CROWDING:
                if (result == null) {
                    return;
                }
                // Any non-null result counts as success and adds one to mScanCount.
                updateScanNum("SUCCESS");
                setSuccessMode(R.string.common_scan_success);
                // The log carries the waybill and carrier code from the request actually sent, not
                // from the current selection.
                if (obj != null && obj instanceof DoCrowdsourcingRequest) {
                    DoCrowdsourcingRequest request = (DoCrowdsourcingRequest) obj;
                    MBManager.reportActionInfo(MBActionType.CROWDSOURCING, request.getWaybillNo(),
                            "zb_cpcode", request.getZbCpCode());
                }
                break;
        }
    }

    @Override
    protected void showSuccess(int mScanCount, String text) {
        // Clears the four corner texts and draws the passed-in count, which shadows the base
        // field, over a green panel.
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanCenterTop.setText(String.valueOf(mScanCount));
        mTopHolder.tvScanCenterBottom.setText(R.string.zpb_qsm);
        mTopHolder.rl_zfb.setBackgroundColor(mGreen);
    }

    @Override
    protected void clearData() {
        mTopHolder.tvScanCenterBottom.setText("");
    }

    @Override
    protected boolean requestData(String scanStr) {
        // Without a carrier the scan is refused with false and the user is prompted to pick one.
        if (mNextStationSelect == null) {
            showInfoToast(getString(R.string.appzpb_select_crowdsourcing));
            return false;
        }
        // While a submit is pending, a new scan sends nothing, yet the method returns true because
        // the pending subscription is non-null.
        if (mCrowdSubscription == null) {
            mCrowdSubscription = MtopImpl.requestMtop(WHAT_CROWDING, getReceiveRequest(scanStr), this);
        }
        return mCrowdSubscription != null;
    }

    private DoCrowdsourcingRequest getReceiveRequest(String scanStr) {
        DoCrowdsourcingRequest request = new DoCrowdsourcingRequest(getPermission().getCode());
        request.setWaybillNo(scanStr);
        // The carrier code sent is the selected entry's getReasonCode value.
        request.setZbCpCode(mNextStationSelect.getReasonCode());
        return request;
    }

    @Override
    protected void clearInputStatus() {
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_CROWDSOURCING;
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    /**
     * Blank codes and an empty or null code list are ignored; a case-sensitive match adds exactly
     * one. With {SUCCESS}, updateScanNum("SUCCESS") takes the count from 4 to 5, while
     * FAIL_BIZ_WARN_X leaves it at 4.
     */
    protected void updateScanNum(String errorCode) {
        if (StringUtils.isBlank(errorCode)) {
            return;
        }
        String[] codes = getScanNumAddResponseCode();
        if (codes == null || codes.length <= 0) {
            return;
        }
        for (String code : codes) {
            if (errorCode.equals(code)) {
                mScanCount += 1;
                return;
            }
        }
    }
}
