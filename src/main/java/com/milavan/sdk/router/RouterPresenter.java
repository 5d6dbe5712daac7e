/*
 * Builds the route table Phoenix uses by overlaying routes fetched from the server on the preset
 * URLMaps table. It keeps the merged remote routes, their version and the last user ids in one
 * SharedPreferences file per key. initAndLoadCache applies the preset plus cached routes at
 * startup. loadMapsFromRemote then requests routes for the users' cp codes with the saved version.
 * On a newer, non-empty answer it merges the routes into the cache, saves them, applies the
 * combined table and broadcasts the change. A change in the set of users clears all stored data
 * before the request is sent.
 */
package com.milavan.sdk.router;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.bgx.protocol.Action;
import com.milavan.bgx.protocol.IAccountService;
import com.milavan.bgx.protocol.ITopService;
import com.milavan.bgx.ware.ServiceFactory;
import com.milavan.phoenix.Phoenix;
import com.milavan.phoenix.Target;
import com.milavan.phoenix.TargetMapParser;
import com.milavan.sdk.router.api.RouterRequest;
import com.milavan.sdk.router.api.RouterResponse;
import com.milavan.sdk.router.routes.URLMaps;
import com.milavan.sdk.router.util.LocationUtils;
import com.milavan.sdk.router.util.UserAgentModel;
import com.milavan.sdk.user.entity.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * 保证 Router 预置路由 和 接口返回路由异步加载流程
 * <p>
 * 以及对路由表存储相关逻辑进行管理，具体分为
 * 1.初始化缓存(从 sp 中读取缓存)
 * 2.比对 cpcode 和 版本号 请求路由表
 * 3.存储请求回来的路由表
 */
public class RouterPresenter {
    private static final String TAG = "RouterPresenter";
    private static final String PHOENIX_URL_ROUTER = "phoenix_url_router";
    private static final String KEY_CACHE_REMOTE_MERGED_MAPS = "cache_remote_merged_maps";
    private static final String KEY_DIFF_MUTI_VERSION_REMOTE = "diff_muti_version_remote";

    /**
     * 需要处理的首页key前缀
     */
    private static String[] _needProcessHomeKeys = new String[]{
            "taking_home","taking_order_grab_list","taking_order_list",
            "taking_order_uncompleted_list","taking_order_completed_list"};

    private final SharedPreferences preferences;
    private final Context context;
    IAccountService loginService = ServiceFactory.getService(IAccountService.class);
    public RouterPresenter(Context context, String key) {
        this.context = context;
        // The file name joins PHOENIX_URL_ROUTER and the init key, so key "abc" gives
        // "phoenix_url_router_abc". Each key therefore keeps its own cache, version and user ids.
        preferences = context.getSharedPreferences(PHOENIX_URL_ROUTER + "_" + key,
                Context.MODE_PRIVATE);
    }

    public void initAndLoadCache() {
        URLMaps.init();
        applyCacheRoutes();
    }

    /**
     * Matching is by prefix: "taking_order_list_v2" counts, while an empty or null key gives
     * false.
     */
    public static boolean isHomeKeyNeedProcess(final String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        for (String prefix : _needProcessHomeKeys) {
            if (key.startsWith(prefix)){
                return true;
            }
        }
        return false;
    }

    public void applyCacheRoutes() {
        // Remote entries win over preset ones, and remote "<delete>" entries remove preset routes.
        Map<String, Target> presetMaps = getMapsFromPreset();//预置的
        Map<String, Target> remoteMaps = getRemoteMergedMapsFromCache();
        Map<String, Target> maps = mergeTargets(presetMaps, remoteMaps);
        applyMaps(maps);
    }

