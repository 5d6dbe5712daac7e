/*
 * Big-goods version of the dispatched list page, adding only a factory method and industry type 2
 * on top of the base fragment.
 */
package com.milavan.ntms.app.zpb.bizmodule.biggoods.fragment;

import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.ntms.app.zpb.fragment.dispatch.BaseDispatchedFragment;

@UTPages(name = "Page_TMS_Sent")
public class DispatchedBigGoodsFragment extends BaseDispatchedFragment {

    public static DispatchedBigGoodsFragment newInstance() {
        DispatchedBigGoodsFragment fragment = new DispatchedBigGoodsFragment();
        return fragment;
    }

    @Override
    public int getIndustryType() {
        return 2;
    }
}
