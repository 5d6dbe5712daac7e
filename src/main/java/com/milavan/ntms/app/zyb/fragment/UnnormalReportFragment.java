/*
 * Shows a form for reporting an exception on the user's current vehicle and queues the report for
 * background upload. Vehicle detail is requested first (tagged WHAT_VEHICLE), and only when it
 * arrives does refreshView fill in the plate, type and load, start a location fix and wire the
 * reason selector and buttons. The reason list comes from ReasonCache or, if that is empty, from
 * the network, and the chosen reason comes back through onEventMainThread. mTaskData is shared
 * state: refreshView seeds it with the license and schedule code, submit adds the user, location,
 * reason and remark, and getTaskId reads it back for the image upload.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;
import com.milavan.ntms.app.zyb.mtop.biz.UploadBiz;
import com.milavan.ntms.app.zyb.mtop.request.GetCauseListRequest;
import com.milavan.ntms.app.zyb.mtop.request.GetVehicleDetailRequest;
import com.milavan.ntms.app.zyb.mtop.response.GetCauseListResponse;
import com.milavan.ntms.app.zyb.mtop.response.GetVehicleDatailResponse;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.map.LocationManager;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.SelectContentView;

import java.util.ArrayList;
import java.util.List;

public class UnnormalReportFragment extends ImageUploadFragment implements
        PictureAdapter.OnItemClickListener {

    /**
     * Request code that tags the vehicle-detail request, so the three callbacks below can tell its
     * results from requests handled by the superclass.
     */
    private static final int WHAT_VEHICLE = 20481;

    public static final String KEY_VEHICLE_INFO = "key_vehicle_info";

    /**
     * Key under which the reason list is read from and written to ReasonCache, so one successful
     * fetch serves every later selection.
     */
    public static final int PAGE_TYPE = 100;

    private SelectContentView mSelectContentView;
    private View mRelocationView;
    private EditText mRemarkEditText;

    private View mEmptyLayout;
    private TextView mEmptyView;

    /**
     * Last reason received through onEventMainThread. Null makes setReason show the select prompt
     * and makes submit refuse.
     */
    private ReasonCache.IReason mSelectReason;
    /**
     * Last successful location fix. It stays null until a fix arrives, and submit refuses while it
     * is null.
     */
    private AMapLocation mAMapLocation;
    /**
     * Non-null only while a location request is pending, so onDestroyView knows whether there is
     * anything to unregister.
     */
    private LocationManager.onLocationListener mLocationListener;

    private TextView mPosTextView;
    private GetVehicleDatailResponse.Data mData;

    private JSONObject mTaskData = new JSONObject();

    /**
     * The arguments bundle is empty: the fragment takes no input and loads its vehicle itself.
     */
    public static UnnormalReportFragment newInstance() {
        UnnormalReportFragment fragment = new UnnormalReportFragment();

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The header is built first because it creates mRootLayout. The report layout is inflated
        // into mRootLayout, while the returned view is the whole header view.
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_unnormal_report, mRootLayout);
        return view;

    }

    @Override
    public void onHandlerResult(Object requester, int requestWhat,
            Object responseData) {
        // Any other request code goes to the superclass, so the requests of ImageUploadFragment
        // are still handled there.
        if (requestWhat != WHAT_VEHICLE) {
            super.onHandlerResult(requester, requestWhat, responseData);
            return;
        }

        GetVehicleDatailResponse response = (GetVehicleDatailResponse) responseData;

        // A null response or null data shows the empty layout, whose message can be tapped to
        // retry.
        if (response != null && response.getData() != null) {
            mEmptyLayout.setVisibility(View.GONE);
            mData = response.getData();
            refreshView(mData);
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoading(Object requester, int requestWhat) {
        if (requestWhat != WHAT_VEHICLE) {
            super.onLoading(requester, requestWhat);
        } else {
            showBusy(true);
        }
    }

    @Override
    public void onError(Object requester, int requestWhat, String message,
            AsynEventException exception) {
        if (requestWhat != WHAT_VEHICLE) {
            super.onError(requester, requestWhat, message, exception);
        } else {
            // The error stays empty unless the exception is an MtopException. An MtopException
            // with no message falls back to the generic network string. With an empty error, the
            // empty layout keeps whatever text it already had.
            String error = "";
            if (exception != null && exception instanceof MtopMgr.MtopException) {
                error = ((MtopMgr.MtopException) exception).getErrorMsg();
                if (TextUtils.isEmpty(error)) {
                    error = getString(R.string.err_network);
                }
            }

            mEmptyLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(error)) {
                mEmptyView.setText(error);
            }
        }

    }

    private void requestVehicleInfo() {
        GetVehicleDetailRequest request = new GetVehicleDetailRequest(
                PermissionManager.getDefaultPermission());
        // Results come back through onLoading, onHandlerResult or onError with WHAT_VEHICLE as the
        // request code.
        MtopImpl.requestMtop(WHAT_VEHICLE, request, UnnormalReportFragment.this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("异常上报");

        mTitleHolder.mRightView.setText("历史");
        mTitleHolder.mRightView.setVisibility(View.VISIBLE);
        mTitleHolder.mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(new UnnormalListFragment(), true, true);
            }
        });

        mEmptyLayout = view.findViewById(R.id.layout_empty_message);
        mEmptyView = (TextView) mEmptyLayout
                .findViewById(R.id.tv_empty_message);
        mEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVehicleInfo();
            }
        });

        // mData survives view recreation, so a rebuilt view rebinds the stored vehicle without a
        // network call. Otherwise the request is posted to run 100 ms later.
        if (mData == null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestVehicleInfo();
                }
            }, 100);
        } else {
            refreshView(mData);
        }
    }

    /**
     * Views are bound only here, so the reason selector and both buttons respond only after
     * vehicle data has arrived. That means submit cannot run before mTaskData holds the license
     * and scheduleCode.
     */
    private void refreshView(GetVehicleDatailResponse.Data data) {
        showTextInfo((TextView) mRootLayout.findViewById(R.id.tv_car_plate),
                R.string.unnormal_report_car_plate, data.getLicense());

        showTextInfo((TextView) mRootLayout.findViewById(R.id.tv_car_type),
                R.string.unnormal_report_car_type, data.getCarTypeTxt());

        showTextInfo((TextView) mRootLayout.findViewById(R.id.tv_car_load),
                R.string.unnormal_report_car_load, data.getLoadTypeTxt());

        mSelectContentView = (SelectContentView) mRootLayout
                .findViewById(R.id.sct_reason);
        mSelectContentView.setOnClickListener(mOnClickListener);
        // Reapplies a reason chosen before the view was rebuilt, or shows the select prompt if
        // there is none.
        setReason(mSelectReason);

        mPosTextView = (TextView) mRootLayout.findViewById(R.id.tv_current_addr);
        mRelocationView = mRootLayout.findViewById(R.id.tv_relocation);
        mRelocationView.setOnClickListener(mOnClickListener);
        // A stored fix is reused and the relocate option stays hidden. A new location is requested
        // only while there is no fix.
        if (mAMapLocation == null) {
            startLocation();
        } else {
            mPosTextView.setText(mAMapLocation.getAddress());
            mRelocationView.setVisibility(View.GONE);
        }

        initPictureRecyclerView((RecyclerView) mRootLayout
                .findViewById(R.id.rv_picture_list));

        mRemarkEditText = (EditText) mRootLayout.findViewById(R.id.et_remark);

        mRootLayout.findViewById(R.id.b_cancel).setOnClickListener(
                mOnClickListener);
        mRootLayout.findViewById(R.id.b_confirm).setOnClickListener(
                mOnClickListener);

        mTaskData.put("license", data.getLicense());
        mTaskData.put("scheduleCode", data.getScheduleCode());
    }

    /**
     * Null or empty arguments are replaced by the "unknown" string before formatting; for example,
     * a license of "" shows the unknown text in the plate line. A null array leaves the view
     * unchanged.
     */
    private void showTextInfo(TextView textView, int resId, String... args) {
        if (args == null) {
            return;
        }

        for (int i = 0; i < args.length; i++) {
            if (TextUtils.isEmpty(args[i])) {
                args[i] = getString(R.string.common_unknown);
            }
        }

        // The cast passes the array as the format arguments, not as a single argument.
        textView.setText(getString(resId, (Object[]) args));
    }

    private void startLocation() {
        // The relocate option is hidden while a request is pending and shown again only after a
        // failure.
        mPosTextView.setText(R.string.unnormal_report_locating);
        mRelocationView.setVisibility(View.GONE);

        mLocationListener = new LocationManager.onLocationListener() {
            @Override
            public void onLocationChanged(boolean isReceived,
                    final AMapLocation aMapLocation) {
                // The listener is one-shot: it unregisters on its first callback, whether the fix
                // succeeded or failed.
                LocationManager.getInstance().unRegisterLocationListener(
                        this);
                mLocationListener = null;

                if (isReceived) {
                    mAMapLocation = aMapLocation;
                    mPosTextView.setText(aMapLocation.getAddress());
                } else {
                    mPosTextView.setText(R.string.unnormal_report_locate_fail);
                    mRelocationView.setVisibility(View.VISIBLE);
                }
            }
        };
        LocationManager.getInstance().registerLocationListener(getActivity(),
                mLocationListener);
    }

    @Override
    public void onDestroyView() {
        // Drops a pending request so its callback does not write to the views being destroyed.
        if (mLocationListener != null) {
            LocationManager.getInstance().unRegisterLocationListener(
                    mLocationListener);
            mLocationListener = null;
        }
        super.onDestroyView();
    }

    @Override
    protected String getTaskId() {
        if (mTaskData == null) {
            return "";
        }

        // scheduleCode is preferred. The fallback key "taskCode" is never put by this class.
        String taskCode = mTaskData.getString("scheduleCode");
        if (TextUtils.isEmpty(taskCode)) {
            taskCode = mTaskData.getString("taskCode");
        }
        return taskCode;
    }

    /**
     * One listener serves four views and dispatches on the clicked view's id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            if (id == R.id.sct_reason) {
                showSelectReason();
            } else if (id == R.id.tv_relocation) {
                startLocation();
            } else if (id == R.id.b_cancel) {
                finishReport();
            } else if (id == R.id.b_confirm) {
                submit();
            }
        }
    };

    private void showSelectReason() {
        // The cache is checked first. The network is used only when the list is missing or empty.
        List<ReasonCache.IReason> reasonList = ReasonCache.getReasonList(PAGE_TYPE);
        if (reasonList == null || reasonList.size() < 1) {
            requestReason();
        } else {
            showFragment(
                    ReasonListFragment.newInstance((ArrayList) reasonList),
                    true, true);
        }
    }

    /**
     * On success the list is cached and showSelectReason runs again, now finding the list and
     * opening ReasonListFragment. An empty list and a missing list are reported through onError
     * with different messages, while a null response or null data is ignored.
     */
    private void requestReason() {
        GetCauseListRequest request = new GetCauseListRequest(
                PermissionManager.getDefaultPermission());
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), mMtopTransformer,
                new MFragment.MSubscriber<GetCauseListResponse>() {
                    @Override
                    protected void onResult(GetCauseListResponse response,
                            Object oid) {
                        if (response == null || response.getData() == null) {
                            return;
                        }

                        if (response.getReasonList() != null) {
                            List<ReasonCache.IReason> list = new ArrayList(response.getReasonList());
                            if (list.size() < 1) {
                                this.onError(new MtopMgr.MtopException(R.string.unnormal_report_reason_none));
                            } else {
                                ReasonCache.putReasonList(PAGE_TYPE, list);
                                showSelectReason();
                            }
                        } else {
                            this.onError(new MtopMgr.MtopException(R.string.unnormal_report_reason_error));
                        }
                    }
                });
    }

    /**
     * A null selection is ignored. A non-null one is always stored, but the selector is updated
     * here only while the fragment is resumed; otherwise the stored value is shown the next time
     * refreshView runs.
     */
    public void onEventMainThread(ReasonCache.IReason selectReason) {
        if (selectReason == null) {
            return;
        }

        mSelectReason = selectReason;
        if (isResumed()) {
            setReason(selectReason);
        }
    }

    private void setReason(ReasonCache.IReason selectReason) {
        if (selectReason == null) {
            mSelectContentView.setContent(R.string.common_select);
        } else {
            mSelectContentView.setContent(selectReason.getReasonText());
        }
    }

    /**
     * Checks run in order: location, then reason, then at least one image. The first failure shows
     * a toast and returns before mTaskData is touched.
     */
    private void submit() {
        if (mAMapLocation == null) {
            CNToast.showShort(getActivity(),
                    R.string.unnormal_report_error_location);
            return;
        }

        if (mSelectReason == null) {
            CNToast.showShort(getActivity(), R.string.please_select_reason);
            return;
        }

        final List<String> pathList = genImagePathList();
        if (pathList.size() < 1) {
            CNToast.showShort(getActivity(),
                    R.string.upload_image_less_than_one);
            return;
        }

        // These keys are written on each attempt, so a retry after a failed upload overwrites them
        // with current values.
        mTaskData.put("session", UserManager.getSession());
        mTaskData.put("permissionCode",
                PermissionManager.getDefaultPermission());
        mTaskData.put("driverId", UserManager.getUserInfo().getLoginId());
        mTaskData.put("lng", mAMapLocation.getLongitude());
        mTaskData.put("lat", mAMapLocation.getLatitude());
        mTaskData.put("locationDetail", mAMapLocation.getAddress());
        mTaskData.put("exceptionCauseCode", mSelectReason.getReasonCode());
        mTaskData.put("exceptionCauseText", mSelectReason.getReasonText());
        mTaskData.put("remark", mRemarkEditText.getText());

        boolean result = UploadBiz.uploadUnnormalReportImages(
                mTaskData, pathList);
        // Success shows a toast and closes the activity. Failure keeps the form open so the user
        // can try again.
        if (result) {
            CNToast.showShort(getActivity(), R.string.unnormal_report_background);
            finishReport();
        } else {
            CNToast.showShort(getActivity(), R.string.picture_upload_fail);
        }
    }

    /**
     * Both cancel and a successful submit finish the hosting activity, not just this fragment.
     */
    private void finishReport() {
        Activity activity = getActivity();
        activity.finish();
    }
}
