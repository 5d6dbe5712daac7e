/*
 * Public holder pairing a SearchItem with a BaseBean; both fields start null.
 */
package com.milavan.ntms.app.zpb.fragment.transfer.search;

import com.milavan.ntms.app.zpb.fragment.transfer.model.BaseBean;
import com.milavan.ntms.app.zpb.widget.model.SearchItem;

public class SiteSearchModel {
    public SearchItem item;
    public BaseBean bean;
}
