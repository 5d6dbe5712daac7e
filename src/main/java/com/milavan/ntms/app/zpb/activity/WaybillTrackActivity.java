/*
 * Opens the waybill tracking screen for one waybill number. onCreate reads the number, a from-JS
 * flag and a router query string from the launch intent before calling the base onCreate, because
 * the base onCreate calls makeFragment, which needs those fields. When no number was passed,
 * makeFragment takes the "keyword" parameter of the router query instead. It closes the screen
 * when no number is found or anything throws. The same number is reported as the waybill id in the
 * tracker page parameters.
 */
package com.milavan.ntms.app.zpb.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.middleware.common.analytics.constant.BizParamsHelper;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.ntms.app.zpb.fragment.track.WaybillTrackFragment;
import com.milavan.wireless.sdk.router.extra.BundleWarp;

import java.util.Map;

@UTPages(name = "Page_TMS_Trace")
@Route(path = "/zpb/way_bill_track")
public class WaybillTrackActivity extends XZpbActivity{

    String billNO;
    boolean isFromJs;
    String query = "router-query";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BundleWarp bean = new BundleWarp(getIntent());
        billNO =   bean.getString("key_waybill_no", null);
        isFromJs = bean.getBoolean("from_js", false);
        query = bean.getString("router-query", "router-query");
        // Must stay after the three reads above: XZpbActivity.onCreate calls makeFragment, so
        // moving this earlier would build the fragment with a null number.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Fragment makeFragment() {
        try {
            // The query is parsed only when no explicit number came in, so a passed
            // "key_waybill_no" always wins over the router query's "keyword".
            if(TextUtils.isEmpty(billNO) && !TextUtils.isEmpty(query)){
                Uri uri = Uri.parse(query);
                if(uri != null){
                    billNO = uri.getQueryParameter("keyword");
                }
            }
            // Returning null after finish is safe for the caller, since XZpbActivity.showFragment
            // ignores a null fragment and adds nothing.
            if(TextUtils.isEmpty(billNO)) {
                finish();
                return null;
            }
            return WaybillTrackFragment.launch(billNO,isFromJs);
        } catch (Exception e) {
            finish();
            return null;
        }
    }
    @Override
    public Map<String, String> getTrackerPageParams() {
        BizParamsHelper helper = new BizParamsHelper();
        helper.setWaybillId(billNO);
        return helper.build();
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_waybill_track";
    }
}
