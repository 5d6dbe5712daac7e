/*
 * Scans waybills to collect recipients for SMS sending, on top of the XScanFragmentV2 scan
 * template. Each scanned code passes isAllowSubmit and then requestData, which asks SMSDataMgr for
 * a BillItem. A returned item goes into mWayBillItemMap under its bill number and is added to the
 * top of the list adapter. onResume fills the map and the list from the "list" argument the first
 * time it runs. Deleting a row removes its bill from the map. The finish button returns the map's
 * values as the result. The map, the adapter and the empty or list layout are kept in step by
 * showEmptyMode, showListMode and updateWayBillCount.
 */
package com.milavan.android.sms.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milavan.android.sms.R;
import com.milavan.android.sms.adapter.SMSSerialBarHelper;
import com.milavan.android.sms.manager.ISMSDataListener;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.sms.model.bill.BillItem;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.wireless.sdk.uikit.recycleview.adapter.SimpleDeletableAdapter;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@UTPages(name = "Page_TMS_SmsScan")
public class SMSScanFragment extends XScanFragmentV2 {
    /**
     * True while a bill lookup is pending; isAllowSubmit rejects new scans until the lookup
     * callback clears it.
     */
    private boolean handlingWayBillResult = false;
    /**
     * Scanned bills keyed by bill number. It gives the count label, drops repeated scans and
     * supplies the finish result.
     */
    private HashMap<String, BillItem> mWayBillItemMap;

    private static final int WHAT_SMS_WAYBILL_INFO = 1;

    public SMSScanFragment() {
        super();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化View视图，模板类会回调该方法，子类可在该方法用实现个性化初始化的View操作。
     */
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // clearData and clearInputStatus are empty overrides in this class.
        clearData();
        clearInputStatus();
        initTopHolder();
        initScanResultListView();
        customSmsUi();
        setHasOptionsMenu(true);
    }


