/*
 * Runs a three-step up-shelf flow for goods, driven by scans: a goods barcode, then a waybill
 * number, then a fixed number of up-shelf codes. The current State decides how onScanResult reads
 * each scan, what setCurrentPageState resets and which panel onNormalMode shows. A waybill scan
 * queries the package details and opens the goods editor. The editor's returned Bundle sets the
 * task count for the up-shelf step. When that count of distinct codes has been scanned, one
 * request sends them all, and success returns the page to the first step.
 */
package com.milavan.android.zfb.reverse.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.reverse.base.mtop.AppMtopHelper;
import com.milavan.android.zfb.reverse.base.mtop.BaseMtopRequest;
import com.milavan.android.zfb.reverse.mtop.request.DoBigbagRequest;
import com.milavan.android.zfb.reverse.mtop.request.QueryPackageInfoRequest;
import com.milavan.android.zfb.reverse.mtop.response.DoBigbagResponse;
import com.milavan.android.zfb.reverse.mtop.response.GoodsInfo;
import com.milavan.android.zfb.reverse.mtop.response.QueryPackageInfoResponse;
import com.milavan.middleware.common.base.scan.ScanInputViewNew;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * Reverse  / 上架界面
 */
public class BackwardUpShelfGoodsFragment extends BackwardBaseScanFragment {

    /**
     * Bundle keys the goods editor uses when it returns its result; onFragmentResult reads each of
     * them.
     */
    public static final String KEY_GOODS_DESC = "goods_desc";
    public static final String KEY_GOODS_COUNT = "goods_count";
    public static final String KEY_GOODS_VALID_DATE = "goods_valid_date";
    public static final String KEY_GOODS_ID = "goods_id";
    private static final String KEY_STORAGE_LOC_CODE = "key_storage_loc_code";
    /**
     * Request code for the goods editor, so onFragmentResult only acts on that editor's result.
     */
    private static final int REQUEST_CODE_EDIT_GOODS = 1 << 12;


