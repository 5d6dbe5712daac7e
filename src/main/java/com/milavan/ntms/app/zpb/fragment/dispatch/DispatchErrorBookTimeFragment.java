/*
 * Error-list screen that reuses BaseDispatchErrorFragment unchanged and fixes the industry type at
 * 3, the same type DispatchedBookTimeFragment returns.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch;

import com.milavan.middleware.common.config.annotation.UTPages;

@UTPages(name="Page_TMS_BookTime_SendAbnormal")
public class DispatchErrorBookTimeFragment extends BaseDispatchErrorFragment {

    public static DispatchErrorBookTimeFragment newInstance() {
        DispatchErrorBookTimeFragment fragment = new DispatchErrorBookTimeFragment();
        return fragment;
    }

    @Override
    public int getIndustryType() {
        return 3;
    }

}
