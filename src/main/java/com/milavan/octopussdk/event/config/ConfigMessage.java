/*
 * Data model for one rule entry, filled by fastjson from rule JSON, so each public field name must
 * match its JSON key exactly. The nested static classes mirror nested JSON objects. Scalar values
 * such as interval or show_times are kept as strings.
 */
package com.milavan.octopussdk.event.config;

import com.alibaba.fastjson.JSONObject;
import com.milavan.octopussdk.observer.IMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfigMessage implements IMessage,Serializable{

    public static class Mtop {
        public String api_name;
        public String res;
        public String is_equals;
    }

    public static class Push {
        public String push_type;
        public String message_type;
    }

    public static class Rule implements Serializable{
        public ArrayList<String> city;
        public String enter_page;
        public Mtop mtop;
        public Push push;
        public String applife;
        public ArrayList<String> cp_code;
    }

    public static class Lifecycle {
        public String interval_unit;
        public String interval;
        public String show_times;
    }

    public static class Content {
        public String can_close;
        public String fill_mode;
        public ArrayList<String> switch_mode;
        /**
         * items stay as raw JSONObject, so their fields are not fixed by this class.
         */
        public ArrayList<JSONObject> items;

        public String forward_url;
        public String desc;
        public String action;
        public Api api;
        public String title;//弹窗标题
        public String appear_duration;
        public String brightnessValue;

    }

    public static class Api {
        public String type;
        public String api;
        public String apiv;
        public Params params;
    }

    public static class Params {
        public String userId;
        public String session;
    }

    public static class InteractUi implements Serializable{
        public Content content;
        public String type;
    }

    public InteractUi interact_ui;
    public Lifecycle lifecycle;
    public Rule rule;

    /**
     * ConfigAdapter sends content_id as the log parameter when it is non-empty.
     */
    public String content_id;

    /**
     * Taken from the JSON, except that ConfigAdapter sets it to yunhu_banner for that key.
     */
    public String type;


}
