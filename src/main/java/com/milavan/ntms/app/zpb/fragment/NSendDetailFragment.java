/*
 * Shows the detail page for one dispatched waybill and lets the courier detain, reject or sign it.
 * The page is a LinearListView fed by SendDetailAdapter. createListData rebuilds every row from
 * mWayBillItem, the reused mItem* row models and whichever of the four remote responses (goods,
 * TXD goods, package info, pictures) have arrived; each response listener stores its result and
 * calls refreshData to rebuild. The bottom buttons open child fragments under request codes 10001
 * to 10004. onFragmentResult and onEventMainThread then update the local waybill and its copy in
 * the shared SendDataManager lists, and updateListData moves that copy between the send, error and
 * completed lists.
 */
package com.milavan.ntms.app.zpb.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.milavan.android.log.CNLog;
import com.milavan.android.sms.manager.SMSRouterManager;
import com.milavan.android.sms.model.bill.BillItem;
import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.XCommonManager;
import com.milavan.middleware.common.analytics.helper.TrackSignWorkFlow;
import com.milavan.middleware.common.config.UTUtils;
import com.milavan.middleware.common.config.annotation.UTPages;
import com.milavan.middleware.common.entity.user.UserManager;
import com.milavan.middleware.common.frame.FrameAdapter;
import com.milavan.middleware.common.frame.FrameCompositeAdapter;
import com.milavan.middleware.common.hybrid.weex.WeexPageManager;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.ClipboardUtil;
import com.milavan.middleware.common.utils.EventHelper;
import com.milavan.middleware.common.utils.SoftKeyboardUtils;
import com.milavan.middleware.common.utils.StringUtils;
import com.milavan.middleware.common.utils.TimeUtil;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.activity.StartAction;
import com.milavan.ntms.app.zpb.adapter.PictureAdapter;
import com.milavan.ntms.app.zpb.adapter.manager.SendDataManager;
import com.milavan.ntms.app.zpb.adapter.send.SendDetailImageAdapter;
import com.milavan.ntms.app.zpb.bizmodule.intercept.ui.InterceptScanFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.DeliveryTrackerUtil;
import com.milavan.ntms.app.zpb.fragment.dispatch.data.EventWaybillUpdate;
import com.milavan.ntms.app.zpb.fragment.dispatch.face.FaceCheckService;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.XAbsSignFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchDetainFragment;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch.BatchSignFragment;
import com.milavan.ntms.app.zpb.model.ContentTitleItem;
import com.milavan.ntms.app.zpb.model.TXDRejectEvent;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.model.senddetail.SendDetailAddressItem;
import com.milavan.ntms.app.zpb.model.senddetail.SendDetailBlankSpaceItem;
import com.milavan.ntms.app.zpb.model.senddetail.SendDetailBookItem;
import com.milavan.ntms.app.zpb.model.senddetail.SendDetailContentItem;
import com.milavan.ntms.app.zpb.model.senddetail.SendDetailIconItem;
import com.milavan.ntms.app.zpb.model.senddetail.SendDetailSpaceItem;
import com.milavan.ntms.app.zpb.model.senddetail.SendDetailTitleItem;
import com.milavan.ntms.app.zpb.model.senddetail.SendTXDGoodItem;
import com.milavan.ntms.app.zpb.model.senddetail.SendTXDGoodTotalItem;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetCompensationStatusRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetPicUrlRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetTXDWaybillGoodsRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetWaybillGoodsRequest;
import com.milavan.ntms.app.zpb.mtop.request.GetpackageinfoRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoFedbackResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetCompensationStatusResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetPicUrlResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetTXDGoodsResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetWaybillGoodsResponse;
import com.milavan.ntms.app.zpb.mtop.response.GetpackageinfoResponse;
import com.milavan.ntms.app.zpb.mtop.result.QueryCallStateItem;
import com.milavan.ntms.app.zpb.mtop.result.TagInfo;
import com.milavan.ntms.app.zpb.mtop.result.UserPortraitItem;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.ntms.app.zpb.mtop.result.WaybillGoodsItem;
import com.milavan.ntms.app.zpb.utils.FormatUtil;
import com.milavan.ntms.app.zpb.utils.ThreadUtil;
import com.milavan.ntms.app.zpb.widget.TagsLayout;
import com.milavan.phoenix.Phoenix;
import com.milavan.sdk.router.Router;
import com.milavan.umbra.common.util.Duo;
import com.milavan.wireless.sdk.tracker.ParamsHelper;
import com.milavan.wireless.sdk.tracker.Tracker;
import com.milavan.wireless.sdk.tracker.node.NodeClick;
import com.milavan.wireless.sdk.tracker.node.NodePage;
import com.milavan.wireless.sdk.uikit.CNToast;
import com.milavan.wireless.sdk.uikit.LinearListView;
import com.milavan.wireless.sdk.uikit.dialog.CNDialog;
import com.milavan.wireless.sdk.uikit.label.LabelStatusBar;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutGridView;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutHelper;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutLinearLayout;
import com.milavan.wireless.sdk.uikit.shortcut.ShortcutTextView;
import com.milavan.wireless.sdk.upload.dss.download.DssDownloader;
import com.quavanex.framework.util.DvAppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Subscriber;

/**
 * 配送任务列表 已派件详情页
 */
