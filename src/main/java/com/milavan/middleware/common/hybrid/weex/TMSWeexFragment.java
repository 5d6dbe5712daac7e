/*
 * A Weex page fragment that forwards each of its lifecycle callbacks to
 * FragmentLifeCycleCallbackManager, passing itself as the fragment info. On resume and pause it
 * reports page appear and disappear to Tracker and notifies a hosting BaseActivity; on destroy it
 * notifies the activity and ends its message subscription. Its page name comes from the bundle or
 * render URL stored in its arguments, which WeexFragmentBuilder and genBundle put there. Once its
 * view exists it subscribes to RawMsg events from EventHelper and passes each one to the page as a
 * global Weex event.
 */
package com.milavan.middleware.common.hybrid.weex;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.aliweex.bundle.WeexPageFragment;
import com.alibaba.fastjson.JSON;
import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.entity.msg.RawMsg;
import com.milavan.middleware.common.monitor.FragmentLifeCycleCallback;
import com.milavan.middleware.common.monitor.FragmentLifeCycleCallbackManager;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.common.utils.EventHelper;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.google.gson.Gson;
import com.taobao.weex.annotation.JSMethod;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 承载weex页面的Fragment
 */
public class TMSWeexFragment extends WeexPageFragment implements FragmentLifeCycleCallback.FragmentLifeCycleInfo,
        NodePage.IPageName, NodePage.IPageParams {

    /** 统计页面name */
    String utPageName = "TMSWeexFragment";

    /**
     * Supplies no extra page parameters to the tracker.
     */
    @Override
    public Map<String, String> getTrackerPageParams() {
        return null;
    }

    /**
     * is home tab fragment
     */
    private boolean isHomeTabFragment = false;

    /**
     * Can also be called from the Weex page because of the JSMethod annotation. The non-null check
     * on ob makes repeated calls, including the one from onViewCreated, subscribe only once.
     * Messages are delivered on the main thread, and null messages are dropped.
     */
    @JSMethod(uiThread = true)
    public void observeMsg() {
        if (ob != null) {
            return;
        }
        ob = EventHelper.getInstance().toObserverable(RawMsg.class);
        subscriptionMsg = ob.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RawMsg>() {
                    @Override
                    public void call(RawMsg apMsg) {
                        CNLog.d("zpb accs weex module reveived msg " + apMsg);
                        if(apMsg == null) {
                            return;
                        }
                        if(gson == null) {
                            gson = new Gson();
                        }
                        // The raw message text is sent to the page under the key "agooMsgJson" as
                        // part of the "onReceivedAgooMsg" global event.
                        Map<String, Object> msgMap = new HashMap<String, Object>();
                        msgMap.put("agooMsgJson", apMsg.msgRaw);
                        getWXSDKInstance().fireGlobalEventCallback("onReceivedAgooMsg", msgMap);
                    }
                });
        CNLog.d("zpb accs weex module inited");
    }
    /**
     * Held so onDestroy can unsubscribe.
     */
    Subscription subscriptionMsg;
    /**
     * Also serves as the "already subscribed" flag for observeMsg; onDestroy resets it to null.
     */
    Observable<RawMsg> ob;
    Gson gson;


    /**
     * A public no-argument constructor lets the framework re-create the fragment; its arguments
     * then come from setArguments, as in WeexFragmentBuilder.build.
     */
    public TMSWeexFragment() {
    }

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        FragmentLifeCycleCallbackManager.getInstence().onInflate(context, attrs, savedInstanceState, this);
    }

    /**
     * Prefers the bundle URL argument and falls back to the render URL; returns null if there are
     * no arguments or both URLs are empty. A key registered with WeexPageManager for the URL wins.
     * Otherwise the name is the text after the last "/", or, failing that, the text after the last
     * ".".
     */
    public String getPageName() {
        Bundle bundle = getArguments();

        if (bundle == null) {
            return null;
        }
        String urlString = bundle.getString(FRAGMENT_ARG_BUNDLE_URL, null);
        if (TextUtils.isEmpty(urlString)) {
            urlString = bundle.getString(FRAGMENT_ARG_RENDER_URL, null);
            if (TextUtils.isEmpty(urlString)) {
                return null;
            }
        }

        String tempString = WeexPageManager.instance().getWxPageKey(urlString);
        if (!TextUtils.isEmpty(tempString)) {
            return tempString;
        }

        int startIndex = urlString.lastIndexOf("/");
        int endIndex = urlString.length();
        // The increment runs only when the "/" is past index 0, because of short-circuit
        // evaluation. "a/b/page.js" has its last "/" at 3, so the result is "page.js". "a/b/" ends
        // in "/" and falls through to the "." search, which finds no "." and returns null.
        if (startIndex > 0 && ++startIndex < endIndex) {
            return urlString.substring(startIndex);
        } else {
            startIndex = urlString.lastIndexOf(".");
        }
        if (startIndex > 0) {
            startIndex = urlString.lastIndexOf(".");
        }
        // For "x.y", which has no "/", the last "." is at 1, so the result is "y"; a "." at index
        // 0 or at the very end gives null.
        if (startIndex > 0 && ++startIndex < endIndex) {
            return urlString.substring(startIndex);
        } else {
            return null;
        }
    }

    /**
     * The page name is computed once the fragment is attached and its arguments are available; if
     * no name can be derived, the class's simple name is used.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getPageName() != null) {
            utPageName = getPageName();
        } else {
            utPageName = getClass().getSimpleName();
        }
        FragmentLifeCycleCallbackManager.getInstence().onAttach(context, this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentLifeCycleCallbackManager.getInstence().onCreate(savedInstanceState, this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentLifeCycleCallbackManager.getInstence().onCreateView(inflater, container, savedInstanceState, this);
        // Making the root view clickable means it consumes touches, so they don't reach views
        // beneath the fragment; the background is set to white.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            view.setClickable(true);
            setBackgroundColor(view);
        }
        return view;
    }

    /**
     * Starts the message subscription once the view exists, then logs the JSON init data from the
     * arguments when it is present.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        FragmentLifeCycleCallbackManager.getInstence().onViewCreated(view, savedInstanceState, this);
        observeMsg();
        Bundle bundle = getArguments();
        if (bundle != null){
            String jsonInitData = bundle.getString(FRAGMENT_ARG_INIT_DATA);
            if (!TextUtils.isEmpty(jsonInitData)){
                JSON.parseObject(jsonInitData);
                Dlog.e("devtag","initData == " + jsonInitData);
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentLifeCycleCallbackManager.getInstence().onActivityCreated(savedInstanceState, this);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        FragmentLifeCycleCallbackManager.getInstence().onViewStateRestored(savedInstanceState, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentLifeCycleCallbackManager.getInstence().onStart(this);
    }

    @Override
    public void onResume() {
        // Lifecycle forwarding runs first, then the tracker and host-activity hooks.
        super.onResume();
        FragmentLifeCycleCallbackManager.getInstence().onResume(this);
        fragmentOnResume();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        FragmentLifeCycleCallbackManager.getInstence().onCreateOptionsMenu(menu, inflater, this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        FragmentLifeCycleCallbackManager.getInstence().onPrepareOptionsMenu(menu, this);
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentLifeCycleCallbackManager.getInstence().onPause(this);
        fragmentOnPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        FragmentLifeCycleCallbackManager.getInstence().onSaveInstanceState(outState, this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FragmentLifeCycleCallbackManager.getInstence().onStop(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        FragmentLifeCycleCallbackManager.getInstence().onDestroyView(this);
    }

    /**
     * Ends the subscription and clears ob, so a later observeMsg call would subscribe again rather
     * than return early.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        FragmentLifeCycleCallbackManager.getInstence().onDestroy(this);
        fragmentOnDestroy();
        if (subscriptionMsg != null) {
            subscriptionMsg.unsubscribe();
            subscriptionMsg = null;
        }
        ob = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        FragmentLifeCycleCallbackManager.getInstence().onDetach(this);
    }

    /**
     * Returns the same page name as getPageName; onBackPressed compares it against fixed page
     * names.
     */
    @Override
    public String getName() {
        return getPageName();
    }

    public void setBackgroundColor(View view) {
        view.setBackgroundColor(Color.WHITE);
    }

    @Override
    public boolean onBackPressed() {
        // For these three page names the method returns false without consulting the Weex page;
        // every other page defers to the superclass.
        String webUrl = getName();
        CNLog.d(webUrl);
        if ("/zpb/wxPageDilife".equals(webUrl)) {
            return false;
        }

        if ("/zpb/wxPageDiLifeForVlg".equals(webUrl)) {
            return false;
        }

        if ("/zpb/wxPageContacts".equals(webUrl)) {
            return false;
        }

        return super.onBackPressed();
    }

    /**
     * Reports the page to Tracker, then passes itself and getPoplayerParam to the host only when
     * the host is a BaseActivity.
     */
    public void fragmentOnResume() {
        Tracker.getInstance().pageAppear(this);

        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).fragmentOnResume(this, getPoplayerParam());
        }
    }

    public void fragmentOnPause() {
        Tracker.getInstance().pageDisAppear(this);
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).fragmentOnPause(this, getPoplayerParam());
        }
    }

    public void fragmentOnDestroy() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).fragmentOnDestroy(this, getPoplayerParam());
        }
    }

    public boolean isHomeTabFragment() {
        return isHomeTabFragment;
    }

    public void setHomeTabFragment(boolean homeTabFragment) {
        isHomeTabFragment = homeTabFragment;
    }

    /**
     * 获取当前Fragment的trackerPageName，默认值获取类名
     * 可以重写该方法，提供自定义的trackerPageName；
     */
    @Override
    public String getTrackerPageName() {
        return getClass().getSimpleName();
    }

    /**
     * Lets the lifecycle manager reach this fragment through the FragmentLifeCycleInfo interface.
     */
    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Returns null here; a subclass can override it to send parameters to the BaseActivity hooks.
     */
    public Bundle getPoplayerParam() {
        return null;
    }

    /**
     * Collects the render settings and turns them into fragment arguments through genBundle. Both
     * the page-name constructor and withUrl set the bundle URL and the render URL to the same
     * value.
     */
    public static class WeexFragmentBuilder {

        private String bundleUrl;
        private String renderUrl;//bundle的该业务路径
        private String template; //bundle内对应的业务html
        private HashMap<String, Object> customOpt; //前端hashmap自定义参数,可选
        /**
         * 初始化数据
         */
        private String initData;

        public WeexFragmentBuilder(){};

        /**
         * 根据页面唯一标识创建builder
         * @param pageName
         */
        public WeexFragmentBuilder(String pageName) {
            // The page name is resolved to a URL through WeexPageManager; the URL may be null, in
            // which case genBundle omits both URL arguments.
            this.bundleUrl = WeexPageManager.instance().getWxPageUrl(pageName);
            this.renderUrl = this.bundleUrl;
        }

        /**
         * 设置bundle对应的业务html
         * @param template
         * @return
         */
        public WeexFragmentBuilder withTemplate(String template) {
            this.template = template;
            return this;
        }

        public WeexFragmentBuilder withCustomOpt(HashMap<String, Object> customOpt) {
            this.customOpt = customOpt;
            return this;
        }

        public WeexFragmentBuilder withInitData(String initData) {
            this.initData = initData;
            return this;
        }

        public WeexFragmentBuilder withUrl(String url) {
            this.bundleUrl = url;
            this.renderUrl = this.bundleUrl;
            return this;
        }

        /**
         * Each call makes a new fragment with a new argument bundle, so one builder can produce
         * several independent fragments.
         */
        public TMSWeexFragment build() {
            Bundle bundle = genBundle(template, bundleUrl, renderUrl, customOpt, initData);
            CNLog.d("weexPageUrl:" + bundleUrl);
            TMSWeexFragment weexPageFragment = new TMSWeexFragment();
            weexPageFragment.setArguments(bundle);
            return weexPageFragment;
        }
    }

    /**
     * Only non-empty strings and a non-null custom-option map are stored, so getPageName reads
     * missing entries as null and moves on to the next fallback.
     */
    @NonNull
    public static Bundle genBundle(String template, String bundleUrl, String renderUrl, HashMap<String, Object> customOpt, String initData) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(template)) {
            bundle.putString(FRAGMENT_ARG_TEMPLATE, template);
        }
        if (!TextUtils.isEmpty(bundleUrl)) {
            bundle.putString(FRAGMENT_ARG_BUNDLE_URL, bundleUrl);
        }
        if (!TextUtils.isEmpty(renderUrl)) {
            bundle.putString(FRAGMENT_ARG_RENDER_URL, renderUrl);
        }
        if (customOpt != null) {
            bundle.putSerializable(FRAGMENT_ARG_CUSTOM_OPT, customOpt);
        }
        if (!TextUtils.isEmpty(initData)) {
            bundle.putString(FRAGMENT_ARG_INIT_DATA, initData);
        }
        return bundle;
    }
}
