/*
 * Runs the waybill detain, rejection and callback-rejection screen as a bottom panel that submits
 * one or more waybills with a preselected reason. newInstance packs the type, waybills, reason,
 * optional next send time, industry code and goods ids into arguments, and onCreate reads them
 * back. The type then picks the title, the bottom control (a slide bar for rejection, a button
 * otherwise) and whether a confirm dialog comes first. Submission goes through doSingleSignAction
 * or doBatchSignAction, and getDoFedbackRequest adds the reason, remark, goods list and next time
 * to each request. On success the fragment pops itself off the back stack.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.single;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.milavan.middleware.common.cache.ReasonCache;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.sign.ScanSignYZPresenter;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.middleware.common.widget.SlideView;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragmentV2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class NDetainFragment extends XSingleBottomPanelFragment {
    /**
     * One format shared by all instances, used only to turn mNextTime milliseconds into
     * year-month-day hour:minute:second text for the request.
     */
    private static final SimpleDateFormat dateFormatYMDHMS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Type codes pick the UI variant and are also sent unchanged as the request's back type.
     */
    public static final int TYPE_DETAIN = 400;
    public static final int TYPE_REJECTION = 420;
    public static final int TYPE_CALLBACK_REJECTED = 520;

    private static final String KEY_REASON = "key_reject_select_reason";
    private static final String KEY_WAY_NEXT_TIME = "key_receive_next_time";
    protected static final String KEY_GOOD_ID_LIST = "key_good_id_list";
    private ArrayList<String> mGoodsList = null;
    private ReasonCache.IReason mSelectReason;
    /**
     * Stays null unless the arguments carried a next time, and then no next send time is put on
     * the request.
     */
    private Long mNextTime;

    public static NDetainFragment newInstance(int type, ArrayList<WayBillItem> items, ReasonCache.IReason select, Long nextTime, int currentIndustryCode, ArrayList<String> goodList) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_TYPE, type);
        bundle.putParcelableArrayList(KEY_WAY_BILL, items);
        bundle.putParcelable(KEY_REASON, select);
        bundle.putInt("key_industry_type", currentIndustryCode);
        // Bundle.putLong takes a primitive, so a null time is left out and the missing key stands
        // for no next time.
        if (nextTime != null) {
            bundle.putLong(KEY_WAY_NEXT_TIME, nextTime);
        }
        bundle.putStringArrayList(KEY_GOOD_ID_LIST, goodList);
        NDetainFragment fragment = new NDetainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved values are read first, but non-null arguments are read afterwards and overwrite
        // the reason and goods list.
        if (savedInstanceState != null) {
            mSelectReason = (ReasonCache.IReason) savedInstanceState.getParcelable(KEY_REASON);
            mGoodsList = savedInstanceState.getStringArrayList(KEY_GOOD_ID_LIST);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing type key falls back to rejection.
            setType(arguments.getInt(KEY_TYPE, TYPE_REJECTION));
            ArrayList<WayBillItem> items = arguments.getParcelableArrayList(KEY_WAY_BILL);
            mSelectReason = (ReasonCache.IReason) arguments.getParcelable(KEY_REASON);
            mGoodsList = arguments.getStringArrayList(KEY_GOOD_ID_LIST);
            if(arguments.containsKey(KEY_WAY_NEXT_TIME)) {
                mNextTime = arguments.getLong(KEY_WAY_NEXT_TIME);
            }
            // A null or empty list leaves the inherited mWayBillItems as it was.
            if (items != null && items.size() > 0) {
                mWayBillItems = items;
            }
        }
    }

    @Override
    protected void resetBottomBtn() {
        // Rejection uses the slide-to-confirm bar, and every other type uses the plain confirm
        // button, so only one control is visible.
        if (getType() == TYPE_REJECTION) {
            mConfirmView.setVisibility(View.GONE);
            mSlideView.setVisibility(View.VISIBLE);
        } else {
            mConfirmView.setVisibility(View.VISIBLE);
            mSlideView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(final View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mConfirmView.setText(R.string.scan_confirm_yes);
        resetBottomBtn();
        // Only rejection gets a slide listener. A completed slide shows loading, then submits one
        // waybill directly or the whole list as a batch.
        if (getType() == TYPE_REJECTION) {
            mSlideView.addSlideListener(new SlideView.OnSlideListener() {
                @Override
                public void onSlideSuccess() {
                    mSlideView.startLoading();
                    if (mWayBillItems.size() == 1) {
                        doSingleSignAction(mWayBillItems.get(0), getActionType());
                    } else {
                        doBatchSignAction(mWayBillItems, getActionType());
                    }
                }
            });
        }
        RecyclerView pictureList = (RecyclerView) view.findViewById(R.id.rv_picture_list);
        initPictureRecyclerView(pictureList);
        TextView remark = (TextView) view.findViewById(R.id.tv_remark);
        TextView remarkSub = (TextView) view.findViewById(R.id.tv_remark_sub);
        // Starts with the detain title, so TYPE_DETAIN and any unknown type keep it.
        int titleId = R.string.title_detain_title_no_detail;
        switch (getType()) {
            case TYPE_CALLBACK_REJECTED:
                titleId = R.string.title_callback_rejected_no_detail;
                break;
            case TYPE_REJECTION:
                titleId = R.string.title_rejection_title_no_detail;
                break;
        }
        remark.setText(String.valueOf(getString(titleId)));
        // The sub-remark is made visible only when the selected reason has text.
        if (!TextUtils.isEmpty(mSelectReason.getReasonText())) {
            remarkSub.setVisibility(View.VISIBLE);
            remarkSub.setText(mSelectReason.getReasonText());
        }
        // One-shot listener that removes itself on the first layout pass and then scrolls the
        // scroll view back to the top. API 16 renamed the removal method, so older devices call
        // the old name.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                View viewById = view.findViewById(R.id.sv_scrollview);
                viewById.scrollTo(0, 0);
            }
        });


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Type and next time are not saved here because they are read again from the arguments on
        // re-creation.
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_REASON, mSelectReason);
        outState.putStringArrayList(KEY_GOOD_ID_LIST, mGoodsList);
    }

    @Override
    public String getPageTitle() {
        // Returns null for any type outside the three codes.
        switch (getType()) {
            case TYPE_DETAIN:
                return getString(R.string.title_detain);
            case TYPE_REJECTION:
                return getString(R.string.title_rejection);
            case TYPE_CALLBACK_REJECTED:
                return getString(R.string.send_detail_callback_rejection);
        }
        return null;
    }

    /**
     * Rejection and callback rejection ask first, while detain goes straight to the parent's
     * confirm handling.
     */
    public boolean isShowConfirmDialog(){
        switch (getType()) {
            case TYPE_REJECTION:
                return true;
            case TYPE_CALLBACK_REJECTED:
                return true;
        }
        return false;
    }


    @Override
    protected void onConfirmClick(View v) {
        // Handles only the confirm button, and only with at least one waybill; all other clicks go
        // to the parent.
        if (R.id.appzpb_sign_sub_confirm == v.getId() && mWayBillItems != null && mWayBillItems.size() > 0) {
            if (isShowConfirmDialog()) {
                // If the activity-level close reports false, it falls back to hiding the keyboard
                // through the remark field's window token.
                if (!SoftKeyboardUtils.closeSoftInput(getActivity())) {
                    if (null != mRemarkEditText) {
                        SoftKeyboardUtils.closeSoftInput(getActivity(), mRemarkEditText.getWindowToken());
                    }
                }
                rejectWaybillItemsAndRequest(mWayBillItems);
            } else {
                super.onConfirmClick(v);
            }
        } else {
            super.onConfirmClick(v);
        }
    }

    //拒收运单
    private void rejectWaybillItemsAndRequest(final List<WayBillItem> wayBillItems) {
        // The dialog is given id 1, and onClickYes submits only when that id comes back, so other
        // ids do nothing. Cancelling does nothing either.
        showConfirmDlgV2("拒收", "是否确认进行拒收操作？", "确认", "取消",
            new ConfirmDialogFragmentV2.OnConfirmClickListener(){
                @Override
                public void onClickYes(int which) {
                    switch (which) {
                        case 1:
                            if (mWayBillItems.size() == 1) {
                                doSingleSignAction(mWayBillItems.get(0), getActionType());
                            } else {
                                doBatchSignAction(mWayBillItems, getActionType());
                            }
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onClickNo(int which) {

                }
            }, 1);
    }

    @Override
    public DoFedbackRequest getDoFedbackRequest(AMapLocation location, WayBillItem waybillItem) {
        // Starts from the parent's request and adds the type, reason code and text, and the remark
        // typed in the edit text.
        DoFedbackRequest request = super.getDoFedbackRequest(location, waybillItem);
        request.setBackType(getType());
        request.setExceptionReason(mSelectReason.getReasonCode());
        request.setExceptionReasonValue(mSelectReason.getReasonText());
        request.setFeedbackRemark(mRemarkEditText.getText().toString());
        // The goods ids are sent as a JSON array string, for example ["A","B"], and only when the
        // list is non-empty.
        if (mGoodsList != null && !mGoodsList.isEmpty()) {
            request.setGoodsList(JSON.toJSONString(mGoodsList));
        }
        if (mNextTime != null) {
            request.setNextSendTime(dateFormatYMDHMS.format(mNextTime));
        }
        return request;
    }

    @Override
    public void doSubmitSuccess(List<WayBillItem> wayBillItemsSubmited) {
        super.doSubmitSuccess(wayBillItemsSubmited);
        // Raises the shared static flag on ScanSignYZPresenter after each successful submit.
        ScanSignYZPresenter.rejectShouldClear = true;
        playSuccess();
        if (getType() == TYPE_REJECTION) {
            mSlideView.setLoadingEnd();
            // For rejection the slide bar first shows its loading-end state, and the pop runs one
            // second later. Any exception from that delayed pop is ignored.
            mSlideView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getFragmentManager().popBackStack();
                    } catch (Exception e) {

                    }

                }
            }, 1000);
        } else {
            getFragmentManager().popBackStack();
        }
    }


    @Override
    protected void doSubmitFailed(int errorCode, String msg) {
        // Only the rejection slide bar is reset so the user can slide again; the parent's failure
        // handling is not called.
        if (getType() == TYPE_REJECTION) {
            mSlideView.reset();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Hides the keyboard the same two-step way before the parent handles back.
        if (!SoftKeyboardUtils.closeSoftInput(getActivity())) {
            if (null != mRemarkEditText) {
                SoftKeyboardUtils.closeSoftInput(getActivity(), mRemarkEditText.getWindowToken());
            }
        }
        return super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // Hides the keyboard while the view still exists, before the parent tears it down.
        if (!SoftKeyboardUtils.closeSoftInput(getActivity())) {
            if (null != mRemarkEditText) {
                SoftKeyboardUtils.closeSoftInput(getActivity(), mRemarkEditText.getWindowToken());
            }
        }
        super.onDestroyView();
    }

    @Override
    public String getTrackerPageName() {
        // Detain and rejection have their own page names, and callback rejection uses the parent's
        // name.
        if (getType() == TYPE_DETAIN) {
            return "Page_CN_waybill_detain_action";
        } else if (getType() == TYPE_REJECTION) {
            return "Page_CN_waybill_reject_action";
        }
        return super.getTrackerPageName();
    }
}
