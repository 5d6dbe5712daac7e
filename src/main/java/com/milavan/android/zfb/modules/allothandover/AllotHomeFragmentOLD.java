/*
 * Shows the allot handover home grid with a shipper selector above it. On the first initView of an
 * instance, it clears the stored shipper, asks AllotHandoverDataManager for the shipper list, and
 * refreshes the label when the request finishes. onResume refreshes the label again from the
 * manager. Tapping the selector opens ChooseWareinfoFragment with the cached shippers. Grid clicks
 * other than the allot-permission entry are held back with a toast and a fresh request until
 * shipper data exists.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.HomeFragment;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.response.QueryAllotShipperResponse;
import com.milavan.android.zfb.modules.common.ChooseItem;
import com.milavan.wireless.sdk.uikit.CNToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 调拨出库（出货）首页主页面
 */

public class AllotHomeFragmentOLD extends HomeFragment {

  private View mChooseParentView;

  private TextView mChooseNameView;

  /**
   * Kept on the fragment instance rather than the view, so a view rebuilt from the back stack does
   * not clear the shipper or request it again.
   */
  private boolean mIsFirstInitView = true;

  private View.OnClickListener mOnClickChooseListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {

      // Packs the manager's current shipper list under "key_list" and shows the chooser with a
      // back stack entry and slide animations.
      Bundle bundle = new Bundle();
      bundle.putParcelableArrayList("key_list", convertDataToList());
      bundle.putString("key_main_title", "选择仓库");
      ChooseWareinfoFragment fragment = new ChooseWareinfoFragment();
      showFragment(fragment, true, true, bundle);
    }
  };


  @Override
  protected void findView(View currentContainer, Bundle savedInstanceState) {
    super.findView(currentContainer, savedInstanceState);
    mChooseParentView = currentContainer.findViewById(R.id.home_top_choose_parent_id);

    mChooseNameView = (TextView) currentContainer.findViewById(R.id.home_top_choose_name_id);
  }

  @Override
  protected void initView(View currentContainer, Bundle savedInstanceState) {
    super.initView(currentContainer, savedInstanceState);

    mChooseParentView.setVisibility(View.VISIBLE);

    // The label is filled from whatever the manager holds now, before the request below clears it;
    // the request's onFinished callback repaints it again.
    updateWareInfo();

    if (mIsFirstInitView) {
      mIsFirstInitView = false;
      requestWareInfo();
    }


    mChooseParentView.setOnClickListener(mOnClickChooseListener);
  }

  @Override
  public void onResume() {
    super.onResume();

    updateWareInfo();
  }

  /**
   * Builds a new list on each call and skips null entries, so the positions can differ from the
   * manager's list. The manager's list must not be null, because size() is called on it directly.
   */
  private ArrayList<ChooseItem> convertDataToList() {
    ArrayList<ChooseItem> datas = new ArrayList<>();

    List<QueryAllotShipperResponse.ShipperItem> items = AllotHandoverDataManager.getInstance()
        .getWareInfoList();
    int size = items.size();
    QueryAllotShipperResponse.ShipperItem item;
    for (int i = 0; i < size; i++) {
      item = items.get(i);
      if (item != null) {
        datas.add(convertItemToChoose(item));
      }
    }

    return datas;
  }

  /**
   * Maps the shipper code to the item id and the shipper name to the item name.
   */
  private ChooseItem convertItemToChoose(QueryAllotShipperResponse.ShipperItem item) {
    if (item == null) {
      return null;
    }

    ChooseItem chooseItem = new ChooseItem();
    chooseItem.setId(item.getShipperCode());
    chooseItem.setName(item.getShipperName());
    return chooseItem;
  }

  /**
   * Puts the group index in the arguments under "key_group_index" before returning the fragment.
   */
  public static HomeFragment newInstance(int groupIndex) {
    HomeFragment fragment = new AllotHomeFragmentOLD();
    Bundle bundle = new Bundle();
    bundle.putInt("key_group_index", groupIndex);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Uses the code of the first permission in the PAGE_ALLOT group as the request parameter.
   */
  private void requestWareInfo() {
    AllotHandoverDataManager.getInstance().setCurrentWareInfo("");
    PermissionManager.Permission permission = PermissionManager.PageGroup.PAGE_ALLOT.getFirstPermission();
    AllotHandoverDataManager.getInstance().requestWareInfo(permission.getCode(),
        new AllotHandoverDataManager.OnWareinfoResultListener() {
          @Override
          public void onFinished() {
            updateWareInfo();
          }
        });
  }

  /**
   * If the manager reports no shipper, the label shows the "please select shipper" prompt;
   * otherwise it shows the stored shipper's name.
   */
  private void updateWareInfo() {
    if (!AllotHandoverDataManager.getInstance().isHaveWareInfo()) {
      mChooseNameView.setText("请选择发货方");
    } else {
      QueryAllotShipperResponse.ShipperItem shipperItem = AllotHandoverDataManager.getInstance().getWareInfo();
      mChooseNameView.setText(shipperItem.getShipperName());
    }
  }

  /**
   * A null page or permission list gives a null permission, so the click goes through the shipper
   * check. An entry matching PAGE_ALLOT_CODE always passes straight to the base handler, even with
   * no shipper data.
   */
  @Override
  protected void onItemClick(int position) {
    HomeFragment.OnHomeListener listener = getInteractionListener(HomeFragment.OnHomeListener.class);
    PermissionManager.PageGroup pageGroup = mPageGroupList == null ? null : mPageGroupList.get(position);
    PermissionManager.Permission permission = mPermissionList == null ? null : mPermissionList.get(position);

    if (permission != null) {
      if (permission.matchPermission(PermissionManager.Permission.PAGE_ALLOT_CODE.getCode())) {
        super.onItemClick(position);
        return;
      }
    }
    if (!AllotHandoverDataManager.getInstance().isHaveWareInfo()) {
      CNToast.showShort(getContext(), "抱歉，获取仓数据失败，请稍候再试");
      requestWareInfo();
    } else {
      super.onItemClick(position);
    }
  }

  /**
   * Passes this fragment's own id as the container, so the new fragment replaces whatever sits in
   * the container that holds this one.
   */
  public void showFragment(Fragment fragment, boolean addToBackStack, boolean needAnim, Bundle bundle) {
    showFragment(fragment, getId(), addToBackStack, needAnim, bundle);
  }

  /**
   * A null fragment does nothing. Arguments are replaced only when a bundle is given.
   * commitAllowingStateLoss lets the commit run even after the activity has saved its state.
   */
  public void showFragment(Fragment fragment, int containerId, boolean addToBackStack, boolean needAnim, Bundle bundle) {
    if (fragment != null) {
      FragmentManager
          manager = getActivity().getSupportFragmentManager();
      FragmentTransaction transaction = manager.beginTransaction();
      if (needAnim) {
        transaction.setCustomAnimations(R.anim.apk_zfb_slide_left_in_zfb, R.anim.apk_zfb_slide_left_out_zfb, R.anim.apk_zfb_slide_right_in_zfb, R.anim.apk_zfb_slide_right_out_zfb);
      }
      if (bundle != null) {
        fragment.setArguments(bundle);
      }
      transaction.replace(containerId, fragment);
      if (addToBackStack) {
        transaction.addToBackStack("");
      }

      transaction.commitAllowingStateLoss();
    }
  }
}
