/*
 * Sends tracking calls from app code to the UT analytics and AppMonitor libraries through one
 * shared Tracker instance. Each node method first fills in a missing page name through
 * compensateNode. It then checks the page (clicks only) and the id, and last calls ignore, which
 * may record the node in NodeChainStore before deciding whether to send it. The page lifecycle
 * overloads wrap an Activity or Fragment in a NodePage and reuse the NodePage path. init must run
 * first: it stores the static TrackConfig, which also gates log output, and registers the
 * application with UTAnalytics.
 */
package com.milavan.wireless.sdk.tracker;

import android.app.Activity;
import android.app.Fragment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.milavan.wireless.sdk.tracker.node.Node;
import com.milavan.wireless.sdk.tracker.node.NodeBiz;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodeDebug;
import com.milavan.wireless.sdk.tracker.node.NodeEvent;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.ut.mini.IUTApplication;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.core.sign.IUTRequestAuthentication;
import com.ut.mini.core.sign.UTSecuritySDKRequestAuthentication;
import com.ut.mini.crashhandler.IUTCrashCaughtListner;

import java.util.Map;

public class Tracker {
    private static final String TAG = "#" + Tracker.class.getSimpleName() + "#";
    /**
     * The holder class delays building the instance until getInstance first touches it, and JVM
     * class initialization creates it exactly once, even across threads.
     */
    private static class InstanceHolder {
        static Tracker INSTANCE = new Tracker();
    }

    // 跟踪配置
    private static TrackConfig mTrackConfig;
    /**
     * This is an instance field, but getInstance always returns the holder's single instance, so
     * in practice it is one global value set by updateGlobalParams; in this class only
     * getGlobalParams reads it.
     */
    private IGlobalParams mGlobalParams;

