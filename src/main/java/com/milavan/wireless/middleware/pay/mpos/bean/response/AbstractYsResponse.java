package com.milavan.wireless.middleware.pay.mpos.bean.response;

import com.milavan.wireless.middleware.pay.mpos.bean.BaseModel;
import com.quavanex.framework.tcp.Response;
import com.thoughtworks.xstream.XStream;

/**
 * An answer of the card-payment notify server: an XML document whose root element is
 * "response" and whose children are the subclass's XStreamAlias fields. parse fills this object.
 */
public abstract class AbstractYsResponse extends BaseModel implements Response {

    public static final String ROOT = "response";

    @Override
    public void parse(String content) {
        XStream xStream = new XStream();
        xStream.allowTypes(new Class[]{getClass()});
        xStream.ignoreUnknownElements();
        xStream.processAnnotations(getClass());
        xStream.alias(ROOT, getClass());
        xStream.fromXML(content, this);
    }
}
