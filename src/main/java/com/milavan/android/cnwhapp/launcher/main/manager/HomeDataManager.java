/*
 * Builds the data behind the home screen: the bottom tab bar entries, the rows of the "mine" page
 * and the rows of its settings page. The tab list is built once, kept in a static field and reused
 * until resetOnMainDestroy clears it. The mine and settings lists are rebuilt on every call from
 * the current config, login mode, update result and device state, then stored in their static
 * fields. Each row carries one of the TYPE_ codes through setType, which tells rows of the same
 * class apart. The list getters and isHomeFragment are synchronized on the class.
 */
package com.milavan.android.cnwhapp.launcher.main.manager;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.alibaba.android.update4mtl.data.ResponseData;
import com.milavan.android.cnwhapp.R;
import com.milavan.android.cnwhapp.base.tab.TabbarItem;
import com.milavan.android.cnwhapp.base.utils.AudioUtil;
import com.brinovia.android.idreader.manager.GPSManager;
import com.milavan.android.cnwhapp.base.utils.ScreenManagerUtils;
import com.milavan.android.cnwhapp.base.utils.store.SettingStore;
import com.milavan.android.cnwhapp.launcher.main.fragment.HomeMineFragment;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingItem;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingLogoutItem;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingProgressItem;
import com.milavan.android.cnwhapp.launcher.mine.model.SettingTitleItem;
import com.milavan.android.login.XLoginMoudle;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.SimpleHomeConfig;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.hybrid.weex.TMSWeexFragment;
import com.milavan.middleware.common.utils.ResourceUtils;
import com.milavan.middleware.update.UpdateManager;

import java.util.LinkedList;
import java.util.List;

public class HomeDataManager {

    /**
     * Row type codes passed to setType on the list items built below; every value in this class is
     * distinct, and only distinctness matters within this code.
     */
    public static final int TYPE_USER = 1001;
    public static final int TYPE_VERSION = 1002;
    public static final int TYPE_LEARN = 1003;

    public static final int TYPE_AUTH = 1004;
    public static final int TYPE_PDA = 1005;
    public static final int TYPE_GPS = 1006;
    public static final int TYPE_MONEY = 1007;

    public static final int TYPE_SETTING = 1008;
    public static final int TYPE_LOGOUT = 1009;
    public static final int TYPE_COMPANY = 1010;
    public static final int TYPE_MINE = 1011;

    public static final int TYPE_ENTER = 1020;
    public static final int TYPE_VOLUME = 1021;
    public static final int TYPE_PRIVACY = 1022;
    public static final int TYPE_VOICE = 1024;
    public static final int TYPE_LIGHT = 2022;

    public static final int TYPE_OPEN_GPS = 20023;
    public static final int TYPE_CONTACTS = 20024;
    public static final int TYPE_EXPRESS_LIFE = 20025;
    public static final int TYPE_BLUETOOTH = 20026;
    public static final int TYPE_INTENT_WORK_AREA = 20027;

    /**
     * homepage 需要显示的tabbar条目
     */
    private static List<TabbarItem> mHomeTabbarItems;

    /**
     * mine 需要显示的列表条目
     */
    private static List<Object> mMineItems;

    /**
     * mine->setting 需要显示的列表条目
     */
    private static List<Object> mSettingItems;

    /**
     * The first call builds four tabs in display order: work, contacts, message, mine. Later calls
     * return that same list instance, so config read here, such as the work route flag, only takes
     * effect after resetOnMainDestroy clears the cache.
     */
    public static synchronized List<TabbarItem> getHomeTabbarItems() {
        if (mHomeTabbarItems != null) {
            return mHomeTabbarItems;
        }
        mHomeTabbarItems = new LinkedList<>();

        // 添加工作
        TabbarItem item = new TabbarItem();
        item.setNameResourceId(R.string.app_main_work);
        // With isShowAllPermissionsOnHome() true, the work tab routes to the simple work page;
        // otherwise it routes to the regular work page.
        if (SimpleHomeConfig.isShowAllPermissionsOnHome()) {
            item.setRouterUrl("/zpb_home/simple_work/activity");
        } else {
            item.setRouterUrl("/zpb_home/work/activity");
        }
        mHomeTabbarItems.add(item);

        // 添加联系人
        TabbarItem item1 = new TabbarItem();
        item1.setNameResourceId(R.string.app_main_contacts);
        item1.setRouterUrl("/zpb_home/contact/activity");
        TMSWeexFragment weexFragment = new TMSWeexFragment
                .WeexFragmentBuilder("/zpb/wxPageContacts").build();
        mHomeTabbarItems.add(item1);

        // 添加信息
        TabbarItem item2 = new TabbarItem();
        item2.setNameResourceId(R.string.app_main_message);
        item2.setRouterUrl("/zpb_home/dilife/activity");
        mHomeTabbarItems.add(item2);

        // 添加我的
        TabbarItem item3 = new TabbarItem();
        item3.setNameResourceId(R.string.app_main_mine);
        // The mine tab is the only one given a fragment class as well as a router URL.
        item3.setFragmentClass(HomeMineFragment.class);
        item3.setRouterUrl("/zpb_home/mine/activity");
        mHomeTabbarItems.add(item3);

        return mHomeTabbarItems;
    }

