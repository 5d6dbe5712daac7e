package com.milavan.middleware.common.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.milavan.middleware.common.R;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.monitor.FragmentLifeCycleCallback;
import com.milavan.middleware.common.monitor.FragmentLifeCycleCallbackManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.umbra.activity.fragment.UmbraFragment;
import com.milavan.wireless.sdk.uikit.dialog.BaseDialogFragment;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;
import com.milavan.wireless.sdk.uikit.dialog.MessageDialogFragment;

import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import rx.Subscription;

/**
 * 帮助类：
 * 1.加载框、提示和弹窗的统一处理
 * 2.Fragment的后退栈、跳转和结果回传（showFragmentForResult / setResult / onFragmentResult）
 * 3.findView / initView / registerView / loadData 的页面初始化顺序
 */
public class MFragment extends UmbraFragment<Object, Object> implements FragmentLifeCycleCallback.FragmentLifeCycleInfo {

    public interface IBackHandledInterface {
        void setSelectedFragment(MFragment selectedFragment);

        MFragment getSelectedFragment();
    }

    /**
     * Told when a fragment started for a result hands its result back.
     */
    public interface NotifyFragmentResult {
        void notifyResult();
    }

    private static final long BUSY_DELAY_MILLIS = 500;

    private final String TAG;

    /**
     * ut 页面标签注解
     */
    protected UTPages mUTAnnotation;

    protected ProgressDialog mProgressDialogFragment;

    private boolean mShowBusy;

    private int mDismissBusyInvalidTimes;

    private Toast mToast;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mDelayBusyRunnable;

    /** the fragment that started this one for a result, and the code it asked with */
    private MFragment mRequestFragment;

    /** the fragment this one started for a result, until it hands the result back */
    private MFragment mResultFragment;

    /** The code this fragment was started with for a result; null when it was not. */
    protected FragmentRequestBundle mFragmentRequsetBundle;

    private int mResultCode = Activity.RESULT_CANCELED;

    private Object mResultData;

    private NotifyFragmentResult mNotifyFragmentResult;

    /** a result handed back by a fragment started from here, delivered on the next check */
    private int[] mPendingResultCodes;

    private Object mPendingResultData;

    private boolean mViewCreated;

