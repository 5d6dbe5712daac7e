/*
 * Singleton entry point of the SDK. init keeps the Application, initializes EventManager and
 * LogicEventManager with the application context, and has EventManager initialize every registered
 * adapter. Only after that does it store the host's OctopusConfig. setConfigData saves a rule JSON
 * under its type key and pushes it into the registered ConfigAdapter. The navigator, log and Mtop
 * getters delegate to that config and return null until init has stored it.
 */
package com.milavan.octopussdk;

import android.app.Application;
import android.text.TextUtils;

import com.milavan.octopussdk.data.SharedPreferencesHelper;
import com.milavan.octopussdk.event.EventManager;
import com.milavan.octopussdk.event.config.ConfigAdapter;
import com.milavan.octopussdk.logicevent.LogicEventManager;

public class Octopus {

    private static Octopus instance;

    private Octopus() {

    }

    private Application mContext;

    private OctopusConfig mOctopusConfig;

    /**
     * Created lazily on first call; the second null check inside the lock stops two racing threads
     * from each building an instance.
     */
    public static Octopus getInstance() {
        if (instance == null) {
            synchronized (Octopus.class) {
                if (instance == null) {
                    instance = new Octopus();
                }
            }
        }
        return instance;
    }


    public void init(Application app, OctopusConfig octopusConfig) {
        mContext = app;
        EventManager.getInstance().init(app.getApplicationContext());
        LogicEventManager.getInstance().init(app.getApplicationContext());
        // Runs after both managers are initialized. mOctopusConfig is assigned only below, so
        // adapters calling getOctopusLog() during their init get null.
        EventManager.getInstance().initAdapter();

        mOctopusConfig = octopusConfig;

    }

    /**
     * 更新本地数据
     * @param type
     * @param json
     */
    public void setConfigData(String type, String json) {
        // Needs init to have run first, because the helper opens preferences through mContext.
        SharedPreferencesHelper spHelper = new SharedPreferencesHelper(mContext);
        // Any type other than the two rule keys is ignored. The JSON is saved before it is
        // applied, so ConfigAdapter reloads it on the next init.
        if(!TextUtils.isEmpty(type) && type.equals("octopus_dynamic_rule")) {
            spHelper.put("octopus_dynamic_rule",json);
            ConfigAdapter configAdapter = EventManager.getInstance().getObservable(ConfigAdapter.class);
            if(configAdapter != null) {
                configAdapter.setDynamicConfig(json);
            }
        }
        if(!TextUtils.isEmpty(type) && type.equals("octopus_static_rule")) {
            spHelper.put("octopus_static_rule",json);
            ConfigAdapter configAdapter = EventManager.getInstance().getObservable(ConfigAdapter.class);
            if(configAdapter != null) {
                configAdapter.setStaticConfig(json);
            }
        }
    }

    /**
     * 路由跳转
     * @return
     */
    public INavigator getNavigator() {
        if(mOctopusConfig != null) {
            return mOctopusConfig.getNavigator();
        }
        return null;
    }

    /**
     * 实现日志打印
     * @return
     */
    public IOctopusLog getOctopusLog() {
        if(mOctopusConfig != null) {
            return mOctopusConfig.getOctopusLog();
        }
        return null;
    }

    /**
     * 实现Mtop接口
     * @return
     */
    public IMtop getIMtop() {
        if(mOctopusConfig != null) {
            return mOctopusConfig.getIMtop();
        }
        return null;
    }

    public Application getContext() {
        return mContext;
    }
}
