package com.milavan.ntms.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The archive router: opens "archive/path?query" URIs, where the archive names a module's package
 * (registered through ArchiveHelper) and the path a class in it, e.g. "zpb/activity.WaybillTrack"
 * opens com.milavan.ntms.app.zpb.activity.WaybillTrackActivity. The screen gets the whole URI
 * (base URI + the given one) as its data, and each query parameter as a string extra; "_finish=1"
 * closes the calling activity.
 */
public class RouterManager {

    public interface OnCompleteListener {
        void onComplete();
    }

    private static final Map<String, String> sArchives = new HashMap<String, String>();
    private static String sBaseUri = "";
    private static Context sContext;

    public static void init(Context context, boolean debug) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setBaseUri(String baseUri) {
        sBaseUri = baseUri == null ? "" : baseUri;
    }

    /**
     * The archives are the ones registered through ArchiveHelper; the listener is told at once.
     */
    public static void registerArchives(Context context, OnCompleteListener listener) {
        if (listener != null) {
            listener.onComplete();
        }
    }

    public static synchronized void registerArchive(String archive, String packageName) {
        sArchives.put(archive, packageName);
    }

    /**
     * The class a path names in an archive: the path itself, or with "Activity" added; null when
     * neither exists.
     */
    static synchronized Class<?> findClass(String archive, String path) {
        String packageName = sArchives.get(archive);
        if (packageName == null || TextUtils.isEmpty(path)) {
            return null;
        }
        String name = packageName + "." + path;
        for (String candidate : new String[]{name, name + "Activity"}) {
            try {
                return Class.forName(candidate);
            } catch (ClassNotFoundException e) {
                // try the next form
            }
        }
        return null;
    }

    public static Uri getUri(Intent intent) {
        return intent == null ? null : intent.getData();
    }

    public static void openUri(String uri, Activity activity) {
        open(uri, activity, null, activity);
    }

    public static void openUri(String uri, Fragment fragment) {
        open(uri, fragment.getActivity(), fragment, fragment.getActivity());
    }

    public static void openUri(String uri, Context context) {
        open(uri, context, null, context instanceof Activity ? (Activity) context : null);
    }

    private static void open(String uri, Context context, Fragment fragment, Activity caller) {
        Intent intent = createIntent(uri, context != null ? context : sContext);
        if (intent == null) {
            return;
        }
        if (fragment != null) {
            fragment.startActivity(intent);
        } else if (caller != null) {
            caller.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            (context != null ? context : sContext).startActivity(intent);
        }
        if (caller != null && "1".equals(intent.getStringExtra("_finish"))) {
            caller.finish();
        }
    }

    /**
     * The intent that opens the URI's screen, or null when the URI names none.
     */
    static Intent createIntent(String uri, Context context) {
        if (TextUtils.isEmpty(uri) || context == null) {
            return null;
        }
        Uri full = Uri.parse(sBaseUri + uri);
        int slash = uri.indexOf('/');
        if (slash <= 0) {
            return null;
        }
        String archive = uri.substring(0, slash);
        String rest = uri.substring(slash + 1);
        int q = rest.indexOf('?');
        String path = q >= 0 ? rest.substring(0, q) : rest;
        Class<?> cls = findClass(archive, path);
        if (cls == null || !Activity.class.isAssignableFrom(cls)) {
            return null;
        }
        Intent intent = new Intent(context, cls);
        intent.setData(full);
        for (String name : full.getQueryParameterNames()) {
            intent.putExtra(name, full.getQueryParameter(name));
        }
        return intent;
    }

    /**
     * An object of the class the path names in the archive ("zyb/XYPBManager"), made with its
     * no-argument constructor; null when there is none.
     */
    public static Object createObject(String type, String path, Context context) {
        int slash = path == null ? -1 : path.indexOf('/');
        if (slash <= 0) {
            return null;
        }
        Class<?> cls = findClass(path.substring(0, slash), path.substring(slash + 1));
        if (cls == null) {
            return null;
        }
        try {
            return cls.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
