/*
 * Shows a dialog asking the user to authorize an Alipay health code, then registers the result
 * through MtopCNRequest.requestHealthyCodePerm. newInstance puts the display texts in the
 * arguments Bundle and keeps the callback, host activity, button flag and authorization URL in
 * fields. Tapping authorize dismisses the dialog and runs Alipay's AuthTask.authV2 by reflection
 * on a worker thread. The outcome is posted as a Message to mHandler, which then makes the
 * permission request or reports failure. Every ending finishes the host activity and reports
 * success or a numbered error through AlipayAuthorizeCallBack.
 */
package com.milavan.cnloginsdk.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.log.TLogAdapter;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.network.MtopCNRequest;
import com.milavan.cnloginsdk.network.callback.AlipayAuthorizeCallBack;
import com.milavan.cnloginsdk.network.callback.CNCommonCallBack;
import com.milavan.cnloginsdk.utils.ToastUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 支付宝健康码授权弹窗
 */

public class AlipayAuthorizeDialog extends DialogFragment {
    private static final String TAG = "CnloginSDK.AlipayAuthorizeDialog";

    private static final String TITLE_KEY = "title";
    private static final String SUB_TITLE_KEY = "subTitle";
    private static final String CONTENT_KEY = "content";
    private static final String CITY_NAME_KEY = "cityName";
    /**
     * Colour of the city name highlighted inside the subtitle.
     */
    private static final String CITY_NAME_COLOR = "#1F9BF0";
    private static final String AUTH_SUCCESS_COPYWRITING = "授权成功";
    private static final String AUTH_CANCEL_COPYWRITING = "因疫情影响，授权健康码后才能继续作业";
    private static final String AUTH_COE_KEY = "authCode";
    private static final String TARGET_ID_KEY = "targetId";
    /**
     * Message codes posted from the worker thread to mHandler; NO_CLASS_FOUND is used for any
     * exception in the reflective call, not only a missing class.
     */
    private static final int AUTHORIZE_SUCCESS = 101;
    private static final int AUTHORIZE_ERROR = 102;
    private static final int NO_CLASS_FOUND = 103;
    /**
     * Server error code from requestHealthyCodePerm that is mapped to SDK code 186017.
     */
    private static final int NO_MATCH_ALIPAY = 50023;
    /**
     * Fractions of the screen size applied in onStart; e.g. a 1080x1920 display gives a 691x844
     * pixel dialog.
     */
    private static final double DIALOG_WIDTH_FACTOR = 0.64;
    private static final double DIALOG_HEIGHT_FACTOR = 0.44;

    private TextView mTitleView;
    private TextView mSubtitleView;
    private TextView mContentView;
    private Button mCancelBtn;
    private Button mAuthorizeBtn;
    private AlipayAuthorizeCallBack callBack;
    private Handler mHandler;
    private Activity activity;
    private boolean showCancelBtn = true;
    private String authorizeUrl;

