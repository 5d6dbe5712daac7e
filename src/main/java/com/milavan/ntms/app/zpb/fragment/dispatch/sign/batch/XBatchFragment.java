/*
 * Base screen for signing a batch of waybills that share one recipient: it reads the group, module
 * type, sign flag, display mode, source page and goods ids from its arguments, or from saved state
 * when recreated, and writes them back on save. The status of the first waybill is kept as the
 * group's reference status. When views are found, waybills with any other status are dropped, and
 * the screen leaves the back stack if none remain. A reason list is then built; the selected row
 * index is shared with subclasses through abstract and overridable hooks. A successful submit
 * plays the success cue and repeats the same status filtering.
 */
package com.milavan.ntms.app.zpb.fragment.dispatch.sign.batch;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.android.log.CNLog;
import com.milavan.middleware.common.cache.ReasonCache.IReason;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.bizmodule.gp.sign.ScanSignYZFragmentV2;
import com.milavan.ntms.app.zpb.fragment.dispatch.sign.XAbsSignFragment;
import com.milavan.ntms.app.zpb.fragment.helper.ItemChildHolder;
import com.milavan.ntms.app.zpb.model.WayItemGroup;
import com.milavan.ntms.app.zpb.mtop.request.DoFedbackRequest;
import com.milavan.ntms.app.zpb.mtop.response.DoFedbackResponse;
import com.milavan.ntms.app.zpb.mtop.result.WayBillItem;
import com.milavan.umbra.adapter.helper.ItemHolder;
import com.milavan.umbra.adapter.helper.RVItemHolder;
import com.milavan.wireless.sdk.uikit.recycleview.DividerItemDecoration;
import com.milavan.wireless.sdk.uikit.recycleview.RecycleViewHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Subclasses supply onItemClick and may override onBindView; a subclass is created by class name
 * through the static instantiate overloads.
 */
abstract class XBatchFragment extends XAbsSignFragment {

    /**
     * These keys are shared by makeBundle, onCreate and onSaveInstanceState, so they must stay in
     * step. Industry type is stored under a separate literal key that this class does not read
     * back.
     */
    private static final String KEY_ARGS = "wayitem_group";
    private static final String KEY_TYPE = "wayitem_type";
    private static final String KEY_SIGN = "wayitem_sign";
    private static final String KEY_MODE = "wayitem_mode";
    private static final String KEY_CALL_PAGE = "call_page";
    private static final String KEY_GOODS_ID_LIST = "goods_id_list";

    /**
     * Chains to the isSign overload with isSign false and no goods ids, which in turn sets mode 1
     * and an empty callPage.
     */
    public static Fragment instantiate(Context context, int module, String clazzName, WayItemGroup wayItemGroup,int industryType) {
        return instantiate(context, module, clazzName, wayItemGroup, false, industryType, null);
    }

    /**
     * Same as the full overload with isSign false and no goods id list.
     */
    public static Fragment instantiate(Context context, int module, String clazzName, WayItemGroup wayItemGroup,
                                       int mode, String callPage, int industryType) {
        return instantiate(context, module, clazzName, wayItemGroup, false, mode, callPage, industryType, null);
    }


    public static Fragment instantiate(Context context, int module, String clazzName, WayItemGroup wayItemGroup,
                                       boolean isSign,int industryType, ArrayList<String> goodsIdList) {
        return instantiate(context, module, clazzName, wayItemGroup, isSign, 1, "", industryType, goodsIdList);
    }

    /**
     * Returns null when context is null; otherwise Fragment.instantiate builds the class named by
     * clazzName and attaches the bundle from makeBundle.
     */
    public static Fragment instantiate(Context context, int module, String clazzName, WayItemGroup wayItemGroup,
                                       boolean isSign, int mode, String callPage, int industryType, ArrayList<String> goodsIdList) {
        if (context == null) {
            return null;
        }
        return Fragment.instantiate(context, clazzName, makeBundle(module, wayItemGroup, isSign, mode, callPage, industryType, goodsIdList));
    }