    public static Tracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 点击控件
     *
     * @param click
     */
    public void click(NodeClick click) {
        // Runs before the null check because compensateNode returns on null itself; filling the
        // page first lets a click with no page pass checkPage, using the current UT page name.
        compensateNode(click);

        log("click node >> " + click);
        if (click == null) {
            return;
        }

        if(!checkPage(click)) {
            log("click node >> page is null");
            return;
        }

        if(!checkId(click)) {
            log("click node >> id is null");
            return;
        }

        if(ignore(click, "click")) {
            return;
        }

        log("click node >> success!!!");
        // Only reached with a non-empty page and id; the node's params are sent as the hit's
        // properties.
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(click.getPage(), click.getId());
        builder.setProperties(click.getParams());
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 自定义跟踪点击事件
     *
     * @param event
     */
    public void event(NodeEvent event) {
        // Unlike click, there is no page check here, so the event is sent with whatever page
        // compensateNode took from the current UT page.
        compensateNode(event);

        log("event node >> " + event);

        if (event == null) {
            return;
        }

        if(!checkId(event)) {
            log("event node >> id is null");
            return;
        }

        if(ignore(event, "event")) {
            return;
        }

        log("event node >> success!!!");
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event.getId());
        builder.setEventPage(event.getPage());
        builder.setProperties(event.getParams());

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 业务数据跟踪
     *
     * @param biz
     */
    public void biz(NodeBiz biz) {
        compensateNode(biz);
        log("biz node >> " + biz);
        if (biz == null) {
            return;
        }

        if(!checkId(biz)) {
            log("biz node >> id is null");
            return;
        }

        if(ignore(biz, "biz")) {
            return;
        }
        log("biz node >> success!!!");
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(biz.getId());
        builder.setEventPage(biz.getPage());
        builder.setProperties(biz.getParams());
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 数据埋点提交
     *
     * @param event
     */
    public void commit(NodeEvent event) {
        compensateNode(event);
        log("commit node >> " + event);

        if (event == null) {
            return;
        }

        if(!checkId(event)) {
            log("commit node >> id is null");
            return;
        }

        if(ignore(event, "commit")) {
            return;
        }

        log("commit node >> success!!!");
        // Sent as an AppMonitor stat rather than a UT hit: page is the module, id the monitor
        // point, params become dimensions, and each call commits a value of 1.0.
        AppMonitor.Stat.commit(event.getPage(), event.getId(), DimensionValueSet.fromStringMap(event.getParams()), 1.0);
    }

    /**
     * 日志埋点提交
     *
     * @param event
     */
    public void debug(NodeDebug event) {

        // Follows the event path, but ignore always marks a NodeDebug as ignoreChain, so debug
        // nodes never reach NodeChainStore.
        compensateNode(event);
        log("debug node >> " + event);

        if (event == null) {
            return;
        }

        if(!checkId(event)) {
            log("debug node >> id is null");
            return;
        }

        if(ignore(event, "debug")) {
            return;
        }

        log("debug node >> success!!!");
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event.getId());
        builder.setEventPage(event.getPage());
        builder.setProperties(event.getParams());

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 强制刷新
     *
     * @param activity
     */
    public void skipPage(Activity activity) {
        UTAnalytics.getInstance().getDefaultTracker().skipPage(activity);
    }

    /**
     * 页面进入
     *
     * @param node
     */
    public void pageAppear(NodePage node) {
        compensateNode(node);

        log("pageAppear node >> " + node);
        if (node == null) {
            return;
        }



        // A Fragment resolves to its host Activity; if getActivity returns null, the page event is
        // dropped.
        Activity activity = checkActivity(node);
        if(activity == null) {
            log("pageAppear node >> activity is null");
            return;
        }


        if(!checkPage(node)) {
            log("pageAppear node >> page is null");
            return;
        }

        if(ignore(node, "pageAppear")) {
            return;
        }
        log("pageAppear node >> success!!!");

        // The page name and properties are applied to the activity before pageAppearDonotSkip so
        // that the appear event carries them; pageDisAppear uses the same order before its own
        // call.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, node.getPage());
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, node.getParams());
        UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(activity);
    }

    /**
     * 页面退出
     *
     * @param node
     */
    public void pageDisAppear(NodePage node) {
        compensateNode(node);
        log("pageDisAppear node >> " + node);
        if (node == null) {
            return;
        }

        Activity activity = checkActivity(node);
        if(activity == null) {
            log("pageDisAppear node >> activity is null");
            return;
        }

        if(!checkPage(node)) {
            log("pageDisAppear node >> page is null");
            return;
        }

        if(ignore(node, "pageDisAppear")) {
            return;
        }

        log("pageDisAppear node >> success!!!");
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, node.getPage());
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(activity, node.getParams());
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(activity);
    }

    /**
     * 页面进入
     *
     * @param activity
     */
    public void pageAppear(Activity activity) {
        // Wraps the activity in a NodePage, so its name comes from compensateNode: first
        // IPageBuilder, then IPageName, then the class simple name.
        pageAppearInner(activity);
    }

    /**
     * 页面进入
     *
     * @param fragment
     */
    public void pageAppear(Fragment fragment) {
        pageAppearInner(fragment);
    }

    /**
     * 页面进入
     *
     * @param fragment
     */
    public void pageAppear(android.support.v4.app.Fragment fragment) {
        pageAppearInner(fragment);
    }

    /**
     * 页面退出
     *
     * @param activity
     */
    public void pageDisAppear(Activity activity) {
        pageDisAppearInner(activity);
    }

    /**
     * 页面退出
     *
     * @param fragment
     */
    public void pageDisAppear(Fragment fragment) {
        pageDisAppearInner(fragment);
    }

    /**
     * 页面退出
     *
     * @param fragment
     */
    public void pageDisAppear(android.support.v4.app.Fragment fragment) {
        pageDisAppearInner(fragment);
    }

    /**
     * 更新下一个页面参数
     *
     * @param params
     */
    public void updateNextPageProperties(Map<String, String> params) {
        UTAnalytics.getInstance().getDefaultTracker().updateNextPageProperties(params);
    }

