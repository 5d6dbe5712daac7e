/*
 * Base fragment that decides whether a page may be shown and provides shared behaviour for
 * subclasses. The permission comes from the key_permission argument, either as a parcelable
 * Permission model or as a code string that is looked up, and is mapped to the app's Permission
 * enum. checkPermission accepts a model that is valid or local, and otherwise falls back to the
 * app PermissionManager check on getPermission. onViewCreated hides the view when the check fails,
 * and otherwise runs findView, initView and registerView in that order. It also forwards keyboard
 * open and close events while resumed, toggles the busy indicator around mtop requests, and drops
 * mtop results and errors while the fragment is not resumed.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.middleware.common.base.holder.SoftKeyboardStateHelper;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.config.MiddlewareConfig;

import mtopsdk.mtop.domain.BaseOutDo;

import rx.Subscription;

public abstract class PermissionFragment extends MFragment {


    public static final String KEY_PERMISSION = "key_permission";
    private PermissionManager.Permission mPermissionEnum;
    private com.milavan.middleware.common.permission.Permission mPermissionModel;
    private SoftKeyboardStateHelper mSoftKeyboardStateHelper;
    /**
     * The listener is added in onResume and removed in onPause, so onKeyboardShowed is called only
     * while the fragment is resumed.
     */
    private SoftKeyboardStateHelper.SoftKeyboardStateListener mSoftKeyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            PermissionFragment.this.onKeyboardShowed(true);
        }

        @Override
        public void onSoftKeyboardClosed() {
            PermissionFragment.this.onKeyboardShowed(false);
        }
    };

    /**
     * mtop 调用
     */
    protected MtopMgr.MtopTransformer mMtopTransformer = new MtopMgr.MtopTransformer() {
        // The busy indicator is shown on the first event and hidden on error or completion, so a
        // request through this transformer hides it whichever way the request ends.
        @Override
        protected void doOnError() {
            showBusy(false);
        }

        @Override
        protected void doOnFirst() {
            showBusy(true);
        }

        @Override
        protected void doOnCompleted() {
            showBusy(false);
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        parseArguments(arguments);
    }

    protected void parseArguments(Bundle arguments) {
        if(arguments != null){
            if(MiddlewareConfig.getInstance().useKeyPermissionCheckType){
                // In key-check mode, a String value is never read as a parcelable. Exceptions from
                // getParcelable are swallowed and leave the model null.
                if(arguments.containsKey(KEY_PERMISSION) && !(arguments.get(KEY_PERMISSION) instanceof String)) {
                    try {
                        mPermissionModel = arguments.getParcelable(KEY_PERMISSION);
                    } catch (Exception e) {
                    }
                }
            }else{
                if(arguments.containsKey(KEY_PERMISSION)) {
                    try {
                        mPermissionModel = arguments.getParcelable(KEY_PERMISSION);
                    } catch (Exception e) {
                    }
                }
            }
            // Fallback for both modes: when no parcelable was obtained, the argument is read as a
            // code string. For example, a String stored under key_permission always goes through
            // this lookup.
            if (arguments.containsKey(KEY_PERMISSION) && mPermissionModel == null) {

                mPermissionModel = com.milavan.middleware.common.permission.PermissionManager.getPermissionByCode(arguments.getString(KEY_PERMISSION));
            }

            if(mPermissionModel != null){
                // The enum is set only when a model was found. Otherwise getPermission returns
                // null, and checkPermission fails unless a subclass overrides getPermission.
                mPermissionEnum = PermissionManager.Permission.getPermissionByCode(mPermissionModel.getCode());
            }
        }


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // 保证Fragment锁住 所有触摸事件
        if(view != null){
            view.setClickable(true);
        }

        // 检查权限
        if(!checkPermission()){
            // The view is hidden rather than removed. findView, initView and registerView are
            // skipped, so the views a subclass would look up stay unset.
            view.setVisibility(View.GONE);
            return;
        }

        view.setBackgroundResource(R.color.white);
        findView(view, savedInstanceState);
        initView(view, savedInstanceState);
        registerView(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created here because getView returns the root only after onCreateView. onResume, onPause
        // and onDestroy all use this helper.
        mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        mSoftKeyboardStateHelper.addSoftKeyboardStateListener(mSoftKeyboardStateListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mSoftKeyboardStateHelper.removeSoftKeyboardStateListener(mSoftKeyboardStateListener);
    }

    protected void registerView(View contentView, Bundle savedInstanceState) {

    }

    protected void onKeyboardShowed(boolean opened) {

    }

    /**
     * 检查当前Fragment显示条件
     */
    public boolean checkPermission() {
        //老模式的权限检查
        if (mPermissionModel == null || !mPermissionModel.isValid() && !mPermissionModel.isLocal()) {
            // Reached when there is no model, or the model is neither valid nor local. For
            // example, a model with isValid false and isLocal true skips this branch and returns
            // true.
            PermissionManager.Permission permission = getPermission();
            if (permission == null) {
                return false;
            } else {
                return PermissionManager.checkPermission(permission);
            }
        }else {//新的权限检查
            return true;
        }
    }

    /**
     * 若子类重写拦截，则仅拦截当前Fragment的启动
     */
    public PermissionManager.Permission getPermission() {
        // Null when parseArguments found no matching model.
        return mPermissionEnum;
    }

    // 定义基于mtop的Subscriber类
    public abstract class PermissionSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {

        public PermissionSubscriber(Class<T> clazz) {
            super(clazz);
        }

        @Override
        public void onError(Throwable e) {
            // Errors that arrive after the fragment leaves the resumed state are dropped. Only
            // MtopException messages are toasted, with a fallback string when the message is
            // blank, and other throwables show nothing.
            if(!isResumed()){
                return;
            }
            if(e!= null && e instanceof MtopMgr.MtopException){
                String errorMsg = ((MtopMgr.MtopException)e).getErrorMsg();
                if (StringUtils.isBlank(errorMsg)) {
                    showToast(R.string.apk_zfb_err_no_response);
                } else {
                    showToast(errorMsg);
                }
            }
        }

        @Override
        public final void onNext(BaseOutDo d) {
            // Because this method is final, subclasses cannot bypass the resumed check. Results
            // that arrive while the fragment is paused are discarded instead of delivered.
            if(!isResumed()){
                return;
            }
            super.onNext(d);
        }
    }

    protected void unsubscribe(Subscription... subscriptions) {
        // Accepts null arrays, null entries and subscriptions that already ended, so callers can
        // pass fields that were never assigned.
        if (subscriptions != null && subscriptions.length > 0) {
            for (Subscription subscription : subscriptions) {
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }

    /**
     * Called before a new request starts. By default it cancels the given subscriptions, so an
     * earlier request's result cannot overwrite the new one.
     */
    protected void unsubscribeBeforeRequest(Subscription... subscriptions) {
        unsubscribe(subscriptions);
    }

    public void onDestroy() {
        // The helper is created in onActivityCreated, so this call relies on that callback having
        // run.
        mSoftKeyboardStateHelper.destroy();
        super.onDestroy();
    }
}
