/*
 * Lists the batch details of one load order and lets the user search them by batch code. loadData
 * and refreshData each send a detail request built from the page permission, the current shipper
 * (if any) and the order code. A detail response replaces the stored data and repaints the grid
 * and bottom state, while a DoAllotHandoverResponse triggers another detail request. Typing in the
 * toolbar search scrolls to the first batch code containing the text. Finishing the input checks
 * for an exact match and selects the search text when none is found.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.adapter.AllotHandoverAdapter;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.DoAllotHandoverDetailRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverDetailResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverLoadOrderResponse;
import com.milavan.android.zfb.modules.allothandover.mtop.response.DoAllotHandoverResponse;
import com.milavan.android.zfb.modules.view.ScanBottomMessageLayout;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;
import com.milavan.android.zfb.reverse.base.view.EnumViewState;
import com.milavan.android.zfb.reverse.base.view.ScanEditText;
import com.milavan.middleware.common.utils.StringUtils;

import java.util.List;

/**
 * 调拨出库（出货）扫描批次明细界面
 */

public class AllotLoadBatchScanDetailFragment extends ZFBBaseScanFragment {

  /**
   * Argument key for the parcelable LoadOrderItem, read in parseArguments.
   */
  public static final String KEY_LOADORDER = "loadorder";

  private RecyclerView mRecyclerView;

  private AllotHandoverAdapter mRecyclerAdapter;

  private DoAllotHandoverLoadOrderResponse.LoadOrderItem mLoadOrderItem;

  /**
   * Both fields stay null until the first detail response arrives; every search path checks mData
   * before it touches the list.
   */
  private DoAllotHandoverDetailResponse mResponse;
  private DoAllotHandoverDetailResponse.Data mData;

  private ScanBottomMessageLayout mBottomView;

  private TextView mOrderView;

  /**
   * Each text change runs a partial search; finishing the input runs the same search with exact
   * matching turned on.
   */
  private ScanEditText.OnTextChangedAndActionListener mOnSearchListener = new ScanEditText.OnTextChangedAndActionListener() {
    @Override
    public void onTextChanged(ScanEditText editText, String content) {
      searchCarNumber(content, false);
    }

    @Override
    public void onInputFinished(ScanEditText editText, String content) {
      searchCarNumber(content, true);
    }
  };

  @Override
  protected void parseArguments(Bundle args) {
    super.parseArguments(args);
    // If the arguments or the key are missing, mLoadOrderItem stays null and getOrderText shows
    // its empty label.
    if (args != null) {
      if (args.containsKey(KEY_LOADORDER)) {
        mLoadOrderItem = args.getParcelable(KEY_LOADORDER);
      }
    }
  }

  @Override
  protected void findView(View currentContainer, Bundle savedInstanceState) {
    super.findView(currentContainer, savedInstanceState);

    mRecyclerView = (RecyclerView) currentContainer.findViewById(R.id.app_zfb_allot_handover_recycler);
    mBottomView = (ScanBottomMessageLayout) currentContainer.findViewById(R.id.app_zfb_allot_handover_message);
    mOrderView = (TextView) currentContainer.findViewById(R.id.app_zfb_allot_handover_name);
  }

  @Override
  protected void registerView(View currentContainer, Bundle savedInstanceState) {
    super.registerView(currentContainer, savedInstanceState);

    if (getToolbarWrap() != null) {
      getToolbarWrap().getSearchView().setOnTextChangedAndActionListener(mOnSearchListener);
    }

    mBottomView.setVisibility(View.GONE);

    mTopParentView.setVisibility(View.GONE);
  }

