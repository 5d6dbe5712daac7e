/*
 * Screen for choosing and paying for an SMS package. When the view is set up it asks SMSDataMgr
 * for the package list, the account's remaining SMS count and the purchase notes. Results come
 * back through onHandlerResult and onError, matched by the WHAT_ codes. Until the notes are signed
 * in the notes fragment, the buy button stays hidden, and onFragmentResult either shows it or
 * leaves the screen. Buying fetches an order from the server, runs PayTask on a worker thread, and
 * posts the payment result to a main-thread Handler that opens template selection on success.
 */
package com.milavan.android.sms.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.milavan.android.sms.R;
import com.milavan.android.sms.manager.SMSDataMgr;
import com.milavan.android.sms.model.PayResult;
import com.milavan.android.sms.model.SMSPackageModel;
import com.milavan.android.sms.mtop.BuySMSPkgResponse;
import com.milavan.android.sms.mtop.GetSMSRemainResponse;
import com.milavan.android.sms.mtop.ShowBuyNotesResponse;
import com.milavan.android.sms.mtop.ShowSMSPkgsResponse;
import com.milavan.android.sms.utils.FormatUtil;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.utils.ScreenUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.umbra.common.bridge.pool.AsynEventException;
import com.milavan.wireless.sdk.uikit.recycleview.divider.GridItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@UTPages(
        name = "Page_TMS_SmsBuyPkg"
)
public class SMSBuyPackagesFragment extends SMSBaseFragment {
    /**
     * Request codes passed to SMSDataMgr and handed back to onLoading, onHandlerResult and onError
     * to tell the callbacks apart; WHAT_PAY_RESULT is used only for the local Handler message.
     */
    private static final int WHAT_GET_SMS_PACKAGES = 1;
    //获取本账号剩余短信
    private static final int WHAT_GET_SMS_REMAIN = 2;
    //购买短信包
    private static final int WHAT_BUY_SMS_PKG = 3;
    private static final int WHAT_PAY_RESULT = 4;
    private static final int WHAT_SHOW_BUY_NOTICES = 5;
    /**
     * Request code for the purchase-notes fragment, checked in onFragmentResult.
     */
    private static final int REQUEST_CODE_PURCHASE_NOTES = 1;
    private RecyclerView mRecyclerView;
    private Button mBuyButton;
    private Button mPurchaseNoteView;
    private TextView mTitleView;
    private TextView mDesView;

    private PackageItemAdapter mPackageItemAdapter;
    /**
     * Set by the adapter's selection callback and reset to null when the selected item is tapped
     * again; a null value blocks the purchase click.
     */
    private SMSPackageModel mSelectSMSPackageModel;

