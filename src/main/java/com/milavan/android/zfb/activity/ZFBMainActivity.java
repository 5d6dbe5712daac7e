/*
 * Hosts the app's main screen. Most pages are fragments swapped into the fl_fragment container by
 * the showFragment overloads, which replace the current page and, by default, push a back-stack
 * entry with slide animations. Pages are opened in three ways: HomeFragment item clicks through
 * onHomeItemClick, EventBus posts carrying a fragment class or a NaviManager.NaviEvent, and the F2
 * shortcut. Back navigation pops one entry, a given count, or the whole stack. A fragment
 * lifecycle callback logs each step and passes pending results between BusinessFragment pairs.
 * onCreate registers EventBus and those callbacks; onDestroy unregisters both, so the two must
 * stay paired.
 */
package com.milavan.android.zfb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.milavan.android.log.CNLog;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseHandler;
import com.milavan.android.zfb.fragment.BlueToothDeviceFragment;
import com.milavan.android.zfb.fragment.CarrierChooseFragment;
import com.milavan.android.zfb.fragment.DeliverOtherChooseTypeFragment;
import com.milavan.android.zfb.fragment.ErrorReasonChooseFragment;
import com.milavan.android.zfb.fragment.ErrorTypeChooseFragment;
import com.milavan.android.zfb.fragment.FlowTypeChooseFragment;
import com.milavan.android.zfb.fragment.HomeFragment;
import com.milavan.android.zfb.fragment.RdcChooseFragment;
import com.milavan.android.zfb.fragment.ReceiverOtherChooseFragment;
import com.milavan.android.zfb.fragment.ReturnReceiverOtherChooseFragment;
import com.milavan.android.zfb.fragment.ReturnSiteChooseFragment;
import com.milavan.android.zfb.fragment.SiteChooseFragment;
import com.milavan.android.zfb.fragment.UserInfoFragment;
import com.milavan.android.zfb.fragment.cross_border.ScanInputFragment;
import com.milavan.android.zfb.fragment.warehandover.WareHandoverFragment;
import com.milavan.android.zfb.fragment.warehandover.WareInfoListFragment;
import com.milavan.android.zfb.helper.ShortcutHelper;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.modules.allothandover.AllotHomeFragmentOLD;
import com.milavan.android.zfb.mtop.response.DoReturnDmsRdcResponse;
import com.milavan.android.zfb.mtop.response.QueryrdcflowtypeResponse;
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse;
import com.milavan.android.zfb.mtop.response.apiupgrade.ChangeCarrierResponse;
import com.milavan.android.zfb.mtop.response.apiupgrade.ChangeSiteResponse;
import com.milavan.android.zfb.reverse.base.fragment.BusinessFragment;
import com.milavan.android.zfb.reverse.base.fragment.PermissionFragment;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.utils.KeyUtils;
import com.milavan.android.zfb.utils.RxBus;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.widget.shortcut.FragmentRootLayout;
import com.milavan.middleware.common.utils.Dlog;

import de.greenrobot.event.EventBus;

public class ZFBMainActivity extends MActivity implements HomeFragment.OnHomeListener {

    private static final String TAG = "ZFBMainActivity";
    private Toolbar mToolbar;
    /**
     * Container for every page fragment. dispatchKeyEvent also gives it the first look at each key
     * event, and it carries the F2 interrupt listener set in initView.
     */
    private FragmentRootLayout mFragmentRootLayout;
    /**
     * mActionView is assigned in onCreateOptionsMenu, so it is null until the menu is built; the
     * F2 listener checks for that null.
     */
    private View mActionView, mActionScanView;
    private AppBarLayout mainAppbar;
    /**
     * Its queued callbacks and messages are all cleared in onDestroy, so nothing posted to it runs
     * after the activity is gone.
     */
    private BaseHandler mHandler = new BaseHandler();

