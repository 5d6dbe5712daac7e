/*
 * Takes push message strings, processes them one at a time on its own background thread, and turns
 * each into a MsgItemModel that is checked against the logged-in user, time-stamped, optionally
 * saved, and posted on the EventHelper bus. The constructor subscribes to that bus twice: every
 * MsgItemModel posted there raises a system notification, and BindStateMsg login events bind or
 * unbind the push user. The four Config switches are plain booleans, so each stays false until its
 * setter is called. Notification ids come from a persisted counter, and a separate ShareStore
 * keeps message ids recorded as already notified.
 */
package com.milavan.ntms.app.main;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.cache.ShareStore;
import com.milavan.middleware.common.cache.ShareStoreFactory;
import com.milavan.middleware.common.entity.msg.AgooMsg;
import com.milavan.middleware.common.entity.msg.BindStateMsg;
import com.milavan.middleware.common.entity.msg.RawMsg;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.EventHelper;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.ntms.app.main.db.InsertHelper;
import com.milavan.ntms.app.main.activity.MainActivity;
import com.milavan.wireless.sdk.accs.BindStateListener;
import com.milavan.wireless.sdk.accs.MsgListener;
import com.milavan.wireless.sdk.accs.PushManager;
import com.milavan.wireless.sdk.database.MsgItemModel;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MessageCenter implements MsgListener, BindStateListener {

    /**
     * Name of the ShareStore file of notified message ids; an id counts as shown only when it is
     * present as a key, and its stored value is always an empty string.
     */
    private static final String NOTIFIED_IDS_STORE_NAME = "notified_ids";

    /**
     * Created on the first getInstance call, which also starts both event-bus subscriptions.
     */
    private static MessageCenter instance;

    private Config config = new Config();

    /**
     * Switches read on the message thread: postAgooMsg in onMessage, processMsgModelData in
     * onMessage, saveMsgToDb in processMsgItemModelMsg, and msgRqueireUserIdEqual in checkUserId.
     */
    public static final class Config {
        private boolean msgRqueireUserIdEqual;
        private boolean saveMsgToDb;
        private boolean processMsgModelData;
        private boolean postAgooMsg;

        public boolean isMsgRqueireUserIdEqual() {
            return msgRqueireUserIdEqual;
        }

        public void setMsgRqueireUserIdEqual(boolean msgRqueireUserIdEqual) {
            this.msgRqueireUserIdEqual = msgRqueireUserIdEqual;
        }

        public boolean isSaveMsgToDb() {
            return saveMsgToDb;
        }

        public void setSaveMsgToDb(boolean saveMsgToDb) {
            this.saveMsgToDb = saveMsgToDb;
        }

        public boolean isProcessMsgModelData() {
            return processMsgModelData;
        }

        public void setProcessMsgModelData(boolean processMsgModelData) {
            this.processMsgModelData = processMsgModelData;
        }

        public boolean isPostAgooMsg() {
            return postAgooMsg;
        }

        public void setPostAgooMsg(boolean postAgooMsg) {
            this.postAgooMsg = postAgooMsg;
        }
    }

    private Subscription subscriptionLogin;
    private Subscription subscriptionMsg;
    /**
     * A non-null observable field marks its subscription as already made, so observeMsg and
     * observeLogin subscribe at most once.
     */
    private Observable<MsgItemModel> msgObservable;
    private Observable<BindStateMsg> obLogin;

    private ShareStore notifiedIDs;

    /**
     * A single thread handles messages strictly in the order onMessage receives them, and the push
     * callback's thread is never blocked by parsing or saving.
     */
    private Executor msgExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "zpbMsg thread");
        }
    });

    private MessageCenter() {
        observeLogin();
        observeMsg();
    }

    public static MessageCenter getInstance() {
        if (instance == null) {
            synchronized (MessageCenter.class) {
                if (instance == null) {
                    instance = new MessageCenter();
                }
            }
        }
        return instance;
    }

    /**
     * Returns at once; all parsing and posting runs later on msgExecutor.
     */
    @Override
    public void onMessage(final String msg) {
        CNLog.d("zpb accs msg:" + msg);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                RawMsg rawMsg = new RawMsg(msg);
                // The raw message is posted before parsing, so RawMsg subscribers receive it even
                // when it cannot become an AgooMsg.
                if (config.postAgooMsg) {
                    EventHelper.getInstance().post(rawMsg);
                    CNLog.d("zpb accs  onMessage agooMsg posted to weexmodule");
                }

                AgooMsg agooMsg = rawMsg.toAgooMsg();
                if (agooMsg == null) {
                    CNLog.d("zpb accs  onMessage agooMsg is null");
                    return;
                }

                if (config.isProcessMsgModelData()) {
                    processMsgItemModelMsg(agooMsg);
                }
            }
        };
        msgExecutor.execute(runnable);
    }

    /**
     * 处理 MessageCenter 消息
     */
    public void processMsgItemModelMsg(AgooMsg agooMsg) {

        // Any message that does not convert to a MsgItemModel is dropped here, before the user
        // check.
        MsgItemModel msgItem = agooMsg.toZpbMessage();
        if (msgItem == null) {
            CNLog.d("zpb accs  onMessage msgItem is null");
            return;
        }

        if (!checkUserId(msgItem)) {
            return;
        }

        // A message with time 0 gets the arrival time in milliseconds; any nonzero time is kept
        // unchanged.
        msgItem.time = 0 == msgItem.time ? System.currentTimeMillis() : msgItem.time;
        CNLog.d("zpb accs mi.title " + msgItem.title);

        // The post below does not depend on the save: a failed save is only logged.
        if (config.isSaveMsgToDb()) {
            InsertHelper.getInsertOrUpdateObservable(msgItem)
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            CNLog.d("zpb accs  MessageCenter new msg saved");
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            CNLog.d("zpb accs  MessageCenter save msg failed:" + throwable);
                        }
                    });
        }

        // The MsgItemModel subscription made in observeMsg picks this up and shows a notification,
        // whether or not the save above ran.
        EventHelper.getInstance().post(msgItem);
    }

    /**
     * With the check off this always returns true. With it on, both ids must be non-empty and
     * equal as text; for example, a current id of 42 becomes "42" and matches only a message whose
     * userId is "42".
     */
    public boolean checkUserId(MsgItemModel msgItem) {
        if (config.isMsgRqueireUserIdEqual()) {
            // Stays empty when there is no user info, which makes the check fail.
            String curUserId = "";
            if (UserManager.getUserInfo() != null) {
                curUserId = "" + UserManager.getUserId();
            }

            if (TextUtils.isEmpty(curUserId)) {
                CNLog.d("zpb accs onMessage cur userId is null");
                return false;
            }

            if (TextUtils.isEmpty(msgItem.userId)) {
                CNLog.d("zpb accs onMessage msg userId is null");
                return false;
            }

            CNLog.d("zpb accs onMessage msg.userId:" + msgItem.userId);
            CNLog.d("zpb accs onMessage cur.userId:" + curUserId);

            if (!msgItem.userId.equals(curUserId)) {
                // 当前 userId 与消息的 userId 不一致, 不保存.
                CNLog.d("zpb accs onMessage msg userId & cur userId not same");
                return false;
            } else {
                CNLog.d("zpb accs onMessage user id equal");
            }
        } else {
            CNLog.d("zpb accs don't need check userid");
        }

        return true;
    }

    public Config getConfig() {
        return config;
    }

    /**
     * Builds a JSON push message with a fresh random UUID as its exts id and inside the title and
     * text, plus the current notify id, which is read but not advanced. It then feeds the message
     * through onMessage exactly like a real push.
     */
    public void postFakeMsg() {

        String uuid = UUID.randomUUID().toString();
        String text = "请进入jkkkkkkkk月台" + uuid + " nid:" + getInstance().getCurMsgNotifyId();

        String title = "nid:" + getInstance().getCurMsgNotifyId() + " 月台分配" + uuid;

        // The title is concatenated into the format string, while the UUID and the text are filled
        // in by String.format.
        String format =
                "{\"exts\":{\"id\":\"%s\",\"time\":1479891566337,\"userId\":\"10000000001\"},\"sound\":\"1\",\"text\":\"%s\",\"ticker\":\"\",\"title\":\""
                        + title + "\",\"url\":\"\"}";
        String s = String.format(format, uuid, text);

        getInstance().onMessage(s);
    }

    /**
     * Any further call after the first does nothing. The unsubscribe below clears an older
     * subscription before the new one is made.
     */
    public void observeMsg() {
        if (msgObservable == null) {
            msgObservable = EventHelper.getInstance().toObserverable(MsgItemModel.class);
            if (subscriptionMsg != null) {
                subscriptionMsg.unsubscribe();
                subscriptionMsg = null;
            }

            subscriptionMsg = msgObservable.subscribe(new Action1<MsgItemModel>() {
                @Override
                public void call(MsgItemModel msgItemModel) {
                    if (msgItemModel == null) {
                        return;
                    }

                    // The context comes from PushManager, not from the caller.
                    sendNotification(PushManager.getInstance().getContext(), msgItemModel);

                }
            });
        }
    }

    /**
     * Same subscribe-once guard as observeMsg.
     */
    public void observeLogin() {
        if (obLogin != null) {
            return;
        }

        obLogin = EventHelper.getInstance().toObserverable(BindStateMsg.class);
        if (subscriptionLogin != null) {
            subscriptionLogin.unsubscribe();
            subscriptionLogin = null;
        }

        CNLog.d("zpb accs observeLogin started");
        subscriptionLogin = obLogin.subscribe(new Action1<BindStateMsg>() {
            @Override
            public void call(BindStateMsg bindMsg) {
                CNLog.d("zpb accs observed bindMsg" + bindMsg);
                if (bindMsg == null) {
                    CNLog.d("zpb accs bindMsg is null");
                    return;
                }

                if (bindMsg.bindAppMsg) {
                    CNLog.d("do not care this msg");
                    return;
                }

                // The user bound is the one from UserManager, not bindMsg.userId. A successful
                // login whose userId is empty changes nothing, and any non-success message
                // unbinds.
                if (bindMsg.loginSuccess && !TextUtils.isEmpty(bindMsg.userId)) {
                    PushManager.bindUser(UserManager.getUserIdStr());
                } else if (!bindMsg.loginSuccess) {
                    PushManager.unBindUser();
                }
            }
        });

    }

    /**
     * Messages that are null or have no msgId are not recorded.
     */
    public void saveNotifyShown(Context context, MsgItemModel msgItemModel) {
        if (msgItemModel == null) {
            return;
        }

        if (TextUtils.isEmpty(msgItemModel.msgId)) {
            return;
        }

        ShareStore store = getNotifiedIDsStore(context);
        store.putString(msgItemModel.msgId, "");
    }

    /**
     * Messages that are null or have no msgId count as already shown.
     */
    public boolean isNotifyShown(Context context, MsgItemModel msgItemModel) {
        if (msgItemModel == null) {
            return true;
        }

        if (TextUtils.isEmpty(msgItemModel.msgId)) {
            return true;
        }

        ShareStore store = getNotifiedIDsStore(context);
        return store.contains(msgItemModel.msgId);
    }

    /**
     * Returns false for a null message or an empty msgId; otherwise it returns the store's result
     * for removing that id.
     */
    public boolean setMsgNotifyUnShow(Context context, MsgItemModel msgItemModel) {
        if (msgItemModel == null) {
            return false;
        }

        if (TextUtils.isEmpty(msgItemModel.msgId)) {
            return false;
        }

        ShareStore store = getNotifiedIDsStore(context);
        return store.removeKey(msgItemModel.msgId);
    }

    public boolean clearNotifiedIDs(Context context) {
        return getNotifiedIDsStore(context).deleteFile();
    }

    /**
     * The store is built from the first context passed in and reused for every later call.
     */
    private ShareStore getNotifiedIDsStore(Context context) {
        if (notifiedIDs == null) {
            notifiedIDs = ShareStoreFactory.createShareStore(context, NOTIFIED_IDS_STORE_NAME);
        }
        return notifiedIDs;
    }

    public void sendNotification(Context context, MsgItemModel message) {

        // The notify id is both the notification id and the PendingIntent request code; the
        // message keeps its own msgId, which the save and the shown-id key go by.
        int nid = tickCurNotifyId();

        // Every notification opens MainActivity with no extras, and setAutoCancel removes it once
        // tapped.
        Intent notifyIntent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, nid, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                .setContentTitle(message.title)
                .setContentText(message.content)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setTicker(message.title);

        NotificationManager notificationManager
                = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(nid, builder.build());

    }

    /**
     * When nothing has been stored yet, the counter starts at 100.
     */
    public int getCurMsgNotifyId() {
        return SPUtils.instance()
                .getInt("cur_notify_id",
                        100);

    }

    // 0~Integer.MAX_VALUE
    private void setCurMsgNotifyId(int id) {
        // The counter wraps instead of overflowing. A tick at Integer.MAX_VALUE - 1 stores
        // MAX_VALUE, which is saved as 0, so the next tick returns 0.
        int _id = (id >= Integer.MAX_VALUE ? 0 : id);
        SPUtils.instance()
                .putInt("cur_notify_id",
                        _id);
    }

    /**
     * Returns the current value and then stores the next one; for example, the first call returns
     * 100 and leaves 101 stored.
     */
    public int tickCurNotifyId() {
        int curId = getCurMsgNotifyId();
        setCurMsgNotifyId(curId + 1);
        return curId;
    }

    /**
     * Runs the unread query on the calling thread and returns 0 when there is no user info or the
     * query returns null.
     */
    public static int getUnReadCount() {
        if (null == UserManager.getUserInfo()) {
            return 0;
        }
        List<MsgItemModel> list = InsertHelper.queryUnReadMessage(String.valueOf(UserManager.getUserInfo().getUserId()));
        if (null == list) {
            return 0;
        }
        return list.size();
    }

    /**
     * Emits one count and then completes. The query runs on the database executor, and the result
     * is delivered on the main thread.
     */
    public static Observable<Integer> getUnReadCountObservable(Context context) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                subscriber.onNext(getUnReadCount());
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.from(InsertHelper.getDbExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                ;
    }

    /**
     * Binds the current user whatever the state value is.
     */
    @Override
    public void onBindApp(int state) {
        CNLog.d("errorCode:" + state);
        PushManager.bindUser(UserManager.getUserIdStr());
    }

    @Override
    public void onBindUser(String userId, int state) {
        CNLog.d("userId:" + userId + " errorCode:" + state);
    }

}
