package com.milavan.middleware.common.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * App-wide event bus over Rx: post an event, and observe the events of one class.
 */
public class EventHelper {

    private static final EventHelper sInstance = new EventHelper();

    private final Subject<Object, Object> mBus = new SerializedSubject<Object, Object>(PublishSubject.create());

    public static EventHelper getInstance() {
        return sInstance;
    }

    public void post(Object event) {
        mBus.onNext(event);
    }

    public <T> Observable<T> toObserverable(Class<T> eventType) {
        return mBus.ofType(eventType);
    }
}
