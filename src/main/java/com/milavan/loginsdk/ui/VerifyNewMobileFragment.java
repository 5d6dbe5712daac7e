/*
 * Collects a new mobile number and the SMS code sent to it, then asks the server to confirm the
 * change. Tapping send on the code box runs getSmsCode, which checks the number, starts the box's
 * timer and requests a code; a reply fills mSecurityCode and mMobile. The next button runs
 * verifyNewMobile, which sends the typed code with mSecurityCode and reports the outcome to
 * mOnBtnclikListener as ClickData tagged TAG or TAG_FAIL. Both requests need the stored sid and an
 * app key from the SDK Setting. The typed mobile, the security code and the requested number are
 * kept across recreation through the saved-state bundle.
 */
package com.milavan.loginsdk.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.alibaba.sdk.android.openaccount.ui.widget.MobileInputBoxWithClear;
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
 * 此类是为校验用户新输入的手机号码
 */

public class VerifyNewMobileFragment extends BasePhoneFragment {

   private Button nextBtn;
   private SmsCodeInputBox mSmsCodeInputBox;
   private MobileInputBoxWithClear mMobileInputBoxWithClear;
   private NextStepButtonWatcher nextStepTextWatcher;
   /**
    * Number for which a code was last requested, set only in getSmsCode or on restore, so
    * verification reports this value rather than whatever the box holds when next is pressed.
    */
   private String mNewMbile;
   private final static String TAG="VerifyNewMobileFragment";
   private final static String TAG_FAIL="VerifyNewMobileFragmentFail";
   /**
    * Token from the SMS code reply that verifyNewMobile sends with the typed code; it stays null
    * until a code request succeeds or a saved value is restored.
    */
   private String mSecurityCode;
   /**
    * Mobile to show in the input box: the typed text when state is saved, or the mobile returned
    * with a successful SMS code reply.
    */
   private String mMobile;
   /**
    * Failure prefix that sends a verification error to the listener instead of a toast.
    */
   private static final String ERROR_CODE="ERR311";
   private static final String ERROR_SMS_CODE="ERR308";
   private static final String ERROR_PHONE_CODE="ERR424";

    public static VerifyNewMobileFragment newInstance() {
       return new VerifyNewMobileFragment();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.cnloginsdk_fragment_verify_new_mobile;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Reads the box at save time so the typed number survives recreation; an empty box is not
        // saved, and neither are the null fields below.
        mMobile= mMobileInputBoxWithClear.getEditTextContent();
        if (mMobile!=null&&!TextUtils.isEmpty(mMobile)) {
            outState.putString("mMobile",mMobile);
        }
        if (mSecurityCode!=null) {
            outState.putString("mSecurityCode", mSecurityCode);
        }
        if (mNewMbile!=null) {
            outState.putString("mNewMbile", mNewMbile);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
        /*    在屏幕旋转之前保存再OnSaveInstanceState()里面的Bundle对象
            被传递到onCreate(Bundle)中，同时也会传送到这里
            所以我们这里再检查一次他是否为null*/
            mMobile = savedInstanceState.getString("mMobile");
            if (mMobile!=null) {
                mMobileInputBoxWithClear.getEditText().setText(mMobile);
            }
            String mSecurityCode=savedInstanceState.getString("mSecurityCode");
            if (mSecurityCode!=null) {
                this.mSecurityCode = savedInstanceState.getString("mSecurityCode");
            }
            String newMobile=savedInstanceState.getString("mNewMbile");
            if (newMobile!=null) {
                this.mNewMbile = newMobile;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Writes mMobile into the box on every resume, so after a successful code request it shows
        // the mobile from the server reply rather than the typed text.
        if (mMobile!=null) {
            mMobileInputBoxWithClear.getEditText().setText(mMobile);
        }
    }

    @Override
    protected void initView(View view) {
       mMobileInputBoxWithClear=(MobileInputBoxWithClear)view.findViewById(R.id.cnloginsdk_mobile_input_box) ;
       mSmsCodeInputBox=(SmsCodeInputBox)view.findViewById(R.id.cnloginsdk_sms_code_input_box);
       mSmsCodeInputBox.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
       // Caps the number at 11 characters, the length getSmsCode demands before sending.
       mMobileInputBoxWithClear.getEditText().setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        mMobileInputBoxWithClear.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // When the 11th digit arrives while the number field has focus, focus jumps to the
                // code field; filling an unfocused field, as on restore, does not move focus.
                if (s!=null&&s.length()==11) {
                    if (mMobileInputBoxWithClear.getEditText().isFocused()) {
                        mMobileInputBoxWithClear.clearFocus();
                        mSmsCodeInputBox.getEditText().requestFocus();
                    }
                }
            }
        });
       nextBtn =(Button) view.findViewById(R.id.next);
       // The watcher gets the next button and both fields, and is attached as a text listener
       // below so it sees edits to either field.
       nextStepTextWatcher=new NextStepButtonWatcher();
       if (nextBtn != null) {
           nextStepTextWatcher.setNextStepButton(nextBtn);
       }
        nextStepTextWatcher.addEditTexts(mMobileInputBoxWithClear.getEditText(),mSmsCodeInputBox.getEditText());

