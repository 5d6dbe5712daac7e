package com.milavan.android.weex.module;

import com.milavan.logintest.Answers;
import com.taobao.weex.bridge.JSCallback;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/** What a Weex page's callback receives, in order (null kept as the string "null"). */
public class JsResults implements JSCallback {
    public final List<Object> all = new CopyOnWriteArrayList<>();

    @Override
    public void invoke(Object data) {
        all.add(data == null ? "null" : data);
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
        invoke(data);
    }

    public Object get(int index) {
        return all.get(index);
    }

    public void clear() {
        all.clear();
    }

    /** Runs the main looper until the page has been answered. */
    public void await() throws Exception {
        Answers.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !all.isEmpty();
            }
        });
    }
}
