// Stands in for the Weex SDK's WXComponent: a native view bound to one template node. createView
// makes the host view (initComponentHostView, then onHostViewInitialized), applies the node's
// attributes and registers its events; updateProperties passes each attribute to setProperty
// and, where that declines it, to the @WXComponentProp setter of that name. fireEvent hands the
// event to the instance.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.utils.WXUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class WXComponent<T extends View> {

    private WXSDKInstance mInstance;
    private WXVContainer mParent;
    private String mInstanceId;
    private BasicComponentData mBasicComponentData;
    private final Set<String> mEvents = new LinkedHashSet<>();
    private T mHost;
    private Context mContext;
    private boolean mDestroyed;

    public WXComponent(WXSDKInstance instance, WXVContainer parent, String instanceId, boolean isLazy, BasicComponentData basicComponentData) {
        mInstance = instance;
        mParent = parent;
        mInstanceId = instanceId != null ? instanceId : (instance != null ? instance.getInstanceId() : null);
        mBasicComponentData = basicComponentData;
        mContext = instance != null ? instance.getContext() : null;
        if (basicComponentData != null) {
            mEvents.addAll(basicComponentData.getEvents());
        }
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, null, isLazy, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        this(instance, parent, null, false, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        this(instance, parent, null, false, basicComponentData);
    }

    public WXComponent(WXSDKInstance instance, WXVContainer parent, int type, boolean isLazy, BasicComponentData basicComponentData) {
        this(instance, parent, null, isLazy, basicComponentData);
    }

    public WXSDKInstance getInstance() {
        return mInstance;
    }

    public String getInstanceId() {
        return mInstanceId;
    }

    public String getRef() {
        return mBasicComponentData == null ? null : mBasicComponentData.getRef();
    }

    public String getComponentType() {
        return mBasicComponentData == null ? null : mBasicComponentData.getComponentType();
    }

    public BasicComponentData getBasicComponentData() {
        return mBasicComponentData;
    }

    public WXVContainer getParent() {
        return mParent;
    }

    public Context getContext() {
        return mContext;
    }

    public T getHostView() {
        return mHost;
    }

    public View getRealView() {
        return mHost;
    }

    public Set<String> getEvents() {
        return mEvents;
    }

    public Map<String, Object> getAttrs() {
        return mBasicComponentData == null ? new HashMap<String, Object>() : mBasicComponentData.getAttrs();
    }

    public boolean isDestoryed() {
        return mDestroyed;
    }

    /** Makes the host view and applies the node's attributes and events, as rendering does. */
    public final void createView() {
        if (mHost != null) {
            return;
        }
        onCreate();
        mHost = initComponentHostView(mContext);
        if (mHost != null) {
            onHostViewInitialized(mHost);
        }
        for (String event : new LinkedHashSet<>(mEvents)) {
            addEvent(event);
        }
        // Only attributes are applied here; the node's styles and layout are not, unlike the SDK's
        // rendering.
        if (mBasicComponentData != null) {
            updateProperties(new HashMap<>(mBasicComponentData.getAttrs()));
        }
    }

    protected void onCreate() {
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    protected void onHostViewInitialized(T host) {
    }

    public void addEvent(String type) {
        if (type != null) {
            mEvents.add(type);
        }
    }

    public void removeEvent(String type) {
        mEvents.remove(type);
    }

    /**
     * Only visibility is handled in this stub; the SDK's setProperty also applies style keys such
     * as opacity and background color.
     */
    protected boolean setProperty(String key, Object param) {
        if ("visibility".equals(key) && mHost != null) {
            mHost.setVisibility("hidden".equals(param) ? View.INVISIBLE : View.VISIBLE);
            return true;
        }
        return false;
    }

    @WXComponentProp(name = "disabled")
    public void setDisabled(boolean disabled) {
        if (mHost != null) {
            mHost.setEnabled(!disabled);
        }
    }

    public void updateProperties(Map<String, Object> props) {
        if (props == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : props.entrySet()) {
            if (mBasicComponentData != null) {
                mBasicComponentData.getAttrs().put(entry.getKey(), entry.getValue());
            }
            if (!setProperty(entry.getKey(), entry.getValue())) {
                invokePropSetter(entry.getKey(), entry.getValue());
            }
        }
    }

    private void invokePropSetter(String name, Object value) {
        for (Method method : getClass().getMethods()) {
            WXComponentProp prop = method.getAnnotation(WXComponentProp.class);
            if (prop == null || !prop.name().equals(name) || method.getParameterTypes().length != 1) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[0];
            Object arg;
            if (type == boolean.class || type == Boolean.class) {
                arg = WXUtils.getBoolean(value, false);
            } else if (type == int.class || type == Integer.class) {
                arg = WXUtils.getInteger(value, 0);
            } else if (type == String.class) {
                arg = WXUtils.getString(value, null);
            } else {
                arg = value;
            }
            try {
                method.invoke(this, arg);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return;
        }
    }

    public void fireEvent(String type) {
        fireEvent(type, (Map<String, Object>) null);
    }

    public void fireEvent(String type, Map<String, Object> params) {
        WXSDKManager.getInstance().fireEvent(mInstanceId, getRef(), type, params, null);
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityPause() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public boolean onActivityBack() {
        return false;
    }

    public void destroy() {
        mDestroyed = true;
    }
}
