/*
 * Reads build settings from resources once at init and serves them as static values: the
 * environment index, the three per-environment indices, log flags, the product code and the ttid
 * string. An environment chosen through setBuildEnv is persisted in SPUtils and overrides the
 * resource default at the next init; getSDKEnv, the is* checks and getAppKey all compare against
 * it. getOrangeConfig fetches the remote JSON config, optionally caching the parsed object, and
 * parseConfig copies a few of its flags into SPUtils. init must run before any getter, because
 * only init fills the statics.
 */
package com.milavan.middleware.common.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.middleware.common.R;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.config.MiddlewareConfig;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 参数配置入口类
 */
public class Config {

	private static final String KEY_ENV = "key_config_env";
	/**
	 * Holds the application context, so keeping it does not keep an Activity alive.
	 */
	public static Context sContext;
	private static int mEnv;
	private static int mMtopDailyIndex;
	private static int mMtopPrepareIndex;
	private static int mMtopOnlineIndex;
	private static JSONObject orangeConfig;
	/**
	 * Holds at most one entry, keyed by the raw config text, because each new parse clears it
	 * first.
	 */
	private static Map<String,JSONObject> json_config_cache=new HashMap<>();
	/**
	 * Keeps the config listener from being registered more than once per process.
	 */
	private static final AtomicBoolean sConfigListenerRegistered = new AtomicBoolean(false);
	private static boolean    mShowLog = true;
	private static String     mTtid;
	private static String     sBuildProduct="zpb";
	private static String     sOriginalTtid;
	private static String     sappVersion;

	public static void init(Context context) {
		if(context == null)
			return;
		sContext = context.getApplicationContext();
		Resources resources = context.getResources();
		// Used in the ttid when the package lookup fails; sappVersion then stays null, so
		// getVersion returns null.
		String appVersion="1.0.0";
		try{
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			appVersion = packageInfo.versionName;
			sappVersion=appVersion;
		}catch (PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}

		// Must be read before the isZfb call below, which compares against it.
		sBuildProduct=resources.getString(R.string.buildProduct);

		sOriginalTtid=resources.getString(R.string.ttid);
		mTtid = sOriginalTtid+"@"+PRODUCT_ZPB+"_android_" + appVersion;
		if (isZfb()){
			mTtid = sOriginalTtid+"@"+PRODUCT_ZFB+"_android_" + appVersion;
			// Saves the PDA switch, so AppConfig.isThisPDA answers true for this product on any
			// device unless false is saved later.
			AppConfig.savePDASetting(true);
		}

		//env 默认从资源中读取，SP中有保存的设置时以SP为准
		if (SPUtils.instance().containsKey(KEY_ENV)) {
			// The resource value is only the fallback; a previously saved environment wins.
			mEnv = SPUtils.instance().getInt(KEY_ENV, resources.getInteger(R.integer.env));
		} else {
			mEnv = resources.getInteger(R.integer.env);
		}

		//初始化log的配置
		mShowLog = resources.getBoolean(R.bool.debuglog);
		Dlog.setUserDebug(31);
		LogUtil.CAN_LOG      = true;
		LogUtil.isShowTrace = mShowLog;
		LogUtil.isDeepTraceEnable = false;

		//mtop的环境配置
		mMtopDailyIndex = resources.getInteger(R.integer.dailyIndex);
		mMtopPrepareIndex = resources.getInteger(R.integer.prepareIndex);
		mMtopOnlineIndex = resources.getInteger(R.integer.onlineIndex);
	}

	public static SDKEnv getSDKEnv() {
		SDKEnv env = SDKEnv.ONLINE;
		// Checked in daily, prepare, online order, so if two indices share a value the earlier one
		// wins; an env that matches none stays ONLINE.
		if (getBuildEnv() == getMtopDailyIndex()) {
			env = SDKEnv.DAILY;
		} else if (getBuildEnv() == getMtopPrepareIndex()) {
			env = SDKEnv.PRE_ONLINE;
		} else if (getBuildEnv() == getMtopOnlineIndex()) {
			env = SDKEnv.ONLINE;
		}
		return env;
	}

	public static int getBuildEnv() {
		return mEnv;
	}

	public static void setBuildEnv(int env) {
		// Values other than the three resource indices are ignored and not saved.
		if (env != mMtopDailyIndex && env != mMtopPrepareIndex && env != mMtopOnlineIndex) {
			return;
		}
		SPUtils.instance().putInt(KEY_ENV, env);
		mEnv = env;
	}

	public static boolean showLog() {
		return mShowLog;
	}

	public static int getMtopDailyIndex() {
		return mMtopDailyIndex;
	}

	public static int getMtopPrepareIndex() {
		return mMtopPrepareIndex;
	}

	public static int getMtopOnlineIndex() {
		return mMtopOnlineIndex;
	}

	public static String getTtid() {
		return mTtid;
	}

	public static String getOriginalTtid() {
		return sOriginalTtid;
	}

	private static final String PRODUCT_ZFB = "zfb";
	private static final String PRODUCT_ZPB = "zpb";
	private static final String PRODUCT_ZYB = "zyb";
	private static final String PRODUCT_VILLAGE="vlg";
	public static boolean isZfb(){
		return PRODUCT_ZFB.equals(sBuildProduct);
	}

