/*
 * Hosts one feature screen chosen by the router URI. The "fragment" query parameter is mapped to a
 * fragment class, and requestCode, progress, menu_title and, when present, count are copied as
 * strings into that fragment's arguments. The container is a FrameLayout created in code with a
 * fixed id, so no layout file is used. beforeOnCreate gathers all of this before super.onCreate,
 * and onCreate then creates the class by reflection and adds it only on a fresh start. A missing
 * or unknown flag leaves the container empty.
 */
package com.milavan.ntms.app.zpb.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.milavan.middleware.common.base.BaseActivity;
import com.milavan.middleware.common.base.PermissionFragment;
import com.milavan.middleware.common.config.AppConfig;
import com.milavan.ntms.app.zpb.bizmodule.abnormal.list.AbnormalFragment;
import com.milavan.ntms.app.zpb.bizmodule.biggoods.fragment.DispatchingBigGoodsFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.receive.DispatchingGPFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.schoose.ShelvesChooseFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.shelves.smanage.ShelvesManageGoodFragment;
import com.milavan.ntms.app.zpb.bizmodule.gp.sign.ScanSignYZFragmentV2;
import com.milavan.ntms.app.zpb.bizmodule.pos.PosOptionFragment;
import com.milavan.ntms.app.zpb.bizmodule.realtimesign.list.RealtimeFragment;
import com.milavan.ntms.app.zpb.bizmodule.seal.scan.SealScanFragmentV2;
import com.milavan.ntms.app.zpb.fragment.SiteDataFragment;
import com.milavan.ntms.app.zpb.fragment.WirelessDatagramFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.DispatchingFragment;
import com.milavan.ntms.app.zpb.fragment.scan.ArriverFragment;
import com.milavan.ntms.app.zpb.fragment.scan.CrowdsourcingFragment;
import com.milavan.ntms.app.zpb.fragment.scan.PickAdminFragment;
import com.milavan.ntms.app.zpb.fragment.scan.PickFragment;
import com.milavan.ntms.app.zpb.fragment.scan.ReturnFragment;
import com.milavan.ntms.app.zpb.fragment.scan.v2.ArriverFragmentV2;
import com.milavan.ntms.app.zpb.fragment.scan.v2.CrowdsourcingFragmentV2;
import com.milavan.ntms.app.zpb.fragment.scan.v2.PickAdminFragmentV2;
import com.milavan.ntms.app.zpb.fragment.scan.v2.PickFragmentV2;
import com.milavan.ntms.app.zpb.fragment.scan.v2.ReturnFragmentV2;
import com.milavan.ntms.app.zpb.fragment.transfer.TransferFragment;
import com.milavan.ntms.router.RouterManager;

public class MainActivity extends BaseActivity {

    /**
     * Root container built in code; it carries ID_CONTENT so fragment transactions can target it.
     */
    private FrameLayout main;
    /**
     * Holds the fragment class picked by findFragment; null means nothing is shown.
     */
    private Class<? extends PermissionFragment> mClazz;
    /**
     * Holds the arguments handed to the created fragment; it is filled in beforeOnCreate.
     */
    private Bundle mBundle=new Bundle();
    @IdRes
    private static final int ID_CONTENT = 0x1001;

