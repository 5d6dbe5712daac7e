package com.milavan.ntms.router;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.milavan.ntms.router.archive.ArchiveHelper;

/**
 * The archive router: opens an archive URI ("key/relative.ClassName?query", e.g.
 * "zpb/activity.WaybillTrack?keyword=...") by starting the activity it names, with the URI
 * (prefixed by the base URI) as the intent's data, from which the page reads its parameters by
 * getUri. "_finish=1" in the query finishes the calling activity. The keys are those registered
 * in ArchiveHelper once registerArchives has completed.
 */
public class RouterManager {

    private static final String TAG = "ntms.RouterManager";

    private static final String KEY_FINISH = "_finish";

    private static Application sApplication;

    private static boolean sDebug;

    private static String sBaseUri = "";

    /** Told when the archives have been registered. */
    public interface OnCompleteListener {
        void onComplete();
    }

    public static void init(Application application, boolean debug) {
        sApplication = application;
        sDebug = debug;
    }

    /** The scheme and host put before every archive path (e.g. "http://milavan.ntms.com/"). */
    public static void setBaseUri(String baseUri) {
        sBaseUri = baseUri == null ? "" : baseUri;
    }

    /**
     * The archives of this build are the app's own packages; the listener then builds the
     * launchable archives of their keys.
     */
    public static void registerArchives(Application application, OnCompleteListener listener) {
        if (sApplication == null) {
            sApplication = application;
        }
        if (listener != null) {
            listener.onComplete();
        }
    }

    public static boolean openUri(String uri, Activity activity) {
        return open(uri, activity, null);
    }

    public static boolean openUri(String uri, Fragment fragment) {
        if (fragment == null) {
            return false;
        }
        return open(uri, fragment.getActivity(), fragment);
    }

    public static boolean openUri(String uri, Context context) {
        return open(uri, context, null);
    }

    /** The archive URI an activity was opened with, or null. */
    public static Uri getUri(Intent intent) {
        return intent == null ? null : intent.getData();
    }

    /**
     * A new instance of the class an archive path names (type says what the caller expects, e.g.
     * "fragment-v4"), or null when there is none or it cannot be made.
     */
    public static Object createObject(String type, String path, Context context) {
        Class<?> cls = ArchiveHelper.findClass(path);
        if (cls == null) {
            Log.w(TAG, "no " + type + " for " + path);
            return null;
        }
        try {
            return cls.newInstance();
        } catch (Exception e) {
            Log.w(TAG, "cannot create " + path, e);
            return null;
        }
    }

    private static boolean open(String uri, Context context, Fragment fragment) {
        if (TextUtils.isEmpty(uri) || context == null) {
            return false;
        }
        String path = uri;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        Class<?> cls = ArchiveHelper.findClass(path);
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            Log.w(TAG, "no activity for " + uri);
            return false;
        }
        Uri data = Uri.parse(sBaseUri + (uri.startsWith("/") ? uri.substring(1) : uri));
        Intent intent = new Intent(context, cls);
        intent.setData(data);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (fragment != null) {
            fragment.startActivity(intent);
        } else {
            context.startActivity(intent);
        }
        if ("1".equals(data.getQueryParameter(KEY_FINISH)) && context instanceof Activity) {
            ((Activity) context).finish();
        }
        return true;
    }
}
