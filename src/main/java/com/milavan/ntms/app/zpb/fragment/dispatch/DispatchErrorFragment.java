/*
 * Error-list screen built on BaseDispatchErrorFragment with industry type 1, the type
 * DispatchedFragment also returns; only that type and its page name differ.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch;

import com.milavan.middleware.common.config.annotation.UTPages;

@UTPages(name = "Page_TMS_SendAbnormal")
public class DispatchErrorFragment extends BaseDispatchErrorFragment {

    public static DispatchErrorFragment newInstance() {
        DispatchErrorFragment fragment = new DispatchErrorFragment();
        return fragment;
    }

    @Override
    public int getIndustryType() {
        return 1;
    }

}
