/*
 * Lists load orders for the selected warehouse, requested with seal status "200" as one page of up
 * to 2000 items, and lets the user type or scan a load order code or driver license to find one.
 * Each successful response replaces mResponse and rebuilds the adapter. Search input from the
 * toolbar goes through searchCarNumber. While the user types, it hands the text to the adapter and
 * scrolls to the first partial match. When input is finished, an exact match opens the binding
 * screen chosen by gotoDetail. The right toolbar button opens HandoverDepartHistoryFragment, and
 * an item's detail action opens HandoverVehicleDetailFragment.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.handover.adapter.HandoverLoadOrderAdapter;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverQueryLoadtaskRequestV2;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

public class HandoverDepartScanFragment extends ZFBBaseScanFragment {

	private ImageView mVehicleImageView;
	private TextView mVehicleTitleView;
	private RecyclerView mRecyclerView;
	private View mVehicleParentView;
	private HandoverLoadOrderAdapter mRecyclerAdapter;
	public static final String KEY_LOADORDER = "key_loadorder";
	/**
	 * Latest response, replaced whole on each success. It is read by updateView, refreshData and
	 * every search method.
	 */
	private HandoverQueryLoadtaskResponseV2 mResponse;

	@Override
	protected int getContentLayoutId() {
		return R.layout.apk_zfb_layout_zfb_scan_handover;
	}

	@Override
	protected void findView(View containerView, Bundle savedInstanceState) {
		super.findView(containerView, savedInstanceState);
		mVehicleParentView = containerView.findViewById(R.id.app_zfb_handover_car_parent);
		mVehicleTitleView = (TextView) containerView.findViewById(R.id.app_zfb_handover_car_name);
		mVehicleImageView = (ImageView) containerView.findViewById(R.id.app_zfb_handover_car_image);
		mRecyclerView = (RecyclerView) containerView.findViewById(R.id.app_zfb_handover_recycler);
	}

	@Override
	protected void initView(View containerView, Bundle savedInstanceState) {
		super.initView(containerView, savedInstanceState);
		getBottomParentView().setVisibility(View.GONE);
		mVehicleParentView.setVisibility(View.GONE);
		updateTitle();
		if (getToolbarWrap() != null) {
			getToolbarWrap().setSearchState(true);
			getToolbarWrap().getRightView().setVisibility(View.VISIBLE);
			getToolbarWrap().getRightView().setText("已发车");
			// Focus starts in the search field, so typed or scanned text reaches
			// mOnSearchListener.
			getToolbarWrap().getSearchView().requestFocus();
			getToolbarWrap().getSearchView().setOnTextChangedAndActionListener(mOnSearchListener);
		}

		if (mRecyclerAdapter == null)
			mRecyclerAdapter = new HandoverLoadOrderAdapter(getContext());
		mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
		mRecyclerView.setAdapter(mRecyclerAdapter);
	}

	@Override
	protected RelativeLayout getZbarParentView() {
		// The scan view is placed in the base class's content cover container.
		return mContentCoverParentView;
	}

	private void updateTitle() {
		setTitleMessage("扫装车单确认发车");
	}

	@Override
	protected void registerView(View containerView, Bundle savedInstanceState) {
		super.registerView(containerView, savedInstanceState);
		if (getToolbarWrap() != null) {
			getToolbarWrap().getRightView().setOnClickListener(mOnHistoryListener);
		}
		mRecyclerAdapter.setOnItemClickListener(onItemClickListener);
		mRecyclerAdapter.setOnSubItemClickListener(onSubItemClickListener);

	}

	@Override
	protected void loadData() {
		super.loadData();
		requestMtop(getLoadVehicleRequest());
	}

	@Override
	protected void refreshData() {
		super.refreshData();
		// A new request is sent, but the view state is set at once from the previous mResponse.
		// Fresh data replaces it only when onMtopSuccess runs.
		requestMtop(getLoadVehicleRequest());
		setSuccessViewState(mResponse);
		setSuccessText(mResponse);
	}

	private FrameGridRecyclerAdapter.OnItemClickListener onItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(FrameGridRecyclerAdapter parent, View view, int position, long rowId) {
			// Every item must be a LoadOrderItem, or the cast fails. A tap leads to the same
			// binding flow as an exact scanned match.
			gotoDetail((HandoverQueryLoadtaskResponseV2.LoadOrderItem) parent.getItem(position));
		}
	};

	private HandoverLoadOrderAdapter.OnSubItemClickListener onSubItemClickListener = new HandoverLoadOrderAdapter.OnSubItemClickListener() {
		@Override
		public void onItemDetailClick(FrameGridRecyclerAdapter parent, View view, int position, long rowId) {
			Bundle bundle = new Bundle();
			bundle.putString("key_permission", getPermission().getCode());
			bundle.putParcelable(KEY_LOADORDER, ((HandoverQueryLoadtaskResponseV2.LoadOrderItem) parent.getItem(position)));
			showFragment(HandoverVehicleDetailFragment.class, true, true, bundle);
		}
	};

	private HandoverQueryLoadtaskRequestV2 getLoadVehicleRequest() {
		HandoverQueryLoadtaskRequestV2 request = new HandoverQueryLoadtaskRequestV2(getPermission().getCode());
		// One fixed page 0 of up to 2000 rows, so searching runs over the whole list held in
		// memory and there is no paging.
		request.setCurrentPage(0);
		request.setPageSize(2000);
		request.setSealStatus("200");
		request.setStopPointCode(LoginManager.getSelectWareHouse().getShipperCode());
		request.setDistCenterId(-1l);
		return request;
	}

	@Override
	public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object tag) {
		super.onMtopSuccess(response, request, tag);
		if (!isValidView())
			return;
		updateTitle();
		if (response instanceof HandoverQueryLoadtaskResponseV2) {
			HandoverQueryLoadtaskResponseV2 result = (HandoverQueryLoadtaskResponseV2) response;
			mResponse = result;
			updateView();
			setSuccessViewState(result);
			setSuccessText(result);
		}
	}


	private void updateView() {
		// A missing or empty result leaves the list cleared.
		if (mResponse != null && mResponse.getData().getResult().size() > 0) {
			mRecyclerAdapter.clear();
			mRecyclerAdapter.addItems(mResponse.getData().getResult());
		} else {
			mRecyclerAdapter.clear();
		}
		mRecyclerAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setSuccessText(BaseMtopResponse result) {
		super.setSuccessText(result);
	}

	@Override
	protected void setSuccessViewState(BaseMtopResponse response) {
		super.setSuccessViewState(response);
	}

	@Override
	protected void setWarnViewState(String title, String message) {
		super.setWarnViewState(title, message);
	}

	@Override
	protected void setErrorViewState(String title, String message) {
		super.setErrorViewState(title, message);
	}

	@Override
	protected boolean isContentScroll() {
		return false;
	}

	@Override
	protected void onClearSubmit() {

	}

	@Override
	protected void onRequestSubmit(String keyString) {

	}

	private View.OnClickListener mOnHistoryListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			Bundle bundle = new Bundle();
			bundle.putString("key_permission", getPermission().getCode());
			showFragment(HandoverDepartHistoryFragment.class, true, true, bundle);
		}
	};

	private ScanEditText.OnTextChangedAndActionListener mOnSearchListener = new ScanEditText.OnTextChangedAndActionListener() {
		@Override
		public void onInputFinished(ScanEditText parent, String inputString) {
			searchCarNumber(parent, inputString, true);
		}

		@Override
		public void onTextChanged(ScanEditText parent, String inputString) {
			searchCarNumber(parent, inputString, false);
		}
	};

	private void searchCarNumber(final View view, String inputString, boolean isComplete) {
		// Matching runs only once a non-empty list has loaded. Otherwise only the completed-input
		// handling below applies.
		if (mRecyclerAdapter != null && mResponse != null && mResponse.getData().getResult().size() > 0) {
			mRecyclerAdapter.searchKey(inputString);
			int index = searchList(inputString,mResponse.getData().getResult(),false);
			CNLog.d("search index:" + index);
			// The index is also checked against the adapter's item count before scrolling. The
			// cast needs the layout manager from the adapter to be a GridLayoutManager.
			if (index > -1 && index < mRecyclerAdapter.getItemCount()) {
				((GridLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
				mRecyclerAdapter.notifyDataSetChanged();
			} else {
				mRecyclerAdapter.notifyDataSetChanged();
			}
		}
		// On finished input, an exact code or license match goes straight to binding. Without one,
		// after a 1 ms post the search text is selected, so the next input replaces it.
		if(isComplete&&isFullOrder(inputString)){
			// getFullOrderItem repeats the exact search from isFullOrder, so it returns the same
			// first exact match.
			gotoDetail(getFullOrderItem(inputString));
		}else if(isComplete){
			view.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (getToolbarWrap() != null) {
						getToolbarWrap().getSearchView().selectAll();
						getToolbarWrap().getSearchView().requestFocus();
					}
				}
			}, 1);
		}
	}

	private void gotoDetail(HandoverQueryLoadtaskResponseV2.LoadOrderItem item) {
		// Both branches send the same permission code and item and differ only in which binding
		// fragment opens.
		if(SettingUtil.isPdaModel()) {
			Bundle bundle = new Bundle();
			bundle.putString("key_permission", getPermission().getCode());
			bundle.putParcelable(KEY_LOADORDER, item);
			showFragment(HandoverDepartBindScanFragment.class, true, true, bundle);
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("key_permission", getPermission().getCode());
			bundle.putParcelable(KEY_LOADORDER, item);
			showFragment(HandoverDepartBindCameraScanFragment.class, true, true, bundle);
		}
	}

	private boolean isFullOrder(String inputString){
		// Without a loaded, non-empty list, no input counts as an exact match.
		if (mRecyclerAdapter != null && mResponse != null && mResponse.getData().getResult().size() > 0) {
			int index = searchList(inputString,mResponse.getData().getResult(),true);
			if (index > -1) {
				return true;
			}
		}
		return false;
	}

	private  HandoverQueryLoadtaskResponseV2.LoadOrderItem getFullOrderItem(String inputString){
		// Returns null under the same conditions in which isFullOrder returns false.
		if (mRecyclerAdapter != null && mResponse != null && mResponse.getData().getResult().size() > 0) {
			int index = searchList(inputString,mResponse.getData().getResult(),true);
			if (index > -1) {
				return mResponse.getData().getResult().get(index);
			}
		}
		return null;
	}

	/**
	 * Finds the first item whose load order code or driver license matches the input:
	 * a contained substring, or an exact case-insensitive match when isFullOrder is set.
	 */
	private int searchList(String inputString,List<HandoverQueryLoadtaskResponseV2.LoadOrderItem> list,boolean isFullOrder){
		if(list == null){
			return -1;
		}
		// Blank input never matches anything, so an empty search scrolls nowhere and never counts
		// as an exact match.
		if (StringUtils.isBlank(inputString)) {
			return -1;
		}
		synchronized (list) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				// The size is checked again on each step in case the list shrinks during the loop.
				if (list.size() > i) {
					HandoverQueryLoadtaskResponseV2.LoadOrderItem item = list.get(i);
					if (item != null) {
						// Items are checked in list order, and for each item the code comes before
						// the license. Partial matching uses case-sensitive contains. For example,
						// with "12", an item 0 whose license is "A12" wins over an item 1 whose
						// code is "X12".
						if(!isFullOrder&&!StringUtils.isBlank(item.getLoadOrderCode())&&item.getLoadOrderCode().contains(inputString)){
							return i;
						}else if(!isFullOrder&&!StringUtils.isBlank(item.getDriverLicense())&&item.getDriverLicense().contains(inputString)){
							return i;
						}else if(isFullOrder&&!StringUtils.isBlank(item.getLoadOrderCode())&&item.getLoadOrderCode().equalsIgnoreCase(inputString)){
							return i;
						}else if(isFullOrder&&!StringUtils.isBlank(item.getDriverLicense())&&item.getDriverLicense().equalsIgnoreCase(inputString)){
							return i;
						}
					}
				}
			}
		}

		return -1;
	}
}
