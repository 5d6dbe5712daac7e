package com.milavan.middleware.common.analytics.constant;

/**
 * Click event ids, each built from PREFIX and a snake_case suffix, except the SMART_CALL_* group
 * at the end. SIGN and WAYBILL_ITEM are the ones BizIndicatorManager.signChainCalc matches against
 * node ids to find where a sign flow starts on the dispatch task page, so changing their values
 * changes which clicks start a sign chain.
 */
public class ConstantClick {

    /**
     * Prepended to every constant above the SMART_CALL_* group, e.g. SCAN becomes "Click_CN_scan".
     */
    private static final String PREFIX = "Click_CN_";

    public static final String NOT_ALLOW_SENSOR_COLLECT = PREFIX + "not_allow_sensor_collect";

    public static final String ALLOW_SENSOR_COLLECT = PREFIX + "allow_sensor_collect";

    public static final String REJECT = PREFIX + "reject";

    public static final String ALIPAY_BIND = PREFIX + "alipay_bind";

    public static final String ALIPAY_UNBIND = PREFIX + "alipay_unbind";

    public static final String ALIPAY_ACCOUNT_MODIFY = PREFIX + "alipay_account_modify";

    public static final String GPS_SWITCH = PREFIX + "gps_switch";

    public static final String QUERY_MOBILE = PREFIX + "query_mobile";

    public static final String SCAN_AUTO_ENTER_SWITCH = PREFIX + "scan_auto_enter_switch";

    public static final String AUDIO_WAVE_START = PREFIX + "audio_wave_start";

    public static final String AUDIO_WAVE_STOP = PREFIX + "audio_wave_stop";

    public static final String PDA_SWITCH = PREFIX + "pda_switch";

    public static final String SENSOR_COLLECT_ELEVATOR = PREFIX + "sensor_collect_elevator";

    public static final String SENSOR_COLLECT_STAIRS = PREFIX + "sensor_collect_stairs";

    public static final String CREATE_SUBSTITUTE_SITE = PREFIX + "create_substitute_site";

    public static final String DISPATCH_DONE_ENTRY = PREFIX + "dispatch_done_entry";

    public static final String DISPATCH_ERROR_ENTRY = PREFIX + "dispatch_error_entry";

    public static final String DISPATCH_TYPE_SWITCH = PREFIX + "dispatch_type_switch";

    public static final String SORT_TYPE_SWITCH = PREFIX + "sort_type_switch";

    //打开关闭扫描声音
    public static final String VOICE_SWITCH = PREFIX + "voice_switch";

    //查询
    public static final String SEARCH = PREFIX + "search";

    //快捷入口
    public static final String SHORTCUT_ENTRY = PREFIX + "shortcut_entry";

    //导入单号
    public static final String IMPORT_UNDISPATCH = PREFIX + "import_undispatch";

    /**
     * One of the two click ids that can start a sign chain in signChainCalc.
     */
    public static final String WAYBILL_ITEM = PREFIX + "waybill_item";

    public static final String MANUAL_INPUT = PREFIX + "manual_input";

    public static final String AUDIO_INPUT = PREFIX + "audio_input";

    public static final String PICK_OF_UNREADY = PREFIX + "pick_of_unready";

    public static final String SCAN = PREFIX + "scan";

    public static final String SIGN_TYPE = PREFIX + "sign_type";

    public static final String SIGN_SUBSTITUTE_SITE_TYPE = PREFIX + "sign_substitute_site_type";

    public static final String SIGN_OTHER_PEOPLE_TYPE = PREFIX + "sign_other_people_type";

    public static final String SIGN_NOTE = PREFIX + "sign_note";

    public static final String SIGN_PICTURE = PREFIX + "sign_picture";

    public static final String SAVE = PREFIX + "save";

    public static final String SMS = PREFIX + "sms";

    public static final String SIGN_PAY = PREFIX + "sign_pay";

    /**
     * The other click id that can start a sign chain; signChainCalc matches it by exact value.
     */
    public static final String SIGN = PREFIX + "sign";

    public static final String RESELECT = PREFIX + "reselect";

    public static final String SEND = PREFIX + "send";

    public static final String BUY = PREFIX + "buy";

    // 头像
    public static final String AVATAR = PREFIX + "avatar";

    public static final String LOGOUT = PREFIX + "logout";

    public static final String QRCODE = PREFIX + "qrcode";

    public static final String BACK = PREFIX + "back";

    public static final String MORE = PREFIX + "more";

    public static final String TRACK = PREFIX + "track";

    public static final String MAP = PREFIX + "map";

    public static final String NAV = PREFIX + "nav";

    public static final String DIAL = PREFIX + "dial";

    public static final String COPY = PREFIX + "copy";

    public static final String TRANSFER = PREFIX + "transfer";

    public static final String DETAIN = PREFIX + "detain";

    /**
     * The SMART_CALL_* values do not use PREFIX, so they are the bare strings, e.g.
     * "smart_call_bill" rather than "Click_CN_smart_call_bill"; code matching by value must use
     * them as written.
     */
    public static final String SMART_CALL_BILL = "smart_call_bill";

    public static final String SMART_CALL_GROUP = "smart_call_group";

    public static final String SMART_CALL_SPECIFICATION = "smart_call_specification";

    public static final String SMART_CALL_ONCE = "smart_call_once";

    public static final String SMART_CALL_SCAN_IMPORT = "smart_call_scan_import";

    public static final String SMART_CALL_SELECT_ALL = "smart_call_select_all";

    public static final String SMART_CALL_UNSELECT_ALL = "smart_call_unselect_all";
}
