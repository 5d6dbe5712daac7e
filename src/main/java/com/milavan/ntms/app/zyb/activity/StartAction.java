/*
 * Holds static helpers that open other screens: an address editor, an in-app map for trunk orders,
 * external navigation apps, the app's own navigation page reached through a custom-scheme URI, and
 * several Weex pages. The two startOtherNavi variants share a lazily created ShareStore that
 * remembers the package of the last navigation app the user picked. When MapUtil reports that app
 * as installed, it is launched at once. Otherwise the installed apps are offered in a bottom-sheet
 * dialog, and when none is installed the in-app navigation page is used. Each launcher returns
 * true after starting something, except startWeexErrorReport with a null context.
 */
package com.milavan.ntms.app.zyb.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.milavan.middleware.common.cache.ShareStore;
import com.milavan.middleware.common.cache.ShareStoreFactory;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.alimap.AliMapUpdateAddressActivity;
import com.milavan.ntms.app.zyb.activity.map.MapActivity;
import com.milavan.ntms.app.zyb.adapter.menu.BottomMenuListAdapter;
import com.milavan.ntms.app.zyb.dialog.BottomListViewDialogFragment;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.trunk.TrunkOrderItem;
import com.milavan.wireless.sdk.map.location.MapUtil;

import java.util.ArrayList;

/**
 * 界面跳转
 */

public class StartAction {

    /**
     * Shared by all calls. The first getNaviStore call creates it with that call's context, and
     * later calls reuse it.
     */
    private static ShareStore mNaviStore;

    public static ShareStore getNaviStore(Context context) {
        if (mNaviStore == null) {
            mNaviStore = ShareStoreFactory.createShareStore(context, "navi_item");
        }
        return mNaviStore;
    }

    /**
     * Under this key the dialog listeners save the package name of the chosen app, and both
     * startOtherNavi variants read it back to skip the dialog.
     */
    private static String KEY_NAVI = "key_store_history";


    /**
     * 跳转至门店地址修改页面
     */
    public static boolean startUpdateAddress(Fragment fragment,
                                             ShopItem shopItem){
        // Hands the whole ShopItem to the address editor under "ali_shop_item".
        Intent intent = new Intent();
        intent.putExtra("ali_shop_item" , shopItem);
        intent.setClass(fragment.getContext() , AliMapUpdateAddressActivity.class);

        fragment.startActivity(intent);
        return true;
    }


    /**
     * 第三方导航
     */
    public static boolean startOtherNavi(Fragment fragment,
                                         ShopItem shopItem) {
        ShareStore mNaviStore = getNaviStore(fragment.getContext());
        // If MapUtil reports the saved package as installed, navigation starts in that app and no
        // dialog is shown.
        String currNavi = mNaviStore.getString(KEY_NAVI,"");
        if(MapUtil.isInstalledNaviMap(fragment.getContext() , currNavi)){
            //如果记录已安装的导航app 直接启动
            MapUtil.startNavi(fragment.getContext() , currNavi , shopItem.getToName() ,
                    shopItem.getLat() , shopItem.getLon());
            return true;
        }

        // Candidates are added in a fixed order: AutoNavi, then Baidu, then Tencent. Each item's
        // code is the app's package name, which serves as both the launch target and the value
        // saved under KEY_NAVI.
        ArrayList<BottomMenuListAdapter.BottomListItem> bottomListItems = new ArrayList<>();

        if (MapUtil.isInstalledAutoMap(fragment.getContext())) {
            BottomMenuListAdapter.BottomListItem mapItem = new BottomMenuListAdapter.BottomListItem();
            mapItem.setName("高德导航");
            mapItem.setCode("com.autonavi.minimap");
            bottomListItems.add(mapItem);
        }

        if (MapUtil.isInstalledBaiduMap(fragment.getContext())) {
            BottomMenuListAdapter.BottomListItem mapItem = new BottomMenuListAdapter.BottomListItem();
            mapItem.setName("百度导航");
            mapItem.setCode("com.baidu.BaiduMap");
            bottomListItems.add(mapItem);
        }

        if (MapUtil.isInstalledTencentMap(fragment.getContext())) {
            BottomMenuListAdapter.BottomListItem mapItem = new BottomMenuListAdapter.BottomListItem();
            mapItem.setName("腾讯导航");
            mapItem.setCode("com.tencent.map");
            bottomListItems.add(mapItem);
        }

        // When none of the three apps is installed, this falls back to the in-app navigation page
        // built from the shop's address and lon/lat string.
        if (bottomListItems.size() == 0) {
            return startNavi(fragment, shopItem);
        } else {
            BottomListViewDialogFragment bottomListViewDialogFragment = BottomListViewDialogFragment.newInstance(bottomListItems);
            // The shop item and the source fragment travel on the dialog and are read back in
            // onItemClick, so the listener works only from the dialog it is given.
            bottomListViewDialogFragment.setArg(shopItem);
            bottomListViewDialogFragment.setSrcFragment(fragment);
            bottomListViewDialogFragment.setOnTakePictureClickListener(new BottomListViewDialogFragment.OnTakePictureClickListener() {

                @Override
                public void onItemClick(BottomListViewDialogFragment fragment, BottomMenuListAdapter.BottomListItem item) {
                    fragment.dismiss();
                    ShopItem shopItem = (ShopItem)fragment.getArg();
                    MapUtil.startNavi(fragment.getSrcFragment().getContext(), item.getCode(), shopItem.getToName(), shopItem.getLat(), shopItem.getLon());
                    // Saving the choice after the launch lets later calls skip the dialog while
                    // that app stays installed. Cancelling saves nothing, so the dialog appears
                    // again next time.
                    StartAction.getNaviStore(fragment.getSrcFragment().getContext()).putString(KEY_NAVI, item.getCode());
                }

                @Override
                public void onClickCancel(BottomListViewDialogFragment fragment) {

                }
            });
            bottomListViewDialogFragment.show(fragment.getFragmentManager(), BottomListViewDialogFragment.TAG);
        }
        return true;
    }

