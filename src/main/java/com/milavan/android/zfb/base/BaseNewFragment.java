package com.milavan.android.zfb.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.wireless.sdk.uikit.CNToast;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Base of the newer distribution centre pages: the default header with the page's content
 * (getContentLayoutId) below it, and the page's look for the last result: normal (light or
 * dark), success, warning or error.
 */
public abstract class BaseNewFragment extends HeaderFragment {

    private static final int MODE_NORMAL = 0;
    private static final int MODE_SUCCESS = 1;
    private static final int MODE_WARNING = 2;
    private static final int MODE_ERROR = 3;

    private int mMode = MODE_NORMAL;

    /** The button at the right of the content's title bar; hidden until a page shows it. */
    protected Button mContentTitleBarRightButton;

    protected abstract int getContentLayoutId();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = initDefaultHeader(inflater, container);
        if (mTitleHolder != null && mTitleHolder.mIconView != null) {
            mTitleHolder.mIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleBackButtonClick();
                }
            });
        }
        View page = inflater.inflate(R.layout.apk_zfb_fragment_base_new, mRootLayout, true);
        mContentTitleBarRightButton = (Button) page.findViewById(R.id.apk_zfb_content_title_bar_right_button);
        mContentTitleBarRightButton.setVisibility(View.GONE);
        if (getContentLayoutId() > 0) {
            inflater.inflate(getContentLayoutId(), (ViewGroup) page.findViewById(R.id.apk_zfb_base_new_content), true);
        }
        return root;
    }

    protected void setContentTitleBarRightButtonText(String text) {
        mContentTitleBarRightButton.setText(text);
    }

    protected void setOnContentTitleBarRightButtonClickListener(View.OnClickListener listener) {
        mContentTitleBarRightButton.setOnClickListener(listener);
    }

    /**
     * The header's back button: leaves the page unless a subclass handles it first.
     *
     * @return true when handled
     */
    protected boolean handleBackButtonClick() {
        doBack();
        return true;
    }

    protected boolean isNormalMode() {
        return mMode == MODE_NORMAL;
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

    public void setTitle(String title) {
        if (mTitleHolder != null && mTitleHolder.mTitleView != null) {
            mTitleHolder.mTitleView.setText(title);
        }
    }

    /** The normal look on a light background. */
    protected void setNormalLightMode() {
        mMode = MODE_NORMAL;
        setHeaderColor(R.color.apk_zfb_header_light);
        onNormalMode();
    }

    /** The normal look on a dark background. */
    protected void setNormalDarkMode() {
        mMode = MODE_NORMAL;
        setHeaderColor(R.color.apk_zfb_header_dark);
        onNormalMode();
    }

    protected void setSuccessMode() {
        mMode = MODE_SUCCESS;
        setHeaderColor(R.color.apk_zfb_header_success);
        onSuccessMode();
    }

    protected void setWarningMode(String message) {
        mMode = MODE_WARNING;
        setHeaderColor(R.color.apk_zfb_header_warn);
        showMessage(message);
        onWarningMode();
    }

    protected void setErrorMode(String message) {
        mMode = MODE_ERROR;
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
