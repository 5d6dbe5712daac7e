/*
 * Resolves page route tags to weex bundle URLs and opens them in the weex container. A built-in
 * JSON table of defaults is merged with a remote table read from Orange. Once the remote table is
 * held in mWeexPageUrls, its entries win per key, both in tag lookups and when router hooks are
 * registered. Lookups fetch the remote table lazily while it is still null; if the remote value is
 * empty, a listener installs the table when it arrives. Relative paths become absolute URLs by
 * adding a host picked from the build environment, and the single shared instance holds all this
 * state.
 */
package com.milavan.middleware.common.hybrid.weex;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.milavan.android.log.CNLog;
import com.milavan.android.mblib.biz.config.MBConfig;
import com.milavan.android.mblib.model.config.MBConfigBean;
import com.milavan.android.mblib.utils.MBConfigUtils;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.hybrid.common.HybridHelper;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.router.hook.Hook;
import com.milavan.wireless.sdk.router.util.StringUtil;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.LinkedHashMap;
import java.util.Map;

public class WeexPageManager {
    /**
     * Orange group name; also the MBConfig key read by requestRemoteConfigFromMB.
     */
    private static final String WX_PAGE_BIZ = "wx_page_biz";
    /**
     * Key of the nested object that maps route tags to bundle paths, in both the remote and
     * default tables.
     */
    private static final String WX_PAGE_PAGES = "pages";
    private static WeexPageManager sInstance;
    /**
     * Remote table, null until a non-null config is installed. While it is null, each lookup
     * queries Orange again, and the listener only installs a table into an empty slot.
     */
    private JSONObject mWeexPageUrls;
    /**
     * Keeps the Orange listener to at most one registration per instance.
     */
    private boolean mOrangeListenerRegistered;

