package com.milavan.umbra.activity;

import java.util.ArrayList;
import java.util.List;

/** The live UmbraActivity instances in the order they were created; the last is on top. */
public final class ActivityStack {

    private static final List<UmbraActivity> sStack = new ArrayList<>();

    private ActivityStack() {
    }

    static synchronized void push(UmbraActivity activity) {
        sStack.remove(activity);
        sStack.add(activity);
    }

    static synchronized void remove(UmbraActivity activity) {
        sStack.remove(activity);
    }

    /** The newest activity that is not finishing, or null. */
    public static synchronized UmbraActivity getTopActivity() {
        for (int i = sStack.size() - 1; i >= 0; i--) {
            UmbraActivity a = sStack.get(i);
            if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }
}
