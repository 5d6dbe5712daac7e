package com.milavan.wireless.bridge.service;

import com.milavan.sdk.service.ServiceContainer;
import com.milavan.wireless.bridge.service.bluetooth.ISxzBlueToothService;

/**
 * Looks up the services that other modules offer through the service container (app_service.json).
 */
public class ServiceUtil {

    /** The container name of the SXZ module's Bluetooth service. */
    public static final String SXZ_BLUETOOTH_SERVICE = "SxzBlueToothService";

    private ServiceUtil() {
    }

    /** The SXZ module's Bluetooth service, or null when the app has none. */
    public static ISxzBlueToothService sxzBlueToothService() {
        Object service = ServiceContainer.getInstance().getService(SXZ_BLUETOOTH_SERVICE);
        return service instanceof ISxzBlueToothService ? (ISxzBlueToothService) service : null;
    }
}
