/*
 * Drives the return-dispatch scan screen, where each scanned waybill is sent out with a chosen car
 * plate and next station. On load it queries the station and plate lists into mStations and
 * mCarPlates. The two header selectors open picker fragments, which report back through EventBus
 * into mNextStationSelect and mCarPlateSelected; onResume then puts those choices on the labels.
 * requestData refuses scans until stations are loaded and a station is chosen. Otherwise it sends
 * a DoReturnsRequest built from the scan and both selections, and a success updates the count, a
 * stored reject counter and several tracking reports.
 */
package com.milavan.ntms.app.zpb.fragment.scan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.base.scan.XScanFragment;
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
public class ReturnFragment extends XScanFragment{

    /**
     * Current return request; it is replaced on each scan and cancelled in onDestroyView.
     */
    private Subscription mSubscription;
    /**
     * Current station and plate query; requestCarPlate cancels it before starting another, so one
     * query runs at a time.
     */
    private Subscription mPlateSubscription;
    /**
     * Plate chosen in CarPlateSelectFragment and sent as carPlateId. It starts empty and is set to
     * null when a new plate list no longer contains it.
     */
    private String mCarPlateSelected = "" ;
    /**
     * Null until the query returns exactly one station or a picker event matches a loaded station;
     * requestData refuses scans while it is null.
     */
    private PostmanSelectFragment.Postman mNextStationSelect;
    /**
     * Null means the station query has not yet delivered a list; loadData, both selectors and
     * requestData start a query in that case.
     */
    private ArrayList<PostmanSelectFragment.Postman> mStations;
    private ArrayList<String> mCarPlates;
    private boolean isCarPlateRequestFinish = false;
    private boolean isCarPlateSelectClicked = false;
    /**
     * Name of the picked station; onResume shows it on the left selector with a " >" suffix.
     */
    private String siteName = "";
    /**
     * Routes taps by view id: the left header selector opens the station picker and the right one
     * opens the plate picker.
     */
    private View.OnClickListener mOnClickListener= new View.OnClickListener() {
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


    // 请求数量增加对应的返回码数组
    private final String[] mScanNumAddResponseCode = {"SUCCESS"};

    protected MtopMgr.MtopTransformer mtopTransformer = new MtopMgr.MtopTransformer() {


        @Override
        protected void doOnError() {

        }

        @Override
        protected void doOnFirst() {

        }

        @Override
        protected void doOnCompleted() {

        }

    };

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("退货出站");
        super.initView(view, savedInstanceState);
        // Runs after super.initView has built the header, so the return-specific texts replace its
        // defaults; clearData then reapplies the current selections.
        initreturnSite();
        initOnclick();
        clearData();
        clearInputStatus();
    }

