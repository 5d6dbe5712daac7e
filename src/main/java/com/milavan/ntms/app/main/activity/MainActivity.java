/*
 * Hosts the home screen in one full-size FrameLayout with id 2000, into which every fragment swap
 * is made. onCreate restores a login session from the router URI or saved state before
 * super.onCreate. It then either opens login when the permission list is empty, or shows
 * MainFragment and, once layout has run, starts an update check when the URI asks for one. Between
 * onResume and onPause it listens for MsgItemModel events and shows a floating reminder for each
 * message not yet recorded as shown. The back key, the toolbar home button and EventBus navigation
 * events all pop the fragment back stack, and an empty stack needs two back presses within
 * EXIT_DURATION to finish.
 */
package com.milavan.ntms.app.main.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavan.android.log.CNLog;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.auth.CNAuthSdkManager;
import com.milavan.auth.api.base.Session;
import com.milavan.middleware.common.NaviManager;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.task.TaskManager;
import com.milavan.middleware.common.utils.EventHelper;
import com.milavan.android.zfb.utils.KeyUtils;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.middleware.update.UpdateManager;
import com.milavan.ntms.app.main.MessageCenter;
import com.milavan.ntms.app.main.R;
import com.milavan.ntms.app.main.fragment.AreaSwitchFragment;
import com.milavan.ntms.app.main.fragment.DumpInfoFragment;
import com.milavan.ntms.app.main.fragment.EditMenuFragment;
import com.milavan.ntms.app.main.fragment.MainFragment;
import com.milavan.ntms.app.main.widget.FloatRemind;
import com.milavan.ntms.app.main.widget.update.TmsUpdateCallbase;
import com.milavan.ntms.app.zpb.mtop.biz.sms.SMSDataHandlerImpl;
import com.milavan.ntms.router.RouterManager;
import com.milavan.wireless.sdk.database.MsgItemModel;
import com.milavan.wireless.sdk.uikit.CNToast;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 文件描述：首页
 */
@Deprecated
public class MainActivity extends BaseActivity {

    static {
        //短信对接
        SMSDataMgr.instance().setDataHandler(new SMSDataHandlerImpl());
    }

    /**
     * Main-looper handler whose only job here is the delayed reset of mExitClickOnce; onDestroy
     * clears it so that reset cannot run after the activity is gone.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by a first back press on an empty back stack and cleared EXIT_DURATION ms later; a
     * second press while it is set finishes the activity.
     */
    private boolean mExitClickOnce;
    Observable<MsgItemModel> ob;
    Subscription subscriptionMsg;
    FloatRemind remind;

    /**
     * Kept so that onSaveInstanceState can write the session back under KEY_CNLOGIN_SESSION.
     */
    private String mCNSession;
    private final static String KEY_CNLOGIN_SESSION = "key_cnlogin_session";
    public final static String KEY_NEED_CHECK_UPDATE = "key_need_check_update"; // 是否需要检查更新

    @Override
    protected void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Both session sources are applied before super.onCreate. When both are present, the
        // saved-state value is applied second and replaces the URI value.
        Uri uri=RouterManager.getUri(getIntent());
        if(uri!=null){
            String session=uri.getQueryParameter(KEY_CNLOGIN_SESSION);
            if(!TextUtils.isEmpty(session)){
                mCNSession=session;
                CNLog.d("getLocalSession new");
                CNAuthSdkManager.instance().setSession(new Session(mCNSession));
            }
        }

        if(savedInstanceState!=null){
            CNLog.d("getLocalSession ");
            String session=savedInstanceState.getString(KEY_CNLOGIN_SESSION);
            if(!TextUtils.isEmpty(session)) {
                mCNSession = session;
                CNLog.d("getLocalSession restored");
                CNAuthSdkManager.instance().setSession(new Session(mCNSession));
            }
        }
        super.onCreate(savedInstanceState);

        EventBus.getDefault().register(this);

        // Initialised with the application context; onDestroy tears the engine down.
        TtsEngine.instance().init(getApplicationContext());

