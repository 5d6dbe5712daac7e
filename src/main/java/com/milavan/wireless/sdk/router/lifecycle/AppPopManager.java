/*
 * Finishes a group of tracked activities described by a PopData. pop finds the target activities
 * whose route path and extras match the target component, picks one of them as the anchor, builds
 * the set to close according to the anchor flags, removes any activity that matches an exclude
 * component, and then finishes what is left, newest first. Every lookup goes through the live
 * snapshot from AppLifecycleManager, so only activities tracked there can be popped.
 */
package com.milavan.wireless.sdk.router.lifecycle;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.milavan.wireless.sdk.router.util.LogUtil;
import com.milavan.wireless.sdk.router.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 批量关闭(pop)目标组件对应的Activity
 * 进而引申，可以处理逻辑中Activity的回溯
 */
public class AppPopManager {

    private static final String TAG = "AppPopManager_";

    /**
     * Private Instance Holder
     */
    private static class InstanceHolder {
        /**
         * The holder class is initialised on the first getInstance call, and class-initialisation
         * rules make that creation happen once.
         */
        static AppPopManager INSTANCE = new AppPopManager();
    }

    /**
     * 静态内部类持有单例
     */
    public static AppPopManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Private
     * 构造函数
     */
    private AppPopManager() {

    }

