/*
 * Shows the list of completed send results for the industry type a subclass returns from
 * getIndustryType. It is backed by a SendDataManager that holds the cached results and a
 * SendDataTaskManager that runs the request. loadData registers mOnResultListener and fills the
 * list from the cached completed result. Pull-to-refresh calls startRequestData, and the
 * listener's success and error callbacks redraw the list from the manager and stop the refresh
 * indicator; onDestroy removes the listener. The completed result is also kept across recreation
 * through the instance-state bundle, and a camera scan result opens the detail screen for a
 * matching waybill.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.config.Config;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.activity.DetailActivity;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataTaskManager;
import com.milavan.ntms.app.zpb.fragment.AliQinMobileFragment;
import com.milavan.ntms.app.zpb.mtop.data.WayBillData;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskGroupResponse;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskGroupResponseV2;
import com.milavan.ntms.app.zpb.mtop.response.DoTaskListResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.SmoothListView.SmoothListView;

import java.util.ArrayList;
import java.util.List;

@UTPages(name = "Page_TMS_Sent")
public abstract class BaseDispatchedFragment extends AliQinMobileFragment {

    protected SmoothListView mListView;
    protected BaseDispatchErrorFragment.DispatchErrorAdapter mListAdapter;
    protected View mHeaderView;

    /**
     * Request code that onActivityResult treats as a scan result.
     */
    public static final int REQ_CAMERA = 30001;

    /**
     * Bundle key for the completed result, so onCreate can put it back into the manager before
     * loadData reads it.
     */
    public static final String KEY_WAYBILL_DATA="key_waybill_data";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a bundle written by onSaveInstanceState carries this key; on a fresh start the
        // manager's current result is left as it is.
        if(savedInstanceState!=null && savedInstanceState.containsKey(KEY_WAYBILL_DATA)){
            WayBillData data = savedInstanceState.getParcelable(KEY_WAYBILL_DATA);
            getSendDataManager().setSendCompeletedResult(data);

        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved value comes from the manager, not the adapter, so after recreation the list is
        // rebuilt from the same source as a normal load.
        outState.putParcelable(KEY_WAYBILL_DATA, getSendDataManager().getSendCompeletedResult());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initDefaultHeader supplies the returned root view, and the list layout is then inflated
        // into the base class's mRootLayout.
        View rootView = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_sendok, this.mRootLayout);
        // Inflated with no parent so that findView can attach it with addHeaderView;
        // setContentTitle later writes the title into it.
        mHeaderView = inflater.inflate(R.layout.list_item_content_title, null, false);
        return rootView;
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        mListView = (SmoothListView) rootView.findViewById(R.id.sendok_listview);
        // Reuses the adapter class from BaseDispatchErrorFragment and gives it the same industry
        // type as the managers.
        mListAdapter = new BaseDispatchErrorFragment.DispatchErrorAdapter(this, getIndustryType());

        // The header is added here, before initView calls setAdapter.
        mListView.addHeaderView(mHeaderView);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fades the title-bar text in as the first list row scrolls away; top is how far
                // the first visible child has moved above the list's top edge.
                View c = view.getChildAt(0);
                if (c != null) {
                    int top = -c.getTop();
                    int alphaHeight = ScreenUtils.dpToPxInt(Config.sContext, 44.0F);
                    // If alphaHeight is 88 px and the child's top is -44 while position 1 is first
                    // visible, alpha is 44 / 88 = 0.5, and it reaches 1 at -88. An offset beyond
                    // alphaHeight at position 1, or any positive offset at position 0, matches no
                    // branch and keeps the last alpha.
                    if (top > 0 && top <= alphaHeight && firstVisibleItem == 1) {
                        float alpha = (float) top / alphaHeight;
                        mTitleHolder.mTitleView.setAlpha(alpha);
                    } else if (top == 0 && firstVisibleItem <= 1) {
                        mTitleHolder.mTitleView.setAlpha(0);
                    } else if (firstVisibleItem > 1) {
                        mTitleHolder.mTitleView.setAlpha(1);
                    }
                }
            }
        });
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // The same string is shown in the title bar and in the list header row.
        String title = getResources().getString(R.string.send_sended_title_with_num);

        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(title);
        mTitleHolder.mRightView.setVisibility(View.GONE);
        setContentTitle(title);

        // Only pull-to-refresh is offered: load-more is switched off and stopped, and a refresh
        // reaches startRequestData through mOnSmoothListener, which registerView attaches.
        mListView.setAdapter(mListAdapter);
        mListView.setLoadMoreEnable(false);
        mListView.stopLoadMore();
        mListView.setRefreshEnable(true);
    }

    private void setContentTitle(String title) {
        TextView textView = (TextView) mHeaderView.findViewById(R.id.content_title_text);
        textView.setText(title);
    }

    /**
     * Both managers are looked up on each call by getIndustryType rather than held in fields, so
     * the subclass's type decides which instance every read and listener registration goes to.
     */
    protected SendDataTaskManager getSendDataTaskManager() {
        return SendDataTaskManager.getInstance(getIndustryType());
    }

    protected SendDataManager getSendDataManager() {
        return SendDataManager.getInstance(getIndustryType());
    }

    @Override
    protected void loadData(View rootView, Bundle savedInstanceState) {
        // Registered here and removed in onDestroy; the list is first filled from whatever result
        // the manager already holds, without starting a request.
        getSendDataTaskManager().addOnTaskResultListener(mOnResultListener);
        refreshData(getSendDataManager().getSendCompeletedResult());
    }

    @Override
    protected void refreshData(View rootView, Bundle savedState) {
        refreshData(getSendDataManager().getSendCompeletedResult());
    }

    /**
     * A null response leaves the current rows untouched, while a response with a null result list
     * is passed on as an empty list.
     */
    private void refreshData(WayBillData response) {
        if (response != null) {
            List<WayBillItem> list = response.getResult()==null?new ArrayList<WayBillItem>() : response.getResult();
            mListAdapter.clearAndAdd(list);
        }
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        mListView.setSmoothListViewListener(mOnSmoothListener);
    }

    /**
     * Selects the manager instances and is also passed to the adapter and the detail screen; the
     * shown subclasses return a constant.
     */
    public abstract int getIndustryType();

    @Override
    public void onDestroy() {
        // Pairs with the registration in loadData.
        getSendDataTaskManager().deleteOnTaskResultListener(mOnResultListener);
        super.onDestroy();
    }

    @Override
    public PermissionManager.PermissionDef getPermission() {
        // Its code is what startRequestData passes to loadData.
        return PermissionManager.PermissionDef.PAGE_SEND;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Scan results are handled here and never reach the superclass; a cancelled scan or
        // missing data is ignored, and the extra "key_qcode_result" holds the scanned code.
        if (requestCode == REQ_CAMERA) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                String qcode = data.getStringExtra("key_qcode_result");
                dealScanResult(qcode, false);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void dealScanResult(String id, boolean hasPlay) {
        // Searches the group, error and completed results in that order and takes the first match.
        // On a miss, playError runs only if hasPlay is true, and the scan path passes false, so a
        // miss is silent. A match runs playSuccess and opens DetailActivity with the item.
        WayBillItem item = SendDataManager.getItemById(id, getSendDataManager().getSendGroupResult());
        if (item == null) {
            item = SendDataManager.getItemById(id, getSendDataManager().getSendErrorResult());
        }
        if (item == null) {
            item = SendDataManager.getItemById(id, getSendDataManager().getSendCompeletedResult());
        }
        if (item == null && hasPlay) {
            playError();
        } else if (item != null) {
            playSuccess();
            DetailActivity.startDetailActivity(getContext(), item, getIndustryType());
        }
    }

    private SmoothListView.ISmoothListViewListener mOnSmoothListener = new SmoothListView.ISmoothListViewListener() {
        @Override
        public void onRefresh() {
            startRequestData();
        }

        @Override
        public void onLoadMore() {
        }
    };

    protected void startRequestData(){
        // When loadData returns false, the refresh indicator is stopped at once, because otherwise
        // only onSendSuccessError and onSendSuccessResult stop it.
        if (!getSendDataTaskManager().loadData(getPermission().getCode(), this)) {
            mListView.stopRefresh();
        }
    }

    private SendDataTaskManager.OnTaskResultListener mOnResultListener = new SendDataTaskManager.OnTaskResultListener() {
        @Override
        public void onSendSuccessError(Throwable e, Object extras) {
            // The toast and view updates are skipped when isActivateView is false; after a failure
            // the list is redrawn from whatever completed result the manager still holds.
            if (!isActivateView()) {
                return;
            }
            CNToast.showObvious(getContext(), R.drawable.icon_send_infomation, R.string.send_data_failure);

            mListView.stopRefresh();
            refreshData(getSendDataManager().getSendCompeletedResult());
        }

        @Override
        public void onSendSuccessResult(DoTaskListResponse response, Object extras) {
            refreshData(getSendDataManager().getSendCompeletedResult());
            mListView.stopRefresh();
        }

        // Only onSendSuccessResult, onSendSuccessError and the three busy-state hooks act on this
        // screen; every other result and error callback here is empty.
        @Override
        public void onSendError(Throwable throwable, Object extras) {

        }

        @Override
        public void doOnFirst(int eventKey) {
            // The busy indicator is shown only for TYPE_SEND_SUCCESS. doOnError and doOnCompleted
            // hide it for the same key, so all three checks must change together.
            if (eventKey == SendDataTaskManager.TYPE_SEND_SUCCESS) {
                showBusy(true);
            }
        }

        @Override
        public void doOnError(int eventKey) {
            if (eventKey == SendDataTaskManager.TYPE_SEND_SUCCESS) {
                showBusy(false);
            }
        }

        @Override
        public void doOnCompleted(int eventKey) {
            if (eventKey == SendDataTaskManager.TYPE_SEND_SUCCESS) {
                showBusy(false);
            }
        }

        @Override
        public void onSendResult(DoTaskListResponse response, Object extras) {
        }

        @Override
        public void onSendFailureResult(DoTaskListResponse response, Object extras) {

        }

        @Override
        public void onSendGroupResult(DoTaskGroupResponse response, Object extras) {

        }

        @Override
        public void onSendGroupResultV2(DoTaskGroupResponseV2 response, Object extras) {

        }

        @Override
        public void onSendYZResult(DoTaskListResponse response, Object extras) {

        }

        @Override
        public void onSendYYPResult(DoTaskListResponse response, Object extras) {

        }

        @Override
        public void onSendFailureError(Throwable e, Object extras) {

        }

        @Override
        public void onSendGroupError(Throwable e, Object extras) {

        }

        @Override
        public void onSendGroupErrorV2(Throwable e, Object extras) {

        }

        @Override
        public void onSendYZError(Throwable e, Object extras) {

        }

        @Override
        public void onSendYYPError(Throwable e, Object extras) {

        }
    };

}
