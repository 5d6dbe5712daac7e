/*
 * Lets Weex pages show and hide one native loading dialog per module instance, built on the
 * instance's current context.
 */
package com.milavan.one.hybrid.common.module.guoguo;

import com.taobao.weex.common.WXModule;
import com.taobao.weex.common.WXModuleAnno;

/**
 * weex原生UI加载
 */
public class CNWXWidgetModule extends WXModule {

    public final static String TAG = "CNWXWidgetModule";

    private LoadingProgressDialog mLoadingDialog;

    @WXModuleAnno
    public void showLoading() {

        // 如果当前上下文无效时
        if(mWXSDKInstance.getContext() == null){
            return;
        }

        // The dialog is created lazily and reused. A repeated show while it is visible does
        // nothing.
        if(mLoadingDialog == null){
            mLoadingDialog = new LoadingProgressDialog(mWXSDKInstance.getContext());
        }
        if(!mLoadingDialog.isShowing()){
            mLoadingDialog.show();
        }
    }

    @WXModuleAnno
    public void hideLoading() {
        if(mLoadingDialog != null){
            if(mLoadingDialog.isShowing()){
                mLoadingDialog.dismiss();
                // The reference is dropped after dismissal, so the next showLoading builds a fresh
                // dialog.
                mLoadingDialog = null;
            }
        }
    }
}
