/*
 * Form for recording the pickup of one trunk order. newInstance packs the order and its store as
 * Parcelable arguments, and onCreate reads them back. The form pre-fills package count, weight and
 * volume from the planned values, lets the user step the count, and gathers pictures through the
 * ImageUploadFragment base. Confirm builds a TrunkPickAsyncImagesTask for TaskManager, and
 * ReceiveTaskListener reports its outcome on the UI thread. On success the form returns RESULT_OK
 * with the order item and closes.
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

import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.biz.trunk.TrunkPickAsyncImagesTask;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkOrderItem;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkStoreItem;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.List;

public class TrunkPickOrderFragment extends ImageUploadFragment {
    /**
     * Argument keys shared by newInstance, which writes them, and onCreate, which reads them.
     */
    private final static String KEY_ORDER_ITEM = "key_order_item";
    private final static String KEY_STORE_ITEM = "key_store_item";

    private EditText packageNumberView;
    private EditText packageWeightView;
    private EditText packageVolumeView;
    private EditText packageRemarkView;
    private View numberSubView;
    private View numberAddView;
    private View cancelView;
    private View confirmView;

    private TrunkOrderItem orderItem;
    private TrunkStoreItem storeItem;


    public static TrunkPickOrderFragment newInstance(TrunkOrderItem orderItem, TrunkStoreItem storeItem) {
        TrunkPickOrderFragment fragment = new TrunkPickOrderFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_ORDER_ITEM, orderItem);
        args.putParcelable(KEY_STORE_ITEM, storeItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each item is read only when present. A missing order leaves orderItem null, which makes
        // submit stop with an error toast.
        if (getArguments() != null && getArguments().containsKey(KEY_ORDER_ITEM)) {
            this.orderItem = getArguments().getParcelable(KEY_ORDER_ITEM);
        }
        if (getArguments() != null && getArguments().containsKey(KEY_STORE_ITEM)) {
            this.storeItem = getArguments().getParcelable(KEY_STORE_ITEM);
        }
    }

    @Override
    protected String getTaskId() {
        // Without an order there is no task id. Otherwise the business order code serves as the
        // id.
        if (orderItem == null)
            return null;
        return orderItem.getBusinessOrderCode();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_trunk_pick_detail, mRootLayout);
        return view;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        initPictureRecyclerView((RecyclerView) view.findViewById(R.id.rv_picture_list));
        packageNumberView = (EditText) view.findViewById(R.id.fragment_trunk_pick_package_number);
        packageWeightView = (EditText) view.findViewById(R.id.fragment_trunk_pick_weight_number);
        packageVolumeView = (EditText) view.findViewById(R.id.fragment_trunk_pick_volume_number);
        packageRemarkView = (EditText) view.findViewById(R.id.fragment_trunk_pick_remark);
        numberSubView = view.findViewById(R.id.item_trunk_sign_detail_sub);
        numberAddView = view.findViewById(R.id.item_trunk_sign_detail_add);
        cancelView = view.findViewById(R.id.fragment_trunk_pick_cancel);
        confirmView = view.findViewById(R.id.fragment_trunk_pick_confirm);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        if (orderItem != null) {
            // The empty-string concatenation turns the planned numbers into text for the fields.
            packageNumberView.setText("" + orderItem.getPlanPackageNum());
            packageWeightView.setText("" + orderItem.getPlanWeight());
            packageVolumeView.setText("" + orderItem.getPlanVolume());
        }
    }

    @Override
    protected void registerView(View view, Bundle savedInstanceState) {
        super.registerView(view, savedInstanceState);
        numberAddView.setOnClickListener(onViewClickListener);
        numberSubView.setOnClickListener(onViewClickListener);
        cancelView.setOnClickListener(onViewClickListener);
        confirmView.setOnClickListener(onViewClickListener);
    }

    /**
     * Empty or unparsable text counts as 0, and the result is clamped at 0. Example: "abc" with
     * add becomes 1, and "0" with subtract becomes -1, which is shown as 0.
     */
    private void updatePackageNumber(boolean isAdd) {
        int n = 0;
        try {
            n = Integer.parseInt(packageNumberView.getText().toString());
        } catch (Exception e) {
        }

        if (isAdd) {
            n++;
        } else {
            n--;
        }

        packageNumberView.setText("" + (n > 0 ? n : 0));
    }

    private void submit() {
        if (orderItem == null) {
            CNToast.showShort(getActivity(), R.string.receive_error_no_data);
            return;
        }
        // At least one picture is required before anything is sent.
        List<String> picUrls = genImagePathList();
        if (picUrls.size() < 1) {
            CNToast.showShort(getActivity(), R.string.upload_image_less_than_one);
            return;
        }

        // A field that does not parse is sent as 0. The package count is truncated, so "2.7" is
        // sent as 2.
        double weight = getNumberFromTextView(packageWeightView);
        double volume = getNumberFromTextView(packageVolumeView);
        int packageNumber = (int) getNumberFromTextView(packageNumberView);
        String remark = packageRemarkView.getText().toString();

        // Order identifiers come from orderItem, while the schedule center id and load order code
        // come from storeItem.
        TrunkPickAsyncImagesTask task = new TrunkPickAsyncImagesTask(
                orderItem.getFromCode(), storeItem.getscheduleCenterId(), storeItem.getLoadOrderCode(),
                orderItem.getBusinessOrderCode(), orderItem.getTransOrderCode(),
                weight, volume, packageNumber, remark, picUrls
        );
        // Progress is reported to a new ReceiveTaskListener, which closes this form only on
        // success.
        TaskManager.instance().executeTask(task, new ReceiveTaskListener());
    }

    /**
     * Returns 0 for empty or non-numeric text. For example, "1.5" gives 1.5 and "kg" gives 0.
     */
    public static double getNumberFromTextView(EditText tv) {
        double result = 0;
        try {
            result = Double.parseDouble(tv.getText().toString());
        } catch (Exception e) {
        }

        return result;
    }

    private void finishReport() {
        // Closes the form through the base class's back stack.
        popBackStack();
    }

    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by comparing the clicked view's identity with the views found in
            // findView. Clicks from any other view are ignored.
            if (v == cancelView) {
                popBackStack();
                return;
            }
            if (v == confirmView) {
                submit();
                return;
            }
            if (v == numberSubView) {
                updatePackageNumber(false);
                return;
            }
            if (v == numberAddView) {
                updatePackageNumber(true);
                return;
            }
        }
    };

    /**
     * Each callback posts its work to the UI thread with runOnUiThread and does nothing if the
     * fragment no longer has an activity. Only onTaskWait and onTaskStop actually change the
     * screen.
     */
    private class ReceiveTaskListener implements OnTaskProgressListener {
        @Override
        public void onTaskWait(ITask task) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The busy indicator shown while the task waits is hidden in onTaskStop.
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
        public void onTaskStop(ITask task, final boolean success, final String msg) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The success toast means pickup succeeded. The failure toast shows the
                        // task's message, or a fixed "unknown reason" text when the message is
                        // empty.
                        if (success)
                            showInfoToast("揽收成功");
                        else {
                            showInfoToast("揽收失败：" + ((TextUtils.isEmpty(msg)) ? "未知原因" : msg));
                        }

                        // Busy is cleared in both outcomes. On failure the form stays open with
                        // its input, so the user can try again.
                        showBusy(false);
                        if (success) {
                            // TrunkPickListFragment receives this order under REQ_PICK and updates
                            // its shared data before this form pops itself off the back stack.
                            setResult(Activity.RESULT_OK, orderItem);
                            finishReport();
                        }
                    }
                });
            }
        }

        @Override
        public void onTaskProgress(ITask task, final int curProgress, final String msg) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }
    }
}
