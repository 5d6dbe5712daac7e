/*
 * Runs a scan-to-sort screen that shows booths and their counts in a two-column grid. When a
 * scanned barcode matches a booth, that booth moves to the top and is highlighted. Loading and
 * refreshing query booth info through a request that the subclass supplies, merge the reply into
 * mBoothInfoList with the last matched booth first, and switch between the empty, content and
 * error views. Each scan sends a sorting request; its reply updates the matching booth's count and
 * sets mCurrentOptItem, then the list is reordered and rebound before the onSortingRequestSuccess
 * hook runs. Booths bound on BindBoothFragment return through onFragmentResult. A Bluetooth prompt
 * is shown on start only while a stored preference flag is unset.
 */
package com.milavan.android.zfb.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.security.biometrics.face.auth.util.DisplayUtil;
import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseNewFragment;
import com.milavan.android.zfb.bean.NameValuePair;
import com.milavan.android.zfb.bluetooth.BluetoothDeviceListFragment;
import com.milavan.android.zfb.bluetooth.BluetoothManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.QueryBoothInfoRequest;
import com.milavan.android.zfb.mtop.request.SortingPackageRequest;
import com.milavan.android.zfb.mtop.response.QueryBoothInfoResponse;
import com.milavan.android.zfb.mtop.response.SortingPackageResponse;
import com.milavan.android.zfb.widget.GridSpacingItemDecoration;
import com.milavan.middleware.common.dialog.DialogUtils;
import com.milavan.middleware.common.utils.PreferencesUtil;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * 基础分拣界面，关联某一个售卖口
 */
public abstract class BaseSortingFragment extends NewScanFragment {
    /**
     * Passed to showFragmentForResult when opening BindBoothFragment and matched again in
     * onFragmentResult to pick out the bound-booth result.
     */
    protected static final int REQUEST_CODE_BIND_BOOTH = 1000;
    /**
     * Preference key that marks the Bluetooth prompt as already shown; once it is true, onStart
     * skips the prompt.
     */
    private static final String KEY_BLUETOOTH_ALERT_DIALOG = "bluetooth_alert_dialog";

    protected View mUserNamePanel;
    protected TextView mUserNameTextView;

    protected View mEmptyView;
    protected Button mEmptyAddButton;

    protected View mContentView;
    protected RecyclerView mRecyclerView;
    protected View mErrorView;
    protected TextView mErrorTitleTextView;
    protected TextView mErrorDescTextView;
    /**
     * Dialog shown by the delayed prompt in onStart; cancelDialog closes it and drops the
     * reference before a new one is assigned.
     */
    private Dialog mBluetoothAlertDialog;


    /**
     * 售卖口信息
     */
    protected ArrayList<NameValuePair> mBoothInfoList = new ArrayList<>();

    /**
     * Booth matched by the latest successful sorting scan, or null before any match. It is kept
     * first when booth info reloads, and onBindView highlights it.
     */
    protected NameValuePair mCurrentOptItem = null;

    /**
     * Handle of the latest sorting request; each new scan unsubscribes the previous one before
     * sending its own.
     */
    private Subscription mSortingSubscription;

    /**
     * Set when a booth query starts and cleared in both onResult and onError; while it is set,
     * queryBoothInfo returns at once, so loadData and refreshData cannot start overlapping
     * queries.
     */
    private boolean mQueryBoothInfoRequesting = false;

    private Subscription mQueryBoothSubscription;

    protected RecyclerViewHelperImpl mRecyclerViewHelper;

    /**
     * Called on every queryBoothInfo send, so a subclass can return a fresh or reused request
     * describing which booths to load.
     */
    protected abstract QueryBoothInfoRequest getQueryBoothInfoRequest();

    @Override
    protected boolean useNewUI() {
        return true;
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_sorting_package;
    }

