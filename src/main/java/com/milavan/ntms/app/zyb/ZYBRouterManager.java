/*
 * Registers the transport work product and its page permissions, and opens the page for a
 * permission when the base RouterManager asks. Each permission ties a string key to a fragment
 * class and an icon. All of them are built when the class is first loaded, and they read
 * Config.sContext, which must be set before then. onPermissionFragment checks that a permission
 * belongs to this product and handles it in one of two ways. The dispatch-platform entry starts
 * the Weex dispatcher. Any other entry is created by reflection, gets a bundle with the permission
 * added, and is either shown inside a BusinessFragment or routed to a host activity. The other
 * hooks do nothing and report the event as unhandled.
 */
package com.milavan.ntms.app.zyb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.base.utils.reflection.CNReflectionUtil;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.Product;
import com.milavan.ntms.app.zyb.activity.StartAction;
import com.milavan.ntms.app.zyb.fragment.FlowFragment;
import com.milavan.ntms.app.zyb.fragment.LoadByManagerFragment;
import com.milavan.ntms.app.zyb.fragment.LoadTruckFragment;
import com.milavan.ntms.app.zyb.fragment.PickTaskListFragment;
import com.milavan.ntms.app.zyb.fragment.TransGoodsFragment;
import com.milavan.ntms.app.zyb.fragment.UnnormalReportFragment;
import com.milavan.ntms.app.zyb.fragment.trunk.TrunkTransportFragment;
import com.milavan.wireless.sdk.router.Router;

public class ZYBRouterManager extends RouterManager {

    /**
     * Each key is passed as the key argument of the matching createPermission call below.
     * onPermissionFragment later looks permissions up in the product by their code.
     */
    private static final String KEY_ZYB_DELIVERY_VEHICLE = "deliverLoadVehicle";
    private static final String KEY_ZYB_DELIVERY_SIGN = "deliverSign";
    private static final String KEY_ZYB_DELIVERY_EXCEPTION = "deliverException";
    private static final String KEY_ZYB_DISPATCH_VEHICLE = "dispatcherVehicle";
    private static final String KEY_ZYB_DISPATCH_PLAT = "dispatcherPlatform";
    private static final String KEY_ZYB_SUPPLIER_TRANS = "supplierTransport";
    private static final String KEY_ZYB_SUPPLIER_EXCEPTION = "supplierException";
    private static final String KEY_ZYB_SUPPLIER_RECV = "supplierLoad";
    private static final String KEY_ZYB_DELIVERY_VEHICLE_MANAGER = "deliverLoadVehicleManager";
    private static final String KEY_ZYB_CHECK_STORE_CODE = "item_depart";

    // 作业包
    public static Product PRODUCT_ZYB = createProduct(
            EnumProduct.ZYB,
            Config.sContext.getString(R.string.home_work_transportation),
            R.drawable.app_home_icon_transportation,
            false,
            false
    );

