/*
 * Signs for a delivery with at least one photo and an optional remark, in one of two modes chosen
 * by the arguments. Single-order mode uses an order, its shop, and the schedule center and load
 * order codes. Batch mode signs a stop point of a driver task. initView reads the arguments and
 * sets isBatchSign, which then steers getTaskId, the checks and task building in submit, and the
 * result reported on success. submit hands a SignReceiveAsyncImagesTask to TaskManager, and
 * ReceiveTaskListener moves the task callbacks onto the UI thread to show the busy state, report
 * the outcome and close the fragment.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import android.app.Activity;
import android.os.Bundle;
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
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.fragment.ImageUploadFragment;
import com.milavan.ntms.app.zyb.model.transport.DriverTaskVO;
import com.milavan.ntms.app.zyb.model.transport.StopPointVO;
import com.milavan.ntms.app.zyb.mtop.biz.SignReceiveAsyncImagesTask;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.List;

/**
 * * 订单签收Fragment
 */
public class SignReceiveFragment extends ImageUploadFragment {

    /**
     * If an order is stored under KEY_ORDER, initView selects single-order mode. Otherwise the
     * stop point and driver task keys are read.
     */
    public static final String KEY_ORDER = "key_order";
    public static final String KEY_SHOP = "key_shop";

    public static final String KEY_STOP_POINT_VO = "key_stop_point_vo";
    public static final String KEY_DRIVER_TASK_VO = "key_drive_task_vo";
    public static final String KEY_SCHEDULE_CENTER_CODE = "key_schedule_center_code";
    public static final String KEY_LOAD_ORDER_CODE = "key_load_order_code";
    /**
     * mOrderItem, mShopItem, scheduleCenterCode and loadOrderCode are filled only in single-order
     * mode. mStopPointVO and mDriverTaskVO are filled only in batch mode.
     */
    private OrderItem mOrderItem;
    private ShopItem mShopItem;
    private EditText mRemarkEditText;
    private StopPointVO mStopPointVO;
    private DriverTaskVO mDriverTaskVO;
    /**
     * Set to true in initView only when the arguments hold no order. It stays false when the
     * arguments are null.
     */
    private boolean isBatchSign;
    private String scheduleCenterCode;
    private String loadOrderCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The sign layout is inflated into mRootLayout below the default header, and the header's
        // root view is what gets returned.
        View rootView = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.appzyb_fragment_sign_receive, mRootLayout);
        return rootView;
    }

    @Override
    protected String getTaskId() {
        // Returns the driver task code in batch mode and the order code otherwise. It returns null
        // when the object for the current mode is missing.
        if (isBatchSign) {
            if (mDriverTaskVO != null) {
                return mDriverTaskVO.taskCode;
            }
        } else {
            if (mOrderItem != null) {
                return mOrderItem.getOrderCode();
            }
        }
        return null;
    }

    /**
     * The first parameter is a ShopItem and is stored under KEY_SHOP. The second is an OrderItem
     * and is stored under KEY_ORDER, which makes initView pick single-order mode.
     */
    public static SignReceiveFragment newInstance(ShopItem orderItem, OrderItem orderItem1, String scheduleCenterCode, String loadOrderCode) {
        SignReceiveFragment fragment = new SignReceiveFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ORDER, orderItem1);
        args.putParcelable(KEY_SHOP, orderItem);
        args.putString(KEY_SCHEDULE_CENTER_CODE, scheduleCenterCode);
        args.putString(KEY_LOAD_ORDER_CODE, loadOrderCode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No order is stored, so initView switches to batch mode.
     */
    public static SignReceiveFragment newInstance(StopPointVO stopPointVO, DriverTaskVO driverTaskVO) {
        SignReceiveFragment fragment = new SignReceiveFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_STOP_POINT_VO, stopPointVO);
        args.putParcelable(KEY_DRIVER_TASK_VO, driverTaskVO);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("签收");
        final Bundle args = getArguments();
        // Without arguments the whole view is hidden and neither button gets a click listener.
        if (args == null) {
            rootView.setVisibility(View.GONE);
        } else {
            final View orderInfoContainer = rootView.findViewById(R.id.rl_order_detail);
            final View orderGridLayout = rootView.findViewById(R.id.ll_order_detailV2);
            // Whether this order is null decides the mode for the rest of the fragment's life.
            mOrderItem = args.getParcelable(KEY_ORDER);
            if (mOrderItem != null) {
                mShopItem = args.getParcelable(KEY_SHOP);
                scheduleCenterCode = args.getString(KEY_SCHEDULE_CENTER_CODE);
                loadOrderCode = args.getString(KEY_LOAD_ORDER_CODE);
                TextView orderNumberView = (TextView) rootView.findViewById(R.id.tv_order_number);
                if (!TextUtils.isEmpty(mOrderItem.getOrderCode())) {
                    orderNumberView.setText(mOrderItem.getOrderCode());
                }

                TextView packageCountTxt = (TextView) rootView.findViewById(R.id.tv_order_info);

                // Subtype 3 shows the SKU item count, and any other subtype shows the waybill
                // count. For example, 4 waybills show "4件".
                if (this.mOrderItem.getOrderSubType()
                        == 3) {
                    packageCountTxt.setText(this.mOrderItem.getSkuItemCount() + "件");
                } else {
                    packageCountTxt.setText(this.mOrderItem.getWaybillCount() + "件");
                }

                // Single-order mode hides the ll_order_detailV2 block and keeps rl_order_detail.
                orderGridLayout.setVisibility(View.GONE);
            } else {
                // In batch mode rl_order_detail is always hidden. ll_order_detailV2 is also hidden
                // when there is no stop point, which leaves neither block visible.
                isBatchSign = true;
                mStopPointVO = args.getParcelable(KEY_STOP_POINT_VO);
                mDriverTaskVO = args.getParcelable(KEY_DRIVER_TASK_VO);
                if (mStopPointVO != null) {
                    TextView nameTxt = (TextView) rootView.findViewById(R.id.tv_name);
                    // Name and contact are joined with "|", so "Depot" and "Manager" show
                    // "Depot|Manager".
                    nameTxt.setText(mStopPointVO.stopPointName + "|" + mStopPointVO.contactName);
                    TextView addressTxt = (TextView) rootView.findViewById(R.id.tv_address);
                    addressTxt.setText(mStopPointVO.address);
                } else {
                    orderGridLayout.setVisibility(View.GONE);
                }

                orderInfoContainer.setVisibility(View.GONE);
            }

            RecyclerView pictureListView = (RecyclerView) rootView.findViewById(R.id.rv_picture_list);
            mRemarkEditText = (EditText) rootView.findViewById(R.id.et_remark);

            initPictureRecyclerView(pictureListView);

            rootView.findViewById(R.id.b_cancel).setOnClickListener(mOnClickListener);
            rootView.findViewById(R.id.b_confirm).setOnClickListener(mOnClickListener);
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons are matched by view ID. Cancel only pops the fragment and sets no result.
            int id = v.getId();
            if (id == R.id.b_cancel) {
                finishReport();
            } else if (id == R.id.b_confirm) {
                submit();
            }
        }
    };

    private void finishReport() {
        popBackStack();
    }

    /**
     * The checks run in order: the objects needed for the current mode must be present, then at
     * least one image must exist. Each failure shows a toast and returns before any task is built.
     */
    private void submit() {
        if (isBatchSign) {
            if (mStopPointVO == null || mDriverTaskVO == null) {
                CNToast.showShort(getActivity(), R.string.receive_error_no_data);
                return;
            }
        } else {
            if (mShopItem == null || mOrderItem == null) {
                CNToast.showShort(getActivity(), R.string.receive_error_no_data);
                return;
            }
        }

        List<String> imagePathList = genImagePathList();

        if (imagePathList.size() < 1) {
            CNToast.showShort(getActivity(), R.string.upload_image_less_than_one);
            return;
        }

        SignReceiveAsyncImagesTask task = null;
        if (isBatchSign) {
            // The batch task takes the driver task's schedule center ID turned into text with +
            // "", plus the task's load order code and the stop point code.
            task = new SignReceiveAsyncImagesTask(mDriverTaskVO.taskCode, mDriverTaskVO.scheduleCenterId + "", mDriverTaskVO.loadOrderCode, mStopPointVO.stopPointCode, mRemarkEditText.getText().toString(), imagePathList);
        } else {
            // The single-order task passes the stored codes, the fixed number 600 (also the result
            // code sent on success), empty strings and false for the remaining arguments.
            task = new SignReceiveAsyncImagesTask(mShopItem.getToCode(),
                    scheduleCenterCode, loadOrderCode,
                    mOrderItem.getOrderCode(), 600, "",
                    "",
                    mRemarkEditText.getText().toString(), imagePathList,mOrderItem.getTransOrderCode(),"",false);
        }
        // A new listener is created for each submit. Each of its callbacks is dropped when the
        // fragment is no longer attached to an activity.
        TaskManager.instance().executeTask(task, new ReceiveTaskListener());
    }

    /**
     * Receives the task's lifecycle callbacks. Every UI change is posted through runOnUiThread,
     * and only the wait and stop callbacks actually change the screen.
     */
    private class ReceiveTaskListener implements OnTaskProgressListener {
        @Override
        public void onTaskWait(ITask task) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The busy indicator shown while the task waits is cleared in onTaskStop.
                        showBusy(true, false);
                    }
                });
            }
        }

        @Override
        public void onTaskStart(ITask task) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        @Override
        public void onTaskProgress(ITask task, final int currentSize, final String percent) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        }

        @Override
        public void onTaskStop(ITask task, final boolean success, final String message) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The busy indicator is cleared on both outcomes. Success sets the result
                        // to 600 for a single order, or to a Duo of task code and stop point code
                        // for a batch, and then pops the fragment. Failure leaves the fragment
                        // open so the same data can be submitted again.
                        showBusy(false);
                        if (success) {
                            showInfoToast("签收成功");
                            if (!isBatchSign) {
                                setResult(Activity.RESULT_OK, 600);
                            } else {
                                Duo duo = new Duo(mDriverTaskVO.taskCode, mStopPointVO.stopPointCode);
                                setResult(Activity.RESULT_OK, duo);
                            }
                            finishReport();
                        } else {
                            // A null or empty message is replaced with a fixed "unknown reason"
                            // text after the failure prefix.
                            showInfoToast("签收失败：" + (TextUtils.isEmpty(message) ? "未知原因" : message));
                        }
                    }
                });
            }
        }
    }
}
