/*
 * Progress-dialog contract implemented by BaseActivity and BaseFragment, taking the default text,
 * a string resource or a message.
 */
package com.milavan.y2.android.y2library.base;

import android.support.annotation.StringRes;

/**
 * <p>通用的 UI 接口</p>
 */
public interface IBaseView {
    void showProgressDialog();

    void showProgressDialog(@StringRes int resId);

    void showProgressDialog(String message);

    void closeProgressDialog();
}
