// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
package com.milavan.cnloginsdk.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;

/** The account page: the person's name and mobile, with the entry to switch company. */
public class AccountActivity extends BaseActivity {
    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_activity_account;
    }

    @Override
    protected void initViews() {
        CnFullInfo info = CNSessionManager.getInstance().getCnFullInfo();
        if (info != null && info.getCnUserInfo() != null) {
            ((TextView) findViewById(R.id.cnloginsdk_account_name)).setText(info.getCnUserInfo().getName());
            ((TextView) findViewById(R.id.cnloginsdk_account_mobile)).setText(info.getCnUserInfo().getMobile());
        }
        findViewById(R.id.cnloginsdk_account_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNLoginManager.navByScene(AccountActivity.this, CNLoginManager.SCENE_SWITCH_COMPANY);
            }
        });
    }
}
