/*
 * Callback for an activity result. Returning true tells the manager the result was consumed.
 */
package com.milavan.ntms.app.zyb.weex.activity.result;

import android.app.Activity;
import android.content.Intent;

/**
 * weex 统一管理activityresult回调
 */

public interface IActivityResultHandle {
    boolean handleResult(Activity activity, int requestCode, int resultCode, Intent data);
}
