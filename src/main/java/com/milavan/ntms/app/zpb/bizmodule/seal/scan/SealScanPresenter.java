/*
 * Drives a two-stage scanning screen: a shipment code is validated first, and then seal codes are
 * checked one by one against that shipment before a seal or unseal is submitted. onGetDriverTask
 * stores mShipmentCode only after the data source accepts it, and every later request sends that
 * stored code. So a shipment must be validated before checkSealCode, forceSubmitSealTag, doSeal or
 * doUnSeal send anything useful. Server-accepted seal codes build up in mCheckedList, while
 * curSealNo holds the most recent scan. isAllowSubmit filters raw scans before they reach these
 * calls. Every request reports back through an rx Subscriber that updates the attached view or
 * fragment.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal.scan;

import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealDataSource;
import com.milavan.ntms.app.zpb.bizmodule.seal.model.SealModelManager;
import com.milavan.ntms.app.zpb.mtop.response.CheckSealTagResponse;
import com.milavan.ntms.app.zpb.mtop.response.CheckShipmentResponse;
import com.milavan.ntms.app.zpb.mtop.response.CheckUnSealTagResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoSealResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoUnSealResponse;
import com.milavan.ntms.app.zpb.mtop.response.ForceSubmitSealResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetSealTagResponse;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.TrackerParamUtils;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscriber;

public class SealScanPresenter implements SealScanContract.IPresenter {
    /**
     * Set by onViewAttach and cleared by onViewDetach; the response callbacks and onRestore call
     * it directly.
     */
    SealScanContract.IView                  mView;
    /**
     * Null until a shipment check succeeds; a failed check keeps the previous value.
     */
    private String                          mShipmentCode;
    /**
     * Expected number of seals, filled only on the 15001 path from the seal tag response; on other
     * paths it keeps its current value, which starts at 0.
     */
    private int                             mTotalSealSize      = 0;
    MFragment                               mFragment;
    /**
     * Collects the current seal code after each successful doSeal or doUnSeal.
     */
    List<String>                            mToSealList         = new ArrayList<String>();
    /**
     * Codes the server accepted for the current shipment; checkSealCode uses it to skip repeats,
     * and its size is shown as progress.
     */
    public List<String>                     mCheckedList        = new ArrayList<String>();
    /**
     * Last scanned seal code, set even before the server answers; doSeal/doUnSeal submit it and
     * the duplicate checks compare against it.
     */
    String                                  curSealNo;
    SealDataSource                          ds;
    /**
     * Starts at construction time, so a scan within the minimum gap after the presenter is created
     * is refused.
     */
    protected long                          mLastRequestSubmitTime       = System
                                                                                 .currentTimeMillis();
    /**
     * Minimum gap in milliseconds between two accepted scans, compared against
     * System.currentTimeMillis differences.
     */
    protected final long                    SCAN_REPEAT_MIN_DURATION     = 350;

    public SealScanPresenter(MFragment mFragment) {
        super();
        this.mFragment = mFragment;
        ds = SealModelManager.getInstance();
        mToSealList.clear();
    }

    @Override
    public void onStartPresenter() {
    }

    @Override
    public void onViewAttach(SealScanContract.IView view) {
        mView = view;
    }

    @Override
    public void onViewDetach() {
        mView = null;
    }

    @Override
    public void onRestore() {
        // Reads mView at once, so this must only run while a view is attached.
        CNLog.d("curmode " + mView.getCurMode());

        // 100: waiting for the shipment code, 101 / 103: seal code screens
        if (100 == mView.getCurMode()) {
            mView.setToDriverCodeEmptyMode();
        } else if (101 == mView.getCurMode()) {
            // Redraws the stored shipment, current seal and progress counts, so the screen comes
            // back as it was before the save.
            mView.setSealCodeToView(mShipmentCode, curSealNo, mTotalSealSize, mCheckedList.size());
        } else if (103 == mView.getCurMode()) {
            mView.setSealCodeToView(mShipmentCode, curSealNo, mTotalSealSize, mCheckedList.size());

        }
    }

    @Override
    public void onSave() {

    }

    @Override
    public void onGetDriverTask(final String shipment, final long actiontype) {
        CNLog.d("\u53f8\u673a\u8fd0\u8f93\u5355\u53f7" + shipment);

        // The busy indicator is hidden again in onCompleted, in onError, or in the
        // invalid-response branch below.
        mFragment.showBusy(true);
        ds.checkShipment(shipment, actiontype, new Subscriber<CheckShipmentResponse>() {

            @Override
            public void onCompleted() {
                mFragment.showBusy(false);
            }

            @Override
            public void onError(Throwable throwable) {
                mFragment.showBusy(false);
                showWarnInfo(throwable);
            }

            @Override
            public void onNext(CheckShipmentResponse response) {
                // A null response, null data or a false result counts as an invalid shipment; the
                // warning is shown and mShipmentCode is left untouched.
                if (response == null || response.getData() == null
                        || !response.getData().result) {
                    mView.setWarnMsg("\u65e0\u6548\u4efb\u52a1\u6761\u7801");
                    mFragment.showBusy(false);
                } else {

                    mShipmentCode = shipment;
                    // for this action the seal codes already validated are loaded first
                    if (actiontype == 15001L) {
                        ds.getSealTag(shipment, new Subscriber<GetSealTagResponse>() {

                            @Override
                            public void onCompleted() {
                                mFragment.showBusy(false);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                mFragment.showBusy(false);
                                showWarnInfo(throwable);

                            }

                            @Override
                            public void onNext(GetSealTagResponse response) {
                                mFragment.showBusy(false);
                                if (response != null && response.getData() != null) {
                                    // Cleared before refilling, so codes from an earlier shipment
                                    // are not counted for this one.
                                    mCheckedList.clear();
                                    // When the status equals 2, one marker entry is added and the
                                    // total forced to 1, so the view shows 1 of 1 without listing
                                    // any real codes.
                                    if (response.getData().unSealStatus == 2) {

                                        mTotalSealSize = 1;
                                        mCheckedList.add("ZPB_UNSEAL_STATUS_2");
                                    } else {

                                        // Only entries flagged validated are counted: with
                                        // sealCodeSize 3 and a list of three where two are
                                        // validated, the view shows total 3 and checked 2.
                                        mTotalSealSize = response.getData().sealCodeSize;

                                        if (response.getData().sealCodeList != null
                                                && !response.getData().sealCodeList.isEmpty()) {
                                            for (int i = 0; i < response.getData().sealCodeList
                                                    .size(); i++) {
                                                if (response.getData().sealCodeList.get(i).validated) {

                                                    mCheckedList
                                                            .add(response.getData().sealCodeList
                                                                    .get(i).sealCode);
                                                }
                                            }
                                        }
                                    }

                                    mView.setToSealCodeEmptyMode(mShipmentCode, mTotalSealSize,
                                            mCheckedList.size());

                                }
                            }
                        });
                    } else {
                        // For other action types the checked count passed is 0, whatever
                        // mCheckedList holds, and the total is the current mTotalSealSize.
                        mView.setToSealCodeEmptyMode(mShipmentCode, mTotalSealSize, 0);
                    }
                }
            }

        });

    }

    @Override
    public void checkSealCode(final String sealCode, long actiontype) {
        // A code already accepted is ignored silently: no request is sent and curSealNo does not
        // change.
        if (mCheckedList.contains(sealCode)) {

            return;
        }
        curSealNo = sealCode;
        // Action 14001 checks through checkSealTag and reports problems as warnings; any other
        // action uses checkUnSealTag and reports them as errors.
        if (actiontype == 14001L) {

            ds.checkSealTag(mShipmentCode, sealCode, new Subscriber<CheckSealTagResponse>() {

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    mFragment.showBusy(false);
                    showWarnInfo(throwable);

                    CNLog.e("SealScanPresenter", throwable);
                }

                @Override
                public void onNext(CheckSealTagResponse response) {
                    if (response != null && response.getData() != null) {

                        // The tracking event is committed for any response with data, before its
                        // result is looked at, so rejected codes are tracked too.
                        Tracker.getInstance()
                                .commit(
                                        new NodeEvent("tms_vehicle_locking").setPage(
                                                SealScanPresenter.class.getSimpleName()).addParams(
                                                TrackerParamUtils.object2StringMap(response)));
                    }
                    if (response != null && response.getData() != null
                            && response.getData().getResult()) {
                        mCheckedList.add(sealCode);
                        mView.setSealCodeToView(mShipmentCode, sealCode, mTotalSealSize,
                                mCheckedList.size());
                    } else {
                        mView.setWarnMsg("\u65e0\u6548\u5c01\u7b7e\u7801");
                    }
                }
            });
        } else {

            ds.checkUnSealTag(mShipmentCode, sealCode, new Subscriber<CheckUnSealTagResponse>() {

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    mFragment.showBusy(false);
                    showErrorInfo(throwable);

                    CNLog.e("SealScanPresenter", throwable);
                }

                @Override
                public void onNext(CheckUnSealTagResponse response) {
                    if (response != null && response.getData() != null
                            && response.getData().getResult()) {
                        mCheckedList.add(sealCode);
                        // Once the accepted count reaches the expected total, curSealNo is
                        // cleared. For example, with a total of 2 the second accepted code empties
                        // it, so a following doUnSeal shows the scan-first toast instead of
                        // submitting.
                        if (mTotalSealSize == mCheckedList.size()) {

                            curSealNo = null;
                        }
                        mView.setSealCodeToView(mShipmentCode, sealCode, mTotalSealSize,
                                mCheckedList.size());
                    } else {
                        mView.setErrorMsg("\u65e0\u6548\u5c01\u7b7e\u7801");
                    }

                }
            });
        }
    }

    /**
     * Only an MtopException whose response has a non-empty retMsg produces a message; any other
     * throwable is dropped without feedback.
     */
    public void showErrorInfo(Throwable throwable) {
        if (throwable != null && throwable instanceof MtopMgr.MtopException) {
            MtopResponse response = ((MtopMgr.MtopException) throwable).getMtopResponse();
            if (!TextUtils.isEmpty(response.getRetMsg())) {
                mView.setErrorMsg(response.getRetMsg());
            }
        }
    }

    /**
     * Same filtering as showErrorInfo, but the server message goes to the view's warning line.
     */
    public void showWarnInfo(Throwable throwable) {
        if (throwable != null && throwable instanceof MtopMgr.MtopException) {
            MtopResponse response = ((MtopMgr.MtopException) throwable).getMtopResponse();
            if (!TextUtils.isEmpty(response.getRetMsg())) {
                mView.setWarnMsg(response.getRetMsg());
            }
        }
    }

    @Override
    public void toUnSealList() {
    }

    @Override
    public void toSealFragment(String sealCode) {

        // Scanning the current seal again plays the duplicate sound and opens nothing.
        if (curSealNo != null && curSealNo.equals(sealCode)) {
            mFragment.playDuplcate();
            return;
        }
        // The seal view always receives a one-element list holding the scanned code.
        List<String> selectedData = new ArrayList<String>();
        selectedData.add(sealCode);
        mView.showSealView(mShipmentCode, selectedData);

    }

    @Override
    public List<String> getCheckedSeal() {
        // Returns the presenter's own list, so changes made by the caller change the presenter's
        // checked state.
        return mCheckedList;
    }

    @Override
    public String getShipmentCode() {
        return mShipmentCode;
    }

    @Override
    public void destroyPresenter() {

    }

    @Override
    public void forceSubmitSealTag(final String sealCode) {
        // Sends the single code in a list; on success it joins mCheckedList and the progress is
        // redrawn.
        List<String> sealCodes = new ArrayList<String>();
        sealCodes.add(sealCode);
        ds.forceSubmitSealTag(mShipmentCode, sealCodes, new Subscriber<ForceSubmitSealResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Only an MtopException with a non-empty server message is shown as a toast; other
                // failures show nothing.
                if (e != null && e instanceof MtopMgr.MtopException) {
                    MtopResponse response = ((MtopMgr.MtopException) e).getMtopResponse();
                    if (!TextUtils.isEmpty(response.getRetMsg())) {
                        mFragment.showInfoToast(response.getRetMsg());
                    }
                }
            }

            @Override
            public void onNext(ForceSubmitSealResponse response) {
                if (response != null && response.getData() != null) {

                    // Tracking runs for any response with data, whether or not the forced submit
                    // succeeded.
                    Tracker.getInstance().commit(
                            new NodeEvent("tms_vehicle_force_unseal").setPage(
                                    SealScanPresenter.class.getSimpleName()).addParams(
                                    TrackerParamUtils.object2StringMap(response.getData())));
                }
                if (response != null && response.getData() != null && response.getData().result) {
                    mCheckedList.add(sealCode);
                    mView.setSealCodeToView(mShipmentCode, sealCode, mTotalSealSize,
                            mCheckedList.size());
                } else {
                    mFragment.showInfoToast("\u5f3a\u5236\u63d0\u4ea4\u5931\u8d25");
                }
            }
        });

    }

    @Override
    public void setCurSealCode(String code) {
        curSealNo = code;
    }

    @Override
    public void doSeal() {
        // Without a scanned seal code, a toast is shown and no request is sent.
        if (TextUtils.isEmpty(curSealNo)) {
            mFragment.showInfoToast("\u8bf7\u5148\u626b\u63cf\u5c01\u7b7e\u53f7\uff01");
            return;
        }
        // Busy is cleared in onNext or onError; onCompleted does nothing.
        mFragment.showBusy(true);
        List<String> sealCodes = new ArrayList<String>();
        sealCodes.add(curSealNo);
        ds.doSeal(mShipmentCode, sealCodes, new Subscriber<DoSealResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mFragment.showBusy(false);
                showWarnInfo(e);
                mFragment.playError();
                CNLog.e("SealScanPresenter", e);
            }

            @Override
            public void onNext(DoSealResponse response) {
                mFragment.showBusy(false);
                // The result field is compared with the string "true"; null data or any other
                // value counts as failure and plays the error sound.
                boolean result = response != null && response.getData() != null
                        && "true".equals(response.getData().result);
                mFragment.showInfoToast(result ? "\u5c01\u7b7e\u6210\u529f" : "\u5c01\u7b7e\u5931\u8d25");
                if (result) {
                    mToSealList.add(curSealNo);
                    mFragment.playSuccess();
                } else {
                    mFragment.playError();
                }
            }
        });
    }

    @Override
    public void doUnSeal() {
        // Same guard as doSeal: nothing is sent until a seal code has been scanned.
        if (TextUtils.isEmpty(curSealNo)) {
            mFragment.showInfoToast("\u8bf7\u5148\u626b\u63cf\u5c01\u7b7e\u53f7\uff01");
            return;
        }
        mFragment.showBusy(true);
        List<String> sealCodes = new ArrayList<String>();
        sealCodes.add(curSealNo);
        ds.doUnSeal(mShipmentCode, sealCodes, new Subscriber<DoUnSealResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mFragment.showBusy(false);
                showWarnInfo(e);
                mFragment.playError();
                CNLog.e("SealScanPresenter", e);
            }

            @Override
            public void onNext(DoUnSealResponse response) {
                // Tracking is committed before busy is cleared and before the result is judged.
                if (response != null && response.getData() != null) {

                    Tracker.getInstance().commit(
                            new NodeEvent("tms_vehicle_unseal").setPage(
                                    SealScanPresenter.class.getSimpleName()).addParams(
                                    TrackerParamUtils.object2StringMap(response.getData())));
                }
                mFragment.showBusy(false);
                // Same string test as doSeal, and the same success and failure toasts are reused.
                boolean result = response != null && response.getData() != null
                        && "true".equals(response.getData().result);
                mFragment.showInfoToast(result ? "\u5c01\u7b7e\u6210\u529f" : "\u5c01\u7b7e\u5931\u8d25");
                if (result) {
                    mToSealList.add(curSealNo);
                    mFragment.playSuccess();
                } else {
                    mFragment.playError();
                }
            }
        });

    }

    @Override
    public boolean isAllowSubmit(String actualType, String triggerType) {
        // Checks run in order: empty input, the stored shipment code scanned again, the current
        // seal scanned again (with the duplicate sound), then the time gap. Only a scan that
        // passes all of them moves the timer.
        if (StringUtils.isEmpty(actualType)) {
            return false;
        }
        if (mShipmentCode != null && mShipmentCode.equals(actualType)) {
            return false;
        }
        if (curSealNo != null && curSealNo.equals(actualType)) {
            mFragment.playDuplcate();
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        boolean allowSubmit;
        // Refused scans do not reset the timer. With the last accepted scan at 1000 ms, a scan at
        // 1200 is refused (200 < 350), while one at 1360 is accepted (360) and becomes the new
        // reference.
        if ((currentTimeMillis - mLastRequestSubmitTime) < SCAN_REPEAT_MIN_DURATION) {
            allowSubmit = false;
        } else {
            allowSubmit = true;
            mLastRequestSubmitTime = currentTimeMillis;
        }
        return allowSubmit;
    }

}
