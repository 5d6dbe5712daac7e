/* Stand-in for the Agoo push SDK (com.taobao.agoo): the app's receiver of Agoo messages. The
 * stand-in creates it by the class name given to TaobaoRegister.setAgooMsgReceiveService (public
 * no-argument constructor) when a message is pushed. */
package com.taobao.agoo;

import android.content.Context;
import android.content.Intent;

public abstract class TaobaoBaseIntentService {

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorMsg);

    protected abstract void onRegistered(Context context, String deviceToken);

    protected abstract void onUnregistered(Context context, String deviceToken);

    void deliver(Context context, Intent intent) {
        onMessage(context, intent);
    }
}