    /**
     * Every page entry below follows the same pattern. It takes the product as parent, null as the
     * second argument, its key, the fragment class that onPermissionFragment will instantiate, the
     * same drawable twice, and an empty child array.
     */
    public static Permission PAGE_ZYB_DELIVERY_VEHICLE = createPermission(
            PRODUCT_ZYB,
            null,
            KEY_ZYB_DELIVERY_VEHICLE,
            LoadTruckFragment.class,
            R.drawable.app_zyb_work_load_normal,
            R.drawable.app_zyb_work_load_normal,
            new Permission[] { }
    );
    public static Permission PAGE_ZYB_DELIVERY_SIGN = createPermission(
            PRODUCT_ZYB,
            null,
            KEY_ZYB_DELIVERY_SIGN,
            TransGoodsFragment.class,
            R.drawable.app_zyb_work_sign_normal,
            R.drawable.app_zyb_work_sign_normal,
            new Permission[] { }
    );
    /**
     * This entry uses the same fragment class as PAGE_ZYB_SUPPLIER_EXCEPTION. Fragments opened
     * through onPermissionFragment receive the permission under "key_permission", which is how the
     * two entries stay apart once opened.
     */
    public static Permission PAGE_ZYB_DELIVERY_EXCEPTION = createPermission(
            PRODUCT_ZYB,
            null,
            KEY_ZYB_DELIVERY_EXCEPTION,
            UnnormalReportFragment.class,
            R.drawable.app_zyb_work_exception_report_normal,
            R.drawable.app_zyb_work_exception_report_normal,
            new Permission[] { }
    );
    public static Permission PAGE_ZYB_DISPATCH_VEHICLE = createPermission(
            PRODUCT_ZYB,
            null,
            KEY_ZYB_DISPATCH_VEHICLE,
            FlowFragment.class,
            R.drawable.app_zyb_work_transport_normal,
            R.drawable.app_zyb_work_transport_normal,
            new Permission[] { }
    );
    /**
     * The class is null. onPermissionFragment catches this entry with matchPermission before any
     * reflection, and starts the Weex dispatcher instead.
     */
    public static Permission PAGE_ZYB_DISPATCH_PLAT = createPermission(
            PRODUCT_ZYB,
            null,
            KEY_ZYB_DISPATCH_PLAT,
            null, // we handle this in handler
            R.drawable.app_zyb_work_platform_normal,
            R.drawable.app_zyb_work_platform_normal,
            new Permission[] { }
    );
    public static Permission PAGE_ZYB_SUPPLIER_TRANS = createPermission(
            PRODUCT_ZYB,
            null,
            KEY_ZYB_SUPPLIER_TRANS,
            TrunkTransportFragment.class,
            R.drawable.app_zyb_work_vehicle_normal,
            R.drawable.app_zyb_work_vehicle_normal,
            new Permission[] { }
    );
    public static Permission PAGE_ZYB_SUPPLIER_EXCEPTION = createPermission(
            PRODUCT_ZYB,
            null,
            KEY_ZYB_SUPPLIER_EXCEPTION,
            UnnormalReportFragment.class,
            R.drawable.app_zyb_work_exception_report_normal,
            R.drawable.app_zyb_work_exception_report_normal,
            new Permission[] { }
    );
    public static Permission PAGE_ZYB_SUPPLIER_RECV = createPermission(
            PRODUCT_ZYB,
            null,
            KEY_ZYB_SUPPLIER_RECV,
            PickTaskListFragment.class,
            R.drawable.app_zyb_work_load_normal,
            R.drawable.app_zyb_work_load_normal,
            new Permission[] { }
    );
    public static Permission PAGE_ZYB_DELIVERY_VEHICLE_MANAGER = createPermission(
            PRODUCT_ZYB,
            null,
            KEY_ZYB_DELIVERY_VEHICLE_MANAGER,
            LoadByManagerFragment.class,
            R.drawable.app_zyb_work_transport_normal,
            R.drawable.app_zyb_work_transport_normal,
            new Permission[] { }
    );

    /**
     * The class is also null here, but no special case intercepts this entry. It reaches
     * createClassInstance with a null class, and it is handled only if that call yields a
     * PermissionFragment or a HeaderFragment.
     */
    public static Permission PAGE_ZYB_CHECK_STORE_CODE = createPermission(
            PRODUCT_ZYB,
            null,
            KEY_ZYB_CHECK_STORE_CODE,
            null,
            R.drawable.app_zfb_work_zbar_normal,
            R.drawable.app_zfb_work_zbar_normal,
            new Permission[] { }
    );


    /**
     * Returns true when the product reports a valid default permission, and false when
     * getValidDefaultPermission returns null.
     */
    public static boolean isHaveZYBPermission(){
        return PRODUCT_ZYB.getValidDefaultPermission()!=null;
    }



    private static ZYBRouterManager instance;

    /**
     * The constructor stores itself into instance, which is why the result of new is not assigned
     * here. The second null check inside the lock keeps a thread that was waiting for the lock
     * from creating a second object.
     */
    public static ZYBRouterManager getInstance() {
        if (instance == null) {
            synchronized (ZYBRouterManager.class) {
                if (instance == null) {
                    new ZYBRouterManager();
                }
            }
        }
        return instance;
    }
    private ZYBRouterManager() {
        instance = this;
    }

    /**
     * Empty hooks: permission updates and entering the main activity trigger no work here.
     */
    @Override
    protected void onUpdatePermission() {
    }

    @Override
    protected void onEnterMainActivity(Activity mainActivity) {
    }

