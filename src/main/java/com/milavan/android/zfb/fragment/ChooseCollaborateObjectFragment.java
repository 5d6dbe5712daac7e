/*
 * Lets the user pick a collaboration partner from an account list fetched from the server, filter
 * that list by typed or scanned text, and bind to the picked account. queryAccounts fills
 * mOriginalUsers once the activity exists. search rebuilds mFilteredUsers from it on every text
 * change and pushes it to the recycler helper. A row tap first cancels the binding of the old
 * bound user passed in, if there is one, and only after that succeeds sends the new collaborate
 * request. Success returns the picked key and value in a result Bundle and goes back, while
 * backing out returns RESULT_OK with no data.
 */
package com.milavan.android.zfb.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.base.BaseNewFragment;
import com.milavan.android.zfb.bean.NameValuePair;
import com.milavan.android.zfb.mtop.MtopMgr;
import com.milavan.android.zfb.mtop.request.CollaborateSortingRequest;
import com.milavan.android.zfb.mtop.request.QueryAccountsRequest;
import com.milavan.android.zfb.mtop.response.CollaborateSortingResponse;
import com.milavan.android.zfb.mtop.response.QueryAccountsResponse;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class ChooseCollaborateObjectFragment extends BaseNewFragment {
    /**
     * Request code handed to the scanner launcher; onActivityResult reads the scanned text only
     * when this code comes back.
     */
    private static final int REQUEST_CODE_SCAN                      = 1000;
    /**
     * Argument key under which newInstance stores the previously bound user and onCreate reads it
     * back.
     */
    private static final String KEY_OLD_BIND_USER                   = "old_bind_user";

    private EditText     mSearchEditText;
    private ImageView    mScanImageView;
    private RecyclerView mRecyclerView;

    private RecyclerViewHelperImpl mRecyclerViewHelper;

    /**
     * Each kind of request keeps its own subscription, so unsubscribeBeforeRequest can drop an
     * earlier call of the same kind before a new one starts.
     */
    private Subscription mSubscription;
    private Subscription mCollaborateSortingSubscription;
    private Subscription mCancelCollaborateSubscription;

    /**
     * Full list from the last non-empty account query; searching reads it but only queryAccounts
     * replaces it.
     */
    private List<NameValuePair> mOriginalUsers = new ArrayList<NameValuePair>();
    /**
     * Rows currently shown; rebuilt from mOriginalUsers by search and after each successful query.
     */
    private List<NameValuePair> mFilteredUsers = new ArrayList<NameValuePair>();

    /**
     * Stays null when no old user was passed; in that case a row tap skips the unbind step and
     * binds directly.
     */
    private NameValuePair mOldBindUser;

    /**
     * An empty permission code or a null old user is simply left out, so the arguments Bundle
     * always exists but may lack either key.
     */
    public static ChooseCollaborateObjectFragment newInstance(String permissionCode, NameValuePair oldBindUser) {
        ChooseCollaborateObjectFragment fragment = new ChooseCollaborateObjectFragment();

        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(permissionCode)) {
            bundle.putString("key_permission", permissionCode);
        }
        if (oldBindUser != null) {
            bundle.putParcelable(KEY_OLD_BIND_USER, oldBindUser);
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The key check keeps mOldBindUser null when the caller had no current partner.
            if (bundle.containsKey(KEY_OLD_BIND_USER)) {
                mOldBindUser = bundle.getParcelable(KEY_OLD_BIND_USER);
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.apk_zfb_fragment_collaborate_choose_user;
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);
        mSearchEditText = (EditText) root.findViewById(R.id.searchEditText);
        mScanImageView = (ImageView) root.findViewById(R.id.scanImageView);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        setTitle("选择对象");

        // The watcher refilters on every edit, including text set programmatically from a scan
        // result.
        mSearchEditText.addTextChangedListener(mTextWatcher);

        mScanImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scanner's answer comes back through onActivityResult with REQUEST_CODE_SCAN.
                XCommonManager.openZpbScan(REQUEST_CODE_SCAN, ChooseCollaborateObjectFragment.this);
            }
        });

        // Built after findView, because init needs the RecyclerView reference.
        mRecyclerViewHelper = new RecyclerViewHelperImpl(getActivity());
        mRecyclerViewHelper.init(mRecyclerView);

        setNormalLightMode();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loads the account list once the activity exists; until the reply arrives the list is
        // empty and typing filters nothing.
        queryAccounts();
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            search(s.toString());
            // Focus is requested again after each refilter so the user can keep typing.
            requestEditTextFocus();
        }
    };

    private void search(String searchKey) {
        // Empty text restores every loaded user, including null entries that the filter branch
        // would skip.
        if (TextUtils.isEmpty(searchKey)) {
            mFilteredUsers.clear();
            mFilteredUsers.addAll(mOriginalUsers);

            mRecyclerViewHelper.clearAndAddAll(mFilteredUsers);
        } else {
            mFilteredUsers.clear();

            // Matching is a case-sensitive substring test on key or value. For example, key "A123"
            // and value "xyz" match "12" through the key and "xy" through the value, but not "XY".
            for (NameValuePair user : mOriginalUsers) {
                if (user == null) {
                    continue;
                }

                // 处理user.key and user.value contains searchKey
                if ((!TextUtils.isEmpty(user.key) && user.key.contains(searchKey))
                        || (!TextUtils.isEmpty(user.value) && user.value.contains(searchKey))) {
                    mFilteredUsers.add(user);
                }
            }

            mRecyclerViewHelper.clearAndAddAll(mFilteredUsers);
        }
    }

    private void requestEditTextFocus() {
        if (mRecyclerView != null) {
            // Posted to the list's message queue, so the focus request runs after the current
            // adapter update has been handled.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mSearchEditText != null) {
                        mSearchEditText.requestFocus();
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SCAN) {
            // A cancelled scan or an empty result leaves the search text alone; a non-empty result
            // is written into the box, which fires the watcher and filters by it.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String result = data.getStringExtra("key_qcode_result");
                if (!TextUtils.isEmpty(result)) {
                    mSearchEditText.setText(result);
                }
            }
        }
    }

    private void queryAccounts() {
        // Every callback below turns the busy indicator off again.
        showBusy(true);

        QueryAccountsRequest request = new QueryAccountsRequest();
        MtopMgr.fillRequest(request, getPermissionCode());

        // Drops any account query still running, so only the newest reply updates the lists.
        unsubscribeBeforeRequest(mSubscription);
        mSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), new MtopMgr.MtopTransformer(),
                new ScanSubscriber<QueryAccountsResponse>(QueryAccountsResponse.class) {
                    @Override
                    protected void onResult(QueryAccountsResponse queryAccountsResponse) {
                        showBusy(false);
                        // A null or empty reply leaves the previous lists and rows unchanged and
                        // only clears the busy state.
                        if (queryAccountsResponse != null
                                && queryAccountsResponse.getData() != null
                                && !queryAccountsResponse.getData().isEmpty()) {
                            mOriginalUsers.clear();
                            // The reply data is converted into key/value pairs; both lists and the
                            // adapter are then reset from it.
                            mOriginalUsers.addAll(NameValuePair.convert(queryAccountsResponse.getData()));

                            mFilteredUsers.clear();
                            mFilteredUsers.addAll(mOriginalUsers);

                            mRecyclerViewHelper.clearAndAddAll(mFilteredUsers);

                            requestEditTextFocus();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        showBusy(false);
                        // On failure the list keeps whatever it showed before, possibly nothing.
                        CNToast.showShort(getContext(), "选择对象列表数据拉取失败");
                    }
                });
    }

    /**
     * Every tap goes through cancelCollaborate, which decides whether an unbind must come before
     * the new binding.
     */
    private void onItemClick(NameValuePair pair) {
        // 调用 缓存 解绑 而后 去开新的绑定
        cancelCollaborate(mOldBindUser, pair);
    }

    /**
     * Puts the picked account and name under the keys CollaborateSortingFragment reads in
     * onFragmentResult, then closes. A null pair still yields RESULT_OK, but with an empty Bundle.
     */
    private void gotoCollaborateSortingPage(NameValuePair pair) {
        Bundle bundle = new Bundle();
        if (pair != null) {
            bundle.putString(CollaborateSortingFragment.KEY_COLLABORATE_ACCOUNT, pair.key);
            bundle.putString(CollaborateSortingFragment.KEY_COLLABORATE_USERNAME, pair.value);
        }
        setResult(Activity.RESULT_OK, bundle);

        doBack();
    }

    /**
     * pair must be non-null, because its key is read without a check and sent as the barcode of
     * the collaborate action.
     */
    private void collaborateRequest(final NameValuePair pair) {
        showBusy(true);

        CollaborateSortingRequest request = new CollaborateSortingRequest();
        MtopMgr.fillRequest(request, getPermissionCode());
        request.setAction("INLAND_OPT_COLLABORATE_SORTING");
        request.setBarcode(pair.key);

        unsubscribeBeforeRequest(mCollaborateSortingSubscription);
        mCollaborateSortingSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), new MtopMgr.MtopTransformer(),
                new ScanSubscriber<CollaborateSortingResponse>(CollaborateSortingResponse.class) {
                    @Override
                    protected void onResult(CollaborateSortingResponse collaborateSortingResponse) {
                        showBusy(false);
                        // The picked pair is returned only after the server accepted the binding.
                        gotoCollaborateSortingPage(pair);
                    }

                    @Override
                    public void onError(Throwable t) {
                        showBusy(false);
                        String msg = "协同绑定失败";
                        // A non-empty server message replaces the default text. The
                        // already-assistant code is treated like success, so the user still lands
                        // on the sorting page with the picked pair.
                        if (t != null && t instanceof MtopMgr.MtopException) {
                            MtopMgr.MtopException mtopException = (MtopMgr.MtopException) t;
                            if (!TextUtils.isEmpty(mtopException.getRetMsg())) {
                                msg = mtopException.getRetMsg();
                            }

                            String errorCode = mtopException.getRetCode();
                            if ("FAIL_BIZ_ERROR_CURRENT_ACCOUNT_HAS_ALREADY_BEEN_ASSISTANT".equals(errorCode)) {
                                // 当前账号已经处在协同模式，直接前往协同页面
                                gotoCollaborateSortingPage(pair);
                                return;
                            }
                        }

                        // Any other failure keeps the user on this list with a toast.
                        CNToast.showLong(ChooseCollaborateObjectFragment.this.getContext(), msg);
                    }
                });
    }

    /**
     * Two-step chain: the unbind of oldPair must succeed before newPair is bound, because the bind
     * starts only from the unbind's success callback.
     */
    private void cancelCollaborate(final NameValuePair oldPair, final NameValuePair newPair) {
        // oldPair 解绑缓存 并去 绑定 newPair
        if (oldPair == null) {
            collaborateRequest(newPair);
            return;
        }

        showBusy(true);

        CollaborateSortingRequest request = new CollaborateSortingRequest();
        MtopMgr.fillRequest(request, getPermissionCode());
        request.setAction("INLAND_OPT_CANCEL_COLLABORATION");
        // The old partner's account key identifies the collaboration to cancel.
        request.setBarcode(oldPair.key);

        unsubscribeBeforeRequest(mCancelCollaborateSubscription);
        mCancelCollaborateSubscription = MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request), new MtopMgr.MtopTransformer(),
                new ScanSubscriber<CollaborateSortingResponse>(CollaborateSortingResponse.class) {
                    @Override
                    protected void onResult(CollaborateSortingResponse collaborateSortingResponse) {
                        // The busy indicator stays on here; collaborateRequest turns it on again
                        // and its own callbacks turn it off.
                        collaborateRequest(newPair);
                    }

                    @Override
                    public void onError(Throwable t) {
                        showBusy(false);
                        // When unbinding fails the new binding is never attempted and the old one
                        // stays in place.
                        CNToast.showLong(ChooseCollaborateObjectFragment.this.getContext(), "解除协同失败");
                    }
                });
    }

    private class RecyclerViewHelperImpl extends RecycleViewHelper<NameValuePair> {
        public RecyclerViewHelperImpl(Activity activity) {
            super(activity);
        }

        /**
         * Replaces all adapter rows with the given list in one pass.
         */
        public void clearAndAddAll(List<NameValuePair> users) {
            getBaseAdapter().clear();
            getBaseAdapter().addAll(users);
        }

        @Override
        protected RecyclerView.ItemDecoration getDivider() {
            return new DividerItemDecoration(mActivity, 1)
                    .setDivider(R.drawable.v_divider_global);
        }

        @Override
        public int onBindViewId(int type) {
            return R.layout.apk_zfb_item_collaborate_user_text;
        }

        /**
         * Joins the non-empty parts with a dash. Key "A1" and value "X" give "A1-X", key only
         * gives "A1", and value only gives "-X", because the dash is added whenever the value is
         * non-empty.
         */
        private String getItemText(NameValuePair item) {
            String text = "";
            if (!TextUtils.isEmpty(item.key)) {
                text = item.key;
            }
            if (!TextUtils.isEmpty(item.value)) {
                text = text + "-" + item.value;
            }
            return text;
        }

        @Override
        public void onBindView(RVItemHolder holder, int position) {
            NameValuePair pair = (NameValuePair) holder.getData();
            // Rows without bound data keep whatever text the layout already had.
            if (pair == null) {
                return;
            }
            holder.setText(R.id.item_text, getItemText(pair));
        }

        @Override
        public void onItemClick(ViewGroup parent, View view, int position, long id) {
            super.onItemClick(parent, view, position, id);
            // The row view's tag holds its holder, whose data is the pair bound to that row.
            RVItemHolder itemHolder = (RVItemHolder) view.getTag();
            if (itemHolder != null) {
                ChooseCollaborateObjectFragment.this.onItemClick((NameValuePair) itemHolder.getData());
            }
        }
    }

    @Override
    protected boolean handleBackButtonClick() {
        // The title-bar back button and the system back key both report RESULT_OK with null data.
        // The caller then sees no account and keeps its current partner.
        setResult(Activity.RESULT_OK, null);
        return super.handleBackButtonClick();
    }

    @Override
    public boolean onBackPressed() {
        setResult(Activity.RESULT_OK, null);
        return super.onBackPressed();
    }
}
