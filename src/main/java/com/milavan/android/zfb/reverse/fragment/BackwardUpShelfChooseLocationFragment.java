/*
 * Shows a list of storage locations and returns the one the user taps or scans. `newInstance`
 * packs the list, the current location and a permission code into arguments, which `onCreate`
 * unpacks. `initView` fills a recycler list with the locations. A tap returns the tapped item. A
 * scan is matched by store area code against the list, and when there is no list any scanned code
 * is returned as a new `StorageItem`. In every success path, `setResult` is called before
 * `doBack`, so the caller receives the item as the screen closes.
 */
package com.milavan.android.zfb.reverse.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.fragment.NewScanFragment;
import com.milavan.android.zfb.reverse.mtop.response.StorageItem;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;

import java.util.ArrayList;
import java.util.List;

public class BackwardUpShelfChooseLocationFragment extends NewScanFragment {

    private static final String KEY_STORAGE_LIST = "key_storage_list";
    private static final String KEY_CURRENT_STORAGE = "key_current_storage";

    private RecyclerView mRecyclerView;
    private RecyclerViewHelperImpl mRecyclerViewHelper;
    /**
     * May be null if no arguments were set; `initView` and `onScanResult` both check for null and
     * empty.
     */
    private List<StorageItem> mStorageList;
    /**
     * The caller's current location, used only to highlight its row, and overwritten by the tapped
     * item before it is returned.
     */
    private StorageItem mCurrentItem;

    public static BackwardUpShelfChooseLocationFragment newInstance
            (String permissionCode, ArrayList<StorageItem> storageList, StorageItem current) {
        BackwardUpShelfChooseLocationFragment fragment = new BackwardUpShelfChooseLocationFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_STORAGE_LIST, storageList);
        bundle.putParcelable(KEY_CURRENT_STORAGE, current);
        bundle.putString("key_permission", permissionCode);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_backward_upshelf_choose_loc;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mStorageList = bundle.getParcelableArrayList(KEY_STORAGE_LIST);
            mCurrentItem = (StorageItem) bundle.getParcelable(KEY_CURRENT_STORAGE);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        setTitle("选择库位");
        setNormalDarkMode();
        mScanInputView.setEditTextHint("请扫描或输入货架码");

        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        mRecyclerViewHelper = new RecyclerViewHelperImpl(getActivity());
        mRecyclerViewHelper.init(mRecyclerView);

        // Only a non-empty list is handed to the adapter; otherwise the screen relies on scanning
        // alone.
        if (mStorageList != null && mStorageList.size() > 0) {
            mRecyclerViewHelper.getBaseAdapter().addAll(mStorageList);
        }

        showScanInputView();
    }

    @Override
    protected void onScanResult(String result) {
        if (!TextUtils.isEmpty(result)) {

            // With no list there is nothing to validate against, so for example a scan of any code
            // yields a `StorageItem` carrying just that `storeAreaCode`.
            if (mStorageList == null || mStorageList.isEmpty()) {
                // No list to check against: accept the scanned code as is
                StorageItem item = new StorageItem();
                item.setStoreAreaCode(result);
                setResult(Activity.RESULT_OK, item);
                doBack();
                return;
            }

            for (StorageItem item : mStorageList) {
                // Matching is exact and case-sensitive. The scanned string is the receiver of
                // `equals`, so items with a null code never match and null items are skipped.
                if (item!= null && result.equals(item.getStoreAreaCode())) {
                    setResult(Activity.RESULT_OK, item);
                    doBack();
                    return;
                }
            }

            // Reached only when a list exists and no entry has the scanned code; the screen stays
            // open for another scan.
            CNToast.show(getContext(), "库位不存在", Toast.LENGTH_SHORT);

        }
    }

    private class RecyclerViewHelperImpl extends RecycleViewHelper<StorageItem> {

        public RecyclerViewHelperImpl(Activity activity) {
            super(activity);
        }

        @Override
        protected RecyclerView.ItemDecoration getDivider() {
            return new DividerItemDecoration(mActivity, 1)
                    .setDivider(R.drawable.v_divider_global);
        }

        @Override
        public int onBindViewId(int viewType) {
            return R.layout.apk_zfb_item_backward_text;
        }

        @Override
        public void onBindView(RVItemHolder holder, int position) {
            StorageItem item = (StorageItem) holder.getData();
            if (item == null) {
                return;
            }

            holder.setText(R.id.backward_item_text, item.getStoreAreaName());
            // Sets white first because RecyclerView reuses row views, so a row once highlighted
            // would otherwise keep the highlight colour when rebound to another item.
            holder.setTextColor(R.id.backward_item_text, getResources().getColor(R.color.white));

            // Rows are compared by store area code, not by object identity, so a parcelled copy of
            // the current item still matches.
            if (mCurrentItem != null && mCurrentItem.getStoreAreaCode() != null
                    && mCurrentItem .getStoreAreaCode().equals(item.getStoreAreaCode())) {
                holder.setTextColor(R.id.backward_item_text, getResources().getColor(R.color.C5));
            }
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);

            // If the tag holds no holder, `mCurrentItem` is not updated, and the previous current
            // item (possibly null) is returned.
            RVItemHolder holder = (RVItemHolder) view.getTag();
            if (holder != null) {
                mCurrentItem = (StorageItem) holder.getData();
            }

            setResult(Activity.RESULT_OK, mCurrentItem);
            doBack();
        }

    }

}
