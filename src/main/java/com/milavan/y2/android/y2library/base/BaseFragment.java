/*
 * Fragments get lifecycle entry/exit logging, statistics reports, a progress dialog and permission
 * requests. onCreate calls MilavanStatistics.skipPage and onResume calls fragmentAppear, both with
 * the host activity, and the alias overload is chosen when a page name is set. Permission requests
 * are forwarded to the host, which must be a BaseActivity, so results arrive through that
 * activity's callbacks. The progress dialog is closed and dropped in onDestroyView.
 */
package com.milavan.y2.android.y2library.base;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.y2.android.y2library.R;
import com.milavan.y2.android.y2library.component.ut.MilavanStatistics;
import com.milavan.y2.android.y2library.utils.LogUtil;
import com.milavan.y2.android.y2library.widget.dialog.WaitingDialog;

/**
 * <p>Fragment 基类</p>
 */
public abstract class BaseFragment extends Fragment implements IBaseView {
    private static final String TAG = "BaseFragment";

    /**
     * Default request code (4097) shared with BaseActivity's no-code overload. It stays below
     * 0x10000, so BaseActivity handles its results instead of returning early.
     */
    public static final int REQUEST_CODE_DEFAULT = 4097;

    private WaitingDialog mProgressDialog;

    // 当前界面的名称
    private String mPageName = null;

    @Override
    @CallSuper
    public void onAttach(Context context) {
        LogUtil.i(TAG, "onAttach   <---");
        super.onAttach(context);
        LogUtil.i(TAG, "onAttach   --->");
    }

    @Override
    @CallSuper
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreate   <---");
        super.onCreate(savedInstanceState);
        MilavanStatistics.skipPage(getActivity());
        LogUtil.i(TAG, "onCreate   --->");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView   <---");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        LogUtil.i(TAG, "onCreateView   --->");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        LogUtil.i(TAG, "onViewCreated   <---");
        super.onViewCreated(view, savedInstanceState);
        LogUtil.i(TAG, "onViewCreated   --->");
    }

    @Override
    @CallSuper
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        LogUtil.i(TAG, "onActivityCreated   <---");
        super.onActivityCreated(savedInstanceState);
        LogUtil.i(TAG, "onActivityCreated   --->");
    }

    @Override
    @CallSuper
    public void onStart() {
        LogUtil.i(TAG, "onStart   <---");
        super.onStart();
        LogUtil.i(TAG, "onStart   --->");
    }

    @Override
    @CallSuper
    public void onResume() {
        LogUtil.i(TAG, "onResume   <---");
        super.onResume();
        // A null or empty page name uses the overload without an alias.
        if(TextUtils.isEmpty(mPageName)){
            MilavanStatistics.fragmentAppear(getActivity());
        } else{
            MilavanStatistics.fragmentAppear(getActivity(),getPageName());
        }
        LogUtil.i(TAG, "onResume   --->");
    }

    @Override
    @CallSuper
    public void onPause() {
        LogUtil.i(TAG, "onPause   <---");
        super.onPause();
        LogUtil.i(TAG, "onPause   --->");
    }

    @Override
    @CallSuper
    public void onStop() {
        LogUtil.i(TAG, "onStop   <---");
        super.onStop();
        LogUtil.i(TAG, "onStop   --->");
    }

    @Override
    @CallSuper
    public void onDestroyView() {
        LogUtil.i(TAG, "onDestroyView   <---");
        // Closed before super so the dialog does not outlive the fragment's view.
        closeProgressDialog();
        super.onDestroyView();
        LogUtil.i(TAG, "onDestroyView   --->");
    }

    @Override
    @CallSuper
    public void onDestroy() {
        LogUtil.i(TAG, "onDestroy   <---");
        super.onDestroy();
        LogUtil.i(TAG, "onDestroy   --->");
    }

    @Override
    @CallSuper
    public void onDetach() {
        LogUtil.i(TAG, "onDetach   <---");
        super.onDetach();
        LogUtil.i(TAG, "onDetach   --->");
    }

    @Override
    @CallSuper
    public void onSaveInstanceState(Bundle outState) {
        LogUtil.i(TAG, "onSaveInstanceState   <---");
        super.onSaveInstanceState(outState);
        LogUtil.i(TAG, "onSaveInstanceState   --->");
    }

    protected String getPageName() {
        return mPageName;
    }

    protected void setPageName(String pageName) {
        LogUtil.i(TAG, "setPageName   <---");
        LogUtil.i(TAG, "setPageName   pageName:" + pageName);
        this.mPageName = pageName;
        LogUtil.i(TAG, "setPageName   --->");
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(R.string.common_processing);
    }

    @Override
    public void showProgressDialog(@StringRes int resId) {
        showProgressDialog(getString(resId));
    }

    @Override
    public void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            // getActivity() supplies the dialog's context, so this must run while the fragment is
            // attached.
            mProgressDialog = new WaitingDialog(getActivity());
        }

        mProgressDialog.setTitle(message);
        mProgressDialog.show();
    }

    @Override
    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Unlike BaseActivity, the reference is dropped, so the next show builds a fresh
            // dialog on the current activity.
            mProgressDialog = null;
        }
    }

    public void requestPermissions(@NonNull String... permissions) {
        requestPermissions(REQUEST_CODE_DEFAULT, permissions);
    }

    /**
     * The host activity must extend BaseActivity for this cast. The request is made for the
     * activity with this plain code, so the results go to BaseActivity's callbacks.
     */
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        ((BaseActivity) getActivity()).requestPermissions(requestCode, permissions);
    }

    @CallSuper
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {

    }

    @CallSuper
    public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {

    }
}