    /**
     * mtop 调用：开始时显示加载框，结束或出错时隐藏
     */
    protected MtopMgr.MtopTransformer mMtopTransformer = new MtopMgr.MtopTransformer() {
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

    public MFragment() {
        TAG = getClass().getSimpleName();
        mUTAnnotation = getClass().getAnnotation(UTPages.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentLifeCycleCallbackManager.getInstence().onAttach(context, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentLifeCycleCallbackManager.getInstence().onCreate(savedInstanceState, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentLifeCycleCallbackManager.getInstence().onCreateView(inflater, container, savedInstanceState, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Runs the page set-up in order: findView, initView, registerView, then loadData on the first
     * view and refreshData when the view is created again (coming back from the back stack).
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            // A clickable root keeps touches from reaching the fragment beneath.
            view.setClickable(true);
        }
        findView(view, savedInstanceState);
        initView(view, savedInstanceState);
        registerView(view, savedInstanceState);
        takeResultBack();
        if (!mViewCreated) {
            mViewCreated = true;
            loadData(view, savedInstanceState);
        } else {
            refreshData(view, savedInstanceState);
        }
        FragmentLifeCycleCallbackManager.getInstence().onViewCreated(view, savedInstanceState, this);
    }

    @Override
    public void onStart() {
        FragmentActivity activity = getActivity();
        if (activity instanceof IBackHandledInterface) {
            ((IBackHandledInterface) activity).setSelectedFragment(this);
        }
        super.onStart();
        FragmentLifeCycleCallbackManager.getInstence().onStart(this);
        takeResultBack();
    }

    /**
     * Coming back, the page gets the result before its own view and onStart work (pages reload
     * there on it); the page asked, leaving, hands it over now when its onDestroy is still to come
     * (its exit animation runs on).
     */
    private void takeResultBack() {
        if (mResultFragment != null && mResultFragment.isRemoving()) {
            mResultFragment.handBackResult();
        }
        checkFragmentResult();
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentLifeCycleCallbackManager.getInstence().onResume(this);
        checkFragmentResult();
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentLifeCycleCallbackManager.getInstence().onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentLifeCycleCallbackManager.getInstence().onStop(this);
    }

    @Override
    public void onDestroyView() {
        mDismissBusyInvalidTimes = 0;
        showBusy(false);
        super.onDestroyView();
        FragmentLifeCycleCallbackManager.getInstence().onDestroyView(this);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        handBackResult();
        super.onDestroy();
        FragmentLifeCycleCallbackManager.getInstence().onDestroy(this);
    }

    /**
     * The result goes back to the fragment that asked for it, once: when this one is gone, or
     * earlier when the asking one starts again while this one leaves.
     */
    private void handBackResult() {
        if (mRequestFragment != null) {
            MFragment requester = mRequestFragment;
            requester.mPendingResultCodes = new int[]{getFragmentRequestCode(), mResultCode};
            requester.mPendingResultData = mResultData;
            requester.mResultFragment = null;
            mRequestFragment = null;
            if (mNotifyFragmentResult != null) {
                mNotifyFragmentResult.notifyResult();
            } else if (requester.isResumed()) {
                // The asking page came back before this one was gone: its onStart and onResume
                // found no result yet, so it gets it now.
                requester.checkFragmentResult();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FragmentLifeCycleCallbackManager.getInstence().onDetach(this);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    protected void findView(View view, Bundle savedInstanceState) {
    }

    protected void initView(View view, Bundle savedInstanceState) {
    }

    protected void registerView(View view, Bundle savedInstanceState) {
    }

    protected void loadData(View view, Bundle savedInstanceState) {
    }

    protected void refreshData(View view, Bundle savedInstanceState) {
    }

    protected <T extends View> T findElementById(View root, int id) {
        return root == null ? null : (T) root.findViewById(id);
    }

    public void setBackgroundColor(int color) {
        if (getView() != null) {
            getView().setBackgroundColor(color);
        }
    }

    /**
     * true while the fragment is added and its view exists, so that late answers skip the UI.
     */
    public boolean isActivateView() {
        return isAdded() && !isDetached() && getView() != null && getActivity() != null
                && !getActivity().isFinishing();
    }

    public String getTrackerPageName() {
        return getClass().getSimpleName();
    }

    public Map<String, String> getTrackerPageParams() {
        return null;
    }

    // ------------------------------------------------------------------ busy and toasts

    public void showBusy(boolean busy) {
        showBusy(busy, false);
    }

    public void showBusy(boolean busy, boolean cancelable) {
        showBusy(busy, cancelable, null);
    }

    /**
     * Repeated calls with the same value do nothing. While dismiss-invalid times are left, a
     * hide request only uses one of them up.
     */
    public void showBusy(boolean busy, boolean cancelable, String message) {
        cancelDelayBusy();
        if (!busy && mDismissBusyInvalidTimes > 0) {
            mDismissBusyInvalidTimes--;
            return;
        }
        if (busy == mShowBusy) {
            return;
        }
        mShowBusy = busy;
        if (busy) {
            Context context = getActivity();
            if (context == null) {
                mShowBusy = false;
                return;
            }
            if (mProgressDialogFragment == null) {
                mProgressDialogFragment = new ProgressDialog(context);
            }
            mProgressDialogFragment.setCancelable(cancelable);
            mProgressDialogFragment.setMessage(message == null ? getString(R.string.loading) : message);
            mProgressDialogFragment.show();
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * Shows the busy dialog only when the work lasts longer than a short delay; hiding is at once.
     */
    public void showBusyDelay(boolean busy) {
        showBusyDelay(busy, true);
    }

    public void showBusyDelay(final boolean busy, boolean delay) {
        if (!busy || !delay) {
            showBusy(busy);
            return;
        }
        cancelDelayBusy();
        mDelayBusyRunnable = new Runnable() {
            @Override
            public void run() {
                mDelayBusyRunnable = null;
                if (isActivateView()) {
                    showBusy(true);
                }
            }
        };
        mHandler.postDelayed(mDelayBusyRunnable, BUSY_DELAY_MILLIS);
    }

    private void cancelDelayBusy() {
        if (mDelayBusyRunnable != null) {
            mHandler.removeCallbacks(mDelayBusyRunnable);
            mDelayBusyRunnable = null;
        }
    }

    public void setShowBusy(boolean showBusy) {
        mShowBusy = showBusy;
    }

    /**
     * The next {@code times} hide requests are ignored, so that a dialog stays up across chained
     * calls.
     */
    public void setDismissBusyInvalidTimes(int times) {
        mDismissBusyInvalidTimes = times;
    }

    /**
     * As the activity's: the busy dialog of a request is hidden before its answer or error is
     * handled.
     */
    @Override
    public void beforeHandlerMessage(Object target, int what) {
        super.beforeHandlerMessage(target, what);
        showBusy(false);
    }

    @Override
    public void showLoadingDialog(String message) {
        showBusy(true, false, message);
    }

    public void dismissLoadingDialog() {
        mShowBusy = false;
        if (mProgressDialogFragment != null && mProgressDialogFragment.isShowing()) {
            try {
                mProgressDialogFragment.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void showInfoToast(String msg) {
        Context context = getActivity();
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        // One Toast is reused, so rapid messages replace the shown text instead of queueing.
        if (mToast == null) {
            mToast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.setText(msg);
        mToast.show();
    }

    public void showInfoToast(int resId) {
        if (getActivity() != null) {
            showInfoToast(getString(resId));
        }
    }

    /**
     * Tells that an action went through; shown like showInfoToast.
     */
    public void showOkToast(int resId) {
        showInfoToast(resId);
    }

    /**
     * Same as showInfoToast, posted to the main thread when called from another one.
     */
    public void showInfoToastForceMain(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showInfoToast(msg);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    showInfoToast(msg);
                }
            });
        }
    }

    /**
     * Shown only in debuggable builds.
     */
    public void showToastDebug(String msg) {
        Context context = getActivity();
        if (context != null && (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            showInfoToast(msg);
        }
    }

    public void toastCancel() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * Hides the busy dialog and shows the gateway's message for the failure, or the default one.
     */
    public void showErrorInfoFromMtop(Throwable e) {
        showBusy(false);
        String msg = null;
        if (e instanceof MtopMgr.MtopException) {
            msg = ((MtopMgr.MtopException) e).getErrorMsg();
        }
        if (TextUtils.isEmpty(msg)) {
            msg = getString(R.string.err_network);
        }
        showInfoToast(msg);
    }

    /** The request code this page was opened with for a result; 0 when none. */
    protected int requestCode;

    public MessageDialogFragment showMessageDlg(String message) {
        return showMessageDlg(null, message);
    }

    /** The message of a string resource; null when the fragment is not attached. */
    public MessageDialogFragment showMessageDlg(int messageResId) {
        return isAdded() ? showMessageDlg(null, getString(messageResId)) : null;
    }

    /**
     * Shows the message with an OK button; the caller may set the buttons' texts and listeners on
     * the returned dialog before it shows. Null when the fragment is not attached.
     */
    public MessageDialogFragment showMessageDlg(String title, String message) {
        if (getFragmentManager() == null) {
            return null;
        }
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(title, message);
        dialog.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
        return dialog;
    }

    /**
     * @param cancelable whether back or a touch outside closes it
     * @param listener   told when the dialog goes away, however it does
     */
    public MessageDialogFragment showMessageDlg(String title, String message, boolean cancelable,
                                                BaseDialogFragment.OnDismissListener listener) {
        if (getFragmentManager() == null) {
            return null;
        }
        MessageDialogFragment dialog = MessageDialogFragment.newInstance(title, message, cancelable);
        dialog.setOnDismissListener(listener);
        dialog.show(getFragmentManager(), MessageDialogFragment.class.getSimpleName());
        return dialog;
    }

    public void showConfirmDlgV2(String title, String message, String yesName, String noName,
                                 ConfirmDialogFragmentV2.OnConfirmClickListener listener, int requestCode) {
        if (getFragmentManager() == null) {
            return;
        }
        ConfirmDialogFragmentV2 dialog = ConfirmDialogFragmentV2.newInstance(title, message, yesName, noName, requestCode);
        dialog.setOnConfirmClickListener(listener);
        dialog.show(getFragmentManager(), ConfirmDialogFragmentV2.TAG);
    }

    // ------------------------------------------------------------------ sounds

    protected void playSound(String fileName) {
        TtsEngine.instance().playAudioFileImmediately(fileName);
    }

    /**
     * @param immediately false queues the file behind what is playing
     */
    protected void playSound(String fileName, boolean immediately) {
        if (immediately) {
            TtsEngine.instance().playAudioFileImmediately(fileName);
        } else {
            TtsEngine.instance().playAudioFile(fileName);
        }
    }

    public void playSuccess() {
        playSound("right.wav");
    }

    public void playError() {
        playSound("error.wav");
    }

    public void playDuplcate() {
        playSound("duplicate.wav");
    }

    public void playWarn() {
        playSound("warn.wav");
    }

    public void playGuipin() {
        playSound("guipin.mp3");
    }

    public void playIntercept() {
        playSound("intercept.mp3");
    }

    public void playDi() {
        playSound("di.wav");
    }

    // ------------------------------------------------------------------ navigation

    /**
     * Adds the fragment in place of this one, in the same container.
     *
     * @param anim      slide in and out
     * @param backStack name the back stack entry after the page
     */
    public void showFragment(Fragment fragment, boolean anim, boolean backStack) {
        if (getActivity() == null || fragment == null) {
            return;
        }
        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (anim) {
                ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);
            }
            int containerId = getId() != 0 ? getId() : android.R.id.content;
            ft.replace(containerId, fragment, fragment.getClass().getSimpleName());
            // The page shown always comes back to this one: pickers and input pages hand their
            // choice back and go back (doBack), with backStack false as with true. backStack
            // names the entry.
            ft.addToBackStack(backStack ? fragment.getClass().getSimpleName() : null);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * As showFragment; the fragment's setResult reaches {@link #onFragmentResult} when it is gone,
     * or as this one starts again (before its onStart work) while that one leaves.
     */
    public void showFragmentForResult(Fragment fragment, boolean anim, boolean backStack, int requestCode) {
        if (fragment instanceof MFragment) {
            ((MFragment) fragment).mRequestFragment = this;
            ((MFragment) fragment).mFragmentRequsetBundle = new FragmentRequestBundle(requestCode);
            ((MFragment) fragment).requestCode = requestCode;
            mResultFragment = (MFragment) fragment;
        }
        showFragment(fragment, anim, backStack);
    }

    /**
     * Adds the fragment over this one (this one stays in place beneath), on the back stack.
     */
    public void showBottomPanelFragmentForResult(Fragment fragment, boolean anim, Bundle args, int requestCode) {
        if (getActivity() == null || fragment == null) {
            return;
        }
        if (args != null) {
            fragment.setArguments(args);
        }
        if (fragment instanceof MFragment) {
            ((MFragment) fragment).mRequestFragment = this;
            ((MFragment) fragment).mFragmentRequsetBundle = new FragmentRequestBundle(requestCode);
            ((MFragment) fragment).requestCode = requestCode;
            mResultFragment = (MFragment) fragment;
        }
        try {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            if (anim) {
                ft.setCustomAnimations(R.anim.slide_bottom_in, R.anim.slide_bottom_out, R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            }
            int containerId = getId() != 0 ? getId() : android.R.id.content;
            ft.add(containerId, fragment, fragment.getClass().getSimpleName());
            ft.addToBackStack(fragment.getClass().getSimpleName());
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNotifyFragmentResult(NotifyFragmentResult notifyFragmentResult) {
        mNotifyFragmentResult = notifyFragmentResult;
    }

    public int getFragmentRequestCode() {
        return mFragmentRequsetBundle == null ? -1 : mFragmentRequsetBundle.getRequestCode();
    }

    public static class FragmentRequestBundle {
        private final int mRequestCode;

        FragmentRequestBundle(int requestCode) {
            mRequestCode = requestCode;
        }

        public int getRequestCode() {
            return mRequestCode;
        }
    }

    public void setResult(int resultCode) {
        setResult(resultCode, null);
    }

    public void setResult(int resultCode, Object data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    /**
     * Delivers a result handed back by a fragment started for one, once.
     */
    public void checkFragmentResult() {
        if (mPendingResultCodes != null) {
            int[] codes = mPendingResultCodes;
            Object data = mPendingResultData;
            mPendingResultCodes = null;
            mPendingResultData = null;
            onFragmentResult(codes[0], codes[1], data);
        }
    }

    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
    }

    public void popBackStack() {
        if (getFragmentManager() == null) {
            return;
        }
        getFragmentManager().popBackStack();
    }

    /**
     * Pops the top of the back stack, or finishes the activity when there is nothing to pop: a
     * result this root page set goes to the activity first, but for an OK with an answer that is
     * not an Intent: the page gives its activity that answer itself (the pay page's), and an OK
     * without data from here would take it away.
     */
    protected void doBack() {
        closeSoftInput();
        if (getActivity() == null) {
            popBackStack();
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            try {
                fragmentManager.popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
                // Called while a pop runs (a result handed back as this page starts again): the
                // pop goes after it.
                if (!fragmentManager.isStateSaved()) {
                    fragmentManager.popBackStack();
                }
            }
        } else {
            if (mResultCode != Activity.RESULT_CANCELED
                    && (mResultCode != Activity.RESULT_OK || mResultData == null || mResultData instanceof Intent)) {
                getActivity().setResult(mResultCode, mResultData instanceof Intent ? (Intent) mResultData : null);
            }
            getActivity().finish();
        }
    }

    public void fragmentDoBack() {
        doBack();
    }

    /**
     * Pops {@code backCount} entries, or all there are.
     */
    public void fragmentBackStack(int backCount) {
        if (backCount < 1 || getActivity() == null) {
            return;
        }
        closeSoftInput();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        int total = fragmentManager.getBackStackEntryCount();
        if (total == 0) {
            return;
        }
        int needBackCount = Math.min(total, backCount);
        FragmentManager.BackStackEntry entry = fragmentManager.getBackStackEntryAt(total - needBackCount);
        fragmentManager.popBackStackImmediate(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Lets the page set its result (handleBackMenu), then goes back.
     */
    public boolean onBackPressed() {
        handleBackMenu();
        doBack();
        return true;
    }

    /**
     * Key events the host passes on; null leaves them to the host.
     */
    public Boolean handleOnKeyDown(int keyCode, KeyEvent event) {
        return null;
    }

    /**
     * Called on back before the fragment is left; subclasses set their result here. Null leaves
     * the host's arrow to its default handling.
     */
    public Boolean handleBackMenu() {
        return null;
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    protected void showBackButton(boolean isShow) {
    }

    protected void showCustomTitle(boolean isShowAppLogo, CharSequence title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    /**
     * Colours the status bar of the hosting activity.
     */
    protected void changeStatusColor(int color) {
        Activity activity = getActivity();
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /**
     * Pops the top of fm's back stack at once; a pop that fails (after the state is saved) is
     * printed, not thrown.
     */
    protected void popBackStackImmediate(FragmentManager fm) {
        if (fm == null) {
            return;
        }
        try {
            fm.popBackStackImmediate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void invalidateOptionsMenu() {
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    public void closeSoftInput() {
        if (getContext() == null || getView() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        View focused = getView().findFocus();
        View target = focused != null ? focused : getView();
        if (imm != null && target.getWindowToken() != null) {
            imm.hideSoftInputFromWindow(target.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void unsubscribe(Subscription... subscriptions) {
        if (subscriptions == null) {
            return;
        }
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    protected void unsubscribeBeforeRequest(Subscription... subscriptions) {
        unsubscribe(subscriptions);
    }

    /**
     * Mtop subscriber of a page: failures hide the busy dialog and show the gateway's message;
     * nothing reaches the page once its view is gone.
     */
    public abstract class MSubscriber<T extends BaseOutDo> extends MtopMgr.MtopSubscriber<T> {

        @Override
        protected void onError(Throwable error, Object tag) {
            if (!isActivateView()) {
                return;
            }
            showErrorInfoFromMtop(error);
        }

        @Override
        public void onNext(mtopsdk.mtop.domain.MtopResponse mtopResponse) {
            if (!isActivateView()) {
                return;
            }
            super.onNext(mtopResponse);
        }
    }
}
