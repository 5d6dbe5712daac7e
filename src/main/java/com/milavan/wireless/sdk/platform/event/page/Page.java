package com.milavan.wireless.sdk.platform.event.page;

import com.milavan.wireless.sdk.platform.event.Event;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The plain page: id, type ("default" for pages not found by type) and the instance showing it. It keeps the
 * events registered on it until released.
 */
public class Page implements IPage {

    private final String mId;
    private final String mType;
    private Object mInstance;
    private final List<Event> mEvents = new ArrayList<>();

    public Page(String id, String type, Object instance) {
        mId = id;
        mType = type;
        mInstance = instance;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public Object getInstance() {
        return mInstance;
    }

    @Override
    public void regEvent(Event event) {
        if (event != null && !mEvents.contains(event)) {
            mEvents.add(event);
        }
    }

    @Override
    public Collection<Event> getRegEvents() {
        return mEvents;
    }

    @Override
    public void release() {
        mEvents.clear();
        mInstance = null;
    }
}
