/*
 * Turns a subclass's method, URL and body into an Apache HttpClient request. An anonymous
 * entity-enclosing request reports the subclass's method string. The body is sent URL-encoded in
 * UTF-8 as the single form field named context. The request also asks for UTF-8 XML responses and
 * logs the method, URL and raw body at debug level.
 */
package com.quavanex.framework.tcp;

import com.quavanex.framework.log.Logger;
import com.quavanex.framework.log.LoggerFactory;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public abstract class HttpRequest implements Request<HttpRequestBase>{

    @XStreamOmitField
    private Logger logger = LoggerFactory.getLogger(HttpRequest.class);
    
    /**
     * 提供http请求参数数据
     * 
     * @return
     *         请求参数
     */
    public abstract String getBody();

    /**
     * 返回http请求头内容
     * 
     * @return
     *         请求头内容
     */
    public abstract String getHeader();

    /**
     * 返回http请求地址
     * 
     * @return
     *         请求地址
     */
    public abstract String getUrl();

    /**
     * 返回http请求方式【GET/POST/PUT】
     * 
     * @return
     */
    public abstract String getMethod();

    @Override
    public HttpRequestBase createRequest() {
        // Captured by the anonymous request below, whose getMethod returns it verbatim, so any
        // string such as GET or PUT is used as given.
        String method = getMethod();
        HttpRequestBase httpRequestBase = new HttpEntityEnclosingRequestBase() {

            @Override
            public String getMethod() {
                return method;
            }

        };
        try {
            // 生成NameValuePair表单项数组
            String sentBody = getBody();
            // URI.create throws IllegalArgumentException for a malformed URL, which is not caught
            // here because only the encoding exception is handled.
            httpRequestBase.setURI(URI.create(getUrl()));
            httpRequestBase.setHeader(
                    "Accept", "text/xml;charset=UTF-8");
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // A body of abc=1&x becomes the entity context=abc%3D1%26x once form-encoded.
            params.add(new BasicNameValuePair("context", sentBody));
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                    params, "UTF-8");
            ((HttpEntityEnclosingRequestBase) httpRequestBase).setEntity(entity);
            logger.debug("url:[" + httpRequestBase.getMethod() + "]"
                    + httpRequestBase.getURI().toString());
            logger.debug("entity:" + sentBody);
        } catch (UnsupportedEncodingException e) {
            // On this failure the request is still returned, with URI and Accept header set but no
            // entity.
            e.printStackTrace();
        }
        return httpRequestBase;
    }
}
