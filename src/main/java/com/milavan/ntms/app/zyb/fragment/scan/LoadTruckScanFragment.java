/*
 * A load-scan page built either for a task or for a store item. On a store-built page, the title,
 * unpicked counts, request codes and searched waybill list all come from targetStore. On a
 * task-built page they come from the task's default result, and the count getters check mTaskData
 * first. Text in the field has its spaces removed and any trailing line feed dropped before
 * onSubmit. requestData sends the text in a DoLoadRequest, a matching unpicked waybill is set to
 * status 400, and the page closes with RESULT_OK once the relevant unpicked list is empty. When
 * AppConfig.isThisPDA() is true, the field is shown and the camera is not set up.
 */
package com.milavan.ntms.app.zyb.fragment.scan;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.scan.SupercanFragment;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.manager.DataManager;
import com.milavan.ntms.app.zyb.mtop.request.DoLoadRequest;
import com.milavan.ntms.app.zyb.mtop.response.DoStatusResponse;
import com.milavan.ntms.app.zyb.mtop.result.StoreItem;
import com.milavan.ntms.app.zyb.mtop.result.TaskData;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;

import java.util.List;

import rx.Subscription;

public class LoadTruckScanFragment extends XScanFragmentV2 {

    /**
     * Argument key for the store item. Its presence in onCreate switches the page to store mode.
     */
    private static final String KET_STORE_ITEM = "store_item";
    private static final String KEY_TASK_DATA = "task_data";
    private static final String SEPARATOR = " ";

    private static final int PICK_TYPE_WAYBILL = 1;
    private static final int PICK_TYPE_INVENTED = 2;
    private static final int PICK_TYPE_ORDER = 0;

    private EditText mInputView;
    private View mCoverView;
    /**
     * The load request in flight. It is handed back before each new request and unsubscribed in
     * onDestroyView.
     */
    private Subscription mSubscription;
    protected TaskData mTaskData;
    /**
     * Store of a store-built page, or null on a task-built page. When it is set and mTaskData is
     * null, the counts read from it, and requestData always uses its codes.
     */
    private StoreItem targetStore;


