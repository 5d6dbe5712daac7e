/*
 * Builds one ACTION_SEND text/plain intent from a ShareModel, joining its non-empty title, text,
 * link and image url with newlines. It targets WeChat when that package can handle the intent, and
 * otherwise a chooser. The callbacks run in order: onSharePrepare, then success or fail, then
 * onShareFinish. Success only means an activity started; what the user does in the target app is
 * not seen. Tracking hits go to the IShareLog of the ShareConfig given to init, if there is one.
 */
package com.milavan.sharesdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.milavan.sharesdk.shareframework.plugin.IShareCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Shares text, a link and an image url to WeChat when it is installed, else through the system's
 * share sheet. The callback hears success once an app took the share, failure when none can.
 */
public class ShareSingleton {

    static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static final ShareSingleton sInstance = new ShareSingleton();

    private ShareConfig mConfig = new ShareConfig();

    public static ShareSingleton getInstance() {
        return sInstance;
    }

    /**
     * A null config keeps the previous one, which starts as an empty ShareConfig with no log.
     */
    public void init(ShareConfig config) {
        if (config != null) {
            mConfig = config;
        }
    }

    public void share(Context context, ShareModel model, IShareCallback callback) {
        if (callback != null) {
            callback.onSharePrepare();
        }
        if (context == null || model == null) {
            fail(callback, "no content");
            return;
        }
        StringBuilder body = new StringBuilder();
        append(body, model.title);
        append(body, model.text);
        append(body, model.link);
        append(body, model.img_url);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(model.title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, model.title);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent target = send;
        // Copies the send intent and pins it to WeChat. resolveActivity returns null when that
        // package is absent or cannot take text/plain sends.
        Intent wechat = new Intent(send).setPackage(WECHAT_PACKAGE);
        if (wechat.resolveActivity(context.getPackageManager()) != null) {
            target = wechat;
        } else {
            target = Intent.createChooser(send, null);
        }
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(target);
            log("share_success", model);
            if (callback != null) {
                callback.onShareSuccess();
                callback.onShareFinish();
            }
        } catch (ActivityNotFoundException e) {
            fail(callback, "no app to share with");
        }
    }

    private void fail(IShareCallback callback, String reason) {
        Map<String, String> p = new HashMap<>();
        p.put("reason", reason);
        IShareLog log = mConfig.getShareLog();
        if (log != null) {
            log.hit("share", "share_fail", p);
        }
        if (callback != null) {
            callback.onShareFail();
            callback.onShareFinish();
        }
    }

    private void log(String action, ShareModel model) {
        IShareLog log = mConfig.getShareLog();
        if (log != null) {
            Map<String, String> p = new HashMap<>();
            p.put("title", model.title);
            p.put("link", model.link);
            log.hit("share", action, p);
        }
    }

    /**
     * Null and empty values are skipped without leaving a blank line. For example, title "A", an
     * empty text and link "L" give "A\nL".
     */
    private static void append(StringBuilder sb, String s) {
        if (!TextUtils.isEmpty(s)) {
            if (sb.length() > 0) sb.append('\n');
            sb.append(s);
        }
    }
}
