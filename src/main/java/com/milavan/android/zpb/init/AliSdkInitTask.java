/*
 * Startup task that sets up, in one pass of doTask, the network layer, push logging, message
 * center, config, update, upload, AI, payment, main-module, analytics and log SDKs, all driven by
 * the shared ZPBConfigService. It returns before touching any SDK when that service is missing.
 * orangeInit chooses the remote-config environment from the build environment, aiInit decides
 * whether the on-device model must refresh after an app version change and hands it to the
 * scanner, and serverTimeStampInit asynchronously fetches server time to record the clock offset.
 * The task ends by starting BatteryService.
 */
package com.milavan.android.zpb.init;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.config.EnvEnum;

import com.alibaba.android.anynetwork.plugin.allinone.AllInOneANService;
import com.milavan.android.log.CNLog;
import com.milavan.android.zpb.R;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.android.zpb.initTask.AusUploaderInitTask;
import com.milavan.android.zpb.initTask.MtopInitTask;
import com.milavan.android.zpb.initTask.TlogInitTask;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.mtop.AppMtopHelper;
import com.milavan.middleware.common.octans.OctansManager;
import com.milavan.middleware.common.utils.PackageUtils;
import com.milavan.middleware.common.utils.PreferencesUtil;
import com.milavan.middleware.common.utils.TimeUtil;
import com.milavan.middleware.mtop.BaseMtopRequest;
import com.milavan.middleware.mtop.BaseMtopResponse;
import com.milavan.middleware.update.UpdateManager;
import com.milavan.ntms.app.main.MessageCenter;
import com.milavan.ntms.app.main.XMainManager;
import com.milavan.ntms.app.main.mtop.request.GetTimeStampRequest;
import com.milavan.ntms.app.main.mtop.response.GetTimeStampResponse;
import com.milavan.ntms.app.zpb.locus.BatteryService;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.middleware.pay.XPayManager;
import com.milavan.wireless.sdk.accs.PushManager;
import com.milavan.wireless.sdk.accs.ZpbAccsLog;
import com.milavan.wireless.sdk.ai.alinn.AlinnManager;
import com.milavan.wireless.sdk.scan.alipayscan.ScanController;
import com.milavan.wireless.sdk.scan.alipayscan.ai.AiInterface;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.task.CNTask;
import com.taobao.orange.OConfig;
import com.taobao.orange.OConstant;
import com.taobao.orange.OrangeConfig;
import com.taobao.wireless.security.sdk.SecurityGuardManager;

import mtopsdk.mtop.domain.MtopResponse;

public class AliSdkInitTask extends CNTask {

	public AliSdkInitTask(String taskId, boolean isImmediate) {
		super(taskId, isImmediate);
	}

	@Override
	public void doTask() {
		ZPBConfigService service = (ZPBConfigService) ServiceContainer.getInstance()
				.getService("ConfigService");
		if (service == null) {
			return;
		}
		
		
		// Runs before serverTimeStampInit at the end of this method, which sends its request
		// through AppMtopHelper.
		new MtopInitTask().init(service.application);

		// Push trace output and logging are enabled only when the build is not online.
		ZpbAccsLog.isShowTrace = !Config.isOnline();
		ZpbAccsLog.CAN_LOG = !Config.isOnline();


		// MessageCenter is configured before it is set as PushManager's bind-state and message
		// listener, so the settings are in place when the first push callback arrives.
		MessageCenter.Config config = MessageCenter.getInstance().getConfig();
		config.setMsgRqueireUserIdEqual(true);
		config.setSaveMsgToDb(true);
		config.setProcessMsgModelData(false);
		config.setPostAgooMsg(true);
		PushManager.getInstance().setBindStateListener(MessageCenter.getInstance());
		PushManager.getInstance().setMsgListener(MessageCenter.getInstance());


		OctansManager.setApplication(service.application,"zpb_android_v1");
		OctansManager.initAccs(service.application);


		UpdateManager.init(service.application, "zpb_android", service.application.getString(R.string.ttid),
				Config.getBuildEnv(), "AllInOne", new AllInOneANService(service.application));


		orangeInit(service.application);


		// Only the DAILY environment gets the daily endpoint and credentials; every other
		// environment, pre-release included, uses the online ones.
		String dss_url;
		String keyId;
		String keySecret;
		if (service.evn == SDKEnv.DAILY) {
			dss_url = "http://dss-daily.example/";
			// The upload key id and secret are read by entry name from the security component's
			// static data store, not kept in source.
			keyId = SecurityGuardManager.getInstance(service.application).getStaticDataStoreComp().getExtraData("dss_keyid_daily");
			keySecret = SecurityGuardManager.getInstance(service.application).getStaticDataStoreComp().getExtraData("dss_keysecret_daily");
		} else {
			dss_url = "http://dss-online.example/dss/";
			keyId = SecurityGuardManager.getInstance(service.application).getStaticDataStoreComp().getExtraData("dss_keyid_online");
			keySecret = SecurityGuardManager.getInstance(service.application).getStaticDataStoreComp().getExtraData("dss_keysecret_online");
		}
		// Uploads are tagged "ZPB" and log only when Config.showLog() allows.
		DssUploader.getInstance().init(service.application, dss_url, keyId, keySecret, "ZPB", Config.showLog());


		aiInit(service.application);


		XPayManager.getInstance().init(service.application);


		XMainManager.getInstance().onInit(service.application);


		UTUtils.init(service.application, true);
		CNLog.d("app_group:zpb_android");
		CNLog.d("dorado_group:zpb_android_v1");


		new AusUploaderInitTask().init(service.application);

		
		new TlogInitTask().init(service.application);

		// Asynchronous: doTask returns before the server time arrives, so code running just after
		// startup still sees the previous time offset.
		serverTimeStampInit();
		// BatteryService is started with the application context once every SDK above is
		// initialized.
		service.application.startService(new Intent(service.application, BatteryService.class));
	}

