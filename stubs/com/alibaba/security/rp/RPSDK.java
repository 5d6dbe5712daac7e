// Stand-in for the Alibaba real-person verification SDK (com.alibaba.security.rp): no face check can
// run here, so every verification ends as not verified (AUDIT_NOT).
package com.alibaba.security.rp;

import android.content.Context;

public class RPSDK {

    public enum RPSDKEnv {
        RPSDKEnv_ONLINE, RPSDKEnv_PRE, RPSDKEnv_DAILY
    }

    public enum AUDIT {
        AUDIT_PASS(1), AUDIT_FAIL(2), AUDIT_IN_AUDIT(0), AUDIT_NOT(-1), AUDIT_EXCEPTION(3);

        private final int audit;

        AUDIT(int audit) {
            this.audit = audit;
        }

        /** The outcome's code, as the SDK reports it. */
        public int getAudit() {
            return audit;
        }
    }

    public interface RPCompletedListener {
        void onAuditResult(AUDIT audit);
    }

    public static void initialize(RPSDKEnv env, Context context) {
    }

    public static void start(String verifyToken, Context context, RPCompletedListener listener) {
        if (listener != null) {
            listener.onAuditResult(AUDIT.AUDIT_NOT);
        }
    }
}
