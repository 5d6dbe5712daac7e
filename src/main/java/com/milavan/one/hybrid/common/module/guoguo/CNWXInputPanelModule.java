/*
 * Shows a native numeric input panel for a Weex page and sends each entered number back to
 * JavaScript. The panel is created on first use and kept in a field. Later show, dismiss and shake
 * calls all act on that one panel.
 */
package com.milavan.one.hybrid.common.module.guoguo;

import android.app.Activity;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

public class CNWXInputPanelModule extends WXModule {

    private NumberPanel numberPanel;

    @JSMethod(uiThread=true)
    public void showNumberWithEdit(String placeHolder,final JSCallback callback){
        // The listener built here captures the callback of the first call only. Later calls reuse
        // the panel, so numbers keep going to that first callback.
        if (numberPanel == null){
            numberPanel = new NumberPanel((Activity) mWXSDKInstance.getContext(), new NumberPanel.NumberCallback() {
                @Override
                public void onComplete(String number) {
                    if(callback != null){
                        CNWXResponse<CNInputModel> response = new CNWXResponse<>();

                        CNInputModel model = new CNInputModel(number);
                        response.success = true;
                        response.data = model;

                        // Kept alive so that every completion on the reused panel can report again
                        // through the same callback.
                        callback.invokeAndKeepAlive(CNWXResponse.getResponseMap(response));
                    }
                }
            });
        }

        numberPanel.showTitle(placeHolder);
        numberPanel.showPanel();
    }

    /**
     * 主动关闭数字输入面板
     */
    @JSMethod
    public void dismissNumberWithEdit(){
        if(numberPanel != null){
            numberPanel.dismiss();
        }
    }

    @JSMethod
    public void shakeNumberWithEdit(String message){
        if(numberPanel != null){
           // Calls made before the panel is first shown do nothing, because the field is still
           // null.
           numberPanel.showError(message);
        }
    }

}
