/*
 * Defines the ZPB module's home-screen products and the permission entries under them, and turns a
 * chosen entry into a screen. Each Permission constant is built once, at class initialization, by
 * createPermission from a product, an optional class provider or filter, a code key, an optional
 * fragment class and two icons. Entries with a filter open their page themselves in
 * onActionFilter, through Weex, H5 or a path router. onPermissionFragment handles the rest by code
 * and by caller type. It can launch the host activity route, push a fragment in place, open the
 * SMS template picker, or open a Weex page whose tag it looks up in weexPageMap. That map is
 * filled only in init on the singleton, so a Weex lookup made before init returns null.
 */
package com.milavan.ntms.app.zpb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.cnwhapp.base.utils.reflection.CNReflectionUtil;
import com.milavan.android.log.CNLog;
import com.milavan.android.sms.manager.SMSRouterManager;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.common.HybridHelper;
import com.milavan.middleware.common.hybrid.h5.TMSWindvaneActivity;
import com.milavan.middleware.common.hybrid.h5.WindvaneFragment;
import com.milavan.middleware.common.hybrid.weex.TMSWeexFragment;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.permission.IPermissionClass;
import com.milavan.middleware.common.permission.IPermissionFilter;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.Product;
import com.milavan.middleware.common.windvane.WebPageManager;
import com.milavan.middleware.config.MiddlewareConfig;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataTaskManager;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.AbnormalFragment;
import com.milavan.ntms.app.zpb.bizmodule.biggoods.fragment.DispatchingBigGoodsFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.receive.DispatchingGPFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.ApplyFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.schoose.ShelvesChooseFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.smanage.ShelvesManageGoodFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.sign.ScanSignYZFragmentV2;
import com.milavan.ntms.app.zpb.bizmodule.pos.PosOptionFragment;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.list.RealtimeFragment;
import com.milavan.ntms.app.zpb.bizmodule.seal.SealSelectFragment;
import com.milavan.ntms.app.zpb.fragment.SiteDataFragment;
import com.milavan.ntms.app.zpb.fragment.WirelessDatagramFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.DispatchingFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.UnDispatchBookTimeFragment;
import com.milavan.ntms.app.zpb.fragment.movingsite.MovingSitePackageHandoverSelectFragment;
import com.milavan.ntms.app.zpb.fragment.movingsite.MovingSitePackageSelectFragment;
import com.milavan.ntms.app.zpb.fragment.movingsite.view.MovingSitePoiFragmentV2;
import com.milavan.ntms.app.zpb.fragment.scan.ArriverFragment;
import com.milavan.ntms.app.zpb.fragment.scan.PickAdminFragment;
import com.milavan.ntms.app.zpb.fragment.scan.PickFragment;
import com.milavan.ntms.app.zpb.fragment.scan.ReturnFragment;
import com.milavan.ntms.app.zpb.fragment.scan.v2.ArriverFragmentV2;
import com.milavan.ntms.app.zpb.fragment.scan.v2.MovingSitePackagePickFragmentV2;
import com.milavan.ntms.app.zpb.fragment.scan.v2.PickAdminFragmentV2;
import com.milavan.ntms.app.zpb.fragment.scan.v2.PickFragmentV2;
import com.milavan.ntms.app.zpb.fragment.scan.v2.ReturnFragmentV2;
import com.milavan.ntms.app.zpb.fragment.transfer.TransferFragment;
import com.milavan.ntms.app.zpb.fragment.zboperate.ZbOperateSelectFragment;
import com.milavan.ntms.app.zpb.mtop.request.TrainingCheckRequest;
import com.milavan.ntms.app.zpb.mtop.response.TrainingCheckResponse;
import com.milavan.sdk.common.util.StringUtil;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;

public class ZPBRouterManager extends RouterManager{

    /**
     * Code shared by two permissions, one under the distribution product and one under the station
     * product; weexPageMap resolves both to the same compensation-record Weex page.
     */
    private static final String KEY_COMPENSATION_RECORD_LIST="compensation_record_list";
    /**
     * The only public key. It is the code of PAGE_SEND, which opens DispatchingFragment.
     */
    public static final String KEY_SEND = "sendTask";
    private static final String KEY_ZP_OPERATE = "CrowdPackageTask";
    private static final String KEY_SEND_BOOKTIME = "appointmentWaybillList";
    private static final String KEY_RECEIVE_BATCH = "batch_arrival_pickup";
    /**
     * Besides being PAGE_RECEIVE's code, this key is compared inside that permission's filter,
     * which does nothing unless the incoming code equals it.
     */
    private static final String KEY_RECEIVE = "doPostPick";
    private static final String KEY_SEND_BIG_GOODS = "largeGoodsSendTask";
    private static final String KEY_START = "startOrder";
    private static final String KEY_SITEMAPORDER = "siteMapOrder";
    private static final String KEY_HISTORYORDER = "historyOrder";
    private static final String KEY_SMS_GROUP_SEND = "smsGroupSend";

    // 移动站点拉包
    private static final String KEY_MOVING_AGGREGATE_RECEIVE = "moving_site_aggregate_receive";

    // 站点到站
    private static final String KEY_ARRIVER = "doSiteArrived";
    // 站点拉包
    private static final String KEY_RECEIVE_ADMIN = "doMasterPostPick";
    // 站点退货
    private static final String KEY_REJECT = "doReturns";
    // 站点操作日报
    private static final String KEY_SITE_DATA = "siteDailyReport";
    // 无线数据报
    private static final String KEY_WIRELESS_DATA = "tmsStatisticDataView";
    //POS机录入
    private static final String KEY_POS = "pos";
    //车辆封锁
    private static final String KEY_LOCK_AND_UNLOCK_VEHICLE_ZPB = "smsLockAndUnlockVehicle";
    /**
     * Second lock/unlock code. It opens the same SealSelectFragment as the ZPB variant, and
     * onPermissionFragment matches both codes in the same branches.
     */
    private static final String KEY_LOCK_AND_UNLOCK_VEHICLE_ZFB = "dmsLockAndUnlockVehicle";
    private static final String KEY_APPS_SCAN_EMPOWER = "apps_scan_empower";
    private static final String KEY_CROWD_SOURCING = "crowdsourcing";
    // 站点入仓
    private static final String KEY_DO_WAREHOUSE_COLLECTION = "doWarehouseCollection";

    // 站点入站
    private static final String KEY_DO_COLLECTION_STATION = "doCollectionstation";

    // 站点装车
    private static final String KEY_DO_STATION_LOAD = "doStationload";