    /**
     * Only the four texts go into the arguments Bundle; the callback, activity, cancel-button flag
     * and URL are held in plain fields set here.
     */
    public static AlipayAuthorizeDialog newInstance(String cityName, String content, String title, String subTitle, AlipayAuthorizeCallBack cbk, Activity activity, boolean showCancelBtn, String authorizeUrl) {
        AlipayAuthorizeDialog alipayAuthorizeDialog = new AlipayAuthorizeDialog();
        alipayAuthorizeDialog.callBack = cbk;
        alipayAuthorizeDialog.activity = activity;
        alipayAuthorizeDialog.showCancelBtn = showCancelBtn;
        alipayAuthorizeDialog.authorizeUrl = authorizeUrl;
        Bundle bundle = new Bundle();
        bundle.putString(CITY_NAME_KEY, cityName);
        bundle.putString(CONTENT_KEY, content);
        bundle.putString(TITLE_KEY, title);
        bundle.putString(SUB_TITLE_KEY, subTitle);
        alipayAuthorizeDialog.setArguments(bundle);
        return alipayAuthorizeDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate on the main thread, so it binds to that thread's Looper and can
        // touch views and finish the activity even though its messages come from the worker
        // thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AUTHORIZE_SUCCESS:
                        Bundle bundle = msg.getData();
                        String authCode = bundle.getString(AUTH_COE_KEY);
                        String targetId = bundle.getString(TARGET_ID_KEY);
                        requestHealthyCodePerm(authCode, targetId);
                        break;
                    case AUTHORIZE_ERROR:
                        ToastUtil.Show2UI(activity, AUTH_CANCEL_COPYWRITING);
                        activity.finish();
                        // Reached when authV2 returns a resultStatus other than "9000": toast,
                        // close the host and report 186020.
                        onFailedCallback(186020, "用户点击拒绝授权按钮");
                        break;
                    case NO_CLASS_FOUND:
                        activity.finish();
                        onFailedCallback(186018, "未集成支付宝SDK");
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.cnloginsdk_dialog_alipay_authorize, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mTitleView = (TextView) view.findViewById(R.id.cnloginsdk_dialog_text_title);
        mSubtitleView = (TextView) view.findViewById(R.id.cnloginsdk_dialog_text_subtitle);
        mContentView = (TextView) view.findViewById(R.id.cnloginsdk_dialog_text_content);
        mCancelBtn = (Button) view.findViewById(R.id.cnloginsdk_dialog_btn_cancel);
        mAuthorizeBtn = (Button) view.findViewById(R.id.cnloginsdk_dialog_btn_authorize);
        Bundle bundle = getArguments();
        String cityName = bundle.getString(CITY_NAME_KEY);
        String content = bundle.getString(CONTENT_KEY);
        String title = bundle.getString(TITLE_KEY);
        String subtitle = bundle.getString(SUB_TITLE_KEY);
        int markIndex = -1;
        // Highlights the first occurrence of cityName in the subtitle; e.g. subtitle "Hangzhou
        // health code" with cityName "Hangzhou" gives markIndex 0 and colours characters 0 to 8.
        // Without a match the subtitle is shown plain.
        if (!TextUtils.isEmpty(subtitle) && (markIndex = subtitle.indexOf(cityName)) != -1) {
            SpannableString spannableString = new SpannableString(subtitle);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(CITY_NAME_COLOR)), markIndex, markIndex + (TextUtils.isEmpty(cityName) ? 0 : cityName.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSubtitleView.setText(spannableString);
        } else {
            mSubtitleView.setText(subtitle);
        }

        mContentView.setText(content);
        mTitleView.setText(title);

        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing declines authorization: dismiss, finish the host and report 186016.
                finishAuthorize();
                onFailedCallback(186016, "用户点击关闭按钮不同意授权");
            }
        });

        mAuthorizeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Alipay call runs off the main thread; the dialog is dismissed at once, and
                // the thread still posts its result to mHandler afterwards.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        navAlipayAuthorizeActivity();
                    }
                }).start();
                dismiss();
            }
        });

        // Without a cancel button, the authorize button gets the bordered background and is the
        // only choice.
        if (!showCancelBtn) {
            mAuthorizeBtn.setBackground(getResources().getDrawable(R.drawable.cnloginsdk_border_btn_bg));
            mCancelBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStart() {
        // Size is applied in onStart, once the dialog window exists, as fractions of the screen
        // set by DIALOG_WIDTH_FACTOR and DIALOG_HEIGHT_FACTOR.
        super.onStart();
        // 更改Dialog的宽和高
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();
            window.setLayout((int) (DIALOG_WIDTH_FACTOR * dm.widthPixels), (int) (DIALOG_HEIGHT_FACTOR * dm.heightPixels));
        }
    }

    /**
     * Failure reports are skipped when no callback was supplied.
     */
    private void onFailedCallback(int errorCode, String errorMsg) {
        if (callBack != null) {
            callBack.onResult(false, errorCode, errorMsg);
        }
    }

    private void finishAuthorize() {
        this.dismiss();
        activity.finish();
    }

    /**
     * Runs on the worker thread and ends by posting one message whose what field encodes the
     * outcome.
     */
    private void navAlipayAuthorizeActivity() {
        Message msg = new Message();
        try {
            // Looking up AuthTask by name lets this compile and run without the Alipay SDK; if the
            // class is absent, forName throws and the catch reports NO_CLASS_FOUND.
            Class<?> cls = Class.forName("com.alipay.sdk.app.AuthTask");
            Constructor<?> constructor = cls.getConstructor(Activity.class);
            Object authTaskObj = constructor.newInstance(activity);
            Method method = cls.getMethod(
                    "authV2", String.class, boolean.class);
            Map<String, String> map = (Map<String, String>) method.invoke(authTaskObj, authorizeUrl, true);
            TLogAdapter.d(TAG, "map = " + map.toString());
            // Only a resultStatus of "9000" counts as success; any other value, including a
            // missing one, leads to AUTHORIZE_ERROR.
            if (TextUtils.equals(map.get("resultStatus"), "9000")) {
                String result = map.get("result");
                String authCode = "";
                String targetId = "";
                if (!TextUtils.isEmpty(result)) {
                    // Parses result as &-separated key=value pairs and stops once both values are
                    // found; e.g. "success=true&auth_code=abc&target_id=t1" yields authCode "abc"
                    // and targetId "t1". Pieces that do not split into exactly two parts, such as
                    // a value containing '=', are ignored.
                    String[] results = result.split("&");
                    if (results != null) {
                        for (int i = 0, length = results.length; i < length; i++) {
                            String[] tempStr = results[i].split("=");
                            if (tempStr != null && tempStr.length == 2) {
                                if ("auth_code".equals(tempStr[0])) {
                                    authCode = tempStr[1];
                                } else if ("target_id".equals(tempStr[0])) {
                                    targetId = tempStr[1];
                                }
                                if (!TextUtils.isEmpty(authCode) && !TextUtils.isEmpty(targetId)) {
                                    break;
                                }
                            }
                        }
                    }
                }
                // Success is posted even if either value stayed empty.
                msg.what = AUTHORIZE_SUCCESS;
                Bundle bundle = new Bundle();
                bundle.putString(AUTH_COE_KEY, authCode);
                bundle.putString(TARGET_ID_KEY, targetId);
                msg.setData(bundle);
            } else {
                msg.what = AUTHORIZE_ERROR;
            }
        } catch (Exception e) {
            msg.what = NO_CLASS_FOUND;
            TLogAdapter.e(TAG, "alipay authorize failed, business side has not integrated aplipay sdk", e);
        }
        mHandler.sendMessage(msg);
    }

    /**
     * 请求菜鸟健康码授权
     *
     * @param authCode 用户授权支付宝健康码后返回的auth_code
     * @param targetId 支付宝授权结果中返回的target_id
     */
    private void requestHealthyCodePerm(String authCode, String targetId) {
        // Success toasts, finishes the host and reports true with code 0. Failure finishes the
        // host and maps NO_MATCH_ALIPAY to 186017, passing any other error on as 186006 with the
        // server message.
        MtopCNRequest.requestHealthyCodePerm(authCode, targetId, new CNCommonCallBack<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                ToastUtil.Show2UI(activity, AUTH_SUCCESS_COPYWRITING);
                activity.finish();
                callBack.onResult(true, 0, "");
            }

            @Override
            public void onFailure(int code, String msg) {
                activity.finish();
                if (code == NO_MATCH_ALIPAY) {
                    onFailedCallback(186017, "授权支付宝和菜鸟账号绑定的支付宝身份证信息不一致");
                } else {
                    onFailedCallback(186006, msg);
                }

            }
        });
    }
}
