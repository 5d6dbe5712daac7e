/*
 * Holds the router's process-wide state: one Configuration with the interceptor and observer
 * lists, and a route table swapped whole by apply. A Navigation carries one request. resolve
 * computes the final URI from a snapshot of each list and from the table as read at that moment,
 * and getIntent and start act on that URI. Readers of the table take no lock, since apply
 * publishes a new unmodifiable copy through a volatile field.
 */
package com.milavan.phoenix;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * URL router. A navigation goes through these steps:
 * <ol>
 * <li>the request interceptors, in the order added, each handing on the chain it returns;</li>
 * <li>the route table: the key of the resulting URI (see {@link #keyOf(Uri)}) is looked up; a Target
 * found there replaces the URI by its page URL, with the request's query parameters appended;</li>
 * <li>the target interceptors, in the order added;</li>
 * <li>the final URI: an http or https URL goes to the HttpTargetFoundObservers; anything else is
 * opened as an ACTION_VIEW Intent restricted to this app's package, if an Activity answers it.</li>
 * </ol>
 */
public class Phoenix {

    private static final String TAG = "Phoenix";

    private static final Configuration CONFIGURATION = new Configuration();

    /**
     * Empty until apply runs, so earlier lookups find no target; it is only ever replaced, never
     * changed in place.
     */
    private static volatile Map<String, Target> sTargetMap = Collections.emptyMap();

    public static Configuration configuration() {
        return CONFIGURATION;
    }

    /**
     * Replaces the route table.
     */
    public static synchronized void apply(Map<String, Target> targetMap) {
        // Because of the copy, later changes to the caller's map do not reach the router, and a
        // navigation that already read the old table keeps a complete one.
        sTargetMap = targetMap == null ? Collections.<String, Target>emptyMap()
                : Collections.unmodifiableMap(new HashMap<String, Target>(targetMap));
    }

    public static Map<String, Target> getTargetMap() {
        return sTargetMap;
    }

    public static Navigation navigation(Context context, String url) {
        return new Navigation(context, url);
    }

    public static void pop(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The route-table key of a URI: its text without the query and fragment, and after "://" when
     * it holds one ("package_list_view?a=1" gives "package_list_view").
     */
    public static String keyOf(Uri uri) {
        if (uri == null) {
            return null;
        }
        String text = uri.toString();
        // Only the first '://' counts, so a URI with a scheme and the same text without it give
        // the same key.
        int start = text.indexOf("://");
        if (start >= 0) {
            text = text.substring(start + 3);
        }
        int end = text.length();
        int query = text.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = text.indexOf('#');
        // A '#' before the '?' ends the key there, so "a#b?c" gives "a"; a '#' after the '?' is
        // already cut off along with the query.
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return text.substring(0, end);
    }

    /**
     * Each add method ignores null and any entry already present by equals, so registering the
     * same object twice still runs it only once.
     */
    public static class Configuration {
        private final List<Interceptor> requestInterceptors = new ArrayList<Interceptor>();
        private final List<Interceptor> targetInterceptors = new ArrayList<Interceptor>();
        private final List<HttpTargetFoundObserver> httpObservers = new ArrayList<HttpTargetFoundObserver>();
        private boolean debugMode;

        public Configuration setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public boolean isDebugMode() {
            return debugMode;
        }

        public synchronized Configuration addRequestInterceptor(Interceptor interceptor) {
            if (interceptor != null && !requestInterceptors.contains(interceptor)) {
                requestInterceptors.add(interceptor);
            }
            return this;
        }

        public synchronized Configuration addTargetInterceptor(Interceptor interceptor) {
            if (interceptor != null && !targetInterceptors.contains(interceptor)) {
                targetInterceptors.add(interceptor);
            }
            return this;
        }

        public synchronized Configuration addHttpTargetFoundObserver(HttpTargetFoundObserver observer) {
            if (observer != null && !httpObservers.contains(observer)) {
                httpObservers.add(observer);
            }
            return this;
        }

        /**
         * Copies made under the lock let resolve and start iterate without holding it while other
         * threads add entries.
         */
        synchronized List<Interceptor> requestInterceptors() {
            return new ArrayList<Interceptor>(requestInterceptors);
        }

        synchronized List<Interceptor> targetInterceptors() {
            return new ArrayList<Interceptor>(targetInterceptors);
        }

        synchronized List<HttpTargetFoundObserver> httpObservers() {
            return new ArrayList<HttpTargetFoundObserver>(httpObservers);
        }
    }

    /**
     * One navigation, built from a URL or router key.
     */
    public static class Navigation {
        private final Context context;
        private final String url;
        /**
         * Keeps insertion order; setting a key again replaces its value but keeps its first
         * position.
         */
        private final Map<String, String> queries = new java.util.LinkedHashMap<String, String>();
        /**
         * Null until setFlags is called; in that case the Intent keeps its default flags and
         * observers receive null.
         */
        private Integer flags;

        Navigation(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public Navigation appendQueryParameter(String key, String value) {
            queries.put(key, value);
            return this;
        }

        public Navigation setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        /**
         * The URI the navigation ends at, after the interceptors and the route table.
         */
        public Uri resolve() {
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            Uri uri = Uri.parse(url);
            // Extra parameters go after any already in the URL and are encoded by the builder.
            if (!queries.isEmpty()) {
                Uri.Builder builder = uri.buildUpon();
                for (Map.Entry<String, String> entry : queries.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                uri = builder.build();
            }
            Chain chain = new Chain(uri);
            // Each interceptor receives the previous one's result; at this stage the chain has no
            // target.
            for (Interceptor interceptor : CONFIGURATION.requestInterceptors()) {
                chain = interceptor.intercept(chain);
            }
            Uri request = chain.request();
            Target target = sTargetMap.get(keyOf(request));
            // A target whose page URL is empty leaves the request unchanged, but it still rides on
            // the chain to the target interceptors.
            if (target != null && !TextUtils.isEmpty(target.getPageUrl())) {
                Uri.Builder builder = Uri.parse(target.getPageUrl()).buildUpon();
                String text = request.toString();
                int query = text.indexOf('?');
                if (query >= 0) {
                    Uri params = Uri.parse("x://x" + text.substring(query));
                    for (String name : params.getQueryParameterNames()) {
                        for (String value : params.getQueryParameters(name)) {
                            builder.appendQueryParameter(name, value);
                        }
                    }
                }
                chain = new Chain(builder.build(), target);
            } else {
                chain = new Chain(request, target);
            }
            for (Interceptor interceptor : CONFIGURATION.targetInterceptors()) {
                chain = interceptor.intercept(chain);
            }
            if (CONFIGURATION.isDebugMode()) {
                Log.d(TAG, url + " -> " + chain.request());
            }
            return chain.request();
        }

        /**
         * The Intent that opens the route in this app, or null when the route ends at a web URL or
         * no Activity of the app answers it.
         */
        public Intent getIntent() {
            // Exceptions thrown by an interceptor during resolve reach the caller here, whereas
            // start catches them and returns false.
            Uri uri = resolve();
            if (uri == null || isHttp(uri)) {
                return null;
            }
            return findIntent(uri);
        }

        public boolean start() {
            Uri uri;
            try {
                uri = resolve();
            } catch (RuntimeException e) {
                Log.e(TAG, "navigation " + url, e);
                return false;
            }
            if (uri == null) {
                return false;
            }
            if (isHttp(uri)) {
                List<HttpTargetFoundObserver> observers = CONFIGURATION.httpObservers();
                if (observers.isEmpty()) {
                    return false;
                }
                // Every observer gets the same URL; true only means at least one was told, not
                // that any opened it.
                for (HttpTargetFoundObserver observer : observers) {
                    observer.onHandleURL(context, uri.toString(), flags);
                }
                return true;
            }
            Intent intent = findIntent(uri);
            if (intent == null) {
                Log.w(TAG, "no page for " + uri);
                return false;
            }
            // Starting an Activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // which is added to any flags the caller set.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }

        private Intent findIntent(Uri uri) {
            if (context == null) {
                return null;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // The package limits resolution to this app's Activities, and setting the found
            // component makes the Intent explicit.
            intent.setPackage(context.getPackageName());
            if (flags != null) {
                intent.setFlags(flags);
            }
            ComponentName component = intent.resolveActivity(context.getPackageManager());
            if (component == null) {
                return null;
            }
            intent.setComponent(component);
            return intent;
        }

        private static boolean isHttp(Uri uri) {
            // A relative URI has a null scheme, so it is never treated as a web URL.
            String scheme = uri.getScheme();
            return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        }
    }
}