    interface OnPageChangeListener {
        void onPageChange(int page, boolean isUserOption, boolean isTimeOut);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apk_zfb_activity_main);
        // The true flag makes the callbacks fire for nested child fragments as well as top-level
        // ones. onDestroy unregisters the same instance.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(mOnFragmentLifecycleCallbacks, true);
        // Registration makes both onEventMainThread methods receive posts. The activity must be
        // unregistered in onDestroy, or the bus keeps a reference to the destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void findView() {
        mainAppbar = (AppBarLayout) findViewById(R.id.appbar_layout);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mFragmentRootLayout = (FragmentRootLayout) findViewById(R.id.fl_fragment);
    }

    @Override
    protected void initView() {
        // The toolbar becomes the action bar with the home/up affordance hidden and an empty
        // title. Back navigation is handled by doBackPressed and the home branch of
        // onOptionsItemSelected.
        setSupportActionBar(mToolbar);
        mFragmentRootLayout.setOnInterruptShortcutListener(mOnInterruptShortcutListener);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("");
        initFragment();
        Dlog.d(TAG, "TtsEngine init .... ");
        // The application context is passed rather than the activity. The menu, back and destroy
        // handlers reach the engine later through TtsEngine.instance().
        TtsEngine.init(getApplicationContext());
    }

    @Override public void setAppBarVisible(boolean visible) {
        mainAppbar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override public AppBarLayout getAppBarLayout() {
        return mainAppbar;
    }

    private void initFragment() {
        // The home page is added only when isExistSaveIntance() is false. It is shown without a
        // back-stack entry or animation, so it remains the root page that backHome and a full
        // fragmentBackStack pop return to.
        if (!isExistSaveIntance()) {
            showFragment(HomeFragment.newInstance(PermissionManager.needShowGroup()), false, null, false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Any speech in progress is stopped each time the menu is built.
        TtsEngine.instance().stop();
        getMenuInflater().inflate(R.menu.apk_zfb_menu_main, menu);
        // Kept so the same view can be used for the click listener and as the target of F2 key
        // tracking.
        mActionView = menu.findItem(R.id.action_more).getActionView();
        mActionScanView = menu.findItem(R.id.action_scan).getActionView();
        mActionView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                showUserInfoFragment();
            }
        });
        return true;
    }

    private void showUserInfoFragment() {
        showFragment(new UserInfoFragment());
    }

    @Override protected void onDestroy() {
        // A null token removes every pending callback and message, not just those with one token.
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        TtsEngine.instance().destory();
        // Unregistered before super.onDestroy so no lifecycle logging or result passing runs
        // during the activity's own teardown.
        getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(mOnFragmentLifecycleCallbacks);
        super.onDestroy();
    }

    /**
     * On an empty back stack this does nothing, so the home root page stays. The keyboard is
     * closed before the pop so it does not linger over the page underneath. Any exception from the
     * pop is logged and swallowed.
     */
    @Override public void doBackPressed() {
        TtsEngine.instance().stop();
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            try {
                closeSoftInput();
                fm.popBackStackImmediate();
            } catch (Exception e) {
                DebugLog.d(e.toString());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        TtsEngine.instance().stop();
        int id = item.getItemId();
        // The home item pops only when there is something to pop. Otherwise it falls through to
        // the superclass like every other item.
        if (id == android.R.id.home) {
            FragmentManager fm = getSupportFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                closeSoftInput();
                fm.popBackStackImmediate();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The target is chosen in a fixed order: the TransitionActivity, a multi-entry allot group,
     * any other multi-entry group, and finally a single permission whose page class is built by
     * reflection. For example, a group of size 1 with a null permission uses the group's first
     * permission. If that is also null, nothing is shown.
     */
    @Override public void onHomeItemClick(int position, PermissionManager.PageGroup group, PermissionManager.Permission
            permission) {
        if (isShowTransition(group, permission)) {
            Intent i = new Intent(ZFBMainActivity.this, TransitionActivity.class);
            i.putExtra("index", position);
            String code;
            // The transition screen gets an empty code when no permission was clicked or when
            // groups are being shown. Otherwise it gets the clicked permission's code.
            if (permission == null || PermissionManager.needShowGroup()) {
                code = "";
            } else {
                code = permission.getCode();
            }
            i.putExtra("code", code);
            startActivity(i);
            return;
        }
        Fragment fragment = null;
        // The PAGE_ALLOT check must come before the generic multi-entry branch below, because that
        // branch would also match an allot group.
        if (group != null && group.size() > 1 && group.matchPageGroup(PermissionManager.PageGroup.PAGE_ALLOT.getCode())) {
            fragment = AllotHomeFragmentOLD.newInstance(position);
        } else if (group != null && group.size() > 1) {
            fragment = HomeFragment.newInstance(position);
        } else {
            // Reached for a missing group or a group with at most one entry. With no group and no
            // permission there is nothing to open.
            if (permission == null) {
                if (group != null) {
                    permission = group.getFirstPermission();
                } else {
                    return;
                }
                if (permission == null) {
                    return;
                }
            }
            try {
                // The page class needs a public no-arg constructor. Any failure prints the stack
                // trace and leaves fragment null, so the null check below returns without showing
                // anything.
                fragment = (Fragment) permission.getClazz().getConstructor().newInstance();
                // Only reverse.base PermissionFragment pages receive the permission code under
                // key_permission. Existing arguments are kept and the code is added to them.
                if (fragment instanceof PermissionFragment) {
                    Bundle bundle = fragment.getArguments();
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString("key_permission", permission.getCode());
                    fragment.setArguments(bundle);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (fragment == null) {
            return;
        }
        showFragment(fragment);
    }

    /**
     * Returns true when the group's code equals PG_TRANSITION's code, or when the permission is
     * one of the five sub-transition pages listed. The group test runs first, so a transition
     * group qualifies even with a null permission.
     */
    private boolean isShowTransition(PermissionManager.PageGroup pageGroup, PermissionManager.Permission
            permission) {
        if (pageGroup != null && PermissionManager.PageGroup.PG_TRANSITION.getCode().equals(pageGroup.getCode())) {
            return true;
        }
        if (permission != null) {
            switch (permission) {
                case PAGE_SUBTRANSITION:
                case PAGE_SUBLOADCAR:
                case PAGE_SUBSENDCAR:
                case PAGE_SUBTRANSITIONLOADCAR:
                case PAGE_SUBTRANSUNLOCK:
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * EventBus event carrying a page class. It must be a
     * com.milavan.android.zfb.fragment.PermissionFragment with a no-arg constructor; otherwise the
     * cast or construction fails and nothing is shown.
     */
    public void onEventMainThread(Class clazz) {
        // Written fully qualified because the imported name PermissionFragment refers to the
        // reverse.base.fragment class, not this one.
        com.milavan.android.zfb.fragment.PermissionFragment fragment = null;
        try {
            fragment = (com.milavan.android.zfb.fragment.PermissionFragment) clazz.getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (fragment == null) {
            return;
        }
        showFragment(fragment);
    }

    /**
     * Each event type reads its own fields: NAVI_BACK uses num, and the choose pages and
     * scan/handover pages read objs. Types without a case here fall through the switch and are
     * ignored.
     */
    public void onEventMainThread(NaviManager.NaviEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            case NAVI_BACK:
                fragmentBackStack(event.num);
                break;
            case NAVI_BACK_TO_HOME:
                backHome();
                break;
            case NAVI_UNUSUAL_TYPE:
                showErrorTypeFragment();
                break;
            case NAVI_UNUSUAL_REASON:
                showErrorReasonFragment(event.objs);
                break;
            case NAVI_SITE_CHOOSE:
                showSiteChooseFragment(event.objs);
                break;
            case RETURN_NAVI_SITE_CHOOSE:
                showReturnSiteChooseFragment(event.objs);
                break;
            case NAVI_RDC_CHOOSE:
                showRdcChooseFragment(event.objs);
                break;
            case NAVI_CARRIER_CHOOSE:
                showCarrierChooseFragment(event.objs);
                break;
            case NAVI_FLOW_TYPE_CHOOSE:
                showFlowTypeChooseFragment(event.objs);
                break;
            case NAVI_OTHER_DELIVER:
                showOtherDeliverChooseFragment();
                break;
            case NAVI_OTHER_RECEIVER:
                showOtherReceiverChooseFragment();
                break;
            case RETURN_NAVI_OTHER_RECEIVER:
                showRuturnOtherReceiverChooseFragment();
                break;
            case NAVI_BLUETOOTH:
                showBlueToothDevicesChooseFragment();
                break;
            case NAVI_CHECK_WEITHT:
               // Requires objs to hold at least two non-null entries. Both are converted with
               // toString before being passed on.
               showFragment(ScanInputFragment.newInstance(event.objs[ 0 ].toString(), event.objs[ 1 ].toString()));
                break;
            case NAVI_WARE_HANDOVER:
                // Requires objs to hold at least one non-null entry, converted with toString.
                showFragment(WareHandoverFragment.makeInstance(event.objs[ 0 ].toString()));
                break;
            case NAVI_WARE_INFOS:
                showFragment(new WareInfoListFragment());
                break;
        }
    }

    /**
     * Pops num pages, capped at the stack size. For example, with count 5 and num 2, the entry at
     * index 3 is popped inclusively, removing entries 3 and 4. With num 10 the cap gives index 0,
     * so the whole stack is cleared. A num below 1 or an empty stack does nothing.
     */
    private void fragmentBackStack(int num) {
        if (num < 1) {
            return;
        }
        closeSoftInput();
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count < 1) {
            return;
        }
        // Pops by entry id rather than by name, because showFragment names every entry with the
        // same empty string.
        fm.popBackStackImmediate(fm.getBackStackEntryAt(count - Math.min(count, num)).getId(), FragmentManager
                .POP_BACK_STACK_INCLUSIVE);
    }

    private void backHome() {
        // A null name with the inclusive flag pops every back-stack entry, leaving only the home
        // root page, which was added without one.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void showErrorTypeFragment() {
        showFragment(new ErrorTypeChooseFragment());
    }

    private void showOtherDeliverChooseFragment() {
        showFragment(new DeliverOtherChooseTypeFragment());
    }

    private void showOtherReceiverChooseFragment() {
        showFragment(new ReceiverOtherChooseFragment());
    }

    private void showRuturnOtherReceiverChooseFragment() {
        showFragment(new ReturnReceiverOtherChooseFragment());
    }

    private void showBlueToothDevicesChooseFragment() {
        showFragment(new BlueToothDeviceFragment());
    }

    private void showErrorReasonFragment(Object[] objs) {
        // Nothing is shown unless the first element is a RegGetreasonResponse.ErrorType.
        if (objs == null || objs.length <= 0) {
            return;
        }
        if (objs[ 0 ] instanceof RegGetreasonResponse.ErrorType) {
            showFragment(ErrorReasonChooseFragment.newInstance((RegGetreasonResponse.ErrorType) objs[ 0 ]));
        }
    }

    private void showSiteChooseFragment(Object[] objs) {
        // Expects objs in this order: ChangeSiteResponse.Data, two Strings, then a Permission at
        // index 3. The casts throw ClassCastException if the types differ.
        if (objs == null || objs.length <= 2) {
            return;
        }
        showFragment(SiteChooseFragment.newInstance((ChangeSiteResponse.Data) objs[ 0 ],
                        (String) objs[ 1 ],
                        (String) objs[ 2 ],
                        (PermissionManager.Permission) objs[ 3 ]
                )
        );
    }

    private void showReturnSiteChooseFragment(Object[] objs) {
        // Same layout as the site chooser: Data, two Strings, then a Permission at index 3.
        if (objs == null || objs.length <= 2) {
            return;
        }
        showFragment(ReturnSiteChooseFragment.newInstance((ChangeSiteResponse.Data) objs[ 0 ],
                        (String) objs[ 1 ],
                        (String) objs[ 2 ],
                        (PermissionManager.Permission) objs[ 3 ]
                )
        );
    }

    private void showRdcChooseFragment(Object[] objs) {
        // Expects at least three entries: DoReturnDmsRdcResponse.Data, a String, and a Permission.
        if (objs == null || objs.length <= 2) {
            return;
        }
        showFragment(RdcChooseFragment.newInstance((DoReturnDmsRdcResponse.Data) objs[ 0 ],
                        (String) objs[ 1 ],
                        (PermissionManager.Permission) objs[ 2 ]
                )
        );
    }

    private void showCarrierChooseFragment(Object[] objs) {
        if (objs == null || objs.length <= 0) {
            return;
        }
        // With a single entry, the second argument defaults to an empty string. Otherwise objs[1]
        // must be a String.
        if (objs.length == 1) {
            showFragment(CarrierChooseFragment.newInstance((ChangeCarrierResponse.Data) objs[ 0 ], ""));
        } else {
            showFragment(CarrierChooseFragment.newInstance((ChangeCarrierResponse.Data) objs[ 0 ], (String) objs[ 1 ]));
        }
    }

    private void showFlowTypeChooseFragment(Object[] objs) {
        if (objs == null || objs.length <= 0) {
            return;
        }
        // Data of any other type is ignored without showing anything.
        if (objs[ 0 ] instanceof QueryrdcflowtypeResponse.Data) {
            showFragment(FlowTypeChooseFragment.newInstance((QueryrdcflowtypeResponse.Data) objs[ 0 ]));
        }
    }

    /**
     * The shorter overloads default to no tag, a back-stack entry, and slide animations.
     */
    private void showFragment(Fragment fragment) {
        showFragment(fragment, null);
    }

    private void showFragment(Fragment fragment, String tag) {
        showFragment(fragment, true, tag);
    }

    private void showFragment(Fragment fragment, boolean backstack, String tag) {
        showFragment(fragment, backstack, tag, true);
    }

    /**
     * A null fragment does nothing. The keyboard is closed and the container's page is replaced.
     * commitAllowingStateLoss lets the commit go through even after the activity's state has been
     * saved, such as when an event arrives in the background. The cost is that such a transaction
     * may be missing after a restore.
     */
    private void showFragment(Fragment fragment, boolean backstack, String tag, boolean isAnimation) {
        if (fragment == null) {
            return;
        }
        closeSoftInput();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isAnimation) {
            // The four animations are, in order, enter, exit, pop-enter and pop-exit, so popping
            // slides the opposite way.
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R.anim.slide_right_in,
                    R.anim.slide_right_out);
        }
        transaction.replace(R.id.fl_fragment, fragment, tag);
        if (backstack) {
            // Every entry shares the empty name, which is why fragmentBackStack and backHome never
            // pop by a specific name.
            transaction.addToBackStack("");
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        KeyUtils.printKeyEvent(event, "Main", "dispatchKeyEvent");
        // If the root layout consumes the event, the activity's normal dispatch and the focused
        // views never see it.
        if (mFragmentRootLayout.dispatchCustomKeyShortcutEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // A full press of F2 (down then up, not cancelled) opens the user info page.
    private ShortcutHelper.OnInterruptShortcutListener mOnInterruptShortcutListener = new ShortcutHelper
            .OnInterruptShortcutListener() {
        // Keys other than F2 return false so they continue through normal dispatch. The first down
        // press with repeat count 0 starts tracking on mActionView. An up press counts only if
        // tracking was started and the press was not cancelled.
        @Override public boolean onInterrupt(KeyEvent data) {
            if (data != null
                    && KeyEvent.KEYCODE_F2 == data.getKeyCode()) {
                if (mActionView == null) {
                    return false;
                }
                // The dispatcher state comes from mActionView, so the shortcut cannot work until
                // the options menu exists.
                KeyEvent.DispatcherState dispatcherState = mActionView.getKeyDispatcherState();
                if (dispatcherState == null) {
                    return false;
                }
                if (data.getAction() == KeyEvent.ACTION_DOWN
                        && data.getRepeatCount() == 0) {
                    dispatcherState.startTracking(data, mActionView);
                    return true;
                } else if (data.getAction() == KeyEvent.ACTION_UP
                        && dispatcherState.isTracking(data)
                        && !data.isCanceled()) {
                    showUserInfoFragment();
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The four D-pad keys are posted to RxBus for subscribers. Every key still goes to
        // super.onKeyDown, so posting never consumes the press.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
                RxBus.getDefault().post(event);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                RxBus.getDefault().post(event);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                RxBus.getDefault().post(event);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                RxBus.getDefault().post(event);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showBackButton(boolean isShow) {

    }

    @Override
    public void showCustomTitle(boolean visibility, CharSequence charSequence) {

    }

    /**
     * Each callback logs the fragment's simple class name with the lifecycle step. Two of them
     * also pass results between linked BusinessFragment pages.
     */
    private FragmentManager.FragmentLifecycleCallbacks mOnFragmentLifecycleCallbacks = new FragmentManager
            .FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentPreAttached(FragmentManager fm, Fragment f, Context context) {
            super.onFragmentPreAttached(fm, f, context);
            CNLog.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentPreAttached");
        }

        @Override
        public void onFragmentAttached(FragmentManager fm, Fragment f, Context context) {
            super.onFragmentAttached(fm, f, context);
            CNLog.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentAttached");
        }

        @Override
        public void onFragmentPreCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentPreCreated(fm, f, savedInstanceState);
            CNLog.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentPreCreated");
        }

        @Override
        public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentCreated(fm, f, savedInstanceState);
            CNLog.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentCreated");
        }

        @Override
        public void onFragmentActivityCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
            super.onFragmentActivityCreated(fm, f, savedInstanceState);
            CNLog.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentActivityCreated");
        }

        @Override
        public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
            super.onFragmentViewCreated(fm, f, v, savedInstanceState);
            CNLog.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentViewCreated");
            // When a BusinessFragment's view is created again, such as on returning to it, a
            // pending result left by its next fragment is handed to it. dealResult is then called
            // on that next fragment. The isUnDealResult gate means only a result still marked
            // pending is passed.
            if (f instanceof BusinessFragment) {
                BusinessFragment fragment = (BusinessFragment) f;
                if (fragment.getNextFragment() == null) {
                    return;
                }
                BusinessFragment nextFragment = fragment.getNextFragment();
                if (!nextFragment.isUnDealResult()) {
                    return;
                }
                fragment.setFragmentResult(nextFragment.getRequestCode(), nextFragment.getResultCode(), nextFragment
                        .getResultArguments());
                nextFragment.dealResult();
            }
        }

        @Override
        public void onFragmentStarted(FragmentManager fm, Fragment f) {
            super.onFragmentStarted(fm, f);
            CNLog.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentStarted");
        }

        @Override
        public void onFragmentResumed(FragmentManager fm, Fragment f) {
            super.onFragmentResumed(fm, f);
            CNLog.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentResumed");
        }

        @Override
        public void onFragmentPaused(FragmentManager fm, Fragment f) {
            super.onFragmentPaused(fm, f);
            CNLog.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentPaused");
        }

        @Override
        public void onFragmentStopped(FragmentManager fm, Fragment f) {
            super.onFragmentStopped(fm, f);
            CNLog.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentStopped");
        }

        @Override
        public void onFragmentSaveInstanceState(FragmentManager fm, Fragment f, Bundle outState) {
            super.onFragmentSaveInstanceState(fm, f, outState);
            CNLog.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentSaveInstanceState");
        }

        @Override
        public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentViewDestroyed(fm, f);
            CNLog.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentViewDestroyed");
        }

        @Override
        public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
            super.onFragmentDestroyed(fm, f);
            CNLog.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentDestroyed");
            // When a BusinessFragment is destroyed with a result still pending, that result is
            // pushed back to its source fragment. This covers the case where the source's view is
            // not recreated, and the isUnDealResult gate keeps the two paths from both delivering
            // it.
            if (f instanceof BusinessFragment) {
                BusinessFragment fragment = (BusinessFragment) f;
                if (fragment.getSrcFragment() == null) {
                    return;
                }
                BusinessFragment srcFragment = fragment.getSrcFragment();
                if (srcFragment == null) {
                    return;
                }
                if (!fragment.isUnDealResult()) {
                    return;
                }
                srcFragment.setFragmentResult(fragment.getRequestCode(),
                                fragment.getResultCode(),
                                fragment.getResultArguments()
                        );
                fragment.dealResult();
            }
        }

        @Override
        public void onFragmentDetached(FragmentManager fm, Fragment f) {
            super.onFragmentDetached(fm, f);
            CNLog.d("lifecycle:" + f.getClass().getSimpleName() + ":onFragmentDetached");
        }
    };

}
