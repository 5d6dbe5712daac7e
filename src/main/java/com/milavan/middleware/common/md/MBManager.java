/*
 * Builds report models stamped with the current user's session data and sends them through
 * MBClient or MBTrace. Each login, action and durable-stop method creates its own builder kind,
 * lets setupCommonBuilder fill in uid, node id, node type and cp code, then builds and sends the
 * model. Action reports also carry a feature whose extend fields come from flat key/value
 * arguments, plus a list of waybills. Durable events are started, counted and annotated by id,
 * then closed by a stop method that attaches the common fields. The login, action and stop methods
 * catch and print exceptions rather than rethrowing them.
 */
package com.milavan.middleware.common.md;

import android.text.TextUtils;

import com.milavan.android.mblib.biz.MBClient;
import com.milavan.android.mblib.biz.trace.MBTrace;
import com.milavan.android.mblib.model.MBNodeTypeEnum;
import com.milavan.android.mblib.model.feature.MBActionLogFeature;
import com.milavan.android.mblib.model.feature.MBBaseFeature;
import com.milavan.android.mblib.model.put.MBPutInfoModel;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserInfo;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.md.modal.MBActionType;
import com.milavan.middleware.common.md.modal.MBDurarbleEventType;

import java.util.ArrayList;
import java.util.List;

public class MBManager {
    public static final String EVENT_COLD_BOOT = "cold_boot";

    /**
     * Unlike action reports, the login model goes through doReport to MBClient rather than through
     * MBTrace.
     */
    public static void reportLoginInfo() {
        try {
            MBPutInfoModel.LoginPutBuilder builder = new MBPutInfoModel.LoginPutBuilder();
            setupCommonBuilder(builder);

            doReport(builder.create());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     *
     * @param mbActionType  行为 type
     * @param waybill       关联的运单
     * @param extendPairs   成对的自定义字段
     */
    public static void reportActionInfo(MBActionType mbActionType, String waybill,
                                        Object ... extendPairs) {
        // A null action type drops the report without any log.
        if (mbActionType == null) {
            return;
        }

        // A null or empty waybill gives an empty list, never a list holding an empty entry.
        List<String> waybills = new ArrayList<>();
        if (!TextUtils.isEmpty(waybill)) {
            waybills.add(waybill);
        }

        MBActionLogFeature feature = new MBActionLogFeature(mbActionType.getCode());
        // extendPairs is read as key, value, key, value; for example ("a", 1, "b") stores only
        // a=1.
        setupFeatureExtend(feature, extendPairs);

        reportActionInfo(feature, waybills);
    }

    public static void reportActionInfo(MBActionLogFeature feature, String waybill) {
        List<String> waybills = new ArrayList<>();
        if (!TextUtils.isEmpty(waybill)) {
            waybills.add(waybill);
        }

        reportActionInfo(feature, waybills);
    }

    /**
     * The waybill list is handed to the builder as given, and the feature is not null-checked
     * here.
     */
    public static void reportActionInfo(MBActionLogFeature feature, List<String> waybills) {
        try {
            MBPutInfoModel.ActionPutBuilder builder = new MBPutInfoModel.ActionPutBuilder();
            builder.setFeature(feature).addWaybills(waybills);
            setupCommonBuilder(builder);

            MBTrace.sendEvent(builder.create());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void doReport(MBPutInfoModel model) {
        if (model != null) {
            // Only the model is passed; the two trailing arguments are always null.
            MBClient.instance().reportMBInfo(model, null, null);
        }
    }

    /**
     * Returns without changes when feature is null or fewer than two objects are given. Worked
     * example: ("k", 1, 5, 2, "", 3, "x") stores only k=1, because key 5 is not a String, the
     * empty key is skipped, and the last key has no value.
     */
    public static void setupFeatureExtend(MBBaseFeature feature, Object...objs) {
        if(feature == null || objs == null || objs.length < 2) {
            return;
        }

        int len = objs.length;
        for(int i = 0; i * 2 < len; i++) {
            // Stops at a trailing key with no value, so odd-length input never reads past the
            // array.
            if (i*2+1 >= len) {
                break;
            }

            Object objKey = objs[i*2]; // key
            Object objValue = objs[i*2+1]; // value
            // A bad key still consumes its value slot, so later pairs keep their alignment.
            if (objKey instanceof String && !TextUtils.isEmpty((String) objKey)) {
                feature.putExtend((String) objKey, objValue);
            }
        }
    }

    /**
     * Returns the builder untouched when there is no user data, no user info or no selected
     * distribution center; in those cases no common fields are set.
     */
    private static MBPutInfoModel.Builder setupCommonBuilder(MBPutInfoModel.Builder builder) {
        UserData user = UserManager.getUserData();
        if (user == null) {
            return builder;
        }

        UserInfo userInfo = user.getUserInfo();
        DistCenter distCenter = UserManager.getSelectDistCenter();

        if (userInfo != null && distCenter != null) {
            String cpCode = null;
            String uid = "" + userInfo.getUserId();
            String nodeId = "" + distCenter.getId();
            MBNodeTypeEnum mbNodeType = null;

            // Product id 0 gives an empty cp code and ALLOT, 1 gives SITE and 2 gives TRANSFER
            // with the user's cp code; any other id leaves cp code and node type null while nodeId
            // and uid are still set.
            switch (distCenter.getProductId()) {
                case 0: // 调拨
                    cpCode = "";
                    mbNodeType = MBNodeTypeEnum.ALLOT;
                    break;
                case 1: // 站点
                    cpCode = userInfo.getCpCode();
                    mbNodeType = MBNodeTypeEnum.SITE;

                    break;
                case 2: // 中转
                    cpCode = userInfo.getCpCode();
                    mbNodeType = MBNodeTypeEnum.TRANSFER;

                    break;
            }

            builder.setCpCode(cpCode).setNodeId(nodeId).setNodeType(mbNodeType).setUid(uid).create();
        }

        return builder;
    }

    public static void startDurableEvent(String eventId, MBDurarbleEventType eventType) {
        // A null event type is sent as code 0.
        MBTrace.startDurableEvent(eventId, eventType == null ? 0L : eventType.getCode());
    }

    /**
     * Closes the event started under the same id and attaches the common user fields to it.
     */
    public static void stopDurableEvent(String eventId) {
        try {
            MBPutInfoModel.DurablePutBuilder builder = new MBPutInfoModel.DurablePutBuilder();
            setupCommonBuilder(builder);

            MBTrace.stopDurableEvent(eventId, builder.create());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from stopDurableEvent only in the MBTrace method it calls.
     */
    public static void stopDurableEventUseLastCount(String eventId) {
        try {
            MBPutInfoModel.DurablePutBuilder builder = new MBPutInfoModel.DurablePutBuilder();
            setupCommonBuilder(builder);

            MBTrace.stopDurableEventUseLastCount(eventId, builder.create());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes straight through to MBTrace without catching exceptions, as do startDurableEvent and
     * countDurableEvent.
     */
    public static void putDurableEventArgs(String eventId, String key, Object value) {
        MBTrace.putDurableEventArgs(eventId, key, value);
    }

    public static void countDurableEvent(String eventId) {
        MBTrace.countDurableEvent(eventId);
    }
}
