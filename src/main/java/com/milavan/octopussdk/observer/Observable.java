package com.milavan.octopussdk.observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A source of messages: setMessage keeps the latest one and notifyObserver hands it to every
 * registered observer, in registration order. Observers may register from any thread.
 */
public class Observable {

    private final List<Observer> mObservers = new CopyOnWriteArrayList<>();

    private IMessage mMessage;

    public void registerObserver(Observer observer) {
        if (observer != null && !mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void removeObserver(Observer observer) {
        mObservers.remove(observer);
    }

    public void setMessage(IMessage message) {
        mMessage = message;
    }

    public IMessage getMessage() {
        return mMessage;
    }

    public void notifyObserver() {
        IMessage message = mMessage;
        for (Observer observer : mObservers) {
            observer.update(message);
        }
    }
}
