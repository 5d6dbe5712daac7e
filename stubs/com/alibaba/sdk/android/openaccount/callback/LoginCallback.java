// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount.callback;

import com.alibaba.sdk.android.openaccount.model.OpenAccountSession;

public interface LoginCallback {
    void onSuccess(OpenAccountSession session);

    void onFailure(int code, String message);
}
