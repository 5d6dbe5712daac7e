/*
 * Maps the server's granted module codes onto a fixed catalogue of scan pages, each holding a bit
 * flag (or zero), a fragment class and a code, and groups those pages into menu tabs.
 * setPermission folds the grant list into one static 64-bit mask and copies server titles onto the
 * matching page and group constants. The query methods then test that mask with bitwise AND.
 * getPermissionList has to run after setPermission before any title lookup works, because it fills
 * the granted list that getClassByTitle and isTitleCorrect search. All state, including the titles
 * and fragment classes written into the enum constants, is static and shared process-wide.
 */
package com.milavan.android.zfb.manager;

import android.text.TextUtils;

import com.milavan.android.zfb.fragment.AdvanceSetPackageFragment;
import com.milavan.android.zfb.fragment.CollectParcelBatchFragment;
import com.milavan.android.zfb.fragment.CollectParcelCPFragment;
import com.milavan.android.zfb.fragment.CollectParcelFragment;
import com.milavan.android.zfb.fragment.DeliverCancelFragment;
import com.milavan.android.zfb.fragment.DeliverFastFragment;
import com.milavan.android.zfb.fragment.DeliverLoadCarFragment;
import com.milavan.android.zfb.fragment.DeliverNormalFragment;
import com.milavan.android.zfb.fragment.DeliverOtherFragment;
import com.milavan.android.zfb.fragment.DeliverRetailLoadCarFragment;
import com.milavan.android.zfb.fragment.DispatchingBillSetPackageFragment;
import com.milavan.android.zfb.fragment.LoadCarCancelFragment;
import com.milavan.android.zfb.fragment.LoadCarFragment;
import com.milavan.android.zfb.fragment.NextDCSetPackageFragment;
import com.milavan.android.zfb.fragment.OfflineDeliverFragment;
import com.milavan.android.zfb.fragment.OfflineDeliverMonitorFragment;
import com.milavan.android.zfb.fragment.QueryFragment;
import com.milavan.android.zfb.fragment.ReceiveForceFragment;
import com.milavan.android.zfb.fragment.ReceiveRetailFragment;
import com.milavan.android.zfb.fragment.ReceiveWayBillBatchFragment;
import com.milavan.android.zfb.fragment.ReceiveWayBillFragment;
import com.milavan.android.zfb.fragment.ReceiveWayBillOtherFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardDispatchAgainFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardOtherReciveFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardReturnGoodsMerchantFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardReturnGoodsRejectFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardReturnGoodsSignFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardTransferRdcFragment;
import com.milavan.android.zfb.fragment.SearchScanFragment;
import com.milavan.android.zfb.fragment.SetPackageCancelFragment;
import com.milavan.android.zfb.fragment.SetPackageFragment;
import com.milavan.android.zfb.fragment.SetPackagePublicFragment;
import com.milavan.android.zfb.fragment.UnusualAppendFragment;
import com.milavan.android.zfb.fragment.UnusualCarrierFragment;
import com.milavan.android.zfb.fragment.UnusualChangeSiteFragment;
import com.milavan.android.zfb.fragment.UnusualRegisterFragment;
import com.milavan.android.zfb.fragment.WeightFragment;
import com.milavan.android.zfb.fragment.cross_border.CrossBorderFragment;
import com.milavan.android.zfb.fragment.cross_border.CrossBorderLoadCarFragment;
import com.milavan.android.zfb.fragment.gp.GPSortingFragment;
import com.milavan.android.zfb.fragment.gp.GPUnloadFragment;
import com.milavan.android.zfb.fragment.handover.SendVehicleFragment;
import com.milavan.android.zfb.fragment.handover.TransitionListFragment;
import com.milavan.android.zfb.fragment.handover.UnLoadTruckScanLoadIdFragment;
import com.milavan.android.zfb.fragment.handover.UnlockSealFragment;
import com.milavan.android.zfb.fragment.lock.LockVehicleFragment;
import com.milavan.android.zfb.fragment.lock.UnlockContainerFragment;
import com.milavan.android.zfb.fragment.lock.UnlockVehicleFragment;
import com.milavan.android.zfb.fragment.receive.ReceivingBatchFragment;
import com.milavan.android.zfb.fragment.warehandover.CheckHandoverFragment;
import com.milavan.android.zfb.fragment.weex.GroupBigBagFragment;
import com.milavan.android.zfb.fragment.weex.LayPalletFragment;
import com.milavan.android.zfb.fragment.weex.LoadingHandoverFragment;
import com.milavan.android.zfb.fragment.weex.PickingOutFragment;
import com.milavan.android.zfb.fragment.weex.QueryBigBagFragment;
import com.milavan.android.zfb.modules.allothandover.AllotCancelLoadOrderScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotHandlerCodeFragment;
import com.milavan.android.zfb.modules.allothandover.AllotLoadOrderScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotUnloadCancelOrderScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotUnloadOrderScanFragment;
import com.milavan.android.zfb.modules.handover.HandoverArriveScanFragment;
import com.milavan.android.zfb.modules.handover.HandoverDepartScanFragment;
import com.milavan.android.zfb.reverse.fragment.BackwardInterceptFragment;
import com.milavan.android.zfb.reverse.fragment.BackwardRejectionFragment;
import com.milavan.android.zfb.reverse.fragment.BackwardSignFragment;
import com.milavan.android.zfb.reverse.fragment.BackwardUnShelfSettingFragment;
import com.milavan.android.zfb.reverse.fragment.BackwardUpShelfSettingFragment;
import com.milavan.android.zfb.utils.DebugLog;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.utils.LocalizationUtil;
import com.milavan.middleware.common.utils.ResourceUtils;
import com.milavan.middleware.mtop.AppMtopManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionManager {
    /**
     * Threshold for needShowGroup: the group tab row is shown only when more than this many pages
     * are granted, so a user with a single granted page gets no tabs.
     */
    public static final int MAX_MODULE_PER_PAGE = 1;

    /**
     * Title-to-fragment-class memo filled by getClassByTitle and emptied by setPermission; keys
     * are titles as getTitle returned them at lookup time, so which keys exist depends on the
     * locale then in effect.
     */
    public static HashMap<String, Class> sCache = new HashMap<>();

    /**
     * permission List
     */
    public enum Permission {
        //无权限
        PAGE_NO_PERMISSION(0x0L, null, ""),
        // 跨境
        PAGE_DELIVERY_CROSS_BORDER(0x0000000000000001L, CrossBorderLoadCarFragment.class, "dmsAppGsdpDispatch"),
        /**
         * Together with PAGE_DELIVERY_CROSS_BORDER, this page is also granted by setPermission in
         * the daily environment, with or without a matching server code.
         */
        PAGE_SET_CROSS_BORDER(0x0000000000000004L, CrossBorderFragment.class, "dmsAppGsdpPackageGroup"),
        //揽件
        PAGE_RECEIVE_WAY_BILL(0x0000000000000008L, ReceiveWayBillFragment.class, "rfOrderReceive1"),
        PAGE_RECEIVE_FORCE(0x0000000000000010L, ReceiveForceFragment.class, "rfForceReceive"),
        PAGE_RECEIVE_OHTHER(0x0000000000000020L, ReceiveWayBillOtherFragment.class, "otherReceive1"),
        PAGE_RECEIVE_WEIGHT(0x0000000000000040L, WeightFragment.class, "weight"),
        PAGE_RECEIVE_BATCH(0x0000000000000080L, ReceiveWayBillBatchFragment.class, "rfBatchReceive"),
        /**
         * A value of 0 can never pass checkPermission, since 0 AND any mask is 0; this entry and
         * the other zero-valued ones never enter the granted list or add to a group mask, whatever
         * the server grants.
         */
        PAGE_RECEIVING_BATCH(0x0000000000000000L, ReceivingBatchFragment.class, "rfBatchReceiving"),
        PAGE_RECEIVE_CP(0x0000000000000100L, CollectParcelCPFragment.class, "rfCPTMSAccept"),
        //揽件模块
        PAGE_COLLECT_PARCEL(0x0000000000000200L, CollectParcelFragment.class, "rfWaybillTake"),
        PAGE_COLLECT_PARCEL_BATCH(0x0000000000000400L, CollectParcelBatchFragment.class, "rfBatchTaking"),
        //集包
        PAGE_SET_PACKAGE(0x0000000000000800L, SetPackageFragment.class, "rfJibaoManager1"),
        PAGE_SET_PACKAGE_CANCEL(0x0000000000001000L, SetPackageCancelFragment.class, "rfQuitJibao"),
        PAGE_ADVANCE_SET_PACKAGE(0x0000000000002000L, AdvanceSetPackageFragment.class, "manualScanpackage"),
        PAGE_NEXT_DC_SET_PACKAGE(0x0000000000000000L, NextDCSetPackageFragment.class, "dmsNextRdcDoPackage"),
        PAGE_DISPATCHING_BILL_SET_PACKAGE(0x0000000000000000L, DispatchingBillSetPackageFragment.class, "dmsLoadOrderSortCheck"),
        PAGE_SET_PACKAGE_PUBLIC(0x0000000000000000L, SetPackagePublicFragment.class, "dmsLstComposeBigBag"),
        //发货
        PAGE_DELIVER_NORMAL(0x0000000000004000L, DeliverNormalFragment.class, "rfConsignMent"),
        PAGE_DELIVER_CANCEL(0x0000000000008000L, DeliverCancelFragment.class, "rfCancelConsign"),
        PAGE_DELIVER_LOAD_CAR(0x0000000000010000L, DeliverLoadCarFragment.class, "consignmentVechile"),
        /**
         * The value is a single bit that no other entry uses.
         */
        PAGE_DELIVER_STO_LOAD_CAR(0x0000000000000002L, com.milavan.android.zfb.fragment.sto.DeliverLoadCarFragment.class,
                "stoDispatch" ),
        PAGE_DELIVER_OTHER(0x0000000000020000L, DeliverOtherFragment.class, "rfOtherGoodsSend"),
        PAGE_DELIVER_FAST(0x0000000000040000L, DeliverFastFragment.class, "rfFastConsign"),
        PAGE_DELIVER_OFF_LINE(0x0000000000080000L, OfflineDeliverFragment.class, "rfOfflineConsign"),
        PAGE_DELIVER_OFF_LINE_DATA(0x0000000000100000L, OfflineDeliverMonitorFragment.class, "rfOfflineConsignQuery"),
        //装车
        PAGE_LOAD_CAR(0x0000000000200000L, LoadCarFragment.class, "createEir"),
        PAGE_LOAD_CAR_CANCEL(0x0000000000400000L, LoadCarCancelFragment.class, "quitVehicle"),
        //查询
        PAGE_QUERY(0x0000000000800000L, QueryFragment.class, "rfQueryList"),
        //异常件
        PAGE_UNUSUAL_REGISTER(0x0000000001000000L, UnusualRegisterFragment.class, "rfExcepRegister"),
        PAGE_UNUSUAL_APPEND(0x0000000002000000L, UnusualAppendFragment.class, "rfManualAddCode"),
        PAGE_UNUSUAL_CHANGE_SITE(0x0000000004000000L, UnusualChangeSiteFragment.class, "rfmodifySite"),
        PAGE_UNUSUAL_CARRIER(0x0000000008000000L, UnusualCarrierFragment.class, "rfModifyCarrier"),
        //dms逆向
        PAGE_DMS_BACKWARD_TRANSFER_RDC(0x0000000010000000L, ReturnDmsBackwardTransferRdcFragment.class, "rfDmsBackwardTransferRdc"),
        PAGE_DMS_BACKWARD_OTHER_RECIVE(0x0000000020000000L, ReturnDmsBackwardOtherReciveFragment.class, "rfDmsBackwardOtherRecive"),
        PAGE_DMS_BACKWARD_RETURN_GOODS_MERCHANT(0x0000000040000000L, ReturnDmsBackwardReturnGoodsMerchantFragment.class, "rfDmsBackwardReturnGoodsMerchant"),
        PAGE_DMS_BACKWARD_RETURN_GOODS_SIGN(0x0000000080000000L, ReturnDmsBackwardReturnGoodsSignFragment.class, "rfDmsBackwardReturnGoodsSign"),
        PAGE_DMS_BACKWARD_RETURN_GOODS_REJECT(0x0000000100000000L, ReturnDmsBackwardReturnGoodsRejectFragment.class, "rfDmsBackwardReturnGoodsReject"),
        PAGE_DMS_BACKWARD_DISPATCH_AGAIN(0x0000000200000000L, ReturnDmsBackwardDispatchAgainFragment.class, "rfDmsBackwardDispatchAgain"),
        //交接子模块权限
        PAGE_SUBTRANSITION(0x0000000800000000L, TransitionListFragment.class, "item_handover"),
        PAGE_SUBLOADCAR(0x0000001000000000L, TransitionListFragment.class, "item_loading"),
        /**
         * The class given here is only the starting value: once this code is granted,
         * updateInternalMessage sets it to HandoverDepartScanFragment or SendVehicleFragment
         * according to the handover setting.
         */
        PAGE_SUBSENDCAR(0x0000002000000000L, HandoverDepartScanFragment.class, "item_depart"),
        PAGE_SUBTRANSITIONLOADCAR(0x0000004000000000L, TransitionListFragment.class, "item_handoverloading"),
        /**
         * Like PAGE_SUBSENDCAR, its class is replaced at grant time with
         * HandoverArriveScanFragment or UnlockSealFragment, depending on the handover setting.
         */
        PAGE_SUBTRANSUNLOCK(0x0000008000000000L, HandoverArriveScanFragment.class, "item_unlock"),
        /**
         * This page, PAGE_TRUNK_SEARCH and PAGE_WARE_DELIVERY_TOOL are granted with fixed titles
         * by setPermission in the daily environment on top of the server list.
         */
        PAGE_TRUNK_SUBLOADCAR(0x0000010000000000L, TransitionListFragment.class, "transRfScheduleList"),
        PAGE_TRUNK_SEARCH(0x0000020000000000L, SearchScanFragment.class, "i_handoverquery"),
        PAGE_WARE_DELIVERY_TOOL(0x0000040000000000L, CheckHandoverFragment.class, "i_outhandover"),
        // 零售
        PAGE_RECEIVE_RETAIL(0x0000080000000000L, ReceiveRetailFragment.class, "dmsRFLSTRecieve"),
        PAGE_DELIEVER_RETAIL(0x0000100000000000L, DeliverRetailLoadCarFragment.class, "dmsRFLSTDispatch"),
        //共配分拣
        PAGE_COMMON_SORTING(0x2000000000000000L, GPSortingFragment.class, "dmsRFLSTSorting", "共配分拣", false),
        PAGE_LST_UNLOAD(0x4000000000000000L, GPUnloadFragment.class, "rfDmsLstUnload", "整车入站", false),
        // 逆向
        // 拦截
        PAGE_BACKWARD_INTERCEPT(0x0000400000000000L, BackwardInterceptFragment.class, "dmsRfInterceptRegister", "拦截", false),
        // 签收
        PAGE_BACKWARD_SIGN(0x0008000000000000L, BackwardSignFragment.class, "dmsRfInverseSign", "逆向签收", false),
        // 拒收
        PAGE_BACKWARD_REJECTION(0x0010000000000000L, BackwardRejectionFragment.class, "dmsRfInverseReject", "逆向拒收", false),
        // 上架
        PAGE_BACKWARD_UPWARDSHELF(0x0020000000000000L, BackwardUpShelfSettingFragment.class, "dmsRfPutaway", "商品上架", false),
        // 下架
        PAGE_BACKWARD_DOWNWARDSHELF(0x0040000000000000L, BackwardUnShelfSettingFragment.class, "dmsRfSoldOut", "商品下架", false),
        // 调拨交接
        // 交接
        PAGE_ALLOT_HANDOVER(0x0080000000000000L, AllotLoadOrderScanFragment.class, "db_handover", "交接", false),
        // 取消交接
        PAGE_ALLOT_HANDOVER_CANCEL(0x0100000000000000L, AllotCancelLoadOrderScanFragment.class, "db_cancelHandover", "取消交接", false),
        // 卸车
        PAGE_ALLOT_UNLOADVEHICLE(0x0200000000000000L, AllotUnloadOrderScanFragment.class, "db_unload", "卸车", false),
        // 取消卸车
        PAGE_ALLOT_UNLOADVEHICLE_CANCEL(0x0400000000000000L, AllotUnloadCancelOrderScanFragment.class, "db_cancelUnload", "取消卸车", false),
        // 交接码
        PAGE_ALLOT_CODE(0x0800000000000000L, AllotHandlerCodeFragment.class, "db_handoverCode", "交接码", false),

        PAGE_SUBUNLOADCAR(0x1000000000000000L, UnLoadTruckScanLoadIdFragment.class, "item_unloading"),
        /**
         * Zero-valued like the big-bag pages below, so these lock and unlock pages never pass the
         * bit checks and never reach the granted list.
         */
        PAGE_LOCK_VEHICLE(0L, LockVehicleFragment.class, "dmsLockVehicle"),
        PAGE_UNLOCK_VEHICLE(0L, UnlockVehicleFragment.class, "dmsUnlockVehicle"),
        PAGE_UNLOCK_CONTAINER(0L, UnlockContainerFragment.class, "dmsUnlockContainer"),

        //跨境大包权限
        PAGE_PICKING_OUT(0L, PickingOutFragment.class, "GLOBAL_PICKING_OUT"),
        /**
         * The big-bag pages are zero-valued, so PG_CROSS_BORDER gets its mask only from the two
         * cross-border bits, 0x1 | 0x4 = 0x5.
         */
        PAGE_QUERY_BIG_BAG(0L, QueryBigBagFragment.class, "GLOBAL_QUERY_BIG_BAG"),
        PAGE_GROUP_BIG_BAG(0L, GroupBigBagFragment.class, "GLOBAL_GROUP_BIG_BAG"),
        PAGE_LAY_PALLET(0L, LayPalletFragment.class, "GLOBAL_LAY_PALLET"),
        PAGE_LOADING_HANDOVER(0L, LoadingHandoverFragment.class, "GLOBAL_LOADING_HANDOVER");


        /**
         * The title given here is only a default; setPermission overwrites it with the server's
         * title whenever this code is granted.
         */
        Permission(long value, Class clazz, String code, String title) {
            this.value = value;
            this.clazz = clazz;
            this.code = code;
            this.title = title;

        }

        /**
         * Title stays null until setPermission copies the server title for a granted code, or the
         * daily-environment block sets one; in a Chinese locale getTitle can therefore return null
         * for a page that was never granted.
         */
        Permission(long value, Class clazz, String code) {
            this.value = value;
            this.clazz = clazz;
            this.code = code;
        }

        Permission(long value, Class clazz, String code, String title, boolean localPermission) {
            this.value = value;
            this.clazz = clazz;
            this.code = code;
            this.title = title;
            this.localPermission = localPermission;
        }

        /**
         * Bit flag tested with AND against a grant mask; a new entry needs a bit no other entry
         * holds, or checkPermission and the group masks cannot tell the two entries apart.
         */
        long value;
        /**
         * Fragment class to open; mutable because updateInternalMessage rewrites it for the two
         * handover codes.
         */
        Class clazz;
        String code;
        /**
         * Displayed title; setPermission writes it from the server but never clears it, so a title
         * from an earlier grant list stays on the constant until overwritten.
         */
        String title;
        /**
         * When true, setPermission sets this entry's bit while walking any server module, matching
         * or not, so the page is granted whenever the server list is non-empty.
         */
        boolean localPermission = false;

        public boolean isLocalPermission() {
            return localPermission;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Picks the fragment for the two handover pages whose screen depends on
         * SettingUtil.isNewHandover: the departure scan or SendVehicleFragment, and the arrival
         * scan or UnlockSealFragment; any other entry is left unchanged. setPermission calls it
         * only for granted codes, so the choice is fixed at grant time and a later setting change
         * needs another setPermission call to take effect.
         */
        public void updateInternalMessage() {
            if (matchPermission(Permission.PAGE_SUBSENDCAR.getCode())) {
                if (SettingUtil.isNewHandover()) {
                    clazz = HandoverDepartScanFragment.class;
                } else {
                    clazz = SendVehicleFragment.class;
                }
            } else if (matchPermission(Permission.PAGE_SUBTRANSUNLOCK.getCode())) {
                if (SettingUtil.isNewHandover()) {
                    clazz = HandoverArriveScanFragment.class;
                } else {
                    clazz = UnlockSealFragment.class;
                }
            }
        }

        /**
         * True when any bit of this entry's value is set in the given mask; PAGE_NO_PERMISSION's 0
         * stands for no bits. E.g. with mask 0x808, PAGE_RECEIVE_WAY_BILL (0x8) gives 0x8 and
         * passes, while PAGE_RECEIVE_FORCE (0x10) gives 0 and fails.
         */
        public boolean checkPermission(long orignl) {
            return PAGE_NO_PERMISSION.value != (orignl & value);
        }

        public long getValue() {
            return value;
        }

        /**
         * In a non-Chinese system locale the title comes from a string resource named after the
         * code in lower case, e.g. rfjibaomanager1 for PAGE_SET_PACKAGE; if that lookup throws,
         * the server or built-in title is returned instead.
         */
        public String getTitle() {
            if (!LocalizationUtil.isSystemChinese()) {
                try {
                    return ResourceUtils.getString(Config.sContext, code.toLowerCase());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return title;
        }

        public Class getClazz() {
            return clazz;
        }

        public String getCode() {
            return code;
        }

        /**
         * Exact, case-sensitive match; a null argument yields false rather than throwing.
         */
        public boolean matchPermission(String code) {
            return this.code.equals(code);
        }

        /**
         * Linear scan in declaration order that returns the first entry with the given code, or
         * null when none matches, including for a null code.
         */
        public static Permission getPermissionByCode(String code) {

            for (Permission pg : Permission.values()) {
                if (pg.matchPermission(code)) {
                    return pg;
                }
            }
            return null;
        }

    }

    /**
     * Menu tabs: each constant holds a module code, its member pages and the OR of their bits, and
     * takes its title from the server module with the same code.
     */
    public enum PageGroup {
        // 揽件
        PG_COLLECT_PARCEL("rfTakeManager", Permission.PAGE_COLLECT_PARCEL, Permission.PAGE_COLLECT_PARCEL_BATCH, Permission.PAGE_RECEIVE_CP),
        // 收件
        PG_RECEIVE("rfReceive", Permission.PAGE_RECEIVE_WAY_BILL, Permission.PAGE_RECEIVE_FORCE, Permission.PAGE_RECEIVE_OHTHER, Permission.PAGE_RECEIVE_BATCH, Permission.PAGE_RECEIVING_BATCH, Permission.PAGE_RECEIVE_WEIGHT),
        // 集包
        PG_SET_PKG("rfPackage", Permission.PAGE_SET_PACKAGE, Permission.PAGE_SET_PACKAGE_CANCEL, Permission.PAGE_ADVANCE_SET_PACKAGE),
        // 发货
        PG_DELIVER("rfSendGoods", Permission.PAGE_DELIVER_NORMAL, Permission.PAGE_DELIVER_FAST, Permission.PAGE_DELIVER_CANCEL, Permission.PAGE_DELIVER_LOAD_CAR, Permission.PAGE_DELIVER_OTHER),
        // 装车
        PG_LOAD_CAR("rfLoading", Permission.PAGE_LOAD_CAR, Permission.PAGE_LOAD_CAR_CANCEL),
        // 查询
        PG_QUERY("rfQuery", Permission.PAGE_QUERY),
        // 异常件
        PG_UNUSUAL("rfExcp", Permission.PAGE_UNUSUAL_REGISTER, Permission.PAGE_UNUSUAL_APPEND, Permission.PAGE_UNUSUAL_CHANGE_SITE, Permission.PAGE_UNUSUAL_CARRIER),
        // OFFLINE 离线
        PG_OFFLINE("rfoffline", Permission.PAGE_DELIVER_OFF_LINE, Permission.PAGE_DELIVER_OFF_LINE_DATA),
        //DMS逆向
        PG_DMS_BACKWARD("rfDmsBackward", Permission.PAGE_DMS_BACKWARD_OTHER_RECIVE, Permission.PAGE_DMS_BACKWARD_RETURN_GOODS_MERCHANT, Permission.PAGE_DMS_BACKWARD_DISPATCH_AGAIN, Permission.PAGE_DMS_BACKWARD_TRANSFER_RDC, Permission.PAGE_DMS_BACKWARD_RETURN_GOODS_SIGN, Permission.PAGE_DMS_BACKWARD_RETURN_GOODS_REJECT, Permission.PAGE_BACKWARD_INTERCEPT, Permission.PAGE_BACKWARD_SIGN, Permission.PAGE_BACKWARD_REJECTION, Permission.PAGE_BACKWARD_UPWARDSHELF, Permission.PAGE_BACKWARD_DOWNWARDSHELF),
        // 调拨
        PAGE_ALLOT("transRFCJDB", Permission.PAGE_ALLOT_HANDOVER, Permission.PAGE_ALLOT_HANDOVER_CANCEL, Permission.PAGE_ALLOT_UNLOADVEHICLE, Permission.PAGE_ALLOT_UNLOADVEHICLE_CANCEL, Permission.PAGE_ALLOT_CODE),
        // 交接
        PG_TRANSITION("m_handover", Permission.PAGE_SUBTRANSITION, Permission.PAGE_SUBLOADCAR, Permission.PAGE_SUBSENDCAR, Permission.PAGE_SUBTRANSITIONLOADCAR, Permission.PAGE_SUBTRANSUNLOCK, Permission.PAGE_TRUNK_SUBLOADCAR, Permission.PAGE_TRUNK_SEARCH, Permission.PAGE_SUBUNLOADCAR),
        // 跨境
        PG_CROSS_BORDER("dmsAppGsdp", Permission.PAGE_DELIVERY_CROSS_BORDER, Permission.PAGE_SET_CROSS_BORDER,
                Permission.PAGE_PICKING_OUT, Permission.PAGE_QUERY_BIG_BAG, Permission.PAGE_GROUP_BIG_BAG,
                Permission.PAGE_LAY_PALLET, Permission.PAGE_LOADING_HANDOVER),
        /**
         * Single-page group; its title comes from the server module with this code, and in the
         * daily environment setPermission overwrites it afterwards with a fixed string.
         */
        PG_WARE_DELIVERY_TOOL("g_outhandover", Permission.PAGE_WARE_DELIVERY_TOOL),
        //RF LST
        PG_RF_LST("dmsRFLST", Permission.PAGE_DELIEVER_RETAIL, Permission.PAGE_RECEIVE_RETAIL,
                Permission.PAGE_COMMON_SORTING , Permission.PAGE_LST_UNLOAD),
        /**
         * Every member has value 0, so the mask is 0, containPermission(long) is false for any
         * grant, and this group is never listed.
         */
        PG_LOCK_UNLOCK("dmsLockAndUnlockVehicle", Permission.PAGE_LOCK_VEHICLE, Permission.PAGE_UNLOCK_VEHICLE, Permission.PAGE_UNLOCK_CONTAINER);

        /**
         * The entries above all use the code-plus-pages constructor, so each group's title starts
         * null and localPermission false.
         */
        PageGroup(String title, String code, boolean local, Permission... pers) {
            this.title = title;
            this.code = code;
            this.localPermission = local;
            if (pers == null) {
                permissionArray = new Permission[0];
            } else {
                permissionArray = pers;
            }
            for (Permission permission : pers) {
                permissions |= permission.getValue();
            }
        }

        PageGroup(String title, String code, Permission... pers) {
            this.title = title;
            this.code = code;
            if (pers == null) {
                permissionArray = new Permission[0];
            } else {
                permissionArray = pers;
            }
            for (Permission permission : pers) {
                permissions |= permission.getValue();
            }

        }

        PageGroup(String code, Permission... pers) {
            this.code = code;
            if (pers == null) {
                permissionArray = new Permission[0];
            } else {
                permissionArray = pers;
            }
            // Builds the group mask by OR-ing member values; zero-valued members add nothing, so a
            // group made only of such pages ends with mask 0.
            for (Permission permission : pers) {
                permissions |= permission.getValue();
            }
        }

        private Permission[] permissionArray;
        private String title;
        private String code;
        private boolean localPermission = false;

        /**
         * Set to 0 before the constructor body runs, because field initializers execute first;
         * e.g. PG_SET_PKG ends at 0x800 | 0x1000 | 0x2000 = 0x3800.
         */
        private long permissions = Permission.PAGE_NO_PERMISSION.getValue();

        /**
         * Tests the page's bit against the group mask rather than scanning the member array, so a
         * zero-valued member reports false even though it is listed.
         */
        public boolean containPermission(Permission per) {

            if (per == null || permissionArray.length < 1) {
                return false;
            }

            return 0 != (permissions & per.getValue());
        }

        public boolean isLocalPermission() {
            return localPermission;
        }

        /**
         * True when the given grant mask shares any bit with this group; getPermissionGroup and
         * getPermissionGroupIndex use this to decide whether a tab appears.
         */
        public boolean containPermission(long orignl) {
            return 0 != (orignl & permissions);
        }

        public int size() {
            return permissionArray == null ? 0 : permissionArray.length;
        }

        /**
         * First member in declaration order, e.g. PAGE_COLLECT_PARCEL for PG_COLLECT_PARCEL; it
         * may be a page the user was not granted.
         */
        public Permission getFirstPermission() {
            return permissionArray != null && permissionArray.length > 0 ? permissionArray[0] : null;
        }

        public String getTitle() {
            return title;
        }

        public String getCode() {
            return code;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public long getPermissions() {
            return permissions;
        }

        /**
         * Exact match on the server module code; setPermission uses it to copy titles and
         * getPermissionGroupIndex uses it to locate a group.
         */
        public boolean matchPageGroup(String code) {
            return this.code.equals(code);
        }
    }

    /**
     * 已经授权过的权限
     */
    private static List<Permission> list;

    /**
     * Snapshot of granted pages, written only by getPermissionList and reset to null by
     * setPermission; the title lookups search this list, not the mask.
     */
    private static List<Permission> mGrantPermissions;

    /**
     * 默认为"没有权限"
     */
    private static long mPermission;

    private static long getPermission() {
        return mPermission;
    }

    /**
     * 设置权限,module列表
     *
     * @param ms authorized module list
     */
    public static void setPermission(List<com.milavan.middleware.common.entity.user.Permission> ms) {
        // The mask, the granted list and the title cache are reset before the rebuild. Until
        // getPermissionList runs again, getClassByTitle and isTitleCorrect therefore return null
        // and false.
        mPermission = Permission.PAGE_NO_PERMISSION.getValue();
        mGrantPermissions = null;
        sCache.clear();
        // A null or empty list leaves the mask at 0, skips the daily-environment grants and leaves
        // every title as it was.
        if (ms == null || ms.size() < 1) {
            // 没有授权权限时，为没有权限.默认为"没有权限"
            mPermission = Permission.PAGE_NO_PERMISSION.getValue();
        } else {
            // Each module is checked against every page and every group, so one code can both
            // grant a page and title a group, and a code that matches nothing is ignored. E.g.
            // modules rfJibaoManager1 and rfPackage give mask 0x800 plus titles on
            // PAGE_SET_PACKAGE and PG_SET_PKG.
            for (com.milavan.middleware.common.entity.user.Permission m : ms) {
                // code --> Permission, title设置到Permission中
                for (Permission per : Permission.values()) {
                    if (per.matchPermission(m.getCode())) {
                        mPermission |= per.getValue();
                        // The server title replaces whatever the constant held; if the same code
                        // appears again later in the list, its title overwrites this one, so the
                        // last occurrence wins.
                        per.setTitle(m.getTitle());
                        // Runs right after the grant, so a handover page takes its class from the
                        // setting as it stands during this call.
                        per.updateInternalMessage();
                    } else {
                        if (per.isLocalPermission()) {
                            mPermission |= per.getValue();
                        }
                    }
                }

                // 设置pageGroup的title
                for (PageGroup pg : PageGroup.values()) {
                    if (pg.matchPageGroup(m.getCode())) {
                        pg.setTitle(m.getTitle());
                    }
                }
            }

            // When AppMtopManager reports the daily environment, five fixed pages are granted with
            // hard-coded titles on top of the server list and two group titles are set; this runs
            // only when the server list is non-empty.
            if (AppMtopManager.isEnvDaily()) {
                PageGroup.PG_WARE_DELIVERY_TOOL.setTitle("仓配交接");
                mPermission |= Permission.PAGE_TRUNK_SEARCH.getValue();
                Permission.PAGE_TRUNK_SEARCH.setTitle("交接查询");
                mPermission |= Permission.PAGE_WARE_DELIVERY_TOOL.getValue();
                Permission.PAGE_WARE_DELIVERY_TOOL.setTitle("仓配交接");
                mPermission |= Permission.PAGE_TRUNK_SUBLOADCAR.getValue();
                Permission.PAGE_TRUNK_SUBLOADCAR.setTitle("干线装车");
                mPermission |= Permission.PAGE_SET_CROSS_BORDER.getValue();
                Permission.PAGE_SET_CROSS_BORDER.setTitle("跨境组包");
                mPermission |= Permission.PAGE_DELIVERY_CROSS_BORDER.getValue();
                Permission.PAGE_DELIVERY_CROSS_BORDER.setTitle("发货交接");
                PageGroup.PG_CROSS_BORDER.setTitle("跨境");
            }
        }
    }

    /**
     * 判断权限值是否有某个权限
     */
    public static boolean checkPermission(Permission per) {
        // Reads the current mask, so the answer reflects the last setPermission whether or not
        // getPermissionList has run; a null argument throws.
        return per.checkPermission(getPermission());
    }

    /**
     * 获取权限列表
     *
     * @return only contain authorized permission list
     */
    public static synchronized List<Permission> getPermissionList() {
        // Rebuilt from the mask on every call, in enum declaration order, and published as the
        // granted list that the title lookups search.
        list = new ArrayList<>();
        long permission = getPermission();

        for (Permission per : Permission.values()) {
            // offline consign pages are hidden from the list
            if (per.code.contains("rfOfflineConsign")) {
                continue;
            }
            if (per.checkPermission(permission)) {
                list.add(per);
            }
        }

        // The same object as the returned list, not a copy, so a caller that edits the returned
        // list also changes what the title lookups see.
        mGrantPermissions = list;
        return list;
    }

    /**
     * 是否需要显示一级tab
     */
    public static boolean needShowGroup() {
        // Goes through getPermissionList, so it also refreshes the granted list as a side effect;
        // e.g. two granted pages give true and one gives false.
        return getPermissionList().size() > MAX_MODULE_PER_PAGE;
    }

    /**
     * 获取权限分组
     */
    public static synchronized List<PageGroup> getPermissionGroup() {
        // Groups come in enum declaration order, once each, when the mask shares a bit with the
        // group; the offline group is left out by its code.
        List<PageGroup> list = new ArrayList<>();
        long permission = getPermission();

        for (PageGroup pg : PageGroup.values()) {
            if (pg.code.equals("rfoffline")) {
                continue;
            }
            if (pg.containPermission(permission)) {
                //如果该分组内有权限，但是列表中没有当前分组标签，去重
                if (!list.contains(pg)) {
                    list.add(pg);
                }
            }
        }
        return list;
    }

    /**
     * 根据pagegroup 获取getPermissionGroup 中位置
     */
    public static synchronized int getPermissionGroupIndex(PageGroup pageGroup) {

        // A null group returns -1 without reading the mask.
        if (null == pageGroup) {
            return -1;
        }

        // Rebuilds the list getPermissionGroup returns, so the index lines up with that list only
        // if the mask has not changed between the two calls.
        List<PageGroup> list = new ArrayList<>();
        long permission = getPermission();

        for (PageGroup pg : PageGroup.values()) {
            if (pg.code.equals("rfoffline")) {
                continue;
            }
            if (pg.containPermission(permission)) {
                //如果该分组内有权限，但是列表中没有当前分组标签，去重
                if (!list.contains(pg)) {
                    list.add(pg);
                }
            }
        }

        int index = -1;

        for (int idx = 0, length = list.size(); idx < length; idx++) {
            PageGroup pg = list.get(idx);
            // Matched by code. E.g. with only 0x800 and 0x800000 granted the list is PG_SET_PKG,
            // PG_QUERY, so PG_QUERY gives 1 and PG_RECEIVE gives -1.
            if (null != pg && pg.matchPageGroup(pageGroup.getCode())) {
                index = idx;
                break;
            }
        }
        return index;
    }


    /**
     * 根据PageGroup获取Permission
     */
    public static List<Permission> getPermissionInGroup(PageGroup pg) {
        // Intersects the grant with the group mask; e.g. a grant of 0x4808 and PG_SET_PKG's 0x3800
        // leave 0x800, so only PAGE_SET_PACKAGE is returned. Results come in enum order, not the
        // group's member order, and offline pages are not filtered out.
        List<Permission> list = new ArrayList<Permission>();
        long permission = getPermission() & pg.getPermissions();

        for (Permission p : Permission.values()) {
            // Logs every entry's title, granted or not; in a non-Chinese locale each of these
            // calls is a resource lookup.
            DebugLog.d(p.getTitle());
            if (p.checkPermission(permission)) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * Resolves a displayed title back to the fragment class to open.
     */
    public static Class getClassByTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        // The cache is keyed by title and cleared by setPermission, so a title keeps its class
        // only until the grants or fragment classes are rebuilt.
        // A hit is returned even while mGrantPermissions is null.
        Class clazz = sCache.get(title);
        if (clazz != null) {
            return clazz;
        }
        if (mGrantPermissions == null || mGrantPermissions.size() == 0) {
            return null;
        }
        // Titles are compared through getTitle, so the match follows the current locale, and when
        // two granted pages share a title the first in enum order wins.
        for (Permission permission : mGrantPermissions) {
            if (title.equals(permission.getTitle())) {
                sCache.put(title, permission.getClazz());
                return permission.getClazz();
            }
        }
        return null;
    }

    /**
     * Checks a title against the granted list without consulting sCache, so it can return false
     * for a title that getClassByTitle still answers from the cache.
     */
    public static boolean isTitleCorrect(String title) {
        if (TextUtils.isEmpty(title)) {
            return false;
        }
        if (mGrantPermissions == null || mGrantPermissions.size() == 0) {
            return false;
        }
        // Uses the same locale-dependent getTitle comparison as getClassByTitle.
        for (Permission permission : mGrantPermissions) {
            if (title.equals(permission.getTitle())) {
                return true;
            }
        }
        return false;
    }

}
