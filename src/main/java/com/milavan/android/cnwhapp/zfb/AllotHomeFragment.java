/*
 * Work-detail home screen for the allot business that adds a shipper (warehouse) chooser on top of
 * the parent's permission list. initView reuses the parent's distribution-center row as the
 * chooser and shows the warehouse cached in AllotHandoverDataManager. Only on the first view
 * creation does it clear that cache and request the warehouse list. Tapping the row opens
 * ChooseWareinfoFragment with the list converted to ChooseItem entries. onResume re-reads the
 * cache so the label matches the data manager whenever the screen returns. Permission taps are
 * held back until warehouse data exists, and navigation replaces this fragment in its own
 * container.
 */
package com.milavan.android.cnwhapp.zfb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.cnwhapp.launcher.work.fragment.WorkDetailFragment;
import com.milavan.android.zfb.ZFBRouterManager;
import com.milavan.android.zfb.modules.allothandover.ChooseWareinfoFragment;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.response.QueryAllotShipperResponse;
import com.milavan.android.zfb.modules.common.ChooseItem;
import com.milavan.middleware.common.permission.Permission;
import com.milavan.middleware.common.utils.Dlog;
import com.milavan.middleware.config.MiddlewareConfig;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 调拨业务首页
 */
public class AllotHomeFragment extends WorkDetailFragment {

    private static final String TAG = "AllotHomeFragment";
    /**
     * This field lives on the fragment instance, not the view, so the warehouse request runs once
     * per instance. It does not run again each time the view is rebuilt, for example when
     * returning from the back stack.
     */
    private boolean mIsFirstInitView = true;
    private View mChooseParentView;
    private TextView mChooseNameView;

    @Override
    protected void initView(View view, Bundle args) {
        super.initView(view, args);
        mDistcenterParentView.setVisibility(View.VISIBLE);
        mDistcenterNameView.setVisibility(View.VISIBLE);
        // The chooser aliases the parent's distribution-center views. registerView dereferences
        // mChooseParentView, so initView must have run before registerView.
        mChooseParentView = mDistcenterParentView;
        mChooseNameView = mDistcenterNameView;
        // This first shows whatever warehouse is already cached. The request below resets that
        // cache, and its callback updates the label again.
        updateWareInfo();
        if (mIsFirstInitView) {
            mIsFirstInitView = false;
            requestWareInfo();
        }
    }

    @Override
    protected void registerView(View view, Bundle args) {
        super.registerView(view, args);
        mChooseParentView.setOnClickListener(mOnClickChooseListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateWareInfo();
    }

    private View.OnClickListener mOnClickChooseListener = new View.OnClickListener() { // 点击选择仓库
        @Override
        public void onClick(View v) {
            Bundle args = new Bundle();
            // The chooser receives the list under key_list and its title under key_main_title. The
            // list is rebuilt from the data manager on every tap, so it reflects the latest
            // response.
            args.putParcelableArrayList("key_list", convertDataToList());
            args.putString("key_main_title", "选择仓库");
            ChooseWareinfoFragment fragment = new ChooseWareinfoFragment();
            showFragment(fragment, true, MiddlewareConfig.getInstance().fragmentSlideAnimation, args);
        }
    };

    private ArrayList<ChooseItem> convertDataToList() {
        ArrayList<ChooseItem> arrayList = new ArrayList<>();
        List<QueryAllotShipperResponse.ShipperItem> wareList = AllotHandoverDataManager.getInstance().getWareInfoList();
        // Null entries in the cached list are skipped, so the chooser can show fewer items than
        // the response held.
        int count = wareList.size();
        for (int i = 0; i < count; i++) {
            QueryAllotShipperResponse.ShipperItem item = wareList.get(i);
            if (item != null) {
                arrayList.add(convertItemToChoose(item));
            }
        }
        return arrayList;
    }

    private ChooseItem convertItemToChoose(QueryAllotShipperResponse.ShipperItem item) {
        if (item == null) {
            return null;
        }
        ChooseItem chooseItem = new ChooseItem();
        // The shipper code becomes the item id, and the shipper name becomes its display text.
        chooseItem.setId(item.getShipperCode());
        chooseItem.setName(item.getShipperName());
        return chooseItem;
    }

    private void requestWareInfo() { // 请求仓信息接口
        AllotHandoverDataManager.getInstance().setCurrentWareInfo(""); // 清除缓存
        // The code of the allot product's valid default permission scopes the warehouse query.
        // Without that permission no request is made and only an error is logged.
        Permission permission = ZFBRouterManager.PRODUCT_DB.getValidDefaultPermission();
        if (permission != null) {
            AllotHandoverDataManager.getInstance().requestWareInfo(permission.getCode(), new AllotHandoverDataManager.OnWareinfoResultListener() {
                @Override
                public void onFinished() {
                    // onFinished carries no data, so the label is simply re-read from the data
                    // manager.
                    updateWareInfo();
                }
            });
        } else {
            Dlog.e(TAG, "permission is null");
        }
    }

    private void updateWareInfo() {
        if (!AllotHandoverDataManager.getInstance().isHaveWareInfo()) { // 没有仓库
            mChooseNameView.setText("请选择发货方");
        } else {
            mChooseNameView.setText(AllotHandoverDataManager.getInstance().getWareInfo().getShipperName());
        }
    }

    @Override
    protected void onClickPermission(Permission permission) {
        if (!AllotHandoverDataManager.getInstance().isHaveWareInfo()) { // 没有仓库数据，则弹出Toast予以提示，并且再次请求仓库数据
            CNToast.showLong(getContext(), "抱歉，获取仓数据失败，请稍候再试");
            requestWareInfo();
        } else {
            super.onClickPermission(permission);
        }
    }

    @Override
    public void showFragmentForResult(final Fragment toFragment, boolean bIsAdd, boolean bIsAnimate, Bundle args, Integer requestCode) {
        FragmentActivity activity = getActivity();
        if (toFragment == null || activity == null || activity.isFinishing()) {
            return;
        }
        closeSoftInput();

        if (args != null) {
            toFragment.setArguments(args);
        }
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        if (bIsAnimate) {
            transaction.setCustomAnimations(com.milavan.middleware.common.R.anim.slide_left_in,
                    com.milavan.middleware.common.R.anim.slide_left_out,
                    com.milavan.middleware.common.R.anim.slide_right_in,
                    com.milavan.middleware.common.R.anim.slide_right_out);
        }
        // getId is the container id this fragment was added to, so the new fragment takes this
        // one's place in the same container.
        transaction.replace(getId(), toFragment);

        if (bIsAdd) {
            // With bIsAdd the replace goes on the back stack, so pressing back restores this
            // fragment, and its onResume refreshes the label.
            transaction.addToBackStack("");
        }
        // commitAllowingStateLoss lets navigation proceed even after the activity has saved its
        // state. The cost is that the transaction may be lost if that state is restored.
        transaction.commitAllowingStateLoss();
    }
}
