/*
 * Shows the value-added services of one business order, lets the user tick pending services, add
 * extra ones and pick a product specification, and then confirms them with attached photos.
 * newInstance packs the codes and an optional specification into arguments, and onCreate reads
 * them back. loadData requests the service list, and initView requests the specification list when
 * none was passed in. onHandlerResult and onError route each response by its WHAT_ code.
 * refreshVASList and refreshMoreVASList rebuild the two lists from the cached response.
 * doVasConfirm gathers the choices, requestVASConfirm uploads the pictures on an io thread and
 * sends the confirm request, and the confirm response decides whether to go back or reload the
 * list.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.milavan.android.sms.widget.CheckFlowLayout;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.mtop.MtopImpl;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.adapter.PictureAdapter;
import com.milavan.ntms.app.zyb.fragment.ImageUploadFragment;
import com.milavan.ntms.app.zyb.mtop.biz.ISelectItem;
import com.milavan.ntms.app.zyb.mtop.request.ConfirmOrderRequest;
import com.milavan.ntms.app.zyb.mtop.request.QueryItemSpecificationListRequest;
import com.milavan.ntms.app.zyb.mtop.request.QueryServiceListRequest;
import com.milavan.ntms.app.zyb.mtop.response.ConfirmOrderResponse;
import com.milavan.ntms.app.zyb.mtop.response.QueryItemSpecificationListResponse;
import com.milavan.ntms.app.zyb.mtop.response.QueryServiceListResponse;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.ConfirmDialogFragment;
import com.milavan.wireless.sdk.uikit.recycleview.divider.LinearItemDecoration;
import com.milavan.wireless.sdk.upload.dss.DssUploader;
import com.milavan.wireless.sdk.upload.dss.ImageUploadFile;
import com.milavan.wireless.sdk.upload.dss.UploadResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @desc: 增值服务Fragment
 */
public class ValueAddedServiceFragment extends ImageUploadFragment {

    /**
     * Argument keys written by newInstance and read by onCreate; the two must use the same
     * constants.
     */
    private static final String KEY_CP_CODE = "key_cp_code";
    private static final String KEY_BUSINESS_ORDER_CODE = "key_business_order_code";
    private static final String KEY_SPECIFICATION_ITEM = "key_specification_item";
    /**
     * Both codes are required; when either is null or empty, isDataError hides the page and
     * loadData sends no request.
     */
    private String cpCode;
    private String businessOrderCode;
    /**
     * Comes from the arguments or from the first entry of the specification list response;
     * needSelectSpecification on it decides whether a specification must be chosen before
     * confirming.
     */
    private QueryItemSpecificationListResponse.SpecificationItem specificationItem;

    /**
     * Request codes passed to MtopImpl.requestMtop and matched in onHandlerResult and onError to
     * tell the three responses apart. They are compared only there, separately from
     * REQUEST_SELECT_PRODUCT_SPECIFICATION, which onFragmentResult checks.
     */
    private static final int WHAT_QUERY_SERVICE_LIST = 1;
    private static final int WHAT_QUERY_SPECIFICATION_LIST = 2;
    private static final int WHAT_CONFIRM_ORDER = 3;
    // 选择产品规格的请求码
    private static final int REQUEST_SELECT_PRODUCT_SPECIFICATION = 1;
    public static final int REQUEST_YBB = 2;

    /**
     * Holds the confirmed and pending service rows; doVasConfirm and the confirm response read the
     * check and finished flags from the same item objects it renders.
     */
    private ValueAddedServiceAdapter mVASAdapter;

    /**
     * Last service list response that had data; both refresh methods rebuild from it, so before
     * the first response they produce empty lists.
     */
    private QueryServiceListResponse queryServiceListResponse;
    /**
     * Specification picked in the selector; null until onFragmentResult sets it, and
     * requestVASConfirm stops while it is null if a choice is needed.
     */
    private SelectItem mSelectProductSpecification;

    private ConstraintLayout mConstraintLayout;
    private RecyclerView mVASRecyclerView;
    /**
     * Chips for services that can be added; its selected items become the new service codes in the
     * confirm request.
     */
    private CheckFlowLayout<SelectItem> mVASFlowView;
    private TextView mProductSpecificationTextView;
    private RecyclerView mPicRecyclerView;
    private View mSpecificationView;