  @Override
  protected void initView(View currentContainer, Bundle savedInstanceState) {
    super.initView(currentContainer, savedInstanceState);
    getBottomParentView().setVisibility(View.GONE);
    mOrderView.setVisibility(View.VISIBLE);

    setSuccessText(null);

    if (getToolbarWrap() != null) {
      getToolbarWrap().setSearchState(true);
      // Focus goes to the search field so input lands there, and the soft keyboard is closed right
      // after.
      getToolbarWrap().getSearchView().requestFocus();
    }
    closeSoftInput();
    mBottomView.getRightTitleView().setText(R.string.apk_zfb_app_zfb_scan_allot_handover_volume_title);
    mOrderView.setText(getOrderText());

    // The adapter is created once per fragment instance and reused when the view is rebuilt. The
    // recycler uses the adapter's own layout manager, which searchCarNumber later casts to
    // GridLayoutManager.
    if (mRecyclerAdapter == null) {
      mRecyclerAdapter = new AllotHandoverAdapter(getContext());
    }

    mRecyclerView.setLayoutManager(mRecyclerAdapter.getLayoutManager());
    mRecyclerView.setAdapter(mRecyclerAdapter);

    updateTitle();
  }

  private void updateTitle() {
    setTitleMessage(R.string.apk_zfb_app_zfb_scan_allot_handover_stock_title);
  }

  /**
   * For example, code X gives "派车单 X", and a null item gives "派车单 空".
   */
  private String getOrderText() {
    if (mLoadOrderItem == null) {
      return "派车单 空";
    }
    return "派车单 " + mLoadOrderItem.getLoadOrderCode();
  }

  @Override
  protected int getContentLayoutId() {
    return R.layout.apk_zfb_layout_zfb_scan_allot_handover;
  }

  /**
   * 页面展现前加载数据
   */
  @Override
  protected void loadData() {
    super.loadData();

    DoAllotHandoverDetailRequest request = getLoadBatchRequest();
    requestMtop(request);
  }

  /**
   * 刷新数据
   */
  @Override
  protected void refreshData() {
    super.refreshData();

    DoAllotHandoverDetailRequest request = getLoadBatchRequest();
    requestMtop(request);
  }

  /**
   * Fills the list first, then applies the success text and state from the same stored response.
   */
  private void updateView() {
    updateAdapter();
    setSuccessText(mResponse);
    setSuccessViewState(mResponse);
  }

  /**
   * Clears the adapter before adding, so repeated responses replace the rows instead of stacking
   * them. Null or empty data leaves an empty grid, and a single notify covers both cases.
   */
  private void updateAdapter() {
    if (mData != null && mData.getResult().size() > 0) {
      mRecyclerAdapter.clear();
      mRecyclerAdapter.addItems(mData.getResult());
    } else {
      mRecyclerAdapter.clear();
    }
    mRecyclerAdapter.notifyDataSetChanged();
  }

  /**
   * The shipper code is added only when the manager holds a shipper; the order code always comes
   * from mLoadOrderItem.
   */
  private DoAllotHandoverDetailRequest getLoadBatchRequest() {
    DoAllotHandoverDetailRequest request = new DoAllotHandoverDetailRequest(getPermission().getCode());
    if (AllotHandoverDataManager.getInstance().getWareInfo() != null) {
      request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
    }
    request.setLoadOrderCode(mLoadOrderItem.getLoadOrderCode());
    return request;
  }

  @Override
  public void onMtopSuccess(BaseMtopResponse response, BaseMtopRequest request, Object extra) {
    super.onMtopSuccess(response, request, extra);

    // Responses that arrive after the view is gone are dropped after the base handling.
    if (!isValidView()) {
      return;
    }

    updateTitle();

    if (response instanceof DoAllotHandoverDetailResponse) {
      mData = ((DoAllotHandoverDetailResponse) response).getData();
      mResponse = (DoAllotHandoverDetailResponse) response;

      updateView();
    }

    // A handover response does not carry the detail list, so the details are fetched again to show
    // the new state.
    if (response instanceof DoAllotHandoverResponse) {
      setSuccessViewState(response);

      DoAllotHandoverDetailRequest dataRequest = getLoadBatchRequest();
      requestMtop(dataRequest);

      setTitleMessage(R.string.apk_zfb_app_zfb_scan_allot_handover_stock_title);
    }
  }

  @Override
  protected void setSuccessText(BaseMtopResponse response) {
    super.setSuccessText(response);
  }

  @Override
  protected void setSuccessViewState(BaseMtopResponse response) {
    // Each state override keeps the bottom message view in step with the state set by the base
    // class.
    super.setSuccessViewState(response);
    mBottomView.setViewState(EnumViewState.Success);
  }

