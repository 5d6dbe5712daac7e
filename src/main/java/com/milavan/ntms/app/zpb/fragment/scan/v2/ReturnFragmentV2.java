/*
 * A scan screen for returned waybills. Before any scan can be sent, it loads the next stations and
 * car plates from a plate query; each scanned number is then sent as a returns request carrying
 * the chosen plate and station. The plate query runs from loadData, from either selector tap while
 * no stations are loaded, and from a scan made before stations arrive; its response picks the
 * station automatically when exactly one is offered. Choices made in the two picker screens come
 * back as EventBus events, which set the plate and station fields that onResume then writes onto
 * the top bar. Scans and plate queries each keep their own subscription, and both are dropped when
 * the view is destroyed.
 */
package com.milavan.ntms.app.zpb.fragment.scan.v2;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.md.modal.MBActionType;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.SPActionUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.fragment.CarPlateSelectFragment;
import com.milavan.ntms.app.zpb.fragment.PostmanSelectFragment;
import com.milavan.ntms.app.zpb.mtop.request.DoReturnsRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetQueryPlateRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoReturnsResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetQueryPlateResponse;
import com.milavan.ntms.app.zpb.utils.ReportEventUtil;
import com.milavan.ntms.app.zpb.utils.ResConfig;
import com.milavan.wireless.locus.Locus;
import com.milavan.wireless.locus.TrackParams;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.TrackerParamUtils;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.Subscription;

@UTPages(name = "Page_TMS_Return")
public class ReturnFragmentV2 extends XScanFragmentV2 {

    /**
     * Stations from the last plate query. This is null until a response brings a station list, and
     * a later response without a list leaves it unchanged.
     */
    private ArrayList<PostmanSelectFragment.Postman> mStations;
    private ArrayList<String> mCarPlates;
    /**
     * Chosen next station. requestData refuses to send a scan while this is null, and its id
     * becomes the request's next RDC id.
     */
    private PostmanSelectFragment.Postman mNextStationSelect;
    /**
     * Chosen plate. It starts empty and may become null when a fresh plate list no longer holds
     * it, so the checks below treat null and empty alike.
     */
    private String mCarPlateSelected = "";
    private Subscription mSubscription;
    /**
     * Plate query. requestCarPlate unsubscribes the previous one before starting a new one, so
     * only the latest response lands.
     */
    private Subscription mPlateSubscription;
    private boolean isCarPlateRequestFinish = false;
    private boolean isCarPlateSelectClicked = false;

