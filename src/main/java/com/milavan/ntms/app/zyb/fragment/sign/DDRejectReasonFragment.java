/*
 * Lets the user pick one refusal reason from a list grouped under collapsible sticky headers, then
 * stores it on the order item passed in and returns that item as the result. Reasons come from a
 * remote request, or from a static cache keyed by order group type, and are parsed into a flat
 * item list in which each item points to its group. setListData builds the distinct group list,
 * restores an earlier choice and expands only that choice's group. curSelectedPos indexes the flat
 * list and is shared by selection, input-result handling and the confirm button. Tapping the "其它"
 * header opens a text-input screen, and the text it returns is written into the last item.
 */
package com.milavan.ntms.app.zyb.fragment.sign;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.milavan.middleware.common.PermissionManager;
import com.milavan.middleware.common.base.HeaderFragment;
import com.milavan.middleware.common.mtop.MtopMgr;
import com.milavan.middleware.common.utils.LogUtil;
import com.milavan.middleware.common.widget.listbase.BaseItemViewHolder;
import com.milavan.ntms.app.zyb.R;
import com.milavan.ntms.app.zyb.model.DDRejectCause;
import com.milavan.ntms.app.zyb.mtop.request.GetDDCauseListRequest;
import com.milavan.ntms.app.zyb.mtop.response.DDRejectCauseResponse;
import com.milavan.wireless.sdk.uikit.expandablestickylist.ExpandableStickyListHeadersListView;
import com.milavan.wireless.sdk.uikit.expandablestickylist.StickyListHeadersAdapter;
import com.milavan.wireless.sdk.uikit.expandablestickylist.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class DDRejectReasonFragment extends HeaderFragment {

    public static final String KEY_ORDER_INFO = "key_order_info";
    public static final int REQ_DD_REJECT = 100;
    public static final int REQ_DD_REJECT_ALL = 101;
    /**
     * Request code for the custom-text input screen, matched in onFragmentResult.
     */
    public static final int REQ_DD_REJECT_REASON_INPUT = 102;

    /**
     * Flat reason items in display order; an index here is the same as an adapter position and as
     * curSelectedPos. parseReason replaces the whole list.
     */
    List<DDRejectCause.DDRejectCauseItemData> datas = new ArrayList<>();
    /**
     * Distinct groups in order of first appearance; a group's index here is its header id.
     */
    List<DDRejectCause.DDRejectCauseGroupData> parentData = new ArrayList<>();
    private View mRootView;
    private ExpandableStickyListHeadersListView mListView;
    private TypeListAdapter mAdapter;
    private RejectReceiveFragment.OrderInfoParam param;

    /**
     * Static, so every instance shares it; it holds the last response for memCacheType until
     * cleanMemCache clears both.
     */
    public static DDRejectCauseResponse memCacheReason;
    private Button btn_sure;
    /**
     * Text that the confirm button writes onto the order item.
     */
    private String curSelectedReasonContent;
    /**
     * Reason already saved on the order item. It is cleared once the user taps a reason or opens
     * the "其它" input, so later setListData calls stop re-selecting it.
     */
    private String lastSelectedReason;
    public static String memCacheType;
    /**
     * -1 means nothing is selected, and the confirm button stays disabled while it is negative.
     */
    private int curSelectedPos = -1;

    /**
     * onCreate reads the argument back without a null check, so instances need to be built here.
     */
    public static DDRejectReasonFragment newInstance(RejectReceiveFragment.OrderInfoParam param) {

        Bundle args = new Bundle();
        args.putParcelable(KEY_ORDER_INFO, param);
        DDRejectReasonFragment fragment = new DDRejectReasonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained, so datas and the selection survive recreation, and onResume
        // reuses them instead of requesting again.
        setRetainInstance(true);
        param = getArguments().getParcelable(KEY_ORDER_INFO);
        // If an sku item is present it wins over the waybill item; if neither is present, no
        // earlier reason is restored.
        if (param.skuItem!=null){
            lastSelectedReason = param.skuItem.getRefuseCause();
        }else if(param.waybillItem != null){
            lastSelectedReason = param.waybillItem.getRefuseCause();
        }
        // Pre-fills the content so that confirming without changes keeps the saved reason.
        if (lastSelectedReason!=null){
            curSelectedReasonContent = lastSelectedReason;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = initDefaultHeader(inflater, container);
        // The list layout is attached inside the header's content area, and the header view is
        // what this method returns.
        mRootView = inflater.inflate(R.layout.expandable_list, mRootLayout, true);
        mTitleHolder.mRightView.setVisibility(View.GONE);
        mTitleHolder.mTitleView.setText("原因");
        initView();
        return view;
    }

    private void initView() {
        mListView = (ExpandableStickyListHeadersListView) mRootView.findViewById(R.id.list);
        mAdapter = new TypeListAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                onHeaderClicked(headerId);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is flat, so the click position indexes items directly.
                DDRejectCause.DDRejectCauseItemData item = (DDRejectCause.DDRejectCauseItemData) mAdapter.items.get(position);
                onReasonSelected(position,item);
            }
        });
        btn_sure = (Button) mRootView.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one target gets the reason: the sku item if there is one, else the waybill
                // item.
                if (param.skuItem!=null){
                    param.skuItem.setRefuseCause(curSelectedReasonContent);
                }else if (param.waybillItem !=null){
                    param.waybillItem.setRefuseCause(curSelectedReasonContent);
                }
                setResult(Activity.RESULT_OK, param);
                popBackStack();
            }
        });
        // Starts disabled because curSelectedPos is -1 until data is bound.
        refreshBtnState();
    }


    /**
     * headerId is an index into groups (see getHeaderId). The "其它" group never toggles. Instead
     * every selection flag is cleared and the input screen opens. curSelectedPos is kept so that a
     * cancelled input can restore it.
     */
    public void onHeaderClicked(long headerId) {//展开收缩
        DDRejectCause.DDRejectCauseGroupData groupData = (DDRejectCause.DDRejectCauseGroupData) mAdapter.groups.get((int) headerId);
        if (groupData.name.equals("其它")){//特殊处理
            for (int i=0;i<datas.size();i++){
                datas.get(i).selected = false;
            }
            // Dropping the saved reason stops setListData from selecting it again after the input
            // screen returns.
            lastSelectedReason = null;
            showFragmentForResult(DDRejectReasonInputFragment.newInstance(), true, true, REQ_DD_REJECT_REASON_INPUT);
            return;
        }
        // Any other group just toggles between expanded and collapsed.
        if(mListView.isHeaderCollapsed(headerId)){
            mListView.expand(headerId);
        }else{
            mListView.collapse(headerId);
        }
    }


    @Override
    protected void onFragmentResult(int requestCode, int resultCode, Object data) {
        switch (requestCode) {
            case REQ_DD_REJECT_REASON_INPUT: {
                // Back without 确定 brings no reason: the choice the page had stays.
                if (resultCode != Activity.RESULT_OK) {
                    // The header click cleared every selected flag but left curSelectedPos alone,
                    // so this restores the highlight on the earlier choice.
                    if (curSelectedPos >= 0) {
                        datas.get(curSelectedPos).selected = true;
                    }
                    break;
                }
                /*把输入的内容写到最后一项并选中*/
                DDRejectCause.DDRejectCauseItemData item = datas.get(datas.size()-1/*"其它"永远在最后一项*/);
                item.content = (String) data;
                item.selected = true;
                /*collapse all group views except the "其它" */
                for (int i=0;i<parentData.size()-1;i++){
                    mListView.collapse(i);
                }
                mListView.expand(parentData.size()-1);//expand the "其它"
                curSelectedPos = datas.size()-1;//curSelectedPos is the pos of the "其它"
                curSelectedReasonContent = item.content;
                break;
            }
            default: {
                super.onFragmentResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Works as a toggle with one selection at most. Example: item 0 is selected and the user taps
     * item 2; item 2 becomes selected, item 0 is cleared and curSelectedPos becomes 2. Tapping
     * item 2 again clears it and sets the position to -1, which disables confirm. The old content
     * string stays but cannot be submitted.
     */
    public void onReasonSelected(int pos,DDRejectCause.DDRejectCauseItemData item) {
        // An explicit tap overrides the saved reason, so setListData won't restore it on the next
        // resume.
        lastSelectedReason = null;
        item.selected = !item.selected;//toggle
        if (item.selected && curSelectedPos>=0 && curSelectedPos!=pos){
            DDRejectCause.DDRejectCauseItemData lastSelected = (DDRejectCause.DDRejectCauseItemData) mAdapter.items.get(curSelectedPos);
            lastSelected.selected = false;
        }
        if (item.selected){
            curSelectedPos = pos;
            curSelectedReasonContent = item.content;
        }else{
            curSelectedPos = -1;
        }
        mAdapter.notifyDataSetChanged();//toggle
        refreshBtnState();//update btn
    }


    @Override
    public void onResume() {
        super.onResume();
        // An empty list means the data has not loaded yet, or an earlier request failed. Otherwise
        // the current lists are bound again so that the selection and expansion match the flags,
        // for example after returning from the input screen.
        if (datas.isEmpty()) {
            LogUtil.d();
            requestReason();
        } else {
            setListData(datas, parentData);//保持一致性,每次呈现前都去刷新一次数据
            refreshBtnState();
            LogUtil.d();
        }
    }

    public void requestReason() {
        // The cache is used only when a param exists, its type matches the cached type and a
        // response is held.
        if (param != null && !TextUtils.isEmpty(memCacheType) && memCacheType.equals(param.orderGroupType)) {
            if (memCacheReason != null) {
                LogUtil.d("getReasonFromMem");
                parseReason(memCacheReason);
                return;
            }
        }
        GetDDCauseListRequest request = new GetDDCauseListRequest(PermissionManager.getDefaultPermission());
        if (param != null) {
            request.setOrderBillType(param.orderGroupType);
            // The type is recorded before the response arrives, and the old response is dropped.
            // memCacheReason is filled only in onNext.
            memCacheType = param.orderGroupType;
            memCacheReason = null;
        } else {
            // With no param, the type falls back to "DD" and the cache is left untouched.
            request.setOrderBillType("DD");
        }
        request.setScenes("refuse");
        showBusy(true);
        MtopMgr.createMtopSubscription(request, new Subscriber<DDRejectCauseResponse>() {
            @Override
            public void onCompleted() {
                showBusy(false);
            }

            @Override
            public void onError(Throwable e) {
                showBusy(false);
                // On error nothing is parsed, so datas stays empty and the next onResume requests
                // again.
                showErrorInfoFromMtop(e);
            }

            @Override
            public void onNext(DDRejectCauseResponse response) {
                LogUtil.d(response);
                // The response is cached before parsing, so a later instance with the same type
                // skips the request.
                memCacheReason = response;
                parseReason(memCacheReason);
            }
        });
    }

    public void parseReason(DDRejectCauseResponse response) {
        // Escaped quotes in the result string are turned back into plain quotes before the cause
        // list is parsed.
        String resultData = response.data.result.replace("\\\"", "\"");
        datas = DDRejectCause.parseCauseList(resultData);
        // A new group list is used because setListData only appends to the list it is given.
        parentData = new ArrayList<>();
        setListData(datas, parentData);
    }

    /**
     * Both lists are passed in explicitly so that onResume can bind the existing lists again.
     * Groups are added only when contains finds no equal one, so binding twice does not duplicate
     * them. Group expansion is decided in this order: a match for the saved reason, then a custom
     * saved reason placed in the last item, then the current unsaved selection.
     */
    public void setListData(List<DDRejectCause.DDRejectCauseItemData> datas, List<DDRejectCause.DDRejectCauseGroupData> parentData) {
        //收集数据中的parent字段去重后给adapter设值,并展开选中原因所在的组
        String curSelectGroupName = null;
        for (int i=0;i<datas.size();i++){
            DDRejectCause.DDRejectCauseGroupData pItem = datas.get(i).parent;
            if (!parentData.contains(pItem)){
                parentData.add(pItem);
            }
            // Content must match exactly. If several items match, the last one sets
            // curSelectedPos, but each of them stays flagged as selected.
            if (!TextUtils.isEmpty(lastSelectedReason) && lastSelectedReason.equals(datas.get(i).content)){//如果之前赋过值,现在的数据中有选中的值，但在被选中元素的父组得保证能被选中
                datas.get(i).selected =true;
                curSelectedPos = i;
                curSelectGroupName = datas.get(i).parent.name;
            }
        }
        // A reason is saved on the package but is not in the list, so it is custom text. It goes
        // into the last item, the "其它" one, and that item is selected. An empty list is skipped.
        if (!TextUtils.isEmpty(lastSelectedReason) && curSelectGroupName==null && !datas.isEmpty()){//包裹上设置的原因不为空,但原因列表里找不到这种情况.那么原因是自定义的
            LogUtil.d("包裹上设置的原因不为空,但原因列表里找不到.那么原因是自定义的,需要重新给列表最后一项赋值");
            datas.get(datas.size()-1).content = lastSelectedReason;
            datas.get(datas.size()-1).selected = true;
            // The last group is taken as the "其它" group, matching the item placed last.
            curSelectGroupName = parentData.get(parentData.size()-1).name;//"other"
            curSelectedPos = datas.size()-1;
        }
        if(curSelectGroupName == null && curSelectedPos >= 0){//之前没有在包裹上赋原因的值;但在此界面上选择过原因,只是没有提交
            LogUtil.d("之前没有在包裹上赋原因的值;但在此界面上选择过原因,只是没有提交");
            // Covers a reason picked on this screen that was never confirmed, so that its group
            // gets expanded.
            DDRejectCause.DDRejectCauseItemData item = datas.get(curSelectedPos);
            curSelectGroupName =item.parent.name;
        }
        for (int j=0;j<parentData.size();j++){
            LogUtil.d("dump:" + parentData.get(j) + "curSelectGroupName:"+curSelectGroupName);
            // If no group is known, every group collapses.
            if (TextUtils.isEmpty(curSelectGroupName)) {
                mListView.collapse(j);
            }else if (!curSelectGroupName.equals(parentData.get(j).name)){//collapse all parent except the reason select group
                mListView.collapse(j);
            }else if(curSelectGroupName.equals(parentData.get(j).name)){//expend the reason selected group
                mListView.expand(j);
            }
        }
        // The passed lists become the fields that later handlers index with curSelectedPos.
        this.parentData = parentData;
        this.datas = datas;
        mAdapter.setData(parentData, datas);
        if (curSelectedPos >= 0) {
            // Scrolls the flat position of the selected item into view.
            mListView.smoothScrollToPosition(curSelectedPos);
        }
        refreshBtnState();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d();
    }

    /**
     * After this, the next requestReason always goes to the network.
     */
    public static void cleanMemCache() {
        memCacheReason = null;
        memCacheType = null;
    }

    public void refreshBtnState(){
        // btn_sure is assigned in initView, so this must run only after the view exists.
        btn_sure.setEnabled(curSelectedPos>=0);
    }


    /**
     * Row holder for one reason. onRefreshView hands the holder to the refresher supplied by the
     * adapter, which reads the bound data and paints the row.
     */
    private static class ItemHolder<D> extends BaseItemViewHolder<D> {
        public TextView tvTitle;
        ViewHolderRefresher refresher;

        public ItemHolder(ViewGroup container, ViewHolderRefresher r) {
            super(container);
            refresher = r;
        }

        @Override
        public int getLayoutID() {
            return R.layout.expandable_list_item_child;
        }

        @Override
        public void initView(View rootView) {
            tvTitle = (TextView) rootView.findViewById(R.id.tv);
        }

        @Override
        public void onRefreshView(D data) {
            refresher.onItemViewRefresh(this);
        }
    }


    /**
     * Header holder for one group, which paints itself through its refresher in the same way as
     * the row holder.
     */
    public static class HeaderHolder<D> extends BaseItemViewHolder<D> {
        public TextView tvTitle;
        ViewHolderRefresher refresher;

        public HeaderHolder(ViewGroup container, ViewHolderRefresher<? extends BaseItemViewHolder> r) {
            super(container);
            refresher = r;
        }

        @Override
        public int getLayoutID() {
            return R.layout.expandable_list_item_parent;
        }

        @Override
        public void initView(View rootView) {
            tvTitle = (TextView) rootView.findViewById(R.id.tv);
        }

        @Override
        public void onRefreshView(D data) {
            refresher.onItemViewRefresh(this);
        }
    }


    /*header与item的holder一致*/
    public interface ViewHolderRefresher<H> {
        /**
         * The holder is passed back so the callback can read the bound data and set its views.
         */
        void onItemViewRefresh(H holder);//所有操作都通过此holder回调获取数据对象进行UI设置操作
    }


    /**
     * Adapts the flat item list, deriving each header from an item's group. Sections are the
     * groups, so a section index equals a header id.
     */
    public static class TypeListAdapter<P extends DDRejectCause.DDRejectCauseGroupData, C extends DDRejectCause.DDRejectCauseItemData>
            extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {
        public List<P> groups = new ArrayList<>();
        public List<C> items = new ArrayList<>();

        /**
         * Copies the lists into the adapter's own lists, so the fragment can replace its fields
         * later without affecting what is shown.
         */
        public void setData(List<P> parents, List<C> children) {//扁平化
            groups.clear();
            groups.addAll(parents);
            items.clear();
            items.addAll(children);
            notifyDataSetChanged();
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                HeaderHolder holder = new HeaderHolder(parent, new ViewHolderRefresher<HeaderHolder>() {
                    @Override
                    public void onItemViewRefresh(HeaderHolder holder) {
                        DDRejectCause.DDRejectCauseGroupData g = (DDRejectCause.DDRejectCauseGroupData) holder.getData();
                        holder.tvTitle.setText(g.name);
                    }
                });
                convertView = holder.getRootView();
            }
            HeaderHolder holder = (HeaderHolder) convertView.getTag();
            // The header shows the group at this position's header id.
            holder.setData(groups.get((int) getHeaderId(position)));
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            DDRejectCause.DDRejectCauseItemData item = items.get(position);
            int headerId = 0;
            String curGName = item.parent.name;
            for (int i = 0; i < groups.size(); i++) {
                if (curGName.equals(groups.get(i).name)) {
                    headerId = i;
                    break;
                }
            }
            return headerId;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, since the list is flat and has no other stable key.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                ItemHolder holder = new ItemHolder(parent, new ViewHolderRefresher<ItemHolder>() {
                    @Override
                    public void onItemViewRefresh(ItemHolder holder) {
                        DDRejectCause.DDRejectCauseItemData item = (DDRejectCause.DDRejectCauseItemData) holder.getData();
                        holder.tvTitle.setText(item.content);
                        // Selected rows get the color3 text and a tinted background; other rows
                        // get white text on a transparent background.
                        int selectedTxtColor = item.selected? holder.tvTitle.getResources().getColor(R.color.color3) :Color.WHITE;
                        holder.tvTitle.setTextColor(selectedTxtColor);
                        int selectedBGColor = Color.parseColor(item.selected? "#991B3D68" : "#00000000");
                        holder.getRootView().setBackgroundColor(selectedBGColor);
                    }
                });
                convertView = holder.getRootView();
            }
            ItemHolder holder = (ItemHolder) convertView.getTag();
            holder.setData(items.get(position));
            return convertView;
        }

        @Override
        public Object[] getSections() {
            // Sections are the groups themselves.
            return groups.toArray();
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            DDRejectCause.DDRejectCauseGroupData header = groups.get(sectionIndex);
            int childIndex = 0;
            if (items.size() > 0) {
                if (items.get(0).parent.name.equals(header.name)) {
                }
            }
            return childIndex;
        }

        @Override
        public int getSectionForPosition(int childIndex) {
            /*child 到header的反向映射,这里是简单的整数映射,*/
            return (int) getHeaderId(childIndex);
        }
    }


}
