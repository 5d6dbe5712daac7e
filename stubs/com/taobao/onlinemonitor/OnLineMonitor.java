// Stand-in for the OnLineMonitor (online performance) SDK. It is never started here, so there is no
// lifecycle to report to: getOnLineMonitorLifecycle answers null, which callers check.
package com.taobao.onlinemonitor;

public class OnLineMonitor {

    public static OnLineMonitorLifecycle getOnLineMonitorLifecycle() {
        return null;
    }

    /** The fragment events a running monitor takes. */
    public static class OnLineMonitorLifecycle {
        public void onFragmentCreate() {
        }

        public void onFragmentStarted() {
        }

        public void setFragmentName(String name) {
        }

        public void onFragmentPaused() {
        }
    }
}