    /**
     * Opens UnTakeGoodsFragment for mTaskData with type PICK_TYPE_WAYBILL. In store mode mTaskData
     * is null when this is passed.
     */
    private View.OnClickListener onScUnpickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFragment(UnTakeGoodsFragment.newInstance(mTaskData, PICK_TYPE_WAYBILL), true, false);
        }
    };

    private View.OnClickListener onQzcUnpickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens UnTakeGoodsFragment for mTaskData with type 3, the type counted by
            // getQzcUnPickCount.
            showFragment(UnTakeGoodsFragment.newInstance(mTaskData, 3), true, false);
        }
    };
    /**
     * Response codes handed to the base class by getScanNumAddResponseCode; only "SUCCESS" is
     * listed.
     */
    private final String[] mScanNumAddResponseCode = {"SUCCESS"};

    /**
     * Builds a store-mode page. Only the store goes into the arguments, so onCreate finds no task
     * and mTaskData stays null.
     */
    public static LoadTruckScanFragment newInstance(StoreItem storeItem) {
        LoadTruckScanFragment fragment = new LoadTruckScanFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KET_STORE_ITEM, storeItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_NO_PERMISSION;
    }

    /**
     * Builds a task-mode page. The task is kept in the field and in the arguments, so a page the
     * system makes again can read it back.
     */
    public static MFragment newInstance(TaskData taskData) {
        LoadTruckScanFragment fragment = new LoadTruckScanFragment();
        fragment.mTaskData = taskData;
        Bundle bundle = new Bundle();
        bundle.putString("menu_title", "装车扫描");
        bundle.putParcelable(KEY_TASK_DATA, taskData);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page the system makes again has its task only in the arguments.
        if (mTaskData == null && getArguments() != null) {
            mTaskData = getArguments().getParcelable(KEY_TASK_DATA);
        }
        // The title is set only for a task that DataManager.validTaskData accepts.
        if (DataManager.validTaskData(mTaskData)) {
            title = "装车扫描";
        }
        Bundle bundle = getArguments();
        // Checked after the task title, so a store in the arguments replaces it with the store
        // title.
        if (null != bundle && bundle.containsKey(KET_STORE_ITEM)) {
            title = "上门取件装车扫描";
            targetStore = bundle.getParcelable(KET_STORE_ITEM);
            LogUtil.d(targetStore.toString());
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_load_input_nscan, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        hideViews();
        clearData();
        clearInputStatus();

        mInputView = (EditText) view.findViewById(R.id.fragment_manual_input_id);
        mCoverView = view.findViewById(R.id.zpb_cover_input);

        // The field and cover are shown only when AppConfig.isThisPDA() is true, the same case in
        // which initCamera skips the camera. Otherwise they keep their layout visibility.
        if (AppConfig.isThisPDA()){
            mCoverView.setVisibility(View.VISIBLE);
            mInputView.setVisibility(View.VISIBLE);
        }

        mInputView.addTextChangedListener(new TextBoxTextWatcher());
        mInputView.setOnEditorActionListener(new TextBoxEditorActionListener());

        mInputView.setFocusable(true);
        mInputView.setFocusableInTouchMode(true);
        mInputView.requestFocus();
    }


    /**
     * Places the type-3 and PICK_TYPE_WAYBILL counts in the top bar. Both non-zero go right and
     * left; a single non-zero count goes to the center. With both zero, store mode still shows a
     * clickable center "0", and task mode clears the center and its listener.
     */
    private void hideViews() {

        mTopHolder.tvSelectLeft.setText("");
        mTopHolder.tvSelectRight.setText("");
        int qzcUnPickCount = getQzcUnPickCount();
        int scUnPickCount = getScUnPickCount();
        if (qzcUnPickCount != 0) {
            if (scUnPickCount == 0) {
                // 前置仓数量
                mTopHolder.tvScanCenterTop.setText(qzcUnPickCount + "");
                mTopHolder.tvScanCenterBottom.setText(R.string.truck_load_order_unpick);
                mTopHolder.tvScanCenterTop.setOnClickListener(onQzcUnpickListener);

                //清空左右计数
                mTopHolder.tvScanLeftTop.setText("");
                mTopHolder.tvScanLeftBottom.setText("");
                mTopHolder.tvScanRightTop.setText("");
                mTopHolder.tvScanRightBottom.setText("");
            } else {
                // 散单
                mTopHolder.tvScanLeftTop.setText(scUnPickCount + "");
                mTopHolder.tvScanLeftBottom.setText(R.string.truck_load_waybill_unpick);
                mTopHolder.tvScanLeftTop.setOnClickListener(onScUnpickListener);
                // 前置仓数量
                mTopHolder.tvScanRightTop.setText(qzcUnPickCount + "");
                mTopHolder.tvScanRightBottom.setText(R.string.truck_load_order_unpick);
                mTopHolder.tvScanRightTop.setOnClickListener(onQzcUnpickListener);

                //清空中计数
                mTopHolder.tvScanCenterTop.setText("");
                mTopHolder.tvScanCenterBottom.setText("");
            }

        } else {
            if (scUnPickCount != 0) {
                // 散单
                mTopHolder.tvScanCenterTop.setText(scUnPickCount + "");
                mTopHolder.tvScanCenterBottom.setText(R.string.truck_load_waybill_unpick);
                mTopHolder.tvScanCenterTop.setOnClickListener(onScUnpickListener);

                //清空左右计数
                mTopHolder.tvScanLeftTop.setText("");
                mTopHolder.tvScanLeftBottom.setText("");
                mTopHolder.tvScanRightTop.setText("");
                mTopHolder.tvScanRightBottom.setText("");
            } else if (scUnPickCount == 0 && targetStore != null) {
                // 散单
                mTopHolder.tvScanCenterTop.setText(scUnPickCount + "");
                mTopHolder.tvScanCenterBottom.setText(R.string.truck_load_waybill_unpick);
                mTopHolder.tvScanCenterTop.setOnClickListener(onScUnpickListener);

                //清空左右计数
                mTopHolder.tvScanLeftTop.setText("");
                mTopHolder.tvScanLeftBottom.setText("");
                mTopHolder.tvScanRightTop.setText("");
                mTopHolder.tvScanRightBottom.setText("");

            } else {
                //清空中计数
                mTopHolder.tvScanCenterTop.setText("");
                mTopHolder.tvScanCenterBottom.setText("");
                mTopHolder.tvScanCenterTop.setOnClickListener(null);
            }
        }


    }

    @Override
    protected void onRightClick() {
        setResult(Activity.RESULT_OK, null);
        popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unsubscribe(mSubscription);
    }

    @Override
    protected void doSuccessConvert() {
        // Store mode counts the store's whole unpicked list and task mode the task's. Zero shows
        // an info toast in store mode, then ends with RESULT_OK.
        int unPickCount = targetStore != null ? targetStore.getUnPickedWaybillList().size() : mTaskData.getDefaultResult().getUnPickedWaybillList().size();
        if (unPickCount == 0) {
            if (targetStore != null) {
                showInfoToast("取件扫描成功");
            }
            setResult(Activity.RESULT_OK, null);
            popBackStack();
        } else {
            hideViews();
        }
    }

    @Override
    protected void doWarningConvert() {
        hideViews();
    }

    @Override
    protected void doErrorConvert() {
        hideViews();
    }

    // 获取前置仓未取件数量
    protected int getQzcUnPickCount() {
        // Store counts are used only when there is no task, so a page holding both reads the task.
        // With neither, or with a task lacking a default result, the count is 0.
        if (mTaskData == null && targetStore != null) {
            return targetStore.getUnPickedWaybillList(3).size();
        } else if (mTaskData == null) {
            return 0;
        } else {
            if (mTaskData.getDefaultResult() == null) {
                return 0;
            }
            return mTaskData.getDefaultResult().getUnPickedWaybillList(3).size();
        }
    }

    // 获取散单未取件数量
    protected int getScUnPickCount() {
        // Same order of checks as the type-3 count, here for type PICK_TYPE_WAYBILL.
        if (mTaskData == null && targetStore != null) {
            return targetStore.getUnPickedWaybillList(PICK_TYPE_WAYBILL).size();
        } else if (mTaskData == null) {
            return 0;
        } else {
            if (mTaskData.getDefaultResult() == null) {
                return 0;
            }
            return mTaskData.getDefaultResult().getUnPickedWaybillList(PICK_TYPE_WAYBILL).size();
        }
    }

    @Override
    protected void showSuccess(int millis, String message) {
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void clearInputStatus() {

    }

    @Override
    protected boolean requestData(final String content) {
        unsubscribeBeforeRequest(mSubscription);
        DoLoadRequest request = new DoLoadRequest(PermissionManager.getDefaultPermission());
        request.setType(1);
        // Store codes take precedence over the task's. Without a store, a missing task or default
        // result returns false before any request is sent.
        if (targetStore == null) {
            if (mTaskData == null || mTaskData.getDefaultResult() == null){
                return false;
            }
            request.setLoadOrderCode(mTaskData.getDefaultResult().getLoadOrderCode());
            request.setScheduleCenterCode(mTaskData.getDefaultResult().getScheduleCenterCode());
        } else {
            request.setLoadOrderCode(targetStore.getLoadOrderCode());
            request.setScheduleCenterCode(targetStore.getScheduleCenterCode());
        }
        // The scanned text becomes the order code for either source of codes.
        request.setOrderCode(content);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                mMtopTransformer,
                new SupercanFragment.ScanSubscriber<DoStatusResponse>() {
                    @Override
                    protected void onResult(DoStatusResponse obj, Object holder) {
                        if (null == obj || null == obj.getData()) {
                            return;
                        }
                        List<WaybillItem> unPickedWaybillList = null;
                        if (targetStore != null) {
                            // In store mode RESULT_OK is set as soon as the response has data,
                            // before and regardless of any match.
                            LoadTruckScanFragment.this.setResult(Activity.RESULT_OK, null);
                            // Store mode searches only the store's PICK_TYPE_WAYBILL list, and
                            // task mode the task's whole unpicked list. With neither, the search
                            // is skipped.
                            unPickedWaybillList = targetStore.getUnPickedWaybillList(PICK_TYPE_WAYBILL);
                        } else if (mTaskData != null && (mTaskData.getDefaultResult() != null)) {
                            unPickedWaybillList = mTaskData.getDefaultResult().getUnPickedWaybillList();
                        }
                        if (unPickedWaybillList != null) {
                            for (WaybillItem item : unPickedWaybillList) {
                                // Codes match ignoring case, so "ab123" matches "AB123". The first
                                // match is set to status 400 and the callback returns.
                                if (null == item || !content.equalsIgnoreCase(item.getWaybillCode())) {
                                    continue;
                                }
                                item.setWaybillStatus(400);
                                LoadTruckScanFragment.this.showSuccess(false, R.string.common_scan_success);
                                return;
                            }
                        }
                        // When nothing matches, the not-exist error is shown only in task mode;
                        // store mode ends with no message.
                        if (targetStore == null) {
                            LoadTruckScanFragment.this.showError(false, LoadTruckScanFragment.this.getString(R.string.truck_load_waybill_notexist));
                        }
                    }

                    @Override
                    protected void onWarn(DoStatusResponse obj, String errorMsg, Object holder, boolean needAlarm) {
                        LoadTruckScanFragment.this.showWarning(false, errorMsg, holder, needAlarm);
                    }

                    @Override
                    protected void showError(DoStatusResponse obj, String errorMsg) {
                        LoadTruckScanFragment.this.showError(false, errorMsg);
                    }

                    @Override
                    protected void updateContent(DoStatusResponse obj, Object holder) {

                    }
                }.setTag(content));
        // True only when requestMtop returned a subscription.
        return mSubscription == null ? false : true;
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    /**
     * Empty, so the status colour is never changed on this page.
     */
    @Override
    protected void changeStatusColor(int type) {
    }


    @Override
    protected void initCamera() {
        // The inherited camera set-up runs only when AppConfig.isThisPDA() is false. Otherwise
        // input arrives through the text field.
        if (!AppConfig.isThisPDA()) {
            super.initCamera();
        }
    }

    /**
     * A string that StringUtils.isBlank accepts is returned unchanged. Otherwise every space is
     * removed, so "AB 12 3" becomes "AB123".
     */
    public static String cleanString(String string) {
        if (StringUtils.isBlank(string)) {
            return string;
        }
        return string.replace(SEPARATOR, "");
    }


    private class TextBoxEditorActionListener implements TextView.OnEditorActionListener {

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Accepts Done from the soft keyboard or an Enter key-down. The key-up of the same
            // press is ignored, so one press submits once.
            if (EditorInfo.IME_ACTION_DONE == actionId
                    || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                    && KeyEvent.ACTION_DOWN == event.getAction())) {
                String text = cleanString(mInputView.getText().toString());
                if (null == text) {
                    return false;
                }
                if (text.length() > 0) {
                    // Selecting all lets the next scan or typing replace the submitted code.
                    mInputView.selectAll();

                    onSubmit(text, false);
                    // Returning true consumes the action; empty or null text leads to false.
                    return true;
                }
            }
            return false;
        }
    }

    private class TextBoxTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            final int textLength = s.length();
            if (textLength >= 1) {
                // 末尾有换行时删除
                if (0x0A == s.charAt(textLength - 1)) {
                    // Deleting changes the Editable, which calls this watcher again, so a run of
                    // trailing line feeds is removed one per call. For example, "AB12" plus a line
                    // feed becomes "AB12".
                    s.delete(textLength - 1, textLength);
                }
            }
        }
    }
}
