/*
 * Late startup task that gives the H5 container the application and the cache manager the config
 * service, and in debug builds turns on monitor logging and sets AppMonitor sampling to 10000; it
 * returns without doing anything if the config service is missing.
 */
package com.milavan.android.zpb.init;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alipay.mobile.context.H5GlobalApplication;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.cache.CacheManager;
import com.milavan.wireless.task.CNTask;
import com.taobao.monitor.impl.logger.Logger;

public class AppEndTask extends CNTask {

	public AppEndTask(String taskId, boolean isImmediate) {
		super(taskId, isImmediate);
	}

	@Override
	public void doTask() {
		initBgx();
	}

	private void initBgx() {
		ZPBConfigService service = (ZPBConfigService) ServiceContainer.getInstance().getService("ConfigService");
		if (service == null) {
			return;
		}
		H5GlobalApplication.setApplication(service.application);
		CacheManager.getInstance().init(service);
		// Only debug builds change logging and sampling; other builds keep the libraries' own
		// settings.
		if (service.debug) {
			Logger.setDebug(true);
			AppMonitor.setSampling(10000);
		}
	}
}
