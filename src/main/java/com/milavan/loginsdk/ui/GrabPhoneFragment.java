/*
 * Shown after new-mobile verification fails, it displays the mobile number and a description and
 * offers cancel or continue. Cancel sends TAG_CANCEL, so the activity reports a cancel and
 * finishes. Continue calls grabMobile, which sends the stored sid, security code, check code and
 * app key to MtopCNChangeMobileRequest.grabMobile. A true result sends the mobile with TAG, and
 * the activity moves to the success screen. A failure shows the message as a toast and stays on
 * this screen.
 */
package com.milavan.loginsdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.milavan.loginsdk.CNLoginSDK;
import com.milavan.loginsdk.R;
import com.milavan.loginsdk.network.MtopCNChangeMobileRequest;
import com.milavan.loginsdk.network.callback.CNChangeMobileCallback;
import com.milavan.loginsdk.support.CNLog;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.loginsdk.utils.ToastUtil;
import com.milavan.loginsdk.widget.LoadingDialog;

public class GrabPhoneFragment extends BasePhoneFragment{
    private static final String TAG = "GrabPhoneFragment";
    /**
     * TAG and TAG_CANCEL must equal the activity's GRAB_PHONE_FRAGMNET and
     * GRAB_PHONE_FRAGMNET_CANCEL.
     */
    private static final String TAG_CANCEL = "GrabPhoneFragmentCancel";
    private static final String CHECKCODE = "checkcode";
    private static final String SECURITYCODE = "securityCode";
    private static final String MOBILE = "mobile";
    private static final String DESC = "desc";
    private Button mCancelBtn;
    private Button mContinueBtn;
    /**
     * The check code and security code come from the failed verification and are only passed on to
     * the request.
     */
    private String mCheckCode;
    private String mSecurityCode;
    private String mMbileNumber;
    private String mDesc;
    private TextView mMobileTV;
    private TextView mDescTV;

    public static GrabPhoneFragment newInstance(String checkCode, String securityCode, String mobile, String desc) {
        GrabPhoneFragment fragment = new GrabPhoneFragment();
        Bundle args = new Bundle();
        args.putString(CHECKCODE, checkCode);
        args.putString(SECURITYCODE, securityCode);
        args.putString(MOBILE, mobile);
        args.putString(DESC, desc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate from arguments, so they survive recreation.
        if (getArguments() != null) {
            mCheckCode = getArguments().getString(CHECKCODE);
            mSecurityCode = getArguments().getString(SECURITYCODE);
            mMbileNumber = getArguments().getString(MOBILE);
            mDesc = getArguments().getString(DESC);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cnloginsdk_fragment_grab_phone;
    }

    @Override
    protected void initView(View view) {
        mMobileTV = (TextView) view.findViewById(R.id.cnloginsdk_grab_mobile);
        mMobileTV.setText(mMbileNumber);

        mDescTV = (TextView) view.findViewById(R.id.cnloginsdk_grab_desc);
        mDescTV.setText(mDesc);

        mCancelBtn = (Button) view.findViewById(R.id.cnloginsdk_grab_cancel_btn);
        mContinueBtn = (Button) view.findViewById(R.id.cnloginsdk_grab_continue_btn);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBtnclikListener != null) {
                    BasePhoneFragment.ClickData clickData = new BasePhoneFragment.ClickData();
                    clickData.setTag(TAG_CANCEL);
                    mOnBtnclikListener.onclik(clickData);
                }
            }
        });
        mContinueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                grabMobile();
            }
        });
    }

    /**
     * The SDK setting must exist. Without it the method logs and returns before showing the
     * dialog, so the tap has no visible effect.
     */
    private void grabMobile() {
        String sid = SharedPreferencesUtils.getSid(getContext());
        if (CNLoginSDK.getInstance(mActivity.getApplication()).getSetting() == null) {
            CNLog.e(TAG, "初始化没有设置Setting");
            return;
        }

        String appKey = CNLoginSDK.getInstance(mActivity.getApplication()).getSetting().getAppKey();
        String checkcode = mCheckCode;
        String securityCode = mSecurityCode;
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();

        // The request takes securityCode before checkcode, the reverse of the newInstance order.
        MtopCNChangeMobileRequest.grabMobile(mActivity.getApplicationContext(), sid, securityCode, checkcode, appKey, new CNChangeMobileCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

                CNLog.e(TAG, aBoolean + "");

                // The dialog is dismissed only while mActivity is set and the dialog is still
                // showing.
                if (mActivity != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Only a true result moves the flow on. A false one just closes the dialog and
                // leaves this screen with no message.
                if (aBoolean) {
                    if (mOnBtnclikListener != null) {
                        BasePhoneFragment.ClickData clickData = new BasePhoneFragment.ClickData();
                        // The number from the arguments becomes the activity's new number.
                        clickData.setMobile(mMbileNumber);
                        clickData.setTag(TAG);
                        mOnBtnclikListener.onclik(clickData);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (mActivity != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // A null message shows no toast. Either way the screen stays, so the user can
                // continue again or cancel.
                if (msg != null) {
                    ToastUtil.Show2UI(getActivity(), msg);
                }
            }
        });
    }
}
