/*
 * Completed-send list from BaseDispatchedFragment with industry type 3, shared with
 * DispatchErrorBookTimeFragment; newInstance sets no arguments.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch;

import com.milavan.middleware.common.config.annotation.UTPages;

@UTPages(name = "Page_TMS_BookTime_Sent")
public class DispatchedBookTimeFragment extends BaseDispatchedFragment {

    public static DispatchedBookTimeFragment newInstance() {
        DispatchedBookTimeFragment fragment = new DispatchedBookTimeFragment();
        return fragment;
    }

    @Override
    public int getIndustryType() {
        return 3;
    }

}
