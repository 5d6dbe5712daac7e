package com.milavan.umbra.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.milavan.umbra.common.bridge.helper.UmbraManager;
import com.milavan.umbra.common.bridge.listener.IUmbraListener;
import com.milavan.umbra.common.bridge.pool.AsynEventException;

/**
 * An activity that is an IUmbraListener: registered with UmbraManager from create to destroy, so
 * task results reach it only while it lives, and kept on the ActivityStack meanwhile.
 */
public class UmbraActivity<T, R> extends AppCompatActivity implements IUmbraListener<T, R> {

    private String mUmbraKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUmbraKey = UmbraManager.register(this);
        ActivityStack.push(this);
    }

    @Override
    protected void onDestroy() {
        UmbraManager.unRegister(mUmbraKey);
        ActivityStack.remove(this);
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
}
