/*
 * Scan screen built on XScanFragmentV2 that hands all list state to GpTodoScanPresenter. Each
 * scanned or typed number goes to presenter.queryWaybill. The presenter answers through the IView
 * callbacks, and the adapter reads its rows straight from presenter.getDataList(). The fragment is
 * retained, so the presenter made in onCreate outlives each view. It is attached in initView,
 * saved and detached in onDestroyView, restored and started in onResume, and stopped only in
 * onDestroy.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.todo.scan;

import android.os.Bundle;
import android.util.TypedValue;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.sign.ItemClickSupport;
import com.milavan.ntms.app.zpb.bizmodule.gp.todo.model.data.GpTodoItemData;

/**
 * Scan to find to-do parcels: each scanned number is looked up, the parcels found are listed,
 * rows are chosen by tapping, and the chosen ones go to the SMS template page.
 */
public class GpTodoScanFragmentV2 extends XScanFragmentV2 implements GpTodoScanContract.IView {

    GpTodoScanContract.IPresenter mPresenter;

    public static GpTodoScanFragmentV2 newInstance() {
        return new GpTodoScanFragmentV2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps this fragment and its presenter, with the parcels already
        // found, across configuration changes. For that reason onCreate does not run again when
        // the view is rebuilt.
        setRetainInstance(true);
        mPresenter = new GpTodoScanPresenter(this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("扫描查询");
        super.initView(view, savedInstanceState);
        // Both overrides are empty in this class, so these calls do nothing here.
        clearData();
        clearInputStatus();
        initTopHolder();
        initScanResultListView();
        // Attaching comes last, so any callback from the presenter finds the top holder and the
        // list already set up.
        mPresenter.onViewAttach(this);
    }

    private void initTopHolder() {
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40));
        mTopHolder.tvScanCenterTop.setText("请扫描条码");
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);
        mTopHolder.tvSelectRight.setVisibility(View.GONE);
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvTitleCenter.setText("");
        mTopHolder.tvScanTips.setVisibility(View.GONE);
        // In empty mode this bottom button reads 返回 and leaves the page through doBack.
        bt_siv_input.setText("返回");
        mTopHolder.appzpb_sub_tittle_warp.setVisibility(View.GONE);
    }

    @Override
    protected void initScanResultListView() {
        super.initScanResultListView();

        ViewGroup.LayoutParams vp = scanResultListView.getLayoutParams();
        // Fixed list height of 6 × 24 = 144 dp, turned into pixels for the current screen.
        vp.height = ScreenUtils.dpToPxInt(getContext(), 6 * 24);
        scanResultListView.setLayoutParams(vp);

        bt_siv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });

        // A tap passes the adapter position to the presenter, which holds the item's selected
        // flag.
        ItemClickSupport.addTo(scanResultListView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                mPresenter.changeSelectState(position);
            }
        });

        // The send button hands the chosen parcels to the presenter, which opens the SMS page.
        mTopHolder.siv_input_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.toSmsPage();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Saved state is restored before start, so the presenter begins from the list it had
        // before.
        mPresenter.onRestore();
        mPresenter.start();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list view goes away while the retained fragment stays, so its click support is
        // removed here.
        ItemClickSupport.removeFrom(scanResultListView);
        // State is saved before detaching, while the presenter still holds its view.
        mPresenter.onSave();
        mPresenter.onViewDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping happens only here, not in onDestroyView, because a retained fragment reaches
        // onDestroy only when it is really leaving.
        mPresenter.stop();
    }

    @Override
    protected void clearData() {
    }

    @Override
    protected void clearInputStatus() {
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        // An empty array: no response code counts as a scan to add.
        return new String[0];
    }

    @Override
    protected void showSuccess(int status, String ret) {
    }

    @Override
    protected boolean requestData(String scanResult) {
        CNLog.d("scaned todo:" + scanResult);
        mPresenter.queryWaybill(scanResult);
        // The lookup is left to the presenter, which reports back through the view callbacks; this
        // returns false at once.
        return false;
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    @Override
    public void showEmptyMode() {
        scanResultListView.setVisibility(View.GONE);
        bt_siv_input.setVisibility(View.VISIBLE);
        // Empty mode hides the send bar and the sub title and shows the scan prompt and the back
        // button instead.
        mTopHolder.siv_input2.setVisibility(View.GONE);
        mTopHolder.appzpb_sub_tittle_warp.setVisibility(View.GONE);
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
    }

    @Override
    public void showListMode() {
        scanResultListView.setVisibility(View.VISIBLE);
        bt_siv_input.setVisibility(View.GONE);
        mTopHolder.tvScanCenterTop.setVisibility(View.GONE);
        // Every row is redrawn because the adapter reads the presenter's list directly and has no
        // copy of its own.
        scanResultListView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void scrollToLast() {
        // The guard keeps the scroll from ever targeting position -1 on an empty list. The post
        // defers the scroll until the rows just notified have been laid out.
        if (scanResultListView.getAdapter().getItemCount() > 0) {
            scanResultListView.post(new Runnable() {
                @Override
                public void run() {
                    scanResultListView.smoothScrollToPosition(scanResultListView.getAdapter().getItemCount() - 1);
                }
            });
        }
    }

    @Override
    public void showSelectHint() {
        showInfoToast(R.string.appzpb_sign_nobill_note);
    }

    /**
     * The send button counts the chosen parcels, the sub title all parcels found, e.g. "发送(2)"
     * and "已扫3单".
     */
    @Override
    public void refreshButtonText(int selectCount) {
        mTopHolder.siv_input2.setVisibility(View.VISIBLE);
        mTopHolder.siv_input_left2.setVisibility(View.GONE);
        mTopHolder.siv_input_center2.setVisibility(View.GONE);
        mTopHolder.siv_input_right2.setText(selectCount > 0 ? String.format("发送(%d)", selectCount) : "发送");
        mTopHolder.appzpb_sub_tittle_warp.setVisibility(View.VISIBLE);
        mTopHolder.appzpb_tv_sub_title_center.setVisibility(View.VISIBLE);
        mTopHolder.appzpb_tv_sub_title_center.setText(String.format("已扫%d单", mPresenter.getDataList().size()));
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Each call makes a new adapter; it holds no data of its own and reads the presenter's
        // list.
        return new ListAdapter();
    }

    @Override
    public void onStartManulInput() {
        // The bar code is cleared and the presenter is told to wait for typed input before the
        // base class opens manual entry.
        setBarCode(null);
        mPresenter.setWaitInput(true);
        super.onStartManulInput();
    }

    @Override
    public String getInputHintText() {
        return "请输入运单号";
    }

    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_scan_result_v2, parent, false);
            return new ViewHolder(view);
        }

        /** A row shows the receiver and the waybill (the shelf parcel id when there is none). */
        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            GpTodoItemData item = mPresenter.getDataList().get(position);
            // Example: a null smsInfoMap with upPackageId "P1" shows "P1". A null receiverName
            // prints as "", giving " P1".
            String waybillNo = item.smsInfoMap != null && item.smsInfoMap.waybillNo != null
                    ? item.smsInfoMap.waybillNo : item.upPackageId;
            holder.mTextView.setText(String.format("%s %s", item.receiverName == null ? "" : item.receiverName,
                    waybillNo == null ? "" : waybillNo));
            // The check icon follows item.selected, which the presenter flips on each tap.
            holder.ivCheck.setSelected(item.selected);
        }

        @Override
        public int getItemCount() {
            // The count must match getDataList() whenever the view is notified, or binding could
            // read past the list's end.
            return mPresenter.getDataList().size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView mTextView;
            ImageView ivCheck;

            ViewHolder(View v) {
                super(v);
                mTextView = (TextView) v.findViewById(R.id.result_txt);
                ivCheck = (ImageView) v.findViewById(R.id.sub_item_selector_icon);
            }
        }
    }
}
