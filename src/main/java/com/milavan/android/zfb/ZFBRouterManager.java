/*
 * Declares one app module's products and permission tree, and routes taps on them to screens. When
 * the class loads, static initializers build three Product objects and then, in textual order,
 * PAGE_ permissions and GROUP_ permissions. Each PAGE_ permission binds a code either to a
 * fragment class plus a type tag, or to an IPermissionFilter that opens a Weex page or activity
 * itself. Each GROUP_ permission bundles pages under a product. The singleton overrides
 * RouterManager hooks: tagged pages start ZFBPermissionActivity, PRODUCT_JJ opens
 * TransitionActivity, and NaviManager.NaviEvent posts become chooser fragments on a BaseActivity.
 * After app init and after permission updates, it also starts ware and warehouse lookups through
 * HandoverDataManager and LoginManager.
 */
package com.milavan.android.zfb;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.milavan.android.cnwhapp.base.business.BusinessFragment;
import com.milavan.android.cnwhapp.base.router.RouterManager;
import com.milavan.android.zfb.activity.TransitionActivity;
import com.milavan.android.zfb.activity.ZFBPermissionActivity;
import com.milavan.android.zfb.fragment.AdvanceSetPackageFragment;
import com.milavan.android.zfb.fragment.BlueToothDeviceFragment;
import com.milavan.android.zfb.fragment.CarrierChooseFragment;
import com.milavan.android.zfb.fragment.CollaborateSortingFragment;
import com.milavan.android.zfb.fragment.CollectParcelBatchFragment;
import com.milavan.android.zfb.fragment.CollectParcelCPFragment;
import com.milavan.android.zfb.fragment.CollectParcelFragment;
import com.milavan.android.zfb.fragment.ConfirmSortedPackageFragment;
import com.milavan.android.zfb.fragment.DeliverCancelFragment;
import com.milavan.android.zfb.fragment.DeliverFastFragment;
import com.milavan.android.zfb.fragment.DeliverLoadCarFragment;
import com.milavan.android.zfb.fragment.DeliverNormalFragment;
import com.milavan.android.zfb.fragment.DeliverOtherChooseTypeFragment;
import com.milavan.android.zfb.fragment.DeliverOtherFragment;
import com.milavan.android.zfb.fragment.DeliverRetailLoadCarFragment;
import com.milavan.android.zfb.fragment.DispatchingBillSetPackageFragment;
import com.milavan.android.zfb.fragment.ErrorReasonChooseFragment;
import com.milavan.android.zfb.fragment.ErrorTypeChooseFragment;
import com.milavan.android.zfb.fragment.FlowTypeChooseFragment;
import com.milavan.android.zfb.fragment.LoadCarCancelFragment;
import com.milavan.android.zfb.fragment.LoadCarFragment;
import com.milavan.android.zfb.fragment.NextDCSetPackageFragment;
import com.milavan.android.zfb.fragment.QueryFragment;
import com.milavan.android.zfb.fragment.RdcChooseFragment;
import com.milavan.android.zfb.fragment.ReceiveForceFragment;
import com.milavan.android.zfb.fragment.ReceiveRetailFragment;
import com.milavan.android.zfb.fragment.ReceiveWayBillBatchFragment;
import com.milavan.android.zfb.fragment.ReceiveWayBillFragment;
import com.milavan.android.zfb.fragment.ReceiveWayBillOtherFragment;
import com.milavan.android.zfb.fragment.ReceiverOtherChooseFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardDispatchAgainFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardOtherReciveFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardReturnGoodsMerchantFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardReturnGoodsRejectFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardReturnGoodsSignFragment;
import com.milavan.android.zfb.fragment.ReturnDmsBackwardTransferRdcFragment;
import com.milavan.android.zfb.fragment.ReturnReceiverOtherChooseFragment;
import com.milavan.android.zfb.fragment.ReturnSiteChooseFragment;
import com.milavan.android.zfb.fragment.SearchScanFragment;
import com.milavan.android.zfb.fragment.SetPackageCancelFragment;
import com.milavan.android.zfb.fragment.SetPackageFragment;
import com.milavan.android.zfb.fragment.SetPackagePublicFragment;
import com.milavan.android.zfb.fragment.SiteChooseFragment;
import com.milavan.android.zfb.fragment.SortingPackageFragment;
import com.milavan.android.zfb.fragment.UnusualAppendFragment;
import com.milavan.android.zfb.fragment.UnusualCarrierFragment;
import com.milavan.android.zfb.fragment.UnusualChangeSiteFragment;
import com.milavan.android.zfb.fragment.UnusualRegisterFragment;
import com.milavan.android.zfb.fragment.WeightFragment;
import com.milavan.android.zfb.fragment.cross_border.CrossBorderFragment;
import com.milavan.android.zfb.fragment.cross_border.CrossBorderLoadCarFragment;
import com.milavan.android.zfb.fragment.cross_border.ScanInputFragment;
import com.milavan.android.zfb.fragment.handover.TransitionListFragment;
import com.milavan.android.zfb.fragment.handover.UnLoadTruckScanLoadIdFragment;
import com.milavan.android.zfb.fragment.warehandover.CheckHandoverFragment;
import com.milavan.android.zfb.fragment.warehandover.WareHandoverFragment;
import com.milavan.android.zfb.fragment.warehandover.WareInfoListFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.NaviManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.modules.allothandover.AllotCancelLoadOrderScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotHandlerCodeFragment;
import com.milavan.android.zfb.modules.allothandover.AllotLoadOrderScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotUnloadCancelOrderScanFragment;
import com.milavan.android.zfb.modules.allothandover.AllotUnloadOrderScanFragment;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.response.QueryAllotShipperResponse;
import com.milavan.android.zfb.modules.common.ChooseItem;
import com.milavan.android.zfb.modules.handover.HandoverArriveScanFragment;
import com.milavan.android.zfb.modules.handover.HandoverDepartScanFragment;
import com.milavan.android.zfb.modules.handover.mtop.HandoverDataManager;
import com.milavan.android.zfb.mtop.response.DoReturnDmsRdcResponse;
import com.milavan.android.zfb.mtop.response.QueryrdcflowtypeResponse;
import com.milavan.android.zfb.mtop.response.RegGetreasonResponse;
import com.milavan.android.zfb.mtop.response.apiupgrade.ChangeCarrierResponse;
import com.milavan.android.zfb.mtop.response.apiupgrade.ChangeSiteResponse;
import com.milavan.android.zfb.reverse.fragment.BackwardInterceptFragment;
import com.milavan.android.zfb.reverse.fragment.BackwardRejectionFragment;
import com.milavan.android.zfb.reverse.fragment.BackwardSignFragment;
import com.milavan.android.zfb.reverse.fragment.BackwardUnShelfSettingFragment;
import com.milavan.android.zfb.reverse.fragment.BackwardUpShelfSettingFragment;
import com.milavan.android.zfb.utils.TtsEngine;
import com.milavan.android.zfb.weex.ZFBWeexManager;
import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.hybrid.common.HybridHelper;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.permission.EnumProduct;
import com.milavan.middleware.common.permission.IPermissionFilter;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.permission.Product;
import com.milavan.wireless.sdk.router.Router;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.y2.android.transition.waybill.ScanWaybillActivity;
import com.milavan.y2.android.transition.waybill.ScanWaybillFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Most state here is static, so the permission and product objects exist once the class is
 * initialised, whether or not getInstance has run. The singleton itself carries only the
 * overridden RouterManager hooks and the navigation helpers.
 */
public class ZFBRouterManager extends RouterManager {

    /**
     * Only the private constructor writes this field and getInstance reads it, so the first
     * constructor call fixes the object that every later caller gets.
     */
    private static ZFBRouterManager instance;

    /**
     * Lazy double-checked creation. The outer null test skips the lock once the instance exists.
     * The inner test, under the class lock, stops two threads that both saw null from each
     * building an instance.
     */
    public static ZFBRouterManager getInstance(){
        if(instance == null){
            synchronized (ZFBRouterManager.class){
                if(instance == null){
                    // The new object is not assigned here. Its constructor stores itself into
                    // instance, so the return below sees it.
                    new ZFBRouterManager();
                }
            }
        }
        return instance;
    }

    private ZFBRouterManager(){
        instance = this;
    }

    /**
     * Type tags for fragment-backed pages; onPermissionFragment opens ZFBPermissionActivity only
     * when a permission's type is one of these three. TYPE_ZFB tags the fragment pages in
     * PRODUCT_ZFB groups, TYPE_JJ the GROUP_TRANSITION pages and TYPE_DB the GROUP_ALLOT pages.
     */
    private static final int TYPE_ZFB = 1002;
    private static final int TYPE_JJ = 1003;
    private static final int TYPE_DB = 1004;
    /**
     * Passed only to PAGE_Y2_HANDOVER, next to ScanWaybillFragment.class.
     */
    private static final String KEY_Y2_HANDOVER="y2Handover";
    /**
     * The Product labels are read through Config.sContext while the class initialises.
     * Config.sContext must therefore be set before any code first touches ZFBRouterManager, or the
     * static initializer throws and the class stays unusable. All three products pass
     * EnumProduct.ZFB and the same two false flags; they differ only in label and icon.
     * PRODUCT_ZFB is the parent of most groups below.
     */
    public static Product PRODUCT_ZFB = createProduct(
            EnumProduct.ZFB,
            Config.sContext.getString(R.string.home_work_distcenter_operation),
            R.drawable.app_home_icon_allocate,
            false, false
    );
    /**
     * Parent product of GROUP_ALLOT. showProduct and hidePorduct switch it together with the other
     * two products.
     */
    public static Product PRODUCT_DB = createProduct(
            EnumProduct.ZFB,
            Config.sContext.getString(R.string.home_work_dispatch_handover),
            R.drawable.app_home_icon_handover,
            false, false
    );