    /**
     * Logs one tab-separated line per route (key, handle name, page URL) in sorted key order. The
     * map itself is left unchanged.
     */
    private void sort(Map<String, Target> maps) {
        Set<String> keySet = maps.keySet();
        List<String> keys = new ArrayList(keySet);
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            builder.append(key).append("\t").append(maps.get(key).getHandleName())
                    .append("\t").append(maps.get(key).getPageUrl()).append("\n");
        }
        CNLog.e(TAG, builder.toString());
    }

    private Map<String, Target> mergeRemoteIntoCache(Map<String, Target> remoteMaps) {
        Map<String, Target> cacheMaps = getRemoteMergedMapsFromCache();
        if (cacheMaps == null || cacheMaps.isEmpty()) {
            // On the first fetch, or when the cache is unreadable, the remote routes alone become
            // the cache, copied into a new map.
            return new HashMap(remoteMaps);
        } else {
            // Otherwise server entries replace cached entries with the same key and leave the
            // other cached keys in place, so the cache accumulates routes across fetches.
            cacheMaps.putAll(remoteMaps);
            return cacheMaps;
        }
    }

    /**
     * 用户id变化时需要重置
     *
     * @return 是否需要重置
     */
    private boolean isNeedReset() {
        return isUserChanged();

    }

    /**
     * 格式化cpcode（加上前缀）
     *
     * @param context
     * @param userInfos
     * @return
     */
    private String formatCpcodes(Context context, List<User> userInfos) {
        // Example: cp codes "A", "" and "B" give "A,B", or "zpb_A,zpb_B" in the zpb package. Users
        // with an empty cp code are skipped, and if none remain the result is null.
        String result = "";
        for (User userInfo : userInfos) {
            if (TextUtils.isEmpty(userInfo.getCpCode())) {
                continue;
            }
            result += getPrefix(context) + userInfo.getCpCode() + ",";
        }
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * 获取前缀
     *
     * @param context
     * @return
     */
    private String getPrefix(Context context) {
        // The "zpb_" prefix is added only for the com.milavan.android.zpb package.
        return "com.milavan.android.zpb".equals(context.getPackageName()) ? "zpb_" : "";
    }

    /**
     * 格式化版本（仅包含cps）
     *
     * @param context
     * @param userInfos
     * @return
     */
    private String formatVersions(Context context, List<User> userInfos) {
        // The default version sent when none is saved maps every user's prefixed cp code to "0",
        // for example {"A":"0","B":"0"}. Unlike formatCpcodes, users without a cp code are not
        // skipped.
        JSONObject object = new JSONObject();
        for (User userInfo : userInfos) {
            object.put(getPrefix(context) + userInfo.getCpCode(),
                    "0");
        }
        return object.toJSONString();
    }

    /**
     * 从服务器加载路由表缓存
     *
     * @param context      上下文
     * @param userInfos    用户信息集合
     * @param newUserAgent 请求的 user-agent 每次初始化时生效
     * @return 是否需要发网络请求
     */
    public boolean loadMapsFromRemote(Context context,@NonNull  List<User> userInfos, Map<String,String> newUserAgent, final FeatchCallBack networkBack) {
        final Map<String, Target> presetResult = getMapsFromPreset();
        CNLog.d(TAG,"presetResult size : "+(presetResult == null ? 0 : presetResult.size()));
        // With no users, the preset table is reported synchronously, no request is sent and the
        // method returns false.
        if (userInfos == null || userInfos.isEmpty()) {
            if (networkBack != null) {
                networkBack.featchResult(presetResult);
            }
            return false;
        }
        // A different user set wipes the cache, the version and the stored user ids, then
        // reapplies the preset routes so routing still works while the request runs.
        if (isNeedReset()) {
            clear();//清空表
            applyCacheRoutes();//继续使用预置的老表
        }
        //从sp中读取上次服务端的版本
        String savedVersion = getSavedDiffVersion();
        // After a reset, or on first use, no version is saved, so the request sends "0" for every
        // cp code.
        final String oldVersion = TextUtils.isEmpty(savedVersion) ? formatVersions(context, userInfos) : savedVersion;
        final String cps = formatCpcodes(context, userInfos);
        if (TextUtils.isEmpty(cps)) {
            if (networkBack != null) {
                networkBack.featchResult(presetResult);
            }
            return false;
        }
        //处理userAgent
        String userAgentStr = getUserAgent(context, newUserAgent);
        CNLog.d(TAG,"userAgent : "+userAgentStr+" , cps : "+cps+" , oldVersion : "+oldVersion);
        RouterRequest request = new RouterRequest(cps,oldVersion,userAgentStr);
        ITopService service = ServiceFactory.getService(ITopService.class);
        service.sendAsync(request,new Action<RouterResponse>() {

            @Override
            public void onAction(RouterResponse output) {
                Map<String, Target> remoteResult = output.toRuleMap();//封装成路由表
                Map<String, Target> resultTarget;
                // The response is used only when the server reports a version different from the
                // one sent and a non-empty table. Otherwise the previously cached remote routes
                // are applied again.
                if (null != output.route_version_map
                        && !(output.route_version_map.equals(oldVersion))
                        && remoteResult != null
                        && remoteResult.size() > 0) {
                    remoteResult = mergeRemoteIntoCache(remoteResult);
                    saveRemoteMergedMaps(remoteResult);
                    saveDiffVersion(output.route_version_map);
                    resultTarget = remoteResult;
                    CNLog.d(TAG,"version : "+output.route_version_map+" , remote size : "+(remoteResult == null ? 0 : remoteResult.size()));
                }else {
                    resultTarget = getRemoteMergedMapsFromCache();
                    CNLog.d(TAG,"FromCache size : "+(resultTarget == null ? 0 : resultTarget.size()));
                }
                Map<String, Target> finalResultMap = mergeTargets(presetResult, resultTarget);
                // User ids are saved only after a response arrives. A failed request therefore
                // leaves the next call to detect the same user change and clear again.
                saveCurrentUserId();//存储 user id 用于比较用户是否变化
                applyMaps(finalResultMap); //初始化 路由表
                // A reference comparison: the two are the same object only in the update branch,
                // so listeners hear only about a newly fetched, merged table.
                if (resultTarget == remoteResult) {
                    Router.broadcastChanged(resultTarget);//只有当远端表替换的是线上的
                }
                if (networkBack != null) {
                    networkBack.featchResult(finalResultMap);
                }
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                // On failure the callback gets only the preset table, and Phoenix keeps whatever
                // table was applied before.
                if (networkBack != null) {
                    networkBack.featchResult(presetResult);
                }
            }
        });

        // A return of true means the result will come later through networkBack.
        return true;
    }

    /**
     * 合并user-agent
     * @param context
     * @param newUserAgent
     * @return
     */
    private String getUserAgent(Context context, Map<String, String> newUserAgent) {
        UserAgentModel userAgentModel = new UserAgentModel(context);
        String model = userAgentModel.toJsonString();
        com.alibaba.fastjson.JSONObject jsonObject = null;
        try {
            // The result is the device model JSON plus "gis", given as "latitude,longitude" from
            // the latest location or as the cached location text. Entries of newUserAgent are
            // added last and override keys with the same name. If anything throws, the unmodified
            // model JSON is returned.
            jsonObject = com.alibaba.fastjson.JSONObject.parseObject(model);
            com.milavan.wireless.locus.SimpleLocation location = LocationUtils.getLatestLocation(context);
            StringBuilder builder = new StringBuilder();
            if (null != location) {
                builder.append(location.getLatitude());
                builder.append(",");
                builder.append(location.getLongitude());
            } else {
                builder.append(LocationUtils.getCachedLastLocation(context));
            }
            jsonObject.put("gis", builder.toString());
            if (newUserAgent != null && newUserAgent.size()!= 0) {
                Iterator<Map.Entry<String, String>> iterator = newUserAgent.entrySet().iterator();
                while(iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    jsonObject.put(entry.getKey(),entry.getValue());
                }
            }
            model = jsonObject.toJSONString();
        }catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 清空之前加载过的可用 缓存
     */
    public void clearDataFileCache() {
        clear();
    }


    //region fileUtil
    public synchronized void saveRemoteMergedMaps(@NonNull Map<String, Target> targetMap) {
        String json = new TargetMapParser().toJson(targetMap);
        // The table is stored encoded with Ciphers.toBlack64, and getRemoteMergedMapsFromCache
        // reverses this with fromBlack64 before parsing, so the two calls must change together.
        String base64 = Ciphers.toBlack64(json);
        preferences.edit().putString(KEY_CACHE_REMOTE_MERGED_MAPS, base64).apply();
    }
    /**
     * 读取本地存下来的diffVersion
     */
    public final String getSavedDiffVersion() {
        // Returns an empty string when nothing is saved, and loadMapsFromRemote then falls back to
        // formatVersions.
        return preferences.getString(KEY_DIFF_MUTI_VERSION_REMOTE, "");
    }
    /**
     * 持久化diffVersion
     *
     */
    private void saveDiffVersion(String version) {
        preferences.edit().putString(KEY_DIFF_MUTI_VERSION_REMOTE, version).apply();
    }


    private Map<String, Target> mergeTargets(Map<String, Target> presetTargetMap, Map<String, Target> targetMap) {
        // Example: preset {a:X, b:Y} and remote {b:<delete>, c:Z} give {a:X, c:Z}. The preset map
        // is copied and never modified.
        Map<String, Target> finalTargetMap = new HashMap<String, Target>(presetTargetMap);
        if (targetMap != null) {
            Set<String> keySet = targetMap.keySet();
            for (String key : keySet) {
                Target target = targetMap.get(key);
                if (target != null && "<delete>".equals(target.getHandleName())) {
                    //显式的删除标记，移除该路由
                    finalTargetMap.remove(key);
                } else {
                    finalTargetMap.put(key, target);
                }
            }
        }
        return finalTargetMap;
    }

    private void clear() {
        // Removes every key in this file: the cache, the diff version and the last user ids alike.
        preferences.edit().clear().apply();
    }

    private synchronized boolean applyMaps(Map<String, Target> remoteMaps) {
        // Phoenix receives the whole merged table each time, and the method always returns true.
        Phoenix.apply(remoteMaps);
        return true;
    }


    /**
     * 判断用户ID是否变化
     *
     * @return
     */
    private boolean isUserChanged() {
        String lastUerId = preferences.getString(KEY_LAST_USER_ID, null);
        String currentUserId = getCurrentUserId();
        // getCurrentUserId never returns null, so a missing stored id, as on first run or after
        // clear, always counts as a change.
        return lastUerId == null ? currentUserId != null : !lastUerId.equals(currentUserId);
    }

    private static final String KEY_LAST_USER_ID = "current_user_id";

    /**
     * 存下当前用户id
     */
    private void saveCurrentUserId() {
        preferences.edit().putString(KEY_LAST_USER_ID, getCurrentUserId()).apply();
    }

    @NonNull
    private String getCurrentUserId() {
        List<User> list = loginService==null? null:loginService.getAllUserInfos();
        String result = "";
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                // Example: user ids 1 and 2 give "1_2_". The order returned by getAllUserInfos
                // matters, so the same users in another order count as a change.
                result += list.get(i).getUserId() + "_";
            }
        }
        return result;
    }

    @NonNull
    private Map<String, Target> getMapsFromPreset() {
        return URLMaps.targetMap();
    }

    /***
     * 返回结果也有可能为空 由调用方判断是否有必要重新加载
     *
     * @return ruleEngineResult
     */
    @Nullable
    public Map<String, Target> getRemoteMergedMapsFromCache() {
        // Returns null when nothing is cached, when the stored text can't be decoded
        // (IllegalArgumentException), or when the JSON can't be parsed.
        String cacheValue = preferences.getString(KEY_CACHE_REMOTE_MERGED_MAPS, null);
        if (cacheValue != null) {
            try {
                String json = Ciphers.fromBlack64(cacheValue);
                return jsonToMap(json);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "[getMapsFromCacheFile]", e);
                return null;
            }
        }
        return null;
    }

    @Nullable
    private Map<String, Target> jsonToMap(@NonNull String json) {
        try {
            return new TargetMapParser().fromJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    //endregion


    @NonNull
    public static String getWeexCacheDir(@NonNull Context context) {
        // The path lies under the app's internal files directory, as <filesDir>/weex/cache; the
        // directory is not created here.
        return context.getFilesDir().getAbsolutePath() + "/weex/cache";
    }

}
