/*
 * Forwards the raw body of each push to the PushAdapter registered with EventManager. A null push,
 * or a missing adapter, means the message is dropped.
 */
package com.milavan.sdk.user.push;

import com.milavan.bgx.accsmodule.api.BgxPushData;
import com.milavan.bgx.accsmodule.api.IACCSListener;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.push.PushAdapter;

/**
 * Hands every pushed message's body to the operational-content rules (Octopus push adapter).
 */
public class OctopusListener implements IACCSListener {

    @Override
    public void onData(BgxPushData dataModel) {
        if (dataModel == null) {
            return;
        }
        PushAdapter adapter = EventManager.getInstance().getObservable(PushAdapter.class);
        if (adapter != null) {
            adapter.setPushData(dataModel.getData());
        }
    }
}
