/*
 * Shows the marker/POI map screen for the industry type in the intent, defaulting to 1. It looks
 * up the SendDataManager for that type and picks the V2 fragment when a V2 send-group result is
 * present, otherwise the older fragment.
 */
package com.milavan.ntms.app.zpb.activity.map;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.ntms.app.zpb.activity.XZpbActivity;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.fragment.dispatch.MarkerPoiFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.MarkerPoiFragmentV2;

@Route(path = "/zpb/markers")
public class MarkersActivity extends XZpbActivity{

    @Override
    protected Fragment makeFragment() {
        int industryType = getIntent().getIntExtra("key_industry_type", 1);
        SendDataManager sendDataManager = SendDataManager.getInstance(industryType);
        // A non-null V2 result decides the version; both fragments get the same industry type.
        if(null!=sendDataManager.getSendGroupResultV2()){
            return MarkerPoiFragmentV2.newInstance(industryType);
        }else{
            return MarkerPoiFragment.newInstance(industryType);
        }
    }
}