    private ShowBuyNotesResponse mShowBuyNotesResponse;//购买协议

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sms_buy_packages, container, false);
    }

    @Override
    protected void findView(View rootView, Bundle savedInstanceState) {
        super.findView(rootView, savedInstanceState);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_sms_packages);
        mBuyButton = (Button) rootView.findViewById(R.id.b_buy_package);
        mTitleView = (TextView) rootView.findViewById(R.id.tv_title);
        mDesView = (TextView) rootView.findViewById(R.id.tv_sms_des);
        mPurchaseNoteView = (Button) rootView.findViewById(R.id.b_show_purchase_note);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        super.initView(rootView, savedInstanceState);

        final AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (null != activity) {
            activity.setTitle(R.string.sms_buy_title);
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        }
        setHasOptionsMenu(true);

        RecyclerView.LayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2,
                RecyclerView.VERTICAL, false);

        mRecyclerView.setLayoutManager(gridLayoutManager);
        RecyclerView.ItemDecoration decor = new GridItemDecoration(0, ScreenUtils.dpToPxInt(getContext(), 8));
        mRecyclerView.addItemDecoration(decor);
        // The adapter is created only once, so on view recreation it keeps its loaded packages and
        // selection and the package list is not fetched again; the remaining count below is
        // fetched on every initView.
        if (null == mPackageItemAdapter) {
            mPackageItemAdapter = new PackageItemAdapter(getContext(), null);
            mPackageItemAdapter.setOnItemSelectListener(new OnItemSelectListener() {
                @Override
                public void onItemSelect(Object model, int pos) {
                    UTUtils.controlEvent(mUTAnnotation, "select_pkg");
                    mSelectSMSPackageModel = (SMSPackageModel) model;
                }
            });
            SMSDataMgr.instance().getSMSPkgs(WHAT_GET_SMS_PACKAGES, this);
        }

        mRecyclerView.setAdapter(mPackageItemAdapter);

        //获取本账号剩余短信数
        SMSDataMgr.instance().getSMSRemain(WHAT_GET_SMS_REMAIN, this);

        // The notes are requested only if they have not been cached yet; otherwise the cached flag
        // decides the buy button at once, hidden while the notes still have to be signed.
        if (null == mShowBuyNotesResponse) {
            SMSDataMgr.instance().showBuyNotes(WHAT_SHOW_BUY_NOTICES, this);
        } else {
            mBuyButton.setVisibility((mShowBuyNotesResponse.getData().getData().isShowNotes()) ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void registerView(View rootView, Bundle savedInstanceState) {
        super.registerView(rootView, savedInstanceState);
        mBuyButton.setOnClickListener(mOnClickListener);
        mPurchaseNoteView.setOnClickListener(mOnClickListener);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.b_buy_package) {
                UTUtils.controlEvent(mUTAnnotation, "buy_btn");
                // Without a selected package no request is sent; the toast asks the user to pick
                // one.
                if (null == mSelectSMSPackageModel) {
                    showInfoToast("请选择短信包");
                    return;
                }
                showBusy(true);
                // Buys exactly one unit of the selected package; the busy state is cleared again
                // in onHandlerResult or onError.
                SMSDataMgr.instance().buySMSPkg(WHAT_BUY_SMS_PKG, SMSBuyPackagesFragment.this, mSelectSMSPackageModel.getPackageId(), 1);
            } else if (view.getId() == R.id.b_show_purchase_note) {
                UTUtils.controlEvent(mUTAnnotation, "purchase_notes");
                // If the notes were never loaded, this click fetches them, and the result handler
                // opens them in sign mode only if signing is still required.
                if (null == mShowBuyNotesResponse) {
                    SMSDataMgr.instance().showBuyNotes(WHAT_SHOW_BUY_NOTICES, SMSBuyPackagesFragment.this);
                } else {
                    // Sign mode while the notes still need signing, otherwise read-only view mode.
                    showPurchaseNotesFragment(mShowBuyNotesResponse.getData().getData().isShowNotes() ? SMSPurchaseNotesFragment.SHOW_MODE_SIGN : SMSPurchaseNotesFragment.SHOW_MODE_VIEW, mShowBuyNotesResponse.getData().getData().getTitle(),
                            mShowBuyNotesResponse.getData().getData().getContent());
                }
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.sms_buy_record, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (R.id.m_sms_buy_record == item.getItemId()) {
            UTUtils.controlEvent(mUTAnnotation, "buy_record");
            showSMSBuyRecord();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on the main looper because the payment result arrives on the worker thread started by
     * doPay, and the toast and navigation must run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case WHAT_PAY_RESULT: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        showInfoToast("支付成功");
                        // After a successful payment the flow continues to template selection,
                        // either by returning to the caller or by opening it directly.
                        showSelectTmplFragment();
                    } else {
                        showInfoToast("支付失败，请重试");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped and the field is nulled, so a payment that finishes after
        // destruction finds no handler in getHandler and its result is ignored.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    private void showSMSBuyRecord() {
        showFragment(new SMSBuyRecordFragment(), true, true);
    }

    @Override
    public void onLoading(Object target, int what) {
        // Only these three requests show the delayed busy indicator; the remaining-count request
        // loads without one.
        if (WHAT_GET_SMS_PACKAGES == what || WHAT_BUY_SMS_PKG == what || WHAT_SHOW_BUY_NOTICES == what) {
            showBusyDelay(true);
        }
    }

    @Override
    public void onHandlerResult(Object target, int what, Object obj) {

        switch (what) {
            // The title and description change only if the response holds data; otherwise the
            // views keep their layout text.
            case WHAT_GET_SMS_REMAIN: {
                GetSMSRemainResponse rsp = (GetSMSRemainResponse) obj;
                if (null != rsp.getData() && null != rsp.getData().getData()) {
                    mTitleView.setText(getString(R.string.sms_count, rsp.getData().getData().getSmsRemain()));
                    mDesView.setText(getString(R.string.sms_my_remain));
                }
                break;
            }
            // If the outer data is present but its list is null, setSMSPkgs builds an empty list,
            // so the grid is cleared.
            case WHAT_GET_SMS_PACKAGES: {
                showBusy(false);
                ShowSMSPkgsResponse rsp = (ShowSMSPkgsResponse) obj;
                if (null != rsp.getData())
                    mPackageItemAdapter.setSMSPkgs(rsp.getData().getData());
                break;
            }
            // Payment starts only when the returned expire time is positive and the payment
            // request string is not blank; otherwise the busy state is cleared and nothing else
            // happens.
            case WHAT_BUY_SMS_PKG: {
                showBusy(false);
                BuySMSPkgResponse rsp = (BuySMSPkgResponse) obj;
                if (null != rsp.getData()) {
                    long appExpireTime = rsp.getData().getData().getAppExpireTime();
                    String alipayRequestContent = rsp.getData().getData().getAlipayRequestContent();
                    if (0 < appExpireTime && !StringUtils.isBlank(alipayRequestContent)) {
                        doPay(appExpireTime, alipayRequestContent);
                    }
                }
                break;
            }
            // The notes response is cached only when it holds data. If signing is required the
            // notes open in sign mode and the buy button stays as it is until the user signs; if
            // not, the button is shown right away.
            case WHAT_SHOW_BUY_NOTICES: {
                showBusy(false);
                ShowBuyNotesResponse rsp = (ShowBuyNotesResponse) obj;
                if (null != rsp.getData() && null != rsp.getData().getData()) {
                    mShowBuyNotesResponse = rsp;
                    if (rsp.getData().getData().isShowNotes()) {
                        showPurchaseNotesFragment(SMSPurchaseNotesFragment.SHOW_MODE_SIGN, rsp.getData().getData().getTitle(), rsp.getData().getData().getContent());
                    } else {
                        mBuyButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Failures of the remaining-count request are ignored; the other three clear the busy state
     * and show the server message or the generic failure text.
     */
    @Override
    public void onError(Object target, int what, String error, AsynEventException asyncEx) {
        switch (what) {
            case WHAT_GET_SMS_PACKAGES:
            case WHAT_BUY_SMS_PKG:
            case WHAT_SHOW_BUY_NOTICES:
                showBusy(false);
                showInfoToast(getMtopResponseMessage(asyncEx));
                break;
            default:
                break;
        }
    }

    /**
     * Outcome of the notes fragment. Only RESULT_OK with Boolean true counts as agreement: the buy
     * button appears and the cached flag is cleared, so later views open the notes read-only. Any
     * other outcome leaves the screen if signing is still required or the notes were never loaded,
     * and otherwise stays.
     */
    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object obj) {
        if (REQUEST_CODE_PURCHASE_NOTES == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                if (null != obj && obj instanceof Boolean) {
                    if (((Boolean) obj)) {
                        mBuyButton.setVisibility(View.VISIBLE);
                        if (null != mShowBuyNotesResponse && null != mShowBuyNotesResponse.getData()
                                && null != mShowBuyNotesResponse.getData().getData()) {
                            mShowBuyNotesResponse.getData().getData().setShowNotes(false);
                        }
                    } else {
                        // The user declined the notes, so the purchase screen is closed.
                        doBack();
                    }
                } else {
                    if (null != mShowBuyNotesResponse && null != mShowBuyNotesResponse.getData()
                            && null != mShowBuyNotesResponse.getData().getData()) {
                        if (mShowBuyNotesResponse.getData().getData().isShowNotes()) {
                            doBack();
                        }
                    } else {
                        doBack();
                    }
                }

            } else {
                if (null != mShowBuyNotesResponse && null != mShowBuyNotesResponse.getData()
                        && null != mShowBuyNotesResponse.getData().getData()) {
                    if (mShowBuyNotesResponse.getData().getData().isShowNotes()) {
                        doBack();
                    }
                } else {
                    doBack();
                }
            }
        }
    }

    /**
     * Opens the notes fragment so that its outcome comes back to onFragmentResult under
     * REQUEST_CODE_PURCHASE_NOTES.
     */
    private void showPurchaseNotesFragment(int openType, String strTitle, String strContent) {
        showFragmentForResult(SMSPurchaseNotesFragment.newInstance(openType, strTitle, strContent), true, false
                , REQUEST_CODE_PURCHASE_NOTES);
    }

    /**
     * PayTask.payV2 blocks until the payment UI finishes, so it runs on a new thread and its
     * result map is passed to the Handler as a WHAT_PAY_RESULT message.
     */
    private void doPay(long appExpireTime, final String alipayRequestContent) {

        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(alipayRequestContent, true);
                // Read through getHandler at the time of sending, because onDestroy may have
                // nulled the handler while the payment was running.
                Handler handler = getHandler();
                if (null != handler) {
                    Message msg = new Message();
                    msg.what = WHAT_PAY_RESULT;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }

            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private Handler getHandler() {
        return mHandler;
    }

    /**
     * If other fragments are on the back stack, it returns RESULT_OK to the caller and pops this
     * screen; if this is the only screen, template selection replaces it without adding a back
     * stack entry.
     */
    private void showSelectTmplFragment() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            setResult(Activity.RESULT_OK, null);
            doBack();
        } else {
            showFragment(new SMSSelectTemplateFragment(), false, false);
        }
    }

    /**
     * Two-column grid of packages with single selection. It wraps each model in SMSPackageModelExt
     * to carry the highlight flag, and it reports every select or deselect through
     * OnItemSelectListener.
     */
    private class PackageItemAdapter extends RecyclerView.Adapter<ViewHolder> {

        private final static int NONE_POS = -1;
        private Context context;
        private List<SMSPackageModelExt> smsModels;
        private OnItemSelectListener onItemSelectListener;

        /**
         * Index of the only highlighted item, or NONE_POS when nothing is selected.
         */
        private int selectPos = NONE_POS;

        public PackageItemAdapter(Context context, List<SMSPackageModel> models) {
            this.context = context;

            this.smsModels = buildSMSPackageModelExts(models);
        }

        /**
         * Copies each model's fields into a new wrapper that starts unselected; a null list yields
         * an empty list, so getItemCount and binding never see null.
         */
        private List<SMSPackageModelExt> buildSMSPackageModelExts(List<SMSPackageModel> models) {
            if (null == models) {
                return new ArrayList<>();
            }
            List<SMSPackageModelExt> smsPackageModelExts = new ArrayList<>();
            SMSPackageModelExt modelExt;
            for (SMSPackageModel model : models) {
                modelExt = new SMSPackageModelExt();
                modelExt.setPackageId(model.getPackageId());
                modelExt.setSmsNumber(model.getSmsNumber());
                modelExt.setDescription(model.getDescription());
                modelExt.setPackagePrice(model.getPackagePrice());
                modelExt.setSelect(false);
                smsPackageModelExts.add(modelExt);
            }
            return smsPackageModelExts;
        }

        private void setSMSPkgs(List<SMSPackageModel> models) {
            this.smsModels = buildSMSPackageModelExts(models);
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.layout_sms_package_item, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SMSPackageModelExt packageModel = smsModels.get(position);
            holder.smsCount.setText(packageModel.getSmsNumber() + "条");
            // The price is formatted by FormatUtil and given a unit suffix; the count also gets a
            // unit suffix.
            holder.smsPkgPrice.setText(FormatUtil.formatPrice2Yuan(packageModel.getPackagePrice()) + "元");
            holder.smsPkgDes.setText(fixDes(packageModel.getDescription()));
            holder.smsCount.setSelected(packageModel.isSelect());
            holder.smsPkgPrice.setSelected(packageModel.isSelect());
            // The shared click listener is attached on every bind, so recycled holders always
            // forward clicks to this adapter.
            holder.onViewHolderClickListener = onViewHolderClickListener;
        }

        /**
         * Shows only the second line of a multi-line description: "A\nB\nC" becomes "B". split
         * drops trailing empty strings, so "A\n" gives one element and is returned unchanged, as
         * is a text without a newline.
         */
        private String fixDes(String des) {
            try {

                if (!TextUtils.isEmpty(des)) {
                    if (des.contains("\n")) {
                        String[] desArr = des.split("\n");
                        if (desArr.length > 1) {
                            return desArr[1];
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return des;
        }

        @Override
        public int getItemCount() {
            if (null == smsModels)
                return 0;
            return smsModels.size();
        }

        /**
         * Keeps at most one item highlighted. Example: selectPos is 0 and item 2 is tapped, so 2
         * is set, 0 is cleared, selectPos becomes 2, and the listener receives model 2. Tapping 2
         * again clears it, sets selectPos to NONE_POS and reports null with -1, which clears the
         * fragment's selection.
         */
        private OnViewHolderClickListener onViewHolderClickListener = new OnViewHolderClickListener() {
            @Override
            public void onItemClick(ViewHolder viewHolder, int position) {

                SMSPackageModelExt modelExt = null;

                if (selectPos == position) {
                    smsModels.get(position).setSelect(false);
                    notifyItemChanged(position);
                    selectPos = NONE_POS;
                } else {
                    modelExt = smsModels.get(position);
                    modelExt.setSelect(true);
                    notifyItemChanged(position);
                    if (NONE_POS != selectPos) {
                        smsModels.get(selectPos).setSelect(false);
                        notifyItemChanged(selectPos);
                    }
                    selectPos = position;
                }
                if (null != onItemSelectListener) {
                    onItemSelectListener.onItemSelect(modelExt, selectPos);
                }
            }
        };

        public OnItemSelectListener getOnItemSelectListener() {
            return onItemSelectListener;
        }

        public PackageItemAdapter setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
            this.onItemSelectListener = onItemSelectListener;
            return this;
        }
    }

    /**
     * Receives the selected model, or null with -1 when the selection is cleared.
     */
    interface OnItemSelectListener {
        void onItemSelect(Object modelExt, int pos);
    }

    interface OnViewHolderClickListener {

        void onItemClick(ViewHolder viewHolder, int position);
    }

    /**
     * The whole item view is clickable, and getLayoutPosition gives the adapter the row as
     * currently laid out.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        private TextView smsCount;
        private TextView smsPkgPrice;
        private TextView smsPkgDes;

        private OnViewHolderClickListener onViewHolderClickListener;

        public ViewHolder(View itemView) {
            super(itemView);
            smsCount = (TextView) itemView.findViewById(R.id.tv_sms_count);
            smsPkgPrice = (TextView) itemView.findViewById(R.id.tv_sms_package_price);
            smsPkgDes = (TextView) this.itemView.findViewById(R.id.tv_sms_package_des);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != onViewHolderClickListener) {
                        onViewHolderClickListener.onItemClick(ViewHolder.this, getLayoutPosition());
                    }
                }
            });
        }
    }

    /**
     * Package model with a UI-only selection flag that drives the selected state of the count and
     * price views.
     */
    private class SMSPackageModelExt extends SMSPackageModel {

        private boolean select;

        public boolean isSelect() {
            return select;
        }

        public SMSPackageModelExt setSelect(boolean select) {
            this.select = select;
            return this;
        }
    }

    /**
     * Page name given to the tracker for this screen.
     */
    @Override
    public String getTrackerPageName() {
        return "Page_CN_buy_sms";
    }
}
