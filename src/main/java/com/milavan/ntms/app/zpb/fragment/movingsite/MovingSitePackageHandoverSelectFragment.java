/*
 * Bottom selection sheet offering two handover modes. A tap on row 0 opens the batch handover
 * screen and a tap on row 1 opens the single handover screen, each for a result under its own
 * request code. When either screen reports back, this sheet pops itself too, so the user does not
 * land on the selector again.
 */
package com.milavan.ntms.app.zpb.fragment.movingsite;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.ntms.app.zpb.fragment.scan.v2.MovingSitePackageBatchHandoverFragmentV2;
import com.milavan.ntms.app.zpb.fragment.scan.v2.MovingSitePackageSingleHandoverFragmentV2;

import java.util.ArrayList;
import java.util.List;

public class MovingSitePackageHandoverSelectFragment extends AbsBottomSelectFragment {
    /**
     * Request codes that tell onFragmentResult which child screen answered.
     */
    public static final int REQUEST_PACKAGE_BATCH_HANDOVER = 1;
    public static final int REQUEST_PACKAGE_SINGLE_HANDOVER = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);

        setTitle("选择交接方式");

        List<String> list = new ArrayList<>();
        list.add("集包交接");
        list.add("运单交接");
        // The list order fixes the positions used in onItemClick (0 is batch, 1 is single);
        // reordering entries needs the same change there.
        mRecycleViewImpl.addAll(list);
    }

    @Override
    protected void onItemClick(ViewGroup parent, View v, int itemPosition) {
        // Positions other than 0 and 1 are ignored.
        if (itemPosition == 0) {
            showFragmentForResult(new MovingSitePackageBatchHandoverFragmentV2(), true, true, REQUEST_PACKAGE_BATCH_HANDOVER);
        } else if (itemPosition == 1) {
            showFragmentForResult(new MovingSitePackageSingleHandoverFragmentV2(), true, true, REQUEST_PACKAGE_SINGLE_HANDOVER);
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        // The result code and data are not inspected: any result from either child closes this
        // sheet, and unknown request codes are ignored.
        switch (requestCode) {
            case REQUEST_PACKAGE_BATCH_HANDOVER:
            case REQUEST_PACKAGE_SINGLE_HANDOVER:
                popBackStack();
                break;
        }
    }
}
