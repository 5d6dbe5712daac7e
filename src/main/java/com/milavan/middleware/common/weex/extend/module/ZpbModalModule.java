/*
 * Exposes two JS-callable dialogs to Weex pages. alertView shows a message with up to two buttons
 * and reports which one was tapped; alertInput shows a text input and reports the submitted text.
 * Each method takes a URL-encoded JSON string, decodes it into a title, text and button labels,
 * picks a button layout, builds the dialog and shows it on the instance's Activity. Results go
 * back to JS by filling a CNWXResponse created for that call and passing its map to the callback.
 * The alertView dialog is kept in mDialog until it is dismissed.
 */
package com.milavan.middleware.common.weex.extend.module;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.milavan.one.hybrid.common.module.guoguo.CNModal;
import com.milavan.one.hybrid.common.module.guoguo.CNWXResponse;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;
import com.milavan.wireless.sdk.uikit.dialog.CNInputDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXLogUtils;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Description:
 *
 * <p>
 *     title：标题
 *     message：提示信息
 *     confirm：确认按钮名称
 *     cancel：取消按钮名称
 *     cancelable：是否可取消
 * </p>
 */
public class ZpbModalModule extends WXModule {
    public static final String TAG = "ZpbModalModule";
    /**
     * These are the keys read from the decoded JSON param. CONFIRM and CANCEL also serve as the
     * default button labels and as the result names put into CNModal.
     */
    public static final String TITLE = "title";
    public static final String MESSAGE = "message";
    public static final String CONFIRM = "confirm";
    public static final String CANCEL = "cancel";
    public static final String IMAGE = "image";
    public static final String HINT = "hint";// 输入框中的提示文字
    public static final String CANCELABLE = "cancelable";
    public static final String RESULT = "result";
    public static final String DURATION = "duration";
    public static final String DATA = "data";
    public static final int DEFAULT_DURATION = 4; // 默认的显示时长

    /**
     * Holds the alertView dialog that is currently showing; tracking sets it, and the dialog's
     * dismiss listener sets it back to null.
     */
    private CNDialog mDialog;
    private Toast toast = null;


