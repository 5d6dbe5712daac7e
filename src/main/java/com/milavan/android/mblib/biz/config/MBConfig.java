/*
 * Keeps the config list fetched from the server and pushes entries to subscribers keyed by
 * confKey. The constructor's init registers a hook task whose execute calls updateConfig, and it
 * subscribes the realtime subscriber. updateConfig sends at most one request at a time and at most
 * once per five minutes, and the listener hands the reply to parseConfig, which stores it and
 * notifies each subscriber whose key is present. A subscriber whose key is already loaded is also
 * notified at once when it subscribes.
 */
package com.milavan.android.mblib.biz.config;

import android.text.TextUtils;

import com.milavan.android.mblib.biz.MBSetting;
import com.milavan.android.mblib.biz.hook.IMBHookTask;
import com.milavan.android.mblib.biz.hook.MBHook;
import com.milavan.android.mblib.biz.time.MBTimeManager;
import com.milavan.android.mblib.model.config.MBConfigBean;
import com.milavan.android.mblib.network.MBNetworkMgr;
import com.milavan.android.mblib.network.request.MBConfGetAllRequest;
import com.milavan.android.mblib.network.response.MBConfGetAllResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MBConfig implements IMBConfig {

    private static MBConfig sInstance;
    private static final long UPDATE_CONFIG_DURATION = 5*60*1000;//默认5分钟更新一次
    private long lastUpdateTime;
    private HashMap<String ,IMBConfigSubscriber> subscriberMap;

    private IMBHookTask updateConfigTask;

    /**
     * Holds the data of the last reply and stays null until the first request finishes, so
     * getConfig returns null before then.
     */
    MBConfGetAllResponse.Data configData;
    /**
     * Token of the request in flight: while it is non-null, updateConfig sends nothing, and
     * onFinished accepts only a reply carrying this same object.
     */
    private Object mConfGetRequestObj;

    private MBNetworkMgr.OnRequestResultListener mConfigRequestListener = new MBNetworkMgr.OnRequestResultListener() {
        @Override
        public void onCached(Object request, Object response, Object token) {
        }

        @Override
        public void onFinished(Object request, Object response, Object token) {
            // The identity check drops replies whose token is not the current one. The token is
            // cleared even when the reply has no data, which lets the next update run.
            if (mConfGetRequestObj == token) {
                mConfGetRequestObj = null;
                MBConfGetAllResponse confResponse = (MBConfGetAllResponse) response;
                if (confResponse != null && confResponse.getData() != null) {
                    parseConfig(confResponse.getData());
                }
            }
        }

        @Override
        public void onHeader(Object request, Map<String, List<String>> headers, Object token) {

        }

        @Override
        public void onDataReceived(Object request, long current, long total, Object token) {

        }
    };

    private MBConfig(){
        // Instance field initializers, including realtimeConfigSubscriber declared further down,
        // run before this body, so init can subscribe it.
        init();
    }

    @Override
    public void init(){
        if (subscriberMap == null) {
            subscriberMap = new HashMap<>();
        }
        if (updateConfigTask == null) {
            updateConfigTask = new IMBHookTask() {
                @Override
                public void execute() {
                    MBConfig.this.updateConfig();
                }

                @Override
                public boolean needAfterInit() {
                    return true;
                }
            };
            // Registered once, since the null check above keeps repeated init calls from adding a
            // second task.
            MBHook.addTask(updateConfigTask);
        }
        initRealTimeCrashConfig();
    }

    public void uninit(){
        unSubscribeConfig(realtimeConfigSubscriber);
        if (subscriberMap != null) {
            subscriberMap.clear();
            // uninit leaves subscriberMap null, so subscribeConfig and unSubscribeConfig need init
            // to run again first.
            subscriberMap = null;
        }
        if (updateConfigTask != null) {
            MBHook.removeTask(updateConfigTask);
            updateConfigTask = null;
        }
    }

    public static synchronized MBConfig instance() {
        if (sInstance == null) {
            sInstance = new MBConfig();
        }
        return sInstance;
    }

    @Override
    public void updateConfig(){
        if (MBNetworkMgr.isMtopValid() && needUpdateConfig() && mConfGetRequestObj == null){
            // The time is stamped before sending, so a request that fails still holds off the next
            // one for five minutes.
            updateLastUpdateTime();
            MBConfGetAllRequest mbConfGetAllRequest = new MBConfGetAllRequest();
            mConfGetRequestObj = new Object();
            MBNetworkMgr.instance().asyncRequest(mbConfGetAllRequest, mConfigRequestListener, mConfGetRequestObj);
        }
    }

    private void parseConfig(MBConfGetAllResponse.Data data){
        configData = data;
        if (subscriberMap == null) {
            return;
        }
        Set<String> keys = subscriberMap.keySet();
        for(String key : keys){
            MBConfigBean bean = getConfig(key);
            if(bean != null){
                // get cannot return null here, because the keys come from the map and
                // subscribeConfig never stores a null subscriber.
                subscriberMap.get(key).onConfigUpdate(bean);
            }
        }
    }

    public MBConfGetAllResponse.Data getConfigData() {
        return configData;
    }

    /**
     * Scans the list in order and returns the first bean whose non-empty confKey equals key; it
     * returns null when no data is loaded or no bean matches.
     */
    public MBConfigBean getConfig(String key){
        if(getConfigData() != null && getConfigData().data != null){
            for(MBConfigBean bean : getConfigData().data){
                if(!TextUtils.isEmpty(bean.confKey) && bean.confKey.equals(key)){
                    return bean;
                }
            }
        }
        return null;
    }

    @Override
    public boolean needUpdateConfig() {
        // The comparison is strict: with lastUpdateTime at 0 it is true at once, and exactly
        // 300,000 ms after a stamp it is still false.
        return MBTimeManager.currentTimeMillis() - lastUpdateTime > UPDATE_CONFIG_DURATION;
    }

    /**
     * 记录本次自动更新的时间
     */
    private long updateLastUpdateTime(){
        lastUpdateTime = MBTimeManager.currentTimeMillis();
        return lastUpdateTime;
    }

    /**
     * 配置是自动更新，这个接口使能配置更新接口
     */
    private void enableUpdateConfig(){
        // Zeroing the stamp makes the next needUpdateConfig true, so the next updateConfig can
        // send without waiting.
        lastUpdateTime = 0;
    }

    @Override
    public void subscribeConfig(IMBConfigSubscriber subscriber) {
        if(subscriber == null || TextUtils.isEmpty(subscriber.getConfigKey())){
            return;
        }
        // Only one subscriber is kept per key, so a second subscriber with the same key replaces
        // the first.
        subscriberMap.put(subscriber.getConfigKey(),subscriber);
        MBConfigBean bean = getConfig(subscriber.getConfigKey());
        if(bean != null){
            subscriber.onConfigUpdate(bean);
        }
    }

    @Override
    public void unSubscribeConfig(IMBConfigSubscriber subscriber) {
        if(subscriber == null){
            return;
        }
        // Removes whatever is stored under the key, even a different subscriber that shares it.
        subscriberMap.remove(subscriber.getConfigKey());
    }

    private void initRealTimeCrashConfig(){
        subscribeConfig(realtimeConfigSubscriber);
    }

    private IMBConfigSubscriber realtimeConfigSubscriber = new IMBConfigSubscriber() {
        private static final String KEY_REALTIME = "realtime";
        @Override
        public void onConfigUpdate(MBConfigBean config) {
                // parseBoolean gives true only for "true", ignoring case; any other value,
                // including null, turns realtime off.
                boolean realtime = Boolean.parseBoolean(config.confValues);
                MBSetting.setRealtimeValid(realtime);
        }

        @Override
        public void cleanConfig() {

        }

        @Override
        public String getConfigKey() {
            return KEY_REALTIME;
        }
    };
}
