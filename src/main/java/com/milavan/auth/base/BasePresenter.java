/*
 * A presenter with one entry point, start, taking no arguments.
 */
package com.milavan.auth.base;

public interface BasePresenter {
    void start();
}
