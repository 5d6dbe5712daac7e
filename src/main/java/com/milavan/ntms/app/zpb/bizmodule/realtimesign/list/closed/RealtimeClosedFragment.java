/*
 * Reuses the abnormal list screen and, once the base onCreate has run, switches the inherited
 * presenter to closed mode.
 */
package com.milavan.ntms.app.zpb.bizmodule.realtimesign.list.closed;

import android.os.Bundle;

import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.AbnormalFragment;

public class RealtimeClosedFragment extends AbnormalFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter.setClosedMode(true);
    }
}
