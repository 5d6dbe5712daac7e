/*
 * Extends the inherited account info screen: it shows the account id, sends the safe-center button
 * to the AccountList scene and, when enabled, fetches each employee identity's work status and
 * shows it in the company list rows. featchWorkStatus fills statusMap from the async reply, then
 * asks the list to refresh on the UI thread; getView reads that map for each row. Rows show no
 * status until a fetch has completed.
 */
package com.milavan.bgx.login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.bgx.login.R;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.ITopService;
import com.milavan.bgx.ware.ServiceFactory;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.cnloginsdk.network.responseData.CnCompanyInfo;
import com.milavan.cnloginsdk.ui.activity.UserInfoActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人账号信息页面
 */

public class BgxUserInfoActivity extends UserInfoActivity {

    /**
     * Static and public, so one setting covers every instance; it is read only in onCreate, so a
     * change affects only screens created afterwards.
     */
    public static boolean supportWorkStatus = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        if(supportWorkStatus){
            featchWorkStatus();
        }
    }

    private void initView() {
        TextView uid = (TextView) findViewById(R.id.cnloginsdk_uid);
        Long cnAccountId = CNLoginManager.getCnAccountId();
        // The id is written only when present and positive; otherwise the view keeps the text the
        // layout gives it.
        if (uid != null && cnAccountId != null && cnAccountId > 0) {
            uid.setText(cnAccountId + "");
        }
        findViewById(R.id.cn_btn_gosafecenter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CNLoginManager.navByScene(BgxUserInfoActivity.this, "AccountList");
            }
        });

    }

    /**
     * Keyed by employee id as a decimal string and valued by the status display text; written in
     * the response callback and read in getView.
     */
    Map<String, String> statusMap = new HashMap<>();
    ITopService service = ServiceFactory.getService(ITopService.class);

    private void featchWorkStatus(){
        AccountListRequest request = new AccountListRequest();
        service.sendAsync(request, new Action<AccountListResponse>() {
            @Override
            public void onAction(AccountListResponse data) {
                // An empty reply, a missing employee_dto key or a null array returns early and
                // leaves statusMap and the list as they were; onFail does nothing either.
                if (data == null || TextUtils.isEmpty(data.content)) {
                    return;
                }
                //success
                JSONObject json = JSON.parseObject(data.content);
                if (json == null || !json.containsKey("employee_dto")) {
                    return;
                }
                JSONArray employeeArray = json.getJSONArray("employee_dto");
                if (employeeArray == null) {
                   return;
                }
                // Cleared only once the array is known to exist, so a complete reply replaces all
                // earlier statuses; entries lacking an id or a status are skipped.
                statusMap.clear();
                for (int i = 0; i < employeeArray.size(); i++) {
                    JSONObject employObj = employeeArray.getJSONObject(i);
                    if (employObj == null) {
                        continue;
                    }
                    String employeeId = employObj.getString("employee_id");
                    String workStatus = employObj.getString("work_status_str");
                    if (TextUtils.isEmpty(employeeId) || TextUtils.isEmpty(workStatus)) {
                        continue;
                    }
                    statusMap.put(employeeId, workStatus);
                }
                // The refresh is posted to the UI thread so the list views are only touched there,
                // whatever thread delivered the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyData();
                    }
                });
        }

            @Override
            public void onFail(String errCode, String errMsg) {

            }
        });
    }


    /**
     * Called per company row: it finds the row's company by position, turns its employee id into
     * the string key used in statusMap (id 42 becomes "42"), then shows the status text or hides
     * the onwork view when none is known.
     */
    @Override
    public void getView(int position, View convertView, ViewGroup parent) {
        List<CnCompanyInfo> companyList = getCnCompanyInfo();
        // A position past the end of the list, or a missing or non-positive employee id, leaves
        // the row untouched, including any visibility set earlier.
        if (companyList == null || companyList.size() <= position) {
            return;
        }
        Long employeeId = companyList.get(position).getEmployeeId();
        if (employeeId == null || employeeId <= 0) {
            return;
        }
        TextView onwork = (TextView) convertView.findViewById(R.id.onwork);
        String status = statusMap.get(employeeId + "");
        if (onwork == null) {
            return;
        }
        if (!TextUtils.isEmpty(status)) {
            onwork.setText(status);
            onwork.setVisibility(View.VISIBLE);
        } else {
            onwork.setVisibility(View.GONE);
        }
    }
}
