/*
 * Gives Weex JavaScript a native toast and an alert dialog, both configured by a URL-encoded JSON
 * string. The toast reuses one Toast object per module and updates its text and length on each
 * call. The alert builds a CustomDialog whose buttons report "confirm" or "cancel" through a
 * CNWXResponse map. The shown dialog is kept in a field until a dismiss clears it.
 */
package com.milavan.one.hybrid.common.module.guoguo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * weex 调用弹出框alert
 */
public class CNWXModalModule extends WXModule {

    public final static String TAG = "CNWXModalModule";
    /**
     * Keys read from the decoded JSON parameter. CONFIRM and CANCEL also serve as default button
     * labels and as the values reported when a button is pressed.
     */
    public final static String RESULT = "result";
    public static final String TITLE = "title";
    public final static String MESSAGE = "message";
    public final static String CANCEL = "cancel";
    public final static String CONFIRM = "confirm";
    public final static String CANCELABLE = "cancelable";
    public final static String DURATION = "duration";
    public final static String DATA = "data";
    public final static String IMAGE = "image";
    /**
     * Seconds used when the toast JSON has no duration key. Because 4 is above 3, the default
     * selects a long toast.
     */
    public final static int DEFAULT_DURATION = 4;
    /**
     * Created by the first toast that has a valid context, then reused; later calls update this
     * same instance.
     */
    private Toast toast;

    private CustomDialog mDialog;

    @JSMethod
    public void toast(String param){
        String message = "";
        int duration = 0;

        if (!TextUtils.isEmpty(param)) {
            try {
                // The parameter is URL-decoded before parsing. A decode or parse failure is only
                // logged, which leaves message empty so the toast is skipped.
                param = URLDecoder.decode(param, "utf-8");
                JSONObject jo = new JSONObject(param);
                message = jo.optString(MESSAGE);
                duration = jo.optInt(DURATION, DEFAULT_DURATION);

            } catch (Exception e) {
                WXLogUtils.e(TAG + " alert param parse error ", e);
            }
        }

        if (TextUtils.isEmpty(message)) {
            WXLogUtils.e(TAG + " toast param parse is null ");
            return;
        }
        // Example: duration 4, the default, gives LENGTH_LONG, and duration 3 gives LENGTH_SHORT.
        // Any number only selects one of Android's two lengths.
        int dur = (duration > 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);

        Context context = mWXSDKInstance.getContext();
        if(toast == null && context != null){
            toast = Toast.makeText(context, message, dur);
        }

        if(toast == null){
            return;
        }

        // Duration and text are set again here because the reused Toast would otherwise keep the
        // values from its creation.
        toast.setDuration(dur);
        toast.setText(message);
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

    @JSMethod
    public void alert(String param , final JSCallback callback){
        final CNWXResponse<CNModal> response = new CNWXResponse<>();

        // Dialogs need an Activity context. Otherwise only an error is logged and the callback is
        // never invoked.
        if (mWXSDKInstance.getContext() instanceof Activity) {

            String title = "";
            String message = "";
            boolean cancelable = true;
            // These defaults hold only when param is empty. Once JSON is parsed, optString returns
            // an empty string for an absent key, so a label missing from the JSON leaves that
            // button out.
            String confirm = CONFIRM;
            String cancel = CANCEL;
            String image = "";
            if (!TextUtils.isEmpty(param)) {
                try {
                    param = URLDecoder.decode(param, "utf-8");
                    JSONObject jo = new JSONObject(param);
                    message = jo.optString(MESSAGE);
                    confirm = jo.optString(CONFIRM);
                    cancel = jo.optString(CANCEL);
                    image = jo.optString(IMAGE);
                    title = jo.optString(TITLE);

                    // An absent cancelable key keeps the dialog cancelable. A present key is read
                    // as a boolean.
                    if (jo.has(CANCELABLE)) {
                        cancelable = jo.optBoolean(CANCELABLE);
                    } else {
                        cancelable = true;
                    }

                } catch (Exception e) {
                    WXLogUtils.e(TAG + " alert param parse error ", e);
                }
            }

            if (TextUtils.isEmpty(message)) {
                message = "";
            }


            // getTopActivity returns null in this class, so the builder always receives the
            // instance context.
            CustomDialog.Builder builder = new CustomDialog.Builder(getTopActivity() == null ? mWXSDKInstance.getContext() : getTopActivity())
                    .setTitle(title);
            builder.setTitle(title);
            builder.setMessage(message);

            // With only a cancel label, it goes on the positive button but still reports "cancel".
            // Example: {"cancel":"Close"} gives one button that answers cancel.
            if (!TextUtils.isEmpty(cancel) && TextUtils.isEmpty(confirm)) {
                builder.setPositiveButton(cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (callback != null) {
                                    response.success = true;
                                    response.data = new CNModal(CANCEL);
                                    callback.invoke(CNWXResponse.getResponseMap(response));
                                }
                            }
                        });
            } else {
                // Otherwise each non-empty label gets its own button. When both labels are empty,
                // no button is added.
                if (!TextUtils.isEmpty(confirm)) {
                    builder.setPositiveButton(confirm,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (callback != null) {
                                        response.success = true;
                                        response.data = new CNModal(CONFIRM);
                                        callback.invoke(CNWXResponse.getResponseMap(response));
                                    }
                                }
                            });
                }
                if (!TextUtils.isEmpty(cancel)) {
                    builder.setNegativeButton(cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if (callback != null) {
                                        response.success = true;
                                        response.data = new CNModal(CANCEL);
                                        callback.invoke(CNWXResponse.getResponseMap(response));
                                    }
                                }
                            });
                }
            }
            builder.setCancelable(cancelable);
            // Outside touches are switched off separately from the cancelable flag.
            builder.setCanceledOnTouchOutside(false);
            CustomDialog dialog = builder.create();
            dialog.show();
            tracking(dialog);
        } else {
            WXLogUtils.e(TAG + " when call alert mWXSDKInstance.getContext() must instanceof Activity");
        }
    }

    /**
     * Stores the dialog and clears the field when the dialog is dismissed, so mDialog refers to
     * the latest shown dialog until a dismiss.
     */
    private void tracking(CustomDialog dialog) {
        mDialog = dialog;
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialog = null;
            }

        });
    }

    private Activity getTopActivity() {
        return null;
    }
}
