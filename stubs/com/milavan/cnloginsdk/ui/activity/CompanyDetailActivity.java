// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
package com.milavan.cnloginsdk.ui.activity;

import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;

/** The company identity the session works as. */
public class CompanyDetailActivity extends BaseActivity {
    protected Long mEmployeeId;

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_activity_companydetail;
    }

    @Override
    protected void initViews() {
        mEmployeeId = CNSessionManager.getInstance().getCnEmployeeId();
        CnCompanyInfo info = CNSDKConfig.getCnCompanyInfo();
        if (info != null) {
            ((TextView) findViewById(R.id.cnloginsdk_companydetail_name)).setText(info.getEnterpriseName());
        }
    }
}
