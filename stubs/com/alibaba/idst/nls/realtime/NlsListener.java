// Stand-in for the real-time NLS speech SDK: the listener of recognition results, which the app extends.
package com.alibaba.idst.nls.realtime;

import com.alibaba.idst.nls.realtime.internal.protocol.NlsResponse;

public abstract class NlsListener {
    public void onRecognizingResult(int status, NlsResponse response) {
    }
}