        FrameLayout fl = new FrameLayout(this);
        // Container id 2000 is hard-coded again in the instance showFragment, and onCreate passes
        // it to the static overload, so all three places must change together.
        fl.setId(2000);
        fl.setBackgroundResource(R.color.app_background);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fl.setLayoutParams(params);
        setContentView(fl);

        // A null or empty permission list sends the user to login and shows no fragment. Otherwise
        // MainFragment is added without a back stack entry, so back pressed on it reaches the exit
        // logic.
        List<PermissionManager.PermissionDef> pms = PermissionManager.getPermissionList();
        if (pms == null
            || pms.size() < 1) {
            XCommonManager.openAppLogin(this);
        } else {
            TaskManager.instance().startWaitTask();
            showFragment(this, 2000, MainFragment.instantiate(), false, false);

            // Posted to the view's queue so the update check runs after onCreate returns. Any
            // non-empty KEY_NEED_CHECK_UPDATE value triggers it, whatever its content.
            fl.post(new Runnable() {
                @Override
                public void run() {
                    Uri uri1=RouterManager.getUri(MainActivity.this.getIntent());
                    String result = null;
                    if(uri1!=null){
                        result=uri1.getQueryParameter(KEY_NEED_CHECK_UPDATE);

                    }
                    if (!TextUtils.isEmpty(result)) {
                        UpdateManager.execute(MainActivity.this, null, new TmsUpdateCallbase(true));
                    }

                }
            });
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a non-empty session is written, so a restore with no session leaves the current one
        // untouched in onCreate.
        super.onSaveInstanceState(outState);
        if(!TextUtils.isEmpty(mCNSession))
            outState.putString(KEY_CNLOGIN_SESSION,mCNSession);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Subscribed on every resume and dropped on every pause, so this activity shows no
        // reminder for messages arriving while it is paused.
        observeMsg();

        // Created once on the first resume and reused; until then showRemind and dismissRemind do
        // nothing.
        if (remind == null) remind = new FloatRemind();
        remind.check(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        unSubscribe();
    }

    public void observeMsg() {
        // A new subscription is made only when none is live, so repeated resumes do not stack
        // duplicate subscribers.
        if (null == ob || null == subscriptionMsg || subscriptionMsg.isUnsubscribed()) {
            ob = EventHelper.getInstance().toObserverable(MsgItemModel.class);
            subscriptionMsg = ob.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<MsgItemModel>() {
                @Override
                public void call(MsgItemModel mi) {
                    if (null == mi) {
                        return;
                    }
                    CNLog.d("zpb accs msg observed:" + mi);
                    // The static field is set before the shown-check, so it holds the latest
                    // message even when no popup follows.
                    FloatRemind.mi = mi;
                    // A message already recorded as shown is skipped. Otherwise it is recorded
                    // first and then shown as "title:content".
                    if (!MessageCenter.getInstance().isNotifyShown(MainActivity.this,
                        mi)) {
                        MessageCenter.getInstance().saveNotifyShown(MainActivity.this,
                            mi);
                        showRemind(mi.title + ":" + mi.content);
                    }
                }
            });
        }
    }

    public void showRemind(String content) {
        if (remind == null) return;
        remind.show(this, content);
    }

    public void dismissRemind() {
        if (remind == null) return;
        remind.dismiss();
    }

    public void unSubscribe() {
        // Returns early when there is no subscription or it is already cancelled, so calling this
        // repeatedly is harmless.
        if (subscriptionMsg == null) return;
        if (subscriptionMsg.isUnsubscribed()) {
            return;
        }
        subscriptionMsg.unsubscribe();
    }

    private int getStatusBarHeight() throws Exception {
        Class<?> c = Class.forName("com.android.internal.R$dimen");
        Object obj = c.newInstance();
        Field field = c.getField("status_bar_height");
        int x = Integer.parseInt(field.get(obj).toString());
        return getResources().getDimensionPixelSize(x);
    }