    /**
     * The callback receives success true with CNModal(CONFIRM) or CNModal(CANCEL), depending on
     * the button tapped. When the context is not an Activity, nothing is shown and the callback is
     * never called.
     */
    @JSMethod
    public void alertView(final String param, final JSCallback callback) {
        // One response object is created per call and shared by every button listener below; each
        // listener overwrites data before invoking.
        final CNWXResponse response = new CNWXResponse<CNModal>();
        if (mWXSDKInstance.getContext() instanceof Activity) {
            String title = "";
            String message;
            // These labels apply only when param is empty. Once the JSON parses, optString returns
            // "" for a missing key, so {"confirm":"OK"} leaves cancel empty and shows only an OK
            // button.
            String confirm = CONFIRM;
            String cancel = CANCEL;
            String hint;
            boolean cancelable;
            message = "";
            hint = "";
            cancelable = true;
            if (!TextUtils.isEmpty(param)) {
                try {
                    // param is URL-encoded JSON: %7B%22title%22%3A%22Hi%22%7D decodes to
                    // {"title":"Hi"}, and URLDecoder also turns '+' into a space. If decoding or
                    // parsing throws, no field has been read yet, so every default stays.
                    String json = URLDecoder.decode(param, "utf-8");
                    JSONObject obj = new JSONObject(json);
                    // The text shown comes from the "message" key, which is read into hint first.
                    hint = obj.optString(MESSAGE);
                    confirm = obj.optString(CONFIRM);
                    cancel = obj.optString(CANCEL);
                    obj.optString(IMAGE);  // 基本用不到
                    title = obj.optString(TITLE);
                    // Only an explicit false turns cancelable off. optBoolean also yields false
                    // for a value that is neither a boolean nor "true"/"false", so
                    // {"cancelable":"no"} turns it off too.
                    if (obj.has(CANCELABLE)) {
                        boolean cancelableTemp = obj.optBoolean(CANCELABLE);
                        if (!cancelableTemp) {
                            cancelable = false;
                        }
                    }

                } catch (Exception e) {
                    WXLogUtils.e("ZpbModalModule alert param parse error ", e);
                }
            }

            // 给message赋值默认的值
            if (TextUtils.isEmpty(hint)) {
                message = "";
            } else {
                message = hint;
            }

            final CNDialog.Builder builder = CNDialog.Builder.get();
            builder.setTitle(title);
            builder.setMessage(message);
            // Cancel-only case: {"cancel":"Close"} puts Close in the positive slot, yet tapping it
            // still reports CANCEL.
            if (!TextUtils.isEmpty(cancel) && TextUtils.isEmpty(confirm)) {
                // 只有取消按钮时，将其作为唯一的按钮放在确认按钮的位置
                builder.setPositiveButton(cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            response.success = true;
                            response.data = new CNModal(CANCEL);
                            callback.invoke(CNWXResponse.getResponseMap(response));
                        }
                    }
                });
            } else {
                // When both labels are empty, neither branch adds a button.
                if (!TextUtils.isEmpty(confirm)) {
                    builder.setPositiveButton(confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                            if (callback != null) {
                                response.success = true;
                                response.data = new CNModal(CONFIRM);
                                callback.invoke(CNWXResponse.getResponseMap(response));
                            }
                        }
                    });
                }
                if (!TextUtils.isEmpty(cancel)) {
                    builder.setNegativeButton(cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                response.success = true;
                                response.data = new CNModal(CANCEL) ;
                                callback.invoke(CNWXResponse.getResponseMap(response));
                            }
                        }
                    });
                }
            }

            builder.setCancelable(cancelable);
            builder.setCancelable(false);
            CNDialog dialog = builder.build();
            // The instanceof check above guards this Activity cast.
            dialog.show((Activity) mWXSDKInstance.getContext());
            // Only alertView dialogs are tracked; alertInput dialogs are never stored in mDialog.
            tracking(dialog);
        } else {
            WXLogUtils.e("ZpbModalModule when call alert mWXSDKInstance.getContext() must instanceof Activity");
        }
    }

    /**
     * The callback receives success true with the submitted string as data. The hint comes from
     * the "hint" key rather than "message".
     */
    @JSMethod
    public void alertInput(final String param, final JSCallback callback) {
        final CNWXResponse response = new CNWXResponse<CNModal>();
        if (mWXSDKInstance.getContext() instanceof Activity) {
            String title = "";
            String message;
            // As in alertView, the labels stay "confirm" and "cancel" only when param is empty.
            String confirm = CONFIRM;
            String cancel = CANCEL;
            String hint; // 输入框中的提示文字
            boolean cancelable;

            message = "";
            hint = ""; // 输入框中的提示文字
            cancelable = true;
            if (!TextUtils.isEmpty(param)) {
                try {
                    String json = URLDecoder.decode(param, "utf-8");
                    JSONObject obj = new JSONObject(json);
                    hint = obj.optString(HINT);
                    confirm = obj.optString(CONFIRM);
                    cancel = obj.optString(CANCEL);
                    title = obj.optString(TITLE);
                    if (obj.has(CANCELABLE)) {
                        boolean cancelableTemp = obj.optBoolean(CANCELABLE);
                        if (!cancelableTemp) {
                            cancelable = false;
                        }
                    }

                } catch (Exception e) {
                    WXLogUtils.e("ZpbModalModule alert param parse error ", e);
                }
            }

            // 给message赋值默认的值
            if (TextUtils.isEmpty(hint)) {
                message = "";
            } else {
                message = hint;
            }

            final CNInputDialog.Builder builder = CNInputDialog.Builder.get();
            builder.setTitle(title);
            builder.setHint(message);
            // The button listeners here have empty bodies, so a result reaches JS only through the
            // submit listener set after build.
            if (!TextUtils.isEmpty(cancel) && TextUtils.isEmpty(confirm)) {
                // 只有取消按钮时，将其作为唯一的按钮放在确认按钮的位置
                builder.setPositiveButton(cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } else {
                if (!TextUtils.isEmpty(confirm)) {
                    builder.setPositiveButton(confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(final View view) {
                        }
                    });
                }
                if (!TextUtils.isEmpty(cancel)) {
                    builder.setNegativeButton(cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                }
            }

            builder.setCancelable(cancelable);
            CNInputDialog dialog = builder.build();

            // The submit listener is set on the built dialog, not on the builder, so it has to
            // follow build().
            dialog.setOnSubmitListener(new CNInputDialog.OnSubmitListener() {
                @Override
                public void onSubmit(String data) {
                    if (callback != null) {
                        response.success = true;
                        response.data = data;
                        callback.invoke(CNWXResponse.getResponseMap(response));
                    }
                }
            });

            dialog.show((Activity) mWXSDKInstance.getContext());
        } else {
            WXLogUtils.e("ZpbModalModule when call alert mWXSDKInstance.getContext() must instanceof Activity");
        }
    }

    /**
     * Keeps a reference to the shown dialog and clears it on dismiss, so a non-null mDialog means
     * an alertView dialog has not yet been dismissed.
     */
    private void tracking(CNDialog dialog) {
        mDialog = dialog;
        mDialog.setOnDismissListener(new CNDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                mDialog = null;
            }
        });
    }
}
