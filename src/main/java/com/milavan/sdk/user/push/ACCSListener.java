package com.milavan.sdk.user.push;

import android.content.Context;

import com.milavan.bgx.accsmodule.BgxPushListener;

/**
 * The user module's push listener: alert and notify messages become notifications, with their
 * sound file played (the handling of BgxPushListener).
 */
public class ACCSListener extends BgxPushListener {

    public ACCSListener(Context context) {
        super(context);
    }
}
