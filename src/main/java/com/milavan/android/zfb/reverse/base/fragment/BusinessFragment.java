/*
 * Base fragment for business screens that inflates a layout chosen by the subclass and calls
 * loadData on its first view but refreshData on later ones. It navigates by replacing a container
 * through the activity's support FragmentManager. For result-style navigation,
 * showFragmentForResult puts the request code in the new fragment's arguments, which its onCreate
 * reads back through parseArguments, and links caller and target both ways through mNextFragment
 * and mSrcFragment. setResult stores a code and bundle on the target for the getters to expose,
 * and dealResult breaks the link. Confirm dialogs share one tag, so showing one first dismisses
 * any dialog already under that tag.
 */
package com.milavan.android.zfb.reverse.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.milavan.android.log.CNLog;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.dialog.ConfirmDialogFragment;
import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.android.zfb.modules.dialog.ConfirmZFBDialogFragment;
import com.milavan.android.zfb.reverse.utils.ReflectionUtil;
import com.milavan.middleware.common.config.UTUtils;

/**
 * 业务Fragment
 */
public abstract class BusinessFragment extends MFragment implements ConfirmDialogFragment.OnConfirmClickListener {

    /** ACTIVITY_RESULT参数 */
    public static final int RESULT_OK = 0x3E8,
            RESULT_ERROR = 0x3E9;
    /**
     * Bundle key under which showFragmentForResult stores the request code; parseArguments reads
     * it back when the new fragment is created.
     */
    public static final String KEY_REQUEST_CODE = "key_businessfragment_requestcode";