    /**
     * Parent product of GROUP_TRANSITION. Both onProductFragment overloads compare against this
     * exact object with == and open TransitionActivity for it. loadWareInfo checks its default
     * permission before requesting a warehouse.
     */
    public static Product PRODUCT_JJ = createProduct(
            EnumProduct.ZFB,
            Config.sContext.getString(R.string.home_work_handover),
            R.drawable.app_home_icon_allot,
            false, false
    );

    /**
     * Opening this page, like any TYPE_ZFB fragment page, goes through onPermissionFragment, which
     * passes the permission and the caller's Bundle to ZFBPermissionActivity. It belongs to
     * GROUP_COLLECT_PARCEL with the batch page and PAGE_RECEIVE_CP.
     */
    public static Permission PAGE_COLLECT_PARCEL = createPermission(
            TYPE_ZFB,
            "rfWaybillTake",
            CollectParcelFragment.class,
            R.drawable.app_zfb_permission_take_normal,
            R.drawable.app_zfb_permission_take_normal
    );

    /**
     * Second child of GROUP_COLLECT_PARCEL. It shares the take icon with PAGE_COLLECT_PARCEL and
     * PAGE_RECEIVE_RETAIL.
     */
    public static Permission PAGE_COLLECT_PARCEL_BATCH = createPermission(
            TYPE_ZFB,
            "rfBatchTaking",
            CollectParcelBatchFragment.class,
            R.drawable.app_zfb_permission_take_normal,
            R.drawable.app_zfb_permission_take_normal
    );

    /**
     * First child of GROUP_RECEIVE. The receive pages, including the Weex-backed
     * PAGE_RECEIVING_BATCH, all reuse one receive icon, so their code and target are what set them
     * apart.
     */
    public static Permission PAGE_RECEIVE_WAY_BILL = createPermission(
            TYPE_ZFB,
            "rfOrderReceive1",
            ReceiveWayBillFragment.class,
            R.drawable.app_zfb_permission_receive_normal,
            R.drawable.app_zfb_permission_receive_normal
    );

    /**
     * Child of GROUP_RECEIVE, listed right after PAGE_RECEIVE_WAY_BILL.
     */
    public static Permission PAGE_RECEIVE_FORCE = createPermission(
            TYPE_ZFB,
            "rfForceReceive",
            ReceiveForceFragment.class,
            R.drawable.app_zfb_permission_receive_normal,
            R.drawable.app_zfb_permission_receive_normal
    );

    /**
     * Child of GROUP_RECEIVE. Its sibling PAGE_RECEIVING_BATCH opens a Weex page through a filter
     * instead of a fragment.
     */
    public static Permission PAGE_RECEIVE_BATCH = createPermission(
            TYPE_ZFB,
            "rfBatchReceive",
            ReceiveWayBillBatchFragment.class,
            R.drawable.app_zfb_permission_receive_normal,
            R.drawable.app_zfb_permission_receive_normal
    );

    /**
     * Declared before PAGE_RECEIVE_OHTHER, but GROUP_RECEIVE lists it last, after that page.
     */
    public static Permission PAGE_RECEIVE_WEIGHT = createPermission(
            TYPE_ZFB,
            "weight",
            WeightFragment.class,
            R.drawable.app_zfb_permission_receive_normal,
            R.drawable.app_zfb_permission_receive_normal
    );

    /**
     * Child of GROUP_RECEIVE, placed after PAGE_RECEIVING_BATCH in that group's list.
     */
    public static Permission PAGE_RECEIVE_OHTHER = createPermission(
            TYPE_ZFB,
            "otherReceive1",
            ReceiveWayBillOtherFragment.class,
            R.drawable.app_zfb_permission_receive_normal,
            R.drawable.app_zfb_permission_receive_normal
    );

    /**
     * Belongs to GROUP_COLLECT_PARCEL rather than GROUP_RECEIVE, even though it is declared among
     * the receive pages and uses their icon.
     */
    public static Permission PAGE_RECEIVE_CP = createPermission(
            TYPE_ZFB,
            "rfCPTMSAccept",
            CollectParcelCPFragment.class,
            R.drawable.app_zfb_permission_receive_normal,
            R.drawable.app_zfb_permission_receive_normal
    );

