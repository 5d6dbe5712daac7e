/*
 * Listens for configuration and user-info messages and pushes notice models into the currently
 * registered NoticeView for configs whose interact_ui type is "FloatBall". update caches the
 * latest FloatBall config and user info and calls updateFloatNotice on each arrival; that method
 * can also be called directly. updateFloatNotice finds the view through a static weak reference on
 * NoticeView and checks the persisted show count for the config's content_id. It then applies the
 * cp_code and city filters and builds one NoticeModel per titled item, logging rule-trigger and
 * UI-show events for each. When the show limit is reached, it clears the view with null rather
 * than leaving it untouched.
 */
package com.milavan.octopussdk.logicevent.floatnotice;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.data.SharedPreferencesHelper;
import com.milavan.octopussdk.data.SpModel;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.userinfo.UserInfoAdapter;
import com.milavan.octopussdk.event.userinfo.UserInfoMessage;
import com.milavan.octopussdk.logicevent.AbsLogicAdapter;
import com.milavan.octopussdk.observer.IMessage;
import com.milavan.octopussdk.observer.Observable;
import com.milavan.octopussdk.uikit.notice.NoticeModel;
import com.milavan.octopussdk.uikit.notice.NoticeView;
import com.milavan.octopussdk.util.CollectionUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 悬浮通知消息适配器
 */
public class FloatNoticeAdapter extends AbsLogicAdapter<IMessage> {

    /**
     * Last config of type "FloatBall"; configs of other types never replace it.
     */
    private ConfigMessage mConfigMessage;
    /**
     * Latest user info; while it is null, the cp_code and city filters do not reject.
     */
    private UserInfoMessage mUserInfoMessage;

    public FloatNoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // No lifecycle source is subscribed, so a refresh happens only when a config or user info
        // arrives or when updateFloatNotice is called directly.
        Observable configObservable = EventManager.getInstance().getObservable(ConfigAdapter.class);
        if (configObservable != null) {
            configObservable.registerObserver(this);
        }

