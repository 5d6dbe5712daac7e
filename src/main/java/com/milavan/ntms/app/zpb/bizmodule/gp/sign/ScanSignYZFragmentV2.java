/*
 * A barcode scan screen for signing for waybills. A scanned or typed code must pass isAllowSubmit,
 * and then requestData passes it to the presenter's queryWaybill. The presenter owns the list of
 * scanned WayBillItems and drives this view back through showEmptyMode, showListMode,
 * refreshButtonText and scrollToLast. The adapter reads that same presenter list on every count
 * and bind. Row taps toggle selection, and the three bottom buttons trigger reject, sign and
 * detain. The presenter is created in onCreate, bound in initView, restored and started in
 * onResume, stored in onDestroyView and stopped in onDestroy.
 */
package com.milavan.ntms.app.zpb.bizmodule.gp.sign;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.utils.DimensUtils;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.TtsEngine;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;

public class ScanSignYZFragmentV2
        extends XScanFragmentV2 implements ScanSignYZContract.IView {

    /**
     * Created once in onCreate; initView calls setView each time the view is rebuilt, so the
     * presenter can reach the current view.
     */
    ScanSignYZContract.IPresenter mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A retained fragment survives configuration changes, so the presenter and its scanned
        // list outlive a rebuilt view while initView runs again.
        setRetainInstance(true);
        mPresenter = new ScanSignYZPresenter(this);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("站内签收");
        super.initView(view, savedInstanceState);
        // Both clear methods are empty overrides in this class, so these calls leave the state
        // untouched.
        clearData();
        clearInputStatus();
        initTopHolder();
        initScanResultListView();
        mPresenter.setView(this);
    }

    private void initTopHolder() {
        // The dimension resource is already in pixels, so COMPLEX_UNIT_PX applies it without a
        // second scaling step.
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40));
        mTopHolder.tvScanCenterTop.setText("请扫描条码");
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);
        mTopHolder.tvSelectRight.setVisibility(View.GONE);
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvSelectLeft.setText(R.string.zpb_qxzzd);
        mTopHolder.tvSelectRight.setText(R.string.zpb_qxzcl);
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvTitleCenter.setText("");
        mTopHolder.tvScanTips.setVisibility(View.GONE);
        bt_siv_input.setText("返回");
        mTopHolder.appzpb_sub_tittle_warp.setVisibility(View.GONE);
        // DETAIN_TEXT_SIZE is converted from sp to px using the left button's context, and the
        // same value is given to all three action buttons.
        float textSize = DimensUtils.sp2px(mTopHolder.siv_input_left2.getContext(), DETAIN_TEXT_SIZE);
        mTopHolder.siv_input_left2.setTextSize(textSize);
        mTopHolder.siv_input_right2.setTextSize(textSize);
        mTopHolder.siv_input_center2.setTextSize(textSize);
    }

    @Override
    protected void initScanResultListView() {
        super.initScanResultListView();

        ViewGroup.LayoutParams vp = scanResultListView.getLayoutParams();
        // The list height is fixed at 6 * 24 = 144 dp, converted to whole pixels for the current
        // screen density.
        int dpHeight = ScreenUtils.dpToPxInt(getContext(), 6 * 24);
        vp.height = dpHeight;
        scanResultListView.setLayoutParams(vp);
        scanResultListView.invalidate();

        bt_siv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });

        // The support object is removed again in onDestroyView; the tapped adapter position goes
        // straight to the presenter as a list index.
        ItemClickSupport.addTo(scanResultListView).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                mPresenter.changeSelectState(position);
            }
        });

        mTopHolder.siv_input_left2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doReject();
            }
        });

        mTopHolder.siv_input_right2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doSign();
            }
        });

        mTopHolder.siv_input_center2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.doDetain();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // 重复读取准备
        TtsEngine.instance().initReqeat(getContext());
        // 恢复存储的临时数据
        mPresenter.onRestore();
        mPresenter.start();
    }

    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is detached before the presenter stores its data, pairing with onRestore in
        // onResume.
        ItemClickSupport.removeFrom(scanResultListView);
        mPresenter.onStore();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is stopped only when the fragment itself is destroyed, not when just its
        // view goes away.
        mPresenter.stop();
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object res) {
        super.onFragmentResult(requestCode, resultCode, res);
        CNLog.d("requestCode:" + requestCode + " resultCode:" + resultCode + " result:" + res);
    }

    @Override
    protected void clearData() {
    }

    @Override
    protected void clearInputStatus() {
    }

    /**
     * Text size in sp for the three action buttons, applied in initTopHolder.
     */
    private static final int DETAIN_TEXT_SIZE = 3;

    @Override
    public String[] getScanNumAddResponseCode() {
        // No response codes are declared for this screen.
        return new String[0];
    }

    @Override
    protected void showSuccess(int status, String ret) {
    }

    @Override
    protected boolean isAllowSubmit(String scanCode, String excepetStatusOrCodes) {
        // An empty code returns before the timestamp check, so it does not reset the throttle
        // window.
        if (StringUtils.isEmpty(scanCode)) {
            // 扫描结果为空时不提交
            return false;
        }
        // Only accepted submits move mLastRequestSubmitTime. Example: last submit at 1000 ms, scan
        // at 1200 gives 200 and is dropped with the time left at 1000; scan at 1400 gives 400, is
        // accepted, and the time becomes 1400.
        long now = System.currentTimeMillis();
        long ret = now - mLastRequestSubmitTime;
        if (ret < 350) {
            // 距上次提交小于350毫秒, 忽略
            return false;
        } else {
            // 大于350 check
            mLastRequestSubmitTime = now;
            return true;
        }
    }

    /**
     * 查询扫描到的运单
     */
    @Override
    protected boolean requestData(String scanResult) {
        CNLog.d("scaned yz:" + scanResult);
        // The waybill lookup is delegated to the presenter, and this method returns false in every
        // case.
        mPresenter.queryWaybill(scanResult);
        return false;
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        // No permission definition is required for this page.
        return null;
    }

    @Override
    public void showEmptyMode() {
        // 显示界面
        scanResultListView.setVisibility(View.GONE);
        // Empty mode hides the list and the three-button bar and shows the back button and the
        // scan prompt instead.
        mTopHolder.tvTitleCenter.setVisibility(View.VISIBLE);
        bt_siv_input.setVisibility(View.VISIBLE);
        mTopHolder.siv_input2.setVisibility(View.GONE);
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
    }

    /**
     * 列表模式
     */
    @Override
    public void showListMode() {
        // 显示界面
        scanResultListView.setVisibility(View.VISIBLE);
        bt_siv_input.setVisibility(View.GONE);
        mTopHolder.tvScanCenterTop.setVisibility(View.GONE);
        // The adapter keeps no copy of the data, so notifying makes it re-read the presenter's
        // list.
        scanResultListView.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void scrollToLast() {
        // The guard stops an empty list from producing a scroll target of -1; post runs the scroll
        // after the view has handled the change already queued.
        if (scanResultListView.getAdapter().getItemCount() > 0) {
            scanResultListView.post(new Runnable() {
                @Override
                public void run() {
                    scanResultListView.smoothScrollToPosition(scanResultListView.getAdapter().getItemCount() - 1);
                }
            });
        }
    }

    /**
     * 自定义选取提示
     */
    @Override
    public void showSelectHint() {
        showInfoToast(R.string.appzpb_sign_nobill_note);
    }

    @Override
    public void refreshButtonText(int count) {
        // Shows the reject, sign and detain buttons along with the sub-title counter.
        mTopHolder.siv_input2.setVisibility(View.VISIBLE);
        mTopHolder.siv_input_center2.setVisibility(View.VISIBLE);
        mTopHolder.siv_input_left2.setText("拒收");
        mTopHolder.siv_input_right2.setText("签收");
        mTopHolder.siv_input_center2.setText("滞留");
        mTopHolder.appzpb_sub_tittle_warp.setVisibility(View.VISIBLE);
        mTopHolder.appzpb_tv_sub_title_center.setVisibility(View.VISIBLE);
        // The %d is filled with the size of the presenter's list, so three scanned items show the
        // number 3.
        mTopHolder.appzpb_tv_sub_title_center.setText(String.format("已扫%d单", mPresenter.getScanYZResultList().size()));
    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        // Each call builds a new adapter, and every instance reads the same presenter list.
        return new ScanSignYZFragmentV2.ListAdapter();
    }

    @Override
    public void onStartManulInput() {
        // The barcode is cleared and the presenter is marked as waiting for typed input before the
        // base class opens manual entry.
        setBarCode(null);
        mPresenter.setWaitInput(true);
        super.onStartManulInput();
    }

    @Override
    public String getInputHintText() {
        return "请输入运单号";
    }

    private class ListAdapter extends RecyclerView.Adapter<ScanSignYZFragmentV2.ListAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_item_scan_result_v2, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Rows are looked up by position in the presenter's list, so that list must only
            // change together with a notify call.
            final WayBillItem item = mPresenter.getScanYZResultList().get(position);

            // 运单号超过6位时只显示尾号后6位
            if (item.getWaybillNo() != null && item.getWaybillNo().length() > 6) {
                String tail = String.format("%s 运单尾号%s", item.getReceiverName(), item.getWaybillNo().substring(item.getWaybillNo().length() - 6));
                holder.mTextView.setText(tail);
            } else {
                String full = String.format("%s 运单尾号%s", item.getReceiverName(), item.getWaybillNo() != null ? item.getWaybillNo() : "");
                holder.mTextView.setText(full);
            }
            // The item's selected flag drives the check icon through the view's selected state.
            holder.ivCheck.setSelected(item.isSelected());
        }

        @Override
        public int getItemCount() {
            // The row count always matches the presenter list, so an empty list gives zero rows.
            return mPresenter.getScanYZResultList().size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;
            public ImageView ivCheck;

            public ViewHolder(View v) {
                super(v);
                // Both views are looked up by id in layout_item_scan_result_v2, once per holder.
                mTextView = (TextView) v.findViewById(R.id.result_txt);
                ivCheck = (ImageView) v.findViewById(R.id.sub_item_selector_icon);
            }
        }
    }

    @Override
    public String getTrackerPageName() {
        // Page name reported to tracking for this screen.
        return "Page_CN_common_sign_package";
    }
}
