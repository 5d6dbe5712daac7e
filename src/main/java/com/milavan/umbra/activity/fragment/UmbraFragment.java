package com.milavan.umbra.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

/** A fragment that is an IUmbraListener, registered with UmbraManager from create to destroy. */
public class UmbraFragment<T, R> extends Fragment implements IUmbraListener<T, R> {

    private String mUmbraKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mUmbraKey == null) {
            mUmbraKey = UmbraManager.register(this);
        }
    }

    @Override
    public void onDestroy() {
        UmbraManager.unRegister(mUmbraKey);
        mUmbraKey = null;
        super.onDestroy();
    }

    @Override
    public String getUmbraKey() {
        return mUmbraKey;
    }

    @Override
    public void onLoading(T target, int what) {
    }

    @Override
    public void onError(T target, int what, String msg, AsynEventException e) {
    }

    @Override
    public void onHandlerResult(T target, int what, R result) {
    }

    @Override
    public void beforeHandlerMessage(T target, int what) {
    }

    /**
     * Shows a busy dialog with the message while a task runs; a page with a busy dialog of its own
     * shows that one (the plain fragment has none).
     */
    public void showLoadingDialog(String message) {
    }
}
