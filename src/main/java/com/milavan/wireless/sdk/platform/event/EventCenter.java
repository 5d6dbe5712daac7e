/*
 * Process-wide event bus that holds pages by id and delivers events to Weex instances. register
 * records an Event on the page and stores the page under its id, so a later page with the same id
 * replaces the earlier one; unregister releases and removes it. sendEvent first runs the
 * interceptors in the order they were added and stops if any returns true. Otherwise it broadcasts
 * to every stored page that registered the event, or targets event.toPage. In both cases only a
 * WXSDKInstance receives a global event callback, with extras converted by WXParamConvert.
 */
package com.milavan.wireless.sdk.platform.event;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.milavan.wireless.sdk.platform.event.helper.Utils;
import com.milavan.wireless.sdk.platform.event.interceptor.Interceptor;
import com.milavan.wireless.sdk.platform.event.page.INativePage;
import com.milavan.wireless.sdk.platform.event.page.IPage;
import com.milavan.wireless.sdk.platform.event.page.Page;
import com.milavan.wireless.sdk.platform.event.weex.WXParamConvert;
import com.taobao.weex.WXSDKInstance;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class EventCenter {

    /**
     * Eagerly created single instance; the constructor is private, so getInstance is the only way
     * to reach it.
     */
    private static EventCenter sEventCenter = new EventCenter();

    /**
     * Keyed by IPage.getId; findPage also searches it by page type.
     */
    private Map<String, IPage> mRegistryPageMap;

    /**
     * The LinkedList keeps interceptors in insertion order, which is the order doIntercept tries
     * them.
     */
    private LinkedList<Interceptor> mEventInterceptors;

    private EventCenter() {
        mRegistryPageMap = new HashMap<>();
        mEventInterceptors = new LinkedList<>();
    }

    public static EventCenter getInstance() {
        return sEventCenter;
    }

    public static void enableLogger(boolean isOpen) {
        // Sets the shared EventLog flag, so it switches all EventLog output, not just this
        // class's.
        EventLog.isOpen = isOpen;
    }

    public void register(@NonNull IPage page, @NonNull Event event) {
        EventLog.d("register Event, page -> " + page.getId() + " , event -> " + event.eventId);
        // The event is stored on the page itself; the map only tracks the page, so a page that
        // registers several events is put again under the same id each time.
        page.regEvent(event);
        mRegistryPageMap.put(page.getId(), page);
    }

    public void unregister(@NonNull Page page) {
        // Calls release on the stored page for that id, which may be a different object than the
        // argument, then removes the entry; an unknown id does nothing.
        if (mRegistryPageMap.containsKey(page.getId())) {
            mRegistryPageMap.get(page.getId()).release();
            mRegistryPageMap.remove(page.getId());
        }
    }

    /**
     * find a page by pageId
     */
    @Nullable
    public IPage findPage(String pageId) {
        // An exact id match wins; otherwise the first page whose type equals pageId is returned,
        // skipping pages typed default, and with several matches the HashMap iteration order
        // decides.
        if (mRegistryPageMap.containsKey(pageId)) {
            return mRegistryPageMap.get(pageId);
        }
        // find page by pageType
        for (Map.Entry<String, IPage> entry : mRegistryPageMap.entrySet()) {
            IPage page = entry.getValue();
            if ("default".equals(page.getType())) continue;
            if (page.getType().equals(pageId)) {
                return page;
            }
        }
        return null;
    }

    @Nullable
    public Event findEvent(String eventId) {
        return null;
    }

    public void sendEvent(@NonNull Event event) {
        EventLog.d("sendEvent -> " + event.eventId);
        if (doIntercept(event)) {
            EventLog.d("interceptor consumed, not dispatch to next");
            return;
        }
        // A null toPage means broadcast; each page is checked with Utils.containEvent against its
        // own registered events.
        if (event.toPage == null) {
            for (Map.Entry<String, IPage> entry : mRegistryPageMap.entrySet()) {
                String pageId = entry.getKey();
                IPage page = entry.getValue();
                if (!Utils.containEvent(page.getRegEvents(), event)) {
                    continue;
                }
                if (page.getInstance() instanceof WXSDKInstance) {
                    WXSDKInstance instance = (WXSDKInstance) page.getInstance();
                    instance.fireGlobalEventCallback(event.eventId, WXParamConvert.buildParamsFromNative(event.extras));
                } else {
                    if (page instanceof INativePage) {
                        // native pages are not notified
                    }
                }
            }
        } else {
            // A targeted page does not need to be in the registry; only its own registered events
            // are checked.
            if (!Utils.containEvent(event.toPage.getRegEvents(), event)) {
                EventLog.w("the page no contain event, return");
                return;
            }
            Object instance = event.toPage.getInstance();
            if (instance instanceof WXSDKInstance) {
                ((WXSDKInstance) instance).fireGlobalEventCallback(event.eventId, WXParamConvert.buildParamsFromNative(event.extras));
            } else if (instance instanceof INativePage) {
                // native pages are not notified
            }
        }
    }

    public void addInterceptors(Interceptor... interceptor) {
        // Each interceptor is appended with no duplicate check, so the same one added twice runs
        // twice.
        for (Interceptor i : interceptor) {
            mEventInterceptors.add(i);
        }
    }

    private boolean doIntercept(Event event) {
        for (Interceptor i : mEventInterceptors) {
            // The first interceptor that returns true consumes the event, and later ones are not
            // run.
            if (i.run(event)) {
                return true;
            }
        }
        return false;
    }
}
