/*
 * Static helpers that turn one matched config entry into something visible: a list of float
 * banners, a movable float ball, a full-screen carousel, or a system notification. Each helper
 * checks the nested config, reads its fields from content, which includes the items JSON objects,
 * and logs a UIShowed hit. Both float ball helpers do their view work on the activity's UI thread
 * and add to the entry's show count there, with SPTool keyed by content_id. The carousel adds to
 * the count right after it launches, and the notification never adds to it.
 */
package com.milavan.octopussdk.logicevent.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.data.SPTool;
import com.milavan.octopussdk.event.config.ConfigMessage;
import com.milavan.octopussdk.event.lifecycle.LifeCycleMessage;
import com.milavan.octopussdk.event.push.PushOrderMessage;
import com.milavan.octopussdk.uikit.carousel.CarouselActivity;
import com.milavan.octopussdk.uikit.carousel.CarouselModel;
import com.milavan.octopussdk.uikit.floatball.FloatBallManager;
import com.milavan.octopussdk.uikit.mobilityfloatball.MobilityFloatBallManager;
import com.milavan.octopussdk.uikit.notice.NoticeModel;
import com.milavan.octopussdk.uikit.notification.NotificationModel;
import com.milavan.octopussdk.uikit.notification.NotificationView;
import com.milavan.octopussdk.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : UI动作渲染类
 * </pre>
 */
public class UiModel {


