package com.milavan.octopussdk;

/**
 * Opens a forward URL or router key on behalf of Octopus content.
 */
public interface INavigator {
    void open(String url);
}
