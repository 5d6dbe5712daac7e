/*
 * Hosts a camera scan view as a Weex component and forwards codes from it and from a Bluetooth
 * scanner as one result event. The host view wires both sources at creation: camera results come
 * straight from the ScanView callback and are tracked and fired only when the page listens for
 * result, while Bluetooth data is parsed by HS300, always tracked, and fired on the UI thread
 * under the same listener check. Props reach the scan view through setProperty, and the disabled
 * flag is remembered so the activity lifecycle can freeze the view on pause and restore the page's
 * state on resume.
 */
package com.milavan.android.weex.component;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.milavan.android.weex.bluetooth.BleScanManager;
import com.milavan.android.weex.bluetooth.HS300;
import com.milavan.android.weex.util.ScanUtil;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.wireless.sdk.scan.alipayscan.ui.ScanView;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXComponent;
import com.taobao.weex.ui.component.WXComponentProp;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.utils.WXUtils;

import java.util.HashMap;
import java.util.Map;

public class TMSWeexScanViewComponent extends WXComponent<View> {

    private static final  String TAG = TMSWeexScanViewComponent.class.getSimpleName();
    /**
     * Tracker event names for camera and Bluetooth scans respectively.
     */
    public static final String TMS_NORMAL_SCAN = "tms_normal_scan";
    public static final String TMS_BLUETOOTH_SCAN = "tms_bluetooth_scan";

    private static final String PROPERTY_SUCCESS_INTERVAL = "successInterval";
    private static final String PROPERTY_TOP_MARGIN = "topMargin";
    private static final String PROPERTY_HEIGHT = "height";
    /**
     * Defaults used when the topMargin, height or successInterval prop can't be read as an
     * integer.
     */
    private static final int DEFAULT_TOP_MARGIN = 200;
    private static final int DEFAULT_HEIGHT = 600;
    private static final int DEFAULT_SUCCESS_INTERVAL = 1000;

    private ScanView mScanView;
    /**
     * Page-requested disabled state, kept apart from the freeze applied on pause so resume can
     * restore it.
     */
    private boolean disabled = false;
    /**
     * Both ray values are kept because setting either prop reapplies the pair.
     */
    private int mTopMargin = DEFAULT_TOP_MARGIN;
    private int mHeight = DEFAULT_HEIGHT;
    private boolean flashOn = false;

    public TMSWeexScanViewComponent(WXSDKInstance instance, WXVContainer parent, int type, BasicComponentData basicComponentData) {
        super(instance, parent, type, basicComponentData);
    }

    public TMSWeexScanViewComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    @Override
    protected void onCreate() {
        // The permission request is asynchronous, so super.onCreate and view creation go ahead
        // before the user answers.
        requestPermission();
        super.onCreate();
    }

