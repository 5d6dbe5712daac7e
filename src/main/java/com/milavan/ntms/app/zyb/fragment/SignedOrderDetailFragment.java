/*
 * Shows the detail of a signed order. It reads the order codes from its arguments, waits 300 ms,
 * then sends one Mtop request tagged WHAT_DETAIL. The callbacks act only on that tag, and a
 * non-empty result goes to refreshUI, which fills the order view, status badge, item list, picture
 * grid and remark. Picture object names become PictureItems in mPictureItems, the same list the
 * adapter shows. Bitmaps are downloaded on the io scheduler, matched back to items by name on the
 * main thread, and the changed cell is refreshed. The download is cancelled when the view is
 * destroyed and before each new download.
 */
package com.milavan.ntms.app.zyb.fragment;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;
import com.milavan.ntms.app.zyb.mtop.request.GetOrderDetailRequest;
import com.milavan.ntms.app.zyb.mtop.response.GetOrderDetailResponse;
import com.milavan.ntms.app.zyb.mtop.result.WaybillItem;
import com.milavan.ntms.app.zyb.widget.OrderInfoView;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.upload.dss.download.DssDownloader;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SignedOrderDetailFragment extends HeaderFragment implements PictureAdapter.OnItemClickListener {
    public static final String KEY_SCHEDULE_CENTER_CODE = "key_schedule_center_code";
    public static final String KEY_ORDER_CODE = "key_order_code";
    public static final String KEY_TRANS_ORDER_CODE = "key_trans_order_code";
    /**
     * Tags the detail request so onLoading, onError and onHandlerResult ignore results carrying
     * any other what value.
     */
    private static final int WHAT_DETAIL = 8193;
    protected RecyclerView mRecyclerView;
    protected PictureAdapter mPictureAdapter;
    private String mScheduleCenterCode,mOrderCode;
    private String mTransOrderCode;
    private Subscription mDownloadSubscription;
    /**
     * Built once, on the first displayPicture call, and shared with mPictureAdapter, so setting a
     * bitmap on an item changes what the grid shows; onDestroyView does not clear it.
     */
    private ArrayList<PictureAdapter.PictureItem> mPictureItems;

    /**
     * putString stores each key even when its value is null, so the containsKey checks in initView
     * pass for any fragment built here.
     */
    public static SignedOrderDetailFragment newInstance(String scheduleCenterCode, String orderCode, String transOrderCode) {
        SignedOrderDetailFragment fragment = new SignedOrderDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SCHEDULE_CENTER_CODE, scheduleCenterCode);
        bundle.putString(KEY_ORDER_CODE, orderCode);
        bundle.putString(KEY_TRANS_ORDER_CODE, transOrderCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = initDefaultHeader(inflater, container);
        // The detail layout is inflated into mRootLayout, while the view returned is the header
        // root from initDefaultHeader.
        inflater.inflate(R.layout.fragment_signed_order_detail, mRootLayout);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops bitmap delivery once the views it would update are gone.
        if (mDownloadSubscription != null){
            mDownloadSubscription.unsubscribe();
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("订单详情");

        Bundle bundle = getArguments();
        // If either required key is missing, no request is sent and the layout stays as inflated;
        // the trans order code is optional.
        if (bundle != null && bundle.containsKey(KEY_SCHEDULE_CENTER_CODE) && bundle.containsKey(KEY_ORDER_CODE)) {
            mScheduleCenterCode = bundle.getString(KEY_SCHEDULE_CENTER_CODE);
            mOrderCode = bundle.getString(KEY_ORDER_CODE);
            mTransOrderCode = bundle.getString(KEY_TRANS_ORDER_CODE);
            // The request runs 300 ms later, so the runnable checks getActivity because the
            // fragment may have been detached in the meantime.
            rootView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }

                    requestOrderDetail();
                }
            }, 300);
        }
    }

    /**
     * Expects a non-null response and data, as onHandlerResult ensures, and a live getView. A
     * status that is not numeric throws NumberFormatException; numeric codes other than 600, 700
     * or 800 leave the appearance unchanged.
     */
    private void refreshUI(GetOrderDetailResponse response) {
        View rootView = getView();
        GetOrderDetailResponse.Data orderDetailData = response.getData();
        OrderInfoView orderInfoView = (OrderInfoView) rootView.findViewById(R.id.oiv_order);
        orderInfoView.setOrderNumber(orderDetailData.getOrderCode());
        switch (Integer.parseInt(orderDetailData.getOrderStatus())) {
            case 600:
                orderInfoView.setAppearance(OrderInfoView.Appearance.RECEIVE_ALL_STATUS, "成功");
                break;
            case 800:
                orderInfoView.setAppearance(OrderInfoView.Appearance.REJECT_PART_STATUS, "部拒");
                break;
            case 700:
                orderInfoView.setAppearance(OrderInfoView.Appearance.REJECT_ALL_STATUS, "全拒");
                break;
        }
        // Subtype 3 shows the SKU list of the first waybill only, which needs a non-empty waybill
        // list; any other subtype shows every waybill.
        boolean isSku = (orderDetailData.getOrderSubType() == 3);
        if (isSku) {
            orderInfoView.setSkuList(orderDetailData.getWaybillList().get(0).getSkuList());
        } else {
            orderInfoView.setWaybillList(orderDetailData.getWaybillList());
        }
        orderInfoView.setPackageList(isSku, null);

        View refuseReasonRoot = rootView.findViewById(R.id.ll_refuse_casue);
        // The refuse-reason section is hidden whatever the data holds.
        refuseReasonRoot.setVisibility(View.GONE);
        // 签收类型为3或空时显示签收图片；为2时显示电子签名图片
        if (("3".equals(orderDetailData.getSignType()) || TextUtils.isEmpty(orderDetailData.getSignType()))
                && !TextUtils.isEmpty(orderDetailData.getImageUrl())) {
            displayPicture(rootView, orderDetailData.getImageUrl());
        } else if ("2".equals(orderDetailData.getSignType())
                && !TextUtils.isEmpty(orderDetailData.getEsignImageUrl())) {
            displayPicture(rootView, orderDetailData.getEsignImageUrl());
        } else {
            // Reached, for example, when the sign type is "2" but the e-sign URL is empty, or when
            // the sign type is any other value.
            rootView.findViewById(R.id.rl_picture).setVisibility(View.GONE);
        }


        ((TextView) rootView.findViewById(R.id.tv_remark)).setText(orderDetailData.getRemark());

        // The root is shown only after every field has been filled.
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * Takes comma-separated object names. On the first call "a,b,c" yields three items and a
     * request for "a,b,c" once the trailing comma is trimmed. On later calls the urls argument is
     * ignored and only items with a name and no bitmap are requested again.
     */
    private void displayPicture(View rootView, String urls) {

        View pictureRoot = rootView.findViewById(R.id.rl_picture);
        pictureRoot.setVisibility(View.VISIBLE);

        StringBuilder objects = new StringBuilder();
        String[] pictureUrls;
        if (mPictureItems == null) {
            // Trailing empty parts are dropped by split, but "a,,b" still yields three items, the
            // middle one with an empty name.
            pictureUrls = urls.split(",");
            mPictureItems = new ArrayList<>();
            for (String objectName : pictureUrls) {
                PictureAdapter.PictureItem uploadImageItem = new PictureAdapter.PictureItem();
                uploadImageItem.setObjectName(objectName);

                mPictureItems.add(uploadImageItem);
                objects.append(uploadImageItem.getObjectName()).append(",");
            }
        } else {
            for (PictureAdapter.PictureItem item : mPictureItems) {
                if (item.getBitmap() == null && !TextUtils.isEmpty(item.getObjectName())) {
                    objects.append(item.getObjectName()).append(",");
                }
            }
        }

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_picture_list);

        initPictureRecyclerView(recyclerView);

        // A builder of length 0 or 1 holds nothing downloadable, for example when every item
        // already has a bitmap, so no download starts.
        if (objects.length() > 1) {
            objects.deleteCharAt(objects.length() - 1);
            loadPictures(objects.toString());
        }
    }

    @Override
    public void selectPicture() {
    }

    @Override
    public void onLoading(Object caller, int what) {
        if (what == WHAT_DETAIL) {
            showBusy(true);
        }
    }

    @Override
    public void onError(Object caller, int what, String resultCode, AsynEventException e) {
        if (what == WHAT_DETAIL) {
            // Mtop failures show the server message, or the generic network text when that message
            // is blank; other exceptions show their own message.
            if (e instanceof MtopMgr.MtopException) {
                String errorMsg = ((MtopMgr.MtopException) e).getErrorMsg();
                if (StringUtils.isBlank(errorMsg)) {
                    showInfoToast(R.string.err_network);
                } else {
                    showInfoToast(errorMsg);
                }
            } else {
                showInfoToast(e.getMessage());
            }
        }
    }

    @Override
    public void onHandlerResult(Object caller, int what, Object result) {
        if (what == WHAT_DETAIL) {
            GetOrderDetailResponse orderDetailResponse = (GetOrderDetailResponse) result;

            // A null response or data only shows a toast; the root's visibility is not changed.
            if (orderDetailResponse == null || orderDetailResponse.getData() == null) {
                showInfoToast("无数据");
                return;
            }

            refreshUI(orderDetailResponse);
        }
    }

    private void requestOrderDetail() {
        GetOrderDetailRequest request = new GetOrderDetailRequest(PermissionManager.getDefaultPermission());
        request.setScheduleCenterCode(mScheduleCenterCode);
        request.setOrderCode(mOrderCode);
        request.setTransOrderCode(mTransOrderCode);
        MtopImpl.requestMtop(WHAT_DETAIL, request, this);
    }

    private GetOrderDetailResponse mockData() {
        GetOrderDetailResponse response = new GetOrderDetailResponse();
        GetOrderDetailResponse.Data data = new GetOrderDetailResponse.Data();
        response.setData(data);
        data.setImageUrl("LBX65514714781-6-microMsg.1473420233548.jpg,LBX65514714781-5-microMsg.1473420233548.jpg,LBX65514714781-4-microMsg.1473420233548.jpg");
        data.setOrderCode("1234567890");
        data.setOrderStatus("700");
        data.setRefuseCasue("拒收拒收拒收");
        data.setRemark("备注测试");
        ArrayList<WaybillItem> waybillItems = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            waybillItems.add(new WaybillItem("10000", (i % 2 == 0) ? 600 : 700));
        }
        data.setWaybillList(waybillItems);
        return response;
    }

    @Override
    public void showPicture(int position, Bitmap bitmap) {
        // The gallery opens on a copy of the adapter's list at the tapped position only if that
        // cell's bitmap is loaded and not recycled.
        if (bitmap != null && !bitmap.isRecycled()) {
            showFragment(PictureGalleryFragment.newInstance(new ArrayList<>(mPictureAdapter.getPictureList()), position, false), true, true);
        } else {
            showInfoToast(R.string.unnormal_report_no_bitmap);
        }
    }

    protected void initPictureRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;

        // 14 dp gaps between cells in a three-column grid.
        final int space = ScreenUtils.dpToPxInt(getActivity(), 14);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mRecyclerView.addItemDecoration(new ImageUploadFragment.TwoSideGridItemDecoration(0, space));
        mRecyclerView.setNestedScrollingEnabled(true);

        // Created once and reused when the view is rebuilt. It wraps mPictureItems, so
        // displayPicture must build that list before this runs.
        if (mPictureAdapter == null) {
            mPictureAdapter = createPictureAdapter(mPictureItems);
        }
        mRecyclerView.setAdapter(mPictureAdapter);
        mRecyclerView.requestFocus();
    }

    private PictureAdapter createPictureAdapter(ArrayList<PictureAdapter.PictureItem> pictureItems) {
        Point screenSize = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(screenSize);
        final int padding = ScreenUtils.dpToPxInt(getActivity(), 60);
        // Cell side is the screen width less 60 dp, split three ways: a 1080 px screen at 3x
        // density gives (1080 - 180) / 3 = 300 px.
        int sideLen = (screenSize.x - padding) / 3;
        PictureAdapter pictureAdapter = new PictureAdapter(sideLen, pictureItems, false);
        pictureAdapter.setOnItemClickListener(this);

        return pictureAdapter;
    }

    private void loadPictures(String objects) {
        // Ensures only one download feeds mPictureItems at a time.
        if (mDownloadSubscription != null) {
            mDownloadSubscription.unsubscribe();
        }
        // 下载图片
        mDownloadSubscription = DssDownloader.downloadPicWithCache(objects)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DssDownloader.BitmapWrapper>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The toast is shown only while resumed, when getActivity is attached.
                        if (isResumed()) {
                            CNToast.showShort(getActivity(), e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(DssDownloader.BitmapWrapper bitmapWrapper) {
                        // Wrappers without a bitmap are skipped, so that cell keeps its
                        // placeholder.
                        if (mPictureItems == null || bitmapWrapper.bmp == null) {
                            return;
                        }

                        // A linear search by object name, where the first match wins, so with
                        // duplicate names only the first item gets the bitmap; i ends equal to the
                        // size when nothing matches.
                        int i = 0;
                        for (; i < mPictureItems.size(); i++) {
                            PictureAdapter.PictureItem item = mPictureItems.get(i);
                            if (item.getObjectName() != null && item.getObjectName().equals(bitmapWrapper.objectName)) {
                                item.setBitmap(bitmapWrapper.bmp);
                                break;
                            }
                        }
                        // 未找到对应图片
                        if (i >= mPictureItems.size()) {
                            i = -1;
                        }
                        // The bitmap is stored on the item even when not resumed, so the cell
                        // shows it the next time it is bound.
                        if (isResumed() && -1 != i) {
                            mPictureAdapter.notifyItemChanged(i);
                        }
                    }
                });
    }
}
