/*
 * Base fragment that shows its real layout only when a permission check passes; otherwise it
 * inflates a fallback layout and skips the business setup. The permission comes from the arguments
 * under KEY_PERMISSION, as a Parcelable model or, failing that, a code string looked up in the
 * middleware PermissionManager. The model's code is then mapped to the local enum used by
 * checkPermission. It also watches the soft keyboard between onResume and onPause and reports
 * changes through onKeyboardShowed.
 */
package com.milavan.android.zfb.reverse.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.android.cnwhapp.base.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.middleware.common.base.holder.SoftKeyboardStateHelper;
import com.milavan.middleware.common.permission.Permission;

/**
 * 通用权限页面
 */
@SuppressWarnings("unused")
public abstract class PermissionFragment extends BusinessFragment {

    /**
     * Arguments key holding either a Parcelable permission model or a permission code string.
     */
    public static final String KEY_PERMISSION = "key_permission";
     //权限码
    private PermissionManager.Permission mPermissionEnum;
    //权限对象
    private Permission mPermissionModel;
    //rootView
    private View mRootView;
    //软键盘辅助类
    private SoftKeyboardStateHelper mSoftKeyboardStateHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate already calls this overridden parseArguments, so parsing runs a second
        // time here and reassigns the same fields from the same bundle.
        parseArguments(getArguments());
    }

    /**
     * 处理参数
     */
    @Override
    protected void parseArguments(Bundle arguments) {
        // Reads the request code before the permission fields.
        super.parseArguments(arguments);
        if(arguments == null) return;
        //获取权限对象
        if(arguments.containsKey(KEY_PERMISSION)) {
            try {
                // A string stored under the key yields no model here, and any exception is
                // ignored, leaving mPermissionModel null for the string lookup below.
                mPermissionModel = arguments.getParcelable(KEY_PERMISSION);
            } catch (Exception e) {
            }
        }
        //获取权限对象并转换成权限枚举
        if(arguments.containsKey(KEY_PERMISSION) && mPermissionModel == null) {
            // Fallback that treats the value as a permission code string.
            mPermissionModel = com.milavan.middleware.common.permission.PermissionManager.getPermissionByCode(arguments.getString(KEY_PERMISSION));
        }
        // Without a model the enum stays null, and checkPermission then returns false.
        if(mPermissionModel != null) mPermissionEnum = PermissionManager.Permission.getPermissionByCode(mPermissionModel.getCode());
    }

    public View getRootView() {
        return mRootView;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        //判断权限
        if(checkPermission()) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
        } else {//无权限
            int unPermissionLayoutId = getUnPermissionLayoutId();
            // A layout id of 0 or below from getUnPermissionLayoutId selects the shared
            // no-permission layout.
            mRootView = inflater.inflate(unPermissionLayoutId > 0? unPermissionLayoutId : R.layout.layout_no_permision, container, false);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without permission, BusinessFragment.onViewCreated is skipped, so registerView, loadData
        // and refreshData never run on the fallback layout.
        if(checkPermission()) {
            super.onViewCreated(view, savedInstanceState);
        } else {

            //显示自定义标题
            if(mPermissionModel != null && !TextUtils.isEmpty(mPermissionModel.getTitle())) {
                // The header is changed only when the model has a non-empty title.
                showCustomTitle(true, mPermissionModel.getTitle());
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The keyboard helper is created here, once the view exists, and onResume, onPause and
        // onDestroy use it without a null check.
        super.onActivityCreated(savedInstanceState);

        //实例化软键盘辅助类
        mSoftKeyboardStateHelper = new SoftKeyboardStateHelper(getView());
    }

    @Override
    public void onResume() {
        super.onResume();

        //添加软键盘的状态的监听器
        mSoftKeyboardStateHelper.addSoftKeyboardStateListener(mSoftKeyboardStateListener);
    }

    @Override
    public void onPause() {
        super.onPause();

        //移除软键盘状态的监听器
        mSoftKeyboardStateHelper.removeSoftKeyboardStateListener(mSoftKeyboardStateListener);
    }

    /**
     * 定义键盘状态切换监听器
     */
    private SoftKeyboardStateHelper.SoftKeyboardStateListener mSoftKeyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {
            //键盘打开
            onKeyboardShowed(true);
        }

        @Override
        public void onSoftKeyboardClosed() {
            //键盘关闭
            onKeyboardShowed(false);
        }
    };

    /**
     * 键盘打开/关闭回调
     */
    protected void onKeyboardShowed(boolean open) {
    }

    /**
     * 不具有权限时显示的页面
     */
    protected abstract int getUnPermissionLayoutId();
    
    
    /**
     * 获取权限
     */
    public PermissionManager.Permission getPermission() {
        return mPermissionEnum;
    }

    /**
     * 判断权限
     */
    public boolean checkPermission() {

        //权限对象有效或为本地权限时直接通过
        if(mPermissionModel != null) {
            // A valid or local model passes without asking the permission manager; otherwise the
            // mapped enum decides, and no enum means no permission.
            if(mPermissionModel.isValid() || mPermissionModel.isLocal()) return true;
        }

        //检测权限
        PermissionManager.Permission permission = getPermission();
        if(permission == null)
            return false;
        return PermissionManager.checkPermission(permission);
    }

    @Override
    public void onDestroy() {
        //释放软键盘相关
        mSoftKeyboardStateHelper.destroy();
        // The keyboard helper is released before super.onDestroy runs.
        super.onDestroy();
    }
}
