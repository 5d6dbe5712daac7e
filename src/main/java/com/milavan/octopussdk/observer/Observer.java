package com.milavan.octopussdk.observer;

/**
 * Receives the messages of the Observables it registered with.
 */
public interface Observer<T extends IMessage> {
    void update(T message);
}