    /**
     * 漂浮banner提示
     *
     * @param configMessage    规则数据
     * @param lifeCycleMessage 生命周期数据
     */
    public static void doFloatBall(final ConfigMessage configMessage, LifeCycleMessage lifeCycleMessage) {
        // Needs a live activity, taken from the lifecycle message's weak reference. If there is no
        // reference, or the activity has been collected, nothing is shown.
        if (lifeCycleMessage == null) {
            return;
        }
        if (lifeCycleMessage.getActivityWeakReference() == null) {
            return;
        }
        if (configMessage == null) {
            return;
        }
        if (configMessage.interact_ui == null) {
            return;
        }
        if (configMessage.interact_ui.content == null) {
            return;
        }
        final ConfigMessage.Content content = configMessage.interact_ui.content;
        final Activity activity = lifeCycleMessage.getActivityWeakReference().get();
        if (activity == null) {
            return;
        }
        ArrayList<JSONObject> items = content.items;
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        final ArrayList<NoticeModel> bannerModelArrayList = new ArrayList<>();
        // Maps each item to a NoticeModel, leaving any missing key as null and skipping items
        // without a title. For example, three items where one has no title give two banners and
        // two log hits.
        for (JSONObject jsonObject : items) {
            String sub_id = null;
            if (jsonObject.containsKey("sub_id")) {
                sub_id = jsonObject.getString("sub_id");
            }
            String left_icon = null;
            if (jsonObject.containsKey("left_icon")) {
                left_icon = jsonObject.getString("left_icon");
            }
            String title = null;
            if (jsonObject.containsKey("title")) {
                title = jsonObject.getString("title");
            }
            String forward_url = null;
            if (jsonObject.containsKey("forward_url")) {
                forward_url = jsonObject.getString("forward_url");
            }
            String right_icon = null;
            if (jsonObject.containsKey("right_icon")) {
                right_icon = jsonObject.getString("right_icon");
            }
            String can_close = null;
            if (jsonObject.containsKey("can_close")) {
                can_close = jsonObject.getString("can_close");
            }
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            bannerModelArrayList.add(new NoticeModel(configMessage.content_id, sub_id, left_icon, title, forward_url, right_icon, can_close));
            // The hit is logged once for each kept item, not once for each call.
            IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
            if (octopusLog != null) {
                if (!TextUtils.isEmpty(configMessage.content_id)) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("content_id", configMessage.content_id);
                    octopusLog.hit("CNOctopus", "Octous-Content-UIShowed ", params);
                }
            }
        }
        // View work is posted to the activity's UI thread. The show count rises once per call, not
        // per item. If every item was dropped, nothing is shown or counted.
        if (CollectionUtils.isEmpty(bannerModelArrayList)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatBallManager.getInstance().show(activity, bannerModelArrayList);
                SPTool.increment(activity, configMessage.content_id);
            }
        });
    }


    /**
     * 位移球
     *
     * @param configMessage    规则数据
     * @param lifeCycleMessage 生命周期数据
     */
    public static void doMobilityFloatBall(final ConfigMessage configMessage, LifeCycleMessage lifeCycleMessage) {
        // Unlike doFloatBall, this uses only the first item, needs no title and logs no hit, but
        // it still adds to the show count on the UI thread.
        if (lifeCycleMessage == null) {
            return;
        }
        if (lifeCycleMessage.getActivityWeakReference() == null) {
            return;
        }
        if (configMessage == null) {
            return;
        }
        if (configMessage.interact_ui == null) {
            return;
        }
        if (configMessage.interact_ui.content == null) {
            return;
        }
        final ConfigMessage.Content content = configMessage.interact_ui.content;
        final Activity activity = lifeCycleMessage.getActivityWeakReference().get();
        if (activity == null) {
            return;
        }
        ArrayList<JSONObject> items = content.items;
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        // Items after the first are ignored.
        JSONObject jsonObject = items.get(0);
        if (jsonObject == null) {
            return;
        }
        String sub_id = null;
        if (jsonObject.containsKey("sub_id")) {
            sub_id = jsonObject.getString("sub_id");
        }
        String left_icon = null;
        // This item's key is "icon", not "left_icon", and its value is passed on as the left icon.
        if (jsonObject.containsKey("icon")) {
            left_icon = jsonObject.getString("icon");
        }
        String forward_url = null;
        if (jsonObject.containsKey("forward_url")) {
            forward_url = jsonObject.getString("forward_url");
        }
        final NoticeModel noticeModel = new NoticeModel(configMessage.content_id, sub_id, left_icon, forward_url);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobilityFloatBallManager.getInstance().show(activity, noticeModel);
                SPTool.increment(activity, configMessage.content_id);
            }
        });
    }


    /**
     * 轮播图弹出
     *
     * @param context
     * @param configMessage
     */
    public static void doMaskLayer(Context context, ConfigMessage configMessage) {
        if (configMessage == null) {
            return;
        }
        if (configMessage.interact_ui == null) {
            return;
        }
        if (configMessage.interact_ui.content == null) {
            return;
        }
        ConfigMessage.Content content = configMessage.interact_ui.content;
        // appear_duration defaults to 0. "3" gives 3, while a value that is not a number, such as
        // "abc", prints a stack trace and leaves it at 0.
        int appearDuration = 0;
        if (!TextUtils.isEmpty(content.appear_duration)) {
            try {
                appearDuration = Integer.parseInt(content.appear_duration);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        ArrayList<JSONObject> items = content.items;
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        ArrayList<CarouselModel> carouselModelList = new ArrayList<>();
        // Items without img_url are dropped. If none are left, the method returns without logging
        // or counting.
        for (JSONObject jsonObject : items) {
            String img_url = null;
            if (jsonObject.containsKey("img_url")) {
                img_url = jsonObject.getString("img_url");
            }
            String forward_url = null;
            if (jsonObject.containsKey("forward_url")) {
                forward_url = jsonObject.getString("forward_url");
            }
            if (TextUtils.isEmpty(img_url)) {
                continue;
            }
            carouselModelList.add(new CarouselModel(img_url, forward_url));
        }
        if (CollectionUtils.isEmpty(carouselModelList)) {
            return;
        }
        // Logged once per call, and only after at least one slide exists.
        IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
        if (octopusLog != null) {
            if (!TextUtils.isEmpty(configMessage.content_id)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("content_id", configMessage.content_id);
                octopusLog.hit("CNOctopus", "Octous-Content-UIShowed ", params);
            }
        }
        // The launch and the count run on the caller's thread, not through runOnUiThread as the
        // float balls do.
        CarouselActivity.launch(context, carouselModelList, appearDuration, content.fill_mode, configMessage.interact_ui.content.switch_mode);
        SPTool.increment(context, configMessage.content_id);
    }


    /**
     * Notify通知栏弹出
     *
     * @param context
     * @param configMessage
     * @param pushOrderMessage
     */
    public static void doNotification(Context context, ConfigMessage configMessage, PushOrderMessage pushOrderMessage) {
        // Builds the title, description and link from the config, replacing placeholders with data
        // from the push. Nothing is shown when the config or the push is missing.
        if (configMessage == null) {
            return;
        }
        if (configMessage.interact_ui == null) {
            return;
        }
        if (configMessage.interact_ui.content == null) {
            return;
        }
        if (pushOrderMessage == null) {
            return;
        }
        ConfigMessage.Content content = configMessage.interact_ui.content;
        if (content == null) {
            return;
        }
        String title = content.title;
        String desc = content.desc;
        String forward_url = content.forward_url;
        // An empty title falls back to a fixed default title.
        if (TextUtils.isEmpty(title)) {
            title = "通知";
        }
        PushOrderMessage.NotifyDataModel notifyDataModel = pushOrderMessage.notifyDataModel;
        // The "$alertTitle" placeholder takes the push's alert_title. If that is missing, the
        // placeholder text itself stays as the title.
        if (title.equals("$alertTitle") && notifyDataModel != null && !TextUtils.isEmpty(notifyDataModel.alert_title)) {
            title = notifyDataModel.alert_title;
        }
        // "$alertContent" is handled the same way for the description.
        if (!TextUtils.isEmpty(desc) && desc.equals("$alertContent") && notifyDataModel != null && !TextUtils.isEmpty(notifyDataModel.alert_content)) {
            desc = notifyDataModel.alert_content;
        }
        // With the order placeholder, the link is built from the first task's require_order_id;
        // for example, order id 123 gives "taking_sender_detail?order_id=123". With no tasks the
        // placeholder is kept as the link.
        if (!TextUtils.isEmpty(forward_url) && forward_url.equals("$sbOrderDetailForwardURL")) {
            if (pushOrderMessage.taskList != null && !CollectionUtils.isEmpty(pushOrderMessage.taskList.taskDto)) {
                String orderId = pushOrderMessage.taskList.taskDto.get(0).require_order_id;
                forward_url = "taking_sender_detail?order_id=" + orderId;
            }
        } else {
            // Without that placeholder, a non-empty forward_url on the push replaces the one from
            // the config.
            if (notifyDataModel != null && !TextUtils.isEmpty(notifyDataModel.forward_url)) {
                forward_url = notifyDataModel.forward_url;
            }
        }
        IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
        if (octopusLog != null) {
            if (!TextUtils.isEmpty(configMessage.content_id)) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("content_id", configMessage.content_id);
                octopusLog.hit("CNOctopus", "Octous-Content-UIShowed ", params);
            }
        }
        // Unlike the other helpers, this one does not add to the show count.
        NotificationView.showView(context, new NotificationModel(title, desc, forward_url));
    }


}