    public static void log(String msg) {
        // Before init this stays silent, because mTrackConfig is still null.
        if(mTrackConfig != null && mTrackConfig.mLogEnable) {
            Log.d(TAG, msg);
        }
    }

    /**
     * 初始化跟踪配置
     *
     * @param config
     */
    public static void init(final TrackConfig config) {
        // Logged before mTrackConfig is assigned, so this line only prints if an earlier init had
        // enabled logging.
        log("tracker init (config) = " + (config != null ? config.toString() : null));
        if (config == null) {
            throw new RuntimeException("tracker init config is null");
        } else {
            mTrackConfig = config;
            // The anonymous IUTApplication reads the captured config each time UT asks, so later
            // field changes on that same config object are seen; UT's crash handler is reported as
            // disabled, so no crash listener is supplied.
            UTAnalytics.getInstance().setAppApplicationInstance(config.mApplication, new IUTApplication() {
                @Override
                public boolean isUTLogEnable() {
                    return config.mLogEnable;
                }

                @Override
                public IUTRequestAuthentication getUTRequestAuthInstance() {
                    return new UTSecuritySDKRequestAuthentication(config.mAppKey);
                }

                @Override
                public String getUTChannel() {
                    return config.mChannel;
                }

                @Override
                public String getUTAppVersion() {
                    return config.mAppVersion;
                }

                @Override
                public boolean isAliyunOsSystem() {
                    return false;
                }

                @Override
                public boolean isUTCrashHandlerDisable() {
                    return true;
                }

                @Override
                public IUTCrashCaughtListner getUTCrashCraughtListener() {
                    return null;
                }
            });
        }
    }

    /**
     * 更新用户身份
     *
     * @param userNick
     * @param userId
     */
    public void updateUser(String userNick,String userId) {
        log("updateUser userNick,userId = " + userNick + "," + userId);
        UTAnalytics.getInstance().updateUserAccount(userNick,userId);
    }

    /**
     * 更新全局跟踪点切面参数
     * @param globalParams
     */
    public void updateGlobalParams(IGlobalParams globalParams) {
        log("updateGlobalParams globalParams = " + globalParams);
        mGlobalParams = globalParams;
    }

    public String getPageName(Object obj) {
        String pageName = null;
        // Uses the same naming order as compensateNode. Example: an OrderActivity implementing
        // IPageBuilder whose builder has an empty mPageName skips the IPageName branch and returns
        // "OrderActivity"; a null obj returns "unknown".
        if (obj instanceof NodePage.IPageBuilder && ((NodePage.IPageBuilder) obj).getPageBuilder() != null) {
            pageName  = ((NodePage.IPageBuilder) obj).getPageBuilder().mPageName;
        } else if (obj instanceof NodePage.IPageName) {
            NodePage.IPageName pageNameObj = (NodePage.IPageName) obj;
            if (pageNameObj.getTrackerPageName() != null) {
                pageName  = pageNameObj.getTrackerPageName();
            }
        }
        if(TextUtils.isEmpty(pageName)) {
            if (obj != null) {
                pageName = obj.getClass().getSimpleName();
            } else {
                pageName = "unknown";
            }
        }
        return pageName;
    }

    /**
     * 获取全局切面统计参数
     * @return
     */
    public IGlobalParams getGlobalParams() {
        return mGlobalParams;
    }

    private void pageAppearInner(Object pageObj) {
        pageAppear(new NodePage(pageObj));
    }

    private void pageDisAppearInner(Object pageObj) {
        pageDisAppear(new NodePage(pageObj));
    }

