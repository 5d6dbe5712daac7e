/*
 * Shows a pickup form for one trunk order at one store. The form has a photo list from the base
 * upload fragment, fields for package count, weight, volume and remark, and cancel and confirm
 * buttons. newInstance parcels the order and store items into the arguments, onCreate reads them
 * back, and the order's planned count, weight and volume prefill the fields. Confirm validates the
 * input and hands a TrunkPickAsyncImagesTask to the shared TaskManager, whose callbacks reach
 * ReceiveTaskListener and are posted to the UI thread. On success the order item gets the count
 * and pick time, is returned as the OK result, and the fragment is popped; findView must run
 * before initView and registerView, which use the views it stores.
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
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.biz.trunk.TrunkPickAsyncImagesTask;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkOrderItem;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkStoreItem;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.List;

public class PickTaskOrderFragment extends ImageUploadFragment {

    /**
     * Argument keys shared by newInstance and onCreate; changing one side alone leaves the
     * matching field null.
     */
    private static final String KEY_ORDER_ITEM = "key_order_item";
    private static final String KEY_STORE_ITEM = "key_store_item";

    /**
     * Both stay null when the arguments lack them; submit then refuses with a no-data toast, and
     * initView leaves the fields at their layout defaults.
     */
    private TrunkOrderItem orderItem;
    private TrunkStoreItem storeItem;

    private EditText packageNumberView;
    private EditText packageWeightView;
    private EditText packageVolumeView;
    private EditText packageRemarkView;

    private View numberSubView;
    private View numberAddView;

    private View cancelView;
    private View confirmView;

    /**
     * The items go into the arguments bundle rather than straight into fields, so a fragment the
     * framework recreates still receives them in onCreate.
     */
    public static PickTaskOrderFragment newInstance(TrunkOrderItem orderItem, TrunkStoreItem storeItem) {
        PickTaskOrderFragment fragment = new PickTaskOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ORDER_ITEM, orderItem);
        bundle.putParcelable(KEY_STORE_ITEM, storeItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null && getArguments().containsKey(KEY_ORDER_ITEM)) {
            this.orderItem = getArguments().getParcelable(KEY_ORDER_ITEM);
        }

        if (getArguments() != null && getArguments().containsKey(KEY_STORE_ITEM)) {
            this.storeItem = getArguments().getParcelable(KEY_STORE_ITEM);
        }
    }

    /**
     * The business order code identifies the upload task; it is null when no order item was
     * passed.
     */
    @Override
    protected String getTaskId() {
        if (orderItem == null) {
            return null;
        }
        return orderItem.getBusinessOrderCode();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 显示头部信息
        final View headerView = initDefaultHeader(inflater, container);
        // The form is inflated into the base class's mRootLayout, while the view handed back to
        // the framework is the one from initDefaultHeader.
        inflater.inflate(R.layout.fragment_pick_task_order, this.mRootLayout);
        return headerView;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);

        final RecyclerView pictureRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_picture_list);
        initPictureRecyclerView(pictureRecyclerView);

        this.packageNumberView = (EditText) rootView.findViewById(R.id.fragment_trunk_pick_package_number);
        this.packageWeightView = (EditText) rootView.findViewById(R.id.fragment_trunk_pick_weight_number);
        this.packageVolumeView = (EditText) rootView.findViewById(R.id.fragment_trunk_pick_volume_number);
        this.packageRemarkView = (EditText) rootView.findViewById(R.id.fragment_trunk_pick_remark);

        this.numberSubView = rootView.findViewById(R.id.item_trunk_sign_detail_sub);
        this.numberAddView = rootView.findViewById(R.id.item_trunk_sign_detail_add);

        this.cancelView = rootView.findViewById(R.id.fragment_trunk_pick_cancel);
        this.confirmView = rootView.findViewById(R.id.fragment_trunk_pick_confirm);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        // 隐藏搜索
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        // Without an order item the title and the three number fields keep their layout defaults.
        if (orderItem != null) {
            // 初始化库房名称
            mTitleHolder.mTitleView.setText(orderItem.getFromName());
            // 设置默认值
            this.packageNumberView.setText(orderItem.getPlanPackageNum() + "");
            this.packageWeightView.setText(orderItem.getPlanWeight() + "");
            this.packageVolumeView.setText(orderItem.getPlanVolume() + "");
        }
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);

        this.numberAddView.setOnClickListener(this.onViewClickListener);
        this.numberSubView.setOnClickListener(this.onViewClickListener);
        this.cancelView.setOnClickListener(this.onViewClickListener);
        this.confirmView.setOnClickListener(this.onViewClickListener);
    }

    /**
     * Dispatches by reference comparison against the four stored views; a click from any other
     * view does nothing.
     */
    private View.OnClickListener onViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == cancelView) {
                popBackStack();
            } else if (v == confirmView) {
                submit();
            } else if (v == numberSubView) {
                updatePackageNumber(false);
            } else if (v == numberAddView) {
                updatePackageNumber(true);
            }
        }
    };

    /**
     * Steps the count field by one in either direction, with a floor of zero.
     */
    private void updatePackageNumber(boolean up) {
        int number = 0;
        try {
            // Empty text or anything that is not an integer, such as "2.5", counts as 0, so the
            // add button then shows 1 and the subtract button shows 0.
            number = Integer.parseInt(packageNumberView.getText().toString());
        } catch (Exception e) {
        }
        number = up ? number + 1 : number - 1;
        // The clamp runs after the step: from 0, subtracting gives -1, which is reset to 0.
        if (number < 0) {
            number = 0;
        }
        this.packageNumberView.setText("" + number);
    }

    /**
     * Order of checks: order and store items present, at least one photo, then count of at least 1. Weight
     * and volume are not validated and fall back to 0 when unparseable.
     */
    private void submit() {
        if (orderItem == null || storeItem == null) {
            CNToast.showShort(getActivity(), R.string.receive_error_no_data);
            return;
        }
        List<String> imagePathList = genImagePathList();
        if (imagePathList.size() < 1) {
            CNToast.showShort(getActivity(), R.string.upload_image_less_than_one);
            return;
        } else {
            // 验证件数输入
            int packageNumber = (int) getNumberFromTextView(packageNumberView);
            if (packageNumber < 1) {
                CNToast.showShort(getActivity(), R.string.upload_box_less_than_one);
                return;
            }
            // Weight and volume text that doesn't parse is sent as 0 here.
            double packageWeight = getNumberFromTextView(packageWeightView);
            double packageVolume = getNumberFromTextView(packageVolumeView);
            String packageRemark = packageRemarkView.getText().toString();

            // 提交任务
            final TrunkPickAsyncImagesTask task = new TrunkPickAsyncImagesTask(orderItem.getBusinessOrderCode(),
                    storeItem.getscheduleCenterId(), storeItem.getLoadOrderCode(), orderItem.getBusinessOrderCode(),
                    orderItem.getTransOrderCode(), packageWeight, packageVolume, packageNumber, packageRemark, imagePathList);
            // Returns at once; the outcome arrives later through ReceiveTaskListener.
            TaskManager.instance().executeTask(task, new ReceiveTaskListener());
        }
    }

    /**
     * Uses Double.parseDouble, which accepts surrounding whitespace; empty or non-numeric text
     * returns 0 instead of throwing. The success callback also uses it to re-read the count.
     */
    public static double getNumberFromTextView(EditText textView) {
        try {
            return Double.parseDouble(textView.getText().toString());
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Each callback posts its work with runOnUiThread and skips it when getActivity returns null,
     * as it does once the fragment is detached.
     */
    private class ReceiveTaskListener implements OnTaskProgressListener {

        @Override
        public void onTaskWait(ITask task) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Turns the busy state on while the task waits; onTaskStop turns it off.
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
                            orderItem.setPackageNum((int) getNumberFromTextView(packageNumberView));
                            orderItem.setPickTime(System.currentTimeMillis());
                            // The updated order item becomes the OK result for the screen that
                            // opened this one.
                            setResult(Activity.RESULT_OK, orderItem);
                            finishReport();
                        } else {
                            // On failure the fragment stays open for another attempt; the task's
                            // message follows a fixed prefix, and a fixed fallback replaces it
                            // when it is null or empty.
                            showInfoToast("揽收失败：" + (TextUtils.isEmpty(message) ? "未知原因" : message));
                        }
                        // Clears the busy state after both success and failure.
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
     * Closes the soft keyboard before popping, since one of the form's EditTexts may still have
     * focus.
     */
    private void finishReport() {
        SoftKeyboardUtils.closeSoftInput(getActivity());
        popBackStack();
    }
}