    /**
     * Filter-backed page. Where class-backed pages pass a type, it passes PRODUCT_ZFB and null,
     * then an IPermissionFilter, the code, and null in the fragment slot, so the filter alone
     * opens the screen. Child of GROUP_RECEIVE.
     */
    public static Permission PAGE_RECEIVING_BATCH = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                // This filter shape repeats for the Weex pages below. It resolves a Context from
                // the host and returns false if there is none; otherwise it opens the page's Weex
                // URL and returns true.
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    // An MFragment host yields its own Context. Any other non-null host must be a
                    // Context, or the cast throws ClassCastException. A null host passes the cast
                    // as null, so c is null and the false branch below is taken.
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context)context;
                    }
                    // getContext() can return null for a fragment that has no host; returning
                    // false then opens nothing.
                    if (c == null) {
                        return false;
                    } else {
                        // Across the Weex-opening filters, the body differs only in which
                        // ZFBWeexManager getter supplies the URL.
                        String url = ZFBWeexManager.getWxPageReceivingBatchUrl();
                        // If the Weex activity can't be opened, a short toast with the module's
                        // failure text is shown. True is returned either way, so the result does
                        // not tell a failed open from a successful one.
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "rfBatchReceiving",
            null,
            R.drawable.app_zfb_permission_receive_normal,
            R.drawable.app_zfb_permission_receive_normal
    );

    /**
     * First child of GROUP_SORTING. It shares its icon with PAGE_COLLABORATE_SORTING.
     */
    public static Permission PAGE_START_SORTING_PACKAGE = createPermission(
            TYPE_ZFB,
            "rfBoothSortingCollect",
            SortingPackageFragment.class,
            R.drawable.apk_zfb_permission_start_sorting_normal,
            R.drawable.apk_zfb_permission_start_sorting_normal
    );

    /**
     * Second and last child of GROUP_SORTING.
     */
    public static Permission PAGE_COLLABORATE_SORTING = createPermission(
            TYPE_ZFB,
            "rfCollaborateSorting",
            CollaborateSortingFragment.class,
            R.drawable.apk_zfb_permission_start_sorting_normal,
            R.drawable.apk_zfb_permission_start_sorting_normal
    );

    /**
     * First child of GROUP_SET_PKG, which holds seven package pages.
     */
    public static Permission PAGE_SET_PACKAGE = createPermission(
            TYPE_ZFB,
            "rfJibaoManager1",
            SetPackageFragment.class,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );

    /**
     * Declared second among the package pages but listed last in GROUP_SET_PKG.
     */
    public static Permission PAGE_SET_PACKAGE_PUBLIC = createPermission(
            TYPE_ZFB,
            "dmsLstComposeBigBag",
            SetPackagePublicFragment.class,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );

    /**
     * Second child of GROUP_SET_PKG, with its own confirm icon.
     */
    public static Permission PAGE_CONFIRM_SET_PACKAGE = createPermission(
            TYPE_ZFB,
            "rfConfirmPackaging",
            ConfirmSortedPackageFragment.class,
            R.drawable.apk_zfb_permission_confirm_set_package_normal,
            R.drawable.apk_zfb_permission_confirm_set_package_normal
    );

    /**
     * Child of GROUP_SET_PKG with its own cancel icon.
     */
    public static Permission PAGE_SET_PACKAGE_CANCEL = createPermission(
            TYPE_ZFB,
            "rfQuitJibao",
            SetPackageCancelFragment.class,
            R.drawable.app_zfb_permission_package_cancel_normal,
            R.drawable.app_zfb_permission_package_cancel_normal
    );

    /**
     * Child of GROUP_SET_PKG. PAGE_NEXT_DC_SET_PACKAGE and PAGE_DISPATCHING_BILL_SET_PACKAGE reuse
     * its advance icon.
     */
    public static Permission PAGE_ADVANCE_SET_PACKAGE = createPermission(
            TYPE_ZFB,
            "manualScanpackage",
            AdvanceSetPackageFragment.class,
            R.drawable.app_zfb_permission_package_advance_normal,
            R.drawable.app_zfb_permission_package_advance_normal
    );

    /**
     * Child of GROUP_SET_PKG that shares the advance icon.
     */
    public static Permission PAGE_NEXT_DC_SET_PACKAGE = createPermission(
            TYPE_ZFB,
            "dmsNextRdcDoPackage",
            NextDCSetPackageFragment.class,
            R.drawable.app_zfb_permission_package_advance_normal,
            R.drawable.app_zfb_permission_package_advance_normal
    );

    /**
     * Child of GROUP_SET_PKG, listed just before PAGE_SET_PACKAGE_PUBLIC.
     */
    public static Permission PAGE_DISPATCHING_BILL_SET_PACKAGE = createPermission(
            TYPE_ZFB,
            "dmsLoadOrderSortCheck",
            DispatchingBillSetPackageFragment.class,
            R.drawable.app_zfb_permission_package_advance_normal,
            R.drawable.app_zfb_permission_package_advance_normal
    );

    /**
     * First child of GROUP_DELIVER. The cross-border delivery page and PAGE_DELIEVER_RETAIL also
     * use its deliver icon.
     */
    public static Permission PAGE_DELIVER_NORMAL = createPermission(
            TYPE_ZFB,
            "rfConsignMent",
            DeliverNormalFragment.class,
            R.drawable.app_zfb_permission_deliver_normal,
            R.drawable.app_zfb_permission_deliver_normal
    );

    /**
     * Child of GROUP_DELIVER, listed after PAGE_DELIVER_FAST.
     */
    public static Permission PAGE_DELIVER_CANCEL = createPermission(
            TYPE_ZFB,
            "rfCancelConsign",
            DeliverCancelFragment.class,
            R.drawable.app_zfb_permission_deliver_cancel_normal,
            R.drawable.app_zfb_permission_deliver_cancel_normal
    );

    /**
     * Child of GROUP_DELIVER. Its DeliverLoadCarFragment is the imported class from the fragment
     * package, not the sto class used by PAGE_STO_DELIVER_LOAD_CAR.
     */
    public static Permission PAGE_DELIVER_LOAD_CAR = createPermission(
            TYPE_ZFB,
            "consignmentVechile",
            DeliverLoadCarFragment.class,
            R.drawable.app_zfb_permission_deliver_load_normal,
            R.drawable.app_zfb_permission_deliver_load_normal
    );

    /**
     * Uses the full package name because the simple name DeliverLoadCarFragment already refers to
     * the imported class; without the qualifier, this page would open the other fragment. Last
     * child of GROUP_DELIVER.
     */
    public static Permission PAGE_STO_DELIVER_LOAD_CAR = createPermission(
            TYPE_ZFB,
            "stoDispatch",
            com.milavan.android.zfb.fragment.sto.DeliverLoadCarFragment.class,
            R.drawable.app_zfb_permission_deliver_load_normal,
            R.drawable.app_zfb_permission_deliver_load_normal
    );

    /**
     * Child of GROUP_DELIVER, listed just before PAGE_STO_DELIVER_LOAD_CAR.
     */
    public static Permission PAGE_DELIVER_OTHER = createPermission(
            TYPE_ZFB,
            "rfOtherGoodsSend",
            DeliverOtherFragment.class,
            R.drawable.app_zfb_permission_deliver_load_normal,
            R.drawable.app_zfb_permission_deliver_load_normal
    );

    /**
     * Declared after PAGE_DELIVER_OTHER but listed second in GROUP_DELIVER.
     */
    public static Permission PAGE_DELIVER_FAST = createPermission(
            TYPE_ZFB,
            "rfFastConsign",
            DeliverFastFragment.class,
            R.drawable.app_zfb_permission_deliver_load_normal,
            R.drawable.app_zfb_permission_deliver_load_normal
    );

    /**
     * First of the two children of GROUP_LOAD_CAR.
     */
    public static Permission PAGE_LOAD_CAR = createPermission(
            TYPE_ZFB,
            "createEir",
            LoadCarFragment.class,
            R.drawable.app_zfb_permission_loadcar_normal,
            R.drawable.app_zfb_permission_loadcar_normal
    );

    /**
     * Second child of GROUP_LOAD_CAR, with a cancel icon distinct from PAGE_LOAD_CAR's.
     */
    public static Permission PAGE_LOAD_CAR_CANCEL = createPermission(
            TYPE_ZFB,
            "quitVehicle",
            LoadCarCancelFragment.class,
            R.drawable.app_zfb_permission_loadcar_cancel_normal,
            R.drawable.app_zfb_permission_loadcar_cancel_normal
    );

    /**
     * Only child of GROUP_QUERY.
     */
    public static Permission PAGE_QUERY = createPermission(
            TYPE_ZFB,
            "rfQueryList",
            QueryFragment.class,
            R.drawable.app_zfb_permission_search_normal,
            R.drawable.app_zfb_permission_search_normal
    );

    /**
     * First of the four children of GROUP_UNUSUAL.
     */
    public static Permission PAGE_UNUSUAL_APPEND = createPermission(
            TYPE_ZFB,
            "rfManualAddCode",
            UnusualAppendFragment.class,
            R.drawable.app_zfb_permission_excep_addcode_normal,
            R.drawable.app_zfb_permission_excep_addcode_normal
    );

    /**
     * Second child of GROUP_UNUSUAL.
     */
    public static Permission PAGE_UNUSUAL_CHANGE_SITE = createPermission(
            TYPE_ZFB,
            "rfmodifySite",
            UnusualChangeSiteFragment.class,
            R.drawable.app_zfb_permission_excep_update_site_normal,
            R.drawable.app_zfb_permission_excep_update_site_normal
    );

    /**
     * Third child of GROUP_UNUSUAL.
     */
    public static Permission PAGE_UNUSUAL_CARRIER = createPermission(
            TYPE_ZFB,
            "rfModifyCarrier",
            UnusualCarrierFragment.class,
            R.drawable.app_zfb_permission_excep_update_carrier_normal,
            R.drawable.app_zfb_permission_excep_update_carrier_normal
    );

    /**
     * Last child of GROUP_UNUSUAL.
     */
    public static Permission PAGE_ABNORMAL_SUBMIT = createPermission(
            TYPE_ZFB,
            "excepReport",
            UnusualRegisterFragment.class,
            R.drawable.app_zfb_permission_excep_report_normal,
            R.drawable.app_zfb_permission_excep_report_normal
    );
    //下划分选项 dms逆向交接

    public static Permission PAGE_DMS_BACKWARD_OTHER_RECIVE = createPermission(
            TYPE_ZFB,
            "rfDmsBackwardOtherRecive",
            ReturnDmsBackwardOtherReciveFragment.class,
            R.drawable.app_zfb_permission_backward_receve_normal,
            R.drawable.app_zfb_permission_backward_receve_normal
    );

    /**
     * Child of GROUP_DMS_BACKWARD. That group lists the six PAGE_DMS_BACKWARD_ pages first and
     * then five PAGE_BACKWARD_ pages.
     */
    public static Permission PAGE_DMS_BACKWARD_RETURN_GOODS_MERCHANT = createPermission(
            TYPE_ZFB,
            "rfDmsBackwardReturnGoodsMerchant",
            ReturnDmsBackwardReturnGoodsMerchantFragment.class,
            R.drawable.app_zfb_permission_backward_return_normal,
            R.drawable.app_zfb_permission_backward_return_normal
    );
    /**
     * Child of GROUP_DMS_BACKWARD, listed after the merchant return page.
     */
    public static Permission PAGE_DMS_BACKWARD_DISPATCH_AGAIN = createPermission(
            TYPE_ZFB,
            "rfDmsBackwardDispatchAgain",
            ReturnDmsBackwardDispatchAgainFragment.class,
            R.drawable.app_zfb_permission_backward_again_normal,
            R.drawable.app_zfb_permission_backward_again_normal
    );
    /**
     * Child of GROUP_DMS_BACKWARD, listed fourth.
     */
    public static Permission PAGE_DMS_BACKWARD_TRANSFER_RDC = createPermission(
            TYPE_ZFB,
            "rfDmsBackwardTransferRdc",
            ReturnDmsBackwardTransferRdcFragment.class,
            R.drawable.app_zfb_permission_backward_transfer_normal,
            R.drawable.app_zfb_permission_backward_transfer_normal
    );
    /**
     * Child of GROUP_DMS_BACKWARD, listed fifth.
     */
    public static Permission PAGE_DMS_BACKWARD_RETURN_GOODS_SIGN = createPermission(
            TYPE_ZFB,
            "rfDmsBackwardReturnGoodsSign",
            ReturnDmsBackwardReturnGoodsSignFragment.class,
            R.drawable.app_zfb_permission_backward_return_sign_normal,
            R.drawable.app_zfb_permission_backward_return_sign_normal
    );
    /**
     * Last of the six PAGE_DMS_BACKWARD_ children of GROUP_DMS_BACKWARD.
     */
    public static Permission PAGE_DMS_BACKWARD_RETURN_GOODS_REJECT = createPermission(
            TYPE_ZFB,
            "rfDmsBackwardReturnGoodsReject",
            ReturnDmsBackwardReturnGoodsRejectFragment.class,
            R.drawable.app_zfb_permission_backward_return_reject_normal,
            R.drawable.app_zfb_permission_backward_return_reject_normal
    );
    /**
     * Uses the longer createPermission form, which adds a false flag and a label string after the
     * icons. The three labelled PAGE_BACKWARD_ pages use it, while the shelf pages below use the
     * short form. Child of GROUP_DMS_BACKWARD.
     */
    public static Permission PAGE_BACKWARD_INTERCEPT = createPermission(
            TYPE_ZFB,
            "dmsRfInterceptRegister",
            BackwardInterceptFragment.class,
            R.drawable.app_zfb_permission_backward_intercept_normal,
            R.drawable.app_zfb_permission_backward_intercept_normal,
            false,
            "拦截"
    );
    /**
     * Same long form with its own label. Child of GROUP_DMS_BACKWARD.
     */
    public static Permission PAGE_BACKWARD_SIGN = createPermission(
            TYPE_ZFB,
            "dmsRfInverseSign",
            BackwardSignFragment.class,
            R.drawable.app_zfb_permission_backward_sign_normal,
            R.drawable.app_zfb_permission_backward_sign_normal,
            false,
            "逆向签收"
    );
    /**
     * Long form with a label. Child of GROUP_DMS_BACKWARD.
     */
    public static Permission PAGE_BACKWARD_REJECTION = createPermission(
            TYPE_ZFB,
            "dmsRfInverseReject",
            BackwardRejectionFragment.class,
            R.drawable.app_zfb_permission_backward_rejection_normal,
            R.drawable.app_zfb_permission_backward_rejection_normal,
            false,
            "逆向拒收"
    );
    /**
     * Short form without a label. Child of GROUP_DMS_BACKWARD.
     */
    public static Permission PAGE_BACKWARD_UPWARDSHELF = createPermission(
            TYPE_ZFB,
            "dmsRfPutaway",
            BackwardUpShelfSettingFragment.class,
            R.drawable.app_zfb_permission_backward_upwardself_normal,
            R.drawable.app_zfb_permission_backward_upwardself_normal
    );

    /**
     * Last child of GROUP_DMS_BACKWARD, with its own shelf icon.
     */
    public static Permission PAGE_BACKWARD_DOWNWARDSHELF = createPermission(
            TYPE_ZFB,
            "dmsRfSoldOut",
            BackwardUnShelfSettingFragment.class,
            R.drawable.app_zfb_permission_backward_downwardself_normal,
            R.drawable.app_zfb_permission_backward_downwardself_normal
    );

    /**
     * 跨国派件
     */
    public static Permission PAGE_DELIVERY_CROSS_BORDER = createPermission(
            TYPE_ZFB,
            "dmsAppGsdpDispatch",
            CrossBorderLoadCarFragment.class,
            R.drawable.app_zfb_permission_deliver_normal,
            R.drawable.app_zfb_permission_deliver_normal
    );

    /**
     * Second child of GROUP_CROSS_BORDER, after PAGE_DELIVERY_CROSS_BORDER. The rest of that group
     * is Weex filter pages.
     */
    public static Permission PAGE_SET_CROSS_BORDER = createPermission(
            TYPE_ZFB,
            "dmsAppGsdpPackageGroup",
            CrossBorderFragment.class,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );

    /**
     * weex 跨国出货
     */
    public static Permission PAGE_PICKING_OUT = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                // Filter of PAGE_PICKING_OUT, the first Weex child of GROUP_CROSS_BORDER. Its URL
                // comes from getWxPagePickingOutUrl.
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context)context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPagePickingOutUrl();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_PICKING_OUT",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );

    /**
     * weex 跨国查询
     */
    public static Permission PAGE_QUERY_BIG_BAG = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                // Filter of PAGE_QUERY_BIG_BAG, a GROUP_CROSS_BORDER child. Its URL comes from
                // getWxPageQueryBigBagUrl.
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context)context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageQueryBigBagUrl();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_QUERY_BIG_BAG",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );

    /**
     * Declared before PAGE_GROUP_BIG_BAG, but GROUP_CROSS_BORDER lists it after
     * PAGE_LOADING_HANDOVER.
     */
    public static Permission PAGE_GLOBAL_QUERY_WAYBILL = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context)context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGlobalQueryWaybill();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_QUERY_WAYBILL",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );


    /**
     * weex 跨国组包
     */
    public static Permission PAGE_GROUP_BIG_BAG = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                // Filter of PAGE_GROUP_BIG_BAG, the third Weex child of GROUP_CROSS_BORDER.
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context)context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGroupBigBagUrl();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_GROUP_BIG_BAG",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );

    /**
     * weex 跨国铺托
     */
    public static Permission PAGE_LAY_PALLET = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                // Filter of PAGE_LAY_PALLET, a GROUP_CROSS_BORDER child using the shared package
                // icon.
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context)context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageLayPalletUrl();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_LAY_PALLET",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );

    /**
     * weex 跨国装车交接单
     */
    public static Permission PAGE_LOADING_HANDOVER = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                // Filter of PAGE_LOADING_HANDOVER, which GROUP_CROSS_BORDER lists just before
                // PAGE_GLOBAL_QUERY_WAYBILL.
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context)context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageLoadingHandoverUrl();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_LOADING_HANDOVER",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );
    /**
     * Weex child of GROUP_CROSS_BORDER, listed right after PAGE_GLOBAL_QUERY_WAYBILL.
     */
    public static Permission PAGE_GLOBAL_HANDOVER_RECEIVE = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGlobalHandoverReceive();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_HANDOVER_RECEIVE",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );
    /**
     * Weex child of GROUP_CROSS_BORDER. It pairs with PAGE_GLOBAL_HANDOVER_RECEIVE and has its own
     * getter.
     */
    public static Permission PAGE_GLOBAL_HANDOVER_INVERSE = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGlobalHandoverInverse();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_HANDOVER_INVERSE",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );

    /**
     * Weex child of GROUP_CROSS_BORDER. Its getter is getWxPageGLOBAL_BIG_BAG_CANCEL_GROUP.
     */
    public static Permission PAGE_GLOBAL_BIG_BAG_CANCEL_GROUP = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGLOBAL_BIG_BAG_CANCEL_GROUP();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_BIG_BAG_CANCEL_GROUP",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );
    /**
     * Weex child of GROUP_CROSS_BORDER, listed after the big-bag cancel page.
     */
    public static Permission PAGE_GLOBAL_PACKAGE_NO_CANCEL_GROUP = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGLOBAL_PACKAGE_NO_CANCEL_GROUP();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_PACKAGE_NO_CANCEL_GROUP",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );
    /**
     * Weex child of GROUP_CROSS_BORDER, listed after PAGE_GLOBAL_PACKAGE_NO_CANCEL_GROUP.
     */
    public static Permission PAGE_GLOBAL_BIG_BAG_SIGNIN = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGLOBAL_BIG_BAG_SIGNIN();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_BIG_BAG_SIGNIN",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );
    /**
     * Weex child of GROUP_CROSS_BORDER. Its URL comes from getWxPageGLOBAL_MARK_MATERIAL.
     */
    public static Permission PAGE_GLOBAL_MARK_MATERIAL = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGLOBAL_MARK_MATERIAL();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_MARK_MATERIAL",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );
    /**
     * Weex child of GROUP_CROSS_BORDER, listed after PAGE_GLOBAL_MARK_MATERIAL.
     */
    public static Permission PAGE_GLOBAL_SENSITIVE_MARK = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGLOBAL_SENSITIVE_MARK();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_SENSITIVE_MARK",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );
    /**
     * Weex child of GROUP_CROSS_BORDER. Its URL comes from getWxPageGLOBAL_BIG_BAG_REJECT.
     */
    public static Permission PAGE_GLOBAL_BIG_BAG_REJECT = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGLOBAL_BIG_BAG_REJECT();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_BIG_BAG_REJECT",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );
    /**
     * Weex child of GROUP_CROSS_BORDER, listed after the big-bag reject page.
     */
    public static Permission PAGE_GLOBAL_REJECT = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGLOBAL_REJECT();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_REJECT",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );
    /**
     * Weex child of GROUP_CROSS_BORDER, third from the end of its list.
     */
    public static Permission PAGE_GLOBAL_CORRELATION_CHECK = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGLOBAL_CORRELATION_CHECK();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_CORRELATION_CHECK",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );
    /**
     * Weex child of GROUP_CROSS_BORDER, second from the end of its list.
     */
    public static Permission PAGE_GLOBAL_CONTRABAND_REGISTER = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGLOBAL_CONTRABAND_REGISTER();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_CONTRABAND_REGISTER",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );
    /**
     * Last child of GROUP_CROSS_BORDER, like the other Weex pages there on the shared package
     * icon.
     */
    public static Permission PAGE_GLOBAL_ABNORMAL_PASS = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGLOBAL_ABNORMAL_PASS();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "GLOBAL_ABNORMAL_PASS",
            null,
            R.drawable.app_zfb_permission_package_normal,
            R.drawable.app_zfb_permission_package_normal
    );

    /**出货工具**/
    public static Permission PAGE_WARE_DELIVERY_TOOL = createPermission(
            TYPE_ZFB,
            "i_outhandover",
            CheckHandoverFragment.class,
            R.drawable.app_zfb_permission_outhandover_normal,
            R.drawable.app_zfb_permission_outhandover_normal
    );

    /**
     * Second child of GROUP_RF_LST. It shares the take icon with the collect pages.
     */
    public static Permission PAGE_RECEIVE_RETAIL = createPermission(
            TYPE_ZFB,
            "dmsRFLSTRecieve",
            ReceiveRetailFragment.class,
            R.drawable.app_zfb_permission_take_normal,
            R.drawable.app_zfb_permission_take_normal
    );

    /**
     * First child of GROUP_RF_LST, on the deliver icon.
     */
    public static Permission PAGE_DELIEVER_RETAIL = createPermission(
            TYPE_ZFB,
            "dmsRFLSTDispatch",
            DeliverRetailLoadCarFragment.class,
            R.drawable.app_zfb_permission_deliver_normal,
            R.drawable.app_zfb_permission_deliver_normal
    );

    /**
     * Weex child of GROUP_RF_LST with its own sort icon. Its URL comes from
     * getWxPageCommonSortingUrl.
     */
    public static Permission PAGE_COMMON_SORTING = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageCommonSortingUrl();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "dmsRFLSTSorting",
            null,
            R.drawable.app_zfb_permission_common_sort_normal,
            R.drawable.app_zfb_permission_common_sort_normal
    );

    /**
     * Weex child of GROUP_RF_LST. Its URL comes from getWxPageGpUnloadUrl.
     */
    public static Permission PAGE_LST_UNLOAD = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageGpUnloadUrl();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "rfDmsLstUnload",
            null,
            R.drawable.app_zfb_permission_allinsite_normal,
            R.drawable.app_zfb_permission_allinsite_normal
    );

    /**
     * Uses yet another createPermission form: a 0 after the product, then null, the filter, a
     * label, KEY_Y2_HANDOVER, ScanWaybillFragment.class, the icons and a false flag. Its filter
     * starts an activity instead of a Weex page. Last child of GROUP_RF_LST.
     */
    public static Permission PAGE_Y2_HANDOVER = createPermission(
            PRODUCT_ZFB,
            0,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    // Unlike the Weex filters, this one rejects a null host explicitly before
                    // resolving a Context.
                    if (context == null) {
                        return false;
                    }
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = ((Context) context);
                    }
                    if (c == null) {
                        return false;
                    }

                    // Starts ScanWaybillActivity with an explicit intent and no extras, so neither
                    // the permission nor the parameters Bundle reach it.
                    c.startActivity(new Intent(c, ScanWaybillActivity.class));


                    return true;
                }

            },
            "交接",
            KEY_Y2_HANDOVER,
            ScanWaybillFragment.class,
            R.drawable.app_zfb_permission_allot_handover_normal,
            R.drawable.app_zfb_permission_allot_handover_normal,
            false
    );

    /**
     * First of the three Weex children of GROUP_LOCK_UNLOCK, with its own lock icon.
     */
    public static Permission PAGE_LOCK_VEHICLE = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageLockVehicleUrl();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "dmsLockVehicle",
            null,
            R.drawable.app_zfb_permission_lock_normal,
            R.drawable.app_zfb_permission_lock_normal
    );
    /**
     * Second child of GROUP_LOCK_UNLOCK. It shares the unlock icon with PAGE_UNLOCK_CONTAINER.
     */
    public static Permission PAGE_UNLOCK_VEHICLE = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageUnlockVehicleUrl();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "dmsUnlockVehicle",
            null,
            R.drawable.app_zfb_permission_unlock_normal,
            R.drawable.app_zfb_permission_unlock_normal
    );
    /**
     * Last child of GROUP_LOCK_UNLOCK. Its URL comes from getWxPageUnlockContainerUrl.
     */
    public static Permission PAGE_UNLOCK_CONTAINER = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageUnlockContainerUrl();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "dmsUnlockContainer",
            null,
            R.drawable.app_zfb_permission_unlock_normal,
            R.drawable.app_zfb_permission_unlock_normal
    );
    /**
     * Only child of GROUP_CALCULATE_WAGE. Its URL comes from getWxPageCalculateWage.
     */
    public static Permission PAGE_CALCULATE_WAGE = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageCalculateWage();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "rf_buildGroup_1",
            null,
            R.drawable.app_zfb_permission_add_group,
            R.drawable.app_zfb_permission_add_group
    );

    /**
     * First child of GROUP_KAO_QIN. Unlike its two siblings, it takes its URL from ZFBWeexManager
     * and shows a toast when the page fails to open.
     */
    public static Permission PAGE_KAO_QIN_SCAN_ID_CARD = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        String url = ZFBWeexManager.getWxPageKaoQinScanIdCardWage();
                        if (!WeexPageManager.instance().openWeexActivityByUrl(c, url)) {
                            // show error toast
                            CNToast.show(c, c.getString(R.string.wx_page_open_failed_toast), Toast.LENGTH_SHORT);
                        }
                        return true;
                    }
                }
            },
            "rf_kaoqin_ssfz",
            null,
            R.drawable.app_zfb_permission_backward_sign_normal,
            R.drawable.app_zfb_permission_backward_sign_normal
    );

    /**
     * Second child of GROUP_KAO_QIN. Instead of WeexPageManager, it routes a bundled Weex file
     * through Router.
     */
    public static Permission PAGE_KAO_QIN_BIND_ID_CARD = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        // HybridHelper.buildWeexUrl turns the bundled file path into a Weex URL,
                        // and Router opens "/hybrid/weex" with it as the url parameter. c is used
                        // only for the null test, and true is returned without checking how
                        // routing went.
                        String uri = HybridHelper.buildWeexUrl("file:///weex/zfb/card/bind.vue.js");
                        Router.getInstance().build("/hybrid/weex").paramString("url", uri).route();
                        return true;
                    }
                }
            },
            "rf_kaoqin_lgp",
            null,
            R.drawable.app_zfb_permission_backward_sign_normal,
            R.drawable.app_zfb_permission_backward_sign_normal
    );

    /**
     * Last child of GROUP_KAO_QIN. It uses the same Router path as the bind page, with the unbind
     * bundle.
     */
    public static Permission PAGE_KAO_QIN_UNBIND_ID_CARD = createPermission(
            PRODUCT_ZFB,
            null,
            new IPermissionFilter() {
                @Override
                public boolean onActionFilter(Object context, Permission permission, Bundle parameters) {
                    Context c;
                    if (context instanceof MFragment) {
                        c = ((MFragment) context).getContext();
                    } else {
                        c = (Context) context;
                    }
                    if (c == null) {
                        return false;
                    } else {
                        // Same build-and-route steps as the bind filter; only the bundle path
                        // differs.
                        String uri = HybridHelper.buildWeexUrl("file:///weex/zfb/card/unbind.vue.js");
                        Router.getInstance().build("/hybrid/weex").paramString("url", uri).route();
                        return true;
                    }
                }
            },
            "rf_kaoqin_hgp",
            null,
            R.drawable.app_zfb_permission_backward_sign_normal,
            R.drawable.app_zfb_permission_backward_sign_normal
    );

    //第一划分
    public static Permission PAGE_SUBTRANSITION = createPermission(
            TYPE_JJ,
            "item_handover",
            TransitionListFragment.class,
            0,
            0
    );
    /**
     * TYPE_JJ pages pass 0 for both icons. This page, PAGE_SUBTRANSITION,
     * PAGE_SUBTRANSITIONLOADCAR and PAGE_TRUNK_SUBLOADCAR all open TransitionListFragment and
     * differ only in their code string.
     */
    public static Permission PAGE_SUBLOADCAR = createPermission(
            TYPE_JJ,
            "item_loading",
            TransitionListFragment.class,
            0,
            0
    );
    /**
     * Opens HandoverDepartScanFragment. Every TYPE_JJ page is listed in GROUP_TRANSITION, so
     * onPermissionFragment checks for ware info before opening any of them.
     */
    public static Permission PAGE_SUBSENDCAR = createPermission(
            TYPE_JJ,
            "item_depart",
            HandoverDepartScanFragment.class,
            0,
            0
    );
    /**
     * Another GROUP_TRANSITION page on TransitionListFragment, told apart only by its code.
     */
    public static Permission PAGE_SUBTRANSITIONLOADCAR = createPermission(
            TYPE_JJ,
            "item_handoverloading",
            TransitionListFragment.class,
            0,
            0
    );
    /**
     * Child of GROUP_TRANSITION that opens HandoverArriveScanFragment.
     */
    public static Permission PAGE_SUBTRANSUNLOCK = createPermission(
            TYPE_JJ,
            "item_unlock",
            HandoverArriveScanFragment.class,
            0,
            0
    );
    /**
     * Fourth GROUP_TRANSITION page on TransitionListFragment.
     */
    public static Permission PAGE_TRUNK_SUBLOADCAR = createPermission(
            TYPE_JJ,
            "transRfScheduleList",
            TransitionListFragment.class,
            0,
            0
    );
    /**
     * Child of GROUP_TRANSITION that opens SearchScanFragment, listed second to last.
     */
    public static Permission PAGE_TRUNK_SEARCH = createPermission(
            TYPE_JJ,
            "i_handoverquery",
            SearchScanFragment.class,
            0,
            0
    );
    /**
     * Last child of GROUP_TRANSITION. It opens UnLoadTruckScanLoadIdFragment.
     */
    public static Permission PAGE_SUBUNLOADCAR = createPermission(
            TYPE_JJ,
            "item_unloading",
            UnLoadTruckScanLoadIdFragment.class,
            0,
            0
    );

    /**
     * TYPE_DB pages use the long form with a false flag and a label. All five are children of
     * GROUP_ALLOT under PRODUCT_DB.
     */
    public static Permission PAGE_ALLOT_HANDOVER = createPermission(
            TYPE_DB,
            "db_handover",
            AllotLoadOrderScanFragment.class,
            R.drawable.app_zfb_permission_allot_handover_normal,
            R.drawable.app_zfb_permission_allot_handover_normal,
            false,
            "交接"
    );

    /**
     * Second child of GROUP_ALLOT, with its own cancel icon and label.
     */
    public static Permission PAGE_ALLOT_HANDOVER_CANCEL = createPermission(
            TYPE_DB,
            "db_cancelHandover",
            AllotCancelLoadOrderScanFragment.class,
            R.drawable.app_zfb_permission_allot_handover_cancel_normal,
            R.drawable.app_zfb_permission_allot_handover_cancel_normal,
            false,
            "取消交接"
    );

    /**
     * Third child of GROUP_ALLOT.
     */
    public static Permission PAGE_ALLOT_UNLOADVEHICLE = createPermission(
            TYPE_DB,
            "db_unload",
            AllotUnloadOrderScanFragment.class,
            R.drawable.app_zfb_permission_allot_unload_normal,
            R.drawable.app_zfb_permission_allot_unload_normal,
            false,
            "卸车"
    );

    /**
     * Fourth child of GROUP_ALLOT.
     */
    public static Permission PAGE_ALLOT_UNLOADVEHICLE_CANCEL = createPermission(
            TYPE_DB,
            "db_cancelUnload",
            AllotUnloadCancelOrderScanFragment.class,
            R.drawable.app_zfb_permission_allot_unload_cancel_normal,
            R.drawable.app_zfb_permission_allot_unload_cancel_normal,
            false,
            "取消卸车"
    );

    /**
     * Last child of GROUP_ALLOT, with its own code icon and label.
     */
    public static Permission PAGE_ALLOT_CODE = createPermission(
            TYPE_DB,
            "db_handoverCode",
            AllotHandlerCodeFragment.class,
            R.drawable.app_zfb_permission_allot_qrcode_normal,
            R.drawable.app_zfb_permission_allot_qrcode_normal,
            false,
            "交接码"
    );

    /**
     * Group form: product, code, a null fragment class and zero icons, then its pages as trailing
     * arguments. Static fields initialise in textual order, and a simple-name forward reference in
     * an initializer is a compile error, so every page a group lists must be declared above it.
     */
    public static Permission GROUP_COLLECT_PARCEL = createPermission(
            PRODUCT_ZFB,
            "rfTakeManager",
            null,
            0,
            0,
            PAGE_COLLECT_PARCEL,
            PAGE_COLLECT_PARCEL_BATCH,
            PAGE_RECEIVE_CP
    );

    /**
     * Mixes fragment pages with the filter page PAGE_RECEIVING_BATCH. Its six children keep the
     * order given here, not their declaration order.
     */
    public static Permission GROUP_RECEIVE = createPermission(
            PRODUCT_ZFB,
            "rfReceive",
            null,
            0,
            0,
            PAGE_RECEIVE_WAY_BILL,
            PAGE_RECEIVE_FORCE,
            PAGE_RECEIVE_BATCH,
            PAGE_RECEIVING_BATCH,
            PAGE_RECEIVE_OHTHER,
            PAGE_RECEIVE_WEIGHT
    );

    /**
     * Holds the two sorting pages.
     */
    public static Permission GROUP_SORTING = createPermission(
            PRODUCT_ZFB,
            "rfSortingOpt",
            null,
            0,
            0,
            PAGE_START_SORTING_PACKAGE,
            PAGE_COLLABORATE_SORTING
    );

    /**
     * Holds all seven package pages, with PAGE_SET_PACKAGE_PUBLIC moved to the end.
     */
    public static Permission GROUP_SET_PKG = createPermission(
            PRODUCT_ZFB,
            "rfPackage",
            null,
            0,
            0,
            PAGE_SET_PACKAGE,
            PAGE_CONFIRM_SET_PACKAGE,
            PAGE_SET_PACKAGE_CANCEL,
            PAGE_ADVANCE_SET_PACKAGE,
            PAGE_NEXT_DC_SET_PACKAGE,
            PAGE_DISPATCHING_BILL_SET_PACKAGE,
            PAGE_SET_PACKAGE_PUBLIC
    );

    /**
     * Holds the six deliver pages, including the sto load-car page listed last.
     */
    public static Permission GROUP_DELIVER = createPermission(
            PRODUCT_ZFB,
            "rfSendGoods",
            null,
            0,
            0,
            PAGE_DELIVER_NORMAL,
            PAGE_DELIVER_FAST,
            PAGE_DELIVER_CANCEL,
            PAGE_DELIVER_LOAD_CAR,
            PAGE_DELIVER_OTHER,
            PAGE_STO_DELIVER_LOAD_CAR
    );

    /**
     * Holds the load-car page and its cancel page.
     */
    public static Permission GROUP_LOAD_CAR = createPermission(
            PRODUCT_ZFB,
            "rfLoading",
            null,
            0,
            0,
            PAGE_LOAD_CAR,
            PAGE_LOAD_CAR_CANCEL
    );

    /**
     * Single-page group for PAGE_QUERY.
     */
    public static Permission GROUP_QUERY = createPermission(
            PRODUCT_ZFB,
            "rfQuery",
            null,
            0,
            0,
            PAGE_QUERY
    );

    /**
     * Holds the four exception pages.
     */
    public static Permission GROUP_UNUSUAL = createPermission(
            PRODUCT_ZFB,
            "rfExcp",
            null,
            0,
            0,
            PAGE_UNUSUAL_APPEND,
            PAGE_UNUSUAL_CHANGE_SITE,
            PAGE_UNUSUAL_CARRIER,
            PAGE_ABNORMAL_SUBMIT
    );

    /**
     * Holds eleven pages: the six PAGE_DMS_BACKWARD_ pages, then the three labelled PAGE_BACKWARD_
     * pages, then the two shelf pages.
     */
    public static Permission GROUP_DMS_BACKWARD = createPermission(
            PRODUCT_ZFB,
            "rfDmsBackward",
            null,
            0,
            0,
            PAGE_DMS_BACKWARD_OTHER_RECIVE,
            PAGE_DMS_BACKWARD_RETURN_GOODS_MERCHANT,
            PAGE_DMS_BACKWARD_DISPATCH_AGAIN,
            PAGE_DMS_BACKWARD_TRANSFER_RDC,
            PAGE_DMS_BACKWARD_RETURN_GOODS_SIGN,
            PAGE_DMS_BACKWARD_RETURN_GOODS_REJECT,
            PAGE_BACKWARD_INTERCEPT,
            PAGE_BACKWARD_SIGN,
            PAGE_BACKWARD_REJECTION,
            PAGE_BACKWARD_UPWARDSHELF,
            PAGE_BACKWARD_DOWNWARDSHELF
    );

    /**
     * Long group form with a label before the code and an extra false flag. It is the only group
     * under PRODUCT_DB.
     */
    public static Permission GROUP_ALLOT = createPermission(
            PRODUCT_DB,
            "调拨交接",
            "dmgGroupAllot",
            null,
            0,
            0,
            false,
            PAGE_ALLOT_HANDOVER,
            PAGE_ALLOT_HANDOVER_CANCEL,
            PAGE_ALLOT_UNLOADVEHICLE,
            PAGE_ALLOT_UNLOADVEHICLE_CANCEL,
            PAGE_ALLOT_CODE
    );

    /**
     * The only group under PRODUCT_JJ. onPermissionFragment tests permissions against it with
     * containsPermission to decide whether ware info must load first.
     */
    public static Permission GROUP_TRANSITION = createPermission(
            PRODUCT_JJ,
            "m_handover",
            null,
            0,
            0,
            PAGE_SUBTRANSITION,
            PAGE_SUBLOADCAR,
            PAGE_SUBSENDCAR,
            PAGE_SUBTRANSITIONLOADCAR,
            PAGE_SUBTRANSUNLOCK,
            PAGE_TRUNK_SUBLOADCAR,
            PAGE_TRUNK_SEARCH,
            PAGE_SUBUNLOADCAR
    );

    /**
     * Largest group: the two fragment pages first, then eighteen Weex filter pages.
     */
    public static Permission GROUP_CROSS_BORDER = createPermission(
            PRODUCT_ZFB,
            "dmsAppGsdp",
            null,
            0,
            0,
            PAGE_DELIVERY_CROSS_BORDER,
            PAGE_SET_CROSS_BORDER,
            PAGE_PICKING_OUT,
            PAGE_QUERY_BIG_BAG,
            PAGE_GROUP_BIG_BAG,
            PAGE_LAY_PALLET,
            PAGE_LOADING_HANDOVER,
            PAGE_GLOBAL_QUERY_WAYBILL,
            PAGE_GLOBAL_HANDOVER_RECEIVE,
            PAGE_GLOBAL_HANDOVER_INVERSE,
            PAGE_GLOBAL_BIG_BAG_CANCEL_GROUP,
            PAGE_GLOBAL_PACKAGE_NO_CANCEL_GROUP,
            PAGE_GLOBAL_BIG_BAG_SIGNIN,
            PAGE_GLOBAL_MARK_MATERIAL,
            PAGE_GLOBAL_SENSITIVE_MARK,
            PAGE_GLOBAL_BIG_BAG_REJECT,
            PAGE_GLOBAL_REJECT,
            PAGE_GLOBAL_CORRELATION_CHECK,
            PAGE_GLOBAL_CONTRABAND_REGISTER,
            PAGE_GLOBAL_ABNORMAL_PASS
    );

    /**
     * Single-page group for PAGE_WARE_DELIVERY_TOOL.
     */
    public static Permission GROUP_WARE_DELIVERY_TOOL = createPermission(
            PRODUCT_ZFB,
            "g_outhandover",
            null,
            0,
            0,
            PAGE_WARE_DELIVERY_TOOL
    );


    //零售快递
    public static Permission GROUP_RF_LST = createPermission(
            PRODUCT_ZFB,
            "dmsRFLST",
            null,
            0,
            0,
            PAGE_DELIEVER_RETAIL,
            PAGE_RECEIVE_RETAIL,
            PAGE_COMMON_SORTING,
            PAGE_LST_UNLOAD,
            PAGE_Y2_HANDOVER
    );

    /**
     * Holds the three lock and unlock Weex pages.
     */
    public static Permission GROUP_LOCK_UNLOCK = createPermission(
            PRODUCT_ZFB,
            "dmsLockAndUnlockVehicle",
            null,
            0,
            0,
            PAGE_LOCK_VEHICLE,
            PAGE_UNLOCK_VEHICLE,
            PAGE_UNLOCK_CONTAINER
    );

    /**
     * Single-page group for PAGE_CALCULATE_WAGE.
     */
    public static Permission GROUP_CALCULATE_WAGE = createPermission(
            PRODUCT_ZFB,
            "rf_buildGroup",
            null,
            0,
            0,
            PAGE_CALCULATE_WAGE
    );

    /**
     * Holds the scan page from ZFBWeexManager and the two Router-based card pages.
     */
    public static Permission GROUP_KAO_QIN = createPermission(
            PRODUCT_ZFB,
            "rf_kaoqin",
            null,
            0,
            0,
            PAGE_KAO_QIN_SCAN_ID_CARD,
            PAGE_KAO_QIN_BIND_ID_CARD,
            PAGE_KAO_QIN_UNBIND_ID_CARD
    );

    /**
     * Runs the base init first, then sets up TtsEngine and the older ZFBOLDRouterManager with the
     * same Application, so both are ready once this returns.
     */
    @Override
    public void init(Application application) {
        super.init(application);
        TtsEngine.init(application);
        ZFBOLDRouterManager.getInstance().init(application);
    }

    /**
     * Calls the base behaviour first, then flags all three products of this module as shown.
     */
    @Override
    public void showProduct() {
        super.showProduct();
        PRODUCT_ZFB.setShow(true);
        PRODUCT_JJ.setShow(true);
        PRODUCT_DB.setShow(true);
    }

    /**
     * Hides all three products after the base call, using setHide(true) rather than
     * setShow(false).
     */
    @Override
    public void hidePorduct() {
        super.hidePorduct();
        PRODUCT_ZFB.setHide(true);
        PRODUCT_JJ.setHide(true);
        PRODUCT_DB.setHide(true);

    }

    /**
     * After the base hook, it starts the ware and warehouse lookups that the transition pages and
     * PRODUCT_JJ need.
     */
    @Override
    public void onApplicationInitCompeleted(Application application) {
        super.onApplicationInitCompeleted(application);
        loadWareInfo();
    }

    /**
     * Opens a page permission. host is a BusinessFragment or a Context; any other type fails the
     * cast. Returns false for a null permission or host, for a fragment without a Context, and for
     * types other than TYPE_ZFB, TYPE_JJ and TYPE_DB.
     */
    @Override
    protected boolean onPermissionFragment(Object host, Permission permission, Bundle parameters) {
        if(permission != null && host != null) {
            Context context;
            // Hosts are tested against BusinessFragment here, while the filters test MFragment. A
            // BusinessFragment that yields no Context returns false below.
            if(host instanceof BusinessFragment) {
                context = ((BusinessFragment)host).getContext();
            } else {
                context = (Context)host;
            }
            if(context == null) {
                return false;
            }

            // Opening a GROUP_TRANSITION page needs ware data first. Without it, the user sees a
            // short toast, a ware request is sent with this permission, and true is returned
            // without opening anything. Example: PAGE_SUBUNLOADCAR tapped before ware info exists
            // only triggers requestWareInfo(PAGE_SUBUNLOADCAR).
            if(GROUP_TRANSITION.containsPermission(permission)) {
                if(!HandoverDataManager.getInstance().isHaveWareInfo()) {
                    CNToast.showShort(context, "抱歉，获取仓数据失败，请稍候再试");
                    HandoverDataManager.getInstance().requestWareInfo(permission);
                    return true;
                }
            }

            // Example: PAGE_ALLOT_CODE has TYPE_DB and is not in GROUP_TRANSITION, so it skips the
            // gate, starts ZFBPermissionActivity and returns true. A permission of another type
            // reaches the false at the end.
            if(permission.getType() == TYPE_ZFB ||
                    permission.getType() == TYPE_JJ ||
                    permission.getType() == TYPE_DB ) {
                ZFBPermissionActivity.start(context, permission, parameters);
                return true;
            }
        }
        return false;
    }

    /**
     * Handles only PRODUCT_JJ, matched by identity. It looks up the transition group index, puts
     * it and an empty code into the intent, starts TransitionActivity from the fragment's activity
     * and turns off the transition animation. Any other product returns false.
     */
    @Override
    protected boolean onProductFragment(BusinessFragment fragment, Product product, Bundle parameters) {
        if(product == PRODUCT_JJ) {
            int index = PermissionManager.getPermissionGroupIndex(PermissionManager.PageGroup.PG_TRANSITION);
            Intent intent = new Intent(fragment.getActivity(), TransitionActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("code", "");
            fragment.getActivity().startActivity(intent);
            // overridePendingTransition(0, 0) right after startActivity turns off the window
            // animation for this launch; it has to follow the start call.
            fragment.getActivity().overridePendingTransition(0, 0);
            return true;
        }
        return false;
    }
    /**
     * Same PRODUCT_JJ launch from a Context. The animation override runs only when the Context is
     * an Activity, since overridePendingTransition is an Activity method.
     */
    @Override
    protected boolean onProductFragment(Context context, Product product, Bundle parameters) {
        if(product == PRODUCT_JJ) {
            int index = PermissionManager.getPermissionGroupIndex(PermissionManager.PageGroup.PG_TRANSITION);
            Intent intent = new Intent(context, TransitionActivity.class);
            intent.putExtra("index", index);
            intent.putExtra("code", "");
            context.startActivity(intent);
            if(context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns false for every product.
     */
    @Override
    protected boolean onProductFinishedFragment(BusinessFragment fragment, Product product, Bundle parameters) {

        return false;
    }

    @Override
    protected void onEnterMainActivity(Activity activity) {
    }

    /**
     * Reinitialises the older router's permissions, then runs LoginManager.clear() before
     * requestWarehouse(), so the warehouse request follows the reset.
     */
    @Override
    protected void onUpdatePermission() {
        ZFBOLDRouterManager.getInstance().initPermissions();
        //请求仓信息
        LoginManager.clear();
        LoginManager.requestWarehouse();
    }

    /**
     * Builds chooser items from AllotHandoverDataManager's ware list in order, skipping null
     * entries. Example: a list of [A, null, B] gives two ChooseItems, for A then B.
     */
    private ArrayList<ChooseItem> convertDataToList() {
        ArrayList<ChooseItem> list = new ArrayList<>();
        List<QueryAllotShipperResponse.ShipperItem> data = AllotHandoverDataManager.getInstance().getWareInfoList();
        int size = data.size();
        for(int i = 0; i < size; i++) {
            QueryAllotShipperResponse.ShipperItem item = data.get(i);
            if(item == null) {
                continue;
            }
            ChooseItem cItem = convertItemToChoose(item);
            list.add(cItem);
        }

        return list;
    }

    /**
     * Maps shipper code to id and shipper name to name. A null item gives null, though
     * convertDataToList already filters nulls out.
     */
    private ChooseItem convertItemToChoose(QueryAllotShipperResponse.ShipperItem item) {
        if(item == null) {
            return null;
        }
        ChooseItem cItem = new ChooseItem();
        cItem.setId(item.getShipperCode());
        cItem.setName(item.getShipperName());
        return cItem;
    }

    /**
     * Two independent checks. If HandoverDataManager lacks ware info, it requests it with
     * PRODUCT_ZFB's valid default permission, and only when one exists. If no warehouse is
     * selected and PRODUCT_JJ has a valid default permission, it asks LoginManager for warehouses.
     */
    private void loadWareInfo() {
        //获取仓数据
        if(!HandoverDataManager.getInstance().isHaveWareInfo()) {
            Permission p = PRODUCT_ZFB.getValidDefaultPermission();
            if (p != null) {
                //有权限才请求
                HandoverDataManager.getInstance().requestWareInfo(p);
            }
        }
        // Example: a user whose permissions give PRODUCT_JJ no valid default, with no warehouse
        // chosen, gets no warehouse request here.
        if(LoginManager.getSelectWareHouse() == null && PRODUCT_JJ.getValidDefaultPermission() != null) {
            LoginManager.requestWarehouse();
        }
    }

    /**
     * Handles only NaviManager.NaviEvent posts. It opens the matching chooser fragment on the
     * activity and returns true for the listed types; anything else, including null, returns
     * false.
     */
    @Override
    protected boolean onEventMainThread(Activity activity, Object event) {
        if(event == null) {
            return false;
        }

        if(!(event instanceof NaviManager.NaviEvent)) {
            return false;
        }

        NaviManager.NaviEvent naviEvent = (NaviManager.NaviEvent)event;
        if(naviEvent == null) {
            return false;
        }

        // Each case reads naviEvent.objs in the layout its helper expects. The helpers that take
        // objs guard length themselves, except the two ware cases, which index objs directly.
        switch (naviEvent.type) {
            case NAVI_UNUSUAL_TYPE:
                showErrorTypeFragment(activity);
                return true;
            case NAVI_UNUSUAL_REASON:
                showErrorReasonFragment(activity, naviEvent.objs);
                return true;
            case NAVI_SITE_CHOOSE:
                showSiteChooseFragment(activity, naviEvent.objs);
                return true;
            case RETURN_NAVI_SITE_CHOOSE:
                showReturnSiteChooseFragment(activity, naviEvent.objs);
                return true;
            case NAVI_RDC_CHOOSE:
                showRdcChooseFragment(activity, naviEvent.objs);
                return true;
            case NAVI_CARRIER_CHOOSE:
                showCarrierChooseFragment(activity, naviEvent.objs);
                return true;
            case NAVI_FLOW_TYPE_CHOOSE:
                showFlowTypeChooseFragment(activity, naviEvent.objs);
                return true;
            case NAVI_OTHER_DELIVER:
                showOtherDeliverChooseFragment(activity);
                return true;
            case NAVI_OTHER_RECEIVER:
                showOtherReceiverChooseFragment(activity);
                return true;
            case RETURN_NAVI_OTHER_RECEIVER:
                showRuturnOtherReceiverChooseFragment(activity);
                return true;
            case NAVI_BLUETOOTH:
                showBlueToothDevicesChooseFragment(activity);
                return true;
            case NAVI_WARE_HANDOVER:
                // Expects objs[0] to be the ware id, passed in its toString() form.
                showWareHandoverFragment(activity, naviEvent.objs[0].toString());
                return true;
            case NAVI_WARE_INFOS:
                showWareInfosFragment(activity);
                return true;
            case NAVI_CHECK_WEITHT:
                // Expects objs[0] to be the bill code and objs[1] the weight result id, both
                // passed through toString().
                showCheckWeightFragment(activity, naviEvent.objs[0].toString(), naviEvent.objs[1].toString());
                return true;
            default:
                return false;
        }
    }

    /**
     * Builds ScanInputFragment from the bill code and weight result id, then shows it like the
     * other choosers.
     */
    private void showCheckWeightFragment(Activity activity, String obsBillCode, String weightResultId) {
        ScanInputFragment fragment = ScanInputFragment.newInstance(obsBillCode, weightResultId);
        showFragment(activity, fragment);
    }

    /**
     * Shows the ware list with no arguments.
     */
    private void showWareInfosFragment(Activity activity) {
        WareInfoListFragment fragment = new WareInfoListFragment();
        showFragment(activity, fragment);
    }

    private void showWareHandoverFragment(Activity activity, String wareId) {
        //展示出货工具界面
        WareHandoverFragment fragment = WareHandoverFragment.makeInstance(wareId);
        showFragment(activity, fragment);
    }

    /**
     * Shows the error-type chooser. The reason chooser follows from a separate NAVI_UNUSUAL_REASON
     * event that carries the chosen type.
     */
    private void showErrorTypeFragment(Activity activity) {
        ErrorTypeChooseFragment fragment = new ErrorTypeChooseFragment();
        showFragment(activity,fragment);

    }
    /**
     * Opens the chooser for other delivery types; it takes no data from the event.
     */
    private void showOtherDeliverChooseFragment(Activity activity) {
        DeliverOtherChooseTypeFragment fragment = new DeliverOtherChooseTypeFragment();
        showFragment(activity, fragment);
    }
    /**
     * Opens the chooser for other receivers; it takes no data from the event.
     */
    private void showOtherReceiverChooseFragment(Activity activity) {
        ReceiverOtherChooseFragment fragment = new ReceiverOtherChooseFragment();
        showFragment(activity, fragment);
    }
    /**
     * Return-flow counterpart of the other-receiver chooser.
     */
    private void showRuturnOtherReceiverChooseFragment(Activity activity) {
        ReturnReceiverOtherChooseFragment fragment = new ReturnReceiverOtherChooseFragment();
        showFragment(activity, fragment);
    }
    /**
     * Opens the Bluetooth device chooser; it takes no data from the event.
     */
    private void showBlueToothDevicesChooseFragment(Activity activity) {
        BlueToothDeviceFragment fragment = new BlueToothDeviceFragment();
        showFragment(activity, fragment);
    }
    /**
     * Needs a RegGetreasonResponse.ErrorType in objs[0]. An empty array or any other first element
     * shows nothing.
     */
    private void showErrorReasonFragment(Activity activity, Object[] objs) {
        if(objs == null || objs.length <= 0) {
            return;
        }

        if(objs[0] instanceof RegGetreasonResponse.ErrorType) {
            RegGetreasonResponse.ErrorType type = (RegGetreasonResponse.ErrorType)objs[0];
            ErrorReasonChooseFragment fragment = ErrorReasonChooseFragment.newInstance(type);
            showFragment(activity,fragment);
        }

    }

    /**
     * Expects objs as ChangeSiteResponse.Data, bar code, error code, then a
     * PermissionManager.Permission. That is PermissionManager's nested type, not the imported
     * Permission. Arrays of three or fewer elements... arrays of two or fewer elements return
     * early.
     */
    private void showSiteChooseFragment(Activity activity, Object[] objs) {
        if(objs == null || objs.length <= 2) {
            return;
        }

        ChangeSiteResponse.Data result = (ChangeSiteResponse.Data)objs[0];
        String barCode = (String)objs[1];
        String errorCode = (String)objs[2];
        PermissionManager.Permission permission = (PermissionManager.Permission)objs[3];
        SiteChooseFragment fragment = SiteChooseFragment.newInstance(result, barCode, errorCode, permission);
        showFragment(activity,fragment);
    }

    /**
     * Same layout and guard as showSiteChooseFragment, but it opens ReturnSiteChooseFragment.
     */
    private void showReturnSiteChooseFragment(Activity activity, Object[] objs) {
        if(objs == null || objs.length <= 2) {
            return;
        }

        ChangeSiteResponse.Data result = (ChangeSiteResponse.Data)objs[0];
        String barCode = (String)objs[1];
        String errorCode = (String)objs[2];
        PermissionManager.Permission permission = (PermissionManager.Permission)objs[3];
        ReturnSiteChooseFragment fragment = ReturnSiteChooseFragment.newInstance(result, barCode, errorCode, permission);
        showFragment(activity,fragment);
    }

    /**
     * Expects DoReturnDmsRdcResponse.Data, the waybill number and a PermissionManager.Permission
     * in that order. Arrays of two or fewer elements return early.
     */
    private void showRdcChooseFragment(Activity activity, Object[] objs) {
        if(objs == null || objs.length <= 2) {
            return;
        }

        DoReturnDmsRdcResponse.Data result = (DoReturnDmsRdcResponse.Data) objs[0];
        String waybillNo = (String)objs[1];
        PermissionManager.Permission permission  = (PermissionManager.Permission) objs[2];
        RdcChooseFragment fragment = RdcChooseFragment.newInstance(result, waybillNo, permission);
        showFragment(activity,fragment);
    }
    /**
     * objs[0] is always the carrier data. With one element, the error code is an empty string;
     * with more, objs[1] is used and later elements are ignored. Example: {data, "E1"} gives
     * newInstance(data, "E1").
     */
    private void showCarrierChooseFragment(Activity activity, Object[] objs) {
        if(objs == null || objs.length <= 0) {
            return;
        }
        if(objs.length == 1) {
            ChangeCarrierResponse.Data carriers = (ChangeCarrierResponse.Data) objs[0];
            CarrierChooseFragment fragment = CarrierChooseFragment.newInstance(carriers, "");
            showFragment(activity,fragment);
        } else {
            ChangeCarrierResponse.Data carriers = (ChangeCarrierResponse.Data) objs[0];
            String errorCode = (String)objs[1];
            CarrierChooseFragment fragment = CarrierChooseFragment.newInstance(carriers, errorCode);
            showFragment(activity,fragment);
        }
    }

    /**
     * Opens the flow-type chooser only when objs[0] is QueryrdcflowtypeResponse.Data; otherwise it
     * does nothing.
     */
    private void showFlowTypeChooseFragment(Activity activity, Object[] objs) {
        if(objs == null || objs.length <= 0) {
            return;
        }
        if(objs[0] instanceof QueryrdcflowtypeResponse.Data) {
            QueryrdcflowtypeResponse.Data data = (QueryrdcflowtypeResponse.Data) objs[0];
            FlowTypeChooseFragment fragment = FlowTypeChooseFragment.newInstance(data);
            showFragment(activity,fragment);
        }
    }

    /**
     * Shows the fragment only on a BaseActivity; a null activity, a null fragment or another
     * Activity type leaves the screen unchanged.
     */
    private void showFragment(Activity activity, Fragment fragment) {
        if(activity == null) {
            return;
        }
        if(fragment == null) {
            return;
        }
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showFragment(fragment, true, true, null);
        } else {
            return;
        }
    }
}
