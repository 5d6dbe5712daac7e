/*
 * A load-scan page for one task. Text typed or scanned into the field has its spaces removed and
 * any trailing line feed dropped, then goes to onSubmit. requestData sends that text as the order
 * code of a DoLoadRequest, together with the task's load order and schedule center codes. When the
 * response carries data, the matching unpicked waybill is set to status 400 and a success message
 * is shown; otherwise a not-exist error is shown. The convert hooks redraw the top counts from
 * mTaskData, and the page closes with RESULT_OK once the task's unpicked list is empty.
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
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.manager.DataManager;
import com.milavan.ntms.app.zyb.mtop.request.DoLoadRequest;
import com.milavan.ntms.app.zyb.mtop.response.DoStatusResponse;
import com.milavan.ntms.app.zyb.mtop.result.TaskData;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;

import rx.Subscription;

/**
 * mTopHolder, mMtopTransformer, title and the show and convert methods used here are inherited
 * from XScanFragmentV3.
 */
public class LoadTruckInputFragment extends XScanFragmentV3 {

    /**
     * The only character cleanString strips from submitted text.
     */
    private static final String SEPARATOR = " ";

    private static final int PICK_TYPE_WAYBILL = 1;
    private static final int PICK_TYPE_INVENTED = 2;
    private static final int PICK_TYPE_ORDER = 0;

    private static final String KEY_TASK_DATA = "key_task_data";

    private EditText mInputView;
    private View mCoverView;
    /**
     * The load request in flight. It is handed back before each new request and unsubscribed when
     * the view is destroyed.
     */
    private Subscription mSubscription;
    /**
     * Task whose default result supplies the request codes and the unpicked waybill lists.
     * newInstance sets it, or onCreate reads it back from the arguments.
     */
    protected TaskData mTaskData;


