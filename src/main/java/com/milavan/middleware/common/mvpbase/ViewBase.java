package com.milavan.middleware.common.mvpbase;

public class ViewBase {
}
