package com.milavan.wireless.dorado.module.channel.accs;

import com.milavan.wireless.cdss.CDSS;
import com.milavan.wireless.cdss.core.channel.keepalive.KeepAliveChannelReceiver;
import com.milavan.wireless.cdss.utils.CDSSLogger;
import com.taobao.accs.base.TaoBaseService;

import java.nio.charset.Charset;

/** The ACCS service of the data sync (service id "dorado"): hands pushed data to CDSS. */
public class DoradoAccsService extends TaoBaseService implements KeepAliveChannelReceiver {

    @Override
    public void onData(String serviceId, String userId, String dataId, byte[] data) {
        if (data == null) {
            return;
        }
        String content = new String(data, Charset.forName("UTF-8"));
        CDSSLogger.i("accs", serviceId, dataId);
        CDSS.onPushData(content);
    }
}
