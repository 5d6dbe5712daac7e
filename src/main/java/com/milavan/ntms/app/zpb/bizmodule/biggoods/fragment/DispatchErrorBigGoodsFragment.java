/*
 * Big-goods version of the dispatch-error list page: it reuses the base fragment unchanged and
 * reports industry type 2, the same value the other big-goods dispatch fragments return.
 */
package com.milavan.ntms.app.zpb.bizmodule.biggoods.fragment;

import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.ntms.app.zpb.fragment.dispatch.BaseDispatchErrorFragment;

@UTPages(name = "Page_TMS_SendAbnormal")
public class DispatchErrorBigGoodsFragment extends BaseDispatchErrorFragment{

    public static DispatchErrorBigGoodsFragment newInstance(){
        DispatchErrorBigGoodsFragment fragment = new DispatchErrorBigGoodsFragment();
        return fragment;
    }


    @Override
    public int getIndustryType() {
        return 2;
    }
}
