/*
 * Configures and starts the login code's underlying SDKs, all through static state. setEnvironment
 * stores the chosen CNEvnEnum in mCNEvnEnum and maps it onto the OpenAccount config. initTBLogin
 * and initMtopSDK read that field later, so it must be set before them to take effect. The
 * remaining init methods set up Orange, user tracking, WindVane and OpenAccount on their own, and
 * WindVane takes its environment from the data provider rather than from mCNEvnEnum. The log
 * switches toggle CNLog.DEBUG together with the SDKs' own log output.
 */
package com.milavan.loginsdk.support;

import android.app.Application;
import android.content.Context;
import android.taobao.windvane.WindVaneSDK;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.extra.jsbridge.TBUploadService;
import android.taobao.windvane.jsbridge.api.WVCamera;

import anet.channel.util.ALog;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.info.AppInfo;
import com.ali.user.mobile.windvane.WindVaneSDKForDefault;
import com.alibaba.sdk.android.openaccount.ConfigManager;
import com.alibaba.sdk.android.openaccount.Environment;
import com.alibaba.sdk.android.openaccount.OpenAccountSDK;
import com.alibaba.sdk.android.openaccount.callback.InitResultCallback;
import com.milavan.loginsdk.data.CNEvnEnum;
import com.milavan.loginsdk.network.callback.InitCallback;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginEnvType;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;

public class CNSDKConfig {
	public static final String VERSION = "1.0";
	public static final int ONLINE = 0;
	public static final int PREPARE = 1;
	public static final int DAILY = 2;

	/**
	 * Starts as ONLINE, so initTBLogin and initMtopSDK target production unless setEnvironment
	 * runs first.
	 */
	public static CNEvnEnum mCNEvnEnum = CNEvnEnum.ONLINE;
    public static boolean isSetAppIndex = false;

	public static void setEnvironment(CNEvnEnum cnenv) {
		mCNEvnEnum = cnenv;
		// Any value other than ONLINE or PREPARE, including null, falls through to the TEST
		// environment.
		if (CNEvnEnum.ONLINE == cnenv) {
			ConfigManager.getInstance().setEnvironment(Environment.ONLINE);
		} else if (CNEvnEnum.PREPARE == cnenv) {
			ConfigManager.getInstance().setEnvironment(Environment.PRE);
		} else {
			ConfigManager.getInstance().setEnvironment(Environment.TEST);
		}
	}
    /**
     * 设置appkey索引
     * @param tunnelIndexForDev
     * @param tunnelIndexForPre
     * @param tunnelIndexForOnline
     */
	public static void setAppKeyIndex(int tunnelIndexForDev,int tunnelIndexForPre, int tunnelIndexForOnline) {
        // Mtop gets only the dev and online indexes, so the pre index reaches ConfigManager alone,
        // whose call here takes the online index in both its first and last positions.
        MtopSetting.setAppKeyIndex(tunnelIndexForDev, tunnelIndexForOnline);
		ConfigManager.getInstance().setAppKeyIndex(tunnelIndexForOnline, tunnelIndexForDev, tunnelIndexForPre, tunnelIndexForOnline);
		// Marks that app key indexes have been configured.
		isSetAppIndex = true;
	}

	/**
	 * 开启log
	 */
	public static void turnOnLog() {
		CNLog.DEBUG = true;
		// TLog stays off even when logs are turned on, so SDK output goes to printed logs only.
		TBSdkLog.setTLogEnabled(false);
		TBSdkLog.setPrintLog(true);
		OpenAccountSDK.turnOnDebug();
	}

	/**
	 * 关闭log
	 */
	public static void turnOffLog() {
		CNLog.DEBUG = false;
		ConfigManager.getInstance().setDebugEnabled(false);
		TBSdkLog.setTLogEnabled(false);
		TBSdkLog.setPrintLog(false);
	}

	public static void initTBLogin(Context context, String appKey, String appSecret) {
		// Maps mCNEvnEnum to a login environment: ONLINE to ONLINE, PREPARE to PRE, anything else
		// to DEV, so this initial value is always replaced.
		LoginEnvType ENV = LoginEnvType.DEV;
		if (mCNEvnEnum == CNEvnEnum.ONLINE) {
			ENV = LoginEnvType.ONLINE;
		} else if (mCNEvnEnum == CNEvnEnum.PREPARE) {
			ENV = LoginEnvType.PRE;
		} else {
            ENV = LoginEnvType.DEV;
		}

		Login.init(context, appKey, appSecret, ENV);
	}

