/*
 * Keeps the logged-in user's state in static fields and shares it across the app. setUserData
 * takes a login result, adds a transport placeholder center when needed, builds a grouped list of
 * distribution centers with header entries, caches it under the user id and restores the saved
 * selection. Session tokens, the TMS product id and the chosen center are persisted in the
 * Security Guard dynamic data store; login-name history, the wx user id and the force-login flag
 * go through SPUtils. Methods that build per-user keys need setUserData or restoreInfo to have
 * supplied user info first, and clear resets the in-memory login state.
 */
package com.milavan.middleware.common.entity.user;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.milavan.android.log.CNLog;
import com.milavan.android.mblib.biz.log.MBLog;
import com.milavan.cnloginsdk.CNLoginManager;
import com.milavan.middleware.common.R;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.md.MBManager;
import com.milavan.middleware.common.utils.SPUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.mtop.AppMtopManager;
import com.milavan.umbra.common.util.Duo;
import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserManager {
    private static final int GID_SITE = 0;
    private static final int GID_DISTPATCH = 1;
    private static final int GID_TRANSCATE = 2;

    public static final int APP_TYPE_ZFB = 0;
    public static final int APP_TYPE_ZPB = 1;
    public static final int APP_TYPE_ZYB = 2;

    private static final int PID_DISTPATCH = 0;
    private static final int PID_SITE = 1;
    private static final int PID_TRANSCATE = 2;

    private static final String KEY_LOGIN_USER_NAME = "key_login_user_name";

    /**
     * Raised by setUserData and by setSelectDistCenter when the chosen center's id differs;
     * nothing in this class lowers it again.
     */
    public static boolean changed = false;

    private static final String KEY_SESSION_VALID_DATE = "key_session_valid_date";

    private static final String KEY_DISTCENTER = "key_login_distcenter";

    private static UserInfo sUserInfo;

    /**
     * Grouped center lists keyed by the user id as a string, so entries for different users are
     * kept apart; setUserData and clear empty it.
     */
    private static ArrayMap<String, List<DistCenter>> mDists = new ArrayMap<>();

    private static final String KEY_LOGIN_INFO = "key_login_info";

    /**
     * 14 days in milliseconds, 1,209,600,000, which still fits in an int, so the int product does
     * not overflow before widening to long.
     */
    public static final long MAX_AUTO_LOGIN_DURATION = 14 * 24 * 60 * 60 * 1000;

    private static final String KEY_SESSION = "key_login_session2";

    /**
     * Per-product override of the chosen center, keyed by the product id as a string;
     * getDistCenter checks it before falling back to the grouped list.
     */
    private static Map<String, DistCenter> mProductDistCenter = new LinkedHashMap<>();

    private static final String KEY_ISAGGREGATE = "key_isaggregate";

    private static DistCenter mSelectDistCenter;

    private static UserData mLoginInfo;

    private static boolean isAggregate = false;

    private static String mLoginUserInfo = null;

    private static final String KEY_TMS_PRODUCT_ID = "key_login_tms_product_id";

    /**
     * -1 means no product has been chosen yet; isEmptyProductId treats any negative value as
     * unset.
     */
    private static int currentProductId = -1;

    public static boolean isEmptyProductId() {
        return currentProductId < 0;
    }

    public static int getCurrentProductId() {
        return currentProductId;
    }

    public static void setCurrentProductId(int currentProductId) {
        UserManager.currentProductId = currentProductId;
    }

    /**
     * True when any permission in the list carries the given product id; a null or empty list
     * gives false.
     */
    private static boolean hasZYBPermission(List<Permission> permissions, int pid) {
        if (permissions == null || permissions.size() == 0) return false;
        for (Permission permission : permissions) {
            if (permission.getProductId() == pid) return true;
        }
        return false;
    }

    private static boolean hasZYBDistCenter(List<DistCenter> distCenters, int pid) {
        if (distCenters == null || distCenters.size() == 0) return false;
        for (DistCenter distCenter : distCenters) {
            if (distCenter.getProductId() == pid) return true;
        }
        return false;
    }

    private UserManager() {

    }

    /**
     * Combines the stored phone with the given values into one tagged string; a missing user or
     * phone is written as the text "null" by string concatenation.
     */
    public static void setUserInfoForTrack(String securityPhone, String nick, String realName, String userId) {
        mLoginUserInfo = "#phone:" +
                ((mLoginInfo != null && mLoginInfo.getUserInfo() != null) ? mLoginInfo.getUserInfo().getPhone() : null)
                + "#securityPhone:" + securityPhone
                + "#nick:" + nick
                + "#realName:" + realName
                + "#userId:" + userId;
        MBLog.d("UserManager", mLoginUserInfo);
    }

    public static String getLoginUserInfo() {
        return mLoginUserInfo;
    }

    /**
     * Replaces the login data and rebuilds the cached center lists; loginInfo and its user info
     * must be non-null, because the user id is read without a check.
     */
    public static void setUserData(UserData loginInfo) {
        mDists.clear();
        mProductDistCenter.clear();
        mLoginInfo = loginInfo;
        if (mLoginInfo != null) {
            sUserInfo = loginInfo.getUserInfo();
        }
        changed = true;
        String id = String.valueOf(loginInfo.getUserInfo().getUserId());

        // A user with product 2 permission but no product 2 center gets a placeholder center with
        // id -2 named 运输, so the transport group still appears in the grouped list.
        if (hasZYBPermission(loginInfo.getPermissions(), 2) && !hasZYBDistCenter(loginInfo.getDistCenters(), 2)) {
            List<DistCenter> distCenters = mLoginInfo.getDistCenters();
            if (distCenters == null) {
                distCenters = new ArrayList<>();
                mLoginInfo.setDistCenters(distCenters);
            }
            DistCenter distCenter = new DistCenter();
            distCenter.setId(-2L);
            distCenter.productId = 2;
            distCenter.setName("运输");
            distCenters.add(distCenter);
        }

        //组织站点
        DistCenter[] site = new DistCenter[mLoginInfo.getDistCenters().size() + 64];
        //原有站点
        DistCenter[] dists = new DistCenter[mLoginInfo.getDistCenters().size()];
        // i counts real centers in dists, j counts all entries in site including headers, groupPid
        // tracks the product id of the previous center.
        int i = 0;
        int groupPid = -1;
        Duo<Integer, String> groupItem = null;
        int j = 0;
        long siteId = 0;
        String siteName = null;
        Iterator<DistCenter> iterator = mLoginInfo.getDistCenters().iterator();
        // The saved selection is stored as "id:name"; it must split into exactly two parts,
        // otherwise siteId stays 0 and siteName stays null.
        String selected = getDistcenterValue();
        if (!TextUtils.isEmpty(selected)) {
            String[] array = selected.split("[:]");
            if (array != null && array.length == 2) {
                try {
                    siteId = Long.parseLong(array[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                siteName = array[1];
            }
        }
        while (iterator.hasNext()) {
            DistCenter dist = iterator.next();
            // A center is restored as selected only when both its id and its name match the saved
            // pair.
            if (dist.getId() == siteId && dist.getName().equals(siteName)) {
                mSelectDistCenter = dist;
            }
            // Runs at most once per center, since groupPid is set to the center's product id at
            // once; it adds a header entry whenever the product id differs from that of the
            // previous center, so separate runs of one product each get their own header.
            while (dist.getProductId() != groupPid) {
                groupPid = dist.getProductId();
                //新组

                DistCenter group = new DistCenter();

                //产品组id
                int pid = groupPid;
                //产品组标题
                groupItem = getGroupTitle(pid);

                //获取站点组id
                int gid = groupItem.m1;
                //获取站点组标题
                String name = groupItem.m2;

                //设置站点组标题
                group.setGroupId(gid);
                group.setName(name);

                //添加站点组标题，gid
                site[j++] = group;

            }

            // groupItem is null only if the first center's product id equals the starting groupPid
            // of -1; otherwise each center takes the group id of the header just added.
            if (groupItem != null) {
                dist.setGroupId(groupItem.m1);
            }
            //添加站点数据
            site[j++] = dist;
            //原有站点
            dists[i++] = dist;
        }
        // Arrays.sort on objects is stable, so within a group the header stays ahead of its
        // centers and the input order is kept.
        Arrays.sort(dists, 0, i, comparator);
        Arrays.sort(site, 0, j, comparator);
        // Trims the oversized site array to the j filled entries before wrapping it as a list.
        DistCenter[] array2 = new DistCenter[j];
        System.arraycopy(site, 0, array2, 0, j);
        List<DistCenter> siteList = Arrays.asList(array2);
        mDists.put(id, siteList);
        // The login data now holds the sorted real centers without headers, as a fixed-size list
        // from Arrays.asList.
        mLoginInfo.setDistCenters(Arrays.asList(dists));
        // Falls back to index 1, the first real center after the lowest group's header: input with
        // products 0 then 1 gives [dispatch header, B, site header, A], which sorts to [site
        // header, A, dispatch header, B], so A is chosen.
        if (mSelectDistCenter == null && siteList.size() >= 2) {
            mSelectDistCenter = siteList.get(1);
        }
    }

    /**
     * Orders by group id alone; subtraction is enough because group ids here are only 0, 1 or 2.
     */
    private static final Comparator comparator = new Comparator<DistCenter>() {

        @Override
        public int compare(DistCenter lhs, DistCenter rhs) {
            return lhs.getGroupId() - rhs.getGroupId();
        }
    };

    /**
     * True once the current time is later than the stored expiry time written by saveSession.
     */
    public static boolean isSessionExpire() {
        long validDate =
                SecurityGuardManager.getInstance(XCommonManager.getContext()).getDynamicDataStoreComp().getLong(KEY_SESSION_VALID_DATE);
        return System.currentTimeMillis() > validDate;
    }

    /**
     * Stores the session with the expiry from the login data, or now plus 14 days when that value
     * is not positive; an empty session removes both stored values instead.
     */
    public static void saveSession() {
        if (mLoginInfo == null) return;
        IDynamicDataStoreComponent comp =
                SecurityGuardManager.getInstance(XCommonManager.getContext())
                        .getDynamicDataStoreComp();
        if (mLoginInfo != null && !TextUtils.isEmpty(mLoginInfo.getSession())) {
            comp.putString(KEY_SESSION, mLoginInfo.getSession());
            if (mLoginInfo.getValidDate() > 0) {
                comp.putLong(KEY_SESSION_VALID_DATE, mLoginInfo.getValidDate());
            } else {
                comp.putLong(KEY_SESSION_VALID_DATE, System.currentTimeMillis() + MAX_AUTO_LOGIN_DURATION);
            }
        } else {
            comp.removeString(KEY_SESSION);
            comp.removeLong(KEY_SESSION_VALID_DATE);
        }
    }

    public static String getLocalSession() {
        return SecurityGuardManager.getInstance(XCommonManager.getContext())
                .getDynamicDataStoreComp().getString(KEY_SESSION);
    }

    public static void clearSession() {
        IDynamicDataStoreComponent comp =
                SecurityGuardManager.getInstance(XCommonManager.getContext())
                        .getDynamicDataStoreComp();
        comp.removeString(KEY_SESSION);
        comp.removeLong(KEY_SESSION_VALID_DATE);
    }

    public static void saveTmsProductId(int productId) {
        IDynamicDataStoreComponent comp =
                SecurityGuardManager.getInstance(XCommonManager.getContext())
                        .getDynamicDataStoreComp();
        comp.putInt(KEY_TMS_PRODUCT_ID, productId);
    }

    public static int getTmsProductId() {
        IDynamicDataStoreComponent comp =
                SecurityGuardManager.getInstance(XCommonManager.getContext())
                        .getDynamicDataStoreComp();
        return comp.getInt(KEY_TMS_PRODUCT_ID);
    }

    private static void saveDistCenter(DistCenter distCenter) {
        IDynamicDataStoreComponent comp = SecurityGuardManager.getInstance(XCommonManager.getContext())
                .getDynamicDataStoreComp();
        // The key carries the user id, so each user on the device keeps a separate saved selection
        // in the same "id:name" form that setUserData parses.
        comp.putString(KEY_DISTCENTER + "_" + mLoginInfo.getUserInfo().getUserId(), distCenter.getId() + ":" + distCenter.getName());
    }

    private static String getDistcenterValue() {
        IDynamicDataStoreComponent comp = SecurityGuardManager.getInstance(XCommonManager.getContext())
                .getDynamicDataStoreComp();
        return comp.getString(KEY_DISTCENTER + "_" + mLoginInfo.getUserInfo().getUserId());
    }

    /**
     * Resets the in-memory login state, reasons and center caches; currentProductId, isAggregate,
     * emptyUser and changed keep their values, and the stored session is removed only when
     * clearSession is true.
     */
    public static void clear(boolean clearSession) {
        mLoginInfo = null;
        sUserInfo = null;
        mSelectDistCenter = null;
        if (clearSession) {
            clearSession();
        }
        ReasonCache.clearReason();
        cnsdkSession = null;
        if (mDists != null) {
            mDists.clear();
        }
        if (mProductDistCenter != null) {
            mProductDistCenter.clear();
        }
    }

    private static String cnsdkSession;

    /**
     * Once any handler has been registered, the token comes from the login SDK via
     * getCnsdkSession, not from the handler or from mLoginInfo.
     */
    public static String getSession() {
        if (sessionHandler != null) {
            return getCnsdkSession();
        }
        if (mLoginInfo == null) return null;
        return mLoginInfo.getSession();
    }

    /**
     * Ignores mSelectDistCenter and resolves the center through the current product id, returning
     * null until setCurrentProductId gets a non-negative value.
     */
    public static DistCenter getSelectDistCenter() {
        if (isEmptyProductId()) {
            return null;
        }
        return getDistCenter(getCurrentProductId());
    }

    /**
     * With no selected center the product is taken as PID_SITE, so isZpb is true and isZyb and
     * isZfb are false.
     */
    public static boolean isZpb() {
        int pid = getSelectDistCenter() == null ?
                PID_SITE :
                getSelectDistCenter().getProductId();
        return pid == PID_SITE;
    }

    public static boolean isZyb() {
        int pid = getSelectDistCenter() == null ?
                PID_SITE :
                getSelectDistCenter().getProductId();
        return pid == PID_TRANSCATE;
    }

    public static boolean isZfb() {
        int pid = getSelectDistCenter() == null ?
                PID_SITE :
                getSelectDistCenter().getProductId();
        return pid == PID_DISTPATCH;
    }

    /**
     * changed is set when there was no prior selection or the id differs; the choice is then
     * persisted per user and reported, which needs user info to be loaded.
     */
    public static void setSelectDistCenter(DistCenter distCenter) {
        if (mSelectDistCenter == null) {
            changed = true;
        } else {
            changed = mSelectDistCenter.getId() != distCenter.getId();
        }
        mSelectDistCenter = distCenter;
        saveDistCenter(distCenter);
        if (mSelectDistCenter != null) {
            UTUtils.eventUtdid(AppMtopManager.getUtdid(), mSelectDistCenter.getName(), getUserInfo().getLoginId());
            MBManager.reportLoginInfo();
        }
    }

    public static List<DistCenter> getAllDistCenter() {
        if (mLoginInfo == null) {
            return null;
        }
        String id = String.valueOf(mLoginInfo.getUserInfo().getUserId());
        return mDists.get(id);
    }

    /**
     * Maps a product id to its group id and title: product 1 and any unknown product share the
     * site group 0, product 0 maps to group 1 and product 2 to group 2, so site groups sort first.
     */
    private static Duo<Integer, String> getGroupTitle(int productId) {
        Duo<Integer, String> duo = null;
        switch (productId) {
            //产品id为0时，设为派送组，并设置派送组名称
            case 0:
                duo = new Duo<>(GID_DISTPATCH,
                        XCommonManager.getString(R.string.main_area_title_dispatch));
                break;
            //产品id为1时，设为站点组，并设置站点组名称
            case 1:
                duo = new Duo<>(GID_SITE,
                        XCommonManager.getString(R.string.main_area_title_site));
                break;
            //产品id为2时，设为运输组，并设置运输组名称
            case 2:
                duo = new Duo<>(GID_TRANSCATE,
                        XCommonManager.getString(R.string.main_area_title_transcate));
                break;
            //其他产品id，设为站点组，并设置站点组名称
            default:
                duo = new Duo<>(GID_SITE,
                        XCommonManager.getString(R.string.main_area_title_site));
                break;
        }
        return duo;
    }

    public static UserData getUserData() {
        return mLoginInfo;
    }

    public static UserInfo getUserInfo() {
        if (mLoginInfo == null) return null;
        return mLoginInfo.getUserInfo();
    }

    public static boolean isAggregate() {
        return isAggregate;
    }

    public static void setIsAggregate(boolean isAggregate) {
        UserManager.isAggregate = isAggregate;
    }

    public static long getUserId() {
        if (mLoginInfo != null && mLoginInfo.getUserInfo() != null) {
            return mLoginInfo.getUserInfo().getUserId();
        }
        return 0;
    }

    public static String getCpCode() {
        if (mLoginInfo != null && mLoginInfo.getUserInfo() != null) {
            return mLoginInfo.getUserInfo().getCpCode();
        }
        return null;
    }

    public static String getUserIdStr() {
        return String.valueOf(getUserId());
    }

    public static String getUserName() {
        return (sUserInfo != null) ? sUserInfo.getName() : null;
    }

    public static List<Permission> getPermissions() {
        return mLoginInfo == null ? null : mLoginInfo.getPermissions();
    }

    /**
     * Paired with restoreInfo to carry the login data, chosen center and aggregate flag across
     * saved instance state.
     */
    public static void saveInfo(Bundle bundle) {
        if (bundle != null) {
            bundle.putParcelable(KEY_LOGIN_INFO, mLoginInfo);
            bundle.putParcelable(KEY_DISTCENTER, mSelectDistCenter);
            bundle.putBoolean(KEY_ISAGGREGATE, isAggregate);
        }
    }

    /**
     * Fills only fields that are still null, so live state is never overwritten; isAggregate is
     * always taken from the bundle, and mDists and sUserInfo are left untouched.
     */
    public static void restoreInfo(Bundle bundle) {
        if (bundle != null) {
            if (mSelectDistCenter == null) {
                mSelectDistCenter = bundle.getParcelable(KEY_DISTCENTER);
            }
            if (mLoginInfo == null) {
                mLoginInfo = bundle.getParcelable(KEY_LOGIN_INFO);
            }
            isAggregate = bundle.getBoolean(KEY_ISAGGREGATE);
        }
    }

    /**
     * Keeps the history newest first with no duplicates: an existing name is removed before being
     * put at index 0.
     */
    public static void saveLoginUserName(String userName) {
        if (StringUtils.isBlank(userName)) {
            return;
        }
        ArrayList<String> loginUserNames = getLoginUserNames();
        if (loginUserNames.contains(userName)) {
            loginUserNames.remove(userName);
        }
        loginUserNames.add(0, userName);
        SPUtils.instance().putStringArray(KEY_LOGIN_USER_NAME,
                loginUserNames.toArray(new String[loginUserNames.size()]));
    }

    public static void saveWxUserId(String wxUserId) {
        SPUtils.instance().putString("wx_userid", wxUserId);
    }

    /**
     * Writes an empty string rather than removing the value, so getWxUserId returns "" instead of
     * null after logout.
     */
    public static void clearWxUserId() {
        CNLog.d("logout clear wxuserid");
        saveWxUserId("");
    }

    public static String getWxUserId() {
        return SPUtils.instance().getString("wx_userid", null);
    }

    public static void saveLoginUserName(String[] names) {
        if (names == null) return;
        SPUtils.instance().putStringArray(KEY_LOGIN_USER_NAME, names);
    }

    public static ArrayList<String> getLoginUserNames() {
        String[] array = SPUtils.instance().getStringArray(KEY_LOGIN_USER_NAME);
        // Copied into an ArrayList because the list from Arrays.asList is fixed-size and
        // saveLoginUserName adds and removes entries.
        return new ArrayList<>(Arrays.asList(array));
    }

    public static String getCnsdkSession() {
        return CNLoginManager.getCnSid();
    }

    public static void setCnsdkSession(String cnsdkSession) {
        UserManager.cnsdkSession = cnsdkSession;
    }

    private static boolean emptyUser;

    public static boolean isEmptyUser() {
        return emptyUser;
    }

    public static void setEmptyUser(boolean emptyUser) {
        UserManager.emptyUser = emptyUser;
    }

    public static void setForceLogin(boolean forceLogin) {
        SPUtils.instance().putBoolean("force_login", forceLogin);
    }

    public static boolean isForceLogin() {
        return SPUtils.instance().getBoolean("force_login", false);
    }

    public static List<DistCenter> getDistcentersByProduct(int productId) {
        return getDistcentersByProduct("" + productId);
    }

    /**
     * A blank product id returns the whole grouped list, headers included; otherwise centers are
     * matched by comparing the product id as text, ignoring case, and a missing list gives an
     * empty one.
     */
    public static List<DistCenter> getDistcentersByProduct(String productId) {
        if (StringUtils.isBlank(productId)) {
            return getAllDistCenter();
        }
        List<DistCenter> list = new LinkedList<>();
        List<DistCenter> allCenters = getAllDistCenter();
        if (allCenters == null || allCenters.size() == 0) return list;
        int size = allCenters.size();
        for (int i = 0; i < size; i++) {
            DistCenter center = allCenters.get(i);
            if (center != null && productId.equalsIgnoreCase("" + center.getProductId())) {
                list.add(center);
            }
        }
        return list;
    }

    public static void setDistCenter(int productId, DistCenter distCenter) {
        mProductDistCenter.put("" + productId, distCenter);
    }

    public static DistCenter getDistCenter(int productId) {
        return getDistCenter("" + productId);
    }

    /**
     * An explicit entry from setDistCenter wins even when it maps to null; otherwise the first
     * center of that product in the grouped list is used.
     */
    public static DistCenter getDistCenter(String productId) {
        if (mProductDistCenter.containsKey(productId)) {
            return mProductDistCenter.get(productId);
        }
        List<DistCenter> distCenterList = getDistcentersByProduct(productId);
        if (distCenterList != null && distCenterList.size() > 0) {
            return distCenterList.get(0);
        }
        return null;
    }

    /**
     * Gives the center's position within its product's filtered list, matched by id, or -1 when it
     * is not found or an input is null.
     */
    public static int getDistCenterIndexByProduct(int productId, DistCenter distCenter) {
        List<DistCenter> distCenterList = getDistcentersByProduct(productId);
        if (distCenterList != null && distCenter != null) {
            int size = distCenterList.size();
            for (int i = 0; i < size; i++) {
                DistCenter tmp = distCenterList.get(i);
                if (tmp != null && distCenter.getId() == tmp.getId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Falls back to the first entry in the grouped list with a positive id, which skips the -2
     * transport placeholder.
     */
    public static DistCenter getDefaultDistCenter() {
        DistCenter defaultCenter = getSelectDistCenter();
        if (defaultCenter == null) {
            List<DistCenter> distCenterList = getAllDistCenter();
            if (distCenterList != null) {
                for (DistCenter distCenter : distCenterList) {
                    if (distCenter != null && distCenter.getId() > 0L) {
                        defaultCenter = distCenter;
                        break;
                    }
                }
            }
        }
        return defaultCenter;
    }

    public static long getDefaultDistCenterId() {
        DistCenter defaultCenter = getDefaultDistCenter();
        return defaultCenter != null ? defaultCenter.getId() : 0L;
    }

    /**
     * Package-visible; getSession only checks whether it is set and does not call it.
     */
    static SessionHandler sessionHandler = null;

    public static void setSessionHandler(SessionHandler handler) {
        UserManager.sessionHandler = handler;
    }

    public interface SessionHandler {
        String getSession();
    }
}