	/**
	 * Maps the build environment to a remote-config environment: ONLINE gives ONLINE, PRE gives
	 * PREPARE, and any other value, such as daily, stays at the TEST default.
	 */
	private void orangeInit(Context context) {
		int env = OConstant.ENV.TEST.getEnvMode();
		if (Config.getBuildEnv() == EnvEnum.ONLINE.getKey()) {
			env = OConstant.ENV.ONLINE.getEnvMode();
		} else if (Config.getBuildEnv() == EnvEnum.PRE.getKey()) {
			env = OConstant.ENV.PREPARE.getEnvMode();
		}

		OConfig oConfig = new OConfig.Builder()
				.setEnv(env)
				.setAppKey(Config.getAppKey(context))
				.setAppVersion(PackageUtils.getAppVersionName(context))
				.setIndexUpdateMode(OConstant.UPDMODE.O_ALL.ordinal()).build();
		// Index update mode is passed as the ordinal of O_ALL, which is the int form the builder
		// takes.
		OrangeConfig.getInstance().init(context, oConfig);
	}

	private void serverTimeStampInit() {
		// Only a success carrying a GetTimeStampResponse with data changes anything; loading and
		// error callbacks are empty, so on failure the offset in TimeUtil stays as it was.
		AppMtopHelper.asyncRequest(new GetTimeStampRequest(), new AppMtopHelper.OnMtopResultListener() {
			@Override
			public void onLoading(BaseMtopRequest baseMtopRequest, Object o) {

			}

			@Override
			public void onMtopSuccess(BaseMtopResponse baseMtopResponse, BaseMtopRequest baseMtopRequest, Object o) {

				if (baseMtopResponse instanceof GetTimeStampResponse) {
					GetTimeStampResponse.Data data = (GetTimeStampResponse.Data) baseMtopResponse.getData();

					if (data != null) {
						// The offset is server time minus local time; for example a server value
						// of 1,000,500 against a local 1,000,000 stores 500, and a slow device
						// clock gives a positive offset.
						long timeDiff = data.t - TimeUtil.getSystemTimeStamp();

						CNLog.d("timeDiff = " + timeDiff);

						TimeUtil.setTimeDiff(timeDiff);
					}
				}
			}

			@Override
			public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest baseMtopRequest, Throwable throwable, Object o) {

			}
		}, null);
	}

	/**
	 * Marks the AI model for update when the stored "check_version" is missing or differs from the
	 * current version, then stores the new one; for example a first launch or a stored "1.0" with
	 * current "1.1" gives true, and the next launch with "1.1" gives false.
	 */
	private void aiInit(Context context) {
		boolean needUpadte = false;
		String oldVersion = PreferencesUtil.getString(context, "check_version");
		String newVersion = Config.getVersion();
		if (oldVersion == null || !oldVersion.equals(newVersion)) {
			needUpadte = true;
			PreferencesUtil.putString(context, "check_version", newVersion);
		}
		AlinnManager.getInstance().init(context, needUpadte);
		// The scanner reaches the model only through this adapter, which forwards prepare, release
		// and per-frame processing of NV21 bytes with width and height to the AlinnManager
		// singleton; release ignores the context it is given.
		ScanController.setAiInterface(new AiInterface() {
			@Override
			public void prepare(Context context) {
				AlinnManager.getInstance().prepare(context);
			}

			@Override
			public void release(Context context) {
				AlinnManager.getInstance().release();
			}

			@Override
			public float[] process(byte[] nv21Data, int srcWidth, int srcHeight) {
				return AlinnManager.getInstance().process(nv21Data, srcWidth, srcHeight);
			}
		});
	}
}
