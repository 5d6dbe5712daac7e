/*
 * Scans a batch number or waybill number, sends it as a search request and opens the matching
 * detail screen for the result. requestData hands the barcode to requestSearchResult, which
 * cancels any earlier search and subscribes to a request built by getSearchRequest from the
 * session, the distribution center and the selected warehouse. A result with data goes to
 * handleQueryData, which opens WaybillSearchDetailFragment when bizType is 30 and
 * BatchCodeSearchDetailFragment for every other value. The response data is passed to that screen
 * in its arguments.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.view.View;

import com.milavan.android.zfb.fragment.handover.TransitionScanFragment;
import com.milavan.android.zfb.manager.LoginManager;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.HandoverSearchRequest;
import com.milavan.android.zfb.mtop.response.HandoverSearchResponse;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.permission.EnumProduct;

import rx.Subscription;

public class SearchScanFragment extends TransitionScanFragment {
    private static final String TAG = SearchScanFragment.class.getSimpleName();
    /**
     * Holds the running search so that the next scan can end it before a new request replaces it.
     */
    private Subscription mSearchSubscription;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        setContentMode(ScanContentMode.NORMAL);
        // Sets the prompt shown before any scan, naming batch number and waybill number as the
        // accepted codes.
        updateNormalViewContent("您可以扫描查询","批次号/运单号");
    }

    @Override
    public void onClear() {

    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_SUBTRANSITION;
    }

    @Override
    protected void requestData(String barcode) {
        requestSearchResult(barcode);
    }

    @Override
    public String getTitle() {
        return "搜索";
    }

    private void handleQueryData(HandoverSearchResponse.Data data){
        // Shows an unknown-error toast instead of opening a detail screen when there is no data.
        if(data == null){
            showToast("抱歉，发生了未知错误");
            return;
        }
        MFragment fragment;
        // Every bizType other than 30, including unknown values, opens the batch detail screen.
        if(data.getBizType() == 30){// 运单查询
            fragment = new WaybillSearchDetailFragment();
        }else{//批次查询
            fragment = new BatchCodeSearchDetailFragment();
        }
        final Bundle args = new Bundle();
        // The whole response data object goes into the arguments under the key "SearchResult".
        args.putSerializable("SearchResult",data);
        int code = args.getInt("type",0);
        fragment.setArguments(args);
        showFragment(fragment);
    }


    /**
     * 查询
     */
    private void requestSearchResult(String barcode) {
        // Ends the previous search subscription before the field is overwritten, so two searches
        // never run at once.
        unsubscribeBeforeRequest(mSearchSubscription);
        mSearchSubscription = MtopMgr.requestMtop(
                new MtopMgr.OnMtopSubscribe(
                        getSearchRequest(barcode)
                ),
                mMtopTransformer,
                new ScanSubscriber<HandoverSearchResponse>(HandoverSearchResponse.class) {
                    @Override
                    protected void onResult(HandoverSearchResponse result) {
                        HandoverSearchResponse.Data data;
                        // A null result or null data ends here with no message, so handleQueryData
                        // is only reached with non-null data.
                        if(result != null && result.getData() != null){
                            data = result.getData();
                            handleQueryData(data);
                        }

                    }
                }
        );
    }

    private HandoverSearchRequest getSearchRequest(String barcode) {
        HandoverSearchRequest request = new HandoverSearchRequest();
        request.setSession(UserManager.getSession());
        // When no distribution center is set for the ZFB product, the request carries -1 as the
        // rdc id.
        if(UserManager.getDistCenter(EnumProduct.ZFB.getValue()) == null) {
            request.setRdcId(-1L);
        }else{
            request.setRdcId(UserManager.getDistCenter(EnumProduct.ZFB.getValue()).getId());
        }
        // The selected warehouse is dereferenced without a check, so a warehouse must already be
        // selected when a scan is made.
        request.setWarehouseRdcCode(LoginManager.getSelectWareHouse().getShipperOutCode());
        request.setScanCode(barcode);
        request.setCategory(LoginManager.getSelectWareHouse().getCategory());
        return request;
    }

}
