package com.milavan.android.cnwhapp.base.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.milavan.android.cnwhapp.base.behavior.BehaviorManager;
import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.config.MiddlewareConfig;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.permission.IPermissionClass;
import com.milavan.middleware.common.permission.IPermissionFilter;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.PermissionManager;
import com.milavan.middleware.common.permission.Product;
import com.milavan.wireless.sdk.router.Router;

import java.util.ArrayList;
import java.util.List;

/**
 * The product and permission router that the module router managers (main, zpb, zyb, zfb, sms)
 * extend. Each module declares its products and page permissions with createProduct and
 * createPermission (which register them with the PermissionManager) and registers itself by init.
 * Opening a permission or product asks the permission's own filter first, then every registered
 * manager in turn; when none opens it, the page class is shown in the calling fragment or in the
 * default container activity.
 */
public abstract class RouterManager {

    private static final String TAG = "RouterManager";

    /** the extras of the default container activity */
    public static final String KEY_FRAGMENT_CLASS = "key_fragment_class";
    public static final String KEY_FRAGMENT_ARGS = "key_fragment_args";
    public static final String KEY_PERMISSION = "key_permission";
    public static final String KEY_PRODUCT = "key_product";
    public static final String KEY_PRODUCT_TITLE = "key_product_title";

    private static final String PATH_DEFAULT_ACTIVITY = "/zpb_home/default/activity";
    private static final String PATH_WORK_DETAIL_ACTIVITY = "/zpb_home/work_detail/activity";

    private static final List<RouterManager> sManagers = new ArrayList<RouterManager>();

    private Application mApplication;

    /**
     * Registers this manager; a manager registered twice is asked once.
     */
    public void init(Application application) {
        mApplication = application;
        synchronized (sManagers) {
            if (!sManagers.contains(this)) {
                sManagers.add(this);
            }
        }
    }

    public Application getApplication() {
        return mApplication;
    }

    /** Called once the application's start-up has finished (the home screen is up). */
    public void onApplicationInitCompeleted(Application application) {
    }

    /** Lets the module's products be shown on the home screen. */
    public void showProduct() {
    }

    /** Hides the module's products from the home screen. */
    public void hidePorduct() {
    }

    /** @return true when this manager has opened the permission's page */
    protected abstract boolean onPermissionFragment(Object host, Permission permission, Bundle bundle);

    /** @return true when this manager has opened the product's page inside the fragment's activity */
    protected abstract boolean onProductFragment(BusinessFragment fragment, Product product, Bundle bundle);

    /** @return true when this manager has opened the product's page */
    protected abstract boolean onProductFragment(Context context, Product product, Bundle bundle);

    /** @return true when this manager has handled the product page being finished */
    protected abstract boolean onProductFinishedFragment(BusinessFragment fragment, Product product, Bundle bundle);

    /** @return true when this manager has handled the event */
    protected abstract boolean onEventMainThread(Activity activity, Object event);

    protected abstract void onEnterMainActivity(Activity activity);

    /** The user's permission list has changed. */
    protected abstract void onUpdatePermission();

    private static List<RouterManager> managers() {
        synchronized (sManagers) {
            return new ArrayList<RouterManager>(sManagers);
        }
    }

    // ------------------------------------------------------------------ products and permissions

    public static Product createProduct(EnumProduct enumProduct, String title, int resId) {
        return createProduct(enumProduct, title, resId, true, false);
    }

    public static Product createProduct(EnumProduct enumProduct, String title, int resId, boolean show, boolean hide) {
        Product product = new Product(enumProduct, title, resId, show, hide);
        PermissionManager.addProduct(product);
        return product;
    }

    /** A permission outside any product (a placeholder tile). */
    public static Permission createPermission(String code, Class<?> cls, int resId, int focusResId) {
        return new Permission(null, code, null, 0, cls, null, null, resId, focusResId, false, false);
    }

    /** A page of a module type, given its product by the group it is put in. */
    public static Permission createPermission(int type, String code, Class<?> cls, int resId, int focusResId) {
        return createPermission(type, code, cls, resId, focusResId, false, null);
    }

    public static Permission createPermission(int type, String code, Class<?> cls, int resId, int focusResId, boolean local, String title) {
        return new Permission(null, code, title, type, cls, null, null, resId, focusResId, false, local);
    }

    public static Permission createPermission(Product product, IPermissionClass permissionClass, String code, Class<?> cls, int resId, int focusResId, Permission... permissions) {
        return create(product, code, null, 0, cls, permissionClass, null, resId, focusResId, false, permissions);
    }

    public static Permission createPermission(Product product, IPermissionClass permissionClass, IPermissionFilter filter, String code, Class<?> cls, int resId, int focusResId) {
        return create(product, code, null, 0, cls, permissionClass, filter, resId, focusResId, false);
    }

    public static Permission createPermission(Product product, int type, IPermissionClass permissionClass, IPermissionFilter filter, String title, String code, Class<?> cls, int resId, int focusResId, boolean local) {
        return create(product, code, title, type, cls, permissionClass, filter, resId, focusResId, local);
    }

    /** A group of the product holding the given pages. */
    public static Permission createPermission(Product product, String code, Class<?> cls, int resId, int focusResId, Permission... permissions) {
        return create(product, code, null, 0, cls, null, null, resId, focusResId, false, permissions);
    }

