/*
 * Exposes Weex bridge methods for the work home page: setting the current product, choosing a
 * distribution center and opening permission pages. openSelectDistCenter starts the chooser
 * activity for a result and keeps the callback and product. onActivityResult then stores the
 * chosen center for that product and answers the page, so both steps rely on the same module
 * instance. Config.isZfb decides the product both in initProductId and in openSelectDistCenter.
 */
package com.milavan.android.zpb.weex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.launcher.work.ChoiceDistCenterActivity;
import com.milavan.android.weex.module.TMSWeexBaseModule;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.PermissionManager;
import com.milavan.middleware.common.permission.Product;
import com.milavan.ntms.app.zpb.ZPBRouterManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 负责与jssdk交互获取数据或者打开页面的方法
 *
 */
public class WXWorkHomeModule extends TMSWeexBaseModule {

    /**
     * Ties onActivityResult back to the chooser started by openSelectDistCenter.
     */
    private static final int REQUEST_CODE_SELECT_DISTCENTER = 1099;

    /**
     * Set only once the chooser starts and cleared when its result arrives, so a later unrelated
     * result does not invoke it.
     */
    private JSCallback mSelectDistCenterCallback;
    private Product mProduct;

    @JSMethod(uiThread = true)
    public void onSelectDriver() {

    }

    @JSMethod(uiThread = true)
    public void initProductId() {
        // Picks the product from Config.isZfb and makes its id current.
        Product defaultProduct = Config.isZfb()? ZFBRouterManager.PRODUCT_ZFB : ZPBRouterManager.PRODUCT_DISTRIBUTION;
        UserManager.setCurrentProductId(defaultProduct.getId());
    }


    @JSMethod(uiThread = true)
    public void openSelectDistCenter(JSONObject params,final JSCallback callback) {
        // A null params object stops the call although its contents are never read; a context that
        // is not an Activity also does nothing, and the callback is never invoked.
        if (params == null) {
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            Product product = ZPBRouterManager.PRODUCT_DISTRIBUTION;
            if (Config.isZfb()) {
                product = ZFBRouterManager.PRODUCT_ZFB;
            }

            Intent intent = new Intent(activity, ChoiceDistCenterActivity.class);
            intent.putExtra("key_product", product);
            // The chooser receives the product and the center currently stored for that product.
            intent.putExtra("key_distcenter", UserManager.getDistCenter(product.getId()));
            activity.startActivityForResult(intent, REQUEST_CODE_SELECT_DISTCENTER);
            mSelectDistCenterCallback = callback;
            mProduct = product;
        }
    }

    @JSMethod
    public void openWorkUrl(JSONObject params, JSCallback callback) {

        // A null product list or an empty code returns without calling back; params itself must
        // not be null, since it is read without a check.
        List<Product> products = PermissionManager.getProducts();
        if (products == null){
            return;
        }

        String permissionCode = params.getString("code");
        if (TextUtils.isEmpty(permissionCode)) {
            return;
        }

        Context context = mWXSDKInstance.getContext();
        // The current product is searched first, and any product only after that; a permission
        // of another product makes that product current before its page opens. The first
        // permission found opens and reports true.
        for (Product product : products) {
            if (product.getId() == UserManager.getCurrentProductId()) {

                Permission permission = product.getPermission(permissionCode);

                if (permission != null) {
                    RouterManager.showPermissionFragment(context, permission, false, null);
                    if (callback != null) {
                        callback.invoke(true);
                    }
                    return;
                }
            }
        }

        for (Product product : products) {
            Permission permission = product.getPermission(permissionCode);

            if (permission != null) {
                UserManager.setCurrentProductId(product.getId());
                RouterManager.showPermissionFragment(context,permission,false,null);
                if (callback != null) {
                    callback.invoke(true);
                }
                return;
            }
        }

        if (callback != null) {
            callback.invoke(false);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or a result with no waiting callback, go to the base class.
        if (REQUEST_CODE_SELECT_DISTCENTER == requestCode && mSelectDistCenterCallback != null) {
            Map<String, Object> params = new HashMap<>();
            // A result other than OK invokes nothing, yet the callback is still cleared below, so
            // the page gets no answer.
            if (Activity.RESULT_OK == resultCode) {
                DistCenter distCenter = data.getParcelableExtra("key_distcenter");
                if (distCenter != null) {
                    params.put("success", true);
                    params.put("item", distCenter);
                    // The center is saved for the product recorded when the chooser opened, before
                    // the page is told.
                    UserManager.setDistCenter(mProduct.getId(), distCenter);
                    mSelectDistCenterCallback.invoke(params);
                } else {
                    params.put("success", false);
                    mSelectDistCenterCallback.invoke(params);
                }
            }

            mSelectDistCenterCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
