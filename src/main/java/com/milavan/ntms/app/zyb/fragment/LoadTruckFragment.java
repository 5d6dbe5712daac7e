/*
 * Shows one truck load task: a header store row, then its shop rows, then a bottom button whose
 * label and action follow the task's state. Task data is fetched through MtopHelper and kept in
 * the shared DataManager singleton. Every read goes through DataManager and picks the entry by
 * loadOrderCode, or the default result when no code was given. Each button action first re-fetches
 * the task with a "what" code. LoadTaskResultListener then uses that code to open the scan screen
 * or the intercept list, or to send a depart request. mRequest and mDoDepartRequest block
 * overlapping calls until the request completes or fails.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.BaseRequest;
import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.activity.MapPoint;
import com.milavan.ntms.app.zyb.activity.alimap.AliMapActivity;
import com.milavan.ntms.app.zyb.adapter.LoadTruckShopAdapter;
import com.milavan.ntms.app.zyb.adapter.PlaceHolderAdapter;
import com.milavan.ntms.app.zyb.fragment.intercept.InterceptListFragment;
import com.milavan.ntms.app.zyb.fragment.scan.LoadTruckScanFragment;
import com.milavan.ntms.app.zyb.fragment.scan.UnTakeGoodsFragment;
import com.milavan.ntms.app.zyb.manager.DataManager;
import com.milavan.ntms.app.zyb.mtop.MtopHelper;
import com.milavan.ntms.app.zyb.mtop.request.DoDepartRequest;
import com.milavan.ntms.app.zyb.mtop.request.GetLoadtaskRequest;
import com.milavan.ntms.app.zyb.mtop.response.DoStatusResponse;
import com.milavan.ntms.app.zyb.mtop.response.TaskResponse;
import com.milavan.ntms.app.zyb.mtop.result.OrderItem;
import com.milavan.ntms.app.zyb.mtop.result.ShopItem;
import com.milavan.ntms.app.zyb.mtop.result.StoreItem;
import com.milavan.ntms.app.zyb.mtop.result.TaskData;
import com.milavan.ntms.app.zyb.weex.util.WeexMapUtil;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragment;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Subclasses can change the adapter, the load request, the cover layout and the error and
 * depart-success hooks; everything else reads the task from DataManager.
 */
public class LoadTruckFragment extends XZYBFragment {
	/**
	 * "what" codes given to requestLoadList and carried into LoadTaskResultListener. After the
	 * refetch, 1 only redraws, 2 goes on to scanning and 3 goes on to departing.
	 */
	private static final int WHAT_REQUEST_LOADTASK = 1;
	private static final int WHAT_REQUEST_TRUCKLOADING = 2;
	private static final int WHAT_REQUEST_DODEPART = 3;
	/**
	 * Request codes for child fragments opened for a result, matched in onFragmentResult;
	 * REQ_LOAD_SCAN is also checked by the depart result listener.
	 */
	private static final int REQ_LOAD_SCAN = 4001;
	private static final int REQ_INTERCEPT = 4002;
	private SmoothListView mListView;

	private View mEmptyView;
	private View mBottomParentView;
	private TextView mBottomNameView;
	private RelativeLayout mCoverParentView;
	private View mCoverContentView;
	/**
	 * Selects which StoreItem of the shared TaskData this screen shows; null or empty means the
	 * TaskData default result.
	 */
	private String loadOrderCode;
	public static final String KEY_LOAD_ORDER_CODE = "key_load_order_code";

	protected LoadTruckShopAdapter mAdapter;
	/**
	 * Non-null while a load request is in flight; requestLoadList ignores new calls until
	 * doOnCompleted or doOnError clears it.
	 */
	protected BaseRequest mRequest;
	/**
	 * In-flight guard for depart and cancel requests, cleared the same way as mRequest.
	 */
	private DoDepartRequest mDoDepartRequest;

	public LoadTruckFragment() {
	}

