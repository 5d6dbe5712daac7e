package com.milavan.wireless.zkt.weex;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.brinovia.android.idreader.activity.DeviceActivity;
import com.brinovia.android.idreader.activity.ReadCardActivity;
import com.brinovia.android.idreader.activity.UnBindCardActivity;
import com.brinovia.android.idreader.listener.OnCitizenListener;
import com.brinovia.android.idreader.listener.OnNfcTagListener;
import com.brinovia.android.idreader.sam.Citizen;
import com.milavan.nfc.TagReader;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Weex module zktcard: the ID-card reader screens for a page's script. readCard reads an ID card
 * over Bluetooth (with the NFC badge when asked), chooseDevice pairs the reader, unbindCard reads
 * worker badges by NFC, updateWorker shows a badge's worker on that screen, close shuts both.
 */
public class WXZKTCardModule extends WXModule {

    /**
     * options: title, needNfc. The callback hears each card read: name, sex, nation, birth,
     * address, id, depart, validityTime and nfcId.
     */
    @JSMethod
    public void readCard(Map<String, Object> options, final JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        ReadCardActivity.setCitizenListener(new OnCitizenListener() {
            @Override
            public void onReadCitizen(Citizen citizen) {
                if (callback != null && citizen != null) {
                    callback.invokeAndKeepAlive(toMap(citizen));
                }
            }
        });
        Intent intent = new Intent(context, ReadCardActivity.class);
        if (options != null) {
            if (options.get("title") != null) {
                intent.putExtra(ReadCardActivity.EXTRA_TITLE, String.valueOf(options.get("title")));
            }
            intent.putExtra(ReadCardActivity.EXTRA_NEED_NFC, Boolean.TRUE.equals(options.get("needNfc"))
                    || "true".equals(String.valueOf(options.get("needNfc"))));
        }
        start(context, intent);
    }

    /** The callback hears name, address and success once the pairing screen closes. */
    @JSMethod
    public void chooseDevice(JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        DeviceActivity.chooseDeviceCallback = callback;
        start(context, new Intent(context, DeviceActivity.class));
    }

    /** options: title, tips. The callback hears nfcId for each badge laid on the phone. */
    @JSMethod
    public void unbindCard(Map<String, Object> options, final JSCallback callback) {
        Context context = mWXSDKInstance.getContext();
        UnBindCardActivity.setOnNfcTagListener(new OnNfcTagListener() {
            @Override
            public void onNfcTag(TagReader tagReader) {
                if (callback != null && tagReader != null) {
                    Map<String, Object> result = new HashMap<>();
                    result.put("nfcId", tagReader.getNfcId());
                    callback.invokeAndKeepAlive(result);
                }
            }
        });
        Intent intent = new Intent(context, UnBindCardActivity.class);
        if (options != null) {
            if (options.get("title") != null) {
                intent.putExtra(UnBindCardActivity.EXTRA_TITLE, String.valueOf(options.get("title")));
            }
            if (options.get("tips") != null) {
                intent.putExtra(UnBindCardActivity.EXTRA_NFC_TIPS, String.valueOf(options.get("tips")));
            }
        }
        start(context, intent);
    }

    /** worker: num, name, id, others; shown on the unbind screen (missing ones are cleared). */
    @JSMethod
    public void updateWorker(Map<String, Object> worker) {
        Intent intent = new Intent(UnBindCardActivity.ACTION_UPDATE_NFC_WORKER);
        if (worker != null) {
            putString(intent, UnBindCardActivity.EXTRA_WORKER_NUM, worker.get("num"));
            putString(intent, UnBindCardActivity.EXTRA_WORKER_NAME, worker.get("name"));
            putString(intent, UnBindCardActivity.EXTRA_WORKER_ID, worker.get("id"));
            putString(intent, UnBindCardActivity.EXTRA_WORKER_OTHERS, worker.get("others"));
        }
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext()).sendBroadcast(intent);
    }

    /** Closes the card-reading and the unbind screens (they listen for the same action). */
    @JSMethod
    public void close() {
        LocalBroadcastManager.getInstance(mWXSDKInstance.getContext())
                .sendBroadcast(new Intent(UnBindCardActivity.ACTION_CLOSE_NFC_ID_CARD));
    }

    private static void putString(Intent intent, String key, Object value) {
        if (value != null) {
            intent.putExtra(key, String.valueOf(value));
        }
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static Map<String, Object> toMap(Citizen citizen) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", citizen.getName());
        map.put("sex", citizen.getSex());
        map.put("nation", citizen.getNation());
        map.put("birth", citizen.getBirth());
        map.put("address", citizen.getAddress());
        map.put("id", citizen.getId());
        map.put("depart", citizen.getDepart());
        map.put("validityTime", citizen.getValidityTime());
        map.put("nfcId", citizen.getNfcId());
        return map;
    }
}
