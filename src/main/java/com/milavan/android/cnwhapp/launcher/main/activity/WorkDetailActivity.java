/*
 * Hosts a single fragment whose class and arguments arrive in the launching Intent, reached
 * through the "/zpb_home/work_detail/activity" route. onCreate builds a full-screen container in
 * code. makeFragment then instantiates the requested class by reflection and attaches the argument
 * bundle, optionally adding a Product looked up by title. showFragment adds the result to the
 * container, but only when the container holds no fragment yet, so a recreated activity keeps the
 * one it already had.
 */
package com.milavan.android.cnwhapp.launcher.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.android.cnwhapp.base.business.BusinessActivity;
import com.milavan.android.cnwhapp.base.utils.reflection.CNReflectionUtil;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.permission.PermissionManager;
import com.milavan.middleware.common.permission.Product;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutFrameLayout;

@Route(path = "/zpb_home/work_detail/activity")
public class WorkDetailActivity extends BusinessActivity {

    /**
     * Fixed view id of the container built in onCreate; the fragment manager finds the hosted
     * fragment by this id, so it must stay the same across recreations.
     */
    @IdRes
    private static final int ID_CONTENT = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ShortcutFrameLayout contentView = new ShortcutFrameLayout(this);
        contentView.setId(ID_CONTENT);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(contentView);

        // After recreation the fragment manager restores the earlier fragment into the container
        // with this id, so adding only when nothing is found avoids stacking a second copy.
        if (null == getSupportFragmentManager().findFragmentById(ID_CONTENT)) {
            showFragment(makeFragment());
        }
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {

    }


    private void showFragment(Fragment fragment) {
        // makeFragment returns null when reflection does not succeed, and the container then stays
        // empty.
        if (null == fragment) {
            return;
        }
        hideSoftKeyboard();
        FragmentManager fragmentMgr = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        transaction.add(ID_CONTENT, fragment);
        // Allows the commit even after the activity's state was saved; in that case the added
        // fragment is not part of the saved state.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 根据intent中的参数创建fragment
     *
     * @return fragment实例
     */
    protected Fragment makeFragment() {
        Intent intent = getIntent();
        Class<?> fragmentClazz = (Class<?>) intent.getSerializableExtra("key_fragment_class");
        // The class comes from the "key_fragment_class" extra; an unsuccessful instantiation makes
        // this method return null.
        CNReflectionUtil.Result result = CNReflectionUtil.createClassInstance(fragmentClazz);
        if (!result.isSuccess()) {
            return null;
        }
        MFragment fragment = (MFragment) result.getObjResult();
        Bundle fragmentArgs = intent.getBundleExtra("key_fragment_args");
        // Without a "key_fragment_args" bundle the fragment gets no arguments set at all.
        if (null != fragmentArgs) {
            // When the arguments carry a product title, the matching Product is put into the same
            // bundle under "key_product", so the fragment receives both keys; an empty title or no
            // match leaves the bundle unchanged.
            if (fragmentArgs.containsKey("key_product_title")) {
                String productTitle = fragmentArgs.getString("key_product_title", null);
                Product product = null;
                if (!TextUtils.isEmpty(productTitle)) {
                    product = PermissionManager.getProductByProductTitle(productTitle);
                }
                if (null != product) {
                    fragmentArgs.putParcelable("key_product", product);
                }
            }
            fragment.setArguments(fragmentArgs);
        }
        return fragment;
    }
}
