package com.milavan.bgx.accsmodule;

import com.milavan.bgx.accsmodule.api.ACCSPushManager;
import com.taobao.accs.base.TaoBaseService;

/**
 * Handles the ACCS data of service id "yima": hands it to the listeners of ACCSPushManager.
 */
public class ACCSService extends TaoBaseService {

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data) {
        if (data == null) {
            return;
        }
        ACCSPushManager.getInstance().dispatchMessage(data, userId);
    }
}