@UTPages(name = "Page_TMS_WaybillDetail")
public class NSendDetailFragment extends XAbsSignFragment
        implements NodePage.IPageName, NodePage.IPageParams {

    /**
     * Goods status codes that the TXD goods row compares with goodsStatusCode when it picks tags.
     * This value, KEY_INTERCEPTED, KEY_RET_INTERCEPTED and KEY_RET_RETENTION_INTERCEPTED all
     * produce the same intercept tag.
     */
    private static final String INTERCEPTED_BEFORE_PICK = "INTERCEPTED_BEFORE_PICK";//分拣前拦截


    private static final String KEY_INTERCEPTED = "INTERCEPTED_AFTER_PICK"; //分拣后拦截
    /**
     * Produces the returned-to-warehouse tag in bindView. It is not checked anywhere else in this
     * class.
     */
    private static final String KEY_RETURNED_TO_UPSTREAM = "RETURNED_TO_UPSTREAM"; // 已退仓
    /**
     * KEY_REJECTED and RET_KEY_REJECTED both produce the reject tag. onEventMainThread also uses
     * them to leave already rejected goods out of its count of goods still open.
     */
    private static final String KEY_REJECTED = "REJECTED"; // 已拒收


    private static final String KEY_RET_INTERCEPTED = "RET_INTERCEPTED"; //拦截逆向
    private static final String RET_KEY_REJECTED = "RET_REJECTED"; // 已拒收
    /**
     * Only bindView's intercept-tag check reads this code.
     */
    private static final String KEY_RET_RETENTION_INTERCEPTED = "RET_RETENTION_INTERCEPTED";


    /**
     * Saved-state key for the waybill. It differs from the "key_para" argument key, and onCreate
     * lets the saved copy replace the one from the arguments.
     */
    public static final String KEY_WAYBILL = "key_waybill";
    /**
     * Request code for the intercept scan page. onFragmentResult closes this page when that
     * request returns 9001 or 9002.
     */
    private static final int REQ_START_INTERCEPT_CODE = 17;

    /**
     * Message code for mHandler. loadData and refreshData each send it with a 500 ms delay so the
     * soft keyboard is closed after the list is drawn.
     */
    public static final int MSG_HIDE_SOFTINPUT = 10003;


    /**
     * Built once in findView. It renders every row list that createListData produces.
     */
    protected SendDetailAdapter mLinearListAdapter;
    protected LinearListView mLinearListView;
    protected ShortcutTextView mBottomLeftView;
    protected ShortcutTextView mBottomCenterView;
    protected ShortcutTextView mBottomRightView;
    protected View mBottomParentView;
    protected View mBottomParentDividerView;

    /**
     * The single waybill this page shows. The adapter keeps a reference to the same object, so
     * changes made to it through the updateWaybillStatusFrom* calls are what the rows read on the
     * next refresh.
     */
    protected WayBillItem mWayBillItem;

    /**
     * Display mode from the arguments, 1 unless given. Mode 2 is what isYZMode tests: it hides the
     * detain button and its divider, signs through doBatchSignAction, and changes the fields set
     * in getDoFedbackRequest.
     */
    protected int mode = 1;
    /**
     * Intercept label bar. findView decides its text and visibility, and registerView may make it
     * open the intercept scan page.
     */
    private LabelStatusBar mInterceptView;
    /**
     * Compensation label bar. Only updateCompensationView changes its state, and its click handler
     * is set in initView.
     */
    private LabelStatusBar mLabelStatusBar;

    /**
     * Packs the waybill, mode and industry type into the fragment arguments. onCreate reads
     * "key_para" and "detail_will_item_mode" back under the same keys.
     */
    public static NSendDetailFragment newInstance(
            @NonNull WayBillItem item, int mode, int industryType) {
        NSendDetailFragment instance = new NSendDetailFragment();

        Bundle args = new Bundle();
        args.clear();
        args.putParcelable("key_para", item);
        args.putInt("detail_will_item_mode", mode);
        args.putInt("key_industry_type", industryType);
        instance.setArguments(args);
        return instance;
    }

    /**
     * Shortcut that always uses mode 1, the normal non-YZ layout.
     */
    public static NSendDetailFragment newInstance(
            @NonNull WayBillItem item, int industryType) {
        return newInstance(item, 1, industryType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Reads the arguments first. mode is applied only when a non-null waybill was passed, so a
        // missing item leaves mode at its default of 1.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("key_para")) {
            WayBillItem item = bundle.getParcelable("key_para");
            if (item != null) {
                mWayBillItem = item;
                if (bundle.containsKey("detail_will_item_mode")) {
                    mode = bundle.getInt("detail_will_item_mode");
                }
            }
        }

        // After recreation the waybill saved in onSaveInstanceState replaces the argument copy, so
        // any status it reached earlier is kept. mode is still taken from the arguments.
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_WAYBILL)) {
            mWayBillItem = savedInstanceState.getParcelable(KEY_WAYBILL);
        }
        // Registration is needed for onEventMainThread(TXDRejectEvent) to be called. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);

        // Creates the face-check service that onResume resumes on every return to the page.
        checkFaceDetect();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the live waybill object, including status changes made while the page was open.
        outState.putParcelable(KEY_WAYBILL, mWayBillItem);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The base class supplies the header and the root container. The page layout is inflated
        // into mRootLayout, but the header view is what gets returned.
        View contextView = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.fragment_senddetail, mRootLayout);
        return contextView;
    }


    /**
     * 权限控制
     */
    @Override
    public PermissionManager.PermissionDef getPermission() {
        // This permission code is attached to every picture, goods and package-info request built
        // below.
        return PermissionManager.PermissionDef.PAGE_SEND;
    }

    @Override
    protected void findView(View contextView, Bundle savedInstanceState) {
        mLinearListView = (LinearListView) contextView
                .findViewById(R.id.send_detail_content_linearlistview);
        // The adapter captures mWayBillItem here. If onCreate found no waybill, the adapter holds
        // null, and its rows skip the waybill-dependent parts that check for null.
        mLinearListAdapter = new SendDetailAdapter(NSendDetailFragment.this, mWayBillItem);
        mBottomLeftView = (ShortcutTextView) contextView.findViewById(R.id.send_detail_bottom_left_id);
        mBottomCenterView = (ShortcutTextView) contextView.findViewById(R.id.send_detail_bottom_center_id);
        mBottomRightView = (ShortcutTextView) contextView.findViewById(R.id.send_detail_bottom_right_id);
        mInterceptView = (LabelStatusBar) contextView.findViewById(R.id.item_intercept);
        mBottomParentView = contextView.findViewById(R.id.send_detail_bottom_parent_id);
        mBottomParentDividerView = contextView.findViewById(R.id.send_detail_bottom_parent_divider);


        // In YZ mode (mode 2) the detain button and the divider next to it are hidden, leaving
        // reject and sign.
        mBottomLeftView.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
        View onSiteDetain = contextView.findViewById(R.id.send_detail_bottom_divider_2);
        onSiteDetain.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);

        // For waybills flagged "9" or "11" with some goods intercepted, the bar reports a partial
        // intercept. Otherwise it offers to intercept now. The same flag test elsewhere selects
        // the TXD goods request and rows.
        if (mWayBillItem != null && (mWayBillItem.isTypeNeedShow("9") || mWayBillItem.isTypeNeedShow("11")) && mWayBillItem.isSubIntercepting()) {
            mInterceptView.updateStatus(1, "拦", "部分货品被拦截");
        } else {
            mInterceptView.updateStatus(1, "拦", "立即拦截");
        }


        // A waybill still being intercepted, with status other than 400 or 410, swaps the reject
        // button for the intercept bar. For example, an intercepting waybill at 420 shows the bar
        // and hides reject.
        if (mWayBillItem != null && mWayBillItem.isIntercepting()
                && mWayBillItem.getWaybillStatus() != 400
                && mWayBillItem.getWaybillStatus() != 410) {

            mBottomCenterView.setVisibility(View.GONE);
            mInterceptView.setVisibility(View.VISIBLE);
        } else {
            mBottomCenterView.setVisibility(View.VISIBLE);
            mInterceptView.setVisibility(View.GONE);
        }

        // Runs after the block above. A partially intercepted "9"/"11" waybill gets the reject
        // button back, so the reject button and the intercept bar can both be visible.
        if (mWayBillItem != null && (mWayBillItem.isTypeNeedShow("9") || mWayBillItem.isTypeNeedShow("11")) && mWayBillItem.isSubIntercepting()) {
            mBottomCenterView.setVisibility(View.VISIBLE);
        }

        // Compensation bar. updateCompensationView sets its content after onResume and after each
        // compensation response.
        mLabelStatusBar = (LabelStatusBar) contextView.findViewById(R.id.label_status_bar);
    }

    @Override
    protected void initView(View contextView, Bundle savedInstanceState) {
        mLinearListView.setAdapter(mLinearListAdapter);
        // The header's search box and title are hidden. The right-hand header view becomes the
        // tracking button.
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText(R.string.send_detail_title);

        mTitleHolder.mRightView.setText(R.string.appzpb_detail_track);
        mTitleHolder.mRightView.setVisibility(View.VISIBLE);
        mTitleHolder.mRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click is logged with the waybill ids even when the waybill is null. The
                // tracking page opens only when there is a waybill.
                Tracker.getInstance().click(new NodeClick("Click_CN_track")
                        .addParam("ids", DeliveryTrackerUtil.generateWayBillIds(mWayBillItem)));
                WayBillItem item = mWayBillItem;
                if (item != null) {
                    XCommonManager.openZpbTrack(item.getWaybillNo(), NSendDetailFragment.this);
                }
            }
        });

        mLabelStatusBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click does something only when the mark is shown and the status is in the
                // apply state. Processing and completed states show a label but do nothing on tap.
                if (mWayBillItem != null && mWayBillItem.isShowCompensationMark()) {
                    if (GetCompensationStatusResponse.isCompensationApply(mWayBillItem.getCompensationStatus())) {
                        String mailNo = mWayBillItem.getWaybillNo();
                        // Opens the compensation apply page with the waybill number as the mailNo
                        // query parameter.
                        WeexPageManager.instance().openWeexActivityByUrl(getActivity(),
                                WeexPageManager.instance().getWxPageUrl("/zpb/wxPageCompensationApply") + "?mailNo=" + mailNo);
                    }
                }
            }
        });
    }

    @Override
    protected void registerView(View contextView, Bundle savedInstanceState) {
        // The three bottom buttons share one listener, which tells them apart by view identity.
        mBottomLeftView.setOnClickListener(mOnViewClickListener); //滞留
        mBottomCenterView.setOnClickListener(mOnViewClickListener); //拒收
        mBottomRightView.setOnClickListener(mOnViewClickListener); //签收

        // The scan handler is attached only when the waybill is not a partially intercepted
        // "9"/"11" waybill. In that case the bar stays a plain label.
        if (mWayBillItem == null || !(mWayBillItem.isTypeNeedShow("9") || mWayBillItem.isTypeNeedShow("11")) || !mWayBillItem.isSubIntercepting()) {
            mInterceptView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InterceptScanFragment fragment = new InterceptScanFragment();
                    // Starts a scan page for this waybill number. Its result returns to
                    // onFragmentResult under REQ_START_INTERCEPT_CODE.
                    fragment.setWayBillNum(mWayBillItem.getWaybillNo());
                    showFragmentForResult(fragment, true, true, REQ_START_INTERCEPT_CODE);
                }
            });
        }

        /**
         * 初始感应位置
         */
        if (mSelectedIdx == R.id.send_detail_bottom_left_id) {
            mBottomLeftView.setSelected(true);
        } else if (mSelectedIdx == R.id.send_detail_bottom_center_id) {
            mBottomCenterView.setSelected(true);
        } else {
            // mSelectedIdx starts at -1, so on first display this else branch marks the sign
            // button as the selected one.
            mBottomRightView.setSelected(true);
        }


        // Hands the gallery opener to the adapter. The adapter's grid listener forwards image taps
        // to it.
        mLinearListAdapter.setOnImageItemClickListener(mOnImageViewClickListener);
        // The book-date change button opens ChangeBookDateFragment under request 10004.
        // onFragmentResult expects a String[] of start and stop for that request.
        mLinearListAdapter.setOnSubItemClickListener(R.id.tv_book_date_change_btn, new FrameAdapter.OnSubItemClickListener() {
            @Override
            public void onSubItemClick(FrameAdapter adapter, View view, int position, long id, View subChild, int subChildId) {
                Fragment fragment = ChangeBookDateFragment.newInstance(mWayBillItem);
                showFragmentForResult(fragment, true, true, 10004);
            }
        });

        final ShortcutLinearLayout parentBottomView = (ShortcutLinearLayout) contextView.findViewById(R.id.send_detail_bottom_parent_id);
        // Lets the bottom bar intercept hardware keys before normal shortcut handling, so ENTER
        // can trigger sign.
        parentBottomView.setOnInterruptShortcutListener(mOnInterruptShortcutListener);
    }

    /**
     * Consumes ENTER down without acting and turns ENTER up into a sign click, so one key press
     * signs once. Other keys, or a null event, return false and pass through.
     */
    private ShortcutHelper.OnInterruptShortcutListener mOnInterruptShortcutListener = new ShortcutHelper.OnInterruptShortcutListener() {
        @Override
        public boolean onInterrupt(KeyEvent event) {
            if (event != null
                    && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && mBottomRightView != null) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //截获ENTER键按下事件
                    return true;
                }

                if (event.getAction() == KeyEvent.ACTION_UP && mOnViewClickListener != null) {
                    //截获ENTER键并执行签收操作
                    mOnViewClickListener.onClick(mBottomRightView);
                    return true;
                }
            }
            return false;
        }
    };


    @Override
    protected void loadData(View contextView, Bundle savedInstanceState) {
        // Renders at once with whatever is cached, usually no responses yet, and then starts the
        // requests. Each response calls refreshData, which rebuilds the whole list.
        updateTile();
        createListData();
        /* 收起软键盘 */
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_SOFTINPUT, 500);
        }

        requestPicMtop();
        // "9"/"11" waybills fetch the TXD goods list instead of the plain goods list. Because
        // mGoodsResponse then stays null, createListData adds no weight/volume summary row for
        // them.
        if (mWayBillItem != null && (mWayBillItem.isTypeNeedShow("9") || mWayBillItem.isTypeNeedShow("11"))) {
            requestTXDGoodsMtop();
        } else {
            requestGoodsMtop();
        }

        // Package info is fetched for every waybill. It only affects the goods summary row, which
        // needs the plain goods response.
        requestPackageInfoMtop();
    }

    @Override
    protected void refreshData(View contextView, Bundle savedInstanceState) {
        updateTile();
        createListData();
        /* 收起软键盘 */
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(MSG_HIDE_SOFTINPUT, 500);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the cached compensation state first, then asks the server for a fresh one, so the
        // bar is right at once and updates when the reply arrives.
        updateCompensationView();
        /* 更新补偿状态 */
        requestCompensationStatus();


        if (mFaceCheckService != null) {
            mFaceCheckService.onResume();
        }
    }

    private SendDataManager getSendDataManager() {
        // The manager instance is chosen by industry type. Its lists are shared with other pages,
        // which is why results here update copies in it.
        return SendDataManager.getInstance(getIndustryType());
    }


    /**
     * 查看大图
     */
    private AdapterView.OnItemClickListener mOnImageViewClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Counts the images to send to the gallery. When the grid adapter is a
            // SendDetailImageAdapter, its real count replaces the adapter view's count.
            int count = parent.getCount();
            if (parent.getAdapter() instanceof SendDetailImageAdapter) {
                count = ((SendDetailImageAdapter) parent.getAdapter()).getRealCount();
            }
            ArrayList<PictureAdapter.PictureItem> pictureItems = new ArrayList<>();
            // Every image in the grid becomes a gallery item, whether or not its bitmap has been
            // downloaded yet. The tapped position becomes the gallery's starting index.
            for (int i = 0; i < count; i++) {
                SendDetailImageAdapter.BrowserNetImageItem imageItem = (SendDetailImageAdapter.BrowserNetImageItem) parent.getItemAtPosition(i);
                pictureItems.add(new PictureAdapter.PictureItem(imageItem.getBitmap(), imageItem.getOriginFilePath(),
                        imageItem.getOriginFilePath()));
            }
            showFragment(PictureGalleryFragment.newInstance(pictureItems, position, true), true, true);
        }
    };

    /**
     * 拒收, 滞留, 签收逻辑
     */
    private int mSelectedIdx = -1;
    /**
     * Handles detain, reject and sign. Each path wraps this one waybill in a group and opens a
     * child fragment or an action, under request 10001, 10002 or 10003.
     */
    private View.OnClickListener mOnViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View viewClick) {

            if (viewClick == null)
                return;

            // Clears the highlight on the previous button. When nothing was tapped yet (-1), the
            // else branch clears the sign button that registerView selected by default.
            if (mSelectedIdx != viewClick.getId()) {
                if (mSelectedIdx == R.id.send_detail_bottom_left_id) {
                    mBottomLeftView.setSelected(false);
                } else if (mSelectedIdx == R.id.send_detail_bottom_center_id) {
                    mBottomCenterView.setSelected(false);
                } else {
                    mBottomRightView.setSelected(false);
                }
            }
            // The selection is recorded before the visibility check. A tap while the bottom bar is
            // hidden still moves the record, but no action starts.
            mSelectedIdx = viewClick.getId();

            if(mBottomParentView.getVisibility()!=View.VISIBLE)
                return;
            viewClick.setSelected(true);

            Fragment contentFragment = null;
            if (viewClick.equals(mBottomLeftView)) {
                /* 滞留 */
                Tracker.getInstance().click(new NodeClick("Click_CN_detain")
                        .addParam("ids", DeliveryTrackerUtil.generateWayBillIds(mWayBillItem)));
                // Detain uses action 400 and request 10001. onFragmentResult broadcasts that same
                // 400 when the result is 9001.
                WayItemGroup group = makeWayItemGroup();
                contentFragment = BatchDetainFragment.instantiate(getContext(), 400,
                        BatchDetainFragment.class.getName(), group, getIndustryType());
                showFragmentForResult(contentFragment, true, true, 10001);
            } else if (viewClick.equals(mBottomCenterView)) {
                /* 拒收 */
                Tracker.getInstance().click(new NodeClick("Click_CN_reject")
                        .addParam("ids", DeliveryTrackerUtil.generateWayBillIds(mWayBillItem)));
                if (null == mWayBillItem) return;
                int action;
                // Picks the reject action by waybill type: 1 or 3 give 420, and 2 gives 520. Any
                // other type shows an error toast and stops. These values match the statuses
                // updateListData moves to the error list.
                switch (mWayBillItem.getWaybillType()) {
                    case 1:
                    case 3:
                        action = 420;
                        break;
                    case 2:
                        action = 520;
                        break;
                    default:
                        CNToast.showShort(getContext(), R.string.appzpb_sign_statu_error);
                        return;
                }

                // The item-level reject page is used only for "9"/"11" waybills once the TXD goods
                // response has loaded. Before that, the whole-waybill reject below is used.
                if (mWayBillItem != null && (mWayBillItem.isTypeNeedShow("9") || mWayBillItem.isTypeNeedShow("11")) && mTXDGoodsResponse != null && mTXDGoodsResponse.data != null) {
                    boolean isPrivacy = false;

                    // One privacy item is enough to force whole-waybill rejection, so the scan
                    // stops at the first hit.
                    if (mTXDGoodsResponse.getData().result != null && !mTXDGoodsResponse.getData().result.isEmpty()) {
                        for (int i = 0; i < mTXDGoodsResponse.getData().result.size(); i++) {
                            if (mTXDGoodsResponse.getData().result.get(i).privacyFlag) {
                                isPrivacy = true;
                                break;
                            }
                        }
                    }

                    if (isPrivacy) {

                        // Copied into a final local so the dialog's anonymous listener can read
                        // the chosen action.
                        final int actionFinal = action;
                        // The dialog explains that the order holds privacy goods and can only be
                        // rejected whole. Confirming opens the same whole-waybill reject as the
                        // non-TXD path, and cancel does nothing.
                        CNDialog.Builder.get()
                                .setTitle("请整单拒收")
                                .setMessage("订单包含隐私商品，只能整单拒收!")
                                .setPositiveButton("确定拒收", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        WayItemGroup group = makeWayItemGroup();
                                        Fragment fragment = BatchDetainFragment.instantiate(getContext(), actionFinal,
                                                BatchDetainFragment.class.getName(), group, true, getIndustryType(), null);
                                        showFragmentForResult(fragment, true, true, 10002);
                                    }
                                })
                                .setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                    }
                                }).build().show(getActivity());
                    } else {
                        /* 进入新的拒收页面 */
                        Intent intent = Phoenix.navigation(getActivity(), "order_rejection_list_view")
                                .appendQueryParameter("goods", JSON.toJSONString(mTXDGoodsResponse.data.result))
                                .appendQueryParameter("waybillItem", JSON.toJSONString(mWayBillItem))
                                .getIntent();
                        // The goods list and waybill go as JSON query parameters. Because the host
                        // activity starts it, the result goes to that activity's onActivityResult,
                        // not to onFragmentResult here.
                        getActivity().startActivityForResult(intent, 10002);
                    }
                } else {
                    // Whole-waybill reject under request 10002. A 9001 result broadcasts 420 in
                    // onFragmentResult, whatever action was chosen.
                    WayItemGroup group = makeWayItemGroup();
                    Fragment fragment = BatchDetainFragment.instantiate(getContext(), action,
                            BatchDetainFragment.class.getName(), group, true, getIndustryType(), null);
                    showFragmentForResult(fragment, true, true, 10002);
                }
            } else if (viewClick.equals(mBottomRightView)) {
                /* 签收 */
                Tracker.getInstance().click(new NodeClick("Click_CN_sign")
                        .addParam("ids", DeliveryTrackerUtil.generateWayBillIds(mWayBillItem)));

                TrackSignWorkFlow.track(4, null);
                if (null == mWayBillItem) return;
                // Signing by waybill type: 1 uses batch sign or BatchSignFragment, 2 may ask for a
                // weight before single sign, and 3 signs directly. Other types do nothing.
                switch (mWayBillItem.getWaybillType()) {
                    case 1:
                        if (isYZMode()) {
                            /* 批量签收 */
                            WayItemGroup group = makeWayItemGroup();
                            // In YZ mode the one-item group goes through the base class batch sign
                            // with action 410, without opening a page.
                            doBatchSignAction(group.mItems, 410);
                        } else {

                            // A partially intercepted "9"/"11" waybill gets a warning before
                            // signing. Confirming opens the same BatchSignFragment as the normal
                            // path, and the back button just closes the dialog.
                            if (mWayBillItem != null && (mWayBillItem.isTypeNeedShow("9") || mWayBillItem.isTypeNeedShow("11")) && mWayBillItem.isSubIntercepting()) {
                                CNDialog.Builder.get()
                                        .setTitle("确定签收")
                                        .setMessage("存在部分货品被拦截，交货时注意筛选!")
                                        .setPositiveButton("确定签收", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                WayItemGroup group = makeWayItemGroup();
                                                Fragment fragment = BatchSignFragment.instantiate(getContext(), 410,
                                                        BatchSignFragment.class.getName(), group, true, getIndustryType(), null);
                                                showFragmentForResult(fragment, true, true, 10003);
                                            }
                                        })
                                        .setNegativeButton("返回查看", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {


                                            }
                                        }).build().show(getActivity());

                            } else {
                                WayItemGroup group = makeWayItemGroup();
                                Fragment fragment = BatchSignFragment.instantiate(getContext(), 410,
                                        BatchSignFragment.class.getName(), group, true, getIndustryType(), null);
                                showFragmentForResult(fragment, true, true, 10003);
                            }
                        }
                        break;
                    case 2:
                        /*判断是否需要输入重量*/
                        if (!TextUtils.isEmpty(mWayBillItem.getSupplierCode()) && mWayBillItem.getSupplierCode().equals("xpm247")) {
                            // Only waybills from that one supplier code need a weight. Any dialog
                            // still registered under the same tag is dismissed first, so at most
                            // one input dialog is shown.
                            FragmentManager fragmentManager = getFragmentManager();
                            Fragment lastFragment = fragmentManager.findFragmentByTag("ConfirmDialogFragment");
                            if (lastFragment != null) {
                                InputDialogFragment lastDialog = (InputDialogFragment) lastFragment;
                                lastDialog.dismiss();
                            }
                            InputDialogFragment dialog = InputDialogFragment.newInstance("请输入重量", null, "确定", "取消", requestCode);
                            dialog.setOnConfirmClickListener(new InputDialogFragment.OnConfirmClickListener() {
                                @Override
                                public void onClickYes(int resultcode, String placenum) {
                                    // Empty input, or a waybill gone null, shows the prompt again
                                    // without signing.
                                    if (!TextUtils.isEmpty(placenum) && mWayBillItem != null) {
                                        double weight;
                                        try {
                                            // Text that does not parse re-prompts, and zero or
                                            // negative values are refused.
                                            weight = Double.valueOf(placenum);
                                        } catch (NumberFormatException e) {
                                            showInfoToast("请输入重量");
                                            return;
                                        }
                                        if (weight <= 0) {
                                            showInfoToast("重量不能为0");
                                            return;
                                        }
                                        // Stores the weight times 1000, so input "1.5" becomes
                                        // 1500.0. The goods row divides stored weights by 1000
                                        // when it displays them.
                                        mWayBillItem.mWeight = weight * 1000;
                                        // Single sign through the base class. Its success returns
                                        // through doSubmitSuccess, which replays request 10003
                                        // with 9001.
                                        doSingleSignAction(mWayBillItem, 10003);
                                    } else {
                                        showInfoToast("请输入重量");
                                    }
                                }

                                @Override
                                public void onClickNo(int requestCode) {

                                }
                            });
                            dialog.show(fragmentManager, "ConfirmDialogFragment");
                        } else {
                            // Type 2 waybills from other suppliers sign at once with no weight
                            // prompt.
                            doSingleSignAction(mWayBillItem, 10003);
                        }
                        break;
                    case 3:
                        doSingleSignAction(mWayBillItem, 10003);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    @NonNull
    private WayItemGroup makeWayItemGroup() {
        WayItemGroup group = new WayItemGroup();
        group.mItems = new ArrayList<>();
        group.mItems.add(mWayBillItem);
        group.setName(mWayBillItem.getReceiverName())
                .setAddress(mWayBillItem.getReceiveAddress())
                .setPhone(mWayBillItem.getReceiverMobile(), mWayBillItem.getAliPhone())
                .setIsIntercepting(mWayBillItem.isIntercepting())
                .setWaybillType(mWayBillItem.getWaybillType());
        // The receiver address is replaced by the first portrait entry of type "4" that has a
        // non-empty description. The method returns at that first match, and with no match the
        // waybill address stays.
        List<UserPortraitItem> appIconDescList = mWayBillItem.appIconDescList;
        if (appIconDescList != null && appIconDescList.size() > 0) {
            for (int size = 0; size < appIconDescList.size(); size++) {
                UserPortraitItem appIconDesc = appIconDescList.get(size);
                if ("4".equals(appIconDesc.getType()) && !TextUtils.isEmpty(appIconDesc.getDesc())) {
                    group.setAddress(appIconDesc.getDesc());
                    return group;
                }
            }
        }
        return group;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Object data) {
        if (mWayBillItem == null) {
            return;
        }
        // Looks up this waybill's entry in the shared send-group list, so the list the other pages
        // show gets the same update as the object shown here.
        WayBillItem tempItem = SendDataManager.getItemById(mWayBillItem.getWaybillNo(), getSendDataManager().getSendGroupResult());
        switch (requestCode) {
            case 10001:
                if (resultCode == 9001) {

                    /* 改变分组状态 */
                    Intent changeIntent = new Intent("sign_change");
                    // The broadcast types 400, 420 and 410 are the statuses that updateListData
                    // uses to move the waybill to the error or completed list.
                    changeIntent.putExtra("type", 400);
                    changeIntent.putExtra("waybillNum", mWayBillItem.getWaybillNo());
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(changeIntent);

                    updateWaybillStatusFromDetain(mWayBillItem, data);
                    updateWaybillStatusFromDetain(tempItem, data);
                }
                break;
            case 10002:
                if (resultCode == 9001) {

                    /* 改变分组状态 */
                    Intent changeIntent = new Intent("sign_change");
                    changeIntent.putExtra("type", 420);
                    changeIntent.putExtra("waybillNum", mWayBillItem.getWaybillNo());
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(changeIntent);

                    updateWaybillStatusFromRejection(mWayBillItem, data);
                    updateWaybillStatusFromRejection(tempItem, data);
                }
                break;
            case 10003:
                if (resultCode == 9001) {

                    /* 改变分组状态 */
                    Intent changeIntent = new Intent("sign_change");
                    changeIntent.putExtra("type", 410);
                    changeIntent.putExtra("waybillNum", mWayBillItem.getWaybillNo());
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(changeIntent);

                    updateWaybillStatusFromSign(mWayBillItem, data);
                    updateWaybillStatusFromSign(tempItem, data);
                }
                break;
            case 10004:
                if (resultCode == 9001) {

                    try {
                        // Request 10004 returns the new booking start and stop as a two-element
                        // String[]. A wrong type or a short array throws, and the catch only
                        // prints it, leaving any items not yet updated unchanged.
                        String[] dataBook = (String[]) data;
                        updateWaybillStatusFromChangeBookDate(mWayBillItem, dataBook[0], dataBook[1]);
                        updateWaybillStatusFromChangeBookDate(tempItem, dataBook[0], dataBook[1]);

                        // The booking change also reaches the copies in the sorted and YZ sorted
                        // lists when they are present. setChanged then flags the manager's data as
                        // modified.
                        WayBillItem dataConfirm = SendDataManager.getItemInGroupsById(mWayBillItem.getWaybillNo(), getSendDataManager().getSortedItemResult());
                        if (dataConfirm != null) {
                            updateWaybillStatusFromChangeBookDate(dataConfirm, dataBook[0], dataBook[1]);
                        }
                        dataConfirm = SendDataManager.getItemInGroupsById(mWayBillItem.getWaybillNo(), getSendDataManager().getSortedYZItemResult());
                        if (dataConfirm != null) {
                            updateWaybillStatusFromChangeBookDate(dataConfirm, dataBook[0], dataBook[1]);
                        }
                        getSendDataManager().setChanged(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                break;
            case REQ_START_INTERCEPT_CODE:
                // A 9001 from the intercept scan flags the shared data as changed, then leaves the
                // page. Posting delays doBack until this callback has returned.
                if (resultCode == 9001) {
                    getSendDataManager().setChanged(true);
                    // 拦截成功
                    ThreadUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            doBack();
                        }
                    });

                } else if (resultCode == 9002) {
                    ThreadUtil.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            doBack();
                        }
                    });
                }
                break;
        }
        /* 更新当前页面数据 */
        updateListData();
        refreshData(null, null);
    }

    @Override
    public boolean onBackPressed() {
        // Marks the host activity's result as OK before the normal back handling, so the caller is
        // told on every back press.
        getActivity().setResult(Activity.RESULT_OK);
        return super.onBackPressed();
    }

    /**
     * Moves the waybill out of the shared send-group list by its status: 400, 420 and 520 go to
     * the error list; 410, 510 and 610 go to the completed list; any other status leaves the lists
     * untouched. For example, status 410 removes the entry and appends it to the completed list.
     */
    private void updateListData() {

        /* 更新当前页面数据 */
        int status = mWayBillItem.getWaybillStatus();
        WayBillItem item;
        switch (status) {
            case 400:
                /* 更新首页数据 */
                item = SendDataManager.removeItemById(mWayBillItem.getWaybillNo(), getSendDataManager().getSendGroupResult());
                SendDataManager.addItemToResult(item, getSendDataManager().getSendErrorResult());
                break;
            case 420:
            case 520:
                /* 更新首页数据 */
                item = SendDataManager.removeItemById(mWayBillItem.getWaybillNo(), getSendDataManager().getSendGroupResult());
                SendDataManager.addItemToResult(item, getSendDataManager().getSendErrorResult());

                break;
            case 410:
            case 510:
            case 610:
                /* 更新首页数据 */
                item = SendDataManager.removeItemById(mWayBillItem.getWaybillNo(), getSendDataManager().getSendGroupResult());
                SendDataManager.addItemToResult(item, getSendDataManager().getSendCompeletedResult());
                break;
            default:
        }

    }


    /**
     * Returns a nonzero color only for the finished statuses 400, 410, 420, 510, 520 and 610, and
     * 0 otherwise. updateTile uses it only as a finished-or-not test.
     */
    private int getStatusResId(WayBillItem item) {

        if (mWayBillItem == null) {
            return 0;
        }

        int status = item.getWaybillStatus();
        switch (status) {
            case 400:
                return R.color.orange_1;
            case 420:
            case 520:
                if (mWayBillItem.getWaybillType() == 3) {
                    return R.color.red_0;
                }
                return R.color.red_0;
            case 410:
                return R.color.green_0;
            case 510:
                return R.color.green_0;
            case 610:
                return R.color.green_0;
            default:
        }
        return 0;
    }

    private void updateTile() {
        if (null == mWayBillItem) return;

        /* 更新控件 */
        if (getStatusResId(mWayBillItem) > 0 || !mWayBillItem.isAllowCancel()) {
            mBottomParentView.setVisibility(View.GONE);
            mBottomParentDividerView.setVisibility(View.GONE);
        } else {
            mBottomParentView.setVisibility(View.VISIBLE);
            mBottomParentDividerView.setVisibility(View.VISIBLE);
        }

        /**
         * 更新按钮文字，签收、签退、替换
         */
        mBottomLeftView.setText(R.string.send_detail_detained);

        // Sets the button captions by type: 1 shows reject/sign, 3 shows reject/replace-sign, and
        // 2 shows the callback reject/sign captions. Other types keep the layout's text.
        switch (mWayBillItem.getWaybillType()) {
            case 1:
                mBottomCenterView.setText(R.string.send_detail_rejection);
                mBottomRightView.setText(R.string.send_detail_sign);
                break;
            case 3:
                mBottomCenterView.setText(R.string.send_detail_rejection);
                mBottomRightView.setText(R.string.send_detail_replace_sign);
                break;
            case 2:
                mBottomCenterView.setText(R.string.send_detail_callback_rejection);
                mBottomRightView.setText(R.string.send_detail_callback_sign);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the full row list on every call in fixed order: order title, status/amount or
     * blank, address, remark, icons, goods summary, TXD goods and pictures. The mItem* models are
     * reused and refilled each time.
     */
    private void createListData() {
        if (null == mWayBillItem) return;

        mItemTitle.setAmountReceivable(mWayBillItem.getAmountReceivable());
        mItemTitle.setRefundAmount(mWayBillItem.getRefundAmount());
        mItemTitle.setExceptionReason(mWayBillItem.getExceptionReason());
        mItemTitle.setWaybillStatus(mWayBillItem.getWaybillStatus());
        mItemTitle.setWaybillType(mWayBillItem.getWaybillType());

        // The remark row's name and value are written only when a business remark exists. The row
        // is added further down only when its value is non-empty.
        if (!TextUtils.isEmpty(mWayBillItem.getBusinessRemark())) {
            StringBuilder builder = new StringBuilder(getResources().getString(R.string.send_detail_remark_lable))
                    .append(": ");
            mItemMessage.setName(builder.toString());
            mItemMessage.setValue(mWayBillItem.getBusinessRemark());
        }

        mItemAddress.mBatchSeqNumber = mWayBillItem.getBatchSeqNumber();
        mItemAddress.mUserName = mWayBillItem.getReceiverName();
        StringBuilder builder = new StringBuilder(mWayBillItem.getWaybillNo());
        mItemAddress.mUserAddress = mWayBillItem.getDisplayAddress();
        mItemAddress.mWaybill = builder.toString();
        mItemAddress.mPhone = mWayBillItem.getReceiverMobile();
        // The booking-time line in the address row is shown only for industry type 3.
        mItemAddress.mShowBookTime = getIndustryType() == 3;
        mItemAddress.mBookTimeContent = "预约配送时间: " + FormatUtil.formatAppointDate(mWayBillItem.getStartBookTime(), mWayBillItem.getStopBookTime(), TimeUtil.getServerTimeStamp());
        mItemAddress.mSupplierName = mWayBillItem.getSupplierName();//电商名称
        List detailItems = new LinkedList<>();

        String code = mWayBillItem.getWaybillNo();
        // Keeps the last six characters of the waybill number, or the whole number when it is
        // shorter, and "" when it is null. For example, "1234567890" gives "567890" and "123"
        // gives "123".
        String end6no = code == null ? "" : code.substring(Math.max(0, code.length() - 6));

        detailItems.add(new ContentTitleItem(getResources().getString(R.string.dispatch_child_order_end6_no_suffix) + end6no, mWayBillItem.getTagList()));

        // The status/amount row appears when the title model yields a status or either amount is
        // positive. Otherwise a blank spacer takes its place.
        if (mItemTitle.getStatusResId() != null || mWayBillItem.getAmountReceivable() > 0 || mWayBillItem.getRefundAmount() > 0) {
            detailItems.add(mItemTitle);
        } else {
            detailItems.add(new SendDetailBlankSpaceItem());
        }

        detailItems.add(mItemAddress);

        if (!TextUtils.isEmpty(mItemMessage.getValue())) {
            detailItems.add(mItemMessage);
        }

        detailItems.add(mItemIcon);

        // The summary row needs the plain goods response, which loadData requests only for non-TXD
        // waybills.
        if (mGoodsResponse != null && mGoodsResponse.getData() != null) {
            List<WaybillGoodsItem> itemsList = mGoodsResponse.getData().getResult();
            if (itemsList != null && itemsList.size() > 0) {
                int size = itemsList.size();
                WaybillGoodsItem item = new WaybillGoodsItem();
                // Adds up weight, volume and item count over all goods. For example, items
                // weighing 500 and 700 with counts 1 and 2 give 1200 and 3.
                for (int i = 0; i < size; i++) {
                    item.setWeight(itemsList.get(i).getWeight() + item.getWeight())
                            .setVolume(itemsList.get(i).getVolume() + item.getVolume())
                            .setItemNum(itemsList.get(i).getItemNum() + item.getItemNum());
                }

                // Non-empty package weight or volume strings replace the summed values. The item
                // count stays as summed.
                if (mPackageInfoResponse != null && mPackageInfoResponse.getData() != null) {
                    if (!TextUtils.isEmpty(mPackageInfoResponse.getData().getPackageWeight())) {
                        item.setWeight(Double.valueOf(mPackageInfoResponse.getData().getPackageWeight()));
                    }
                    if (!TextUtils.isEmpty(mPackageInfoResponse.getData().getPackageColume())) {
                        item.setVolume(Double.valueOf(mPackageInfoResponse.getData().getPackageColume()));
                    }
                }

                detailItems.add(new SendDetailSpaceItem());
                detailItems.add(item);
            } else {
                // With an empty goods list, package info alone produces a summary with count 1.
                // Without it the summary row is still added, with zero values.
                WaybillGoodsItem item = new WaybillGoodsItem();
                if (mPackageInfoResponse != null && mPackageInfoResponse.getData() != null) {
                    item.setItemNum(1L);
                    if (!TextUtils.isEmpty(mPackageInfoResponse.getData().getPackageWeight())) {
                        item.setWeight(Double.valueOf(mPackageInfoResponse.getData().getPackageWeight()));
                    }
                    if (!TextUtils.isEmpty(mPackageInfoResponse.getData().getPackageColume())) {
                        item.setVolume(Double.valueOf(mPackageInfoResponse.getData().getPackageColume()));
                    }
                }
                detailItems.add(new SendDetailSpaceItem());
                detailItems.add(item);
            }
        }


        // For "9"/"11" waybills, a header row with the item count, plus a may-be-lost flag from
        // type flag "12", is followed by one row per TXD goods entry.
        if (mWayBillItem != null && (mWayBillItem.isTypeNeedShow("9") || mWayBillItem.isTypeNeedShow("11"))) {
            // 判断子单 也就是真实的商品单
            if (mTXDGoodsResponse != null && mTXDGoodsResponse.getData() != null && mTXDGoodsResponse.getData().result != null && !mTXDGoodsResponse.getData().result.isEmpty()) {
                SendTXDGoodTotalItem totalItem = new SendTXDGoodTotalItem();
                totalItem.totalSize = mTXDGoodsResponse.getData().result.size();
                totalItem.mayLost = mWayBillItem.isTypeNeedShow("12");
                detailItems.add(totalItem);

                for (int i = 0; i < mTXDGoodsResponse.getData().result.size(); i++) {
                    // Copies each response entry into a fresh row model. The adapter binds these
                    // fields into code, name, quantity, image and tags.
                    SendTXDGoodItem item = new SendTXDGoodItem();
                    item.code = mTXDGoodsResponse.getData().result.get(i).code;
                    item.name = mTXDGoodsResponse.getData().result.get(i).name;
                    item.quantity = mTXDGoodsResponse.getData().result.get(i).quantity;
                    item.unit = mTXDGoodsResponse.getData().result.get(i).unit;
                    item.goodsStatusCode = mTXDGoodsResponse.getData().result.get(i).goodsStatusCode;
                    item.goodsStatusName = mTXDGoodsResponse.getData().result.get(i).goodsStatusName;
                    item.goodsId = mTXDGoodsResponse.getData().result.get(i).goodsId;
                    item.comboSkuCode = mTXDGoodsResponse.getData().result.get(i).comboSkuCode;
                    item.comboSkuName = mTXDGoodsResponse.getData().result.get(i).generatedComboSkuName;
                    item.imgUrl = mTXDGoodsResponse.getData().result.get(i).imgUrl;
                    item.privacyFlag = mTXDGoodsResponse.getData().result.get(i).privacyFlag;

                    // 交易单位
                    item.sellUnit = mTXDGoodsResponse.getData().result.get(i).sellUnit;
                    // 库存单位
                    item.spuUnit = mTXDGoodsResponse.getData().result.get(i).spuUnit;

                    // 送货类型
                    item.packageMode = mTXDGoodsResponse.getData().result.get(i).packageMode;

                    // 交易量
                    item.sellQuantity = mTXDGoodsResponse.getData().result.get(i).sellQuantity;
                    // 库存单位量
                    item.actualQuantityInStockUnit = mTXDGoodsResponse.getData().result.get(i).actualQuantityInStockUnit;

                    // 交易在商品单位量
                    item.sellQuantityInStockUnit = mTXDGoodsResponse.getData().result.get(i).sellQuantityInStockUnit;

                    detailItems.add(item);
                }
            }
        }



        // The response's Data object is itself the picture row. ImageDownSubscriber fills its
        // bitmap array in place, and each refresh rebinds the grid.
        if (mPicResponse != null && mPicResponse.getData().isVaildUrls()) {
            detailItems.add(new SendDetailSpaceItem());
            detailItems.add(mPicResponse.getData());
        }

        // Replaces the adapter's items wholesale, so rows from an older build never linger.
        mLinearListAdapter.updateItems(detailItems);
        mLinearListAdapter.notifyDataSetChanged();
    }

    @Override
    public DoFedbackRequest getDoFedbackRequest(AMapLocation location, WayBillItem item) {
        DoFedbackRequest dofeedbackRequest = super.getDoFedbackRequest(location, item);
        if (isYZMode()) {
            dofeedbackRequest.setRecipienceType(1);
            dofeedbackRequest.setBackType(410);
            dofeedbackRequest.setRecType("2");
        } else {
            dofeedbackRequest.setRecipienceType(1);
            if (item.getWaybillType() == 2) {
                dofeedbackRequest.setBackType(510);
                dofeedbackRequest.setRecipienceType(0);
            } else if (item.getWaybillType() == 3) {
                dofeedbackRequest.setBackType(610);
            }
        }

        dofeedbackRequest.setFeedbackRemark("");
        return dofeedbackRequest;
    }

    @Override
    public void doSubmitSuccess(DoFedbackRequest request, DoFedbackResponse response) {
        playSuccess();
        onFragmentResult(10003, 9001, null);
    }

    boolean isYZMode() {
        return mode == 2;
    }

    @Override
    public String getTrackerPageName() {
        return "Page_CN_waybill_detail";
    }

    @Override
    public Map<String, String> getTrackerPageParams() {
        ParamsHelper helper = new ParamsHelper();
        // Tracker page parameters carry the same waybill ids as every click event on this page.
        helper.addParam("ids", DeliveryTrackerUtil.generateWayBillIds(mWayBillItem));
        return helper.getParams();
    }

    /**
     * Adapter
     */
    class SendDetailAdapter extends FrameCompositeAdapter {

        /**
         * Reference passed in at construction, the same object as the fragment's field. Row
         * holders read it for tracking ids, payment type and the actions behind the icons.
         */
        private WayBillItem mWayBillItem;
        private NSendDetailFragment mFragment;

        public SendDetailAdapter(NSendDetailFragment fragment, WayBillItem item) {
            super(fragment.getContext());
            mFragment = fragment;

            mWayBillItem = item;
            // Colors are looked up once per adapter rather than per bind.
            Resources res = getContext().getResources();
            /* 黑字金额 */
            mColorBlack = res.getColor(R.color.C1);
            /* 白字 */
            mColorWhite = res.getColor(R.color.C0);
        }


        private int mColorBlack;

        private int mColorWhite;


        @Override
        protected int getResId(int position, Object obj) {
            if (obj instanceof SendDetailSpaceItem) {
                return R.layout.item_senddetail_space;
            } else if (obj instanceof SendDetailTitleItem) {
                return R.layout.item_senddetail_title;
            } else if (obj instanceof SendDetailContentItem) {
                return R.layout.item_senddetail_detail;
            } else if (obj instanceof GetPicUrlResponse.Data) {
                return R.layout.item_senddetail_picgridview;
            } else if (obj instanceof WaybillGoodsItem) {
                return R.layout.item_senddetail_goods;
            }else if (obj instanceof SendTXDGoodTotalItem) {
                return R.layout.item_senddetail_txd_goods_total;
            }else if (obj instanceof SendTXDGoodItem) {
                return R.layout.item_senddetail_txd_goods;
            } else if (obj instanceof SendDetailAddressItem) {
                return R.layout.item_senddetail_address;
            } else if (obj instanceof SendDetailIconItem) {
                return R.layout.item_senddetail_icon;
            } else if (obj instanceof SendDetailBookItem) {
                return R.layout.item_senddetail_book;
            } else if (obj instanceof ContentTitleItem) {
                return R.layout.item_content_title;
            } else if (obj instanceof SendDetailBlankSpaceItem) {
                return R.layout.item_blank_space;
            }
            return R.layout.item_senddetail_space;
        }

        @Override
        protected FrameAdapter.BaseViewHolder createHolder(int position, View view, Object obj) {
            FrameAdapter.BaseViewHolder holder = null;
            if (obj instanceof SendDetailTitleItem) {
                holder = new DetailTitleViewHolder(view);
            } else if (obj instanceof SendDetailContentItem) {
                holder = new DetailContentViewHolder(view);
            } else if (obj instanceof SendDetailSpaceItem) {
                holder = new SpaceViewHolder();
            } else if (obj instanceof GetPicUrlResponse.Data) {
                DetailImageViewHolder imageHolder = new DetailImageViewHolder();
                holder = imageHolder;
                imageHolder.TitleNameView = (TextView) view.findViewById(R.id.item_senddetail_pic_title);
                imageHolder.ImageGridView = (ShortcutGridView) view.findViewById(R.id.item_senddetail_pic_imag_grid);
                imageHolder.ImageGridView.setOnItemClickListener(mOnImageItemClickListener);
            } else if (obj instanceof WaybillGoodsItem) {
                DetailGoodsViewHolder goodsHolder = new DetailGoodsViewHolder();
                holder = goodsHolder;
                goodsHolder.NameView = (TextView) view.findViewById(R.id.item_senddetail_goods_name);
                goodsHolder.WeightView = (TextView) view.findViewById(R.id.item_senddetail_goods_weight);
                goodsHolder.NumberView = (TextView) view.findViewById(R.id.item_senddetail_goods_number);
            } else if (obj instanceof SendTXDGoodTotalItem) {
                TXDGoodTotalItemViewHolder goodsHolder = new TXDGoodTotalItemViewHolder();
                holder = goodsHolder;
                goodsHolder.sizeView = (TextView) view.findViewById(R.id.item_senddetail_goods_txd_total_num);
                goodsHolder.mayTag = (TextView) view.findViewById(R.id.item_senddetail_goods_may_lost);
            } else if (obj instanceof SendTXDGoodItem) {
                TXDGoodItemViewHolder goodsHolder = new TXDGoodItemViewHolder();
                holder = goodsHolder;
                goodsHolder.code = (TextView) view.findViewById(R.id.item_senddetail_goods_txd_code);
                goodsHolder.codeAll = (TextView) view.findViewById(R.id.item_senddetail_goods_txd_code_all);
                goodsHolder.name = (TextView) view.findViewById(R.id.item_senddetail_goods_txd_name);
                goodsHolder.quantity = (TextView) view.findViewById(R.id.item_senddetail_goods_txd_quantity);
                goodsHolder.imgIcon = (ImageView) view.findViewById(R.id.item_senddetail_goods_txd_img);
                goodsHolder.tagLayout = (LinearLayout) view.findViewById(R.id.item_senddetail_goods_tag_ll);
            } else if (obj instanceof SendDetailAddressItem) {
                holder = new AddressViewHolder(view, mFragment.mUTAnnotation);
            } else if (obj instanceof SendDetailIconItem) {
                holder = new IconsHolder(view);
            } else if (obj instanceof SendDetailBookItem) {
                holder = new BookViewHolder(view, mFragment.mUTAnnotation);
            } else if (obj instanceof ContentTitleItem) {
                ContentTitleViewHolder contentTitleHolder = new ContentTitleViewHolder();
                holder = contentTitleHolder;
                contentTitleHolder.TitleNameView = (TextView) view.findViewById(R.id.content_title_text);
                contentTitleHolder.codeBtn = (TextView) view.findViewById(R.id.waybill_code);
                contentTitleHolder.tagsLayout = (TagsLayout) view.findViewById(R.id.tl_tags);
            } else if (obj instanceof SendDetailBlankSpaceItem) {
                holder = new BlankSpaceViewHolder();
            }
            return holder;
        }

        @Override
        protected boolean bindView(int position, FrameAdapter.BaseViewHolder holder, Object obj) {
            if (obj instanceof SendDetailTitleItem) {
                DetailTitleViewHolder titleHolder = (DetailTitleViewHolder) holder;
                titleHolder.update((SendDetailTitleItem) obj);
            } else if (obj instanceof SendDetailContentItem) {
                DetailContentViewHolder contentHolder = (DetailContentViewHolder) holder;
                contentHolder.update((SendDetailContentItem) obj);
            } else if (obj instanceof GetPicUrlResponse.Data) {
                DetailImageViewHolder imageHolder = (DetailImageViewHolder) holder;
                GetPicUrlResponse.Data data = (GetPicUrlResponse.Data) obj;
                // The image and URL arrays are read at the same index, so the URL array must be at
                // least as long as the image array. Bitmaps are null until their download arrives.
                int count = data.getImageArray().length;
                ArrayList<SendDetailImageAdapter.BrowserNetImageItem> imageItems = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    Bitmap bmp = data.getImageArray()[i];
                    String url = data.getUrls()[i];
                    imageItems.add(new SendDetailImageAdapter.BrowserNetImageItem(bmp, url));
                }
                // A new grid adapter is made on every bind, so each refresh after an image
                // download shows the latest bitmaps.
                SendDetailImageAdapter picAdapter = new SendDetailImageAdapter(getContext());
                picAdapter.updateItems(imageItems);
                imageHolder.ImageGridView.setAdapter(picAdapter);
                picAdapter.notifyDataSetChanged();
            } else if (obj instanceof WaybillGoodsItem) {
                WaybillGoodsItem item = (WaybillGoodsItem) obj;
                DetailGoodsViewHolder goodsHolder = (DetailGoodsViewHolder) holder;

                // With no SKU the title shows the item count. With a SKU it shows the SKU, and the
                // "×count" label becomes visible.
                String title = TextUtils.isEmpty(item.getSku())
                        ? getContext().getString(R.string.appzpb_item_goods_count, item.getItemNum())
                        : getContext().getString(R.string.appzpb_item_goods_sku, item.getSku());

                goodsHolder.NameView.setText(title);

                // Weight is divided by 1000 and volume is used as stored, both formatted by df. A
                // weight of 1500 and volume of 0.3 show as "1.50" and "0.30".
                String weightString = getContext().getString(R.string.appzpb_item_goods_info,
                        df.format(item.getWeight() / 1000), df.format(item.getVolume()));

                goodsHolder.WeightView.setText(weightString);

                goodsHolder.NumberView.setText("×" + ((int) item.getItemNum()));
                goodsHolder.NumberView.setVisibility(TextUtils.isEmpty(item.getSku()) ? View.GONE : View.VISIBLE);
            } else if (obj instanceof SendTXDGoodTotalItem) {
                SendTXDGoodTotalItem item = (SendTXDGoodTotalItem) obj;
                TXDGoodTotalItemViewHolder goodsHolder = (TXDGoodTotalItemViewHolder) holder;

                // The header shows the goods count in parentheses, for example "(3)".
                goodsHolder.sizeView.setText("(" + item.totalSize + ")");

                if (item.mayLost) {
                    goodsHolder.mayTag.setVisibility(View.VISIBLE);
                } else {
                    goodsHolder.mayTag.setVisibility(View.GONE);
                }

            } else if (obj instanceof SendTXDGoodItem) {
                SendTXDGoodItem item = (SendTXDGoodItem) obj;
                TXDGoodItemViewHolder goodsHolder = (TXDGoodItemViewHolder) holder;

                // 编号
                if (!TextUtils.isEmpty(item.code)) {
                    // Shows only the last four characters of the code in brackets, with the full
                    // code in the second view. "AB123456" shows "[3456]", and "123" shows "[123]".
                    if (item.code.length() > 4) {
                        goodsHolder.code.setText("[" + item.code.substring(item.code.length() - 4) + "]");
                    } else {
                        goodsHolder.code.setText("[" + item.code + "]");
                    }
                    goodsHolder.codeAll.setText(item.code);
                }

                if (!TextUtils.isEmpty(item.name)) {
                    goodsHolder.name.setText(item.name);
                }

                // Three formats. When the stock and sell units differ, both are shown, for example
                // quantity "2", sell unit "box", stock quantity "24", stock unit "pc" give
                // "2box/24pc". With no sell unit, the bare quantity is shown. Otherwise the
                // quantity is followed by the sell unit.
                if (!TextUtils.isEmpty(item.spuUnit) && !TextUtils.isEmpty(item.sellUnit) && !item.spuUnit.equals(item.sellUnit)) {
                    // 默认显示为交易单位
                    goodsHolder.quantity.setText(item.quantity + item.sellUnit + "/" + item.actualQuantityInStockUnit + item.spuUnit);
                } else if (TextUtils.isEmpty(item.sellUnit)) {
                    goodsHolder.quantity.setText(item.quantity);
                } else {
                    goodsHolder.quantity.setText(item.quantity + item.sellUnit);
                }

                /**
                 * 判断是否是隐私商品
                 */
                if (item.privacyFlag) {
                    /**
                     * 如果是隐私商品 直接显示
                     */
                    goodsHolder.name.setText("隐私商品");
                    // Privacy goods replace the name set above and use a local placeholder image
                    // instead of loading imgUrl.
                    goodsHolder.imgIcon.setImageResource(R.drawable.private_good_img);
                } else {
                    // Images are cached in memory and on disk. A null or empty URL shows the
                    // default goods icon.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheInMemory(true)
                            .cacheOnDisc(true)
                            .showImageForEmptyUri(R.drawable.good_icon_default)
                            .build();
                    ImageLoader.getInstance().displayImage(item.imgUrl, goodsHolder.imgIcon, options);
                }

                /**
                 * 商品标签：组合商品、缺货、拦截、拒收、已退仓
                 */

                goodsHolder.tagLayout.removeAllViews();
                // Tags are rebuilt from empty because the holder's layout may still hold tags from
                // an earlier bind. They are added in order: combo, shortage, intercept, reject,
                // returned.
                String goodsStatus = goodsStatus(item);
                //组合商品标签
                if (!TextUtils.isEmpty(item.comboSkuName)) {
                    TextView textView;
                    textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_dipatching_user_portrait_tag, goodsHolder.tagLayout, false);
                    textView.setBackgroundResource(R.drawable.dispatch_list_item_rect_bg_zuhe);
                    textView.setTextColor(getResources().getColor(R.color.color_dispatch_list_item_text_zuhe));
                    textView.setText(item.comboSkuName);
                    goodsHolder.tagLayout.addView(textView);
                }

                // 商品标签

                if (!TextUtils.isEmpty(goodsStatus)) {
                    TextView textView;
                    textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_dipatching_user_portrait_tag, goodsHolder.tagLayout, false);
                    textView.setBackgroundResource(R.drawable.dispatch_list_item_rect_bg_good);
                    textView.setTextColor(getResources().getColor(R.color.color_dispatch_list_item_text_a_2));
                    textView.setText(goodsStatus);
                    goodsHolder.tagLayout.addView(textView);
                }

                //拦截标签
                if (!TextUtils.isEmpty(item.goodsStatusCode) &&
                        (KEY_INTERCEPTED.equals(item.goodsStatusCode) ||
                                INTERCEPTED_BEFORE_PICK.equals(item.goodsStatusCode) ||
                                KEY_RET_INTERCEPTED.equals(item.goodsStatusCode) ||
                                KEY_RET_RETENTION_INTERCEPTED.equals(item.goodsStatusCode))) {

                    // Unlike the combo and shortage tags, the intercept, reject and returned tags
                    // keep the inflated layout's default background and text color.
                    TextView textView;
                    textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_dipatching_user_portrait_tag, goodsHolder.tagLayout, false);
                    textView.setText("拦截");
                    goodsHolder.tagLayout.addView(textView);
                }

                // 拒收标签
                if (!TextUtils.isEmpty(item.goodsStatusCode) &&
                        (KEY_REJECTED.equals(item.goodsStatusCode) ||
                                RET_KEY_REJECTED.equals(item.goodsStatusCode))) {

                    TextView textView;
                    textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_dipatching_user_portrait_tag, goodsHolder.tagLayout, false);
                    textView.setText("拒收");
                    goodsHolder.tagLayout.addView(textView);
                }

                // 已退仓
                if (!TextUtils.isEmpty(item.goodsStatusCode) &&
                        (KEY_RETURNED_TO_UPSTREAM.equals(item.goodsStatusCode))) {

                    TextView textView;
                    textView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_dipatching_user_portrait_tag, goodsHolder.tagLayout, false);
                    textView.setText("已退仓");
                    goodsHolder.tagLayout.addView(textView);
                }

            } else if (obj instanceof SendDetailAddressItem) {
                AddressViewHolder addressHolder = (AddressViewHolder) holder;
                SendDetailAddressItem item = (SendDetailAddressItem) obj;
                addressHolder.update(item);
            } else if (obj instanceof SendDetailIconItem) {
                IconsHolder iconsHolder = (IconsHolder) holder;
                SendDetailIconItem item = (SendDetailIconItem) obj;
                iconsHolder.update(item);
            } else if (obj instanceof SendDetailBookItem) {
                BookViewHolder bookHolder = (BookViewHolder) holder;
                SendDetailBookItem item = (SendDetailBookItem) obj;
                bookHolder.update(item);
            } else if (obj instanceof ContentTitleItem) {
                ContentTitleViewHolder contentTitleHolder = (ContentTitleViewHolder) holder;
                final ContentTitleItem item = (ContentTitleItem) obj;
                contentTitleHolder.TitleNameView.setText(item.title);
                contentTitleHolder.tagsLayout.setHideOverflow(false);
                // Tapping the tags opens the tag description page with the full tag list as
                // URL-encoded JSON. An empty list does nothing.
                contentTitleHolder.tagsLayout.setOnClickListener(new TagsLayout.OnClickListener() {
                    @Override
                    public void onClick(View v, List<TagInfo> tags) {
                        if (tags != null && tags.size() > 0) {
                            String tagInfoStr = JSONObject.toJSONString(tags);
                            Router.goTo(getActivity(), "tags_description?tag_list=" + Uri.encode(tagInfoStr));
                        }
                    }
                });
                if (item.mTagList != null && item.mTagList.size() > 0) {
                    contentTitleHolder.tagsLayout.setVisibility(View.VISIBLE);
                    contentTitleHolder.tagsLayout.setTagInfoList(item.mTagList, true);
                } else {
                    contentTitleHolder.tagsLayout.setVisibility(View.GONE);
                }

                // The barcode button appears only for "9"/"11" waybills. It opens a barcode page
                // for the waybill number.
                if (mWayBillItem != null && (mWayBillItem.isTypeNeedShow("9") || mWayBillItem.isTypeNeedShow("11"))) {
                    contentTitleHolder.codeBtn.setVisibility(View.VISIBLE);

                    contentTitleHolder.codeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            BarCodeFragment fragment = BarCodeFragment.createInstance(mWayBillItem.getWaybillNo());
                            showFragment(fragment, true, true);
                        }
                    });

                } else {
                    contentTitleHolder.codeBtn.setVisibility(View.GONE);
                }

            }
            return true;
        }

        /**
         * Outer listener set by the fragment. It may still be null when the grid is created, which
         * is why the inner listener looks it up on each tap.
         */
        private AdapterView.OnItemClickListener mOnImageItemOutClickListener;
        private AdapterView.OnItemClickListener mOnImageItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (getOnImageItemClickListener() == null)
                    return;
                getOnImageItemClickListener().onItemClick(parent, view, position, id);
            }
        };

        /**
         * 设置查看详情点击事件
         */
        public void setOnImageItemClickListener(AdapterView.OnItemClickListener l) {
            mOnImageItemOutClickListener = l;
        }

        public AdapterView.OnItemClickListener getOnImageItemClickListener() {
            return mOnImageItemOutClickListener;
        }

        public class DetailTitleViewHolder extends FrameAdapter.BaseViewHolder {
            public View BackgroupView;

            public TextView MoneyView;

            public TextView MoneyUnitView;

            public TextView mSendResult;


            private View mMoneyVG;

            private ImageView mPayTypeIconV;

            private View mBottomDivider;

            private View mNomoneyVG;

            private ImageView mNomoneyIconV;

            private TextView mNomoneyResultV;

            private TextView mNomoneyResultReasonV;

            /**
             * The nomoney views are looked up inside their own container, so that container must
             * exist in the title layout.
             */
            public DetailTitleViewHolder(View view) {
                super();
                BackgroupView = view.findViewById(R.id.send_detail_top_parent_id);
                mMoneyVG = view.findViewById(R.id.send_detail_money_result_parent);
                MoneyView = (TextView) view.findViewById(R.id.send_detail_amount_money_content_id);
                MoneyUnitView = (TextView) view.findViewById(R.id.send_detail_amount_money_title_id);
                mSendResult = (TextView) view.findViewById(R.id.send_detail_amount_money_result);
                mPayTypeIconV = (ImageView) view.findViewById(R.id.send_detail_amount_money_pay_type);
                mBottomDivider = view.findViewById(R.id.send_detail_bottom_divider);

                mNomoneyVG = view.findViewById(R.id.send_detail_nomoney_result_parent);
                mNomoneyIconV = (ImageView) mNomoneyVG.findViewById(R.id.send_detail_nomoney_result_icon);
                mNomoneyResultV = (TextView) mNomoneyVG.findViewById(R.id.send_detail_nomoney_result_content);
                mNomoneyResultReasonV = (TextView) mNomoneyVG.findViewById(R.id.send_detail_nomoney_result_reason);
            }

            /**
             * Uses the money layout when a refund or receivable amount exists and the no-money
             * layout otherwise. In both, the status pair is read as m1, a background resource, and
             * m2, a success text. When m2 is 0 or less, the failure caption, plus any exception
             * reason after ": ", is shown in the failure color.
             */
            private void update(SendDetailTitleItem item) {
                int moneyColor = mColorBlack; //金额颜色
                Duo<Integer, Integer> duo = item.getStatusResId();
                final int imgResId = getFailureType(item);
                final int statusResId = getFailureColor(item);

                if (item.getRefundAmount() > 0 || item.getAmountReceivable() > 0) {
                    MoneyUnitView.setTextColor(mColorBlack);
                    MoneyView.setTextColor(moneyColor);
                    mSendResult.setTextColor(moneyColor);

                    // A refund takes precedence over the receivable amount and is shown with a
                    // minus sign.
                    if (item.getRefundAmount() > 0) {
                        MoneyUnitView.setText(R.string.send_detail_return_money);
                        MoneyView.setText("- " + FormatUtil.convertDoubleToString(item.getRefundAmount()));
                    } else {
                        // A payment type above 0 switches to the already-paid caption. Types 3 and
                        // 5 also show a small payment icon.
                        int payType = mWayBillItem.getPaymentType();
                        MoneyUnitView.setText(payType > 0
                                ? R.string.send_detail_amount_money_paid
                                : R.string.send_detail_amount_money);
                        MoneyView.setText("+ " + FormatUtil.convertDoubleToString(item.getAmountReceivable()));

                        if (payType == 3 || payType == 5) {
                            mPayTypeIconV.setVisibility(View.VISIBLE);
                            mPayTypeIconV.setImageResource(R.drawable.icon_alipay_little);
                        } else {
                            mPayTypeIconV.setVisibility(View.GONE);
                        }
                    }

                    if (duo != null) {
                        if (duo.m2 > 0) {
                            mSendResult.setText(duo.m2);
                        } else {
                            MoneyView.setTextColor(statusResId);
                            mSendResult.setTextColor(statusResId);

                            StringBuilder builder = new StringBuilder(getContext().getString(imgResId));
                            if (!TextUtils.isEmpty(item.getExceptionReason())) {
                                builder.append(": ");
                                builder.append(item.getExceptionReason());
                            }
                            mSendResult.setText(builder.toString());
                        }
                    } else {
                        // The result line is hidden when the title model gives no status pair, for
                        // example while the waybill is still undelivered.
                        mSendResult.setVisibility(View.GONE);
                    }
                } else {
                    mMoneyVG.setVisibility(View.GONE);
                    mNomoneyVG.setVisibility(View.VISIBLE);
                    mBottomDivider.setVisibility(View.INVISIBLE);
                    if (duo != null) {
                        mNomoneyVG.setBackgroundResource(duo.m1);
                    }


                    if (duo != null && duo.m2 > 0) {
                        mNomoneyIconV.setImageResource(R.drawable.appzpb_detail_sign_success);
                        mNomoneyResultV.setText(duo.m2);
                        mNomoneyResultReasonV.setVisibility(View.GONE);
                    } else {
                        // Status 400 uses the detain icon, and any other failure uses the error
                        // icon.
                        mNomoneyIconV.setImageResource(item.getWaybillStatus() == 400
                                ? R.drawable.appzpb_detail_sign_detain : R.drawable.appzpb_detail_sign_error);
                        mNomoneyResultV.setText(imgResId);
                        if (!TextUtils.isEmpty(item.getExceptionReason())) {
                            mNomoneyResultReasonV.setText(item.getExceptionReason());
                            mNomoneyResultReasonV.setVisibility(View.VISIBLE);
                        } else {
                            mNomoneyResultReasonV.setVisibility(View.GONE);
                        }
                    }
                }
            }

            /**
             * Picks the failure caption: status 400 is detained, waybill types 1, 3 and 2 have
             * their own captions, and any other type is also treated as detained.
             */
            private int getFailureType(SendDetailTitleItem item) {
                if (item.getWaybillStatus() == 400) {
                    return R.string.send_item_detained;
                }
                switch (item.getWaybillType()) {
                    case 1:
                        return R.string.send_item_reject;
                    case 3:
                        return R.string.dispatch_error_replace;
                    case 2:
                        return R.string.send_item_return_error;
                    default:
                        break;
                }

                return R.string.send_item_detained;
            }

            /**
             * Status 400 and unknown types use C8. Types 1, 2 and 3 all use C7.
             */
            private int getFailureColor(SendDetailTitleItem item) {
                if (item.getWaybillStatus() == 400) {
                    return getResources().getColor(R.color.C8);
                }
                switch (item.getWaybillType()) {
                    case 1:
                        return getResources().getColor(R.color.C7);
                    case 3:
                        return getResources().getColor(R.color.C7);
                    case 2:
                        return getResources().getColor(R.color.C7);
                    default:
                        break;
                }

                return getResources().getColor(R.color.C8);
            }
        }

        public class DetailContentViewHolder extends FrameAdapter.BaseViewHolder {
            public TextView NameView;

            public TextView mValueView;

            private DetailContentViewHolder(View view) {
                super();
                NameView = (TextView) view.findViewById(R.id.item_senddetail_item_title);
                mValueView = (TextView) view.findViewById(R.id.item_senddetail_item_value_right);
            }

            private void update(SendDetailContentItem item) {
                if (!TextUtils.isEmpty(item.getName())) {
                    // The name is parsed as HTML, so markup in it is rendered rather than shown as
                    // text.
                    NameView.setText(Html.fromHtml(item.getName()));
                }
                if (item.getLeftResId() > 0) {
                    NameView.setBackgroundResource(item.getLeftResId());
                }
                mValueView.setText(item.getValue());
            }
        }

        /**
         * 商品集合标签
         */
        public class ContentTitleViewHolder extends FrameAdapter.BaseViewHolder {
            /* 标签条目 */
            public TextView TitleNameView;
            /*条码*/
            public TextView codeBtn;
            /* 角标 */
            public TagsLayout tagsLayout;
        }


        /**
         * 商品图片集合
         */
        public class DetailImageViewHolder extends FrameAdapter.BaseViewHolder {
            /* 标签条目 */
            public TextView TitleNameView;
            /* 图片宫格Grid */
            public ShortcutGridView ImageGridView;

        }


        /**
         * Span that draws its drawable as a badge behind the spanned text and then draws the text
         * centered over it. It is used for the intercept mark on the waybill number.
         */
        private class BgSpan extends ImageSpan {
            public BgSpan(Drawable drawable) {
                super(drawable);
            }

            @Override
            public void draw(Canvas canvas, CharSequence text,
                             int start, int end, float x,
                             int top, int y, int bottom, Paint paint) {
                String txt = text.subSequence(start, end).toString();
                Rect r = new Rect();
                // Sets the paint to 10sp before measuring, so the badge is sized for 10sp text
                // whatever the line's own text size is.
                paint.setTextSize(DvAppUtils.sp2px(10, XCommonManager.getContext()));
                paint.getTextBounds(txt, 0, txt.length(), r);

                // The badge is 1.3 times the text width and 1.6 times the text height, anchored at
                // the line bottom. Text 20px wide gives a badge 26px wide.
                int w = (int) (r.width() * 1.3);
                getDrawable().setBounds(0, (int) (bottom - r.height() * 1.6), w, bottom);

                super.draw(canvas, txt, start, end, x, top, y, bottom - 30, paint);
                Rect rect = getDrawable().getBounds();
                int width = rect.width();
                int height = rect.height();
                // Centers the text horizontally in the badge: x plus half the badge width minus
                // half the text width.
                canvas.drawText(txt, x + width / 2 - r.width() / 2, bottom - (height / 2 + 8 + r.height() / 2), paint);
            }
        }


        public class SpaceViewHolder extends FrameAdapter.BaseViewHolder {

        }

        public class BlankSpaceViewHolder extends FrameAdapter.BaseViewHolder {

        }

        public class DetailGoodsViewHolder extends FrameAdapter.BaseViewHolder {
            public TextView NameView;
            public TextView WeightView;
            public TextView NumberView;
        }

        public class TXDGoodTotalItemViewHolder extends FrameAdapter.BaseViewHolder {
            public TextView sizeView;
            public TextView mayTag;
        }

        public class TXDGoodItemViewHolder extends FrameAdapter.BaseViewHolder {
            public TextView code;
            public TextView codeAll;
            public TextView name;
            public TextView quantity;
            public LinearLayout tagLayout;
            public ImageView imgIcon;
        }

        public class AddressViewHolder extends FrameAdapter.BaseViewHolder {

            private UTPages utAnnotation;

            public TextView nameView;

            public TextView addressView;

            public TextView waybillView;

            public TextView waybillCopyView;

            public TextView bookTimeView;

            public TextView mobileView;

            public TextView mobileTipsView;

            public TextView batchSeqNumber;

            public TextView supplierNameView;

            private AddressViewHolder(View view, UTPages utAnnotation) {
                super();
                this.utAnnotation = utAnnotation;

                batchSeqNumber = (TextView) view.findViewById(R.id.tv_senddetail_item_batch_seq_number);
                nameView = (TextView) view.findViewById(R.id.item_senddetail_item_user_name);
                addressView = (TextView) view.findViewById(R.id.item_senddetail_item_user_address);
                waybillView = (TextView) view.findViewById(R.id.item_senddetail_item_waybill);
                waybillCopyView = (TextView) view.findViewById(R.id.item_senddetail_copy_waybill);
                bookTimeView = (TextView) view.findViewById(R.id.item_senddetail_item_user_booktime);
                mobileView = (TextView) view.findViewById(R.id.appzpb_dispatch_batch_phone);
                mobileTipsView = (TextView) view.findViewById(R.id.appzpb_dispatch_batch_watch_phone);
                supplierNameView = (TextView) view.findViewById(R.id.item_senddetail_item_suppliername);
                // Reveals the full number stored in the phone view's tag, which update sets, and
                // hides the tip. Before update runs the tag is null and the tap is ignored.
                mobileTipsView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Tracker.getInstance().click(new NodeClick("Click_CN_query_mobile")
                                .addParam("ids", DeliveryTrackerUtil.generateWayBillIds(mWayBillItem)));
                        if (mobileView.getTag() != null) {
                            String mobile = mobileView.getTag().toString();
                            mobileView.setText(view.getContext().getString(R.string.appzpb_dispatched_shown_phone, mobile));
                            mobileTipsView.setVisibility(View.GONE);

                            UTUtils.callEvent(AddressViewHolder.this.utAnnotation);
                        }
                    }
                });
            }

            /**
             * Fills the address row. The waybill copy button's listener copies the number shown in
             * this bind, and the phone is shown in a formatted display form, while the raw number
             * stays in the tag for the reveal tap.
             */
            private void update(final SendDetailAddressItem item) {

                if (!TextUtils.isEmpty(item.mBatchSeqNumber)) {
                    batchSeqNumber.setVisibility(View.VISIBLE);
                    batchSeqNumber.setText(
                            getContext().getString(
                                    R.string.send_detail_batch_number,
                                    String.valueOf(item.mBatchSeqNumber)));
                } else {
                    batchSeqNumber.setVisibility(View.GONE);
                    batchSeqNumber.setText("");
                }
                if (!TextUtils.isEmpty(item.mUserName)) {
                    nameView.setText(Html.fromHtml(item.mUserName));
                }
                if (!TextUtils.isEmpty(item.mUserAddress)) {
                    addressView.setText(Html.fromHtml(item.mUserAddress));
                }
                String no_lable = getResources().getString(R.string.send_detail_no_lable);
                if (!TextUtils.isEmpty(item.mWaybill)) {
                    waybillView.setVisibility(View.VISIBLE);
                    waybillView.setText(no_lable + item.mWaybill);
                    waybillCopyView.setVisibility(View.VISIBLE);
                    waybillCopyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Tracker.getInstance().click(new NodeClick("Click_CN_copy")
                                    .addParam("ids", DeliveryTrackerUtil.generateWayBillIds(mWayBillItem)));
                            ClipboardUtil.copy(item.mWaybill);
                            CNToast.showShort(mFragment.getActivity(), "复制运单号成功");
                        }
                    });
                }
                if (!TextUtils.isEmpty(item.mPhone)) {
                    mobileView.setTag(item.mPhone);
                    mobileView.setText(StringUtils.getDisplayPhoneNumber2(item.mPhone));
                }

                /* 显示电商客户 */
                if (!TextUtils.isEmpty(item.mSupplierName)) {
                    supplierNameView.setText("电商客户:" + item.mSupplierName);
                    supplierNameView.setVisibility(View.VISIBLE);
                } else {
                    supplierNameView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.mWaybill)) {
                    String interceptId = XCommonManager.getString(R.string.send_item_intercept_id);
                    /* 添加标红逻辑 */
                    if (!TextUtils.isEmpty(item.leftNotifyName) && item.leftNotifyName.equals(interceptId)) {
                        Drawable drawable = XCommonManager.getContext().getResources().getDrawable(R.drawable.appzpb_rect_red_dark);
                        String first = no_lable + item.mWaybill;
                        String text = first + interceptId;
                        SpannableString ss = new SpannableString(text);
                        BgSpan colorspan = new BgSpan(drawable);
                        ss.setSpan(colorspan, text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        waybillView.setText(ss);
                    } else {
                        waybillView.setText(no_lable + item.mWaybill);
                    }

                }

                // Booking time is shown only when createListData set the flag, that is, for
                // industry type 3.
                if (item.mShowBookTime) {
                    bookTimeView.setVisibility(View.VISIBLE);
                    bookTimeView.setText(item.mBookTimeContent);
                } else {
                    bookTimeView.setVisibility(View.GONE);
                }
            }
        }

        public class BookViewHolder extends FrameAdapter.BaseViewHolder {
            private UTPages utAnnotation;
            private TextView startTextView;
            private TextView stopTextView;
            private TextView noBookTextView;
            private View changeBtnView;


            public BookViewHolder(View view, UTPages utAnnotation) {
                super();
                this.utAnnotation = utAnnotation;

                startTextView = (TextView) view.findViewById(R.id.tv_book_date_start);
                stopTextView = (TextView) view.findViewById(R.id.tv_book_date_stop);
                noBookTextView = (TextView) view.findViewById(R.id.tv_no_book_date);
                changeBtnView = view.findViewById(R.id.tv_book_date_change_btn);
            }


            public void update(SendDetailBookItem item) {
                // Both times must be positive to show a booking. Otherwise the no-booking text is
                // shown.
                if (item.getStartTime() > 0 && item.getStopTime() > 0) {
                    startTextView.setVisibility(View.VISIBLE);
                    stopTextView.setVisibility(View.VISIBLE);
                    noBookTextView.setVisibility(View.GONE);

                    Calendar c = Calendar.getInstance();
                    DecimalFormat df = new DecimalFormat("00");


                    // Calendar months count from 0, hence the +1. The "00" format pads single
                    // digits, so 5 January 09:03 gives month "01", day "05", hour "09" and minute
                    // "03".
                    c.setTimeInMillis(item.getStartTime());
                    startTextView.setText(XCommonManager.getContext()
                            .getString(R.string.appzyb_detain_book_time_start,
                                    c.get(Calendar.YEAR), df.format(c.get(Calendar.MONTH) + 1),
                                    df.format(c.get(Calendar.DAY_OF_MONTH)),
                                    df.format(c.get(Calendar.HOUR_OF_DAY)),
                                    df.format(c.get(Calendar.MINUTE))));

                    c.setTimeInMillis(item.getStopTime());
                    stopTextView.setText(XCommonManager.getContext()
                            .getString(R.string.appzyb_detain_book_time_stop,
                                    c.get(Calendar.YEAR), df.format(c.get(Calendar.MONTH) + 1),
                                    df.format(c.get(Calendar.DAY_OF_MONTH)),
                                    df.format(c.get(Calendar.HOUR_OF_DAY)),
                                    df.format(c.get(Calendar.MINUTE))));
                } else {
                    startTextView.setVisibility(View.GONE);
                    stopTextView.setVisibility(View.GONE);
                    noBookTextView.setVisibility(View.VISIBLE);
                }

                if (item.isChangeBookTimeEnable()) {
                    changeBtnView.setVisibility(View.VISIBLE);
                } else {
                    changeBtnView.setVisibility(View.GONE);
                }

            }
        }

        /**
         * Reads the call state for this waybill number from the shared SendDataManager. No stored
         * state hides the view.
         */
        private void updateCallState(TextView callview, WayBillItem item) {
            if (callview == null || item == null) return;
            QueryCallStateItem callStateItem = getSendDataManager().getCallStateByWaybillNo(item.getWaybillNo());
            if (callStateItem == null) {
                callview.setVisibility(View.GONE);
            } else {
                //1：拨打成功 -1：拨打失败 其他：拨号
                if (callStateItem.getStatusCode() == 1) {
                    callview.setVisibility(View.VISIBLE);
                    callview.setText(R.string.appzpb_call_ok);
                    callview.setTextColor(callview.getContext().getResources().getColor(R.color.appzpb_call_ok));
                } else if (callStateItem.getStatusCode() == -1) {
                    callview.setVisibility(View.VISIBLE);
                    callview.setText(R.string.appzpb_call_fail);
                    callview.setTextColor(callview.getContext().getResources().getColor(R.color.appzpb_call_fail));
                } else {
                    callview.setVisibility(View.VISIBLE);
                    callview.setText("拨号");
                    callview.setTextColor(callview.getContext().getResources().getColor(R.color.C1));
                }
            }


        }

        private class IconsHolder extends FrameAdapter.BaseViewHolder implements View.OnClickListener {
            private TextView smsView;
            private TextView callView;
            private TextView naviView;


            private IconsHolder(View view) {
                super();
                smsView = (TextView) view.findViewById(R.id.item_senddetail_item_icon_sms);
                callView = (TextView) view.findViewById(R.id.item_senddetail_item_icon_call);
                naviView = (TextView) view.findViewById(R.id.item_senddetail_item_icon_navi);
            }

            /**
             * Listeners are set again on every bind. The call view's text and color follow the
             * latest call state.
             */
            private void update(SendDetailIconItem item) {
                Context context = smsView.getContext();
                smsView.setText(context.getString(R.string.send_detail_icon_sms_count));
                /* 更新拨号状态 */
                SendDetailAdapter.this.updateCallState(callView, mWayBillItem);
                smsView.setOnClickListener(this);
                callView.setOnClickListener(this);
                naviView.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                if (view == smsView) {
                    Tracker.getInstance().click(new NodeClick("Click_CN_sms")
                            .addParam("ids", DeliveryTrackerUtil.generateWayBillIds(mWayBillItem)));
                    // The SMS template page gets one bill for this waybill, or an empty list when
                    // there is no waybill.
                    List<BillItem> billItems = new ArrayList<BillItem>();
                    if (mWayBillItem != null) {
                        BillItem billItem = new BillItem();
                        billItems.add(billItem);
                        billItem.setBillNO(mWayBillItem.getWaybillNo());
                        billItem.setPhoneNO(mWayBillItem.getReceiverMobile());
                        billItem.setSupplierCode(mWayBillItem.getSupplierCode());
                    }

                    SMSRouterManager.getInstance().openSMSTmplSelect(getContext(), billItems);
                } else if (view == callView) {
                    Tracker.getInstance().click(new NodeClick("Click_CN_dial")
                            .addParam("ids", DeliveryTrackerUtil.generateWayBillIds(mWayBillItem)));
                    // Records the call on the waybill before dialing through the fragment.
                    mWayBillItem.addCalled();
                    mFragment.callAliqinMobile(mWayBillItem);
                } else if (view == naviView) {
                    /* 导航 */
                    Tracker.getInstance().click(new NodeClick("Click_CN_nav")
                            .addParam("ids", DeliveryTrackerUtil.generateWayBillIds(mWayBillItem)));
                    StartAction.startNavi(mFragment.getActivity(), mWayBillItem);
                }
            }
        }
    }

    /**
     * Shared two-decimal formatter used for goods weight and volume, for example 0.3 becomes
     * "0.30".
     */
    private static final DecimalFormat df = new DecimalFormat("##0.00");

    /**
     * Row models reused across every createListData call. The adapter renders them by their class.
     */
    private SendDetailTitleItem mItemTitle = new SendDetailTitleItem();
    private SendDetailAddressItem mItemAddress = new SendDetailAddressItem();
    private SendDetailIconItem mItemIcon = new SendDetailIconItem();
    private SendDetailBookItem mItemBook = new SendDetailBookItem();
    private SendDetailContentItem mItemMessage = new SendDetailContentItem();

    /**
     * Mtop Request
     */
    private FaceCheckService mFaceCheckService;

    /**
     * Remote responses, each null until its listener stores it. createListData checks each one
     * before adding its rows.
     */
    private GetWaybillGoodsResponse mGoodsResponse;

    private GetpackageinfoResponse mPackageInfoResponse;

    private GetPicUrlResponse mPicResponse;

    private GetTXDGoodsResponse mTXDGoodsResponse;

    private void requestPicMtop() {
        // Each request method returns without a waybill. The result arrives at the matching
        // listener, which ignores it once the view is no longer active.
        if (mWayBillItem == null) {
            return;
        }

        GetPicUrlRequest request = getPicUrlRequest();
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                new MtopMgr.MtopTransformer(),
                new OnPicResultListener().setTag(request));
    }

    private void requestGoodsMtop() {
        if (mWayBillItem == null) {
            return;
        }

        GetWaybillGoodsRequest request = getGoodsRequest();
        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                new MtopMgr.MtopTransformer(),
                new OnGoodsResultListener().setTag(request));
    }

    private void requestTXDGoodsMtop() {
        if (mWayBillItem == null) {
            return;
        }

        // The TXD goods request carries the session, permission code and waybill number. The
        // distribution site id is set only when a center is selected.
        GetTXDWaybillGoodsRequest request = new GetTXDWaybillGoodsRequest();
        request.session = UserManager.getSession();
        request.permissionCode = getPermission().getCode();
        request.waybillNo = mWayBillItem.getWaybillNo();
        if (UserManager.getSelectDistCenter() != null) {
            request.disSiteId = UserManager.getSelectDistCenter().getId();
        }

        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                new MtopMgr.MtopTransformer(),
                new OnTXDGoodsResultListener().setTag(request));
    }

    /**
     * 额外包装信息
     */
    private void requestPackageInfoMtop() {
        if (mWayBillItem == null) {
            return;
        }

        // Package info feeds only the weight and volume overrides in the goods summary row.
        GetpackageinfoRequest request = new GetpackageinfoRequest(getPermission().getCode());
        request.setWaybillNo(mWayBillItem.getWaybillNo());

        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                new MtopMgr.MtopTransformer(),
                new OnPackageInfoResultListener().setTag(request));
    }

    private GetWaybillGoodsRequest getGoodsRequest() {
        GetWaybillGoodsRequest request = new GetWaybillGoodsRequest(getPermission().getCode());
        request.setWaybillNo(mWayBillItem.getWaybillNo());
        return request;
    }

    /**
     * 获取补偿标识
     */
    private void requestCompensationStatus() {
        if (mWayBillItem == null) {
            return;
        }

        GetCompensationStatusRequest request = new GetCompensationStatusRequest();
        request.setMailNo(mWayBillItem != null ? mWayBillItem.getWaybillNo() : null);
        // The node id is the default distribution center id converted to a string.
        request.setNodeId("" + UserManager.getDefaultDistCenterId());

        MtopMgr.requestMtop(new MtopMgr.OnMtopSubscribe(request),
                new MtopMgr.MtopTransformer(),
                new OnGetCompensationStatusResultListener().setTag(request));
    }

    /**
     * 访问图片
     */
    private class ImageDownSubscriber extends Subscriber<DssDownloader.BitmapWrapper> {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onNext(DssDownloader.BitmapWrapper bitmap) {
            if (bitmap != null && mPicResponse != null
                    && mPicResponse.getData().isVaildUrls()) {
                // Matches the download to its slot by object name. An index that is negative or
                // outside the image array is dropped.
                int index = mPicResponse.getData().getIndexByUrl(bitmap.objectName);
                if (index < 0 || index >= mPicResponse.getData().getImageArray().length) {
                    return;
                }

                mPicResponse.getData().getImageArray()[index] = bitmap.bmp;
                // Refreshes only while attached. Each image arrival rebuilds the whole list.
                if (getActivity() != null) {
                    refreshData(null, null);
                }
            }
        }

    }

    private void loadImage() {
        // Starts one download for each non-empty URL. Empty URLs keep their slot, with no bitmap.
        if (mPicResponse == null || !mPicResponse.getData().isVaildUrls()) {
            return;
        }
        int count = mPicResponse.getData().getUrls().length;
        for (int i = 0; i < count; i++) {
            String url = mPicResponse.getData().getUrls()[i];
            if (!TextUtils.isEmpty(url)) {
                DssDownloader.downloadPicture(url).subscribe(new ImageDownSubscriber());
            }
        }
    }

    /* 图片码 */
    private GetPicUrlRequest getPicUrlRequest() {
        GetPicUrlRequest request = new GetPicUrlRequest(getPermission().getCode());
        request.setWaybillNo(mWayBillItem.getWaybillNo());
        // Fixed operate type sent with every picture URL request from this page.
        request.setOperateType(460);
        return request;
    }

    /**
     * Mtop Result Listener
     */
    private class OnGetCompensationStatusResultListener extends MtopMgr.MtopSubscriber<GetCompensationStatusResponse> {

        @Override
        public void onResult(GetCompensationStatusResponse result, Object tag) {
            // Results that arrive after the view is inactive are dropped without touching state.
            if (!isActivateView()) {
                return;
            }

            if (result != null) {
                GetCompensationStatusResponse.Data data = result.getData();
                if (data != null && mWayBillItem != null) {
                    // Stores the status and shows the mark unless the status means no compensation
                    // is needed. The view is updated even when the response has no data.
                    mWayBillItem.setCompensationStatus(data.compensationStatus);
                    mWayBillItem.setShowCompensationMark(!GetCompensationStatusResponse.isCompensationNoNeed(data.compensationStatus));
                }
            }

            updateCompensationView();
        }

        @Override
        protected void onError(Throwable e, Object tag) {
            if (!isActivateView()) {
                return;
            }
        }
    }

    private class OnPicResultListener extends MtopMgr.MtopSubscriber<GetPicUrlResponse> {

        @Override
        public void onResult(GetPicUrlResponse result, Object tag) {
            if (!isActivateView()) {
                return;
            }
            // Only responses with valid URLs replace mPicResponse. Downloads start before the
            // refresh so the grid appears at once and fills in as bitmaps arrive.
            if (result != null && result.getData().isVaildUrls()) {
                mPicResponse = result;
                loadImage();
                refreshData(null, null);
            }
        }

        @Override
        protected void onError(Throwable e, Object tag) {
            if (!isActivateView()) {
                return;
            }
        }
    }

    private class OnGoodsResultListener extends MtopMgr.MtopSubscriber<GetWaybillGoodsResponse> {

        @Override
        public void onResult(GetWaybillGoodsResponse result, Object tag) {
            if (!isActivateView()) {
                return;
            }
            if (result != null) {
                // Storing the goods response lets the next createListData build the summary row.
                mGoodsResponse = result;
                refreshData(null, null);
            }
        }

        @Override
        protected void onError(Throwable e, Object tag) {
            if (!isActivateView()) {
                return;
            }
        }
    }

    private class OnPackageInfoResultListener extends MtopMgr.MtopSubscriber<GetpackageinfoResponse> {

        @Override
        public void onResult(GetpackageinfoResponse result, Object tag) {
            if (!isActivateView()) {
                return;
            }
            if (result != null) {
                // Package info alone changes no rows until the goods response is present too.
                mPackageInfoResponse = result;
                refreshData(null, null);
            }
        }

        @Override
        protected void onError(Throwable e, Object tag) {
            if (!isActivateView()) {
                return;
            }
        }
    }

    private class OnTXDGoodsResultListener extends MtopMgr.MtopSubscriber<GetTXDGoodsResponse> {

        @Override
        public void onResult(GetTXDGoodsResponse result, Object tag) {
            if (!isActivateView()) {
                return;
            }

            if (result != null) {
                // Replaces the TXD goods list. onEventMainThread also calls the request again to
                // pick up per-item status changes.
                mTXDGoodsResponse = result;
                refreshData(null, null);
            }
        }

        @Override
        protected void onError(Throwable e, Object tag) {
            if (!isActivateView()) {
                return;
            }
        }
    }


    /**
     * Maps the stored compensation state to the bar: apply shows a tappable prompt, processing and
     * complete show their labels, and every other case hides the bar.
     */
    private void updateCompensationView() {
        if (mLabelStatusBar == null) {
            return;
        }

        if (mWayBillItem == null) {
            mLabelStatusBar.setVisibility(View.GONE);
            return;
        }

        if (mWayBillItem.isShowCompensationMark()) {
            if (GetCompensationStatusResponse.isCompensationApply(mWayBillItem.getCompensationStatus())) {
                mLabelStatusBar.updateStatus(1, "赔", "包裹破损，点击申请赔付");
                mLabelStatusBar.setVisibility(View.VISIBLE);
            } else if (GetCompensationStatusResponse.isCompensationProcessing(mWayBillItem.getCompensationStatus())) {
                mLabelStatusBar.updateStatus(2, null, "已申请，处理中");
                mLabelStatusBar.setVisibility(View.VISIBLE);
            } else if (GetCompensationStatusResponse.isCompensationComplete(mWayBillItem.getCompensationStatus())) {
                mLabelStatusBar.updateStatus(3, null, "已赔付");
                mLabelStatusBar.setVisibility(View.VISIBLE);
            } else {
                mLabelStatusBar.setVisibility(View.GONE);
            }
        } else {
            mLabelStatusBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Nulling the handler makes any pending delayed hide-keyboard message return without
        // touching the activity.
        mHandler = null;

        // Tells other subscribers that waybill data may have changed before this page goes away.
        EventHelper.getInstance().post(new EventWaybillUpdate());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 主线程异步消息处理
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (mHandler == null) {
                return;
            }
            switch (msg.what) {

                case MSG_HIDE_SOFTINPUT:
                    //收起软键盘
                    SoftKeyboardUtils.closeSoftInput(getActivity());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles item-level reject results. When the event lists goods and TXD goods are cached, it
     * compares the event's count with the number of goods not yet rejected. A mismatch means only
     * part was rejected, so it just re-fetches the goods. Otherwise it updates the whole waybill
     * like onFragmentResult, without the broadcast.
     */
    public void onEventMainThread(TXDRejectEvent event) {
        CNLog.i("NSendDetailFragment", "reject", "get event bus");
        /* 局部更新 */
        if (mWayBillItem == null) {
            return;
        }
        if (event.goodsIdList != null && !event.goodsIdList.isEmpty() && mTXDGoodsResponse != null && mTXDGoodsResponse.data != null && mTXDGoodsResponse.data.result != null && !mTXDGoodsResponse.data.result.isEmpty()) {
            List unRejectList = new ArrayList<>();
            for (int i = 0; i < mTXDGoodsResponse.data.result.size(); i++) {
                // Counts goods that have a status code that is not a reject code. Goods with an
                // empty status code are not counted. For example, three goods with one rejected
                // give two, and an event listing two goods then counts as a whole-waybill reject.
                if (!TextUtils.isEmpty(mTXDGoodsResponse.data.result.get(i).goodsStatusCode)
                        && !RET_KEY_REJECTED.equals(mTXDGoodsResponse.data.result.get(i).goodsStatusCode)
                        && !KEY_REJECTED.equals(mTXDGoodsResponse.data.result.get(i).goodsStatusCode)) {
                    unRejectList.add(mTXDGoodsResponse.data.result.get(i).goodsId);
                }
            }

            CNLog.i("NSendDetailFragment", "reject", "unRejectList size = " + unRejectList.size());
            CNLog.i("NSendDetailFragment", "reject", "goodsIdList size = " + event.goodsIdList.size());

            if (unRejectList.size() != event.goodsIdList.size()) {
                requestTXDGoodsMtop();
                return;
            }
        }

        // A non-empty reason from the event replaces the waybill's exception reason before the
        // status update.
        if (!TextUtils.isEmpty(event.reason)) {
            mWayBillItem.setExceptionReason(event.reason);
        }
        CNLog.i("NSendDetailFragment", "reject", "update all = " + (event.goodsIdList == null ? 0 : event.goodsIdList.size()));
        /* 改变分组状态 */

        WayBillItem tempItem = SendDataManager.getItemById(mWayBillItem.getWaybillNo(), getSendDataManager().getSendGroupResult());
        // Applies the event's result to the local waybill and its shared copy under the same
        // request codes as onFragmentResult.
        switch (event.requestCode) {
            case 10001:
                if (event.resultCode == 9001) {
                    updateWaybillStatusFromDetain(mWayBillItem, event.result);
                    updateWaybillStatusFromDetain(tempItem, event.result);
                }
                break;
            case 10002:
                if (event.resultCode == 9001) {
                    updateWaybillStatusFromRejection(mWayBillItem, event.result);
                    updateWaybillStatusFromRejection(tempItem, event.result);
                }
                break;
            case 10003:
                if (event.resultCode == 9001) {
                    updateWaybillStatusFromSign(mWayBillItem, event.result);
                    updateWaybillStatusFromSign(tempItem, event.result);
                }
                break;
            default:
                break;
        }
        /* 更新当前页面数据 */
        updateListData();
        // Moves the waybill between lists and redraws, then re-fetches the goods so each item's
        // status tag reflects the rejection.
        refreshData(null, null);
        /* 重新计算sub数据 */
        requestTXDGoodsMtop();
    }

    /**
     * Returns a shortage label when both quantities are present and differ as strings; otherwise
     * it returns null. Ordered "3" with 2 delivered gives "[缺货] 下单要3" plus the sell unit. "2" and
     * "2.0" also count as different.
     */
    private String goodsStatus(SendTXDGoodItem item) {
        if (!TextUtils.isEmpty(item.quantity) && !TextUtils.isEmpty(item.sellQuantity)) {
            if (!item.sellQuantity.equals(item.quantity)) {
                return "[缺货]" + " 下单要" + item.sellQuantity + item.sellUnit;
            }
        }

        return null;

    }

    private void checkFaceDetect() {
        // The service gets this fragment so it can run its check for this page. onResume forwards
        // resume calls to it.
        mFaceCheckService = new FaceCheckService(this);
        mFaceCheckService.checkFace();
    }

    @Override
    protected int getPayMethod() {
        // Payment method value this page reports to the sign base class.
        return 1;
    }

    @Override
    protected boolean useNewUI() {
        // Tells the sign base class to use its new UI.
        return true;
    }

}
