/*
 * A dispatching screen built on BaseDispatchingFragment. On creation it sets the base to mode 2
 * and clears the way-group sort type. It then gives the base the standard dispatched and
 * dispatch-error child fragments and its own tracker page name.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.receive;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.milavan.ntms.app.zpb.fragment.dispatch.BaseDispatchingFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.DispatchErrorFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.DispatchedFragment;

public class DispatchingGPFragment extends BaseDispatchingFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeMode(2);
        // Passing null to the send-data manager clears the way-group sort type; this runs after
        // super.onCreate and changeMode.
        getSendDataManager().updateWayGroupSortType(null);
    }

    @Override
    protected Fragment getDispatchedFragment() {
        return DispatchedFragment.newInstance();
    }

    @Override
    protected Fragment getDispatchErrorFragment() {
        return DispatchErrorFragment.newInstance();
    }


    @Override
    public String getTrackerPageName() {
        return "Page_CN_substitute_sign";
    }

    @Override
    public int getIndustryType() {
        // Returns the base value unchanged.
        return super.getIndustryType();
    }
}