    /**
     * Read from the arguments in onCreate and sent with every up-shelf request; this class never
     * changes it.
     */
    private String mStorageLocCode;
    /**
     * Running total of successful up-shelf requests; no state change resets it.
     */
    private int mUpShelfCount = 0;
    private int mCurrentTaskCount = 0;
    private int mCurrentTaskScannedCount = 0;
    /**
     * Distinct up-shelf codes scanned for the current task; mCurrentTaskScannedCount is always set
     * from its size.
     */
    private List<String> mUpShelfCodeList = new ArrayList<>();
    private String mGoodsCode;
    private String mGoodsDesc;
    private int mGoodsCount;
    private String mGoodsValidDate;
    private String mGoodsId;
    /**
     * Package details from the waybill query, handed to the goods editor.
     */
    private ArrayList<GoodsInfo> mGoodsInfos = new ArrayList<>();
    private String mPackageBillNO;
    private State mCurrentPageState = State.Waiting_For_Goods_Code;
    /**
     * Blocks a second up-shelf request until the listener's success or error callback clears it.
     */
    private boolean isUpShelfRequesting = false;
    /**
     * Shared listener for up-shelf requests.
     */
    private AppMtopHelper.OnMtopResultListener mMtopResultListener = new AppMtopHelper.OnMtopResultListener<DoBigbagResponse>() {
        @Override
        //网络加载处理
        public void onLoading(BaseMtopRequest mtopRequest, Object reqContext) {
            showBusy(true, true);
        }

        @Override
        public void onMtopSuccess(DoBigbagResponse mtopResponse, BaseMtopRequest mtopRequest, Object reqContext) {
            isUpShelfRequesting = false;
            showBusy(false);
            setSuccessMode();
            // Counted only on success, before the message and panel are refreshed with the new
            // total.
            mUpShelfCount += 1;
            String upShelfMessage = "上架成功，请继续扫描其他商品";
            updateMessageView(upShelfMessage, getString(R.string.apk_zfb_storage_loc_number, mStorageLocCode),
                    getString(R.string.apk_zfb_upshelf_count, mUpShelfCount + ""));
            updateNormalView(mStorageLocCode, mUpShelfCount + "");
            // Clears the finished task's data and waits for the next goods barcode.
            setCurrentPageState(State.Waiting_For_Goods_Code);
        }

        @Override
        public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest mtopRequest, Throwable exception, Object reqContext) {
            // Error leaves the state at Scanning_UpShelf_Code with the code list intact; the next
            // scan then meets the completed-count check and sends the same codes again.
            isUpShelfRequesting = false;
            showBusy(false);
            String errMessage = getString(R.string.apk_zfb_unknown_error);
            if (!TextUtils.isEmpty(mtopResponse.getRetMsg())) {
                errMessage = mtopResponse.getRetMsg();
            }
            setErrorMode(errMessage);
            updateMessageView(errMessage, "", "");
        }
    };
    private boolean isQueryGoodsInfo = false;

    /**
     * Stores the state and sets the input hint, text and skip button. Only Waiting_For_Goods_Code
     * clears the per-task fields; the other two keep them.
     */
    private void setCurrentPageState(State state) {
        mCurrentPageState = state;
        switch (mCurrentPageState) {
            case Waiting_For_Goods_Code:
                setScanInputHint("请扫描或输入商品条码");
                mScanInputView.setEditTextContent("");
                mScanInputView.setActionButtonEnable(false);
                mGoodsCode = "";
                mGoodsCount = 0;
                mGoodsDesc = "";
                mGoodsValidDate = "";
                mPackageBillNO = "";
                mCurrentTaskCount = 0;
                mCurrentTaskScannedCount = 0;
                mUpShelfCodeList.clear();
                mGoodsInfos.clear();
                break;
            case Waiting_For_Package_No:
                setScanInputHint("请扫描或输入运单号");
                mScanInputView.setEditTextContent("");
                // The skip button is enabled only while a waybill number is awaited.
                mScanInputView.setActionButtonEnable(true);
                break;
            case Scanning_UpShelf_Code:
                setScanInputHint("请扫描或输入上架码");
                mScanInputView.setEditTextContent("");
                mScanInputView.setActionButtonEnable(false);
                break;
        }
    }

    public static BackwardUpShelfGoodsFragment newInstance(String permissionCode, String storageLocCode) {

        Bundle args = new Bundle();
        args.putString(KEY_STORAGE_LOC_CODE, storageLocCode);
        args.putString("key_permission", permissionCode);
        BackwardUpShelfGoodsFragment fragment = new BackwardUpShelfGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mStorageLocCode = bundle.getString(KEY_STORAGE_LOC_CODE);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);
        setTitle("上架商品");

        // Re-applies the current state so the input matches it when the view is rebuilt; in
        // Waiting_For_Goods_Code this also clears the task fields.
        setCurrentPageState(mCurrentPageState);
        if (mCurrentPageState == State.Waiting_For_Goods_Code) {
            updateNormalView(mStorageLocCode, String.valueOf(mUpShelfCount));
        } else if (mCurrentPageState == State.Waiting_For_Package_No) {
            updateGoodsInfoView(mGoodsCode);
        } else if (mCurrentPageState == State.Scanning_UpShelf_Code) {
            updateNormalView(String.valueOf(mCurrentTaskCount), "任务数量", String.valueOf(mCurrentTaskScannedCount), "已扫数量");
        }

        mScanInputView.setActionButtonText("跳过");
        mScanInputView.setOnActionButtonClickListener(new ScanInputViewNew.OnActionButtonClickListener() {
            @Override
            public void onActionButtonClicked() {
                gotoGoodsEditFragment();
            }
        });
    }

    /**
     * 跳转到商品编辑页
     */
    private void gotoGoodsEditFragment() {
        // Passes whatever mGoodsInfos holds at that moment, which can be empty when reached
        // through the skip button.
        showFragmentForResult(BackwardUpShelfEditFragment.newInstance(mGoodsInfos), true, true, REQUEST_CODE_EDIT_GOODS);
    }

    private void updateNormalView(String count, String upShelfCount) {
        updateNormalView(count, "库位号", upShelfCount, "上架数量");
    }

    private void updateTaskView(int taskCount, int taskScannedCount) {
        updateNormalView(String.valueOf(taskCount), "任务数量", String.valueOf(taskScannedCount), "已扫数量");
    }

    @Override
    protected void onScanResult(String scanData) {
        // Empty scans are ignored in every state.
        if (TextUtils.isEmpty(scanData)) {
            return;
        }

        switch (mCurrentPageState) {
            case Waiting_For_Goods_Code:
                // 拿到商品条码，等待扫描运单号
                setCurrentPageState(State.Waiting_For_Package_No);
                mGoodsCode = scanData;
                updateGoodsInfoView(mGoodsCode);
                break;
            case Waiting_For_Package_No:
                // 拿到运单号
                mPackageBillNO = scanData;

                // 这一步拿到了运单号，应该去请求一下运单信息
                queryGoodsInfo();
                break;
            case Scanning_UpShelf_Code:
                // 拿到上架码
                if (mCurrentTaskCount == mCurrentTaskScannedCount) {
                    // 任务数量已完成
                    upShelfRequest();
                    return;
                } else {
                    // Worked case: with a task count of 3, scans A, B, A, C give a warning on the
                    // second A. C raises the count to 3, and the request goes out with "A,B,C".
                    if (mUpShelfCodeList.contains(scanData)) {
                        // 此码已扫描过
                        setWarningMode("上架码重复");
                        updateMessageView("上架码重复", "", "");
                    } else {
                        setSuccessMode();
                        mUpShelfCodeList.add(scanData);
                        mCurrentTaskScannedCount = mUpShelfCodeList.size();
                        updateTaskView(mCurrentTaskCount, mCurrentTaskScannedCount);
                        if (mCurrentTaskCount == mCurrentTaskScannedCount) {
                            // 任务数量已完成
                            upShelfRequest();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onNormalMode() {
        super.onNormalMode();
        // Shows the panel that belongs to the current step and hides the message panel.
        switch (mCurrentPageState) {
            case Waiting_For_Goods_Code:
            case Scanning_UpShelf_Code:
                mNormalPanel.setVisibility(View.VISIBLE);
                mGoodsInfoPanel.setVisibility(View.GONE);
                mMessagePanel.setVisibility(View.GONE);
                break;
            case Waiting_For_Package_No:
                mGoodsInfoPanel.setVisibility(View.VISIBLE);
                mNormalPanel.setVisibility(View.GONE);
                mMessagePanel.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object result) {
        super.onFragmentResult(requestCode, resultCode, result);
        // Non-Bundle results are ignored and the state stays unchanged.
        if (requestCode == REQUEST_CODE_EDIT_GOODS && result != null) {
            if (result instanceof Bundle) {
                Bundle bundle = (Bundle) result;
                mGoodsDesc = bundle.getString(KEY_GOODS_DESC);
                mGoodsCount = bundle.getInt(KEY_GOODS_COUNT);
                mGoodsValidDate = bundle.getString(KEY_GOODS_VALID_DATE);
                mGoodsId = bundle.getString(KEY_GOODS_ID);
                // The editor's goods count becomes the number of up-shelf codes to scan.
                mCurrentTaskCount = mGoodsCount;
                mCurrentTaskScannedCount = 0;
                updateNormalView(String.valueOf(mCurrentTaskCount), "任务数量", String.valueOf(mCurrentTaskScannedCount),"已扫数量");
                // Scanning_UpShelf_Code does not reset the counts, so the values just set stay.
                setCurrentPageState(State.Scanning_UpShelf_Code);
            }
        }
    }

    private void upShelfRequest() {
        if (isUpShelfRequesting) {
            return;
        }
        isUpShelfRequesting = true;
        String upShelfCodes = "";
        // Joins the codes with commas and removes the trailing one. An empty list gives an empty
        // string.
        StringBuilder stringBuilder = new StringBuilder();
        for (String upShelfCode : mUpShelfCodeList) {
            stringBuilder.append(upShelfCode);
            stringBuilder.append(",");
        }
        if (stringBuilder.length() > 0) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        upShelfCodes = stringBuilder.toString();
        // mGoodsCode fills two parameters, and mGoodsId comes from the editor's result.
        DoBigbagRequest upShelfGoodsRequest = DoBigbagRequest.getUpShelfGoodsRequest(getPermissionCode(), mGoodsCode, mStorageLocCode, upShelfCodes, mPackageBillNO, mGoodsId, mGoodsCode, mGoodsDesc, mGoodsValidDate);
        AppMtopHelper.asyncRequest(upShelfGoodsRequest, mMtopResultListener, upShelfGoodsRequest);
    }

    private void queryGoodsInfo() {
        // Drops repeat waybill scans while a query is in flight; both callbacks clear the flag.
        if (isQueryGoodsInfo) {
            return;
        }
        isQueryGoodsInfo = true;
        QueryPackageInfoRequest queryPackageInfoRequest = new QueryPackageInfoRequest(getPermissionCode());
        queryPackageInfoRequest.barcode = mPackageBillNO;
        AppMtopHelper.asyncRequest(queryPackageInfoRequest, new AppMtopHelper.OnMtopResultListener<QueryPackageInfoResponse>() {
            @Override
            public void onLoading(BaseMtopRequest mtopRequest, Object reqContext) {
                showBusy(true, true);
            }

            @Override
            public void onMtopSuccess(QueryPackageInfoResponse mtopResponse, BaseMtopRequest mtopRequest, Object reqContext) {
                showBusy(false);
                isQueryGoodsInfo = false;
                // mGoodsInfos is replaced only when the response carries waybill details;
                // otherwise it keeps its current content.
                if (mtopResponse != null && mtopResponse.getData() != null &&
                        mtopResponse.getData().waybillDetails != null) {
                    mGoodsInfos.clear();
                    mGoodsInfos.addAll(mtopResponse.getData().waybillDetails);
                }
                // The editor opens after every successful query, whether or not details came back.
                gotoGoodsEditFragment();
            }

            @Override
            public void onMtopError(MtopResponse mtopResponse, BaseMtopRequest mtopRequest, Throwable exception, Object reqContext) {
                // On error the state stays Waiting_For_Package_No, so scanning the waybill again
                // retries the query.
                showBusy(false);
                isQueryGoodsInfo = false;
            }
        }, queryPackageInfoRequest);
    }

    /**
     * The steps in the order onScanResult moves through them.
     */
    public enum State {
        Waiting_For_Goods_Code,
        Waiting_For_Package_No,
        Scanning_UpShelf_Code,
    }

}
