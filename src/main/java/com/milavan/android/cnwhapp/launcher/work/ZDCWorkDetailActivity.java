/*
 * Hosts a WorkDetailFragment for the product named by a ProductType extra, in a full-screen
 * ShortcutFrameLayout built in code rather than inflated. start launches the activity with the
 * type and no transition animation. onCreate sets that container as the content view, maps the
 * type to a Product and finishes if none results. Otherwise it shows the fragment in the container
 * with the product in its arguments. The latest non-dialog fragment, tracked by onFragmentStarted,
 * may consume back presses. While resumed, the activity receives NaviEvents from EventBus, hands
 * them to RouterManager first and treats NAVI_BACK as back.
 */
package com.milavan.android.cnwhapp.launcher.work;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.milavan.android.cnwhapp.base.business.BusinessActivity;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.launcher.work.fragment.WorkDetailFragment;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.fragment.MFragment;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.middleware.common.permission.Product;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutFrameLayout;

import de.greenrobot.event.EventBus;

@SuppressWarnings("plugin(android-multi-language-lint)")
public class ZDCWorkDetailActivity extends BusinessActivity {

    private static final String KEY_PRODUCT = "product";
    /**
     * The id given to the container created in onCreate. getFragmentContainer returns it so
     * fragment transactions can find that view.
     */
    @IdRes
    private static final int ID_CONTENT = 0x1001;

    public static enum ProductType {
        DISTRIBUTION_CENTER,
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * The type goes in as a serializable extra, and the transition is disabled only when the
     * caller is an Activity.
     */
    public static void start(Context context, ProductType productType) {
        Intent intent = new Intent(context, ZDCWorkDetailActivity.class);
        intent.putExtra(KEY_PRODUCT, productType);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
    }

    @Override
    protected void findView() {
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentView = new ShortcutFrameLayout(this);
        // The id must be set before fragments are added, because showFragment targets the
        // container by ID_CONTENT.
        contentView.setId(ID_CONTENT);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(contentView);
        // getProduct switches on this value, so callers must supply the extra, as start does.
        ProductType productType = (ProductType) getIntent().getSerializableExtra(KEY_PRODUCT);
        mProduct = getProduct(productType);

        if (mProduct == null) {
            // Finishing and returning keeps an unmapped type from showing any fragment.
            finish();
            return;
        }

        showFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with unregister in onPause, so the activity gets events only while in the
        // foreground.
        EventBus.getDefault().register(this);

    }



    private Product getProduct(ProductType productType) {
        switch (productType) {
            case DISTRIBUTION_CENTER:
                // DISTRIBUTION_CENTER is the only constant, and it maps to the ZFB product.
                return ZFBRouterManager.PRODUCT_ZFB;

            default:
                return null;
        }
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }


    private int getFragmentContainer() {
        // container view created in onCreate
        return ID_CONTENT;

    }

    // ====================== Fragment manager ==================================


    private Fragment mCurrentFragment;


    public void showFragment() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_product", mProduct);

        Fragment lastFragment = new WorkDetailFragment();
        lastFragment.setArguments(bundle);
        // The product travels in the fragment arguments. There is no back button, no pop to home
        // and no extra bundle.
        showFragment(lastFragment, false, false, null);
    }

    @Override
    public void showFragment(Fragment fragment, boolean showBack, boolean popToHome, Bundle bundle) {
        // Routes every fragment into the code-built container.
        showFragment(fragment, getFragmentContainer(), showBack, popToHome, bundle);
    }

    @Override
    public void onFragmentStarted(FragmentManager manager, Fragment fragment) {
        // Dialog fragments don't replace the tracked page, so back presses still reach the
        // fragment underneath.
        if (!(fragment instanceof DialogFragment)) {
            mCurrentFragment = fragment;
        }
        super.onFragmentStarted(manager, fragment);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        super.onFragmentDestroyed(fm, f);
    }

    public void onEventMainThread(NaviManager.NaviEvent event) {
        if (event == null) {
            return;
        }

        // A true return means RouterManager consumed the event, and local handling is skipped.
        if (RouterManager.sendEventMainThread(this, event)) {
            return;
        }

        switch (event.type) {
            case NAVI_BACK:
                onBackPressed();
                break;

            default:
                break;
        }
    }

    /**
     * Pops backCount entries from the top, clamped to the stack size. With 4 entries and backCount
     * 3: needCount 3, index 1, and entries 1 to 3 go inclusively. Values below 1 do nothing.
     */
    private void fragmentBackStack(final int backCount) {
        if (backCount < 1) {
            return;
        }

        final FragmentManager fm = getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        int needCount = Math.min(backStackCount, backCount);
        FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(backStackCount - needCount);
        fm.popBackStackImmediate(entry.getId(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void fragmentOnResume(Fragment fragment,
                                 Bundle savedInstanceState) {
        super.fragmentOnResume(fragment, savedInstanceState);
    }

    @Override
    public void fragmentOnPause(Fragment fragment,
                                Bundle savedInstanceState) {
        super.fragmentOnPause(fragment, savedInstanceState);
    }

    @Override
    public void fragmentOnDestroy(Fragment fragment,
                                  Bundle savedInstanceState) {

        super.fragmentOnDestroy(fragment, savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The current fragment, of either MFragment type, may handle back itself by returning
        // true. Otherwise the activity's default back runs.
        if (mCurrentFragment != null){
            if (mCurrentFragment instanceof MFragment) {
                if (((MFragment) mCurrentFragment).onBackPressed()) return;
            } else if (mCurrentFragment instanceof com.milavan.middleware.common.base.MFragment) {
                if (((com.milavan.middleware.common.base.MFragment) mCurrentFragment).onBackPressed()) return;
            }
        }
        super.onBackPressed();
    }

    private Product mProduct;
}
