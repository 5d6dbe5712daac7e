/*
 * Startup task that configures the speech client and then initializes the voice input manager with
 * the config service's context, skipping both when no config service is registered.
 */
package com.milavan.android.zpb.init;

import com.alibaba.idst.nls.NlsClient;
import com.milavan.android.zpb.ZPBConfigService;
import com.milavan.sdk.cnvoiceinput.manager.VoiceManager;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.task.CNTask;

public class CNVoiceTask extends CNTask {

    public CNVoiceTask(String taskId, boolean isImmediate) {
		super(taskId, isImmediate);
	}

	@Override
	public void doTask() {

		ZPBConfigService service = (ZPBConfigService) ServiceContainer.getInstance()
				.getService("ConfigService");
		if (service == null) {
			return;
		}

		// The speech client is configured before VoiceManager.init runs with the same context.
		NlsClient.configure(service.context);
		VoiceManager.getInstance().init(service.context);

	}
}