    /**
     * Runs before super.onCreate so the container and the fragment choice are ready before the
     * base-class setup and setContentView.
     */
    private void beforeOnCreate(Bundle savedInstanceState) {
        main = new FrameLayout(this);
        main.setId(ID_CONTENT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        main.setLayoutParams(lp);
        Uri uri = RouterManager.getUri(getIntent());
        String flag = uri.getQueryParameter("fragment");
        // Every value is read as a string, and a missing parameter puts null into the bundle.
        mBundle.putString("requestCode",uri.getQueryParameter("requestCode"));
        mBundle.putString("progress",uri.getQueryParameter("progress"));
        mBundle.putString("menu_title",uri.getQueryParameter("menu_title"));
        String query = uri.getQuery();
        // This is a substring test on the raw query, so count is copied whenever the text "count"
        // appears anywhere in it, even inside another parameter's name or value. In that case the
        // copied value may be null.
        if (query != null && query.contains("count")){
            mBundle.putString("count",uri.getQueryParameter("count"));
        }
        // The null flag is checked here because a switch on a null String throws
        // NullPointerException.
        mClazz = flag == null ? null : findFragment(flag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(main);

        // On recreation the fragment manager restores the previously added fragment itself, so
        // adding a new one only when savedInstanceState is null avoids a second copy.
        if (mClazz!=null && savedInstanceState == null) {
            try {
                // Needs a public no-argument constructor. If InstantiationException or
                // IllegalAccessException is thrown, it is printed and the container stays empty.
                Fragment fragment = mClazz.newInstance();
                fragment.setArguments(mBundle);
                showFragment(fragment);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds rather than replaces, so a fragment already in the container stays underneath.
     * commitAllowingStateLoss lets the commit go ahead even after the activity state is saved.
     */
    private void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        hideSoftKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(ID_CONTENT, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void initView() {

    }


    /**
     * Does nothing while isExistSaveIntance() is true. It can push the transaction onto the back
     * stack under an empty name, so the back key removes the fragment before it closes the
     * activity.
     */
    protected void showFragment(Fragment fragment, boolean addToBackStack, boolean noclearXBBType) {
        if (fragment == null || isExistSaveIntance()) {
            return;
        }
        hideSoftKeyboard();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(ID_CONTENT, fragment);
        if (addToBackStack) {
            ft.addToBackStack("");
        }
        ft.commitAllowingStateLoss();

    }

    /**
     * Maps a router flag to a fragment class by exact, case-sensitive match. For doSiteArrived,
     * doPostPick, doMasterPostPick, doReturns and crowdsourcing, it picks the PDA class when
     * AppConfig.isThisPDA() is true and the V2 class otherwise. smsGroupSend and any unknown flag
     * give null. For example, "doPostPick" on a non-PDA device yields PickFragmentV2.
     */
    private Class<? extends PermissionFragment> findFragment(String flag) {
        Class<? extends PermissionFragment> clazz;
        switch (flag) {
            case "doSiteArrived":
                if (AppConfig.isThisPDA()){//PDA模式
                    clazz = ArriverFragment.class;
                } else {
                    clazz = ArriverFragmentV2.class;
                }
                break;
            case "doPostPick":
                if (AppConfig.isThisPDA()){//PDA模式
                    clazz = PickFragment.class;
                } else {
                    clazz = PickFragmentV2.class;
                }
                break;
            case "doMasterPostPick":
                if (AppConfig.isThisPDA()){//PDA模式
                    clazz = PickAdminFragment.class;
                } else {
                    clazz = PickAdminFragmentV2.class;
                }
                break;
            case "sendTask":
                clazz = DispatchingFragment.class;
                break;
            case "largeGoodsSendTask":
                clazz = DispatchingBigGoodsFragment.class;
                break;
            case "doReturns":
                if (AppConfig.isThisPDA()){//PDA模式
                    clazz = ReturnFragment.class;
                } else {
                    clazz = ReturnFragmentV2.class;
                }
                break;
            case "doTransfer":
                clazz = TransferFragment.class;
                break;
            case "siteDailyReport":
                clazz = SiteDataFragment.class;
                break;
            case "crowdsourcing":
                if (AppConfig.isThisPDA()){//PDA模式
                    clazz = CrowdsourcingFragment.class;
                } else {
                    clazz = CrowdsourcingFragmentV2.class;
                }
                break;
            case "excepReport":
                clazz = AbnormalFragment.class;
                break;
            case "smsGroupSend":
                clazz = null;
                break;
            case "pos":
                clazz = PosOptionFragment.class;
                break;
            case "tmsStatisticDataView":
                clazz = WirelessDatagramFragment.class;
                break;
            case "transStationSeal":
                clazz = SealScanFragmentV2.class;
                break;
            case "key_add_goods_to_shelves":
                clazz = ShelvesChooseFragment.class;
                break;
            case "key_managegp_goods_on_shelves":
                clazz = ShelvesManageGoodFragment.class;
                break;
            case "key_gp_receive":
                clazz = DispatchingGPFragment.class;
                break;
            case "key_gp_sign":
                clazz = ScanSignYZFragmentV2.class;
                break;

            case "address_Correction_item":
                clazz = RealtimeFragment.class;
                break;
            default:
                clazz = null;
        }
        return clazz;
    }

}