    /**
     * Returns true only when a page was actually started. Any other case falls through to false,
     * which covers a null permission, a permission outside this product, a failed reflection, or
     * an object that is neither a PermissionFragment nor a HeaderFragment.
     */
    @Override
    protected boolean onPermissionFragment(Object contextObj,
                                           Permission permission, final Bundle args) {
        Product zybProduct = PRODUCT_ZYB;
        // The code is looked up in PRODUCT_ZYB, so permissions that belong to other products are
        // rejected here.
        if (permission != null && zybProduct.getPermission(permission.getCode()) != null) {
            // The two branches differ only in how the page is shown: inside the calling
            // BusinessFragment, or through a route to a separate host activity.
            if (contextObj instanceof BusinessFragment) {
                if (PAGE_ZYB_DISPATCH_PLAT.matchPermission(permission)) {
                    StartAction.startWeexDispatcher(((BusinessFragment) contextObj).getContext());
                    return true;
                }else {
                    CNReflectionUtil.Result result =
                            CNReflectionUtil.createClassInstance(permission.getCls());
                    if (result.isSuccess()) {
                        // A null args is replaced by a fresh Bundle. Otherwise the caller's own
                        // bundle gets the extra "key_permission" entry written into it.
                        Bundle bundle = args;
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        // PermissionFragment is tested first, so a class that is also a
                        // HeaderFragment takes this branch.
                        if (result.getObjResult() instanceof PermissionFragment) {
                            bundle.putParcelable("key_permission", permission);
                            PermissionFragment fragment =
                                    (PermissionFragment) result.getObjResult();
                            fragment.setArguments(bundle);
                            ((BusinessFragment) contextObj).showFragment(fragment, true, true);
                            return true;
                        }
                        if (result.getObjResult() instanceof HeaderFragment) {
                            bundle.putParcelable("key_permission", permission);
                            HeaderFragment fragment = (HeaderFragment) result.getObjResult();
                            fragment.setArguments(bundle);
                            ((BusinessFragment) contextObj).showFragment(fragment, true, true);
                            return true;
                        }
                    }
                }
            }else {
                // Outside a BusinessFragment, contextObj is cast to Context. Passing any other
                // object type throws ClassCastException.
                if (PAGE_ZYB_DISPATCH_PLAT.matchPermission(permission)) {
                    StartAction.startWeexDispatcher((Context) contextObj);
                    return true;
                }else {
                    // Here the created instance only decides which branch runs. The route carries
                    // just the class, under "key_fragment_class", and the bundle, under
                    // "key_fragment_args".
                    CNReflectionUtil.Result result =
                            CNReflectionUtil.createClassInstance(permission.getCls());
                    if (result.isSuccess()) {
                        Bundle bundle = args;
                        if (bundle == null) {
                            bundle = new Bundle();
                        }
                        // Both type branches send the same route with the same parameters, so the
                        // result differs only in which instanceof test matched.
                        if (result.getObjResult() instanceof PermissionFragment) {
                            bundle.putParcelable("key_permission", permission);
                            PermissionFragment fragment =
                                    (PermissionFragment) result.getObjResult();
                            Router.getInstance()
                                    .build("/zpb_home/default/activity")
                                    .paramSerializable("key_fragment_class", permission.getCls())
                                    .paramParcelable("key_fragment_args", bundle)
                                    .route();
                            return true;
                        }
                        if (result.getObjResult() instanceof HeaderFragment) {
                            bundle.putParcelable("key_permission", permission);
                            Router.getInstance()
                                    .build("/zpb_home/default/activity")
                                    .paramSerializable("key_fragment_class", permission.getCls())
                                    .paramParcelable("key_fragment_args", bundle)
                                    .route();
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * These product, event and finish hooks all return false, so this manager never claims them.
     */
    @Override
    protected boolean onProductFragment(BusinessFragment fragment, Product product, Bundle args) {
        return false;
    }

    @Override
    protected boolean onProductFragment(Context context, Product product, Bundle args) {
        return false;
    }

    @Override
    protected boolean onEventMainThread(Activity mainActivity, Object event) {
        return false;
    }

    @Override
    protected boolean onProductFinishedFragment(BusinessFragment fragment, Product product, Bundle args) {
        return false;
    }

}
