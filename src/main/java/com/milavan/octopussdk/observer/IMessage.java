package com.milavan.octopussdk.observer;

/**
 * Marker of a message that an Observable hands to its observers.
 */
public interface IMessage {
}
