/*
 * Sorting screen for working under another account. On creation it checks the user's own booth
 * list. If any booth is bound, a blocking dialog only leads back; if none is bound and no partner
 * is set yet, ChooseCollaborateObjectFragment opens. The partner's account and name come back
 * through onFragmentResult, update the header and reload booth info, and getQueryBoothInfoRequest
 * adds the partner account to booth queries. Leaving in normal mode with a partner set asks first,
 * and only a successful end-collaboration request closes the screen.
 */
package com.milavan.android.zfb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.milavan.android.zfb.base.BaseNewFragment;
import com.milavan.android.zfb.bean.NameValuePair;
import com.milavan.android.zfb.listeners.CNCallback;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.CollaborateSortingRequest;
import com.milavan.android.zfb.mtop.request.QueryBoothInfoRequest;
import com.milavan.android.zfb.mtop.response.CollaborateSortingResponse;
import com.milavan.android.zfb.mtop.response.QueryBoothInfoResponse;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;

import rx.Subscription;

public class CollaborateSortingFragment extends BaseSortingFragment {
    /**
     * Result Bundle keys shared with ChooseCollaborateObjectFragment, which fills them when a
     * binding succeeds.
     */
    public static final String KEY_COLLABORATE_ACCOUNT  = "collaborate_account";
    public static final String KEY_COLLABORATE_USERNAME = "collaborate_username";

    /**
     * Identifies the chooser's result in onFragmentResult.
     */
    private static final int REQUEST_CODE_CHOOSE_COLLABORATE_USER = 1001;

    private Subscription mCancelCollaborateSubscription;
    private Subscription mQueryBoothSubscription;

    /**
     * Set only from a non-empty chooser result. While empty, the header shows a prompt and back
     * does not ask to end the collaboration.
     */
    private String mCollaborateAccount;
    private String mCollaborateUsername;

    /**
     * Stops a second chooser from opening, for example one from onCreate and another from a tap on
     * the name panel; cleared when a chooser result arrives.
     */
    private volatile boolean isCollaborateObjChooseFragmentShowing = false;

    /**
     * Account "A1" with name "X" gives "A1-X", account only gives "A1", name only gives "X", and
     * neither gives the prompt text.
     */
    private String getDisplayUsername() {
        String username = "";
        if (!TextUtils.isEmpty(mCollaborateAccount)) {
            username = mCollaborateAccount;
            if (!TextUtils.isEmpty(mCollaborateUsername)) {
                username = username + "-";
            }
        }
        if (!TextUtils.isEmpty(mCollaborateUsername)) {
            username = username + mCollaborateUsername;
        }

        if (TextUtils.isEmpty(username)) {
            username = "请选择协助对象";
        }

        return username;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the view exists. A null response, which the error path always passes, closes
        // the screen after a toast.
        queryOwnBoothInfo(new CNCallback<QueryBoothInfoResponse>() {
            @Override
            public void onBack(int code, QueryBoothInfoResponse response) {
                if (response == null) {
                    CNToast.showLong(getContext(), "卡位信息拉取失败");
                    doBack();
                    return;
                }

                // Any bound booth of the user's own blocks collaboration.
                if (response.getData() != null && response.getData().size() > 0) {
                    showUnbindAlertDialog();
                } else {
                    // Opens the chooser automatically only when no partner has been set yet.
                    if (TextUtils.isEmpty(mCollaborateAccount)) {
                        showChooseCollaborateObjFragment();
                    }
                }
            }
        });
    }

