/*
 * Shows the driver's trunk transport tasks as a pull-to-refresh list and moves each stop point
 * through arrival, receiving, signing and departure. Tapping a stop either confirms and sends an
 * arrival or departure request, or opens a receiving or signing screen for a result. Request
 * responses and fragment results both find the task by task code, update the stop point's status
 * and time in place, and redraw a bound row; several paths then reload the whole list. A one-shot
 * location listener stores a fix so arrival and departure requests can include coordinates.
 * Network callbacks are routed by the WHAT_ codes through the framework's handler methods.
 */
package com.milavan.ntms.app.zyb.fragment.trunk;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.XYPBManager;
import com.milavan.ntms.app.zyb.adapter.trans.TrunkTransportAdapter;
import com.milavan.ntms.app.zyb.fragment.PickTaskOrderFragmentV2;
import com.milavan.ntms.app.zyb.fragment.sign.SignReceiveFragment;
import com.milavan.ntms.app.zyb.model.transport.DriverTaskVO;
import com.milavan.ntms.app.zyb.model.transport.StopPointVO;
import com.milavan.ntms.app.zyb.mtop.request.trunk.DoTrunkArrivalRequest;
import com.milavan.ntms.app.zyb.mtop.request.trunk.DoTrunkDepatchRequest;
import com.milavan.ntms.app.zyb.mtop.request.trunk.GetTrunkDataRequest;
import com.milavan.ntms.app.zyb.mtop.response.trunk.DoTrunkArrivalResponse;
import com.milavan.ntms.app.zyb.mtop.response.trunk.DoTrunkDepatchResponse;
import com.milavan.ntms.app.zyb.mtop.response.trunk.GetTrunkDataResponse;
import com.milavan.ntms.app.zyb.mtop.uploadLoc.UploadLoc;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class TrunkTransportFragment extends PermissionFragment implements TrunkTransportAdapter.OnTrunkClickListener {

    private SmoothListView mListView;
    private TrunkTransportAdapter mAdapter;

    /**
     * Created lazily by showEmptyView and then reused; onDestroyView can detach it from
     * mRootLayout, after which it is re-added.
     */
    private View mEmptyView;
    /**
     * 定位对象
     */
    private AMapLocation aMapLocation;

    /**
     * Request codes for showFragmentForResult. They share numeric values with the WHAT_ codes
     * below, but the two sets are only compared in separate callbacks, so they never meet in one
     * switch.
     */
    private static final int REQ_SIGN_ORDER = 8195;
    private static final int REQ_SIGN_POINT = 8196;
    private static final int REQ_RECIEVE_POINT = 8194;
    private static final int REQ_RECIEVE_ORDER = 8193;

    /**
     * Codes passed to MtopImpl.requestMtop; they route the loading, error and result callbacks for
     * this page's requests.
     */
    private static final int WHAT_GET_TODAY_DATA = 8193;
    private static final int WHAT_ARRIVAL = 8194;
    private static final int WHAT_DEPATCH = 8195;

    /**
     * One static formatter shared by every instance; it produces the local timestamps written into
     * stop points after an action succeeds.
     */
    private static SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Pull-down refresh reloads the full task list; load-more stays empty because initView
     * disables it.
     */
    private SmoothListView.ISmoothListViewListener mOnSmoothListener = new SmoothListView.ISmoothListViewListener() {

        @Override
        public void onRefresh() {
            loadTrunkingData();
        }

        @Override
        public void onLoadMore() {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new TrunkTransportAdapter(getContext(), this);
        mAdapter.setOnTrunkClickListener(this);
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_ZYB_SUPPLIER_TRANS;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The returned root comes from initDefaultHeader, and the page layout is inflated into
        // mRootLayout rather than into the returned view directly.
        view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.appzyb_layout_trunk_transport, mRootLayout);
        return view;
    }

    @Override
    protected void findView(View parentView, Bundle savedInstanceState) {
        super.findView(parentView, savedInstanceState);
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(title);

        mTitleHolder.mRightView.setVisibility(View.VISIBLE);
        mTitleHolder.mRightView.setText(R.string.trans_history);
        mTitleHolder.mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(TrunkTransportedFragment.makeFragment(), true, true);
            }
        });

        mListView = (SmoothListView) ItemHolder.findElementById(parentView, R.id.appzyb_transport_listview);
        // 注册定位回调
        LocationManager.getInstance().registerLocationListener(getContext(), new LocationManager.onLocationListener() {
            @Override
            public void onLocationChanged(boolean success, AMapLocation aMapLocation) {
                LocationManager.getInstance().unRegisterLocationListener(this);
                if (aMapLocation != null) {
                    TrunkTransportFragment.this.aMapLocation = aMapLocation;
                }
            }
        });
    }

    @Override
    protected void initView(View parentView, Bundle savedInstanceState) {
        super.initView(parentView, savedInstanceState);

        mListView.setLoadMoreEnable(false);
        mListView.setRefreshEnable(true);
        mListView.stopLoadMore();
        mListView.stopRefresh();
        mListView.setSmoothListViewListener(mOnSmoothListener);
        mListView.setAdapter(mAdapter);

        // Loads only when the adapter holds no data, so rebuilding the view over an existing list
        // does not refetch; the getActivity check skips the delayed load if the fragment has been
        // detached in the 500 ms wait.
        if (mAdapter.getData().size() == 0) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    loadTrunkingData();
                }
            }, 500);
        }
    }

    private void loadTrunkingData() {
        // The list request carries this page's own permission code.
        MtopImpl.requestMtop(WHAT_GET_TODAY_DATA, new GetTrunkDataRequest(getPermission().getCode()), this);
    }

    @Override
    public void beforeHandlerMessage(Object request, int requestCode) {
        super.beforeHandlerMessage(request, requestCode);
        switch (requestCode) {
            case WHAT_GET_TODAY_DATA:
                // Ends the pull-to-refresh indicator for the list request; the list view can still
                // be null if no view has been created.
                if (mListView != null) {
                    mListView.stopRefresh();
                }
                break;
        }
    }

    @Override
    public void onLoading(Object request, int requestCode) {
        switch (requestCode) {
            case WHAT_GET_TODAY_DATA:
            case WHAT_ARRIVAL:
            case WHAT_DEPATCH:
                // All three page requests show the busy indicator; any other code keeps the base
                // behaviour.
                showBusy(true);
                break;
            default:
                super.onLoading(request, requestCode);
                break;
        }
    }

    @Override
    public void onError(Object request, int requestCode, String message, AsynEventException exceptionMsg) {
        switch (requestCode) {
            case WHAT_GET_TODAY_DATA:
                // No break here: a failed list load shows the empty view and then falls through to
                // toast the server's message like the action requests do.
                showEmptyView();
            case WHAT_ARRIVAL:
            case WHAT_DEPATCH:
                // Only an MtopException carries a response; other failures, or a null response,
                // produce no toast.
                if (exceptionMsg instanceof MtopMgr.MtopException) {
                    MtopResponse res = ((MtopMgr.MtopException) exceptionMsg).getMtopResponse();
                    if (res != null) {
                        showInfoToast(res.getRetMsg());
                    }
                }
                break;
            default:
                super.onError(request, requestCode, message, exceptionMsg);
                break;
        }
    }

    @Override
    public void onHandlerResult(Object request, int requestCode, Object dataObject) {
        switch (requestCode) {
            case WHAT_GET_TODAY_DATA:
                onGetTodayDataResult(dataObject);
                break;
            case WHAT_ARRIVAL:
                if (dataObject != null && dataObject instanceof DoTrunkArrivalResponse) {
                    DoTrunkArrivalResponse res = (DoTrunkArrivalResponse) dataObject;
                    // Nothing changes locally unless the server reports success.
                    if (res.getData().result) {
                        DoTrunkArrivalRequest req = (DoTrunkArrivalRequest) request;

                        // Reports the arrival location in the background, keyed by the schedule
                        // and task codes taken from the original request.
                        UploadLoc.asyncUploadActionLocation(
                                getContext(),
                                "9560",
                                null,
                                req.scheduleCode, null, null, null, req.taskCode);

                        // A holder is found only when the task row is currently bound; otherwise
                        // the task object is looked up in the adapter's data and updated without a
                        // redraw.
                        ItemHolder holder = mAdapter.findDriverTaskVOHolder(req.taskCode);
                        DriverTaskVO taskVo = null;
                        if (holder != null) {
                            taskVo = (DriverTaskVO) holder.getData();
                        } else {
                            taskVo = mAdapter.findDriverTaskVO(req.taskCode);
                        }
                        if (taskVo == null) {
                            return;
                        }
                        StopPointVO pointVo = taskVo.findStopPointVO(req.stopPointCode);
                        if (pointVo == null) {
                            return;
                        }
                        // The stop point is updated locally with the current time and status 100
                        // rather than by reloading the list.
                        pointVo.arrivedTime = df.format(new Date());
                        pointVo.status = 100;
                        if (holder != null) {
                            mAdapter.invalidateItemView(holder);
                        }
                    }
                }
                break;
            case WHAT_DEPATCH:
                if (dataObject != null && dataObject instanceof DoTrunkDepatchResponse) {
                    DoTrunkDepatchResponse res = (DoTrunkDepatchResponse) dataObject;
                    // Same flow as arrival, but it records the ship time and sets status 400.
                    if (res.getData().result) {
                        DoTrunkDepatchRequest req = (DoTrunkDepatchRequest) request;

                        UploadLoc.asyncUploadActionLocation(
                                getContext(),
                                "9570",
                                null,
                                req.scheduleCode, null, null, null, req.taskCode);

                        ItemHolder holder = mAdapter.findDriverTaskVOHolder(req.taskCode);
                        DriverTaskVO taskVo = null;
                        if (holder != null) {
                            taskVo = (DriverTaskVO) holder.getData();
                        } else {
                            taskVo = mAdapter.findDriverTaskVO(req.taskCode);
                        }
                        if (taskVo == null) {
                            return;
                        }
                        StopPointVO pointVo = taskVo.findStopPointVO(req.stopPointCode);
                        if (pointVo == null) {
                            return;
                        }
                        pointVo.shipTime = df.format(new Date());
                        pointVo.status = 400;
                        if (holder != null) {
                            mAdapter.invalidateItemView(holder);
                        }
                    }
                }
                break;
            default:
                super.onHandlerResult(request, requestCode, dataObject);
                break;
        }
    }

    private void onGetTodayDataResult(Object dataObject) {
        // A null or unexpected response goes straight to showEmptyView without clearing, so
        // previously loaded rows stay and the empty view is hidden.
        if (dataObject != null && dataObject instanceof GetTrunkDataResponse) {
            GetTrunkDataResponse res = (GetTrunkDataResponse) dataObject;
            List<DriverTaskVO> taskList = res.getData().result;
            // A non-empty list marks its first task with cshow before replacing the adapter
            // contents.
            if (taskList != null && taskList.size() > 0) {
                if (res.getData().result != null && !res.getData().result.isEmpty()) {
                    res.getData().result.get(0).cshow = true;
                }
                mAdapter.clearAndAdd(res.getData().result);
                if (mEmptyView != null) {
                    mEmptyView.setVisibility(View.GONE);
                }
                return;
            } else {
                // An empty or null result clears the list so showEmptyView sees zero rows and
                // shows the empty view.
                mAdapter.clear();
            }
        }
        showEmptyView();
    }

    private void showEmptyView() {
        // Shows the empty view only when the adapter has no rows; otherwise it hides the view if
        // one exists.
        if (mAdapter.getCount() == 0) {
            if (mEmptyView == null) {
                // Tapping the empty view retries the list load.
                mEmptyView = XYPBManager.showEmptyView(getContext(), mRootLayout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTrunkingData();
                    }
                });
            }
            // onDestroyView removes every child of mRootLayout, so the cached view has to be
            // re-attached when the page view is rebuilt.
            if (mEmptyView.getParent() == null) {
                mRootLayout.addView(mEmptyView);
            }
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Clearing mRootLayout also detaches the cached empty view along with the page content.
        mRootLayout.removeAllViews();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // mAdapter is nulled only here, so the adapter lives from onCreate to onDestroy across
        // view rebuilds.
        if (mAdapter != null) {
            mAdapter.onDestroy();
            mAdapter = null;
        }
        super.onDestroy();
    }

    private void onOperateAction(final DriverTaskVO taskVO, final StopPointVO pointVO) {
        String typeName = pointVO.getTypeName(getContext());
        // Asks for confirmation, with the action name shown in orange in the message; the request
        // is sent only on OK.
        showMessageDlg(title, getString(R.string.appzyb_dispatch_trunk_action, "<font color=\"#FFA100\">[" + typeName + "]</font>"))
                .setOnOKClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both actions send the exception page's permission code, not this page's.
                String permissionCode = PermissionManager.PermissionDef.PAGE_ZYB_SUPPLIER_EXCEPTION.getCode();
                // Arrival is checked before departure, so a stop offering both gets the arrival
                // request.
                if (pointVO.hasArriveAction()) {// 到达
                    DoTrunkArrivalRequest req = new DoTrunkArrivalRequest(permissionCode);
                    req.taskCode = taskVO.taskCode;
                    req.scheduleCode = taskVO.loadOrderCode;
                    req.stopPointCode = pointVO.stopPointCode;
                    if (aMapLocation != null) {
                        // Coordinates are sent as longitude then latitude, for example 120.1,30.2;
                        // with no stored fix the field is left unset.
                        req.startPlaceLonLat = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();
                    }
                    MtopImpl.requestMtop(WHAT_ARRIVAL, req, TrunkTransportFragment.this);
                } else if (pointVO.hasDepatchAction()) {// 发车
                    DoTrunkDepatchRequest req = new DoTrunkDepatchRequest(permissionCode);
                    req.taskCode = taskVO.taskCode;
                    req.scheduleCode = taskVO.loadOrderCode;
                    req.stopPointCode = pointVO.stopPointCode;
                    if (aMapLocation != null) {
                        req.startPlaceLonLat = aMapLocation.getLongitude() + "," + aMapLocation.getLatitude();
                    }
                    MtopImpl.requestMtop(WHAT_DEPATCH, req, TrunkTransportFragment.this);
                }
            }
        });
    }

    @Override
    public void onTrunkClickListener(Duo<Integer, ItemHolder> holder) {
        // m1 is the index into the task's stopPointList and m2 the bound row holder; if either is
        // missing the tap is ignored.
        if (holder == null || holder.m2 == null || holder.m1 == null) {
            return;
        }
        DriverTaskVO taskVO = (DriverTaskVO) holder.m2.getData();
        StopPointVO pointVO = taskVO.stopPointList.get(holder.m1);
        // The checks run in this order, so a stop with several actions takes the first match:
        // arrival, batch receive, warehouse receive, sign, then departure.
        if (pointVO.hasArriveAction()) {// 到达操作
            onOperateAction(taskVO, pointVO);
        } else if (pointVO.hasRecvDeliveryAction()) {// 批次扫描
            // The stopoint_code and task_code keys match what LoadTruckFragmentV2 reads in
            // onCreate, and it returns the same pair after departure.
            LoadTruckFragmentV2 fragment = new LoadTruckFragmentV2();
            Bundle b = new Bundle();
            b.putString("requestCode", String.valueOf(REQ_RECIEVE_ORDER));
            b.putString("progress", "0");
            b.putString("menu_title", pointVO.getTypeName(getContext()));
            b.putString("stopoint_code", pointVO.stopPointCode);
            b.putString("task_code", taskVO.taskCode);
            fragment.setArguments(b);
            showFragmentForResult(fragment, true, true, REQ_RECIEVE_ORDER);
        } else if (pointVO.hasRecvWarehouseAction()) {// 到达仓库点接货操作
            showFragmentForResult(PickTaskOrderFragmentV2.newInstance(pointVO, taskVO), true, true, REQ_RECIEVE_POINT);
        } else if (pointVO.hasSignWarehouseAction() || pointVO.hasSignDeliveryAction()) {// 签收操作
            showFragmentForResult(SignReceiveFragment.newInstance(pointVO, taskVO),
                    true, true, REQ_SIGN_POINT);
        } else if (pointVO.hasDepatchAction()) {// 发车操作
            onOperateAction(taskVO, pointVO);
        }
    }

    @Override
    protected void onFragmentResult(int resultCode, int requestCode, Object result) {
        // Results are expected as a Duo of task code and stop point code, as LoadTruckFragmentV2
        // returns; a null result does nothing.
        if (result == null) {
            return;
        }
        Duo<String, String> duo = (Duo<String, String>) result;
        DriverTaskVO taskVo = null;
        // Same lookup as in onHandlerResult: prefer a bound row, otherwise the adapter's data;
        // unknown tasks or stops are ignored.
        ItemHolder holder = mAdapter.findDriverTaskVOHolder(duo.m1);
        if (holder != null) {
            taskVo = (DriverTaskVO) holder.getData();
        } else {
            taskVo = mAdapter.findDriverTaskVO(duo.m1);
        }
        if (taskVo == null) {
            return;
        }
        StopPointVO pointVO = taskVo.findStopPointVO(duo.m2);
        if (pointVO == null) {
            return;
        }
        // The branch is chosen by comparing resultCode with the REQ_ constants; each branch sets a
        // local status, and both receive branches also stamp the ship time, redraw and reload the
        // list.
        switch (resultCode) {
            case REQ_RECIEVE_ORDER:
                pointVO.shipTime = df.format(new Date());
                pointVO.status = 400;
                if (holder != null) {
                    mAdapter.invalidateItemView(holder);
                }
                loadTrunkingData();
                break;
            case REQ_RECIEVE_POINT:
                pointVO.shipTime = df.format(new Date());
                pointVO.status = 200;
                if (holder != null) {
                    mAdapter.invalidateItemView(holder);
                }
                loadTrunkingData();
                break;
            case REQ_SIGN_ORDER:
            case REQ_SIGN_POINT:// 签收成功
                // After signing, the list is reloaded only when the stop point reports finished;
                // otherwise the local status 300 stays as set.
                pointVO.status = 300;
                if (holder != null) {
                    mAdapter.invalidateItemView(holder);
                }
                // 刷新一下数据
                if (pointVO.finished()) {
                    loadTrunkingData();
                }
                break;
        }
    }
}
