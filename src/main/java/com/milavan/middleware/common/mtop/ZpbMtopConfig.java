/*
 * Supplies the MTOP SDK's settings, mostly read from Config: ttid, environment indices, app
 * version and the environment to use, with debug and auto-login off and no user agent.
 */
package com.milavan.middleware.common.mtop;

import com.milavan.bgx.mtop.ICNMtopConfig;
import com.milavan.middleware.common.config.Config;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;

public class ZpbMtopConfig implements ICNMtopConfig {

	/**
	 * The same map object is returned on every call, so changes callers make to it persist;
	 * setHeaders swaps in another.
	 */
	private Map<String, String> headers = new HashMap<String, String>();

	@Override
	public String getTtid() {
		return Config.getTtid();
	}

	@Override
	public int getMtopOnlineIndex() {
		return Config.getMtopOnlineIndex();
	}

	@Override
	public int getMtopPrepareIndex() {
		return Config.getMtopPrepareIndex();
	}

	@Override
	public int getMtopDailyIndex() {
		return Config.getMtopDailyIndex();
	}

	@Override
	public String getAppVersion() {
		return Config.getVersion();
	}

	@Override
	public EnvModeEnum getBuildEnv() {
		// 主要用来区分应用环境
		int curBuildEnv = Config.getBuildEnv();
		EnvModeEnum env;
		// The first matching index wins; the daily index and any unknown value both map to TEST,
		// so only an exact online or prepare match leaves the test environment.
		if (curBuildEnv == Config.getMtopOnlineIndex()) {
			env = EnvModeEnum.ONLINE;
		} else if (curBuildEnv == Config.getMtopPrepareIndex()) {
			env = EnvModeEnum.PREPARE;
		} else if (curBuildEnv == Config.getMtopDailyIndex()) {
			env = EnvModeEnum.TEST;
		} else {
			env = EnvModeEnum.TEST;
		}
		return env;
	}

	@Override
	public boolean isDebug() {
		return false;

	}

	@Override
	public boolean isSupportAutoLogin() {
		return false;

	}

	@Override
	public String getUserAgent() {
		return null;
	}

	@Override
	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

}
