/*
 * Router precheck that looks at the "url" extra of a route, takes its wx_url query parameter, and
 * checks it for the contact-search script path. On a match it records a "Click_CN_search" click
 * and routes to the search page with search model 2. It returns true only in that case and false
 * in every other case.
 */
package com.milavan.middleware.common.router.precheck;

import android.net.Uri;

import com.alibaba.android.arouter.facade.Postcard;
import com.milavan.middleware.common.router.SchemeUrlConstants;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.behavior.BehaveMeta;
import com.milavan.wireless.sdk.router.behavior.PrecheckBehavior;
import com.milavan.wireless.sdk.router.extra.BundleWarp;
import com.milavan.wireless.sdk.router.extra.SchemeUrlUtil;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;

/**
 * 过滤全局跳转一些需要特别处理
 */
@BehaveMeta(priority = 1)
public class GlobalPrecheck extends PrecheckBehavior {

    private static final String CONTACT_SEARCH_URL_KEY = "dist/contacter/SearchStaff.js";

    @Override
    public boolean onPrecheck(Postcard postcard) {
        if (postcard.getUri() != null) {
            // A non-null Uri only lets the check go ahead. The URL that is tested comes from the
            // extras, and a missing "url" extra gives null and skips the check.
            String url = new BundleWarp(postcard.getExtras()).getString("url",null);
            if(url != null){
                String wx_url = SchemeUrlUtil.getQueryParam(Uri.parse(url),"wx_url",null);
                // This is a substring match, so wx_url triggers the redirect wherever the script
                // path appears in it.
                if(wx_url != null && wx_url.contains(CONTACT_SEARCH_URL_KEY)){
                    Tracker.getInstance().click(new NodeClick("Click_CN_search"));
                    Router.getInstance().build(SchemeUrlConstants.Path.ZPB.SEARCH)
                            .paramInt(SchemeUrlConstants.Param.KEY_SEARCH_MODEL,2).route();
                    return true;
                }
            }
        }
        return false;
    }
}