    @Override
    protected void findView(View top, Bundle savedInstanceState) {
        super.findView(top, savedInstanceState);
        mUserNamePanel = top.findViewById(R.id.userNamePanel);
        mUserNameTextView = (TextView) top.findViewById(R.id.userNameTextView);
        mUserNamePanel.setVisibility(View.GONE);

        mEmptyView = top.findViewById(R.id.empty_view);
        // The empty, content and error views all start hidden; the booth query result decides
        // which one appears.
        mEmptyView.setVisibility(View.GONE);
        mEmptyAddButton = (Button) top.findViewById(R.id.empty_add);
        mEmptyAddButton.setVisibility(View.VISIBLE);
        mEmptyAddButton.setOnClickListener(mOnAddButtonClickListener);

        mContentView = top.findViewById(R.id.content_view);
        mContentView.setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) top.findViewById(R.id.recyclerView);
        // The helper must exist before any booth result arrives, because showContentView and the
        // sorting reply both refill its adapter.
        mRecyclerViewHelper = new RecyclerViewHelperImpl(getActivity());
        mRecyclerViewHelper.init(mRecyclerView);
    
        mErrorView = top.findViewById(R.id.error_view);
        mErrorView.setVisibility(View.GONE);
        mErrorTitleTextView = (TextView) top.findViewById(R.id.error_text_title);
        mErrorDescTextView = (TextView) top.findViewById(R.id.error_text_desc);
    }

    @Override
    protected void initView(View top, Bundle savedInstanceState) {
        super.initView(top, savedInstanceState);
        mScanInputView.setEditTextHint("请扫描或输入运单号");
    }

    /**
     * Cancels the dialog only if it is showing, but always clears the field so a dismissed dialog
     * is not kept.
     */
    private void cancelDialog() {
        if (mBluetoothAlertDialog != null && mBluetoothAlertDialog.isShowing()) {
            mBluetoothAlertDialog.cancel();
        }

        mBluetoothAlertDialog = null;
    }

    private boolean hasAlertBluetooth() {
        return PreferencesUtil.getBoolean(getContext(), KEY_BLUETOOTH_ALERT_DIALOG);
    }

    private void setBluetoothAlerted() {
        PreferencesUtil.putBoolean(getContext(), KEY_BLUETOOTH_ALERT_DIALOG, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The preference flag is checked first and written inside the runnable before the dialog
        // is built, so after the prompt has once run it is not shown again, whatever the
        // connection state.
        if (!hasAlertBluetooth()) {
            if (!BluetoothManager.getInstance().isStateConnected()) {
                // The dialog is built 300 ms after onStart rather than immediately.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setBluetoothAlerted();
                        cancelDialog();
                        mBluetoothAlertDialog = DialogUtils.showTwoButtonDialog(getActivity(),
                                "连接蓝牙",
                                "若使用指环，请确认已连接蓝牙",
                                "去连接", "不使用",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The confirm button opens the Bluetooth device list; the
                                        // other button only dismisses.
                                        showFragment(new BluetoothDeviceListFragment(), true,true);
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                    }
                }, 300);
            }
        }
    }


    /**
     * Handler for the empty view's add button: opens BindBoothFragment with this screen's
     * permission code; the chosen booths come back in onFragmentResult.
     */
    protected View.OnClickListener mOnAddButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFragmentForResult(BindBoothFragment.newInstance(getPermissionCode()), true, true,
                    REQUEST_CODE_BIND_BOOTH);
        }
    };

    /**
     * setNormalLightMode makes the content view visible and hides the empty view, so it must run
     * first; the lines after it reverse that. The title-bar button and scan input are hidden, so
     * nothing can be scanned while no booth is listed.
     */
    protected void showEmptyView() {
        setNormalLightMode();
        mEmptyView.setVisibility(View.VISIBLE);
        mContentView.setVisibility(View.GONE);
        mContentTitleBarRightButton.setVisibility(View.GONE);
        hideScanInputView();
    }

    /**
     * A null or empty list falls back to the empty view. Otherwise the list, title-bar button and
     * scan input are shown and the adapter is cleared and refilled from recordList.
     */
    private void showContentView(List<NameValuePair> recordList) {
        if (recordList == null || recordList.isEmpty()) {
            showEmptyView();
            return;
        }

        mEmptyView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mContentTitleBarRightButton.setVisibility(View.VISIBLE);

        mContentView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);

        showScanInputView();
        setNormalDarkMode();

        mRecyclerViewHelper.clearAll();
        mRecyclerViewHelper.addAll(recordList);
    }

    /**
     * The error view sits inside the content view, so the content view is shown while the grid is
     * hidden. A null title or description leaves the earlier text in place. Scan input stays
     * visible so the user can scan again.
     */
    private void showErrorView(String errorTitle, String desc){
        mEmptyView.setVisibility(View.GONE);
        mContentView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        mErrorView.setVisibility(View.VISIBLE);

        mContentTitleBarRightButton.setVisibility(View.GONE);
    
        if (errorTitle != null) {
            mErrorTitleTextView.setText(errorTitle);
        }
        if (desc != null) {
            mErrorDescTextView.setText(desc);
        }
        
        showScanInputView();
    }

    @Override
    protected void loadData(View top, Bundle savedInstanceState) {
        super.loadData(top, savedInstanceState);
        queryBoothInfo();
    }

    @Override
    protected void refreshData(View top, Bundle savedInstanceState) {
        super.refreshData(top, savedInstanceState);
        queryBoothInfo();
    }

    /**
     * Every scan or typed barcode goes straight to a sorting request.
     */
    @Override
    protected void onScanResult(String scanResult) {
        sortingPackageRequest(scanResult);
    }


    @Override
    protected void setNormalDarkMode() {
        super.setNormalDarkMode();
    
        mContentView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mContentTitleBarRightButton.setVisibility(View.VISIBLE);
        
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void setNormalLightMode() {
        super.setNormalLightMode();
        mContentView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
    
        mErrorView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    protected void setErrorMode(String errorMsg) {
        super.setErrorMode(errorMsg);
    
        // An empty message is replaced by the fallback text; passing "" as the description clears
        // any earlier description.
        showErrorView(TextUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg, "");
    }

    @Override
    protected void setWarningMode(String errorMsg) {
        super.setWarningMode(errorMsg);
        
        showErrorView(TextUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg, "");
    }

    @Override
    protected void clearInputStatus() {

    }

    protected void queryBoothInfo() {
        if (mQueryBoothInfoRequesting) {
            return;
        }

        mQueryBoothInfoRequesting = true;

        // Drops any earlier booth query subscription before the new one is stored.
        unsubscribeBeforeRequest(mQueryBoothSubscription);
    
        
        mQueryBoothSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getQueryBoothInfoRequest()),
                new MtopMgr.MtopTransformer(),
                new BaseNewFragment.ScanSubscriber<QueryBoothInfoResponse>(
                        QueryBoothInfoResponse.class) {

                    @Override
                    protected void onResult(QueryBoothInfoResponse result) {
                        mQueryBoothInfoRequesting = false;
                        // A null response or empty data shows the empty view. mBoothInfoList is
                        // cleared on this path too.
                        if (result == null || result.getData() == null || result.getData().isEmpty()) {
                            // The list is cleared here too, so an empty reply leaves no stale
                            // booths behind the empty view.
                            mBoothInfoList.clear();
                            showEmptyView();
                            return;
                        }

                        /**
                         * 合并数据
                         */
                        Map<String, String> mapData = result.getData();
                        // Merge rule: the last matched booth keeps its object and goes first with
                        // its new count. Removing its key from the map stops it being added twice.
                        // Example: mCurrentOptItem key "B2", data {A1:3, B2:5} gives [B2(5),
                        // A1(3)]. If its key is absent, it is not listed but mCurrentOptItem still
                        // refers to it. The other entries follow the map's iteration order.
                        mBoothInfoList.clear();
                        if (mCurrentOptItem != null && !TextUtils.isEmpty(mCurrentOptItem.key) && mapData.containsKey(mCurrentOptItem.key)) {
                            mCurrentOptItem.value = mapData.remove(mCurrentOptItem.key);
                            mBoothInfoList.add(mCurrentOptItem);
                        }

                        for (Map.Entry<String, String> entry : mapData.entrySet()) {
                            mBoothInfoList.add(new NameValuePair(entry.getKey(), entry.getValue()));
                        }

                        showContentView(mBoothInfoList);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Cleared before delegating so a later load or refresh can query again
                        // after a failure.
                        mQueryBoothInfoRequesting = false;
                        super.onError(throwable);
                    }
                });
    }
    
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object resultData) {
        super.onFragmentResult(requestCode, resultCode, resultData);

        //绑定售卖口
        if (requestCode == REQUEST_CODE_BIND_BOOTH && resultData != null) {
            // The result is cast to List<String> without checking its type. Blank entries are
            // skipped, and each booth is appended with count "0" after the existing ones. If the
            // list holds only blank entries, the current list is still redisplayed.
            List<String> barCodeList = (List<String>) resultData;
            if (barCodeList.size() > 0) {
                for (String booth : barCodeList) {
                    if (!TextUtils.isEmpty(booth)) {
                        mBoothInfoList.add(new NameValuePair(booth, "0"));
                    }
                }
                showContentView(mBoothInfoList);
            }
        }
    }

    private void sortingPackageRequest(String barcode) {
        SortingPackageRequest request = new SortingPackageRequest();
        // The permission code is filled in first; then the scanned barcode is set on the request.
        MtopMgr.fillRequest(request, getPermissionCode());
        request.setBarcode(barcode);

        unsubscribe(mSortingSubscription);
        mSortingSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                new MtopMgr.MtopTransformer(),
                new BaseNewFragment.ScanSubscriber<SortingPackageResponse>(SortingPackageResponse.class) {
                    @Override
                    protected void onResult(SortingPackageResponse result) {
                        // With no data, the first ret message is shown as the error, or the
                        // fallback text when ret is missing or empty; the list is left unchanged.
                        if (result == null || result.getData() == null) {
                            if (result != null && result.getRet() != null && result.getRet().length > 0) {
                                setErrorMode(result.getRet()[0]);
                            } else {
                                setErrorMode("未知错误");
                            }
                            return;
                        }

                        /**
                         * 根据扫描得到的结果，将扫描的售卖口置顶，并且显示高亮
                         */
                        setNormalDarkMode();
                        SortingPackageResponse.Data data = result.getData();
                        NameValuePair item;
                        int size = mBoothInfoList.size();
                        // Finds the first booth whose key equals flowValue, stores packageAmount
                        // as its count and makes it current. If no booth matches, mCurrentOptItem
                        // keeps the earlier booth, which is still moved up and highlighted.
                        for (int index = 0; index < size; index++) {
                            item = mBoothInfoList.get(index);
                            if (item != null && item.key != null && item.key.equals(data.flowValue)) {
                                item.value = data.packageAmount;
                                mCurrentOptItem = item;
                                break;
                            }
                        }

                        // Looks the current booth up again by key and moves it to index 0.
                        // Example: [A1, B2, C3] with C3 matched becomes [C3, A1, B2]. If its key
                        // is empty, isSameBooth never matches, toRemovedItem stays null, and
                        // mCurrentOptItem becomes null, so nothing is highlighted.
                        if (mCurrentOptItem != null) {
                            NameValuePair toRemovedItem = null;
                            for (NameValuePair nameValuePair : mBoothInfoList) {
                                if (isSameBooth(nameValuePair, mCurrentOptItem)) {
                                    toRemovedItem = nameValuePair;
                                    break;
                                }
                            }

                            if (toRemovedItem != null) {
                                mBoothInfoList.remove(toRemovedItem);
                                mBoothInfoList.add(0, toRemovedItem);
                            }
                            mCurrentOptItem = toRemovedItem;
                        }
                        // The adapter is rebuilt from the reordered list, and the subclass hook
                        // runs only on this success path.
                        mRecyclerViewHelper.clearAll();
                        mRecyclerViewHelper.addAll(mBoothInfoList);
                        onSortingRequestSuccess();
                    }
                });
    }

    /**
     * Matches on key only. A null or empty key on the first argument never matches, so booths
     * without a name are never highlighted.
     */
    protected boolean isSameBooth(NameValuePair booth, NameValuePair another) {
        return booth != null && another != null
                && !TextUtils.isEmpty(booth.key)
                && booth.key.equals(another.key);
    }

    /**
     * Called by the grid helper with the tapped booth; does nothing unless a subclass overrides
     * it.
     */
    protected void onItemClick(NameValuePair item) {

    }

    /**
     * Runs after the list has been reordered and rebound for a successful scan; does nothing
     * unless overridden.
     */
    protected void onSortingRequestSuccess() {

    }

    /**
     * Grid helper: two columns, 16dp spacing, one card per booth showing its name and count.
     */
    private class RecyclerViewHelperImpl extends RecycleViewHelper<NameValuePair> {

        private int itemWidth;
        private int spaceSize;

        public RecyclerViewHelperImpl(Activity activity) {
            super(activity);
            spaceSize = DisplayUtil.dip2px(activity, 16);
            // Half of the screen width left after 20dp on each side and a 16dp gap. Example at 3
            // px per dp on a 1080 px screen: (1080 - 60*2 - 48) / 2 = 456.
            itemWidth = (BaseSortingFragment.this.getResources().getDisplayMetrics().widthPixels - DisplayUtil.dip2px(activity, 20) * 2 - DisplayUtil.dip2px(activity, 16)) / 2;
        }

        @Override
        protected RecyclerView.ItemDecoration getDivider() {
            return new GridSpacingItemDecoration(2, spaceSize, false);
        }

        @Override
        protected RecyclerView.LayoutManager getLayoutManager() {
            return new GridLayoutManager(BaseSortingFragment.this.getContext(), 2);
        }

        void remove(int position) {
            // Out-of-range positions are ignored; a valid removal refreshes the whole adapter
            // instead of one row.
            if (position < 0 || position >= mBaseAdapter.getItemCount()) {
                return;
            }

            mBaseAdapter.getData().remove(position);
            mBaseAdapter.notifyDataSetChanged();
        }

        void add(NameValuePair item) {
            mBaseAdapter.add(item);
        }

        void clearAll() {
            mBaseAdapter.clear();
        }

        void addAll(List<NameValuePair> mailList) {
            mBaseAdapter.addAll(mailList);
        }


        @Override
        public int onBindViewId(int type) {
            return R.layout.apk_zfb_item_sorting_booth_info;
        }

        @Override
        public void onBindView(RVItemHolder holder, int type) {
            // The background is set in both branches, so a recycled card never keeps the highlight
            // from another booth.
            NameValuePair item = (NameValuePair) holder.getData();
            if (item != null) {
                holder.setText(R.id.item_booth_name, item.key);
                holder.setText(R.id.item_sorted_count, BaseSortingFragment.this.getString(R.string.apk_zfb_count_format, item.value));

                if (isSameBooth(item, mCurrentOptItem)) {
                    holder.itemView.findViewById(R.id.item_card_root).setBackgroundColor(BaseSortingFragment.this.getResources().getColor(R.color.apk_zfb_sorting_booth_item_highlight));
                } else {
                    holder.itemView.findViewById(R.id.item_card_root).setBackgroundResource(R.drawable.apk_zfb_sorting_booth_item_bg_normal);
                }
            }
        }

        @Override
        public void onItemClick(ViewGroup parent, View item, int position, long id) {
            super.onItemClick(parent, item, position, id);
            // The holder is read from the view's tag; a tap with no holder or no data is ignored.
            RVItemHolder itemHolder = (RVItemHolder) item.getTag();
            if (itemHolder != null && itemHolder.getData() != null) {
                BaseSortingFragment.this.onItemClick((NameValuePair) itemHolder.getData());
            }
        }
    }


}