	public static boolean isZpb(){
		return PRODUCT_ZPB.equals(sBuildProduct);
	}

	/**
	 * The app key is looked up by environment index in the security SDK's static data store.
	 */
	public static String getAppKey(Context context) {
		String appkey = SecurityGuardManager.getInstance(context).getStaticDataStoreComp()
			.getAppKeyByIndex(Config.getBuildEnv());
		CNLog.d("appkey:" + appkey + " getBuildEnv:" + Config.getBuildEnv());
		return appkey;
	}

	public static String getAppKeyByEvn(Context context, int envIndex) {
		String appkey = SecurityGuardManager.getInstance(context).getStaticDataStoreComp()
			.getAppKeyByIndex(envIndex);
		CNLog.d("appkey:" + appkey + " EnvIndex:" + envIndex);
		return appkey;
	}

	public static String getAppkeyOnline(Context context){
		return getAppKeyByEvn(context,getMtopOnlineIndex());
	}
	public static String getAppkeyDaily(Context context){
		return getAppKeyByEvn(context,getMtopDailyIndex());
	}
	public static String getAppkeyPrepare(Context context){
		return getAppKeyByEvn(context,getMtopPrepareIndex());
	}
	public static boolean isDaily(){
		return getMtopDailyIndex()==getBuildEnv();
	}

	public static boolean isPrepare(){
		return getMtopPrepareIndex()==getBuildEnv();
	}

	public static boolean isOnline(){
		return getMtopOnlineIndex()==getBuildEnv();
	}

	public static JSONObject parseConfig(String config_json){
		// Empty or null text returns null and leaves orangeConfig unchanged.
		if(TextUtils.isEmpty(config_json)){
			return null;
		}else{
			try{
				JSONObject json_config= JSON.parseObject(config_json);
				if( json_config != null){
					// orangeConfig keeps the last successful parse; a failed parse leaves it as it
					// was.
					orangeConfig=json_config;
					if(orangeConfig.containsKey("uccore")){
						// Only keys present in the config are written, so a missing key keeps the
						// previously stored flag.
						SPUtils.instance().putBoolean("key_uccore_enable",orangeConfig.getBoolean("uccore"));
					}
					if(orangeConfig.containsKey("sensor_upload")){
						SPUtils.instance().putBoolean(Common.KEY_SENSOR_UPLOAD, orangeConfig.getBoolean("sensor_upload"));
					}
					if(orangeConfig.containsKey("sensor_upload_force")){
						SPUtils.instance().putBoolean(Common.KEY_SENSOR_UPLOAD_FORCE, orangeConfig.getBoolean("sensor_upload_force"));
					}
				}
				return json_config;
			}catch (Throwable e){
				CNLog.e("",e);
			}
		}
		return null;
	}

	/**
	 * When the config text is empty, this registers a listener once and returns null. The listener only
	 * refreshes the SPUtils flags through parseConfig; it does not fill the cache.
	 */
	public static JSONObject getOrangeConfig(){
		if(MiddlewareConfig.getInstance().useOrangeJSONObjectCache){//复用JSONObject
			String config=OrangeConfig.getInstance().getCustomConfig("zpb_common_config", null);
			// HashMap accepts a null key, so a null config text simply misses the cache.
			JSONObject json_config=json_config_cache.get(config);
			if(json_config!=null){//cache
				return json_config;
			}else{//parse config
				CNLog.d("getConfig:" + config);
				if(TextUtils.isEmpty(config)){
					// After the first registration, later empty reads return null at once.
					if(!sConfigListenerRegistered.compareAndSet(false, true)){
						return null;
					}
					OrangeConfig.getInstance().registerListener(new String[]{"zpb_common_config"}, new OConfigListener(){
						@Override
						public void onConfigUpdate(String configName, Map<String, String> configMap){
							parseConfig(OrangeConfig.getInstance().getCustomConfig("zpb_common_config", null));
						}
					}, false);
				}else{
					json_config=parseConfig(config);
					// Clearing first keeps only the latest config text and its parsed object.
					json_config_cache.clear();
					// Text that fails to parse caches null, so the same text is parsed again on
					// the next call.
					json_config_cache.put(config,json_config);
					return json_config;
				}
			}
		}else{//每次都new 创建JSONObject
			// Without the cache flag, each call parses afresh and returns a new object.
			String config=OrangeConfig.getInstance().getCustomConfig("zpb_common_config", null);
			CNLog.d("getConfig:" + config);
			if(TextUtils.isEmpty(config)){
				if(!sConfigListenerRegistered.compareAndSet(false, true)){
					return null;
				}
				OrangeConfig.getInstance().registerListener(new String[]{"zpb_common_config"}, new OConfigListener(){
					@Override
					public void onConfigUpdate(String configName, Map<String, String> configMap){
						parseConfig(OrangeConfig.getInstance().getCustomConfig("zpb_common_config", null));
					}
				}, false);
			}else{
				return parseConfig(config);
			}
		}

		return null;
	}

	public static String getVersion(){
		return sappVersion;
	}

	/**
	 * 是否为村级别
	 * @return
	 */
	public static boolean isVillage(){
		// Returns true regardless of product or settings.
		return true;
	}
}