    private void requestPermission() {
        // Runtime permissions exist only from API 23, hence the check against 22; the context must
        // be an Activity for the cast to succeed.
        if (Build.VERSION.SDK_INT > 22 &&
                ContextCompat.checkSelfPermission(getContext(),Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) getContext(),new String[]{Manifest.permission.CAMERA},1);
        }
    }


    @Override
    protected View initComponentHostView(@NonNull Context context) {
        mScanView = new ScanView(context);

        mScanView.setOnScanResult(new ScanView.OnScanResult() {
            @Override
            public void onResult(String result) {
                // Camera results are tracked and fired only when the page registered a result
                // listener.
                if (getEvents().contains("result")) {

                    Tracker.getInstance().commit(new NodeEvent(TMS_NORMAL_SCAN).setPage(TMSWeexScanViewComponent.class.getSimpleName()));

                    Map<String, Object> tem = new HashMap<String, Object>();
                    tem.put("result", result);

                    fireEvent("result", tem);
                    LogUtil.d(TAG + "Scan onResult " + result);
                }

            }
        });
        // The Bluetooth scan starts together with the host view, using the instance context as the
        // Activity.
        final Activity activity = (Activity) getInstance().getContext();
        if (activity != null) {
            // Results from the Bluetooth scanner
            BleScanManager.getInstance().doScan(activity, new BleScanManager.StateListener() {
                @Override
                public void onScanResult(String data) {
                    try {
                        // Raw scanner data goes through HS300 parsing; an empty result is dropped
                        // silently and any exception is printed and ignored.
                        final String mainNo = HS300.getInstance().parseData(data);
                        if (!TextUtils.isEmpty(mainNo)) {
                            // Tracked whether or not the page listens, unlike camera results.
                            Tracker.getInstance().commit(new NodeEvent(TMS_BLUETOOTH_SCAN).setPage(TMSWeexScanViewComponent.class.getSimpleName())
                                    .addParam("scanResult", mainNo));
                            if (getEvents().contains("result")) {
                                if (activity == null) {
                                    return;
                                }
                                // runOnUiThread sends the event on the main thread whatever thread
                                // delivers the Bluetooth callback.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Map<String, Object> tem = new HashMap<String, Object>();
                                        tem.put("result", mainNo);
                                        fireEvent("result", tem);
                                        LogUtil.d(TAG + "Scan onResult " + mainNo);
                                    }
                                });

                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail() {
                }
            });
        }

        return mScanView;
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
        LogUtil.d(TAG + "onActivityPause disabled true");
        // Pausing always freezes the view and turns the flash off without touching the disabled
        // field.
        disabled(true);
    }

    @Override
    public void onActivityResume() {
        super.onActivityResume();
        LogUtil.d(TAG + "onActivityResume disabled " + disabled);
        // Re-applies the stored state: a page that set disabled true stays frozen, otherwise
        // scanning resumes; the flash is not switched back on.
        disabled(disabled);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        LogUtil.d(TAG + "onActivityDestroy release");
        release();
    }

    @Override
    protected boolean setProperty(String key, Object param) {
        // Handles scan-specific keys, then always passes the key on to super.setProperty and
        // returns its result.
        switch (key) {
            case "disabled":
                // A value that can't be read as a boolean yields null and is ignored; otherwise
                // the flag is stored and applied at once.
                Boolean disable = WXUtils.getBoolean(param, null);
                LogUtil.d(TAG + "setProperty " + disable);
                if (disable != null) {
                    setDisabled(disable);
                    disabled(disable);
                }
                break;
            case "flash":
                Boolean flash = WXUtils.getBoolean(param, null);
                if (flash != null) {
                    setFlash(flash);
                }
                break;
            // autoFocus, showFrame and frameShape are accepted but change nothing here.
            case "autoFocus":

                break;
            case "codeType":
                String codeType = WXUtils.getString(param, null);
                setCodeType(codeType);
                break;
            case "showFrame":
                break;
            case "frameShape":
                break;
            case PROPERTY_SUCCESS_INTERVAL:
                // Read as an int with a default of 1000 and widened to long.
                long successInterval = WXUtils.getInteger(param, DEFAULT_SUCCESS_INTERVAL);
                mScanView.setScanSuccessInterval(successInterval);
                break;
            case PROPERTY_HEIGHT:
                // Height and topMargin each reapply the ray with both current values; setting only
                // topMargin to 100 gives setScanRayPosition(600, 100).
                mHeight = WXUtils.getInteger(param, DEFAULT_HEIGHT);
                mScanView.setScanRayPosition(mHeight, mTopMargin);
                break;
            case PROPERTY_TOP_MARGIN:
                mTopMargin = WXUtils.getInteger(param, DEFAULT_TOP_MARGIN);
                mScanView.setScanRayPosition(mHeight, mTopMargin);
                break;
        }

        return super.setProperty(key, param);
    }

    @WXComponentProp(name = "flash")
    public void setFlash(boolean flash) {
        flashOn = flash;
        mScanView.setFlash(flashOn);
    }

    public void disabled(boolean disabled) {
        LogUtil.d(TAG + "method disabled " + disabled);
        // true switches the flash off and freezes scanning; false only reactivates it, so flashOn
        // stays unapplied until the flash prop is set again.
        if (disabled) {
            mScanView.setFlash(false);
            mScanView.freeze();
        } else {
            mScanView.active();
        }
    }

    /**
     * Called from onActivityDestroy.
     */
    public void release() {
        mScanView.release();
    }

    @Override
    @WXComponentProp(name = "disabled")
    public void setDisabled(boolean disabled) {
        LogUtil.d(TAG + "setDisabled " + disabled);
        // Only records the flag; setProperty calls disabled() to apply it.
        this.disabled = disabled;
    }

    @WXComponentProp(name = "codeType")
    public void setCodeType(String codeType) {
        // ScanUtil maps the Weex code type name to a ScanView type; codeType is null when
        // setProperty can't read the prop as a string.
        mScanView.setScanType(ScanUtil.scanTypeFromWeexToNative(codeType));
    }
}