        Observable userInfoObservable = EventManager.getInstance().getObservable(UserInfoAdapter.class);
        if (userInfoObservable != null) {
            userInfoObservable.registerObserver(this);
        }


    }

    @Override
    public void update(IMessage iMessage) {
        // A null message fails both instanceof tests and has no effect.
        if (iMessage instanceof ConfigMessage) {
            ConfigMessage configMessage = (ConfigMessage) iMessage;
            if (configMessage == null
                    || configMessage.interact_ui == null
                    || TextUtils.isEmpty(configMessage.interact_ui.type)) {
                return;
            }
            if (configMessage.interact_ui.type.equals("FloatBall")) {
                mConfigMessage = (ConfigMessage) iMessage;
                updateFloatNotice();
            }
        } else if (iMessage instanceof UserInfoMessage) {
            mUserInfoMessage = (UserInfoMessage) iMessage;
            updateFloatNotice();
        }
    }

    /**
     * Returns the cached config, which is null until a FloatBall config has arrived.
     */
    public ConfigMessage getConfigMessage() {
        return mConfigMessage;
    }

    public void updateFloatNotice() {
        // If no NoticeView is registered or it has been garbage-collected, nothing is computed and
        // the cached messages wait for the next call.
        WeakReference<NoticeView> noticeViewWeakReference = NoticeView.mNoticeViewWeakReference;
        if (noticeViewWeakReference == null) {
            return;
        }
        NoticeView view = noticeViewWeakReference.get();
        if (view == null) {
            return;
        }

        if (mConfigMessage == null
                || mConfigMessage.interact_ui == null
                || mConfigMessage.interact_ui.content == null) {
            return;
        }

        if (CollectionUtils.isEmpty(mConfigMessage.interact_ui.content.items)) {
            return;
        }


        // The show limit applies only when both show_times and content_id are set. The stored
        // count is read from SharedPreferences under content_id and stays 0 when missing or
        // non-numeric.
        if (mConfigMessage.lifecycle != null
                && !TextUtils.isEmpty(mConfigMessage.lifecycle.show_times)
                && !TextUtils.isEmpty(mConfigMessage.content_id)) {
            int times = 0;
            try {
                SharedPreferencesHelper sharedPreferencesHelper = new SharedPreferencesHelper(mContext);
                SpModel spModel = sharedPreferencesHelper.get(mConfigMessage.content_id);

                if (spModel != null) {
                    try {
                        times = Integer.parseInt(spModel.value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                //show_times：规则触发后ui最多展示的次数，为负数时不限制
                int showTimes = Integer.parseInt(mConfigMessage.lifecycle.show_times);
                // With show_times "3", a stored count of 3 clears the view and stops, while a
                // count of 2 continues; "-1" never stops here. A non-numeric show_times throws, is
                // caught, and the notice proceeds with no limit.
                if (showTimes >= 0 && showTimes <= times) {
                    view.refreshData(null);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Without a rule, both filters are skipped. Each filter rejects only when its list is
        // non-empty, lacks "ALL" and a known user code is absent. A rejection returns without
        // calling refreshData, so the view keeps its previous content.
        if (mConfigMessage.rule != null) {
            if (!CollectionUtils.isEmpty(mConfigMessage.rule.cp_code)
                    && !mConfigMessage.rule.cp_code.contains("ALL")
                    && mUserInfoMessage != null
                    && !TextUtils.isEmpty(mUserInfoMessage.cpCode)
                    && !mConfigMessage.rule.cp_code.contains(mUserInfoMessage.cpCode)) {
                return;
            }

            if (!CollectionUtils.isEmpty(mConfigMessage.rule.city)
                    && !mConfigMessage.rule.city.contains("ALL")
                    && mUserInfoMessage != null
                    && !TextUtils.isEmpty(mUserInfoMessage.cityCode)
                    && !mConfigMessage.rule.city.contains(mUserInfoMessage.cityCode)) {
                return;
            }
        }


        List<JSONObject> items = mConfigMessage.interact_ui.content.items;
        if (CollectionUtils.isEmpty(items)) {
            return;
        }

        List<NoticeModel> modelList = new ArrayList<>();
        // Every field is optional and an absent one stays null in the model, but an item is kept
        // only if it has a non-empty title.
        for (JSONObject item : items) {
            String sub_id = null;
            if (item.containsKey("sub_id")) {
                sub_id = item.getString("sub_id");
            }
            String left_icon = null;
            if (item.containsKey("left_icon")) {
                left_icon = item.getString("left_icon");
            }
            String title = null;
            if (item.containsKey("title")) {
                title = item.getString("title");
            }
            String forward_url = null;
            if (item.containsKey("forward_url")) {
                forward_url = item.getString("forward_url");
            }

            String right_icon = null;
            if (item.containsKey("right_icon")) {
                right_icon = item.getString("right_icon");
            }
            String can_close = null;
            if (item.containsKey("can_close")) {
                can_close = item.getString("can_close");
            }

            if (TextUtils.isEmpty(title)) {
                continue;
            }

            NoticeModel noticeModel = new NoticeModel(mConfigMessage.content_id, sub_id, left_icon, title, forward_url, right_icon, can_close);
            // Each model carries the raw show_times string, or null when the config has no
            // lifecycle.
            noticeModel.showTimes = mConfigMessage.lifecycle == null ? null : mConfigMessage.lifecycle.show_times;
            modelList.add(noticeModel);

            // Both events are sent once per kept item, not once per refresh, and only when a
            // logger is configured and content_id is non-empty.
            IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
            if (octopusLog != null && !TextUtils.isEmpty(mConfigMessage.content_id)) {
                Map<String, String> params = new HashMap<>();
                params.put("content_id", mConfigMessage.content_id);
                //规则触发事件
                octopusLog.hit("CNOctopus", "Octous-Content-RuleTriggered", params);
                //ui展示事件
                octopusLog.hit("CNOctopus", "Octous-Content-UIShowed ", params);
            }
        }
        // The view gets the whole list, which is empty if no item had a title.
        view.refreshData(modelList);
    }
}
