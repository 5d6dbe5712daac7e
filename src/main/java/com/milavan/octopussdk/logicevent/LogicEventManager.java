/*
 * Lazily created singleton that builds one instance of each listed logic adapter by reflection,
 * calls init on each and keeps them in a map keyed by simple class name. init(Context) must run
 * before getLogicAdapter can find anything. Calling init again replaces the map with freshly built
 * adapters.
 */
package com.milavan.octopussdk.logicevent;

import android.content.Context;

import com.milavan.octopussdk.logicevent.banner.BannerAdapter;
import com.milavan.octopussdk.logicevent.banner.YunhuBannerAdapter;
import com.milavan.octopussdk.logicevent.command.CommandAdapter;
import com.milavan.octopussdk.logicevent.floatnotice.FloatNoticeAdapter;
import com.milavan.octopussdk.logicevent.highlight.HighLightAdapter;
import com.milavan.octopussdk.logicevent.notification.NotificationAdapter;
import com.milavan.octopussdk.logicevent.ui.UiAdapter;
import com.milavan.octopussdk.util.CollectionUtils;

import java.util.HashMap;

/**
 * 逻辑事件总分类的管理
 * 包含各种展示类型的展示逻辑
 *
 **/

public class LogicEventManager {

    private HashMap<String, AbsLogicAdapter> mAdapterMap;
    private Context mContext;

    private static LogicEventManager instance;

    private LogicEventManager() {

    }

    public static LogicEventManager getInstance() {
        if (instance == null) {
            synchronized (LogicEventManager.class) {
                if (instance == null) {
                    instance = new LogicEventManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.mContext = context;
        // A new map on each init drops any adapters built before.
        mAdapterMap = new HashMap<>();
        registerAdapter();
    }

    /**
     * 给出适配器反射的类名, 反射注册
     */
    private void registerAdapter() {
        // Adapters are constructed and initialised in this order.
        doRegister(BannerAdapter.class);
        doRegister(FloatNoticeAdapter.class);
        doRegister(UiAdapter.class);
        doRegister(NotificationAdapter.class);
        doRegister(HighLightAdapter.class);
        doRegister(CommandAdapter.class);
        doRegister(YunhuBannerAdapter.class);
    }

    /**
     * 获取具体的逻辑实现类
     *
     * @param clazz
     * @return
     */
    public AbsLogicAdapter getLogicAdapter(Class clazz) {
        if (CollectionUtils.isEmpty(mAdapterMap)) {
            return null;
        }
        if (clazz == null) {
            return null;
        }
        // Lookup uses only the simple name, so the caller's class must have the same simple name
        // as a registered adapter.
        if (mAdapterMap.containsKey(clazz.getSimpleName())) {
            return mAdapterMap.get(clazz.getSimpleName());
        }
        return null;
    }

    /**
     * 通过反射加入适配器
     */
    private void doRegister(Class clazz) {
        if (clazz == null) {
            return;
        }
        try {
            // Each adapter class must declare a constructor taking exactly a Context; otherwise
            // the exception is printed and that adapter is skipped while the others still
            // register.
            Object object = clazz.getDeclaredConstructor(Context.class).newInstance(mContext);
            if (object == null) {
                return;
            }
            // An object that is not an AbsLogicAdapter is built but thrown away.
            if (object instanceof AbsLogicAdapter) {
                AbsLogicAdapter adapter = (AbsLogicAdapter) object;
                // init runs before the adapter enters the map, so an exception in init leaves it
                // unregistered.
                adapter.init();
                // A later class with the same simple name replaces an earlier entry.
                mAdapterMap.put(clazz.getSimpleName(), adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
