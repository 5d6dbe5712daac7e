/*
 * Like AbnormalScanFragment, this version of the abnormal scan screen reads the type data from its
 * arguments and uses the same order-type state, 350 ms scan throttle and scan routing, here built
 * on XScanFragmentV2 with AbnormalScanPresenterV2. The prompt is shown in the top center text
 * rather than a tips layout. The inherited result list and next button stay hidden until
 * showListMode reveals them, and the button calls doNext. Input hints come from getInputHintText
 * for the current type and bundle state. initConfig, run on each resume and type change, clears
 * the bundle number and the inherited scanned list.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.scan;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.base.scan.XScanFragmentV2;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.ntms.app.zyb.weex.dlg.ActionSheetDialogFragment;

import java.util.ArrayList;

public class AbnormalScanFragmentV2
    extends XScanFragmentV2
    implements AbnormalScanContract.IView {

    /**
     * Created only in onCreate when the arguments carry type data; initView, onResume and the next
     * button use it without a check, so createInstance with non-null data is required.
     */
    AbnormalScanContract.IPresenter mPresenter;

    private boolean isZPB = true;
    public String mCurrentOrderType = "0";//0是运单号 1是集包号
    public String mOrderNO;//集包号
    /**
     * Read back from the arguments under the simple class name; addItemList ignores every scan
     * while it is null.
     */
    private AbnormalTypeData mTypeData;

    /**
     * Uses the same argument key that onCreate reads.
     */
    public static MFragment createInstance(final AbnormalTypeData data) {
        AbnormalScanFragmentV2 fragment = new AbnormalScanFragmentV2();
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
                mPresenter = new AbnormalScanPresenterV2(this, mTypeData);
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
        // Bound after initTopHolder and initScanResultListView, so the views the presenter drives
        // already exist and start hidden.
        mPresenter.setView(this);
    }

    @Override public void onResume() {
        super.onResume();
        // The reset runs before the presenter's onRestore and start on each resume, so whatever
        // those two set up is not cleared by it.
        initConfig();
        mPresenter.onRestore();
        mPresenter.start();
    }


    @Override public void onDestroyView() {
        super.onDestroyView();
        // Paired with onRestore on the next onResume.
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
     * Hides the next button and result list, so the screen opens in the empty prompt state with
     * the waybill prompt that matches the default type "0".
     */
    private void initTopHolder() {
        bt_siv_input.setVisibility(View.GONE);
        scanResultListView.setVisibility(View.GONE);
        // getDimension already returns pixels, so the size is applied in pixel units to avoid
        // scaling it a second time.
        mTopHolder.tvScanCenterTop.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.ts_08));
        mTopHolder.tvScanCenterTop.setText("扫描运单号\n新增异常");
        mTopHolder.tvScanCenterTop.setVisibility(View.VISIBLE);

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
    /**
     * The list starts hidden; the next button hands control to the presenter's doNext, but it only
     * becomes visible in showListMode.
     */
    @Override protected void initScanResultListView() {
        scanResultListView.setVisibility(View.GONE);
        bt_siv_input.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mPresenter.doNext();
            }
        });
    }

    /**
     * Renders each entry of the inherited scanResultList as a row numbered from 1, so position 2
     * holding "C3" reads "3. C3".
     */
    private class ListAdapter extends RecyclerView.Adapter<ListAdapter.ViewHolder> {

        @Override public ListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_scan_result, parent, false);
            ViewHolder vh = new ViewHolder(v);
            return vh;
        }

        @Override public void onBindViewHolder(final ViewHolder holder, int position) {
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
     * The switcher shows only for more than one support type. Clearing mOrderNO and the inherited
     * list before updateTips sends bundle mode back to the bundle-number prompt.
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
        // These are the same three states as in the first fragment. Every type other than "1"
        // shows the waybill prompt; type "2" keeps its own label.
        if (mCurrentOrderType.equals("1") && TextUtils.isEmpty(mOrderNO)){
            // No input hint is set in this version; getInputHintText supplies the hint for each
            // state.
            mTopHolder.tvScanCenterTop.setText("扫描集包号\n批量新增异常");
            mTopHolder.ordertype_tv.setText(R.string.appzpb_abnormal_collect);

        }else if (mCurrentOrderType.equals("1") && !TextUtils.isEmpty(mOrderNO)){
            mTopHolder.to_select_orderType.setVisibility(View.INVISIBLE);
            // A bundle number "XY00987654" is shown as "***987654".
            String str = "***" + mOrderNO.substring(mOrderNO.length() - 6);
            SpannableString spanStr = new SpannableString("集包号" + str + "\n请扫描本批次任一运单号");
            // The span covers characters 3 to 11: the three-character mask and the six kept digits
            // after the three-character label.
            spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7C15")), 3, 12,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTopHolder.tvScanCenterTop.setText(spanStr);
            mTopHolder.ordertype_tv.setText(R.string.appzpb_abnormal_collect);
        }else {
            mTopHolder.ordertype_tv.setText("2".equals(mCurrentOrderType)
                    ? R.string.appzpb_abnormal_collect_car : R.string.appzpb_abnormal_waybill);
            mTopHolder.tvScanCenterTop.setText("扫描运单号\n新增异常");
        }

    }

    /**
     * Empty input is ignored, "1" and "2" are kept, and any other value maps to "0". The change
     * always ends in initConfig, which drops the held bundle number and list.
     */
    public void changeCurrentOrderType(String type){
        if (TextUtils.isEmpty(type)) return;
        if (type.equals("1")){
            mCurrentOrderType = "1";
        }else if("2".equals(type)){
            mCurrentOrderType ="2";
            // This label is set again by updateTips through initConfig, which shows the same text
            // for type "2".
            mTopHolder.ordertype_tv.setText(R.string.appzpb_abnormal_collect_car);
        }else {
            mCurrentOrderType = "0";
        }
        initConfig();
    }

    @Override protected void showSuccess(int resultCode, String result) {

    }

    /**
     * Refuses empty input, then accepts a scan only 350 ms or more after the last accepted one:
     * 1000 accepted, 1300 refused, 1350 accepted.
     */
    @Override protected boolean isAllowSubmit(String input, String cacheList) {
        if (StringUtils.isEmpty(input)){
            return  false;
        }
        boolean result = false;
        long nowTime = System.currentTimeMillis();
        if (nowTime - mLastRequestSubmitTime >= 350) {
            mLastRequestSubmitTime = nowTime;
            result = true;
        }
        return result;
    }

    /**
     * Always true; addItemList decides what happens to the number.
     */
    @Override protected boolean requestData(String orderNo) {
        addItemList(orderNo);
        return true;
    }

    /**
     * Returns to the prompt state by hiding the result list and the next button.
     */
    @Override public void showEmptyMode() {
        scanResultListView.setVisibility(View.GONE);
        mTopHolder.tvTitleCenter.setVisibility(View.VISIBLE);
        bt_siv_input.setVisibility(View.GONE);
    }

    /**
     * Hides the prompt, shows the list and next button and refreshes the adapter with the current
     * scanResultList.
     */
    @Override public void showListMode() {
        mTopHolder.tvScanCenterTop.setVisibility(View.GONE);
        scanResultListView.setVisibility(View.VISIBLE);
        bt_siv_input.setVisibility(View.VISIBLE);
        scanResultListView.getAdapter().notifyDataSetChanged();
        bt_siv_input.setText("下一步");
        // With an empty list the last index would be -1, so scrolling is skipped.
        if (scanResultList.size() > 0) {
            // Posted so the scroll runs after the list has laid out the refreshed data.
            scanResultListView.post(new Runnable() {
                    @Override public void run() {
                        scanResultListView.smoothScrollToPosition(scanResultList.size() - 1);
                    }
                }
            );
        }
    }

    /**
     * 运单号直接加入列表并进入下一步，集包号交由presenter校验
     */
    @Override public void addItemList(String orderNo) {
        if (TextUtils.isEmpty(orderNo)) return;
        if (mTypeData == null) return;
        // Compared trimmed, the same way entries are stored.
        if (scanResultList.contains(orderNo.trim())) {
            return;
        }
        // The first bundle-mode scan is checked as the bundle number with a null waybill; after
        // one is held, each scan goes to the presenter as the waybill beside it.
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


    /**
     * Returns null for an empty type. Waybill mode and bundle mode with a held bundle number both
     * ask for a waybill, bundle mode without one asks for a bundle number, and type "2" falls back
     * to the base hint.
     */
    @Override public String getInputHintText() {
        if (TextUtils.isEmpty(mCurrentOrderType)) return null;
        if ("0".equals(mCurrentOrderType)){
            return "请输入运单号";
        }else if (mCurrentOrderType.equals("1") && TextUtils.isEmpty(mOrderNO)){
            return "请输入集包号";
        }else if (mCurrentOrderType.equals("1") && !TextUtils.isEmpty(mOrderNO)){
            return "请输入运单号";
        } else {
            return super.getInputHintText();
        }
    }

    @Override
    protected void clearData() {

    }

    @Override
    protected void clearInputStatus() {

    }




}