    public static Permission createPermission(Product product, String title, String code, Class<?> cls, int resId, int focusResId, boolean local, Permission... permissions) {
        return create(product, code, title, 0, cls, null, null, resId, focusResId, local, permissions);
    }

    /**
     * Builds the entry and puts it under its product. Pages given as children move into the
     * group: they take its product and leave the product's top level.
     */
    private static Permission create(Product product, String code, String title, int type, Class<?> cls,
                                     IPermissionClass permissionClass, IPermissionFilter filter,
                                     int resId, int focusResId, boolean local, Permission... permissions) {
        boolean group = permissions != null && permissions.length > 0;
        Permission permission = new Permission(product, code, title, type, cls, permissionClass, filter,
                resId, focusResId, group, local);
        if (group) {
            for (Permission child : permissions) {
                if (child == null) {
                    continue;
                }
                if (product != null) {
                    product.getPermissions().remove(child);
                    child.setProduct(product);
                }
                permission.addPermission(child);
            }
        }
        if (product != null) {
            product.addPermission(permission);
        }
        return permission;
    }

    // ------------------------------------------------------------------ opening

    public static boolean showPermissionFragment(Object host, Permission permission, Bundle bundle) {
        return showPermissionFragment(host, permission, false, bundle);
    }

    /**
     * Opens the permission's page from host (a BusinessFragment, an Activity or another Context)
     * and counts the click for the most-used tiles.
     *
     * @param checkValid open it only when the user holds the permission
     */
    public static boolean showPermissionFragment(Object host, Permission permission, boolean checkValid, Bundle bundle) {
        if (permission == null || host == null) {
            return false;
        }
        if (checkValid && !permission.isValid()) {
            CNLog.i(TAG, "permission not held: " + permission.getCode());
            return false;
        }
        Context context = contextOf(host);
        if (context != null && permission.getProduct() != null) {
            BehaviorManager.addClickBehavior(context, permission);
        }
        IPermissionFilter filter = permission.getFilter();
        if (filter != null && filter.onActionFilter(host, permission, bundle)) {
            return true;
        }
        for (RouterManager manager : managers()) {
            if (manager.onPermissionFragment(host, permission, bundle)) {
                return true;
            }
        }
        Class<?> cls = permission.getCls();
        if (cls == null || !Fragment.class.isAssignableFrom(cls)) {
            CNLog.i(TAG, "no page for permission: " + permission.getCode());
            return false;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable(KEY_PERMISSION, permission);
        if (host instanceof BusinessFragment && BusinessFragment.class.isAssignableFrom(cls)) {
            @SuppressWarnings("unchecked")
            Class<? extends BusinessFragment> fragmentClass = (Class<? extends BusinessFragment>) cls;
            ((BusinessFragment) host).showFragment(fragmentClass, true, MiddlewareConfig.getInstance().fragmentSlideAnimation, bundle);
        } else {
            Router.getInstance().build(PATH_DEFAULT_ACTIVITY)
                    .paramSerializable(KEY_FRAGMENT_CLASS, cls)
                    .paramParcelable(KEY_FRAGMENT_ARGS, bundle)
                    .route();
        }
        return true;
    }

    /**
     * Lets the managers open a product tile inside the fragment's activity.
     *
     * @return false when none did (the caller then opens the product's work page)
     */
    public static boolean showProductFragment(BusinessFragment fragment, Product product, Bundle bundle) {
        if (fragment == null || product == null) {
            return false;
        }
        for (RouterManager manager : managers()) {
            if (manager.onProductFragment(fragment, product, bundle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Lets the managers open a product tile from an activity or context.
     *
     * @return false when none did (the caller then opens the product's work page)
     */
    public static boolean showProductFragment(Context context, Product product, Bundle bundle) {
        if (context == null || product == null) {
            return false;
        }
        for (RouterManager manager : managers()) {
            if (manager.onProductFragment(context, product, bundle)) {
                return true;
            }
        }
        return false;
    }

    public static boolean showProductFinishedFragment(BusinessFragment fragment, Product product, Bundle bundle) {
        if (product == null) {
            return false;
        }
        for (RouterManager manager : managers()) {
            if (manager.onProductFinishedFragment(fragment, product, bundle)) {
                return true;
            }
        }
        return false;
    }

    /** @return true when a manager has handled the event */
    public static boolean sendEventMainThread(Activity activity, Object event) {
        for (RouterManager manager : managers()) {
            if (manager.onEventMainThread(activity, event)) {
                return true;
            }
        }
        return false;
    }

    public static void enterMainActivity(Activity activity) {
        for (RouterManager manager : managers()) {
            manager.onEnterMainActivity(activity);
        }
    }

    public static void startApplicationInitCompeleted(Application application) {
        for (RouterManager manager : managers()) {
            manager.onApplicationInitCompeleted(application);
        }
    }

    /** Tells every manager that the login's permission list has been applied. */
    public static void updatePermissions() {
        for (RouterManager manager : managers()) {
            manager.onUpdatePermission();
        }
    }

    private static Context contextOf(Object host) {
        if (host instanceof Fragment) {
            return ((Fragment) host).getContext();
        }
        if (host instanceof Context) {
            return (Context) host;
        }
        return null;
    }
}