    /**
     * 补偿跟踪点统计参数
     * @param node
     */
    private void compensateNode(Node node) {

        if(node == null) {
            return;
        }

        if(node instanceof NodePage) {

            Object pageObj = ((NodePage) node).getPageObj();

            // Only an empty page is filled, so a page the caller set keeps its own params, and no
            // builder or IPageParams params are merged into it.
            if(TextUtils.isEmpty(node.getPage())) {
                // When an object implements both interfaces and its builder is non-null, the
                // builder wins; its name, url and params are copied only if the name is non-empty.
                if (pageObj instanceof NodePage.IPageBuilder
                        && ((NodePage.IPageBuilder) pageObj).getPageBuilder() != null) {
                    PageBuilder pageBuilder = ((NodePage.IPageBuilder) pageObj).getPageBuilder();
                    if(pageBuilder != null && !TextUtils.isEmpty(pageBuilder.mPageName)) {
                        //没有自定义参数用父级pageName和Params
                        node.setPage(pageBuilder.mPageName);
                        node.setPageUrl(pageBuilder.mPageUrl);
                        node.addParams(pageBuilder.mParams);
                    }
                } else if (pageObj instanceof NodePage.IPageName) {
                    NodePage.IPageName pageNameObj = (NodePage.IPageName) pageObj;

                    if (pageNameObj.getTrackerPageName() != null) {
                        String pageName = pageNameObj.getTrackerPageName();
                        if(!TextUtils.isEmpty(pageName)) {
                            //没有自定义参数用父级pageName和Params
                            node.setPage(pageName);

                            // Params are merged only for IPageName objects that also implement
                            // IPageParams, and only after a non-empty name was found.
                            if (pageObj instanceof NodePage.IPageParams) {
                                NodePage.IPageParams pageParamsObj = (NodePage.IPageParams) pageObj;
                                node.addParams(pageParamsObj.getTrackerPageParams());
                            }
                        }
                    }
                }
            }
            // Falls back to the class simple name, or to "unknown" when there is no page object;
            // an anonymous class has an empty simple name, so checkPage can still reject the node.
            if(TextUtils.isEmpty(node.getPage())) {
                if (pageObj != null) {
                    node.setPage(pageObj.getClass().getSimpleName());
                } else {
                    node.setPage("unknown");
                }
            }
        } else {
            if(TextUtils.isEmpty(node.getPage())) {
                // Non-page nodes take the page UT currently treats as active, so a click sent
                // after a page change is credited to the new page.
                node.setPage(UTPageHitHelper.getInstance().getCurrentPageName());
            }
        }
    }

    private boolean checkPage(Node node) {
        boolean result = node != null && !TextUtils.isEmpty(node.getPage());
        return result;
    }

    private boolean checkId(Node node) {
        boolean result = node != null && !TextUtils.isEmpty(node.getId());
        return result;
    }

    private Activity checkActivity(NodePage page) {
        if(page != null) {
            Object pageObj = page.getPageObj();
            if(pageObj instanceof Activity) {
                return (Activity) pageObj;
            } else if(pageObj instanceof Fragment) {
                return ((Fragment)pageObj).getActivity();
            } else if(pageObj instanceof android.support.v4.app.Fragment) {
                return ((android.support.v4.app.Fragment)pageObj).getActivity();
            }
        }
        return null;
    }

    private boolean isActivityPage(Object pageObj) {
        return pageObj != null && pageObj instanceof Activity;
    }

    private boolean isFragmentPage(Object pageObj) {
        return pageObj != null && (pageObj instanceof Fragment ||
                pageObj instanceof android.support.v4.app.Fragment);
    }

    /**
     * Returns true when the node should be dropped. The chain is recorded before the ignoreTrack
     * check, so a node with ignoreTrack set is still added to NodeChainStore unless it also
     * ignores the chain.
     */
    private boolean ignore(Node node, @NonNull String nodeType) {

        if(node != null) {
            // NodeDebug and NodePage are always excluded from chain aggregation, whatever the
            // caller set.
            if(node instanceof NodeDebug || node instanceof NodePage) {
                //不需要链路聚合
                node.ignoreChain();
            }

            if(node.isIgnoreChain()) {
                //不需要链路聚合
                log(nodeType + " node >> ignoreChain");
            } else {
                NodeChainStore.addNode(node);
            }

            if(!node.isIgnoreTrack()) {
                return false;
            }
            log(nodeType + " node >> ignoreTrack");
        }
        // A null node counts as ignored, though every caller has already returned on null before
        // reaching this point.
        return true;
    }
}
