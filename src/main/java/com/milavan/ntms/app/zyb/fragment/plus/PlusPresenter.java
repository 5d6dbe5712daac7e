/*
 * Holds the order on display and pushes its waybills and its recipient's contact name and address
 * into the attached view. Clicking a waybill opens a value-added service page for a result. When
 * that page returns, refreshFromMtop only raises pendingRequest. The next onStartPresenter then
 * reloads the transport tasks remotely, stores them in DataManager and looks the order up again by
 * code to redraw it. The request callbacks check the fragment reference, which destroyPresenter
 * clears, before touching busy or error display.
 */
package com.milavan.ntms.app.zyb.fragment.plus;

import android.os.Bundle;
import android.text.TextUtils;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.zyb.fragment.sign.ValueAddedServiceFragment;
import com.milavan.ntms.app.zyb.manager.DataManager;
import com.milavan.ntms.app.zyb.mtop.request.GetTranstaskRequest;
import com.milavan.ntms.app.zyb.mtop.response.TaskResponse;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.StoreItem;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;

import java.util.List;

import rx.Subscriber;

public class PlusPresenter implements PlusContract.IPresenter {
	PlusContract.IView mvpView;
	PlusFragment fragment;
	/**
	 * refreshFromMtop raises this flag and doRefreshFromMtop clears it. In onStartPresenter it
	 * chooses between a remote reload and a plain redraw.
	 */
	boolean pendingRequest;
	OrderItem item;
	WaybillItem pendingItem;

	public PlusPresenter(PlusFragment fragment) {
		this.fragment = fragment;
		initData();
	}

	private void initData() {
		Bundle bundle = fragment.getArguments();
		if (bundle == null) {
			return;
		}
		if (bundle.containsKey(PlusFragment.KEY_DATA)) {
			item = bundle.getParcelable(PlusFragment.KEY_DATA);
		}

	}

	@Override
	public void onViewAttach(PlusContract.IView view) {
		mvpView = view;
	}

	@Override
	public void onViewDetach() {
		mvpView = null;
	}

	@Override
	public void destroyPresenter() {
		fragment = null;
	}

	@Override
	public void onRestore() {

	}

	@Override
	public void onSave() {

	}

	@Override
	public void onStartPresenter() {
		if(pendingRequest){
			// The header titles are set before the request, while the waybill list is redrawn only
			// once onNext finds the order again.
			if(item.getParent()!=null&&mvpView!=null) {
				ShopItem storeItem = item.getParent();
				mvpView.setNameTitle(storeItem.getToContactName());
				mvpView.setSubTitle(storeItem.getToAddress());
			}
			doRefreshFromMtop();
		}else{
			refreshView();
		}
	}

	public void refreshView() {
		if (item == null) {
			return;
		}
		if (mvpView == null) {
			return;
		}
		mvpView.setBillList(item.getWaybillList());
		if(item.getParent()!=null) {
			ShopItem storeItem = item.getParent();
			mvpView.setNameTitle(storeItem.getToContactName());
			mvpView.setSubTitle(storeItem.getToAddress());
		}

	}
	@Override
	public void refreshFromMtop() {
		pendingRequest = true;
	}
	public void doRefreshFromMtop() {
		fragment.showBusyDelay(true);
		MtopMgr.createMtopSubscription(new GetTranstaskRequest(PermissionManager.getDefaultPermission()),
				new Subscriber() {
					@Override
					public void onCompleted() {
						if (fragment == null) {
							return;
						}
						fragment.showBusy(false);
					}

					@Override
					public void onError(Throwable e) {
						if (fragment == null) {
							return;
						}
						fragment.showBusy(false);
						fragment.showErrorInfoFromMtop(e);
					}

					@Override
					public void onNext(Object result) {
						TaskResponse response = (TaskResponse) result;
						DataManager.getInstance().setTransTask(response.getData());
					// The response replaces the shared task data, so the order is found again by
					// its code, letting item point at the fresh copy. If the order is no longer
					// found, item and the view stay as they were.
					OrderItem orderItem = findOrder(item.getOrderCode());
					if(orderItem!=null){
						item = orderItem;
						refreshView();
					}
					}
				});
		pendingRequest = false;
	}

	/**
	 * Walks each non-null store's unfinished shops and their orders and returns the first order
	 * whose code equals orderCode. Shops with an empty list and orders that are null or empty are
	 * skipped. An empty code or no match gives null.
	 */
	public OrderItem findOrder(String orderCode) {
		if(TextUtils.isEmpty(orderCode)){
			return null;
		}
		List<StoreItem> stores = DataManager.getInstance().getTransReadyTask();
		for (StoreItem store  : stores) {
			if (null == store) {
				continue;
			}
			List<ShopItem> shops = store.getUnSendFinishShopList();
			if (shops.size() == 0) {
				continue;
			}

			for (ShopItem shop : shops) {
				List<OrderItem> orders = shop.getOrderList();
				if (orders == null || orders.size() == 0) {
					continue;
				}
				for (OrderItem oneOrder : orders) {
					if (oneOrder.getOrderCode().equals(orderCode)) {
						return oneOrder;
					}
				}
			}
		}
		return null;
	}
	@Override
	public void handelBillClick(WaybillItem item) {
		if (item == null) {
			return;
		}
		pendingItem = item;

		// The carrier code comes from the displayed order and the waybill code from the clicked
		// row. Request code 2 is what PlusFragment.onFragmentResult checks before flagging a
		// reload.
		ValueAddedServiceFragment flagment = ValueAddedServiceFragment.newInstance(this.item.getCpCode(),item.getWaybillCode(),null);
		fragment.showFragmentForResult(flagment,true,true, 2);

	}

	@Override
	public void toDetail() {

	}

}
