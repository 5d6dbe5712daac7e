/*
 * Turns rule JSON into ConfigMessage objects and publishes them through AbsAdapter's setMessage
 * and notifyObserver, reporting a hit to the host log when one is set. At init it loads the
 * bundled local dynamic rule into mConfigMessageList, then replays the static and dynamic rules
 * saved in preferences; later updates arrive through Octopus.setConfigData. Dynamic rules go out
 * as a single RichConfigMessage that also carries the local rules. Static rules go out as one
 * ConfigMessage per recognized key. The local list must be loaded before any dynamic rule is
 * applied, or the merge omits it.
 */
package com.milavan.octopussdk.event.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.octopussdk.IOctopusLog;
import com.milavan.octopussdk.Octopus;
import com.milavan.octopussdk.R;
import com.milavan.octopussdk.data.SharedPreferencesHelper;
import com.milavan.octopussdk.data.SpModel;
import com.milavan.octopussdk.event.AbsAdapter;
import com.milavan.octopussdk.util.CollectionUtils;
import com.milavan.octopussdk.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提供对应的配置
 */
public class ConfigAdapter extends AbsAdapter {
    //本地配置
    private List<ConfigMessage> mConfigMessageList = new ArrayList<>();


    public ConfigAdapter(Context context) {
        super(context);
    }

    /**
     * Called from EventManager.initAdapter after construction.
     */
    @Override
    public void init() {
        initRule();

    }

    /**
     * 初始化配置
     */
    private void initRule() {
        // If reading or parsing the raw file throws, the local list gets no rules from it (it
        // stays empty on a freshly built adapter), and the saved rules below are still applied.
        try {
            //读取本地默认配置
            String localRule = FileUtils.readRaw(mContext, R.raw.octopus_local_dynamic_rule);
            setLocalConfig(localRule);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferencesHelper spHelper = new SharedPreferencesHelper(mContext);
        //静态配置
        SpModel staticRuleSp = spHelper.get("octopus_static_rule");
        // The static messages are published before the dynamic one.
        if(staticRuleSp != null) {
            setStaticConfig(staticRuleSp.value);
        }
        //动态配置
        SpModel dynamicRuleSp = spHelper.get("octopus_dynamic_rule");
        if(dynamicRuleSp != null) {
            setDynamicConfig(dynamicRuleSp.value);
        }

    }

    /**
     * 设置本地配置;
     * @param json
     */
    public void setLocalConfig(String json) {
        // Replaces rather than appends, so only the latest local rule set is merged into later
        // dynamic updates. Empty input leaves the list empty.
        mConfigMessageList.clear();
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject.containsKey("configs")) {
                JSONArray jsonArray = jsonObject.getJSONArray("configs");
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        try {
                            // An element that fails to map is skipped on its own; the rest of the
                            // array is still read.
                            ConfigMessage configMessage = jsonArray.getObject(i, ConfigMessage.class);
                            if (configMessage != null) {
                                mConfigMessageList.add(configMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    /**
     * 设置动态配置
     * @param json
     */
    public void setDynamicConfig(String json) {
        List<ConfigMessage> dynamicConfigList = new ArrayList<>();
        if (!TextUtils.isEmpty(json)) {
            // Unlike the per-element mapping, a failure to parse the whole text is not caught here
            // and reaches the caller.
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject.containsKey("configs")) {
                JSONArray jsonArray = jsonObject.getJSONArray("configs");
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        try {
                            ConfigMessage configMessage = jsonArray.getObject(i, ConfigMessage.class);
                            if (configMessage != null) {
                                dynamicConfigList.add(configMessage);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        // Local rules are appended after the dynamic ones. For example, 2 dynamic plus 3 local
        // entries publish one message holding 5, dynamic first. With empty JSON, or JSON without
        // usable configs, the local rules are published alone.
        if(!CollectionUtils.isEmpty(mConfigMessageList)) {//本地配置叠加
            dynamicConfigList.addAll(mConfigMessageList);
        }
       doDynamicConfig(dynamicConfigList);

    }

    private void doDynamicConfig(List<ConfigMessage> configMessageList) {
        // Nothing is published or logged when both lists were empty.
        if (CollectionUtils.isEmpty(configMessageList)) {
            return;
        }
        setMessage(new RichConfigMessage(configMessageList));
        notifyObserver();
        IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
        if (octopusLog != null) {
            octopusLog.hit("CNOctopus", "Octous-Content-ConfigLoaded", null);
        }
    }


    /**
     * 设置静态配置
     * @param json
     */
    public void setStaticConfig(String json) {
        // The three keys are handled in turn, each publishing and notifying separately. An
        // exception while mapping one key is caught, so the later keys still run.
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject.containsKey("home_banner")) {
                try {
                    // type is left as read from the JSON, unlike yunhu_banner below.
                    ConfigMessage configMessage = jsonObject.getObject("home_banner", ConfigMessage.class);
                    setMessage(configMessage);
                    notifyObserver();
                    IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
                    // The log hit is sent only for a message with a non-empty content_id, which
                    // becomes its one parameter.
                    if (octopusLog != null && configMessage != null && !TextUtils.isEmpty(configMessage.content_id)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("content_id", configMessage.content_id);
                        octopusLog.hit("CNOctopus", "Octous-Content-ConfigLoaded", params);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.containsKey("yunhu_banner")) {
                try {
                    ConfigMessage configMessage = jsonObject.getObject("yunhu_banner", ConfigMessage.class);
                    // type is forced to the key name, so this message is marked yunhu_banner
                    // whatever the JSON said.
                    configMessage.type = "yunhu_banner";
                    setMessage(configMessage);
                    notifyObserver();
                    IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
                    if (octopusLog != null && configMessage != null && !TextUtils.isEmpty(configMessage.content_id)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("content_id", configMessage.content_id);
                        octopusLog.hit("CNOctopus", "Octous-Content-ConfigLoaded", params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject.containsKey("home_float")) {
                try {
                    ConfigMessage configMessage = jsonObject.getObject("home_float", ConfigMessage.class);
                    setMessage(configMessage);
                    notifyObserver();
                    IOctopusLog octopusLog = Octopus.getInstance().getOctopusLog();
                    if (octopusLog != null && configMessage != null && !TextUtils.isEmpty(configMessage.content_id)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("content_id", configMessage.content_id);
                        octopusLog.hit("CNOctopus", "Octous-Content-ConfigLoaded", params);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
