/*
 * Shows a pickup confirmation screen for one stop point of a driver task, with photos from the
 * base upload fragment, a remark field, and cancel and confirm buttons. newInstance parcels the
 * stop point and driver task into the arguments, and onCreate reads them back. The stop's name and
 * address fill a detail block, which is hidden when the stop is missing. Confirm requires both
 * objects and at least one photo, then runs a TrunkPickAsyncImagesTask through TaskManager with
 * the task code, schedule center, load order code, stop code and remark. ReceiveTaskListener
 * reports the outcome on the UI thread and, on success, returns the task code and stop code as the
 * OK result before popping.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.model.transport.DriverTaskVO;
import com.milavan.ntms.app.zyb.model.transport.StopPointVO;
import com.milavan.ntms.app.zyb.mtop.biz.trunk.TrunkPickAsyncImagesTask;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.List;

public class PickTaskOrderFragmentV2 extends ImageUploadFragment {

    /**
     * Shared by newInstance and onCreate; a missing key leaves the matching field null, which
     * submit rejects.
     */
    private static final String KEY_SOTP_POINT_ITEM = "key_stop_point_item";
    private static final String KEY_DRIVER_TASK_ITEM = "key_driver_task_item";

    private StopPointVO stopPointVO;
    private DriverTaskVO driverTaskVO;

    private EditText packageRemarkView;

    private View cancelView;
    private View confirmView;

    public static PickTaskOrderFragmentV2 newInstance(StopPointVO stopPointVO, DriverTaskVO driverTaskVO) {
        PickTaskOrderFragmentV2 fragment = new PickTaskOrderFragmentV2();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_SOTP_POINT_ITEM, stopPointVO);
        bundle.putParcelable(KEY_DRIVER_TASK_ITEM, driverTaskVO);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey(KEY_SOTP_POINT_ITEM)) {
            this.stopPointVO = getArguments().getParcelable(KEY_SOTP_POINT_ITEM);
        }
        if (getArguments() != null && getArguments().containsKey(KEY_DRIVER_TASK_ITEM)) {
            this.driverTaskVO = getArguments().getParcelable(KEY_DRIVER_TASK_ITEM);
        }
    }

    /**
     * The driver task's code identifies the upload task; it is null when no driver task was
     * passed.
     */
    @Override
    protected String getTaskId() {
        if (driverTaskVO != null) {
            return driverTaskVO.taskCode;
        }
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 显示头部信息
        final View headerView = initDefaultHeader(inflater, container);
        // The form is inflated into mRootLayout; the framework receives the header view from
        // initDefaultHeader.
        inflater.inflate(R.layout.fragment_pick_task_orderv2, this.mRootLayout);
        return headerView;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);

        final RecyclerView pictureRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_picture_list);
        initPictureRecyclerView(pictureRecyclerView);

        this.packageRemarkView = (EditText) rootView.findViewById(R.id.et_remark);

        this.cancelView = rootView.findViewById(R.id.fragment_trunk_pick_cancel);
        this.confirmView = rootView.findViewById(R.id.fragment_trunk_pick_confirm);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        // 隐藏搜索
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(R.string.appzyb_trunk_receive);
        // 显示订单信息
        if (stopPointVO != null) {
            ((TextView) rootView.findViewById(R.id.tv_name)).setText(stopPointVO.stopPointName);
            ((TextView) rootView.findViewById(R.id.tv_address)).setText(stopPointVO.address);
        } else {
            // Without a stop point the detail block is hidden, and submit will refuse with a
            // no-data toast.
            rootView.findViewById(R.id.ll_order_detail).setVisibility(View.GONE);
        }
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);

        this.cancelView.setOnClickListener(this.onViewClickListener);
        this.confirmView.setOnClickListener(this.onViewClickListener);
    }

    /**
     * Dispatches by reference comparison against the two stored buttons; clicks from other views
     * are ignored.
     */
    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cancelView) {
                popBackStack();
            } else if (v == confirmView) {
                submit();
            }
        }
    };

    /**
     * Checks run in order: both objects present, then at least one photo. The remark is sent as
     * typed, even when it is empty.
     */
    private void submit() {
        if (driverTaskVO == null || stopPointVO == null) {
            CNToast.showShort(getActivity(), R.string.receive_error_no_data);
            return;
        }
        final List<String> imagePathList = genImagePathList();
        if (imagePathList.size() < 1) {
            CNToast.showShort(getActivity(), R.string.upload_image_less_than_one);
            return;
        } else {
            final String remark = packageRemarkView.getText().toString();
            // This constructor takes the stop point code and remark and no count, weight or
            // volume; scheduleCenterId is turned into text by concatenation.
            TrunkPickAsyncImagesTask task = new TrunkPickAsyncImagesTask(driverTaskVO.taskCode,
                    driverTaskVO.scheduleCenterId + "", driverTaskVO.loadOrderCode,
                    stopPointVO.stopPointCode, remark, imagePathList);
            // Returns at once; the outcome reaches ReceiveTaskListener later.
            TaskManager.instance().executeTask(task, new ReceiveTaskListener());
        }
    }

    /**
     * Each callback posts to the UI thread through the activity and does nothing when getActivity
     * returns null after the fragment is detached.
     */
    private class ReceiveTaskListener implements OnTaskProgressListener {

        @Override
        public void onTaskWait(ITask task) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Busy state goes on while the task waits; onTaskStop clears it.
                        showBusy(true, false);
                    }
                });
            }
        }

        @Override
        public void onTaskStart(final ITask task) {
            final Activity activity = getActivity();
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        @Override
        public void onTaskStop(final ITask task, final boolean success, final String message) {
            // 隐藏加载标志
            final Activity activity = getActivity();
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            showInfoToast(getResources().getString(R.string.picktask_success));
                            // 设置结果并关闭画面
                            Duo<String, String> result = new Duo<>(driverTaskVO.taskCode, stopPointVO.stopPointCode);
                            setResult(Activity.RESULT_OK, result);
                            finishReport();
                        } else {
                            // On failure the screen stays open; the task's message follows a fixed
                            // prefix, with a fixed fallback when it is null or empty.
                            showInfoToast("揽收失败：" + (TextUtils.isEmpty(message) ? "未知原因" : message));
                        }
                        // Clears the busy state after either outcome.
                        showBusy(false);
                    }
                });
            }
        }

        @Override
        public void onTaskProgress(final ITask task, final int progress, final String message) {
            final Activity activity = getActivity();
            if (null != activity) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }
    }

    /**
     * Closes the soft keyboard before popping back.
     */
    private void finishReport() {
        SoftKeyboardUtils.closeSoftInput(getActivity());
        popBackStack();
    }
}
