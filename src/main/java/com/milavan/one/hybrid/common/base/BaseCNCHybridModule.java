package com.milavan.one.hybrid.common.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.taobao.weex.common.WXModule;

import java.util.List;

/**
 * A module serving Weex pages (its @JSMethod methods) and H5 pages: an H5 JSAPI call whose action
 * the module lists goes to onH5Event.
 */
public abstract class BaseCNCHybridModule extends WXModule {

    /** The H5 action names this module answers. */
    public abstract List<String> geH5PluginActions();

    protected abstract boolean onH5Event(H5Event event, H5BridgeContext context);

    /** Entry of the H5 bridge: true when the module took the call. */
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        if (event == null) {
            return false;
        }
        List<String> actions = geH5PluginActions();
        if (actions == null || !actions.contains(getH5Method(event))) {
            return false;
        }
        return onH5Event(event, context);
    }

    protected String getH5Method(H5Event event) {
        String action = event.getAction();
        return action == null ? "" : action;
    }

    protected String getStringFromH5Data(H5Event event, String key) {
        JSONObject param = event.getParam();
        if (param == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return param.getString(key);
    }
}
