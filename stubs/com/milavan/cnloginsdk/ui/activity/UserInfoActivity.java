// Stand-in for the v2 sign-in SDK (com.milavan.cnloginsdk), whose classes the first commit lacks.
package com.milavan.cnloginsdk.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.milavan.cnloginsdk.R;
import com.milavan.cnloginsdk.config.CNSessionManager;
import com.milavan.cnloginsdk.network.callback.CustomItemView;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.network.responseData.CnFullInfo;
import com.milavan.cnloginsdk.ui.adapter.SwitchCompanyAdapter;

import java.util.ArrayList;
import java.util.List;

/** The account's person and its company identities, from the session's full info. */
public class UserInfoActivity extends BaseActivity implements CustomItemView {
    private final List<CnCompanyInfo> companies = new ArrayList<>();
    private SwitchCompanyAdapter adapter;

    @Override
    protected int getLayoutContent() {
        return R.layout.cnloginsdk_activity_userinfo;
    }

    @Override
    protected void initViews() {
        CnFullInfo info = CNSessionManager.getInstance().getCnFullInfo();
        if (info != null && info.getCnUserInfo() != null) {
            ((TextView) findViewById(R.id.cnloginsdk_userinfo_name)).setText(info.getCnUserInfo().getName());
            ((TextView) findViewById(R.id.cnloginsdk_userinfo_mobile)).setText(info.getCnUserInfo().getMobile());
        }
        if (info != null && info.getCnCompanyInfos() != null) {
            companies.addAll(info.getCnCompanyInfos());
        }
        adapter = new SwitchCompanyAdapter(this, companies, this);
        ((ListView) findViewById(R.id.cnloginsdk_userinfo_company_list)).setAdapter(adapter);
    }

    public List<CnCompanyInfo> getCnCompanyInfo() {
        return companies;
    }

    protected void notifyData() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getView(int position, View convertView, ViewGroup parent) {
    }
}
