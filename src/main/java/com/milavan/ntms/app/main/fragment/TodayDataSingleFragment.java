/*
 * Shows the same fourteen rows as TodayDataFragment, but inside a page built by HeaderFragment,
 * whose header gets a fixed title and no search controls. onCreateView builds the header, inflates
 * the row layout into its content area, then binds each row to an ItemView and sets its label.
 * loadData requests the figures, onResult caches a response that has data in mResult and hands it
 * to setData, and refreshData redraws that cache instead of requesting again. The ItemView fields
 * are set only in onCreateView, and setData relies on them being bound.
 */
package com.milavan.ntms.app.main.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.base.MFragment;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.ntms.app.main.R;
import com.milavan.ntms.app.main.mtop.request.GetTodayDataRequest;
import com.milavan.ntms.app.main.mtop.response.GetTodayDataResponse;
import com.google.gson.Gson;

import java.text.DecimalFormat;

/**
 * Reuses the page name of TodayDataFragment, so both fragments appear under one name.
 */
@UTPages(name = "Page_TMS_TodayData")
public class TodayDataSingleFragment extends HeaderFragment {
    /**
     * Created on first use by getmDecimalFormat and kept for every later money value.
     */
    private DecimalFormat mDecimalFormat;
    /**
     * Set only by onResult, and only for a response whose data is non-null; it stays null until
     * then.
     */
    private GetTodayDataResponse mResult;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The header helper returns the outer view and prepares mRootLayout and mTitleHolder,
        // which are used next.
        View view = initDefaultHeader(inflater,container);
        // Passing mRootLayout as the root attaches the rows to it. The findViewById calls below
        // search from the outer view, so they need mRootLayout to lie inside it.
        inflater.inflate(R.layout.fragment_today_single_data,mRootLayout);

        // Both the search box and its group are hidden, leaving only the title visible in the
        // header.
        mTitleHolder.mSearchEdit.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("今日数据");
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setVisibility(View.VISIBLE);

        // 总数
        ivTotalCount = new ItemView(view.findViewById(R.id.item_total_count));
        // Only the name is set here; numbers appear once setData has a result.
        ivTotalCount.tv_name.setText(getText(R.string.item_total_count));

        // 未派送
        ivNotEverSend = new ItemView(view.findViewById(R.id.item_not_ever_send));
        ivNotEverSend.tv_name.setText(getText(R.string.item_not_ever_send));

        // 延误件
        ivDelay = new ItemView(view.findViewById(R.id.item_delay));
        ivDelay.tv_name.setText(getText(R.string.item_delay));

        // 拒收件
        ivReject = new ItemView(view.findViewById(R.id.item_reject));
        ivReject.tv_name.setText(getText(R.string.item_reject));

        // 错分件
        ivErrorSite = new ItemView(view.findViewById(R.id.item_error_site_num));
        ivErrorSite.tv_name.setText(getText(R.string.item_error_site_num));

        // 拦截件
        ivIntercept = new ItemView(view.findViewById(R.id.item_intercept));
        ivIntercept.tv_name.setText(getText(R.string.item_intercept));

        // 揽件成功
        ivSuccPickup = new ItemView(view.findViewById(R.id.item_succ_pickup));
        ivSuccPickup.tv_name.setText(getText(R.string.item_succ_pickup));

        // 揽件失败
        ivFailPickup = new ItemView(view.findViewById(R.id.item_fail_pickup));
        ivFailPickup.tv_name.setText(getText(R.string.item_fail_pickup));

        // 改派成功
        ivChangeSucc = new ItemView(view.findViewById(R.id.item_change_succ_num));
        ivChangeSucc.tv_name.setText(getText(R.string.item_change_succ_num));

        // 代收款
        ivCashCount = new ItemView(view.findViewById(R.id.item_cash_count));
        ivCashCount.tv_name.setText(getText(R.string.item_cash_count));

        // 现金
        ivCashNum = new ItemView(view.findViewById(R.id.item_cash_num));
        ivCashNum.tv_name.setText(getText(R.string.item_cash_num));

        // POS
        ivPosNum = new ItemView(view.findViewById(R.id.item_pos_num));
        ivPosNum.tv_name.setText(getText(R.string.item_pos_num));

        // 其他
        ivOtherNum = new ItemView(view.findViewById(R.id.item_other_num));
        ivOtherNum.tv_name.setText(getText(R.string.item_other_num));

        // 退款
        ivRefundMount = new ItemView(view.findViewById(R.id.item_refund_mount));
        ivRefundMount.tv_name.setText(getText(R.string.item_refund_mount));