    /**
     * Opens UnTakeGoodsFragment for this task with type PICK_TYPE_WAYBILL. hideViews attaches it
     * to whichever count shows that type.
     */
    private View.OnClickListener onScUnpickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFragment(UnTakeGoodsFragment.newInstance(mTaskData, PICK_TYPE_WAYBILL), true, false);
        }
    };

    /**
     * Opens UnTakeGoodsFragment for this task with type 3, the type that getQzcUnPickCount counts.
     */
    private View.OnClickListener onQzcUnpickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showFragment(UnTakeGoodsFragment.newInstance(mTaskData, 3), true, false);
        }
    };
    /**
     * The page asks for no page permission.
     */
    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_NO_PERMISSION;
    }

    /**
     * The task is kept in the field and, for a page the system makes again, in the arguments.
     */
    public static MFragment newInstance(TaskData taskData) {
        LoadTruckInputFragment fragment = new LoadTruckInputFragment();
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
        // A field set by newInstance takes precedence. A page the system makes again starts with
        // null and reads the task back from the arguments.
        if (mTaskData == null && getArguments() != null) {
            mTaskData = getArguments().getParcelable(KEY_TASK_DATA);
        }
        // The title is set only for a task that DataManager.validTaskData accepts; otherwise it
        // keeps the inherited value.
        if (DataManager.validTaskData(mTaskData)){
            title = "装车扫描";
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_load_input_manager, container, false);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        // hideViews runs after super.initView because it writes into mTopHolder. clearData and
        // clearInputStatus are empty on this page.
        hideViews();
        clearData();
        clearInputStatus();

        mInputView = (EditText) view.findViewById(R.id.fragment_manual_input_id);
        mCoverView = view.findViewById(R.id.zpb_cover_input);


            // On this page the input field and its cover are made visible on every device.
            mCoverView.setVisibility(View.VISIBLE);
            mInputView.setVisibility(View.VISIBLE);


        // The watcher drops a trailing line feed and the action listener submits on Done or Enter.
        // A scan ending in either arrives as one code.
        mInputView.addTextChangedListener(new TextBoxTextWatcher());
        mInputView.setOnEditorActionListener(new TextBoxEditorActionListener());

        mInputView.setFocusable(true);
        mInputView.setFocusableInTouchMode(true);
        // Focus goes to the field so input lands there without a tap first.
        mInputView.requestFocus();
    }


    /**
     * With both counts non-zero, PICK_TYPE_WAYBILL goes left and type 3 goes right. If only one is
     * non-zero it goes to the center. If both are zero the center count and its click listener
     * are cleared.
     */
    private void hideViews() {

            // Counts are read fresh on each call, so the top bar follows the current unpicked
            // lists.
            mTopHolder.tvSelectLeft.setText("");
            mTopHolder.tvSelectRight.setText("");
            int qzcUnPickCount = getQzcUnPickCount();
            int scUnPickCount = getScUnPickCount();
            // For example, 2 waybills of type 3 and 5 of PICK_TYPE_WAYBILL give left "5" and right
            // "2". A result of 2 and 0 gives center "2" with the order label.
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
        // Closing from the right button also reports RESULT_OK, the same result as finishing every
        // waybill.
        setResult(Activity.RESULT_OK, null);
        popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the pending request so its callbacks do not run against views that are gone.
        unsubscribe(mSubscription);
    }

    @Override
    protected void doSuccessConvert() {
        // Counts the whole unpicked list, not one type. Zero ends the page with RESULT_OK; any
        // other count redraws the top bar.
        int unPickCount = mTaskData.getDefaultResult().getUnPickedWaybillList().size();
        if (unPickCount == 0) {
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
        // Without valid task data the count is 0.
        if (!DataManager.validTaskData(mTaskData)) {
            return 0;
        }
        // Size of the default result's unpicked list for type 3.
        return mTaskData.getDefaultResult().getUnPickedWaybillList(3).size();
    }

    // 获取散单未取件数量
    protected int getScUnPickCount() {
        // Same guard as the type-3 count, so an invalid task reads as 0.
        if (!DataManager.validTaskData(mTaskData)) {
            return 0;
        }
        return mTaskData.getDefaultResult().getUnPickedWaybillList(PICK_TYPE_WAYBILL).size();
    }
  /**
   * Left empty. Success on this page is shown through the showSuccess(false, ...) call in
   * onResult.
   */
  @Override
    protected void showSuccess(int millis, String message) {
    }

    /**
     * Response codes handed to the base class by getScanNumAddResponseCode; only "SUCCESS" is
     * listed.
     */
    private final String[] mScanNumAddResponseCode = {"SUCCESS"};

    @Override
    protected void clearData() {

    }

    @Override
    protected void clearInputStatus() {

    }



    @Override
    protected boolean requestData(final String content) {
        // The previous subscription is handed to the base class before the new request is built.
        unsubscribeBeforeRequest(mSubscription);
        // Without valid task data no request is started.
        if (!DataManager.validTaskData(mTaskData)) {
            return false;
        }
        DoLoadRequest request = new DoLoadRequest(PermissionManager.getDefaultPermission());
        // The request combines type 1, the task's load order and schedule center codes, and the
        // scanned text as the order code.
        request.setType(1);
        request.setLoadOrderCode(mTaskData.getDefaultResult().getLoadOrderCode());
        request.setScheduleCenterCode(mTaskData.getDefaultResult().getScheduleCenterCode());
        request.setOrderCode(content);
        // The subscriber is tagged with the scanned text. Its callbacks run when the response
        // arrives, after requestData has returned.
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                mMtopTransformer,
                new SupercanFragment.ScanSubscriber<DoStatusResponse>() {
                    @Override
                    protected void onResult(DoStatusResponse obj, Object holder) {
                        // A response without data ends the callback with neither success nor error
                        // shown.
                        if (null == obj || null == obj.getData()) {
                            return;
                        }
                        // Codes match ignoring case, so scanned "ab123" matches waybill "AB123".
                        // Only the first match is set to status 400 before returning.
                        for (WaybillItem item : mTaskData.getDefaultResult().getUnPickedWaybillList()) {
                            if (null == item || !content.equalsIgnoreCase(item.getWaybillCode())) {
                                continue;
                            }
                            item.setWaybillStatus(400);
                            LoadTruckInputFragment.this.showSuccess(false, R.string.common_scan_success);
                            return;
                        }
                        // Reached when no unpicked waybill of the task has the scanned code.
                        LoadTruckInputFragment.this.showError(false, LoadTruckInputFragment.this.getString(R.string.truck_load_waybill_notexist));
                    }

                    @Override
                    protected void onWarn(DoStatusResponse obj, String errorMsg, Object holder, boolean needAlarm) {
                        LoadTruckInputFragment.this.showWarning(false, errorMsg, holder, needAlarm);
                    }

                    @Override
                    protected void showError(DoStatusResponse obj, String errorMsg) {
                        LoadTruckInputFragment.this.showError(false, errorMsg);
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
                    // feed, length 5, becomes "AB12".
                    s.delete(textLength - 1, textLength);
                }
            }
        }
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
                // Null only when cleanString passed a null string through.
                if (null == text) {
                    return false;
                }
                if (text.length() > 0) {
                    // Selecting all lets the next scan or typing replace the submitted code.
                    mInputView.selectAll();

                    onSubmit(text, false);
                    // Returning true consumes the action; empty text falls through to false.
                    return true;
                }
            }
            return false;
        }
    }
}