    /** 是否首次创建View */
    private boolean mIsFirstCreateView = true;
    /** 请求码 */
    private int mRequestCode;
    /** 结果码 */
    private int mResultCode;
    /** 结果参数 */
    private Bundle mResultArguments;
    /** 下一个页面 */
    private BusinessFragment mNextFragment;
    /** 从哪个页面跳转过来的 */
    private BusinessFragment mSrcFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read here, so they must be set before the fragment is created, which
        // showFragment does before committing.
        parseArguments(getArguments());
    }

    /**
     * 处理参数
     */
    protected void parseArguments(Bundle arguments) {
        // A missing bundle or a missing key leaves mRequestCode at its default of 0.
        if(arguments != null) {
            if (arguments.containsKey(KEY_REQUEST_CODE)) mRequestCode = arguments.getInt(KEY_REQUEST_CODE);
        }
    }

    /**
     * 获取layoutId
     */
    protected abstract int getLayoutId();

    /**
     * 判断是否有未处理结果
     */
    public boolean isUnDealResult() {
        // True from the moment a caller links this fragment through showFragmentForResult until
        // dealResult runs.
        return mSrcFragment != null;
    }

    /**
     * 处理完结果后调用，清除跳转关系
     */
    public void dealResult() {
        // Clears both sides of the link, the caller's mNextFragment and this fragment's
        // mSrcFragment; a second call finds no source and only nulls the field again.
        if (mSrcFragment != null) mSrcFragment.mNextFragment = null;
        mSrcFragment = null;
    }

    /**
     * 获取请求码
     */
    public int getRequestCode() {
        return mRequestCode;
    }

    /**
     * 获取结果码
     */
    public int getResultCode() {
        return mResultCode;
    }

    /**
     * 获取结果参数
     */
    public Bundle getResultArguments() {
        return mResultArguments;
    }

    /**
     * 获取下一个页面
     */
    public BusinessFragment getNextFragment() {
        return mNextFragment;
    }

    /**
     * 获取从哪个页面跳转过来的
     */
    public BusinessFragment getSrcFragment() {
        return mSrcFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * 绑定监听
     */
    protected void registerView(View rootView, Bundle savedInstanceState) {
    }

    /**
     * 加载数据
     */
    protected void loadData() {
    }

    /**
     * 刷新数据
     */
    protected void refreshData() {
    }

    @Override
    public void popBackStack() {
        try {
            // Any exception raised here, such as one from a missing fragment manager, is caught
            // and written to the trace log instead of being thrown.
            getFragmentManager().popBackStack();
        } catch (Exception e) {
            UTUtils.writeTrace(e.toString());
        }
    }

    public void showFragment(Class<? extends BusinessFragment> fragmentClazz, boolean backStack, boolean anim, Bundle arguments) {
        // The class is instantiated by reflection; if creation fails, nothing is shown and no
        // error reaches the caller.
        ReflectionUtil.Result fragmentResult = ReflectionUtil.createClassInstance(fragmentClazz);
        if (fragmentResult.isSuccess()) {
            BusinessFragment fragment = (BusinessFragment) fragmentResult.getObjResult();
            showFragment(fragment, backStack, anim, arguments);
        }
    }

    public void showFragment(Class<? extends BusinessFragment> fragmentClazz, int containerId, boolean backStack, boolean anim, Bundle arguments) {
        ReflectionUtil.Result fragmentResult = ReflectionUtil.createClassInstance(fragmentClazz);
        if (fragmentResult.isSuccess()) {
            BusinessFragment fragment = (BusinessFragment) fragmentResult.getObjResult();
            showFragment(fragment, containerId, backStack, anim, arguments);
        }
    }

    protected void showFragmentForResult(Class<? extends BusinessFragment> fragmentClazz, boolean backStack, boolean anim, int requestCode, Bundle arguments) {
        // getId() is the id of the container holding this fragment, so the new fragment replaces
        // this one in the same place.
        showFragmentForResult(fragmentClazz, getId(), backStack, anim, requestCode, arguments);
    }

    protected void showFragmentForResult(Class<? extends BusinessFragment> fragmentClazz, int containerId, boolean backStack, boolean anim, int requestCode, Bundle arguments) {
        ReflectionUtil.Result fragmentResult = ReflectionUtil.createClassInstance(fragmentClazz);
        if (fragmentResult.isSuccess()) {
            BusinessFragment fragment = (BusinessFragment) fragmentResult.getObjResult();
            showFragmentForResult(fragment, containerId, backStack, anim, requestCode, arguments);
        }
    }

    protected void showFragmentForResult(Fragment fragment, boolean backStack, boolean anim, int requestCode, Bundle arguments) {
        showFragmentForResult(fragment, getId(), backStack, anim, requestCode, arguments);
    }

    protected void showFragmentForResult(Fragment fragment, int containerId, boolean backStack, boolean anim, int requestCode, Bundle arguments) {
        // A new bundle is made when none is given, so the request code can still be delivered.
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putInt(KEY_REQUEST_CODE, requestCode);
        // Only BusinessFragment targets are linked; a plain Fragment gets the request code in its
        // arguments, but neither side records the link.
        if (fragment instanceof BusinessFragment) {
            mNextFragment = (BusinessFragment) fragment;
            ((BusinessFragment) fragment).mSrcFragment = this;
        }
        showFragment(fragment, containerId, backStack, anim, arguments);
    }

    /**
     * Only stores the values on this fragment; nothing here passes them to the caller, which reads
     * them through getResultCode and getResultArguments.
     */
    protected void setResult(int resultCode, Bundle resultArguments) {
        mResultCode = resultCode;
        mResultArguments = resultArguments;
    }

    /**
     * Public entry point that forwards to the protected onFragmentResult hook, so outside code can
     * deliver a result to this fragment.
     */
    public void setFragmentResult(int requestCode, int resultCode, Bundle arguments) {
        onFragmentResult(requestCode, resultCode, arguments);
    }

    protected void onFragmentResult(int requestCode, int resultCode, Bundle arguments) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        CNLog.d("lifecycle：" + getClass().getSimpleName() + " onAttach");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // registerView runs on every view creation, because a view rebuilt after returning from
        // the back stack needs its listeners again.
        registerView(view, savedInstanceState);
        // mIsFirstCreateView lives on the instance, not the view, so the first view triggers
        // loadData and any later view, such as after popping back, triggers refreshData.
        if(mIsFirstCreateView) {
            mIsFirstCreateView = false;
            loadData();
        } else {
            refreshData();
        }
        CNLog.d("lifecycle：" + getClass().getSimpleName() + " onViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        CNLog.d("lifecycle：" + getClass().getSimpleName() + " onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        CNLog.d("lifecycle：" + getClass().getSimpleName() + " onPause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        CNLog.d("lifecycle：" + getClass().getSimpleName() + " onDestroyView");
        // Hides the keyboard as the view is torn down, while the view and its window token can
        // still be looked up.
        closeSoftInput();
    }

    @Override
    protected void closeSoftInput() {
        Context context = getContext();
        if(context == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            //优先取当前获得焦点的View来关闭输入法
            View view = getView();
            // Without a view there is no window token to close the keyboard with.
            if (null == view) return;
            View viewFocus = view.findFocus();
            // The focused child is preferred; otherwise the root view's window token is used.
            if(viewFocus != null) view = viewFocus;
            // A view that is not attached to a window has no token, so there is nothing to hide
            // from.
            if(view == null || view.getWindowToken() == null) return;
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CNLog.d("lifecycle：" + getClass().getSimpleName() + " onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        CNLog.d("lifecycle：" + getClass().getSimpleName() + " onDetach");

    }

    /**
     * Default confirm-dialog callbacks do nothing; subclasses override them and tell dialogs apart
     * by requestCode.
     */
    @Override
    public void onClickYes(int requestCode) {

    }

    @Override
    public void onClickNo(int requestCode) {

    }

    public void showFragment(Fragment fragment, boolean backStack, boolean anim, Bundle arguments) {
        showFragment(fragment, getId(), backStack, anim, arguments);
    }

    public void showFragment(Fragment fragment, int containerId, boolean backStack, boolean anim, Bundle arguments) {
        // Does nothing when there is no fragment, no activity, or the activity is finishing, so
        // late navigation requests are dropped.
        if(fragment == null || getActivity() == null || getActivity().isFinishing()) return;
        // Uses the activity's manager, so containerId must be a view in the activity's hierarchy.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //添加过度效果
        if(anim) {
            // Enter and exit animations for this transaction, then the pop-enter and pop-exit pair
            // used when returning via back.
            fragmentTransaction.setCustomAnimations(R.anim.apk_zfb_slide_left_in_zfb,
                    R.anim.apk_zfb_slide_left_out_zfb,
                    R.anim.apk_zfb_slide_right_in_zfb,
                    R.anim.apk_zfb_slide_right_out_zfb);
        }
        // Null arguments leave the fragment's existing bundle untouched.
        if(arguments != null) fragment.setArguments(arguments);
        // replace removes any fragments already in the container before adding this one.
        fragmentTransaction.replace(containerId, fragment);
        //加入回退列表里
        if(backStack) fragmentTransaction.addToBackStack("");
        //提交修改
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 显示Confirm的dialog
     * @param message
     */
    protected ConfirmDialogFragment showConfirmDlg(String message, int requestCode) {
        // Any dialog under the shared tag is dismissed first, so at most one of these confirm
        // dialogs shows at a time.
        FragmentManager fragmentManager = getFragmentManager();
        dismissConfirmDlg(fragmentManager);
        ConfirmDialogFragment dlg = ConfirmDialogFragment.newInstance(message, requestCode);
        dlg.setOnConfirmClickListener(this);
        dlg.show(fragmentManager, "ConfirmDialogFragment");
        return dlg;
    }


    /**
     * Unlike the other overloads, the caller supplies the listener, so clicks go there instead of
     * to this fragment's onClickYes and onClickNo.
     */
    protected ConfirmZFBDialogFragment showConfirmDlg(String title, String message, String yesText, String noText, ConfirmZFBDialogFragment.OnConfirmClickListener listener, int requestCode) {
        FragmentManager fragmentManager = getFragmentManager();
        dismissConfirmDlg(fragmentManager);
        ConfirmZFBDialogFragment dlg = ConfirmZFBDialogFragment.newInstance(title, message, yesText, noText, requestCode);
        dlg.setOnConfirmClickListener(listener);
        dlg.show(fragmentManager, "ConfirmDialogFragment");
        return dlg;
    }

    protected ConfirmDialogFragment showConfirmDlg(String message, String yesText, String noText, int requestCode) {
        FragmentManager fragmentManager = getFragmentManager();
        dismissConfirmDlg(fragmentManager);
        ConfirmDialogFragment dlg = ConfirmDialogFragment.newInstance(message, yesText, noText, requestCode);
        dlg.setOnConfirmClickListener(this);
        dlg.show(fragmentManager, "ConfirmDialogFragment");
        return dlg;
    }

    /**
     * 显示Confirm的dialog
     * @param messageId
     */
    protected ConfirmDialogFragment showConfirmDlg(int messageId, int requestCode) {
        // Resolves the string resource, then uses the message-only overload.
        return showConfirmDlg(getString(messageId), requestCode);
    }

    private void dismissConfirmDlg(FragmentManager fragmentManager) {
        // Both dialog types are shown under this tag, so either kind is found here and dismissed.
        Fragment prev = fragmentManager.findFragmentByTag("ConfirmDialogFragment");
        if (prev instanceof ConfirmZFBDialogFragment) ((ConfirmZFBDialogFragment) prev).dismiss();
        else if (prev instanceof ConfirmDialogFragment) ((ConfirmDialogFragment) prev).dismiss();
    }
}
