/*
 * Registry of adapters keyed by class simple name. init keeps the context, creates a new map and
 * builds the six adapter classes reflectively through their Context constructor. initAdapter then
 * calls init on each one, and getObservable returns an adapter by its class. init must run before
 * the other two, since the map is only created there.
 */
package com.milavan.octopussdk.event;

import android.content.Context;

import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.event.lifecycle.AppLifeCycleAdapter;
import com.milavan.octopussdk.event.mtop.MtopAdapter;
import com.milavan.octopussdk.event.navigator.NavigatorAdapter;
import com.milavan.octopussdk.event.push.PushAdapter;
import com.milavan.octopussdk.event.userinfo.UserInfoAdapter;
import com.milavan.octopussdk.util.CollectionUtils;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;

public class EventManager {
    public static EventManager instance;
    private HashMap<String, AbsAdapter> mAdapterMap;
    private Context mContext;

    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context;
        // A fresh map is made on each call, so calling init again drops the earlier adapters and
        // builds new ones.
        mAdapterMap = new HashMap<>();
        registerAdapter();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 注册相关服务
     */
    private void registerAdapter() {
        doRegister(ConfigAdapter.class);
        doRegister(NavigatorAdapter.class);
        doRegister(AppLifeCycleAdapter.class);
        doRegister(UserInfoAdapter.class);
        doRegister(PushAdapter.class);
        doRegister(MtopAdapter.class);
    }

    /**
     * 提前初始化，在applcation或者启动过程init，初始化服务
     */
    public void initAdapter() {
        if (CollectionUtils.isEmpty(mAdapterMap)) {
            return;
        }
        Collection<AbsAdapter> services = mAdapterMap.values();
        // HashMap order, not registration order, decides which adapter's init runs first.
        for (AbsAdapter service : services) {
            service.init();
        }
    }

    /**
     * 根据类型，获取对应的订阅源
     *
     * @param clazz
     * @param <T>
     * @return
     */
    public <T> T getObservable(Class<T> clazz) {
        if (CollectionUtils.isEmpty(mAdapterMap)) {
            return null;
        }
        if (clazz != null) {
            // Lookup uses the simple name, matching the key doRegister stores. The cast is
            // unchecked, so the class passed must be the registered one.
            String className = clazz.getSimpleName();
            if (mAdapterMap.containsKey(className)) {
                return (T) mAdapterMap.get(className);
            }
        }
        return null;
    }

    /**
     * 注册对应的服务和订阅源
     *
     * @param clazz
     */
    private void doRegister(Class clazz) {
        if (clazz == null) {
            return;
        }
        try {
            // A class lacking a usable (Context) constructor, or whose constructor throws, is
            // logged and left out of the map without stopping the other registrations.
            Constructor constructor = clazz.getDeclaredConstructor(Context.class);
            Object service = constructor.newInstance(mContext);
            if (service != null && service instanceof AbsAdapter) {
                AbsAdapter adapter = (AbsAdapter) service;
                mAdapterMap.put(clazz.getSimpleName(), adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
