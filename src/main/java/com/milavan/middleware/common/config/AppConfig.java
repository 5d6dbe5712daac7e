/*
 * Decides whether the running device is treated as a PDA, and stores a few on/off switches in
 * SPUtils. isThisPDA checks these in order: a saved switch; a fixed built-in list of three phone
 * models that answer no; the user and default lists held by the DeviceModelList of the getInstance
 * singleton; and finally whether the device lacks a front camera. The constructor does the camera
 * probe and reads the package version, so getInstance must run before the list checks and the
 * camera flag carry any result.
 */
package com.milavan.middleware.common.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.milavan.middleware.common.utils.DeviceInfo;
import com.milavan.middleware.common.utils.DeviceModel;
import com.milavan.middleware.common.utils.DeviceModelList;
import com.milavan.middleware.common.utils.DeviceUtil;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.sdk.common.util.ContextUtil;

import java.util.LinkedList;
import java.util.List;

public class AppConfig {
	public interface CpCode{
		String CPCODE_CHENGBANG = "CHENGBANGPEISONG-0001";
	}

	private static final String TAG = AppConfig.class.getSimpleName();
	/**
	 * Holds the user list and default list compared against this device; each constructor call
	 * creates a new one.
	 */
	private DeviceModelList mDeviceList = null;
	private static AppConfig mInstance = null;

	/**
	 * Built lazily by getDefaultPhoneDeviceList and shared by every caller.
	 */
	private static List<DeviceModel> mDefaultPhoneDeviceList = null;
	/**
	 * Static, but only the constructor sets it. It stays false until an instance has been built,
	 * so until then the camera fallback in isPdaFromServer and isThisPDA answers true.
	 */
	private static boolean          mFacingFront = false;

	private DeviceInfo mThisDevice = DeviceUtil.getDeviceInfo(); //用于管理本机设置信息，包括device query
	private String          versionName;
	private int          versionCode;

