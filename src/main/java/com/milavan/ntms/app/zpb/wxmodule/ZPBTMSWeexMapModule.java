/*
 * Adds a Weex method that builds a geo: URI from the parameters JS supplies. The URI is opened in
 * a map app the user picks from a chooser, and nothing happens when no installed activity can view
 * it.
 */
package com.milavan.ntms.app.zpb.wxmodule;

import android.content.Intent;
import android.net.Uri;

import com.milavan.android.weex.module.TMSWeexMapModule;
import com.milavan.wireless.sdk.router.lifecycle.JumperManager;
import com.taobao.weex.annotation.JSMethod;

public class ZPBTMSWeexMapModule extends TMSWeexMapModule {
    @JSMethod
    public void openMapByParams(String params) {
        // Example: params "30.2,120.1" gives the URI geo:30.2,120.1.
        Uri gmmIntentUri = Uri.parse(String.format("geo:%s", params));
        Intent chooserIntent = new Intent(Intent.ACTION_VIEW);
        Intent baseIntent = Intent.createChooser(chooserIntent,"请选择地图软件");
        chooserIntent.setData(gmmIntentUri);
        if (chooserIntent.resolveActivity(mWXSDKInstance.getContext().getPackageManager()) != null) {
            JumperManager.startActivity(baseIntent);
        }
    }
}
