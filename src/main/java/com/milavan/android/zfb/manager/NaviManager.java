/*
 * Each public method posts one NaviEvent on the default EventBus and returns at once, and the
 * event's type names the destination. Extra arguments go into objs in the order they are passed;
 * for example, showSiteChoose gives objs {data, barCode, errorCode, permission} at indices 0 to 3.
 * back is the only method that sets num. The three other-reason methods store their list in
 * ResponseManager before posting, so the page that handles the event reads the list from there and
 * not from objs.
 */
package com.milavan.android.zfb.manager;

import de.greenrobot.event.EventBus;

/**
 * Page navigation of the distribution centre by EventBus: each call posts a NaviEvent that the
 * hosting activity (or ZFBRouterManager for a permission page) turns into a fragment change.
 */
public class NaviManager {

    /**
     * Each method below posts one of these constants as its event's type.
     */
    public enum NaviType {
        NAVI_BACK,
        NAVI_BACK_TO_HOME,
        NAVI_RELOGIN,
        NAVI_QUIT_APP,
        NAVI_UNUSUAL_TYPE,
        NAVI_UNUSUAL_REASON,
        NAVI_SITE_CHOOSE,
        RETURN_NAVI_SITE_CHOOSE,
        NAVI_RDC_CHOOSE,
        NAVI_CARRIER_CHOOSE,
        NAVI_FLOW_TYPE_CHOOSE,
        NAVI_OTHER_DELIVER,
        NAVI_OTHER_RECEIVER,
        RETURN_NAVI_OTHER_RECEIVER,
        NAVI_BLUETOOTH,
        NAVI_CHECK_WEITHT,
        NAVI_WARE_HANDOVER,
        NAVI_WARE_INFOS
    }

    public static class NaviEvent {
        /**
         * type is fixed at construction, while num and objs are public and can be changed after
         * the event is built.
         */
        public final NaviType type;
        /** How many pages NAVI_BACK leaves. */
        public int num;
        /** The page's arguments, in the order its handler reads them. */
        public Object[] objs;

        /**
         * With no extra arguments the varargs give objs an empty array, not null, so objs.length
         * is 0 for events such as NAVI_BACK_TO_HOME.
         */
        public NaviEvent(NaviType type, Object... objs) {
            this.type = type;
            this.objs = objs;
        }
    }

    private static void post(NaviType type, Object... objs) {
        EventBus.getDefault().post(new NaviEvent(type, objs));
    }

    /**
     * Leaves the top num pages.
     */
    public static void back(int num) {
        // The event is built here rather than through post, because post cannot set num before the
        // event goes out.
        NaviEvent event = new NaviEvent(NaviType.NAVI_BACK);
        event.num = num;
        // num is posted as given; zero or a negative count is not checked here.
        EventBus.getDefault().post(event);
    }

    public static void backToHome() {
        post(NaviType.NAVI_BACK_TO_HOME);
    }

    public static void relogin() {
        post(NaviType.NAVI_RELOGIN);
    }

    public static void quitApp() {
        post(NaviType.NAVI_QUIT_APP);
    }

    public static void showUnusualType() {
        post(NaviType.NAVI_UNUSUAL_TYPE);
    }

    public static void showUnusualReason(Object errorType) {
        post(NaviType.NAVI_UNUSUAL_REASON, errorType);
    }

    public static void showSiteChoose(Object data, String barCode, String errorCode, Object permission) {
        post(NaviType.NAVI_SITE_CHOOSE, data, barCode, errorCode, permission);
    }

    public static void showReturnSiteChoose(Object data, String barCode, String errorCode, Object permission) {
        post(NaviType.RETURN_NAVI_SITE_CHOOSE, data, barCode, errorCode, permission);
    }

    /**
     * objs is {data, waybillNo, permission}, so the waybill number sits at index 1.
     */
    public static void showRdcChoose(Object data, String waybillNo, Object permission) {
        post(NaviType.NAVI_RDC_CHOOSE, data, waybillNo, permission);
    }

    /**
     * objs is {data, errorCode}.
     */
    public static void showCarrierChoose(Object data, String errorCode) {
        post(NaviType.NAVI_CARRIER_CHOOSE, data, errorCode);
    }

    public static void showFlowType(Object data) {
        post(NaviType.NAVI_FLOW_TYPE_CHOOSE, data);
    }

    /**
     * The reasons are kept in ResponseManager, where the chooser reads them.
     */
    public static void showOtherDeliverType(java.util.List reasons) {
        // The list is stored before posting, because a subscriber on the posting thread handles
        // the event during post itself and would find no list if the store came after.
        ResponseManager.setListDeliverOtherReasonResponse(reasons);
        post(NaviType.NAVI_OTHER_DELIVER);
    }

    public static void showOtherReceiverType(java.util.List reasons) {
        ResponseManager.setListReceiveOtherReasonResponse(reasons);
        post(NaviType.NAVI_OTHER_RECEIVER);
    }

    public static void showReturnOtherReceiverType(java.util.List reasons) {
        ResponseManager.setListReturnReceiveOtherReasonResponse(reasons);
        post(NaviType.RETURN_NAVI_OTHER_RECEIVER);
    }

    public static void showBloothDevices() {
        post(NaviType.NAVI_BLUETOOTH);
    }

    /**
     * objs holds only areaNo, at index 0.
     */
    public static void showWareHandoverFragment(String areaNo) {
        post(NaviType.NAVI_WARE_HANDOVER, areaNo);
    }

    public static void showWareInfoListFragment() {
        post(NaviType.NAVI_WARE_INFOS);
    }
}
