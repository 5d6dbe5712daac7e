/*
 * Base fragment that forwards each overridden lifecycle callback to the shared
 * FragmentLifeCycleCallbackManager and reports page appearance to the trackers. It also gives
 * subclasses shared helpers for the toolbar, back navigation, a reusable toast, the loading dialog
 * and sound cues. The toolbar is built lazily by setupToolbar according to the host activity's
 * type and torn down in onDestroyView. A non-null mMenuWrap is what marks the toolbar as showing,
 * so the title and back-button helpers first try to build it. Back navigation pops the host
 * activity's support back stack, or finishes the activity when nothing is left to pop.
 */
package com.milavan.android.zfb.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.milavan.android.cnwhapp.base.business.BusinessActivity;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.activity.MActivity;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;
import com.milavan.android.zfb.base.BaseFragment;
import com.milavan.android.zfb.dialog.BaseDialogFragment;
import com.milavan.android.zfb.dialog.ProgressDialogFragment;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.wrap.IMenuWrap;
import com.milavan.android.zfb.reverse.wrap.MenuDefaultWrap;
import com.milavan.android.zfb.reverse.wrap.MenuNewDefaultWrap;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.monitor.FragmentLifeCycleCallback;
import com.milavan.middleware.common.monitor.FragmentLifeCycleCallbackManager;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.ut.mini.UTAnalytics;

import java.util.Map;

/**
 * 帮助类：
 * 1.Toolbar显示和关闭
 * 2.快捷提示和弹窗显示、关闭统一处理
 * 3.Fragment的后退栈设置
 */
public class MFragment extends BaseFragment implements FragmentLifeCycleCallback.FragmentLifeCycleInfo, NodePage.IPageName, NodePage.IPageParams {

    /**
     * Built once in the constructor from the runtime subclass name, so each subclass reports its
     * own name through getName.
     */
    private String TAG;
    /**
     * 原生Toolbar
     */
    private View mOldToolbarView = null;
    /**
     * 自定义Toolbar
     */
    private View mNewToolbarView = null;
    /**
     * Created on the first showToast call and reused afterwards, so rapid messages replace the
     * visible text instead of queueing separate toasts.
     */
    private Toast mToast;
    /**
     * 自定义设置Menu对象
     */
    protected IMenuWrap mMenuWrap;
    /**
     * 当Loading时中断操作
     */
    private BaseDialogFragment.OnDismissListener mOnDismissListener = new BaseDialogFragment.OnDismissListener() {
        // Runs when the shared loading dialog is dismissed, including when the user cancels it
        // while loading.
        @Override
        public void onDismiss(DialogInterface dialog) {
            // Busy state is cleared before the subclass hook runs, so the hook already sees the
            // fragment as not busy.
            setShowBusy(false);
            onLoadingDlgDismiss(dialog);
        }
    };

    /**
     * 构造方法
     */
    public MFragment() {
        TAG = "ZFB_OLD_" + getClass().getSimpleName();
    }