	/**
	 * The code goes into the arguments Bundle, which Android restores when the fragment is
	 * recreated, so the selection survives recreation.
	 */
	public static LoadTruckFragment newInstance(String loadOrderCode) {
		LoadTruckFragment fragment = new LoadTruckFragment();
		Bundle args = new Bundle();
		args.putString(KEY_LOAD_ORDER_CODE, loadOrderCode);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = super.initDefaultHeader(inflater, container);
		inflater.inflate(R.layout.fragment_loadtruck, mRootLayout);

		Bundle args = getArguments();
		// With no arguments or no key, loadOrderCode stays null and the default task result is
		// shown.
		if (args != null) {
			if (args.containsKey(KEY_LOAD_ORDER_CODE)) {
				loadOrderCode = args.getString(KEY_LOAD_ORDER_CODE);
			}
		}

		return view;
	}

	@Override
	protected void findView(View view, Bundle savedInstanceState) {
		super.findView(view, savedInstanceState);
		setHeaderView();
		mListView = (SmoothListView) view
				.findViewById(R.id.fragment_truckloading_list_id);
		mBottomNameView = (TextView) view
				.findViewById(R.id.fragment_truckloading_operatorname_id);
		mBottomParentView = view
				.findViewById(R.id.fragment_truckloading_bottom_parent_id);
		mCoverParentView = (RelativeLayout) view
				.findViewById(R.id.fragment_load_cover);
		// The adapter is created once through the overridable createLoadAdapter and reused if the
		// view is built again.
		if (mAdapter == null) {
			mAdapter = createLoadAdapter();
		}

		mListView.setAdapter(mAdapter);

		mEmptyView = view.findViewById(R.id.fragment_load_empty);

		// A cover layout is inflated only when a subclass returns a positive id.
		int resId = getCoverLayoutResId();
		// getCoverLayoutResId returns 0 by default, so no cover is added. The layout is inflated
		// without attaching, then added at match-parent size; subclasses reach it through
		// getCoverLayoutView.
		if (resId > 0) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			View contentView = inflater.inflate(resId, mCoverParentView, false);
			mCoverParentView.addView(contentView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT));
			mCoverContentView = contentView;
		}
	}

	/**
	 * Hides search and uses the inherited title field, which showResult sets to the shipper name.
	 * The right button opens the map of the selected store's shops.
	 */
	private void setHeaderView() {
		mTitleHolder.mSearchGroup.setVisibility(View.GONE);
		mTitleHolder.mTitleView.setText(title);

		mTitleHolder.mRightView.setVisibility(View.VISIBLE);
		mTitleHolder.mRightView.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.ic_pin_drop_black_24dp, 0, 0, 0);
		mTitleHolder.mRightView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), AliMapActivity.class);
				ArrayList<MapPoint> points = getUnSignShopList();
				// The point list is attached only when non-empty; the map activity starts either
				// way.
				if (points != null && points.size() != 0) {
					intent.putParcelableArrayListExtra("ali_poi_point", points);
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Never returns null. The result is empty when there is no task data, no store matching
	 * loadOrderCode, or no shops. The store is picked the same way as in getDefaultLoadTask.
	 */
	public ArrayList<MapPoint> getUnSignShopList() {
		ArrayList<MapPoint> result = new ArrayList<>();
		StoreItem loadItem = null;
		if (TextUtils.isEmpty(loadOrderCode)) {
			TaskData taskData = getLoadTaskData();
			if (taskData != null) {
				loadItem = taskData.getDefaultResult();
			}
		} else {
			TaskData taskData = getLoadTaskData();
			if (taskData != null) {
				loadItem = taskData.getStoreItemBy(loadOrderCode);
			}
		}
		if (loadItem != null) {
			List<MapPoint> points = getPointsByStoreItem(loadItem);
			if (points != null && points.size() != 0) {
				result.addAll(points);
			}
		}

		return result;
	}

	/**
	 * Keeps list order and skips null shops, so the result can be shorter than the shop list.
	 */
	private List<MapPoint> getPointsByStoreItem(StoreItem item) {
		// 将门店列表转换为地图点
		List<MapPoint> result = new LinkedList<>();
		if (item == null || item.getToList() == null ||
				item.getToList().size() == 0) {
			return result;
		}

		List<ShopItem> list = item.getToList();
		for (int i = 0, size = list.size(); i < size; i++) {
			ShopItem shopItem = list.get(i);
			if (shopItem == null)  continue;
			MapPoint point = new MapPoint();
			// A shop with invalid geometry still gets a point, placed at 0,0, instead of being
			// dropped. Index 0 of the parsed array is used as longitude and index 1 as latitude.
			if (WeexMapUtil.isValidGeometry(shopItem.getToLonLat())) {
				double[] lonAndLat = WeexMapUtil.getLonAndLat(shopItem.getToLonLat(), true);
				point.setLon(lonAndLat[0]);
				point.setLat(lonAndLat[1]);
			} else {
				point.setLon(0.0);
				point.setLat(0.0);
			}

			point.setTitle("联系人：" + shopItem.getToContactName());
			point.setShopName("店铺：" + shopItem.getToName());
			// The waybill count becomes the point name as text, e.g. a count of 5 gives "5".
			point.setName("" + shopItem.getWaybillCount());
			result.add(point);
		}

		return result;
	}

	/**
	 * Done-scan buttons go to the pick listener and wait-scan buttons go to the unpick listener;
	 * the direct-depart button is wired later in registerView.
	 */
	protected LoadTruckShopAdapter createLoadAdapter() {
		LoadTruckShopAdapter adapter = new LoadTruckShopAdapter(getContext());
		adapter.setOnSubItemClickListener(R.id.qzc_done_scan_view,
				mOnPickOnItemListener);
		adapter.setOnSubItemClickListener(R.id.sc_done_scan_view,
				mOnPickOnItemListener);
		adapter.setOnSubItemClickListener(R.id.done_scan_view,
				mOnPickOnItemListener);
		adapter.setOnSubItemClickListener(R.id.qzc_wait_scan_view,
				mOnUnPickOnItemListener);
		adapter.setOnSubItemClickListener(R.id.sc_wait_scan_view,
				mOnUnPickOnItemListener);
		adapter.setOnSubItemClickListener(R.id.wait_scan_view,
				mOnUnPickOnItemListener);

		return adapter;
	}

	protected View getCoverLayoutView() {
		return mCoverContentView;
	}

	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		super.initView(view, savedInstanceState);
		// Only pull-to-refresh is used; each refresh reloads the task through mOnSmoothListener.
		mListView.setLoadMoreEnable(false);
		mListView.setRefreshEnable(true);
		mListView.stopLoadMore();
	}

	@Override
	protected void registerView(View view, Bundle savedInstanceState) {
		super.registerView(view, savedInstanceState);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mBottomNameView.setOnClickListener(mOnClickDirectSend);
		mAdapter.setOnSubItemClickListener(R.id.item_store_direct_start,
				mOnDirectDepartListener);
		mListView.setSmoothListViewListener(mOnSmoothListener);
	}

	/**
	 * Does nothing without a valid task. On the way opens a cancel confirmation; waiting to depart
	 * refetches, then departs; waiting to load refetches, then scans. Any other state does
	 * nothing.
	 */
	protected void onClickBottomOperater() {
		if (validLoadTask()) {
			if (getDefaultLoadTask().isOnTheWay()) {
				stopTrans();
			} else if (getDefaultLoadTask().isWaitToWay()) {
				requestLoadList(WHAT_REQUEST_DODEPART);
			} else if (getDefaultLoadTask().isWaitToLoad()) {
				requestLoadList(WHAT_REQUEST_TRUCKLOADING);
			}
		}
	}

	protected boolean validLoadTask() {
		return DataManager.getInstance().validLoadTask();
	}

	/**
	 * Can return null when there is no task data or no store matching loadOrderCode.
	 */
	protected StoreItem getDefaultLoadTask() {
		StoreItem storeItem = null;
		if (TextUtils.isEmpty(loadOrderCode)) {
			TaskData taskData = getLoadTaskData();
			if (taskData != null) {
				storeItem = taskData.getDefaultResult();
			}
		} else {
			TaskData taskData = getLoadTaskData();
			if (taskData != null) {
				storeItem = taskData.getStoreItemBy(loadOrderCode);
			}
		}
		return storeItem;
	}

	protected void setLoadTask(TaskData taskData) {
		DataManager.getInstance().setLoadTask(taskData);
	}

	protected TaskData getLoadTaskData() {
		return DataManager.getInstance().getLoadTask();
	}

	/**
	 * Collects orders whose intercept status is 1. An empty result means scanning or departing can
	 * go ahead without the intercept list. It is empty when the task is invalid or the store has
	 * no orders.
	 */
	protected List<OrderItem> findInterceptOrderItems() {
		List<OrderItem> result = new ArrayList<>();
		StoreItem storeItem = getDefaultLoadTask();
		if (validLoadTask() && storeItem != null) {
			List<OrderItem> itemList = storeItem.getOrderList();
			if (itemList == null || itemList.size() <= 0) {
				return result;
			}

			for (OrderItem orderItem : itemList) {
				if (orderItem.getInterceptStatus() == 1) {
					result.add(orderItem);
				}
			}
		}

		return result;
	}

	/**
	 * A second call while a depart request is pending is dropped. The request itself is the
	 * callback token, so onResult can tell depart from cancel.
	 */
	private void requestDoDepart(boolean isDepart) {
		if (mDoDepartRequest != null) {
			return;
		}
		showBusyDelay(true);
		mDoDepartRequest = makeDoDepartRequest(isDepart);
		MtopHelper.asynRequestMtop(mDoDepartRequest, mTopDodepartResultListener, mDoDepartRequest);
	}

	/**
	 * Reads schedule center and load order codes from the selected store, so a valid task must
	 * already be loaded.
	 */
	protected DoDepartRequest makeDoDepartRequest(boolean isDepart) {
		DoDepartRequest request = new DoDepartRequest(PermissionManager.getDefaultPermission());
		request.setScheduleCenterCode(getDefaultLoadTask().getScheduleCenterCode());
		request.setLoadOrderCode(getDefaultLoadTask().getLoadOrderCode());
		request.setDepart(isDepart);
		return request;
	}

	@Override
	protected void loadData(View view, Bundle savedInstanceState) {
		super.loadData(view, savedInstanceState);
		// First load only redraws; no scan or depart follows the WHAT_REQUEST_LOADTASK code.
		requestLoadList(WHAT_REQUEST_LOADTASK);
	}

	@Override
	protected void refreshData(View view, Bundle savedInstanceState) {
		super.refreshData(view, savedInstanceState);
		mAdapter.notifyDataSetChanged();
		updateViewState();
	}

	/**
	 * The bottom bar is shown only with a valid task. The label and selected state follow the
	 * status: only the on-the-way state is unselected. If none of the three states matches, the
	 * previous label stays.
	 */
	protected void updateViewState() {
		if (validLoadTask()) {
			mBottomParentView.setVisibility(View.VISIBLE);
			if (getDefaultLoadTask().isOnTheWay()) {
				mBottomNameView.setText("取消发车");
				mBottomNameView.setSelected(false);
			} else if (getDefaultLoadTask().isWaitToWay()) {
				mBottomNameView.setText("确认发车");
				mBottomNameView.setSelected(true);
			} else if (getDefaultLoadTask().isWaitToLoad()) {
				mBottomNameView.setText("扫码装车");
				mBottomNameView.setSelected(true);
			}
		} else {
			mBottomParentView.setVisibility(View.INVISIBLE);
		}
	}

	protected void requestLoadList(int what) {
		// A call made while a request is pending is dropped with its code. For example, a
		// pull-to-refresh during a depart refetch is ignored, and the departing flow continues.
		if (mRequest != null) {
			return;
		}

		showBusy(true);
		mRequest = makeLoadtaskRequest(getPermission().getCode());
		// "what" is passed both to the listener and as the request token.
		MtopHelper.asynRequestMtop(mRequest, new LoadTaskResultListener(what),
				what);
	}

	protected BaseRequest makeLoadtaskRequest(String code) {
		return new GetLoadtaskRequest(code);
	}

	/**
	 * Rebuilds the list: store header row first, then every shop, then a blank trailing row 56
	 * high. An invalid task clears the list, shows the empty view and hides the bottom bar.
	 */
	protected void showResult() {
		if (!validLoadTask()) {
			mAdapter.clear();
			mAdapter.notifyDataSetChanged();
			mEmptyView.setVisibility(View.VISIBLE);
			updateViewState();
			return;
		}

		mAdapter.clear();
		mEmptyView.setVisibility(View.INVISIBLE);

		StoreItem defaultResult = getDefaultLoadTask();
		// Called before the shipper name and shop list are read.
		defaultResult.updateRelation();
		title = defaultResult.getShipperName();
		mTitleHolder.mTitleView.setText(defaultResult.getShipperName());
		List<Object> list = new LinkedList<>();
		list.add(defaultResult);
		if (defaultResult.getToList().size() > 0) {
			list.addAll(defaultResult.getToList());
		}

		PlaceHolderAdapter.PlaceHolderItem item = new PlaceHolderAdapter.PlaceHolderItem();
		item.setHeight(56);
		// 0x0000 has alpha 0 as an ARGB color, so the trailing row is transparent.
		item.setBackgroupColor(0x0000);
		list.add(item);

		mAdapter.addItems(list);
		mAdapter.notifyDataSetChanged();
		updateViewState();
	}

	/**
	 * Opens UnTakeGoodsFragment with flag true. Subtype 100 picks the mode by the tapped button:
	 * the qzc button gives 3, the other button gives 1. Subtypes 3 and 1 are passed through, and
	 * any other subtype opens nothing.
	 */
	private FrameAdapter.OnSubItemClickListener mOnUnPickOnItemListener = new FrameAdapter.OnSubItemClickListener() {
		@Override
		public void onSubItemClick(FrameAdapter adapterView, View view,
				int position, long id, View subView, int subViewPosition) {
			Object object = adapterView.getItem(position);
			if (object != null && object instanceof ShopItem) {
				UnTakeGoodsFragment fragment = null;
				ShopItem shopItem = (ShopItem) object;
				int shopItemSubType = shopItem.getItemSubType();
				if (shopItemSubType == 100) {
					if (subView.getId() == R.id.qzc_wait_scan_view) {
						fragment = UnTakeGoodsFragment.newInstance(
								getLoadTaskData(), shopItem, true, 3);
					} else {
						fragment = UnTakeGoodsFragment.newInstance(
								getLoadTaskData(), shopItem, true, 1);
					}
				} else if (shopItemSubType == 3) {
					fragment = UnTakeGoodsFragment.newInstance(
							getLoadTaskData(), shopItem, true, 3);
				} else if (shopItemSubType == 1) {
					fragment = UnTakeGoodsFragment.newInstance(
							getLoadTaskData(), shopItem, true, 1);
				}
				if (fragment != null) {
					showFragment(fragment, true, true);
				}
			}
		}
	};

	/**
	 * Same routing as the unpick listener but with flag false, for the done-scan buttons.
	 */
	private FrameAdapter.OnSubItemClickListener mOnPickOnItemListener = new FrameAdapter.OnSubItemClickListener() {
		@Override
		public void onSubItemClick(FrameAdapter adapterView, View view,
				int position, long id, View subView, int subViewPosition) {
			Object object = adapterView.getItem(position);
			if (object != null && object instanceof ShopItem) {
				UnTakeGoodsFragment fragment = null;
				ShopItem shopItem = (ShopItem) object;
				int shopItemSubType = shopItem.getItemSubType();
				if (shopItemSubType == 100) {
					if (subView.getId() == R.id.qzc_done_scan_view) {
						fragment = UnTakeGoodsFragment.newInstance(
								getLoadTaskData(), shopItem, false, 3);
					} else {
						fragment = UnTakeGoodsFragment.newInstance(
								getLoadTaskData(), shopItem, false, 1);
					}
				} else if (shopItemSubType == 3) {
					fragment = UnTakeGoodsFragment.newInstance(
							getLoadTaskData(), shopItem, false, 3);
				} else if (shopItemSubType == 1) {
					fragment = UnTakeGoodsFragment.newInstance(
							getLoadTaskData(), shopItem, false, 1);
				}
				if (fragment != null) {
					showFragment(fragment, true, true);
				}
			}
		}
	};

	private SmoothListView.ISmoothListViewListener mOnSmoothListener = new SmoothListView.ISmoothListViewListener() {
		@Override
		public void onRefresh() {
			requestLoadList(WHAT_REQUEST_LOADTASK);
		}

		@Override
		public void onLoadMore() {
		}
	};

	/**
	 * Direct depart skips scanning. A yes on the dialog refetches with WHAT_REQUEST_DODEPART, and
	 * the depart request follows if no order is intercepted.
	 */
	private FrameAdapter.OnSubItemClickListener mOnDirectDepartListener = new FrameAdapter.OnSubItemClickListener() {
		@Override
		public void onSubItemClick(FrameAdapter adapterView, View view,
				int position, long id, View subView, int subViewPosition) {
			startDirectTrans();
		}
	};

	private View.OnClickListener mOnClickDirectSend = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onClickBottomOperater();
		}
	};

	/**
	 * Only shop rows open a detail page; the header store row and the placeholder are not ShopItem
	 * and are ignored.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (parent == mListView) {
				if (mListView.getItemAtPosition(position) instanceof ShopItem) {
					ShopItem storeItem = (ShopItem) mListView.getItemAtPosition(position);
					LoadShopDetailFragment fragment = LoadShopDetailFragment.newInstance(storeItem);
					showFragment(fragment, true, true);
				}
			}
		}
	};

	private MtopHelper.OnMtopResultListener<DoStatusResponse> mTopDodepartResultListener = new MtopHelper.OnMtopResultListener<DoStatusResponse>() {
		@Override
		public Class<DoStatusResponse> getGenericClass() {
			return DoStatusResponse.class;
		}

		@Override
		public void onResult(DoStatusResponse response, Object obj) {
			// obj is the DoDepartRequest passed as the token in requestDoDepart.
			DoDepartRequest request = (DoDepartRequest) obj;
			if (request.isDepart()) {
				Toast.makeText(getContext(), "确认发车成功", Toast.LENGTH_SHORT).show();
				// Depart sets the local status to 300 without reloading. Cancel sets it to 200 and
				// then reloads from the server.
				getDefaultLoadTask().setLoadOrderStatus(300);
			} else {
				Toast.makeText(getContext(), "取消发车成功", Toast.LENGTH_SHORT).show();
				getDefaultLoadTask().setLoadOrderStatus(200);
				requestLoadList(WHAT_REQUEST_LOADTASK);
			}
			mAdapter.notifyDataSetChanged();
			updateViewState();
			if (request.isDepart()) {
				onDepartSuccess();
			}

			// When this screen carries request code REQ_LOAD_SCAN, it returns RESULT_OK and closes
			// after a successful depart or cancel.
			if (mFragmentRequsetBundle != null
					&& mFragmentRequsetBundle.getRequestCode() == REQ_LOAD_SCAN) {
				setResult(Activity.RESULT_OK, null);
				popBackStack();
			}
		}

		@Override
		public void onError(MtopResponse response, String errorMsg) {
			Toast.makeText(getContext(), "失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void doOnFirst() {
		}

		@Override
		public void doOnCompleted() {
			// Clearing the guard in both the completion and error paths lets the next depart or
			// cancel go through.
			LoadTruckFragment.this.showBusy(false);
			mDoDepartRequest = null;
		}

		@Override
		public void doOnError() {
			LoadTruckFragment.this.showBusy(false);
			mDoDepartRequest = null;
		}
	};

	@Override
	public boolean checkPermission() {
		return true;
	}

	/**
	 * Remembers the "what" code of the load request that created it, so one class serves refresh,
	 * scan and depart flows.
	 */
	protected class LoadTaskResultListener implements
			MtopHelper.OnMtopResultListener<TaskResponse> {
		int what;

		public LoadTaskResultListener(int what) {
			this.what = what;
		}

		@Override
		public Class<TaskResponse> getGenericClass() {
			return TaskResponse.class;
		}

		@Override
		public void onResult(TaskResponse response, Object obj) {
			// The response goes into DataManager before showResult, because showResult and every
			// getter read the task from there.
			setLoadTask(response.getData());
			showResult();
			mListView.stopRefresh();
			// With code 2 and no intercepted orders, the scan screen opens. Any intercepted order
			// opens the intercept list instead, and its OK result triggers a reload in
			// onFragmentResult.
			if (WHAT_REQUEST_TRUCKLOADING == what) {
				if (findInterceptOrderItems().size() < 1) {
					showFragmentForResult(LoadTruckScanFragment
							.newInstance(getLoadTaskData()), true, false, REQ_LOAD_SCAN);
				} else {
					showFragmentForResult(new InterceptListFragment(), true, true, REQ_INTERCEPT);
				}
			} else if (WHAT_REQUEST_DODEPART == what) {
				if (findInterceptOrderItems().size() < 1) {
					// Departs only when a store item exists for the current selection.
					if (getDefaultLoadTask() != null) {
						requestDoDepart(true);
					}
				} else {
					showFragmentForResult(new InterceptListFragment(), true, true, REQ_INTERCEPT);
				}
			}
		}

		@Override
		public void onError(MtopResponse response, String errorMsg) {
			// Clearing the shared task makes showResult show the empty view and hide the bottom
			// bar.
			setLoadTask(null);
			showResult();
			onLoadTaskError();
			mListView.stopRefresh();
		}

		@Override
		public void doOnFirst() {
			// Shows the busy state with a delay, as requestDoDepart does.
			LoadTruckFragment.this.showBusyDelay(true);
		}

		@Override
		public void doOnCompleted() {
			LoadTruckFragment.this.showBusy(false);
			mRequest = null;
		}

		@Override
		public void doOnError() {
			LoadTruckFragment.this.showBusy(false);
			mRequest = null;
		}
	}

	/**
	 * A yes on the cancel confirmation sends a depart request with isDepart false.
	 */
	private ConfirmDialogFragment.OnConfirmClickListener mOnStopTransListener = new ConfirmDialogFragment.OnConfirmClickListener() {
		@Override
		public void onClickYes() {
			requestDoDepart(false);
		}

		@Override
		public void onClickNo() {
		}
	};

	/**
	 * A yes refetches the task first, so intercepted orders are checked on fresh data before
	 * departing.
	 */
	private ConfirmDialogFragment.OnConfirmClickListener mOnStartTransListener = new ConfirmDialogFragment.OnConfirmClickListener() {
		@Override
		public void onClickYes() {
			requestLoadList(WHAT_REQUEST_DODEPART);
		}

		@Override
		public void onClickNo() {
		}
	};

	/**
	 * Empty hooks for subclasses, called after a failed load and after a successful depart.
	 */
	protected void onLoadTaskError() {
	}

	protected void onDepartSuccess() {
	}

	/**
	 * Any value above 0 is treated as a layout id and inflated into the cover container in
	 * findView.
	 */
	protected int getCoverLayoutResId() {
		return 0;
	}

	private void startDirectTrans() {
		startTrans("确认直接发车，不再扫描核对订单包裹吗？");
	}

	/**
	 * Any open dialog under the same tag is dismissed first, so only one confirmation shows at a
	 * time.
	 */
	private void startTrans(String prompt) {
		ConfirmDialogFragment fragmentByTag = (ConfirmDialogFragment) getFragmentManager()
				.findFragmentByTag("ConfirmDialogFragment");
		if (fragmentByTag != null) {
			fragmentByTag.dismiss();
		}
		ConfirmDialogFragment fragment = ConfirmDialogFragment
				.newInstance(prompt);
		fragment.setOnConfirmClickListener(mOnStartTransListener);
		fragment.show(getFragmentManager(), "ConfirmDialogFragment");
	}

	private void stopTrans() {
		ConfirmDialogFragment fragmentByTag = (ConfirmDialogFragment) getFragmentManager()
				.findFragmentByTag("ConfirmDialogFragment");
		if (fragmentByTag != null) {
			fragmentByTag.dismiss();
		}
		ConfirmDialogFragment fragment = ConfirmDialogFragment
				.newInstance("确定取消发车");
		fragment.setOnConfirmClickListener(mOnStopTransListener);
		fragment.show(getFragmentManager(), "ConfirmDialogFragment");
	}

	@Override
	protected void onFragmentResult(int requestCode, int resultCode, Object result) {
		super.onFragmentResult(requestCode, resultCode, result);
		switch (requestCode) {
			case REQ_LOAD_SCAN:
				showResult();
				break;
			case REQ_INTERCEPT:
				if (Activity.RESULT_OK == resultCode) {
					requestLoadList(WHAT_REQUEST_LOADTASK);
				}
				break;
		}
	}
}
