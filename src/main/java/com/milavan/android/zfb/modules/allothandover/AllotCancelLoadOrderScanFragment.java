/*
 * Starts a cancellation by scanning a load order code. The scan is sent as an order query, with
 * the shipper code when ware info is present, and a successful answer opens
 * AllotCancelLoadBoxScanFragment for that order. Orders whose data reports loadType100 go straight
 * to type 3. For the rest, a choice dialog lets the user pick type 2 or type 1. The order code and
 * type reach the next screen under the bundle keys its parseArguments reads.
 */
package com.milavan.android.zfb.modules.allothandover;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.modules.allothandover.mtop.AllotHandoverDataManager;
import com.milavan.android.zfb.modules.allothandover.mtop.request.QueryAllotHandoverOrderRequest;
import com.milavan.android.zfb.modules.allothandover.mtop.response.QueryAllotHandoverOrderResponse;
import com.milavan.android.zfb.modules.common.ChooseItem;
import com.milavan.android.zfb.modules.dialog.ChooseDialogFragment;
import com.milavan.android.zfb.reverse.base.fragment.ZFBBaseScanFragment;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopResponse;

import java.util.ArrayList;

public class AllotCancelLoadOrderScanFragment extends ZFBBaseScanFragment {
    private TextView mInfoView;

    @Override
    protected boolean isContentScroll() {
        return false;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_layout_zfb_scan_allot_handover_cancel;
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        super.initView(contentView, savedInstanceState);
        mInfoView = (TextView) contentView.findViewById(R.id.app_zfb_allot_handover_cancel_name);

        updateTitle();
    }

    private void updateTitle() {
        setTitleMessage(R.string.apk_zfb_app_zfb_scan_allot_handover_cancel_title);
    }

    @Override
    protected void onClearSubmit() {
    }

    @Override
    protected void onRequestSubmit(final String barCode) {
        requestCheckOrder(barCode);
    }

    private void requestCheckOrder(final String barCode) {
        requestMtop(getCheckOrderRequest(barCode));
    }

    private QueryAllotHandoverOrderRequest getCheckOrderRequest(final String barCode) {
        QueryAllotHandoverOrderRequest request = new QueryAllotHandoverOrderRequest(
                getPermission().getCode());
        request.setLoadOrderCode(barCode);
        if (AllotHandoverDataManager.getInstance().getWareInfo() != null) {
            request.setShipperCode(AllotHandoverDataManager.getInstance().getWareInfo().getShipperCode());
        }
        return request;
    }

    @Override
    public void onMtopSuccess(BaseMtopResponse result, BaseMtopRequest request, Object seq) {
        super.onMtopSuccess(result, request, seq);
        if (!isValidView()) {
            return;
        }

        updateTitle();
        setSuccessViewState(result);
        playSuccess(result);

        // The cast relies on the order query being the only request this fragment sends through
        // requestMtop.
        QueryAllotHandoverOrderResponse successResult = (QueryAllotHandoverOrderResponse) result;

        boolean is100Order = successResult.getData().loadType100();
        if (is100Order) {
            showAllotCancelLoadBoxFragment(3);
        } else {
            // A choice dialog left from an earlier scan is dismissed before a new one is shown
            // under the same tag.
            FragmentManager fragmentManager = getFragmentManager();
            ChooseDialogFragment f =
                    (ChooseDialogFragment) fragmentManager.findFragmentByTag(ChooseDialogFragment.TAG);
            if (null != f) {
                f.dismiss();
            }

            f = ChooseDialogFragment.newInstance("选择撤销类型",
                    "",
                    getChooseItems(),
                    "取消",
                    "确认",
                    9922);
            f.setOnConfirmClickListener(new ChooseDialogFragment.OnConfirmClickListener() {
                @Override
                public void onClickYes(ChooseItem item, int where) {
                    // The chosen item's id string is parsed as the type, so the ids in
                    // getChooseItems must stay numeric; cancelling the dialog leaves the user on
                    // this screen.
                    showAllotCancelLoadBoxFragment(Integer.parseInt(item.getId()));
                }

                @Override
                public void onClickNo(int where) {
                }
            });
            f.show(fragmentManager, ChooseDialogFragment.TAG);
        }
    }

    private void showAllotCancelLoadBoxFragment(int type) {
        Bundle bundle = new Bundle();
        // The order code is taken from getBarCode rather than from the response, and the
        // permission code is passed on under its own key beside the order and type.
        bundle.putString(AllotCancelLoadBoxScanFragment.KEY_ORDER, getBarCode());
        bundle.putString("key_permission", getPermission().getCode());
        bundle.putInt(AllotCancelLoadBoxScanFragment.KEY_TYPE, type);
        showFragment(AllotCancelLoadBoxScanFragment.class, true, true, bundle);
    }

    /**
     * Builds the two options in display order; their ids 2 and 1 match the isBox and isBatch
     * checks in AllotCancelLoadBoxScanFragment.
     */
    private ArrayList<ChooseItem> getChooseItems() {
        ArrayList<ChooseItem> items = new ArrayList<ChooseItem>();

        ChooseItem item = new ChooseItem();
        item.setName("按箱唛号撤销");
        item.setId("2");
        items.add(item);

        item = new ChooseItem();
        item.setName("按托盘号撤销");
        item.setId("1");
        items.add(item);

        return items;
    }
}