    /**
     * Public
     * Pop发布器，目标组件关闭|回溯到之前
     */
    public void pop(PopData popData) {
        // A null popData does nothing. Any exception during selection or finishing is caught and
        // printed, and activities already finished by then stay finished.
        LogUtil.log(TAG + "pop (popData) = " + popData);
        if (popData != null) {
            try {
                PopData.Component targetComponent = popData.mTargetComponent;

                Set<Activity> waitactivities = new LinkedHashSet<>();

                if (targetComponent != null) {
                    // Target matches come in stack order, oldest first, which is what the anchor
                    // selection indexes into.
                    List<Activity> targetActivities = new ArrayList<>(find(targetComponent.mUri, targetComponent.mBundle));
                    if (targetActivities.size() > 0) {

                        // With matches [A1, A2], anchorLastMost true picks A2, the newest, and
                        // false picks A1.
                        Activity anchorActivity = targetActivities.get(popData.mAnchorLastMost ? targetActivities.size() - 1 : 0);

                        // The order of these steps matters: all targets are added first and the
                        // anchor is then added or removed. So popAnchor false keeps the anchor
                        // alive even though it was among the targets. With defaults [A1, A2], both
                        // close; with popAnchor false, only A1 closes.
                        if (popData.mPopNonAnchorTargets) {
                            waitactivities.addAll(targetActivities);
                        }

                        if (popData.mPopAnchor) {
                            waitactivities.add(anchorActivity);
                        } else {
                            waitactivities.remove(anchorActivity);
                        }

                        // Adds every activity created after the anchor. For stack [A1, X, A2, Y]
                        // with anchor A2, Y is added, and combining this with popAnchor false
                        // returns the app to A2.
                        if (popData.mPopStackAfterAnchor) {
                            waitactivities.addAll(AppLifecycleManager.getInstance().getTopActivitys(anchorActivity, false));
                        }

                        // Exclusions are applied last, so they override every flag, the anchor
                        // included.
                        for (PopData.Component excludeComponent : popData.mExcludeComponents) {
                            Set<Activity> excludeActivities = find(excludeComponent.mUri, excludeComponent.mBundle);
                            waitactivities.removeAll(excludeActivities);
                        }

                    }
                }

                //倒序关闭Activity(后进先出)
                List<Activity> allactivities = new ArrayList<>(waitactivities);
                LogUtil.log(TAG + "pop (activities) = " + LogUtil.logActivityStackInfo(allactivities));
                // Reversing the insertion order finishes later-added activities first: those above
                // the anchor, then the targets from newest to oldest.
                Collections.reverse(allactivities);
                for (Activity allactivity : allactivities) {
                    allactivity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过PopData-Component, 获取路径与参数都匹配的Activity
     */
    @NonNull
    private Set<Activity> find(Uri targetOrExcludeUri, Bundle targetOrExcludeBundle) {
        // Returns every tracked activity whose stored route path equals the path of
        // targetOrExcludeUri and whose extras contain the given bundle's values. A null uri, or
        // one whose path is empty after trimming, gives an empty set.
        Set<Activity> results = new LinkedHashSet<>();

        if (targetOrExcludeUri != null && !StringUtil.isTrimEmptyOrNull(targetOrExcludeUri.getPath())) {
            /**
             * 1.遍历
             */
            String targetOrExcludePath = targetOrExcludeUri.getPath();
            List<Activity> allActivities = AppLifecycleManager.getInstance().getAllActivity();
            for (Activity currentActivity : allActivities) {

                String currentActivityUri = null;
                Bundle currentActivityBundle = null;
                if (currentActivity.getIntent() != null) {
                    currentActivityBundle = currentActivity.getIntent().getExtras();
                }

                // The string under this fixed extras key is parsed as a Uri and only its path is
                // kept. An activity without it has a null path and so cannot match a non-empty
                // target path.
                if (currentActivityBundle != null && !StringUtil.isTrimEmptyOrNull(currentActivityBundle.getString("NTeRQWvye18AkPd6G"))) {
                    String currentActivityUrl = currentActivityBundle.getString("NTeRQWvye18AkPd6G");
                    currentActivityUri = Uri.parse(currentActivityUrl).getPath();
                }

                /**
                 * 2.Path匹配比较
                 */
                boolean pathMatched = StringUtil.equalString(targetOrExcludePath, currentActivityUri);

                /**
                 * 3.参数(Bundle, Bundle.Key)匹配目标组件
                 * 目标Bundle为空时视为匹配, 否则每个Key的值都要相等
                 */
                boolean paramMatched = false;
                // A null or empty criteria bundle matches any extras. Otherwise the extras must
                // have at least as many keys, and each criteria key's value must equal the
                // activity's value by toString. So {id: 5} matches extras holding id "5".
                if (targetOrExcludeBundle == null
                        || targetOrExcludeBundle.keySet() == null
                        || targetOrExcludeBundle.keySet().size() == 0
                ) {
                    paramMatched = true;
                } else if (currentActivityBundle != null && currentActivityBundle.keySet() != null
                        && currentActivityBundle.keySet().size() >= targetOrExcludeBundle.keySet().size()
                ) {
                    paramMatched = true;
                    for (String key : targetOrExcludeBundle.keySet()) {
                        Object cVal = targetOrExcludeBundle.get(key);
                        Object fVal = currentActivityBundle.get(key);
                        if (!StringUtil.equalString(cVal != null ? cVal.toString() : null, fVal != null ? fVal.toString() : null)) {
                            paramMatched = false;
                            break;
                        }
                    }
                }

                /**
                 * 4.必须pathMatched && paramMatched为true
                 */
                if (pathMatched && paramMatched) {
                    // A LinkedHashSet keeps stack order and holds each activity once.
                    results.add(currentActivity);
                }
            }
        }

        return results;
    }

    /**
     * Pop参数: 目标组件、排除组件以及锚点相关策略
     */
    public static class PopData {
        //目标组件
        Component mTargetComponent;

        //排除组件
        Set<Component> mExcludeComponents = new LinkedHashSet<>();

        //Anchor - 锚点取哪个，锚点的定位
        boolean mAnchorLastMost = true;  // 锚点选头还是选尾

        //Pop - 是否pop锚点Activity自身
        boolean mPopAnchor = true;   // 要不要pop / finish 锚点自身

        //Stack - 是否pop锚点之后的堆栈
        boolean mPopStackAfterAnchor = false;  // POP锚点之后的堆栈，也被弹出，相当于回到Anchor指定的Activity

        //Target - 是否pop同级定位的目标组件
        boolean mPopNonAnchorTargets = true; // pop Anchor以外的目标组件

        @Override
        public String toString() {
            return "PopData{\n" +
                    ", targetCom=" + mTargetComponent +
                    "\n, excludeCom=" + mExcludeComponents +
                    "\n, anchorLastMost=" + mAnchorLastMost +
                    "\n, popAnchor=" + mPopAnchor +
                    "\n, popStackAfterAnchor=" + mPopStackAfterAnchor +
                    "\n, popNonAnchorTargets=" + mPopNonAnchorTargets +
                    "\n}";
        }

        /**
         * 链式设置目标组件
         */
        public PopData targetComponent(Component com) {
            // Only one target is held, so a later call replaces the earlier component.
            mTargetComponent = com;
            return this;
        }

        public static class Component {
            /**
             * mUri supplies the path to match, and mBundle, when non-empty, supplies key values
             * the activity's extras must carry.
             */
            public Uri mUri;
            public Bundle mBundle;

            public Component(Uri uri, Bundle bundle) {
                mUri = uri;
                mBundle = bundle;
            }

            @Override
            public String toString() {
                return "Component{" +
                        "uri=" + mUri +
                        ", bundle=" + mBundle +
                        '}';
            }
        }

        /**
         * A null component is ignored. Component overrides only toString, so the set drops only
         * the same instance added twice, not equal-looking components.
         */
        public PopData excluseComponent(Component com) {
            if (com != null) {
                mExcludeComponents.add(com);
            }
            return this;
        }

        /**
         * A null set is ignored. Each element goes through excluseComponent, so null entries are
         * skipped.
         */
        public PopData excluseComponents(Set<Component> components) {
            if (components != null) {
                for (Component component : components) {
                    excluseComponent(component);
                }
            }
            return this;
        }

        public PopData anchorLastMost(boolean val) {
            mAnchorLastMost = val;
            return this;
        }

        public PopData popAnchor(boolean val) {
            mPopAnchor = val;
            return this;
        }

        public PopData popStackAfterAnchor(boolean val) {
            mPopStackAfterAnchor = val;
            return this;
        }

        public PopData popNonAnchorTargets(boolean val) {
            mPopNonAnchorTargets = val;
            return this;
        }
    }

}
