/*
 * Adds a delete action to the inherited company detail screen: tapping the delete view opens a
 * confirmation dialog, and confirming navigates to an exit route that carries the current employee
 * id.
 */
package com.milavan.bgx.login.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.milavan.bgx.login.R;
import com.milavan.cnloginsdk.ui.activity.CompanyDetailActivity;
import com.milavan.phoenix.Phoenix;
import com.milavan.ui.CustomDialog;

/**
 * 公司详情
 */

public class BgxCompanyDetailActivity extends CompanyDetailActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached after super.onCreate so the lookup runs on the screen the parent activity has
        // set up; mEmployeeId, used on confirm, is inherited from that parent.
        findViewById(R.id.bgx_delete_company).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back press can dismiss the dialog but a touch outside it cannot; the negative
                // button has no listener, so only the positive button leads to navigation.
                new CustomDialog.Builder(BgxCompanyDetailActivity.this)
                    .setTitle("删除企业身份")
                    .setMessage("确定删除当前企业身份吗？")
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("暂不", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The route is plain string concatenation, so an employee id of 42
                            // gives identity_detection_exit?employee_id=42.
                            Phoenix.navigation(BgxCompanyDetailActivity.this, "identity_detection_exit?employee_id="+mEmployeeId)
                                .start();
                        }
                    })
                    .create().show();
            }
        });

    }
}
