/*
 * Collects photos and a remark for an order and submits them as a sign-off, either a normal one or
 * a reject-receive one. The presence of RejectReceiveParams in the arguments selects the mode,
 * which then decides the order source in initView, the task built in submit, the success toast and
 * the status and back steps in finishSign. Confirm calls submit, which checks the data and at
 * least one image, then runs a SignWithPhotoAsyncImagesTask through TaskManager.
 * ReceiveTaskListener handles the result on the UI thread: success calls finishSign, which updates
 * the order status, posts the order on EventBus and goes back, and failure shows the error.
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

import com.milavan.middleware.common.task.ITask;
import com.milavan.middleware.common.task.OnTaskProgressListener;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.fragment.sign.RejectReceiveParams;
import com.milavan.ntms.app.zyb.mtop.biz.SignWithPhotoAsyncImagesTask;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.wireless.sdk.uikit.CNToast;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SignWithPhotoFragment extends ImageUploadFragment {

    private OrderItem mOrderItem;
    private ShopItem mShopItem;
    private TextView tv_order_number;
    private TextView tv_count;
    private EditText mRemarkEditText;
    public static final String KEY_ESIGN_CAUSE = "key_esign_cause";
    private String esignCause;
    /**
     * Non-null means reject-receive mode.
     */
    private RejectReceiveParams rejectReceiveParams;//拒收签收参数
    private static final String KEY_SIGNINELECTRICFENCE = "key_signinelectricfence";
    protected boolean signInElectricFence;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_sign_with_photo, mRootLayout);
        return view;
    }

    /**
     * The order code is used as the task id, and is null until initView has set mOrderItem.
     */
    @Override
    protected String getTaskId() {
        if (mOrderItem == null) {
            return null;
        }
        return mOrderItem.getOrderCode();
    }

    public static final String KEY_ORDER = "key_order";


    /**
     * The reject parameters are stored only when non-null, so containsKey in initView decides the
     * mode; the order is always stored, but reject mode reads it from the parameters instead.
     */
    public static SignWithPhotoFragment newInstance(OrderItem item, String esignCause, RejectReceiveParams rejectReceiveParams, boolean signInElectricFence) {
        SignWithPhotoFragment fragment = new SignWithPhotoFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ESIGN_CAUSE, esignCause);
        args.putParcelable(KEY_ORDER, item);
        if (rejectReceiveParams != null) {
            args.putParcelable("key_rejectreceiveparams", rejectReceiveParams);
        }
        args.putBoolean(KEY_SIGNINELECTRICFENCE, signInElectricFence);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void findView(View view, Bundle savedInstanceState) {
        super.findView(view, savedInstanceState);
        tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
        tv_count = (TextView) view.findViewById(R.id.tv_count);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("拍照");

        Bundle bundle = getArguments();
        // Without arguments or an order, the whole view is hidden and nothing is initialized.
        if (bundle == null) {
            view.setVisibility(View.GONE);
            return;
        }
        if (!bundle.containsKey(KEY_ORDER)) {
            view.setVisibility(View.GONE);
            return;
        }

        // In reject mode both the order and the shop come from the parameters; otherwise the shop
        // is the order's parent.
        if (bundle.containsKey("key_rejectreceiveparams")) {
            rejectReceiveParams = bundle.getParcelable("key_rejectreceiveparams");
            mOrderItem = rejectReceiveParams.orderItem;
            mShopItem = rejectReceiveParams.shopItem;
        } else {
            mOrderItem = bundle.getParcelable(KEY_ORDER);
            mShopItem = mOrderItem.getParent();
        }
        if (!TextUtils.isEmpty(mOrderItem.getOrderCode())) {
            tv_order_number.setText(mOrderItem.getOrderCode());
        }

        // Subtype 3 shows the SKU item count, and every other subtype shows the waybill count,
        // both followed by 件.
        if (mOrderItem.getOrderSubType() == 3) {
            tv_count.setText(mOrderItem.getSkuItemCount() + "件");
        } else {
            tv_count.setText(mOrderItem.getWaybillCount() + "件");
        }
        initPictureRecyclerView((RecyclerView) view.findViewById(R.id.rv_picture_list));
        mRemarkEditText = (EditText) view.findViewById(R.id.et_remark);

        View cancelButton = view.findViewById(R.id.b_cancel);
        cancelButton.setOnClickListener(mOnClickListener);
        View submitButton = view.findViewById(R.id.b_confirm);
        submitButton.setOnClickListener(mOnClickListener);
        // esignCause may be null and is passed to the task as it is.
        esignCause = bundle.getString(KEY_ESIGN_CAUSE);
        // The flag stays false unless the key is present; newInstance always stores it.
        if (bundle.containsKey(KEY_SIGNINELECTRICFENCE)) {
            signInElectricFence = bundle.getBoolean(KEY_SIGNINELECTRICFENCE);
            LogUtil.d("signInElectricFence:" + signInElectricFence);
        }

    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.b_cancel) {
                popBackStack();
            } else if (id == R.id.b_confirm) {
                submit();
            }
        }
    };

    private void finishSign() {
        closeSoftInput();
        // Back steps: normal mode is 3, or 2 for isDJDDOrder orders, with status 600; reject mode
        // is 4, or 3 for isDJDDOrder orders, with status taken from signMethodNum.
        int backStep = 3;
        if (rejectReceiveParams == null) {
            mOrderItem.setOrderStatus(600);
            if (OrderItem.isDJDDOrder(mOrderItem)) {
                backStep = 2;
            }
            // The order is posted after its status changes, so subscribers receive the updated
            // status before the screens are popped.
            EventBus.getDefault().post(mOrderItem);
            fragmentBackStack(backStep);
        } else {
            //拒收签收
            mOrderItem.setOrderStatus(rejectReceiveParams.signMethodNum);
            backStep = 4;
            if (OrderItem.isDJDDOrder(mOrderItem)) {
                backStep = 3;
            }
            EventBus.getDefault().post(mOrderItem);
            fragmentBackStack(backStep);
        }
    }

    private void submit() {
        // The shop's parent is required because the normal task reads the schedule center code
        // from it.
        if (mShopItem == null || mOrderItem == null || mShopItem.getParent() == null) {
            CNToast.showShort(getActivity(), R.string.receive_error_no_data);
            return;
        }
        List<String> imagePathList = genImagePathList();
        // Submitting without at least one picture only shows a toast.
        if (imagePathList.size() < 1) {
            CNToast.showShort(getActivity(), R.string.upload_image_less_than_one);
            return;
        }

        SignWithPhotoAsyncImagesTask task;
        if (rejectReceiveParams == null) {
            // Normal mode builds the request from the shop, order and remark fields; the load
            // order code comes from the order's grandparent, and the last two arguments are the
            // subtype-3 flag and the electric-fence flag.
            task = new SignWithPhotoAsyncImagesTask(
                    mShopItem.getToCode(),
                    mShopItem.getParent().getScheduleCenterCode(),
                    esignCause,
                    mRemarkEditText.getText().toString(),
                    mOrderItem.getOrderCode(),
                    imagePathList,
                    mOrderItem.getTransOrderCode(),
                    mOrderItem.getParent().getParent().getLoadOrderCode(),
                    mOrderItem.getOrderSubType() == 3, signInElectricFence);  //特殊类型单子
        } else {
            // 走拒收签收的接口
            task = new SignWithPhotoAsyncImagesTask(rejectReceiveParams, imagePathList, esignCause, mRemarkEditText.getText().toString());
        }
        TaskManager.instance().executeTask(task, new ReceiveTaskListener());

    }

    private class ReceiveTaskListener implements OnTaskProgressListener {
        @Override
        public void onTaskWait(ITask task) {
            showToastDebug("等待提交");
        }

        @Override
        public void onTaskStart(ITask task) {
            showToastDebug("开始提交");
        }

        @Override
        public void onTaskStop(ITask task, final boolean success, final String errorMsg) {
            // If the fragment has lost its activity by the time the task stops, the result is
            // dropped; otherwise all UI work runs on the UI thread.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The busy state is cleared before either outcome is shown.
                    showBusy(false);
                    if (success) {
                        int tip = rejectReceiveParams == null ? R.string.receive_sign_scan_success : R.string.receive_reject_sign_scan_success;
                        CNToast.showShort(getContext(), tip);
                        finishSign();
                    } else {
                        // On failure the user stays on this screen, and an empty error message is
                        // replaced by a fixed unknown-reason text.
                        showInfoToast("签收失败：" +  (TextUtils.isEmpty(errorMsg) ? "未知原因" : errorMsg));
                    }
                }
            });
        }

        @Override
        public void onTaskProgress(ITask task, int progress, String msg) {
            showToastDebug(msg);
        }
    }
}
