// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
// A plain sign-in-service client: its calls go through the mtop stand-in (network/MtopCNRequest).
package com.milavan.cnloginsdk.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.network.responseData.CnLoginInfo;

/** The signed-in session; kept in SharedPreferences too while caching is on. */
public class CNSessionManager {
    private static final String PREFS = "cnloginsdk_session";
    private static final CNSessionManager INSTANCE = new CNSessionManager();

    private String cnSid;
    private Long cnAccountId;
    private Long cnEmployeeId;
    private CnFullInfo cnFullInfo;
    private Context context;
    private boolean cache;

    public static CNSessionManager getInstance() {
        return INSTANCE;
    }

    /** Binds the store; with cache on, a session saved earlier is read back. */
    public synchronized void init(Context context, boolean cache) {
        this.context = context == null ? null : context.getApplicationContext();
        this.cache = cache;
        if (cache && this.context != null && cnSid == null) {
            SharedPreferences sp = prefs();
            cnSid = sp.getString("sid", null);
            cnAccountId = sp.contains("accountId") ? sp.getLong("accountId", 0) : null;
            cnEmployeeId = sp.contains("employeeId") ? sp.getLong("employeeId", 0) : null;
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void setSession(CnLoginInfo info) {
        cnSid = info.getSid();
        if (info.getCnAccountId() != null) {
            cnAccountId = info.getCnAccountId();
        }
        cnEmployeeId = info.getEmployeeId();
        save();
    }

    public synchronized void setCnFullInfo(CnFullInfo cnFullInfo) {
        this.cnFullInfo = cnFullInfo;
        if (cnFullInfo != null && cnFullInfo.getCnUserInfo() != null && cnFullInfo.getCnUserInfo().getCnAccountId() > 0) {
            cnAccountId = cnFullInfo.getCnUserInfo().getCnAccountId();
            save();
        }
    }

    public synchronized void clear() {
        cnSid = null;
        cnAccountId = null;
        cnEmployeeId = null;
        cnFullInfo = null;
        if (context != null) {
            prefs().edit().clear().apply();
        }
    }

    private void save() {
        if (!cache || context == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        editor.putString("sid", cnSid);
        if (cnAccountId != null) {
            editor.putLong("accountId", cnAccountId);
        } else {
            editor.remove("accountId");
        }
        if (cnEmployeeId != null) {
            editor.putLong("employeeId", cnEmployeeId);
        } else {
            editor.remove("employeeId");
        }
        editor.apply();
    }

    public synchronized String getCnSid() {
        return cnSid;
    }

    public synchronized Long getCnAccountId() {
        return cnAccountId;
    }

    public synchronized Long getCnEmployeeId() {
        return cnEmployeeId;
    }

    public synchronized CnFullInfo getCnFullInfo() {
        return cnFullInfo;
    }
}
