/*
 * Sets up the CDSS data-sync client for the app through a lazily created singleton. init stores
 * the context and ttid and registers an ACCS keep-alive channel, its receiver service and an MTOP
 * RPC channel on DoradoBuilder. It then initializes CDSSContext with the dorado app key and
 * attaches device and app details as key-value parameters. Static helpers pass foreground and
 * user-binding events straight to the library and do not depend on init.
 */
package com.milavan.middleware.common.dorado;

import android.content.Context;

import com.milavan.middleware.common.config.CNConfig;
import com.milavan.middleware.common.utils.PhoneUtils;
import com.milavan.wireless.cdss.AppLifecycle;
import com.milavan.wireless.cdss.CDSS;
import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.DoradoBuilder;
import com.milavan.wireless.cdss.MonitorListener;
import com.milavan.wireless.dorado.module.channel.accs.AccsChannel;
import com.milavan.wireless.dorado.module.channel.accs.DoradoAccsService;
import com.milavan.wireless.dorado.module.channel.mtop.MtopChannel;
import com.ut.device.UTDevice;

public class CNDoradoManager {

    private static final String TAG = "CNDoradoManager";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CNDoradoManager instance;

    public static CNDoradoManager getInstance() {
        if (instance == null) {
            instance = new CNDoradoManager();
        }

        return instance;
    }

    private CNDoradoManager() {
    }

    private Context context;

    public Context getContext() {
        return context;
    }

    /**
     * The fully qualified class name of the ACCS receiver service registered in init.
     */
    public static String getDoradoAccsServiceName() {
        return DoradoAccsService.class.getName();
    }

    public static void enterForeground() {
        AppLifecycle.enterForeground();
    }

    public static void bindUser(String userId) {
        CDSSContext.bindUser(userId);
    }

    private String ttid;

    /**
     * appKey goes to the ACCS channel and dorado_appKey to CDSSContext; the method always returns
     * true.
     */
    public boolean init(Context context, String appKey, String dorado_appKey, String ttid, boolean isDebug) {
        this.context = context;
        this.ttid = ttid;
        if (isDebug) {
            CDSS.openDebugMode();
        }

        AccsChannel channel = new AccsChannel(appKey);
        // The RPC channel and CDSSContext receive the application context, while the caller's
        // context is kept in the field.
        MtopChannel rpcChannel = new MtopChannel(context.getApplicationContext());
        //构建AccsChannel
        DoradoBuilder.getInstance()
                // 长连接通道
                .setKeepAliveChannel(channel)
                // accs 消息接收器
                .setKeepAliveChannelReceiver(new DoradoAccsService())
                // rpc通道
                .setRpcAliveChannel(rpcChannel);

        CDSSContext.init(context.getApplicationContext(), dorado_appKey);

        // Set after CDSSContext.init; the client starts out marked as in the foreground.
        CDSSContext.utdid = UTDevice.getUtdid(context);
        CDSSContext.sAppOnForeground = true;
        CDSS.setMonitorListener(new MonitorListener() {
            @Override
            public void onSuccess(String channel) {
            }

            @Override
            public void onFailed(String channel, String errCode, String reason) {
            }
        });
        // Must run after this.context and this.ttid are assigned, because it reads both.
        initCDSSParams();
        return true;
    }

    private void initCDSSParams() {
        CDSSContext.setAppVersion(CNConfig.getVersionName());
        CDSSContext.putKV("imei", PhoneUtils.getImei(getContext()));
        CDSSContext.putKV("sdk_version", String.valueOf(PhoneUtils.getSDKVersion()));
        CDSSContext.putKV("model", PhoneUtils.getModel());
        CDSSContext.putKV("brand", PhoneUtils.getBrand());
        CDSSContext.putKV("isYunOS", String.valueOf(PhoneUtils.isYunOS()));
        CDSSContext.putKV("virtual_machine", PhoneUtils.getVirtualMachine());
        CDSSContext.putKV("isX86", String.valueOf(PhoneUtils.isX86CPU()));
        // ttid and app name/version are joined with no separator, and a null ttid gives a value
        // starting with "null".
        CDSSContext.putKV("ttid", ttid + CNConfig.getAppNameAndVerName());
    }

}
