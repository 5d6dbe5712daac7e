/*
 * Last selection step: lists the chosen operation's reasons. A tap stores the reason and always
 * opens the scan page.
 */
package com.milavan.ntms.app.zpb.fragment.zboperate;

import android.os.Bundle;
import android.view.View;

import com.milavan.ntms.app.zpb.mtop.response.ZbInitResponse;

import java.util.ArrayList;
import java.util.List;

public class ZbReasonSelectFragment extends ZbBaseSelectFragment {
    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        super.findView(v, savedInstanceState);
        updatePageTitle("选择众包操作原因");

        List<ZbInitResponse.Reason> data = new ArrayList<>();
        ZbInitResponse.Operate operate = getSelectOperate();
        if (operate != null) {
            data.addAll(operate.reasonList);
        }

        updatePageList(data);
    }

    @Override
    protected void onItemClick(ZbInitResponse.Data data, ZbInitResponse.Item item) {
        super.onItemClick(data, item);

        if (item instanceof ZbInitResponse.Reason) {
            ZbInitResponse.Reason reason = (ZbInitResponse.Reason) item;
            setSelectReason(reason);

            // By now any operation and platform chosen earlier are held in fields, so the scan
            // page receives all three values.
            launchZbOperateScanFragment();
        }
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_crowd_package_reason_choose";
    }
}