    /**
     * The specification is stored only when non-null, so getParcelable later returns null and
     * initView falls back to querying the specification list.
     */
    public static ValueAddedServiceFragment newInstance(String cpCode, String businessOrderCode, QueryItemSpecificationListResponse.SpecificationItem item) {
        ValueAddedServiceFragment fragment = new ValueAddedServiceFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CP_CODE, cpCode);
        bundle.putString(KEY_BUSINESS_ORDER_CODE, businessOrderCode);
        if (item != null) {
            bundle.putParcelable(KEY_SPECIFICATION_ITEM, item);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initDefaultHeader builds the header frame, and the page layout is inflated into
        // mRootLayout beneath it; the outer view is what gets returned.
        View view = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_value_added_service, mRootLayout);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null, which makes isDataError true.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cpCode = bundle.getString(KEY_CP_CODE, null);
            businessOrderCode = bundle.getString(KEY_BUSINESS_ORDER_CODE, null);
            specificationItem = bundle.getParcelable(KEY_SPECIFICATION_ITEM);
        }
    }

    /**
     * True when either required code is null or empty.
     */
    private boolean isDataError() {
        return TextUtils.isEmpty(cpCode) || TextUtils.isEmpty(businessOrderCode);
    }

    @Override
    protected void findView(View v, Bundle savedInstanceState) {
        super.findView(v, savedInstanceState);
        // The casts depend on the view types in fragment_value_added_service; the flow layout cast
        // is unchecked on its generic type.
        mConstraintLayout = (ConstraintLayout) v.findViewById(R.id.cl_root);
        mVASRecyclerView = (RecyclerView) v.findViewById(R.id.rv_vas_list);
        mPicRecyclerView = (RecyclerView) v.findViewById(R.id.rv_picture_list);
        mVASFlowView = (CheckFlowLayout<SelectItem>) v.findViewById(R.id.cf_more_vas);
        mProductSpecificationTextView = (TextView) v.findViewById(R.id.tv_product_specification_content);
        mSpecificationView = v.findViewById(R.id.cl_product_specification);
    }

    /**
     * Left empty; network loading starts in loadData and initView instead.
     */
    @Override
    protected void refreshData(View v, Bundle savedInstanceState) {

    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        super.initView(v, savedInstanceState);
        clearActionBar();
        // With missing codes the content is hidden and setup stops here, before any adapter is
        // attached or request sent.
        if (isDataError()) {
            mConstraintLayout.setVisibility(View.GONE);
            return;
        } else {
            mConstraintLayout.setVisibility(View.VISIBLE);
        }
        initPictureRecyclerView(mPicRecyclerView);
        // The adapter is created only once per fragment instance, so when the view is rebuilt the
        // same items are attached again rather than an empty list.
        if (mVASAdapter == null) {
            mVASAdapter = new ValueAddedServiceAdapter(null);
        }
        mVASRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mVASRecyclerView.addItemDecoration(new LinearItemDecoration(1, getContext().getResources().getColor(R.color.linecolor5), 1));
        mVASRecyclerView.setAdapter(mVASAdapter);
        // Shows either the please-select prompt or the specification already chosen, which keeps
        // the choice visible after the view is recreated.
        if (mSelectProductSpecification == null) {
            mProductSpecificationTextView.setText("请选择产品规格");
        } else {
            mProductSpecificationTextView.setText(mSelectProductSpecification.getItemText());
        }
        // Three cases: no specification yet, so it is queried and onHandlerResult sets the row
        // visibility; a specification with unselected options, so the row is shown; otherwise the
        // row is hidden.
        if (specificationItem == null) {
            //走请求流程
            requestSpecificationList();
        } else if (needSelectSpecification(specificationItem)) {
            mSpecificationView.setVisibility(View.VISIBLE);
        } else {
            mSpecificationView.setVisibility(View.GONE);
        }

        // Rebuilds the add-service chips from the cached response; the list stays empty until the
        // service list has arrived.
        refreshMoreVASList();
    }

    @Override
    protected void registerView(View v, Bundle savedInstanceState) {
        super.registerView(v, savedInstanceState);
        // When options are available the selector opens; otherwise the specification list is
        // requested again, for example after an earlier load failed or came back empty.
        mSpecificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (needSelectSpecification(specificationItem)) {
                    openSpecificationSelectFragment();
                } else {
                    requestSpecificationList();
                }
            }
        });
        v.findViewById(R.id.b_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doVasConfirm();
            }
        });
    }

    /**
     * Hides the search group in the shared title bar and sets the page title.
     */
    protected void clearActionBar() {
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("增值服务");
    }

    @Override
    protected String getTaskId() {
        // Gives the base class the business order code as its task id.
        return businessOrderCode;
    }

    @Override
    protected void loadData(View v, Bundle savedInstanceState) {
        // Only the service list is loaded here; the specification list is requested from initView.
        if (!isDataError()) {
            requestVASList();
        }
    }

    /**
     * Response arrives through onHandlerResult or onError tagged WHAT_QUERY_SERVICE_LIST.
     */
    private void requestVASList() {
        QueryServiceListRequest request = new QueryServiceListRequest();
        request.setPermissionCode(PermissionManager.getDefaultPermission());
        request.setBusinessOrderCode(businessOrderCode);
        request.setCpCode(cpCode);
        MtopImpl.requestMtop(WHAT_QUERY_SERVICE_LIST, request, this);
    }

    /**
     * Same request fields as the service list; the response is routed by
     * WHAT_QUERY_SPECIFICATION_LIST.
     */
    private void requestSpecificationList() {
        QueryItemSpecificationListRequest request = new QueryItemSpecificationListRequest();
        request.setPermissionCode(PermissionManager.getDefaultPermission());
        request.setBusinessOrderCode(businessOrderCode);
        request.setCpCode(cpCode);
        MtopImpl.requestMtop(WHAT_QUERY_SPECIFICATION_LIST, request, this);
    }

    /**
     * Collects ticked pending rows and selected chips, then confirms. Example: three rows with
     * none ticked and one chip selected gives checkedItems empty and addItems with one entry,
     * which still goes on to requestVASConfirm.
     */
    private void doVasConfirm() {
        List<SelectItem> allItems = mVASAdapter.getItems();
        // With no rows at all it returns here, before the chips are looked at.
        if (allItems == null || allItems.size() < 1) {
            CNToast.show(getContext(), "无增值服务", Toast.LENGTH_SHORT);
            return;
        }
        List<SelectItem> checkedItems = new ArrayList<>();
        for (SelectItem item : allItems) {
            if (item.isCheck()) {
                checkedItems.add(item);
            }
        }
        List<SelectItem> addItems = mVASFlowView.getSelectItems();
        // Refuses only when both the ticked rows and the selected chips are empty.
        if (checkedItems.size() < 1 && addItems.size() < 1) {
            CNToast.show(getContext(), "请选择增值服务", Toast.LENGTH_SHORT);
            return;
        }
        requestVASConfirm(checkedItems, addItems);
    }

    /**
     * Checks the specification choice, uploads pictures that are not yet uploaded, and then sends
     * the confirm request, all inside one Observable.
     */
    private void requestVASConfirm(final List<SelectItem> vasList, final List<SelectItem> addVasList) {
        if (vasList == null) {
            return;
        }
        // 如果是有产品规格的，在这里拦截
        if (needSelectSpecification(specificationItem) && mSelectProductSpecification == null) {
            CNToast.show(getContext(), "请选择产品规格", Toast.LENGTH_SHORT);
            return;
        }

        // The busy state is cleared in this subscriber's onError.
        showBusy(true);
        // The OnSubscribe body runs on an io thread because of subscribeOn, so the blocking
        // syncUpload calls stay off the main thread, and the subscriber callbacks run on the main
        // thread through observeOn.
        Observable.create(new Observable.OnSubscribe<PictureAdapter.PictureItem>() {
            @Override
            public void call(Subscriber<? super PictureAdapter.PictureItem> subscriber) {
                StringBuilder uploadImgs = new StringBuilder();
                // Only pictures without an image URL are uploaded, and each returned object name
                // is stored back into its item. A retry after a partial failure therefore skips
                // the pictures already uploaded.
                if (mPictureItemList != null && mPictureItemList.size() > 0) {
                    for (PictureAdapter.PictureItem pic : mPictureItemList) {
                        if (TextUtils.isEmpty(pic.getImgUrl())) {
                            // 单张图片上传到dss
                            ImageUploadFile uploadFile = new ImageUploadFile(pic.getUploadFilePath(), businessOrderCode);
                            // syncUpload blocks until the single file finishes, so pictures upload
                            // one after another in list order.
                            UploadResult res = DssUploader.getInstance().syncUpload(uploadFile);
                            if (res != null && res.isSuccess()) {
                                String objectName = res.objectName;
                                if (!TextUtils.isEmpty(objectName)) {
                                    pic.setImgUrl(objectName);
                                    // Names are joined with a trailing comma. Example: pictures
                                    // named a and b give "a,b," before the trim below.
                                    uploadImgs.append(objectName).append(",");
                                    subscriber.onNext(pic);
                                } else {
                                    // A failed upload or an empty object name ends the loop, and
                                    // no confirm request is sent; onError then shows the upload
                                    // failure message.
                                    subscriber.onError(new ImageUploadException());
                                    subscriber.onCompleted();
                                    return;
                                }
                            } else {
                                subscriber.onError(new ImageUploadException());
                                subscriber.onCompleted();
                                return;
                            }
                        } else {
                            uploadImgs.append(pic.getImgUrl()).append(",");
                            subscriber.onNext(pic);
                        }
                    }
                }
                // 去除最后一个","
                if (uploadImgs.length() > 0) {
                    // Removes the one trailing comma, turning "a,b," into "a,b". With no pictures
                    // the builder stays empty and an empty string is sent.
                    uploadImgs.delete(uploadImgs.length() - 1, uploadImgs.length());
                }
                // 请求确认
                ConfirmOrderRequest request = buildConfirmOrderRequest(vasList, addVasList, uploadImgs.toString());
                MtopImpl.requestMtop(WHAT_CONFIRM_ORDER, request, ValueAddedServiceFragment.this);
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PictureAdapter.PictureItem>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Upload failures get their own message; any other error thrown in the
                        // body, such as while building the request, gets the generic confirm
                        // failure message.
                        if (e instanceof ImageUploadException) {
                            CNToast.show(getContext(), "图片上传失败，请重试", Toast.LENGTH_SHORT);
                        } else {
                            CNToast.show(getContext(), "增值服务确认失败，请重试", Toast.LENGTH_SHORT);
                        }
                        showBusy(false);
                    }

                    @Override
                    public void onNext(PictureAdapter.PictureItem pictureItem) {
                    }
                });
    }

    /**
     * Builds the confirm request from the chosen items. Null items and items with empty codes are
     * skipped, and the new-service list is set only when chips were selected. The specification
     * fields are set only when a choice was needed and made.
     */
    private ConfirmOrderRequest buildConfirmOrderRequest(List<SelectItem> vasList, List<SelectItem> addVasList, String serviceUploadImgs) {
        ConfirmOrderRequest request = new ConfirmOrderRequest();
        request.setPermissionCode(PermissionManager.getDefaultPermission());
        request.setCpCode(cpCode);
        request.setBusinessOrderCode(businessOrderCode);
        request.setServiceUploadImgs(serviceUploadImgs);

        List<String> vasCodeList = new ArrayList<>();
        for (SelectItem item : vasList) {
            if (item != null && !TextUtils.isEmpty(item.getCode())) {
                vasCodeList.add(item.getCode());
            }
        }
        request.setServiceCodeList(vasCodeList);

        if (addVasList != null && addVasList.size() > 0) {
            List<String> addVasCodeList = new ArrayList<>();
            for (SelectItem item : addVasList) {
                if (item != null && !TextUtils.isEmpty(item.getCode())) {
                    addVasCodeList.add(item.getCode());
                }
            }
            request.setNewServiceCodeList(addVasCodeList);
        }

        if (needSelectSpecification(specificationItem) && mSelectProductSpecification != null) {
            // Falls back to an empty item id when the specification carries no order item.
            request.setItemId(specificationItem.getValueAddedOrderItemDTO() == null ? "" : specificationItem.getValueAddedOrderItemDTO().getItemId());
            request.setItemSpecification(mSelectProductSpecification.getTitle());
            request.setItemSpecificationCode(mSelectProductSpecification.getCode());
        }

        return request;
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object resultData) {
        // Handles only the specification selector result; a cancel or a result that is not a
        // SelectItem keeps the earlier choice.
        if (REQUEST_SELECT_PRODUCT_SPECIFICATION == requestCode) {
            if (Activity.RESULT_OK == resultCode && resultData != null && resultData instanceof SelectItem) {
                mSelectProductSpecification = (SelectItem) resultData;
                // The result comes after the page's view is made again, so the choice is shown here.
                mProductSpecificationTextView.setText(mSelectProductSpecification.getItemText());
            }
        }
        super.onFragmentResult(requestCode, resultCode, resultData);
    }

    @Override
    public void onHandlerResult(Object tag, int requestCode, Object result) {
        // The base class sees every response first, before it is routed by request code.
        super.onHandlerResult(tag, requestCode, result);
        if (WHAT_QUERY_SERVICE_LIST == requestCode) {
            // 增值服务列表
            QueryServiceListResponse response = (QueryServiceListResponse) result;
            // A response without data shows a retry message and keeps the previously cached list.
            if (response != null && response.getData() != null) {
                queryServiceListResponse = response;
                refreshVASList();
                refreshMoreVASList();
            } else {
                CNToast.show(getContext(), "请求增值服务失败，请重试", Toast.LENGTH_SHORT);
            }
        } else if (WHAT_QUERY_SPECIFICATION_LIST == requestCode) {
            // 产品规格
            QueryItemSpecificationListResponse response = (QueryItemSpecificationListResponse) result;
            if (response != null && response.getData() != null && response.getData().getResult() != null) {
                List<QueryItemSpecificationListResponse.SpecificationItem> result2 = response.getData().getResult();
                if (result2.size() > 0) {
                    // Only the first specification entry is used.
                    specificationItem = result2.get(0);
                    if (needSelectSpecification(specificationItem)) {
                        mSpecificationView.setVisibility(View.VISIBLE);
                    } else {
                        mSpecificationView.setVisibility(View.GONE);
                    }
                } else {
                    mSpecificationView.setVisibility(View.GONE);
                }
            } else {
                // Missing data is treated like a request error: a message, then the retry-or-leave
                // dialog.
                CNToast.show(getContext(), "请求产品规格失败", Toast.LENGTH_SHORT);
                requestSpecificationFail();
            }
        } else if (WHAT_CONFIRM_ORDER == requestCode) {
            // 确认增值服务
            ConfirmOrderResponse response = (ConfirmOrderResponse) result;
            if (response == null || response.getData() ==  null) {
                CNToast.show(getContext(), "确认增值服务请求失败，请重试", Toast.LENGTH_SHORT);
            } else {
                // Every pending row, ticked or not, and every selected chip must map by code to a
                // successful result. Example: pending A ticked and pending B not ticked, with a
                // response holding only A as success, makes the lookup for B null, so the outcome
                // is partial.
                boolean allSuccess = true;
                List<SelectItem> preVas = mVASAdapter.getItems();
                List<SelectItem> addVas = mVASFlowView.getSelectItems();
                Map<String, ConfirmOrderResponse.Result> responseMap = response.getData();
                for (SelectItem item : preVas) {
                    // Rows already confirmed are skipped because they were not sent.
                    if (item.finished) {
                        continue;
                    }
                    ConfirmOrderResponse.Result result2 = responseMap.get(item.getCode());
                    if (result2 == null || !result2.isSuccess()) {
                        allSuccess = false;
                        break;
                    }
                }
                for (SelectItem item : addVas) {
                    ConfirmOrderResponse.Result result2 = responseMap.get(item.getCode());
                    if (result2 == null || !result2.isSuccess()) {
                        allSuccess = false;
                        break;
                    }
                }
                if (allSuccess) {
                    // 说明所有增值服务完成了
                    CNToast.show(getContext(), "确认增值服务成功", Toast.LENGTH_SHORT);
                    // Marks the result as OK for the caller before going back.
                    setResult(Activity.RESULT_OK, true);
                    doBack();
                } else {
                    CNToast.show(getContext(), "确认增值服务部分成功", Toast.LENGTH_SHORT);
                    // 部分成功时重新刷新增值服务列表
                    setResult(Activity.RESULT_OK, true);
                    // The reload runs both refresh methods again, which replaces the rows and
                    // chips and clears the current ticks and chip selections.
                    requestVASList();
                }
            }
        }
    }

    @Override
    public void onError(Object tag, int requestCode, String msgCode, AsynEventException asynEventException) {
        if (WHAT_QUERY_SERVICE_LIST == requestCode) {
            // Shows the server message when one is available, otherwise the default text, then
            // offers retry or leaving the page.
            CNToast.show(getContext(), MtopImpl.getMtopResponseMessage(asynEventException, "请求增值服务失败"), Toast.LENGTH_SHORT);

            ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance("请求增值服务失败，是否重试？");
            fragment.setOnConfirmClickListener(new ConfirmDialogFragment.OnConfirmClickListener() {
                @Override
                public void onClickYes() {
                    requestVASList();
                }

                @Override
                public void onClickNo() {
                    doBack();
                }
            });
            fragment.show(getFragmentManager(), "");
        } else if (WHAT_QUERY_SPECIFICATION_LIST == requestCode) {
            // Shares the retry-or-leave dialog with the empty-data case in onHandlerResult.
            CNToast.show(getContext(), MtopImpl.getMtopResponseMessage(asynEventException, "请求产品规格失败"), Toast.LENGTH_SHORT);
            requestSpecificationFail();
        } else if (WHAT_CONFIRM_ORDER == requestCode) {
            // A failed confirm only shows a message; the user can press confirm again.
            CNToast.show(getContext(), MtopImpl.getMtopResponseMessage(asynEventException, "确认增值服务请求失败，请重试"), Toast.LENGTH_SHORT);
        }
    }

    /**
     * True only for a non-null specification whose unselected list has at least one entry.
     */
    private boolean needSelectSpecification(QueryItemSpecificationListResponse.SpecificationItem item) {
        return item != null && item.getUnselectedList() != null && item.getUnselectedList().size() > 0;
    }

    private void requestSpecificationFail() {
        ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance("请求产品规格失败，是否重试？");
        fragment.setOnConfirmClickListener(new ConfirmDialogFragment.OnConfirmClickListener() {
            @Override
            public void onClickYes() {
                requestSpecificationList();
            }

            @Override
            public void onClickNo() {
                doBack();
            }
        });
        // Not cancelable, so the user must choose between retrying and leaving.
        fragment.setCancelable(false);
        fragment.show(getFragmentManager(), "");
    }

    /**
     * Turns each map entry into a row, with the key as code and the value as title. Confirmed
     * entries come first and are marked finished, then the unconfirmed ones. Null maps are
     * skipped, and every new item starts unticked.
     */
    private void refreshVASList() {
        List<SelectItem> data = new ArrayList<>();
        if (queryServiceListResponse != null && queryServiceListResponse.getData() != null) {
            if (queryServiceListResponse.getData().getConfirmList() != null) {
                for (Map<String, String> map : queryServiceListResponse.getData().getConfirmList()) {
                    if (map == null) {
                        continue;
                    }
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        SelectItem item = new SelectItem();
                        item.setTitle(value);
                        item.setCode(key);
                        item.finished = true;
                        data.add(item);
                    }
                }
            }

            if (queryServiceListResponse.getData().getNotConfirmList() != null) {
                for (Map<String, String> map : queryServiceListResponse.getData().getNotConfirmList()) {
                    if (map == null) {
                        continue;
                    }
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        SelectItem item = new SelectItem();
                        item.setTitle(value);
                        item.setCode(key);
                        item.finished = false;
                        data.add(item);
                    }
                }
            }
        }
        // Replaces the adapter list even when nothing was parsed, so stale rows are cleared.
        mVASAdapter.setItems(data);
    }

    /**
     * Clears the chips first so repeated calls don't add duplicates; each map entry becomes a chip
     * labelled with a plus prefix.
     */
    private void refreshMoreVASList() {
        mVASFlowView.removeAllViews();
        if (queryServiceListResponse != null && queryServiceListResponse.getData() != null && queryServiceListResponse.getData().getUnselectedList() != null) {
            for (Map<String, String> map : queryServiceListResponse.getData().getUnselectedList()) {
                if (map == null) {
                    continue;
                }
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    final SelectItem item = new SelectItem();
                    item.setTitle(value);
                    item.setCode(key);
                    // The listener writes the chip's checked state into the bound item, keeping
                    // its check flag in step with the chip.
                    mVASFlowView.addItem("+" + value, item, item.isCheck(), new CheckFlowLayout.OnItemCheckListener() {
                        @Override
                        public void onCheck(View v, boolean isChecked, Object bindData) {
                            ((SelectItem) bindData).setCheck(isChecked);
                        }
                    });
                }
            }
        }
    }


    /**
     * Converts the specification's unselected maps into items, key as code and value as title, and
     * opens the selector for a result. The choice comes back in onFragmentResult under
     * REQUEST_SELECT_PRODUCT_SPECIFICATION.
     */
    private void openSpecificationSelectFragment() {
        ArrayList unSelectedItem = new ArrayList<>();
        if (specificationItem != null && specificationItem.getUnselectedList() != null) {
            for (Map map : specificationItem.getUnselectedList()) {
                if (map == null) {
                    continue;
                }
                for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    String key = (String) entry.getKey();
                    String value = (String) entry.getValue();
                    SelectItem item = new SelectItem();
                    item.setTitle(value);
                    item.setCode(key);
                    unSelectedItem.add(item);
                }
            }
        }
        showFragmentForResult(ProductSpecificationSelectFragment.newInstance(unSelectedItem), true, true, REQUEST_SELECT_PRODUCT_SPECIFICATION);
    }

    /**
     * Renders rows from a list it holds by reference, so changes to the item flags are seen by
     * whoever holds the same list.
     */
    private class ValueAddedServiceAdapter extends RecyclerView.Adapter<ValueAddedServiceViewHolder> {

        private List<SelectItem> mList;

        public ValueAddedServiceAdapter(List<SelectItem> list) {
            if (list == null) {
                mList = new ArrayList<>();
            } else {
                mList = list;
            }
        }

        /**
         * Stores the given list itself rather than a copy, turns null into an empty list, and
         * rebinds every row.
         */
        public void setItems(List<SelectItem> data) {
            if (data == null) {
                mList = new ArrayList<>();
            } else {
                mList = data;
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live list, not a copy.
         */
        public List<SelectItem> getItems() {
            return mList;
        }

        @Override
        public ValueAddedServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ValueAddedServiceViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.layout_item_value_added_service, parent, false));
        }

        /**
         * Finished rows show the done text and hide the checkbox; pending rows show a checkbox
         * that mirrors the item's check flag.
         */
        @Override
        public void onBindViewHolder(ValueAddedServiceViewHolder holder, int position) {
            SelectItem data = mList.get(position);
            // The item is bound before setChecked, so the listener fired by setChecked on a
            // recycled holder updates this row's item and not the one shown before.
            holder.item = data;
            holder.title.setText(data.getTitle());
            if (data.finished) {
                holder.des.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
                holder.des.setText("已完成");
            } else {
                holder.des.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setChecked(data.isCheck());
            }
        }

        @Override
        public int getItemCount() {
            return mList.size();
        }
    }

    /**
     * Keeps the currently bound item so the checkbox listener can write into it.
     */
    private class ValueAddedServiceViewHolder extends RecyclerView.ViewHolder {

        private SelectItem item;
        private TextView title;
        private TextView des;
        private CheckBox checkBox;

        public ValueAddedServiceViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_value_added_service_title);
            des = (TextView) itemView.findViewById(R.id.tv_value_added_service_des);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_value_added_service);
            // Installed once per holder; it always writes to whichever item is bound at the
            // moment, and does nothing before the first bind.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (item != null) {
                        item.setCheck(isChecked);
                    }
                }
            });
        }
    }

    /**
     * Value object shared by service rows, add-service chips and specification options, with code
     * as the identifier and title as the label. finished matters only for rows and is not
     * parcelled, so it reads false after unparcelling.
     */
    private static class SelectItem implements ISelectItem {
        boolean check;
        String title;
        String code;
        boolean finished;

        @Override
        public String getItemText() {
            return title;
        }

        @Override
        public String getItemCode() {
            return code;
        }

        public boolean isCheck() {
            return check;
        }

        public SelectItem setCheck(boolean check) {
            this.check = check;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public SelectItem setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getCode() {
            return code;
        }

        public SelectItem setCode(String code) {
            this.code = code;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order of check, title and code must match the read order in the Parcel
            // constructor.
            dest.writeByte(this.check ? (byte) 1 : (byte) 0);
            dest.writeString(this.title);
            dest.writeString(this.code);
        }

        public SelectItem() {
        }

        protected SelectItem(Parcel in) {
            this.check = in.readByte() != 0;
            this.title = in.readString();
            this.code = in.readString();
        }

        /**
         * Rebuilds items through the Parcel constructor when they cross a Parcel, such as when the
         * selector returns a choice.
         */
        public static final Parcelable.Creator<SelectItem> CREATOR = new Parcelable.Creator<SelectItem>() {
            @Override
            public SelectItem createFromParcel(Parcel source) {
                return new SelectItem(source);
            }

            @Override
            public SelectItem[] newArray(int size) {
                return new SelectItem[size];
            }
        };
    }

    /**
     * Marker type that lets the subscriber's onError tell upload failures apart from other errors.
     */
    private class ImageUploadException extends Exception {
    }
}
