/*
 * Wraps startup of the security guard SDK, with a synchronous path and an asynchronous one. init
 * stores the context, asks an Activity for storage and phone-state permissions, then initializes
 * synchronously and reduces the result code to a boolean. initAsync stores the context and starts
 * background initialization, whose completion reaches the caller's listener through a wrapper that
 * tolerates a null listener. The static context is shared state read by getSecurityGuardManager,
 * so one of the init methods must run first; until then it passes null.
 */
package com.milavan.android.zfb.security;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.initialize.IInitializeComponent;

public class CNSecurityManager {

    /**
     * Last context given to init or initAsync; each call overwrites it regardless of whether
     * initialization succeeds.
     */
    private static Context appContext;

    /**
     * Request code 0xf0 (240) is sent with every permission request made here, so the Activity's
     * permission-result callback can tell these answers apart from its own.
     */
    public static final int REQUEST_PERMISSION = 0x000000f0;

    public static final int  RESULT_OK                                          = 0;                             // 成功。
    public static final int  RESULT_FAIL                                        = 1;                             // 失败。


    /**
     * initSecurityGuard does not tell these codes apart: any return other than RESULT_OK, for
     * example 103, yields false.
     */
    public static final int SEC_ERROR_INIT_CONTEXT_ISNULL              = 101;                        // util类获取context失败
    public static final int SEC_ERROR_INIT_SO_CHECK_ERROR              = 102;
    public static final int SEC_ERROR_INIT_LOADSO_FAIL                 = 103;                        // 安全sdk内部服务类初始化失败.loadSo失败
    public static final int SEC_ERROR_INIT_NO_RSA_FILE_ERROR           = 104;                        // 未正确打入Rsa文件且规避检查也不包含
    public static final int SEC_ERROR_INIT_PUBLICKKEY_FIND_ERROR       = 105;                        // 获取publickey失败
    public static final int SEC_ERROR_INIT_SO_NOT_EXIST                = 106;                        // so不存在
    public static final int SEC_ERROR_INIT_DECODESO_FAIL               = 107;                        // 安全sdk内部服务类解码失败
    public static final int SEC_ERROR_INIT_LOADSOINNER_FAILED          = 108;                        // 安全sdk内部服务类加载失败
    public static final int SEC_ERROR_INIT_FDSOFUN_FAILED              = 109;                        // 安全sdk内部服务类发现函数失败
    public static final int SEC_ERROR_INIT_PLUGIN_NOT_EXISTED          = 110;                        // 插件不存在
    public static final int SEC_ERROR_INIT_PLUGIN_LOAD_FAILED          = 111;                        // 插件加载失败
    public static final int SEC_ERROR_INIT_LOAD_INTERFACE_NOT_EXISTED  = 112;                        // 加载接口不存在
    public static final int SEC_ERROR_PLUGIN_REQUIREMENT_NOT_MEET      = 113;                        // 安全sdk依赖环境异常
    public static final int SEC_ERROR_INIT_EXTRACT_DIR_NOT_EXISTED     = 114;                        // 解压路径异常
    public static final int SEC_ERROR_INIT_INCORRECT_DATA_FILE         = 123;                        // 异常静态数据文件或目录
    public static final int SEC_ERROR_INIT_NO_DATA_FILE                = 122;                        // 未找到数据文件或路径
    public static final int SEC_ERROR_INIT_DATA_FILE_MISMATCH          = 121;                        // 安全数据文件不匹配
    public static final int SEC_ERROR_INIT_LOW_VERSION_DATA            = 124;                        // 安全sdk数据文件版本过低
    public static final int SEC_ERROR_INIT_PARSE_USER_CONFIG_ERROR     = 125;                        // 解析用户配置文件错误
    public static final int SEC_ERROR_INIT_UNKNOWN_ERROR               = 199;                        // 未知

    // 安全SDK初始化
    public static boolean init(Context context) {
        // Stored before anything else, so getSecurityGuardManager has a context even when
        // initialization later fails.
        appContext = context;
        // 检查并请求必须的权限
        checkAndRequestPermissions(context);
        // 初始化安全插件
        return initSecurityGuard(context);
    }

    // 异步安全SDK初始化
    public static void initAsync(Context context, IInitializeComponent.IInitFinishListener listener) {
        appContext = context;
        initSecurityGuardAsync(context, listener);
    }

    // 获取SecurityGuardManager实例
    public static SecurityGuardManager getSecurityGuardManager() {
        // Uses whatever context was stored last, which is null if neither init method has been
        // called.
        return SecurityGuardManager.getInstance(appContext);
    }

    // 检查并请求必须的权限
    private static void checkAndRequestPermissions(Context context) {
        // Only an Activity can show the runtime permission dialog, so a plain Context skips the
        // request and initialization goes ahead.
        if (!(context instanceof Activity)) {
            return;
        }

        // Below API 23 permissions are granted at install time, so there is nothing to ask for.
        if (!PermissionUtils.isNeedCheckPermissions()) {
            return;
        }

        boolean needStorage = !PermissionUtils.isPermissionAllowed(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean needPhoneState = !PermissionUtils.isPermissionAllowed(context, Manifest.permission.READ_PHONE_STATE);

        // When both permissions are missing, one request covering both is made directly on the
        // Activity, giving one prompt and one callback. The call needs API 23, which the check
        // above guarantees. The permission request only shows a dialog and returns at once, so SDK
        // initialization runs before the user answers.
        if (needStorage && needPhoneState) {
            ((Activity) context).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
        } else if (needStorage) {
            PermissionUtils.requestPermissions((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION);
        } else if (needPhoneState) {
            PermissionUtils.requestPermissions((Activity) context, Manifest.permission.READ_PHONE_STATE, REQUEST_PERMISSION);
        }
    }

    // 安全SDK初始化
    private static boolean initSecurityGuard(Context context) {
        // Blocks until the SDK returns an integer result code.
        int ret = SecurityGuardManager.getInitializer().initialize(context);
        // RESULT_FAIL and every other code both end as false, so the caller cannot learn the
        // reason.
        if (ret == RESULT_OK) {
            return true;
        } else if (ret == RESULT_FAIL) {
            return false;
        } else {
            return false;
        }
    }

    // 异步安全SDK初始化
    private static void initSecurityGuardAsync(Context context, final IInitializeComponent.IInitFinishListener listener) {
        IInitializeComponent com = SecurityGuardManager.getInitializer();
        // The wrapper is registered before the start call so it is in place when completion is
        // reported; args is always null on this path.
        com.registerInitFinishListener(new OnSecurityGuardListenerWrap(listener, null));
        com.initializeAsync(context);
    }

    // 安全SDK异步初始化时的回调包装类
    static class  OnSecurityGuardListenerWrap implements IInitializeComponent.IInitFinishListener {

        private IInitializeComponent.IInitFinishListener listener;
        private Object args;

        public OnSecurityGuardListenerWrap(IInitializeComponent.IInitFinishListener listener, Object args) {
            this.listener = listener;
            this.args = args;
        }

        public Object getArgs() {
            return args;
        }

        public IInitializeComponent.IInitFinishListener getListener() {
            return listener;
        }

        @Override
        public void onSuccess() {
            // With a null listener, success and error are silently dropped.
            if (getListener() == null) {
                return;
            }
            getListener().onSuccess();
        }

        @Override
        public void onError() {
            if (getListener() == null) {
                return;
            }
            getListener().onError();
        }
    }

}