    private void showChooseCollaborateObjFragment() {
        if (isCollaborateObjChooseFragmentShowing) {
            return;
        }

        isCollaborateObjChooseFragmentShowing = true;
        NameValuePair pair = null;
        // The current partner is passed as the old bound user, so the chooser unbinds it before
        // binding the new one.
        if (!TextUtils.isEmpty(mCollaborateAccount)) {
            pair = new NameValuePair(mCollaborateAccount, mCollaborateUsername);
        }
        showFragmentForResult(ChooseCollaborateObjectFragment.newInstance(getPermissionCode(), pair), true, true,
                REQUEST_CODE_CHOOSE_COLLABORATE_USER);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        setNormalDarkMode();

        setTitle("协同分拣");
        // The right title button is emptied here and hidden in both modes and in the empty view
        // below.
        setContentTitleBarRightButtonText("");
        mUserNamePanel.setVisibility(View.VISIBLE);

        updateCollaborateUsername();

        mEmptyAddButton.setVisibility(View.GONE);

        // Tapping the partner's name reopens the chooser to switch partner.
        mUserNamePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChooseCollaborateObjFragment();
            }
        });
    }

    @Override
    protected void setNormalDarkMode() {
        super.setNormalDarkMode();
        mContentTitleBarRightButton.setVisibility(View.GONE);
    }

    @Override
    protected void setNormalLightMode() {
        super.setNormalLightMode();
        mContentTitleBarRightButton.setVisibility(View.GONE);
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        mContentTitleBarRightButton.setVisibility(View.GONE);
        // The partner panel stays visible even when the sorting list is empty.
        mUserNamePanel.setVisibility(View.VISIBLE);

        setNormalDarkMode();
    }

    private void updateCollaborateUsername() {
        mUserNameTextView.setText(getDisplayUsername());

        mUserNamePanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSortingRequestSuccess() {
        super.onSortingRequestSuccess();
        // Booth info is reloaded after each successful sort.
        queryBoothInfo();
    }

    @Override
    protected QueryBoothInfoRequest getQueryBoothInfoRequest() {
        QueryBoothInfoRequest request = new QueryBoothInfoRequest();
        MtopMgr.fillRequest(request, getPermissionCode());
        // Without a partner account no head user id is set, which makes this the same request as
        // queryOwnBoothInfo.
        if (!TextUtils.isEmpty(mCollaborateAccount)) {
            request.setHeadUserLoginId(mCollaborateAccount);
        }

        return request;
    }

    /**
     * Queries booth info with no head user set. The callback gets code 0 with the reply on success
     * and code 1 with null on error.
     */
    private void queryOwnBoothInfo(final CNCallback<QueryBoothInfoResponse> callback) {
        QueryBoothInfoRequest request = new QueryBoothInfoRequest();
        MtopMgr.fillRequest(request, getPermissionCode());

        unsubscribeBeforeRequest(mQueryBoothSubscription);
        mQueryBoothSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), new MtopMgr.MtopTransformer(),
                new BaseNewFragment.ScanSubscriber<QueryBoothInfoResponse>(QueryBoothInfoResponse.class) {
                    @Override
                    protected void onResult(QueryBoothInfoResponse queryBoothInfoResponse) {

                        if (callback != null) {
                            callback.onBack(0, queryBoothInfoResponse);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (callback != null) {
                            callback.onBack(1, null);
                        }
                    }
                });
    }

    /**
     * The dialog cannot be cancelled, so its only button, which goes back, is the way out.
     */
    private void showUnbindAlertDialog() {
        CNDialog.Builder.get()
                .setTitle("解绑卡位")
                .setMessage("请先进入“卡位分拣”解绑全部卡位，再进入协同分拣")
                .setPositiveButton("返回", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doBack();
                    }
                })
                .setCancelable(false)
                .build().show(getActivity());
    }

    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_CHOOSE_COLLABORATE_USER) {
            // The flag is reset whatever the chooser returned, so the chooser can be opened again
            // later.
            isCollaborateObjChooseFragmentShowing = false;
            if (data != null) {
                Bundle bundle = (Bundle) data;
                if (bundle.containsKey(KEY_COLLABORATE_ACCOUNT)) {
                    String coAccount = bundle.getString(KEY_COLLABORATE_ACCOUNT);
                    // An empty or missing account leaves the previous partner, header and booth
                    // info unchanged.
                    if (!TextUtils.isEmpty(coAccount)) {
                        mCollaborateAccount = bundle.getString(KEY_COLLABORATE_ACCOUNT);
                        mCollaborateUsername = bundle.getString(KEY_COLLABORATE_USERNAME);

                        // 将用户名的去更新一下
                        updateCollaborateUsername();

                        // --------- 更新卡位信息 -----
                        queryBoothInfo();
                    }
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // In normal mode with a partner set, back shows the end dialog and consumes the event;
        // otherwise the base class handles it.
        if (isNormalMode()) {
            if (showCancelCollaborateAlertDialog()) {
                return true;
            }
        }
        return super.onBackPressed();
    }

    @Override
    protected boolean handleBackButtonClick() {
        if (isNormalMode()) {
            if (showCancelCollaborateAlertDialog()) {
                return true;
            }
        }
        return super.handleBackButtonClick();
    }

    /**
     * Returns true only when the dialog was shown. The negative button has an empty listener, so
     * choosing it leaves the collaboration running and the screen open.
     */
    private boolean showCancelCollaborateAlertDialog() {
        if (!TextUtils.isEmpty(mCollaborateAccount)) {
            CNDialog.Builder.get()
                    .setTitle("结束协同？")
                    .setMessage("确认结束当前协同分拣？")
                    .setPositiveButton("结束协同", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelCollaborate();
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .build().show(getActivity());
            return true;
        }
        return false;
    }

    /**
     * Sends the current partner account as the barcode of the cancel action. The screen closes
     * only on success; on failure it stays open with the partner still set.
     */
    private void cancelCollaborate() {
        showBusy(true);

        CollaborateSortingRequest request = new CollaborateSortingRequest();
        MtopMgr.fillRequest(request, getPermissionCode());
        request.setAction("INLAND_OPT_CANCEL_COLLABORATION");
        request.setBarcode(mCollaborateAccount);

        unsubscribeBeforeRequest(mCancelCollaborateSubscription);
        mCancelCollaborateSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), new MtopMgr.MtopTransformer(),
                new BaseNewFragment.ScanSubscriber<CollaborateSortingResponse>(CollaborateSortingResponse.class) {
                    @Override
                    protected void onResult(CollaborateSortingResponse collaborateSortingResponse) {
                        showBusy(false);
                        doBack();
                    }

                    @Override
                    public void onError(Throwable t) {
                        showBusy(false);
                        CNToast.showLong(CollaborateSortingFragment.this.getContext(), "结束协同失败");
                    }
                });
    }
}