    //  我要接包
    private static final String KEY_DO_COLLECTION_TASKS = "doCollectionTasks";
    // 今日业绩
    private static final String KEY_TODAY_DATA = "todayData";
    private static final String KEY_DUMP_INFO = "dumpInfo";
    // 信息维护
    private static final String KEY_MENU_EDIT = "editInfo";
    // 异常上报
    private static final String KEY_ABNORMAL = "excepReport";
    // 待揽收
    private static final String KEY_YZ_RECEIVE = "key_gp_receive";
    // 上架
    private static final String KEY_ADD_GOODS_TO_SHELVES = "key_add_goods_to_shelves";
    // 库存管理
    private static final String KEY_MANAGE_GOODS_ON_SHELVES = "key_managegp_goods_on_shelves";
    // 代签收
    private static final String KEY_YZ_SIGN = "key_gp_sign";
    private static final String KEY_MOBILE_CARD = "page_mobile_local";
    // 实时地址
    private static final String KEY_REALTIME = "address_Correction_item";
    /**
     * Also a key in weexPageMap, because PAGE_YZ_PICKUP declares TMSWeexFragment as its class.
     */
    private static final String KEY_YZ_PICKUP = "rfCollectionSite";
    private static final String KEY_APPLY = "transport_registration";
    private static final String KEY_YZ_TODO = "key_gp_con";
    private static final String KEY_TRANSFER = "doTransfer";

    /**
     * Code of PAGE_INTEGRAL, whose filter opens the Weex page tagged /zpb/wxPageSeed.
     */
    private static final String KEY_INTEGRAL = "IntegralGrowthDetail";

    private static final String KEY_ITEM_COLLECT_LIST = "item_collect_list";
    private static final String KEY_ITEM_EXPRESS_HANDOVER = "item_express_handover";
    //货币信息列表入口
    private static final String KEY_COD_LIST = "COD_LIST";
    //货币信息首页入口
    private static final String KEY_COD_TOTAL = "COD_TOTAL";
    private static final String KEY_APPLY_DARUNFA = "drf_register";

    //我的排班
    private static final String KEY_POSTMAN_SCHEDULING = "myScheduleList";
    /**
     * Code of PAGE_VEHICLE_ARRIVAL, which builds an H5 URL from the user's distribution center
     * instead of using a fragment class.
     */
    private static final String KEY_VEHICLE_ARRIVAL = "vehicleMonitorList";
    //车辆到件监控
    private static final String KEY_MOVING_VEHICLE_ARRIVAL = "moving_site_vehicle_monitor";
    //移动站点，揽件交接
    private static final String KEY_MOVING_AGGREGATE_HANDOVER = "moving_site_aggregate_scan";
    //移动站点，快递员监控
    private static final String KEY_MOVING_POSTMAN_MONITOR = "moving_site_postman_monitor";

    //移动站点集运
    private static final String KEY_MOVING_AGGREGATE_OPERATE = "moving_site_aggregate_operate";
    //批量到站/成揽
    private static final String KEY_ARRIVER_BATCH = "batch_arrival_station";

    /**
     * Code of PAGE_HANDOVER_TRANSPORT_DO_ARRIVED, which navigates by path string through the SDK
     * router.
     */
    private static final String KEY_HANDOVER_TRANSPORT_DO_ARRIVED = "transport_doarrival";

    //调度任务接口
    private static final String KEY_TRANSPORT_TASKS = "transport_tasks_rider";
    //调度任务接口
    private static final String KEY_TRANSPORT_POOL = "transport_pool";

    private static final String KEY_WEB_CONTAINER = "windvane";


    /**
     * Products group the permissions into home-screen sections; all six are created with
     * EnumProduct.ZPB, a display title and an icon resource.
     */
    public static Product PRODUCT_DISTRIBUTION = createProduct(EnumProduct.ZPB, "配送作业", R.drawable.app_home_icon_delivery);
    public static Product PRODUCT_STATION = createProduct(EnumProduct.ZPB, "站点作业", R.drawable.app_home_icon_site);
    public static Product PRODUCT_COMMON = createProduct(EnumProduct.ZPB, "共配作业", R.drawable.app_home_icon_together_delivery);
    /**
     * Unlike the other products, this one passes two extra false arguments; their effect is
     * defined by createProduct.
     */
    public static Product PRODUCT_REALTIME = createProduct(EnumProduct.ZPB, "即时配送", R.drawable.app_home_icon_fast_delivery,false,false);
    public static Product PRODUCT_MOVING_STATION = createProduct(EnumProduct.ZPB, "移动站点", R.drawable.app_home_icon_moving_station);
    /**
     * Reuses the moving-station icon rather than having its own drawable.
     */
    public static Product PRODUCT_COLLECT = createProduct(EnumProduct.ZPB, "揽收作业", R.drawable.app_home_icon_moving_station);

    /**
     * No class provider and no fragment class: the filter opens the Weex realtime-dispatch page
     * directly. The result of openWeexActivityByPageTag is not checked, so no toast is shown if
     * the page fails to open.
     */
    public static Permission PAGE_START
            = createPermission(PRODUCT_REALTIME, null , new IPermissionFilter() {
        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {
            // An MFragment is not a Context, so its host activity is handed to the Weex manager;
            // any other caller is cast to Context and must be one, or the cast throws
            // ClassCastException.
            if (o instanceof MFragment) {
                WeexPageManager.instance().openWeexActivityByPageTag(((MFragment) o).getActivity(), "/zpb/wxPageDispatchRealtime");
            } else {
                WeexPageManager.instance().openWeexActivityByPageTag((Context) o, "/zpb/wxPageDispatchRealtime");
            }
            // Reports the action as handled whether or not the page actually opened.
            return true;
        }
    }, KEY_START,
            null, R.drawable.app_zpb_work_realtime_start_normal, R.drawable.app_zpb_work_realtime_start_normal);

    /**
     * Same pattern as PAGE_START, but it opens the realtime history page tag.
     */
    public static Permission PAGE_HISTORYORDER
            = createPermission(PRODUCT_REALTIME, null , new IPermissionFilter() {
        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {
            if (o instanceof MFragment) {
                WeexPageManager.instance().openWeexActivityByPageTag(((MFragment) o).getActivity(), "/zpb/wxPageDispatchRealtimeHistory");
            } else {
                WeexPageManager.instance().openWeexActivityByPageTag((Context) o, "/zpb/wxPageDispatchRealtimeHistory");
            }
            return true;
        }
    }, KEY_HISTORYORDER,
            null, R.drawable.app_zpb_work_realtime_history_normal, R.drawable.app_zpb_work_realtime_history_normal);

    /**
     * Same pattern as PAGE_START, but it opens the realtime site-setting page tag.
     */
    public static Permission PAGE_SITEMAPORDER
            = createPermission(PRODUCT_REALTIME, null , new IPermissionFilter() {
        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {
            if (o instanceof MFragment) {
                WeexPageManager.instance().openWeexActivityByPageTag(((MFragment) o).getActivity(), "/zpb/wxPageDispatchRealtimeSiteSetting");
            } else {
                WeexPageManager.instance().openWeexActivityByPageTag((Context) o, "/zpb/wxPageDispatchRealtimeSiteSetting");
            }
            return true;
        }
    }, KEY_SITEMAPORDER,
            null, R.drawable.app_zpb_work_realtime_setting_normal, R.drawable.app_zpb_work_realtime_setting_normal);