  @Override
  protected void setWarnViewState(String title, String msg) {
    super.setWarnViewState(title, msg);
    mBottomView.setViewState(EnumViewState.Warn);
  }

  @Override
  protected void setErrorViewState(String title, String msg) {
    super.setErrorViewState(title, msg);
    mBottomView.setViewState(EnumViewState.Error);
  }

  @Override
  protected boolean isContentScroll() {
    return false;
  }

  @Override
  protected void onRequestSubmit(String text) {

  }

  @Override
  protected void onClearSubmit() {

  }

  /**
   * True when some batch code equals the code, ignoring case; for example, "b100" matches "B100".
   */
  private boolean isFullOrder(String code) {
    if (mRecyclerAdapter != null && mData != null && mData.getResult().size() > 0) {
      int searchIndex = searchList(code, mData.getResult(), true);
      if (searchIndex > -1) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same exact lookup as isFullOrder, but returns the matching item or null.
   */
  private DoAllotHandoverDetailResponse.LoadDetailItem getFullOrderItem(String code) {
    if (mRecyclerAdapter != null && mData != null && mData.getResult().size() > 0) {
      int searchIndex = searchList(code, mData.getResult(), true);
      if (searchIndex > -1) {
        return mData.getResult().get(searchIndex);
      }
    }
    return null;
  }

  /**
   * The key goes to the adapter, and the grid scrolls the first partial match to the top. The
   * index comes from mData, so it is checked against the adapter's count before scrolling. For
   * example, with batches "B100" and "B200", typing "20" gives index 1.
   */
  private void searchCarNumber(String code, boolean isFullMatch) {
    if (mRecyclerAdapter != null && mData != null && mData.getResult().size() > 0) {
      mRecyclerAdapter.searchKey(code);
      int searchIndex = searchList(code, mData.getResult(), false);
      CNLog.d("search index:" + searchIndex);
      if (searchIndex > -1 && searchIndex < mRecyclerAdapter.getItemCount()) {
        GridLayoutManager manager = (GridLayoutManager) mRecyclerView.getLayoutManager();
        manager.scrollToPositionWithOffset(searchIndex, 0);
        mRecyclerAdapter.notifyDataSetChanged();
      } else {
        mRecyclerAdapter.notifyDataSetChanged();
      }
    }

    // An exact hit ends the search with the text left as typed.
    if (isFullMatch) {
      if (isFullOrder(code)) {
        return;
      }
    }

    if (isFullMatch && getToolbarWrap() != null) {
      // With no exact hit, the whole text is selected after a 1 ms post, so the next input
      // replaces it. The toolbar is checked again inside the runnable because it may be gone by
      // then.
      getToolbarWrap().getSearchView().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (getToolbarWrap() != null) {
            getToolbarWrap().getSearchView().selectAll();
            getToolbarWrap().getSearchView().requestFocus();
          }
        }
      }, 1L);
    }
  }

  /**
   * Returns the index of the first match, or -1 for a null list or blank code. Partial mode uses
   * case-sensitive contains, so "b1" does not match "B100"; exact mode ignores case.
   */
  private int searchList(String code, List<DoAllotHandoverDetailResponse.LoadDetailItem> dataList, boolean isFullMatch) {
    if (dataList == null) {
      return -1;
    }

    if (StringUtils.isBlank(code)) {
      return -1;
    }

    synchronized (dataList) {
      int size = dataList.size();
      DoAllotHandoverDetailResponse.LoadDetailItem item;
      for (int i = 0; i < size; i++) {
        // Re-reads the size on each pass, so a list that shrank after size was read does not cause
        // an out-of-range get.
        if (dataList.size() > i) {
          item = dataList.get(i);
          if (item == null) {
            continue;
          }

          if (!isFullMatch) {
            if (!StringUtils.isBlank(item.getBatchCode()) && item.getBatchCode().contains(code)) {
              return i;
            }
          }

          if (isFullMatch) {
            if (!StringUtils.isBlank(item.getBatchCode()) && item.getBatchCode().equalsIgnoreCase(code)) {
              return i;
            }

          }
        }
      }
    }

    return -1;
  }
}
