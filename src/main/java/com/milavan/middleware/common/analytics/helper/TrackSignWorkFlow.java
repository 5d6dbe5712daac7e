package com.milavan.middleware.common.analytics.helper;

public class TrackSignWorkFlow {
}
