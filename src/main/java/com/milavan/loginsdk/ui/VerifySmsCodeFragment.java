/*
 * Shows the account's current mobile and checks an SMS code sent to it. Tapping send runs
 * getSmsCode, which starts the box's timer and asks the server for a code using only the stored
 * sid and the SDK app key, keeping the reply's security code in mSecurityCode. The next button
 * runs verifyMobile, which sends the typed code with that token; a true result notifies
 * mOnBtnclikListener with ClickData tagged TAG, and failures are shown as toasts. Only
 * mSecurityCode goes through the saved-state bundle, while the number comes back from the fragment
 * arguments.
 */
package com.milavan.loginsdk.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.ui.widget.NetworkCheckOnClickListener;
import com.alibaba.sdk.android.openaccount.ui.widget.NextStepButtonWatcher;
import com.alibaba.sdk.android.openaccount.ui.widget.SmsCodeInputBox;
import com.milavan.loginsdk.CNLoginSDK;
import com.milavan.loginsdk.R;
import com.milavan.loginsdk.network.MtopCNChangeMobileRequest;
import com.milavan.loginsdk.network.callback.CNChangeMobileCallback;
import com.milavan.loginsdk.network.response.CNSmsCode;
import com.milavan.loginsdk.support.CNLog;
import com.milavan.loginsdk.support.SharedPreferencesUtils;
import com.milavan.loginsdk.utils.ToastUtil;
import com.milavan.loginsdk.widget.LoadingDialog;

/**
 * 此类是验证用户手机号码的页面
  */

public class VerifySmsCodeFragment extends BasePhoneFragment{
    private TextView mMobileTV;
    private Button nextBtn;
    private SmsCodeInputBox mSmsCodeInputBox;
    private NextStepButtonWatcher nextStepTextWatcher;
    private static final String MOBILE_NUMBER="mobileNumber";
    private String mMbileNumber;//前一个界面的传递的用户注册的手机号码
    private final static String TAG="VerifySmsCodeFragment";
    /**
     * Token from the code reply, saved in onSaveInstanceState and read back in onCreate; it stays
     * null until a request succeeds or a saved value exists.
     */
    private String mSecurityCode;
    private static final String ERROR_SMS_CODE="ERR308";


    /**
     * Puts the number in the arguments bundle, which onCreate reads back, so the number is present
     * again after recreation.
     */
    public static VerifySmsCodeFragment newInstance(String phoneNumber) {
        VerifySmsCodeFragment fragment = new VerifySmsCodeFragment();
        Bundle args = new Bundle();
        args.putString(MOBILE_NUMBER, phoneNumber);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments()!=null){
            mMbileNumber=getArguments().getString(MOBILE_NUMBER);
        }
        if (savedInstanceState!=null){
            mSecurityCode=savedInstanceState.getString("mSecurityCode");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cnloginsdk_fragment_verify_sms_code;
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
       if(mSecurityCode!=null){
           outState.putString("mSecurityCode",mSecurityCode);
       }
    super.onSaveInstanceState(outState);
    }

    @Override
    protected void initView(View view) {
        mMobileTV =(TextView) view.findViewById(R.id.cnloginsdk_verify_mobile);
        // The number is only displayed; neither request sends it, since both identify the account
        // by sid.
        mMobileTV.setText(mMbileNumber);
        mSmsCodeInputBox=(SmsCodeInputBox)view.findViewById(R.id.cnloginsdk_verity_sms_code);
        mSmsCodeInputBox.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        nextBtn =(Button) view.findViewById(R.id.next);
        nextStepTextWatcher=new NextStepButtonWatcher();

        mSmsCodeInputBox.addSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送验证码

                getSmsCode();


            }
        });
        if (nextBtn != null) {
            nextStepTextWatcher.setNextStepButton(nextBtn);
        }
        // Only the code field is registered with the watcher, because this page has no number
        // input.
        nextStepTextWatcher.addEditText(mSmsCodeInputBox.getEditText());
        nextBtn.setOnClickListener(new NetworkCheckOnClickListener() {

            @Override
            public void afterCheck(View v) {
                verifyMobile();

            }
        });
        mSmsCodeInputBox.getInputBoxWithClear().addTextChangedListener(nextStepTextWatcher);
    }

    private  void getSmsCode(){
        String mSiD= SharedPreferencesUtils.getSid(getContext());
        Log.e(TAG,TextUtils.isEmpty(mSiD) ? "sid is empty" : "sid loaded");
        // Without a Setting there is no app key, so the method returns before starting the timer,
        // with only a log entry.
        if (CNLoginSDK.getInstance(mActivity.getApplication()).getSetting()==null){
            CNLog.e(TAG,"初始化没有设置Setting");
            return;
        }
        String mAppKey=CNLoginSDK.getInstance(mActivity.getApplication()).getSetting().getAppKey();

        // The countdown starts before the request and onFailure leaves it running.
        mSmsCodeInputBox.startTimer(getContext());
        MtopCNChangeMobileRequest.getVerifyMobileSmsCode(mActivity.getApplicationContext(), mSiD,  mAppKey, new CNChangeMobileCallback<CNSmsCode>() {
            @Override
            public void onSuccess(CNSmsCode data) {
                if(data!=null){
                    // A null reply keeps any earlier token.
                    mSecurityCode=data.getSecurityCode();
               }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (msg!=null){
                    ToastUtil.Show2UI(getActivity(),msg);
                }
            }
        });


    }


    private void verifyMobile(){
        // Only emptiness is checked here; the field's input type limits it to numbers, and nothing
        // checks its length.
        String smSmsCode=mSmsCodeInputBox.getEditText().getText().toString();
        if (smSmsCode==null||TextUtils.isEmpty(smSmsCode)){
            Toast.makeText(getContext(),"验证码不能为空",Toast.LENGTH_LONG).show();
            return;
        }
        String mSiD= SharedPreferencesUtils.getSid(getContext());
        Log.e(TAG,TextUtils.isEmpty(mSiD) ? "sid is empty" : "sid loaded");
        if (CNLoginSDK.getInstance(mActivity.getApplication()).getSetting()==null){
            CNLog.e(TAG,"初始化没有设置Setting");
            return;
        }
        String mAppKey=CNLoginSDK.getInstance(mActivity.getApplication()).getSetting().getAppKey();


        // Token from the last successful code request or from saved state.
        String securityCode=mSecurityCode;
        final LoadingDialog loadingDialog =new LoadingDialog(getContext());
        loadingDialog.show();
        MtopCNChangeMobileRequest.verifyMobile(mActivity.getApplicationContext(), mSiD, securityCode, smSmsCode, mAppKey, new CNChangeMobileCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                CNLog.e(TAG,""+data);

                // Dismisses only while the activity reference is set and the dialog is still
                // showing.
                if (mActivity!=null&&loadingDialog.isShowing()){

                    loadingDialog.dismiss();
                }


                // A false result just closes the dialog, with no message and no callback.
                if (data) {

                    if (mOnBtnclikListener!=null){
                        ClickData clickData=new ClickData();
                        clickData.setTag(TAG);
                        // Only the tag is set; no mobile or code travels with it.
                        mOnBtnclikListener.onclik(clickData);
                    }


                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (mActivity!=null&&loadingDialog.isShowing()){

                    loadingDialog.dismiss();
                }
                if (msg!=null){

                    // The whole message is toasted, with no split into code and description.
                    ToastUtil.Show2UI(getActivity(),msg);
                }


            }
        });
        
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mSmsCodeInputBox.getHandler().removeCallbacks(null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
