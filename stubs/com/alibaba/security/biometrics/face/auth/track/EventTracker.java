// Stand-in for the Alibaba face liveness SDK (com.alibaba.security.biometrics, facelivenesssdk): the SDK's event tracking (nothing is sent).
package com.alibaba.security.biometrics.face.auth.track;

import android.os.Bundle;
import android.util.Log;

public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void trackEvent(String eventId, Bundle data) {
        Log.d("EventTracker", eventId);
    }

    public void trackError(Throwable e) {
        Log.w("EventTracker", e);
    }
}
