/*
 * Weex module that lets JS hide the soft keyboard for whichever view currently has focus in the
 * hosting Activity, and reports whether it was hidden.
 */
package com.milavan.android.zfb.weex.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.milavan.android.weex.module.TMSWeexBaseModule;
import com.milavan.android.weex.util.CallbackUtils;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

public class WeexSoftKeyboardModule extends TMSWeexBaseModule {

  @JSMethod
  public void closeSoftInput(JSCallback callback){
    boolean result = false;
    // Casts the instance context to Activity, so a non-Activity context throws here.
    Activity activity = (Activity) mWXSDKInstance.getContext();
    if(activity != null){
      result = closeSoftInput(activity);
    }
    // The result is reported only when a callback is given.
    if (callback != null) {
      invokeCallBack(callback, CallbackUtils.buildResultMap(result, null));
    }
  }

  private boolean closeSoftInput(Activity activity){

    if (activity==null){
      return false;
    }
    InputMethodManager mInputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    View currentViews = activity.getCurrentFocus();
    // With no focused view there is no window token to hide from, so false is returned and the
    // keyboard is left as it is.
    if (currentViews==null){
      return false;
    }
    boolean mCloseSoftInput = mInputMethodManager.hideSoftInputFromWindow(
      currentViews.getWindowToken(), 0);
    return mCloseSoftInput;
  }

}