    /**
     * goodsIdList and callPage may be null; they are stored as given.
     */
    @NonNull
    public static Bundle makeBundle(int module, WayItemGroup wayItemGroup, boolean isSign, int mode, String callPage,
                                    int industryType, ArrayList<String> goodsIdList) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_ARGS, wayItemGroup);
        args.putInt(KEY_TYPE, module);
        args.putBoolean(KEY_SIGN, isSign);
        args.putInt(KEY_MODE, mode);
        args.putString(KEY_CALL_PAGE, callPage);//指向来源页面
        args.putInt("key_industry_type", industryType);
        args.putStringArrayList(KEY_GOODS_ID_LIST, goodsIdList);
        return args;
    }


    protected WayItemGroup mWayItemGroup;
    protected TextView mMoneyView;
    protected int mType;
    protected int mSelectIdx;
    protected RecyclerView mRecyclerView;
    protected RecycleViewImpl mRecycleViewImpl;

    protected boolean isSign;

    /**
     * Mode 1 shows the name and address rows and lets waybill rows toggle selection; any other
     * value hides those rows and ignores the toggles.
     */
    private int mode = 1;

    protected FrameLayout mExtendViewContainer;
    protected ArrayList<String> mGoodsIdList;

    /**
     * Status of the first waybill, taken in onCreate and used by invalidate as the value every
     * remaining waybill must match; it stays 0 when the group is null or empty.
     */
    protected int mWayBillStatu;
    protected String callPage="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mWayItemGroup = bundle.getParcelable(KEY_ARGS);
            mType = bundle.getInt(KEY_TYPE);
            isSign = bundle.getBoolean(KEY_SIGN);
            mode = bundle.getInt(KEY_MODE);
            callPage = bundle.getString(KEY_CALL_PAGE);
            mGoodsIdList = bundle.getStringArrayList(KEY_GOODS_ID_LIST);
        }

        // Saved state is read after the arguments, so on recreation its values replace those from
        // the arguments.
        if (savedInstanceState != null) {
            mWayItemGroup = savedInstanceState.getParcelable(KEY_ARGS);
            mType = savedInstanceState.getInt(KEY_TYPE);
            isSign = savedInstanceState.getBoolean(KEY_SIGN);
            mode = savedInstanceState.getInt(KEY_MODE);
            callPage = savedInstanceState.getString(KEY_CALL_PAGE);
            mGoodsIdList = savedInstanceState.getStringArrayList(KEY_GOODS_ID_LIST);
        }

        if (mWayItemGroup != null && mWayItemGroup.mItems != null && mWayItemGroup.mItems.size() > 0) {
            mWayBillStatu = mWayItemGroup.mItems.get(0).getWaybillStatus();
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_ARGS, mWayItemGroup);
        outState.putInt(KEY_TYPE, mType);
        outState.putBoolean(KEY_SIGN, isSign);
        outState.putInt(KEY_MODE, mode);
        outState.putString(KEY_CALL_PAGE, callPage);//指向来源页面
        outState.putStringArrayList(KEY_GOODS_ID_LIST, mGoodsIdList);
    }


    /**
     * Final so subclasses share one layout: the batch layout is inflated into mRootLayout, and the
     * view returned by initDefaultHeader is what becomes the fragment's view.
     */
    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle paramBundle) {
        View header = initDefaultHeader(inflater, container);
        inflater.inflate(R.layout.appzpb_dispatch_batch, mRootLayout);
        return header;
    }

    @Override
    protected boolean useNewUI() {
        return true;
    }

    /**
     * invalidate runs before the adapter is created, so the list is filtered first. Both this step
     * and initView need mWayItemGroup and its mItems to be non-null.
     */
    @Override
    protected void findView(View root, Bundle paramBundle) {
        super.findView(root, paramBundle);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        mExtendViewContainer = (FrameLayout) root.findViewById(R.id.fl_extent_view);
        //过滤列表
        invalidate();
        mRecycleViewImpl = new RecycleViewImpl(getActivity());
        mRecycleViewImpl.init(mRecyclerView);
    }

    @Override
    protected void initView(View root, Bundle paramBundle) {
        super.initView(root, paramBundle);
        mTitleHolder.mSearchGroup.setVisibility(View.GONE);
        TextView name = ItemHolder.findElementById(root, R.id.appzpb_dispatch_batch_name);
        TextView address = ItemHolder.findElementById(root, R.id.appzpb_dispatch_batch_address);
        name.setText(mWayItemGroup.mName);
        address.setText(mWayItemGroup.mAddress);

        refreshByMode(root, R.id.appzpb_dispatch_batch_name);
        refreshByMode(root, R.id.appzpb_dispatch_batch_address);
    }

    @Override
    public void setTitle(String title) {
        if (!isContextValid()) {
            return;
        }
        // An empty or null title leaves both the title and the count as they were. With three
        // waybills the count view shows "3"; with none it is hidden.
        if (!TextUtils.isEmpty(title)) {
            TextView refTv = ((TextView) getView().findViewById(R.id.content_title_text));
            refTv.setText(title);

            if (mWayItemGroup != null && mWayItemGroup.mItems != null && mWayItemGroup.mItems.size() > 0) {
                TextView countTv = (TextView) getView().findViewById(R.id.content_title_count);
                countTv.setText("" + mWayItemGroup.mItems.size());
                getView().findViewById(R.id.content_title_count).setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(R.id.content_title_count).setVisibility(View.GONE);
            }
        }


    }

    /**
     * Checks the context before getString, which needs the fragment to be attached.
     */
    public void setTitle(@StringRes int res) {
        if (!isContextValid()) {
            return;
        }
        setTitle(getString(res));
    }

    /**
     * All four checks must hold before touching views, so title updates that arrive after the
     * activity finishes or the fragment detaches are dropped.
     */
    private boolean isContextValid() {
        return getActivity() != null && !getActivity().isFinishing() && isAdded() && getView() != null;
    }

    @Override
    protected void onFragmentResult(int requestCode, int status, Object object) {
    }

    /**
     * Example: mode 1 makes the view VISIBLE; mode 2 makes it GONE.
     */
    public void refreshByMode(View root, int ID) {
        root.findViewById(ID).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a new list in group order holding only items flagged as selected; it is empty if none
     * are selected.
     */
    protected ArrayList<WayBillItem> findSelectedWayBills() {
        Iterator<WayBillItem> it = mWayItemGroup.mItems.iterator();
        ArrayList<WayBillItem> result = new ArrayList<>();
        while (it.hasNext()) {
            WayBillItem item = it.next();
            if (item.isSelected()) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Removes items in place through the iterator. Example: statuses [5, 5, 7] with reference 5
     * leave two items and return true. When the list ends up empty, the back stack is popped and
     * this screen closes.
     */
    private boolean invalidate() {
        boolean re = false;
        Iterator<WayBillItem> it = mWayItemGroup.mItems.iterator();
        while (it.hasNext()) {
            WayBillItem item = it.next();
            if (item.getWaybillStatus() != mWayBillStatu) {
                re = true;
                it.remove();
            }
        }
        if (mWayItemGroup.mItems.size() == 0) {
            getFragmentManager().popBackStack();
        }
        return re;
    }


    /**
     * Adapter helper for a list of reason entries. Selection lives in the fragment's mSelectIdx,
     * not in the helper.
     */
    class RecycleViewImpl extends RecycleViewHelper<IReason> {

        public RecycleViewImpl(Activity context) {
            super(context);
        }

        void addAll(List<? extends IReason> data) {
            mBaseAdapter.addAll(data);
        }

        /**
         * The entry must be in the adapter's list: indexOf returns -1 otherwise and remove(-1)
         * throws. The whole list is refreshed afterward.
         */
        void delete(IReason data) {
            List<IReason> target = mBaseAdapter.getData();
            target.remove(target.indexOf(data));
            mBaseAdapter.notifyDataSetChanged();
        }

        @Override
        public int onBindViewId(int viewType) {
            return R.layout.appzpb_sign_way_item;
        }

        @Override
        protected RecyclerView.ItemDecoration getDivider() {
            return new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL).setDivider(R.drawable.v_divider_global);
        }

        /**
         * The row at mSelectIdx is highlighted, and so is its name view. Text is set only when the
         * reason text is non-empty; the subclass hook runs last so it can override any of this.
         */
        @Override
        public void onBindView(RVItemHolder holder, int position) {
            holder.itemView.setSelected(mSelectIdx == position);
            ((TextView) holder.findViewById(R.id.appzpb_sign_item_way_name)).setSelected(mSelectIdx == position);
            IReason data = (IReason) holder.getData();
            if (data != null && !TextUtils.isEmpty(data.getReasonText())) {
                holder.setText(R.id.appzpb_sign_item_way_name, data.getReasonText());
            }
            XBatchFragment.this.onBindView(holder, position);
        }

        /**
         * mSelectIdx is updated before the full refresh so the old row loses its highlight and the
         * new one gains it; the subclass then receives the same position.
         */
        @Override
        public void onItemClick(ViewGroup parent, View view, int position, long id) {
            mSelectIdx = position;
            mBaseAdapter.notifyDataSetChanged();
            XBatchFragment.this.onItemClick(parent, view, mSelectIdx);
        }
    }

    /**
     * Called after the selection index has been stored and the list refreshed.
     */
    protected abstract void onItemClick(ViewGroup parent, View view, int position);


    protected void onBindView(RVItemHolder holder, int position) {
    }

    /**
     * In mode 1 the waybill found in the view's ItemChildHolder tag flips its selected flag, and
     * the view's state is set to match, so findSelectedWayBills sees the change. Views without
     * such a tag are ignored.
     */
    protected void onWayItemClick(ViewGroup parent, View view, int position) {
        if (mode == 1) {
            ItemChildHolder holder = (ItemChildHolder) view.getTag();
            if (holder != null && holder.mItem != null) {
                holder.mItem.setSelected(!holder.mItem.isSelected());
                view.setSelected(holder.mItem.isSelected());
            }
        }
    }

    protected void onXItemClick(View view) {

    }



    /**
     * Row holder that applies one text color and shows the selection icon only when rows are
     * clickable; its onClick does nothing, so clicks are handled outside the holder.
     */
    protected static class BatchItemHolder extends ItemChildHolder {

        @ColorInt
        int textColor;
        protected int mIdx;

        public BatchItemHolder(int idx, LayoutInflater inflater, ViewGroup parent, int resId, @ColorInt int textColor, boolean clickable) {
            super(inflater, parent, resId);
            this.textColor = textColor;
            mIdx = idx;
            CNLog.d("canSelect " + clickable);
            mIconView.setVisibility(clickable ? View.VISIBLE : View.GONE);
        }

        /**
         * The color is applied after the base invalidate so it replaces any color set there;
         * bookTimeView may be absent from some layouts, hence the null check.
         */
        @Override
        public void invalidate(WayBillItem item) {
            super.invalidate(item);
            childName.setTextColor(textColor);
            if (bookTimeView != null) {
                bookTimeView.setTextColor(textColor);
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Filters again after submit, so waybills whose status no longer matches the reference are
     * dropped, and the screen closes if none remain.
     */
    @Override
    public void doSubmitSuccess(DoFedbackRequest request, DoFedbackResponse response) {
        playSuccess();
        invalidate();
    }

    /**
     * Returns true when callPage is null or empty; it returns false only when the source page
     * equals the simple class name of ScanSignYZFragmentV2.
     */
    public boolean canSelectBill() {
        CNLog.d("callPage:" + callPage);
        if (TextUtils.isEmpty(callPage)) {
            return true;
        }
        return !callPage.equals(ScanSignYZFragmentV2.class.getSimpleName());
    }
}
