package com.milavan.middleware.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The device models counted as PDAs: those added at run time, and the built-in list.
 */
public class DeviceModelList {

    private final List<DeviceModel> mList = new ArrayList<DeviceModel>();
    private final List<DeviceModel> mDefaultList = new ArrayList<DeviceModel>();

    public List<DeviceModel> getList() {
        return mList;
    }

    /**
     * The built-in PDA models; the app ships none, so PDAs are recognised by the added models and
     * the camera rule.
     */
    public List<DeviceModel> getDefaultList() {
        return mDefaultList;
    }

    /**
     * Adds the model to the list unless it holds one with the same manufacturer, brand and model.
     */
    public void addDevice(List<DeviceModel> list, String manufacturer, String brand, String device,
                          String model, String id) {
        DeviceModel added = new DeviceModel(manufacturer, brand, device, model, id, 0, 0);
        for (DeviceModel m : list) {
            if (m.MANUFACTURER.equalsIgnoreCase(added.MANUFACTURER) && m.BRAND.equalsIgnoreCase(added.BRAND)
                    && m.MODEL.equalsIgnoreCase(added.MODEL)) {
                return;
            }
        }
        list.add(added);
    }
}
