package com.milavan.wireless.sdk.uikit;

/**
 * What the widgets ask of the app: whether this device is a PDA. The app hands in its answer
 * through init; until then a device counts as a phone.
 */
public class XWidgetConfig {
    private static final XWidgetConfig INSTANCE = new XWidgetConfig();

    private volatile XWidgetStub stub;

    public static XWidgetConfig getInstance() {
        return INSTANCE;
    }

    public void init(XWidgetStub stub) {
        this.stub = stub;
    }

    public boolean isPDA() {
        XWidgetStub s = stub;
        return s != null && s.isPDA();
    }

    public interface XWidgetStub {
        boolean isPDA();
    }
}
