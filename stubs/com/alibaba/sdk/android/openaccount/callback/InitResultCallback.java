// Stand-in for the OpenAccount SDK (com.alibaba.sdk.android.openaccount), which no registry serves.
package com.alibaba.sdk.android.openaccount.callback;

public interface InitResultCallback {
    void onSuccess();

    void onFailure(int code, String message);
}
