/*
 * Reuses the shelf-choosing screen for the tallying flow. On creation it sets the shared model
 * manager singleton to mode 2, which the scan screen reads to choose between its shelving and
 * tallying titles. It also reports its own tracker page name.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.shelves.smanage;

import android.os.Bundle;

import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.model.ShelvesModelManager;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.schoose.ShelvesChooseFragment;

public class ShelvesManageGoodFragment extends ShelvesChooseFragment {

    public static ShelvesManageGoodFragment newInstance() {
        ShelvesManageGoodFragment fragment = new ShelvesManageGoodFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The mode is set after the parent's onCreate, before any view is built. It is
        // process-wide state that other screens read.
        super.onCreate(savedInstanceState);
        // mode 2: tallying
        ShelvesModelManager.getInstance().setMode(2);
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_common_tallying_package";
   }
}
