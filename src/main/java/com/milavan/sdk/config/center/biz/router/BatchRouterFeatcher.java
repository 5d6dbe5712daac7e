/*
 * Builds a route table from remote per-project routes.js files and keeps it in SharedPreferences.
 * featchRemote compares the serialized project list with the one saved last time. When they
 * differ, it downloads each project's routes.js on a single background thread, reading from a disk
 * LRU cache first. mergeMap turns each file's routes into ConfigModel entries keyed by route key.
 * The combined map and the project list are saved together only after every project loads.
 * getLastCache reads that saved map back, and Project.parseFromEntry builds the project list from
 * config-center entries.
 */
package com.milavan.sdk.config.center.biz.router;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.milavan.android.log.CNLog;
import com.milavan.bgx.bgxcommon.SDKEnv;
import com.milavan.sdk.config.center.ConfigModel;
import com.milavan.wireless.cache.loader.DiskLruContentCache;
import com.milavan.wireless.cache.loader.MD5Util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BatchRouterFeatcher {

    public static final String TAG = "BatchRouterFeatcher";

    public static final String URL_DAILY = "https://assets-daily.corp.example";

    public static final String URL_PRE_ONLINE = "https://assets-pre.corp.example";

    public static final String URL_ONLINE = "https://cdn.corp.example";

    /**
     * Holds the merged route map as JSON, which getLastCache reads.
     */
    private static final String KEY_PROJECT_BATCH_ROUTER_CACHE = "KEY_PROJECT_BATCH_ROUTER_CACHE";

    /**
     * Holds the serialized project list from the last fully successful fetch, used to skip a fetch
     * when nothing has changed.
     */
    private static final String KEY_PROJECT_CONFIG_CACHE = "KEY_PROJECT_CONFIG_CACHE";

    /**
     * Top-level fields of a routes.js file.
     */
    private static final String KEY_PRJ_NAME = "projectName";
    private static final String KEY_PRJ_VERSION = "version";
    private static final String KEY_PRJ_GROUP = "group";
    private static final String KEY_PRJ_TYPE = "type";
    private static final String KEY_PRJ_ROUTES = "routes";

    /**
     * Fields of each entry in the routes array. The daily, pre and online fields carry
     * per-environment URLs for h5 projects.
     */
    private static final String KEY_ROUTE_KEY = "key";
    private static final String KEY_ROUTE_DAILY = "daily";
    private static final String KEY_ROUTE_PRE = "pre";
    private static final String KEY_ROUTE_ONLINE = "online";
    private static final String KEY_ROUTE_URL = "url";
    private static final String KEY_ROUTE_VERSION = "version";
    private static final String KEY_ROUTE_EXTRA = "extra";
    private static final String KEY_ROUTE_LEGOX = "legox";

    SharedPreferences preferences;

    OkHttpClient client = new OkHttpClient();

    /**
     * A single worker thread, so overlapping featchRemote calls run their downloads one after
     * another.
     */
    Executor executor = Executors.newSingleThreadExecutor();

    public BatchRouterFeatcher(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Returns an empty map when there are no preferences, nothing has been saved or the saved JSON
     * fails to parse.
     */
    public HashMap<String, ConfigModel> getLastCache() {
        HashMap<String, ConfigModel> map = new HashMap<>();
        if (preferences == null) {
            return map;
        }
        String config = preferences.getString(KEY_PROJECT_BATCH_ROUTER_CACHE, "");
        if (!TextUtils.isEmpty(config)) {
            try {
                map = JSON.parseObject(config, new TypeReference<HashMap<String, ConfigModel>>() {
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Any environment other than PRE_ONLINE and DAILY resolves to the online host. env must not be
     * null, which featchRemote checks before using it.
     */
    private String getBaseUrl(SDKEnv env) {
        switch (env) {
            default:
                return URL_ONLINE;
            case PRE_ONLINE:
                return URL_PRE_ONLINE;
            case DAILY:
                return URL_DAILY;
        }
    }

    /**
     * Returns at once when an argument is null or when the project list serializes to the same
     * JSON as the last saved list. Otherwise the work runs asynchronously, and nothing reports
     * completion to the caller.
     */
    public void featchRemote(Context context, List<Project> config, final SDKEnv sdkEnv) {
        if (context == null || config == null || sdkEnv == null) {
            return;
        }
        try {
            String oldConfig = preferences.getString(KEY_PROJECT_CONFIG_CACHE, "");
            CNLog.v(TAG, "old prjects remote config:" + oldConfig);
            final String newConfig = JSON.toJSONString(config);
            // The list is saved only after a fully successful run, so a failed run leaves the old
            // value and the next call with the same list retries.
            if (newConfig != null && newConfig.equals(oldConfig)) {
                CNLog.i(TAG, "config is same!");
                return;
            }
            CNLog.v(TAG, "new prjects remote config:" + newConfig + "   total:" + config.size());
            final File baseCacheDir = new File(context.getCacheDir(), "routes");
            if (!baseCacheDir.exists()) {
                baseCacheDir.mkdirs();
            }
            // Files live under cacheDir/routes with a 20 MB limit.
            final DiskLruContentCache lruCache = new DiskLruContentCache(baseCacheDir, 20 * 1024 * 1024L);
            final List<Project> projects = config;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    HashMap<String, ConfigModel> result = new HashMap<String, ConfigModel>();
                    try {
                        for (Project prj : projects) {
                            // For example, in DAILY with group g, project p and version 1.2, the
                            // file is URL_DAILY + "/g/p/1.2/routes.js". The version in the path
                            // gives each release its own cache key.
                            String url = getBaseUrl(sdkEnv) + "/" + prj.getGroupName()
                                    + "/" + prj.getProjectName() + "/" + prj.getVarsion() + "/routes.js";
                            // The disk cache is keyed by the MD5 of the full URL.
                            String key = MD5Util.md5(url);
                            CNLog.v(TAG, "------start load project----:" + url);

                            String content = lruCache.get(key);
                            if (TextUtils.isEmpty(content)) {
                                CNLog.v(TAG, "cache is empty and start load project from remote ");
                                Request request = new Request.Builder().url(url).build();
                                Response response = client.newCall(request).execute();
                                try {
                                    if (response != null && response.isSuccessful()) {
                                        content = response.body().string();
                                        if (!TextUtils.isEmpty(content)) {
                                            lruCache.save(key, content);
                                        }
                                    } else {
                                        CNLog.e(TAG, "load fail  from remote:" + response.message());
                                        // Throwing here aborts the whole batch. The catch below
                                        // logs and returns before anything is saved, so one failed
                                        // project keeps the previous route table.
                                        throw new IOException("load fail  from remote:" + url);
                                    }
                                } finally {
                                    if (response != null) {
                                        // The body is closed on both the success and failure paths
                                        // so the connection is released.
                                        response.body().close();
                                    }
                                }
                            } else {
                                CNLog.v(TAG, "load success from cache");
                            }
                            if (!TextUtils.isEmpty(content)) {
                                // Later projects overwrite earlier ones when they define the same
                                // route key.
                                mergeMap(result, content, sdkEnv);
                            } else {
                                CNLog.e(TAG, "load complete but content is empty:" + url);
                            }
                            CNLog.v(TAG, "------------------------");
                        }
                        // Both keys are written in one commit so the saved route map and the
                        // project list that produced it stay in step. commit runs synchronously on
                        // the worker thread.
                        preferences.edit().putString(KEY_PROJECT_BATCH_ROUTER_CACHE, JSON.toJSONString(result))
                                .putString(KEY_PROJECT_CONFIG_CACHE, newConfig).commit();
                        CNLog.v(TAG, "featch " + projects.size() + " project success！！");
                    } catch (Exception e) {
                        Log.e(TAG, "featch routes fail", e);
                        return;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips the whole file when the name, version or group is missing or there is no routes array.
     * The type defaults to weex.
     */
    private void mergeMap(HashMap<String, ConfigModel> map, String content, SDKEnv sdkEnv) {
        JSONObject contentJSON = JSON.parseObject(content);
        String projectName = contentJSON.getString(KEY_PRJ_NAME);
        String projectVersion = contentJSON.getString(KEY_PRJ_VERSION);
        String group = contentJSON.getString(KEY_PRJ_GROUP);
        String type = contentJSON.getString(KEY_PRJ_TYPE);
        if (TextUtils.isEmpty(type)) {
            type = "weex";
        }
        JSONArray routes = contentJSON.getJSONArray(KEY_PRJ_ROUTES);
        if (TextUtils.isEmpty(projectName) || TextUtils.isEmpty(projectVersion) || TextUtils.isEmpty(group)
                || routes == null) {
            return;
        }
        CNLog.v(TAG, "start merge routes");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < routes.size(); i++) {
            JSONObject route = routes.getJSONObject(i);
            String key = route.getString(KEY_ROUTE_KEY);
            String url = route.getString(KEY_ROUTE_URL);
            String version = route.getString(KEY_ROUTE_VERSION);
            // A route without its own version inherits the project version.
            if (TextUtils.isEmpty(version)) {
                version = projectVersion;
            }


            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(version)) {
                continue;
            }
            JSONObject routeExtra = null;
            if (route.containsKey(KEY_ROUTE_EXTRA)) {
                routeExtra = route.getJSONObject(KEY_ROUTE_EXTRA);
            }
            String handleName = "cp://weex";
            if ("h5".equals(type)) {
                handleName = "cp://h5";
                switch (sdkEnv) {
                    default:
                        url = route.getString(KEY_ROUTE_ONLINE);
                        break;
                    case PRE_ONLINE:
                        url = route.getString(KEY_ROUTE_PRE);
                        break;
                    case DAILY:
                        url = route.getString(KEY_ROUTE_DAILY);
                        break;
                }
            } else {
                if (routeExtra != null) {
                    if (routeExtra.containsKey(KEY_ROUTE_LEGOX) && routeExtra.getBooleanValue(KEY_ROUTE_LEGOX)) {
                        handleName = "legox://node";
                    }
                }
            }

            if (TextUtils.isEmpty(url)) {
                continue;
            }
            // Relative URLs are expanded against the environment host. In online mode, group g,
            // project p, version 1.2 and url "index.js" become URL_ONLINE + "/g/p/1.2/index.js".
            // Anything starting with http, including https, is kept as is.
            if (!url.startsWith("http")) {
                builder.append(getBaseUrl(sdkEnv));
                builder.append("/");
                builder.append(group);
                builder.append("/");
                builder.append(projectName);
                builder.append("/");
                builder.append(version);
                builder.append("/");
                builder.append(url);
                url = builder.toString();
                // Reset so the builder can be reused for the next route.
                builder.setLength(0);
            }
            ConfigModel scheme = new ConfigModel();
            scheme.setHandle_name(handleName);
            scheme.setPage_url(url);
            map.put(key, scheme);
        }
        CNLog.v(TAG, group + "/" + projectName + "/" + projectVersion + " merge routes:" + routes.size());
    }

    /**
     * One project to fetch, identified by group, project name and version. index stays 0 when the
     * entry gives none.
     */
    public static class Project {
        String groupName;
        String projectName;
        String varsion;
        double index = 0;

        public Project(String groupName, String projectName, String varsion) {
            this.groupName = groupName;
            this.projectName = projectName;
            this.varsion = varsion;
        }

        public String getGroupName() {
            return groupName;
        }

        public String getProjectName() {
            return projectName;
        }

        public String getVarsion() {
            return varsion;
        }

        public double getIndex() {
            return index;
        }

        /**
         * Accepts only entries whose handle name is cn_batch_router and whose key is exactly
         * group/project, for example "team/app". page_url must be JSON holding a version and may
         * hold a numeric index. Any other shape, or a parse error, yields null.
         */
        public static Project parseFromEntry(Map.Entry<String, ConfigModel> entry) {
            if (entry == null || TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                return null;
            }
            if (!"cn_batch_router".equals(entry.getValue().getHandle_name())) {
                return null;
            }
            try {
                String[] prjKeys = entry.getKey().split("/");
                if (prjKeys == null || prjKeys.length != 2) {
                    Log.e(TAG, "batch router key error:" + entry.getKey());
                    return null;
                }
                String projectNmae = prjKeys[1];
                String groupName = prjKeys[0];
                JSONObject uriJSON = JSON.parseObject(entry.getValue().getPage_url());
                if (uriJSON == null || !uriJSON.containsKey(KEY_PRJ_VERSION)) {
                    return null;
                }
                String version = uriJSON.getString(KEY_PRJ_VERSION);
                Project prj = new Project(groupName, projectNmae, version);
                if (uriJSON.containsKey("index")) {
                    prj.index = uriJSON.getDoubleValue("index");
                }
                return prj;
            } catch (Exception e) {
                return null;
            }
        }
    }

}