	public AppConfig() {
		mDeviceList = new DeviceModelList();

		//void Camera.CameraInfo.facing が、標準型の CAMERA_FACING_BACK または
		//CAMERA_FACING_FRONT のいずれかを示すように定義されています
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Stops at the first front-facing camera; a device with no cameras leaves mFacingFront
		// false.
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			try {
				// A failed lookup is swallowed, so the facing check below reads whatever info
				// still holds from an earlier camera or from its initial values.
				Camera.getCameraInfo(i, info);
			} catch (Exception ex) {
			}
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				mFacingFront = true;
				break;
			}
		}


		// On any failure versionName stays null and versionCode stays 0.
		try {
			PackageManager manager = ContextUtil.getContext().getPackageManager();
			PackageInfo myinfo = manager.getPackageInfo(ContextUtil.getContext().getPackageName(), 0);

			versionName = myinfo.versionName;
			versionCode = myinfo.versionCode;

		} catch (Throwable e) {
			e.printStackTrace();
		}

	}


	public String getVersionName(){
		return versionName;
	}

	public int getVersionCode(){
		return versionCode;
	}

	/**
	 * Synchronized so that concurrent first calls build only one instance.
	 */
	public synchronized static AppConfig getInstance() {
		if (mInstance == null) {
			mInstance = new AppConfig();

		}
		return mInstance;
	}

	public synchronized void addDevice(String MANUFACTURER, String BRAND, String DEVICE,
	                                   String MODEL, String ID) {
		// The list is taken from the singleton mInstance, so getInstance must have run before this
		// is called.
		List<DeviceModel> list =  mInstance.mDeviceList.getList();
		mDeviceList.addDevice(list, MANUFACTURER, BRAND, DEVICE, MODEL, ID);
	}

	/**
	 * Does the same matching as isThisPDA but without the saved-switch check; openPDA calls it
	 * when no switch is saved.
	 */
	private static boolean isPdaFromServer(){
		if (isDefaultPhoneDevice(android.os.Build.MANUFACTURER,
				android.os.Build.BRAND, android.os.Build.MODEL)) {
			return false;
		}else{
			List<DeviceModel> list = null;
			List<DeviceModel> defaultList = null;
			if (mInstance != null) {
				list = mInstance.mDeviceList.getList();
				defaultList = mInstance.mDeviceList.getDefaultList();

				DeviceInfo info = mInstance.mThisDevice;
				Dlog.d(TAG,"fact: " + info.getBuildManufacturer() + " brand: " + info.getBuildBrand() + " model: " + info.getBuildModel());
				DeviceModel model = null;

				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						model = list.get(i);
						model.dump();

						// Matches case-insensitively on manufacturer, brand and model only; the
						// device and ID fields play no part. For example, a stored entry
						// xyz/ABC/m1 matches a device reporting XYZ/abc/M1.
						if (model.MANUFACTURER.equalsIgnoreCase(info.getBuildManufacturer()) &&
								model.BRAND.equalsIgnoreCase(info.getBuildBrand()) && model.MODEL.equalsIgnoreCase(info.getBuildModel())) {
							return true;
						}
					}
				}
				if (defaultList != null) {
					for (int i = 0; i < defaultList.size(); i++) {
						model = defaultList.get(i);
						model.dump();

						if (model.MANUFACTURER.equalsIgnoreCase(info.getBuildManufacturer()) &&
								model.BRAND.equalsIgnoreCase(info.getBuildBrand()) && model.MODEL.equalsIgnoreCase(info.getBuildModel())) {
							return true;
						}
					}
				}
			}

			// When no list matched, a device without a front camera counts as a PDA.
			return !mFacingFront;
		}
	}

	public static boolean isThisPDA() {
		// 优先使用本地保存的设置
		if (isSaveSettingPDA()){
			return openPDA();
		}

		// Uses the raw Build values, trimmed inside isDefaultPhoneDevice, while the list checks
		// below use mThisDevice.
		if (isDefaultPhoneDevice(android.os.Build.MANUFACTURER,
				android.os.Build.BRAND, android.os.Build.MODEL)) {
			return false;
		}

		List<DeviceModel> list = null;
		List<DeviceModel> defaultList = null;
		if (mInstance != null) {
			list = mInstance.mDeviceList.getList();
			defaultList = mInstance.mDeviceList.getDefaultList();

			DeviceInfo info = mInstance.mThisDevice;
			Dlog.d(TAG,"fact: " + info.getBuildManufacturer() + " brand: " + info.getBuildBrand() + " model: " + info.getBuildModel());
			DeviceModel model = null;

			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					model = list.get(i);
					model.dump();

					if (model.MANUFACTURER.equalsIgnoreCase(info.getBuildManufacturer()) &&
							model.BRAND.equalsIgnoreCase(info.getBuildBrand()) && model.MODEL.equalsIgnoreCase(info.getBuildModel())) {
						return true;
					}
				}
			}
			if (defaultList != null) {
				for (int i = 0; i < defaultList.size(); i++) {
					model = defaultList.get(i);
					model.dump();

					if (model.MANUFACTURER.equalsIgnoreCase(info.getBuildManufacturer()) &&
							model.BRAND.equalsIgnoreCase(info.getBuildBrand()) && model.MODEL.equalsIgnoreCase(info.getBuildModel())) {
						return true;
					}
				}
			}
		}
		// No switch is saved at this point, so openPDA() falls through to isPdaFromServer, which
		// repeats the checks above and ends in !mFacingFront. A device with a front camera
		// therefore returns false.
		return openPDA() || !mFacingFront;
	}

	public static void dumpDeviceList() {
		List<DeviceModel> list = null;
		List<DeviceModel> defaultList = null;
		if (mInstance != null) {
			list = mInstance.mDeviceList.getList();
			defaultList = mInstance.mDeviceList.getDefaultList();

			DeviceInfo info = mInstance.mThisDevice;
			Dlog.d(TAG, "this device info: fact: " + info.getBuildManufacturer() + " brand: " + info.getBuildBrand() + " model: " + info.getBuildModel()+"\n");

			Dlog.d(TAG, "user list total = " + list.size() + " default list total = " + defaultList.size()+"\n");

			if (list != null && list.size() > 0) {
				Dlog.d(TAG, "user list info "+"\n");
				DeviceModel model = null;
				for (int i = 0; i < list.size(); i++) {
					model = list.get(i);
					Dlog.d(TAG, "i " + i + " fact: " + model.MANUFACTURER + " brand: " + model.BRAND + " model: " + model.MODEL);
				}
			}

			if (defaultList != null && defaultList.size() > 0) {
				Dlog.d(TAG, "local list info "+"\n");
				DeviceModel model = null;
				for (int i = 0; i < defaultList.size(); i++) {
					model = defaultList.get(i);
					Dlog.d(TAG, "i " + i + " fact: " + model.MANUFACTURER + " brand: " + model.BRAND + " model: " + model.MODEL);
				}
			}
		}
	}

	/**
	 * Trims the arguments, then compares them case-insensitively against the built-in phone list.
	 * A null argument never matches, because equalsIgnoreCase(null) is false. For example, model "
	 * i9000s " with manufacturer ubx and brand QCOM matches the third entry.
	 */
	private static boolean isDefaultPhoneDevice(String MANUFACTURER,
	                                            String BRAND, String MODEL) {
		if (MANUFACTURER != null) {
			MANUFACTURER = MANUFACTURER.trim();
		}
		if (BRAND != null) {
			BRAND = BRAND.trim();
		}
		if (MODEL != null) {
			MODEL = MODEL.trim();
		}
		boolean found = false;
		List<DeviceModel> list = getDefaultPhoneDeviceList();
		int county = list.size();
		for (int i = 0; i < county; i++) {
			DeviceModel model = list.get(i);
			if (model != null) {
				if (model.MODEL.equalsIgnoreCase(MODEL)
						&& model.MANUFACTURER.equalsIgnoreCase(MANUFACTURER)
						&& model.BRAND.equalsIgnoreCase(BRAND)) {
					found = true;
				}
			}
		}
		return found;
	}

	/**
	 * The null device and ID fields do not matter here, since only manufacturer, brand and model
	 * are compared.
	 */
	public static List<DeviceModel> getDefaultPhoneDeviceList() {
		if (mDefaultPhoneDeviceList == null){
			mDefaultPhoneDeviceList = new LinkedList<DeviceModel>();
			DeviceModel model = new DeviceModel("LANDI", "LANDI", null, "P990", null, 0, 0);
			mDefaultPhoneDeviceList.add(model);
			model = new DeviceModel("UBX", "qcom", null, "I9000", null, 0, 0);
			mDefaultPhoneDeviceList.add(model);
			model = new DeviceModel("UBX", "qcom", null, "I9000S", null, 0, 0);
			mDefaultPhoneDeviceList.add(model);
		}
		return mDefaultPhoneDeviceList;
	}


	/**
	 * Defaults to on when nothing has been saved.
	 */
	public static boolean openScanAnim() {
		return SPUtils.instance().getBoolean("app_scan_anim_switch",true);
	}

	public static void saveScanAnimSetting(boolean isOpen) {
		SPUtils.instance().putBoolean("app_scan_anim_switch",isOpen);
	}

	/**
	 * Becomes true once savePDASetting has run, even if it stored false; this is what gives the
	 * saved value priority in isThisPDA.
	 */
	public static boolean isSaveSettingPDA(){
		return SPUtils.instance().containsKey("app_wireless_pda");
	}

	/**
	 * With no saved switch, the answer comes from the device lists and the camera check. Otherwise
	 * the stored value is returned; the false default never applies, because the key exists.
	 */
	public static boolean openPDA() {
		if (!isSaveSettingPDA()){
			return isPdaFromServer();
		}

		return SPUtils.instance().getBoolean("app_wireless_pda",false);
	}

	/**
	 * Off unless saveFence stored true.
	 */
	public static boolean openFence() {
		return SPUtils.instance().getBoolean("app_open_fence",false);
	}

	public static void saveFence(boolean isOpen) {
		SPUtils.instance().putBoolean("app_open_fence",isOpen);
	}

	public static void savePDASetting(boolean isOpen) {
		SPUtils.instance().putBoolean("app_wireless_pda",isOpen);
	}

	/**
	 * Defaults to on.
	 */
	public static boolean openVoice() {
		return SPUtils.instance().getBoolean("app_wireless_voice",true);
	}

	public static void saveVoiceSetting(boolean isOpen) {
		SPUtils.instance().putBoolean("app_wireless_voice",isOpen);
	}

	/**
	 * Tests the FLAG_DEBUGGABLE bit of the application flags; any exception, such as one from a
	 * null context, gives false.
	 */
	public static boolean isDebugMode(Context context){
		try {
			ApplicationInfo info = context.getApplicationInfo();
			return ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