    /**
     * Follows the same flow as the ShopItem variant, but for a bare destination. The context must
     * be a FragmentActivity, because the dialog is shown through its support fragment manager.
     */
    public static boolean startOtherNavi(Context context ,
                                         String name , double endLng , double endLat) {
        ShareStore mNaviStore = getNaviStore(context);
        String currNavi = mNaviStore.getString(KEY_NAVI,"");
        if(MapUtil.isInstalledNaviMap(context , currNavi)){
            //如果记录已安装的导航app 直接启动
            MapUtil.startNavi(context , currNavi , name ,
                    endLng , endLat);
            return true;
        }

        ArrayList<BottomMenuListAdapter.BottomListItem> bottomListItems = new ArrayList<>();

        if (MapUtil.isInstalledAutoMap(context)) {
            BottomMenuListAdapter.BottomListItem mapItem = new BottomMenuListAdapter.BottomListItem();
            mapItem.setName("高德导航");
            mapItem.setCode("com.autonavi.minimap");
            bottomListItems.add(mapItem);
        }

        if (MapUtil.isInstalledBaiduMap(context)) {
            BottomMenuListAdapter.BottomListItem mapItem = new BottomMenuListAdapter.BottomListItem();
            mapItem.setName("百度导航");
            mapItem.setCode("com.baidu.BaiduMap");
            bottomListItems.add(mapItem);
        }

        if (MapUtil.isInstalledTencentMap(context)) {
            BottomMenuListAdapter.BottomListItem mapItem = new BottomMenuListAdapter.BottomListItem();
            mapItem.setName("腾讯导航");
            mapItem.setCode("com.tencent.map");
            bottomListItems.add(mapItem);
        }

        if (bottomListItems.size() == 0) {
            // The fallback passes the destination name as pkgName, where it becomes the name query
            // parameter.
            return startNavi(context, name ,endLng , endLat);
        } else {
            BottomListViewDialogFragment bottomListViewDialogFragment = BottomListViewDialogFragment.newInstance(bottomListItems);
            //按顺序，名称，经度，纬度
            Object[] arg = new Object[3];
            arg[0] = name;
            arg[1] = endLng;
            arg[2] = endLat;
            // The array holds the two doubles boxed as Double, and the listener unboxes them with
            // (double) casts, so the slot order must match on both sides.
            bottomListViewDialogFragment.setArg(arg);
            bottomListViewDialogFragment.setSrcContext(context);
            bottomListViewDialogFragment.setOnTakePictureClickListener(new BottomListViewDialogFragment.OnTakePictureClickListener() {

                @Override
                public void onItemClick(BottomListViewDialogFragment frgment, BottomMenuListAdapter.BottomListItem item) {
                    frgment.dismiss();

                    //按顺序，名称，经度，纬度
                    Object[] arg = (Object[]) frgment.getArg();
                    String name = (String) arg[0];
                    double endLng = (double)arg[1];
                    double endLat = (double)arg[2];

                    MapUtil.startNavi(frgment.getSrcContext(), item.getCode(), name , endLng , endLat);
                    StartAction.getNaviStore(frgment.getSrcContext()).putString(KEY_NAVI, item.getCode());
                }

                @Override
                public void onClickCancel(BottomListViewDialogFragment fragment) {

                }
            });
            bottomListViewDialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), BottomListViewDialogFragment.TAG);
        }
        return true;
    }

    /**
     * Opens the in-app MapActivity rather than an external app, passing the trunk order under
     * "key_trunkorderitem".
     */
    public static boolean startNavi(Fragment fragment,
                                         TrunkOrderItem trunkOrderItem) {
        Intent intent = new Intent();
        intent.setClass(fragment.getActivity(), MapActivity.class);
        intent.putExtra("key_trunkorderitem" , trunkOrderItem);
        fragment.startActivity(intent);
        return true;
    }

    public static boolean startNavi(Fragment fragment,
                                         ShopItem shopItem) {
        // Both the start and end address come from getToAddress, and the end location is the
        // item's combined lon/lat string. For example, a name of "A B" is sent as name=A%20B.
        String name = shopItem.getToName();
        String startAddress = shopItem.getToAddress();
        String endAddress = shopItem.getToAddress();
        String endLocation = shopItem.getToLonLat();
        // The name and addresses are encoded, so '&', '#' or '?' in them keep the query intact.
        String navi_path = fragment.getContext().getResources().getString(R.string.app_scheme)
                + "://"
                + fragment.getContext().getString(R.string.app_weex_navi_host)
                + "?name=" + Uri.encode(name)
                + "&startAddress=" + Uri.encode(startAddress)
                + "&endAddress=" + Uri.encode(endAddress)
                + "&startLocation=" + "116.10,40.12"
                + "&endLocation=" + endLocation
                + "&lonlat=true";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navi_path));
        fragment.startActivity(intent);
        return true;
    }

    public static boolean startNavi(Context context ,
                                    String pkgName ,
                                    double endLng , double endLat) {
        // Callers pass the latitude as endLng and the longitude as endLat (as MapUtil.startNavi
        // takes them), so this gives longitude first: "120.1,30.2".
        String endLonLat = endLat + "," + endLng;
        // Builds the same URI shape as the ShopItem variant, but with empty start and end
        // addresses, so only the name and the end coordinates vary.
        String navi_path = context.getResources().getString(R.string.app_scheme)
                + "://"
                + context.getString(R.string.app_weex_navi_host)
                + "?name=" + Uri.encode(pkgName)
                + "&startAddress=&endAddress="
                + "&startLocation=" + "116.10,40.12"
                + "&endLocation=" + endLonLat +
                "&lonlat=true";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navi_path));
        context.startActivity(intent);
        return true;
    }

    /**
     * The values are concatenated as given, so callers must pass text that is already URI-encoded.
     * This variant appends no lonlat flag.
     */
    public static boolean startNavi(Fragment fragment ,
                                    String name , String startAddress , String endAddress ,
                                    String startLocation , String endLocation) {
        String navi_path = fragment.getContext().getResources().getString(R.string.app_scheme)
                + "://"
                + fragment.getContext().getString(R.string.app_weex_navi_host)
                + "?name=" + name
                + "&startAddress=" + startAddress
                + "&endAddress=" + endAddress
                + "&startLocation=" + startLocation
                + "&endLocation=" + endLocation;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(navi_path));
        fragment.startActivity(intent);
        return true;
    }

    /**
     * Launches a Weex page through ACTION_VIEW with a URI that has only the http scheme plus the
     * WEEX category, and the resolved activity gets the page path from the "url" extra. The other
     * startWeex methods repeat this pattern with the path in their own url extra.
     */
    public static boolean startWeexDriver(Context context) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");//设置协议
        //通过Intent跳转到Weex页面
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.addCategory("com.milavan.android.intent.category.WEEX");
        intent.putExtra("url","weex/driver/driverHome.js");
        context.startActivity(intent);
        return true;
    }

    public static boolean startWeexHandOver(Context context) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");//设置协议
        //通过Intent跳转到Weex页面
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.addCategory("com.milavan.android.intent.category.WEEX");
        intent.putExtra("url","weex/mine/userQrCode.js");
        context.startActivity(intent);
        return true;
    }

    public static boolean startWeexDispatcher(Context context) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");//设置协议
        //通过Intent跳转到Weex页面
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.addCategory("com.milavan.android.intent.category.WEEX");
        intent.putExtra("url","weex/dispatcher/dispatcherHome.js");
        context.startActivity(intent);
        return true;
    }

    public static boolean startWeexReport(Context context) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");//设置协议
        //通过Intent跳转到Weex页面
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.addCategory("com.milavan.android.intent.category.WEEX");
        intent.putExtra("url","weex/driver/driverHome.js");
        context.startActivity(intent);
        return true;
    }

    public static boolean startWeexErrorReport(Context context) {
        // This is the only launcher with a null guard. It returns false so the caller can tell
        // that nothing was opened.
        if(context == null) {
            return false;
        }
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");//设置协议
        //通过Intent跳转到Weex页面
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.addCategory("com.milavan.android.intent.category.WEEX");
        intent.putExtra("url","weex/driver/unnormalReport.js");
        context.startActivity(intent);
        return true;
    }

    public static boolean startWeexMine(Context context) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("http");//设置协议
        //通过Intent跳转到Weex页面
        Intent intent = new Intent(Intent.ACTION_VIEW, builder.build());
        intent.addCategory("com.milavan.android.intent.category.WEEX");
        intent.putExtra("url","weex/mine/index.js");
        context.startActivity(intent);
        return true;
    }
}
