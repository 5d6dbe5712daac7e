/*
 * Hosts the site-arrival scan screen behind its ARouter path. onCreate builds a full-screen
 * container in code, picks the fragment class by whether the device is a PDA, creates that
 * fragment by reflection with the intent extras as its arguments, and adds it to the container.
 * initView and findView stay empty, since no layout is inflated.
 */
package com.milavan.android.cnwhapp.launcher.main.route;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.android.cnwhapp.base.business.BusinessActivity;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.ntms.app.zpb.fragment.scan.arriver.ArriverFragmentPDAV3;
import com.milavan.ntms.app.zpb.fragment.scan.arriver.ArriverFragmentV3;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutFrameLayout;

@Route(path = "/zpb_work/station/do_site_arrived")
public class ArriverActivity extends BusinessActivity {
  /**
   * Fixed view id given to the container so the fragment transaction can target it.
   */
  @IdRes
  private final static int ID_CONTENT = 0x00001002;
  private Class<? extends PermissionFragment> mClazz;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ShortcutFrameLayout layout = new ShortcutFrameLayout(this);
    layout.setId(ID_CONTENT);
    layout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
    setContentView(layout);
    // If no fragment could be made, showFragment returns early and the screen shows only the empty
    // container.
    showFragment(makeFragment());
  }

  @Override
  protected void initView() {
  }

  @Override
  protected void findView() {
  }

  private Fragment makeFragment() {
    mClazz = getFragment();
    if (mClazz != null) {
      try {
        Fragment _fragment = mClazz.newInstance();
        // Passes the launching intent's extras along, so the routed parameters become the
        // fragment's arguments.
        _fragment.setArguments(getIntent().getExtras());
        return _fragment;
      } catch (InstantiationException e) {
        e.printStackTrace();
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
    // Reached when the class is null or reflection throws; the exception is only printed.
    return null;
  }

  private void showFragment(Fragment fragment) {
    if (fragment == null) return;
    hideSoftKeyboard();
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fm.beginTransaction();
    fragmentTransaction.add(ID_CONTENT, fragment);
    // Commits even after the activity state has been saved, so the add may be lost if that state
    // is later restored.
    fragmentTransaction.commitAllowingStateLoss();

  }

  private Class<? extends PermissionFragment> getFragment() {
    return AppConfig.isThisPDA() ? ArriverFragmentPDAV3.class : ArriverFragmentV3.class;
  }

}
