/*
 * Supplies the app's routing hooks by overriding methods of RouterManager. One hook opens the page
 * for two specific permission codes. Two overloads open the page for two specific products, one
 * from inside a BusinessFragment and one from a plain Context through the Router. When the main
 * activity is entered, another hook starts an update check and speech output. The class is a
 * lazily created singleton whose private constructor stores itself in the static instance field.
 */
package com.milavan.android.cnwhapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.realtime.RealTimeWorkDetailFragment;
import com.milavan.android.cnwhapp.zfb.AllotHomeFragment;
import com.milavan.android.log.CNLog;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.Product;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.middleware.config.MiddlewareConfig;
import com.milavan.middleware.update.UpdateManager;
import com.milavan.ntms.app.main.LocationConfigParser;
import com.milavan.ntms.app.main.bizmodel.assign.AssignFragmentV2;
import com.milavan.ntms.app.main.widget.update.TmsUpdateCallbase;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.AbnormalFragment;
import com.milavan.ntms.app.zyb.ZYBRouterManager;
import com.milavan.ntms.app.zyb.mtop.uploadLoc.UploadLoc;
import com.milavan.wireless.sdk.router.Router;

public class MainRouterManager extends RouterManager {


    /**
     * Shared placeholder permission that passes app_permission_empty for both drawable arguments.
     */
    public static final Permission EMPTY_PERMISSION = createPermission("11111111111", null, R.drawable.app_permission_empty, R.drawable.app_permission_empty);

    private static MainRouterManager instance;


    /**
     * Double-checked locking. The outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the first test from building two instances.
     */
    public static MainRouterManager getInstance() {
        if (instance == null) {
            synchronized (MainRouterManager.class) {
                if (instance == null) {
                    // The result is not assigned here, because the private constructor itself
                    // writes this object into instance.
                    new MainRouterManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Application app) {
        super.init(app);
    }

    private MainRouterManager() {
        instance = this;
    }


    @Override
    protected boolean onPermissionFragment(Object object, Permission permission, Bundle bundle) {

        // Codes are compared ignoring case. This branch does not check the product, so the
        // scan-empower code matches under any product.
        if (permission != null && permission.getCode().equalsIgnoreCase(ZPBRouterManager.PAGE_APPS_SCAN_EMPOWER.getCode())) {

            // Inside a BusinessFragment the page is pushed onto that fragment. From any other
            // caller, the Router starts the default zpb_home activity and passes the fragment
            // class and the bundle as its parameters.
            if (object instanceof BusinessFragment) {
                ((BusinessFragment)object).showFragment(AssignFragmentV2.createInstance(), true, true);
            } else {
                Router.getInstance()
                        .build("/zpb_home/default/activity")
                        .paramSerializable("key_fragment_class", AssignFragmentV2.class)
                        .paramParcelable("key_fragment_args", bundle)
                        .route();
            }
            return true;

        } else if (permission != null &&
                permission.getCode().equalsIgnoreCase(ZFBRouterManager.PAGE_ABNORMAL_SUBMIT.getCode()) &&
                permission.getProduct().matchProduct(ZFBRouterManager.PRODUCT_ZFB.getId())) {
            if(object instanceof BusinessFragment){
                ((BusinessFragment) object).showFragment(new AbnormalFragment(), true, true);
            }else{
                Router.getInstance()
                        .build("/zpb_home/default/activity")
                        .paramSerializable("key_fragment_class", AbnormalFragment.class)
                        .paramParcelable("key_fragment_args", bundle)
                        .route();
            }
            return true;

        }

        return false;
    }

    @Override
    protected boolean onProductFragment(BusinessFragment baseFragment, Product product, Bundle bundle) {

        // Location work starts before any page decision. It therefore runs even when the method
        // goes on to return false.
        if (product == ZPBRouterManager.PRODUCT_DISTRIBUTION
                || product == ZPBRouterManager.PRODUCT_STATION
                || product == ZPBRouterManager.PRODUCT_COMMON) {
            // 启动坐标采集
            LocationConfigParser.instance.requestPosParamete();

        }else if(product == ZYBRouterManager.PRODUCT_ZYB){
            UploadLoc.startTrack(XCommonManager.getContext());
        }

        // For the realtime and DB products, the product is put into the bundle under key_product,
        // and a new bundle is created when the caller passed null. The page is then shown inside
        // the given fragment with the configured slide animation.
        if (product == ZPBRouterManager.PRODUCT_REALTIME) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("key_product", product);

            baseFragment.showFragment(RealTimeWorkDetailFragment.class, true, MiddlewareConfig.getInstance().fragmentSlideAnimation, bundle);
            return true;
        } else if (product == ZFBRouterManager.PRODUCT_DB) {

            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("key_product", product);

            baseFragment.showFragment(AllotHomeFragment.class, true, MiddlewareConfig.getInstance().fragmentSlideAnimation, bundle);
            return true;

        }
        return false;
    }

    @Override
    protected boolean onProductFragment(Context context, Product product, Bundle bundle) {


        // Same location side effects as the BusinessFragment overload.
        if (product == ZPBRouterManager.PRODUCT_DISTRIBUTION
                || product == ZPBRouterManager.PRODUCT_STATION
                || product == ZPBRouterManager.PRODUCT_COMMON) {
            // 启动坐标采集
            LocationConfigParser.instance.requestPosParamete();

        }else if(product == ZYBRouterManager.PRODUCT_ZYB){
            UploadLoc.startTrack(XCommonManager.getContext());
        }

        if (product == ZPBRouterManager.PRODUCT_REALTIME) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("key_product", product);
            // With no fragment here to host the page, the product title also goes into the bundle,
            // and the work_detail activity is routed to with the fragment class to show.
            bundle.putString("key_product_title", product.getTitle());

            Router.getInstance()
                    .build("/zpb_home/work_detail/activity")
                    .paramSerializable("key_fragment_class", RealTimeWorkDetailFragment.class)
                    .paramParcelable("key_fragment_args", bundle).route();
            return true;

        } else if (product == ZFBRouterManager.PRODUCT_DB) {

            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putParcelable("key_product", product);
            bundle.putString("key_product_title", product.getTitle());


            Router.getInstance()
                    .build("/zpb_home/work_detail/activity")
                    .paramSerializable("key_fragment_class", AllotHomeFragment.class)
                    .paramParcelable("key_fragment_args", bundle).route();
            return true;

        }

        return false;
    }

    @Override
    protected boolean onProductFinishedFragment(BusinessFragment baseFragment, Product product, Bundle bundle) {
        return false;
    }

    @Override
    protected boolean onEventMainThread(Activity currentActivity, Object event) {
        return false;
    }

    @Override
    protected void onEnterMainActivity(Activity activity) {
        // A null activity skips the update check and the speech engine setup.
        if (activity == null) {
            return;
        }
        CNLog.d("act:"+activity.getClass().getName());


        UpdateManager.execute(activity, null, new TmsUpdateCallbase(true));

        // The speech engine is given the application context rather than the activity itself.
        TtsEngine.instance().init(activity.getApplicationContext());

    }

    @Override
    protected void onUpdatePermission() {

    }
}
