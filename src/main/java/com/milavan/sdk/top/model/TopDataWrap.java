package com.milavan.sdk.top.model;

/**
 * The "result" of a TOP answer: the service's own success flag and message around the data.
 */
public class TopDataWrap<T> {
    public boolean success;
    public String status_code;
    public String status_message;
    public T data;
}