    /**
     * Default routes, keyed by tag under "pages". Values are absolute URLs, paths under
     * DUAN_FANG_PREFIX, or other relative paths, and buildUrl treats each kind differently. Query
     * strings stay part of the value.
     */
    private final String DEFAULT_PAGE_URL_JSONSTR = "{\n" +
            "  pages: {\n" +
            "    \"/zpb/wxPageDiLifeForVlg\": \"cntms-weex/zpb-weex/0.0.61/dist/zpbhr/diLifeForVlg.js\",\n" +
            "    \"/zpb/wxPageTask\": \"cnwirelesscloud/cnwhapp_weex/0.0.4/dist/postmantask/taskCenter.js\",\n" +
            "    \"/zpb/wxPageSeed\": \"cntms-weex/zpb-weex/0.0.53/dist/level/myLevel.js\",\n" +
            "    \"/zpb/wxPageBaoka\": \"cntms-weex/zpb-weex/0.0.29/dist/zpbhr/noticeNew.js\",\n" +
            "    \"/zpb/wxPageContacts\": \"cntms-weex/zpb-weex/0.0.84/dist/contacter/index.js\",\n" +
            "    \"/zpb/wxPageDilife\": \"cntms-weex/zpb-weex/0.0.90/dist/zpbhr/diLife.js\",\n" +
            "    \"/zpb/wxPageDispatchRealtime\": \"cntms-weex/zpb-weex/0.0.28/dist/disInTime/Order.js\",\n" +
            "    \"/zpb/wxPageDispatchRealtimeHistory\": \"cntms-weex/zpb-weex/0.0.28/dist/disInTime/HistoryOrder.js\",\n" +
            "    \"/zpb/wxPageDispatchRealtimeSiteSetting\": \"cntms-weex/zpb-weex/0.0.28/dist/disInTime/SiteMap.js\",\n" +
            "    \"/zpb/wxPagePersionalInfo\": \"cntms-weex/zpb-weex/0.0.29/dist/zpbhr/persionalInfo.js\",\n" +
            "    \"/zpb/wxPageCommonSorting\": \"cntms-weex/zpb-weex/0.0.22/dist/zfb/index.js\",\n" +
            "    \"/zpb/wxPageGpUnload\": \"cntms-weex/zpb-weex/0.0.22/dist/zfb/unload.js\",\n" +
            "    \"/zpb/wxPageLockVehicle\": \"cntms-weex/zpb-weex/0.0.42/dist/zfb/seal.js\",\n" +
            "    \"/zpb/wxPageUnlockVehicle\": \"cntms-weex/zpb-weex/0.0.42/dist/zfb/unSeal.js\",\n" +
            "    \"/zpb/wxPageUnlockContainer\": \"cntms-weex/zpb-weex/0.0.22/dist/zfb/upgrade.js\",\n" +
            "    \"/zpb/wxPageReceivingBatch\": \"cntms-weex/zpb-weex/0.0.25/dist/zfb/receive.js\",\n" +
            "    \"/zpb/wxPagePickingOut\": \"cntms-weex/zpb-weex/0.0.79/dist/idms/pickout.js\",\n" +
            "    \"/zpb/wxPageQueryBigBag\": \"cntms-weex/zpb-weex/0.0.79/dist/idms/bigbag.js\",\n" +
            "    \"/zpb/wxPageGroupBigBag\": \"cntms-weex/zpb-weex/0.0.79/dist/idms/group.js\",\n" +
            "    \"/zpb/wxPageLayPallet\": \"cntms-weex/zpb-weex/0.0.79/dist/idms/pallet.js\",\n" +
            "    \"/zpb/wxPageGlobalQueryWaybill\": \"cntms-weex/zpb-weex/0.0.80/dist/idms/waybill.js\",\n" +
            "    \"/zpb/wxPageLoadingHandover\": \"cntms-weex/zpb-weex/0.0.79/dist/idms/dispatch.js\",\n" +
            "    \"/zpb/wxPageGlobalHandoverReceive\": \"cntms-weex/zpb-weex/0.0.82/dist/idms/receiveCreateHandover.js?handoverType=RECEIVE\",\n" +
            "    \"/zpb/wxPageGlobalHandoverInverse\": \"cntms-weex/zpb-weex/0.0.82/dist/idms/receiveCreateHandover.js?handoverType=INVERSE\",\n" +
            "    \"/zpb/wxPageGLOBAL_BIG_BAG_CANCEL_GROUP\": \"cntms-weex/zpb-weex/0.0.79/dist/idms/bigBagCancelGroup.js\",\n" +
            "    \"/zpb/wxPageGLOBAL_PACKAGE_NO_CANCEL_GROUP\": \"cntms-weex/zpb-weex/0.0.79/dist/idms/packageNoCancelGroup.js\",\n" +
            "    \"/zpb/wxPageGLOBAL_BIG_BAG_SIGNIN\": \"cntms-weex/zpb-weex/0.0.80/dist/idms/bigBagSignin.js\",\n" +
            "    \"/zpb/wxPageGLOBAL_MARK_MATERIAL\": \"cntms-weex/zpb-weex/0.0.79/dist/idms/markMaterial.js\",\n" +
            "    \"/zpb/wxPageGLOBAL_SENSITIVE_MARK\": \"cntms-weex/zpb-weex/0.0.79/dist/idms/sensitiveMark.js\",\n" +
            "    \"/zpb/wxPageGLOBAL_BIG_BAG_REJECT\": \"cntms-weex/zpb-weex/0.0.79/dist/idms/bigBagReject.js\",\n" +
            "    \"/zpb/wxPageGLOBAL_REJECT\": \"cntms-weex/zpb-weex/0.0.79/dist/idms/reject.js\",\n" +
            "    \"/zpb/wxPageGLOBAL_CORRELATION_CHECK\": \"cntms-weex/zpb-weex/0.0.80/dist/idms/correlationCheck.js\",\n" +
            "    \"/zpb/wxPageGLOBAL_CONTRABAND_REGISTER\": \"cntms-weex/zpb-weex/0.0.80/dist/idms/contrabandRegister.js\",\n" +
            "    \"/zpb/wxPageGLOBAL_ABNORMAL_PASS\": \"cntms-weex/zpb-weex/0.0.80/dist/idms/abnormalPass.js\",\n" +
            "    \"/zpb/wxPageCodList\": \"cntms-weex/zpb-weex/0.0.94/dist/zpbhr/codlist.js\",\n" +
            "    \"/zpb/wxPageCustomerCodPayment\": \"cntms-weex/zpb-weex/0.0.94/dist/zpbhr/customerCodPayment.js\",\n" +
            "    \"/zpb/bankCard\": \"cntms-weex/zpb-weex/0.0.66/dist/zpbhr/bank-card.js\",\n" +
            "    \"/zpb/wxPageCodTotal\": \"cntms-weex/zpb-weex/0.0.94/dist/zpbhr/codtotal.js\",\n" +
            "    \"/zpb/wxPagePostmanScheduling\": \"cntms-weex/zpb-weex/0.0.21/dist/siteschedule/myschedule.js\",\n" +
            "    \"/zpb/wxPageContactsDetail\": \"cntms-weex/zpb-weex/0.0.29/dist/contacter/StaffDetail.js\",\n" +
            "    \"/zpb/wxPagePickupSiteManage\": \"cntms-weex/zpb-weex/0.0.29/dist/collectionpoint/collectionPointManage.js\",\n" +
            "    \"/zpb/wxPageCompensationRecordList\": \"cntms-weex/zpb-weex/0.0.51/dist/compensation/History.js\",\n" +
            "    \"/zpb/wxPageCompensationApply\": \"cntms-weex/zpb-weex/0.0.51/dist/compensation/ApplyForClaim.js\",\n" +
            "    \"/zpb/wxPageSmartCallSpec\": \"cntms-weex/zpb-weex/0.0.34/dist/zpb/ispeech/spec.js\",\n" +
            "    \"/zfb/wxPageCalculateWage\": \"https://cdn.courier.example/courier-products/zfb-biz/0.0.2/wage/index.vue.js?wh_weex=true\",\n" +
            "    \"/zfb/wxPageKaoQinIdCard\": \"https://cdn.courier.example/courier-products/zfb-biz/0.0.2/card/index.vue.js?wh_weex=true\",\n" +
            "    \"/zpb/wxPageMonthlyCallBill\": \"cntms-weex/zpb-weex/0.0.36/dist/smartcall/monthly-call-bill.js\",\n" +
            "    \"/zpb/wxPageVillageCollect\": \"cntms-weex/zpb-weex/0.0.66/dist/village/ReceiveByAgency.js\",\n" +
            "    \"/zpb/wxPageVillageCollectTask\": \"cntms-weex/zpb-weex/0.0.63/dist/village/AgencyReceivedBillList.js\",\n" +
            "    \"/zpb/wxPageVillageAbnormalTask\": \"cntms-weex/zpb-weex/0.0.62/dist/village/ExceptionBillList.js\",\n" +
            "    \"transport_registration\": \"https://cdn.courier.example/courier-products/tms-bz/1.1.07041400/transport_registration/transport_registration.js\",\n" +
            "    \"/zpb/wxPageArriveBatch\": \"https://cdn.courier.example/courier-products/tms-bz/1.1.07041400/b2c-take-package/tms-scan-to-take.js?biz=sea_food_arrival\",\n" +
            "    \"/zpb/wxPageReceiveBatch\": \"https://cdn.courier.example/courier-products/tms-bz/1.1.07041400/b2c-take-package/tms-scan-to-take.js?biz=sea_food_pickup\",\n" +
            "    \"/zpb/wxPageTransportPool\": \"courier-products/zpb-crowdsourcing-transport/1.0.6/zpb/transport/transport-tab-page.js\",\n" +
            "    \"/zpb/wxPageTransportTasks\": \"courier-products/zpb-crowdsourcing-transport/1.0.6/zpb/transport/sitetasks/transport-site-tasks.js\",\n" +
            "    \"/zpb/wxPageAuthGuide\": \"courier-products/zpb-crowdsourcing-transport/1.0.6/zpb/entrysign/user-idcard-verify.js\"\n" +
            "  }}";
    /**
     * Field initializers run before the constructor body, so this table is already parsed when
     * init registers hooks.
     */
    private final JSONObject DEFAULT_PAGE_URLS = JSON.parseObject(DEFAULT_PAGE_URL_JSONSTR);
    /**
     * Hosts for relative paths not under DUAN_FANG_PREFIX, chosen in buildUrl by build
     * environment.
     */
    private static final String URL_PREFIX_ONLINE = "https://g.static.example";
    private static final String URL_PREFIX_PREPARE = "http://g-assets.prepub.static.example";
    private static final String URL_PREFIX_DAILY = "http://g-assets.daily.static.example";
    /**
     * Paths with this prefix get one of the DF_HOST_* hosts instead.
     */
    private static final String DUAN_FANG_PREFIX = "courier-products";
    private static final String DF_HOST_ONLINE = "https://cdn.courier.example";
    private static final String DF_HOST_PREPARE = "http://assets-pre.courier.example";
    private static final String DF_HOST_DAILY = "http://assets-daily.courier.example";

