/*
 * Keeps successful API responses in a single shared LRU memory cache keyed by strings, weighing
 * each entry by the byte length of its JSON form against a total quota computed from free heap
 * when the instance is created. Whether an API may use the cache is read from a config key list on
 * each check, and a successful login event clears all entries. The cache methods tolerate a
 * missing cache by returning null or false, or by doing nothing.
 */
package com.milavan.middleware.common.mtop;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.msg.BindStateMsg;
import com.milavan.middleware.common.utils.EventHelper;

import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscriber;

public class MtopMemCache {

    /**
     * Null when no quota could be set or construction failed; each cache method checks this first.
     */
    LruCache<String, MtopResponse> memCache;


    private MtopMemCache() {
        try {
            int maxCache = (int) getMemSize();
            if (maxCache <= 0) {
                // Returning here also skips the login subscription below, which has nothing to
                // clear when there is no cache.
                return;
            }
            memCache = new LruCache<String, MtopResponse>(maxCache) {
                @Override
                protected int sizeOf(String key, MtopResponse value) {
                    if (value == null) {
                        return 100;
                    } else {
                        try {
                            String jsonStr = JSON.toJSONString(value);
                            if (TextUtils.isEmpty(jsonStr)) {
                                return 0;
                            } else {
                                byte[] bytes = jsonStr.getBytes();
                                CNLog.d("MtopMemCache " + " key:" + key + " value Size: " + bytes.length);
                                return bytes.length;
                            }
                        } catch (Throwable e) {
                            CNLog.e("", e);
                            return 1024 * 10;
                        }
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
            memCache = null;
        }

        // A successful login evicts every entry, so responses cached before the login are not
        // served after it.
        EventHelper.getInstance().toObserverable(BindStateMsg.class)
                .subscribe(new Subscriber<BindStateMsg>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(BindStateMsg bindStateMsg) {
                        CNLog.d(bindStateMsg);
                        if (bindStateMsg != null && bindStateMsg.loginSuccess) {
                            clear();
                        }
                    }
                });
    }


    /**
     * Double-checked lazy singleton; the volatile field keeps other threads from seeing a partly
     * built instance.
     */
    public static MtopMemCache getInstence() {
        if (self == null) {
            synchronized (MtopMemCache.class) {
                if (self == null) {
                    self = new MtopMemCache();
                }
            }
        }

        return self;
    }

    public void clear() {
        if (memCache == null) {
            return;
        }
        memCache.evictAll();
    }

    public MtopResponse getMtopResponse(String key) {
        if (memCache == null) {
            return null;
        }

        if (key == null) {
            return null;
        }
        CNLog.d("status:" + getStatus());
        // A hit also marks the entry as most recently used.
        return memCache.get(key);
    }

    public void cacheMtopResponse(String key, MtopResponse response) {
        if (memCache == null) {
            return;
        }
        if (key == null) {
            return;
        }
        if (response == null) {
            return;
        }
        CNLog.d("status:" + getStatus());
        // Putting may evict least recently used entries until the total size fits the quota.
        memCache.put(key, response);
    }


    /**
     * Quota in bytes, capped at 1 MiB: with free heap at or below 1,048,576 bytes it is one eighth
     * of it, otherwise exactly 1,048,576. For example 800,000 free gives 100,000, and under 8
     * bytes free gives 0, which leaves the cache off.
     */
    private static long getMemSize() {
        long fr = Runtime.getRuntime().freeMemory();
        final long minMemSize = 1048576L;
        long memSizeQuota = 0;
        CNLog.d("fr " + fr);
        if (minMemSize >= fr) {
            memSizeQuota = fr/8;
        } else{
            memSizeQuota = minMemSize;
        }

        CNLog.d("memSizeQuota " + memSizeQuota);
        return memSizeQuota;
    }

    private static volatile MtopMemCache self = null;

    /**
     * LruCache's text includes its limit and hit and miss counts; size is the sum of entry sizes
     * in bytes.
     */
    public String getStatus() {
        if (memCache == null) {
            return null;
        }

        return memCache.toString() + "size:" + memCache.size();
    }

    /**
     * Enables caching per API by a substring test on the config value, so "a.b" counts as enabled
     * when the list holds "a.bc"; a null cache, a missing value or any config error disables it.
     */
    public boolean isEnableByApi(String api) {

        if (memCache == null) {
            return false;
        }

        if (api == null) {
            return false;
        }

        try {
            JSONObject jsonObject = Config.getOrangeConfig();
            if (jsonObject == null) {
                return false;
            } else {
                String key = jsonObject.getString("mtop_mem_cache_keys");
                if (key == null) {
                    return false;
                } else {
                    return key.contains(api);
                }
            }
        } catch (Throwable e) {
            CNLog.e("", e);
            return false;
        }
    }
}
