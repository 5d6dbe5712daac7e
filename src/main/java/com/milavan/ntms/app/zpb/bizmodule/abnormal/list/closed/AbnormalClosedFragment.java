/*
 * Shows the abnormal list in closed mode: it runs the parent fragment's creation, then flags the
 * inherited presenter for closed entries and reports its own tracker page name.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.list.closed;

import android.os.Bundle;

import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.AbnormalFragment;

public class AbnormalClosedFragment extends AbnormalFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.setClosedMode(true);
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_abnormal_submit_done_list";
    }
}