    /**
     * Name of the chosen station, shown on the left selector with a trailing " >" on each resume.
     */
    private String siteName = "";
    /**
     * Both selectors share this listener: the left one opens the station picker and the right one
     * opens the plate picker.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.appzpb_tv_change_admin) {
                toStationPlateSelect();
            } else if (id == R.id.appzpb_tv_change_adminRight) {
                toCarPlateSelect();
            }
        }
    };


    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The title is set before super.initView. The top bar is then reset, listeners are
        // attached, and clearData reapplies any plate and station already chosen.
        setTitle("退货出站");
        super.initView(view, savedInstanceState);
        initreturnSite();
        initOnclick();
        clearData();
        clearInputStatus();
    }

    protected void initreturnSite() {

        // The center shows the scan count in a large font, starting at "0", and the side texts
        // start blank.
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanCenterTop.setText("0");
        mTopHolder.tvScanCenterBottom.setText(R.string.zpb_ysm);

        mTopHolder.tvSelectLeft.setVisibility(View.VISIBLE);
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvSelectLeft.setText(R.string.zpb_qxzzd);
        mTopHolder.tvSelectRight.setText(R.string.zpb_qxzcl);
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
    }

    private void initOnclick() {
        mTopHolder.tvSelectLeft.setOnClickListener(mOnClickListener);
        mTopHolder.tvSelectRight.setOnClickListener(mOnClickListener);
    }


    @Override
    protected void loadData(View root, Bundle savedInstanceState) {
        super.loadData(root, savedInstanceState);
        // Stations are fetched only when none are loaded, so a view recreated while mStations is
        // kept skips the query.
        if (mStations == null || mStations.size() < 1) {
            requestCarPlate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Picker results arrive by event while another screen is shown, so they reach the top bar
        // here when this screen resumes.
        if (siteName != null && siteName.length() > 0) {
            changeText(siteName + " >");
        }
        if (mCarPlateSelected != null && mCarPlateSelected.length() > 0) {
            changeRightText(mCarPlateSelected);
        }
    }

    private void toStationPlateSelect() {
        // Without stations, a tap only starts a new query and does not open the picker; the user
        // has to tap again once data arrives.
        if (mStations == null || mStations.size() < 1) {
            requestCarPlate();
            return;
        }
        showFragment(PostmanSelectFragment.newInstance(getPermission().getTitle(), mStations), true, false);
    }

    private void toCarPlateSelect() {
        if (mStations == null || mStations.size() < 1) {
            requestCarPlate();
            return;
        }
        // With stations loaded but an empty or missing plate list, the tap does nothing.
        if (mCarPlates == null || mCarPlates.size() <= 0) {
            return;
        }
        showFragment(CarPlateSelectFragment.newInstance(getPermission().getTitle(), mCarPlates), true, false);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy rather than following the view, so picker
        // events still arrive while this view is not shown.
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
        // Cancelling both requests keeps late responses from touching views that no longer exist.
        unsubscribe(mSubscription);
        unsubscribe(mPlateSubscription);
    }

    @Override
    protected void showSuccess(int count, String bottom) {
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        // After a success, the center shows the new count and the panel turns green, with the side
        // texts cleared.
        mTopHolder.tvScanCenterTop.setText(String.valueOf(count));
        mTopHolder.tvScanCenterBottom.setText(R.string.zpb_qsm);
        mTopHolder.rl_zfb.setBackgroundColor(mGreen);
    }

    @Override
    protected void clearInputStatus() {
    }

    @Override
    protected void clearData() {
        // Runs at view setup and after every plate response. It clears the waybill text and
        // reapplies the current plate and station.
        setWayBillNum("");
        setCarPlate(mCarPlateSelected);
        setNextStation(mNextStationSelect);
    }

    private void setNextStation(PostmanSelectFragment.Postman nextStationSelect) {

    }

    private void setCarPlate(String carPlate) {
        if (StringUtils.isBlank(carPlate)) {
        }
    }


    private void setWayBillNum(String wayBillNum) {
        // The last waybill number goes under the count in the center.
        mTopHolder.tvScanCenterBottom.setText(wayBillNum);
    }

    @Override
    protected boolean requestData(String number) {
        // Returns false without sending when stations are not loaded, and in that case also starts
        // a reload. It also returns false when no station is chosen. Otherwise it returns whether
        // the request was created. The scanned number is set as the subscriber tag and comes back
        // as obj in both callbacks.
        if (mStations == null) {
            showInfoToast(getString(R.string.scan_error_request_next_station));
            requestCarPlate();
            return false;
        }
        if (mNextStationSelect == null) {
            showInfoToast(getString(R.string.scan_select_request_next_station));
            return false;
        }
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(getReturnsRequest(number)),
                mMtopTransformer, new SupercanFragment.ScanSubscriber<DoReturnsResponse>() {

                    @Override
                    protected void onResult(DoReturnsResponse doReturnsResponse, Object obj) {
                        if (doReturnsResponse == null || doReturnsResponse.getData() == null) {
                            return; //<！--  请求成功 isSuccess=true，并且无data数据返回，则 UI不处理  -->
                        }

                        //足迹
                        Tracker.getInstance().commit(new NodeEvent("tms_doreturns_scan").setPage(ReturnFragmentV2.class.getSimpleName())
                                .addParams(TrackerParamUtils.object2StringMap(doReturnsResponse.getData())));

                        // SUCCESS is the one code listed in mScanNumAddResponseCode.
                        // SPActionUtils's reject counter is also increased.
                        updateScanNum("SUCCESS");
                        setSuccessMode(R.string.common_scan_success);
                        SPActionUtils.instance().addRejectNum();
                        setBackResult();

                        // The location event is sent only when ResConfig allows it and a tag is
                        // present; obj is the scanned number.
                        if (ResConfig.isUpdateEvent() && obj != null) {
                            TrackParams trackParams = ReportEventUtil.createTrackParamsByWaybillId("107", (String) obj);
                            Locus.reportEventParams(getContext(), trackParams);
                        }
                        // The station id falls back to empty if a plate response cleared the
                        // choice while this request was in flight.
                        MBManager.reportActionInfo(MBActionType.RETURN, (String) obj, "car_plate", mCarPlateSelected, "next_rdc_id", mNextStationSelect == null ? "" : mNextStationSelect.id);
                    }

                    @Override
                    protected void updateContent(DoReturnsResponse doReturnsResponse, Object obj) {
                        if (doReturnsResponse == null || doReturnsResponse.getData() == null) {
                            return;
                        }
                        //足迹
                        Tracker.getInstance().commit(new NodeEvent("tms_doreturns_scan").setPage(ReturnFragmentV2.class.getSimpleName())
                                .addParams(TrackerParamUtils.object2StringMap(doReturnsResponse.getData())));

                        // Shows the scanned number that came back as the tag.
                        setWayBillNum((String) obj);
                    }
                }.setTag(number));
        return mSubscription != null;
    }

    private DoReturnsRequest getReturnsRequest(String number) {
        // Only called after requestData has checked that mNextStationSelect is non-null; the plate
        // may still be empty or null.
        DoReturnsRequest request = new DoReturnsRequest(getPermission().getCode());
        request.setWaybillNo(number);
        request.setCarPlateId(mCarPlateSelected);
        request.setNextRdcId(mNextStationSelect.id);
        return request;
    }

    private void requestCarPlate() {
        unsubscribe(mPlateSubscription);
        mPlateSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryPlateRequest()), new MtopMgr.MtopTransformer() {

            @Override
            protected void doOnError() {
                showBusy(false);
            }

            @Override
            protected void doOnFirst() {
                // The busy indicator is delayed at the start and hidden on completion or error.
                showBusyDelay(true);
            }

            @Override
            protected void doOnCompleted() {
                showBusy(false);
                // When the flag is set, completion resets it and opens the plate picker once, but
                // only if plates arrived.
                if (isCarPlateSelectClicked) {
                    isCarPlateSelectClicked = false;
                    if (mCarPlates == null || mCarPlates.isEmpty()) return;
                    toCarPlateSelect();
                }
            }

        }, new MFragment.MSubscriber<GetQueryPlateResponse>() {

            @Override
            protected void onResult(GetQueryPlateResponse getQueryPlateResponse, Object obj) {
                // The query counts as finished even when the response has no data.
                isCarPlateRequestFinish = true;
                if (getQueryPlateResponse == null || getQueryPlateResponse.getData() == null)
                    return;
                // Exactly one station is picked automatically and shown on the left selector. Zero
                // or several stations clear the choice, even one the user made earlier; for
                // example, a list of 3 stations leaves mNextStationSelect null until the user
                // picks one.
                if (getQueryPlateResponse.getData().getAllStation() == null || getQueryPlateResponse.getData().getAllStation().size() != 1) {
                    mNextStationSelect = null;
                } else {
                    mNextStationSelect = getQueryPlateResponse.getData().getAllStation().get(0);
                    mTopHolder.tvSelectLeft.setText(getQueryPlateResponse.getData().getAllStation().get(0).name);
                    if (mNextStationSelect != null) {
                        siteName = mNextStationSelect.name;
                    }
                }
                if (getQueryPlateResponse.getData().getAllStation() != null) {
                    mStations = getQueryPlateResponse.getData().getAllStation();
                }
                if (getQueryPlateResponse.getData().getCarPlate() != null) {
                    mCarPlates = new ArrayList<>(getQueryPlateResponse.getData().getCarPlate());
                }

                // An earlier plate survives only if the new list still contains it. For example, a
                // chosen "A1" against a new list ["B2"] becomes null.
                if (!StringUtils.isBlank(mCarPlateSelected)) {
                    if (!mCarPlates.contains(mCarPlateSelected)) {
                        mCarPlateSelected = null;
                    }
                }
                // Pushes the updated plate and station into the screen.
                clearData();
            }
        });
    }

    private GetQueryPlateRequest getQueryPlateRequest() {
        return new GetQueryPlateRequest(getPermission().getCode());
    }

    /**
     * Response codes that count a scan as done.
     */
    private final String[] mScanNumAddResponseCode = new String[]{"SUCCESS"};

    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_station_back_package";
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_REJECT;
    }

    public void onEventMainThread(CarPlateSelectFragment.CarPlateEvent event) {
        if (event == null) return;
        // Stores the plate chosen in the plate picker; onResume shows it.
        mCarPlateSelected = event.carPlate;
    }

    public void onEventMainThread(PostmanSelectFragment.Postman event) {
        if (event == null) return;
        // Keeps the matching entry from mStations rather than the event object. A station that
        // is not in the list leaves the choice as it was.
        PostmanSelectFragment.Postman station = getStationByName(event.id, event.name);
        if (station == null) return;
        mNextStationSelect = station;
        siteName = mNextStationSelect.name;
    }

    //根据id和名字查找站点
    public PostmanSelectFragment.Postman getStationByName(String id, String name) {
        if (mStations == null) {
            return null;
        }
        // Both id and name must match. The first match wins, and null is returned when nothing
        // matches.
        PostmanSelectFragment.Postman result = null;
        int count = mStations.size();
        for (int i = 0; i < count; i++) {
            PostmanSelectFragment.Postman s = mStations.get(i);
            if (s != null && s.id != null && s.id.equals(id)) {
                if (s.name != null && s.name.equals(name)) {
                    result = s;
                    break;
                }
            }
        }
        return result;
    }
}
