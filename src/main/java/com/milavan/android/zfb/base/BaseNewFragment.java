package com.milavan.android.zfb.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.wireless.sdk.uikit.CNToast;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Base of the newer distribution centre pages: the default header with the page's content
 * (getContentLayoutId) below it, and the page's look for the last result: normal (light or
 * dark), success, warning or error.
 */
public abstract class BaseNewFragment extends PermissionFragment {

    protected abstract int getContentLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = initDefaultHeader(inflater, container);
        if (getContentLayoutId() > 0) {
            inflater.inflate(getContentLayoutId(), mRootLayout, true);
        }
        return root;
    }

    /**
     * The code of the permission the page runs under, as given in its arguments.
     */
    public String getPermissionCode() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return null;
        }
        Object value = arguments.get(KEY_PERMISSION);
        if (value instanceof String) {
            return (String) value;
        }
        if (value instanceof com.milavan.middleware.common.permission.Permission) {
            return ((com.milavan.middleware.common.permission.Permission) value).getCode();
        }
        return null;
    }

    protected void setTitle(int resId) {
        setTitle(getString(resId));
    }

    protected void setTitle(String title) {
        if (mTitleHolder != null && mTitleHolder.mTitleView != null) {
            mTitleHolder.mTitleView.setText(title);
        }
    }

    /** The normal look on a light background. */
    protected void setNormalLightMode() {
        setHeaderColor(R.color.apk_zfb_header_light);
        onNormalMode();
    }

    /** The normal look on a dark background. */
    protected void setNormalDarkMode() {
        setHeaderColor(R.color.apk_zfb_header_dark);
        onNormalMode();
    }

    protected void setSuccessMode() {
        setHeaderColor(R.color.apk_zfb_header_success);
        onSuccessMode();
    }

    protected void setWarningMode(String message) {
        setHeaderColor(R.color.apk_zfb_header_warn);
        showMessage(message);
        onWarningMode();
    }

    protected void setErrorMode(String message) {
        setHeaderColor(R.color.apk_zfb_header_error);
        showMessage(message);
        onErrorMode();
    }

    protected void onNormalMode() {
    }

    protected void onSuccessMode() {
    }

    protected void onWarningMode() {
    }

    protected void onErrorMode() {
    }

    private void showMessage(String message) {
        if (!TextUtils.isEmpty(message) && getContext() != null) {
            CNToast.showShort(getContext(), message);
        }
    }

    private void setHeaderColor(int colorRes) {
        if (mAppbarLayout != null) {
            mAppbarLayout.setBackgroundResource(colorRes);
        }
    }

    /**
     * A scan request's subscriber: answers reach onResult only while the page is shown; a
     * failure shows the page's error look with the gateway's message.
     */
    public abstract class ScanSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {

        public ScanSubscriber(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onNext(BaseOutDo response) {
            if (!isAdded()) {
                return;
            }
            super.onNext(response);
        }

        @Override
        public void onError(Throwable e) {
            if (!isAdded()) {
                return;
            }
            String message = e instanceof MtopMgr.MtopException ? ((MtopMgr.MtopException) e).getErrorMsg() : null;
            setErrorMode(TextUtils.isEmpty(message) ? getString(R.string.apk_zfb_unknown_error) : message);
        }
    }
}
