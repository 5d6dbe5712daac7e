/*
 * Shows one shop's delivery details as a five-row list built from the ShopItem passed in the
 * arguments bundle. The rows are a map, the address, the contact, the orders and the waybills.
 * newInstance stores the item and onCreate reads it back. updateViewByData turns it into row
 * objects kept in fields, so the click listeners can tell rows apart by identity. Row taps do one
 * of four things: fold or unfold the order and waybill rows, start navigation, open the dialer, or
 * open an address-edit screen or a contact-edit dialog. Confirming the dialog sends an update
 * request tagged WHAT_UPDATE_INFO, and the new name and phone are held until onHandlerResult
 * applies them to the shop item and the contact row.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.StartAction;
import com.milavan.ntms.app.zyb.adapter.load.LoadShopDetailAdapter;
import com.milavan.ntms.app.zyb.dialog.CenterUpdateReceiverDialogFragment;
import com.milavan.ntms.app.zyb.fragment.alimap.AliMapUpdateAddressFragment;
import com.milavan.ntms.app.zyb.model.shop.ShopInfoItem;
import com.milavan.ntms.app.zyb.model.shop.ShopMapItem;
import com.milavan.ntms.app.zyb.model.shop.ShopOrderItem;
import com.milavan.ntms.app.zyb.mtop.request.UpdateReceiverRequest;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;
import com.milavan.ntms.app.zyb.weex.util.WeexMapUtil;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.LinearListView;

import java.util.LinkedList;
import java.util.List;

public class LoadShopDetailFragment extends HeaderFragment {

    /**
     * Request tag that routes the receiver-update reply to the WHAT_UPDATE_INFO branches of
     * onError and onHandlerResult.
     */
    private static final int WHAT_UPDATE_INFO = 100011;

    /**
     * Shop shown by this screen. It stays null when the arguments lack it; then updateViewByData
     * builds no rows and updateShopInfo only shows an error toast.
     */
    private ShopItem mShopItem;

    private LinearListView mListView;

    private LoadShopDetailAdapter mListAdapter;

    public static final int REQ_UPDATE_ADDRESS = 100010;

    /**
     * Row objects are kept so the click listeners can compare the adapter item at a position
     * against them with ==. They are created only in updateViewByData, while the adapter is empty.
     */
    private ShopMapItem mMapItem;
    private ShopInfoItem mAddressItem;
    private ShopInfoItem mPhoneItem;
    private ShopOrderItem mOrderItem;
    private ShopOrderItem mWaybillItem;

    public static LoadShopDetailFragment newInstance(ShopItem shopItem) {
        LoadShopDetailFragment fragment = new LoadShopDetailFragment();

        Bundle bundle = new Bundle();
        bundle.clear();
        // The key must match the one onCreate reads back.
        bundle.putParcelable("key_para", shopItem);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments mShopItem stays null and the list is left empty.
        if (bundle == null || !bundle.containsKey("key_para")) {
            return;
        }

        ShopItem item = bundle.getParcelable("key_para");
        if (item != null) {
            mShopItem = item;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = initDefaultHeader(inflater, container);
        // The list layout is attached to mRootLayout, while the view handed back to the system is
        // the root returned by initDefaultHeader.
        inflater.inflate(R.layout.fragment_shoporder, mRootLayout);
        return root;
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        mListView = (LinearListView) root.findViewById(R.id.fragment_shoporder_list_id);
        if (mListAdapter == null) {
            mListAdapter = new LoadShopDetailAdapter(getContext());
        }
        mListView.setAdapter(mListAdapter);
    }

    @Override
    protected void loadData(View root, Bundle savedInstanceState) {
        super.loadData(root, savedInstanceState);

        updateViewByData();
    }

    @Override
    protected void refreshData(View root, Bundle savedInstanceState) {
        super.refreshData(root, savedInstanceState);
        updateViewByData();
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);

        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText((mShopItem != null && !TextUtils.isEmpty(mShopItem
                .getToName())) ? mShopItem.getToName() : "小店订单");
        // Replaces whatever adapter findView set, so the list starts empty and updateViewByData
        // builds the rows on this adapter.
        mListAdapter = new LoadShopDetailAdapter(getContext());
        mListView.setAdapter(mListAdapter);
    }

    @Override
    protected void registerView(View root, Bundle savedInstanceState) {
        super.registerView(root, savedInstanceState);

        // Tapping the icon or title of an order or waybill row toggles that row open or closed.
        mListAdapter.setOnSubItemClickListener(R.id.item_shop_order_img, mOnItemFoldClickListener);
        mListAdapter.setOnSubItemClickListener(R.id.item_shop_order_name, mOnItemFoldClickListener);

        // Name, icon and map-cover taps start navigation or dialing, depending on which row was
        // hit.
        mListAdapter.setOnSubItemClickListener(R.id.item_shop_info_name,
                mOnItemPhoneOrAddressClickListener);
        mListAdapter.setOnSubItemClickListener(R.id.item_shop_info_img,
                mOnItemPhoneOrAddressClickListener);
        mListAdapter.setOnSubItemClickListener(R.id.item_shop_map_cover_id,
                mOnItemPhoneOrAddressClickListener);

        //修改地址或者收件人信息
        mListAdapter.setOnSubItemClickListener(R.id.item_shopinfo_update,mOnItemUpdateClickListener);
    }


    /**
     * Builds the rows from mShopItem in display order: map, address, contact, orders, waybills.
     */
    private void updateViewByData() {
        if (mShopItem == null) {
            return;
        }
        // Rows are built only while the adapter is empty. Later calls just redraw, so the row
        // objects and their texts are never rebuilt from mShopItem here.
        if (mListAdapter.getCount() > 0) {
            mListAdapter.notifyDataSetChanged();
            return;
        }
        List items = new LinkedList<>();
        mMapItem = new ShopMapItem();
        mMapItem.setName(mShopItem.getToName());
        mMapItem.setAddress(mShopItem.getToAddress());
        // The shop's lon/lat value is parsed into a pair; index 0 is the longitude and index 1 the
        // latitude. An invalid value leaves both at 0.
        if (WeexMapUtil.isValidGeometry(mShopItem.getToLonLat())){
            double[] lonAndLats=WeexMapUtil.getLonAndLat(mShopItem.getToLonLat(),true);
            mMapItem.setLon(lonAndLats[0]);
            mMapItem.setLat(lonAndLats[1]);
        } else{
            mMapItem.setLon(0);
            mMapItem.setLat(0);
        }

        mAddressItem = new ShopInfoItem();
        mAddressItem.setResId(R.drawable.icon_shop_location);
        mAddressItem.setName(mShopItem.getToAddress());
        mAddressItem.setRightName(getResources().getString(R.string.receive_update_address));
        mPhoneItem = new ShopInfoItem();
        mPhoneItem.setResId(R.drawable.icon_shop_phone);
        // Contact text is the name and phone joined by one space, the same format onHandlerResult
        // writes after an update.
        mPhoneItem.setName(mShopItem.getToContactName() + " " + mShopItem.getToContactPhone());
        mPhoneItem.setRightName(getResources().getString(R.string.receive_update));

        mOrderItem = new ShopOrderItem();
        mOrderItem.setResId(R.drawable.icon_shop_order);
        // Example: an order count of 3 gives 订单: followed by an orange bold " 3" and then 张.
        mOrderItem.setName(getFormatOrderNumber("订单:", mShopItem.getOrderCount() + "", "张"));
        mOrderItem.setInfo(getAllOrderName(mShopItem));

        mWaybillItem = new ShopOrderItem();
        mWaybillItem.setResId(R.drawable.icon_shop_waybill);
        mWaybillItem.setName(getFormatOrderNumber("包裹:", mShopItem.getWaybillCount() + "", "个"));
        mWaybillItem.setInfo(getAllWaybillName(mShopItem));

        items.add(mMapItem);
        items.add(mAddressItem);
        items.add(mPhoneItem);
        items.add(mOrderItem);
        items.add(mWaybillItem);
        mListAdapter.addItems(items);
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Joins 订单号：<code> for the first getOrderCount() entries of the order list, separated by CRLF
     * with none after the last. For example, codes A and B give 订单号：A\r\n订单号：B, and a count of 0
     * gives an empty string. The list must hold at least that many entries.
     */
    private String getAllOrderName(ShopItem shopItem) {
        String orderName = "";
        int count = shopItem.getOrderCount();
        List orderItems = shopItem.getOrderList();
        for (int i = 0; i < count; ++i) {
            orderName = orderName + "订单号：" + ((OrderItem) orderItems.get(i)).getOrderCode();
            if (i < count - 1) {
                orderName += "\r\n";
            }
        }
        return orderName;
    }

    /**
     * Works like getAllOrderName but for waybills, using getWaybillCount(), the waybill list and
     * the 包裹号： label.
     */
    private String getAllWaybillName(ShopItem shopItem) {
        String waybillName = "";
        int count = shopItem.getWaybillCount();
        List waybillItems = shopItem.getWaybillList();
        for (int i = 0; i < count; ++i) {
            waybillName = waybillName + "包裹号：" + ((WaybillItem) waybillItems.get(i)).getWaybillCode();
            if (i < count - 1) {
                waybillName += "\r\n";
            }
        }
        return waybillName;
    }

    /**
     * Places the number, with a leading space, in orange bold HTML between prefix and suffix. It
     * parses the result into a Spanned so a TextView shows the styling.
     */
    public static Spanned getFormatOrderNumber(String prefix, String number, String suffix) {
        String htmlString = prefix + "<font color='#FF7200'><b> " + number + "</b></font>" + suffix;
        return Html.fromHtml(htmlString);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter receives resume, pause and destroy in step with the fragment. Destroy is
        // forwarded before the base class tears down the view.
        mListAdapter.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mListAdapter.onPause();
    }

    @Override
    public void onDestroyView() {
        mListAdapter.onDestroy();
        super.onDestroyView();
    }

    private FrameAdapter.OnSubItemClickListener mOnItemUpdateClickListener = new FrameAdapter.OnSubItemClickListener() {

        @Override
        public void onSubItemClick(FrameAdapter adapter, View view, int position, long itemId, View subItemView, int subItemPosition) {
            // Only the address and contact rows react here; any other row does nothing.
            Object object = adapter.getItem(position);
            if (object == null) {
                return;
            }
            if (object == mAddressItem) {
                // Address editing opens as a separate fragment through showFragment and is given
                // the whole shop item.
                AliMapUpdateAddressFragment fragment = AliMapUpdateAddressFragment.newInstance(mShopItem);
                showFragment(fragment, true, true);
            } else if (object == mPhoneItem) {
                //展示修改对话框
                if(updateDialog == null){
                    updateDialog = CenterUpdateReceiverDialogFragment.newInstance(mShopItem.getToContactName(),mShopItem.getToContactPhone());
                    updateDialog.setOnChoiceClicklistener(onChoiceClicklistener);
                }else{
                    updateDialog.setOrginName(mShopItem.getToContactName());
                    updateDialog.setOrginPhone(mShopItem.getToContactPhone());
                }
                updateDialog.show(getActivity().getSupportFragmentManager(), CenterUpdateReceiverDialogFragment.TAG);
            }
        }
    };



    /**
     * Reused contact-edit dialog; onHandlerResult dismisses it after a successful update.
     */
    private CenterUpdateReceiverDialogFragment updateDialog;

    private CenterUpdateReceiverDialogFragment.OnChoiceClicklistener onChoiceClicklistener = new CenterUpdateReceiverDialogFragment.OnChoiceClicklistener() {
        @Override
        public void onClickOk(String name, String phone) {
            // Sends the update request, then hides the soft keyboard.
            updateShopInfo(name,phone);
            closeSoftInput();
        }

        @Override
        public void onClickCancel() {
            closeSoftInput();
        }

    };

    /**
     * Builds a receiver-update request with type 1, the shop's receiver code and the new contact,
     * then sends it asynchronously. The reply arrives in onHandlerResult or onError under
     * WHAT_UPDATE_INFO.
     */
    public void updateShopInfo(String name,String phone){
        if(mShopItem==null){
            CNToast.showShort(getContext(), R.string.receive_error_no_data);
            return;
        }

        UpdateReceiverRequest request = getUpdateRequest();
        // The carrier code is taken from the first order only, and is set only when it is
        // non-empty.
        if(mShopItem.getOrderList().size()>0){
            String cpCode = mShopItem.getOrderList().get(0).getCpCode();
            if(!StringUtils.isEmpty(cpCode)){
                request.setCpCode(cpCode);
            }
        }
        request.setContactName(name);
        request.setContactPhone(phone);
        request.setType(1);
        request.setReceiverCode(mShopItem.getToCode());
        // The new values are held until the reply arrives; the shop item itself changes only on
        // success.
        tempName = name;
        tempPhone = phone;
        MtopImpl.requestMtop(WHAT_UPDATE_INFO, request, this);

    }


    private String tempName ;

    private String tempPhone ;

    private UpdateReceiverRequest getUpdateRequest(){
        return new UpdateReceiverRequest(PermissionManager.getDefaultPermission());
    }


    @Override
    public void onError(Object sender, int what, String errorMsg, AsynEventException e) {
        switch (what){
            case WHAT_UPDATE_INFO:
                // Only an MtopException's message is shown; any other failure of this request
                // shows nothing.
                if(e != null && e instanceof MtopMgr.MtopException){
                    showInfoToast(((MtopMgr.MtopException) e).getErrorMsg());
                }
                break;
            default:
                // Errors for other tags go to the base class handling.
                super.onError(sender, what, errorMsg, e);
                break;
        }
    }

    @Override
    public void onHandlerResult(Object sender, int what, Object result) {
        switch (what){
            case WHAT_UPDATE_INFO:
                CNToast.showLong(getContext(), R.string.receive_update_info_success);
                // The model is updated first, so later dialing and reopening the dialog use the
                // new contact. Then the row text is updated and the list is redrawn.
                mShopItem.setToContactName(tempName);
                mShopItem.setToContactPhone(tempPhone);
                mPhoneItem.setName(tempName + " " + tempPhone);
                mListAdapter.notifyDataSetChanged();
                updateDialog.dismiss();
                break;
            default:
                super.onHandlerResult(sender, what, result);
                break;
        }
    }

    /**
     * 展开或收起订单、包裹条目
     */
    private FrameAdapter.OnSubItemClickListener mOnItemFoldClickListener = new FrameAdapter.OnSubItemClickListener() {

        @Override
        public void onSubItemClick(FrameAdapter adapter, View view, int position, long itemId, View subItemView, int subItemPosition) {
            Object obj = adapter.getItem(position);
            if (obj == null) {
                return;
            } else if (!(obj instanceof ShopOrderItem)) {
                return;
            }

            ShopOrderItem item = (ShopOrderItem) obj;
            // The fold flag lives on the row object, so it survives redraws; refreshDataViews
            // re-renders the rows to show the new state.
            item.setUnfold(!item.isUnfold());

            adapter.refreshDataViews();
        }
    };

    private FrameAdapter.OnSubItemClickListener mOnItemPhoneOrAddressClickListener = new FrameAdapter.OnSubItemClickListener() {

        @Override
        public void onSubItemClick(FrameAdapter adapter, View view, int position, long itemId, View subItemView, int subItemPosition) {
            Object object = adapter.getItem(position);
            if (object == null) {
                return;
            } else if (object == mAddressItem || object == mMapItem) {
                // The address row and the map row both start external navigation to the shop.
                StartAction.startOtherNavi(LoadShopDetailFragment.this, mShopItem);
            } else if (object == mPhoneItem) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Uri uri = Uri.parse("tel:" + mShopItem.getToContactPhone());
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(it);
            }
        }
    };

}
