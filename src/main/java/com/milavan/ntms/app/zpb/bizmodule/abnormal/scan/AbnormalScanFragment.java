/*
 * Scan screen for creating abnormal records: it reads the abnormal type data from its arguments,
 * builds an AbnormalScanPresenter from it, and routes each accepted scan to that presenter. A scan
 * passes the 350 ms throttle in isAllowSubmit, then requestData hands it to addItemList.
 * addItemList either stores a waybill and calls doNext, or asks the presenter to check a bundle
 * number. The current order type and bundle number decide which prompt updateTips shows, and
 * initConfig clears both the bundle number and the scanned list on every resume and type change.
 * The presenter restores and starts on resume, and stores its state when the view is destroyed.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.scan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.scan.XScanFragment;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.ntms.app.zyb.weex.dlg.ActionSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class AbnormalScanFragment
    extends XScanFragment
    implements AbnormalScanContract.IView {

    /**
     * Created only in onCreate and only when the arguments carry type data; initView and onResume
     * call it without a check, so the fragment must be built through createInstance with non-null
     * data.
     */
    AbnormalScanContract.IPresenter mPresenter;

    private boolean isZPB = true;
    public String mCurrentOrderType = "0";//0是运单号 1是集包号
    public String mOrderNO;//集包号
    /**
     * Trimmed numbers accepted in waybill mode; used for the duplicate check in addItemList and as
     * the row source of ListAdapter, and emptied by initConfig.
     */
    public List<String> scanResultList = new ArrayList<>();
    private AbnormalTypeData mTypeData;

    /**
     * Stores the data under the simple class name, which is the same key onCreate reads it back
     * with.
     */
    public static MFragment createInstance(final AbnormalTypeData data) {
        AbnormalScanFragment fragment = new AbnormalScanFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(AbnormalTypeData.class.getSimpleName(), data);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //接收参数
        Bundle bundle = getArguments();
        if (null != bundle) {
            mTypeData = bundle.getParcelable(AbnormalTypeData.class.getSimpleName());
            if (null != mTypeData) {
                CNLog.d("abnormalscan create with type:" + mTypeData.toString());
                // The presenter gets both this view and the type data here; the view is bound
                // again later through setView in initView.
                mPresenter = new AbnormalScanPresenter(this, mTypeData);
            }
        }
    }

    @Override protected void initView(View rootView, Bundle savedInstanceState) {
        setTitle("新增异常");
        super.initView(rootView, savedInstanceState);
        clearData();
        clearInputStatus();
        initTopHolder();
        initScanResultListView();
        // Bound only after the top holder and list are set up, so presenter callbacks find the
        // views ready.
        mPresenter.setView(this);
    }

    @Override public void onResume() {
        super.onResume();
        // The reset in initConfig runs before the presenter's onRestore and start, so whatever
        // those two set up is not wiped by it on the same resume.
        initConfig();
        mPresenter.onRestore();
        mPresenter.start();
    }


    @Override public void onDestroyView() {
        super.onDestroyView();
        // Saving happens when the view is torn down, which pairs with onRestore being called on
        // the next onResume.
        mPresenter.onStore();
    }

    @Override public String getTrackerPageName() {
        return "Page_CN_abnormal_submit_scan";
    }

    @Override public PermissionManager.PermissionDef getPermission() {
        return null;
    }

    @Override protected boolean useNewUI() {
        return true;
    }


    /**
     * Hides the center-bottom text and both select labels and blanks the side texts, leaving the
     * tips layout with the waybill prompt that matches the default type "0".
     */
    private void initTopHolder() {
        mTipsLayout.setVisibility(View.VISIBLE);
        mTipsTv.setText("扫描运单号\n新增异常");
        mTopHolder.tvScanCenterBottom.setVisibility(View.GONE);
        mTopHolder.tvSelectLeft.setVisibility(View.GONE);
        mTopHolder.tvSelectRight.setVisibility(View.GONE);
        mTopHolder.tvScanRightTop.setText("");
        mTopHolder.tvScanRightBottom.setText("");

        mTopHolder.tvSelectLeft.setText(R.string.zpb_qxzzd);
        mTopHolder.tvSelectRight.setText(R.string.zpb_qxzcl);
        mTopHolder.tvScanLeftTop.setText("");
        mTopHolder.tvScanLeftBottom.setText("");
        if (!isZPB) {
            if (mTypeData != null
                && mTypeData.getSupportOrderTypes() != null
                &&	mTypeData.getSupportOrderTypes().size() != 0) {
                mTopHolder.to_select_orderType.setVisibility(View.VISIBLE);
                mTopHolder.ordertype_tv.setText(R.string.appzpb_abnormal_waybill);
            }else{
                mTopHolder.to_select_orderType.setVisibility(View.INVISIBLE);
            }
            mTopHolder.to_select_orderType.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    final ArrayList<String> mDatas = new ArrayList<>();
                    String wayBill = getResources().getString(R.string.appzpb_abnormal_waybill);
                    String collect = getResources().getString(R.string.appzpb_abnormal_collect);
                    mDatas.add(wayBill);
                    mDatas.add(collect);
                    ActionSheetDialogFragment fragment = ActionSheetDialogFragment
                        .newInstance("请选择", mDatas);
                    fragment.setOnActionSheetClickListener(
                        new ActionSheetDialogFragment.OnActionSheetClickListener() {
                            @Override public void onClickCancel() {

                            }

                            @Override public void onClickButtonIndex(int index) {
                                if (index == 0) {
                                    changeCurrentOrderType("0");
                                } else if (index == 1) {
                                    changeCurrentOrderType("1");
                                }

                            }
                        }
                    );
                    fragment.show(getFragmentManager(),"AbnormalScanFragmentV2#ActionSheetDialogFragment");
                }
            });
        }
    }

    protected void initScanResultListView() {
    }

    /**
     * Shows each entry of scanResultList as a numbered row in layout_item_scan_result.
     */
    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        @Override public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_scan_result, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override public void onBindViewHolder(final ViewHolder holder, int position) {
            // Rows are numbered from 1: position 0 holding "A1" reads "1. A1".
            holder.mTextView.setText((position + 1) + ". " + scanResultList.get(position));
        }

        @Override public int getItemCount() {
            return scanResultList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView mTextView;

            public ViewHolder(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView.findViewById(R.id.result_txt);
            }
        }
    }


    /**
     * The switcher is visible only when the support list has more than one type; in every other
     * case it is hidden. Clearing mOrderNO and the list before updateTips makes bundle mode start
     * again at the bundle-number prompt.
     */
    public void initConfig(){
        if (!isZPB && mTypeData != null
                && mTypeData.getSupportOrderTypes() != null
                && mTypeData.getSupportOrderTypes().size() > 1) {
            mTopHolder.to_select_orderType.setVisibility(View.VISIBLE);
        }else{
            mTopHolder.to_select_orderType.setVisibility(View.INVISIBLE);
        }
        mOrderNO = "";
        scanResultList.clear();
        updateTips();
    }


    /**
     * 更新弹出提示信息
     */
    public void updateTips(){
        // There are three display states. Bundle mode waits for a bundle number; bundle mode with
        // a bundle number already accepted asks for a waybill; every other type, "2" included,
        // shows waybill mode; type "2" keeps its own label.
        if (mCurrentOrderType.equals("1") && TextUtils.isEmpty(mOrderNO)){
            mTipsTv.setText("扫描集包号\n批量新增异常");
            mTopHolder.ordertype_tv.setText(R.string.appzpb_abnormal_collect);
            pdaInput.setHint("请扫描或输入集包号");
        }else if (mCurrentOrderType.equals("1") && !TextUtils.isEmpty(mOrderNO)){
            mTopHolder.to_select_orderType.setVisibility(View.INVISIBLE);
            // Masks all but the last six characters: a bundle number "ABC1234567" becomes
            // "***234567".
            String str = "***" + mOrderNO.substring(mOrderNO.length() - 6);
            SpannableString spanStr = new SpannableString("集包号" + str + "\n请扫描本批次任一运单号");
            // The span covers characters 3 to 11, which is exactly the three-character mask plus
            // the six kept digits that follow the three-character label.
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7C15")), 3, 12,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTipsTv.setText(spanStr);
            mTopHolder.ordertype_tv.setText(R.string.appzpb_abnormal_collect);
            pdaInput.setHint("请扫描或输入运单号");
        }else {
            mTopHolder.ordertype_tv.setText("2".equals(mCurrentOrderType)
                    ? R.string.appzpb_abnormal_collect_car : R.string.appzpb_abnormal_waybill);
            mTipsTv.setText("扫描运单号\n新增异常");
            pdaInput.setHint("请扫描或输入运单号");
        }

    }

    /**
     * Null or empty input is ignored, "1" and "2" are kept, and any other value such as "5" falls
     * back to "0". Every accepted change goes through initConfig, so the bundle number and scanned
     * list are discarded.
     */
    public void changeCurrentOrderType(String type){
        if (TextUtils.isEmpty(type)) return;
        if (type.equals("1")){
            mCurrentOrderType = "1";
        }else if("2".equals(type)){
            mCurrentOrderType ="2";
            mTopHolder.ordertype_tv.setText(R.string.appzpb_abnormal_collect_car);
        }else {
            mCurrentOrderType = "0";
        }
        initConfig();
    }

    @Override protected void showSuccess(int resultCode, String result) {

    }

    /**
     * Empty input is refused outright. Otherwise a scan is accepted only when at least 350 ms have
     * passed since the last accepted one, and only accepted scans move the stored time.
     */
    @Override protected boolean isAllowSubmit(String input, String cacheList) {
        if (StringUtils.isEmpty(input)){
            return  false;
        }
        boolean result = false;
        long nowTime = System.currentTimeMillis();
        // Example: accepted at 1000 ms; at 1200 ms the gap is 200 and the scan is refused; at 1400
        // ms the gap from 1000 is 400 and it is accepted.
        if (nowTime - mLastRequestSubmitTime >= 350) {
            mLastRequestSubmitTime = nowTime;
            result = true;
        }
        return result;
    }

    /**
     * Always reports true; whether the number is kept or checked is decided in addItemList.
     */
    @Override protected boolean requestData(String orderNo) {
        addItemList(orderNo);
        return true;
    }

    @Override public void showEmptyMode() {
        mTopHolder.tvTitleCenter.setVisibility(View.VISIBLE);
    }

    @Override public void showListMode() {
        mTipsTv.setVisibility(View.GONE);
    }

    /**
     * 运单号直接加入列表并进入下一步，集包号交由presenter校验
     */
    @Override public void addItemList(String orderNo) {
        // Input without type data is dropped, just as empty input is.
        if (TextUtils.isEmpty(orderNo)) return;
        if (mTypeData == null) return;
        // The duplicate test uses the trimmed number, matching how entries are stored.
        if (scanResultList.contains(orderNo.trim())) {
            return;
        }
        // In bundle mode the first scan is checked as the bundle number with no waybill; once a
        // bundle number is held, each later scan is sent as the waybill next to it.
        if ("1".equals(mCurrentOrderType)) {
            if (TextUtils.isEmpty(mOrderNO)) {
                mPresenter.checkOrderCode(orderNo,mCurrentOrderType,null);
            }else{
                mPresenter.checkOrderCode(mOrderNO,mCurrentOrderType,orderNo);
            }
        }else if ("0".equals(mCurrentOrderType)){
            scanResultList.add(orderNo.trim());
            mPresenter.doNext();
        }
    }

    @Override public String[] getScanNumAddResponseCode() {
        return new String[0];
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void clearInputStatus() {

    }

}
