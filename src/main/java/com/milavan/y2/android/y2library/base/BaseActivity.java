/*
 * Shared behaviour for screens, tied together through the content view and a few hooks. Each
 * setContentView overload binds the toolbar views by fixed ids and then forces a white, light-mode
 * status bar, so those views exist only after a layout is set. Toolbar clicks go to overridable
 * hooks. Permission requests skip already-granted permissions and end in one granted or denied
 * callback. A single lazily built WaitingDialog serves all IBaseView progress calls.
 */
package com.milavan.y2.android.y2library.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.milavan.y2.android.y2library.R;
import com.milavan.y2.android.y2library.component.getphoto.GetPhoto;
import com.milavan.y2.android.y2library.component.statusbar.StatusBar;
import com.milavan.y2.android.y2library.component.ut.MilavanStatistics;
import com.milavan.y2.android.y2library.utils.LogUtil;
import com.milavan.y2.android.y2library.widget.dialog.WaitingDialog;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base for screens. It binds the optional toolbar views by fixed ids, reports page appear and
 * disappear to MilavanStatistics, and passes permission and activity results on to GetPhoto.
 * Overriding subclasses must call super.
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseView {
    /**
     * Only results with this request code and a success result get their KEY_PAGE_DATA extra
     * logged in onActivityResult. Results with any other code are only passed to GetPhoto.
     */
    public static final int REQ_CODE_COMMON = 1;

    /**
     * Custom result codes. isResultSuccess accepts RESULT_SUCCESS alongside Activity.RESULT_OK,
     * while RESULT_FAILURE is not tested in this class.
     */
    public static final int RESULT_SUCCESS = 10001;
    public static final int RESULT_FAILURE = 10002;
    /**
     * Intent extra key whose string value onActivityResult logs for successful REQ_CODE_COMMON
     * results.
     */
    public static final String KEY_PAGE_DATA = "key_page_data";

    private static final String TAG = "BaseActivity";

    // 当前界面的名称
    private String mPageName = null;

    /**
     * These fields are rebound by every setContentView overload and stay null when the layout
     * lacks the ids, in which case the text, icon and visibility setters do nothing.
     */
    private TextView mToolBarLeft;         // 左侧按钮
    private TextView mToolBarTitle;        // 标题
    private TextView mToolBarRight;        // 右侧按钮
    private View mToolbar;

    /**
     * Created on the first showProgressDialog and kept afterwards; closeProgressDialog only
     * dismisses it, so later calls reuse the same instance.
     */
    private WaitingDialog mProgressDialog;

    /**
     * The initToolBar call here runs before this class has set any content view. The
     * setContentView overloads bind again, so the fields end up matching the final layout.
     */
    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 初始化 ToolBar
        initToolBar();
    }

    /**
     * Toolbar binding must come after super.setContentView, because findViewById only sees the new
     * layout once it is attached. The status bar is reset to white on every call.
     */
    @Override
    @CallSuper
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        // 初始化 ToolBar
        initToolBar();

        // 初始化状态栏
        initStatusBar();
    }

    @Override
    @CallSuper
    public void setContentView(View view) {
        super.setContentView(view);

        // 初始化 ToolBar
        initToolBar();

        // 初始化状态栏
        initStatusBar();
    }

    @Override
    @CallSuper
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);

        // 初始化 ToolBar
        initToolBar();
    
        // 初始化状态栏
        initStatusBar();
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
    }

    @Override
    @CallSuper
    protected void onResume() {
        super.onResume();
        // A null or empty alias falls back to the overload that takes only the activity.
        if (TextUtils.isEmpty(mPageName)) {
            // 未设置页面别名
            MilavanStatistics.pageAppear(this);
        } else {
            // 使用页面别名
            MilavanStatistics.pageAppear(this, getPageName());
        }
    }

    @Override
    @CallSuper
    protected void onPause() {
        super.onPause();
        MilavanStatistics.pageDisAppear(this);
    }

    @Override
    @CallSuper
    protected void onStop() {
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * One listener serves both buttons and tells them apart by view id. A left click that
     * onToolBarLeftClick does not claim finishes the activity; the default returns false, so
     * subclasses return true to keep the screen open. Right clicks have no fallback.
     */
    private final View.OnClickListener mToolBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final int id = v.getId();
            if (R.id.toolbar_btn_left == id) {
                // 左侧按钮
                boolean result = onToolBarLeftClick();
                if (!result) {
                    finish();
                }
            } else if (R.id.toolbar_btn_right == id) {
                // 右侧按钮
                onToolBarRightClick();
            }
        }
    };

    /**
     * Each lookup may return null when the current layout lacks that id, and listeners are
     * attached only to the buttons found.
     */
    private void initToolBar() {
        mToolbar = findViewById(R.id.toolbar_root);

        // 初始化左侧按钮
        mToolBarLeft = (TextView) findViewById(R.id.toolbar_btn_left);
        if (null != mToolBarLeft) {
            mToolBarLeft.setOnClickListener(mToolBarClickListener);
        }

        // 初始化标题
        mToolBarTitle = (TextView) findViewById(R.id.toolbar_title);

        // 初始化右侧按钮
        mToolBarRight = (TextView) findViewById(R.id.toolbar_btn_right);
        if (null != mToolBarRight) {
            mToolBarRight.setOnClickListener(mToolBarClickListener);
        }
    }
    
    /**
     * 设置 ToolBar 背景
     *
     * @param resId 背景资源 id
     */
    public void setToolbarBackground(@DrawableRes int resId) {
        mToolbar.setBackgroundResource(resId);
    }

    /**
     * 设置 ToolBar 左侧按钮文本
     *
     * @param text 文本
     */
    public void setToolBarLeftText(CharSequence text) {
        if (null != mToolBarLeft) {
            mToolBarLeft.setText(text);
        }
    }

    /**
     * 设置 ToolBar 左侧按钮文本
     *
     * @param resId 文本资源 id
     */
    public void setToolBarLeftText(@StringRes int resId) {
        if (null != mToolBarLeft) {
            mToolBarLeft.setText(resId);
        }
    }

    /**
     * 设置 ToolBar 左侧按钮图标
     *
     * @param resId 图标资源 id
     */
    public void setToolBarLeftIcon(@DrawableRes int resId) {
        if (null != mToolBarLeft) {
            // A resId of 0 clears the left drawable instead of loading a resource.
            mToolBarLeft.setCompoundDrawablesWithIntrinsicBounds(resId == 0 ? null : getResources().getDrawable(resId),
                    null, null, null);
        }
    }

    /**
     * 设置 ToolBar 标题文本
     *
     * @param text 文本
     */
    public void setToolBarTitle(CharSequence text) {
        if (null != mToolBarTitle) {
            mToolBarTitle.setText(text);
        }
    }

    /**
     * 设置 ToolBar 标题文本
     *
     * @param resId 文本资源 id
     */
    public void setToolBarTitle(@StringRes int resId) {
        if (null != mToolBarTitle) {
            mToolBarTitle.setText(resId);
        }
    }

    /**
     * 设置 ToolBar 标题文本颜色
     *
     * @param textColorResId 文本资源颜色 id
     */
    public void setToolBarTitleColor(@ColorRes int textColorResId) {
        if (null != mToolBarTitle) {
            mToolBarTitle.setTextColor(getResources().getColor(textColorResId));
        }
    }

    /**
     * 设置 ToolBar 右侧按钮文本
     *
     * @param text 文本
     */
    public void setToolBarRightText(CharSequence text) {
        if (null != mToolBarRight) {
            mToolBarRight.setText(text);
        }
    }

    /**
     * 设置 ToolBar 右侧按钮文本
     *
     * @param resId 文本资源 id
     */
    public void setToolBarRightText(@StringRes int resId) {
        if (null != mToolBarRight) {
            mToolBarRight.setText(resId);
        }
    }

    /**
     * 设置 ToolBar 右侧按钮图标
     *
     * @param resId 图标资源 id
     */
    public void setToolBarRightIcon(@DrawableRes int resId) {
        if (null != mToolBarRight) {
            // Here 0 hides the whole button rather than only clearing the icon. Any other id makes
            // the button visible again before the icon is placed on its right side.
            if (resId == 0) {
                mToolBarRight.setVisibility(View.GONE); // 无图标，隐藏
            } else {
                mToolBarRight.setVisibility(View.VISIBLE);
                mToolBarRight.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        resId == 0 ? null : getResources().getDrawable(resId),
                        null
                );
            }
        }
    }

    /**
     * 设置 ToolBar 右侧按钮显示情况
     *
     * @param visibility 可见性
     */
    public void setToolBarRightVisibility(int visibility) {
        if (null != mToolBarRight) {
            mToolBarRight.setVisibility(visibility);
        }
    }

    /**
     * 隐藏键盘
     */
    public void hideIme() {
        // Hiding needs a window token, taken from the focused view. With no focused view, or an
        // inactive input method, the call does nothing.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        View v = getCurrentFocus();
        IBinder token = null;
        if (v != null) {
            token = v.getWindowToken();
        }
        if (imm.isActive() && token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    /**
     * ToolBar 左侧按钮点击事件监听
     *
     * @return 事件是否被处理，true: 已处理，false: 未处理
     */
    protected boolean onToolBarLeftClick() {
        return false;
    }

    /**
     * ToolBar 右侧按钮点击事件监听
     */
    protected void onToolBarRightClick() {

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
        // Falls back to the common_processing string.
        showProgressDialog(R.string.common_processing);
    }

    @Override
    public void showProgressDialog(@StringRes int resId) {
        showProgressDialog(getString(resId));
    }

    @Override
    public void showProgressDialog(String message) {
        // One instance is reused and only its title is updated, so repeated calls show the same
        // dialog with the newest message.
        if (mProgressDialog == null) {
            mProgressDialog = new WaitingDialog(this);
        }

        mProgressDialog.setTitle(message);
        mProgressDialog.show();
    }

    @Override
    public void closeProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 对话框是否显示
     *
     * @return 是否正在显示
     */
    public boolean isProgressDialogShow() {
        // False until showProgressDialog has been called at least once.
        return mProgressDialog == null ? false : mProgressDialog.isShowing();
    }

    /**
     * 初始化状态栏
     */
    private void initStatusBar() {
        // Every setContentView overload reapplies this, so a subclass wanting another colour must
        // set it after its content view.
        StatusBar.setStatusBarColor(this, Color.WHITE);
        StatusBar.setStatusBarLightMode(this, Color.WHITE);
    }
    
    /**
     * 请求权限
     * @param permissions 需要请求的权限
     */
    public void requestPermissions(@NonNull String... permissions) {
        // BaseFragment.REQUEST_CODE_DEFAULT is 4097 (0x1001). It fits in the low 16 bits, so its
        // results pass the high-bits check in onRequestPermissionsResult.
        requestPermissions(BaseFragment.REQUEST_CODE_DEFAULT, permissions);
    }

    /**
     * 请求权限
     * @param requestCode 请求码
     * @param permissions 需要请求的权限
     */
    public void requestPermissions(int requestCode, @NonNull String... permissions) {
        LogUtil.i(TAG, "requestPermissions, requestCode = " + requestCode + ", permissions = " + Arrays.toString(permissions));

        // Null or empty input throws InvalidParameterException instead of sending an empty
        // request.
        if (permissions == null || permissions.length <= 0) {
            throw new InvalidParameterException("参数不能为空");
        }

        List<String> noPermissions = new ArrayList<>();
        // Only permissions not yet granted go to the system. Example: with CAMERA granted and
        // READ_CONTACTS missing, only READ_CONTACTS is requested, and the result callback then
        // sees that one entry.
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                noPermissions.add(permission);
            }
        }

        LogUtil.i(TAG, "requestPermissions, noPermissions = " + JSON.toJSONString(noPermissions));

        // When all are already granted no system prompt is made, and onPermissionGranted runs
        // synchronously. It receives the caller's full array and an all-GRANTED result array of
        // the same length.
        if (noPermissions.isEmpty()) {
            int[] grantResults = new int[permissions.length];
            Arrays.fill(grantResults, PackageManager.PERMISSION_GRANTED);
            onPermissionGranted(requestCode, permissions, grantResults);
        } else {
            String[] permissionsArr = new String[noPermissions.size()];
            noPermissions.toArray(permissionsArr);
            ActivityCompat.requestPermissions(this, permissionsArr, requestCode);
        }
    }

    /**
     * 权限处理回调：包括同意与拒绝
     * 详见 {@link android.support.v4.app.ActivityCompat.OnRequestPermissionsResultCallback#onRequestPermissionsResult}
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 授权结果列表
     */
    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtil.i(TAG, "onRequestPermissionsResult, requestCode = " + requestCode
                + ", permissions = " + Arrays.toString(permissions) + ", grantResults = " + Arrays.toString(grantResults));
        // Example of the check below: 4097 & 0xffff0000 is 0, so the default code is handled here.
        // Any code with bits set above 0xffff returns right after super has dispatched it.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for fragment requests carry an encoded code and were dispatched by super.
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }

        // Granted only if every entry is granted, so one denial sends the whole request to
        // onPermissionDenied. An empty result array counts as denied.
        boolean permissionGranted = grantResults.length > 0;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                permissionGranted = false;
                break;
            }
        }

        if (permissionGranted) {
            onPermissionGranted(requestCode, permissions, grantResults);
        } else {
            onPermissionDenied(requestCode, permissions, grantResults);
        }
    }

    /**
     * 授权成功处理回调
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 授权结果列表
     */
    @CallSuper
    public void onPermissionGranted(int requestCode, String[] permissions, int[] grantResults) {
        // Overrides must call super so GetPhoto still receives each grant routed through this
        // activity.
        GetPhoto.onPermissionGranted(requestCode, permissions, grantResults);
    }

    /**
     * 授权拒绝/失败处理回调
     *
     * @param requestCode  请求码
     * @param permissions  权限列表
     * @param grantResults 授权结果列表
     */
    @CallSuper
    public void onPermissionDenied(int requestCode, String[] permissions, int[] grantResults) {
        GetPhoto.onPermissionDenied(requestCode, permissions, grantResults);
    }

    @Override
    @CallSuper
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
        
        // Every result reaches GetPhoto, whatever its request code, before the common-code check
        // below.
        GetPhoto.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQ_CODE_COMMON && isResultSuccess(resultCode)) {
            if (null != data) {
                Log.v(TAG, "onActivityResult, extra = " + data.getStringExtra(KEY_PAGE_DATA));
            }
        }
    }

    private boolean isResultSuccess(int resultCode) {
        // Example: RESULT_OK (-1) and 10001 count as success; 10002 and RESULT_CANCELED (0) do
        // not.
        return resultCode == Activity.RESULT_OK || resultCode == RESULT_SUCCESS;
    }
}
