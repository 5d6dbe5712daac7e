/*
 * Collects string constants naming Weex pages, each a path under /zpb/ except WX_PAGE_APPLY, which
 * is a bare name without a leading slash. The annotation has SOURCE retention and no elements, so
 * it serves only as a holder; its fields are implicitly public static final and can be passed
 * anywhere a plain route string is accepted.
 */
package com.milavan.middleware.common.hybrid.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  页面标记
 */

@Retention(RetentionPolicy.SOURCE)
public @interface PageTag {
    /**
     * Values are compared as plain strings, so each must stay unique to tell pages apart.
     */
    String WX_PAGE_SEED = "/zpb/wxPageSeed";//1.取件任务 2.配送任务
    String WX_PAGE_TASK = "/zpb/wxPageTask";
    String WX_PAGE_CONTACTS = "/zpb/wxPageContacts";//通讯录
    String WX_PAGE_DILIFE = "/zpb/wxPageDilife";//菜鸟活动页
    String WX_PAGE_DILIFE_FOR_VLG = "/zpb/wxPageDiLifeForVlg";//菜鸟活动页(村镇站)
    String WX_PAGE_GP_UNLOAD = "/zpb/wxPageGpUnload";// 卸车
    String WX_PAGE_RECEIVE_BATCH = "/zpb/wxPageReceiveBatch";//揽收领取批次
    String WX_PAGE_TRANSPORT_TASKS = "/zpb/wxPageTransportTasks";//干线揽件
    String WX_PAGE_TRANSPORT_POOL = "/zpb/wxPageTransportPool";//干线揽件池
    /**
     * Code that builds or parses paths from these constants must not assume a /zpb/ prefix for
     * this value.
     */
    String WX_PAGE_APPLY = "transport_registration";
    String WX_PAGE_POSTMAN_SCHEDULING = "/zpb/wxPagePostmanScheduling";// 行驶坐标
    String WX_PAGE_LOCK_VEHICLE = "/zpb/wxPageLockVehicle";// 锁车
    String WX_PAGE_UNLOCK_VEHICLE = "/zpb/wxPageUnlockVehicle";//解锁车
    String WX_PAGE_CONTACTS_DETAIL = "/zpb/wxPageContactsDetail";//通讯录详情
    String WX_PAGE_BANK_CARD = "/zpb/bankCard";//银行卡列表
    String WX_PAGE_CUSTOMER_COD_PAYMENT = "/zpb/wxPageCustomerCodPayment";//客户代打款流水
    String WX_PAGE_AUTH_GUIDE =  "/zpb/wxPageAuthGuide";//身份认证引导页
    String WX_PAGE_PERSIONAL_INFO = "/zpb/wxPagePersionalInfo";// qrcode
    String WX_PAGE_COMMON_SORTING = "/zpb/wxPageCommonSorting";// 仓内
    String WX_PAGE_COD_TOTAL = "/zpb/wxPageCodTotal";// cod汇总
    String WX_PAGE_COD_LIST = "/zpb/wxPageCodList";//cod流水
    String WX_PAGE_RECEIVING_BATCH = "/zpb/wxPageReceivingBatch";// 补揽收领取批次
    String WX_PAGE_DISPATCH_REALTIME = "/zpb/wxPageDispatchRealtime";// 站配实时
    String WX_PAGE_DISPATCH_REALTIME_SITE_SETTING = "/zpb/wxPageDispatchRealtimeSiteSetting";// 站配实时配置
    String WX_PAGE_DISPATCH_REALTIME_HISTORY = "/zpb/wxPageDispatchRealtimeHistory";// 站配实时给快递员揽件的历史
    String WX_PAGE_BAOKA =  "/zpb/wxPageBaoka"; //包卡
    String WX_PAGE_ARRIVER_BATCH = "/zpb/wxPageArriveBatch"; // 到件批次
    String WX_PAGE_VILLAGE_RECEIVE_BY_AGENCY = "/zpb/wxPageVillageCollect"; // 村镇揽件代领任务列表
    String WX_PAGE_VILLAGE_AGENCY_BILLS = "/zpb/wxPageVillageCollectTask"; // 村镇代领
    String WX_PAGE_VILLAGE_EXCEPTION_BILLS = "/zpb/wxPageVillageAbnormalTask"; // 村镇异常件
    String WX_PAGE_Monthly_Call_Bill = "/zpb/wxPageMonthlyCallBill"; // 包月详情
    String WX_PAGE_PICKUP_SITE_MANAGE = "/zpb/wxPagePickupSiteManage"; // 自提点管理
    String WX_PAGE_SMART_CALL_SPEC = "/zpb/wxPageSmartCallSpec"; // 智能揽件方案
    String WX_PAGE_COMPENSATION_APPLY = "/zpb/wxPageCompensationApply"; // 理赔申请
    String WX_PAGE_COMPENSATION_RECODE_LIST = "/zpb/wxPageCompensationRecordList";
}
