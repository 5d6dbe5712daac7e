/*
 * Contract for an HTTP layer built on Volley requests. Callers register receivers, send requests
 * (optionally with a per-request handle), cancel them by tag or all at once, and get results
 * through onResult with an int tag.
 */
package com.quavanex.framework.http;

import com.android.volley.Request;

public interface ITransfer {
	/**
	 * 设置接收类
	 */
	void register(Object receiver);

	/**
	 * 移除接收类
	 */
	void unregister(Object receiver);
	
	/**
	 * 移除所有接收类
	 */
	void unregisterAll();

	/**
	 * 发送请求
	 */
	<T> void sendRequest(Request<T> request);

	/**
	 * 对于单个请求结果处理时使用
	 */
	<T> void sendRequest(Request<T> request, Object handle);

	/**
	 * 取消请求
	 */
	void cancel(Object tag);

	/**
	 * 取消所有请求
	 */
	void cancelAll();

	/**
	 * 请求结果
	 */
	void onResult(int tag, Object object);
}
