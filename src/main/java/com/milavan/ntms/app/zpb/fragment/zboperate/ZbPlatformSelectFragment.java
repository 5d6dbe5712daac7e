/*
 * Lists the platforms of the chosen operation, copied into a new list. A tap stores the platform,
 * then opens the reason page if that operation has reasons; otherwise it opens the scan page
 * directly.
 */
package com.milavan.ntms.app.zpb.fragment.zboperate;

import android.os.Bundle;
import android.view.View;

import com.milavan.ntms.app.zpb.mtop.response.ZbInitResponse;

import java.util.ArrayList;
import java.util.List;

public class ZbPlatformSelectFragment extends ZbBaseSelectFragment {
    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        super.findView(v, savedInstanceState);
        updatePageTitle("选择众包操作平台");

        List<ZbInitResponse.Platform> data = new ArrayList<>();
        ZbInitResponse.Operate operate = getSelectOperate();
        if (operate != null) {
            // With no chosen operation the list stays empty.
            data.addAll(operate.zbPlatformList);
        }

        updatePageList(data);
    }

    @Override
    protected void onItemClick(ZbInitResponse.Data data, ZbInitResponse.Item item) {
        super.onItemClick(data, item);

        if (item instanceof ZbInitResponse.Platform) {
            ZbInitResponse.Platform platform = (ZbInitResponse.Platform) item;
            setSelectPlatform(platform);

            // The reason page gets the operation, platform and init data through newInstance, so
            // all three reach the scan page.
            if (getSelectOperate() != null && getSelectOperate().reasonList != null && getSelectOperate().reasonList.size() > 0) {
                ZbReasonSelectFragment fragment = ZbBaseSelectFragment.newInstance(ZbReasonSelectFragment.class, getInitData(), getSelectOperate(), getSelectPlatform(), getSelectReason());
                showFragment(fragment, true, false);
            } else {
                launchZbOperateScanFragment();
            }
        }
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_crowd_package_platform_choose";
    }
}
