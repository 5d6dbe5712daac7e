/*
 * Drives the zpbdevice Weex module the way a page would. One callback records every answer,
 * whichever form delivers it, and is handed to the status-bar and device queries. The answers are
 * then checked in call order against the system dimension and the network utility.
 */
package com.milavan.ntms.app.zyb.weex.module;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.utils.NetworkUtil;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A page asks zpbdevice for the PDA flag, the status-bar height and the network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeexDeviceModuleTest {

    @Test
    public void answersStatusBarHeightAndNetworkOfAnOrdinaryPhone() {
        Application app = RuntimeEnvironment.getApplication();
        XCommonManager.init(app);
        WeexDeviceModule module = new WeexDeviceModule();
        module.mWXSDKInstance = new WXSDKInstance(app);
        final List<Object> answers = new ArrayList<>();
        // Both callback forms append to the same list, so only an answer's position tells which
        // query gave it.
        JSCallback callback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }
        };

        // The queries run in this order so the height answer lands at index 0 and the device
        // answer at index 1.
        module.getDeviceStatusBarHeight(callback);
        module.queryInfo(callback);

        // The test screen is not a tall one, so the system status bar's height is given.
        Map<?, ?> height = (Map<?, ?>) answers.get(0);
        assertEquals(true, height.get("success"));
        // The expected height comes from the platform's own status_bar_height dimension in the
        // android package.
        int id = app.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertEquals(app.getResources().getDimensionPixelSize(id), height.get("height"));

        WeexDeviceModule.Device device = (WeexDeviceModule.Device) answers.get(1);
        assertEquals("success", device.result);
        assertEquals(2, device.tmsProductId);
        assertEquals(NetworkUtil.getInstance(app).getCurrentNetworkType(), device.net_type);
    }
}
