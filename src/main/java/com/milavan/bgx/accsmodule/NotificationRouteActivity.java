package com.milavan.bgx.accsmodule;

import android.app.Activity;
import android.os.Bundle;

import com.milavan.sdk.router.Router;

/**
 * The tap of a push or Octopus notification (baoguoxia://com.milavan.baoguoxia/?id=…): hands the
 * intent's routerKey to the app's router and closes.
 */
public class NotificationRouteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Router.goTo(this, getIntent().getStringExtra("routerKey"));
        finish();
    }
}
