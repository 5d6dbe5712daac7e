/*
 * Turns an XML server reply with a "document" root into an InfoResult, using android.sax listeners
 * on the success, errorCode and desc children. A subclass then attaches its own listeners for the
 * data part, and the text is parsed a second time so they fire. Callers can hand values to the
 * subclass through putExtra, which the subclass reads back with getExtra.
 */
package com.quavanex.framework.http.parse;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import com.quavanex.framework.http.InfoResult;
import com.quavanex.framework.http.InfoResultRequest;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * 表述一个可以解析成XML结构的http服务器返回结果。在子类中需要完成的是实现父类抽象方法parseResponse()
 * ：添加对返回结果中data部分的解析。
 * 
 */
public abstract class XmlParser implements InfoResultRequest.ResponseParserListener {
	private Map<String, Object> extras = new HashMap<String, Object>();
	
	@Override
	@SuppressWarnings("all")
	public InfoResult doParse(String result) throws SAXException {
		RootElement root = new RootElement("document");
		// success表示返回接口处理状态，true:表示后台执行成功/false:表示后台执行失败
		// errorCode表示错误码，error为success为false的错误身份标识
		// desc表示结果描述,可以显示给终端用户
		
		final InfoResult.Builder infoBilder=new InfoResult.Builder();
 
		final Element success=root.getChild("success");
		success.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				// Boolean.parseBoolean gives true only for "true" in any letter case; any other
				// text gives false.
				infoBilder.success(Boolean.parseBoolean(body));
			}
		});
		
		final Element errorCode=root.getChild("errorCode");
		errorCode.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				infoBilder.errorCode(body);
			}
		});
		
		final Element desc=root.getChild("desc");
		desc.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String body) {
				infoBilder.desc(body);
			}
		});
		
		// This first pass fills only the three header fields.
		Xml.parse(result, root.getContentHandler());
		
		// Built before parseResponse, so subclasses get an object that already holds the header
		// values.
		InfoResult infoResult=infoBilder.build();
		// Subclasses attach their data listeners to root here; the document is then parsed again so they fire.
		this.parseResponse(infoResult, root);
		Xml.parse(result, root.getContentHandler());

		return infoResult;
	}

	/**
	 * 当有extra的值时必须调用此方法
	 * 
	 * @param name
	 * @param obj
	 * @return
	 */
	public XmlParser putExtra(String name, Object obj) {
		// A later put with the same name replaces the earlier value; returning this lets calls be
		// chained.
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
		// Returns null for a name that was never put.
		return extras.get(name);
	}

	/**
	 * 对返回结果中的data部分做解析处理。
	 * 
	 * @param infoResult
	 * @param root
	 */
	public abstract void parseResponse(InfoResult infoResult,RootElement root);
}
