// Stands in for the Weex SDK's BasicComponentData: a component's ref, type, attributes, styles
// and events as the template gives them.
package com.taobao.weex.ui.action;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class BasicComponentData {

    public String mRef;
    public String mComponentType;
    public String mParentRef;
    private final Map<String, Object> mAttributes = new LinkedHashMap<>();
    private final Map<String, Object> mStyles = new LinkedHashMap<>();
    private final Set<String> mEvents = new LinkedHashSet<>();

    public BasicComponentData(String ref, String componentType, String parentRef) {
        mRef = ref;
        mComponentType = componentType;
        mParentRef = parentRef;
    }

    public String getRef() {
        return mRef;
    }

    public String getComponentType() {
        return mComponentType;
    }

    /**
     * A plain map in this stub; the SDK returns its own WXAttr type here.
     */
    public Map<String, Object> getAttrs() {
        return mAttributes;
    }

    public Map<String, Object> getStyles() {
        return mStyles;
    }

    public Set<String> getEvents() {
        return mEvents;
    }

    public void addAttr(Map<String, Object> attrs) {
        if (attrs != null) {
            mAttributes.putAll(attrs);
        }
    }

    public void addStyle(Map<String, Object> styles) {
        if (styles != null) {
            mStyles.putAll(styles);
        }
    }

    public void addEvent(Set<String> events) {
        if (events != null) {
            mEvents.addAll(events);
        }
    }
}
