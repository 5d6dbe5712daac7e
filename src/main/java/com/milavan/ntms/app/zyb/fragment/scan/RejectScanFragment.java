/*
 * Lets the user pick SKUs to reject by scanning: each code is matched, ignoring case, against the
 * item bar codes of the list passed in. The first match sets that item's sign count to 0, adds the
 * item once to a return list, shows its name and reports success; a repeat warns, and an unknown
 * code shows an error. The right button hands the list back with RESULT_OK when it is not empty,
 * then leaves the page. The fields content and flag tie requestData, refreshData and the result
 * for request code 256 together.
 */
package com.milavan.ntms.app.zyb.fragment.scan;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.mtop.result.SkuItem;

import java.util.ArrayList;
import java.util.List;

public class RejectScanFragment extends XScanFragmentV2 {

    private static final String KEY_SKUS = "key_skus";
    /**
     * Items that can be rejected; newInstance sets them, and after recreation they are read back
     * from the arguments.
     */
    protected ArrayList<SkuItem> mSkuItems;
    /**
     * The last scanned code; refreshData matches it again.
     */
    private String content;
    /**
     * Set by onFragmentResult; while it is true, the next requestData only stores its code.
     */
    private boolean flag;

    /**
     * Rejected items in scan order; handlerContent never adds an item that contains already
     * reports.
     */
    private List<SkuItem> retSkuItems = new ArrayList<SkuItem>();

    private final String[] mScanNumAddResponseCode = new String[]{"SUCCESS"};

    @Override
    public PermissionManager.PermissionDef getPermission() {
        return PermissionManager.PermissionDef.PAGE_NO_PERMISSION;
    }


    public static MFragment newInstance(ArrayList<SkuItem> skuItems) {
        RejectScanFragment fragment = new RejectScanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("menu_title", "拒收");
        bundle.putParcelableArrayList(KEY_SKUS, skuItems);
        fragment.setArguments(bundle);
        fragment.mSkuItems = skuItems;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mSkuItems == null && getArguments() != null) {
            mSkuItems = getArguments().getParcelableArrayList(KEY_SKUS);
        }
        title = "拒收";
        // mGreen comes from the common module's resources, not from this app's.
        mGreen = getResources().getColor(com.milavan.middleware.common.R.color.green_0);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        initScanResultListView();

        hideViews();
        clearData();
        clearInputStatus();
    }

    private void hideViews() {
        mTopHolder.tvSelectLeft.setText("");
        mTopHolder.tvSelectRight.setText("");
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");
        mTopHolder.tvScanCenterTop.setText("");
        mTopHolder.tvScanCenterBottom.setText("");
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void refreshData(View view, Bundle savedInstanceState) {

        // Re-matches the stored code each time the data refreshes, so an item already rejected
        // then shows the repeat warning.
        handlerContent();
    }


    @Override
    protected boolean requestData(String barCode) {


        // The code is stored even when the flag makes this round skip matching.
        content = barCode;
        // skip one round after returning from the rejection page
        if (flag) {
            flag = false;
        }
        //扫描
        else {
            handlerContent();
        }

        // Always true, whether the code was matched or skipped.
        return true;
    }

    private void handlerContent() {
        // An empty or null code and a missing list both end here with no message.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (mSkuItems == null) return;

        for (SkuItem item : mSkuItems) {
            // The first item whose bar code equals the code, ignoring case, decides the outcome:
            // "abc" matches an item with "ABC".
            if (item != null && content.equalsIgnoreCase(item.getItemBarCode())) {
                // contains relies on SkuItem's equals to detect a repeat.
                if (retSkuItems.contains(item)) {
                    showWarning(true, getString(R.string.rejection_sku_scanned), null, true);
                } else {
                    item.setSignNum(0);
                    retSkuItems.add(item);
                    addResultItem(item.getItemName());
                    showSuccess(true);
                }
                return;
            }
        }

        // Reached when no item matches, including when the list is empty.
        showError(true, getString(R.string.rejection_sku_notexist));
    }

    @Override
    protected void showSuccess(int results, String barcode) {

    }

    @Override
    protected void onRightClick() {
        // Leaves even when nothing was rejected, but then sets no result.
        if (retSkuItems.size() != 0) {
            setResult(Activity.RESULT_OK, retSkuItems);
        }
        popBackStack();
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void clearInputStatus() {

    }

    @Override
    protected String getBarCode() {
        return null;
    }

    public String[] getScanNumAddResponseCode() {
        return mScanNumAddResponseCode;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        if (requestCode == 256) {

            // Makes the next requestData store its code without matching it. Back without a code
            // brings none: the last code is not matched again (refreshData) and the next one counts.
            if (resultCode == Activity.RESULT_OK) {
                flag = true;
            } else {
                content = null;
            }

        }
        // The base handling runs after flag or content has been updated.
        super.onFragmentResult(requestCode, resultCode, data);
    }
}
