/*
 * Describes a navigation request for a view to carry out: a type fixed by the factory method, plus
 * the target that type needs, either a router path or an activity class with an optional request
 * code. Optional fields are added through chainable setters, and buildEvent wraps the instance in
 * a one-shot Event.
 */
package com.milavan.ntms.app.zpb.mvvm.model;

import android.os.Bundle;

public class NavigatorInfo {

    /**
     * TYPE_UNDEFINED comes only from buildUndefined, which sets no target.
     */
    public static final int TYPE_UNDEFINED = 0;
    public static final int TYPE_ROUTER = 1;
    public static final int TYPE_START_NORMAL = 2;
    public static final int TYPE_START_FOR_RESULT = 3;

    private String path;
    private Class<?> viewClass;
    private Bundle param;
    private int viewId;
    private int navigatorType;
    private int requestCode;

    /**
     * Private, so the type is chosen by a factory method, and no method changes it afterwards.
     */
    private NavigatorInfo(int navigatorType) {
        this.navigatorType = navigatorType;
    }

    public int getViewId() {
        return viewId;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getNavigatorType() {
        return navigatorType;
    }


    public String getPath() {
        return path;
    }

    public Class<?> getViewClass() {
        return viewClass;
    }

    public Bundle getParam() {
        return param;
    }


    /**
     * Unlike setParam and the other setters, this method and setViewClass return nothing, so they
     * cannot be chained.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setViewClass(Class<?> viewClass) {
        this.viewClass = viewClass;
    }

    public NavigatorInfo setParam(Bundle param) {
        this.param = param;
        return this;
    }

    public NavigatorInfo setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public static NavigatorInfo buildUndefined() {
        return new NavigatorInfo(TYPE_UNDEFINED);
    }

    /**
     * requestCode stays 0 for this type.
     */
    public static NavigatorInfo startActivity(Class<?> viewClass) {
        NavigatorInfo navigatorInfo = new NavigatorInfo(TYPE_START_NORMAL);
        navigatorInfo.viewClass = viewClass;
        return navigatorInfo;
    }

    /**
     * For example, startActivityForResult(X.class, 5) gives type 3, viewClass X and requestCode 5.
     */
    public static NavigatorInfo startActivityForResult(Class<?> viewClass, int requestCode) {
        NavigatorInfo navigatorInfo = new NavigatorInfo(TYPE_START_FOR_RESULT);
        navigatorInfo.viewClass = viewClass;
        navigatorInfo.requestCode = requestCode;
        return navigatorInfo;
    }

    /**
     * Sets only path; viewClass stays null.
     */
    public static NavigatorInfo goRouter(String path) {
        NavigatorInfo navigatorInfo = new NavigatorInfo(TYPE_ROUTER);
        navigatorInfo.path = path;
        return navigatorInfo;
    }

    public NavigatorInfo setViewId(int viewId) {
        this.viewId = viewId;
        return this;
    }

    /**
     * Each call makes a new Event, so building twice lets the same request be handled twice.
     */
    public Event<NavigatorInfo> buildEvent() {
        return new Event<>(this);
    }

}