    /**
     * Registers hooks at once; mWeexPageUrls is still null here, so only the defaults are hooked
     * until a remote table is installed.
     */
    private WeexPageManager() {
        init();
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static WeexPageManager instance() {
        if (sInstance == null) {
            sInstance = new WeexPageManager();
        }
        return sInstance;
    }

    private void init() {
        convertWeexPages2router();
    }

    /**
     * Returns the parsed Orange table, or null when the value is empty or cannot be parsed.
     */
    private JSONObject requestRemoteConfig() {
        return requestRemoteConfigFromOrange();
    }

    private JSONObject requestRemoteConfigFromOrange() {
        // Passing null as the default means the result is null when the group has no value.
        String orange = OrangeConfig.getInstance().getCustomConfig(WX_PAGE_BIZ, null);
        CNLog.d("weexOragne val:" + orange);
        if (TextUtils.isEmpty(orange)) {
            // A listener is registered only the first time this runs with an empty remote value.
            // Both lazy lookups call this again on each request while mWeexPageUrls stays null.
            if (mOrangeListenerRegistered) {
                return null;
            }
            mOrangeListenerRegistered = true;
            OrangeConfig.getInstance().registerListener(new String[]{WX_PAGE_BIZ}, new OConfigListener() {
                @Override
                public void onConfigUpdate(String groupName, Map<String, String> map) {
                    String orange = OrangeConfig.getInstance().getCustomConfig(WX_PAGE_BIZ, null);
                    CNLog.d("weexOragne newval:" + orange);
                    if (!TextUtils.isEmpty(orange)) {
                        try {
                            JSONObject requestCfg = JSON.parseObject(orange);
                            // Checking mWeexPageUrls for null means only the first table to arrive
                            // is installed; later updates are ignored once a table is held.
                            if (null != requestCfg && null == mWeexPageUrls) {
                                updateNewWeexPage(requestCfg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, false);
        } else {
            // A parse failure falls through to return null, and no listener is registered on this
            // path because the value was non-empty.
            try {
                JSONObject requestCfg = JSON.parseObject(orange);
                return requestCfg;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the MBConfig table only when the current time is within the entry's start and end
     * times and its data is non-empty; otherwise null.
     */
    private JSONObject requestRemoteConfigFromMB() {
        MBConfigBean mbConfig = MBConfig.instance().getConfig(WX_PAGE_BIZ);
        if (mbConfig != null && MBConfigUtils.isNowTimeValid(mbConfig.getStartTime(), mbConfig.getEndTime())) {
            String data = mbConfig.getConfValues();
            if (!TextUtils.isEmpty(data)) {
                try {
                    JSONObject json = JSON.parseObject(data);
                    return json;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Replaces the table, possibly with null, and rebuilds the hooks so the router follows the
     * merged defaults and remote values.
     */
    private void updateNewWeexPage(JSONObject data) {
        mWeexPageUrls = data;
        convertWeexPages2router();
    }

    /**
     * Remote value for the tag first, then the default, else null. Example: with no remote table,
     * "/zpb/wxPageTask" yields the default relative path, which getWxPageUrl then prefixes.
     */
    private String getWxPageUrlConfig(String tag) {
        if (mWeexPageUrls == null) {
            // While the remote value is empty this runs on every call and rebuilds the default
            // hooks each time with a null table.
            updateNewWeexPage(requestRemoteConfig());
        }
        String configUrl = null;
        try {
            if (mWeexPageUrls != null && mWeexPageUrls.containsKey(WX_PAGE_PAGES)) {
                JSONObject pageUrlConfigMap = mWeexPageUrls.getJSONObject(WX_PAGE_PAGES);
                if (pageUrlConfigMap != null && pageUrlConfigMap.containsKey(tag)) {
                    configUrl = pageUrlConfigMap.getString(tag);
                }
            }

            // Still null if the remote table is missing, has no "pages" object, or lacks this tag
            // or its value is null.
            if (configUrl == null) {
                // An unknown tag yields null here; any exception is printed and null is returned.
                configUrl = DEFAULT_PAGE_URLS.getJSONObject(WX_PAGE_PAGES).getString(tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configUrl;
    }

    /**
     * Reverse lookup: returns the first remote tag whose raw value is a substring of url. Defaults
     * are not searched. Because raw values are compared, a relative path such as
     * "cntms-weex/zpb-weex/0.0.4/dist/x.js" matches an absolute URL that contains it.
     */
    public String getWxPageKey(String url) {
        CNLog.d("url:" + url);
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        if (mWeexPageUrls == null) {
            updateNewWeexPage(requestRemoteConfig());
        }
        try {
            if (mWeexPageUrls != null && mWeexPageUrls.containsKey(WX_PAGE_PAGES)) {
                JSONObject pageUrlConfigMap = mWeexPageUrls.getJSONObject(WX_PAGE_PAGES);
                if (pageUrlConfigMap != null) {
                    for (String tag : pageUrlConfigMap.keySet()) {
                        String targetUrl = pageUrlConfigMap.getString(tag);
                        // Empty values are skipped because every string contains the empty string
                        // and would match anything.
                        if (!TextUtils.isEmpty(targetUrl) && url.contains(targetUrl)) {
                            return tag;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CNLog.e("", e);
        }
        return null;
    }

    /**
     * Null or empty config passes through buildUrl unchanged, so callers get null for an unknown
     * tag.
     */
    public String getWxPageUrl(String tag) {
        return buildUrl(getWxPageUrlConfig(tag));
    }

    /**
     * Turns a config value into an absolute URL and returns null or empty input unchanged.
     */
    private String buildUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Any value beginning with "http" is treated as already absolute and returned as is.
        if (url.startsWith("http") || url.startsWith("https")) {
            return url;
        } else if (url.startsWith(DUAN_FANG_PREFIX)) {
            StringBuilder urlBuilder = new StringBuilder();
            // Only the online and prepare indices are matched; any other build environment falls
            // to the daily host.
            if (Config.getBuildEnv() == Config.getMtopOnlineIndex()) {
                urlBuilder.append(DF_HOST_ONLINE);
            } else if (Config.getBuildEnv() == Config.getMtopPrepareIndex()) {
                urlBuilder.append(DF_HOST_PREPARE);
            } else {
                urlBuilder.append(DF_HOST_DAILY);
            }
            // The separator is added only when missing, so the host and path never join without a
            // slash or with two.
            if (!url.startsWith("/")) {
                urlBuilder.append("/");
            }
            urlBuilder.append(url);
            return urlBuilder.toString();
        } else {
            StringBuilder urlBuilder = new StringBuilder();
            if (Config.getBuildEnv() == Config.getMtopOnlineIndex()) {
                urlBuilder.append(URL_PREFIX_ONLINE);
            } else if (Config.getBuildEnv() == Config.getMtopPrepareIndex()) {
                urlBuilder.append(URL_PREFIX_PREPARE);
            } else {
                urlBuilder.append(URL_PREFIX_DAILY);
            }
            if (!url.startsWith("/")) {
                urlBuilder.append("/");
            }
            urlBuilder.append(url);
            return urlBuilder.toString();
        }
    }

    /**
     * Returns false when the tag resolves to null, because openWeexActivityByUrl rejects empty
     * URLs.
     */
    public boolean openWeexActivityByPageTag(Context context, String tag) {
        return openWeexActivityByUrl(context, WeexPageManager.instance().getWxPageUrl(tag));
    }

    /**
     * Returns true only after routing. Web URLs are wrapped by HybridHelper.buildWeexUrl, weex
     * URLs are passed as they are, and anything else returns false without routing.
     */
    public boolean openWeexActivityByUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        if (HybridHelper.isWebUrl(uri)) {
            Router.getInstance().build("/hybrid/weex").paramString("url", HybridHelper.buildWeexUrl(url)).route();
            return true;
        } else if (HybridHelper.isWeexUrl(uri)) {
            Router.getInstance().build("/hybrid/weex").paramString("url", url).route();
            return true;
        }
        return false;
    }

    /**
     * Defaults go in first and remote entries second, so putAll lets a remote value replace a
     * default for the same tag while the LinkedHashMap keeps that tag in its first position.
     * Example: a remote "/zpb/wxPageTask" replaces the default bundle for that route.
     */
    public void convertWeexPages2router() {
        Map<String, String> urlMap = new LinkedHashMap<>();
        urlMap.putAll(getRouterHooks(DEFAULT_PAGE_URLS.getJSONObject(WX_PAGE_PAGES)));
        urlMap.putAll(getRouterHooks((mWeexPageUrls != null ? mWeexPageUrls.getJSONObject(WX_PAGE_PAGES) : null)));
        for (final Map.Entry<String, String> route : urlMap.entrySet()) {
            // Redirect each page route to the weex container with its resolved bundle url
            Router.getInstance().addDynamicHook(new Hook(route.getKey()) {
                @Override
                public void hook(Postcard postcard) {
                    // The value was already made absolute by buildUrl in getRouterHooks; here it
                    // is only wrapped for the weex container.
                    Router.getInstance().build("/hybrid/weex").paramString("url", HybridHelper.buildWeexUrl(route.getValue())).route();
                }
            });
        }
    }

    /**
     * Keeps only entries whose key is not blank and whose value is a non-blank String, and passes
     * each value through buildUrl; null pages give an empty map.
     */
    private Map<String, String> getRouterHooks(JSONObject pages) {
        Map<String, String> routerHooks = new LinkedHashMap<>();
        if (pages != null) {
            for (Map.Entry<String, Object> entry : pages.entrySet()) {
                if (entry != null) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    if (!StringUtil.isTrimEmptyOrNull(key) && value instanceof String) {
                        final String url = (String) value;
                        if (!StringUtil.isTrimEmptyOrNull(url)) {
                            routerHooks.put(key, buildUrl(url));
                        }
                    }
                }
            }
        }
        return routerHooks;
    }
}
