package com.milavan.ntms.app.zyb.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 拒单/揽收失败原因. The server sends the causes as a JSON object mapping each group name to the
 * list of its cause texts, in display order, e.g. {"客户原因":["不在家","拒收"],"其它":["其它"]}.
 * The "其它" cause starts with empty content: the user types it.
 */
public class DDRejectCause {
    public static final String OTHER = "其它";

    public static class DDRejectCauseGroupData {
        public String name;
    }

    public static class DDRejectCauseItemData {
        public String code;
        public String content;
        public boolean selected;
        public DDRejectCauseGroupData parent;
    }

    /**
     * Flattens the groups into one item list; each item points at its group. Blank or
     * unparsable input gives an empty list.
     */
    public static List<DDRejectCauseItemData> parseCauseList(String json) {
        List<DDRejectCauseItemData> items = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return items;
        }
        JSONObject groups;
        try {
            groups = JSON.parseObject(json, Feature.OrderedField);
        } catch (Exception e) {
            return items;
        }
        if (groups == null) {
            return items;
        }
        for (Map.Entry<String, Object> entry : groups.entrySet()) {
            if (!(entry.getValue() instanceof JSONArray)) {
                continue;
            }
            DDRejectCauseGroupData group = new DDRejectCauseGroupData();
            group.name = entry.getKey();
            JSONArray causes = (JSONArray) entry.getValue();
            for (int i = 0; i < causes.size(); i++) {
                String cause = causes.getString(i);
                if (cause == null) {
                    continue;
                }
                DDRejectCauseItemData item = new DDRejectCauseItemData();
                item.code = cause;
                item.content = OTHER.equals(cause) ? "" : cause;
                item.parent = group;
                items.add(item);
            }
        }
        return items;
    }
}