    /**
     * Fragment根布局加载之后
     *
     * @param context
     * @param attrs
     * @param savedInstanceState
     */
    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        // Each lifecycle override here calls super and then forwards the same arguments to the
        // manager singleton; onCreateView is the one that forwards before calling super.
        super.onInflate(context, attrs, savedInstanceState);
        FragmentLifeCycleCallbackManager.getInstence().onInflate(context, attrs, savedInstanceState, this);
    }

    /**
     * 关联Activity
     *
     * @param context
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        FragmentLifeCycleCallbackManager.getInstence().onAttach(context, this);
    }

    /**
     * Host activities that implement this are told in onStart which MFragment is currently active,
     * so they can route back presses to it.
     */
    public interface BackHandledInterface {
        public void setSelectedFragment(MFragment MFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentLifeCycleCallbackManager.getInstence().onCreate(savedInstanceState, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentLifeCycleCallbackManager.getInstence().onCreateView(inflater, container, savedInstanceState, this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 根布局填充数据之后
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A clickable root consumes touch events, so taps on empty parts of this fragment do not
        // reach views lying underneath it.
        if (view != null) {
            view.setClickable(true);
        }
        // Toolbar setup needs the host activity; if the activity is of neither supported type, no
        // wrap is created and the state call below is skipped.
        setupToolbar();
        if (isToolbarShowing()) {
            getToolbarWrap().setViewState(EnumViewState.Success);
        }
        super.onViewCreated(view, savedInstanceState);
        FragmentLifeCycleCallbackManager.getInstence().onViewCreated(view, savedInstanceState, this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentLifeCycleCallbackManager.getInstence().onActivityCreated(savedInstanceState, this);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        FragmentLifeCycleCallbackManager.getInstence().onViewStateRestored(savedInstanceState, this);
    }

    /**
     * Fragment开启
     */
    @Override
    public void onStart() {
        // The activity is told before super.onStart, so by the time this fragment is started the
        // activity already points at it.
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof BackHandledInterface) {
            ((BackHandledInterface) activity).setSelectedFragment(this);
        }
        super.onStart();
        FragmentLifeCycleCallbackManager.getInstence().onStart(this);
    }

    /**
     * 获得焦点，上报页面展示
     */
    @Override
    public void onResume() {
        super.onResume();
        FragmentLifeCycleCallbackManager.getInstence().onResume(this);
        fragmentOnResume();
        // The activity's current tracker page is closed before a new one is opened, named by this
        // fragment's simple class name.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(getActivity());
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(getActivity(),getClass().getSimpleName());

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        FragmentLifeCycleCallbackManager.getInstence().onCreateOptionsMenu(menu, inflater, this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        FragmentLifeCycleCallbackManager.getInstence().onPrepareOptionsMenu(menu, this);
    }

    /**
     * Activity非活动状态
     */
    @Override
    public void onPause() {
        super.onPause();
        FragmentLifeCycleCallbackManager.getInstence().onPause(this);
        fragmentOnPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentLifeCycleCallbackManager.getInstence().onSaveInstanceState(outState, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentLifeCycleCallbackManager.getInstence().onStop(this);
    }

    @Override
    public void onDestroyView() {
        // The toolbar is removed before the view is destroyed, so the activity's own toolbar is
        // visible again when the previous fragment returns.
        resetToolbar();
        super.onDestroyView();
        FragmentLifeCycleCallbackManager.getInstence().onDestroyView(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentLifeCycleCallbackManager.getInstence().onDestroy(this);
        fragmentOnDestroy();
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

    /**
     * 退出后退栈
     */
    protected void doBack() {
        // Without an activity, the fragment's own FragmentManager is used to pop instead.
        if (getActivity() == null) {
            popBackStack();
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager == null) {
            popBackStack();
            return;
        }

        // In a ZFBPermissionActivity, the last remaining back-stack entry finishes the activity
        // instead of being popped, which would leave the activity empty.
        if (getActivity() instanceof ZFBPermissionActivity && (fragmentManager.getBackStackEntryCount() <= 1)) {
            getActivity().finish();
            return;
        }
        // The keyboard is hidden before the synchronous pop so it does not stay open over the
        // fragment that is revealed.
        if (fragmentManager.getBackStackEntryCount() > 0) {
            closeSoftInput();
            fragmentManager.popBackStackImmediate();
        } else {
            getActivity().finish();
        }
    }

    /**
     * 返回Fragment
     *
     * @param backCount
     */
    protected void fragmentBackStack(int backCount) {
        // Pops up to backCount back-stack entries at once, always keeping entry 0; values below 1
        // do nothing.
        if (backCount < 1) {
            return;
        }
        closeSoftInput();
        if (getActivity() == null) {
            return;
        }
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        int fragmentTotalCount = fragmentManager.getBackStackEntryCount();
        // With fewer than two entries, entry 0 is the only one, and it is never popped here.
        if (fragmentTotalCount < 2) {
            return;
        }
        // Example: with 5 entries and backCount 2, the index is max(1, 3) = 3, and the inclusive
        // pop removes entries 3 and 4. With backCount 10, the index is max(1, 0) = 1, and entries
        // 1 to 4 are removed.
        int needBackCount = Math.min(fragmentTotalCount, backCount);

        FragmentManager.BackStackEntry backStackEntry =
                fragmentManager.getBackStackEntryAt(Math.max(1, fragmentTotalCount - needBackCount));

        // POP_BACK_STACK_INCLUSIVE removes the chosen entry together with every entry above it.
        fragmentManager.popBackStackImmediate(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void popBackStack() {
        // The pop is asynchronous here, unlike the immediate pops used by doBack and
        // fragmentBackStack.
        if (getFragmentManager() == null) {
            return;
        }
        getFragmentManager().popBackStack();
    }

    /**
     * Always reports the press as handled, so the caller does not apply its own default back
     * action.
     */
    public boolean onBackPressed() {
        doBack();
        return true;
    }

    protected void closeSoftInput() {
        if (getContext() == null) {
            return;
        }
        // The keyboard is hidden using the focused view inside this fragment's view, or the root
        // view when nothing inside has focus; without a view or a window token, nothing happens.
        InputMethodManager mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null) {
            View currentFocus = getView();
            if (currentFocus == null) {
                return;
            }
            View focusedView = currentFocus.findFocus();
            if (focusedView != null) {
                currentFocus = focusedView;
            }
            if (currentFocus != null && currentFocus.getWindowToken() != null) {
                mInputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 获取绑定的接口
     *
     * @param clazz
     * @param <T>
     * @return
     */
    protected final <T> T getInteractionListener(Class<T> clazz) {
        // Returns the host activity as the requested type. When the activity is not of that type,
        // Class.cast throws, the exception is printed, and null is returned. A null activity is
        // also returned as null.
        FragmentActivity activity = getActivity();
        try {
            return clazz.cast(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 显示Toast，单列
     *
     * @param msg
     */
    protected synchronized void showToast(String msg) {
        // The toast is bound to the activity that was current at the first call and is centred on
        // screen.
        if (mToast == null) {
            mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.setText(msg);
        mToast.show();
    }

    /**
     * 显示Toast，单列
     *
     * @param msgId
     */
    protected synchronized void showToast(int msgId) {
        // The text is resolved through the middleware's application context rather than the
        // fragment's, so it does not depend on the fragment being attached.
        showToast(XCommonManager.getContext().getString(msgId));
    }

    @Override
    protected synchronized DialogFragment getLoadingDialogFragment() {
        // mProgressDialogFragment comes from the base class; it is created once and given the
        // dismiss listener that clears the busy state.
        if (mProgressDialogFragment == null) {
            ProgressDialogFragment p = new ProgressDialogFragment();
            p.setOnDismissListener(mOnDismissListener);
            mProgressDialogFragment = p;
        }
        return mProgressDialogFragment;
    }

    protected void showCustomTitle(boolean isShowAppLogo, CharSequence title) {
        // Tries to build the toolbar first; if the host activity supports neither toolbar variant,
        // the title is silently not shown.
        if (!isToolbarShowing()) {
            setupToolbar();
        }
        if (isToolbarShowing()) {
            mMenuWrap.getTitleView().setText(title);
        }
    }

    protected void showCustomTitle(boolean isShowAppLogo, @StringRes int stringId) {
        showCustomTitle(isShowAppLogo, getString(stringId));
    }

    protected void showCustomTitle(@StringRes int stringId) {
        showCustomTitle(true, stringId);
    }

    /**
     * 设置是否现实后退
     *
     * @param isShow
     */
    protected void showBackButton(boolean isShow) {
        // As with the title, the back view is only changed when a toolbar could be created.
        if (!isToolbarShowing()) {
            setupToolbar();
        }
        if (isToolbarShowing()) {
            mMenuWrap.getBackView().setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    protected IMenuWrap getToolbarWrap() {
        return mMenuWrap;
    }

    protected void setupToolbar() {
        // Does nothing when a toolbar already exists, so repeated calls never add a second
        // toolbar. BusinessActivity is checked first, so an activity of both types gets the
        // business toolbar.
        if (mMenuWrap == null) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (activity instanceof BusinessActivity) {
                setupBusinessActivityToolbar((BusinessActivity) activity);
            } else if (activity instanceof MActivity) {
                setupMActivityToolbar((MActivity) activity);
            }
        }
    }

    /**
     * 业务Toolbar
     *
     * @param activity
     */
    private void setupBusinessActivityToolbar(BusinessActivity activity) {
        if (activity == null) {
            return;
        }
        // Without a tools parent view, mMenuWrap stays null, and isToolbarShowing reports false.
        if (activity.getToolsParentView() != null) {
            View view = LayoutInflater.from(getContext()).inflate(getActionBarLayoutId(), null);
            activity.getToolsParentView().addView(view, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The inflated view gets a fixed id, so other code can look it up by
            // R.id.toolbar_fragment.
            view.setId(R.id.toolbar_fragment);
            // Subclasses customise the toolbar through onBusinessActivityToolbar only when the
            // layout root is an actual Toolbar.
            if (view instanceof Toolbar) {
                onBusinessActivityToolbar(activity, (Toolbar) view);
            }
            // The business variant uses MenuNewDefaultWrap and starts in the Success state with
            // search turned off.
            mMenuWrap = new MenuNewDefaultWrap(this, view);
            mMenuWrap.setViewState(EnumViewState.Success);
            mMenuWrap.setSearchState(false);
        }
    }

    protected void resetToolbar() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (activity instanceof BusinessActivity) {
            resetBusinessActivityToolbar((BusinessActivity) activity);
        } else if (activity instanceof MActivity) {
            resetMActivityToolbar((MActivity) activity);
        }
    }

    /**
     * Clears every child of the tools parent, not only the view this fragment added, then marks
     * the toolbar as not showing.
     */
    private void resetBusinessActivityToolbar(BusinessActivity activity) {
        if (activity.getToolsParentView() != null) {
            activity.getToolsParentView().removeAllViews();
        }
        mMenuWrap = null;
    }

    protected boolean isToolbarShowing() {
        return mMenuWrap != null;
    }

    protected void setupMActivityToolbar(MActivity activity) {
        if (activity == null) {
            return;
        }
        // The inflated toolbar is kept in a field, so when the view is recreated after
        // onDestroyView the same view is added back instead of being inflated again.
        if (mNewToolbarView == null) {
            mNewToolbarView = LayoutInflater.from(getContext()).inflate(getActionBarLayoutId(), null, false);
        }
        // The app bar's first child is taken to be the activity's own toolbar; it is hidden, not
        // removed, so resetMActivityToolbar can show it again.
        mOldToolbarView = activity.getAppBarLayout().getChildAt(0);
        mOldToolbarView.setVisibility(View.GONE);
        ((MActivity) getActivity()).getAppBarLayout().addView(mNewToolbarView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Unlike the business path, no initial view or search state is set here.
        mMenuWrap = new MenuDefaultWrap(this, mNewToolbarView);
    }


    /**
     * 退出Fragment时Toolbar也跟着退出
     */
    protected void resetMActivityToolbar(MActivity activity) {
        if (activity == null) {
            return;
        }
        // Reverses setupMActivityToolbar: this fragment's toolbar is taken out of the app bar, and
        // the hidden original toolbar is made visible again.
        if (mNewToolbarView != null) {
            activity.getAppBarLayout().removeView(mNewToolbarView);
        }
        if (mOldToolbarView != null) {
            mOldToolbarView.setVisibility(View.VISIBLE);
        }
        mMenuWrap = null;
    }

    /**
     * ToolbarMeanu
     *
     * @return
     */
    protected int getActionBarLayoutId() {
        // Subclasses override this to inflate a different toolbar layout for both activity
        // variants.
        return R.layout.apk_zfb_menu_default;
    }

    /**
     * Empty hook, called only for business-activity toolbars whose layout root is a Toolbar.
     */
    protected void onBusinessActivityToolbar(BusinessActivity activity, Toolbar toolbar) {

    }

    /**
     * Empty hook that subclasses override to react when the user cancels or dismisses the loading
     * dialog.
     */
    protected void onLoadingDlgDismiss(DialogInterface dialog) {

    }

    protected void playSound(String fileName) {
        // Each play method below only passes a fixed file name to the shared TtsEngine, which
        // plays it immediately.
        TtsEngine.instance().playAudioFileImmediately(fileName);
    }

    protected void doVibrator() {
        TtsEngine.instance().doVibrator();
    }

    /**
     * 操作成功（开件检查、运单揽收）
     */
    protected void playSuccess() {
        playSound("right.wav");
    }

    /**
     * 警告提示
     */
    protected void playWarn() {
        playSound("warn.wav");
    }

    /**
     * 错误提示
     */
    protected void playError() {
        playSound("error.wav");
    }

    /**
     * 规品
     */
    protected void playGuipin() {
        playSound("guipin.mp3");
    }

    /**
     * 拦截
     */
    protected void playIntercept() {
        playSound("intercept.mp3");
    }

    /**
     * 更新拦截
     */
    protected void playInterceptChange() {
        playSound("intercept_change.mp3");
    }

    /**
     * 更新屏蔽川批
     */
    protected void playRejectedChange() {
        playSound("rejected_change.mp3");
    }

    /**
     * Also called from onResume, after the lifecycle manager has been notified; the host
     * BaseActivity receives this fragment with getPoplayerParam, which is null unless a subclass
     * overrides it.
     */
    public void fragmentOnResume() {
        Tracker.getInstance().pageAppear(this);
        // Hosts that are not a BaseActivity only get the tracker call.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).fragmentOnResume(this, getPoplayerParam());
        }
    }

    public void fragmentOnPause() {
        Tracker.getInstance().pageDisAppear(this);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).fragmentOnPause(this, getPoplayerParam());
        }
    }

    public void fragmentOnDestroy() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).fragmentOnDestroy(this, getPoplayerParam());
        }
    }

    @Override
    public String getTrackerPageName() {
        return getClass().getSimpleName();
    }

    // 后推一个Fragment
    public void showFragment(Fragment fragment, boolean backStack) {
        try {
            // Requires an attached activity; any exception thrown here, including one from a null
            // activity, is only logged.
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in, R.anim.slide_right_out);

            // getId is the container id this fragment was added to, so the new fragment takes this
            // one's place in the same container.
            ft.replace(getId(), fragment, null);
            if (backStack) {
                ft.addToBackStack("");
            }
            // Commits even after the activity has saved its state, without throwing; a transaction
            // made then can be lost on restore.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            DebugLog.d(e.toString());
        }
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Default null means the host activity's fragment callbacks get no extra parameters.
     */
    public Bundle getPoplayerParam() {
        return null;
    }

    /**
     * Default null means tracker pages get no extra parameters unless a subclass overrides this.
     */
    @Override
    public Map<String, String> getTrackerPageParams() {
        return null;
    }
}