    public void showDumpFragemnt() {
        showFragment(new DumpInfoFragment(), true, true);
    }

    public void showMenuEditFragemnt() {
        showFragment(new EditMenuFragment(), true, true);
    }

    public void showAreaSwitchFragment() {
        showFragment(new AreaSwitchFragment(), true, true);
    }

    public void showFragment(Fragment fragment, boolean addToBackStack, boolean animate) {

        // commitAllowingStateLoss followed by executePendingTransactions applies the replace
        // synchronously, so the back stack count is already current when this method returns.
        if (null == fragment || isExistSaveIntance()) {
            return;
        }

        hideSoftKeyboard();

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate) {
            // Arguments are enter, exit, popEnter and popExit, so popping the entry plays the
            // right-slide pair.
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R
                .anim.slide_right_in, R.anim.slide_right_out);
        }
        transaction.replace(2000, fragment);
        if (addToBackStack) {
            // Every entry uses the same empty name, so entries are told apart by id (as in
            // fragmentBackStack), not by name.
            transaction.addToBackStack("");
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);

        TtsEngine.instance().destory();
        super.onDestroy();
    }

    // -- <start>:返回键处理 ===========================================================

    @Override
    public void doBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Example: no entries, first press at t=0 shows the toast and sets the flag. A press at
        // 1500 ms finishes; a press at 2500 ms, after the reset, only shows the toast again.
        int backCount = fragmentManager.getBackStackEntryCount();
        if (backCount > 0) {
            hideSoftKeyboard();
            popBackStackImmediate(fragmentManager);
        } else {
            if (mExitClickOnce) {
                finish();
                return;
            }

            CNToast.showShort(MainActivity.this, R.string.exit_toast);
            mExitClickOnce = true;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mExitClickOnce = false;
                }
            }, EXIT_DURATION);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        KeyUtils.printKeyEvent(event, "Main", "dispatchKeyEvent");
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home pops a single entry only when the back stack has one; otherwise the item goes to
        // super.
        if (android.R.id.home == id) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            int backCount = fragmentManager.getBackStackEntryCount();
            if (backCount > 0) {
                popBackStackImmediate(fragmentManager);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    // -- <end>:返回键处理 ===========================================================

    public void onEventMainThread(NaviManager.NaviEvent event) {
        if (event == null) return;

        // Only NAVI_BACK and NAVI_BACK_TO_HOME are handled; other types do nothing.
        switch (event.type) {
            case NAVI_BACK:
                fragmentBackStack(event.num);
                break;
            case NAVI_BACK_TO_HOME:
                backHome();
                break;
        }

    }

    private void fragmentBackStack(int num) {
        if (num < 1) return;
        FragmentManager fm = getSupportFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count < 1) return;
        // num is capped at count and the entry that many from the top is popped inclusively.
        // Example: count 3, num 1 gives index 2, the top entry only; num 5 gives index 0, all
        // three.
        int num2 = Math.min(count, num);
        FragmentManager.BackStackEntry bse = fm.getBackStackEntryAt(count - num2);
        popBackStackImmediate(fm, bse.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void backHome() {
        FragmentManager fm = getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE is the FragmentManager form for clearing the
        // whole back stack, leaving MainFragment, which has no entry.
        popBackStackImmediate(fm, null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Used by onCreate for MainFragment. Unlike the instance version, it checks for a null
     * activity and takes any container id, and it has no isExistSaveIntance guard.
     */
    public static void showFragment(BaseActivity activity, int containerId, Fragment fragment,
                                    boolean addToBackStack, boolean animate) {
        if (null == fragment || null == activity) {
            return;
        }

        activity.hideSoftKeyboard();

        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out, R
                .anim.slide_right_in, R.anim.slide_right_out);
        }
        transaction.replace(containerId, fragment);
        if (addToBackStack) {
            transaction.addToBackStack("");
        }
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Window in milliseconds for the second back press that exits.
     */
    public final static int EXIT_DURATION = 2000;
}