    /**
     * The fragment class is chosen on each getFragmentClass call, not fixed at registration: a PDA
     * device (AppConfig.isThisPDA) gets ArriverFragment, any other device gets ArriverFragmentV2.
     */
    public static Permission PAGE_ARRIVER
            = createPermission(PRODUCT_STATION, new IPermissionClass() {
        @Override
        public Class<?> getFragmentClass() {
            return AppConfig.isThisPDA() ? ArriverFragment.class : ArriverFragmentV2.class;
        }
    }, KEY_ARRIVER,
            null, R.drawable.app_zpb_work_arrive_normal, R.drawable.app_zpb_work_arrive_normal);

    /**
     * Same PDA switch as PAGE_ARRIVER: PickAdminFragment on a PDA, PickAdminFragmentV2 elsewhere.
     */
    public static Permission PAGE_RECEIVE_ADMIN
            = createPermission(PRODUCT_STATION, new IPermissionClass() {
        @Override
        public Class<?> getFragmentClass() {
            return AppConfig.isThisPDA() ? PickAdminFragment.class : PickAdminFragmentV2.class;
        }
    }, KEY_RECEIVE_ADMIN,
            null, R.drawable.app_zpb_work_take_manager_normal, R.drawable.app_zpb_work_take_manager_normal);

    /**
     * Same PDA switch: ReturnFragment on a PDA, ReturnFragmentV2 elsewhere.
     */
    public static Permission PAGE_REJECT
            = createPermission(PRODUCT_STATION, new IPermissionClass() {
        @Override
        public Class<?> getFragmentClass() {
            return AppConfig.isThisPDA() ? ReturnFragment.class : ReturnFragmentV2.class;
        }
    }, KEY_REJECT,
            null, R.drawable.app_zpb_work_return_normal, R.drawable.app_zpb_work_return_normal);

    public static Permission PAGE_TRANSFER = createPermission(PRODUCT_STATION, null, KEY_TRANSFER,
            TransferFragment.class, R.drawable.app_zpb_work_transfer_normal, R.drawable.app_zpb_work_transfer_normal);

    public static Permission PAGE_SITE_DATA
            = createPermission(PRODUCT_STATION, null, KEY_SITE_DATA,
            SiteDataFragment.class, R.drawable.app_zpb_work_data_normal, R.drawable.app_zpb_work_data_normal);

    public static Permission PAGE_ABNORMAL
            = createPermission(PRODUCT_STATION, null, KEY_ABNORMAL,
            AbnormalFragment.class, R.drawable.app_zpb_work_exception_report_normal, R.drawable.app_zpb_work_exception_report_normal);

    /**
     * Registered with no class provider, no filter and no fragment class.
     */
    public static Permission PAGE_APPS_SCAN_EMPOWER
            = createPermission(PRODUCT_STATION, null, KEY_APPS_SCAN_EMPOWER,
            null, R.drawable.app_zpb_work_san_permission_normal, R.drawable.app_zpb_work_san_permission_normal);

    public static Permission PAGE_WIRELESS_DATA
            = createPermission(PRODUCT_STATION, null, KEY_WIRELESS_DATA,
            WirelessDatagramFragment.class, R.drawable.app_zpb_work_sitedata_normal, R.drawable.app_zpb_work_sitedata_normal);

    //POS机录入
    public static Permission PAGE_POS
            = createPermission(PRODUCT_STATION, null, KEY_POS,
            PosOptionFragment.class, R.drawable.app_zpb_work_gpsinfo_normal, R.drawable.app_zpb_work_gpsinfo_normal);

    //车辆封锁
    public static Permission PAGE_LOCK_AND_UNLOCK_VEHICLE_ZPB
            = createPermission(PRODUCT_STATION, null, KEY_LOCK_AND_UNLOCK_VEHICLE_ZPB,
            SealSelectFragment.class, R.drawable.app_zpb_work_transport_normal, R.drawable.app_zpb_work_transport_normal);
    /**
     * Same fragment and icon as the ZPB lock entry. Both codes take identical paths in
     * onPermissionFragment: an in-place push from a BusinessFragment, or the host-activity route
     * otherwise.
     */
    public static Permission PAGE_LOCK_AND_UNLOCK_VEHICLE_ZFB
            = createPermission(PRODUCT_STATION, null, KEY_LOCK_AND_UNLOCK_VEHICLE_ZFB,
            SealSelectFragment.class, R.drawable.app_zpb_work_transport_normal, R.drawable.app_zpb_work_transport_normal);

    /**
     * Not sent through showFragment. onPermissionFragment builds it by reflection and pushes it
     * without arguments for a BusinessFragment caller, or passes it with the bundle to the
     * host-activity route for any other caller.
     */
    public static Permission PAGE_ZP_OPERATE
            = createPermission(PRODUCT_STATION, null, KEY_ZP_OPERATE,
            ZbOperateSelectFragment.class, R.drawable.app_zpb_work_crowd_package_operate_normal, R.drawable.app_zpb_work_crowd_package_operate_normal);

    /**
     * Opens the batch arrival Weex page. Unlike PAGE_START, it checks the open result and shows a
     * short "failed to open, please exit and retry" toast when the open returns false; it still
     * returns true.
     */
    public static Permission PAGE_ARRIVER_BATCH = createPermission(PRODUCT_STATION, null, new IPermissionFilter() {
        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {
            if(o instanceof MFragment) {
                boolean ret = WeexPageManager.instance().openWeexActivityByPageTag(((MFragment) o).getActivity(), "/zpb/wxPageArriveBatch");
                if(!ret) {
                    CNToast.show(((MFragment) o).getActivity(), "打开页面失败，请退出应用重试", Toast.LENGTH_SHORT);
                }
            } else {
                boolean ret = WeexPageManager.instance().openWeexActivityByPageTag((Context) o, "/zpb/wxPageArriveBatch");
                if(!ret) {
                    CNToast.show((Context) o, "打开页面失败，请退出应用重试", Toast.LENGTH_SHORT);
                }
            }
            return true;
        }
    }, KEY_ARRIVER_BATCH,
            null, R.drawable.app_zpb_revice_batch_normal, R.drawable.app_zpb_revice_batch_normal);

    //调度任务
    public static Permission PAGE_TRANSPORT_POOL = createPermission(PRODUCT_STATION, null, new IPermissionFilter() {
        // Same open-and-toast pattern as PAGE_ARRIVER_BATCH, for the transport pool page tag, and
        // it reuses the batch icon.
        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {
            if(o instanceof MFragment) {
                boolean ret = WeexPageManager.instance().openWeexActivityByPageTag(((MFragment) o).getActivity(), "/zpb/wxPageTransportPool");
                if(!ret) {
                    CNToast.show(((MFragment) o).getActivity(), "打开页面失败，请退出应用重试", Toast.LENGTH_SHORT);
                }
            } else {
                boolean ret = WeexPageManager.instance().openWeexActivityByPageTag((Context) o, "/zpb/wxPageTransportPool");
                if(!ret) {
                    CNToast.show((Context) o, "打开页面失败，请退出应用重试", Toast.LENGTH_SHORT);
                }
            }
            return true;
        }
    }, KEY_TRANSPORT_POOL,
            null, R.drawable.app_zpb_revice_batch_normal, R.drawable.app_zpb_revice_batch_normal);

