package com.milavan.android.cnwhapp.launcher.main.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.launcher.main.fragment.HomeMineFragment;
import com.milavan.android.cnwhapp.launcher.main.fragment.HomeWorkFragment;
import com.milavan.android.cnwhapp.launcher.main.fragment.SimpleHomeFragment;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.config.SimpleHomeConfig;

/**
 * The home built of fragments: the work page in the content (the simple one where all
 * permissions are shown on home, as HomeDataManager picks the work tab), and the mine page opened
 * over it, back returning to work.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        if (savedInstanceState == null) {
            Fragment work = SimpleHomeConfig.isShowAllPermissionsOnHome() ? new SimpleHomeFragment() : new HomeWorkFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.activity_main_content, work)
                    .commit();
        }
    }

    public void openMineFragment() {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_main_content, new HomeMineFragment())
                .addToBackStack(null)
                .commit();
    }
}
