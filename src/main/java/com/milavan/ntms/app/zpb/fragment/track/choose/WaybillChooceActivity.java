/*
 * Opens the related-waybills screen for the number, name and address carried in the launching
 * intent.
 */
package com.milavan.ntms.app.zpb.fragment.track.choose;

import android.support.v4.app.Fragment;

import com.milavan.middleware.common.analytics.constant.BizParamsHelper;
import com.milavan.ntms.app.zpb.activity.XZpbActivity;

import java.util.Map;

public class WaybillChooceActivity extends XZpbActivity {
    private String mWayBillItem ;

    @Override
    protected Fragment makeFragment() {
        try {
            String name = null;
            String address = null;
            if (getIntent() != null) {
                mWayBillItem = getIntent().getStringExtra("waybill");
                name = getIntent().getStringExtra("name");
                address = getIntent().getStringExtra("address");
            }
            // The null list makes the fragment rely entirely on the presenter's request for its
            // entries. Any exception closes the activity and returns no fragment.
            return WayBillChoiceFragment.newInstance(mWayBillItem, name, address, null);
        } catch (Exception e) {
            finish();
        }
        return null;
    }

    @Override
    public Map<String, String> getTrackerPageParams() {
        BizParamsHelper helper = new BizParamsHelper();
        // Reports the waybill number recorded by makeFragment, so it is null before that runs.
        helper.setWaybillId(mWayBillItem);
        return helper.build();
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_waybill_brothers";
    }
}
