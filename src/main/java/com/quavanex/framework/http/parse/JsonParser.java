package com.quavanex.framework.http.parse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.quavanex.framework.http.InfoResult;
import com.quavanex.framework.http.InfoResultRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 表述一个可以解析成JSON结构的http服务器返回结果。在子类中需要完成的是实现父类抽象方法parseResponse()
 * ：添加对返回结果中data部分的解析。
 * 
 */
public abstract class JsonParser implements InfoResultRequest.ResponseParserListener {
	// success表示返回接口处理状态，true:表示后台执行成功/false:表示后台执行失败
	// errorCode表示错误码，error为success为false的错误身份标识
	// desc表示结果描述,可以显示给终端用户
	private Map<String, Object> extras = new HashMap<String, Object>();

	@SuppressWarnings("all")
	@Override
	public InfoResult doParse(String result) throws JSONException {
		// Raw newlines become the five characters "&#xA;" before parsing, so a string value that
		// held one comes back with that text instead.
		result = result.replace("\n", "&#xA;");
		JSONObject resultObject = JSON.parseObject(result);
		
		// A missing success key reads as false, and a missing errorCode or desc reads as null.
		InfoResult infoResult=new InfoResult.Builder()
		.success(resultObject.getBooleanValue("success"))
		.errorCode(resultObject.getString("errorCode")).desc(
				resultObject.getString("desc")).build();

		// Runs after the header fields are built, so subclasses already see them on infoResult.
		this.parseResponse(infoResult,resultObject);

		return infoResult;
	}

	/**
	 * 当有extra的值时必须调用此方法
	 * 
	 * @param name
	 * @param obj
	 * @return
	 */
	public JsonParser putExtra(String name, Object obj) {
		extras.put(name, obj);
		return this;
	}

	/**
	 * 供子类调用
	 * 
	 * @param name
	 * @return
	 */
	protected Object getExtra(String name) {
		return extras.get(name);
	}
	/**
	 * 对返回结果中的data部分做解析处理。
	 * 
	 * @param infoResult
	 * @param response
	 */
	protected abstract void parseResponse(InfoResult infoResult,JSONObject response);
}
