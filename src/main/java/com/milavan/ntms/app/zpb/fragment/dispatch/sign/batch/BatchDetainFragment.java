/*
 * Lets the user pick a reason for the waybills selected in the batch list and hands them to
 * NDetainFragment in a bottom panel. If mReasons is already filled, those reasons are shown;
 * otherwise they are fetched with an Mtop request, and the reply is cached per mType and added to
 * the list. For mType 400 a reason tap first opens a dialog for choosing a time, from preset
 * options or a picker; other types go straight to NDetainFragment. When that panel returns
 * RESULT_OK, this fragment reports 9001 to its caller and pops itself. Inside TXDRejectActivity it
 * also posts an event and finishes the activity.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.activity.TXDRejectActivity;
import com.milavan.ntms.app.zpb.bizmodule.gp.sign.ScanSignYZFragmentV2;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.single.NDetainFragment;
import com.milavan.ntms.app.zpb.model.TXDRejectEvent;
import com.milavan.ntms.app.zpb.mtop.request.GetReasonRequest;
import com.milavan.ntms.app.zpb.mtop.response.GetReasonResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.widget.RetentedDialogFragment;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.wireless.sdk.router.ticket.RouteCallback;
import com.milavan.wireless.sdk.router.ticket.TicketManager;
import com.milavan.wireless.sdk.uikit.DeliverTimePopHelper;
import com.milavan.wireless.sdk.uikit.pickerview.NOptionsPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BatchDetainFragment extends XBatchFragment {

    /**
     * Tag for the reason request, used to route its loading and result callbacks here instead of
     * to the base class.
     */
    private static final int WHAT_GET_REASON = 0x1001;

    /**
     * Reasons shown as rows, filled by the reason response and reused when the view is rebuilt so
     * the request is not repeated.
     */
    private List<ReasonCache.IReason> mReasons;

    /**
     * Snapshot of the selected waybills taken at tap time; goToDetainFragment reads it later from
     * the dialog callbacks.
     */
    private ArrayList<WayBillItem> mSelectItems;

    /**
     * The reason tapped last; onFragmentResult reads its text for the event.
     */
    private ReasonCache.IReason mSelectReason;

    /**
     * Set when this flow was opened from ScanSignYZFragmentV2; the next onViewCreated consumes it
     * and pops this fragment, so returning from the detail panel does not land back on the reason
     * list.
     */
    private boolean shouldBack = false;


    @Override
    protected void onItemClick(ViewGroup parent, View view, int position) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The row's holder is stored as the view tag, and its data is the tapped reason.
        RVItemHolder viewHolder = (RVItemHolder) view.getTag();
        if (viewHolder == null || viewHolder.getData() == null) {
            return;
        }
        mSelectReason = (ReasonCache.IReason) viewHolder.getData();
        mSelectItems = findSelectedWayBills();

        // With no waybill selected, only a toast is shown and no panel opens.
        if (mSelectItems == null || mSelectItems.size() == 0) {
            showInfoToast(R.string.appzpb_sign_nobill_note);
            return;
        }
        if (mType == 400) {//滞留
            FragmentManager fragmentManager = getFragmentManager();
            // Any earlier copy of the dialog is dismissed before a new one is shown under the same
            // tag, so repeated taps do not stack dialogs.
            RetentedDialogFragment dialogFragment = (RetentedDialogFragment) fragmentManager.
                    findFragmentByTag("RetentedDialogFragment");
            if (dialogFragment != null) {
                dialogFragment.dismiss();
            }
            dialogFragment = RetentedDialogFragment.newInstance();

            dialogFragment.timeSelectedListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Preset options carry their time value as the view tag text, which is
                            // parsed to a long, so a tag of "42" becomes 42L; untagged views do
                            // nothing.
                            if (v.getTag() != null && getActivity() != null) {
                                Long selectedTime = Long.parseLong(v.getTag().toString());
                                goToDetainFragment(selectedTime);
                            }
                        }
                    };
            dialogFragment.otherSelectedListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null) {
                        return;
                    }
                    // Free choice: the picker's value is passed on whatever isSubmit says.
                    DeliverTimePopHelper deliverTimePopHelper =
                            new DeliverTimePopHelper(0, 0);
                    NOptionsPopupWindow pop = deliverTimePopHelper.build(getActivity());
                    deliverTimePopHelper
                            .setITimeSelectedListener(new DeliverTimePopHelper.ITimePopSelectedListener() {
                                @Override
                                public void onTimeOptionSelect(long currentDeliverTime, boolean isSubmit) {
                                    goToDetainFragment(currentDeliverTime);
                                }
                            });
                    pop.showAsDropDown(v);
                }
            };
            dialogFragment.show(fragmentManager, "RetentedDialogFragment");
        } else {
            // Other types skip the time step: the time argument is null and the request code is
            // 10002.
            NDetainFragment fragment = NDetainFragment.newInstance(mType, mSelectItems, mSelectReason, null,getIndustryType(),mGoodsIdList);
            if (callPage != null && ScanSignYZFragmentV2.class.getSimpleName().equals(callPage)) {
                shouldBack = true;
            }
            fragment.setNotifyFragmentResult(new MFragment.NotifyFragmentResult() {
                @Override
                public void notifyResult() {
                    checkFragmentResult();
                }
            });

            showBottomPanelFragmentForResult(fragment, true, null, 10002);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The flag is cleared before popping so the pop happens once.
        if (shouldBack) {
            shouldBack = false;
            popBackStack();
        }
    }

    /**
     * Builds the detail panel with the chosen time; request code 10001 for mType 400 and 10002
     * otherwise, both handled alike in onFragmentResult.
     */
    private void goToDetainFragment(Long selectedTime) {
        NDetainFragment fragment = NDetainFragment.newInstance(mType, mSelectItems, mSelectReason, selectedTime,getIndustryType(),mGoodsIdList);
        fragment.setNotifyFragmentResult(new MFragment.NotifyFragmentResult() {
            @Override
            public void notifyResult() {
                checkFragmentResult();
            }
        });
        showBottomPanelFragmentForResult(fragment
                , true, null
                , mType == 400 ? 10001 : 10002);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        setTitle(mType == 400 ? R.string.title_detain
                :R.string.title_rejection);
        // Held reasons are added only when the adapter is empty, so running initView again on a
        // kept fragment does not duplicate rows.
        if (mReasons != null && mReasons.size() != 0) {
            if (mRecycleViewImpl != null && mRecycleViewImpl.getBaseAdapter() != null
                    && mRecycleViewImpl.getBaseAdapter().getItemCount() <= 0) {
                mRecycleViewImpl.addAll(mReasons);
            }
            return;
        } else {
            // Posted to the view's queue, so the request starts after initView has returned.
            view.post(new Runnable() {
                @Override
                public void run() {
                    requestReason();
                }
            });
        }
    }

    @Override
    public void onLoading(Object requestKey, int what) {
        switch (what) {
            case WHAT_GET_REASON:
                // Only the reason request shows the busy state here; other tags fall through to
                // the base class.
                showBusy(true);
                break;
            default:
                super.onLoading(requestKey, what);
                break;
        }
    }

    @Override
    public void onHandlerResult(Object requestKey, int what, Object ret) {
        switch (what) {
            case WHAT_GET_REASON:
                // A null or empty reply leaves mReasons unset, so the next initView asks again.
                if (ret != null) {
                    GetReasonResponse response = (GetReasonResponse) ret;
                    if (response.getReasonList() != null && response.getReasonList().size() > 0) {
                        mReasons = new ArrayList<>(response.getReasonList());
                        ReasonCache.putReasonList(mType, mReasons);
                        mRecycleViewImpl.addAll(mReasons);
                    }
                }
                break;
            default:
                super.onHandlerResult(requestKey, what, ret);
                break;
        }
    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        switch (requestCode) {
            case 10001:
            case 10002:
                // Either request code with RESULT_OK ends the flow; other result codes leave this
                // fragment in place.
                if (Activity.RESULT_OK == resultCode) {
                    setResult(9001, null);
                    popBackStack();
                    if (getActivity() != null && getActivity() instanceof TXDRejectActivity) {
                        TXDRejectEvent event = new TXDRejectEvent();
                        event.resultCode = 9001;
                        // The event always carries 10002, even when the panel answered request
                        // 10001.
                        event.requestCode = 10002;
                        event.goodsIdList = mGoodsIdList;
                        if (mSelectReason != null) {
                            event.reason = mSelectReason.getReasonText();
                        }
                        EventBus.getDefault().post(event);
                        TicketManager.doCallback(getActivity().getIntent(), new RouteCallback.Result());
                        getActivity().finish();
                    }
                }
                break;
            default:
                break;
        }
        // The base class gets every result, whatever the request code.
        super.onFragmentResult(requestCode, resultCode, data);
    }


    private void requestReason() {
        MtopImpl.requestMtop(WHAT_GET_REASON, getReasonRequest(), this);
    }

    private GetReasonRequest getReasonRequest(){
        GetReasonRequest getReasonRequest = new GetReasonRequest(PermissionManager.PermissionDef.PAGE_SEND.getCode());

        // The waybill type is judged from the first item only: "9" is checked before "11", so an
        // item matching both gets "TXD". With no match or no items the field is left unset.
        if (mWayItemGroup.mItems != null && !mWayItemGroup.mItems.isEmpty() && mWayItemGroup.mItems.get(0) != null) {
            if (mWayItemGroup.mItems.get(0).isTypeNeedShow("9")) {
                getReasonRequest.waybillType = "TXD";
            } else if (mWayItemGroup.mItems.get(0).isTypeNeedShow("11")) {
                getReasonRequest.waybillType = "HEMA";
            }
        }
        getReasonRequest.setFbStatus(mType);

        return getReasonRequest;
    }

    @Override
    public String getTrackerPageName() {
        // Types 400 and 420 have their own page names; every other type uses the base name.
        if (mType == 400) {//滞留
            return  "Page_CN_waybill_detain_detail";
        } else if(mType == 420){//拒收
            return "Page_CN_waybill_reject_detail";
        }
        return super.getTrackerPageName();
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }
}