    /**
     * Resets the header to a scanned count of "0" and blanks the side texts. The left and right
     * selectors show prompts to choose a station and a vehicle.
     */
    protected void initreturnSite() {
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

    private void initOnclick(){
        mTopHolder.tvSelectLeft.setOnClickListener(mOnClickListener);
        mTopHolder.tvSelectRight.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void loadData(View view, Bundle savedInstanceState) {
        super.loadData(view, savedInstanceState);
        // A query starts only while no stations are held, so coming back to the screen after a
        // successful load does not fetch again.
        if (mStations == null ||  mStations.size() < 1 ) {
            requestCarPlate();
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // Picker events only set fields while a picker fragment is on top, so the labels are
        // refreshed here when this fragment resumes.
        if(siteName.length() > 0 && siteName != null){
            changeText(siteName +" >");
        }

        if(mCarPlateSelected != null && mCarPlateSelected.length() > 0){
            changeRightText(mCarPlateSelected);
        }

    }


    private void toStationPlateSelect(){
        // Without a station list the tap only starts a query, and the picker does not open; the
        // user has to tap again once it has loaded.
        if (mStations == null || mStations.size() < 1) {
            requestCarPlate();
            return;
        }
        showFragment(PostmanSelectFragment.newInstance(getPermission().getTitle(),mStations), true,true);
    }

    private void toCarPlateSelect(){
        if (mStations == null || mStations.size() < 1) {
            requestCarPlate();
            return;
        }
        // With stations loaded but no plates, the tap does nothing.
        if(mCarPlates == null || mCarPlates.size()<=0){
            return;
        }
        showFragment(CarPlateSelectFragment.newInstance(getPermission().getTitle(),mCarPlates), true,true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so picker events still arrive while this
        // fragment's view is hidden behind the picker.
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
        // Pending return and query callbacks write to header views, so the requests are cancelled
        // with the view.
        unsubscribe(mSubscription);
        unsubscribe(mPlateSubscription);
    }

    @Override
    protected void showSuccess(int ysm, String resultData) {
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px80));
        mTopHolder.tvScanCenterTop.setText(String.valueOf(ysm));
        mTopHolder.tvScanCenterBottom.setText(R.string.zpb_qsm);
        mTopHolder.rl_zfb.setBackgroundColor(getResources().getColor(R.color.zpb_green));
        changeStatusColor(getResources().getColor(R.color.zpb_green));
    }

    @Override
    protected void clearData() {
        // Blanks the waybill text in the centre bottom view, the same view showSuccess and
        // initreturnSite use for their captions.
        setWayBillNum("");
        setCarPlate(mCarPlateSelected);
        setNextStation(mNextStationSelect);
    }

    private void setWayBillNum(String orderCode) {

        mTopHolder.tvScanCenterBottom.setText(orderCode);
    }

    private void setCarPlate(String carPlate) {
        if (StringUtils.isBlank(carPlate)) {
        } else {
        }
    }

    private void setNextStation(PostmanSelectFragment.Postman postman) {

    }

    @Override
    protected boolean requestData(String scanCode) {
        if (mStations == null) {
            showInfoToast(getString(R.string.scan_error_request_next_station));
            requestCarPlate();
            return false;
        }

        if (mNextStationSelect == null) {
            showInfoToast(getString(R.string.scan_select_request_next_station));
            return false;
        }

        // The previous subscription is passed to the base class before mSubscription is
        // overwritten, so that reference is not lost.
        unsubscribeBeforeRequest(mSubscription);

        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getReturnsRequest(scanCode)), mtopTransformer, new SupercanFragment.ScanSubscriber<DoReturnsResponse>() {

            @Override
            protected void onResult(DoReturnsResponse response, Object tag) {
                if (response != null && response.getData() != null) {
                    Tracker.getInstance().commit(new NodeEvent("tms_doreturns_scan").setPage(ReturnFragment.class.getSimpleName())
                            .addParams(TrackerParamUtils.object2StringMap(response.getData())));
                    updateScanNum("SUCCESS");

                    setSuccessMode(R.string.common_scan_success);
                    //增加出库数量
                    SPActionUtils.instance().addRejectNum();
                    setBackResult();
                    // When the config flag is on, a location event with type "107" is reported for
                    // the scanned waybill.
                    if (ResConfig.isUpdateEvent() && tag != null) {
                        TrackParams trackParams =
                                ReportEventUtil.createTrackParamsByWaybillId("107", (String) tag);
                        Locus.reportEventParams(getContext(), trackParams);
                    }

                    // The action report carries the plate and the next station id; the null check
                    // gives "" if a later query has cleared the station.
                    MBManager.reportActionInfo(MBActionType.RETURN, (String) tag,
                            "car_plate", mCarPlateSelected,
                            "next_rdc_id", mNextStationSelect == null ? "" : mNextStationSelect.id);

                }
            }

            @Override
            protected void updateContent(DoReturnsResponse response, Object tag) {
                if (response != null && response.getData() != null) {
                    Tracker.getInstance().commit(new NodeEvent("tms_doreturns_scan").setPage(ReturnFragment.class.getSimpleName())
                            .addParams(TrackerParamUtils.object2StringMap(response.getData())));
                    setWayBillNum((String) tag);
                }
            }
        }.setTag(scanCode));
        return mSubscription != null;
    }

