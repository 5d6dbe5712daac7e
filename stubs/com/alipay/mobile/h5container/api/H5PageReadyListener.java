// Stands in for Nebula's callback that hands over a created H5Page.
package com.alipay.mobile.h5container.api;

public interface H5PageReadyListener {
    void getH5Page(H5Page h5Page);
}
