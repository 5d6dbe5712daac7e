package com.milavan.sdk.user.push;

import com.milavan.bgx.accsmodule.api.BgxPushData;
import com.milavan.bgx.accsmodule.api.IACCSListener;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.push.PushAdapter;

/**
 * Hands every pushed message to Octopus, whose push rules may turn it into a notification or
 * other content. Nothing happens before Octopus is initialised.
 */
public class OctopusListener implements IACCSListener {

    @Override
    public void onData(BgxPushData dataModel) {
        if (dataModel == null) {
            return;
        }
        PushAdapter pushAdapter = EventManager.getInstance().getObservable(PushAdapter.class);
        if (pushAdapter != null) {
            pushAdapter.setPushData(dataModel.getData());
        }
    }
}
