/*
 * Forwards Weex JavaScript log calls, as the "log" module, to Dlog at error, info, debug and
 * warning levels. Each level has one overload using the fixed tag "ZYB_WEEX" and one taking the
 * caller's tag. Every method then answers its callback with null so the page knows the call has
 * finished.
 */
package com.milavan.ntms.app.zyb.weex.module;

import com.milavan.middleware.common.utils.Dlog;
import com.milavan.ntms.app.zyb.weex.WeexBaseModule;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModuleAnno;

public class WeexLogModule extends WeexBaseModule {
	private static final String TAG = "ZYB_WEEX";

	public static void registerModule() {
		WeexBaseModule.registerModule("log", WeexLogModule.class);
	}

	@WXModuleAnno
	public void loge(String msg, JSCallback callback) {
		Dlog.e(TAG, msg);
		invokeCallBack(callback, null);
	}

	@WXModuleAnno
	public void loge(String tag, String msg, JSCallback callback) {
		Dlog.e(tag, msg);
		invokeCallBack(callback, null);
	}

	@WXModuleAnno
	public void logi(String msg, JSCallback callback) {
		Dlog.i(TAG, msg);
		invokeCallBack(callback, null);
	}

	@WXModuleAnno
	public void logi(String tag, String msg, JSCallback callback) {
		Dlog.i(tag, msg);
		invokeCallBack(callback, null);
	}

	@WXModuleAnno
	public void logd(String msg, JSCallback callback) {
		Dlog.d(TAG, msg);
		invokeCallBack(callback, null);
	}

	@WXModuleAnno
	public void logd(String tag, String msg, JSCallback callback) {
		Dlog.d(tag, msg);
		invokeCallBack(callback, null);
	}

	@WXModuleAnno
	public void logw(String msg, JSCallback callback) {
		Dlog.w(TAG, msg);
		invokeCallBack(callback, null);
	}

	@WXModuleAnno
	public void logw(String tag, String msg, JSCallback callback) {
		Dlog.w(tag, msg);
		invokeCallBack(callback, null);
	}
}
