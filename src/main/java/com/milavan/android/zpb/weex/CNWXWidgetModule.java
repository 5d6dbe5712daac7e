/*
 * Shows and hides a loading dialog for a Weex page. showLoading creates the dialog lazily on the
 * instance's context and reuses it while it exists. hideLoading dismisses it and drops the
 * reference, so the next showLoading builds a new one.
 */
package com.milavan.android.zpb.weex;

import android.app.Activity;

import com.milavan.one.hybrid.common.module.guoguo.LoadingProgressDialog;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

/**
 * 系统组件
 */

@SuppressWarnings("unused")
public class CNWXWidgetModule extends WXModule {

    public static final String TAG = "CNWXWidgetModule";
    private LoadingProgressDialog mLoadingDialog;

    @JSMethod
    public void showLoading() {
        try {
            // The context is cast to Activity below. Any exception, such as a non-Activity
            // context, is swallowed and no dialog is shown.
            if (mWXSDKInstance.getContext() != null) {
                if (mLoadingDialog == null) {
                    mLoadingDialog = new LoadingProgressDialog(mWXSDKInstance.getContext());
                }
                // Showing is skipped when the dialog is already visible or the activity is
                // destroyed.
                if (!mLoadingDialog.isShowing() && !((Activity) mWXSDKInstance.getContext()).isDestroyed()) {
                    mLoadingDialog.show();
                }
            }
        } catch (Exception e) {
        }
    }

    @JSMethod
    public void hideLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            // The field is cleared only when the dialog was showing. A hidden dialog is kept for
            // reuse.
            mLoadingDialog = null;
        }
    }
}
