/*
 * Collects configuration, lifecycle and user-info messages from three observables and evaluates
 * them once a "MaskLayer" config and a lifecycle message have both arrived. update caches each
 * message kind in its own field and calls check after every relevant arrival, so each evaluation
 * sees the most recent message of each kind. check runs the cp_code, city, applife and enter_page
 * gates in that order. It calls doCheck only when no gate rejects, and doCheck turns the config's
 * content items into carousel models. init must run first, since it is what subscribes this
 * adapter to the sources.
 */
package com.milavan.octopussdk.logicevent.floatlayer;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.lifecycle.AppLifeCycleAdapter;
import com.milavan.octopussdk.event.lifecycle.LifeCycleMessage;
import com.milavan.octopussdk.event.userinfo.UserInfoAdapter;
import com.milavan.octopussdk.event.userinfo.UserInfoMessage;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observable;
import com.milavan.octopussdk.uikit.carousel.CarouselModel;
import com.milavan.octopussdk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮层数据适配器
 */
public class FloatLayerAdapter extends AbsLogicAdapter<IMessage> {

    /**
     * Holds the last config whose interact_ui type was "MaskLayer"; configs of any other type
     * never replace it.
     */
    private ConfigMessage mConfigMessage;
    /**
     * Latest lifecycle message; it supplies the status and page key compared against the rule in
     * check.
     */
    private LifeCycleMessage mLifeCycleMessage;
    /**
     * Latest user info; it may stay null, in which case the cp_code and city filters let the
     * config through.
     */
    private UserInfoMessage mUserInfoMessage;

    public FloatLayerAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Each source is looked up by its adapter class and skipped when absent, so a missing
        // source just means that message kind is never delivered.
        Observable configObservable = EventManager.getInstance().getObservable(ConfigAdapter.class);
        if (configObservable != null) {
            configObservable.registerObserver(this);
        }

        Observable lifeCycleObservable = EventManager.getInstance().getObservable(AppLifeCycleAdapter.class);
        if (lifeCycleObservable != null) {
            lifeCycleObservable.registerObserver(this);
        }

        Observable userInfoObservable = EventManager.getInstance().getObservable(UserInfoAdapter.class);
        if (userInfoObservable != null) {
            userInfoObservable.registerObserver(this);
        }
    }

    @Override
    public void update(IMessage iMessage) {
        if (iMessage == null) {
            return;
        }

        // A config lacking interact_ui or a type is dropped without clearing a previously cached
        // config.
        if (iMessage instanceof ConfigMessage) {
            ConfigMessage configMessage = (ConfigMessage) iMessage;
            if (configMessage == null
                    || configMessage.interact_ui == null
                    || TextUtils.isEmpty(configMessage.interact_ui.type)) {
                return;
            }
            if (configMessage.interact_ui.type.equals("MaskLayer")) {
                mConfigMessage = (ConfigMessage) iMessage;
                check();
            }
        } else if (iMessage instanceof LifeCycleMessage) {
            mLifeCycleMessage = (LifeCycleMessage) iMessage;
            check();
        } else if (iMessage instanceof UserInfoMessage) {
            mUserInfoMessage = (UserInfoMessage) iMessage;
            check();
        }
    }

    private void check() {
        // Both the config and lifecycle message are required, while user info is optional; any
        // gate that fails returns without calling doCheck.
        if (mConfigMessage == null || mLifeCycleMessage == null) {
            return;
        }

        if (mConfigMessage.rule == null) {
            return;
        }

        // This gate rejects only when the list is non-empty, lacks "ALL" and a known user cp_code
        // is missing from it. For example, rule ["A","B"] with user "C" stops here, while user
        // "A", an empty user code or no user info passes.
        if (!CollectionUtils.isEmpty(mConfigMessage.rule.cp_code)
                && !mConfigMessage.rule.cp_code.contains("ALL")
                && mUserInfoMessage != null
                && !TextUtils.isEmpty(mUserInfoMessage.cpCode)
                && !mConfigMessage.rule.cp_code.contains(mUserInfoMessage.cpCode)) {
            return;
        }

        // The city rule filters like cp_code, with "ALL" matching every city. An unknown city passes.
        if (!CollectionUtils.isEmpty(mConfigMessage.rule.city)
                && !mConfigMessage.rule.city.contains("ALL")
                && mUserInfoMessage != null
                && !TextUtils.isEmpty(mUserInfoMessage.cityCode)
                && !mConfigMessage.rule.city.contains(mUserInfoMessage.cityCode)) {
            return;
        }

        // An empty applife rule matches any status; otherwise it must equal getStatus() exactly.
        if (!TextUtils.isEmpty(mConfigMessage.rule.applife)) {
            if (mLifeCycleMessage == null) {
                return;
            }
            if (!mConfigMessage.rule.applife.equals(mLifeCycleMessage.getStatus())) {
                return;
            }
        }

        // When set, enter_page must equal the lifecycle key; for example, rule "home" passes only
        // while the current key is "home".
        if (!TextUtils.isEmpty(mConfigMessage.rule.enter_page)) {
            if (mLifeCycleMessage == null) {
                return;
            }
            if (!mConfigMessage.rule.enter_page.equals(mLifeCycleMessage.getKey())) {
                return;
            }
        }

        doCheck();
    }

    private void doCheck() {

        // interact_ui.content is checked here because check never looks at it.
        if (mConfigMessage == null
                || mConfigMessage.interact_ui == null
                || mConfigMessage.interact_ui.content == null
                || TextUtils.isEmpty(mConfigMessage.interact_ui.type)) {
            return;
        }

        // appear_duration is only parsed; a non-numeric value prints a stack trace and processing
        // continues.
        String appear_duration = mConfigMessage.interact_ui.content.appear_duration;
        if (!TextUtils.isEmpty(appear_duration)) {
            try {
                Integer.parseInt(appear_duration);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        List<JSONObject> items = mConfigMessage.interact_ui.content.items;
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        List<CarouselModel> modelList = new ArrayList<>();
        // img_url and forward_url are read only when present. Items without a non-empty img_url
        // are skipped, while a missing forward_url becomes null in the model.
        for (JSONObject item : items) {
            String img_url = null;
            if (item.containsKey("img_url")) {
                img_url = item.getString("img_url");
            }

            String forward_url = null;
            if (item.containsKey("forward_url")) {
                forward_url = item.getString("forward_url");
            }

            if (TextUtils.isEmpty(img_url)) {
                continue;
            }

            modelList.add(new CarouselModel(img_url, forward_url));
        }
    }

}
