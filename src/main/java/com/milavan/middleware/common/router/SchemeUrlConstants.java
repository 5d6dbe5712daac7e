/*
 * Route path strings and parameter keys used when building router requests. Each path is a group
 * prefix joined to a page segment, so SEARCH becomes "/zpb/search" and WEEX becomes
 * "/hybrid/weex". The nested interfaces only group paths, so a path's interface does not always
 * match its prefix. Param holds the extra-key names sent alongside those routes.
 */
package com.milavan.middleware.common.router;

public interface SchemeUrlConstants {

    /**
     * DEF_SCHEME and DEF_HOST are separate from the paths: none of the path constants below
     * includes either of them.
     */
    String DEF_SCHEME = "tms";

    String DEF_HOST = "zpb";

    /**
     * Each group prefix has both a leading and a trailing slash, so a path is simply prefix plus
     * segment with no separator added.
     */
    String DEF_GROUP = "/zpb/";

    String GROUP_BASE = "/base/";

    String GROUP_HYBRID = "/hybrid/";

    String GROUP_SMS = "/sms/";

    interface Path{

        interface ZPB{
            /**
             * GlobalPrecheck routes here with KEY_SEARCH_MODEL set to 2.
             */
            String SEARCH = DEF_GROUP + "search";

            String PAGE_DILIFE = DEF_GROUP + "wxPageDilife";


            String PAGE_MAP = DEF_GROUP + "map";

            String WAYBILL_TRACK = DEF_GROUP + "way_bill_track";

            @Deprecated
            String WAYBILL_TRACK_SUB = DEF_GROUP + "way_bill_track_sub";

            String PAGE_RECEIVINGBATCH = DEF_GROUP + "wxPageReceivingBatch";

            String PAGE_SEED = DEF_GROUP + "wxPageSeed";

            String PAGE_CONTACTS = DEF_GROUP + "wxPageContacts";

            String PAGE_UNLOCKCONTAINER = DEF_GROUP + "wxPageUnlockContainer";

            String PAGE_LOCKVEHICLE = DEF_GROUP + "wxPageLockVehicle";

            String PAGE_PICKINGOUT = DEF_GROUP + "wxPagePickingOut";

            String PAGE_POSTMANSCHEDULING = DEF_GROUP + "wxPagePostmanScheduling";

            String PAGE_COMMONSORTING = DEF_GROUP + "wxPageCommonSorting";

            String PAGE_CONTACTSDETAIL = DEF_GROUP + "wxPageContactsDetail";

            String PAGE_QUERYBIGBAG = DEF_GROUP + "wxPageQueryBigBag";

            String PAGE_GROUPBIGBAG = DEF_GROUP + "wxPageGroupBigBag";

            /**
             * This path is built from GROUP_SMS, not DEF_GROUP, so its value is "/sms/smsSend"
             * even though it sits in ZPB.
             */
            String PAGE_SMS = GROUP_SMS + "smsSend";

            String PAGE_LOADINGHANDOVER = DEF_GROUP + "wxPageLoadingHandover";

            String PAGE_GPUNLOAD = DEF_GROUP + "wxPageGpUnload";

            String PAGE_PERSIONALINFO = DEF_GROUP + "wxPagePersionalInfo";

            String PAGE_PICKUPSITEMANAGE = DEF_GROUP + "wxPagePickupSiteManage";

            String PAGE_CODLIST = DEF_GROUP + "wxPageCodList";

            String PAGE_CODTOTAL = DEF_GROUP + "wxPageCodTotal";

            String PAGE_TASK = DEF_GROUP + "wxPageTask";

            String PAGE_DISPATCHREALTIMEHISTORY = DEF_GROUP + "wxPageDispatchRealtimeHistory";

            String PAGE_DISPATCHREALTIME = DEF_GROUP + "wxPageDispatchRealtime";

            String PAGE_DISPATCHREALTIMESITESETTING = DEF_GROUP + "wxPageDispatchRealtimeSiteSetting";

            String PAGE_COMPENSATIONAPPLY = DEF_GROUP + "wxPageCompensationApply";

            String PAGE_COMPENSATIONRECORDLIST = DEF_GROUP + "wxPageCompensationRecordList";

            String PAGE_BAOKA = DEF_GROUP + "wxPageBaoka";

            String PAGE_LAYPALLET = DEF_GROUP + "wxPageLayPallet";

            /**
             * 集中装卸车
             */
            String PAGE_UNLOCKVEHICLE = DEF_GROUP + "wxPageUnlockVehicle";

            String PAGE_MONTHLYCALLBILL = DEF_GROUP + "wxPageMonthlyCallBill";

            String PAGE_SMARTCALLSPEC = DEF_GROUP + "wxPageSmartCallSpec";

            String PAGE_SELECT_INTENT_WORK_AREA = DEF_GROUP + "select_intent_area";

            String PAGE_WAYBILL_DETAIL = DEF_GROUP + "waybillDetail";

        }

        interface Hybrid{
            String WEEX = GROUP_HYBRID + "weex";

            String H5 = GROUP_HYBRID + "h5";

            /**
             * This path extends H5 rather than a group prefix, giving "/hybrid/h5/fragment".
             */
            String H5_FRAGMENT = H5 + "/fragment";
        }


        interface Base{
            String SCAN_FINISH = GROUP_BASE + "scan_finish";
        }

    }

    interface Param{
         /**
          * The key for an int extra; GlobalPrecheck passes the value 2 under it when it redirects
          * to SEARCH.
          */
         String KEY_SEARCH_MODEL = "key_search_model";

         String FROM_JS = "from_js";

         /**
          * WAY_BILL_NO ("way_bill_no") and WAYBILL_NO ("key_waybill_no") are different keys, so
          * the sender and the reader of a waybill number must use the same constant.
          */
         String WAY_BILL_NO = "way_bill_no";

         String WAYBILL_NO = "key_waybill_no";
    }
}