    /**
     * 自定义topHolder
     */
    private void initTopHolder() {
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.px40)); //center top 字号取 px40 尺寸
        String tip = getString(R.string.sms_scan_des);
        mTopHolder.tvScanCenterTop.setText(tip);
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);
        mTopHolder.tvSelectRight.setVisibility(View.GONE);

        // Empties every other top-holder label so only the centre tip shows.
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvSelectLeft.setText("");
        mTopHolder.tvSelectRight.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        mTopHolder.tvTitleCenter.setText("");
    }

    /**
     * 扫描录入页面结果列表对象初始化
     */
    protected void initScanResultListView() {
        scanResultListView.setVisibility(View.VISIBLE);
        // A new adapter is built on every initView, with the earlier one's items: a page made
        // again (back from 手动输入) keeps what it lists.
        List<BillItem> held = scanResultAdapter == null ? null : ((WayBillItemAdapter) scanResultAdapter).getItems();
        if (scanResultAdapter != null) {
            // 释放资源
            scanResultAdapter = null;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        scanResultListView.setLayoutManager(linearLayoutManager);
        scanResultListView.addItemDecoration(new LinearItemDecoration(1, Color.WHITE, 1));

        try {
            scanResultAdapter = new WayBillItemAdapter(getContext(), held);

            ((WayBillItemAdapter) scanResultAdapter).setOnDeleteItemListener(new SimpleDeletableAdapter.OnDeleteItemListener<BillItem>() {
                @Override
                public void onDelete(int position, BillItem billItem) {
                    // The map follows the deleted row, the count label shows the new size, and the
                    // empty layout returns once no bill is left.
                    mWayBillItemMap.remove(billItem.getBillNO());
                    updateWayBillCount(mWayBillItemMap.size());
                    if (mWayBillItemMap.size() < 1) {
                        showEmptyMode();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        scanResultListView.setAdapter(scanResultAdapter);
    }

    protected void addResultItem(String optionId) {
    }

    /**
     * New bills go to the head of the list, which showListMode then scrolls to.
     */
    protected void addResultItem(BillItem billItem) {
        ((WayBillItemAdapter) scanResultAdapter).addItemToHead(billItem);
    }

    protected void clearData() {
    }

    protected void clearInputStatus() {
    }

    protected void showSuccess(int resultCount, String optionId) {
    }

    protected void customSmsUi() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bt_siv_input.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bt_siv_input.setLayoutParams(layoutParams);
        }
        // Sizes the finish button. On a screen 1080px wide at density 3, for example, 20dp is
        // 60px, so the width is 1080 - 2*60 = 960px and the height of 42dp is 126px.
        int heightPx = ScreenUtils.dpToPxInt(getContext(), 20);
        layoutParams.height = ScreenUtils.dpToPxInt(getContext(), 42);
        layoutParams.width = ScreenUtils.getW(getContext()) - heightPx * 2;
        bt_siv_input.setLayoutParams(layoutParams);
        bt_siv_input.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_sms_btn_solid));
        bt_siv_input.setGravity(Gravity.CENTER);
        bt_siv_input.setTextColor(Color.BLACK);
        bt_siv_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns a list of the map's values, whose order follows the HashMap, not the
                // scan order.
                ArrayList<BillItem> list = new ArrayList<>(mWayBillItemMap.values());
                setResult(Activity.RESULT_OK, list);
                closeSoftInput();
                doBack();
            }
        });

        appzpb_scan_tips2.setGravity(Gravity.LEFT);
        appzpb_scan_tips2.setPadding(ScreenUtils.dpToPxInt(getContext(), 16), 0, 0, 0);
        // The count label starts hidden until a bill is added.
        updateWayBillCount(0);
    }

    private void updateWayBillCount(int count) {
        // A count of 0 hides and clears the label; a count of 3 shows "已扫包裹（3）".
        if (count == 0) {
            appzpb_scan_tips2.setVisibility(View.GONE);
            appzpb_scan_tips2.setText("");
        } else {
            appzpb_scan_tips2.setVisibility(View.VISIBLE);
            appzpb_scan_tips2.setText(String.format("已扫包裹（%d）", count));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle;
        // Missing arguments become an empty Bundle, which gives an empty map below.
        if (this.getArguments() == null) {
            bundle = new Bundle();
        } else {
            bundle = this.getArguments();
        }

        if (bundle != null && mWayBillItemMap == null) {
            // The "list" argument is a map from bill number to BillItem. A missing value becomes
            // an empty map. mWayBillItemMap is first assigned here, so the delete listener and the
            // finish button depend on onResume having run; a page made again keeps its own.
            Serializable serializable = bundle.getSerializable("list");
            mWayBillItemMap = (HashMap<String, BillItem>) serializable;
            if (mWayBillItemMap == null) {
                mWayBillItemMap = new HashMap<>();
            } else {
                // Each preset bill goes through addItemList, so the list layout is shown before
                // the row is added.
                for (BillItem model : mWayBillItemMap.values()) {
                    addItemList(model);
                }
            }
        }
        // Chooses the layout again on every resume, from the current map size.
        if (mWayBillItemMap.size() > 0) {
            showListMode();
        } else {
            showEmptyMode();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected boolean isAllowSubmit(String optionId, String linkIds) {
        // Rejects empty codes, scans made while a lookup is pending, and scans within 350ms of the
        // last accepted one. For example, with an accepted scan at 1000ms, one at 1200ms is
        // dropped (200 < 350) and one at 1400ms is accepted; only accepted scans move
        // mLastRequestSubmitTime.
        if (StringUtils.isEmpty(optionId)) {
            return false;
        }

        if (handlingWayBillResult) {
            return false;
        }

        long now = System.currentTimeMillis();
        if (now - mLastRequestSubmitTime < 350) {
            return false;
        }

        mLastRequestSubmitTime = now;
        return true;
    }

    @Override
    protected boolean requestData(String optionId) {
        // Returns true in every case; empty and repeated codes are dropped inside
        // handleWayBillResult without a request.
        handleWayBillResult(optionId);
        return true;
    }

    @Override
    public String[] getScanNumAddResponseCode() {
        return new String[0];
    }

    @Override
    public void onHandlerResult(Object dataPool, int what, Object data) {
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the page with no result set and consumes the event.
        if (android.R.id.home == item.getItemId()) {
            doBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_sms_send_scan";
    }

    /**
     * Hides the list and the finish button, shows the scan tip, and hides the count.
     */
    public void showEmptyMode() {
        scanResultListView.setVisibility(View.GONE);
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);
        bt_siv_input.setVisibility(View.GONE);
        updateWayBillCount(0);
    }

    public void showListMode() {
        mTopHolder.tvScanCenterTop.setVisibility(View.GONE);
        scanResultListView.setVisibility(View.VISIBLE);
        bt_siv_input.setVisibility(View.VISIBLE);
        bt_siv_input.setText(getString(R.string.sms_scan_finish));
        // Redraws the whole list, then shows the current map size in the count label.
        scanResultListView.getAdapter().notifyDataSetChanged();
        updateWayBillCount(mWayBillItemMap.size());

        if (mWayBillItemMap.size() > 0) {
            // The scroll is posted so it runs after the list has laid out the newly added head
            // row.
            scanResultListView.post(new Runnable() {
                @Override
                public void run() {
                    scanResultListView.smoothScrollToPosition(0);
                }
            });
        }
    }

    private void handleWayBillResult(String wayBillId) {
        if (TextUtils.isEmpty(wayBillId)) {
            return;
        }
        // A bill already in the map is ignored with no busy indicator, sound or message.
        if (mWayBillItemMap.containsKey(wayBillId)) {
            return;
        }
        // The flag is set before the request and cleared in its callback, so other scans are
        // rejected until the answer arrives.
        handlingWayBillResult = true;
        showBusy(true);
        SMSDataMgr.instance().requestBillItem(wayBillId, new ISMSDataListener<BillItem>() {
            @Override
            public void onResult(BillItem billItem, Object more) {
                handlingWayBillResult = false;
                showBusy(false);
                scanNewBillItem(billItem);
            }
        }, null);
    }

    private void scanNewBillItem(BillItem billItem) {
        // A null item means the lookup failed. The user gets a toast and a warning sound, and the
        // map and list stay unchanged.
        if (billItem == null) {
            showInfoToast("运单查询失败，请重扫");
            playWarn();
            return;
        }
        // The map key is the bill number from the returned item, which deletion and repeat checks
        // also use.
        mWayBillItemMap.put(billItem.getBillNO(), billItem);

        addResultItem(billItem);
        showListMode();
        playSuccess();
    }

    public void addItemList(BillItem billItem) {
        // Switches to the list layout before adding the row, as used when preset bills are
        // restored in onResume.
        showListMode();
        addResultItem(billItem);
    }

    /**
     * Row text combines the masked phone from obscurePhone with the last four characters of the
     * bill number. For example, "1234567890" gives "7890", and a short "12" gives "12" because the
     * start index is clamped at 0.
     */
    private String buildShowedText(BillItem billItem) {
        if (billItem == null) {
            return "";
        }
        String billNO = billItem.getBillNO();
        if (TextUtils.isEmpty(billNO)) {
            return "";
        }
        return getString(R.string.sms_scan_waybill_des,
                SMSSerialBarHelper.obscurePhone(billItem.getPhoneNO()),
                billNO.substring(Math.max(0, billNO.length() - 4)));
    }

    /**
     * Each row's text comes from buildShowedText and is shown at 16sp; delete taps go to the
     * listener set in initScanResultListView.
     */
    private class WayBillItemAdapter extends SimpleDeletableAdapter<BillItem> {

        public WayBillItemAdapter(Context context, List dataSource) throws Exception {
            super(context, dataSource);
        }

        @Override
        public String getContent(SimpleDeletableAdapter.ViewHolder holder, int position, BillItem billItem) {
            return buildShowedText(billItem);
        }

        @Override
        protected void customView(SimpleDeletableAdapter.ViewHolder holder, int position) {
            holder.getContent().setTextSize(16f);
        }
    }
}
