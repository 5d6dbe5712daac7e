/*
 * Bottom selection sheet for package actions. Row 0 opens MovingSitePackageFragmentV2 and row 1
 * opens MovingSitePackageCancelFragmentV2, each for a result under its own request code. Whenever
 * either screen returns a result, this sheet pops itself off the back stack.
 */
package com.milavan.ntms.app.zpb.fragment.movingsite;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.ntms.app.zpb.fragment.scan.v2.MovingSitePackageCancelFragmentV2;
import com.milavan.ntms.app.zpb.fragment.scan.v2.MovingSitePackageFragmentV2;

import java.util.ArrayList;
import java.util.List;

public class MovingSitePackageSelectFragment extends AbsBottomSelectFragment {
    /**
     * Distinguish the two child screens when their results arrive in onFragmentResult.
     */
    public static final int REQUEST_PACKAGE = 1;
    public static final int REQUEST_PACKAGE_CANCEL = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        setTitle("选择集包动作");

        List<String> list = new ArrayList<>();
        list.add("运单集包");
        list.add("集包取消");
        // Entry order maps to itemPosition in onItemClick: index 0 packages waybills and index 1
        // cancels a package.
        mRecycleViewImpl.addAll(list);
    }

    @Override
    protected void onItemClick(ViewGroup parent, View v, int itemPosition) {
        // Any position other than 0 or 1 does nothing.
        if (itemPosition == 0) {
            showFragmentForResult(new MovingSitePackageFragmentV2(), true, true, REQUEST_PACKAGE);
        } else if (itemPosition == 1) {
            showFragmentForResult(new MovingSitePackageCancelFragmentV2(), true, true, REQUEST_PACKAGE_CANCEL);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        // Both request codes close the sheet regardless of resultCode or data; other codes fall
        // through untouched.
        switch (requestCode) {
            case REQUEST_PACKAGE:
            case REQUEST_PACKAGE_CANCEL:
                popBackStack();
                break;
        }
    }
}
