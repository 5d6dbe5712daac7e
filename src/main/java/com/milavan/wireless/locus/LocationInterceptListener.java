package com.milavan.wireless.locus;

/** Sees each track point before it is stored; returning true drops it. Also hears upload and user errors. */
public interface LocationInterceptListener {

    boolean onLocationChangedWithParams(SimpleLocation location, LocationInterceptParams params);

    boolean onReportError(String errorCode, String message);

    boolean onBindUserError();
}
