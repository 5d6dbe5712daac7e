/*
 * Keeps one process-wide 64-bit mask of the feature pages the user may open, built from the
 * server's permission list, and turns it into ordered menu lists. setPermission clears the cached
 * state and ORs in one bit per enum constant whose code matches a server entry. It copies that
 * entry's product id and title onto the constant and applies the saved order and on/off flags from
 * shared preferences. setDefaultPermission then adds the edit entry and, on allowed devices, POS.
 * Every list method filters through PermissionDef.checkPermission, which also reads the selected
 * distribution center. The enum constants hold mutable fields, so that state is shared by all
 * callers.
 */
package com.milavan.middleware.common;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.entity.user.DistCenter;
import com.milavan.middleware.common.entity.user.Permission;
import com.milavan.middleware.common.entity.user.UserData;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.utils.PosDeviceUtils;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.umbra.common.util.Duo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class PermissionManager {


    /**
     * Each constant is one menu page: value is its single bit in the mask (0 for entries that can
     * never be granted) and code is the server key it matches. idx, enable, title and productId
     * are overwritten at runtime by setPermission.
     */
    public enum PermissionDef implements KeyDef, Comparator<PermissionDef> {
        PAGE_NO_PERMISSION(0, ""),//无权限无模块
        PAGE_ARRIVER(0x1, KEY_ARRIVER),//到达
        PAGE_RECEIVE(0x2, KEY_RECEIVE),//收
        PAGE_RECEIVE_ADMIN(0x4, KEY_RECEIVE_ADMIN),//点调
        PAGE_SEND(0x8, KEY_SEND),//寄件
        PAGE_REJECT(0x10, KEY_REJECT),//拒收件拒收
        PAGE_TRANSFER(0x20, KEY_TRANSFER),//中转扫描
        PAGE_CROWDSOURCING(0x40, KEY_CROWD_SOURCING),//众包
        PAGE_TODAY_DATA(0x80, KEY_TODAY_DATA),
        PAGE_SITE_DATA(0x100, KEY_SITE_DATA),
        PAGE_ABNORMAL(0x200, KEY_ABNORMAL, "异常上报"),
        PAGE_SMS_SEND_GROUP(0x400, KEY_SMS_GROUP_SEND, "短信群发"),

        PAGE_ZYB_DELIVERY_VEHICLE(0x800, KEY_ZYB_DELIVERY_VEHICLE),
        PAGE_ZYB_DELIVERY_SIGN(0x1000, KEY_ZYB_DELIVERY_SIGN),
        PAGE_ZYB_DELIVERY_EXCEPTION(0x2000, KEY_ZYB_DELIVERY_EXCEPTION),
        PAGE_ZYB_DISPATCH_VEHICLE(0x4000, KEY_ZYB_DISPATCH_VEHICLE),
        PAGE_ZYB_DISPATCH_PLAT(0x8000, KEY_ZYB_DISPATCH_PLAT),
        PAGE_ZYB_SUPPLIER_TRANS(0x10000, KEY_ZYB_SUPPLIER_TRANS),
        PAGE_ZYB_SUPPLIER_EXCEPTION(0x20000, KEY_ZYB_SUPPLIER_EXCEPTION),
        PAGE_ZYB_SUPPLIER_RECV(0x40000, KEY_ZYB_SUPPLIER_RECV),
        PAGE_ZYB_DELIVERY_VEHICLE_MANAGER(0x80000, KEY_ZYB_DELIVERY_VEHICLE_MANAGER),
        PAGE_ZYB_CHECK_STORE_CODE(0x100000, KEY_ZYB_CHECK_STORE_CODE),
        PAGE_SEND_BIG_GOODS(0x200000, KEY_SEND_BIG_GOODS, "大件配送"),

        PAGE_APPS_SCAN_EMPOWER(0x100000000L, KEY_APPS_SCAN_EMPOWER),//扫描授权
        PAGE_WIRELESS_DATA(0x200000000L, KEY_WIRELESS_DATA, "无线数据"),
        PAGE_POS(0x400000000L, KEY_POS, "POS"),
        PAGE_SEAL_UNSEAL(0x800000000L, KEY_SEAL_UNSEAL, "封签扫描"),

        PAGE_ADD_GOODS_TO_SHELVES(0x1000000000L, KEY_ADD_GOODS_TO_SHELVES, "上架"),
        PAGE_MANAGE_GOODS_ON_SHELVES(0x2000000000L, KEY_MANAGE_GOODS_ON_SHELVES, "理货"),
        PAGE_YZ_RECEIVE(0x4000000000L, KEY_YZ_RECEIVE, "代收签收"),
        PAGE_YZ_SIGN(0x8000000000L, KEY_YZ_SIGN, "站内签收"),
        PAGE_YZ_PICKUP(0x10000000000L, KEY_YZ_PICKUP, "代收点"),
        PAGE_REALTIME(0x40000000000L, KEY_REALTIME, "地址纠正"),
        PAGE_WEB_CONTAINER(0x2000000000000000L, KEY_WEB_CONTAINER, "(test)地址纠正"),
        PAGE_DUMP_INFO(0x4000000000000000L, KEY_DUMP_INFO, "调试"),
        //菜单编辑单独一行
        PAGE_MENU_EDIT(0x8000000000000000L, KEY_MENU_EDIT, "编辑"),
        /**
         * With value 0, masking always gives 0, which checkPermission treats as no permission, so
         * this entry is never granted.
         */
        PAGE_MOBILE(0, "page_mobile_local", "免流量"),//手机卡
        ;

        PermissionDef(long value, String code) {
            this(value, code, null);
        }

        PermissionDef(long value, String code, String title) {
            this.value = value;
            this.code = code;
            this.title = title;

            // The sort key starts as the bit value, so without saved preferences the menu follows
            // bit order; setIdx replaces it with a stored position.
            this.idx = value;
        }

        /**
         * Copied from the matching server entry; checkPermission compares it with the selected
         * center's product id for most pages.
         */
        int productId;
        String title;
        String code;
        long value;
        private int progress;
        private Integer count;
        /**
         * When false, the page is left out of getEnablePermissionList and goes to the second list
         * of getEditablePermissionList.
         */
        boolean enable = true;
        boolean showRemind = false;//展示小红点
        long idx;

        /**
         * Takes an int, so a saved position is far smaller than the high-bit keys of later
         * constants.
         */
        public void setIdx(int pIdx) {
            this.idx = pIdx;
        }


        public void setTitle(String title) {
            this.title = title;
        }


        /**
         * Masks the user bits with this constant's own bit and then decides by page. Zero or
         * today-data is denied. Edit, debug and web container pass on the bit alone, and POS needs
         * the bit and an allowed device. Wireless data and seal scanning need the bit and a
         * selected center, as do abnormal and SMS. All other pages need the bit and a product id
         * equal to the center's, which is 0 when no center is selected.
         */
        public boolean checkPermission(long permission) {
            // E.g. mask 0xA with PAGE_SEND (0x8) gives 0x8. With PAGE_ARRIVER (0x1) it gives 0,
            // which equals PAGE_NO_PERMISSION's value and is denied.
            permission = permission & value;
            if (PAGE_NO_PERMISSION.getValue() == permission || permission == PAGE_TODAY_DATA.getValue())
                return false;

            if (permission == PAGE_MENU_EDIT.getValue() || permission == PAGE_DUMP_INFO.getValue() || permission == PAGE_WEB_CONTAINER.getValue()) {
                return true;
            }

            if (permission == PAGE_POS.getValue()) {
                return PosDeviceUtils.isAllowedPos() ? true : false;
            }

            DistCenter distCenter = UserManager.getSelectDistCenter();
            // Stays 0 without a selected center, so a page whose server product id is 0 still
            // passes the final check.
            int bindPermssionPointId = 0;
            if (distCenter != null) {
                bindPermssionPointId = distCenter.getProductId();
            }

            if (PAGE_WIRELESS_DATA.getValue() == permission) {
                if (distCenter != null) {
                    return true;
                }
                return false;
            }
            if (PAGE_SEAL_UNSEAL.getValue() == permission) {
                if (distCenter != null) {
                    return true;
                }
                return false;
            }


            //涉及到查询，依赖驿站ProductId
            if (PAGE_SEAL_UNSEAL.getValue() != permission && PAGE_WIRELESS_DATA.getValue() != permission && PAGE_ABNORMAL.getValue() != permission && PAGE_SMS_SEND_GROUP.getValue() != permission) {
                // E.g. PAGE_SEND with productId 5 passes only while the selected center reports
                // product id 5.
                return permission == value && bindPermssionPointId == this.productId;
            } else {
                // Reached only for the abnormal and SMS pages, which need a selected center but
                // not a matching product id.
                if (permission == value && distCenter != null)
                    return true;
                return false;
            }
        }

        @Override
        public int compare(PermissionDef lhs, PermissionDef rhs) {
            // The sign of rhs minus lhs gives descending idx order, the reverse of the static
            // comparator below.
            long delta = rhs.idx - lhs.idx;
            return delta > 0 ? 1 : (delta < 0 ? -1 : 0);
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress, Integer count) {
            this.progress = progress;
            this.count = count;
        }

        public long getValue() {
            return value;
        }

        public String getTitle() {
            return title;
        }

        public String getCode() {
            return code;
        }

        public Integer getCount() {
            return count;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public boolean isEnable() {
            return enable;
        }

        /**
         * An exact, case-sensitive match; a null target simply yields false, since every constant
         * has a non-null code.
         */
        public boolean matchPermission(String targetPermissionCode) {
            return code.equals(targetPermissionCode);
        }

        public boolean isShowRemind() {
            return showRemind;
        }

        public void setShowRemind(boolean showRemind) {
            this.showRemind = showRemind;
        }
    }

    /**
     * Server codes for each page; PermissionDef implements this interface so its constant
     * arguments can name these keys unqualified.
     */
    public interface KeyDef {
        String KEY_ARRIVER = "doSiteArrived";//到达
        String KEY_RECEIVE = "doPostPick";//收
        String KEY_RECEIVE_ADMIN = "doMasterPostPick";//点调
        String KEY_SEND = "sendTask";//寄件（包括配送）
        String KEY_REJECT = "doReturns";//拒收件拒收
        String KEY_TRANSFER = "doTransfer";//中转扫描
        String KEY_CROWD_SOURCING = "crowdsourcing";//众包
        String KEY_TODAY_DATA = "todayData";//今日数据
        String KEY_SITE_DATA = "siteDailyReport";//驿站数据
        String KEY_ABNORMAL = "excepReport";//异常上报
        String KEY_SMS_GROUP_SEND = "smsGroupSend";//短信群发
        String KEY_ZYB_DELIVERY_VEHICLE = "deliverLoadVehicle";//装车
        String KEY_ZYB_DELIVERY_SIGN = "deliverSign";//签收
        String KEY_ZYB_DELIVERY_EXCEPTION = "deliverException";//异常
        String KEY_ZYB_DISPATCH_VEHICLE = "dispatcherVehicle";//装车
        String KEY_ZYB_DISPATCH_PLAT = "dispatcherPlatform";//月台交接
        String KEY_ZYB_SUPPLIER_TRANS = "supplierTransport";//运单运输
        String KEY_ZYB_SUPPLIER_EXCEPTION = "supplierException";//运单异常
        String KEY_ZYB_SUPPLIER_RECV = "supplierLoad";//运单揽收
        String KEY_ZYB_DELIVERY_VEHICLE_MANAGER = "deliverLoadVehicleManager";//合单装车
        String KEY_ZYB_CHECK_STORE_CODE = "item_depart";//到件扫描验证库房编码
        String KEY_SEND_BIG_GOODS = "largeGoodsSendTask";//大件配送
        String KEY_APPS_SCAN_EMPOWER = "apps_scan_empower";//扫描授权
        String KEY_WIRELESS_DATA = "tmsStatisticDataView";//无线数据
        String KEY_POS = "pos";
        String KEY_SEAL_UNSEAL = "transStationSeal";//封签扫描

        String KEY_ADD_GOODS_TO_SHELVES = "key_add_goods_to_shelves";//上架
        String KEY_MANAGE_GOODS_ON_SHELVES = "key_managegp_goods_on_shelves";//理货
        public static final String KEY_YZ_RECEIVE = "key_gp_receive";//代收签收
        public static final String KEY_YZ_SIGN = "key_gp_sign";//站内签收
        String KEY_YZ_PICKUP = "rfCollectionSite";//代收点
        String KEY_YZ_TODO = "key_gp_con";
        String KEY_REALTIME = "address_Correction_item";//地址纠正
        String KEY_WEB_CONTAINER = "windvane";//地址纠正
        String KEY_DUMP_INFO = "dumpInfo";//调试
        String KEY_MENU_EDIT = "editInfo";//编辑
        String KEY_MOBILE_CARD = "page_mobile_local";//手机卡


    }

    /**
     * The last list given to setPermission or restored from a Bundle; read by getDefaultPermission
     * and saveInfo.
     */
    private static List<Permission> mServerPermissions;

    /**
     * The stored value is a comma-separated list of code:index:enabled triples, written by
     * savePermission and parsed by initPrefPermission.
     */
    private static final String PERMISSION_PREF_KEY = "appmain_menu_edit";
    private static final String KEY_PERMISSION = "key_permission";

    /**
     * Bit mask of granted pages, one bit per PermissionDef value, rebuilt from zero on each
     * setPermission.
     */
    private static long mPermission;

    private static long getPermission() {
        return mPermission;
    }

    public static void setPermission(List<Permission> permissions) {
        // Also drops the list cached by getPermissionList, so the next call recomputes it from the
        // new mask.
        clearPermission();
        mServerPermissions = permissions;
        if (Config.showLog() && permissions != null) {
            for (Permission p : permissions) {
                CNLog.d("server permission " + p);
            }
        }
        mPermission = 0;

        ArrayMap<String, String[]> pertmissionMap = initPrefPermission();

        // With a null or empty list no server bits are set and the saved order and flags are not
        // applied, leaving only the defaults added below.
        if (permissions != null && permissions.size() > 0)
            for (Permission permission : permissions) {
                for (PermissionDef itemDef : PermissionDef.values()) {
                    // The saved entry is reapplied to each constant on every outer pass. A bad
                    // index throws NumberFormatException, which is caught, and the finally block
                    // still does the code matching.
                    try {

                        String[] localPermission = pertmissionMap.get(itemDef.getCode());
                        if (localPermission != null && localPermission.length == 3) {
                            // E.g. "sendTask:3:false" sets PAGE_SEND's idx to 3 and, because
                            // Boolean.parseBoolean is true only for "true" in any case, disables
                            // it.
                            itemDef.setIdx(Integer.parseInt(localPermission[1]));
                            itemDef.setEnable(Boolean.parseBoolean(localPermission[2]));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // A matching server entry sets the constant's bit and overwrites its
                        // product id and title, so a later entry with the same code wins.
                        if (itemDef.matchPermission(permission.getCode())) {
                            mPermission |= itemDef.getValue();
                            itemDef.productId = permission.getProductId();
                            itemDef.setTitle(permission.getTitle());
                        }
                    }
                }

            }

        //菜单编辑默认显示
        setDefaultPermission();
    }

    /**
     * The caller must supply the code:index:enabled format; initPrefPermission reads it back on
     * the next setPermission.
     */
    public static void savePermission(String permission) {
        SPUtils.instance().putString(PERMISSION_PREF_KEY, permission);
    }


    private static ArrayMap<String, String[]> initPrefPermission() {
        ArrayMap<String, String[]> map = new ArrayMap<>();

        String prefPermission = SPUtils.instance().getString(PERMISSION_PREF_KEY, "");
        if (TextUtils.isEmpty(prefPermission)) return map;

        // Entries without exactly three parts are dropped; e.g. "sendTask:3:false,pos" yields one
        // entry, keyed sendTask.
        String items[] = prefPermission.split("[,]");
        for (String item : items) {
            String itemInfo[] = item.split("[:]");
            if (itemInfo.length == 3)
                map.put(itemInfo[0], itemInfo);
        }

        return map;
    }

    public static final int MAX_MODULE_PER_PAGE = Integer.MAX_VALUE;


    /**
     * Runs after the server bits, so the edit entry is granted even for an empty server list; POS
     * also gets a fixed title.
     */
    private static void setDefaultPermission() {
        //每次从后台获取的时候添加到尾部
        mPermission |= PermissionDef.PAGE_MENU_EDIT.getValue();

        if (PosDeviceUtils.isAllowedPos()) {
            PermissionDef.PAGE_POS.setTitle("POS");
            mPermission |= PermissionDef.PAGE_POS.getValue();
        }


    }

    /**
     * Resets only the mask and the cached list; idx, enable, title and productId on the enum
     * constants keep their last values.
     */
    public static void clearPermission() {
        mGrantPermissions = null;
        mPermission = PermissionDef.PAGE_NO_PERMISSION.getValue();
    }

    public static boolean checkPermission(PermissionDef permissionDef) {
        return permissionDef.checkPermission(getPermission());
    }

    /**
     * Sorts ascending: zero-valued entries come first, and e.g. a saved idx of 3 sorts before an
     * untouched PAGE_POS keyed 0x400000000.
     */
    private static final Comparator comparator = new Comparator<PermissionDef>() {
        @Override
        public int compare(PermissionDef lhs, PermissionDef rhs) {
            // Unsigned order: the edit entry keeps its sign-bit value as key and stays last.
            long l = lhs.idx ^ Long.MIN_VALUE;
            long r = rhs.idx ^ Long.MIN_VALUE;
            return l > r ? 1 : (l < r ? -1 : 0);
        }
    };

    /**
     * Filled by getPermissionList and cleared only by clearPermission.
     */
    private static List<PermissionDef> mGrantPermissions;

    /**
     * Synchronized so that concurrent first calls build a single cache. The result is in enum
     * declaration order, and the same list object is returned until clearPermission runs, so a
     * caller that modifies it changes the cache.
     */
    public static synchronized List<PermissionDef> getPermissionList() {
        List<PermissionDef> arr;
        if (null != mGrantPermissions)
            return mGrantPermissions;

        arr = new ArrayList<>();
        PermissionDef[] def = PermissionDef.values();
        long userPermssion = getPermission();
        for (PermissionDef permissionDef : def) {
            if (permissionDef.checkPermission(userPermssion)) {
                arr.add(permissionDef);
            }
        }

        mGrantPermissions = arr;
        return arr;
    }

    //默认全部使用
    public static List<PermissionDef> getEnablePermissionList(PermissionDef targetPermission) {
        // Builds the visible menu. targetPermission, when given, goes first without a check. It is
        // followed by the granted and enabled pages in comparator order, minus the no-permission,
        // today-data and scan-authorization entries.
        List<PermissionDef> arr = new ArrayList<>();
        if (targetPermission != null) arr.add(targetPermission);

        long userPermssion = getPermission();

        PermissionDef[] defList = PermissionDef.values();
        // values() returns a fresh array on each call, so sorting it leaves the enum's own order
        // untouched.
        Arrays.sort(defList, comparator);

        for (PermissionDef permissionDef : defList) {
            switch (permissionDef) {
                case PAGE_NO_PERMISSION:
                case PAGE_TODAY_DATA:
                case PAGE_APPS_SCAN_EMPOWER://隐藏扫码枪授权
                    break;
                default:
                    if (permissionDef.checkPermission(userPermssion) && permissionDef.enable) {
                        arr.add(permissionDef);
                    }
                    break;
            }
        }

        return arr;
    }

    /**
     * Splits the granted pages into enabled ones to show and disabled ones to offer for adding,
     * both in comparator order. Unlike getEnablePermissionList, it also leaves out the debug and
     * edit entries.
     */
    public static Duo<List<PermissionDef>, List<PermissionDef>> getEditablePermissionList() {
        List<PermissionDef> arr = new ArrayList<>();//默认显示
        List<PermissionDef> unAddArr = new ArrayList<>();//仅仅用于编辑

        long userPermssion = getPermission();

        PermissionDef[] defList = PermissionDef.values();
        Arrays.sort(defList, comparator);

        for (PermissionDef permissionDef : defList) {
            switch (permissionDef) {
                case PAGE_NO_PERMISSION:
                case PAGE_TODAY_DATA:
                case PAGE_APPS_SCAN_EMPOWER://隐藏扫码枪授权
                case PAGE_DUMP_INFO://调试
                case PAGE_MENU_EDIT://排除编辑自身项
                    break;
                default:
                    if (permissionDef.checkPermission(userPermssion)) {
                        if (permissionDef.enable) {
                            arr.add(permissionDef);
                        } else {
                            unAddArr.add(permissionDef);
                        }
                    }
                    break;
            }
        }


        return new Duo<>(arr, unAddArr);
    }

    public static boolean needShowGroup() {
        // MAX_MODULE_PER_PAGE is Integer.MAX_VALUE and a list size is an int, so this returns
        // false for any list.
        return getPermissionList().size() > MAX_MODULE_PER_PAGE;
    }

    /**
     * Edits the user's list in place. When supplier transport and supplier exception are both
     * present, the exception entry is removed. When receive and receive-admin are both present,
     * the plain receive entry is removed.
     */
    public static void clearRepeatPermissions(UserData user) {
        if (user == null)
            return;
        if (user.getPermissions() == null)
            return;
        if (user.getPermissions().size() == 0)
            return;

        List<Permission> permissions = user.getPermissions();
        Permission supplierTransport = null;
        Permission supplierException = null;
        Permission receive = null;
        Permission receiveAdmin = null;
        int len = permissions.size();

        // If a code appears more than once, the last match is remembered, and List.remove(Object)
        // then takes out the first element equal to it.
        for (int i = 0; i < len; i++) {
            Permission permission = permissions.get(i);
            if (permission != null) {
                if (PermissionDef.PAGE_ZYB_SUPPLIER_EXCEPTION.matchPermission(permission.getCode())) {
                    supplierException = permission;
                } else if (PermissionDef.PAGE_ZYB_SUPPLIER_TRANS.matchPermission(permission.getCode())) {
                    supplierTransport = permission;
                } else if (PermissionDef.PAGE_RECEIVE.matchPermission(permission.getCode()) || PermissionDef.PAGE_RECEIVE.matchPermission(permission.getCode())) {
                    receive = permission;
                } else if (PermissionDef.PAGE_RECEIVE_ADMIN.matchPermission(permission.getCode())) {
                    receiveAdmin = permission;
                }
            }
        }

        if (supplierException != null && supplierTransport != null) {
            user.getPermissions().remove(supplierException);
        }
        if (receiveAdmin != null && receive != null) {
            user.getPermissions().remove(receive);
        }

    }

    /**
     * Returns the code of the first server entry whose product id equals the selected center's (0
     * when none is selected), or null when nothing matches or no list is stored.
     */
    public static String getDefaultPermission() {
        if (mServerPermissions == null || mServerPermissions.size() == 0)
            return null;

        String defaultPermission = null;

        int len = mServerPermissions.size();
        DistCenter distCenter = UserManager.getSelectDistCenter();
        int productId = distCenter == null ? 0 : distCenter.getProductId();
        for (int i = 0; i < len; i++) {
            Permission permission = mServerPermissions.get(i);
            if (permission != null && permission.getCode() != null && productId == permission.getProductId()) {
                defaultPermission = permission.getCode();
                break;
            }
        }
        return defaultPermission;
    }

    public static void saveInfo(Bundle outState) {
        if (outState == null || mServerPermissions == null)
            return;
        // Bundle needs an ArrayList, so the stored list is copied into one; Permission has to be
        // Parcelable for this call.
        outState.putParcelableArrayList(KEY_PERMISSION, new ArrayList<>(mServerPermissions));
    }


    public static void restoreInfo(Bundle savedInstanceState) {
        if (null != savedInstanceState && savedInstanceState.containsKey(KEY_PERMISSION)) {
            mServerPermissions = savedInstanceState.getParcelableArrayList(KEY_PERMISSION);
            // Rebuilding through setPermission applies the saved preferences and the default
            // entries again, as on a fresh login list.
            PermissionManager.setPermission(mServerPermissions);
        }
    }

    public static List<Permission> getServerPermissions() {
        return mServerPermissions;
    }

    /**
     * Pages whose menu entry shows no count; isShowCount matches against them by code.
     */
    public static final PermissionDef[] ZPB_NO_COUNT = new PermissionDef[]{
            PermissionDef.PAGE_WIRELESS_DATA, PermissionDef.PAGE_SEAL_UNSEAL,
            PermissionDef.PAGE_ADD_GOODS_TO_SHELVES, PermissionDef.PAGE_MANAGE_GOODS_ON_SHELVES,
            PermissionDef.PAGE_YZ_SIGN
    };

    public static boolean isShowCount(PermissionDef permissionDef) {
        int zpbNoCountLength = ZPB_NO_COUNT.length;
        for (int i = 0; i < zpbNoCountLength; i++) {
            PermissionDef permissions = ZPB_NO_COUNT[i];
            if (permissionDef.getCode().equals(permissions.getCode())) {
                return false;
            }
        }
        return true;
    }

    public static boolean isRouterToZpbAcvivity(PermissionDef permissionDef) {
        return isRouterToZpbAcvivity(permissionDef.getValue());
    }

    public static final PermissionDef[] ZPB_PAGE_PERMISSION = new PermissionDef[]{
            PermissionDef.PAGE_WIRELESS_DATA, PermissionDef.PAGE_SEAL_UNSEAL,
            PermissionDef.PAGE_ADD_GOODS_TO_SHELVES, PermissionDef.PAGE_MANAGE_GOODS_ON_SHELVES,
            PermissionDef.PAGE_YZ_RECEIVE, PermissionDef.PAGE_YZ_SIGN,
            PermissionDef.PAGE_YZ_PICKUP, PermissionDef.PAGE_SEND_BIG_GOODS,
            PermissionDef.PAGE_WEB_CONTAINER, PermissionDef.PAGE_REALTIME
    };

    /**
     * Returns true for any value below 0x800. That covers the eleven single-bit pages from 0x1 to
     * 0x400, the zero-valued entries and, because the comparison is signed, PAGE_MENU_EDIT, whose
     * top-bit value is negative. Higher values must appear in ZPB_PAGE_PERMISSION. E.g. 0x800
     * gives false, while 0x200000000 gives true.
     */
    public static boolean isRouterToZpbAcvivity(long plong) {
        if (plong < 0x800) {
            return true;
        }

        int zpbLength = ZPB_PAGE_PERMISSION.length;
        for (int i = 0; i < zpbLength; i++) {
            PermissionDef permissions = ZPB_PAGE_PERMISSION[i];
            if (plong == permissions.getValue()) {
                return true;
            }
        }
        return false;
    }
}