        nextBtn.setOnClickListener(new NetworkCheckOnClickListener() {

        @Override
        public void afterCheck(View v) {
            verifyNewMobile();



        }
    });
        mSmsCodeInputBox.addSendClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发送验证码
                getSmsCode();
            }
        });
        mMobileInputBoxWithClear.addTextChangedListener(nextStepTextWatcher);
        mSmsCodeInputBox.getInputBoxWithClear().addTextChangedListener(nextStepTextWatcher);
    }

    private void getSmsCode() {

        // Stored before validation, so even a rejected number replaces the previous mNewMbile.
        mNewMbile = mMobileInputBoxWithClear.getEditTextContent();
        if (mNewMbile == null || TextUtils.isEmpty(mNewMbile)) {
            Toast.makeText(mActivity, "请输入手机号", Toast.LENGTH_LONG).show();
            return;
        }
        // For example, 7 typed digits stop here with a toast; no timer starts and no request goes
        // out.
        if (mNewMbile != null && mNewMbile.length() != 11) {
            Toast.makeText(mActivity, "手机号必须是11位", Toast.LENGTH_LONG).show();
            return;
        }

        String mSiD= SharedPreferencesUtils.getSid(getContext());
        // Logs only whether the sid is empty, never its value; an empty sid is still sent.
        CNLog.d(TAG,TextUtils.isEmpty(mSiD) ? "sid is empty" : "sid loaded");

        // Without a Setting there is no app key, so the method stops before the timer starts, with
        // a log entry and no message to the user.
        if (CNLoginSDK.getInstance(mActivity.getApplication()).getSetting()==null){
            CNLog.e(TAG,"初始化没有设置Setting");
            return;
        }
        String mAppKey=CNLoginSDK.getInstance(mActivity.getApplication()).getSetting().getAppKey();

        // The countdown starts before the request returns and is not stopped by onFailure.
        mSmsCodeInputBox.startTimer(mActivity.getApplicationContext());
        MtopCNChangeMobileRequest.getNewMobileSmsCode(mActivity.getApplicationContext(), mSiD, mNewMbile, mAppKey, new CNChangeMobileCallback<CNSmsCode>() {
            @Override
            public void onSuccess(CNSmsCode data) {
                if(data!=null){
                    // A null reply leaves the previous security code and mobile in place.
                    mSecurityCode=data.getSecurityCode();
                    mMobile=data.getMobile();
                }

            }

            @Override
            public void onFailure(int code, String msg) {
                CNLog.e(TAG,msg);
                if (msg!=null){
                    ToastUtil.Show2UI(getActivity(),msg);
                }
            }

        });


    }

    private void verifyNewMobile(){
        final String mSmsCode=mSmsCodeInputBox.getEditText().getText().toString();
        if (mSmsCode==null||TextUtils.isEmpty(mSmsCode)){
            Toast.makeText(mActivity,"验证码不能为空",Toast.LENGTH_LONG).show();
            return;
        }
        String mSid=SharedPreferencesUtils.getSid(getContext());
        Log.e(TAG,TextUtils.isEmpty(mSid) ? "sid is empty" : "sid loaded");
        if (CNLoginSDK.getInstance(mActivity.getApplication()).getSetting()==null){
            CNLog.e(TAG,"初始化没有设置Setting");
            return;
        }
        String mAppKey=CNLoginSDK.getInstance(mActivity.getApplication()).getSetting().getAppKey();


        // Token from the last successful code request or from restored state.
        String securityCode=mSecurityCode;
        // A new dialog is made on each call and dismissed in whichever callback fires.
        final LoadingDialog loadingDialog =new LoadingDialog(getContext());
        loadingDialog.show();
        MtopCNChangeMobileRequest.verifyNewMobile(mActivity.getApplicationContext(), mSid, securityCode, mSmsCode, mAppKey, new CNChangeMobileCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                CNLog.d(TAG,""+data);

                // Dismisses only while the activity reference is set and the dialog is still
                // showing.
                if (mActivity!=null&&loadingDialog.isShowing()){

                    loadingDialog.dismiss();
                }
                // A false result closes the dialog but reports nothing and shows no message.
                if (data) {

                    if (mOnBtnclikListener!=null){
                        ClickData clickData=new ClickData();
                        clickData.setTag(TAG);
                        // Reports mNewMbile, the number the code was requested for.
                        clickData.setMobile(mNewMbile);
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
                    // Messages are read as code:description; 'ERR311:some text' gives code ERR311
                    // and desc 'some text', a message with no colon keeps the whole text as both
                    // code and desc, and with more colons only the second piece becomes desc.
                    String[] str= msg.split(":");
                    String desc= str.length > 1 ? str[1] : msg;
                    // An ERR311 failure goes to the listener with the number, token, typed code
                    // and description; any other failure is only toasted.
                    if (ERROR_CODE.equals(str[0])){
                        if (mOnBtnclikListener!=null){
                            ClickData clickData=new ClickData();
                            clickData.setTag(TAG_FAIL);
                            clickData.setMobile(mNewMbile);
                            clickData.setSecurityCode(mSecurityCode);
                            clickData.setCheckCode(mSmsCodeInputBox.getEditText().getText().toString());
                            clickData.setDesc(desc);
                            mOnBtnclikListener.onclik(clickData);
                        }

                    }else {
                        if (desc != null&&getActivity()!=null) {
                            ToastUtil.Show2UI(getActivity(),desc);
                        }
                    }

                }

            }


        });

    }
}
