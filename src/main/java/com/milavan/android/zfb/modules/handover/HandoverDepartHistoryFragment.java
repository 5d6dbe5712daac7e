/*
 * Shows a paged list of load orders for the selected warehouse, requested with seal status "300".
 * loadData asks for page mPageIndex, and the adapter's loading callback asks for the next one.
 * Each successful page is appended to mResponseList, and updateView rebuilds the whole adapter
 * from every stored page. mIsLoadding and a short last page together stop duplicate or needless
 * requests. Tapping a load order item opens HandoverVehicleDetailFragment with that item in the
 * bundle.
 */
package com.milavan.android.zfb.modules.handover;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.modules.handover.adapter.HandoverLoadedOrderAdapter;
import com.milavan.android.zfb.modules.handover.mtop.request.HandoverQueryLoadtaskRequestV2;
import com.milavan.android.zfb.modules.handover.mtop.response.HandoverQueryLoadtaskResponseV2;
import com.milavan.android.zfb.reverse.base.adapter.FrameGridRecyclerAdapter;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

public class HandoverDepartHistoryFragment extends ZFBBaseScanFragment {

	private ImageView mVehicleImageView;
	private TextView mVehicleTitleView;
	private RecyclerView mRecyclerView;
	private View mVehicleParentView;
	private HandoverLoadedOrderAdapter mRecyclerAdapter;
	public static final String KEY_LOADORDER = "key_loadorder";
	/**
	 * Next page number to request: it starts at 0 and becomes the answered request's page plus
	 * one, so it advances only on success.
	 */
	private int mPageIndex = 0;
	/**
	 * A page that returns fewer items than this is taken as the last page. It stops further
	 * requests and hides the load-more row.
	 */
	private int mPageSize = 10;
	/**
	 * True from the moment a request is sent until its success or error callback runs.
	 */
	private boolean mIsLoadding = false;
	/**
	 * Holds one response per received page, in arrival order. The last entry decides end-of-data
	 * and the load-more row.
	 */
	private List<HandoverQueryLoadtaskResponseV2> mResponseList = new LinkedList<>();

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
			getToolbarWrap().setSearchState(false);
			getToolbarWrap().getTitleView().setText("");
			getToolbarWrap().getRightView().setVisibility(View.GONE);
			getToolbarWrap().getSearchView().setOnTextChangedAndActionListener(mOnSearchListener);
		}

		// The adapter is kept in the field, so a later initView call reuses it instead of
		// replacing it.
		if (mRecyclerAdapter == null)
			mRecyclerAdapter = new HandoverLoadedOrderAdapter(getContext());
		mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
		mRecyclerView.setAdapter(mRecyclerAdapter);
	}

	private void updateTitle(){
		setTitleMessage("已发车辆");
	}

	@Override
	protected void registerView(View containerView, Bundle savedInstanceState) {
		super.registerView(containerView, savedInstanceState);
		if (getToolbarWrap() != null) {
			getToolbarWrap().getRightView().setOnClickListener(mOnHistoryListener);
		}
		// Needs mRecyclerAdapter to be set already, which initView does.
		mRecyclerAdapter.setOnItemClickListener(onItemClickListener);
		mRecyclerAdapter.setOnLoaddingListener(mOnLoadingListener);
	}

	@Override
	protected void loadData() {
		super.loadData();
		requestLoadVehicle(mPageIndex);
	}

	@Override
	protected void refreshData() {
		super.refreshData();
		BaseMtopResponse response = null;
		// The last received page drives the success state; it stays null when nothing has loaded
		// yet.
		if(mResponseList.size()>0){
			response = mResponseList.get(mResponseList.size()-1);
		}
		updateView();
		setSuccessViewState(response);
		setSuccessText(response);
	}

	private FrameGridRecyclerAdapter.OnItemClickListener onItemClickListener = new FrameGridRecyclerAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(FrameGridRecyclerAdapter parent, View view, int position, long rowId) {
			// Only load order items open the detail screen; any other item type is ignored.
			if (parent.getItem(position) instanceof HandoverQueryLoadtaskResponseV2.LoadOrderItem) {
				Bundle bundle = new Bundle();
				bundle.putString("key_permission", getPermission().getCode());
				bundle.putParcelable(KEY_LOADORDER, ((HandoverQueryLoadtaskResponseV2.LoadOrderItem) parent.getItem(position)));
				showFragment(HandoverVehicleDetailFragment.class, true, true, bundle);
			}
		}
	};
	private HandoverLoadedOrderAdapter.OnLoaddingListener mOnLoadingListener = new HandoverLoadedOrderAdapter.OnLoaddingListener() {
		@Override
		public void onLoad(HandoverLoadedOrderAdapter parent) {
			// The request may be dropped by the guards in requestLoadVehicle. updateView runs
			// afterwards, so if a request did start, the load-more row is shown while it is
			// pending.
			requestLoadVehicle(mPageIndex);
			updateView();
		}
	};

	/**
	 * Starts a page request at most once at a time. It is ignored while a request is outstanding
	 * and after the last page came back short. mIsLoadding is cleared when the request succeeds or
	 * fails.
	 */
	private void requestLoadVehicle(int pageIndex) {
		if(mIsLoadding)
			return;
		if(isLoadedCompeleted()){
			return;
		}
		mIsLoadding = true;
		requestMtop(getLoadVehicleRequest(pageIndex));
	}

	private HandoverQueryLoadtaskRequestV2 getLoadVehicleRequest(int pageIndex) {
		HandoverQueryLoadtaskRequestV2 request = new HandoverQueryLoadtaskRequestV2(getPermission().getCode());
		// The page size is always mPageSize, so the short-page test in isLoadedCompeleted compares
		// against the size that was asked for.
		request.setCurrentPage(pageIndex);
		request.setPageSize(mPageSize);
		request.setSealStatus("300");
		request.setStopPointCode(LoginManager.getSelectWareHouse().getShipperCode());
		request.setDistCenterId(-1l);
		return request;
	}

	@Override
	public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object tag) {
		super.onMtopSuccess(response, request, tag);
		// Cleared before the view check, so a page dropped while the view is not valid can be
		// asked for again later.
		mIsLoadding = false;
		if (!isValidView())
			return;
		updateTitle();
		if (response instanceof HandoverQueryLoadtaskResponseV2) {
			HandoverQueryLoadtaskResponseV2 result = (HandoverQueryLoadtaskResponseV2) response;
			mResponseList.add(result);
			updateView();
			setSuccessViewState(result);
			setSuccessText(result);
			// The next page comes from the answered request, not from mPageIndex. For example, a
			// reply to page 2 sets it to 3.
			mPageIndex = ((HandoverQueryLoadtaskRequestV2)request).getCurrentPage()+1;
		}
	}


	@Override
	public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest request, Throwable e, Object tag) {
		super.onMtopError(mtopResponse, request, e, tag);
		// Only the flag is cleared and mPageIndex stays the same, so the next onLoad asks for the
		// same page again.
		mIsLoadding = false;
	}

	private void updateView() {
		// The list is rebuilt from scratch on every call, so no page is ever added twice.
		mRecyclerAdapter.clear();
		HandoverQueryLoadtaskResponseV2 response = null;
		for (int i = 0, n = mResponseList.size(); i < n; i++) {
			response = mResponseList.get(i);
			// Empty pages add nothing, but they still count as the last response for the load-more
			// decision below.
			if (response != null && response.getData().getResult().size() != 0) {
				mRecyclerAdapter.addItems(response.getData().getResult());
			}

		}
		// The last page decides the load-more row. None received hides it. A pending request shows
		// it. A full page of 10 shows it. A short page, say 7, hides it.
		if(response == null){
			mRecyclerAdapter.showMoreItem(0, false);
		}else if(mIsLoadding) {
			mRecyclerAdapter.showMoreItem(0, true);
		}else if(response!=null&&response.getData().getResult().size()==mPageSize){
			mRecyclerAdapter.showMoreItem(0,true);
		}else if(response!=null&&response.getData().getResult().size()<mPageSize){
			mRecyclerAdapter.showMoreItem(0,false);
		}
		mRecyclerAdapter.notifyDataSetChanged();
	}

	protected boolean isLoadedCompeleted(){
		// With nothing loaded yet, more data may still come.
		if(mResponseList.size() == 0){
			return false;
		}
		HandoverQueryLoadtaskResponseV2 response = mResponseList.get(mResponseList.size()-1);
		// A last page of 10 returns false. A page of 4, or an empty page, returns true and blocks
		// further requests.
		return response!=null&&response.getData().getResult().size()<mPageSize;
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
		}

		@Override
		public void onTextChanged(ScanEditText parent, String inputString) {
		}
	};


}
