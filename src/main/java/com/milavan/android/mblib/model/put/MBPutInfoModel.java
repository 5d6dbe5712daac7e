/*
 * Builds MB report models through one typed builder per report kind. Each builder fixes the type
 * in its constructor, its setters fill the model in place, and create stamps the time. MBClient
 * queues the result, and MBTrace adds durable-event args to it.
 */
package com.milavan.android.mblib.model.put;

import com.milavan.android.mblib.biz.time.MBTimeManager;
import com.milavan.android.mblib.model.MBNodeTypeEnum;
import com.milavan.android.mblib.model.feature.MBBaseFeature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One MB report: its type (login, action, durable event, battery), where it comes from (cp code,
 * node, node type, user), its content and, for actions, the waybills.
 */
public class MBPutInfoModel {

    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_ACTION = "action";
    public static final String TYPE_DURABLE = "durable";
    public static final String TYPE_BATTERY = "battery";

    public String type;
    public String cpCode;
    public String nodeId;
    public String nodeType;
    public String uid;
    public long time;
    public MBBaseFeature feature;
    /**
     * Waybills and args start as empty collections, so addWaybills and MBTrace can add to them
     * without a null check.
     */
    public List<String> waybills = new ArrayList<String>();
    /** args of a durable event: its id, type, duration, count and the args put on it */
    public Map<String, Object> args = new HashMap<String, Object>();

    /**
     * Private, so models come only from a Builder subclass with its fixed type.
     */
    private MBPutInfoModel(String type) {
        this.type = type;
    }

    public static class Builder {

        protected final MBPutInfoModel model;

        protected Builder(String type) {
            model = new MBPutInfoModel(type);
        }

        public Builder setCpCode(String cpCode) {
            model.cpCode = cpCode;
            return this;
        }

        public Builder setNodeId(String nodeId) {
            model.nodeId = nodeId;
            return this;
        }

        public Builder setNodeType(MBNodeTypeEnum nodeType) {
            // Stores the enum name, so SITE is sent as the text "SITE"; null clears it.
            model.nodeType = nodeType == null ? null : nodeType.name();
            return this;
        }

        public Builder setUid(String uid) {
            model.uid = uid;
            return this;
        }

        public Builder setFeature(MBBaseFeature feature) {
            model.feature = feature;
            return this;
        }

        /**
         * The report, stamped with the current time.
         */
        public MBPutInfoModel create() {
            // Returns the builder's own model rather than a copy, so setters called after create
            // still change it, and a second create restamps the same object.
            model.time = MBTimeManager.currentTimeMillis();
            return model;
        }
    }

    public static class LoginPutBuilder extends Builder {
        public LoginPutBuilder() {
            super(TYPE_LOGIN);
        }
    }

    public static class ActionPutBuilder extends Builder {
        public ActionPutBuilder() {
            super(TYPE_ACTION);
        }

        /**
         * Narrows the return type so addWaybills can follow setFeature in a chain; the other
         * setters return Builder, so addWaybills must come before them.
         */
        @Override
        public ActionPutBuilder setFeature(MBBaseFeature feature) {
            super.setFeature(feature);
            return this;
        }

        /**
         * Appends to any waybills already added; a null list is ignored.
         */
        public ActionPutBuilder addWaybills(List<String> waybills) {
            if (waybills != null) {
                model.waybills.addAll(waybills);
            }
            return this;
        }
    }

    public static class DurablePutBuilder extends Builder {
        public DurablePutBuilder() {
            super(TYPE_DURABLE);
        }
    }

    public static class BatteryPutBuilder extends Builder {
        public BatteryPutBuilder() {
            super(TYPE_BATTERY);
        }
    }
}
