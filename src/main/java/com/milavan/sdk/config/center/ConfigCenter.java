package com.milavan.sdk.config.center;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.milavan.phoenix.Phoenix;
import com.milavan.phoenix.Target;
import com.milavan.sdk.config.center.biz.uploader.ApkDownloadDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The config centre. Its entries travel in the route table: an entry is a route whose handle name
 * is the config's handler ("config-center", "config_pop_layer" ...) and whose page URL holds the
 * value.
 */
public class ConfigCenter {

    private static final String TAG = "ConfigCenter";

    /**
     * Handle name and key of the upgrade entry. The first commit names neither; they follow the
     * "config-center" / "config-welcome" splash entry. Its value: URL-encoded JSON
     * {"version": "x.y.z", "content": "...", "url": "...apk", "force": false,
     * "downgradeInstall": false}.
     */
    public static final String HANDLE_CONFIG_CENTER = "config-center";
    public static final String KEY_UPGRADE = "config-upgrade";

    public interface Callback {
        void onCallback();
    }

    /**
     * The entry under that key if it belongs to that handler, or null.
     */
    public static ConfigModel getConfigByHandleNameAndKey(Context context, String handleName, String key) {
        if (TextUtils.isEmpty(handleName) || TextUtils.isEmpty(key)) {
            return null;
        }
        Target target = Phoenix.getTargetMap().get(key);
        if (target == null || !handleName.equals(target.getHandleName())) {
            return null;
        }
        return toModel(target);
    }

    /**
     * Every entry of that handler by key (empty when there is none).
     */
    public static Map<String, ConfigModel> getConfigMapByHandleName(Context context, String handleName) {
        Map<String, ConfigModel> result = new HashMap<String, ConfigModel>();
        if (TextUtils.isEmpty(handleName)) {
            return result;
        }
        for (Map.Entry<String, Target> entry : Phoenix.getTargetMap().entrySet()) {
            Target target = entry.getValue();
            if (target != null && handleName.equals(target.getHandleName())) {
                result.put(entry.getKey(), toModel(target));
            }
        }
        return result;
    }

    /**
     * Shows the upgrade dialog when the configs hold an upgrade entry for a version above the
     * app's. Returns true when the dialog is shown; the callback then runs when a dialog that does
     * not force the upgrade is closed. Returns false (callback not run) otherwise.
     */
    public static boolean checkAndShowUpgradeDialog(final Activity activity, Map<String, ConfigModel> configs,
                                                    final Callback callback) {
        if (activity == null || configs == null) {
            return false;
        }
        ConfigModel model = configs.get(KEY_UPGRADE);
        if (model == null || !HANDLE_CONFIG_CENTER.equals(model.getHandle_name())
                || TextUtils.isEmpty(model.getPage_url())) {
            return false;
        }
        final UpgradeInfo info;
        try {
            info = JSON.parseObject(Uri.decode(model.getPage_url().replace("&quot;", "\"")), UpgradeInfo.class);
        } catch (Exception e) {
            Log.e(TAG, "upgrade config", e);
            return false;
        }
        if (info == null || TextUtils.isEmpty(info.url) || compareVersion(info.version, appVersion(activity)) <= 0) {
            return false;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
                ApkDownloadDialog dialog = new ApkDownloadDialog(activity);
                dialog.setContent(info.content == null ? "" : info.content);
                dialog.setDownloadUrl(info.url);
                dialog.setForce(info.force);
                dialog.setDowngradeInstall(info.downgradeInstall);
                dialog.setCancelable(!info.force);
                if (!info.force) {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            if (callback != null) {
                                callback.onCallback();
                            }
                        }
                    });
                }
                dialog.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
        return true;
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10" &gt; "1.9"); a missing part counts
     * as 0, a part that is no number as 0.
     */
    static int compareVersion(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i]) : 0;
            int q = i < y.length ? number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int number(String part) {
        try {
            return Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String appVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    private static ConfigModel toModel(Target target) {
        ConfigModel model = new ConfigModel();
        model.setHandle_name(target.getHandleName());
        model.setPage_url(target.getPageUrl());
        return model;
    }

    public static class UpgradeInfo {
        public String version;
        public String content;
        public String url;
        public boolean force;
        public boolean downgradeInstall;
    }
}