    /**
     * Reads mNextStationSelect.id directly, relying on the non-null check requestData makes before
     * calling this.
     */
    private DoReturnsRequest getReturnsRequest(String scanCode) {
        DoReturnsRequest retRequest = new DoReturnsRequest(getPermission().getCode());
        retRequest.setWaybillNo(scanCode);
        retRequest.setCarPlateId(mCarPlateSelected);
        retRequest.setNextRdcId(mNextStationSelect.id);
        return retRequest;
    }

    private void requestCarPlate() {
        unsubscribe(mPlateSubscription);
        // This transformer shows a delayed busy indicator when the query starts and hides it on
        // error or completion.
        mPlateSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryPlateRequest()), new MtopMgr.MtopTransformer() {
            @Override
            protected void doOnError() {
                showBusy(false);
            }

            @Override
            protected void doOnFirst() {
                showBusyDelay(true);
            }

            @Override
            protected void doOnCompleted() {
                showBusy(false);
                // When a plate selection is pending, the flag is cleared and the plate picker
                // opens only if plates arrived.
                if (isCarPlateSelectClicked) {
                    isCarPlateSelectClicked = false;
                    if (mCarPlates == null || mCarPlates.isEmpty()) {

                        return;
                    }
                    toCarPlateSelect();
                }
            }
        }, new MFragment.MSubscriber<GetQueryPlateResponse>() {
            @Override
            protected void onResult(GetQueryPlateResponse response, Object o) {
                // A response without data leaves the lists and selections unchanged.
                isCarPlateRequestFinish = true;
                if (response == null ||  response.getData() == null) {
                    return;
                }

                // Only a single station is selected automatically and shown on the left selector.
                // With, say, three stations the selection goes back to null, even if one was
                // picked before, and the user must pick again.
                if (response.getData().getAllStation() != null && response.getData().getAllStation().size() == 1) {
                    mNextStationSelect = response.getData().getAllStation().get(0);
                    mTopHolder.tvSelectLeft.setText(response.getData().getAllStation().get(0).name);
                } else {
                    mNextStationSelect = null;
                }

                // Each list is replaced only when the response contains it; a missing list keeps
                // the previous one.
                if (response.getData().getAllStation() != null) {
                    mStations = response.getData().getAllStation();

                }
                if (response.getData().getCarPlate() != null) {
                    mCarPlates = new ArrayList<String>(response.getData().getCarPlate());

                }


                // A chosen plate that is missing from the new list is dropped. For example, "A123"
                // chosen and a new list of ["B456"] gives null.
                if (!StringUtils.isBlank(mCarPlateSelected) && !mCarPlates.contains(mCarPlateSelected)) {
                    mCarPlateSelected = null;
                }
                clearData();

            }
        });
    }

    private GetQueryPlateRequest getQueryPlateRequest() {
        GetQueryPlateRequest queryRequest = new GetQueryPlateRequest(getPermission().getCode());
        return queryRequest;
    }


    @Override
    protected void clearInputStatus() {
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_REJECT;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_station_back_package";
    }

    public void onEventMainThread(CarPlateSelectFragment.CarPlateEvent event) {
        // Only stores the plate; the right label is updated in onResume.
        if (event == null) {
            return;
        }
        mCarPlateSelected = event.carPlate;
    }

    public void onEventMainThread(PostmanSelectFragment.Postman event) {
        // The picked station is looked up in mStations by id and name, so a station not in the
        // last query result is ignored and the current selection stays.
        if (event == null) {
            return;
        }
        PostmanSelectFragment.Postman station = getStationByName(event.id,event.name);
        if (station == null) {
            return;
        }
        mNextStationSelect = station;
        siteName = mNextStationSelect.name;
    }

    /**
     * Linear search that returns the first station whose id and name both match. It returns null
     * when no list is loaded or nothing matches, because station is reset to null after each miss.
     */
    public PostmanSelectFragment.Postman getStationByName(String stationId,String name) {
        if (mStations == null) {
            return null;
        }
        PostmanSelectFragment.Postman station = null;
        for (int i = 0, size = mStations.size(); i < size; i++) {
            station = mStations.get(i);
            if (station != null && station.id != null && station.id.equals(stationId)
                    && station.name != null && station.name.equals(name)) {
                break;
            }
            station = null;
        }
        return station;
    }

}