    /**
     * Matches by reference against each tab's attached fragment. Items with no fragment are
     * skipped, so the result is false until the caller's fragment has been attached to a tab. The
     * call may build the tab list if it is not cached yet.
     */
    public static synchronized boolean isHomeFragment(Fragment fragment) {
        final List<TabbarItem> homeTabbarItems = getHomeTabbarItems();
        if (homeTabbarItems == null || homeTabbarItems.size() == 0) {
            return false;
        }
        for (int i = 0, size = homeTabbarItems.size(); i < size; i++) {
            final TabbarItem item = homeTabbarItems.get(i);
            if (item == null || item.getFragment() == null) {
                continue;
            }
            if (item.getFragment() == fragment) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns a fresh list each time, in display order. The first element is the user info object
     * and the last is the logout item. Between them, some rows depend on flags: the message row
     * needs hidden bottom tabs, the auth and company rows need a non-V2 login, the PDA and GPS
     * binding rows need a non-Zfb config, and the work area row needs a Zpb config. The element
     * type is Object because the list mixes user info, SettingItem and SettingLogoutItem.
     */
    public static synchronized List<Object> getMineList(Context context, boolean isTriggerVersionUpgrade) {
        List<Object> list = new LinkedList<>();

        // user info
        list.add(UserManager.getUserInfo());

        // version upgrade
        SettingItem item05 = new SettingItem();
        item05.setLeftImageResId(R.drawable.app_mine_version);
        item05.setType(TYPE_VERSION);
        // The version name is inserted into the resource format string. The right-hand text comes
        // from the last stored update result (see getVersionInfo).
        item05.setName(String.format(
                ResourceUtils.getResString(context, R.string.app_mine_version),
                SettingStore.getInstance(context).getVersionName()));
        item05.setRightInfo(getVersionInfo(context));

        list.add(item05);

        // The message row is added to this list only when the home bottom tabs are configured as
        // hidden.
        if (SimpleHomeConfig.isHideHomeBottomTabs()) {
            // 信息
            SettingItem itemInfo = new SettingItem();
            itemInfo.setLeftImageResId(R.drawable.app_tabbar_message_pressed);
            itemInfo.setType(TYPE_EXPRESS_LIFE);
            itemInfo.setNameResId(R.string.app_main_message);
            list.add(itemInfo);
        }

        // 联系人
        SettingItem itemContacts = new SettingItem();
        itemContacts.setLeftImageResId(R.drawable.app_tabbar_contacts_pressed);
        itemContacts.setType(TYPE_CONTACTS);
        itemContacts.setNameResId(R.string.app_main_contacts);
        list.add(itemContacts);

        // 学习
        SettingItem item01 = new SettingItem();
        item01.setLeftImageResId(R.drawable.app_mine_learn);
        item01.setType(TYPE_LEARN);
        item01.setNameResId(R.string.app_mine_learn);
        list.add(item01);

        if (!XLoginMoudle.isV2()) {
            // 实名认证
            SettingItem item02 = new SettingItem();
            item02.setLeftImageResId(R.drawable.app_mine_authentication);
            item02.setType(TYPE_AUTH);
            item02.setNameResId(R.string.app_mine_ali_real_auth);
            // The auth row starts out with the failure text in its info color; no other status is
            // set here.
            item02.setInfoColorResId(R.color.app_colortext11);
            item02.setInfoResId(R.string.app_mine_real_auth_fail);
            list.add(item02);

            // 我的企业账号
            SettingItem itemCompany = new SettingItem();
            itemCompany.setLeftImageResId(R.drawable.app_mine_company_account);
            itemCompany.setType(TYPE_COMPANY);
            itemCompany.setName("我的企业账号");
            list.add(itemCompany);
        }

        // 个人信息
        SettingItem item00 = new SettingItem();
        item00.setLeftImageResId(R.drawable.app_mine_myinfo);
        item00.setType(TYPE_MINE);
        item00.setName(context.getString(R.string.app_mine_personal_info));
        list.add(item00);

        if (!Config.isZfb()) {
            // pda
            SettingItem item03 = new SettingItem();
            item03.setLeftImageResId(R.drawable.app_mine_pda);
            item03.setType(TYPE_PDA);
            item03.setNameResId(R.string.app_mine_pda);
            item03.setHasRightSwitch(true);
            // The switch shows whether AppConfig reports this device as a PDA at the time the list
            // is built.
            item03.setRightSwitch(AppConfig.isThisPDA());
            list.add(item03);

            // BIND TO GPS
            SettingItem item04 = new SettingItem();
            item04.setLeftImageResId(R.drawable.app_mine_gps);
            item04.setType(TYPE_GPS);
            item04.setNameResId(R.string.app_mine_bind_gps);
            list.add(item04);
        }

        // money
        SettingItem item06 = new SettingItem();
        item06.setLeftImageResId(R.drawable.app_mine_money);
        item06.setType(TYPE_MONEY);
        item06.setNameResId(R.string.app_mine_money);
        list.add(item06);

        if (Config.isZpb()) {
            // 意向工作区域
            SettingItem itemWorkArea = new SettingItem();
            // Reuses the GPS icon.
            itemWorkArea.setLeftImageResId(R.drawable.app_mine_gps);
            itemWorkArea.setType(TYPE_INTENT_WORK_AREA);
            itemWorkArea.setNameResId(R.string.app_mine_intent_work_area);
            list.add(itemWorkArea);
        }

        // Bluetooth
        SettingItem item08 = new SettingItem();
        item08.setLeftImageResId(R.drawable.app_mine_bluetooth);
        item08.setType(TYPE_BLUETOOTH);
        item08.setNameResId(R.string.app_mine_bluetooth);
        list.add(item08);

        // setting
        SettingItem item09 = new SettingItem();
        item09.setLeftImageResId(R.drawable.app_mine_setting);
        item09.setType(TYPE_SETTING);
        item09.setNameResId(R.string.app_mine_setting_item);
        list.add(item09);

        // logout
        SettingLogoutItem item10 = new SettingLogoutItem(TYPE_LOGOUT);
        list.add(item10);

        mMineItems = list;

        return mMineItems;
    }

    /**
     * Returns a fresh list: a title row, then volume and brightness slider rows, then the voice,
     * auto enter, GPS and privacy rows. The slider and switch values are read when this is called,
     * so calling it again picks up changes made outside the app.
     */
    public static synchronized List<Object> getSettingList(Context context) {
        List<Object> list = new LinkedList<>();
        SettingTitleItem item00 = new SettingTitleItem();
        item00.setNameResId(R.string.app_mine_setting_item);
        list.add(item00);

        // volume
        SettingProgressItem item01 = new SettingProgressItem();
        item01.setNameResId(R.string.app_mine_volume_setting);
        item01.setType(TYPE_VOLUME);
        item01.setSeekbarImageResId(R.drawable.app_mine_voice);
        // The slider starts at the current media volume.
        item01.setSeekbarProgress(AudioUtil.getInstance(context).getMediaVolume());

        list.add(item01);

        // screen light
        SettingProgressItem item02 = new SettingProgressItem();
        item02.setNameResId(R.string.app_mine_screen_light_setting);
        item02.setType(TYPE_LIGHT);
        // The slider starts at the current screen brightness, read as a percentage.
        item02.setSeekbarProgress(ScreenManagerUtils.getScreenBrightnessByPer(context));
        item02.setSeekbarImageResId(R.drawable.app_mine_light);

        list.add(item02);

        // 音箱控制
        SettingItem item00voice = new SettingItem();
        item00voice.setNameResId(R.string.apk_zfb_userinfo_audio_control);
        item00voice.setHasRightSwitch(true);
        item00voice.setType(TYPE_VOICE);
        item00voice.setRightSwitch(SettingStore.getInstance(context).isOpenVoice());
        list.add(item00voice);

        // auto enter
        SettingItem item03 = new SettingItem();
        item03.setNameResId(R.string.app_mine_auto_enter);
        item03.setHasRightSwitch(true);
        item03.setType(TYPE_ENTER);
        // The switch is inverted: when the store says the scan has an enter, the switch is off,
        // and when it does not, the switch is on.
        item03.setRightSwitch(!SettingStore.getInstance(context).isScanHaveEnter());
        list.add(item03);

        // open gps
        SettingItem item04 = new SettingItem();
        item04.setNameResId(R.string.app_mine_open_gps);
        item04.setHasRightSwitch(true);
        item04.setType(TYPE_OPEN_GPS);
        // The switch shows whether GPS is currently on, not a stored preference.
        item04.setRightSwitch(GPSManager.isOpenGPS(context));
        list.add(item04);

        // privacy modify
        SettingItem item05 = new SettingItem();
        item05.setNameResId(R.string.app_mine_privacy);
        item05.setType(TYPE_PRIVACY);
        list.add(item05);

        mSettingItems = list;

        return mSettingItems;
    }

    /**
     * Returns the "new version" text only when a stored update result exists and reports an
     * available update. Both a null result and a result with no update give the "already latest"
     * text.
     */
    private static final String getVersionInfo(Context context) {
        final ResponseData responseData = UpdateManager.getLastUpdateResult(context);
        if (responseData == null) {
            return context.getString(R.string.already_latest_version);
        }

        if (responseData.hasAvailableUpdate) {
            return context.getString(R.string.has_new_version);
        }
        return context.getString(R.string.already_latest_version);
    }

    /**
     * Clears only the cached tab list so that the next getHomeTabbarItems call rebuilds it. The
     * mine and settings lists need no reset because they are rebuilt on every call.
     */
    public static void resetOnMainDestroy() {
        mHomeTabbarItems = null;
    }
}