        // Returns the outer header view, not the inflated row layout.
        return view;
    }

    /**
     * Left empty, since onCreateView does all the binding.
     */
    @Override
    protected void findView(View view, Bundle savedInstanceState) {

    }

    @Override
    protected void loadData(View view, Bundle savedInstanceState) {
        // Requests unconditionally, whatever is cached.
        onRequestData();
    }

    @Override
    protected void refreshData(View view, Bundle savedInstanceState) {
        // No cached result means no earlier request has returned data, so a new request is sent.
        if(mResult == null){
            onRequestData();
        }else{
            // Draws the cached response again without contacting the server.
            setData(mResult);
        }
    }

    /**
     * 总数
     */
    private ItemView ivTotalCount;

    /**
     * 未派送
     */
    private ItemView ivNotEverSend;

    /**
     * 延误件
     */
    private ItemView ivDelay;

    /**
     * 拒收件
     */
    private ItemView ivReject;

    /**
     * 错分件
     */
    private ItemView ivErrorSite;

    /**
     * 拦截件
     */
    private ItemView ivIntercept;

    /**
     * 揽件成功
     */
    private ItemView ivSuccPickup;

    /**
     * 揽件失败
     */
    private ItemView ivFailPickup;

    /**
     * 改派成功
     */
    private ItemView ivChangeSucc;

    /**
     * 代收款
     */
    private ItemView ivCashCount;

    /**
     * 现金
     */
    private ItemView ivCashNum;

    /**
     * POS
     */
    private ItemView ivPosNum;

    /**
     * 其他
     */
    private ItemView ivOtherNum;

    /**
     *  退款
     */
    private ItemView ivRefundMount;



    protected void onRequestData() {
        // MtopMgr receives the request, the base class's transformer and the listener, which is
        // called later with the response.
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(getTodayDataRequest()), mMtopTransformer, mOnMtopResultListener);
    }

    protected GetTodayDataRequest getTodayDataRequest(){
        // The request combines the PAGE_TODAY_DATA permission code with the logged-in user's id,
        // read each time a request is built.
        GetTodayDataRequest request = new GetTodayDataRequest(PermissionManager.PermissionDef.PAGE_TODAY_DATA.getCode());
        request.setPostmanId(UserManager.getUserInfo().getUserId());
        return request;
    }

    /**
     * Holds the two labels of one row, both found inside that row's own view.
     */
    class ItemView{
        TextView tv_name, tv_count;
        View rootView;

        ItemView(View view){
            rootView = view;
            initView(rootView);
        }
        void initView(View view){
            // Scoped to the row view, so every row can use the same tv_name and tv_count ids.
            tv_name = (TextView)view.findViewById(R.id.tv_name);
            tv_count = (TextView)view.findViewById(R.id.tv_count);
        }
    }

    private MFragment.MSubscriber<GetTodayDataResponse> mOnMtopResultListener = new MFragment.MSubscriber<GetTodayDataResponse>() {

        @Override
        protected void onResult(GetTodayDataResponse result, Object cacheType) {
            // A response without data changes nothing: the cache and the screen keep their
            // previous values.
            if(result == null || result.getData() == null){
                return;
            }
            new Gson();
            // Cached first so that refreshData can show it again without another request.
            mResult = result;
            setData(result);
        }
    };

    /**
     * Counts are shown as plain integer text and money through the two-decimal format.
     */
    private void setData(GetTodayDataResponse response){
        // Only the response is checked; getData() is trusted to be non-null, as the callers
        // ensure.
        if(response == null){
            return;
        }
        GetTodayDataResponse.Data data = response.getData();

        // A total of 7 is shown as "7".
        ivTotalCount.tv_count.setText(data.getTotalCount() + "");
        // 未派送
        ivNotEverSend.tv_count.setText(data.getNotSendNum() + "");
        // 延误件
        ivDelay.tv_count.setText(data.getDelayNum()+"");
        // 拒收件
        ivReject.tv_count.setText(data.getRejectNum()+"");
        // 错分件
        ivErrorSite.tv_count.setText(data.getErrorSiteNum()+"");
        // 拦截件
        ivIntercept.tv_count.setText(data.getInterceptNum()+"");
        // 揽件成功
        ivSuccPickup.tv_count.setText(data.getPickupSuccNum()+"");
        // 揽件失败
        ivFailPickup.tv_count.setText(data.getPickupFailNum()+"");
        // 改派成功
        ivChangeSucc.tv_count.setText(data.getChangeSuccNum()+"");

        // 代收款
        ivCashCount.tv_count.setText(getmDecimalFormat().format(data.getCashCount())+"");
        // 现金
        ivCashNum.tv_count.setText(getmDecimalFormat().format(data.getCashNum())+"");
        // POS
        ivPosNum.tv_count.setText(getmDecimalFormat().format(data.getPosNum())+"");
        // 其他
        ivOtherNum.tv_count.setText(getmDecimalFormat().format(data.getOtherNum())+"");
        // 退款
        ivRefundMount.tv_count.setText(getmDecimalFormat().format(data.getRefundMount())+"");

    }

    /**
     * "#0.00" always prints two decimals with at least one leading digit: 42 becomes "42.00" and
     * 0.1 becomes "0.10". The decimal mark follows the default locale.
     */
    private DecimalFormat getmDecimalFormat(){
        if(mDecimalFormat == null){
            mDecimalFormat = new DecimalFormat("#0.00");
        }
        return mDecimalFormat;
    }
}