    /**
     * Gates the pick scan behind a training check. The filter shows a busy state, requests the
     * current user's training status, and then, depending on the response, opens the pick screen,
     * shows a toast, or offers the training course in a dialog.
     */
    public static Permission PAGE_RECEIVE = createPermission(PRODUCT_DISTRIBUTION, null, new IPermissionFilter() {
        @Override
        public boolean onActionFilter(Object o, final Permission code, Bundle bundle) {
            // Guards against the filter being called with another permission; with a null or
            // non-matching code nothing is requested, yet true is still returned.
            if (code != null && KEY_RECEIVE.equals(code.getCode())) {
                boolean isFragment = o instanceof MFragment;
                MFragment fragment = isFragment ? (MFragment) o : null;
                // The host activity is resolved up front and made final so the asynchronous
                // callbacks can show toasts and dialogs on it. A non-fragment caller must be an
                // Activity, or the cast throws ClassCastException.
                final Activity context = isFragment ? (fragment.getActivity()) : ((Activity) o);

                // The busy indicator only exists on MFragment and BaseActivity; any other Activity
                // caller proceeds without one.
                if (isFragment) {
                    fragment.showBusy(true);
                } else if (o instanceof BaseActivity){
                    ((BaseActivity) o).showBusy(true);
                }

                // The request runs asynchronously. This filter returns true straight away, and
                // navigation happens later in onNext.
                MtopMgr.createMtopSubscription(new TrainingCheckRequest(UserManager.getUserId()), new Subscriber<TrainingCheckResponse>() {
                    @Override
                    public void onCompleted() {
                        // Any exception thrown while clearing the busy state is caught and
                        // dropped, so it cannot escape the completion callback.
                        try {
                            if (o instanceof MFragment) {
                                ((MFragment) o).showBusy(false);
                            } else if (o instanceof BaseActivity){
                                ((BaseActivity) o).showBusy(false);
                            }
                        } catch (Exception e) {}
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The busy state is cleared here as well as in onCompleted, because after
                        // an error the completion callback is not invoked.
                        try {
                            if (o instanceof MFragment) {
                                ((MFragment) o).showBusy(false);
                            } else if (o instanceof BaseActivity){
                                ((BaseActivity) o).showBusy(false);
                            }
                        } catch (Exception ee) {}
                        // A server-side MtopException shows its own error message; any other
                        // throwable shows the generic training_check_error string.
                        if (e instanceof MtopMgr.MtopException) {
                            CNToast.show(context, ((MtopMgr.MtopException) e).getErrorMsg(), Toast.LENGTH_SHORT);
                        } else {
                            CNToast.show(context, context.getString(R.string.training_check_error), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void onNext(TrainingCheckResponse response) {
                        // The result is nested two levels deep: the response's data wrapper, then
                        // its data.
                        TrainingCheckResponse.TrainingCheckResult data = response.getData().getData();
                        if (data.isHadPass()) {
                            Class cls = AppConfig.isThisPDA() ? PickFragment.class : PickFragmentV2.class;
                            // An MFragment caller gets the fragment pushed in place. The
                            // host-activity route is used when the caller is not an MFragment, or
                            // when showFragment returns false because reflection could not create
                            // the class. The code and bundle are the ones given to the filter.
                            if (!(o instanceof MFragment) || !showFragment((MFragment) o, code, cls, bundle)) {
                                showActivity(code, cls, bundle);
                            }
                        } else {
                            // Not passed and no course URL: the user is only told the operation is
                            // not allowed. With a URL, a dialog names the required training and
                            // offers to open it.
                            if (StringUtil.isEmpty(data.getCourseUrl())) {
                                CNToast.show(context, context.getString(R.string.training_check_not_allow), Toast.LENGTH_SHORT);
                            } else {
                                // The dialog message is training_check_dialog_message with the
                                // response's tag name formatted into it. The positive button opens
                                // the course URL in TMSWindvaneActivity; the negative button's
                                // handler is empty.
                                CNDialog.Builder.get()
                                        .setTitle(context.getString(R.string.training_check_dialog_title))
                                        .setMessage(String.format(context.getString(R.string.training_check_dialog_message), data.getTagName()))
                                        .setPositiveButton(context.getString(R.string.training_check_dialog_positive_btn), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                TMSWindvaneActivity.launch(data.getCourseUrl(), "", true);
                                            }
                                        })
                                        .setNegativeButton(context.getString(R.string.training_check_dialog_negative_btn), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                            }
                                        })
                                        .build()
                                        .show(context);
                            }
                        }
                    }
                });
            }
            // Returned synchronously, so the caller treats the tap as handled before the training
            // check has finished.
            return true;
        }
    }, KEY_RECEIVE,//拉件扫描
            null, R.drawable.app_zpb_work_take_normal, R.drawable.app_zpb_work_take_normal);

    public static Permission PAGE_SEND = createPermission(PRODUCT_DISTRIBUTION, null, KEY_SEND,
            DispatchingFragment.class, R.drawable.app_zpb_work_send_normal, R.drawable.app_zpb_work_send_normal);

    public static Permission PAGE_SEND_BIG_GOODS = createPermission(PRODUCT_DISTRIBUTION, null, KEY_SEND_BIG_GOODS,
            DispatchingBigGoodsFragment.class, R.drawable.app_zpb_work_big_delivery_normal, R.drawable.app_zpb_work_big_delivery_normal);

    /**
     * No fragment class. onPermissionFragment recognizes this code before any class check,
     * preloads send data and opens the SMS template selector.
     */
    public static Permission PAGE_SMS_SEND_GROUP = createPermission(PRODUCT_DISTRIBUTION, null, KEY_SMS_GROUP_SEND,
            null, R.drawable.app_zpb_work_msg_normal, R.drawable.app_zpb_work_msg_normal);

    public static Permission PAGE_YZ_RECEIVE = createPermission(PRODUCT_DISTRIBUTION, null, KEY_YZ_RECEIVE,
            DispatchingGPFragment.class, R.drawable.app_zpb_work_collection_sign_normal, R.drawable.app_zpb_work_collection_sign_normal);

    /**
     * Declaring TMSWeexFragment marks a Weex page: onPermissionFragment looks up the code
     * (rfCollectionSite) in weexPageMap and gets /zpb/wxPagePickupSiteManage.
     */
    public static Permission PAGE_YZ_PICKUP = createPermission(PRODUCT_DISTRIBUTION, null, KEY_YZ_PICKUP,
            TMSWeexFragment.class, R.drawable.app_zpb_work_collection_manager_normal, R.drawable.app_zpb_work_collection_manager_normal);

    public static Permission PAGE_REALTIME = createPermission(PRODUCT_DISTRIBUTION, null, KEY_REALTIME,
            RealtimeFragment.class, R.drawable.app_zpb_work_exception_normal, R.drawable.app_zpb_work_exception_normal);

    /**
     * Same code and fragment as PAGE_ABNORMAL, registered again under the distribution product so
     * the entry appears in both sections.
     */
    public static Permission PAGE_ABNORMAL2 = createPermission(PRODUCT_DISTRIBUTION, null, KEY_ABNORMAL,
            AbnormalFragment.class, R.drawable.app_zpb_work_exception_report_normal, R.drawable.app_zpb_work_exception_report_normal);

    /**
     * Same open-and-toast pattern as the batch entries, but the failure text comes from the
     * wx_page_open_failed_toast string resource instead of a literal.
     */
    public static Permission PAGE_INTEGRAL = createPermission(PRODUCT_DISTRIBUTION, null, new IPermissionFilter() {
        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {
            if(o instanceof MFragment) {
                boolean ret = WeexPageManager.instance().openWeexActivityByPageTag(((MFragment) o).getActivity(), "/zpb/wxPageSeed");
                if(!ret) {
                    CNToast.show(((MFragment) o).getActivity(), ((MFragment) o).getActivity().getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                }
            } else {
                boolean ret = WeexPageManager.instance().openWeexActivityByPageTag((Context) o, "/zpb/wxPageSeed");
                if(!ret) {
                    CNToast.show((Context) o, ((Context) o).getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                }
            }
            return true;
        }
    }, KEY_INTEGRAL,
            null, R.drawable.app_zpb_work_integral_normal, R.drawable.app_zpb_work_integral_normal);
    /**
     * COD list and COD total share an icon but have different codes, and therefore different Weex
     * tags in weexPageMap.
     */
    public static Permission PAGE_COD_LIST = createPermission(PRODUCT_DISTRIBUTION, null,
            KEY_COD_LIST,
            TMSWeexFragment.class, R.drawable.app_zpb_work_cod_normal, R.drawable.app_zpb_work_cod_normal);

    public static Permission PAGE_COD_TOTAL = createPermission(PRODUCT_DISTRIBUTION, null,
            KEY_COD_TOTAL,
            TMSWeexFragment.class, R.drawable.app_zpb_work_cod_normal, R.drawable.app_zpb_work_cod_normal);
    //预约送件
    public static Permission PAGE_SEND_BOOK_TIME= createPermission(PRODUCT_DISTRIBUTION, null,
            KEY_SEND_BOOKTIME,UnDispatchBookTimeFragment.class, R.drawable.app_zpb_work_appointment_send_normal, R.drawable.app_zpb_work_appointment_send_normal);
    /**
     * The postman scheduling code is registered under both the distribution and the realtime
     * products; both resolve to /zpb/wxPagePostmanScheduling.
     */
    public static Permission PAGE_POSTMAN_SCHEDULING = createPermission(PRODUCT_DISTRIBUTION, null,
            KEY_POSTMAN_SCHEDULING,TMSWeexFragment.class, R.drawable.app_zpb_work_postman_scheduling_normal, R.drawable.app_zpb_work_postman_scheduling_normal);
    public static Permission PAGE_POSTMAN_SCHEDULING2 = createPermission(PRODUCT_REALTIME, null,
            KEY_POSTMAN_SCHEDULING,TMSWeexFragment.class, R.drawable.app_zpb_work_postman_scheduling_normal, R.drawable.app_zpb_work_postman_scheduling_normal);
    /**
     * Same open-and-toast pattern, for the batch receive Weex page.
     */
    public static Permission PAGE_RECEIVE_BATCH = createPermission(PRODUCT_DISTRIBUTION, null, new IPermissionFilter() {
        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {
            if(o instanceof MFragment) {
                boolean ret = WeexPageManager.instance().openWeexActivityByPageTag(((MFragment) o).getActivity(), "/zpb/wxPageReceiveBatch");
                if(!ret) {
                    CNToast.show(((MFragment) o).getActivity(), "打开页面失败，请退出应用重试", Toast.LENGTH_SHORT);
                }
            } else {
                boolean ret = WeexPageManager.instance().openWeexActivityByPageTag((Context) o, "/zpb/wxPageReceiveBatch");
                if(!ret) {
                    CNToast.show((Context) o, "打开页面失败，请退出应用重试", Toast.LENGTH_SHORT);
                }
            }
            return true;
        }
    }, KEY_RECEIVE_BATCH,
            null, R.drawable.app_zpb_revice_batch_normal, R.drawable.app_zpb_revice_batch_normal);

    /**
     * onPermissionFragment handles this code before any other branch. It always sends
     * ApplyFragment to the host-activity route, even when the caller is a BusinessFragment.
     */
    public static Permission PAGE_APPLY = createPermission(PRODUCT_DISTRIBUTION, null, KEY_APPLY,
            ApplyFragment.class, R.drawable.app_zpb_apply_normal, R.drawable.app_zpb_apply_normal);

    /**
     * Same open-and-toast pattern, for the transport tasks Weex page, and it reuses the batch
     * icon.
     */
    public static Permission PAGE_TRANSPORT_TASKS = createPermission(PRODUCT_DISTRIBUTION, null, new IPermissionFilter() {
        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {
            if(o instanceof MFragment) {
                boolean ret = WeexPageManager.instance().openWeexActivityByPageTag(((MFragment) o).getActivity(), "/zpb/wxPageTransportTasks");
                if(!ret) {
                    CNToast.show(((MFragment) o).getActivity(), "打开页面失败，请退出应用重试", Toast.LENGTH_SHORT);
                }
            } else {
                boolean ret = WeexPageManager.instance().openWeexActivityByPageTag((Context) o, "/zpb/wxPageTransportTasks");
                if(!ret) {
                    CNToast.show((Context) o, "打开页面失败，请退出应用重试", Toast.LENGTH_SHORT);
                }
            }
            return true;
        }
    }, KEY_TRANSPORT_TASKS,
            null, R.drawable.app_zpb_revice_batch_normal, R.drawable.app_zpb_revice_batch_normal);

    /**
     * Common-delivery entries; isHaveZPBPermission counts this product together with distribution.
     */
    public static Permission PAGE_ADD_GOODS_TO_SHELVES
            = createPermission(PRODUCT_COMMON, null, KEY_ADD_GOODS_TO_SHELVES,
            ShelvesChooseFragment.class, R.drawable.app_zpb_work_upshelf_manager_normal, R.drawable.app_zpb_work_upshelf_manager_normal);

    public static Permission PAGE_MANAGE_GOODS_ON_SHELVES
            = createPermission(PRODUCT_COMMON, null, KEY_MANAGE_GOODS_ON_SHELVES,
            ShelvesManageGoodFragment.class, R.drawable.app_zpb_work_goods_manager_normal, R.drawable.app_zpb_work_goods_manager_normal);

    public static Permission PAGE_YZ_SIGN
            = createPermission(PRODUCT_COMMON, null, KEY_YZ_SIGN,
            ScanSignYZFragmentV2.class, R.drawable.app_zpb_work_sign_manager_normal, R.drawable.app_zpb_work_sign_manager_normal);

    //车辆到件监控
    public static Permission PAGE_VEHICLE_ARRIVAL = createPermission(PRODUCT_STATION, null, new IPermissionFilter() {
        // Builds the H5 URL from the id of the user's distribution center for this entry's
        // product. A fragment caller gets a WindvaneFragment pushed in place; any other caller is
        // routed to /hybrid/h5 with that URL and a null title. Reading PAGE_VEHICLE_ARRIVAL inside
        // its own initializer works because the filter runs only after the field has been
        // assigned.
        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {
            if(o instanceof MFragment) {
                // Appending "" turns the numeric id into the String the URL builder expects.
                String url = WebPageManager.getPageVehicleArrival(UserManager.getDistCenter(PAGE_VEHICLE_ARRIVAL.getProduct().getValue()).getId() + "");
                Fragment f = WindvaneFragment.launch(url, null);
                ((MFragment) o).showFragment(f, true, true);
            } else {
                String url = WebPageManager.getPageVehicleArrival(UserManager.getDistCenter(PAGE_VEHICLE_ARRIVAL.getProduct().getValue()).getId() + "");
                Router.getInstance().build("/hybrid/h5")
                        .paramString("url", url)
                        .paramString("title", null)
                        .route();
            }
            return true;
        }
    }, KEY_VEHICLE_ARRIVAL,
            null, R.drawable.app_zpb_work_vehicle_arrival_normal, R.drawable.app_zpb_work_vehicle_arrival_normal);

    //移动站点集运
    public static Permission PAGE_MOVING_AGGREGATE_SCAN = createPermission(PRODUCT_MOVING_STATION, null, KEY_MOVING_AGGREGATE_OPERATE,
            MovingSitePackageSelectFragment.class, R.drawable.app_zpb_work_aggregate_scan, R.drawable.app_zpb_work_aggregate_scan);

    //移动站点、揽件交接
    public static Permission PAGE_MOVING_AGGREGATE_HANDOVER = createPermission(PRODUCT_MOVING_STATION, null, KEY_MOVING_AGGREGATE_HANDOVER,
            MovingSitePackageHandoverSelectFragment.class, R.drawable.app_zpb_work_aggregate_handover, R.drawable.app_zpb_work_aggregate_handover);

    /**
     * Moving-site receive uses only the V2 pick fragment; there is no PDA switch here.
     */
    public static Permission PAGE_MOVING_AGGREGATE_RECEIVE = createPermission(PRODUCT_MOVING_STATION, null, KEY_MOVING_AGGREGATE_RECEIVE,
            MovingSitePackagePickFragmentV2.class, R.drawable.app_zpb_work_aggregate_receive, R.drawable.app_zpb_work_aggregate_receive);

    /**
     * Same two-way H5 launch as PAGE_VEHICLE_ARRIVAL, but with the moving-site URL builder and its
     * own product's distribution center.
     */
    public static Permission PAGE_MOVING_VEHICLE_ARRIVAL = createPermission(PRODUCT_MOVING_STATION, null, new IPermissionFilter() {


        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {
            if(o instanceof MFragment) {
                String url = WebPageManager.getPageMovingVehicleArrival(UserManager.getDistCenter(PAGE_MOVING_VEHICLE_ARRIVAL.getProduct().getValue()).getId() + "");
                Fragment f = WindvaneFragment.launch(url, null);
                ((MFragment) o).showFragment(f, true, true);
            } else {
                String url = WebPageManager.getPageMovingVehicleArrival(UserManager.getDistCenter(PAGE_MOVING_VEHICLE_ARRIVAL.getProduct().getValue()).getId() + "");
                Router.getInstance().build("/hybrid/h5")
                        .paramString("url", url)
                        .paramString("title", null)
                        .route();
            }
            return true;
        }
    }, KEY_MOVING_VEHICLE_ARRIVAL,
            null, R.drawable.app_zpb_work_vehicle_arrival_normal, R.drawable.app_zpb_work_vehicle_arrival_normal);


    /**
     * Registered under the station product, not the moving-station product, even though its key
     * and fragment belong to the moving site.
     */
    public static Permission PAGE_MOVING_POSTMAN_MONITOR = createPermission(PRODUCT_STATION, null, KEY_MOVING_POSTMAN_MONITOR,
            MovingSitePoiFragmentV2.class, R.drawable.app_zpb_work_postman_monitor_normal, R.drawable.app_zpb_work_postman_monitor_normal);

    /**
     * Postman-side compensation list; it shares its code and Weex tag with the station-side entry
     * below.
     */
    public static Permission PAGE_COMPENSATION_RECORD_LIST_POSTMAN = createPermission(PRODUCT_DISTRIBUTION, null, KEY_COMPENSATION_RECORD_LIST,
            TMSWeexFragment.class, R.drawable.app_zpb_work_compensation_record_list_normal, R.drawable.app_zpb_work_compensation_record_list_normal);

    public static Permission PAGE_COMPENSATION_RECORD_LIST_STATION = createPermission(PRODUCT_STATION, null, KEY_COMPENSATION_RECORD_LIST,
            TMSWeexFragment.class, R.drawable.app_zpb_work_compensation_record_list_normal, R.drawable.app_zpb_work_compensation_record_list_normal);


    /**
     * Navigates by path string through the SDK router with the application context
     * Config.sContext. The caller and the bundle are ignored, and the path carries a biz query
     * parameter that selects the scan flow.
     */
    public static Permission PAGE_HANDOVER_TRANSPORT_DO_ARRIVED
            = createPermission(PRODUCT_STATION, null, new IPermissionFilter() {
        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {

            com.milavan.sdk.router.Router.goTo(Config.sContext, "scan_to_take?biz=take_arrival_scan_service");
            return true;
        }
    }, KEY_HANDOVER_TRANSPORT_DO_ARRIVED,
            null, R.drawable.app_zpb_work_handover_transport_do_arrived, R.drawable.app_zpb_work_handover_transport_do_arrived);

    // 站点入仓
    public static Permission PAGE_DO_WAREHOUSE_COLLECTION
            = createPermission(PRODUCT_COLLECT, null, new IPermissionFilter() {
        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {

            com.milavan.sdk.router.Router.goTo(Config.sContext, "package_list_view");
            return true;
        }
    }, KEY_DO_WAREHOUSE_COLLECTION,
            null, R.drawable.zpb_b2c_jibao, R.drawable.zpb_b2c_jibao);

    // 接包
    public static Permission PAGE_DO_COLLECTION_TASKS
            = createPermission(PRODUCT_COLLECT, null, new IPermissionFilter() {
        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {

            //new_danniao_order_list揽收任务列表
            com.milavan.sdk.router.Router.goTo(Config.sContext, "new_danniao_order_list");
            return true;
        }
    }, KEY_DO_COLLECTION_TASKS,
            null, R.drawable.zpb_b2c_lanshourenwu, R.drawable.zpb_b2c_lanshourenwu);

    // 站点入站
    public static Permission PAGE_DO_COLLECTION_STATION
            = createPermission(PRODUCT_COLLECT, null, new IPermissionFilter() {
        // Same scan_to_take path as the transport arrival entry, but with a different biz value.
        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {

            com.milavan.sdk.router.Router.goTo(Config.sContext, "scan_to_take?biz=scan_arrive_site");
            return true;
        }
    }, KEY_DO_COLLECTION_STATION,
            null, R.drawable.zpb_b2c_ruzhan, R.drawable.zpb_b2c_ruzhan);

    // 站点装车
    public static Permission PAGE_DO_STATION_LOAD
            = createPermission(PRODUCT_COLLECT, null, new IPermissionFilter() {
        @Override
        public boolean onActionFilter(Object o, Permission permission, Bundle bundle) {

            com.milavan.sdk.router.Router.goTo(Config.sContext, "loading_list_view");
            return true;
        }
    }, KEY_DO_STATION_LOAD,
            null, R.drawable.zpb_b2c_zhuangche, R.drawable.zpb_b2c_zhuangche);

    /**
     * Returns true when the distribution product or the common product has a valid default
     * permission. The station, realtime, moving and collect products are not consulted, so a user
     * with station entries only gets false.
     */
    public static boolean isHaveZPBPermission() {
        if(PRODUCT_DISTRIBUTION.getValidDefaultPermission()!=null){
            return true;
        }
        if(PRODUCT_COMMON.getValidDefaultPermission()!=null){
            return true;
        }
        return false;
    }
    //WEEX
    private Map<String, String> weexPageMap = new HashMap<>();

    /**
     * Set both by the private constructor and by getInstance, so it points at the single instance
     * once one exists.
     */
    private static ZPBRouterManager instance;

    private ZPBRouterManager() {
        instance = this;
    }

    /**
     * Lazy singleton: the second null check inside the class lock prevents two threads that both
     * saw null from each creating an instance.
     */
    public static ZPBRouterManager getInstance() {
        if (instance == null) {
            synchronized (ZPBRouterManager.class) {
                if (instance == null) {
                    instance = new ZPBRouterManager();
                }
            }
        }
        return instance;
    }

    /**
     * The base initialization runs first, then the Weex tag map is filled; Weex entries opened
     * through onPermissionFragment before this would find no tag.
     */
    @Override
    public void init(Application application) {
        super.init(application);
        initWeexPageMap();
    }

    /**
     * Maps permission codes to Weex page tags. Every permission declared with TMSWeexFragment has
     * its code here; a code missing from the map yields a null tag.
     */
    private void initWeexPageMap() {
        weexPageMap.put(KEY_POSTMAN_SCHEDULING, "/zpb/wxPagePostmanScheduling");
        weexPageMap.put(KEY_YZ_PICKUP, "/zpb/wxPagePickupSiteManage");
        weexPageMap.put(KEY_COD_LIST, "/zpb/wxPageCustomerCodPayment");
        weexPageMap.put(KEY_COD_TOTAL, "/zpb/wxPageCodTotal");
        weexPageMap.put(KEY_COMPENSATION_RECORD_LIST, "/zpb/wxPageCompensationRecordList");
    }

    /**
     * This module adds no product-level handling, so each product hook returns false.
     */
    @Override
    protected boolean onProductFragment(Context context, Product product, Bundle bundle) {
        return false;
    }

    @Override
    protected boolean onProductFragment(BusinessFragment fragment, Product product, Bundle bundle) {
        return false;
    }

    @Override
    protected boolean onProductFinishedFragment(BusinessFragment fragment, Product product, Bundle bundle) {
        return false;
    }


    /**
     * Dispatches a permission that has no filter. The caller o is either a BusinessFragment or
     * some other object that the branches treat as a Context or Activity. Returning true marks the
     * action as handled; false lets the base class treat it as unhandled.
     */
    @Override
    protected boolean onPermissionFragment(Object o, Permission permission, Bundle bundle) {

        // Accepts only codes registered under one of the five ZPB products; anything else, or a
        // null permission, falls through to false. Matching is by code, so a code registered
        // twice, such as KEY_ABNORMAL, passes through either product.
        if(permission!=null
                &&( PRODUCT_DISTRIBUTION.getPermission(permission.getCode()) != null ||
                PRODUCT_STATION.getPermission(permission.getCode()) != null ||
                PRODUCT_COMMON.getPermission(permission.getCode()) != null
                || PRODUCT_MOVING_STATION.getPermission(permission.getCode()) != null
                || PRODUCT_COLLECT.getPermission(permission.getCode()) != null)
                ) {
            // 判断当前传进来的是Fragment还是Activity
            if (o instanceof BusinessFragment) {
                // A fragment caller still gets ApplyFragment in the host activity. The bundle is
                // passed unchanged, without the key_permission entry that showActivity adds.
                if (PAGE_APPLY.getCode().equalsIgnoreCase(permission.getCode())) {
                    Router.getInstance().build("/zpb_home/default/activity")
                            .paramSerializable(KEY_FRAGMENT_CLASS, permission.getCls())
                            .paramParcelable(KEY_FRAGMENT_ARGS, bundle)
                            .route();
                    return true;
                } else if (PAGE_ZP_OPERATE.getCode().equalsIgnoreCase(permission.getCode())) {
                    // Instantiated by reflection and pushed with the middleware slide-animation
                    // setting. The bundle is not attached. Returns false when construction fails
                    // or the object is not a support Fragment.
                    CNReflectionUtil.Result ret = CNReflectionUtil.createClassInstance(permission.getCls());
                    if(ret.isSuccess() && (ret.getObjResult() instanceof Fragment)) {
                        Fragment fragment = (Fragment) ret.getObjResult();
                        ((BusinessFragment) o).showFragment(fragment, true, MiddlewareConfig.getInstance().fragmentSlideAnimation);
                    } else {
                        return false;
                    }
                } else if(PAGE_LOCK_AND_UNLOCK_VEHICLE_ZPB.getCode().equalsIgnoreCase(permission.getCode())
                        || PAGE_LOCK_AND_UNLOCK_VEHICLE_ZFB.getCode().equalsIgnoreCase(permission.getCode())) {
                    CNReflectionUtil.Result ret = CNReflectionUtil.createClassInstance(permission.getCls());
                    if(ret.isSuccess() && (ret.getObjResult() instanceof Fragment)) {
                        Fragment fragment = (Fragment) ret.getObjResult();
                        ((BusinessFragment) o).showFragment(fragment, true, MiddlewareConfig.getInstance().fragmentSlideAnimation);
                    } else {
                        return false;
                    }
                } else if (PAGE_SMS_SEND_GROUP.getCode().equalsIgnoreCase(permission.getCode())) {
                    // Send data is preloaded before the template selector opens; control then
                    // reaches the final return true.
                    tryLoadSendData(permission.getCode());
                    SMSRouterManager.getInstance().openSMSTmplSelect(((BusinessFragment) o).getContext(), null);
                } else {
                    // Any remaining code without a fragment class, such as the scan-empower entry,
                    // is reported as unhandled.
                    if (permission.getCls() == null) {
                        return false;
                    }
                    // PermissionFragment subclasses go through showFragment, which attaches the
                    // permission under key_permission and returns false if reflection fails.
                    if (PermissionFragment.class.isAssignableFrom(permission.getCls())) {
                        return showFragment((BusinessFragment) o, permission, permission.getCls(), bundle);
                    } else if (TMSWeexFragment.class.isAssignableFrom(permission.getCls())) {
                        try {
                            // The Weex fragment is built from the tag mapped to this code. Any
                            // exception from building or showing it is logged and reported as
                            // unhandled.
                            TMSWeexFragment fragment = new TMSWeexFragment.WeexFragmentBuilder(weexPageMap.get(permission.getCode()))
                                    .build();
                            ((BusinessFragment) o).showFragment(fragment, true, MiddlewareConfig.getInstance().fragmentSlideAnimation);
                            return true;
                        } catch (Exception e) {
                            CNLog.e("ZPBRouterManager", e);
                            return false;
                        }
                    }
                }
            } else {
                // Non-fragment branch: the SMS case casts o to Context, and the ZP and lock codes
                // below use the host-activity route instead of a push.
                if (PAGE_APPLY.getCode().equalsIgnoreCase(permission.getCode())) {
                    Router.getInstance().build("/zpb_home/default/activity")
                            .paramSerializable(KEY_FRAGMENT_CLASS, permission.getCls())
                            .paramParcelable(KEY_FRAGMENT_ARGS, bundle)
                            .route();
                    return true;
                } else if (PAGE_SMS_SEND_GROUP.getCode().equalsIgnoreCase(permission.getCode())) {
                    tryLoadSendData(permission.getCode());
                    SMSRouterManager.getInstance().openSMSTmplSelect((Context) o, null);
                } else {
                    // Here the null-class check comes before the ZP and lock branches, unlike the
                    // fragment branch, where those codes are handled first.
                    if (permission.getCls() == null) {
                        return false;
                    }
                    if (PAGE_ZP_OPERATE.getCode().equalsIgnoreCase(permission.getCode())) {
                        Router.getInstance().build("/zpb_home/default/activity")
                                .paramSerializable(KEY_FRAGMENT_CLASS, permission.getCls())
                                .paramParcelable(KEY_FRAGMENT_ARGS, bundle)
                                .route();
                        return true;
                    } else if(PAGE_LOCK_AND_UNLOCK_VEHICLE_ZPB.getCode().equalsIgnoreCase(permission.getCode())
                            || PAGE_LOCK_AND_UNLOCK_VEHICLE_ZFB.getCode().equalsIgnoreCase(permission.getCode())) {
                        Router.getInstance().build("/zpb_home/default/activity")
                                .paramSerializable(KEY_FRAGMENT_CLASS, permission.getCls())
                                .paramParcelable(KEY_FRAGMENT_ARGS, bundle)
                                .route();
                        return true;
                    } else {
                        if (PermissionFragment.class.isAssignableFrom(permission.getCls())) {
                            // showActivity adds key_permission to the bundle and starts the host
                            // activity with this class as its fragment.
                            showActivity(permission, ((Class) (permission.getCls())), bundle);
                        } else if (TMSWeexFragment.class.isAssignableFrom(permission.getCls())) {
                            try {
                                // The mapped tag is resolved to a Weex URL and then wrapped by
                                // HybridHelper.buildWeexUrl before being routed to /hybrid/weex;
                                // failures are logged and reported as unhandled.
                                String url = WeexPageManager.instance().getWxPageUrl(weexPageMap.get(permission.getCode()));
                                Router.getInstance().build("/hybrid/weex")
                                        .paramString("url", HybridHelper.buildWeexUrl(url))
                                        .route();
                                return true;
                            } catch (Exception e) {
                                CNLog.e("ZPBRouterManager", e);
                                return false;
                            }
                        }
                    }
                }
            }
            // Reached after the SMS branches, after an in-place push of the ZP or lock fragment,
            // or when the class is neither a PermissionFragment nor a TMSWeexFragment; all of
            // these report the action as handled.
            return true;
        }
        return false;
    }

    /**
     * No permission-update handling in this module.
     */
    @Override
    protected void onUpdatePermission() {

    }

    /**
     * Returns false, so this module consumes no main-thread events.
     */
    @Override
    protected boolean onEventMainThread(Activity activity, Object object) {
        return false;
    }

    /**
     * No work on entering the main activity.
     */
    @Override
    protected void onEnterMainActivity(Activity activity) {

    }

    /**
     * Creates cls by reflection and pushes it on top of the given fragment. It returns false when
     * creation fails, which lets PAGE_RECEIVE fall back to showActivity. cls must be a
     * PermissionFragment subclass, or the cast throws; both callers in this class pass one.
     */
    private static boolean showFragment(MFragment fragment, Permission permission, Class cls, Bundle bundle) {
        CNReflectionUtil.Result ret = CNReflectionUtil.createClassInstance(cls);
        if(!ret.isSuccess()) {
            return false;
        }
        // A null bundle is replaced by a new one. A non-null bundle is the caller's own object and
        // gains the key_permission entry in place.
        if(bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("key_permission", permission);
        ((PermissionFragment)(ret.getObjResult())).setArguments(bundle);
        fragment.showFragment(((PermissionFragment)(ret.getObjResult())), true, MiddlewareConfig.getInstance().fragmentSlideAnimation);
        return true;
    }

    /**
     * Starts the host activity route, with the fragment class and the bundle carrying
     * key_permission passed as its fragment arguments; it does not check whether routing succeeds.
     */
    private static void showActivity(Permission permission, Class cls, Bundle bundle) {
        if(bundle == null) {
            bundle = new Bundle();
        }
        bundle.putParcelable("key_permission", permission);
        Router.getInstance().build("/zpb_home/default/activity")
                .paramSerializable(KEY_FRAGMENT_CLASS, cls)
                .paramParcelable(KEY_FRAGMENT_ARGS, bundle)
                .route();
    }
    /**
     * Reloads send data for send-data instances 1 and 2, each only when its cache no longer
     * matches the current distribution center. The permission code is passed through to the load
     * with a null second argument.
     */
    public static void tryLoadSendData(String permissionCode) {
        if (!SendDataManager.getInstance(1).isDisCenterMatchCache()) {
            SendDataTaskManager.getInstance(1).loadData(permissionCode, null);
        }
        if (!SendDataManager.getInstance(2).isDisCenterMatchCache()) {
            SendDataTaskManager.getInstance(2).loadData(permissionCode, null);
        }
    }
}
