/*
 * Shows the transport handover menu, built locally with three fixed entries and no server call. A
 * tap is matched by its label: unseal and seal open a scan screen with action code 15001 or 14001,
 * and the third entry opens HandoverQRCodeFragment. A PDA device gets SealScanFragment and any
 * other device gets SealScanFragmentV2.
 */
package com.milavan.ntms.app.zpb.bizmodule.seal;

import android.os.Bundle;
import android.view.View;

import com.milavan.middleware.common.config.AppConfig;
import com.milavan.ntms.app.zpb.bizmodule.seal.scan.SealScanFragment;
import com.milavan.ntms.app.zpb.bizmodule.seal.scan.SealScanFragmentV2;
import com.milavan.ntms.app.zpb.fragment.zboperate.ZbBaseSelectFragment;
import com.milavan.ntms.app.zpb.mtop.response.ZbInitResponse;

import java.util.ArrayList;

public class SealSelectFragment extends ZbBaseSelectFragment {
    @Override public String getTrackerPageName() {
        return "Page_CN_transport_handover";
    }

    @Override protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        updatePageTitle("运输交接");
        // The list is filled as soon as the views are found, since it needs no network data.
        loadData();
    }

    private void loadData() {
        ZbInitResponse.Data data = getData();
        if (data != null) {
            setInitData(data);
            updatePageList(data.operateList);
        }
    }



    /**
     * The labels set here also serve as keys in onItemClick, so changing one means changing the
     * matching comparison too.
     */
    private ZbInitResponse.Data getData() {
        ZbInitResponse.Data data = new ZbInitResponse.Data();
        data.operateList = new ArrayList<>();
        ZbInitResponse.Operate operate1 = new ZbInitResponse.Operate();
        ZbInitResponse.Operate operate2 = new ZbInitResponse.Operate();
        ZbInitResponse.Operate operate3 = new ZbInitResponse.Operate();
        operate1.text="车辆解封";
        operate2.text="车辆锁封";
        operate3.text="交接二维码";

        data.operateList.add(operate1);
        data.operateList.add(operate2);
        data.operateList.add(operate3);
        return data;
    }

    @Override
    protected void onItemClick(ZbInitResponse.Data initData, ZbInitResponse.Item item) {
        super.onItemClick(initData, item);
        // Matching is by exact label; an item that matches none of the three gets only the base
        // class handling.
        if (item.text.equals("车辆解封")) {
            launchUnSealFragment();
        } else if (item.text.equals("车辆锁封")) {
            launchSealFragment();
        }else if (item.text.equals("交接二维码")) {
            launchHandoverFragment();
        }
    }

    private void launchSealFragment() {
        if (AppConfig.isThisPDA()) {
            // 14001 is the code that SealListFragment treats as sealing.
            showFragment(SealScanFragment.createInstance(14001L), true,
                    false);
        } else {
            showFragment(SealScanFragmentV2.createInstance(14001L), true,
                    false);
        }
    }

    private void launchUnSealFragment() {
        if (AppConfig.isThisPDA()) {
            // 15001 is not 14001, so SealListFragment treats it as unsealing.
            showFragment(SealScanFragment.createInstance(15001L), true,
                    false);
        } else {
            showFragment(SealScanFragmentV2.createInstance(15001L), true,
                    false);
        }
    }

    private void launchHandoverFragment() {
        showFragment(new HandoverQRCodeFragment(), true, false);
    }
}
