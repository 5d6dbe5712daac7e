/*
 * Hosts a single fragment chosen from the router URI in the launch intent. Before the base
 * onCreate runs, it builds a full-screen container, copies some query parameters into a Bundle and
 * maps the "fragment" parameter to a fragment class. On a fresh start, onCreate then creates that
 * class by reflection, gives it the Bundle as arguments and adds it to the container. The
 * "dispatcherPlatform" route opens a Weex page and finishes the activity instead. Routes with no
 * class mapped, such as "windvane", leave the screen empty.
 */
package com.milavan.ntms.app.zyb.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.fragment.FlowFragment;
import com.milavan.ntms.app.zyb.fragment.LoadByManagerFragment;
import com.milavan.ntms.app.zyb.fragment.LoadTruckFragment;
import com.milavan.ntms.app.zyb.fragment.PickTaskListFragment;
import com.milavan.ntms.app.zyb.fragment.TransGoodsFragment;
import com.milavan.ntms.app.zyb.fragment.UnnormalReportFragment;
import com.milavan.ntms.app.zyb.fragment.trunk.TrunkTransportFragment;
import com.milavan.ntms.router.RouterManager;

/**
 * 主页
 *
 */
@Deprecated
public class MainActivity extends BaseActivity {

    /**
     * The container is built in code rather than inflated, so it has to carry ID_CONTENT for the
     * fragment transactions to find it.
     */
    private FrameLayout main;

    /**
     * Stays null when the route has no fragment class mapped or redirects elsewhere, and onCreate
     * then adds nothing.
     */
    private Class<? extends MFragment> mClazz;

    /**
     * Given to the container in beforeOnCreate and used as the target of every add call, so the
     * container must be the content view before any commit.
     */
    @IdRes
    private  final static int ID_CONTENT = 0x1001;

    /**
     * Becomes the arguments of the created fragment, so fragments read requestCode, progress,
     * menu_title and count from it.
     */
    private Bundle mBundle = new Bundle();

    /**
     * Called from onCreate before super.onCreate, so the container and the fragment class already
     * exist when setContentView and the fragment creation run.
     */
    private void beforeOnCreate(Bundle savedInstanceState) {
        main = new FrameLayout(this);
        main.setId(ID_CONTENT);
        main.setBackgroundResource(R.color.app_background);
        main.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        Uri uri = RouterManager.getUri(getIntent());

        String fragment = uri.getQueryParameter("fragment");

        mBundle.putString("requestCode", uri.getQueryParameter("requestCode"));
        mBundle.putString("progress", uri.getQueryParameter("progress"));
        mBundle.putString("menu_title", uri.getQueryParameter("menu_title"));
        // The three keys above are always put, even when their value is null, but "count" is put
        // only when the raw query text contains that word; otherwise the key is absent.
        if (uri.getQuery().contains("count")) {
            mBundle.putString("count", uri.getQueryParameter("count"));
        }

        mClazz = findFragment(fragment);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeOnCreate(savedInstanceState);

        super.onCreate(savedInstanceState);
        setContentView(main);

        // On recreation the fragment manager restores the earlier fragment by itself, so adding a
        // new one here would stack a second copy.
        if (mClazz != null && savedInstanceState == null) {
            try {
                // newInstance needs a public no-argument constructor. If it fails, the error is
                // only printed and the container stays empty.
                Fragment instance = mClazz.newInstance();
                instance.setArguments(mBundle);
                showFragment(instance);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initView() {

    }

    /**
     * Adds the fragment without a back stack entry. commitAllowingStateLoss lets the commit go
     * through even after the activity state has been saved.
     */
    private void showFragment(Fragment fragment) {
        if (null == fragment) {
            return;
        }
        hideSoftKeyboard();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(ID_CONTENT, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Works like the private overload, but can add a back stack entry with an empty name so that
     * Back removes the fragment.
     */
    protected void showFragment(Fragment fragment, boolean addToStack, boolean allowingStateLoss) {
        if (null == fragment) {
            return;
        }
        hideSoftKeyboard();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(ID_CONTENT, fragment);
        if (addToStack) {
            fragmentTransaction.addToBackStack("");
        }

        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns null for "windvane", for "dispatcherPlatform" and for any name not listed.
     */
    private Class<? extends MFragment> findFragment(String name) {

        Class<? extends MFragment> clazz = null;

        switch (name) {
            case "deliverSign":// 派件
                clazz = TransGoodsFragment.class;
                break;
            case "deliverLoadVehicle":// 提货
                clazz = LoadTruckFragment.class;
                break;
            case "deliverLoadVehicleManager":
                clazz = LoadByManagerFragment.class;
                break;
            case "supplierLoad":// 分拣
                clazz = PickTaskListFragment.class;
                break;
            case "dispatcherVehicle":// 流向查询
                clazz = FlowFragment.class;
                break;
            case "supplierTransport":// 干线待运输
                clazz = TrunkTransportFragment.class;
                break;
            case "windvane":// 运输流向
                break;
            // Both exception routes open the same report fragment.
            case "deliverException":
            case "supplierException":// 异常上报
                clazz = UnnormalReportFragment.class;
                break;
            case "dispatcherPlatform":// 天网

                // This runs inside beforeOnCreate, so finish() is called before the base onCreate.
                // clazz stays null, so onCreate adds no fragment.
                StartAction.startWeexDispatcher(this);
                finish();

                break;
        }

        return clazz;
    }
}
