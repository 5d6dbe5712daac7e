/*
 * Extends the login SDK's company detail screen so a tap on its card opens a Weex bank-card page
 * for the current employee. The employee id is appended as userId, so id 42 yields the page URL
 * followed by "?userId=42". The tap does nothing when company info is missing or the id is not
 * positive.
 */
package com.milavan.android.login.activity;

import android.os.Bundle;
import android.view.View;

import com.milavan.cnloginsdk.config.CNSDKConfig;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.ui.activity.CompanyDetailActivity;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.ntms.app.login.R;

public class ZpbCompanyDetailActivity extends CompanyDetailActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.cnloginsdk_companydetail_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CnCompanyInfo cnCompanyInfo = CNSDKConfig.getCnCompanyInfo();
                if (cnCompanyInfo == null || cnCompanyInfo.getEmployeeId() <= 0) {
                    return;
                }
                WeexPageManager.instance().openWeexActivityByUrl(ZpbCompanyDetailActivity.this,
                        WeexPageManager.instance().getWxPageUrl("/zpb/bankCard") + "?userId=" + cnCompanyInfo.getEmployeeId());
            }
        });
    }
}
