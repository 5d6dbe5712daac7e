/*
 * Completed-send list from BaseDispatchedFragment fixed to industry type 1; its page name matches
 * the one on the base class.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch;

import com.milavan.middleware.common.config.annotation.UTPages;

@UTPages(name = "Page_TMS_Sent")
public class DispatchedFragment extends BaseDispatchedFragment {

    public static DispatchedFragment newInstance() {
        DispatchedFragment fragment = new DispatchedFragment();
        return fragment;
    }

    @Override
    public int getIndustryType() {
        return 1;
    }
}
