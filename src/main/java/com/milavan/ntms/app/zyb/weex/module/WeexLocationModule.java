/*
 * Gives Weex JavaScript, as the "location" module, location fixes from the shared LocationManager
 * singleton. registerLocationListener adds a listener that holds the JS callback and sends each
 * fix as a LocationModel. A single-shot listener invokes the callback once and removes itself,
 * while a continuous one keeps the callback alive until unRegisterLocationListener is called with
 * that same callback or the module is collected.
 */
package com.milavan.ntms.app.zyb.weex.module;

import com.amap.api.location.AMapLocation;
import com.milavan.ntms.app.zyb.weex.WeexBaseModule;
import com.milavan.wireless.sdk.map.LocationManager;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModuleAnno;

import java.lang.ref.SoftReference;
import java.util.List;

public class WeexLocationModule extends WeexBaseModule {
	private static final String TAG = "WeexLocationModule";

	public static void registerModule() {
		WeexBaseModule.registerModule("location", WeexLocationModule.class);
	}

	@WXModuleAnno
	public void registerLocationListener(boolean isSingleLocation, JSCallback callback) {
		LocationManager.getInstance().registerLocationListener(mWXSDKInstance.getContext(),
				new OnLocationWithParamsListener(this, isSingleLocation, callback));
	}

	@WXModuleAnno
	public void unRegisterLocationListener(JSCallback callback) {
		List<LocationManager.onLocationListener> listeners = LocationManager.getInstance().getLocationListeners();
		if (listeners == null || listeners.size() == 0) {
			return;
		}

		if (callback == null) {
			return;
		}

		for (LocationManager.onLocationListener listener : listeners) {
			if (listener == null) {
				continue;
			}
			if (listener instanceof OnLocationWithParamsListener) {
				OnLocationWithParamsListener l = (OnLocationWithParamsListener) listener;
				// Listeners are matched by callback equality, so every listener created with this
				// callback is removed.
				if (callback.equals(l.mCallback)) {
					unRegisterLocationListener(l);
				}
			}
		}
	}

	public static void unRegisterLocationListener(LocationManager.onLocationListener listener) {
		LocationManager.getInstance().unRegisterLocationListener(listener);
	}

	/**
	 * The module is held through a SoftReference so the listener kept in the singleton does not
	 * keep the module alive.
	 */
	public static class OnLocationWithParamsListener implements LocationManager.onLocationListener {
		private SoftReference<WeexLocationModule> mSelf;
		private boolean mIsSingleLocation;
		private JSCallback mCallback;

		public OnLocationWithParamsListener(WeexLocationModule module, boolean isSingleLocation, JSCallback callback) {
			mSelf = new SoftReference<WeexLocationModule>(module);
			mIsSingleLocation = isSingleLocation;
			mCallback = callback;
		}

		@Override
		public void onLocationChanged(boolean isSuccess, AMapLocation location) {
			// Once the module is gone or there is no callback, the listener unregisters itself on
			// the next fix instead of reporting it.
			if (mSelf == null || mSelf.get() == null || mCallback == null) {
				WeexLocationModule.unRegisterLocationListener(this);
				return;
			}

			LocationModel model = new LocationModel();
			model.isSuccess = isSuccess;
			// On failure the model keeps its defaults: lon and lat "0.0", address empty, isSuccess
			// false.
			if (isSuccess) {
				model.lon = "" + location.getLongitude();
				model.lat = "" + location.getLatitude();
				model.address = location.getAddress();
			}
			if (mIsSingleLocation) {
				mCallback.invoke(model);
				WeexLocationModule.unRegisterLocationListener(OnLocationWithParamsListener.this);
			} else {
				mCallback.invokeAndKeepAlive(model);
			}
		}
	}

	public static class LocationModel {
		public String lon = "0.0";
		public String lat = "0.0";
		public String address = "";
		public boolean isSuccess = false;

		public LocationModel() {

		}
	}
}