	public static void initMtopSDK(Context context) {
		MtopSetting.setAppVersion(VERSION);
		Mtop mtopInstance = Mtop.instance(context);

		if(mCNEvnEnum == CNEvnEnum.ONLINE) {
			mtopInstance.switchEnvMode(EnvModeEnum.ONLINE);
		} else if(mCNEvnEnum == CNEvnEnum.PREPARE) {
			mtopInstance.switchEnvMode(EnvModeEnum.PREPARE);
		} else {
			// Only the test branch also enables printed Mtop logs and disables TLog in the network
			// layer.
			TBSdkLog.setTLogEnabled(false);
			TBSdkLog.setPrintLog(true);
			ALog.setEnableTLog(false);
			// 切换日常环境。这里传入的是EnvModeEnum中定义的环境的枚举
			mtopInstance.switchEnvMode(EnvModeEnum.TEST);
		}
	}

	public static void initOrange(Context context) {
		//1.初始化orange
		OrangeConfig orangeConfig = OrangeConfig.getInstance();
		orangeConfig.init(context);
	}

	public static void initUserTrack(final Application application, final String appKey, final String appVersion, final String ttid){
		// The IUTApplication reports ttid as channel and appVersion as version, turns off UT
		// logging and the UT crash handler, and builds a new UTSecuritySDKRequestAuthentication
		// from appKey on each request for it.
		UTAnalytics.getInstance().setAppApplicationInstance(application, new IUTApplication(){
            public String getUTChannel() {
                return ttid;
            }

            public String getUTAppVersion() {
                return appVersion;
            }
            public boolean isAliyunOsSystem() {
                return false;
            }

            public boolean isUTLogEnable() {
                //需要使用UTLogger.d()，请将该return true
                return false;
            }

            public IUTCrashCaughtListner getUTCrashCraughtListener() {
                return null;
            }

            @Override
            public boolean isUTCrashHandlerDisable() {
                return true;
            }

            @Override
            public IUTRequestAuthentication getUTRequestAuthInstance() {
                return new UTSecuritySDKRequestAuthentication(appKey);
            }
        });
	}

	public static void initWindVane(String appTag, boolean debug) {
		WVAppParams appParams = new WVAppParams();
		// App key and ttid come from the login data provider, not from parameters, so the provider
		// must be ready before this runs.
		appParams.appKey = DataProviderFactory.getDataProvider().getAppkey();
		appParams.ttid = DataProviderFactory.getDataProvider().getTTID();
		appParams.appTag = appTag;
		appParams.appVersion = AppInfo.getInstance().getAppVersion();

		// Env type codes 0 and 1 map to DAILY, 2 to PRE, and 3 or any other value to ONLINE.
		switch (DataProviderFactory.getDataProvider().getEnvType()) {
			case 0:
			case 1:
				WindVaneSDK.setEnvMode(EnvEnum.DAILY);
				break;
			case 2:
				WindVaneSDK.setEnvMode(EnvEnum.PRE);
				break;
			case 3:
				WindVaneSDK.setEnvMode(EnvEnum.ONLINE);
				break;
			default:
				WindVaneSDK.setEnvMode(EnvEnum.ONLINE);
		}
		WindVaneSDKForDefault.init(DataProviderFactory.getApplicationContext(), appParams);

		// Logging is only switched on here; false leaves WindVane's default untouched.
		if (debug) {
			WindVaneSDK.openLog(true);
		}
		WVCamera.registerUploadService(TBUploadService.class);
	}

	public static void initOpenAccountSDK(Context context, final InitCallback initCallback) {
		// Image settings are applied before the async init starts, so they are in place when it
		// runs.
		ConfigManager.getInstance().setSecGuardImagePostfix("");
		ConfigManager.getInstance().setUseSingleImage(true);
		OpenAccountSDK.asyncInit(context, new InitResultCallback() {

			@Override
			public void onSuccess() {
				// Both callbacks log first and then forward to initCallback when one was given;
				// with a null callback the result is only logged.
				CNLog.i("CNLoginSDK", "OA AppKey==" + OpenAccountSDK.getProperty("com.alibaba.app.appkey"));

				if (initCallback != null) {
					initCallback.onSuccess();
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				CNLog.e("CNLoginSDK", "errorCode==" + code + ", errorMsg==" + msg);
				if (initCallback != null) {
					initCallback.onFailure(code, msg);
				}
			}
		});
	}

}
